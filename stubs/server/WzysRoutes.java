package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Server stand-in, material-acceptance part (mobilewzys): deliveries looked up by the code on the
 * delivery note, accepted batches and their photos, weighbridge records, the material list, and
 * the delivery messages with their forwarding to send staff. Seed tables: seed/wzys.json
 * (wzysDeliveries, wzysWeighbridge, wzysMaterials, wzysMessages, files).
 */
public final class WzysRoutes {

    private WzysRoutes() {
    }

    public static void register(StubServer s) {
        Store st = s.store();
        s.route("/API/WZ/GetGoodsList", r -> goodsList(st, r));
        s.route("/API/WZ/UploadGoodsRecord", r -> uploadGoods(st, r));
        s.route("/API/WZ/UploadPicture", r -> uploadPicture(st, r));
        s.route("/API/WZ/GetWzdbList", r -> weighbridge(st, r));
        s.route("/API/WZ/GetWzMaterialList", r -> materials(st, r));
        s.route("/API/WZ/GetMessage", r -> messages(st, r));
        s.route("/API/WZ/GetMessageSure", r -> confirmMessages(st, r));
        s.route("/API/WZ/UploadSendStaff", r -> forward(st, r));
    }

    /** The delivery whose note carries key (a GoodsList with its goodsDetails). */
    private static Reply goodsList(Store st, Request r) {
        if (JzqyRoutes.user(st, r.param("userId")) == null) return Reply.fail(1, "用户不存在");
        JsonObject d = st.find("wzysDeliveries", "key", r.param("key", "").trim());
        if (d == null) return Reply.fail(2, "未找到该物资信息");
        JsonObject out = d.deepCopy();
        out.remove("key");
        return Reply.ok(out);
    }

    /** goods: an accepted batch (GoodsList JSON); replaces the stored batch with that id. */
    private static Reply uploadGoods(Store st, Request r) {
        if (JzqyRoutes.user(st, r.param("userId")) == null) return Reply.fail(1, "用户不存在");
        JsonObject g = JzqyRoutes.parse(r.param("goods"));
        if (g == null || HostRoutes.str(g, "id").isEmpty()) return Reply.fail(2, "数据格式错误");
        if (!g.has("goodsDetails") || !g.get("goodsDetails").isJsonArray() || g.getAsJsonArray("goodsDetails").size() == 0) {
            return Reply.fail(3, "没有物资明细");
        }
        g.addProperty("userId", r.param("userId"));
        st.remove("wzysGoods", "id", HostRoutes.str(g, "id"));
        st.insert("wzysGoods", g);
        return Reply.ok("");
    }

    /** A photo (base64) of an item of an uploaded batch; pictureType 1 certificate, 2 on site. */
    private static Reply uploadPicture(Store st, Request r) {
        if (JzqyRoutes.user(st, r.param("userId")) == null) return Reply.fail(1, "用户不存在");
        String detailId = r.param("goodsDetailId");
        if (detailId == null || !uploadedDetail(st, detailId)) return Reply.fail(3, "物资明细不存在");
        byte[] pic;
        try {
            pic = Base64.getMimeDecoder().decode(r.param("picture", ""));
        } catch (IllegalArgumentException e) {
            return Reply.fail(2, "照片格式错误");
        }
        if (pic.length == 0) return Reply.fail(2, "照片为空");
        JsonObject row = new JsonObject();
        row.addProperty("id", r.param("pictureId"));
        row.addProperty("goodsDetailId", detailId);
        row.addProperty("pictureType", r.param("pictureType"));
        row.addProperty("size", pic.length);
        st.remove("wzysPictures", "id", r.param("pictureId"));
        st.insert("wzysPictures", row);
        return Reply.ok("");
    }

    private static boolean uploadedDetail(Store st, String detailId) {
        for (JsonObject g : st.all("wzysGoods")) {
            for (JsonElement e : g.getAsJsonArray("goodsDetails")) {
                if (detailId.equalsIgnoreCase(HostRoutes.str(e.getAsJsonObject(), "id"))) return true;
            }
        }
        return false;
    }

    /** The project's weighbridge records grouped by date: [{date, records: [{serialNo, carNo, actualWeight}]}]. */
    private static Reply weighbridge(Store st, Request r) {
        String projectId = r.param("projectId");
        if (projectId == null || projectId.isEmpty()) return Reply.fail(1, "缺少工程ID");
        Map<String, JsonArray> byDate = new LinkedHashMap<>();
        for (JsonObject w : st.where("wzysWeighbridge", "projectId", projectId)) {
            JsonObject rec = new JsonObject();
            rec.addProperty("serialNo", HostRoutes.str(w, "serialNo"));
            rec.addProperty("carNo", HostRoutes.str(w, "carNo"));
            rec.add("actualWeight", w.get("actualWeight"));
            byDate.computeIfAbsent(HostRoutes.str(w, "date"), k -> new JsonArray()).add(rec);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : byDate.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("date", e.getKey());
            o.add("records", e.getValue());
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** One page of the materials whose name contains key. */
    private static Reply materials(Store st, Request r) {
        String key = r.param("key", "").trim().toLowerCase(Locale.ROOT);
        int page = Math.max(1, HostRoutes.toInt(r.param("pageIndex"), 1));
        int size = Math.max(1, HostRoutes.toInt(r.param("pageSize"), 10));
        JsonArray hits = new JsonArray();
        for (JsonObject m : st.all("wzysMaterials")) {
            if (HostRoutes.str(m, "name").toLowerCase(Locale.ROOT).contains(key)) hits.add(m);
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) out.add(hits.get(i));
        return Reply.ok(out);
    }

    /** The user's delivery messages not yet confirmed. */
    private static Reply messages(Store st, Request r) {
        String userId = r.param("userId");
        if (JzqyRoutes.user(st, userId) == null) return Reply.fail(1, "用户不存在");
        JsonArray out = new JsonArray();
        for (JsonObject m : st.where("wzysMessages", "userId", userId)) {
            if (!"1".equals(HostRoutes.str(m, "confirmed"))) {
                JsonObject o = m.deepCopy();
                o.remove("confirmed");
                out.add(o);
            }
        }
        return Reply.ok(out);
    }

    /** ids: the messages received, comma separated. */
    private static Reply confirmMessages(Store st, Request r) {
        String ids = r.param("ids", "");
        if (ids.trim().isEmpty()) return Reply.fail(1, "缺少消息ID");
        for (String id : ids.split(",")) {
            JsonObject m = st.find("wzysMessages", "id", id.trim());
            if (m != null) m.addProperty("confirmed", "1");
        }
        return Reply.ok("");
    }

    /** Forwards a message to the given send staff (ids comma separated). */
    private static Reply forward(Store st, Request r) {
        String messageId = r.param("messageId");
        if (messageId == null || st.find("wzysMessages", "id", messageId) == null) return Reply.fail(1, "消息不存在");
        String staffIds = r.param("staffIds", "");
        if (staffIds.trim().isEmpty()) return Reply.fail(2, "请选择人员");
        for (String id : staffIds.split(",")) {
            JsonObject row = new JsonObject();
            row.addProperty("messageId", messageId);
            row.addProperty("staffId", id.trim());
            st.insert("wzysForwards", row);
        }
        return Reply.ok("");
    }
}
