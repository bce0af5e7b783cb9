/*
 * Shows one stored check result and its recheck history on two swipeable pages, with a tab strip
 * whose animated underline follows the selected page. initView reads the ids from the launching
 * Intent and builds both pages. The detail page must be built first, because it loads checkResult
 * from UserDBHelperZLJC, and the recheck page, the tab handlers and setListener all read that
 * field or the views it sets up. When a recheck is open, the recheck page shows an input form
 * whose confirm button saves the entry and its photos, may insert a follow-up recheck, and then
 * notifies other observers. Camera and gallery results come back through onActivityResult and a
 * Handler into the pending photo list.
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
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZljcSystemDBOperation;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.util.BitmapUtils;
import com.ixvivel.cloudzljc.util.CalcPixelValues;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.view.PlayerController;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.DateTimePickDialogUtil_Review;
import com.ixvivel.commonlib.util.PermissionUtil;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.adapter.CommonPictureAdapter;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.utils.VoiceToWord;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 检查详情和复查记录页面
 */
public class CheckDetailAndAgainActivity_N extends BaseActivity {

    private TextView tv_check_detail;
    private View move_view;

    private boolean isFirstMove = true;
    private float lastMoveX = 0;
    private List<TextView> tvLists = new ArrayList<>();
    private ViewPager viewPager;
    private Context context;
    private TextView tv_check_time;
    private TextView tv_check_result;
    private TextView tv_recheck;

    private UserDBHelperZLJC udb;
    private ZljcSystemDBOperation sysdb;
    private String checkResultId;
    private String checkIdDetialId;
    private String normalCheckId;
    private String checkPart;
    private TextView tv_check_des;
    private ImageButton iv_audio_play;
    private ImageView iv_drawing;
    private MyGridView gv_scene_photo;
    private TextView tv_check_part;
    private List<Bean_CheckPicture> pictures;
    private CreateBmpFactory mCreateBmpFactory;
    private CommonPictureAdapter gvAdapter;

    /**
     * setListener must run after initView, because it attaches handlers to tv_recheck and
     * bt_check_basis, which exist only once the detail page has been inflated.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkdetail_and_checkagain);
        initView();
        setListener();
        // When UPDATE_CHECKDETAIL is notified, both pages are rebuilt from the database and fresh
        // listeners are attached, so edits made elsewhere show up on this screen.
        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_CHECKDETAIL, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                initView();
                setListener();
            }
        });
    }

    /**
     * Unregisters by key, which removes the observer added in onCreate so no rebuild is triggered
     * after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppObserverUtils.unRegisterObserver(MobileZljcApplication.UPDATE_CHECKDETAIL);
    }

    /**
     * Reads the ids this screen depends on from the Intent. An empty checkResultId leaves
     * checkResult null, and every page handler then returns early. The pager adapter gets exactly
     * two views, detail first and recheck second, and each tab's tag indexes into that order.
     */
    private void initView() {
        context = this;
        mVoiceToWord = new VoiceToWord(this);
        udb = UserDBHelperZLJC.getInstance();
        sysdb = ZljcSystemDBOperation.getInstance(ZljcSystemDBOperation.DB592);
        checkResultId = getIntent().getStringExtra("checkResultId");
        checkIdDetialId = getIntent().getStringExtra("checkIdDetialId");
        normalCheckId = getIntent().getStringExtra("normalCheckId");
        tv_check_detail = (TextView) findViewById(R.id.tv_check_detail);
        move_view = findViewById(R.id.move_view);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        MyPagerAdapter adapter = new MyPagerAdapter(initPagerViews());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        setTitle(R.string.check_detail);
        loopAddLayout();
    }

    /**
     * 圈出导航布局里的TextView，并为每个TextView设置监听器
     */
    private void loopAddLayout() {
        // Only TextView children count as tabs. Each one gets a running index as its tag, so
        // non-TextView separators in the layout do not shift the numbering. For example, children
        // [TextView, View, TextView] become tabs tagged 0 and 1.
        LinearLayout nav_layout = (LinearLayout) findViewById(R.id.nav_layout);
        tvLists.clear();
        int num = 0;
        for (int i = 0; i < nav_layout.getChildCount(); i++) {
            View child = nav_layout.getChildAt(i);
            if (child instanceof TextView) {
                child.setOnClickListener(exchangeTextviewListener);
                child.setTag(num++);
                tvLists.add((TextView) child);
            }
        }
    }

