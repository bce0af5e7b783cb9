/*
 * Login screen that checks the typed account against the server and, on success, loads the user's
 * profile into the static Constants and preferences before opening MainActivity. Tapping login
 * first asks for storage permissions through AndPermission. Only after they are granted does the
 * listener set up the storage paths, open the user database and call login(). That validates
 * input, posts the name with an MD5 of the password and hands an enterprise user (type 2) to
 * parseLogin, which stores the profile, notifies observers, starts MainActivity and finishes. The
 * class also keeps helpers that fetch per-project personnel lists into the local database, a
 * running-service check and a double-press back exit.
 */
package com.ixvivel.mobile_xmxt.activity.login;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.android.volley.VolleyError;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.LogUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobile_xmxt.MyApplication;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.MainActivity;
import com.ixvivel.mobile_xmxt.jmessage.pickerimage.utils.StorageUtil;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobilewzys.bean.JzMan;
import com.ixvivel.mobilewzys.bean.MeterialProvider;
import com.ixvivel.mobilewzys.bean.QyMan;
import com.ixvivel.mobilewzys.bean.SendStaff;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.User;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * Relies on BaseActivity for context, onClick dispatch, hideHeadBar, toasts and the text progress
 * dialog that every login path opens or closes.
 */
public class LoginActivity_Xmxt extends BaseActivity {

    /**
     * Its checked state is read when parseLogin runs, not when the box is toggled, and it decides
     * both SP_REMEMBER_PSD and whether the password is kept.
     */
    private CheckBox mRememberPsdCbox;

    private EditText mUserNameEdt;
    private EditText mPassWordEdt;
    /**
     * The listeners show and hide this icon's parent view, not the icon itself.
     */
    private ImageView iv_delete_username;// 删除用户名

    /**
     * Both are filled by login() with trimmed input and stay empty until then; parseLogin saves
     * name as the account, and UserBinding sends it.
     */
    private String name = "";
    private String password = "";

