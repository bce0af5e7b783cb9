package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

/**
 * Server stand-in, part of the shared libraries (commonlib/xmxtcommonlib): the lock numbers bound
 * to a user (table locks: Code, UserID), the construction-log and site-test records uploaded from
 * the form screens (tables sgRecords / syRecords), their photos (sgPhotos / syPhotos) and their
 * signatures (signPhotos).
 */
public final class CommonRoutes {

    private CommonRoutes() {
    }

    public static void register(StubServer s) {
        Store st = s.store();
        s.route("/api/COMMON/BindZLRJ", r -> bindLock(st, r));
        s.route("/api/COMMON/GetZLRJ", r -> locks(st, r));
        s.route("/api/COMMON/BindZLRJDel", r -> deleteLock(st, r));
        s.route("/api/SG/gd", r -> record(st, "sgRecords", r));
        s.route("/api/SY/gd", r -> record(st, "syRecords", r));
        s.route("/api/SG/GDList", r -> records(st, "sgRecords", r));
        s.route("/api/SY/GDList", r -> records(st, "syRecords", r));
        s.route("/API/sg/UploadPhoto", r -> photo(st, "sgRecords", "sgPhotos", r));
        s.route("/API/sy/UploadPhoto", r -> photo(st, "syRecords", "syPhotos", r));
        s.route("/API/sys/UploadSignPhoto", r -> signPhoto(st, r));
    }

    // ---- lock numbers

    /** BindZLRJ {UserID, Code}: binds the number to the user; a number bound elsewhere is refused. */
    private static Reply bindLock(Store st, Request r) {
        String userId = r.param("UserID", "").trim();
        String code = r.param("Code", "").trim();
        if (userId.isEmpty() || HostRoutes.userById(st, userId) == null) return Reply.fail(1, "用户不存在");
        if (code.isEmpty()) return Reply.fail(1, "加密锁号不能为空");
        for (JsonObject lock : st.where("locks", "Code", code)) {
            if (HostRoutes.str(lock, "UserID").equalsIgnoreCase(userId)) return Reply.fail(1, "该加密锁已绑定");
            return Reply.fail(1, "该加密锁已被其他用户绑定");
        }
        JsonObject lock = new JsonObject();
        lock.addProperty("Code", code);
        lock.addProperty("UserID", userId);
        lock.addProperty("CreateTime", now());
        st.insert("locks", lock);
        return Reply.ok("绑定成功");
    }

    /** GetZLRJ {UserID}: Data is the array of the user's lock numbers, oldest first. */
    private static Reply locks(Store st, Request r) {
        String userId = r.param("UserID", "").trim();
        if (userId.isEmpty() || HostRoutes.userById(st, userId) == null) return Reply.fail(1, "用户不存在");
        JsonArray codes = new JsonArray();
        for (JsonObject lock : st.where("locks", "UserID", userId)) codes.add(HostRoutes.str(lock, "Code"));
        return Reply.ok(codes);
    }

    /** BindZLRJDel {UserID, Code}: unbinds one of the user's numbers. */
    private static Reply deleteLock(Store st, Request r) {
        String userId = r.param("UserID", "").trim();
        String code = r.param("Code", "").trim();
        for (JsonObject lock : st.where("locks", "Code", code)) {
            if (HostRoutes.str(lock, "UserID").equalsIgnoreCase(userId)) {
                st.remove("locks", "Code", code);
                return Reply.ok("删除成功");
            }
        }
        return Reply.fail(1, "该加密锁不存在");
    }

    // ---- form records

