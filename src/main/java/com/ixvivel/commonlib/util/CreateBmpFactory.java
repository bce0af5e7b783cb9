/*
 * Lets the caller pick an image with the system camera or gallery, from either a fragment or an
 * activity, and turns the result into a processed, saved image file. The caller first opens a
 * picker via OpenCamera, OpenGallery or showPopTakePhoto, then passes the matching
 * onActivityResult values to getBitmapFilePath. On a new thread that method scales the chosen
 * image, runs it through BitmapUtils.drawDate2Bitmap, saves it, and hands the saved path (or null)
 * to the listener. A camera capture goes to a file held in the static tempFile, which is deleted
 * once it has been processed.
 */
package com.ixvivel.commonlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.view.MyPopBottom;

import java.io.File;
import java.util.UUID;

//打开相机拍摄照片或者打开系统图库获取图片
public class CreateBmpFactory {
	/**
	 * Exactly one of fragment and activity is set, depending on the constructor, and every method
	 * branches on fragment != null to pick the host.
	 */
	private Fragment fragment;
	private Activity activity;
	/**
	 * The fragment constructor stores the fragment's context, while the activity constructor
	 * stores the application context.
	 */
	private Context mContext;
	/**
	 * Static, so the file is shared by every instance and outlives the factory that started the
	 * capture.
	 */
	private static File tempFile;
	/**
	 * These request codes must reach getBitmapFilePath unchanged, because it chooses between
	 * camera and gallery handling by comparing against them.
	 */
	private static final int PHOTO_REQUEST_CAREMA = 320;// 相机
	private static final int PHOTO_REQUEST_GALLERY = 321;// 相册
	/**
	 * Screen size in pixels, filled once at construction.
	 */
	int windowHeight;
	int windowWidth;

	public CreateBmpFactory(Fragment fragment) {
		this.fragment = fragment;
		this.mContext = fragment.getContext();
		// The fragment must already be attached to an activity, since that activity's window
		// manager is read here.
		initWindowSize(fragment.getActivity().getWindowManager());
	}

	public CreateBmpFactory(Activity activity) {
		this.activity = activity;
		this.mContext = activity.getApplicationContext();
		initWindowSize(activity.getWindowManager());
	}

