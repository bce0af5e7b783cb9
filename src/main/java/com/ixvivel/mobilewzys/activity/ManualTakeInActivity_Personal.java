/*
 * Records one incoming-materials batch for the current project. A top form fills a GoodsDetail,
 * and the title-bar add button stores it under a GoodsList whose id is a UUID made once per
 * screen; stored details are listed below as editable rows. Photos are stored as GoodsPicture rows
 * tied to a detail id: type 1 for quality documents and type 2 for on-site acceptance. They come
 * from CreateBmpFactory or PictureActivity, and PHOTO_TYPE and PHOTO_POSITION, set just before,
 * tell the callbacks which slot to update. Finishing or backing out writes the top form and the
 * row views to the database, sets the batch state, notifies observers and closes; a batch left
 * with no details is deleted.
 */
package com.ixvivel.mobilewzys.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.CreateBmpFactory.OnFilishedListener;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.view.ListViewForScrollView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.bean.GoodsPicture;
import com.ixvivel.mobilewzys.bean.JzMan;
import com.ixvivel.mobilewzys.bean.MeterialProvider;
import com.ixvivel.mobilewzys.bean.QyMan;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;
import com.ixvivel.xmxtcommonlib.utils.CheckPartUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 手动新建进场页面-个人项目
 */
public class ManualTakeInActivity_Personal extends BaseActivity {

	private EditText et_number;
	private EditText et_number_unit;
	private EditText et_produce_factory;
	private EditText et_specifications;
	private EditText et_remark;
	private EditText et_qualified_number;
	private Spinner spinner_qualified, spinner_retest, spinner_jz;
	private AutoCompleteTextView et_qy_man, et_jz_man, et_material_provider;
	private LinearLayout rl_isRetest, rl_jz_man, rl_qy_man;
	private ListViewForScrollView listview;
	private List<String> groups;
	private View view;
	private ListView lv_group;
	private PopupWindow popupWindow;
	private ArrayAdapter<String> arrayAdapter;
	private ImageView iv_quality_photos, iv_xcys_photos, iv_quality_takephoto,
			iv_xcys_takephoto;
	/**
	 * Set by every take-photo and view-photo click before the result arrives; onActivityResult and
	 * the photo listener read it to decide which icon and which picture_type apply.
	 */
	private int PHOTO_TYPE = 1; // 照片类型，1是质量证明文件照片，2是现场验收的照片
	/**
	 * Row callbacks set this back to -1 after updating a row icon, so a later top-area capture is
	 * not mistaken for a row capture.
	 */
	private int PHOTO_POSITION = -1; // 列表中对应条目的位置，-1表示顶部编辑区
	private String good_name, produce_factory, specifications, number,
			qualified_number, remark, number_unit;
	private EditText mFactoryNumEdt;
	private String mFactoryNum;

	private ImageButton ibtn_add_goods;

