/*
 * Holds shared constants and process-wide mutable session state as static members of one class,
 * with no methods. Final fields supply per-app sharing ids, app names and descriptions, key
 * strings, HTTP media types, storage paths and integer codes. Non-final fields carry the current
 * user, project, unit, login flags and list data, which any code can read or overwrite directly.
 * The storage paths are computed once, when the class initializes, from the external storage
 * directory.
 */
package com.ixvivel.xmxtcommonlib;

import android.graphics.Typeface;
import android.os.Environment;

import com.ixvivel.xmxtcommonlib.bean.Module;
import com.ixvivel.xmxtcommonlib.bean.User;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.List;

public class Constants {

    //图纸管理AppId
    public static final String WX_APP_ID_TZGL   = "YOUR_WX_APP_ID_TZGL";  //微信appId
    /**
     * Ids come in pairs, one of each kind per app, and each pair's comment prefix matches an
     * APP_NAME_ and APP_DESCRIPTION_ pair below (TZGL, XMXT, AQJC, AQYS, ZLJC, ZLYS).
     */
    public static final String QQ_APP_ID_TZGL   = "YOUR_QQ_APP_ID_TZGL";  //QQ appId


    //项目协同AppId
    public static final String WX_APP_ID_XMXT   = "YOUR_WX_APP_ID_XMXT"; //微信appId
    public static final String QQ_APP_ID_XMXT   = "YOUR_QQ_APP_ID_XMXT"; //QQ appId

    //安全检查AppId
    public static final String WX_APP_ID_AQJC   = "YOUR_WX_APP_ID_AQJC";    //微信appId
    public static final String QQ_APP_ID_AQJC   = "YOUR_QQ_APP_ID_AQJC";    //QQ appId

    //安全验收AppId
    public static final String WX_APP_ID_AQYS  = "YOUR_WX_APP_ID_AQYS";   //微信appId
    public static final String QQ_APP_ID_AQYS  = "YOUR_QQ_APP_ID_AQYS";   //QQ appId

    //质量检查
    public static final String WX_APP_ID_ZLJC  = "YOUR_WX_APP_ID_ZLJC";  //微信appId
    public static final String QQ_APP_ID_ZLJC  = "YOUR_QQ_APP_ID_ZLJC";  //QQ appId

    //质量验收
    public static final String WX_APP_ID_ZLYS  = "YOUR_WX_APP_ID_ZLYS";  //微信appId
    public static final String QQ_APP_ID_ZLYS  = "YOUR_QQ_APP_ID_ZLYS";  //QQ appId

    /**
     * Both media types name a charset, so a body built with either is encoded as UTF-8.
     */
    public static final String mediaType_json = "application/json; charset=utf-8";
    public static final String mediaType_xml = "application/xml; charset=utf-8";


    public static final String APP_NAME_TZGL = "图纸管理";
    public static final String APP_DESCRIPTION_TZGL = "图纸管理APP是为方便施工现场图纸查看、管理而设计的软件，图纸管理分门别类、变更洽商随时添加、施工蓝图拍照导入、电子图纸自导自查。";

    public static final String APP_NAME_XMXT = "项目协同";
    public static final String APP_DESCRIPTION_XMXT = "项目协同是基于大数据、云计算和移动互联网技术开发的综合平台，面向建设、施工、监理、勘察、设计单位等进行全面协同的神器；包括图纸管理、物资验收、见证取样、质量验收、监理旁站、安全检查、施工记录、现场试验、质量检查和分户验收十大模块，各模块之间实现数据完全穿透，通过移动端通知机制，实现不同角色间的全面协同。真正实现现场数据采集、管理、分析、应用全过程信息化 ，使企业的信息化建设提高到管理和业务信息化建设并重的新高度!";

