package com.ixvivel.cloudzljc.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

/**
 * Year pages of the month or quarter grid. The pager has (nearly) endless pages so the user can
 * page to earlier and later years; every page shows the same grid adapter, which the screen
 * refills with the year paged to.
 */
public class MonthlyQuarterPagerAdapter extends PagerAdapter {

    private QuarterMonthlyAdapter mAdapter;
    private Context mContext;

    public MonthlyQuarterPagerAdapter(QuarterMonthlyAdapter adapter, Context context) {
        this.mAdapter = adapter;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView = new GridView(mContext);
        gridView.setNumColumns(4);
        gridView.setAdapter(mAdapter);
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
