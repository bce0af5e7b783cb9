/*
 * Lists PlanDetail rows with material name, planned count and actual count, and in edit mode lets
 * the user raise or lower the planned count or delete a row. Each edit is written straight to
 * UserDBOperation_JZQY by the detail's id. The adapter itself leaves mDetails and the shown
 * numbers unchanged; OnPlanChangeListener tells the host, which can reload and pass a new list to
 * setData. changeMode switches the edit controls for every row at once.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilejzqy.activity.HzDetailActivity;
import com.ixvivel.mobilewzys.bean.PlanDetail;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;

public class MaterialCollectAdapter extends BaseAdapter {

	private List<PlanDetail> mDetails;
	private Context context;
	private OnPlanChangeListener listener;
	/**
	 * Edit-mode switch read on every bind, so changeMode's notifyDataSetChanged is what shows or
	 * hides the controls on visible rows.
	 */
	private boolean mode_alter;
	private UserDBOperation_JZQY udb;

	public MaterialCollectAdapter(Context context, List<PlanDetail> details) {
		this.context = context;
		this.mDetails = details;
		udb = UserDBOperation_JZQY.getInstance();
	}

	public void setData(List<PlanDetail> details) {
		mDetails = details;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so setData(null) clears the list.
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

	public void changeMode(boolean editMode) {
		mode_alter = editMode;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_plan_collect, parent, false);
			holder = new ViewHolder();
			holder.tv_material_name = (TextView) convertView
					.findViewById(R.id.tv_material_name);
			holder.tv_plan_num = (TextView) convertView
					.findViewById(R.id.tv_plan_num);
			holder.tv_actu_num = (TextView) convertView
					.findViewById(R.id.tv_actu_num);
			holder.tv_reduce_plan = (TextView) convertView
					.findViewById(R.id.tv_reduce_plan);
			holder.tv_add_plan = (TextView) convertView
					.findViewById(R.id.tv_add_plan);
			holder.iv_delete = (ImageView) convertView
					.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final PlanDetail detail = (PlanDetail) getItem(position);
		// position + 1 is an int addition done before the string join, so row 0 reads "1  "
		// followed by the material name.
		holder.tv_material_name.setText(position + 1 + "  "
				+ detail.getMaterialName());
		holder.tv_actu_num.setText("" + detail.getActualNumber());
		holder.tv_plan_num.setText("" + detail.getPlanNumber());

		// The delete icon's parent container is toggled, not the icon. INVISIBLE rather than GONE
		// keeps the layout space reserved when editing is off.
		if (mode_alter) {// 编辑模式,显示"增"和删除按钮
			holder.tv_add_plan.setVisibility(View.VISIBLE);
			((View) holder.iv_delete.getParent()).setVisibility(View.VISIBLE);
			holder.tv_reduce_plan.setVisibility(View.VISIBLE);
		} else {
			holder.tv_add_plan.setVisibility(View.INVISIBLE);
			((View) holder.iv_delete.getParent()).setVisibility(View.INVISIBLE);
			holder.tv_reduce_plan.setVisibility(View.INVISIBLE);
		}
		// Listeners are set again on each bind because a recycled row would otherwise keep a
		// closure over an earlier row's detail.
		holder.tv_add_plan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Writes the bound planned count plus one; true tells the listener this was an
				// increase.
				udb.changePlanNumber(detail.getId(),
						detail.getPlanNumber() + 1);
				if (listener != null) {
					listener.planChanged(true);
				}

			}
		});
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteAlert(detail.getId());
			}
		});
		holder.tv_actu_num.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passes getDetailId as material_id, not the getId value used for database edits,
				// along with the current project id.
				Intent intent = new Intent(context, HzDetailActivity.class);
				intent.putExtra("material_id",
						mDetails.get(position).getDetailId());
				intent.putExtra("project_id", Constants.PROJECT_ID);
				context.startActivity(intent);
			}
		});
		holder.tv_reduce_plan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Worked case: a plan of 3 becomes 2 and reports planChanged(false). A plan of 1
				// gives 0, which is not above zero, so the row is deleted without a prompt and
				// planDeleted fires.
				int num = detail.getPlanNumber() - 1;
				if (num > 0) {
					udb.changePlanNumber(detail.getId(), detail.getPlanNumber()-1);
					if (listener != null) {
						listener.planChanged(false);
					}
				} else {
					udb.deletePlanDetail(detail.getId());
					if (listener != null) {
						listener.planDeleted();
					}
				}

			}
		});
		return convertView;
	}

	/**
	 * Builds a SimpleDialog that asks to confirm deleting this witness plan. Only the confirm
	 * callback deletes by planId and notifies; cancel does nothing.
	 */
	private void deleteAlert(final String planId) {
		SimpleDialog simpleDialog = new SimpleDialog(context, "温馨提示!",
				"确定删除这条见证计划吗？", "取消", "确定", true);
		simpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

					public void onMySure() {
						udb.deletePlanDetail(planId);
						if (listener != null) {
							listener.planDeleted();
						}
					}

					public void onMyCancle() {

					}
				});

	}

	class ViewHolder {
		TextView tv_material_name, tv_plan_num, tv_actu_num, tv_reduce_plan,
				tv_add_plan;
		ImageView iv_delete;
	}

	public void setOnPlanChangeListener(OnPlanChangeListener listener) {
		this.listener = listener;
	}

	public interface OnPlanChangeListener {
		/**
		 * 见证计划增加或减少
		 * 
		 * @param flag
		 *            true为增加,false为减少
		 */
		void planChanged(boolean flag);

		/**
		 * Called only after the database delete has been made, whether it came from the dialog or
		 * from reducing a count to zero.
		 */
		void planDeleted();
	}

}
