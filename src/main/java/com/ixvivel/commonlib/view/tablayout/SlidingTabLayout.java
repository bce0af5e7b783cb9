/*
 * Builds a strip of equal-width text tabs from a ViewPager's adapter and keeps it in step with the
 * pager. setViewPager must come first: it registers a page listener and calls
 * notifyDataSetChanged, which reads mViewPager. notifyDataSetChanged rebuilds one tab per page and
 * wires each tap to setCurrentItem. Swipes and taps both end in updateTabSelection, which recolors
 * the tabs and scrolls the chosen one toward the center.
 */
package com.ixvivel.commonlib.view.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable tab titles over a ViewPager: one title per page (the adapter's page titles); a tap
 * turns the pager, and turning the pager moves the highlight.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Text color of the tab for the current page; COLOR_UNSELECTED below colors all other tabs.
     */
    private static final int COLOR_SELECTED = Color.rgb(0x1E, 0x88, 0xE5);
    private static final int COLOR_UNSELECTED = Color.rgb(0x75, 0x75, 0x75);

    /**
     * Holds one TextView per page in page order, so updateTabSelection can treat child index as
     * page position.
     */
    private LinearLayout mTabsContainer;
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to at least the view's width, so a few weighted tabs fill the
        // strip.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp) {
        // Rejected here because notifyDataSetChanged reads the adapter straight away.
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        mViewPager = vp;
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Clears the old tabs so that repeated calls do not add duplicates.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // 10dp in pixels; at density 3.0 this is 30 px on each side.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Final copy for the click listener, since the loop variable i cannot be captured.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the container's width.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Colors the shown page at once, since onPageSelected does not fire for the page already
        // current.
        updateTabSelection(mViewPager.getCurrentItem());
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_UNSELECTED);
        }
        // getChildAt gives null for a position with no tab, for example when the adapter is empty,
        // and then the scroll is skipped.
        View selected = mTabsContainer.getChildAt(position);
        if (selected != null) {
            // Centers the tab. For example, a tab at left 500 and 200 wide in a 1000-wide view
            // scrolls to 500 - 400 = 100.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
    }
}
