/*
 * Shows a full-screen pager over the picture list passed in the intent, with a "current/total"
 * indicator and a delete button, except when opened from the detail page. mPagerPosition tracks
 * the page on screen and is the picture delete removes; after each delete the adapter is rebuilt
 * over the shortened list. Going back, when opened from the help or check page, returns the
 * remaining list as the result, and deleting the only picture does the same and closes.
 * removedPictures lets a caller compare the list it sent with the list it got back.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.commonlib.util.statusUtil.StatusNavUtils;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureViewAdapter;
import com.ixvivel.xmxtcommonlib.adapter.PhotoViewPager;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonPictureViewActivity extends FragmentActivity implements View.OnClickListener {

    public static final String EXTRA_IMAGE_URLS = "image_urls";

    /** The pictures of before that after, the list this viewer returns, no longer holds (matched by picture id). */
    public static List<Bean_CheckPicture> removedPictures(List<Bean_CheckPicture> before, List<Bean_CheckPicture> after) {
        // Matching is by id. TextUtils.equals treats two null ids as equal. Example: before
        // holding a, b, c and after holding a, c yields b.
        List<Bean_CheckPicture> removed = new ArrayList<Bean_CheckPicture>();
        for (Bean_CheckPicture old : before) {
            boolean kept = false;
            for (Bean_CheckPicture p : after) {
                if (TextUtils.equals(p.getPictureID(), old.getPictureID())) {
                    kept = true;
                    break;
                }
            }
            if (!kept) {
                removed.add(old);
            }
        }
        return removed;
    }
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_TAG = "image_tag";
    public static final String DETAIL_IMAGE_TAG = "1";//上个页面：详情页面
    public static final String HELP_IMAGE_TAG = "0";//上个页面：求助页面
    public static final String CHECK_IMAGE_TAG = "2";//上个页面：检查页面
    private List<Bean_CheckPicture> mPictureList = new ArrayList<>();
    private PhotoViewPager mPager;
    private CommonPictureViewAdapter mAdapter;
    private int mPagerPosition;
    private String mTag;
    /**
     * Bundle key for the page to restore after the activity is recreated.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    private TextView mIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view);

        // 设置状态栏为透明
        StatusNavUtils.setStatusBarColor(this, Color.TRANSPARENT);

        // Starts on page 0 when no index is passed.
        mPagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);

        // Unchecked cast: the caller must put a serializable List of Bean_CheckPicture under
        // EXTRA_IMAGE_URLS.
        mPictureList = (List<Bean_CheckPicture>) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);

        mTag = getIntent().getStringExtra(EXTRA_IMAGE_TAG);
        mPager = (PhotoViewPager) findViewById(R.id.pager);
        mAdapter = new CommonPictureViewAdapter(getSupportFragmentManager(), mPictureList);
        mPager.setAdapter(mAdapter);
        mIndicator = (TextView) findViewById(R.id.indicator);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        findViewById(R.id.iv_delete).setOnClickListener(this);
        // Pictures opened from the detail page can only be viewed; every other tag allows delete.
        if (mTag.equals(DETAIL_IMAGE_TAG)) {
            findViewById(R.id.iv_delete).setVisibility(View.GONE);
        } else {
            findViewById(R.id.iv_delete).setVisibility(View.VISIBLE);
        }
        // A saved position takes precedence over the intent's index.
        if (savedInstanceState != null) {
            mPagerPosition = savedInstanceState.getInt(STATE_POSITION);
        }
        // The indicator is 1-based, so position 0 of 5 pictures shows "1/5".
        CharSequence text = (mPagerPosition + 1) + "/" + mAdapter.getCount();
        mIndicator.setText(text);
        // Update the page indicator
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // 记录当前页，删除时删除的是当前显示的图片
                mPagerPosition = arg0;
                CharSequence text = (arg0 + 1) + "/" + mAdapter.getCount();
                mIndicator.setText(text);
            }
        });

        mPager.setCurrentItem(mPagerPosition);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the pager's current item, which onCreate reads back.
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    @Override
    public void onClick(View view) {
        if (R.id.iv_common_back == view.getId()) {
            // For the help and check callers, the remaining list goes back as RESULT_OK under
            // EXTRA_IMAGE_URLS; other callers just close.
            if (mTag.equals(HELP_IMAGE_TAG)) {
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra(EXTRA_IMAGE_URLS, (Serializable) mPictureList);
                setResult(RESULT_OK, intent);
                finish();
            }
            if (mTag.equals(CHECK_IMAGE_TAG)) {
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra(EXTRA_IMAGE_URLS, (Serializable) mPictureList);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        } else if (R.id.iv_delete == view.getId()) {
            // With no pictures there is nothing to delete.
            if (mPictureList == null || mPictureList.size() < 1) {
                return;
            }

            // Deleting the only picture returns the now-empty list and closes the viewer.
            if (mPictureList.size() == 1) {
                // 从列表中删除当前图片
                Bean_CheckPicture checkPicture = mPictureList.get(mPagerPosition);
                delPath(checkPicture);
                Intent intent = new Intent(this, HelpActivity.class);
                intent.putExtra(EXTRA_IMAGE_URLS, (Serializable) mPictureList);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // 从列表中删除当前图片
                Bean_CheckPicture checkPicture = mPictureList.get(mPagerPosition);
                delPath(checkPicture);
            }
        }
    }

    /**
     * Removes every entry equal to the given picture, scanning backwards so removals don't shift
     * indices not yet visited. A new adapter is then set, and the page moves back by one unless it
     * is already 0. Example: deleting index 2 of 4 shows index 1 as "2/3".
     */
    private void delPath(Bean_CheckPicture path) {
        for (int i = mPictureList.size() - 1; i >= 0; i--) {
            Bean_CheckPicture p = mPictureList.get(i);
            if (path.equals(p)) {
                mPictureList.remove(p);
            }
        }
        mAdapter = new CommonPictureViewAdapter(getSupportFragmentManager(), mPictureList);
        mPager.setAdapter(mAdapter);
        if (mPagerPosition > 0) {
            mPagerPosition--;
        }
        mPager.setCurrentItem(mPagerPosition);
        // The indicator is left unchanged once the list is empty.
        if (mAdapter.getCount() > 0) {
            CharSequence text = (mPagerPosition + 1) + "/" + mAdapter.getCount();
            mIndicator.setText(text);
        }

    }
}
