/*
 * Shows a list of InstitutionaBean.DataBean entries, with one row per entry displaying only its
 * name; setData swaps the list and redraws it.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.InstitutionaBean;

import java.util.ArrayList;
import java.util.List;

public class InstitutionalManagementAdapter extends BaseAdapter {

    /**
     * The constructor and setData replace this by reference, and getCount calls size() directly,
     * so the list must be non-null.
     */
    private List<InstitutionaBean.DataBean> mList = new ArrayList<>();
    private Context mContext;

    public InstitutionalManagementAdapter(Context context, List<InstitutionaBean.DataBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setData(List<InstitutionaBean.DataBean> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its TextView looked up only when no recycled view is passed;
        // otherwise the holder stored in the tag is reused.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_institutional_mangement, parent, false);
            holder.file_name_tv = (TextView) convertView.findViewById(R.id.file_name_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The name is read by position from the list, so a null name simply clears the recycled
        // row's text.
        String name = mList.get(position).getName();

        holder.file_name_tv.setText(name);

        return convertView;
    }

    class ViewHolder {
        TextView file_name_tv;
    }

}
