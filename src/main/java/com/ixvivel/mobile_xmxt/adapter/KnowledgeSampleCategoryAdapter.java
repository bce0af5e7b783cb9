/*
 * Drives a two-level expandable list of sample categories. Each group is a category bean showing
 * its record title, and its children come from that bean's sub-array, each showing a record name.
 * Tapping a child opens the web view screen with the record's name and URL. Group and child rows
 * share one ViewHolder type but inflate different layouts, and setData replaces the whole tree and
 * refreshes.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.WebViewActivity;
import com.ixvivel.mobile_xmxt.bean.SampleCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeSampleCategoryAdapter extends BaseExpandableListAdapter {


    private Context mContext;
    private List<SampleCategoryBean.DataBean> mSampleCategoryList = new ArrayList<>();

    public KnowledgeSampleCategoryAdapter(Context context, List<SampleCategoryBean.DataBean> mDepInfoList) {
        this.mContext = context;
        this.mSampleCategoryList = mDepInfoList;
    }

    public void setData(List<SampleCategoryBean.DataBean> mData) {
        this.mSampleCategoryList = mData;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mSampleCategoryList.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Each group bean must carry a non-null sub-array, because child counts and child lookups
        // read it directly.
        return mSampleCategoryList.get(i).getSubArray().size();
    }

    @Override
    public Object getGroup(int i) {
        return mSampleCategoryList.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return mSampleCategoryList.get(i).getSubArray().get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids are the child index only, so children of different groups share ids.
        // hasStableIds returns false, so the list does not rely on them.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_swapproject_item, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(mSampleCategoryList.get(groupPosition).getRecordTitle());
        // The arrow icon is set on both branches, so a recycled group row never keeps the other
        // state's drawable; the icon sits at the left of the text.
        if (isExpanded) {
            Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.bottom_arrow_expend);
            holder.text.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null);
        } else {
            Drawable topDrawable = mContext.getResources().getDrawable(R.drawable.bottom_arrow_default);
            holder.text.setCompoundDrawablesWithIntrinsicBounds(topDrawable, null, null, null);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_dep_child_item, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.text.setText(mSampleCategoryList.get(groupPosition).getSubArray().get(childPosition).getRecordName());
        // At tap time the listener re-reads the record through the captured group and child
        // positions, so after setData it reads the new list at those positions.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String recordName = mSampleCategoryList.get(groupPosition).getSubArray().get(childPosition).getRecordName();
                String recordUrl = mSampleCategoryList.get(groupPosition).getSubArray().get(childPosition).getRecordUrl();
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", recordName);
                intent.putExtra("url", recordUrl);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPositon, int childPosition) {
        // Children are reported as not selectable; taps are handled by the click listener set on
        // each child row.
        return false;
    }

    /**
     * Shared by group and child rows; each caches the single text view of its layout.
     */
    class ViewHolder {
        TextView text;
    }

}
