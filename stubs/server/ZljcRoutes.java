package server;

import static server.HostRoutes.array;
import static server.HostRoutes.base64;
import static server.HostRoutes.isBlank;
import static server.HostRoutes.keep;
import static server.HostRoutes.object;
import static server.HostRoutes.str;
import static server.HostRoutes.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Server stand-in: the quality check module's endpoints (package com.ixvivel.cloudzljc). Daily,
 * special and score checks, the ZLBZH records with their photos and rechecks, the construction
 * stages of the monomers and the stop/complete reports are kept in the store; the special check,
 * score check, monomer and period lists answer from the store and from seed/zljc.json.
 * GetOwnerManList, GetProjectList_JW, SYSMessagePush and getSoftwares are shared with the safety
 * module and answered by AqjcRoutes; UploadProject, UploadPhoto, GetUserInfo and the chapter
 * content by HostRoutes.
 */
public final class ZljcRoutes {

    private ZljcRoutes() {
    }

    public static void register(StubServer s) {
        Store st = s.store();
        // ---- daily and special checks
        s.route("/API/ZLJC/UploadZLNormalCheck", r -> uploadNormalCheck(st, r));
        s.route("/API/ZLJC/GetZLSpecialCheckList", r -> specialChecks(st, r));
        s.route("/API/ZLJC/GetZLSpecialCheckDetail", r -> specialCheckDetails(st, r));
        s.route("/API/ZLJC/UploadZLSpecialCheck", r -> uploadSpecialCheck(st, r));
        // ---- quality evaluation (score checks)
        s.route("/API/ZLJC/UploadZLScore", r -> uploadScore(st, r));
        s.route("/API/ZLJC/UploadZLScoreCheck", r -> uploadScoreCheck(st, r));
        s.route("/API/ZLJC/GetZLScoreCheckList", r -> scoreChecks(st, r));
        // ---- quality assessment (ZLBZH): periods, monomer stages, records, rechecks
        s.route("/api/ZLJC/GetResultList", r -> periods(st, r, "zljcBzhRecords"));
        s.route("/api/COMMON/GetSingleList", r -> monomers(s, r));
        s.route("/API/Common/SetSingleList", r -> setMonomers(st, r));
        s.route("/API/Common/SetProjectStop", r -> projectStop(st, r));
        s.route("/API/ZLJC/UploadZLBZHRecord", r -> uploadBzhRecord(st, r));
        s.route("/API/ZLJC/UploadZLBZHPhoto", r -> uploadBzhPhoto(st, r));
        s.route("/API/ZLJC/UploadZLBZHRecheck", r -> uploadBzhRecheck(st, r));
    }

    // =====================================================================================
    // daily and special checks

    /** UploadZLNormalCheck {normalCheckList, normalDetailList, checkResultList, checkAgainList, checkPictureList}. */
    private static Reply uploadNormalCheck(Store st, Request r) {
        JsonArray checks = array(r.param("normalCheckList"));
        JsonArray details = array(r.param("normalDetailList"));
        JsonArray results = array(r.param("checkResultList"));
        if (checks == null || details == null || results == null) return Reply.fail(1, "检查数据格式错误");
        synchronized (st) {
            keep(st, "zljcNormalChecks", checks);
            keep(st, "zljcNormalDetails", details);
            keepResults(st, results, r);
        }
        return Reply.ok("");
    }

    /** GetZLSpecialCheckList {projectId}: the special checks set for the project. */
    private static Reply specialChecks(Store st, Request r) {
        String projectId = r.param("projectId");
        if (isBlank(projectId)) return Reply.fail(1, "缺少工程");
        JsonArray out = new JsonArray();
        for (JsonObject o : st.where("zljcSpecialChecks", "ProjectID", projectId)) out.add(o.deepCopy());
        return Reply.ok(out);
    }

    /** GetZLSpecialCheckDetail {specialCheckID}: the tree of one special check (PID links). */
    private static Reply specialCheckDetails(Store st, Request r) {
        String id = r.param("specialCheckID");
        if (isBlank(id)) return Reply.fail(1, "缺少专项检查");
        if (st.find("zljcSpecialChecks", "ID", id) == null) return Reply.fail(1, "专项检查不存在");
        JsonArray out = new JsonArray();
        for (JsonObject o : st.where("zljcSpecialCheckDetails", "SpecialCheckID", id)) out.add(o.deepCopy());
        return Reply.ok(out);
    }

