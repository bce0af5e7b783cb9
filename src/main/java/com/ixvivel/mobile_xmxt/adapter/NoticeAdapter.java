/*
 * Lists notices showing each name and date, capped at a visible count, with a share icon per row.
 * Share taps are passed to an optional OnShareListener with the row position. setData replaces the
 * list and the cap together and redraws.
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
import com.ixvivel.mobile_xmxt.bean.NTBean;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {
    private Context mContext;
    private List<NTBean.NoticeBean> mNoticeList;
    /**
     * Upper bound on rows shown; the list itself may hold more notices.
     */
    private int mVisibleCount = 0;

    public NoticeAdapter(Context context, List<NTBean.NoticeBean> noticeList, int visibleCount) {
        mContext = context;
        mNoticeList = noticeList;
        mVisibleCount = visibleCount;
    }

    /**
     * Replaces both the list reference and the cap, then makes the view rebind.
     */
    public void setData(List<NTBean.NoticeBean> noticeList, int visibleCount) {
        mNoticeList = noticeList;
        mVisibleCount = visibleCount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Shows the smaller of list size and cap, or 0 for a null list. Example: 10 notices with
        // cap 3 gives 3 rows; 2 notices with cap 3 gives 2.
        return mNoticeList == null ? 0 : mNoticeList.size() >= mVisibleCount ? mVisibleCount : mNoticeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mNoticeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates layout_notic_item for a new row and caches its three child views in a
        // ViewHolder tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_notic_item, parent, false);
            holder.shareIv = (ImageView) convertView.findViewById(R.id.iv_doc_share);
            holder.docNameTv = (TextView) convertView.findViewById(R.id.tv_notice_name);
            holder.docNoticeDateTv = (TextView) convertView.findViewById(R.id.tv_notice_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NTBean.NoticeBean noticeBean = mNoticeList.get(position);

        holder.docNameTv.setText(noticeBean.getName());
        holder.docNoticeDateTv.setText("日期：" + noticeBean.getDate());

        // Replaced on each bind so a recycled row's icon reports the current position.
        holder.shareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a registered listener, taps on the share icon do nothing.
                if (mOnShareListener != null) {
                    mOnShareListener.OnShare(position);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView shareIv;
        TextView docNoticeDateTv;
        TextView docNameTv;
    }

    /**
     * Receives the position of the row whose share icon was tapped.
     */
    public interface OnShareListener {
        void OnShare(int pos);
    }

    private OnShareListener mOnShareListener;

    public void setOnShareListener(OnShareListener listener) {
        mOnShareListener = listener;
    }
}
