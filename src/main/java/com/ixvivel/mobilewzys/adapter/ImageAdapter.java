/*
 * Adapts a list of image file paths into thumbnail views for an adapter-backed widget such as a
 * grid. getCount reports the size of the list given to the constructor, which is kept by
 * reference, so later changes to it show up in the next count. getView decodes the file at the
 * requested position at reduced size and stretches it to 180 by 120 pixels, or shows the launcher
 * icon when decoding returns null.
 */
package com.ixvivel.mobilewzys.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.mobilewzys.R;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    private ArrayList<String> mlist;

    public ImageAdapter(Context c, ArrayList<String> list) {
        mContext = c;
        mlist = list;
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

    // create a new ImageView for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Keeps every 16th pixel in each dimension: a 3200x2400 photo decodes to about 200x150
        // before the final scale.
        options.inSampleSize = 16;
        // A fresh 5 MiB scratch buffer for the decoder is allocated on every getView call.
        options.inTempStorage = new byte[5 * 1024 * 1024]; // 5M
        Bitmap temp = BitmapFactory.decodeFile(mlist.get(position), options);
        if (temp != null) {
            Bitmap bitmap = Bitmap.createScaledBitmap(temp, 180, 120, true);
            // createScaledBitmap can return the same instance when no resize is needed, so only a
            // distinct source is recycled; recycling the displayed bitmap would break drawing.
            if (bitmap != temp) {
                temp.recycle();
            }
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.ic_launcher);
        }
        return imageView;
    }

    private Context mContext;
}
