/*
 * Shows a list of check photos and loads each image off the main thread. getView reuses cells
 * through a ViewHolder kept on the view tag. It stores the photo path on the ImageView's tag and
 * starts a GetBitmapTask, which decodes a reduced bitmap in the background and sets it only if the
 * tag still holds that path. Tapping a cell opens a dialog whose large ImageView is filled by the
 * same task.
 */
package com.ixvivel.cloudzljc.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.commonlib.util.BitmapHelp;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.List;

/**
 * Shows recheck photos as thumbnails; tapping any cell opens that photo enlarged in a dialog.
 */
public class ZlbzhScoreReviewInfoPhotoAdapter extends BaseAdapter {

    /**
     * Backing list, read by getCount, getItem and every bind, so it must not be null.
     */
    private List<Bean_CheckPicture> mPhotos;
    private Context mContext;

    public ZlbzhScoreReviewInfoPhotoAdapter(List<Bean_CheckPicture> photos, Context context) {
        mPhotos = photos;
        mContext = context;
    }

    /**
     * Keeps the passed list reference rather than a copy, then redraws every cell.
     */
    public void furshData(List<Bean_CheckPicture> photos) {
        mPhotos = photos;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public Object getItem(int position) {
        return mPhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rootView;
        // A null convertView means a new cell: inflate it and cache the child lookups in a
        // ViewHolder on its tag. Otherwise the cached holder is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_add_zb_photo, parent, false);
            holder.itemPhotoIv = rootView.findViewById(R.id.iconImageView);
            holder.iteAaddPhotoView = rootView.findViewById(R.id.framelayout_add_pic);
            rootView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            rootView = convertView;
        }

        if (position == mPhotos.size()) {

            holder.itemPhotoIv.setVisibility(View.GONE);
            holder.iteAaddPhotoView.setVisibility(View.VISIBLE);

        } else {

            holder.itemPhotoIv.setVisibility(View.VISIBLE);
            holder.iteAaddPhotoView.setVisibility(View.GONE);
            // 根据图片的路径获取图片
            holder.itemPhotoIv.setTag(mPhotos.get(position).getPicturePath());
            new GetBitmapTask().execute(holder.itemPhotoIv);
        }

        // A fresh listener is set on every bind, so a recycled cell opens the photo for its
        // current position.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle("查看大图");
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_img_dialog, null);
                //将要显示的图片放入ImageView中
                ImageView img = view.findViewById(R.id.bigPic);
                // Decodes a scaled copy of the file off the main thread each time the dialog opens.
                img.setTag(mPhotos.get(position).getPicturePath());
                new GetBitmapTask().execute(img);
                builder.setView(view).setNegativeButton("返回", null).create().show();

            }
        });

        return rootView;
    }

    static class ViewHolder {

        ImageView itemPhotoIv;
        View iteAaddPhotoView;

    }

    // 创建异步任务，根据路径获取压缩后的图片
    class GetBitmapTask extends AsyncTask<ImageView, Void, ImageView> {
        /**
         * These fields carry the path and decoded bitmap from doInBackground to onPostExecute.
         * Each task instance runs once.
         */
        Bitmap bitmap = null;
        ImageView view = null;
        String path = null;

        @Override
        protected ImageView doInBackground(ImageView... params) {

            view = params[0];
            path = view.getTag().toString();
            bitmap = BitmapHelp.getSmallBitmap(path);

            return view;
        }

        @Override
        protected void onPostExecute(ImageView result) {
            // If the cell was rebound while decoding, its tag holds a different path and this
            // bitmap is dropped. For example, a task started for path A on a view now tagged B
            // sets nothing.
            if (path.equals(result.getTag())) {
                result.setImageBitmap(bitmap);
            }
            super.onPostExecute(result);
        }
    }


}
