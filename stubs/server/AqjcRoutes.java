package server;

import static server.HostRoutes.array;
import static server.HostRoutes.base64;
import static server.HostRoutes.isBlank;
import static server.HostRoutes.keep;
import static server.HostRoutes.object;
import static server.HostRoutes.parse;
import static server.HostRoutes.str;
import static server.HostRoutes.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Server stand-in: the safety check module's endpoints (package com.ixvivel.cloudaqjc), the safety
 * briefing endpoints of com.ixvivel.activity.net.MobileEduService and the SOAP service
 * Exchange/InterFaceService.asmx. Uploads are kept in the store and the list and detail calls
 * answer from them; reference data comes from seed/aqjc.json.
 */
public final class AqjcRoutes {

    private AqjcRoutes() {
    }

    public static void register(StubServer s) {
        Store st = s.store();
        // ---- daily checks and the records kept on the server
        s.route("/API/AQJC/UploadAQNormalCheck", r -> uploadNormalCheck(s, r));
        s.route("/API/AQJC/getNetRecords", r -> netRecords(st, r));
        s.route("/API/AQJC/getRecordsDetail", r -> recordDetail(s, r));
        s.route("/API/AQJC/getRecheckRectificationInfo", r -> recheckRectification(st, r));
        s.route("/API/AQJC/uploadRectification", r -> uploadRectification(s, r, false));
        s.route("/API/AQJC/uploadRecheck", r -> uploadRectification(s, r, true));
        s.route("/api/SYS/SYSMessagePush", r -> messagePush(st, r));
        s.route("/API/AQJC/getDocuments", r -> Reply.ok(linked(s, r, st.all("aqjcDocuments"), "url")));

        // ---- safety evaluation, target assessment, special checks
        s.route("/API/AQJC/UploadAQScore", r -> uploadScore(st, r));
        s.route("/API/AQJC/UploadAQScoreCheck", r -> uploadScoreCheck(s, r));
        s.route("/API/AQJC/GetAQScoreCheckList", r -> scoreCheckList(st, r));
        s.route("/api/AQJC/GetResultList", r -> ZljcRoutes.periods(st, r, "aqjcBzhRecords"));
        s.route("/API/AQJC/UploadAQBZHRecord", r -> uploadBzhRecord(st, r));
        s.route("/API/AQJC/UploadAQBZHRecheck", r -> uploadBzhRecheck(st, r));
        s.route("/API/AQJC/UploadAQBZHPhoto", r -> uploadBzhPhoto(s, r));
        s.route("/API/AQJC/GetAQSpecialCheckList", r -> specialChecks(st, r));
        s.route("/API/AQJC/GetAQSpecialCheckDetail", r -> specialCheckDetails(st, r));
        s.route("/API/AQJC/UploadAQSpecialCheck", r -> uploadSpecialCheck(s, r));

        // ---- projects, responsible people, encryption locks, app market
        s.route("/api/common/GetProjectList_JW", r -> projectsOfUser(st, r));
        s.route("/API/Common/GetOwnerManList", r -> ownerMen(st, r));
        s.route("/API/Common/GetEncryptionLockMan", r -> lockMen(st, r));
        s.route("/api/bzt/getSoftwares", r -> softwares(s, r));

        // ---- safety acceptance
        s.route("/api/AQYS/UploadRecord", r -> uploadAqysRecord(st, r));

        // ---- safety briefing (code 1 = success)
        s.route("/api/Safety/getSafetyList", r -> safetyList(st, r));
        s.route("/api/Safety/getSafeyType", r -> briefing(linked(s, r, st.all("safetyTypes"), "typeUrl")));
        s.route("/api/Safety/getSafeLibs", r -> briefing(st.where("safetyLibs", "typeId", r.param("typeId"))));
        s.route("/api/Safety/getSafetyInfo", r -> safetyInfo(st, r));
        s.route("/api/Safety/getSafeMessage", r -> safeMessage(st, r));
        s.route("/api/Safety/getSafeVidos", r -> briefing(linked(s, r, st.where("safetyVideos", "libId", r.param("libId")), "vidoUrl")));
        s.route("/api/safety/getSafeBZGF", r -> briefing(linked(s, r, st.where("safetyStandards", "libId", r.param("libId")), "standsUrl")));
        s.route("/api/Safety/getWorkType", r -> workTypes(st, r));
        s.route("/api/Safety/getWorkTeam", r -> workTeams(st, r));
        s.route("/api/Safety/getManger", r -> managers(st, r));
        s.route("/api/safety/safetyInfo", r -> uploadSafetyInfo(st, r));
        s.route("/api/safety/updateSignInfo", r -> updateSign(s, r));

        // ---- legacy SOAP service
        s.route("/Exchange/InterFaceService.asmx", r -> soap(s, r));
    }

