/*
 * Generic BaseAdapter base. It keeps a non-null item list, and it inflates or reuses rows through
 * CommonViewHolder with one fixed layout. It hands each row's holder, position and item to
 * convert(), the only method a subclass must write.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of one layout; subclasses fill a row in convert().
 */
public abstract class AbstractCommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    private final int mLayoutId;

    public AbstractCommonAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        // A null list is replaced by an empty one here and in setData, so getCount and getItem
        // never see null.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mLayoutId = layoutId;
    }

    public void setData(List<T> datas) {
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get either inflates a new row or takes the holder stored in the recycled row's tag.
        // convert must set every view it uses, since a reused row keeps its old values.
        CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, position, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(CommonViewHolder holder, int position, T item);
}
