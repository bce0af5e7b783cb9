/*
 * Records one quality inspection result and stores it in the local database. The user picks one of
 * three outcomes, edits the description (typed or dictated), attaches up to three photos, and sets
 * a check part with optional drawing points. They also choose a check basis and, for
 * non-conforming outcomes, responsible people and a recheck time. Sub-screens and camera or
 * gallery results come back through onActivityResult and write into shared fields such as bcr,
 * detail, pictures, part and the drawing fields. On confirm, saveData reads those fields,
 * saveCheckAgain runs for the recheck outcome, observers are notified and the activity closes.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.bean.Dwging;
import com.ixvivel.cloudzljc.db.SystemDBHelper;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.BeanT_Chapter;
import com.ixvivel.cloudzljc.entity.BeanT_Standard;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.cloudzljc.util.BitmapUtils;
import com.ixvivel.cloudzljc.util.L;
import com.ixvivel.cloudzljc.util.SDCardUtil;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.view.PlayerController;
import com.ixvivel.cloudzljc.view.RecordDialog;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.FlowSection;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.PushMan;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * tv_current_project is not declared here, so it comes from BaseActivity. This class shows it and
 * uses it as the tap target for switching the current project.
 */
public class NewCheckActivity_XMXT extends BaseActivity {

    /**
     * Toggled as a set by the result radio group. The time and requirement containers show only
     * for outcome 2, and the responsible-person container shows for outcomes 1 and 2.
     */
    private LinearLayout ll_recheck_time_container,ll_recheck_require_container,ll_resp_person_container; // 复查时间

    private EditText et_check_des;// 检查结果描述
    private EditText et_recheck_require; // 复查要求
    /**
     * Read-only text that opens the people dialog when tapped. On confirm its text must be
     * non-empty for outcomes 1 and 2.
     */
    private TextView et_responsible_person; // 责任人
    private ImageView iv_audio_record, iv_audio_play;
    private ImageButton ibtn_dwg;

    private Spinner sp_responsible_person; // 责任人

