/*
 * Shows captured images as a list of image cells, loading each path or URL through PicassoUtil
 * with a video placeholder. setData replaces the list and redraws; getItem returns the path string
 * at that position.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.commonlib.util.PicassoUtil;
import com.ixvivel.mobile_xmxt.R;

import java.util.ArrayList;
import java.util.List;

public class ShowCaptureImgAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mImgPathList = new ArrayList<>();

    public ShowCaptureImgAdapter(Context context, List<String> imgPathList) {
        mContext = context;
        // Replaces the default empty list with the caller's list reference.
        mImgPathList = imgPathList;
    }

    public void setData(List<String> imgPathList) {
        mImgPathList = imgPathList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null; a null list passed in would fail here.
        return mImgPathList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImgPathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates item_show_capture for a new cell and caches its image view in a ViewHolder tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_show_capture, parent, false);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iconImageView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the image view's current layout params and applies them back unchanged.
        ViewGroup.LayoutParams layoutParams = holder.iv_icon.getLayoutParams();

        holder.iv_icon.setLayoutParams(layoutParams);

        String imgUrl = mImgPathList.get(position);
        // Loads asynchronously, showing default_video until the image arrives.
        PicassoUtil.displayImage(mContext, imgUrl, R.drawable.default_video, holder.iv_icon);


        return convertView;
    }

    class ViewHolder {
        ImageView iv_icon;
    }

}
