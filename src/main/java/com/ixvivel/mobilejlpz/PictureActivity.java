/*
 * Shows the photos stored for the "check_id" extra: a gallery strip on top of one large image that
 * takes multi-touch input. Selecting or tapping a gallery item decodes that file into the large
 * view. A long press offers deletion unless the "uploaded" extra is 1. Deletion removes the
 * database row and, when the file exists, the file, the list entry and the adapter data.
 */
package com.ixvivel.mobilejlpz;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejlpz.adapter.ImageAdapter;
import com.ixvivel.mobilejlpz.bean.Picture;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.xmxtcommonlib.view.MulitPointTouchListener;

import java.io.File;
import java.util.List;

/**
 * 查看照片，支持多点触摸操作，未上传时可长按删除
 * 
 */
public class PictureActivity extends BaseActivity {

	private Gallery gal_Images;
	private ImageView iv_curImage;
	private ImageAdapter mImageAdapter;
	private List<Picture> pictures;
	private Bitmap mBitmap;
	private MulitPointTouchListener mulitPointTouchListener;
	private UserDBOperation udb;
	private String check_id;
	private int uploaded;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_pictures_jlpz);
		setTitle("查看照片");
		udb = UserDBOperation.getInstance();
		check_id = getIntent().getStringExtra("check_id");
		// Defaults to 0 when the extra is missing, which leaves deletion enabled.
		uploaded = getIntent().getIntExtra("uploaded", 0);
		
		pictures = udb.getPictures(check_id);
		
		mulitPointTouchListener = new MulitPointTouchListener();
		iv_curImage = (ImageView) findViewById(R.id.iv_curImage);
		gal_Images = (Gallery) findViewById(R.id.gal_Images);
		iv_curImage.setOnTouchListener(mulitPointTouchListener);
		// The first picture is decoded here but not set on iv_curImage.
		if(null != pictures && pictures.size() > 0){
			mBitmap = BitmapFactory.decodeFile(pictures.get(0)
					.getPath());
		}
		
		mImageAdapter = new ImageAdapter(this, pictures);
		gal_Images.setAdapter(mImageAdapter);
		gal_Images.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (mBitmap != null) {
					mBitmap = null;
				}
				iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
				mBitmap = BitmapFactory.decodeFile(pictures.get(position)
						.getPath());
				iv_curImage.setImageBitmap(mBitmap);
				iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
				// 添加多点触摸处理
				iv_curImage.setOnTouchListener(mulitPointTouchListener);

			}

			@Override
			public  void onNothingSelected(AdapterView<?> parent) {

			}
		});
		gal_Images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Repeats the selection handler, so tapping the item that is already selected
				// still reloads it.
				if (mBitmap != null) {
					mBitmap = null;
				}
				iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
				mBitmap = BitmapFactory.decodeFile(pictures.get(position)
						.getPath());
				iv_curImage.setImageBitmap(mBitmap);
				iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
				// 添加多点触摸处理
				iv_curImage.setOnTouchListener(mulitPointTouchListener);
			}

		});
		
		gal_Images.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Returning false leaves the long press unconsumed, and no dialog appears for
				// uploaded photos.
				if(uploaded == 1){
					return false;
				}
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PictureActivity.this);
				builder.setItems(new String[] { "删除图片" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						File file = new File(pictures.get(position).getPath());
						// The row is deleted before the file check, so it goes even when the file
						// is missing. The list and the view change only when the file exists.
						udb.deletePhoto(pictures.get(position).getId());
						
						if (file.exists()) {
							file.delete();
							pictures.remove(position);
							if (pictures.size() != 0) {
								// After a deletion the view shows the first remaining picture,
								// scaled by BitmapUtils, not the neighbour of the deleted one. An
								// empty list clears the image.
								mBitmap = BitmapUtils.scaleBitmap(pictures.get(0)
										.getPath());
								iv_curImage.setImageBitmap(mBitmap);
							} else {
								mBitmap = null;
								iv_curImage.setImageBitmap(mBitmap);
							}
							mImageAdapter.setDatas(pictures);
						} else {
							// A duration of 0 equals Toast.LENGTH_SHORT.
							Toast.makeText(PictureActivity.this,
									"删除的图片 不存在！",0).show();
						}
					}

				});
				builder.show();
				return true;
			}
		});

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		// The action bar home button closes the screen.
		case android.R.id.home:
			finish();
			break;

		}
		return super.onOptionsItemSelected(item);
	}
	
	
	
	
	

}
