/*
 * Shows and edits one item of an evaluative special check on two ViewPager pages: page 0 holds the
 * check form, and page 1 lists the recheck records, with an entry form on top when one is pending.
 * onCreate must run initData, then findView, then setData. initData loads the stored CheckResult
 * that the page views read. findView builds those views and listeners. setData then fills them,
 * and checking its radio buttons fires the listeners. Camera and gallery results pass through
 * onActivityResult, CreateBmpFactory and mHandler, which add each picture to the list of whichever
 * page is showing. saveCheckResult and the recheck confirm button both write to
 * AqjcUserDBOperation, mark the special check as not uploaded, notify observers and close the
 * screen.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.OwnerManAdapter;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.Dwging;
import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.sound.PlayerController;
import com.ixvivel.cloudaqjc.sound.RecordDialog;
import com.ixvivel.cloudzljc.util.SDCardUtil;
import com.ixvivel.cloudaqjc.util.BitmapUtils;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.CreateBmpFactory.OnFilishedListener;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.SimpleDialog.OnMySimpleDialogListener;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Handles the tab headers, the part field and the commit button itself; the back handling in
 * onClick reacts to R.id.iv_common_back, which is not registered in this class.
 */
public class SpecialCheckDetialActivity extends BaseActivity implements OnClickListener {

	private EditText et_check_des;
	private ImageButton bt_check_voice;
	private RadioGroup rb_check_detail;
	private RadioButton rb_failed_need;
	private RadioButton rb_failed_noneed;
	private RadioButton rb_pass;
	private ImageButton bt_check_play;
	private Button btn_commit;
	private TextView tv_content;
	private TextView tv_score_according_to;

	private VoiceToWord mVoiceToWord;
	/**
	 * Name and ID of the owner last picked from the dropdown or loaded from the record;
	 * saveCheckResult compares the typed text with ownerName to decide whether a new owner row is
	 * needed.
	 */
	private String ownerName = "";
	private String ownerId = "";
	private CommonPictureAdapter mCheckCommonAdapter;

