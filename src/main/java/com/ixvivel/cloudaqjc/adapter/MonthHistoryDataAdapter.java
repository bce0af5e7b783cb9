/*
 * Shows a read-only list of ScoreCheckItems, one row per item, with the item's creation time and a
 * score string formatted by StrUtil.getScoreStr. Views are reused through a ViewHolder kept in
 * each row's tag, and setDatas swaps the backing list and redraws.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.commonlib.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class MonthHistoryDataAdapter extends BaseAdapter {
	private Context mContext;
	private List<ScoreCheckItem> mList = new ArrayList<ScoreCheckItem>();

	public MonthHistoryDataAdapter(Context mContext, List<ScoreCheckItem> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;

	}

	/**
	 * Replaces the reference without copying; a null list would make getCount throw on the redraw
	 * that follows.
	 */
	public void setDatas(List<ScoreCheckItem> list) {
		this.mList = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the views only for new rows; recycled rows take their holder from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_month_history_data, parent, false);
			holder.dateTv = (TextView) convertView.findViewById(R.id.date_tv);
			holder.pointTv = (TextView) convertView.findViewById(R.id.point_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ScoreCheckItem item = mList.get(position);
		holder.dateTv.setText(item.getCreate_time());
		// The score is turned into a string by appending "" before formatting, so
		// StrUtil.getScoreStr always receives text.
		holder.pointTv.setText(StrUtil.getScoreStr(item.getScore() + ""));
		return convertView;
	}

	class ViewHolder {
		TextView dateTv; // 日期
		TextView pointTv; // 评分

	}

}
