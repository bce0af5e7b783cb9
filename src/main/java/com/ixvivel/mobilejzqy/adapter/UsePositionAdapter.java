/*
 * Shows one row per Simplingpoint and marks whether any Fbfxgl record is linked to it through
 * getUse_position_id. When flag is 0, a row can delete its point along with the linked records.
 * The related icon opens a GLdialog over the full record list. Both paths end in setData, which
 * notifies the list and resizes lv_use_position, so the two lists given to setData are the shared
 * state behind every row.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.xmxtcommonlib.bean.Fbfxgl;
import com.ixvivel.xmxtcommonlib.bean.Simplingpoint;
import com.ixvivel.mobilejzqy.util.GLdialog;
import com.ixvivel.mobilejzqy.util.ViewUtils;
import com.ixvivel.molilejzqy.R;

import java.util.ArrayList;
import java.util.List;

public class UsePositionAdapter extends BaseAdapter {

	private List<Simplingpoint> simplingpoints;
	private List<Fbfxgl> fbfxgls;
	private Context context;
	private ListView lv_use_position;
	/**
	 * A value of 0 shows the delete control, and any other value hides it; the value is also
	 * passed to GLdialog.
	 */
	private int flag;
	private GLdialog gldialog;

	public UsePositionAdapter(Context context,
			List<Simplingpoint> simplingpoints, List<Fbfxgl> fbfxgls,
			ListView lv_use_position, int flag) {
		this.context = context;
		this.simplingpoints = simplingpoints;
		this.fbfxgls = fbfxgls;
		this.lv_use_position = lv_use_position;
		this.flag = flag;
	}

	public void setData(List<Simplingpoint> simplingpoint, List<Fbfxgl> fbfxgls) {
		this.simplingpoints = simplingpoint;
		this.fbfxgls = fbfxgls;
		notifyDataSetChanged();
		// Recomputes lv_use_position's height from its children after each data change, so the
		// list height follows deletions and dialog edits.
		ViewUtils.setListViewHeightBasedOnChildren(lv_use_position);
	}

	@Override
	public int getCount() {
		// No null guard here, so simplingpoints must be non-null whenever the list asks for its
		// size.
		return simplingpoints.size();
	}

	@Override
	public Object getItem(int position) {
		return simplingpoints.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_part, null);
			holder.tv_item_part = (TextView) convertView
					.findViewById(R.id.tv_item_part);
			holder.img_part_related = (ImageView) convertView
					.findViewById(R.id.img_part_related);
			holder.img_part_delete = (ImageView) convertView
					.findViewById(R.id.img_part_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Shows the point's checkpoint text through FontUtil using the fonts/Numbers.TTF asset.
		FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF",
				holder.tv_item_part, simplingpoints.get(position)
						.getCheckpoint());
		// GONE removes the container's space entirely when deleting is not allowed.
		if (flag == 0) {
			((View) holder.img_part_delete.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View) holder.img_part_delete.getParent()).setVisibility(View.GONE);
		}
		// Worked case: with points A and B and two records whose use position id is A, row A
		// collects both records and shows the related icon, while row B collects none and shows
		// related_not. Each record's use position id must be non-null.
		final List<Fbfxgl> fbfxglsItem = new ArrayList<Fbfxgl>();

		for (int i = 0; i < fbfxgls.size(); i++) {
			if (fbfxgls.get(i).getUse_position_id()
					.equals(simplingpoints.get(position).getId())) {
				fbfxglsItem.add(fbfxgls.get(i));
			}
		}
		if (fbfxglsItem.size() > 0) {
			holder.img_part_related.setImageResource(R.drawable.related);
		} else {
			holder.img_part_related.setImageResource(R.drawable.related_not);
		}
		holder.img_part_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the point and only the records collected for this row, then refreshes
				// through setData.
				simplingpoints.remove(simplingpoints.get(position));
				fbfxgls.removeAll(fbfxglsItem);
				setData(simplingpoints, fbfxgls);
			}
		});
		holder.img_part_related.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog gets the whole record list, not just this row's records, and on
				// dismiss setData redraws every row's icon from that list.
				gldialog = new GLdialog(context, fbfxgls,
						simplingpoints.get(position), flag);
				gldialog.setOndimissListener(new GLdialog.OnDismiss() {

					@Override
					public void onDismiss() {
						setData(simplingpoints, fbfxgls);
					}
				});
			}
		});
		return convertView;
	}

	class ViewHolder {
		private TextView tv_item_part;// 隐蔽部位
		private ImageView img_part_related;// 隐蔽部位分析关联取消关联
		private ImageView img_part_delete;
	}
}
