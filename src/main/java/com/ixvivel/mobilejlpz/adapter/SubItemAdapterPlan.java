/*
 * Two-level expandable list of SubItem groups and their getSubDeps children. It highlights every
 * row whose id equals the one passed to setCurrentItem. The list is fixed when the adapter is
 * built, and only the highlight can change later. Both levels inflate the same layout and cache
 * the TextView as the tag. Groups get larger text and a right-side arrow that follows the
 * expansion state.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilewzys.bean.SubItem;

import java.util.List;

@SuppressWarnings("deprecation")
public class SubItemAdapterPlan extends BaseExpandableListAdapter {

	private List<SubItem> mSubItems;
	private Context context;
	/**
	 * Id of the highlighted row. When it is null, rows whose id is also null match, because
	 * TextUtils.equals treats two nulls as equal.
	 */
	private String currentItem;

	public SubItemAdapterPlan(List<SubItem> mSonDatas, Context context) {
		mSubItems = mSonDatas;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// getSubDeps must be non-null for any group that is asked about; getChildrenCount reads
		// the same list.
		return mSubItems.get(groupPosition).getSubDeps().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_item, parent, false);
			tv = (TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		final SubItem child = (SubItem) getChild(groupPosition, childPosition);
		tv.setText(child.getName());
		tv.setTextSize(14);
		String id = child.getId();
		// Example: after setCurrentItem("3"), any group or child with id "3" turns common_blue.
		// The else branch restores the selector that a recycled, earlier highlighted row still
		// carries.
		if (TextUtils.equals(currentItem, id)) {
			convertView.setBackgroundResource(R.color.common_blue);
		} else {
			convertView.setBackgroundResource(R.drawable.list_child_bg_selector);
		}
		return convertView;
	}

	/**
	 * Redraws so the old highlight is cleared and the new one is painted.
	 */
	public void setCurrentItem(String id) {
		currentItem = id;
		notifyDataSetChanged();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mSubItems.get(groupPosition).getSubDeps().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mSubItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null list gives zero groups.
		return mSubItems == null ? 0 : mSubItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_item, parent, false);
			tv = (TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		final SubItem group = (SubItem) getGroup(groupPosition);
		tv.setText(group.getName());
		tv.setTextSize(16);

		// The arrow is set on every bind, because recycled rows may come from a group in the other
		// expansion state.
		if (isExpanded) {
			tv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.bottom_arrow_expend), null);
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.bottom_arrow_default), null);
		}
		String id = group.getId();
		// Groups share the child highlight rule but fall back to the group selector instead of the
		// child one.
		if (TextUtils.equals(currentItem, id)) {
			convertView.setBackgroundResource(R.color.common_blue);
		} else {
			convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
		}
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
