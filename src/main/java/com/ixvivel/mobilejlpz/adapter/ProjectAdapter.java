/*
 * Shows projects as groups of an expandable list, with each project's unit projects as children;
 * these are Project objects too, from getUnitProject. setDatas swaps the list and redraws. Group
 * rows carry a left arrow that follows the expansion state. Both row kinds cache their single
 * TextView as the view tag.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.mobilejlpz.R;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.List;

public class ProjectAdapter extends BaseExpandableListAdapter {

	private List<Project> mProjects;
	private Context mContext;

	public ProjectAdapter(Context context, List<Project> projects) {
		mContext = context;
		mProjects = projects;
	}

	public void setDatas(List<Project> projects) {
		mProjects = projects;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// getUnitProject must be non-null for any group the list asks about; the same list also
		// gives getChildrenCount.
		return mProjects.get(groupPosition).getUnitProject().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_dep_child_item, parent, false);
			tv = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		final Project child = (Project) getChild(groupPosition, childPosition);
		tv.setText(child.getProjectName());
		// Child rows use the group background selector, so both levels share one look.
		convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mProjects.get(groupPosition).getUnitProject().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mProjects.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null list gives zero groups, so the list shows nothing until data arrives.
		return mProjects == null ? 0 : mProjects.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, parent, false);
			tv = (TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		final Project group = (Project) getGroup(groupPosition);
		tv.setText(group.getProjectName());
		// The size is in scaled pixels, the default unit of setTextSize(float).
		tv.setTextSize(18);

		// The arrow is set on every bind, because a recycled row may come from a group in the
		// other expansion state.
		if (isExpanded) {
			tv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.bottom_arrow_expend), null, null, null);
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.bottom_arrow_default), null, null, null);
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
