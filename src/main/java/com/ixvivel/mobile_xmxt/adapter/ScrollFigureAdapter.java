/*
 * Runs an endlessly scrolling photo banner: the page count is Integer.MAX_VALUE and each page maps
 * to a photo by position modulo the list size. Pages removed by destroyItem are queued in views
 * and reused by instantiateItem before any new inflation. Tapping a page with a non-empty web URL
 * opens WebViewActivity with that URL and the photo's title.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvivel.commonlib.util.PicassoUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.WebViewActivity;
import com.ixvivel.mobile_xmxt.bean.PhotoNews;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ScrollFigureAdapter extends PagerAdapter {


    private List<PhotoNews.PhotoNew> mPhotoList = new ArrayList<PhotoNews.PhotoNew>();

    /**
     * Pool of detached page views; destroyItem adds to the end and instantiateItem takes from the
     * front.
     */
    private LinkedList<View> views = new LinkedList<View>();// 存放Item View
    private Context mContext;

    public ScrollFigureAdapter(Context context, List<PhotoNews.PhotoNew> photoList) {
        mContext = context;
        mPhotoList = photoList;
        System.out.println("dev===ScrollFigureAdapter = "+mPhotoList.size());
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = null;
        ImageView mImageView = null;
        // Wraps the virtual position onto the list. Example: 3 photos and position 7 gives 7 % 3 =
        // 1, the second photo.
        final String photoPath = mPhotoList.get(position % mPhotoList.size()).photoUrl;
        final String webUrl = mPhotoList.get(position % mPhotoList.size()).webUrl;
        final String title = mPhotoList.get(position % mPhotoList.size()).title;

        // A pooled view is reused and its ImageView looked up again, since no holder is kept.
        if (views.size() > 0) {

            convertView = views.getFirst();
            views.removeFirst();
            mImageView = (ImageView) convertView.findViewById(R.id.imageview);

        } else {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_index_photo, null);
            mImageView = (ImageView) convertView.findViewById(R.id.imageview);
        }
        // Loads the image asynchronously with image_default as the placeholder.
        PicassoUtil.displayImage(mContext, photoPath, R.drawable.image_default, mImageView);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 新闻跳转
                if (!TextUtils.isEmpty(webUrl)) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", webUrl);
                    intent.putExtra("title", title);
                    mContext.startActivity(intent);
                }

            }
        });


        // The view must be added to the container here, since isViewFromObject compares the
        // returned object with the page view.
        container.addView(convertView);

        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View v = (View) object;
        container.removeView(v);
        // Only non-null page objects are returned to the pool.
        if (object != null) {
            views.addLast(v);
        }
    }

    @Override
    public int getCount() {
        // Makes the banner appear infinite; real content repeats every mPhotoList.size() pages.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
