/*
 * Keeps downloaded images in two tiers: an in-memory LRU keyed by the file name after the last "/"
 * of the URL, and JPEG files in an "images" folder under the app's folder on external storage.
 * getInstance creates one shared object that builds both tiers and a two-thread download pool.
 * Callers first try getBitmapFromDiskCache, then on a miss call addBitmapToDiskCache, whose
 * runnable fetches the image, posts the UI update through the Handler, fills the memory tier and
 * writes the file. Both tiers and lookups share the same name rule, so two URLs ending in the same
 * file name share one entry.
 */
package com.ixvivel.commonlib.util.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BitmapCache {
	private LruCache<String, Bitmap> mMemoryCache;
	private Context context;
	private File mCacheDir;
	
	private static BitmapCache uniqueInstance = null;
	
	private final static String UNIQUE_NAME = "images";
	
	/**
	 * Measured in kilobytes because sizeOf returns KB, so the memory tier holds about 5 MB of
	 * pixel data.
	 */
	private final static int DEFAULT_MEM_CACHE_SIZE = 5 * 1024;
	
	private final static String TAG = "ImageCache";

	/**
	 * The queue field initializer runs before this body, so the executor gets a non-null queue
	 * even though the field is declared lower down.
	 */
	private BitmapCache(Context context) {
		this.context = context;
		// Two fixed threads with an unbounded queue: extra downloads wait rather than being
		// rejected.
		executor = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.SECONDS, queue);
		init();
	}
	
	/**
	 * 返回单例对象
	 * @param context
	 * @return
	 */
	public static BitmapCache getInstance(Context context) {
		if (uniqueInstance == null) {
			uniqueInstance = new BitmapCache(context);
		}
		
		return uniqueInstance;
	}

	private void init() {
		mCacheDir = getDiskCacheDir(context);
		
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
		
		// sizeOf divides the byte count by 1024 and raises 0 to 1, so each bitmap costs at least
		// one unit and a tiny one cannot slip in for free.
		mMemoryCache = new LruCache<String, Bitmap>(DEFAULT_MEM_CACHE_SIZE) {

            @Override  
            protected int sizeOf(String key, Bitmap value) {
            	//得到bitmap对象的实际大小
                int mSize = getBitmapSize(value)/1024;
                if(mSize == 0) {
                	mSize = 1;
                }
                return mSize;
            }

			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
			}
		};
	}
	
	/** 
     * 获取bitmap对象实际大小 
     * @param bitmap 
     * @return 
     */  
    public static int getBitmapSize(Bitmap bitmap) {  
        // Bytes held in pixel rows, e.g. 100 rows of 400 bytes is 40000 bytes, which sizeOf turns
        // into 39 KB.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }  

	/**
	 * Gives <external storage>/<package>/cache; getDiskCacheDir builds the same path plus the
	 * "images" folder.
	 */
	private static File getExternalCacheDir(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append("/");
		sb.append(context.getPackageName());
		sb.append("/cache");
		File cacheDir = new File(Environment.getExternalStorageDirectory().getPath()+sb.toString());
		return cacheDir;
	}
	
    public static File getDiskCacheDir(Context context) {
    	StringBuilder sb = new StringBuilder();
    	sb.append(Environment.getExternalStorageDirectory().getPath());
		sb.append("/");
		sb.append(context.getPackageName());
		sb.append("/cache");
		sb.append(File.separator);
		sb.append(UNIQUE_NAME);
        return new File(sb.toString());
    }
    
    public static long getUsableSpace(File path) {
        final StatFs stats = new StatFs(path.getPath());
        // Both factors are widened to long first so large volumes do not overflow int: 4096-byte
        // blocks times 1,000,000 blocks is about 4.1e9 bytes.
        return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
    }
    
    //停止下载线程
	public void shutdown() {
		if (executor != null) {
			// Interrupts running downloads and stops the pool; later addBitmapToDiskCache calls
			// are then rejected by the executor.
			executor.shutdownNow();
		}
	}
	
	/**
	 * 清除磁盘缓存
	 * @param context
	 * @return
	 */
	public boolean clearImageCache(Context context) {
		File cacheFile = getDiskCacheDir(context);
		
		if (cacheFile.exists()) {
			File[] files = cacheFile.listFiles();
			
			// Deletes only the direct entries of the folder; the memory tier is left as it is.
			for (File file : files) {
				file.delete();
			}
			
			StringBuilder sb = new StringBuilder();
			sb.append(context.getCacheDir().getPath());
			sb.append(File.separator);
			sb.append(UNIQUE_NAME);
			
			// The internal cache "images" folder is cleared too, but only when the external folder
			// exists.
			File oldFile = new File(sb.toString());
			if(oldFile.exists()) {
				File[] oldFiles = oldFile.listFiles();
				for (File file : oldFiles) {
					file.delete();
				}
			}
		}
		
		// Returns true whatever the individual deletes report.
		return true;
	}
	
	private LinkedBlockingQueue queue = new LinkedBlockingQueue();
	
	private ThreadPoolExecutor executor;
	
	private Handler handler = new Handler();
	
	public void clearQueue() {
		// Drops downloads still waiting in the queue; ones already running carry on.
		queue.clear();
	}
	
	/**
	 * 从磁盘缓存取得图片
	 * @param url
	 * @return
	 */
	public Bitmap getBitmapFromDiskCache(String url) {
		Bitmap bitmap = null;
		if(!TextUtils.isEmpty(url) && url.contains("/")) {
			String imageName = url.substring(url.lastIndexOf("/")+1);
			
			if(mMemoryCache!=null) {
				bitmap = mMemoryCache.get(imageName);
			}

			if(bitmap == null) {
				StringBuilder sb = new StringBuilder();
				sb.append(mCacheDir.getPath());
				sb.append(File.separator);
				sb.append(imageName);
				String imagePath = sb.toString();
				
				boolean isExist = new File(imagePath).exists();
				if(isExist) {
					Log.e("imagePath", imagePath);
					// The decoded file is returned directly without being put into the memory
					// tier.
					return getBitmap(imagePath);
				}
			}
		}
		return bitmap;
	}

	/**
	 * 将压缩图片从磁盘添加到内存
	 * @param imagePath
	 * @return
	 */
	 public Bitmap getBitmap(String imagePath) {

	        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeFile(imagePath, options);
	        int userHeight = 1024;
			int userWidth = 960;
	        double be = 1.0;
	        // 缩放比，取高和宽中较大的一个
	        int heightbe = (int) (options.outHeight / (userHeight * 0.75)+0.5);
	        int widthbe = (int) (options.outWidth / (userWidth * 0.75)+0.5);
	        be = heightbe > widthbe ? heightbe : widthbe;
	        // Images smaller than about half the 768x720 target round down to 0, so the factor is
	        // forced to 1 and the image decodes at full size.
	        if (be <= 0)
	            be = 1;
	        options.inSampleSize = (int) be;
	        // 重新读入图片，注意将inJustDecodeBounds设置回false
	        options.inJustDecodeBounds = false;
	        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
	        return bitmap;
	    }
	
	/**
	 * 往磁盘缓存添加图片
	 * @param url
	 * @param view
	 */
	public void addBitmapToDiskCache(String url, View view, BaseAdapter adapter) {
		executor.execute(new DownloadImageRunnable(url, view, adapter));
	}
	
	private class DownloadImageRunnable implements Runnable {
		private String url;
		
		private View view;
		
		private BaseAdapter adpater;
		
		public DownloadImageRunnable(String u, View v, BaseAdapter adpater) {
			url = u;
			view = v;
			this.adpater = adpater;
		}

		@Override
		public void run() {
			// Locks on this String object, so only runnables holding the very same instance wait
			// for each other.
			synchronized (url) {
				String imageName = url.substring(url.lastIndexOf("/")+1);
				StringBuilder sb = new StringBuilder();
				sb.append(mCacheDir.getPath());
				sb.append(File.separator);
				sb.append(imageName);
				String imagePath = sb.toString();
				
				File file = new File(imagePath);
				// An existing file counts as already cached, so the download is skipped.
				if(!file.exists()) {
					final Bitmap bitmap = ImageFetcher.downloadBitmap(url);
					
					if(bitmap != null) {
						//图片显示
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								// Reference comparison: the view is updated only if it is still
								// tagged with this exact String, so a recycled list view showing
								// another URL is left alone.
								if(view.getTag() == url) {
									if(adpater != null) {
										// With an adapter the list is redrawn and reloads through
										// the caches instead of setting the bitmap here.
										adpater.notifyDataSetChanged();
									} else {
										if(view instanceof ImageView) {
											((ImageView)view).setImageBitmap(bitmap);
										} else {
											view.setBackgroundDrawable(new BitmapDrawable(bitmap));
										}
									}
								}
							}
						});
						
						// Stored in memory before the disk write, so the redraw posted above can
						// find it even if saving fails.
						mMemoryCache.put(imageName, bitmap);
						
						try {
							file.createNewFile();
						} catch (IOException e) {
							Log.e(TAG, "Error in downloadBitmap - "+e);
							return;
						}

						FileOutputStream fos = null;
						boolean saved = false;
						try {
							fos = new FileOutputStream(file);
							// Quality 100 JPEG; compress returns false on failure, which leads to
							// the delete below.
							saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						} catch (FileNotFoundException e) {
							Log.e(TAG, "Error in downloadBitmap - "+e);
						} finally {
							if (fos != null) {
								try {
									fos.close();
								} catch (IOException e) {
									saved = false;
									e.printStackTrace();
								}
							}
							if (!saved) {
								// Removes a partly written file so that later existence checks do
								// not treat it as a valid cache entry.
								file.delete();
							}
						}

					}
				}
			}
		}
		
	}
	
	/**
	 * 图片的缩放方法
	 * 
	 * @param bitmap
	 *            ：源图片资源
	 * @param dst_w
	 *            ：缩放后图片的宽度
	 * @param dst_h
	 *            ：缩放后图片的高度
	 * @return
	 */
	public Bitmap zoomImg(Bitmap bitmap, int dst_w, int dst_h) {
		int src_w = bitmap.getWidth();// 源图片的宽度
		int src_h = bitmap.getHeight();// 源图片的高度
		Matrix matrix = new Matrix();
		// Width and height are scaled separately, so aspect ratio is not kept: 200x100 to 100x100
		// gives factors 0.5 and 1.0.
		float scalePercentWidth = ((float) dst_w / src_w);
		float scalePercentHeight = ((float) dst_h / src_h);
		matrix.postScale(scalePercentWidth, scalePercentHeight);
		Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix,
				true);
		return bmp;
	}
	
}
