/*
 * Records one safety check result: the user picks passed, failed and fixed immediately, or failed
 * with a follow-up recheck, writes or dictates a description, and attaches photos, a voice note, a
 * checked part and drawing points before saving to the local user database. The intent's flag
 * chooses how the screen starts. With 0 it loads the check basis named in the extras, with 1 it
 * opens the camera at once, and with 2 it reloads a stored draft through initCheckData, which also
 * makes saveData update rows instead of inserting them. Child screens for part, drawing and check
 * basis return through onActivityResult and overwrite the fields that saveData later reads, while
 * camera and gallery results are posted to mHandler and become pending pictures. On confirm,
 * saveData writes the day's check, its detail, the result, any drawing and the pictures, and
 * saveCheckAgain adds a planned recheck on top when the result needs one.
 */
package com.ixvivel.cloudaqjc.activity;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.OwnerManAdapter;
import com.ixvivel.cloudaqjc.adapter.PushManAdapter;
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
import com.ixvivel.commonlib.listener.NoDoubleClickListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SelectableTextView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 安全检查新建检查页面
 *
 */
public class NewCheckActivity_DanJiBan extends BaseActivity {
    private Context context;
    private RadioGroup rg_result_select;
    /**
     * 重新检查时容器
     */
    private LinearLayout ll_recheck_time_container, mPhotoContainerLL;
    /**
     * Filled by the date-time picker; confirm refuses a needs-recheck save while its trimmed text
     * is blank, and saveCheckAgain turns the text into the planned recheck time.
     */
    private EditText set_recheck_time;
    /**
     * 不合格 责令立改要求容器，立即整改不用加
     */
    private LinearLayout ll_recheck_require_container;
    private EditText et_recheck_require;
    /**
     * 添加整改人容器，合格时隐藏
     */
    private LinearLayout ll_resp_person_container;
    private AutoCompleteTextView et_responsible_person;
    private MyGridView gv_scene_photo;
    private ImageView iv_takephoto;
    private EditText et_check_des;
    private ImageButton bt_check_voice, bt_check_play, ib_check_basic;
    private TextView set_check_part;
    private Button bt_confirm, bt_cancel;
    private SelectableTextView tv_check_basis;
    private int flag = 0; //flag:0新建立即自查，1,拍照新建 2从草稿进入
    private Dialog dialog;
    private String itemContentDetailId = "";//检查依据id
    private String itemContentId = "";//条文id
    private String article = "";//检查依据
    private String checkDate = "";
    private int checkResult = 0;//检查结果：0,合格，1，不合格 无需复查，2不合格，需复查
    private OwnerManAdapter ownerManAdapter;
    /**
     * Responsible people of the current project, loaded once in init and given to the autocomplete
     * adapter; later project switches do not reload it.
     */
    private List<OwnerMan> ownerMans;
    /**
     * Choices for showPushManDialog; each entry's selected flag is what setMan reads back into
     * ownerManId and ownerManName.
     */
    private List<OwnerMan> mPushManList = new ArrayList<>();
    private String ownerManId = "";//责任人
    private String ownerManName = "";
    private String audioPath = "";
    private String checkDes = "";
    private String checkPart = "";
    /**
     * Time the confirm button was pressed; saveData stores it, formatted, as the result's check
     * time.
     */
    private long millis = 0;
    private String recheckRequire = "";//复查要求
    private String mProjectId;
    /**
     * Loaded from the user database the first time createDialog runs, then reused.
     */
    private List<Project> mProjects;
    private AlertDialog mDialog;
    private String fbfxName = "";
    private ImageButton ibtn_dwg;
    /**
     * First line of the check basis description, used as the prefill for a passing result.
     */
    private String describeRightStr = "";
    /**
     * Remaining description lines after the first, used as prefills for the two failing results;
     * rebuilt by every getDescribe call.
     */
    private List<String> describeWrongStrList = new ArrayList<>();
    /**
     * Drawing points separated by '|', as returned by the part or drawing screen; setDwgIcon draws
     * their count on the drawing button.
     */
    private String mPointXY;
    private NormalCheck mNormalCheck;
    /**
     * Null on a new check; initCheckData loads it for a draft. When null, saveData creates it with
     * a fresh UUID, so later saves in the same session reuse that id.
     */
    private NormalCheckDetail mCheckDetail;
    private B_T_ItemContent_Detail mItemContentDetail;
    /**
     * Same lifecycle as mCheckDetail: loaded for a draft, otherwise created by the first saveData
     * call and reused afterwards.
     */
    private CheckResult mCheckResult;
    private String part = "";
    /**
     * Index returned by the part screen and sent back to it the next time it opens.
     */
    private int position = 0;
    private String mFilePath;
    private String mFileName;
    /**
     * Id of the Dwging row for the current drawing; saveDwging creates it the first time a drawing
     * path is saved.
     */
    private String mDwgId;
    /**
     * Pictures shown in the form; saveData passes each one to insertCheckPicture under the result
     * id.
     */
    private List<Bean_CheckPicture> pictures;
    private AqjcUserDBOperation udb;
    private AqjcSystemDBOperation sysdb;
    private LinearLayout ll_check_position;
    private VoiceToWord mVoiceToWord;
    private CreateBmpFactory mCreateBmpFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_check_aqjc_old);
        // init must run before setListener: it binds the views setListener uses and reads the flag
        // that decides whether setListener loads a draft.
        init();
        setListener();
    }

    /**
     * Reads the launch extras, picks the system database, loads project data, binds views and
     * applies the default passed state. The radio group is checked here before setListener
     * registers its listener, so the three containers are hidden by hand rather than by that
     * listener.
     */
    private void init() {
        setTitle("新建检查");
        context = this;
        mVoiceToWord = new VoiceToWord(this);
        //处理传递过来的数据
        flag = getIntent().getIntExtra("flag", 0);
        itemContentDetailId = getIntent().getStringExtra("itemContentDetailId");
        itemContentId = getIntent().getStringExtra("itemContentId");
        article = getIntent().getStringExtra("article");
        projectName = getIntent().getStringExtra("projectName");
        checkDate = getIntent().getStringExtra("checkDate");
        if (getIntent().hasExtra("fbfxName")) {
            fbfxName = getIntent().getStringExtra("fbfxName");
        }
        // The current project's area id picks which system database instance supplies check bases
        // and item content. Only the exact value 110000 selects DB383_RCJC; any other value,
        // including empty, selects DB592.
        if (TextUtils.equals("110000", AqjcUserDBOperation.getInstance().getAreaId(Constants.PROJECT_ID))) {
            sysdb = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB383_RCJC);
        } else {
            sysdb = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB592);
        }
        udb = AqjcUserDBOperation.getInstance();
        mCreateBmpFactory = new CreateBmpFactory(this);
        mProjectId = Constants.PROJECT_ID;
        // When the caller sent no project name, it is looked up from the global project id; with
        // an empty project id it stays as sent.
        if (TextUtils.isEmpty(projectName) && !TextUtils.isEmpty(mProjectId)) {
            projectName = udb.getProjectName(mProjectId);
        }
        ownerMans = udb.getOwnerMans(mProjectId);
        pictures = new ArrayList<>();
        mPushManList = getPushMans();
        //绑定控件、设置控件是否显示
        rg_result_select = (RadioGroup) findViewById(R.id.rg_result_select);
        ll_recheck_time_container = (LinearLayout) findViewById(R.id.ll_recheck_time_container);
        mPhotoContainerLL = (LinearLayout) findViewById(R.id.ll_photo_container);
        set_recheck_time = (EditText) findViewById(R.id.set_recheck_time);
        ll_recheck_require_container = (LinearLayout) findViewById(R.id.ll_recheck_require_container);
        et_recheck_require = (EditText) findViewById(R.id.et_recheck_require);
        ll_resp_person_container = (LinearLayout) findViewById(R.id.ll_resp_person_container);
        et_responsible_person = (AutoCompleteTextView) findViewById(R.id.et_responsible_person);
        gv_scene_photo = (MyGridView) findViewById(R.id.gv_scene_photo);
        iv_takephoto = (ImageView) findViewById(R.id.iv_takephoto);
        et_check_des = (EditText) findViewById(R.id.et_check_des);
        bt_check_voice = (ImageButton) findViewById(R.id.bt_check_voice);
        bt_check_play = (ImageButton) findViewById(R.id.bt_check_play);
        set_check_part = (TextView) findViewById(R.id.set_check_part);
        FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", set_check_part, "");
        tv_check_basis = (SelectableTextView) findViewById(R.id.tv_check_basis);
        ib_check_basic = (ImageButton) findViewById(R.id.ib_check_basic);
        bt_confirm = (Button) findViewById(R.id.button_comfirm);
        bt_cancel = (Button) findViewById(R.id.button_cancel);
        ibtn_dwg = (ImageButton) findViewById(R.id.ibtn_dwg);
        ll_check_position = (LinearLayout) findViewById(R.id.ll_check_position);
        //设置 检查依据
        tv_check_basis.setText(article != null ? article.toString().trim() : "");
        rg_result_select.check(R.id.rb_eligibility);
        ll_recheck_time_container.setVisibility(View.GONE);
        ll_recheck_require_container.setVisibility(View.GONE);
        ll_resp_person_container.setVisibility(View.GONE);//默认合格，无需整改
        ownerManAdapter = new OwnerManAdapter(ownerMans, context);
        et_responsible_person.setAdapter(ownerManAdapter);
        // A threshold of one shows suggestions as soon as one character is typed.
        et_responsible_person.setThreshold(1);
        // Flag 0 prefills from the basis in the extras, flag 1 goes straight to the camera, and
        // flag 2 is handled later in setListener.
        if (flag == 0) {
            getCheckBasis();
        } else if (flag == 1) {
            mCreateBmpFactory.OpenCamera();
        }
    }

    /**
     * Builds five entries with ids "0" to "4", each labelled with a fixed text plus its index and
     * tagged with the current user id; it assigns mPushManList itself and also returns that same
     * list.
     */
    private List<OwnerMan> getPushMans() {
        mPushManList = new ArrayList<OwnerMan>();
        for (int i = 0; i < 5; i++) {
            OwnerMan man = new OwnerMan();
            man.setId("" + i);
            man.setOwnerMan("张三的歌" + i);
            man.setUserId(Constants.USER_ID);
            mPushManList.add(man);
        }
        return mPushManList;
    }

    /**
     * 获取描述
     */
    private void getDescribe() {
        // Needs mItemContentDetail to be set. Splits the description on newlines: "A\nB\nC" gives
        // right text A and wrong list [B, C], while a single line gives an empty wrong list, so
        // the failing choices then leave the description untouched.
        String[] resultStr = mItemContentDetail.getDescribe().split("\n");
        describeRightStr = resultStr[0];
        describeWrongStrList.clear();
        for (int i = 1; i < resultStr.length; i++) {
            describeWrongStrList.add(resultStr[i]);
        }
    }

    /**
     * Builds the project-switch dialog once; alterCheckProject keeps and reuses the created
     * dialog.
     */
    private void createDialog() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context, 3);
        if (mProjects == null) {
            mProjects = udb.getProjects();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_switch_project_aqjc, null);
        ListView lv = (ListView) view.findViewById(R.id.lv_project);
        lv.setAdapter(new ProjectAdapter());
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Choosing a project changes both this screen's project id and the global
                // Constants.PROJECT_ID, so later saves here and other screens reading the constant
                // use the new project.
                mProjectId = mProjects.get(position).getId();
                Constants.PROJECT_ID = mProjectId;
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
            }
        });
        mBuilder.setView(view);
        mBuilder.setNegativeButton("取消", null);
        mDialog = mBuilder.create();
    }
    /**
     * Creates the dialog on first use and only shows it when it is not already showing.
     */
    private void alterCheckProject() {
        if (mDialog == null) {
            createDialog();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * Wires every control. A draft is loaded here, after the result listener is registered, so
     * checking the stored result runs the same visibility and prefill logic as a user tap.
     */
    private void setListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showAlertDialog();
            }
        });
        /**
         * 设置检查结果
         */
        rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each choice sets checkResult (0, 1 or 2) and the visible containers, then
                // prefills the description: first line for passed, first wrong line for immediate
                // rectification, second wrong line for needs-recheck. Example: with wrong list [B,
                // C] the choices give B and C; with only [B] both give B.
                if (checkedId == R.id.rb_eligibility) {//合格，则隐藏 复查时间等
                    checkResult = 0;
                    ll_recheck_time_container.setVisibility(View.GONE);
                    ll_recheck_require_container.setVisibility(View.GONE);
                    ll_resp_person_container.setVisibility(View.GONE);//默认合格，无需整改
                    et_check_des.setText(describeRightStr);
                    et_check_des.setSelection(describeRightStr.length());
                } else if (checkedId == R.id.rb_not_need_recheck) {//不合格，立即整改
                    checkResult = 1;
                    ll_recheck_time_container.setVisibility(View.GONE);
                    ll_recheck_require_container.setVisibility(View.GONE);
                    ll_resp_person_container.setVisibility(View.VISIBLE);
                    // An empty wrong list keeps whatever description is already typed.
                    if (describeWrongStrList.size() > 0) {
                        et_check_des.setText(describeWrongStrList.get(0));
                        et_check_des.setSelection(describeWrongStrList.get(0).length());
                    }
                } else if (checkedId == R.id.rb_need_recheck) {//不合格 ，需复查
                    checkResult = 2;
                    ll_recheck_time_container.setVisibility(View.VISIBLE);
                    ll_recheck_require_container.setVisibility(View.VISIBLE);
                    ll_resp_person_container.setVisibility(View.VISIBLE);
                    if (describeWrongStrList.size() > 0) {
                        et_check_des.setText(describeWrongStrList.get(describeWrongStrList.size() > 1 ? 1 : 0));
                        et_check_des.setSelection(describeWrongStrList.get(describeWrongStrList.size() > 1 ? 1 : 0).length());
                    }
                }
            }
        });
        /**
         * 选择复查时间
         */
        set_recheck_time.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker writes the chosen time straight into set_recheck_time.
                DateTimePickDialogUtil_Review dateTimePicKDialog = new DateTimePickDialogUtil_Review(
                        NewCheckActivity_DanJiBan.this, "");
                dateTimePicKDialog.dateTimePicKDialog(set_recheck_time);
            }
        });

        // Showing the dropdown on focus and on click lists all responsible people before anything
        // is typed.
        et_responsible_person.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((AutoCompleteTextView) v).showDropDown();
                }
            }
        });
        et_responsible_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AutoCompleteTextView) v).showDropDown();
            }
        });
        et_responsible_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the adapter's own list as returned by getOwnerMans, not
                // ownerMans, so the chosen entry matches the row that was tapped.
                OwnerMan ownerMan = ownerManAdapter.getOwnerMans().get(position);
                String manName = ownerMan.getOwnerMan();
                // An entry with an empty name leaves the field as it was.
                if (!TextUtils.isEmpty(manName)) {
                    et_responsible_person.setText(manName);
                    et_responsible_person.setSelection(manName.length());
                }
            }
        });
        /**
         * 拍照
         */
        iv_takephoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Item 0 opens the camera and any other item the gallery; both results return
                // through the photo branch of onActivityResult.
                new MyPopBottom(context, "取消",
                        new String[]{"拍照", "从图库中选择"}, true)
                        .setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

                            @Override
                            public void myListItemClick(int position, String s) {
                                if (position == 0) {
                                    mCreateBmpFactory.OpenCamera();
                                } else {
                                    mCreateBmpFactory.OpenGallery();
                                }
                            }

                            @Override
                            public void myCancleClick(String s) {

                            }
                        });
            }
        });
        bt_check_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speech is converted to text written into the description field.
                mVoiceToWord.setEditView(et_check_des);
            }
        });
        bt_check_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // audioPath may be empty or null here, since setAudioImage clears the path of a
                // missing file.
                playAudio(audioPath, bt_check_play);
            }
        });
        set_check_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses request code 210, the same as the drawing screen, so both return through
                // one branch that reads part, position, points and file.
                Intent mIntent = new Intent(context, CheckPartActivity.class);
                mIntent.putExtra("position", position);
                mIntent.putExtra("part", part);
                mIntent.putExtra("point_xy", mPointXY);
                mIntent.putExtra("file", mFilePath);
                mIntent.putExtra("filename", mFileName);
                startActivityForResult(mIntent, 210);
            }
        });
        ib_check_basic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(itemContentId)) {//没条文id，从整个检查依据列表中选
                    Intent intent = new Intent(NewCheckActivity_DanJiBan.this, SafetyItemSelectActivity.class);
                    intent.putExtra("checkDate", checkDate);
                    // The selection screen is expected to answer with result code 222, which
                    // onActivityResult requires before applying the basis.
                    intent.putExtra("flag", 1);
                    startActivityForResult(intent, 111);
                } else {
                    Intent intent = new Intent(NewCheckActivity_DanJiBan.this, CheckBasisActivity.class);
                    intent.putExtra("itemContentId", itemContentId);
                    startActivityForResult(intent, 111);
                }
            }
        });
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Form values are copied into fields first because saveData and saveCheckAgain
                // read these fields; only the responsible person is read from its view inside
                // saveData.
                millis = System.currentTimeMillis();
                checkDes = et_check_des.getText().toString().trim();
                checkPart = set_check_part.getText().toString().trim();
                recheckRequire = et_recheck_require.getText().toString().trim();
                if (checkResult == 0 || checkResult == 1) {//合格，或不合格无需复查
                    //保存检查结果
                    String id = saveData();
                    if (TextUtils.isEmpty(id)) {
                        Log.e("检查结果", "检查结果保存失败");
                        return;
                    }
                    //删除当前检查结果相关的复查结果
                    String idHas = udb.hasCheckAgain(id);
                    // Because a result saved as passed or rectified immediately needs no recheck,
                    // any planned recheck already tied to this result id is removed.
                    if (!TextUtils.isEmpty(idHas)) {
                        udb.deleteCheckAgain(idHas);
                    }
                } else if (checkResult == 2) {//不合格，需复查
                    // The trimmed time is checked here, so saveCheckAgain sees a non-blank time on
                    // this path.
                    if (TextUtils.isEmpty(set_recheck_time.getText().toString().trim())) {
                        showShortToast("请填写复查时间！");
                        return;
                    }
                    // saveCheckAgain calls saveData first, so the check result itself is written
                    // on this branch as well.
                    String id = saveCheckAgain();
                    // A failed save here is logged and the page stays open.
                    if (TextUtils.isEmpty(id)) {
                        Log.e("复查记录", "复查记录保存失败");
                        return;
                    }
                }
                // Reached only after a successful save: observers are notified, MainActivity is
                // started and this screen closes.
                AppObserverUtils.notifyDataChange(10000, null, null);
                Intent intent = new Intent(NewCheckActivity_DanJiBan.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示取消重新检查
                showAlertDialog();
            }
        });
        if (flag == 2) {//草稿状态
            initCheckData();
        }
        ibtn_dwg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawing screen with the current points and file; it returns through
                // request code 210 like the part screen.
                Intent intent = new Intent(context, DwgActivityNew.class);
                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);
                startActivityForResult(intent, 210);
            }
        });
    }

    /**
     * Lists mPushManList with every entry whose id appears in the comma-separated ownerManId
     * pre-selected; for example "1,3" marks entries "1" and "3". Any dismissal runs setMan. This
     * method only sets flags to true and never clears them.
     */
    protected void showPushManDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_push_deparment, null);
        ListView lv_department = (ListView) view.findViewById(R.id.lv_department);
        // 默认选中
        if (ownerManId != null && !TextUtils.isEmpty(ownerManId)) {
            // The escaped comma is a plain comma in the regex, so ids are split on each comma.
            String[] keys = ownerManId.split("\\,");
            if (keys != null && keys.length > 0) {
                for (String key : keys) {
                    for (OwnerMan consultFlag : mPushManList) {
                        if (TextUtils.equals(consultFlag.getId(), key)) {
                            consultFlag.setSelect(true);
                        }
                    }
                }
            }
        }
        lv_department.setAdapter(new PushManAdapter(context, mPushManList));
        builder.setView(view);
        dialog = builder.create();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                setMan();
            }
        });
    }

    /**
     * 设置整改人
     */
    public void setMan() {
        // Joins the selected entries' ids and names with commas in list order and drops the
        // trailing comma. Example: entries "1" and "3" selected give "1,3," then "1,3". With none
        // selected both stay empty, which clears the earlier choice.
        String manId = "";
        String manName = "";
        for (OwnerMan consultFlag : mPushManList) {
            if (consultFlag.isSelect()) {
                manId += consultFlag.getId() + ",";
                manName += consultFlag.getOwnerMan() + ",";
            }
        }
        if (!TextUtils.isEmpty(manId) && !TextUtils.isEmpty(manName)) {
            manId = manId.substring(0, manId.length() - 1);
            manName = manName.substring(0, manName.length() - 1);
        }
        ownerManId = manId;//选中人员的id
        ownerManName = manName;  //选中人员的名称
    }

    /**
     * Only the confirm button closes the screen, and it does so without saving; cancelling leaves
     * the form as it is.
     */
    private void showAlertDialog() {
        new SimpleDialog(this, "温馨提示", "您还未保存检查结果，退出将会丢失检查数据，确定退出吗？", "取消", "确定", false)
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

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
     * The back key never closes the screen directly; it goes through the same exit confirmation as
     * the back icon and the cancel button.
     */
    @Override
    public void onBackPressed() {//重写操作 处理返回键
        //显示取消重新检查
        showAlertDialog();
    }

    private void playAudio(String path, ImageButton bt_check_play) {
        // Gives the path and the play button to the shared PlayerController, then starts playback.
        PlayerController playerController = PlayerController.getController();
        playerController.setAudioRes(path, bt_check_play);
        playerController.startPlayer();
    }

    /**
     * 如果有录音，则显示录音播放按钮，否则，则不显示
     */
    private void setAudioImage() {
        // The play button shows only for an existing, non-empty file. A path whose file is missing
        // or empty is set to null, and saveData later stores that null as the audio path.
        if (!TextUtils.isEmpty(audioPath)) {
            File amrBackFile = new File(audioPath);
            if (amrBackFile.exists()
                    && amrBackFile.length() != 0) {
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

    /**
     * Asks before re-recording. The positive button only closes the dialog; the neutral button
     * deletes the current file, takes a new path from SDCardUtil and starts a RecordDialog whose
     * onStop refreshes the play button.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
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
                                File file = new File(audioPath);
                                if (file.exists()) {
                                    file.delete();
                                    audioPath = "";
                                }
                                audioPath = SDCardUtil.getVoicePath();
                                new RecordDialog(NewCheckActivity_DanJiBan.this,
                                        audioPath) {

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

    private void setDwgIcon() {
        // The drawing button's parent is shown only when a drawing file is set; INVISIBLE rather
        // than GONE keeps its space in the layout.
        if (!TextUtils.isEmpty(mFilePath)) {
            if (!TextUtils.isEmpty(mPointXY)) {
                // The escaped bar splits on a literal '|'; for example "a|b|c" gives three parts,
                // so the icon is drawn with "3" at offset 20, 20.
                String[] strings = mPointXY.split("\\|");
                int length = strings.length;
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.dwg);
                bitmap = BitmapUtils.drawNumberToBitmap(bitmap, length + "", 20,
                        20);
                ibtn_dwg.setImageBitmap(bitmap);
            }
            ((View) ibtn_dwg.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) ibtn_dwg.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Loads a draft by the checkResultId and checkDetailId extras and pushes its stored values
     * into the form; the detail and result objects kept here are the ones saveData later updates.
     */
    private void initCheckData() {
        String checkResultId = getIntent().getStringExtra("checkResultId");
        String checkDetailId = getIntent().getStringExtra("checkDetailId");
        mCheckDetail = udb.getNormalCheckDetail(checkDetailId);
        mCheckResult = udb.getCheckResultByID(checkResultId);
        audioPath = mCheckResult.getAudioPath();
        setAudioImage();// 设置音频图标
        // Stored pictures become the pending list, and each gets an icon in the photo container.
        pictures = udb.getCheckPictureByCheckId(checkResultId);
        if (pictures != null && pictures.size() > 0) {
            for (Bean_CheckPicture picture : pictures) {
                addPhotoIcon(picture);
            }
        }
        // Checking a radio button fires the listener from setListener, which sets checkResult and
        // the visibilities and prefills the description; the stored description set further down
        // replaces that prefill.
        checkResult = mCheckResult.getCheckResult();
        if (checkResult == 0) {
            rg_result_select.check(R.id.rb_eligibility);
        } else if (checkResult == 1) {
            rg_result_select.check(R.id.rb_not_need_recheck);
            ownerManId = mCheckResult.getOwnerManId();
            ownerManName = mCheckResult.getOwnerManName();
            et_responsible_person.setText(ownerManName);
        } else if (checkResult == 2) {
            rg_result_select.check(R.id.rb_need_recheck);
            recheckRequire = mCheckResult.getRecheckRequire();
            ownerManId = mCheckResult.getOwnerManId();
            ownerManName = mCheckResult.getOwnerManName();
            et_recheck_require.setText(recheckRequire);
            et_responsible_person.setText(ownerManName);
            // The planned recheck time comes from the stored recheck for this result and is shown
            // only when one exists.
            String checkTime = udb.getRecheckTime(checkResultId);
            if (!TextUtils.isEmpty(checkTime)) {
                String time = TimeUtil.formatTime1(checkTime);
                set_recheck_time.setText(time);
            }
        }
        mFilePath = mCheckResult.getDrawingPath();
        mPointXY = mCheckResult.getPointXY();
        mDwgId = mCheckResult.getDrawingId();
        setDwgIcon();
        checkDes = mCheckResult.getCheckDescription();
        checkPart = mCheckDetail.getCheckPart();
        // The result's check basis id is restored; when it is empty the basis text, item content
        // id and position row keep their defaults.
        itemContentDetailId = mCheckResult.getCheckAccordingTo();
        set_check_part.setText(checkPart);
        et_check_des.setText(checkDes);
        et_check_des.setSelection(checkDes.length());
        if (!TextUtils.isEmpty(itemContentDetailId)) {
            itemContentId = sysdb.getItemContentId(itemContentDetailId);
            mItemContentDetail = sysdb.getItemContent_Detail(itemContentDetailId);
            try {
                // The article is stored as bytes and decoded as GBK; if decoding throws, article
                // keeps its earlier value.
                article = new String(mItemContentDetail.getArticle(), "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            tv_check_basis.setText(article == null ? "" : article.toString().trim());
            // Rebuilding the description lines here lets a later change of result prefill from
            // this draft's basis.
            getDescribe();
            if (mItemContentDetail.getHasPosition() == 0) {
                ll_check_position.setVisibility(View.GONE);
            } else {
                ll_check_position.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Writes the day's check, its detail, the result, any drawing and the pending pictures, and
     * returns the result id. It returns empty only when the result row write fails; a failed
     * picture insert is just logged.
     */
    private String saveData() {
        // One NormalCheck per check date and project is found or created, and either way it is
        // marked not uploaded.
        mNormalCheck = udb.getNormalCheck(checkDate, mProjectId);
        if (mNormalCheck == null) {
            mNormalCheck = new NormalCheck();//初始化，并进行赋值
            mNormalCheck.setId(UUID.randomUUID().toString());
            mNormalCheck.setProjectId(mProjectId);
            mNormalCheck.setCheckDate(checkDate);
            mNormalCheck.setUploaded(0);
            udb.insertNormalCheck(mNormalCheck);
        } else {
            mNormalCheck.setUploaded(0);
            udb.updateNormalCheck(mNormalCheck);
        }
        // The detail is reused when it already exists, so a repeated save in one session keeps the
        // same detail id.
        if (mCheckDetail == null) {
            mCheckDetail = new NormalCheckDetail();
            mCheckDetail.setId(UUID.randomUUID().toString());
            mCheckDetail.setUserId(Constants.USER_ID);
        }
        mCheckDetail.setNormalCheckId(mNormalCheck.getId());//保存外键
        mCheckDetail.setCheckPart(checkPart);
        mCheckDetail.setItemContentId(itemContentId);
        mCheckDetail.setFbfxName(fbfxName);
        // A draft updates its detail row while any other start inserts it; the outcome of either
        // call is not checked.
        if (flag == 2) {//草稿状态
            udb.updateNcDetail(mCheckDetail);
        } else {
            udb.insertNcDetail(mCheckDetail);
        }
        // A new result is linked to the detail once, at creation; a reused result keeps its
        // existing detail link.
        if (mCheckResult == null) {
            mCheckResult = new CheckResult();
            mCheckResult.setId(UUID.randomUUID().toString());//生成一个id
            mCheckResult.setCheckDetailId(mCheckDetail.getId());
        }
        mCheckResult.setDrawingPath(mFilePath);
        mCheckResult.setPointXY(mPointXY);
        mCheckResult.setCheckDescription(checkDes);
        mCheckResult.setCheckResult(checkResult);
        mCheckResult.setCheckTime(TimeUtil.longToDate5(millis));
        mCheckResult.setCheckAccordingTo(itemContentDetailId);
        mCheckResult.setUploaded(0);//默认未上传

        // forced stays 0 without a basis id and is stored as a string, for example "0".
        int forced = 0;
        if (!TextUtils.isEmpty(itemContentDetailId)) {
            // 强制的
            forced = sysdb.getForce(itemContentDetailId);
        }
        mCheckResult.setForced(forced + "");
        mCheckResult.setAudioPath(audioPath);// 音频地址
        // For both failing results the typed name wins. A known name reuses its stored id; an
        // unknown name becomes a new OwnerMan with a random id in the current project. An empty
        // name leaves the result's owner fields as they were.
        if (checkResult == 1 || checkResult == 2) {
            ownerManName = et_responsible_person.getText().toString().trim();
            if (!TextUtils.isEmpty(ownerManName)) {
                ownerManId = udb.getOwnerManId(ownerManName);
                if (TextUtils.isEmpty(ownerManId)) {
                    ownerManId = UUID.randomUUID().toString();
                    OwnerMan ownerMan = new OwnerMan();
                    ownerMan.setId(ownerManId);
                    ownerMan.setOwnerMan(ownerManName);
                    ownerMan.setProjectId(mProjectId);
                    udb.insertOwnerMan(ownerMan);
                }
                mCheckResult.setOwnerManId(ownerManId);//整改责任人id
                mCheckResult.setOwnerManName(ownerManName);//整改责任人名字
            }
            // The recheck requirement is written only for needs-recheck; the other results leave
            // the stored value untouched.
            if (checkResult == 2) {
                mCheckResult.setRecheckRequire(recheckRequire);//复查要求
            }
        }
        mCheckResult.setPushed(0);
        // This must run before the result is written, because it may create mDwgId, which both
        // branches store as the drawing id.
        saveDwging();
        boolean result = false;
        if (flag == 2) {//草稿状态
            mCheckResult.setDrawingId(mDwgId);
            result = udb.updateCheckResult(mCheckResult);
        } else {
            mCheckResult.setDrawingId(mDwgId);
            result = udb.insertCheckResult(mCheckResult);
        }
        // Each pending picture is tied to this result id before it is inserted.
        if (pictures.size() > 0) {
            for (Bean_CheckPicture picture : pictures) {
                picture.setCheckID(mCheckResult.getId());
                boolean flag = udb.insertCheckPicture(picture);
                if (flag) {
                    Log.e("wangbing", "插入图片成功");
                } else {
                    Log.e("wangbing", "插入图片失败");
                }
            }
        }
        // The project is marked as having check data only when the result row was written.
        if (result) {
            // 修改Project是否有检查数据的标志
            udb.updateProjectChecked(mProjectId);
            return mCheckResult.getId();
        } else {
            return "";
        }
    }

    /**
     * Does nothing without a drawing file. The first save creates a Dwging row with a new id for
     * the current user and project; later saves update that row's path and name.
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
     * Saves the result first, then creates or updates the single planned recheck tied to it,
     * keeping an existing recheck's id or using a new UUID. Returns the recheck id, or empty when
     * the result save, the recheck write or the time text fails; in the last two cases the result
     * row is already written.
     */
    private String saveCheckAgain() {
        String checkResultId = saveData();
        if (TextUtils.isEmpty(checkResultId)) {
            return "";
        }
        String id = udb.hasCheckAgain(checkResultId);
        // The untrimmed text is parsed by TimeUtil into the planned time.
        String time = set_recheck_time.getText().toString();//string类型的时间
        if (!TextUtils.isEmpty(time)) {
            CheckAgain checkAgain = new CheckAgain();
            checkAgain.setCheckResultId(checkResultId);
            checkAgain.setCheckTimePlan(TimeUtil
                    .getCalendarByInintData(time));//设置复查时间
            checkAgain.setCheckResult(-1);//默认复查结果为-1，即未复查
            checkAgain.setUploaded(0);
            boolean result = false;
            if (TextUtils.isEmpty(id)) {
                checkAgain.setId(UUID.randomUUID().toString());
                result = udb.insertCheckAgain(checkAgain);
            } else {
                checkAgain.setId(id);
                result = udb.updateCheckAgain(checkAgain);
            }
            if (result) {
                return checkAgain.getId();
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Routes by request code: 210 comes from both the part screen and the drawing screen, 111 with
     * result code 222 from a check basis picker, and everything else goes to CreateBmpFactory as a
     * camera or gallery result. A 111 with any other result code also falls into that last branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 210) {//部位和图纸
            if (data == null) {
                return;
            }
            // The part text is shown only when non-empty, but position, points, file and file name
            // are taken as returned, even when absent.
            part = data.getStringExtra("part");
            if (!TextUtils.isEmpty(part)) {
                set_check_part.setText(part);
            }
            position = data.getIntExtra("position", 0);
            mPointXY = data.getStringExtra("point_xy");
            mFilePath = data.getStringExtra("file");
            mFileName = data.getStringExtra("filename");
            setDwgIcon();
        } else if (requestCode == 111 && resultCode == 222) {
            if (data == null) {
                return;
            }
            setCheckBasis(data);
        } else {
            // A non-empty photo path is posted to mHandler as message 546, which passes it to
            // addPhoto.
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
     * 用于获取检查依据
     *
     */
    private void getCheckBasis() {
        // Does nothing without a basis id. Otherwise it loads the detail, splits its description,
        // prefills the description for whichever result is checked, decodes the article and shows
        // the position row only when getHasPosition is not 0.
        if (!TextUtils.isEmpty(itemContentDetailId)) {
            mItemContentDetail = sysdb.getItemContent_Detail(itemContentDetailId);
            getDescribe();
            if (rg_result_select.getCheckedRadioButtonId() == R.id.rb_eligibility) {//合格
                et_check_des.setText(describeRightStr);
            } else if (rg_result_select.getCheckedRadioButtonId() == R.id.rb_not_need_recheck) {//立即整改
                if (describeWrongStrList.size() > 0) {
                    et_check_des.setText(describeWrongStrList.get(0));
                    et_check_des.setSelection(describeWrongStrList.get(0).length());
                }
            } else if (rg_result_select.getCheckedRadioButtonId() == R.id.rb_need_recheck) {//复查
                if (describeWrongStrList.size() > 0) {
                    et_check_des.setText(describeWrongStrList.get(describeWrongStrList.size() > 1 ? 1 : 0));
                    et_check_des.setSelection(describeWrongStrList.get(describeWrongStrList.size() > 1 ? 1 : 0).length());
                }
            }
            // Places the cursor at the end of whatever text the branches above left.
            et_check_des.setSelection(et_check_des.getText().toString().length());
            try {
                // The decoded article replaces the field, but the basis text view keeps whatever
                // the caller set.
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
    }

    /**
     * Taken from the extras, or looked up by project id in init when empty.
     */
    private String projectName;

    /**
     * Takes the chosen basis from the picker's result, shows its article, then reloads the detail
     * and prefills the description through getCheckBasis.
     */
    private void setCheckBasis(Intent data) {
        fbfxName = data.getStringExtra("fbfxName");
        itemContentDetailId = data.getStringExtra("itemContentDetailId");
        itemContentId = data.getStringExtra("itemContentId");
        article = data.getStringExtra("article");
        tv_check_basis.setText(article == null ? "" : article.toString().trim());
        getCheckBasis();
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it uses that
     * thread's looper and addPhoto runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 546:
                    String dir = (String) msg.obj;
                    addPhoto(dir);
                    break;
            }
        }

    };


    /**
     * Gives the picture a new id, a name and take time taken from one timestamp, and a
     * not-uploaded state; it stays pending in pictures until saveData writes it.
     */
    private void addPhoto(String dir) {
        if (!TextUtils.isEmpty(dir)) {
            Bean_CheckPicture picture = new Bean_CheckPicture();
            long time = System.currentTimeMillis();
            picture.setPictureID(UUID.randomUUID().toString());
            picture.setPictureName(TimeUtil.longToDate6(time));
            picture.setPicturePath(dir);
            picture.setTakeTime(TimeUtil.longToDate5(time));
            picture.setUploaded(0);//默认设置为0
            pictures.add(picture);
            addPhotoIcon(picture);
        }
    }

    /**
     * Adds a clickable icon for the picture that opens a preview dialog; its delete button removes
     * the icon, the pending entry and the stored row, and shows the take-photo view again.
     */
    private void addPhotoIcon(final Bean_CheckPicture picture) {
        final ImageView iv = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = (int) getResources().getDimension(R.dimen.margin_15);
        iv.setLayoutParams(params);
        iv.setImageResource(R.drawable.photo_icon);
        // The icon goes before the container's last child. When the container held three children
        // before this insert, the take-photo view is hidden.
        int index = mPhotoContainerLL.getChildCount();
        mPhotoContainerLL.addView(iv, index - 1);
        if (index == 3) {
            iv_takephoto.setVisibility(View.GONE);
        }
        iv.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                View imgView = LayoutInflater.from(context).inflate(
                        R.layout.layout_img_dialog, null);
                ((ImageView) imgView.findViewById(R.id.bigPic))
                        .setImageBitmap(BitmapFactory.decodeFile(picture.getPicturePath()));
                new AlertDialog.Builder(context).setTitle("查看大图")
                        .setView(imgView)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete also calls deleteCheckPicture by picture id, so a
                                // picture already saved with a draft is removed from the database.
                                mPhotoContainerLL.removeView(iv);
                                pictures.remove(picture);
                                udb.deleteCheckPicture(picture.getPictureID());
                                if (iv_takephoto.getVisibility() != View.VISIBLE) {
                                    iv_takephoto.setVisibility(View.VISIBLE);
                                }

                            }
                        }).setNegativeButton("返回", null).create().show();
            }
        });
    }

    /**
     * Lists mProjects for the project-switch dialog, showing each project's name.
     */
    class ProjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (mProjects == null) ? 0 : mProjects.size();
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
            TextView mTvName;
            // The row's TextView is kept as the view's tag, so recycled rows skip the findViewById
            // lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_standard_aqjc, null);
                mTvName = (TextView) convertView.findViewById(R.id.standard_name);
                convertView.setTag(mTvName);
            } else {
                mTvName = (TextView) convertView.getTag();
            }
            mTvName.setText(mProjects.get(position).getProjectName());
            return convertView;
        }

    }
}
