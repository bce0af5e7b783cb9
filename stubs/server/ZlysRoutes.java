package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;

/**
 * Server stand-in, quality-acceptance part (zlys): tokens, the drawings of a unit project, the
 * acceptance records with their item records, photos, drawings and hidden-works checks, the linked
 * witness-sampling records, and the part picker's data. Seed tables: seed/zlys.json (zlysDrawings,
 * zlysPartData, standardChapters rows for the module's clauses, files).
 * Stored uploads: zlysRecords, zlysJzDetails, zlysPhotos, zlysDrawingUploads, zlysHiddenChecks,
 * zlysHiddenPhotos.
 */
public final class ZlysRoutes {

    private ZlysRoutes() {
    }

    public static void register(StubServer s) {
        Store st = s.store();
        s.route("/API/Common/GetToken", r -> token(st, r));
        s.route("/API/ZLYS/GetDrawingInfo", r -> drawings(s, r));
        s.route("/API/ZLYS/UploadJypRecord", r -> uploadRecord(st, r));
        s.route("/API/ZLYS/UploadJzDetail", r -> uploadJzDetail(st, r));
        s.route("/API/ZLYS/UploadJypPhoto", r -> uploadFile(st, r, "zlysPhotos", "photoData", "recordId"));
        s.route("/API/ZLYS/UploadDrawing", r -> uploadFile(st, r, "zlysDrawingUploads", "drawingData", "recordId"));
        s.route("/API/ZLYS/UploadHiddenCheckRecord", r -> uploadHiddenCheck(st, r));
        s.route("/API/ZLYS/UploadHiddenPhoto", r -> uploadFile(st, r, "zlysHiddenPhotos", "photoData", "hcRecordId"));
        s.route("/API/ZLYS/GetPartData", r -> partData(st));
    }

    /** account: a user name; a new token in Data.Token, or 99 when no such user can log in. */
    private static Reply token(Store st, Request r) {
        String account = r.param("account", "").trim();
        JsonObject u = account.isEmpty() ? null : st.find("users", "userName", account);
        if (u == null) return Reply.fail(99, "登录已失效，请重新登录");
        JsonObject d = new JsonObject();
        d.addProperty("Token", st.newId());
        return Reply.ok(d);
    }

    /** unitId: the drawings of that unit project, [{id, imageName, imageUrl}]. */
    private static Reply drawings(StubServer s, Request r) {
        String unit = r.param("unitId", "").trim();
        if (unit.isEmpty()) return Reply.fail(1, "缺少单体ID");
        JsonArray out = new JsonArray();
        for (JsonObject d : s.store().where("zlysDrawings", "unitId", unit)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", HostRoutes.str(d, "id"));
            o.addProperty("imageName", HostRoutes.str(d, "imageName"));
            o.addProperty("imageUrl", s.absolute(r, HostRoutes.str(d, "imageUrl")));
            out.add(o);
        }
        return Reply.ok(out);
    }

    /**
     * One acceptance record (form fields) with its item records (itemRecords, a JSON list or "");
     * replaces the stored record with that id.
     */
    private static Reply uploadRecord(Store st, Request r) {
        if (JzqyRoutes.user(st, r.param("userId")) == null) return Reply.fail(1, "用户不存在");
        String id = r.param("id", "").trim();
        if (id.isEmpty() || r.param("jypId", "").trim().isEmpty()) return Reply.fail(2, "记录缺少ID");
        JsonArray items = new JsonArray();
        String json = r.param("itemRecords", "").trim();
        if (!json.isEmpty()) {
            JsonElement e = parse(json);
            if (e == null || !e.isJsonArray()) return Reply.fail(2, "数据格式错误");
            items = e.getAsJsonArray();
        }
        JsonObject rec = new JsonObject();
        for (String key : r.params().keySet()) {
            if (!key.equals("itemRecords") && !key.equals("token")) rec.addProperty(key, r.param(key));
        }
        rec.add("itemRecords", items);
        st.remove("zlysRecords", "id", id);
        st.insert("zlysRecords", rec);
        return Reply.ok("");
    }

    /** recordId and ids: the witness-sampling records (comma-separated ids) linked to a record. */
    private static Reply uploadJzDetail(Store st, Request r) {
        String recordId = r.param("recordId", "").trim();
        if (recordId.isEmpty() || r.param("ids", "").trim().isEmpty()) return Reply.fail(2, "数据格式错误");
        JsonObject o = new JsonObject();
        o.addProperty("recordId", recordId);
        o.addProperty("ids", r.param("ids").trim());
        st.remove("zlysJzDetails", "recordId", recordId);
        st.insert("zlysJzDetails", o);
        return Reply.ok("");
    }

    /** A hidden-works check of a record (id, jypRecordId, checkPoint, sgtzCode, bgqsCode, clName, checkResult). */
    private static Reply uploadHiddenCheck(Store st, Request r) {
        String id = r.param("id", "").trim();
        if (id.isEmpty() || r.param("jypRecordId", "").trim().isEmpty()) return Reply.fail(2, "记录缺少ID");
        JsonObject o = new JsonObject();
        for (String key : r.params().keySet()) {
            if (!key.equals("token")) o.addProperty(key, r.param(key));
        }
        st.remove("zlysHiddenChecks", "id", id);
        st.insert("zlysHiddenChecks", o);
        return Reply.ok("");
    }

    /**
     * A base64 file (in the field dataKey) belonging to a record or check (ownerKey); stored with
     * its size instead of its bytes, replacing the one with the same id.
     */
    private static Reply uploadFile(Store st, Request r, String table, String dataKey, String ownerKey) {
        String id = r.param("id", "").trim();
        if (id.isEmpty()) return Reply.fail(2, "缺少ID");
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(r.param(dataKey, ""));
        } catch (IllegalArgumentException e) {
            return Reply.fail(3, "文件数据错误");
        }
        if (data.length == 0) return Reply.fail(3, "文件数据错误");
        JsonObject o = new JsonObject();
        for (String key : r.params().keySet()) {
            if (!key.equals(dataKey) && !key.equals("token")) o.addProperty(key, r.param(key));
        }
        o.addProperty("size", data.length);
        if (!o.has(ownerKey)) o.addProperty(ownerKey, "");
        st.remove(table, "id", id);
        st.insert(table, o);
        return Reply.ok("");
    }

    /** The construction stages (with their components), floors and buildings to pick a part from. */
    private static Reply partData(Store st) {
        JsonArray all = st.table("zlysPartData");
        if (all.size() == 0) return Reply.fail(1, "没有部位数据");
        return Reply.ok(all.get(0));
    }

    private static JsonElement parse(String json) {
        try {
            return JsonParser.parseString(json);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
