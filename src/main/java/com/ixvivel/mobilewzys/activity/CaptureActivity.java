package com.ixvivel.mobilewzys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilewzys.R;

/**
 * Stand-in for the QR scanner (a camera device): instead of decoding a camera frame, the code
 * printed on the delivery note is typed into a text field. Confirming hands the text on exactly as
 * a scan result: GoodsMessageActivity with flag 0 and the text under "result" in the "data" bundle.
 */
public class CaptureActivity extends BaseActivity {

	private EditText et_scan_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		setTitle("扫一扫");
		et_scan_result = (EditText) findViewById(R.id.et_scan_result);
		findViewById(R.id.btn_scan_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_scan_ok) {
			String result = et_scan_result.getText().toString().trim();
			if (TextUtils.isEmpty(result)) {
				showShortToast("请输入二维码内容");
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			Intent intent = new Intent(this, GoodsMessageActivity.class);
			intent.putExtra("flag", 0);
			intent.putExtra("data", bundle);
			startActivity(intent);
			finish();
		}
	}
}