	private void initWindowSize(WindowManager wm) {
		DisplayMetrics metric = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metric);
		windowHeight = metric.heightPixels;
		windowWidth = metric.widthPixels;
	}

	/**
	 * 打开系统图库
	 */
	public void OpenGallery() {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");
		// Whichever host starts the intent receives it in its own onActivityResult.
		if (fragment != null) {
			fragment.startActivityForResult(i, PHOTO_REQUEST_GALLERY);
		} else {
			activity.startActivityForResult(i, PHOTO_REQUEST_GALLERY);
		}
	}

	/**
	 * 打开系统相机，开始照相
	 */
	public void OpenCamera() {
		Intent intentCamera = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		if (hasSdcard()) {
			// A random name gives each capture a new file. tempFile is kept in a static field so
			// fromCarema can read it later, even in a factory made again with its screen.
			tempFile = new File(Environment.getExternalStorageDirectory(), UUID.randomUUID().toString() + ".png");
			// When storage is not mounted, no output file is passed, and fromCarema later reports
			// null after a toast.
			intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					FileUtil.getUri(mContext, tempFile));
		}
		if (fragment != null) {
			fragment.startActivityForResult(intentCamera, PHOTO_REQUEST_CAREMA);
		} else {
			activity.startActivityForResult(intentCamera, PHOTO_REQUEST_CAREMA);
		}

	}

	/***
	 * 获得选择的图片的文件路径
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @param listener
	 */
	public void getBitmapFilePath(final int requestCode, final int resultCode,
			final Intent data, final OnFilishedListener listener) {
		// With no listener nothing is done and no thread is started.
		if (listener == null) {
			return;
		}
		// The listener is called on this worker thread, not the UI thread.
		new Thread() {
			public void run() {
				// resultCode is not checked. A gallery result with null data, or any other request
				// code, gets no callback at all.
				if (requestCode == PHOTO_REQUEST_GALLERY && (null != data)) {
					fromGallery(data, listener);
				} else if (requestCode == PHOTO_REQUEST_CAREMA) {
					fromCarema(listener);

				}
			}
		}.start();
	}

	/**
	 * Bottom menu titled with what the photo is for: "拍照" opens the camera (once the camera
	 * permission is granted), the second item the gallery.
	 */
	public void showPopTakePhoto(View view, String title) {
		Activity host = fragment != null ? fragment.getActivity() : activity;
		// Item order matters: index 0 is the camera, and any other index opens the gallery.
		MyPopBottom pop = new MyPopBottom(view, host, "取消", new String[]{"拍照", "从图库中选择"}, true);
		pop.setTitle(title);
		pop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
			@Override
			public void myListItemClick(int index, String item) {
				if (index == 0) {
					Activity host = fragment != null ? fragment.getActivity() : activity;
					// When this check returns false, no picker is opened.
					if (PermissionUtil.isGrantExternalCamera(host)) {
						OpenCamera();
					}
				} else {
					OpenGallery();
				}
			}

			@Override
			public void myCancleClick(String cancel) {
			}
		});
	}

	/**
	 * 图片回调函数
	 */
	public interface OnFilishedListener {
		/**
		 * filePath is null whenever picking, decoding or saving did not produce a file.
		 */
		void onFilish(String filePath);
	}

	/**
	 * 获得新开辟出的照相图片
	 * 
	 * @param listener
	 */
	private void fromCarema(OnFilishedListener listener) {
		if (hasSdcard()) {
			// tempFile is null when no capture was started since the class was loaded, and the
			// file is missing when the camera wrote nothing, for example on cancel.
			if (tempFile == null || !tempFile.exists()) {
				listener.onFilish(null);
				return;
			}
			String mPath = tempFile
					.getAbsolutePath();
			if (TextUtils.isEmpty(mPath)) {
				listener.onFilish(null);
				return;
			}
			try {
				Bitmap bitmap = BitmapUtils.scaleBitmap(mPath);
				// 首先将时间刻画到图片上
				bitmap = BitmapUtils.drawDate2Bitmap(bitmap);

				// 拍照后删除产生的照片
				File file = new File(mPath);
				if (file.exists()) {
					file.delete();
				}
				String savePath = BitmapUtils.saveBitmap(bitmap);
				listener.onFilish(savePath);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("保存图片", "图片保存失败");
				listener.onFilish(null);
			}

		} else {
			// This runs on getBitmapFilePath's worker thread, so the toast is shown on the UI thread.
			(fragment != null ? fragment.getActivity() : activity).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (fragment != null) {
						Toast.makeText(fragment.getActivity(), "未找到存储卡，无法存储照片！",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "未找到存储卡，无法存储照片！",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			// The null result is sent right away from the worker thread, without waiting for the
			// posted toast.
			listener.onFilish(null);
		}
	}

	/**
	 * 从图库中选择图片
	 */
	private void fromGallery(Intent data, OnFilishedListener listener) {
		Uri uri = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		// A result without a URI returns with no callback.
		if (uri == null) {

			return;
		}
		// A file URI gives its path directly, while a content URI is resolved through the
		// MediaStore DATA column; any other scheme yields null.
		if (uri.getScheme().contains("file")) {
			saveSelectPic(uri.getPath(), listener);
		} else if (uri.getScheme().contains("content")) {
			Cursor cursor = null;
			if (fragment != null) {
				cursor = fragment.getActivity().getContentResolver()
						.query(uri, filePathColumn, null, null, null);
			} else {
				cursor = activity.getContentResolver().query(uri,
						filePathColumn, null, null, null);
			}
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				// The column value may be null, which saveSelectPic turns into a null callback.
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				saveSelectPic(picturePath, listener);
			} else {
				listener.onFilish(null);
			}
		} else {
			listener.onFilish(null);
		}

	}

	private void saveSelectPic(String filePath, OnFilishedListener listener) {
		if (TextUtils.isEmpty(filePath)) {
			listener.onFilish(null);
			return;
		}
		// 按比例压缩
		Bitmap bitmap = BitmapUtils.scaleBitmap(filePath);
		// 首先将时间刻画到图片上
		bitmap = BitmapUtils.drawDate2Bitmap(bitmap);
		try {
			String mSave = BitmapUtils.saveBitmap(bitmap);
			listener.onFilish(mSave);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("保存图片", "图片保存失败");
			listener.onFilish(null);
		}
	}

	/**
	 * 判断当前存储状态
	 * 
	 * @return
	 */
	private boolean hasSdcard() {
		// Only MEDIA_MOUNTED counts, so, for example, a read-only mount returns false.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}
