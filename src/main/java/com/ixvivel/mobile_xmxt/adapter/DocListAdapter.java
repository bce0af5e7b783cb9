/*
 * Lists the user's documents as flat rows showing each document's name and award time. Tapping a
 * row's share icon passes that row's position to an optional OnShareListener set with
 * setOnShareListener; with no listener set, the tap does nothing. setData swaps in a new list and
 * redraws.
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
import com.ixvivel.xmxtcommonlib.bean.DocBean;

import java.util.List;

/**
 * 我的文档中使用的适配器对象
 */
public class DocListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied. getCount and getView assume it is non-null.
     */
    private List<DocBean.DataBean> mAllDocList;
    private OnShareListener mOnShareListener;

    public DocListAdapter(Context mContext, List<DocBean.DataBean> mAllDocList) {
        super();
        this.mContext = mContext;
        this.mAllDocList = mAllDocList;
    }

    public void setData(List<DocBean.DataBean> mAllDocList) {
        this.mAllDocList = mAllDocList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAllDocList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAllDocList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Recycled rows reuse the holder in the view's tag, so the child views are looked up only
        // on first inflation.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_doc_list_item, parent, false);
            viewHolder.shareIv = (ImageView) convertView.findViewById(R.id.iv_doc_share);
            viewHolder.docNameTv = (TextView) convertView.findViewById(R.id.tv_doc_name);
            viewHolder.docDateTv = (TextView) convertView.findViewById(R.id.tv_doc_date);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DocBean.DataBean bean = mAllDocList.get(position);

        viewHolder.docNameTv.setText(bean.getDataName());
        viewHolder.docDateTv.setText(bean.getAwardTime());

        // A new listener is set on each bind so the captured position matches the row currently
        // shown in this recycled view.
        viewHolder.shareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional, and it may be set or replaced after rows are bound,
                // because it is read at click time.
                if(mOnShareListener!=null) {
                    mOnShareListener.OnShare(position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView shareIv;
        TextView docNameTv, docDateTv;
    }

    /**
     * 分享内容
     */
    public interface OnShareListener {
        public void OnShare(int position);
    }

    public void setOnShareListener(OnShareListener mOnShareListener) {
        this.mOnShareListener = mOnShareListener;
    }
}
