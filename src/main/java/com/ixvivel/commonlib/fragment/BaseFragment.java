/*
 * Base fragment that, when created, makes the status bar transparent and records the screen's
 * density, dpi, pixel size, a scale ratio against a 720x1280 layout and an avatar size in pixels
 * for subclasses to use. It keeps a single short toast and replaces it on each new message.
 * Requests to show or close the shared loading dialog go through a Handler as messages, so they
 * are handled one at a time in the order they were sent. Image loading fields stay null until
 * initImageOptions is called, so call it before using optionsDraw or animateFirstListener.
 */
package com.ixvivel.commonlib.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvivel.commonlib.R;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.util.statusUtil.StatusNavUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/***
 * 
 * <total fragment> provides screen metrics, a progress handler and image loading options
 * 
 */
@SuppressLint("HandlerLeak")
public class BaseFragment extends Fragment{
	/**
	 * Process-wide loader; initImageOptions sets it up with default configuration the first time
	 * any fragment calls it.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
	public DisplayImageOptions optionsDraw;
	public ImageLoadingListener animateFirstListener;

	protected AnimationLoadingDialog animationLoadingDialog;
	
	/**
	 * All zero until onCreate fills them from the window's display metrics.
	 */
	protected int mWidth, mHeight, mAvatarSize, mDensityDpi;
	protected float mRatio, mDensity;

	/**
	 * The last toast shown, kept so a new tip cancels it and shows right away rather than waiting
	 * in the toast queue.
	 */
	private Toast toast;
	public void showShortToast(String tip) {
		// A null or empty tip does nothing and leaves any current toast showing.
		if (!TextUtils.isEmpty(tip)) {
			if (toast != null) {
				toast.cancel();
				toast = null;
			}
			toast = Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	private static final int WHAT_SHOW_PROGRESS = 0;
	private static final int WHAT_CLOSE_PROGRESS = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//状态栏的处理：将状态栏设置为透明
		StatusNavUtils.setStatusBarColor(getActivity(), Color.TRANSPARENT);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		//手机屏幕密度
		mDensity = metrics.density;
		//屏幕密度DPI(120/160/240/320)
		mDensityDpi = metrics.densityDpi;
		//屏幕显示尺寸的宽和高
		mWidth = metrics.widthPixels;
		mHeight = metrics.heightPixels;
		//相对720x1280的缩放比例
		mRatio = Math.min((float) mWidth / 720f, (float) mHeight / 1280f);
		// 50 dp in pixels, e.g. density 3.0 gives 150.
		mAvatarSize = (int) (50 * mDensity);
	} 
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the fragment.
	 * Show is skipped once the fragment is detached (getActivity() null), but close always runs,
	 * so a dialog opened earlier can still be dismissed. Exceptions from the dialog calls are
	 * printed and swallowed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == WHAT_SHOW_PROGRESS&&getActivity() != null) {
					AnimationLoadingDialog.ShowProgressDialog(getActivity());
				}else if (msg.what == WHAT_CLOSE_PROGRESS) {
					AnimationLoadingDialog.CloseProgressDialog();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public Handler getHandler() {
		return handler;
	}
	/**
	 * @Title:  showConnectionProgress
	 * @Description:    显示网络加载中的进度
	 */
	public void showConnectionProgress(){
		// Posted as a message rather than shown directly, so it may be called from any thread and
		// is run on the handler's thread after earlier show or close messages.
		getHandler().sendEmptyMessage(WHAT_SHOW_PROGRESS);
	}
	/**
	 * @Title:  closeConnectionProgress
	 * @Description:    关闭网络加载中的进度条提示
	 */
	public void closeConnectionProgress(){
		getHandler().sendEmptyMessage(WHAT_CLOSE_PROGRESS);
	}

	/**
	 * @Description:    初始化图片加载
	 */
	public void initImageOptions(){
		// The loader is a singleton, so only the first call in the process initialises it; later
		// calls just rebuild the options and listener.
		if(!imageLoader.isInited()) imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		optionsDraw = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photo_icon)
				.showImageForEmptyUri(R.drawable.photo_icon)
				.showImageOnFail(R.drawable.photo_icon)
				.displayer(new RoundedBitmapDisplayer(0))
				.cacheOnDisk(true)
				.considerExifParams(true).build();
		animateFirstListener = new AnimateFirstDisplayListener();
	}

	/**
	 * @title AnimateFirstDisplayListener
	 * @description image loader listener, fades in images on their first display
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static, so it is shared by every listener instance and a URI fades in only the first
		 * time any fragment displays it in this process; synchronized because callbacks may come
		 * from different threads.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				// Assumes every view handed to this listener is an ImageView.
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
