/*
 * Shows a three-page ViewPager: page 0 is an expandable list of projects and their unit projects
 * read from the local database, page 1 is a record page, and page 2 is the special-check list.
 * Tapping one of the tab TextViews under nav_layout switches pages, and an underline view slides
 * to the chosen tab on each page change. App-wide observers are registered in onActivityCreated
 * and removed in onDestroyView; they reload data or jump to a page. GetProjectTask reads the
 * project list off the UI thread and rebinds the list adapter. In personal mode the add button and
 * long-press open a dialog whose confirm button inserts or edits rows according to the shared flag
 * field, and pull-to-refresh posts a delayed message that reloads every page when the network
 * check passes.
 */
package com.ixvivel.cloudzljc.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.activity.SelectProjectActivity;
import com.ixvivel.cloudzljc.activity.SpecialCheckActivity;
import com.ixvivel.cloudzljc.adapter.ProjectAdapter;
import com.ixvivel.cloudzljc.adapter.SafetyAssementAdapter;
import com.ixvivel.cloudzljc.adapter.SpecialCheckAdapter;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckList;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.cloudzljc.util.CalcPixelValues;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.util.Utils;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Implements OnRefreshListener so the SwipeRefreshLayout set up in initView calls onRefresh on
 * this fragment.
 */
