/*
 * Shows divisions as groups and their subdivisions as children of an expandable list, highlighting
 * one chosen subdivision. The choice is kept as a group and child position pair, with -1 in either
 * meaning none. It is set by the constructor, by setSelectedPosition or by a child tap. A child
 * tap records its position, redraws the list to move the highlight, then hands that subdivision's
 * items to the registered OnExpandChildClickListener. Group rows show only the division name and
 * an arrow matching their expanded state.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.cloudzljc.entity.ZLBZH_Dep;
import com.ixvivel.cloudzljc.entity.ZLBZH_Item;
import com.ixvivel.cloudzljc.entity.ZLBZH_SubDep;
import com.ixvivel.mobilecloudzljc.R;

import java.util.List;

public class DepSubDepAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * Held by reference; frushData swaps in a new list.
     */
    private List<ZLBZH_Dep> mDepSubDeps;
    // 选中SubDep（二级目录）的位置
    private int groupPosition;
    /**
     * Both values are positions, not ids, so after frushData the highlight stays on whatever row
     * now sits at the same pair.
     */
    private int childPosition;

    /**
     * Optional; with none set, a child tap still moves the highlight.
     */
    private OnExpandChildClickListener listener;


    public DepSubDepAdapter(Context mContext, List<ZLBZH_Dep> deps, int groupPosition, int childPosition) {
        this.mContext = mContext;
        this.mDepSubDeps = deps;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    public void frushData(List<ZLBZH_Dep> deps) {
        mDepSubDeps = deps;
        notifyDataSetChanged();
    }

    /**
     * Does not redraw by itself; the child click handler calls notifyDataSetChanged right after
     * it.
     */
    public void setSelectedPosition(int groupPosition, int childPosition) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }


    @Override
    public int getGroupCount() {
        return mDepSubDeps.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mDepSubDeps.get(groupPosition).getSubDeps().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDepSubDeps.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDepSubDeps.get(groupPosition).getSubDeps().get(childPosition);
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
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_safety_group_item, parent, false);
            viewHolder.text = convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ZLBZH_Dep dep = (ZLBZH_Dep) getGroup(groupPosition);
        viewHolder.text.setText(dep.getDivisionName().trim());
        // A clickable group view would take the touch itself; keeping it non-clickable lets the
        // list expand and collapse the group.
        convertView.setClickable(false);
        // The right-hand arrow drawable follows isExpanded on each bind.
        if (isExpanded) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.bottom_arrow_expend);
            viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.bottom_arrow_default);
            viewHolder.text.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_safety_child_item, parent, false);
            viewHolder.text = convertView.findViewById(R.id.text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ZLBZH_SubDep subDep = (ZLBZH_SubDep) getChild(groupPosition, childPosition);
        viewHolder.text.setText(subDep.getSubdivisionName().trim());
        // subDep状态切换
        if (this.groupPosition != -1 && this.childPosition != -1) {
            // Only the row matching both stored positions gets the pressed background. Every other
            // row, and every row when nothing is selected, is set back to white, which matters
            // because views are recycled.
            if (this.groupPosition == groupPosition && this.childPosition == childPosition) {
                convertView.setBackgroundResource(R.drawable.item_bg_pressed);
            } else {
                convertView.setBackgroundResource(R.drawable.white);
            }
        } else {
            convertView.setBackgroundResource(R.drawable.white);
        }
        // 点击子选项
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 每次点击刷新选中SubDep位置
                setSelectedPosition(groupPosition, childPosition);
                notifyDataSetChanged();
                if (null != listener) {
                    // The subdivision's item list is passed as getItems returns it.
                    listener.onChildClick(subDep.getItems());
                }
            }
        });

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not list-selectable; taps are handled instead by the click listener that
        // getChildView sets on each child view.
        return false;
    }

    class ViewHolder {
        TextView text;
    }

    /**
     * Called with the tapped subdivision's items after the highlight has already moved to it.
     */
    public interface OnExpandChildClickListener {
        public void onChildClick(List<ZLBZH_Item> datas);
    }

    public void setOnExpandChildClickListener(OnExpandChildClickListener listener) {
        this.listener = listener;
    }

}
