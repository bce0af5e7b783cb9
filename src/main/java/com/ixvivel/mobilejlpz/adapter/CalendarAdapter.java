/*
 * Shows a twelve-cell grid of the months for one project's year. Each cell shows the month and
 * either the month's actual/planned counts or a "no plan" marker. The marker's background, and a
 * 0/1 tag stored on its view, depend on whether that month is already past. setPlanCounts supplies
 * the per-month data and fixes the displayed year from its first entry, so it must be called
 * before any cell is drawn. Tapping a cell opens either plan selection or that month's plans
 * through startNewActivity, passing a "year-MM" date and the plan id.
 */
package com.ixvivel.mobilejlpz.adapter;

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

import com.ixvivel.mobilejlpz.MonthPlanActivity;
import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.SelectSubItemActivity;
import com.ixvivel.mobilejlpz.bean.PlanCount;

import java.util.Calendar;
import java.util.List;

//年历适配器
public class CalendarAdapter extends BaseAdapter{
	
	/**
	 * Indexed by grid position in getView, so it needs one entry per month, twelve in all.
	 */
	private List<PlanCount> mPlanCounts;
	private Context context;
	/**
	 * Year being displayed, taken from the first PlanCount; it drives the past/future check and
	 * the date sent on click.
	 */
	private int mYear;
	private String projectId;	//项目id
	private int mCurrentYear;	//当前年份
	/**
	 * Zero-based, as Calendar.MONTH gives it (January is 0), so it can be compared directly with a
	 * grid position.
	 */
	private int mCurrentMonth;	//当前月份
	
	public CalendarAdapter(String projectId,Context context){
		Calendar mCalendar = Calendar.getInstance();
		mCurrentYear = mCalendar.get(Calendar.YEAR);
		mCurrentMonth = mCalendar.get(Calendar.MONTH);
		this.projectId = projectId;
		this.context = context;
	}
	
	//设置数据
	public void setPlanCounts(List<PlanCount> mPlanCounts){
		this.mPlanCounts = mPlanCounts;
		// Reads element 0, so an empty list throws here; every entry is assumed to share this
		// year.
		this.mYear = mPlanCounts.get(0).getYear();
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		// Always twelve cells, one per month, whatever the size of mPlanCounts.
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, parent, false);
			holder = new ViewHolder();
			holder.statusText = (TextView) convertView.findViewById(R.id.textview1);
			holder.monthText = (TextView) convertView.findViewById(R.id.textview2);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//设置月份
		int month = position+1;
		String mStr = month+" 月份";
		SpannableString span1 = new SpannableString(mStr);
		// Number of digits in the month number, so only the number is enlarged: for "3 月份" one
		// character, for "12 月份" two, both at 20dip.
		int size = month < 10 ? 1 : 2;
		span1.setSpan(new AbsoluteSizeSpan(20,true), 0, size, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.monthText.setText(span1);
		
		//设置计划执行情况
		final PlanCount count = mPlanCounts.get(position);
		if(count.getPlanNum()>0){
			String numStr = count.getActuNum()+"/"+count.getPlanNum()+"次数";
			SpannableString span2 = new SpannableString(numStr);
			// Colours everything before the last "/" orange, which is the actual count: for
			// "3/5次数" only "3" is coloured.
			span2.setSpan(new ForegroundColorSpan(Color.rgb(254, 101, 0)), 0, numStr.lastIndexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.statusText.setTextColor(Color.BLACK);
			// Clears any "no plan" background left on a recycled cell.
			holder.statusText.setBackgroundDrawable(null);
			holder.statusText.setText(span2);
		}else {
			holder.statusText.setText("暂无计划");
			holder.statusText.setTextColor(Color.WHITE);
			int resId;
			// The tag records whether a new plan may be made: 0 for a past month, 1 otherwise. The
			// click handler reads it back as an Integer.
			if(mCurrentYear > mYear){	//已经过去得年份,无论哪个月,都不能新建计划
				resId = R.drawable.new_plan_no;
				holder.statusText.setTag(0);
			}else if(mCurrentYear == mYear){	//本年
				// Both values are zero-based. In May (mCurrentMonth 4), positions 0–3
				// (January–April) get the "no" drawable and position 4 onward get "yes".
				if(position < mCurrentMonth){
					resId = R.drawable.new_plan_no;
					holder.statusText.setTag(0);
				}else{
					resId = R.drawable.new_plan_yes;
					holder.statusText.setTag(1);
				}
			}else{	//还未涉及的年份可以新建计划
				resId = R.drawable.new_plan_yes;
				holder.statusText.setTag(1);
			}
			holder.statusText.setBackgroundResource(resId);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = holder.statusText.getText().toString().trim();
				int monthOut = position+1;
				String monthout;
				// Zero-pads one-digit months: position 2 gives "mYear-03", and position 10 gives
				// "mYear-11".
				if(position<9){
					monthout = mYear+"-0"+monthOut;
				}else{
					monthout = mYear+"-"+monthOut;
				}
				
				// Branches on the cell's displayed text. Counts text falls through to opening that
				// month's plans, and "暂无计划" shows a short toast (duration 0) instead.
				if("新建计划".equals(str)){
					int index = (Integer) holder.statusText.getTag();
					if (index == 1) {//可以新建计划
						startNewActivity(SelectSubItemActivity.class,monthout,count.getPlanId());
					}
				}else if("暂无计划".equals(str)){
					Toast.makeText(context, "暂无计划,请在平台上添加再刷新重试", 0).show();
				}else{//非新建计划,跳到该月的计划
					startNewActivity(MonthPlanActivity.class,monthout,count.getPlanId());
				}
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		TextView statusText,monthText;
	}
	
	//点击到对应Acivity
	private void startNewActivity(Class<?> cls,String date,String planId){
		Intent intent = new Intent(context, cls);
		intent.putExtra("date", date);
		intent.putExtra("planId", planId);
		context.startActivity(intent);
	}
	
}
