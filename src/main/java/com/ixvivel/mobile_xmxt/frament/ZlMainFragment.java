/*
 * Inflates a pager and a SlidingTabLayout, gives the pager a ZlMainAdapter built from the title
 * and id arrays, then binds the tab strip to the pager.
 */
package com.ixvivel.mobile_xmxt.frament;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivel.commonlib.view.tablayout.SlidingTabLayout;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.ZlMainAdapter;

/**
 * Statistics tab: two pages, the technical data statistics (type 1) and the safety data
 * statistics (type 2), under a tab strip.
 */
public class ZlMainFragment extends Fragment {

    /**
     * mTitleArr and mIdArr are parallel: index 0 pairs the first title with id "1", and index 1
     * pairs the second with "2". Both must keep the same length and order.
     */
    private String[] mTitleArr = new String[]{"技术资料", "安全资料"};
    private String[] mIdArr = new String[]{"1", "2"};

    public ZlMainFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zl_main, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_statistics);
        SlidingTabLayout tabLayout = (SlidingTabLayout) view.findViewById(R.id.tl_statistics);
        // The child fragment manager keeps the page fragments nested under this fragment.
        viewPager.setAdapter(new ZlMainAdapter(getChildFragmentManager(), mTitleArr, mIdArr));
        // Must follow setAdapter, because setViewPager throws when the pager has no adapter and
        // builds its tabs from it.
        tabLayout.setViewPager(viewPager);
        return view;
    }
}
