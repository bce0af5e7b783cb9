/*
 * Lets a user view and edit one custom check-side record as four free-text fields, keyed by fixed
 * item names, plus a start and an end time. On creation, initView reads the record id, side id,
 * title and mode flags from the Intent, then setInitDate loads the record and its detail rows
 * through UserDBOperation, fills the fields by matching each row's item name, and decides whether
 * the screen is editable. The OK button runs saveResult, which builds detail rows from the trimmed
 * field texts, writes them and the problem and feedback columns back, and closes the screen.
 * Tapping either time opens a picker whose confirm writes both times to the record, and each voice
 * button points the shared VoiceToWord at one field.
 */
package com.ixvivel.mobilejlpz;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.SideDetail;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejlpz.util.DateTimePickDialogUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Description:自定义方面检查记录Activity
 */
public class CustomCheckSideActivity extends BaseActivity {
    /**
     * The four fields map in order to the item names 施工情况, 监理情况, 现场问题 and 处理意见, both when loading
     * and when saving.
     */
    private EditText et_one;
    private EditText et_two;
    private EditText et_three;
    private EditText et_four;
    private TextView tv_start_time;
    private TextView tv_end_time;
    private ImageButton ib_check_voice_one;
    private ImageButton ib_check_voice_two;
    private ImageButton ib_check_voice_three;
    private ImageButton ib_check_voice_four;
    private Button btn_ok;
    private Context context;
    /**
     * A single recognizer shared by all four voice buttons; each button only changes which field
     * it targets.
     */
    private VoiceToWord voice;

    private UserDBOperation udb;
    /**
     * Filled in setInitDate; saveResult appends to this same list before writing it, so the write
     * holds the loaded rows plus the appended ones.
     */
    private List<SideDetail> sideDetails;
    /**
     * Id of the check-side record: used to load it, as the owner id of every detail row built
     * here, and as the key for every updateCheckSide call.
     */
    private String checkSideRecord_id = "";
    private String sideId = "";
    private String sideName = "";
    private int isNewFlag = 0;//0：修改原记录；1：使用历史记录
    /**
     * A value of 1 makes setClickAble lock the screen and makes saveResult refuse to write.
     */
    private int uploaded = 0;
    /**
     * A value of 1 locks the screen whatever uploaded says; saveResult itself does not check this
     * flag.
     */
    private int mIsZlysIntent = 0;
    private CheckSide mCheckSide;
    private boolean isSetEndTime;//设置了结束时间

