/*
 * A password-reset screen that takes a phone number, a new password typed twice and an SMS code,
 * checks them locally, then asks MobileEduService to reset the password. A separate button
 * requests the SMS code. When that request returns Code 0, the button is disabled and a one-second
 * Timer starts. The timer's task posts countdown messages to a Handler, which updates the button
 * on the main thread and re-enables it when the count reaches zero. onDestroy cancels the timer
 * and drops pending messages so no tick touches views after teardown.
 */
package com.ixvivel.activity.login;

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
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.TimeUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends BaseActivity {
	private TextView mSendVerifyCode;
	private TextView mTvConfirm;
	private EditText mEtPhoneNum;
	private EditText mEtNewPwd;
	private EditText mEtAgainPwd;
	private EditText mEtVerfityCode;
	private TextView tv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password_new);
		initView();
	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Dropping all queued messages matters because the timer thread may already have posted
		// ticks that would otherwise run after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void initView() {
		setTitle("修改密码");
		mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
		tv_back = (TextView) findViewById(R.id.tv_back);
		// setFlags replaces the paint's whole flag set, leaving only the underline flag on.
		tv_back.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mSendVerifyCode = (TextView) findViewById(R.id.send_verify_code);
		mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
		mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		mEtAgainPwd = (EditText) findViewById(R.id.et_again_pwd);
		mEtVerfityCode = (EditText) findViewById(R.id.et_verify_code);

		// The activity is the listener for all three views; onClick routes by view id.
		mSendVerifyCode.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);
		tv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_confirm) {
			confirm();
		} else if (v.getId() == R.id.send_verify_code) {
			getVerifyCode();
		} else if (v.getId() == R.id.tv_back) {
			finish();
		}
	}

	public void confirm() {
		String phoneNum = mEtPhoneNum.getText().toString().trim();
		String newPswd = mEtNewPwd.getText().toString().trim();
		String againPswd = mEtAgainPwd.getText().toString().trim();
		String verifyCode = mEtVerfityCode.getText().toString().trim();

		// The checks run in order: all fields filled, valid phone format, passwords match, length
		// 6 to 18, password differs from phone. Only the first failing check shows its message.
		// Lengths are counted after trim, so "  abc123 " counts as 6 characters.
		if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(newPswd)
				&& !TextUtils.isEmpty(againPswd) && !TextUtils.isEmpty(verifyCode)) {
			if (FormatValidation.isMobileNO(phoneNum)) {
				if (newPswd.equals(againPswd)) {
					if (newPswd.length() >= 6 && newPswd.length() <= 18) {
						if (phoneNum.equals(newPswd)) {
							showShortToast("用户名和密码不能相同");
							return;
						}
						// 调用密码找回接口
						MobileEduService mService = MobileEduService.getInstance(this);
						// The MD5 of againPswd is sent, which equals newPswd at this point. The
						// verification code goes unhashed.
						mService.resetPasswrod(phoneNum, TimeUtil.md5Encrypt(againPswd), verifyCode,
								"ResetPasswrod", new RequestCallBackBase<GsonObjModel<?>>() {

									@Override
									public void onSuccess(String arg0, String result) {
										super.onSuccess(arg0, result);
										// A null jsonResult, or any Code other than 0, is treated
										// as a failed reset and the screen stays open.
										if (jsonResult != null) {
											if (jsonResult.Code == 0) {
												ForgetPwdActivity.this.showShortToast("密码找回成功");
												ForgetPwdActivity.this.finish();
											} else {
												ForgetPwdActivity.this.showShortToast("密码找回失败");
											}
										} else {
											ForgetPwdActivity.this.showShortToast("密码找回失败");
										}
									}

									@Override
									public void onFailed(VolleyError error) {
										super.onFailed(error);
										ForgetPwdActivity.this.showShortToast("密码找回失败");
									}
								});
					} else {
						Toast.makeText(context, "密码长度必须6~18位有效字", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "密码不一致", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, "请输入完整", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Seconds left in the resend countdown. It is decremented on the Timer thread and set back to
	 * 60 at start and end.
	 */
	private int validTime = 60;
	private Timer mTimer;

	/**
	 * Message 0x9988 carries the seconds left in arg1; 0x9989 ends the countdown and re-enables
	 * the button.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0x9988) {
				mSendVerifyCode.setText(msg.arg1 + "秒后重新发送");
			}
			if (msg.what == 0x9989) {
				mSendVerifyCode.setText("发送验证码");
				mSendVerifyCode.setEnabled(true);
			}
		}
	};

	/**
	 * An empty or malformed phone shakes the button and returns without any request.
	 */
	private void getVerifyCode() {
		String phoneNum = mEtPhoneNum.getText().toString().trim();
		if (TextUtils.isEmpty(phoneNum)) {
			FormatValidation.shakeView(mSendVerifyCode);
			showShortToast("请输入手机号");
			return;
		} else {
			if (!FormatValidation.isMobileNO(phoneNum)) {
				FormatValidation.shakeView(mSendVerifyCode);
				Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// 发送验证码接口
		MobileEduService mService = MobileEduService.getInstance(this);
		mService.sendVerifyCode(phoneNum, "SendVerifyCode", new RequestCallBackBase<GsonObjModel<?>>() {

			@Override
			public void onSuccess(String arg0, String result) {
				super.onSuccess(arg0, result);
				if (jsonResult != null) {
					if (jsonResult.Code == 0) {
						mSendVerifyCode.setEnabled(false);
						// Cancelling any earlier timer keeps two tasks from decrementing the
						// shared validTime at once.
						if (mTimer != null) {
							mTimer.cancel();
						}
						validTime = 60;
						final Timer timer = new Timer();
						mTimer = timer;
						// With delay 0 and period 1000, the first run shows 59 at once. The
						// sixtieth run, about 59 seconds later, shows 0, then posts the reset
						// message, restores 60 and stops both timer and task.
						timer.schedule(new TimerTask() {

							@Override
							public void run() {
								validTime--;
								mHandler.sendMessage(mHandler.obtainMessage(0x9988, validTime, 0));
								if (validTime <= 0) {
									mHandler.sendMessage(mHandler.obtainMessage(0x9989));
									validTime = 60;
									timer.cancel();
									cancel();
								}
							}
						}, 0, 1000);
					} else {
						// A non-zero Code shows the server's Msg text instead of a fixed message.
						ForgetPwdActivity.this.showShortToast(jsonResult.Msg);
					}
				} else {
					ForgetPwdActivity.this.showShortToast("验证码发送失败");
				}
			}

			@Override
			public void onFailed(VolleyError error) {
				super.onFailed(error);
				// Network or parse failures show Volley's own error message.
				ForgetPwdActivity.this.showShortToast(error.getMessage());
			}
		});
	}

}
