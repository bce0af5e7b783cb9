/*
 * Endpoint path constants plus the choice of server host, and the code that turns a relative path
 * into an absolute URL. serverVerEnum selects the release or debug host; getNewFullURL and
 * getFullURL share identical logic, read that field on every call, store the chosen host in the
 * shared mUnifiedHost, and then join it with the path. The selector and host strings are public
 * and non-final, so changing them at runtime changes every URL built afterwards. Paths may be
 * written with or without a leading slash, since the builders insert one when it is missing.
 */
package com.ixvivel.xmxtcommonlib.net;

import com.ixvivel.xmxtcommonlib.utils.ServerVerEnum;

/**
 * 服务器，请求服务器地址等常量
 */
public final class ServerConst {

    /**
     * Defaults to the release host; the URL builders only recognise XmxtReleaseNewHost and
     * XmxtLocalNewHost.
     */
    public static ServerVerEnum serverVerEnum = ServerVerEnum.XmxtReleaseNewHost;

    //真实 服务器地址！！！
    public static String XMXT_NET_RELEASE_URL = "http://www.platform.example";

    //新测试 服务器地址！！！
    public static String XMXT_NET_DEBUG_URL = "http://www.platform.example:8084";

    //管理后台
    private static String BackstageReleaseURL = "/";
    private static String BackstageLocalURL = "/";

    /**
     * Written by both URL builders. If serverVerEnum is neither recognised value, it keeps
     * whatever host was stored last, which is null before any successful selection.
     */
    private static String mUnifiedHost;

    public static String getBackstageURL() {
        String url = "";

        if (serverVerEnum == ServerVerEnum.XmxtReleaseNewHost) {
            url = XMXT_NET_RELEASE_URL + BackstageReleaseURL;
        }

        if (serverVerEnum == ServerVerEnum.XmxtLocalNewHost) {
            url = XMXT_NET_DEBUG_URL + BackstageLocalURL;
        }

        return url;
    }


    /**
     * Shared prefix, so URL_LOGIN resolves to "/API/Common/UserLogin".
     */
    private static final String Model_JZ = "/API/Common/";
    public static final String URL_LOGIN = Model_JZ + "UserLogin";

    /**
     * Written without a leading slash; getNewFullURL inserts one when joining it to the host.
     */
    public static final String URL_getProjectList = "api/Common/getProjectList";

    public static final String URL_getProjectDetail = "api/Common/getProjectDetail";

    //同步工程列表
    public static final String SyncProjects = "/API/Common/GetProjectList";

    //同步工程列表新
    public static final String SyncProjects_XMXT = "/API/Common/GetProjectList_ZH";

    public static final String get_project_tree = "/API/Common/GetProjectAndEnterpriceList";

    public static final String GetUPDATE = "/api/SYS/Update";

    public static final String AlterPassword = "/api/Common/alterPassword";

    public static final String GETBUILDINGS = "/API/FH/GetBuildingInfo";

    public static final String GetCheckPlan = "API/FH/GetCheckPlan";

    public static final String GET_TJ_DATA = "api/Common/safetyAndTechnicalDataList";

    public static final String UPLOAD_PHOTO = "/API/sg/UploadPhoto";

    public static final String UPLOAD_SGJL = "/API/sg/SaveZB";

    public static final String UPLOAD_PHOTO_SY = "/API/sy/UploadPhoto";

    public static final String InterviewInfoJZ = "/API/WZ/getInterviewInfo";
    public static final String InterviewInfoQy = "/API/WZ/getInterviewInfo";
    public static final String MeteralProvider = "/API/WZ/GetMaterialUser";
    public static final String SendStaffInfo = "/API/WZ/getSendStaffInfo";

    public static String UPLOAD_USER_PHOTO = "/api/Common/SetHeadPic_V10";

    public static String GET_MANAGE_CATEGORY_LIST = "/api/DHZD/manageCategoryList";
    public static String GET_FIRE_APPROVAL_LIST = "/api/DHZD/fireApprovalList";
    public static String GET_FIRE_APPROVAL_DETAIL_LIST = "/api/DHZD/fireApprovalDetail";
    public static String UPLOAD_FIRE_APPROVAL = "/api/DHZD/createFireApproval";

    public static String GetChapterContent="/api/getChapterContent";

    //扬尘时时数据
    public static String UPLOAD_LOCATION_DATA = "/api/MJ/uploadRYGPS";    //上传定位数据
    public static String GET_WATER_ELECTRICITY_DATA = "/api/ELE/GetRecord";     //水电记录
    public static String GET_MATERIAL_DATA = "/api/JCGL/GetRecord";        //建材记录
    public static String GET_SAVELAND_TITLE = "/api/JDGL/GetRecord";       //绿地记录
    public static String GET_SAVELAND_DATA = "/api/JDGL/GetDetail";        //绿地详细记录
    public static final String GET_PROJECT_SERVER_URL = "/api/SYS/GetProjectInfo";

    //人员车辆历史记录
    public static String GET_ACCESS_CONTROL_PERSON = "/API/MJ/GetRecord";      //人员车辆出入数据
    public static String GET_HISTORY_PROJECT_LIST = "/API/MJ/GetPersonHistory";     //获取人员车辆历史记录工程列表
    public static String GET_ACCESS_CONTROL_DAYS = "/API/MJ/GetPersonRecord";    //获取人员当日进场信息

    //环境评分
    public static String GET_ENVIRONMENT_REAL_TIME_DATA = "/API/HJ/GetRecord";       //环境实时数据
    public static String GET_ENVIRONMENT_HISTORY_DATA = "/api/HJ/GetHistory";       //环境历史数据

    //特种设备历史记录
    public static String GET_SPECIAL_EQUIP_DATA = "/api/TZ/GetTZRecord";    //塔吊升降机等

    public static String GET_SP_DATA = "/api/SP/GetRecordAllV2";

    /**
     * Picks the host first on every call, so a change to serverVerEnum takes effect on the next
     * URL built.
     */
    public static String getNewFullURL(String url) {

        if (serverVerEnum == ServerVerEnum.XmxtReleaseNewHost) {
            mUnifiedHost = XMXT_NET_RELEASE_URL;
        }

        if (serverVerEnum == ServerVerEnum.XmxtLocalNewHost) {
            mUnifiedHost = XMXT_NET_DEBUG_URL;
        }

        // A null path returns the host alone, letting callers append a path constant themselves.
        if (url == null) {
            return mUnifiedHost;
        }
        if (url.toLowerCase().startsWith("http")) {
            return url;
        }

        if (url.startsWith("/")) {
            return mUnifiedHost + url;
        }

        // "api/SY/gd" gets a "/" inserted, giving the same URL as "/api/SY/gd"; an empty string
        // gives the host followed by "/".
        return mUnifiedHost + "/" + url;
    }

    /**
     * Same steps and results as getNewFullURL, including the write to mUnifiedHost.
     */
    public static String getFullURL(String url) {

        if (serverVerEnum == ServerVerEnum.XmxtReleaseNewHost) {
            mUnifiedHost = XMXT_NET_RELEASE_URL;
        }

        if (serverVerEnum == ServerVerEnum.XmxtLocalNewHost) {
            mUnifiedHost = XMXT_NET_DEBUG_URL;
        }

        if (url == null) {
            return mUnifiedHost;
        }
        if (url.toLowerCase().startsWith("http")) {
            return url;
        }

        if (url.startsWith("/")) {
            return mUnifiedHost + url;
        }

        return mUnifiedHost + "/" + url;
    }
}
