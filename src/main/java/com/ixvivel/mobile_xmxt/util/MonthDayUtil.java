/*
 * Builds the day cells for one month as a calendar grid, padded with the previous month's last
 * days and the next month's first days. With Calendar's numbering, where Sunday is 1 and Saturday
 * is 7, the padded list starts on a Sunday and ends on a Saturday. getMonthDayList calls
 * getMonthDay once for the month and once for the month before it. Both methods print debug
 * output.
 */
package com.ixvivel.mobile_xmxt.util;

import com.ixvivel.mobile_xmxt.bean.MyDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MonthDayUtil {
	/**
	 * 获取 包含当月所有日期的数据源
	 * @param year 年份
	 * @param month 月份
	 */
	public static List<MyDay> getMonthDayList(int year,int month){
		List<MyDay> list = new ArrayList<MyDay>();
		int[] monthDay = getMonthDay(year, month);
		int days = monthDay[0];
		int week = monthDay[1];
		int length = monthDay[2];
		// This equals week - 1. If the month starts on a Wednesday (4), there are 3 leading cells,
		// and with a 31-day previous month they are days 29, 30 and 31.
		int lastDays = 6-(7-week);//前一个月显示的天数
		// If the month ends on a Saturday (7), no cells are added. If it ends on a Sunday (1), six
		// are added.
		int nextDays = (7-length);//下一个月显示的天数
		// For month 1 this wraps to month 12 of year - 1.
		int tempY = (month-1)==0?year-1:year;//前一个月的年份
		int tempM = (month-1)==0?12:(month-1);//前一个月的月份
		
		int lastMonthDays = getMonthDay(tempY, tempM)[0];//前一个月的天数
		for(int i=0;i<lastDays;i++){
			MyDay day = new MyDay();
			day.setDay(lastMonthDays-lastDays+i+1);
			day.setCurrentMonth(false);
			// Dates are built as year-month-day with no zero padding.
			day.setDate(tempY+"-"+tempM+"-"+(lastMonthDays-lastDays+i+1));
			list.add(day);
		}
		
		for(int i=1;i<=days;i++){
			MyDay day = new MyDay();
			day.setDay(i);
			day.setCurrentMonth(true);
			day.setDate(year+"-"+month+"-"+i);
			list.add(day);
		}
		int mY = (month+1)==13?year+1:year;//下一个月的年份
		int mM = (month+1)==13?1:(month+1);//下一个月的月份
		for(int i=1;i<=nextDays;i++){
			MyDay day = new MyDay();
			day.setDay(i);
			day.setCurrentMonth(false);
			day.setDate(mY+"-"+mM+"-"+i);
			list.add(day);
		}
		System.out.println(list.toString());
		return list;
		
	}
	
	/**
	 * 获取一个月的天数，及开始的星期几，到结束的星期几
	 * @param year 年份
	 * @param month 月份
	 * @return 
	 * 		<p>result[0] 该月天数 </p>
	 * 		<p>result[1] 开始的星期几 </p>
	 * 		<p>result[2] 结束的星期几 </p>
	 */
	public static int[] getMonthDay(int year,int month){
		int result[] = new int[3];
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		// The month argument is 1-based and is converted to Calendar's 0-based field here.
		calendar.set(Calendar.MONTH, month-1);
		
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		int startIndexOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// roll does not change the month, so stepping back from day 1 wraps to the last day of the
		// same month, which gives the day count.
		calendar.roll(Calendar.DAY_OF_MONTH, -1);
		int days = calendar.get(Calendar.DAY_OF_MONTH);
		int endIndexOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		result[0] = days;
		result[1] = startIndexOfWeek;
		result[2] = endIndexOfWeek;
		System.err.println(year+"年"+month+"月  有"+days+"天");
		System.err.println("startIndexOfWeek "+startIndexOfWeek+"  endIndexOfWeek "+endIndexOfWeek);
		return result;
		
	}
}
