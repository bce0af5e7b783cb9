/*
 * Lists catalog entries by name in the left menu, capped at a visible count passed in with the
 * data. getCount limits how many rows the list asks for. getView reads entries by position from
 * the same list, so only the entries up to the cap are bound.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.CatalogBean;

import java.util.List;

/**
 * 左侧菜单目录适配器
 */

public class LeftMenuDirAdapter extends BaseAdapter {

    private Context mContext;
    private List<CatalogBean.Catalog> mCatalogBean;
    /**
     * Upper bound on the rows shown; a value of zero yields an empty list even when catalogs
     * exist.
     */
    private int mVisibleCount = 0;

    public LeftMenuDirAdapter(Context context, List<CatalogBean.Catalog> catalogBean, int visibleCount) {
        this.mContext = context;
        this.mCatalogBean = catalogBean;
        this.mVisibleCount = visibleCount;
    }

    public void setData(List<CatalogBean.Catalog> catalogBean, int visibleCount) {
        this.mCatalogBean = catalogBean;
        this.mVisibleCount = visibleCount;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null != mCatalogBean) {
            // Returns the smaller of the list size and the cap. For example, 10 catalogs with a
            // cap of 5 give 5 rows, 3 catalogs give 3, and a null list gives 0.
            if (mCatalogBean.size() >= mVisibleCount) {
                return mVisibleCount;
            }
            return mCatalogBean.size();

        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return mCatalogBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.standard_catelog_item, parent, false);
            holder.tv_catelog = (TextView) convertView.findViewById(R.id.tv_catelog);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CatalogBean.Catalog catalog = mCatalogBean.get(position);
        holder.tv_catelog.setText(catalog.getName());

        return convertView;
    }

    class ViewHolder {
        TextView tv_catelog;
    }
}
