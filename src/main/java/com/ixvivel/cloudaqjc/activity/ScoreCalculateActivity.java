/*
 * Lets an inspector record the deduction for one checklist item and save it, with photos, a
 * drawing with marked points, a check part, a responsible person and a recheck time, to the local
 * user database. onCreate reads intent extras, findView builds the views and loads the project's
 * responsible people, setListener wires the buttons, and initData loads any earlier check result
 * or creates a new record ID. The minus and plus buttons change the shared conScore through
 * changeScore, and resetView shows it. The OK button runs saveCheckResult, which writes the
 * record, its recheck, drawing and photos, then updates either the assessment score tables or the
 * item's check detail. projectId must be read before findView, because findView loads the owner
 * list by project.
 */
package com.ixvivel.cloudaqjc.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.OwnerManAdapter;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.Dwging;
import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.BitmapUtils;
import com.ixvivel.cloudaqjc.util.CalculateScoreUtil;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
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
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 类说明：  评分计算界面，点-0+计算增减的分数
 */
public class ScoreCalculateActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Check part text, taken from the "part" extra or, in assessment mode, from the small record;
     * shown in tv_set_check_point and passed on save to updateSpecialCheckDetail.
     */
    private String part;
    private EditText et_check_des;
    private ImageButton ibtn_reduction,ibtn_add;
    private TextView tv_reduce_score, tv_set_recheck_time, tv_set_check_point;
    private ToggleButton tb_is_recheck;
    private Button btn_ok, btn_cancle;
    /**
     * Key used to load this item's photos and check result; comes from the "id" extra or, in
     * assessment mode, from small.getId().
     */
    private String checkDetailID;

    /** 当前扣除的分数 */
    private float conScore;
    private ImageButton ibtn_dwg;

    /** 整改明细记录ID */
    private String mCheckResultID;

    /** 图纸保存路径 */
    private String mFilePath;
    /** 图纸名称 */
    private String mFileName;

    /** 图纸坐标点 */
    private String mPointXY;

    /** 绑定的图纸ID */
    private String mDwgId;

    /** 给数据库存操作的对象 */
    private AqjcUserDBOperation mDB;

    /** 该评分项应扣分数*/
    private float mShouldScore;

    /** 整改明细记录*/
    private CheckResult mCheckResult;

    /**
     * Opens the camera or gallery, and in onActivityResult resolves the chosen image into a file
     * path.
     */
    private CreateBmpFactory mCreateBmpFactory;

    /** 照片网格列表*/
    private MyGridView gv_scene_photo;
    /** 照片网格列表的数据适配器*/
    private CommonPictureAdapter gvAdapter;

    /** 检查记录是否已经上传*/
    private boolean isUploaded;

    /** 是否是年度检查*/
    private boolean specialFlag = false;
    /** 年度检查的ID*/
    private String special_check_id;
    // 责任人ID
    private String ownerId;
    // 界面显示的名字，只显示这个不显示ＩＤ
    private String ownerName;
    // 责任人输入框
    private AutoCompleteTextView auto_response;
    // 责任人列表
    private List<OwnerMan> owners = new ArrayList<OwnerMan>();
    /**
     * Stays empty when no projectId extra is passed; used for the owner list, new owners, new
     * drawings and the project's checked flag.
     */
    private String projectId = "";

    /** 从安全评估界面进入的标记*/
    private boolean from_assement;
    private LinearLayout ll_response_container;
    private LinearLayout ll_is_recheck_container;
    private LinearLayout ll_recheck_time_container;
    private LinearLayout ll_description;

    // ScoreItemDetailBig表里的ID
    private String scoreBigId;
    // 安全评估条目ID
    private String itemContentDetailId;
    // ScoreItem表里的ID
    private String scoreItemId;
    // Content表里的id
    private String itemId;
    // ScoreCheck表里的id
    private String scoreCheckId;

    // 该条记录最低分
    private float minScore;
    private String content;
    /**
     * Deduction rule text; changeScore steps by minScore when it starts with 每 and has no tilde,
     * otherwise by 1.
     */
    private String conNote;
    /**
     * Assessment row for this item; only loaded in assessment mode, null otherwise.
     */
    private ScoreItemDetailSmall small;
    /**
     * Set to 1 whenever conScore is above 0, both on OK and in saveAssementResult.
     */
    private int hasRecheck = 0;
    private VoiceToWord mVoiceToWord;
    private ImageButton mVoiceIbtn;
    /**
     * Its own owner list is the one read in the dropdown item click, not the owners field.
     */
    private OwnerManAdapter mOwnerManAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read here, before findView and initData, because both depend on projectId and
        // the flags.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ssc_detial_aqjc_new);
        mDB = AqjcUserDBOperation.getInstance();
        mCreateBmpFactory = new CreateBmpFactory(this);
        specialFlag = getIntent().getBooleanExtra("specialFlag", false);
        if (getIntent().hasExtra("projectId")) {
            projectId = getIntent().getStringExtra("projectId");
        }
        conNote = getIntent().getStringExtra("conNote");
        findView();
        setListener();
        initData();
    }

    /**
     * Builds the views, loads the project's responsible people and sets up the photo grid, whose
     * extra last cell adds a photo.
     */
    private void findView() {
        mVoiceToWord = new VoiceToWord(this);
        ibtn_dwg = (ImageButton) findViewById(R.id.ibtn_dwg);
        tv_reduce_score = (TextView) findViewById(R.id.tv_reduce_score);
        ibtn_reduction = (ImageButton) findViewById(R.id.ibtn_reduction);
        ibtn_add = (ImageButton) findViewById(R.id.ibtn_add);
        ll_is_recheck_container=(LinearLayout) findViewById(R.id.ll_is_recheck_container);
        ll_response_container=(LinearLayout) findViewById(R.id.ll_response_container);
        ll_recheck_time_container=(LinearLayout) findViewById(R.id.ll_recheck_time_container);
        tv_set_recheck_time = (TextView) findViewById(R.id.tv_set_recheck_time);
        tv_set_check_point = (TextView) findViewById(R.id.tv_set_check_point);
        // Applies the bundled number font to the check point text.
        FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", tv_set_check_point, "");
        tb_is_recheck = (ToggleButton) findViewById(R.id.tb_is_recheck);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_cancle = (Button) findViewById(R.id.btn_cancle);
        et_check_des = (EditText) findViewById(R.id.et_check_des);
        auto_response=(AutoCompleteTextView) findViewById(R.id.auto_response);
        mVoiceIbtn = (ImageButton) findViewById(R.id.bt_check_voice);
        // Needs projectId to be set already, which onCreate does before calling this.
        owners = mDB.getOwnerMans(projectId);
        gv_scene_photo=(MyGridView) findViewById(R.id.gv_scene_photo);
        // mPhotos is still the empty list from its field initializer here; initData swaps in the
        // stored photos.
        gvAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "2");
        gv_scene_photo.setAdapter(gvAdapter);
        gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index,
                                    long id) {
                // The grid has one cell more than the photo count, so with 2 photos index 2 is the
                // add cell.
                if (index == mPhotos.size()) {
                    // 判断照片数量，保持为3张
                    if (mPhotos == null || mPhotos.size() < 3) {
                        // 照片位置点击了最后一个
                        MyPopBottom myPop = new MyPopBottom(context, "取消",
                                new String[]{"拍照", "从图库中选择"}, true);
                        myPop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

                            @Override
                            public void myListItemClick(int index, String choice) {
                                if (index == 0) {
                                    // 检查相机权限
                                    if (PermissionUtil.isGrantExternalCamera((Activity) context)) {
                                        // The captured or picked image comes back through
                                        // onActivityResult's last branch.
                                        mCreateBmpFactory.OpenCamera();
                                    }
                                } else {
                                    mCreateBmpFactory.OpenGallery();
                                }
                            }

                            @Override
                            public void myCancleClick(String cancle) {

                            }
                        });
                    } else {
                        Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Tapping an existing photo opens the viewer with the whole list, and its
                    // returned list comes back under request 10001.
                    Intent showPicture = new Intent(context, CommonPictureViewActivity.class);
                    showPicture.putExtra("position", index);
                    showPicture.putExtra("image_urls", (Serializable) mPhotos);
                    showPicture.putExtra("image_index", index);
                    showPicture.putExtra("image_tag","2");
                    startActivityForResult(showPicture, 10001);
                }
            }
        });
        mOwnerManAdapter = new OwnerManAdapter(owners, this);
        auto_response.setAdapter(mOwnerManAdapter);
        // Suggestions appear after one typed character.
        auto_response.setThreshold(1);
        auto_response.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    AutoCompleteTextView textView = (AutoCompleteTextView) v;
                    // Shows the full owner list as soon as the field gets focus, before anything
                    // is typed.
                    textView.showDropDown();
                }

            }
        });
        auto_response.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AutoCompleteTextView textView = (AutoCompleteTextView) v;
                textView.showDropDown();
            }
        });
        auto_response.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OwnerMan man=mOwnerManAdapter.getOwnerMans().get(position);
                // Remembers the chosen ID and name; saveCheckResult reuses this ID only while the
                // field text still equals ownerName.
                ownerId = man.getId();
                ownerName = man.getOwnerMan();
                auto_response.setText(ownerName);
                if (!TextUtils.isEmpty(ownerName)) {
                    // Puts the cursor after the filled-in name.
                    auto_response.setSelection(ownerName.length());
                }
            }
        });
        // 语音输入
        mVoiceIbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Points voice input at the description field, so recognized words land there.
                mVoiceToWord.setEditView(et_check_des);
            }
        });
    }

    private void setListener() {
        ibtn_reduction.setOnClickListener(this);
        tv_set_check_point.setOnClickListener(this);
        ibtn_add.setOnClickListener(this);
        tv_set_recheck_time.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        // Shows or hides the recheck time and responsible fields. resetView does the same from
        // conScore, and whichever runs last decides.
        tb_is_recheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ll_recheck_time_container.setVisibility(View.VISIBLE);
                    ll_response_container.setVisibility(View.VISIBLE);
                } else {
                    ll_recheck_time_container.setVisibility(View.GONE);
                    ll_response_container.setVisibility(View.GONE);
                }

            }
        });
        // 设计图按钮添加事件
        ibtn_dwg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the drawing screen with the current points, file and name; its result
                // comes back as request 210 with result 200.
                Intent intent = new Intent(ScoreCalculateActivity.this, DwgActivityNew.class);
                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);
                startActivityForResult(intent, 210);
            }
        });
    }

    // 设计图按钮状态显示
    private void setDwgIcon() {
        // Shows the drawing button only when a drawing path exists. INVISIBLE hides the button but
        // keeps its space in the layout.
        if (!TextUtils.isEmpty(mFilePath)) {
            if (!TextUtils.isEmpty(mPointXY)) {
                // Counts the marked points as '|'-separated parts, so a string with two '|' gives
                // 3, drawn onto the icon.
                int pointCount = mPointXY.split("\\|").length;
                Bitmap bitmap = BitmapUtils.drawNumberToBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.dwg), "" + pointCount, 20, 20);
                ibtn_dwg.setImageBitmap(bitmap);
            }
            ((View) ibtn_dwg.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((View) ibtn_dwg.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the screen from the intent and the database. In assessment mode, the stored assessment
     * row replaces the score, ID and part taken from the extras.
     */
    private void initData() {
        Intent param = getIntent();
        from_assement = param.getBooleanExtra("from_assement", false);
        mShouldScore = param.getFloatExtra("should_score", 0);
        // e.g. should_score 10 and score 7 give a current deduction of 3.
        conScore=mShouldScore-param.getFloatExtra("score", 0);
        content = param.getStringExtra("content");
        checkDetailID = param.getStringExtra("id");
        part= param.getStringExtra("part");
        if(param.hasExtra("special_check_id")){
            special_check_id=param.getStringExtra("special_check_id");
        }
        if(from_assement){
            ll_description=(LinearLayout) findViewById(R.id.ll_description);
            // ScoreItemDetailBig表里的minScore
            minScore = param.getFloatExtra("minScore", 0);
            // 安全评估大表
            scoreBigId = param.getStringExtra("bigId");
            // 安全评估条目表
            itemContentDetailId = param.getStringExtra("smallId");
            // 安全评估大项ScoreItem表中的ID
            scoreItemId = param.getStringExtra("scoreItemId");
            // 条目ID
            itemId = param.getStringExtra("itemId");
            // 安全评估代号ScoringCheck
            scoreCheckId = param.getStringExtra("scoreCheckId");
            // 取当前评估扣除的分，获得
            getConScore();
            // Replaces the deduction derived from the extras with the one stored in the assessment
            // row.
            conScore = Float.parseFloat(small.getConScore());
            checkDetailID = small.getId();
            part=small.getCheckPart();
        }
        // 加载该条内容对应检查部位
        if (!TextUtils.isEmpty(part)) {
            tv_set_check_point.setText(part);
        }
        // 设置该条检查的照片
        mPhotos = mDB.getPhotos(checkDetailID);
        gvAdapter.setData(mPhotos);
        // 判断该记录是否之前有检查过，如果有则返回检查记录并读取，没有则返回空记录
        mCheckResult = mDB.getCheckResultInfo(checkDetailID);
        isUploaded = mCheckResult.getUploaded() == 1;
        // 页面显示固定条目
        if (!TextUtils.isEmpty(mCheckResult.getId())) {
            String checkDescription=mCheckResult.getCheckDescription();
            if (!TextUtils.isEmpty(checkDescription) && !from_assement) {
                et_check_des.setText(checkDescription);
                et_check_des.setSelection(checkDescription.length());
            }
            ownerName = mCheckResult.getOwnerManName();
            ownerId = mCheckResult.getOwnerManId();
            if (!TextUtils.isEmpty(ownerName)) {
                auto_response.setText(ownerName);
                auto_response.setSelection(ownerName.length());
            }
            // 检查记录ID
            mCheckResultID = mCheckResult.getId();
            // 设计图
            mFilePath = mCheckResult.getDrawingPath();
            mPointXY = mCheckResult.getPointXY();
            mDwgId = mCheckResult.getDrawingId();
            // 设计图名称
            if (!TextUtils.isEmpty(mFilePath)) {
                String last = "/";
                // Keeps the text after the last '/', so "/a/b/plan.dwg" gives "plan.dwg"; with no
                // '/', lastIndexOf returns -1 and the whole path is kept.
                mFileName = mFilePath.substring(mFilePath.lastIndexOf(last) + 1, mFilePath.length());
            }
            setDwgIcon();
            // 复查信息
            String recheckTime = mDB.getRecheckTime(mCheckResultID);
            if (!TextUtils.isEmpty(recheckTime)) {
                tb_is_recheck.setChecked(true);
                recheckTime = DateTimePickDialogUtil_Review.getRecheckTime(recheckTime);
                tv_set_recheck_time.setText(recheckTime);
            }
            String checkDes = mCheckResult.getCheckDescription();
            if (!TextUtils.isEmpty(checkDes) && !from_assement) {
                et_check_des.setText(checkDes);
                et_check_des.setSelection(checkDes.length());
            }
        } else {
            // 之前没有检查过，生成新的记录ID
            mCheckResultID = UUID.randomUUID().toString();
            mCheckResult.setId(mCheckResultID);
            mCheckResult.setCheckDetailId(checkDetailID);
        }
        // 设置条目相关内容
        mEditTitle.setText(content);

        // Runs after the toggle may have been set, so a zero deduction still hides the recheck and
        // responsible fields.
        resetView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back view is matched by reference, not by ID.
        if (v == mIvBack) {
            // 未上传时提示是否退出，已上传直接返回上一级
            if (mCheckResult.getUploaded() == 0) {
                new SimpleDialog(context, "提示", "检查记录还未保存，是否退出？", "取消", "确定", false).
                        SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                            @Override
                            public void onMySure() {
                                finish();
                            }

                            @Override
                            public void onMyCancle() {
                            }

                        });
            } else if (mCheckResult.getUploaded() == 1) {
                finish();
            }
        } else if (id == R.id.tv_set_recheck_time) {
            dialogSetTime();
        } else if (id == R.id.ibtn_reduction) {
            changeScore(false);
        } else if (id == R.id.ibtn_add) {
            changeScore(true);
        } else if (id == R.id.tv_set_check_point) {
            Intent intent = new Intent(this, CheckPartActivity.class);
            intent.putExtra("point_xy", mPointXY);
            intent.putExtra("filepath", mFilePath);
            intent.putExtra("filename", mFileName);
            startActivityForResult(intent, 100);
        } else if (id == R.id.btn_ok) {
            // 保存该条选择记录，已上传的记录不能修改
            if (mCheckResult.getUploaded() == 0) {
                // A deduction needs a recheck time, so saving is blocked until one is picked.
                hasRecheck = conScore > 0 ? 1 : 0;
                if (hasRecheck == 1 && TextUtils.isEmpty(tv_set_recheck_time.getText().toString().trim())) {
                    Toast.makeText(this, "复查时间不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    saveCheckResult();
                }
                AppObserverUtils.notifyDataChange(1702151050, null, null);
            } else if (mCheckResult.getUploaded() == 1) {
                Toast.makeText(this, "已上传的检查记录不能修改！", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.btn_cancle) {
            finish();
        }
    }

    // 保存检查结果
    private void saveCheckResult() {
        mDB.updateProjectChecked(projectId);
        String message = et_check_des.getText().toString().trim();
        // An empty description leaves any earlier description on the record unchanged.
        if (!TextUtils.isEmpty(message)) {
            // 描述
            mCheckResult.setCheckDescription(message);
        }
        // message now holds the check part, which is passed to updateSpecialCheckDetail below.
        message = tv_set_check_point.getText().toString().trim();
        // 检查时间
        String currentTime =TimeUtil.longToDate5(System.currentTimeMillis());
        mCheckResult.setCheckTime(currentTime);
        mCheckResult.setDrawingPath(mFilePath);
        mCheckResult.setPointXY(mPointXY);
        // 检查条目打分
        boolean result = conScore > 0;
        if (result) {
            mCheckResult.setCheckResult(2);
            String name= auto_response.getText().toString().trim();
            // 同一个责任人，不需要再次添加，不然数据库会添加重复的责任人数据
            if (TextUtils.equals(name, ownerName)&&!TextUtils.isEmpty(ownerId)) {
                mCheckResult.setOwnerManId(ownerId);
                mCheckResult.setOwnerManName(name);
            } else if (!TextUtils.isEmpty(name)) {
                // 新的责任人，需要添加
                ownerId = UUID.randomUUID().toString();
                mCheckResult.setOwnerManId(ownerId);
                mCheckResult.setOwnerManName(name);
                // 写入数据库
                OwnerMan man = new OwnerMan();
                // 责任人表ID
                man.setId(ownerId);
                man.setOwnerMan(name);
                man.setProjectId(projectId);
                mDB.insertOwnerMan(man);
            }
            // 复查时间
            String time = tv_set_recheck_time.getText().toString().trim();
            if (!TextUtils.isEmpty(time)) {
                // Normalizes the picked time by turning it into milliseconds and formatting it
                // again.
                long timez = TimeUtil.dateToLong2(time);
                time = TimeUtil.longToDate5(timez);
                mDB.insertReCheckResult(time, mCheckResultID);
            }
        } else {
            mDB.deleteRecheckResult(mCheckResultID);
            mCheckResult.setCheckResult(0);
        }

        saveDwging();
        // 因为新增图纸可能更新图纸ID,这里需要更新一次
        mCheckResult.setDrawingId(mDwgId);
        // 保存检查记录
        mDB.insertCheckResult(mCheckResult);
        savePhotos();
        if (from_assement) {
            saveAssementResult();
        } else {
            // 完成检查后更新检查结果－－－－item条目结果
            mDB.updateSpecialCheckDetail(mShouldScore - conScore, message, checkDetailID);
        }
        if (specialFlag) {
            // 年度检查标记为未上传
            mDB.updateSpecialCheckUploaded(special_check_id, projectId, Constants.USER_ID, 0);
        }
        // 通知更新检查记录
        AppObserverUtils.notifyDataChange(20006, null, null);
        finish();
    }

    // 图纸保存
    private void saveDwging() {
        // 如果设计图路径不为空，则添加设计图记录单独保存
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
                mDB.insertDwging(dwging);
            } else {
                mDB.updateDwging(mDwgId, mFilePath, mFileName);
            }
        }
    }

    // 安全评估结果保存
    private void saveAssementResult() {
        mDB.getAreaId(projectId);
        float oldScore = Float.parseFloat(small.getConScore());
        small.setCheckPart(tv_set_check_point.getText().toString());
        small.setConScore(conScore + "");
        small.setCheckResultId(mCheckResultID);
        // 1 when at least one photo is attached, else 0.
        int hasPic = (mPhotos != null && mPhotos.size() > 0) ? 1 : 0;
        small.setHasPicture(hasPic);
        hasRecheck = conScore > 0 ? 1 : 0;
        small.setHasRecheck(hasRecheck);
        small.setItemContentDetailId(itemContentDetailId);
        small.setScoreItemDetailBigId(scoreBigId);
        small.setScoreItemId(scoreItemId);
        if (hasRecheck == 1) {
            small.setRecheckTime(tv_set_recheck_time.getText().toString().trim());
        }
        mDB.insertScoreItemDetailSamll(small);
        float oldConScore = Float.parseFloat(mDB.getScoreItemDetailBig(scoreBigId).getConScore());
        float newConScore = conScore - oldScore + oldConScore;
        mDB.updateScoreItemDetailBigScore(scoreBigId, newConScore, "");
        // 更新大项分数
        AqjcSystemDBOperation db = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB592);
        String consScore = CalculateScoreUtil.calculateTotalScore_old(itemId, scoreItemId, db);
        mDB.updateScoreItemScore(scoreItemId, consScore);
        CalculateScoreUtil.updateScoreCheckScore(scoreCheckId, db, 2);
    }

    // 查扣分记录
    private void getConScore() {
        small = mDB.getScoreItemDetailSamll(scoreItemId, scoreBigId, itemContentDetailId);
        if (small == null) {
            small = new ScoreItemDetailSmall();
            small.setId(UUID.randomUUID().toString());
        }
    }

    // 照片保存
    private void savePhotos() {
        if (mPhotos != null && mPhotos.size() != 0) {
            for (Bean_CheckPicture photo : mPhotos) {
                mDB.insertPhoto(photo);
            }
        } else {
            // 没有照片
            Log.e(ScoreCalculateActivity.class.getName(), "没有照片...");
        }
    }

    /**
     * Steps conScore by one tap and then refreshes the display. Both directions wrap between 0 and
     * mShouldScore instead of stopping.
     */
    private void changeScore(boolean add) {
        
        // 如果全有和全无，则一点就是满分
        if (minScore == mShouldScore) {
            if (add) {
                if (conScore == 0) {
                    conScore = mShouldScore;
                } 
            } else {
               //点减
               if(conScore == mShouldScore) {
                    conScore = 0;
                }
            }
        } else {
            // 1.  每×××扣××分（×××左边必须是“每”，右边不能包含~等，这种情况下，是可以超过总扣分）
            // 2.  ×××~×××扣××分（最大扣分值就是右边值）
            // 3.  检查不合格扣×分（全有全无）
            boolean isOveride = false;
            // Both the ASCII and full-width tilde mark a range rule, which steps by 1 instead of
            // minScore.
            if (!TextUtils.isEmpty(conNote) && conNote.startsWith("每") && !conNote.contains("~") && !conNote.contains("～")) {
                isOveride = true;
            }
            if (add) {
                if (isOveride) {
                    // Adds minScore while below the cap, so it can pass it: should 10, min 3 takes
                    // 9 to 12. Exactly 10 wraps to 0.
                    if ((conScore == 0 && minScore > 0) || conScore < mShouldScore ) {
                        conScore = conScore + minScore;
                    } else if(conScore == mShouldScore) {
                        conScore = 0;
                    }
                } else {
                    // From 0 jumps to minScore, then adds 1 up to the cap, then wraps: min 2,
                    // should 5 gives 0, 2, 3, 4, 5, 0.
                    if ((conScore == 0 && minScore > 0)) {
                        conScore = minScore;
                    } else if (conScore < mShouldScore ) {
                        conScore = conScore + 1;
                    } else if(conScore == mShouldScore) {
                        conScore = 0;
                    } 
                }
            } else {
                if (isOveride) {
                    // Subtracts minScore; reaching it goes to 0, and 0 wraps to the cap: should 9,
                    // min 3 gives 0, 9, 6, 3, 0.
                    if (conScore > minScore) {
                        conScore = conScore - minScore;
                    } else if (conScore == minScore) {
                        conScore = 0;
                    } else if (conScore == 0) {
                        conScore = mShouldScore;
                    }
                } else {
                    // Steps down by 1 to minScore, then to 0, and 0 wraps to the cap: min 2,
                    // should 5 gives 0, 5, 4, 3, 2, 0.
                    if (conScore > minScore) {
                        conScore = conScore - 1;
                    } else if (conScore == minScore) {
                        conScore = 0;
                    } else if (conScore == 0) {
                        conScore = mShouldScore;
                    } else if (isOveride) {
                        conScore =  conScore - minScore;
                    }
                }
               
            }
        }
        
      resetView();
    }

    /**
     * Shows the deduction as float text, so 3 appears as "3.0", and shows the recheck and
     * responsible fields only when it is above 0.
     */
    private void resetView() {
        tv_reduce_score.setText("" + conScore);

        if (conScore > 0) {
            ll_recheck_time_container.setVisibility(View.VISIBLE);
            ll_response_container.setVisibility(View.VISIBLE);
        } else {
            ll_recheck_time_container.setVisibility(View.GONE);
            ll_response_container.setVisibility(View.GONE);
        }
    }

    // 复查时间选择
    private void dialogSetTime() {
        // The picker writes the chosen time into tv_set_recheck_time, which the save reads back.
        DateTimePickDialogUtil_Review pick = new DateTimePickDialogUtil_Review(this, null);
        pick.dateTimePicKDialog(tv_set_recheck_time);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 10001, 210 and 100 are this screen's own; any other request code is handed to
        // CreateBmpFactory.
        super.onActivityResult(requestCode, resultCode, data);
    
        if (requestCode == 10001) {
            if (data != null) {
                List<Bean_CheckPicture> newPhotos = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
                if (mPhotos != null) {
                    // No returned list keeps none of the photos.
                    for (Bean_CheckPicture oldPhoto : CommonPictureViewActivity.removedPictures(mPhotos,
                            newPhotos != null ? newPhotos : new ArrayList<Bean_CheckPicture>())) {
                        // Photos the viewer dropped are deleted from the database at once, before
                        // OK is pressed.
                        mDB.deleteCheckPicture(oldPhoto.getPictureID());
                    }
                }
                // mPhotos can become null here; addPhoto and savePhotos allow for that.
                mPhotos = newPhotos;
                gvAdapter.setData(mPhotos);
            }
        } else if (requestCode == 210 && resultCode == 200) {
            //设计图结果
            if (data == null) {
                return;
            }
            // Replaces the marked points, file and name with the drawing screen's result and
            // refreshes the icon.
            mPointXY = data.getStringExtra("point_xy");
            mFilePath = data.getStringExtra("file");
            mFileName = data.getStringExtra("filename");
            setDwgIcon();
        } else if (requestCode == 100 && resultCode == 211) {
            //检查部位
            if (data == null) {
                return;
            }
            // The check part screen returns the part text along with drawing data, and both are
            // applied.
            String message = data.getStringExtra("part");
            tv_set_check_point.setText(message);
            mPointXY = data.getStringExtra("point_xy");
            mFilePath = data.getStringExtra("file");
            mFileName = data.getStringExtra("filename");
            setDwgIcon();
        } else {
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
            		new CreateBmpFactory.OnFilishedListener() {
						
						@Override
						public void onFilish(String filepath) {
							if(!TextUtils.isEmpty(filepath)) {
	                            // A non-empty path is posted as message 546, so addPhoto runs
	                            // through mHandler.
	                            Message msg = new Message();
	                            msg.obj= filepath;
	                            msg.what=546;
	                            mHandler.sendMessage(msg);
	                        }
						}
					});
        }
    }

    /**
     * Created with the activity on the UI thread, so addPhoto runs there and can update the grid.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 546:
                    String filepath = (String) msg.obj;
                    addPhoto(filepath);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 当前界面上所有的照片信息
     */
    private List<Bean_CheckPicture> mPhotos = new ArrayList<>();
    /**
     * Adds an unsaved photo with a random ID and the current time, tied to this check result by
     * mCheckResultID; it is written only by savePhotos.
     */
    private void addPhoto(String filepath) {
        if (mPhotos == null) {
            mPhotos = new ArrayList<>();
        }
        // 添加照片到列表
        if (!TextUtils.isEmpty(filepath)) {
            Bean_CheckPicture photo = new Bean_CheckPicture();
            photo.setPictureID(UUID.randomUUID().toString());
            photo.setPicturePath(filepath);
            photo.setTakeTime(TimeUtil.longToDate3(System.currentTimeMillis()));
            photo.setProjectType(1);
            photo.setCheckID(mCheckResultID);
            mPhotos.add(photo);
            gvAdapter.setData(mPhotos);
        }
    }
    private int position=0;
}
