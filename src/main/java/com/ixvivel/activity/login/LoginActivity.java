/*
 * Runs a login screen that offers two modes, account plus password or phone number plus SMS
 * verification code, and switches between them with two tabs. Neither confirm button sends a
 * request directly: onClick records the mode in loginFlag and calls login(), which asks for
 * storage permissions, and the permission callback then calls loginPsd or loginVerifyCode. A
 * successful reply goes to parseLogin, which copies the User into the static Constants fields and
 * into preferences before it finishes the activity. A background Timer counts down the resend
 * delay for the verification code and posts each tick to mHandler, which updates the button on the
 * UI thread.
 */
package com.ixvivel.activity.login;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.example.mobileloginlib.R;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.activity.utils.FormatValidation;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.KeyboardUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.User;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the inherited context field and the showTextProgress, closeTextProgress and showShortToast
 * helpers; views are registered with setOnClickListener(this), so the base type must be a click
 * listener whose onClick this class extends.
 */
public class LoginActivity extends BaseActivity {

    /**
     * Passed unchanged as the phone type argument to every login and binding request.
     */
    private String mType = "1";// 手机类型
    /**
     * Filled once in initView from PhoneUtil.getMac, then sent with every login and binding
     * request; it stays empty if initView has not run.
     */
    private String mMacCode = "";// 手机macCode
    /**
     * Seconds left before the code can be resent; the timer thread lowers it on each tick and puts
     * it back to 60 when it reaches 0, so the next send starts over from 60.
     */
    private int mValidTime = 60;// 验证码重新发送倒计时（秒）

    /**
     * Visibility is toggled on this icon's parent view, not on the icon itself.
     */
    private ImageView mDeleteUserNameIv;
    private TextView mPasswordLoginTv;
    private TextView mVerCodeLoginTv;
    private TextView mSendVerifyCodeTv;
    private EditText mUserNameEdt;
    private EditText mPasswordEdt;
    private EditText mVerifyCodeEdt;
    /**
     * Container layouts for the two modes; the tab handlers keep exactly one of them VISIBLE.
     */
    private View mPasswordLoginView;
    private View mVerCodeLoginView;
    /**
     * Underlines under the two tab titles; blue marks the active tab and line_gray the inactive
     * one.
     */
    private View mPsdLineView;
    private View mVerifyCodeLineView;

