/*
 * Lists OwnerMan names and filters them by a typed prefix. On its first run the filter copies the
 * current list into mOriginalValues. Every later run matches against a copy of that snapshot, so
 * an empty prefix brings the full list back. publishResults replaces mObjects with the result.
 * getCount, getItem, getView and getOwnerMans therefore all work on the filtered list. As with any
 * android.widget.Filter, performFiltering runs on a worker thread and publishResults runs on the
 * UI thread.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.OwnerMan;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查负责人列表
 *
 */
public class OwnerManAdapter extends BaseAdapter implements Filterable {

    /**
     * context
     */
    private Context             mContext;
    /**
     * The list currently shown; it starts as the caller's list and is replaced by each filter
     * result.
     */
    private List<OwnerMan> mObjects;
    /**
     * Lock held while mOriginalValues is created or copied in performFiltering.
     */
    private final        Object mLock = new Object();
    /**
     * The full unfiltered list; it is null until the first filter run and never reassigned after
     * that.
     */
    private ArrayList<OwnerMan> mOriginalValues;
    private ArrayFilter         mFilter;

    /**
     * Constructor.
     *
     * @param objects
     * @param context
     */
    public OwnerManAdapter(List<OwnerMan> objects, Context context) {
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_ownerman_item_aqjc, parent, false);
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
        // A single filter is created on first request and reused afterwards.
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    /**
     * Returns the list currently shown, which after filtering is the matching subset rather than
     * the full list.
     */
    public List<OwnerMan> getOwnerMans() {
        return mObjects;
    }

    /**
     * ViewHodler
     */
    class ViewHolder {

        TextView tv_ownerman;
    }

    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The snapshot is taken only once, because mObjects later holds filtered results and
            // copying it again would shrink the base list.
            if (mOriginalValues == null) {
                synchronized (mLock) {
                    mOriginalValues = new ArrayList<OwnerMan>(mObjects);
                }
            }

            // A null or empty prefix yields a copy of the full list.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<OwnerMan> list;
                synchronized (mLock) {
                    list = new ArrayList<OwnerMan>(mOriginalValues);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Both the prefix and each name are lower-cased, so matching ignores case.
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<OwnerMan> values;
                synchronized (mLock) {
                    values = new ArrayList<OwnerMan>(mOriginalValues);
                }
                final int count = values.size();
                final ArrayList<OwnerMan> newValues = new ArrayList<OwnerMan>();
                for (int i = 0; i < count; i++) {
                    final OwnerMan ownerMan = values.get(i);
                    final String valueText = ownerMan.getOwnerMan().toLowerCase();

                    // A name matches if it starts with the prefix or if any space-separated word
                    // does; for example, prefix "li" matches "li wei" directly and "wang li"
                    // through its second word. The break adds each entry at most once.
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(ownerMan);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(ownerMan);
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

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The filtered list becomes the shown list; an empty result calls
            // notifyDataSetInvalidated, anything else calls notifyDataSetChanged.
            mObjects = (List<OwnerMan>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
