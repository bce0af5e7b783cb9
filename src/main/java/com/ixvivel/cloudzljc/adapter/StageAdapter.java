/*
 * Lists stages by name and grays each stage whose value appears in a string of previously chosen
 * values passed through setData.
 */
package com.ixvivel.cloudzljc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.cloudzljc.bean.Stage;
import com.ixvivel.mobilecloudzljc.R;

import java.util.List;

public class StageAdapter extends BaseAdapter {
	private Context mContext;
	private List<Stage> mStages;
	private String oldStageValues;

	public StageAdapter(Context context, List<Stage> stages) {
		this.mContext = context;
		this.mStages = stages;
	}

	public void setData(List<Stage> stages, String oldValues) {
		this.mStages = stages;
		this.oldStageValues = oldValues;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mStages.size();
	}

	@Override
	public Object getItem(int position) {
		return mStages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call instead of reusing convertView, so the gray color
		// set below never carries over to another stage's row.
		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_stage, parent, false);
		TextView name = (TextView) view.findViewById(R.id.tv_stage_name);

		Stage stage = (Stage) getItem(position);
		name.setText(stage.getStageName());
		// contains matches substrings of the whole string: with old values "1,12", stage value "2"
		// is grayed too. Until setData supplies old values, nothing is grayed.
		if (oldStageValues != null && oldStageValues.contains(stage.getStageValue())) {
			name.setTextColor(mContext.getResources().getColor(R.color.text_gray));
		}
		return view;
	}

}
