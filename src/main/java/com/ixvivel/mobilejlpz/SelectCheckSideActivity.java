/*
 * Lists the check sides read from the system database and opens CheckPartActivity for the tapped
 * one, passing its id, its name and the project id. The add button opens CustomSideActivity
 * instead and closes this screen. An observer on event 1004, registered in initView and removed in
 * onDestroy, also closes it.
 */
package com.ixvivel.mobilejlpz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilejlpz.adapter.SimpleDataAdapter;
import com.ixvivel.mobilejlpz.bean.SimpleData;
import com.ixvivel.mobilejlpz.db.SystemDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;

public class SelectCheckSideActivity extends BaseActivity {
	
	private Context context;
	private SystemDBOperation sdb;
	private List<SimpleData> checkSides;
	private ListView lv_check_sides;
	private String  projectId;
	private ObserverListener mCloseObserver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_check_side);
		
		initView();
	}

	private void initView() {
		context = this;
		btn_add_side.setVisibility(View.VISIBLE);
		// Defaults to Constants.MONOMER_ID; a projectId extra in the intent overrides it.
		projectId = Constants.MONOMER_ID;
		if (getIntent().hasExtra("projectId")) {
			projectId = getIntent().getStringExtra("projectId");
		}
		
		lv_check_sides = (ListView) findViewById(R.id.lv_check_side);
		mEditTitle.setText("旁站过程");
		
		
		sdb = SystemDBOperation.getInstance();
		// Read on the main thread. The same list backs both the adapter and the click handler, so
		// positions match.
		checkSides = sdb.getCheckSides();
		lv_check_sides.setAdapter(new SimpleDataAdapter(checkSides, this));
		lv_check_sides.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, CheckPartActivity.class);
				intent.putExtra("side_id", checkSides.get(position).getId());
				intent.putExtra("name", checkSides.get(position).getName());
				intent.putExtra("projectId", projectId);
				startActivity(intent);
			}
		});
		
		btn_add_side.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent12 = new Intent(context, CustomSideActivity.class);
				intent12.putExtra("projectId", projectId);
				startActivity(intent12);
				finish();
			}
		});
		
        // Event 1004 is fired by PreviewActivity's confirm button. The listener is kept in
        // mCloseObserver so that onDestroy unregisters the same instance.
        AppObserverUtils.registerObserver(1004, mCloseObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object obj) {
                finish();
            }
        });
	}

	@Override
	protected void onDestroy() {
		AppObserverUtils.unregisterObserver(1004, mCloseObserver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}
		super.onClick(v);
	}

}
