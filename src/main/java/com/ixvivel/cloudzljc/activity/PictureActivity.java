/*
 * Shows the photos stored for one check record. The record id from the intent loads picture rows
 * from the local database, and rows whose file is gone are dropped with a toast. The remaining
 * pictures fill a gallery of small thumbnails. Selecting or tapping a thumbnail decodes the full
 * file into the large image view. A long press offers deletion unless the intent flag is 1;
 * deletion removes the file, the database row and the list entry, rebuilds the gallery adapter and
 * notifies observers of the check detail.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Context;
import android.content.res.TypedArray;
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
import android.widget.Toast;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.util.BitmapUtils;
import com.ixvivel.cloudzljc.view.MulitPointTouchListener;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureActivity extends BaseActivity {

	private Gallery gal_Images;
	private ImageView iv_curImage;
	private MulitPointTouchListener mulitPointTouchListener;
	private Bitmap mBitmap;
	private ArrayList<Bean_CheckPicture> imagePaths;
	private com.ixvivel.cloudzljc.db.UserDBHelperZLJC udb;
	private String check_id;
	List<Bean_CheckPicture> pictures;
	/**
	 * A value of 1 marks view-only use, which blocks deletion; it defaults to 0 when the intent
	 * has no flag.
	 */
	private int mFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_pictures_zljc);
		udb = UserDBHelperZLJC.getInstance();
		setTitle("查看照片");
		check_id = getIntent().getStringExtra("check_id");
		mFlag = getIntent().getIntExtra("flag", 0);
		pictures = udb.getCheckPictures(check_id);
		mulitPointTouchListener = new MulitPointTouchListener();
		iv_curImage = (ImageView) findViewById(R.id.iv_curImage);
		gal_Images = (Gallery) findViewById(R.id.gal_Images);
		iv_curImage.setOnTouchListener(mulitPointTouchListener);
		// Only the first record's path is decoded here, before the existence check below.
		if (pictures != null && pictures.size()>0) {
			
			String path = pictures.get(0).getPicturePath();
			mBitmap = BitmapFactory.decodeFile(path);
		}
		imagePaths = new ArrayList<Bean_CheckPicture>();
		
		// imagePaths keeps only the entries whose file exists, and it (not pictures) backs the
		// gallery, so the positions used by the listeners index into it.
		for (Bean_CheckPicture bean_CheckPicture : pictures) {
			String path = bean_CheckPicture.getPicturePath();
			if (new File(path).exists()) {
				imagePaths.add(bean_CheckPicture);
			} else {
				Toast.makeText(this, "图片被删除了", Toast.LENGTH_SHORT).show();
			}
		}
		gal_Images.setAdapter(new ImageAdapter(this, imagePaths));
		gal_Images.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mBitmap = null;
				// The scale type is switched to MATRIX after the bitmap is set, so the view then
				// draws the image through its image matrix.
				iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
				mBitmap = BitmapFactory.decodeFile(imagePaths.get(position)
						.getPicturePath());
				iv_curImage.setImageBitmap(mBitmap);
				iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
				iv_curImage.setOnTouchListener(mulitPointTouchListener);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		gal_Images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Does the same as selection, so tapping the item that is already selected reloads
				// it too.
				mBitmap = null;
				iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
				mBitmap = BitmapFactory.decodeFile(imagePaths.get(position)
						.getPicturePath());
				iv_curImage.setImageBitmap(mBitmap);
				iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
				iv_curImage.setOnTouchListener(mulitPointTouchListener);
			}
		});
		gal_Images.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (mFlag == 1) {
					// 查看图片 不能删除
					ToastUtil.showToast(PictureActivity.this, "查看记录不能删除");
				} else { // 删除图片
					
					new MyPopBottom(PictureActivity.this, "取消",
							new String[] { "删除图片" }, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
								@Override
								public void myListItemClick(int which, String content) {
									switch (which) {
									case 0:
										// Only pictures not yet uploaded (uploaded 0) can be
										// deleted; uploaded 1 gets a refusal toast, and any other
										// value does nothing.
										if (imagePaths.get(position).getUploaded()==0) {
											File f = new File(imagePaths.get(position).getPicturePath());
											if (f.exists()) {
												f.delete();
												udb.deleteCheckPicture(imagePaths.get(position).getPictureID());
												// The entry is removed after the database delete
												// because both read it by position; afterwards the
												// first remaining picture is shown scaled, or the
												// view is cleared when none remain.
												imagePaths.remove(position);
												if (imagePaths.size()!=0) {
													mBitmap = BitmapUtils.scaleBitmap(imagePaths.get(0).getPicturePath());
													iv_curImage.setImageBitmap(mBitmap);
												} else{
													mBitmap = null;
													iv_curImage.setImageBitmap(null);
												}
												// A new adapter is set so the gallery reflects the
												// shortened list.
												gal_Images.setAdapter(new ImageAdapter(PictureActivity.this,imagePaths));
											} else {
												Toast.makeText(
														PictureActivity.this,
														"删除的图片 不存在！",
														Toast.LENGTH_SHORT).show();
											}
											// Observers are notified after any delete attempt on
											// an unuploaded picture, even when the file was
											// already missing.
											AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_CHECKDETAIL, null, null);
										} else if(imagePaths.get(position)
												.getUploaded()==1){
											Toast.makeText(PictureActivity.this, "已上传的照片不能做删除修改", Toast.LENGTH_SHORT).show();
										}
									}
								}
								@Override
								public void myCancleClick(String content) {
									
								}
							});
				}
				// Returning true consumes the long press, so it is not also handled as a click.
				return true;
			}
		});
	}

	/**
	 * Builds one thumbnail view for each picture in the list it is given and reads no other state
	 * from the activity.
	 */
	class ImageAdapter extends BaseAdapter {
		int mGalleryItemBackground;
		private Context mContext;
		private ArrayList<Bean_CheckPicture> mlist;

		public ImageAdapter(Context c, ArrayList<Bean_CheckPicture> list) {
			mContext = c;
			mlist = list;
			// The gallery item background resource is read once here, and the TypedArray is
			// recycled right after.
			TypedArray a = c.obtainStyledAttributes(R.styleable.mGallery);
			mGalleryItemBackground = a.getResourceId(
					R.styleable.mGallery_android_galleryItemBackground, 0);
			a.recycle();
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

		public View getView(int position, View convertView, ViewGroup parent) {

			// A new ImageView is built and the file is decoded on every call; convertView is not
			// reused.
			ImageView i = new ImageView(mContext);
			i.setScaleType(ImageView.ScaleType.FIT_XY);
			BitmapFactory.Options opts2 = new BitmapFactory.Options();
			// inSampleSize 16 cuts each side to a sixteenth: a 3200 by 2400 photo decodes to 200
			// by 150, which is then scaled to 180 by 120.
			opts2.inSampleSize = 16; // 缩略图的大小为原始图像多少分之一。
			opts2.inTempStorage = new byte[5 * 1024 * 1024]; // 5M
			Bitmap oldBitmap = BitmapFactory.decodeFile(mlist.get(position)
					.getPicturePath(), opts2);
			// A file that fails to decode gives a null bitmap and an empty item.
			Bitmap bitmap2 = oldBitmap == null ? null : Bitmap.createScaledBitmap(oldBitmap, 180, 120,
					true);
			// createScaledBitmap can return its input when no scaling is needed, so the source is
			// recycled only when a separate copy was made.
			if (oldBitmap != null && bitmap2 != oldBitmap) {
				oldBitmap.recycle();
			}

			i.setImageBitmap(bitmap2);
			i.setBackgroundResource(mGalleryItemBackground);

			i.setTag(null);

			return i;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button closes the screen, and the item is still passed on to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
		
	}
	
}
