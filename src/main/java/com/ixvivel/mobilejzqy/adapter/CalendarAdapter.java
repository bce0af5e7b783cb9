/*
 * Shows a fixed grid of twelve month cells for one year. Each cell shows the month number and
 * either the actual/planned counts or a placeholder whose background depends on whether the month
 * is already past. setPlanCounts supplies the per-month PlanCount list and takes the year from its
 * first entry. getView reads that list by position and compares it against the year and month
 * captured at construction. Tapping a cell builds a year-month string and opens MonthPlanActivity
 * or SelectSubItemActivity with that string, the plan id and the project id.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.mobilejzqy.activity.MonthPlanActivity;
import com.ixvivel.mobilejzqy.activity.SelectSubItemActivity;
import com.ixvivel.mobilejzqy.bean.PlanCount;
import com.ixvivel.molilejzqy.R;

import java.util.Calendar;
import java.util.List;

public class CalendarAdapter extends BaseAdapter {

	/**
	 * Year of the plans shown, read from the first PlanCount; it is compared with mCurrentYear to
	 * decide which empty months can still get a plan.
	 */
	private int mYear;
	private int mCurrentYear;
	/**
	 * Zero-based month from Calendar, so it lines up directly with the zero-based grid position.
	 */
	private int mCurrentMonth;
	private List<PlanCount> mPlanCounts;
	private String projectId;
	private Context context;

	public CalendarAdapter(String projectId, Context context) {
		Calendar c = Calendar.getInstance();
		mCurrentYear = c.get(Calendar.YEAR);
		mCurrentMonth = c.get(Calendar.MONTH);
		this.projectId = projectId;
		this.context = context;
	}

	/**
	 * The list must be non-empty, because the year is read from index 0, and getView expects one
	 * entry for each position 0 to 11.
	 */
	public void setPlanCounts(List<PlanCount> counts) {
		mPlanCounts = counts;
		mYear = counts.get(0).getYear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Always twelve cells, one per month, however many PlanCounts were supplied.
		return 12;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, parent, false);
			holder = new ViewHolder();
			holder.tv1 = (TextView) convertView.findViewById(R.id.textview1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.textview2);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		// One-based month number, used for the label and the date string.
		final int location = position + 1;
		SpannableString msp = new SpannableString(location + " 月份");
		// Enlarges only the digits: one character for months 1 to 9 and two for 10 to 12, so "12
		// 月份" draws "12" at 20dp.
		msp.setSpan(new AbsoluteSizeSpan(20, true), 0, location < 10 ? 1 : 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv2.setText(msp);
		final PlanCount count = mPlanCounts.get(position);
		final ViewHolder holder02 = holder;
		if (count.getPlanNum() > 0) {
			String str = count.getActuNum() + "/" + count.getPlanNum() + "次数";
			msp = new SpannableString(str);
			// Colors everything before the slash, which is the actual count; for "3/5次数" that is
			// "3".
			msp.setSpan(new ForegroundColorSpan(Color.rgb(254, 101, 0)), 0, str.lastIndexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv1.setTextColor(Color.BLACK);
			// Clears the background a recycled cell may still carry from a placeholder month.
			holder.tv1.setBackgroundDrawable(null);
			holder.tv1.setText(msp);
		} else {
			holder.tv1.setText("暂无计划");
			holder.tv1.setTextColor(Color.WHITE);

			int resId;
			// The tag on tv1 records whether a new plan may be made: 0 for past years and for past
			// months of the current year, 1 otherwise. With the current month April
			// (Calendar.MONTH 3), positions 0 to 2 get 0 and positions 3 onward get 1.
			if (mCurrentYear > mYear) {
				resId = R.drawable.btn_no_new_paln;
				holder02.tv1.setTag(0);
			} else if (mCurrentYear == mYear) {
				if (position < mCurrentMonth) {
					resId = R.drawable.btn_no_new_paln;
					holder02.tv1.setTag(0);
				} else {
					resId = R.drawable.btn_can_new_paln;
					holder02.tv1.setTag(1);
				}
			} else {
				resId = R.drawable.btn_can_new_paln;
				holder02.tv1.setTag(1);
			}
			holder.tv1.setBackgroundResource(resId);
		}

		final ViewHolder holder2 = holder;
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String text = holder2.tv1.getText().toString().trim();
				String date = null;
				// Pads one-digit months, so month 7 gives the year plus "-07" and month 11 gives
				// the year plus "-11".
				if (location < 10) {
					date = mYear + "-0" + location;
				} else {
					date = mYear + "-" + location;
				}
				// The branch is chosen from the text currently shown in tv1, so it follows
				// whatever getView last wrote there.
				if ("新建计划".equals(text)) {
					if ((Integer) holder2.tv1.getTag() == 1) {
						// 跳转到选择子工程页面
						startNewActivity(SelectSubItemActivity.class, date, count.getPlanId());
					}
				} else if ("暂无计划".equals(text)) {
					Toast.makeText(context, "暂无计划,请在平台上添加再刷新重试", Toast.LENGTH_SHORT).show();
				} else {
					// 点击了计划,跳转到计划页面

					startNewActivity(MonthPlanActivity.class, date, count.getPlanId());
				}
			}
		});
		return convertView;
	}

	/**
	 * Every target screen receives the same three extras: date, planId and projectId.
	 */
	private void startNewActivity(Class<?> clazz, String date, String planId) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra("date", date);
		intent.putExtra("planId", planId);
		intent.putExtra("projectId", projectId);
		context.startActivity(intent);
	}

	class ViewHolder {
		TextView tv1;
		TextView tv2;
	}
}
