package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Server stand-in, host part: accounts (login, register, verify codes, passwords, device binding),
 * projects and monomers, people lists, home data, update checks and offline database packs,
 * standards and knowledge, statistics, notices, rectification uploads, data approvals and warnings,
 * and the plain web pages the app shows (agreement, BIM, documents). Seed tables: seed/host.json.
 */
public final class HostRoutes {

    private static final Random RANDOM = new Random();
    /** Zip packs built from the system databases, by file name. */
    private static final Map<String, byte[]> ZIPS = new ConcurrentHashMap<>();

    private HostRoutes() {
    }

    public static void register(StubServer s) {
        Store st = s.store();

        // ---- accounts
        s.route("/API/Common/UserLogin", r -> login(st, r, false));
        s.route("/API/Common/UserLoginTest", r -> login(st, r, true));
        s.route("/API/Common/UserLoginVerify", r -> loginVerify(st, r));
        s.route("/API/Common/GetVerifyCode", r -> sendVerifyCode(st, r));
        s.route("/API/Common/Register", r -> registerUser(st, r));
        s.route("/API/Common/ResetPasswrod", r -> resetPassword(st, r));
        s.route("/api/Common/alterPassword", r -> alterPassword(st, r));
        s.route("/API/Common/UserBinding", r -> bindDevice(st, r));
        s.route("/api/common/UserUnBind", r -> unbindDevice(st, r));
        s.route("/api/common/ChangeUserName", r -> changeUserName(st, r));
        s.route("/api/Common/SetHeadPic_V10", r -> setHeadPic(s, r));
        s.route("/api/common/GetUserInfo", r -> {
            JsonObject u = userById(st, r.param("userID"));
            return u == null ? Reply.fail(1, "用户不存在") : Reply.ok(publicUser(st, u));
        });
        s.route("/api/SYS/GetProjectInfo", r -> projectServerInfo(r));

        // ---- projects
        s.route("/API/Common/GetProjectList", r -> projectsNet(st, r.param("userID")));
        s.route("/API/Common/GetProjectList_ZH", r -> projectsNet(st, r.param("userID")));
        s.route("/api/Common/getProjectList", r -> projectSearch(st, r));
        s.route("/api/Common/getProjectDetail", r -> projectDetail(st, r));
        s.route("/API/Common/GetProjectAndEnterpriceList", r -> projectTree(st, r));
        s.route("/API/common/EditProject", r -> editProject(st, r));
        s.route("/API/common/DelProject", r -> deleteProject(st, r));
        s.route("/API/Common/UploadProject", r -> uploadProject(st, r));

        // ---- people of a project
        s.route("/api/Common/GetOwnerManListTest", r -> pushMen(st, r));
        s.route("/API/WZ/getInterviewInfo", r -> interviewInfo(st, r));
        s.route("/API/WZ/getSendStaffInfo", r -> sendStaff(st, r));
        s.route("/API/WZ/GetMaterialUser", r -> {
            String projectId = r.param("projectId");
            if (isBlank(projectId)) return Reply.fail(1, "缺少工程ID");
            return Reply.ok(array(st.where("materialUsers", "ProjectID", projectId)));
        });

        // ---- home, update, offline databases
        s.route("/api/Common/getHomeData", r -> homeData(s, r));
        s.route("/api/common/GetAppBannerList", r -> {
            // [{Name, Path}]: Path relative to the server, which the apps put after ServerConst.getBackstageURL().
            JsonArray out = new JsonArray();
            for (JsonObject b : st.where("banners", "projectId", "")) {
                JsonObject o = new JsonObject();
                o.addProperty("Name", str(b, "title"));
                o.addProperty("Path", str(b, "Url").replaceFirst("^/+", ""));
                out.add(o);
            }
            return Reply.ok(out);
        });
        s.route("/api/SYS/Update", r -> update(s, r));
        s.route("/api/SYS/Update_ZH", r -> dbPacks(s, r));
        s.route("/files/*", r -> file(s, r));
        s.route("/Images/*", r -> file(s, r));

        // ---- knowledge: standards, chapters, samples
        s.route("/api/gczlt/getNewStandardList", r -> standardList(st, r, 1, "data"));
        s.route("/api/common/standardList", r -> standardList(st, r, 0, "Data"));
        s.route("/api/gczl/getCatalog", r -> catalog(st, r));
        s.route("/api/gczl/GetPullChapters", r -> chapters(st, r));
        s.route("/api/getChapterContent", r -> chapterContent(s, r));
        s.route("/api/gczl/getstandInfo", r -> standInfo(st, r));
        s.route("/api/common/sampleRecordList", r -> sampleRecords(s, r));

        // ---- statistics
        s.route("/api/Common/safetyAndTechnicalDataList", r -> statistics(st, r));

        // ---- messages, feedback
        s.route("/api/common/notice", r -> notices(s, r));
        s.route("/api/SYS/UploadCorrective", r -> uploadCorrective(st, r));
        s.route("/API/SYS/UploadPhoto", r -> uploadCorrectivePhoto(st, r));
        s.route("/api/sys/CollectReviews", r -> collectReviews(st, r));

        // ---- data approval and warnings
        s.route("/api/Information/informationApprovedDetail", r -> approvalDetail(s, r));
        s.route("/api/Information/informationApprovedOrReject", r -> approveOrReject(st, r));
        s.route("/api/Information/getearlyWarningPersonList", r -> approvers(st, r));
        s.route("/api/common/earlyWarningRectifiedDetail", r -> warningDetail(s, r));

        // ---- pages the app shows in web views
        s.route("/appview/fwxyshow", r -> agreementPage(st, r));
        s.route("/appview/fwxyshow.aspx", r -> agreementPage(st, r));
        s.route("/appview/page", r -> contentPage(st, r));
        s.route("/appview/share.html", r -> agreementPage(st, r));
        s.route("/ZHGD/BIM/ProBIMShow.html", r -> bimPage(st, r));
        s.route("/bim/ProBIMShow.html", r -> bimPage(st, r));
    }

    // =====================================================================================
    // accounts

    private static Reply login(Store st, Request r, boolean checkDevice) {
        String name = r.param("userName");
        String pwd = r.param("userPwd");
        if (isBlank(name) || isBlank(pwd)) return Reply.fail(1, "用户名或密码不能为空");
        JsonObject u = userByAccount(st, name);
        if (u == null) return Reply.fail(1, "用户不存在");
        if (!pwd.trim().equalsIgnoreCase(str(u, "userPwd"))) return Reply.fail(1, "用户名或密码错误");
        if (checkDevice) {
            Reply device = checkDevice(u, r.param("mcode"));
            if (device != null) return device;
        }
        return Reply.ok(loggedIn(st, u));
    }

    /** Login with an SMS code in place of the password. */
    private static Reply loginVerify(Store st, Request r) {
        String name = r.param("userName");
        String code = r.param("userPwd");
        if (isBlank(name) || isBlank(code)) return Reply.fail(1, "用户名或验证码不能为空");
        JsonObject u = userByAccount(st, name);
        if (u == null) return Reply.fail(1, "用户不存在");
        if (!takeVerifyCode(st, name, code)) return Reply.fail(1, "验证码错误");
        Reply device = checkDevice(u, r.param("mcode"));
        if (device != null) return device;
        return Reply.ok(loggedIn(st, u));
    }

    /**
     * A user bound to another device is refused with Msg "手机码输入错误" and a Data that is no user,
     * which the login library takes as "bind this phone". An unbound user is bound to this device.
     */
    private static Reply checkDevice(JsonObject u, String mcode) {
        String bound = str(u, "mcode");
        if (isBlank(bound)) {
            if (!isBlank(mcode)) u.addProperty("mcode", mcode);
            return null;
        }
        if (!bound.equalsIgnoreCase(mcode == null ? "" : mcode)) return Reply.fail(1, "手机码输入错误", "");
        return null;
    }

    private static JsonObject loggedIn(Store st, JsonObject u) {
        u.addProperty("Token", st.newId());
        return publicUser(st, u);
    }

