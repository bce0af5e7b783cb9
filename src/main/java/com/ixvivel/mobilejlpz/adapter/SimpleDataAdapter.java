/*
 * Plain list adapter that shows each SimpleData's name in a one-TextView row from the spinner item
 * layout. The list is fixed when the adapter is built, and there is no setter to replace it.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.bean.SimpleData;

import java.util.List;

@SuppressWarnings("deprecation")
public class SimpleDataAdapter extends BaseAdapter{
	private List<SimpleData> datas;
	private Context context;
	
	public SimpleDataAdapter(List<SimpleData> datas, Context context) {
		this.datas = datas;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_spinner_item_jlpz, parent, false);
			tv = (TextView) convertView.findViewById(R.id.tv_text);
			// The TextView itself is the tag, so recycled rows reuse it directly.
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		tv.setText(datas.get(position).getName());
		return convertView;
	}
}
