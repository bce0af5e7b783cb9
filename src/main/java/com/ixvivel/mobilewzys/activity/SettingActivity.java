/*
 * Settings screen with four tappable views, all routed through one click handler by view id. The
 * title closes the screen. The update row starts an update check on a new thread. The about row
 * opens the about screen. The exit row shows a confirmation dialog, and confirming it closes this
 * screen and then calls the application's exit.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.activity.AboutUsActivity;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

	private TextView title_name;
	private RelativeLayout rl_exit,rl_about_us,rl_update;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_wzys);
		title_name = (TextView) findViewById(R.id.title_name);
		rl_exit = (RelativeLayout) findViewById(R.id.rl_exit);
		rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
		
		rl_update.setOnClickListener(this);
		
		title_name.setOnClickListener(this);
		
		rl_exit.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
		
		title_name.setText(getResources().getString(R.string.setting));

	}

	@Override
	public void onClick(View v) {
		// The activity is the shared listener for all four views, so the view id picks the action.
		int id = v.getId();
		if(id == R.id.title_name){
			//标题返回
			finish();
		}else if(id == R.id.rl_update){
			//检查更新
			String url = ServerConst.getNewFullURL("/api/SYS/Update");
			// The check runs as a Runnable on its own thread, so the click returns at once; each
			// tap starts another thread.
			new Thread(new CheckAppUpdate(context,url,"40",false,1)).start();
			
		}else if(id == R.id.rl_exit){
			//退出程序
			confirmExit();
		}else if(id == R.id.rl_about_us){
			//关于我们
			startActivity(new Intent(this,AboutUsActivity.class));
		}
	}
	
	
	// 退出程序
		private void confirmExit() {
			exitDialog("提示", "确定退出吗？");
		}
	public void exitDialog(String title, String msg) {
			// Inflated with a null parent because the view becomes the dialog's whole content.
			View view = LayoutInflater.from(context).inflate(R.layout.exit_layout,
					null);
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_tip_msg = (TextView) view.findViewById(R.id.tv_tip_msg);
			View line_1 = view.findViewById(R.id.line_1);
			LinearLayout ll_container = (LinearLayout) view
					.findViewById(R.id.ll_container);
			TextView tv_buy = (TextView) view.findViewById(R.id.tv_buy);
			TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
			tv_tip_msg.setText(msg);
			// Shows the divider and the two-button row of the exit layout.
			line_1.setVisibility(View.VISIBLE);
			ll_container.setVisibility(View.VISIBLE);

			tv_buy.setText("确定");
			
			tv_tip_msg.setGravity(Gravity.CENTER);

			final Dialog exitDialog = new Dialog(context, R.style.filletDialog);
			// The title bar is removed before setContentView, since window features must be
			// requested before content is set.
			exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			exitDialog.setContentView(view);

			WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
			Point size = new Point();
			d.getSize(size);
			// Width is two thirds of the screen width, divided first: 1080 px gives 360 × 2 = 720,
			// and 1000 px gives 333 × 2 = 666.
			exitDialog.getWindow().setLayout((size.x / 3) * 2,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			exitDialog.show();

			tv_buy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses the dialog before finishing so it is not left attached to a
					// closing activity.
					exitDialog.dismiss();
					finish();
					// Goes beyond closing this screen by asking the application object to exit.
					WZYSApplication.getInstance().exit();
				}
			});

			tv_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel only closes the dialog and stays on the settings screen.
					exitDialog.dismiss();
				}
			});
		}

}
