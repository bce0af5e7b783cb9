/*
 * Base list adapter that holds a context, an optional list and a separate item count that getCount
 * reports. The count is set from the list size or given directly, so it can differ from the list;
 * resetList keeps the two in step and refreshes the view.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbstractListViewAdapter<T> extends BaseAdapter{
	protected Context context;
	protected List<T> lists;
	/**
	 * Reported by getCount; only the list constructor and resetList derive it from the list, so
	 * other callers must keep it within the list's bounds when getItem is used.
	 */
	protected int counts;
	public AbstractListViewAdapter(Context context, List<T> lists) {
		super();
		this.context = context;
		this.lists = lists;
		// The list must be non-null here, since its size is read at construction.
		counts = lists.size();
	}
	public AbstractListViewAdapter(Context context, int counts) {
		super();
		this.context = context;
		this.counts = counts;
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
	/**
	 * Changes only the count and does not call notifyDataSetChanged, so the caller must refresh
	 * the view afterwards.
	 */
	public void resetData(int counts){
		this.counts = counts;
	}
	public void resetList(List<T> lists){
		this.lists = lists;
		// A null list gives a count of 0, so the view shows no rows instead of failing in
		// getCount.
		this.counts = this.lists == null ? 0 : this.lists.size();
		notifyDataSetChanged();
	}
}
