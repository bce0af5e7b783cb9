/*
 * Full-screen pager over a list of PushPhoto passed as a Serializable extra, starting at
 * EXTRA_IMAGE_INDEX and showing a 1-based "n/total" indicator. Delete removes the current photo
 * and rebuilds the adapter and pager. When the tag equals HELP_IMAGE_TAG, the back button returns
 * the edited list as RESULT_OK. Deleting the only remaining photo returns the now-empty list and
 * finishes whatever the tag.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.commonlib.util.statusUtil.StatusNavUtils;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.adapter.PhotoViewPager;
import com.ixvivel.xmxtcommonlib.adapter.PictureViewAdapter;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述:帮助图片view
 */
public class PictureViewActivity extends FragmentActivity implements View.OnClickListener {

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_TAG = "image_tag";
    private static final String STATE_POSITION = "STATE_POSITION";

    /**
     * Compared with the EXTRA_IMAGE_TAG value to decide whether back returns the list.
     */
    public static final String HELP_IMAGE_TAG = "0";

    private PhotoViewPager mPager;
    private PictureViewAdapter mAdapter;
    /**
     * Index of the shown page; kept current by onPageSelected and used by delete.
     */
    private int mPagerPosition;
    private TextView mIndicator;
    private String mTag;

    private List<PushPhoto> mPictureList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);
        StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT);
        mPagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        mPictureList = (List<PushPhoto>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
        mTag = getIntent().getStringExtra(EXTRA_IMAGE_TAG);
        mPager = (PhotoViewPager) findViewById(R.id.pager);
        mAdapter = new PictureViewAdapter(getSupportFragmentManager(), mPictureList);
        mPager.setAdapter(mAdapter);
        mIndicator = (TextView) findViewById(R.id.indicator);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        if (savedInstanceState != null) {
            // After recreation the saved page overrides the intent's start index.
            mPagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        // The indicator is 1-based: index 0 of 3 photos shows "1/3".
        CharSequence text = mPagerPosition + 1 + "/" + mAdapter.getCount();
        mIndicator.setText(text);
        // 更新下标
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                mPagerPosition = arg0;
                CharSequence text = arg0 + 1 + "/" + mAdapter.getCount();
                mIndicator.setText(text);
            }
        });
        mPager.setCurrentItem(mPagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current page so that onCreate can restore it.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        if (R.id.iv_common_back == v.getId()) {
            // mTag must be non-null here, since equals is called on it.
            if (mTag.equals(HELP_IMAGE_TAG)) {
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra(EXTRA_IMAGE_URLS, (Serializable) mPictureList);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        } else if (R.id.iv_delete == v.getId()) {
            if (mPictureList == null || mPictureList.size() < 1) {
                return;
            }
            // Deleting the last photo returns the empty list immediately so the caller drops it
            // too.
            if (mPictureList.size() == 1) {
                delPath(mPictureList.get(mPagerPosition));
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra(EXTRA_IMAGE_URLS, (Serializable) mPictureList);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                delPath(mPictureList.get(mPagerPosition));
            }
        }
    }

    /**
     * Scans backwards so removals do not shift indices still to be visited, then rebuilds the
     * adapter for the shorter list. The position steps back unless it is 0: deleting index 1 of 3
     * shows index 0 as "1/2", while deleting index 0 stays at 0, which now holds the following
     * photo.
     */
    private void delPath(PushPhoto pushPhoto) {
        for (int i = mPictureList.size() - 1; i >= 0; i--) {
            PushPhoto item = mPictureList.get(i);
            if (pushPhoto.equals(item)) {
                mPictureList.remove(item);
            }
        }
        mAdapter = new PictureViewAdapter(getSupportFragmentManager(), mPictureList);
        mPager.setAdapter(mAdapter);
        if (mPagerPosition > 0) {
            mPagerPosition--;
        }
        mPager.setCurrentItem(mPagerPosition);
        //刷新
        if (mAdapter.getCount() > 0) {
            CharSequence text = mPagerPosition + 1 + "/" + mAdapter.getCount();
            mIndicator.setText(text);
        }
    }
}