    public static final String APP_NAME_AQJC = "安全检查";
    public static final String APP_DESCRIPTION_AQJC = "建科研“施工安全检查软件”依据北京市地方标准《建筑工程施工现场安全资料管理规程》DB11/383-2017开发完成，软件可按安全分项对应相应检查项对现场进行检查，也可现场拍照生成检查记录，可根据责任人推送检查信息发起整改。与建委安全生产标准化系统、隐患排查系统对接，直接生成月报季报。避免重复工作，提高检查效率。";

    public static final String APP_NAME_AQYS = "安全验收";
    public static final String APP_DESCRIPTION_AQYS = "安全验收软件是针对建筑工程现场安全验收开发的软件，软件收录了北京市安全资料规程相应安全验收表格，可录入现场验收数据和现场照片，并可与安全资料软件进行对接，直接对应生成资料表格。";

    public static final String APP_NAME_ZLYS = "质量验收";
    public static final String APP_DESCRIPTION_ZLYS = "施工质量验收应用软件依据《建筑工程施工质量验收统一标准》（GB50300-2013）配套开发，内置完整的验收表格，方便现场实测实填质量验收数据，质量验收与资料同步生成，彻底解决验收资料造假问题，同时避免资料重复录入，高质高效完成验收工作。";

    public static final String APP_NAME_ZLJC = "质量检查";
    public static final String APP_DESCRIPTION_ZLJC = "建科研“施工质量检查软件”是为检查工程施工过程中各阶段的施工质量而研发的一款专业工具软件。软件中收入了建筑行业现行的国家标准、行业标准、地方标准数百本，并按照施工工艺标准、施工技术规范、质量验收规范、检验规范进行了分类，同时将标准规范中的每一条款都关联到了具体的分部分项。";

    /**
     * Ends in an open query parameter, so callers append a package name directly with no
     * separator.
     */
    public static final String SHARE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=";


    /**
     * Only the string value identifies a stored entry. Renaming a constant keeps the key, but
     * editing its value points at a different key, e.g. SP_MONOMER_ID's value is "monmer_id" and
     * must stay spelled that way.
     */
    public static final String SP_NAME          = "sp_Mobile_XMXT";
    public static final String SP_U_ID          = "user_id";
    public static final String SP_U_NAME        = "user_name";
    public static final String SP_U_TYPE        = "user_type";//身份类型：监理、政府、业主、施工、设计、检测
    public static final String SP_U_ROLE        = "user_role";
    public static final String SP_U_TOKEN       = "user_token";
    public final static String SP_U_ACCONUT     = "sp_user_account";
    public final static String SP_U_HEAD_IMAGE_URL    ="sp_u_head_image_url";//用户头像地址
    public static final String SP_PROJECT_ID    = "project_id";
    public static final String SP_PROJECT_NAME  = "project_name";
    public static final String SP_PROJECT_RULEID= "project_rule_id";
    public static final String SP_MONOMER_ID    = "monmer_id";
    public static final String SP_JMESSAGE_GROUP_ID    = "jmessage_group_id";
    public static final String SP_JMESSAGE_NAME    = "jmessage_name";
    public static final String SP_MONOMER_NAME  = "monmer_name";
    public static final String SP_UNIT_TYPE     = "unit_type";
    public static final String SP_DEFAULT_MONOMERKEY= "default_monomerkey";
    public static final String SP_REMAININGDAYS = "sp_remainingdays";
    public static final String SP_USER_ZLYSCODE = "sp_user_zlyscode";
    public static final String SP_DETEC_UNIT = "detec_unit"; //检测单位名称
    public static final String SP_USER_PRO_TYPE="user_pro_type";//工程类别
    public static final String SP_USER_UNIT     = "user_unit";//用户所属单位
    public static final String SP_USER_DUTY     = "user_duty";//用户职务
    public static final String SP_XCSY_MONOMER_ID= "sp_xcsy_monomer_id";
    public static final String SP_XMXT_URL= "sp_xmxt_url";
    public static final String SP_ZHGD_URL= "sp_zhgd_url";
    public static final String SP_FIRST_INIT_APP= "is_first_init_app";
    public static final String SP_HAVE_ENTERED = "haveEntered";
    public static final String SP_IS_CONTROL_VIDEO = "sp_is_control_video";
    public static final String SP_NEW_DOCUMENT_IDS = "sp_new_document_ids";

