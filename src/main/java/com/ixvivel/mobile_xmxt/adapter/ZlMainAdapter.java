/*
 * Supplies two statistical-analysis fragments to a view pager: technology at page 0 and safety at
 * page 1. Each fragment receives its page index as a "position" string argument. The title array
 * sets the page count and the page titles. Both arrays are static, so every instance shares the
 * ones passed to the most recent constructor.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvivel.mobile_xmxt.frament.SafeStatisticalAnalysisFragment;
import com.ixvivel.mobile_xmxt.frament.TechnologyStatisticalAnalysisFragment;

public class ZlMainAdapter extends FragmentPagerAdapter {
    private static String[] mTitleArr = new String[]{};
    private static String[] mIdArr = new String[]{};

    public ZlMainAdapter (FragmentManager fm,String[] titleArr,String[] idArr) {
        super(fm);
        mTitleArr=titleArr;
        mIdArr=idArr;
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position==0){
            fragment = new TechnologyStatisticalAnalysisFragment();
        } else if (position==1){
            fragment = new SafeStatisticalAnalysisFragment();
        }

        // The index is stored as a string, so page 1 gets "1".
        Bundle bundle = new Bundle();
        bundle.putString("position",String.valueOf(position));
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the lookup inside the array; with two titles, position 3 maps to index
        // 1.
        return mTitleArr[position % mTitleArr.length];
    }

    @Override
    public int getCount() {
        return mTitleArr.length;
    }




}
