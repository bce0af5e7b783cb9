/*
 * Shows a pull-down list of special check items read from the local user database for the pid and
 * projectId passed in the launching Intent, titled with its name extra. The list is read in
 * onCreate and read again in each onResume, so changes made in the screens it opens appear on
 * return. Tapping a row opens ScoreCheckActivity with that item's fields. Rows whose check result
 * is 2 or 3 also show a recheck button that opens AssementRecheckActivity for the item's stored
 * check result.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudzljc.entity.SpecialCheck;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;

import java.util.List;

public class SSCActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView refreshview;
	private ListView lvCheckItem;
	private ScoreAdapter mScoreAdapter;
	/**
	 * Backing list read directly by ScoreAdapter; it is replaced as a whole on each resume, and a
	 * null list is shown as zero rows.
	 */
	private List<SpecialCheck> mSpecialChecks;
	private AqjcUserDBOperation mDB;
	private String name;
	private String pid;
	private String projectId;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_ssc_aqjc);
		name = getIntent().getStringExtra("name");
		mEditTitle.setText(name);
		mDB = AqjcUserDBOperation.getInstance();
		pid = getIntent().getStringExtra("pid");
		projectId = getIntent().getStringExtra("projectId");
		// Loaded before the adapter is attached so the first layout has data; onResume, which
		// follows onCreate, reads it once more.
		mSpecialChecks = mDB.getScoreCheckList(pid,projectId);
		refreshview = (PullToRefreshListView) findViewById(R.id.refreshview);
		refreshview.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		lvCheckItem = refreshview.getRefreshableView();
		mScoreAdapter = new ScoreAdapter();
		lvCheckItem.setAdapter(mScoreAdapter);
		lvCheckItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position counts the pull-to-refresh header row
				SpecialCheck check = mSpecialChecks.get(position - 1);
				Intent intent = new Intent(SSCActivity.this, ScoreCheckActivity.class);
				intent.putExtra("content", check.getContent());
				intent.putExtra("should_score", check.getShouldScore() * 1f);
				intent.putExtra("score", check.getScore() * 1f);
				intent.putExtra("id", check.getId());
				intent.putExtra("part", check.getPart());
				intent.putExtra("specialFlag", true);
				intent.putExtra("projectId",projectId);
				intent.putExtra("special_check_id", check.getSpecial_check_id());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reassigning the field and then notifying is enough because the adapter holds no copy;
		// every call reads mSpecialChecks afresh, picking up rows changed by ScoreCheckActivity or
		// AssementRecheckActivity.
		mSpecialChecks = mDB.getScoreCheckList(pid,projectId);
		mScoreAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		default:
			break;
		}
	}

	private class ScoreAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mSpecialChecks == null ? 0 : mSpecialChecks.size();
		}

		@Override
		public Object getItem(int position) {
			return mSpecialChecks.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the list index, not the SpecialCheck id, so it is not stable
			// across reloads.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(SSCActivity.this).inflate(R.layout.item_special_check_aqjc, parent, false);
				holder = new ViewHolder();
				holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
				holder.tv_should_score = (TextView) convertView.findViewById(R.id.tv_should_score);
				holder.tv_score_according = (TextView) convertView.findViewById(R.id.tv_score_according);
				holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				holder.btn_recheck = (Button) convertView.findViewById(R.id.btn_recheck);
				// The button's text from the layout is saved once per inflated row, so a recycled
				// row that last showed the fixed label for result 3 can be reset when it is
				// rebound for result 2.
				holder.recheckText = holder.btn_recheck.getText();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final SpecialCheck check = mSpecialChecks.get(position);
			holder.tv_score.setText(check.getScore()+"");
			holder.tv_should_score.setText(check.getShouldScore()+"");
			holder.tv_score_according.setText(check.getScoreAccordingTo()+"");
			if (check.isHasPhoto()) {
				holder.iv_photo.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or
				// not a photo exists.
				holder.iv_photo.setVisibility(View.INVISIBLE);
			}
			
			if(check.getCheckResult() == 2){
				holder.btn_recheck.setVisibility(View.VISIBLE);
				holder.btn_recheck.setText(holder.recheckText);
			}else if(check.getCheckResult() == 3){
				holder.btn_recheck.setVisibility(View.VISIBLE);
				holder.btn_recheck.setText("已复查");
			}else{
				holder.btn_recheck.setVisibility(View.GONE);
			}
			
			// A new listener is set on every bind so the captured check is the item at this
			// position, not the one the recycled view first showed.
			holder.btn_recheck.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The check result is looked up by the item's id only when the button is
					// clicked, so it reflects the database at that moment.
					CheckResult checkResultByDetailid = mDB.getCheckResultByDetailid(check.getId());
					Intent intent = new Intent(SSCActivity.this, AssementRecheckActivity.class);
					intent.putExtra("checkResultId", checkResultByDetailid.getId());
					intent.putExtra("flag", 1);
					intent.putExtra("projectId", projectId);
					intent.putExtra("special_check_id", check.getSpecial_check_id());
					startActivity(intent);
				}
			});
			return convertView;

		}

		/**
		 * Stored as the row view's tag so recycled rows skip findViewById on each bind.
		 */
		class ViewHolder {
			TextView tv_score;
			TextView tv_should_score;
			TextView tv_score_according;
			ImageView iv_photo;
			Button btn_recheck;
			CharSequence recheckText;
		}
	}

}
