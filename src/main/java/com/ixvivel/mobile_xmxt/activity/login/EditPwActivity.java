/*
 * Screen for changing the logged-in user's password. It validates the old, new and confirm inputs
 * locally and checks that a network is available. It then sends the MD5 of the old and new
 * passwords, together with the user name passed in the intent, to the alterPassword service. When
 * the server replies with Code 0, the remembered password is cleared and loginOut ends the
 * session. loginOut clears the messaging login, the static Constants session fields and the stored
 * preferences, then opens the login screen with the previous user name.
 */
package com.ixvivel.mobile_xmxt.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;

import com.android.volley.VolleyError;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.KeyboardUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.xmxtcommonlib.Constants;

public class EditPwActivity extends BaseActivity {
    private Context context;
    private String userName;
    private EditText edt_old_psd, edt_new_psd, edt_new_psd_again;
    private Button btn_confirm;
    private TextView tv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pw);
        hideHeadBar();
        context = this;
        // Comes from the "userName" extra and is sent unchanged to the server. It is null if the
        // caller did not supply it.
        userName = getIntent().getStringExtra("userName");
        initView();
        initListener();
    }

    private void initListener() {
        // Both views use this activity's onClick override, which tells them apart by view id.
        tv_back.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    private void initView() {
        edt_old_psd = (EditText) findViewById(R.id.edt_old_psd);
        tv_back = (TextView) findViewById(R.id.tv_back);
        edt_new_psd = (EditText) findViewById(R.id.edt_new_psd);
        edt_new_psd_again = (EditText) findViewById(R.id.edt_new_psd_again);
        btn_confirm = (Button) findViewById(R.id.btn_alter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.btn_alter) {
            editPsd();
        }
    }

    /**
     * 注销当前账号
     */
    private void loginOut(){
        // Read before the Constants fields are reset, so the login screen can still receive the
        // user name that was just logged out.
        String name = Constants.USER_NAME;
        JMessageClient.logout();
        Constants.USER_ID = "";
        Constants.USER_NAME = "";
        Constants.IS_PERSONAL = true;
        Constants.PROJECT_ID = "";
        Constants.MONOMER_ID = "";
        Constants.USER_NUIT = "";
        Constants.USER_DUTY = "";
        Constants.UNIT_TYPE = "";
        Constants.USER_ZLYSCODE = "";
        Constants.JMESSAGE_GROUP_ID = "";
        Constants.IS_JMESSAGE_LOGIN = false;
        Constants.JMESSAGE_NAME = "";
        // Resets the same keys in the "sp_Mobile_XMXT" file, putting "u_isperson" back to true to
        // match IS_PERSONAL. Each put is committed on its own, synchronously.
        SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT",
                MODE_PRIVATE);
        sp.edit().putString("user_id", "").commit();
        sp.edit().putString("project_id", "").commit();
        sp.edit().putString("monmer_id", "").commit();
        sp.edit().putBoolean("u_isperson", true).commit();
        sp.edit().putString("user_unit", "").commit();
        sp.edit().putString("user_duty", "").commit();
        sp.edit().putString("unit_type", "").commit();
        sp.edit().putString("sp_user_zlyscode", "").commit();
        // The messaging name is stored through PreferenceUtil rather than this SharedPreferences
        // file, so it is cleared separately.
        PreferenceUtil.putString("jmessage_name", "");
        Intent intent = new Intent(context, LoginActivity_Xmxt.class);
        intent.putExtra("name", name);
        startActivity(intent);
        finish();
    }

    private void editPsd() {
        String oldPsd = edt_old_psd.getText().toString();
        String newPsd = edt_new_psd.getText().toString();
        String confirmPsd = edt_new_psd_again.getText().toString();
        if (TextUtils.isEmpty(oldPsd)) {
            showShortToast("请输入旧密码！");
            return;
        }
        if (TextUtils.isEmpty(newPsd)) {
            showShortToast("请输入新密码！");
            return;
        }
        if (TextUtils.isEmpty(confirmPsd)) {
            showShortToast("请输入确认密码");
            return;
        }
        // The length must be from 6 to 18 characters inclusive. For example, "abc12" (5) is
        // rejected, and an 18-character value passes. Input is not trimmed, so spaces count toward
        // the length.
        if (newPsd.length() < 6 || newPsd.length() > 18) {
            showShortToast("密码长度必须是6~18位有效字符！");
            return;
        }
        if (!newPsd.equals(confirmPsd)) {
            showShortToast("密码不一致！");
            return;
        }
        // The confirm value already equals the new password at this point, so this rejects a new
        // password identical to the old one.
        if (oldPsd.equals(confirmPsd)) {
            showShortToast("原密码与新密码相同！");
            return;
        }
        if (!Utils.checkNetInfo(context)) {
            showShortToast("网络连接不可用！");
            return;
        }
        // The keyboard is closed before the progress indicator appears, so the indicator is not
        // hidden behind it.
        KeyboardUtil.closeKeybord(edt_new_psd_again, this);
        showConnectionProgress();
        // Only MD5 hashes of the raw inputs are sent. The last string names the request for the
        // service layer.
        MobileEduService.getInstance(this).alterPassword(userName, TimeUtil.md5Encrypt(oldPsd), TimeUtil.md5Encrypt(newPsd), "alterPassword",
                new RequestCallBackBase<GsonObjModel<?>>() {
                    @Override
                    public void onSuccess(String url, String result) {
                        super.onSuccess(url, result);
                        closeConnectionProgress();
                        // jsonResult is a field of the callback base and is read after
                        // super.onSuccess. A null result or a non-zero Code is reported as a
                        // failure.
                        if (jsonResult != null) {
                            if (jsonResult.Code == 0) {
                                // Clears the stored password and the remember flag, both in
                                // preferences and in Constants, so the old password is not filled
                                // in on the next login.
                                PreferenceUtil.putString("key_pass_word", "");
                                Constants.PASS_WORD = "";
                                PreferenceUtil.putBoolean("SP_REMEMBER_PSD", false);
                                Constants.IS_REMEMBER_PSD = false;
                                showShortToast("修改成功，请用新密码重新登录");
                                loginOut();
                            } else {
                                showShortToast("密码修改错误");
                            }
                        } else {
                            showShortToast("密码修改错误");
                        }

                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        super.onFailed(error);
                        // A network failure only closes the progress indicator. No message is
                        // shown and the user stays on this screen.
                        closeConnectionProgress();
                    }
                });

    }

}