    /**
     * Reacts only to request code 400, the code the login button uses, so login() runs only once
     * both storage permissions are granted.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 400) {
                System.out.println("zlw=onSucceed = " + grantPermissions.toString());
                // Order matters: the work path must be set before DOCUMENT_PAHT is built from
                // getWorkPath(), and the user database is opened before the request goes out.
                StorageUtil.init(LoginActivity_Xmxt.this, null);
                FileUtil.setWorkPath(LoginActivity_Xmxt.this, "jky/Mobile_XMXT/");
                Constants.DOCUMENT_PAHT = FileUtil.getWorkPath() + "/Document/";
                UserDBHelper.getInstance().open();
                // Reached on every granted login tap, so the setup above repeats each time the
                // user tries again.
                login();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 400) {
                // On denial the only effect is a toast telling the user to enable storage
                // permission in system settings, and no request is made.
                ToastUtil.showToast(context, "请到>设置-授权管理-应用授权管理>打开存储权限");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_xmxt);
        initView();
    }

    public void initView() {
        hideHeadBar();
        mUserNameEdt = (EditText) findViewById(R.id.edt_user_name);
        mPassWordEdt = (EditText) findViewById(R.id.edt_pass_word);
        iv_delete_username = (ImageView) findViewById(R.id.iv_delete_username);
        mRememberPsdCbox = (CheckBox) findViewById(R.id.cb_remember_psd);

        // Restores the last account that parseLogin saved under sp_user_account, with the cursor
        // placed after the text.
        String userName = PreferenceUtil.getString("sp_user_account", "");

        if (!TextUtils.isEmpty(userName)) {
            mUserNameEdt.setText(userName);
            mUserNameEdt.setSelection(userName.toString().length());
        }

        // The password field is filled from Constants.PASS_WORD, not read from preferences here;
        // parseLogin is what writes key_pass_word.
        Constants.IS_REMEMBER_PSD = PreferenceUtil.getBool("SP_REMEMBER_PSD", false);
        if (Constants.IS_REMEMBER_PSD) {
            mRememberPsdCbox.setChecked(true);
            mPassWordEdt.setText(Constants.PASS_WORD);
        } else {
            mRememberPsdCbox.setChecked(false);
            mPassWordEdt.setText("");
        }


        // 添加登录 注册按钮点击事件
        findViewById(R.id.btn_login).setOnClickListener(this);
        // These four ids are handled in onClick below, with this activity as the listener.
        findViewById(R.id.et_register).setOnClickListener(this);
        findViewById(R.id.tv_forgetpwd).setOnClickListener(this);
        findViewById(R.id.setting_server_iv).setOnClickListener(this);

        iv_delete_username.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mUserNameEdt.setText("");
            }
        });

        // Visibility changes only while the field has text, so an empty field keeps whatever state
        // the text watcher last set.
        mUserNameEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mUserNameEdt.getText().toString().length() > 0) {
                    if (hasFocus) {
                        ((View) iv_delete_username.getParent()).setVisibility(View.VISIBLE);
                    } else {
                        ((View) iv_delete_username.getParent()).setVisibility(View.GONE);
                    }
                }

            }
        });

        // Each text change shows the delete icon's parent when text is present and hides it when
        // empty, so clearing with the icon also hides it.
        mUserNameEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (TextUtils.isEmpty(s)) {
                    ((View) iv_delete_username.getParent()).setVisibility(View.GONE);
                } else {
                    ((View) iv_delete_username.getParent()).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first, then this switch acts on the ids registered in initView.
        super.onClick(v);
        switch (v.getId()) {
            // The button does not call login() directly; the permission result is passed to
            // permissionListener under code 400.
            case R.id.btn_login:
                // 登录
                AndPermission.with(context)
                        .requestCode(400)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .callback(permissionListener)
                        .start();
                break;
            case R.id.et_register:
                // 注册
                startActivity(new Intent(getApplicationContext(),
                        com.ixvivel.activity.login.RegisterActivity.class));
                break;
            case R.id.tv_forgetpwd:
                // 忘记密码
                startActivity(new Intent(getApplicationContext(),
                        com.ixvivel.activity.login.ForgetPwdActivity.class));
                break;
            // Opens the server selection screen; the break follows the braced block.
            case R.id.setting_server_iv: {
                // 服务器选择
                startActivity(new Intent(getApplicationContext(),SettingServerActivity.class));
            }
            break;
        }
    }

    // 通讯账号登录
    private void jImLogin(User user) {
        // The user is stored in Constants.UserInfo before the asynchronous chat login because the
        // callback reads it from there. A null user or an empty JmUserName ends with a toast and a
        // closed progress dialog, with no navigation.
        if (user != null) {
            Constants.UserInfo = user;
            Constants.JMESSAGE_NAME = user.JmUserName;
            if (!TextUtils.isEmpty(Constants.JMESSAGE_NAME)) {
                JMessageClient.login(Constants.JMESSAGE_NAME, "<jmessage-password>", jMessageLoginCallback);
            } else {
                showShortToast("该账号未注册通讯账号");
                closeTextProgress();
            }

        } else {
            showShortToast("登录失败！");
            closeTextProgress();
        }

    }

    /**
     * Result code 0 means the chat login succeeded and sets IS_JMESSAGE_LOGIN. Both branches go on
     * to parseLogin with Constants.UserInfo, so the main screen opens either way; the failure
     * branch also shows a retry toast.
     */
    private BasicCallback jMessageLoginCallback = new BasicCallback() {

        @Override
        public void gotResult(int i, String s) {
            if (i == 0) {
                Constants.IS_JMESSAGE_LOGIN = true;
                LogUtil.i("wtt", "极光登录成功");
                parseLogin(Constants.UserInfo);
            } else {
                parseLogin(Constants.UserInfo);
                Constants.IS_JMESSAGE_LOGIN = false;
                LogUtil.i("wtt", "极光登录失败" + "  i=" + i + s);
                showShortToast("通信账号登录失败，请重试");
                closeTextProgress();
            }
        }
    };


