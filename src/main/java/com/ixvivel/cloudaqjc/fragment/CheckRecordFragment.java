/*
 * Shows a user's safety-check records on a four-page ViewPager: page 0 lists normal checks read
 * from the local database twenty rows at a time, page 1 groups score-check items into season and
 * month groups, page 2 shows special-check lists per project, and page 3 lists score-check
 * records. onActivityCreated must run after onCreateView, because initView looks up views in the
 * inflated layout and builds all four pages at once, each starting its own load. Other screens
 * drive the pages through AppObserverUtils keys, most of which onDestroy unregisters. Rows on page
 * 0 upload or push a record from background threads, and the results come back to the main thread
 * as Handler messages.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.CheckDetailAndAgainActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity_DanJiBan;
import com.ixvivel.cloudaqjc.activity.SafetyItemSelectActivity;
import com.ixvivel.cloudaqjc.activity.SelectProjectActivity;
import com.ixvivel.cloudaqjc.activity.SpecialCheckActivity;
import com.ixvivel.cloudaqjc.adapter.ListScoreCheckAdapter;
import com.ixvivel.cloudaqjc.adapter.XmxtSafetyAssementAdapter;
import com.ixvivel.cloudaqjc.adapter.ScoreCheckItemAdapter;
import com.ixvivel.cloudaqjc.adapter.SpecialCheckAdapter;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.NormalCheckDetail;
import com.ixvivel.cloudaqjc.bean.ScoreCheckEntityArray;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.SpecialCheckList;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.CloudPlatformUtil;
import com.ixvivel.cloudaqjc.net.MobileEduService;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.cloudaqjc.net.bean.CheckData;
import com.ixvivel.cloudaqjc.net.bean.DwgInfo;
import com.ixvivel.cloudaqjc.util.FileOperateUtil;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.cloudaqjc.util.new_verson.GetProjectUtilAQJC;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.bean.OwnerInfo;
import com.ixvivel.xmxtcommonlib.net.bean.PushNormalCheckInfo;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 检查记录Fragment
 */

public class CheckRecordFragment extends BaseFragment {

    /**
     * Page size for the normal-check query; a page returning fewer rows than this means there are
     * no more rows, so pull-up loading is turned off.
     */
    private static final int pagerCount = 20;
    private Context context;
    private ViewPager viewPager;
    private TextView tv_normal_check;
    private TextView tv_score_check;
    private TextView tv_special_check;
    private TextView tv_safety_acceptance;
    private ExpandableListView elv_score_check_pro;
    private ExpandableListView elv_special_check_pro;
    private ImageView iv_add_or_select_pro;
    private ImageView iv_refresh_pro;
    private LinearLayout rl_project_bar;
    /**
     * Rows behind CheckListAdapter. The adapter reads this field on every call, so reloadResults
     * can swap in a new list object, as long as notifyDataSetChanged follows.
     */
    private List<CheckResult> mResults;
    private XmxtSafetyAssementAdapter safyAssementAdpater;//安全评估
    private PullToRefreshListView lv_nowadays_check;
    private ListView lv_nowadays_check_get;
    private View view;
    private View moveView1;
    private View moveView2;
    private View moveView3;
    private View moveView4;
    private ScoreCheckItemAdapter mScoreAdapter;
    /**
     * Adapter for page 0. Its inner Handler and upload and push state live inside it, so only one
     * instance should exist; getNomalCheckView creates it once.
     */
    private CheckListAdapter mCheckListAdapter;
    private SpecialCheckAdapter mSpecialCheckAdapter;
    PullToRefreshExpandableListView safetypullView;
    PullToRefreshExpandableListView assessmentPullView;
    private NewProjectUtils newProject;
    private TextView mTvNoDataSafetyAssessment;//安全评估使用
    private View mNoDataViewSafetyAssessment;//安全评估使用
    private TextView mTvNoDataListCheck;//水平考评使用
    private View mNoDataViewListCheck;//水平考评使用
    private ListScoreCheckAdapter mListScoreAdapter;
    private TextView mTvNoDataFxjc;//风险监测
    private View mNoDataViewFxjc;//风险监测
    private TextView mTvNoDataSpecial;//专项检查
    private View mNoDataViewSpecial;//专项检查
    /**
     * Filled in onActivityCreated from the current time and sent as the checkDate extra when a new
     * check is started from page 0.
     */
    private String current_date = "";
    /**
     * 1-based number of the last normal-check page loaded; reloadResults resets it to 1 and each
     * pull-up moves it forward by one.
     */
    private int pager = 1;

