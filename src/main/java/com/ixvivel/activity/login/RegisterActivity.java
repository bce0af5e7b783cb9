/*
 * Registers a new account by phone number: register() checks the form and sends the MD5 hash of
 * the password with the SMS code. On a zero Code, UserBinding() sends a second request with the
 * phone number, type and MAC. On a zero Code from that request it returns the phone number to the
 * caller and closes. getVerifyCode() asks for the SMS code and then starts a one-second Timer.
 * That timer counts validTime down on a background thread and posts each step to mHandler, which
 * updates the send button on the main thread. onDestroy cancels the timer and drops queued
 * messages.
 */
package com.ixvivel.activity.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BaseActivity {

    private EditText mEtPhoneNum; // 手机号码
    private EditText mEtNewPwd; // 输入密码
    private EditText mEtAgainPwd; // 确认密码
    private EditText mEtVerifyCode; // 验证码
    private TextView mSendVerifyCode; // 获取验证码
    private TextView mRegister; // 注册
    private TextView mTv_back;

    /**
     * Decremented once per timer tick and reset to 60 when it reaches 0, so each new send starts a
     * full countdown; the timer thread writes it and passes its value to mHandler as arg1.
     */
    private int validTime = 60; // 验证码有效时间（秒）
    /**
     * Keeps the most recent countdown timer so onDestroy can cancel it if the screen closes
     * mid-countdown.
     */
    private Timer mTimer;
    
    private String phoneNum = "";
    private String password = "";
    private String type = "1";
    /**
     * Filled from PhoneUtil.getMac in initView and sent unchanged by UserBinding.
     */
    private String macCode = "";
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_register_common_new);
		 initView();		 
	 }    
    public void initView() {
    	setTitle("注册");
    	macCode =PhoneUtil. getMac(this);
    	mRegister = (TextView) findViewById(R.id.tv_register);
    	mSendVerifyCode = (TextView) findViewById(R.id.send_verify_code);
    	mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
    	mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
    	mEtAgainPwd = (EditText) findViewById(R.id.et_again_pwd);
    	mEtVerifyCode = (EditText) findViewById(R.id.et_verify_code);
    	mTv_back=(TextView) findViewById(R.id.tv_back);
    	mTv_back.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    	
    	// All three views use this activity as listener, and onClick routes by view id.
    	mSendVerifyCode.setOnClickListener(this);
    	mRegister.setOnClickListener(this);
    	mTv_back.setOnClickListener(this);
    	
    	
    	
    }

	@Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.tv_register) {
        	register();
        } else if(v.getId() == R.id.send_verify_code) {
        	getVerifyCode();
        } else if(v.getId() == R.id.tv_back) {
        	finish();
        }
    }

    /**
     * 注册
     * <p>
     * 
     */
    public void register() {//注册
		// The network check runs before any field is read, so with no connection the form is never
		// checked.
		if(!Utils.checkNetInfo(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
			return;
		}
    	phoneNum = mEtPhoneNum.getText().toString().trim();
		password = mEtNewPwd.getText().toString().trim();
		String againPwd = mEtAgainPwd.getText().toString().trim();
		String verifyCode = mEtVerifyCode.getText().toString().trim();
		// Values are trimmed first, so a field holding only spaces counts as empty.
		if (TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(password) || TextUtils.isEmpty(againPwd) || TextUtils.isEmpty(verifyCode)) {
            showShortToast("请输入完整");
            return;
        }
		if (!FormatValidation.isMobileNO(phoneNum)) {
            showShortToast("手机号码格式错误");
            return;
        }
		if(!password.equals(againPwd)){
			showShortToast("密码不一致");
			return;
		}
		// Length is checked only after both entries match; for example "12345" fails here with 5
		// characters, and a 19-character password fails as well.
		if (password.length() < 6 || password.length() > 18) {
            showShortToast("密码长度必须6~18位有效字");
            return;
        }
		// An 11-digit phone number reused as the password passes every earlier check (length 11 is
		// within 6~18), so it is rejected here.
		if(phoneNum.equals(password))
		{
			showShortToast("用户名和密码不能相同");
		}else {
			// againPwd equals password at this point; only its MD5 hash is sent, and a zero Code
			// chains straight into UserBinding.
			MobileEduService.getInstance(this).register(TimeUtil.md5Encrypt(againPwd), phoneNum, verifyCode, "Register", new RequestCallBackBase<GsonObjModel<?>>(){
				@Override
				public void onSuccess(String requestTag, String response) {
					super.onSuccess(requestTag, response);
					// jsonResult is an inherited field read after super.onSuccess; a null value is
					// reported as a registration failure.
					if(jsonResult != null) {
						if(jsonResult.Code == 0) {
							UserBinding();
						} else {
							showShortToast(jsonResult.Msg);
						}
					} else {
						showShortToast("注册失败");
					}
				}
				@Override
				public void onFailed(VolleyError e) {
					super.onFailed(e);
					closeConnectionProgress();
					showShortToast(e.getMessage());
				}
	        });
		}
	}
	/**
	 * Second step of registration, reached only after the register request returns Code 0; it
	 * re-checks the network because it runs later, from a callback.
	 */
	private void UserBinding() {
		if(!Utils.checkNetInfo(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
			return;
		}
		MobileEduService.getInstance(this).UserBinding(phoneNum,type,macCode, "UserBinding", new RequestCallBackBase<GsonObjModel<?>>(){
			@SuppressWarnings("unused")
			@Override
			public void onSuccess(String requestTag, String response) {
				super.onSuccess(requestTag, response);
				if(jsonResult != null) {
					if(jsonResult.Code == 0) {
						showShortToast("注册成功,请登录");
						Intent intent = new Intent();
						intent.putExtra("name", phoneNum);
						// The caller receives result code 10010 with the extra "name" holding the
						// registered phone number.
						setResult(10010, intent);
						finish();
					}
					else {
						showShortToast(jsonResult.Msg);
					}
				} else {
					showShortToast("注册失败");
				}
				closeConnectionProgress();
			}
			@Override
			public void onFailed(VolleyError e) {
				super.onFailed(e);
				closeConnectionProgress();
				showShortToast(e.getMessage());
			}
        });
		
	}
    
    /**
     * 获取验证码
     * <p>
     * 
     */
    private void getVerifyCode() {
		if(!Utils.checkNetInfo(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
			return;
		}
    	// 判断手机号，获取验证码
		String phone = mEtPhoneNum.getText().toString().trim();
    	if (TextUtils.isEmpty(phone)) {
    		FormatValidation.shakeView(mSendVerifyCode);
    		showShortToast("请输入手机号");
            return;
        }
    	if (!FormatValidation.isMobileNO(phone)) {
    		FormatValidation.shakeView(mSendVerifyCode);
    		Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();;
            return;
        }
    	// The progress indicator shown here is closed in both onSuccess and onFailed.
    	showConnectionProgress();
    	MobileEduService.getInstance(this).sendVerifyCode(phone, "SendVerifyCode", new RequestCallBackBase<GsonObjModel<?>>(){
			@Override
			public void onSuccess(String requestTag, String response) {
				closeConnectionProgress();
				super.onSuccess(requestTag, response);
				if(jsonResult != null) {
	        	 	if(jsonResult.Code == 0) {
	        	 		// The button stays disabled and grey until the handler receives 39305 at
	        	 		// the end of the countdown.
	        	 		mSendVerifyCode.setEnabled(false);
	        	 		mSendVerifyCode.setBackgroundResource(R.color.grays);
	        	 		final Timer timer = new Timer();
	        	 		mTimer = timer;
						// Runs at once and then every 1000 ms: the first run posts 59, and the
						// 60th run posts 0, then sends 39305, resets validTime and cancels both
						// the timer and the task.
						timer.schedule(new TimerTask() { 
				        	@Override
				            public void run() {
								validTime--;
								mHandler.sendMessage(mHandler.obtainMessage(39304, validTime, 0)); 
								if(validTime<=0) {
									mHandler.sendMessage(mHandler.obtainMessage(39305));
									validTime = 60;
									timer.cancel();
									this.cancel();
								}
				          }
				       }, 0, 1000 );
	        	 	} else {
	        	 		showShortToast(jsonResult.Msg);
	        	 	} 
				} else {
					showShortToast("验证码发送失败");
				} 
			}
			@Override
			public void onFailed(VolleyError e) {
				super.onFailed(e);
				closeConnectionProgress();
				showShortToast(e.getMessage());
			}
        });
    }
	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Removing all queued messages stops a tick that is already queued from changing views
		// after the activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 39304 carries the remaining seconds in arg1; 39305 restores the button's text,
			// enabled state and background.
			if (msg.what == 39304) {
				mSendVerifyCode.setText(msg.arg1 + "秒后重新发送");
			}
			if (msg.what == 39305) {
				mSendVerifyCode.setText("发送验证码");
				mSendVerifyCode.setEnabled(true);
				mSendVerifyCode.setBackgroundResource(R.drawable.login_btn_selector);
			}
		}
		
	};
}