    /**
     * Copies the server profile into the static Constants and then into preferences. A null user
     * skips the copying, but the observers are still notified and MainActivity still starts.
     */
    private void parseLogin(User user) {

        if (user != null) {
            Constants.UserInfo = user;
            // The account is the name the user typed, not a field returned by the server.
            Constants.USER_ACCOUNT = name;
            Constants.USER_NAME = user.RealName;

            Constants.USER_ID = user.ID;
            Constants.USER_ROLE = user.userRole;
            Constants.USER_TYPE = user.UserType;

            Constants.USER_NUIT = user.UserUnit;
            Constants.USER_DUTY = user.UserDuty;
            Constants.UNIT_TYPE = user.UnitType;

            Constants.USER_PRO_TYPE = user.UserProType;
            Constants.USER_REMAININGDAYS = user.RemainingDays;
            Constants.USER_ZLYSCODE = user.ZLYSCode;

            Constants.USER_HEADIMAGE_URL = user.HeadUrl;

            //视频
            Constants.IS_CONTROL_VIDEO = user.getIsControlVideo();

            Constants.POWER_LIST = user.power;
            //公共部分：项目id，项目名称
            Constants.PROJECT_ID = user.getProjectID();
            Constants.PROJECT_NAME = user.getProjectName();

            // 服务器返回参数
            PreferenceUtil.putString("user_id", Constants.USER_ID);
            PreferenceUtil.putString("sp_user_account", Constants.USER_ACCOUNT);
            PreferenceUtil.putString("user_role", Constants.USER_ROLE);
            PreferenceUtil.putString("user_name", Constants.USER_NAME);
            PreferenceUtil.putString("sp_u_head_image_url", Constants.USER_HEADIMAGE_URL);

            PreferenceUtil.putString("model_id", user.FunctionModule);
            PreferenceUtil.putInt("user_type", Constants.USER_TYPE);
            PreferenceUtil.putString("user_unit", Constants.USER_NUIT);
            PreferenceUtil.putString("user_duty", Constants.USER_DUTY);
            PreferenceUtil.putString("unit_type", Constants.UNIT_TYPE);
            PreferenceUtil.putString("user_pro_type", Constants.USER_PRO_TYPE);
            PreferenceUtil.putString("sp_remainingdays", Constants.USER_REMAININGDAYS);
            PreferenceUtil.putString("sp_user_zlyscode", Constants.USER_ZLYSCODE);
            PreferenceUtil.putString("jmessage_name", Constants.JMESSAGE_NAME);
            // The remember flag is taken from the checkbox now. When checked, the typed password
            // is saved as entered, before hashing; when unchecked, an empty string overwrites any
            // password saved earlier.
            PreferenceUtil.putBoolean("SP_REMEMBER_PSD", mRememberPsdCbox.isChecked());
            PreferenceUtil.putString("key_pass_word", mRememberPsdCbox.isChecked() ? password : "");

            //视频
            PreferenceUtil.putString("sp_is_control_video", Constants.IS_CONTROL_VIDEO);
            //权限
            PreferenceUtil.putString("sp_power", JsonTools.toJsonString(Constants.POWER_LIST));

            // Types 1 and 3 count as personal; for example, type 2 gives false. Coming from
            // login(), only type 2 reaches here, so the flag ends up false on that path.
            if (Constants.USER_TYPE == 1 || Constants.USER_TYPE == 3) {
                Constants.IS_PERSONAL = true;
            } else {
                Constants.IS_PERSONAL = false;
            }
        }

        // LOGIN is sent before CHANGE_PROJECT, and both go out before MainActivity starts, so
        // listeners see the new Constants values.
        AppObserverUtils.notifyDataChange(MyApplication.LOGIN, null, null);
        AppObserverUtils.notifyDataChange(MyApplication.CHANGE_PROJECT, null, null);

        // finish() removes the login screen, so pressing back in MainActivity does not return
        // here.
        startActivity(new Intent(context, MainActivity.class));
        closeTextProgress();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity's reference to the chat login callback when the screen is destroyed.
        jMessageLoginCallback = null;
    }

