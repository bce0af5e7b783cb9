/*
 * Registration screen: onCreate inflates the layout, and initView binds four input fields and two
 * clickable text views whose clicks go to this activity's onClick. onClick dispatches by view id
 * to getVerifyCode or register. Both check the trimmed input in a fixed order, stopping at the
 * first failed rule with a short toast. The verify-code path also shakes its button.
 */
package com.ixvivel.mobile_xmxt.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.util.FormatValidation;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity {
    private EditText mEtPhoneNum;
    private EditText mEtNewPwd;
    private EditText mEtAgainPwd;
    private EditText mEtVerfityCode;
    private TextView mRegister;
    private TextView mSendVerifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initView must run after setContentView, because findViewById looks up ids in the layout
        // that has just been inflated.
        initView();
    }

    public void initView(){
        hideHeadBar();
        mRegister = (TextView) findViewById(R.id.tv_register);
        mSendVerifyCode = (TextView) findViewById(R.id.send_verify_code);
        mEtPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        mEtNewPwd = (EditText) findViewById(R.id.et_new_pwd);
        mEtAgainPwd = (EditText) findViewById(R.id.et_again_pwd);
        mEtVerfityCode = (EditText) findViewById(R.id.et_verify_code);

        // Passing this works because the activity, through BaseActivity, is itself a
        // View.OnClickListener; both views share the onClick below.
        mSendVerifyCode.setOnClickListener(this);
        mRegister.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // The base class sees the click before the id switch; ids not listed fall to default and
        // do nothing here.
        super.onClick(view);
        switch (view.getId()){
            case R.id.send_verify_code:
                getVerifyCode();
                break;
            case R.id.tv_register:
                register();
                break;
            default:
                break;
        }
    }

    public void register(){
        // All four values are trimmed, so a field holding only spaces counts as empty. Spaces
        // around the password are dropped before the length check.
        String telephone = mEtPhoneNum.getText().toString().trim();
        String password = mEtNewPwd.getText().toString().trim();
        String confirmPwd = mEtAgainPwd.getText().toString().trim();
        String verifyCode = mEtVerfityCode.getText().toString().trim();

        if(TextUtils.isEmpty(telephone) || TextUtils.isEmpty(password) ||TextUtils.isEmpty(confirmPwd) || TextUtils.isEmpty(verifyCode) ){
            showShortToast("请输入完整");
            return;
        }
        if(!FormatValidation.isMobileNO(telephone)){
            showShortToast("手机号码格式错误");
            return;
        }
        // Matching is checked before length, so "abc"/"abc" passes here and then fails below
        // because 3 < 6.
        if(!password.equals(confirmPwd)){
            showShortToast("密码不一致");
            return;
        }
        // Accepted lengths run from 6 to 18 inclusive; 5 or 19 characters are rejected.
        if(password.length() < 6 || password.length() > 18){
            showShortToast("密码长度必须是6~18位有效字符");
            return;
        }
        // The phone number has already passed isMobileNO, so this only rejects a password typed as
        // that same number.
        if(telephone.equals(password)){
            showShortToast("用户名和密码不能相同");
            return;
        }
    }

    /**
     * 获取验证码
     */
    private void getVerifyCode(){

        // Only the phone number is needed to ask for a code; the other fields are not read.
        String telephone = mEtPhoneNum.getText().toString().trim();
        if(TextUtils.isEmpty(telephone)){
            // The send button shakes rather than the phone field, next to the toast.
            FormatValidation.shakeView(mSendVerifyCode);
            showShortToast("请输入手机号");
            return;
        }
        if(!FormatValidation.isMobileNO(telephone)){
            FormatValidation.shakeView(mSendVerifyCode);
            showShortToast("手机号码格式错误");
            return;
        }
    }
}