    /**
     * 设置导航下方滑块的布局
     *
     * @param w 导航项宽度
     */
    private void addMoveView(int w) {
        // The slider is 4dp tall and sits at the bottom of its RelativeLayout. It is inset by 40
        // raw pixels on each side of the tab width, so a 300px tab gives a 220px bar starting 40px
        // in.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w,
                CalcPixelValues.dip2px(context, 4));
        lp.leftMargin = 40;
        lp.width = w - 40 - 40;
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        move_view.setLayoutParams(lp);
    }

    private void resetMoveViewW(int w) {
        ViewGroup.LayoutParams layoutParams = move_view.getLayoutParams();
        move_view.setLayoutParams(layoutParams);
    }

    /**
     * The coordinates are translation offsets from the slider's laid-out position, not absolute
     * positions. Because fillAfter keeps the view drawn at toX after 150ms, the caller stores toX
     * in lastMoveX so the next move starts from where the bar is drawn.
     */
    private void moveFrontBg(View v, float fromX, float toX, float fromy,
                             float toy) {

        final TranslateAnimation animation = new TranslateAnimation(fromX, toX,
                fromy, toy);
        animation.setDuration(150);// 动画持续时间
        // 是否停在动画结束位置
        animation.setFillAfter(true);
        v.getLayoutParams();
        v.startAnimation(animation);
    }

    /**
     * Widths are zero until layout has run, so the slider is sized in a pre-draw callback. That
     * callback fires before every frame, and isFirstMove limits the setup to the first one.
     * Returning true lets the frame draw.
     */
    private void setListener() {
        tv_check_detail.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        if (isFirstMove) {
                            addMoveView(tv_check_detail.getWidth());
                            isFirstMove = false;
                            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                            DisplayMetrics metrics = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(metrics);
                            // The starting slider offset is that of the first tab, where the
                            // slider is drawn.
                            lastMoveX = tv_check_detail.getX();
                            // Selecting page 0 here lines up the pager, the tab colors and the
                            // title with the starting slider position.
                            viewPager.setCurrentItem(0);

                        }
                        return true;
                    }
                });
        // tv_recheck is visible only for results that need a recheck. It jumps to the recheck
        // page, colors tab 1 as selected and tab 0 as unselected, and slides the bar to tab 1.
        tv_recheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
                tvLists.get(1).setTextColor(0xff196AC0);
                tvLists.get(0).setTextColor(0xff3D3B37);

                resetMoveViewW(tvLists.get(1).getWidth());
                float x = tvLists.get(1).getX();
                moveFrontBg(move_view, lastMoveX, x, 0, 0);
                lastMoveX = x;
                setTitle(R.string.check_again);
            }
        });
        //查看检查依据
        bt_check_basis.setOnClickListener(new View.OnClickListener() {
            // Opens the basis screen with the chapter id from the loaded result. The button is
            // shown only when that id is non-empty, and a null checkResult makes the click do
            // nothing.
            @Override
            public void onClick(View view) {
                if (checkResult != null) {
                    Intent intent = new Intent(CheckDetailAndAgainActivity_N.this, CheckBasisActivity_N.class);
                    intent.putExtra("t_chapterId", checkResult.getCheckAccordingTo());
                    intent.putExtra("flag", 1000);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Switches pages by the tab index stored as the view's tag. Results 0 and 1 have no recheck
     * page content, so the click only shows a toast saying the record needs no recheck.
     */
    private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (checkResult == null) return;
            int checkResultID = checkResult.getCheckResult();
            if (checkResultID == 0 || checkResultID == 1) {
                showShortToast("记录不需复查");
                return;
            }
            viewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
        }
    };

    /**
     * The same rule as the tab clicks applies to swipes: for results 0 and 1, any selected page
     * snaps back to page 0. Otherwise the selected tab gets the highlight color, the others get
     * the normal color, the bar animates from lastMoveX, and the title follows the page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


        }

        @Override
        public void onPageSelected(int position) {
            if (checkResult == null) return;
            int checkResultID = checkResult.getCheckResult();
            if (checkResultID == 0 || checkResultID == 1) {
                showShortToast("记录不需复查");
                viewPager.setCurrentItem(0);
                return;
            }
            for (int i = 0; i < tvLists.size(); i++) {
                if (i == position) {
                    tvLists.get(position).setTextColor(0xff196AC0);
                } else {
                    tvLists.get(i).setTextColor(0xff3D3B37);
                }
            }
            resetMoveViewW(tvLists.get(position).getWidth());
            float x = tvLists.get(position).getX();
            moveFrontBg(move_view, lastMoveX, x, 0, 0);
            lastMoveX = x;
            if (position == 0) {
                setTitle(R.string.check_detail);
            } else if (position == 1) {
                setTitle(R.string.check_again);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private Button bt_check_basis;

    /**
     * The list order fixes the page indices: 0 is the detail page and 1 is the recheck page. The
     * detail view must be created first because it sets checkResult, which getCheckAgainView
     * reads.
     */
    private List<View> initPagerViews() {
        List<View> views = new ArrayList<>();
        views.add(getCheckDetailView());
        views.add(getCheckAgainView());
        return views;
    }


    /**
     * 检查详情界面控件
     */
    private TextView tv_responsible_person;
    /**
     * These rows are shown or hidden per result code in setCheckDetailData.
     */
    private TextView tv_recheck_require;
    private TextView tv_recheck_time;
    private LinearLayout ll_resp_person_container;
    private LinearLayout ll_recheck_require_container;
    private LinearLayout ll_recheck_time_container;
    private TextView tv_check_basis;

    /**
     * 获取详情视图，初始化控件，为适配器提供数据集合
     */
    private View getCheckDetailView() {
        // The view is inflated with no parent because MyPagerAdapter attaches it to the ViewPager
        // later. The field assignments here must come before setCheckDetailData, which fills these
        // views.
        View item_view = LayoutInflater.from(context).inflate(R.layout.layout_normal_check_detail, null);
        //检查详情
        tv_check_time = (TextView) item_view.findViewById(R.id.tv_check_time);
        tv_check_result = (TextView) item_view.findViewById(R.id.tv_check_result);
        tv_recheck = (TextView) item_view.findViewById(R.id.tv_recheck);
        ll_recheck_require_container = (LinearLayout) item_view.findViewById(R.id.ll_recheck_require_container);
        tv_recheck_require = (TextView) item_view.findViewById(R.id.tv_recheck_require);
        ll_recheck_time_container = (LinearLayout) item_view.findViewById(R.id.ll_recheck_time_container);
        tv_recheck_time = (TextView) item_view.findViewById(R.id.tv_recheck_time);
        ll_resp_person_container = (LinearLayout) item_view.findViewById(R.id.ll_resp_person_container);
        tv_responsible_person = (TextView) item_view.findViewById(R.id.tv_responsible_person);
        tv_check_des = (TextView) item_view.findViewById(R.id.tv_check_des);
        iv_audio_play = (ImageButton) item_view.findViewById(R.id.iv_audio_play);
        iv_drawing = (ImageView) item_view.findViewById(R.id.iv_drawing);
        //相册
        gv_scene_photo = (MyGridView) item_view.findViewById(R.id.gv_scene_photo);
        //底部信息
        tv_check_part = (TextView) item_view.findViewById(R.id.tv_check_part);
        tv_check_basis = (TextView) item_view.findViewById(R.id.tv_check_basis);
        bt_check_basis = (Button) item_view.findViewById(R.id.bt_check_basis);
        setCheckDetailData();
        return item_view;
    }

    /**
     * Loaded from the database in setCheckDetailData. It stays null when no checkResultId was
     * passed, and the recheck page and tab handlers test for that.
     */
    private Bean_CheckResult checkResult;

    /**
     * Fills the detail page from the database row for checkResultId, and loads checkPart through
     * that row's detail id. An empty id returns before anything is read, leaving every view at its
     * layout default.
     */
    private void setCheckDetailData() {
        if (TextUtils.isEmpty(checkResultId)) {
            return;
        }
        checkResult = udb.getCheckResultByID(checkResultId);
        checkPart = udb.getCheckPart(checkResult.getCheck_detail_id());
        tv_check_time.setText(TimeUtil.formatTime1(checkResult.getCheckTime()));
        // Result 0 hides the recheck rows and the responsible person. Result 1 shows the person
        // only. Result 2 shows the person, the recheck requirement and the next recheck time. Any
        // other code leaves visibility as inflated.
        int resultID = checkResult.getCheckResult();
        if (resultID == 0) {
            tv_check_result.setText(R.string.text_eligibility);
            tv_recheck.setVisibility(View.GONE);
            ll_recheck_require_container.setVisibility(View.GONE);
            ll_recheck_time_container.setVisibility(View.GONE);
            //责任人
            ll_resp_person_container.setVisibility(View.GONE);
        } else if (resultID == 1) {
            tv_check_result.setText(R.string.text_not_need_recheck);
            //责任人
            ll_resp_person_container.setVisibility(View.VISIBLE);
            tv_responsible_person.setText(checkResult.getOwnerMan());

            tv_recheck.setVisibility(View.GONE);
            ll_recheck_require_container.setVisibility(View.GONE);
            ll_recheck_time_container.setVisibility(View.GONE);

        } else if (resultID == 2) {
            // The recheck time comes from a separate query keyed by checkResultId, not from the
            // result row itself.
            tv_check_result.setText(R.string.text_need_recheck);
            tv_recheck.setVisibility(View.VISIBLE);
            ll_recheck_require_container.setVisibility(View.VISIBLE);
            ll_recheck_time_container.setVisibility(View.VISIBLE);
            //责任人
            ll_resp_person_container.setVisibility(View.VISIBLE);

            tv_recheck_require.setText(checkResult.getReckeckrequire());
            tv_recheck_time.setText(TimeUtil.formatTime1(udb.getRecheckTime(checkResultId)));
            tv_responsible_person.setText(checkResult.getOwnerMan());
        }
        //检查描述
        tv_check_des.setText(checkResult.getResultDescription());
        //相册
        pictures = udb.getCheckPictures(checkResultId);
        // This factory is shared: the recheck form and the recheck list adapters reuse it, and
        // onActivityResult uses it to resolve camera and gallery results. It must exist before
        // getCheckAgainView runs.
        mCreateBmpFactory = new CreateBmpFactory(this);
        gvAdapter = new CommonPictureAdapter(pictures, mCreateBmpFactory, context, "1");
        gv_scene_photo.setAdapter(gvAdapter);
        // A position equal to the list size is the cell just past the last picture, and the code
        // treats it as the add action. Anything smaller opens the viewer for that picture.
        gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == pictures.size()) {
                    if (pictures != null && pictures.size() >= 3) {
                        Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Adding is capped at three photos. Menu index 0 opens the camera, but only
                    // after the camera and storage permission check passes. Any other index opens
                    // the gallery.
                    new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                        @Override
                        public void myListItemClick(int position, String item) {
                            if (position == 0) {
                                if (!PermissionUtil.isGrantExternalCamera((Activity) context)) {
                                    return;
                                }
                                mCreateBmpFactory.OpenCamera();
                            } else {
                                mCreateBmpFactory.OpenGallery();
                            }
                        }

                        @Override
                        public void myCancleClick(String item) {

                        }
                    });
                } else {
                    // Opens the viewer with request code 10001. The list the viewer returns
                    // replaces pictures in onActivityResult.
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) pictures);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "1");
                    startActivityForResult(intent, 10001);
                }
            }
        });
        //音频
        final String autoPath = checkResult.getAudioPath();
        // The whole audio row, meaning the play button's parent, is hidden when the result has no
        // recording path.
        if (TextUtils.isEmpty(autoPath)) {
            ((View) iv_audio_play.getParent()).setVisibility(View.GONE);
        } else {
            ((View) iv_audio_play.getParent()).setVisibility(View.VISIBLE);
        }
        //底部信息
        tv_check_part.setText(checkPart);
        // The basis button is INVISIBLE rather than GONE, so it keeps its space in the layout when
        // there is no chapter id.
        if (!TextUtils.isEmpty(checkResult.getCheckAccordingTo())) {
            tv_check_basis.setText(checkResult.getCheckAccordingDescription().toString().trim());
            bt_check_basis.setVisibility(View.VISIBLE);
        } else {
            bt_check_basis.setVisibility(View.INVISIBLE);
        }
        //图纸及标注点
        final String drawingPath = checkResult.getDrawingPath();
        // Without a drawing path the thumbnail is hidden. With one, a marker count is drawn onto
        // the drawable at (20,20) only when point data exists. For example, a pointXY string with
        // three segments separated by | draws "3".
        final String pointXY = checkResult.getPointXy();
        if (TextUtils.isEmpty(drawingPath)) {
            iv_drawing.setVisibility(View.GONE);
        } else {
            iv_drawing.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(pointXY)) {
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.dwg);
                // The bar must be escaped because split takes a regular expression, and a bare |
                // would match the empty string.
                String[] pointXYFlag = pointXY.split("\\|");
                int length = pointXYFlag.length;
                if (length > 0) {
                    bitmap = BitmapUtils.drawNumberToBitmap(bitmap, length + "", 20, 20);
                    iv_drawing.setImageBitmap(bitmap);
                }
            }
        }
        iv_drawing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(drawingPath)) {
                    Intent intent = new Intent(context, DwgActivityNew.class);
                    intent.putExtra("file", drawingPath);
                    // The file name is the text after the last slash, so "/a/b/plan.dwg" yields
                    // "plan.dwg". A path with no slash gives lastIndexOf -1, so the substring
                    // starts at 0 and the whole path is used.
                    intent.putExtra("filename", drawingPath.substring(drawingPath.lastIndexOf("/") + 1, drawingPath.length()));
                    intent.putExtra("point_xy", pointXY);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
            }
        });
        //播放音频
        iv_audio_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playAudio(autoPath, iv_audio_play);
            }
        });
    }

    /**
     * All playback goes through the single PlayerController instance. The button passed in is
     * handed to it along with the file so the controller has the view for that playback.
     */
    private void playAudio(String filePath, ImageButton v) {
        PlayerController controller = PlayerController.getController();
        controller.setAudioRes(filePath, v);
        controller.startPlayer();
    }

    /**
     * 复查记录
     */
    private MyGridView gv_scene_photo_rcr;
    private TextView tv_check_time_rcr;

    private RadioGroup rg_result_select;
    private LinearLayout ll_rcr_time_container;
    private EditText set_recheck_time;

    private EditText et_check_des_rcr;
    private ImageButton bt_recheck_audio;
    private VoiceToWord mVoiceToWord;
    private ImageButton bt_recheck_play;

    /**
     * Photos taken for the recheck currently being filled in. They stay in memory until savePhotos
     * writes them on confirm, and each one is tied to checkAgain's id when it is added.
     */
    private List<Bean_CheckPicture> mPhotos = new ArrayList<>();
    private CommonPictureAdapter reCheckAdapter;

    private TextView tv_confirm;
    /**
     * The open recheck entry that the form edits. After a confirm with result 2, it is replaced by
     * the newly inserted follow-up entry.
     */
    private Bean_CheckAgain checkAgain;
    private CheckAgainAdapter againAdapter;
    private List<Bean_CheckAgain> checkAgains;
    /**
     * Refreshed when the form is built and again on confirm. The confirm value becomes the actual
     * check time saved with the entry.
     */
    private long millis;
    /**
     * Path of a recording for the current recheck. It is cleared after each confirm, and
     * setAudioImage nulls it when the file is missing or empty.
     */
    private String audioPath;

    /**
     * 获取复查记录界面（内部嵌套ListView）
     */
    private View getCheckAgainView() {
        // The page is always returned. It stays an empty list unless checkResult is loaded and its
        // code is 2.
        View item_view = LayoutInflater.from(context).inflate(R.layout.layout_check_again, null);
        PullToRefreshListView pull_list = (PullToRefreshListView) item_view.findViewById(R.id.plv_recheck_record);
        ListView lv_record = pull_list.getRefreshableView();
        if (checkResult == null) {
            return item_view;
        }
        if (checkResult.getCheckResult() == 2) {
            //此任务需要复查
            final View head_view = LayoutInflater.from(context).inflate(R.layout.layout_check_again_head, null);
            // The flag-1 query supplies the open entry the form edits, and only its first row is
            // used. With no such row there is no header, and the list below still shows the flag-0
            // history.
            if (udb.getCheckAgains(checkResultId, 1).size() > 0) {
                checkAgain = udb.getCheckAgains(checkResultId, 1).get(0);
                //增加复查记录头布局
                lv_record.addHeaderView(head_view);
                // The header is part of the ListView, so it scrolls with the history and confirm
                // can remove it.
                tv_check_time_rcr = (TextView) head_view.findViewById(R.id.tv_check_time_rcr);
                //输入数据控件
                rg_result_select = (RadioGroup) head_view.findViewById(R.id.rg_result_select);
                ll_rcr_time_container = (LinearLayout) head_view.findViewById(R.id.ll_rcr_time_container);
                set_recheck_time = (EditText) head_view.findViewById(R.id.set_recheck_time);
                et_check_des_rcr = (EditText) head_view.findViewById(R.id.et_check_des_rcr);
                bt_recheck_audio = (ImageButton) head_view.findViewById(R.id.bt_recheck_audio);
                bt_recheck_play = (ImageButton) head_view.findViewById(R.id.bt_recheck_play);
                gv_scene_photo_rcr = (MyGridView) head_view.findViewById(R.id.gv_scene_photo_rcr);
                // Mode "2" is used for this editable grid, while the read-only grids elsewhere use
                // "1". The factory must already exist, and setCheckDetailData has created it by
                // this point.
                reCheckAdapter = new CommonPictureAdapter(mPhotos, mCreateBmpFactory, context, "2");
                gv_scene_photo_rcr.setAdapter(reCheckAdapter);
                gv_scene_photo_rcr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Same add-cell rule as the detail grid: the cell past the last photo
                        // opens the camera or gallery menu, and the list is capped at three
                        // entries.
                        if (position == mPhotos.size()) {
                            if (mPhotos != null && mPhotos.size() >= 3) {
                                Toast.makeText(context, "最多可以添加三张图片！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            new MyPopBottom(context, "取消", new String[]{"拍照", "从图库中选择"}, true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                                @Override
                                public void myListItemClick(int position, String item) {
                                    if (position == 0) {
                                        if (!PermissionUtil.isGrantExternalCamera((Activity) context)) {
                                            return;
                                        }
                                        mCreateBmpFactory.OpenCamera();
                                    } else {
                                        mCreateBmpFactory.OpenGallery();
                                    }
                                }

                                @Override
                                public void myCancleClick(String item) {

                                }
                            });
                        } else {
                            // Request code 10002 sends the viewer's returned list back into
                            // mPhotos.
                            Intent intent = new Intent(context, CommonPictureViewActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("image_urls", (Serializable) mPhotos);
                            intent.putExtra("image_index", position);
                            intent.putExtra("image_tag", "0");
                            startActivityForResult(intent, 10002);
                        }
                    }
                });
                tv_confirm = (TextView) head_view.findViewById(R.id.tv_confirm);
                //进行配置信息
                millis = System.currentTimeMillis();
                // The time shown in the header is a display value only. Confirm stamps its own
                // current time when saving.
                tv_check_time_rcr.setText(TimeUtil.longToDate1(millis));
                // Checking the default before the listener is attached matches the field's initial
                // recheckResult of 0 without firing the listener.
                rg_result_select.check(R.id.rb_eligibility);
                rg_result_select.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Maps the radio buttons to result codes 0, 1 and 2. Only code 2 needs a
                        // planned date, so the date row is shown only for it.
                        if (checkedId == R.id.rb_eligibility) {
                            recheckResult = 0;
                            ll_rcr_time_container.setVisibility(View.GONE);
                        } else if (checkedId == R.id.rb_not_need_recheck) {
                            recheckResult = 1;
                            ll_rcr_time_container.setVisibility(View.GONE);
                        } else if (checkedId == R.id.rb_need_recheck) {
                            recheckResult = 2;
                            ll_rcr_time_container.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // The picker writes the chosen date and time straight into this field, and confirm
                // later reads it back as text.
                set_recheck_time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DateTimePickDialogUtil_Review(CheckDetailAndAgainActivity_N.this,
                                "").dateTimePicKDialog(set_recheck_time);
                    }
                });
                // Speech recognition output is routed into the description field.
                bt_recheck_audio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mVoiceToWord.setEditView(et_check_des_rcr);
                    }
                });
                // Plays whatever audioPath holds when clicked, so it tracks the latest recording.
                bt_recheck_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        playAudio(audioPath, bt_recheck_play);
                    }
                });
                // Saves the open recheck entry and, for result 2, creates the next one. Validation
                // stops before any database write, so a rejected click changes nothing.
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String descriptString = et_check_des_rcr.getText().toString().trim();
                        String timeString = set_recheck_time.getText().toString().trim();
                        // A description is always required. A planned time is required only when
                        // the result is 2, because only then is a follow-up entry created from it.
                        if (TextUtils.isEmpty(descriptString)) {
                            showShortToast("请输入检查描述");
                            return;
                        }
                        if (recheckResult == 2 && TextUtils.isEmpty(timeString)) {
                            showShortToast("请设置复查时间");
                            return;
                        }
                        //完成当前复查的信息记录
                        checkAgain.setCheckResult(recheckResult);
                        checkAgain.setResultDescription(descriptString);
                        checkAgain.setAudioPath(audioPath);
                        millis = System.currentTimeMillis();
                        checkAgain.setUploaded(0);
                        checkAgain.setCheckTimeActual(TimeUtil.longToDate5(millis));
                        // Photos are written before the entry update. Each photo already carries
                        // this entry's id from the handler, and savePhotos clears the list so they
                        // are not saved again.
                        savePhotos();
                        udb.updateCheckAgain(checkAgain);
                        // Cleared after saving, so a recording is never attached to the next
                        // entry.
                        audioPath = "";
                        //根据复查结果进行后续字段操作
                        if (recheckResult == 2) {
                            //添加新的复查单
                            Bean_CheckAgain add_bean = new Bean_CheckAgain();
                            // The follow-up gets a fresh UUID and the same result id, so the
                            // flag-0 history query for this checkResultId will include it. Its
                            // planned time is parsed from the picker text.
                            add_bean.setCheckAgainID(UUID.randomUUID().toString());
                            add_bean.setCheckResultID(checkAgain.getCheckResultID());
                            add_bean.setCheckResult(recheckResult);
                            //此处需要将时间转换格式
                            add_bean.setCheckTimePlan(TimeUtil.getCalendarByInintData(timeString));
                            add_bean.setUploaded(0);
                            udb.insertCheckAgain(add_bean);
                            //清除原来的信息
                            rg_result_select.check(R.id.rb_eligibility);
                            // Checking eligibility fires the change listener, which resets
                            // recheckResult to 0 and hides the date row before the fields are
                            // cleared. The form then edits add_bean on the next confirm.
                            set_recheck_time.setText("");
                            et_check_des_rcr.setText("");
                            checkAgain = add_bean;
                            audioPath = "";
                            setAudioImage();
                        } else {
                            // A result of 0 or 1 closes the recheck chain, so the input header is
                            // removed and only the history remains.
                            lv_record.removeHeaderView(head_view);
                        }
                        //更新复查类型任务状态
                        if (TextUtils.isEmpty(normalCheckId)) {
                            // Which upload flag gets reset depends on whether the screen was
                            // opened with a normalCheckId.
                            udb.updateNormalCheckUploade(checkIdDetialId, 0);
                        } else {
                            udb.updateNormalCheckNoUpload(normalCheckId);
                        }
                        // Reloads the full history so the saved entry appears, then tells other
                        // screens registered on the refresh key to reload.
                        checkAgains = udb.getCheckAgains(checkResultId, 0);
                        againAdapter.setData(checkAgains);
                        AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHNORMAL_URI, null, null);
                    }
                });
            }

            // The history adapter is created for every result-2 record, whether or not an open
            // entry exists. Confirm relies on againAdapter being set.
            checkAgains = udb.getCheckAgains(checkResultId, 0);
            againAdapter = new CheckAgainAdapter(checkAgains);
            lv_record.setAdapter(againAdapter);
        }
        return item_view;
    }

    /**
     * The play button is shown only when audioPath names an existing non-empty file. A missing or
     * zero-length file also resets audioPath to null so it is not saved.
     */
    private void setAudioImage() {
        if (!TextUtils.isEmpty(audioPath)) {
            File file = new File(audioPath);
            if (file.exists() && file.length() != 0) {
                bt_recheck_play.setVisibility(View.VISIBLE);
                bt_recheck_play.setImageResource(R.drawable.voice_up4);
            } else {
                audioPath = null;
                bt_recheck_play.setVisibility(View.GONE);
            }
        } else {
            bt_recheck_play.setVisibility(View.GONE);
        }
    }

    /**
     * 复查记录适配器
     */
    class CheckAgainAdapter extends BaseAdapter {
        /**
         * The adapter keeps the list it is given by reference and does not copy it, so setData
         * swaps in a new list and redraws.
         */
        List<Bean_CheckAgain> checkAgains;

        public CheckAgainAdapter(List<Bean_CheckAgain> checkAgains) {
            this.checkAgains = checkAgains;
        }

        public void setData(List<Bean_CheckAgain> checkAgains) {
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

        /**
         * Uses the ViewHolder pattern. Recycled rows keep their old listeners and adapters, so
         * every binding below is redone for each position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.layout_check_again_item, parent, false);
                holder.tv_check_time_rcr = (TextView) convertView
                        .findViewById(R.id.tv_check_time_rcr);
                holder.tv_check_result = (TextView) convertView
                        .findViewById(R.id.tv_check_result);
                holder.ll_rcr_time_container = (LinearLayout) convertView
                        .findViewById(R.id.ll_rcr_time_container);
                holder.gv_scene_photo = (GridView) convertView
                        .findViewById(R.id.gv_scene_photo);
                holder.tv_recheck_time = (TextView) convertView
                        .findViewById(R.id.tv_recheck_time);
                holder.tv_check_des_rcr = (TextView) convertView
                        .findViewById(R.id.tv_check_des_rcr);
                holder.iv_audio_play_rcr = (ImageButton) convertView
                        .findViewById(R.id.iv_audio_play_rcr);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Bean_CheckAgain item = checkAgains.get(position);
            // Row result codes use the same mapping as the detail page. Only code 2 shows the
            // planned recheck time.
            holder.tv_check_time_rcr.setText(TimeUtil.formatTime2(item.getCheckTimeActual()));
            int recheck = item.getCheckResult();
            if (recheck == 0) {
                holder.tv_check_result.setText(R.string.text_eligibility);
                holder.ll_rcr_time_container.setVisibility(View.GONE);
            } else if (recheck == 1) {
                holder.tv_check_result.setText(R.string.text_not_need_recheck);
                holder.ll_rcr_time_container.setVisibility(View.GONE);
            } else if (recheck == 2) {
                holder.tv_check_result.setText(R.string.text_need_recheck);
                holder.ll_rcr_time_container.setVisibility(View.VISIBLE);
                holder.tv_recheck_time.setText(TimeUtil.formatTime2(item.getCheckTimePlan()));
            }
            holder.tv_check_des_rcr.setText(item.getResultDescription());
            // Each row captures its own audio path in a new listener, so a recycled row never
            // plays the previous item's recording.
            final String audioPath = item.getAudioPath();
            if (!TextUtils.isEmpty(audioPath)) {
                ((View) holder.iv_audio_play_rcr.getParent()).setVisibility(View.VISIBLE);
            } else {
                ((View) holder.iv_audio_play_rcr.getParent()).setVisibility(View.GONE);
            }
            final ViewHolder finalHolder = holder;
            holder.iv_audio_play_rcr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playAudio(audioPath, finalHolder.iv_audio_play_rcr);
                }
            });
            // A row's photos are queried by its checkAgain id on every bind. This matches the id
            // the handler puts on recheck photos before they are saved.
            final List<Bean_CheckPicture> pictures = udb.getCheckPictures(item.getCheckAgainID());
            CommonPictureAdapter reCheckRecordsAdapter = new CommonPictureAdapter(pictures, mCreateBmpFactory, context, "1");
            holder.gv_scene_photo.setAdapter(reCheckRecordsAdapter);
            // These grids are read-only, so every tap opens the viewer at the tapped index with
            // request code 10004.
            holder.gv_scene_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(context, CommonPictureViewActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("image_urls", (Serializable) pictures);
                    intent.putExtra("image_index", position);
                    intent.putExtra("image_tag", "1");
                    startActivityForResult(intent, 10004);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView tv_check_time_rcr;
            TextView tv_check_result;
            LinearLayout ll_rcr_time_container;
            GridView gv_scene_photo;
            TextView tv_recheck_time;
            TextView tv_check_des_rcr;
            ImageButton iv_audio_play_rcr;
        }
    }

    /**
     * Mirrors the checked radio button. It starts at 0, which matches the default selection set in
     * the form.
     */
    private int recheckResult = 0;//复查结果

    /**
     * 10001 and 10002 replace the whole detail or recheck photo list with the viewer's returned
     * list. A null Intent keeps the current list. Any other request code is handed to
     * CreateBmpFactory to resolve a captured or picked image path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            if (data != null) {
                pictures = (List<Bean_CheckPicture>) data
                        .getSerializableExtra("image_urls");
                gvAdapter.setData(pictures);
            }
        } else if (requestCode == 10002) {
            if (data != null) {
                mPhotos = (List<Bean_CheckPicture>) data
                        .getSerializableExtra("image_urls");
                reCheckAdapter.setData(mPhotos);
            }
        } else {
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data,
                    new CreateBmpFactory.OnFilishedListener() {
                        @Override
                        public void onFilish(String filePath) {
                            // The path is passed through a message so the list and adapter are
                            // updated by mHandler, on the thread that created the activity,
                            // whatever thread the factory calls back on.
                            if (!TextUtils.isEmpty(filePath)) {
                                if (mPhotos == null) {
                                    mPhotos = new ArrayList<>();
                                }
                                if (!TextUtils.isEmpty(filePath)) {
                                    Message message = new Message();
                                    message.what = 546;
                                    message.obj = filePath;
                                    mHandler.sendMessage(message);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 添加拍摄或选取的图片
     */
    private Handler mHandler = new Handler() {
        // Builds a photo record for each resolved path and appends it to mPhotos. This happens
        // only while a recheck entry is open, and a photo arriving when checkAgain is null is
        // discarded.
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 546) {
                String filePath = (String) msg.obj;
                Bean_CheckPicture photo = new Bean_CheckPicture();
                // The random id is overwritten below with checkAgain's id. That shared id is what
                // later lets the list adapter find the saved photos for a recheck row.
                photo.setCheckID(UUID.randomUUID().toString());
                photo.setPicturePath(filePath);
                photo.setTakeTime(TimeUtil.longToDate3(System
                        .currentTimeMillis()));
                photo.setProjectType(1);
                if (checkAgain != null) {
                    photo.setCheckID(checkAgain.getCheckAgainID());
                    mPhotos.add(photo);
                    reCheckAdapter.setData(mPhotos);
                }
            }
        }
    };

    /**
     * Appends a photo record to the detail page's list. The picture name and take time are both
     * derived from the same timestamp, and an empty path adds nothing.
     */
    private void addPhotoIcon(String path) {
        if (!TextUtils.isEmpty(path)) {
            Bean_CheckPicture photo = new Bean_CheckPicture();
            long currentTimeMillis = System.currentTimeMillis();
            photo.setPictureID(UUID.randomUUID().toString());
            photo.setPictureName(TimeUtil.longToDate6(currentTimeMillis));
            photo.setPicturePath(path);
            photo.setTakeTime(TimeUtil.longToDate5(currentTimeMillis));
            photo.setUploaded(0);
            pictures.add(photo);
            gvAdapter.setData(pictures);
        }
    }

    /**
     * 保存待添加复查单中的图片
     */
    private void savePhotos() {
        // Null or empty means nothing to save. Otherwise every pending photo is inserted, and the
        // list and grid are cleared so the next recheck starts empty.
        if (mPhotos == null || mPhotos.size() == 0) {
            return;
        }
        for (Bean_CheckPicture bean : mPhotos) {
            udb.insertPhoto(bean);
        }
        //清除信息
        mPhotos.clear();
        reCheckAdapter.setData(mPhotos);
    }

    /**
     * ViewPager适配器
     */
    class MyPagerAdapter extends PagerAdapter {
        /**
         * Holds the two prebuilt pages for the pager's lifetime. Pages are detached and
         * reattached, never re-inflated.
         */
        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            super();
            this.views = views;
        }

        /**
         * Detaching the stored page is enough here because the same instance is re-added when the
         * pager needs it again.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * The page view itself is returned as the key object, which is why isViewFromObject can
         * compare by identity.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
