/*
 * Shows one stored inspection result and its follow-up recheck records on a two-page ViewPager,
 * with a row of tab TextViews and an underline bar that slides under the selected tab. The ids
 * come from intent extras. The detail page loads the CheckResult, and the recheck page reads that
 * same result, so the detail page must be built first. When the result code is 2, the recheck page
 * adds an editable header form for the pending recheck record above a list of recheck history.
 * Camera and gallery photos come back through onActivityResult and a Handler into mPhotos, and the
 * confirm button saves everything and finishes the activity.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.sound.PlayerController;
import com.ixvivel.cloudaqjc.util.BitmapUtils;
import com.ixvivel.cloudaqjc.util.CalcPixelValues;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.DataInit;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;
import com.ixvivel.xmxtcommonlib.view.PopView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CheckDetailAndAgainActivity extends BaseActivity {
	private Context context;
	private ViewPager viewPager;// pager
	private View move_view;
	/**
	 * One-shot flag so that the pre-draw listener sizes and places the underline only on the first
	 * draw pass.
	 */
	private boolean isFirstMove = true;// 第一次移动
	/**
	 * X position where the underline's last animation ended, used as the start of the next
	 * TranslateAnimation so the bar slides from where it is shown.
	 */
	private float lastMoveX = 0;// 记录上次停留的位置
	private TextView tv_check_detail;// 记录Title
	/**
	 * Tab TextViews in layout order; the list index equals the page index stored in each view's
	 * tag.
	 */
	private List<TextView> tvLists = new ArrayList<TextView>();
	/**
	 * Recheck audio path passed to playback and saved on confirm; reset to empty after each
	 * confirm.
	 */
	private String audioPath;
	private CheckResult checkResult;
	private String checkPart;
	private String checkResultId;
	private String checkIdDetialId;
	private VoiceToWord mVoiceToWord;

	/*
	 * check detail view
	 */
	private TextView tv_check_time;
	private TextView tv_check_result;
	private TextView tv_recheck;
	private TextView tv_recheck_require;
	private LinearLayout ll_recheck_require_container;
	private LinearLayout ll_recheck_time_container;
	private TextView tv_recheck_time;
	private LinearLayout ll_resp_person_container;
	private TextView tv_responsible_person;
	private TextView tv_check_des;
	private ImageButton iv_audio_play;
	private ImageButton ibtn_dwg;
	private MyGridView gv_scene_photo;

	/*
	 * check again view
	 */
	private CheckAgainAdapter againAdapter;
	/**
	 * Recheck history shown in the list under the header form; reloaded after each confirm.
	 */
	private List<CheckAgain> checkAgains;
	/**
	 * The pending recheck record the header form edits; after a confirm with result 2 it is
	 * replaced by the newly inserted follow-up record.
	 */
	private CheckAgain checkAgain;
	private TextView tv_check_time_rcr;
	private RadioGroup rg_result_select;
	private LinearLayout ll_rcr_time_container;
	private EditText set_recheck_time;
	private EditText et_check_des_rcr;
	private ImageButton bt_recheck_audio;
	private ImageButton bt_recheck_play;
	private MyGridView gv_scene_photo_rcr;
	private TextView tv_confirm;
	/**
	 * Radio choice mapped to 0, 1 or 2; starts at 0 to match the rb_eligibility button that is
	 * checked by default.
	 */
	private int recheckResult = 0;
	private long millis;
	private AqjcSystemDBOperation sysdb;
	private AqjcUserDBOperation udb;
	/**
	 * When empty, the confirm step flags the check for upload through checkIdDetialId instead.
	 */
	private String normalCheckId;// 正常检查ID
	private CreateBmpFactory mCreateBmpFactory;
	private LinearLayout mCheckPartView;
	private TextView tv_check_part;
	private TextView tv_check_basis;
	private TextView bt_check_basis;
	private TextView mLevelTv;
	
	/**
	 * Tab click handler: the tag set in loopAddLayout is the page index. Result codes 0 and 1 have
	 * no recheck page, so the tap only shows a toast.
	 */
	private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (checkResult == null) {
				return;
			}
			int result = checkResult.getCheckResult();
			if (result == 0 || result == 1) {
				showShortToast("记录不需复查");
			} else {
				viewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before setListener, because tv_recheck and bt_check_basis are found
		// while the pager views are inflated.
		setContentView(R.layout.activity_checkdetail_and_checkagain_aqjc);
		initView();
		setListener();
	}

	private void initView() {
		context = CheckDetailAndAgainActivity.this;
		mCreateBmpFactory = new CreateBmpFactory(this);
		mVoiceToWord = new VoiceToWord(this);
		udb = AqjcUserDBOperation.getInstance();
		// The project's area id selects which system database supplies basis and item data; the
		// same check is repeated in setCheckDetailData.
		String id = AqjcUserDBOperation.getInstance().getAreaId(Constants.PROJECT_ID);
		if(TextUtils.equals("110000", id)){
			sysdb = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB383_RCJC);
		}else{
			sysdb = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB592);
		}
		// When checkResultId is missing, setCheckDetailData returns early and checkResult stays
		// null, which disables tab switching and leaves the recheck page empty.
		checkResultId = getIntent().getStringExtra("checkResultId");
		checkIdDetialId = getIntent().getStringExtra("checkIdDetialId");
		normalCheckId = getIntent().getStringExtra("normalCheckId");

		tv_check_detail = (TextView) findViewById(R.id.tv_check_detail);
		move_view = findViewById(R.id.move_view);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The pages are inflated and filled here, so the intent extras above have to be read
		// first.
		viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));
		viewPager.setOnPageChangeListener(pageChangeListener);
		mEditTitle.setText(R.string.check_detail);
		// 重复添加textview监听
		loopAddLayout();
	}

	/**
	 * Only TextView children get a tag, and count advances only for them, so the tags stay
	 * consecutive. For example, children [TextView, divider View, TextView] get tags 0 and 1.
	 */
	private void loopAddLayout() {
		// 重复添加textview监听
		LinearLayout layout = (LinearLayout) findViewById(R.id.nav_layout);
		int count = 0;
		for (int i = 0; i < layout.getChildCount(); i++) {
			View view = layout.getChildAt(i);
			if (view instanceof TextView) {
				view.setOnClickListener(exchangeTextviewListener);
				view.setTag(count);
				tvLists.add((TextView) view);
				count++;
			}
		}
	}

	/**
	 * Insets the bar 40 px on each side of the tab width. For example, a 360 px tab gives a 280 px
	 * bar starting at x 40; the height is 4 dp converted to pixels.
	 */
	private void addMoveView(int width) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, CalcPixelValues.dip2px(context, 4));
		params.leftMargin = 40;
		params.width = width - 80;
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		move_view.setLayoutParams(params);
	}

	private void resetMoveViewW(int width) {
		// Reassigning the current params makes move_view request a new layout.
		ViewGroup.LayoutParams params = move_view.getLayoutParams();
		move_view.setLayoutParams(params);
	}

	/**
	 * The X values are offsets from move_view's laid-out position. setFillAfter keeps the bar
	 * drawn at toX after the 150 ms animation, while its real layout position does not move; this
	 * is why lastMoveX tracks where it is drawn.
	 */
	private void moveFrontBg(View view, float fromX, float toX, float fromY,
			float toY) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY,
				toY);
		animation.setDuration(150);
		animation.setFillAfter(true);
		view.getLayoutParams();
		view.startAnimation(animation);
	}

	// 页面变化过程中监听
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Swiping is blocked for results 0 and 1 by forcing the pager back to page 0. For
			// result 2, the selected tab is highlighted, the others are greyed, and the bar slides
			// to the tab's X.
			if (checkResult == null) {
				return;
			}
			int result = checkResult.getCheckResult();
			if (result == 0 || result == 1) {
				showShortToast("记录不需复查");
				viewPager.setCurrentItem(0);
			} else {
				for (int i = 0; i < tvLists.size(); i++) {
					if (i == position) {
						tvLists.get(position).setTextColor(0xff196ac0);
					} else {
						tvLists.get(i).setTextColor(0xff3d3b37);
					}
				}
				// 设置前景色
				resetMoveViewW(tvLists.get(position).getWidth());
				// getX is relative to the tab row, which matches the offset space of the
				// animation.
				float offsetX = tvLists.get(position).getX();// 获取控件偏移量
				moveFrontBg(move_view, lastMoveX, offsetX, 0f, 0f);
				lastMoveX = offsetX;
				if (position == 0) {
					mEditTitle.setText(R.string.check_detail);
				} else if (position == 1) {
					mEditTitle.setText(R.string.check_again);
				}
			}
		}
	};

	private void setListener() {
		// Tab widths and positions are known only after layout, so the first underline placement
		// waits for the pre-draw pass.
		ViewTreeObserver vto = tv_check_detail.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (isFirstMove) {
					addMoveView(tv_check_detail.getWidth());
					isFirstMove = false;
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					DisplayMetrics outMetrics = new DisplayMetrics();
					wm.getDefaultDisplay().getMetrics(outMetrics);
					double offsetX = outMetrics.widthPixels;
					// The first animation starts two-thirds of the way across the screen. For
					// example, on a 1080 px wide display the bar slides from 720 to the first
					// tab's X.
					lastMoveX = (float) (offsetX / 3) * 2;
					viewPager.setCurrentItem(0);
					float firstX = tvLists.get(0).getX();
					moveFrontBg(move_view, lastMoveX, firstX, 0f, 0f);
					lastMoveX = firstX;
				}

				// Returning true lets the current frame draw.
				return true;
			}
		});

		// tv_recheck is visible only for result code 2, so this jump to the recheck page happens
		// only when that page has content; it repeats the tab highlight and underline move for
		// page 1.
		tv_recheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);

				tvLists.get(1).setTextColor(0xff196ac0);
				tvLists.get(0).setTextColor(0xff3d3b37);
				// 设置前景色
				resetMoveViewW(tvLists.get(1).getWidth());
				float offsetX = tvLists.get(1).getX();// 获取控件偏移量
				moveFrontBg(move_view, lastMoveX, offsetX, 0f, 0f);
				lastMoveX = offsetX;
				mEditTitle.setText(R.string.check_detail);
				mEditTitle.setText(R.string.check_again);
			}
		});
		
		// Opens the basis screen for the parent item of the record's basis id; it does nothing
		// while checkResult is null.
		bt_check_basis.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(checkResult != null){
					Intent intent = new Intent(CheckDetailAndAgainActivity.this, CheckBasisActivity.class);

					String id = checkResult.getCheckAccordingTo();
					String parentID = sysdb.getItemContentDetailPid(id);
					intent.putExtra("itemContentId", parentID);
					intent.putExtra("flag", true);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Serves a fixed list of views that are already built. Each view is added to the pager and
	 * returned as its own key, so isViewFromObject compares by identity.
	 */
	class MyPagerAdapter extends PagerAdapter {
		private List<View> views;

		public MyPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * The detail page must come first: getCheckAgainView reads the checkResult that
	 * setCheckDetailData loads.
	 */
	private List<View> initPagerViews() {
		List<View> views = new ArrayList<View>();
		views.add(getCheckDetailView());
		views.add(getCheckAgainView());
		return views;
	}

	private View getCheckDetailView() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_normal_check_detail_aqjc, null);
		tv_check_time = (TextView) view.findViewById(R.id.tv_check_time);
		tv_check_result = (TextView) view.findViewById(R.id.tv_check_result);
		tv_recheck = (TextView) view.findViewById(R.id.tv_recheck);
		ll_recheck_require_container = (LinearLayout) view.findViewById(R.id.ll_recheck_require_container);
		tv_recheck_require = (TextView) view.findViewById(R.id.tv_recheck_require);
		ll_recheck_time_container = (LinearLayout) view.findViewById(R.id.ll_recheck_time_container);
		tv_recheck_time = (TextView) view.findViewById(R.id.tv_recheck_time);
		ll_resp_person_container = (LinearLayout) view.findViewById(R.id.ll_resp_person_container);
		tv_responsible_person = (TextView) view.findViewById(R.id.tv_responsible_person);
		tv_check_des = (TextView) view.findViewById(R.id.tv_check_des);

		iv_audio_play = (ImageButton) view.findViewById(R.id.iv_audio_play);
		ibtn_dwg = (ImageButton) view.findViewById(R.id.ibtn_dwg);
		gv_scene_photo = (MyGridView) view.findViewById(R.id.gv_scene_photo);
		tv_check_part = (TextView) view.findViewById(R.id.tv_check_part);
		tv_check_basis = (TextView) view.findViewById(R.id.tv_check_basis);
		bt_check_basis = (TextView) view.findViewById(R.id.bt_check_basis);
		mCheckPartView = (LinearLayout) view.findViewById(R.id.ll_check_position);
		mLevelTv = (TextView) view.findViewById(R.id.tv_work_type);
		// 下划线
		tv_check_basis.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		setCheckDetailData();
		return view;
	}

	/**
	 * Result codes: 0 hides all recheck rows, 1 shows only the responsible person, and 2 shows
	 * everything, including the tv_recheck link. For any other code the rows keep their layout
	 * defaults.
	 */
	private void setCheckDetailData() {
		if(TextUtils.isEmpty(checkResultId)){
			return;
		}
		checkResult = udb.getCheckResultByID(checkResultId);
		checkPart = udb.getCheckPart(checkResultId);
		tv_check_time.setText(TimeUtil.formatTime1(checkResult.getCheckTime()));
		int preResult = checkResult.getCheckResult();
		if (preResult == 0) {
			tv_check_result.setText(R.string.text_eligibility);
			tv_recheck.setVisibility(View.GONE);
			ll_recheck_require_container.setVisibility(View.GONE);
			ll_recheck_time_container.setVisibility(View.GONE);
			ll_resp_person_container.setVisibility(View.GONE);
		} else if (preResult == 1) {
			tv_check_result.setText(R.string.text_not_need_recheck);
			tv_recheck.setVisibility(View.GONE);
			ll_recheck_require_container.setVisibility(View.GONE);
			ll_recheck_time_container.setVisibility(View.GONE);
			ll_resp_person_container.setVisibility(View.VISIBLE);
			tv_responsible_person.setText(checkResult.getOwnerManName());
		} else if (preResult == 2) {
			tv_check_result.setText(R.string.text_need_recheck);
			tv_recheck.setVisibility(View.VISIBLE);
			ll_recheck_require_container.setVisibility(View.VISIBLE);
			ll_recheck_time_container.setVisibility(View.VISIBLE);
			ll_resp_person_container.setVisibility(View.VISIBLE);
			tv_recheck_require.setText(checkResult.getRecheckRequire());
			// The recheck time comes from its own query by result id, not from the CheckResult
			// object.
			String recheckTime = udb.getRecheckTime(checkResultId);
			tv_recheck_time.setText(TimeUtil.formatTime1(recheckTime));
			tv_responsible_person.setText(checkResult.getOwnerManName());
		}
		tv_check_des.setText(checkResult.getCheckDescription());
		mLevelTv.setText(DataInit.getLevelName(checkResult.getFinalRiskID()));
		// Detail photos; onActivityResult replaces this list when the viewer returns for request
		// code 10001.
		pictures = udb.getCheckPictures(checkResultId);
		gvAdapter = new CommonPictureAdapter(pictures, mCreateBmpFactory, context, "1");
		gv_scene_photo.setAdapter(gvAdapter);
		gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

				Intent intent = new Intent(context, CommonPictureViewActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("image_urls", (Serializable) pictures);
				intent.putExtra("image_index", position);
				intent.putExtra("image_tag", "1");
				startActivityForResult(intent, 10001);
			}
		});

		final String autoPath = checkResult.getAudioPath();
		if (TextUtils.isEmpty(autoPath)) {
			iv_audio_play.setVisibility(View.GONE);
		}else{
			iv_audio_play.setVisibility(View.VISIBLE);
		}
		tv_check_part.setText(checkPart);
		final String mCheckBasis = checkResult.getCheckAccordingTo();
		// With no basis id, the button is made INVISIBLE, so it keeps its space, and the
		// check-part row is removed.
		if(TextUtils.isEmpty(mCheckBasis)){
			bt_check_basis.setVisibility(View.INVISIBLE);
			mCheckPartView.setVisibility(View.GONE);
		} else {
			// The trimmed basis text is captured for the popup shown when the basis text is
			// tapped.
			final String basis = sysdb.getCheckBasis(mCheckBasis).toString().trim();
			tv_check_basis.setText(basis);
			bt_check_basis.setVisibility(View.VISIBLE);
			// An item with hasPosition 0 has no check-part row.
			boolean noPosition = sysdb.getItemContent_Detail(mCheckBasis).getHasPosition() == 0;
			if(noPosition){
				mCheckPartView.setVisibility(View.GONE);
			} else {
				mCheckPartView.setVisibility(View.VISIBLE);
			}
			tv_check_basis.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopView.showBasisDialog(context, basis);
				}
			});
			
		}

		// This runs after the basis check above. Area 110000 hides the button; elsewhere it is
		// shown only when the record has a basis.
		String id = AqjcUserDBOperation.getInstance().getAreaId(Constants.PROJECT_ID);
		if(TextUtils.equals("110000", id)){
			bt_check_basis.setVisibility(View.INVISIBLE);
		} else if (!TextUtils.isEmpty(mCheckBasis)) {
			bt_check_basis.setVisibility(View.VISIBLE);
		}

		final String drawingPath = checkResult.getDrawingPath();
		final String pointXY = checkResult.getPointXY();
		if (TextUtils.isEmpty(drawingPath)) {
			ibtn_dwg.setVisibility(View.GONE);
		} else {
			ibtn_dwg.setVisibility(View.VISIBLE);
			Bitmap bgBitmap = null;
			// The drawing icon carries a badge with the number of '|'-separated points. For
			// example, "A|B" draws "2"; splitting a non-empty string gives at least one element.
			if (!TextUtils.isEmpty(pointXY)) {
				bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dwg);
				int length = pointXY.split("\\|").length;
				if (length > 0) {
					Bitmap bitmap = BitmapUtils.drawNumberToBitmap(bgBitmap, length + "", 20, 20);
					ibtn_dwg.setImageBitmap(bitmap);
				}
			}
		}
		ibtn_dwg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(drawingPath)) {
					Intent intent = new Intent(context, DwgActivityNew.class);
					intent.putExtra("file", drawingPath);
					// The file name is the text after the last '/'. For example, "/x/plan.dwg"
					// gives "plan.dwg"; with no slash, lastIndexOf returns -1, so the whole path
					// is used.
					intent.putExtra("filename", drawingPath.substring(drawingPath.lastIndexOf("/") + 1, drawingPath.length()));
					intent.putExtra("point_xy", pointXY);
					intent.putExtra("flag", 1);
					startActivity(intent);
				}
			}
		});

		iv_audio_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playAudio(autoPath, iv_audio_play);
			}
		});
	}
	
	/**
	 * Uses the shared player controller and hands it the button so the controller can update that
	 * button.
	 */
	private void playAudio(String autoPath,ImageButton imageButton){
		PlayerController controller = PlayerController.getController();
		controller.setAudioRes(autoPath, imageButton);
		controller.startPlayer();
	}

	/**
	 * Builds the recheck page: it is empty when checkResult is null, and history appears only for
	 * result code 2. The header form is added only when the flag-1 query returns a record, and the
	 * first such record becomes checkAgain.
	 */
	private View getCheckAgainView() {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_check_again_aqjc, null);
		final ListView lv_record = ((PullToRefreshListView) view.findViewById(R.id.plv_recheck_record)).getRefreshableView();

		// 通过复查结果加载不同的结果
		if (checkResult == null) {
			return view;
		}
		int res = checkResult.getCheckResult();
		if (res == 2) {
			final View headerView = LayoutInflater.from(context).inflate(
					R.layout.layout_check_again_head_aqjc, null);
			List<CheckAgain> localAgains = udb.getCheckAgains(checkResultId, 1);
			if (localAgains.size() > 0) {
				checkAgain = localAgains.get(0);
				// The header is added before setAdapter at the end of this branch, as older
				// ListView versions require.
				lv_record.addHeaderView(headerView);
				// 初始化复查view
				tv_check_time_rcr = (TextView) headerView.findViewById(R.id.tv_check_time_rcr);
				rg_result_select = (RadioGroup) headerView.findViewById(R.id.rg_result_select);
				ll_rcr_time_container = (LinearLayout) headerView.findViewById(R.id.ll_rcr_time_container);
				set_recheck_time = (EditText) headerView.findViewById(R.id.set_recheck_time);
				et_check_des_rcr = (EditText) headerView.findViewById(R.id.et_check_des_rcr);
				bt_recheck_audio = (ImageButton) headerView.findViewById(R.id.bt_recheck_audio);
				bt_recheck_play = (ImageButton) headerView.findViewById(R.id.bt_recheck_play);
				gv_scene_photo_rcr = (MyGridView) headerView.findViewById(R.id.gv_scene_photo_rcr);
				// A tap at position mPhotos.size() is treated as the add-photo cell after the last
				// photo; other positions open the viewer.
				reCheckAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "2");
				gv_scene_photo_rcr.setAdapter(reCheckAdapter);
				gv_scene_photo_rcr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
						// 添加图片
						if (position == mPhotos.size()) {
							// At most three recheck photos; the limit is checked before the picker
							// opens.
							if (mPhotos != null && mPhotos.size() >= 3) {
								Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
								return;
							}

							MyPopBottom popBottom = new MyPopBottom(context, "取消", new String[] { "拍照", "从图库中选择" }, true);
							popBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

								@Override
								public void myListItemClick(int pos, String item) {
									if (pos == 0) {
										// 拍照
										if(!PermissionUtil.isGrantExternalCamera((Activity)context)){
											return;
										}
										mCreateBmpFactory.OpenCamera();
									} else {
										// 相册
										mCreateBmpFactory.OpenGallery();
									}
								}

								@Override
								public void myCancleClick(String item) {
								}
							});
						} else {

							Intent intent = new Intent(context, CommonPictureViewActivity.class);
							intent.putExtra("position", position);
							intent.putExtra("image_urls", (Serializable) mPhotos);
							intent.putExtra("image_index", position);
							intent.putExtra("image_tag", "0");
							// Request code 10002 replaces mPhotos with the list the viewer
							// returns, so removals made there carry back.
							startActivityForResult(intent, 10002);
						}
					}
				});

				tv_confirm = (TextView) headerView.findViewById(R.id.tv_confirm);
				// 默认数据
				millis = System.currentTimeMillis();
				tv_check_time_rcr.setText(TimeUtil.longToDate1(millis));
				// The default is checked before the listener is attached, so recheckResult keeps
				// its initial 0 without a callback.
				rg_result_select.check(R.id.rb_eligibility);
				rg_result_select
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
								if (checkId == R.id.rb_eligibility) {
									recheckResult = 0;
									ll_rcr_time_container.setVisibility(View.GONE);
								} else if (checkId == R.id.rb_not_need_recheck) {
									recheckResult = 1;
									ll_rcr_time_container.setVisibility(View.GONE);
								} else if (checkId == R.id.rb_need_recheck) {
									recheckResult = 2;
									ll_rcr_time_container.setVisibility(View.VISIBLE);
								}
							}
						});

				set_recheck_time.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The picker writes the chosen date and time into set_recheck_time, which
						// confirm requires when the result is 2.
						new DateTimePickDialogUtil_Review(CheckDetailAndAgainActivity.this, "")
								.dateTimePicKDialog(set_recheck_time);
					}
				});

				bt_recheck_audio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Voice input fills the description field.
						mVoiceToWord.setEditView(et_check_des_rcr);
					}
				});

				bt_recheck_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playAudio(audioPath, bt_recheck_play);
					}
				});
				tv_confirm.setOnClickListener(new View.OnClickListener() {
					// Requires a description, and a recheck time only for result 2. It saves
					// pending photos, updates the current record and flags the parent check for
					// upload. For result 2 it also inserts a follow-up record planned at the
					// chosen time; otherwise the form is removed. It then refreshes the list,
					// notifies observers with code 10000 and closes the screen.
					@Override
					public void onClick(View v) {
						// 获取数据
						String desc = et_check_des_rcr.getText().toString().trim();
						String time = set_recheck_time.getText().toString().trim();
						if (TextUtils.isEmpty(desc)) {
							showShortToast("请输入检查描述");
							return;
						}
						if (recheckResult == 2 && TextUtils.isEmpty(time)) {
							showShortToast("请设置复查时间");
							return;
						}
						checkAgain.setCheckResult(recheckResult);
						checkAgain.setResultDescription(desc);
						checkAgain.setAudioPath(audioPath);
						millis = System.currentTimeMillis();
						// Uploaded is set to 0 so the edited record is treated as not yet
						// uploaded.
						checkAgain.setUploaded(0);
						checkAgain.setCheckTimeActual(TimeUtil.longToDate5(millis));
						// Photos are inserted before the record update; each photo already carries
						// this record's id, set when the Handler created it.
						savePhotos();
						udb.updateCheckAgain(checkAgain);
						audioPath = "";
						// 直接生成下一条复查记录
						if (recheckResult == 2) {
							CheckAgain cag = new CheckAgain();
							cag.setId(UUID.randomUUID().toString());
							cag.setCheckResultId(checkAgain.getCheckResultId());
							cag.setCheckResult(recheckResult);
							cag.setCheckTimePlan(TimeUtil.getCalendarByInintData(time));
							cag.setUploaded(0);
							udb.insertCheckAgain(cag);
							// 刷新界面
							rg_result_select.check(R.id.rb_eligibility);
							set_recheck_time.setText("");
							et_check_des_rcr.setText("");
							checkAgain = cag;
							audioPath = "";
							setAudioImage();
						} else {
							// 没有下一条
							lv_record.removeHeaderView(headerView);
						}

						// 设置检查记录为待上传
						if(TextUtils.isEmpty(normalCheckId)) {
							// Without a normal check id, the detail id is flagged with 0 instead.
							udb.updateNormalCheckUploade(checkIdDetialId, 0);
						}else{
							udb.updateNormalCheckNoUpload(normalCheckId);
						}

						checkAgains = udb.getCheckAgains(checkResultId, 0);
						againAdapter.setData(checkAgains);
						AppObserverUtils.notifyDataChange(10000, null, null);
						finish();
					}
				});
			}
			checkAgains = udb.getCheckAgains(checkResultId, 0);
			// The adapter is created only for result 2, the only branch where confirm can run and
			// call setData.
			againAdapter = new CheckAgainAdapter(checkAgains);
			lv_record.setAdapter(againAdapter);
		}

		return view;
	}
	
	/**
	 * The play button is shown only for an existing, non-empty audio file; otherwise the path is
	 * cleared and the button hidden.
	 */
	private void setAudioImage(){
		if(!TextUtils.isEmpty(audioPath)){
			File file = new File(audioPath);
			if(file.exists() && file.length() != 0){
				bt_recheck_play.setVisibility(View.VISIBLE);
				bt_recheck_play.setImageResource(R.drawable.voice_up4);
			} else {
				audioPath = null;
				bt_recheck_play.setVisibility(View.GONE);
			}
		} else {
			bt_recheck_play.setVisibility(View.GONE);
		}
	}

	// 存储拍照的图片
	private void savePhotos() {
		// An empty photo list only logs. Clearing after insert keeps a later confirm from
		// inserting the same photos again.
		if (mPhotos == null || mPhotos.size() == 0) {
			Log.e(ScoreCheckActivity.class.getName(), "没有照片...");
			return;
		}
		for (Bean_CheckPicture picture : mPhotos) {
			udb.insertPhoto(picture);
		}
		mPhotos.clear();
	}

	/**
	 * Read-only rows for recheck history, using the same result codes as the detail page.
	 */
	class CheckAgainAdapter extends BaseAdapter {

		List<CheckAgain> checkAgains;

		public CheckAgainAdapter(List<CheckAgain> checkAgains) {
			this.checkAgains = checkAgains;
		}

		/**
		 * Swaps in the new list reference and redraws the rows.
		 */
		public void setData(List<CheckAgain> data) {
			checkAgains = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return checkAgains.size();
		}

		@Override
		public Object getItem(int position) {
			return checkAgains.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through ViewHolder. The click listeners, the picture query and the
		 * picture adapter are rebuilt on every bind, so a recycled row never keeps another
		 * record's data.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_check_again_item_aqjc, parent, false);
				holder.tv_check_time_rcr = (TextView) convertView.findViewById(R.id.tv_check_time_rcr);
				holder.tv_check_result = (TextView) convertView.findViewById(R.id.tv_check_result);
				holder.ll_rcr_time_container = (LinearLayout) convertView.findViewById(R.id.ll_rcr_time_container);
				holder.tv_recheck_time = (TextView) convertView.findViewById(R.id.tv_recheck_time);
				holder.tv_check_des_rcr = (TextView) convertView.findViewById(R.id.tv_check_des_rcr);
				holder.iv_audio_play_rcr = (ImageButton) convertView.findViewById(R.id.iv_audio_play_rcr);
				holder.gv_scene_photo = (MyGridView) convertView.findViewById(R.id.gv_scene_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			CheckAgain checkAgain = checkAgains.get(position);
			// 时间
			holder.tv_check_time_rcr.setText(TimeUtil.formatTime2(checkAgain.getCheckTimeActual()));
			// 整改结果
			int result = checkAgain.getCheckResult();
			if (result == 0) {
				holder.tv_check_result.setText(R.string.text_eligibility);
				holder.ll_rcr_time_container.setVisibility(View.GONE);
			} else if (result == 1) {
				holder.tv_check_result.setText(R.string.text_not_need_recheck);
				holder.ll_rcr_time_container.setVisibility(View.GONE);
			} else if (result == 2) {
				holder.tv_check_result.setText(R.string.text_need_recheck);
				holder.ll_rcr_time_container.setVisibility(View.VISIBLE);
				holder.tv_recheck_time.setText(TimeUtil.formatTime2(checkAgain.getCheckTimePlan()));
			}
			holder.tv_check_des_rcr.setText(checkAgain.getResultDescription());

			// 添加音频播放
			final String autoPath = checkAgain.getAudioPath();
			if (!TextUtils.isEmpty(autoPath)) {
				holder.iv_audio_play_rcr.setVisibility(View.VISIBLE);
			} else {
				holder.iv_audio_play_rcr.setVisibility(View.GONE);
			}

			// A final copy is needed for the click listener below.
			final ViewHolder myHolder = holder;
			holder.iv_audio_play_rcr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playAudio(autoPath, myHolder.iv_audio_play_rcr);
				}
			});

			// Photos are looked up by the recheck record's own id, which savePhotos stored as
			// their check id.
			final List<Bean_CheckPicture> reCheckRecordsPictures = udb.getCheckPictures(checkAgain.getId());
			CommonPictureAdapter reCheckRecordsAdapter = new CommonPictureAdapter(
					reCheckRecordsPictures, mCreateBmpFactory, context, "1");
			holder.gv_scene_photo.setAdapter(reCheckRecordsAdapter);
			holder.gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {

					Intent intent = new Intent(context, CommonPictureViewActivity.class);
					intent.putExtra("position", itemPosition);
					intent.putExtra("image_urls", (Serializable) reCheckRecordsPictures);
					intent.putExtra("image_index", itemPosition);
					intent.putExtra("image_tag", "1");
					// Request code 10004 has no branch of its own in onActivityResult, so its
					// result goes to mCreateBmpFactory like camera and gallery results.
					startActivityForResult(intent, 10004);

				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_check_time_rcr;
			TextView tv_check_result;
			LinearLayout ll_rcr_time_container;
			TextView tv_recheck_time;
			TextView tv_check_des_rcr;
			ImageButton iv_audio_play_rcr;
			GridView gv_scene_photo;
		}

	}

	private List<Bean_CheckPicture> pictures = new ArrayList<Bean_CheckPicture>();
	private CommonPictureAdapter gvAdapter;
	/**
	 * Created only when the recheck header exists; the Handler and request code 10002 both update
	 * it.
	 */
	private CommonPictureAdapter reCheckAdapter;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10001) { // 检查记录
			// With no result data, for example when leaving the viewer by back, the detail photos
			// stay as they were.
			if (data == null)
				return;
			List<Bean_CheckPicture> list = (List<Bean_CheckPicture>) data
					.getSerializableExtra("image_urls");
			pictures = list;
			gvAdapter.setData(pictures);
		} else if (requestCode == 10002) { // 复查时添加

			if (data == null)
				return;

			List<Bean_CheckPicture> list = (List<Bean_CheckPicture>) data
					.getSerializableExtra("image_urls");
			mPhotos = list;
			reCheckAdapter.setData(mPhotos);
		} else {
			// Camera and gallery results: the factory resolves a file path and calls back. The
			// path is passed to mHandler as message 546, which builds the picture and updates the
			// grid.
			mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
					new CreateBmpFactory.OnFilishedListener() {
						@Override
						public void onFilish(String filePath) {
							if (!TextUtils.isEmpty(filePath)) {
								// mPhotos can be null if a 10002 result came back without the
								// extra, so it is recreated before the Handler appends to it.
								if (mPhotos == null) {
									mPhotos = new ArrayList<Bean_CheckPicture>();
								}
								if(!TextUtils.isEmpty(filePath)){
									Message message = new Message();
									message.what = 546;
									message.obj = filePath;
									mHandler.sendMessage(message);
								}
							}
						}
					});
		}

	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// checkAgain is set only when the recheck header exists, and photos can be added only
			// from that header. A new photo joins the recheck photos under the current record only.
			if(msg.what == 546){
				String filePath = (String) msg.obj;
				// New recheck photos get a random id, the current time and project type 1; they
				// are stored only when confirm runs savePhotos.
				Bean_CheckPicture mCheckPicture = new Bean_CheckPicture();
				mCheckPicture.setPictureID(UUID.randomUUID().toString());
				mCheckPicture.setPicturePath(filePath);
				mCheckPicture.setTakeTime(TimeUtil.longToDate3(System.currentTimeMillis()));
				mCheckPicture.setProjectType(1);
				mCheckPicture.setCheckID(checkAgain.getId());
				mPhotos.add(mCheckPicture);
				reCheckAdapter.setData(mPhotos);
			}
		}
	};
	/**
	 * Recheck photos taken but not yet stored; savePhotos inserts them and empties the list.
	 */
	private List<Bean_CheckPicture> mPhotos = new ArrayList<Bean_CheckPicture>();

	/**
	 * Appends a photo with a random id, a name and time from the current clock and uploaded 0 to
	 * the detail photos, then redraws that grid.
	 */
	private void addPhoto(String path) {
		if (!TextUtils.isEmpty(path)) {
			Bean_CheckPicture picture = new Bean_CheckPicture();
			long millis = System.currentTimeMillis();
			picture.setPictureID(UUID.randomUUID().toString());
			picture.setPictureName(TimeUtil.longToDate6(millis));
			picture.setPicturePath(path); // 照片路径
			picture.setTakeTime(TimeUtil.longToDate5(millis));
			picture.setUploaded(0);
			pictures.add(picture);
			gvAdapter.setData(pictures);
		}
	}

	/**
	 * Opens PictureActivity for the given check id.
	 */
	private void viewPhotos(String check_id, int flag) {
		Intent intent = new Intent(this, PictureActivity.class);
		intent.putExtra("check_id", check_id);
		intent.putExtra("flag", 1);
		startActivity(intent);
	}

	/**
	 * Builds a photo icon with a 20 px left margin so that icons placed in a row are spaced apart;
	 * tapping it opens viewPhotos for check_id.
	 */
	private ImageView getImageView(final String check_id, final int flag) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.photo_icon);
		// 调整LayoutParams, 保证图片之间的间距
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		param.leftMargin = 20;
		imageView.setLayoutParams(param);
		imageView.setClickable(true);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewPhotos(check_id, flag);
			}
		});
		return imageView;
	}

}
