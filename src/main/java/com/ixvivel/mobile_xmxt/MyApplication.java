/*
 * Sets up the process when it starts. Push messaging, the IM client, crash reporting, the shared
 * HTTP client and the image picker are initialized, and saved login and project values are copied
 * from preferences into static Constants fields. Observers are registered for login and for an
 * unbound phone number. The steps in onCreate depend on order: the IM client is initialized before
 * initUser asks it for the current user, and initApp sets up PreferenceUtil before initUser reads
 * from it. Static fields give chat screens shared lists, maps and codes, and addActivity with exit
 * track open activities so they can be finished together.
 */
package com.ixvivel.mobile_xmxt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.Vibrator;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.LoginStateChangeEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.bugtags.library.Bugtags;
import com.ixvivel.AqjcApplication;
import com.ixvivel.PZApplication;
import com.ixvivel.activity.login.BindingPhoneActivity;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppModuleUtil;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.LogUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobile_xmxt.jmessage.entity.NotificationClickEventReceiver;
import com.ixvivel.mobile_xmxt.jmessage.utils.imagepicker.GlideImageLoader;
import com.ixvivel.mobile_xmxt.jmessage.utils.imagepicker.ImagePicker;
import com.ixvivel.mobile_xmxt.jmessage.utils.imagepicker.view.CropImageView;
import com.ixvivel.mobile_xmxt.jmessage.utils.zxing.SharePreferenceManager;
import com.ixvivel.mobile_xmxt.util.CookiesManager;
import com.ixvivel.mobile_xmxt.util.OkHttpLog;
import com.ixvivel.mobiletzgl.TzglApplication;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.User;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.ZlysApplication;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends MultiDexApplication {
    public static String DEFAULT_MARKER_PATH = "";

    /**
     * Assigned first in onCreate; getInstance returns null until then.
     */
    private static MyApplication instance;
    public static final int WHAT_SHOW_PROGRESS = 0;
    public static final int WHAT_CLOSE_PROGRESS = 1;
    public static final String GROUP_ID = "groupId";
    public static final String CONV_TITLE = "conv_title";
    public static final String TARGET_ID = "targetId";
    public static final String TARGET_APP_KEY = "targetAppKey";
    public static final String DRAFT = "draft";
    /**
     * These are process-wide mutable lists in plain ArrayLists, so access from more than one
     * thread needs outside locking; nothing in this class fills or clears them.
     */
    public static List<UserInfo> alreadyRead = new ArrayList<UserInfo>();
    public static List<UserInfo> unRead = new ArrayList<UserInfo>();
    public static final String MsgIDs = "msgIDs";

    public static final int IMAGE_MESSAGE = 1;
    public static final int TAKE_PHOTO_MESSAGE = 2;
    public static final int TAKE_LOCATION = 3;
    public static final int FILE_MESSAGE = 4;
    public static final int TACK_VIDEO = 5;
    public static final int BUSINESS_CARD = 7;
    public static final int CHANGE_PROJECT = 0x2000;
    /**
     * Several codes here share values: 7 with BUSINESS_CARD, 6 for NEW_DOCUMENT_READ and
     * TACK_VOICE, and 4 for LOGIN and FILE_MESSAGE. Both of a pair therefore cannot be case labels
     * in one switch. This one is the observer id that jImUserInfoChange notifies.
     */
    public static final int JIM_USER_INFO_CHANGE = 7;
    public static final int USRE_PHOTO_CHANGE = 8;
    /**
     * Observer id whose notification makes onCreate's listener reload the user from preferences.
     */
    public static final int LOGIN = 4;
    public static final int LOGOUT = 3;
    public static final int JMESSAGE_LOGIN = 5;
    public static final int NEW_DOCUMENT_READ = 6;
    public static final int TACK_VOICE = 6;
    public static final String NAME = "name";

    public static final String POSITION = "position";
    public static final String ATALL = "atall";
    public static final int RESULT_CODE_SELECT_PICTURE = 8;
    public static final int RESULT_CODE_BROWSER_PICTURE = 13;
    public static final int RESULT_CODE_CHAT_DETAIL = 15;
    public static final int RESULT_CODE_SEND_LOCATION = 25;
    public static final int REQUEST_CODE_SEND_FILE = 26;
    public static final int RESULT_CODE_SEND_FILE = 27;
    public static final int RESULT_CODE_AT_MEMBER = 31;
    public static final int RESULT_CODE_AT_ALL = 32;
    /**
     * Read once by initImagePicker at startup, where its default of 0 becomes the selection limit.
     * Since the int is passed by value, later assignments here do not reach the picker.
     */
    public static int maxImgCount; // 允许选择图片最大数
    /**
     * Keyed by a Long id and held in HashMaps shared across the process; a missing key yields null
     * from get, not false.
     */
    public static Map<Long, Boolean> isAtMe = new HashMap<Long, Boolean>();
    public static Map<Long, Boolean> isAtall = new HashMap<Long, Boolean>();
    public static List<Message> ids = new ArrayList<Message>();
    public static List<Message> forwardMsg = new ArrayList<Message>();

    public static Context context;
    public static String PICTURE_DIR = "sdcard/JChatDemo/pictures/";
    public static String FILE_DIR = "sdcard/JChatDemo/recvFiles/";

    private static final String JCHAT_CONFIGS = "JChat_configs";

    public Vibrator mVibrator;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        /**
         * 极光推送初始化
         */
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        AppModuleUtil.ModeName = "MobileXMXT";

        // Configures the analytics and push library before its push agent is fetched and
        // registered below.
        UMConfigure.init(this,"YOUR_UMENG_APP_KEY"
                ,"Umeng",UMConfigure.DEVICE_TYPE_PHONE,"YOUR_UMENG_MESSAGE_SECRET");
        //通知栏资源路径配置
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setResourcePackageName("com.ixvivel.mobile_gczl");

        // Registration runs asynchronously; the device token is only logged on success, as are the
        // two codes on failure, and nothing is stored here.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String s) {
                Log.i("zlw===", "注册成功：deviceToken：-------->  " + s);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("zlw===", "注册失败：-------->  " + "s:" + s + ",s1:" + s1);
            }
        });

        Bugtags.start("YOUR_BUGTAGS_APP_KEY", this, Bugtags.BTGInvocationEventBubble);

        MyApplication.context = getApplicationContext();
        mVibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        /**
         * 极光IM初始化
         */
        JMessageClient.setDebugMode(true);
        // Must come before initUser, whose getJMessageLoginInfo asks this client for the current
        // user.
        JMessageClient.init(this);
        //初始化 preference
        SharePreferenceManager.init(getApplicationContext(), JCHAT_CONFIGS);
        //设置通知栏样式
        JMessageClient.setNotificationFlag(7);

        NotificationClickEventReceiver receiver = new NotificationClickEventReceiver(getApplicationContext());
        initImagePicker();
        Constants.mVerEnum = VerEnum.MobileXMXT;
        // initApp runs first because it initializes PreferenceUtil, which initUser reads for IM,
        // password, server and power values.
        initApp();
        initUser();
        // On each LOGIN notification the stored user is re-read. Because initUser already ends
        // with getJMessageLoginInfo, the IM check runs twice, and JMESSAGE_LOGIN listeners may be
        // notified twice per login.
        AppObserverUtils.registerObserver(LOGIN, new ObserverListener() {
            @Override
            public void notifyChange(Bundle b, Object data) {
                initUser();
                getJMessageLoginInfo();
            }
        });

        //手机号未绑定（登录库的LoginActivity通知49）
        AppObserverUtils.registerObserver(49, new ObserverListener() {
            @Override
            public void notifyChange(Bundle b, Object data) {
                // The application context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is needed
                // for startActivity to be accepted.
                startActivity(new Intent(context, BindingPhoneActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });

        //注册JMessage的监听
        JMessageClient.registerEventReceiver(this);
        //okhttp的初始化
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new OkHttpLog("OkHttpUtils"))
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(15000L, TimeUnit.MILLISECONDS)
                .writeTimeout(15000L, TimeUnit.MILLISECONDS)
                .cookieJar(new CookiesManager())
                .build();
        // Every OkHttpUtils request then shares one client with a logging interceptor, 15 second
        // connect, read and write timeouts, and cookies kept by CookiesManager.
        OkHttpUtils.initClient(okHttpClient);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // A policy from a fresh builder has no detections, so setting it replaces the current VM
        // policy, including any file URI exposure check the platform installed.
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }
    }

    /**
     * 极光IM登录状态变化的监听
     */
    public void onEventMainThread(LoginStateChangeEvent event) {
        LoginStateChangeEvent.Reason reason = event.getReason();
        UserInfo myInfo = event.getMyInfo();
        switch (reason) {
            case user_password_change:
                jImUserInfoChange(0);
                break;
            case user_logout://在其他设备登录
                jImUserInfoChange(1);
                break;
            case user_deleted:
                jImUserInfoChange(2);
                break;
        }

    }

    /**
     * Forwards the code as the data of a JIM_USER_INFO_CHANGE notification, except when
     * Constants.UNIT_TYPE is "12" or "22", where the change is dropped without notice.
     */
    private void jImUserInfoChange(int i) {
        if (!TextUtils.equals("12", Constants.UNIT_TYPE)&&!TextUtils.equals("22", Constants.UNIT_TYPE)){
            AppObserverUtils.notifyDataChange(MyApplication.JIM_USER_INFO_CHANGE, null, i);
        }
    }

    //图片选择器
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true); //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);    //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    /**
     * 防止65535问题
     *
     * @param arg0
     */
    @Override
    protected void attachBaseContext(Context arg0) {
        super.attachBaseContext(arg0);
        // Secondary dex files have to be installed here, before onCreate runs code whose classes
        // may live in them.
        MultiDex.install(this); // 分包,手动安装
    }

    private void initApp() {
        // 字体文件的路径
        String saerif = "fonts/DroidSans.ttf";
        // createFromAsset throws if the asset is missing, which would stop the app during startup.
        Constants.fontFace = Typeface.createFromAsset(this.getAssets(), saerif);
        //初始化preference
        PreferenceUtil.init(this, "sp_Mobile_XMXT");

        // Each feature module receives this context and the same VerEnum.MobileXMXT value.
        MobileZljcApplication.setAppContextAndVer(this, VerEnum.MobileXMXT);
        AqjcApplication.setVerEnum(this, VerEnum.MobileXMXT);
        WZYSApplication.setVerEnum(this, VerEnum.MobileXMXT);
        TzglApplication.setVerEnum(this,VerEnum.MobileXMXT);
        ZlysApplication.setVerEnum(this,VerEnum.MobileXMXT);
        PZApplication.setVerEnum(this,VerEnum.MobileXMXT);
    }

    /**
     * Copies saved session values into static Constants fields, reading mode 0, which is
     * MODE_PRIVATE. Absent keys give empty strings, except remaining days, which defaults to "1",
     * and USER_ZLYSCODE, which stays null.
     */
    private void initUser() {
        SharedPreferences preferences = getSharedPreferences("sp_Mobile_XMXT", 0);
        Constants.USER_ID = preferences.getString("user_id", "");
        Constants.USER_NAME = preferences.getString("user_name", "");
        Constants.USER_HEADIMAGE_URL = preferences.getString("sp_u_head_image_url", "");
        Constants.USER_ROLE = preferences.getString("user_role", "");
        Constants.PROJECT_ID = preferences.getString("project_id", "");
        Constants.PROJECT_RULEID = preferences.getString("project_rule_id", "").toString().trim();
        Constants.PROJECT_NAME = preferences.getString("project_name", "");
        Constants.MONOMER_ID = preferences.getString("monmer_id", "");
        Constants.MONOMER_NAME = preferences.getString("monmer_name", "");
        Constants.USER_REMAININGDAYS = preferences.getString("sp_remainingdays", "1");
        Constants.USER_ZLYSCODE = getSharedPreferences("sp_Mobile_XMXT", 0).getString("sp_user_zlyscode", null);
        // The key is built from USER_ID, read just above, so each user has a separate group id;
        // user "1001" reads the key "1001jmessage_group_id".
        Constants.JMESSAGE_GROUP_ID = PreferenceUtil.getString(Constants.USER_ID + "jmessage_group_id", "");
        Constants.JMESSAGE_NAME = PreferenceUtil.getString("jmessage_name", "");

        //记住密码
        Constants.IS_REMEMBER_PSD = PreferenceUtil.getBoolean("SP_REMEMBER_PSD", false);

        //密码
        Constants.PASS_WORD = PreferenceUtil.getString("key_pass_word", "");

        //是否支持同时打开多个视频
        Constants.IS_CONTROL_VIDEO = PreferenceUtil.getString("sp_is_control_video", "");
        //服务器URL
        Constants.NET_URL = PreferenceUtil.getString("NET_URL", "");

        //服务器的端口
        Constants.NET_PORT = PreferenceUtil.getString("SP_NET_PORT", "");

        //SDK账号密码
        Constants.SDK_USER_NAME = PreferenceUtil.getString("SDK_USER_NAME", "");
        Constants.SDK_USER_PASSWORD = PreferenceUtil.getString("SDK_USER_PASSWORD", "");
        //服务器地址
        if (!TextUtils.isEmpty(PreferenceUtil.getString("sp_xmxt_url", ""))){
            ServerConst.XMXT_NET_RELEASE_URL=PreferenceUtil.getString("sp_xmxt_url", "");
        }

        String powerString = PreferenceUtil.getString("sp_power", "");
        Log.i("powerString is: ", powerString);
        // With no saved power string, POWER_LIST is left as it was, so values from an earlier
        // session are not cleared here.
        if (!TextUtils.isEmpty(powerString)) {
            Constants.POWER_LIST = JsonTools.jsonToArrayList(powerString, User.Power.class);
            Log.i("powerString is: ", Constants.POWER_LIST.toString());
        }

        // Refreshes Constants.IS_JMESSAGE_LOGIN from the IM client after the user values are
        // loaded.
        getJMessageLoginInfo();
    }

    /**
     * JMessage登录回调
     */
    private static BasicCallback jMessageLoginCallback = new BasicCallback() {
        @Override
        public void gotResult(int i, String s) {
            if (i == 0) {
                Constants.IS_JMESSAGE_LOGIN = true;
                LogUtil.i("wtt", "极光登录成功");
                AppObserverUtils.notifyDataChange(MyApplication.JMESSAGE_LOGIN, null, null);
            } else {
                Constants.IS_JMESSAGE_LOGIN = false;
                LogUtil.i("wtt", "极光登录失败  i="+i+s);
            }
        }
    };

    /**
     * 是否已经登陆JMessage
     */
    public static void getJMessageLoginInfo() {
        UserInfo myInfo = JMessageClient.getMyInfo();
        if (myInfo == null) {
            Constants.IS_JMESSAGE_LOGIN = false;
            Log.i("wtt", "JMessage 未登录");
        } else {
            Constants.IS_JMESSAGE_LOGIN = true;
            Log.i("wtt", "JMessage 已登录" + myInfo.toString());
            AppObserverUtils.notifyDataChange(MyApplication.JMESSAGE_LOGIN, null, null);

        }
    }


    public static MyApplication getInstance() {
        return instance;
    }


    /**
     * Finished activities stay here until the next addActivity prunes them; exit finishes entries
     * but does not remove them.
     */
    private List<Activity> activityList = new LinkedList<Activity>();

    /**
     * 向Activity列表中添加Activity对象*
     */
    public void addActivity(Activity a) {
        for (Iterator<Activity> it = activityList.iterator(); it.hasNext(); ) {
            Activity old = it.next();
            if (old == null || old.isFinishing()) {
                it.remove();
            }
        }
        activityList.add(a);
    }

    /**
     * 关闭Activity列表中的所有Activity*
     */
    public void exit() {
        for (Activity activity : activityList) {
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