	private String qyMan, jzMan;
	private MyAdapter mAdapter;
	private TextView et_good_name;
	private ArrayList<JzMan> jzMans;
	private ArrayList<QyMan> qyMans;
	private ArrayList<MeterialProvider> meterialProvider;
	private int isQualified, isRetest, isJz;// isRetest、isJz中0表示是，1表示否
	private CreateBmpFactory mBmpFactory;
	/**
	 * Paths of quality photos taken for the top form only; its size drives the top quality icon
	 * count, and the add button replaces it with an empty list for the next entry.
	 */
	private ArrayList<String> quatityPhotoPaths;
	private ArrayList<String> xcysPhotoPaths;
	/**
	 * One UUID per screen instance; it is both the GoodsList id and the Goods_List_id of every
	 * detail, and initGoodsDetail queries by it.
	 */
	private String goodsListId;
	private Button btn_finish;
	/**
	 * Pictures captured for the top form but not yet confirmed by add or finish; the listener also
	 * writes each one at once, so the later loop rewrites them through insertOrUpdate.
	 */
	private List<GoodsPicture> pictureList;
	/**
	 * Detail being edited in the top form. Its id is made before any field is set, so photos taken
	 * before pressing add can already point at it.
	 */
	private GoodsDetail goodsDetail;
	private TextView tvtitle;
	/**
	 * Batch header record; date, time, supplier, project and state are filled in only when it is
	 * written.
	 */
	private GoodsList goods;
	private View top_title;
	private String materialName = "";
	private String material_provider;
	private UserDBOperation mdb;
	/**
	 * 0 when PictureActivity was opened for the top form, 1 when it was opened for a list row;
	 * onActivityResult uses it to decide whether the returned picture list replaces pictureList.
	 */
	private int isChangePhoto = 0;
	private String et_name = "";
	/**
	 * Cleared by the save paths when a required sampler or witness is blank; callers check it
	 * before calling finishSaved and reset it to true before each attempt.
	 */
	private boolean canSave = true;
	/**
	 * Backing list for MyAdapter. After any database change it must be reloaded through
	 * initGoodsDetail before notifyDataSetChanged, or the rows show stale data and stale
	 * positions.
	 */
	private List<GoodsDetail> goodsDitailList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual_take_in_personal);
		quatityPhotoPaths = new ArrayList<String>();
		xcysPhotoPaths = new ArrayList<String>();
		mdb = UserDBOperation.getInstance();
		// Must be set before initView, which copies it into goods and uses it in initGoodsDetail.
		goodsListId = UUID.randomUUID().toString();
		initView();
		initEvent();

	}

	/**
	 * 获取控件
	 */
	private void initView() {
		setTitle("物资进场信息");
		btn_tzgl_add.setVisibility(View.VISIBLE);
		mBmpFactory = new CreateBmpFactory(this);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		listview = (ListViewForScrollView) findViewById(R.id.listview);
		et_good_name = (TextView) findViewById(R.id.et_good_name);

		et_number = (EditText) findViewById(R.id.et_number);
		et_material_provider = (AutoCompleteTextView) findViewById(R.id.et_material_provider);
		et_number_unit = (EditText) findViewById(R.id.et_number_unit);
		et_produce_factory = (EditText) findViewById(R.id.et_produce_factory);
		et_qualified_number = (EditText) findViewById(R.id.et_qualified_number);
		mFactoryNumEdt = (EditText) findViewById(R.id.et_factory_number);
		et_specifications = (EditText) findViewById(R.id.et_specifications);
		et_remark = (EditText) findViewById(R.id.et_remark);
		spinner_qualified = (Spinner) findViewById(R.id.spinner_qualified);

		spinner_retest = (Spinner) findViewById(R.id.spinner_retest);
		spinner_jz = (Spinner) findViewById(R.id.spinner_jz);
		et_jz_man = (AutoCompleteTextView) findViewById(R.id.et_jz_man);
		rl_isRetest = (LinearLayout) findViewById(R.id.rl_isRetest);
		et_qy_man = (AutoCompleteTextView) findViewById(R.id.et_qy_man);

		rl_jz_man = (LinearLayout) findViewById(R.id.rl_jz_man);
		rl_qy_man = (LinearLayout) findViewById(R.id.rl_qy_man);

		iv_quality_takephoto = (ImageView) findViewById(R.id.iv_quality_takephoto);
		iv_quality_photos = (ImageView) findViewById(R.id.iv_quality_photos);
		iv_xcys_takephoto = (ImageView) findViewById(R.id.iv_xcys_takephoto);
		iv_xcys_photos = (ImageView) findViewById(R.id.iv_xcys_photos);

		ibtn_add_goods = (ImageButton) findViewById(R.id.ibtn_add_goods);

		// Lookup lists for the current project, read from the local database once when the screen
		// opens.
		jzMans = mdb.getJzMansByProjectId(Constants.PROJECT_ID);
		qyMans = mdb.getQyMansByProjectId(Constants.PROJECT_ID);
		meterialProvider = mdb.getMetProByProjectId(Constants.PROJECT_ID);
		goods = new GoodsList();
		goods.setId(goodsListId);
		// Loads whatever details are already stored under this batch id; the adapter built in
		// initEvent reads this list, so it must not be null.
		goodsDitailList = initGoodsDetail();

		goodsDetail = new GoodsDetail();
		goodsDetail.setId(UUID.randomUUID().toString());
		pictureList = new ArrayList<GoodsPicture>();

		new ArrayList<String>();
		// Hands the stored supplier list to CheckPartUtil for the supplier field; the two calls
		// below do the same for the sampler and witness fields.
		CheckPartUtil.setAutoPart(this, mdb.getsuppliers(), et_material_provider);

		new ArrayList<String>();
		CheckPartUtil.setAutoPart(this, mdb.getQyMenList(), et_qy_man);

		new ArrayList<String>();
		CheckPartUtil.setAutoPart(this, mdb.getJzMenList(), et_jz_man);

	}

	/**
	 * 为控件添加监听
	 */
	private void initEvent() {

		et_good_name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ManualTakeInActivity_Personal.this,
						WzNameActivity.class);
				// Request code 111 matches the check in onActivityResult, which takes the chosen
				// name from the "etname" extra when the result code is 222.
				startActivityForResult(intent, 111);
			}
		});

		// 将顶部编辑区的内容添加为一条明细
		btn_tzgl_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refreshes every cached field from the form; the checks below read only those
				// fields.
				getTextViewValue();
				
				if(TextUtils.isEmpty(material_provider)) {
					Log.d("材料", "dasfji");
					showShortToast("材料供应商未填写，不可添加");
					return;
				}
				
				// Only these six fields count as content. Example: a form with just a unit and a
				// remark is still rejected as empty.
				if (TextUtils.isEmpty(good_name)
						&& TextUtils.isEmpty(produce_factory)
						&& TextUtils.isEmpty(specifications)
						&& TextUtils.isEmpty(number)
						&& TextUtils.isEmpty(qualified_number)
						&& TextUtils.isEmpty(mFactoryNum)) {
					showShortToast("未填写任何有效信息");
					return;
				}
				goodsDetail.setGoods_List_id(goodsListId);
				goodsDetail.setGood_name(good_name);
				goodsDetail.setProduce_factory(produce_factory);
				goodsDetail.setSpecifications(specifications);
				goodsDetail.setNumber(number);
				// The plan number is always the entered number on this screen.
				goodsDetail.setPlannumber(number);
				goodsDetail.setNumberUnit(number_unit);
				goodsDetail.setQuality_file_number(qualified_number);
				goodsDetail.setFactoryNum(mFactoryNum);
				goodsDetail.setIsQualified(isQualified);
				goodsDetail.setIsRetest(isRetest);
				// 0 means the "是" item (position 1) is selected, because getTextViewValue reverses
				// the spinner position. Returning here leaves nothing written for this detail.
				if (isRetest == 0) {
					qyMan = et_qy_man.getText().toString().trim();
					if (TextUtils.isEmpty(qyMan)) {
						showShortToast("请输入抽样人！");
						return;
					}
					goodsDetail.setQyMan(qyMan);
				}
				goodsDetail.setIsJz(isJz);
				if (isJz == 0) {
					jzMan = et_jz_man.getText().toString().trim();
					if (TextUtils.isEmpty(jzMan)) {
						showShortToast("请输入见证人！");
						return;
					}
					goodsDetail.setJzMan(jzMan);
				}
				goodsDetail.setRemark(remark);
				// The detail is written before the header and pictures; if a person check above
				// returns, none of the three writes happen.
				mdb.insertOrUpdateGoodsDetail(goodsDetail);

				// Reloads from the database so the new row appears when the adapter is notified at
				// the end.
				goodsDitailList = initGoodsDetail();

				// The header is rewritten on every add with state 0; finishSaved works out the
				// real state when the batch is completed.
				goods.setDate(TimeUtil.getStringDateShort());
				if (!TextUtils.isEmpty(material_provider)) {
					goods.setMaterial_name(material_provider);
				}

				goods.setProject_id(Constants.PROJECT_ID);
				goods.setState(0);
				goods.setTime(TimeUtil.getStringTimeShort());
				mdb.insertOrUpdateGoods(goods);

				for (int i = 0; i < pictureList.size(); i++) {
					mdb.insertOrUpdateGoodsPicture(pictureList.get(i));
				}

				// Resets for the next entry. The new detail gets a fresh id so later top-form
				// photos attach to it and not to the row just added.
				pictureList.clear();
				quatityPhotoPaths = new ArrayList<String>();
				xcysPhotoPaths = new ArrayList<String>();
				goodsDetail = new GoodsDetail();
				goodsDetail.setId(UUID.randomUUID().toString());

				et_good_name.setText("");
				et_produce_factory.setText("");
				et_specifications.setText("");
				et_number.setText("");
				et_number_unit.setText("");
				et_qualified_number.setText("");
				mFactoryNumEdt.setText("");
				et_remark.setText("");
				iv_quality_photos.setVisibility(View.GONE);
				iv_xcys_photos.setVisibility(View.GONE);
				iv_quality_takephoto.setVisibility(View.VISIBLE);
				iv_xcys_takephoto.setVisibility(View.VISIBLE);

				// Restores the opening defaults: "合格" for quality, and "是" (index 1) for retest
				// and witness, as set when the spinners are built.
				spinner_qualified.setSelection(0);
				spinner_retest.setSelection(1);
				et_qy_man.setText("");

				spinner_jz.setSelection(1);
				et_jz_man.setText("");

				showShortToast("添加成功");
				mAdapter.notifyDataSetChanged();
			}
		});
		mIvBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backSaved();
			}
		});

		// 完成按钮第一步：尝试保存顶部的编辑区域
		btn_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset first so a failed earlier attempt does not block this one.
				canSave = true;
				getTextViewValue();
				// With no top-form content, finishing needs a supplier and at least one stored
				// detail. With content, it needs a supplier, then saves the top form and finishes
				// only if both person checks passed.
				if (TextUtils.isEmpty(good_name)
						&& TextUtils.isEmpty(produce_factory)
						&& TextUtils.isEmpty(specifications)
						&& TextUtils.isEmpty(number)
						&& TextUtils.isEmpty(qualified_number)
						&& TextUtils.isEmpty(mFactoryNum)) {
					if(TextUtils.isEmpty(material_provider)) {
						showShortToast("材料供应商未填写");
					}else {
						if (goodsDitailList != null && goodsDitailList.size() > 0) {
							if(canSave)
							finishSaved();
						}else {
							showShortToast("无任何有效信息！");
						}
					}
					
				} else if(TextUtils.isEmpty(material_provider)) {
					showShortToast("材料供应商未填写");
				}
				else {
					// May clear canSave when a required sampler or witness is blank; the top form
					// is then left as typed and the screen stays open.
					saveTopEditArea();
					if(canSave)
					finishSaved();
				}
			}
		});

		// 查看顶部编辑区的质量证明文件照片
		iv_quality_photos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 1;
				isChangePhoto = 0;
				// Passes the live pictureList, and because isChangePhoto is 0 the returned list
				// replaces it.
				checkPictures(quatityPhotoPaths, pictureList);

			}
		});

		iv_quality_takephoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 1;
				// -1 tells the photo listener to attach the picture to the top form's detail.
				PHOTO_POSITION = -1;
				mBmpFactory.showPopTakePhoto(v, "质量证明文件图片");
			}
		});

		// 查看顶部编辑区的现场验收照片
		iv_xcys_photos.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 2;
				isChangePhoto = 0;
				checkPictures(xcysPhotoPaths, pictureList);
			}
		});

		iv_xcys_takephoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 2;
				PHOTO_POSITION = -1;
				mBmpFactory.showPopTakePhoto(v, "现场验收情况图片");
			}
		});

		// The selected index is stored as isQualified unchanged: 0 for "合格", 1 for "不合格".
		String[] mItems = { "合格", "不合格" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_qualified.setAdapter(adapter);

		// Index 0 is "否" and index 1 is "是"; getTextViewValue reverses this, so a stored 0 means
		// yes.
		String[] mItemhege = { "否", "是" };
		ArrayAdapter<String> hege_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mItemhege);
		hege_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_retest.setAdapter(hege_adapter);
		spinner_retest.setSelection(1);

		// The retest and witness spinners share one adapter, so their indexes have the same
		// meaning.
		spinner_jz.setAdapter(hege_adapter);
		spinner_jz.setSelection(1);

		spinner_retest
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View itemView,
							int position, long id) {
						// Choosing "否" hides the sampler and witness rows and also moves the
						// witness spinner to "否". With witness stored as 1, the witness check on
						// save is skipped while its field is hidden.
						if (position == 0) {
							rl_isRetest.setVisibility(View.INVISIBLE);
							rl_qy_man.setVisibility(View.GONE);
							rl_jz_man.setVisibility(View.GONE);
							spinner_jz.setSelection(0);
						} else if (position == 1) {
							rl_isRetest.setVisibility(View.VISIBLE);
							rl_qy_man.setVisibility(View.VISIBLE);
							rl_jz_man.setVisibility(View.VISIBLE);
							spinner_jz.setSelection(1);
							rl_jz_man.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		spinner_qualified
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View itemView,
							int position, long id) {

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		spinner_jz.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView,
					int position, long id) {
				if (position == 0) {
					// INVISIBLE keeps the row's space in the layout, while the retest listener
					// uses GONE to collapse it.
					rl_jz_man.setVisibility(View.INVISIBLE);
				} else if (position == 1) {
					rl_jz_man.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Created last, after goodsDitailList was loaded in initView.
		mAdapter = new MyAdapter();
		listview.setAdapter(mAdapter);

	}

	/**
	 * Writes the top form as a detail and attaches its pending pictures. It expects
	 * getTextViewValue to have run. It does not check the supplier or empty fields, does not write
	 * the header and does not reset the form; a blank required person sets canSave false and
	 * returns before any write.
	 */
	protected void saveTopEditArea() {
		goodsDetail.setGoods_List_id(goodsListId);
		goodsDetail.setGood_name(good_name);
		goodsDetail.setProduce_factory(produce_factory);
		goodsDetail.setSpecifications(specifications);
		goodsDetail.setNumber(number);
		goodsDetail.setPlannumber(number);
		goodsDetail.setNumberUnit(number_unit);
		goodsDetail.setQuality_file_number(qualified_number);
		goodsDetail.setFactoryNum(mFactoryNum);
		goodsDetail.setIsQualified(isQualified);
		goodsDetail.setIsRetest(isRetest);
		if (isRetest == 0) {
			qyMan = et_qy_man.getText().toString().trim();
			if (TextUtils.isEmpty(qyMan)) {
				showShortToast("请输入抽样人！");
				canSave = false;
				return;
			}
			goodsDetail.setQyMan(qyMan);
		}
		goodsDetail.setIsJz(isJz);
		if (isJz == 0) {
			jzMan = et_jz_man.getText().toString().trim();
			if (TextUtils.isEmpty(jzMan)) {
				showShortToast("请输入见证人！");
				canSave = false;
				return;
			}
			goodsDetail.setJzMan(jzMan);
		}
		goodsDetail.setRemark(remark);
		mdb.insertOrUpdateGoodsDetail(goodsDetail);

		// Pending top-form pictures are written only after the detail itself, then cleared so they
		// are not written again.
		for (int i = 0; i < pictureList.size(); i++) {
			mdb.insertOrUpdateGoodsPicture(pictureList.get(i));
		}
		pictureList.clear();
	}

	// 完成按钮第二步：更新列表中各条明细并保存这批物资信息
	protected void finishSaved() {

		// A fresh object is used for each row. Its id is set per row, so each write targets the
		// matching stored detail.
		goodsDetail = new GoodsDetail();

		// Rows are read back from the on-screen item views. Child i is paired with the i-th stored
		// detail by order, and a fresh goodsDetail object takes that detail's id before its
		// fields are set.
		for (int i = 0; i < listview.getChildCount(); i++) {
			goodsDetail = new GoodsDetail();
			goodsDetail.setId(initGoodsDetail().get(i).getId());

			TextView itemGoodsNameTv = (TextView) listview.getChildAt(i)
					.findViewById(R.id.et_good_name);
			EditText itemProduceFactoryEt = (EditText) listview.getChildAt(i)
					.findViewById(R.id.et_produce_factory);
			EditText itemSpecificationsEt = (EditText) listview.getChildAt(i)
					.findViewById(R.id.et_specifications);
			EditText itemNumberEt = (EditText) listview.getChildAt(i)
					.findViewById(R.id.et_number);
			EditText itemNumberUnitEt = (EditText) listview.getChildAt(i)
					.findViewById(R.id.et_number_unit);
			EditText itemQualifiedNumberEt = (EditText) listview.getChildAt(i)
					.findViewById(R.id.et_qualified_number);
			EditText itemFactoryNumEt = (EditText) listview.getChildAt(i)
					.findViewById(R.id.et_factory_number);
			EditText itemRemarkEt = (EditText) listview.getChildAt(i)
					.findViewById(R.id.et_remark);

			Spinner itempinnerQualified = (Spinner) listview.getChildAt(i)
					.findViewById(R.id.spinner_qualified);
			Spinner itemSpinnerRetest = (Spinner) listview.getChildAt(i)
					.findViewById(R.id.spinner_retest);
			Spinner itemSpinnerJz = (Spinner) listview.getChildAt(i)
					.findViewById(R.id.spinner_jz);

			EditText itemJzMan = (EditText) listview.getChildAt(i).findViewById(
					R.id.et_jz_man_item);
			EditText itemQyMan = (EditText) listview.getChildAt(i).findViewById(
					R.id.et_qy_man_item);

			// Each row's values come from its views, so edits typed into a row since it was bound
			// are saved even though the adapter list still holds the older values.
			String good_name_str = itemGoodsNameTv.getText().toString().trim();
			String produce_factory_str = itemProduceFactoryEt.getText()
					.toString().trim();
			String specifications_str = itemSpecificationsEt.getText()
					.toString().trim();
			String number_str = itemNumberEt.getText().toString().trim();
			String number_unit_str = itemNumberUnitEt.getText().toString()
					.trim();
			String qualified_number_str = itemQualifiedNumberEt.getText()
					.toString().trim();
			String factoryNumStr = itemFactoryNumEt.getText().toString()
					.trim();
			String remark_str = itemRemarkEt.getText().toString().trim();
			// As in the top form, the quality spinner index is stored directly.
			int isQualified = itempinnerQualified.getSelectedItemPosition();

			int spinner_retest = itemSpinnerRetest.getSelectedItemPosition();
			int isRetest = 0;
			// Reverses the yes/no index. Example: "是" at position 1 gives isRetest 0, and "否" at
			// position 0 gives 1.
			if (spinner_retest == 0) {
				isRetest = 1;
			} else {
				isRetest = 0;
			}
			String qyMan_str = itemQyMan.getText().toString().trim();

			int spinner_jz = itemSpinnerJz.getSelectedItemPosition();
			int isJz = 0;
			if (spinner_jz == 0) {
				isJz = 1;
			} else {
				isJz = 0;
			}
			String jzMan_str = itemJzMan.getText().toString().trim();

			goodsDetail.setGood_name(good_name_str);
			goodsDetail.setGoods_List_id(goodsListId);
			goodsDetail.setProduce_factory(produce_factory_str);
			goodsDetail.setSpecifications(specifications_str);
			goodsDetail.setNumber(number_str);
			goodsDetail.setPlannumber(number_str);
			goodsDetail.setNumberUnit(number_unit_str);
			goodsDetail.setQuality_file_number(qualified_number_str);
			goodsDetail.setFactoryNum(factoryNumStr);
			goodsDetail.setIsQualified(isQualified);
			goodsDetail.setIsRetest(isRetest);
			goodsDetail.setIsJz(isJz);
			goodsDetail.setRemark(remark_str);

			// This first write saves the row fields before the person checks, so a row that fails
			// a check below is still stored without the sampler or witness.
			mdb.insertOrUpdateGoodsDetail(goodsDetail);
			goodsDitailList = initGoodsDetail();
			
			// A blank required person stops the loop: earlier rows stay saved, canSave is false
			// and the screen stays open.
			if (isRetest == 0) {
				if (TextUtils.isEmpty(qyMan_str)) {
					showShortToast("请输入抽样人！");
					canSave = false;
					return;
				}
				goodsDetail.setQyMan(qyMan_str);
			}

			if (isJz == 0) {
				if (TextUtils.isEmpty(jzMan_str)) {
					showShortToast("请输入见证人！");
					canSave = false;
					return;
				}
				goodsDetail.setJzMan(jzMan_str);
			}
			// Second write for the same id, now carrying the sampler and witness set above.
			mdb.insertOrUpdateGoodsDetail(goodsDetail);
		}
		// Reloaded so the state check sees what was just written.
		goodsDitailList = initGoodsDetail();

		// 有明细信息
		if (goodsDitailList != null && goodsDitailList.size() > 0) {
			// State 1 only if every detail has name, factory, specifications, number, quality file
			// number and unit. Example: one row missing its unit makes the whole batch 0. The
			// factory number and remark are not checked.
			int goodsState = 1;
			for (int j = 0; j < goodsDitailList.size(); j++) {
				if (TextUtils.isEmpty(goodsDitailList.get(j).getGood_name())
						|| TextUtils.isEmpty(goodsDitailList.get(j)
								.getProduce_factory())
						|| TextUtils.isEmpty(goodsDitailList.get(j)
								.getSpecifications())
						|| TextUtils.isEmpty(goodsDitailList.get(j)
								.getNumber())
						|| TextUtils.isEmpty(goodsDitailList.get(j)
								.getQuality_file_number())
						|| TextUtils.isEmpty(goodsDitailList.get(j)
								.getNumberUnit())) {
					goodsState = 0;
				}
			}
			goods.setDate(TimeUtil.getStringDateShort());
			// The supplier is set only when present; backSaved can reach here with an empty top
			// form without checking it.
			if (!TextUtils.isEmpty(material_provider)) {
				goods.setMaterial_name(material_provider);
			}

			goods.setProject_id(Constants.PROJECT_ID);
			goods.setState(goodsState);
			goods.setTime(TimeUtil.getStringTimeShort());
			mdb.insertOrUpdateGoods(goods);
		} else {
			// 既无编辑第一条，也无添加后面几条信息，证明什么都没填写，自动删除这个空数据
			mdb.deleteGoodsList(goodsListId);
			// Logs that nothing was saved; the empty batch header written by an earlier add, if
			// any, has already been removed above.
			Log.d("ManualTakeInActivity", "没保存东西");
		}
		// Observers registered for WZYS_SDLR are told that the data changed, with no payload.
		AppObserverUtils.notifyDataChange(WZYSApplication.WZYS_SDLR, null, null);
		canSave = true;
		finish();
	}

	/**
	 * 获取控件的值
	 */
	protected void getTextViewValue() {

		good_name = et_good_name.getText().toString().trim();
		produce_factory = et_produce_factory.getText().toString().trim();
		specifications = et_specifications.getText().toString().trim();
		number = et_number.getText().toString().trim();
		number_unit = et_number_unit.getText().toString().trim();
		qualified_number = et_qualified_number.getText().toString().trim();
		mFactoryNum = mFactoryNumEdt.getText().toString().trim();
		material_provider = et_material_provider.getText().toString().trim();
		remark = et_remark.getText().toString().trim();
		isQualified = spinner_qualified.getSelectedItemPosition();
		// Example: "否" at position 0 becomes 1 and "是" at position 1 becomes 0, so 0 means yes in
		// storage.
		isRetest = spinner_retest.getSelectedItemPosition();
		if (isRetest == 0) {
			isRetest = 1;
		} else {
			isRetest = 0;
		}

		qyMan = et_qy_man.getText().toString().trim();

		isJz = spinner_jz.getSelectedItemPosition();
		if (isJz == 0) {
			isJz = 1;
		} else {
			isJz = 0;
		}
		jzMan = et_jz_man.getText().toString().trim();

	}

	private List<GoodsDetail> initGoodsDetail() {

		// Queries the database on every call and returns a new list; callers that index it by
		// position rely on it having the same order as the rows on screen.
		return mdb.getGoodsDetail(goodsListId);
	}

	/**
	 * Shows the stored details for this batch as editable rows. Its count, items and positions all
	 * come from goodsDitailList, so that list must be reloaded before each notify.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return goodsDitailList.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsDitailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id, so ids change whenever a row is deleted.
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder vh;
			// Inflates a row and finds its child views only when no recycled view is given; the
			// holder is kept in the view's tag for reuse.
			if (view == null) {
				view = LayoutInflater.from(ManualTakeInActivity_Personal.this)
						.inflate(R.layout.item_manual_take_in_personal, parent, false);
				vh = new ViewHolder();
				vh.et_good_name = (TextView) view
						.findViewById(R.id.et_good_name);
				vh.et_produce_factory = (EditText) view
						.findViewById(R.id.et_produce_factory);
				vh.et_specifications = (EditText) view
						.findViewById(R.id.et_specifications);
				vh.et_number = (EditText) view.findViewById(R.id.et_number);
				vh.et_number_unit = (EditText) view
						.findViewById(R.id.et_number_unit);
				vh.et_qualified_number = (EditText) view
						.findViewById(R.id.et_qualified_number);
				vh.itemFactoryNumEt = (EditText) view
						.findViewById(R.id.et_factory_number);
				vh.et_remark = (EditText) view.findViewById(R.id.et_remark);
				vh.spinner_qualified = (Spinner) view
						.findViewById(R.id.spinner_qualified);
				vh.spinner_retest = (Spinner) view
						.findViewById(R.id.spinner_retest);
				vh.spinner_jz = (Spinner) view.findViewById(R.id.spinner_jz);
				vh.et_jz_man_item = (EditText) view
						.findViewById(R.id.et_jz_man_item);
				vh.et_qy_man_item = (EditText) view
						.findViewById(R.id.et_qy_man_item);

				vh.rl_isRetest = (LinearLayout) view
						.findViewById(R.id.rl_isRetest);
				vh.ll_jz_man = (LinearLayout) view
						.findViewById(R.id.ll_jz_man);
				vh.ll_qy_man = (LinearLayout) view
						.findViewById(R.id.ll_qy_man);
				vh.iv_quality_photos = (ImageView) view
						.findViewById(R.id.iv_quality_photos);
				vh.iv_xcys_photos = (ImageView) view
						.findViewById(R.id.iv_xcys_photos);

				vh.ibtn_delete_good = (ImageButton) view
						.findViewById(R.id.ibtn_delete_good);

				vh.iv_quality_takephoto = (ImageView) view
						.findViewById(R.id.iv_quality_takephoto);
				vh.iv_xcys_takephoto = (ImageView) view
						.findViewById(R.id.iv_xcys_takephoto);
				view.setTag(vh);

			} else {
				vh = (ViewHolder) view.getTag();
			}
			
			vh.iv_xcys_takephoto = (ImageView) view
					.findViewById(R.id.iv_xcys_takephoto);
			// Listeners are set on every bind because a recycled view may have served another
			// position, and each closure captures the current one.
			vh.iv_quality_takephoto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PHOTO_TYPE = 1;
					PHOTO_POSITION = position;
					mBmpFactory.showPopTakePhoto(v, "质量证明文件图片");
				}
			});

			vh.iv_xcys_takephoto.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					PHOTO_TYPE = 2;
					PHOTO_POSITION = position;
					mBmpFactory.showPopTakePhoto(v, "现场情况验收图片");
				}
			});

			// The spinner adapters are rebuilt on every bind, with the same item order as the top
			// form.
			String[] mItems = { "合格", "不合格" };
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					ManualTakeInActivity_Personal.this,
					android.R.layout.simple_spinner_item, mItems);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			vh.spinner_qualified.setAdapter(adapter);

			String[] mItemhege = { "否", "是" };
			ArrayAdapter<String> hege_adapter = new ArrayAdapter<String>(
					ManualTakeInActivity_Personal.this,
					android.R.layout.simple_spinner_item, mItemhege);
			hege_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			vh.spinner_retest.setAdapter(hege_adapter);
			vh.spinner_jz.setAdapter(hege_adapter);

			vh.spinner_retest
					.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View itemView, int selected, long id) {
							// "否" hides the sampler and witness rows and moves the witness spinner
							// to "否". "是" shows the sampler row; the witness row shows only if its
							// spinner is already on "是".
							if (selected == 0) {
								vh.rl_isRetest.setVisibility(View.INVISIBLE);
								vh.ll_jz_man.setVisibility(View.GONE);
								vh.ll_qy_man.setVisibility(View.GONE);
								vh.spinner_jz.setSelection(0);
							} else if (selected == 1) {
								vh.rl_isRetest.setVisibility(View.VISIBLE);
								vh.ll_qy_man.setVisibility(View.VISIBLE);
								vh.ll_jz_man.setVisibility(View.INVISIBLE);
								if (vh.spinner_jz.getSelectedItemPosition() == 1) {
									vh.ll_jz_man.setVisibility(View.VISIBLE);
								}

							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

			vh.spinner_jz.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View itemView,
						int selected, long id) {
					// Any index other than 0 shows the witness row.
					if (selected == 0) {
						vh.ll_jz_man.setVisibility(View.INVISIBLE);
					} else {
						vh.ll_jz_man.setVisibility(View.VISIBLE);
					}

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
			
			vh.ibtn_delete_good.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletes by the detail id at this position, then reloads and notifies so the
					// positions captured by the other rows are rebuilt.
					mdb.deleteGoodsDetail(goodsDitailList.get(position)
							.getId());
					goodsDitailList = initGoodsDetail();
					mAdapter.notifyDataSetChanged();
					showShortToast("删除成功");
				}
			});

			vh.et_good_name.setText(goodsDitailList.get(position)
					.getGood_name());
			vh.et_produce_factory.setText(goodsDitailList.get(position)
					.getProduce_factory());
			vh.et_specifications.setText(goodsDitailList.get(position)
					.getSpecifications());
			vh.et_number.setText(goodsDitailList.get(position).getNumber());
			vh.et_number_unit.setText(goodsDitailList.get(position)
					.getNumberUnit());
			vh.et_remark.setText(goodsDitailList.get(position).getRemark());
			vh.et_qualified_number.setText(goodsDitailList.get(position)
					.getQuality_file_number());
			vh.itemFactoryNumEt.setText(goodsDitailList.get(position)
					.getFactoryNum());
			// The stored quality value is used directly as the spinner index.
			vh.spinner_qualified.setSelection(goodsDitailList.get(position)
					.getIsQualified());
			// Reverses storage back to the spinner: a stored 0 (yes) selects index 1, "是".
			if (goodsDitailList.get(position).getIsRetest() == 0) {
				vh.spinner_retest.setSelection(1);
			} else {
				vh.spinner_retest.setSelection(0);
			}
			vh.et_qy_man_item
					.setText(goodsDitailList.get(position).getQyMan());
			if (goodsDitailList.get(position).getIsJz() == 0) {
				vh.spinner_jz.setSelection(1);
			} else {
				vh.spinner_jz.setSelection(0);
			}
			vh.et_jz_man_item.setText(goodsDitailList.get(position).getJzMan());

			// ***************************图片处理*************************
			ArrayList<String> quatityPhotoPaths = mdb
					.getPicturePath(goodsDitailList.get(position).getId(), 1);
			mdb.getPictures(goodsDitailList.get(position).getId(), 1);
			// When the detail has no quality file path, the icon depends on the stored quality
			// photo count; otherwise it ends up hidden.
			if(TextUtils.isEmpty(goodsDitailList.get(position).getQuality_file_path())) {
				vh.iv_quality_photos.setVisibility(View.GONE);
				if (quatityPhotoPaths != null && quatityPhotoPaths.size() > 0) {
					vh.iv_quality_photos.setVisibility(View.VISIBLE);
					setPhotoIcon(vh.iv_quality_photos, quatityPhotoPaths.size());
				} else {
					vh.iv_quality_photos.setVisibility(View.GONE);
				}
			}else {
				vh.iv_quality_photos.setVisibility(View.VISIBLE);
				vh.iv_quality_photos.setVisibility(View.GONE);
			}

			// 现场验收图片
			ArrayList<String> xcysPhotoPaths = mdb.getPicturePath(goodsDitailList
					.get(position).getId(), 2);
			mdb.getPictures(
					goodsDitailList.get(position).getId(), 2);
			// With no on-site photos the icon is INVISIBLE, keeping its space, unlike the quality
			// icon, which uses GONE.
			if (xcysPhotoPaths != null && xcysPhotoPaths.size() > 0) {
				vh.iv_xcys_photos.setVisibility(View.VISIBLE);
				setPhotoIcon(vh.iv_xcys_photos, xcysPhotoPaths.size());
			} else {
				vh.iv_xcys_photos.setVisibility(View.INVISIBLE);
			}

			vh.iv_quality_photos.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 1 marks a row view, so the picture list returned from PictureActivity is not
					// stored back into pictureList.
					isChangePhoto = 1;
					PHOTO_TYPE = 1;
					PHOTO_POSITION = position;

					// Both the paths and the picture records are read fresh from the database for
					// this row's detail id.
					ArrayList<String> quatityPhotoPaths = mdb
							.getPicturePath(goodsDitailList.get(position)
									.getId(), 1);
					ArrayList<GoodsPicture> mPictureList = mdb
							.getPictures(goodsDitailList.get(position).getId(), 1);
					checkPictures(quatityPhotoPaths, mPictureList);
				}
			});

			vh.iv_xcys_photos.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					isChangePhoto = 1;
					PHOTO_TYPE = 2;
					PHOTO_POSITION = position;

					ArrayList<String> xcysPhotoPaths = mdb
							.getPicturePath(
									goodsDitailList.get(position).getId(), 2);
					ArrayList<GoodsPicture> mXcysPictureList = mdb
							.getPictures(
									goodsDitailList.get(position).getId(), 2);

					checkPictures(xcysPhotoPaths, mXcysPictureList);

				}
			});
			return view;
		}

		/**
		 * Caches a row's child views so a recycled row is not searched again.
		 */
		class ViewHolder {
			private TextView et_good_name;
			EditText et_produce_factory;
			EditText et_specifications;
			EditText et_number;
			EditText et_number_unit;
			EditText et_qualified_number;
			EditText itemFactoryNumEt;
			EditText et_remark;
			Spinner spinner_qualified;
			Spinner spinner_retest;
			Spinner spinner_jz;
			LinearLayout ll_jz_man;
			LinearLayout ll_qy_man;
			EditText et_jz_man_item;
			EditText et_qy_man_item;
			LinearLayout rl_isRetest;
			ImageView iv_quality_photos;
			ImageView iv_xcys_photos;
			ImageButton ibtn_delete_good;

			ImageView iv_quality_takephoto;
			ImageView iv_xcys_takephoto;

		}
	}

	/**
	 * Opens PictureActivity with request code 100, passing the paths as a string list and the
	 * picture records inside a Bundle under "picList". The cast assumes the list is Serializable,
	 * as ArrayList is.
	 */
	private void checkPictures(ArrayList<String> quatityPhotoPaths,
			List<GoodsPicture> pictureList) {
		Intent intent1 = new Intent(ManualTakeInActivity_Personal.this,
				PictureActivity.class);
		intent1.putStringArrayListExtra("paths", quatityPhotoPaths);
		Bundle bundle = new Bundle();
		bundle.putSerializable("picList", (Serializable) pictureList);
		intent1.putExtra("bundle", bundle);
		startActivityForResult(intent1, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result from WzNameActivity: the chosen name fills the top form's name field.
		if (requestCode == 111 && resultCode == 222) {
			String et_name = data.getStringExtra("etname");
			et_good_name.setText(et_name);
		}

		// 从图片查看页返回后更新照片数量图标
		if (requestCode == 100 && resultCode == 200) {
			// Top-form view: the returned pictures replace pictureList and the returned paths
			// replace the cached list for this photo type before the icon count is redrawn.
			if (isChangePhoto == 0) {
				Bundle bundle = data.getBundleExtra("bundle");
				pictureList = (List<GoodsPicture>) bundle.get("picList");
				if (PHOTO_TYPE == 1) {
					quatityPhotoPaths = data.getStringArrayListExtra("paths");

					// A list position becomes a child index by subtracting the first visible
					// position. Example: position 5 with first visible 3 gives child 2.
					if (PHOTO_POSITION >= 0) {
						ImageView itemQuailityPhotoIv = (ImageView) listview
								.getChildAt(
										PHOTO_POSITION
												- listview
														.getFirstVisiblePosition())
								.findViewById(R.id.iv_quality_photos);
						Log.d("quatityPhotoPaths", "" + quatityPhotoPaths);
						setPhotoIcon(itemQuailityPhotoIv,
								quatityPhotoPaths.size());
						PHOTO_POSITION = -1;
					} else {
						setPhotoIcon(iv_quality_photos, quatityPhotoPaths.size());
					}
				} else {

					xcysPhotoPaths = data.getStringArrayListExtra("paths");
					if (PHOTO_POSITION >= 0) {
						ImageView itemQuailityPhotoIv = (ImageView) listview
								.getChildAt(
										PHOTO_POSITION
												- listview
														.getFirstVisiblePosition())
								.findViewById(R.id.iv_xcys_photos);
						setPhotoIcon(itemQuailityPhotoIv, xcysPhotoPaths.size());
						PHOTO_POSITION = -1;
					} else {
						setPhotoIcon(iv_xcys_photos, xcysPhotoPaths.size());
					}
				}

			} else {
				// Row view: the returned paths are used only for the icon count, then dropped so
				// they do not mix with the top form's list.
				data.getBundleExtra("bundle");
				if (PHOTO_TYPE == 1) {
					quatityPhotoPaths = data.getStringArrayListExtra("paths");
					ImageView itemQuailityPhotoIv = (ImageView) listview
							.getChildAt(
									PHOTO_POSITION
											- listview
													.getFirstVisiblePosition())
							.findViewById(R.id.iv_quality_photos);
					Log.d("quatityPhotoPaths", "" + quatityPhotoPaths);
					setPhotoIcon(itemQuailityPhotoIv, quatityPhotoPaths.size());
					quatityPhotoPaths = new ArrayList<String>();
					PHOTO_POSITION = -1;

				} else {

					xcysPhotoPaths = data.getStringArrayListExtra("paths");
					ImageView itemQuailityPhotoIv = (ImageView) listview
							.getChildAt(
									PHOTO_POSITION
											- listview
													.getFirstVisiblePosition())
							.findViewById(R.id.iv_xcys_photos);
					setPhotoIcon(itemQuailityPhotoIv, xcysPhotoPaths.size());
					xcysPhotoPaths = new ArrayList<String>();
					PHOTO_POSITION = -1;
				}

			}
			// Reloads and redraws so row icons reflect any pictures the viewer removed.
			goodsDitailList = initGoodsDetail();

			mAdapter.notifyDataSetChanged();
		} else {
			// Any other result goes to CreateBmpFactory, which reports the saved image path
			// through listener.
			mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, listener);
		}
	}

	/**
	 * Receives each captured image path, stores a GoodsPicture for the top form or for the row at
	 * PHOTO_POSITION, then redraws the matching count icon.
	 */
	private OnFilishedListener listener = new OnFilishedListener() {

		@Override
		public void onFilish(String path) {
			// An empty path is ignored, and nothing is stored.
			if (!TextUtils.isEmpty(path)) {
				final GoodsPicture mGoodsReceivePicture = new GoodsPicture();
				mGoodsReceivePicture.setId(UUID.randomUUID().toString());
				mGoodsReceivePicture.setPicture_type(PHOTO_TYPE);

				// -1 links the picture to the top form's pre-made detail id; otherwise it links to
				// the stored detail at that row position.
				if (PHOTO_POSITION == -1) {
					mGoodsReceivePicture
							.setGoods_detail_id(goodsDetail.getId());
				} else {
					GoodsDetail mGoodsDetail = initGoodsDetail().get(
							PHOTO_POSITION);
					mGoodsReceivePicture.setGoods_detail_id(mGoodsDetail.getId());
				}

				mGoodsReceivePicture.setPath(path);
				// Written to the database at once and also kept in pictureList, which add or
				// finish writes again for the top form.
				pictureList.add(mGoodsReceivePicture);
				mdb.insertOrUpdateGoodsPicture(mGoodsReceivePicture);

				if (PHOTO_TYPE == 1) {
					if (quatityPhotoPaths == null) {
						quatityPhotoPaths = new ArrayList<String>();
					}
					if (PHOTO_POSITION >= 0) {
						GoodsDetail mGoodsDetail = initGoodsDetail().get(
								PHOTO_POSITION);
						// Read after the insert above, so the count includes the new photo.
						final ArrayList<String> rowQualityPaths = mdb.getPicturePath(
								mGoodsDetail.getId(), 1);
						final ImageView itemQuailityPhotoIv = (ImageView) listview
								.getChildAt(
										PHOTO_POSITION
												- listview
														.getFirstVisiblePosition())
								.findViewById(R.id.iv_quality_photos);
						// The icon is redrawn through runOnUiThread, so the view is touched on the
						// UI thread whatever thread delivers this callback.
						runOnUiThread(new Runnable() {
							public void run() {
								setPhotoIcon(itemQuailityPhotoIv,
										rowQualityPaths.size());

							}
						});
						PHOTO_POSITION = -1;
						goodsDitailList = initGoodsDetail();
						mAdapter.notifyDataSetChanged();
					} else {
						// For the top form the count comes from the in-memory list, because its
						// detail may not be stored yet.
						quatityPhotoPaths.add(path);
						runOnUiThread(new Runnable() {
							public void run() {
								setPhotoIcon(iv_quality_photos,
										quatityPhotoPaths.size());

							}
						});
					}
				}

				// 现场验收照片
				else if (PHOTO_TYPE == 2) {
					if (xcysPhotoPaths == null) {
						xcysPhotoPaths = new ArrayList<String>();
					}
					if (PHOTO_POSITION >= 0) {
						GoodsDetail mGoodsDetail = initGoodsDetail().get(
								PHOTO_POSITION);
						final ArrayList<String> rowXcysPaths = mdb.getPicturePath(
								mGoodsDetail.getId(), 2);

						final ImageView itemXcysPhotoIv = (ImageView) listview
								.getChildAt(
										PHOTO_POSITION
												- listview
														.getFirstVisiblePosition())
								.findViewById(R.id.iv_xcys_photos);

						runOnUiThread(new Runnable() {
							public void run() {
								setPhotoIcon(itemXcysPhotoIv,
										rowXcysPaths.size());

							}
						});
						PHOTO_POSITION = -1;
						goodsDitailList = initGoodsDetail();
						mAdapter.notifyDataSetChanged();

					} else {
						xcysPhotoPaths.add(path);
						runOnUiThread(new Runnable() {
							public void run() {
								setPhotoIcon(iv_xcys_photos,
										xcysPhotoPaths.size());

							}
						});
					}
				}
			}

		}
	};

	// 按照片数量显示带数字的照片图标，无照片时隐藏
	private void setPhotoIcon(ImageView imageView, int length) {
		// Shows the small photo icon with the photo count drawn on it. Example: 3 photos draws "3"
		// through BitmapUtils.drawNumberToBitmap at 15, 15; a count of 0 hides the view.
		if (length > 0) {
			imageView.setVisibility(View.VISIBLE);
			BitmapFactory.Options options = null;
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.photo_icon_small, options);
			bitmap = BitmapUtils.drawNumberToBitmap(bitmap, "" + length, 15, 15);
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, not held-key repeats, and returning true stops the
		// default finish so backSaved decides.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			backSaved();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 编辑有条目信息，且有保存操作
	private void backSaved() {
		getTextViewValue();
		// With no top-form content, the screen saves and closes without asking, and an empty batch
		// is deleted in finishSaved.
		if (TextUtils.isEmpty(good_name)
				&& TextUtils.isEmpty(produce_factory)
				&& TextUtils.isEmpty(specifications)
				&& TextUtils.isEmpty(number)
				&& TextUtils.isEmpty(qualified_number)
				&& TextUtils.isEmpty(mFactoryNum)) {
			canSave = true;
			finishSaved();
		} else {
			// With top-form content, a dialog asks first; cancel keeps the screen open unchanged.
			new SimpleDialog(context,
					getResources().getString(R.string.sweet_tips),
					getResources().getString(R.string.comfirm_exit), "取消", "确定",
					false)
					.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
						@Override
						public void onMySure() {
							// Confirming follows the same rules as the finish button: a supplier
							// is required, then the top form is saved and the screen closes only
							// if both person checks passed.
							canSave = true;
							if(TextUtils.isEmpty(material_provider)) {
								showShortToast("材料供应商未填写");
							}else {
								saveTopEditArea();
								if(canSave)
								finishSaved();
							}
							}

						@Override
						public void onMyCancle() {
						}
					});
		}
	}

}
