/*
 * Shows named document groups in an expandable list with the group's documents as children. A tap
 * on a child opens that document through DownLoadFile.openFile and then dismisses the popup that
 * hosts the list. Rows are inflated anew on every call and convertView is not reused.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.DocumentBean;
import com.ixvivel.xmxtcommonlib.utils.DownLoadFile;

import java.util.List;

public class DocumentListAdapter extends BaseExpandableListAdapter {

    private List<DocumentBean.DocumentArray> mDocumentList;
    private Context mContext;
    private PopupWindow mPop;

    public DocumentListAdapter(List<DocumentBean.DocumentArray> list, Context context, PopupWindow pop) {
        mDocumentList = list;
        mContext = context;
        mPop = pop;
    }

    public void frushData(List<DocumentBean.DocumentArray> list) {
        mDocumentList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mDocumentList.size();

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each DocumentArray must have a non-null list, since its size is read directly.
        return mDocumentList.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group item is the group's name, not the DocumentArray, and getGroupView relies on it
        // being that text.
        return mDocumentList.get(groupPosition).getName();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDocumentList.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_document_group, parent, false);
        ((TextView) view.findViewById(R.id.tv_group_name)).setText(getGroup(groupPosition).toString());
        // The group row is forced to a height of 1 pixel, so the group name is laid out in a
        // 1-pixel-high row above its children.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_document_child, parent, false);
        TextView childName = (TextView) view.findViewById(R.id.tv_child_name);
        // The cast assumes every child list holds DocumentBean.ListBean entries.
        final DocumentBean.ListBean bean = (DocumentBean.ListBean) getChild(groupPosition, childPosition);
        childName.setText(bean.getDocName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownLoadFile.openFile(bean, mContext);
                // mPop must be non-null; it is dismissed right after the open call so the document
                // picker closes once a choice is made.
                mPop.dismiss();
            }
        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable, so a child tap is handled only by the OnClickListener
        // set on the row view in getChildView.
        return false;
    }
}
