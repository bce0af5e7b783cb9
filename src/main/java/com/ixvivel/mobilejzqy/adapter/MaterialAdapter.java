/*
 * Shows a flat list of MaterialStandard rows and marks each one that has a PlanDetail with the
 * same detail id, showing the planned number and a check icon. setDatas with two lists replaces
 * both lists. The one-argument form swaps only the plan details, so the marks refresh over the
 * same materials.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilewzys.bean.PlanDetail;
import com.ixvivel.molilejzqy.R;

import java.util.List;

public class MaterialAdapter extends BaseAdapter {

	private List<MaterialStandard> mStandards;
	private List<PlanDetail> mDetails;

	private Context context;

	public MaterialAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Zero until setDatas supplies materials, so getView is not asked for rows before then.
		return mStandards == null ? 0 : mStandards.size();
	}

	public void setDatas(List<MaterialStandard> standards, List<PlanDetail> details) {
		mStandards = standards;
		mDetails = details;
		this.notifyDataSetChanged();
	}

	public void setDatas(List<PlanDetail> details) {
		mDetails = details;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return mStandards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_material, parent, false);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_check_name);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_check_num);
			holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_check_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Starts each row unplanned, because a recycled row may still carry a previous row's mark.
		holder.tv_count.setVisibility(View.INVISIBLE);
		holder.iv_state.setImageResource(R.drawable.no_check);

		// 判断是否选中,更改样式
		for (PlanDetail detail : mDetails) {
			if (TextUtils.equals(detail.getDetailId(), mStandards.get(position).get_id())) {
				// 计划在此
				holder.tv_count.setVisibility(View.VISIBLE);
				holder.tv_count.setText(detail.getPlanNumber() + "");
				holder.iv_state.setImageResource(R.drawable.checked);
				break;
			}
		}
		holder.tv_name.setText(mStandards.get(position).getMaterial_name());

		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_count;
		ImageView iv_state;
	}
}
