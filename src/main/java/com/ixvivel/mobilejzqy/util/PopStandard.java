/*
 * Shows a fixed-size drop-down popup that describes one material standard: its test items, lot
 * rule, sample number, test period, standard name and test standard name. The window is built and
 * filled on the first show(), from the standard passed to the constructor. Each later show() call
 * toggles the popup open or closed.
 */
package com.ixvivel.mobilejzqy.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.molilejzqy.R;

public class PopStandard {
	private Activity activity;
	private PopupWindow mPopupWindow;
	private MaterialStandard standard;
	private int height;
	private int width;
	
	public PopStandard(MaterialStandard standard,Activity act){
		this.standard = standard;
		activity = act;
		
		WindowManager wm = act.getWindowManager();
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels/2;
		// Divides before multiplying, so the width is truncated first: a 1000-pixel screen gives
		// 1000/3 = 333, then times 2 = 666.
		width = dm.widthPixels/3*2;
	}
	
	private void initPopupWindow(){
		View contentview = LayoutInflater.from(activity).inflate(R.layout.popup_standard, null);
		// Both width and height are fixed pixel sizes, so the popup does not resize to its text.
		mPopupWindow = new PopupWindow(contentview,width,height);
        mPopupWindow.setFocusable(true);  
        ColorDrawable dw = new ColorDrawable(0xffffff);
        mPopupWindow.setBackgroundDrawable(dw);
        
        TextView tv_test_name = (TextView) contentview.findViewById(R.id.tv_test_name);
        TextView tv_rol = (TextView) contentview.findViewById(R.id.tv_rol);
        TextView tv_num = (TextView) contentview.findViewById(R.id.tv_num);
        TextView tv_proid = (TextView) contentview.findViewById(R.id.tv_proid);
        TextView tv_guifan = (TextView) contentview.findViewById(R.id.tv_guifan);
        TextView tv_standard = (TextView) contentview.findViewById(R.id.tv_standard);
        // With a null standard, the text views keep whatever the layout gives them.
        if(standard != null){
        	tv_test_name.setText(standard.getTest_items());
            tv_rol.setText(standard.getLot_rule());
            tv_num.setText(standard.getSample_number());
            tv_proid.setText(standard.getTest_period());
            tv_guifan.setText(standard.getStandard_name());
            tv_standard.setText(standard.getTest_standard_name());
        }
        mPopupWindow.setAnimationStyle(R.style.popstandard_anim_style);
	}
	
	public void show(View view){
		if(mPopupWindow == null){
			initPopupWindow();
		}
		
		if(!mPopupWindow.isShowing()){
			// The text views are filled once when the window is built, so reopening the popup
			// shows those same values.
			mPopupWindow.showAsDropDown(view,0,5);
		}else{
			mPopupWindow.dismiss();
		}
	}
}
