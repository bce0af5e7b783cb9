/*
 * Loads an existing witness-sampling record, its attached details and its material standard on a
 * background thread, fills the form, and writes everything back when the user confirms. The record
 * id comes from the "jzqyRecordId" intent extra. The loaded checkrecords and attached objects are
 * kept as fields, edited from the form on save, and passed to udb together with photos, use
 * positions, sub-item links and the two user names. The sampling count is recalculated from the
 * representative quantity whenever it changes, using a formula chosen by the standard's qy_type
 * and baseNumber. Photos and use positions arrive through onActivityResult, and the shared
 * PHOTO_TYPE field decides which photo list a result belongs to.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.ixvivel.mobilejzqy.util.MaterialDialog;
import com.ixvivel.mobilejzqy.util.PopStandard;
import com.ixvivel.mobilejzqy.util.ShowQyPlaceDialog;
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

/**
 * desc : 新建见证取样
 */
public class NewCheckActivityWzPush extends BaseActivity implements OnClickListener {
    private EditText ed_material_name, tv_material_type, tv_qy_unit, edit_db_num, edit_db_unit, edit_qy_num, mJcUnitEt;
    private TextView tv_qy_place;//取样部位
    private ImageView iv_use_position_add, iv_photos, iv_takephoto;//使用部位新增，添加图片
    private AutoCompleteTextView edit_qy_user, edit_jz_user;
    private Button btn_ok, btn_ci_type, btn_ci_request, btn_add_more;//添加更多信息按钮
    private EditText cy_time;//采样时间
    private ListView lv_use_position;//使用部位列表
    private LinearLayout ly_add_more;//更多信息
    /**
     * Both database helpers are obtained as singletons in findView, so they are null until
     * findView has run.
     */
    private UserDBOperation_JZQY udb;
    private SystemDBOperation sdb;
    /**
     * Replaced on the loader thread by the project's sampler list. The item-click handler reads a
     * name from this list by dropdown position.
     */
    private List<Users> qyusers = new ArrayList<Users>();
    private List<Users> jzusers = new ArrayList<Users>();
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it from
     * the loader thread run on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Shared by reference with positionAdapter. It grows only through the add result (111) in
     * onActivityResult, an empty list blocks saving, and every entry is stored against the record
     * on save.
     */
    private List<Simplingpoint> listPoint = new ArrayList<Simplingpoint>();
    private CIKuDialog ciKuDialog;//词库
    /**
     * Replaced wholesale by the list that CheckPartActivity_new returns, so
     * positionAdapter.setData must be called after each replacement to rebind it.
     */
    private List<Fbfxgl> mfbfxlist = new ArrayList<>();//分部分项
    private UsePositionAdapter positionAdapter;//使用部位适配器
    private CreateBmpFactory mBmpFactory;
    /**
     * Chooses the field that a word-library pick is appended to: 0 targets the material type and 1
     * the design requirement. onClick sets it just before it opens the dialog.
     */
    private int ciku_flag = 0;//词库标记
    /**
     * 1 routes photo results to photoPathList (material photos) and 2 to qyPhotoPathList (sampling
     * photos). Each photo click handler sets it, so the last click decides where the next camera
     * or viewer result goes.
     */
    private int PHOTO_TYPE = 1;//添加照片类型
    private ArrayList<String> photoPathList = new ArrayList<String>();//资料图片
    private PopupWindow popupWindow;
    private String _id = "";
    private Button btn_tszf;//特殊字符
    /**
     * Kept in a field so that onDestroy can unregister the same instance under key 1002.
     */
    private ObserverListener mPartObserver;
    boolean isGlFbfx = false;//标记取样记录和分部分项有没有管理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findView must run before initData because the loader's posted runnable writes into the
        // views. initData must run before setLinstener because setLinstener attaches a listener to
        // ciKuDialog, which initData creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkrecords_wz_push);
        findView();
        initData();
        setLinstener();
    }

    @Override
    protected void onDestroy() {
        // Unregistered with the same key and instance that findView registered, so the observer no
        // longer refreshes an adapter tied to this finished activity.
        AppObserverUtils.unregisterObserver(1002, mPartObserver);
        super.onDestroy();
    }

    /**
     * Receives the file path of a processed camera image. An empty path is ignored. Otherwise the
     * path is appended to the list chosen by PHOTO_TYPE, and the count icon is redrawn on the UI
     * thread through runOnUiThread.
     */
    private CreateBmpFactory.OnFilishedListener listener = new CreateBmpFactory.OnFilishedListener() {// 图片处理完成监听，照相后成功获取到图片

        @Override
        public void onFilish(String path) {
            if (!TextUtils.isEmpty(path)) {
                if (PHOTO_TYPE == 1) {
                    if (photoPathList == null) {
                        photoPathList = new ArrayList<String>();
                    }
                    photoPathList.add(path);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPhotoIcon(iv_photos, photoPathList.size(), iv_takephoto);
                        }
                    });
                } else if (PHOTO_TYPE == 2) {
                    if (qyPhotoPathList == null) {
                        qyPhotoPathList = new ArrayList<String>();
                    }
                    qyPhotoPathList.add(path);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setPhotoIcon(iv_qy_photos, qyPhotoPathList.size(), iv_qy_takephoto);
                        }
                    });
                }
            }
        }
    };

    /**
     * Looks up every form view and sets defaults, such as the hidden extra-info panel, fonts and
     * the inspection unit. It binds the use-position list to its adapter and registers observer
     * 1002 so that outside changes rebind that list.
     */
    private void findView() {
        udb = UserDBOperation_JZQY.getInstance();
        sdb = SystemDBOperation.getInstance();
        tv_qy_unit = (EditText) findViewById(R.id.tv_qy_unit);
        btn_add_more = (Button) findViewById(R.id.btn_add_more);
        ly_add_more = (LinearLayout) findViewById(R.id.ly_add_more);
        ly_add_more.setVisibility(View.GONE);
        ed_material_name = (EditText) findViewById(R.id.ed_material_name);
        tv_material_type = (EditText) findViewById(R.id.edit_material_type);
        tv_material_type.setTypeface(Constants.fontFace);
        edit_db_num = (EditText) findViewById(R.id.edit_db_num);
        edit_qy_num = (EditText) findViewById(R.id.edit_qy_num_twice);
        // Reuses the title-bar refresh view as a standards button with its own image. setLinstener
        // makes a click open PopStandard.
        standard = (ImageView) findViewById(R.id.iv_refresh_pro);
        standard.setImageResource(R.drawable.standard);
        standard.setVisibility(View.VISIBLE);
        btn_tszf = (Button) findViewById(R.id.btn_tszf);
        btn_tszfs = (Button) findViewById(R.id.btn_tszfs);
        btn_ci_type = (Button) findViewById(R.id.btn_ci_type);
        btn_ci_request = (Button) findViewById(R.id.btn_ci_request);
        edit_db_unit = (EditText) findViewById(R.id.edit_db_unit);
        mJcUnitEt = (EditText) findViewById(R.id.edit_jc_unit);
        // Registered here, before initData fills the unit, so a loaded unit is also copied into
        // the detection-unit field.
        edit_db_unit.addTextChangedListener(unitWatcher);

        tv_qy_place = (TextView) findViewById(R.id.tv_qy_place);
        iv_use_position_add = (ImageView) findViewById(R.id.iv_use_position_add);//使用部位新增
        lv_use_position = (ListView) findViewById(R.id.lv_use_position);
        // The adapter holds the current listPoint and mfbfxlist references, which is why every
        // later replacement goes through setData.
        positionAdapter = new UsePositionAdapter(NewCheckActivityWzPush.this.context, listPoint, mfbfxlist, lv_use_position, 0);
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
        // Not focusable, so a tap does not open the keyboard and the click listener in
        // setLinstener opens a date picker instead. The submission time is set up the same way.
        edit_approach_time.setFocusable(false);
        edit_approach_number = (EditText) findViewById(R.id.edit_approach_number);
        edit_specimen_size = (EditText) findViewById(R.id.edit_specimen_size);
        edit_specimen_size.setTypeface(Constants.fontFace);
        edit_sample_number = (EditText) findViewById(R.id.edit_sample_number);
        edit_submission_time = (EditText) findViewById(R.id.edit_submission_time);
        edit_submission_time.setFocusable(false);
        edit_inspection_unit = (EditText) findViewById(R.id.edit_inspection_unit);
        // A default only: setInitDate overwrites it only when the attached record has a non-empty
        // inspection unit.
        edit_inspection_unit.setText(Constants.DETEC_UNIT);
        edit_product_standard = (EditText) findViewById(R.id.edit_product_standard);
        edit_check_standard = (EditText) findViewById(R.id.edit_check_standard);
        edit_design_requirement = (EditText) findViewById(R.id.edit_design_requirement);
        expend = (ImageView) findViewById(R.id.expend);
        ll_expend = (LinearLayout) findViewById(R.id.ll_expend);

        // setLinstener later replaces this listener with one that opens the material-name popup,
        // and the activity's onClick has no branch for this view.
        expend.setOnClickListener(this);
        btn_ci_type.setOnClickListener(this);
        btn_tszf.setOnClickListener(this);
        btn_ci_request.setOnClickListener(this);
        btn_tszfs.setOnClickListener(this);

        setTitle("新建见证取样");
        //注册监听，刷新使用部位列表
        AppObserverUtils.registerObserver(1002, mPartObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object object) {
                positionAdapter.setData(listPoint, mfbfxlist);
            }
        });
    }

    private EditText edit_manufacture_factory, edit_factory_number, edit_approach_number, edit_approach_time, edit_specimen_size, edit_sample_number, edit_submission_time, edit_inspection_unit, edit_product_standard, edit_check_standard, edit_design_requirement;
    private Checkrecords checkrecords;
    private RecordsAttached attached;
    private String materialName = "";
    private String projectId = "";
    private List<SubItem> items;
    private Button btn_tszfs;
    private ImageView expend;
    private LinearLayout ll_expend;
    /**
     * Set by MaterialDialog's confirm callback and passed back in the next time that dialog is
     * shown, so earlier choices stay selected.
     */
    private Set<Integer> selected;
    private String test_period = "";
    private String sj_unit = "";//实际单位
    private String qy_unit = "";//取样单位
    /**
     * Chooses the sampling-count formula in the quantity watcher. It stays 0 until the standard
     * loads, and with 0 no case matches and no count is written.
     */
    private int qy_type;//取样类型
    /**
     * Kept as a string because its form depends on qy_type: one integer for types 2, 3, 8 and 9,
     * and an "a,b" pair for types 4, 6 and 7.
     */
    private String baseNumber = "";//基数
    private MaterialStandard materialStandard;
    private ImageView standard;
    /**
     * Taken from the record's T_chapterID. It is the key for looking up the material standard, and
     * it is written back on save.
     */
    private String material_id;//材料特征码
    private ArrayList<String> qyPhotoPathList = new ArrayList<String>();//取样图片
    private ImageView iv_qy_photos, iv_qy_takephoto;

    private void initData() {
        // Both helpers are created here rather than in findView. The dialog must exist before
        // setLinstener registers its completion listener.
        ciKuDialog = new CIKuDialog(this);
        mBmpFactory = new CreateBmpFactory(this);
        _id = getIntent().getStringExtra("jzqyRecordId");
        // Database reads run off the main thread. The widgets are touched only inside the runnable
        // posted to handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Both user lists are read once projectId has been assigned from the loaded
                // record.
                checkrecords = udb.getCheckrecordsById(_id);
                attached = udb.getRecordsattachedByRecordId(checkrecords.getId());
                materialName = checkrecords.getSampling_name();
                projectId = checkrecords.getProjectID();
                qyusers = udb.getqyUserListByproId(projectId);
                jzusers = udb.getjzUserListByproId(projectId);
                test_period = checkrecords.getTest_period();
                material_id = checkrecords.getT_chapterID();
                // Loaded only if still null. showStandard uses the same lazy check, so whichever
                // runs first fills the field.
                if (materialStandard == null) {
                    materialStandard = sdb.getMaterialStandard(material_id);
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Runs on the UI thread via handler. It fills the record fields first,
                        // then the user adapters and the standard-based fields.
                        setInitDate(checkrecords, attached);
                        ed_material_name.setText(materialName);
                        UserAdapter quserAdapter = new UserAdapter(qyusers, NewCheckActivityWzPush.this);
                        //取样人
                        edit_qy_user.setAdapter(quserAdapter);
                        // With a threshold of 1, suggestions appear after a single typed
                        // character.
                        edit_qy_user.setThreshold(1);
                        //见证人
                        UserAdapter juserAdapter = new UserAdapter(jzusers, NewCheckActivityWzPush.this);
                        edit_jz_user.setAdapter(juserAdapter);
                        edit_jz_user.setThreshold(1);
                        //产品标准
                        edit_product_standard.setText(materialStandard.getTest_standard_name());
                        //判定标准
                        edit_check_standard.setText(materialStandard.getStandard_name());
                        // The record's saved unit takes priority, and the standard's actual unit
                        // is used only when the record has none.
                        sj_unit = checkrecords.getDbUnit();
                        if (TextUtils.isEmpty(sj_unit)) {
                            sj_unit = materialStandard.getActual_unit();
                        }
                        qy_unit = materialStandard.getQy_unit();
                        qy_type = materialStandard.getQy_type();
                        baseNumber = materialStandard.getBase_number();
                        if (!TextUtils.isEmpty(sj_unit)) {
                            // Setting this text fires unitWatcher, so the detection-unit field
                            // receives the same value.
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
     * Mirrors every change of the representative-quantity unit into the detection-unit field.
     * Edits to the detection unit are not copied back.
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

    /**
     * Copies the stored record into the form. An empty witness defaults to the logged-in user
     * name. Attached details are applied only when an attached row with a non-empty id exists. The
     * submission time is not filled from it, and the two standards come from materialStandard
     * instead.
     */
    private void setInitDate(Checkrecords checkrecords, RecordsAttached attached) {
        tv_material_type.setText(checkrecords.getMaterial_type());
        edit_db_num.setText(checkrecords.getDbNum());
        edit_qy_num.setText(checkrecords.getQyNum());
        tv_qy_place.setText(checkrecords.getSimplingPlace());
        cy_time.setText(checkrecords.getSreportentrytime());
        edit_qy_user.setText(checkrecords.getQyr());
        edit_jz_user.setText(checkrecords.getJzr());
        if (TextUtils.isEmpty(edit_jz_user.getText().toString().trim())) {
            edit_jz_user.setText(Constants.USER_NAME);
        }
        if (attached != null && !TextUtils.isEmpty(attached.get_id())) {
            edit_approach_number.setText(attached.getApproach_number());
            edit_manufacture_factory.setText(attached.getManufacture_factory());
            edit_factory_number.setText(attached.getFactory_number());
            edit_specimen_size.setText(attached.getSpecimen_size());
            edit_sample_number.setText(attached.getSample_number());
            edit_approach_time.setText(attached.getApproach_time());
            edit_factory_number.setText(attached.getFactory_number());
            if (!TextUtils.isEmpty(attached.getInspection_unit())) {
                edit_inspection_unit.setText(attached.getInspection_unit());
            }
            edit_design_requirement.setText(attached.getDesign_requirement());
        }
    }

    private void setLinstener() {
        //材料名称选择
        expend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopuWindow();
            }
        });
        // Appends the picked word to the target field as a comma-separated entry, unless the text
        // already contains it as a substring. Starting from "" and picking "A" gives ",A", which
        // loses its leading comma and becomes "A". Picking "B" next gives "A,B", while picking "B"
        // into "AB" leaves the text unchanged.
        ciKuDialog.setOnCompleteListener(new CIKuDialog.OnCompleteListener() {

            @Override
            public void onComplete(String data) {
                if (ciku_flag == 0) {
                    String type = tv_material_type.getText().toString();
                    if (!type.contains(data)) {
                        type += ("," + data);
                    }
                    type = type.startsWith(",") ? type.substring(1) : type;
                    tv_material_type.setText(type.trim());
                } else if (ciku_flag == 1) {
                    String request = edit_design_requirement.getText().toString();
                    if (!request.contains(data)) {
                        request += ("," + data);
                    }
                    request = request.startsWith(",") ? request.substring(1) : request;
                    edit_design_requirement.setText(request.trim());
                }
            }
        });
        cy_time.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DateTimePickDialogUtil dateDialogUtil = new DateTimePickDialogUtil(
                        NewCheckActivityWzPush.this, "");
                dateDialogUtil.dateTimePicKDialog(cy_time);
            }
        });
        // Recomputes the sampling count from the representative quantity after each edit.
        edit_db_num.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input leaves db_num at 0. Decimals round up, and a zero fraction is
                // dropped: "12.5" gives 13, "12.0" and "12." give 12, and ".5" gives 1.
                int db_num = 0;
                int qy_num = 0;
                if (!TextUtils.isEmpty(edit_db_num.getText().toString().trim())) {
                    String data = edit_db_num.getText().toString().trim();
                    if (data.contains(".")) {
                        int index = data.indexOf(".");
                        String integer = data.substring(0, index);
                        integer = TextUtils.isEmpty(integer) ? "0" : integer;
                        String after = data.substring(index + 1);
                        if (!TextUtils.isEmpty(after) && Integer.parseInt(after) > 0) {
                            db_num = Integer.parseInt(integer) + 1;
                        } else {
                            // A zero value such as "0.0" clears the sampling count and returns
                            // before the formulas run.
                            if (!TextUtils.isEmpty(integer) && Integer.parseInt(integer) == 0) {
                                edit_qy_num.setText("");
                                return;
                            }
                            db_num = Integer.parseInt(integer);
                        }
                    } else {
                        db_num = Integer.parseInt(data);
                    }
                }
                //按取样类型计算取样数量
                switch (qy_type) {
                    // Up to 100 gives 1 (including 0), up to 1000 gives one per started 100, and
                    // above that one per started 200. For example, 250 gives 3 and 1001 gives 6.
                    case 1:
                        if (db_num <= 100) {
                            qy_num = 1;
                        } else if (db_num <= 1000) {
                            if ((db_num % 100) > 0) {
                                qy_num = db_num / 100 + 1;
                            } else {
                                qy_num = db_num / 100;
                            }
                        } else if (db_num > 1000) {
                            if ((db_num % 200) > 0) {
                                qy_num = db_num / 200 + 1;
                            } else {
                                qy_num = db_num / 200;
                            }
                        }
                        break;
                    // One sample per started base: with base 50, a quantity of 120 gives 3. A
                    // quantity of 0 gives 0, which is not written.
                    case 2:
                        int base = Integer.parseInt(baseNumber);
                        if (db_num % base == 0) {
                            qy_num = db_num / base;
                        } else {
                            qy_num = db_num / base + 1;
                        }
                        break;
                    // A fixed count equal to the base, whatever the quantity.
                    case 3:
                        qy_num = Integer.parseInt(baseNumber);
                        break;
                    case 4:
                        // baseNumber holds "bn,bv". The quantity times bn is divided by 100 and
                        // rounded up, and a result below bv is replaced by bv. With "2,4" and 120,
                        // 240 rounds to 3, which is below 4, so 4 is used.
                        String[] bases = baseNumber.split(",");
                        int bn = Integer.parseInt(bases[0]);
                        int bv = Integer.parseInt(bases[1]);
                        int nm = db_num * bn;
                        int result = nm % 100 == 0 ? nm / 100 : (nm / 100 + 1);
                        qy_num = result < bv ? bv : result;
                        break;
                    case 5:
                        // Starts at 4 for the first 60 and adds 2 per started 40 beyond it: 60
                        // gives 4, 61 and 100 give 6, and 140 gives 8. Below 60 q is 0, so the
                        // count is 4 capped at the quantity: 30 gives 4 and 3 gives 3.
                        int m = db_num - 60;
                        int q = m < 0 ? 0 : (m % 40 == 0 ? m / 40 : (m / 40 + 1));
                        qy_num = q * 2 + 4;
                        qy_num = qy_num > db_num ? db_num : qy_num;
                        break;
                    // baseNumber holds "base,per-round". Each started base adds one round of
                    // per-round samples, capped at the quantity. With "100,3", 250 gives 3 rounds
                    // and 9 samples, while 2 gives 2.
                    case 6:
                        String[] round = baseNumber.split(",");
                        int baseVal = Integer.parseInt(round[0]);
                        int samplerqty = Integer.parseInt(round[1]);
                        int rounds = db_num % baseVal == 0 ? db_num / baseVal : (db_num / baseVal + 1);
                        qy_num = rounds * samplerqty;
                        qy_num = qy_num > db_num ? db_num : qy_num;
                        break;
                    // baseNumber holds two divisors: the first is used above 500 and the second
                    // otherwise. The rounded-up quotient is doubled and capped at the quantity.
                    // With "300,100", 600 gives 2×2=4 and 250 gives 3×2=6.
                    case 7:
                        String[] baseArray = baseNumber.split(",");
                        int steel = Integer.parseInt(baseArray[0]);
                        int line = Integer.parseInt(baseArray[1]);
                        if (db_num > 500) {
                            qy_num = db_num % steel == 0 ? db_num / steel : (db_num / steel + 1);
                        } else if (db_num <= 500) {
                            qy_num = db_num % line == 0 ? db_num / line : (db_num / line + 1);
                        }
                        qy_num = qy_num * 2 > db_num ? db_num : qy_num * 2;
                        break;
                    // One sample per started base8 units, so with 20, a quantity of 41 gives 3.
                    case 8:
                        int base8 = Integer.parseInt(baseNumber);
                        qy_num = db_num % base8 == 0 ? db_num / base8 : (db_num / base8 + 1);
                        break;
                    // Three times the base for quantities up to 2 (including 0), and six times it
                    // above 2.
                    case 9:
                        int baseVal9 = Integer.parseInt(baseNumber);
                        if (db_num <= 2) {
                            qy_num = baseVal9 * 3;
                        } else if (db_num > 2) {
                            qy_num = baseVal9 * 6;
                        }
                        break;
                }

                // A result of 0 leaves the current count text unchanged rather than clearing it.
                if (qy_num != 0) {
                    edit_qy_num.setText(qy_num + "");
                }
            }
        });

        edit_approach_time.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DateTimePickDialogUtil dateDialogUtil = new DateTimePickDialogUtil(
                        NewCheckActivityWzPush.this, "");
                dateDialogUtil.dateTimePicKDialog(edit_approach_time);
            }
        });
        edit_submission_time.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DateTimePickDialogUtil dateDialogUtil = new DateTimePickDialogUtil(
                        NewCheckActivityWzPush.this, "");
                dateDialogUtil.dateTimePicKDialog(edit_submission_time);
            }
        });
        //使用部位列表点击
        lv_use_position.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(context, CheckPartActivity_new.class);
                intent.putExtra("project_id", projectId);
                intent.putExtra("simplingpoint", listPoint.get(position));
                intent.putExtra("mfbfxlist", (Serializable) mfbfxlist);
                intent.putExtra("checkrecordId", _id);
                startActivityForResult(intent, 100);
            }
        });
        //使用部位增加
        iv_use_position_add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewCheckActivityWzPush.this, CheckPartActivity_new.class);
                intent.putExtra("project_id", projectId);
                intent.putExtra("mfbfxlist", (Serializable) mfbfxlist);
                intent.putExtra("checkrecordId", _id);
                startActivityForResult(intent, 100);
            }
        });

        //取样人
        edit_qy_user.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Shows the full suggestion list as soon as the field gains focus, without waiting
                // for typing.
                if (hasFocus) {
                    ((AutoCompleteTextView) v).showDropDown();
                }
            }
        });
        edit_qy_user.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Takes the name from qyusers at the clicked dropdown position.
                edit_qy_user.setText(qyusers.get(position).getUserName());
            }
        });
        //见证人
        edit_jz_user.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((AutoCompleteTextView) v).showDropDown();
                }
            }
        });
        edit_jz_user.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                edit_jz_user.setText(jzusers.get(position).getUserName());
            }
        });
        //添加更多信息
        btn_add_more.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the extra-info panel and swaps the button's label and background to
                // match the new state.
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
        //添加按钮
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving requires a representative-quantity unit and at least one use position.
                // Each failure shows a toast and returns before anything is written.
                if (TextUtils.isEmpty(edit_db_unit.getText().toString().trim())) {
                    ToastUtil.showToast(context, "代表数量单位不能为空！");
                    return;
                }
                if (listPoint.size() == 0) {
                    ToastUtil.showToast(context, "使用部位不能为空！");
                    return;
                }
                // Builds the position text with a semicolon after every entry, so positions "A"
                // and "B" give "A;B;".
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < listPoint.size(); i++) {
                    sb.append(listPoint.get(i).getCheckpoint() + ";");
                }
                // Writes into the checkrecords object loaded in initData, so its id is kept. Note
                // that materialName is the loaded name, not the text of ed_material_name.
                checkrecords.setProjectID(projectId);
                checkrecords.setT_chapterID(material_id);
                checkrecords.setSampling_name(materialName);
                checkrecords.setMaterial_type(tv_material_type.getText().toString().trim());
                checkrecords.setDbNum(edit_db_num.getText().toString().trim());
                checkrecords.setDbUnit(edit_db_unit.getText().toString().trim());
                checkrecords.setQyNum(edit_qy_num.getText().toString().trim());
                checkrecords.setSreportentrytime(cy_time.getText().toString().trim());
                checkrecords.setSimplingPlace(tv_qy_place.getText().toString().trim());
                checkrecords.setQybw(sb.toString());
                checkrecords.setQyr(edit_qy_user.getText().toString().trim());
                checkrecords.setJzr(edit_jz_user.getText().toString().trim());
                String fbfx = getStringfbfx();
                checkrecords.setSsfx_name(fbfx);
                checkrecords.setTest_period(test_period);
                // Resets progress and upload state so the record counts as not yet uploaded.
                checkrecords.setReportprogress(0);
                checkrecords.setUploaded(0);
                udb.insertCheckRecord(checkrecords);
                //附属表
                attached.setRecord_id(checkrecords.getId());
                attached.setManufacture_factory(edit_manufacture_factory.getText().toString().trim());
                attached.setFactory_number(edit_factory_number.getText().toString().trim());
                attached.setApproach_time(edit_approach_time.getText().toString().trim());
                attached.setApproach_number(edit_approach_number.getText().toString().trim());
                attached.setSpecimen_size(edit_specimen_size.getText().toString().trim());
                attached.setSample_number(edit_sample_number.getText().toString().trim());
                attached.setSubmission_time(edit_submission_time.getText().toString().trim());
                attached.setInspection_unit(edit_inspection_unit.getText().toString().trim());
                attached.setProduct_standard(edit_product_standard.getText().toString().trim());
                attached.setCheck_standard(edit_check_standard.getText().toString().trim());
                attached.setDesign_requirement(edit_design_requirement.getText().toString().trim());
                attached.setUploaded(0);
                udb.insertRecordsattached(attached);
                //插入图片
                for (int i = 0; i < photoPathList.size(); i++) {
                    Photo photo = new Photo();
                    photo.setId(UUID.randomUUID().toString().trim());
                    photo.setCheckrecordsID(checkrecords.getId());
                    photo.setPath(photoPathList.get(i));
                    photo.setPhotoType(1);//资料照片为1
                    udb.insertPhoto(photo);
                }
                for (int i = 0; i < qyPhotoPathList.size(); i++) {
                    Photo photo = new Photo();
                    photo.setId(UUID.randomUUID().toString().trim());
                    photo.setCheckrecordsID(checkrecords.getId());
                    photo.setPath(qyPhotoPathList.get(i));
                    photo.setPhotoType(2);//现场取样照片为2
                    udb.insertPhoto(photo);
                }
                //插入使用部位
                for (int i = 0; i < listPoint.size(); i++) {
                    listPoint.get(i).setCheckrecords_id(checkrecords.getId());
                    udb.insertUsePart(listPoint.get(i));
                }
                //插入分部分项
                udb.insertFnfxgl(mfbfxlist, checkrecords.getId());
                //插入取样人和见证人
                Users qy_user = new Users();
                qy_user.setId(UUID.randomUUID().toString().trim());
                qy_user.setProject_id(projectId);
                qy_user.setUserName(edit_qy_user.getText().toString().trim());
                qy_user.setUserType(1);
                Users jz_user = new Users();
                jz_user.setId(UUID.randomUUID().toString().trim());
                jz_user.setProject_id(projectId);
                jz_user.setUserName(edit_jz_user.getText().toString().trim());
                jz_user.setUserType(0);
                udb.insertUsers(jz_user);
                udb.insertUsers(qy_user);
                //通知刷新
                AppObserverUtils.notifyDataChange(WZYSApplication.HZ_DETAIL, null, null);
                AppObserverUtils.notifyDataChange(1003, null, null);
                AppObserverUtils.notifyDataChange(102008, null, null);
                finish();
            }
        });
        //响应点击添加照片
        iv_photos.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The viewer receives the material photo list because PHOTO_TYPE is set first. Its
                // result is routed back by the same value.
                PHOTO_TYPE = 1;
                checkPictures();
            }
        });
        iv_qy_photos.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PHOTO_TYPE = 2;
                checkPictures();
            }
        });
        // Opens the camera popup. The image returns through onActivityResult's fallback branch to
        // mBmpFactory and then to listener.
        iv_takephoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PHOTO_TYPE = 1;
                mBmpFactory.showPopTakePhoto(v, "采取材料资料照片");
            }
        });
        iv_qy_takephoto.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                PHOTO_TYPE = 2;
                mBmpFactory.showPopTakePhoto(arg0, "采取材料取样照片");
            }
        });
        //响应点击选择取样场所
        tv_qy_place.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //选择取样场所
                new ShowQyPlaceDialog(tv_qy_place, NewCheckActivityWzPush.this);
            }
        });
        standard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showStandard(view);
            }
        });
    }

    /**
     * Loads the standard lazily if the loader has not set it yet, then shows it in a popup
     * anchored at the tapped view.
     */
    public void showStandard(View v) {
        if (materialStandard == null) {
            materialStandard = sdb.getMaterialStandard(material_id);
        }
        new PopStandard(materialStandard, this).show(v);
    }

    /**
     * 查询材料品种并弹出选择对话框
     */
    private void showPzDialog() {
        if (items == null) {
            items = sdb.getMaterialPz(null);
        }
        MaterialDialog materialDialog = new MaterialDialog(this, items);
        materialDialog.show(selected);
        materialDialog.setOnconfirmListener(new MaterialDialog.OnConfirmListener() {

            @Override
            public void onConfirm(Set<Integer> temp) {
                selected = temp;
            }
        });
    }

    /**
     * Passes the list chosen by PHOTO_TYPE with deletion allowed, using request 100. A result of
     * 200 with "paths" replaces that list.
     */
    private void checkPictures() {
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putExtra("deleteAble", true);
        if (PHOTO_TYPE == 1)
            intent.putStringArrayListExtra("paths", photoPathList);
        else
            intent.putStringArrayListExtra("paths", qyPhotoPathList);
        startActivityForResult(intent, 100);
    }

    /**
     * 根据照片数量显示带数字的照片图标
     */
    private void setPhotoIcon(ImageView iv, int size, ImageView iv_default) {
        if (size > 0 && size < 3) {
            iv.setVisibility(View.VISIBLE);
            if (iv_default != null)
                ((View) iv_default.getParent()).setVisibility(View.VISIBLE);
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.photo_icon);
            icon = BitmapUtils.drawNumberToBitmap(icon, "" + size, 15, 15);
            iv.setImageBitmap(icon);
        } else if (size == 0) {
            if (iv_default != null)
                ((View) iv_default.getParent()).setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
        } else if (size >= 3) {
            if (iv_default != null)
                ((View) iv_default.getParent()).setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
            Bitmap icon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.photo_icon_small);
            icon = BitmapUtils.drawNumberToBitmap(icon, "" + size, 15, 15);
            iv.setImageBitmap(icon);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fills factory, size, dates, unit and people from the returned data. This check is
        // separate from the chain below, so these results also reach mBmpFactory in the final else
        // branch.
        if (requestCode == 2448 && resultCode == 2449) {
            String manufacture_factory = data.getStringExtra("produce_factory");
            String factory_number = data.getStringExtra("number");
            String submission_date = data.getStringExtra("date");
            String specimen_size = data.getStringExtra("specifications");
            String dbunit = data.getStringExtra("numberUnit");
            String qyman = data.getStringExtra("qyMan");
            edit_specimen_size.setText(specimen_size);
            edit_manufacture_factory.setText(manufacture_factory);
            edit_approach_time.setText(submission_date);
            edit_approach_number.setText(factory_number);
            if (!TextUtils.isEmpty(dbunit)) {
                edit_db_unit.setText(dbunit);
            }
            // The sampler arrives as an id resolved through the database in the MobileXMXT
            // version, and as a plain name in the MobileJZQY version.
            if (Constants.mVerEnum == VerEnum.MobileXMXT) {
                Users qyMan = udb.getQyMansById(qyman);
                edit_qy_user.setText(qyMan.getUserName());
            } else if (Constants.mVerEnum == VerEnum.MobileJZQY) {
                edit_qy_user.setText(qyman);
            }
            edit_jz_user.setText(Constants.USER_NAME);
        }
        if (requestCode == 100 && resultCode == 200) {
            // Relies on PHOTO_TYPE still holding the value set before the viewer was launched.
            if (PHOTO_TYPE == 1) {
                photoPathList = data.getStringArrayListExtra("paths");
                setPhotoIcon(iv_photos, photoPathList.size(), iv_takephoto);
            } else {
                qyPhotoPathList = data.getStringArrayListExtra("paths");
                setPhotoIcon(iv_qy_photos, qyPhotoPathList.size(), iv_qy_takephoto);
            }
        } else if (requestCode == 100 && resultCode == 111) {//使用部位添加
            Simplingpoint point = (Simplingpoint) data
                    .getSerializableExtra("simplingpoint");
            // The returned sub-item list replaces the current one rather than being merged into
            // it.
            mfbfxlist = (List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
            listPoint.add(point);
            positionAdapter.setData(listPoint, mfbfxlist);
        } else if (requestCode == 100 && resultCode == 112) {//使用部位修改后返回
            Simplingpoint point = (Simplingpoint) data
                    .getSerializableExtra("simplingpoint");
            mfbfxlist = (List<Fbfxgl>) data.getSerializableExtra("mfbfxlist");
            // Matches positions by id and copies only the checkpoint and project id from the
            // returned entry.
            for (int i = 0; i < listPoint.size(); i++) {
                if (listPoint.get(i).getId().equals(point.getId())) {
                    listPoint.get(i).setCheckpoint(point.getCheckpoint());
                    listPoint.get(i).setProjectId(point.getProjectId());
                    listPoint.get(i).setCheckpoint(point.getCheckpoint());
                }
            }
            positionAdapter.setData(listPoint, mfbfxlist);
        } else {
            // Any result not handled above, including camera results, goes to mBmpFactory, which
            // reports a finished image path to listener.
            mBmpFactory.getBitmapFilePath(requestCode, resultCode, data, listener);
        }
    }

    /**
     * 获得分部分项format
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
     * The popup takes the measured width of ll_expend, which overrides the width read from the
     * name field. It is focusable and dismisses on outside touch, and it drops down directly below
     * ll_expend.
     */
    private void showPopuWindow() {
        View popView = LayoutInflater.from(this).inflate(R.layout.layout_unitpop, null);
        int width = ed_material_name.getWidth();
        width = ll_expend.getMeasuredWidth();
        popupWindow = new PopupWindow(popView, width, ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView listView = (ListView) popView.findViewById(R.id.lv_units);
        TypeSelectAdapterNew typeSelectAdapter = new TypeSelectAdapterNew(this, Retest);
        listView.setAdapter(typeSelectAdapter);
        popupWindow.setFocusable(true);//获得焦点
        popupWindow.setOutsideTouchable(true);//设置点击外面可取消
        popupWindow.update();
        //设置PopupWindow弹出窗体的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(ll_expend, 0, 0);
    }


    /**
     * The fixed material names offered by the popup. Picking one writes it into ed_material_name.
     */
    final String[] Retest = {
            "直接滚轧直螺纹套筒", "剥肋滚轧直螺纹套筒"
    };

    /**
     * The constructor ignores its arguments. Count, items and views come straight from the
     * enclosing activity's Retest array and context.
     */
    class TypeSelectAdapterNew extends BaseAdapter {
        private String text;

        public TypeSelectAdapterNew(NewCheckActivityWzPush typeSelectActivity, String[] retest) {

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
            // Inflates a row only when no recycled view is given, and otherwise reuses the holder
            // stored in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_unit_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(Retest[position].toString());
            convertView.setBackgroundResource(R.drawable.selector_commonjyp_item_bg);
            // A new click listener is attached on every bind, so a recycled row always writes the
            // name for its current position.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ed_material_name.setText(Retest[position].toString());
                    popupWindow.dismiss();
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView text;
        }

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first. The branches then select which target field a
        // dialog writes into.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_ci_type) {
            // The flag is set before the dialog opens, so its completion callback appends to the
            // material type (0) or the design requirement (1).
            ciku_flag = 0;
            ciKuDialog.showCiKuDialog();
        } else if (id == R.id.btn_ci_request) {
            ciku_flag = 1;
            ciKuDialog.showCiKuDialog();
        } else if (id == R.id.btn_tszf) {//特殊字符
            // The special-character dialog is given the material-type field, and the second button
            // gives it the specimen-size field.
            new SpecialWordsDialog(context, tv_material_type);
        } else if (id == R.id.btn_tszfs) {//特殊字符
            new SpecialWordsDialog(context, edit_specimen_size);
        }
    }
}
