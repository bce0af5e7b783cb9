/*
 * Shows two swipeable pages: a normal-check project list and a special-check list grouped by
 * project, both read from the local database. A tab strip sits above them, and an underline slides
 * to the selected tab. onCreate registers a main-refresh listener that reloads the normal list
 * through GetProjectTask. initView then builds the pages and tabs and starts the first load, and
 * setListener sizes the underline on the first pre-draw. The underline's last x position,
 * lastMoveX, is shared between that pre-draw setup and the page-change listener, and onDestroy
 * unregisters the refresh listener.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.adapter.ProjectAdapter;
import com.ixvivel.cloudzljc.adapter.SpecialCheckAdapter;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckList;
import com.ixvivel.cloudzljc.util.CalcPixelValues;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.util.Utils;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 质量检查页
 */
public class QualityCheckActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onCreate before initView, because page inflation and the handler's network check both
     * use it.
     */
    private Context context;
    private View moveView;
    private ViewPager viewPager;
    private TextView tv_normal_check, tv_special_check;
    private int width = 0;
    private int height = 0;
    private UserDBHelperZLJC udb = null;
    /**
     * Formatted once at creation and handed to ProjectAdapter, so the date does not change while
     * the screen stays open.
     */
    private String current_date = "";
    private ProjectAdapter normalCheckAdpater;
    /**
     * Pre-draw fires before every frame, so this flag limits the underline setup to the first
     * pass.
     */
    private boolean isFirstMove = true;

    /**
     * Tab TextViews in layout order; a tab's index here equals its tag and the page index it
     * selects.
     */
    private List<TextView> tvLists = new ArrayList<>();
    /**
     * Start x of the next underline animation, updated to the selected tab's x after each page
     * change.
     */
    private float lastMoveX = 0;

    // 下拉刷新
    private SwipeRefreshLayout mSwipeRefreshWidget;
    /**
     * With the network up, only message 2 reports a failed refresh, and other codes do nothing.
     * With the network down, any message reports the connection failure; both reporting branches
     * stop the refresh spinner.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (Utils.checkNetInfo(context)) {
                if (msg.what == 2) {
                    showShortToast("刷新失败，请重试！");
                    mSwipeRefreshWidget.setRefreshing(false);
                }
            } else {
                showShortToast("网络连接失败，请检查网络！");
                mSwipeRefreshWidget.setRefreshing(false);
            }
        }
    };

    // 加载专项检查列表
    private void special_check_refash() {
        if (!Constants.IS_PERSONAL) {
            mSpecialCheckLists = udb.getSpecialCheckLists(Constants.USER_ID);
            mSpecialCheckAdapter = new SpecialCheckAdapter(this,
                    mSpecialCheckLists);
            elv_special_check_pro.setAdapter(mSpecialCheckAdapter);
            elv_special_check_pro
            .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent,
                        View v, int groupPosition, int childPosition,
                        long id) {
                    // Stores the clicked group's project id globally and also passes it as the
                    // projectId extra.
                    Constants.PROJECT_ID = mSpecialCheckLists
                            .get(groupPosition).getProjectId();
                    Intent i = new Intent(QualityCheckActivity.this,
                            SpecialCheckActivity.class);
                    Bean_SpecialCheckList.SpecialCheckItem item = mSpecialCheckLists.get(
                            groupPosition).getCheckItems()
                            .get(childPosition);
                    i.putExtra("id", item.getId());
                    i.putExtra("name", item.getName());
                    i.putExtra("projectId", mSpecialCheckLists
                            .get(groupPosition).getProjectId());
                    startActivity(i);
                    // Returning false reports the click as not consumed.
                    return false;
                }
            });
        } else {
            if(mSpecialCheckLists!=null){
                mSpecialCheckLists.clear();
                if(elv_special_check_pro!=null){
                    mSpecialCheckAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * On a content change, moves the pager and then rebuilds the special-check list.
     */
    private ContentObserver refashSpecialcheck = new ContentObserver(new Handler()) {
        public void onChange(boolean selfChange) {
            viewPager.setCurrentItem(2);
            special_check_refash();
        }
    };

    /**
     * 页卡切换
     */
    private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag was set to an Integer in loopAddLayout, so toString and parseInt give back
            // the page index.
            viewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
        }
    };

    // 初始化
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quality_check);
        context = QualityCheckActivity.this;
        // The listener is kept in mObserverListener so onDestroy can unregister the same instance.
        AppObserverUtils.registerObserver(MobileZljcApplication.observerREFRESHMAIN,
                mObserverListener = new ObserverListener() {

                    @Override
                    public void notifyChange(Bundle data, Object ext) {
                        new GetProjectTask(8).execute();
                    }
                });
        // Sends a special-check refresh notification to any registered observers when the screen
        // opens.
        AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHSpecialCheck,
                null, null);
        udb = UserDBHelperZLJC.getInstance();
        current_date = TimeUtil.longToDate2(System.currentTimeMillis());
        initView();
        setListener();
    }

    // 初始化界面
    private void initView() {
        setTitle("质量检查");
        // The start button's clicks go to this activity's onClick.
        findViewById(R.id.tv_start_quality_check).setOnClickListener(this);
        tv_normal_check = (TextView) findViewById(R.id.tv_normal_check);
        tv_special_check = (TextView) findViewById(R.id.tv_special_check);
        moveView = findViewById(R.id.move_view);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        mSwipeRefreshWidget.setColorScheme(R.color.color1, R.color.color2,
                R.color.color3, R.color.color4);
        // 初始化viewpager
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(initPagerViews());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // 初始化TextView,添加监听，添加标记
        loopAddLayout();
        new GetProjectTask(0).execute();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
        case R.id.tv_start_quality_check: // 开始质量检查
            Intent intent = new Intent(this,ItemSelectActivity.class);
            // The flag value 3 is passed to ItemSelectActivity unchanged.
            intent.putExtra("flag", 3);
            startActivity(intent);
            break;
        }
    }

    /**
     * 初始化ViewPage所需的内容页视图
     */
    private ArrayList<Bean_Project> mlArrayList = new ArrayList<Bean_Project>();
    /**
     * Page 0 is the normal-check view and page 1 the special-check view, matching tab tags 0 and
     * 1.
     */
    private List<View> initPagerViews() {
        List<View> views = new ArrayList<View>();
        View normalCheckView = LayoutInflater.from(context).inflate(
                R.layout.layout_normal_check, null);
        elv_normal_check_pro = ((PullToRefreshExpandableListView) normalCheckView
                .findViewById(R.id.pelv_normal_check_project)).getRefreshableView();
        views.add(normalCheckView);
        views.add(getSpecialCheckView());
        return views;
    }

    private List<Bean_SpecialCheckList> mSpecialCheckLists;
    private SpecialCheckAdapter mSpecialCheckAdapter;

    private ExpandableListView elv_special_check_pro, elv_normal_check_pro;
    private ObserverListener mObserverListener;

    /**
     * Inflates the special-check page and fills it at once through special_check_refash.
     */
    private View getSpecialCheckView() {

        View v = LayoutInflater.from(context).inflate(
                R.layout.layout_special_check, null);
        elv_special_check_pro = (ExpandableListView) v.findViewById(R.id.elv_special);
        special_check_refash();
        return v;
    }

    private void setListener() {
        tv_normal_check.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        if(isFirstMove){
                            addMoveView(tv_normal_check.getWidth());
                            isFirstMove = false;
                            // 固定指定位置
                            WindowManager wm = (WindowManager) QualityCheckActivity.this.getSystemService(android.content.Context.WINDOW_SERVICE);
                            DisplayMetrics metrics = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(metrics);
                            // Seeds the underline start at two thirds of the screen width, for
                            // example 720 px on a 1080 px screen, so the first page selection
                            // animates from there.
                            lastMoveX = (float) (metrics.widthPixels / 3.0) * 2;
                            viewPager.setCurrentItem(0);
                        }
                        return true;
                    }
                });

    }

    /**
     * Builds the underline as 4 dp high at the bottom, inset 40 px on each side. For example, a
     * 360 px tab gives a 280 px line starting at x 40.
     */
    private void addMoveView(int width) {
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width,
                CalcPixelValues.dip2px(context, 4));

        p.leftMargin = 40;
        p.width = width - 80;
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        moveView.setLayoutParams(p);
    }

    /**
     * Only TextView children get tags, so non-text children of nav_layout are skipped and the tags
     * stay consecutive from 0.
     */
    private void loopAddLayout() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.nav_layout);
        int count = 0;
        for (int i = 0; i < ll.getChildCount(); i++) {
            View v = ll.getChildAt(i);
            if (v instanceof TextView) {
                v.setOnClickListener(exchangeTextviewListener);
                v.setTag(count);
                tvLists.add((TextView) v);
                count++;
            }
        }
    }

    /**
     * On each page selection, shows the start button only on page 0 and colours the selected tab
     * blue and the others grey. It then slides the underline from lastMoveX to the selected tab's
     * x.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                findViewById(R.id.tv_start_quality_check).setVisibility(
                        View.VISIBLE);
            } else {
                findViewById(R.id.tv_start_quality_check)
                .setVisibility(View.GONE);
            }
            for (int i = 0; i < tvLists.size(); i++) {
                if (i == position) {
                    tvLists.get(position).setTextColor(0xFF196AC0);
                } else {
                    tvLists.get(i).setTextColor(0xFF3D3B37);
                }
            }
            resetMoveViewW(tvLists.get(position).getWidth());
            float currentMoveX = tvLists.get(position).getX();
            // TranslateAnimation moves relative to the view's layout position, so these x values
            // act as offsets from the 40 px margin.
            moveFrontBg(moveView, lastMoveX, currentMoveX, 0, 0);
            lastMoveX = currentMoveX;
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 定义适配器
     */
    class MyPagerAdapter extends PagerAdapter {
        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are the views themselves, so identity comparison is enough.
            return arg0 == arg1;
        }
    }

    /**
     * The 150 ms animation uses fillAfter so the underline stays drawn at its destination once it
     * ends.
     */
    private void moveFrontBg(View v, float startX, float desX, float startY,
            float desY) {
        TranslateAnimation anim = new TranslateAnimation(startX, desX, startY,
                desY);
        anim.setDuration(150);
        anim.setFillAfter(true);
        v.getLayoutParams();
        v.startAnimation(anim);
    }

    private void resetMoveViewW(int width){
        ViewGroup.LayoutParams params = moveView.getLayoutParams();
        moveView.setLayoutParams(params);
    }

    private ContentObserver handlerObserver = new ContentObserver(
            new Handler()) {
        public void onChange(boolean selfChange) {
            new GetProjectTask(8).execute();
        }
    };

    /**
     * 获取项目列表
     */
    class GetProjectTask extends AsyncTask<Void, Void, Void> {
        private int flag = 0;

        public GetProjectTask(int flag) {
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            mlArrayList = udb.getProUnitNorchkInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Closes the progress display before binding, whether this is the first load or a
            // reload.
            closeConnectionProgress();
            // The first load creates the adapter and sets it on the normal-check list; later loads
            // only push the new list into it.
            if (normalCheckAdpater == null) {
                normalCheckAdpater = new ProjectAdapter(
                        QualityCheckActivity.this, mlArrayList, current_date);
                elv_normal_check_pro.setAdapter(normalCheckAdpater);
            } else {
                normalCheckAdpater.setData(mlArrayList);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Unregisters the listener stored in onCreate before the base class tears down.
        AppObserverUtils.unregisterObserver(MobileZljcApplication.observerREFRESHMAIN, mObserverListener);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshWidget.setRefreshing(true);
    }
}
