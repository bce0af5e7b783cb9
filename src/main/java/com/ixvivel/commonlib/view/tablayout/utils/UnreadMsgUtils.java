/*
 * Shapes an unread-count badge: show picks a dot or a numbered badge from the count, and setSize
 * forces a square size. Both edit the view's RelativeLayout.LayoutParams in place and then
 * reassign them so the change takes effect.
 */
package com.ixvivel.commonlib.view.tablayout.utils;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixvivel.commonlib.view.tablayout.widget.MsgView;

/**
 * 设置消息未读数量的通用类
 * 主要用于为消息view设置显示内容和显示未读样式
 */
public class UnreadMsgUtils {

    /**
     * Sizes are given in dp and converted by density, with truncation. At density 2.0, a count of
     * 0 gives a 10 by 10 px dot and 5 gives a 36 by 36 px badge. A count of 42 gives height 36 px
     * with wrapped width and 12 px side padding, and 150 shows "99+".
     */
    public static void show(MsgView msgView, int num) {
        if (msgView == null) return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        DisplayMetrics dm = msgView.getResources().getDisplayMetrics();
        msgView.setVisibility(View.VISIBLE);
        if ((num <= 0)) {//圆点,设置默认宽高
            msgView.setStrokeWidth(0);
            msgView.setText("");
            lp.width = (int) (5 * dm.density);
            lp.height = (int) (5 * dm.density);
            msgView.setLayoutParams(lp);
        } else {
            lp.height = (int) (18 * dm.density);
            if (num > 0 && num < 10) {
                lp.width = (int) (18 * dm.density);
                msgView.setText(num + "");
            } else if (num > 9 && num < 100) {
                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText(num + "");
            } else {
                lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                msgView.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msgView.setText("99+");
            }
            msgView.setLayoutParams(lp);
        }
    }

    /**
     * Unlike show, size is taken as raw pixels with no density conversion, and text and padding
     * are left as they were.
     */
    public static void setSize(MsgView rtv, int size) {
        if (rtv == null) return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rtv.getLayoutParams();
        lp.width = size;
        lp.height = size;
        rtv.setLayoutParams(lp);
    }
}
