/*
 * Shows a single-choice list of LevelBean entries and highlights the row whose level value equals
 * mSelectValue. A row tap first moves the highlight to that row, redraws the list and then passes
 * the bean to the OnMyClickListener. freshData replaces both the list and the current selection.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.commonlib.interfaces.OnMyClickListener;
import com.ixvivel.mobile_xmxt.bean.LevelBean;
import com.ixvivel.xmxtcommonlib.R;

import java.util.List;

public class FireLevelAdapter extends BaseAdapter {

	private Context mContext;
	private List<LevelBean> mLevelList;
	private OnMyClickListener listener;
	private String mSelectValue;

	public FireLevelAdapter(Context context,
			List<LevelBean> levelList, String selectValue) {
		mContext = context;
		mLevelList = levelList;
		mSelectValue = selectValue;
	}

	
	public void freshData(List<LevelBean> levelList, String selectValue) {
		mLevelList = levelList;
		mSelectValue = selectValue;
		notifyDataSetChanged();
	}


	@Override
	public int getCount() {
		return mLevelList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLevelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_item_state, parent, false);
			holder = new ViewHolder();
			holder.typeTv = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final LevelBean state = (LevelBean) getItem(position);
		holder.typeTv.setText(state.getLevelName());
		// mSelectValue must be non-null, since equals is called on it; a row with a null level
		// value simply stays unhighlighted.
		if(mSelectValue.equals(state.getLevelValue()))//如果与当前选中的ID一致，则修改背景色
			convertView.setBackgroundResource(R.color.pop_press);
		else {
			convertView.setBackgroundResource(R.drawable.personal_item_bg);
		}
		// A new listener is set on every bind so that a recycled row acts on the bean it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, taps do nothing at all, not even a change of highlight.
				if (listener != null) {
					setSecectId(state.getLevelValue());//修改选中的ID
					listener.onMyClick(state);
				}
			}
		});
		return convertView;
	}
	
	private void setSecectId(String selectId) {
		mSelectValue = selectId;
		// Rebinding all rows is what clears the highlight from the previously selected row.
		notifyDataSetChanged();
	}


	class ViewHolder {
		TextView typeTv;
	}


	public void setOnMyClickListener(OnMyClickListener listener) {
		this.listener = listener;
	}
}
