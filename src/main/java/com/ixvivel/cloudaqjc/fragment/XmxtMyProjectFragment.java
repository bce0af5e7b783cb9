/*
 * Runs a four-page screen of safety-check records for the project in Constants.PROJECT_ID and user
 * in Constants.USER_ID, with every list read from the local database through AqjcUserDBOperation.
 * Page 0 pages through daily checks; page 1 groups score assessments into quarterly and monthly
 * groups; page 2 lists special checks by project; page 3 lists list-check records. Top buttons
 * switch pages or open check activities, and the page listener keeps exactly one tab button
 * selected. Observers registered through AppObserverUtils refresh pages when other screens post
 * notifications, and onDestroy unregisters them. CheckListAdapter draws the daily checks and runs
 * their upload and push flows on worker threads, reporting back to its own Handler through integer
 * message codes.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.CheckDetailAndAgainActivity;
import com.ixvivel.cloudaqjc.activity.ListItemSelectActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity_DanJiBan;
import com.ixvivel.cloudaqjc.activity.SafetyItemSelectActivity;
import com.ixvivel.cloudaqjc.activity.ScoreSummaryActivity;
import com.ixvivel.cloudaqjc.activity.SpecialCheckActivity;
import com.ixvivel.cloudaqjc.activity.TodayRecheckActivity;
import com.ixvivel.cloudaqjc.adapter.ListScoreCheckAdapter;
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
import com.ixvivel.cloudaqjc.util.BitmapUtils;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.PhoneUtil;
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

public class XmxtMyProjectFragment extends BaseFragment {
    private View view;
    private ViewPager viewPager;

    private Button btn_random_check;
    private Button btn_today_recheck;
    private Button btn_normal_check;
    private Button btn_score_check;
    private Button btn_special_check;
    // 新建隐患排查按钮
    private Button btn_safe_acceptance;

    //日常检查列表
    private PullToRefreshListView lv_nowadays_check;
    /**
     * Inner ListView of the pull-to-refresh daily-check view. It receives mCheckListAdapter.
     */
    private ListView lv_nowadays_check_get;
    private CheckListAdapter mCheckListAdapter;
    /**
     * Daily-check rows loaded so far, in page order. onRefresh appends to this list, deletion
     * removes from it, and loadLoadedPages replaces it with a new list. CheckListAdapter reads
     * this field on every call, so after a replacement notifyDataSetChanged is enough.
     */
    private List<CheckResult> mResults;
    private NewProjectUtils newProject;
    private AqjcUserDBOperation udb;
    /**
     * Rebuilt on each initSpecialCheckData call and bound to elv_special_check_pro. Handler case
     * 111 creates it only while it is still null.
     */
    private SpecialCheckAdapter mSpecialCheckAdapter;
    private List<SpecialCheckList> mSpecialCheckLists;

    /**
     * Expandable list on page 2. Observers and handler case 111 use it, so page 2 must be built
     * before any of them fire.
     */
    private ExpandableListView elv_special_check_pro;

    /**
     * Refreshable view inside the page-1 pull-to-refresh list. getMonthHisttoryData expands its
     * groups.
     */
    private ExpandableListView elv_score_check_pro;

    /**
     * Today's date as formatted by TimeUtil.longToDate2. It is set once in onCreateView and sent
     * as checkDate when SafetyItemSelectActivity opens.
     */
    private String current_date = "";

    /**
     * No-data placeholders, one per page: Fxjc on the daily page, Aqbzh on the score page,
     * ListCheck on page 3 and Zxjc on the special page. Each one is shown when its list is empty
     * and hidden otherwise.
     */
    private View mNoDataViewFxjc;
    private View mNoDataViewAqbzh;
    private View mNoDataViewListCheck;
    private View mNoDataViewZxjc;

    private TextView mTvNoDataFxjc;
    private TextView mTvNoDataAqbzh;
    private TextView mTvNoDataZxjc;
    private Context context;
    private ScoreCheckItemAdapter mScoreAdapter;
    private ListScoreCheckAdapter mListScoreAdapter;
    /**
     * Score groups shown on page 1, holding zero to two ScoreCheckEntityArray entries.
     * initScoreData2 clears it in place, and getMonthHisttoryData refills it or swaps in a new
     * empty list before handing it to mScoreAdapter.
     */
    private List<ScoreCheckEntityArray> mSafeCheckDataList = new ArrayList<>();
    /**
     * Rows per daily-check page. It is also the threshold for ending paging: a page with fewer
     * rows means no later page exists. pager counts the pages loaded so far, starting at 1.
     */
    private static final int pagerCount = 20;
    // 加载的页数
    private int pager = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The layout must be inflated before initView, which looks up every widget through view.
        view = inflater.inflate(R.layout.fragment_my_project_aqjc_xmxt, container, false);
        // The date is taken once here. A screen left open past midnight keeps the earlier date for
        // SafetyItemSelectActivity.
        current_date = TimeUtil.longToDate2(System.currentTimeMillis());
        newProject = new NewProjectUtils(getActivity());
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView() {
        context = getActivity();
        udb = AqjcUserDBOperation.getInstance();
        // Loads page 1 before the pages are built. initPagerViews reads mResults.size() to decide
        // whether pulling for more stays enabled.
        mResults = udb.getNormalChecks(Constants.PROJECT_ID, pager, pagerCount, Constants.USER_ID);

        btn_random_check = (Button) view.findViewById(R.id.btn_random_check);
        btn_today_recheck = (Button) view.findViewById(R.id.btn_today_recheck);
        btn_normal_check = (Button) view.findViewById(R.id.btn_normal_check);
        btn_score_check = (Button) view.findViewById(R.id.btn_score_check);
        btn_special_check = (Button) view.findViewById(R.id.btn_special_check);
        btn_safe_acceptance = (Button) view.findViewById(R.id.btn_safe_acceptance);

        // Page 0 is the first page shown, so its button starts out selected to match
        // onPageSelected.
        btn_normal_check.setSelected(true);
        btn_score_check.setSelected(false);
        btn_special_check.setSelected(false);
        btn_safe_acceptance.setSelected(false);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // initPagerViews also assigns the list, adapter and placeholder fields the observers below
        // use.
        viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));

        viewPager.setOnPageChangeListener(pageChangeListener);
        btn_random_check.setOnClickListener(exchangeTextviewListener);
        btn_today_recheck.setOnClickListener(exchangeTextviewListener);
        btn_normal_check.setOnClickListener(exchangeTextviewListener);
        btn_score_check.setOnClickListener(exchangeTextviewListener);
        btn_special_check.setOnClickListener(exchangeTextviewListener);
        btn_safe_acceptance.setOnClickListener(exchangeTextviewListener);

        //日常检查新建
        AppObserverUtils.registerObserver(10000, new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object result) {
                // Jumps to the daily page and reloads pages 1 through pager, so a new check
                // appears without dropping rows already paged in. Example: with pager 2 the list
                // is rebuilt from two queries of up to 20 rows each.
                viewPager.setCurrentItem(0);
                mResults = loadLoadedPages();
                mCheckListAdapter.notifyDataSetChanged();
                if (mResults != null && mResults.size() > 0) {
                    mNoDataViewFxjc.setVisibility(View.GONE);
                } else {
                    mNoDataViewFxjc.setVisibility(View.VISIBLE);
                }
            }
        });
        //专项检查新建
        AppObserverUtils.registerObserver(9995, new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object result) {
                // Moves to page 2 and reloads the special checks. It then expands the first group
                // whose projectId equals Constants.PROJECT_ID; the loop stops at that match.
                viewPager.setCurrentItem(2);
                String projectId = Constants.PROJECT_ID;
                initSpecialCheckData();
                if (mSpecialCheckLists != null) {
                    for (int i = 0; i < mSpecialCheckLists.size(); i++) {
                        if (TextUtils.equals(mSpecialCheckLists.get(i).getProjectId(), projectId)) {
                            if (elv_special_check_pro != null) {
                                elv_special_check_pro.expandGroup(i);
                            }
                            break;
                        }
                    }
                }
            }
        });
        //安全评估新建测评
        AppObserverUtils.registerObserver(9994, new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object result) {
                // Moves to page 1 and reloads the score groups asynchronously. The null argument
                // has no effect on initScoreData2.
                viewPager.setCurrentItem(1);
                initScoreData2(null);
            }
        });
        //更新复查计数
        AppObserverUtils.registerObserver(17, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object result) {
                // Redraws the count badge on the today-recheck button.
                setRecheckNumber();
            }
        });
        // Turns the posted bundle into a Message, using the int "code" as what and the string
        // "msg" as obj. The handler below acts only on 111, 112 and 1100; any other code falls
        // through to default and does nothing.
        AppObserverUtils.registerObserver(10001, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object result) {
                String msg = bundle.getString("msg");
                int code = bundle.getInt("code");
                Message message = new Message();
                message.what = code;
                message.obj = msg;
                handler.sendMessage(message);
            }
        });
        // Reloads the page-3 list-check records on a background task.
        AppObserverUtils.registerObserver(20006, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object result) {
                new getListCheckRecordData().execute();
            }
        });
        AppObserverUtils.registerObserver(20006, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object result) {
                new getListCheckRecordData().execute();
            }
        });
    }

    /**
     * Created during fragment construction, so it handles messages on that thread's Looper. The
     * cases call into views and the database.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 111 ends the progress display, then reloads score data and special checks,
                // unless Constants.IS_PERSONAL is set. initScoreData2 opens its own progress
                // display and closes it in onPostExecute.
                case 111:
                    closeConnectionProgress();
                    if (!Constants.IS_PERSONAL) {
                        initScoreData2(null);
                        mSpecialCheckLists = udb.getSpecialCheckLists(Constants.USER_ID);
                        // The adapter is still null if the first initSpecialCheckData ran in
                        // personal mode. In that case it is created here; otherwise the existing
                        // adapter only gets the new list.
                        if (mSpecialCheckAdapter == null) {
                            mSpecialCheckAdapter = new SpecialCheckAdapter(getActivity(), mSpecialCheckLists);
                            elv_special_check_pro.setAdapter(mSpecialCheckAdapter);
                        } else {
                            mSpecialCheckAdapter.setDate(mSpecialCheckLists);
                        }
                        if (mSpecialCheckLists.size() > 0) {
                            elv_special_check_pro.setVisibility(View.VISIBLE);
                            mNoDataViewZxjc.setVisibility(View.GONE);
                        } else {
                            elv_special_check_pro.setVisibility(View.GONE);
                            mNoDataViewZxjc.setVisibility(View.VISIBLE);
                        }

                        // Expands every group so each project's items are visible at once.
                        for (int i = 0; i < mSpecialCheckAdapter.getGroupCount(); i++) {
                            elv_special_check_pro.expandGroup(i);
                        }
                        getActivity();
                    }
                    break;
                // Case 112 only ends the progress display, and case 1100 only shows it.
                case 112:
                    closeConnectionProgress();
                    break;
                case 1100:
                    showConnectionProgress();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * 绑定并注册各个viewPager对应的view
     *
     * @return
     */
    private List<View> initPagerViews() {
        // The order of this list fixes the page indices: 0 daily, 1 score, 2 special, 3
        // list-check. The tab buttons and onPageSelected rely on these numbers.
        List<View> mListViews = new ArrayList<View>();

        View normalCheck = LayoutInflater.from(context).inflate(R.layout.layout_normal_check_aqjc_xmxtbs, null);

        lv_nowadays_check = (PullToRefreshListView) normalCheck.findViewById(R.id.lv_normal_check_project);
        lv_nowadays_check.setVisibility(View.VISIBLE);
        // Pulling up loads the next page of older rows. Pull-down refresh is not offered on this
        // page.
        lv_nowadays_check.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);

        mNoDataViewFxjc = normalCheck.findViewById(R.id.no_data_view);
        mTvNoDataFxjc = (TextView) normalCheck.findViewById(R.id.no_data_tv);
        mTvNoDataFxjc.setText(getResources().getText(R.string.no_data_rcjc));
        // Fetches page pager+1 and appends it. Example: pager is 1 with 20 rows; the pull makes
        // pager 2; the query returns 7 rows, the list grows to 27, and since 7 < 20 pulling is
        // switched off. An empty page rolls pager back so it still counts only loaded pages.
        lv_nowadays_check.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                pager++;
                List<CheckResult> list = udb.getNormalChecks(Constants.PROJECT_ID, pager, pagerCount, Constants.USER_ID);
                if (list != null && list.size() > 0) {
                    mResults.addAll(list);
                    mCheckListAdapter.notifyDataSetChanged();

                    if (list.size() < pagerCount) {
                        lv_nowadays_check.setPullToRefreshEnabled(false);
                    }

                } else {
                    pager--;
                    lv_nowadays_check.setPullToRefreshEnabled(false);
                }
                // Ends the pull animation on every path, including when nothing was added.
                lv_nowadays_check.onRefreshComplete();
            }
        });

        // A first page shorter than pagerCount means no second page exists. Example: 12 rows
        // leaves pulling disabled from the start.
        if (mResults.size() < pagerCount) {
            lv_nowadays_check.setPullToRefreshEnabled(false);
        }

        lv_nowadays_check_get = lv_nowadays_check.getRefreshableView();
        mCheckListAdapter = new CheckListAdapter();
        lv_nowadays_check_get.setAdapter(mCheckListAdapter);
        // The placeholder shows only when page 1 came back empty.
        if (mResults != null && mResults.size() > 0) {
            mNoDataViewFxjc.setVisibility(View.GONE);
        } else {
            mNoDataViewFxjc.setVisibility(View.VISIBLE);
        }

        // Opens item selection for a new daily check. It passes a fixed projectName string and the
        // date captured in onCreateView.
        Button btn_start_ys = (Button) normalCheck.findViewById(R.id.btn_start_ys);
        btn_start_ys.setVisibility(View.VISIBLE);
        btn_start_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SafetyItemSelectActivity.class);
                intent.putExtra("projectName", "哈哈");
                intent.putExtra("checkDate", current_date);
                startActivity(intent);
            }
        });
        //安全评估
        View scoreCheck = normalCheck.findViewById(R.id.pelv_score_check_project);
        scoreCheck.setVisibility(View.GONE);

        mListViews.add(normalCheck);
        // Each builder inflates its own layout and assigns the fields its page needs before
        // returning.
        mListViews.add(getSafetyAssessment2());
        mListViews.add(getSpecialCheckView());
        mListViews.add(getSafetyAcceptanceView());

        return mListViews;
    }

    private View getSafetyAcceptanceView() {
        // Page 3 reuses the daily-check layout of the aqjc set. Its expandable list is hidden, and
        // records appear in the plain ListView lv_normal_check_project2.
        View safetyAcceptanceView = LayoutInflater.from(context).inflate(R.layout.layout_normal_check_aqjc, null);

        final PullToRefreshExpandableListView pelvNormalCheckProject = (PullToRefreshExpandableListView) safetyAcceptanceView.findViewById(R.id.pelv_normal_check_project);
        pelvNormalCheckProject.setVisibility(View.GONE);
        ListView pelv_normal_check_project2 = (ListView) safetyAcceptanceView.findViewById(R.id.lv_normal_check_project2);
        pelv_normal_check_project2.setVisibility(View.VISIBLE);
        mNoDataViewListCheck = safetyAcceptanceView.findViewById(R.id.no_data_view);

        // The adapter starts on the initial empty list. getListCheckRecordData later hands it each
        // loaded list through setDatas.
        mListScoreAdapter = new ListScoreCheckAdapter(mListScoreCheckAllList, context);
        pelv_normal_check_project2.setAdapter(mListScoreAdapter);

        Button btn_start_ys = (Button) safetyAcceptanceView.findViewById(R.id.btn_start_ys);
        btn_start_ys.setVisibility(View.VISIBLE);
        // The task starts only after mNoDataViewListCheck and mListScoreAdapter are assigned,
        // because its onPostExecute uses both.
        new getListCheckRecordData().execute();
        pelvNormalCheckProject.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                new getListCheckRecordData().execute();
                pelvNormalCheckProject.onRefreshComplete();
            }
        });
        // A project must be chosen first. An empty Constants.PROJECT_ID only shows a toast and
        // starts nothing.
        btn_start_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
                    startCheck(ListItemSelectActivity.class);
                } else {
                    ToastUtil.showToast(getActivity(), "请先选择一个检查工程");
                }
            }
        });
        return safetyAcceptanceView;
    }

    private View getSafetyAssessment2() {

        // Same layout as the daily page. On this page the score list is shown and used.
        View score_check_layout = LayoutInflater.from(context).inflate(R.layout.layout_normal_check_aqjc_xmxtbs, null);

        final PullToRefreshExpandableListView pelv_score_check_project = (PullToRefreshExpandableListView) score_check_layout.findViewById(R.id.pelv_score_check_project);
        // Pull-down reloads score data for the current project.
        pelv_score_check_project.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        pelv_score_check_project.setVisibility(View.VISIBLE);

        elv_score_check_pro = pelv_score_check_project.getRefreshableView();

        Button btn_start_ys = (Button) score_check_layout.findViewById(R.id.btn_start_ys);
        btn_start_ys.setVisibility(View.VISIBLE);
        btn_start_ys.setText("新建测评");

        mNoDataViewAqbzh = score_check_layout.findViewById(R.id.no_data_view);
        mTvNoDataAqbzh = (TextView) score_check_layout.findViewById(R.id.no_data_tv);
        mTvNoDataAqbzh.setText(getResources().getText(R.string.no_data_aqbzh));
        // The adapter must exist before initScoreData2 runs, because
        // getMonthHisttoryData.onPostExecute calls mScoreAdapter.setDatas.
        mScoreAdapter = new ScoreCheckItemAdapter(mSafeCheckDataList, context);
        elv_score_check_pro.setAdapter(mScoreAdapter);

        initScoreData2(null);
        pelv_score_check_project.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                // onRefreshComplete runs right after the task is launched, so the pull indicator
                // ends before the data arrives. The task shows its own progress display meanwhile.
                initScoreData2(null);
                pelv_score_check_project.onRefreshComplete();
            }
        });


        btn_start_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New assessments need a network connection. Offline, a toast is shown instead of
                // opening ScoreSummaryActivity.
                if (PhoneUtil.checkNetInfo(getActivity())) {
                    Intent intent = new Intent(getActivity(), ScoreSummaryActivity.class);
                    intent.putExtra("projectId", Constants.PROJECT_ID);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getActivity(), "请检查网络连接");
                }

            }
        });

        return score_check_layout;
    }

    private void initScoreData2(String ProjectID) {
        // Empties the shared group list in place before the task refills it. A rebind before
        // onPostExecute finishes therefore finds no groups.
        mSafeCheckDataList.clear();

        //数据库获取所有数据
        new getMonthHisttoryData().execute();
    }

    /**
     * Reloads every daily-check page loaded so far, pages 1 to pager.
     */
    private List<CheckResult> loadLoadedPages() {
        // Example: with pager 3 this runs three queries for pages 1, 2 and 3 of pagerCount rows
        // each, up to 60 rows. Pages that come back null are skipped. A new list is returned, so
        // the caller must assign it to mResults.
        List<CheckResult> all = new ArrayList<>();
        for (int i = 1; i <= pager; i++) {
            List<CheckResult> page = udb.getNormalChecks(Constants.PROJECT_ID, i, pagerCount, Constants.USER_ID);
            if (page != null) {
                all.addAll(page);
            }
        }
        return all;
    }

    /**
     * 获取测评数据
     */
    class getMonthHisttoryData extends AsyncTask<Void, Void, Void> {

        /**
         * These lists belong to one task instance. Each run starts from empty lists, and repeated
         * refreshes do not pile up rows.
         */
        List<ScoreCheckItem> mAllList = new ArrayList<>();
        List<ScoreCheckItem> mSeasonDataList = new ArrayList<>();
        List<ScoreCheckItem> mMonthDataList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            //数据库获取所有数据
            mAllList = udb.getScoreCheckData(Constants.PROJECT_ID, Constants.USER_ID);
            // The database read above ran off the UI thread. The results are grouped in
            // onPostExecute, which runs back on the UI thread.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Splits rows by type: "0" goes to the quarterly list and anything else to the monthly
            // list. Example: rows typed 0, 1, 1 give a quarterly group of one and a monthly group
            // of two, with quarterly added first.
            closeConnectionProgress();
            for (int i = 0; i < mAllList.size(); i++) {
                if (mAllList.get(i).getType().equals("0")) {
                    mSeasonDataList.add(mAllList.get(i));
                } else {
                    mMonthDataList.add(mAllList.get(i));
                }
            }
            // Group ids stay fixed whatever the mix: "0" for quarterly and "1" for monthly. With
            // both kinds present the quarterly group comes first.
            if (mSeasonDataList.size() > 0 && mMonthDataList.size() > 0) {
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
            } else if (mMonthDataList.size() > 0 && mSeasonDataList.size() <= 0) {
                ScoreCheckEntityArray scoreCheckEntityArray = new ScoreCheckEntityArray();
                scoreCheckEntityArray.setId("1");
                scoreCheckEntityArray.setTitle("月度考评");
                scoreCheckEntityArray.setDetailList(mMonthDataList);
                mSafeCheckDataList.add(scoreCheckEntityArray);
            } else if (mSeasonDataList.size() > 0 && mMonthDataList.size() <= 0) {
                ScoreCheckEntityArray scoreCheckEntityArray = new ScoreCheckEntityArray();
                scoreCheckEntityArray.setId("0");
                scoreCheckEntityArray.setTitle("季度考评");
                scoreCheckEntityArray.setDetailList(mSeasonDataList);
                mSafeCheckDataList.add(scoreCheckEntityArray);
            } else {
                // With no rows at all, the field gets a new empty list rather than clearing the
                // old one. The adapter is then handed that new list.
                mSafeCheckDataList = new ArrayList<>();
            }
            mScoreAdapter.setDatas(mSafeCheckDataList);
            // Every group is expanded after each load, so new data never appears collapsed.
            for (int i = 0; i < mScoreAdapter.getGroupCount(); i++) {
                elv_score_check_pro.expandGroup(i);
            }

            // The placeholder shows only when no group was built.
            if (mSafeCheckDataList != null && mSafeCheckDataList.size() > 0) {

                mNoDataViewAqbzh.setVisibility(View.GONE);
            } else {
                mNoDataViewAqbzh.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 专项检查 正在执行和已经执行信息
     */
    private View getSpecialCheckView() {

        // Builds page 2. It assigns elv_special_check_pro and the Zxjc placeholder before
        // initSpecialCheckData uses them.
        View special_check_layout = LayoutInflater.from(context).inflate(R.layout.layout_special_check_aqjc, null);

        elv_special_check_pro = (ExpandableListView) special_check_layout.findViewById(R.id.elv_special);
        mNoDataViewZxjc = special_check_layout.findViewById(R.id.no_data_view);
        mTvNoDataZxjc = (TextView) special_check_layout.findViewById(R.id.no_data_tv);
        mTvNoDataZxjc.setText(getResources().getText(R.string.no_data_zxjc));
        initSpecialCheckData();

        // This observer is registered here, not in initView, and is unregistered with the others
        // in onDestroy.
        AppObserverUtils.registerObserver(9996, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object result) {
                initSpecialCheckData();
            }
        });
        return special_check_layout;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases each observer id registered in initView and getSpecialCheckView, so their
        // callbacks stop reaching this fragment's views after destruction.
        AppObserverUtils.unRegisterObserver(10000);
        AppObserverUtils.unRegisterObserver(9995);
        AppObserverUtils.unRegisterObserver(9994);
        AppObserverUtils.unRegisterObserver(17);
        AppObserverUtils.unRegisterObserver(10001);
        AppObserverUtils.unRegisterObserver(20006);
        AppObserverUtils.unRegisterObserver(20006);
        AppObserverUtils.unRegisterObserver(9996);

    }

    /**
     * When not in personal mode, this reloads the user's special checks and binds a fresh adapter
     * on every call, which resets group expansion before all groups are expanded again. In
     * personal mode an existing list is emptied in place so the bound adapter shows nothing.
     */
    private void initSpecialCheckData() {
        if (!Constants.IS_PERSONAL) {
            mSpecialCheckLists = udb.getSpecialCheckLists(Constants.USER_ID);

            mSpecialCheckAdapter = new SpecialCheckAdapter(getActivity(), mSpecialCheckLists);
            elv_special_check_pro.setAdapter(mSpecialCheckAdapter);

            // The list and its placeholder are toggled together, so exactly one of them is
            // visible.
            if (mSpecialCheckLists.size() > 0) {
                elv_special_check_pro.setVisibility(View.VISIBLE);
                mNoDataViewZxjc.setVisibility(View.GONE);
            } else {
                elv_special_check_pro.setVisibility(View.GONE);
                mNoDataViewZxjc.setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < mSpecialCheckAdapter.getGroupCount(); i++) {
                elv_special_check_pro.expandGroup(i);
            }
            // The listener reads mSpecialCheckLists when the child is clicked, so it always sees
            // the latest loaded lists.
            elv_special_check_pro.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Overwrites the global current project with the clicked group's project.
                    // Later queries on other pages then use that project.
                    Constants.PROJECT_ID = mSpecialCheckLists.get(groupPosition).getProjectId();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SpecialCheckActivity.class);
                    SpecialCheckList.SpecialCheckItem item = mSpecialCheckLists.get(groupPosition).getCheckItems().get(childPosition);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("name", item.getName());
                    intent.putExtra("projectId", mSpecialCheckLists.get(groupPosition).getProjectId());
                    startActivity(intent);
                    // Returning false leaves the click unconsumed, so the list's default
                    // child-click handling still runs.
                    return false;
                }
            });
        } else if (mSpecialCheckLists != null) {
            mSpecialCheckLists.clear();
            if (elv_special_check_pro != null) {
                mSpecialCheckAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 随机检查
     */
    private void randomCheck() {
        // Picks the new-check screen by app version: MobileAQJC uses NewCheckActivity_DanJiBan and
        // MobileXMXT uses NewCheckActivity. flag 1 marks a new check; alterCheckItem sends 2 to
        // edit one.
        Intent intent = null;
        if (VerEnum.MobileAQJC == AqjcApplication.getInstance().mVerEnum) {
            intent = new Intent(context, NewCheckActivity_DanJiBan.class);
        } else if (VerEnum.MobileXMXT == AqjcApplication.getInstance().mVerEnum) {
            intent = new Intent(context, NewCheckActivity.class);
        }
        intent.putExtra("projectId", Constants.PROJECT_ID);
        String date = TimeUtil.longToDate2(System.currentTimeMillis());
        intent.putExtra("checkDate", date);
        intent.putExtra("flag", 1);
        startActivity(intent);

    }

    /**
     * 今日复查等点击进行的检查活动
     *
     * @param clazz
     */
    private void startCheck(Class<?> clazz) {
        // Opens clazz for the current project with today's date. The today-recheck button and the
        // page-3 start button both use it.
        Intent intent = new Intent(getActivity(), clazz);
        intent.putExtra("projectId", Constants.PROJECT_ID);
        String date = TimeUtil.longToDate2(System.currentTimeMillis());
        intent.putExtra("checkDate", date);
        startActivity(intent);
    }

    /**
     * 显示复查数量
     */
    private void setRecheckNumber() {
        // The count stays 0 when no project is selected, which leaves the plain icon.
        int duty = 0;
        if (!TextUtils.isEmpty(Constants.PROJECT_ID)) {
            duty = AqjcUserDBOperation.getInstance().getTDCANums(Constants.PROJECT_ID);
        }

        // The icon is decoded again on each call, so a count drawn earlier is never carried over.
        Bitmap bitmap_duty = BitmapFactory.decodeResource(getResources(), R.drawable.icon_today_recheck);

        // Example: 3 due rechecks draws "3" onto the icon through BitmapUtils.drawNumberToBitmap
        // with the arguments 30 and 35. A count of 0 keeps the bare icon.
        if (duty > 0) {
            bitmap_duty = BitmapUtils.drawNumberToBitmap(bitmap_duty, duty + "", 30, 35);
        }

        BitmapDrawable drawable_duty = new BitmapDrawable(getResources(), bitmap_duty);
        // Places the icon above the button text, with bounds set to its intrinsic size.
        btn_today_recheck.setCompoundDrawablesWithIntrinsicBounds(null, drawable_duty, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge each time the fragment returns to the foreground, since rechecks can
        // change on other screens.
        setRecheckNumber();
    }

    /**
     * 根据用户的点击事件进行事件响应的功能，就是执行了对应的那个方法
     */
    private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {
        // The four tab buttons move the pager by index, and the matching onPageSelected then
        // updates their selected state. Random check and today-recheck open activities and leave
        // the page unchanged.
        @Override
        public void onClick(View v) {
            // 日常检查
            if (v.getId() == R.id.btn_normal_check) {
                viewPager.setCurrentItem(0);
            } // 安全测评
            else if (v.getId() == R.id.btn_score_check) {
                viewPager.setCurrentItem(1);
            } // 专项检查
            else if (v.getId() == R.id.btn_special_check) {
                viewPager.setCurrentItem(2);

            }
            //       新建隐患排查
            else if (v.getId() == R.id.btn_safe_acceptance) {
                viewPager.setCurrentItem(3);
            } // 随机检查
            else if (v.getId() == R.id.btn_random_check) {
                randomCheck();
            } // 日常复查
            else if (v.getId() == R.id.btn_today_recheck) {
                startCheck(TodayRecheckActivity.class);
            }
        }
    };
    /**
     * Only onPageSelected does work: it selects the one tab button matching the page and clears
     * the other three. Page numbers follow the order in initPagerViews.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int page) {
            if (page == 0) {
                btn_normal_check.setSelected(true);
                btn_score_check.setSelected(false);
                btn_special_check.setSelected(false);
                btn_safe_acceptance.setSelected(false);
            } else if (page == 1) {
                btn_normal_check.setSelected(false);
                btn_score_check.setSelected(true);
                btn_special_check.setSelected(false);
                btn_safe_acceptance.setSelected(false);
            } else if (page == 2) {
                btn_normal_check.setSelected(false);
                btn_score_check.setSelected(false);
                btn_special_check.setSelected(true);
                btn_safe_acceptance.setSelected(false);
            } else if (page == 3) {
                btn_normal_check.setSelected(false);
                btn_score_check.setSelected(false);
                btn_special_check.setSelected(false);
                btn_safe_acceptance.setSelected(true);
            }
        }
    };

    // 定义一个适配器将初始化并添加好的子view加到viewPager显示容器中
    class MyPagerAdapter extends PagerAdapter {
        /**
         * Fixed list of the four pre-built pages. Views are never re-inflated, so list positions
         * and adapters survive paging away.
         */
        private List<View> views;

        public MyPagerAdapter(List<View> views) {
            super();
            this.views = views;
        }

        /**
         * Detaches the page view from the pager while the list still holds it for reuse.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public int getCount() {
            // Always 4, because initPagerViews adds four views.
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(views.get(position), 0);
            // The view itself is the page key, which isViewFromObject checks by identity.
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * Binds mResults rows to list items and drives two network flows for a row. Upload sends a
     * check, after its project if that project was never uploaded. Push sends owner notice, then
     * photos. Worker threads and callbacks report through mHnadler with codes 273 to 278.
     * normalCheckId and checkResultID hold the record of the latest upload and latest push, which
     * the handler then updates.
     */
    class CheckListAdapter extends BaseAdapter {

        /**
         * Photos of the record being pushed. The push thread sets it before sending the owner
         * notice, and case 275 and the pushPhotoData branch read it.
         */
        List<Bean_CheckPicture> pushPictures;
        private String normalCheckId = "";
        private String checkResultID = "";
        /**
         * Shared by the check upload, owner push and photo push requests. The tag picks the
         * branch, and code, a RequestCallBackModel field, decides success after super.onSuccess
         * runs.
         */
        private RequestListener uploadAQNormalCheckCallBack = new RequestCallBackModel() {

            @Override
            public void onSuccess(String result, String tag) {
                super.onSuccess(result, tag);
                // Code 0 on the check upload posts 273; any other code posts 274 carrying the raw
                // response.
                if ("upAQNormalCheckNew".equals(tag)) {
                    Message msg = new Message();
                    if (code == 0) {
                        Message message = new Message();
                        message.what = 273;
                        mHnadler.sendMessage(message);
                    } else {
                        msg.what = 274;
                        msg.obj = result.toString();
                        mHnadler.sendMessage(msg);
                    }
                } else if ("MessagePush".equals(tag)) {
                    Message msg = new Message();
                    if (code == 0) {
                        msg.what = 275;
                        mHnadler.sendMessage(msg);
                    } else {
                        msg.what = 276;
                        msg.obj = result.toString();
                        mHnadler.sendMessage(msg);
                    }
                } else if (TextUtils.equals("pushPhotoData", tag)) {
                    Message msg = new Message();
                    if (code == 0) {
                        success = true;
                        respondCount++;
                        if (respondCount == requestCount && respondCount == pushPictures.size()) {
                            msg.what = 277;
                            msg.obj = result.toString();
                            mHnadler.sendMessage(msg);
                        }
                    } else {
                        success = false;
                        msg.what = 278;
                        msg.obj = result.toString();
                        mHnadler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onFailed(VolleyError e) {
                // Any transport error, whatever the tag, posts 274 with a fixed retry message.
                // Push errors therefore appear with the upload-failure toast.
                super.onFailed(e);
                Log.e("upAQNormalCheckNew", e.toString());
                Message message = new Message();
                message.what = 274;
                message.obj = "上传失败，请重试！";
                mHnadler.sendMessage(message);
            }
        };
        /**
         * Used only when the project had not been uploaded. Once the project succeeds with code 0,
         * it is marked uploaded locally, and then the check is sent as XML through
         * MobileEduService.
         */
        private RequestListener uploadProjectCallBack = new RequestCallBackModel() {

            @Override
            public void onSuccess(String result, String tag) {
                super.onSuccess(result, tag);
                if (tag.equals("uploadProjectNew")) {
                    // 只有上传成功才会去本地数据库执行如下操作
                    if (code == 0) {
                        // Marking the project first means the next upload skips straight to the
                        // check data.
                        udb.updateProjectState(Constants.PROJECT_ID);
                        String regularCheckXml = udb.getNormalCheckXml(normalCheckId);
                        MobileEduService.getInstance().uploadAQNormalCheck(regularCheckXml, callback, "uploadAQNormalCheck");
                    } else {
                        Message msg = new Message();
                        msg.what = 274;
                        msg.obj = result;
                        mHnadler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onFailed(VolleyError volleyError) {
                super.onFailed(volleyError);
                Message msg = new Message();
                msg.what = 274;
                msg.obj = String.valueOf(volleyError);
                mHnadler.sendMessage(msg);
            }
        };

        /**
         * Result handler for the MobileEduService calls. Only the exact reply anyType{} counts as
         * success for the check and project uploads; any other reply is shown through 274.
         */
        MobileEduService.RequestCallBack callback = new MobileEduService.RequestCallBack() {
            @Override
            public void onFailed(String error) {
                Message msg = new Message();
                msg.what = 274;
                msg.obj = error;
                mHnadler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String methodName, String result) {
                Log.e(methodName, result);
                if ("uploadAQNormalCheck".equals(methodName)) {
                    Message msg = new Message();
                    if ("anyType{}".equals(result)) {
                        // Pictures are uploaded here on the callback's thread. 273 follows only
                        // when they went up; otherwise their result is shown through 274.
                        String picMessage = CloudPlatformUtil.uploadPic(udb.getNcPictures(normalCheckId));
                        Log.e("picture", picMessage);
                        if (TextUtils.equals(picMessage, "anyType{}")) {
                            Message message = new Message();
                            message.what = 273;
                            mHnadler.sendMessage(message);
                        } else {
                            msg.what = 274;
                            msg.obj = picMessage;
                            mHnadler.sendMessage(msg);
                        }
                    } else {
                        msg.what = 274;
                        msg.obj = result;
                        mHnadler.sendMessage(msg);
                    }
                } else if ("uploadProject".equals(methodName)) {
                    // Same chain as uploadProjectCallBack: mark the project uploaded, then send
                    // the check XML with method name uploadAQNormalCheck.
                    if ("anyType{}".equals(result)) {
                        udb.updateProjectState(Constants.PROJECT_ID);
                        String regularCheckXml = udb.getNormalCheckXml(normalCheckId);
                        MobileEduService.getInstance().uploadAQNormalCheck(regularCheckXml, callback, "uploadAQNormalCheck");
                    } else {
                        Message msg = new Message();
                        msg.what = 274;
                        msg.obj = result;
                        mHnadler.sendMessage(msg);
                    }
                } else if ("uploadDwging".equals(methodName)) {
                    // Any reply to uploadDwging posts 273, whatever the result text.
                    Message message = new Message();
                    message.what = 273;
                    mHnadler.sendMessage(message);
                    Log.e("Dwging", "图纸上传成功");
                }

            }
        };

        /**
         * requestCount counts photo requests sent and respondCount counts successful replies. Case
         * 275 resets both to 0 at the start of each push.
         */
        private int requestCount = 0;
        private int respondCount = 0;
        private boolean success = true;
        /**
         * Handles results on the thread that built the adapter, so the toasts and list refreshes
         * below run there.
         */
        private Handler mHnadler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 273 marks normalCheckId uploaded. mResults is not reloaded, because getView asks
                // udb.isNcUploaded on every bind, so the redraw picks up the new state.
                if (msg.what == 273) {
                    Toast.makeText(getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
                    udb.updateNormalCheckState(normalCheckId);
                    closeConnectionProgress();
                    mCheckListAdapter.notifyDataSetChanged();

                } else if (msg.what == 274) {
                    String text = (String) msg.obj;
                    Toast.makeText(getActivity(), "上传失败:" + text, Toast.LENGTH_SHORT).show();
                    closeConnectionProgress();
                } else if (msg.what == 275) {
                    if (pushPictures != null && pushPictures.size() > 0) {
                        success = true;
                        requestCount = 0;
                        respondCount = 0;
                        for (int i = 0; i < pushPictures.size(); i++) {
                            if (success) {
                                String imageName = pushPictures.get(i).getPictureID();
                                String checkId = pushPictures.get(i).getCheckID();
                                String base64 = "";
                                try {
                                    // Each photo file is sent base64-encoded. If reading fails, a
                                    // fixed message string is sent in place of the image data.
                                    base64 = CloudPlatformUtil.bitmapToBase64(pushPictures.get(i).getPicturePath());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    base64 = "照片转化失败，请联系app开发人员";
                                }
                                // Counted before the request goes out, so by the time any reply is
                                // handled the count covers every request sent.
                                requestCount++;
                                MobileEduServiceNew.getInstance(getActivity()).pushFeedBackPhotos(imageName, checkId, base64, "pushPhotoData", uploadAQNormalCheckCallBack);
                            } else {
                                showShortToast("推送失败,请重试！");
                                closeConnectionProgress();
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), "推送成功", Toast.LENGTH_SHORT).show();
                        udb.updatePushState(checkResultID, 1);
                        // Reloading all loaded pages makes getPushed reflect the stored state,
                        // which turns the button into its disabled "已推送" form.
                        mResults = loadLoadedPages();
                        mCheckListAdapter.notifyDataSetChanged();
                        closeConnectionProgress();
                    }

                } else if (msg.what == 276) {
                    String text = (String) msg.obj;
                    Toast.makeText(getActivity(), "推送失败" + text, Toast.LENGTH_SHORT).show();
                    closeConnectionProgress();
                } else if (msg.what == 277) {
                    showShortToast("推送成功！");
                    // 277 ends a push with photos the same way as a push without photos: marked
                    // pushed and the list reloaded.
                    udb.updatePushState(checkResultID, 1);
                    mResults = loadLoadedPages();
                    mCheckListAdapter.notifyDataSetChanged();
                    closeConnectionProgress();
                } else if (msg.what == 278) {
                    showShortToast("推送失败,请重试！");
                    closeConnectionProgress();
                }

            }

        };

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
            // Uses the row position as its id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the ViewHolder stored in the recycled view's tag, so the findViewById lookups
            // run only for new views.
            ViewHolder viewHolder;
            View view = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_normal_check_list_item_aqjc, parent, false);
                viewHolder.iv_state = ((ImageView) view.findViewById(R.id.iv_state));
                viewHolder.tv_check_time = (TextView) view.findViewById(R.id.tv_check_time);
                viewHolder.tv_check_des = (TextView) view.findViewById(R.id.tv_check_des);
                viewHolder.title = view.findViewById(R.id.title);
                viewHolder.ll_check_list = (LinearLayout) view.findViewById(R.id.ll_check_list);
                viewHolder.tv_date = (TextView) view.findViewById(R.id.tv_date);
                viewHolder.ibtn_upload = (ImageButton) view.findViewById(R.id.ibtn_upload);
                //推送
                viewHolder.btn_push = (Button) view.findViewById(R.id.btn_push);

                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // 日期（例如：2015-01-01）
            String date = mResults.get(position).getCheckTime().substring(0, 10);

            // date is the first 10 characters of the check time. A header shows on the first row
            // or when the date differs from the row above, so rows must arrive grouped by date.
            // Example: dates 05-02, 05-02, 05-01 put headers on rows 0 and 2 only.
            if (position == 0) {
                viewHolder.title.setVisibility(View.VISIBLE);
            } else if (!TextUtils.equals(date, mResults.get(position - 1).getCheckTime().substring(0, 10))) {
                // 当前这条记录的上传日期和前一条上传日期不一致，则显示日期布局
                viewHolder.title.setVisibility(View.VISIBLE);
            } else {
                viewHolder.title.setVisibility(View.GONE);
            }

            // The upload button sits in the header, so there is one per date group. Its state
            // follows isNcUploaded for the first row of that group.
            if (viewHolder.title.getVisibility() == View.VISIBLE) {
                viewHolder.tv_date.setText(date);
                if (udb.isNcUploaded(mResults.get(position).getCheckDetailId())) {
                    viewHolder.ibtn_upload.setImageResource(R.drawable.uploaded_new);
                    viewHolder.ibtn_upload.setEnabled(false);
                } else {
                    viewHolder.ibtn_upload.setImageResource(R.drawable.view_uploaded);
                    viewHolder.ibtn_upload.setEnabled(true);
                }
            }
            // Pushed 1 shows a disabled grey button and pushed 0 an enabled one.
            if (mResults.get(position).getPushed() == 1) {
                viewHolder.btn_push.setBackgroundColor(getResources().getColor(R.color.gray_bg_color));
                viewHolder.btn_push.setEnabled(false);
                viewHolder.btn_push.setText("已推送");
            } else if (mResults.get(position).getPushed() == 0) {
                viewHolder.btn_push.setBackgroundResource(R.drawable.selector_btn_confirm_1);
                viewHolder.btn_push.setEnabled(true);
                viewHolder.btn_push.setText("推送");
            }

            viewHolder.tv_check_des.setText(mResults.get(position).getCheckDescription());
            viewHolder.tv_check_time.setText(TimeUtil.formatTime(mResults.get(position).getCheckTime()));
            // Opens the detail screen with both the result id and its detail id.
            viewHolder.ll_check_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CheckDetailAndAgainActivity.class);
                    intent.putExtra("checkResultId", mResults.get(position).getId());
                    intent.putExtra("checkIdDetialId", mResults.get(position).getCheckDetailId());
                    startActivity(intent);
                }
            });
            // Returning true consumes the long press, so a normal click is not fired as well.
            viewHolder.ll_check_list.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    longClickItem(position);
                    return true;
                }
            });
            // Only rows with check result 2 can get the alarm icon. It shows when recheckResultOk
            // returns 2, meaning no recheck yet or a last recheck that is neither 0 nor 1.
            if (mResults.get(position).getCheckResult() == 2) {
                List<Integer> list = udb.getCheckAgainResultByCheckResultID(mResults.get(position).getId());
                int result = recheckResultOk(list);
                if (result == 2) {
                    viewHolder.iv_state.setVisibility(View.VISIBLE);
                    viewHolder.iv_state.setImageResource(R.drawable.alarm);
                } else {
                    viewHolder.iv_state.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.iv_state.setVisibility(View.INVISIBLE);
            }

            viewHolder.ibtn_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the row's result id. uploadNormalCheck maps it to its normal-check id
                    // before uploading.
                    uploadNormalCheck(mResults.get(position).getId());
                }
            });
            viewHolder.btn_push.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the row id for the handler before pushing, because the push reply
                    // carries no row.
                    if (mResults.get(position).getPushed() == 0) {
                        checkResultID = mResults.get(position).getId();
                        pushOwenrInfo(mResults.get(position));
                    }
                }
            });
            // Push is only offered when the row has an owner to notify.
            if (TextUtils.isEmpty(mResults.get(position).getOwnerManId())) {
                viewHolder.btn_push.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.btn_push.setVisibility(View.VISIBLE);
            }
            return view;
        }

        class ViewHolder {
            ImageView iv_state;
            LinearLayout ll_check_list;
            TextView tv_date;
            TextView tv_check_time;
            TextView tv_check_des;
            ImageButton ibtn_upload;
            Button btn_push;
            View title;
        }

        protected void longClickItem(final int position) {
            // Menu index 0 edits the row and any other index deletes it. The row position is
            // captured here, so the menu acts on the row that was long-pressed.
            MyPopBottom myPopBottom = new MyPopBottom(context, "取消", new String[]{"修改", "删除"}, true);
            myPopBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                @Override
                public void myListItemClick(int position2, String str) {
                    if (position2 == 0) {
                        alterCheckItem(position);
                    } else {
                        deleteCheckItem(position);
                    }
                }

                @Override
                public void myCancleClick(String cancle) {
                }
            });

        }

        /**
         * 修改日常检查项
         *
         * @param position2
         */
        private void alterCheckItem(int position2) {
            // Editing is refused when canAlterNormalCheck says no; the toast names an upload or an
            // existing recheck as the reason. flag 2 opens the check screen in edit mode with the
            // stored date reformatted by formatTime3.
            String checkResultId = mResults.get(position2).getId();

            if (udb.canAlterNormalCheck(checkResultId)) {
                Intent intent = null;
                if (VerEnum.MobileAQJC == AqjcApplication.getInstance().mVerEnum) {
                    intent = new Intent(context, NewCheckActivity_DanJiBan.class);
                } else if (VerEnum.MobileXMXT == AqjcApplication.getInstance().mVerEnum) {
                    intent = new Intent(context, NewCheckActivity.class);
                }
                intent.putExtra("checkResultId", checkResultId);

                intent.putExtra("checkDate", TimeUtil.formatTime3(mResults.get(position2).getCheckTime()));
                intent.putExtra("checkDetailId", mResults.get(position2).getCheckDetailId());
                intent.putExtra("flag", 2);
                startActivity(intent);
            } else {
                Toast.makeText(context, "已经上传或存在复查记录,不可修改！", Toast.LENGTH_SHORT).show();
            }
        }

        private void deleteCheckItem(final int position) {
            // On confirmation, the detail and result rows are deleted from the database and the
            // row is removed from mResults at the captured position. pager stays the same, so
            // later pages still load from their old offsets.
            SimpleDialog dialog = new SimpleDialog(context, "警告", "确定删除这条检查记录及其相关数据吗？", "取消", "确定", false);
            dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                @Override
                public void onMySure() {
                    udb.deleteNormalCheckDetail(mResults.get(position).getCheckDetailId(), mResults.get(position).getId());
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
         * Requires a logged-in user and a network. Without a user it opens LoginActivity; without
         * a network it only shows a toast.
         */
        private void pushOwenrInfo(final CheckResult checkResult) {
            if (!TextUtils.isEmpty(Constants.USER_ID)) {
                // 判断网络
                if (NetUtil.isNetWorkEnable(getActivity())) {
                    // 显示进度条
                    showConnectionProgress();
                    // Builds both payloads off the UI thread, since it reads several database
                    // tables. Each payload is a one-element list turned into JSON.
                    new Thread() {
                        @Override
                        public void run() {
                            List<OwnerInfo> ownerInfos = new ArrayList<>();
                            OwnerInfo bean = new OwnerInfo();
                            // A new UUID each push identifies the notice record. isSucces starts
                            // at 0, and moduleType and type are both "1".
                            bean.setID(UUID.randomUUID().toString().trim());
                            bean.setCheckID(checkResult.getId());
                            bean.setPushUser(checkResult.getOwnerManId());
                            bean.setUserID(Constants.USER_ID);
                            bean.setIsSucces(0);
                            bean.setDateTime(TimeUtil.getStringDateShort());
                            bean.setModuleType("1");
                            bean.setType("1");
                            bean.setIsNeedFeedBack(checkResult.getIsNeedFeedBack() + "");
                            ownerInfos.add(bean);
                            String ownerInfoJson = JsonParse.toJson(ownerInfos);

                            List<PushNormalCheckInfo> pushNormalCheckInfos = new ArrayList<>();
                            PushNormalCheckInfo pushNormalCheckInfo = new PushNormalCheckInfo();
                            pushNormalCheckInfo.setID(UUID.randomUUID().toString().trim());
                            pushNormalCheckInfo.setProjectName(Constants.PROJECT_NAME);//项目全称
                            pushNormalCheckInfo.setCheckID(checkResult.getId());//检查结果id
                            NormalCheckDetail detail = udb.getNormalCheckDetail(checkResult.getCheckDetailId());
                            String checkPart = detail.getCheckPart();
                            List<Project> projects = udb.getProjectsByPid(Constants.PROJECT_ID);
                            // The unit project is matched from the check part text through
                            // getUnitProjectName.
                            pushNormalCheckInfo.setSingleName(getUnitProjectName(projects, checkPart));// 单项工程
                            pushNormalCheckInfo.setItemName(detail.getFbfxName().toString().trim());// 检查项名称
                            pushNormalCheckInfo.setCheckPart(checkPart); //检查部位
                            pushNormalCheckInfo.setRealName(Constants.USER_NAME);
                            pushNormalCheckInfo.setCheckTime(TimeUtil.longToDate3(TimeUtil.dateToLongNew(checkResult.getCheckTime())));//检查时间
                            pushNormalCheckInfo.setDescription(checkResult.getCheckDescription());//问题描述
                            pushNormalCheckInfo.setCheckResult(checkResult.getCheckResult() + ""); //检查结果
                            pushNormalCheckInfo.setRectification(checkResult.getRecheckRequire()); // 限期整改
                            pushNormalCheckInfo.setStandardID(checkResult.getStandardId());
                            pushNormalCheckInfo.setStandardName(checkResult.getStandardName());
                            pushNormalCheckInfo.setStandardItem(checkResult.getStandardItem());//条款,标准条文
                            pushNormalCheckInfo.setItemContentID(detail.getItemContentId());
                            pushNormalCheckInfo.setOwnerManID(checkResult.getOwnerManId());//负责人ID
                            pushNormalCheckInfo.setReCheckTime(TimeUtil.formatTime1(udb.getRecheckTime(checkResult.getId())));// 复查时间
                            pushNormalCheckInfos.add(pushNormalCheckInfo);

                            String pushNormalChechJson = JsonParse.toJson(pushNormalCheckInfos);
                            // Photos are loaded before the request is sent, so case 275 finds them
                            // once the push reply arrives.
                            pushPictures = udb.getPicturesByCheckId(checkResult.getId());
                            MobileEduServiceNew.getInstance(getActivity()).pushOwnerInfo(ownerInfoJson, pushNormalChechJson, "MessagePush", uploadAQNormalCheckCallBack);
                        }
                    }.start();

                } else {
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        }

        /**
         * Returns the last project in the list whose name occurs inside kgbwName, or "" when none
         * does. Example: for "Tower 12 floor 3" with projects "Tower 1" then "Tower 12", both
         * match and "Tower 12" wins because it comes later.
         */
        private String getUnitProjectName(List<Project> projects, String kgbwName) {
            // 用kgbwName 筛选出 一个名称
            String unitProjectName = "";
            if (projects != null && projects.size() > 0) {
                for (Project p : projects) {
                    if (kgbwName.contains(p.getProjectName())) {
                        unitProjectName = p.getProjectName();
                    }
                }
            }
            return unitProjectName;
        }

        /**
         * Requires a logged-in user and a network. It resolves normalCheckId on the UI thread so
         * the callbacks and case 273 find it. A project with uploaded 0 is sent first, and
         * uploadProjectCallBack chains the check after it; otherwise the check goes out straight
         * away as five JSON lists.
         */
        private void uploadNormalCheck(String id) {
            if (!TextUtils.isEmpty(Constants.USER_ID)) {
                // 判断网络
                if (NetUtil.isNetWorkEnable(getActivity())) {
                    normalCheckId = udb.getNormalCheckId(id);

                    showConnectionProgress();
                    new Thread() {
                        @Override
                        public void run() {
                            if (VerEnum.MobileAQJC == AqjcApplication.getInstance().mVerEnum) {
                                Project project = udb.getProjectById(Constants.PROJECT_ID);
                                if (project != null && project.getUploaded() == 0) {
                                    List<Project> mList = udb.getProjectsByPid(Constants.PROJECT_ID);
                                    String json = CreateJsonUtil.getUploadProjectJson(project, mList);
                                    MobileEduServiceNew.getInstance(getActivity()).uploadProject_new(json, "uploadProjectNew", uploadProjectCallBack);
                                } else {
                                    Map<String, String> map = new HashMap<>();
                                    // The map holds one JSON string per table, and each is read by
                                    // its key name.
                                    map = udb.getNormalCheckJson_new(normalCheckId);
                                    String normalCheckListJson = map.get("normalCheckList");
                                    String normalDetailListJson = map.get("normalDetailList");
                                    String checkResultListJson = map.get("checkResultList");
                                    String checkAgainListJson = map.get("checkAgainList");
                                    String pictureListJson = map.get("checkPictureList");
                                    MobileEduServiceNew.getInstance(getActivity()).uploadAQNormalCheck_new(normalCheckListJson, normalDetailListJson, checkResultListJson, checkAgainListJson, pictureListJson, "upAQNormalCheckNew", uploadAQNormalCheckCallBack);
                                }
                            } else if (VerEnum.MobileXMXT == AqjcApplication.getInstance().mVerEnum) {
                                Project project = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
                                // 未上传过
                                if (project != null && project.getUploaded() == 0) {
                                    List<Project> mList = UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID);
                                    // The XMXT project JSON embeds its unit projects, so they are
                                    // attached to the project object before serializing.
                                    project.setUnitProject(mList);
                                    String json = CreateJsonUtil.getUploadProjectJson_XMXT(project);
                                    MobileEduServiceNew.getInstance(getActivity()).uploadProject_new(json, "uploadProjectNew", uploadProjectCallBack);
                                } else {
                                    Map<String, String> map = new HashMap<>();
                                    map = udb.getNormalCheckJson_new(normalCheckId);
                                    String normalCheckListJson = map.get("normalCheckList");
                                    String normalDetailListJson = map.get("normalDetailList");
                                    String checkResultListJson = map.get("checkResultList");
                                    String checkAgainListJson = map.get("checkAgainList");
                                    String pictureListJson = map.get("checkPictureList");
                                    MobileEduServiceNew.getInstance(getActivity()).uploadAQNormalCheck_new(normalCheckListJson, normalDetailListJson, checkResultListJson, checkAgainListJson, pictureListJson, "upAQNormalCheckNew", uploadAQNormalCheckCallBack);
                                }
                            }
                        }
                    }.start();
                } else {
                    Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getActivity(), "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        }

        /**
         * Only the last recheck counts. An empty list gives 2; a last value of 0 or 1 is returned
         * as is; anything else gives 2. Example: [1, 0] returns 0.
         */
        private int recheckResultOk(List<Integer> list) {
            if (list.size() == 0) {
                return 2;
            } else {
                if (list.get(list.size() - 1) == 0) {
                    return 0;
                } else if (list.get(list.size() - 1) == 1) {
                    return 1;
                } else {
                    return 2;
                }
            }
        }
    }

    /**
     * Loads page-3 records for the current project in the background, then toggles the placeholder
     * and hands the list to the adapter on the UI thread.
     */
    class getListCheckRecordData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            mListScoreCheckAllList = new ArrayList<>();
            // The field is replaced from the background thread. onPostExecute reads it after
            // doInBackground finishes, on the UI thread.
            mListScoreCheckAllList = udb.getListScoreCheckData(Constants.PROJECT_ID);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            closeConnectionProgress();
            if (mListScoreCheckAllList != null && mListScoreCheckAllList.size() > 0) {

                mNoDataViewListCheck.setVisibility(View.GONE);
            } else {
                mNoDataViewListCheck.setVisibility(View.VISIBLE);
            }
            mListScoreAdapter.setDatas(mListScoreCheckAllList);
        }
    }

    /**
     * Starts as an empty list at construction, so getSafetyAcceptanceView can pass it to the
     * adapter before the first load finishes.
     */
    List<ScoreCheckItem> mListScoreCheckAllList = new ArrayList<>();
}
