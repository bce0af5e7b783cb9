/*
 * Opens the "质量检查" screen and places a new XmxtMainFragment in the fl_main container as soon as
 * the activity is created.
 */
package com.ixvivel.cloudzljc.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixvivel.cloudzljc.fragment.XmxtMainFragment;
import com.ixvivel.commonlib.activity.BaseFragmentActivity;
import com.ixvivel.mobilecloudzljc.R;

public class ZLJCMainActivity extends BaseFragmentActivity{
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_zljc_main_new);
		fragmentManager = getSupportFragmentManager();
		initView();
	}

	private void initView() {
		setTitle("质量检查");
		
		XmxtMainFragment mainFragment = new XmxtMainFragment();
        
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace() removes any fragment already in fl_main before adding this one.
        fragmentTransaction.replace(R.id.fl_main, mainFragment);
        fragmentTransaction.commit();
	}
	
}
