/*
 * Runs the settings screen: update check, about, help, cache clearing and logout rows all go
 * through onClick. The cache size label is filled once in initView, then updated by the clearCache
 * thread through handler on the main thread. Logout first asks for confirmation in logOut, and
 * only then does loginOut clear the session. loginOut clears the in-memory Constants, then the
 * stored preferences, then opens the login screen and finishes this one.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.util.CacheDataManager;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.HelpActivity;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Shows the cache size text; initView sets it first, then handler updates it after each
	 * clearing.
	 */
	private TextView mClearCacheTv;
	/**
	 * Set to this in initView.
	 */
	private Context context;
	/**
	 * Rebuilt on every update click before CheckAppUpdate is started.
	 */
	private String mUrl;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. Messages come
	 * only from clearCache. Message 0, once the cache reports empty, closes the progress dialog and
	 * hides the size label; message 1 closes it and shows the remaining size, if it carries one.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				LoadingDialog.CloseProgressDialog();
				Toast.makeText(SettingActivity.this, "清理完成", Toast.LENGTH_SHORT).show();
				mClearCacheTv.setVisibility(View.GONE);
			} else if (msg.what == 1) {
				LoadingDialog.CloseProgressDialog();
				if (msg.obj != null) {
					mClearCacheTv.setVisibility(View.VISIBLE);
					mClearCacheTv.setText((String) msg.obj);
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_xmxt);
		initView();
	}

	/**
	 * Reads the cache size on the main thread each time the activity is created. If that read
	 * throws, the label keeps the visibility it has in the layout.
	 */
	private void initView(){
		context = this;
		setTitle("设置");
		findViewById(R.id.rl_update).setOnClickListener(this);
		findViewById(R.id.rl_about_us).setOnClickListener(this);
		findViewById(R.id.rl_help).setOnClickListener(this);
		findViewById(R.id.rl_clear_cache).setOnClickListener(this);
		findViewById(R.id.rl_logout).setOnClickListener(this);
		
		mClearCacheTv = (TextView) findViewById(R.id.clear_cache_tv);
		try {
			String size = CacheDataManager.getTotalCacheSize(this);
			// Only the exact text "0.0Byte" hides the label here, while clearCache treats any size
			// starting with "0" as empty.
			if (size.equals("0.0Byte")) {
				mClearCacheTv.setVisibility(View.GONE);
			} else {
				mClearCacheTv.setVisibility(View.VISIBLE);
				mClearCacheTv.setText(size);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only the sure button reaches loginOut; cancel leaves the session as it is.
	 */
	private void logOut(){
		new SimpleDialog(this, "提示", "确定退出当前登录？", "取消", "确定",true).SetOnMySimpleDialogListener(
				new SimpleDialog.OnMySimpleDialogListener() {
					@Override
					public void onMySure() {
						loginOut();
					}
					@Override
					public void onMyCancle() {
						
					}
				});
	}
	
	/**
	 * Order matters: the chat client is logged out and the globals and preferences are cleared
	 * before the login screen starts, so that screen sees no leftover user. finish removes this
	 * screen from the back stack.
	 */
	private void loginOut(){
		JMessageClient.logout();
		Constants.USER_ID = "";
		Constants.USER_NAME = "";
		// Reset to true, matching the stored "u_isperson" value written below.
		Constants.IS_PERSONAL = true;
		Constants.PROJECT_ID = "";
		Constants.MONOMER_ID = "";
		Constants.USER_NUIT = "";
		Constants.USER_DUTY = "";
		Constants.UNIT_TYPE = "";
		Constants.USER_ZLYSCODE = "";
		Constants.JMESSAGE_GROUP_ID = ""; //清空云通讯标识
		Constants.IS_JMESSAGE_LOGIN = false; //清空云通讯登录状态标识
		Constants.JMESSAGE_NAME = "";
		
		SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT",MODE_PRIVATE);
		// Each key gets its own commit, which writes synchronously, so every value is on disk
		// before startActivity runs.
		sp.edit().putString("user_id","").commit();
		sp.edit().putString("project_id","").commit();
		sp.edit().putString("monmer_id","").commit();
		sp.edit().putBoolean("u_isperson",true).commit();
		sp.edit().putString("user_unit","").commit();
		sp.edit().putString("user_duty","").commit();
		sp.edit().putString("unit_type","").commit();
		sp.edit().putString("sp_user_zlyscode","").commit();
		// This key goes through PreferenceUtil rather than the "sp_Mobile_XMXT" file used above.
		PreferenceUtil.putString("jmessage_name","");
		
		startActivity(new Intent(this, LoginActivity_Xmxt.class));
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_common_back:
			finish();
			break;
		case R.id.rl_update:
			// The update check runs on a new thread because CheckAppUpdate is a Runnable handed to
			// Thread; the URL is the server base joined with "/api/SYS/Update".
			mUrl = ServerConst.getNewFullURL("/api/SYS/Update");
			new Thread(new CheckAppUpdate(this, mUrl, "20", true,1)).start();
			
			break;
		case R.id.rl_about_us:
			startActivity(new Intent(this,AboutUsActivity.class));
			break;
		case R.id.rl_help:
			startActivity(new Intent(this,HelpActivity.class));
			break;
		case R.id.rl_clear_cache:
			// This dialog is closed only by handler message 0 or 1.
			LoadingDialog.ShowProgressDialog(this, "正在清除缓存");
			new Thread(new clearCache()).start();
			break;
		case R.id.rl_logout:
			// With no user id there is no session to clear, so the login screen opens directly and
			// this screen stays open underneath.
			if(TextUtils.isEmpty(Constants.USER_ID)){
				startActivity(new Intent(this,LoginActivity_Xmxt.class));
			}else{
				logOut();
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Runs off the main thread. The 2000 ms sleep keeps the dialog up at least two seconds.
	 * Message 0 is sent when the recomputed size starts with "0", e.g. "0.0Byte"; otherwise
	 * message 1 carries the remaining size. On an exception, message 1 carries no size and only
	 * closes the dialog.
	 */
	class clearCache implements Runnable {

		@Override
		public void run() {
			try {
				CacheDataManager.clearAllCache(SettingActivity.this);
			      Thread.sleep(2000);
			      String size = CacheDataManager.getTotalCacheSize(SettingActivity.this);
					if (size.startsWith("0")) {
						handler.sendEmptyMessage(0);
					} else {
						handler.obtainMessage(1, size).sendToTarget();
					}
			} catch (Exception e) {
				handler.sendEmptyMessage(1);
			}

		}
	}
	
}
