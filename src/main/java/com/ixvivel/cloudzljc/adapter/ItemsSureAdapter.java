/*
 * An expandable list adapter over a list of subdivisions: each group row shows a subdivision's
 * name and each child row shows one of its items' subentry names. Group and child rows inflate the
 * same layout through getHolder, so a recycled row of either kind can serve the other. The rows
 * cannot be selected.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.cloudzljc.entity.ZLBZH_Item;
import com.ixvivel.cloudzljc.entity.ZLBZH_SubDep;
import com.ixvivel.mobilecloudzljc.R;

import java.util.List;

/**
 * The chosen subdivisions (groups) and their selected items (children), shown for confirmation.
 */
public class ItemsSureAdapter extends BaseExpandableListAdapter {

    /**
     * The caller's list is kept by reference, so changes to it need notifyDataSetChanged on this
     * adapter.
     */
    private List<ZLBZH_SubDep> mSubDeps;
    private Context mContext;

    public ItemsSureAdapter(List<ZLBZH_SubDep> subDeps, Context context) {
        this.mSubDeps = subDeps;
        this.mContext = context;
    }

    @Override
    public int getGroupCount() {
        return mSubDeps.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Requires getItems() to be non-null for every subdivision.
        return mSubDeps.get(i).getItems().size();
    }

    @Override
    public Object getGroup(int i) {
        return mSubDeps.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return mSubDeps.get(i).getItems().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // IDs are plain positions, which matches hasStableIds returning false.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = getHolder(view, viewGroup);
        viewHolder.text.setText(((ZLBZH_SubDep) getGroup(i)).getSubdivisionName());
        return viewHolder.view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = getHolder(view, viewGroup);
        // Children are indented under their subdivision.
        viewHolder.text.setPadding(100, 0, 0, 0);
        viewHolder.text.setText(((ZLBZH_Item) getChild(i, i1)).getSubentryName());
        return viewHolder.view;
    }

    /**
     * Inflates and tags a new holder when no row is recycled; otherwise it reuses the holder
     * stored in the recycled row's tag.
     */
    private ViewHolder getHolder(View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Passing the parent gives correct layout params, and attachToRoot false leaves
            // attaching to the list.
            viewHolder.view = LayoutInflater.from(mContext).inflate(R.layout.layout_safety_child_item, viewGroup, false);
            viewHolder.text = (TextView) viewHolder.view.findViewById(R.id.text);
            viewHolder.view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        return viewHolder;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows are for display only and do not react to taps.
        return false;
    }

    class ViewHolder {
        View view;
        TextView text;
    }
}
