/*
 * Formats chart values with grouping separators and one decimal place. Data values always get the
 * suffix, while axis labels get it only on a non-X axis and only for positive values.
 */
package com.ixvivel.mobile_xmxt.util;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class MyValueFormatter extends ValueFormatter {
	
	private final DecimalFormat mFormat;
	private String suffix;

	public MyValueFormatter(String suffix) {
		// For example, 1234.56 formats as "1,234.6" and 0 formats as "0.0".
		mFormat = new DecimalFormat("###,###,###,##0.0");
		this.suffix = suffix;
	}
	
	@Override
	public String getFormattedValue(float value) {
		return mFormat.format(value) + suffix;
	}
	
	@Override
	public String getAxisLabel(float value, AxisBase axis) {
		if(axis instanceof XAxis){
			return mFormat.format(value);
		}else if(value > 0){
			return mFormat.format(value) + suffix;
		}else{
			return mFormat.format(value);
		}
	}
}