    /**
     * These four keys pair with the mutable NET_URL, NET_PORT, SDK_USER_NAME and SDK_USER_PASSWORD
     * fields near the end of the class.
     */
    public static final String SP_NET_URL = "NET_URL";//月球全景URL地址
    public static final String SP_NET_PORT = "SP_NET_PORT";//月球全景端口信息
    public static final String SP_SDK_USER_NAME = "SDK_USER_NAME";//月球全景用户名
    public static final String SP_SDK_USER_PASSWORD = "SDK_USER_PASSWORD";//月球全景密码

    public static final String SP_MODEL_ID = "model_id";

    public static final int UPDATE_SPECIAL = 10010;

    /**
     * The braces are part of each value, so comparisons must include them. FORM_GD below holds
     * NEW_JYP's characters without braces, and the two strings are not equal.
     */
    public static final String OLD_JYP = "{0F4944D5-9900-47E2-9E71-D9C6DABC2901}";//旧见证取样
    public static final String NEW_JYP = "{19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16}";//新见证取样

    public static String PASS_WORD = "";//用户密码
    /**
     * Starts as NEW_JYP, so code that reads the rule id before a project is chosen sees the new
     * rule.
     */
    public static String PROJECT_RULEID = NEW_JYP ;//当前项目规则id
    /**
     * Most session strings default to "" rather than null, so calling methods on them is fine
     * before login. USER_ROLE and UserInfo start as null.
     */
    public static String PROJECT_ID = "";
    public static String PROJECT_NAME = "";
    public static String MONOMER_ID = "";
    public static String MONOMER_NAME = "";
    public static String JMESSAGE_GROUP_ID = "";
    public static String JMESSAGE_NAME = "";

    public static User UserInfo;
    public static String USER_ID = "";
    public static String USER_NAME = "";
    public static int USER_TYPE = 1;
    public static String USER_ROLE;
    public static String USER_TOKEN = "";
    public static String USER_ACCOUNT = "";
    public static String USER_HEADIMAGE_URL = "";
    public static boolean IS_PERSONAL   = true;
    public static String USER_NUIT = "";
    public static String USER_DUTY = "";
    public static String UNIT_TYPE = "";
    public static String USER_PRO_TYPE = "";
    public static String USER_ZLYSCODE = "";
    public static  String IS_CONTROL_VIDEO="";
    public static  String HOME_TITLE="";

    public static int MODULE_TYPE= 1;

    public static final String BIM_BASE_URL                 = "/ZHGD/BIM/ProBIMShow.html?ProjectID=";


    /**
     * 极光聊天密码
     */
    public static final String JMessagePsd         = "YOUR_JMESSAGE_PASSWORD";
    public static boolean IS_JMESSAGE_LOGIN        =false;//极光聊天是否已登录



    /**
     * U_USERID and SP_U_ID share the value "user_id", and U_NAME and SP_U_NAME share "user_name",
     * so both names address the same entry in any store.
     */
    public final static String U_USERID    = "user_id";//用户ID
    /**
     * 用户姓名
     */
    public final static String U_NAME      = "user_name";//用户姓名

    public final static String U_PWD       = "user_password";//用户密码
    public static final String U_TOKEN     = null;


    public final static String U_ISPERSON = "u_isperson";//是单位还是人员 true:是人，false:是单位
    public final static String U_TYPE = "u_type";//个人类型


    /**
     * A plain shared ArrayList. ArrayList is not synchronized, so adding or removing from several
     * threads needs outside locking.
     */
    public static List<User.Power> POWER_LIST = new ArrayList<>();


