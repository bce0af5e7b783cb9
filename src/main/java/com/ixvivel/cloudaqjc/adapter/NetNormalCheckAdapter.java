/*
 * Shows check records, one row per NetRecord, with check time, description, a state name and
 * colour, the checker, and an optional reorganizer. Views are cached in a ViewHolder stored in
 * each row's tag. setData swaps the list and redraws.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.NetRecord;
import com.ixvivel.xmxtcommonlib.bean.DataInit;

import java.util.List;

public class NetNormalCheckAdapter extends BaseAdapter {
	private List<NetRecord> mResults;
	private Context mContext;

	public NetNormalCheckAdapter(Context context, List<NetRecord> mResults) {
		this.mContext = context;
		this.mResults = mResults;
	}

	public void setData(List<NetRecord> results) {
		this.mResults = results;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list can be attached before any data arrives.
		return mResults == null ? 0 : mResults.size();
	}

	@Override
	public Object getItem(int position) {
		return mResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_net_normal_check_item, parent, false);
			holder.lineView = convertView.findViewById(R.id.line_view);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_check_time = (TextView) convertView
					.findViewById(R.id.tv_check_time);
			holder.tv_check_des = (TextView) convertView
					.findViewById(R.id.tv_check_des);
			holder.tv_checker = (TextView) convertView
					.findViewById(R.id.tv_checker);
			holder.tv_reorganizer = (TextView) convertView
					.findViewById(R.id.tv_reorganizer);
			holder.ll_reorganizer_view = convertView
					.findViewById(R.id.ll_reorganizer_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first row hides its divider line. Recycled rows set it back to visible, because
		// a view that was once row 0 may be reused lower down.
		if (position == 0) {
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}
		NetRecord item = (NetRecord) getItem(position);

		String checkTime = item.getCheckTime();
		holder.tv_check_time.setText(checkTime);
		holder.tv_check_des.setText(item.getDescription());
		int state = item.getState();
		// The int state is passed as a string key to DataInit for both the label and the text
		// colour, so the two always come from the same state.
		holder.tv_state.setText(DataInit.getStateName(state + ""));
		holder.tv_state.setTextColor(DataInit.getStatelColor(mContext, state
				+ ""));
		holder.tv_checker.setText(item.getChecker());
		String reorganizer = item.getReorganizer();
		// An empty or null reorganizer hides the block with INVISIBLE rather than GONE, so it
		// keeps its space and rows stay the same height; the old text stays in the hidden view.
		if (TextUtils.isEmpty(reorganizer)) {
			holder.ll_reorganizer_view.setVisibility(View.INVISIBLE);
		} else {
			holder.ll_reorganizer_view.setVisibility(View.VISIBLE);
			holder.tv_reorganizer.setText(reorganizer);
		}
		return convertView;
	}

	class ViewHolder {
		View lineView;
		TextView tv_state;
		TextView tv_check_time;
		TextView tv_check_des;
		TextView tv_checker;
		TextView tv_reorganizer;
		View ll_reorganizer_view;
	}

}
