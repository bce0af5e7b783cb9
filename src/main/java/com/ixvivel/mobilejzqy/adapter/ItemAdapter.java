/*
 * Presents SubItems as expandable groups whose children are their MaterialStandard entries. Each
 * child that has a matching PlanDetail is marked with a check icon and its planned number.
 * setDatas with two lists replaces both the groups and the plan details, while the one-argument
 * form refreshes only the plan marks over the existing groups. Group rows are grayed out when the
 * item has no materials.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilewzys.bean.PlanDetail;
import com.ixvivel.mobilejzqy.bean.SubItem;
import com.ixvivel.molilejzqy.R;

import java.util.List;

public class ItemAdapter extends BaseExpandableListAdapter {

	private List<SubItem> mItems;
	private List<PlanDetail> mDetails;
	private Context context;

	public ItemAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<SubItem> items, List<PlanDetail> details) {
		mItems = items;
		mDetails = details;
		this.notifyDataSetChanged();
	}

	public void setDatas(List<PlanDetail> details) {
		mDetails = details;
		this.notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// Only this count tolerates a missing item list; the other accessors expect setDatas to
		// have supplied one first.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mItems.get(groupPosition).getMaterials().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mItems.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mItems.get(groupPosition).getMaterials().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child id is 0 and ids are not stable, so the list cannot use them to track rows
		// across data changes.
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView tv_name;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item, parent, false);
			tv_name = (TextView) convertView.findViewById(R.id.tv_check_name);
			// The tag holds the name TextView directly rather than a holder object.
			convertView.setTag(tv_name);
		} else {
			tv_name = (TextView) convertView.getTag();
		}
		tv_name.setText(mItems.get(groupPosition).getName());
		// Removes any compound drawables, so the name shows as plain text.
		tv_name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		int count = getChildrenCount(groupPosition);
		// Groups with no materials render gray on white; the others get the selectable group
		// background.
		if (count == 0) {
			tv_name.setTextColor(Color.GRAY);
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			tv_name.setTextColor(Color.BLACK);
			convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
		}

		return convertView;
	}

	class ChildViewHolder {
		TextView tv_name;
		TextView tv_count;
		ImageView iv_state;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_material, parent, false);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_check_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_check_num);
			holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_check_state);
			convertView.setTag(holder);
		} else {

			holder = (ChildViewHolder) convertView.getTag();
		}

		// Resets the row to the unplanned look first, because a recycled row may still show
		// another material's plan.
		holder.tv_count.setVisibility(View.INVISIBLE);
		holder.iv_state.setImageResource(R.drawable.no_check);
		MaterialStandard materialStandard = (MaterialStandard) getChild(groupPosition, childPosition);
		String itemId = mItems.get(groupPosition).getId();
		// 判断是否选中,更改样式
		for (PlanDetail detail : mDetails) {
			if (TextUtils.equals(detail.getDetailId(),materialStandard.get_id()) && TextUtils.equals(detail.getItemId(), itemId)) {
				// 计划在此
				holder.tv_count.setVisibility(View.VISIBLE);
				holder.tv_count.setText(detail.getPlanNumber() + "");
				holder.iv_state.setImageResource(R.drawable.checked);
				break;
			}
		}
		convertView.setBackgroundResource(R.drawable.list_child_bg_selector);
		holder.tv_name.setText(materialStandard.getMaterial_name());

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		return true;
	}

}
