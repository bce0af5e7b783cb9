/*
 * Lets a fragment or activity get the local path of a scaled copy of an image taken with the
 * camera or picked from the gallery. OpenCamera or OpenGallery starts the outside app with one of
 * two request codes. The host's onActivityResult must then pass that code and the intent to
 * getBitmapFilePath, which on a new thread routes to fromCarema or fromGallery. Both scale the
 * image through BitmapUtils, save the copy, and hand its path, or null, to OnFilishedListener. The
 * camera route depends on the static tempFile that OpenCamera sets before the camera starts.
 */
package com.ixvivel.mobiletzgl.util;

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
import android.view.WindowManager;
import android.widget.Toast;

import com.ixvivel.commonlib.util.BitmapUtils;

import java.io.File;
import java.util.UUID;

/**
 * 用这个工具类可以方便的让用户获得一个图片的压缩本地路径，这个图片的来源可以是相机或者图库
 */
public class CreateBmpFactory {
    /**
     * getBitmapFilePath tells camera results from gallery results only by these values, so the
     * host must forward the request code it received unchanged.
     */
    private static final int PHOTO_REQUEST_CAREMA = 320;//拍照
    private static final int PHOTO_REQUEST_GALLERY = 321;// 从相册中选择
    private Fragment fragment;
    private Context mContext;
    private Activity activity;

    private static File tempFile;

    int windowHeight;
    int windowWidth;

    /**
     * The activity is also taken from the fragment, so fromCarema can post its toast with
     * runOnUiThread in either mode. The fragment must already be attached, since getActivity and
     * getContext are read here.
     */
    public CreateBmpFactory(Fragment fragment) {
        this.fragment = fragment;
        this.mContext = fragment.getContext();
        WindowManager wm = (WindowManager) fragment.getActivity().getSystemService(
                Context.WINDOW_SERVICE);
        initWindowSize(wm);
        activity = fragment.getActivity();
    }

    /**
     * Only this constructor leaves fragment null, which sends every later branch through the
     * activity. The application context is kept for building the camera output Uri.
     */
    public CreateBmpFactory(Activity activity) {
        this.activity = activity;
        this.mContext = activity.getApplicationContext();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        initWindowSize(wm);
    }

    private void initWindowSize(WindowManager wm) {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        windowHeight = dm.heightPixels;
        windowWidth = dm.widthPixels;
    }

    /**
     * 打开图库
     */
    public void OpenGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (fragment != null) {
            fragment.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        } else {
            activity.startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        }
    }

    /**
     * 打开照相机
     */
    public void OpenCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            // A random name gives each capture its own file. tempFile is static and keeps the path
            // so fromCarema can read the same file after the camera returns, even in a factory made
            // again with its screen. When storage is not mounted, no output location is passed.
            tempFile = new File(Environment.getExternalStorageDirectory(), UUID.randomUUID().toString() + ".png");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, com.ixvivel.commonlib.util.FileUtil.getUri(mContext, tempFile));
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        } else {
            activity.startActivityForResult(intent, PHOTO_REQUEST_CAREMA);
        }
    }

    /**
     * Returns at once and does the decoding on a new thread, so the listener is called on that
     * worker thread, not the UI thread. Only requestCode picks the branch: a gallery code with
     * null data, or any other code, ends without a callback.
     */
    public void getBitmapFilePath(final int requestCode, final int resultCode, final Intent data, final OnFilishedListener listener) {
        if (listener == null) return;
        new Thread() {
            @Override
            public void run() {
                if (requestCode == PHOTO_REQUEST_GALLERY && data != null) {
                    fromGallery(data, listener);
                } else if (requestCode == PHOTO_REQUEST_CAREMA) {
                    fromCarema(listener);
                }
            }
        }.start();
    }

    // 从相机获取图片
    public void fromCarema(OnFilishedListener listener) {
        // When storage is not mounted, the camera was started without an output file, so nothing
        // is read and only a toast and a null result follow.
        if (hasSdcard()) {
            if (tempFile == null || !tempFile.exists()) {
                listener.onFilish(null);
                return;
            }
            String tempPath = tempFile.getAbsolutePath();
            if (TextUtils.isEmpty(tempPath)) {
                listener.onFilish(null);
                return;
            }
            // The scaled bitmap is held in memory before the camera's full-size file is deleted,
            // so only the saved copy remains; any exception while scaling or saving yields null.
            try {
                Bitmap bitmap = BitmapUtils.scaleBitmap(tempPath);
                File t = new File(tempPath);
                if (t.exists()) t.delete();
                listener.onFilish(BitmapUtils.saveBitmap(bitmap));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("保存图片", "图片保存失败");
                listener.onFilish(null);
            }
        } else {
            // This runs on getBitmapFilePath's worker thread, so the toast is shown on the UI thread.
            activity.runOnUiThread(new Runnable() {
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
            listener.onFilish(null);
        }
    }

    //从图库获取图片
    public void fromGallery(Intent data, OnFilishedListener listener) {
        // The provider is asked for the DATA column, a file path, because BitmapUtils.scaleBitmap
        // takes a path string.
        Uri uri = data.getData();
        String[] proj = {
                MediaStore.Images.Media.DATA};
        if (uri == null) {
            return;
        }
        // 查询本地图片库
        Cursor cursor;
        if (fragment != null) {
            cursor = fragment.getActivity().getContentResolver().query(uri, proj, null, null, null);
        } else {
            cursor = activity.getContentResolver().query(uri, proj, null, null, null);
        }
        // Only the DATA column of the first row is used; an empty or null result reports null.
        if (cursor != null && cursor.moveToFirst()) {
            String tempPath = cursor.getString(cursor.getColumnIndex(proj[0]));
            cursor.close();
            if (TextUtils.isEmpty(tempPath)) {
                listener.onFilish(null);
                return;
            }
            // The picked original is not deleted; only the scaled copy is saved and its path
            // reported.
            Bitmap bitmap = BitmapUtils.scaleBitmap(tempPath);
            try {
                listener.onFilish(BitmapUtils.saveBitmap(bitmap));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("保存图片", "图片保存失败");
                listener.onFilish(null);
            }
        } else {
            listener.onFilish(null);
        }

    }

    /*
     * 判断sdcard是否被挂载
     */
    private boolean hasSdcard() {
        // Only MEDIA_MOUNTED counts, so a read-only mount or absent storage returns false.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 当bitmap生成之后调用这个接口
     */
    public interface OnFilishedListener {
        /**
         * Receives the saved image path, or null when there is no image, no storage or a failed
         * save; reached through getBitmapFilePath, it runs on that method's worker thread.
         */
        void onFilish(String picturePath);
    }
}
