/*
 * Builds its tabs in code from a list of CustomTabEntity. Each tab is a RelativeLayout with its
 * icon and title centred, plus a badge MsgView placed right of that content and level with its
 * top. Tabs find their parts again by the tags icon, title and msg, so the selection and badge
 * methods work on child views by position. A click on another tab selects it and reports
 * onTabSelect, while a click on the current tab reports onTabReselect. mCurrentTab survives
 * setTabData, so new data keeps the same selected index.
 */
package com.ixvivel.commonlib.view.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.view.tablayout.listener.CustomTabEntity;
import com.ixvivel.commonlib.view.tablayout.listener.OnTabSelectListener;
import com.ixvivel.commonlib.view.tablayout.utils.UnreadMsgUtils;
import com.ixvivel.commonlib.view.tablayout.widget.MsgView;

import java.util.ArrayList;

/**
 * A row of equal tabs, each an icon over a title, with an unread badge at its upper right. The
 * chosen tab shows its selected icon and the accent colour.
 */
public class CommonTabLayout extends LinearLayout {

    private static final int COLOR_SELECTED = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int COLOR_UNSELECTED = Color.rgb(0x75, 0x75, 0x75);

    /**
     * Holds a copy of the list given to setTabData, so later changes to that list do not reach the
     * tabs.
     */
    private ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<>();
    private int mCurrentTab;
    private OnTabSelectListener mListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        if (tabEntitys == null || tabEntitys.size() == 0) {
            throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
        }
        // Clearing first allows setTabData to be called again, and the old tab views are removed
        // and rebuilt.
        mTabEntitys.clear();
        mTabEntitys.addAll(tabEntitys);
        removeAllViews();
        for (int i = 0; i < mTabEntitys.size(); i++) {
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(createTab(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Reapplies the previous index to the new tabs. If that index is past the new count, no
        // tab shows as selected.
        updateTabSelection(mCurrentTab);
    }

    private View createTab(final int position) {
        Context context = getContext();
        RelativeLayout tab = new RelativeLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        // A generated id lets the badge's RelativeLayout rules refer to this content.
        content.setId(View.generateViewId());
        ImageView icon = new ImageView(context);
        // The badge and selection methods find this view again later by its tag, through
        // findViewWithTag.
        icon.setTag("icon");
        int iconSize = dp(24);
        content.addView(icon, new LayoutParams(iconSize, iconSize));
        TextView title = new TextView(context);
        title.setTag("title");
        title.setText(mTabEntitys.get(position).getTabTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        content.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(content, contentLp);
        MsgView msgView = new MsgView(context);
        msgView.setTag("msg");
        msgView.setVisibility(GONE);
        RelativeLayout.LayoutParams msgLp = new RelativeLayout.LayoutParams(dp(18), dp(18));
        // The badge sits right of the content and shares its top edge, and setMsgMargin then
        // shifts it with margins.
        msgLp.addRule(RelativeLayout.RIGHT_OF, content.getId());
        msgLp.addRule(RelativeLayout.ALIGN_TOP, content.getId());
        tab.addView(msgView, msgLp);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed for each tab when it is created, so it matches the child index
                // for the tabs built by that setTabData call.
                if (mCurrentTab != position) {
                    setCurrentTab(position);
                    if (mListener != null) {
                        mListener.onTabSelect(position);
                    }
                } else if (mListener != null) {
                    mListener.onTabReselect(position);
                }
            }
        });
        return tab;
    }

    private void updateTabSelection(int position) {
        // Children and entities are walked together by index. They line up because setTabData adds
        // one child per entity, in order.
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            boolean selected = i == position;
            CustomTabEntity entity = mTabEntitys.get(i);
            ((ImageView) tab.findViewWithTag("icon")).setImageResource(
                    selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            ((TextView) tab.findViewWithTag("title")).setTextColor(selected ? COLOR_SELECTED : COLOR_UNSELECTED);
        }
    }

    /**
     * The index is stored without a check, and an index past the last tab leaves every tab
     * unselected. The listener is not called here; only tab clicks call it.
     */
    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        updateTabSelection(currentTab);
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /** Shows the badge of a tab: a dot for num &lt;= 0, else the count (99+ above 99). */
    public void showMsg(int position, int num) {
        // A position past the last tab does nothing.
        if (position >= getChildCount()) {
            return;
        }
        UnreadMsgUtils.show((MsgView) getChildAt(position).findViewWithTag("msg"), num);
    }

    public void hideMsg(int position) {
        if (position >= getChildCount()) {
            return;
        }
        getChildAt(position).findViewWithTag("msg").setVisibility(GONE);
    }

    /** Moves the badge by the given dp: left margin from the icon, top margin. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        if (position >= getChildCount()) {
            return;
        }
        MsgView msgView = (MsgView) getChildAt(position).findViewWithTag("msg");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        lp.leftMargin = dp(leftPadding);
        // The top margin is negated, so a positive value lifts the badge above the content's top.
        // At density 2, a value of 4 gives dp(4) = 8, so the badge moves up 8 px.
        lp.topMargin = -dp(bottomPadding);
        msgView.setLayoutParams(lp);
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel. At density 1.5, 18 dp gives 27 + 0.5, which truncates to
        // 27.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
