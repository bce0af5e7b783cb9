/*
 * Builds gallery thumbnails from image file paths. Each getView decodes the file at one sixteenth
 * of its size per side, scales the result to 180 by 120 pixels, and shows it in a new ImageView
 * with the theme's gallery item background.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.cloudaqjc.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<String> mlist;
    private int mGalleryItemBackground;


    public ImageAdapter(Context c, ArrayList<String> list) {
        this.mContext = c;
        this.mlist = list;
        // Reads galleryItemBackground from the mGallery styleable in the context's theme; 0 is
        // kept when the attribute is unset.
        TypedArray typedArray = c.obtainStyledAttributes(R.styleable.mGallery);// 使用自定义属性
        mGalleryItemBackground = typedArray.getResourceId(R.styleable.mGallery_android_galleryItemBackground, 0);
        typedArray.recycle();// 释放资源
    }

    @Override
    public int getCount() {
        return mlist.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        BitmapFactory.Options options=new BitmapFactory.Options();
        // A sample size of 16 keeps every sixteenth pixel in each dimension, so a 4000 by 3000
        // photo decodes to 250 by 187 before scaling.
        options.inSampleSize = 16;
        byte[] bytes=new byte[1024*1024*5];
        options.inTempStorage=bytes;

        Bitmap b = BitmapFactory.decodeFile(mlist.get(position), options);
        // decodeFile returns null for a missing or unreadable file, and the row then shows no
        // image. The decoded bitmap is recycled only when scaling produced a separate bitmap,
        // because createScaledBitmap can return the same object.
        Bitmap k = b == null ? null : Bitmap.createScaledBitmap(b, 180, 120, true);
        if(b!=null && k!=b){
            b.recycle();
        }
        imageView.setImageBitmap(k);

        imageView.setBackgroundResource(mGalleryItemBackground);
        imageView.setTag(null);

        return imageView;
    }
}
