/*
 * Feeds a SpinerPopWindow's ListView. refreshData replaces the items and the chosen index. getView
 * inflates spiner_item_layout, or reuses a recycled row, shows each item's toString() and marks
 * the chosen row through setSelected.
 */
package com.ixvivel.xmxtcommonlib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a SpinerPopWindow: one text per item (its toString()).
 */
public class CusSpinerAdapter<T> extends BaseAdapter {

    /**
     * Callback that receives the tapped row's position, used by SpinerPopWindow.
     */
    public interface IOnItemSelectListener {
        void onItemClick(int pos);
    }

    private Context mContext;
    private List<T> mObjects = new ArrayList<T>();
    private int mSelectItem;
    private LayoutInflater mInflater;

    public CusSpinerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /** Shows these items; selIndex is the one marked as chosen. */
    public void refreshData(List<T> objects, int selIndex) {
        // The list is kept by reference, and null is allowed because getCount turns it into 0
        // rows.
        mObjects = objects;
        // A negative index becomes 0, so -1 marks the first row; an index past the end marks no
        // row.
        mSelectItem = selIndex < 0 ? 0 : selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the item's text rather than the item itself; a null element throws
        // NullPointerException here.
        return mObjects.get(pos).toString();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spiner_item_layout, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_spiner_item);
        textView.setText(getItem(pos).toString());
        // setSelected only changes the row's selected state; how the chosen row looks comes from
        // the layout's drawables.
        textView.setSelected(pos == mSelectItem);
        return convertView;
    }
}
