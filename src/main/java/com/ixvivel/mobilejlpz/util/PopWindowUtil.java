/*
 * Shows a given layout as a full-width, content-height popup at the bottom of the screen and can
 * hide it later. Each showPopWindow call creates a new PopupWindow and keeps only the latest one,
 * so dissmis can close only that one.
 */
package com.ixvivel.mobilejlpz.util;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixvivel.mobilejlpz.R;

/**
 * 创建popwindow
 */

public class PopWindowUtil {
    private PopupWindow mPopupWindow;

    public  void showPopWindow(View layout) {

        mPopupWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        // 0xffffff has a zero alpha byte, so this background is fully transparent.
        ColorDrawable dw = new ColorDrawable(0xffffff);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        //底部显示
        mPopupWindow.showAtLocation(layout, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 隐藏popwindow
     */
    public void dissmis() {
        // Does nothing if no popup has been shown yet or the latest one is already hidden.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
