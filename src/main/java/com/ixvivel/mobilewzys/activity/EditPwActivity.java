/*
 * Shows the change-password layout with its title text set; tapping the title closes the screen.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvivel.mobilewzys.R;

/** 修改密码 */
public class EditPwActivity extends Activity implements View.OnClickListener {
	private TextView title_name;
	private ImageButton title_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pw_old);
		
		//设置标题
		title_name = (TextView) findViewById(R.id.title_name);
		// The title acts as the back control: onClick finishes the activity on its id.
		title_name.setOnClickListener(this);
		title_name.setText(getResources().getString(R.string.edit_password));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_name:
				finish();
				break;
			default:
				break;
		}
	}
	
}