    /**
     * The result row being saved. In edit mode (flag 2) initCheckData loads it; otherwise saveData
     * creates it the first time it runs and then fills it from the fields.
     */
    private Bean_CheckResult bcr;
    private Button bt_confirm, bt_cancel;
    private RadioGroup rg_result_select;
    private RadioButton rb_eligibility, rb_not_need_recheck, rb_need_recheck;
    private EditText set_recheck_time;  // 设置复查时间
    private TextView set_check_part;   // 查看部位
    private TextView tv_check_basis; // 检查依据描述
    private Context context;
    private Button bt_check_basis; // 检查依据
    private UserDBHelperZLJC udb;
    private UserDBOperationXMXTCommom udb_xmxt;
    private SystemDBHelper sdb;
    private Dialog dialog;
    /**
     * Launch mode from the intent. 1 selects the random-check layout; 2 edits an existing result,
     * so saveData updates rows instead of inserting them; 2 and 3 open the basis screen with
     * request code 300.
     */
    private int flag = 0;// 需要根据flag的值决定跳转
    private String projectName = "";// 标段名称
    private String checkDate = "";// 检查日期
    // 跳到检查依据时用到的字段
    private String t_chapterId = ""; // 检查依据
    private String itemId = ""; // 条目Id
    private String stadId = ""; // 标准Id
    private String cname = "";
    /**
     * The three default description texts. Choosing a result radio writes the matching text into
     * et_check_des, replacing whatever the user typed.
     */
    private String fhString="检查结果符合规范要求";
    private String fhnotString="检查结果不符合规范要求";
    private String fhneedString="检查结果不符合规范要求，需要整改";
    private int projectType = 0;
    private int checkResult = 0;// 检查结果（0符合，1不符合不需要复查，2不符合需要复查）
    private String audioPath = ""; // 音频文件路径
    private String checkDes = ""; // 检查描述
    private String checkPart = ""; // 检查部位
    /**
     * Set at the moment of confirm; saveData formats it with TimeUtil.longToDate5 as the result's
     * check time.
     */
    private long millis = 0; // 检查时间 毫秒数
    private String recheckRequire = ""; // 复查要求
    private String part = "";
    /**
     * Sent to CheckPartActivity and replaced by the object it returns; saveData copies its id and
     * name into the detail row.
     */
    private FlowSection mFlowSection = new FlowSection();
    private CommonPictureAdapter gvAdapter;
    /**
     * Backing list for the photo grid. Grid index pictures.size() is the add cell, so a real
     * photo's index equals its list index. The whole list is replaced when the picture viewer
     * returns.
     */
    private List<Bean_CheckPicture> pictures;
    /**
     * Comma-joined ids when several people are checked in the type-one dialog, or a single
     * department id when chosen from a unit row.
     */
    private String ownerManId = "";  // 责任人Id
    private String ownerManName = ""; // 责任人名字
    private List<Bean_DicOwnerMan> ownerMans;
    private OwnerManAdapter ownerManAdapter;
    private MyGridView gv_scene_photo;
    private String checkResultId = "";
    private String checkDetailId = "";
    /**
     * Recomputed on every save: 1 only for outcome 2, otherwise 0.
     */
    private int isNeedFeedBack = 0;
    private CreateBmpFactory mCreateBmpFactory;
    /**
     * Index returned by CheckPartActivity and passed back the next time that screen opens, so it
     * can restore its selection.
     */
    private int position = 0;
    private String fbfxName = "";
    private AlertDialog mDialog;
    private List<Project> mProjects;
    /**
     * Second copy of the stored result, loaded in initCheckData to read the drawing fields. When
     * non-null, the radio handler restores the stored owner for outcome 2, and saveData blanks the
     * owner for outcome 0.
     */
    private Bean_CheckResult mCheckResult;
    /**
     * Drawing state. A non-empty mFilePath means a drawing is attached, mPointXY holds points
     * separated by "|", and mDwgId stays empty until saveDwging inserts a drawing row.
     */
    private String mFilePath, mFileName, mPointXY, mProjectId, mDwgId;
    private List<PushMan> exList;// 组名的数据
    ExpandableListView elv_department_user;
    private ManAdapter exAdapter;
    /**
     * Departments shown in the owner dialogs, loaded for the global project id in initView.
     */
    private List<PushMan.Department> departmentList;// 责任单位数据
    /**
     * Maps a department DepID to its PushMan groups; each group's UserList holds Man objects.
     * Their isChecked flags are the selection that setMan reads, and they persist between openings
     * of the dialog.
     */
    private Map<String, List<PushMan>> manMap;// 各单位的责任人数据
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default of 1 here means an intent without "flag" gets the random-check layout.
        flag = getIntent().getIntExtra("flag", 1);
        if (flag == 1) {
            setContentView(R.layout.activity_random_check_xmxt);
        } else {
            setContentView(R.layout.activity_new_check_zljc_xmxt);
        }
        initView();
    }

    private VoiceToWord mVoiceToWord;

    /**
     * 初始化控件
     */
    private void initView() {
        // Speech-to-text helper. The record button later hands it the description EditText to
        // fill.
        mVoiceToWord = new VoiceToWord(this);
        tv_current_project.setVisibility(View.VISIBLE);
        context = this;
        departmentList = new ArrayList<>();
        // Starts empty so lookups work even when no departments exist; it is replaced only when
        // the department query returns rows.
        manMap = new HashMap<>();
        sdb = SystemDBHelper.getInstance();
        udb = UserDBHelperZLJC.getInstance();
        udb_xmxt = UserDBOperationXMXTCommom.getInstance();
        // Replaces the empty list created above; the result may be null, which every later use
        // checks before reading.
        departmentList = udb_xmxt.getPushManList_dah(Constants.PROJECT_ID);
        if (departmentList != null && departmentList.size() > 0) {
            Log.e("xiaoming", "单位：" + departmentList.toString());
            manMap = udb_xmxt.getMapManList_dah(departmentList);
            Log.e("xiaoming", "责任人：" + manMap.toString());
        }
        // Empty placeholder, later replaced by the background task in findView.
        ownerMans = new ArrayList<>();
        pictures = new ArrayList<Bean_CheckPicture>();
        // Wraps camera and gallery launches; its results come back through onActivityResult and
        // are turned into file paths there.
        mCreateBmpFactory = new CreateBmpFactory(this);
        // findView must run first: setListener attaches to the views it finds, and for flag 2 it
        // calls initCheckData, which needs gvAdapter.
        findView();
        setListener();
    }

    private void findView() {
        setTitle("新建检查");
        // 新建检查
        rg_result_select = (RadioGroup) findViewById(R.id.rg_result_select);
        rb_eligibility = (RadioButton) findViewById(R.id.rb_eligibility);
        rb_not_need_recheck = (RadioButton) findViewById(R.id.rb_not_need_recheck);
        rb_need_recheck = (RadioButton) findViewById(R.id.rb_need_recheck);
        ll_recheck_time_container = (LinearLayout) findViewById(R.id.ll_recheck_time_container);
        set_recheck_time = (EditText) findViewById(R.id.set_recheck_time);
        ll_recheck_require_container = findViewById(R.id.ll_recheck_require_container);
        et_recheck_require = findViewById(R.id.et_recheck_require);
        ll_resp_person_container = findViewById(R.id.ll_resp_person_container);
        et_responsible_person = (TextView) findViewById(R.id.tv_responsible_person_newcheck_zljc);
        sp_responsible_person = (Spinner) findViewById(R.id.sp_responsible_person);
        gv_scene_photo = (MyGridView) findViewById(R.id.gv_scene_photo);
        et_check_des = (EditText) findViewById(R.id.et_check_des);
        iv_audio_record = (ImageView) findViewById(R.id.iv_audio_record);
        iv_audio_play = (ImageView) findViewById(R.id.iv_audio_play);
        iv_audio_play.setVisibility(View.INVISIBLE);
        set_check_part = (TextView) findViewById(R.id.set_check_part);
        FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", set_check_part, "");
        tv_check_basis = (TextView) findViewById(R.id.tv_check_basis);
        bt_check_basis = (Button) findViewById(R.id.bt_check_basis);
        bt_confirm = (Button) findViewById(R.id.button_comfirm);
        bt_cancel = (Button) findViewById(R.id.button_cancel);
        // Set before setListener adds the change listener, so no callback fires here; the end of
        // findView applies the matching default texts itself.
        rg_result_select.check(R.id.rb_eligibility);
        ibtn_dwg = (ImageButton) findViewById(R.id.ibtn_dwg);
        ibtn_dwg.setOnClickListener(this);
        // The picture adapter shares the pictures list and bitmap factory with this activity.
        gvAdapter = new CommonPictureAdapter(pictures, mCreateBmpFactory, context, "2");
        gv_scene_photo.setAdapter(gvAdapter);
        gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the add cell with three photos already attached only shows a toast. For
                // example, with pictures.size() equal to 3 the add cell is index 3 and the limit
                // check stops there.
                if (position == pictures.size()) { // 点击的是添加按钮
                    if (pictures != null && pictures.size() >= 3) {
                        Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                        @Override
                        public void myListItemClick(int which, String str) {
                            if (which == 0) {
                                // When the camera permission is not granted, nothing opens; the
                                // user has to tap again after the permission is granted.
                                if (!PermissionUtil.isGrantExternalCamera((Activity) context)) {
                                    return;
                                }
                                mCreateBmpFactory.OpenCamera();
                            } else {
                                mCreateBmpFactory.OpenGallery();
                            }
                        }

                        @Override
                        public void myCancleClick(String str) {
                        }
                    });
                } else {
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    // The viewer gets the whole list plus the tapped index. It returns the edited
                    // list under the same "image_urls" key with request code 10001.
                    intent.putExtra("image_urls", (Serializable) pictures);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "0");
                    startActivityForResult(intent, 10001);
                }
            }
        });
        // Re-read with a default of 0, so without the extra none of the basis branches below run.
        flag = getIntent().getIntExtra("flag", 0);
        projectName = getIntent().getStringExtra("projectName");
        checkDate = getIntent().getStringExtra("checkDate");
        if (getIntent().hasExtra("fbfxName")) {
            fbfxName = getIntent().getStringExtra("fbfxName");
        }
        // Loads the project name and the owner list off the UI thread. onPostExecute is empty, so
        // both fields are filled without any view refresh.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                mProjectId = Constants.MONOMER_ID;
                if (TextUtils.isEmpty(projectName)
                        && !TextUtils.isEmpty(mProjectId)) {
                    // Only when no name came in the intent and a monomer id is set does the name
                    // come from the project row with that id.
                    projectName = new UserDBOperationXMXTCommom().getInstance()
                            .getProjectById(Constants.MONOMER_ID)
                            .getProjectName();
                }
                ownerMans = udb.getOwnerMans(Constants.PROJECT_ID);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {

            }

        }.execute();
        if (getIntent().hasExtra("t_chapterId")) {
            t_chapterId = getIntent().getStringExtra("t_chapterId");
        }
        if (getIntent().hasExtra("itemId")) {
            itemId = getIntent().getStringExtra("itemId");
        }
        if (getIntent().hasExtra("stadId")) {
            stadId = getIntent().getStringExtra("stadId");
        }
        if (getIntent().hasExtra("cname")) {
            cname = getIntent().getStringExtra("cname");
        }
        // Flags 0 and 3 skip this block. Flag 1, or any other flag with an empty cname, takes the
        // else branch: it sets the button to the select text and adds the "photopath" extra as a
        // picture. Flag 2 with a cname shows the modify text. For example, flag 1 always lands in
        // the else branch.
        if (flag != 0 && flag != 3) {
            if (flag != 1 && !TextUtils.isEmpty(cname)) {
                if (flag == 2) {
                    if (!TextUtils.isEmpty(cname)) {
                        // 修改依据
                        bt_check_basis.setText("修改依据");
                        itemId = getIntent().getStringExtra("itemId");
                        stadId = getIntent().getStringExtra("stadId");
                        cname = getIntent().getStringExtra("cname");
                        String projectName = getIntent().getStringExtra("projectName");
                        tv_current_project.setText(projectName);
                    }
                }
            } else {
                bt_check_basis.setText("选择依据");
                String photoPath = getIntent().getStringExtra("photopath");
                addPathtoList(photoPath);
            }
        }
        // The basis label shows whatever cname was passed in, which may be empty.
        tv_check_basis.setText(cname);
        // Overrides any project name set above with the global monomer name.
        tv_current_project.setText(Constants.MONOMER_NAME);
        // Hides all three outcome containers and puts in the conforming text, matching the radio
        // checked above.
        ll_recheck_time_container.setVisibility(View.GONE);
        ll_recheck_require_container.setVisibility(View.GONE);
        ll_resp_person_container.setVisibility(View.GONE);
        et_check_des.setText(fhString);
        et_check_des.setSelection(fhString.length());
    }

    private synchronized void setShow() {
        doubleClick = true;
    }

    private boolean doubleClick = true;

    private void setListener() {
        // Opens the cached project switcher dialog.
        tv_current_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alterCheckProject();
            }
        });
        bt_check_basis.setOnClickListener(new View.OnClickListener() { // 检查依据
            @Override
            public void onClick(View v) {
                // The button text decides the action. The select text opens ItemSelectActivity
                // (request 100). Otherwise CheckBasisActivity_N opens with the current chapter id,
                // using request 100 for flag 1 or 300 for flags 2 and 3. setBackData changes the
                // text after a pick, so the next tap takes the second path.
                if (bt_check_basis.getText().toString().trim()
                        .equals("选择依据")) {
                    // Re-reads flag with a default of 1 before this branch.
                    flag = getIntent().getIntExtra("flag", 1);
                    Intent intent = new Intent(NewCheckActivity_XMXT.this,
                            ItemSelectActivity.class);
                    intent.putExtra("flag", 100);
                    startActivityForResult(intent, 100);
                } else {
                    if (flag == 1) {
                        Intent intent = new Intent(NewCheckActivity_XMXT.this,
                                CheckBasisActivity_N.class);
                        intent.putExtra("flag", 100); // 标志
                        intent.putExtra("t_chapterId", t_chapterId);
                        startActivityForResult(intent, 100);
                    } else if (flag == 3 || flag == 2) {
                        Intent intent = new Intent(NewCheckActivity_XMXT.this,
                                CheckBasisActivity_N.class);
                        intent.putExtra("flag", 300); // 标志
                        intent.putExtra("t_chapterId", t_chapterId);
                        startActivityForResult(intent, 300);
                    }
                }
            }

        });
        iv_audio_play.setOnClickListener(new View.OnClickListener() { // 音频播放

            @Override
            public void onClick(View v) {
                // Plays the stored recording and animates the play icon through PlayerController.
                playAudio(audioPath, iv_audio_play);
            }
        });
        iv_audio_record.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dictated text goes into the description field rather than into an audio file.
                mVoiceToWord.setEditView(et_check_des);
            }
        });
        set_check_part.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the current part, drawing points, file and flow section. The screen
                // answers with request 210 and result code 211, which onActivityResult uses to
                // refresh the part and drawing fields.
                Intent intent = new Intent(context, CheckPartActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("part", part);
                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);
                intent.putExtra("mFlowSection", mFlowSection);
                startActivityForResult(intent, 210);
            }
        });

        /** 检查结果选择 */
        rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each outcome sets checkResult, toggles the containers and replaces the
                // description with its default text. Outcome 0 also clears the owner, so nothing
                // is saved as responsible.
                if (checkedId == R.id.rb_eligibility) {
                    ownerManId = "";
                    ownerManName = "";
                    checkResult = 0;
                    ll_recheck_time_container.setVisibility(View.GONE);
                    ll_recheck_require_container.setVisibility(View.GONE);
                    ll_resp_person_container.setVisibility(View.GONE); // 责任人
                    et_check_des.setText(fhString);
                    et_check_des.setSelection(fhString.length());
                } else if (checkedId == R.id.rb_not_need_recheck) {
                    checkResult = 1;
                    ll_recheck_time_container.setVisibility(View.GONE);
                    ll_recheck_require_container.setVisibility(View.GONE);
                    ll_resp_person_container.setVisibility(View.VISIBLE); // 责任人
                    et_check_des.setText(fhnotString);
                    et_check_des.setSelection(fhnotString.length());
                } else if (checkedId == R.id.rb_need_recheck) {
                    // In edit mode this restores the stored owner before the department default
                    // below can replace it.
                    if (mCheckResult != null) {
                        ownerManId = bcr.getOwnerManID();
                        ownerManName = bcr.getOwnerMan();
                        et_responsible_person.setText(ownerManName);
                    }
                    checkResult = 2;
                    ll_recheck_time_container.setVisibility(View.VISIBLE);
                    ll_recheck_require_container.setVisibility(View.VISIBLE);
                    ll_resp_person_container.setVisibility(View.VISIBLE); // 责任人
                    et_check_des.setText(fhneedString);
                    // For unit types other than "1", the department whose Type is "1" becomes the
                    // default owner; if several match, the last one wins. For example, departments
                    // A (Type "0") and B (Type "1") give owner B.
                    if (!TextUtils.equals("1", Constants.UNIT_TYPE)) {
                        if (departmentList != null && departmentList.size() > 0) {
                            for (PushMan.Department department : departmentList) {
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
                }
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the views into fields first, because saveData and saveCheckAgain read the
                // fields, not the views.
                millis = System.currentTimeMillis();
                checkDes = et_check_des.getText().toString().trim();
                checkPart = set_check_part.getText().toString().trim();
                recheckRequire = et_recheck_require.getText().toString().trim();
                String re_date = set_recheck_time.getText().toString();
                // A responsible person is required for outcomes 1 and 2, and a recheck time for
                // outcome 2; a failed check returns without saving or closing.
                if (TextUtils.isEmpty(et_responsible_person.getText().toString().trim()) && checkResult != 0) {
                    showShortToast("请输入责任人");
                    return;
                }
                if (checkResult == 2 && TextUtils.isEmpty(re_date)) {
                    showShortToast("请输入复查时间");
                    return;
                }
                // 如果检查结果是0（即符合）或1（不符合不需要复查）直接保存数据即可
                if (checkResult == 0 || checkResult == 1) {
                    saveData();
                } else if (checkResult == 2) { // 2为不符合需要复查
                    saveCheckAgain();
                }
                // The observers are notified and the screen closes whatever the save methods
                // return.
                AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHNORMAL_URI, null, null);
                AppObserverUtils.notifyDataChange(MobileZljcApplication.TO_NORMAL_CHECK, null, null);
                finish();
            }
        });
        set_recheck_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes its text into set_recheck_time; saveCheckAgain parses that
                // text with TimeUtil.getCalendarByInintData.
                new DateTimePickDialogUtil_Review(NewCheckActivity_XMXT.this, "")
                        .dateTimePicKDialog(set_recheck_time);
            }
        });
        et_responsible_person.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the type-one dialog when any department exists, otherwise shows a toast.
                selectOwnmandah();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Runs after the radio listener is attached, so the check() calls in initCheckData fire it
        // and reset the texts. initCheckData then writes the stored owner and description back
        // afterwards.
        if (flag == 2) {
            initCheckData();
        }
        // Replaces the listener set in findView. Drawing edits reuse request code 210, so their
        // result is handled by the same branch as the check part.
        ibtn_dwg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent dwgIntent = new Intent(context, DwgActivityNew.class);
                dwgIntent.putExtra("point_xy", mPointXY);
                dwgIntent.putExtra("file", mFilePath);
                dwgIntent.putExtra("filename", mFileName);
                startActivityForResult(dwgIntent, 210);
            }
        });
    }

    /**
     * Edit mode: loads the detail, result and pictures by the ids in the intent, then pushes them
     * into the views. Setting the owner and description after each check() call overrides the
     * defaults the radio listener writes.
     */
    private void initCheckData() {
        checkResultId = getIntent().getStringExtra("checkResultId");
        checkDetailId = getIntent().getStringExtra("checkDetailId");
        // Keeping the loaded detail means saveData reuses its id and updates it instead of
        // creating a new one.
        detail = udb.getNormalCheckDetail(checkDetailId);
        bcr = udb.getCheckResultByID(checkResultId);
        // Stored photos replace the empty list; on save they are deleted and reinserted under the
        // same result id.
        pictures = udb.getCheckPictureByCheckId(checkResultId);
        gvAdapter.setData(pictures);
        audioPath = bcr.getAudioPath();
        setAudioImage();
        checkResult = bcr.getCheckResult();
        if (checkResult == 0) {
            rg_result_select.check(R.id.rb_eligibility);
        } else if (checkResult == 1) {
            rg_result_select.check(R.id.rb_not_need_recheck);
            ownerManId = bcr.getOwnerManID();
            ownerManName = bcr.getOwnerMan();
            et_responsible_person.setText(ownerManName);
        } else if (checkResult == 2) {
            rg_result_select.check(R.id.rb_need_recheck);
            recheckRequire = bcr.getReckeckrequire();
            ownerManId = bcr.getOwnerManID();
            ownerManName = bcr.getOwnerMan();
            et_recheck_require.setText(recheckRequire);
            et_responsible_person.setText(ownerManName);
            // The recheck time is read from its own store by result id and shown only when one
            // exists.
            String recheckTime = udb.getRecheckTime(checkResultId);
            if (!TextUtils.isEmpty(recheckTime)) {
                String time = TimeUtil.formatTime1(recheckTime);
                set_recheck_time.setText(time);
            }
        }
        // Loaded only when not already set; its drawing path, points and id feed setDwgIcon and
        // later saveDwging.
        if (mCheckResult == null) {
            mCheckResult = udb.getCheckResultByID(checkResultId);
        }
        mFilePath = mCheckResult.getDrawingPath();
        mPointXY = mCheckResult.getPointXy();
        mDwgId = mCheckResult.getDrawingId();
        setDwgIcon();
        // Restoring the chapter id lets a save without a new basis pick keep the stored basis.
        t_chapterId = bcr.getCheckAccordingTo();
        checkDes = bcr.getResultDescription();
        checkPart = detail.getCheckPart();
        part = detail.getCheckPart();
        mFlowSection.setID(detail.getFlowSectionId());
        mFlowSection.setFlowSectionName(detail.getFlowSectionName());
        set_check_part.setText(checkPart);
        et_check_des.setText(checkDes);
        L.e(bcr.getCheckAccordingDescription() + "3");
        tv_check_basis.setText(bcr.getCheckAccordingDescription());
    }

    /**
     * Shows the drawing button only when a drawing file is set, and draws the point count on its
     * icon. For example, "10,20|30,40" splits into 2 points, so "2" is drawn.
     */
    private void setDwgIcon() {
        if (!TextUtils.isEmpty(mFilePath)) {
            if (!TextUtils.isEmpty(mPointXY)) {
                String[] xy = mPointXY.split("\\|");
                int count = xy.length;
                Bitmap b = BitmapUtils.drawNumberToBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dwg), count + "", 20, 20);
                ibtn_dwg.setImageBitmap(b);
            }
            ibtn_dwg.setVisibility(View.VISIBLE);
        } else {
            ibtn_dwg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 选择责任人
     */
    private void selectOwnman() {
        // Owner rules by unit type. An empty type shows an error toast. Type "1" opens the
        // type-one dialog. Type "3" opens the unit dialog only for outcome 1. Any other type opens
        // the type-one dialog for outcomes 1 and 2. Each path needs a non-empty department list.
        if (TextUtils.isEmpty(Constants.UNIT_TYPE)) {
            showShortToast("用户类型错误！");
            return;
        }
        if (TextUtils.equals("1", Constants.UNIT_TYPE)) {
            // 责任人可选
            if (departmentList != null && departmentList.size() > 0) {
                showTypeOneDialog();
            } else {
                showShortToast("暂无责任人！");
            }
        } else if (TextUtils.equals("3", Constants.UNIT_TYPE)) {
            if (checkResult != 1) return;
            if (departmentList != null && departmentList.size() > 0) {
                showUnitDialog();
            } else {
                showShortToast("暂无责任人！");
            }
        } else {
            if (checkResult == 1 || checkResult == 2) {
                if (departmentList != null && departmentList.size() > 0) {
                    showTypeOneDialog();
                } else {
                    showShortToast("暂无责任人！");
                }
            }
        }
    }
    /**
     * Owner selection gated only on departments being present, with no unit-type rules.
     */
    private void selectOwnmandah() {
        if (departmentList != null && departmentList.size() > 0) {
            showTypeOneDialog();
        } else {
            showShortToast("暂无责任人！");
        }
    }

    /**
     * Builds a one-row list (see DepartmentAdapter with type "3"). Tapping that row sets the owner
     * and dismisses the shared dialog field.
     */
    protected void showUnitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_push_deparment, null);
        ListView lv_department = view.findViewById(R.id.lv_department);
        lv_department.setAdapter(new DepartmentAdapter(departmentList, "3"));
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Two-pane picker: departments on the left, the people of the selected department on the right
     * with check boxes. The first department's people are shown by default. The Man objects come
     * from manMap, so earlier ticks are still checked when it reopens.
     */
    protected void showTypeOneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_push_deparment_type_one, null);
        ListView lv_unit = view.findViewById(R.id.lv_unit);
        elv_department_user = view.findViewById(R.id.elv_department_user);
        Button btn_cancle = view.findViewById(R.id.btn_cancle);
        Button btn_sure = view.findViewById(R.id.btn_sure);
        lv_unit.setAdapter(new DepartmentAdapter(departmentList, "1"));
        // Index 0 is safe because both callers open this dialog only when departmentList is
        // non-empty.
        exList = manMap.get(departmentList.get(0).DepID); // 默认展示第一组数据
        // 设置adapter
        exAdapter = new ManAdapter(exList);
        elv_department_user.setAdapter(exAdapter);
        // 展开所有分组，且分组不能点击关闭
        for (int i = 0; i < exAdapter.getGroupCount(); i++) {
            elv_department_user.expandGroup(i);
        }
        elv_department_user.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        dialog = builder.create();
        dialog.show();
        Display d = getWindowManager().getDefaultDisplay();
        // The size is applied after show(), once the dialog window exists: 60% of the display
        // height and 90% of its width.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = (int) (d.getHeight() * 0.6); //高度设置为屏幕的0.6
        params.width = (int) (d.getWidth() * 0.9);//宽度设置为屏幕的0.9
        dialog.getWindow().setAttributes(params);

    }

    /**
     * Walks every department in manMap, not just the visible one, so ticks made under several
     * departments combine. For example, ticks on users a and b give "a,b,", which is trimmed to
     * "a,b". With no ticks both strings stay empty and the owner is cleared.
     */
    public void setMan() {
        String id = "", name = "";
        for (PushMan.Department department : departmentList) {
            List<PushMan> list = manMap.get(department.DepID);
            if (list != null && list.size() > 0) {
                for (PushMan child : list) {
                    for (PushMan.Man man : child.UserList) {
                        if (man.isChecked) {
                            id += man.UserID + ",";
                            name += man.UserName + ",";
                        }
                    }
                }
            }
        }
        // Trailing comma removed only when something was collected; an empty string would make
        // substring fail.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
            id = id.substring(0, id.length() - 1);
            name = name.substring(0, name.length() - 1);
        }
        Log.e("xiaoming", "ids is: " + id);
        Log.e("xiaoming", "names is: " + name);
        ownerManId = id;
        ownerManName = name;
        et_responsible_person.setText(ownerManName);
        dialog.dismiss();
    }


    /**
     * Builds the project switcher once. The project list is cached in mProjects. For the ZLJC
     * version it comes from unit projects converted into Project objects; for the XMXT version it
     * comes from child projects of the global project id.
     */
    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                AlertDialog.THEME_HOLO_LIGHT);
        if (mProjects == null) {
            if (MobileZljcApplication.mVerEnum == VerEnum.MobileZLJC) {
                mProjects = new ArrayList<>();
                List<Bean_UnitProject> beans = udb.getUnitProjectsByProId(Constants.PROJECT_ID);
                if (beans != null && beans.size() > 0) {
                    for (Bean_UnitProject bean : beans) {
                        Project project = new Project();
                        project.setId(bean.getUnitProjectID());
                        project.setParentId(bean.getProjectID());
                        project.setProjectName(bean.getUnitProjectName());
                        mProjects.add(project);
                    }
                }
            } else if (MobileZljcApplication.mVerEnum == VerEnum.MobileXMXT) {
                mProjects = new UserDBOperationXMXTCommom().getInstance()
                        .getProjectsByPid(Constants.PROJECT_ID);
            }
        }
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_switch_project, null);
        ListView lvProject = (ListView) view.findViewById(R.id.lv_project);
        lvProject.setAdapter(new ProjectAdapter());
        lvProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                tv_current_project.setText(mProjects.get(position)
                        .getProjectName());
                mProjectId = mProjects.get(position).getId();
                // Writes the global MONOMER_ID and MONOMER_NAME. saveData uses the id to find or
                // create the day's normal check, and saveDwging stores mProjectId on new drawings.
                Constants.MONOMER_ID = mProjectId;
                Constants.MONOMER_NAME = mProjects.get(position).getProjectName();
                // Closes the switcher after a pick; the negative button closes it without changes.
                if (mDialog != null) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }
            }
        });
        builder.setView(view);
        builder.setNegativeButton("取消", null);
        mDialog = builder.create();
    }

    /**
     * 切换标段
     */
    private void alterCheckProject() {
        // The dialog and its project list are created on first use and reused afterwards.
        if (mDialog == null) {
            createDialog();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Rows come straight from mProjects, with a count of 0 while it is null.
     */
    class ProjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mProjects == null ? 0 : mProjects.size();
        }

        @Override
        public Object getItem(int position) {
            return mProjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_standard, null);
                holder.tvName = (TextView) convertView
                        .findViewById(R.id.standard_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvName.setText(mProjects.get(position).getProjectName());
            return convertView;
        }

        class ViewHolder {
            TextView tvName;
        }
    }

    private Bean_NormalCheckDetail detail;
    private Bean_NormalCheck normalCheck;

    /**
     * 保存整改复查信息
     */
    private String saveCheckAgain() {

        // 保存检查结果
        String check_result_id = saveData(); // 获取检查结果ID

        // 检查是否已经有该checkResultId的复查结果
        String againId = udb.hasCheckAgain(check_result_id);

        String time = set_recheck_time.getText().toString();
        boolean isSuccess;
        // An empty time only shows a toast; the result row saved above stays in place.
        if (TextUtils.isEmpty(time)) {
            showShortToast("请输入复查时间");
        } else {
            Bean_CheckAgain agn = new Bean_CheckAgain();
            agn.setCheckResultID(check_result_id);
            agn.setCheckTimePlan(TimeUtil.getCalendarByInintData(time));
            // -1 marks the recheck as not yet performed, and 0 queues it for upload.
            agn.setCheckResult(-1); // 暂定为检查中状态
            agn.setUploaded(0);
            if (TextUtils.isEmpty(againId)) {
                agn.setCheckAgainID(UUID.randomUUID().toString());
                isSuccess = udb.insertCheckAgain(agn);
            } else {
                agn.setCheckAgainID(againId);
                isSuccess = udb.updateCheckAgain(agn);
            }
            if (isSuccess) {
                return agn.getCheckAgainID();
            }
        }
        return "";
    }


    /**
     * Writes the whole check in parent-to-child order: normal check, detail, result, drawing, then
     * pictures. Each child takes its parent's id, so the order cannot change. It returns the
     * result id, or "" when the result write fails.
     */
    private String saveData() {
        boolean isSuccess;
        // One normal check exists per check date and monomer; it is created when none is found.
        normalCheck = udb.getNormalCheck(checkDate, Constants.MONOMER_ID);
        // 保存检查结果数据
        // 设置检查结果数据主体
        BeanT_Chapter beanT_Chapter = sdb.getBeanT_ChapterById(t_chapterId); // 获取标准检查条目
        BeanT_Standard beanT_Standard = sdb.getBeanT_Standard(stadId); // 获取标准名称
        if (normalCheck == null) {
            normalCheck = new Bean_NormalCheck();
            normalCheck.setNormalCheckID(UUID.randomUUID().toString());
            normalCheck.setUnitProjectID(Constants.MONOMER_ID);
            normalCheck.setCheckDate(checkDate);
            normalCheck.setUploaded(0);
            normalCheck.setUserID(Constants.USER_ID);
            udb.insertNormalCheck(normalCheck);
        } else {
            // An existing check is reset to not uploaded so the new detail goes up with it.
            normalCheck.setUploaded(0);
            udb.updateNormalCheck(normalCheck);
        }
        // Created only on first save; in edit mode the loaded detail is reused.
        if (detail == null) {
            detail = new Bean_NormalCheckDetail();
            detail.setNormalCheckDetailID(UUID.randomUUID().toString());
            detail.setUserID(Constants.USER_ID);
        }
        detail.setNormalCheckID(normalCheck.getNormalCheckID());
        detail.setCheckPart(checkPart);
        detail.setFbfxName(fbfxName);
        detail.setFlowSectionId(mFlowSection.getID());
        detail.setFlowSectionName(mFlowSection.getFlowSectionName());
        // Edit mode updates the stored detail; other flags insert a new one.
        if (flag == 2) {
            udb.updateNcDetail(detail);
        } else {
            udb.insertNcDetail(detail);
        }
        // The result gets a fresh id and a link to the detail only when it is new; an edited
        // result keeps both.
        if (bcr == null) {
            bcr = new Bean_CheckResult();
            bcr.setCheck_detail_id(detail.getNormalCheckDetailID());
            bcr.setCheckResultID(UUID.randomUUID().toString());
        }
        bcr.setReckeckrequire(recheckRequire); // 复查要求

        bcr.setResultDescription(checkDes); // 检查描述
        bcr.setCheckResult(checkResult); // 检查结果
        bcr.setCheckAccordingTo(t_chapterId); // 章节id
        // The item name is overwritten only when a chapter id is set.
        if (!"".equals(t_chapterId)) {
            bcr.setItemName(t_chapterId);
        }
        bcr.setCheckAccordingDescription(cname); // 依据描述
        bcr.setStandID(stadId); // 标准id
        bcr.setFbfxID(itemId); // 条目id
        bcr.setAudioPath(audioPath); // 音频路径
        bcr.setStandardItem(beanT_Chapter.getSerialNumber()); // 标准条目
        String standardNames = "";
        // Both parts must be present to build a title. For example, serial "S1" with name "N"
        // gives "《S1N》"; otherwise the title stays empty.
        if (!TextUtils.isEmpty(beanT_Standard.getSerialnumber())
                && !TextUtils.isEmpty(beanT_Standard.getName())) {
            standardNames = "《" + beanT_Standard.getSerialnumber()
                    + beanT_Standard.getName() + "》";
        }
        bcr.setStandardName(standardNames); // 标准名
        // 设置时间
        String timeString = TimeUtil.longToDate5(millis);
        bcr.setCheckTime(timeString); // 检查时间
        // 是否需要复查
        isNeedFeedBack = 0;
        // Owners are stored only for outcomes 1 and 2. For outcome 0 the stored owner is blanked
        // only in edit mode, because a new row has no owner to clear.
        if (checkResult == 1 || checkResult == 2) {
            bcr.setOwnerManID(ownerManId); // 责任人Id
            bcr.setOwnerMan(ownerManName); // 责任人
            if (checkResult == 2) {
                bcr.setReckeckrequire(recheckRequire); // 复查要求
                isNeedFeedBack = 1;
            }
        } else {
            if (mCheckResult != null) {
                bcr.setOwnerManID(""); // 责任人Id
                bcr.setOwnerMan(""); // 责任人
            }
        }
        bcr.setIsNeedFeedBack(isNeedFeedBack);
        bcr.setPushed(0);
        // Must run before the drawing id is copied, because it can create mDwgId.
        saveDwging();
        bcr.setDrawingId(mDwgId);
        bcr.setPointXy(mPointXY);
        bcr.setDrawingPath(mFilePath);
        if (flag == 2) {
            isSuccess = udb.updateCheckResult(bcr);
        } else {
            isSuccess = udb.insertCheckResult(bcr);
        }
        // Replaces the stored photos by deleting all of them for this result and inserting the
        // current list. An empty list skips this step; photos removed in the viewer were already
        // deleted on return.
        if (pictures.size() > 0) {
            udb.deletePhotoByCheckID(bcr.getCheckResultID());
            for (Bean_CheckPicture pic : pictures) {
                pic.setCheckID(bcr.getCheckResultID());
                udb.insertCheckPicture(pic);
            }
        }
        // After a successful write the project is flagged as checked and the new or existing
        // result id is returned.
        if (isSuccess) {
            udb.updateProjectChecked(Constants.PROJECT_ID);
            return bcr.getCheckResultID();
        } else {
            return "";
        }
    }

    /**
     * Runs only when a drawing file is set. The first save inserts a drawing row under a new id
     * tied to mProjectId; later saves update the name and path of that row.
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
                dwging.setProjectId(mProjectId);
                udb.insertDwging(dwging);
            } else {
                udb.updateDwging(mDwgId, mFilePath, mFileName);
            }
        }
    }

    /**
     * The play button appears only when a recording path exists.
     */
    private void setAudioImage() {
        if (!TextUtils.isEmpty(audioPath)) {
            iv_audio_play.setVisibility(View.VISIBLE);
            iv_audio_play.setImageResource(R.drawable.voice_up4);
        } else {
            iv_audio_play.setVisibility(View.GONE);
        }
    }

    /**
     * Playback uses the shared PlayerController, which also takes the icon to animate.
     */
    private void playAudio(String audioPath, ImageView imageView) { // 开始播放
        Log.i("TAG", "audioPath ==>  " + audioPath);
        PlayerController playerController = PlayerController.getController();
        playerController.setAudioRes(audioPath, imageView);
        playerController.startPlayer();
    }

    /**
     * Applies a basis picked in a sub-screen. A null intent is ignored. The button changes to the
     * view text, so the next tap opens the basis screen rather than the item picker.
     */
    private void setBackData(Intent data) {
        if (data != null) {
            t_chapterId = data.getStringExtra("t_chapterId");
            itemId = data.getStringExtra("itemId");
            stadId = data.getStringExtra("stadId");
            cname = data.getStringExtra("cname"); // 依据描述
            bt_check_basis.setText("查看依据");
            L.e(cname + "4back");
            tv_check_basis.setText(cname);
        }
    }

    /**
     * Code 546 carries a photo path from the picture callback; the Handler adds it on the main
     * thread, where the grid adapter can be updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 546) {
                String path = (String) msg.obj;
                addPathtoList(path);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CreateBmpFactory checks the request codes itself and reports a file path for camera or
        // gallery results; an empty path is ignored.
        mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {

            @Override
            public void onFilish(String filepath) {
                if (!TextUtils.isEmpty(filepath)) {
                    Message msg = new Message();
                    msg.obj = filepath;
                    msg.what = 546;
                    handler.sendMessage(msg);
                }
            }
        });
        // Both the check part screen and the drawing screen use request 210, and only result code
        // 211 is applied. An empty part keeps the current label, but the drawing fields and flow
        // section are replaced.
        if (requestCode == 210 && resultCode == 211) {
            Log.d("123", getClass().getSimpleName() + "---1107---" + "返回数据210");
            part = data.getStringExtra("part");
            if (!TextUtils.isEmpty(part)) {
                set_check_part.setText(part);
            }
            position = data.getIntExtra("position", 0);
            mPointXY = data.getStringExtra("point_xy");
            mFilePath = data.getStringExtra("file");
            mFileName = data.getStringExtra("filename");
            mFlowSection = (FlowSection) data.getSerializableExtra("mFlowSection");
            setDwgIcon();
        }
        if (requestCode == 100 && resultCode == 100) {
            setBackData(data);
        }
        if (requestCode == 300 && resultCode == 300) {
            setBackData(data);
        }
        // Pictures missing from the returned list are deleted from the database at once, then the
        // returned list becomes the grid's data.
        if (requestCode == 10001 && null != data) {
            List<Bean_CheckPicture> returned = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
            for (Bean_CheckPicture old : CommonPictureViewActivity.removedPictures(pictures, returned)) {
                udb.deleteCheckPicture(old.getPictureID());
            }
            pictures = returned;
            gvAdapter.setData(pictures);
        }
    }

    /**
     * 添加图片到list中
     *
     * @param path
     */
    private void addPathtoList(String path) {
        // Builds a new, not-uploaded picture; the name and take time are both derived from the
        // same timestamp.
        Bean_CheckPicture pic = new Bean_CheckPicture();
        long time = System.currentTimeMillis();
        pic.setPictureID(UUID.randomUUID().toString());
        pic.setPictureName(TimeUtil.longToDate6(time));
        pic.setPicturePath(path);
        pic.setTakeTime(TimeUtil.longToDate3(time));
        pic.setUploaded(0);
        pictures.add(pic);
        gvAdapter.setData(pictures);
    }

    /**
     * Asks before re-recording. The neutral button deletes the current file, picks a new path from
     * SDCardUtil and starts RecordDialog, which refreshes the play icon when recording stops. The
     * positive button only dismisses.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("请您确定是否重新录音,重新录音将删除以前的录音?")
                .setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .setNeutralButton("重新录音",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                File file = new File(audioPath);
                                if (file.exists()) {
                                    file.delete();
                                    audioPath = "";
                                }
                                audioPath = SDCardUtil.getVoicePath();
                                new RecordDialog(context, audioPath) {
                                    @Override
                                    public void onStop() {
                                        setAudioImage();
                                    }
                                }.start();
                            }
                        });
        dialog = builder.create();
        dialog.show();
    }

    /**
     * List of departments in two modes. Type "1" lists every department and highlights the
     * selected one. Type "3" shows a single row for the department whose Type is "1".
     */
    private class DepartmentAdapter extends BaseAdapter {
        public List<PushMan.Department> list;
        public String type;// 1:第一种责任人选择方式 3：第三种责任人选择方式,
        public int clickPosition = -1;// type:1才会设置

        public DepartmentAdapter(List<PushMan.Department> list, String type) {
            super();
            this.list = list;
            this.type = type;
        }

        @Override
        public int getCount() {
            // Type "3" always reports one row, whatever the list size.
            return TextUtils.equals("3", type) ? 1 : list.size();
        }

        @Override
        public Object getItem(int i) {
            // In type "3" the row is the first department with Type "1"; when none matches, it
            // falls back to list.get(i).
            if (TextUtils.equals("3", type)) {
                for (PushMan.Department department : list) {
                    if (TextUtils.equals("1", department.Type)) {
                        return department;
                    }
                }
            }
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_unit_item, viewGroup, false);
                holder.text = (TextView) view.findViewById(R.id.text);
                if (TextUtils.equals("3", type)) {
                    holder.text.setGravity(Gravity.CENTER);
                }
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final PushMan.Department department = (PushMan.Department) getItem(i);
            holder.text.setText(department.DepName);
            // Before any click, row 0 is highlighted to match the people shown by default; after a
            // click only the clicked row is.
            if (TextUtils.equals("1", type)) {
                if (clickPosition == -1 && i == 0) {
                    view.setBackgroundColor(context.getResources().getColor(R.color.gray_bg_color));
                } else {
                    if (clickPosition == i) {
                        view.setBackgroundColor(context.getResources().getColor(R.color.gray_bg_color));
                    } else {
                        view.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "3" takes the department itself as owner and closes the dialog. Type
                    // "1" only switches the right pane to that department's people, then
                    // re-expands and redraws.
                    if (TextUtils.equals("3", type)) {
                        ownerManId = department.DepID;
                        ownerManName = department.DepName;
                        et_responsible_person.setText(ownerManName);
                        dialog.dismiss();
                    } else if (TextUtils.equals("1", type)) {
                        clickPosition = i;
                        exList = manMap.get(department.DepID);
                        exAdapter.setData(exList);
                        for (int j = 0; j < exAdapter.getGroupCount(); j++) {
                            elv_department_user.expandGroup(j);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            TextView text;
        }
    }

    /**
     * Expandable list of people groups. Group headers are squeezed to 1 pixel and hidden, so only
     * the people rows show, each with a check box.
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
            return list.size();
        }

        @Override
        public int getChildrenCount(int l) {
            return list.get(l).UserList.size();
        }

        @Override
        public Object getGroup(int i) {
            // The header object is the first entry of the group's DepList.
            return list.get(i).DepList.get(0);
        }

        @Override
        public Object getChild(int i, int i1) {
            return list.get(i).UserList.get(i1);
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_unit_item, viewGroup, false);
                holder.text = (TextView) view.findViewById(R.id.text);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final PushMan.Department department = (PushMan.Department) getGroup(i);
            holder.text.setText(department.DepName);
            view.setBackgroundColor(context.getResources().getColor(R.color.gray_bg_color));
            // 分组头隐藏
            AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
            // Height 1 with GONE keeps the header in the list while hiding it.
            layoutParams.height = 1;
            view.setVisibility(View.GONE);
            view.setLayoutParams(layoutParams);
            return view;
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_man_item, viewGroup, false);
                holder.text = (TextView) view.findViewById(R.id.text);
                holder.cb_check = (CheckBox) view.findViewById(R.id.cb_check);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final PushMan.Man man = (PushMan.Man) getChild(i, i1);
            holder.text.setText(man.UserName);
            if (man.isChecked) {
                holder.cb_check.setChecked(true);
            } else {
                holder.cb_check.setChecked(false);
            }
            // The click flips isChecked on the Man object held in manMap, and the redraw updates
            // the box. setMan reads these flags when the user confirms.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (man.isChecked) {
                        man.isChecked = false;
                    } else {
                        man.isChecked = true;
                    }
                    notifyDataSetChanged();
                    Log.e("xiaoming", "点击后的责任人：" + manMap.toString());
                }
            });
            view.setBackgroundColor(context.getResources().getColor(R.color.white));

            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            return false;
        }

        class ViewHolder {
            CheckBox cb_check;
            TextView text;
        }
    }

    /**
     * Owner list with a text filter. The filter keeps names whose whole text, or any
     * space-separated word, starts with the typed prefix, ignoring case. For example, prefix "mi"
     * matches "li ming" through its second word.
     */
    class OwnerManAdapter extends BaseAdapter implements Filterable {

        public OwnerManAdapter(List<Bean_DicOwnerMan> owners) {
            mObjects = owners;
        }

        @Override
        public int getCount() {
            return mObjects.size();
        }

        @Override
        public Object getItem(int position) {
            return mObjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_ownerman_item, parent, false);
                holder.tv_ownerman = (TextView) convertView.findViewById(R.id.tv_ownerman);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_ownerman.setText(mObjects.get(position).getOwnerMan());
            return convertView;
        }

        private ArrayFilter mFilter;
        private List<Bean_DicOwnerMan> mObjects;
        private ArrayList<Bean_DicOwnerMan> mOriginalValues;
        private final Object mLock = new Object();

        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        /**
         * <p>
         * An array filter constrains the content of the array adapter with a
         * prefix. Each item that does not start with the supplied prefix is
         * removed from the list.
         * </p>
         */
        private class ArrayFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                // On the first filter call the list is copied into mOriginalValues. Later prefixes
                // filter that copy, so an earlier narrow search does not shrink what a broader one
                // can find.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<Bean_DicOwnerMan>(mObjects);
                    }
                }

                // An empty or null prefix returns a copy of the full original list.
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<Bean_DicOwnerMan> list;
                    synchronized (mLock) {
                        list = new ArrayList<Bean_DicOwnerMan>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<Bean_DicOwnerMan> values;
                    synchronized (mLock) {
                        values = new ArrayList<Bean_DicOwnerMan>(mOriginalValues);
                    }

                    final int count = values.size();
                    final ArrayList<Bean_DicOwnerMan> newValues = new ArrayList<Bean_DicOwnerMan>();

                    for (int i = 0; i < count; i++) {
                        Bean_DicOwnerMan man = values.get(i);
                        String valueText = man.getOwnerMan().toLowerCase();

                        // First match against the whole, non-splitted value
                        if (valueText.startsWith(prefixString)) {
                            newValues.add(man);
                        } else {
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;

                            // Start at index 0, in case valueText starts with
                            // space(s)
                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString)) {
                                    newValues.add(man);
                                    break;
                                }
                            }
                        }
                    }

                    results.values = newValues;
                    results.count = newValues.size();
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // noinspection unchecked
                mObjects = (List<Bean_DicOwnerMan>) results.values;
                ownerMans.clear();
                ownerMans = mObjects;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }

        class ViewHolder {
            TextView tv_ownerman;
        }

        public List<Bean_DicOwnerMan> getOwnerMans() {
            return mObjects;
        }
    }

    /**
     * Plain list over ownerMans that builds a new padded TextView for each row without reuse.
     */
    class OwnerManAdapter1 extends BaseAdapter {

        @Override
        public int getCount() {
            return ownerMans == null ? 0 : ownerMans.size();
        }

        @Override
        public Object getItem(int position) {
            return ownerMans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = new TextView(NewCheckActivity_XMXT.this);
            tv.setPadding(20, 20, 20, 20);
            tv.setText(ownerMans.get(position).getOwnerMan());
            return tv;
        }

    }

    /**
     * Shows short toasts with this activity as context.
     */
    @Override
    public void showShortToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onBackPressed() {
        // The cancel side is labelled exit and closes the screen without saving. The confirm side,
        // labelled continue, leaves the screen open.
        new SimpleDialog(context, "温馨提示", "即将退出，是否继续检查？", "退出", "继续检查", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMyCancle() {
                finish();
            }

            @Override
            public void onMySure() {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
