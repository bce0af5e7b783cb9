/*
 * A filterable list adapter for owner-man names. mObjects is the list shown; the first filtering
 * run snapshots it into mOriginalValues, and every later run filters a copy of that snapshot.
 * publishResults then swaps mObjects for the result, so getCount, getView and getOwnerMans all
 * reflect the latest filter. A row position therefore indexes the filtered list, not the original
 * one.
 */
package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;
import com.ixvivel.mobilecloudzljc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 责任人下拉列表: the project's owner men, filtered by the typed prefix (of the name or of any of
 * its words). getOwnerMans gives the rows shown, so a clicked position indexes it.
 */
public class OwnerManAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private List<Bean_DicOwnerMan> mObjects;
    /**
     * Stays null until the first filtering run, then keeps the unfiltered rows for good.
     */
    private ArrayList<Bean_DicOwnerMan> mOriginalValues;
    /**
     * Guards the snapshot, which is read on the Filter's worker thread.
     */
    private final Object mLock = new Object();
    private ArrayFilter mFilter;

    public OwnerManAdapter(List<Bean_DicOwnerMan> objects, Context context) {
        mObjects = objects;
        mContext = context;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_ownerman_item, parent, false);
            holder.tv_ownerman = (TextView) convertView.findViewById(R.id.tv_ownerman);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_ownerman.setText(mObjects.get(position).getOwnerMan());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so all filter requests share one Filter and its queue.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    public List<Bean_DicOwnerMan> getOwnerMans() {
        return mObjects;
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
                    // The copy is taken before mObjects is ever replaced, so it holds the list
                    // passed to the constructor.
                    mOriginalValues = new ArrayList<Bean_DicOwnerMan>(mObjects);
                }
            }
            ArrayList<Bean_DicOwnerMan> values;
            synchronized (mLock) {
                values = new ArrayList<Bean_DicOwnerMan>(mOriginalValues);
            }
            // An empty or null prefix restores the full, unfiltered list.
            if (prefix == null || prefix.length() == 0) {
                results.values = values;
                results.count = values.size();
            } else {
                // Matching ignores case. For example, the prefix "ab" keeps "Abc d" because it
                // starts with the prefix, and keeps "x abe" through its second word.
                String prefixString = prefix.toString().toLowerCase();
                ArrayList<Bean_DicOwnerMan> newValues = new ArrayList<Bean_DicOwnerMan>();
                for (Bean_DicOwnerMan ownerMan : values) {
                    // A null name becomes "", which no non-empty prefix matches.
                    String valueText = ownerMan.getOwnerMan() == null ? "" : ownerMan.getOwnerMan().toLowerCase();
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(ownerMan);
                    } else {
                        // Words are split on single spaces only.
                        for (String word : valueText.split(" ")) {
                            if (word.startsWith(prefixString)) {
                                newValues.add(ownerMan);
                                // Stops after the first matching word, so one owner is never added
                                // twice.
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
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and replaces the shown list with the filter's own list.
            mObjects = (List<Bean_DicOwnerMan>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                // No matches invalidates the list instead of only refreshing it.
                notifyDataSetInvalidated();
            }
        }
    }
}
