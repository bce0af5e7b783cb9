/*
 * Shows the chapters of one standard for a check item, loaded from the local database in a
 * background task, beside a slide-in directory of the chapters that carry a name. The intent
 * extras read in initview decide both the query and what tapping a chapter does: either return the
 * chapter to the caller or open a check screen chosen by app version. A toggle swaps the content
 * list between all chapters and the forced ones only, and rebuilds the directory each time. The
 * lists and adapters exist only after the load task finishes. An observer registered at start is
 * removed in onDestroy.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.SystemDBHelper;
import com.ixvivel.cloudzljc.entity.BeanT_Chapter;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;

public class StandardAct extends BaseActivity {
	private ImageView iv_catelog;
	private ToggleButton togglebutton_AllorStrong;

	private ListView lv_chapter;

	private View ll_catelog;
	private ListView lv_catelog;
	private TranslateAnimation openAnimation;
	private TranslateAnimation closeAnimation;
	/* 记录当前任务项关联的规范章节列表 */
	private ArrayList<BeanT_Chapter> chapters;
	/**
	 * Directory entries: the chapters of whichever list is shown whose name is neither empty nor
	 * the text NULL, each tagged with its index in that list.
	 */
	private ArrayList<BeanT_Chapter> chapters_dir;
	/**
	 * Built on the first switch to forced mode and reused afterwards, since nothing resets it to
	 * null.
	 */
	private ArrayList<BeanT_Chapter> forcechapters;// 强条

	private SystemDBHelper sdb;

	/**
	 * contentAapter renders chapter text ('a') and dirAapter the directory; both are created once,
	 * and the toggle only hands them new lists.
	 */
	private ListWebAdapter contentAapter;
	private ListWebAdapter dirAapter;
	private String projectName = "";
	private String checkDate = "";

	private String fbfxName;
	/* 当前事项ID，全局变量 */
	private String itemId = "";
	/* 事项模板ID 即standardID */
	private String stadId = "";
	/* 事项名称 */
	private String sname = "";
	/**
	 * True while the content list shows only forced chapters; flipped by the toggle listener.
	 */
	private boolean isforck = false;

	private View mNoStaView;
	/* 决定点击条文后的跳转方式 */
	private int flag = 0;
	/**
	 * Kept so onDestroy unregisters the same listener instance registered in initview.
	 */
	private ObserverListener mObserverListener;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_standard_layout);

		initview();
		setListener();
	}

	/**
	 * 一、初始化详细
	 */
	private void initview() {
		// A missing extra gives 0, which matches no branch in the chapter click handler, so taps
		// then do nothing; the handled values are 100, 3, 4 and 300.
		flag = getIntent().getIntExtra("flag", 0);
		itemId = getIntent().getStringExtra("itemId");
		stadId = getIntent().getStringExtra("stadId");
		sname = getIntent().getStringExtra("sname");
		projectName = getIntent().getStringExtra("projectName");
		checkDate = getIntent().getStringExtra("checkDate");
		fbfxName = getIntent().getStringExtra("fbfxName");

		mEditTitle.setText(sname);
		context = this;
		sdb = SystemDBHelper.getInstance();
		iv_catelog = (ImageView) findViewById(R.id.iv_catelog);
		togglebutton_AllorStrong = (ToggleButton) findViewById(R.id.togglebutton_AllorStrong);

		lv_chapter = (ListView) findViewById(R.id.lv_chapter);

		ll_catelog = findViewById(R.id.ll_catelog);
		lv_catelog = (ListView) findViewById(R.id.lv_catelog);
		mNoStaView = findViewById(R.id.error_tip);

		// 默认为隐藏状态
		ll_catelog.setVisibility(View.GONE);

		// Loads chapters off the main thread: params[0] is the standard id and params[1] the item
		// id. The adapters and directory are built in onPostExecute.
		new LL_catelogData().execute(stadId, itemId);

		ViewGroup.LayoutParams lp = ll_catelog.getLayoutParams();
		Point p = new Point();
		getWindowManager().getDefaultDisplay().getSize(p);
		// Panel width is two fifths of the screen, and integer division truncates first: a width
		// of 1080 gives 2 * 216 = 432, and 1084 also gives 432.
		lp.width = 2 * (p.x / 5);

		ll_catelog.setLayoutParams(lp);

		// Slides the panel in from one full panel width to the left of its place over 800 ms;
		// closeAnimation is the reverse.
		openAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		closeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0);
		openAnimation.setDuration(800);
		closeAnimation.setDuration(800);

		// Any notification on TO_NORMAL_CHECK closes this screen.
		AppObserverUtils.registerObserver(MobileZljcApplication.TO_NORMAL_CHECK,
				mObserverListener = new ObserverListener() {

					@Override
					public void notifyChange(Bundle data, Object observerable) {
						StandardAct.this.finish();;
					}
				});

	}

	@Override
	protected void onDestroy() {
		AppObserverUtils.unregisterObserver(MobileZljcApplication.TO_NORMAL_CHECK, mObserverListener);
		super.onDestroy();

	}

	/**
	 * 无章节时显示提示
	 */
	private void setTipVisibile(ArrayList<BeanT_Chapter> chapter) {
		// A null list is treated like an empty one and shows the tip view.
		if (chapter != null && chapter.size() > 0) {
			mNoStaView.setVisibility(View.GONE);
		} else {
			mNoStaView.setVisibility(View.VISIBLE);
		}
	}

	private void setListener() {

		// 显示目录
		iv_catelog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isShown is true only when the panel and all its ancestors are visible, so it
				// follows the GONE/VISIBLE state set here.
				if (!ll_catelog.isShown()) {

					ll_catelog.startAnimation(openAnimation);
					ll_catelog.setVisibility(View.VISIBLE);
				} else {
					ll_catelog.startAnimation(closeAnimation);
					ll_catelog.setVisibility(View.GONE);
				}
			}
		});

		// 全扎和强条的切换
		togglebutton_AllorStrong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving forced mode rebuilds the directory from the full list. Positions must be
				// rewritten because the same chapter objects are shared with forcechapters, whose
				// pass set them to indexes in that shorter list.
				if (isforck) {
					chapters_dir.clear();
					for (int i = 0; i < chapters.size(); i++) {
						String serconumber = chapters.get(i).getName();

						if (!TextUtils.isEmpty(serconumber)
								&& !TextUtils.equals(serconumber, "NULL")) {
							// A chapter at index 5 of chapters and index 1 of forcechapters gets
							// position 5 here and position 1 in forced mode; directory taps scroll
							// lv_chapter to that value.
							chapters.get(i).setPosition(i);
							chapters_dir.add(chapters.get(i));
						}

					}
					// setChapters only swaps the reference, so the notifyDataSetChanged calls that
					// follow are needed before the lists redraw.
					contentAapter.setChapters(chapters);
					dirAapter.setChapters(chapters_dir);

					dirAapter.notifyDataSetChanged();
					contentAapter.notifyDataSetChanged();
					isforck = false;
					setTipVisibile(chapters);

				} else {
					// Filter on isForced once and keep the result for later switches.
					if (forcechapters == null) {
						forcechapters = new ArrayList<BeanT_Chapter>();
						for (BeanT_Chapter chapter : chapters) {
							if (chapter.isForced()) {
								forcechapters.add(chapter);
							}
						}
					}
					chapters_dir.clear();
					for (int i = 0; i < forcechapters.size(); i++) {
						String serconumber = forcechapters.get(i).getName();

						if (!TextUtils.isEmpty(serconumber)
								&& !TextUtils.equals(serconumber, "NULL")) {
							forcechapters.get(i).setPosition(i);
							chapters_dir.add(forcechapters.get(i));
						}

					}
					contentAapter.setChapters(forcechapters);
					dirAapter.setChapters(chapters_dir);

					dirAapter.notifyDataSetChanged();
					contentAapter.notifyDataSetChanged();
					isforck = true;
					setTipVisibile(forcechapters);
				}
				// Both lists scroll back to the top, and an open directory closes because its
				// entries have just changed.
				lv_chapter.setSelection(0);
				lv_catelog.setSelection(0);
				if (ll_catelog.isShown()) {
					ll_catelog.startAnimation(closeAnimation);
					ll_catelog.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Called from onPostExecute once chapters is loaded. It builds the directory list and its
	 * adapter and wires directory taps to scroll the content list.
	 */
	private void setDir() {
		chapters_dir = new ArrayList<BeanT_Chapter>();

		for (int i = 0; i < chapters.size(); i++) {
			String serconumber = chapters.get(i).getName();
			if (!TextUtils.isEmpty(serconumber)
					&& !TextUtils.equals(serconumber, "NULL")) {
				chapters.get(i).setPosition(i);
				chapters_dir.add(chapters.get(i));
			}

		}

		dirAapter = new ListWebAdapter(this, this.chapters_dir, 'b');

		lv_catelog.setAdapter(dirAapter);

		lv_catelog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dirAapter.setCurrentIndex(position);
				dirAapter.notifyDataSetChanged();
				// getPosition is the index in the content list currently shown, as set by setDir
				// or the toggle.
				lv_chapter.setSelection(chapters_dir.get(position)
						.getPosition());

				ll_catelog.startAnimation(closeAnimation);
				ll_catelog.setVisibility(View.GONE);

			}
		});
	}

	/* 章节列表adapter，'a'为内容，其他为目录 */
	class ListWebAdapter extends BaseAdapter {

		private Context mContext = null;
		private LayoutInflater mInflater;

		private int currentIndex = 0;
		private ArrayList<BeanT_Chapter> chapters;
		private final char flag;

		public ListWebAdapter(Context context, ArrayList<BeanT_Chapter> chapters,
				char flag) {
			super();
			this.flag = flag;
			this.chapters = chapters;
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
		}

		public void setCurrentIndex(int currentIndex) {
			this.currentIndex = currentIndex;
		}

		public void setChapters(ArrayList<BeanT_Chapter> chapters) {
			this.chapters = chapters;
		}

		@Override
		public int getCount() {
			return chapters.size();
		}

		@Override
		public Object getItem(int position) {
			return chapters.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled through the ViewHolder stored in the tag. Each mode inflates its
			// own layout, and because flag is final one adapter uses only one mode.
			final BeanT_Chapter c = chapters.get(position);
			View row = convertView;
			if (this.flag == 'a') {
				ViewHolder holder = null;
				if (row == null) {
					holder = new ViewHolder();
					row = LayoutInflater.from(mContext).inflate(R.layout.chapter_item, null);
					holder.tView = (TextView) row
							.findViewById(R.id.tv_chapter_brief);
					row.setTag(holder);
				} else {
					holder = (ViewHolder) row.getTag();
				}

				// Both colours are set on every bind because a recycled row may still carry the
				// previous chapter's colour.
				if (c.isForced()) {
					holder.tView.setTextColor(Color.RED);
				} else {
					holder.tView.setTextColor(Color.BLACK);
				}
				holder.tView.setText(c.getBrief());

				// The listener is replaced on each bind so it captures the chapter now at this
				// position, not one from an earlier use of the row.
				holder.tView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = null;
						// Flag 100 sends the chapter back to the caller with result code 100,
						// reusing this activity's own intent as the result, and then closes.
						if (StandardAct.this.flag == 100) {

							it = getIntent();
							it.putExtra("itemId", itemId);
							it.putExtra("stadId", c.getStandard_id());
							it.putExtra("cname", c.getBrief());
							it.putExtra("t_chapterId", c.get_id());

							setResult(100, it);

							finish();

						} else if (StandardAct.this.flag == 3) {

							// 根据版本选择检查页面
							if (VerEnum.MobileZLJC == MobileZljcApplication.getInstance().mVerEnum) {
								it = new Intent(StandardAct.this,
										NewCheckActivity_DanJiBan.class);
							} else if (VerEnum.MobileXMXT == MobileZljcApplication.getInstance().mVerEnum) {
								it = new Intent(StandardAct.this,
										NewCheckActivity_XMXT.class);
							}

							// Flag 3 opens NewCheckActivity_XMXT in the XMXT version and the
							// DanJiBan screen in the MobileZLJC version. It passes the project,
							// date, item and chapter ids.
							it.putExtra("flag", 3);
							it.putExtra("projectName", projectName);
							it.putExtra("checkDate", checkDate);

							it.putExtra("itemId", itemId);
							it.putExtra("stadId", c.getStandard_id());
							it.putExtra("cname", c.getBrief());
							it.putExtra("t_chapterId", c.get_id());
							it.putExtra("stadId", c.getStandard_id());
							it.putExtra("cname", c.getBrief());
							it.putExtra("fbfxName", fbfxName);

							// With CLEAR_TOP, if the chosen check screen is already in the task,
							// the activities above it are cleared.
							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(it);

						} else if (StandardAct.this.flag == 4) {

							// Flag 4 differs from 3 only in picking the BIM check screen for XMXT
							// and in passing flag 4.
							if (VerEnum.MobileZLJC == MobileZljcApplication.getInstance().mVerEnum) {
								it = new Intent(StandardAct.this,
										NewCheckActivity_DanJiBan.class);
							} else if (VerEnum.MobileXMXT == MobileZljcApplication.getInstance().mVerEnum) {
								it = new Intent(StandardAct.this,
										NewCheckActivity_XMXT_BIM.class);
							}

							it.putExtra("flag", 4);
							it.putExtra("projectName", projectName);
							it.putExtra("checkDate", checkDate);

							it.putExtra("itemId", itemId);
							it.putExtra("stadId", c.getStandard_id());
							it.putExtra("cname", c.getBrief());
							it.putExtra("t_chapterId", c.get_id());
							it.putExtra("stadId", c.getStandard_id());
							it.putExtra("cname", c.getBrief());
							it.putExtra("fbfxName", fbfxName);

							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(it);

						} else if (StandardAct.this.flag == 300) {
							// Flag 300 picks the same screens as flag 4 but passes flag 3 to them.
							if (VerEnum.MobileZLJC == MobileZljcApplication.getInstance().mVerEnum) {
								it = new Intent(StandardAct.this,
										NewCheckActivity_DanJiBan.class);
							} else if (VerEnum.MobileXMXT == MobileZljcApplication.getInstance().mVerEnum) {
								it = new Intent(StandardAct.this,
										NewCheckActivity_XMXT_BIM.class);
							}

							it.putExtra("flag", 3);
							it.putExtra("projectName", projectName);
							it.putExtra("checkDate", checkDate);

							it.putExtra("itemId", itemId);
							it.putExtra("stadId", c.getStandard_id());
							it.putExtra("cname", c.getBrief());
							it.putExtra("t_chapterId", c.get_id());
							it.putExtra("stadId", c.getStandard_id());
							it.putExtra("cname", c.getBrief());
							it.putExtra("fbfxName", fbfxName);

							it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(it);
						}
					}
				});

			} else {
				Log.i("123", "StandardAct--340+");
				ViewHolder holder = null;
				if (row == null) {
					holder = new ViewHolder();
					row = mInflater.inflate(R.layout.standard_catelog_item,
							null);
					holder.tView = (TextView) row.findViewById(R.id.tv_catelog);
					row.setTag(holder);
				} else {
					holder = (ViewHolder) row.getTag();
				}

				// Directory row text is the serial number, a space, then the name, for example
				// "3.1 General".
				holder.tView.setText(c.getSerialNumber() + " " + c.getName());

			}
			return row;
		}

		class ViewHolder {
			TextView tView;
		}
	}

	/**
	 * Queries the chapter list for the given standard, and the item as well when one is given,
	 * with a progress indicator shown while it runs.
	 */
	class LL_catelogData extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showConnectionProgress();
		}

		@Override
		protected Void doInBackground(String... params) {
			// A null or empty item id queries by standard alone; otherwise the query uses both
			// ids.
			if (TextUtils.isEmpty(params[1])) {
				// chapters is written on the worker thread and read in onPostExecute, which runs
				// on the main thread after this returns.
				chapters = sdb.getChaptersByStandardId(params[0]);
			} else {
				chapters = sdb.getChaptersByStandardIdAndItemId(params[0],
						params[1]);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			closeConnectionProgress();
			// setDir runs after the content adapter is set, reads the same chapters list, and
			// writes the positions that directory taps scroll to.
			contentAapter = new ListWebAdapter(StandardAct.this, chapters, 'a');
			lv_chapter.setAdapter(contentAapter);
			setTipVisibile(chapters);
			setDir();

		}

	}

	/**
	 * True when parseInt accepts the value: "12" and "-7" pass, while "1.5", null and "2147483648"
	 * (beyond int range) fail.
	 */
	public static boolean isInteger(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

}
