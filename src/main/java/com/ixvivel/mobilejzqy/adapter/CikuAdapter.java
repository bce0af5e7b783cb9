/*
 * Backs an expandable list of YbprojectCiKu groups whose children are toggled by tapping. The
 * selection flag is kept both on each child bean and in a parallel boolean matrix. The constructor
 * sizes the matrix from the list it is given, so group and child counts must not change afterwards
 * unless a new adapter is made. Child rows draw their checkbox from the matrix, and a tap flips
 * the bean flag, copies it into the matrix and refreshes the list.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.bean.YbprojectCiKu;
import com.ixvivel.molilejzqy.R;

import java.util.List;

public class CikuAdapter extends BaseExpandableListAdapter {
	private Context mcontext;
	private List<YbprojectCiKu> ybl;
	/**
	 * checks[g][c] is the displayed state of child c in group g; every entry starts false.
	 */
	private boolean[][] checks;
	private int groupPosition = -1;

	public CikuAdapter(Context context, List<YbprojectCiKu> ybl, int groupPosition) {
		this.groupPosition = groupPosition;
		// One row per group and one flag per child.
		checks = new boolean[ybl.size()][];
		for (int g = 0; g < ybl.size(); g++) {
			checks[g] = new boolean[ybl.get(g).getList().size()];
		}
		mcontext = context;
		this.ybl = ybl;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}

	@Override
	public int getGroupCount() {
		return ybl.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ybl.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return ybl.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ybl.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, which identify the same row only while the list keeps its
		// order.
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Inflates a new group row on every call instead of reusing convertView; the arrow icon
		// follows the expanded state.
		View ciku_group_item = View.inflate(mcontext, R.layout.ciku_group_item, null);
		TextView ciku_group_tv = (TextView) ciku_group_item.findViewById(R.id.ciku_group_tv);
		ImageView ciku_iv = (ImageView) ciku_group_item.findViewById(R.id.ciku_iv);
		ciku_group_tv.setText(ybl.get(groupPosition).getYbproname());
		if (isExpanded) {
			ciku_iv.setImageResource(R.drawable.indicator_up);
		} else {
			ciku_iv.setImageResource(R.drawable.indicator_down);
		}
		return ciku_group_item;
	}

	@Override
	public View getChildView(final int group, final int child, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mcontext, R.layout.ciku_child_item, null);
			holder.tv = (TextView) convertView.findViewById(R.id.ciku_child_tv);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(ybl.get(group).getList().get(child).getYbproname());
		CheckBox checkBox = holder.checkbox;
		// The checkbox is set both ways from the matrix, so a recycled row never keeps another
		// child's check.
		if (checks[group][child]) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 增加对勾选状态的管理
				boolean ischecked = ybl.get(group).getList().get(child).isIschecked();
				ybl.get(group).getList().get(child).setIschecked(!ischecked);
				checks[group][child] = !ischecked;
				// Redraws the rows so the checkbox reflects the new matrix entry.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	class ViewHolder {
		CheckBox checkbox;
		TextView tv;
	}

}
