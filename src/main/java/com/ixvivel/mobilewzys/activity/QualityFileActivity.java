/*
 * Shows a fixed layout whose only wired control, the back image button, closes the screen.
 */
package com.ixvivel.mobilewzys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilewzys.R;

public class QualityFileActivity extends BaseActivity {
	private ImageButton ibtn_goods_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quality_file);
		
		ibtn_goods_back = (ImageButton) findViewById(R.id.ibtn_goods_back);
		
		
		ibtn_goods_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes without setting any result for the caller.
				finish();
			}
		});
		
	}

}
