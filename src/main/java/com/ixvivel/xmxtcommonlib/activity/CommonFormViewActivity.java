/*
 * Builds an editable form screen at run time from field definitions stored in a local database,
 * and saves what the user enters back to that database as JSON. onCreate reads the table id, name
 * and mode from the intent, then getData loads the definitions on a background thread and initView
 * inflates one row per definition. Each row is tagged with its numeric type code and its input
 * widget with the field's detail id; list fields (10) and group fields (13) load their child
 * definitions in their own tasks and nest child rows inside their container. onClick and
 * onActivityResult find the target widget by walking mMainView's rows and comparing tags. saveData
 * walks the same tree through getJsonInfo, getSecondJsonInfo and getThirdJsonInfo into
 * mJsonObject, then inserts or updates the record. Photos and drawings come back through a Handler
 * that copies the picked image to a new file.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DlgUtil;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.PopMeasure;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.bean.FormDetailBean;
import com.ixvivel.xmxtcommonlib.db.GdjtFormDBOperation;
import com.ixvivel.xmxtcommonlib.db.GdjtUserDataDBOperation;
import com.ixvivel.xmxtcommonlib.utils.GetViewValueUtil;
import com.ixvivel.xmxtcommonlib.utils.IntentToExampleUtil;
import com.ixvivel.xmxtcommonlib.utils.SpecialWordsDialog;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;
import com.ixvivel.xmxtcommonlib.view.CusSpinerAdapter;
import com.ixvivel.xmxtcommonlib.view.FileSelect;
import com.ixvivel.xmxtcommonlib.view.SpinerPopWindow;
import com.ixvivel.xmxtcommonlib.view.checkpart.CheckPart_Monomer_Activity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表格View
 *
 */
