/*
 * Shows the usage-tips screen, titled from R.string.use_tip; tapping the title closes it.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.mobilewzys.R;

public class UseTipActivity extends Activity implements View.OnClickListener {
	private TextView title_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_tip);
		title_name = (TextView) this.findViewById(R.id.title_name);
		title_name.setOnClickListener(this);
		title_name.setText(getResources().getString(R.string.use_tip));
	}

	@Override
	public void onClick(View v) {
		// Only title_name is registered, so every other id falls to default.
		switch (v.getId()) {
		case R.id.title_name:
			finish();
			break;

		default:
			break;
		}
	}
}
