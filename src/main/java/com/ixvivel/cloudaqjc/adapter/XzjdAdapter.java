/*
 * Shows each XzjdBean.DataBean entry's library name as one row in a list. setData swaps the
 * backing list and redraws, and getView reuses rows through ViewHolder.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.XzjdBean;

import java.util.ArrayList;
import java.util.List;

public class XzjdAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor and setData replace this list, and a null list shows zero rows.
	 */
	private List<XzjdBean.DataBean> mList = new ArrayList<>();
	
	public XzjdAdapter(Context context, List<XzjdBean.DataBean> list) {
		mContext = context;
		mList = list;
	}

	public void setData(List<XzjdBean.DataBean> mlist) {
		this.mList = mlist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder	= new ViewHolder();
			convertView	= LayoutInflater.from(mContext).inflate(R.layout.item_aqjd_xzjd, parent,false);
			holder.item_name_tv	= (TextView) convertView.findViewById(R.id.item_name_tv);
			convertView.setTag(holder);
		}else{
			holder	= (ViewHolder) convertView.getTag();
		}
		// getItem indexes the list directly, so the position must be below getCount.
		XzjdBean.DataBean bean	= (XzjdBean.DataBean) getItem(position);
		holder.item_name_tv.setText(bean.getLibName());
		return convertView;
	}
	
	class ViewHolder{
		TextView item_name_tv;
	}

}
