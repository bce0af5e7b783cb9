/*
 * Shows the signed-in account with its phone number masked and lets the user unbind it. If the
 * account passes FormatValidation.isMobileNO, the user must first request an SMS code and then
 * confirm with it; otherwise the unbind request goes out at once. A successful unbind stores the
 * returned User in the global Constants and in the "sp_Mobile_XMXT" preferences, then switches to
 * the success panel. The three LinearLayout panels act as steps: only one is visible at a time.
 * The resend countdown runs on a Timer thread and reaches the views only through mHandler, which
 * onDestroy clears along with the timer.
 */
package com.ixvivel.activity.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.User;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description :手机绑定
 */

public class BindingPhoneActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_logout;           //退出登录
    private Button btn_unbundling;       //手机解绑
    private LinearLayout ly_login_sucess;
    private LinearLayout ly_verification;
    private LinearLayout ly_binding_success;
    private TextView tv_phoneNumber;
    private TextView tv_verification_code;
    private Button bt_confirm;           //确定
    private EditText edit_verification_code; //验证码
    private Button btn_finish;          //确定
    /**
     * Sent unchanged as the type argument of both the unbind and bind requests; nothing here
     * changes it.
     */
    private String type = "1";
    /**
     * Filled from PhoneUtil.getMac in initView and sent with each unbind or bind request.
     */
    private String macCode = "";
    /**
     * Set from Constants.USER_ACCOUNT at the start of each UserUnBind call, then written back by
     * parseLogin and reused by UserBinding.
     */
    private String mobile;
    /**
     * Seconds left before a new code may be requested; the timer task counts it down and resets it
     * to 60 when it reaches zero.
     */
    private int validTime = 60;
    /**
     * Kept only so onDestroy can cancel a countdown that is still running.
     */
    private Timer mTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_phone);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Drops countdown messages that are still queued so handleMessage does not touch views
        // after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**初始化布局**/
    private void initView() {
        macCode = PhoneUtil.getMac(this);
        setTitle("手机验证");
        ly_login_sucess = (LinearLayout) findViewById(R.id.ly_login_sucess);
        ly_verification = (LinearLayout) findViewById(R.id.ly_verification);
        ly_binding_success = (LinearLayout) findViewById(R.id.ly_binding_success);
        // The activity starts on the account panel; onClick and the unbind callback switch to the
        // other panels.
        ly_login_sucess.setVisibility(View.VISIBLE);
        ly_verification.setVisibility(View.GONE);
        ly_binding_success.setVisibility(View.GONE);
        btn_logout= (Button) findViewById(R.id.btn_logout);
        btn_unbundling= (Button) findViewById(R.id.btn_unbundling);
        btn_logout.setOnClickListener(this);
        btn_unbundling.setOnClickListener(this);
        tv_phoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        // The number is masked only when the account is a valid mobile number; otherwise the view
        // keeps its layout text.
        if (FormatValidation.isMobileNO(Constants.USER_ACCOUNT)) {
            String phone= Constants.USER_ACCOUNT;
            // Keeps the first three characters and everything from index 7, e.g. "12345678901"
            // becomes "123****8901".
            String after = phone.substring(0,3)+"****"+phone.substring(7,phone.length());
            tv_phoneNumber.setText(after);
        }
        tv_verification_code = (TextView) findViewById(R.id.tv_verification_code);
        tv_verification_code.setOnClickListener(this);
        bt_confirm = (Button) findViewById(R.id.bt_confirm);
        bt_confirm.setOnClickListener(this);
        edit_verification_code = (EditText) findViewById(R.id.edit_verification_code);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Accounts that are not mobile numbers skip the code step and unbind without a
        // verification code; mobile accounts are moved to the verification panel instead.
        if (v.getId() == R.id.btn_unbundling) {
            if (!FormatValidation.isMobileNO(Constants.USER_ACCOUNT)) {
                UserUnBind(false); //手机解绑
            }else {
                ly_login_sucess.setVisibility(View.GONE);
                ly_verification.setVisibility(View.VISIBLE);
                ly_binding_success.setVisibility(View.GONE);
            }

        }else if (v.getId() == R.id.tv_verification_code){
            //获取验证码
            getVerifyCode();
        }else if (v.getId() == R.id.bt_confirm){
            // Only the confirm button passes true, so only the code path checks the number and the
            // entered code.
            UserUnBind(true); //手机解绑
        }else if (v.getId() == R.id.btn_logout){
            finish();
        }else if (v.getId() == R.id.btn_finish){
            finish();
        }
    }

    /**
     * 用户解绑
     * isNeedAuthorize 为 true 时校验手机号和验证码
     */
    private void UserUnBind(boolean isNeedAuthorize) {
        if (!Utils.checkNetInfo(context)) {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
            return;
        }
        // The number comes from the global account, not from an input field, so the "请输入手机号"
        // branch runs only when the account is empty.
        mobile = Constants.USER_ACCOUNT;
        // Stays empty when isNeedAuthorize is false, so the unbind request carries an empty code.
        String verifyCode = "";
        if (isNeedAuthorize) {
            verifyCode = edit_verification_code.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                FormatValidation.shakeView(tv_verification_code);
                showShortToast("请输入手机号");
                return;
            } else if (!FormatValidation.isMobileNO(mobile)) {
                FormatValidation.shakeView(tv_verification_code);
                Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(verifyCode)) {
                showShortToast("请输入验证码");
                return;
            }
        }
        showConnectionProgress();
        MobileEduService.getInstance(this).UserUnBind(mobile, type, macCode,verifyCode, "UserUnBind", new RequestCallBackBase<GsonObjModel<User>>() {
            @Override
            public void onSuccess(String jsonStr, String cacheUrlKey) {
                super.onSuccess(jsonStr, cacheUrlKey);
                // jsonResult, code and msg are read only after the super call; a null jsonResult
                // shows msg only when code is 1.
                if (jsonResult != null) {
                    if (jsonResult.Code == 0) {
                        parseLogin(jsonResult.Data);
                        // Hides the code button and shows only the success panel, whose finish
                        // button closes the activity.
                        tv_verification_code.setVisibility(View.GONE);
                        ly_login_sucess.setVisibility(View.GONE);
                        ly_verification.setVisibility(View.GONE);
                        ly_binding_success.setVisibility(View.VISIBLE);
                    } else {
                        showShortToast("解绑失败！");
                    }
                } else if (code == 1) {
                    showShortToast(msg);
                }
                // Closes the progress dialog on every success path, including the one where
                // parseLogin has already closed it.
                closeConnectionProgress();
            }

            @Override
            public void onFailed(VolleyError error) {
                super.onFailed(error);
                closeConnectionProgress();
                showShortToast(error.getMessage());
            }
        });
    }

    /**获取验证码*/
    private void getVerifyCode() {
        if (!Utils.checkNetInfo(context)) {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
            return;
        }
        String userName = Constants.USER_ACCOUNT;
        if (TextUtils.isEmpty(userName)) {
            FormatValidation.shakeView(tv_verification_code);
            showShortToast("请输入手机号");
            return;
        } else if (!FormatValidation.isMobileNO(userName)) {
            FormatValidation.shakeView(tv_verification_code);
            Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();
            return;
        }

        showConnectionProgress();
        MobileEduService.getInstance(this).sendVerifyCode(userName, "SendVerifyCode", new RequestCallBackBase<GsonObjModel<?>>() {
            @Override
            public void onSuccess(String jsonStr, String cacheUrlKey) {
                // The progress dialog closes before the response is examined, so every branch
                // below leaves it closed.
                closeConnectionProgress();
                super.onSuccess(jsonStr, cacheUrlKey);
                if (jsonResult != null) {
                    if (jsonResult.Code == 0) {
                        // Disabled so no second code can be requested until message 39305 enables
                        // it again.
                        tv_verification_code.setEnabled(false);
                        // Kept in a final local so the task can cancel its own timer; mTimer
                        // points at the same Timer for onDestroy.
                        final Timer timer = new Timer();
                        mTimer = timer;
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                // The first run has no delay, so the label shows 59 at once; the
                                // 60th tick brings validTime to 0, sends 39305, resets it to 60
                                // and stops both task and timer.
                                validTime--;
                                // Timer tasks run off the main thread, so the remaining seconds
                                // travel to the UI in arg1 of a 39304 message.
                                mHandler.sendMessage(mHandler.obtainMessage(39304, validTime, 0));
                                if (validTime <= 0) {
                                    mHandler.sendMessage(mHandler.obtainMessage(39305));
                                    validTime = 60;
                                    timer.cancel();
                                    this.cancel();
                                }
                            }
                        };
                        timer.schedule(task, 0, 1000);
                    } else {
                        showShortToast(jsonResult.Msg);
                    }
                } else {
                    showShortToast("验证码发送失败");
                }

            }

            @Override
            public void onFailed(VolleyError error) {
                super.onFailed(error);
                closeConnectionProgress();
                showShortToast(error.getMessage());
            }
        });
    }

    /**
     * Built with the no-argument constructor while the activity is being created, so messages are
     * handled on that thread's looper, which lets handleMessage update views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 39304) {
                tv_verification_code.setText(msg.arg1 + "秒后重新发送");
            }
            if (msg.what == 39305) {
                tv_verification_code.setText("发送验证码");
                tv_verification_code.setEnabled(true);
            }
        }
    };

    /**
     * Copies the returned user into the global Constants, then into preferences twice: through
     * PreferenceUtil and directly through a SharedPreferences editor on the same file name. With a
     * null user nothing is stored, but the observers are still notified and the progress dialog is
     * closed.
     */
    private void parseLogin(User userInfo) {
        if (userInfo != null) {
            Constants.UserInfo = userInfo;
            Constants.USER_NAME = userInfo.RealName;
            // Takes the account from mobile, the number the unbind request was sent with, not from
            // the User object.
            Constants.USER_ACCOUNT = mobile;
            Constants.USER_ID = userInfo.ID;
            Constants.USER_ROLE = userInfo.userRole;
            Constants.USER_TYPE = userInfo.UserType;
            Constants.USER_NUIT = userInfo.UserUnit;
            Constants.USER_DUTY = userInfo.UserDuty;
            Constants.USER_REMAININGDAYS = "1";
            Constants.USER_TOKEN = userInfo.Token;
            PreferenceUtil.init(this, "sp_Mobile_XMXT");
            PreferenceUtil.putString("user_id", Constants.USER_ID);
            PreferenceUtil.putString("user_role", Constants.USER_ROLE);
            PreferenceUtil.putString("user_name", Constants.USER_NAME);
            PreferenceUtil.putString("model_id", userInfo.FunctionModule);
            PreferenceUtil.putInt("user_type", Constants.USER_TYPE);
            PreferenceUtil.putString("user_unit", Constants.USER_NUIT);
            PreferenceUtil.putString("user_duty", Constants.USER_DUTY);
            PreferenceUtil.putString("sp_user_account", Constants.USER_ACCOUNT);
            PreferenceUtil.putString("sp_remainingdays", "10");
            PreferenceUtil.putString("user_token", Constants.USER_TOKEN);
            // User types 1 and 3 count as personal; every other type clears IS_PERSONAL.
            if (Constants.USER_TYPE == 1 || Constants.USER_TYPE == 3) {
                Constants.IS_PERSONAL = true;
            } else {
                Constants.IS_PERSONAL = false;
            }
            SharedPreferences.Editor sp = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE).edit();
            sp.putString("user_name", Constants.USER_NAME);
            sp.putString("user_id", Constants.USER_ID);
            sp.putBoolean("u_isperson", Constants.IS_PERSONAL);
            sp.putInt("u_type", Constants.USER_TYPE);
            // commit writes synchronously and returns whether the write succeeded; the result is
            // not checked.
            sp.commit();
        }

        // 通知各观察者刷新登录状态
        AppObserverUtils.notifyDataChange(33, null, null);
        AppObserverUtils.notifyDataChange(17, null, null);
        AppObserverUtils.notifyDataChange(41, null, null);
        closeConnectionProgress();
    }

    /**
     * 用户绑定
     */
    private void UserBinding(){
        if (!Utils.checkNetInfo(context)) {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
            return;
        }
        MobileEduService.getInstance(this).UserBinding(mobile, type, macCode, "UserBinding", new RequestCallBackBase<GsonObjModel<?>>() {
            @Override
            public void onSuccess(String jsonStr, String cacheUrlKey) {
                super.onSuccess(jsonStr, cacheUrlKey);
                if (jsonResult != null) {
                    if (jsonResult.Code == 0) {
                        showShortToast("绑定成功");
                    } else {
                        showShortToast(jsonResult.Msg);
                    }
                } else {
                    showShortToast("绑定失败");
                }
                closeConnectionProgress();
            }

            @Override
            public void onFailed(VolleyError error) {
                super.onFailed(error);
                closeConnectionProgress();
                showShortToast(error.getMessage());
            }
        });
    }
}
