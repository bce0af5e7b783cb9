/*
 * Lists work types by name for single selection and highlights the row whose name equals the
 * current selection. A tap, when a listener is set, makes that name the selection, redraws the
 * list and passes the name to the listener.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.bean.GzBean;
import com.ixvivel.commonlib.interfaces.OnMyClickListener;
import com.ixvivel.xmxtcommonlib.R;

import java.util.List;

public class SelectGzAdapter extends BaseAdapter {

    private OnMyClickListener listener;

    private Context mContext;
    /**
     * getCount reads it directly, so it must not be null.
     */
    private List<GzBean.DataBean> mLevelList;

    /**
     * The selection is stored as a work type name, not a position, so rows sharing a name
     * highlight together.
     */
    private String mSelectValue = "";

    public SelectGzAdapter(Context mContext, List<GzBean.DataBean> mLevelList, String selectValue) {
        this.mContext = mContext;
        this.mLevelList = mLevelList;
        this.mSelectValue = selectValue;
    }

    /**
     * Replaces the list and the selection together so the highlight matches the new data.
     */
    public void freshData(List<GzBean.DataBean> mLevelList, String mSelectValue) {
        this.mLevelList = mLevelList;
        this.mSelectValue = mSelectValue;
        notifyDataSetChanged();
    }

    /**
     * Called only from a row's click, to move the highlight before the listener is told.
     */
    private void setSecectId(String selectId) {
        this.mSelectValue = selectId;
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
    public View getView(int position, View v, ViewGroup parent) {

        ViewHolder holder;
        if (v == null) {
            v = LayoutInflater.from(mContext).inflate(R.layout.layout_item_state, parent, false);
            holder = new ViewHolder();

            holder.typeTv = (TextView) v.findViewById(R.id.tv_name);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        final GzBean.DataBean state = (GzBean.DataBean) getItem(position);
        holder.typeTv.setText(state.getWorkTypeName());

        // TextUtils.equals also treats two null values as equal. Both branches set the background
        // because rows are recycled.
        if (TextUtils.equals(mSelectValue, state.getWorkTypeName())) {
            v.setBackgroundResource(R.color.pop_press);
        } else {
            v.setBackgroundResource(R.drawable.personal_item_bg);
        }

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Without a listener a tap does nothing, not even move the highlight.
                if (listener != null) {
                    setSecectId(state.getWorkTypeName());
                    listener.onMyClick(state.getWorkTypeName());
                }

            }
        });
        return v;
    }

    class ViewHolder {
        TextView typeTv;
    }


    public void setOnMyClickListener(OnMyClickListener _listener) {
        listener = _listener;
    }

}
