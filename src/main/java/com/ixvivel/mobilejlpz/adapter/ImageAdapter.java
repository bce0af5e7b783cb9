/*
 * Supplies gallery thumbnails for a list of pictures stored on disk. Each call to getView decodes
 * the picture's file heavily subsampled, scales it to 180×120 and wraps it in a new ImageView.
 * That view gets the theme's gallery item background, read once in the constructor.
 */
package com.ixvivel.mobilejlpz.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.bean.Picture;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	
	private Context mContext;
	
	private List<Picture> mlist;
	
	public ImageAdapter(Context c,List<Picture> mlist) {
		mContext = c;
		this.mlist = mlist;
		TypedArray array = mContext.obtainStyledAttributes(R.styleable.mGallery);
		// Falls back to 0 when the theme defines no gallery item background.
		mGalleryItemBackground = array.getResourceId(R.styleable.mGallery_android_galleryItemBackground, 0);
		array.recycle();
	}
	
	public void setDatas(List<Picture> mlist){
		this.mlist = mlist;
		notifyDataSetChanged();
	}

	public int getCount() {
		// The list must be non-null, since getCount reads its size directly.
		return mlist.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call and convertView is not reused.
		ImageView i = new ImageView(mContext);
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		BitmapFactory.Options fbo = new BitmapFactory.Options(); 
		// Decodes at 1/16 of the width and of the height: a 4000×3000 photo decodes to 250×187
		// before scaling.
		fbo.inSampleSize=16; 
		fbo.inTempStorage = new byte[5 * 1024 * 1024]; 
		Bitmap bitmap = BitmapFactory.decodeFile(mlist.get(position).getPath(),fbo);
		// 图片文件无法解码时不缩放
		if (bitmap != null) {
			// FIT_XY and this fixed size give every thumbnail the same 180×120 cell, whatever the
			// photo's aspect ratio.
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 180, 120, true);
			// Frees the decoded bitmap only when scaling produced a separate copy, since
			// createScaledBitmap may return the same object.
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		// A null bitmap from a file that cannot be decoded leaves the view empty.
		i.setImageBitmap(bitmap);
		i.setBackgroundResource(mGalleryItemBackground);
		i.setTag(null);
		return i;
	}
	
	
	/**
	 * Resource id of the themed gallery item background applied to each thumbnail.
	 */
	private int mGalleryItemBackground;
}
