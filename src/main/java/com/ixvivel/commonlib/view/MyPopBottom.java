/*
 * Builds an action sheet in code and shows it at once from the constructor. A vertical root holds
 * a white block, made of a hidden title row followed by one tappable row per item, and below a gap
 * a separate cancel row. The Dialog's window is made transparent, pinned to the bottom and
 * stretched to full width, so only the two white blocks show. Item rows carry their array index as
 * a tag. Every row sends its clicks to the single onClick, which dismisses first and then gives
 * the listener either the index and text or the cancel text.
 */
package com.ixvivel.commonlib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Menu that slides up from the bottom of the screen as soon as it is built: one row per item and
 * a cancel row below. A tap on a row closes the menu, then tells the listener.
 */
public class MyPopBottom implements View.OnClickListener {

    /**
     * Created and shown in createDialog. No public method shows it again, and dismiss() only
     * closes it.
     */
    private Dialog mDialog;
    private LinearLayout mItemLayout;
    private TextView mTitleTv;
    private TextView mCancelTv;
    private String[] mItems;
    private String mCancelText;
    private MyPopClickListener mListener;

    public MyPopBottom(Context context, String cancelText, String[] items, boolean canceledOnTouchOutside) {
        this(null, context, cancelText, items, canceledOnTouchOutside);
    }

    /**
     * showAtView is the view that was tapped; the menu still opens at the bottom of its window.
     */
    public MyPopBottom(View showAtView, Context context, String cancelText, String[] items,
                       boolean canceledOnTouchOutside) {
        // A null array becomes an empty one, so the row loop and the lookup in onClick need no
        // null check. With no items, only the cancel row appears.
        mItems = items == null ? new String[0] : items;
        mCancelText = cancelText;
        createDialog(context, canceledOnTouchOutside);
    }

    private void createDialog(Context context, boolean canceledOnTouchOutside) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(context, 8);
        root.setPadding(pad, pad, pad, pad);

        mItemLayout = new LinearLayout(context);
        mItemLayout.setOrientation(LinearLayout.VERTICAL);
        mItemLayout.setBackgroundColor(Color.WHITE);
        // The title row is added first but stays GONE, so it takes no space until setTitle gives
        // it text. It has no tag and no click listener, so onClick never sees it.
        mTitleTv = makeRow(context, "", Color.GRAY);
        mTitleTv.setVisibility(View.GONE);
        mItemLayout.addView(mTitleTv);
        for (int i = 0; i < mItems.length; i++) {
            TextView row = makeRow(context, mItems[i], Color.rgb(0x1E, 0x88, 0xE5));
            // The tag is the row's position in mItems as a boxed Integer. onClick unboxes it to
            // get both the index and the text.
            row.setTag(i);
            row.setOnClickListener(this);
            mItemLayout.addView(row);
        }
        root.addView(mItemLayout);

        mCancelTv = makeRow(context, mCancelText, Color.DKGRAY);
        mCancelTv.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A top margin equal to the root padding separates the cancel block from the item block.
        lp.topMargin = pad;
        mCancelTv.setOnClickListener(this);
        root.addView(mCancelTv, lp);

        mDialog = new Dialog(context);
        // requestWindowFeature has to be called before content is added, so it must stay ahead of
        // setContentView.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = mDialog.getWindow();
        if (window != null) {
            // A transparent window background lets the root padding and the gap between the two
            // blocks show through, instead of a dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        // The menu is shown from the constructor, so a title or listener set afterwards applies to
        // a menu already on screen.
        mDialog.show();
    }

    private static TextView makeRow(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv.setGravity(Gravity.CENTER);
        int pad = dp(context, 14);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private static int dp(Context context, float value) {
        // Converts dp to pixels, rounding to the nearest pixel. At density 2.75, 8 dp gives 22 +
        // 0.5, which truncates to 22, and 14 dp gives 38.5 + 0.5 = 39.
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A grey line above the items saying what the choice is for; empty hides it. */
    public void setTitle(String title) {
        mTitleTv.setText(title);
        mTitleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setOnMyPopClickListener(MyPopClickListener listener) {
        mListener = listener;
    }

    private void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback lets the listener open another window without this menu
        // still showing. A tap closes the menu even when no listener is set.
        dismiss();
        if (mListener == null) {
            return;
        }
        if (v == mCancelTv) {
            mListener.myCancleClick(mCancelText);
        } else {
            // Only item rows and the cancel row have this listener, so any view reaching this
            // branch is an item row with its tag set.
            int index = (Integer) v.getTag();
            mListener.myListItemClick(index, mItems[index]);
        }
    }

    public interface MyPopClickListener {
        void myListItemClick(int index, String item);

        void myCancleClick(String cancel);
    }
}
