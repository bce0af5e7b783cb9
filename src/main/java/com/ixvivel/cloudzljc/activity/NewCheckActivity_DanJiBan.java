/*
 * Records one quality check and saves it to the local user database. The result can be conforming,
 * nonconforming without recheck, or nonconforming with recheck, and it comes with a description,
 * check part, check basis, responsible person, photos, audio and a drawing location. The intent's
 * flag extra sets the mode: flag 2 loads an existing result for editing, and the other values
 * start a new record. The basis, part and drawing screens, and the camera or gallery, return
 * through onActivityResult and fill shared fields such as t_chapterId, stadId, mPointXY and
 * pictures. Confirm validates those fields and then calls saveData, or saveCheckAgain, which calls
 * saveData and then adds or updates a recheck row. After that it notifies observers and finishes.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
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
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Description:检查、新建检查
 * flag = 1 新建抽查
 * flag = 2 修改检查
 * flag = 100 选择新建抽查规范
 * flag = 300 选择修改抽查规范
 */
public class NewCheckActivity_DanJiBan extends BaseActivity {
    /**
     * Mode from the "flag" extra. It is read three times: in onCreate with default 1 to choose the
     * layout, in findView with default 0, and in the basis button handler with default 1. The code
     * compares it against 0, 1, 2 and 3.
     */
    private int flag = 0;
    /**
     * Set only in initCheckData, and only while null, by loading the result for checkResultId. It
     * supplies the stored drawing path, points and drawing id when editing.
     */
    private Bean_CheckResult mCheckResult;

    private EditText et_check_des;
    private AutoCompleteTextView et_responsible_person;
    private EditText set_recheck_time;
    private Button bt_cancel;
    private Button bt_confirm;
    private TextView tv_check_basis;
    private Button bt_check_basis;
    private RadioGroup rg_result_select;
    private ImageView iv_audio_record;
    private ImageView iv_audio_play;
    private LinearLayout ll_resp_person_container;
    private LinearLayout ll_recheck_time_container;
    private LinearLayout ll_recheck_require_container;

    private EditText et_recheck_require;

    private MyGridView gv_scene_photo;
    private ImageView bt_takephoto;
    private GridViewAdapter gvAdapter;

    private Context context;
    /**
     * Starts as an empty list, is replaced by the background load in findView, and is later
     * pointed at the adapter's filtered list by publishResults. It therefore tracks whatever list
     * the responsible-person dropdown currently shows.
     */
    private List<Bean_DicOwnerMan> ownerMans;//所有的责任人
    private OwnerManAdapter ownerManAdapter;
    private String projectName = "";//项目名称
    private String checkDate = "";//抽查日期
    private String t_chapterId = "";
    private String itemId = "";
    private String stadId = "";
    private String cname = "";
    /**
     * Stock descriptions for the three results. fhString also fills the description field when the
     * screen opens.
     */
    private String fhString = "检查结果符合规范要求";//符合
    private String fhnotString = "检查结果不符合规范要求";//不需复查
    private String fhneedString = "检查结果不符合规范要求，需要整改";//需要复查
    private int projectType = 0;
    /**
     * Drives which containers are visible, which fields confirm requires, and whether confirm
     * calls saveData (0 or 1) or saveCheckAgain (2).
     */
    private int checkResult = 0;//检查结果 0：符合，1:不需复查 2：需要复查
    /**
     * An empty value means no recording. setAudioImage hides the play icon in that case, and
     * saveData stores the value as is.
     */
    private String audioPath = "";
    private String checkDes = "";//检查描述
    private String checkPart = "";//检查部位
    /**
     * Set when confirm is pressed. saveData formats it into the result's check time.
     */
    private long millis = 0;//保存时间
    private String recheckRequire = "";//复查要求
    /**
     * Backs the photo grid. It is created in initView so that findView can add the passed-in
     * photo, and initCheckData replaces the whole list with the stored photos when editing.
     */
    private List<Bean_CheckPicture> pictures;
    /**
     * The three levels that saveData writes in order: the normal check, its detail (check part),
     * and the check result. A null detail or bcr makes saveData build a new row. initCheckData
     * preloads both when editing.
     */
    private Bean_NormalCheck normalCheck;//上级的上级
    private Bean_NormalCheckDetail detail;//上级
    private Bean_CheckResult bcr;//检查结果
    private String part = "";
    private AlertDialog mDialog;
    private List<Project> mProjects;

    private TextView set_check_part;

    private UserDBHelperZLJC udb;
    private SystemDBHelper sdb;
    private Dialog dialog;

    private CreateBmpFactory mCreateBmpFactory;

    private String ownerManId = "";
    private String ownerManName = "";
    private String checkResultId = "";
    private String checkDetailId = "";
    /**
     * Returned by CheckPartActivity and sent back to it on the next open, so that screen can
     * restore its selection.
     */
    private int position = 0;
    private String fbfxName = "";
    private ImageButton ibtn_dwg;

