/*
 * Backs an expandable list whose groups are SubItem objects and whose children come from each
 * group's getSubDeps and are also read as SubItem. Both levels inflate layout_item and keep its
 * TextView as the view tag, so no holder class is needed. Groups show 16sp text with an open or
 * closed arrow; children show 14sp text. setCurrentItem picks one id to highlight in common_blue,
 * and every other row falls back to its level's selector background.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.bean.SubItem;
import com.ixvivel.molilejzqy.R;

import java.util.List;

public class SubItemAdapter extends BaseExpandableListAdapter {

    private List<SubItem> mSubItems;
    private Context context;
    /**
     * Id of the selected row, compared against getId of both groups and children, so a group and a
     * child sharing an id would both be highlighted.
     */
    private String currentItem;

    public SubItemAdapter(List<SubItem> mSubItems, Context context) {
        this.mSubItems = mSubItems;
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getSubDeps must be non-null and hold SubItem objects, because getChildView casts the
        // result to SubItem.
        return mSubItems.get(groupPosition).getSubDeps().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are always 0 and hasStableIds is false, so rows are matched by position only.
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView textIem = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item,
                    parent, false);
            textIem = (TextView) convertView.findViewById(R.id.textview);
            // The TextView itself is the tag, so recycled rows skip findViewById.
            convertView.setTag(textIem);
        } else {
            textIem = (TextView) convertView.getTag();
        }
        SubItem fpt = (SubItem) getChild(groupPosition, childPosition);
        textIem.setText(fpt.getName());
        textIem.setTextSize(14);

        String id = fpt.getId();
        // Both branches set a background so a recycled row never keeps a highlight from the item
        // it showed before.
        if(TextUtils.equals(currentItem, id)){
            convertView.setBackgroundResource(R.color.common_blue);
        }else{
            convertView.setBackgroundResource(R.drawable.list_child_bg_selector);
        }
        return convertView;
    }

    /**
     * Redraws the whole list so the old highlight clears and the new one appears in the same pass.
     */
    public void setCurrentItem(String currentItem) {
        this.currentItem = currentItem;
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Like getChild, this indexes mSubItems without a null check, so it is only valid when
        // getGroupCount is above zero.
        return mSubItems.get(groupPosition).getSubDeps().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mSubItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null group list reports zero groups, which keeps the child methods from being called.
        return mSubItems == null ? 0 : mSubItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView textIem = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item,
                    parent, false);
            textIem = (TextView) convertView.findViewById(R.id.textview);
            convertView.setTag(textIem);
        } else {
            textIem = (TextView) convertView.getTag();
        }
        SubItem subItem = (SubItem) getGroup(groupPosition);
        textIem.setText(subItem.getName());
        textIem.setTextSize(16);
        // The arrow drawable follows isExpanded, so a group's right edge shows whether its
        // children are visible.
        Drawable rightDrawable = isExpanded ? context.getResources()
                .getDrawable(R.drawable.bottom_arrow_expend)
                : context.getResources().getDrawable(
                R.drawable.bottom_arrow_default);
        textIem.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);

        String id = subItem.getId();
        if(TextUtils.equals(currentItem, id)){
            convertView.setBackgroundResource(R.color.common_blue);
        }else{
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
