/*
 * Supplies a two-page tab pager: page 0 builds an AqjcDataListFragment and page 1 an
 * AqjcNetDataListFragment, while the title array passed in sets both the page count and each tab
 * label.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvivel.cloudaqjc.fragment.AqjcDataListFragment;
import com.ixvivel.cloudaqjc.fragment.AqjcNetDataListFragment;

public class AqjcDataListAdapter extends FragmentPagerAdapter {

    private String[] mTitleArr ={};
    private String[] mIdArr ={};

    public AqjcDataListAdapter(FragmentManager fm,String[] titleArr,String[] idArr) {
        super(fm);
        this.mTitleArr = titleArr;
        this.mIdArr = idArr;
    }

    @Override
    public Fragment getItem(int position) {
        if (position ==0) {
            return new AqjcDataListFragment();
        }
        if (position ==1) {
            return new AqjcNetDataListFragment();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the title array, so with three titles position 4 reads
        // index 1; an empty array makes the modulo throw ArithmeticException.
        return mTitleArr[position % mTitleArr.length];
    }

    @Override
    public int getCount() {
        return mTitleArr.length;
    }
}
