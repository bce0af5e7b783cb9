/*
 * Shows full-size images from a list of URLs in a swipeable pager, starting at the index given in
 * the intent. A text indicator shows the current page as position/total and is updated on every
 * page change. The current page is saved in the instance state so the pager returns to it after
 * the activity is recreated.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.MyImageAdapter;
import com.ixvivel.xmxtcommonlib.adapter.PhotoViewPager;

import java.util.ArrayList;

/**
 * 查看大图
 */
public class PhotoViewActivity extends FragmentActivity {

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private static final String STATE_POSITION = "STATE_POSITION";
    private PhotoViewPager mPager;
    private MyImageAdapter mAdapter;
    private TextView indicator;

    /**
     * Zero-based index of the page to open, taken from EXTRA_IMAGE_INDEX (default 0) or from the
     * saved state.
     */
    private int pagerPosition;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        ArrayList<String> imageUrls = getIntent().getStringArrayListExtra(
                EXTRA_IMAGE_URLS);

        mPager = (PhotoViewPager) findViewById(R.id.pager);
        mAdapter = new MyImageAdapter(getSupportFragmentManager(),
                imageUrls);
        mPager.setAdapter(mAdapter);

        indicator = (TextView) findViewById(R.id.indicator);
        if (savedInstanceState != null) {
            // After recreation the saved page overrides the index passed in the intent.
            pagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        // The indicator is 1-based: index 0 in a list of 5 images reads "1/5".
        CharSequence text = (pagerPosition + 1) + "/" + mAdapter.getCount();
        indicator.setText(text);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                CharSequence text = (position + 1) + "/" + mAdapter.getCount();
                indicator.setText(text);
            }

        });

        // The page is moved only after the adapter and listener are in place, and onPageSelected
        // keeps the indicator in step when the position changes.
        mPager.setCurrentItem(pagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the page being viewed so onCreate can restore it through STATE_POSITION.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }
}
