/*
 * Shows plan details as numbered rows with the material name, actual number and plan number. In
 * edit mode it also shows add, reduce and delete controls, which write straight to the database
 * through the UserDBOperation singleton. Each write stamps the parent plan (getPid) with the
 * current time, then changes or deletes the detail, and then notifies the OnPlanChangeListener.
 * The adapter never changes its own list after a write, so new values appear only once setData is
 * called with reloaded data. changeMode switches edit mode on or off and redraws.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilewzys.bean.PlanDetail;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.commonlib.util.TimeUtil;

import java.util.List;

public class MaterialCollectAdapter extends BaseAdapter {

	private Context context;
	private List<PlanDetail> mDetails;
	private UserDBOperation udb;
	private OnPlanChangeListener listener;
	/**
	 * Edit-mode flag; it is false by default, so the controls stay hidden until changeMode(true)
	 * is called.
	 */
	private boolean mode_alter;

	public MaterialCollectAdapter(Context context, List<PlanDetail> list) {
		this.context = context;
		mDetails = list;
		udb = UserDBOperation.getInstance();
	}

	public void setData(List<PlanDetail> list) {
		mDetails = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDetails == null ? 0 : mDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return mDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView tv_material_name;
		TextView tv_actu_num;
		TextView tv_plan_num;
		TextView tv_add_plan;
		TextView tv_reduce_plan;
		ImageView iv_delete;
	}

	public void changeMode(boolean isEdit) {
		mode_alter = isEdit;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_plan_collect, parent, false);
			holder = new ViewHolder();
			holder.tv_material_name = (TextView) convertView.findViewById(R.id.tv_material_name);
			holder.tv_plan_num = (TextView) convertView.findViewById(R.id.tv_plan_num);
			holder.tv_actu_num = (TextView) convertView.findViewById(R.id.tv_actu_num);
			holder.tv_reduce_plan = (TextView) convertView.findViewById(R.id.tv_reduce_plan);
			holder.tv_add_plan = (TextView) convertView.findViewById(R.id.tv_add_plan);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PlanDetail planDetail = (PlanDetail) getItem(position);
		// The shown index is 1-based: position 0 is shown as "1  " followed by the name.
		holder.tv_material_name.setText((position + 1) + "  " + planDetail.getMaterialName());
		holder.tv_actu_num.setText(planDetail.getActualNumber() + "");
		holder.tv_plan_num.setText(planDetail.getPlanNumber() + "");
		holder.tv_actu_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// The delete icon's parent container is toggled, not the icon itself. INVISIBLE keeps the
		// space, so row layout does not shift between modes.
		if (mode_alter == true) {
			holder.tv_add_plan.setVisibility(View.VISIBLE);
			((View) holder.iv_delete.getParent()).setVisibility(View.VISIBLE);
			holder.tv_reduce_plan.setVisibility(View.VISIBLE);
		} else {
			holder.tv_add_plan.setVisibility(View.INVISIBLE);
			((View) holder.iv_delete.getParent()).setVisibility(View.INVISIBLE);
			holder.tv_reduce_plan.setVisibility(View.INVISIBLE);
		}
		// Listeners are reassigned on every bind so that a recycled row acts on the detail it now
		// shows, captured in the final planDetail.
		holder.tv_add_plan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				udb.updateSamplingPlanTime(planDetail.getPid(), TimeUtil.getStringDate());
				// The new count comes from the value held in memory. This row keeps showing the
				// old number until the list is reloaded.
				udb.changePlanNumber(planDetail.getId(), planDetail.getPlanNumber() + 1);
				if (listener != null) {
					listener.planChanged(true);
				}
			}
		});

		holder.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteAlert(planDetail.getId(), planDetail.getPid());
			}
		});

		holder.tv_reduce_plan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A count that would reach zero deletes the detail instead. Example: plan 3
				// becomes 2 and planChanged(false) is reported; plan 1 removes the detail and
				// planDeleted is reported.
				int plan = planDetail.getPlanNumber() - 1;
				if (plan > 0) {
					udb.updateSamplingPlanTime(planDetail.getPid(), TimeUtil.getStringDate());
					udb.changePlanNumber(planDetail.getId(), plan);
					if (listener != null) {
						listener.planChanged(false);
					}
				} else {
					udb.updateSamplingPlanTime(planDetail.getPid(), TimeUtil.getStringDate());
					udb.deletePlanDetail(planDetail.getId());
					if (listener != null) {
						listener.planDeleted();
					}
				}
			}
		});
		return convertView;
	}

	/**
	 * Builds a confirmation dialog. Its confirm action performs the same stamp-then-delete as
	 * reducing to zero and reports planDeleted; its cancel action does nothing.
	 */
	private void deleteAlert(final String id, final String pid) {
		SimpleDialog sd = new SimpleDialog(context, "温馨提示!", "确定删除这条见证计划吗？", "取消", "确定", false);
		sd.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

			@Override
			public void onMySure() {
				udb.updateSamplingPlanTime(pid, TimeUtil.getStringDate());
				udb.deletePlanDetail(id);
				if (listener != null) {
					listener.planDeleted();
				}
			}

			@Override
			public void onMyCancle() {

			}
		});
	}

	/**
	 * The listener may stay null; every callback site checks for that before calling it.
	 */
	public void setOnPlanChangeListener(OnPlanChangeListener l) {
		listener = l;
	}

	/**
	 * planChanged(true) follows an add and planChanged(false) a reduce; planDeleted follows either
	 * delete path.
	 */
	public interface OnPlanChangeListener {
		void planChanged(boolean isAdd);

		void planDeleted();
	}

}
