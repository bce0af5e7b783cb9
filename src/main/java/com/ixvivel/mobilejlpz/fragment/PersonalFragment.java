/*
 * Account screen that shows the signed-in user's name, and for non-personal accounts also their
 * duty and unit, read from static Constants fields. It offers rows for login, password change,
 * logout, update check and about. A notification on key 33 re-runs hasLogin(true), and one on key
 * 49 opens phone binding. hasLogin(false) also serves as logout: it clears the user fields in
 * Constants and in SharedPreferences, then broadcasts key 25. All three observers are unregistered
 * in onDestroyView.
 */
package com.ixvivel.mobilejlpz.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.activity.login.BindingPhoneActivity;
import com.ixvivel.activity.login.EditPwActivity;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilejlpz.AboutUsActivity;
import com.ixvivel.mobilejlpz.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;

public class PersonalFragment extends Fragment implements View.OnClickListener {
    private ImageView mImgHead;
    private RelativeLayout mRelativelEditPwd, mRelativeLogout, mRelativeUpdate, mRelativeAboutUs;
    private TextView tv_logout, tv_name, tv_user_unit, tv_user_duty;
    private LinearLayout ll_user_unit, ll_user_duty;
    private String url;
    /**
     * Passed unchanged to CheckAppUpdate on every update check.
     */
    private int stateCode = 1;
    private View view;
    private ObserverListener mLoginObserver, mInitLoginObserver, mBindPhoneObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_personal_jlpz, container, false);
        initView();
        // initView has already registered mInitLoginObserver on key 33, so one notification on
        // that key runs hasLogin(true) through both listeners.
        AppObserverUtils.registerObserver(33, mLoginObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                hasLogin(true);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each listener is removed under the same key it was registered with, using the stored
        // instances.
        AppObserverUtils.unregisterObserver(33, mLoginObserver);
        AppObserverUtils.unregisterObserver(33, mInitLoginObserver);
        AppObserverUtils.unregisterObserver(49, mBindPhoneObserver);
    }

    public void initView() {
        mImgHead = (ImageView) view.findViewById(R.id.img_head);
        mRelativelEditPwd = (RelativeLayout) view.findViewById(R.id.rl_edit_pw);
        mRelativeLogout = (RelativeLayout) view.findViewById(R.id.rl_logout);
        mRelativeUpdate = (RelativeLayout) view.findViewById(R.id.rl_update);
        mRelativeAboutUs = (RelativeLayout) view.findViewById(R.id.rl_about_us);
        tv_logout = (TextView) view.findViewById(R.id.tv_logout);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_user_unit = (TextView) view.findViewById(R.id.tv_user_unit);
        tv_user_duty = (TextView) view.findViewById(R.id.tv_user_duty);
        ll_user_duty = (LinearLayout) view.findViewById(R.id.ll_user_duty);
        ll_user_unit = (LinearLayout) view.findViewById(R.id.ll_user_unit);

        mImgHead.setOnClickListener(this);
        mRelativelEditPwd.setOnClickListener(this);
        mRelativeLogout.setOnClickListener(this);
        mRelativeUpdate.setOnClickListener(this);
        mRelativeAboutUs.setOnClickListener(this);
        // The initial state depends only on whether Constants.USER_ID is non-empty. When it is
        // empty, hasLogin(false) also rewrites the saved preferences and broadcasts key 25 each
        // time the view is created.
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            hasLogin(true);
        } else {
            hasLogin(false);
        }
        AppObserverUtils.registerObserver(33, mInitLoginObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                hasLogin(true);

            }
        });

        //手机解绑 添加手机号
        AppObserverUtils.registerObserver(49, mBindPhoneObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                Intent intent = new Intent(getActivity(), BindingPhoneActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * With true, the screen is filled from the current Constants values. With false, the screen is
     * reset, every user field is cleared in memory and in storage, and other listeners are
     * notified.
     */
    private void hasLogin(boolean login) {
        if (login) {
            if (Constants.IS_PERSONAL) {
                ll_user_duty.setVisibility(View.GONE);
                ll_user_unit.setVisibility(View.GONE);
            } else {
                ll_user_duty.setVisibility(View.VISIBLE);
                tv_user_duty.setText(Constants.USER_DUTY);
                ll_user_unit.setVisibility(View.VISIBLE);
                tv_user_unit.setText(Constants.USER_NUIT);
            }
            // The name is shown as the user_name label string followed directly by
            // Constants.USER_NAME.
            tv_name.setText(getResources().getString(R.string.user_name) + Constants.USER_NAME);
            tv_logout.setText(getResources().getString(R.string.exit_login));
        } else {
            ll_user_duty.setVisibility(View.GONE);
            ll_user_unit.setVisibility(View.GONE);
            tv_name.setText(getResources().getString(R.string.no_login));
            tv_logout.setText(getResources().getString(R.string.login));

            // IS_PERSONAL is reset to true rather than cleared, so code that reads it after logout
            // treats the session as personal.
            Constants.USER_ID = "";
            Constants.USER_NAME = "";
            Constants.IS_PERSONAL = true;
            Constants.PROJECT_ID = "";
            Constants.MONOMER_ID = "";
            Constants.USER_DUTY = "";
            Constants.USER_NUIT = "";

            // Each key is written with its own edit and a synchronous commit into the
            // "sp_Mobile_XMXT" file. The key spellings, such as "monmer_id", must match the names
            // used to read them.
            SharedPreferences sp = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
            sp.edit().putString("user_id", "").commit();
            sp.edit().putString("project_id", "").commit();
            sp.edit().putString("monmer_id", "").commit();
            sp.edit().putBoolean("u_isperson", true).commit();
            sp.edit().putString("user_duty", "").commit();
            sp.edit().putString("user_unit", "").commit();

            // Key 25 is sent with a null bundle and a null object, and only after both the memory
            // and storage state have been cleared.
            AppObserverUtils.notifyDataChange(25, null, null);
        }

    }

    @Override
    public void onClick(View view) {
        // The avatar opens the login screen whether or not a user is already signed in.
        if (view.getId() == R.id.img_head) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else if (view.getId() == R.id.rl_edit_pw) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();

                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            } else {
                // The account name comes from the "sp_user_account" preference and is an empty
                // string if it was never stored.
                startActivity(new Intent(getActivity(), EditPwActivity.class)
                        .putExtra("userName", PreferenceUtil.getString("sp_user_account", "")));
            }
        } else if (view.getId() == R.id.rl_logout) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            } else {
                logOut();
            }

        }

        // These checks are separate ifs rather than part of the chain above; since the view ids
        // differ, at most one branch runs per click.
        if (view.getId() == R.id.rl_about_us) {
            startActivity(new Intent(getActivity(), AboutUsActivity.class));
        }
        if (view.getId() == R.id.rl_update) {
            // CheckAppUpdate is run as a Runnable on a new thread, so the network check stays off
            // the UI thread. The URL is rebuilt on every click.
            url = ServerConst.getNewFullURL("/api/SYS/Update");
            CheckAppUpdate checkUpdate = new CheckAppUpdate(getActivity(), url, "33", true, stateCode);
            Thread checkThread = new Thread(checkUpdate);
            checkThread.start();
        }

    }

    private void logOut() {
        // Only the confirm button logs the user out, through hasLogin(false); cancel leaves the
        // login state unchanged.
        final SimpleDialog dialog = new SimpleDialog(getActivity(), "提示", "确定退出当前登录？", "取消", "确定", true);
        dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {


            @Override
            public void onMySure() {
                hasLogin(false);
            }

            @Override
            public void onMyCancle() {

            }
        });
    }

}