    /**
     * Groups shown on page 1. The ScoreCheckItemAdapter is built with this list, initScoreData
     * clears it before each reload, and the load task may replace it before handing it to
     * setDatas.
     */
    private List<ScoreCheckEntityArray> mSafeCheckDataList = new ArrayList<>();//安全评估
    /**
     * Stays null until initSpecialCheckData runs outside personal mode; observer 9995 and the
     * personal-mode branch both check for that null.
     */
    private List<SpecialCheckList> mSpecialCheckLists;//专项检查
    /**
     * Shared database helper for all four pages and the upload code; assigned in
     * onActivityCreated, before initView runs its first query.
     */
    private AqjcUserDBOperation udb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initView, which runs later from onActivityCreated, finds every
        // header view through it.
        view = inflater.inflate(R.layout.fragment_my_project_aqjc, container, false);
        // Used by the add/select-project button and by observer 9991 to open the add-project
        // dialog.
        newProject = new NewProjectUtils(getActivity());
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved before initView because the page builders inflate their layouts with this context.
        context = getActivity();
        udb = AqjcUserDBOperation.getInstance();
        current_date = TimeUtil.longToDate2(System.currentTimeMillis());
        // initView has to come first: setListener attaches listeners to iv_add_or_select_pro and
        // iv_refresh_pro, which initView finds.
        initView();
        setListener();
    }

    private void initView() {

        // The first page is queried before the pages are built, because getNomalCheckView reads
        // mResults.size() to decide whether pull-up loading starts enabled.
        mResults = udb
                .getNormalChecks(Constants.PROJECT_ID, pager, pagerCount, Constants.USER_ID);
        rl_project_bar = (LinearLayout) view.findViewById(R.id.rl_project_bar);
        // Top padding equal to the status bar height keeps the project bar's content out from
        // under the status bar.
        rl_project_bar.setPadding(0, Utils.getStatusHeight(getActivity()), 0, 0);
        view.findViewById(R.id.rl_project_bar).setVisibility(View.VISIBLE);
        iv_add_or_select_pro = (ImageView) view.findViewById(R.id.iv_add_or_select_pro);
        iv_refresh_pro = (ImageView) view.findViewById(R.id.iv_refresh_pro);
        tv_normal_check = (TextView) view.findViewById(R.id.tv_normal_check);
        tv_safety_acceptance = (TextView) view.findViewById(R.id.tv_safety_acceptance);
        tv_score_check = (TextView) view.findViewById(R.id.tv_score_check);
        tv_special_check = (TextView) view.findViewById(R.id.tv_special_check);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // initPagerViews builds all four page views up front. The pager adapter only attaches and
        // detaches these same view objects, so page state lasts across swipes.
        viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));

        viewPager.setOnPageChangeListener(pageChangeListener); // 设置viewpager的页面更改监听器
        moveView1 = view.findViewById(R.id.move_view1);
        moveView2 = view.findViewById(R.id.move_view2);
        moveView3 = view.findViewById(R.id.move_view3);
        moveView4 = view.findViewById(R.id.move_view4);
        // Each tab's Integer tag goes straight to setCurrentItem in exchangeTextviewListener.
        tv_normal_check.setTag(0);
        tv_score_check.setTag(1);
        tv_special_check.setTag(2);
        tv_safety_acceptance.setTag(4);
        tv_normal_check.setOnClickListener(exchangeTextviewListener);
        tv_safety_acceptance.setOnClickListener(exchangeTextviewListener);
        tv_score_check.setOnClickListener(exchangeTextviewListener);
        tv_special_check.setOnClickListener(exchangeTextviewListener);
        // Observer 9995 jumps to the special-check page, reloads it, then expands the first group
        // whose project id matches Constants.PROJECT_ID. It returns early when the list was never
        // loaded (personal mode), and later groups with the same id stay collapsed.
        AppObserverUtils.registerObserver(9995, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object arg) {
                    viewPager.setCurrentItem(2);
                    final String projectId = Constants.PROJECT_ID;
                    initSpecialCheckData();
                    if (mSpecialCheckLists == null)
                        return;
                    for (int i = 0; i < mSpecialCheckLists.size(); i++) {
                        if (TextUtils.equals(mSpecialCheckLists.get(i).getProjectId(), projectId)) {
                            if (elv_special_check_pro != null)
                                elv_special_check_pro.expandGroup(i);
                            break;
                        }
                    }
            }
        });
        // Observer 1702151050 only switches to page 3; it does not reload that page's data.
        AppObserverUtils.registerObserver(1702151050, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object arg) {
                viewPager.setCurrentItem(3);
            }
        });
        // Observer 9994 switches to page 1 and reloads the score groups. initScoreData does not
        // use the projectId argument; the load task reads Constants.PROJECT_ID itself.
        AppObserverUtils.registerObserver(9994, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object arg) {
                viewPager.setCurrentItem(1);
                String projectId = Constants.PROJECT_ID;
                initScoreData(projectId);
            }
        });
        // Observer 9991 opens the add-project dialog with no preset values.
        AppObserverUtils.registerObserver(9991, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object arg) {

                newProject.showAddProdialog(null, null);
            }
        });
        // Observer 9993 is the one mHandler fires after a successful project sync, so a manual
        // refresh ends up in updateProject through this path.
        AppObserverUtils.registerObserver(9993, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object arg) {
                updateProject();
            }
        });
        // Observer 20006 reloads page 3 with a new task, since an AsyncTask instance can be
        // executed only once.
        AppObserverUtils.registerObserver(20006, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object arg) {
               new getListCheckRecordData().execute();
            }
        });
        AppObserverUtils.registerObserver(20006, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object arg) {
                new getListCheckRecordData().execute();
            }
        });
        // Observer 10000 returns to page 0 and reloads from page 1, then sets the empty-state view
        // from the new row count.
        AppObserverUtils.registerObserver(10000, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object arg) {
                viewPager.setCurrentItem(0);
                reloadResults();
                mCheckListAdapter.notifyDataSetChanged();
                if (mResults != null && mResults.size() > 0) {
                    mNoDataViewFxjc.setVisibility(View.GONE);
                } else {
                    mNoDataViewFxjc.setVisibility(View.VISIBLE);
                }
            }
        });
        // Observer 9992 does the same reload as 10000 but leaves the current page as it is.
        AppObserverUtils.registerObserver(9992, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object arg) {
                reloadResults();
                mCheckListAdapter.notifyDataSetChanged();
                if (mResults != null && mResults.size() > 0) {
                    mNoDataViewFxjc.setVisibility(View.GONE);
                } else {
                    mNoDataViewFxjc.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Reloads the special-check page and hides the add/select-project control's parent for
     * USER_TYPE 2. It runs on every onResume and from observer 9993.
     */
    private void updateProject() {
        initSpecialCheckData();
        if (Constants.USER_TYPE == 2) {
            ((View) iv_add_or_select_pro.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateProject();
    }

    /**
     * Restarts paging at page 1 and replaces mResults. Pull-up stays enabled only if a full page
     * came back: 20 rows enables it, 7 rows or an empty or null result turns it off. Callers still
     * have to call notifyDataSetChanged.
     */
    private void reloadResults() {
        pager = 1;
        mResults = udb.getNormalChecks(Constants.PROJECT_ID, pager, pagerCount, Constants.USER_ID);
        // A page of exactly twenty rows counts as "maybe more"; if the next pull then returns
        // nothing, the refresh listener rolls pager back and turns pull-up off.
        boolean more = mResults != null && mResults.size() >= pagerCount;
        lv_nowadays_check.setPullToRefreshEnabled(more);
        if (more) lv_nowadays_check.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
    }


    private void setListener() {
        //添加或选择工程
        iv_add_or_select_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In personal mode projects are created in place with the dialog; otherwise the
                // user picks one in SelectProjectActivity.
                if (Constants.IS_PERSONAL) {
                    newProject.showAddProdialog(null, null);
                } else {
                    Intent i = new Intent(context, SelectProjectActivity.class);
                    startActivity(i);
                }
            }
        });

        iv_refresh_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //同步刷新操作
                if (!TextUtils.isEmpty(Constants.USER_ID)) {
                    showConnectionProgress();
                    new GetProjectUtilAQJC(
                            Constants.USER_ID, getActivity())
                            .synProjects(new RequestListener() {

                                @Override
                                public void onSuccess(String obj, String key) {
                                    closeConnectionProgress();
                                    mHandler.sendEmptyMessage(273);
                                }

                                @Override
                                public void onFailed(VolleyError obj) {
                                    closeConnectionProgress();
                                    mHandler.sendEmptyMessage(274);
                                }
                            });
                } else {
                    showShortToast("您还未登录");
                }
            }
        });
    }

    /**
     * 初始化各个页面
     *
     * @return
     */
    private List<View> initPagerViews() {
        // The order of adds fixes the page indices 0 to 3 that onPageSelected, the tab tags and
        // the observers all depend on.
        List<View> pagerViews = new ArrayList<View>();
        pagerViews.add(getNomalCheckView());
        pagerViews.add(getSafetyAssessment());
        pagerViews.add(getSpecialCheckView());
        pagerViews.add(getSafetyAcceptanceView());
        return pagerViews;
    }

    /**
     * 风险监测页面
     *
     * @return
     */
    protected View getNomalCheckView() {
        // Inflated with no parent, because MyPagerAdapter attaches the view to the ViewPager later
        // in instantiateItem.
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_normal_check_aqjc_grb, null);
        lv_nowadays_check = (PullToRefreshListView) view.findViewById(R.id.lv_normal_check_project);
        lv_nowadays_check.setVisibility(View.VISIBLE);
        // Pulling up loads the next page of older rows; this page has no pull-down reload.
        lv_nowadays_check.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mNoDataViewFxjc = view.findViewById(R.id.no_data_view);
        mTvNoDataFxjc = (TextView) view.findViewById(R.id.no_data_tv);
        mTvNoDataFxjc.setText(getResources().getText(R.string.no_data_rcjc));
        // Loads page pager+1 into a local list, which hides the field, and appends it. Example
        // with 45 stored rows: pulls return 20 and then 5, and the short page turns pull-up off.
        // With exactly 40 rows the third pull returns nothing, so pager drops back to 2 and
        // pull-up turns off.
        lv_nowadays_check.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pager++;
                List<CheckResult> mResults = udb.getNormalChecks(Constants.PROJECT_ID,pager, pagerCount, Constants.USER_ID);
                if (mResults != null && mResults.size() > 0) {
                    CheckRecordFragment.this.mResults.addAll(mResults);
                    mCheckListAdapter.notifyDataSetChanged();
                    if (mResults.size()<pagerCount){
                        lv_nowadays_check.setPullToRefreshEnabled(false);
                    }
                } else {
                    pager--;
                    lv_nowadays_check.setPullToRefreshEnabled(false);
                }
                lv_nowadays_check.onRefreshComplete();
            }
        });
        // Turns pull-up off at once when the first page is already short, for example 3 rows on a
        // fresh project.
        if (mResults.size()<pagerCount){
            lv_nowadays_check.setPullToRefreshEnabled(false);
        }
        // The pull-to-refresh wrapper holds a plain ListView, and the adapter has to be set on
        // that inner view.
        lv_nowadays_check_get = lv_nowadays_check.getRefreshableView();
        mCheckListAdapter = new CheckListAdapter();
        lv_nowadays_check_get.setAdapter(mCheckListAdapter);
        if (mResults != null && mResults.size() > 0) {
            mNoDataViewFxjc.setVisibility(View.GONE);
        } else {
            mNoDataViewFxjc.setVisibility(View.VISIBLE);
        }
        // Starts a new check. A project must be selected first, and the screen opened receives
        // today's date from current_date.
        Button btn_ys = (Button) view.findViewById(R.id.btn_start_ys);
        btn_ys.setVisibility(View.VISIBLE);
        btn_ys.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
                    ToastUtil.showToast(getActivity(), "请先选择工程");
                } else {
                    Intent intent = new Intent(context,
                            SafetyItemSelectActivity.class);
                    intent.putExtra("projectName", "哈哈");
                    intent.putExtra("checkDate", current_date);
                    startActivity(intent);
                }
            }
        });
        // The shared layout also holds an expandable list that this page does not use, so it is
        // hidden.
        view.findViewById(R.id.pelv_score_check_project)
                .setVisibility(View.GONE);
        return view;

    }

    //安全评估页面
    private View getSafetyAssessment() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_normal_check_aqjc, null);
        // Page 1 reuses the normal-check layout's expandable pull list, refreshed by pulling down.
        assessmentPullView = (PullToRefreshExpandableListView) view.findViewById(R.id.pelv_normal_check_project);
        assessmentPullView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        assessmentPullView.setVisibility(View.VISIBLE);
        elv_score_check_pro = assessmentPullView.getRefreshableView();
        mNoDataViewSafetyAssessment = view.findViewById(R.id.no_data_view);
        mTvNoDataSafetyAssessment = (TextView) view.findViewById(R.id.no_data_tv);
        mTvNoDataSafetyAssessment.setText(getActivity().getResources().getString(R.string.no_data_zljc));
        // The adapter starts on the same list object that initScoreData clears, so it briefly
        // shows nothing until the task's setDatas call.
        mScoreAdapter = new ScoreCheckItemAdapter(mSafeCheckDataList, context);
        elv_score_check_pro.setAdapter(mScoreAdapter);
        initScoreData(null);
        assessmentPullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // The task's onPostExecute calls onRefreshComplete, which ends this refresh
                // animation.
                assessmentPullView.setRefreshing(true);//同步刷新
                initScoreData(null);
            }
        });
        return view;
    }
    /**
     * Clearing before the task starts means the grouping in onPostExecute begins from an empty
     * list; the argument is not read at all.
     */
    private void initScoreData(String projectId) {
        mSafeCheckDataList.clear();
        new getMonthHisttoryData().execute();
    }

    /**
     * Loads score-check items on a background thread and splits them into season and month groups.
     * The three lists belong to the task instance, so each execute starts fresh.
     */
    class getMonthHisttoryData extends AsyncTask<Void, Void, Void> {
        List<ScoreCheckItem> mAllList = new ArrayList<>();
        List<ScoreCheckItem> mSeasonDataList = new ArrayList<>();
        List<ScoreCheckItem> mMonthDataList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // This progress indicator is closed in onPostExecute, after the grouping is done.
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The database read uses the global project and user ids as they are when the task
            // runs.
            mAllList = udb.getScoreCheckData(Constants.PROJECT_ID, Constants.USER_ID);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeConnectionProgress();
            // Type "0" goes to the season list and every other type value goes to the month list.
            for (int i = 0; i < mAllList.size(); i++) {
                if (mAllList.get(i).getType().equals("0")) {
                    mSeasonDataList.add(mAllList.get(i));
                } else {
                    mMonthDataList.add(mAllList.get(i));
                }
            }
            // Grouping: with both kinds, the season group (id "0") comes before the month group
            // (id "1"). With one kind only, there is just its group. With none, the list is empty
            // and the no-data view shows.
            if (mSeasonDataList.size() > 0 && mMonthDataList.size() > 0) {//既有季度又有月度
                ScoreCheckEntityArray scoreCheckEntityArray = new ScoreCheckEntityArray();
                scoreCheckEntityArray.setId("0");
                scoreCheckEntityArray.setTitle("季度考评");
                scoreCheckEntityArray.setDetailList(mSeasonDataList);
                mSafeCheckDataList.add(scoreCheckEntityArray);
                ScoreCheckEntityArray scoreCheckEntityArray2 = new ScoreCheckEntityArray();
                scoreCheckEntityArray2.setId("1");
                scoreCheckEntityArray2.setTitle("月度考评");
                scoreCheckEntityArray2.setDetailList(mMonthDataList);
                mSafeCheckDataList.add(scoreCheckEntityArray2);
            } else if (mMonthDataList.size() > 0 && mSeasonDataList.size() <= 0) {//只有月度
                ScoreCheckEntityArray scoreCheckEntityArray2 = new ScoreCheckEntityArray();
                scoreCheckEntityArray2.setId("1");
                scoreCheckEntityArray2.setTitle("月度考评");
                scoreCheckEntityArray2.setDetailList(mMonthDataList);
                mSafeCheckDataList.add(scoreCheckEntityArray2);
            } else if (mSeasonDataList.size() > 0 && mMonthDataList.size() <= 0) {
                ScoreCheckEntityArray scoreCheckEntityArray = new ScoreCheckEntityArray();
                scoreCheckEntityArray.setId("0");
                scoreCheckEntityArray.setTitle("季度考评");
                scoreCheckEntityArray.setDetailList(mSeasonDataList);
                mSafeCheckDataList.add(scoreCheckEntityArray);
            } else {
                // With neither kind, the field is replaced by a new empty list, and setDatas hands
                // that list to the adapter.
                mSafeCheckDataList = new ArrayList<>();
            }
            // Every group is expanded right after the data is set, so the items show without a
            // tap; this also covers the single-group case.
            mScoreAdapter.setDatas(mSafeCheckDataList);
            for (int i = 0; i < mScoreAdapter.getGroupCount(); i++) {
                elv_score_check_pro.expandGroup(i);
            }

            if (mSafeCheckDataList != null && mSafeCheckDataList.size() > 0) {
                mNoDataViewSafetyAssessment.setVisibility(View.GONE);
            } else {
                mNoDataViewSafetyAssessment.setVisibility(View.VISIBLE);
            }
            // Called on every completion, including the first load and observer reloads that never
            // started a pull.
            assessmentPullView.onRefreshComplete();//刷新结束
        }
    }
    //专项检查
    private View getSpecialCheckView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_special_check_aqjc, null);
        // These lookups must happen before initSpecialCheckData runs below, because it uses the
        // list and the no-data view.
        elv_special_check_pro = (ExpandableListView) view.findViewById(R.id.elv_special);
        mNoDataViewSpecial = view.findViewById(R.id.no_data_view);
        mTvNoDataSpecial = (TextView) view.findViewById(R.id.no_data_tv);
        // Phone numbers in the empty-state text become tappable links.
        mTvNoDataSpecial.setAutoLinkMask(Linkify.PHONE_NUMBERS);//自动识别电话号码
        mTvNoDataSpecial.setText(getResources().getText(R.string.no_data_zxjc_personal));
        initSpecialCheckData();
        // Observer 9996 reloads the special-check list; onDestroy unregisters it along with the
        // others.
        AppObserverUtils.registerObserver(9996, new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object arg) {
                initSpecialCheckData();
            }
        });

        return view;
    }
   //安全验收
    private View getSafetyAcceptanceView() {
        // Page 3 reuses the normal-check layout, but hides its expandable pull list and shows the
        // plain list lv_normal_check_project2 instead.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_normal_check_aqjc, null);
        safetypullView = (PullToRefreshExpandableListView) view.findViewById(R.id.pelv_normal_check_project);
        /**隐藏该每日检查ExpandableView，显示  刷新ListView*/
        safetypullView.setVisibility(View.GONE);
        ListView refreshViewList = (ListView) view.findViewById(R.id.lv_normal_check_project2);
        refreshViewList.setVisibility(View.VISIBLE);
        mNoDataViewListCheck = view.findViewById(R.id.no_data_view);
        mTvNoDataListCheck = (TextView) view.findViewById(R.id.no_data_tv);
        mTvNoDataListCheck.setText(getActivity().getResources().getString(R.string.no_data_zljc));
        // Built with the current, possibly empty, field value; each load task later replaces the
        // data through setDatas.
        mListScoreAdapter = new ListScoreCheckAdapter(mListScoreCheckAllList, context);
        refreshViewList.setAdapter(mListScoreAdapter);
        new getListCheckRecordData().execute();
        // A pull on safetypullView starts a new load task, whose onPostExecute ends the refresh.
        safetypullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                safetypullView.setRefreshing(true);//同步刷新
                new getListCheckRecordData().execute();
            }
        });
        return view;
    }
    /**
     * Rows for page 3, replaced whole by each getListCheckRecordData run before setDatas passes
     * them to mListScoreAdapter.
     */
    List<ScoreCheckItem> mListScoreCheckAllList=new ArrayList<>();
    /**
     * Reads the list-score records for Constants.PROJECT_ID off the main thread, then toggles the
     * empty view and pushes the rows to the adapter.
     */
    class getListCheckRecordData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showConnectionProgress();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            mListScoreCheckAllList= new ArrayList<>();
            // Unlike the page-1 query, this one filters only by project, not by user.
            mListScoreCheckAllList = udb.getListScoreCheckData(Constants.PROJECT_ID);;
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            closeConnectionProgress();
            // A null or empty result shows the no-data view; the adapter still receives whatever
            // the query returned.
            if (mListScoreCheckAllList != null && mListScoreCheckAllList.size() > 0) {
                mNoDataViewListCheck.setVisibility(View.GONE);
            } else {
                mNoDataViewListCheck.setVisibility(View.VISIBLE);
            }
            mListScoreAdapter.setDatas(mListScoreCheckAllList);
            safetypullView.onRefreshComplete();//刷新结束
        }
    }

    private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tab's tag becomes the page index. ViewPager clamps an index past the last page
            // to the last page, so tag 4 selects page 3.
            viewPager.setCurrentItem((Integer) v.getTag());
        }
    };
    /**
     * Only onPageSelected does anything. It shows exactly one of the four indicator views and
     * colors the matching tab blue, with the other tabs in black shades.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1,
                                   int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Page 0 is the normal-check list: first indicator shown, normal-check tab
            // highlighted.
            if (arg0 == 0) {
                moveView1.setVisibility(View.VISIBLE);
                moveView2.setVisibility(View.INVISIBLE);
                moveView3.setVisibility(View.INVISIBLE);
                moveView4.setVisibility(View.INVISIBLE);
                tv_normal_check
                        .setTextColor(getResources().getColor(R.color.common_blue));
                tv_score_check
                        .setTextColor(getResources().getColor(R.color.text_black));
                tv_special_check
                        .setTextColor(getResources().getColor(R.color.text_black));
                tv_safety_acceptance
                        .setTextColor(getResources().getColor(R.color.text_black));

            } else if (arg0 == 1) {
                moveView1.setVisibility(View.INVISIBLE);
                moveView2.setVisibility(View.VISIBLE);
                moveView3.setVisibility(View.INVISIBLE);
                moveView4.setVisibility(View.INVISIBLE);
                tv_normal_check
                        .setTextColor(getResources().getColor(R.color.black));
                tv_score_check
                        .setTextColor(getResources().getColor(R.color.common_blue));
                tv_special_check
                        .setTextColor(getResources().getColor(R.color.black));
                tv_safety_acceptance
                        .setTextColor(getResources().getColor(R.color.text_black));
            } else if (arg0 == 2) {
                moveView1.setVisibility(View.INVISIBLE);
                moveView2.setVisibility(View.INVISIBLE);
                moveView3.setVisibility(View.VISIBLE);
                moveView4.setVisibility(View.INVISIBLE);
                tv_safety_acceptance
                        .setTextColor(getResources().getColor(R.color.text_black));
                tv_normal_check
                        .setTextColor(getResources().getColor(R.color.text_black));
                tv_score_check
                        .setTextColor(getResources().getColor(R.color.text_black));
                tv_special_check
                        .setTextColor(getResources().getColor(R.color.common_blue));
                switch (Constants.USER_TYPE) {
                    case 1:
                        break;
                    case 2:
                        break;
                }
            } else{
                moveView1.setVisibility(View.INVISIBLE);
                moveView2.setVisibility(View.INVISIBLE);
                moveView3.setVisibility(View.INVISIBLE);
                moveView4.setVisibility(View.VISIBLE);
                tv_safety_acceptance
                        .setTextColor(getResources().getColor(R.color.common_blue));
                tv_normal_check
                        .setTextColor(getResources().getColor(R.color.text_black));
                tv_score_check
                        .setTextColor(getResources().getColor(R.color.text_black));
                tv_special_check
                        .setTextColor(getResources().getColor(R.color.text_black));
            }
        }
    };

    /**
     * Serves a fixed list of pre-built page views. Each view is also its own key object, so
     * isViewFromObject is an identity check, and destroyItem detaches the same view instead of
     * discarding it.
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
            return arg0 == arg1;
        }
    }

    @Override
    public void onDestroy() {
        // Removes every observer key this fragment registers except 9991, so removed observers no
        // longer call into the destroyed fragment's views.
        super.onDestroy();
        AppObserverUtils.unRegisterObserver(9996);
        AppObserverUtils.unRegisterObserver(9995);
        AppObserverUtils.unRegisterObserver(1702151050);
        AppObserverUtils.unRegisterObserver(9992);
        AppObserverUtils.unRegisterObserver(9993);
        AppObserverUtils.unRegisterObserver(9994);
        AppObserverUtils.unRegisterObserver(10000);
        AppObserverUtils.unRegisterObserver(20006);
    }


    /***********************************风险监测***********************************/

    /****
     * 加载风险监测的数据列表
     */


    class CheckListAdapter extends BaseAdapter {

        /**
         * A null mResults is reported as zero rows.
         */
        @Override
        public int getCount() {
            mResults.size();
            return mResults == null ? 0 : mResults.size();
        }

        @Override
        public Object getItem(int position) {
            return mResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one normal-check row with the ViewHolder pattern. Because convertView is reused,
         * every view whose state depends on the row has to be set on every call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.layout_normal_check_list_item_aqjc, parent, false);
                holder.iv_state = (ImageView) convertView
                        .findViewById(R.id.iv_state);
                holder.tv_check_time = (TextView) convertView
                        .findViewById(R.id.tv_check_time);
                holder.tv_check_des = (TextView) convertView
                        .findViewById(R.id.tv_check_des);
                holder.title = convertView.findViewById(R.id.title);
                holder.ll_check_list = (LinearLayout) convertView
                        .findViewById(R.id.ll_check_list);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.ibtn_upload = (ImageButton) convertView.findViewById(R.id.ibtn_upload);
                holder.btn_push = (Button) convertView.findViewById(R.id.btn_push);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The first ten characters of the check time are the day key. A date header shows on
            // row 0 and wherever the key differs from the row above, so rows with keys A, A, B get
            // headers on rows 0 and 2. Same-day rows need to be next to each other in mResults.
            String date = mResults.get(position).getCheckTime().substring(0, 10);
            if (position == 0)
                holder.title.setVisibility(View.VISIBLE);
            else {
                String lastDate = mResults.get(position - 1).getCheckTime().substring(0, 10);
                if (!TextUtils.equals(date, lastDate)) {
                    holder.title.setVisibility(View.VISIBLE);
                } else {
                    holder.title.setVisibility(View.GONE);
                }

            }
            // The upload button sits with the date header and is refreshed only when the header is
            // visible. It is greyed and disabled once isNcUploaded reports this row's detail id as
            // uploaded.
            if (holder.title.getVisibility() == View.VISIBLE) {
                holder.tv_date.setText(date);
                if (udb.isNcUploaded(mResults.get(position).getCheckDetailId())) {
                    holder.ibtn_upload.setImageResource(R.drawable.uploaded_new);
                    holder.ibtn_upload.setEnabled(false);
                } else {
                    holder.ibtn_upload.setImageResource(R.drawable.view_uploaded);
                    holder.ibtn_upload.setEnabled(true);
                }
            }
            // pushed 1 shows a disabled grey button and 0 an active one. Any other value leaves
            // whatever a recycled view last showed.
            if (mResults.get(position).getPushed()==1) {
                holder.btn_push.setBackgroundColor(getResources().getColor(R.color.gray_bg_color));
                holder.btn_push.setEnabled(false);
                holder.btn_push.setText("已推送");
            } else if (mResults.get(position).getPushed()==0){
                holder.btn_push.setBackgroundResource(R.drawable.selector_btn_confirm_1);//空心按钮
                holder.btn_push.setEnabled(true);
                holder.btn_push.setText("推送");
            }

            holder.tv_check_des.setText(mResults.get(position)
                    .getCheckDescription());
            holder.tv_check_time.setText(TimeUtil.formatTime(mResults.get(
                    position).getCheckTime()));

            holder.ll_check_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets both the result id and its detail id.
                    Intent intent = new Intent(getActivity(), CheckDetailAndAgainActivity.class);
                    intent.putExtra("checkResultId", mResults.get(position).getId());
                    intent.putExtra("checkIdDetialId", mResults.get(position).getCheckDetailId());
                    startActivity(intent);
                }
            });

            holder.ll_check_list.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the row's normal click does not
                    // also fire.
                    longClickItem(position);
                    return true;
                }
            });

            // 检查结果为不合格时，根据复查结果显示警示图标
            if (mResults.get(position).getCheckResult() == 2) {
                // recheckResultOk looks only at the latest recheck value. The alarm shows for a
                // result of 2 when there is no recheck yet or the latest recheck is neither 0 nor
                // 1.
                if (recheckResultOk(udb
                        .getCheckAgainResultByCheckResultID(mResults.get(position)
                                .getId())) == 2) {
                    holder.iv_state.setVisibility(View.VISIBLE);
                    holder.iv_state.setImageResource(R.drawable.alarm);
                } else {
                    holder.iv_state.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.iv_state.setVisibility(View.INVISIBLE);
            }
            holder.ibtn_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uploads the whole normal check that owns this result, not just the one row.
                    uploadNormalCheck(mResults.get(position).getId());
                }
            });

            holder.btn_push.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Pushing works only for rows not yet pushed. checkResultID is stored here
                    // because the push handler later marks that id as pushed.
                    if (mResults.get(position).getPushed()==0) {
                        checkResultID = mResults.get(position).getId();
                        pushOwenrInfo(mResults.get(position));
                    }
                }
            });

            holder.btn_push.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Pop-up choice 0 edits the row; any other choice deletes it.
         */
        protected void longClickItem(final int position) {
            new MyPopBottom(context, "取消", new String[]{"修改", "删除"}, true)
                    .setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                        @Override
                        public void myListItemClick(int flag, String listName) {
                            if (flag == 0) {
                                alterCheckItem(position);
                            } else {
                                deleteCheckItem(position);
                            }
                        }

                        @Override
                        public void myCancleClick(String cancleName) {

                        }
                    });
        }

        /**
         * Editing is refused when canAlterNormalCheck says no; the message given is that the
         * record was uploaded or has rechecks. Otherwise the edit screen opens for the running app
         * version with flag 2 and the row's ids.
         */
        private void alterCheckItem(final int position) {
            String checkResultId = mResults.get(position).getId();
            if (!udb.canAlterNormalCheck(checkResultId)) {
                Toast.makeText(context, "已经上传或存在复查记录,不可修改！", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = null;
            if (VerEnum.MobileAQJC==AqjcApplication.getInstance().mVerEnum){
                intent = new Intent(context,
                        NewCheckActivity_DanJiBan.class);
            }else if (VerEnum.MobileXMXT==AqjcApplication.getInstance().mVerEnum){
                intent = new Intent(context,
                        NewCheckActivity.class);
            }
            intent.putExtra("checkResultId", checkResultId);
            intent.putExtra("checkDate", TimeUtil.formatTime3(mResults.get(
                    position).getCheckTime()));
            intent.putExtra("checkDetailId", mResults.get(position)
                    .getCheckDetailId());
            intent.putExtra("flag", 2);
            startActivity(intent);
        }

        /**
         * The database rows go first, then the in-memory row at the same position, so the list
         * stays in step with storage without a reload.
         */
        private void deleteCheckItem(final int position) {
            SimpleDialog confirmDialog = new SimpleDialog(context, "警告",
                    "确定删除这条检查记录及其相关数据吗？", "取消", "确定", false);
            confirmDialog
                    .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                        @Override
                        public void onMySure() {
                            udb.deleteNormalCheckDetail(mResults
                                            .get(position).getCheckDetailId(),
                                    mResults.get(position).getId());
                            mResults.remove(position);
                            mCheckListAdapter.notifyDataSetChanged();
                            showShortToast("删除成功");
                            if (mResults != null && mResults.size() > 0) {
                                mNoDataViewFxjc.setVisibility(View.GONE);
                            } else {
                                mNoDataViewFxjc.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onMyCancle() {

                        }
                    });
        }


        /**
         * Set by uploadNormalCheck and read later by the upload callbacks and by handler message
         * 273, which marks it as uploaded; only one upload at a time is tracked.
         */
        private String normalCheckId = "";
        /**
         * The result id of the push in progress, read by handler messages 275 and 277 when
         * recording the pushed state.
         */
        private String checkResultID = "";

        //向责任人推送检查信息
        private void pushOwenrInfo(final CheckResult checkResult) {
            // Requires a logged-in user, otherwise opens login, and requires a network connection.
            // The JSON is built and sent on a worker thread, and the reply reaches mHnadler
            // through uploadAQNormalCheckCallBack under the key MessagePush.
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG)
                        .show();
                //如果用户没有登录，则跳转到登录页面
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                if (!NetUtil.isNetWorkEnable(getActivity())) {
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                showConnectionProgress();

                new Thread() {
                    public void run() {

                        // One owner record per push, with a fresh random id and an initial success
                        // flag of 0, serialised as a one-element JSON array.
                        List<OwnerInfo> ownerInfoList = new ArrayList<>();
                        OwnerInfo ownerInfo = new OwnerInfo();
                        ownerInfo.setID(UUID.randomUUID().toString().trim());
                        ownerInfo.setCheckID(checkResult.getId());
                        ownerInfo.setPushUser(checkResult.getOwnerManId());
                        ownerInfo.setUserID(Constants.USER_ID);
                        ownerInfo.setIsSucces(0);
                        ownerInfo.setDateTime(TimeUtil.getStringDateShort());
                        ownerInfo.setModuleType("1");
                        ownerInfo.setType("1");
                        ownerInfo.setIsNeedFeedBack(checkResult.getIsNeedFeedBack()+"");
                        ownerInfoList.add(ownerInfo);
                        String ownerJsonData = JsonParse.toJson(ownerInfoList);

                        // The check message combines fields from the result row, its detail row
                        // and the global project and user names, with a fresh random id.
                        List<PushNormalCheckInfo> mListData = new ArrayList<>();
                        PushNormalCheckInfo info = new PushNormalCheckInfo();
                        info.setID(UUID.randomUUID().toString().trim());
                        info.setProjectName(Constants.PROJECT_NAME);
                        info.setCheckID(checkResult.getId());


                        NormalCheckDetail normalCheckDetail = udb.getNormalCheckDetail(checkResult.getCheckDetailId());
                        // The check part is matched against the current project's unit-project
                        // names to fill in the single-project name.
                        String checkPart = normalCheckDetail.getCheckPart();
                        List<Project> unitProject = udb.getProjectsByPid(Constants.PROJECT_ID);
                        info.setSingleName(getUnitProjectName(unitProject, checkPart));
                        info.setItemName(normalCheckDetail.getFbfxName().toString().trim());
                        info.setCheckPart(checkPart);
                        info.setRealName(Constants.USER_NAME);
                        // The stored check time is parsed to a long and formatted again in the
                        // push format.
                        info.setCheckTime(TimeUtil.longToDate3(TimeUtil.dateToLongNew(checkResult.getCheckTime())));
                        info.setDescription(checkResult.getCheckDescription());
                        info.setCheckResult(checkResult.getCheckResult() + "");
                        info.setRectification(checkResult.getRecheckRequire());
                        info.setStandardID(checkResult.getStandardId());
                        info.setStandardName(checkResult.getStandardName());
                        info.setStandardItem(checkResult.getStandardItem());
                        info.setItemContentID(normalCheckDetail.getItemContentId());
                        info.setOwnerManID(checkResult.getOwnerManId());
                        info.setReCheckTime(TimeUtil.formatTime1(udb.getRecheckTime(checkResult.getId())));
                        mListData.add(info);
                        String checkJsonData = JsonParse.toJson(mListData);

                        // The pictures are saved in a field before the request so that handler
                        // message 275 can send them one by one once the message push succeeds.
                        pushPictures = udb.getPicturesByCheckId(checkResult.getId());
                        MobileEduServiceNew.getInstance(getActivity()).pushOwnerInfo(ownerJsonData, checkJsonData, "MessagePush", uploadAQNormalCheckCallBack);

                    }

                }.start();
            }
        }
        /**
         * Returns the name of the last unit project in the list whose name appears inside
         * checkPart, or "" if none match or the list is empty. Example: units A and AB with
         * checkPart AB-3 both match, and AB wins because it comes later.
         */
        private String getUnitProjectName(List<Project> unitProject, String checkPart) {
            String name = "";
            if (unitProject != null && unitProject.size() > 0) {
                for (Project p : unitProject) {
                    if (checkPart.contains(p.getProjectName())) {
                        name = p.getProjectName();
                    }
                }
            }
            return name;
        }




        /**
         * Requires a login and a network connection, then resolves the owning normal-check id. The
         * worker thread uploads the project first if it has never been uploaded; otherwise it
         * sends the check data directly under the key upAQNormalCheckNew.
         */
        private void uploadNormalCheck(final String checkResultId) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！",
                        Toast.LENGTH_LONG).show();
                // 如果用户没有登录，则跳转到登录页面
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            } else {
                if (!NetUtil.isNetWorkEnable(getActivity())) {
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                normalCheckId = udb.getNormalCheckId(checkResultId);
                showConnectionProgress();
                new Thread(){
                    @Override
                    public void run() {
                        // The two app versions differ only in where the project and its unit
                        // projects come from and in how the project JSON is built; the check JSON
                        // always comes from udb.
                        if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {
                            Project p = udb.getProjectById(
                                    Constants.PROJECT_ID);
                            // A project with uploaded 0 has to reach the server first.
                            // uploadProjectCallBack then sends the checks once the server accepts
                            // the project.
                            if (p != null && p.getUploaded() == 0) {
                                List<Project> unitProjectList = udb
                                        .getProjectsByPid(Constants.PROJECT_ID);
                                String uploadProjectData =  CreateJsonUtil.getUploadProjectJson(p, unitProjectList);
                                MobileEduServiceNew
                                        .getInstance(getActivity())
                                        .uploadProject_new(
                                                uploadProjectData, "uploadProjectNew",
                                                uploadProjectCallBack);
                            } else {
                                Map<String, String> normalCheckJson = new HashMap<>();
                                // The map carries five JSON lists under fixed keys, passed on in
                                // the order the service method takes them.
                                normalCheckJson = udb.getNormalCheckJson_new(normalCheckId);
                                String normalCheckList = normalCheckJson.get("normalCheckList");
                                String normalDetailList = normalCheckJson.get("normalDetailList");
                                String checkResultList = normalCheckJson.get("checkResultList");
                                String checkAgainList = normalCheckJson.get("checkAgainList");
                                String checkPictureList = normalCheckJson.get("checkPictureList");

                                MobileEduServiceNew
                                        .getInstance(getActivity())
                                        .uploadAQNormalCheck_new(normalCheckList,normalDetailList,checkResultList,checkAgainList,checkPictureList, "upAQNormalCheckNew",
                                                uploadAQNormalCheckCallBack);
                            }
                        }else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
                            Project p = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
                            if (p != null && p.getUploaded() == 0) {
                                List<Project> unitProjectList = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
                                // In this version the unit projects are attached to the project
                                // object before it is turned into JSON.
                                p.setUnitProject(unitProjectList);
                                String uploadProjectData = CreateJsonUtil.getUploadProjectJson_XMXT(p);
                                MobileEduServiceNew.getInstance(getActivity())
                                        .uploadProject_new(uploadProjectData, "uploadProjectNew", uploadProjectCallBack);
                            } else {
                                Map<String, String> normalCheckJson = new HashMap<>();
                                normalCheckJson = udb.getNormalCheckJson_new(normalCheckId);
                                String normalCheckList = normalCheckJson.get("normalCheckList");
                                String normalDetailList = normalCheckJson.get("normalDetailList");
                                String checkResultList = normalCheckJson.get("checkResultList");
                                String checkAgainList = normalCheckJson.get("checkAgainList");
                                String checkPictureList = normalCheckJson.get("checkPictureList");

                                MobileEduServiceNew.getInstance(getActivity())
                                        .uploadAQNormalCheck_new(normalCheckList, normalDetailList, checkResultList, checkAgainList, checkPictureList, "upAQNormalCheckNew", uploadAQNormalCheckCallBack);
                            }
                        }

                    }
                }.start();

            }
        }

        /**
         * 新版的工程上传回调接口
         */
        private RequestListener uploadProjectCallBack = new RequestCallBackModel(){
            @Override
            public void onSuccess(String obj, String key) {
                super.onSuccess(obj, key);
                // code is the field inherited from RequestCallBackModel, read after
                // super.onSuccess has run. 0 marks the project uploaded and continues with the XML
                // check upload, whose reply arrives in callback under uploadAQNormalCheck.
                if(key.equals("uploadProjectNew")){
                    if(code ==0){//上传成功，传检查记录
                        udb.updateProjectState(Constants.PROJECT_ID);
                        String normalCheckXml = udb.getNormalCheckXml(normalCheckId);
                        MobileEduService.getInstance().uploadAQNormalCheck(normalCheckXml,callback,"uploadAQNormalCheck");
                    }else{//上传失败
                        Message msg = new Message();
                        msg.what = 274;
                        msg.obj = obj;
                        // Any non-zero code posts 274 with the raw response, and the handler shows
                        // it in the failure toast.
                        mHnadler.sendMessage(msg);
                    }
                }

            }

            @Override
            public void onFailed(VolleyError obj) {
                // Transport failures become 274 with the error's string form as the message.
                super.onFailed(obj);
                Message msg = new Message();
                msg.what = 274;
                msg.obj = String.valueOf(obj);
                mHnadler.sendMessage(msg);


            }
        };

        /**
         * 上传检查信息接口
         */
        MobileEduService.RequestCallBack callback = new MobileEduService.RequestCallBack() {

            // Sorts the reply by method name. Upload success is the exact result text anyType{},
            // and anything else is shown as a failure.
            @Override
            public void onSuccess(String method, String result) {


                Log.e(method, result);


                if ("uploadAQNormalCheck".equals(method)) {

                    Message msg = new Message();
                    // The service reports success as the literal text anyType{}. Any other result
                    // is treated as error text and shown to the user, and so is a failed picture
                    // upload's result.
                    if ("anyType{}".equals(result)) {

                        // Only after the check data is accepted are the check's pictures uploaded,
                        // in one call whose result is judged by the same anyType{} rule.
                        List<Bean_CheckPicture> filePath =  udb
                                .getNcPictures(normalCheckId);
                        String picResult = CloudPlatformUtil.uploadPic(filePath);
                        Log.e("picture", picResult);
                        if (TextUtils.equals(picResult, "anyType{}")) {
                            Message message = new Message();
                            message.what = 273;
                            mHnadler.sendMessage(message);
                        } else {
                            msg.what = 274;
                            msg.obj = picResult;
                            mHnadler.sendMessage(msg);
                        }

                    } else {
                        msg.what = 274;
                        msg.obj = result;
                        mHnadler.sendMessage(msg);
                    }


                } else if ("uploadProject".equals(method)) {
                    // The older project-upload reply chains into the check upload the same way
                    // uploadProjectCallBack does.
                    if ("anyType{}".equals(result)) {
                        udb.updateProjectState(Constants.PROJECT_ID);

                        String normalCheckXml = udb
                                .getNormalCheckXml(normalCheckId);
                        MobileEduService.getInstance().uploadAQNormalCheck(
                                normalCheckXml, callback,
                                "uploadAQNormalCheck");
                    } else {
                        Message msg = new Message();
                        msg.what = 274;
                        msg.obj = result;
                        mHnadler.sendMessage(msg);
                    }

                } else if ("uploadDwging".equals(method)) {
                    // A drawing upload reply of any kind is reported as success.
                    Message msg = new Message();

                    msg.what = 273;
                    mHnadler.sendMessage(msg);
                    Log.e("Dwging", "图纸上传成功");

                }
            }

            @Override
            public void onFailed(String error) {
                // Errors from the older service are passed through as 274 text.
                Message msg = new Message();
                msg.what = 274;
                msg.obj = error;
                mHnadler.sendMessage(msg);
            }
        };

        /**
         * Turns each result of the current normalCheckId into a CheckData object and returns them
         * all as one Gson JSON array; the check time is converted to the cloud format on the way.
         */
        private String getCheckDatas() {
            List<CheckResult> mResults = udb
                    .getCheckResultsByNormalCheckId(normalCheckId);

            List<CheckData> checkDatas = new ArrayList<CheckData>();

            List<DwgInfo> dwgList;
            Gson gson = new Gson();
            // Each pass adds one CheckData and also posts a 273 message to mHnadler.
            for (int i = 0; i < mResults.size(); i++) {
                CheckData checkData = new CheckData();

                checkData._id = mResults.get(i).getId();
                checkData.check_according_to = mResults.get(i)
                        .getCheckAccordingTo();
                checkData.check_description = mResults.get(i)
                        .getCheckDescription();
                checkData.check_detail_id = mResults.get(i).getCheckDetailId();
                checkData.check_result = mResults.get(i).getCheckResult();
                checkData.check_time = TimeUtil
                        .convertNativeTimeToCloudTime(mResults.get(i)
                                .getCheckTime());
                checkData.drawing_id = mResults.get(i).getDrawingId();
                checkData.forced = mResults.get(i).getForced();
                checkData.item_id = mResults.get(i).getItemId();
                checkData.owner_man_id = mResults.get(i).getOwnerManId();
                checkData.owner_man_name = mResults.get(i).getOwnerManName();
                checkData.point_xy = mResults.get(i).getPointXY();
                checkData.recheck_require = mResults.get(i)
                        .getRecheckRequire();
                checkData.standard_id = mResults.get(i).getStandardId();
                checkData.standard_item = mResults.get(i).getStandardItem();
                checkData.standard_name = mResults.get(i).getStandardName();
                checkDatas.add(checkData);
                dwgList = new ArrayList<DwgInfo>();
                // When a row has a drawing, its stored drawing data is replaced by a Base64
                // encoding of that file, and it is kept only if the encoding is not empty.
                if (!TextUtils.isEmpty(checkData.drawing_id)) {
                    DwgInfo dwging = udb.getDwging(checkData.drawing_id);

                    dwging.drawing_data = FileOperateUtil
                            .convertFileToBase64(dwging.drawing_data);
                    if (!TextUtils.isEmpty(dwging.drawing_data)) {
                        dwgList.add(dwging);

                    }

                }

                Message msg = new Message();
                msg.what = 273;
                mHnadler.sendMessage(msg);
            }

            String checkDataList = gson.toJson(checkDatas);

            System.out.println("json = " + checkDataList);
            return checkDataList;
        }

        /**
         * Photo-push bookkeeping: requests sent and successful replies are counted so that 277
         * fires only when every picture has been acknowledged; handler message 275 resets both
         * before sending.
         */
        private int requestCount = 0;
        private int respondCount = 0;
        private List<Bean_CheckPicture> pushPictures;
        private boolean success = true;

        /**
         * 推送回调接口
         */
        private RequestListener uploadAQNormalCheckCallBack = new RequestCallBackModel() {

            @Override
            public void onSuccess(String obj, String key) {

                super.onSuccess(obj, key);

                // The key names the request: upAQNormalCheckNew maps to 273 or 274, MessagePush to
                // 275 or 276, and pushPhotoData to 277 or 278.
                if ("upAQNormalCheckNew".equals(key)) {
                    Message msg = new Message();
                    if (0 == code) {
                        Message message = new Message();
                        message.what = 273;
                        mHnadler.sendMessage(message);
                    } else {
                        msg.what = 274;
                        msg.obj = obj.toString();
                        mHnadler.sendMessage(msg);
                    }
                } else if ("MessagePush".equals(key)) {//消息推送
                    Message msg = new Message();
                    if (0 == code) {
                        msg.what = 275;
                        mHnadler.sendMessage(msg);
                    } else {
                        msg.what = 276;
                        msg.obj = obj.toString();
                        mHnadler.sendMessage(msg);
                    }

                } else if (TextUtils.equals("pushPhotoData", key)) {
                    Message msg = new Message();
                    if (0 == code) {
                        success = true;
                        respondCount += 1;
                        // With three pictures the third successful reply makes both counts 3,
                        // which equals the list size, so 277 fires once. Fewer replies, or replies
                        // to requests that were never counted, do not fire it.
                        if (respondCount == requestCount && respondCount == pushPictures.size()) {
                            msg.what = 277;
                            msg.obj = obj.toString();
                            mHnadler.sendMessage(msg);
                        }
                    } else {
                        // Each failed photo reply posts 278 right away, so several failures mean
                        // several failure toasts.
                        success = false;
                        msg.what = 278;
                        msg.obj = obj.toString();
                        mHnadler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onFailed(VolleyError obj) {
                // Every transport failure, whichever request it belonged to, is reported as 274
                // with a fixed retry message.
                super.onFailed(obj);
                Log.e("upAQNormalCheckNew", obj.toString());

                Message msg = new Message();
                msg.what = 274;
                msg.obj = "上传失败，请重试！";
                mHnadler.sendMessage(msg);
            }

        };

        /**
         * Only the latest recheck value counts. An empty list or a final value other than 0 or 1
         * gives 2, so [1, 0] gives 0 and [0, 3] gives 2.
         */
        private int recheckResultOk(List<Integer> recheckResult) {

            if (recheckResult.size() == 0) {
                return 2;
            } else if (recheckResult.get(recheckResult.size() - 1) == 0) {
                return 0;
            } else if (recheckResult.get(recheckResult.size() - 1) == 1) {
                return 1;
            } else
                return 2;
        }

        /**
         * Cached row views, stored in the row's tag so a recycled row is not searched again.
         */
        class ViewHolder {
            ImageView iv_state;
            TextView tv_check_time;
            TextView tv_check_des;
            LinearLayout ll_check_list;
            View title;
            TextView tv_date;
            ImageButton ibtn_upload;
            Button btn_push;

        }

        /**
         * A Handler created with no Looper argument uses the thread that builds the adapter, the
         * main thread in getNomalCheckView, so the worker threads and network callbacks post here
         * to touch the UI.
         */
        private Handler mHnadler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 273) {
                    // 上传成功
                    Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                    // Marks the check in normalCheckId as uploaded, then redraws so the header's
                    // upload button shows the uploaded state.
                    udb.updateNormalCheckState(normalCheckId);
                    closeConnectionProgress();
                    mCheckListAdapter.notifyDataSetChanged();


                } else if (msg.what == 274) {
                    // 上传失败
                    String result = (String) msg.obj;
                    Toast.makeText(getActivity(), "上传失败:" + result,
                            Toast.LENGTH_SHORT).show();
                    closeConnectionProgress();
                } else if (msg.what == 275) {
                    // The message push went through, so the photos follow. Each picture is
                    // Base64-encoded and sent with the key pushPhotoData. If encoding fails, a
                    // fixed text is sent in its place so the counts still match.
                    requestCount = 0;
                    respondCount = 0;
                    success = true;
                    if (pushPictures != null && pushPictures.size() > 0) {
                        for (int i = 0; i < pushPictures.size(); i++) {
                            // success changes only when a reply arrives, so within this loop it
                            // keeps the true value set just above.
                            if (success) {
                                String pictureID = pushPictures.get(i).getPictureID();
                                String checkID = pushPictures.get(i).getCheckID();
                                String picData = "";
                                try {
                                    picData = CloudPlatformUtil.bitmapToBase64(pushPictures.get(i).getPicturePath());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    picData = "照片转化失败，请联系app开发人员";
                                }
                                requestCount += 1;
                                MobileEduServiceNew.getInstance(getActivity()).pushFeedBackPhotos(pictureID, checkID, picData, "pushPhotoData", uploadAQNormalCheckCallBack);
                            } else {
                                showShortToast("推送失败,请重试！");
                                closeConnectionProgress();
                            }
                        }
                    } else {
                        // With no pictures, the push is complete: the row is marked pushed and
                        // page 0 is reloaded from page 1.
                        Toast.makeText(getActivity(), "推送成功", Toast.LENGTH_SHORT).show();
                        udb.updatePushState(checkResultID, 1);
                        reloadResults();
                        mCheckListAdapter.notifyDataSetChanged();
                        closeConnectionProgress();
                    }

                } else if (msg.what == 276) {
                    String result = (String) msg.obj;
                    Toast.makeText(getActivity(), "推送失败" + result,
                            Toast.LENGTH_SHORT).show();
                    closeConnectionProgress();
                } else if (msg.what == 277) {
                    // All photos were acknowledged: the row is marked pushed and the list is
                    // reloaded so the row shows its pushed state.
                    showShortToast("推送成功！");
                    udb.updatePushState(checkResultID, 1);
                    reloadResults();
                    mCheckListAdapter.notifyDataSetChanged();
                    closeConnectionProgress();
                }else if (msg.what == 278) {
                    showShortToast("推送失败,请重试！");
                    closeConnectionProgress();
                }
            }
        };
    }
    //专项检查
    private void initSpecialCheckData() {
        // Outside personal mode, the user's special-check lists are loaded into a new adapter each
        // time. Tapping a child sets the global project id to that group's project and opens
        // SpecialCheckActivity for the tapped item.
        if (!Constants.IS_PERSONAL) {
            mNoDataViewSpecial.setVisibility(View.GONE);
            mSpecialCheckLists = udb.getSpecialCheckLists(Constants.USER_ID);
            mSpecialCheckAdapter = new SpecialCheckAdapter(getActivity(),
                    mSpecialCheckLists);
            elv_special_check_pro.setAdapter(mSpecialCheckAdapter);

            elv_special_check_pro.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {

                    // This changes the global project id that the other pages and the upload code
                    // read, as a side effect of opening a special check.
                    Constants.PROJECT_ID = mSpecialCheckLists.get(groupPosition)
                            .getProjectId();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SpecialCheckActivity.class);
                    SpecialCheckList.SpecialCheckItem item = mSpecialCheckLists
                            .get(groupPosition).getCheckItems()
                            .get(childPosition);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("name", item.getName());
                    intent.putExtra("projectId", mSpecialCheckLists.get(
                            groupPosition).getProjectId());
                    startActivity(intent);
                    // Returning false leaves the click unconsumed after the activity has been
                    // started.
                    return false;
                }
            });
        } else {
            // In personal mode a list loaded earlier is emptied in place and redrawn; if none was
            // ever loaded, the no-data view shows.
            if (mSpecialCheckLists != null) {
                mSpecialCheckLists.clear();
                if (elv_special_check_pro!=null) mSpecialCheckAdapter.notifyDataSetChanged();
            } else {
                mNoDataViewSpecial.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives the project-sync result from the refresh button: 273 fires observer 9993 and toasts
     * success, 274 toasts failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 273) {
                AppObserverUtils.notifyDataChange(9993, null, null);
                showShortToast("刷新成功");
            } else if (msg.what == 274) {
                showShortToast("刷新失败");
            }
        }
    };
}
