/*
 * Lists bar-chart marker entries, one row per entry, showing each entry's name and value. setData
 * swaps the list and refreshes, and rows are recycled through a ViewHolder.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.view.mpchartview.BarChartMarkView;

import java.util.List;

/**
 * 展示标签查看列表
 *
 */

public class MarkViewAdapter extends BaseAdapter{
    private Context mContext;
    private List<BarChartMarkView.MarkBean> markBeans;

    public MarkViewAdapter(Context mContext, List<BarChartMarkView.MarkBean> markBeans) {
        this.mContext = mContext;
        this.markBeans = markBeans;
    }

    public void setData(List<BarChartMarkView.MarkBean> markBeans) {
        this.markBeans = markBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null, since its size is read without a check.
        return markBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return markBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View itemView;
        // itemView ends up as either the new row or the recycled one, so a single return covers
        // both cases.
        if (convertView == null) {
            vh = new ViewHolder();
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_mark_view_list, parent, false);
            vh.docNameTv = (TextView) itemView.findViewById(R.id.tv_doc_name);
            vh.docDateTv = (TextView) itemView.findViewById(R.id.tv_doc_date);
            itemView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        BarChartMarkView.MarkBean markBean = markBeans.get(position);
        vh.docNameTv.setText(markBean.getName());
        // The entry's value goes into the view laid out for a document date.
        vh.docDateTv.setText(markBean.getValue());
        return itemView;
    }

    /**
     * Caches the two text views so a recycled row skips the lookups.
     */
    class ViewHolder {
        TextView docNameTv;
        TextView docDateTv;
    }

}
