/*
 * Pages through pictures with one ImageDetailFragment per picture path. Because getItemPosition
 * always returns POSITION_NONE, a setData call makes the pager rebuild every page instead of
 * keeping fragments bound to the old list.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.fragment.ImageDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class CommonPictureViewAdapter extends FragmentStatePagerAdapter {

	private List<Bean_CheckPicture> mPictures = new ArrayList<Bean_CheckPicture>();
	public CommonPictureViewAdapter(FragmentManager fm, List<Bean_CheckPicture> mapList) {
		super(fm);
		mPictures = mapList;
	}
	public void setData(List<Bean_CheckPicture> mapList) {
		mPictures = mapList;
		notifyDataSetChanged();
	}
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
	@Override
	public int getCount() {
		// A null list yields zero pages, so setData(null) empties the pager rather than failing.
		return mPictures == null ? 0 : mPictures.size();
	}
	@Override	
	public Fragment getItem(int position) {
		return ImageDetailFragment.newInstance(mPictures.get(position).getPicturePath().toString());
	}

}
