/*
 * Builds the home screen: a looping image banner with dot indicators, a title showing the selected
 * project, five clickable entries that open other screens, and a reminder-count badge.
 * setMainProject reads the current project id from shared preferences and keeps it in mProJectId.
 * startNewActivity and initReminder both depend on that id, and an empty id leads to the
 * no-project dialog instead. One Handler carries the UI work: it auto-scrolls the banner every 2
 * seconds, updates the dots after a page change, and reloads the project when an observer fires.
 * initView registers four observers, and onDestroyView unregisters them and stops the scroll
 * messages.
 */
package com.ixvivel.mobilejzqy.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jauker.widget.BadgeView;
import com.ixvivel.activity.utils.GetProjectUtil;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.OpenYYBUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilejzqy.activity.ChooseSimpleActivity;
import com.ixvivel.mobilejzqy.activity.EntryReminderActivity;
import com.ixvivel.mobilejzqy.activity.HzRecordsActivity;
import com.ixvivel.mobilejzqy.activity.PlanActivity;
import com.ixvivel.mobilejzqy.activity.SwapProjectActivity;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.BannerIcon;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.xmxtcommonlib.utils.UpUtils;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 首页
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initView finds every child through it, so initView can
     * only run after inflation.
     */
    private View view;
    private TextView title_name;
    private ImageView sel_project;
    private RelativeLayout rl_sampling, rl_plan, rl_summary, rl_remind;
    private ViewPager viewPager;
    private UserDBOperation_JZQY udb;
    private LinearLayout viewGroup;// 小圆点容器
    private TextView tv_reminder;
    /**
     * Starts empty, but setMainProject may set it to null from preferences; TextUtils.isEmpty
     * treats both empty and null as no project.
     */
    private String mProJectId = "";
    private String url;
    private GetProjectUtil getProjectUtil;
    /**
     * Filled in place by UpUtils.getBannerList; the dots, the adapter and the click handlers all
     * index it by position modulo its size.
     */
    private List<BannerIcon> photoList = new ArrayList<>();

    /**
     * Message 0x111 moves the banner one page and posts itself again 2000 ms later, so the loop
     * runs until that message is removed. Message 0x112 carries the dot index in obj. Message
     * 0x211 reloads the project title.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0x111) {// 自动滚动
                // getCount is Integer.MAX_VALUE, so adding one never reaches the end in practice;
                // with 3 images, going from page 600 to 601 shows image 601 % 3 = 1.
                int currentItem = viewPager.getCurrentItem();
                currentItem++;
                viewPager.setCurrentItem(currentItem, true);
                sendEmptyMessageDelayed(0x111, 2000);
            } else if (msg.what == 0x112) {
                // obj is the boxed Integer index set in onPageSelected.
                swapTip((int) msg.obj);
            } else if (msg.what == 0x211) {
                // Observer callbacks post 0x211 rather than calling setMainProject directly, so
                // the reload runs on the handler's thread.
                setMainProject();
            }
        }
    };
    private BadgeView mReminderBadgeView;
    private ObserverListener mRefreshObserver, mProjectObserver, mLoginObserver, mReminderObserver;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_page_jzqy, container, false);
        initView();
        return view;
    }

    @Override
    public void onDestroyView() {
        // The pending scroll message is dropped first; otherwise the self-posting loop would keep
        // moving viewPager after its view is gone.
        mHandler.removeMessages(0x111);
        super.onDestroyView();
        // Each observer is unregistered under the same key it was registered with in initView.
        AppObserverUtils.unregisterObserver(1000, mRefreshObserver);
        AppObserverUtils.unregisterObserver(17, mProjectObserver);
        AppObserverUtils.unregisterObserver(33, mLoginObserver);
        AppObserverUtils.unregisterObserver(1003, mReminderObserver);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Singleton later used by initReminder to count reminders.
        udb = UserDBOperation_JZQY.getInstance();
        getProjectUtil = new GetProjectUtil(getActivity());

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);// 顶部的滚动栏
        viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);// 滚动栏下面的小点

        rl_sampling = (RelativeLayout) view.findViewById(R.id.rl_sampling);
        rl_plan = (RelativeLayout) view.findViewById(R.id.rl_plan);
        rl_summary = (RelativeLayout) view.findViewById(R.id.rl_summary);
        rl_remind = (RelativeLayout) view.findViewById(R.id.rl_remind);
        sel_project = (ImageView) view.findViewById(R.id.sel_project);
        title_name = (TextView) view.findViewById(R.id.title_name);
        tv_reminder = (TextView) view.findViewById(R.id.tv_reminder);

        // Needs viewPager and viewGroup, so it comes after their lookup.
        initPhotoView();

        // The badge is attached to the reminder text; initReminder sets its count.
        mReminderBadgeView = new BadgeView(getActivity());
        mReminderBadgeView.setTextSize(10);
        mReminderBadgeView.setTargetView(tv_reminder);

        // 设置点击事件
        rl_sampling.setOnClickListener(this);
        rl_plan.setOnClickListener(this);
        rl_summary.setOnClickListener(this);
        sel_project.setOnClickListener(this);
        rl_remind.setOnClickListener(this);

        //首页主项目设置
        setMainProject();

        // Keys 1000 and 17 both end in the same project reload through the handler.
        AppObserverUtils.registerObserver(1000, mRefreshObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                mHandler.sendEmptyMessage(0x211);
            }
        });
        AppObserverUtils.registerObserver(17, mProjectObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                mHandler.sendEmptyMessage(0x211);
            }
        });

        // Key 33 only starts a background GetProjectUtil.getProject call; that task does not
        // update the title itself.
        AppObserverUtils.registerObserver(33, mLoginObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                new getFrushProjectTask().execute();
            }
        });

        // Key 1003 updates the badge directly inside the callback.
        AppObserverUtils.registerObserver(1003, mReminderObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                initReminder();
            }
        });

        // Runs after setMainProject so the count uses the freshly loaded project id.
        initReminder();


        // 设置url 检查更新
        url = ServerConst.getNewFullURL("/api/SYS/Update");
        // The update check runs on its own thread so it does not block the UI thread.
        new Thread(new CheckAppUpdate(getActivity(), url, "31", false, 1)).start();
    }


    private void setMainProject() {
        // Fallback key when no user id is set; otherwise each user id is its own preference key
        // for that user's project id.
        String userID = "default_user";
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            userID = Constants.USER_ID;
        }
        mProJectId = getActivity().getSharedPreferences("sp_Mobile_XMXT", 0).getString(userID, null);

        // Set to true once the no-project dialog is answered either way; while true, reloads no
        // longer show the dialog on their own.
        boolean cancle = getActivity().getSharedPreferences("sp_Mobile_XMXT", 0).getBoolean("cancle", false);
        //是否个人订阅状态
        Constants.IS_PERSONAL = PreferenceUtil.getBool("u_isperson", true);
        Constants.DETEC_UNIT = PreferenceUtil.getString("detec_unit", "");


        // Three outcomes: no stored id shows the prompt (unless cancle is set) and the placeholder
        // title; a stored id with no name in the local database is cleared from memory and
        // preferences; otherwise the id is published to Constants.PROJECT_ID and its name is
        // shown.
        if (TextUtils.isEmpty(mProJectId)) {// 这个项目是空的话
            if (!cancle) {
                // 提示没有选择项目
                showNoPorjectDialog();
            }
            title_name.setText(getResources().getString(R.string.choose_check_project));
        } else {
            String projectName = UserDBOperation_JZQY.getInstance().getProjectName(mProJectId);
            if (TextUtils.isEmpty(projectName)) {
                title_name.setText(getResources().getString(R.string.choose_check_project));
                mProJectId = null;
                // commit writes synchronously, so the cleared id is stored before this method
                // returns.
                getActivity().getSharedPreferences("sp_Mobile_XMXT", 0).edit().putString(userID, null).commit();
            } else {
                Constants.PROJECT_ID = mProJectId;
                title_name.setText(projectName);
            }
        }

    }


    /**
     * Runs GetProjectUtil.getProject off the main thread; it has no onPostExecute, so nothing on
     * screen changes when it finishes.
     */
    class getFrushProjectTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            getProjectUtil.getProject();
            return null;
        }
    }

    /**
     * Both buttons set cancle to true; the confirm button also opens SwapProjectActivity so the
     * user can pick a project.
     */
    private void showNoPorjectDialog() {
        // 添加要检测的项目
        new SimpleDialog(getActivity(), "温馨提示", getResources().getString(R.string.no_check_project), "取消", "确定", true)
                .SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

                    @Override
                    public void onMySure() {
                        Intent intent = new Intent(getActivity(), SwapProjectActivity.class);// 跳转到选择项目的页面
                        startActivity(intent);
                        getActivity().getSharedPreferences("sp_Mobile_XMXT", 0).edit().putBoolean("cancle", true).commit();
                    }

                    @Override
                    public void onMyCancle() {
                        getActivity().getSharedPreferences("sp_Mobile_XMXT", 0).edit().putBoolean("cancle", true).commit();
                    }
                });
    }


    /**
     * 初始化图片容器
     */
    private void initPhotoView() {

        UpUtils.getBannerList(VerEnum.MobileJZQY, photoList);

        if (photoList != null) {
            // The dots are rebuilt with one per banner image; the first uses tap2, the selected
            // style also used by swapTip, and the rest use tap1.
            viewGroup.removeAllViews();
            // 搞几个小圆点
            for (int i = 0; i < photoList.size(); i++) {
                ImageView iv = new ImageView(getActivity());
                if (i == 0) {
                    iv.setBackgroundResource(R.drawable.tap2);
                } else {
                    iv.setBackgroundResource(R.drawable.tap1);
                }
                viewGroup.addView(iv);
                // 给小圆点设置边距
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                        .getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 5 dp margin is converted to pixels for the screen density, e.g. 10 px at
                // density 2.0.
                params.setMargins(px, px, px, px);
                iv.setLayoutParams(params);
            }
            viewPager.setAdapter(new MyPagerAdapter());
            // Starting at 200 times the image count lets the user swipe backward from the start.
            // The start is a multiple of the count, so position % size is 0, matching the first
            // dot. For example, 3 images start at page 600.
            viewPager.setCurrentItem(200 * photoList.size());
            // Removing before posting keeps repeated calls from running two scroll loops at once.
            mHandler.removeMessages(0x111);
            mHandler.sendEmptyMessageDelayed(0x111, 2000);

            // 设置触摸监听，触摸时暂停自动滑动
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    switch (event.getAction()) {
                        // Holding a finger down pauses auto-scroll; release resumes it after 10 s
                        // instead of the usual 2 s.
                        case MotionEvent.ACTION_DOWN:// 点下去时让 消息暂停，不发送
                            mHandler.removeMessages(0x111);
                            break;

                        case MotionEvent.ACTION_UP:// 松开时 设置 10 秒后滚动
                            mHandler.removeMessages(0x111);
                            mHandler.sendEmptyMessageDelayed(0x111, 10000);
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves the touch unconsumed, so the ViewPager still handles
                    // the swipe itself.
                    return false;
                }
            });
            // 设置图片切换监听器
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int position) {// 从它起 position一直自增 不到头
                    // Maps the unbounded page position back to an image index, e.g. position 604
                    // with 3 images gives 1.
                    int index = position % photoList.size();
                    Message msg = new Message();
                    msg.obj = index;
                    msg.what = 0x112;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    // 切换小圆点
    private void swapTip(int index) {

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (index == i) {
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap2);
            } else {
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap1);
            }
        }
    }

    // viewpager的适配器
    public class MyPagerAdapter extends PagerAdapter {

        // 创建一个容器，接收离开屏幕的对象
        private LinkedList<View> views = new LinkedList<>();

        @Override
        public boolean isViewFromObject(View v, Object o) {
            return v == o;
        }

        /**
         * A huge count makes the banner act as endless in both directions; pages are mapped to
         * images by modulo.
         */
        public int getCount() {
            return Integer.MAX_VALUE; // 意思是轮播无极限
        }

        /**
         * 初始化一个条目 position表当前的位置
         */
        public Object instantiateItem(ViewGroup container, final int position) {
            // Reuses a view that destroyItem queued, else inflates a new one; either way the image
            // comes from position % size.
            View view;
            ImageView imageView;
            if (views.size() > 0) {
                view = views.getFirst();
                views.removeFirst();
                imageView = (ImageView) view.findViewById(R.id.imageview);
                imageView.setImageResource(photoList.get(position % photoList.size()).getImageResource());
            } else {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_index_auto_scrollview, null);
                imageView = (ImageView) view.findViewById(R.id.imageview);
                imageView.setImageResource(photoList.get(position % photoList.size()).getImageResource());
            }
            // The listener is set again each time because a reused view would still hold the
            // listener for its old position.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = photoList.get(position % photoList.size()).getUrl();
                    OpenYYBUtil.bannerOnclick(getActivity(), url);
                }
            });
            // 加入容器并返回显示
            container.addView(view);
            return view;
        }

        /**
         * 销毁一个条目
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed views go to the reuse queue that instantiateItem reads from.
            View view = (View) object;
            container.removeView(view);
            if (object != null) {
                views.addLast(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every entry goes through startNewActivity, which checks for a selected project first.
        int id = v.getId();
        if (id == R.id.rl_sampling) {
            startNewActivity(ChooseSimpleActivity.class);
        } else if (id == R.id.rl_plan) {
            startNewActivity(PlanActivity.class);
        } else if (id == R.id.rl_summary) {
            startNewActivity(HzRecordsActivity.class);
        } else if (id == R.id.sel_project) {
            startNewActivity(SwapProjectActivity.class);
        } else if (id == R.id.rl_remind) {
            startNewActivity(EntryReminderActivity.class);
        }
    }

    /**
     * 打开新的页面
     */
    private void startNewActivity(Class<?> cls) {
        // Without a project the dialog is shown here regardless of the cancle flag.
        if (TextUtils.isEmpty(mProJectId)) {
            showNoPorjectDialog();
            return;
        }
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("project_id", mProJectId);
        // The project name is taken from the title text that setMainProject set.
        intent.putExtra("project_name", title_name.getText().toString());
        startActivity(intent);
    }

    /**
     * 初始化提醒数量,小红点
     */
    private void initReminder() {
        // Uses the id from the last setMainProject; with no project the badge count is 0.
        String projectId = mProJectId;
        if (!TextUtils.isEmpty(projectId)) {
            int count = udb.getReminderNums(projectId);
            System.out.println("count = " + count);
            mReminderBadgeView.setBadgeCount(count);
        } else {
            mReminderBadgeView.setBadgeCount(0);
        }
    }
}
