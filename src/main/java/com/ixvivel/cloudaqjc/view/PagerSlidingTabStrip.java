/*
 * A horizontally scrolling tab strip bound to a ViewPager. setViewPager records the pager's
 * current page, listens for page selection and builds one TextView per adapter page inside a
 * horizontal LinearLayout. currentPosition is the state the parts share: updateTabs uses it to
 * pick each tab's text colour, and onDraw uses it as the child index whose bounds the indicator
 * spans. Text setters re-run updateTabs, line setters only invalidate, and setShouldExpand
 * rebuilds the tabs. The pager must have its adapter set before setViewPager, because
 * notifyDataSetChanged reads it at once.
 */
package com.ixvivel.cloudaqjc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, titled by the adapter's page titles; a tab click shows its
 * page, and the shown page's tab is marked by the indicator line and the selected text colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds one TextView per page in page order, so a child index equals a page position;
     * updateTabs casts every child to TextView and relies on this.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * Selected page index; getChildAt returns null when it is out of range (for example, an empty
     * adapter), and onDraw then draws no indicator.
     */
    private int currentPosition;
    private boolean shouldExpand;
    private int indicatorColor = 0xFF2196F3;
    private int underlineColor = 0x1A000000;
    private int indicatorHeight;
    private int underlineHeight;
    private int textSize;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF2196F3;
    /**
     * Zero means no drawable resource, and tabs get a transparent background instead.
     */
    private int tabBackground;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the container to the strip's width when the tabs are narrower, which the
        // weighted layout of setShouldExpand(true) needs.
        setFillViewport(true);
        // Scroll views skip onDraw by default, so without this the underline and indicator would
        // never be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to px with truncation: at density 2.0 the indicator is 6 px and the
        // underline 2 px, while at 0.75 they are 2 px and 0 px.
        indicatorHeight = (int) (3 * density);
        underlineHeight = (int) (1 * density);
        // 14 sp is converted once to px, including the user's font scale; updateTabs applies it
        // with COMPLEX_UNIT_PX so it is not scaled a second time.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        currentPosition = viewPager.getCurrentItem();
        // Fires for both swipes and setCurrentItem from a tab click, so the text colours and
        // indicator follow either one.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabs();
                invalidate();
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch so the child count always equals the adapter's current
        // count.
        tabsContainer.removeAllViews();
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = pager.getAdapter().getPageTitle(i);
            // A null title gives an empty but still clickable tab.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // 12 dp of horizontal padding, for example 24 px at density 2.0.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // With expand on, each tab has width 0 and weight 1, so the width is split evenly
            // (three tabs on 1080 px get 360 px each); otherwise each tab wraps its text and the
            // strip scrolls.
            LinearLayout.LayoutParams lp = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, lp);
        }
        // New tabs get their size, colour and background only through this call.
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == currentPosition ? selectedTextColor : textColor);
            if (tabBackground != 0) {
                tab.setBackgroundResource(tabBackground);
            } else {
                tab.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        // The underline spans the whole container, which can be wider than the visible area when
        // the tabs scroll.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            paint.setColor(indicatorColor);
            // Tab bounds are relative to the container, which starts at the scroll view's content
            // origin, so they can be used directly as canvas coordinates.
            canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, paint);
        }
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Layout params are fixed when tabs are created, so existing tabs are rebuilt; before a
        // pager is set, the flag only takes effect at the first build.
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setIndicatorHeight(int px) {
        indicatorHeight = px;
        invalidate();
    }

    public void setUnderlineHeight(int px) {
        underlineHeight = px;
        invalidate();
    }

    /**
     * The size is in pixels, not sp.
     */
    public void setTextSize(int px) {
        textSize = px;
        updateTabs();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        updateTabs();
    }

    public void setTabBackground(int resId) {
        tabBackground = resId;
        updateTabs();
    }
}