    /** UploadZLSpecialCheck {specialDetailList, checkResultList, checkAgainList, checkPictureList}. */
    private static Reply uploadSpecialCheck(Store st, Request r) {
        JsonArray details = array(r.param("specialDetailList"));
        JsonArray results = array(r.param("checkResultList"));
        if (details == null || results == null) return Reply.fail(1, "专项检查数据格式错误");
        synchronized (st) {
            keep(st, "zljcSpecialUploads", details);
            keepResults(st, results, r);
        }
        return Reply.ok("");
    }

    /** The results with their rechecks and pictures, shared by the daily, special and score uploads. */
    private static void keepResults(Store st, JsonArray results, Request r) {
        keep(st, "zljcCheckResults", results);
        JsonArray agains = array(r.param("checkAgainList"));
        if (agains != null) keep(st, "zljcCheckAgains", agains);
        JsonArray pictures = array(r.param("checkPictureList"));
        if (pictures != null) keepPictures(st, "zljcCheckPictures", pictures, "PhotoData");
    }

    // =====================================================================================
    // quality evaluation

    /** UploadZLScore {ScoreCheck, ScoreItemList}: the evaluation record and its item scores. */
    private static Reply uploadScore(Store st, Request r) {
        JsonObject check = object(r.param("ScoreCheck"));
        JsonArray items = array(r.param("ScoreItemList"));
        if (check == null || items == null || isBlank(str(check, "ID"))) return Reply.fail(1, "评分数据格式错误");
        synchronized (st) {
            JsonObject row = check.deepCopy();
            row.addProperty("uploaded", "1");
            st.remove("zljcScoreChecks", "ID", str(check, "ID"));
            st.insert("zljcScoreChecks", row);
            keep(st, "zljcScoreItems", items);
        }
        return Reply.ok("");
    }

    /** UploadZLScoreCheck {scoreItemList, scoreItemDetailList, checkResultList, checkAgainList, checkPictureList}. */
    private static Reply uploadScoreCheck(Store st, Request r) {
        JsonArray items = array(r.param("scoreItemList"));
        JsonArray details = array(r.param("scoreItemDetailList"));
        if (items == null || details == null) return Reply.fail(1, "评分明细格式错误");
        synchronized (st) {
            keep(st, "zljcScoreItems", items);
            keep(st, "zljcScoreItemDetails", details);
            JsonArray results = array(r.param("checkResultList"));
            if (results != null) keepResults(st, results, r);
        }
        return Reply.ok("");
    }

