/*
 * Shows picture thumbnails in an adapter view and, unless the tag is "1", adds a trailing
 * add-picture cell while fewer than three pictures exist. getCount decides whether that extra slot
 * exists, and getView chooses between the add cell and a thumbnail for each position. Paths
 * starting with "http" load through PicassoUtil. Other paths are decoded by GetBitmapTask, which
 * reads the path stored in the ImageView's tag and applies the bitmap only if the tag still holds
 * that path.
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
import com.ixvivel.commonlib.util.PicassoUtil;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.ArrayList;
import java.util.List;

public class CommonPictureAdapter extends BaseAdapter{
	private List<Bean_CheckPicture> pictures = new ArrayList<Bean_CheckPicture>();
	private Context context;
	private String mTag;
	private CreateBmpFactory mCreateBmpFactory;

	public CommonPictureAdapter(List<Bean_CheckPicture> pictures,
			CreateBmpFactory mCreateBmpFactory, Context context, String tag) {
		super();
		this.pictures = pictures;
		this.mCreateBmpFactory = mCreateBmpFactory;
		this.context = context;
		mTag = tag;
	}

	public void setData(List<Bean_CheckPicture> pictures) {
		this.pictures = pictures;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// In tag "1" mode the count is exactly the number of pictures; otherwise 2 pictures give 3
		// rows (the last is the add cell) while 3 pictures give 3 rows with no extra. mTag must be
		// non-null because equals is called on it.
		if(mTag.equals("1"))
			return pictures.size();
		else {
			return pictures.size() >= 3 ? pictures.size() : pictures.size() + 1;
		}
	}

	@Override
	public Object getItem(int position) {
		// Only positions below pictures.size() have an item; the extra add slot has none.
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.common_picture_view, parent,false);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iconImageView);
			holder.ly_add_pic = (LinearLayout) convertView.findViewById(R.id.ly_add_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A position equal to the list size can only be the extra slot, which getCount adds only
		// outside tag "1" mode and below three pictures.
		if (position == pictures.size()) {
			holder.iv_icon.setVisibility(View.GONE);
			if (pictures.size() >= 3) {
				holder.ly_add_pic.setVisibility(View.GONE);
			} else {
				holder.ly_add_pic.setVisibility(View.VISIBLE);
			}
		} else {
			holder.iv_icon.setVisibility(View.VISIBLE);
			holder.ly_add_pic.setVisibility(View.GONE);
			String path = pictures.get(position).getPicturePath();
			// The path is stored as the tag so the background task can read it and later check
			// whether the row was rebound.
			holder.iv_icon.setTag(path);
			if(path.startsWith("http"))
				PicassoUtil.displayImage(context, path, R.drawable.defelt_icon, holder.iv_icon);
			else {
				new GetBitmapTask().execute(holder.iv_icon);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		LinearLayout ly_add_pic;
	}
	class GetBitmapTask extends AsyncTask<ImageView, Void, ImageView> {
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
			// If a recycled row was rebound to another path while decoding, its tag no longer
			// matches and the decoded bitmap is dropped instead of showing the wrong picture.
			if (path.equals(view.getTag())) {
				view.setImageBitmap(bitmap);
			}
			super.onPostExecute(result);
		}
		
	}
}
