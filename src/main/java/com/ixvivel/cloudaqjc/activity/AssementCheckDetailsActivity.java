/*
 * Shows and edits one assessment result for a check item inside a score check record, and adds a
 * second pager page listing rechecks when the saved result is failing. onCreate reads the intent
 * extras, initData loads deduction rules and the saved rows from the system and user databases,
 * and initView then builds the pager and tab strip from those fields, so the two must run in that
 * order. The grade and involve radio groups drive the shared fields mState, involve and actScore.
 * saveData writes those fields back as an AssementDetails row and a ScoreItemDetailBig score, then
 * recomputes totals. Result photos and new-recheck photos live in two lists that camera, gallery
 * and viewer results update through onActivityResult and mHandler.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.AssementDetails;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent_Detail;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.CalculateScoreUtil;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CalcPixelValues;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.util.StrUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Acts as its own click listener for the back, recheck-date, confirm and cancel views, and as the
 * listener of both the involve group and the first page's grade group. One onCheckedChanged
 * therefore serves both groups and tells them apart by button ID.
 */
public class AssementCheckDetailsActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    /**
     * Parent score check loaded by recordID; when its uploaded flag is 1, getCheckDetailView locks
     * an existing result on the first page.
     */
    private ScoreCheckItem mScoreCheck;
    /**
     * Shared speech-input helper; each voice button only points it at the EditText that should
     * receive the recognised text.
     */
    private VoiceToWord mVoiceToWord;
    /**
     * Deduction rules for this item content, read with flag 0 and flag 1. The first list feeds the
     * checkboxes shown for rb_very_poor and the second those for rb_poor; each list is followed on
     * screen by a trailing "其他" box.
     */
    private List<B_T_ItemContent_Detail> ItemContentDetails1,ItemContentDetails2;

    private LinearLayout ll_recheck_layout;	//评定不合格时显示
    private RadioGroup rg_involve,rg_result_select_check,rg_result_select_recheck;
    private LinearLayout ly_result_describe,ly_btn_save,ll_rcr_time_container,ly_qt_describe,ly_result_photo;
    private RadioButton rb_good,rb_better,rb_qualified,rb_very_poor,rb_poor,rb_involve,rb_not_involve;
    private RelativeLayout rl_result_describe;
    private EditText et_result_describe,edit_duty_man,set_recheck_time,et_check_des_rcr,et_qt_result_describe;
    private TextView tv_recheck_time,tv_check_time_rcr,tv_socre;
    private ImageButton bt_recheck_audio;
    private ImageView bt_check_voice,bt_qt_check_voice;
    private MyGridView mCheckGv,mReCheckGv;
    private CommonPictureAdapter mCheckCommonAdapter, mReCheckCommonAdapter;
    private TextView tv_confirm;

    private Context mContext;
    private AqjcSystemDBOperation sdb;
    private AqjcUserDBOperation udb;
    private CreateBmpFactory mCreateBmpFactory;
    /**
     * Per-item score row; an empty ID means none is stored yet, and saveData then inserts one
     * before updating its score and state.
     */
    private ScoreItemDetailBig big;
    /**
     * Recheck rows whose parent is assementDetails, reloaded after each recheck is confirmed.
     */
    private List<AssementDetails> assementDetailsAgains;
    /**
     * Saved assessment for this item content, or null for a first assessment. Its involve string
     * "0" or "1" and its state string "0" to "4" decide which views are built and whether the
     * recheck tab responds.
     */
    private AssementDetails assementDetails;
    private CheckAgainAdapter againAdapter;

    /**
     * actScore holds the score as text, such as "4.5", so it can be shown directly and later
     * passed through Float.parseFloat when the score row is updated.
     */
    private String title,itemContentID="",recordID = "",itemID,itemRecordID,actScore;
    /**
     * Full score for the item; a zero from the intent is replaced in initData with the value
     * stored for the item content.
     */
    private float shoultScore;
    /**
     * mState is the grade code saved with the result: 0 to 4 follow rb_good, rb_better,
     * rb_qualified, rb_very_poor and rb_poor in that order, and 6 marks an item that is not
     * involved. involve is 0 when the item takes part and 1 when it does not.
     */
    private int mState, involve;

    /** 复查结果  0：合格 1：需要复查   默认合格*/
    private int recheckResult = 0;

    private View move_view;
    private ViewPager viewPager;
    private boolean isFirstMove =true;	//第一次view被摧毁，onMeasure会重新测量
    /**
     * X position where the indicator animation last ended; each page change animates from here to
     * the newly selected tab's x.
     */
    private float lastMoveX =0;
    private RelativeLayout rl_assement_details;
    private TextView tv_check_detail ;
    /**
     * Tab TextViews in nav bar order; a tab's index in this list equals both its tag and the pager
     * page it selects.
     */
    private List<TextView> tvLists = new ArrayList<>();

    /**
     * Number of currently checked deduction boxes. getDiscribeView resets it and each box listener
     * moves it by one, so the score depends only on whether it is zero.
     */
    private int conTime;
    /**
     * Despite its name, it holds the description text that saveData stores: either the joined
     * checkbox labels or the free text.
     */
    private String itemContentDetailsID = "";
    private int position;
    /**
     * A caller passes 1 to open the page read only, which hides the save buttons and disables
     * inputs in the same way an uploaded result does.
     */
    private int intentFlag;
    /**
     * Time at which the recheck entry header was built, shown as that header's check time.
     */
    private long millis;

    /**
     * A tab tap only switches pages for a saved, involved result. A passing state (0, 1 or 2) has
     * no recheck page, so a toast is shown instead, and a null or not-involved result ignores the
     * tap.
     */
    private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(assementDetails!=null&&!assementDetails.getInvolve().equals("1")){
                String state = assementDetails.getState();
                if(TextUtils.equals(state, "0")|| TextUtils.equals(state, "1")||TextUtils.equals(state, "2")){
                    showShortToast("记录不需复查");
                }else{
                    // The tag is the index set in loopAddLayout, so it maps straight to a pager
                    // page.
                    viewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
                }
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int page, float offset, int offsetPixels) {

        }
        @Override
        public void onPageSelected(int page) {
            // Same gate as the tab listener: a swipe onto a page for a passing result is pushed
            // back to page 0.
            if(assementDetails!=null&&!assementDetails.getInvolve().equals("1")) {
                String state = assementDetails.getState();
                if (TextUtils.equals(state, "0") || TextUtils.equals(state, "1") || TextUtils.equals(state, "2")) {
                    showShortToast("记录不需复查");
                    viewPager.setCurrentItem(0);
                }else{
                    // Highlights the selected tab's text colour and gives every other tab the
                    // normal colour.
                    for (int i = 0; i < tvLists.size(); i++) {
                        if(i == page){
                            tvLists.get(page).setTextColor(0xff196AC0);
                        }else{
                            tvLists.get(i).setTextColor(0xff3D3B37);
                        }
                    }
                    // The indicator slides from the previous tab's x to the new tab's x, and
                    // lastMoveX is kept so the next animation starts where this one ended.
                    int pageWidth = tvLists.get(page).getWidth();
                    resetMoveViewW(pageWidth);
                    float x = tvLists.get(page).getX();

                    moveFrontBg(move_view, lastMoveX, x, 0, 0);
                    lastMoveX = x;
                    // The header title follows the page: the item title on page 0 and the recheck
                    // string on page 1.
                    if(page==0){
                        mEditTitle.setText(title);
                    }else if(page==1){
                        mEditTitle.setText(R.string.check_again);
                    }
                }
            }


        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assement_check_details);
        mContext = this;
        // Both helpers are bound to this activity, so camera, gallery and speech results come back
        // to it.
        mCreateBmpFactory = new CreateBmpFactory(this);
        mVoiceToWord = new VoiceToWord(this);
        // A missing score extra reads as 0f and is resolved in initData; a missing intentFlag
        // reads as 0, meaning editable.
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        shoultScore = intent.getFloatExtra("score",0f);
        itemContentID = intent.getStringExtra("itemContentID");
        recordID  = intent.getStringExtra("recordID");
        itemID  = intent.getStringExtra("itemID");
        itemRecordID  = intent.getStringExtra("itemRecordID");
        intentFlag = intent.getIntExtra("intentFlag",0);
        // initData must come before initView, because the view builders read big, assementDetails,
        // the rule lists and mPhotos.
        initData();
        initView();

    }


    private void initData() {
        // Rule data comes from the system database instance opened with DB383, and result data
        // comes from the user database.
        sdb = AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB383);

        ItemContentDetails1 = new ArrayList<>();
        ItemContentDetails2 = new ArrayList<>();
        // A zero full score, such as when the caller passed no score, is looked up from the item
        // content.
        if(shoultScore==0){
            shoultScore = sdb.getItemContentById(itemContentID).getShouldScore();
        }

        // The full score is formatted with StrUtil.getScoreStr and passed to the rule query
        // together with the item content ID; the last argument, 0 or 1, selects the rule set.
        ItemContentDetails1 = sdb.getItemContentDetails(itemContentID, StrUtil.getScoreStr(shoultScore+""),0);
        ItemContentDetails2 = sdb.getItemContentDetails(itemContentID, StrUtil.getScoreStr(shoultScore+""),1);
        udb = AqjcUserDBOperation.getInstance();
        // mScoreCheck and big are keyed by IDs from the intent; getCheckDetailView calls
        // big.getId(), so this query must return an object.
        mScoreCheck = udb.getScoreCheckByID(recordID);
        big = udb.getScoreItemDetailBig(itemRecordID, itemContentID);

        mScoreCheck = udb.getScoreCheckByID(recordID);

        // Saved photos are loaded only for an involved result; otherwise mPhotos stays the empty
        // list from its field initializer.
        assementDetails = udb.getAssmentDetails(itemRecordID, itemContentID);
        if(assementDetails!=null&&assementDetails.getInvolve().equals("0")){
            mPhotos = udb.getCheckPictures(assementDetails.getId());
        }

    }

    private void initView() {
        rl_assement_details = (RelativeLayout) findViewById(R.id.rl_assement_details);
        tv_check_detail = (TextView) findViewById(R.id.tv_check_detail);
        move_view =findViewById(R.id.move_view);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Building the pages here also decides whether the tab strip is visible, because
        // initPagerViews sets rl_assement_details.
        viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));
        viewPager.setOnPageChangeListener(pageChangeListener);
        mEditTitle.setText(title);
        loopAddLayout();

        // Tab widths are known only after layout, so the indicator is sized in the first pre-draw
        // pass. isFirstMove limits the work to that pass, and returning true lets every draw go
        // ahead.
        tv_check_detail.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(isFirstMove) {
                    addMoveView(tv_check_detail.getWidth());
                    isFirstMove =false;
                    WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics metrics = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(metrics);
                    // lastMoveX starts at two thirds of the screen width, the start point of the
                    // first indicator animation; a 1080 px wide screen gives 720.
                    lastMoveX = (float) (metrics.widthPixels / 3.0) * 2;
                    viewPager.setCurrentItem(0);
                }
                return true;
            }
        });

    }
    /**
     * 详情+复查（循环初始化悬浮布局上的切换）
     */
    private void loopAddLayout() {
        // Only TextView children are counted, so another view between tabs does not shift the
        // indexes. For children text, divider, text, the tags are 0 and 1.
        LinearLayout nav_layout =  (LinearLayout) findViewById(R.id.nav_layout);
        int index = 0;
        for(int i=0;i<nav_layout.getChildCount();i++){
            View v = nav_layout.getChildAt(i);
            if(v instanceof TextView){
                v.setOnClickListener(exchangeTextviewListener);
                v.setTag(index);
                tvLists.add((TextView) v);
                index++;
            }
        }
    }

    /**
     * The indicator is a 4 dp bar aligned to the bottom of the tab strip, inset 40 px on the left
     * and 80 px narrower than a tab. A 360 px tab gives a 280 px bar.
     */
    private void addMoveView(int w){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, CalcPixelValues.dip2px(context, 4));
        params.leftMargin =40;
        params.width =w-80;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        move_view.setLayoutParams(params);
    }
    /**
     * Sets the indicator's current layout params back on it, which requests a new layout pass.
     */
    private void resetMoveViewW(int w){
        ViewGroup.LayoutParams layoutParams = move_view.getLayoutParams();
        move_view.setLayoutParams(layoutParams);
    }

    /**
     * 移到前景色
     */
    private void moveFrontBg(View view, float fromX, float toX, float fromY,
                             float toY) {
        // fillAfter keeps the bar drawn at toX after the 150 ms animation. The translation is
        // relative to the view's laid-out position, which stays at its left margin.
        TranslateAnimation anim = new TranslateAnimation(fromX, toX, fromY, toY);
        anim.setDuration((long) (150));
        anim.setFillAfter(true);
        view.getLayoutParams();
        view.startAnimation(anim);
    }

    /**
     * Page 0, the detail form, is always present. Page 1, the recheck list, is added only for an
     * involved result with state 3 or 4, and only then is the tab strip shown.
     */
    private List<View> initPagerViews() {
        List<View> views = new ArrayList<>();
        views.add(getCheckDetailView());
        if(assementDetails!=null&&assementDetails.getInvolve().equals("0")) {
            if(assementDetails.getState().equals("3")||assementDetails.getState().equals("4")){
                views.add(getCheckAgainView());
                rl_assement_details.setVisibility(View.VISIBLE);
            }else{
                rl_assement_details.setVisibility(View.GONE);
            }
        }else{
            rl_assement_details.setVisibility(View.GONE);
        }
        return views;
    }

    private View getCheckDetailView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.view_assement_details,null);
        // These views come from the page-0 layout, so every later field access on the first page
        // assumes this method has already run.
        rg_involve = (RadioGroup) view.findViewById(R.id.rg_involve);
        rg_result_select_check = (RadioGroup) view.findViewById(R.id.rg_result_select);
        ll_recheck_layout = (LinearLayout) view.findViewById(R.id.ll_recheck_layout);
        tv_recheck_time= (TextView) view.findViewById(R.id.tv_recheck_time);
        tv_recheck_time.setOnClickListener(this);

        // Both group listeners are attached before any setChecked call below. Restoring a saved
        // grade therefore runs the same onCheckedChanged branch a tap would, and for grades 3 and
        // 4 that branch builds the checkbox list the restore loop further down needs.
        rg_involve.setOnCheckedChangeListener(this);
        rg_result_select_check.setOnCheckedChangeListener(this);
        et_result_describe = (EditText) view.findViewById(R.id.et_result_describe);
        rl_result_describe= (RelativeLayout) view.findViewById(R.id.rl_result_describe);
        et_qt_result_describe = (EditText) view.findViewById(R.id.et_qt_result_describe);
        bt_check_voice = (ImageView) view.findViewById(R.id.bt_check_voice);
        bt_qt_check_voice = (ImageView) view.findViewById(R.id.bt_qt_check_voice);
        bt_check_voice.setOnClickListener(this);
        bt_qt_check_voice.setOnClickListener(this);
        rl_result_describe.setVisibility(View.VISIBLE);
        ly_btn_save = (LinearLayout) view.findViewById(R.id.ly_btn_save);
        et_result_describe.setText("达到规程、规范、规定、标准，全面完好");  // 默认达到规程、规范、规定、标准，全面完好

        view.findViewById(R.id.button_comfirm).setOnClickListener(this);
        view.findViewById(R.id.button_cancel).setOnClickListener(this);

        ly_result_describe = (LinearLayout) view.findViewById(R.id.ly_result_describe);
        ly_result_photo = (LinearLayout) view.findViewById(R.id.ly_result_photo);
		ly_result_describe.setVisibility(View.GONE);
        ly_qt_describe = (LinearLayout) view.findViewById(R.id.ly_qt_describe);
		ly_qt_describe.setVisibility(View.GONE);

        // The result photo grid; its adapter is chosen further down once the upload state is
        // known.
        mCheckGv = ((MyGridView) view.findViewById(R.id.gv_scene_photo));
        rb_good = (RadioButton) view.findViewById(R.id.rb_good);
        rb_better = (RadioButton) view.findViewById(R.id.rb_better);
        rb_qualified = (RadioButton) view.findViewById(R.id.rb_qualified);
        rb_very_poor = (RadioButton) view.findViewById(R.id.rb_very_poor);
        rb_poor = (RadioButton) view.findViewById(R.id.rb_poor);
        rb_involve = (RadioButton) view.findViewById(R.id.rb_involve);
        rb_not_involve = (RadioButton) view.findViewById(R.id.rb_no_involve);
        tv_socre = (TextView) view.findViewById(R.id.tv_socre);

        // The score starts at the full score; a stored score row or the involve handler may
        // replace it below.
        actScore = shoultScore+"";		//应得分
        tv_socre.setText(StrUtil.getScoreStr(actScore) +"分");
        tv_socre.setTextColor(getResources().getColor(R.color.common_blue));

        edit_duty_man = (EditText) view.findViewById(R.id.edit_duty_man);
        //进行初始化,默认还是选择参与
        actScore = shoultScore+"";		//应得分
        // A stored score row decides the initial involve button from its chosen flag, where 1
        // means involve. When a setChecked call changes the checked button, onCheckedChanged runs
        // and resets mState, actScore, the score text and the description field.
        if(!TextUtils.isEmpty(big.getId())){
            actScore = big.getConScore();
            if(big.getChosen()==1){
                rb_involve.setChecked(true);
                rb_not_involve.setChecked(false);
            }else{
                rb_involve.setChecked(false);
                rb_not_involve.setChecked(true);
            }
        }else{
            rb_involve.setChecked(true);
            rb_not_involve.setChecked(false);
        }

        tv_socre.setText(StrUtil.getScoreStr(actScore) +"分");
        tv_socre.setTextColor(getResources().getColor(R.color.common_blue));
        /*
         * 语音输入完成后，自动填充到编辑框
         */
        bt_check_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These listeners replace the ones set earlier, so voice taps go straight to the
                // speech helper and never reach this activity's onClick.
                mVoiceToWord.setEditView(et_result_describe);
            }
        });
        bt_qt_check_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVoiceToWord.setEditView(et_qt_result_describe);
            }
        });

        // Restores a saved, involved result. An uploaded result or a read-only open keeps the
        // stored values but disables the form inputs and uses picture adapter mode "1" instead of
        // "2".
        if(assementDetails!=null&&assementDetails.getInvolve().equals("0")) {

            if (assementDetails.getUpload().equals("1") || intentFlag == 1) {
                //已上传或只读打开时禁止编辑
                ly_btn_save.setVisibility(View.GONE);
                et_result_describe.setEnabled(false);
                bt_check_voice.setEnabled(false);
                edit_duty_man.setEnabled(false);
                tv_recheck_time.setEnabled(false);
                rb_involve.setEnabled(false);
                rb_not_involve.setEnabled(false);
                // Every child of the grade group is cast to RadioButton, so that layout must
                // contain only radio buttons.
                for (int i = 0; i < rg_result_select_check.getChildCount(); i++) {
                    RadioButton rb = (RadioButton) rg_result_select_check.getChildAt(i);
                    rb.setEnabled(false);
                }
                mCheckCommonAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "1");
            } else {
                mCheckCommonAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "2");
                ly_btn_save.setVisibility(View.VISIBLE);
            }
            if (assementDetails.getInvolve().equals("0")) {
                rb_involve.setChecked(true);
                rb_not_involve.setChecked(false);
            } else {
                rb_involve.setChecked(false);
                rb_not_involve.setChecked(true);
            }
            //合格以上状态显示
            if (assementDetails.getState().equals("0")) {
                rl_result_describe.setVisibility(View.VISIBLE);
                ly_result_describe.setVisibility(View.GONE);
                et_result_describe.setText(assementDetails.getDescribe());
                rb_good.setChecked(true);
            } else if (assementDetails.getState().equals("1")) {
                rl_result_describe.setVisibility(View.VISIBLE);
                ly_result_describe.setVisibility(View.GONE);
                et_result_describe.setText(assementDetails.getDescribe());
                rb_better.setChecked(true);
            } else if (assementDetails.getState().equals("2")) {
                rl_result_describe.setVisibility(View.VISIBLE);
                ly_result_describe.setVisibility(View.GONE);
                et_result_describe.setText(assementDetails.getDescribe());
                rb_qualified.setChecked(true);
            } else if (assementDetails.getState().equals("3")) {
                rl_result_describe.setVisibility(View.GONE);
                ly_result_describe.setVisibility(View.VISIBLE);
                tv_recheck_time.setText(assementDetails.getRecheck_time());
                rb_very_poor.setChecked(true);
            } else if (assementDetails.getState().equals("4")) {
                rl_result_describe.setVisibility(View.GONE);
                ly_result_describe.setVisibility(View.VISIBLE);
                tv_recheck_time.setText(assementDetails.getRecheck_time());
                rb_poor.setChecked(true);
            }
            //不合格状态显示
            if (assementDetails.getState().equals("3") || assementDetails.getState().equals("4")) {
                // The stored description is the checkbox labels joined by ";", with any free text
                // standing in for "其他". Each label that matches a piece is checked and cut from
                // the string, and whatever remains once ";" is stripped is the free text. For
                // example, "Rule A;loose cover" checks Rule A, leaves ";loose cover", and restores
                // "loose cover" under "其他".
                String describe = assementDetails.getDescribe();
                String[] sql = describe.split(";");
                for (int i = 0; i < ly_result_describe.getChildCount(); i++) {
                    CheckBox ch_box = (CheckBox) ly_result_describe.getChildAt(i);
                    ch_box.setChecked(false);
                    String text = (String) ch_box.getText();
                    for (int j = 0; j < sql.length; j++) {
                        if (sql[j].equals(text)) {
                            // Checking a box fires its listener, so conTime and actScore are
                            // rebuilt from the restored boxes.
                            ch_box.setChecked(true);
                            describe = describe.replace(text, "");
                        }
                    }
                }
                String qt_text = describe.replaceAll(";", "");
                if (!TextUtils.isEmpty(qt_text)) {
                    for (int i = 0; i < ly_result_describe.getChildCount(); i++) {
                        CheckBox ch_box = (CheckBox) ly_result_describe.getChildAt(i);
                        String str_box_text = (String) ch_box.getText();
                        // A non-empty remainder checks the "其他" box, which also shows the
                        // free-text field through the box listener.
                        if ("其他".equals(str_box_text)) {
                            ch_box.setChecked(true);
                            ly_qt_describe.setVisibility(View.VISIBLE);
                            et_qt_result_describe.setText(qt_text);
                        }
                    }

                } else {
                    ly_qt_describe.setVisibility(View.GONE);
                    et_qt_result_describe.setText("");
                }
            }
            // The stored score text then overrides whatever the box listeners displayed.
            tv_socre.setText(assementDetails .getScore() + "分");
            tv_socre.setTextColor(getResources().getColor(R.color.common_blue));
            edit_duty_man.setText(assementDetails.getDuty_man());
        }else if(assementDetails!=null&&assementDetails.getInvolve().equals("1")){
            //如果不参与
            involve = 1;
            // Mirrors the not-involved branch of onCheckedChanged, so a saved not-involved result
            // opens with grades, photos and recheck inputs disabled and "--" as the score.
            mState = 6;
            rb_not_involve.setChecked(true);
            for (int i = 0; i < rg_result_select_check.getChildCount(); i++) {
                RadioButton rb = (RadioButton) rg_result_select_check.getChildAt(i);
                rb.setButtonDrawable(getResources().getDrawable(R.drawable.aqjc_involve_check));
                rb.setChecked(false);
                rb.setEnabled(false);
            }
            tv_socre.setText("--");
            tv_socre.setTextColor(getResources().getColor(R.color.black));
            edit_duty_man.setText("");
            et_result_describe.setText("");
            rl_result_describe.setVisibility(View.VISIBLE);
            ly_result_describe.setVisibility(View.GONE);
            ly_result_photo.setVisibility(View.GONE);
            ll_recheck_layout.setVisibility(View.GONE);
            et_result_describe.setEnabled(false);
            bt_check_voice.setEnabled(false);
            edit_duty_man.setEnabled(false);
            tv_recheck_time.setEnabled(false);
        }

        //如果已上传
        if(mScoreCheck!=null&&mScoreCheck.getUploaded()==1){
            // A parent check that is already uploaded locks an existing result, including its
            // checkboxes and free text. With no saved result, the form is enabled so that a first
            // assessment can still be entered.
            if(assementDetails!=null){
                ly_btn_save.setVisibility(View.GONE);
                mCheckCommonAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "1");
                et_result_describe.setEnabled(false);
                bt_check_voice.setEnabled(false);
                edit_duty_man.setEnabled(false);
                tv_recheck_time.setEnabled(false);
                rb_involve.setEnabled(false);
                rb_not_involve.setEnabled(false);
                for (int i=0;i<rg_result_select_check.getChildCount();i++){
                    RadioButton rb = (RadioButton) rg_result_select_check.getChildAt(i);
                    rb.setEnabled(false);
                }
                for (int i=0;i<ly_result_describe.getChildCount();i++){
                    CheckBox ch_box = (CheckBox) ly_result_describe.getChildAt(i);
                    ch_box.setEnabled(false);
                    et_qt_result_describe.setEnabled(false);
                    bt_qt_check_voice.setEnabled(false);
                }
            }else{
                mCheckCommonAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "2");
                ly_btn_save.setVisibility(View.VISIBLE);
                et_result_describe.setEnabled(true);
                bt_check_voice.setEnabled(true);
                edit_duty_man.setEnabled(true);
                tv_recheck_time.setEnabled(true);
                rb_involve.setEnabled(true);
                rb_not_involve.setEnabled(true);
                for (int i=0;i<rg_result_select_check.getChildCount();i++){
                    RadioButton rb = (RadioButton) rg_result_select_check.getChildAt(i);
                    rb.setEnabled(true);
                }
                for (int i=0;i<ly_result_describe.getChildCount();i++){
                    CheckBox ch_box = (CheckBox) ly_result_describe.getChildAt(i);
                    ch_box.setEnabled(true);
                    et_qt_result_describe.setEnabled(true);
                    bt_qt_check_voice.setEnabled(true);
                }

			}
        }else{
            // When the parent check is not uploaded, this adapter replaces any chosen above, so
            // the photo grid uses mode "2" whatever the result's own upload flag.
            mCheckCommonAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "2");
        }

        mCheckGv.setAdapter(mCheckCommonAdapter);
        //图片查看
        mCheckGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the photo count is just past the last photo and is treated
                // as a request to add one; at three photos a toast refuses. Any other position
                // opens the viewer, whose edited list comes back under request code 10001.
                if(position == mPhotos.size()) {
                    if (mPhotos != null) {
                        if (mPhotos.size() >= 3) {
                            Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    MyPopBottom mMyPopBottom = new MyPopBottom(context, "取消",
                            new String[]{"拍照", "从图库中选择"}, true);
                    mMyPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                        @Override
                        public void myListItemClick(int position, String text) {
                            if (position == 0) {
                                // The camera path stops if the permission check fails. A captured
                                // or chosen image arrives later through the default branch of
                                // onActivityResult.
                                if(!PermissionUtil.isGrantExternalCamera((Activity) context)) {
                                    return;
                                }
                                mCreateBmpFactory.OpenCamera();
                            } else {
                                mCreateBmpFactory.OpenGallery();
                            }
                        }

                        @Override
                        public void myCancleClick(String text) {

                        }
                    });

                }else{
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);//下标位置
                    // The whole list and the tapped index are passed, so the viewer can page
                    // through every result photo and return the edited list.
                    intent.putExtra("image_urls", (Serializable)mPhotos);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "2");

                    startActivityForResult(intent, 10001);
                }
            }
        });
        return view;
    }

    private View getCheckAgainView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_check_again_aqjc, null);
        // The refreshable list's inner ListView carries both the entry header and the recheck
        // history.
        PullToRefreshListView refreshListView = (PullToRefreshListView) view.findViewById(R.id.plv_recheck_record);
        ListView lv_record = refreshListView.getRefreshableView();

        if(assementDetails==null){
            return view;
        }
        String state = assementDetails.getState();

        // Only failing states get recheck content. The entry header is added only while no recheck
        // with state "0" exists, so after a passing recheck only the history list remains.
        if( TextUtils.equals(state,"3") || TextUtils.equals(state,"4") ){
            View headView = LayoutInflater.from(context).inflate(R.layout.view_assement_details_recheck, null);

            List<AssementDetails> details = udb.getRecheckAssmentDetailsByState(assementDetails.getId(),"0");

            // 尚无合格的复查记录时显示复查录入头部
            if(details.size()==0){
                mRecheckPhotos = new ArrayList<Bean_CheckPicture>();
                // The header is added before setAdapter further down, which ListView required on
                // older platform versions.
                lv_record.addHeaderView(headView);

                tv_check_time_rcr = (TextView) headView.findViewById(R.id.tv_check_time_rcr);
                rg_result_select_recheck = (RadioGroup) headView.findViewById(R.id.rg_result_select);
                ll_rcr_time_container =  (LinearLayout) headView.findViewById(R.id.ll_rcr_time_container);
                set_recheck_time =  (EditText) headView.findViewById(R.id.set_recheck_time);
                et_check_des_rcr = (EditText) headView.findViewById(R.id.et_check_des_rcr);
                bt_recheck_audio = (ImageButton) headView.findViewById(R.id.bt_recheck_audio);
                tv_confirm = (TextView) headView.findViewById(R.id.tv_confirm);

                mReCheckGv = ((MyGridView) headView.findViewById(R.id.gv_scene_photo));
                // A fresh empty list backs the recheck photos; the picker flow matches the first
                // page but uses request code 10002 for the viewer.
                mReCheckCommonAdapter = new CommonPictureAdapter(mRecheckPhotos, mCreateBmpFactory, context, "2");
                mReCheckGv.setAdapter(mReCheckCommonAdapter);
                mReCheckGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position == mRecheckPhotos.size()) {
                            if (mRecheckPhotos != null) {
                                if (mRecheckPhotos.size() >= 3) {
                                    Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            MyPopBottom mMyPopBottom = new MyPopBottom(context, "取消",
                                    new String[]{"拍照", "从图库中选择"}, true);
                            mMyPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                                @Override
                                public void myListItemClick(int position, String text) {
                                    if (position == 0) {
                                        if(!PermissionUtil.isGrantExternalCamera((Activity) context)) {
                                            return;
                                        }
                                        mCreateBmpFactory.OpenCamera();
                                    } else {
                                        mCreateBmpFactory.OpenGallery();
                                    }
                                }

                                @Override
                                public void myCancleClick(String text) {

                                }
                            });
                        }else{
                            Intent intent = new Intent(context, CommonPictureViewActivity.class);
                            intent.putExtra("position", position);//下标位置
                            intent.putExtra("image_urls", (Serializable)mRecheckPhotos);
                            intent.putExtra("image_index", position);
                            intent.putExtra("image_tag", "2");

                            startActivityForResult(intent, 10002);
                        }
                    }
                });

                millis = System.currentTimeMillis();

                tv_check_time_rcr.setText(TimeUtil.longToDate1(millis));

                // The passing choice is checked before the listener is attached, so no callback
                // runs and only the field's default 0 matches it.
                rg_result_select_recheck.check(R.id.rb_eligibility);
                rg_result_select_recheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // rb_not_need_recheck sets the result to 1 and reveals the next recheck
                        // time, which confirm then requires.
                        if(checkedId==R.id.rb_eligibility){
                            recheckResult =0;
                            ll_rcr_time_container.setVisibility(View.GONE);
                        }else if(checkedId==R.id.rb_not_need_recheck){
                            recheckResult = 1;
                            ll_rcr_time_container.setVisibility(View.VISIBLE);
                        }
                    }
                });
                bt_recheck_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVoiceToWord.setEditView(et_check_des_rcr);
                    }
                });
                set_recheck_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker writes the chosen date and time into set_recheck_time.
                        DateTimePickDialogUtil_Review dateTimePicKDialog = new DateTimePickDialogUtil_Review(AssementCheckDetailsActivity.this, "");
                        dateTimePicKDialog.dateTimePicKDialog(set_recheck_time);
                    }
                });

                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A description is always required, and a next recheck time is required
                        // only when the result is 1.
                        if(TextUtils.isEmpty(et_check_des_rcr.getText().toString().trim())){
                            ToastUtil.showToast(context,"检查描述不能为空");
                            return ;
                        }
                        if(recheckResult==1){
                            if (TextUtils.isEmpty(set_recheck_time.getText().toString().trim())) {
                                ToastUtil.showToast(context,"复查时间不能为空");
                                return ;
                            }
                        }
                        // Each recheck is a new AssementDetails row with a random ID. Its pid
                        // links it to the failed result, and its state is the recheck result, 0 or
                        // 1.
                        AssementDetails details = new AssementDetails();
                        details.setId(UUID.randomUUID().toString().trim());
                        details.setItem_record_id(itemRecordID);
                        details.setItem_check_id(itemContentID);
                        details.setItem_id(assementDetails.getItem_id());
                        details.setPid(assementDetails.getId());
                        details.setDescribe(et_check_des_rcr.getText().toString().trim());
                        details.setState(recheckResult+"");
                        details.setUpload("0");

                        details.setCreate_time(TimeUtil.longToDate1(System.currentTimeMillis()));
                        details.setRecheck_time(set_recheck_time.getText().toString().trim());

                        // Photos are stored under the new row's ID, and savePhotos empties the
                        // list afterwards.
                        udb.insertAssmentDetails(details);
                        savePhotos(details.getId(),mRecheckPhotos);
                        assementDetailsAgains = udb.getRecheckAssmentDetails(assementDetails.getId());

                        // A passing recheck removes the entry header and marks the score row "7";
                        // another failing one marks it "5". In both cases actScore is kept as the
                        // score.
                        if(recheckResult==0){
                            lv_record.removeHeaderView(headView);
                            udb.updateScoreItemDetailBigScore(big.getId(), Float.parseFloat(actScore), "7");

                        }else{
                            udb.updateScoreItemDetailBigScore(big.getId(), Float.parseFloat(actScore),"5");
                        }
                        udb.updateScoreCheckState(recordID,0);    //状态改为未评定
                        udb.updateScoreItemState(itemRecordID,0);   //状态改为未评定
                        // After the parent check and item are reset to state 0, observers get
                        // change code 9994, the same call saveData makes.
                        AppObserverUtils.notifyDataChange(9994, null,null);

                        // A new adapter is bound over the reloaded history, and the inputs are
                        // cleared for the next entry.
                        againAdapter = new CheckAgainAdapter(assementDetailsAgains);
                        lv_record.setAdapter(againAdapter);
                        et_check_des_rcr.setText("");
                        set_recheck_time.setText("");
                        mRecheckPhotos.clear();
                    }
                });

            }

            // The history list is loaded for every failing result, whether or not the entry header
            // was added.
            assementDetailsAgains = udb.getRecheckAssmentDetails(assementDetails.getId());
            againAdapter = new CheckAgainAdapter(assementDetailsAgains);
            lv_record.setAdapter(againAdapter);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view ID; the voice buttons have their own listeners and never reach here.
        if(v.getId()==R.id.iv_common_back){
            finish();
        }else if(v.getId()==R.id.tv_recheck_time){
            // The chosen date and time are written into tv_recheck_time, which saveData requires
            // for failing grades.
            DateTimePickDialogUtil_Review dateTimePicKDialog = new DateTimePickDialogUtil_Review(AssementCheckDetailsActivity.this, null);
            dateTimePicKDialog.dateTimePicKDialog(tv_recheck_time);
        }else if(v.getId()==R.id.button_comfirm){
            saveData();
        }else if(v.getId()==R.id.button_cancel){
            finish();
        }
    }

    private void saveData() {
        //其他处理
        if(ly_result_describe.getVisibility()==View.VISIBLE){
            itemContentDetailsID = "";
            for (int i=0; i<ly_result_describe.getChildCount();i++){
                CheckBox ch_box = (CheckBox) ly_result_describe.getChildAt(i);
                if(ch_box.isChecked()==true){
                    if(TextUtils.isEmpty(itemContentDetailsID)){
                        if("其他".equals(ch_box.getText())){
                            itemContentDetailsID = et_qt_result_describe.getText().toString().trim();
                        }else {
                            itemContentDetailsID =  (String)ch_box.getText();
                        }

                    }else{

                        if("其他".equals(ch_box.getText())){
                            String qt_text = et_qt_result_describe.getText().toString().trim();
                            itemContentDetailsID = itemContentDetailsID+";"+qt_text;
                        }else{
                            itemContentDetailsID = itemContentDetailsID+";"+(String)ch_box.getText();
                        }


                    }
                }
            }

        }else{
            itemContentDetailsID = et_result_describe.getText().toString().trim();
        }

        // Validation applies only to involved items, so a not-involved result saves with whatever
        // description is present, normally empty.
        if(involve==0){
            //评定为3且没有对应扣分规则
            if (TextUtils.isEmpty(itemContentDetailsID) && mState == 3 && ItemContentDetails1.size() == 0) {
                ToastUtil.showToast(mContext,"暂无相应扣分规则，请选择其他评定等级！");
                return ;
            }
            //评定为4且没有对应扣分规则
            if (TextUtils.isEmpty(itemContentDetailsID) && mState == 4 && ItemContentDetails2.size() == 0) {
                ToastUtil.showToast(mContext,"暂无相应扣分规则，请选择其他评定等级！");
                return ;
            }

            if(TextUtils.isEmpty(itemContentDetailsID)){
                    ToastUtil.showToast(context,"检测描述不能为空");
                    return;
            }

            // Failing grades also need a duty man and a recheck time.
            if (mState == 3 || mState == 4) {
                // 不合格时需填写责任人和复查时间
                if (TextUtils.isEmpty(edit_duty_man.getText().toString().trim())) {
                    ToastUtil.showToast(context,"责任人不能为空");
                    return;
                }
               if (TextUtils.isEmpty(tv_recheck_time.getText().toString().trim())) {
                    ToastUtil.showToast(context,"复查时间不能为空");
                    return;
                }
            }

        }

        // A first assessment gets a new random ID; otherwise insertAssmentDetails is called again
        // with the existing row's ID.
        if(assementDetails == null){
            assementDetails = new AssementDetails();
            assementDetails.setId(UUID.randomUUID().toString());
        }

        assementDetails.setItem_record_id(itemRecordID);
        assementDetails.setItem_check_id(itemContentID);
        assementDetails.setItem_id(itemID);

        // The saved score is the displayed text without "分", so "4.5分" becomes "4.5"; a
        // not-involved result stores "--".
        String scorestr = tv_socre.getText().toString().trim();
        if(scorestr.contains("分")){
            scorestr = scorestr.replace("分", "");
        }
        assementDetails.setScore(scorestr.trim());
        assementDetails.setTitle(title);
        assementDetails.setDescribe(itemContentDetailsID);
        assementDetails.setDuty_man(edit_duty_man.getText().toString().trim());
        assementDetails.setState(mState+"");
        assementDetails.setInvolve(involve+"");
        assementDetails.setUpload("0");
        assementDetails.setCreate_time(TimeUtil.longToDate1(System.currentTimeMillis()));
        assementDetails.setRecheck_time(tv_recheck_time.getText().toString().trim());

        udb.insertAssmentDetails(assementDetails);

        // Result photos are stored only for involved items; not involved forces state 6.
        if(involve==0){
            savePhotos(assementDetails.getId(),mPhotos);
        }else{
            mState = 6;
        }

        // A score row is created on first save with the full score and chosen flag 1. It is
        // updated right after with actScore and mState, so the stored values follow the selected
        // grade.
        if (TextUtils.isEmpty(big.getId())) {
            big.setId(UUID.randomUUID().toString());
            big.setItemContentId(itemContentID);
            big.setScoreItemId(itemRecordID);
            big.setConScore(shoultScore+"");
            big.setState(mState+"");
            big.setChosen(1);
            udb.insertScoreItemDetailBig(big);
        }
        udb.updateScoreItemDetailBigScore(big.getId(), Float.parseFloat(actScore), mState+"");
        // The item total is recomputed from its rows and written only for involved results. The
        // parent check score is recalculated either way before observers are notified and the page
        // closes.
        String totalScore = CalculateScoreUtil.calculateTotalScore(itemID, itemRecordID,sdb, udb);

        if (mState != 6)
            udb.updateScoreItemScore(itemRecordID, totalScore);

        CalculateScoreUtil.updateScoreCheckScore(recordID, sdb,1);
        AppObserverUtils.notifyDataChange(9994, null,null);

        finish();

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        //清空选择状态
        if(checkedId==R.id.rb_involve){
            // Choosing involve returns to an unscored start: state 0, full score, no grade or
            // deduction box checked, and all inputs enabled with an empty description.
            involve =0;
            mState = 0;
            for (int i=0;i<rg_result_select_check.getChildCount();i++){
                RadioButton rb = (RadioButton) rg_result_select_check.getChildAt(i);
                rb.setButtonDrawable(getResources().getDrawable(R.drawable.selector_checked));
                rb.setChecked(false);
                rb.setEnabled(true);
            }
            rg_result_select_check.check(0);
            for (int i=0;i<ly_result_describe.getChildCount();i++){
                CheckBox ch_box = (CheckBox) ly_result_describe.getChildAt(i);
                ch_box.setChecked(false);
                ch_box.setEnabled(true);
                et_qt_result_describe.setEnabled(true);
                bt_qt_check_voice.setEnabled(true);
            }
            actScore = shoultScore+"";		//应得分
            tv_socre.setText(StrUtil.getScoreStr(actScore) +"分");
            tv_socre.setTextColor(getResources().getColor(R.color.common_blue));
            et_result_describe.setText("");
            et_result_describe.setEnabled(true);
            bt_check_voice.setEnabled(true);
            ly_result_photo.setVisibility(View.VISIBLE);
            edit_duty_man.setEnabled(true);
            tv_recheck_time.setEnabled(true);
        }else if(checkedId==R.id.rb_no_involve){
            // Not involved disables grades, boxes and inputs, hides the photo and recheck
            // sections, and shows "--" as the score, which saveData then stores.
            involve = 1;
            mState = 6;
            for (int i=0;i<rg_result_select_check.getChildCount();i++){
                RadioButton rb = (RadioButton) rg_result_select_check.getChildAt(i);
                rb.setButtonDrawable(getResources().getDrawable(R.drawable.aqjc_involve_check));
                rb.setChecked(false);
                rb.setEnabled(false);
            }
            for (int i=0;i<ly_result_describe.getChildCount();i++){
                CheckBox ch_box = (CheckBox) ly_result_describe.getChildAt(i);
                ch_box.setChecked(false);
                ch_box.setEnabled(false);
                et_qt_result_describe.setEnabled(false);
                bt_qt_check_voice.setEnabled(false);
            }
            tv_socre.setText("--");
            tv_socre.setTextColor(getResources().getColor(R.color.black));
            edit_duty_man.setText("");
            et_result_describe.setText("");
            rl_result_describe.setVisibility(View.VISIBLE);
            ly_result_describe.setVisibility(View.GONE);
            ly_result_photo.setVisibility(View.GONE);
            ll_recheck_layout.setVisibility(View.GONE);
            et_result_describe.setEnabled(false);
            bt_check_voice.setEnabled(false);
            edit_duty_man.setEnabled(false);
            tv_recheck_time.setEnabled(false);
        }else if(checkedId==R.id.rb_good){
            rl_result_describe.setVisibility(View.VISIBLE);
            ly_result_describe.setVisibility(View.GONE);
            ly_qt_describe.setVisibility(View.GONE);
            // A saved description is reused only if the saved result has this same grade;
            // otherwise the grade's default text is filled in. The next two grades follow the same
            // rule.
            if(assementDetails!=null&&assementDetails.getInvolve().equals("0") && assementDetails.getState().equals("0")){
                et_result_describe.setText(assementDetails.getDescribe());
            }else{
                et_result_describe.setText("达到规程、规范、规定、标准，全面完好");
            }
            actScore = shoultScore+"";
            tv_socre.setText(StrUtil.getScoreStr(actScore) +"分");
            tv_socre.setTextColor(getResources().getColor(R.color.common_blue));

            mState = 0;
            ll_recheck_layout.setVisibility(View.GONE);
        }else if(checkedId==R.id.rb_better){
            rl_result_describe.setVisibility(View.VISIBLE);
            ly_result_describe.setVisibility(View.GONE);
            ly_qt_describe.setVisibility(View.GONE);
            if(assementDetails!=null&&assementDetails.getInvolve().equals("0")&&assementDetails.getState().equals("1")){
                et_result_describe.setText(assementDetails.getDescribe());
            }else{
                et_result_describe.setText("达到规程、规范、规定、标准，基本完好");
            }
            // Better scores 90% of the full score, rounded to three decimals. A full score of 3
            // gives round(2700)/1000 = 2.7.
            actScore = Math.round(shoultScore*0.9*1000)/1000.0f+"";

            tv_socre.setText(StrUtil.getScoreStr(actScore)+"分");
            tv_socre.setTextColor(getResources().getColor(R.color.common_blue));
            mState = 1;
            ll_recheck_layout.setVisibility(View.GONE);
        }else if(checkedId==R.id.rb_qualified){
            rl_result_describe.setVisibility(View.VISIBLE);
            ly_result_describe.setVisibility(View.GONE);
            ly_qt_describe.setVisibility(View.GONE);
            if(assementDetails!=null&&assementDetails.getInvolve().equals("0")&&assementDetails.getState().equals("2")){
                et_result_describe.setText(assementDetails.getDescribe());
            }else{
                et_result_describe.setText("达到规程、规范、规定、标准，达到合格要求");
            }
            // Qualified scores 70% with the same rounding, so a full score of 3 gives 2.1.
            actScore = Math.round(shoultScore*0.7*1000)/1000.0f+"";

            tv_socre.setText(StrUtil.getScoreStr(actScore) + "分");
            tv_socre.setTextColor(getResources().getColor(R.color.common_blue));
            mState = 2;
            ll_recheck_layout.setVisibility(View.GONE);
        }else if(checkedId==R.id.rb_very_poor){
            rl_result_describe.setVisibility(View.GONE);
            ly_result_describe.setVisibility(View.VISIBLE);
            // Very poor shows the full score until a box is checked, after which the box listeners
            // lower it.
            tv_socre.setText(StrUtil.getScoreStr(shoultScore +"") + "分");
            //描述选项初始化
            getDiscribeView(ItemContentDetails1,1);
            for (int i = 0; i < ly_result_describe.getChildCount(); i++) {
                CheckBox ch_box = (CheckBox) ly_result_describe.getChildAt(i);
                ch_box.setChecked(false);
            }
            mState = 3;
            ll_recheck_layout.setVisibility(View.VISIBLE);
        }else if(checkedId==R.id.rb_poor){
            rl_result_describe.setVisibility(View.GONE);
            ly_result_describe.setVisibility(View.VISIBLE);
            // Poor uses the second rule set, and its box listeners set the score to 0 once any box
            // is checked.
            getDiscribeView(ItemContentDetails2,2);
            for (int i = 0; i < ly_result_describe.getChildCount(); i++) {
                CheckBox ch_box = (CheckBox) ly_result_describe.getChildAt(i);
                ch_box.setChecked(false);
            }
            mState = 4;
            ll_recheck_layout.setVisibility(View.VISIBLE);
        }
    }

    //保存现场图片
    private void savePhotos(String checkId,List<Bean_CheckPicture> pictures ) {
        // Pictures are bound to the saved row through their check ID. The list is emptied after
        // insertion, so a later call with the same list finds nothing to insert.
        if (pictures == null||pictures.size()==0 ) {
            Log.e(ScoreCheckActivity.class.getName(), "没有照片...");
            return;
        }
        for (Bean_CheckPicture photo : pictures) {
            photo.setCheckID(checkId);
            udb.insertCheckPicture(photo);
        }
        pictures.size();
        pictures.clear();
    }

    private List<Bean_CheckPicture> mPhotos = new ArrayList<Bean_CheckPicture>();		//现场照片

    private List<Bean_CheckPicture> mRecheckPhotos = new ArrayList<Bean_CheckPicture>();		//复查照片

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 10001 and 10002 return the viewer's edited list for the first page and for the
        // recheck header. Pictures missing from that list are deleted from the database, and the
        // returned list becomes the new backing list. Any other code is handed to CreateBmpFactory
        // as a camera or gallery result.
        if (requestCode == 10001){
            if (data != null){
                List<Bean_CheckPicture> returned = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
                deleteRemovedPhotos(mPhotos, returned);
                mPhotos = returned;
                mCheckCommonAdapter.setData(mPhotos);
            }
        }else if(requestCode==10002){
            if (data != null){
                List<Bean_CheckPicture> returned = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
                deleteRemovedPhotos(mRecheckPhotos, returned);
                mRecheckPhotos = returned;
                mReCheckCommonAdapter.setData(mRecheckPhotos);
            }
        }else{
            // The resolved image path is posted to mHandler as message 546 rather than added here.
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {

                @Override
                public void onFilish(String bmpPath) {
                    if (!TextUtils.isEmpty(bmpPath)) {
                        if (!TextUtils.isEmpty(bmpPath)) {
                            Message message = new Message();
                            message.what = 546;
                            message.obj = bmpPath;
                            mHandler.sendMessage(message);
                        }

                    }
                }
            });
        }
    }

    /**
     * Uses CommonPictureViewActivity.removedPictures to find pictures in the old list that the new
     * list lacks, and deletes each by picture ID. A null list on either side deletes nothing.
     */
    private void deleteRemovedPhotos(List<Bean_CheckPicture> oldList, List<Bean_CheckPicture> newList) {
        if (oldList == null || newList == null) {
            return;
        }
        for (Bean_CheckPicture old : CommonPictureViewActivity.removedPictures(oldList, newList)) {
            udb.deletePhoto(old.getPictureID());
        }
    }

    /**
     * Turns a picture path into a new Bean_CheckPicture with a random ID and a take time. It adds
     * the picture to the list of the current pager page: page 0 feeds the result photos and page 1
     * the recheck photos.
     */
    private Handler  mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 546){
                String path = (String) msg.obj;
                Bean_CheckPicture picture = new Bean_CheckPicture();
                picture.setPictureID(UUID.randomUUID().toString());
                picture.setPicturePath(path);
                picture.setTakeTime(TimeUtil.longToDate3(System.currentTimeMillis()));
                picture.setProjectType(1);
                if(viewPager.getCurrentItem()==0){
                    mPhotos.add(picture);
                    mCheckCommonAdapter.setData(mPhotos);
                }else if(viewPager.getCurrentItem()==1){
                    mRecheckPhotos.add(picture);
                    mReCheckCommonAdapter.setData(mRecheckPhotos);
                }
            }
        }
    };

    /** 查看照片 */
    private void viewPhotos(String checkId, int flag) {
        Intent intent = new Intent(this, PictureActivity.class);
        intent.putExtra("check_id", checkId);
        intent.putExtra("flag", flag);
        startActivity(intent);
    }

    /**
     * Rebuilds the deduction checkboxes: one per rule in list order plus a final "其他" box, so two
     * rules give three boxes. Resetting conTime and the description keeps the count in step with
     * the fresh, unchecked boxes.
     */
    private void getDiscribeView(List<B_T_ItemContent_Detail> listTemp,final int viewFlag) {
        ly_result_describe.removeAllViews();
        conTime=0;
        itemContentDetailsID = "";
        for (int i = 0; i < listTemp.size()+1; i++) {
            final CheckBox checkBox = new CheckBox(mContext);
            if(i==listTemp.size()){
                checkBox.setText("其他");
            }else{
                checkBox.setText(listTemp.get(i).getContentRule());
            }
            checkBox.setPadding(0, 10, 10, 10);
            checkBox.setChecked(false);
            checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.selector_checked));
            // Uploaded or read-only results get disabled boxes, and the free-text field and its
            // voice button are disabled with them.
            if(assementDetails!=null&&(assementDetails.getUpload().equals("1") || intentFlag == 1)){
                checkBox.setEnabled(false);
                et_qt_result_describe.setEnabled(false);
                bt_qt_check_voice.setEnabled(false);
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking "其他" shows the free-text field; unchecking it hides the field and
                    // clears it.
                    if (isChecked) {		//选中状态
                        conTime++;
                        //选其他时，显示编辑框
                        if ("其他".equals(checkBox.getText())) {
							ly_qt_describe.setVisibility(View.VISIBLE);
                        }
                    } else {
                        conTime--;
                        if("其他".equals(checkBox.getText())){
							ly_qt_describe.setVisibility(View.GONE);
                            et_qt_result_describe.setText("");
                        }
                    }

                    // Very poor (flag 1) halves the score while any box is checked, so a full
                    // score of 3 gives 1.5 and returns to "3.0" when none are checked. Poor (flag
                    // 2) drops to "0" while any box is checked.
                    if(viewFlag==1){
                        if(conTime==0){
                            actScore = (1.0f*shoultScore)+"";
                        } else if (conTime > 0) {
							double temp = shoultScore*0.5*1000;
							float actScore1 = (float)Math.round(temp)/1000;
							actScore = (actScore1)+"";
						}
                    }else if(viewFlag==2){
						if(conTime>0){
							actScore = "0";
						}else{
							actScore=(1.0f*shoultScore)+"";
						}
                    }
					tv_socre.setText(StrUtil.getScoreStr(actScore) + "分");
					tv_socre.setTextColor(getResources().getColor(R.color.common_blue));
                }
            });
            ly_result_describe.addView(checkBox);
        }
    }

    /**
     * Inflates a new view on every call with no reuse, which the lint suppression allows. Each
     * item shows a fixed icon and opens viewPhotos with the picture's check ID and flag 0.
     */
    @SuppressLint("ViewHolder")
    class GridViewAdapter extends BaseAdapter {

        private List<Bean_CheckPicture> pictures;

        public GridViewAdapter(List<Bean_CheckPicture> pictures) {
            // 数据
            this.pictures = pictures;

        }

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
            LayoutInflater mInflater = LayoutInflater.from(context);
            View view = mInflater.inflate(R.layout.layout_picture_item_aqjc, parent, false);

            ImageView mCameraImageView = (ImageView) view
                    .findViewById(R.id.iconImageView);
            mCameraImageView.setImageResource(R.drawable.photo_icon);
            mCameraImageView.setTag(pictures.get(position));
            final Bean_CheckPicture picture= pictures.get(position);
            mCameraImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    viewPhotos(picture.getCheckID(), 0);
                }
            });

            return view;
        }
    }
    /**
     * Lists recheck rows with holder reuse. The fixed label and the hidden audio button are set
     * only when a row view is first inflated, because recycled views keep them.
     */
    class CheckAgainAdapter extends BaseAdapter {

        List<AssementDetails> checkAgains;

        public CheckAgainAdapter(List<AssementDetails> checkAgains) {
            this.checkAgains = checkAgains;
        }

        public void setData(List<AssementDetails> checkAgains) {
            this.checkAgains = checkAgains;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return checkAgains.size();
        }

        @Override
        public Object getItem(int position) {
            return checkAgains.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                holder = new ViewHolder();
               convertView = LayoutInflater.from(context).inflate(R.layout.layout_check_again_item_aqjc, parent,false);
                holder.tv_check_time_rcr = (TextView) convertView.findViewById(R.id.tv_check_time_rcr);
                holder.tv_check_result = (TextView) convertView.findViewById(R.id.tv_check_result);
                holder.ll_rcr_time_container = (LinearLayout) convertView.findViewById(R.id.ll_rcr_time_container);
                holder.gv_scene_photo = (GridView) convertView.findViewById(R.id.gv_scene_photo);
                holder.tv_recheck_time = (TextView) convertView.findViewById(R.id.tv_recheck_time);
                holder.tv_check_des_rcr = (TextView) convertView.findViewById(R.id.tv_check_des_rcr);
                holder.iv_audio_play_rcr = (ImageButton) convertView.findViewById(R.id.iv_audio_play_rcr);
                holder.iv_audio_play_rcr.setVisibility(View.GONE);
                holder.text_check_result = (TextView) convertView.findViewById(R.id.text_check_result);    //复查结论
                holder.text_check_result.setText("复查结论");
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            AssementDetails checkAgain = checkAgains.get(position);

            holder.tv_check_time_rcr.setText(checkAgain.getCreate_time());
            String recheckResult = checkAgain.getState();

            // State "0" shows the passing text and hides the time; "1" shows the failing text and
            // the next recheck time.
            if(recheckResult.equals("0")){
                holder.tv_check_result.setText(R.string.text_eligibility);
                holder.ll_rcr_time_container.setVisibility(View.GONE);
            }else if(recheckResult.equals("1")){
                holder.tv_check_result.setText(R.string.text_not_eligibility);
                holder.ll_rcr_time_container.setVisibility(View.VISIBLE);
                holder.tv_recheck_time.setText(checkAgain.getRecheck_time());
            }
            holder.tv_check_des_rcr.setText(checkAgain.getDescribe());
            // Pictures are queried on each bind and shown read only in mode "1"; a tap opens the
            // viewer with the whole list.
            final List<Bean_CheckPicture> reCheckRecordsPictures = udb.getCheckPictures(checkAgain.getId());
            CommonPictureAdapter reCheckRecordAdapter = new CommonPictureAdapter(reCheckRecordsPictures, mCreateBmpFactory, context, "1");
            holder.gv_scene_photo.setAdapter(reCheckRecordAdapter);
            holder.gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", pos);//下标位置
                    intent.putExtra("image_urls", (Serializable)reCheckRecordsPictures);
                    intent.putExtra("image_index", pos);
                    intent.putExtra("image_tag", "1");
                    startActivityForResult(intent, 10001);
                }
            });
            return convertView;
        }

        class ViewHolder{

            TextView tv_check_time_rcr;
            TextView tv_check_result;
            LinearLayout ll_rcr_time_container;
            GridView gv_scene_photo;
            TextView tv_recheck_time;
            TextView tv_check_des_rcr;
            ImageButton iv_audio_play_rcr;
            TextView text_check_result;
        }
    }

    /**样式化ViewPager*/
    class MyPagerAdapter extends PagerAdapter{

        /**
         * Pages are built up front and kept for the adapter's lifetime. instantiateItem adds the
         * stored view and returns it as its key, isViewFromObject compares by identity, and
         * destroyItem only detaches the view.
         */
        private List<View> views ;
        public MyPagerAdapter(List<View> views){
            this.views = views;
        }
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView(views.get(position));
        }
        @Override
        public int getCount() {
            return views.size();
        }
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager)container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view==object;
        }
    }

}
