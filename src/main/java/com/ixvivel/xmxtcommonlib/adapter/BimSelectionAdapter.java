/*
 * Adapter that shows each BimSelection's name in a single-text row. It treats a null data list as
 * empty and recycles rows through a holder stored in the view tag.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.BimSelection;

import java.util.List;

public class BimSelectionAdapter extends BaseAdapter {
    private Context mContext;
    private List<BimSelection> mData;

    public BimSelectionAdapter(Context mContext, List<BimSelection> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a newly inflated row looks up its text view; a recycled row reuses the holder from
        // its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_simple_data, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BimSelection item = (BimSelection) getItem(position);
        holder.tvName.setText(item.getName());
        return convertView;
    }

    /**
     * Keeps the row's text view so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView tvName;
    }
}
