/*
 * Shows a list of image file paths as a swipeable pager inside a title-less dialog, with a
 * "current/total" counter above it. onCreate builds the counter, the shared layout params and the
 * adapter in that order. The adapter creates one ImageView per page on demand and fills it through
 * compressImageFromFile, which reuses the dialog's newOpts and bitmap fields for every decode.
 * onPageSelected keeps the counter and photoposition in step with the visible page.
 */
package com.ixvivel.zlys.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.zlys.R;
import com.ixvivel.zlys.db.UserDBOperation;

import java.util.List;

/**
 * 实例化对话框所用到的类，该类可根据自己的需求做修改
 */
public class PictureDialog extends Dialog implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private TextView  tv_num;
	private List<String> path;
	private BitmapFactory.Options newOpts;
	private Bitmap bitmap;
	private Context context;
	public ViewPager vp;
	private ViewPageAdapter vpAdapter;
	/**
	 * Zero-based index of the page last reported by onPageSelected.
	 */
	private int photoposition = 0;//表示图片的位置，初始时为0
	/**
	 * Built in onCreate before the adapter is set, and applied to every ImageView the adapter
	 * creates.
	 */
	private LinearLayout.LayoutParams mParams;//照片布局参数
	private UserDBOperation mUserDB = UserDBOperation.getInstance();
	private int coming = -1;
	private int yfcresult = -1;

	/**
	 * Keeps the caller's list reference; it must be non-null because onCreate and the adapter read
	 * its size.
	 */
	public PictureDialog(final Context context, List<String> path,int coming,int yfcresult) {
		super(context);
		this.context = context;
		this.path = path;
		this.coming = coming;
		this.yfcresult = yfcresult;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_picture);
		tv_num = (TextView) this.findViewById(R.id.tv_num);
		// Starts at page one; an empty list shows "1/0".
		tv_num.setText("1/"+String.valueOf(path.size()));
		vp = (ViewPager)findViewById(R.id.picviewpager);
		//绑定回调
		vp.setOnPageChangeListener(this);
		//实例化布局对象
		mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		//实例化ViewPager适配器
		vpAdapter = new ViewPageAdapter(path);
		//设置适配器
		vp.setAdapter(vpAdapter);
	}

	/**
	 * 初始化标题或者预览还是保存，为以后可拓展留一个入口
	 */
	public void titlecoming(){
	}

	/**
	 * 回调接口，由 setContentMotify 设置
	 */
	public interface ContentMotify{
		public void closedialog(int maxnum,String np);
	}
	
    ContentMotify comotify;
    
    public void setContentMotify(ContentMotify motify){
    	this.comotify=motify;
    }
    /**
     * Each page key returned by instantiateItem is the ImageView itself, which isViewFromObject
     * and destroyItem rely on.
     */
    class ViewPageAdapter extends PagerAdapter {

		private List<String> path;
		public ViewPageAdapter(List<String> path) {
			this.path =  path;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return path.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			Bitmap bitmap;
			// Decoding happens each time the pager recreates a page, so returning to an evicted
			// page decodes the file again.
			bitmap = compressImageFromFile(path.get(position));
			View layout = new ImageView(context);
	        // The view id equals the page position.
	        layout.setId(position);
	        layout.setLayoutParams(mParams);
	        ((ImageView) layout).setImageBitmap(bitmap);
	        ((ViewPager) container).addView(layout);
	        return layout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		this.photoposition=position;
		// Both branches give the same text for position 0; for example, position 2 of 5 paths
		// shows "3/5".
		if(position==0){
			tv_num.setText("1/"+String.valueOf(path.size()));
		}else{
			tv_num.setText(String.valueOf(position+1)+"/"+String.valueOf(path.size()));
		}
	}

	/**
	 * 解码图片
	 */
	public Bitmap compressImageFromFile(String srcPath) {  
        // The first decode with inJustDecodeBounds only fills outWidth and outHeight and yields no
        // pixels.
        newOpts = new BitmapFactory.Options();  
        newOpts.inJustDecodeBounds = true;//只读边,不读内容  
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);  
       
        newOpts.inJustDecodeBounds = false;  
        int w = newOpts.outWidth;  
        int h = newOpts.outHeight;  
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        // Landscape images are scaled against a width of 480 and portrait images against a height
        // of 800. For example, 1920x1080 gives 1920/480 = 4, and 1080x1920 gives int(1920/800) =
        // 2. Square images match neither branch and keep 1.
        if (w > h && w > ww) {  
            be = (int) (newOpts.outWidth / ww);  
        } else if (w < h && h > hh) {  
            be = (int) (newOpts.outHeight / hh);  
        }  
        // Keeps the sample size at least 1, so images smaller than the limits decode at full size.
        if (be <= 0)  
            be = 1;  
        newOpts.inSampleSize = be;  
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;//按ARGB_8888解码
        newOpts.inPurgeable = true;//同时设置才会有效  
        newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收  
        // The second pass decodes the pixels with the chosen inSampleSize and returns null if the
        // file cannot be decoded.
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);  
        return bitmap;  
    }  

	@Override
	public void onClick(View v){
	}
}
