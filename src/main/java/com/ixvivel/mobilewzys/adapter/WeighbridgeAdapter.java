/*
 * Feeds an ExpandableListView from a list of Weighbridge days. Each day is a group whose header
 * shows its date, and each of its records is a child row showing serial number, car number, actual
 * weight and a checkbox. Group and child positions index straight into the held list and each
 * day's records, with no copies kept. setData swaps the list and notifies the view so it redraws.
 */
package com.ixvivel.mobilewzys.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.bean.Weighbridge;

import java.util.List;

/**
 * 地磅称量记录：按日期分组，每条记录显示流水号、车号、实际重量和是否选中
 */
public class WeighbridgeAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<Weighbridge> list;

	public WeighbridgeAdapter(Context context, List<Weighbridge> list) {
		this.context = context;
		this.list = list;
	}

	public void setData(List<Weighbridge> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// A null list yields zero groups, so the list asks for no group or child views.
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A day whose records are null counts as having no children, so its group expands to
		// nothing.
		List<Weighbridge.WeighbridgeBean> records = list.get(groupPosition).getRecords();
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getRecords().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are plain positions, so a child id repeats across groups (the first record of every day
	 * gets 0). hasStableIds returning false tells the list not to rely on ids across data changes.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Rows are recycled: a null convertView is inflated once, and otherwise the header text is
		// rewritten so no date from the row's earlier use remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_weighbridge_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_weighbridge_date)).setText(list.get(groupPosition).getDate());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
							 ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_weighbridge_child, parent, false);
		}
		// The checkbox only displays isSelect; nothing here writes a tap back to the bean. The
		// weight goes through String.valueOf, so 12.5 shows as "12.5" and 12 as "12.0".
		Weighbridge.WeighbridgeBean bean = list.get(groupPosition).getRecords().get(childPosition);
		((TextView) convertView.findViewById(R.id.tv_serial_no)).setText(bean.getSerialNo());
		((TextView) convertView.findViewById(R.id.tv_car_no)).setText(bean.getCarNo());
		((TextView) convertView.findViewById(R.id.tv_actual_weight)).setText(String.valueOf(bean.getActualWeight()));
		((CheckBox) convertView.findViewById(R.id.cb_select)).setChecked(bean.isSelect());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