    /**
     * mPointXY, mFilePath and mFileName come back from the part or drawing screen. mDwgId is
     * loaded when editing, and when it is empty saveDwging inserts a new drawing row and fills it.
     */
    private String mPointXY;// 分布分项坐标点
    private String mFilePath;// 分布分项关联图纸路径
    private String mFileName;// 分布分项关联图纸名字
    private String mDwgId;
    /**
     * Set to Constants.MONOMER_ID in the background load and changed by the project dialog. It is
     * the project id written on new owner and drawing rows.
     */
    private String mProjectId;
    private VoiceToWord mVoiceToWord;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 546 is the message code that onActivityResult uses when posting a picked or captured
            // file path.
            if (msg.what == 546) {
                String filePath = (String) msg.obj;
                addPathtoList(filePath);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only for the layout choice, with a missing extra treated as 1. flag 1 gets the
        // random-check layout and every other value gets the new-check layout.
        flag = getIntent().getIntExtra("flag", 1);
        if (flag == 1)
            setContentView(R.layout.activity_random_check);
        else
            setContentView(R.layout.activity_new_check_zljc);
        initView();
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // The record icon later hands the description field to this helper.
        mVoiceToWord = new VoiceToWord(this);
        tv_current_project.setVisibility(View.VISIBLE);
        context = this;
        sdb = SystemDBHelper.getInstance();
        udb = UserDBHelperZLJC.getInstance();
        ownerMans = new ArrayList<Bean_DicOwnerMan>();
        // Both lists must exist before findView runs, because findView may add the intent's photo
        // and call refresh.
        pictures = new ArrayList<Bean_CheckPicture>();
        mCreateBmpFactory = new CreateBmpFactory(this);
        // The views must be bound before setListener. setListener also calls initCheckData for
        // flag 2, which writes into those views.
        findView();
        setListener();

    }

    @SuppressLint("InflateParams")
    private void findView() {
        setTitle("新建检查");

        rg_result_select = (RadioGroup) findViewById(R.id.rg_result_select);
        ll_recheck_time_container = (LinearLayout) findViewById(R.id.ll_recheck_time_container);
        set_recheck_time = (EditText) findViewById(R.id.set_recheck_time);//复查时间
        ll_recheck_require_container = (LinearLayout) findViewById(R.id.ll_recheck_require_container);
        et_recheck_require = (EditText) findViewById(R.id.et_recheck_require);//复查要求
        ll_resp_person_container = (LinearLayout) findViewById(R.id.ll_resp_person_container);
        et_responsible_person = (AutoCompleteTextView) findViewById(R.id.et_responsible_person);//责任人

        gv_scene_photo = (MyGridView) findViewById(R.id.gv_scene_photo);
        bt_takephoto = (ImageView) findViewById(R.id.bt_takephoto);

        et_check_des = (EditText) findViewById(R.id.et_check_des);
        iv_audio_record = (ImageView) findViewById(R.id.iv_audio_record);
        iv_audio_play = (ImageView) findViewById(R.id.iv_audio_play);
        iv_audio_play.setVisibility(View.INVISIBLE);

        set_check_part = (TextView) findViewById(R.id.set_check_part);//检查部位
        FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF",
                set_check_part, "");

        tv_check_basis = (TextView) findViewById(R.id.tv_check_basis);
        bt_check_basis = (Button) findViewById(R.id.bt_check_basis);
        bt_confirm = (Button) findViewById(R.id.button_comfirm);
        bt_cancel = (Button) findViewById(R.id.button_cancel);
        rg_result_select.check(R.id.rb_eligibility);
        ibtn_dwg = (ImageButton) findViewById(R.id.ibtn_dwg);
        // setListener later replaces this listener with one that opens DwgActivityNew.
        ibtn_dwg.setOnClickListener(this);
        gvAdapter = new GridViewAdapter();
        gv_scene_photo.setAdapter(gvAdapter);

        // Read again with default 0. From here on this value governs the branches below and the
        // rest of the activity until the basis button reassigns it.
        flag = getIntent().getIntExtra("flag", 0);
        projectName = getIntent().getStringExtra("projectName");
        checkDate = getIntent().getStringExtra("checkDate");
        if (getIntent().hasExtra("fbfxName")) {
            fbfxName = getIntent().getStringExtra("fbfxName");// 单机版：分部分项名称
        }

