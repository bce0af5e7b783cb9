/*
 * Shows video entries in a plain list, binding each entry's getVidoName value to the single
 * TextView of an item_spjd row; setData swaps in a new list and redraws.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.SpjdBean;

import java.util.ArrayList;
import java.util.List;

public class SpjdAdapter extends BaseAdapter{

    private Context mContext;

    /**
     * getCount calls size() directly, so the lists given to the constructor and setData must not
     * be null.
     */
    private List<SpjdBean.DataBean> mVideoList = new ArrayList<>();

    public SpjdAdapter(Context mContext, List<SpjdBean.DataBean> mVideoList) {
        this.mContext = mContext;
        this.mVideoList = mVideoList;
    }

    /**
     * Stores the caller's list itself, so later changes to it appear only after another
     * notifyDataSetChanged.
     */
    public void setData(List<SpjdBean.DataBean> mVideoList) {
        this.mVideoList = mVideoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mVideoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows keep their holder in the tag, so the TextView lookup happens only when a row
        // is inflated.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_spjd, parent, false);
            holder.project_name_tv = (TextView) convertView.findViewById(R.id.project_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SpjdBean.DataBean dataBean = mVideoList.get(position);
        holder.project_name_tv.setText(dataBean.getVidoName());
        return convertView;
    }

    class ViewHolder {
        TextView project_name_tv;
    }
}