    /**
     * Checks the network first; when offline it shows a toast and returns before any input is read
     * or progress is shown.
     */
    private void login() {
        // 检测是否有网络
        if (!Utils.checkNetInfo(context)) {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
            return;
        }
        name = mUserNameEdt.getText().toString().trim();
        password = mPassWordEdt.getText().toString().trim();
        // An empty name is checked before an empty password, so only one message shows at a time.
        // Whitespace-only input counts as empty because of the trim above.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "密码不能为空!", Toast.LENGTH_SHORT).show();
        } else {

            showTextProgress();
            // Only the MD5 of the trimmed password goes to the server. The progress dialog opened
            // here must be closed on every branch below.
            MobileEduService.getInstance(this).loginMethod(name, TimeUtil.md5Encrypt(password), "Login", new RequestCallBackBase<GsonObjModel<User>>() {

                @Override
                public void onSuccess(String result, String url) {
                    super.onSuccess(result, url);
                    // jsonResult and msg are read only after super.onSuccess has run.
                    if (jsonResult != null) {
                        // Code 0 is success. An empty RealName is replaced by the typed name, so
                        // USER_NAME is not left empty for the main screen.
                        if (jsonResult.Code == 0) {// 登录成功
                            if (TextUtils.isEmpty(jsonResult.Data.RealName)) {
                                jsonResult.Data.RealName = name;
                            }
                            /**1：个人用户 2：企业用户**/
                            if (jsonResult.Data.UserType == 2) {
                                parseLogin(jsonResult.Data);
                            } else {
                                showShortToast("请升级为企业用户后再登录！");
                                closeTextProgress();
                            }

                        } else {// 登录失败
                            if (TextUtils.isEmpty(msg)) {
                                showShortToast("登录失败！");
                            } else {
                                showShortToast(msg);
                            }
                            closeTextProgress();
                        }
                    } else {
                        closeTextProgress();
                        if (TextUtils.isEmpty(msg)) {
                            showShortToast("用户名或密码错误");
                        } else {
                            showShortToast(msg);
                        }

                    }
                }

                @Override
                public void onFailed(VolleyError error) {
                    super.onFailed(error);
                    if (TextUtils.isEmpty(msg)) {
                        showShortToast("登录失败！");
                    } else {
                        showShortToast(msg);
                    }
                    closeTextProgress();
                }
            });

        }
    }

    /**
     * Sends the typed name, the fixed value "1" and the given ID. Code 0 shows a success toast
     * asking the user to log in again; the method never logs in by itself.
     */
    public void UserBinding(final String ID) {
        MobileEduService.getInstance(this).UserBinding(name, "1", ID, "UserBinding", new RequestCallBackBase<GsonObjModel<String>>() {

            @Override
            public void onSuccess(String result, String url) {
                super.onSuccess(result, url);
                if (code == 0) {
                    showShortToast("绑定成功,重新登录");
                    closeTextProgress();
                } else {
                    showShortToast("绑定失败！");
                    closeTextProgress();
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                super.onFailed(error);
                showShortToast("登录失败！");
                closeTextProgress();
            }
        });

    }

    /**
     * Each fetch loop below overwrites this field, so callbacks use the final local projectId copy
     * and tag each response with its own project rather than the last one.
     */
    private String pid;

    /**
     * Loads projects from the local database with getProjectsByPid(null). It sends one request per
     * project, but only when the list is non-empty and the first project's id has text; each
     * response is upserted when it arrives.
     */
    public void getJzMan() {//按项目获取人员并存库

        List<Project> projectlist = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null);
        if (projectlist != null && projectlist.size() > 0) {
            if (!TextUtils.isEmpty(projectlist.get(0).getId())) {
                for (int i = 0; i < projectlist.size(); i++) {
                    pid = projectlist.get(i).getId();
                    final String projectId = pid;
                    MobileEduService.getInstance(LoginActivity_Xmxt.this).getInterviewInfo(pid, new RequestCallBackBase<GsonObjModel<List<JzMan>>>() {

                        @Override
                        public void onSuccess(String result, String url) {
                            super.onSuccess(result, url);
                            if (code == 0) {
                                System.out.println("zlw=====result = " + result);
                                // Each row gets the project id of the request that fetched it
                                // before insertOrUpdateJzMan stores it.
                                for (int i = 0; i < jsonResult.Data.size(); i++) {
                                    JzMan jzMan = jsonResult.Data.get(i);
                                    jzMan.setProjectID(projectId);
                                    UserDBOperation.getInstance().insertOrUpdateJzMan(jzMan);
                                }
                            }
                        }
                    }, "getInterviewInfo");

                }
            }
        }
    }

    /**
     * Uses MobileEduServiceCommon instead of MobileEduService. A non-empty reply first deletes
     * that project's providers and then inserts the new ones, while an empty reply leaves the old
     * rows in place.
     */
    public void getMeteralUser() {//获取材料提供人员-公共类

        List<Project> projectlist = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null);
        if (projectlist != null && projectlist.size() > 0) {
            if (!TextUtils.isEmpty(projectlist.get(0).getId())) {
                for (int i = 0; i < projectlist.size(); i++) {
                    pid = projectlist.get(i).getId();
                    final String projectId = pid;
                    MobileEduServiceCommon.getInstance(LoginActivity_Xmxt.this).getMeteralProvider(pid, new RequestCallBackBase<GsonObjModel<List<MeterialProvider>>>() {

                        @Override
                        public void onSuccess(String result, String url) {
                            super.onSuccess(result, url);
                            if (code == 0) {
                                List<MeterialProvider> data = jsonResult.Data;
                                if (data != null && data.size() > 0) {
                                    UserDBOperation.getInstance().deleteProvider(projectId);
                                    for (int i = 0; i < jsonResult.Data.size(); i++) {
                                        MeterialProvider provider = jsonResult.Data.get(i);
                                        provider.setProjectID(projectId);
                                        // UserName is copied from RealName so the stored provider
                                        // has a user name filled in.
                                        provider.setUserName(jsonResult.Data.get(i).getRealName());
                                        UserDBOperation.getInstance().insertOrUpdategetProvider(provider);
                                    }
                                }
                            }
                        }
                    }, "GetMaterialUser");
                }
            }
        }
    }

    /**
     * Follows the same per-project pattern as getJzMan, but for QyMan rows fetched through
     * getInterviewInfoQy.
     */
    public void getQyMan() {//按项目获取人员并存库

        List<Project> projectlist = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null);
        if (projectlist != null && projectlist.size() > 0) {
            if (!TextUtils.isEmpty(projectlist.get(0).getId())) {
                for (int i = 0; i < projectlist.size(); i++) {
                    pid = projectlist.get(i).getId();
                    final String projectId = pid;
                    MobileEduService.getInstance(LoginActivity_Xmxt.this).getInterviewInfoQy(pid, new RequestCallBackBase<GsonObjModel<List<QyMan>>>() {

                        @Override
                        public void onSuccess(String result, String url) {
                            super.onSuccess(result, url);
                            if (code == 0) {
                                for (int i = 0; i < jsonResult.Data.size(); i++) {
                                    QyMan qyMan = jsonResult.Data.get(i);
                                    qyMan.setProjectID(projectId);
                                    UserDBOperation.getInstance().insertOrUpdateQyMan(qyMan);
                                }
                            }
                        }
                    }, "getInterviewInfoQy");
                }
            }
        }

    }

    /**
     * Returns early when there are no projects or USER_ID is empty, because every request sends
     * USER_ID, which parseLogin sets.
     */
    public void getSendStaff() {//按项目获取人员并存库

        List<Project> projectlist = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null);
        if (projectlist == null || projectlist.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            return;
        }
        if (!TextUtils.isEmpty(projectlist.get(0).getId())) {
            for (int i = 0; i < projectlist.size(); i++) {
                pid = projectlist.get(i).getId();
                final String projectId = pid;
                MobileEduService.getInstance(LoginActivity_Xmxt.this).getSendStaffInfo(pid, Constants.USER_ID, new RequestCallBackBase<GsonObjModel<List<SendStaff>>>() {

                    @Override
                    public void onSuccess(String result, String url) {
                        super.onSuccess(result, url);
                        if (code == 0) {
                            for (int i = 0; i < jsonResult.Data.size(); i++) {
                                SendStaff sendStaff = jsonResult.Data.get(i);
                                // SendStaff uses setProjectId, unlike the setProjectID of the
                                // other beans, to tag rows before the upsert.
                                sendStaff.setProjectId(projectId);
                                UserDBOperation.getInstance().insertOrUpdateSendStaff(sendStaff);
                            }
                        }
                    }
                }, "getSendStaff");
            }
        }

    }

    //判断服务是否开启
    public boolean isServiceWork(Context mContext, String serviceName) {
        // Compares serviceName exactly against the full class name of each running service and
        // stops at the first match. An empty list returns false.
        boolean isWork = false;
        ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);

        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().toString().equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    /**
     * Time of the last back press that showed the exit toast; starting at 0 means the first press
     * always shows it.
     */
    private long mExitTime = 0;

    @Override
    public void onBackPressed() {
        // A second press within 1000 ms exits. For example, a press at 5000 ms shows the toast; a
        // press at 5600 ms (600 ms later) finishes and exits the app; a press at 6200 ms (1200 ms
        // later) shows the toast again and resets the timer.
        if ((System.currentTimeMillis() - mExitTime) > 1000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            finish();
            MyApplication.getInstance().exit();
        }
    }

}
