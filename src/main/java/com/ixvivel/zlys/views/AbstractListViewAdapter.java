/*
 * Base list adapter that keeps a row count separate from its backing list: getCount reports counts
 * while getItem reads lists, and subclasses supply getView.
 */
package com.ixvivel.zlys.views;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AbstractListViewAdapter<T> extends BaseAdapter {
	protected Context context;
	protected int counts;
	protected List<T> lists;

	public AbstractListViewAdapter(Context context, List<T> list) {
		this.context = context;
		this.lists = list;
		this.counts = list.size();
	}

	/**
	 * Here lists stays null, so only counts drives the row count; getItem needs resetList to
	 * supply a list first.
	 */
	public AbstractListViewAdapter(Context context, int counts) {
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
	 * Changes only the count, without notifying the view or touching the list.
	 */
	public void resetData(int counts) {
		this.counts = counts;
	}

	public void resetList(List<T> lists) {
		this.lists = lists;
		// A null list gives zero rows, and the view is refreshed in either case.
		if (lists == null) {
			this.counts = 0;
		} else {
			this.counts = lists.size();
		}
		notifyDataSetChanged();
	}

}
