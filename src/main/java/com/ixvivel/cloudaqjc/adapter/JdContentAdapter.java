/*
 * Supplies the four tab pages of a pager: positions 0 to 3 map to WzjdNewFragment, SpjdFragment,
 * XggfFragment and EwmFragment. Each page gets the same bundle of item id, name, note, pertinence
 * and two-bar-code strings. The tab count and titles come from the title array.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvivel.cloudaqjc.fragment.EwmFragment;
import com.ixvivel.cloudaqjc.fragment.SpjdFragment;
import com.ixvivel.cloudaqjc.fragment.WzjdNewFragment;
import com.ixvivel.cloudaqjc.fragment.XggfFragment;

/**
 * 各页签分别显示对应子页面的适配器
 */
public class JdContentAdapter extends FragmentPagerAdapter {

    /**
     * These arrays are static, so each new adapter replaces the titles that every existing
     * instance reads.
     */
    private static String[] mTitleArr = new String[]{};
    private static String[] mIdArr = new String[]{};
    private String libId;
    private String safeName, safeNote, twoBarCode;
    private String pertinence;

    public JdContentAdapter(FragmentManager fm, String[] titleArr, String[] idArr, String id, String safeName, String safeNote, String pertinence, String twoBarCode) {
        super(fm);
        mTitleArr = titleArr;
        mIdArr = idArr;
        libId = id;
        this.safeName = safeName;
        this.safeNote = safeNote;
        this.pertinence = pertinence;
        this.twoBarCode = twoBarCode;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        if (position == 0) {
            f = new WzjdNewFragment();
        } else if (position == 1) {
            f = new SpjdFragment();
        } else if (position == 2) {
            f = new XggfFragment();
        } else if (position == 3) {
            f = new EwmFragment();
        }
        Bundle b = new Bundle();
        // Concatenating with "" turns a null field into the literal string "null" rather than a
        // missing argument.
        b.putString("id", "" + libId);
        b.putString("safeName", "" + safeName);
        b.putString("safeNote", "" + safeNote);
        b.putString("pertinence", "" + pertinence);
        b.putString("twoBarCode", "" + twoBarCode);
        f.setArguments(b);
        return f;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index within the array; with 4 titles, position 5 shows title 1.
        return mTitleArr[position % mTitleArr.length];
    }

    @Override
    public int getCount() {
        return mTitleArr.length;
    }
}
