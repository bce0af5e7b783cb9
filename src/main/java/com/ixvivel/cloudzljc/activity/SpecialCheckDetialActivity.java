/*
 * Shows and edits the stored result of one key-check item in two ViewPager pages: a check form
 * (page 0) and a list of recheck records (page 1). onCreate runs initData, which reads the intent
 * extras and loads the stored result from the local database helper. It then runs findView, which
 * builds both pages and wires their listeners, and setData, which fills the form from the stored
 * result or gives a new result a fresh UUID. Photos from the camera or gallery come back through
 * onActivityResult and mHandler, and are added to the list of whichever page is current.
 * Committing the form or confirming a recheck writes to the database, marks the key check as not
 * uploaded, notifies the list observer and closes the screen.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;
import com.ixvivel.cloudzljc.util.BitmapUtils;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.view.PlayerController;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilecloudzljc.R;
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
 * 重点检查检查结果界面
 */
public class SpecialCheckDetialActivity extends BaseActivity implements View.OnClickListener {
    private AutoCompleteTextView auto_response;
    private TextView tv_check_part;
    private ImageButton bt_check_play;
    private EditText et_check_des;
    private EditText set_recheck_time;
    private EditText et_check_des_rcr;
    private ImageButton bt_recheck_audio, bt_recheck_play;
    private TextView tv_check_time_rcr;
    private ImageButton bt_check_voice;
    private ImageButton ibtn_dwg;
    private ViewPager mViewPager;
    private RadioGroup rb_check_detail;
    private RadioGroup rg_result_select;
    private TextView recheck_time, tv_confirm;
    private RadioButton rb_failed_need, rb_failed_noneed, rb_pass;
    private List<View> mViews;
    private Button btn_commit;
    private LinearLayout ll_recheck;
    private LinearLayout ll_rcr_time_container;
    private LinearLayout ll_response;
    private OwnerManAdapter ownerManAdapter;
    private TextView tv_score_according_to;
    private TextView tv_content;
    /**
     * Loaded in initData by the detail id. An empty getCheckResultID is read in setData as "never
     * checked", and the missing ids are filled in there so saveCheckResult can insert it the same
     * way in both cases.
     */
    private Bean_CheckResult mCheckResult;
    /**
     * The detail id comes from the intent extra "id" and is the key for the stored result, its
     * photos and the detail-row update. mPart is replaced when CheckPartActivity returns result
     * code 211.
     */
    private String mSpecialCheckDetailID, mPart = "";
    private LinearLayout ll_recheck_record, ll_check_detial;
    private View line1, line2;
    private Context mContext;
    private CheckViewPagerAdapter mPagerAdapter;
    /**
     * mPointXY holds drawing points separated by '|'; setDwgIcon draws their count on the drawing
     * button. mDwgId is kept if the stored result has one; otherwise saveCheckResult creates one.
     */
    private String mPointXY, mDwgId;
    private String mFilePath;
    private String mFileName;
    private CheckAgainAdapter againAdapter;
    /**
     * Rows from getCheckAgains with flag 0, shown in the list on page 1 and reloaded after a
     * recheck is confirmed.
     */
    private List<Bean_CheckAgain> checkAgains;
    private CreateBmpFactory mCreateBmpFactory;
    /**
     * Row 0 of getCheckAgains with flag 1. It is set only when the stored result is 2 and that
     * query returns a row. The header's confirm button completes it, and page-1 photos are tagged
     * with its id.
     */
    private Bean_CheckAgain checkAgain;
    private VoiceToWord mVoiceToWord;
    private String projectId;
    private String mSpecialCheckId;
    private int position;
    /**
     * 上一个界面传来的请选择
     */
    private int selectFlag;

    /**
     * The order matters. initData must come first because the page builders read udb, projectId,
     * the intent texts and mCheckResult. setData comes last because it writes into views and
     * adapters that findView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_check_detial);
        initData();
        findView();
        setData();
    }

    /**
     * Pages are built by initPageView before setListener, because setListener uses tv_check_part,
     * rb_pass and btn_commit, which live inside the inflated page-0 layout.
     */
    private void findView() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        ll_recheck_record = (LinearLayout) findViewById(R.id.ll_recheck_record);
        ll_check_detial = (LinearLayout) findViewById(R.id.ll_check_detial);

