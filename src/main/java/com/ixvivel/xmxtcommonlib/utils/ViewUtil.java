/*
 * Sets a ListView's layout height to fit all of its adapter's rows, measuring each row view in
 * turn.
 */
package com.ixvivel.xmxtcommonlib.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public class ViewUtil {
	/**
	 * 计算listview的高度
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) return;

		BaseAdapter adapter = (BaseAdapter)listView.getAdapter();
		if (adapter == null) {
			//pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			// Zero specs measure the row unconstrained, giving its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		totalHeight = totalHeight + 10;
		// Three 50px rows with a 2px divider give 150 + 10 + 2*2 + 10 = 174.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (adapter.getCount() - 1) + 10);
		listView.setLayoutParams(params);
		
	}
}
