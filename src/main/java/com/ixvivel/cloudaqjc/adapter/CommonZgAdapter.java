/*
 * Shows a list of strings, one TextView per row, and freshData swaps in a new list. It also keeps
 * a selected position, which starts at the current calendar month and is changed by setSelect;
 * setSelect redraws the list.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;

import java.util.Calendar;
import java.util.List;

public class CommonZgAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;
    private int selectPosition = 0;

    public CommonZgAdapter(Context context, List<String> list) {
        this.mContext = context;
        this.mList = list;

        // Calendar.MONTH is zero-based, so January gives 0 and December gives 11, which line up
        // with list positions.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        selectPosition = month;
    }

    public void freshData(List<String> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setSelect(int position) {
        selectPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list is read without a null check, so both the constructor and freshData need a
        // non-null list.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A recycled row reuses the TextView found on first inflation, taken from the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_common_zg,parent,false);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String item = (String) getItem(position);

        holder.text.setText(item);

        return convertView;
    }

    static class ViewHolder {
        TextView text;

    }
}
