/*
 * Binds AqjdBean.DataBean entries to list rows, each showing the entry's time, name and team and a
 * sign badge whose text, colour and background follow the isSign value. setData swaps the list and
 * redraws it. A listener registered with setOnMyClickListener receives the row's bean when that
 * row's upload view is tapped.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.AqjdBean;
import com.ixvivel.commonlib.interfaces.OnMyClickListener;

import java.util.ArrayList;
import java.util.List;

public class AqjdListAdapter extends BaseAdapter {

    /**
     * The constructor and setData replace this by reference, so the caller's list is shown
     * directly and may be null; getCount treats null as empty.
     */
    private List<AqjdBean.DataBean> mList = new ArrayList<>();
    private Context mContext;
    private OnMyClickListener mClickListener;

    public AqjdListAdapter(Context context, List<AqjdBean.DataBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setData(List<AqjdBean.DataBean> list) {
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

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        // Child views are inflated and looked up only when no recycled row is offered; the holder
        // stored as the tag lets reused rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_aqjd_records, viewGroup, false);
            holder.lineView = convertView.findViewById(R.id.line_view);
            holder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_bz = (TextView) convertView.findViewById(R.id.tv_bz);
            holder.uploadView = convertView.findViewById(R.id.upload_view);
            holder.tv_sign_name = (TextView) convertView.findViewById(R.id.tv_sign_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AqjdBean.DataBean result = (AqjdBean.DataBean)getItem(i);

        String safeTime = result.getSafeTime();
        holder.tv_check_time.setText(safeTime);
        holder.tv_name.setText(result.getSafeName());
        holder.tv_bz.setText(result.getTeams());

        // Only the exact string "0" counts as unsigned, and any other value gets the signed style;
        // a null isSign throws here. Both branches set text, colour and background because a
        // recycled row keeps whatever the previous row set.
        if (result.getIsSign().equals("0")) {
            holder.tv_sign_name.setText("未会签");
            holder.tv_sign_name.setTextColor(mContext.getResources().getColor(com.ixvivel.xmxtcommonlib.R.color.white));
            holder.tv_sign_name.setBackgroundResource(com.ixvivel.xmxtcommonlib.R.drawable.shape_sign_whq_blue);
        }else {
            holder.tv_sign_name.setText("已会签");
            holder.tv_sign_name.setTextColor(mContext.getResources().getColor(com.ixvivel.xmxtcommonlib.R.color.common_blue));
            holder.tv_sign_name.setBackgroundResource(com.ixvivel.xmxtcommonlib.R.drawable.shape_sign_yhq);
        }

        // A new listener is attached on every bind so that it captures this row's bean; while no
        // listener is registered, taps do nothing.
        holder.uploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onMyClick(result);
                }
            }
        });

        return convertView;
    }

    /**
     * The listener may be set before or after the list is shown, because each click reads the
     * field at tap time.
     */
    public void setOnMyClickListener(OnMyClickListener listener) {
        this.mClickListener = listener;
    }

    /**
     * Caches one row's child views; it is built once per inflated row and reused through the view
     * tag.
     */
    class ViewHolder {
        View lineView;
        TextView tv_check_time;
        TextView tv_name;
        TextView tv_bz;
        TextView tv_sign_name;
        View uploadView;
        View ll_reorganizer_view;
    }
}
