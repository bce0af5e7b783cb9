package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Server stand-in, drawings part (mobiletzgl): the drawing groups and change groups of a unit
 * project with their files, the relations between drawings, and the download count. The files
 * themselves are served from the files table (HostRoutes' /files/*). Seed tables:
 * seed/tzgl.json (tzglClassify, tzglDrawings, tzglRelations, files).
 */
public final class TzglRoutes {

    private TzglRoutes() {
    }

    public static void register(StubServer s) {
        Store st = s.store();
        s.route("/API/TZ/GetDrawAlertList", r -> groups(st, r, 0));
        s.route("/API/TZ/GetChangeType", r -> groups(st, r, 1));
        s.route("/API/TZ/GetDrawAlertRelation", r -> relations(st, r));
        s.route("/API/TZ/UploadDownloadCount", r -> downloadCount(st, r));
    }

    /**
     * The unit's drawing groups (a root, pid empty, and its groups), each with its files of one
     * type under drawAlert (0 drawings, 1 changes) and their number under drawing_number or
     * change_number; a root counts the files of its groups.
     */
    private static Reply groups(Store st, Request r, int type) {
        if (JzqyRoutes.user(st, r.param("userId")) == null) return Reply.fail(1, "用户不存在");
        String unitProId = r.param("unitProId");
        if (unitProId == null || unitProId.isEmpty()) return Reply.fail(2, "缺少单体ID");
        JsonArray out = new JsonArray();
        for (JsonObject c : st.where("tzglClassify", "unit_pro_id", unitProId)) {
            JsonObject o = new JsonObject();
            String id = HostRoutes.str(c, "_id");
            o.addProperty("_id", id);
            o.addProperty("pid", HostRoutes.str(c, "pid"));
            o.addProperty("classify_name", HostRoutes.str(c, "classify_name"));
            JsonArray files = files(st, id, type);
            int count = files.size();
            for (JsonObject child : st.where("tzglClassify", "pid", id)) count += files(st, HostRoutes.str(child, "_id"), type).size();
            o.addProperty(type == 0 ? "drawing_number" : "change_number", count);
            o.add("drawAlert", files);
            out.add(o);
        }
        return Reply.ok(out);
    }

    private static JsonArray files(Store st, String classifyId, int type) {
        JsonArray files = new JsonArray();
        for (JsonObject d : st.where("tzglDrawings", "classify_id", classifyId)) {
            if (HostRoutes.toInt(HostRoutes.str(d, "type"), 0) != type) continue;
            JsonObject f = new JsonObject();
            f.addProperty("_id", HostRoutes.str(d, "_id"));
            f.addProperty("classify_id", classifyId);
            f.addProperty("name", HostRoutes.str(d, "name"));
            f.addProperty("path", HostRoutes.str(d, "path"));
            f.addProperty("type", type);
            files.add(f);
        }
        return files;
    }

    /** The relations between the unit's drawings and changes: [{_id, drawing_id, gl_drawing_id}]. */
    private static Reply relations(Store st, Request r) {
        if (JzqyRoutes.user(st, r.param("userId")) == null) return Reply.fail(1, "用户不存在");
        String monomerId = r.param("monomerId");
        if (monomerId == null || monomerId.isEmpty()) return Reply.fail(2, "缺少单体ID");
        JsonArray out = new JsonArray();
        for (JsonObject m : st.where("tzglRelations", "unit_pro_id", monomerId)) {
            JsonObject o = new JsonObject();
            o.addProperty("_id", HostRoutes.str(m, "_id"));
            o.addProperty("drawing_id", HostRoutes.str(m, "drawing_id"));
            o.addProperty("gl_drawing_id", HostRoutes.str(m, "gl_drawing_id"));
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** Counts one more download of a drawing; Data is the new count. */
    private static Reply downloadCount(Store st, Request r) {
        if (JzqyRoutes.user(st, r.param("userId")) == null) return Reply.fail(1, "用户不存在");
        JsonObject d = st.find("tzglDrawings", "_id", r.param("drawingId", ""));
        if (d == null) return Reply.fail(2, "图纸不存在");
        int n = HostRoutes.toInt(HostRoutes.str(d, "downloadCount"), 0) + 1;
        d.addProperty("downloadCount", n);
        return Reply.ok(String.valueOf(n));
    }
}