    /**
     * Read from the field when a login is attempted; parseLogin saves this value as the account
     * and UserBinding sends it, so both use the text as it was at that moment.
     */
    private String mUserName = "";
    private String mPassWord = "";
    /**
     * Written by onClick before login() and read later in the permission callback to choose which
     * request to send.
     */
    private int loginFlag = 0;//1 验证码登录  0 密码登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initView, because every findViewById there depends on
        // it.
        setContentView(R.layout.activity_login_new);
        initView();
    }

    public void initView() {
        mMacCode = PhoneUtil.getMac(LoginActivity.this);
        mSendVerifyCodeTv = (TextView) findViewById(R.id.tv_send_verify_code);
        mUserNameEdt = (EditText) findViewById(R.id.et_name);
        mPasswordEdt = (EditText) findViewById(R.id.et_password);
        mVerifyCodeEdt = (EditText) findViewById(R.id.et_verification_code);
        mPasswordLoginTv = (TextView) findViewById(R.id.tv_title_password);
        // Starts with the password tab active, the same state its click handler below produces.
        mPasswordLoginTv.setTextColor(getResources().getColor(R.color.common_blue));
        mVerCodeLoginTv = (TextView) findViewById(R.id.tv_title_verification_code);
        mVerCodeLoginTv.setTextColor(getResources().getColor(R.color.text_gray));
        mPsdLineView = findViewById(R.id.view_line_1);
        mPsdLineView.setBackgroundColor(getResources().getColor(R.color.common_blue));
        mVerifyCodeLineView = findViewById(R.id.view_line_2);
        mVerifyCodeLineView.setBackgroundColor(getResources().getColor(R.color.line_gray));
        mPasswordLoginView = findViewById(R.id.ly_password_login);
        mPasswordLoginView.setVisibility(View.VISIBLE);
        mVerCodeLoginView = findViewById(R.id.ly_ver_code_login);
        mVerCodeLoginView.setVisibility(View.GONE);
        setTitle("登录");

        // The two tab handlers set the same four colours and two visibilities in mirror image;
        // change them together so the highlight always matches the visible layout.
        mPasswordLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPasswordLoginView.setVisibility(View.VISIBLE);
                mVerCodeLoginView.setVisibility(View.GONE);
                mPasswordLoginTv.setTextColor(getResources().getColor(R.color.common_blue));
                mVerCodeLoginTv.setTextColor(getResources().getColor(R.color.text_gray));
                mPsdLineView.setBackgroundColor(getResources().getColor(R.color.common_blue));
                mVerifyCodeLineView.setBackgroundColor(getResources().getColor(R.color.line_gray));
            }
        });
        mVerCodeLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPasswordLoginView.setVisibility(View.GONE);
                mVerCodeLoginView.setVisibility(View.VISIBLE);
                mPasswordLoginTv.setTextColor(getResources().getColor(R.color.text_gray));
                mVerCodeLoginTv.setTextColor(getResources().getColor(R.color.common_blue));
                mPsdLineView.setBackgroundColor(getResources().getColor(R.color.line_gray));
                mVerifyCodeLineView.setBackgroundColor(getResources().getColor(R.color.common_blue));
            }
        });

        mDeleteUserNameIv = ((ImageView) findViewById(R.id.iv_delete_username));

        // Prefills the account that parseLogin stored under sp_user_account and puts the cursor
        // after its last character.
        String useraccountfind = PreferenceUtil.getString("sp_user_account", "");
        if (!TextUtils.isEmpty(useraccountfind)) {
            mUserNameEdt.setText(useraccountfind);//用户名
            mUserNameEdt.setSelection(useraccountfind.toString().length());
        }
        // Uses the trimmed text, so a field holding only spaces hides the delete icon at startup,
        // whereas the TextWatcher below tests the untrimmed text.
        if (TextUtils.isEmpty(mUserNameEdt.getText().toString().trim())) {
            ((View) mDeleteUserNameIv.getParent()).setVisibility(View.GONE);
        } else {
            ((View) mDeleteUserNameIv.getParent()).setVisibility(View.VISIBLE);
        }

        // Each of these clicks is handled in onClick, which tells them apart by view id.
        findViewById(R.id.tv_confirm_psd_login).setOnClickListener(this);
        findViewById(R.id.tv_confirm_ver_code_login).setOnClickListener(this);
        findViewById(R.id.et_register_lib).setOnClickListener(this);
        findViewById(R.id.tv_forgetpwd).setOnClickListener(this);
        mSendVerifyCodeTv.setOnClickListener(this);

        mDeleteUserNameIv.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Setting empty text fires onTextChanged below, and that hides the delete icon.
                mUserNameEdt.setText("");// 清空文本
            }
        });

        // With text present, gaining focus shows the delete icon and losing focus hides it; an
        // empty field leaves visibility as the TextWatcher set it.
        mUserNameEdt.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (mUserNameEdt.getText().toString().length() > 0) {
                    if (hasFocus) {
                        ((View) mDeleteUserNameIv.getParent()).setVisibility(View.VISIBLE);
                    } else {
                        ((View) mDeleteUserNameIv.getParent()).setVisibility(View.GONE);
                    }
                }
            }
        });

        // 用户名输入框
        mUserNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit; for example, deleting the last character gives empty text
                // and hides the icon, and typing one character shows it again.
                if (TextUtils.isEmpty(s)) {
                    ((View) mDeleteUserNameIv.getParent()).setVisibility(View.GONE);
                } else {

                    ((View) mDeleteUserNameIv.getParent()).setVisibility(View.VISIBLE);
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
        super.onClick(v);
        // loginFlag must be set before login(), because it is only read once the permission result
        // comes back.
        if (v.getId() == R.id.tv_confirm_psd_login) {
            loginFlag = 0;
            login();
        } else if (v.getId() == R.id.tv_confirm_ver_code_login) {
            loginFlag = 1;
            login();
        } else if (v.getId() == R.id.tv_send_verify_code) {
            getVerifyCode();
        } else if (v.getId() == R.id.et_register_lib) {
            Intent toResultIndent = new Intent(getApplicationContext(), RegisterActivity.class);
            // Request code 10010 must match the check in onActivityResult, which also expects
            // 10010 as the result code.
            startActivityForResult(toResultIndent, 10010);
        } else if (v.getId() == R.id.tv_forgetpwd) {
            startActivity(new Intent(getApplicationContext(), ForgetPwdActivity.class));
        } else if (R.id.iv_common_back == v.getId()) {
            // Closes the soft keyboard before finishing.
            KeyboardUtil.forceCloseKeybord(mUserNameEdt, context);
            finish();
        }
    }


    private void login() {
        // Request code 400 is the value the listener checks before it reacts.
        AndPermission.with(context).requestCode(400)
                .permission(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                )
                .callback(permissionListener)
                .start();
    }

    /**
     * 动态申请文件读取、文件写入权限后回调处理
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            // Results for any request code other than 400 are ignored.
            if (requestCode == 400) {
                System.out.println("dev=onSucceed = " + grantPermissions.toString());
                // Continues with the mode chosen in onClick; a loginFlag outside 0 and 1 sends
                // nothing.
                if(loginFlag == 0) {
                    loginPsd();
                }else if(loginFlag == 1) {
                    loginVerifyCode();
                }
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 权限被拒绝，提示用户到设置中授权
            if (requestCode == 400) {
                // Shows a toast pointing the user to the system permission settings; no login
                // request is sent.
                ToastUtil.showToast(context, "请到>设置-授权管理-应用授权管理>打开存储权限");
            }
        }
    };

    private long exitTime = 0;

    /**
     * 账号密码登录
     */
    private void loginPsd() {
        // Checked before any progress indicator is shown, so an early return has nothing to close.
        if (!Utils.checkNetInfo(context)) {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
            return;
        }

        mUserName = mUserNameEdt.getText().toString().trim();
        mPassWord = mPasswordEdt.getText().toString().trim();
        // Only the first empty field is reported: the username is checked first, then the
        // password.
        if (TextUtils.isEmpty(mUserName)) {
            Toast.makeText(LoginActivity.this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mPassWord)) {
            Toast.makeText(LoginActivity.this, "密码不能为空!", Toast.LENGTH_SHORT).show();
        } else {
            KeyboardUtil.forceCloseKeybord(mUserNameEdt, context);
            showTextProgress();//登录中
            // The password is sent as TimeUtil.md5Encrypt of the trimmed input, together with
            // mType, mMacCode and the action name "Login".
            MobileEduService.getInstance(LoginActivity.this).loginMethod(mUserName,
                    TimeUtil.md5Encrypt(mPassWord), mType, mMacCode, "Login", new RequestCallBackBase<GsonObjModel<User>>() {

                        @Override
                        public void onSuccess(String result, String url) {
                            // jsonResult is read only after super.onSuccess has handled the raw
                            // result.
                            super.onSuccess(result, url);
                            if (jsonResult != null) {
                                // On Code 0, parseLogin closes the progress indicator and
                                // finishes; any other code shows a generic failure toast.
                                if (jsonResult.Code == 0) {
                                    parseLogin(jsonResult.Data);
                                } else {
                                    showShortToast("登录失败！");
                                    closeTextProgress();
                                }
                            } else {
                                // With no parsed model, the raw JSON is read for its Msg; one
                                // exact message saves the account, notifies observers with code 49
                                // and finishes, and any other message is shown as a toast.
                                try {
                                    JSONObject js = new JSONObject(result);
                                    String strinfo = js.getString("Msg");
                                    if (strinfo.equals("手机码输入错误")) {
                                        Constants.USER_ACCOUNT = mUserName;
                                        AppObserverUtils.notifyDataChange(49, null, null);
                                        finish();
                                    } else {
                                        showShortToast(strinfo);
                                    }

                                    closeTextProgress();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showShortToast("登录失败！");
                                    closeTextProgress();
                                }
                            }
                        }

                        @Override
                        public void onFailed(VolleyError e) {
                            super.onFailed(e);
                            // Network or HTTP failures show the same generic message and close the
                            // progress indicator.
                            showShortToast("登录失败！");
                            closeTextProgress();
                        }
                    });
        }
    }

    /**
     * 验证码登录
     */
    private void loginVerifyCode() {

        // Same checks and reply handling as loginPsd, except that the code is sent as typed,
        // without hashing.
        if (!Utils.checkNetInfo(context)) {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
            return;
        }

        mUserName = mUserNameEdt.getText().toString().trim();
        String verifyCode = mVerifyCodeEdt.getText().toString().trim();
        // The username is validated before the verification code, and only the first empty one is
        // reported.
        if (TextUtils.isEmpty(mUserName)) {
            Toast.makeText(LoginActivity.this, "用户名不能为空!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(verifyCode)) {
            Toast.makeText(LoginActivity.this, "验证码不能为空!", Toast.LENGTH_SHORT).show();
        } else {
            KeyboardUtil.forceCloseKeybord(mUserNameEdt, context);
            showTextProgress();//登录中
            // Calls loginMethodVerifyCode with the raw code in place of the hashed password.
            MobileEduService.getInstance(LoginActivity.this).loginMethodVerifyCode(mUserName,
                    verifyCode, mType, mMacCode, "Login", new RequestCallBackBase<GsonObjModel<User>>() {

                        @Override
                        public void onSuccess(String result, String url) {
                            super.onSuccess(result, url);
                            if (jsonResult != null) {
                                if (jsonResult.Code == 0) {
                                    parseLogin(jsonResult.Data);
                                } else {
                                    showShortToast("登录失败！");
                                    closeTextProgress();
                                }
                            } else {
                                try {
                                    JSONObject js = new JSONObject(result);

                                    String strinfo = js.getString("Msg");
                                    // Same special Msg handling as in loginPsd: the account is
                                    // saved, observers get code 49, and the activity finishes.
                                    if (strinfo.equals("手机码输入错误")) {
                                        Constants.USER_ACCOUNT = mUserName;
                                        AppObserverUtils.notifyDataChange(49, null, null);
                                        finish();
                                    } else {
                                        showShortToast(strinfo);
                                    }

                                    closeTextProgress();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    showShortToast("登录失败！");
                                    closeTextProgress();
                                }
                            }
                        }

                        @Override
                        public void onFailed(VolleyError e) {
                            super.onFailed(e);
                            showShortToast("登录失败！");
                            closeTextProgress();
                        }
                    });
        }
    }


    /**
     * 解析
     */
    private void parseLogin(User LoginUser) {
        // A null user skips all global and stored state, but the notifications and finish below
        // still run.
        if (LoginUser != null) {
            // Fills the static Constants fields that other screens read for the current session.
            Constants.UserInfo = LoginUser;
            Constants.USER_NAME = LoginUser.RealName;
            Constants.USER_ACCOUNT = mUserName;
            Constants.USER_ID = LoginUser.ID;
            Constants.USER_ROLE = LoginUser.userRole;
            Constants.USER_TYPE = LoginUser.UserType;
            Constants.USER_NUIT = LoginUser.UserUnit;
            Constants.USER_DUTY = LoginUser.UserDuty;
            Constants.USER_ZLYSCODE = LoginUser.ZLYSCode;
            Constants.USER_REMAININGDAYS = LoginUser.RemainingDays;
            Constants.USER_TOKEN = LoginUser.Token;
            // The product type is always set to "1" after a login here.
            Constants.USER_PRO_TYPE = "1";

            //用户信息保存在本地
            PreferenceUtil.init(this, "sp_Mobile_XMXT");
            // Written after PreferenceUtil.init switches to the sp_Mobile_XMXT store;
            // sp_user_account is the key initView reads to prefill the name.
            PreferenceUtil.putString("user_id", Constants.USER_ID);
            PreferenceUtil.putString("user_role", Constants.USER_ROLE);
            PreferenceUtil.putString("user_name", Constants.USER_NAME);
            PreferenceUtil.putString("model_id", LoginUser.FunctionModule);
            PreferenceUtil.putInt("user_type", Constants.USER_TYPE);
            PreferenceUtil.putString("user_unit", Constants.USER_NUIT);
            PreferenceUtil.putString("user_duty", Constants.USER_DUTY);
            PreferenceUtil.putString("sp_user_account", Constants.USER_ACCOUNT);
            PreferenceUtil.putString("sp_user_zlyscode", Constants.USER_ZLYSCODE);
            PreferenceUtil.putString("sp_remainingdays", Constants.USER_REMAININGDAYS);
            PreferenceUtil.putString("user_token", Constants.USER_TOKEN);
            PreferenceUtil.putString("user_pro_type", Constants.USER_PRO_TYPE);

            // Types 1 and 3 count as personal; for example, type 2 gives IS_PERSONAL false.
            if (Constants.USER_TYPE == 1 || Constants.USER_TYPE == 3) {
                Constants.IS_PERSONAL = true;
            } else {
                Constants.IS_PERSONAL = false;
            }

            // Writes the same store directly through SharedPreferences under the extra keys
            // u_isperson and u_type; commit writes synchronously before finish runs.
            SharedPreferences getSharedata = getSharedPreferences("sp_Mobile_XMXT", 0);
            SharedPreferences.Editor editor = getSharedata.edit();
            editor.putString("user_name", Constants.USER_NAME);
            editor.putString("user_id", Constants.USER_ID);
            editor.putBoolean("u_isperson", Constants.IS_PERSONAL);
            editor.putInt("u_type", Constants.USER_TYPE);
            editor.commit();
            finish();

        }
        // Observer codes 33, 17 and 41 are sent whether or not the user was null, then the
        // progress indicator is closed and the activity finishes.
        AppObserverUtils.notifyDataChange(33, null, null);
        AppObserverUtils.notifyDataChange(17, null, null);
        AppObserverUtils.notifyDataChange(41, null, null);

        closeTextProgress();

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs both codes to equal 10010 and non-null data; the "name" extra replaces the
        // username text.
        if (10010 == requestCode && 10010 == resultCode && data != null) {
            String username = data.getStringExtra("name");
            mUserNameEdt.setText(username);
        }
    }


    /**
     * Holds the most recent countdown timer so that onDestroy can cancel it.
     */
    private Timer mVerifyTimer;

    @Override
    protected void onDestroy() {
        // Stopping the timer and clearing queued messages keeps countdown ticks from touching
        // views after the activity is destroyed.
        if (mVerifyTimer != null) {
            mVerifyTimer.cancel();
            mVerifyTimer = null;
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created during field initialisation on the main thread, so messages sent from the Timer
     * thread are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Message 39304 carries the remaining seconds in arg1 and shows them on the button.
            if (msg.what == 39304) {
                mSendVerifyCodeTv.setText(msg.arg1 + "秒后重新发送");
            }
            // Message 39305 marks the end of the countdown: it restores the label, re-enables the
            // button and brings back its normal background.
            if (msg.what == 39305) {
                mSendVerifyCodeTv.setText("发送验证码");
                mSendVerifyCodeTv.setEnabled(true);
                mSendVerifyCodeTv.setBackgroundResource(R.drawable.login_btn_selector);
            }
        }
    };

    /**
     * 判断服务是否开启
     */

    public boolean isServiceWork(Context mContext, String serviceName) {
        // Compares the class name of each running service with serviceName exactly and stops at
        // the first match.
        boolean isWork = false;
        ActivityManager myAM = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(Integer.MAX_VALUE); // 最大返回数
        // An empty list of running services returns false right away.
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

    /**
     * 手机绑定
     */
    private void UserBinding() {
        // Checks the network, then sends the binding request with the last captured mUserName,
        // mType and mMacCode.
        if (!Utils.checkNetInfo(context)) {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
            return;
        }

        MobileEduService.getInstance(LoginActivity.this).UserBinding(
                mUserName, mType, mMacCode, "UserBinding",
                new RequestCallBackBase<GsonObjModel<?>>() {

                    @Override
                    public void onSuccess(String result, String url) {
                        super.onSuccess(result, url);
                        // Code 0 shows a success toast, any other code shows the server's Msg, and
                        // an unparsed reply shows a generic failure.
                        if (jsonResult != null) {
                            if (jsonResult.Code == 0) {
                                showShortToast("绑定手机成功");
                            } else {
                                showShortToast(jsonResult.Msg);
                            }
                        } else {
                            showShortToast("绑定手机失败");
                        }
                        closeTextProgress();
                    }

                    @Override
                    public void onFailed(VolleyError e) {
                        super.onFailed(e);
                        // Every outcome closes the progress indicator; a failure shows the
                        // VolleyError message.
                        closeTextProgress();
                        showShortToast(e.getMessage());
                    }
                });

    }

    /**
     * 获取验证码
     */
    private void getVerifyCode() {
        if (!Utils.checkNetInfo(context)) {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
            return;
        }
        String phoneNumber = mUserNameEdt.getText().toString().trim();

        // Both validation failures shake the send button and return before any request is made.
        if (TextUtils.isEmpty(phoneNumber)) {//手机号为空
            FormatValidation.shakeView(mSendVerifyCodeTv);
            showShortToast("请输入手机号");
            return;
        }
        // Format is checked by FormatValidation.isMobileNO only after the empty check passes.
        if (!FormatValidation.isMobileNO(phoneNumber)) {//格式不正确
            FormatValidation.shakeView(mSendVerifyCodeTv);
            Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();
            return;
        }

        showTextProgress();
        MobileEduService.getInstance(LoginActivity.this).sendVerifyCode(
                phoneNumber, "SendVerifyCode",
                new RequestCallBackBase<GsonObjModel<?>>() {

                    @Override
                    public void onSuccess(String result, String url) {
                        super.onSuccess(result, url);
                        // The progress indicator is closed first in both callbacks, before the
                        // result is examined.
                        closeTextProgress();
                        if (jsonResult != null) {
                            if (jsonResult.Code == 0) {
                                // The button stays disabled and grey until message 39305
                                // re-enables it.
                                mSendVerifyCodeTv.setEnabled(false);
                                mSendVerifyCodeTv.setBackgroundResource(R.color.grays);
                                final Timer timer = new Timer();
                                mVerifyTimer = timer;
                                // Runs with no initial delay and a 1000 ms period, so the first
                                // tick comes at once.
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Example: the first tick takes 60 to 59 and shows 59;
                                        // after the sixtieth tick the value is 0, so message 39304
                                        // with 0 is followed by 39305, the value is reset to 60,
                                        // and the timer stops.
                                        mValidTime--;
                                        mHandler.sendMessage(mHandler.obtainMessage(39304, mValidTime, 0));
                                        if (mValidTime <= 0) {
                                            mHandler.sendMessage(mHandler.obtainMessage(39305));
                                            mValidTime = 60;
                                            timer.cancel();
                                            this.cancel();
                                        }
                                    }
                                }, 0, 1000);
                            } else {
                                // A non-zero Code shows the server's Msg; the button stays enabled
                                // and no countdown starts.
                                showShortToast(jsonResult.Msg);
                            }
                        } else {
                            showShortToast("验证码发送失败");
                        }
                    }

                    @Override
                    public void onFailed(VolleyError e) {
                        super.onFailed(e);
                        closeTextProgress();
                        // Shows the VolleyError message after closing the progress indicator.
                        showShortToast(e.getMessage());
                    }
                });
    }
}
