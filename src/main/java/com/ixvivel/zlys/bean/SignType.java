/*
 * Stores an integer sign type. On every setter call it first stores the value, then reports it to
 * the single registered listener, even when the value is unchanged.
 */
package com.ixvivel.zlys.bean;

public class SignType {
     
	public int getmSignType() {
		return mSignType;
	}
	public void setmSignType(int mSignType) {
		this.mSignType = mSignType;
		
		if(changeListener!=null)
			changeListener.onSignTypeChange(mSignType);
	}
	private int mSignType;
	
	
	
	private OnMySignTypeChangeListener changeListener;
	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void SetOnMySignTypeChangeListener(OnMySignTypeChangeListener listener){
		changeListener = listener;
	}
	
	public interface OnMySignTypeChangeListener{
		void onSignTypeChange(int signtype);
	}
}
