/*
 * An expandable list adapter for the daily-check project list. Each group shows a project name. A
 * project that has unit projects gets exactly one child row: a nested UnitListView whose
 * ChildAdapter receives the full unit list and the check date. Both kinds of row are tagged with
 * their positions so that a long-click handler can tell which project, and whether a group or
 * child row, was pressed.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.mobilecloudzljc.R;

import java.util.ArrayList;

/**
 * 日常检查的工程列表: one group per project; its one child row lists the project's unit projects
 * with their daily checks (ChildAdapter, for the given check date). Each row carries its group
 * position under the tag R.id.ll_pro_group and its child position (-1 on a group row) under
 * R.id.ll_pro_child, which the long-click handler reads.
 */
public class ProjectAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ArrayList<Bean_Project> mProjects;
    /**
     * Check date handed unchanged to every nested ChildAdapter.
     */
    private String current_date;

    public ProjectAdapter(Context context, ArrayList<Bean_Project> projects, String checkDate) {
        mContext = context;
        mProjects = projects;
        current_date = checkDate;
    }

    /**
     * Keeps the caller's list by reference and refreshes the rows at once.
     */
    public void setData(ArrayList<Bean_Project> projects) {
        mProjects = projects;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // A null list gives no groups instead of an exception.
        return mProjects != null ? mProjects.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<?> units = mProjects.get(groupPosition).getBean_UnitProject();
        // Either 0 or 1: the single child holds all of the project's unit projects, so a project
        // with three units still has one child row.
        return units != null && units.size() > 0 ? 1 : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mProjects.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the whole unit list for any childPosition.
        return mProjects.get(groupPosition).getBean_UnitProject();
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.elv_pro_expand_group_item, parent, false);
        }
        TextView tv_pro_name = (TextView) convertView.findViewById(R.id.tv_pro_name);
        tv_pro_name.setText(mProjects.get(groupPosition).getProjectName());
        convertView.setTag(R.id.ll_pro_group, groupPosition);
        // -1 marks a group row, since every child row has position 0 or more.
        convertView.setTag(R.id.ll_pro_child, -1);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new nested list and adapter are created on every bind, and convertView is ignored.
        UnitListView unitList = new UnitListView(mContext, null);
        // Hides the expand arrows of the nested list.
        unitList.setGroupIndicator(null);
        ChildAdapter childAdapter = new ChildAdapter(mContext, mProjects.get(groupPosition).getBean_UnitProject(), current_date);
        unitList.setAdapter(childAdapter);
        unitList.setTag(R.id.ll_pro_group, groupPosition);
        // childPosition is always 0 here, because getChildrenCount never returns more than 1.
        unitList.setTag(R.id.ll_pro_child, childPosition);
        return unitList;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * The nested list of unit projects, measured at its full height so that it shows every row
     * inside the outer list.
     */
    static class UnitListView extends ExpandableListView {

        public UnitListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A MeasureSpec keeps its mode in the top two bits, so the largest size it can hold is
            // Integer.MAX_VALUE >> 2; AT_MOST with that size makes ExpandableListView measure all
            // of its rows instead of one row's height.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        }
    }
}
