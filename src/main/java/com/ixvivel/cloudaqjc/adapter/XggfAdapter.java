/*
 * Shows one TextView row per entry, set from the entry's getStandsName value in the item_aqjd_xggf
 * layout; setData swaps in a new list and redraws.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.XggfBean;

import java.util.ArrayList;
import java.util.List;

public class XggfAdapter extends BaseAdapter{

    private Context mContext;

    private List<XggfBean.DataBean> mList = new ArrayList<>();

    public XggfAdapter(Context mContext, List<XggfBean.DataBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    /**
     * Keeps the passed list itself, not a copy; passing null empties the view.
     */
    public void setData(List<XggfBean.DataBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not called for it.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created with the row and kept in its tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_aqjd_xggf, parent, false);
            holder.item_name_tv = (TextView) convertView.findViewById(R.id.item_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final XggfBean.DataBean dataBean = (XggfBean.DataBean) getItem(position);
        holder.item_name_tv.setText(dataBean.getStandsName());
        return convertView;
    }

    class ViewHolder {
        TextView item_name_tv;
    }
}
