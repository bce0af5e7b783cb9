/*
 * Serves view-pager pages from a fixed list of fragments, reporting no pages and a null item when
 * the list is null.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import java.util.ArrayList;

public class FragmentAdapter extends FragmentPagerAdapter {

	private ArrayList<Fragment> mFragmentList;

	public FragmentAdapter(FragmentManager fm, ArrayList<Fragment> mFragmentList) {
		super(fm);
		this.mFragmentList = mFragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		if (mFragmentList != null) {
			return mFragmentList.get(position);
		}
		return null;
	}

	@Override
	public int getCount() {
		if (mFragmentList != null) {
			return mFragmentList.size();
		}
		return 0;
	}

	/**
	 * Overrides the View-based overload with an empty body, so any call through it does nothing.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
	}

}
