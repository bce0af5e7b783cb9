/*
 * Shows the password-editing layout with its title set, and closes when the title is tapped.
 */
package com.ixvivel.mobilejzqy.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvivel.molilejzqy.R;

public class EditPwActivity extends Activity implements View.OnClickListener {

	private ImageButton title_back;
	private TextView title_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pw_old);
		title_name = (TextView) findViewById(R.id.title_name);
		// The title itself acts as the back control.
		title_name.setOnClickListener(this);
		title_name.setText(getResources().getString(
				R.string.edit_password));
	}

	@Override
	public void onClick(View v) {

		// Only the title id finishes the screen; any other id is ignored.
		switch (v.getId()) {
		case R.id.title_name:
			finish();
			break;

		default:
			break;
		}
	}

}
