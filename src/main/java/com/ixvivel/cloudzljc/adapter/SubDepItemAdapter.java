/*
 * Shows sub-divisions as groups and their items as children in a two-level list, each labeled with
 * its name and two counts. The child whose ID equals the selected ID is highlighted, and
 * setClicked changes that ID and redraws the visible rows.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.cloudzljc.entity.ZLBZH_Item;
import com.ixvivel.cloudzljc.entity.ZLBZH_SubDep;
import com.ixvivel.mobilecloudzljc.R;

import java.util.List;

public class SubDepItemAdapter extends BaseExpandableListAdapter {

    private List<ZLBZH_SubDep> mSubDeps;
    private Context mContext;
    /**
     * May be null; it is compared with TextUtils.equals, so null matches only an item whose ID is
     * also null.
     */
    private String mClickItemId;

    public SubDepItemAdapter(List<ZLBZH_SubDep> mSubDeps, Context mContext, String mClickItemId) {
        this.mSubDeps = mSubDeps;
        this.mContext = mContext;
        this.mClickItemId = mClickItemId;
    }

    public void setClicked(String itemId) {
        this.mClickItemId = itemId;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mSubDeps.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Each sub-division's item list must be non-null.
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
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        // IDs are just positions, so they are declared unstable.
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Groups and children share one layout and one holder type.
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_safety_child_item, viewGroup, false);
            viewHolder.text = (TextView) view.findViewById(R.id.text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ZLBZH_SubDep p = (ZLBZH_SubDep) getGroup(i);
        // For example, name A with counts 3 and 10 shows as A(3/10).
        viewHolder.text.setText(p.getSubdivisionName() + "(" + p.getZbCheckNun() + "/" + p.getZbAllNum() + ")");

        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_safety_child_item, viewGroup, false);
            viewHolder.text = (TextView) view.findViewById(R.id.text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A 100-pixel left padding indents children under their group; it is set on every bind.
        viewHolder.text.setPadding(100, 0, 0, 0);
        ZLBZH_Item item = (ZLBZH_Item) getChild(i, i1);
        viewHolder.text.setText(item.getSubentryName() + "(" + item.getZbCheckNun() + "/" + item.getZbAllNum() + ")");
        // highlight the currently selected item
        if (TextUtils.equals(mClickItemId, item.getID())) {
            // Both branches set a background so a recycled row drops a highlight it had for
            // another item.
            view.setBackgroundResource(R.color.gray_line_color);
        } else {
            view.setBackgroundResource(R.drawable.selecter_white_gray);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Every child is selectable, so child clicks reach the list's child click listener.
        return true;
    }

    class ViewHolder {
        TextView text;
    }
}
