/*
 * Shows picked photos as thumbnails, plus a trailing add cell while fewer than three are picked.
 * Thumbnails and full previews are decoded off the UI thread with AsyncTask. Tapping the add cell
 * opens a bottom menu whose choices call the CreateBmpFactory to open the camera or the gallery.
 * Tapping a photo opens a dialog with a screen-sized preview and a button that removes the photo.
 * The adapter works on the list reference it was given, so a removal also changes the caller's
 * list.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.commonlib.util.BitmapHelp;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;

import java.util.List;

/**
 * 增加图片时Adapter
 *
 */
public class PhotoAdapter extends BaseAdapter {

    /**
     * data
     */
    private List<PushPhoto>     pictures;
    /**
     * 接口实现
     */
    private CreateBmpFactory  mCreateBmpFactory;
    /**
     * context
     */
    private Context  context;


    /**
     * Constructor.
     *
     * @param pictures
     * @param mCreateBmpFactory
     * @param context
     */
    public PhotoAdapter(List<PushPhoto> pictures, CreateBmpFactory mCreateBmpFactory, Context context) {
        this.pictures = pictures;
        this.mCreateBmpFactory = mCreateBmpFactory;
        this.context = context;
    }

    public void setData(List<PushPhoto> p) {
        pictures = p;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Fewer than three pictures adds one extra cell for adding; e.g. two pictures give three
        // cells (positions 0 and 1 are photos, 2 is the add cell), while three or more give no add
        // cell.
        return (pictures.size() >= 3) ? pictures.size() : pictures.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_picture, parent, false);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iconImageView);
            holder.framelayout_add_pic = (FrameLayout) convertView.findViewById(R.id.framelayout_add_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A position equal to the list size is the add cell, which exists only while the size is
        // below three.
        if (position == pictures.size()) {
            holder.iv_icon.setVisibility(View.GONE);
            holder.framelayout_add_pic.setVisibility(View.VISIBLE);
        } else {
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.framelayout_add_pic.setVisibility(View.GONE);
            // The photo path is stored as the image view's tag, and GetBitmapTask reads it back in
            // the background.
            holder.iv_icon.setTag(pictures.get(position).getPath());
            new GetBitmapTask().execute(holder.iv_icon);//显示小图
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position is compared with the list size at click time to tell the
                // add cell from a photo.
                if (position == pictures.size()) {//添加图片
                    new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true)
                            .setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                                @Override
                                public void myListItemClick(int index, String string) {
                                    // Menu index 0 opens the camera; any other index opens the
                                    // gallery.
                                    if (index == 0) {//打开相机
                                        mCreateBmpFactory.OpenCamera();
                                    } else {//打开图库
                                        mCreateBmpFactory.OpenGallery();
                                    }
                                }

                                @Override
                                public void myCancleClick(String string) {
                                }
                            });

                } else {//点击已经选择的图片，查看大图
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("查看大图");
                    View layout = LayoutInflater.from(context).inflate(R.layout.layout_img_dialog,
                            null);
                    final ImageView img = (ImageView) layout.findViewById(R.id.bigPic);
                    // The image is decoded from its path in the background, scaled down towards
                    // the screen size, when the dialog opens.
                    final String bigPath = pictures.get(position).getPath();
                    // The full screen size in pixels is the target size for the preview decode.
                    final int reqWidth = context.getResources().getDisplayMetrics().widthPixels;
                    final int reqHeight = context.getResources().getDisplayMetrics().heightPixels;
                    new AsyncTask<Void, Void, Bitmap>() {
                        @Override
                        protected Bitmap doInBackground(Void... params) {
                            return decodeSampledBitmap(bigPath, reqWidth, reqHeight);
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            img.setImageBitmap(bitmap);//显示大图
                        }
                    }.execute();
                    builder.setView(layout).setPositiveButton("删除", new DialogInterface.OnClickListener() {//销毁图片
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the photo from the shared list and redraws, so the add cell
                            // reappears once the count drops below three.
                            pictures.remove(position);
                            notifyDataSetChanged();
                        }
                    }).setNegativeButton("返回", null)
                            .create().show();
                }
            }
        });
        return convertView;
    }

    /**
     * Decodes in two passes: a bounds-only read gives the image size, then the real decode uses
     * the largest power-of-two sample size that keeps both sides at or above the target. For
     * example, a 4000x6000 image with a 1080x1920 target passes at 2 (2000>=1080, 3000>=1920) and
     * stops before 4 (1000<1080), so it decodes at 2000x3000.
     */
    private static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills outWidth and
        // outHeight.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        // The flag must be cleared, or the second decode would also return only bounds.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * AsyncTask,处理ImageView的IO操作
     */
    class GetBitmapTask extends AsyncTask<ImageView, Void, ImageView> {

        /**
         * These fields carry the loaded bitmap and target view from doInBackground to
         * onPostExecute; a new task is created for each bind.
         */
        Bitmap bitmap = null;
        ImageView view = null;

        @Override
        protected ImageView doInBackground(ImageView... params) {
            view = params[0];
            // The view's tag holds the photo path set in getView.
            bitmap = BitmapHelp.getSmallBitmap(view.getTag().toString());//获取小图
            return view;
        }

        @Override
        protected void onPostExecute(ImageView result) {
            // The bitmap is set in onPostExecute because views may only be touched on the UI
            // thread.
            result.setImageBitmap(bitmap);
            super.onPostExecute(result);
        }
    }

    /**
     * ViewHolder
     */
    class ViewHolder {
        ImageView iv_icon;
        FrameLayout framelayout_add_pic;
    }
}
