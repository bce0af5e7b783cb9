/*
 * Renders nodes of a tree list into rows with an icon, a label and a check box, on top of
 * TreeListViewAdapter. The base class supplies the inflater and decides which node goes at which
 * position; this subclass only fills in each row. Check state is drawn as a background drawable on
 * the check box from node.isChecked(), and nodes can hide the box entirely.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.view.tree.Node;
import com.ixvivel.mobile_xmxt.view.tree.TreeListViewAdapter;

import java.util.List;

public class MyTreeListViewAdapter<T> extends TreeListViewAdapter<T> {
    /**
     * Declares the reflection exceptions so they pass up from the superclass constructor to the
     * caller.
     */
    public MyTreeListViewAdapter(ListView mTree, Context context,
                                 List<T> datas, int defaultExpandLevel, boolean isHide)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel, isHide);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView,
                               ViewGroup parent) {
        ViewHolder viewHolder = null;
        // mInflater comes from the base class; views are inflated once and their children cached
        // in a ViewHolder tag for reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_project, parent,
                    false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView
                    .findViewById(R.id.id_treenode_icon);
            viewHolder.label = (TextView) convertView
                    .findViewById(R.id.id_treenode_name);
            viewHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.id_treeNode_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 设置内容
        if (node.getIcon() == -1) {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());
        }

        // GONE removes the box from layout, unlike the icon's INVISIBLE.
        if (node.isHideChecked()) {//隐藏check框
            viewHolder.checkBox.setVisibility(View.GONE);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            // Redrawn on every bind because a recycled row may carry another node's check state.
            setCheckBoxBg(viewHolder.checkBox, node.isChecked());
        }
        viewHolder.label.setText(node.getName());
        return convertView;
    }

    private final class ViewHolder {
        TextView label;
        ImageView icon;
        CheckBox checkBox;
    }

    /**
     * Shows checked state through the background drawable, using node state rather than the
     * CheckBox's own checked flag.
     */
    private void setCheckBoxBg(CheckBox checkBox, boolean isCheck) {
        if (isCheck) {
            checkBox.setBackgroundResource(R.drawable.checkbox_checked);
        } else {
            checkBox.setBackgroundResource(R.drawable.checkbox_notchecked);
        }
    }
}
