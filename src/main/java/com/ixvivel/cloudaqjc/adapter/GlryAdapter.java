/*
 * Lists people by user name, each with a sign badge whose text, colour and background follow the
 * bean's integer isSign value. Tapping the badge reports the row position to the
 * CheckFormViewCallBack registered through setmCallback. setData swaps the list and redraws it.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.GlryBean;

import java.util.ArrayList;
import java.util.List;

public class GlryAdapter extends BaseAdapter {

    /**
     * The list is held by reference and may be null, in which case getCount returns zero and no
     * row is requested.
     */
    private List<GlryBean.DataBean> mList = new ArrayList<>();
    private Context mContext;
    private CheckFormViewCallBack mCallback;

    public GlryAdapter(Context context, List<GlryBean.DataBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setmCallback(CheckFormViewCallBack callback) {
        this.mCallback = callback;
    }

    public void setData(List<GlryBean.DataBean> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * position is final so the badge's click listener can capture it; the callback receives this
     * index rather than the bean.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_aqjd_glry, viewGroup, false);
            holder.item_name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.tv_sign_name = (TextView) convertView.findViewById(R.id.tv_sign_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GlryBean.DataBean item = (GlryBean.DataBean) getItem(position);

        holder.item_name_tv.setText(item.getUserName());

        // Only 0 counts as unsigned, and any other number such as 1 or 2 gets the signed style.
        // Both branches set all three properties so a recycled row drops the earlier row's look.
        if (item.getIsSign() == 0) {
            holder.tv_sign_name.setText("未会签");
            holder.tv_sign_name.setTextColor(mContext.getResources().getColor(com.ixvivel.xmxtcommonlib.R.color.white));
            holder.tv_sign_name.setBackgroundResource(com.ixvivel.xmxtcommonlib.R.drawable.shape_sign_whq_blue);
        }else {
            holder.tv_sign_name.setText("已会签");
            holder.tv_sign_name.setTextColor(mContext.getResources().getColor(com.ixvivel.xmxtcommonlib.R.color.common_blue));
            holder.tv_sign_name.setBackgroundResource(com.ixvivel.xmxtcommonlib.R.drawable.shape_sign_yhq);
        }

        // Each bind replaces the listener captured for the row this view showed before; a tap does
        // nothing while no callback is set.
        holder.tv_sign_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.signClick(position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView item_name_tv;
        TextView tv_sign_name;
    }

    /**
     * signClick receives the position of the row whose badge was tapped.
     */
    public interface CheckFormViewCallBack {
        public void signClick(int position);
    }
}