    /** GetZLScoreCheckList {UserID, projectID, lastDate}: the project's evaluations and their items. */
    private static Reply scoreChecks(Store st, Request r) {
        String projectId = r.param("projectID");
        if (isBlank(projectId)) return Reply.fail(1, "缺少工程");
        JsonArray infos = new JsonArray();
        JsonArray items = new JsonArray();
        for (JsonObject c : st.where("zljcScoreChecks", "ProjectID", projectId)) {
            JsonObject info = new JsonObject();
            info.addProperty("ID", str(c, "ID"));
            info.addProperty("MyVersion", isBlank(str(c, "MyVersion")) ? "0" : str(c, "MyVersion"));
            info.addProperty("ProjectID", projectId);
            info.addProperty("CheckDate", str(c, "CheckDate"));
            infos.add(info);
            for (JsonObject i : st.where("zljcScoreItems", "ScoreCheckID", str(c, "ID"))) items.add(i.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("ScoreCheckInfo", infos);
        o.add("ScoreItemList", items);
        return Reply.ok(o);
    }

    // =====================================================================================
    // quality assessment (ZLBZH)

    /**
     * GetResultList {userID, PrjID, Year, Type} of both check modules, their records in recordTable:
     * the 12 months and 4 quarters of the year, each with its record id and state: 2 scored (a
     * record of it was uploaded, with its score), 3 to assess (the current period), 4 not started
     * (a later one), 1 ended (an earlier one).
     */
    static Reply periods(Store st, Request r, String recordTable) {
        String projectId = r.param("PrjID");
        int year = toInt(r.param("Year"), -1);
        if (isBlank(projectId) || st.find("projects", "ID", projectId) == null) return Reply.fail(1, "工程不存在");
        if (year < 2000) return Reply.fail(1, "年份错误");
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        JsonArray months = new JsonArray();
        for (int m = 1; m <= 12; m++) {
            int cmp = year != thisYear ? Integer.compare(year, thisYear) : Integer.compare(m, thisMonth);
            months.add(period(st, recordTable, projectId + "-" + year + "-M" + m, m + "月", m, cmp));
        }
        JsonArray quarters = new JsonArray();
        int thisQuarter = (thisMonth + 2) / 3;
        for (int q = 1; q <= 4; q++) {
            int cmp = year != thisYear ? Integer.compare(year, thisYear) : Integer.compare(q, thisQuarter);
            quarters.add(period(st, recordTable, projectId + "-" + year + "-Q" + q, "第" + q + "季度", q, cmp));
        }
        JsonObject o = new JsonObject();
        o.add("Month", months);
        o.add("Quarter", quarters);
        return Reply.ok(o);
    }

    private static JsonObject period(Store st, String recordTable, String id, String title, int sort, int cmp) {
        JsonObject p = new JsonObject();
        p.addProperty("ID", id);
        p.addProperty("Title", title);
        p.addProperty("sort", String.valueOf(sort));
        List<JsonObject> records = st.where(recordTable, "RecordID", id);
        if (!records.isEmpty()) {
            JsonObject last = records.get(records.size() - 1);
            p.addProperty("State", "2");
            p.addProperty("Score", str(last, "Score"));
            p.addProperty("SumScore", "100");
        } else {
            p.addProperty("State", cmp == 0 ? "3" : cmp > 0 ? "4" : "1");
            p.addProperty("Score", "");
            p.addProperty("SumScore", "");
        }
        p.addProperty("Describe", "");
        return p;
    }

    /** GetSingleList {PrjID}: the project's monomers with their construction state and stage photos. */
    private static Reply monomers(StubServer s, Request r) {
        Store st = s.store();
        String projectId = r.param("PrjID");
        if (isBlank(projectId) || st.find("projects", "ID", projectId) == null) return Reply.fail(1, "工程不存在");
        JsonArray out = new JsonArray();
        for (JsonObject m : st.where("monomers", "ProjectID", projectId)) {
            JsonObject o = new JsonObject();
            o.addProperty("ID", str(m, "ID"));
            o.addProperty("UnitProjectName", str(m, "UnitProjectName"));
            o.addProperty("ProjectID", projectId);
            o.addProperty("BuildDate", str(m, "BuildDate"));
            o.addProperty("ConstructMed", str(m, "ConstructMed"));
            o.addProperty("MyVersion", str(m, "MyVersion"));
            JsonObject stage = st.find("zljcMonomerStages", "ID", str(m, "ID"));
            o.addProperty("ConstructState", stage == null ? "" : str(stage, "StageName"));
            List<String> urls = new ArrayList<>();
            if (stage != null) {
                for (String path : str(stage, "photos").split(",")) {
                    if (!isBlank(path)) urls.add(s.absolute(r, path));
                }
            }
            o.addProperty("Photo", String.join(",", urls));
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** SetSingleList {PrjID, SourceType, Year, Month, SingleList}: each monomer's stage and photos. */
    private static Reply setMonomers(Store st, Request r) {
        String projectId = r.param("PrjID");
        JsonArray list = array(r.param("SingleList"));
        if (isBlank(projectId) || st.find("projects", "ID", projectId) == null) return Reply.fail(1, "工程不存在");
        if (list == null) return Reply.fail(1, "单体数据格式错误");
        synchronized (st) {
            for (JsonElement e : list) {
                if (!e.isJsonObject()) continue;
                JsonObject m = e.getAsJsonObject();
                String id = str(m, "ID");
                if (st.find("monomers", "ID", id) == null) return Reply.fail(1, "单体不存在");
                List<String> paths = new ArrayList<>();
                String[] images = str(m, "imagelist").split(",");
                for (int i = 0; i < images.length; i++) {
                    byte[] bytes = base64(images[i]);
                    if (bytes == null || bytes.length == 0) continue;
                    String path = "/files/zljc/stage/" + id + "-" + st.newId() + ".jpg";
                    HostRoutes.putFile(st, path, "image/jpeg", bytes);
                    paths.add(path);
                }
                JsonObject stage = new JsonObject();
                stage.addProperty("ID", id);
                stage.addProperty("ProjectID", projectId);
                stage.addProperty("StageName", str(m, "StageName"));
                stage.addProperty("SourceType", r.param("SourceType", ""));
                stage.addProperty("Year", r.param("Year", ""));
                stage.addProperty("Month", r.param("Month", ""));
                stage.addProperty("photos", String.join(",", paths));
                st.remove("zljcMonomerStages", "ID", id);
                st.insert("zljcMonomerStages", stage);
            }
        }
        return Reply.ok("");
    }

    /** SetProjectStop {ID, StopDescription, StopDescripPics}: the project's stop or completion report. */
    private static Reply projectStop(Store st, Request r) {
        String id = r.param("ID");
        JsonObject project = isBlank(id) ? null : st.find("projects", "ID", id);
        if (project == null) return Reply.fail(1, "工程不存在");
        if (isBlank(r.param("StopDescription"))) return Reply.fail(1, "请填写说明");
        List<String> paths = new ArrayList<>();
        for (String image : r.param("StopDescripPics", "").split(",")) {
            byte[] bytes = base64(image);
            if (bytes == null || bytes.length == 0) continue;
            String path = "/files/zljc/stop/" + id + "-" + st.newId() + ".jpg";
            HostRoutes.putFile(st, path, "image/jpeg", bytes);
            paths.add(path);
        }
        synchronized (st) {
            project.addProperty("StopDescription", r.param("StopDescription"));
            project.addProperty("StopDescripPics", String.join(",", paths));
        }
        return Reply.ok("");
    }

    /** UploadZLBZHRecord {RecordID, ID, CreateUser, CreateTime, Score, SourceType, SubentryList, Items}. */
    private static Reply uploadBzhRecord(Store st, Request r) {
        String id = r.param("ID");
        JsonArray items = array(r.param("Items"));
        if (isBlank(id) || isBlank(r.param("RecordID"))) return Reply.fail(1, "缺少测评记录");
        if (items == null) return Reply.fail(1, "指标数据格式错误");
        JsonObject row = new JsonObject();
        for (String k : new String[]{"ID", "RecordID", "CreateUser", "CreateTime", "Score", "SourceType", "SubentryList"}) {
            row.addProperty(k, r.param(k, ""));
        }
        row.add("Items", items);
        synchronized (st) {
            st.remove("zljcBzhRecords", "ID", id);
            st.insert("zljcBzhRecords", row);
        }
        return Reply.ok("");
    }

    /** UploadZLBZHPhoto {ID, CreateUser, CreateTime, Data}: one indicator photo. */
    private static Reply uploadBzhPhoto(Store st, Request r) {
        String id = r.param("ID");
        byte[] bytes = base64(r.param("Data"));
        if (isBlank(id)) return Reply.fail(1, "缺少照片ID");
        if (bytes == null || bytes.length == 0) return Reply.fail(1, "照片数据为空");
        String path = "/files/zljc/bzh/" + id + ".jpg";
        HostRoutes.putFile(st, path, "image/jpeg", bytes);
        JsonObject row = new JsonObject();
        row.addProperty("ID", id);
        row.addProperty("CreateUser", r.param("CreateUser", ""));
        row.addProperty("CreateTime", r.param("CreateTime", ""));
        row.addProperty("url", path);
        synchronized (st) {
            st.remove("zljcBzhPhotos", "ID", id);
            st.insert("zljcBzhPhotos", row);
        }
        return Reply.ok("");
    }

    /** UploadZLBZHRecheck {RecordID, RecordDetailID, RecordItem}: the rechecks of an uploaded record. */
    private static Reply uploadBzhRecheck(Store st, Request r) {
        JsonArray items = array(r.param("RecordItem"));
        if (isBlank(r.param("RecordID"))) return Reply.fail(1, "缺少测评记录");
        if (items == null) return Reply.fail(1, "复查数据格式错误");
        if (st.find("zljcBzhRecords", "ID", r.param("RecordDetailID")) == null) return Reply.fail(1, "测评记录未上传");
        keep(st, "zljcBzhRechecks", items);
        return Reply.ok("");
    }

    // =====================================================================================
    // helpers

    /** Keeps pictures; the inline photo data becomes a file the row links to. */
    private static void keepPictures(Store st, String table, JsonArray pictures, String dataField) {
        for (JsonElement e : pictures) {
            if (!e.isJsonObject()) continue;
            JsonObject p = e.getAsJsonObject().deepCopy();
            String id = isBlank(str(p, "ID")) ? st.newId() : str(p, "ID");
            byte[] bytes = base64(str(p, dataField));
            String path = "/files/zljc/" + id + ".jpg";
            if (bytes != null && bytes.length > 0) HostRoutes.putFile(st, path, "image/jpeg", bytes);
            p.remove(dataField);
            p.addProperty("url", path);
            st.remove(table, "ID", id);
            st.insert(table, p);
        }
    }
}
