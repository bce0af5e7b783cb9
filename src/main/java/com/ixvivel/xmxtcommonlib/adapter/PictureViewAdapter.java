/*
 * Pages through PushPhoto items, building an ImageDetailFragment from each photo's path.
 * getItemPosition always answers POSITION_NONE, so each setData call makes the pager discard and
 * recreate its pages instead of keeping fragments built from the old list.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;
import com.ixvivel.xmxtcommonlib.fragment.ImageDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class PictureViewAdapter extends FragmentStatePagerAdapter {

    private List<PushPhoto> pictures = new ArrayList<PushPhoto>();
    private List<Bean_CheckPicture> mpictures = new ArrayList<Bean_CheckPicture>();

    public PictureViewAdapter(FragmentManager fm, List<PushPhoto> pictures) {
        super(fm);
        this.pictures = pictures;
    }

    public void setData(List<PushPhoto> pictures) {
        this.pictures = pictures;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return pictures == null ? 0 : pictures.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each page's fragment receives only the path string, not the PushPhoto itself.
        String url = pictures.get(position).getPath().toString();
        return ImageDetailFragment.newInstance(url);
    }
}