    /**
     * Evaluated when the class first loads, so touching any Constants field triggers the
     * external-storage lookup. With a root of /storage/emulated/0, APP_FLOADER becomes
     * /storage/emulated/0/JKY/Mobile_XMXT.
     */
    public static final String SYS_FLOADER              = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String APP_FLOADER              = SYS_FLOADER + "/JKY/Mobile_XMXT";
    public static final String APP_FLOADER_WZ           = SYS_FLOADER + "/JKY/Mobile_wzys";
    public static final String DRAWING_PATH_WZ          = SYS_FLOADER + "/JKYDrawing/Mobile_wzys";
    public static boolean NEW_DOCUMENT_READ             = false;
    /**
     * DRAWING_PATH ends in a slash while DRAWING_PATH_WZ and the APP_FLOADER paths do not, so
     * separators must be added per path.
     */
    public static final String DRAWING_PATH             = SYS_FLOADER + "/JKYDrawing/";

    /**
     * These paths use lower-case "jky" while the group above uses "JKY". On a case-sensitive
     * filesystem these are different directories.
     */
    public static String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String APP_FOLDER = SD_PATH + "/jky/Mobile_XMXT_DAH/";
    public static String APP_FOLDER_SGJL = SD_PATH + "/jky/Mobile_SGJL/";
    public static String APP_FOLDER_XCSY = SD_PATH + "/jky/Mobile_XCSY/";
    public static String APP_FOLDER_FHYS = SD_PATH + "/jky/Mobile_FHYS/";
    public static String APP_FOLDER_JZQY = SD_PATH + "/jky/mobile_jzqy/";
    /**
     * Final and built from APP_FOLDER at class init, so reassigning APP_FOLDER or SD_PATH later
     * leaves IMG_FOLDER at the old location. It relies on APP_FOLDER's trailing slash to yield
     * ".../Mobile_XMXT_DAH/Pics".
     */
    public static final String IMG_FOLDER = APP_FOLDER+"Pics";
    public static String ImgPath = SYS_FLOADER+"/JKY/Mobile_XMXT/photo/";
    public static String AUDIO_PATH = SYS_FLOADER+"/JKY/Mobile_XMXT/audio/";
    /**
     * The four operation codes are the distinct values 1 to 4.
     */
    public static final int OPT_TYPE_ADD    = 1;
    public static final int OPT_TYPE_VERIFY = 2;
    public static final int OPT_TYPE_DELETE = 3;
    public static final int OPT_TYPE_SELECT = 4;




    public static final int PICSIZE = 200;

    public static int DRAWING_FLAG = 0;//手机未下载图纸
    public static int networkType = 0;//网络类型



    public static final int EXIT_APP = 0x31;


    public static final String FORM_FJ = "6A4E33E2-072F-495E-B99D-675BD0F2725D";
    public static final String FORM_GD = "19A2CFF2-8F9D-47C4-97D9-AAEF806A1C16";

    public static final String DEFAULT_KEY = "default_user";
    public static final String DEFAULT_DWG = "default_dwg";


    public static final String INDEX_ZB_KEY         = "index_zb_key";


    public static final String REQEST_SUCCESS       = "anyType{}";

    public final static String SP_POWER = "sp_power";


    /**
     * Five entries, with index 0 the empty string, so valid indexes run 0 to 4 and 4 is the
     * failing label.
     */
    public final static String[] qualified = new String[]{"", "合格", "符合规范要求", "符合设计要求", "不合格"};//资料评估

    public static int selectFlag = 0;//0:无关联 1：台账关联 2：资料关联
    /**
     * Unset ints start at 0, so the lower sample limit is 0 until assigned.
     */
    public static int minSample; //最小取样界限

    /**
     * The defaults are the same labels used elsewhere ("合格" is qualified[1]), so comparisons
     * against these strings must match exactly.
     */
    public static String isQualified = "合格";
    public static String isRetest    = "否";
    public static String isJz        = "否";

