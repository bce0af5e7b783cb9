/*
 * Changes the signed-in account's phone number. getVerifyCode() checks the new number, asks for an
 * SMS code and runs the same 60-second countdown through a Timer and mHandler. ChangeUserName()
 * sends the current Constants.USER_ACCOUNT, the new number, type, MAC and code; a zero Code passes
 * the returned User to parseLogin. parseLogin copies the user into static Constants fields and two
 * preference writes, sends three observer notifications and closes the screen. A text watcher
 * shows the clear icon's container only while the trimmed number is non-empty.
 */
package com.ixvivel.activity.login;

import android.content.Context;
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
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.User;

import java.util.Timer;
import java.util.TimerTask;

public class ReplacePhoneActivity extends BaseActivity implements View.OnClickListener{
	private TextView bt_confirm;
	private TextView tv_verification_code;
	private EditText edit_verification_code;
	private EditText edit_new_phone_number;
	private ImageView mDeldtePhone;
	/**
	 * Shared between the timer thread, which decrements it, and mHandler, which receives its value
	 * as arg1; it is reset to 60 when the count hits 0.
	 */
	private int validTime = 60;
	private String mobile;
	private String type="1";
	private String macCode="";
	/**
	 * Latest countdown timer, kept so onDestroy can cancel it.
	 */
	private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_phone_new);
		setTitle("更换手机号");
		initView();
    }

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		// Drops pending countdown messages so none reach the handler after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView() {
		macCode=PhoneUtil.getMac(this);
		tv_verification_code = (TextView) findViewById(R.id.tv_verification_code);
		edit_new_phone_number = (EditText) findViewById(R.id.edit_new_phone_number);
		edit_verification_code = (EditText) findViewById(R.id.et_verification_code);
		bt_confirm = (TextView) findViewById(R.id.bt_confirm);
		mDeldtePhone = (ImageView) findViewById(R.id.iv_delete_username_2);

		mDeldtePhone.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
		tv_verification_code.setOnClickListener(this);

		edit_new_phone_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed, so a number made only of spaces hides the clear control.
				String phone = edit_new_phone_number.getText().toString().trim();
				if (phone.length() > 0) {
					((View) mDeldtePhone.getParent()).setVisibility(View.VISIBLE);
				} else {
					((View) mDeldtePhone.getParent()).setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The three checks are separate ifs, but only one id matches a given view, so one action
		// runs per click.
		if (view.getId() == R.id.tv_verification_code) {// 获取验证码
			getVerifyCode();
		}
		if(view.getId() == R.id.bt_confirm) { // 确定
				ChangeUserName();
		}
		if (view.getId() == R.id.iv_delete_username_2) {// 清空新手机号输入
			edit_new_phone_number.setText("");
		}
	}

	/**
	 * Checks run in order: network, empty number, number format, empty code. Only when all pass is
	 * the progress shown and the request sent, so an invalid form never leaves a spinner open.
	 */
	private void ChangeUserName() {
		if(!Utils.checkNetInfo(context)){
			showShortToast("请检查网络");
			return;
		}
		mobile=edit_new_phone_number.getText().toString().trim();
		String verifyCode=edit_verification_code.getText().toString().trim();
		// The MAC is read again here, and this local value, not the macCode field, is sent.
		String mac = PhoneUtil.getMac(this);

		if (TextUtils.isEmpty(mobile)) {
			FormatValidation.shakeView(tv_verification_code);
			showShortToast("请输入手机号");
		} else {
			if (FormatValidation.isMobileNO(mobile)) {
					if(TextUtils.isEmpty(verifyCode)){
						showShortToast("请输入验证码");
					}else {
						showConnectionProgress();
						// Sends the old account from Constants.USER_ACCOUNT next to the new
						// mobile; the response is parsed as GsonObjModel<User> so jsonResult.Data
						// is a User.
						MobileEduService.getInstance(ReplacePhoneActivity.this).ChangeUserName(Constants.USER_ACCOUNT,mobile,type, mac,verifyCode,"ChangeUserName", new RequestCallBackBase<GsonObjModel<User>>() {
							@Override
							public void onSuccess(String requestTag, String response) {
								super.onSuccess(requestTag, response);
								if(jsonResult!=null){
									if(jsonResult.Code==0){
										parseLogin(jsonResult.Data);
									}else{
										showShortToast(jsonResult.Msg);
									}
								}else{
									// With no parsed result, the inherited code and msg fields are
									// used, and a message appears only when code is 1.
									if (code == 1) {
										showShortToast(msg);
									}
								}
								// Runs after every onSuccess branch; on the Code 0 path parseLogin
								// closes the progress as well.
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
			} else {
				FormatValidation.shakeView(tv_verification_code);
				showShortToast("手机号码格式错误");
			}
		}
	}

	/**
	 * 获取验证码
	 * <p>
	 *
	 */
	private void getVerifyCode(){
		if(!Utils.checkNetInfo(context)) {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_LONG).show();
			return;
		}
		// 判断手机号，获取验证码
		String phone = edit_new_phone_number.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			FormatValidation.shakeView(tv_verification_code);
			showShortToast("请输入手机号");
			return;
		}
		if (!FormatValidation.isMobileNO(phone)) {
			FormatValidation.shakeView(tv_verification_code);
			Toast.makeText(context, "手机号码格式错误", Toast.LENGTH_SHORT).show();;
			return;
		}
		showConnectionProgress();
		MobileEduService.getInstance(this).sendVerifyCode(phone, "SendVerifyCode", new RequestCallBackBase<GsonObjModel<?>>(){
			@Override
			public void onSuccess(String requestTag, String response) {
				closeConnectionProgress();
				super.onSuccess(requestTag, response);
				if(jsonResult != null) {
					if(jsonResult.Code == 0) {
						// Disabled until the handler receives 39305, so a second code cannot be
						// requested during the countdown.
						tv_verification_code.setEnabled(false);
						final Timer timer = new Timer();
						mTimer = timer;
						// First run is immediate, then one every 1000 ms; after 60 runs validTime
						// is 0, 39305 is posted, the count resets to 60 and the timer stops.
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
	/**
	 * Built on the main thread with the activity, so it may update tv_verification_code, which the
	 * timer thread cannot.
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
	 * 解析登录返回
	 */
	private void parseLogin(User user) {
		if(user != null) {
			Constants.UserInfo = user;
			Constants.USER_NAME = user.RealName;
			// The account is set to the new mobile number so later requests use it instead of the
			// old one.
			Constants.USER_ACCOUNT = mobile;
			Constants.USER_ID = user.ID;
			Constants.USER_ROLE = user.userRole;
			Constants.USER_TYPE = user.UserType;
			Constants.USER_NUIT = user.UserUnit;
			Constants.USER_DUTY = user.UserDuty;
			// Opens the "sp_Mobile_XMXT" store through PreferenceUtil before the puts below; the
			// same file is opened again further down.
			PreferenceUtil.init(this, "sp_Mobile_XMXT");
			PreferenceUtil.putString("user_id", Constants.USER_ID);
			PreferenceUtil.putString("user_role", Constants.USER_ROLE);
			PreferenceUtil.putString("user_name", Constants.USER_NAME);
			PreferenceUtil.putString("model_id", user.FunctionModule);
			PreferenceUtil.putInt("user_type", Constants.USER_TYPE);
			PreferenceUtil.putString("user_unit", Constants.USER_NUIT);
			PreferenceUtil.putString("user_duty", Constants.USER_DUTY);
			PreferenceUtil.putString("sp_user_account", Constants.USER_ACCOUNT);
			// User types 1 and 3 count as personal; any other value, for example 2, sets
			// IS_PERSONAL to false.
			if(Constants.USER_TYPE == 1 || Constants.USER_TYPE == 3) {//个人
				Constants.IS_PERSONAL = true;
			} else {
				Constants.IS_PERSONAL = false;
			}
			// A second write to the same file through SharedPreferences directly, adding
			// u_isperson and u_type and writing user_name and user_id again.
			SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("user_name", Constants.USER_NAME);
			editor.putString("user_id", Constants.USER_ID);
			editor.putBoolean("u_isperson", Constants.IS_PERSONAL);
			editor.putInt("u_type", Constants.USER_TYPE);
			// commit writes synchronously and finishes before the observers below are notified.
			editor.commit();
		}
		// Sent whether or not the user was null.
		AppObserverUtils.notifyDataChange(33, null, null);
		AppObserverUtils.notifyDataChange(17, null, null);
		AppObserverUtils.notifyDataChange(41, null, null);
		closeConnectionProgress();
		showShortToast("更换成功！");
		finish();
	}

}
