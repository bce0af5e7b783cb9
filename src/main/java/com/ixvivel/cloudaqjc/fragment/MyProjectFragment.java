/*
 * Shows the user's projects in a four-page ViewPager: a plain project list, safety assessment
 * records grouped into quarterly and monthly sections, special checks grouped by project, and
 * acceptance check records. Each page reads its rows from the local AqjcUserDBOperation store,
 * mostly in AsyncTasks whose onPostExecute hands the result to an adapter and toggles that page's
 * empty-data view. Shared static values in Constants (PROJECT_ID, USER_ID, IS_PERSONAL, USER_TYPE)
 * decide which rows load, and tapping a project rewrites PROJECT_ID. Other screens drive the pages
 * through numbered AppObserverUtils observers, registered in initView and getSpecialCheckView and
 * removed in onDestroy.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.CheckListActivity;
import com.ixvivel.cloudaqjc.activity.SafetyItemSelectActivity;
import com.ixvivel.cloudaqjc.activity.SelectProjectActivity;
import com.ixvivel.cloudaqjc.activity.SpecialCheckActivity;
import com.ixvivel.cloudaqjc.adapter.ListScoreCheckAdapter;
import com.ixvivel.cloudaqjc.adapter.XmxtSafetyAssementAdapter;
import com.ixvivel.cloudaqjc.adapter.ScoreCheckItemAdapter;
import com.ixvivel.cloudaqjc.adapter.SpecialCheckAdapter;
import com.ixvivel.cloudaqjc.bean.ScoreCheckEntityArray;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.SpecialCheckList;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.cloudaqjc.util.new_verson.GetProjectUtilAQJC;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * “我的工程”
 */
