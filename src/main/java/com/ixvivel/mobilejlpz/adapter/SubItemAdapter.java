/*
 * Two-level expandable list of SimpleData groups and their getSonDatas children. It highlights
 * every row, group or child, whose id equals the one given to setCurrentItem. Groups use larger
 * text and a right-side arrow that follows the expansion state; children use smaller text. Both
 * levels inflate the same layout and cache the TextView as the tag. setDatas and setCurrentItem
 * both redraw.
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
import com.ixvivel.mobilejlpz.bean.SimpleData;

import java.util.List;

@SuppressWarnings("deprecation")
public class SubItemAdapter extends BaseExpandableListAdapter {

	private List<SimpleData> mSubItems;
	private Context context;
	/**
	 * Id of the highlighted row. When it is null, rows whose id is also null match, because
	 * TextUtils.equals treats two nulls as equal.
	 */
	private String currentItem;

	public SubItemAdapter(List<SimpleData> mSonDatas, Context context) {
		mSubItems = mSonDatas;
		this.context = context;
	}

	public void setDatas(List<SimpleData> mSonDatas) {
		mSubItems = mSonDatas;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mSubItems.get(groupPosition).getSonDatas().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// All child ids are 0; hasStableIds is false, so ids do not track rows across changes.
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
		final SimpleData child = (SimpleData) getChild(groupPosition, childPosition);
		tv.setText(child.getName());
		// Children are drawn at 14 scaled pixels and groups at 16, which sets the levels apart
		// within the one shared layout.
		tv.setTextSize(14);
		String id = child.getId();
		// Groups and children are compared against the same id. Example: after
		// setCurrentItem("7"), every row with id "7" turns common_blue. The else branch restores
		// the selector, which a recycled row that was highlighted before needs.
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
		return mSubItems.get(groupPosition).getSonDatas().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mSubItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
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
		final SimpleData group = (SimpleData) getGroup(groupPosition);
		tv.setText(group.getName());
		tv.setTextSize(16);

		if (isExpanded) {
			// The arrow sits on the right and is set on every bind, since a recycled group row may
			// come from the other expansion state.
			tv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.bottom_arrow_expend), null);
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.bottom_arrow_default), null);
		}
		String id = group.getId();
		// A group is highlighted by the same rule as a child, so the chosen id may belong to
		// either level.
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
