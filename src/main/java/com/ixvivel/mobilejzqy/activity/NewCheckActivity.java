/*
 * Builds a new material check record from a form and saves it, with its extra details, photos, use
 * positions and two user names, to the local database. The screen is first filled from intent
 * extras, from the material standard and from the last record saved for the same material. These
 * are read on a background thread and applied on the UI thread through handler. Whenever the
 * represented count changes, the sample count is recomputed by a rule chosen from the standard's
 * qy_type and baseNumber. Use positions and photos come back from other activities through
 * onActivityResult, where request code 100 is shared and the result code, plus PHOTO_TYPE, decides
 * what a result updates. On confirm, every row is inserted, observers are notified,
 * HzDetailActivity is opened and this screen finishes.
 */
package com.ixvivel.mobilejzqy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.activity.PictureActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobilejzqy.adapter.UsePositionAdapter;
import com.ixvivel.mobilejzqy.adapter.UserAdapter;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.xmxtcommonlib.bean.Fbfxgl;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.bean.Photo;
import com.ixvivel.mobilejzqy.bean.RecordsAttached;
import com.ixvivel.xmxtcommonlib.bean.Simplingpoint;
import com.ixvivel.mobilejzqy.bean.SubItem;
import com.ixvivel.mobilejzqy.bean.Users;
import com.ixvivel.mobilejzqy.db.SystemDBOperation;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.commonlib.util.BitmapUtils;
import com.ixvivel.mobilejzqy.util.CIKuDialog;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil;
import com.ixvivel.mobilejzqy.util.GLdialog;
import com.ixvivel.mobilejzqy.util.MaterialDialog;
import com.ixvivel.mobilejzqy.util.PopStandard;
import com.ixvivel.mobilejzqy.util.ShowQyPlaceDialog;
import com.ixvivel.mobilejzqy.util.TimeUtil;
import com.ixvivel.mobilejzqy.util.ViewUtils;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.SpecialWordsDialog;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class NewCheckActivity extends BaseActivity implements View.OnClickListener {
	private EditText ed_material_name;
	private Button btn_add_more;
	private Button btn_ci_type;
	private Button btn_ci_request;
	private Button btn_tszf;
	private Button btn_tszfs;
	/**
	 * Singleton store used both from the loader thread in initData and from UI callbacks such as
	 * the confirm button.
	 */
	private UserDBOperation_JZQY udb;
	private EditText tv_material_type;
	private EditText edit_db_num;
	private EditText tv_qy_unit;

	private ImageView standard;

	/**
	 * 上来看之前是否填过此材料检测申报，如果有则根据id搜索到那一条带过来
	 */
	private Checkrecords historyCheckrecords;
	/**
	 * Extra-detail row of historyCheckrecords; it is loaded only when that record exists and has a
	 * non-empty id, so it stays null otherwise.
	 */
	private RecordsAttached historyShowMore;

	private CIKuDialog ciKuDialog;
	private List<SubItem> items;
	private GLdialog gldialog;

	private Set<Integer> selected;

	private LinearLayout ll_expend;
	/**
	 * Shows the take-photo popup and later turns the matching activity result into a file path,
	 * which it delivers to listener.
	 */
	private CreateBmpFactory mBmpFactory;
	private PopupWindow popupWindow;
	private ImageView expend;
	/**
	 * The two rows offered by the popup from showPopuWindow; tapping a row copies its text into
	 * ed_material_name.
	 */
	final String[] Retest = new String[] { "直接滚轧直螺纹套筒", "剥肋滚轧直螺纹套筒" };
	private UsePositionAdapter positionAdapter;
	private List<Simplingpoint> listPoint;
	/**
	 * Replaced by the list returned from CheckPartActivity_new after each add or edit, sent back
	 * out on the next launch, and finally stored under the record id.
	 */
	private List<Fbfxgl> mfbfxlist;

	/**
	 * Read by the CIKuDialog completion callback to choose the field the picked word is appended
	 * to: 0 appends to the material type and 1 to the design requirement.
	 */
	private int ciku_flag;// 刺库进入标识 1是要求值

	/**
	 * Set to a fresh UUID in findView. The same id is handed to CheckPartActivity_new as
	 * checkrecordId before the record is saved, then becomes the saved record's id and the link
	 * used by the extra details, photos and use positions.
	 */
	private String _id = "";// 这张表的本地主键

	boolean isGlFbfx = false;
	private EditText cy_time;

	private String materialName = "";
	private String projectId = "";
	private String test_period = "";
	private String sj_unit = "";
	private String qy_unit = "";
	/**
	 * Comes from the standard. Types 2, 3, 8 and 9 parse it as one integer, and types 4, 6 and 7
	 * split it as "first,second".
	 */
	private String baseNumber = "";
	private String material_id;
	private ListView lv_use_position;
	private EditText edit_db_unit;
	private EditText mJcUnitEt;
	private MaterialStandard materialStandard;
	private TextView tv_use_part;
	private TextView tv_qy_place;
	private TextView material_info;
	private EditText edit_qy_num;

	private List<Users> qyusers = new ArrayList<Users>();
	private List<Users> jzusers = new ArrayList<Users>();
	private AutoCompleteTextView edit_qy_user;
	private AutoCompleteTextView edit_jz_user;
	private ImageView iv_use_position_add;
	/**
	 * Chooses the sample-count rule in the represented-count watcher. It stays 0 until the
	 * standard is applied, and 0 or any unlisted value leaves the sample count as it is.
	 */
	private int qy_type;
	private ImageView iv_photos;
	private EditText edit_manufacture_factory;
	private EditText edit_factory_number;
	private EditText edit_approach_time;
	private EditText edit_approach_number;
	private EditText edit_specimen_size;
	private EditText edit_sample_number;
	private EditText edit_submission_time;
	private EditText edit_inspection_unit;
	private EditText edit_product_standard;
	private EditText edit_check_standard;
	private EditText edit_design_requirement;
	private LinearLayout ly_add_more;
	private ImageView iv_takephoto;
	private SystemDBOperation sdb;
	private ImageView iv_qy_photos;
	private ImageView iv_qy_takephoto;
	private Button btn_ok;

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted from the
	 * loader thread run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Kept in a field so onDestroy can unregister the same listener instance that was registered
	 * under key 1002.
	 */
	private ObserverListener mPartObserver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkrecords);
		// The order matters: findView creates the lists, adapter and views that the later steps
		// use, and initData creates ciKuDialog, which setLinstener then attaches its listener to.
		findView();
		initData();
		setLinstener();

	}

	@Override
	protected void onDestroy() {
		// Uses the same key, 1002, and the same listener as the registration in findView.
		AppObserverUtils.unregisterObserver(1002, mPartObserver);
		super.onDestroy();
	}

	private void findView() {
		udb = UserDBOperation_JZQY.getInstance();
		sdb = SystemDBOperation.getInstance();
		listPoint = new ArrayList<Simplingpoint>();
		mfbfxlist = new ArrayList<Fbfxgl>();
		// One id per screen instance, so every use position added before saving points at the
		// record that will be inserted.
		_id = UUID.randomUUID().toString();
		tv_qy_unit = (EditText) findViewById(R.id.tv_qy_unit);
		btn_add_more = (Button) findViewById(R.id.btn_add_more);
		ly_add_more = (LinearLayout) findViewById(R.id.ly_add_more);
		ly_add_more.setVisibility(View.GONE);
		ed_material_name = (EditText) findViewById(R.id.ed_material_name);
		material_info = (TextView) findViewById(R.id.material_info);
		tv_material_type = (EditText) findViewById(R.id.edit_material_type);
		tv_material_type.setTypeface(Constants.fontFace);
		edit_db_num = (EditText) findViewById(R.id.edit_db_num);
		edit_qy_num = (EditText) findViewById(R.id.edit_qy_num);
		standard = (ImageView) findViewById(R.id.iv_refresh_pro);
		standard.setImageResource(R.drawable.standard);
		standard.setVisibility(View.VISIBLE);
		btn_tszf = (Button) findViewById(R.id.btn_tszf);
		btn_tszfs = (Button) findViewById(R.id.btn_tszfs);
		btn_ci_type = (Button) findViewById(R.id.btn_ci_type);
		btn_ci_request = (Button) findViewById(R.id.btn_ci_request);
		edit_db_unit = (EditText) findViewById(R.id.edit_db_unit);
		mJcUnitEt = (EditText) findViewById(R.id.edit_jc_unit);
		// From here on, every change to edit_db_unit is copied into mJcUnitEt, including the
		// setText calls from the standard and from the material-record result.
		edit_db_unit.addTextChangedListener(unitWatcher);

		tv_qy_place = (TextView) findViewById(R.id.tv_qy_place);
		tv_use_part = (TextView) findViewById(R.id.tv_use_part);
		iv_use_position_add = (ImageView) findViewById(R.id.iv_use_position_add);
		lv_use_position = (ListView) findViewById(R.id.lv_use_position);
		// The adapter is given the same list objects this screen mutates, and setData is called
		// after each change to refresh it.
		positionAdapter = new UsePositionAdapter(context, listPoint, mfbfxlist, lv_use_position, 0);
		lv_use_position.setAdapter(positionAdapter);
		ViewUtils.setListViewHeightBasedOnChildren(lv_use_position);
		edit_qy_user = (AutoCompleteTextView) findViewById(R.id.edit_qy_user);
		edit_jz_user = (AutoCompleteTextView) findViewById(R.id.edit_jz_user);
		cy_time = (EditText) findViewById(R.id.cy_time);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		iv_photos = (ImageView) findViewById(R.id.iv_photos);
		iv_takephoto = (ImageView) findViewById(R.id.iv_takephoto);

		iv_qy_photos = (ImageView) findViewById(R.id.iv_qy_photos);
		iv_qy_takephoto = (ImageView) findViewById(R.id.iv_qy_takephoto);
		edit_manufacture_factory = (EditText) findViewById(R.id.edit_manufacture_factory);
		edit_factory_number = (EditText) findViewById(R.id.edit_factory_number);
		edit_approach_time = (EditText) findViewById(R.id.edit_approach_time);
		// Not focusable, so a tap reaches the click listener that opens the date picker instead of
		// bringing up the keyboard.
		edit_approach_time.setFocusable(false);
		edit_approach_number = (EditText) findViewById(R.id.edit_approach_number);
		edit_specimen_size = (EditText) findViewById(R.id.edit_specimen_size);
		edit_specimen_size.setTypeface(Constants.fontFace);
		edit_sample_number = (EditText) findViewById(R.id.edit_sample_number);
		edit_submission_time = (EditText) findViewById(R.id.edit_submission_time);
		// Not focusable for the same reason as the approach-time field; its date comes from the
		// picker set in setLinstener.
		edit_submission_time.setFocusable(false);
		edit_inspection_unit = (EditText) findViewById(R.id.edit_inspection_unit);
		// Default inspection unit. setInitDate replaces it only when the previous record carries a
		// non-empty value.
		edit_inspection_unit.setText(Constants.DETEC_UNIT);

		edit_product_standard = (EditText) findViewById(R.id.edit_product_standard);
		edit_check_standard = (EditText) findViewById(R.id.edit_check_standard);
		edit_design_requirement = (EditText) findViewById(R.id.edit_design_requirement);
		expend = (ImageView) findViewById(R.id.expend);
		ll_expend = (LinearLayout) findViewById(R.id.ll_expend);
		material_info.setVisibility(View.GONE);
		// This listener is replaced in setLinstener by one that opens the type popup, because a
		// view keeps only its last click listener.
		expend.setOnClickListener(this);
		btn_ci_type.setOnClickListener(this);
		btn_tszf.setOnClickListener(this);
		btn_ci_request.setOnClickListener(this);
		btn_tszfs.setOnClickListener(this);
		material_info.setOnClickListener(this);
		setTitle("新建见证取样");
		// When key 1002 is notified, the adapter is re-bound to whatever listPoint and mfbfxlist
		// hold at that moment.
		AppObserverUtils.registerObserver(1002, mPartObserver = new ObserverListener() {

			@Override
			public void notifyChange(Bundle bundle, Object data) {
				positionAdapter.setData(listPoint, mfbfxlist);

			}
		});
	}

	/**
	 * Mirrors every edit of the represented-count unit into mJcUnitEt, so the two fields always
	 * show the same text.
	 */
	private TextWatcher unitWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mJcUnitEt.setText(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void initData() {
		ciKuDialog = new CIKuDialog(NewCheckActivity.this);
		mBmpFactory = new CreateBmpFactory(NewCheckActivity.this);
		Intent intent = getIntent();
		// Without this extra, materialName stays "" and that empty name is what gets saved as the
		// sampling name.
		if (intent.hasExtra("materialName")) {
			materialName = intent.getStringExtra("materialName");
			ed_material_name.setText(materialName);
			// The parent of expend, the entry point to the type popup, is shown only for these two
			// material names.
			if (materialName.equals("套筒挤压接头-工艺检测") || materialName.equals("套筒挤压接头-现场检测")) {
				((View) expend.getParent()).setVisibility(View.VISIBLE);
			}
		}
		if (intent.hasExtra("project_id")) {
			projectId = intent.getStringExtra("project_id");
		}

		// getStringExtra returns null when the extra is absent. A null material_id skips the
		// history lookup below, because TextUtils.isEmpty treats null as empty.
		test_period = intent.getStringExtra("test_period");
		material_id = intent.getStringExtra("material_id");

		cy_time.setText(TimeUtil.getStringDateShort());
		// Database reads run off the UI thread. The fields they fill are read only inside the
		// runnable posted back through handler.
		new Thread(new Runnable() {

			@Override
			public void run() {

				qyusers = udb.getqyUserListByproId(projectId);
				jzusers = udb.getjzUserListByproId(projectId);

				// Skipped if showStandard has already loaded the standard because the user tapped
				// the standard icon first.
				if (materialStandard == null) {
					materialStandard = sdb.getMaterialStandard(material_id);
				}

				if (!TextUtils.isEmpty(material_id)) {
					historyCheckrecords = udb.getCheckrecordsByMaterialId(material_id);
					if (historyCheckrecords != null && !TextUtils.isEmpty(historyCheckrecords.getId())) {
						historyShowMore = udb.getRecordsattachedByRecordId(historyCheckrecords.getId());
					}
				}

				// The posted runnable runs after onCreate has returned, so the represented-count
				// watcher is already registered when setInitDate sets edit_db_num.
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Runs before qy_type is assigned, so on first load the watcher fired by
						// the restored count computes with qy_type 0, and the saved sample count
						// set right after it is kept.
						setInitDate(historyCheckrecords, historyShowMore);
						UserAdapter userAdapter = new UserAdapter(qyusers, NewCheckActivity.this);
						edit_qy_user.setAdapter(userAdapter);
						// Suggestions appear after one typed character; the focus listeners also
						// open the full list on focus.
						edit_qy_user.setThreshold(1);
						UserAdapter userAdapter2 = new UserAdapter(jzusers, NewCheckActivity.this);
						edit_jz_user.setAdapter(userAdapter2);
						edit_jz_user.setThreshold(1);
						edit_product_standard.setText(materialStandard.getTest_standard_name());
						edit_check_standard.setText(materialStandard.getStandard_name());
						sj_unit = materialStandard.getActual_unit();
						qy_unit = materialStandard.getQy_unit();
						qy_type = materialStandard.getQy_type();
						baseNumber = materialStandard.getBase_number();
						// Units from the standard override the layout defaults only when
						// non-empty; writing edit_db_unit also updates mJcUnitEt through
						// unitWatcher.
						if (!TextUtils.isEmpty(sj_unit)) {
							edit_db_unit.setText(sj_unit);
						}
						if (!TextUtils.isEmpty(qy_unit)) {
							tv_qy_unit.setText(qy_unit);
						}

					}
				});

			}
		}).start();

	}

	/**
	 * Restores fields from the last record for this material. Setting edit_db_num fires the
	 * sample-count watcher before edit_qy_num is set, so the saved sample count is what remains.
	 */
	private void setInitDate(Checkrecords historyrecord, RecordsAttached historyattached) {
		if (historyrecord != null) {
			tv_material_type.setText(historyrecord.getMaterial_type());
			edit_db_num.setText(historyrecord.getDbNum());
			edit_qy_num.setText(historyrecord.getQyNum());
			tv_qy_place.setText(historyrecord.getSimplingPlace());
			edit_qy_user.setText(historyrecord.getQyr());
			edit_jz_user.setText(historyrecord.getJzr());
		}

		// The witness name falls back to the logged-in user when the history has none or leaves it
		// blank.
		if (TextUtils.isEmpty(edit_jz_user.getText().toString().trim())) {
			edit_jz_user.setText(Constants.USER_NAME);
		}
		if (historyattached != null && !TextUtils.isEmpty(historyattached.get_id())) {
			edit_manufacture_factory.setText(historyattached.getManufacture_factory());
			edit_factory_number.setText(historyattached.getFactory_number());
			edit_specimen_size.setText(historyattached.getSpecimen_size());
			edit_sample_number.setText(historyattached.getSample_number());
			if (!TextUtils.isEmpty(historyattached.getInspection_unit())) {
				edit_inspection_unit.setText(historyattached.getInspection_unit());
			}

			edit_design_requirement.setText(historyattached.getDesign_requirement());
		}
	}

	private void setLinstener() {
		expend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopuWindow();
			}
		});
		// The picked word is appended with a comma unless the field already contains it as a
		// substring. For example, "HRB400" plus "Φ12" gives "HRB400,Φ12", and an empty field gives
		// ",Φ12", which the startsWith step trims to "Φ12".
		ciKuDialog.setOnCompleteListener(new CIKuDialog.OnCompleteListener() {

			@Override
			public void onComplete(String text) {
				if (ciku_flag == 0) {// 刺库
					String type = tv_material_type.getText().toString();
					if (!type.contains(text))
						type += "," + text;
					type = type.startsWith(",") ? type.substring(1) : type;
					type = type.trim();
					tv_material_type.setText(type);
				} else if (ciku_flag == 1) {// 要求值
					String design_requirement = edit_design_requirement.getText().toString();
					if (!design_requirement.contains(text)) {
						design_requirement += "," + text;
					}
					design_requirement = design_requirement.startsWith(",") ? design_requirement.substring(1) : design_requirement;
					design_requirement = design_requirement.trim();
					edit_design_requirement.setText(design_requirement);
				}
			}
		});
		cy_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(NewCheckActivity.this, "");
				dateTimePickDialog.dateTimePicKDialog(cy_time);
			}
		});
		// Recomputes the sample count (edit_qy_num) from the represented count (edit_db_num) after
		// every edit.
		edit_db_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text leaves dbno at 0, which still goes through the switch; for example,
				// type 1 then gives 1.
				int dbno = 0;
				if (!TextUtils.isEmpty(edit_db_num.getText().toString().trim())) {
					String text = edit_db_num.getText().toString().trim();
					// 小数部分大于0时向上取整
					if (text.contains(".")) {
						int dotIndex = text.indexOf(".");
						String intPart = text.substring(0, dotIndex);
						intPart = TextUtils.isEmpty(intPart) ? "0" : intPart;
						String fracPart = text.substring(dotIndex + 1);

						if (!TextUtils.isEmpty(fracPart) && Integer.parseInt(fracPart) > 0) {
							dbno = Integer.parseInt(intPart) + 1;
						} else if (!TextUtils.isEmpty(intPart) && Integer.parseInt(intPart) == 0) {
							edit_qy_num.setText("");
							return;
						} else {
							dbno = Integer.parseInt(intPart);
						}
					} else {
						dbno = Integer.parseInt(text);
					}
				}
				int qyno = 0;
				switch (qy_type) {
				// Examples: 80 gives 1, 250 gives 3 because 250 % 100 leaves 50, 1000 gives 10,
				// and 1300 gives 7 because 1300 / 200 is 6 with a remainder.
				case 1:// ≤100取1个，≤1000每100取1个，>1000每200取1个
					if (dbno <= 100) {
						qyno = 1;
					} else if (dbno <= 1000 && dbno > 100) {
						if (dbno % 100 > 0) {
							qyno = dbno / 100 + 1;
						} else {
							qyno = dbno / 100;
						}
					} else if (dbno > 1000) {
						if (dbno % 200 > 0) {
							qyno = dbno / 200 + 1;
						} else {
							qyno = dbno / 200;
						}
					}

					break;
				case 2:// 按基数向上取整
					// Ceiling of dbno / base. For example, with base 60, a count of 130 gives 3
					// and a count of 120 gives 2.
					int base = Integer.parseInt(baseNumber);
					if (dbno % base == 0) {
						qyno = dbno / base;
					} else {
						qyno = dbno / base + 1;
					}
					break;
				case 3: // 直接取基数
					// The represented count is ignored; the sample count is always the base number
					// itself.
					qyno = Integer.parseInt(baseNumber);
					break;
				case 4: // 按第一基数的百分比向上取整，小于第二基数时取第二基数
					// baseNumber is "first,second", where first is a percentage. With "2,10", a
					// count of 300 gives 6, which is below 10, so the result is 10. A count of 1000
					// gives 20.
					String[] qy_base_numbers = baseNumber.split(",");
					int first = Integer.parseInt(qy_base_numbers[0]);
					int second = Integer.parseInt(qy_base_numbers[1]);
					int temp = dbno * first;
					if (temp % 100 == 0) {
						temp = temp / 100;
					} else {
						temp = temp / 100 + 1;
					}
					if (temp < second) {
						qyno = second;
					} else {
						qyno = temp;
					}
					break;
				case 5: // 基础4个，超出60的部分每40增加2个，不超过代表数量
					// Counts up to 60 need no extra samples. For example, 150 leaves 90 over 60,
					// which rounds up to 3 groups of 40, so 4 + 3 × 2 = 10. A count of 3 gives 4,
					// capped to 3, and 0 gives 0, so the field is left unchanged.
					int temp_j = Math.max(dbno - 60, 0);
					if (temp_j % 40 == 0) {
						temp_j = temp_j / 40;
					} else {
						temp_j = temp_j / 40 + 1;
					}

					int temp_two = 4+temp_j*2;
					if (temp_two > dbno) {
						temp_two = dbno;
					}
					qyno = temp_two;

					break;
				case 6: // 按第一基数向上取整后乘第二基数，不超过代表数量
					String[] qy_base_numbers_j = baseNumber.split(",");
					int base_j = Integer.parseInt(qy_base_numbers_j[0]);
					int base_n_j = Integer.parseInt(qy_base_numbers_j[1]);

					// With "100,3" and a count of 250, ceil(250 / 100) = 3, times 3 gives 9. The
					// cap keeps the result from exceeding the count.
					int temp2 = dbno % base_j == 0 ? dbno / base_j :( dbno / base_j + 1);
					qyno = temp2 * base_n_j;
					if (qyno > dbno) {
						qyno = dbno;
					}
					break;
				case 7: // 500以上按第一基数、以内按第二基数向上取整后乘2，不超过代表数量
					String[] qy_base_numbers_k = baseNumber.split(",");
					int base_k = Integer.parseInt(qy_base_numbers_k[0]);
					int base_n_k = Integer.parseInt(qy_base_numbers_k[1]);

					int temp2_k = 0;
					// With "200,100": 600 gives ceil(600 / 200) × 2 = 6, 150 gives ceil(150 / 100)
					// × 2 = 4, and 1 gives 2, capped to 1.
					if (dbno > 500) {
						temp2_k = dbno % base_k == 0 ? dbno / base_k : (dbno / base_k + 1);
					} else if (dbno <= 500) {
						temp2_k = dbno % base_n_k == 0 ? dbno / base_n_k : (dbno / base_n_k + 1);
					}
					if (temp2_k != 0) {
						temp2_k = 2 * temp2_k;
					}
					qyno = temp2_k;
					if (qyno > dbno) {
						qyno = dbno;
					}
					break;
				case 8: // 按基数向上取整
					// Same ceiling division as type 2. For example, with base 50, a count of 101
					// gives 3.
					int base_l = Integer.parseInt(baseNumber);
					if (dbno % base_l == 0) {
						qyno = dbno / base_l;
					} else {
						qyno = dbno / base_l + 1;
					}
					break;
				case 9: // 不超过2时取3倍基数，否则取6倍基数
					int base_m = Integer.parseInt(baseNumber);

					int temp2_m = 0;
					// With base 2, a count of 1 or 2 gives 6, and any larger count gives 12.
					if (dbno <= 2) {
						temp2_m = 3 * base_m;
					} else if (dbno > 2) {
						temp2_m = 6 * base_m;
					}
					qyno = temp2_m;
					break;

				default:
					break;
				}

				// A result of 0 leaves whatever sample count was shown before. Only the
				// integer-part-zero decimal path above actually clears the field.
				if (qyno != 0) {
					edit_qy_num.setText(qyno + "");
				}

			}
		});

		edit_approach_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(NewCheckActivity.this, "");
				dateTimePickDialog.dateTimePicKDialog(edit_approach_time);
			}
		});

		edit_submission_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePickDialog = new DateTimePickDialogUtil(NewCheckActivity.this, "");
				dateTimePickDialog.dateTimePicKDialog(edit_submission_time);
			}
		});

		// Opens the tapped use position for editing; the reply arrives as request 100 with result
		// 112 and updates the entry by id.
		lv_use_position.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, CheckPartActivity_new.class);
				intent.putExtra("project_id", projectId);
				intent.putExtra("simplingpoint", (Serializable) listPoint.get(position));
				intent.putExtra("mfbfxlist", (Serializable) mfbfxlist);
				intent.putExtra("checkrecordId", _id);
				startActivityForResult(intent, 100);
			}
		});

		// Opens an empty use-position form; the reply arrives as request 100 with result 111 and
		// is appended to listPoint.
		iv_use_position_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(NewCheckActivity.this, CheckPartActivity_new.class);
				intent1.putExtra("project_id", projectId);
				intent1.putExtra("mfbfxlist", (Serializable) mfbfxlist);
				intent1.putExtra("checkrecordId", _id);
				startActivityForResult(intent1, 100);
			}
		});

		// Opens the whole suggestion list on focus, without waiting for the one-character
		// threshold.
		edit_qy_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((AutoCompleteTextView) v).showDropDown();
				}
			}
		});

		// The name is read from qyusers at the clicked row position, not from the adapter item.
		edit_qy_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				edit_qy_user.setText(qyusers.get(position).getUserName());
			}
		});

		edit_jz_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					((AutoCompleteTextView) v).showDropDown();
				}
			}
		});

		edit_jz_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				edit_jz_user.setText(jzusers.get(position).getUserName());
			}
		});

		// Toggles the extra-details block, which starts hidden in findView, and swaps the button
		// text and background to match.
		btn_add_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ly_add_more.getVisibility() == View.VISIBLE) {
					ly_add_more.setVisibility(View.GONE);
					btn_add_more.setText("添加更多信息»»");
					btn_add_more.setBackgroundResource(R.drawable.add_more_selector);

				} else if (ly_add_more.getVisibility() == View.GONE) {
					ly_add_more.setVisibility(View.VISIBLE);
					btn_add_more.setText("收起更多信息»»");
					btn_add_more.setBackgroundResource(R.drawable.add_more_selector2);
				}
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the unit and at least one use position are required; every other field may
				// be saved empty.
				if (TextUtils.isEmpty(edit_db_unit.getText().toString().trim())) {
					ToastUtil.showToast(context, "代表数量单位不能为空！");
					return;
				}

				if (listPoint.size() == 0) {
					ToastUtil.showToast(context, "使用部位不能为空！");
					return;
				}

				// Use positions are joined with a trailing ';' each, so ["A", "B"] becomes "A;B;".
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < listPoint.size(); i++) {
					sb.append(listPoint.get(i).getCheckpoint() + ";");
				}

				Checkrecords ss = new Checkrecords();
				// Uses the id created in findView, the one already given to CheckPartActivity_new
				// as checkrecordId.
				ss.setId(_id);
				ss.setProjectID(projectId);
				ss.setT_chapterID(material_id);
				ss.setSampling_name(materialName);
				ss.setMaterial_type(tv_material_type.getText().toString().trim());
				ss.setDbNum(edit_db_num.getText().toString().trim());
				ss.setDbUnit(edit_db_unit.getText().toString().trim());
				ss.setQyNum(edit_qy_num.getText().toString().trim());
				ss.setSreportentrytime(cy_time.getText().toString().trim());
				ss.setSimplingPlace(tv_qy_place.getText().toString().trim());
				ss.setQybw(sb.toString());
				ss.setQyr(edit_qy_user.getText().toString().trim());
				ss.setJzr(edit_jz_user.getText().toString().trim());
				ss.setSsfx_name(getStringfbfx());
				ss.setTest_period(test_period);
				// New records start with progress 0 and uploaded 0.
				ss.setReportprogress(0);
				ss.setUploaded(0);
				udb.insertCheckRecord(ss);

				RecordsAttached ra = new RecordsAttached();
				// The extra-details row gets its own UUID and points back to the record through
				// record_id.
				ra.set_id(UUID.randomUUID().toString());
				ra.setRecord_id(ss.getId());
				ra.setManufacture_factory(edit_manufacture_factory.getText().toString().trim());
				ra.setFactory_number(edit_factory_number.getText().toString().trim());
				ra.setApproach_time(edit_approach_time.getText().toString().trim());
				ra.setApproach_number(edit_approach_number.getText().toString().trim());
				ra.setSpecimen_size(edit_specimen_size.getText().toString().trim());
				ra.setSample_number(edit_sample_number.getText().toString().trim());
				ra.setSubmission_time(edit_submission_time.getText().toString().trim());
				ra.setInspection_unit(edit_inspection_unit.getText().toString().trim());
				ra.setProduct_standard(edit_product_standard.getText().toString().trim());
				ra.setCheck_standard(edit_check_standard.getText().toString().trim());
				ra.setDesign_requirement(edit_design_requirement.getText().toString().trim());
				ra.setUploaded(0);
				udb.insertRecordsattached(ra);

				// Material-information photos are saved with type 1 and sampling photos with type
				// 2, matching the PHOTO_TYPE values used while they were collected.
				for (int i = 0; i < photoPaths.size(); i++) {
					Photo ps2 = new Photo();
					ps2.setId(UUID.randomUUID().toString().trim());
					ps2.setCheckrecordsID(ss.getId());
					ps2.setPath(photoPaths.get(i));
					ps2.setPhotoType(1);
					udb.insertPhoto(ps2);
				}
				for (int i = 0; i < qyPhotoPaths.size(); i++) {
					Photo ps2 = new Photo();
					ps2.setId(UUID.randomUUID().toString().trim());
					ps2.setCheckrecordsID(ss.getId());
					ps2.setPath(qyPhotoPaths.get(i));
					ps2.setPhotoType(2);
					udb.insertPhoto(ps2);
				}
				for (int i = 0; i < listPoint.size(); i++) {
					// Each use position is stamped with the record id before insertion.
					listPoint.get(i).setCheckrecords_id(ss.getId());
					udb.insertUsePart(listPoint.get(i));
				}
				// Stores the current mfbfxlist under this record id.
				udb.insertFnfxgl(mfbfxlist, ss.getId());

				// The sampler name is saved with user type 1 and the witness name with user type
				// 0.
				Users users_qy = new Users();
				users_qy.setId(UUID.randomUUID().toString().trim());
				users_qy.setProject_id(projectId);
				users_qy.setUserName(edit_qy_user.getText().toString().trim());
				users_qy.setUserType(1);

				Users users_jz = new Users();
				users_jz.setId(UUID.randomUUID().toString().trim());
				users_jz.setProject_id(projectId);
				users_jz.setUserName(edit_jz_user.getText().toString().trim());
				users_jz.setUserType(0);

				udb.insertUsers(users_jz);
				udb.insertUsers(users_qy);
				// Observers registered for HZ_DETAIL and 1003 are told to refresh before this screen
				// closes.
				AppObserverUtils.notifyDataChange(WZYSApplication.HZ_DETAIL, null, null);
				AppObserverUtils.notifyDataChange(1003, null, null);
				// Opens the detail screen for the project, then finishes so that Back does not
				// return to this form.
				Intent intent = new Intent(NewCheckActivity.this, HzDetailActivity.class);
				intent.putExtra("project_id", projectId);
				startActivity(intent);

				finish();

			}

		});

		iv_photos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// PHOTO_TYPE must be set before launching, because the result handler reads it to
				// decide which list the returned paths replace.
				PHOTO_TYPE = 1;
				checkPictures();
			}
		});

		iv_qy_photos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PHOTO_TYPE = 2;
				checkPictures();
			}
		});

		iv_takephoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				PHOTO_TYPE = 1;
				// The taken photo returns through the else branch of onActivityResult to
				// mBmpFactory, and listener then adds it to the list chosen by PHOTO_TYPE.
				mBmpFactory.showPopTakePhoto(view, "采取材料资料照片");
			}
		});

		iv_qy_takephoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				PHOTO_TYPE = 2;
				mBmpFactory.showPopTakePhoto(view, "采取材料取样照片");
			}
		});

		tv_qy_place.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is only constructed here, with tv_qy_place handed to it.
				ShowQyPlaceDialog showQyPlaceDialog = new ShowQyPlaceDialog(tv_qy_place, NewCheckActivity.this);
			}
		});

		standard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showStandard(v);

			}
		});
	}

	/**
	 * Loads the standard on demand if the background load in initData has not set it yet, then
	 * shows it anchored to the tapped view.
	 */
	public void showStandard(View v) {
		if (materialStandard == null) {
			materialStandard = sdb.getMaterialStandard(material_id);
		}
		PopStandard standard = new PopStandard(materialStandard, NewCheckActivity.this);
		standard.show(v);

	}

	private void showPzDialog() {
		if (items == null) {
			items = sdb.getMaterialPz(null);
		}

		MaterialDialog pzDialog = new MaterialDialog(NewCheckActivity.this, items);
		pzDialog.show(selected);
		pzDialog.setOnconfirmListener(new MaterialDialog.OnConfirmListener() {

			@Override
			public void onConfirm(Set<Integer> selected_sub) {
				selected = selected_sub;
			}
		});
	}

	/**
	 * Shared selector for both photo groups: 1 is the material-information photos and 2 the
	 * sampling photos. The last button pressed decides where later results go.
	 */
	private int PHOTO_TYPE = 1;
	private ArrayList<String> qyPhotoPaths = new ArrayList<String>();
	private ArrayList<String> photoPaths = new ArrayList<String>();

	/**
	 * Uses request code 100, the same code as CheckPartActivity_new; result code 200 is what
	 * routes the reply to the photo branch.
	 */
	private void checkPictures() {
		Intent intent = new Intent(this, PictureActivity.class);
		intent.putExtra("deleteAble", true);
		if (PHOTO_TYPE == 1) {
			intent.putStringArrayListExtra("paths", photoPaths);

		} else {
			intent.putStringArrayListExtra("paths", qyPhotoPaths);
		}
		startActivityForResult(intent, 100);
	}

	/**
	 * Drives the icon from the photo count. A count of 1–2 shows the normal icon with the number,
	 * 0 hides the icon, and 3 or more shows the small icon and hides the take-photo button's
	 * parent.
	 */
	private void setPhotoIcon(ImageView icon, int size, ImageView takePhotoView) {
		if (size > 0 && size < 3) {
			icon.setVisibility(View.VISIBLE);
			if (takePhotoView != null) {
				((View) takePhotoView.getParent()).setVisibility(View.VISIBLE);
			}
			Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.photo_icon);
			icon.setImageBitmap(BitmapUtils.drawNumberToBitmap(temp, "" + size, 15, 15));
		} else if (size == 0) {
			if (takePhotoView != null) {
				((View) takePhotoView.getParent()).setVisibility(View.VISIBLE);
			}
			icon.setVisibility(View.GONE);

		} else if (size >= 3) {
			if (takePhotoView != null) {
				((View) takePhotoView.getParent()).setVisibility(View.GONE);
			}
			icon.setVisibility(View.VISIBLE);
			Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.photo_icon_small);
			icon.setImageBitmap(BitmapUtils.drawNumberToBitmap(temp, "" + size, 15, 15));
		}
	}

	/**
	 * Receives the path for a taken photo; an empty path adds nothing.
	 */
	private CreateBmpFactory.OnFilishedListener listener = new CreateBmpFactory.OnFilishedListener() {

		@Override
		public void onFilish(String path) {
			if (!TextUtils.isEmpty(path)) {
				if (PHOTO_TYPE == 1) {
					// Guards against a null list, since onActivityResult replaces photoPaths with
					// whatever list PictureActivity returns.
					if (photoPaths == null)
						photoPaths = new ArrayList<String>();
					photoPaths.add(path);
					// The icon update goes through runOnUiThread, so it runs on the UI thread
					// whichever thread delivers the callback.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							setPhotoIcon(iv_photos, photoPaths.size(), iv_takephoto);

						}
					});

				} else if (PHOTO_TYPE == 2) {
					if (qyPhotoPaths == null)
						qyPhotoPaths = new ArrayList<String>();
					qyPhotoPaths.add(path);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setPhotoIcon(iv_qy_photos, qyPhotoPaths.size(), iv_qy_takephoto);

						}
					});

				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reply from MaterialRecordActivity, which onClick starts with request code 2448. It
		// copies supplier, date, quantity and size into the form.
		if (requestCode == 2448 && resultCode == 2449) {
			String produce_factory = data.getStringExtra("produce_factory");
			String number = data.getStringExtra("number");
			String date = data.getStringExtra("date");
			String specifications = data.getStringExtra("specifications");
			String numberUnit = data.getStringExtra("numberUnit");
			String qyMan = data.getStringExtra("qyMan");
			edit_specimen_size.setText(specifications);
			edit_manufacture_factory.setText(produce_factory);
			edit_approach_time.setText(date);
			edit_approach_number.setText(number);
			// A blank unit in the reply keeps the current unit, so it does not wipe one taken from
			// the standard.
			if (!TextUtils.isEmpty(numberUnit)) {
				edit_db_unit.setText(numberUnit);
			}
			if (Constants.mVerEnum == VerEnum.MobileXMXT) {// 实验室的取样人带进来的是个id
				Users users = udb.getQyMansById(qyMan);
				edit_qy_user.setText(users.getUserName());
			} else if (Constants.mVerEnum == VerEnum.MobileJZQY) {// 见证取样的取样人带进来的是名字
				edit_qy_user.setText(qyMan);
			}

			// After a material-record reply, the witness is always reset to the logged-in user.
			edit_jz_user.setText(Constants.USER_NAME);

		}

		// PictureActivity returns the full path list, which may be shorter after deletions since
		// deleteAble was true. It replaces the list chosen by PHOTO_TYPE.
		if (requestCode == 100 && resultCode == 200) {
			if (PHOTO_TYPE == 1) {
				photoPaths = data.getStringArrayListExtra("paths");
				setPhotoIcon(iv_photos, photoPaths.size(), iv_takephoto);

			} else {
				qyPhotoPaths = data.getStringArrayListExtra("paths");
				setPhotoIcon(iv_qy_photos, qyPhotoPaths.size(), iv_qy_takephoto);
			}
		} else if (requestCode == 100 && resultCode == 111) {
			Simplingpoint point = (Simplingpoint) data.getSerializableExtra("simplingpoint");
			mfbfxlist = (List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
			listPoint.add(point);
			positionAdapter.setData(listPoint, mfbfxlist);
		} else if (requestCode == 100 && resultCode == 112) {
			Simplingpoint point = (Simplingpoint) data.getSerializableExtra("simplingpoint");
			mfbfxlist = (List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
			for (int i = 0; i < listPoint.size(); i++) {
				if (listPoint.get(i).getId().equals(point.getId())) {
					listPoint.get(i).setCheckpoint(point.getCheckpoint());
					listPoint.get(i).setProjectId(point.getProjectId());
					listPoint.get(i).setCheckpoint(point.getCheckpoint());
				}
			}

			positionAdapter.setData(listPoint, mfbfxlist);
		} else {
			// Any result not matched by the request-100 branches goes to mBmpFactory. This
			// includes the 2448 reply handled by the separate if above.
			mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, listener);
		}
	}

	/**
	 * Each entry becomes "fb/zfb/fx," with a trailing comma, so two entries give "A/B/C,D/E/F,". A
	 * null or empty list gives "".
	 */
	private String getStringfbfx() {
		StringBuffer sb = new StringBuffer();
		if (mfbfxlist != null && mfbfxlist.size() > 0) {
			for (int i = 0; i < mfbfxlist.size(); i++) {
				sb.append(mfbfxlist.get(i).getFb_name() + "/" + mfbfxlist.get(i).getZfb_name() + "/" + mfbfxlist.get(i).getFx_name() + ",");
			}
		}

		return sb.toString();

	}

	/**
	 * The popup is as wide as ll_expend's measured width and drops down from ll_expend. It is
	 * focusable and closes on an outside touch.
	 */
	private void showPopuWindow() {
		View popview = LayoutInflater.from(this).inflate(R.layout.layout_unitpop, null);
		int width = ed_material_name.getWidth();
		width = ll_expend.getMeasuredWidth();
		popupWindow = new PopupWindow(popview, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		ListView listView = (ListView) popview.findViewById(R.id.lv_units);
		listView.setAdapter(new TypeSelectAdapterNew(NewCheckActivity.this, Retest));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(ll_expend, 0, 0);
	}

	/**
	 * Lists the Retest entries in the popup; tapping a row writes it into ed_material_name and
	 * dismisses popupWindow.
	 */
	class TypeSelectAdapterNew extends BaseAdapter {

		public TypeSelectAdapterNew(NewCheckActivity parentActivity, String[] list) {
		}

		private class ViewHolder {
			TextView text;
		}

		@Override
		public int getCount() {
			return Retest.length;
		}

		@Override
		public Object getItem(int position) {
			return Retest[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and tags a holder only for new rows; recycled rows reuse their holder.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_unit_item, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.text.setText(Retest[position].toString());
			convertView.setBackgroundResource(R.drawable.selector_commonjyp_item_bg);
			// The click listener is set again on every bind, so a recycled row always writes the
			// entry for its current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ed_material_name.setText(Retest[position].toString());
					popupWindow.dismiss();
				}
			});

			return convertView;
		}

	}

	@Override
	public void onClick(View view) {
		// Lets the base activity handle its own views first; the switch below acts only on this
		// screen's ids.
		super.onClick(view);
		switch (view.getId()) {
		case R.id.btn_ci_type:
			// 点击进入刺库进行填写
			ciku_flag = 0;
			ciKuDialog.showCiKuDialog();
			break;
		case R.id.btn_ci_request:
			// Opens the same word dialog, but flag 1 sends the picked word to the design
			// requirement field.
			ciku_flag = 1;
			ciKuDialog.showCiKuDialog();
			break;
		case R.id.btn_tszf:
			// Special-character dialog for the material type field; the next case does the same
			// for the specimen size field.
			new SpecialWordsDialog(context, tv_material_type);
			break;
		case R.id.btn_tszfs:
			new SpecialWordsDialog(context, edit_specimen_size);
			break;
		case R.id.material_info:
			Intent intent = new Intent(context, MaterialRecordActivity.class);
			// Request code 2448 is the code that onActivityResult checks, together with result
			// 2449, to fill the supplier fields.
			startActivityForResult(intent, 2448);
			break;
		}
	}
}
