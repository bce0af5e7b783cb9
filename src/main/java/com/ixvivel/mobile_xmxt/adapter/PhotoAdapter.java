/*
 * Shows a grid of picked photos plus an "add" cell while there are fewer than three. Photo cells
 * load a scaled bitmap from the file path in a background task; tapping one opens a dialog with a
 * larger preview and a delete button that removes the photo from the list. Tapping the add cell
 * opens a bottom menu that hands camera or gallery to the CreateBmpFactory. The list passed in is
 * the one edited on delete, so the caller sees removals.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvivel.commonlib.util.BitmapHelp;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    /**
     * Held by reference; deletes in the preview dialog remove entries from this list.
     */
    private List<PushPhoto> pictures;//图片数据
    private Context context;
    private CreateBmpFactory mCreateBmpFactory;

    public PhotoAdapter(List<PushPhoto> pictures, CreateBmpFactory factory, Context context) {
        this.pictures = pictures;
        this.mCreateBmpFactory = factory;
        this.context = context;
    }

    /**
     * Replaces the list reference and redraws.
     */
    public void setData(List<PushPhoto> pictures) {
        this.pictures = pictures;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra slot is the add cell, shown only below three photos. Example: 2 photos gives 3
        // cells with the add cell at position 2; 3 photos gives 3 cells and no add cell.
        return pictures.size() >= 3 ? pictures.size() : pictures.size() + 1;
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
        // Inflates layout_picture once per new cell and caches the image view and add frame in a
        // ViewHolder tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_picture, parent, false);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iconImageView);
            holder.framelayout_add_pic = (FrameLayout) convertView.findViewById(R.id.framelayout_add_pic);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Matches only when the add cell is present, since with three or more photos no position
        // equals the size.
        if (position == pictures.size()) {// 最后一个加号
            holder.iv_icon.setVisibility(View.GONE);
            holder.framelayout_add_pic.setVisibility(View.VISIBLE);
        } else {//图片显示
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.framelayout_add_pic.setVisibility(View.GONE);
            // GetBitmapTask reads the file path from the view's tag, so the tag must be set before
            // execute.
            holder.iv_icon.setTag(pictures.get(position).getPath());
            new GetBitmapTask().execute(holder.iv_icon);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same test as at bind time, checked again at tap time against the current list
                // size.
                if (position == pictures.size()) {
                    new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

                        @Override
                        public void myListItemClick(int itemPosition, String mTitileTv) {
                            // Index 0 is the first menu entry (camera); any other index opens the
                            // gallery.
                            if (itemPosition == 0) {//点击执行拍照
                                //给系统去拍照
                                mCreateBmpFactory.OpenCamera();
                            } else {//点击执行从图库中选择
                                mCreateBmpFactory.OpenGallery();
                            }
                        }

                        @Override
                        public void myCancleClick(String mTitileStr) {

                        }
                    });
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("查看大图");
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view2 = inflater.inflate(R.layout.layout_img_dialog, null);
                    ImageView dialog_imgage = (ImageView) view2.findViewById(R.id.bigPic);
                    // The preview decodes a scaled copy of the file off the main thread, as the grid does.
                    dialog_imgage.setTag(pictures.get(position).getPath());
                    new GetBitmapTask().execute(dialog_imgage);
                    builder.setView(view2).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            // Removes by the position captured at bind time, then redraws so
                            // counts and the add cell update.
                            pictures.remove(position);//删除图片
                            notifyDataSetChanged();
                        }
                    }).setNegativeButton("返回", null).create().show();
                }
            }
        });
        return convertView;
    }

    /**
     * Decodes a scaled bitmap for the path stored in an ImageView's tag off the main thread, then
     * sets it on that view on the main thread.
     */
    class GetBitmapTask extends AsyncTask<ImageView, Void, ImageView> {
        Bitmap bitmap = null;
        ImageView view = null;

        @Override
        protected ImageView doInBackground(ImageView... imageViews) {
            view = imageViews[0];
            // The tag must hold the file path; getSmallBitmap returns the scaled image for it.
            bitmap = BitmapHelp.getSmallBitmap(view.getTag().toString());
            return view;
        }

        @Override
        protected void onPostExecute(ImageView imageView) {
            imageView.setImageBitmap(bitmap);
            super.onPostExecute(imageView);
        }
    }

    class ViewHolder {
        ImageView iv_icon;
        FrameLayout framelayout_add_pic;
    }

}