    /** The user as the app's User bean reads it: no password, the default project filled in. */
    private static JsonObject publicUser(Store st, JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("userPwd");
        o.remove("mcode");
        if (isBlank(str(o, "ProjectID"))) {
            List<JsonObject> projects = projectsOf(st, str(u, "ID"));
            if (!projects.isEmpty()) {
                o.addProperty("ProjectID", str(projects.get(0), "ID"));
                o.addProperty("ProjectName", str(projects.get(0), "ProjectName"));
            }
        }
        return o;
    }

    /** Stands in for the SMS gateway: the code is kept in table verifyCodes (userName, code). */
    private static Reply sendVerifyCode(Store st, Request r) {
        String phone = r.param("userName");
        if (isBlank(phone)) return Reply.fail(1, "请输入手机号");
        if (!phone.trim().matches("1\\d{10}")) return Reply.fail(1, "手机号码格式错误");
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        synchronized (st) {
            st.remove("verifyCodes", "userName", phone.trim());
            JsonObject row = new JsonObject();
            row.addProperty("userName", phone.trim());
            row.addProperty("code", code);
            row.addProperty("time", now());
            st.insert("verifyCodes", row);
        }
        return Reply.ok("");
    }

    /** True when code is the last one sent to phone; a code is used once. */
    private static boolean takeVerifyCode(Store st, String phone, String code) {
        if (isBlank(phone) || isBlank(code)) return false;
        synchronized (st) {
            JsonObject row = st.find("verifyCodes", "userName", phone.trim());
            if (row == null || !code.trim().equals(str(row, "code"))) return false;
            st.remove("verifyCodes", "userName", phone.trim());
            return true;
        }
    }

    /** A new personal (UserType 1) account named by its phone number. */
    private static Reply registerUser(Store st, Request r) {
        String phone = r.param("Name");
        String pwd = r.param("Pwd");
        if (isBlank(phone) || isBlank(pwd) || isBlank(r.param("verifyCode"))) return Reply.fail(1, "请输入完整");
        synchronized (st) {
            if (userByAccount(st, phone) != null) return Reply.fail(1, "该手机号已注册");
            if (!takeVerifyCode(st, phone, r.param("verifyCode"))) return Reply.fail(1, "验证码错误");
            JsonObject u = new JsonObject();
            u.addProperty("ID", st.newId());
            u.addProperty("userName", phone.trim());
            u.addProperty("userPwd", pwd.trim().toLowerCase(Locale.ROOT));
            u.addProperty("RealName", phone.trim());
            u.addProperty("phone", phone.trim());
            u.addProperty("UserType", 1);
            u.addProperty("UserProType", "1");
            u.addProperty("RemainingDays", "30");
            u.addProperty("FunctionModule", "");
            u.add("power", new JsonArray());
            st.insert("users", u);
        }
        return Reply.ok("");
    }

    private static Reply resetPassword(Store st, Request r) {
        String phone = r.param("phone");
        String pwd = r.param("pwd");
        if (isBlank(phone) || isBlank(pwd) || isBlank(r.param("code"))) return Reply.fail(1, "请输入完整");
        JsonObject u = userByAccount(st, phone);
        if (u == null) return Reply.fail(1, "用户不存在");
        if (!takeVerifyCode(st, phone, r.param("code"))) return Reply.fail(1, "验证码错误");
        u.addProperty("userPwd", pwd.trim().toLowerCase(Locale.ROOT));
        return Reply.ok("");
    }

    private static Reply alterPassword(Store st, Request r) {
        String name = r.param("username");
        String oldPwd = r.param("oldPassword");
        String newPwd = r.param("newPassword");
        if (isBlank(name) || isBlank(oldPwd) || isBlank(newPwd)) return Reply.fail(1, "请输入完整");
        JsonObject u = userByAccount(st, name);
        if (u == null) u = userById(st, name);
        if (u == null) return Reply.fail(1, "用户不存在");
        if (!oldPwd.trim().equalsIgnoreCase(str(u, "userPwd"))) return Reply.fail(1, "原密码错误");
        u.addProperty("userPwd", newPwd.trim().toLowerCase(Locale.ROOT));
        return Reply.ok("");
    }

    private static Reply bindDevice(Store st, Request r) {
        JsonObject u = userByAccount(st, r.param("userName"));
        if (u == null) return Reply.fail(1, "用户不存在");
        if (isBlank(r.param("mcode"))) return Reply.fail(1, "缺少手机码");
        u.addProperty("mcode", r.param("mcode"));
        return Reply.ok("");
    }

    /** Moves the binding to this device after an SMS check, and logs the user in. */
    private static Reply unbindDevice(Store st, Request r) {
        String name = r.param("userName");
        JsonObject u = userByAccount(st, name);
        if (u == null) return Reply.fail(1, "用户不存在");
        if (!takeVerifyCode(st, name, r.param("verifyCode"))) return Reply.fail(1, "验证码错误");
        u.addProperty("mcode", r.param("mcode", ""));
        return Reply.ok(loggedIn(st, u));
    }

    /** Replaces the account's phone (its login name) after an SMS check sent to the new phone. */
    private static Reply changeUserName(Store st, Request r) {
        JsonObject u = userByAccount(st, r.param("userName"));
        String newName = r.param("newName");
        if (u == null) return Reply.fail(1, "用户不存在");
        if (isBlank(newName)) return Reply.fail(1, "请输入手机号");
        if (userByAccount(st, newName) != null) return Reply.fail(1, "该手机号已注册");
        if (!takeVerifyCode(st, newName, r.param("verifyCode"))) return Reply.fail(1, "验证码错误");
        u.addProperty("userName", newName.trim());
        u.addProperty("phone", newName.trim());
        u.addProperty("mcode", r.param("mcode", ""));
        return Reply.ok(loggedIn(st, u));
    }

    private static Reply setHeadPic(StubServer s, Request r) {
        JsonObject u = userByAccount(s.store(), r.param("UserName"));
        if (u == null) return Reply.fail(1, "用户不存在");
        byte[] pic;
        try {
            pic = Base64.getMimeDecoder().decode(r.param("PicBase64", ""));
        } catch (IllegalArgumentException bad) {
            return Reply.fail(1, "图片数据错误");
        }
        if (pic.length == 0) return Reply.fail(1, "图片数据错误");
        String ext = isBlank(r.param("ExtendName")) ? "jpg" : r.param("ExtendName");
        String path = "/files/head/" + str(u, "ID") + "-" + s.store().newId() + "." + ext;
        putFile(s.store(), path, "image/" + ("jpg".equals(ext) ? "jpeg" : ext), pic);
        String url = s.absolute(r, path);
        u.addProperty("HeadUrl", url);
        return Reply.ok(url);
    }

    /**
     * The project-info lookup: the server the user typed answers with its own API addresses. A
     * blank or malformed address is refused.
     */
    private static Reply projectServerInfo(Request r) {
        String url = r.param("XMXTApiUrl");
        if (isBlank(url)) return Reply.fail(1, "请输入服务地址");
        url = url.trim();
        while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
        if (!url.matches("(?i)https?://[^/\\s:]+(:\\d+)?(/\\S*)?")) return Reply.fail(1, "服务地址格式不正确");
        JsonObject o = new JsonObject();
        o.addProperty("XMXTApiUrl", url);
        o.addProperty("ZHGDApiUrl", url);
        return Reply.ok(o);
    }

    // =====================================================================================
    // projects

    /** GetProjectList: the user's projects with their monomers and department projects. */
    private static Reply projectsNet(Store st, String userId) {
        if (isBlank(userId)) return Reply.fail(1, "缺少用户ID");
        if (userById(st, userId) == null) return Reply.fail(1, "用户不存在");
        return Reply.ok(projectsNetOf(st, projectsOf(st, userId)));
    }

    private static JsonObject projectsNetOf(Store st, List<JsonObject> projects) {
        JsonArray info = new JsonArray();
        JsonArray units = new JsonArray();
        JsonArray deps = new JsonArray();
        for (JsonObject p : projects) {
            info.add(p);
            for (JsonObject m : st.where("monomers", "ProjectID", str(p, "ID"))) units.add(m);
            for (JsonObject d : st.where("depProjects", "ProjectID", str(p, "ID"))) deps.add(d);
        }
        JsonObject o = new JsonObject();
        o.add("DepProject", deps);
        o.add("ProjectInfo", info);
        o.add("UnitProjectList", units);
        return o;
    }

