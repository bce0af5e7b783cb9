/*
 * Opens a PDF passed in an ACTION_VIEW intent with MuPDFCore and shows it one page per ViewPager
 * page, each page drawn into a bitmap the size of the screen. A media-store content URI is first
 * turned into a file path through its DATA column. A document that needs a password gets a dialog,
 * and the pager is set up only after the password is accepted. The core is shared by the adapter,
 * the page counter and the dialog, and is released in onDestroy.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFCore;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.xmxtcommonlib.view.MulitPointTouchListener;

import java.util.LinkedList;

public class PDFReaderActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_number;
	private ViewPager viewPager;
	private int mScreenWidth;
	private int mScreenHeight;
	private String fileName;

	private MulitPointTouchListener mulitPointTouchListener;

	/**
	 * Null until openFile succeeds, and null again after onDestroy.
	 */
	private MuPDFCore core;

	class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Views removed from the pager are queued here and reused by instantiateItem before any
		 * new one is inflated.
		 */
		private LinkedList<View> views = new LinkedList<View>();

		@Override
		public int getCount() {
			// Reports zero pages while no document is open.
			return core == null ? 0 : core.countPages();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
			if (object != null) {
				views.addLast(view);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View cacheView = null;
			if (views.size() > 0) {
				cacheView = views.getFirst();
				views.removeFirst();
			} else {
				cacheView = LayoutInflater.from(PDFReaderActivity.this).inflate(R.layout.layout_image, null, false);
			}
			ImageView imageview = (ImageView) cacheView.findViewById(R.id.imageview);
			// Each shown page gets a new bitmap the size of the screen, and drawPage is given the
			// screen size for both the page and the area drawn from 0,0.
			Bitmap bitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
			core.drawPage(position, bitmap, mScreenWidth, mScreenHeight, 0, 0, mScreenWidth, mScreenHeight);

			imageview.setImageBitmap(bitmap);
			// The same multi-touch listener is shared by every page image.
			imageview.setOnTouchListener(mulitPointTouchListener);

			container.addView(cacheView);

			return cacheView;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qulity_file);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen size is read before init so that every page bitmap uses it.
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;

		init();
	}

	private void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_number = (TextView) findViewById(R.id.tv_number);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		tv_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		Uri uri = intent.getData();

		if (Intent.ACTION_VIEW.equals(intent.getAction())) {

			// Handle content Uris.
			if (uri.toString().startsWith("content://media/external/file")) {
				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Files.FileColumns.DATA }, null,
						null, null);
				if (cursor.moveToFirst())
					uri = Uri.parse(cursor.getString(0));
				cursor.close();
			}

			// The encoded path is decoded so that escapes such as %20 become the characters they
			// stand for.
			core = openFile(Uri.decode(uri.getEncodedPath()));

			if (core != null && core.needsPassword()) {
				requestPassword();
				// initView is skipped here; the password dialog calls it once the password is
				// accepted.
				return;
			}
		}
		// Also reached by intents that are not ACTION_VIEW; core stays null there, so the activity
		// shows a toast and closes.
		if (core == null) {
			showShortToast("无法打开文件：" + fileName);
			finish();
			return;
		}

		initView();
	}


	private void initView() {
		tv_title.setText(fileName);
		mulitPointTouchListener = new MulitPointTouchListener();
		viewPager.setAdapter(new ViewPagerAdapter());
		// The counter shows the current page and the total, e.g. "1-12" on the first of 12 pages.
		tv_number.setText((viewPager.getCurrentItem() + 1) + "-" + core.countPages());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				tv_number.setText((position + 1) + "-" + core.countPages());
			}
		});
	}

	private AlertDialog dialog;

	private void requestPassword() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View pv = LayoutInflater.from(this).inflate(R.layout.dialog_input, null);
		((TextView) pv.findViewById(R.id.tv_check_name)).setText("请输入密码");
		final EditText et = (EditText) pv.findViewById(R.id.et_input);
		et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		TextView tv_ok = (TextView) pv.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = et.getText().toString().trim();
				if (TextUtils.isEmpty(password)) {
					showShortToast("密码不能为空");
				} else {
					// A wrong password leaves the dialog open so the user can try again.
					if (core.authenticatePassword(password)) {
						initView();
						dialog.dismiss();
					} else {
						showShortToast("密码错误!");
					}
				}
			}
		});

		builder.setView(pv);
		dialog = builder.create();
		dialog.show();

	}

	private MuPDFCore openFile(String path) {
		int lastSlashPos = path.lastIndexOf('/');
		// Keeps the text after the last slash: "/sdcard/a.pdf" gives "a.pdf", and a path with no
		// slash is kept whole.
		fileName = new String(lastSlashPos == -1 ? path : path.substring(lastSlashPos + 1));
		System.out.println("Trying to open " + path);
		try {
			core = new MuPDFCore(path);
		} catch (Exception e) {
			System.out.println(e);
			return null;
		}
		return core;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the core and clears the field, so getCount reports zero afterwards.
		if (core != null) {
			core.onDestroy();
			core = null;
		}
	}
}
