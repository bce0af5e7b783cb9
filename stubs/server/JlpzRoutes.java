package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;

/**
 * Server stand-in, side-station part (mobilejlpz): side-station records with their items and
 * photos, and the monthly sampling plans (synced down, uploaded back). Seed tables:
 * seed/jlpz.json (jlpzPlans). Stored uploads: jlpzRecords, jlpzPictures, jlpzPlans.
 * The app list (/api/bzt/getSoftwares) and the project upload are served by other parts' routes.
 */
public final class JlpzRoutes {

    private JlpzRoutes() {
    }

    public static void register(StubServer s) {
        Store st = s.store();
        s.route("/API/JLPZ/UploadCheckSideRecord", r -> uploadRecords(st, r));
        s.route("/API/JLPZ/UploadPicture", r -> uploadPicture(st, r));
        s.route("/API/JLPZ/UploadPlanDetails", r -> uploadPlan(st, r));
        s.route("/API/JLPZ/SyncPlan", r -> syncPlans(st, r));
    }

    /** records: a JSON list of side-station records (UploadCheckSide); each replaces the one with its id. */
    private static Reply uploadRecords(Store st, Request r) {
        String userId = r.param("userId");
        if (JzqyRoutes.user(st, userId) == null) return Reply.fail(1, "用户不存在");
        JsonElement e = parse(r.param("records"));
        if (e == null || !e.isJsonArray() || e.getAsJsonArray().size() == 0) return Reply.fail(2, "数据格式错误");
        for (JsonElement x : e.getAsJsonArray()) {
            if (!x.isJsonObject() || HostRoutes.str(x.getAsJsonObject(), "id").isEmpty()) return Reply.fail(2, "记录缺少ID");
        }
        for (JsonElement x : e.getAsJsonArray()) {
            JsonObject rec = x.getAsJsonObject().deepCopy();
            rec.addProperty("userId", userId);
            st.remove("jlpzRecords", "id", HostRoutes.str(rec, "id"));
            st.insert("jlpzRecords", rec);
        }
        return Reply.ok("");
    }

    /** A photo (base64 picture) of an uploaded record (recordId); stored with its size. */
    private static Reply uploadPicture(Store st, Request r) {
        if (JzqyRoutes.user(st, r.param("userId")) == null) return Reply.fail(1, "用户不存在");
        String id = r.param("id", "").trim();
        String recordId = r.param("recordId", "").trim();
        if (id.isEmpty() || st.find("jlpzRecords", "id", recordId) == null) return Reply.fail(2, "记录不存在");
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(r.param("picture", ""));
        } catch (IllegalArgumentException ex) {
            return Reply.fail(3, "图片数据错误");
        }
        if (data.length == 0) return Reply.fail(3, "图片数据错误");
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("recordId", recordId);
        o.addProperty("userId", r.param("userId"));
        o.addProperty("size", data.length);
        st.remove("jlpzPictures", "id", id);
        st.insert("jlpzPictures", o);
        return Reply.ok("");
    }

    /** plan: one sampling plan with its details (PlanNet JSON); replaces the plan with that planId. */
    private static Reply uploadPlan(Store st, Request r) {
        String userId = r.param("userId");
        if (JzqyRoutes.user(st, userId) == null) return Reply.fail(1, "用户不存在");
        JsonObject plan = JzqyRoutes.parse(r.param("plan"));
        if (plan == null || HostRoutes.str(plan, "planId").isEmpty()) return Reply.fail(2, "数据格式错误");
        plan.addProperty("userId", userId);
        st.remove("jlpzPlans", "planId", HostRoutes.str(plan, "planId"));
        st.insert("jlpzPlans", plan);
        return Reply.ok("");
    }

    /**
     * The user's plans with a detail set (or the plan created) after setTime, all of them when
     * setTime is empty; Data is the list of PlanNet.
     */
    private static Reply syncPlans(Store st, Request r) {
        String userId = r.param("userId");
        if (JzqyRoutes.user(st, userId) == null) return Reply.fail(1, "用户不存在");
        String since = r.param("setTime", "").trim();
        JsonArray out = new JsonArray();
        for (JsonObject plan : st.where("jlpzPlans", "userId", userId)) {
            String newest = HostRoutes.str(plan, "creatTime");
            if (plan.has("planDetails") && plan.get("planDetails").isJsonArray()) {
                for (JsonElement d : plan.getAsJsonArray("planDetails")) {
                    String t = HostRoutes.str(d.getAsJsonObject(), "setTime");
                    if (t.compareTo(newest) > 0) newest = t;
                }
            }
            if (since.isEmpty() || "null".equals(since) || newest.compareTo(since) > 0) out.add(plan.deepCopy());
        }
        return Reply.ok(out);
    }

    private static JsonElement parse(String json) {
        try {
            return json == null ? null : JsonParser.parseString(json);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
