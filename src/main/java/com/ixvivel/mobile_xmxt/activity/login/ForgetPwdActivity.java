/*
 * Password reset using a code sent by SMS. The send button checks the phone number and requests a
 * code. On success it disables itself and starts a Timer that counts down validTime once per
 * second. Each tick posts a message to the main-thread Handler, which updates the button text and
 * re-enables the button when the count reaches zero. confirm validates all four fields and sends
 * the phone number, new password and code to the reset service. onDestroy cancels the timer and
 * drops pending handler messages so no update reaches a destroyed screen.
 */
package com.ixvivel.mobile_xmxt.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.util.FormatValidation;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends BaseActivity {

    private TextView mBack;

    private EditText mEtPhoneNum;
    private EditText mEtNewPwd;
    private EditText mEtAgainPwd;
    private EditText mEtVerfityCode;

    private TextView mTvConfirm;
    private TextView mSendVerifyCode;

    /**
     * Seconds left before a new code may be requested. It is reset to 180 each time a countdown
     * starts and when one ends.
     */
    private int validTime = 180;
    private Timer mTimer;

    /**
     * Created on the main thread, so handleMessage runs there. The timer thread sends it messages
     * because it must not touch views itself.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A tick message carries the remaining seconds in arg1.
            if (msg.what==39304){
                mSendVerifyCode.setText(msg.arg1+"秒后重新发送");
            }
            // End-of-countdown message: restores the button label and makes the button clickable
            // again.
            if (msg.what==39305){
                mSendVerifyCode.setText("发送验证码");
                mSendVerifyCode.setEnabled(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer first stops further ticks. Removing queued messages then discards
        // any that were already sent.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void initView(){
        hideHeadBar();

        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mSendVerifyCode = (TextView) findViewById(R.id.send_verify_code);
        mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        mEtAgainPwd = (EditText) findViewById(R.id.et_again_pwd);
        mEtVerfityCode = (EditText) findViewById(R.id.et_verify_code);

        mBack = (TextView) findViewById(R.id.tv_back);

        mSendVerifyCode.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        mBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Calls the base handler first, then acts on the ids this screen owns.
        super.onClick(v);
        switch (v.getId()){
            case R.id.send_verify_code:
                getVerifyCode();
                break;
            case R.id.tv_confirm:
                confirm();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    public void confirm (){
        String phoneNum = mEtPhoneNum.getText().toString().trim();
        String newPwd = mEtNewPwd.getText().toString().trim();
        String againPwd = mEtAgainPwd.getText().toString().trim();
        String verifyCode = mEtVerfityCode.getText().toString().trim();

        // All four trimmed fields must be non-empty before any format check runs.
        if (TextUtils.isEmpty(phoneNum)||TextUtils.isEmpty(newPwd)||TextUtils.isEmpty(againPwd)||TextUtils.isEmpty(verifyCode)){
            Toast.makeText(context,"请输入完整",Toast.LENGTH_SHORT).show();
            return;
        }
        if (!FormatValidation.isMobileNO(phoneNum)){
            Toast.makeText(context,"手机号码格式错误",Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPwd.equals(againPwd)) {
            Toast.makeText(context, "密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        // The passwords are checked for a match before the length check, so a mismatch is reported
        // even when the length is also wrong.
        if (newPwd.length() < 6 || newPwd.length() > 18) {
            Toast.makeText(context, "密码长度必须是6~18位有效字符", Toast.LENGTH_SHORT).show();
            return;
        }
        // Rejects a password that is the same as the phone number, which serves as the user name.
        if (phoneNum.equals(newPwd)){
            showShortToast("用户名和密码不能相同");
            return;
        }

        // againPwd is sent, which is known to equal newPwd here. No progress indicator is shown,
        // and the network is not checked first.
        MobileEduService.getInstance(this).resetPasswrod(phoneNum,againPwd,verifyCode, "ResetPasswrod", new RequestCallBackBase<GsonObjModel<?>>(){
            @Override
            public void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                if (jsonResult!=null){
                    if (jsonResult.Code==0){
                        showShortToast("密码找回成功");
                        finish();
                    }else {
                        showShortToast("密码找回失败");
                    }
                }else {
                    showShortToast("密码找回失败");
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                super.onFailed(error);
                showShortToast("密码找回失败");
            }
        });

    }

    private void getVerifyCode(){
        String phoneNum = mEtPhoneNum.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)){
            // Shakes the send button as extra feedback next to the toast.
            FormatValidation.shakeView(mSendVerifyCode);
            showShortToast("请输入手机号");
            return;
        }

        if (!FormatValidation.isMobileNO(phoneNum)){
            FormatValidation.shakeView(mSendVerifyCode);
            Toast.makeText(context,"手机号码格式错误",Toast.LENGTH_SHORT).show();
            return;
        }

        MobileEduService.getInstance(this).sendVerifyCode(phoneNum,"SendVerifyCode", new RequestCallBackBase<GsonObjModel<?>>(){
            @Override
            public void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                if (jsonResult!=null){
                    if (jsonResult.Code==0){
                        // Disabled before the countdown starts, so a second request cannot be sent
                        // while a code is still valid.
                        mSendVerifyCode.setEnabled(false);
                        // Stops an earlier countdown so two timers never decrement validTime at
                        // the same time.
                        if (mTimer != null) {
                            mTimer.cancel();
                        }
                        validTime = 180;
                        // Held in a final local variable so the task can cancel its own timer, and
                        // in mTimer so onDestroy can cancel it.
                        final Timer timer = new Timer();
                        mTimer = timer;
                        TimerTask tt = new TimerTask(){
                            public void run(){
                                // The first run happens immediately and shows 179. After 179 more
                                // one-second ticks, validTime reaches 0: a tick showing 0 is sent,
                                // followed by the end message.
                                validTime--;
                                mHandler.sendMessage(mHandler.obtainMessage(39304, validTime, 0));
                                if (validTime<=0){
                                    mHandler.sendMessage(mHandler.obtainMessage(39305));
                                    validTime=180;
                                    timer.cancel();
                                    this.cancel();
                                }
                            }
                        };
                        // Delay 0 and period 1000 ms make the task run at once and then about
                        // every second.
                        timer.schedule(tt,0,1000);
                    }else {
                        // When Code is non-zero, the server's Msg is shown as is.
                        showShortToast(jsonResult.Msg);
                    }
                }else {
                    showShortToast("验证码发送失败");
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                super.onFailed(error);
                showShortToast(error.getMessage());
            }
        });
    }
}
