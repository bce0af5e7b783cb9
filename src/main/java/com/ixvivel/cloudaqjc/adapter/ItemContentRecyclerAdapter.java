/*
 * Shows a grid or list of acceptance items, each with a name and a picture loaded from app assets.
 * Tapping an item inserts a new record row in the local database, reads that row back, and opens
 * the check-part screen with the row's fields as extras. It then notifies observers and closes the
 * hosting activity. Pictures load in a background task, and that task checks the view's tag before
 * writing so recycled rows keep the right image.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.CheckPartActivity_AQYS_BIM;
import com.ixvivel.cloudaqjc.bean.SafeAcceptanceItemBean;
import com.ixvivel.cloudaqjc.bean.SafeRecode;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.db.util.LogUtils;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.TimeUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.UUID;

public class ItemContentRecyclerAdapter extends RecyclerView.Adapter<ItemContentRecyclerAdapter.MyViewHolder> {
    private Context mContext;
    private List<SafeAcceptanceItemBean> mItemContents;
    /**
     * Fetched once from the context in the constructor; every GetBitmapTask reads assets through
     * it.
     */
    private AssetManager assetManager = null;

    public ItemContentRecyclerAdapter(Context context, List<SafeAcceptanceItemBean> itemContents) {
        mContext = context;
        mItemContents = itemContents;
        assetManager = mContext.getAssets();
    }

    /**
     * Swaps the list reference wholesale and rebinds every row, with no diffing.
     */
    public void frushData(List<SafeAcceptanceItemBean> itemContents) {
        mItemContents = itemContents;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItemContents.size();
    }

    /**
     * Returns Object, so onBindViewHolder casts the result back to SafeAcceptanceItemBean.
     */
    public Object getItem(int position) {
        return mItemContents.get(position);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_itme_content, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final SafeAcceptanceItemBean acceptanceItemBean = (SafeAcceptanceItemBean) getItem(position);
        holder.itemContentNameTv.setText(acceptanceItemBean.getItemName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh UUID on each tap means every click adds a new record; the same id is
                // used just below to read that record back.
                String _RECODE_id = UUID.randomUUID().toString();
                AqjcUserDBOperation.getInstance().insetRecodes(acceptanceItemBean.getID(), _RECODE_id, 0,
                        acceptanceItemBean.getItemName(), 0, 0, TimeUtil.getStringDate());
                AppObserverUtils.notifyDataChange(20001, null, null);
                // The row read back from the database, not the bean, supplies the extras passed to
                // the next screen.
                SafeRecode safeRecodes = AqjcUserDBOperation.getInstance().getRecodes(_RECODE_id);
                Intent intent = new Intent(mContext, CheckPartActivity_AQYS_BIM.class);
                intent.putExtra("pid", safeRecodes.getPid());
                intent.putExtra("content", safeRecodes.getRecode_name());
                intent.putExtra("_id", safeRecodes.getId());
                intent.putExtra("marked", safeRecodes.getMarked());
                intent.putExtra("uploaded", safeRecodes.getUploaded());
                intent.putExtra("select_click", safeRecodes.getSelect_click());
                // The next screen starts before the host is finished; the cast that follows
                // requires this adapter to be built with an Activity context.
                mContext.startActivity(intent);
                AppObserverUtils.notifyDataChange(5, null, null);
                ((Activity) mContext).finish();
            }
        });
        // The tag marks which item this ImageView currently shows, so the background task can tell
        // whether the view was rebound in the meantime.
        holder.itemContentPictureIv.setTag(acceptanceItemBean.getID());
        new GetBitmapTask().execute(new ImageView[]{holder.itemContentPictureIv});
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView itemContentPictureIv;
        TextView itemContentNameTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemContentPictureIv = (ImageView) itemView.findViewById(R.id.iv_item_content_picture);
            itemContentNameTv = (TextView) itemView.findViewById(R.id.tv_item_content_name);
        }
    }

    /**
     * Decodes the item's asset image off the main thread and applies it on the main thread,
     * falling back to a default icon.
     */
    class GetBitmapTask extends AsyncTask<ImageView, Void, ImageView> {
        Bitmap bitmap = null;
        ImageView imageView = null;
        String tag = null;

        @Override
        protected ImageView doInBackground(ImageView... imageViews) {
            imageView = imageViews[0];
            // The tag is captured when the task starts, so it can be compared with the view's tag
            // when the task finishes.
            tag = imageView.getTag().toString();
            InputStream in = null;
            try {
                in = assetManager.open("aqys_item_picture/" + tag + ".jpg");
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // A missing or unreadable asset leaves bitmap null, which makes onPostExecute show
                // the default icon.
                LogUtils.e("图片" + tag + "未找到");
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }

            return imageView;
        }

        @Override
        protected void onPostExecute(ImageView imageView) {
            // If the view was rebound while this task ran, the tags differ and the result is
            // dropped. For example, a view tagged "12" and then rebound to "15" gives the "12"
            // task a mismatch, so it skips the update.
            if (!tag.equals(String.valueOf(imageView.getTag()))) {
                return;
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // The image is reset even on failure, so a recycled view never keeps an earlier
                // item's picture.
                imageView.setImageResource(R.drawable.defelt_icon);
            }
            super.onPostExecute(imageView);
        }
    }

}
