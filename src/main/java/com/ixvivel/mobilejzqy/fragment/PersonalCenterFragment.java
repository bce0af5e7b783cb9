/*
 * Personal-centre screen: onCreateView inflates the layout and sends clicks from four views to one
 * onClick, which opens the login, settings, usage-tip or password screen. The displayed user name
 * comes from the global Constants.USER_NAME in onResume, not once at creation, so the screen shows
 * the new name after returning from login.
 */
package com.ixvivel.mobilejzqy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.mobilejzqy.activity.EditPwActivity;
import com.ixvivel.mobilejzqy.activity.SettingActivity;
import com.ixvivel.mobilejzqy.activity.UseTipActivity;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;

/**
 * 个人中心：显示登录的用户，进入设置、使用说明和修改密码
 */
public class PersonalCenterFragment extends Fragment implements View.OnClickListener {

	private TextView tv_name;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal_center, container, false);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_name.setOnClickListener(this);
		view.findViewById(R.id.rl_setting).setOnClickListener(this);
		view.findViewById(R.id.rl_use_tip).setOnClickListener(this);
		view.findViewById(R.id.rl_edit_pw).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here rather than in onCreateView picks up a login that finished while another
		// activity was on top; a null or empty name shows the not-logged-in text.
		tv_name.setText(TextUtils.isEmpty(Constants.USER_NAME) ? "未登录" : Constants.USER_NAME);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The name opens login only while Constants.USER_ID is empty; tapping it when logged in
		// matches no branch and does nothing.
		if (id == R.id.tv_name && TextUtils.isEmpty(Constants.USER_ID)) {
			startActivity(new Intent(getActivity(), LoginActivity.class));
		} else if (id == R.id.rl_setting) {
			startActivity(new Intent(getActivity(), SettingActivity.class));
		} else if (id == R.id.rl_use_tip) {
			startActivity(new Intent(getActivity(), UseTipActivity.class));
		} else if (id == R.id.rl_edit_pw) {
			startActivity(new Intent(getActivity(), EditPwActivity.class));
		}
	}
}