    /** getProjectList (JSON body): [{id, name}] of the user's projects whose name holds searchKey. */
    private static Reply projectSearch(Store st, Request r) {
        String userId = r.param("userId");
        if (isBlank(userId) || userById(st, userId) == null) return Reply.fail(1, "用户未登录");
        String key = r.param("searchKey", "").trim();
        JsonArray out = new JsonArray();
        for (JsonObject p : projectsOf(st, userId)) {
            String name = str(p, "ProjectName");
            if (!key.isEmpty() && !name.contains(key)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", str(p, "ID"));
            o.addProperty("name", name);
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** getProjectDetail (JSON body): {ProjectInfo: [the project], UnitProjectList: [its monomers]}. */
    private static Reply projectDetail(Store st, Request r) {
        String userId = r.param("userId");
        String projectId = r.param("projectId");
        if (isBlank(projectId)) return Reply.fail(1, "缺少工程ID");
        JsonObject p = st.find("projects", "ID", projectId);
        if (p == null) return Reply.fail(1, "工程不存在");
        if (!isMember(st, projectId, userId)) return Reply.fail(1, "无权查看该工程");
        JsonObject o = new JsonObject();
        JsonArray info = new JsonArray();
        info.add(p);
        o.add("ProjectInfo", info);
        o.add("UnitProjectList", array(st.where("monomers", "ProjectID", projectId)));
        return Reply.ok(o);
    }

    /**
     * GetProjectAndEnterpriceList: the enterprises that hold the user's projects, nested by
     * parentId, each {entId, entName, subEnts, projectData: {DepProject, ProjectInfo, UnitProjectList}}.
     */
    private static Reply projectTree(Store st, Request r) {
        String userId = r.param("userID");
        if (isBlank(userId) || userById(st, userId) == null) return Reply.fail(1, "用户不存在");
        List<JsonObject> mine = projectsOf(st, userId);
        Set<String> needed = new LinkedHashSet<>();
        for (JsonObject p : mine) {
            String ent = str(p, "EntID");
            while (!isBlank(ent) && needed.add(ent.toUpperCase(Locale.ROOT))) {
                JsonObject e = st.find("enterprises", "entId", ent);
                ent = e == null ? "" : str(e, "parentId");
            }
        }
        JsonArray roots = new JsonArray();
        for (JsonObject e : st.where("enterprises", "parentId", "")) {
            JsonObject node = entNode(st, e, mine, needed);
            if (node != null) roots.add(node);
        }
        return Reply.ok(roots);
    }

    private static JsonObject entNode(Store st, JsonObject e, List<JsonObject> mine, Set<String> needed) {
        String id = str(e, "entId");
        if (!needed.contains(id.toUpperCase(Locale.ROOT))) return null;
        JsonObject node = new JsonObject();
        node.addProperty("entId", id);
        node.addProperty("entName", str(e, "entName"));
        JsonArray subs = new JsonArray();
        for (JsonObject c : st.where("enterprises", "parentId", id)) {
            JsonObject sub = entNode(st, c, mine, needed);
            if (sub != null) subs.add(sub);
        }
        node.add("subEnts", subs);
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject p : mine) if (str(p, "EntID").equalsIgnoreCase(id)) own.add(p);
        node.add("projectData", projectsNetOf(st, own));
        return node;
    }

    /** EditProject: Kind 1 adds or renames a project of the user, Kind 2 also adds or renames its monomer. */
    private static Reply editProject(Store st, Request r) {
        String userId = r.param("UserID");
        String id = r.param("ID");
        String name = r.param("Name");
        String kind = r.param("Kind", "1");
        if (isBlank(userId) || isBlank(id)) return Reply.fail(1, "缺少用户或工程ID");
        if (userById(st, userId) == null) return Reply.fail(1, "用户不存在");
        synchronized (st) {
            JsonObject p = st.find("projects", "ID", id);
            if (p == null) {
                if (isBlank(name)) return Reply.fail(1, "请输入工程名称");
                p = new JsonObject();
                p.addProperty("ID", id);
                p.addProperty("BuildDate", now());
                p.addProperty("ProjectState", 1);
                p.addProperty("MyVersion", 1);
                st.insert("projects", p);
            }
            if (!isMember(st, id, userId)) addMember(st, id, userId);
            if (!isBlank(name)) p.addProperty("ProjectName", name);
            if (!isBlank(r.param("Type"))) p.addProperty("ItemType", r.param("Type"));
            if (!isBlank(r.param("Province"))) {
                p.addProperty("ProvinceID", r.param("Province"));
                p.addProperty("areaId", r.param("Province"));
            }
            if ("2".equals(kind)) {
                String mid = r.param("DTID");
                if (isBlank(mid) || isBlank(r.param("DTname"))) return Reply.fail(1, "请输入单体名称");
                JsonObject m = st.find("monomers", "ID", mid);
                if (m == null) {
                    m = new JsonObject();
                    m.addProperty("ID", mid);
                    m.addProperty("ProjectID", id);
                    m.addProperty("BuildDate", now());
                    m.addProperty("MyVersion", 1);
                    st.insert("monomers", m);
                }
                m.addProperty("UnitProjectName", r.param("DTname"));
            }
        }
        return Reply.ok(id);
    }

    /** DelProject: removes a project (with its monomers and members) or a monomer. */
    private static Reply deleteProject(Store st, Request r) {
        String id = r.param("ID");
        if (isBlank(id)) return Reply.fail(1, "缺少工程ID");
        synchronized (st) {
            int n = st.remove("projects", "ID", id);
            if (n > 0) {
                st.remove("monomers", "ProjectID", id);
                st.remove("projectUsers", "ProjectID", id);
            }
            n += st.remove("monomers", "ID", id);
            if (n == 0) return Reply.fail(1, "工程不存在");
        }
        return Reply.ok("");
    }

    /**
     * UploadProject: {"project": {projectID, projectName, projectState, structureType, userID, myVersion,
     * unitProjectList: [{monomerID, monomerName, projectID, myVersion}]}} (keys in any case).
     */
    private static Reply uploadProject(Store st, Request r) {
        JsonObject pj;
        try {
            JsonElement e = JsonParser.parseString(r.param("project", ""));
            pj = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException bad) {
            pj = null;
        }
        if (pj == null) return Reply.fail(1, "工程数据错误");
        String id = field(pj, "projectID");
        String userId = field(pj, "userID");
        if (isBlank(id) || isBlank(field(pj, "projectName"))) return Reply.fail(1, "工程数据错误");
        synchronized (st) {
            JsonObject p = st.find("projects", "ID", id);
            if (p == null) {
                p = new JsonObject();
                p.addProperty("ID", id);
                p.addProperty("BuildDate", now());
                st.insert("projects", p);
            }
            p.addProperty("ProjectName", field(pj, "projectName"));
            if (!isBlank(field(pj, "projectState"))) p.addProperty("ProjectState", field(pj, "projectState"));
            if (!isBlank(field(pj, "myVersion"))) p.addProperty("MyVersion", field(pj, "myVersion"));
            String structure = field(pj, "structureType");
            if (!isBlank(structure)) {
                p.addProperty("StructureType", "3".equals(structure) ? "轨道交通" : "2".equals(structure) ? "市政工程" : "房屋建筑");
            }
            if (!isBlank(userId) && userById(st, userId) != null && !isMember(st, id, userId)) addMember(st, id, userId);
            JsonElement units = fieldElement(pj, "unitProjectList");
            if (units != null && units.isJsonArray()) {
                for (JsonElement ue : units.getAsJsonArray()) {
                    if (!ue.isJsonObject()) continue;
                    JsonObject u = ue.getAsJsonObject();
                    String mid = field(u, "monomerID");
                    if (isBlank(mid)) continue;
                    JsonObject m = st.find("monomers", "ID", mid);
                    if (m == null) {
                        m = new JsonObject();
                        m.addProperty("ID", mid);
                        m.addProperty("BuildDate", now());
                        st.insert("monomers", m);
                    }
                    m.addProperty("ProjectID", isBlank(field(u, "projectID")) ? id : field(u, "projectID"));
                    m.addProperty("UnitProjectName", field(u, "monomerName"));
                    if (!isBlank(field(u, "myVersion"))) m.addProperty("MyVersion", field(u, "myVersion"));
                }
            }
        }
        return Reply.ok(id);
    }

    // =====================================================================================
    // people

    /** GetOwnerManListTest {projectID: one id or "a,b,c"}: departments and users of those projects. */
    private static Reply pushMen(Store st, Request r) {
        String ids = r.param("projectID");
        if (isBlank(ids)) return Reply.fail(1, "缺少工程ID");
        JsonArray deps = new JsonArray();
        JsonArray men = new JsonArray();
        for (String pid : ids.split(",")) {
            pid = pid.trim();
            if (pid.isEmpty()) continue;
            for (JsonObject d : st.where("departments", "ProjectID", pid)) deps.add(d);
            for (JsonObject m : st.where("projectUsers", "ProjectID", pid)) {
                JsonObject u = userById(st, str(m, "UserID"));
                if (u == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("UserID", str(u, "ID"));
                o.addProperty("UserName", str(u, "RealName"));
                o.addProperty("DepID", str(m, "DepID"));
                o.addProperty("ProjectID", pid);
                men.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("DepList", deps);
        o.add("UserList", men);
        return Reply.ok(o);
    }

    /** getInterviewInfo {projectId, type}: type 2 the supervising department's people, 1 the enterprise's. */
    private static Reply interviewInfo(Store st, Request r) {
        String projectId = r.param("projectId");
        String type = r.param("type");
        if (isBlank(projectId) || isBlank(type)) return Reply.fail(1, "缺少参数");
        JsonArray out = new JsonArray();
        for (JsonObject row : st.where("interviewInfo", "ProjectID", projectId)) {
            if (type.equals(str(row, "type"))) out.add(row);
        }
        return Reply.ok(out);
    }

    /** getSendStaffInfo {projectId, userId}: the project's other members, as {id, name, projectId}. */
    private static Reply sendStaff(Store st, Request r) {
        String projectId = r.param("projectId");
        String userId = r.param("userId");
        if (isBlank(projectId) || isBlank(userId)) return Reply.fail(1, "缺少参数");
        JsonArray out = new JsonArray();
        for (JsonObject m : st.where("projectUsers", "ProjectID", projectId)) {
            if (str(m, "UserID").equalsIgnoreCase(userId)) continue;
            JsonObject u = userById(st, str(m, "UserID"));
            if (u == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", str(u, "ID"));
            o.addProperty("name", str(u, "RealName"));
            o.addProperty("projectId", projectId);
            out.add(o);
        }
        return Reply.ok(out);
    }

    // =====================================================================================
    // home, updates, database packs

    /** getHomeData {projectId}: banners (general and the project's) and the most read standards. */
    private static Reply homeData(StubServer s, Request r) {
        Store st = s.store();
        String projectId = r.param("projectId", "");
        JsonArray banners = new JsonArray();
        for (JsonObject b : st.all("banners")) {
            String pid = str(b, "projectId");
            if (pid.isEmpty() || pid.equalsIgnoreCase(projectId)) banners.add(banner(s, r, b));
        }
        List<JsonObject> standards = st.all("standards");
        standards.sort((a, b) -> Integer.compare(num(b, "readCount"), num(a, "readCount")));
        JsonArray records = new JsonArray();
        for (JsonObject sd : standards) {
            if (records.size() == 3) break;
            JsonObject o = new JsonObject();
            o.addProperty("recordId", str(sd, "id"));
            o.addProperty("recordName", str(sd, "name"));
            o.addProperty("standardLevel", str(sd, "serialnumber"));
            o.addProperty("standardLevelName", str(sd, "levelname"));
            o.addProperty("num", String.valueOf(num(sd, "readCount")));
            o.addProperty("headImg", s.absolute(r, str(sd, "headImg")));
            records.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("bannerArray", banners);
        o.add("recordList", records);
        return Reply.ok(o);
    }

    private static JsonObject banner(StubServer s, Request r, JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("Url", s.absolute(r, str(b, "Url")));
        o.addProperty("title", str(b, "title"));
        o.addProperty("webUrl", s.absolute(r, "/appview/page?table=banners&id=" + str(b, "ID")));
        return o;
    }

    /** Update {Type: 1 app, 2 database; SSXT}: the newest version the server holds for it. */
    private static Reply update(StubServer s, Request r) {
        String type = r.param("Type");
        String ssxt = r.param("SSXT");
        if (isBlank(type) || isBlank(ssxt)) return Reply.fail(1, "缺少参数");
        JsonObject best = null;
        for (JsonObject v : s.store().where("appVersions", "SSXT", ssxt)) {
            if (!type.equals(str(v, "Type"))) continue;
            if (best == null || compareVersions(str(v, "Virsion"), str(best, "Virsion")) > 0) best = v;
        }
        if (best == null) return Reply.fail(1, "没有版本信息");
        JsonObject o = best.deepCopy();
        o.addProperty("Path", s.absolute(r, str(best, "Path")));
        if ("2".equals(type) && str(best, "Path").startsWith("/files/db/")) {
            byte[] zip = dbZip(s, str(best, "Path").substring("/files/db/".length()));
            if (zip != null) o.addProperty("Size", zip.length);
        }
        return Reply.ok(o);
    }

    /** "1.10" > "1.9": numeric parts compared one by one, then text. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("[.\\-_]");
        String[] y = b.split("[.\\-_]");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            if (p.matches("\\d+") && q.matches("\\d+")) {
                c = Long.compare(Long.parseLong(p), Long.parseLong(q));
            } else {
                c = p.compareTo(q);
            }
            if (c != 0) return c;
        }
        return 0;
    }

    /**
     * Update_ZH {Type 2, SSXT "2,4,6-383"}: one entry per database pack the server holds, each with
     * the URL of a zip of that database (table dbPacks: SSXT, file).
     */
    private static Reply dbPacks(StubServer s, Request r) {
        String ssxt = r.param("SSXT");
        if (isBlank(ssxt)) return Reply.fail(1, "缺少数据库编号");
        JsonArray out = new JsonArray();
        for (String n : ssxt.split(",")) {
            n = n.trim();
            if (n.isEmpty()) continue;
            for (JsonObject pack : s.store().where("dbPacks", "SSXT", n)) {
                String file = str(pack, "file");
                String zipName = file.replaceAll("\\.db$", "") + ".zip";
                byte[] zip = dbZip(s, zipName);
                if (zip == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("ID", n);
                o.addProperty("Type", "2");
                o.addProperty("SSXT", n);
                o.addProperty("Virsion", str(pack, "Virsion"));
                o.addProperty("Descrip", file);
                o.addProperty("Size", zip.length);
                o.addProperty("Path", s.absolute(r, "/files/db/" + zipName));
                out.add(o);
            }
        }
        return Reply.ok(out);
    }

    /** files/* and Images/*: uploaded and seeded files (table files: path, contentType, base64), and database zips. */
    private static Reply file(StubServer s, Request r) {
        String path = r.path().replaceAll("/{2,}", "/");
        if (path.toLowerCase(Locale.ROOT).startsWith("/files/db/")) {
            byte[] zip = dbZip(s, path.substring("/files/db/".length()));
            return zip == null ? Reply.status(404, "no such pack") : Reply.raw("application/zip", zip);
        }
        JsonObject f = s.store().find("files", "path", path);
        if (f == null) return Reply.status(404, "no such file");
        return Reply.raw(str(f, "contentType"), Base64.getMimeDecoder().decode(str(f, "base64")));
    }

    static void putFile(Store st, String path, String contentType, byte[] data) {
        JsonObject f = new JsonObject();
        f.addProperty("path", path);
        f.addProperty("contentType", contentType);
        f.addProperty("base64", Base64.getEncoder().encodeToString(data));
        st.insert("files", f);
    }

    /**
     * A zip of system databases as the app unpacks them: "<name>.zip" holds <name>.db at its root
     * (offline packs); "xmxt.zip" holds every database under xmxt/ (the database update). The
     * databases are the ones the build makes for the assets (target/assets/db).
     */
    static byte[] dbZip(StubServer s, String zipName) {
        if (zipName.contains("/") || zipName.contains("..") || !zipName.endsWith(".zip")) return null;
        return ZIPS.computeIfAbsent(zipName, z -> {
            try {
                Map<String, Path> dbs = new LinkedHashMap<>();
                if (z.equals("xmxt.zip")) {
                    Path dir = assetDbDir(s);
                    if (dir == null) return null;
                    try (java.util.stream.Stream<Path> list = Files.list(dir)) {
                        list.filter(p -> p.toString().endsWith(".db")).sorted()
                                .forEach(p -> dbs.put("xmxt/" + p.getFileName(), p));
                    }
                } else {
                    Path db = assetDb(s, z.substring(0, z.length() - 4) + ".db");
                    if (db == null) return null;
                    dbs.put(db.getFileName().toString(), db);
                }
                if (dbs.isEmpty()) return null;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    for (Map.Entry<String, Path> e : dbs.entrySet()) {
                        zip.putNextEntry(new ZipEntry(e.getKey()));
                        zip.write(Files.readAllBytes(e.getValue()));
                        zip.closeEntry();
                    }
                }
                return bytes.toByteArray();
            } catch (java.io.IOException e) {
                return null;
            }
        });
    }

    private static Path assetDbDir(StubServer s) {
        Path root = s.projectDir();
        if (root == null) return null;
        for (String d : new String[]{"target/assets/db", "src/main/assets/db"}) {
            if (Files.isDirectory(root.resolve(d))) return root.resolve(d);
        }
        return null;
    }

    private static Path assetDb(StubServer s, String name) {
        Path root = s.projectDir();
        if (root == null) return null;
        for (String d : new String[]{"target/assets/db/", "target/assets/", "src/main/assets/db/"}) {
            Path p = root.resolve(d + name);
            if (Files.isRegularFile(p)) return p;
        }
        return null;
    }

    // =====================================================================================
    // knowledge

    /**
     * The standards lists: getNewStandardList answers {code: 1, data} and standardList {Code: 0, Data}.
     * Filters: standard_level, area_id, project_type, searchKey (name or number); paged by
     * pageIndex (from 1) and pageSize.
     */
    private static Reply standardList(Store st, Request r, int okCode, String dataKey) {
        String level = r.param("standard_level", "");
        String area = r.param("area_id", "");
        String type = r.param("project_type", "");
        String key = r.param("searchKey", "").trim();
        int page = Math.max(1, toInt(r.param("pageIndex"), 1));
        int size = Math.max(1, toInt(r.param("pageSize"), 10));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject sd : st.all("standards")) {
            if (!level.isEmpty() && !"0".equals(level) && !level.equals(str(sd, "standard_level"))) continue;
            if (!area.isEmpty() && !"0".equals(area) && !"-1".equals(area) && !area.equals(str(sd, "area_id"))) continue;
            if (!type.isEmpty() && !"0".equals(type) && !type.equals(str(sd, "project_type"))) continue;
            if (!key.isEmpty() && !str(sd, "name").contains(key) && !str(sd, "serialnumber").contains(key)) continue;
            hits.add(sd);
        }
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            JsonObject o = hits.get(i).deepCopy();
            o.addProperty("level", str(o, "standard_level"));
            out.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty(okCode == 1 ? "code" : "Code", okCode);
        reply.addProperty(okCode == 1 ? "msg" : "Msg", "success");
        reply.add(dataKey, out);
        return Reply.json(reply);
    }

    /** The standards service's own envelope: {code: 1, msg, ...fields}; errors carry another code. */
    private static Reply standardsReply(JsonObject fields) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "success");
        for (Map.Entry<String, JsonElement> e : fields.entrySet()) o.add(e.getKey(), e.getValue());
        return Reply.json(o);
    }

    private static Reply standardsFail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", msg);
        return Reply.json(o);
    }

    /** getCatalog {standardId}: {code 1, catalogs: [{id, name, serialnumber, ordered}]} (chapter headings). */
    private static Reply catalog(Store st, Request r) {
        String sid = r.param("standardId");
        if (isBlank(sid)) return standardsFail("缺少标准ID");
        if (st.find("standards", "id", sid) == null) return standardsFail("标准不存在");
        JsonArray out = new JsonArray();
        for (JsonObject c : sortedChapters(st, sid)) {
            if (num(c, "chapterType") != 1) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", str(c, "id"));
            o.addProperty("name", (str(c, "serialnumber") + " " + str(c, "name")).trim());
            o.addProperty("serialnumber", str(c, "serialnumber"));
            o.addProperty("ordered", num(c, "ordered"));
            out.add(o);
        }
        JsonObject f = new JsonObject();
        f.add("catalogs", out);
        return standardsReply(f);
    }

    /**
     * GetPullChapters {standardId, chapterId, isPullDown, isForced, isCatalog, count}: up to count
     * chapters in order. No chapterId starts at the first; isPullDown 2 continues after chapterId,
     * otherwise the page starts at chapterId; isForced 1 keeps the mandatory clauses only.
     */
    private static Reply chapters(Store st, Request r) {
        String sid = r.param("standardId");
        if (isBlank(sid)) return standardsFail("缺少标准ID");
        if (st.find("standards", "id", sid) == null) return standardsFail("标准不存在");
        String chapterId = r.param("chapterId", "");
        boolean after = "2".equals(r.param("isPullDown"));
        boolean forced = "1".equals(r.param("isForced"));
        int count = Math.max(1, toInt(r.param("count"), 20));
        List<JsonObject> all = sortedChapters(st, sid);
        int start = 0;
        if (!chapterId.isEmpty()) {
            start = all.size();
            for (int i = 0; i < all.size(); i++) {
                if (str(all.get(i), "id").equalsIgnoreCase(chapterId)) {
                    start = after ? i + 1 : i;
                    break;
                }
            }
        }
        JsonArray out = new JsonArray();
        for (int i = start; i < all.size() && out.size() < count; i++) {
            JsonObject c = all.get(i);
            if (forced && num(c, "isforced") != 1) continue;
            JsonObject o = c.deepCopy();
            o.addProperty("isFirst", i == 0 ? 1 : 0);
            o.addProperty("isLast", i == all.size() - 1 ? 1 : 0);
            out.add(o);
        }
        JsonObject f = new JsonObject();
        f.addProperty("maxOrdered", all.isEmpty() ? 0 : num(all.get(all.size() - 1), "ordered"));
        f.addProperty("minOrdered", all.isEmpty() ? 0 : num(all.get(0), "ordered"));
        f.addProperty("isBuy", 1);
        f.add("chapters", out);
        return standardsReply(f);
    }

    private static List<JsonObject> sortedChapters(Store st, String standardId) {
        List<JsonObject> all = st.where("standardChapters", "standardId", standardId);
        all.sort((a, b) -> Integer.compare(num(a, "ordered"), num(b, "ordered")));
        return all;
    }

    /** getChapterContent {chapterId}: {code 1, ContentUrl, CaptionUrl}, pages of the chapter's text. */
    private static Reply chapterContent(StubServer s, Request r) {
        String id = r.param("chapterId");
        if (isBlank(id)) return standardsFail("缺少条文ID");
        JsonObject c = s.store().find("standardChapters", "id", id);
        if (c == null) return standardsFail("条文不存在");
        JsonObject f = new JsonObject();
        f.addProperty("ContentUrl", s.absolute(r, "/appview/page?table=standardChapters&id=" + str(c, "id")));
        f.addProperty("CaptionUrl", s.absolute(r, "/appview/page?table=standardChapters&field=caption&id=" + str(c, "id")));
        return standardsReply(f);
    }

    /** getstandInfo {StandardName, StandardNumber}: the standard with that name and number. */
    private static Reply standInfo(Store st, Request r) {
        String name = r.param("StandardName", "");
        String number = r.param("StandardNumber", "");
        for (JsonObject sd : st.all("standards")) {
            if (str(sd, "name").equals(name) && (number.isEmpty() || str(sd, "serialnumber").equals(number))) {
                JsonObject f = new JsonObject();
                f.add("data", sd);
                return standardsReply(f);
            }
        }
        return standardsFail("标准不存在");
    }

    /** sampleRecordList {userId, projectId, type}: [{recordTitle, subArray: [{recordName, recordUrl}]}]. */
    private static Reply sampleRecords(StubServer s, Request r) {
        String type = r.param("type");
        if (isBlank(type)) return Reply.fail(1, "缺少类型");
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject row : s.store().where("sampleRecords", "type", type)) {
            JsonObject sub = new JsonObject();
            sub.addProperty("recordName", str(row, "recordName"));
            sub.addProperty("recordUrl", s.absolute(r, "/appview/page?table=sampleRecords&id=" + str(row, "ID")));
            groups.computeIfAbsent(str(row, "recordTitle"), k -> new JsonArray()).add(sub);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("recordTitle", e.getKey());
            g.add("subArray", e.getValue());
            out.add(g);
        }
        return Reply.ok(out);
    }

    // =====================================================================================
    // statistics

    /**
     * safetyAndTechnicalDataList {userId, type (1 technical data, 2 safety data), projectId, monmerId,
     * startTime, endTime, progressType (2 weeks, 4 months)}: counts of the project's documents
     * (table informations) in circulation and completed, by monomer, by category and by period.
     */
    private static Reply statistics(Store st, Request r) {
        String projectId = r.param("projectId");
        String type = r.param("type");
        if (isBlank(projectId) || isBlank(type)) return Reply.fail(1, "缺少参数");
        if (st.find("projects", "ID", projectId) == null) return Reply.fail(1, "工程不存在");
        String monomer = r.param("monmerId", "");
        boolean monthly = "4".equals(r.param("progressType"));
        Date from = parseDay(r.param("startTime"));
        Date to = parseDay(r.param("endTime"));
        if (from != null && to != null && from.after(to)) return Reply.fail(1, "开始时间不能晚于结束时间");

        List<JsonObject> docs = new ArrayList<>();
        for (JsonObject d : st.where("informations", "projectId", projectId)) {
            if (!type.equals(str(d, "type"))) continue;
            Date t = parseDay(str(d, "createTime"));
            if (t == null || (from != null && t.before(from)) || (to != null && t.after(to))) continue;
            docs.add(d);
        }
        List<JsonObject> monomers = st.where("monomers", "ProjectID", projectId);
        JsonArray data = new JsonArray();
        if ("1".equals(type)) {
            Map<String, int[]> byMonomer = new LinkedHashMap<>();
            for (JsonObject m : monomers) byMonomer.put(str(m, "ID").toUpperCase(Locale.ROOT), new int[2]);
            Map<String, int[]> byCategory = new LinkedHashMap<>();
            for (JsonObject d : docs) {
                int[] c = byMonomer.get(str(d, "monomerId").toUpperCase(Locale.ROOT));
                if (c != null) c[completed(d) ? 1 : 0]++;
                if (!monomer.isEmpty() && !str(d, "monomerId").equalsIgnoreCase(monomer)) continue;
                byCategory.computeIfAbsent(str(d, "category"), k -> new int[2])[completed(d) ? 1 : 0]++;
            }
            List<String> names = new ArrayList<>();
            for (JsonObject m : monomers) names.add(str(m, "UnitProjectName"));
            data.add(series("单体资料统计", names, new ArrayList<>(byMonomer.values())));
            data.add(series("资料类别统计", new ArrayList<>(byCategory.keySet()), new ArrayList<>(byCategory.values())));
        }
        List<JsonObject> progress = new ArrayList<>();
        for (JsonObject d : docs) {
            if (monomer.isEmpty() || str(d, "monomerId").equalsIgnoreCase(monomer)) progress.add(d);
        }
        data.add(progressSeries(progress, from, to, monthly));

        JsonArray monmers = new JsonArray();
        for (JsonObject m : monomers) {
            JsonObject o = new JsonObject();
            o.addProperty("monmerId", str(m, "ID"));
            o.addProperty("monmerName", str(m, "UnitProjectName"));
            monmers.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("dataList", data);
        o.add("monmerArray", monmers);
        return Reply.ok(o);
    }

    private static boolean completed(JsonObject doc) {
        return num(doc, "status") == 2;
    }

    private static JsonObject series(String name, List<String> x, List<int[]> counts) {
        JsonObject o = new JsonObject();
        o.addProperty("statisticalName", name);
        JsonArray xs = new JsonArray();
        JsonArray in = new JsonArray();
        JsonArray done = new JsonArray();
        for (int i = 0; i < x.size(); i++) {
            xs.add(x.get(i));
            in.add(counts.get(i)[0]);
            done.add(counts.get(i)[1]);
        }
        o.add("circulationArrayX", xs);
        o.add("inCirculationArray", in);
        o.add("circulationCompletedArray", done);
        return o;
    }

    /** Documents per week (labelled by the Monday, "MM-dd") or month ("yyyy-MM") from start to end. */
    private static JsonObject progressSeries(List<JsonObject> docs, Date from, Date to, boolean monthly) {
        Date first = from;
        Date last = to;
        for (JsonObject d : docs) {
            Date t = parseDay(str(d, "createTime"));
            if (from == null && (first == null || t.before(first))) first = t;
            if (to == null && (last == null || t.after(last))) last = t;
        }
        Map<String, int[]> periods = new LinkedHashMap<>();
        if (first != null && last != null) {
            Calendar c = periodStart(first, monthly);
            for (int guard = 0; !c.getTime().after(last) && guard < 600; guard++) {
                periods.put(label(c.getTime(), monthly), new int[2]);
                c.add(monthly ? Calendar.MONTH : Calendar.WEEK_OF_YEAR, 1);
            }
        }
        for (JsonObject d : docs) {
            int[] n = periods.get(label(periodStart(parseDay(str(d, "createTime")), monthly).getTime(), monthly));
            if (n != null) n[completed(d) ? 1 : 0]++;
        }
        return series("资料进度统计", new ArrayList<>(periods.keySet()), new ArrayList<>(periods.values()));
    }

    private static Calendar periodStart(Date d, boolean monthly) {
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.setTime(d);
        if (monthly) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            c.add(Calendar.DAY_OF_MONTH, -back);
        }
        return c;
    }

    private static String label(Date d, boolean monthly) {
        return new SimpleDateFormat(monthly ? "yyyy-MM" : "MM-dd", Locale.ROOT).format(d);
    }

    /** "2024-03-05", "2024-03-05 10:00:00", "2024/3/5" or "2024年03月05日"; null when blank or unreadable. */
    static Date parseDay(String s) {
        if (isBlank(s)) return null;
        String t = s.trim().replace('/', '-').replace("年", "-").replace("月", "-").replace("日", "");
        if (t.length() > 10 && t.charAt(4) == '-') t = t.substring(0, t.indexOf(' ') > 0 ? t.indexOf(' ') : 10);
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d", Locale.ROOT);
            f.setLenient(false);
            return f.parse(t);
        } catch (ParseException bad) {
            return null;
        }
    }

    // =====================================================================================
    // messages and feedback

    /** notice {ID: project, userId, searchKey, pageIndex, pageSize}: [{name, date, url}], newest first. */
    private static Reply notices(StubServer s, Request r) {
        String projectId = r.param("ID");
        if (isBlank(projectId)) return Reply.fail(1, "请先选择工程");
        String key = r.param("searchKey", "").trim();
        if ("null".equals(key)) key = "";
        int page = Math.max(1, toInt(r.param("pageIndex"), 1));
        int size = Math.max(1, toInt(r.param("pageSize"), 10));
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject n : s.store().where("notices", "projectId", projectId)) {
            if (key.isEmpty() || str(n, "name").contains(key)) hits.add(n);
        }
        hits.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            JsonObject n = hits.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("id", str(n, "ID"));
            o.addProperty("name", str(n, "name"));
            o.addProperty("date", str(n, "date"));
            o.addProperty("url", s.absolute(r, "/appview/page?table=notices&id=" + str(n, "ID")));
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** UploadCorrective {listMsg: JSON array of rectification records with ID and CheckID}. */
    private static Reply uploadCorrective(Store st, Request r) {
        JsonArray list;
        try {
            JsonElement e = JsonParser.parseString(r.param("listMsg", ""));
            list = e.isJsonArray() ? e.getAsJsonArray() : null;
        } catch (RuntimeException bad) {
            list = null;
        }
        if (list == null || list.size() == 0) return Reply.fail(1, "整改记录为空");
        for (JsonElement e : list) {
            if (!e.isJsonObject() || isBlank(str(e.getAsJsonObject(), "ID"))) return Reply.fail(1, "整改记录缺少ID");
        }
        synchronized (st) {
            for (JsonElement e : list) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                st.remove("correctives", "ID", str(row, "ID"));
                row.addProperty("uploadTime", now());
                st.insert("correctives", row);
            }
        }
        return Reply.ok("");
    }

