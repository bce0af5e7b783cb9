/*
 * Shows one check item's photos, plus a trailing add tile while the record is not uploaded and the
 * limit is not reached. Tapping the add tile opens a bottom menu that hands camera or gallery
 * capture to the CreateBmpFactory. Tapping a photo opens a dialog with an enlarged copy and,
 * before upload, a delete button that removes the photo from the shared list. GetBitmapTask
 * decodes bitmaps in the background from the path stored in each ImageView's tag.
 */
package com.ixvivel.cloudzljc.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvivel.commonlib.util.BitmapHelp;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.List;

public class ZlbzhScorePhotoAdapter extends BaseAdapter {

	private Context mContext;
	private List<Bean_CheckPicture> mPhotos;
	private CreateBmpFactory mCreateBmpFactory;
	private boolean mRecordIsUploaded;
	private int mMaxNums;
	private View mShowAtView;

	public ZlbzhScorePhotoAdapter(View showAtView, List<Bean_CheckPicture> photos, Context context, CreateBmpFactory createBmpFactory, boolean recordIsUploaded, int maxNums) {
		this.mPhotos = photos;
		this.mContext = context;
		this.mMaxNums = maxNums;
		this.mShowAtView = showAtView;
		this.mRecordIsUploaded = recordIsUploaded;
		this.mCreateBmpFactory = createBmpFactory;
	}

	/**
	 * Replaces the list reference rather than copying it, so later deletions act on this new list.
	 */
	public void furshData(List<Bean_CheckPicture> photos) {
		this.mPhotos = photos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Adds one extra position for the add tile only when below mMaxNums and not uploaded.
		// Example: a limit of 3 with 2 photos gives 3 positions, the last being the tile; with 3
		// photos, or once uploaded, it gives just the photos.
		return mPhotos.size() >= mMaxNums ? mPhotos.size() : mRecordIsUploaded ? mPhotos.size() : mPhotos.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return mPhotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_add_zb_photo, parent, false);
			viewHolder.itemPhotoIv = (ImageView) convertView.findViewById(R.id.iconImageView);
			viewHolder.iteAaddPhotoView = convertView.findViewById(R.id.framelayout_add_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The position just past the last photo is the add tile, which exists only when getCount
		// added it.
		if (position == mPhotos.size()) {
			viewHolder.itemPhotoIv.setVisibility(View.GONE);
			viewHolder.iteAaddPhotoView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.itemPhotoIv.setVisibility(View.VISIBLE);
			viewHolder.iteAaddPhotoView.setVisibility(View.GONE);
			// The path is stored in the tag so GetBitmapTask can read it off the main thread.
			viewHolder.itemPhotoIv.setTag(mPhotos.get(position).getPicturePath());
			new GetBitmapTask().execute(viewHolder.itemPhotoIv);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (position == mPhotos.size()) {
					new MyPopBottom(mShowAtView, mContext, "取消", new String[] { "拍照", "从图库中选择" }, true)
							.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
								@Override
								public void myListItemClick(int position, String str) {
									// This position is the menu index, not the adapter position: 0
									// opens the camera and any other index opens the gallery.
									if (position == 0) {
										mCreateBmpFactory.OpenCamera();
									} else {
										mCreateBmpFactory.OpenGallery();
									}
								}

								@Override
								public void myCancleClick(String str) {
								}
							});
				} else {
					AlertDialog.Builder builder;
					builder = new AlertDialog.Builder(mContext).setTitle("查看大图");
					LayoutInflater inflater = (LayoutInflater) mContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View layout = inflater.inflate(R.layout.layout_img_dialog, null);
					ImageView image = (ImageView) layout.findViewById(R.id.bigPic);
					// The enlarged view decodes a scaled copy of the file off the main thread.
					image.setTag(mPhotos.get(position).getPicturePath());
					new GetBitmapTask().execute(image);
					builder.setView(layout);

					// Delete is offered only before upload. It removes the photo from the same
					// list object passed to the constructor or furshData, then redraws.
					if (!mRecordIsUploaded) {
						builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mPhotos.remove(position);
								notifyDataSetChanged();
							}
						});
					}
					builder.setNegativeButton("返回", null).create().show();
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView itemPhotoIv;
		View iteAaddPhotoView;
	}

	/**
	 * doInBackground decodes a reduced bitmap from the path in the view's tag, and onPostExecute
	 * sets it on that same view on the main thread.
	 */
	class GetBitmapTask extends AsyncTask<ImageView, Void, ImageView> {
		Bitmap bitmap = null;
		ImageView view = null;

		@Override
		protected ImageView doInBackground(ImageView... params) {
			view = params[0];
			bitmap = BitmapHelp.getSmallBitmap(view.getTag().toString());
			return view;
		}

		@Override
		protected void onPostExecute(ImageView result) {
			result.setImageBitmap(bitmap);
			super.onPostExecute(result);
		}
	}

}