    /**
     * 0x208d is 8333, distinct from the two 888000xx ids, so each notification keeps its own id.
     */
    public static final int NOTIFICATION_CALL = 0x208d;//拨号
    public static final int NOTIFY_SIGN_NAME = 88800001;
    public static final int NOTIFY_SGJL_DOCUMENT = 88800002;
    /**
     * Null until assigned; reading it earlier gives null.
     */
    public static VerEnum mVerEnum;


    public final static String NO_REMINDER       = "no_reminder";

    public static final String SP_REMEMBER_PSD        = "SP_REMEMBER_PSD";
    public static boolean IS_REMEMBER_PSD             = false;//是否记住密码 true:记住密码 false：不记住密码
    public static final String KEY_PASS_WORD          = "key_pass_word";
    public static final String CANCLED="cancle";
    //是否手录状态  0---否  1---是 ,默认0为否
    public static int MANUAL_FLAG = 0;


    /**
     * Null until a Typeface is loaded and assigned, so callers must check before applying it.
     */
    public static Typeface fontFace = null;
    public static String DOCUMENT_PAHT = "";
    /**
     * Shared mutable lists start empty. The quick-search lists split module data into the groups
     * named by their comments.
     */
    public static List<Integer> ALL_MODULE_NUMS = new ArrayList<>();


    //全局的快捷搜索数据（除了收集数据组）
    public static List<Module> QUICK_SEARCH_LIST_ALL = new ArrayList<>();
    //全局的快捷搜索数据（收集数据组）
    public static List<Module> QUICK_SEARCH_LIST_QUALITY = new ArrayList<>();
    public static List<Module> QUICK_SEARCH_LIST_SAFETY = new ArrayList<>();




    public static String DETEC_UNIT = "";
    //首页用户使用期限
    public static String USER_REMAININGDAYS = "1";
    public static String XMXT_BANNER_CACHEKEY = "mXmxtBannerCacheKey";

    /**
     * 更多菜单对应的跳转key
     */
    public interface IntentKey {
        /**
         * Fields in an interface are implicitly public static final, so these are constants used
         * as extras keys.
         */
        String GET_SUB_NODE = "getChildNode";
        String GET_ROOT_NODE = "getRootNode";
        String PARENT_NODE_TYPE = "parentNodeType";
        String PARENT_ID = "parentId";
        String CAMERA    = "Camera";
    }

    public static boolean isGd = false;

    /**
     * 文本消息item
     */
    public static int EMOTICON_CLICK_TEXT = 1;
    /**
     * 大表情消息 item
     */
    public static int EMOTICON_CLICK_BIGIMAGE = 2;

    /**
     * Mutable defaults for the SDK connection, replaceable at runtime, e.g. from the SP_NET_ keys
     * above. The port is a String, so callers must parse it where an int is needed.
     */
    public static  String NET_URL = "203.0.113.62";//月球全景URL地址
    public static  String SDK_USER_NAME = "admin";//月球全景用户名
    public static String NET_PORT = "1443";//月球全景端口信息

    public static String SDK_USER_PASSWORD = "YOUR_SDK_USER_PASSWORD";//月球全景密码

    public static int CURRENT_PAGE = 0;//当前点击的应用

    /**
     * A long defaulting to 0, so any comparison against a later time treats it as never set.
     */
    public static long copyTime = 0;

    public static final String XFYY_APP_ID="YOUR_XFYY_APP_ID";


    /**
     * Holds the same value as XFYY_APP_ID, so changing one without the other splits them.
     */
    public static final String XUN_FEI_YU_YIN_APPID = "YOUR_XFYY_APP_ID";  //讯飞appId

    public static boolean XFYY_LOGIN = false;//科大讯飞登录后的标记
    public static String SelectSelectionID="";

    /**
     * Starts at 0. Any other value set before leaving the personal center is what the return
     * handling reads.
     */
    public static int isIntoApp=0;//个人中心跳到其它功能回调处理
}