    /** UploadPhoto {ID, CheckID (an uploaded rectification record or a pushed check), PhotoData (base64)}. */
    private static Reply uploadCorrectivePhoto(Store st, Request r) {
        String id = r.param("ID");
        String recordId = r.param("CheckID");
        String data = r.param("PhotoData");
        if (isBlank(id) || isBlank(recordId) || isBlank(data)) return Reply.fail(1, "缺少参数");
        if (st.find("correctives", "ID", recordId) == null && st.find("aqjcPushChecks", "CheckID", recordId) == null) return Reply.fail(1, "记录不存在");
        try {
            Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException bad) {
            return Reply.fail(1, "照片数据错误");
        }
        synchronized (st) {
            st.remove("correctivePhotos", "ID", id);
            JsonObject row = new JsonObject();
            row.addProperty("ID", id);
            row.addProperty("CheckID", recordId);
            row.addProperty("PhotoData", data);
            st.insert("correctivePhotos", row);
        }
        return Reply.ok("");
    }

    /** CollectReviews {UserID, Reviews, Kind, Pics (base64 photos joined by ";")}. */
    private static Reply collectReviews(Store st, Request r) {
        if (isBlank(r.param("Reviews"))) return Reply.fail(1, "请填写问题和意见");
        JsonObject row = new JsonObject();
        row.addProperty("ID", st.newId());
        row.addProperty("UserID", r.param("UserID", ""));
        row.addProperty("Reviews", r.param("Reviews"));
        row.addProperty("Kind", r.param("Kind", ""));
        JsonArray pics = new JsonArray();
        for (String p : r.param("Pics", "").split(";")) if (!p.trim().isEmpty()) pics.add(p.trim());
        row.add("Pics", pics);
        row.addProperty("CreateTime", now());
        st.insert("feedbacks", row);
        return Reply.ok("");
    }