public class MyProjectFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set from getActivity in onActivityCreated and used by the inflaters, addMoveView and the
     * refresh handler; it is null before that callback.
     */
    private Context context;

    /**
     * Root layout inflated in onCreateView; every findViewById in initView, setListener and
     * loopAddLayout goes through it.
     */
    private View view;
    private TextView tv_normal_check;
    /**
     * Underline indicator under the tabs, sized once by addMoveView and slid by moveFrontBg on
     * each page change.
     */
    private View moveView;
    private ViewPager viewPager;

    private SwipeRefreshLayout mSwipeRefreshWidget;

    private RelativeLayout rll_title;

    /**
     * Written by the add button, the edit menu and the dialog's radio group, and read only when
     * the confirm button is tapped, so whichever wrote it last decides which database operation
     * runs.
     */
    private int flag = 1;// 判断添加工程，添加单体，1表示添加工程，2表示添加单体，3表示修改工程名称，4表示修改单体名称
    /**
     * Spinner position used to index proTypeList, so it only works while the spinner shows that
     * list in the same order.
     */
    private int select_type = 0;

    /**
     * These dialog views are replaced each time showAddProdialog inflates a new layout; the
     * listeners read whichever instances were assigned last.
     */
    private View ll_add_project_container, ll_add_monomer_container;
    private EditText et_pro_name, et_monomer_name;
    private Spinner spinner_pro_type, spinner_project;// 工程类型
    private RadioButton rb_project, rb_monomer;
    /**
     * The most recent add/edit dialog; confirm and cancel both dismiss through this field.
     */
    private AlertDialog addProDialog;
    private List<String> proTypeList;
    /**
     * Taken from UserDBHelperZLJC.getInstance in onActivityCreated before initView runs, because
     * initView starts GetProjectTask and loads special-check data, and both read through it.
     */
    private UserDBHelperZLJC udb = null;
    private ExpandableListView elv_special_check_pro, elv_normal_check_pro; // 专项抽检的工程列表、日常抽检的工程列表
    private PullToRefreshExpandableListView pelv_nc_project;
    private View mNoDataViewNormal, mNoDataViewSpecial;
    private TextView mTvNoDataNormal, mTvNoDataSpecial;
    private List<ScoreCheckItem> items;
    private List<Project> simpleProjects;

    private Map<String, List<ScoreCheckItem>> mScoreItems;
    private SafetyAssementAdapter safyAssementAdpater;
    /**
     * Special-check groups for Constants.USER_ID; group positions in elv_special_check_pro index
     * this list and child positions index each group's getCheckItems.
     */
    private List<Bean_SpecialCheckList> mSpecialCheckLists;

    private SpecialCheckAdapter mSpecialCheckAdapter;

    /**
     * Created on the first GetProjectTask result and afterwards only handed new data through
     * setData.
     */
    private ProjectAdapter normalCheckAdpater;

    /**
     * Formatted by TimeUtil.longToDate2 in onActivityCreated and again in onResume, but passed to
     * ProjectAdapter only when that adapter is first created.
     */
    private String current_date = "";
    /**
     * Kept in fields so onDestroyView can unregister the very instances that were registered.
     */
    private ObserverListener mProjectListObserver, mSpecialObserver, mRefreshObserver, mLogoutObserver, mScoreObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent and cached in view for all later lookups.
        view = inflater.inflate(R.layout.myprofragment_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: context comes first for the inflaters, udb must be set before initView
        // starts database reads, and setListener needs the views found by initView. The first two
        // observers only touch viewPager inside their callbacks, so they rely on no notification
        // arriving before initView finishes.
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        AppObserverUtils.registerObserver(MobileZljcApplication.observerREFRESHMAIN, mProjectListObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle args, Object data) {
                // observerREFRESHMAIN is also posted by deleteProjectInfoById once a deletion
                // finishes, so the list is reread after the row is gone.
                new GetProjectTask(8).execute();
            }
        });

        // 切换到专项抽检并刷新
        AppObserverUtils.registerObserver(MobileZljcApplication.observerREFRESHSpecialCheck, mSpecialObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle args, Object data) {
                // Stores the page in selectPositon as well, so onResume comes back to page 2
                // instead of the previous tab, then rebuilds the special-check list.
                viewPager.setCurrentItem(2);
                selectPositon = 2;
                initSpecialCheckData();
            }
        });

        udb = UserDBHelperZLJC.getInstance();

        current_date = TimeUtil.longToDate2(System
                .currentTimeMillis());

        initView();
        setListener();

        // 注册刷新通知
        AppObserverUtils.registerObserver(MobileZljcApplication.CHANGE_PROJECT, mRefreshObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle arg0, Object arg1) {
                // CHANGE_PROJECT refreshes all three pages; this fragment posts it itself after a
                // delete is confirmed and from firstProject when a default unit is chosen.
                new GetProjectTask(4).execute();
                initScoreData();
                initSpecialCheckData();
            }
        });

        // 重新加载工程列表
        AppObserverUtils.registerObserver(25, mLogoutObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle arg0, Object arg1) {
                new GetProjectTask(2).execute();
            }
        });
        // 切换到第二页并刷新
        AppObserverUtils.registerObserver(MobileZljcApplication.TO_AQPJ, mScoreObserver = new ObserverListener() {

            @Override
            public void notifyChange(Bundle arg0, Object arg1) {
                // Page 1 gets no data from this fragment; initScoreData only broadcasts
                // UPDATE_ZLBZH_RECORD for whatever listens to it.
                viewPager.setCurrentItem(1);
                selectPositon = 1;
                initScoreData();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-read so ProjectAdapter can be given today's date if it has not been created yet.
        current_date = TimeUtil.longToDate2(System.currentTimeMillis());

        // Restores the page last chosen by a tab tap or an observer jump, then rescans the tabs;
        // loopAddLayout clears tvLists first so repeated resumes do not add duplicates.
        viewPager.setCurrentItem(selectPositon, true);
        loopAddLayout();
    }

    private void initView() {
        TextView tview = (TextView) view.findViewById(R.id.tvName);
        // Title text shown in the header is set here rather than in the layout.
        tview.setText("我的工程");
        ((ImageView) view.findViewById(R.id.imgAdd)).setVisibility(View.VISIBLE);

        tv_normal_check = (TextView) view.findViewById(R.id.tv_normal_check);
        moveView = view.findViewById(R.id.move_view);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        mSwipeRefreshWidget = (SwipeRefreshLayout) view
                .findViewById(R.id.swipe_refresh_widget);
        mSwipeRefreshWidget.setOnRefreshListener(this);
        mSwipeRefreshWidget.setColorScheme(R.color.color1, R.color.color2,
                R.color.color3, R.color.color4);

        rll_title = (RelativeLayout) view.findViewById(R.id.rll_title);
        rll_title.setVisibility(View.VISIBLE);

        // Top padding equal to the status bar height keeps the title text below the status bar.
        tview.setPadding(0,
                com.ixvivel.activity.utils.Utils.getStatusHeight(getActivity()), 0, 0);

        // initPagerViews builds all three pages eagerly, so the list views and no-data views exist
        // before any GetProjectTask or initSpecialCheckData result is applied.
        viewPager.setAdapter(new MyPagerAdapter(initPagerViews()));
        viewPager.setOnPageChangeListener(pageChangeListener);// 设置切换监听

        // selectPositon is still 0 here, so the first page shown is the project list.
        viewPager.setCurrentItem(selectPositon, true);
        loopAddLayout();

        new GetProjectTask(0).execute();// 获取工程信息
    }

    /**
     * The order pages are added in is the page index used everywhere else: 0 project list, 1
     * record page, 2 special check, matching the setCurrentItem(1) and setCurrentItem(2) calls in
     * the observers.
     */
    private List<View> initPagerViews() {
        List<View> views = new ArrayList<View>();
        View normalCheckView = LayoutInflater.from(context).inflate(
                R.layout.layout_normal_check, null);

        pelv_nc_project = (PullToRefreshExpandableListView) normalCheckView
                .findViewById(R.id.pelv_normal_check_project);
        // getRefreshableView returns the inner ExpandableListView; the adapter and the click,
        // long-press and expand listeners attach to it, not to the pull-to-refresh wrapper.
        elv_normal_check_pro = pelv_nc_project.getRefreshableView();

        mNoDataViewNormal = normalCheckView.findViewById(R.id.no_data_view);
        mTvNoDataNormal = (TextView) normalCheckView
                .findViewById(R.id.no_data_tv);
        // Text for the empty state of the project list, shown by GetProjectTask when no projects
        // load.
        mTvNoDataNormal.setText(getActivity().getResources().getString(R.string.no_data_zljc));

        // The task finishes asynchronously, so elv_normal_check_pro and mNoDataViewNormal assigned
        // above are in place when onPostExecute uses them.
        new GetProjectTask(4).execute();// 获取工程信息

        views.add(normalCheckView);

        views.add(getZlbzhView());
        // 专项抽检
        views.add(getSpecialCheckView());
        return views;
    }

    private View getSpecialCheckView() {
        View specialCheckView = LayoutInflater.from(context).inflate(
                R.layout.layout_special_check, null);
        elv_special_check_pro = (ExpandableListView) specialCheckView
                .findViewById(R.id.elv_special);

        mNoDataViewSpecial = specialCheckView.findViewById(R.id.no_data_view);
        mTvNoDataSpecial = (TextView) specialCheckView
                .findViewById(R.id.no_data_tv);
        // Phone numbers inside the empty-state text become tappable links.
        mTvNoDataSpecial.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        mTvNoDataSpecial.setText(getResources().getText(R.string.no_data_zxjc_personal));
        // Called only after elv_special_check_pro and mNoDataViewSpecial are found, because
        // initSpecialCheckData uses both.
        initSpecialCheckData();
        return specialCheckView;
    }

    private void initSpecialCheckData() {
        // Outside personal mode the list is reloaded from the database with a new adapter and
        // click listener on every call. In personal mode an existing list is emptied and its
        // adapter notified; if no list was ever loaded, only the empty-state view is shown.
        if (!Constants.IS_PERSONAL) {
            mNoDataViewSpecial.setVisibility(View.GONE);

            mSpecialCheckLists = udb
                    .getSpecialCheckLists(Constants.USER_ID);
            mSpecialCheckAdapter = new SpecialCheckAdapter(getActivity(),
                    mSpecialCheckLists);
            elv_special_check_pro.setAdapter(mSpecialCheckAdapter);
            elv_special_check_pro
                    .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                        @Override
                        public boolean onChildClick(ExpandableListView parent,
                                                    View v, int groupPosition, int childPosition, long id) {

                            // Constants.PROJECT_ID is set globally before SpecialCheckActivity
                            // starts, and the check item's id and name plus the project id are
                            // passed as extras.
                            Constants.PROJECT_ID = mSpecialCheckLists.get(groupPosition).getProjectId();
                            Intent intent = new Intent(getActivity(),
                                    SpecialCheckActivity.class);
                            Bean_SpecialCheckList.SpecialCheckItem item = mSpecialCheckLists.get(groupPosition).getCheckItems().get(childPosition);
                            intent.putExtra("id", item.getId());
                            intent.putExtra("name", item.getName());
                            intent.putExtra("projectId", (mSpecialCheckLists.get(groupPosition)).getProjectId());
                            startActivity(intent);
                            // Returning false reports the child click as not handled.
                            return false;
                        }
                    });
        } else {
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
     * Only inflates the layout; this fragment binds no views or data on it.
     */
    private View getZlbzhView() {
        View roontView = LayoutInflater.from(context).inflate(
                R.layout.layout_zlbzh_record, null);

        return roontView;
    }

    private void initScoreData() {
        // Posts with null arguments and null data; any refresh of the record page happens in the
        // listener.
        AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_ZLBZH_RECORD, null, null);
    }

    /**
     * @description 设置监听
     */
    private void setListener() {
        // The pre-draw listener fires on every draw pass, but isFirstMove limits its body to the
        // first one, when tv_normal_check already has a measured width to size the underline.
        // Returning true lets the draw continue.
        tv_normal_check
                .getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        if (isFirstMove == true) {
                            addMoveView(tv_normal_check.getWidth());
                            isFirstMove = false;

                            WindowManager wm = (WindowManager) getActivity()
                                    .getSystemService(Context.WINDOW_SERVICE);
                            DisplayMetrics metrics = new DisplayMetrics();
                            wm.getDefaultDisplay().getMetrics(metrics);
                            int width = metrics.widthPixels;
                            // Two thirds of the screen width: on a 1080 px wide screen 1080 / 3.0
                            // * 2 = 720, which becomes the start x of the first underline
                            // animation.
                            lastMoveX = (float) (width / 3.0) * 2;

                            viewPager.setCurrentItem(0);

                            // Recorded so onResume shows page 0 again.
                            selectPositon = 0;
                        }
                        return true;
                    }
                });

        view.findViewById(R.id.imgAdd).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // In personal mode a fresh dialog opens with no project id and dialog_flag
                        // 1, so both radio buttons work and confirm adds a project; otherwise
                        // project choice moves to SelectProjectActivity.
                        if (Constants.IS_PERSONAL) {
                            flag = 1;
                            showAddProdialog(null, 1);
                        } else {
                            Intent intent = new Intent(context,
                                    SelectProjectActivity.class);
                            startActivity(intent);
                        }
                    }
                });

        elv_normal_check_pro
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> arg0,
                                                   View view, int arg2, long arg3) {

                        // Only personal mode reacts; the group index comes from the Integer tag
                        // stored under R.id.ll_pro_group on the pressed row, and both branches
                        // open the same menu for that group. Returning true consumes the long
                        // press either way.
                        if (Constants.IS_PERSONAL) {
                            int groupId = (Integer) view.getTag(R.id.ll_pro_group);

                            int childId = (Integer) view.getTag(R.id.ll_pro_child);

                            if (childId == -1) {
                                showEditDialog(groupId);
                            } else {
                                showEditDialog(groupId);
                            }
                        }
                        return true;
                    }
                });

        elv_normal_check_pro
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        // Collapses every index other than the expanded one, so at most one
                        // project group stays open.
                        for (int i = 0; i < elv_normal_check_pro.getCount(); i++) {
                            if (i != groupPosition) {
                                elv_normal_check_pro.collapseGroup(i);
                            }
                        }
                    }
                });
    }

    public void showEditDialog(final int groupPosition) {
        // Menu item 0 edits the project and item 1 deletes it after a confirmation dialog;
        // groupPosition indexes mlArrayList, so it must match the adapter data last loaded by
        // GetProjectTask.
        MyPopBottom popBottom = new MyPopBottom(context, "取消", new String[]{"修改", "删除"}, true);
        popBottom.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {

            @Override
            public void myListItemClick(int position, String text) {
                if (position == 0) {
                    // 修改工程名称
                    flag = 3;
                    // dialog_flag 2 makes the unit radio button unclickable and installs no radio
                    // listener, so flag stays 3 and confirm renames the project.
                    showAddProdialog(mlArrayList.get(groupPosition)
                            .getProjectID(), 2);
                } else if (position == 1) {
                    new SimpleDialog(getActivity(), "提示", "将删除该工程下的所有信息数据，您确认删除吗？",
                            "取消", "确定", true)
                            .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

                                @Override
                                public void onMySure() {
                                    // The deletion runs in the background and posts
                                    // observerREFRESHMAIN when it finishes, while CHANGE_PROJECT
                                    // is sent right away to refresh all pages.
                                    deleteProjectInfoById(groupPosition);
                                    AppObserverUtils.notifyDataChange(MobileZljcApplication.CHANGE_PROJECT, null, null);
                                }

                                @Override
                                public void onMyCancle() {

                                }
                            });
                }
            }

            @Override
            public void myCancleClick(String text) {

            }
        });
    }

    private void addMoveView(int defaultX) {
        // The constructor width is overwritten below; only the 4 dp height from
        // CalcPixelValues.dip2px is kept.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                defaultX, CalcPixelValues.dip2px(context, 4));
        // 40 px inset on the left with width reduced by 80 centers the underline under the tab: a
        // 360 px tab gives a 280 px bar from x 40 to x 320.
        params.leftMargin = 40;
        params.width = defaultX - 80;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        moveView.setLayoutParams(params);
    }

    // views点击事件
    private View.OnClickListener exchangeTextviewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the tab index set in loopAddLayout; setCurrentItem triggers
            // onPageSelected, which colors the tab and moves the underline, and selectPositon
            // keeps the choice for onResume.
            viewPager.setCurrentItem(Integer.parseInt(v.getTag().toString()));
            selectPositon = Integer.parseInt(v.getTag().toString());
        }
    };

    private void loopAddLayout() {

        // Only TextView children count, so other views in nav_layout do not shift indices; the
        // running index is both the tag and the position in tvLists, and it must match the page
        // order.
        LinearLayout nav_ll = (LinearLayout) view.findViewById(R.id.nav_layout);
        int index = 0;
        tvLists.clear();
        for (int i = 0; i < nav_ll.getChildCount(); i++) {
            View view = nav_ll.getChildAt(i);
            if (view instanceof TextView) {
                view.setOnClickListener(exchangeTextviewListener);
                view.setTag(index);
                tvLists.add((TextView) view);
                index++;
            }
        }
    }

    private ContentObserver refashSpecialcheck = new ContentObserver(new Handler()) {

        @Override
        public void onChange(boolean selfChange) {
            viewPager.setCurrentItem(2);
            selectPositon = 2;
            initSpecialCheckData();
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int arg0) {
            // Colors the selected tab with the highlight color and every other tab with the normal
            // color.
            for (int i = 0; i < tvLists.size(); i++) {
                if (i == arg0) {
                    tvLists.get(arg0).setTextColor(0xFF3780A0);
                } else {
                    tvLists.get(i).setTextColor(0xFF3D3B37);
                }
            }

            resetMoveViewW(tvLists.get(arg0).getWidth());
            // The animation slides from the previous tab's x to this tab's x, then stores this x
            // as the start of the next slide: with 360 px tabs, going from tab 0 to tab 2 moves
            // from 0 to 720.
            float movePosition = tvLists.get(arg0).getX();// 获取移动点X轴位置
            moveFrontBg(moveView, lastMoveX, movePosition, 0, 0);// 移动布局
            lastMoveX = movePosition;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Lets the pre-draw listener size the underline and set lastMoveX only once.
     */
    private boolean isFirstMove = true;
    /**
     * Written by SpinnerTypeAdapter.getView, so it holds the last position rendered, not the
     * selected one.
     */
    int nowTypePosition = 0;// 当前选择工程类型
    /**
     * Filled by loopAddLayout; the index in this list equals the page index used by
     * onPageSelected.
     */
    private List<TextView> tvLists = new ArrayList<TextView>();
    /**
     * Start x of the next underline animation, updated after each page change.
     */
    private float lastMoveX = 0f;
    /**
     * Page restored in onResume; updated by tab taps and by the observers that jump to page 1 or
     * 2.
     */
    private int selectPositon = 0;// 选中位置

    // 移动view
    private void moveFrontBg(View iv_bg, float f, float mNowPosX, float i,
                             float j) {
        // Offsets are relative to the view's laid-out position and y stays at 0; with a 150 ms
        // duration and fillAfter the view stays drawn at the end point.
        TranslateAnimation anim = new TranslateAnimation(f, mNowPosX, i, j);
        anim.setDuration(150);
        anim.setFillAfter(true);

        iv_bg.getLayoutParams();
        iv_bg.startAnimation(anim);
    }

    private void resetMoveViewW(int width) {
        ViewGroup.LayoutParams lp = moveView.getLayoutParams();
        moveView.setLayoutParams(lp);

    }

    /**
     * proId is null for a new project or holds a project id for an edit; dialog_flag 1 enables
     * switching between the project and unit forms. All dialog views and proTypeList are rebuilt
     * on each call, overwriting the fields.
     */
    @SuppressWarnings("deprecation")
    private void showAddProdialog(final String proId, int dialog_flag) {
        View addProView = LayoutInflater.from(getActivity()).inflate(
                R.layout.activity_layout_addpro, null);

        RadioGroup rg_container = (RadioGroup) addProView.findViewById(R.id.rg_container);

        rb_project = (RadioButton) addProView.findViewById(R.id.rb_project);
        rb_monomer = (RadioButton) addProView.findViewById(R.id.rb_monomer);

        ll_add_project_container = addProView
                .findViewById(R.id.ll_add_project_container);
        et_pro_name = (EditText) addProView.findViewById(R.id.et_pro_name);
        spinner_pro_type = (Spinner) addProView
                .findViewById(R.id.spinner_pro_type);

        ll_add_monomer_container = addProView
                .findViewById(R.id.ll_add_monomer_container);
        spinner_project = (Spinner) addProView
                .findViewById(R.id.spinner_project);
        et_monomer_name = (EditText) addProView
                .findViewById(R.id.et_monomer_name);

        TextView tv_confirm = (TextView) addProView
                .findViewById(R.id.tv_confirm);
        TextView tv_cancel = (TextView) addProView.findViewById(R.id.tv_cancel);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setView(addProView);

        addProDialog = builder.create();
        // The dialog must be shown before its window attributes are changed, or the new size would
        // have no window to apply to.
        addProDialog.show();

        android.view.WindowManager.LayoutParams lay = addProDialog.getWindow()
                .getAttributes();
        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        Point outSize = new Point();
        d.getSize(outSize);

        // Width is 80% of the screen: 1080 px gives 864 px, with height wrapping the content.
        lay.width = (int) (outSize.x * 0.8);
        lay.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        addProDialog.getWindow().setAttributes(lay);

        // The order of these three entries is what select_type indexes and what the setSelection
        // checks below assume.
        proTypeList = new ArrayList<String>();
        proTypeList.add("房屋建筑");
        proTypeList.add("市政工程");
        proTypeList.add("轨道交通");
        spinner_pro_type.setAdapter(new SpinnerTypeAdapter(proTypeList));
        // For an edit, the form is filled from the stored project and the cursor moves to the end
        // of the name. The structure type is matched after trim and ignoring case; an unmatched
        // type leaves the spinner at position 0.
        if (!(TextUtils.isEmpty(proId))) {
            // 修改工程名称
            Bean_Project project = udb.getProjectById(proId);
            String proName = project.getProjectName();

            et_pro_name.setText(proName);
            et_pro_name.setSelection(proName.length());

            if (project.getStructureType().trim()
                    .equalsIgnoreCase("房屋建筑")) {
                spinner_pro_type.setSelection(0);
            } else if (project.getStructureType().trim()
                    .equalsIgnoreCase("市政工程")) {
                spinner_pro_type.setSelection(1);
            }
            if (project.getStructureType().trim().equalsIgnoreCase("轨道交通")) {
                spinner_pro_type.setSelection(2);
            }
        }
        if (dialog_flag == 1) {
            rg_container
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup arg0, int arg1) {
                            switch (arg1) {
                                // Project form: flag becomes 1 for a new project or 3 when a
                                // project id was given.
                                case R.id.rb_project:
                                    // 添加工程
                                    if (TextUtils.isEmpty(proId)) {
                                        // proId为空，新添加工程
                                        flag = 1;
                                    } else {
                                        // proId不为空，修改工程名称
                                        flag = 3;
                                    }

                                    ll_add_project_container
                                            .setVisibility(View.VISIBLE);
                                    ll_add_monomer_container
                                            .setVisibility(View.GONE);
                                    break;
                                case R.id.rb_monomer:
                                    // 添加单体
                                    et_monomer_name.requestFocus();
                                    if (TextUtils.isEmpty(proId)) {
                                        // proId为空，添加单体
                                        List<Bean_Project> plist = udb
                                                .getProUnitNorchkInfo();
                                        if (plist.size() <= 0) {
                                            showShortToast("还没有工程，无法添加单体");
                                            rb_project.setChecked(true);
                                            rb_monomer.setChecked(false);
                                            break;
                                        } else {
                                            flag = 2;
                                        }
                                        spinner_project
                                                .setAdapter(new SpinnerProjectAdapter(
                                                        plist));
                                    } else {
                                        // 修改该工程下的单体名称
                                        flag = 4;
                                        // With a project id the spinner lists that project's
                                        // entries and flag becomes 4, which confirm treats as a
                                        // unit rename.
                                        List<Bean_Project> plist = udb
                                                .getProjectListInfoById(proId);
                                        spinner_project
                                                .setAdapter(new SpinnerProjectAdapter(
                                                        plist));
                                    }

                                    ll_add_project_container
                                            .setVisibility(View.GONE);
                                    ll_add_monomer_container
                                            .setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    });
        } else {
            rb_monomer.setClickable(false);
        }

        tv_confirm.setOnClickListener(new View.OnClickListener() {// 提交
                    @Override
                    public void onClick(View v) {
                        /***
                         * 根据flag添加或修改工程、单体
                         */
                        switch (flag) {
                            // Each case validates the trimmed text first and returns early with a
                            // toast if it is empty, leaving the dialog open.
                            case 1:
                                // 添加工程
                                String proName = et_pro_name.getText()
                                        .toString().trim();

                                if (TextUtils.isEmpty(proName)) {
                                    showShortToast("请输入工程名称");
                                    return;
                                }

                                select_type = spinner_pro_type
                                        .getSelectedItemPosition();

                                Bean_Project project1 = new Bean_Project();
                                project1.setProjectName(proName);
                                project1.setProjectID(UUID.randomUUID().toString());
                                project1.setProjectType(spinner_pro_type
                                        .getSelectedItemPosition());
                                project1.setStructureType(proTypeList
                                        .get(select_type));
                                project1.setUserID(Constants.USER_ID);

                                // A positive result is reported as a duplicate name and anything
                                // else as success. After success a default unit with the project's
                                // name and order 1 is inserted only when getProjectByPid returns 0
                                // for the new project id.
                                long result = udb.insertProject(project1, 0);
                                if (result > 0) {
                                    showShortToast("存在同名工程，添加失败");
                                } else {
                                    showShortToast("添加成功");
                                    int dbProjId = udb.getProjectByPid(project1
                                            .getProjectID());

                                    Bean_UnitProject unitProject = new Bean_UnitProject();
                                    if (dbProjId == 0) {
                                        // 单体数据库不存在此工程ID才添加
                                        unitProject.setProjectID(project1
                                                .getProjectID());
                                        unitProject.setUnitProjectID(UUID
                                                .randomUUID().toString());
                                        unitProject.setUnitProjectName(project1
                                                .getProjectName());
                                        unitProject.setMyOrder(1);
                                        udb.insertUnitProject(unitProject);
                                    }
                                    new GetProjectTask(1).execute();
                                    // Passes the default unit's id so firstProject can make it the
                                    // selected unit when none is stored for the user yet.
                                    firstProject(unitProject.getUnitProjectID());
                                    addProDialog.dismiss();

                                }
                                break;
                            case 2:
                                String monomerName = et_monomer_name.getText()
                                        .toString().trim();
                                if (TextUtils.isEmpty(monomerName)) {
                                    showShortToast("请输入单体名称");
                                    return;
                                }

                                int selectProPosition = spinner_project
                                        .getSelectedItemPosition();
                                // getItemAtPosition returns the Bean_Project from
                                // SpinnerProjectAdapter.getItem, whose id becomes the new unit's
                                // parent.
                                Bean_Project fatherProject = (Bean_Project) spinner_project
                                        .getItemAtPosition(selectProPosition);

                                Bean_UnitProject unitProject1 = new Bean_UnitProject();
                                unitProject1.setProjectID(fatherProject
                                        .getProjectID());
                                unitProject1.setUnitProjectID(UUID.randomUUID()
                                        .toString());
                                unitProject1.setUnitProjectName(monomerName);
                                unitProject1.setMyOrder(1);

                                // The same result convention as insertProject applies: positive
                                // means a duplicate name.
                                result = udb.insertUnitProject(unitProject1);
                                if (result > 0) {
                                    showShortToast("存在同名单体，添加失败");
                                } else {
                                    showShortToast("添加成功");
                                    new GetProjectTask(1).execute();
                                    addProDialog.dismiss();
                                }
                                break;
                            // The project is read again by proId, then its name and structure type
                            // are replaced; if updateProject returns false nothing is shown and
                            // the dialog stays open.
                            case 3:
                                // 修改工程名称
                                String proName1 = et_pro_name.getText()
                                        .toString().trim();
                                if (TextUtils.isEmpty(proName1)) {
                                    showShortToast("请输入工程名称");
                                    return;
                                }

                                select_type = spinner_pro_type
                                        .getSelectedItemPosition();
                                Bean_Project currentProject = udb.getProjectById(proId);
                                currentProject.setProjectName(proName1);
                                currentProject.setStructureType(proTypeList.get(select_type));

                                if (udb.updateProject(currentProject)) {
                                    showShortToast("修改成功");
                                    new GetProjectTask(1).execute();
                                    addProDialog.dismiss();
                                }

                                break;
                            case 4:
                                // 修改单体名称
                                String monomerName1 = et_monomer_name.getText()
                                        .toString().trim();
                                if (TextUtils.isEmpty(monomerName1)) {
                                    showShortToast("请输入单体名称");
                                    return;
                                }
                                int selectProPosition1 = spinner_project
                                        .getSelectedItemPosition();
                                Bean_UnitProject currentUnitProject = (Bean_UnitProject) spinner_project
                                        .getItemAtPosition(selectProPosition1);
                                // The spinner item is edited in place and saved; the project list
                                // is not reloaded here.
                                currentUnitProject.setUnitProjectName(monomerName1);
                                if (udb.updateunitProject(currentUnitProject)) {
                                    showShortToast("修改成功");
                                    addProDialog.dismiss();
                                }

                                break;
                        }
                    }
                });

        tv_cancel.setOnClickListener(new View.OnClickListener() {// 取消

            @Override
            public void onClick(View v) {
                addProDialog.dismiss();
            }
        });
    }

    /**
     * Replaced by every GetProjectTask; showEditDialog and deleteProjectInfoById index it by group
     * position, so both use the most recent load.
     */
    private ArrayList<Bean_Project> mlArrayList = new ArrayList<Bean_Project>();

    /**
     * Shows a progress indicator, reads projects with their units from the database in the
     * background, then creates or updates the adapter, reattaches it and toggles the empty-state
     * view.
     */
    class GetProjectTask extends AsyncTask<Void, Void, Void> {
        private int flag = 0;// 0表示初始化，1表示添加工程，2表示添加单体，4刷新界面数据

        public GetProjectTask(int flag) {
            this.flag = flag;
        }

        @Override
        protected void onPreExecute() {
            showConnectionProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Assigned on the worker thread and read on the UI thread in onPostExecute.
            mlArrayList = udb.getProUnitNorchkInfo();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            closeConnectionProgress();

            if (normalCheckAdpater == null) {
                normalCheckAdpater = new ProjectAdapter(getActivity(),
                        mlArrayList, current_date);
            } else {
                normalCheckAdpater.setData(mlArrayList);
            }
            elv_normal_check_pro.setAdapter(normalCheckAdpater);

            // A null or empty result shows the project-list empty state.
            if (mlArrayList != null && mlArrayList.size() > 0) {
                mNoDataViewNormal.setVisibility(View.GONE);
            } else {
                mNoDataViewNormal.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates a new row on every getView call instead of reusing views; position i shows the i-th
     * type name.
     */
    class SpinnerTypeAdapter extends BaseAdapter {
        private List<String> lists;

        public SpinnerTypeAdapter(List<String> proTypeList) {
            lists = proTypeList;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            View v = LayoutInflater.from(getActivity()).inflate(
                    R.layout.layout_spinner_item, arg2, false);
            TextView tv_type_name = (TextView) v.findViewById(R.id.tv_text);
            tv_type_name.setText(lists.get(position));

            nowTypePosition = position;
            return v;
        }
    }

    /**
     * Rows reuse convertView with a ViewHolder, and getItem returns the Bean_Project that confirm
     * case 2 reads as the parent project.
     */
    class SpinnerProjectAdapter extends BaseAdapter {

        private List<Bean_Project> projects;

        public SpinnerProjectAdapter(List<Bean_Project> plist) {
            projects = plist;
        }

        @Override
        public int getCount() {
            return projects.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.layout_spinner_item, parent, false);
                holder.textView = (TextView) convertView
                        .findViewById(R.id.tv_text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textView.setText(projects.get(position).getProjectName());
            return convertView;
        }

        class ViewHolder {
            TextView textView;
        }
    }

    /**
     * The pages are fixed views built once; instantiateItem adds the page's view and returns it as
     * the key, so isViewFromObject only needs an identity check.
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

    /**
     * position is read inside doInBackground, so it indexes mlArrayList as it is when the
     * background work runs; when finished it posts observerREFRESHMAIN, which reloads the project
     * list.
     */
    private void deleteProjectInfoById(final int position) {

        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {
                udb.deleteProjectByID(mlArrayList.get(position).getProjectID());
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHMAIN, null, null);
            }
        }.execute();
    }

    /**
     * @description 经过添加单体保存，默认选中
     */
    private void firstProject(String firstMonmoner) {
        String current_user_id = null;
        // An empty user id falls back to the key "default_user", so the preference entry is stored
        // per user.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            current_user_id = "default_user";
        } else {
            current_user_id = Constants.USER_ID;
        }
        // 判断有没有被选中的单体，如无，默认选中第一个被添加的单体
        SharedPreferences monomer_select = getActivity().getSharedPreferences(
                "sp_Mobile_XMXT",
                Context.MODE_PRIVATE);
        String select_monomer = monomer_select.getString(current_user_id, null);

        // Only when no unit is stored yet: the given id is saved with commit, which writes
        // synchronously, set as Constants.MONOMER_ID, and CHANGE_PROJECT is broadcast to refresh
        // all pages.
        if (TextUtils.isEmpty(select_monomer)) {
            monomer_select.edit().putString(current_user_id, firstMonmoner)
                    .commit();
            Constants.MONOMER_ID = firstMonmoner;
            AppObserverUtils.notifyDataChange(MobileZljcApplication.CHANGE_PROJECT, null, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each unregister uses the same key and listener instance as its registration in
        // onActivityCreated; both lists must change together.
        AppObserverUtils.unregisterObserver(MobileZljcApplication.observerREFRESHMAIN, mProjectListObserver);
        AppObserverUtils.unregisterObserver(MobileZljcApplication.observerREFRESHSpecialCheck, mSpecialObserver);
        AppObserverUtils.unregisterObserver(MobileZljcApplication.CHANGE_PROJECT, mRefreshObserver);
        AppObserverUtils.unregisterObserver(25, mLogoutObserver);
        AppObserverUtils.unregisterObserver(MobileZljcApplication.TO_AQPJ, mScoreObserver);
    }


    @Override
    public void onRefresh() {
        // Keeps the spinner showing and posts message 1 after 1200 ms; the handler does the reload
        // and stops the spinner.
        mSwipeRefreshWidget.setRefreshing(true);
        handler.sendEmptyMessageDelayed(1, 1200);
    }

    /**
     * 刷新处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The network check comes first for any message: without a connection only an error
            // toast shows and the spinner stops. Message 1 reloads all three pages and reports
            // success; message 2 reports failure.
            if (Utils.checkNetInfo(context)) {
                switch (msg.what) {
                    case 1:
                        new GetProjectTask(4).execute();
                        initScoreData();
                        initSpecialCheckData();
                        showShortToast("刷新成功！");
                        mSwipeRefreshWidget.setRefreshing(false);
                        break;
                    case 2:
                        showShortToast("刷新失败，请重试！");
                        mSwipeRefreshWidget.setRefreshing(false);
                        break;
                    default:
                        break;
                }
            } else {
                showShortToast("网络连接失败，请检查网络！");
                mSwipeRefreshWidget.setRefreshing(false);
            }
        }
    };

}
