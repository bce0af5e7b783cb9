/*
 * Lists units by name, each with a count in parentheses, and recycles rows through a private
 * ViewHolder. getCount treats a null data list as empty, and getItem then returns null.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.LwUnitInfo;

import java.util.List;

public class LwUnitAdapter extends BaseAdapter{

    private Context mContext;
    private List<LwUnitInfo> mData;

    public LwUnitAdapter(Context context,List<LwUnitInfo> data){
        mContext = context;
        mData = data;
    }

    @Override
    public int getCount() {
        if(mData == null){
            return 0;
        }
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        if(mData == null){
            return null;
        }
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if(convertView == null){
            vh = new ViewHolder();
            // The row is inflated with no parent, so the layout attributes on the row's root are
            // not applied against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lw_unt, null);
            vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            vh.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        LwUnitInfo item = (LwUnitInfo) getItem(position);
        vh.tvName.setText(item.getName());
        // The count is wrapped in parentheses; for example, 12 shows as "(12)".
        vh.tvCount.setText("("+item.getCount()+")");
        return convertView;
    }

    /**
     * Caches the name and count views so recycled rows skip the lookups.
     */
    private class ViewHolder{
        private TextView tvName;
        private TextView tvCount;
    }
}
