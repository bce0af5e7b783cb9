/*
 * Lists SimpleData entries as single text rows showing each entry's name, and treats a null list
 * as empty.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.SimpleData;

import java.util.List;

public class SimpleDataAdapter extends BaseAdapter {
    private Context mContext;
    private List<SimpleData> mData;

    public SimpleDataAdapter(Context context, List<SimpleData> data) {
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so getView is never asked for a row.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the id does not tell rows apart; only the position does.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            // Inflated with no parent, so layout_* attributes on the layout's root are not applied
            // to the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_simple_data, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SimpleData data = (SimpleData) getItem(position);
        holder.tvName.setText(data.getName());
        return convertView;
    }

    private class ViewHolder {
        private TextView tvName;
    }
}