public class MyProjectFragment extends BaseFragment {
    /**
     * Root view inflated in onCreateView; initView finds the project bar, the tabs, the underlines
     * and the pager in it, so it must exist before onActivityCreated runs.
     */
    private View view;
    /**
     * Set in onActivityCreated and used by the page inflaters and adapters, so it is null until
     * then.
     */
    private Context context;
    private ListView lv_nc_project;
    private ImageView iv_add_or_select_pro;
    /**
     * Created by the first GetProjectTask to finish; later runs only call notifyDataSetChanged,
     * because the adapter reads the projects field directly instead of holding its own copy.
     */
    private ProjectAdatper normalCheckAdpater;
    private ImageView iv_refresh_pro;
    /**
     * Feeds elv_score_check_pro; getMonthHisttoryData passes it the grouped list and then expands
     * every group it reports.
     */
    private ScoreCheckItemAdapter mScoreAdapter;
    private XmxtSafetyAssementAdapter safyAssementAdpater;
    private TextView tv_normal_check, tv_safety_acceptance, tv_score_check,
            tv_special_check;
    private ViewPager viewPager;
    private TextView error_tip;
    private NewProjectUtils newProject;
    private ExpandableListView elv_score_check_pro;
    private ExpandableListView elv_special_check_pro;
    private View moveView1;
    private View moveView2;
    private View moveView3;
    private View moveView4;
    /**
     * Today's date from TimeUtil.longToDate2, computed once in onActivityCreated and sent as the
     * checkDate extra when a normal check starts.
     */
    private String current_date = "";
    private SpecialCheckAdapter mSpecialCheckAdapter;
    /**
     * Rows of the special-check page, one group per project; reloaded from the database by
     * initSpecialCheckData and searched by the 9995 observer for the group to expand.
     */
    private List<SpecialCheckList> mSpecialCheckLists;
    /**
     * Groups for the assessment page: zero to two ScoreCheckEntityArray entries, quarterly with id
     * "0" and monthly with id "1", built in getMonthHisttoryData.
     */
    private List<ScoreCheckEntityArray> mSafeCheckDataList = new ArrayList<>();
    /**
     * Singleton store fetched in onActivityCreated; every loading task and the delete action go
     * through it.
     */
    private AqjcUserDBOperation udb;
    private ListScoreCheckAdapter mListScoreAdapter;
    /**
     * Acceptance records; getListCheckRecordData replaces the whole list, so the adapter is
     * updated through setDatas rather than by changing this list in place.
     */
    List<ScoreCheckItem> mListScoreCheckAllList = new ArrayList<>();
    private View mNoDataViewNormal;
    private TextView mTvNoDataNormal;
    private View mNoDataViewSpecial;
    private TextView mTvNoDataSpecial;
    private View mNoDataViewSafetyAssessment;
    private TextView mTvNoDataSafetyAssessment;
    private View mNoDataViewListCheck;
    private TextView mTvNoDataListCheck;
    private LinearLayout rl_project_bar;
    /**
     * Pull-to-refresh wrappers of the assessment and acceptance pages; the loaders of those pages
     * call onRefreshComplete on them at the end of every load, whether or not a pull started it.
     */
    PullToRefreshExpandableListView safetypullView, assessmentPullView;
    /**
     * Built on the thread that creates the fragment, so the sync callbacks from the refresh button
     * post here to show their toasts: 0x111 for a finished sync, 0x112 for a failed one.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x111) {
                // Observer 9993 is registered in initView to run updateProject, so a successful
                // sync reloads the project list and special checks from the database.
                AppObserverUtils.notifyDataChange(9993, null, null);
                showShortToast("刷新成功");
            } else if (msg.what == 0x112) {
                showShortToast("刷新失败");
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Widgets are bound later in initView, not here, because the page builders also need the
        // activity context that onActivityCreated sets.
        view = inflater.inflate(R.layout.fragment_my_project_aqjc, container, false);
        // Helper that shows the add/edit project dialog, used by the add button, observer 9991 and
        // the edit menu.
        newProject = new NewProjectUtils(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: context and udb must be set before initView, because initView builds the
        // pages with context and the page builders start database tasks that use udb.
        context = getActivity();
        udb = AqjcUserDBOperation.getInstance();
        current_date = TimeUtil.longToDate2(System.currentTimeMillis());
        initView();
        setListener();
    }

    private void initView() {
        // Pads the project bar down by the status bar height so its content sits below the status
        // bar.
        LinearLayout rlProjectBar = (LinearLayout) view.findViewById(R.id.rl_project_bar);
        rlProjectBar.setPadding(0, Utils.getStatusHeight(getActivity()), 0, 0);
        view.findViewById(R.id.rl_project_bar).setVisibility(View.VISIBLE);
        iv_add_or_select_pro = (ImageView) view
                .findViewById(R.id.iv_add_or_select_pro);
        iv_refresh_pro = (ImageView) view.findViewById(R.id.iv_refresh_pro);
        tv_normal_check = (TextView) view.findViewById(R.id.tv_normal_check);
        tv_safety_acceptance = (TextView) view
                .findViewById(R.id.tv_safety_acceptance);
        tv_score_check = (TextView) view.findViewById(R.id.tv_score_check);
        tv_special_check = (TextView) view.findViewById(R.id.tv_special_check);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The page order from initPagerViews fixes the indices used by the tab tags and by
        // setCurrentItem in the observers: 0 project list, 1 assessment, 2 special check, 3
        // acceptance.
        viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));
        viewPager.setOnPageChangeListener(pageChangeListener);

        // One underline per tab; onPageSelected leaves only the underline of the selected tab
        // visible.
        moveView1 = view.findViewById(R.id.move_view1);
        moveView2 = view.findViewById(R.id.move_view2);
        moveView3 = view.findViewById(R.id.move_view3);
        moveView4 = view.findViewById(R.id.move_view4);

        // 给四个选项卡设置tag，点击切换到相应的viewPager
        tv_normal_check.setTag(0);
        tv_score_check.setTag(1);
        tv_special_check.setTag(2);
        tv_safety_acceptance.setTag(4);

        // All four tabs share one listener, which reads the target page index from the tag.
        tv_normal_check.setOnClickListener(exchangeTextviewListener);
        tv_safety_acceptance.setOnClickListener(exchangeTextviewListener);
        tv_score_check.setOnClickListener(exchangeTextviewListener);
        tv_special_check.setOnClickListener(exchangeTextviewListener);
        // Flag 0 shows the progress dialog for this first load; updateProject, which onResume also
        // calls, loads again with flag 1 and no dialog.
        new GetProjectTask(0).execute();

        // 切换到专项检查界面，并展开当前工程
        AppObserverUtils.registerObserver(9995, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object arg) {
                viewPager.setCurrentItem(2);
                // Rebuilds the special-check groups and expands the first one whose project id
                // equals Constants.PROJECT_ID, then returns. Example: with groups for projects A,
                // B, C and PROJECT_ID set to B, group 1 expands. Nothing expands when no group
                // matches or in the personal edition, where the list is empty or null.
                String proId = Constants.PROJECT_ID;
                initSpecialCheckData();
                if (mSpecialCheckLists != null) {
                    for (int i = 0; i < mSpecialCheckLists.size(); i++) {
                        SpecialCheckList checkList = mSpecialCheckLists.get(i);
                        if (TextUtils.equals(checkList.getProjectId(), proId)) {
                            if (elv_special_check_pro != null) {
                                elv_special_check_pro.expandGroup(i);
                            }
                            return;
                        }
                    }
                }
            }
        });
        // 切换到安全验收界面
        AppObserverUtils.registerObserver(1702151050, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object arg) {
                // Page 3 is the acceptance record page.
                viewPager.setCurrentItem(3);
            }
        });

        // 接受切换的安全考评广播，刷新安全考评数据
        AppObserverUtils.registerObserver(9994, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object arg) {
                // Switches to the assessment page and reloads its groups; the loader selects rows
                // by Constants.PROJECT_ID, so the sender must set that id before notifying 9994.
                viewPager.setCurrentItem(1);
                String projectId = Constants.PROJECT_ID;
                initScoreData(projectId);
            }
        });

        // 弹出添加工程对话框
        AppObserverUtils.registerObserver(9991, new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object arg) {
                // Null arguments open the dialog for a new project; showEditDialog passes a
                // project id instead to edit that project.
                newProject.showAddProdialog(null, null);
            }
        });
        // 刷新工程数据
        AppObserverUtils.registerObserver(9993, new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object arg) {
                // Besides outside senders, mHandler fires 9993 after a successful sync.
                updateProject();
            }
        });

        // 刷新安全验收记录
        AppObserverUtils.registerObserver(20006, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object arg) {
                // Reloads the acceptance records for the current Constants.PROJECT_ID, with the
                // progress dialog shown.
                new getListCheckRecordData().execute();
            }
        });

        AppObserverUtils.registerObserver(20006, new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object arg) {
                new getListCheckRecordData().execute();
            }
        });

    }

    /**
     * 刷新或者切换项目后调用此方法刷新数据
     */
    private void updateProject() {
        // Special checks are reloaded on the main thread right away, then a silent project reload
        // (flag 1, no progress dialog) starts in the background.
        initSpecialCheckData();
        new GetProjectTask(1).execute();
        // For user type 2 the add/select button's container is hidden; INVISIBLE keeps its space
        // in the bar layout.
        if (Constants.USER_TYPE == 2) {
            ((View) iv_add_or_select_pro.getParent()).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onActivityCreated, so on first display the projects load twice, once
        // from initView with a dialog and once here without; on later resumes this picks up
        // projects changed in other screens.
        updateProject();
    }

    private void setListener() {
        iv_add_or_select_pro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The personal edition adds projects through the local dialog; otherwise the user
                // picks projects in SelectProjectActivity.
                if (Constants.IS_PERSONAL) {
                    newProject.showAddProdialog(null, null);
                } else {
                    Intent intent = new Intent(context,
                            SelectProjectActivity.class);
                    startActivity(intent);
                }
            }
        });
        iv_refresh_pro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sync needs a logged-in user id; an empty USER_ID only shows the not-logged-in
                // toast and sends no request.
                if (!TextUtils.isEmpty(Constants.USER_ID)) {
                    showConnectionProgress();
                    GetProjectUtilAQJC util = new GetProjectUtilAQJC(
                            Constants.USER_ID, getActivity());
                    // Both callbacks close the progress dialog and hand off to mHandler, which
                    // shows the toast and, on success, reloads through observer 9993.
                    util.synProjects(new RequestListener() {

                        @Override
                        public void onSuccess(String response, String url) {
                            closeConnectionProgress();
                            mHandler.sendEmptyMessage(0x111);
                        }

                        @Override
                        public void onFailed(VolleyError error) {
                            closeConnectionProgress();
                            mHandler.sendEmptyMessage(0x112);
                        }
                    });
                } else {
                    showShortToast("您还未登录");
                }
            }
        });

    }

    /**
     * 初始化viewpager页签
     * 
     * @return
     */
    private List<View> initPagerViews() {
        // The position in this list is the page index, so adding or reordering pages shifts the
        // tab tags and every setCurrentItem call.
        List<View> views = new ArrayList<>();

        // Shares layout_normal_check_aqjc with the assessment and acceptance pages; each of those
        // pages shows only one of the layout's two lists and hides the other.
        View normalCheckView = LayoutInflater.from(context).inflate(
                R.layout.layout_normal_check_aqjc, null);
        lv_nc_project = (ListView) normalCheckView
                .findViewById(R.id.lv_normal_check_project2);
        error_tip = (TextView) normalCheckView.findViewById(R.id.error_tip_normal);
        // 隐藏刷新组件
        PullToRefreshExpandableListView pelv_normal_check_project =
                (PullToRefreshExpandableListView) normalCheckView.findViewById(R.id.pelv_normal_check_project);
        pelv_normal_check_project.setVisibility(View.GONE);
        // lv_nc_project gets its adapter only when the first GetProjectTask finishes.
        lv_nc_project.setVisibility(View.VISIBLE);

        // Each page inflates its own no_data_view, and only that page's loader toggles it.
        mNoDataViewNormal = normalCheckView.findViewById(R.id.no_data_view);
        mTvNoDataNormal = (TextView) normalCheckView.findViewById(R.id.no_data_tv);
        mTvNoDataNormal.setText(getActivity().getResources().getString(R.string.no_data_gclb));

        views.add(normalCheckView);
        // The three builders below each start their page's first load while the pager is still
        // being set up.
        views.add(getSafetyAssessment());
        views.add(getSpecialCheckView());
        views.add(getSafetyAcceptanceView());
        return views;
    }

    /**
     * 获取安全考评列表
     * 
     * @return
     */
    private View getSafetyAssessment() {
        // The assessment page uses the pull-to-refresh expandable list of the shared layout.
        View mSafetyAssessmentView = LayoutInflater.from(context).inflate(
                R.layout.layout_normal_check_aqjc, null);
        assessmentPullView = (PullToRefreshExpandableListView) mSafetyAssessmentView.findViewById(R.id.pelv_normal_check_project);
        // Only pull-down is enabled; the listener marks the view as refreshing and reloads, and
        // getMonthHisttoryData ends the refresh with onRefreshComplete.
        assessmentPullView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        assessmentPullView.setVisibility(View.VISIBLE);
        elv_score_check_pro = assessmentPullView.getRefreshableView();
        mNoDataViewSafetyAssessment = mSafetyAssessmentView.findViewById(R.id.no_data_view);
        mTvNoDataSafetyAssessment = (TextView) mSafetyAssessmentView.findViewById(R.id.no_data_tv);
        mTvNoDataSafetyAssessment.setText(getActivity().getResources().getString(R.string.no_data_zljc));

        // The adapter starts with mSafeCheckDataList, still empty here; loaded groups arrive later
        // through setDatas.
        mScoreAdapter = new ScoreCheckItemAdapter(mSafeCheckDataList, context);
        elv_score_check_pro.setAdapter(mScoreAdapter);
        initScoreData(null);

        assessmentPullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                assessmentPullView.setRefreshing(true);
                initScoreData(null);
            }
        });
        return mSafetyAssessmentView;

    }

    /**
     * The task selects rows by Constants.PROJECT_ID and USER_ID and clears mSafeCheckDataList
     * again in onPostExecute before regrouping.
     */
    private void initScoreData(String projectId) {
        // 考评在初始化数据之前必须先将集合清空
        mSafeCheckDataList.clear();
        new getMonthHisttoryData().execute();
    }

    private View getSpecialCheckView() {
        View specialCheckView = LayoutInflater.from(context).inflate(
                R.layout.layout_special_check_aqjc, null);
        elv_special_check_pro = (ExpandableListView) specialCheckView
                .findViewById(R.id.elv_special);
        mNoDataViewSpecial = specialCheckView.findViewById(R.id.no_data_view);
        mTvNoDataSpecial = (TextView) specialCheckView.findViewById(R.id.no_data_tv);
        // Phone numbers in the empty-data text become tappable links.
        mTvNoDataSpecial.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        mTvNoDataSpecial.setText(getResources().getText(R.string.no_data_zxjc_personal));
        // 初始化专项检查列表
        initSpecialCheckData();
        // 接受专项检查监听
        AppObserverUtils.registerObserver(9996, new ObserverListener() {
            // Observer 9996 rebuilds the special-check groups from the database.
            @Override
            public void notifyChange(Bundle bundle, Object arg) {
                initSpecialCheckData();
            }
        });
        return specialCheckView;
    }

    private View getSafetyAcceptanceView() {
        View safetyAcceptanceView = LayoutInflater.from(context).inflate(
                R.layout.layout_normal_check_aqjc, null);
        // The acceptance page hides the pull-to-refresh list and shows the plain list instead; the
        // refresh listener set below stays attached to the hidden view.
        safetypullView = (PullToRefreshExpandableListView) safetyAcceptanceView.findViewById(R.id.pelv_normal_check_project);
        safetypullView.setVisibility(View.GONE);

        ListView acceptanceListView = (ListView) safetyAcceptanceView.findViewById(R.id.lv_normal_check_project2);
        acceptanceListView.setVisibility(View.VISIBLE);
        mNoDataViewListCheck = safetyAcceptanceView.findViewById(R.id.no_data_view);
        mTvNoDataListCheck = (TextView) safetyAcceptanceView.findViewById(R.id.no_data_tv);
        mTvNoDataListCheck.setText(getActivity().getResources().getString(R.string.no_data_zljc));
        // The adapter starts with the initial empty list; since getListCheckRecordData replaces
        // the field, the loaded list reaches the adapter only through setDatas.
        mListScoreAdapter = new ListScoreCheckAdapter(mListScoreCheckAllList, context);
        acceptanceListView.setAdapter(mListScoreAdapter);
        // First load of the acceptance records, run while the pager is set up.
        new getListCheckRecordData().execute();
        safetypullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                safetypullView.setRefreshing(true);
                new getListCheckRecordData().execute();
            }
        });
        return safetyAcceptanceView;
    }

    private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tags are Integers set in initView, unboxed here to the page index.
            final int index = (int) v.getTag();
            viewPager.setCurrentItem(index);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Each branch highlights the selected tab in common_blue, shows only its underline and
            // sets the other three tabs to a dark text color.
            if (position == 0) {
                moveView1.setVisibility(View.VISIBLE);
                moveView2.setVisibility(View.INVISIBLE);
                moveView3.setVisibility(View.INVISIBLE);
                moveView4.setVisibility(View.INVISIBLE);
                tv_normal_check.setTextColor(getResources().getColor(R.color.common_blue));
                tv_score_check.setTextColor(getResources().getColor(R.color.text_black));
                tv_special_check.setTextColor(getResources().getColor(R.color.text_black));
                tv_safety_acceptance.setTextColor(getResources().getColor(R.color.text_black));
            } else if (position == 1) {
                moveView1.setVisibility(View.INVISIBLE);
                moveView2.setVisibility(View.VISIBLE);
                moveView3.setVisibility(View.INVISIBLE);
                moveView4.setVisibility(View.INVISIBLE);
                tv_normal_check.setTextColor(getResources().getColor(R.color.black));
                tv_score_check.setTextColor(getResources().getColor(R.color.common_blue));
                tv_special_check.setTextColor(getResources().getColor(R.color.black));
                tv_safety_acceptance.setTextColor(getResources().getColor(R.color.text_black));
            } else if (position == 2) {
                moveView1.setVisibility(View.INVISIBLE);
                moveView2.setVisibility(View.INVISIBLE);
                moveView3.setVisibility(View.VISIBLE);
                moveView4.setVisibility(View.INVISIBLE);
                tv_safety_acceptance.setTextColor(getResources().getColor(R.color.text_black));
                tv_normal_check.setTextColor(getResources().getColor(R.color.text_black));
                tv_score_check.setTextColor(getResources().getColor(R.color.text_black));
                tv_special_check.setTextColor(getResources().getColor(R.color.common_blue));
                if (Constants.USER_TYPE == 1) {
                    showCompanyDialog();
                }
            } else {
                moveView1.setVisibility(View.INVISIBLE);
                moveView2.setVisibility(View.INVISIBLE);
                moveView3.setVisibility(View.INVISIBLE);
                moveView4.setVisibility(View.VISIBLE);
                tv_safety_acceptance.setTextColor(getResources().getColor(R.color.common_blue));
                tv_normal_check.setTextColor(getResources().getColor(R.color.text_black));
                tv_score_check.setTextColor(getResources().getColor(R.color.text_black));
                tv_special_check.setTextColor(getResources().getColor(R.color.text_black));
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    protected void showCompanyDialog() {
    }

    /**
     * 获取工程列表数据
     */
    class GetProjectTask extends AsyncTask<Void, Void, Void> {

        private int flag = 0; // 0为显示加载提示框 1为隐藏
        /**
         * Written in doInBackground and read in onPostExecute, so each task instance carries its
         * own result.
         */
        private List<Project> loadedProjects;

        /**
         * 构造
         *
         * @param flag 0:显示加载提示框1：隐藏
         */
        public GetProjectTask(int flag) {
            super();
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground; flag 0 pairs this dialog
            // with the close in onPostExecute, and flag 1 runs without either.
            if (flag == 0) {
                showConnectionProgress();
            }
        }

        @Override
        protected Void doInBackground(Void... args) {
            // Loads the projects off the main thread. The field is replaced and the list view is
            // told about the new list in onPostExecute.
            loadedProjects = udb.getProjects();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (flag == 0) {
                closeConnectionProgress();
            }
            // The field is replaced, not filled, and the adapter reads it on every call, so
            // notifyDataSetChanged is enough; a null result makes getCount return 0 and shows the
            // empty view.
            projects = loadedProjects;
            if (normalCheckAdpater == null) {
                normalCheckAdpater = new ProjectAdatper();
                lv_nc_project.setAdapter(normalCheckAdpater);
            } else {
                normalCheckAdpater.notifyDataSetChanged();
            }
            if (projects != null && projects.size() > 0) {
                mNoDataViewNormal.setVisibility(View.GONE);
            } else {
                mNoDataViewNormal.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * The list the project adapter reads; GetProjectTask replaces it and the delete action in
     * showEditDialog removes rows from it in place.
     */
    private List<Project> projects = new ArrayList<>();

    class ProjectAdatper extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty.
            return projects == null ? 0 : projects.size();
        }

        @Override
        public Object getItem(int position) {
            return projects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a new
            // row is inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_project_list_aqjc, parent, false);
                holder = new ViewHolder();
                holder.itemStartNomalCheckTv = (TextView) convertView.findViewById(R.id.tv_start_check);
                holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Project project = projects.get(position);
            holder.tv_project_name.setText(project.getProjectName());
            // Starting a normal check stores the project in Constants.PROJECT_ID before launching,
            // so code that reads the shared id sees this project; the name and today's date go as
            // extras.
            holder.itemStartNomalCheckTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SafetyItemSelectActivity.class);
                    intent.putExtra("projectName", project.getProjectName());
                    intent.putExtra("checkDate", current_date);
                    Constants.PROJECT_ID = project.getId();
                    startActivity(intent);
                }
            });

            project.getStructureType();

            // 进入该工程的检查列表
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CheckListActivity.class);
                    // CheckListActivity gets the project id both as an extra and through
                    // Constants.PROJECT_ID.
                    intent.putExtra("project_id", project.getId());
                    intent.putExtra("project_name", project.getProjectName());
                    Constants.PROJECT_ID = project.getId();
                    startActivity(intent);
                }
            });
            // The position is captured when the row is bound, and showEditDialog uses it to index
            // projects when a menu item is chosen.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    showEditDialog(position);
                    return true;
                }
            });
            return convertView;
        }

        /**
         * Caches the two text views of a row to avoid repeated lookups.
         */
        class ViewHolder {
            TextView tv_project_name;
            TextView itemStartNomalCheckTv;
        }
    }

    /**
     * 异步获取检查记录数据
     */
    class getListCheckRecordData extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The dialog shows on every load, including the first one during page setup and the
            // reloads from observer 20006.
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            mListScoreCheckAllList = new ArrayList<>();
            // Rows are selected by Constants.PROJECT_ID; the field is reassigned, which is why
            // onPostExecute passes it to the adapter with setDatas.
            mListScoreCheckAllList = udb.getListScoreCheckData(Constants.PROJECT_ID);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeConnectionProgress();
            // A null or empty result shows the empty view; the adapter receives the result in
            // either case, null included.
            if (mListScoreCheckAllList != null && mListScoreCheckAllList.size() > 0) {
                mNoDataViewListCheck.setVisibility(View.GONE);
            } else {
                mNoDataViewListCheck.setVisibility(View.VISIBLE);
            }
            mListScoreAdapter.setDatas(mListScoreCheckAllList);
            // Ends any pull-refresh state on the acceptance page after every load.
            safetypullView.onRefreshComplete();
        }

    }

    /**
     * 初始化专项检查列表
     */
    private void initSpecialCheckData() {
        // 非个人版使用，个人版不展示专项检查
        if (!Constants.IS_PERSONAL) {
            // The non-personal branch builds a fresh adapter from the database on every call and
            // hides the empty view regardless of how many groups come back.
            mNoDataViewSpecial.setVisibility(View.GONE);
            mSpecialCheckLists = udb.getSpecialCheckLists(Constants.USER_ID);
            mSpecialCheckAdapter = new SpecialCheckAdapter(getActivity(),
                    mSpecialCheckLists);
            elv_special_check_pro.setAdapter(mSpecialCheckAdapter);
            elv_special_check_pro
                    .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent,
                                View v, int groupPosition, int childPosition,
                                long id) {
                            // Tapping a check item makes its group's project the current
                            // Constants.PROJECT_ID and opens SpecialCheckActivity with the item's
                            // id and name and that project id.
                            Constants.PROJECT_ID = mSpecialCheckLists.get(
                                    groupPosition).getProjectId();
                            Intent intent = new Intent();
                            intent.setClass(getActivity(),
                                    SpecialCheckActivity.class);
                            SpecialCheckList.SpecialCheckItem currentCheckItem = mSpecialCheckLists
                                    .get(groupPosition).getCheckItems()
                                    .get(childPosition);
                            intent.putExtra("id", currentCheckItem.getId());
                            intent.putExtra("name", currentCheckItem.getName());
                            intent.putExtra("projectId", mSpecialCheckLists
                                    .get(groupPosition).getProjectId());
                            startActivity(intent);
                            // Returning false reports the click as not handled by this listener.
                            return false;
                        }
                    });
        } else {
            // In the personal edition, an existing list is emptied and redrawn in place; before
            // any list has been loaded only the empty view is shown.
            if (mSpecialCheckLists != null) {
                mSpecialCheckLists.clear();
                if (elv_special_check_pro != null) {
                    mSpecialCheckAdapter.notifyDataSetChanged();
                }
            } else {
                mNoDataViewSpecial.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 编辑工程项目dialog
     */
    private void showEditDialog(final int position) {
        // Bottom menu where index 0 edits and index 1 deletes after a confirmation dialog; cancel
        // does nothing.
        new MyPopBottom(getActivity(), "取消", new String[] { "修改", "删除" },
                true).setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
            @Override
            public void myListItemClick(int index, String content) {
                if (index == 0) {
                    String projectId = projects.get(position).getId();
                    // Only projects accepted by udb.isUploadProject open the edit dialog; others
                    // get a toast saying network projects cannot be modified.
                    if (udb.isUploadProject(projectId)) {
                        newProject.showAddProdialog(projects.get(position)
                                .getId(), null);
                    } else {
                        showShortToast("网络工程，不可以修改");
                    }
                } else if (index == 1) {
                    new SimpleDialog(context, "提示", "将删除该工程下的所有信息数据，您确认删除吗？",
                            "取消", "确定", false)
                            .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
                                @Override
                                public void onMySure() {

                                    // Deletion order: the project's rows in the store first, then
                                    // the in-memory row at the same position, then the redraw and
                                    // empty-view update. Example: deleting row 1 of [A, B, C]
                                    // removes B from the store and leaves [A, C] on screen.
                                    udb.deleteProject(projects
                                            .get(position).getId());
                                    projects.remove(position);
                                    normalCheckAdpater.notifyDataSetChanged();
                                    if (projects != null
                                            && projects.size() > 0) {
                                        mNoDataViewNormal.setVisibility(View.GONE);
                                    } else {
                                        mNoDataViewNormal.setVisibility(View.VISIBLE);
                                    }
                                    // After the delete, observer key 9992 is notified and the
                                    // assessment groups are reloaded for the current
                                    // Constants.PROJECT_ID.
                                    AppObserverUtils.notifyDataChange(9992, null, null);
                                    initScoreData(null);
                                }

                                @Override
                                public void onMyCancle() {
                                }
                            });
                }
            }

            @Override
            public void myCancleClick(String content) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the observer keys registered in initView and getSpecialCheckView, so those
        // callbacks no longer reach this fragment's views.
        AppObserverUtils.unRegisterObserver(9996);
        AppObserverUtils.unRegisterObserver(9995);
        AppObserverUtils.unRegisterObserver(1702151050);
        AppObserverUtils.unRegisterObserver(9994);
        AppObserverUtils.unRegisterObserver(9991);
        AppObserverUtils.unRegisterObserver(9993);
        AppObserverUtils.unRegisterObserver(20006);
    }

    /**
     * Pages are the four views built once in initPagerViews; this adapter only attaches and
     * detaches those same objects and never inflates.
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

        /**
         * The stored view is added and returned as the page key, and isViewFromObject matches that
         * key by identity.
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

    /*
     * 获取安全考评的数据
     */
    class getMonthHisttoryData extends AsyncTask<Void, Void, Void> {

        /**
         * Per-task lists; an AsyncTask instance runs only once and initScoreData creates a new one
         * each time, so the quarterly and monthly lists start empty on every load.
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
            // Rows are selected by both the current project and the current user.
            mAllList = udb.getScoreCheckData(Constants.PROJECT_ID, Constants.USER_ID);
            return null;
        }

        @Override
        protected void onPostExecute(Void ressult) {
            closeConnectionProgress();
            // Cleared again here as well as in initScoreData, because this runs later, after the
            // background load has finished.
            mSafeCheckDataList.clear();
            //分出内容是月度还是季度考评
            for (int i = 0; i < mAllList.size(); i++) {
                // Type "0" marks quarterly rows and any other type value goes to the monthly list.
                // Example: types [0, 1, 0] give two quarterly rows and one monthly row.
                if (mAllList.get(i).getType().equals("0")) {
                    mSeasonDataList.add(mAllList.get(i));
                } else {
                    mMonthDataList.add(mAllList.get(i));
                }
            }
            //季度集合大小大于零且月度数据大于零执行此代码
            if (mSeasonDataList.size() > 0 && mMonthDataList.size() > 0) {

                // With both kinds present, the quarterly group (id "0") comes first and the
                // monthly group (id "1") second, so the example above yields two groups.
                ScoreCheckEntityArray seasonScoreCheck = new ScoreCheckEntityArray();
                seasonScoreCheck.setId("0");
                seasonScoreCheck.setTitle("季度考评");
                seasonScoreCheck.setDetailList(mSeasonDataList);
                mSafeCheckDataList.add(seasonScoreCheck);

                ScoreCheckEntityArray monthhScoreCheck = new ScoreCheckEntityArray();
                monthhScoreCheck.setId("1");
                monthhScoreCheck.setTitle("月度考评");
                monthhScoreCheck.setDetailList(mMonthDataList);
                mSafeCheckDataList.add(monthhScoreCheck);
            } else if (mMonthDataList.size() > 0 && mSeasonDataList.size() <= 0) {
                // 只有月度数据
                ScoreCheckEntityArray monthhScoreCheck = new ScoreCheckEntityArray();
                monthhScoreCheck.setId("1");
                monthhScoreCheck.setTitle("月度考评");
                monthhScoreCheck.setDetailList(mMonthDataList);
                mSafeCheckDataList.add(monthhScoreCheck);
            } else if (mSeasonDataList.size() > 0 && mMonthDataList.size() <= 0) {
                ScoreCheckEntityArray seasonScoreCheck = new ScoreCheckEntityArray();
                seasonScoreCheck.setId("0");
                seasonScoreCheck.setTitle("季度考评");
                seasonScoreCheck.setDetailList(mSeasonDataList);
                mSafeCheckDataList.add(seasonScoreCheck);
            } else {
                // 其余情况将集合重置显示空
                mSafeCheckDataList = new ArrayList<>();
            }

            // The adapter receives whatever list object the field now holds, including the new
            // empty list from the last branch.
            mScoreAdapter.setDatas(mSafeCheckDataList);

            // Expands every group, which is at most two: quarterly and monthly.
            for (int i = 0; i < mScoreAdapter.getGroupCount(); i++) {
                // 展开所有分组
                elv_score_check_pro.expandGroup(i);
            }
            // The empty view follows the final list. It shows whenever no grouping branch
            // added anything.
            if (mSafeCheckDataList != null && mSafeCheckDataList.size() > 0) {
                mNoDataViewSafetyAssessment.setVisibility(View.GONE);
            } else {
                mNoDataViewSafetyAssessment.setVisibility(View.VISIBLE);
            }
            // Ends any pull-refresh state on the assessment page after every load.
            assessmentPullView.onRefreshComplete();
        }
    }
}