    /**
     * Tip shown in place of the OK button while editing is locked.
     */
    private TextView mEnableClickTipTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_checkside);
        initView();
    }

    /**
     * Must run after setContentView, since every lookup needs the inflated layout; the Intent
     * extras are read before setInitDate, which depends on them.
     */
    private void initView() {
        context = this;
        voice = new VoiceToWord(context);
        udb = UserDBOperation.getInstance();
        sideDetails = new ArrayList<>();

        et_one = (EditText) findViewById(R.id.et_one);
        et_two = (EditText) findViewById(R.id.et_two);
        et_three = (EditText) findViewById(R.id.et_three);
        et_four = (EditText) findViewById(R.id.et_four);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        mEnableClickTipTv = (TextView) findViewById(R.id.tv_clickable_tip);
        //四个语音按钮
        ib_check_voice_one = (ImageButton) findViewById(R.id.ib_check_voice_one);
        ib_check_voice_two = (ImageButton) findViewById(R.id.ib_check_voice_two);
        ib_check_voice_three = (ImageButton) findViewById(R.id.ib_check_voice_three);
        ib_check_voice_four = (ImageButton) findViewById(R.id.ib_check_voice_four);

        btn_ok.setOnClickListener(this);
        tv_start_time.setOnClickListener(this);
        tv_end_time.setOnClickListener(this);
        ib_check_voice_one.setOnClickListener(this);
        ib_check_voice_two.setOnClickListener(this);
        ib_check_voice_three.setOnClickListener(this);
        ib_check_voice_four.setOnClickListener(this);

        // Missing String extras replace the empty defaults with null; missing int extras fall back
        // to 0, meaning edit the existing record, not uploaded, not read-only.
        checkSideRecord_id = getIntent().getStringExtra("pid");
        sideId = getIntent().getStringExtra("side_id");
        sideName = getIntent().getStringExtra("name");
        isNewFlag = getIntent().getIntExtra("isNewFlag", 0);
        uploaded = getIntent().getIntExtra("uploaded", 0);
        mIsZlysIntent = getIntent().getIntExtra("isZlysIntent", 0);

        mEditTitle.setText(sideName);
        setInitDate();
    }

    /**
     * Flag 0 loads the record's own detail rows; flag 1 loads the last rows for this side id so a
     * record can start from earlier text. Any other value keeps the empty list created in
     * initView.
     */
    private void setInitDate() {
        mCheckSide = udb.getCheckSide(checkSideRecord_id);

        if (isNewFlag == 0) {
            sideDetails = udb.getCheckSideDetailsBySide_id(checkSideRecord_id);
        } else if (isNewFlag == 1) {
            sideDetails = udb.getLastCheckSideDetails(checkSideRecord_id, sideId);
        }
        // Rows whose name matches none of the four items are ignored; if a name appears twice, the
        // later row's text wins.
        if (sideDetails != null && sideDetails.size() > 0) {
            for (SideDetail detail : sideDetails) {
                String itemDetailsName = detail.getItemDetailsName();
                if (TextUtils.equals(itemDetailsName, "施工情况")) {
                    et_one.setText(detail.getCheckResult());
                } else if (TextUtils.equals(itemDetailsName, "监理情况")) {
                    et_two.setText(detail.getCheckResult());
                } else if (TextUtils.equals(itemDetailsName, "现场问题")) {
                    et_three.setText(detail.getCheckResult());
                } else if (TextUtils.equals(itemDetailsName, "处理意见")) {
                    et_four.setText(detail.getCheckResult());
                }
            }
        }

        //根据是否上传过设置可否点击
        initCheckTime();
        // Runs after the fields are filled, so a locked screen still shows the loaded text.
        setClickAble(uploaded);
    }

    /**
     * 根据是否上传情况设置可点击状态
     */
    private void setClickAble(int uploadfrom) {
        // Editable only for a record not yet uploaded that is not opened from quality acceptance.
        // Any other uploadfrom value with mIsZlysIntent 0 leaves every view unchanged.
        if (uploadfrom == 0 && mIsZlysIntent != 1) {
            et_one.setEnabled(true);
            et_two.setEnabled(true);
            et_three.setEnabled(true);
            et_four.setEnabled(true);
            btn_ok.setEnabled(true);
            tv_start_time.setEnabled(true);
            tv_end_time.setEnabled(true);

            btn_ok.setVisibility(View.VISIBLE);
            mEnableClickTipTv.setVisibility(View.GONE);
        } else if (uploadfrom == 1 || mIsZlysIntent == 1) {
            et_one.setEnabled(false);
            et_two.setEnabled(false);
            et_three.setEnabled(false);
            et_four.setEnabled(false);
            btn_ok.setEnabled(false);
            tv_start_time.setEnabled(false);
            tv_end_time.setEnabled(false);
            ((View) ib_check_voice_one.getParent()).setVisibility(View.GONE);
            ((View) ib_check_voice_two.getParent()).setVisibility(View.GONE);
            ((View) ib_check_voice_three.getParent()).setVisibility(View.GONE);
            ((View) ib_check_voice_four.getParent()).setVisibility(View.GONE);

            btn_ok.setVisibility(View.GONE);
            mEnableClickTipTv.setVisibility(View.VISIBLE);
            // The read-only tip takes precedence when the record is also uploaded.
            if (mIsZlysIntent == 1) {
                mEnableClickTipTv.setText("当前页面不可编辑");
            } else {
                mEnableClickTipTv.setText("当前记录已上传，不可编辑");
            }
        }
    }

    //初始化时间
    private void initCheckTime() {
        // An empty stored start time falls back to the current time; that shown value is only
        // stored if a picker is later confirmed, because saveResult writes no times.
        if (!TextUtils.isEmpty(mCheckSide.getStartTime())) {
            tv_start_time.setText(mCheckSide.getStartTime());
        } else {
            tv_start_time.setText(TimeUtil.longToDate3(System.currentTimeMillis()));
        }
        if (!TextUtils.isEmpty(mCheckSide.getEndTime())) {
            // The end time is stored either as formatted text, recognised by a colon, or as a
            // millisecond count; a stored "90000" has no colon, so it is parsed and shown as the
            // formatted time 90000 ms after the epoch. A colon-free value that is not a number
            // makes parseLong throw NumberFormatException.
            if (mCheckSide.getEndTime().contains(":")) {
                tv_end_time.setText(mCheckSide.getEndTime());
                isSetEndTime = true;
            } else {//结束时间以毫秒数保存
                Long endMillis = Long.parseLong(mCheckSide.getEndTime());
                tv_end_time.setText(TimeUtil.longToDate3(endMillis));
            }
        } else {
            tv_end_time.setText(TimeUtil.longToDate3(System.currentTimeMillis()));
        }
    }

    //保存结果
    private void saveResult() {
        // Only uploaded is checked here; the read-only mode relies on the OK button being hidden
        // and disabled.
        if (uploaded == 1) {//如果已经上传了记录，不给保存
            showShortToast("记录已经上传不可修改！");
            return;
        }
        // Trimming makes whitespace-only input count as empty.
        String one = et_one.getText().toString().trim();
        String two = et_two.getText().toString().trim();
        String three = et_three.getText().toString().trim();
        String four = et_four.getText().toString().trim();

        // History mode writes only non-empty fields, each as a new row with a fresh UUID under
        // this record's id; a blank field produces no row.
        if (isNewFlag == 1) {
            if (!TextUtils.isEmpty(one)) {
                SideDetail detail = new SideDetail();
                detail.setId(UUID.randomUUID().toString());
                detail.setCheckSideId(checkSideRecord_id);
                detail.setItemDetailsName("施工情况");
                detail.setCheckResult(one);
                sideDetails.add(detail);
            }
            if (!TextUtils.isEmpty(two)) {
                SideDetail detail = new SideDetail();
                detail.setId(UUID.randomUUID().toString());
                detail.setCheckSideId(checkSideRecord_id);
                detail.setItemDetailsName("监理情况");
                detail.setCheckResult(two);
                sideDetails.add(detail);
            }
            if (!TextUtils.isEmpty(three)) {
                SideDetail detail = new SideDetail();
                detail.setId(UUID.randomUUID().toString());
                detail.setCheckSideId(checkSideRecord_id);
                detail.setItemDetailsName("现场问题");
                detail.setCheckResult(three);
                sideDetails.add(detail);
            }
            if (!TextUtils.isEmpty(four)) {
                SideDetail detail = new SideDetail();
                detail.setId(UUID.randomUUID().toString());
                detail.setCheckSideId(checkSideRecord_id);
                detail.setItemDetailsName("处理意见");
                detail.setCheckResult(four);
                sideDetails.add(detail);
            }
        } else if (isNewFlag == 0) {
            SideDetail detail = new SideDetail();
            String id = UUID.randomUUID().toString();
            for (SideDetail _detail : sideDetails) {
                if (TextUtils.equals(_detail.getItemDetailsName(), "施工情况")) {
                    id = _detail.getId();
                    break;
                }
            }
            detail.setId(id);
            detail.setCheckSideId(checkSideRecord_id);
            detail.setItemDetailsName("施工情况");
            detail.setCheckResult(one);
            sideDetails.add(detail);

            SideDetail detail2 = new SideDetail();
            String id2 = UUID.randomUUID().toString();
            for (SideDetail _detail2 : sideDetails) {
                if (TextUtils.equals(_detail2.getItemDetailsName(), "监理情况")) {
                    id2 = _detail2.getId();
                    break;
                }
            }
            detail2.setId(id2);
            detail2.setCheckSideId(checkSideRecord_id);
            detail2.setItemDetailsName("监理情况");
            detail2.setCheckResult(two);
            sideDetails.add(detail2);

            SideDetail detail3 = new SideDetail();
            String id3 = UUID.randomUUID().toString();
            for (SideDetail _detail3 : sideDetails) {
                if (TextUtils.equals(_detail3.getItemDetailsName(), "现场问题")) {
                    id3 = _detail3.getId();
                    break;
                }
            }
            detail3.setId(id3);
            detail3.setCheckSideId(checkSideRecord_id);
            detail3.setItemDetailsName("现场问题");
            detail3.setCheckResult(three);
            sideDetails.add(detail3);

            SideDetail detail4 = new SideDetail();
            String id4 = UUID.randomUUID().toString();
            for (SideDetail _detail4 : sideDetails) {
                if (TextUtils.equals(_detail4.getItemDetailsName(), "处理意见")) {
                    id4 = _detail4.getId();
                    break;
                }
            }
            detail4.setId(id4);
            detail4.setCheckSideId(checkSideRecord_id);
            detail4.setItemDetailsName("处理意见");
            detail4.setCheckResult(four);
            sideDetails.add(detail4);
        }

        // The whole list is written, loaded rows and appended ones alike.
        udb.insertOrUpdateCustomCheckSideDetail(sideDetails);
        // cv is reused, so the second update writes problem again together with feedback; the two
        // columns take the trimmed text of the third and fourth fields.
        ContentValues cv = new ContentValues();
        cv.put("problem", three);
        udb.updateCheckSide(cv, checkSideRecord_id);
        cv.put("feedback", four);
        udb.updateCheckSide(cv, checkSideRecord_id);
        finish();
    }

    /**
     * Serves both time views: the picker is seeded with the tapped view's current text and handed
     * that same view.
     */
    private void showStartTime(TextView tv_time) {
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
                context, tv_time.getText()
                .toString(), 0);
        dateTimePicKDialog.dateTimePicKDialog(tv_time);
        dateTimePicKDialog
                .setOnDateTimeLister(new DateTimePickDialogUtil.OnDateTimeListener() {
                    @Override
                    public void onSet() {
                        // On confirm both start_time and end_time are written from the views'
                        // text, whichever view was picked, so a defaulted current time in the
                        // other view is stored too.
                        ContentValues cv = new ContentValues();
                        cv.put("start_time", tv_start_time.getText().toString());
                        cv.put("end_time", tv_end_time.getText().toString());

                        //设置了结束时间
                        isSetEndTime = true;
                        udb.updateCheckSide(cv, checkSideRecord_id);//调用修改方法
                    }

                    // Deleting or cancelling the picker leaves the database untouched.
                    @Override
                    public void onDelete() {

                    }

                    @Override
                    public void onCancle() {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The base class handles every click first; then the ids wired in initView are dispatched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_ok:
                saveResult();
                break;
            // Both time views share one handler, which receives the tapped view.
            case R.id.tv_end_time:
            case R.id.tv_start_time:
                showStartTime((TextView) v);
                break;
            // The voice buttons only retarget the shared recognizer; starting recognition is left
            // to VoiceToWord.
            case R.id.ib_check_voice_one:
                voice.setEditView(et_one);
                break;
            case R.id.ib_check_voice_two:
                voice.setEditView(et_two);
                break;
            case R.id.ib_check_voice_three:
                voice.setEditView(et_three);
                break;
            case R.id.ib_check_voice_four:
                voice.setEditView(et_four);
                break;
        }
    }
}
