/*
 * Lists DataValue entries by name and highlights the entry whose value equals the selected value.
 * When a listener is registered, a tap makes that entry the selection, redraws, and reports the
 * entry to the listener. freshData replaces both the list and the selection at once.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.commonlib.interfaces.OnMyClickListener;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.DataValue;

import java.util.List;

public class LevelAdapter extends BaseAdapter {

    private Context mContext;
    private OnMyClickListener listener;
    /**
     * Compared through TextUtils.equals, so a null selection matches only an entry whose value is
     * also null.
     */
    private String mSelectValue = "";
    private List<DataValue> mLevelList;

    public LevelAdapter(Context mContext, List<DataValue> mLevelList, String mSelectValue) {
        this.mContext = mContext;
        this.mLevelList = mLevelList;
        this.mSelectValue = mSelectValue;
    }

    public void freshData(List<DataValue> mLevelList, String mSelectValue) {
        this.mLevelList = mLevelList;
        this.mSelectValue = mSelectValue;
        notifyDataSetChanged();
    }

    private void setSecectId(String value) {
        this.mSelectValue = value;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLevelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLevelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_state, parent, false);
            holder = new ViewHolder();
            holder.typeTv = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DataValue state = (DataValue) getItem(position);
        holder.typeTv.setText(state.getName());
        // Both branches set a background so a recycled row never keeps the highlight from the item
        // it showed before.
        if (TextUtils.equals(mSelectValue, state.getValue())) {
            convertView.setBackgroundResource(R.color.pop_press);
        } else {
            convertView.setBackgroundResource(R.drawable.personal_item_bg);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing, and the highlight does not move
                // either.
                if (listener != null) {
                    // The selection is updated before the callback, so the listener runs with the
                    // adapter already highlighting the tapped entry.
                    setSecectId(state.getValue());
                    listener.onMyClick(state);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView typeTv;
    }

    public void setOnMyClickListener(OnMyClickListener listener) {
        this.listener = listener;
    }

}
