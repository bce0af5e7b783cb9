/*
 * Sets the server address. The field is prefilled from the "sp_xmxt_url" preference, and a scan
 * result from ScanCodeActivity can replace it. Confirm sends the address through MobileEduService
 * under the flag "getProjectServerUrl". The shared listener handles the reply. A code of 0 parses
 * a ProjectServerInfoBean, and parseData then writes its XMXT API address into ServerConst and the
 * preference before closing the screen.
 */
package com.ixvivel.mobile_xmxt.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.ScanCodeActivity;
import com.ixvivel.mobile_xmxt.bean.ProjectServerInfoBean;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobile_xmxt.util.SingleToast;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

/**
 * 配置服务器地址
 */
public class SettingServerActivity extends BaseActivity {
    public static String ZHGD_NET_URL = "http://203.0.113.18:8098";
    private EditText mUrlEt;
    /**
     * Set in onClick just before getData reads it as the address to query.
     */
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_server);

        initView();
    }

    private void initView(){
        setTitle("配置服务地址");
        mUrlEt = (EditText)findViewById(R.id.url_et);
        if(TextUtils.isEmpty(PreferenceUtil.getString("sp_xmxt_url", ""))){
            mUrlEt.setText("http://");
        }else {
            mUrlEt.setText(PreferenceUtil.getString("sp_xmxt_url", ""));
        }
        
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.scan_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.confirm_btn:
                mUrl = mUrlEt.getText().toString();
                if(TextUtils.isEmpty(mUrl)){
                    mUrl = ServerConst.XMXT_NET_RELEASE_URL;
                }
                getData();
                break;
            case R.id.scan_iv:
                Intent intent1 = new Intent();
                // Request code 10001 must match the check in onActivityResult; the "code" extra is
                // handed to the scanner.
                intent1.putExtra("code", "1");
                intent1.setClass(SettingServerActivity.this, ScanCodeActivity.class);
                startActivityForResult(intent1, 10001);
                break;


        }
    }

    private void getData(){
        // The progress dialog shown here is closed in both listener callbacks.
        showConnectionProgress();
        // onSuccess compares its flag with this same string, so the two literals must stay equal.
        MobileEduService.getInstance(this).getProjectServerUrl(mUrl, "getProjectServerUrl", listener);
    }

    private RequestListener listener = new RequestCallBackModel(){
        @Override
        public void onSuccess(String result, String flag) {
            // code and msg are inherited from RequestCallBackModel and are read only after
            // super.onSuccess has run.
            super.onSuccess(result, flag);
            closeConnectionProgress();
            if("getProjectServerUrl".equals(flag)){
                // A code of 0 means success; any other value shows the server's msg, and the
                // screen stays open.
                if(code == 0){
                    ProjectServerInfoBean serverInfoBean = JsonTools.fromJson(result, ProjectServerInfoBean.class);
                    parseData(serverInfoBean);
                }else {//失败
                    SingleToast.show(SettingServerActivity.this, msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            closeConnectionProgress();
            // After a network failure a generic retry toast is shown, and the user can edit and
            // confirm again.
            SingleToast.show(SettingServerActivity.this, "配置失败请重试");
        }
    };

    private void parseData(ProjectServerInfoBean serverInfoBean){
        String xmxtApiUrl = serverInfoBean.getData().getXMXTApiUrl();
        serverInfoBean.getData().getZHGDApiUrl();
        // Updates the shared static ServerConst value and saves it under the same key initView
        // reads on the next visit.
        ServerConst.XMXT_NET_RELEASE_URL = xmxtApiUrl;
        PreferenceUtil.putString("sp_xmxt_url", ServerConst.XMXT_NET_RELEASE_URL);
        showShortToast("配置服务地址成功");
        // The screen closes only on this success path.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A resultCode of 0 is Activity.RESULT_CANCELED, so a cancelled scan leaves the field
        // unchanged.
        if (resultCode == 0) {
            return;
        }
        if (requestCode == 10001) {
            if (data != null) {
                String result = data.getStringExtra("url");
                // A missing or empty "url" extra is ignored, keeping whatever the user had typed.
                if (!TextUtils.isEmpty(result)){
                    mUrlEt.setText(result);
                }
            }
        }
    }
}
