/*
 * Shows sub-items as the groups of an expandable list, with each sub-item's materials as its
 * children. A child is marked as planned when a matching plan detail exists. The two-argument
 * setDatas supplies the groups and the details together. The one-argument form replaces only the
 * details so the check marks can be refreshed. Both forms call notifyDataSetChanged, so the list
 * redraws. getChildView scans the detail list for every child it binds.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilewzys.bean.MaterialStandard;
import com.ixvivel.mobilewzys.bean.PlanDetail;
import com.ixvivel.mobilewzys.bean.SubItem;

import java.util.List;

@SuppressWarnings("deprecation")
public class ItemAdapter extends BaseExpandableListAdapter {
	/**
	 * Groups for the list; while this is null, getGroupCount reports 0 and nothing is drawn.
	 */
	private List<SubItem> mItems;
	private Context context;
	/**
	 * Plan details that are matched against each child; getChildView needs this to be non-null
	 * whenever a child is drawn.
	 */
	private List<PlanDetail> mDetails;

	public ItemAdapter(Context context) {
		this.context = context;
	}

	public void setDatas(List<SubItem> items, List<PlanDetail> details) {
		mItems = items;
		mDetails = details;
		notifyDataSetChanged();
	}

	public void setDatas(List<PlanDetail> details) {
		mDetails = details;
		notifyDataSetChanged();
	}

	/**
	 * Holds the three child views in the row's tag so a recycled row skips the findViewById calls.
	 */
	class ChildViewHolder {
		TextView tv_name;
		TextView tv_count;
		ImageView iv_state;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mItems.get(groupPosition).getMaterials().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_material, parent, false);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_check_name);
			viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_check_num);
			viewHolder.iv_state = (ImageView) convertView.findViewById(R.id.iv_check_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		// Resets the row to the unplanned look first, because a recycled row may still show the
		// count and check mark of the material it last held.
		viewHolder.tv_count.setVisibility(View.INVISIBLE);
		viewHolder.iv_state.setImageResource(R.drawable.no_check);
		MaterialStandard materialStandard = (MaterialStandard) getChild(groupPosition, childPosition);
		String itemId = mItems.get(groupPosition).getId();
		// A material counts as planned only when both the detail id and the sub-item id match, so
		// the same material under two sub-items is tracked separately; the first match wins.
		// Example: a detail with detailId "m1", itemId "s2" and plan 3 shows "3" with the checked
		// icon only for material m1 under sub-item s2.
		for (PlanDetail detail : mDetails) {
			if (TextUtils.equals(detail.getDetailId(), materialStandard.get_id()) && TextUtils.equals(detail.getItemId(), itemId)) {
				viewHolder.tv_count.setVisibility(View.VISIBLE);
				// Appending "" turns the int into text; an int passed straight to setText would be
				// taken as a string resource id.
				viewHolder.tv_count.setText(detail.getPlanNumber() + "");
				viewHolder.iv_state.setImageResource(R.drawable.checked);
				break;
			}
		}
		convertView.setBackgroundResource(R.drawable.list_child_bg_selector);
		viewHolder.tv_name.setText(materialStandard.getMaterial_name());
		return convertView;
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
	public int getGroupCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Uses the position as the group id; hasStableIds returns false, so ids are not expected
		// to survive data changes.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item, parent, false);
			tv = (TextView) convertView.findViewById(R.id.tv_check_name);
			// Group rows keep only their TextView as the tag.
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(mItems.get(groupPosition).getName());
		// Clears any compound drawables that a recycled group row may still carry.
		tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		getChildrenCount(groupPosition);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
