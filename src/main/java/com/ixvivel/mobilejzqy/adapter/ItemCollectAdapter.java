/*
 * Lists SubItems, putting the item name in one text view and, in a second, a text outline of its
 * sub-departments two levels deep that is rebuilt on every getView call. setData swaps the list
 * and redraws.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.bean.SubItem;
import com.ixvivel.molilejzqy.R;

import java.util.List;

public class ItemCollectAdapter extends BaseAdapter {

	private Context context;
	private List<SubItem> mItems;

	public ItemCollectAdapter(Context context, List<SubItem> items) {
		this.context = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		// Null-safe; getItem and getView are only reached for positions within this count.
		return mItems == null ? 0 : mItems.size();
	}

	public void setData(List<SubItem> items){
		mItems = items;
		this.notifyDataSetChanged();
	}
	
	@Override
	public Object getItem(int position) {

		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_collection, parent, false);
			holder = new ViewHolder();
			holder.tv_dep_name = (TextView) convertView.findViewById(R.id.tv_dep_name);
			holder.tv_item_name = (TextView) convertView.findViewById(R.id.tv_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SubItem subItem = (SubItem) getItem(position);
		holder.tv_dep_name.setText(subItem.getName());
		List<SubItem> subDeps = subItem.getSubDeps();
		StringBuilder sb = new StringBuilder();
		// Each second-level name is followed by a blank line, and each third-level name is
		// indented with a dash prefix. For A with children x and y, followed by B with none, "A",
		// x, y and "B" each end with a blank line. Only the last child of the last second-level
		// entry ends with a single newline.
		if (subDeps != null && subDeps.size() > 0) {
			for (int i = 0; i < subDeps.size(); i++) {
				SubItem subItem2 = subDeps.get(i);
				List<SubItem> subDeps2 = subItem2.getSubDeps();
				sb.append(subItem2.getName()).append("\n\n");
				if (subDeps2 != null && subDeps2.size() > 0) {
					for (int j = 0; j < subDeps2.size(); j++) {
						SubItem subItem3 = subDeps2.get(j);
						sb.append("\t\t\t———— ").append(subItem3.getName());
						if(j == subDeps2.size()-1 && i == subDeps.size()-1){
							sb.append("\n");
						}else{
							sb.append("\n\n");
						}
					}
				}
			}
		}
		holder.tv_item_name.setText(sb.toString());

		return convertView;
	}

	class ViewHolder {
		TextView tv_dep_name;
		TextView tv_item_name;
	}
}
