/*
 * Builds and sends the app's server requests. Each public method fills a map of string form fields
 * and resolves an endpoint URL, mostly through ServerConst.getNewFullURL. It then hands both, with
 * the caller's RequestListener and tag, to one shared VolleyRequest through volleyPost. Nothing is
 * returned; results reach the caller only through that listener. Many methods read the current
 * user or project from static Constants fields at call time instead of taking them as parameters,
 * so those fields must be set before such calls.
 */
package com.ixvivel.mobile_xmxt.net;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.activity.utils.MD5Utils;

import java.util.HashMap;
import java.util.Map;

public class MobileEduService {

    /**
     * Shared instance, created on the first getInstance call and never replaced afterwards.
     */
    private static MobileEduService instence = null;
    /**
     * Obtained once in the constructor; every request method posts through this same object.
     */
    private VolleyRequest request;

    private MobileEduService(Context context) {
        request = VolleyRequest.getInstance(context);
    }

    /**
     * Only the Context from the first call reaches VolleyRequest.getInstance. Later calls return
     * the existing instance and ignore their argument.
     */
    public static MobileEduService getInstance(Context mContext) {
        if (instence == null) {
            instence = new MobileEduService(mContext);
        }
        return instence;
    }


    /**
     * 登录
     */
    public void loginMethod(String userName, String userPwd, String username_type, String machineCode, String tag, final RequestListener listenner) {
        // Posts name, password, login type and machine code to UserLoginTest. The password goes
        // out exactly as passed, unlike resetPasswrod, which hashes it first.
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("userPwd", userPwd);
        map.put("type", username_type);
        map.put("mcode", machineCode);
        String fullUrl = ServerConst.getNewFullURL("/API/Common/UserLoginTest");
        request.volleyPost(fullUrl, map, listenner, tag);
    }

    /**
     * 登录
     */
    public void loginMethod(String userName, String userPwd, String tag, final RequestListener listenner) {
        // This shorter overload sends only name and password, to UserLogin rather than
        // UserLoginTest, with no type or mcode field.
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("userPwd", userPwd);
        String fullUrl = ServerConst.getNewFullURL("/API/Common/UserLogin");
        request.volleyPost(fullUrl, map, listenner, tag);
    }

    /**
     * 用户绑定接口
     *
     * @param userName
     * @param username_type
     * @param machineCode
     * @param tag
     * @param listenner
     */
    public void UserBinding(String userName, String username_type, String machineCode, String tag, final RequestListener listenner) {
        // Sends the same type and mcode keys as the four-field login, but without any password
        // field.
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("type", username_type);
        map.put("mcode", machineCode);
        String fullUrl = ServerConst.getNewFullURL("/API/Common/UserBinding");
        request.volleyPost(fullUrl, map, listenner, tag);
    }

    /**
     * 发送获取验证码
     *
     * @param phone
     * @param tag
     * @param listenner
     */
    public void sendVerifyCode(String phone, String tag, final RequestListener listenner) {
        // The phone number travels under the key userName, not phone as in resetPasswrod.
        Map<String, String> map = new HashMap<>();
        map.put("userName", phone);
        String fullUrl = ServerConst.getNewFullURL("/API/Common/GetVerifyCode");
        request.volleyPost(fullUrl, map, listenner, tag);
    }

