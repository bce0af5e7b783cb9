/*
 * Pairs one inflated row with a cache of its child views. The holder stores itself as the row's
 * tag, so a recycled row yields the same holder. getView looks each id up once and then serves it
 * from a SparseArray.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the views of one list row, found once by id.
 */
public class CommonViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again. A convertView not made here carries some
        // other tag, and the cast in get would then fail.
        mConvertView.setTag(this);
    }

    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId);
        }
        return (CommonViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    public View getView(int viewId) {
        View view = mViews.get(viewId);
        // The first request for an id searches the row's view tree, and later requests read the
        // cached view.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return view;
    }

    public void setViewListener(int viewId, View.OnClickListener listener) {
        // Throws NullPointerException if the row has no view with that id, because getView then
        // returns null.
        getView(viewId).setOnClickListener(listener);
    }
}
