/*
 * Drives an expandable category list much like DrawingClassifyAdapter, but every label, group and
 * child alike, shows the category name with its drawing number. Groups are top-level
 * DrawingClassify entries and children come from each one's getChild() list; selected children are
 * drawn highlighted. setData swaps the list and refreshes, and getGroupCount and the view methods
 * expect a non-null list.
 */
package com.ixvivel.mobiletzgl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobiletzgl.R;
import com.ixvivel.mobiletzgl.bean.DrawingClassify;

import java.util.List;

public class DrawingClassifyChangeAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<DrawingClassify> mClassifies;


	public DrawingClassifyChangeAdapter(Context context, List<DrawingClassify> classifies) {
		this.context = context;
		mClassifies = classifies;
	}

	public void setData(List<DrawingClassify> classifies) {
		mClassifies = classifies;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mClassifies.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null child list means zero children for that group.
		return (mClassifies != null) && (mClassifies.get(groupPosition).getChild() != null) ? mClassifies
				.get(groupPosition).getChild().size() : 0;
	}

	@Override
	public DrawingClassify getGroup(int groupPosition) {
		return mClassifies.get(groupPosition);
	}

	@Override
	public DrawingClassify getChild(int groupPosition, int childPosition) {
		// Null comes back when the group's child list is empty.
		return (mClassifies != null)
				&& (mClassifies.get(groupPosition).getChild().size() > 0)
				&& (mClassifies.get(groupPosition).getChild() != null) ? mClassifies
				.get(groupPosition).getChild().get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Positions double as ids, so they are not stable across setData.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		DrawingClassify item = mClassifies.get(groupPosition);

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.select_type_group_item, null);
		}

		// A new holder is made only when the view carries none, that is on first inflation; reused
		// views keep theirs in the tag.
		GroupItem groupItem = (GroupItem) convertView.getTag();
		if (groupItem == null) {
			groupItem = new GroupItem();
			groupItem.typeName = (TextView) convertView.findViewById(R.id.pro_name);
			convertView.setTag(groupItem);
		}
		// The count shown is always the drawing number, with no type switch.
		groupItem.typeName.setText(mClassifies.get(groupPosition).getClassify_name() + "(" + mClassifies.get(groupPosition).getDrawing_number() + ")");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {

		// Looked up directly for the selection check; child below is the same entry fetched
		// through getChild.
		DrawingClassify item = mClassifies.get(groupPosition).getChild().get(childPosition);

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.select_type_child_item, null);
		}

		ChildItem childItem = (ChildItem) convertView.getTag();
		if (childItem == null) {
			childItem = new ChildItem();
			childItem.subTypeName = (TextView) convertView.findViewById(R.id.child_name);
			convertView.setTag(childItem);
		}

		DrawingClassify child = getChild(groupPosition, childPosition);
		childItem.subTypeName.setText(child.getClassify_name() + "(" + child.getDrawing_number() + ")");
        // One line, at most ten ems, with a trailing ellipsis: a long name can push the count out
        // of sight.
        childItem.subTypeName.setEllipsize(TextUtils.TruncateAt.END);
        childItem.subTypeName.setSingleLine();
        childItem.subTypeName.setMaxEms(10);
		// Colours are set in both branches so a recycled view drops any earlier highlight.
		if (item.isSelected())
		{
			convertView.setBackgroundColor(context.getResources().getColor(R.color.select_blue));
			childItem.subTypeName.setTextColor(context.getResources().getColor(R.color.white));
		}
		else
		{
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			childItem.subTypeName.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class GroupItem {
		TextView typeName;
		ImageView arrow;
		View line;
	}

	class ChildItem {
		TextView subTypeName;
		TextView drawingCount;
	}

}
