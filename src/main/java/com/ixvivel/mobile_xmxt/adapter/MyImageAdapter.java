/*
 * Pages through a list of files, creating one ImageDetailFragment per page from the element's
 * toString(). FragmentStatePagerAdapter saves and destroys off-screen fragments, so pages are
 * rebuilt through getItem.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvivel.xmxtcommonlib.fragment.ImageDetailFragment;

import java.util.ArrayList;

public class MyImageAdapter extends FragmentStatePagerAdapter {

    public ArrayList fileList;

    public MyImageAdapter(FragmentManager fm, ArrayList fileList) {
        super(fm);
        this.fileList = fileList;
    }

    @Override
    public Fragment getItem(int position) {
        return ImageDetailFragment.newInstance(fileList.get(position).toString());
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return fileList == null ? 0 : fileList.size();
    }


}
