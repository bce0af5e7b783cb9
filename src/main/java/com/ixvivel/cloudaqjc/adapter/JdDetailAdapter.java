/*
 * Supplies up to three pager pages (WzjdFragment, SpjdFragment, XggfFragment) by position. Each
 * page receives only the detail id, and the tab count and titles come from the title array.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvivel.cloudaqjc.fragment.SpjdFragment;
import com.ixvivel.cloudaqjc.fragment.WzjdFragment;
import com.ixvivel.cloudaqjc.fragment.XggfFragment;

/**
 * 各页签分别显示对应子页面的适配器
 */
public class JdDetailAdapter extends FragmentPagerAdapter {

    /**
     * Static, so constructing another adapter replaces the titles that all instances use.
     */
    private static String[] mTitleArr = new String[]{};
    private static String[] mIdArr = new String[]{};
    private String mJdId;

    public JdDetailAdapter(FragmentManager fm, String[] titleArr, String[] idArr, String jdId) {
        super(fm);
        mTitleArr = titleArr;
        mIdArr = idArr;
        mJdId = jdId;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        if (position == 0) {
            f = new WzjdFragment();
        } else if (position == 1) {
            f = new SpjdFragment();
        } else if (position == 2) {
            f = new XggfFragment();
        }
        Bundle b = new Bundle();
        // Only the id is passed; a null id arrives as the string "null".
        b.putString("id", "" + mJdId);
        f.setArguments(b);
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps out-of-range positions back into the title array.
        return mTitleArr[position % mTitleArr.length];
    }

    @Override
    public int getCount() {
        return mTitleArr.length;
    }
}