public class CommonFormViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Modes read from the "intent_from" extra. In add mode the blank definitions are shown and
     * saved as a new record; show mode disables inputs and hides the save button; update mode
     * loads the saved values and saves with updateData against the same record id.
     */
    public static final int FLAG_ADD = 1;
    public static final int FLAG_SHOW = 2;
    public static final int FLAG_UPDATE = 3;

    private String mTableId; //表ID
    private String mUTableID; //用户记录ID
    private String mTableName; //表名字
    private int mIntentFrom; //打开该页面的入口

    /**
     * Written by the insert and update tasks in doInBackground and read in their onPostExecute to
     * choose between opening the record list and showing a failure toast.
     */
    private boolean mSaveFlag = false;
    private boolean mUpdateFlag = false;

    private Intent intent;

    /**
     * These fields hold the widgets of the most recently inflated row of each type, so each
     * initView call for that type overwrites them; clicks reach the right widget of a given row by
     * walking the view tree and matching tags, not through these fields.
     */
    private TextView mItemZeroFieldTv;
    private EditText mItemZeroValueEt;
    private TextView mItemOneFieldTv;
    private EditText mItemOneValueEt;
    private TextView mItemTwoFieldTv;
    private EditText mItemTwoValueEt;
    private TextView mItemFourFieldTv;
    private TextView mItemSixteenFieldTv;
    private EditText mItemSixteenValueEt;
    private TextView mDrawingNameTv;

    private TextView mDateKeyTv;
    private EditText mDateValueEt;
    private TextView mFourteenDateKeyTv;
    private EditText mFourteenDateValueEt;
    private TextView mFifteenDateKeyTv;
    private EditText mFifteenDateValueEt;
    private TextView mSelectKeyTv;
    private EditText mSelectValueEt;
    private TextView mPartSelectKeyTv;
    private EditText mPartSelectValueEt;
    private TextView mTypeEightKeyTv;
    private TextView mTypeNineKeyTv;
    private CheckBox cbxTypeNine;

    private TextView mTypeTenKeyTv;
    private LinearLayout mTypeTenLinearLayout;
    private TextView mTypeThirteenKeyTv;
    private LinearLayout mTypeThirteenLinearLayout;

    private TextView mTypeElevenKeyTv;
    private TextView mTypeTwelveKeyTv;
    private TextView mTypeTwelveValueTv;
    private View mTypeTwelveTakePhoto;
    private View mTypeTwelveSelectPhoto;
    private RadioGroup rgTypeEight;
    private EditText mNumEt;

    /**
     * Set from the part-picker result in onActivityResult and null until a part is picked; the
     * first two feed getTypeSevenValue when saving, and flowSectionId is also stored with the
     * record.
     */
    private String mFxIdStr;
    private String mFbfxStr;
    private String flowSectionId;
    private String monomerId;

    /**
     * mDrawingPath comes from the "DrawingPath" extra in show and update modes or from a newly
     * picked drawing; mPhotoPath is the path of the last photo handled or the last saved photo
     * value seen by initView.
     */
    private String mDrawingPath;
    private String mPhotoPath;

    /**
     * Top-level definitions, then the child definitions of the list field (10) and of the group
     * field (13) whose load task finished last; dropdown clicks index into these by the position
     * tag stored on the field.
     */
    private List<FormDetailBean.FormDetail> mFormDetailList = new ArrayList<>();
    private List<FormDetailBean.FormDetail> mFormDetailChildList = new ArrayList<>();
    private List<FormDetailBean.FormDetail> mFormZuDetailChildList = new ArrayList<>();

    /**
     * The object getJsonInfo fills on save; the two arrays are replaced at the start of each
     * getSecondJsonInfo and getThirdJsonInfo call and read by the caller right after that call
     * returns.
     */
    private JSONObject mJsonObject = new JSONObject();
    private JSONArray mSecondJsonArray = new JSONArray();
    private JSONArray mThirdJsonArray = new JSONArray();
    private LinearLayout mMainView;

    private CreateBmpFactory mCreateBmpFactory;
    /**
     * 11 means the camera or file picker was opened for the drawing field and 12 for a photo
     * field; the camera result in onActivityResult reads it to send message 513 or 514.
     */
    private int mViewTypeFlag = 0;//判断是哪种格式

    /**
     * The detail id tag of the clicked example or photo button, kept so the returned result can be
     * written into the widget whose tag matches.
     */
    private Object mViewTag;//文件路径View Tag 主要用于照片

    private SpecialWordsDialog mSpecialdialog;
    private VoiceToWord mVoice;

    /**
     * Shared by every dropdown popup: it is cleared and refilled with dictionary names each time a
     * dropdown opens, and the popup's item listener reads the picked name from it.
     */
    private List<String> mDataList = new ArrayList<String>();

    /**
     * Filled from the "jsonArray" extra when DrawingTypeActivity returns with request code 11 and
     * result code 21; stays an empty string until then and is stored with the record.
     */
    private String drawingJsonArray = "";

    /**
     * Last inflated row view of each type code; the list and group load tasks use mTypeTenView and
     * mTypeThirteenView's containers when they finish.
     */
    View mTypeZeroView;
    View mTypeOneView;
    View mTypeTwoView;
    View mTypeThreeView;
    View mTypeFourView;
    View mTypeFiveView;
    View mTypeSixView;
    View mTypeSevenView;
    View mTypeEightView;
    View mTypeNineView;
    View mTypeTenView;
    View mTypeElevenView;
    View mTypeTwelveView;
    View mTypeThirteenView;
    View mTypeFourteenView;
    View mTypeFifteenView;
    View mTypeSixteenView;

    private String mClickViewTag;

    /**
     * Maps a photo field's detail id to its photo path; seeded with saved values in initView,
     * updated on each photo result, and passed whole to getTypeTwelveValue when saving.
     */
    private Map<String, String> mPhotoPathMap = new HashMap<>();

    /**
     * Writes the picked dictionary name into mSelectValueEt, which is the input of the most
     * recently inflated dropdown row.
     */
    private CusSpinerAdapter.IOnItemSelectListener mSelectListener = new CusSpinerAdapter.IOnItemSelectListener() {


        @Override
        public void onItemClick(int pos) {
            if (pos >= 0 && pos <= mDataList.size()) {
                String value = mDataList.get(pos);
                mSelectValueEt.setText(value.toString());
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inflates the form shell; the rows themselves are added later, once getData's background
        // query has returned.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_form_view);
        mVoice = new VoiceToWord(this);
        intent = getIntent();
        mTableId = intent.getStringExtra("TableId");
        mTableName = intent.getStringExtra("TableName");
        // Without the extra the screen opens in add mode; the record id and drawing path are only
        // read in show and update modes, so in add mode mUTableID stays null.
        mIntentFrom = intent.getIntExtra("intent_from", FLAG_ADD);
        if (mIntentFrom == FLAG_SHOW || mIntentFrom == FLAG_UPDATE) {
            mUTableID = intent.getStringExtra("RecordId");
            mDrawingPath = intent.getStringExtra("DrawingPath");
        }

        mMainView = (LinearLayout) findViewById(R.id.list_Lin);
        // In show mode the save button is hidden; it still gets the click listener below.
        if (mIntentFrom == FLAG_SHOW) {
            findViewById(R.id.save_btn).setVisibility(View.GONE);
        }
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.iv_common_back).setOnClickListener(this);

        setTitle(mTableName);

        // Starts the asynchronous definition load; nothing else in onCreate depends on its result.
        getData();

    }

    /**
     * Loads definitions off the UI thread: in show and update mode they come with the saved values
     * of record mUTableID, otherwise they are the blank definitions of table mTableId.
     */
    private void getData() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (mIntentFrom == FLAG_SHOW || mIntentFrom == FLAG_UPDATE) {
                    mFormDetailList = GdjtUserDataDBOperation.getInstance().getFormDetailValueData(mUTableID, mTableId);
                } else {
                    mFormDetailList = GdjtFormDBOperation.getInstance().getFormDetailData(mTableId);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the UI thread; an empty result leaves the form with no rows.
                if (mFormDetailList.size() > 0) {
                    initView(mMainView, mFormDetailList);
                }
            }
        }.execute();
    }

    /**
     * 初始化view
     *
     * @param Parent   父容器
     * @param dataList 数据源
     */
    public void initView(LinearLayout Parent, List<FormDetailBean.FormDetail> dataList) {
        // Adds one row per definition to Parent, in list order. Each added row's tag is its
        // Integer type code and its input is tagged with the detail id; other methods cast row
        // tags to int and reach the input as row.getChildAt(0).getChildAt(1), so every row layout
        // must keep that shape. The method is reused for nested list and group entries with their
        // own container.
        for (int i = 0; i < dataList.size(); i++) {
            final FormDetailBean.FormDetail data = dataList.get(i);
            int type = data.getTypeId();
            // Name field: in show mode it is read-only. The widget kept in mItemZeroValueEt is
            // later checked by saveData, which refuses to save when its text is empty.
            if (type == 0) { //名称
                mTypeZeroView = LayoutInflater.from(this).inflate(R.layout.item_type_zero, null);
                mItemZeroFieldTv = (TextView) mTypeZeroView.findViewById(R.id.item_zero_field_tv);
                mItemZeroValueEt = (EditText) mTypeZeroView.findViewById(R.id.item_zero_value_et);
                if (mIntentFrom == FLAG_SHOW) {//添加可以编辑
                    mItemZeroValueEt.setEnabled(false);
                }
                mItemZeroValueEt.setText(data.getuValue());
                mItemZeroValueEt.setTag(data.getTableDetailID());
                mItemZeroFieldTv.setText(data.getCaption());
                mTypeZeroView.setTag(type);
                Parent.addView(mTypeZeroView);
            } else if (type == 1) { //文本
                mTypeOneView = LayoutInflater.from(this).inflate(R.layout.item_type_one, null);
                mItemOneFieldTv = (TextView) mTypeOneView.findViewById(R.id.item_one_field_tv);
                mItemOneValueEt = (EditText) mTypeOneView.findViewById(R.id.item_one_value_et);
                if (mIntentFrom == FLAG_SHOW) {//添加可以编辑
                    mItemOneValueEt.setEnabled(false);
                }
                mItemOneValueEt.setText(data.getuValue());
                mItemOneValueEt.setTag(data.getTableDetailID());
                mItemOneFieldTv.setText(data.getCaption());
                mTypeOneView.setTag(type);
                Parent.addView(mTypeOneView);

            } else if (type == 2) { //输入框
                // Free text field with an example icon, a voice icon and a special-characters
                // icon. All three icons get the same detail id tag as the EditText, which is how
                // onClick matches an icon to its input; in show mode the icons get no listeners.
                mTypeTwoView = LayoutInflater.from(this).inflate(R.layout.item_type_two, null);
                mItemTwoValueEt = (EditText) mTypeTwoView.findViewById(R.id.content_et);
                mItemTwoValueEt.setTypeface(Constants.fontFace);
                mItemTwoFieldTv = (TextView) mTypeTwoView.findViewById(R.id.item_two_field_tv);
                if (mIntentFrom == FLAG_SHOW) {//添加可以编辑
                    mItemTwoValueEt.setEnabled(false);
                } else {
                    mTypeTwoView.findViewById(R.id.content_iv).setOnClickListener(this);
                    mTypeTwoView.findViewById(R.id.voice_iv).setOnClickListener(this);
                    mTypeTwoView.findViewById(R.id.special_iv).setOnClickListener(this);
                }
                mItemTwoValueEt.setText(data.getuValue());
                mItemTwoFieldTv.setText(data.getCaption());
                mItemTwoValueEt.setTag(data.getTableDetailID());
                mTypeTwoView.findViewById(R.id.voice_iv).setTag(data.getTableDetailID());
                mTypeTwoView.findViewById(R.id.special_iv).setTag(data.getTableDetailID());
                mTypeTwoView.findViewById(R.id.content_iv).setTag(data.getTableDetailID());
                mTypeTwoView.setTag(type);
                Parent.addView(mTypeTwoView);
            } else if (type == 3) { //年月日
                mTypeThreeView = LayoutInflater.from(this).inflate(R.layout.item_type_three, null);
                mDateKeyTv = (TextView) mTypeThreeView.findViewById(R.id.tv_test_date_key);
                mDateValueEt = (EditText) mTypeThreeView.findViewById(R.id.et_test_date_value);
                mDateKeyTv.setText(data.getCaption());
                if (mIntentFrom == FLAG_SHOW) {//添加可以编辑
                    mDateValueEt.setEnabled(false);
                } else {
                    mDateValueEt.setOnClickListener(this);
                }
                if (!TextUtils.isEmpty(data.getuValue())) {
                    mDateValueEt.setText(data.getuValue());
                }
                mDateValueEt.setTag(data.getTableDetailID());
                mTypeThreeView.setTag(type);
                Parent.addView(mTypeThreeView);
            } else if (type == 4) { //数字
                mTypeFourView = LayoutInflater.from(context).inflate(R.layout.item_type_four, null);
                mNumEt = (EditText) mTypeFourView.findViewById(R.id.et_num);
                mItemFourFieldTv = (TextView) mTypeFourView.findViewById(R.id.item_four_field_tv);
                mNumEt.setText(data.getuValue());
                mNumEt.setTag(data.getTableDetailID());
                mItemFourFieldTv.setText(data.getCaption());
                if (mIntentFrom == FLAG_SHOW) {//添加可以编辑
                    mNumEt.setEnabled(false);
                }
                mTypeFourView.setTag(type);
                Parent.addView(mTypeFourView);
            } else if (type == 5) { //下拉
                mTypeFiveView = LayoutInflater.from(this).inflate(R.layout.item_type_five, null);
                mSelectKeyTv = (TextView) mTypeFiveView.findViewById(R.id.et_select_key);
                mSelectValueEt = (EditText) mTypeFiveView.findViewById(R.id.et_select_value);
                mSelectValueEt.setText(data.getuValue());
                if (mIntentFrom == FLAG_SHOW) {//添加可以编辑
                    mSelectValueEt.setEnabled(false);
                } else {
                    mSelectValueEt.setOnClickListener(this);
                }
                mSelectKeyTv.setText(data.getCaption());
                mSelectValueEt.setTag(R.id.select_view_position, i);
                mSelectValueEt.setTag(R.id.select_view_detial_id, data.getTableDetailID());
                mTypeFiveView.setTag(type);
                Parent.addView(mTypeFiveView);
            } else if (type == 6) {//单选

            } else if (type == 7) { //专业分部分项
                mTypeSevenView = LayoutInflater.from(this).inflate(R.layout.item_type_seven, null);
                mPartSelectKeyTv = (TextView) mTypeSevenView.findViewById(R.id.tv_select_part_key);
                mPartSelectValueEt = (EditText) mTypeSevenView.findViewById(R.id.et_select_part_value);
                // Applies a bundled number font to the part field's text.
                FontUtil.yinYongFonts_TextView(context, "fonts/Numbers.TTF", mPartSelectValueEt, "");
                mPartSelectKeyTv.setText(data.getCaption());
                mPartSelectValueEt.setText(data.getuValue());
                if (mIntentFrom == FLAG_SHOW) {//添加可以编辑
                    mPartSelectValueEt.setEnabled(false);
                } else {
                    mPartSelectValueEt.setOnClickListener(this);
                }
                mPartSelectValueEt.setTag(data.getTableDetailID());
                mTypeSevenView.setTag(type);
                Parent.addView(mTypeSevenView);
            } else if (type == 8) { //单选框(非列表)
                mTypeEightView = LayoutInflater.from(this).inflate(R.layout.item_type_eight, null);
                mTypeEightKeyTv = (TextView) mTypeEightView.findViewById(R.id.tv_type_eight_key);
                rgTypeEight = (RadioGroup) mTypeEightView.findViewById(R.id.rb_type_eight);
                mTypeEightKeyTv.setText(data.getCaption());
                List<FormDetailBean.FormDetail.DicBean> list = data.getDicBeanList();
                // A radio field without a dictionary list skips the rest of this iteration, so its
                // row is never added to Parent.
                if (list == null) {
                    continue;
                }
                for (int j = 0; j < list.size(); j++) {
                    RadioButton button = new RadioButton(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    button.setText(list.get(j).getDicName());
                    button.setTag(data.getTableDetailID() + "," + list.get(j).getDicID());
                    button.setId(j);
                    rgTypeEight.addView(button, params);//添加到RadioGroup
                    if (mIntentFrom == FLAG_SHOW) {
                        button.setEnabled(false);
                        if (("" + list.get(j).getDicID()).equals(data.getuValue())) {
                            rgTypeEight.check(j);
                        }

                    } else if (mIntentFrom == FLAG_UPDATE) {
                        button.setEnabled(true);
                        if (("" + list.get(j).getDicID()).equals(data.getuValue())) {
                            rgTypeEight.check(j);
                        }
                    } else {
                        rgTypeEight.check(0);
                        button.setEnabled(true);
                    }
                }
                mTypeEightView.setTag(type);
                Parent.addView(mTypeEightView);
            } else if (type == 9) {//多选框(非列表)
                mTypeNineView = LayoutInflater.from(this).inflate(R.layout.item_type_nine, null);
                mTypeNineKeyTv = (TextView) mTypeNineView.findViewById(R.id.tv_type_nine_key);
                cbxTypeNine = (CheckBox) mTypeNineView.findViewById(R.id.cbx_type_nine);
                cbxTypeNine.setText(data.getCaption());
                cbxTypeNine.setTag(data.getTableDetailID() + "," + data.getDicID());
                cbxTypeNine.setChecked(TextUtils.equals(data.getuValue(), "1"));
                if (mIntentFrom == FLAG_SHOW) {
                    cbxTypeNine.setEnabled(false);
                } else if (mIntentFrom == FLAG_UPDATE) {
                    cbxTypeNine.setEnabled(true);
                } else {
                    cbxTypeNine.setEnabled(true);
                }
                cbxTypeNine.setOnClickListener(this);
                mTypeNineView.setTag(type);
                Parent.addView(mTypeNineView);
            } else if (type == 10) { //子表(列表)
                mTypeTenView = LayoutInflater.from(context).inflate(R.layout.item_type_ten, null);
                mTypeTenKeyTv = (TextView) mTypeTenView.findViewById(R.id.tv_type_ten_key);
                mTypeTenKeyTv.setText(data.getCaption());
                mTypeTenLinearLayout = (LinearLayout) mTypeTenView.findViewById(R.id.ly_type_ten);
                mTypeTenLinearLayout.setTag(data.getTableDetailID());
                mTypeTenView.setTag(type);
                Parent.addView(mTypeTenView);
                new AsyncTask<Void, Void, Void>() {
                    // Captured when the task is created, because a later list row inflated by the
                    // same initView loop replaces mTypeTenLinearLayout before this task finishes.
                    private final LinearLayout parentLayout = mTypeTenLinearLayout;
                    private Map<Integer, ArrayList<FormDetailBean.FormDetail>> childMap;

                    @Override
                    protected Void doInBackground(Void... params) {
                        // Each list field's task overwrites the shared child definition list;
                        // AddListChildView and nested dropdown clicks read it afterwards.
                        mFormDetailChildList = GdjtFormDBOperation.getInstance().getChildListDetailData(data.getTableDetailID());
                        if (mIntentFrom == FLAG_SHOW || mIntentFrom == FLAG_UPDATE) {
                            // The list (10) and group (13) tasks each keep their own rows and
                            // hand them to ShowChildView with their own container.
                            childMap = GdjtUserDataDBOperation.getInstance().getChildListDetailValueData(mUTableID, data.getTableDetailID());
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // Show and update mode rebuild the saved entries and hide the add button,
                        // so no new entries can be added.
                        if (mIntentFrom == FLAG_SHOW || mIntentFrom == FLAG_UPDATE) {
                            mTypeTenView.findViewById(R.id.iv_type_ten_add).setVisibility(View.GONE);
                            mTypeTenLinearLayout.setWeightSum(3.0f);
                            ShowChildView(childMap, parentLayout);
                        } else {
                            // Add mode starts with one empty entry and shows the add button, whose
                            // click adds further entries through AddListChildView.
                            AddListChildView();
                            mTypeTenLinearLayout.setWeightSum(2.5f);
                            mTypeTenView.findViewById(R.id.iv_type_ten_add).setVisibility(View.VISIBLE);
                            mTypeTenView.findViewById(R.id.iv_type_ten_add).setOnClickListener(CommonFormViewActivity.this);
                        }
                    }
                }.execute();

            } else if (type == 11) {//图纸
                // Drawing field. The label shows the part of mDrawingPath after the last "/": for
                // "/a/b/plan.png" it shows "plan.png". Clicking the label opens the drawing, and
                // the two icons take a photo or pick a file.
                mTypeElevenView = LayoutInflater.from(this).inflate(R.layout.item_type_eleven, null);
                mTypeElevenKeyTv = (TextView) mTypeElevenView.findViewById(R.id.tv_type_eleven_key);
                mDrawingNameTv = (TextView) mTypeElevenView.findViewById(R.id.item_eleven_value_et);
                mDrawingNameTv.setOnClickListener(this);
                mDrawingNameTv.setTag(data.getTableDetailID());
                if (!TextUtils.isEmpty(mDrawingPath)) {
                    mDrawingNameTv.setText(mDrawingPath.subSequence(mDrawingPath.lastIndexOf("/") + 1, mDrawingPath.length()));
                }
                mTypeElevenView.findViewById(R.id.item_eleven_value_img_photo).setOnClickListener(this);
                mTypeElevenView.findViewById(R.id.item_eleven_value_img_folder).setOnClickListener(this);
                mTypeElevenKeyTv.setText(data.getCaption());
                mTypeElevenView.setTag(type);
                Parent.addView(mTypeElevenView);
            } else if (type == 12) {//拍照
                // Photo field. The saved value becomes mPhotoPath and is put into mPhotoPathMap
                // under the detail id; the text shows only the file name after the last "/". In
                // show mode the camera and folder icons are disabled.
                mTypeTwelveView = LayoutInflater.from(this).inflate(R.layout.item_type_twelve, null);
                mTypeTwelveKeyTv = (TextView) mTypeTwelveView.findViewById(R.id.tv_type_twelve_key);
                mTypeTwelveValueTv = (TextView) mTypeTwelveView.findViewById(R.id.item_twelve_value_path);
                mTypeTwelveTakePhoto = mTypeTwelveView.findViewById(R.id.item_twelve_value_img_photo);
                mTypeTwelveSelectPhoto = mTypeTwelveView.findViewById(R.id.item_twelve_value_img_folder);
                if (mIntentFrom == FLAG_SHOW) {
                    mTypeTwelveTakePhoto.setEnabled(false);
                    mTypeTwelveSelectPhoto.setEnabled(false);
                } else {
                    mTypeTwelveTakePhoto.setOnClickListener(this);
                    mTypeTwelveSelectPhoto.setOnClickListener(this);
                }
                mTypeTwelveValueTv.setOnClickListener(this);
                mPhotoPath = data.getuValue();
                mPhotoPathMap.put(data.getTableDetailID(), mPhotoPath);
                mTypeTwelveKeyTv.setText(data.getCaption());
                mTypeTwelveValueTv.setText(mPhotoPath.substring(mPhotoPath.lastIndexOf("/") + 1));
                mTypeTwelveValueTv.setTag(data.getTableDetailID());
                mTypeTwelveTakePhoto.setTag(data.getTableDetailID());
                mTypeTwelveSelectPhoto.setTag(data.getTableDetailID());
                mTypeTwelveView.setTag(type);
                Parent.addView(mTypeTwelveView);
            } else if (type == 13) {//组表(列表)
                // Group field. Like the list field it loads its child definitions and, in show and
                // update mode, its saved entries in a task; unlike the list it has no add button,
                // and in add mode it gets a single empty entry from AddZuChildView.
                final String zTableId = data.getTableDetailID();
                mTypeThirteenView = LayoutInflater.from(context).inflate(R.layout.item_type_thirteen, null);
                mTypeThirteenKeyTv = (TextView) mTypeThirteenView.findViewById(R.id.tv_type_thirteen_key);
                mTypeThirteenKeyTv.setText(data.getCaption());
                mTypeThirteenLinearLayout = (LinearLayout) mTypeThirteenView.findViewById(R.id.ly_type_thirteen);
                mTypeThirteenLinearLayout.setTag(zTableId);
                mTypeThirteenView.setTag(type);
                Parent.addView(mTypeThirteenView);
                new AsyncTask<Void, Void, Void>() {
                    private final LinearLayout parentLayout = mTypeThirteenLinearLayout;
                    private Map<Integer, ArrayList<FormDetailBean.FormDetail>> childMap;

                    @Override
                    protected Void doInBackground(Void... params) {
                        mFormZuDetailChildList = GdjtFormDBOperation.getInstance().getChildListDetailData(zTableId);
                        if (mIntentFrom == FLAG_SHOW || mIntentFrom == FLAG_UPDATE) {
                            childMap = GdjtUserDataDBOperation.getInstance().getChildListDetailValueData(mUTableID, zTableId);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        if (mIntentFrom == FLAG_SHOW || mIntentFrom == FLAG_UPDATE) {
                            ShowChildView(childMap, parentLayout);
                        } else {
                            AddZuChildView();
                        }
                    }
                }.execute();
            } else if (type == 14) {//年月日(时分)
                // Types 14 and 15 reuse the type 3 layout, so their inputs share the
                // et_test_date_value id; onClick tells them apart by the row's type tag and opens
                // a different picker for each. The click listener is set in every mode, but in
                // show mode the input is disabled.
                mTypeFourteenView = LayoutInflater.from(this).inflate(R.layout.item_type_three, null);
                mFourteenDateKeyTv = (TextView) mTypeFourteenView.findViewById(R.id.tv_test_date_key);
                mFourteenDateValueEt = (EditText) mTypeFourteenView.findViewById(R.id.et_test_date_value);
                mFourteenDateValueEt.setTag(data.getTableDetailID());
                mFourteenDateKeyTv.setText(data.getCaption());
                if (mIntentFrom == FLAG_SHOW) {
                    mFourteenDateValueEt.setEnabled(false);
                }
                if (!TextUtils.isEmpty(data.getuValue())) {
                    mFourteenDateValueEt.setText(data.getuValue());
                }
                mFourteenDateValueEt.setTag(data.getTableDetailID());
                mFourteenDateValueEt.setOnClickListener(this);
                mTypeFourteenView.setTag(type);
                Parent.addView(mTypeFourteenView);
            } else if (type == 15) {//年月日(时分秒)
                mTypeFifteenView = LayoutInflater.from(this).inflate(R.layout.item_type_three, null);
                mFifteenDateKeyTv = (TextView) mTypeFifteenView.findViewById(R.id.tv_test_date_key);
                mFifteenDateValueEt = (EditText) mTypeFifteenView.findViewById(R.id.et_test_date_value);
                mFifteenDateValueEt.setTag(data.getTableDetailID());
                mFifteenDateKeyTv.setText(data.getCaption());
                if (mIntentFrom == FLAG_SHOW) {
                    mFifteenDateValueEt.setEnabled(false);
                }
                if (!TextUtils.isEmpty(data.getuValue())) {
                    mFifteenDateValueEt.setText(data.getuValue());
                }
                mFifteenDateValueEt.setTag(data.getTableDetailID());
                mFifteenDateValueEt.setOnClickListener(this);
                mTypeFifteenView.setTag(type);
                Parent.addView(mTypeFifteenView);
            } else if (type == 16) {//编号
                // Code-number field, built from the name layout but always disabled and held in
                // its own fields, so it does not replace mItemZeroValueEt. getJsonInfo's branch
                // for code 16 adds nothing.
                mTypeSixteenView = LayoutInflater.from(this).inflate(R.layout.item_type_zero, null);
                mItemSixteenFieldTv = (TextView) mTypeSixteenView.findViewById(R.id.item_zero_field_tv);
                mItemSixteenValueEt = (EditText) mTypeSixteenView.findViewById(R.id.item_zero_value_et);
                mItemSixteenValueEt.setEnabled(false);
                mItemSixteenValueEt.setText(data.getuValue());
                mItemSixteenValueEt.setTag(data.getTableDetailID());
                mItemSixteenFieldTv.setText(data.getCaption());
                mTypeSixteenView.setTag(type);
                Parent.addView(mTypeSixteenView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Most branches walk mMainView's rows and, for list
        // and group rows, each entry container inside them, then act on the input whose tag equals
        // the clicked view's tag.
        if (v.getId() == R.id.save_btn) {
            saveData();
        } else if (v.getId() == R.id.iv_common_back) {
            CommonFormViewActivity.this.finish();
        } else if (v.getId() == R.id.content_iv) {//范例
            // Keeps the detail id so the result, returned with request code 1, can be written into
            // the EditText with this tag. The example screen is titled with the text of the first
            // child of the icon's parent.
            mViewTag = v.getTag();
            IntentToExampleUtil.startIntent(this, (String) mViewTag, "", 1, ((TextView) ((LinearLayout) v.getParent()).getChildAt(0)).getText().toString());
        } else if (v.getId() == R.id.voice_iv) {//语音识别
            // Finds the text input whose tag equals the voice icon's tag and hands it to
            // VoiceToWord as the target for recognized text.
            for (int i = 0; i < mMainView.getChildCount(); i++) {
                int type = (int) mMainView.getChildAt(i).getTag();
                if (type == 2) {
                    EditText _mItemTwoValueEt = (EditText) ((LinearLayout) ((LinearLayout) mMainView.getChildAt(i)).getChildAt(0)).getChildAt(1);
                    if (v.getTag().equals(_mItemTwoValueEt.getTag())) {
                        mVoice.setEditView(_mItemTwoValueEt);
                    }
                } else if (type == 13 || type == 10) {//组表 列表 语音识别
                    // For list and group rows the entry containers are the children of
                    // row.getChildAt(0).getChildAt(1), and each entry holds ordinary rows tagged
                    // by type code.
                    LinearLayout linearLayout = (LinearLayout) ((LinearLayout) ((LinearLayout) mMainView.getChildAt(i)).getChildAt(0)).getChildAt(1);
                    for (int z = 0; z < linearLayout.getChildCount(); z++) {
                        LinearLayout childLinear = (LinearLayout) linearLayout.getChildAt(z);
                        for (int j = 0; j < childLinear.getChildCount(); j++) {
                            int childType = (int) childLinear.getChildAt(j).getTag();
                            if (childType == 2) {
                                EditText _mItemTwoValueEt = (EditText) ((LinearLayout) ((LinearLayout) childLinear.getChildAt(j)).getChildAt(0)).getChildAt(1);
                                if (v.getTag().equals(_mItemTwoValueEt.getTag())) {
                                    mVoice.setEditView(_mItemTwoValueEt);
                                }
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.special_iv) {//特殊符号
            // Same search as for voice input, but it opens the special-characters dialog on the
            // matching input.
            for (int i = 0; i < mMainView.getChildCount(); i++) {
                int type = (int) mMainView.getChildAt(i).getTag();
                if (type == 2) {
                    EditText _mItemTwoValueEt = (EditText) ((LinearLayout) ((LinearLayout) mMainView.getChildAt(i)).getChildAt(0)).getChildAt(1);
                    if (v.getTag().equals(_mItemTwoValueEt.getTag())) {
                        mSpecialdialog = new SpecialWordsDialog(context, _mItemTwoValueEt);
                    }
                } else if (type == 13 || type == 10) {//组表 列表 特殊符号
                    LinearLayout linearLayout = (LinearLayout) ((LinearLayout) ((LinearLayout) mMainView.getChildAt(i)).getChildAt(0)).getChildAt(1);
                    for (int z = 0; z < linearLayout.getChildCount(); z++) {
                        LinearLayout childLinear = (LinearLayout) linearLayout.getChildAt(z);
                        for (int j = 0; j < childLinear.getChildCount(); j++) {
                            int childType = (int) childLinear.getChildAt(j).getTag();
                            if (childType == 2) {
                                EditText _mItemTwoValueEt = (EditText) ((LinearLayout) ((LinearLayout) childLinear.getChildAt(j)).getChildAt(0)).getChildAt(1);
                                if (v.getTag().equals(_mItemTwoValueEt.getTag())) {
                                    mSpecialdialog = new SpecialWordsDialog(context, _mItemTwoValueEt);
                                }
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.et_test_date_value) {  //日期
            // Picks the dialog by row type: 3 opens showDateTimePickerDlgByType with mode 1, 14
            // opens showDateTimePickerDlg, and 15 opens showDateTimePickerDlgByType with mode 2;
            // the same rules apply inside list and group entries.
            for (int i = 0; i < mMainView.getChildCount(); i++) {
                int type = (int) mMainView.getChildAt(i).getTag();
                if (type == 3) {
                    EditText _mDateValueEt = (EditText) ((LinearLayout) ((LinearLayout) mMainView.getChildAt(i)).getChildAt(0)).getChildAt(1);
                    if (v.getTag().equals(_mDateValueEt.getTag())) {
                        DlgUtil.showDateTimePickerDlgByType(this, _mDateValueEt, 1);
                    }
                } else if (type == 14) { //日期时分
                    EditText _mDateValueEt = (EditText) ((LinearLayout) ((LinearLayout) mMainView.getChildAt(i)).getChildAt(0)).getChildAt(1);
                    if (v.getTag().equals(_mDateValueEt.getTag())) {
                        DlgUtil.showDateTimePickerDlg(this, _mDateValueEt);
                    }
                } else if (type == 15) { //日期时分秒
                    EditText _mDateValueEt = (EditText) ((LinearLayout) ((LinearLayout) mMainView.getChildAt(i)).getChildAt(0)).getChildAt(1);
                    if (v.getTag().equals(_mDateValueEt.getTag())) {
                        DlgUtil.showDateTimePickerDlgByType(this, _mDateValueEt, 2);
                    }
                } else if (type == 13 || type == 10) {//组表 列表 日期
                    LinearLayout linearLayout = (LinearLayout) ((LinearLayout) ((LinearLayout) mMainView.getChildAt(i)).getChildAt(0)).getChildAt(1);
                    for (int z = 0; z < linearLayout.getChildCount(); z++) {
                        LinearLayout childLinear = (LinearLayout) linearLayout.getChildAt(z);
                        for (int j = 0; j < childLinear.getChildCount(); j++) {
                            int childType = (int) childLinear.getChildAt(j).getTag();
                            if (childType == 3) { //日期
                                EditText _mDateValueEt = (EditText) ((LinearLayout) ((LinearLayout) childLinear.getChildAt(j)).getChildAt(0)).getChildAt(1);
                                if (v.getTag().equals(_mDateValueEt.getTag())) {
                                    DlgUtil.showDateTimePickerDlgByType(this, _mDateValueEt, 1);
                                }
                            } else if (childType == 14) { //日期 时分
                                EditText _mDateValueEt = (EditText) ((LinearLayout) ((LinearLayout) childLinear.getChildAt(j)).getChildAt(0)).getChildAt(1);
                                if (v.getTag().equals(_mDateValueEt.getTag())) {
                                    DlgUtil.showDateTimePickerDlg(this, _mDateValueEt);
                                }
                            } else if (childType == 15) {//日期 时分秒
                                EditText _mDateValueEt = (EditText) ((LinearLayout) ((LinearLayout) childLinear.getChildAt(j)).getChildAt(0)).getChildAt(1);
                                if (v.getTag().equals(_mDateValueEt.getTag())) {
                                    DlgUtil.showDateTimePickerDlgByType(this, _mDateValueEt, 2);
                                }
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.et_select_value) { //下拉(非列表)
            // Dropdown click: matches rows by the detail id keyed tag, refills mDataList with the
            // dictionary names of the definition at the stored position, and shows a popup as wide
            // as the input. The popup's listener writes the picked name into that input.
            for (int i = 0; i < mMainView.getChildCount(); i++) {
                int type = (int) mMainView.getChildAt(i).getTag();
                if (type == 5) {
                    final EditText _mSelectValueEt = (EditText) ((LinearLayout) ((LinearLayout) mMainView.getChildAt(i)).getChildAt(0)).getChildAt(1);
                    if (v.getTag(R.id.select_view_detial_id).equals(_mSelectValueEt.getTag(R.id.select_view_detial_id))) {
                        int position = (int) _mSelectValueEt.getTag(R.id.select_view_position);
                        mDataList.clear();
                        for (FormDetailBean.FormDetail.DicBean dicBean : mFormDetailList.get(position).dicBeanList) {
                            mDataList.add(dicBean.getDicName());
                        }
                        CusSpinerAdapter mAdapter = new CusSpinerAdapter(CommonFormViewActivity.this);
                        mAdapter.refreshData(mDataList, 0);
                        View contentView = LayoutInflater.from(context).inflate(R.layout.common_form_view, null);
                        SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(CommonFormViewActivity.this, R.layout.spiner_window_layout, true);
                        mSpinerPopWindow.setAdatper(mAdapter);
                        mSpinerPopWindow.setItemListener(new CusSpinerAdapter.IOnItemSelectListener() {


                            @Override
                            public void onItemClick(int pos) {
                                if (pos >= 0 && pos <= mDataList.size()) {
                                    String value = mDataList.get(pos);
                                    _mSelectValueEt.setText(value.toString());
                                }

                            }
                        });
                        mSpinerPopWindow.setWidth(_mSelectValueEt.getWidth());
                        int[] position1 = PopMeasure.calculatePopWindowPos(_mSelectValueEt, contentView);
                        // The popup x position from PopMeasure is moved 25 pixels left for
                        // top-level dropdowns and 200 pixels left inside list or group entries.
                        position1[0] -= 25;
                        mSpinerPopWindow.showAtLocation(v, Gravity.START | Gravity.TOP, position1[0], position1[1]);
                    }

                } else if (type == 13 || type == 10) {//组表 列表 下拉
                    LinearLayout linearLayout = (LinearLayout) ((LinearLayout) ((LinearLayout) mMainView.getChildAt(i)).getChildAt(0)).getChildAt(1);
                    for (int z = 0; z < linearLayout.getChildCount(); z++) {
                        LinearLayout childLinear = (LinearLayout) linearLayout.getChildAt(z);
                        for (int j = 0; j < childLinear.getChildCount(); j++) {
                            int childType = (int) childLinear.getChildAt(j).getTag();
                            if (childType == 5) { //下拉
                                final EditText _mSelectValueEt = (EditText) ((LinearLayout) ((LinearLayout) childLinear.getChildAt(j)).getChildAt(0)).getChildAt(1);
                                if (v.getTag(R.id.select_view_detial_id).equals(_mSelectValueEt.getTag(R.id.select_view_detial_id))) {
                                    int position = (int) _mSelectValueEt.getTag(R.id.select_view_position);
                                    mDataList.clear();
                                    List<FormDetailBean.FormDetail.DicBean> dicBeenList = new ArrayList<FormDetailBean.FormDetail.DicBean>();
                                    // Inside a list row the position indexes mFormDetailChildList,
                                    // inside a group row mFormZuDetailChildList; both hold the
                                    // child definitions of the list or group whose load task
                                    // finished last.
                                    if (type == 10) {
                                        dicBeenList = mFormDetailChildList.get(position).dicBeanList;
                                    } else if (type == 13) {
                                        dicBeenList = mFormZuDetailChildList.get(position).dicBeanList;
                                    }
                                    for (FormDetailBean.FormDetail.DicBean dicBean : dicBeenList) {
                                        mDataList.add(dicBean.getDicName());
                                    }
                                    CusSpinerAdapter mAdapter = new CusSpinerAdapter(CommonFormViewActivity.this);
                                    mAdapter.refreshData(mDataList, 0);
                                    View contentView = LayoutInflater.from(context).inflate(R.layout.common_form_view, null);
                                    SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(CommonFormViewActivity.this, R.layout.spiner_window_layout, true);
                                    mSpinerPopWindow.setAdatper(mAdapter);
                                    mSpinerPopWindow.setItemListener(new CusSpinerAdapter.IOnItemSelectListener() {
                                        @Override
                                        public void onItemClick(int pos) {
                                            if (pos >= 0 && pos <= mDataList.size()) {
                                                String value = mDataList.get(pos);
                                                _mSelectValueEt.setText(value.toString());
                                            }
                                        }
                                    });
                                    mSpinerPopWindow.setWidth(_mSelectValueEt.getWidth());
                                    int[] position1 = PopMeasure.calculatePopWindowPos(_mSelectValueEt, contentView);
                                    position1[0] -= 200;
                                    mSpinerPopWindow.showAtLocation(v, Gravity.START | Gravity.TOP, position1[0], position1[1]);
                                }
                            } else if (childType == 13 || childType == 10) {//组表 列表 下拉
                                // Goes one level deeper, into list or group rows inside an entry;
                                // at that depth the dictionary always comes from the group child
                                // definition list.
                                LinearLayout linearLayouts = (LinearLayout) ((LinearLayout) ((LinearLayout) childLinear.getChildAt(j)).getChildAt(0)).getChildAt(1);
                                for (int k = 0; k < linearLayouts.getChildCount(); k++) {
                                    LinearLayout childLinearLayout = (LinearLayout) linearLayouts.getChildAt(k);
                                    for (int l = 0; l < childLinearLayout.getChildCount(); l++) {
                                        int childLinearType = (int) childLinearLayout.getChildAt(l).getTag();
                                        if (childLinearType == 5) {  //下拉
                                            final EditText _mSelectValueEt = (EditText) ((LinearLayout) ((LinearLayout) childLinearLayout.getChildAt(l)).getChildAt(0)).getChildAt(1);
                                            if (v.getTag(R.id.select_view_detial_id).equals(_mSelectValueEt.getTag(R.id.select_view_detial_id))) {
                                                int position = (int) _mSelectValueEt.getTag(R.id.select_view_position);
                                                mDataList.clear();
                                                for (FormDetailBean.FormDetail.DicBean dicBean : mFormZuDetailChildList.get(position).dicBeanList) {
                                                    mDataList.add(dicBean.getDicName());
                                                }
                                                CusSpinerAdapter mAdapter = new CusSpinerAdapter(CommonFormViewActivity.this);
                                                mAdapter.refreshData(mDataList, 0);
                                                View contentView = LayoutInflater.from(context).inflate(R.layout.common_form_view, null);
                                                SpinerPopWindow mSpinerPopWindow = new SpinerPopWindow(CommonFormViewActivity.this, R.layout.spiner_window_layout, true);
                                                mSpinerPopWindow.setAdatper(mAdapter);
                                                mSpinerPopWindow.setItemListener(new CusSpinerAdapter.IOnItemSelectListener() {
                                                    @Override
                                                    public void onItemClick(int pos) {
                                                        if (pos >= 0 && pos <= mDataList.size()) {
                                                            String value = mDataList.get(pos);
                                                            _mSelectValueEt.setText(value.toString());
                                                        }
                                                    }
                                                });
                                                mSpinerPopWindow.setWidth(_mSelectValueEt.getWidth());
                                                int[] position1 = PopMeasure.calculatePopWindowPos(_mSelectValueEt, contentView);
                                                position1[0] -= 200;
                                                mSpinerPopWindow.showAtLocation(v, Gravity.START | Gravity.TOP, position1[0], position1[1]);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.et_select_part_value) { //专业分部分项
            // Opens the part picker with the field's current text, the current monomerId and
            // flowSectionId, and the field's tag; the picker returns that tag as "partTag" so
            // onActivityResult can write the chosen part back into the same field.
            for (int i = 0; i < mMainView.getChildCount(); i++) {
                int type = (int) mMainView.getChildAt(i).getTag();
                if (type == 7) {
                    EditText _mPartSelectValueEt = (EditText) ((LinearLayout) ((LinearLayout) mMainView.getChildAt(i)).getChildAt(0)).getChildAt(1);
                    if (v.getTag().equals(_mPartSelectValueEt.getTag())) {
                        CheckPart_Monomer_Activity.actionStartForResult(context, _mPartSelectValueEt.getText().toString(), "", "", monomerId, flowSectionId, v.getTag().toString(), CheckPart_Monomer_Activity.class);
                    }
                } else if (type == 13 || type == 10) {//组表 列表 选择专业分部分项
                    LinearLayout linearLayout = (LinearLayout) ((LinearLayout) ((LinearLayout) mMainView.getChildAt(i)).getChildAt(0)).getChildAt(1);
                    for (int z = 0; z < linearLayout.getChildCount(); z++) {
                        LinearLayout childLinear = (LinearLayout) linearLayout.getChildAt(z);
                        for (int j = 0; j < childLinear.getChildCount(); j++) {
                            int childType = (int) childLinear.getChildAt(j).getTag();
                            if (childType == 7) {
                                EditText _mPartSelectValueEt = (EditText) ((LinearLayout) ((LinearLayout) childLinear.getChildAt(j)).getChildAt(0)).getChildAt(1);
                                if (v.getTag().equals(_mPartSelectValueEt.getTag())) {
                                    CheckPart_Monomer_Activity.actionStartForResult(context, _mPartSelectValueEt.getText().toString(), "", "", monomerId, flowSectionId, v.getTag().toString(), CheckPart_Monomer_Activity.class);
                                }

                            }
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.cbx_type_nine) { //多选(非列表)
            // Finds the matching checkbox rows but changes nothing; a checkbox's state is read
            // directly from the widget at save time.
            for (int i = 0; i < mMainView.getChildCount(); i++) {
                int type = (int) mMainView.getChildAt(i).getTag();
                if (type == 9) {
                    CheckBox _cbxTypeNine = (CheckBox) ((LinearLayout) ((LinearLayout) mMainView.getChildAt(i)).getChildAt(0)).getChildAt(1);
                } else if (type == 13 || type == 10) {//组表 列表 多选
                    LinearLayout linearLayout = (LinearLayout) ((LinearLayout) ((LinearLayout) mMainView.getChildAt(i)).getChildAt(0)).getChildAt(1);
                    for (int z = 0; z < linearLayout.getChildCount(); z++) {
                        LinearLayout childLinear = (LinearLayout) linearLayout.getChildAt(z);
                        for (int j = 0; j < childLinear.getChildCount(); j++) {
                            int childType = (int) childLinear.getChildAt(j).getTag();
                            if (childType == 9) {
                                CheckBox _cbxTypeNine = (CheckBox) ((LinearLayout) ((LinearLayout) childLinear.getChildAt(j)).getChildAt(0)).getChildAt(1);

                            }
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.item_eleven_value_et) { //打开图纸
            // Opens the current drawing in DrawingTypeActivity with request code 11, and only when
            // a drawing path is already set. The screen is always opened in update mode; the
            // record id is added in show and update modes.
            for (int i = 0; i < mMainView.getChildCount(); i++) {
                int type = (int) mMainView.getChildAt(i).getTag();
                if (type != 11) {
                    continue;
                }
                if (!TextUtils.isEmpty(mDrawingPath)) {
                    Intent intent = new Intent(this, DrawingTypeActivity.class);
                    intent.putExtra("drawingPath", mDrawingPath);
                    intent.putExtra("tableDetailID", (String) v.getTag());
                    intent.putExtra("intent_from", FLAG_UPDATE);
                    if (mIntentFrom == FLAG_SHOW || mIntentFrom == FLAG_UPDATE) {
                        intent.putExtra("RecordId", mUTableID);
                    }
                    startActivityForResult(intent, 11);
                }
            }
        } else if (v.getId() == R.id.item_eleven_value_img_photo) { //拍照
            // Camera for the drawing field: flag 11 makes the camera result go to handler message
            // 513, which names and copies the image before opening the drawing.
            mViewTypeFlag = 11;
            if (mCreateBmpFactory == null) {
                mCreateBmpFactory = new CreateBmpFactory(this);
            }
            mCreateBmpFactory.OpenCamera();
        } else if (v.getId() == R.id.item_eleven_value_img_folder) {//选择图片
            // A file picked here becomes mDrawingPath as it is, with no copy, and the drawing
            // screen opens right away with request code 11.
            mViewTypeFlag = 11;
            FileSelect fileSelect = new FileSelect(this);
            fileSelect.setOnFileSelecteListener(new FileSelect.OnFileSelecteListener() {
                @Override
                public void onFileSelected(String path, String fileName) {
                    mDrawingPath = path;
                    mDrawingNameTv.setText(fileName);
                    Intent intent = new Intent(CommonFormViewActivity.this, DrawingTypeActivity.class);
                    intent.putExtra("drawingPath", mDrawingPath);
                    intent.putExtra("tableDetailID", (String) mDrawingNameTv.getTag());
                    intent.putExtra("intent_from", FLAG_UPDATE);
                    if (mIntentFrom == FLAG_SHOW || mIntentFrom == FLAG_UPDATE) {
                        intent.putExtra("RecordId", mUTableID);
                    }
                    startActivityForResult(intent, 11);
                }
            });
            fileSelect.showChosenDialog();
        } else if (v.getId() == R.id.item_twelve_value_path) {

        } else if (v.getId() == R.id.item_twelve_value_img_photo) { //保存拍照照片
            // Camera for a photo field: the flag and the detail id tag tell handler message 514
            // which photo row to update.
            mViewTypeFlag = 12;
            mViewTag = v.getTag();
            if (mCreateBmpFactory == null) {
                mCreateBmpFactory = new CreateBmpFactory(this);
            }
            mCreateBmpFactory.OpenCamera();
        } else if (v.getId() == R.id.item_twelve_value_img_folder) {//选择图片
            // Gallery for a photo field; the picked image comes back through request code 321 and
            // is handled as message 514.
            mViewTypeFlag = 12;
            mViewTag = v.getTag();
            if (mCreateBmpFactory == null) {
                mCreateBmpFactory = new CreateBmpFactory(this);
            }
            mCreateBmpFactory.OpenGallery();

        } else if (v.getId() == R.id.iv_type_ten_add) {//列表添加新数据
            // Adds one more empty entry to the list container held by mTypeTenLinearLayout.
            AddListChildView();
        }
    }

    /**
     * 获取view中的值
     *
     * @param Parent 父容器
     */
    private void getJsonInfo(LinearLayout Parent) throws JSONException {
        // Walks the rows of Parent in order, reads each by its type code through GetViewValueUtil,
        // and stores the object the helper returns as mJsonObject. Codes 6 and 16, and any unknown
        // code, add nothing.
        for (int i = 0; i < Parent.getChildCount(); i++) {
            int flag = (int) Parent.getChildAt(i).getTag();
            if (flag == 0) {    //名称
                mJsonObject = GetViewValueUtil.getTypeZeroValue((LinearLayout) ((LinearLayout) Parent.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (flag == 1) {   //文本
                mJsonObject = GetViewValueUtil.getTypeOneValue((LinearLayout) ((LinearLayout) Parent.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (flag == 2) {  //输入框
                mJsonObject = GetViewValueUtil.getTypeTwoValue((LinearLayout) ((LinearLayout) Parent.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (flag == 3) { //年月日
                mJsonObject = GetViewValueUtil.getTypeThreeValue((LinearLayout) ((LinearLayout) Parent.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (flag == 4) { //数字
                mJsonObject = GetViewValueUtil.getTypeFourValue((LinearLayout) ((LinearLayout) Parent.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (flag == 5) { //下拉
                mJsonObject = GetViewValueUtil.getTypeFiveValue((LinearLayout) ((LinearLayout) Parent.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (flag == 6) {   //单选连线

            } else if (flag == 7) { //专业分部分项
                mJsonObject = GetViewValueUtil.getTypeSevenValue((LinearLayout) ((LinearLayout) Parent.getChildAt(i)).getChildAt(0), mJsonObject, mFxIdStr, mFbfxStr);
            } else if (flag == 8) { //单选
                mJsonObject = GetViewValueUtil.getTypeEightValue((LinearLayout) ((LinearLayout) Parent.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (flag == 9) { //多选
                mJsonObject = GetViewValueUtil.getTypeNineValue((LinearLayout) ((LinearLayout) Parent.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (flag == 10) {  //子列表

                // A list row becomes a JSON array under the container's detail id tag.
                // getSecondJsonInfo replaces mSecondJsonArray on each call, so the put has to
                // follow the call directly.
                LinearLayout LinCL = (LinearLayout) ((LinearLayout) ((LinearLayout) Parent.getChildAt(i)).getChildAt(0)).getChildAt(1);
                getSecondJsonInfo(LinCL, (String) LinCL.getTag());
                mJsonObject.put((String) LinCL.getTag(), mSecondJsonArray);
            } else if (flag == 11) { //图纸
                LinearLayout LinText = (LinearLayout) ((LinearLayout) Parent.getChildAt(i)).getChildAt(0);
                // The drawing field is only written when a drawing path is set.
                if (!TextUtils.isEmpty(mDrawingPath)) {
                    mJsonObject = GetViewValueUtil.getTypeElevenValue(LinText, mDrawingPath, mJsonObject);
                }
            } else if (flag == 12) {//拍照
                // The photo reader gets the value layout (child 1 of the row's inner layout) plus
                // the whole path map.
                if (mPhotoPathMap != null && mPhotoPathMap.size() > 0) {
                    mJsonObject = GetViewValueUtil.getTypeTwelveValue((LinearLayout) ((LinearLayout) ((LinearLayout) Parent.getChildAt(i)).getChildAt(0)).getChildAt(1), mPhotoPathMap, mJsonObject);
                }
            } else if (flag == 13) {//组表
                LinearLayout LinCL = (LinearLayout) ((LinearLayout) ((LinearLayout) Parent.getChildAt(i)).getChildAt(0)).getChildAt(1);
                getSecondJsonInfo(LinCL, (String) LinCL.getTag());
                mJsonObject.put((String) LinCL.getTag(), mSecondJsonArray);
            } else if (flag == 14) {//年月日(时分)
                // Types 14 and 15 share the type 3 layout, so the type 3 reader reads them.
                mJsonObject = GetViewValueUtil.getTypeThreeValue((LinearLayout) ((LinearLayout) Parent.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (flag == 15) {//年月日(时分秒)
                mJsonObject = GetViewValueUtil.getTypeThreeValue((LinearLayout) ((LinearLayout) Parent.getChildAt(i)).getChildAt(0), mJsonObject);
            } else if (flag == 16) {//编码

            }
        }
    }

    /**
     * Builds mSecondJsonArray with one JSON object per entry container of parent, in child order,
     * e.g. two list entries give [{...entry 1...}, {...entry 2...}]. List or group rows inside an
     * entry are read through getThirdJsonInfo into nested arrays.
     */
    private void getSecondJsonInfo(LinearLayout parent, String TableDetailID) throws JSONException {
        mSecondJsonArray = new JSONArray();
        for (int i = 0; i < parent.getChildCount(); i++) {
            JSONObject secondJsonObject = new JSONObject();
            LinearLayout mLinearLayout = (LinearLayout) parent.getChildAt(i);
            for (int j = 0; j < mLinearLayout.getChildCount(); j++) {
                int flag = (int) mLinearLayout.getChildAt(j).getTag();
                if (flag == 0) {    //名称
                    secondJsonObject = GetViewValueUtil.getTypeZeroValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), secondJsonObject);
                } else if (flag == 1) {   //文本
                    secondJsonObject = GetViewValueUtil.getTypeOneValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), secondJsonObject);
                } else if (flag == 2) {  //输入框
                    secondJsonObject = GetViewValueUtil.getTypeTwoValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), secondJsonObject);
                } else if (flag == 3) { //年月日
                    secondJsonObject = GetViewValueUtil.getTypeThreeValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), secondJsonObject);
                } else if (flag == 4) { //数字
                    secondJsonObject = GetViewValueUtil.getTypeFourValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), secondJsonObject);
                } else if (flag == 5) { //下拉
                    secondJsonObject = GetViewValueUtil.getTypeFiveValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), secondJsonObject);
                } else if (flag == 6) {   //单选连线

                } else if (flag == 7) { //专业分部分项
                    secondJsonObject = GetViewValueUtil.getTypeSevenValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), secondJsonObject, mFxIdStr, mFbfxStr);
                } else if (flag == 8) { //单选
                    secondJsonObject = GetViewValueUtil.getTypeEightValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), secondJsonObject);
                } else if (flag == 9) { //多选
                    secondJsonObject = GetViewValueUtil.getTypeNineValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), secondJsonObject);
                } else if (flag == 10) {  //子列表

                    LinearLayout LinCL_02 = (LinearLayout) ((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0)).getChildAt(1);
                    getThirdJsonInfo(LinCL_02, (String) LinCL_02.getTag());
                    secondJsonObject.put((String) LinCL_02.getTag(), mThirdJsonArray);

                } else if (flag == 11) { //图纸
                    if (!TextUtils.isEmpty(mDrawingPath)) {
                        secondJsonObject = GetViewValueUtil.getTypeElevenValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), mDrawingPath, secondJsonObject);
                    }
                } else if (flag == 12) {//拍照
                    if (mPhotoPathMap != null && mPhotoPathMap.size() > 0) {
                        secondJsonObject = GetViewValueUtil.getTypeTwelveValue((LinearLayout) ((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0)).getChildAt(1), mPhotoPathMap, secondJsonObject);
                    }
                } else if (flag == 13) {//组表
                    LinearLayout LinCL_02 = (LinearLayout) ((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0)).getChildAt(1);
                    getThirdJsonInfo(LinCL_02, (String) LinCL_02.getTag());
                    secondJsonObject.put((String) LinCL_02.getTag(), mThirdJsonArray);
                } else if (flag == 14) {//年月日(时分)
                    secondJsonObject = GetViewValueUtil.getTypeThreeValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), secondJsonObject);
                } else if (flag == 15) {//年月日(时分秒)
                    secondJsonObject = GetViewValueUtil.getTypeThreeValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), secondJsonObject);
                } else if (flag == 16) {//编码

                }
            }
            // Each entry's object is added even if none of its rows wrote a value, so the array
            // length always equals the number of entries.
            mSecondJsonArray.put(secondJsonObject);
        }
    }

    /**
     * Deepest level read when saving: the same per-type readers, but with no branch for codes 10
     * and 13, so lists or groups nested below this level add nothing. It replaces mThirdJsonArray
     * on each call.
     */
    private void getThirdJsonInfo(LinearLayout parent, String TableDetailID) throws JSONException {
        mThirdJsonArray = new JSONArray();
        for (int i = 0; i < parent.getChildCount(); i++) {
            JSONObject thirdJsonObject = new JSONObject();
            LinearLayout mLinearLayout = (LinearLayout) parent.getChildAt(i);
            for (int j = 0; j < mLinearLayout.getChildCount(); j++) {
                int flag = (int) mLinearLayout.getChildAt(j).getTag();
                if (flag == 0) {    //名称
                    thirdJsonObject = GetViewValueUtil.getTypeZeroValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), thirdJsonObject);
                } else if (flag == 1) {   //文本
                    thirdJsonObject = GetViewValueUtil.getTypeOneValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), thirdJsonObject);
                } else if (flag == 2) {  //输入框
                    thirdJsonObject = GetViewValueUtil.getTypeTwoValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), thirdJsonObject);
                } else if (flag == 3) { //年月日
                    thirdJsonObject = GetViewValueUtil.getTypeThreeValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), thirdJsonObject);
                } else if (flag == 4) { //数字
                    thirdJsonObject = GetViewValueUtil.getTypeFourValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), thirdJsonObject);
                } else if (flag == 5) { //下拉
                    thirdJsonObject = GetViewValueUtil.getTypeFiveValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), thirdJsonObject);
                } else if (flag == 6) {   //单选连线

                } else if (flag == 7) { //专业分部分项
                    thirdJsonObject = GetViewValueUtil.getTypeSevenValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), thirdJsonObject, mFxIdStr, mFbfxStr);
                } else if (flag == 8) { //单选
                    thirdJsonObject = GetViewValueUtil.getTypeEightValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), thirdJsonObject);
                } else if (flag == 9) { //多选
                    thirdJsonObject = GetViewValueUtil.getTypeNineValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), thirdJsonObject);
                } else if (flag == 11) { //图纸
                    thirdJsonObject = GetViewValueUtil.getTypeElevenValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), mDrawingPath, thirdJsonObject);
                } else if (flag == 12) {//拍照
                    if (mPhotoPathMap != null && mPhotoPathMap.size() > 0) {
                        thirdJsonObject = GetViewValueUtil.getTypeTwelveValue((LinearLayout) ((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0)).getChildAt(1), mPhotoPathMap, thirdJsonObject);
                    }
                } else if (flag == 14) {//年月日(时分)
                    thirdJsonObject = GetViewValueUtil.getTypeThreeValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), thirdJsonObject);
                } else if (flag == 15) {//年月日(时分秒)
                    thirdJsonObject = GetViewValueUtil.getTypeThreeValue((LinearLayout) ((LinearLayout) mLinearLayout.getChildAt(j)).getChildAt(0), thirdJsonObject);
                } else if (flag == 16) {//编码

                }
            }
            mThirdJsonArray.put(thirdJsonObject);
        }
    }

    /**
     * Reads the whole form into mJsonObject on a background thread; a JSONException is printed and
     * the save goes on with whatever was collected before it.
     */
    private void saveData() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    getJsonInfo(mMainView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (null != mJsonObject) {
                    // When the form has a name field, its text becomes the record name and an
                    // empty name stops the save with a toast; without one, the table name from the
                    // intent is kept.
                    if (null != mItemZeroValueEt) {
                        mTableName = mItemZeroValueEt.getText().toString();
                        if (TextUtils.isEmpty(mTableName)) {
                            showShortToast("名称不能为空");
                            return;
                        }
                    }
                    // Update mode rewrites record mUTableID; show mode never gets here because its
                    // save button is hidden, so every other mode inserts a new record.
                    if (mIntentFrom == FLAG_UPDATE) {
                        updateDataToLocalDb(mJsonObject.toString());
                    } else {
                        saveDataToLocalDb(mJsonObject.toString());
                    }
                }
            }
        }.execute();
    }

    /**
     * Inserts the collected JSON as a new record. isFiles is 1 when either a drawing or a photo
     * path is set: a form with only a photo still gets 1.
     */
    private void saveDataToLocalDb(final String jsonString) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                int isFiles = 0;
                if (!TextUtils.isEmpty(mDrawingPath) || !TextUtils.isEmpty(mPhotoPath)) {
                    isFiles = 1;
                }
                mSaveFlag = GdjtUserDataDBOperation.getInstance().saveData(mTableId, mTableName, jsonString, isFiles, drawingJsonArray, mDrawingPath, flowSectionId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // On success the record list opens with the "RULEID" extra passed through; the
                // form closes in both outcomes.
                if (mSaveFlag) {
                    Intent intent = new Intent(CommonFormViewActivity.this, CheckFormRecordList.class);
                    intent.putExtra("RULEID", getIntent().getStringExtra("RULEID"));
                    startActivity(intent);
                } else {
                    showShortToast("保存失败");
                }
                CommonFormViewActivity.this.finish();
            }
        }.execute();
    }

    private void updateDataToLocalDb(final String newString) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                int isFiles = 0;
                // As on insert, the record is marked as having files when either a drawing path
                // or a photo path is set.
                if (!TextUtils.isEmpty(mDrawingPath) || !TextUtils.isEmpty(mPhotoPath)) {
                    isFiles = 1;
                }
                // Same fields as the insert, plus the record id that identifies the row to
                // rewrite.
                mUpdateFlag = GdjtUserDataDBOperation.getInstance().updateData(mUTableID, mTableId, mTableName, newString, isFiles, drawingJsonArray, mDrawingPath, flowSectionId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Same result handling as the insert: record list on success, toast on failure,
                // and the form closes in both cases.
                if (mUpdateFlag) {
                    Intent intent = new Intent(CommonFormViewActivity.this, CheckFormRecordList.class);
                    intent.putExtra("RULEID", getIntent().getStringExtra("RULEID"));
                    startActivity(intent);
                } else {
                    showShortToast("修改失败");
                }
                CommonFormViewActivity.this.finish();
            }
        }.execute();
    }

    public void ShowChildView(Map<Integer, ArrayList<FormDetailBean.FormDetail>> childMap, LinearLayout parent) {
        // Builds one entry container per saved entry id, in the key set's order. Before inflating,
        // each child detail id is rewritten as "entryId*detailId", e.g. entry 3 and field "F" give
        // "3*F", so inputs in different entries carry different tags and clicks find the right
        // one.
        for (final Integer childId : childMap.keySet()) {
            LinearLayout childLinear = new LinearLayout(context);
            childLinear.setTag(14);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            childLinear.setOrientation(LinearLayout.VERTICAL);
            childLinear.setBackgroundDrawable(getResources().getDrawable(R.drawable.boder_shuru));
            params.setMargins(0, 0, 0, 10);
            // The container of the field that loaded these rows takes them.
            parent.addView(childLinear, params);
            ArrayList<FormDetailBean.FormDetail> childDetails = childMap.get(childId);
            for (FormDetailBean.FormDetail item : childDetails) {
                String tId = item.getTableDetailID();
                item.setTableDetailID(childId + "*" + tId);
            }
            initView(childLinear, childDetails);
        }
    }

    /**
     * Adds one list entry built from mFormDetailChildList, then bumps addFlag and re-prefixes
     * every child id for the next entry. Trace with field "X": the first entry uses "X" and the
     * ids become "1*X"; the second uses "1*X" and they become "2*X"; the third uses "2*X".
     * Stripping up to the last "*" keeps prefixes from piling up.
     */
    public void AddListChildView() {
        LinearLayout childLinear = new LinearLayout(context);
        childLinear.setTag(13);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        childLinear.setOrientation(LinearLayout.VERTICAL);
        childLinear.setBackgroundDrawable(getResources().getDrawable(R.drawable.boder_shuru));
        params.setMargins(0, 0, 0, 10);
        initView(childLinear, mFormDetailChildList);
        mTypeTenLinearLayout.addView(childLinear, params);
        addFlag += 1;
        for (FormDetailBean.FormDetail data : mFormDetailChildList) {
            String detailId = data.getTableDetailID();
            if (detailId.contains("*")) {
                detailId = detailId.substring(detailId.lastIndexOf("*") + 1, detailId.length());
            }
            data.setTableDetailID(addFlag + "*" + detailId);
        }

    }

    /**
     * 组表的添加新表
     */
    public void AddZuChildView() {
        LinearLayout childLinear = new LinearLayout(context);
        childLinear.setTag(14);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        childLinear.setOrientation(LinearLayout.VERTICAL);
        childLinear.setBackgroundDrawable(getResources().getDrawable(R.drawable.boder_shuru));
        params.setMargins(0, 0, 0, 10);
        initView(childLinear, mFormZuDetailChildList);
        mTypeThirteenLinearLayout.addView(childLinear, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Part picker result: stores the returned ids used at save time, then writes the part name
        // into every part field, top-level or inside a list or group entry, whose tag equals the
        // returned "partTag".
        if (requestCode == CheckPart_Monomer_Activity.REQ_CODE_CHECK_PART && resultCode == RESULT_OK) {
            String partName = data.getStringExtra("part");
            String partID = data.getStringExtra("monomerId");
            mFbfxStr = data.getStringExtra("fbfxStr");
            mFxIdStr = data.getStringExtra("fxIdStr");
            monomerId = partID;
            flowSectionId = data.getStringExtra("flowSectionId");
            String tag = data.getStringExtra("partTag");
            for (int i = 0; i < mMainView.getChildCount(); i++) {
                int type = (int) mMainView.getChildAt(i).getTag();
                if (type == 7) {
                    EditText _mPartSelectValueEt = (EditText) ((LinearLayout) ((LinearLayout) mMainView.getChildAt(i)).getChildAt(0)).getChildAt(1);
                    if (tag.equals(_mPartSelectValueEt.getTag())) {
                        _mPartSelectValueEt.setText(partName);
                    }
                } else if (type == 13 || type == 10) {//组表 列表 选择专业分部分项
                    LinearLayout linearLayout = (LinearLayout) ((LinearLayout) ((LinearLayout) mMainView.getChildAt(i)).getChildAt(0)).getChildAt(1);
                    for (int z = 0; z < linearLayout.getChildCount(); z++) {
                        LinearLayout childLinear = (LinearLayout) linearLayout.getChildAt(z);
                        for (int j = 0; j < childLinear.getChildCount(); j++) {
                            int childType = (int) childLinear.getChildAt(j).getTag();
                            if (childType == 7) {
                                EditText _mPartSelectValueEt = (EditText) ((LinearLayout) ((LinearLayout) childLinear.getChildAt(j)).getChildAt(0)).getChildAt(1);
                                if (tag.equals(_mPartSelectValueEt.getTag())) {
                                    _mPartSelectValueEt.setText(partName);
                                }

                            }
                        }
                    }
                }
            }
        } else if (mCreateBmpFactory != null && requestCode == 320) {
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                @Override
                public void onFilish(String path) {
                    Message msg = new Message();
                    msg.obj = path;
                    if (mViewTypeFlag == 11) {
                        if (!TextUtils.isEmpty(path)) {
                            msg.what = 513;
                            handler.sendMessage(msg);
                        }
                    } else if (mViewTypeFlag == 12) {//拍照
                        msg.what = 514;
                        handler.sendMessage(msg);
                    }

                }
            });
        } else if (mCreateBmpFactory != null && requestCode == 321) {
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                @Override
                public void onFilish(String path) {
                    if (!TextUtils.isEmpty(path)) {
                        Message msg = new Message();
                        msg.obj = path;
                        msg.what = 514;
                        handler.sendMessage(msg);

                    }
                }
            });
        } else if (requestCode == 11 && resultCode == 21) {
            drawingJsonArray = data.getStringExtra("jsonArray");
        } else if (requestCode == 1) {//范例
            IntentToExampleUtil.setExampleResultValue(requestCode, resultCode, data, 1, (EditText) mMainView.findViewWithTag(mViewTag), "");
        }

    }


    /**
     * Runs on the main thread and turns a picked image into a stored file. The target name is the
     * current time in milliseconds plus ".png" under Constants.DRAWING_PATH, e.g. 123.png; the
     * switch updates the fields and views, and the copy after it writes the source image to that
     * target path.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            String path = (String) msg.obj;
            String jsonName = System.currentTimeMillis() + ".png";
            switch (msg.what) {
                case 513://图纸
                    // Drawing: mDrawingPath and the label switch to the new file name, then the
                    // drawing screen opens once for the first drawing row found.
                    mDrawingPath = Constants.DRAWING_PATH + jsonName;
                    mDrawingNameTv.setText(jsonName);
                    // From here jsonName holds the full target path, which the copy at the end
                    // uses.
                    jsonName = mDrawingPath;
                    if (TextUtils.isEmpty(path) || TextUtils.isEmpty(mDrawingPath)) {
                        Log.e("copyFile", "文件路径不能为空");
                        return;
                    }
                    for (int i = 0; i < mMainView.getChildCount(); i++) {
                        int type = (int) mMainView.getChildAt(i).getTag();
                        if (type != 11) {
                            continue;
                        }
                        Intent intent = new Intent(CommonFormViewActivity.this, DrawingTypeActivity.class);
                        intent.putExtra("drawingPath", mDrawingPath);
                        intent.putExtra("tableDetailID", (String) mDrawingNameTv.getTag());
                        intent.putExtra("intent_from", FLAG_UPDATE);
                        if (mIntentFrom == FLAG_SHOW || mIntentFrom == FLAG_UPDATE) {
                            intent.putExtra("RecordId", mUTableID);
                        }
                        startActivityForResult(intent, 11);
                        break;
                    }
                    break;
                case 514://拍照
                    // Photo: mPhotoPath becomes the new target path, and the photo row whose value
                    // text tag equals mViewTag gets the new file name and a new map entry, at top
                    // level or inside a list or group entry.
                    mPhotoPath = Constants.DRAWING_PATH + jsonName;
                    jsonName = mPhotoPath;
                    if (TextUtils.isEmpty(path) || TextUtils.isEmpty(mPhotoPath)) {
                        Log.e("copyFile", "文件路径不能为空");
                        return;
                    }
                    for (int i = 0; i < mMainView.getChildCount(); i++) {
                        int type = (int) mMainView.getChildAt(i).getTag();
                        if (type == 12) {
                            LinearLayout parent2 = (LinearLayout) mMainView.getChildAt(i);
                            LinearLayout parent3 = (LinearLayout) parent2.getChildAt(0);
                            LinearLayout parent5 = (LinearLayout) parent3.getChildAt(1);
                            TextView pathTv = (TextView) parent5.getChildAt(0);
                            if (mViewTag.equals(pathTv.getTag())) {
                                mPhotoPathMap.put(pathTv.getTag().toString(), mPhotoPath);
                                pathTv.setText(mPhotoPath.substring(mPhotoPath.lastIndexOf("/") + 1));

                            }

                        } else if (type == 13 || type == 10) {//组表 列表 拍照
                            LinearLayout parent2 = (LinearLayout) mMainView.getChildAt(i);
                            LinearLayout parent3 = (LinearLayout) parent2.getChildAt(0);
                            LinearLayout linearLayout = (LinearLayout) parent3.getChildAt(1);
                            for (int z = 0; z < linearLayout.getChildCount(); z++) {
                                LinearLayout childLinear = (LinearLayout) linearLayout.getChildAt(z);
                                for (int j = 0; j < childLinear.getChildCount(); j++) {
                                    int childType = (int) childLinear.getChildAt(j).getTag();
                                    if (childType == 12) {
                                        parent2 = (LinearLayout) childLinear.getChildAt(j);
                                        parent3 = (LinearLayout) parent2.getChildAt(0);
                                        LinearLayout parent5 = (LinearLayout) parent3.getChildAt(1);
                                        TextView tv = (TextView) parent5.getChildAt(0);
                                        if (mViewTag.equals(tv.getTag())) {
                                            mPhotoPathMap.put(tv.getTag().toString(), mPhotoPath);
                                            tv.setText(mPhotoPath.substring(mPhotoPath.lastIndexOf("/") + 1));

                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            // Copying happens after the fields were updated, so if the source file is missing the
            // method returns and the fields already point at a file that was never written; a
            // failed copy is printed and not reported to the user.
            if (msg.what == 513 || msg.what == 514) {

                File foderFile = new File(path);
                if (!foderFile.exists()) {
                    return;
                }
                File file = new File(jsonName);
                try {
                    file.createNewFile();
                    FileUtil.copyFile(foderFile, file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Counts entries added by AddListChildView across all list fields of this screen; it starts at
     * 0 and supplies the prefix for the next entry's ids.
     */
    int addFlag = 0;
}