        // Loads the project name and the owner list off the main thread. The owner adapter is
        // created and attached in onPostExecute, so the dropdown has no adapter until the load
        // finishes.
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                mProjectId = Constants.MONOMER_ID;
                if (TextUtils.isEmpty(projectName)) {
                    if (!TextUtils.isEmpty(mProjectId)) {
                        // Used only when the caller passed no project name and a unit project id
                        // is set.
                        projectName = new UserDBOperationXMXTCommom().getInstance().getProjectById(Constants.MONOMER_ID).getProjectName();
                    }
                }
                // Owners are listed by the parent project id, not the unit project id.
                ownerMans = udb.getOwnerMans(Constants.PROJECT_ID);
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                ownerManAdapter = new OwnerManAdapter(ownerMans);
                et_responsible_person.setAdapter(ownerManAdapter);
                // Filtering starts after the first typed character.
                et_responsible_person.setThreshold(1);
            }
        }.execute();


        if (getIntent().hasExtra("t_chapterId"))
            t_chapterId = getIntent().getStringExtra("t_chapterId");
        if (getIntent().hasExtra("itemId"))
            itemId = getIntent().getStringExtra("itemId");
        if (getIntent().hasExtra("stadId"))
            stadId = getIntent().getStringExtra("stadId");
        if (getIntent().hasExtra("cname"))
            cname = getIntent().getStringExtra("cname");

        // Flags 0 and 3 keep the button text from the layout and add no photo.
        if (flag == 0 || flag == 3) {

        } else {
            // New check, or any mode without a basis name. Example: flag 2 with an empty cname
            // takes this branch, not the "修改依据" one. The button gets "选择依据", which makes the basis
            // click open ItemSelectActivity.
            if (flag == 1 || TextUtils.isEmpty(cname)) {
                //新建检查才去这里获取传来的照片,  修改检查就不用
                bt_check_basis.setText("选择依据");
                String picture_task = getIntent().getStringExtra("photopath");
                // Adds whatever string the photopath extra holds as the first picture.
                addPathtoList(picture_task);
            } else if (flag == 2 && (!TextUtils.isEmpty(cname)))
                bt_check_basis.setText("修改依据");
        }

        tv_check_basis.setText(cname);

        // Shows the global unit project name, not projectName from the intent.
        tv_current_project.setText(Constants.MONOMER_NAME);

        // Matches the layout to result 0 because the radio listener did not fire for the initial
        // check. The three containers are hidden and the conforming sentence is written with the
        // cursor at its end.
        ll_recheck_time_container.setVisibility(View.GONE);
        ll_recheck_require_container.setVisibility(View.GONE);
        ll_resp_person_container.setVisibility(View.GONE);

        et_check_des.setText(fhString);
        et_check_des.setSelection(fhString.length());
        // Sets grid and take-photo visibility for the current photo count, for example one after
        // the intent photo was added.
        refresh();
    }

    /**
     * The photo count picks one of three states. At 3 the grid shows and the take-photo container
     * is INVISIBLE, keeping its space. At 0 the grid is GONE and only the take-photo container
     * shows. Otherwise both are visible. The limit of three is enforced only by hiding the button.
     */
    private void refresh() {
        if (pictures.size() == 3) {//照片已满三张
            gv_scene_photo.setVisibility(View.VISIBLE);
            ((View) bt_takephoto.getParent()).setVisibility(View.INVISIBLE);
        } else if (pictures.size() == 0) {//没有照片
            gv_scene_photo.setVisibility(View.GONE);
            ((View) bt_takephoto.getParent()).setVisibility(View.VISIBLE);
        } else {
            gv_scene_photo.setVisibility(View.VISIBLE);
            ((View) bt_takephoto.getParent()).setVisibility(View.VISIBLE);
        }
        // Rebinds the grid cells after an add, delete or list replacement.
        gvAdapter.notifyDataSetChanged();
    }



    /**
     * True allows a photo tap to open the preview dialog. A tap clears it, and setShow sets it
     * back from a timer thread 800 ms later.
     */
    private boolean doubleClick = true;// 防止双击事件

    /**
     * 防止双击时Dialog显示两个
     */
    private synchronized void setShow() {
        // Runs on the timer thread started in GridViewAdapter, not on the main thread.
        doubleClick = true;
    }

    private void setListener() {
        tv_current_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the unit project picker, building it on first use.
                alterCheckProject();
            }
        });
        bt_check_basis.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button text decides the target screen. "选择依据" opens ItemSelectActivity with
                // request 100. Any other text, such as "修改依据" or "查看依据" after setBackData, opens
                // CheckBasisActivity_N with the current chapter id: request 100 for flag 1,
                // request 300 for flags 2 and 3, and nothing for other flags.
                if (bt_check_basis.getText().toString().trim().equals("选择依据")) {
                    // Overwrites the flag that findView set, using default 1 when the extra is
                    // missing.
                    flag = getIntent().getIntExtra("flag", 1);
                    Intent intent = new Intent(NewCheckActivity_DanJiBan.this,
                            ItemSelectActivity.class);
                    intent.putExtra("flag", 100);
                    // onActivityResult handles this only when the result code is also 100.
                    startActivityForResult(intent, 100);
                } else {
                    if (flag == 1) {
                        Intent intent = new Intent(NewCheckActivity_DanJiBan.this,
                                CheckBasisActivity_N.class);
                        intent.putExtra("flag", 100);
                        intent.putExtra("t_chapterId", t_chapterId);
                        startActivityForResult(intent, 100);
                    } else if (flag == 3 || flag == 2) {
                        Intent intent = new Intent(NewCheckActivity_DanJiBan.this,
                                CheckBasisActivity_N.class);
                        intent.putExtra("flag", 300);
                        intent.putExtra("t_chapterId", t_chapterId);
                        // Request 300 pairs with result code 300 in onActivityResult, and both go
                        // to setBackData.
                        startActivityForResult(intent, 300);
                    }
                }
            }
        });
        iv_audio_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the current recording and passes the icon so the controller can update it.
                playAudio(audioPath, iv_audio_play);
            }
        });
        iv_audio_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hands et_check_des to mVoiceToWord. This click does not write audioPath.
                mVoiceToWord.setEditView(et_check_des);
            }
        });

        set_check_part.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the last position, part text and drawing data so CheckPartActivity can
                // restore its state. Its result is handled under request 210.
                Intent intent = new Intent(context, CheckPartActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("part", part);
                // 分布分项坐标点、分布分项所关联的图纸相关数据等
                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);
                startActivityForResult(intent, 210);
            }
        });

        // Keeps checkResult and the visible containers in step with the radio button. Each change
        // overwrites the description with that result's stock sentence, discarding text the user
        // typed.
        rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedRadioButtonId) {
                if (checkedRadioButtonId == R.id.rb_eligibility) {//符合
                    checkResult = 0;
                    ll_recheck_time_container.setVisibility(View.GONE);
                    ll_recheck_require_container.setVisibility(View.GONE);
                    ll_resp_person_container.setVisibility(View.GONE);
                    et_check_des.setText(fhString);
                    et_check_des.setSelection(fhString.length());
                } else if (checkedRadioButtonId == R.id.rb_not_need_recheck) {//不符合，不需复查
                    checkResult = 1;
                    ll_recheck_time_container.setVisibility(View.GONE);
                    ll_recheck_require_container.setVisibility(View.GONE);
                    // A responsible person is shown for both nonconforming results, but confirm
                    // requires one only for result 2.
                    ll_resp_person_container.setVisibility(View.VISIBLE);
                    et_check_des.setText(fhnotString);
                    et_check_des.setSelection(fhnotString.length());
                } else if (checkedRadioButtonId == R.id.rb_need_recheck) {//不符合，需要复查
                    checkResult = 2;
                    // Only the recheck result shows the recheck time and the rectification
                    // requirement.
                    ll_recheck_time_container.setVisibility(View.VISIBLE);
                    ll_recheck_require_container.setVisibility(View.VISIBLE);
                    ll_resp_person_container.setVisibility(View.VISIBLE);
                    et_check_des.setText(fhneedString);
                }
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One timestamp per confirm. It becomes the result's check time.
                millis = System.currentTimeMillis();

                checkDes = et_check_des.getText().toString().trim();
                checkPart = set_check_part.getText().toString().trim();
                recheckRequire = et_recheck_require.getText().toString().trim();
                // Not trimmed, so a value of only spaces passes the empty check below.
                String recheckTime = set_recheck_time.getText().toString();
                String responsiblePerson = et_responsible_person.getText().toString().trim();

                // Results 0 and 1 skip these checks. For result 1 an empty responsible person
                // simply stores no owner.
                if (checkResult == 2) {//需要复查必须要求选择时间
                    if (TextUtils.isEmpty(recheckTime)) {
                        showShortToast("请输入复查时间");
                        return;
                    }
                    if (TextUtils.isEmpty(recheckRequire)) {
                        showShortToast("请输入整改要求");
                        return;
                    }
                    if (TextUtils.isEmpty(responsiblePerson)) {
                        showShortToast("请输入责任人");
                        return;
                    }
                }
                // Both rows must exist in the system database. saveData dereferences the chapter
                // and standard without null checks, so this gate keeps it from running with a
                // missing basis.
                if (sdb.getBeanT_ChapterById(t_chapterId) == null
                        || sdb.getBeanT_Standard(stadId) == null) {
                    showShortToast("请选择检查依据");
                    return;
                }
                //只有复查需要在保存完数据之后追加复查记录
                if (checkResult == 0 || checkResult == 1)
                    saveData();
                else if (checkResult == 2) {
                    // Calls saveData first, then writes the recheck plan. The ids returned by
                    // either call are not checked, and the screen closes either way.
                    saveCheckAgain();
                }
                // Tells observers on both URIs that check data changed so other screens can
                // reload.
                AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHNORMAL_URI, null, null);
                AppObserverUtils.notifyDataChange(MobileZljcApplication.TO_NORMAL_CHECK, null, null);
                finish();
            }
        });
        set_recheck_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker writes the chosen date and time into set_recheck_time, which
                // saveCheckAgain later parses.
                DateTimePickDialogUtil_Review dateTimePicKDialog = new DateTimePickDialogUtil_Review(
                        NewCheckActivity_DanJiBan.this, "");
                dateTimePicKDialog.dateTimePicKDialog(set_recheck_time);
            }
        });
        // Opening the list on focus and on click shows every owner without typing, even though the
        // threshold is one character.
        et_responsible_person.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AutoCompleteTextView actv = (AutoCompleteTextView) v;
                    actv.showDropDown();
                }
            }
        });
        et_responsible_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoCompleteTextView actv = (AutoCompleteTextView) v;
                actv.showDropDown();
            }
        });
        et_responsible_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexes the adapter's current list, which the filter may have narrowed. The
                // position therefore matches what the user saw.
                Bean_DicOwnerMan ownerMan = ownerManAdapter.getOwnerMans().get(position);
                // Only the name is kept. saveData looks up or creates the owner id from this text.
                et_responsible_person.setText(ownerMan.getOwnerMan());
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bt_takephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 opens the camera and any other index opens the gallery. The chosen file
                // comes back through onActivityResult and CreateBmpFactory.
                MyPopBottom mypop = new MyPopBottom(context, "取消",
                        new String[]{"拍照", "从图库中选择"}, true);
                mypop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                    @Override
                    public void myListItemClick(int p_para, String item) {
                        if (p_para == 0) {  //拍照
                            mCreateBmpFactory.OpenCamera();
                        } else {  //图库
                            mCreateBmpFactory.OpenGallery();
                        }
                    }

                    @Override
                    public void myCancleClick(String cancle) {

                    }
                });
            }
        });

        // Runs after every listener is attached. The radio checks inside initCheckData therefore
        // trigger the listener, and initCheckData then overwrites the stock description with the
        // stored one.
        if (flag == 2) {
            initCheckData();
        }

        ibtn_dwg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, DwgActivityNew.class);
                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);
                // Uses the same request code as the part screen, so one branch in onActivityResult
                // handles both.
                startActivityForResult(intent, 210);
            }
        });
    }

    /**
     * Loads the record to edit from the checkResultId and checkDetailId extras. Both ids must
     * resolve, because bcr and detail are used without null checks.
     */
    private void initCheckData() {
        checkResultId = getIntent().getStringExtra("checkResultId");
        checkDetailId = getIntent().getStringExtra("checkDetailId");
        detail = udb.getNormalCheckDetail(checkDetailId);
        bcr = udb.getCheckResultByID(checkResultId);
        //加载图片路径到集合
        pictures = udb.getCheckPictureByCheckId(checkResultId);

        audioPath = bcr.getAudioPath();
        // The play icon follows the stored audio path.
        setAudioImage();

        refresh();

        checkResult = bcr.getCheckResult();
        if (checkResult == 0) {//符合要求
            rg_result_select.check(R.id.rb_eligibility);
        } else if (checkResult == 1) {//不符合要求不需复查
            rg_result_select.check(R.id.rb_not_need_recheck);
            ownerManId = bcr.getOwnerManID();
            ownerManName = bcr.getOwnerMan();
            et_responsible_person.setText(ownerManName);
        } else if (checkResult == 2) {//不符合要求需要复查
            rg_result_select.check(R.id.rb_need_recheck);

            recheckRequire = bcr.getReckeckrequire();
            ownerManId = bcr.getOwnerManID();
            ownerManName = bcr.getOwnerMan();
            et_recheck_require.setText(recheckRequire);
            et_responsible_person.setText(ownerManName);

            //设置时间
            String recheckTime = udb.getRecheckTime(checkResultId);
            if (!TextUtils.isEmpty(recheckTime)) {
                String time = TimeUtil.formatTime1(recheckTime);
                set_recheck_time.setText(time);
            }
        }

        //加载图纸分布分项坐标点字符串、图纸路径以及图纸ID
        if (mCheckResult == null){
            // A second load of the same id as bcr, kept as a separate object for the drawing
            // fields.
            mCheckResult = udb.getCheckResultByID(checkResultId);
        }
        mFilePath = mCheckResult.getDrawingPath();
        mPointXY = mCheckResult.getPointXy();
        mDwgId = mCheckResult.getDrawingId();
        // Shows or hides the drawing button based on the loaded path and points.
        setDwgIcon();

        // Only the chapter id is restored from the stored result. stadId and itemId keep the
        // values from the intent extras.
        t_chapterId = bcr.getCheckAccordingTo();
        checkDes = bcr.getResultDescription();
        checkPart = detail.getCheckPart();

        set_check_part.setText(checkPart);
        // Replaces the stock sentence that the radio listener just wrote with the stored
        // description.
        et_check_des.setText(checkDes);
        L.e(bcr.getCheckAccordingDescription() + "3");
        tv_check_basis.setText(bcr.getCheckAccordingDescription());
    }

    /**
     * When a drawing path is set, the drawing button's container is shown, and when points exist a
     * count is drawn onto the icon. Example: mPointXY "a|b|c" splits into 3 parts, so "3" is drawn
     * at 20,20 on the dwg bitmap. With a path but no points the image is left as it was. Without a
     * path the container is INVISIBLE.
     */
    private void setDwgIcon() {
        if (!TextUtils.isEmpty(mFilePath)) {
            if (!TextUtils.isEmpty(mPointXY)) {
                int size = mPointXY.split("\\|").length;
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.dwg);
                Bitmap result = BitmapUtils.drawNumberToBitmap(bitmap, size + "", 20, 20);
                ibtn_dwg.setImageBitmap(result);
            }
            ((View) ibtn_dwg.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) ibtn_dwg.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
        // The project list is built once and cached in mProjects. Other version values leave it
        // null, and ProjectAdapter then reports zero rows.
        if (null == mProjects) {
            if (MobileZljcApplication.mVerEnum == VerEnum.MobileZLJC) {
                mProjects = new ArrayList<Project>();
                // In the ZLJC version, unit projects are mapped to Project objects with the unit
                // id, parent project id and unit name.
                List<Bean_UnitProject> units = udb.getUnitProjectsByProId(Constants.PROJECT_ID);
                if (units != null && units.size() > 0) {
                    for (Bean_UnitProject unit : units) {
                        Project project = new Project();
                        project.setId(unit.getUnitProjectID());
                        project.setParentId(unit.getProjectID());
                        project.setProjectName(unit.getUnitProjectName());
                        mProjects.add(project);
                    }
                }
            } else if (MobileZljcApplication.mVerEnum == VerEnum.MobileXMXT) {
                mProjects = new UserDBOperationXMXTCommom().getInstance().getProjectsByPid(Constants.PROJECT_ID);
            }
        }
        // Inflated without a parent because the dialog builder supplies the window.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_switch_project, null);
        ListView lvProject = (ListView) view.findViewById(R.id.lv_project);

        lvProject.setAdapter(new ProjectAdapter());
        lvProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Updates the title bar and mProjectId from the tapped row.
                tv_current_project.setText(mProjects.get(position).getProjectName());
                mProjectId = mProjects.get(position).getId();
                // Writes the global unit project id and name. The id changes which normal check
                // saveData finds, and mProjectId is also used for new owner and drawing rows.
                Constants.MONOMER_ID = mProjectId;
                Constants.MONOMER_NAME = mProjects.get(position).getProjectName();
                // The dialog is reused, so it is only dismissed here, not recreated.
                if (null != mDialog && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        builder.setView(view);
        builder.setNegativeButton("取消", null);
        mDialog = builder.create();
    }

    /**
     * The dialog is created only once. Later calls reuse it and show it if it is not already
     * showing.
     */
    private void alterCheckProject() {
        if (null == mDialog) {
            createDialog();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    private String saveCheckAgain() {
        // Writes the check records first. The returned id is the result id, or "" if the result
        // row failed.
        String checkResultId = saveData();
        //先辨别之前是不是有复查表，有就修改， 没有就添加
        String checkAgainId = udb.hasCheckAgain(checkResultId);
        String recheckTime = set_recheck_time.getText().toString();

        // Confirm has already rejected an empty time, so this branch only shows the toast again.
        if (TextUtils.isEmpty(recheckTime)) {
            showShortToast("请输入复查时间");
        } else {
            Bean_CheckAgain cA = new Bean_CheckAgain();
            cA.setCheckResultID(checkResultId);
            cA.setCheckTimePlan(TimeUtil.getCalendarByInintData(recheckTime));
            // Every save sets the plan's result to -1 and uploaded to 0, so an update resets both
            // columns as well.
            cA.setCheckResult(-1);
            cA.setUploaded(0);

            boolean isSaveAgainSuccess;
            // A new random id is generated only when no recheck row exists, which keeps one plan
            // per result.
            if (TextUtils.isEmpty(checkAgainId)) {  //没有复查表，需要添加
                checkAgainId = UUID.randomUUID().toString();
                cA.setCheckAgainID(checkAgainId);
                isSaveAgainSuccess = udb.insertCheckAgain(cA);
            } else {
                cA.setCheckAgainID(checkAgainId);
                isSaveAgainSuccess = udb.updateCheckAgain(cA);
            }

            // Returns the recheck id on success and "" on failure.
            if (isSaveAgainSuccess) {
                return cA.getCheckAgainID();
            } else {
                return "";
            }
        }

        return "";
    }

    private String saveData() {

        //依次保存抽查、抽查详情（检查部位）、检查结果（不符合时保存责任人）

        normalCheck = udb.getNormalCheck(checkDate, Constants.MONOMER_ID);
        // Confirm guarantees that both lookups return rows.
        BeanT_Chapter chapter = sdb.getBeanT_ChapterById(t_chapterId);
        BeanT_Standard standard = sdb.getBeanT_Standard(stadId);
        // Reuses the day's normal check for this unit project if one exists, marking it as not
        // uploaded. Otherwise it creates one for the current user.
        if (normalCheck == null) {
            normalCheck = new Bean_NormalCheck();
            normalCheck.setNormalCheckID(UUID.randomUUID().toString());
            normalCheck.setUnitProjectID(Constants.MONOMER_ID);
            normalCheck.setCheckDate(checkDate);
            normalCheck.setUploaded(0);
            normalCheck.setUserID(Constants.USER_ID);
            udb.insertNormalCheck(normalCheck);
        } else {
            normalCheck.setUploaded(0);
            udb.updateNormalCheck(normalCheck);
        }

        // A new detail gets a random id. When editing, the loaded detail is reused and relinked to
        // the normal check.
        if (detail == null) {
            detail = new Bean_NormalCheckDetail();
            detail.setNormalCheckDetailID(UUID.randomUUID().toString());
            detail.setUserID(Constants.USER_ID);
        }
        detail.setNormalCheckID(normalCheck.getNormalCheckID());
        detail.setCheckPart(checkPart);
        detail.setFbfxName(fbfxName); // 单机版：分部分项名称
        // The flag, not whether a detail was loaded, decides between update and insert.
        if (flag == 2) {
            udb.updateNcDetail(detail);
        } else {
            udb.insertNcDetail(detail);
        }

        if (bcr == null) { //这种情况就是新建检查，     如果是修改，bcr就是之前存在的
            bcr = new Bean_CheckResult();
            // A new result is linked to its detail before anything else is set.
            bcr.setCheck_detail_id(detail.getNormalCheckDetailID());
            bcr.setCheckResultID(UUID.randomUUID().toString());
        }
        bcr.setReckeckrequire(recheckRequire);
        bcr.setResultDescription(checkDes);
        bcr.setCheckResult(checkResult);
        bcr.setCheckAccordingTo(t_chapterId);
        // The chapter id is also stored as the item name when it is non-empty.
        if (!"".equals(t_chapterId)) {
            bcr.setItemName(t_chapterId);
        }
        bcr.setCheckAccordingDescription(cname);
        bcr.setStandID(stadId);
        bcr.setFbfxID(itemId);

        bcr.setAudioPath(audioPath);
        bcr.setStandardItem(chapter.getSerialNumber());

        // Serial number and name are joined with no separator inside the brackets. Example: serial
        // "S1" and name "Name" give "《S1Name》".
        String standardName = "《"
                + standard.getSerialnumber()
                + standard.getName()
                + "》";
        bcr.setStandardName(standardName);

        bcr.setCheckTime(TimeUtil.longToDate5(millis));
        // The owner is stored only for nonconforming results with a non-empty name. An existing
        // owner's id is reused. An unknown name gets a new owner row under mProjectId.
        if (checkResult == 1 || checkResult == 2) {
            ownerManName = et_responsible_person.getText().toString().trim();
            if (!TextUtils.isEmpty(ownerManName)) {
                ownerManId = udb.getOwnerManId(ownerManName);
                if (TextUtils.isEmpty(ownerManId)) {
                    ownerManId = UUID.randomUUID().toString();
                    Bean_DicOwnerMan ownerMan = new Bean_DicOwnerMan();
                    ownerMan.setOwnerManID(ownerManId);
                    ownerMan.setOwnerMan(ownerManName);
                    ownerMan.setProjectID(mProjectId);
                    udb.insertOwnerMan(ownerMan);
                }
                bcr.setOwnerManID(ownerManId);
                bcr.setOwnerMan(ownerManName);
            }

            if (checkResult == 2) {
                bcr.setReckeckrequire(recheckRequire);
            }
        }

        // 保存图纸，并在检查结果中记录图纸ID、坐标点和路径
        saveDwging();
        // saveDwging may have just created mDwgId. Without a drawing path these three fields keep
        // their previous values.
        bcr.setDrawingId(mDwgId);
        bcr.setPointXy(mPointXY);
        bcr.setDrawingPath(mFilePath);
        bcr.setPushed(0);
        boolean isSuccess = false;
        // As with the detail, the flag decides between update and insert.
        if (flag == 2) {
            isSuccess = udb.updateCheckResult(bcr);
        } else {
            isSuccess = udb.insertCheckResult(bcr);
        }
        // A non-empty list replaces every stored photo for this result: old rows are deleted and
        // each picture is reinserted with this result's id. An empty list leaves stored photos
        // untouched.
        if (pictures.size() > 0) {
            udb.deletePhotoByCheckID(bcr.getCheckResultID());
            for (Bean_CheckPicture picture : pictures) {
                picture.setCheckID(bcr.getCheckResultID());
                udb.insertCheckPicture(picture);
            }
        }

        // Photos and parent rows are written even when the result row fails. On success the parent
        // project is marked as checked and the result id is returned.
        if (isSuccess) {
            //更新项目状态为已检查
            udb.updateProjectChecked(Constants.PROJECT_ID);
            return bcr.getCheckResultID();
        } else {
            return "";
        }
    }

    /**
     * 保存图纸（没有图纸ID时新建，否则更新）
     */
    private void saveDwging() {
        // Does nothing without a drawing path. mDwgId is assigned before the insert so saveData
        // can put it on the result.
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
                // An existing drawing row gets only its path and name updated.
                udb.updateDwging(mDwgId, mFilePath, mFileName);
            }
        }
    }

    private void setAudioImage() {

        // A non-empty path shows the play icon. Otherwise the icon is removed from layout with
        // GONE, unlike the INVISIBLE state set in findView.
        if (!TextUtils.isEmpty(audioPath)) {

            iv_audio_play.setVisibility(View.VISIBLE);
            iv_audio_play.setImageResource(R.drawable.voice_up4);

        } else {
            iv_audio_play.setVisibility(View.GONE);
        }

    }

    private void playAudio(String audioPath, ImageView ivPlay) {
        Log.i("TAG", "audioPath ==>  " + audioPath);
        // One shared controller plays the file and receives the icon to update.
        PlayerController controller = PlayerController.getController();
        controller.setAudioRes(audioPath, ivPlay);
        controller.startPlayer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes through CreateBmpFactory first, which decides whether it belongs to a
        // camera or gallery request. A non-empty path is posted to the handler so addPathtoList
        // runs on the main thread.
        mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode,
                data, new CreateBmpFactory.OnFilishedListener() {
                    @Override
                    public void onFilish(String path) {
                        if (!TextUtils.isEmpty(path)) {
                            Message message = new Message();
                            message.obj = path;
                            message.what = 546;
                            handler.sendMessage(message);
                        }
                    }
                });

        // The part and drawing screens both return request 210 with result 211. The intent data is
        // read without a null check.
        if (requestCode == 210 && resultCode == 211) { //如果是图纸界面过来的
            Log.d("123", this.getClass().getSimpleName()
                    + "---1107---" + "返回数据210");
            part = data.getStringExtra("part");
            // The part text is replaced only when non-empty, but the position and drawing fields
            // are overwritten even with missing extras.
            if (!TextUtils.isEmpty(part)) {
                set_check_part.setText(part);
            }

            position = data.getIntExtra("position", 0);
            mPointXY = data.getStringExtra("point_xy");
            mFilePath = data.getStringExtra("file");
            mFileName = data.getStringExtra("filename");
            setDwgIcon();
        }

        // Item selection and basis selection return the same four extras, so both use setBackData.
        if (requestCode == 100 && resultCode == 100) {  //如果是抽查项选择界面过来的
            setBackData(data);
        }
        if (requestCode == 300 && resultCode == 300) {  //如果是规范选择界面过来的
            setBackData(data);
        }
    }

    private void setBackData(Intent data) {
        // A null intent leaves the current basis unchanged.
        if (data != null) {
            t_chapterId = data.getStringExtra("t_chapterId");
            itemId = data.getStringExtra("itemId");
            stadId = data.getStringExtra("stadId");
            cname = data.getStringExtra("cname");

            // The new text sends the next basis tap to CheckBasisActivity_N instead of
            // ItemSelectActivity.
            bt_check_basis.setText("查看依据");
            L.e(cname + "4back");
            tv_check_basis.setText(cname);
        }
    }

    /**
     * Each call appends one picture with a random id, a name and a take time formatted from the
     * same timestamp, and uploaded set to 0. There is no cap here; refresh hides the button at
     * three.
     */
    private void addPathtoList(String path) {
        Bean_CheckPicture picture = new Bean_CheckPicture();
        long currentTimeMillis = System.currentTimeMillis();
        picture.setPictureID(UUID.randomUUID().toString());
        picture.setPictureName(TimeUtil.longToDate6(currentTimeMillis));
        picture.setPicturePath(path);
        picture.setTakeTime(TimeUtil.longToDate3(currentTimeMillis));
        picture.setUploaded(0);
        pictures.add(picture);
        refresh();
    }

    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The positive button is labelled "取消" and only dismisses. The neutral button re-records.
        builder.setMessage("请您确定是否重新录音,重新录音将删除以前的录音?")
                .setPositiveButton("取消", new DialogInterface.OnClickListener() {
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

                                // Deletes any previous recording file before a new path is taken.
                                File file = new File(audioPath);
                                if (file.exists()) {
                                    file.delete();
                                    audioPath = "";
                                }

                                // audioPath points to the new file before recording starts. onStop
                                // then refreshes the play icon from it.
                                audioPath = SDCardUtil.getVoicePath();
                                RecordDialog rd = new RecordDialog(context, audioPath) {//录音完暂停后，播放选项显示
                                    @Override
                                    public void onStop() {
                                        setAudioImage();
                                    }
                                };
                                rd.start();
                            }
                        });
        // The dialog is kept in the dialog field.
        dialog = builder.create();
        dialog.show();
    }

    @SuppressLint("ViewHolder")
    class GridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_picture_item, parent, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.iconImageView);
            imageView.setImageResource(R.drawable.photo_icon);
            imageView.setTag(pictures.get(position));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while doubleClick is false, so a quick second tap cannot stack
                    // a second preview.
                    if (doubleClick) {
                        doubleClick = false;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                .setTitle("查看大图");
                        View view1 = LayoutInflater.from(context).inflate(R.layout.layout_img_dialog, null);
                        ImageView imageView1 = (ImageView) view1.findViewById(R.id.bigPic);
                        imageView1.setImageBitmap(BitmapFactory.decodeFile(
                                pictures.get(position).getPicturePath()));
                        builder.setView(view1)
                                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Removes the stored row by picture id and the list entry
                                        // by the position captured in getView. refresh then
                                        // rebinds the remaining cells to their new positions.
                                        udb.deleteCheckPicture(pictures.get(position).getPictureID());
                                        pictures.remove(position);
                                        refresh();
                                    }
                                })
                                .setNegativeButton("返回", null).create().show();
                        // Re-enables taps after 800 ms whether or not the preview is still open.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(800);
                                    setShow();
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                        }).start();
                    }
                }
            });

            return view;
        }
    }

    /**
     * Shows mObjects and narrows it through ArrayFilter. The first filter call snapshots the full
     * list into mOriginalValues, and every later filter searches that snapshot.
     */
    class OwnerManAdapter extends BaseAdapter implements Filterable {

        class ViewHolder {
            TextView tv_ownerman;
        }

        private List<Bean_DicOwnerMan> mObjects;
        /**
         * Guards the copies taken from mObjects and mOriginalValues during filtering.
         */
        private final Object mLock = new Object();
        private ArrayFilter mFilter;
        private ArrayList<Bean_DicOwnerMan> mOriginalValues;

        public OwnerManAdapter(List<Bean_DicOwnerMan> objects) {
            mObjects = objects;
        }

        public int getCount() {
            return mObjects.size();
        }

        public Object getItem(int position) {
            return mObjects.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View view = convertView;
            // Reuses a recycled row and its holder when one is passed in.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.layout_ownerman_item, parent, false);
                viewHolder.tv_ownerman = (TextView) view.findViewById(R.id.tv_ownerman);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            Bean_DicOwnerMan dicOwnerMan = mObjects.get(position);
            viewHolder.tv_ownerman.setText(dicOwnerMan.getOwnerMan());
            return view;
        }


        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        /**
         * Returns the current, possibly filtered, list that the item click indexes into.
         */
        public List<Bean_DicOwnerMan> getOwnerMans() {
            return mObjects;
        }


        private class ArrayFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<Bean_DicOwnerMan>(mObjects);
                    }
                }

                // An empty prefix restores a copy of the full snapshot.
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
                        final Bean_DicOwnerMan bean_dicOwnerMan = values.get(i);
                        final String valueText = bean_dicOwnerMan.getOwnerMan().toLowerCase();

                        //匹配首字符开头
                        if (valueText.startsWith(prefixString)) {
                            newValues.add(bean_dicOwnerMan);
                        } else {
                            //按空格分词匹配
                            final String[] words = valueText.split(" ");
                            // Stops after the first matching word, so each owner is added at most
                            // once.
                            for (String word : words) {
                                if (word.startsWith(prefixString)) {
                                    newValues.add(bean_dicOwnerMan);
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
                //noinspection unchecked
                mObjects = (List<Bean_DicOwnerMan>) results.values;
                ownerMans.clear();
                ownerMans = mObjects;
                if (results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Reads ownerMans directly, handling null as zero rows. Each row is a new TextView with 20 px
     * padding.
     */
    class OwnerManAdapter1 extends BaseAdapter {
        @Override
        public int getCount() {
            if (ownerMans == null)
                return 0;
            return ownerMans.size();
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
            TextView myAutoCompleteText = new TextView(NewCheckActivity_DanJiBan.this);
            myAutoCompleteText.setPadding(20, 20, 20, 20);
            myAutoCompleteText.setText(ownerMans.get(position).getOwnerMan());
            return myAutoCompleteText;
        }
    }

    /**
     * Lists mProjects for the project dialog, with a null list counting as zero rows. Rows reuse
     * their view and holder when recycled.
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
            View view;
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_standard, null);
                holder.tvName = (TextView) view.findViewById(R.id.standard_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.tvName.setText(mProjects.get(position).getProjectName());
            return view;
        }

        class ViewHolder {
            TextView tvName;
        }
    }

    @Override
    public void showShortToast(String msg) {
        // Shows a short toast for this activity.
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. Only the "继续检查" callback, onMyCancle, finishes the
        // screen, and onMySure does nothing.
        SimpleDialog dialog = new SimpleDialog(context, "温馨提示", "即将退出，是否继续检查？", "退出", "继续检查", false);
        dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {

            }

            @Override
            public void onMyCancle() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

}