    // =====================================================================================
    // daily checks

    /**
     * UploadAQNormalCheck {normalCheckList, normalDetailList, checkResultList, checkAgainList,
     * checkPictureList}, each a JSON array as CreateJsonUtil writes it. Every row is kept by ID.
     */
    private static Reply uploadNormalCheck(StubServer s, Request r) {
        Store st = s.store();
        JsonArray checks = array(r.param("normalCheckList"));
        JsonArray details = array(r.param("normalDetailList"));
        JsonArray results = array(r.param("checkResultList"));
        if (checks == null || details == null || results == null) return Reply.fail(1, "检查数据格式错误");
        if (results.size() == 0) return Reply.fail(1, "没有检查结果");
        JsonArray agains = array(r.param("checkAgainList"));
        JsonArray pictures = array(r.param("checkPictureList"));
        synchronized (st) {
            keep(st, "aqjcNormalChecks", checks);
            keep(st, "aqjcNormalDetails", details);
            for (JsonElement e : results) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                JsonObject detail = st.find("aqjcNormalDetails", "ID", str(row, "DetailID"));
                JsonObject check = detail == null ? null : st.find("aqjcNormalChecks", "ID", str(detail, "NormalCheckID"));
                row.addProperty("ProjectID", check == null ? "" : str(check, "ProjectID"));
                row.addProperty("UserID", detail == null ? "" : str(detail, "UserID"));
                row.addProperty("CheckPart", detail == null ? "" : str(detail, "CheckPart"));
                st.remove("aqjcCheckResults", "ID", str(row, "ID"));
                st.insert("aqjcCheckResults", row);
            }
            if (agains != null) keep(st, "aqjcCheckAgains", agains);
            if (pictures != null) keepPictures(st, pictures);
        }
        return Reply.ok("");
    }

    /** getNetRecords {userId, projectId, pageIndex, pageSize}: the project's uploaded results, newest first. */
    private static Reply netRecords(Store st, Request r) {
        String projectId = r.param("projectId");
        if (isBlank(projectId)) return Reply.fail(1, "请先选择工程");
        int page = Math.max(1, toInt(r.param("pageIndex"), 1));
        int size = Math.max(1, toInt(r.param("pageSize"), 10));
        List<JsonObject> rows = st.where("aqjcCheckResults", "ProjectID", projectId);
        rows.sort((a, b) -> str(b, "CheckTime").compareTo(str(a, "CheckTime")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            JsonObject row = rows.get(i);
            JsonObject rec = new JsonObject();
            rec.addProperty("resultId", str(row, "ID"));
            rec.addProperty("checkTime", str(row, "CheckTime").replace('T', ' '));
            rec.addProperty("checker", userName(st, str(row, "UserID")));
            rec.addProperty("description", str(row, "ResultDescription"));
            rec.addProperty("reorganizer", userName(st, str(row, "OwnerManID")));
            rec.addProperty("state", state(row));
            out.add(rec);
        }
        return Reply.ok(out);
    }

    /** getRecordsDetail {userId, resultId}. */
    private static Reply recordDetail(StubServer s, Request r) {
        Store st = s.store();
        JsonObject row = st.find("aqjcCheckResults", "ID", r.param("resultId"));
        if (row == null) return Reply.fail(1, "记录不存在");
        JsonObject d = new JsonObject();
        d.addProperty("part", str(row, "CheckPart"));
        d.addProperty("checkTime", str(row, "CheckTime").replace('T', ' '));
        d.addProperty("cutOffTime", str(row, "recheck_time").replace('T', ' '));
        d.addProperty("checker", userName(st, str(row, "UserID")));
        d.addProperty("reorganizer", userName(st, str(row, "OwnerManID")));
        d.addProperty("description", str(row, "ResultDescription"));
        d.addProperty("requirement", str(row, "Rectification"));
        d.addProperty("checkAccordingToId", str(row, "CheckAccordingTo"));
        d.addProperty("level", toInt(str(row, "FinalRiskID"), 0));
        d.addProperty("state", state(row));
        // A failed result is rectified by the person responsible, then rechecked by the checker,
        // until a recheck passes; isCheck = may rectify, isJudge = may recheck, isCheckJudgeDetail =
        // closed (only the details are left to see).
        String id = str(row, "ID");
        String user = r.param("userId");
        List<JsonObject> rechecks = st.where("aqjcRechecks", "resultId", id);
        int rectifications = st.where("aqjcRectifications", "resultId", id).size();
        boolean closed = !rechecks.isEmpty() && toInt(str(rechecks.get(rechecks.size() - 1), "result"), 0) == 0;
        boolean toRectify = !closed && state(row) != 0 && rectifications <= rechecks.size();
        boolean toRecheck = !closed && rectifications > rechecks.size();
        d.addProperty("isCheck", toRectify && user != null && user.equals(str(row, "OwnerManID")) ? 1 : 0);
        d.addProperty("isJudge", toRecheck && user != null && user.equals(str(row, "UserID")) ? 1 : 0);
        d.addProperty("isCheckJudgeDetail", closed ? 1 : 0);
        List<String> urls = new ArrayList<>();
        for (JsonObject p : st.where("aqjcCheckPictures", "CheckID", str(row, "ID"))) {
            urls.add(s.absolute(r, str(p, "url")));
        }
        d.addProperty("photos", String.join(",", urls));
        return Reply.ok(d);
    }

    /** getRecheckRectificationInfo {resultId}: the last rectification and recheck of a result. */
    private static Reply recheckRectification(Store st, Request r) {
        String id = r.param("resultId");
        if (st.find("aqjcCheckResults", "ID", id) == null) return Reply.fail(1, "记录不存在");
        JsonObject out = new JsonObject();
        List<JsonObject> rect = st.where("aqjcRectifications", "resultId", id);
        if (!rect.isEmpty()) {
            JsonObject x = rect.get(rect.size() - 1);
            JsonObject o = new JsonObject();
            o.addProperty("checkTime", str(x, "checkTime"));
            o.addProperty("reorganizer", userName(st, str(x, "userId")));
            o.addProperty("description", str(x, "description"));
            o.addProperty("picUrl", str(x, "picUrl"));
            out.add("rectificationInfo", o);
        }
        List<JsonObject> rech = st.where("aqjcRechecks", "resultId", id);
        if (!rech.isEmpty()) {
            JsonObject x = rech.get(rech.size() - 1);
            JsonObject o = new JsonObject();
            o.addProperty("checkTime", str(x, "checkTime"));
            o.addProperty("checker", userName(st, str(x, "userId")));
            o.addProperty("planTime", str(x, "planTime"));
            o.addProperty("result", toInt(str(x, "result"), 0));
            o.addProperty("description", str(x, "description"));
            o.addProperty("picUrl", str(x, "picUrl"));
            out.add("recheckInfo", o);
        }
        return Reply.ok(out);
    }

    /**
     * uploadRectification / uploadRecheck {data}: RectificationInfo or ReCheckInfo as JSON
     * (resultId, userId, checkTime, description, picFile[{stream, extendName}], and for a recheck
     * planTime and result). A recheck's result becomes the record's state.
     */
    private static Reply uploadRectification(StubServer s, Request r, boolean recheck) {
        Store st = s.store();
        JsonObject data = object(r.param("data"));
        if (data == null) return Reply.fail(1, "数据格式错误");
        JsonObject result = st.find("aqjcCheckResults", "ID", str(data, "resultId"));
        if (result == null) return Reply.fail(1, "记录不存在");
        if (isBlank(str(data, "description"))) return Reply.fail(1, "请填写说明");
        List<String> urls = new ArrayList<>();
        JsonArray pics = data.has("picFile") && data.get("picFile").isJsonArray() ? data.getAsJsonArray("picFile") : new JsonArray();
        for (JsonElement e : pics) {
            JsonObject p = e.getAsJsonObject();
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(str(p, "stream"));
            } catch (IllegalArgumentException bad) {
                return Reply.fail(1, "照片数据错误");
            }
            String ext = isBlank(str(p, "extendName")) ? "jpg" : str(p, "extendName");
            String path = "/files/aqjc/" + st.newId() + "." + ext;
            HostRoutes.putFile(st, path, "image/" + ("jpg".equals(ext) ? "jpeg" : ext), bytes);
            urls.add(s.absolute(r, path));
        }
        JsonObject row = new JsonObject();
        row.addProperty("resultId", str(data, "resultId"));
        row.addProperty("userId", str(data, "userId"));
        row.addProperty("checkTime", str(data, "checkTime"));
        row.addProperty("description", str(data, "description"));
        row.addProperty("picUrl", String.join(",", urls));
        if (recheck) {
            row.addProperty("planTime", str(data, "planTime"));
            row.addProperty("result", str(data, "result"));
            synchronized (st) {
                st.insert("aqjcRechecks", row);
                result.addProperty("CheckResult", str(data, "result"));
            }
        } else {
            st.insert("aqjcRectifications", row);
        }
        return Reply.ok("");
    }

    /** SYSMessagePush {listMsg, listCheck}: the messages sent to the people told of a check. */
    private static Reply messagePush(Store st, Request r) {
        JsonArray msgs = array(r.param("listMsg"));
        if (msgs == null) return Reply.fail(1, "消息格式错误");
        keepAll(st, "aqjcPushMessages", msgs);
        JsonArray checks = array(r.param("listCheck"));
        if (checks != null) keepAll(st, "aqjcPushChecks", checks);
        return Reply.ok("");
    }

    // =====================================================================================
    // safety evaluation, target assessment, special checks

    /** UploadAQScore {ScoreCheck, ScoreItemList}: a safety evaluation record and its item scores. */
    private static Reply uploadScore(Store st, Request r) {
        JsonObject check = object(r.param("ScoreCheck"));
        JsonArray items = array(r.param("ScoreItemList"));
        if (check == null || items == null) return Reply.fail(1, "评分数据格式错误");
        synchronized (st) {
            st.remove("aqjcScoreChecks", "ID", str(check, "ID"));
            st.insert("aqjcScoreChecks", check.deepCopy());
            keep(st, "aqjcScoreItems", items);
        }
        return Reply.ok("");
    }

    /** UploadAQScoreCheck {scoreItemList, scoreItemDetailList, checkResultList, checkAgainList, checkPictureList}. */
    private static Reply uploadScoreCheck(StubServer s, Request r) {
        Store st = s.store();
        JsonArray items = array(r.param("scoreItemList"));
        if (items == null) return Reply.fail(1, "评分数据格式错误");
        synchronized (st) {
            keep(st, "aqjcScoreItems", items);
            JsonArray details = array(r.param("scoreItemDetailList"));
            if (details != null) keep(st, "aqjcScoreItemDetails", details);
            JsonArray results = array(r.param("checkResultList"));
            if (results != null) keep(st, "aqjcScoreResults", results);
            JsonArray agains = array(r.param("checkAgainList"));
            if (agains != null) keep(st, "aqjcCheckAgains", agains);
            JsonArray pictures = array(r.param("checkPictureList"));
            if (pictures != null) keepPictures(st, pictures);
        }
        return Reply.ok("");
    }

    /** GetAQScoreCheckList {UserID, projectID}: the evaluations uploaded for the project and their items. */
    private static Reply scoreCheckList(Store st, Request r) {
        String projectId = r.param("projectID");
        JsonArray infos = new JsonArray();
        JsonArray items = new JsonArray();
        for (JsonObject c : st.where("aqjcScoreChecks", "ProjectID", projectId)) {
            JsonObject o = new JsonObject();
            o.addProperty("ID", str(c, "ID"));
            o.addProperty("MyVersion", isBlank(str(c, "MyVersion")) ? "1" : str(c, "MyVersion"));
            o.addProperty("ProjectID", projectId);
            o.addProperty("CheckDate", str(c, "CheckDate"));
            infos.add(o);
            for (JsonObject i : st.where("aqjcScoreItems", "ScoreCheckID", str(c, "ID"))) items.add(i.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("ScoreCheckInfo", infos);
        data.add("ScoreItemList", items);
        return Reply.ok(data);
    }

    /** UploadAQBZHRecord {CreateTime, CreateUser, ID, RecordID, Score, SourceType, Items}: a target assessment. */
    private static Reply uploadBzhRecord(Store st, Request r) {
        if (isBlank(r.param("ID")) || isBlank(r.param("RecordID"))) return Reply.fail(1, "缺少记录");
        JsonArray items = array(r.param("Items"));
        if (items == null) return Reply.fail(1, "考评数据格式错误");
        JsonObject row = new JsonObject();
        for (String k : new String[]{"ID", "RecordID", "CreateTime", "CreateUser", "Score", "SourceType"}) {
            row.addProperty(k, r.param(k, ""));
        }
        row.add("Items", items);
        synchronized (st) {
            st.remove("aqjcBzhRecords", "ID", r.param("ID"));
            st.insert("aqjcBzhRecords", row);
        }
        return Reply.ok("");
    }

    /** UploadAQBZHRecheck {RecordDetailID, RecordID, RecordItem}: a recheck of an assessment item. */
    private static Reply uploadBzhRecheck(Store st, Request r) {
        if (st.find("aqjcBzhRecords", "ID", r.param("RecordID")) == null) return Reply.fail(1, "考评记录不存在");
        JsonObject item = object(r.param("RecordItem"));
        if (item == null) return Reply.fail(1, "复查数据格式错误");
        JsonObject row = new JsonObject();
        row.addProperty("RecordDetailID", r.param("RecordDetailID", ""));
        row.addProperty("RecordID", r.param("RecordID"));
        row.add("RecordItem", item);
        st.insert("aqjcBzhRechecks", row);
        return Reply.ok("");
    }

    /** UploadAQBZHPhoto {ID, Data (base64)}. */
    private static Reply uploadBzhPhoto(StubServer s, Request r) {
        byte[] bytes = base64(r.param("Data"));
        if (isBlank(r.param("ID")) || bytes == null) return Reply.fail(1, "照片数据错误");
        String path = "/files/aqjc/bzh-" + r.param("ID") + ".jpg";
        HostRoutes.putFile(s.store(), path, "image/jpeg", bytes);
        JsonObject row = new JsonObject();
        row.addProperty("ID", r.param("ID"));
        row.addProperty("url", path);
        s.store().insert("aqjcBzhPhotos", row);
        return Reply.ok("");
    }

    /** GetAQSpecialCheckList {projectId}: the special checks set for the project. */
    private static Reply specialChecks(Store st, Request r) {
        if (isBlank(r.param("projectId"))) return Reply.fail(1, "缺少工程");
        JsonArray out = new JsonArray();
        for (JsonObject c : st.where("aqjcSpecialChecks", "ProjectID", r.param("projectId"))) {
            JsonObject o = new JsonObject();
            for (String k : new String[]{"ID", "SpecialCheckName", "BeginCheckDate", "EndCheckDate", "MyVersion"}) {
                o.addProperty(k, str(c, k));
            }
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** GetAQSpecialCheckDetail {specialCheckID}: its items. */
    private static Reply specialCheckDetails(Store st, Request r) {
        String id = r.param("specialCheckID");
        if (st.find("aqjcSpecialChecks", "ID", id) == null) return Reply.fail(1, "专项检查不存在");
        JsonArray out = new JsonArray();
        for (JsonObject d : st.where("aqjcSpecialCheckDetails", "SpecialCheckID", id)) out.add(d.deepCopy());
        return Reply.ok(out);
    }

    /** UploadAQSpecialCheck {specialDetailList, checkResultList, checkAgainList, checkPictureList}. */
    private static Reply uploadSpecialCheck(StubServer s, Request r) {
        Store st = s.store();
        JsonArray details = array(r.param("specialDetailList"));
        if (details == null || details.size() == 0) return Reply.fail(1, "没有检查项");
        synchronized (st) {
            keep(st, "aqjcSpecialResults", details);
            JsonArray results = array(r.param("checkResultList"));
            if (results != null) keep(st, "aqjcSpecialCheckResults", results);
            JsonArray agains = array(r.param("checkAgainList"));
            if (agains != null) keep(st, "aqjcCheckAgains", agains);
            JsonArray pictures = array(r.param("checkPictureList"));
            if (pictures != null) keepPictures(st, pictures);
        }
        return Reply.ok("");
    }

    // =====================================================================================
    // projects, people, app market

    /** GetProjectList_JW {userID}: the user's projects and their monomers, as GetProject reads them. */
    private static Reply projectsOfUser(Store st, Request r) {
        String userId = r.param("userID");
        if (isBlank(userId) || st.find("users", "ID", userId) == null) return Reply.fail(1, "用户不存在");
        JsonArray infos = new JsonArray();
        JsonArray units = new JsonArray();
        for (JsonObject m : st.where("projectUsers", "UserID", userId)) {
            JsonObject p = st.find("projects", "ID", str(m, "ProjectID"));
            if (p != null) infos.add(p.deepCopy());
            if (p != null) for (JsonObject u : st.where("monomers", "ProjectID", str(p, "ID"))) units.add(u.deepCopy());
        }
        JsonObject data = new JsonObject();
        data.add("ProjectInfo", infos);
        data.add("UnitProjectList", units);
        return Reply.ok(data);
    }

    /** GetOwnerManList {projectID}: the project's responsible people. */
    private static Reply ownerMen(Store st, Request r) {
        if (isBlank(r.param("projectID"))) return Reply.fail(1, "缺少工程");
        JsonArray out = new JsonArray();
        for (JsonObject o : st.where("aqjcOwnerMen", "ProjectID", r.param("projectID"))) out.add(o.deepCopy());
        return Reply.ok(out);
    }

    /** GetEncryptionLockMan {userId}: the people bound to the user's encryption locks. */
    private static Reply lockMen(Store st, Request r) {
        if (isBlank(r.param("userId"))) return Reply.fail(1, "用户未登录");
        JsonArray out = new JsonArray();
        for (JsonObject o : st.where("aqjcLockMen", "UserID", r.param("userId"))) out.add(o.deepCopy());
        return Reply.ok(out);
    }

    /** getSoftwares {pageNum, pageCount}: one page of the app market. */
    private static Reply softwares(StubServer s, Request r) {
        int page = Math.max(1, toInt(r.param("pageNum"), 1));
        int count = Math.max(1, toInt(r.param("pageCount"), 10));
        List<JsonObject> all = s.store().all("softwares");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * count; i < all.size() && i < page * count; i++) {
            JsonObject app = all.get(i).deepCopy();
            app.addProperty("iconUrl", s.absolute(r, str(app, "iconUrl")));
            app.addProperty("detailUrl", s.absolute(r, str(app, "detailUrl")));
            list.add(app);
        }
        JsonObject o = new JsonObject();
        o.add("softwares", list);
        return Reply.json(o);
    }

    // =====================================================================================
    // safety acceptance

    /** UploadRecord {ysRecordInfo}: a safety acceptance record with its items and photos (YsUpoadInfo). */
    private static Reply uploadAqysRecord(Store st, Request r) {
        JsonElement info = parse(r.param("ysRecordInfo"));
        if (info == null || !(info.isJsonObject() || info.isJsonArray())) return Reply.fail(1, "验收数据格式错误");
        JsonArray records = info.isJsonArray() ? info.getAsJsonArray() : new JsonArray();
        if (info.isJsonObject()) records.add(info);
        if (records.size() == 0) return Reply.fail(1, "没有验收记录");
        keep(st, "aqysRecords", records);
        return Reply.ok("");
    }

    // =====================================================================================
    // safety briefing

    private static Reply briefing(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", 1);
        o.addProperty("Msg", "success");
        o.add("Data", Reply.toJson(data));
        return Reply.json(o);
    }

    private static Reply briefingFail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("Code", 0);
        o.addProperty("Msg", msg);
        o.add("Data", null);
        return Reply.json(o);
    }

    /** getSafetyList {proId}: the briefings held on the project. */
    private static Reply safetyList(Store st, Request r) {
        if (isBlank(r.param("proId"))) return briefingFail("请先选择工程");
        JsonArray out = new JsonArray();
        for (JsonObject b : st.where("safetyInfos", "proId", r.param("proId"))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(b, "id"));
            o.addProperty("safeName", str(b, "safyName"));
            o.addProperty("teams", str(b, "team"));
            o.addProperty("libId", str(b, "safyLibId"));
            o.addProperty("safeTime", str(b, "time"));
            o.addProperty("userId", str(b, "userid"));
            o.addProperty("isSign", st.where("safetySigns", "safety_id", str(b, "id")).isEmpty() ? "0" : "1");
            out.add(o);
        }
        return briefing(out);
    }

    /** getSafetyInfo {safeId}: one briefing with its teams and their workers. */
    private static Reply safetyInfo(Store st, Request r) {
        JsonObject b = st.find("safetyInfos", "id", r.param("safeId"));
        if (b == null) return briefingFail("交底不存在");
        JsonObject o = new JsonObject();
        o.addProperty("id", str(b, "id"));
        o.addProperty("safeName", str(b, "safyName"));
        o.addProperty("safePart", str(b, "safyPart"));
        o.addProperty("libId", str(b, "safyLibId"));
        o.addProperty("safeWorkType", str(b, "workType"));
        o.addProperty("safeNote", str(b, "safyNote"));
        o.addProperty("pertinence", str(b, "kPertinence"));
        o.addProperty("twoBarCode", "");
        o.addProperty("IsCanModi", 0);
        JsonArray urls = new JsonArray();
        for (String u : str(b, "safyPics").split(",")) {
            if (isBlank(u)) continue;
            JsonObject x = new JsonObject();
            x.addProperty("url", u);
            urls.add(x);
        }
        o.add("safeUrl", urls);
        JsonArray teams = new JsonArray();
        for (String name : str(b, "team").split(",")) {
            if (isBlank(name)) continue;
            JsonObject team = st.find("workTeams", "teamName", name);
            JsonObject t = new JsonObject();
            t.addProperty("teamName", name);
            JsonArray workers = new JsonArray();
            if (team != null && team.has("workers")) {
                for (JsonElement w : team.getAsJsonArray("workers")) {
                    JsonObject x = w.getAsJsonObject().deepCopy();
                    JsonObject sign = signOf(st, str(b, "id"), str(x, "userId"));
                    x.addProperty("IsSign", sign == null ? 0 : 1);
                    x.addProperty("SignUrl", sign == null ? "" : str(sign, "url"));
                    workers.add(x);
                }
            }
            t.addProperty("teamCount", String.valueOf(workers.size()));
            t.add("workers", workers);
            teams.add(t);
        }
        o.add("safeWorkTeam", teams);
        return briefing(o);
    }

    /** getSafeMessage {libId}: the text of a briefing of the library. */
    private static Reply safeMessage(Store st, Request r) {
        JsonObject lib = st.find("safetyLibs", "id", r.param("libId"));
        if (lib == null) return briefingFail("交底内容不存在");
        JsonObject o = new JsonObject();
        o.addProperty("noteMessage", str(lib, "noteMessage"));
        return briefing(o);
    }

    private static Reply workTypes(Store st, Request r) {
        if (isBlank(r.param("proId"))) return briefingFail("请先选择工程");
        JsonArray out = new JsonArray();
        for (JsonObject t : st.where("workTypes", "proId", r.param("proId"))) {
            JsonObject o = new JsonObject();
            o.addProperty("workTypeName", str(t, "workTypeName"));
            out.add(o);
        }
        return briefing(out);
    }

    private static Reply workTeams(Store st, Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject t : st.where("workTeams", "proId", r.param("proId"))) {
            if (!str(t, "typeName").equals(r.param("typeName"))) continue;
            JsonObject o = t.deepCopy();
            o.addProperty("teamCount", String.valueOf(t.has("workers") ? t.getAsJsonArray("workers").size() : 0));
            out.add(o);
        }
        return briefing(out);
    }

    /** getManger {proId, safeId}: the managers who sign a briefing, with their signatures. */
    private static Reply managers(Store st, Request r) {
        JsonArray out = new JsonArray();
        for (JsonObject m : st.where("safetyManagers", "proId", r.param("proId"))) {
            JsonObject o = m.deepCopy();
            JsonObject sign = signOf(st, r.param("safeId"), str(m, "userId"));
            o.addProperty("IsSign", sign == null ? 0 : 1);
            o.addProperty("SignUrl", sign == null ? "" : str(sign, "url"));
            out.add(o);
        }
        return briefing(out);
    }

    /** safetyInfo: a new briefing (userid, proId, singleId, safyTypeId, safyLibId, safyName, safyPart, workType, team, safyNote, kPertinence, safyPics). */
    private static Reply uploadSafetyInfo(Store st, Request r) {
        if (isBlank(r.param("proId"))) return briefingFail("请先选择工程");
        if (isBlank(r.param("safyName"))) return briefingFail("请填写交底名称");
        if (isBlank(r.param("team"))) return briefingFail("请选择班组");
        JsonObject row = new JsonObject();
        for (String k : new String[]{"userid", "proId", "singleId", "safyTypeId", "safyLibId", "safyName", "safyPart",
                "workType", "team", "safyNote", "kPertinence", "safyPics"}) {
            row.addProperty(k, r.param(k, ""));
        }
        row.addProperty("id", st.newId());
        row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        st.insert("safetyInfos", row);
        return briefing(str(row, "id"));
    }

    /** updateSignInfo: a worker's or a manager's signature (base64) on a briefing. */
    private static Reply updateSign(StubServer s, Request r) {
        Store st = s.store();
        String safeId = r.param("safety_id");
        if (st.find("safetyInfos", "id", safeId) == null) return briefingFail("交底不存在");
        String userId = !isBlank(r.param("workUserID")) ? r.param("workUserID") : r.param("mangerId");
        String signData = !isBlank(r.param("workerSign")) ? r.param("workerSign") : r.param("userSign");
        byte[] bytes = base64(signData);
        if (isBlank(userId) || bytes == null) return briefingFail("签名数据错误");
        String path = "/files/aqjc/sign-" + st.newId() + ".png";
        HostRoutes.putFile(st, path, "image/png", bytes);
        JsonObject row = new JsonObject();
        row.addProperty("safety_id", safeId);
        row.addProperty("userId", userId);
        row.addProperty("url", s.absolute(r, path));
        synchronized (st) {
            JsonObject old = signOf(st, safeId, userId);
            if (old != null) st.table("safetySigns").remove(old);
            st.insert("safetySigns", row);
        }
        return briefing("");
    }

    private static JsonObject signOf(Store st, String safeId, String userId) {
        for (JsonObject x : st.where("safetySigns", "safety_id", safeId)) {
            if (str(x, "userId").equals(userId)) return x;
        }
        return null;
    }

    // =====================================================================================
    // SOAP

    private static final Pattern SOAP_METHOD = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)[\\s>/]");

    /**
     * The SOAP service: UploadAQNormalCheck, UploadAQScoreCheck and UploadAQSpecialCheck each take
     * {xmlString}, the record as CreateXmlUtil writes it; it is kept as it came. The reply's
     * result is empty on success and the error text otherwise.
     */
    private static Reply soap(StubServer s, Request r) {
        String body = r.body();
        Matcher m = SOAP_METHOD.matcher(body == null ? "" : body);
        if (!m.find()) return soapFault("no SOAP body");
        String method = m.group(1);
        String xml = soapParam(body, "xmlString");
        String error;
        switch (method) {
            case "UploadAQNormalCheck":
            case "UploadAQScoreCheck":
            case "UploadAQSpecialCheck":
                if (isBlank(xml) || !xml.trim().startsWith("<")) {
                    error = "数据格式错误";
                } else {
                    JsonObject row = new JsonObject();
                    row.addProperty("method", method);
                    row.addProperty("xml", xml);
                    s.store().insert("aqjcSoapUploads", row);
                    error = "";
                }
                break;
            default:
                return soapFault("unknown method " + method);
        }
        String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(error)
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
        return Reply.raw("text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply soapFault(String text) {
        String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
                + "<faultcode>soap:Client</faultcode><faultstring>" + escape(text) + "</faultstring>"
                + "</soap:Fault></soap:Body></soap:Envelope>";
        return Reply.raw("text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static String soapParam(String body, String name) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>(.*?)</(?:\\w+:)?" + name + ">", Pattern.DOTALL).matcher(body);
        if (!m.find()) return null;
        return m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // =====================================================================================
    // helpers

    /** Copies of the rows with the server path in field made a full address for the client. */
    private static JsonArray linked(StubServer s, Request r, List<JsonObject> rows, String field) {
        JsonArray out = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject o = row.deepCopy();
            o.addProperty(field, s.absolute(r, str(row, field)));
            out.add(o);
        }
        return out;
    }

    private static void keepAll(Store st, String table, JsonArray rows) {
        for (JsonElement e : rows) {
            if (e.isJsonObject()) st.insert(table, e.getAsJsonObject().deepCopy());
        }
    }

    /** Keeps check pictures; the photo data becomes a file the record details link to. */
    private static void keepPictures(Store st, JsonArray pictures) {
        for (JsonElement e : pictures) {
            if (!e.isJsonObject()) continue;
            JsonObject p = e.getAsJsonObject().deepCopy();
            byte[] bytes = base64(str(p, "PhotoData"));
            String path = "/files/aqjc/" + (isBlank(str(p, "ID")) ? st.newId() : str(p, "ID")) + ".jpg";
            if (bytes != null && bytes.length > 0) HostRoutes.putFile(st, path, "image/jpeg", bytes);
            p.remove("PhotoData");
            p.addProperty("url", path);
            st.remove("aqjcCheckPictures", "ID", str(p, "ID"));
            st.insert("aqjcCheckPictures", p);
        }
    }

    /** 0 passed, 1 failed (rectify at once), 2 failed (recheck). */
    private static int state(JsonObject result) {
        return toInt(str(result, "CheckResult"), 0);
    }

    private static String userName(Store st, String userId) {
        JsonObject u = isBlank(userId) ? null : st.find("users", "ID", userId);
        return u == null ? (userId == null ? "" : userId) : str(u, "RealName");
    }
}
