/*
 * Shows work teams in a list, with each line numbered from 1 and giving the team name, the head
 * count and a check-box image that follows the bean's select flag. The type passed in decides
 * whether that box is shown: type 1 hides it and any other value shows it. getList returns the
 * same list object the adapter displays, so a caller sees the beans' current select flags.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.WorkTeamBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 班组 Adapter
 */

@SuppressWarnings("ALL")
public class BzAdapter extends BaseAdapter {

    private Context context;
    private List<WorkTeamBean.DataBean> list = new ArrayList<>();
    private LayoutInflater inflater = null;
    /**
     * Because this map is static, constructing any BzAdapter replaces the one map shared by all
     * instances.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private int mType;

    public BzAdapter(List<WorkTeamBean.DataBean> list, Context context,int type) {
        super();
        this.context = context;
        this.list = list;
        this.mType = type;
        inflater = LayoutInflater.from(context);
        isSelected = new HashMap<>();
    }

    public void setData(List<WorkTeamBean.DataBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_bz, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            holder.ID = (TextView) convertView.findViewById(R.id.item_ID);
            holder.cb = (TextView) convertView.findViewById(R.id.item_cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        WorkTeamBean.DataBean item = list.get(position);

        // For position 0, a team named "A" with 12 members renders as "1、A   12人".
        holder.name.setText((position+1)+"、"+item.getTeamName()+"   "+item.getTeamCount()+"人");

        // Only visibility depends on mType; the checked or unchecked drawable is still applied
        // when the box is hidden.
        if(mType==1) {
            holder.cb.setVisibility(View.GONE);
        }else {
            holder.cb.setVisibility(View.VISIBLE);
        }

        // The background is set in both branches so that a recycled row never keeps the previous
        // row's selection image.
        if (list.get(position).isSelect())
            holder.cb.setBackground(context.getResources().getDrawable(R.drawable.check_sel));
        else
            holder.cb.setBackground(context.getResources().getDrawable(R.drawable.check_unsel));

        return convertView;
    }

    public List<WorkTeamBean.DataBean> getList() {
        return list;
    }

    static class ViewHolder {
        TextView name;
        TextView ID;
        TextView cb;
    }

}