	private CheckAgainAdapter againAdapter;
	private OwnerManAdapter ownerManAdapter;
	private AutoCompleteTextView auto_response;
	private RadioGroup rg_result_select;
	private LinearLayout ll_recheck;
	private LinearLayout ll_response;
	private LinearLayout ll_rcr_time_container;
	private EditText et_check_des_rcr;
	private TextView tv_check_time_rcr;
	private ImageButton bt_recheck_audio;
	private ImageButton bt_recheck_play;
	private TextView tv_confirm;
	private String mSpecialCheckId;
	private EditText set_recheck_time;
	/**
	 * The first recheck entry returned by getCheckAgains with argument 1; the recheck header form
	 * edits it, and recheck photos taken on page 1 are keyed to its ID.
	 */
	private CheckAgain checkAgain;
	private Dialog dialog;
	/**
	 * Time captured when the recheck header is built; it is shown at once and later saved as the
	 * actual recheck time.
	 */
	private long millis;
	/**
	 * Result chosen in the recheck header, using the same 0/1/2 coding as mResult; it starts at 0
	 * to match the option checked by default.
	 */
	private int recheckResult = 0;
	private String mSpecialCheckDetailID;
	private String content;
	private String score_according_to;
	private CheckResult mCheckResult;
	private AqjcUserDBOperation udb;
	private String projectId;
	private CheckViewPagerAdapter mPagerAdapter;
	private View line1;
	private View line2;
	private ViewPager mViewPager;
	private LinearLayout ll_recheck_record;
	private LinearLayout ll_check_detial;
	private List<View> mViews;
	/**
	 * Recording path for the check description; an empty value hides the play button.
	 */
	private String audioPath = "";
	private String reAudioPath = "";
	private TextView recheck_time;
	private String mCheckResultID;
	private List<Bean_CheckPicture> mPhotos = new ArrayList<Bean_CheckPicture>();
	/**
	 * True when the stored record has uploaded == 1; it only changes the flag sent to the drawing
	 * screen, while commit and back read getUploaded directly.
	 */
	private boolean isUploaded;
	private int position;
	private Context mContext;
	private List<CheckAgain> checkAgains;
	private CreateBmpFactory mCreateBmpFactory;
	private MyGridView mCheckGv;
	private MyGridView mReCheckGv;
	private int photoType;
	/**
	 * 0 pass, 1 failed without recheck, 2 failed with recheck; it is kept in step with
	 * rb_check_detail by its change listener.
	 */
	private int mResult = 0;
	/**
	 * Tells which text field the last voice input was aimed at: 0 for the check description, 1 for
	 * the recheck description.
	 */
	private int flagAudio = 0;
	private ImageButton ibtn_dwg;
	/**
	 * Marked points on the drawing, separated by "|"; setDwgIcon draws their count on the drawing
	 * button.
	 */
	private String mPointXY;
	private String mFilePath;
	private String mFileName;
	/**
	 * When the launching intent sets flag to 1, the screen opens on the recheck page.
	 */
	private int flag;
	private List<OwnerMan> owners = new ArrayList<OwnerMan>();
	private CommonPictureAdapter mReCheckCommonAdapter;
	private List<Bean_CheckPicture> mRePhotos = new ArrayList<Bean_CheckPicture>();
	private TextView tv_check_part;
	/**
	 * ID of the stored drawing row; it stays empty until saveDwging inserts one.
	 */
	private String mDwgId;
	private String mPart = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_check_detial_aqjc);
		initData();
		findView();
		setData();
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		// Page index 1 is the recheck view, because initPageView adds it second.
		if (flag == 1) {
			mViewPager.setCurrentItem(1);
		}
	}

	/**
	 * initPageView has to run before setListener, because setListener uses rb_pass, btn_commit,
	 * tv_check_part and ibtn_dwg, which are all created from the inflated page layouts.
	 */
	private void findView() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		line1 = findViewById(R.id.line1);
		line2 = findViewById(R.id.line2);

		ll_recheck_record = (LinearLayout) findViewById(R.id.ll_recheck_record);
		ll_check_detial = (LinearLayout) findViewById(R.id.ll_check_detial);
		setTitle("评价式专项检查");
		initPageView();
		setListener();
	}

	private void setListener() {
		ll_check_detial.setOnClickListener(SpecialCheckDetialActivity.this);
		ll_recheck_record.setOnClickListener(SpecialCheckDetialActivity.this);
		tv_check_part.setOnClickListener(SpecialCheckDetialActivity.this);
		// The adapter is attached only after mViews holds both pages, because getCount reads
		// mViews.size().
		mPagerAdapter = new CheckViewPagerAdapter();
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.INVISIBLE);
				} else {
					line2.setVisibility(View.VISIBLE);
					line1.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Checking "pass" fires the rb_check_detail listener, which sets mResult to 0 and hides
		// the response and recheck sections; setData runs later and may switch the choice to
		// result 1 or 2.
		rb_pass.setChecked(true);
		btn_commit.setOnClickListener(SpecialCheckDetialActivity.this);
		ibtn_dwg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SpecialCheckDetialActivity.this, DwgActivityNew.class);
				intent.putExtra("point_xy", mPointXY);
				intent.putExtra("file", mFilePath);
				intent.putExtra("filename", mFileName);

				if (isUploaded) {
					intent.putExtra("flag", 1);
				} else {
					intent.putExtra("flag", 0);
				}
				SpecialCheckDetialActivity.this.startActivityForResult(intent, 210);
			}
		});
	}

	/**
	 * The drawing button's parent is shown only when a drawing path exists. With points such as
	 * "a|b|c", split gives 3 parts, so "3" is drawn on the icon at offset 20,20. With an empty
	 * point string the image is left unchanged.
	 */
	private void setDwgIcon() {
		if (!TextUtils.isEmpty(mFilePath)) {
			if (!TextUtils.isEmpty(mPointXY)) {
				String[] split = mPointXY.split("\\|");
				Bitmap dwgBitmap = BitmapUtils.drawNumberToBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dwg), split.length + "", 20, 20);
				ibtn_dwg.setImageBitmap(dwgBitmap);
			}
			((View) ibtn_dwg.getParent()).setVisibility(View.VISIBLE);
		} else {
			((View) ibtn_dwg.getParent()).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Reads the intent extras and loads the stored result for this detail ID; mCheckResult is read
	 * at once, and setData treats an empty ID as a new record.
	 */
	private void initData() {

		mVoiceToWord = new VoiceToWord(SpecialCheckDetialActivity.this);
		udb = AqjcUserDBOperation.getInstance();

		Intent intent = getIntent();
		projectId = intent.getStringExtra("projectId");
		mSpecialCheckId = intent.getStringExtra("specialCheckId");
		score_according_to = intent.getStringExtra("score_according_to");
		content = intent.getStringExtra("content");
		mSpecialCheckDetailID = intent.getStringExtra("id");
		mPart = intent.getStringExtra("part");
		mCheckResult = udb.getCheckResultInfo(mSpecialCheckDetailID);
		isUploaded = mCheckResult.getUploaded() == 1;
		mContext = SpecialCheckDetialActivity.this;
		mCreateBmpFactory = new CreateBmpFactory(SpecialCheckDetialActivity.this);
	}

	/**
	 * Loads the photos and then splits on whether the record has an ID: an existing record
	 * restores every field, and a new one gets its keys.
	 */
	private void setData() {
		if (!TextUtils.isEmpty(mPart)) {
			tv_check_part.setText(mPart);
		}
		mPhotos = udb.getPhotos(mSpecialCheckDetailID);
		mCheckCommonAdapter.setData(mPhotos);
		if (!TextUtils.isEmpty(mCheckResult.getId())) {
			String checkDescription = mCheckResult.getCheckDescription();
			if (!TextUtils.isEmpty(checkDescription)) {
				et_check_des.setText(checkDescription);
				et_check_des.setSelection(checkDescription.length());
			}
			if (mCheckResult != null && !TextUtils.isEmpty(mCheckResult.getAudioPath())) {
				audioPath = mCheckResult.getAudioPath();
				bt_check_play.setVisibility(View.VISIBLE);
			}
			auto_response.setText(mCheckResult.getOwnerManName());
			ownerName = mCheckResult.getOwnerManName();
			ownerId = mCheckResult.getOwnerManId();
			mFilePath = mCheckResult.getDrawingPath();
			mPointXY = mCheckResult.getPointXY();
			mDwgId = mCheckResult.getDrawingId();
			if (!TextUtils.isEmpty(mFilePath)) {
				// Keeps only the part after the last slash, so "/dir/plan.dwg" gives "plan.dwg";
				// that name is passed on to the drawing and part screens.
				int index = mFilePath.lastIndexOf("/");
				mFileName = mFilePath.substring(index + 1, mFilePath.length());
			}
			setDwgIcon();
			mCheckResultID = mCheckResult.getId();
			// The planned recheck time is stored apart from the result and keyed by its ID; a
			// stored time means a recheck was required, so that option is checked.
			String recheckTime = udb.getRecheckTime(mCheckResultID);
			if (!TextUtils.isEmpty(recheckTime)) {
				rb_failed_need.setChecked(true);
				String recheckTime2 = DateTimePickDialogUtil_Review.getRecheckTime(recheckTime);
				recheck_time.setText(recheckTime2);
			}
			mResult = mCheckResult.getCheckResult();
			// Result 0 needs no action, because setListener already checked "pass".
			if (mResult == 1) {
				rb_failed_noneed.setChecked(true);
			} else if (mResult == 2) {
				rb_failed_need.setChecked(true);
			}
		} else {
			// A new record gets a random ID at once, so that photos added before the first save
			// can carry it as their CheckID.
			mCheckResultID = UUID.randomUUID().toString();
			mCheckResult.setId(mCheckResultID);
			mCheckResult.setCheckDetailId(mSpecialCheckDetailID);
		}
	}

	private void initPageView() {
		mViews = new ArrayList<View>();
		// Builds page 0, the check form, and wires its widgets; the recheck page is added after
		// it, so mViews holds the pages in their index order.
		View Checkview = LayoutInflater.from(this).inflate(R.layout.layout_check_detail_aqjc, null, false);
		ibtn_dwg = (ImageButton) Checkview.findViewById(R.id.ibtn_dwg);
		recheck_time = (TextView) Checkview.findViewById(R.id.tv_set_recheck_time);
		// Tapping the recheck time opens a date-time picker that writes straight into this
		// TextView; saveCheckResult later reads the text back.
		recheck_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new DateTimePickDialogUtil_Review(SpecialCheckDetialActivity.this, "").dateTimePicKDialog(recheck_time);
			}
		});

		tv_score_according_to = (TextView) Checkview.findViewById(R.id.tv_score_according);
		tv_content = (TextView) Checkview.findViewById(R.id.tv_content);
		ll_response = (LinearLayout) Checkview.findViewById(R.id.ll_response);
		ll_recheck = (LinearLayout) Checkview.findViewById(R.id.ll_recheck);
		tv_check_part = (TextView) Checkview.findViewById(R.id.tv_check_part);
		FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", tv_check_part, "");
		rb_check_detail = (RadioGroup) Checkview.findViewById(R.id.rb_check_detail);
		rb_failed_need = (RadioButton) Checkview.findViewById(R.id.rb_failed_need);
		rb_failed_noneed = (RadioButton) Checkview.findViewById(R.id.rb_failed_noneed);
		rb_pass = (RadioButton) Checkview.findViewById(R.id.rb_pass);
		auto_response = (AutoCompleteTextView) Checkview.findViewById(R.id.sp_owner);
		btn_commit = (Button) Checkview.findViewById(R.id.btn_commit);
		et_check_des = (EditText) Checkview.findViewById(R.id.et_check_des);
		bt_check_voice = (ImageButton) Checkview.findViewById(R.id.bt_check_voice);
		bt_check_play = (ImageButton) Checkview.findViewById(R.id.bt_check_play);
		bt_check_play.setVisibility(View.GONE);
		bt_check_voice.setVisibility(View.VISIBLE);
		tv_score_according_to.setText(score_according_to);
		tv_content.setText(content);
		mCheckGv = (MyGridView) Checkview.findViewById(R.id.gv_scene_photo);
		mCheckCommonAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "2");
		mCheckGv.setAdapter(mCheckCommonAdapter);
		mCheckGv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The index one past the last photo counts as the add cell. With three photos
				// already present, adding is refused with a toast that allows at most three.
				if (position == mPhotos.size()) {
					if (mPhotos != null && mPhotos.size() >= 3) {
						Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
						return;
					}
					new MyPopBottom(context, "取消", new String[] { "拍照", "从图库中选择" }, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
						@Override
						public void myListItemClick(int item, String printWifiName) {
							// Item 0 takes a picture and returns early if camera permission is
							// missing; any other item opens the gallery. Either result comes back
							// through the default branch of onActivityResult.
							if (item == 0) {
								if (!PermissionUtil.isGrantExternalCamera((Activity) context))
									return;
								mCreateBmpFactory.OpenCamera();
							} else {
								mCreateBmpFactory.OpenGallery();
							}
						}

						@Override
						public void myCancleClick(String printWifiName) {
						}
					});
					return;
				} else {
					// Any other cell opens the viewer on the whole list at the tapped index;
					// request code 10001 returns the edited list, and photos removed there are
					// deleted from the database.
					Intent intent = new Intent(context, CommonPictureViewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("image_urls", (Serializable) mPhotos);
					intent.putExtra("image_index", position);
					intent.putExtra("image_tag", "2");
					SpecialCheckDetialActivity.this.startActivityForResult(intent, 10001);
				}
			}
		});

		// Suggestions come from the owners recorded for this project.
		owners = udb.getOwnerMans(projectId);
		ownerManAdapter = new OwnerManAdapter(owners, this);
		auto_response.setAdapter(ownerManAdapter);
		// A threshold of 1 starts filtering after one typed character.
		auto_response.setThreshold(1);// 从1个字开始自动联想
		auto_response.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The dropdown opens on focus and on click, so the whole list can be seen without
				// typing.
				if (hasFocus) {
					((AutoCompleteTextView) v).showDropDown();
				}
			}
		});
		// 设置监听事件
		auto_response.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				((AutoCompleteTextView) v).showDropDown();
			}
		});
		// 设置列表点击事件
		auto_response.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pick is read from the adapter's own list rather than from owners, and
				// becomes the current owner name and ID.
				OwnerMan ownerMan = ownerManAdapter.getOwnerMans().get(position);
				ownerId = ownerMan.getId();
				ownerName = ownerMan.getOwnerMan();
				auto_response.setText(ownerName);
				if (!TextUtils.isEmpty(ownerName)) {
					auto_response.setSelection(ownerName.length());
				}
			}
		});

		bt_check_voice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Points voice input at the check description; flagAudio 0 records which field is
				// the target.
				flagAudio = 0;
				mVoiceToWord.setEditView(et_check_des);
			}
		});
		bt_check_play.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				playAudio(audioPath, bt_check_play);
			}
		});

		rb_check_detail.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only "failed, recheck needed" (2) shows the response person and recheck time
				// sections; the other two results hide them.
				if (checkedId == R.id.rb_pass) {
					mResult = 0;
					ll_recheck.setVisibility(View.GONE);
					ll_response.setVisibility(View.GONE);
				} else if (checkedId == R.id.rb_failed_noneed) {
					mResult = 1;
					ll_recheck.setVisibility(View.GONE);
					ll_response.setVisibility(View.GONE);
				} else if (checkedId == R.id.rb_failed_need) {
					mResult = 2;
					ll_recheck.setVisibility(View.VISIBLE);
					ll_response.setVisibility(View.VISIBLE);
				}
			}
		});
		// The check page is index 0 and the recheck page index 1; the tabs, the flag extra and
		// mHandler all rely on this order.
		mViews.add(Checkview);
		View checkAgainView = getCheckAgainView();
		mViews.add(checkAgainView);
	}

	/**
	 * Builds page 1. Its list adapter and header form exist only when the stored result, not the
	 * current radio choice, is 2. For any other result an empty list page is returned.
	 */
	private View getCheckAgainView() {

		View view = LayoutInflater.from(mContext).inflate(R.layout.layout_recheck_record_aqjc, null);
		PullToRefreshListView prl = (PullToRefreshListView) view.findViewById(R.id.plv_recheck_record);
		ListView plv = prl.getRefreshableView();
		if (mCheckResult.getCheckResult() == 2) {
			View checkAgainHeadView = LayoutInflater.from(mContext).inflate(R.layout.layout_check_again_head_aqjc, null);
			// The header form appears only when getCheckAgains with argument 1 returns at least
			// one entry; the first of them is the one edited.
			if (udb.getCheckAgains(mCheckResult.getId(), 1).size() > 0) {
				checkAgain = udb.getCheckAgains(mCheckResult.getId(), 1).get(0);

				// The header is added before setAdapter below, which older ListView versions
				// require.
				plv.addHeaderView(checkAgainHeadView);
				tv_check_time_rcr = (TextView) checkAgainHeadView.findViewById(R.id.tv_check_time_rcr);
				rg_result_select = (RadioGroup) checkAgainHeadView.findViewById(R.id.rg_result_select);
				ll_rcr_time_container = (LinearLayout) checkAgainHeadView.findViewById(R.id.ll_rcr_time_container);
				set_recheck_time = (EditText) checkAgainHeadView.findViewById(R.id.set_recheck_time);
				et_check_des_rcr = (EditText) checkAgainHeadView.findViewById(R.id.et_check_des_rcr);
				bt_recheck_audio = (ImageButton) checkAgainHeadView.findViewById(R.id.bt_recheck_audio);
				bt_recheck_play = (ImageButton) checkAgainHeadView.findViewById(R.id.bt_recheck_play);
				bt_recheck_audio.setVisibility(View.VISIBLE);
				bt_recheck_play.setVisibility(View.GONE);
				tv_confirm = (TextView) checkAgainHeadView.findViewById(R.id.tv_confirm);
				mReCheckGv = (MyGridView) checkAgainHeadView.findViewById(R.id.gv_scene_photo_rcr);
				// Recheck photos use their own list and adapter, apart from mPhotos, so the two
				// pages' pictures never mix.
				mReCheckCommonAdapter = new CommonPictureAdapter(mRePhotos, mCreateBmpFactory, context, "2");
				mReCheckGv.setAdapter(mReCheckCommonAdapter);

				mReCheckGv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Same add-cell rule and three-photo limit as the check page; the viewer
						// returns under request code 10002.
						if (position == mRePhotos.size()) {
							if (mRePhotos != null && mRePhotos.size() >= 3) {
								Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
								return;
							}
							new MyPopBottom(context, "取消", new String[] { "拍照", "从图库中选择" }, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
								@Override
								public void myListItemClick(int item, String printWifiName) {
									if (item == 0) {
										if (!PermissionUtil.isGrantExternalCamera((Activity) context))
											return;
										mCreateBmpFactory.OpenCamera();
									} else {
										mCreateBmpFactory.OpenGallery();
									}
								}

								@Override
								public void myCancleClick(String printWifiName) {
								}
							});
							return;
						} else {
							Intent intent = new Intent(context, CommonPictureViewActivity.class);
							intent.putExtra("position", position);
							intent.putExtra("image_urls", (Serializable) mRePhotos);
							intent.putExtra("image_index", position);
							intent.putExtra("image_tag", "0");
							SpecialCheckDetialActivity.this.startActivityForResult(intent, 10002);
						}
					}
				});
				millis = System.currentTimeMillis();
				tv_check_time_rcr.setText(TimeUtil.longToDate1(millis));
				// check() runs before the change listener is attached, so recheckResult keeps its
				// starting value of 0, which matches this option.
				rg_result_select.check(R.id.rb_eligibility);

				bt_recheck_audio.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Sets the recheck description as the voice input target.
						flagAudio = 1;
						mVoiceToWord.setEditView(et_check_des_rcr);
					}
				});

				bt_recheck_play.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						playAudio(reAudioPath, bt_recheck_play);
					}
				});

				rg_result_select.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkid) {
						// Only "recheck again" (2) shows the planned-time field, and only then
						// does confirm require a planned time.
						if (checkid == R.id.rb_eligibility) {
							recheckResult = 0;
							ll_rcr_time_container.setVisibility(View.GONE);
						} else if (checkid == R.id.rb_not_need_recheck) {
							recheckResult = 1;
							ll_rcr_time_container.setVisibility(View.GONE);
						} else if (checkid == R.id.rb_need_recheck) {
							recheckResult = 2;
							ll_rcr_time_container.setVisibility(View.VISIBLE);
						}
					}
				});
				set_recheck_time.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new DateTimePickDialogUtil_Review(SpecialCheckDetialActivity.this, "").dateTimePicKDialog(set_recheck_time);
					}
				});

				tv_confirm.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 复查结果描述
						String recheckDescription = et_check_des_rcr.getText().toString().trim();
						// 复查计划时间
						String recheckTimePlan = set_recheck_time.getText().toString().trim();
						if (TextUtils.isEmpty(recheckDescription)) {
							Toast.makeText(SpecialCheckDetialActivity.this, "请输入检查描述", Toast.LENGTH_SHORT).show();
							return;
						}
						if (recheckResult == 2) {
							if (TextUtils.isEmpty(recheckTimePlan)) {
								Toast.makeText(SpecialCheckDetialActivity.this, "请输入复查时间", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						savePhotos(mRePhotos);
						checkAgain.setAudioPath(reAudioPath);
						// Results 0 and 1 close the current entry. Result 2 also closes it, and
						// then inserts a new entry with a random ID, the same CheckResultId, the
						// planned time and uploaded 0, which becomes the next pending recheck.
						if (recheckResult == 0 || recheckResult == 1) {
							checkAgain.setCheckResult(recheckResult);// 复查结果
							checkAgain.setResultDescription(recheckDescription);// 复查结果描述
							checkAgain.setCheckTimeActual(TimeUtil.longToDate5(millis));// 复查实际时间
						} else if (recheckResult == 2) {
							checkAgain.setCheckResult(recheckResult);
							checkAgain.setResultDescription(recheckDescription);
							checkAgain.setCheckTimeActual(TimeUtil.longToDate5(millis));
							CheckAgain checkAgain2 = new CheckAgain();
							checkAgain2.setId(UUID.randomUUID().toString());
							checkAgain2.setCheckResultId(checkAgain.getCheckResultId());// 外键
							checkAgain2.setCheckResult(recheckResult);// 再次复查结果
							checkAgain2.setCheckTimePlan(TimeUtil.getCalendarByInintData(recheckTimePlan));// 复查计划时间
							checkAgain2.setUploaded(0);
							udb.insertCheckAgain(checkAgain2);
						}
						// After the writes, the project and special check are flagged, observers
						// are told through notifyDataChange, and the list is reloaded before the
						// screen closes.
						udb.updateProjectChecked(projectId);
						udb.updateCheckAgain(checkAgain);
						checkAgains = udb.getCheckAgains(mCheckResult.getId(), 0);
						udb.updateSpecialCheckUploaded(mSpecialCheckId, projectId, Constants.USER_ID, 0);
						AppObserverUtils.notifyDataChange(9996, null, null);
						againAdapter.setData(checkAgains);
						finish();
					}
				});
			}
			// The history list uses argument 0, the same query confirm runs after saving.
			checkAgains = udb.getCheckAgains(mCheckResult.getId(), 0);
			againAdapter = new CheckAgainAdapter(checkAgains);
			plv.setAdapter(againAdapter);
		}
		return view;
	}

	/**
	 * Read-only list of recheck entries: it shows the time, result text, description, optional
	 * audio and photos for each one.
	 */
	class CheckAgainAdapter extends BaseAdapter {

		List<CheckAgain> checkAgains;

		/**
		 * Replaces the backing list and redraws it; the confirm handler calls this.
		 */
		public void setData(List<CheckAgain> checkAgains) {
			this.checkAgains = checkAgains;
			notifyDataSetChanged();
		}

		public CheckAgainAdapter(List<CheckAgain> checkAgains) {
			this.checkAgains = checkAgains;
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_check_again_item_aqjc, parent, false);
				holder.tv_check_time_rcr = (TextView) convertView.findViewById(R.id.tv_check_time_rcr);
				holder.tv_check_result = (TextView) convertView.findViewById(R.id.tv_check_result);
				holder.ll_rcr_time_container = (LinearLayout) convertView.findViewById(R.id.ll_rcr_time_container);
				holder.tv_recheck_time = (TextView) convertView.findViewById(R.id.tv_recheck_time);
				holder.tv_check_des_rcr = (TextView) convertView.findViewById(R.id.tv_check_des_rcr);
				holder.iv_audio_play_rcr = (ImageButton) convertView.findViewById(R.id.iv_audio_play_rcr);
				holder.gv_scene_photo = (GridView) convertView.findViewById(R.id.gv_scene_photo);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CheckAgain checkAgain = checkAgains.get(position);
			holder.tv_check_time_rcr.setText(TimeUtil.formatTime2(checkAgain.getCheckTimeActual()));
			int checkResult = checkAgain.getCheckResult();
			// The planned-time row is shown only for result 2; rows for 0 and 1 hide it, so a
			// recycled row does not keep a stale time.
			if (checkResult == 0) {
				holder.tv_check_result.setText(R.string.text_eligibility);
				holder.ll_rcr_time_container.setVisibility(View.GONE);
			} else if (checkResult == 1) {
				holder.tv_check_result.setText(R.string.text_not_need_recheck);
				holder.ll_rcr_time_container.setVisibility(View.GONE);
			} else if (checkResult == 2) {
				holder.tv_check_result.setText(R.string.text_need_recheck);
				holder.ll_rcr_time_container.setVisibility(View.VISIBLE);
				holder.tv_recheck_time.setText(TimeUtil.formatTime2(checkAgain.getCheckTimePlan()));
			}
			holder.tv_check_des_rcr.setText(checkAgain.getResultDescription());
			if (!TextUtils.isEmpty(checkAgain.getAudioPath())) {
				holder.iv_audio_play_rcr.setVisibility(View.VISIBLE);
			} else {
				holder.iv_audio_play_rcr.setVisibility(View.GONE);
			}
			// The listener needs a final reference to the holder, so that playback updates this
			// row's button.
			final ViewHolder holderRef = holder;
			holder.iv_audio_play_rcr.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					playAudio(checkAgain.getAudioPath(), holderRef.iv_audio_play_rcr);
				}
			});
			// Each row's pictures are read from the database by the entry's ID every time the row
			// is bound.
			final List<Bean_CheckPicture> reCheckRecordsPictures = udb.getCheckPictures(checkAgain.getId());
			List<Bean_CheckPicture> rePictures = new ArrayList<Bean_CheckPicture>();
			for (Bean_CheckPicture checkPicture : reCheckRecordsPictures) {
				Bean_CheckPicture picture = new Bean_CheckPicture();
				picture.setPictureID(checkPicture.getPictureID());
				picture.setPicturePath(checkPicture.getPicturePath());
				picture.setTakeTime(checkPicture.getTakeTime());
				rePictures.add(picture);
			}
			CommonPictureAdapter rePictureAdapter = new CommonPictureAdapter(reCheckRecordsPictures, mCreateBmpFactory, context, "1");
			holder.gv_scene_photo.setAdapter(rePictureAdapter);
			holder.gv_scene_photo.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(context, CommonPictureViewActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("image_urls", (Serializable) reCheckRecordsPictures);
					intent.putExtra("image_index", position);
					intent.putExtra("image_tag", "1");
					SpecialCheckDetialActivity.this.startActivityForResult(intent, 10001);
				}
			});
			return convertView;
		}

		class ViewHolder {
			TextView tv_check_time_rcr, tv_check_result, tv_recheck_time, tv_check_des_rcr;
			LinearLayout ll_rcr_time_container;
			GridView gv_scene_photo;
			ImageButton iv_audio_play_rcr;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_common_back) {
			if (mCheckResult.getUploaded() == 0) {
				new SimpleDialog(mContext, "提示", "检查记录还未保存，是否退出？", "取消", "确定", false).SetOnMySimpleDialogListener(new OnMySimpleDialogListener() {
					@Override
					public void onMyCancle() {
					}

					@Override
					public void onMySure() {
						finish();
					}
				});
			} else if (mCheckResult.getUploaded() == 1) {
				finish();
			}
		} else if (id == R.id.ll_check_detial) {
			if (mViewPager.getCurrentItem() == 1) {
				mViewPager.setCurrentItem(0);
			}
		} else if (id == R.id.ll_recheck_record) {
			if (mViewPager.getCurrentItem() == 0) {
				mViewPager.setCurrentItem(1);
			}
		} else if (id == R.id.tv_check_part) {
			Intent intent = new Intent(mContext, CheckPartActivity.class);
			intent.putExtra("point_xy", mPointXY);
			intent.putExtra("filepath", mFilePath);
			intent.putExtra("filename", mFileName);
			startActivityForResult(intent, 100);
		} else if (id == R.id.btn_commit) {
			if (mCheckResult.getUploaded() == 0) {
				saveCheckResult();
			} else if (mCheckResult.getUploaded() == 1) {
				Toast.makeText(SpecialCheckDetialActivity.this, "已上传的检查记录不能修改！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Does nothing when no drawing file is set. Without a drawing ID it inserts a new Dwging row
	 * under a fresh ID; with one it updates the stored path and name. saveCheckResult then stores
	 * mDwgId on the result.
	 */
	private void saveDwging() {
		if (!TextUtils.isEmpty(mFilePath)) {
			if (TextUtils.isEmpty(mDwgId)) {
				mDwgId = UUID.randomUUID().toString();
				Dwging dwging = new Dwging();
				dwging.setId(mDwgId);
				dwging.setDrawingName(mFileName);
				dwging.setDrawingPath(mFilePath);
				dwging.setUploaded(0);
				dwging.setUserId(Constants.USER_ID);
				dwging.setProjectId(projectId);
				udb.insertDwging(dwging);
			} else {
				udb.updateDwging(mDwgId, mFilePath, mFileName);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10001) {
			if (data != null) {
				// The viewer returns the list that remains; pictures missing from it are deleted
				// from the database before the list replaces mPhotos.
				List<Bean_CheckPicture> after = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
				for (Bean_CheckPicture old : CommonPictureViewActivity.removedPictures(mPhotos, after)) {
					udb.deletePhoto(old.getPictureID());
				}
				mPhotos = after;
				mCheckCommonAdapter.setData(mPhotos);
			}
		} else if (requestCode == 10002) {
			if (data != null) {
				mRePhotos = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
				mReCheckCommonAdapter.setData(mRePhotos);
			}
		} else if (requestCode == 210) {
			// A null intent means the drawing screen gave nothing back, so the current points and
			// file are kept.
			if (data == null)
				return;

			mPointXY = data.getStringExtra("point_xy");
			mFilePath = data.getStringExtra("file");
			mFileName = data.getStringExtra("filename");
			setDwgIcon();
		} else if (requestCode == 100 && resultCode == 211) {
			// The part text changes only when one is returned, while the points, file and file
			// name are always replaced, and the icon is redrawn.
			if (data.hasExtra("part")) {
				mPart = data.getStringExtra("part");
				tv_check_part.setText(mPart);
			}
			mPointXY = data.getStringExtra("point_xy");
			mFilePath = data.getStringExtra("file");
			mFileName = data.getStringExtra("filename");
			setDwgIcon();
		} else {
			// CreateBmpFactory turns the camera or gallery result into a file path; a non-empty
			// path is posted to mHandler as message 546.
			mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new OnFilishedListener() {

				@Override
				public void onFilish(String picPath) {
					if (!TextUtils.isEmpty(picPath)) {
						Message message = new Message();
						message.obj = picPath;
						message.what = 546;
						mHandler.sendMessage(message);
					}
				}
			});
		}
	}

	/**
	 * Turns a posted file path into a picture with a fresh ID, a take time and project type 1. It
	 * attaches the picture to the page showing: page 0 uses the check result ID, and page 1 uses
	 * the pending recheck entry's ID.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 546:
				String filePath2 = (String) msg.obj;
				Bean_CheckPicture picture = new Bean_CheckPicture();
				picture.setPictureID(UUID.randomUUID().toString());
				picture.setPicturePath(filePath2);
				picture.setTakeTime(TimeUtil.longToDate3(System.currentTimeMillis()));
				picture.setProjectType(1);
				if (mViewPager.getCurrentItem() == 0) {
					picture.setCheckID(mCheckResultID);
					mPhotos.add(picture);
					mCheckCommonAdapter.setData(mPhotos);
				} else if (mViewPager.getCurrentItem() == 1) {
					picture.setCheckID(checkAgain.getId());
					mRePhotos.add(picture);
					mReCheckCommonAdapter.setData(mRePhotos);
				}
				break;
			}
		}
	};

	/**
	 * Saves the check form and closes. The typed owner, description, audio, drawing, points and
	 * current time are written to mCheckResult; the drawing row is saved first, so its ID can be
	 * stored before the result is inserted.
	 */
	private void saveCheckResult() {
		String checkDescription = et_check_des.getText().toString().trim();
		String checkPart = tv_check_part.getText().toString().trim();
		String owner = auto_response.getText().toString().trim();
		// A non-empty owner that differs from the last picked or loaded name becomes a new owner
		// row with a fresh ID. For example, picking "A" and then editing it to "AB" inserts "AB"
		// as a new owner.
		if (!TextUtils.equals(owner, ownerName) && !TextUtils.isEmpty(owner)) {
			ownerId = UUID.randomUUID().toString();
			OwnerMan man = new OwnerMan();
			man.setId(ownerId);
			man.setOwnerMan(owner);
			man.setProjectId(projectId);
			udb.insertOwnerMan(man);
		}
		String time = TimeUtil.longToDate3(System.currentTimeMillis());
		mCheckResult.setCheckDescription(checkDescription);
		mCheckResult.setAudioPath(audioPath);
		mCheckResult.setDrawingPath(mFilePath);
		mCheckResult.setPointXY(mPointXY);
		mCheckResult.setCheckTime(TimeUtil.getCalendarByInintData(time));
		// 0通过 1未通过(无须复查) 2未通过(须复查)
		boolean checked = rb_failed_need.isChecked();
		mCheckResult.setCheckResult(mResult);
		// The owner and recheck time are saved only for result 2, and a blank time inserts
		// nothing; for results 0 and 1 any stored recheck time is deleted and the owner fields
		// keep their old values.
		if (checked) {
			mCheckResult.setOwnerManName(owner);
			mCheckResult.setOwnerManId(ownerId);
			String recheck = recheck_time.getText().toString().trim();
			if (!TextUtils.isEmpty(recheck)) {
				udb.insertReCheckResult(TimeUtil.getCalendarByInintData(recheck), mCheckResultID);
			}
		} else {
			udb.deleteRecheckResult(mCheckResultID);
		}
		saveDwging();
		mCheckResult.setDrawingId(mDwgId);
		// The same insert call handles both a new record and a record loaded from the database.
		udb.insertCheckResult(mCheckResult);
		// Every photo in the list is passed to insertPhoto, including ones loaded from the
		// database.
		savePhotos(mPhotos);
		// Stores the part text for this detail with a score of 0.0; the special check is then
		// marked as not uploaded.
		udb.updateSpecialCheckDetail(0.0F, checkPart, mSpecialCheckDetailID);
		udb.updateSpecialCheckUploaded(mSpecialCheckId, projectId, Constants.USER_ID, 0);
		AppObserverUtils.notifyDataChange(9996, null, null);
		Toast.makeText(SpecialCheckDetialActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * A null or empty list logs a message and writes nothing; otherwise each picture is inserted
	 * one at a time.
	 */
	private void savePhotos(List<Bean_CheckPicture> mPhotos2) {
		if (mPhotos2 == null || mPhotos2.size() == 0) {
			Log.e(ScoreCheckActivity.class.getName(), "没有照片...");
			return;
		}
		for (Bean_CheckPicture picture : mPhotos2) {
			udb.insertPhoto(picture);
		}
	}

	/**
	 * Shows the play button only if the recording file exists and is not empty; otherwise it
	 * clears audioPath, so playback is not offered for a missing file.
	 */
	private void setAudioImage() {
		if (!TextUtils.isEmpty(audioPath)) {
			File file = new File(audioPath);
			boolean exists = file.exists();
			if (exists && file.length() != 0) {
				bt_check_play.setVisibility(View.VISIBLE);
				bt_check_play.setImageResource(R.drawable.voice_up4);
			} else {
				audioPath = null;
				bt_check_play.setVisibility(View.GONE);
			}
		} else {
			bt_check_play.setVisibility(View.GONE);
		}
	}

	private void setReAudioImage() {
		if (!TextUtils.isEmpty(audioPath)) {
			File file = new File(audioPath);
			boolean exists = file.exists();
			if (exists && file.length() != 0) {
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

	private void showConfirmDialog() {
		Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("请您确定是否重新录音,重新录音将删除以前的录音?").setPositiveButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setNeutralButton("重新录音", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (flagAudio == 0) {
					/* 如果文件存在,先删除以前的文件,再录制 */
					File file = new File(audioPath);
					if (file.exists()) {
						file.delete();
						audioPath = "";
					}
					audioPath = SDCardUtil.getVoicePath();
					new RecordDialog(mContext, audioPath) {
						public void onStop() {
							setAudioImage();
						}
					}.start();
				} else if (flagAudio == 1) {
					File file = new File(reAudioPath);
					if (file.exists()) {
						file.delete();
						reAudioPath = "";
					}
					reAudioPath = SDCardUtil.getVoicePath();
					new RecordDialog(mContext, reAudioPath) {
						public void onStop() {
							setReAudioImage();
						}
					}.start();
				}

			}
		});
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * Playback goes through the shared PlayerController: it is given the file and the button to
	 * update, then started.
	 */
	private void playAudio(String audioPath, ImageButton ibtn_record_isplay) {
		PlayerController controller = PlayerController.getController();
		controller.setAudioRes(audioPath, ibtn_record_isplay);
		controller.startPlayer();
	}

	/**
	 * Serves the two prebuilt pages from mViews. instantiateItem returns the view itself, so
	 * isViewFromObject can compare by identity. destroyItem only detaches the view, which stays in
	 * mViews and is added again later.
	 */
	private class CheckViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public Object instantiateItem(ViewGroup container, int position) {
			View view = mViews.get(position);
			container.addView(view);
			return view;
		}
	}

	class OwnerManAdapter1 extends BaseAdapter {

		@Override
		public int getCount() {
			return owners == null ? 0 : owners.size();
		}

		@Override
		public Object getItem(int position) {
			return owners.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = new TextView(SpecialCheckDetialActivity.this);
			tv.setPadding(20, 20, 20, 20);
			tv.setText(owners.get(position).getOwnerMan());
			return tv;
		}

	}
}
