/*
 * Shows the article text and its explanatory notes for one chapter as two swipeable WebView pages.
 * initView reads the chapter id and a mode flag from the intent, then getChapterContent asks the
 * server for the two page URLs. The callback posts to mHandler, which builds the pager on success
 * or shows a failure toast. The two header tabs and their indicator lines follow the selected
 * page. The update button opens ItemSelectActivity, and its result is passed straight back to this
 * activity's caller before it closes.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudzljc.db.SystemDBHelper;
import com.ixvivel.cloudzljc.entity.BeanT_Chapter;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.mobilecloudzljc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**查看依据界面
 * webview形式加载html
 * */
public class CheckBasisActivity_N extends BaseActivity implements View.OnClickListener{

	private ViewPager viewPager;
	private TextView tv_chapter_rule,tv_chapter_basis;
	private View view1,view2;
	private List<View> views;
	private ChapterPagerAdapter mPagerAdapter;
	private BeanT_Chapter tChapter;
	private String t_chapterId="";	
	private SystemDBHelper sdb;
	/**
	 * flag comes from the intent and defaults to 0. A value of 1000 hides the update button, and
	 * 300 changes the request code used for ItemSelectActivity.
	 */
	private int  flag=0,ubFlag=200;
	/**
	 * Page URLs filled in from the server response before the pager is built.
	 */
	private String contentPath="",captionPath="";
	private Button btn_updateacc;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_basis);
		initView();
	}
	private void initView() {
		tv_chapter_rule=(TextView) findViewById(R.id.tv_chapter_rule);
		tv_chapter_basis=(TextView) findViewById(R.id.tv_chapter_basis);
		viewPager=(ViewPager) findViewById(R.id.viewpager);
		view1=findViewById(R.id.view1);
		view2=findViewById(R.id.view2);
		btn_updateacc=(Button) findViewById(R.id.btn_updateacc);
		((View) mIvBack.getParent()).setVisibility(View.VISIBLE);
		mEditTitle.setVisibility(View.VISIBLE);
		mEditTitle.setText("查看依据");

		tv_chapter_rule.setOnClickListener(this);
		tv_chapter_basis.setOnClickListener(this);
		btn_updateacc.setOnClickListener(this);
		sdb = SystemDBHelper.getInstance();
		flag=getIntent().getIntExtra("flag", 0);
		t_chapterId = getIntent().getStringExtra("t_chapterId");
		if (flag==1000) {
			btn_updateacc.setVisibility(View.GONE);
		}
		tChapter = sdb.getBeanT_ChapterById(t_chapterId);

		getChapterContent();    
	}

	private void initPagerViewsNew() {
		// This order fixes the page indices used elsewhere: 0 is the article text (rule tab) and 1
		// is the notes (basis tab).
		views=new ArrayList<View>();
		views.add(getView(contentPath));
		views.add(getView(captionPath));
		mPagerAdapter=new ChapterPagerAdapter();
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int selectedPosition) {
				// Keeps the tab highlight in step with swipes as well as with tab clicks.
				getVisibilty(selectedPosition);

			}

			@Override
			public void onPageScrolled(int scrolledPosition, float positionOffset, int positionOffsetPixels) {



			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Created on the main thread, so handleMessage runs there and can touch views. Message 1
	 * builds the pager, message 2 reports failure, and both close the progress dialog.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			closeConnectionProgress();
			switch (msg.what) {
			case 1:
				initPagerViewsNew();
				break;
			case 2:
				showShortToast("条文获取失败，请重试！");
				break;	
			}			
		};

	};
	protected void getChapterContent() {
		showConnectionProgress();
		MobileEduServiceNew.getInstance(CheckBasisActivity_N.this).getChapterContent(t_chapterId, "getChapterContentNet", new RequestCallBackModel() {
			@Override
			public void onSuccess(String resultData, String message) {
				super.onSuccess(resultData, message);
				Log.i("CheckBasis", resultData);
				// code is the callback's field, read after super.onSuccess. Any value other than 1
				// counts as failure.
				if (code==1) {
					try {
						JSONObject jsonObject = new JSONObject(resultData);
						// getString throws JSONException when either key is missing, and that case
						// is sent as failure message 2.
						contentPath = jsonObject.getString("ContentUrl");
						Log.i("CheckBasis", "net  contentPath: "+contentPath);
						captionPath = jsonObject.getString("CaptionUrl");
						mHandler.sendEmptyMessage(1);
					} catch (JSONException e) {
						mHandler.sendEmptyMessage(2);
						e.printStackTrace();
					}
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}
			@Override
			public void onFailed(VolleyError error) {
				mHandler.sendEmptyMessage(2);
			}
		});
	}
	@SuppressLint("SetJavaScriptEnabled")
	private View getView(String path) {
		// Inflated without a parent because the pager adds it later in instantiateItem.
		View view = LayoutInflater.from(this).inflate(R.layout.item_chapter_basis, null);
		WebView wv = (WebView) view.findViewById(R.id.webView);
		// The page starts loading here. The settings below enable JavaScript, a wide viewport with
		// overview fit, and zoom.
		wv.loadUrl(path); 
		wv.getSettings().setJavaScriptEnabled(true);  
		wv.getSettings().setUseWideViewPort(true);
		wv.getSettings().setLoadWithOverviewMode(true); 
		wv.getSettings().setBuiltInZoomControls(true);//设置是否可以缩放  
		wv.setWebChromeClient(new WebChromeClient());//支持JavaScript alert提示
		wv.getSettings().setSupportZoom(true);//支持缩放 
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result for request code 100 or 300 is forwarded unchanged, with its data, to this
		// screen's caller, and this screen closes. A choice made in ItemSelectActivity therefore
		// returns past this one, whatever the result code.
		if (requestCode==100) {
			setResult(100, data);
			finish();
		}
		if(requestCode==300){
			setResult(300, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.btn_updateacc) {
			Intent intent=new Intent(this, ItemSelectActivity.class);
			// flag is forwarded either way; only the request code differs, and onActivityResult
			// passes that code back unchanged.
			if(flag==300){
				intent.putExtra("flag", flag);
				startActivityForResult(intent,300);
			}else{
				intent.putExtra("flag", flag);
				startActivityForResult(intent, 100);
			}
		}else if(v.getId()==R.id.tv_chapter_basis){//条文说明
			viewPager.setCurrentItem(1);
		}else if(v.getId()==R.id.tv_chapter_rule){
			viewPager.setCurrentItem(0);
		}
		// The click is also passed on to BaseActivity's own handler.
		super.onClick(v);
	}
	private   void getVisibilty(int position) {
		// Page 0 shows indicator view1 and colors the rule tab blue. Any other page shows view2
		// and colors the basis tab blue.
		if(position==0){
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.GONE);
			tv_chapter_basis.setTextColor(getResources().getColor(R.color.black));
			tv_chapter_rule.setTextColor(getResources().getColor(R.color.common_blue));
		}else {
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.VISIBLE);
			tv_chapter_basis.setTextColor(getResources().getColor(R.color.common_blue));
			tv_chapter_rule.setTextColor(getResources().getColor(R.color.black));
		}
	}

	class ChapterPagerAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			// views stays null until the server answers, so the pager reports no pages until then.
			return views==null?0:views.size();
		}



		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		/**
		 * The prebuilt view is added and returned as the page key, which is why isViewFromObject
		 * compares by identity.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view=views.get(position);
			container.addView(view);
			return view;
		}


		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}

	}



}
