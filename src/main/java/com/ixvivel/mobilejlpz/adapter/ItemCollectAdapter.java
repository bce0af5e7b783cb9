/*
 * Lists top-level sub-items, one row each, with the item's name and one text block built from its
 * two nested levels of sub-departments. getView walks item, then getSubDeps, then getSubDeps
 * again, and joins the names into one string. setData replaces the list and redraws.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilewzys.bean.SubItem;

import java.util.List;

public class ItemCollectAdapter extends BaseAdapter {
	private Context context;
	private List<SubItem> mItems;

	public ItemCollectAdapter(Context context, List<SubItem> list) {
		this.context = context;
		mItems = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mItems == null ? 0 : mItems.size();
	}

	public void setData(List<SubItem> list) {
		mItems = list;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the two text views in the row tag for recycled rows.
	 */
	class ViewHolder {
		TextView tv_dep_name;
		TextView tv_item_name;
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
		// Each second-level name is followed by a blank line. Each third-level name gets a
		// tab-indented prefix and a blank line after it, except the last third-level name of the
		// last second-level entry, which ends with a single newline. Example: children B(C, D)
		// give "B\n\n" + prefix + "C\n\n" + prefix + "D\n". If there are no sub-departments, the
		// text is empty.
		if (subDeps != null && subDeps.size() > 0) {
			for (int i = 0; i < subDeps.size(); i++) {
				SubItem subItem2 = subDeps.get(i);
				List<SubItem> subDeps2 = subItem2.getSubDeps();
				sb.append(subItem2.getName());
				sb.append("\n\n");
				if (subDeps2 != null && subDeps2.size() > 0) {
					for (int j = 0; j < subDeps2.size(); j++) {
						SubItem subItem3 = subDeps2.get(j);
						sb.append("\t\t\t\u2014\u2014\u2014\u2014 ").append(subItem3.getName());
						if (j == subDeps2.size() - 1 && i == subDeps.size() - 1) {
							sb.append("\n");
						} else {
							sb.append("\n\n");
						}
					}
				}
			}
		}
		holder.tv_item_name.setText(sb.toString());
		return convertView;
	}

}