        mEditTitle.setText(content);
        initPageView();
        setListener();
    }


    /**
     * The pager adapter must be set before setCurrentItem below, otherwise there are no pages to
     * select.
     */
    private void setListener() {
        mIvBack.setOnClickListener(this);
        ll_check_detial.setOnClickListener(this);
        ll_recheck_record.setOnClickListener(this);
        tv_check_part.setOnClickListener(this);

        mPagerAdapter = new CheckViewPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // line1 and line2 are the tab underlines. Page 0 is the check form, and any other
                // index is the recheck list.
                if (arg0 == 0) {
                    line1.setVisibility(View.VISIBLE);
                    line2.setVisibility(View.INVISIBLE);
                } else {
                    line2.setVisibility(View.VISIBLE);
                    line1.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        //这里根据上一个界面传来的请选择跳转
        if (selectFlag == 0) {
            //重点检测
            if (mViewPager.getCurrentItem() == 1) {
                // selectFlag comes from the intent and defaults to 0. Value 1 opens directly on
                // the recheck list, and the page listener registered above moves the underline.
                mViewPager.setCurrentItem(0);
            }
        } else if (selectFlag == 1) {
            //复查记录
            if (mViewPager.getCurrentItem() == 0) {
                mViewPager.setCurrentItem(1);
            }
        }

        // Pass is the default selection. setData runs after this and switches to a failing option
        // when the stored result is 1 or 2, or when a recheck time is stored.
        rb_pass.setChecked(true);
        btn_commit.setOnClickListener(this);

    }

    /**
     * Fills the activity state from the intent. Later steps read projectId, mSpecialCheckId,
     * content and score_according_to, and selectFlag picks the starting page. mCreateBmpFactory is
     * created here because initPageView hands it to both picture adapters.
     */
    private void initData() {
        mVoiceToWord = new VoiceToWord(this);
        udb = UserDBHelperZLJC.getInstance();
        Intent intent = getIntent();
        projectId = intent.getStringExtra("projectId");
        mSpecialCheckId = intent.getStringExtra("specialCheckId");
        score_according_to = intent.getStringExtra("score_according_to");
        content = intent.getStringExtra("content");
        mSpecialCheckDetailID = intent.getStringExtra("id");
        mPart = intent.getStringExtra("part");
        selectFlag = intent.getIntExtra("selectFlag", 0);

        // The returned object is used directly by setData and getCheckAgainView, and edited and
        // inserted back by saveCheckResult.
        mCheckResult = udb.getCheckResultInfo(mSpecialCheckDetailID);
        mContext = this;
        mCreateBmpFactory = new CreateBmpFactory(this);
    }

    /**
     * Copies the stored result into page 0. Result codes are 0 for pass, 1 for fail with no
     * recheck and 2 for fail needing a recheck. A record that was never checked only gets new ids
     * here.
     */
    private void setData() {
        if (!TextUtils.isEmpty(mPart)) {
            tv_check_part.setText(mPart);
        }
        // Photos are loaded by the detail id and replace the empty list the field started with.
        // The adapter was built with that empty list, so it has to be given the new one.
        mPhotos = udb.getPhotos(mSpecialCheckDetailID);
        mCheckCommonAdapter.setData(mPhotos);
        // A non-empty result id means this item was saved before.
        if (!TextUtils.isEmpty(mCheckResult.getCheckResultID())) {

            String resultDescription = mCheckResult.getResultDescription();
            if (!TextUtils.isEmpty(resultDescription)) {
                et_check_des.setText(resultDescription);
                et_check_des.setSelection(resultDescription.length());
            }
            // The play button starts hidden in initPageView and is shown only when a recording
            // path was stored.
            if (mCheckResult != null && !TextUtils.isEmpty(mCheckResult.getAudioPath())) {

                audioPath = mCheckResult.getAudioPath();
                bt_check_play.setVisibility(View.VISIBLE);
            }

            // ownerName remembers the stored owner so saveCheckResult can tell whether the text
            // box still holds it or was edited.
            ownerName = mCheckResult.getOwnerMan();
            ownerId = mCheckResult.getOwnerManID();
            auto_response.setText(mCheckResult.getOwnerMan());

            mFilePath = mCheckResult.getDrawingPath();
            mPointXY = mCheckResult.getPointXy();
            mDwgId = mCheckResult.getDrawingId();
            if (!TextUtils.isEmpty(mFilePath)) {
                // Takes the text after the last '/', so "/a/b/plan.dwg" gives "plan.dwg". A path
                // with no '/' gives lastIndexOf -1, so the whole path is used.
                mFileName = mFilePath.substring(mFilePath.lastIndexOf("/") + 1, mFilePath.length());
            }
            mCheckResultID = mCheckResult.getCheckResultID();

            // A stored recheck time selects "fail, recheck needed" and shows the time converted by
            // DateTimePickDialogUtil_Review.
            String recheckTime = udb.getRecheckTime(mCheckResultID);
            if (!TextUtils.isEmpty(recheckTime)) {
                rb_failed_need.setChecked(true);
                String recheckTime2 = DateTimePickDialogUtil_Review.getRecheckTime(recheckTime);
                recheck_time.setText(recheckTime2);
            }
            // 根据已有检查结果选中对应选项
            mResult = mCheckResult.getCheckResult();
            // Checking a button runs the rb_check_detail listener, which sets mResult again and
            // shows or hides the recheck and responsible-person sections. Code 0 keeps the default
            // pass selection.
            if (mResult == 1) {
                rb_failed_noneed.setChecked(true);
            } else if (mResult == 2) {
                rb_failed_need.setChecked(true);
            }
        } else {
            // 还未检查过
            mCheckResultID = UUID.randomUUID().toString();
            // The new id is also what mHandler stamps on page-0 photos, so pictures taken before
            // the first save already point at this result.
            mCheckResult.setCheckResultID(mCheckResultID);
            mCheckResult.setCheck_detail_id(mSpecialCheckDetailID);
        }
        // 图纸图标处理
        setDwgIcon();
    }

    /**
     * Inflates both pages and wires page 0. The order of mViews fixes the page indices used
     * everywhere: index 0 is the check form and index 1 is the recheck list.
     */
    private void initPageView() {
        mViews = new ArrayList<View>();
        View checkDetailView = LayoutInflater.from(this).inflate(R.layout.layout_check_detail, null, false);
        recheck_time = (TextView) checkDetailView.findViewById(R.id.tv_set_recheck_time);
        recheck_time.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker writes the chosen time into recheck_time, which saveCheckResult later
                // reads as text.
                DateTimePickDialogUtil_Review dateTimePicKDialog = new DateTimePickDialogUtil_Review(SpecialCheckDetialActivity.this, "");
                dateTimePicKDialog.dateTimePicKDialog(recheck_time);
                // The listener removes itself, so the picker opens only on the first tap during
                // this screen's lifetime.
                recheck_time.setOnClickListener(null);
            }

        });
        tv_score_according_to = (TextView) checkDetailView.findViewById(R.id.tv_score_according);
        tv_content = (TextView) checkDetailView.findViewById(R.id.tv_content);
        ll_response = (LinearLayout) checkDetailView.findViewById(R.id.ll_response);
        ll_recheck = (LinearLayout) checkDetailView.findViewById(R.id.ll_recheck);

        tv_check_part = (TextView) checkDetailView.findViewById(R.id.tv_check_part);
        // Applies the font file "fonts/Numbers.TTF" from assets to the part text through FontUtil.
        FontUtil.yinYongFonts_TextView(context,"fonts/Numbers.TTF", tv_check_part,"");
        rb_check_detail = (RadioGroup) checkDetailView.findViewById(R.id.rb_check_detail);
        rb_failed_need = (RadioButton) checkDetailView.findViewById(R.id.rb_failed_need);
        rb_failed_noneed = (RadioButton) checkDetailView.findViewById(R.id.rb_failed_noneed);
        rb_pass = (RadioButton) checkDetailView.findViewById(R.id.rb_pass);
        auto_response = (AutoCompleteTextView) checkDetailView.findViewById(R.id.sp_owner);
        btn_commit = (Button) checkDetailView.findViewById(R.id.btn_commit);

        //检查描述
        et_check_des = (EditText) checkDetailView.findViewById(R.id.et_check_des);
        bt_check_voice = (ImageButton) checkDetailView.findViewById(R.id.bt_check_voice);
        bt_check_play = (ImageButton) checkDetailView.findViewById(R.id.bt_check_play);
        bt_check_play.setVisibility(View.GONE);
        bt_check_voice.setVisibility(View.VISIBLE);

        tv_score_according_to.setText(score_according_to);
        tv_content.setText(content);

        // Owners of this project feed the autocomplete. A threshold of 1 starts filtering after
        // one typed character.
        owners = udb.getOwnerMans(projectId);
        ownerManAdapter = new OwnerManAdapter(owners);
        auto_response.setAdapter(ownerManAdapter);
        auto_response.setThreshold(1);

        mCheckGv = (MyGridView) checkDetailView.findViewById(R.id.gv_scene_photo);
        // mPhotos is still the empty field list at this point; setData swaps in the stored photos
        // afterwards. Tag "2" is also passed to the viewer for this grid.
        mCheckCommonAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "2");
        mCheckGv.setAdapter(mCheckCommonAdapter);
        mCheckGv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position_, long id) {
                // The handler treats a position equal to the photo count as the add cell after the
                // last photo. At 3 photos it stops with a toast, so the page holds at most three.
                if (position_ == mPhotos.size()) {
                    if (mPhotos != null && mPhotos.size() >= 3) {
                        Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                        @Override
                        public void myListItemClick(int position, String tag) {
                            // Item 0 opens the camera, but only if the permission check passes;
                            // any other item opens the gallery. Both results arrive in the final
                            // branch of onActivityResult.
                            if (position == 0) {
                                //判断拍照权限
                                if (!PermissionUtil.isGrantExternalCamera((Activity) context)) {
                                    return;
                                }
                                mCreateBmpFactory.OpenCamera();
                            } else {
                                mCreateBmpFactory.OpenGallery();
                            }
                        }

                        @Override
                        public void myCancleClick(String tag) {

                        }
                    });
                } else {
                    // Tapping an existing photo opens the viewer with request 10001. The viewer
                    // returns the remaining list, which onActivityResult uses to delete removed
                    // rows.
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position_);
                    intent.putExtra("image_urls", (Serializable) mPhotos);
                    intent.putExtra("image_index", position_);
                    intent.putExtra("image_tag", "2");
                    startActivityForResult(intent, 10001);
                }
            }
        });

        ibtn_dwg = (ImageButton) checkDetailView.findViewById(R.id.ibtn_dwg);
        ibtn_dwg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The drawing screen gets the current points and file, and answers request 210
                // with result code 200 when points change.
                Intent intent = new Intent(SpecialCheckDetialActivity.this, DwgActivityNew.class);

                intent.putExtra("point_xy", mPointXY);
                intent.putExtra("file", mFilePath);
                intent.putExtra("filename", mFileName);
                startActivityForResult(intent, 210);
            }
        });

        auto_response.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The full dropdown opens on focus and also on click, so owners can be picked
                // without typing.
                if (hasFocus) {
                    ((AutoCompleteTextView) v).showDropDown();
                }
            }
        });
        auto_response.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AutoCompleteTextView) v).showDropDown();
            }
        });
        auto_response.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current, possibly filtered list, so the row is
                // read through getOwnerMans and not from the activity's owners field.
                Bean_DicOwnerMan ownerMan = ownerManAdapter.getOwnerMans().get(position);
                auto_response.setText(ownerMan.getOwnerMan());
                ownerId = ownerMan.getOwnerManID();
                ownerName = ownerMan.getOwnerMan();
            }
        });

        bt_check_voice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // flagAudio 0 marks the check description as the voice target, and voice-to-text
                // writes into et_check_des.
                flagAudio = 0;
                mVoiceToWord.setEditView(et_check_des);
            }
        });
        bt_check_play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playAudio(audioPath, bt_check_play);
            }
        });

        rb_check_detail.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only code 2 shows the recheck-time row and the responsible-person row; codes 0
                // and 1 hide both.
                if (checkedId == R.id.rb_pass) {
                    // 合格
                    mResult = 0;
                    ll_recheck.setVisibility(View.GONE);
                    ll_response.setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_failed_noneed) {
                    // 不合格不需复查
                    mResult = 1;
                    ll_recheck.setVisibility(View.GONE);
                    ll_response.setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_failed_need) {
                    // 不合格需复查
                    mResult = 2;
                    ll_recheck.setVisibility(View.VISIBLE);
                    ll_response.setVisibility(View.VISIBLE);
                }
            }
        });
        mViews.add(checkDetailView);
        // 检查记录
        View view = getCheckAgainView();

        // Page 1 is built last so that it is index 1 in mViews.
        mViews.add(view);
    }

    private int photoType;

    /**
     * Shows the drawing button only when a drawing file is set; INVISIBLE keeps its layout space.
     * With points, the badge is the number of '|'-separated parts: "p1|p2|p3" gives 3. With a file
     * but no points, the icon stays as it was.
     */
    private void setDwgIcon() {
        if (!TextUtils.isEmpty(mFilePath)) {
            if (!TextUtils.isEmpty(mPointXY)) {
                String[] split = mPointXY.split("\\|");
                int length = split.length;
                Bitmap bitmap = BitmapUtils.drawNumberToBitmap(
                        BitmapFactory.decodeResource(getResources(),
                                R.drawable.dwg), length + "", 20, 20);
                ibtn_dwg.setImageBitmap(bitmap);
            }
            ibtn_dwg.setVisibility(View.VISIBLE);
        } else {
            ibtn_dwg.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 1：检查复查
     */
    private View getCheckAgainView() {
        // Builds page 1. The list gets rows and an adapter only when the stored result is 2.
        // Otherwise an empty list page is returned and againAdapter stays null.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_recheck_record, null);
        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.plv_recheck_record);

        ListView mCheckListView = pullToRefreshListView.getRefreshableView();
        if (mCheckResult.getCheckResult() == 2) {
            final View headView = LayoutInflater.from(mContext).inflate(R.layout.layout_check_again_head, null);

            // The code takes row 0 of the flag-1 query as the record to fill in through the
            // editable header above the list.
            List<Bean_CheckAgain> list = udb.getCheckAgains(mCheckResult.getCheckResultID(), 1);
            if (list.size() > 0) {
                checkAgain = udb.getCheckAgains(mCheckResult.getCheckResultID(), 1).get(0);
                // The header is added before setAdapter is called further down, which ListView
                // requires on older platform versions.
                mCheckListView.addHeaderView(headView);
                tv_check_time_rcr = (TextView) headView.findViewById(R.id.tv_check_time_rcr);
                rg_result_select = (RadioGroup) headView.findViewById(R.id.rg_result_select);
                ll_rcr_time_container = (LinearLayout) headView.findViewById(R.id.ll_rcr_time_container);
                set_recheck_time = (EditText) headView.findViewById(R.id.set_recheck_time);
                et_check_des_rcr = (EditText) headView.findViewById(R.id.et_check_des_rcr);
                bt_recheck_audio = (ImageButton) headView.findViewById(R.id.bt_recheck_audio);
                bt_recheck_play = (ImageButton) headView.findViewById(R.id.bt_recheck_play);
                bt_recheck_audio.setVisibility(View.VISIBLE);
                bt_recheck_play.setVisibility(View.GONE);
                tv_confirm = (TextView) headView.findViewById(R.id.tv_confirm);

                // The recheck photo grid shares mCreateBmpFactory with page 0. Which list a new
                // photo joins depends on the current page in mHandler.
                mReCheckGv = (MyGridView) headView.findViewById(R.id.gv_scene_photo_rcr);
                mReCheckCommonAdapter = new CommonPictureAdapter(mRePhotos, mCreateBmpFactory, context, "2");
                mReCheckGv.setAdapter(mReCheckCommonAdapter);
                mReCheckGv.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position__, long id) {
                        // Same add-cell rule as page 0: a position equal to the count adds a
                        // photo, with at most three; other positions open the viewer with request
                        // 10002.
                        if (position__ == mRePhotos.size()) {
                            if (mRePhotos != null && mRePhotos.size() >= 3) {
                                Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                                @Override
                                public void myListItemClick(int position, String tag) {
                                    if (position == 0) {
                                        //判断拍照权限
                                        if (!PermissionUtil.isGrantExternalCamera((Activity) context)) {
                                            return;
                                        }
                                        mCreateBmpFactory.OpenCamera();
                                    } else {
                                        mCreateBmpFactory.OpenGallery();
                                    }
                                }

                                @Override
                                public void myCancleClick(String tag) {

                                }
                            });
                        } else {
                            Intent intent = new Intent(context, CommonPictureViewActivity.class);
                            intent.putExtra("position", position__);
                            intent.putExtra("image_urls", (Serializable) mRePhotos);
                            intent.putExtra("image_index", position__);
                            intent.putExtra("image_tag", "2");
                            startActivityForResult(intent, 10002);
                        }
                    }
                });

                // The time is captured when the page is built. The header shows it, and confirm
                // saves it as the actual check time.
                millis = System.currentTimeMillis();
                tv_check_time_rcr.setText(TimeUtil.longToDate1(millis));
                // The change listener is attached later, so this selection does not run it.
                // recheckResult keeps its field default of 0, which matches the selected option.
                rg_result_select.check(R.id.rb_eligibility);

                bt_recheck_audio.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // flagAudio 1 marks the recheck description as the voice target.
                        flagAudio = 1;
                        mVoiceToWord.setEditView(et_check_des_rcr);
                    }
                });
                bt_recheck_play.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playAudio(reAudioPath, bt_recheck_play);
                    }
                });
                rg_result_select.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Same codes as the check result: 0 eligible, 1 no recheck, 2 recheck
                        // needed. Only code 2 shows the time row.
                        if (checkedId == R.id.rb_eligibility) {
                            // 合格
                            recheckResult = 0;
                            ll_rcr_time_container.setVisibility(View.GONE);
                        } else if (checkedId == R.id.rb_not_need_recheck) {
                            // 不需要复查
                            recheckResult = 1;
                            ll_rcr_time_container.setVisibility(View.GONE);
                        } else if (checkedId == R.id.rb_need_recheck) {
                            // 需要复查
                            recheckResult = 2;
                            ll_rcr_time_container.setVisibility(View.VISIBLE);
                        }
                    }
                });

                set_recheck_time.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DateTimePickDialogUtil_Review dateTimePicKDialog = new DateTimePickDialogUtil_Review(SpecialCheckDetialActivity.this, "");
                        // The listener removes itself after opening the picker once, just as the
                        // page-0 recheck time does.
                        dateTimePicKDialog.dateTimePicKDialog(set_recheck_time);
                        set_recheck_time.setOnClickListener(null);
                    }
                });

                //确认
                tv_confirm.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A description is always required, while a planned time is required only
                        // for code 2. A validation failure returns before anything is written.
                        String check_des_rcr = et_check_des_rcr.getText().toString().trim();
                        String time = set_recheck_time.getText().toString().trim();
                        if (TextUtils.isEmpty(check_des_rcr)) {
                            Toast.makeText(SpecialCheckDetialActivity.this, "请输入检查描述", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        if (recheckResult == 2 && TextUtils.isEmpty(time)) {
                            Toast.makeText(SpecialCheckDetialActivity.this, "请输入复查时间", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Recheck photos are inserted here, tagged in mHandler with checkAgain's
                        // id.
                        savePhotos(mRePhotos);
                        checkAgain.setAudioPath(reAudioPath);
                        if (recheckResult == 0 || recheckResult == 1) {
                            //检查情况不是需要复查
                            checkAgain.setCheckResult(recheckResult);
                            checkAgain.setResultDescription(check_des_rcr);
                            checkAgain.setCheckTimeActual(TimeUtil.longToDate5(millis));
                        } else if (recheckResult == 2) {
                            checkAgain.setCheckResult(recheckResult);
                            checkAgain.setResultDescription(check_des_rcr);
                            checkAgain.setCheckTimeActual(TimeUtil.longToDate5(millis));
                            //需要复查时添加一条新的检查记录
                            Bean_CheckAgain newCheckAgain = new Bean_CheckAgain();
                            // For code 2 the current record is closed and a follow-up is queued.
                            // For example, confirming with time T inserts a new row under the same
                            // result id, with a new id, result 2, planned time T and uploaded 0.
                            // That row lists next time and is edited through the header once it is
                            // returned first by the flag-1 query.
                            newCheckAgain.setCheckAgainID(UUID.randomUUID().toString());
                            newCheckAgain.setCheckResultID(checkAgain.getCheckResultID());
                            newCheckAgain.setCheckResult(recheckResult);
                            newCheckAgain.setCheckTimePlan(TimeUtil.getCalendarByInintData(time));
                            newCheckAgain.setUploaded(0);
                            udb.insertCheckAgain(newCheckAgain);
                        }

                        //有复查记录的项目需要更新项目已复查状态
                        udb.updateProjectChecked(projectId);
                        // Writes the edited current record after the optional new row has been
                        // inserted.
                        udb.updateCheckAgain(checkAgain);

                        // The list is reloaded and pushed to the adapter before finish.
                        checkAgains = udb.getCheckAgains(mCheckResult.getCheckResultID(), 0);
                        //检查纪录有更新，需要修改重点检查上传状态
                        udb.updateSpecialCheckUploaded(mSpecialCheckId, projectId, Constants.USER_ID, 0);
                        //刷新重点检查列表
                        AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHSpecialCheck, null, null);
                        // againAdapter exists here because it is created in the same result-2
                        // branch that builds this header.
                        againAdapter.setData(checkAgains);
                        finish();
                    }
                });

            }
            // 复查记录
            checkAgains = udb.getCheckAgains(mCheckResult.getCheckResultID(), 0);
            // Lists every recheck record of the result that the flag-0 query returns, under the
            // header when one was added.
            againAdapter = new CheckAgainAdapter(checkAgains);
            mCheckListView.setAdapter(againAdapter);
        }
        return view;
    }

    /**
     * A read-only adapter for recheck rows. setData replaces the list and redraws it.
     */
    class CheckAgainAdapter extends BaseAdapter {
        List<Bean_CheckAgain> checkAgains;

        public CheckAgainAdapter(List<Bean_CheckAgain> checkAgains) {
            this.checkAgains = checkAgains;
        }

        public void setData(List<Bean_CheckAgain> checkAgains) {
            this.checkAgains = checkAgains;
            this.notifyDataSetChanged();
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

        /**
         * Holder views are reused, so every field is set again on each call, including visibility,
         * to clear state from the row that used the view before.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                mViewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_check_again_item, parent, false);
                mViewHolder.tv_check_time_rcr = (TextView) convertView.findViewById(R.id.tv_check_time_rcr);
                mViewHolder.tv_check_result = (TextView) convertView.findViewById(R.id.tv_check_result);
                mViewHolder.ll_rcr_time_container = (LinearLayout) convertView.findViewById(R.id.ll_rcr_time_container);
                mViewHolder.tv_recheck_time = (TextView) convertView.findViewById(R.id.tv_recheck_time);
                mViewHolder.tv_check_des_rcr = (TextView) convertView.findViewById(R.id.tv_check_des_rcr);
                mViewHolder.iv_audio_play_rcr = (ImageButton) convertView.findViewById(R.id.iv_audio_play_rcr);
                mViewHolder.gv_scene_photo = (GridView) convertView.findViewById(R.id.gv_scene_photo);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }
            final Bean_CheckAgain checkAgain = checkAgains.get(position);
            // Row text follows the result code. Only code 2 shows its planned time; any other code
            // leaves the labels as the reused view had them.
            mViewHolder.tv_check_time_rcr.setText(TimeUtil.formatTime2(checkAgain.getCheckTimeActual()));
            int checkResult = checkAgain.getCheckResult();
            if (checkResult == 0) {
                mViewHolder.tv_check_result.setText(R.string.text_eligibility);
                mViewHolder.ll_rcr_time_container.setVisibility(View.GONE);
            } else if (checkResult == 1) {
                mViewHolder.tv_check_result.setText(R.string.text_not_need_recheck);
                mViewHolder.ll_rcr_time_container.setVisibility(View.GONE);
            } else if (checkResult == 2) {
                mViewHolder.tv_check_result.setText(R.string.text_need_recheck);
                mViewHolder.ll_rcr_time_container.setVisibility(View.VISIBLE);
                mViewHolder.tv_recheck_time.setText(TimeUtil.formatTime2(checkAgain.getCheckTimePlan()));
            }

            mViewHolder.tv_check_des_rcr.setText(checkAgain.getResultDescription());
            // The audio button's parent is hidden or shown, so the whole audio row collapses when
            // a record has no recording.
            if (!TextUtils.isEmpty(checkAgain.getAudioPath())) {
                ((View) mViewHolder.iv_audio_play_rcr.getParent()).setVisibility(View.VISIBLE);

            } else {
                ((View) mViewHolder.iv_audio_play_rcr.getParent()).setVisibility(View.GONE);
            }
            // A final copy of the holder lets the anonymous listener reach this row's button.
            final ViewHolder clickHolder = mViewHolder;
            mViewHolder.iv_audio_play_rcr.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    playAudio(checkAgain.getAudioPath(), clickHolder.iv_audio_play_rcr);
                }
            });

            //gridview相关
            final List<Bean_CheckPicture> images = udb.getCheckPictures(checkAgain.getCheckAgainID());
            // Pictures are queried on every getView call and copied into new beans holding only
            // id, path and take time. These copies go to the read-only grid and viewer (tag "1",
            // request 10004).
            final List<Bean_CheckPicture> reCheckRecordsPictures = new ArrayList<>();
            for (Bean_CheckPicture image : images) {
                Bean_CheckPicture picture = new Bean_CheckPicture();
                picture.setPictureID(image.getPictureID());
                picture.setPicturePath(image.getPicturePath());
                picture.setTakeTime(image.getTakeTime());
                reCheckRecordsPictures.add(picture);
            }

            CommonPictureAdapter imgAdapter = new CommonPictureAdapter(reCheckRecordsPictures, mCreateBmpFactory, context, "1");
            mViewHolder.gv_scene_photo.setAdapter(imgAdapter);
            mViewHolder.gv_scene_photo.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) reCheckRecordsPictures);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "1");
                    startActivityForResult(intent, 10004);
                }
            });

            return convertView;
        }

        class ViewHolder {
            LinearLayout ll_rcr_time_container;
            TextView tv_check_result, tv_check_time_rcr, tv_recheck_time, tv_check_des_rcr;
            ImageButton iv_audio_play_rcr;
            GridView gv_scene_photo;
        }
    }


    /**
     * Serves the prebuilt pages from mViews. instantiateItem attaches the stored view and returns
     * it as the page key, destroyItem detaches it, and isViewFromObject compares identity.
     */
    private class CheckViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View childAt = mViews.get(position);
            container.addView(childAt);
            return childAt;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * Back asks for confirmation when the result is not uploaded (0) and closes at once when
     * uploaded is 1; other values do nothing. The two tabs switch pages. The part text opens
     * CheckPartActivity with request 100. Commit saves only when uploaded is 0.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_back) {

            if (mCheckResult.getUploaded() == 0) {
                new SimpleDialog(mContext, "提示", "检查记录还未保存，是否退出？", "取消", "确定", true).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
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

        } else if (v.getId() == R.id.ll_check_detial) {// 检查详情
            if (mViewPager.getCurrentItem() == 1) {
                mViewPager.setCurrentItem(0);
            }
        } else if (v.getId() == R.id.ll_recheck_record) {// 处理记录
            if (mViewPager.getCurrentItem() == 0) {
                mViewPager.setCurrentItem(1);
            }
        } else if (v.getId() == R.id.tv_check_part) {
            // CheckPartActivity gets the part, points and drawing, and answers with result code
            // 211, which replaces all of them.
            Intent intent = new Intent(mContext, CheckPartActivity.class);
            intent.putExtra("part", mPart);
            intent.putExtra("point_xy", mPointXY);
            intent.putExtra("file", mFilePath);
            intent.putExtra("filename", mFileName);
            startActivityForResult(intent, 100);
        } else if (v.getId() == R.id.btn_commit) {
            if (mCheckResult.getUploaded() == 0) {//未上传
                saveCheckResult();
            } else if (mCheckResult.getUploaded() == 1) {//已上传
                Toast.makeText(this, "已上传的检查记录不能修改！", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * The current result code chosen on page 0. It starts at 0 (pass) and is updated by the
     * radio-group listener.
     */
    private int mResult = 0;

    /**
     * Request codes: 10001 and 10002 come back from the photo viewer for page 0 and page 1, 210
     * from the drawing screen, and 100 from the part screen. Anything else is handed to
     * CreateBmpFactory as a camera or gallery result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The viewer's returned list is compared with mPhotos by removedPictures. Each missing
        // picture's row is deleted before the list is replaced.
        if (requestCode == 10001) {//图片点击查看
            if (data != null) {
                List<Bean_CheckPicture> beans_picture_after = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
                for (Bean_CheckPicture old : CommonPictureViewActivity.removedPictures(mPhotos, beans_picture_after)) {
                    udb.deletePhoto(old.getPictureID());
                }
                mPhotos = beans_picture_after;
                mCheckCommonAdapter.setData(beans_picture_after);

            }
        } else if (requestCode == 10002) {//图片点击查看
            // The recheck list is replaced in memory only; those photos reach the database when
            // confirm calls savePhotos.
            if (data != null) {
                List<Bean_CheckPicture> beans_picture_after = (List<Bean_CheckPicture>) data.getSerializableExtra("image_urls");
                mRePhotos = beans_picture_after;
                mReCheckCommonAdapter.setData(beans_picture_after);

            }
        } else if (requestCode == 210 && resultCode == 200) {
            // Result code 200 carries the new points and file; setDwgIcon then redraws the badge
            // count.
            if (data == null) {
                return;
            }
            mPointXY = data.getStringExtra("point_xy");
            mFilePath = data.getStringExtra("file");
            mFileName = data.getStringExtra("filename");
            setDwgIcon();

        } else if (requestCode == 100 && resultCode == 211) {
            // The part is replaced only when the extra exists, while the drawing fields are always
            // taken from the result.
            if (data.hasExtra("part")) {
                mPart = data.getStringExtra("part");
                tv_check_part.setText(mPart);

            }
            mPointXY = data.getStringExtra("point_xy");
            mFilePath = data.getStringExtra("file");
            mFileName = data.getStringExtra("filename");
            setDwgIcon();
        } else {
            //获取多图的图片地址
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                // Non-empty paths are posted as message 546 to mHandler, which builds the picture
                // bean and adds it to the current page's list.
                @Override
                public void onFilish(String bmpFilePath) {
                    if (!TextUtils.isEmpty(bmpFilePath)) {
                        Message msg = new Message();
                        msg.obj = bmpFilePath;
                        msg.what = 546;
                        mHandler.sendMessage(msg);
                    }
                }
            });

        }

    }

    /**
     * Saves page 0 in a fixed order. It registers a new owner if needed and fills mCheckResult.
     * Then it deletes old rows, writes the recheck time, inserts the result and photos, and
     * updates the detail and key-check state. Finally it notifies the list observer and closes.
     */
    private void saveCheckResult() {

        String check_des = et_check_des.getText().toString().trim();
        String part = tv_check_part.getText().toString().trim();
        String ownerMan = auto_response.getText().toString().trim();
        // Non-empty text that differs from the last picked or stored owner becomes a new owner
        // entry with a new UUID. For example, picking "Team A" and then typing "Team AB" inserts
        // "Team AB" for this project and uses its id.
        if (!TextUtils.equals(ownerMan, ownerName) && !TextUtils.isEmpty(ownerMan)) {
            ownerId = UUID.randomUUID().toString();
            Bean_DicOwnerMan newOwner = new Bean_DicOwnerMan();
            newOwner.setOwnerManID(ownerId);
            newOwner.setOwnerMan(ownerMan);
            newOwner.setProjectID(projectId);
            udb.insertOwnerMan(newOwner);
        }
        long time = System.currentTimeMillis();
        // The current time is formatted with longToDate3 and parsed back with
        // getCalendarByInintData before it is stored.
        String time1 = TimeUtil.longToDate3(time);

        mCheckResult.setResultDescription(check_des);

        mCheckResult.setAudioPath(audioPath);
        mCheckResult.setDrawingPath(mFilePath);
        mCheckResult.setPointXy(mPointXY);
        mCheckResult.setCheckTime(TimeUtil.getCalendarByInintData(time1));
        // Read from the button so the recheck branch below follows the visible selection.
        boolean needRecheck = rb_failed_need.isChecked();

        // The stored code is whatever the radio-group listener last set.
        mCheckResult.setCheckResult(mResult);

        // 避免多重数据
        udb.deleteCheckResultByPID(mCheckResult.getCheck_detail_id());
        // Together with the insert below, the delete by detail id makes each save replace the
        // stored result. The owner is stored only when a recheck is needed. A recheck time row is
        // written if a time was entered, and the row is removed when no recheck is needed.
        if (needRecheck) {
            mCheckResult.setOwnerMan(ownerMan);
            mCheckResult.setOwnerManID(ownerId);
            String reCheckTime = recheck_time.getText().toString().trim();
            if (!TextUtils.isEmpty(reCheckTime)) {
                udb.insertReCheckResult(TimeUtil.getCalendarByInintData(reCheckTime), mCheckResultID);
            }
        } else {
            udb.deleteRecheckResult(mCheckResultID);
        }
        // A drawing id is generated once and then kept across saves.
        if (TextUtils.isEmpty(mDwgId)) {
            mDwgId = UUID.randomUUID().toString();
        }
        mCheckResult.setDrawingId(mDwgId);

        // 插入检查结果
        udb.insertCheckResult(mCheckResult);
        // 插入照片
        savePhotos(mPhotos);

        // Updates the detail row with the part text and passes 0.00 as its float argument.
        udb.updateSpecialCheckDetail((float) 0.00, part, mSpecialCheckDetailID);
        //检查纪录有更新，需要修改重点检查上传状态
        udb.updateSpecialCheckUploaded(mSpecialCheckId, projectId, Constants.USER_ID, 0);

        //刷新重点检查列表
        AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHSpecialCheck, null, null);

        Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
        finish();

    }

    /**
     * Inserts every photo in the list each time it is called; a null or empty list is a no-op.
     */
    private void savePhotos(List<Bean_CheckPicture> photos) {
        if (photos == null || photos.size() == 0) {
            return;
        }
        for (Bean_CheckPicture photo : photos) {
            udb.insertPhoto(photo);
        }

    }

    /**
     * Receives message 546 from onActivityResult with a picture path. The current page decides the
     * owner: page 0 tags the picture with mCheckResultID, and page 1 tags it with checkAgain's id.
     * The picture then joins that page's list and grid.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 546) {//指定大图保存
                String img_path = (String) msg.obj;
                Bean_CheckPicture bean_checkPicture = new Bean_CheckPicture();
                String BeanCheckPicture_ID = UUID.randomUUID().toString();
                bean_checkPicture.setPictureID(BeanCheckPicture_ID);
                bean_checkPicture.setPicturePath(img_path);
                bean_checkPicture.setTakeTime(TimeUtil.longToDate3(System.currentTimeMillis()));
                bean_checkPicture.setProjectType(1);
                // 按当前页区分照片属于检查还是复查
                if (mViewPager.getCurrentItem() == 0) {
                    // The page-0 photo is not yet in the database; saveCheckResult inserts it.
                    bean_checkPicture.setCheckID(mCheckResultID);
                    mPhotos.add(bean_checkPicture);
                    mCheckCommonAdapter.setData(mPhotos);
                } else if (mViewPager.getCurrentItem() == 1) {
                    // checkAgain is set only when page 1 has its editable header, which exists for
                    // result 2 with a pending row.
                    bean_checkPicture.setCheckID(checkAgain.getCheckAgainID());
                    mRePhotos.add(bean_checkPicture);
                    mReCheckCommonAdapter.setData(mRePhotos);
                }
            }

        }
    };
    private UserDBHelperZLJC udb;
    private List<Bean_DicOwnerMan> owners = new ArrayList<>();
    private String mCheckResultID;

    /**
     * Name of the last owner picked from the dropdown or loaded with the saved result, used to
     * detect edited text.
     */
    private String ownerName = "";
    /**
     * Recording path for the check description; an empty string means no recording, and the play
     * button stays hidden.
     */
    private String audioPath = "";
    private String reAudioPath = "";
    private MyGridView mCheckGv;
    private MyGridView mReCheckGv;

    private CommonPictureAdapter mCheckCommonAdapter;
    private CommonPictureAdapter mReCheckCommonAdapter;

    /**
     * Page-0 photos, capped at three by the grid's add handler, and inserted on save.
     */
    private List<Bean_CheckPicture> mPhotos = new ArrayList<>();
    private List<Bean_CheckPicture> mRePhotos = new ArrayList<>();
    private String ownerId = "";

    /**
     * 区分录音
     */

    private int flagAudio = 0;

    /**
     * Time captured when the recheck header is built and saved as the actual check time on
     * confirm.
     */
    private long millis;

    /**
     * Owner dropdown adapter whose filter narrows mObjects, while a snapshot of the full list is
     * kept, so widening the text brings entries back.
     */
    class OwnerManAdapter extends BaseAdapter implements Filterable {

        /**
         * Guards the copies of mOriginalValues, because performFiltering runs on the filter's
         * worker thread.
         */
        private final Object mLock = new Object();
        private List<Bean_DicOwnerMan> mObjects;
        /**
         * The full owner list, copied on the first filter pass. Each later pass starts from it and
         * not from the narrowed mObjects.
         */
        private ArrayList<Bean_DicOwnerMan> mOriginalValues;
        private ArrayFilter mFilter;

        public OwnerManAdapter(List<Bean_DicOwnerMan> owners) {
            mObjects = owners;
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

        /**
         * The row shows only the owner name, and holders are reused across rows.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater
                        .from(SpecialCheckDetialActivity.this).inflate(
                                R.layout.layout_ownerman_item, parent, false);
                holder.tv_ownerman = (TextView) convertView
                        .findViewById(R.id.tv_ownerman);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.tv_ownerman.setText(mObjects.get(position).getOwnerMan());

            return convertView;
        }

        class ViewHolder {
            TextView tv_ownerman;
        }

        /**
         * One filter instance is created lazily and then reused.
         */
        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        private class ArrayFilter extends Filter {
            /**
             * Builds the matching list off the UI thread. An empty or null prefix returns a copy
             * of everything. Otherwise a name matches when, in lower case, it or any
             * space-separated word in it starts with the prefix. For example, "ga" matches "east
             * gate" through its second word.
             */
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();

                // The snapshot is taken only once, before any narrowing, and under the lock.
                if (mOriginalValues == null) {
                    synchronized (mLock) {
                        mOriginalValues = new ArrayList<Bean_DicOwnerMan>(
                                mObjects);
                    }
                }

                if (prefix == null || prefix.length() == 0) {
                    ArrayList<Bean_DicOwnerMan> list;
                    synchronized (mLock) {
                        list = new ArrayList<Bean_DicOwnerMan>(mOriginalValues);
                    }
                    results.values = list;
                    results.count = list.size();
                } else {
                    // Lower-casing both sides makes the match ignore case.
                    String prefixString = prefix.toString().toLowerCase();

                    ArrayList<Bean_DicOwnerMan> values;
                    synchronized (mLock) {
                        values = new ArrayList<Bean_DicOwnerMan>(mOriginalValues);
                    }

                    final int count = values.size();
                    final ArrayList<Bean_DicOwnerMan> newValues = new ArrayList<Bean_DicOwnerMan>();

                    for (int i = 0; i < count; i++) {
                        final Bean_DicOwnerMan value = values.get(i);
                        final String valueText = value.getOwnerMan().toLowerCase();

                        // First match against the whole, non-splitted value
                        if (valueText.startsWith(prefixString)) {
                            newValues.add(value);
                        } else {
                            // A leading space produces an empty first word, which is why the loop
                            // starts at index 0 and tests every part.
                            final String[] words = valueText.split(" ");
                            final int wordCount = words.length;

                            // Start at index 0, in case valueText starts with
                            // space(s)
                            for (int k = 0; k < wordCount; k++) {
                                if (words[k].startsWith(prefixString)) {
                                    newValues.add(value);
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

            /**
             * Runs on the UI thread. It installs the result as mObjects, points the activity's
             * owners field at it, and redraws, or invalidates when nothing matched.
             */
            @Override
            protected void publishResults(CharSequence constraint,
                    FilterResults results) {
                // noinspection unchecked
                mObjects = (List<Bean_DicOwnerMan>) results.values;
                owners.clear();
                owners = mObjects;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        }

        /**
         * Returns the current, possibly filtered list, which the item-click handler indexes by
         * position.
         */
        public List<Bean_DicOwnerMan> getOwnerMans() {
            return mObjects;
        }

    }

    /**
     * 播放语音
     */


    private void playAudio(String audioPath, ImageButton iv_audio_play) {
        // Uses the shared controller returned by getController, and passes the button along with
        // the path.
        PlayerController player = PlayerController.getController();
        player.setAudioRes(audioPath, iv_audio_play);
        player.startPlayer();
    }


    /**
     * Shows the page-0 play button with the voice_up4 image when a recording path exists, and
     * hides it otherwise.
     */
    private void setAudioImage() {
        if (!TextUtils.isEmpty(audioPath)) {
            bt_check_play.setVisibility(View.VISIBLE);
            bt_check_play.setImageResource(R.drawable.voice_up4);

        } else {
            bt_check_play.setVisibility(View.GONE);
        }
    }

    /**
     * Same as setAudioImage, for the recheck header's play button and reAudioPath.
     */
    private void setReAudioImage() {
        if (!TextUtils.isEmpty(reAudioPath)) {

            bt_recheck_play.setVisibility(View.VISIBLE);
            bt_recheck_play.setImageResource(R.drawable.voice_up4);

        } else {
            bt_recheck_play.setVisibility(View.GONE);
        }
    }

    /**
     * 点击跳转的一些参数
     */
    private String content;
    /**
     * Both texts come from the intent and are shown on page 0; content is also the screen title.
     */
    private String score_according_to;
    /**
     * Code chosen in the recheck header (0, 1 or 2). The confirm handler uses it to decide whether
     * a follow-up record is inserted.
     */
    private int recheckResult = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
