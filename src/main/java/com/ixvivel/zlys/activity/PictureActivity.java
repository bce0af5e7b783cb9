/*
 * Shows the image files named in the "paths" extra as a thumbnail gallery with a large,
 * touch-zoomable view, lets a long press delete a file, and returns the updated list. Selecting or
 * clicking a thumbnail decodes that file at half size into iv_curImage. A confirmed delete removes
 * both the file and its path, then resets the large view and the adapter. Both the back key and
 * the home item go through back, which returns the list with result code 5.
 */
package com.ixvivel.zlys.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.zlys.R;
import com.ixvivel.xmxtcommonlib.view.MulitPointTouchListener;

import java.io.File;
import java.util.ArrayList;

public class PictureActivity extends BaseActivity {

	private Gallery gal_Images;
	private ImageView iv_curImage;
	private Bitmap mBitmap;
	/**
	 * The same list object is given to each ImageAdapter and returned in back, so deletions show
	 * up in both.
	 */
	private ArrayList<String> imagePaths;
	private MulitPointTouchListener mulitPointTouchListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zlys_show_pictures);
		setTitle("查看照片");
		// One listener instance is shared by every image shown in the large view.
		mulitPointTouchListener = new MulitPointTouchListener();
		iv_curImage = (ImageView) findViewById(R.id.iv_curImage);
		gal_Images = (Gallery) findViewById(R.id.gal_Images);
		iv_curImage.setOnTouchListener(mulitPointTouchListener);
		imagePaths = getIntent().getStringArrayListExtra("paths");
		gal_Images.setAdapter(new ImageAdapter(PictureActivity.this, imagePaths));
		// 当选择一张图片时显示这张图片的大图片
		gal_Images.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {
				showImage(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gal_Images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				showImage(position);
			}
		});
		// 长按删除图片
		gal_Images.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   final int position, long id) {
				MyPopBottom myPop = new MyPopBottom(context, "取消",
						new String[] { "删除图片" },Boolean.valueOf(true));
				myPop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

					@Override
					public void myListItemClick(int whitch, String content) {
						if (whitch == 0) {
							File f = new File(imagePaths.get(position));
							// The path is removed only if the file existed; for a missing file a
							// toast is shown and the list stays unchanged.
							if (f.exists()) {
								f.delete();
								imagePaths.remove(position);
								if (imagePaths.size() != 0) {
									// After a delete the large view shows the first remaining
									// image rather than a neighbour, or is cleared when the list
									// is empty.
									mBitmap = decode(imagePaths.get(0));
									iv_curImage.setImageBitmap(mBitmap);
								} else {
									mBitmap = null;
									iv_curImage.setImageBitmap(null);
								}
								//通知图片有改动，然后更新这一页的框框
								gal_Images.setAdapter(new ImageAdapter(PictureActivity.this, imagePaths));
							} else {
								showShortToast("删除的图片 不存在！");
							}
						}
					}

					@Override
					public void myCancleClick(String cancle) {
					}
				});
				return true;
			}
		});
	}

	private void showImage(int position) {
		mBitmap = null;
		// The bitmap is set under CENTER, then the view is switched to MATRIX, the scale type
		// under which an image matrix applies.
		iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
		mBitmap = decode(imagePaths.get(position));
		iv_curImage.setImageBitmap(mBitmap);
		iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
		iv_curImage.setOnTouchListener(mulitPointTouchListener);
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at half width and height, so a 4000x3000 photo becomes 2000x1500 and uses a
		// quarter of the memory; decodeFile returns null for an unreadable file.
		options.inSampleSize = 2;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				back();
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		Intent i = getIntent();
		i.putStringArrayListExtra("paths",imagePaths);//更新
		// Returns the start intent carrying the current path list, including any deletions made
		// here.
		setResult(5,i);
		finish();
	}

	class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<String> mlist;

		public ImageAdapter(Context c, ArrayList<String> list) {
			mContext = c;
			mlist = list;
		}

		public int getCount() {
			return mlist.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so every call creates a new view and decodes the file
			// again.
			ImageView i = new ImageView(mContext);
			Bitmap b = null;
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			BitmapFactory.Options options=new BitmapFactory.Options();
			// A 1/16 sample turns a 4000x3000 photo into about 250x188 before it is scaled to
			// exactly 180x120, ignoring the aspect ratio.
			options.inSampleSize=16;
			options.inTempStorage=new byte[5*1024*1024];
			b = BitmapFactory.decodeFile(mlist.get(position),options);
			if (b != null) {
				Bitmap temp = b;
				b = Bitmap.createScaledBitmap(temp, 180, 120, true);
				// The sampled bitmap is recycled only when createScaledBitmap returned a different
				// object; if it returned the same one, recycling it would break the thumbnail.
				if (b != temp && !temp.isRecycled()) {
					temp.recycle();
				}
				i.setImageBitmap(b);
			} else {
				// Files that fail to decode show the launcher icon.
				i.setImageResource(R.drawable.ic_launcher);
			}
			return i;
		}
	}
}
