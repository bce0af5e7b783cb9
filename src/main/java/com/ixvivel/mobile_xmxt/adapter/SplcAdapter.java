/*
 * Binds a list of approval steps to rows of the item_splc layout, one row per step, showing its
 * title, approver name and an optional opinion line. getView reuses rows through a ViewHolder
 * stored as the view tag and colours the title by approval status. It draws a down arrow under
 * each step except the final row, so the arrows link consecutive steps. setData swaps in a new
 * list and refreshes. The list must be non-null before getCount runs, because its size is read
 * directly.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.DataPendingBean;

import java.util.List;

public class SplcAdapter extends BaseAdapter {

    private Context mContext;
    private List<DataPendingBean.DataBean.ApprovalProcessBean> approvalProcess;

    private DocListAdapter.OnShareListener mOnShareListener;

    public SplcAdapter(Context mContext, List<DataPendingBean.DataBean.ApprovalProcessBean> approvalProcess) {
        this.mContext = mContext;
        this.approvalProcess = approvalProcess;
    }

    /**
     * Keeps the caller's list reference rather than copying its entries, so later changes the
     * caller makes to that list appear on the next refresh.
     */
    public void setData(List<DataPendingBean.DataBean.ApprovalProcessBean> approvalProcess) {
        this.approvalProcess = approvalProcess;
        notifyDataSetChanged();

    }


    @Override
    public int getCount() {
        return approvalProcess.size();
    }

    @Override
    public Object getItem(int position) {
        return approvalProcess.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("Range")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates the layout and looks up its views only for a fresh row. A recycled row brings
        // its holder in the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_splc, parent, false);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_down = (ImageView) convertView.findViewById(R.id.iv_down);
            holder.tv_sp_content = (TextView) convertView.findViewById(R.id.tv_sp_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        DataPendingBean.DataBean.ApprovalProcessBean bean = approvalProcess.get(position);
        holder.tv_title.setText(bean.getTitle());
        holder.tv_name.setText(bean.getApprovedUserName());

        // Status sets the title colours and the arrow drawable. -1 and 1 use white text with the
        // selected arrow, 0 uses black text with the normal arrow, and any other value, such as 2,
        // falls to the last branch. Each branch sets the background, text colour and arrow, so a
        // recycled row keeps none of these from its previous step.
        if (bean.getApprovedStatus() == -1) {
            //批准驳回
            holder.tv_title.setBackgroundColor(mContext.getResources().getColor(R.color.color_spjj));
            holder.tv_title.setAlpha(20);
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.iv_down.setImageDrawable(mContext.getResources().getDrawable(R.drawable.down_select));
        } else if (bean.getApprovedStatus() == 0) {
            //待审
            holder.tv_title.setBackgroundColor(mContext.getResources().getColor(R.color.color_dsp));
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.iv_down.setImageDrawable(mContext.getResources().getDrawable(R.drawable.down_normal));
        } else if (bean.getApprovedStatus() == 1) {
            //审中
            holder.tv_title.setBackgroundColor(mContext.getResources().getColor(R.color.color_spz));
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.iv_down.setImageDrawable(mContext.getResources().getDrawable(R.drawable.down_select));
        } else {
            //审通过
            holder.tv_title.setBackgroundColor(mContext.getResources().getColor(R.color.color_sptg));
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.iv_down.setImageDrawable(mContext.getResources().getDrawable(R.drawable.down_select));
        }

        // Shows the opinion line only when the approval opinion is non-empty; TextUtils.isEmpty
        // hides it for both null and "".
        if (TextUtils.isEmpty(bean.getApprovalopinions())) {
            holder.tv_sp_content.setVisibility(View.GONE);
        } else {
            holder.tv_sp_content.setVisibility(View.VISIBLE);
        }

        holder.tv_sp_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // With three steps, positions 0 and 1 show the arrow and position 2 hides it. Visibility
        // is set on both paths because a recycled row may carry the other state.
        if (approvalProcess.size() > 0) {
            //如果是最后一条数据，不显示向下箭头
            if (position == (approvalProcess.size() - 1)) {
                holder.iv_down.setVisibility(View.GONE);
            } else {
                holder.iv_down.setVisibility(View.VISIBLE);
            }
        } else {
            holder.iv_down.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Holds the row's looked-up views, so a recycled row can be rebound without searching the
     * layout again.
     */
    class ViewHolder {
        TextView tv_title; //节点类型
        TextView tv_name;

        ImageView iv_down;
        TextView  tv_sp_content;

    }
}
