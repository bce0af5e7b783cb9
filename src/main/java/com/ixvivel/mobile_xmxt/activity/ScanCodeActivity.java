package com.ixvivel.mobile_xmxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobile_xmxt.R;

/**
 * Stand-in for the QR code scanner: the camera is a device, so the code's text is typed into a
 * field instead of read from a picture. Confirming returns it as extra "url" with RESULT_OK; an
 * empty field or back returns RESULT_CANCELED.
 */
public class ScanCodeActivity extends BaseActivity {

    private EditText mCodeEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code);
        setTitle("扫一扫");
        mCodeEt = (EditText) findViewById(R.id.et_scan_result);
        findViewById(R.id.btn_scan_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_scan_confirm) {
            String text = mCodeEt.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                setResult(RESULT_CANCELED);
            } else {
                Intent data = new Intent();
                data.putExtra("url", text);
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }
}
