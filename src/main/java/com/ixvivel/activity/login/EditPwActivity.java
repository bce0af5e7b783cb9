/*
 * Changes the password of the account named by the "userName" intent extra. The three input fields
 * are checked locally in a fixed order, then the network is checked, and only then is the request
 * sent. The old and new passwords pass through TimeUtil.md5Encrypt before they are sent. On
 * success the user is sent to LoginActivity and this screen closes.
 */
package com.ixvivel.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.example.mobileloginlib.R;
import com.ixvivel.activity.net.MobileEduService;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.KeyboardUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;

public class EditPwActivity extends BaseActivity {

    private EditText edt_old_psd, edt_new_psd, edt_new_psd_again;
    private TextView btn_confirm;
    private Context context;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_psw_new);
        setTitle("修改密码");
        // Callbacks show toasts and start LoginActivity through this field.
        context = this;
        // Name sent to the server as the account; it is null if the caller did not put a
        // "userName" extra.
        userName = getIntent().getStringExtra("userName");
        edt_old_psd = (EditText) findViewById(R.id.edt_old_psd);
        edt_new_psd = (EditText) findViewById(R.id.edt_new_psd);
        edt_new_psd_again = (EditText) findViewById(R.id.edt_new_psd_again);
        btn_confirm = (TextView) findViewById(R.id.btn_confirm);
        // Passing this as the listener compiles only because BaseActivity implements
        // View.OnClickListener, so onClick below receives these clicks.
        findViewById(R.id.tv_back_previous).setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back_previous) {
            finish();
        } else if (v.getId() == R.id.btn_confirm) {
            editPsd();
        } else if (R.id.iv_common_back == v.getId()) {
            finish();
        }
    }

    /**
     * 修改密码
     */
    private void editPsd() {
        String oldPsd = edt_old_psd.getText().toString();
        String newPsd = edt_new_psd.getText().toString();
        String newPsdAgain = edt_new_psd_again.getText().toString();
        // Checks run in order and stop at the first failure: empty fields, length, mismatch, same
        // as old, then network.
        if (TextUtils.isEmpty(oldPsd) || TextUtils.isEmpty(newPsd) || TextUtils.isEmpty(newPsdAgain)) {
            showShortToast("请输入完整！");
            return;
        }
        // Bounds are inclusive: 6 to 18 characters pass, so "abcde" is rejected and an
        // 18-character password is accepted.
        if (newPsd.length() < 6 || newPsd.length() > 18) {
            showShortToast("密码长度必须6~18位有效字符！");
            return;
        }
        if (!newPsd.equals(newPsdAgain)) {
            showShortToast("密码不一致！");
            return;
        }
        // Comparing with the confirmation is enough, because the check above has already made it
        // equal to newPsd.
        if (oldPsd.equals(newPsdAgain)) {
            showShortToast("原密码与新密码相同！");
            return;
        }
        if (!Utils.checkNetInfo(context)) {
            showShortToast("网络连接不可用！");
            return;
        }
        //关闭软键盘
        KeyboardUtil.closeKeybord(edt_new_psd_again, this);

        MobileEduService.getInstance(this).alterPassword(userName, TimeUtil.md5Encrypt(oldPsd), TimeUtil.md5Encrypt(newPsd), "alterPassword", new RequestCallBackBase<GsonObjModel<?>>() {
            @Override
            public void onSuccess(String jsonStr, String cacheUrlKey) {
                super.onSuccess(jsonStr, cacheUrlKey);
                if (jsonResult != null) {
                    if (jsonResult.Code == 0) {
                        showShortToast("修改成功，请用新密码重新登录");
                        // The new LoginActivity receives the global USER_NAME as its "name" extra.
                        Intent i = new Intent(context, LoginActivity.class);
                        i.putExtra("name", Constants.USER_NAME);
                        startActivity(i);
                        finish();
                    } else {
                        showShortToast("密码修改错误");
                    }
                } else {
                    showShortToast("密码修改错误");
                }
            }

            @Override
            public void onFailed(VolleyError error) {
                // Apart from the super call, a failed request gives no message here.
                super.onFailed(error);
            }
        });
    }

}