    /**
     * 重置密码
     */
    public void resetPasswrod(String phone, String newPwd, String verifyCode, String tag, final RequestListener listenner) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        // This is the only method that passes a password through MD5Utils.md5 before sending.
        // alterPassword and both logins send theirs unchanged.
        map.put("pwd", MD5Utils.md5(newPwd));
        map.put("code", verifyCode);
        String fullUrl = ServerConst.getNewFullURL("/API/Common/  ");
        request.volleyPost(fullUrl, map, listenner, tag);
    }

    //修改密码
    public void alterPassword(String username,String oldpass,String newpass,String tag,final RequestListener listener){
        // Both passwords go out as given. The keys here (username, oldPassword, newPassword)
        // differ in case from the login keys, and the path starts with lowercase api; keep each
        // spelling as written.
        Map<String,String> map = new HashMap<>();
        map.put("username",username);
        map.put("oldPassword",oldpass);
        map.put("newPassword",newpass);
        String url = ServerConst.getNewFullURL("/api/Common/alterPassword");
        request.volleyPost(url,map,listener,tag);
    }

    /**
     * 获取项目列表
     */
    public void getProjectsMethod(String userID, final RequestListener listenner, String tag) {

        // This method and the next few take the listener before the tag, the reverse of the
        // methods above. Both values still go straight to volleyPost unchanged.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userID", userID);
        String fullUrl = "";
        // Constants.USER_PRO_TYPE picks the endpoint, with the same userID field sent to either:
        // "1" or "2" selects GetProjectList, and "3" selects GetProjectList_ZH.
        if ("1".equals(Constants.USER_PRO_TYPE) || "2".equals(Constants.USER_PRO_TYPE)) {
            fullUrl = ServerConst.getNewFullURL("/API/Common/GetProjectList");
        } else if ("3".equals(Constants.USER_PRO_TYPE)) {
            fullUrl = ServerConst.getNewFullURL("/API/Common/GetProjectList_ZH");
        }
        request.volleyPost(fullUrl, map, listenner, tag);
    }

    /**
     * 获取项目、企业树
     *
     * @param userID
     * @param listenner
     * @param tag
     */
    public void getProjectTree(String userID, final RequestListener listenner, String tag) {

        // Sends the same single userID field as getProjectsMethod, but always to
        // GetProjectAndEnterpriceList, whatever USER_PRO_TYPE holds.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userID", userID);
        String fullUrl = ServerConst.getNewFullURL("/API/Common/GetProjectAndEnterpriceList");
        request.volleyPost(fullUrl, map, listenner, tag);
    }

    /**
     * 问政-获取监管部门信息
     *
     * @param projectId
     * @param listenner
     * @param tag
     */
    public void getInterviewInfo(String projectId, final RequestListener listenner, String tag) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("projectId", projectId);
        // The fixed type "2" here, against "1" in getInterviewInfoQy, is the only difference
        // between the two calls, which share one endpoint.
        map.put("type", "2");
        // Unlike most methods, the path is appended to the result of getNewFullURL(null) rather
        // than passed into it; the other WZ calls below build their URL the same way.
        String fullUrl = ServerConst.getNewFullURL(null) + "/API/WZ/getInterviewInfo";
        request.volleyPost(fullUrl, map, listenner, tag);
    }

    /**
     * 问政-获取监管部门信息(企业列表)
     *
     * @param projectId
     * @param listenner
     * @param tag
     */
    public void getInterviewInfoQy(String projectId, final RequestListener listenner, String tag) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("projectId", projectId);
        // Same endpoint and projectId as getInterviewInfo, separated from it only by this type
        // value.
        map.put("type", "1");
        String fullUrl = ServerConst.getNewFullURL(null) + "/API/WZ/getInterviewInfo";
        request.volleyPost(fullUrl, map, listenner, tag);
    }

    /**
     * 问政-状态信息
     *
     * @param projectId
     * @param listenner
     * @param tag
     */
    public void getSendStaffInfo(String projectId, String userId, final RequestListener listenner, String tag) {

        // Takes userId as a parameter instead of reading Constants.USER_ID as many later methods
        // do.
        Map<String, String> map = new HashMap<String, String>();
        map.put("projectId", projectId);
        map.put("userId", userId);
        String fullUrl = ServerConst.getNewFullURL(null) + "/API/WZ/getSendStaffInfo";
        request.volleyPost(fullUrl, map, listenner, tag);
    }

    /**
     * 获取数据库下载信息
     *
     * @param type
     * @param ssxt
     * @param listenner
     * @param tag
     */
    public void getDownLoadDbInfo(String type, String ssxt, final RequestListener listenner, String tag) {

        // The keys Type and SSXT are capitalized, unlike the lowercase type used elsewhere. The
        // path, like alterPassword's, uses lowercase api.
        Map<String, String> map = new HashMap<String, String>();
        map.put("Type", type);
        map.put("SSXT", ssxt);
        String fullUrl = ServerConst.getNewFullURL("/api/SYS/Update_ZH");
        request.volleyPost(fullUrl, map, listenner, tag);
    }


    public void getBannerList(String tag, final RequestListener listener) {
        // Posts an empty field map, so no user or project value is sent with this request.
        HashMap<String, String> map = new HashMap<>();
        String url = ServerConst.getNewFullURL("/api/common/GetAppBannerList");
        request.volleyPost(url, map, listener, tag);
    }


    /**
     * 获取用水用电
     *
     * @param type
     * @param tag
     * @param listener
     */
    public void getWaterElectricityData(String type, String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // Constants.PROJECT_ID is read when the method runs, so it must already hold the current
        // project. The same holds for every later method that sends projectId from Constants.
        map.put("projectId", Constants.PROJECT_ID);
        map.put("type", type);
        // From here on, most paths come from named ServerConst constants rather than string
        // literals.
        String fullUrl = ServerConst.getNewFullURL(ServerConst.GET_WATER_ELECTRICITY_DATA);
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 获取人材机、用量统计
     *
     * @param materialType
     * @param tag
     * @param listener
     */
    public void getMaterialData(String materialType, String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // Same projectId-plus-one-field shape as getWaterElectricityData; materialType is sent as
        // given.
        map.put("projectId", Constants.PROJECT_ID);
        map.put("materialType", materialType);
        String fullUrl = ServerConst.getNewFullURL(ServerConst.GET_MATERIAL_DATA);
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 获取节地巡检header
     *
     * @param tag
     * @param listener
     */
    public void getSaveLandTitle(String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // Sends only projectId. getSaveLandData uses the same project and adds a phase field.
        map.put("projectId", Constants.PROJECT_ID);
        String fullUrl = ServerConst.getNewFullURL(ServerConst.GET_SAVELAND_TITLE);
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 获取节地巡检data
     *
     * @param phaseId
     * @param tag
     * @param listener
     */
    public void getSaveLandData(String phaseId, String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("projectId", Constants.PROJECT_ID);
        // The key is phaseID with a capital ID, while the parameter is phaseId.
        map.put("phaseID", phaseId);
        String fullUrl = ServerConst.getNewFullURL(ServerConst.GET_SAVELAND_DATA);
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 获取项目人员
     *
     * @param type     type=1 工时    type=2劳动力
     * @param tag
     * @param listener
     */
    public void getAccessControlPerson(String type, String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // Both values go out unchanged; nothing here checks that type is one of the values in the
        // doc comment above.
        map.put("projectId", Constants.PROJECT_ID);
        map.put("type", type);
        String fullUrl = ServerConst.getNewFullURL(ServerConst.GET_ACCESS_CONTROL_PERSON);
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 获取在各个项目中的考勤天数
     *
     * @param personId
     * @param tag
     * @param listener
     */
    public void getHisProjectList(String personId, String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // personId is sent alongside the current project from Constants.
        map.put("projectId", Constants.PROJECT_ID);
        map.put("personId", personId);
        String fullUrl = ServerConst.getNewFullURL(ServerConst.GET_HISTORY_PROJECT_LIST);
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 获取在各个项目中的考勤天数
     *
     * @param personId
     * @param year
     * @param month
     * @param tag
     * @param listener
     */
    public void getAccessControlDays(String personId, String year, String month, String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // year and month are sent as strings exactly as passed. No padding, formatting or range
        // check happens here.
        map.put("projectId", Constants.PROJECT_ID);
        map.put("personId", personId);
        map.put("year", year);
        map.put("month", month);
        String fullUrl = ServerConst.getNewFullURL(ServerConst.GET_ACCESS_CONTROL_DAYS);
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 获取实时环境
     *
     * @param tag
     * @param listener
     */
    public void getEnvironmentRealTimeData(String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // Only projectId is sent; this call has no date field, unlike getEnvironmentHistoryData.
        map.put("projectId", Constants.PROJECT_ID);
        String fullUrl = ServerConst.getNewFullURL(ServerConst.GET_ENVIRONMENT_REAL_TIME_DATA);
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 获取历史环境
     *
     * @param date     格式yyyy-MM-dd
     * @param tag
     * @param listener
     */
    public void getEnvironmentHistoryData(String date, String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("projectId", Constants.PROJECT_ID);
        // date is not parsed or validated here, so the caller must already have formatted it as
        // the doc comment requires.
        map.put("date", date);
        String fullUrl = ServerConst.getNewFullURL(ServerConst.GET_ENVIRONMENT_HISTORY_DATA);
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 获取塔吊-升降机
     *
     * @param state    塔吊or升降机
     * @param deviceId 默认为-1     特殊设备ID=0的时候，代表从设备运行现状进入，默认所有设备
     * @param tag
     * @param listener
     */
    public void getSpecialEquipData(String state, String deviceId, String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // deviceId is sent as given, so the -1 and 0 cases in the doc comment are handled by
        // whatever receives the request, not here. Note the capitalized key State.
        map.put("projectId", Constants.PROJECT_ID);
        map.put("deviceId", deviceId);
        map.put("State", state);
        String fullUrl = ServerConst.getNewFullURL(ServerConst.GET_SPECIAL_EQUIP_DATA);
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 获取更多-消防水池/临边洞口
     *
     * @param tag
     * @param listener
     */
    public void getSpData(String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // Sends only projectId; any split between the two item kinds named in the doc comment is
        // not made in this method.
        map.put("projectId", Constants.PROJECT_ID);
        String fullUrl = ServerConst.getNewFullURL(ServerConst.GET_SP_DATA);
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 上传用户头像
     *
     * @param tag
     * @param picBase64
     * @param listener
     */
    public void upLoadUserPhoto(String tag, String picBase64, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // The account comes from Constants.USER_ACCOUNT rather than a parameter, so it must be set
        // before upload.
        map.put("UserName", Constants.USER_ACCOUNT);//账号
        map.put("PicBase64", picBase64);//base64
        // The extension field is always jpg, whatever image the picBase64 string encodes.
        map.put("ExtendName", "jpg");//文件扩展名
        String fullUrl = ServerConst.getNewFullURL(ServerConst.UPLOAD_USER_PHOTO);
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 获取模板管理
     *
     * @param searchKey
     * @param pageIndex
     * @param pageSize
     * @param tag
     * @param listener
     */
    public void getManageCategoryList(String searchKey, String pageIndex, String pageSize, String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // UserID, with a capital U and ID, comes from Constants.USER_ID. The paging values arrive
        // as strings and are sent without conversion.
        map.put("UserID", Constants.USER_ID);
        map.put("searchKey", searchKey);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        String fullUrl = ServerConst.getNewFullURL(ServerConst.GET_MANAGE_CATEGORY_LIST);
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 获取消防审批
     *
     * @param date
     * @param level
     * @param tag
     * @param listener
     */
    public void getFireApprovalData(String date, int level, String pageIndex, String pageSize, String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("UserID", Constants.USER_ID);
        map.put("date", date);
        // level is the only int parameter here and becomes text by concatenation, so 2 is sent as
        // "2". The key projectid is all lowercase, unlike projectId elsewhere.
        map.put("level", level + "");
        map.put("projectid", Constants.PROJECT_ID);
        map.put("pageIndex", pageIndex);
        map.put("pageSize", pageSize);
        String fullUrl = ServerConst.getNewFullURL(ServerConst.GET_FIRE_APPROVAL_LIST);
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 获取消防审批详情列表
     *
     * @param recordId
     * @param tag
     * @param listener
     */
    public void getFireApprovalDetail(String recordId, String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // Sends the record id together with the current user from Constants.USER_ID.
        map.put("recordId", recordId);
        map.put("UserID", Constants.USER_ID);
        String fullUrl = ServerConst.getNewFullURL(ServerConst.GET_FIRE_APPROVAL_DETAIL_LIST);
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 上传消防审核
     *
     * @param data
     * @param tag
     * @param listener
     */
    public void uploadFireApprovalData(String data, String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // data is sent as one string field; the caller must build any structure inside it
        // beforehand.
        map.put("UserID", Constants.USER_ID);
        map.put("data", data);
        String fullUrl = ServerConst.getNewFullURL(ServerConst.UPLOAD_FIRE_APPROVAL);
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 获取每个项目服务器地址
     *
     * @param url
     * @param tag
     * @param listener
     */
    public void getProjectServerUrl(String url, String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // Unlike the other methods, this one never calls getNewFullURL. The caller's url serves
        // both as the XMXTApiUrl field and as the base that GET_PROJECT_SERVER_URL is appended to.
        map.put("XMXTApiUrl", url);
        String fullUrl = url + ServerConst.GET_PROJECT_SERVER_URL;
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 上传位置定位数据
     *
     * @param longitude
     * @param latitude
     * @param tag
     * @param listener
     */
    public void uploadLocationData(String longitude, String latitude, String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // The coordinates are sent as the strings passed, with the current user from
        // Constants.USER_ID.
        map.put("userID", Constants.USER_ID);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        String fullUrl = ServerConst.getNewFullURL(ServerConst.UPLOAD_LOCATION_DATA);
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 规范试题库
     *
     * @param tag
     * @param listener
     */
    public void getKnowledgeSampleRecordList1(String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // Both fields are fixed literals, so every call requests the same standard; only tag and
        // listener vary.
        map.put("StandardName", "城市抗震防灾规划管理规定");
        map.put("StandardNumber", "部22");
        String fullUrl = ServerConst.getNewFullURL("/api/gczl/getstandInfo");
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 知识题库
     *
     * @param type     0做题模式  1答案解析模式  2收藏模式  3错题模式
     * @param tag
     * @param listener
     */
    public void getKnowledgeSampleRecordList(String type, String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // Concatenating an empty string turns a null USER_ID into the text "null", where the other
        // methods would put a null value into the map.
        map.put("userId", Constants.USER_ID + "");
        map.put("projectId", Constants.PROJECT_ID);
        map.put("type", type);
        String fullUrl = ServerConst.getNewFullURL("/api/common/sampleRecordList");
        request.volleyPost(fullUrl, map, listener, tag);
    }


    /**
     * 质量
     *
     * @param progressType 1、接地电阻；2、沉降；3、混凝土强度;4、混凝土监测报告
     * @param tag
     * @param listener
     */
    public void getTjData(String monmerId, String type, String startTime, String endTime, String progressType, String tag, final RequestListener listener) {
        // Seven fields are sent. startTime and endTime go out unformatted and unchecked, and
        // monmerId is sent under that same key.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", Constants.USER_ID);
        map.put("type", type);
        map.put("projectId", Constants.PROJECT_ID);
        map.put("monmerId", monmerId);
        map.put("startTime", startTime);
        map.put("endTime",endTime);
        map.put("progressType",progressType);
        String fullUrl = ServerConst.getNewFullURL(ServerConst.GET_TJ_DATA);
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 获取首页数据
     *
     * @param type 未使用
     * @param tag
     * @param listener
     */
    public void getBannerData(String type, String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<String, String>();
        // Only projectId is sent; the type argument never enters the map.
        map.put("projectId", Constants.PROJECT_ID);
        String fullUrl = ServerConst.getNewFullURL("/api/Common/getHomeData");
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * 标准列表
     *
     * @param areaId
     * @param standardLevel
     * @param tag
     * @param listener
     */
    public void getStandardList(String areaId, String standardLevel, String projectType, String searchKey, int pageIndex, int pageSize, String tag, final RequestListener listener) {
        Map<String, String> map = new HashMap<>();
        // area_id is left out entirely when areaId is "0" or "-1". Any other value, such as "12",
        // is sent as area_id.
        if (!areaId.equals("0") && !areaId.equals("-1")) {
            map.put("area_id", areaId);
        }
        map.put("standard_level", standardLevel);
        map.put("project_type", projectType);
        // searchKey is added only when TextUtils.isEmpty is false, meaning it is neither null nor
        // zero-length.
        if (!TextUtils.isEmpty(searchKey)) {
            map.put("searchKey", searchKey);
        }
        // The int paging values become strings; for example, pageIndex 1 and pageSize 20 are sent
        // as "1" and "20".
        map.put("pageIndex", pageIndex + "");
        map.put("pageSize", pageSize + "");
        String fullUrl = ServerConst.getNewFullURL("/api/gczlt/getNewStandardList");
        request.volleyPost(fullUrl, map, listener, tag);
    }

    /**
     * On success this receives the result text together with the URL it came from. On failure it
     * receives only an error text.
     */
    public interface RequestCallBack {
        void onSuccess(String result, String url);

        void onFailed(String error);
    }
}