    /** gd {ID, TableID, TableName, ProjectID, SingleID, UserID, DataDetail, CreateTime}: one record. */
    private static Reply record(Store st, String table, Request r) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"ID", "TableID", "TableName", "ProjectID", "SingleID", "UserID", "DataDetail", "CreateTime"}) {
            row.addProperty(k, r.param(k, ""));
        }
        String error = check(st, row);
        if (error != null) return Reply.fail(1, error);
        save(st, table, row);
        return Reply.ok("上传成功");
    }

    /**
     * GDList {data: JSON array of records {ID, TableName, TableID, ProjectID, SingleID, UserID,
     * CreateTime, ModuleType, waterPeriodID, DataDetail}}: all are checked first, then all stored
     * (an ID already there is replaced).
     */
    private static Reply records(Store st, String table, Request r) {
        JsonArray list;
        try {
            list = JsonParser.parseString(r.param("data", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.fail(1, "数据格式错误");
        }
        if (list.size() == 0) return Reply.fail(1, "没有要上传的数据");
        for (JsonElement e : list) {
            if (!e.isJsonObject()) return Reply.fail(1, "数据格式错误");
            String error = check(st, e.getAsJsonObject());
            if (error != null) return Reply.fail(1, error);
        }
        for (JsonElement e : list) save(st, table, e.getAsJsonObject().deepCopy());
        return Reply.ok("上传成功");
    }

    private static String check(Store st, JsonObject row) {
        if (HostRoutes.str(row, "ID").isEmpty() || HostRoutes.str(row, "TableID").isEmpty()) return "记录缺少ID";
        if (HostRoutes.userById(st, HostRoutes.str(row, "UserID")) == null) return "用户不存在";
        if (st.find("projects", "ID", HostRoutes.str(row, "ProjectID")) == null) return "项目不存在";
        try {
            JsonElement detail = JsonParser.parseString(HostRoutes.str(row, "DataDetail"));
            if (!detail.isJsonArray() && !detail.isJsonObject()) return "表单数据格式错误";
        } catch (RuntimeException e) {
            return "表单数据格式错误";
        }
        return null;
    }

    private static void save(Store st, String table, JsonObject row) {
        String id = HostRoutes.str(row, "ID");
        st.remove(table, "ID", id);
        row.addProperty("UploadTime", now());
        st.insert(table, row);
    }

    // ---- photos and signatures

    /**
     * UploadPhoto {ID, path (Base64 of the file), extension, takeTime, checkID}: a photo or drawing
     * of an uploaded record.
     */
    private static Reply photo(Store st, String recordTable, String table, Request r) {
        String checkId = r.param("checkID", "");
        if (st.find(recordTable, "ID", checkId) == null) return Reply.fail(1, "记录不存在");
        byte[] data = decode(r.param("path", ""));
        if (data == null || data.length == 0) return Reply.fail(1, "文件数据错误");
        JsonObject row = new JsonObject();
        row.addProperty("ID", r.param("ID", ""));
        row.addProperty("checkID", checkId);
        row.addProperty("extension", r.param("extension", ""));
        row.addProperty("takeTime", r.param("takeTime", ""));
        row.addProperty("size", data.length);
        st.remove(table, "ID", HostRoutes.str(row, "ID"));
        st.insert(table, row);
        return Reply.ok("上传成功");
    }

    /**
     * UploadSignPhoto {ID, RecordID, RecordType, SignPoint, SignData (Base64), UserID, UserName,
     * SignType, CreateTime}: the signature of a record of any module (some send it before the
     * record itself).
     */
    private static Reply signPhoto(Store st, Request r) {
        String recordId = r.param("RecordID", "");
        if (recordId.trim().isEmpty()) return Reply.fail(1, "缺少记录ID");
        byte[] data = decode(r.param("SignData", ""));
        if (data == null || data.length == 0) return Reply.fail(1, "签名数据错误");
        JsonObject row = new JsonObject();
        for (String k : new String[]{"ID", "RecordID", "RecordType", "SignPoint", "UserID", "UserName", "SignType", "CreateTime"}) {
            row.addProperty(k, r.param(k, ""));
        }
        row.addProperty("size", data.length);
        st.remove("signPhotos", "ID", HostRoutes.str(row, "ID"));
        st.insert("signPhotos", row);
        return Reply.ok("上传成功");
    }

    private static byte[] decode(String base64) {
        try {
            return Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
