/*
 * Shows a capped number of standards in document-style rows, each with name, level, level name,
 * serial number and a share icon. getCount limits the rows to the visible count, so a caller
 * reveals more items by passing a larger count through setData. Taps on the share icon are passed
 * by position to a listener registered through setOnShareListener.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.StandardBean;

import java.util.List;

public class StandardAdapter extends BaseAdapter {

    private Context mContext;
    private List<StandardBean.Standard> mStandard;

    private int mVisibleCount = 0;

    private StandardAdapter.OnShareListener mOnShareListener;

    public StandardAdapter(Context mContext, List<StandardBean.Standard> standard, int visibleCount) {
        this.mContext = mContext;
        this.mStandard = standard;
        this.mVisibleCount = visibleCount;
    }

    /**
     * Replaces the list and the cap together and then refreshes, so the row count and the bindings
     * stay in agreement.
     */
    public void setData(List<StandardBean.Standard> standard, int visibleCount) {
        this.mStandard = standard;
        this.mVisibleCount = visibleCount;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Returns the smaller of list size and cap: 8 items with a cap of 5 gives 5, and 3 items
        // with the same cap gives 3. A null list gives 0.
        if (mStandard != null) {
            if (mStandard.size() >= mVisibleCount) {
                return mVisibleCount;
            }
            return mStandard.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mStandard.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_document_item, parent, false);
            holder.shareIv = (ImageView) convertView.findViewById(R.id.iv_doc_share);
            holder.docNameTv = (TextView) convertView.findViewById(R.id.tv_doc_name);
            holder.docLevel = (TextView) convertView.findViewById(R.id.tv_doc_level);
            holder.docLevelName = (TextView) convertView.findViewById(R.id.tv_doc_level_name);
            holder.docNumTv = (TextView) convertView.findViewById(R.id.tv_doc_num);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        StandardBean.Standard standard = mStandard.get(position);
        holder.docNameTv.setText(standard.getName());
        holder.docLevel.setText("标准等级："+standard.getLevel());
        holder.docLevelName.setText("标准等级名称："+standard.getLevelname());
        holder.docNumTv.setText("编号："+ standard.getSerialnumber());

        // Reads the listener at click time, not at bind time, so a listener set after rows are
        // drawn still receives taps. With no listener set, a tap does nothing. The position passed
        // is the one this row was last bound to.
        holder.shareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnShareListener != null) {
                    mOnShareListener.OnShare(position);
                }
            }
        });


        return convertView;
    }

    public void setOnShareListener(StandardAdapter.OnShareListener listener) {
        mOnShareListener = listener;
    }

    /**
     * Callback that receives the adapter position of the row whose share icon was tapped.
     */
    public interface OnShareListener {
        void OnShare(int position);
    }

    class ViewHolder {
        TextView docNameTv; //标准名称
        TextView docLevel; //标准等级
        TextView docLevelName;  //标准等级名称
        TextView docNumTv;//标准编号
        ImageView shareIv;
    }
}
