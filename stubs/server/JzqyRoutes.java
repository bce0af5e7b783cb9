package server;

import static server.HostRoutes.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Server stand-in, witness-sampling part (mobilejzqy): sampling records and their photos, the
 * material entry records a record can be filled from (the batches uploaded by material acceptance,
 * table wzysGoods) and yearly sampling plans. The app list of the standalone app's market tab
 * (/api/bzt/getSoftwares) is served by AqjcRoutes. Seed tables: seed/jzqy.json (jzqyPlans, and
 * two rows of the shared softwares table).
 */
public final class JzqyRoutes {

    private JzqyRoutes() {
    }

    public static void register(StubServer s) {
        Store st = s.store();
        s.route("/API/JZ/UploadJzqyRecords", r -> uploadRecords(st, r));
        s.route("/API/JZ/UploadPhoto", r -> uploadPhoto(st, r));
        s.route("/API/JZ/GetMaterialInfo", r -> materialInfo(st, r));
        s.route("/API/JZ/SyncJZPlan", r -> syncPlans(st, r));
        s.route("/API/JZ/UploadJZPlan", r -> uploadPlan(st, r));
    }

    /** data: {"checkrecords": [...], "simplingpoint": [...]}; each record replaces the stored one with its _id. */
    private static Reply uploadRecords(Store st, Request r) {
        if (user(st, r.param("userId")) == null) return Reply.fail(1, "用户不存在");
        JsonObject data = parse(r.param("data"));
        if (data == null || !data.has("checkrecords") || !data.get("checkrecords").isJsonArray()) {
            return Reply.fail(2, "数据格式错误");
        }
        for (JsonElement e : data.getAsJsonArray("checkrecords")) {
            JsonObject rec = e.getAsJsonObject();
            String id = str(rec, "_id");
            if (id.isEmpty() || "null".equals(id)) return Reply.fail(2, "记录缺少ID");
            st.remove("jzqyRecords", "_id", id);
            rec.addProperty("userId", r.param("userId"));
            st.insert("jzqyRecords", rec);
        }
        if (data.has("simplingpoint") && data.get("simplingpoint").isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray("simplingpoint")) {
                JsonObject p = e.getAsJsonObject();
                st.remove("jzqySimplingpoints", "_id", str(p, "_id"));
                st.insert("jzqySimplingpoints", p);
            }
        }
        return Reply.ok("");
    }

    /** A photo of a record uploaded before; photo is base64. */
    private static Reply uploadPhoto(Store st, Request r) {
        if (user(st, r.param("userId")) == null) return Reply.fail(1, "用户不存在");
        String recordId = r.param("checkrecordId");
        if (recordId == null || st.find("jzqyRecords", "_id", recordId) == null) return Reply.fail(3, "取样记录不存在");
        byte[] photo;
        try {
            photo = Base64.getMimeDecoder().decode(r.param("photo", ""));
        } catch (IllegalArgumentException e) {
            return Reply.fail(2, "照片格式错误");
        }
        if (photo.length == 0) return Reply.fail(2, "照片为空");
        JsonObject row = new JsonObject();
        row.addProperty("id", r.param("photoId"));
        row.addProperty("checkrecordId", recordId);
        row.addProperty("photoType", r.param("photoType"));
        row.addProperty("size", photo.length);
        st.remove("jzqyPhotos", "id", r.param("photoId"));
        st.insert("jzqyPhotos", row);
        return Reply.ok("");
    }

    /**
     * The material batches accepted on the user's projects (wzysGoods: one uploaded batch each),
     * grouped by acceptance date: {code, msg, data: [{time, goodsDetails: [...]}]}.
     */
    private static Reply materialInfo(Store st, Request r) {
        String userId = r.param("userId");
        if (user(st, userId) == null) return Reply.failLower(1, "用户不存在");
        Map<String, JsonArray> byDate = new LinkedHashMap<>();
        for (JsonObject m : st.where("projectUsers", "UserID", userId)) {
            for (JsonObject g : st.where("wzysGoods", "project_id", str(m, "ProjectID"))) {
                JsonArray details = byDate.computeIfAbsent(str(g, "date"), k -> new JsonArray());
                if (g.has("goodsDetails") && g.get("goodsDetails").isJsonArray()) details.addAll(g.getAsJsonArray("goodsDetails"));
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byDate.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("time", e.getKey());
            o.add("goodsDetails", e.getValue());
            out.add(o);
        }
        return Reply.okLower(out);
    }

    /** The user's plans created after lastSetTime (all of them when it is empty), details included. */
    private static Reply syncPlans(Store st, Request r) {
        String userId = r.param("userId");
        if (user(st, userId) == null) return Reply.failLower(1, "用户不存在");
        String last = r.param("lastSetTime", "");
        JsonArray out = new JsonArray();
        for (JsonObject p : st.where("jzqyPlans", "userId", userId)) {
            if (last.isEmpty() || str(p, "create_time").compareTo(last) > 0) {
                JsonObject o = p.deepCopy();
                o.remove("userId");
                out.add(o);
            }
        }
        return Reply.okLower(out);
    }

    /**
     * plan: {id, projectId, plan_time, create_time, planDetails: [...]}, carrying only the details
     * changed since the last upload; replaces the stored plan with that id, keeping its other details.
     */
    private static Reply uploadPlan(Store st, Request r) {
        String userId = r.param("userId");
        if (user(st, userId) == null) return Reply.failLower(1, "用户不存在");
        JsonObject plan = parse(r.param("plan"));
        if (plan == null || str(plan, "id").isEmpty() || !plan.has("planDetails")) return Reply.failLower(2, "计划数据错误");
        JsonObject old = st.find("jzqyPlans", "id", str(plan, "id"));
        if (old != null && old.has("planDetails")) {
            JsonArray details = new JsonArray();
            for (JsonElement e : old.getAsJsonArray("planDetails")) {
                boolean replaced = false;
                for (JsonElement n : plan.getAsJsonArray("planDetails")) {
                    replaced |= str(e.getAsJsonObject(), "id").equals(str(n.getAsJsonObject(), "id"));
                }
                if (!replaced) details.add(e);
            }
            details.addAll(plan.getAsJsonArray("planDetails"));
            plan.add("planDetails", details);
        }
        st.remove("jzqyPlans", "id", str(plan, "id"));
        plan.addProperty("userId", userId);
        st.insert("jzqyPlans", plan);
        return Reply.okLower("");
    }

    static JsonObject user(Store st, String id) {
        return id == null || id.trim().isEmpty() ? null : st.find("users", "ID", id.trim());
    }

    static JsonObject parse(String json) {
        try {
            JsonElement e = json == null ? null : JsonParser.parseString(json);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