    // =====================================================================================
    // data approval and warnings

    /**
     * informationApprovedDetail {userid, approvedId}. An information row holds its workflow steps
     * ({title, approvedRoleName}), the step reached (step), the approver of each reached step
     * (approvers: user ids) and what each did (results: {status 1 pass / -1 reject, opinion});
     * status -1 rejected, 0 waiting, 1 in approval, 2 passed.
     */
    private static Reply approvalDetail(StubServer s, Request r) {
        Store st = s.store();
        JsonObject d = st.find("informations", "approvedId", r.param("approvedId"));
        if (isBlank(r.param("approvedId")) || d == null) return Reply.fail(1, "资料不存在");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"approvedId", "dataName", "templateName", "templateNum", "monomerName",
                "createTime", "createUser", "upLevel"}) {
            o.addProperty(k, str(d, k));
        }
        o.addProperty("status", num(d, "status"));
        o.addProperty("operation", canApprove(d, r.param("userid")) ? 1 : 0);
        o.addProperty("webUrl", s.absolute(r, "/appview/page?table=informations&id=" + str(d, "approvedId")));
        JsonArray process = process(st, d);
        o.addProperty("isLast", num(d, "step") >= process.size() - 1 ? 1 : 0);
        o.add("approvalProcess", process);
        return Reply.ok(o);
    }

    private static boolean canApprove(JsonObject d, String userId) {
        int status = num(d, "status");
        return (status == 0 || status == 1) && !isBlank(userId) && userId.equalsIgnoreCase(currentApprover(d));
    }

    private static String currentApprover(JsonObject d) {
        JsonArray approvers = arr(d, "approvers");
        int step = num(d, "step");
        return step < approvers.size() ? approvers.get(step).getAsString() : "";
    }

    /** Every workflow step: the reached ones carry their approver's name, opinion and result. */
    private static JsonArray process(Store st, JsonObject d) {
        JsonArray steps = arr(d, "steps");
        JsonArray approvers = arr(d, "approvers");
        JsonArray results = arr(d, "results");
        JsonArray out = new JsonArray();
        for (int i = 0; i < steps.size(); i++) {
            JsonObject step = steps.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("title", str(step, "title"));
            o.addProperty("approvedRoleName", str(step, "approvedRoleName"));
            JsonObject u = i < approvers.size() ? userById(st, approvers.get(i).getAsString()) : null;
            o.addProperty("approvedUserName", u == null ? "" : str(u, "RealName"));
            JsonObject res = i < results.size() && results.get(i).isJsonObject() ? results.get(i).getAsJsonObject() : null;
            o.addProperty("approvalopinions", res == null ? "" : str(res, "opinion"));
            o.addProperty("approvedStatus", res == null ? 0 : num(res, "status"));
            out.add(o);
        }
        return out;
    }

    /**
     * informationApprovedOrReject {userid, approvedType ("1" reject, "2" pass), approvedId, opinionDes,
     * approvedUserId (the next approver), material (JSON [{stream, extendName}], the signature)}.
     */
    private static Reply approveOrReject(Store st, Request r) {
        String userId = r.param("userid");
        String type = r.param("approvedType");
        String next = r.param("approvedUserId", "");
        synchronized (st) {
            JsonObject d = st.find("informations", "approvedId", r.param("approvedId"));
            if (isBlank(r.param("approvedId")) || d == null) return Reply.fail(1, "资料不存在");
            if (!"1".equals(type) && !"2".equals(type)) return Reply.fail(1, "审批类型错误");
            if (!canApprove(d, userId)) return Reply.fail(1, "您不是当前审批人");
            JsonArray steps = arr(d, "steps");
            int step = num(d, "step");
            boolean lastStep = step >= steps.size() - 1;
            if ("1".equals(type) && isBlank(r.param("opinionDes"))) return Reply.fail(1, "请填写驳回意见");
            JsonArray material = new JsonArray();
            if ("2".equals(type)) {
                try {
                    JsonElement m = JsonParser.parseString(r.param("material", ""));
                    if (m.isJsonArray()) material = m.getAsJsonArray();
                } catch (RuntimeException bad) {
                    return Reply.fail(1, "签名数据错误");
                }
                if (material.size() == 0) return Reply.fail(1, "请签名");
                if (!lastStep && isBlank(next)) return Reply.fail(1, "请选择下一审批人");
                if (!isBlank(next) && (userById(st, next) == null || !isMember(st, str(d, "projectId"), next))) {
                    return Reply.fail(1, "下一审批人不存在");
                }
            }
            JsonArray results = arr(d, "results");
            while (results.size() <= step) results.add(new JsonObject());
            JsonObject res = new JsonObject();
            res.addProperty("status", "1".equals(type) ? -1 : 1);
            res.addProperty("opinion", r.param("opinionDes", ""));
            res.addProperty("time", now());
            res.add("material", material);
            results.set(step, res);
            d.add("results", results);
            if ("1".equals(type)) {
                d.addProperty("status", -1);
            } else if (isBlank(next)) {
                d.addProperty("status", 2);
            } else {
                if (lastStep) {
                    JsonObject extra = new JsonObject();
                    extra.addProperty("title", "审批");
                    extra.addProperty("approvedRoleName", str(userById(st, next), "userRole"));
                    steps.add(extra);
                    d.add("steps", steps);
                }
                JsonArray approvers = arr(d, "approvers");
                while (approvers.size() <= step + 1) approvers.add("");
                approvers.set(step + 1, new com.google.gson.JsonPrimitive(next));
                d.add("approvers", approvers);
                d.addProperty("step", step + 1);
                d.addProperty("status", 1);
            }
            JsonObject w = st.find("warnings", "approvedId", str(d, "approvedId"));
            if (w != null && "2".equals(type)) w.addProperty("rectified", 1);
        }
        return Reply.ok("");
    }

    /** getearlyWarningPersonList {userid, approvedId, projectid}: the project's other members [{name, userId}]. */
    private static Reply approvers(Store st, Request r) {
        String projectId = r.param("projectid");
        JsonObject d = st.find("informations", "approvedId", r.param("approvedId"));
        if (isBlank(projectId) && d != null) projectId = str(d, "projectId");
        if (isBlank(projectId)) return Reply.fail(1, "缺少工程ID");
        JsonArray out = new JsonArray();
        for (JsonObject m : st.where("projectUsers", "ProjectID", projectId)) {
            if (str(m, "UserID").equalsIgnoreCase(r.param("userid", ""))) continue;
            JsonObject u = userById(st, str(m, "UserID"));
            if (u == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("name", str(u, "RealName"));
            o.addProperty("userId", str(u, "ID"));
            out.add(o);
        }
        return Reply.ok(out);
    }

    /**
     * earlyWarningRectifiedDetail {userid, rectifiedId}: the warning with its document; operation 0
     * when this user is to rectify it now, 1 when it can only be viewed.
     */
    private static Reply warningDetail(StubServer s, Request r) {
        Store st = s.store();
        JsonObject w = st.find("warnings", "rectifiedId", r.param("rectifiedId"));
        if (isBlank(r.param("rectifiedId")) || w == null) return Reply.fail(1, "预警不存在");
        JsonObject d = st.find("informations", "approvedId", str(w, "approvedId"));
        JsonObject o = new JsonObject();
        o.addProperty("rectifiedId", str(w, "rectifiedId"));
        o.addProperty("approvedId", str(w, "approvedId"));
        o.addProperty("earlyWarningType", str(w, "earlyWarningType"));
        o.addProperty("riskLeve", str(w, "riskLeve"));
        o.addProperty("date", str(w, "date"));
        for (String k : new String[]{"dataName", "templateName", "templateNum", "monomerName"}) {
            o.addProperty(k, d == null ? "" : str(d, k));
        }
        o.addProperty("webUrl", s.absolute(r, "/appview/page?table=warnings&id=" + str(w, "rectifiedId")));
        o.addProperty("operation", d != null && canApprove(d, r.param("userid")) ? 0 : 1);
        return Reply.ok(o);
    }

    // =====================================================================================
    // pages

    /** The service agreement of an app, or the share page (table agreements: partype, title, content). */
    private static Reply agreementPage(Store st, Request r) {
        JsonObject a = st.find("agreements", "partype", r.param("partype", "share"));
        if (a == null) return Reply.status(404, "no such agreement");
        return html(str(a, "title"), str(a, "content"));
    }

    /** A row of a table as a page: /appview/page?table=notices&id=... (field: the text shown). */
    private static Reply contentPage(Store st, Request r) {
        String table = r.param("table", "");
        String id = r.param("id", "");
        String[][] keys = {{"banners", "ID", "title", "content"}, {"notices", "ID", "name", "content"},
                {"sampleRecords", "ID", "recordName", "content"}, {"standardChapters", "id", "name", "content"},
                {"informations", "approvedId", "dataName", "content"}, {"warnings", "rectifiedId", "earlyWarningType", "content"}};
        for (String[] k : keys) {
            if (!k[0].equalsIgnoreCase(table)) continue;
            JsonObject row = st.find(k[0], k[1], id);
            if (row == null) break;
            String field = r.param("field", k[3]);
            String title = k[0].equals("standardChapters") ? (str(row, "serialnumber") + " " + str(row, k[2])).trim() : str(row, k[2]);
            return html(title, str(row, field));
        }
        return Reply.status(404, "no such page");
    }

    /** The project's BIM page: a plain stand-in for the model viewer, listing the project's monomers. */
    private static Reply bimPage(Store st, Request r) {
        String projectId = r.param("ProjectID", r.param("projectId", ""));
        JsonObject p = st.find("projects", "ID", projectId);
        if (p == null) return Reply.status(404, "no such project");
        StringBuilder body = new StringBuilder("<ul>");
        for (JsonObject m : st.where("monomers", "ProjectID", projectId)) {
            body.append("<li id=\"").append(esc(str(m, "ID"))).append("\">").append(esc(str(m, "UnitProjectName"))).append("</li>");
        }
        body.append("</ul>");
        return html("BIM " + str(p, "ProjectName"), body.toString());
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>"
                + "<body><h3>" + esc(title) + "</h3>" + (body.startsWith("<") ? body : "<p>" + esc(body) + "</p>") + "</body></html>";
        return Reply.raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // =====================================================================================
    // helpers

    static JsonObject userByAccount(Store st, String account) {
        if (isBlank(account)) return null;
        JsonObject u = st.find("users", "userName", account.trim());
        return u != null ? u : st.find("users", "phone", account.trim());
    }

    static JsonObject userById(Store st, String id) {
        return isBlank(id) ? null : st.find("users", "ID", id.trim());
    }

    /** The projects the user is a member of (table projectUsers: ProjectID, UserID, DepID). */
    static List<JsonObject> projectsOf(Store st, String userId) {
        List<JsonObject> out = new ArrayList<>();
        if (isBlank(userId)) return out;
        for (JsonObject m : st.where("projectUsers", "UserID", userId)) {
            JsonObject p = st.find("projects", "ID", str(m, "ProjectID"));
            if (p != null && !out.contains(p)) out.add(p);
        }
        return out;
    }

    static boolean isMember(Store st, String projectId, String userId) {
        if (isBlank(projectId) || isBlank(userId)) return false;
        for (JsonObject m : st.where("projectUsers", "ProjectID", projectId)) {
            if (str(m, "UserID").equalsIgnoreCase(userId)) return true;
        }
        return false;
    }

    private static void addMember(Store st, String projectId, String userId) {
        JsonObject m = new JsonObject();
        m.addProperty("ProjectID", projectId);
        m.addProperty("UserID", userId);
        m.addProperty("DepID", "");
        st.insert("projectUsers", m);
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o);
        return a;
    }

    /** Keeps each row of the array under its ID (a row sent again replaces the earlier one). */
    static void keep(Store st, String table, JsonArray rows) {
        synchronized (st) {
            for (JsonElement e : rows) {
                if (!e.isJsonObject()) continue;
                JsonObject row = e.getAsJsonObject().deepCopy();
                String id = str(row, "ID");
                if (!isBlank(id)) st.remove(table, "ID", id);
                st.insert(table, row);
            }
        }
    }

    static JsonElement parse(String s) {
        if (isBlank(s)) return null;
        try {
            return JsonParser.parseString(s);
        } catch (RuntimeException bad) {
            return null;
        }
    }

    static JsonArray array(String s) {
        JsonElement e = parse(s);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    static JsonObject object(String s) {
        JsonElement e = parse(s);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static byte[] base64(String s) {
        if (isBlank(s)) return null;
        try {
            return Base64.getMimeDecoder().decode(s.trim());
        } catch (IllegalArgumentException bad) {
            return null;
        }
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        return toInt(str(o, key), 0);
    }

    private static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** A field of an uploaded object, whatever the case of its key. */
    private static String field(JsonObject o, String key) {
        JsonElement e = fieldElement(o, key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonElement fieldElement(JsonObject o, String key) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
        }
        return null;
    }

    static int toInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException bad) {
            return def;
        }
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
