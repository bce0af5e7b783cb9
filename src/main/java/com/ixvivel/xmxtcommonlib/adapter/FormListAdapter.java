/*
 * Feeds a two-level expandable list from a list of FormItemBean groups, and each group's childList
 * supplies the rows shown under it. Group and child rows inflate the same layout and share one
 * ViewHolder type. The only visual difference is whether the iv_floder image shows. Tapping a
 * child starts CommonFormViewActivity in add mode, passing that child's table id and name plus the
 * RULEID extra read from the hosting Activity's own intent, so the Context given to the
 * constructor has to be an Activity.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.activity.CommonFormViewActivity;
import com.ixvivel.xmxtcommonlib.bean.FormItemBean;

import java.util.ArrayList;
import java.util.List;

public class FormListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * the caller makes to that list show up on the next redraw.
     */
    private List<FormItemBean> testList = new ArrayList<>();

    public FormListAdapter(Context mContext, List<FormItemBean> testList) {
        this.mContext = mContext;
        this.testList = testList;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupCount() {
        return testList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null or empty childList counts as zero children, so such a group expands to nothing.
        List<FormItemBean> childDate = testList.get(groupPosition).childList;
        if (childDate != null && childDate.size() > 0) {
            return childDate.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // On a null or empty list this returns a blank FormItemBean instead of indexing into the
        // list.
        if (testList != null && testList.size() > 0) {
            return testList.get(groupPosition);
        } else {
            return new FormItemBean();
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Falls back to a blank FormItemBean when the group has no child list, so getChildView
        // still gets an object to bind.
        List<FormItemBean> childDate = testList.get(groupPosition).childList;
        if (childDate != null && childDate.size() > 0) {
            return childDate.get(childPosition);
        }
        return new FormItemBean();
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a freshly inflated row looks up its views; a recycled row carries its ViewHolder in
        // the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_form_list, parent, false);
            holder = new ViewHolder();
            holder.iv_floder = (ImageView) convertView.findViewById(R.id.iv_floder);
            holder.tv_test_name = (TextView) convertView.findViewById(R.id.tv_test_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled view may come from a child row, which hides this
        // image.
        holder.iv_floder.setVisibility(View.VISIBLE);
        FormItemBean item = (FormItemBean) getGroup(groupPosition);
        holder.tv_test_name.setText(item.TableName);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_form_list, parent, false);
            holder = new ViewHolder();
            holder.iv_floder = (ImageView) convertView.findViewById(R.id.iv_floder);
            holder.tv_test_name = (TextView) convertView.findViewById(R.id.tv_test_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE rather than GONE keeps the image's space, so child text keeps the same offset
        // as group text.
        holder.iv_floder.setVisibility(View.INVISIBLE);
        // Declared final so the click listener below can capture it; each bind installs a new
        // listener tied to the current child, replacing any listener left on a recycled view.
        final FormItemBean cItem = (FormItemBean) getChild(groupPosition, childPosition);
        holder.tv_test_name.setText(cItem.TableName);
        convertView.setBackgroundResource(R.drawable.list_group_bg_selector);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goFromView = new Intent(mContext, CommonFormViewActivity.class);
                goFromView.putExtra("intent_from", CommonFormViewActivity.FLAG_ADD);
                goFromView.putExtra("TableId", cItem.TableID);
                goFromView.putExtra("TableName", cItem.TableName);
                // RULEID is copied through from whichever intent started the host Activity, and is
                // null if that intent lacks it.
                goFromView.putExtra("RULEID", ((Activity) mContext).getIntent().getStringExtra("RULEID"));
                mContext.startActivity(goFromView);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView iv_floder;
        TextView tv_test_name;
    }

}
