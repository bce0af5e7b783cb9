/*
 * Shows one sampling check record and its photos, with a switch to its re-check record when one
 * exists. onCreate loads the records off the UI thread from the intent's "ckr_id". init then binds
 * the views and passes the first record to initCheck, which calls photoinit before filling the
 * fields and result buttons. With two records, the first-check and re-check buttons call
 * resetPhoto and then initCheck on the chosen record. The photo path lists set there are the ones
 * onClick later gives to PictureDialog.
 */
package com.ixvivel.zlys.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.zlys.R;
import com.ixvivel.zlys.bean.Checkrecords;
import com.ixvivel.zlys.bean.PhotoJZ;
import com.ixvivel.zlys.db.JZQY_UserDBHelp;
import com.ixvivel.zlys.db.UserDBOperation;
import com.ixvivel.zlys.util.PictureDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectCheckedDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView firstcheckBtn;// 初检按钮
	private TextView secondcheckBtn;// 复检按钮
	private LinearLayout firstcheckview;
	private LinearLayout poinionview;
	private EditText name;// 材料名称
	private EditText part;// 检测部位
	private EditText count;// 数量
	private EditText qyren;// 取样人
	private EditText jzren;// 见证人
	private EditText date;// 取样日期
	private EditText testdate;// 检测日期
	private EditText testcode;// 试验编号
	private EditText place;// 检测地点
	private EditText subentry;

	private EditText opinion;// 处理意见
	private RadioButton bhgBtn;
	private RadioButton hgBtn;
	PictureDialog mDialog;
	private List<String> checkedpatn;// 查表中的检测报告的图片路径
	/**
	 * Holds the records returned for "ckr_id"; a size of exactly two turns on the
	 * first-check/re-check toggle in init.
	 */
	private List<Checkrecords> ckList;
	/**
	 * First record of ckList; the first-check view and the re-check lookup are both based on it.
	 */
	private Checkrecords ckr;
	/**
	 * Re-check record, fetched again on each re-check button click using the first record's id.
	 */
	private Checkrecords scdckr;
	private EditText secondedittest;
	private UserDBOperation mUserDB = UserDBOperation.getInstance();// 数据库
	private String Fb_id = "";
	private String zFb_id = "";
	private String Fx_id = "";
	private LinearLayout checkbtnview;
	private LinearLayout photoview;
	private List<PhotoJZ> checkedPhoto;
	private List<PhotoJZ> phoList;
	private List<PhotoJZ> cailiaoPhoto;
	private List<PhotoJZ> quyangPhoto;
	private List<PhotoJZ> BHGphoto;
	private TextView checkedcounts;
	private ImageView checkedphotobtn;
	private TextView testreport;
	private TextView cailiaocounts;
	private TextView quyangcounts;
	private TextView BHGphtotcounts;
	private ImageView cailiaophotobtn;
	private ImageView quyangphotobtn;
	private ImageView BHGphotobtn;
	private RelativeLayout cailiaophotoview;
	private RelativeLayout quyangphotoview;
	private RelativeLayout checkedphotoview;
	private RelativeLayout BHGphotoview;
	private List<String> BHGphotopath;
	private List<String> quyangpath;
	private List<String> cailiaopath;
	private LinearLayout radiobuttonview1;
	private LinearLayout radiobuttonview2;
	private JZQY_UserDBHelp jzqy_user = JZQY_UserDBHelp.getInstance();
	private String unitProjectID = "";
	private LinearLayout firstcailiaophotoview;
	private LinearLayout firstquyangdateview;
	private LinearLayout secondquyangdateview;
	private int position;
	private AnimationLoadingDialog animationLoadingDialog;
	private TextView v_zq;
	private TextView v_lb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_checked_detail);
		setTitle("汇总检查表");
		// Intent reads and the database query run in doInBackground; the views are bound only in
		// onPostExecute, so ckList and ckr are already set when init reads them.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				int mark = getIntent().getIntExtra("intentMark", -1);
				// Marks 0 and 1 both query by "ckr_id" and take element 0, so the query must
				// return at least one record; any other mark loads nothing.
				if (mark == 0) {
					String fabenId = getIntent().getStringExtra("jypID");
					String ckr_id = getIntent().getStringExtra("ckr_id");
					ckList = jzqy_user.getCheckRecordByckrid1(ckr_id);
					ckr = ckList.get(0);

				} else if (mark == 1) {
					String ckr_id = getIntent().getStringExtra("ckr_id");
					ckList = jzqy_user.getCheckRecordByckrid1(ckr_id);
					ckr = ckList.get(0);

				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// onPostExecute runs on the main thread, so binding views and setting text here is
				// allowed.
				init();//初始化控件
			}
		}.execute();
	}

	public void init() {
		checkbtnview = (LinearLayout) findViewById(R.id.check_btn_view);
		firstcheckview = (LinearLayout) findViewById(R.id.firstcheckview);
		firstcheckBtn = (TextView) findViewById(R.id.firstcheck);
		firstcheckBtn.setOnClickListener(this);
		secondcheckBtn = (TextView) findViewById(R.id.sceondcheck);
		secondcheckBtn.setOnClickListener(this);
	
		photoview = (LinearLayout) findViewById(R.id.cailiao_photo_view);
		testreport = (TextView) findViewById(R.id.Test_reportdate);
		v_zq=(TextView) findViewById(R.id.v_zq);
		v_lb=(TextView) findViewById(R.id.v_lb);
		radiobuttonview1 = (LinearLayout) findViewById(R.id.radiogroup1);
		firstcailiaophotoview = (LinearLayout) findViewById(R.id.firstcailiaophotoview);
		radiobuttonview2 = (LinearLayout) findViewById(R.id.radiogroup2);
		firstquyangdateview = (LinearLayout) findViewById(R.id.quyangdateview);
		secondquyangdateview = (LinearLayout) findViewById(R.id.secondquyangdateview);
		secondedittest = (EditText) findViewById(R.id.secondtestdate_edit);
		cailiaophotoview = (RelativeLayout) findViewById(R.id.cailiaophotoview);
		quyangphotoview = (RelativeLayout) findViewById(R.id.quyangphotoview);
		checkedphotoview = (RelativeLayout) findViewById(R.id.checkedphotoview);
		BHGphotoview = (RelativeLayout) findViewById(R.id.BHGphotoview);

		// The count labels and photo buttons are looked up inside their own panel views, not the
		// whole window.
		cailiaocounts = (TextView) cailiaophotoview
				.findViewById(R.id.cailiaocounts);
		quyangcounts = (TextView) quyangphotoview
				.findViewById(R.id.quyangcounts);
		checkedcounts = (TextView) checkedphotoview
				.findViewById(R.id.checkcounts);
		BHGphtotcounts = (TextView) BHGphotoview
				.findViewById(R.id.BHGphotocounts);

		cailiaophotobtn = (ImageView) cailiaophotoview
				.findViewById(R.id.cailiao_photo);
		quyangphotobtn = (ImageView) quyangphotoview
				.findViewById(R.id.quyang_photo);
		checkedphotobtn = (ImageView) checkedphotoview
				.findViewById(R.id.check_photo);
		BHGphotobtn = (ImageView) BHGphotoview.findViewById(R.id.BHG_photo);
		cailiaophotobtn.setOnClickListener(this);
		quyangphotobtn.setOnClickListener(this);
		checkedphotobtn.setOnClickListener(this);
		BHGphotobtn.setOnClickListener(this);
		
		name = (EditText) findViewById(R.id.name_edit);
		part = (EditText) findViewById(R.id.part_edit);
		count = (EditText) findViewById(R.id.cont_edit);
		qyren = (EditText) findViewById(R.id.qyperson_edit);
		jzren = (EditText) findViewById(R.id.witness_edit);
		date = (EditText) findViewById(R.id.date_edit);
		testdate = (EditText) findViewById(R.id.testdate_edit);
		testcode = (EditText) findViewById(R.id.testcode_edit);
		place = (EditText) findViewById(R.id.place_edit);
		subentry = (EditText) findViewById(R.id.subentry_edit);
		opinion = (EditText) findViewById(R.id.opinion_edit);
		poinionview = (LinearLayout) findViewById(R.id.poinionview);
		// Two records mean a re-check exists, so the toggle row and the second radio group are
		// shown. hgBtn and bhgBtn are bound to whichever group is visible, so initCheck always
		// marks that pair; with one record, radiogroup1's buttons are used.
		if (ckList.size() == 2) {
			checkbtnview.setVisibility(View.VISIBLE);
			radiobuttonview2.setVisibility(View.VISIBLE);
			radiobuttonview1.setVisibility(View.GONE);
			hgBtn = (RadioButton) radiobuttonview2
					.findViewById(R.id.qualified_btn2);
			bhgBtn = (RadioButton) radiobuttonview2
					.findViewById(R.id.disqualified_btn2);
		} else {
			checkbtnview.setVisibility(View.GONE);
			radiobuttonview2.setVisibility(View.GONE);
			radiobuttonview1.setVisibility(View.VISIBLE);
			hgBtn = (RadioButton) radiobuttonview1
					.findViewById(R.id.qualified_btn1);
			bhgBtn = (RadioButton) radiobuttonview1
					.findViewById(R.id.disqualified_btn1);
		}
		initCheck(ckr);

	}

	// 描述：初始化记录信息.
	public void initCheck(Checkrecords ckrss) {
		// Photos are grouped first so the photo panels match the record before its text fields are
		// filled.
		photoinit(ckrss);
		// An empty pid is treated as a first-check record: result 0 means pass and 1 means fail.
		// Any other value leaves the buttons and opinion panel as they were.
		if (TextUtils.isEmpty(ckrss.getPid())) {
			// The result is shown by checking and enabling one button and disabling the other, so
			// the user cannot switch it; the opinion panel appears only for a fail.
			if (ckrss.getOnecheckresult() == 0) {
				hgBtn.setChecked(true);
				hgBtn.setEnabled(true);
				bhgBtn.setChecked(false);
				bhgBtn.setEnabled(false);
				poinionview.setVisibility(View.GONE);
			} else if (ckrss.getOnecheckresult() == 1) {
				bhgBtn.setChecked(true);
				bhgBtn.setEnabled(true);
				hgBtn.setChecked(false);
				hgBtn.setEnabled(false);
				poinionview.setVisibility(View.VISIBLE);
			}
		} else if (!TextUtils.isEmpty(ckrss.getPid())) {
			
				// A record with a pid and no report entry time has no result yet, so both buttons
				// are cleared and disabled. Note that in this branch 2 means fail and 1 means
				// pass, unlike the first-check codes.
				if (TextUtils.isEmpty(ckrss.getReportentrytime())) {
					bhgBtn.setChecked(false);
					bhgBtn.setEnabled(false);
					hgBtn.setChecked(false);
					hgBtn.setEnabled(false);
					poinionview.setVisibility(View.GONE);
				} else if (ckrss.getOnecheckresult() == 2) {
					bhgBtn.setChecked(true);
					bhgBtn.setEnabled(true);
					hgBtn.setChecked(false);
					hgBtn.setEnabled(false);
					poinionview.setVisibility(View.VISIBLE);
				} else if (ckrss.getOnecheckresult() == 1) {
					hgBtn.setChecked(true);
					hgBtn.setEnabled(true);
					bhgBtn.setChecked(false);
					bhgBtn.setEnabled(false);
					poinionview.setVisibility(View.GONE);
				}
			
		}
		name.setText(ckrss.getSampling_name());
		part.setText(ckrss.getQybw());
		// The sample count is numeric, so it is converted with String.valueOf before being shown.
		count.setText(String.valueOf(ckrss.getSimplingNum()));
		qyren.setText(ckrss.getQyr());
		jzren.setText(ckrss.getJzr());
		date.setText(ckrss.getSreportentrytime());
		testdate.setText(ckrss.getReportentrytime());
		testcode.setText(ckrss.getCheckreportcode());
		place.setText(ckrss.getSimplingPlace());
		subentry.setText(ckrss.getGlxm_name());
		// Opinion starts as the primary treatment; for a re-check, onClick then replaces it with
		// text mapped from the second treatment code.
		String pt = ckrss.getPrimarytreatment();
		opinion.setText(pt);
	}

	/**
	 * 隐藏所有检测报告的View
	 */

	private void resetPhoto() {
		// photoinit only ever sets panels VISIBLE, never GONE, so without this reset a panel from
		// the previously shown record would stay on screen when the user switches records.
		cailiaophotoview.setVisibility(View.GONE);
		checkedphotoview.setVisibility(View.GONE);
		quyangphotoview.setVisibility(View.GONE);
		BHGphotoview.setVisibility(View.GONE);
	}

	/**
	 * 按照片类型分组并显示各类照片数量
	 */

	public void photoinit(Checkrecords checkrds) {
		// Loads every photo attached to the given record id, in the order the database returns
		// them.
		phoList = jzqy_user.getAllPhotoById(checkrds.getId());
		// New lists are created on each call, so switching records does not add counts on top of
		// the earlier record's.
		cailiaoPhoto = new ArrayList<PhotoJZ>();
		quyangPhoto = new ArrayList<PhotoJZ>();
		checkedPhoto = new ArrayList<PhotoJZ>();
		BHGphoto = new ArrayList<PhotoJZ>();
		// Example: photo types [1, 1, 3] give 2 material photos, 1 test photo, and empty sampling
		// and fail lists. Types other than 1 to 4 are ignored.
		if (phoList.size() > 0) {
			for (int i = 0; i < phoList.size(); i++) {
				PhotoJZ pho = phoList.get(i);
				int photoType = pho.getPhoto_type();
				if (photoType == 1) {// 材料
					cailiaoPhoto.add(pho);
				} else if (photoType == 2) {// 取样
					quyangPhoto.add(pho);
				} else if (photoType == 3) {// 检测
					checkedPhoto.add(pho);
				} else if (photoType == 4) {// 不合格
					BHGphoto.add(pho);
				}
			}
		}
		if (cailiaoPhoto.size() > 0) {
			cailiaocounts.setText("" + cailiaoPhoto.size());
			cailiaophotoview.setVisibility(View.VISIBLE);
			// A path list is replaced only when its type has photos. For an empty type, the field
			// keeps whatever list it held before.
			cailiaopath = new ArrayList<String>();
			for (int i = 0; i < cailiaoPhoto.size(); i++) {
				String path = cailiaoPhoto.get(i).getPath();
				cailiaopath.add(path);
			}
		}
		if (quyangPhoto.size() > 0) {
			quyangcounts.setText("" + quyangPhoto.size());
			quyangphotoview.setVisibility(View.VISIBLE);
			quyangpath = new ArrayList<String>();
			for (int i = 0; i < quyangPhoto.size(); i++) {
				String path = quyangPhoto.get(i).getPath();
				quyangpath.add(path);
			}
		}
		if (checkedPhoto.size() > 0) {
			checkedcounts.setText("" + checkedPhoto.size());
			checkedphotoview.setVisibility(View.VISIBLE);
			checkedpatn = new ArrayList<String>();
			for (int i = 0; i < checkedPhoto.size(); i++) {
				String path = checkedPhoto.get(i).getPath();
				checkedpatn.add(path);
			}
		}
		if (BHGphoto.size() > 0) {
			BHGphtotcounts.setText("" + BHGphoto.size());
			BHGphotoview.setVisibility(View.VISIBLE);
			BHGphotopath = new ArrayList<String>();
			for (int i = 0; i < BHGphoto.size(); i++) {
				String path = BHGphoto.get(i).getPath();
				BHGphotopath.add(path);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// First check: shows the sections that belong only to the first check, hides the second
		// sampling-date row, and re-renders ckr. v_zq and v_lb act as a pair marking which tab is
		// active.
		if (v.getId() == R.id.firstcheck) {//点击初检
			resetPhoto();
			firstcailiaophotoview.setVisibility(View.VISIBLE);
			firstquyangdateview.setVisibility(View.VISIBLE);
			secondquyangdateview.setVisibility(View.GONE);
			initCheck(ckr);
			v_zq.setVisibility(View.VISIBLE);
			v_lb.setVisibility(View.INVISIBLE);
		} else if (v.getId() == R.id.sceondcheck) {//点击复检
			resetPhoto();
			firstcailiaophotoview.setVisibility(View.GONE);
			// The re-check record is looked up using the first record's id, not the id of any
			// record currently on screen.
			scdckr = jzqy_user.getscdcheckedBtId(ckr.getId());
			// The second sampling-date field shows the first record's sampling date (ckr), not the
			// re-check record's own date.
			secondedittest.setText(ckr.getSreportentrytime());
			firstquyangdateview.setVisibility(View.GONE);
			secondquyangdateview.setVisibility(View.VISIBLE);
			initCheck(scdckr);
			// Maps the second treatment code to text that overrides the primary treatment set in
			// initCheck: 0 becomes 退场, 1 becomes 材料降级使用, 2 becomes 实体检测. Any other code keeps the
			// initCheck text.
			int spt = scdckr.getSendptreatment();
			if (spt == 0) {
				opinion.setText("退场");
			}
			if (spt == 1) {
				opinion.setText("材料降级使用");
			}
			if (spt == 2) {
				opinion.setText("实体检测");
			}
			v_zq.setVisibility(View.INVISIBLE);
			v_lb.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.cailiao_photo) {//查看材料照片
			// Each photo button opens a new PictureDialog on the matching path list collected by
			// photoinit.
			mDialog = new PictureDialog(SelectCheckedDetailActivity.this,
					cailiaopath, 1, 1);
			mDialog.show();
		} else if (v.getId() == R.id.quyang_photo) {//查看取样照片
			mDialog = new PictureDialog(SelectCheckedDetailActivity.this,
					quyangpath, 1, 1);
			mDialog.show();
		} else if (v.getId() == R.id.check_photo) {//查看检测照片
			mDialog = new PictureDialog(SelectCheckedDetailActivity.this,
					checkedpatn, 1, 1);
			mDialog.show();
		} else if (v.getId() == R.id.BHG_photo) {//查看不合格照片
			mDialog = new PictureDialog(SelectCheckedDetailActivity.this,
					BHGphotopath, 1, 1);
			mDialog.show();
		}else if (v.getId() == R.id.iv_common_back) {
			// The background step does no work. The task only shows the progress indicator in
			// onPreExecute and then finishes the activity in onPostExecute, where the indicator is
			// closed after finish is called.
			new AsyncTask<String, String, String>() {

				@Override
				protected void onPreExecute() {
					showConnectionProgress();	
				};
				
				@Override
				protected String doInBackground(String... params) {
					return null;
				}

				@Override
				protected void onPostExecute(String result) {
					finish();
					closeConnectionProgress();
				};

			}.execute();
		}
	}
}
