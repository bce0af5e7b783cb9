/*
 * Turns a list of image file paths into small thumbnail ImageViews. Each file is decoded at
 * reduced resolution and stretched to a fixed size, and a bundled drawable is shown when decoding
 * fails.
 */
package com.ixvivel.mobilejzqy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.molilejzqy.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter{
	
	private Context mContext;
	private ArrayList<String> mlist;

	public ImageAdapter(Context context,ArrayList<String> list){
		this.mContext = context;
		this.mlist = list;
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
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Decodes at one sixteenth of the width and height, so a 3200x2400 photo becomes 200x150
		// before the final scaling.
		opts.inSampleSize = 16;
		opts.inTempStorage=new byte[5 * 1024 * 1024];
		Bitmap bmp = BitmapFactory.decodeFile(mlist.get(position), opts);
		if (bmp != null) {
			Bitmap b3 = Bitmap.createScaledBitmap(bmp, 180, 120, true);
			// createScaledBitmap can return the same bitmap when no scaling is needed, so the
			// source is recycled only when a separate copy was made.
			if (b3 != bmp) {
				bmp.recycle();
			}
			image.setImageBitmap(b3);
		} else {
			image.setImageResource(R.drawable.jzqy);
		}

		return image;
	}

}
