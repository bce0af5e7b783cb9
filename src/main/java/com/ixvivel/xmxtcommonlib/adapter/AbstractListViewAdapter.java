/*
 * Generic list adapter base that leaves getView to subclasses and reports its row count from a
 * separately stored counts field rather than from the list itself.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbstractListViewAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> lists;
    /**
     * Set from the list size or an explicit count; resetData changes it without touching the list
     * or notifying observers.
     */
    protected int counts;

    public AbstractListViewAdapter(Context context, List<T> list) {
        this.context = context;
        this.lists = list;
        this.counts = list.size();
    }

    public AbstractListViewAdapter(Context context, int count) {
        this.context = context;
        this.counts = count;
    }

    @Override
    public int getCount() {
        return counts;
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void resetData(int count) {
        this.counts = count;
    }

    public void resetList(List<T> list) {
        this.lists = list;
        // A null list gives a count of zero, and observers are notified only after the count is
        // updated.
        if (this.lists == null) {
            this.counts = 0;
        } else {
            this.counts = lists.size();
        }
        notifyDataSetChanged();
    }
}
