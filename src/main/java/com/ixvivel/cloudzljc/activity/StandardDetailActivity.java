/*
 * Shows one standard's chapters from SystemDBHelper in a list that loads more on pull-up, with a
 * side drawer listing heading chapters to jump to, and opens a chapter's two files in a dialog
 * WebView. initView loads page one and builds the drawer menu, and setListener wires paging,
 * drawer jumps, the forced-only toggle and the chapter dialog. mChapters, mPager and isForced are
 * shared state. Every reload or append must be followed by notifyDataSetChanged and resetMenu,
 * because mMenus stores indices into mChapters.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvivel.cloudzljc.db.SystemDBHelper;
import com.ixvivel.cloudzljc.entity.BeanT_Chapter;
import com.ixvivel.cloudzljc.entity.Bean_Menu;
import com.ixvivel.cloudzljc.util.StandardData;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilecloudzljc.R;

import java.util.ArrayList;
import java.util.List;

public class StandardDetailActivity extends Activity {
	/**
	 * Page size for every getChapters call, and also the threshold used to decide whether more
	 * pages may exist.
	 */
	private static final int mPagerCount = 20;
	/**
	 * One-based page number of the last page appended to mChapters.
	 */
	private int mPager = 1;

	private byte[] bKey;
	/**
	 * Filter flag passed to every getChapters query. It starts false and is set only by the
	 * tb_chapter toggle.
	 */
	private boolean isForced;

	private SystemDBHelper sDB;
	private List<BeanT_Chapter> mChapters;
	/**
	 * Drawer entries, rebuilt from mChapters by resetMenu. Each entry keeps the row index of its
	 * chapter in mChapters.
	 */
	private List<Bean_Menu> mMenus = new ArrayList<Bean_Menu>();
	private String standard_id;

	private ChapterAdapter mAdapter;
	private MenuAdapter mMenuAdapter;

	private ImageButton title_back;
	private TextView title_name;
	private ListView lv_chapter;
	private ListView lv_menu;
	private PullToRefreshListView refreshView;
	private ToggleButton tb_chapter;
	private DrawerLayout drawerlayout;
	private LinearLayout ll_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_standard_detail);
		initView();
		setListener();
	}

	private void initView() {
		sDB = SystemDBHelper.getInstance();
		title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setVisibility(View.VISIBLE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		lv_menu = (ListView) findViewById(R.id.lv_menu);
		ll_menu = (LinearLayout) findViewById(R.id.ll_menu);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int winwidth = dm.widthPixels;
		// The drawer panel takes half the screen width, so a 1080 px wide display gives a 540 px
		// menu.
		ll_menu.getLayoutParams().width = winwidth / 2;
		drawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		tb_chapter = (ToggleButton) findViewById(R.id.tb_chapter);
		tb_chapter.setVisibility(View.VISIBLE);
		String standard_name = getIntent().getStringExtra("standard_name");
		title_name.setText(standard_name);
		standard_id = getIntent().getStringExtra("standard_id");
		refreshView = (PullToRefreshListView) findViewById(R.id.refreshView);
		refreshView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		// mChapters must be non-null before the adapter is attached, since ChapterAdapter reads it
		// directly in getCount.
		mChapters = sDB.getChapters(mPager, mPagerCount, standard_id, isForced);
		lv_chapter = refreshView.getRefreshableView();
		mAdapter = new ChapterAdapter();
		lv_chapter.setAdapter(mAdapter);
		mMenuAdapter = new MenuAdapter();
		lv_menu.setAdapter(mMenuAdapter);
		// This runs after mMenuAdapter is created because resetMenu calls notifyDataSetChanged on
		// it.
		resetMenu();
	}

	private void setListener() {
		title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refreshView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page number is advanced before the query and rolled back below if
						// the page comes back empty.
						mPager++;
						List<BeanT_Chapter> moreChapters = sDB.getChapters(
								mPager, mPagerCount, standard_id, isForced);
						if (moreChapters.size() > 0) {
							mChapters.addAll(moreChapters);
							mAdapter.notifyDataSetChanged();
							resetMenu();
							// A short page means the end was reached. For example, if page 2
							// returns 7 rows, mChapters grows to 27 and further pulls are
							// disabled.
							if (moreChapters.size() < mPagerCount) {
								refreshView.setPullToRefreshEnabled(false);
							}
						} else {
							refreshView.setPullToRefreshEnabled(false);
							// Undoing the increment keeps mPager equal to the last page actually
							// appended.
							mPager--;

						}
						refreshView.onRefreshComplete();

					}
				});

		lv_menu.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The stored menu position is the row index in mChapters, so the chapter list
				// scrolls to that heading.
				lv_chapter.setSelection(mMenus.get(position).getPosition());		
				drawerlayout.closeDrawers();

			}
		});

		lv_chapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list row only supplies the id, and the full chapter record is fetched again
				// from the database before the dialog opens.
				showChapterDialog(sDB.getChapter(mChapters.get(position)
						.get_id()));
			}
		});
		
		tb_chapter.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Toggling replaces mChapters with a fresh page one instead of filtering the
				// loaded rows. The adapter picks up the new list because it reads the field on
				// every call.
				isForced = isChecked;
				mPager = 1;
				mChapters = sDB.getChapters(mPager, mPagerCount,
						standard_id, isForced);
				mAdapter.notifyDataSetChanged();
				resetMenu();
				// Only a full page of 20 rows re-enables pull-up. With exactly 20 rows in total,
				// the next pull returns empty and disables it again.
				if (mChapters.size() == mPagerCount) {
					refreshView.setPullToRefreshEnabled(true);
				} else {
					refreshView.setPullToRefreshEnabled(false);
				}
			}
		});
	}

	// Key bytes passed to StandardData for decoding chapter files
	private void setBkey() {
		bKey = new byte[2];
		bKey[0] = 0x00;
		bKey[1] = 0x00;
	}

	private class ChapterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mChapters.size();
		}

		@Override
		public Object getItem(int position) {
			return mChapters.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (convertView == null) {
				convertView = LayoutInflater.from(StandardDetailActivity.this)
						.inflate(R.layout.item_standard, parent, false);
				tv = (TextView) convertView.findViewById(R.id.standard_name);
				convertView.setTag(tv);
			} else {
				tv = (TextView) convertView.getTag();
			}
			BeanT_Chapter chapter = mChapters.get(position);
			tv.setText(chapter.getBrief());
			// Chapters flagged as forced are drawn in red, and all others in black, so recycled
			// rows never keep a stale colour.
			if (chapter.isForced()) {
				tv.setTextColor(Color.RED);
			} else {
				tv.setTextColor(Color.BLACK);
			}
			// Rows whose name starts with a digit are set not clickable, while heading rows and
			// rows with an empty name are set clickable.
			if (!isMenu(chapter.getName())) {
				convertView.setClickable(false);
			} else {
				convertView.setClickable(true);
			}
			tv.setSingleLine(false);
			return convertView;
		}
	}

	/**
	 * Returns true for a null or empty name, and false only when the first character is an ASCII
	 * digit.
	 */
	private boolean isMenu(String kw) {
		boolean isMenu = true;
		if (!TextUtils.isEmpty(kw) && kw.length() > 0) {
			char c = kw.charAt(0);
			// 48 to 57 are the character codes of '0' to '9', so a name such as "3.1 Scope" is not
			// treated as a menu heading.
			if (c >= 48 && c <= 57) {
				isMenu = false;
			} else {
				isMenu = true;
			}
		}
		return isMenu;
	}

	private class MenuAdapter extends BaseAdapter {

		public MenuAdapter() {
			super();
		}

		@Override
		public int getCount() {
			return mMenus.size();
		}

		@Override
		public Object getItem(int position) {
			return mMenus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			if (null == convertView) {
				convertView = LayoutInflater.from(StandardDetailActivity.this)
						.inflate(R.layout.item_standard, parent, false);
				tv = (TextView) convertView.findViewById(R.id.standard_name);
				convertView.setTag(tv);
			} else {
				tv = (TextView) convertView.getTag();
			}
			Bean_Menu menu = mMenus.get(position);
			tv.setText(menu.getName());
			return convertView;
		}
	}

	private void resetMenu() {
		// The menu is rebuilt from scratch each time, so indices stay consistent after mChapters
		// is appended to or replaced.
		mMenus.clear();
		for (int i = 0; i < mChapters.size(); i++) {
			String name = mChapters.get(i).getName();
			if (isMenu(name)) {
				Bean_Menu menu = new Bean_Menu();
				menu.setName(name);
				// Positions are taken from the loop index over the whole list, so headings on
				// later pages get indices past the first page.
				menu.setPosition(i);
				mMenus.add(menu);
			}
		}
		mMenuAdapter.notifyDataSetChanged();
	}

	private void showChapterDialog(final BeanT_Chapter chapter) {
		Builder builder = new Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_chapter,
				null, false);
		Button btn_caption = (Button) view.findViewById(R.id.btn_caption);
		Button btn_content = (Button) view.findViewById(R.id.btn_content);
		final WebView tvChapter = (WebView) view.findViewById(R.id.tv_chapter);
		final View line_content = view.findViewById(R.id.line_content);
		final View line_caption = view.findViewById(R.id.line_caption);
		// bKey is filled just before both getdata calls that read it.
		setBkey();
		// StandardData.getdata returns a local file path. The 'a' and 'b' selectors give the paths
		// shown by the content button and the caption button.
		final String conPath = StandardData.getdata(chapter, bKey, 'a');
		final String capePath = StandardData.getdata(chapter, bKey, 'b');
		WebSettings webSettings = tvChapter.getSettings();
	    webSettings.setBuiltInZoomControls(true);
	    webSettings.setSupportZoom(true);
	    webSettings.setUseWideViewPort(true);
		// The dialog opens on the content file. Both paths are captured as finals, so the buttons
		// switch pages without calling getdata again.
		tvChapter.loadUrl("file:///"+conPath);
		btn_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvChapter.loadUrl("file:///"+conPath);
				// The underline views mark which of the two tabs is showing, and each button makes
				// one visible and the other invisible.
				line_content.setVisibility(View.VISIBLE);
				line_caption.setVisibility(View.INVISIBLE);
			}
		});

		btn_caption.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tvChapter.loadUrl("file:///"+capePath);
				line_content.setVisibility(View.INVISIBLE);
				line_caption.setVisibility(View.VISIBLE);
			}
		});
		builder.setView(view);
		builder.create().show();
	}


}
