/*
 * Reads a lock number from the input field and sends it to the server with the current user id. On
 * a success code for the sendNum request, it stores the number in Constants.USER_ZLYSCODE and in
 * the sp_Mobile_XMXT preferences, shows the returned data and closes the screen. Other codes,
 * except 99, show the returned message.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

/**
 * @Description: 加密锁功能页面
 */
public class EncryptionLockActivity extends BaseActivity {

    private EditText mEditLockNum;

    private String mLockNumStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encryption_lock);
        initView();
        setTitle(getResources().getString(R.string.encryption_lock) );

    }

    /**
     * 初始化控件
     */
    private void initView() {
        mEditLockNum = (EditText) findViewById(R.id.lock_num_et);
        findViewById(R.id.bt_confirm).setOnClickListener(this);
    }

    /**
     * 发锁号到后台
     */
    public void sendNum(){
        // Input is trimmed; if the field is empty, a toast is shown and no request is sent.
        mLockNumStr = mEditLockNum.getText().toString().trim();
        if(TextUtils.isEmpty( mLockNumStr )){
            showShortToast("请输入加密锁号");
            return;
        }
        // The request id sendNum is what the listener matches to know which reply arrived.
        MobileEduServiceCommon.getInstance(EncryptionLockActivity.this).EncryptionLock( Constants.USER_ID,mLockNumStr,"sendNum",listener );
    }

    @Override
    public void onClick(View view) {
        if( view.getId()==R.id.bt_confirm ){
            sendNum();
        } else if ( R.id.iv_common_back == view.getId() ) {
            finish();
        }
    }

    private RequestListener listener = new RequestCallBackModel(){
        @Override
        public void onSuccess(String result, String requestId) {
            super.onSuccess(result, requestId);
            // Code 0 saves the number and closes the screen. Any other code except 99 shows msg,
            // and 99 shows nothing.
            if( code==0 ){
                if( "sendNum".equals( requestId ) ){
                    // The stored value is the one captured when the request was sent, not the
                    // field's current text.
                    Constants.USER_ZLYSCODE = mLockNumStr;
                    PreferenceUtil.init(EncryptionLockActivity.this, "sp_Mobile_XMXT");
                    PreferenceUtil.putString("sp_user_zlyscode", Constants.USER_ZLYSCODE);
                    showShortToast(data);
                    finish();
                }
            }else if (code != 99){
                showShortToast(msg);
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            super.onFailed(e);
        }
    };
}
