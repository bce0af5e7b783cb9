/*
 * Builds the personal tab, which shows account details, handles login and logout, and opens the
 * password, about and update screens. initView binds the views and calls hasLogin to show either
 * the logged-in or logged-out state. hasLogin(false) also resets the global Constants fields and
 * the stored login preferences. It then broadcasts observer keys 25 and LOGOUT, and
 * HomePageFragment answers LOGOUT by reloading its project. Two observers on key 33 and one on key
 * 49 are registered while the view is created and removed in onDestroyView.
 */
package com.ixvivel.mobilewzys.fragment;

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
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobile_xmxt.activity.AboutUsActivity;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;

public class PersonalFragment extends Fragment implements View.OnClickListener {
    private RelativeLayout mRelativelEditPwd;
    private RelativeLayout mRelativeLogout;
    private RelativeLayout mRelativeAboutUs;
    private ImageView mImgHead;
    private TextView tv_logout, tv_name;
    private RelativeLayout mRelativeUpdate;
    private String url;
    private View view;
    private int mode = 1;
    private TextView tv_user_unit, tv_user_duty;
    private LinearLayout ll_user_duty, ll_user_unit;
    private TextView tv_position;
    private ObserverListener mLoginObserver, mInitLoginObserver, mBindPhoneObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_personal_wzys, container, false);
        initView();
        // This key-33 observer and the one registered in initView both call hasLogin(true), so one
        // notification refreshes the panel twice. Both are unregistered in onDestroyView.
        AppObserverUtils.registerObserver(33, mLoginObserver = new ObserverListener() { //	登录成功监听
            @Override
            public void notifyChange(Bundle b, Object data) {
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
        AppObserverUtils.unregisterObserver(33, mLoginObserver);
        AppObserverUtils.unregisterObserver(33, mInitLoginObserver);
        AppObserverUtils.unregisterObserver(49, mBindPhoneObserver);
    }

    public void initView() {
        ll_user_duty = (LinearLayout) view.findViewById(R.id.ll_user_duty);
        ll_user_unit = (LinearLayout) view.findViewById(R.id.ll_user_unit);
        mImgHead = (ImageView) view.findViewById(R.id.img_head);
        mRelativelEditPwd = (RelativeLayout) view.findViewById(R.id.rl_edit_pw);
        mRelativeLogout = (RelativeLayout) view.findViewById(R.id.rl_logout);
        mRelativeUpdate = (RelativeLayout) view.findViewById(R.id.rl_update);
        mRelativeAboutUs = (RelativeLayout) view.findViewById(R.id.rl_about_us);
        tv_logout = (TextView) view.findViewById(R.id.tv_logout);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_user_unit = (TextView) view.findViewById(R.id.tv_user_unit);
        tv_user_duty = (TextView) view.findViewById(R.id.tv_user_duty);
        tv_position = (TextView) view.findViewById(R.id.tv_position);

        mImgHead.setOnClickListener(this);
        mRelativelEditPwd.setOnClickListener(this);
        mRelativeLogout.setOnClickListener(this);
        mRelativeUpdate.setOnClickListener(this);
        mRelativeAboutUs.setOnClickListener(this);

        // When no user ID is set at startup, hasLogin(false) also rewrites the stored login
        // preferences and broadcasts 25 and LOGOUT.
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            hasLogin(true);
        } else {
            hasLogin(false);
        }
        // Registered after the first hasLogin call, so the broadcasts sent by hasLogin(false)
        // during startup do not reach this observer.
        AppObserverUtils.registerObserver(33, mInitLoginObserver = new ObserverListener() { //	登录成功监听
            @Override
            public void notifyChange(Bundle b, Object data) {
                hasLogin(true);
            }
        });

        // Any notification on key 49 opens the phone-binding screen from this fragment.
        AppObserverUtils.registerObserver(49, mBindPhoneObserver = new ObserverListener() { //	监听跳转到绑定手机界面
            @Override
            public void notifyChange(Bundle b, Object data) {
                Intent bindPhoneIntent = new Intent(getActivity(), BindingPhoneActivity.class);
                startActivity(bindPhoneIntent);
            }
        });
    }

    /**
     * 是否登录
     */
    private void hasLogin(boolean hasLogin) {
        if (hasLogin) {
            //个人用户不显示职务和单位
            if (Constants.IS_PERSONAL) {
                ll_user_duty.setVisibility(View.GONE);
                ll_user_unit.setVisibility(View.GONE);
            } else {
                ll_user_duty.setVisibility(View.VISIBLE);
                tv_user_duty.setText(Constants.USER_DUTY);
                ll_user_unit.setVisibility(View.VISIBLE);
                tv_user_unit.setText(Constants.USER_NUIT);
            }
            // The name line joins the user_name string resource with Constants.USER_NAME.
            tv_name.setText(getResources().getString(R.string.user_name) + Constants.USER_NAME);
            tv_logout.setText(getResources().getString(R.string.exit_login));
        } else {
            ll_user_duty.setVisibility(View.GONE);
            ll_user_unit.setVisibility(View.GONE);
            tv_name.setText(getResources().getString(R.string.no_login));
            tv_logout.setText(getResources().getString(R.string.login));
            // Logged-out state resets the global fields that other screens read. PROJECT_ID is
            // cleared here as well, and HomePageFragment also clears it when it answers the LOGOUT
            // notification sent below.
            Constants.USER_ID = "";
            Constants.USER_NAME = "";
            Constants.IS_PERSONAL = true;
            Constants.USER_TYPE = 1;
            Constants.PROJECT_ID = "";
            Constants.MONOMER_ID = "";
            Constants.USER_DUTY = "";
            Constants.USER_NUIT = "";
            // Each key is written with its own commit(), so each one is a separate synchronous
            // write. The keys match the names the code uses, including "monmer_id".
            SharedPreferences temSharedPreferences = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
            temSharedPreferences.edit().putString("user_id", "").commit();
            temSharedPreferences.edit().putString("project_id", "").commit();
            temSharedPreferences.edit().putString("monmer_id", "").commit();
            temSharedPreferences.edit().putBoolean("u_isperson", true).commit();
            temSharedPreferences.edit().putString("user_duty", "").commit();
            temSharedPreferences.edit().putString("user_unit", "").commit();
            temSharedPreferences.edit().putInt("u_type", 1).commit();
            AppObserverUtils.notifyDataChange(25, null, null);
            //退出登录后,发送消息到homepage清空工程id
            AppObserverUtils.notifyDataChange(WZYSApplication.LOGOUT, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the avatar always opens the login screen, whether or not someone is logged in.
        if (v.getId() == R.id.img_head) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);

        } else if (v.getId() == R.id.rl_edit_pw) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                this.getActivity().startActivity(intent);
            } else {
                // Passes the stored "sp_user_account" value to the password screen as "userName",
                // or an empty string if none is saved.
                startActivity(new Intent(getActivity(), EditPwActivity.class).putExtra("userName", PreferenceUtil.getString("sp_user_account", "")));
            }

        } else if (v.getId() == R.id.rl_logout) {
            // The same row logs in when no user id is set, and otherwise asks to log out.
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                logOut();
            }
        }
        // These checks sit outside the else-if chain. Each view id is different, so a single click
        // still matches at most one branch.
        if (v.getId() == R.id.rl_about_us) {
            Intent intent = new Intent(getActivity(), AboutUsActivity.class);
            startActivity(intent);
        }
        if (v.getId() == R.id.rl_update) {
            // Runs the same CheckAppUpdate request as the home tab on a new thread, but passes
            // true instead of false as the fourth argument.
            String url = ServerConst.getNewFullURL("/api/SYS/Update");
            Thread thread = new Thread((new CheckAppUpdate(getActivity(), url, "40", true, 1)));
            thread.start();
        }
    }

    private void logOut() {
        new SimpleDialog(getActivity(), "提示", "确定退出当前登录？", "取消", "确定", true)
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                    @Override
                    public void onMySure() {
                        // Only confirming the dialog runs the full logged-out reset. Cancelling
                        // does nothing.
                        hasLogin(false);
                    }

                    @Override
                    public void onMyCancle() {
                    }
                });
    }
}
