/*
 * Backs a picture grid with one cell per PushPhoto plus a trailing add cell. Photo cells decode a
 * reduced bitmap from the photo's path on a background AsyncTask and set it on the view when the
 * task finishes. The trailing cell shows the add layout only while fewer than three photos are
 * present. setData swaps the list and redraws.
 */
package com.ixvivel.xmxtcommonlib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixvivel.commonlib.util.BitmapHelp;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;

import java.util.List;

public class HelpPhotoAdapter extends BaseAdapter {
    private List<PushPhoto> pictures;
    private Context context;
    private CreateBmpFactory mCreateBmpFactory;

    public HelpPhotoAdapter(List<PushPhoto> pictures, CreateBmpFactory mCreateBmpFactory, Context context) {
        this.pictures = pictures;
        this.mCreateBmpFactory = mCreateBmpFactory;
        this.context = context;
    }

    public void setData(List<PushPhoto> pictures) {
        this.pictures = pictures;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra slot is the trailing add cell; with an empty list the count is 1 and only that
        // cell shows.
        return pictures.size() + 1;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        //定义一个辅助类对象
        final ViewHolder helper;
        //提高效率，对显示数据的视图资源进行复用，减少对findViewById()方法的调用
        if (convertView == null) {
            //创建一个ViewHolder对象
            helper = new ViewHolder();
            //使用布局解释器，通过布局资源完成视图对象的创建
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_help_picture, parent, false);
            helper.iv_icon = (ImageView) convertView.findViewById(R.id.iconImageView);
            helper.ly_add_pic = (LinearLayout) convertView.findViewById(R.id.ly_add_pic);

            convertView.setTag(helper);
        } else {
            helper = (ViewHolder) convertView.getTag();
        }

        // The position equal to pictures.size() is the add cell. With 2 photos, positions 0 and 1
        // show images and position 2 shows the add layout. With 3 photos, positions 0 to 2 show
        // images and position 3 hides both views.
        if (position == pictures.size()) {
            helper.iv_icon.setVisibility(View.GONE);
            if (pictures.size() >= 3) {
                helper.ly_add_pic.setVisibility(View.GONE);
            } else {
                helper.ly_add_pic.setVisibility(View.VISIBLE);
            }
        } else {
            helper.iv_icon.setVisibility(View.VISIBLE);
            helper.ly_add_pic.setVisibility(View.GONE);
            // The path travels on the ImageView's tag so the task can read it from the view it
            // receives.
            helper.iv_icon.setTag(pictures.get(position).getPath());
            // Starts a new task on every bind, and the task applies its bitmap to the view it was
            // given once decoding completes.
            new GetBitmapTask().execute(helper.iv_icon);
        }
        return convertView;
    }

    class ViewHolder {
        public LinearLayout ly_add_pic;
        public ImageView iv_icon;
    }

    /**
     * The fields carry the decoded bitmap from doInBackground to onPostExecute; an AsyncTask
     * instance can be executed only once.
     */
    class GetBitmapTask extends AsyncTask<ImageView, Void, ImageView> {
        Bitmap bitmap = null;
        ImageView view = null;

        @Override
        protected ImageView doInBackground(ImageView... params) {
            view = params[0];
            // Runs off the main thread; it reads the path set as the tag just before execute.
            bitmap = BitmapHelp.getSmallBitmap(view.getTag().toString());
            return view;
        }

        @Override
        protected void onPostExecute(ImageView view) {
            // Runs on the main thread, where setting the image on the view is allowed.
            view.setImageBitmap(bitmap);
            super.onPostExecute(view);
        }
    }

}
