/*
 * Shows Users by name and supports typed filtering. ArrayFilter takes a copy of mObjects the first
 * time it runs and filters from that copy each later time. It then replaces mObjects with the
 * matches, so getCount, getView and getOwnerMans reflect the current filter.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.bean.Users;
import com.ixvivel.molilejzqy.R;

import java.util.ArrayList;
import java.util.List;

public class UserAdapter extends BaseAdapter implements Filterable {

	private Context mContext;
	private List<Users> mObjects;
	/**
	 * Guards the copies of mOriginalValues, because Filter runs performFiltering on a worker
	 * thread.
	 */
	private final Object mLock = new Object();
	/**
	 * Unfiltered users, captured once on the first filtering; later changes to the list passed in
	 * are not seen by the filter.
	 */
	private ArrayList<Users> mOriginalValues;

	private ArrayFilter mFilter;

	public UserAdapter(List<Users> mObjects, Context mContext) {
		this.mObjects = mObjects;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// mObjects must be non-null, and after filtering it is the filtered list.
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView ownerMan;
		ViewHolder holder = new ViewHolder();
		View view = null;
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.layout_ownerman_item, parent, false);
			holder.tv_ownerman = (TextView) view.findViewById(R.id.tv_ownerman);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		ownerMan = holder.tv_ownerman;
		ownerMan.setText(mObjects.get(position).getUserName());
		return view;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	public List<Users> getOwnerMans() {
		return this.mObjects;
	}

	class ViewHolder {
		TextView tv_ownerman;
	}

	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<Users>(mObjects);
				}
			}

			// An empty or null prefix restores a full copy of the captured list.
			if (prefix == null || prefix.length() == 0) {
				ArrayList<Users> list;
				synchronized (mLock) {
					list = new ArrayList<Users>(mOriginalValues);
				}
				results.values = list;
				results.count = list.size();
			} else {
				String prefixString = prefix.toString().toLowerCase();
				ArrayList<Users> values;
				synchronized (mLock) {
					values = new ArrayList<Users>(mOriginalValues);
				}
				final int count = values.size();
				final ArrayList<Users> newValues = new ArrayList<Users>();

				for (int i = 0; i < count; i++) {
					final Users value = values.get(i);
					// getUserName must be non-null for every user.
					final String valueText = value.getUserName().toLowerCase();

					// First match against the whole, non-splitted value
					if (valueText.startsWith(prefixString)) {
						newValues.add(value);
					} else {
						// Worked case: for "li ming" and prefix "mi", the whole name fails, but
						// the word "ming" matches. The break adds each user at most once.
						final String[] words = valueText.split(" ");
						for (String word : words) {
							if (word.startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}

				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread; with no matches, the list is invalidated instead of just
			// notified.
			mObjects = (List<Users>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

}
