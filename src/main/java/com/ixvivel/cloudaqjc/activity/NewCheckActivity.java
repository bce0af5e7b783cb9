/*
 * Records one safety inspection result for the current project, either as a new entry or, when the
 * flag extra is 2, by editing a stored result. init reads the intent extras, chooses the system
 * database from the project's area id, loads departments and people, and binds the views.
 * setListener then wires the controls and, for editing, fills the form through initCheckData. The
 * result radio group sets checkResult, which decides which containers and which risk level are
 * shown. save validates the form, writes the check, detail, result, picture and drawing rows
 * through saveData (plus a recheck row through saveCheckAgain when the result fails), notifies
 * observers and opens the data list.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.CommonZgAdapter;
import com.ixvivel.cloudaqjc.adapter.OwnerManAdapter;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.Dwging;
import com.ixvivel.cloudaqjc.bean.NormalCheck;
import com.ixvivel.cloudaqjc.bean.NormalCheckDetail;
import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.sound.PlayerController;
import com.ixvivel.cloudaqjc.sound.RecordDialog;
import com.ixvivel.cloudzljc.util.SDCardUtil;
import com.ixvivel.cloudaqjc.util.BitmapUtils;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.DataInit;
import com.ixvivel.xmxtcommonlib.bean.DataValue;
import com.ixvivel.xmxtcommonlib.bean.PushMan;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;
import com.ixvivel.xmxtcommonlib.view.PopView;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

//新建检查项作业
public class NewCheckActivity extends BaseActivity {
    // 列表隐患参数
    private int flag = 0;
    /**
     * Id of the chosen check-basis detail row in sysdb. It comes from the intent, from the basis
     * picker or from a loaded record, and saveData stores it as the result's CheckAccordingTo and
     * uses it to look up the force score.
     */
    private String itemContentDetailId = "";
    /**
     * Content id that groups basis details; when it is empty the basis button opens
     * SafetyItemSelectActivity instead of CheckBasisActivity.
     */
    private String itemContentId = "";
    /**
     * Basis text shown in tv_check_basis; it is taken from the intent or picker, or decoded from
     * the detail's GBK bytes when a record or basis is loaded.
     */
    private String article = "";
    private String projectName = "";//项目名称
    /**
     * Used with the project id in saveData to find or create the single NormalCheck row that
     * groups this date's checks.
     */
    private String checkDate = "";//检查日期

    /**
     * Opens the camera or gallery and later turns the returned activity result into an image file
     * path for addPhoto.
     */
    private CreateBmpFactory mCreateBmpFactory;
    private CommonPictureAdapter gvAdapter;
    // 检查数据相关字段
    private int checkResult = 0;// 0:合格，1:部分合格不需要整改，2:需要整改
    /**
     * Path of the recorded audio; setAudioImage sets it to null when the file is missing or empty,
     * and saveData stores whatever value it holds.
     */
    private String audioPath = "";
    /**
     * Trimmed description read from the form in save; it must not be empty for any result type.
     */
    private String checkDes = "";
    private String checkPart = "";

    private Context context;
    private long millis = 0;

    /**
     * Dialog listing common remedy texts; the item click and the close icon both dismiss it
     * through this field.
     */
    private AlertDialog alertDialog;

    /**
     * Feedback question dialog, built once by createFeedBackAlertDialog and reused by
     * showFeedBackDialog.
     */
    private AlertDialog mAlertDialog;
    //常用隐患整改列表
    private ListView mDataLv;

    /**
     * Three remedy sentences rebuilt by initData each time the common remedy dialog opens.
     */
    private List<String> mList;

    private AqjcUserDBOperation udb;

    private UserDBOperationXMXTCommom udb_xmxt;// push表
    /**
     * Index returned by CheckPartActivity and sent back to it when the part picker is opened
     * again.
     */
    private int position = 0;// 所在平面图标的位置
    // 添加检查项相关
    private View mLevelView;//等级选择
    private View mLevelValueView;//等级选择
    private TextView mLevelNameTv;//等级
    /**
     * Level choices from DataInit; setLevel takes entry 0 or 1 from this list, so it needs at
     * least two entries.
     */
    private List<DataValue> mLevelList;
    /**
     * Current risk level, replaced by setLevel, by the level popup through observer 10006, and by
     * initCheckData; saveData stores its value as FinalRiskID only for failing results.
     */
    private DataValue mSelectLevel = new DataValue();
    /**
     * Null for a new check and set by initCheckData when editing. saveData creates it when null,
     * so later saves in the same screen reuse its id.
     */
    private CheckResult mCheckResult;

    private String mProjectId;
    private String mDwgId;
    /**
     * Drawing file path from the drawing or part picker; when it is empty, setDwgIcon hides the
     * drawing button and saveDwging writes nothing.
     */
    private String mFilePath;//平面图路径
    private String mFileName;//平面图名称
    private String mBimId;
    /**
     * Pictures backing the photo grid. addPhoto appends to it, and the picture viewer result
     * replaces it with the list that was kept.
     */
    private List<Bean_CheckPicture> pictures;

    /**
     * Parent row for all checks of one project and date, looked up or created again on each
     * saveData call.
     */
    private NormalCheck mNormalCheck;
    private NormalCheckDetail mCheckDetail;
    /**
     * Pipe-separated point list from the drawing picker; setDwgIcon draws the count of its parts
     * on the drawing button.
     */
    private String mPointXY;

    private Button btn_select_owmen;
    private TextView tv_check_basis;
    private ImageButton ib_check_basic;
    private MyGridView gv_scene_photo;
    private EditText et_check_des;
    //图纸
    private ImageButton ibtn_dwg;
    private LinearLayout ll_check_position;
    private AqjcSystemDBOperation sysdb;

    private Button bt_confirm;
    private Button bt_cancel;

    private ImageButton bt_check_voice;
    private ImageButton bt_check_play;

    private TextView set_check_part;

    private RadioGroup rg_result_select;

    private LinearLayout ll_recheck_time_container;
    private LinearLayout ll_recheck_require_container;
    private LinearLayout ll_resp_person_container;

    private EditText set_recheck_time;
    private EditText et_recheck_require;// 复查要求
    private TextView et_responsible_person;

    private VoiceToWord mVoiceToWord;// 语音输入
    /**
     * Starts as an empty detail so that getters can be called before any basis is loaded; it is
     * replaced from sysdb when an itemContentDetailId is known.
     */
    private B_T_ItemContent_Detail mItemContentDetail = new B_T_ItemContent_Detail();

    private String recheckRequire = ""; // 复查要求
    /**
     * A single department id, or comma-joined user ids built by setMan; the radio listener clears
     * it for the passing results.
     */
    private String ownerManId = "";// 责任人id
    private String ownerManName = "";// 责任人姓名
    /**
     * Set by the feedback dialog, but saveData recomputes it from checkResult, where only a
     * failing result gives 1, before it is stored.
     */
    private int isNeedFeedBack = 0;// 是否需要反馈信息,1：需要，0：不需要
    private String fbfxName = "";
    /**
     * Area of the current project. It chooses the system database in init and controls whether the
     * basis button is shown.
     */
    private String areaId = "0";

    private EditText mCheckTimeEdt;//检查时间

    /**
     * The three result codes kept in checkResult and stored in CheckResult; each matches one radio
     * button in rg_result_select.
     */
    private final int CHECK_RESULT_NORMAL = 0;// 合格
    private final int CHECK_RESULT_PART_QUALIFIED = 1;// 部分合格不需要整改
    private final int CHECK_RESULT_NOT_QUALIFIED = 2;// 不合格需要整改

    // 责任人选择相关
    private OwnerManAdapter ownerManAdapter;
    /**
     * Departments of the project used by every responsible-person dialog; an empty or null list
     * means no responsible person can be chosen and makes save skip the person check.
     */
    private List<PushMan.Department> departmentList1;
    private List<OwnerMan> ownerMans;
    /**
     * Maps a department id to its PushMan groups. Each Man's isChecked flag is set in the dialog
     * and read by setMan, so selections persist between department switches.
     */
    private Map<String, List<PushMan>> manMap;
    /**
     * Replaced each time showTypeOneDialog builds a dialog; DepartmentAdapter clicks expand groups
     * on whichever list was built last.
     */
    ExpandableListView elv_department_user;
    private ManAdapter exAdapter;
    /**
     * Groups of the department currently shown on the right side of the person dialog.
     */
    private List<PushMan> exList;
    private CommonZgAdapter mCommonZgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init has to run before setListener, because the listeners and the flag-2 load in
        // setListener use the views, adapters and lists that init creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_check_aq);
        init();
        setListener();
    }

    private void init() {
        // Reads the launching intent. Missing string extras come back as null, except fbfxName,
        // which keeps its empty default because of the hasExtra guard.
        setTitle("新建检查");
        context = this;
        flag = getIntent().getIntExtra("flag", 0);
        itemContentDetailId = getIntent().getStringExtra("itemContentDetailId");
        itemContentId = getIntent().getStringExtra("itemContentId");
        article = getIntent().getStringExtra("article");
        projectName = getIntent().getStringExtra("projectName");
        checkDate = getIntent().getStringExtra("checkDate");
        if (getIntent().hasExtra("fbfxName")) {
            fbfxName = getIntent().getStringExtra("fbfxName");
        }
        departmentList1 = new ArrayList<PushMan.Department>();
        manMap = new HashMap<String, List<PushMan>>();
        // The area id is read through the user database singleton for the global project id before
        // any system database is chosen.
        areaId = AqjcUserDBOperation.getInstance().getAreaId(Constants.PROJECT_ID);
        // areaId "110000" selects system database DB383_RCJC, otherwise DB592. All basis and score
        // lookups read from sysdb.
        if (TextUtils.equals("110000", areaId)) {
            sysdb = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB383_RCJC);
        } else {
            sysdb = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB592);
        }
        udb = AqjcUserDBOperation.getInstance();
        udb_xmxt = UserDBOperationXMXTCommom.getInstance();
        // Departments are loaded once here; manMap is filled only when there is at least one
        // department and otherwise stays an empty map.
        departmentList1 = udb_xmxt.getPushManList_dah(Constants.PROJECT_ID);
        if (departmentList1 != null && departmentList1.size() > 0) {
            manMap = udb_xmxt.getMapManList_dah(departmentList1);
        }
        mCreateBmpFactory = new CreateBmpFactory(this);
        mProjectId = Constants.PROJECT_ID;
        // Falls back to the stored project name only when the intent gave none and a project id
        // exists.
        if (TextUtils.isEmpty(projectName) && !TextUtils.isEmpty(mProjectId)) {
            projectName = udb.getProjectName(mProjectId);
        }
        ownerMans = udb.getOwnerMans(mProjectId);
        pictures = new ArrayList<Bean_CheckPicture>();

        rg_result_select = (RadioGroup) findViewById(R.id.rg_result_select);
        ll_recheck_time_container = (LinearLayout) findViewById(R.id.ll_recheck_time_container);
        set_recheck_time = (EditText) findViewById(R.id.set_recheck_time);
        ll_recheck_require_container = (LinearLayout) findViewById(R.id.ll_recheck_require_container);
        et_recheck_require = (EditText) findViewById(R.id.et_recheck_require);
        ll_resp_person_container = (LinearLayout) findViewById(R.id.ll_resp_person_container);
        et_responsible_person = (TextView) findViewById(R.id.tv_responsible_person_newcheck);

        mLevelView = findViewById(R.id.ll_level);
        mLevelValueView = findViewById(R.id.ll_hidden_level);
        mLevelNameTv = (TextView) findViewById(R.id.tv_work_type);
        mCheckTimeEdt = (EditText) findViewById(R.id.set_check_time);
        // Opens the list of common remedy texts, whose selection fills the recheck requirement
        // field.
        findViewById(R.id.common_use_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initCommonZgDialog();
            }
        });

        gv_scene_photo = (MyGridView) findViewById(R.id.gv_scene_photo);
        gvAdapter = new CommonPictureAdapter(pictures, mCreateBmpFactory, context, "2");
        gv_scene_photo.setAdapter(gvAdapter);
        // Handles clicks on the photo grid, where a position equal to pictures.size() is treated
        // as the add cell and any smaller position opens the viewer on that picture.
        gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == pictures.size()) {//点击最后一项
                    // Adding goes on only when the list is null or holds fewer than three
                    // pictures; with three, for example, the toast is shown and nothing opens.
                    if (!(pictures == null || pictures.size() < 3)) {
                        Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    MyPopBottom bottom = new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true);
                    bottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                        @Override
                        public void myListItemClick(int checkedItemPos, String itemStr) {
                            if (checkedItemPos == 0) {
                                // The camera opens only when PermissionUtil reports the permission
                                // as granted; otherwise the click does nothing more.
                                if (!PermissionUtil.isGrantExternalCamera((Activity) context)) {
                                    return;
                                }
                                mCreateBmpFactory.OpenCamera();
                            } else {
                                mCreateBmpFactory.OpenGallery();
                            }
                        }

                        @Override
                        public void myCancleClick(String cancleStr) {

                        }
                    });
                } else {
                    // Sends the whole list to the viewer under request code 10001;
                    // onActivityResult then deletes from the database any picture that the viewer
                    // did not return.
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) pictures);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "2");
                    startActivityForResult(intent, 10001);
                }
            }
        });

        et_check_des = (EditText) findViewById(R.id.et_check_des);
        bt_check_voice = (ImageButton) findViewById(R.id.bt_check_voice);
        bt_check_play = (ImageButton) findViewById(R.id.bt_check_play);
        set_check_part = (TextView) findViewById(R.id.set_check_part);
        FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", set_check_part, "");

        tv_check_basis = (TextView) findViewById(R.id.tv_check_basis);
        ib_check_basic = (ImageButton) findViewById(R.id.ib_check_basic);
        bt_confirm = (Button) findViewById(R.id.button_comfirm);
        bt_cancel = (Button) findViewById(R.id.button_cancel);
        ibtn_dwg = (ImageButton) findViewById(R.id.ibtn_dwg);
        ll_check_position = (LinearLayout) findViewById(R.id.ll_check_position);
        btn_select_owmen = (Button) findViewById(R.id.btn_select_owmen);
        // Shows the intent's basis text trimmed, or nothing when the extra was absent.
        tv_check_basis.setText(article != null ? article.toString().trim() : "");
        // New checks start as passing, so the recheck time, requirement and person containers
        // start hidden to match checkResult 0.
        rg_result_select.check(R.id.rb_eligibility);
        ll_recheck_time_container.setVisibility(View.GONE);
        ll_recheck_require_container.setVisibility(View.GONE);
        ll_resp_person_container.setVisibility(View.GONE);

        mLevelList = DataInit.initLevelList();

        // Flag 0 loads the basis detail named in the intent right away, and flag 1 hides the risk
        // level row.
        if (flag == 0) {
            getCheckBasis();
        } else if (flag == 1) {
            mLevelView.setVisibility(View.GONE);
        }

        // For area 110000 the basis button's parent is hidden unless flag is 1; INVISIBLE keeps
        // its space in the layout.
        if (TextUtils.equals("110000", areaId) && flag != 1) {
            ((View) ib_check_basic.getParent()).setVisibility(View.INVISIBLE);
        } else {
            ((View) ib_check_basic.getParent()).setVisibility(View.VISIBLE);
        }
        mVoiceToWord = new VoiceToWord(this);
        tv_check_basis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!TextUtils.isEmpty(article)) {
                    PopView.showBasisDialog(context, article);
                }
            }
        });
        // The check time defaults to the current time from TimeUtil and can be changed with the
        // picker.
        mCheckTimeEdt.setText(TimeUtil.getStringDate1());
    }

    /**
     * Builds the remedy sentences. The second one embeds a deadline two days after now, so a
     * dialog opened on the 10th offers the 12th in yyyy年MM月dd日 form.
     */
    private void initData() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 2);
        date = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String time = simpleDateFormat.format(date);
        mList = new ArrayList<>();
        mList.add("立即整改，整改前采取临时防护措施。");
        mList.add("请在" + time + "之前整改完成，请在整改前采取相应措施并保证安全可控。");
        mList.add("停工整改，在验收合格后再进行 施工作业。");
    }

    /**
     * Builds and shows the common remedy dialog sized to 99% of the screen width and 50% of its
     * height; the size is applied after show, once the dialog window has attributes.
     */
    private void initCommonZgDialog() {
        initData();
        View view = LayoutInflater.from(this).inflate(R.layout.common_zg_layout, null);
        mDataLv = (ListView) view.findViewById(R.id.data_lv);
        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        mCommonZgAdapter = new CommonZgAdapter(this, mList);
        mDataLv.setAdapter(mCommonZgAdapter);
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(view);
        alertDialog.show();
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        Display mDisplay = getWindow().getWindowManager().getDefaultDisplay();
        layoutParams.width = (int) (mDisplay.getWidth() * 0.99);
        layoutParams.height = (int) (mDisplay.getHeight() * 0.5);
        alertDialog.getWindow().setAttributes(layoutParams);
        // Forwards the dismissal to the OnDismiss callback only when one has been set.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        // The chosen sentence replaces the recheck requirement text, and the cursor is placed at
        // its end before the dialog closes.
        mDataLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String remark = mList.get(i);
                et_recheck_require.setText(remark);
                et_recheck_require.setSelection(remark.length());
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Optional callback for the common remedy dialog closing; it is null unless assigned.
     */
    private OnDismiss dismissListener;

    /**
     * Callback run when the common remedy dialog is dismissed.
     */
    public interface OnDismiss {
        void onDismiss();
    }

    /**
     * Splits the basis description on newlines: the first line goes to describeRightStr and the
     * rest are appended to describeWrongStrList. For "A\nB\nC" that gives "A" and [B, C]. The list
     * is not cleared first, so each call appends again.
     */
    private void getDescribe() {
        String describe = mItemContentDetail.getDescribe();
        String[] describes = describe.split("\n");
        describeRightStr = describes[0];
        for (int i = 1; i < describes.length; i++) {
            describeWrongStrList.add(describes[i]);
        }
    }

    private String describeRightStr = "";
    private List<String> describeWrongStrList = new ArrayList<String>();

    /**
     * Attaches every control's listener; the flag-2 data load also happens here, after the radio
     * listener exists.
     */
    private void setListener() {
        // The back icon from BaseActivity asks for confirmation instead of leaving directly.
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog();
            }
        });
        rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                // Passing clears the responsible person and hides all three recheck containers;
                // setLevel then hides the level row because checkResult is already 0.
                if (arg1 == R.id.rb_eligibility) {
                    ownerManId = "";
                    ownerManName = "";
                    checkResult = CHECK_RESULT_NORMAL;
                    ll_recheck_time_container.setVisibility(View.GONE);
                    ll_recheck_require_container.setVisibility(View.GONE);
                    ll_resp_person_container.setVisibility(View.GONE);
                    TextUtils.isEmpty(et_check_des.getText().toString());
                    setLevel(mItemContentDetail.getItemType(), sysdb.getForce(mItemContentDetail.getId()) + "");
                } else if (arg1 == R.id.rb_not_need_recheck) {
                    ownerManId = "";
                    ownerManName = "";
                    checkResult = CHECK_RESULT_PART_QUALIFIED;
                    ll_recheck_time_container.setVisibility(View.GONE);
                    ll_recheck_require_container.setVisibility(View.GONE);
                    ll_resp_person_container.setVisibility(View.VISIBLE);
                    if (describeWrongStrList.size() > 0) {
                        TextUtils.isEmpty(et_check_des.getText().toString());
                    }
                    et_responsible_person.setText("");
                    setLevel(mItemContentDetail.getItemType(), sysdb.getForce(mItemContentDetail.getId()) + "");
                } else if (arg1 == R.id.rb_need_recheck) {
                    if (mCheckResult != null) {
                        ownerManId = mCheckResult.getOwnerManId();
                        ownerManName = mCheckResult.getOwnerManName();
                        et_responsible_person.setText(ownerManName);
                    }
                    checkResult = CHECK_RESULT_NOT_QUALIFIED;
                    ll_recheck_time_container.setVisibility(View.VISIBLE);
                    ll_recheck_require_container.setVisibility(View.VISIBLE);
                    ll_resp_person_container.setVisibility(View.VISIBLE);
                    if (describeWrongStrList.size() > 0) {
                        TextUtils.isEmpty(et_check_des.getText().toString());
                    }
                    if (!TextUtils.equals("1", Constants.UNIT_TYPE)) {
                        if (departmentList1 != null && departmentList1.size() > 0) {
                            for (PushMan.Department department : departmentList1) {
                                if (TextUtils.equals("1", department.Type)) {
                                    et_responsible_person.setText(department.DepName);
                                    ownerManId = department.DepID;
                                    ownerManName = department.DepName;
                                }
                            }
                        } else {
                            showShortToast("暂无责任人");
                        }
                    }
                    // checkResult is set to 2 before this call, so setLevel shows the level row
                    // and picks the default level from the basis force score.
                    setLevel(mItemContentDetail.getItemType(), sysdb.getForce(mItemContentDetail.getId()) + "");
                }
            }
        });
        // 选择复查时间
        set_recheck_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The recheck time uses the review variant of the date-time picker, which writes
                // into set_recheck_time.
                DateTimePickDialogUtil_Review dateTimePicKDialog = new DateTimePickDialogUtil_Review(
                        NewCheckActivity.this, "");
                dateTimePicKDialog.dateTimePicKDialog(set_recheck_time);
            }
        });
        mCheckTimeEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                        NewCheckActivity.this, "");
                dateTimePicKDialog.dateTimePicKDialog(mCheckTimeEdt);
            }
        });
        // 选择责任人
        et_responsible_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectOwnmandah();
            }
        });
        btn_select_owmen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectOwnmandah();
            }
        });
        // 语音输入
        bt_check_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Voice input is directed into the description field.
                mVoiceToWord.setEditView(et_check_des);
            }
        });
        bt_check_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                playAudio(audioPath, bt_check_play);
            }
        });
        // 部位选择
        set_check_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the part picker with the current part, position and drawing under request
                // 210, which is the same code the drawing picker uses, so both results are handled
                // by one branch.
                Intent intent = new Intent(context, CheckPartActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("part", part);
                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);
                startActivityForResult(intent, 210);
            }
        });
        // 检查标准
        ib_check_basic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Without a content id the user first picks a safety item; otherwise the basis
                // list for the known content opens. Both use request 111, and only result code 222
                // is applied.
                if (TextUtils.isEmpty(itemContentId)) {
                    Intent intent = new Intent(NewCheckActivity.this, SafetyItemSelectActivity.class);
                    intent.putExtra("checkDate", checkDate);
                    intent.putExtra("flag", 1);
                    startActivityForResult(intent, 111);
                } else {
                    Intent intent = new Intent(NewCheckActivity.this, CheckBasisActivity.class);
                    intent.putExtra("itemContentId", itemContentId);
                    startActivityForResult(intent, 111);
                }

            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDialog();
            }
        });
        // Runs after the radio listener is registered, so the check() calls inside initCheckData
        // also run that listener's branch; initCheckData then overwrites the person and level
        // fields afterwards.
        if (flag == 2) {// 编辑查看
            initCheckData();
        }
        // 选择图纸
        ibtn_dwg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The drawing picker returns the same extras as the part picker under request 210,
                // which replaces the point list, file path and name.
                Intent intent = new Intent(context, DwgActivityNew.class);
                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);
                startActivityForResult(intent, 210);
            }
        });
        // 风险等级选择
        mLevelValueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup reports the chosen level through observer id 10006, registered below
                // and removed in onDestroy.
                PopView.showLevelPop(context, mLevelValueView, mLevelList, mSelectLevel);
            }
        });
        AppObserverUtils.registerObserver(10006, new ObserverListener() {
            @Override
            public void notifyChange(Bundle extras, Object obj) {
                // Replaces the selected level object with the one the popup chose and shows its
                // name.
                mSelectLevel = (DataValue) obj;
                mLevelNameTv.setText(mSelectLevel.getName());
                Log.i("leveldev", "mSelectLevel is: " + mSelectLevel.getName());
            }
        });
    }

    /**
     * Chooses a person dialog by UNIT_TYPE: empty shows an error; "1" shows the department and
     * person dialog for any result; "3" shows the unit dialog only for a partly qualified result;
     * any other type shows the department and person dialog for partly qualified or failing
     * results.
     */
    private void selectOwnman() {
        if (TextUtils.isEmpty(Constants.UNIT_TYPE)) {
            showShortToast("用户类型错误！");
        } else if (TextUtils.equals("1", Constants.UNIT_TYPE)) {
            if (departmentList1 != null && departmentList1.size() > 0) {
                showTypeOneDialog();
            } else {
                showShortToast("暂无责任人！");
            }
        } else if (TextUtils.equals("3", Constants.UNIT_TYPE)) {
            if (checkResult == CHECK_RESULT_PART_QUALIFIED) {
                if (departmentList1 != null && departmentList1.size() > 0) {
                    showUnitDialog();
                } else {
                    showShortToast("暂无责任人！");
                }

            }
        } else {
            if (checkResult == CHECK_RESULT_PART_QUALIFIED
                    || checkResult == CHECK_RESULT_NOT_QUALIFIED) {
                if (departmentList1 != null && departmentList1.size() > 0) {
                    showTypeOneDialog();
                } else {
                    showShortToast("暂无责任人！");
                }
            }
        }
    }

    /**
     * Opens the department and person dialog whenever the project has departments, and otherwise
     * reports that there is no responsible person.
     */
    private void selectOwnmandah() {
        if (departmentList1 != null && departmentList1.size() > 0) {
            showTypeOneDialog();
        } else {
            showShortToast("暂无责任人！");
        }
    }


    /**
     * Validates and saves. Any result needs a description. A failing result also needs a recheck
     * time, a part when the basis detail has a nonzero position flag, and a person when
     * departments exist. Any failed check leaves the screen open.
     */
    private void save() {
        millis = System.currentTimeMillis();
        checkDes = et_check_des.getText().toString().trim();
        checkPart = set_check_part.getText().toString().trim();
        recheckRequire = et_recheck_require.getText().toString().trim();
        if (TextUtils.isEmpty(checkDes)) {
            showShortToast("请输入检查描述");
            return;
        }
        // No case exists for values other than the three codes, so such a value would go straight
        // to the notification and leave the screen without saving.
        switch (checkResult) {
            case CHECK_RESULT_NOT_QUALIFIED:
                if (TextUtils.isEmpty(set_recheck_time.getText().toString())) {
                    showShortToast("请选择复查时间");
                    return;
                }
                if (mItemContentDetail != null && mItemContentDetail.getHasPosition() != 0) {
                    if (TextUtils.isEmpty(set_check_part.getText().toString())) {
                        showShortToast("请选择检查部位");
                        return;
                    }
                }
                if (departmentList1 != null
                        && departmentList1.size() > 0) {
                    if (TextUtils.isEmpty(et_responsible_person.getText().toString())) {
                        showShortToast("请选择责任人");
                        return;
                    }
                }
                // A failing result is saved through saveCheckAgain, which writes the main result
                // first and then its recheck row. An empty id here is logged and the screen stays
                // open.
                String checkId = saveCheckAgain();
                if (TextUtils.isEmpty(checkId)) {
                    Log.e("复查记录", "复查记录保存失败");
                    return;
                }
                break;
            // Passing and partly qualified results are saved directly, then any recheck row left
            // from an earlier failing save of the same result is deleted.
            case CHECK_RESULT_NORMAL:
            case CHECK_RESULT_PART_QUALIFIED:
                String checkResultId = saveData();
                if (TextUtils.isEmpty(checkResultId)) {
                    Log.e("检查结果", "检查结果保存失败");
                    return;
                }
                // 判断是否存在隐患复查记录，如果存在，将其删除
                String checkAgainId = udb.hasCheckAgain(checkResultId);
                if (!TextUtils.isEmpty(checkAgainId)) {
                    udb.deleteCheckAgain(checkAgainId);
                }
                break;
        }
        // After a save that was not rejected, observers of 10000 are notified, observer 17 is
        // removed, and the data list for the project opens in place of this screen.
        AppObserverUtils.notifyDataChange(10000, null, null);
        AppObserverUtils.unRegisterObserver(17);
        Intent intent = new Intent(this, AqjcDataListActivity.class);
        intent.putExtra("project_id", Constants.PROJECT_ID);
        startActivity(intent);
        finish();
    }

    /**
     * Shows departments on the left and, on the right, the person groups of the first department
     * with all groups expanded, in a dialog at 90% of the screen width and 60% of its height.
     * Callers open it only when departmentList1 is not empty, because element 0 is read.
     */
    protected void showTypeOneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_push_deparment_type_one, null);
        ListView lv_unit = (ListView) view.findViewById(R.id.lv_unit);
        elv_department_user = (ExpandableListView) view.findViewById(R.id.elv_department_user);
        Button btn_cancle = (Button) view.findViewById(R.id.btn_cancle);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        DepartmentAdapter unitAdapter = new DepartmentAdapter(departmentList1, "1");
        lv_unit.setAdapter(unitAdapter);
        exList = manMap.get(departmentList1.get(0).DepID);
        exAdapter = new ManAdapter(exList);
        elv_department_user.setAdapter(exAdapter);
        for (int i = 0; i < exAdapter.getGroupCount(); i++) {
            elv_department_user.expandGroup(i);
        }
        // Returning true consumes group clicks, so the groups cannot be collapsed.
        elv_department_user.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        btn_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setMan();
            }
        });
        builder.setView(view);
        // The dialog field is shared with showUnitDialog and showConfirmDialog; setMan and the
        // adapters dismiss whichever dialog was assigned last.
        dialog = builder.create();
        dialog.show();
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.height = (int) (defaultDisplay.getHeight() * 0.6);
        attributes.width = (int) (defaultDisplay.getWidth() * 0.9);
        dialog.getWindow().setAttributes(attributes);
    }

    /**
     * Walks every department in manMap, not only the one on screen, and joins the ids and names of
     * all checked people with commas. Checked u1 and u2 give "u1,u2," and then "u1,u2" once the
     * last comma is cut. When nobody is checked, the person text is set to an empty string.
     */
    public void setMan() {
        String ownerManId = "";
        String ownerManName = "";
        for (PushMan.Department department : departmentList1) {
            List<PushMan> list = manMap.get(department.DepID);
            if (list != null && list.size() > 0) {
                for (PushMan pushMan : list) {
                    for (PushMan.Man man : pushMan.UserList) {
                        if (man.isChecked) {
                            ownerManId = ownerManId + man.UserID + ",";
                            ownerManName = ownerManName + man.UserName + ",";
                        }
                    }
                }
            }
        }
        // The last comma is cut only when something was appended, so empty strings never reach
        // substring with length minus one.
        if (!TextUtils.isEmpty(ownerManId) && !TextUtils.isEmpty(ownerManName)) {
            ownerManId = ownerManId.substring(0, ownerManId.length() - 1);
            ownerManName = ownerManName.substring(0, ownerManName.length() - 1);
        }

        Log.e("checkdev", "ids is: " + ownerManId);
        Log.e("checkdev", "names is: " + ownerManName);

        // Locals with the same names were used while building; only here are the results copied
        // into the fields read by saveData.
        this.ownerManId = ownerManId;
        this.ownerManName = ownerManName;
        et_responsible_person.setText(this.ownerManName);
        dialog.dismiss();
    }

    /**
     * Lists departments through a type "3" adapter, which shows a single centered row for the
     * first Type "1" department; clicking it sets that department as the responsible party and
     * closes the dialog.
     */
    protected void showUnitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_push_deparment, null);
        ListView lv_deparment = (ListView) view.findViewById(R.id.lv_department);
        DepartmentAdapter unitAdapter = new DepartmentAdapter(departmentList1, "3");
        lv_deparment.setAdapter(unitAdapter);
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Warns that unsaved data will be lost; choosing sure ends the screen without writing
     * anything.
     */
    private void showAlertDialog() {
        SimpleDialog dialog = new SimpleDialog(context, "温馨提示",
                "您还未保存检查结果，退出将会丢失检查数据，确定退出吗？", "取消", "确定",
                false);
        dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
                finish();
            }

            @Override
            public void onMyCancle() {
            }
        });
    }

    /**
     * Both buttons record the answer in isNeedFeedBack and call save; saveData then recomputes the
     * stored flag from checkResult.
     */
    private void createFeedBackAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, 3);
        builder.setTitle("温馨提示");
        builder.setMessage("是否需要反馈信息？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isNeedFeedBack = 1;
                save();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isNeedFeedBack = 0;
                save();
            }
        });
        mAlertDialog = builder.create();
    }

    /**
     * Creates the feedback dialog on first use, then shows it only if it is not already showing,
     * so repeated calls do not stack windows.
     */
    private void showFeedBackDialog() {
        if (mAlertDialog == null) {
            createFeedBackAlertDialog();
        }
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        showAlertDialog();
    }

    /**
     * Gives the shared player the file and the button whose image it updates, then starts
     * playback.
     */
    private void playAudio(String path, ImageButton ib) {
        PlayerController player = PlayerController.getController();
        player.setAudioRes(path, ib);
        player.startPlayer();
    }

    /**
     * The play button is shown only for an existing, non-empty audio file; a stale path is set to
     * null so the button stays hidden.
     */
    private void setAudioImage() {
        if (!TextUtils.isEmpty(audioPath)) {
            File f = new File(audioPath);
            if (f.exists() && f.length() != 0) {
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

    private Dialog dialog;

    /**
     * Asks before re-recording. Confirming deletes the old file, takes a new path from SDCardUtil,
     * and records into it; when recording stops, setAudioImage refreshes the play button.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("请您确定是否重新录音,重新录音将删除以前的录音?")
                .setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setNeutralButton("重新录音",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                File file = new File(audioPath);
                                if (file.exists()) {
                                    // The path is cleared only when the file existed, and is then
                                    // replaced by the new voice path in the next step.
                                    file.delete();
                                    audioPath = "";
                                }
                                audioPath = SDCardUtil.getVoicePath();
                                RecordDialog rd = new RecordDialog(context,
                                        audioPath) {
                                    @Override
                                    public void onStop() {
                                        setAudioImage();
                                    }
                                };
                                rd.start();
                            }
                        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Part text last returned by the part picker; it is sent back when the picker opens again.
     */
    private String part = "";

    /**
     * Shows the drawing button only when a drawing file is set. With points present, the count of
     * "|"-separated entries is drawn on the icon, so "10,20|30,40" shows 2.
     */
    private void setDwgIcon() {
        if (!TextUtils.isEmpty(mFilePath)) {
            if (!TextUtils.isEmpty(mPointXY)) {
                int count = mPointXY.split("\\|").length;
                Bitmap dwgBmp = BitmapUtils.drawNumberToBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dwg), "" + count, 20, 20);
                ibtn_dwg.setImageBitmap(dwgBmp);
            }
            ((View) ibtn_dwg.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) ibtn_dwg.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads a stored check for editing from the checkResultId and checkDetailId extras: audio,
     * pictures, result type and person, recheck data, drawing, description, basis and level.
     */
    private void initCheckData() {// 编辑数据
        String checkResultId = getIntent().getStringExtra("checkResultId");
        String checkDetailId = getIntent().getStringExtra("checkDetailId");
        mCheckDetail = udb.getNormalCheckDetail(checkDetailId);
        mCheckResult = udb.getCheckResultByID(checkResultId);
        audioPath = mCheckResult.getAudioPath();
        setAudioImage();
        // The grid now shows the stored pictures; a picture that is later removed through the
        // viewer is deleted from the database by onActivityResult.
        pictures = udb.getCheckPictureByCheckId(checkResultId);
        gvAdapter.setData(pictures);
        checkResult = mCheckResult.getCheckResult();
        if (checkResult == CHECK_RESULT_NORMAL) {
            rg_result_select.check(R.id.rb_eligibility);
        } else if (checkResult == CHECK_RESULT_PART_QUALIFIED) {
            rg_result_select.check(R.id.rb_not_need_recheck);
            ownerManId = mCheckResult.getOwnerManId();
            ownerManName = mCheckResult.getOwnerManName();
            et_responsible_person.setText(ownerManName);
        } else if (checkResult == CHECK_RESULT_NOT_QUALIFIED) {
            rg_result_select.check(R.id.rb_need_recheck);
            recheckRequire = mCheckResult.getRecheckRequire();
            ownerManId = mCheckResult.getOwnerManId();
            ownerManName = mCheckResult.getOwnerManName();
            et_recheck_require.setText(recheckRequire);
            et_responsible_person.setText(ownerManName);
            // The recheck time is read from the recheck row of this result and reformatted for
            // display only when one exists.
            String checkTime = udb.getRecheckTime(checkResultId);
            if (!TextUtils.isEmpty(checkTime)) {
                checkTime = TimeUtil.formatTime1(checkTime);
                set_recheck_time.setText(checkTime);
            }
        }

        mFilePath = mCheckResult.getDrawingPath();
        mPointXY = mCheckResult.getPointXY();
        mDwgId = mCheckResult.getDrawingId();
        setDwgIcon();

        checkDes = mCheckResult.getCheckDescription();
        checkPart = mCheckDetail.getCheckPart();
        itemContentDetailId = mCheckResult.getCheckAccordingTo();
        set_check_part.setText(checkPart);
        // The stored description fills the field only when the field is empty.
        String str = et_check_des.getText().toString();
        if (TextUtils.isEmpty(str)) {
            et_check_des.setText(checkDes);
            et_check_des.setSelection(checkDes.length());
        }
        // The basis is reloaded only when the stored result names a detail id; the content id, the
        // GBK article text, the describe split and the part row visibility all come from it.
        if (!TextUtils.isEmpty(itemContentDetailId)) {
            itemContentId = sysdb.getItemContentId(itemContentDetailId);
            mItemContentDetail = sysdb.getItemContent_Detail(itemContentDetailId);
            try {
                // Basis text is held as GBK bytes in the system database and decoded here; on an
                // unsupported encoding the previous article value is kept.
                article = new String(mItemContentDetail.getArticle(), "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            tv_check_basis.setText(article == null ? "" : article.toString().trim());
            getDescribe();
            if (mItemContentDetail.getHasPosition() == 0) {
                ll_check_position.setVisibility(View.GONE);
            } else {
                ll_check_position.setVisibility(View.VISIBLE);
            }
        }
        // A fresh level object avoids changing the shared entry that setLevel took from
        // mLevelList; failing results show the stored FinalRiskID and its name, while the other
        // results hide the row and use empty values.
        mSelectLevel = new DataValue();
        if (checkResult == CHECK_RESULT_NOT_QUALIFIED) {
            mLevelView.setVisibility(View.VISIBLE);
            mSelectLevel.setValue(mCheckResult.getFinalRiskID());
            mSelectLevel.setName(DataInit.getLevelName(mSelectLevel.getValue()));
        } else {
            mLevelView.setVisibility(View.GONE);
            mSelectLevel.setValue("");
            mSelectLevel.setName("");
        }
        mLevelNameTv.setText(mSelectLevel.getName());
    }

    /**
     * Writes the check in layers: the date's NormalCheck (found or created, and marked not
     * uploaded), the detail row, the result row, then pictures. It returns the result id only when
     * the result row insert or update reports success, and otherwise returns an empty string.
     */
    private String saveData() {
        mNormalCheck = udb.getNormalCheck(checkDate, mProjectId);
        if (mNormalCheck == null) {
            mNormalCheck = new NormalCheck();
            mNormalCheck.setId(UUID.randomUUID().toString());
            mNormalCheck.setProjectId(mProjectId);
            mNormalCheck.setCheckDate(checkDate);
            mNormalCheck.setUploaded(0);
            udb.insertNormalCheck(mNormalCheck);
        } else {
            mNormalCheck.setUploaded(0);
            udb.updateNormalCheck(mNormalCheck);
        }

        // A new detail gets a random id and the current user; an edited one keeps its loaded id.
        if (mCheckDetail == null) {
            mCheckDetail = new NormalCheckDetail();
            mCheckDetail.setId(UUID.randomUUID().toString());
            mCheckDetail.setUserId(Constants.USER_ID);
        }
        mCheckDetail.setNormalCheckId(mNormalCheck.getId());
        mCheckDetail.setCheckPart(checkPart);
        mCheckDetail.setItemContentId(itemContentId);
        mCheckDetail.setFbfxName(fbfxName);
        boolean result = false;
        // Flag 2 updates the rows loaded by initCheckData; every other flag inserts new detail and
        // result rows.
        if (flag == 2) {
            udb.updateNcDetail(mCheckDetail);
        } else {
            udb.insertNcDetail(mCheckDetail);
        }
        if (mCheckResult == null) {
            mCheckResult = new CheckResult();
            mCheckResult.setId(UUID.randomUUID().toString());
            mCheckResult.setCheckDetailId(mCheckDetail.getId());
        }
        mCheckResult.setDrawingPath(mFilePath);
        mCheckResult.setPointXY(mPointXY);
        mCheckResult.setCheckDescription(checkDes);
        mCheckResult.setCheckResult(checkResult);
        // The check time is parsed from the editable time field rather than taken from the moment
        // of saving.
        mCheckResult.setCheckTime(TimeUtil.getCalendarByInintData(mCheckTimeEdt.getText().toString()));
        mCheckResult.setCheckAccordingTo(itemContentDetailId);
        mCheckResult.setUploaded(0);
        // Only failing results carry a risk level; the others store an empty level.
        mCheckResult.setFinalRiskID(checkResult == CHECK_RESULT_NOT_QUALIFIED ? mSelectLevel.getValue() : "");
        // The score defaults to 0 when no basis is chosen; otherwise it is the force value from
        // sysdb, stored as text.
        int score = 0;
        if (!TextUtils.isEmpty(itemContentDetailId)) {
            score = sysdb.getForce(itemContentDetailId);
        }
        mCheckResult.setForced(score + "");
        mCheckResult.setAudioPath(audioPath);
        isNeedFeedBack = 0;
        // Partly qualified and failing results keep the chosen person, and only failing ones also
        // store the recheck requirement and flag feedback as 1; passing results store empty person
        // fields.
        if (checkResult == CHECK_RESULT_PART_QUALIFIED
                || checkResult == CHECK_RESULT_NOT_QUALIFIED) {// 部分合格不需要整改或者不合格需要整改
            mCheckResult.setOwnerManId(ownerManId);
            mCheckResult.setOwnerManName(ownerManName);
            if (checkResult == CHECK_RESULT_NOT_QUALIFIED) {
                mCheckResult.setRecheckRequire(recheckRequire);
                isNeedFeedBack = 1;
            }
        } else {
            mCheckResult.setOwnerManId("");
            mCheckResult.setOwnerManName("");
        }
        mCheckResult.setIsNeedFeedBack(isNeedFeedBack);
        mCheckResult.setPushed(0);
        // Runs before the drawing id is assigned to the result, so a newly created drawing row's
        // id is the one stored.
        saveDwging();
        if (flag == 2) {
            mCheckResult.setDrawingId(mDwgId);
            result = udb.updateCheckResult(mCheckResult);
        } else {
            mCheckResult.setDrawingId(mDwgId);
            result = udb.insertCheckResult(mCheckResult);
        }
        // Every picture in the current list is linked to this result id and inserted; each insert
        // outcome is only logged and does not change the returned id.
        if (pictures.size() > 0) {
            for (Bean_CheckPicture picture : pictures) {
                picture.setCheckID(mCheckResult.getId());
                boolean b = udb.insertCheckPicture(picture);
                Log.e("picdev",
                        b ? "插入图片成功" : "插入图片失败");
            }
        }
        String checkResultId = "";
        // A successful result write also marks the project as checked.
        if (result == true) {
            udb.updateProjectChecked(mProjectId);
            checkResultId = mCheckResult.getId();
        }
        return checkResultId;
    }

    /**
     * Saves the drawing only when a file is set: without an id, a new drawing row is created with
     * a fresh id that saveData then stores; with an id, the stored path and name are updated.
     */
    private void saveDwging() {
        if (!TextUtils.isEmpty(mFilePath)) {
            if (TextUtils.isEmpty(mDwgId)) {
                mDwgId = UUID.randomUUID().toString();
                Dwging d = new Dwging();
                d.setId(mDwgId);
                d.setDrawingName(mFileName);
                d.setDrawingPath(mFilePath);
                d.setUploaded(0);
                d.setUserId(Constants.USER_ID);
                d.setProjectId(mProjectId);
                udb.insertDwging(d);
            } else {
                udb.updateDwging(mDwgId, mFilePath, mFileName);
            }

        }
    }

    /**
     * Saves the main result first and then writes its recheck plan, reusing an existing recheck id
     * for an update. It returns the recheck id, or an empty string when the main save fails, the
     * recheck time is empty or the recheck write fails; the main result is already stored in the
     * last two cases.
     */
    private String saveCheckAgain() {
        String checkResultId = saveData();
        if (TextUtils.isEmpty(checkResultId)) {
            return "";
        }
        String checkAgainId = udb.hasCheckAgain(checkResultId);
        String recheckTime = set_recheck_time.getText().toString();
        if (!TextUtils.isEmpty(recheckTime)) {
            CheckAgain checkAgain = new CheckAgain();
            checkAgain.setCheckResultId(checkResultId);
            checkAgain.setCheckTimePlan(TimeUtil.getCalendarByInintData(recheckTime));
            // A new or updated recheck row starts with check result -1 and not uploaded, with its
            // planned time parsed from the recheck field.
            checkAgain.setCheckResult(-1);
            checkAgain.setUploaded(0);
            boolean result = false;
            if (TextUtils.isEmpty(checkAgainId)) {
                checkAgain.setId(UUID.randomUUID().toString());
                result = udb.insertCheckAgain(checkAgain);
            } else {
                checkAgain.setId(checkAgainId);
                result = udb.updateCheckAgain(checkAgain);
            }
            if (result == true) {
                return checkAgain.getId();
            }
        }
        return "";
    }

    /**
     * Dispatches by request code: 10001 from the picture viewer, 210 from the part or drawing
     * picker, 111 with result 222 from the basis pickers; every other code goes to
     * CreateBmpFactory as a camera or gallery result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            if (data != null) {
                // Any picture in the old list whose id is absent from the returned list is deleted
                // from the database, and the returned list then becomes the grid's data.
                List<Bean_CheckPicture> kept = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
                for (Bean_CheckPicture old : pictures) {
                    boolean found = false;
                    for (Bean_CheckPicture p : kept) {
                        if (TextUtils.equals(old.getPictureID(), p.getPictureID())) {
                            found = true;
                        }
                    }
                    if (!found) {
                        udb.deleteCheckPicture(old.getPictureID());
                    }
                }
                pictures = kept;
                gvAdapter.setData(pictures);
            }
        } else if (requestCode == 210) {
            if (data == null) {
                return;
            }
            // Every extra is copied even when absent, so a missing point_xy, file or filename
            // becomes null; the part text changes only when a non-empty part comes back.
            part = data.getStringExtra("part");
            if (!TextUtils.isEmpty(part)) {
                set_check_part.setText(part);
            }
            position = data.getIntExtra("position", 0);
            mPointXY = data.getStringExtra("point_xy");
            mFilePath = data.getStringExtra("file");
            mFileName = data.getStringExtra("filename");
            mBimId = data.getStringExtra("bim_id");
            setDwgIcon();
        } else if (requestCode == 111 && resultCode == 222) {// 选择检查依据
            if (data == null) {
                return;
            }
            setCheckBasis(data);
        } else {
            // A finished camera or gallery path is posted to mHandler with what 546, and an empty
            // path is dropped.
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                @Override
                public void onFilish(String filePath) {
                    if (!TextUtils.isEmpty(filePath)) {
                        Message message = new Message();
                        message.obj = filePath;
                        message.what = 546;
                        mHandler.sendMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Receives the image paths posted from onActivityResult and adds each one as a new picture.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 546) {// 照相成功
                String imageUrl = (String) msg.obj;
                addPhoto(imageUrl);
            }
        }
    };

    /**
     * When a detail id is known, this reloads the detail from sysdb, splits its description,
     * decodes the GBK article and shows or hides the part row by its position flag. setLevel runs
     * in every case, against whatever detail is current.
     */
    private void getCheckBasis() {
        if (!TextUtils.isEmpty(itemContentDetailId)) {
            mItemContentDetail = sysdb.getItemContent_Detail(itemContentDetailId);
            getDescribe();
            int resultId = rg_result_select.getCheckedRadioButtonId();
            if (resultId == R.id.rb_eligibility) {
                TextUtils.isEmpty(et_check_des.getText().toString());
            } else if (resultId == R.id.rb_not_need_recheck) {
                if (describeWrongStrList.size() > 0) {
                    TextUtils.isEmpty(et_check_des.getText().toString());
                }
            } else if (resultId == R.id.rb_need_recheck) {
                if (describeWrongStrList.size() > 0) {
                    TextUtils.isEmpty(et_check_des.getText().toString());
                }
            }
            // With an empty description the cursor is set to position 0.
            String checkDesStr = et_check_des.getText().toString();
            if (TextUtils.isEmpty(checkDesStr)) {
                et_check_des.setSelection(et_check_des.getText().toString().length());
            }
            try {
                article = new String(mItemContentDetail.getArticle(), "GBK");
            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }

            if (mItemContentDetail.getHasPosition() == 0) {
                ll_check_position.setVisibility(View.GONE);
            } else {
                ll_check_position.setVisibility(View.VISIBLE);
            }
        }
        setLevel(mItemContentDetail.getItemType(), sysdb.getForce(mItemContentDetail.getId()) + "");

    }

    /**
     * Only a failing result shows the level row and resets the level: a force of "1" takes the
     * first entry of mLevelList, and any other value, such as "0", takes the second. For other
     * results the current level name is shown but its row is hidden.
     */
    private void setLevel(String buildType, String force) {
        if (checkResult == 2) {
            mLevelView.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", force)) {
                mSelectLevel = mLevelList.get(0);
            } else {
                mSelectLevel = mLevelList.get(1);
            }
        } else {
            mLevelView.setVisibility(View.GONE);
        }
        mLevelNameTv.setText(mSelectLevel.getName());
    }

    /**
     * Applies a basis returned from a picker: the basis button visibility follows the area id, and
     * the fields and label are replaced before getCheckBasis reloads the detail from sysdb.
     */
    private void setCheckBasis(Intent data) {
        if (TextUtils.equals("110000", areaId)) {
            ((View) ib_check_basic.getParent()).setVisibility(View.INVISIBLE);
        } else {
            ((View) ib_check_basic.getParent()).setVisibility(View.VISIBLE);
        }
        fbfxName = data.getStringExtra("fbfxName");
        itemContentDetailId = data.getStringExtra("itemContentDetailId");
        itemContentId = data.getStringExtra("itemContentId");
        article = data.getStringExtra("article");
        tv_check_basis.setText(article == null ? ""
                : article.toString().trim());
        getCheckBasis();

    }

    /**
     * Builds a picture from a file path with a random id, and a name and take time both derived
     * from the same current millis, then refreshes the grid.
     */
    private void addPhoto(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            Bean_CheckPicture picture = new Bean_CheckPicture();
            long millis = System.currentTimeMillis();
            picture.setPictureID(UUID.randomUUID().toString());
            picture.setPictureName(TimeUtil.longToDate6(millis));
            picture.setPicturePath(filePath);
            picture.setTakeTime(TimeUtil.longToDate5(millis));
            picture.setUploaded(0);
            pictures.add(picture);
            gvAdapter.setData(pictures);
        }
    }

    /**
     * Removes the level observer registered in setListener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppObserverUtils.unRegisterObserver(10006);
    }

    /**
     * Department list used in two modes. Type "1" lists every department and switches the person
     * groups on click. Type "3" shows one row for the first Type "1" department and picks it
     * directly.
     */
    private class DepartmentAdapter extends BaseAdapter {
        public List<PushMan.Department> list;
        public String type;

        /**
         * -1 means no department has been clicked yet, so row 0 is highlighted, matching the first
         * department's groups that showTypeOneDialog loads.
         */
        public int clickPosition = -1;

        public DepartmentAdapter(List<PushMan.Department> list,
                                 String type2) {
            this.list = list;
            type = type2;
        }

        @Override
        public int getCount() {
            // Mode "3" always reports one row, whatever the size of the list.
            if (TextUtils.equals("3", type)) {
                return 1;
            }
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // In mode "3" the first department with Type "1" is returned; when none exists, the
            // code falls back to the item at the given position.
            if (TextUtils.equals("3", type)) {
                for (PushMan.Department department : list) {
                    if (TextUtils.equals("1", department.Type)) {
                        return department;
                    }
                }
            }
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_unit_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                if (TextUtils.equals("3", type)) {
                    holder.text.setGravity(Gravity.CENTER);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PushMan.Department department = (PushMan.Department) getItem(position);
            holder.text.setText(department.DepName);
            // Only mode "1" highlights a row: the clicked one, or row 0 before any click.
            if (TextUtils.equals("1", type)) {
                if (clickPosition == -1 && position == 0) {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_bg_color));
                } else if (clickPosition == position) {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.gray_bg_color));
                } else {
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                }
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Mode "3" sets the department as the responsible party and closes the dialog;
                    // mode "1" swaps the right-side groups to the clicked department, expands them
                    // all and refreshes the highlight.
                    if (TextUtils.equals("3", type)) {
                        ownerManId = department.DepID;
                        ownerManName = department.DepName;
                        et_responsible_person.setText(ownerManName);
                        dialog.dismiss();
                    } else if (TextUtils.equals("1", type)) {
                        clickPosition = position;
                        exList = manMap.get(department.DepID);
                        exAdapter.setData(exList);
                        for (int i = 0; i < exAdapter.getGroupCount(); i++) {
                            elv_department_user.expandGroup(i);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView text;
        }
    }

    /**
     * Expandable list whose groups are PushMan entries and whose children are their users. Group
     * headers are collapsed out of view, and each child row toggles the isChecked flag stored on
     * the shared Man object.
     */
    private class ManAdapter extends BaseExpandableListAdapter {
        private List<PushMan> list;

        public ManAdapter(List<PushMan> list) {
            this.list = list;
        }

        public void setData(List<PushMan> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            // The list is used as given, so every call here reads the list set through the
            // constructor or setData.
            return list.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return list.get(groupPosition).UserList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // The group header is the first DepList entry of the PushMan.
            return list.get(groupPosition).DepList.get(0);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return list.get(groupPosition).UserList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_unit_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PushMan.Department department = (PushMan.Department) getGroup(groupPosition);
            holder.text.setText(department.DepName);
            convertView.setBackgroundColor(context.getResources().getColor(
                    R.color.gray_bg_color));
            // 分组标题不显示
            AbsListView.LayoutParams lp = (AbsListView.LayoutParams) convertView
                    .getLayoutParams();
            // The header is reduced to a height of 1 and set to GONE, so only the user rows are
            // seen.
            lp.height = 1;
            convertView.setVisibility(View.GONE);
            convertView.setLayoutParams(lp);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_man_item, parent, false);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.cb_check = (CheckBox) convertView
                        .findViewById(R.id.cb_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PushMan.Man man = (PushMan.Man) getChild(groupPosition,
                    childPosition);
            holder.text.setText(man.UserName);
            if (man.isChecked == true) {
                holder.cb_check.setChecked(true);
            } else {
                holder.cb_check.setChecked(false);
            }
            // The whole row toggles the flag, and the redraw then updates the checkbox, which is
            // never read directly.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (man.isChecked == true) {
                        man.isChecked = false;
                    } else {
                        man.isChecked = true;
                    }
                    notifyDataSetChanged();
                    Log.e("checkdev", "点击后的责任人：" + manMap.toString());
                }
            });
            convertView.setBackgroundColor(context.getResources().getColor(
                    R.color.white));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children report themselves as not selectable; selection comes only from the row
            // click listener.
            return false;
        }

        class ViewHolder {
            TextView text;
            CheckBox cb_check;
        }
    }
}
