/*
 * Full-screen viewer for the local image files whose paths arrive in the intent extra "paths". A
 * Gallery strip shows them through ImageAdapter, and selecting or tapping an item decodes that
 * file at full size into iv_curImage, where a multi-touch listener takes the gestures. When the
 * "deleteAble" extra is true, a long press offers deletion: the file is removed from disk and its
 * path from the shared imagePaths list, the matching database row is deleted when a pid was
 * passed, and observers are notified with change code 4. Leaving through back() returns the
 * possibly shortened list with result code 200.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.MulitPointTouchListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.cloudaqjc.adapter.ImageAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * 大图展示页面
 * 
 */
public class PictrueActivity_New extends BaseActivity {
	/**
	 * 显示当前的图片
	 */
	private ImageView iv_curImage;
	/**
	 * 水平的gallery
	 */
	private Gallery gal_Images;
	/**
	 * 图片路径集合
	 */
	private ArrayList<String> imagePaths;
	/**
	 * Bitmap now shown in iv_curImage; it is replaced on every selection, click or deletion.
	 */
	private Bitmap mBitmap;
	private boolean deleteAble;// 是否可以删除
	/**
	 * pid and recordId come from the intent and, together with a file path, locate the photo's
	 * database row; an empty pid skips the database step.
	 */
	private String pid, recordId;
	/**
	 * One listener instance is shared and re-attached to iv_curImage after each new bitmap is set.
	 */
	private MulitPointTouchListener mulitPointTouchListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_pictures);
		setTitle("查看照片");
		mulitPointTouchListener = new MulitPointTouchListener();
		iv_curImage = (ImageView) findViewById(R.id.iv_curImage);
		gal_Images = (Gallery) findViewById(R.id.gal_Images);
		// 指定触摸监听器
		iv_curImage.setOnTouchListener(mulitPointTouchListener);

		// imagePaths is the one list used by the adapter, the listeners and the returned result;
		// deletion shortens it in place, so gallery positions keep indexing it.
		imagePaths = getIntent().getStringArrayListExtra("paths");
		deleteAble = getIntent().getBooleanExtra("deleteAble", false);
		pid = getIntent().getStringExtra("pid");
		recordId = getIntent().getStringExtra("recordId");
		// INVISIBLE rather than GONE keeps the tip's space in the layout when deletion is off.
		if (deleteAble) {
			findViewById(R.id.tv_delete_tip).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tv_delete_tip).setVisibility(View.INVISIBLE);
		}

		gal_Images.setAdapter(new ImageAdapter(this, imagePaths));

		gal_Images.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// 加载原图
				mBitmap = null;
				// The view is put into CENTER for the new bitmap, then into MATRIX, where the view
				// draws through its image matrix for the touch listener's gestures.
				iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
				// decodeFile reads the full-resolution file and returns null when it cannot be
				// decoded, which leaves the view empty.
				mBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
				iv_curImage.setImageBitmap(mBitmap);
				iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
				iv_curImage.setOnTouchListener(mulitPointTouchListener);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Clicking repeats the selection work, so tapping the item that is already selected still
		// reloads it.
		gal_Images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// 加载原图
				mBitmap = null;
				iv_curImage.setScaleType(ImageView.ScaleType.CENTER);
				mBitmap = BitmapFactory.decodeFile(imagePaths.get(position));
				iv_curImage.setImageBitmap(mBitmap);
				iv_curImage.setScaleType(ImageView.ScaleType.MATRIX);
				iv_curImage.setOnTouchListener(mulitPointTouchListener);

			}
		});

		// The long-press listener exists only for deletable views; otherwise a long press does
		// nothing here.
		if (deleteAble) {
			gal_Images.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					// The bottom menu has one entry, at index 0, plus a cancel label.
					MyPopBottom myPop = new MyPopBottom(PictrueActivity_New.this.context, "取消", new String[] { "删除图片" }, true);
					myPop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

						@Override
						public void myListItemClick(int whichPosition, String lvItemName) {
							if (whichPosition == 0) {
								File file = new File(imagePaths.get(position));
								if (file.exists()) {
									file.delete();
									// 本地图片删除成功，刷新画面

									String pathTemp = imagePaths.get(position);
									imagePaths.remove(position);
									// 删除数据库中的图片记录
									if (!TextUtils.isEmpty(pid)) {
										// The row is found by pid, recordId and path; a null id
										// means no row, so only the file and the list change.
										String id = AqjcUserDBOperation.getInstance().getAqysPhotoID(pid, recordId, pathTemp);
										if (id != null) {
											AqjcUserDBOperation.getInstance().deletePic(id, recordId);
										}
									}
									Bundle bundle = new Bundle();// 刷新上一页
									bundle.putString("path", pathTemp);
									// Observers of code 4 get the deleted path under "path", so
									// the calling screen can drop it too.
									AppObserverUtils.notifyDataChange(4, bundle, null);
									// The main view jumps to the first remaining image: deleting
									// position 2 of three paths then shows the path at index 0.
									if (imagePaths.size() != 0) {
										mBitmap = BitmapFactory.decodeFile(imagePaths.get(0));
										iv_curImage.setImageBitmap(mBitmap);
									} else {
										mBitmap = null;
										iv_curImage.setImageBitmap(null);
									}
									// A fresh adapter rebuilds the strip from the shortened list.
									gal_Images.setAdapter(new ImageAdapter(PictrueActivity_New.this, imagePaths));
								} else {
									// When the file is already gone, neither the list nor the
									// database is touched.
									PictrueActivity_New.this.showShortToast("删除的图片 不存在！");
								}
							}
						}

						@Override
						public void myCancleClick(String cancleName) {

						}
					});

					return true;
				}

			});

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button finishes without setting a result, unlike back().
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		// The launching intent is reused with "paths" overwritten, so the caller gets back the
		// list as it stands after any deletions.
		Intent intent = getIntent();
		intent.putStringArrayListExtra("paths", imagePaths);
		setResult(200, intent);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		// Only the common back view is handled here, and it returns the result just as the
		// hardware back key does.
		if (R.id.iv_common_back == v.getId()) {
			back();
		}
	}
}
