/*
 * Binds a list of XzlbBean.DataBean records to the rows of an Android list or grid, one row per
 * record, showing the record's type image and type name. The list comes from the constructor or
 * from setData and is kept without copying. It is read on every getCount and getView call. getView
 * inflates item_aqjd_xzlb only when no recycled row is offered, and it stores the row's two child
 * views in a ViewHolder tag so that reused rows skip the lookups.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.XzlbBean;
import com.ixvivel.commonlib.util.PicassoUtil;

import java.util.ArrayList;
import java.util.List;

public class XzlbAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor replaces this empty list with whatever it receives, and that value may be
     * null.
     */
    private List<XzlbBean.DataBean> mList = new ArrayList<>();

    public XzlbAdapter(Context mContext, List<XzlbBean.DataBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setData(List<XzlbBean.DataBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows and getItem is not reached.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they point at different records once setData swaps the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_aqjd_xzlb, parent, false);
            viewHolder.item_image = (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.item_name_tv = (TextView) convertView.findViewById(R.id.item_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        XzlbBean.DataBean itemBeans = (XzlbBean.DataBean) getItem(position);
        // The image loads on every bind, recycled rows included, so a reused ImageView gets the
        // new record's URL; defelt_icon is passed as the fallback drawable.
        PicassoUtil.displayImage(mContext, itemBeans.getTypeUrl(), R.drawable.defelt_icon, viewHolder.item_image);
        viewHolder.item_name_tv.setText(itemBeans.getTypeName());

        return convertView;
    }

    class ViewHolder {
        ImageView item_image;
        TextView item_name_tv;
    }
}
