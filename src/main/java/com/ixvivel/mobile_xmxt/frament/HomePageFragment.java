/*
 * Renders the app's home page: a banner carousel, a card for the first standard record, a tabbed
 * pager of modules, a rotating line for the newest push message, and a title for the selected
 * project. onCreateView calls initView, which reads the saved project into the static Constants
 * fields, starts both update checks, starts the message service when needed, registers the app
 * observers and builds the module tabs. Only after that does getBannerData run, because it uses
 * the PROJECT_ID that setMainProject has just set. Banner data comes from the network or, when
 * offline, from the cache. Parsed data and all the timed work (the 3-second message tick, the
 * auto-scroll and the dot updates) pass through one Handler. onDestroyView unregisters the
 * observers that initView registered.
 */
package com.ixvivel.mobile_xmxt.frament;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.im.android.api.JMessageClient;

import com.android.volley.VolleyError;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PicassoUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.util.UpdateTimeUtil;
import com.ixvivel.commonlib.util.cache.CacheHandler;
import com.ixvivel.commonlib.util.statusUtil.StatusNavUtils;
import com.ixvivel.commonlib.view.AutoTextView;
import com.ixvivel.commonlib.view.ListViewForScrollView;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.tablayout.SlidingTabLayout;
import com.ixvivel.mobile_xmxt.MyApplication;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.AllMessageActivity;
import com.ixvivel.mobile_xmxt.activity.MainActivity;
import com.ixvivel.mobile_xmxt.activity.ProjectListActivity_dah;
import com.ixvivel.mobile_xmxt.activity.PushMessageActivity;
import com.ixvivel.mobile_xmxt.activity.SearchActivity;
import com.ixvivel.mobile_xmxt.activity.StandardDetails;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.mobile_xmxt.adapter.ScrollFigureAdapter;
import com.ixvivel.mobile_xmxt.bean.BannerJson;
import com.ixvivel.mobile_xmxt.bean.PhotoNews;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.service.MessageCenterService;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Module;
import com.ixvivel.xmxtcommonlib.bean.ModuleZhgd;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdateDb;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A single onClick method handles every view that initView gives this listener, and it chooses the
 * action by view id.
 */
public class HomePageFragment extends Fragment implements View.OnClickListener {
    private View mSearchIv; //顶部搜索

    private LinearLayout viewGroup;

    private TextView mProjectNameTv; //显示选择项目名称
    private ViewPager mAllModuleVp;
    private MyAllModulePagerAdapter mAllModuleVpAdapter;
    private ListViewForScrollView mMessageLv;
    private AutoTextView mShowMsgAtv; //自动轮播最新的消息
    private SlidingTabLayout mTabTitleView;
    private View mMessageView;
    private ViewPager viewPager;

    private BannerJson bannerJson;

    /**
     * setMessage replaces this list with a fresh database query on each tick. The view_message
     * click reads it to decide whether to open the message centre.
     */
    private List<PushMessage> mMessageList = new ArrayList<PushMessage>();
    private Context mContext;
    /**
     * The number of module tabs equals the length of this array. getItem uses the tab position as
     * the key into mModuleMap, so tab 0 gets mModuleMap.get(0) and tab 1 gets mModuleMap.get(1).
     */
    private String[] mTitleArray = new String[]{"质量管理", "安全管理"};

    private List<Module> mModuleList = new ArrayList<Module>();
    private Map<Integer, List<Module>> mModuleMap = new HashMap<Integer, List<Module>>();
    private LinearLayout mAllModuleView;
    private String mUrl;
    private TextView tv_doc_num;
    private TextView tv_doc_name;
    private TextView tv_doc_level;
    private TextView tv_doc_level_name;
    private ImageView gf_img;
    /**
     * These exact instances are kept so that onDestroyView can unregister the same listener
     * objects that initView registered.
     */
    private ObserverListener mMainProjectObserver, mLoginModuleObserver, mLogoutModuleObserver, mNewMessageModuleObserver, mMessageReadModuleObserver, mUserInfoObserver;


    private static final int MSG_ONE = 1;

    private List<PhotoNews.PhotoNew> photoList;
    /**
     * The raw banner response is stored under this key after a successful fetch, and
     * readCacheForList reads it back when there is no network.
     */
    private String photoCacheKey = "photoCacheKeyTechnology";
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String result, String tag) {
            super.onSuccess(result, tag);

            // Only the getBannerData tag is handled. code and msg are inherited fields read after
            // the super call. On code 0 the result is parsed and the raw string is cached for
            // offline use. Any other code only shows a toast, so the banner and card keep what
            // they last showed.
            if ("getBannerData".equals(tag)) {
                if (code == 0) {
                    parsData(result);
                    CacheHandler.saveResultToCache(result, photoCacheKey);
                } else {
                    ToastUtil.showToast(mContext, msg);
                }

            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
        }
    };
    /**
     * This is the index of the next message setMessage will show. It wraps to 0 after the last
     * one, so 3 messages show as 0, 1, 2, 0, and so on.
     */
    private int msgPosition = 0;

    /**
     * Background ticker: it sleeps 3 seconds and then posts MSG_ONE to the handler. The do-while
     * loop posts at least once and checks the flag only after each post. After stopMe() clears the
     * flag, the loop ends once its current sleep and post are done.
     */
    class TimeThread extends Thread {
        private boolean stopMe = true;

        public void stopMe() {
            stopMe = false;
        }

        @Override
        public void run() {
            super.run();
            do {
                try {
                    Thread.sleep(3000);
                    Message msg = new Message();
                    msg.what = MSG_ONE;
                    handler.sendMessage(msg);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Thread.yield();
            } while (stopMe);
        }
    }

    /**
     * There is one ticker per fragment instance. freshModle starts it only when it is not already
     * alive.
     */
    TimeThread timeThread = new TimeThread();
    /**
     * The Handler binds to the looper of the thread that constructs the fragment. All view updates
     * from the ticker, from parsData and from the pager listener go through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_ONE) {
                setMessage();
            } else if (msg.what == 10002) {
                initPhotoView();
            } else if (msg.what == 273) {  //切换图片
                // Each 273 moves the banner one page forward with animation and schedules the next
                // 273 two seconds later. The chain keeps going until something removes the pending
                // 273.
                int i = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(i, true);

                sendEmptyMessageDelayed(273, 2000);
            } else if (msg.what == 274) {
                // obj holds the dot index, already reduced modulo the photo count in
                // onPageSelected.
                swapTip((Integer) msg.obj);
            }
        }
    };


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StatusNavUtils.setStatusBarColor(getActivity(), Color.TRANSPARENT);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_zhgd_new, container, false);
        // Views must be bound before getBannerData runs, because a fast or cached response goes
        // straight to parsData, which writes to the card views.
        initView(view);
        getBannerData();
        return view;
    }

    private void initView(View view) {
        mContext = getActivity();
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewGroup = (LinearLayout) view.findViewById(R.id.banner_ll);
        mTabTitleView = (SlidingTabLayout) view.findViewById(R.id.tl_title);
        mAllModuleVp = (ViewPager) view.findViewById(R.id.viewpager_all);
        mAllModuleView = (LinearLayout) view.findViewById(R.id.all_module_view);
        mMessageLv = (ListViewForScrollView) view.findViewById(R.id.listview_msg);
        mMessageView = view.findViewById(R.id.view_message);
        mSearchIv = view.findViewById(R.id.iv_search);
        mShowMsgAtv = (AutoTextView) view.findViewById(R.id.atv_auto_msg);
        tv_doc_name = (TextView) view.findViewById(R.id.tv_doc_name);
        tv_doc_level = (TextView) view.findViewById(R.id.tv_doc_level);
        tv_doc_level_name = (TextView) view.findViewById(R.id.tv_doc_level_name);
        tv_doc_num = (TextView) view.findViewById(R.id.tv_doc_num);
        gf_img = (ImageView) view.findViewById(R.id.gf_img);
        view.findViewById(R.id.gf_ll).setOnClickListener(this);
        //点击顶部的搜索
        mSearchIv.setOnClickListener(this);
        mMessageView.setOnClickListener(this);
        // The module pager is half as tall as the screen is wide. Integer division comes first: a
        // width of 1080 gives 1080/4*2 = 540 px, and 1079 gives 269*2 = 538 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                PhoneUtil.getScreenWidth(mContext) / 4 * 2);
        mAllModuleVp.setLayoutParams(params);
        //点击全部应用内更多
        view.findViewById(R.id.more_tv).setOnClickListener(this);
        //点击选择项目
        view.findViewById(R.id.ibtn_select_project).setOnClickListener(this);
        mProjectNameTv = (TextView) view.findViewById(R.id.tv_project_name);
        //设置当前的主项目为标题，未设置显示点击首页选择项目或者点击选择项目

        setMainProject();
        AppObserverUtils.registerObserver(MyApplication.CHANGE_PROJECT, mMainProjectObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object extras) {
                setMainProject();
            }
        });

        // On login the project is resolved first and the modules are rebuilt after. On logout the
        // modules are rebuilt first and the project after.
        AppObserverUtils.registerObserver(MyApplication.LOGIN, mLoginModuleObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object extras) {
                setMainProject();
                freshModle();
            }
        });

        AppObserverUtils.registerObserver(MyApplication.LOGOUT, mLogoutModuleObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object extras) {
                freshModle();
                setMainProject();
            }
        });

        // Both update checks below use the same endpoint. Each runs on its own thread so that view
        // creation is not held up.
        mUrl = ServerConst.getNewFullURL("/api/SYS/Update");
        //检测业务层app更新
        new Thread(new CheckAppUpdate(mContext, mUrl, "100", false, 1)).start();
        SharedPreferences mPrefs = getActivity().getSharedPreferences("version", 0);
        String dbVersion = mPrefs.getString("db_version", "1.3.9");
        //检测app数据库更新
        new Thread(new CheckAppUpdateDb(getActivity(), mUrl, "20", false, 2, dbVersion, FileUtil.getWorkPath())).start();
        // The message service is started only for a logged-in user (non-empty USER_ID), and only
        // when isServiceWork finds no running service with that class name.
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            if (!isServiceWork(getActivity(), "com.ixvivel.mobilewzys.service.MessageCenterService")) {
                Intent intent = new Intent(getActivity(), MessageCenterService.class);
                getActivity().startService(intent);
            }
        }
        AppObserverUtils.registerObserver(WZYSApplication.UPDATE_MESSAGE_NUMBER_NEW, mNewMessageModuleObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object extras) {
                freshModle();
            }
        });
        AppObserverUtils.registerObserver(WZYSApplication.UPDATE_MESSAGE_NUMBER_READ, mMessageReadModuleObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object extras) {
                freshModle();
            }
        });

        AppObserverUtils.registerObserver(MyApplication.JIM_USER_INFO_CHANGE, mUserInfoObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object extras) {
                // extras is unboxed to int. A null value throws NullPointerException, and a
                // non-Integer value throws ClassCastException.
                int type = (int) extras;
                userInfoChangeTip(type);
            }
        });
        // This first call builds the module tabs, shows the first message and starts the 3-second
        // ticker.
        freshModle();
    }

    /**
     * With a network connection, banners are fetched for the current PROJECT_ID. Without one, the
     * last cached response is read on a background thread and parsed on the handler's thread.
     */
    public void getBannerData() {
        if (Utils.checkNetInfo(getActivity())) {
            MobileEduService.getInstance(getActivity()).getBannerData(Constants.PROJECT_ID, "getBannerData", listener);
        } else {
            readCacheForList();
        }
    }

    /**
     * Each call builds a fresh photoList. The dots and carousel are built through message 10002
     * rather than directly, and the first-record card is filled in after that.
     */
    private void parsData(String result) {
        bannerJson = JsonParse.toObject(result, BannerJson.class);
        photoList = new ArrayList<>();
        // When the banner array is null, 10002 is not posted and photoList stays an empty list, so
        // the carousel keeps its previous content.
        if (bannerJson != null && bannerJson.getData().getBannerArray() != null) {
            System.out.println("lhm====bannerJson.getData() = " + bannerJson.getData().getBannerArray().size());
            for (int i = 0; i < bannerJson.getData().getBannerArray().size(); i++) {
                PhotoNews.PhotoNew photoNew = new PhotoNews.PhotoNew();
                System.out.println("lhm homepage = " + bannerJson.getData().getBannerArray().get(i).getUrl());
                photoNew.photoUrl = bannerJson.getData().getBannerArray().get(i).getUrl();
                photoNew.webUrl = bannerJson.getData().getBannerArray().get(i).getWebUrl();
                photoNew.title = bannerJson.getData().getBannerArray().get(i).getTitle();
                photoList.add(photoNew);
            }

            handler.sendEmptyMessage(10002);
        }

        // Only the first record is shown in the standard card; an empty or missing record list
        // leaves the card empty. The gf_ll click reads the same first record.
        if (bannerJson.getData().getRecordList() == null || bannerJson.getData().getRecordList().isEmpty()) {
            return;
        }
        BannerJson.DataBean.RecordListBean recordListBean = bannerJson.getData().getRecordList().get(0);
        tv_doc_name.setText(recordListBean.getRecordName());
        tv_doc_level.setText(recordListBean.getStandardLevel());

        tv_doc_level_name.setText(recordListBean.getStandardLevelName());
        tv_doc_num.setText(recordListBean.getStandardLevelName());
        PicassoUtil.displayImage(mContext, recordListBean.getHeadImg(), R.drawable.image_default, gf_img);
    }

    private void readCacheForList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Read here, off the main thread; parsed on the handler's thread, which owns the
                // views. No cache yet ("" or null) leaves the page as it is.
                final String result = CacheHandler.getResultFromCache(photoCacheKey);
                if (!TextUtils.isEmpty(result)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            parsData(result);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Builds one indicator dot per photo, with the first dot highlighted, and then attaches the
     * adapter. An empty or null photoList changes nothing.
     */
    @SuppressLint("NewApi")
    private void initPhotoView() {
        if (photoList != null && photoList.size() > 0) {
            // Old dots are cleared so that a second parse, such as a network result after a cached
            // one, does not add a duplicate row.
            viewGroup.removeAllViews();
            for (int j = 0; j < photoList.size(); j++) {
                ImageView view = new ImageView(mContext);

                if (j == 0) {
                    view.setBackgroundResource(R.drawable.tap2);
                } else {
                    view.setBackgroundResource(R.drawable.tap1);
                }
                viewGroup.addView(view);
                // The 5 dp margin is converted to pixels for the current density. At density 3.0
                // that is 15 px on every side of a dot.
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(margin, margin, margin, margin);
                view.setLayoutParams(params);
            }

            ScrollFigureAdapter adapter = new ScrollFigureAdapter(mContext, photoList);
            viewPager.setAdapter(adapter);
            // The pager starts far from page 0 so the user can swipe backward. With 3 photos it
            // starts at page 600, and its dot index is 600 % 3 = 0, which matches the highlighted
            // first dot.
            viewPager.setCurrentItem(photoList.size() * 200);
            // Any pending 273 is removed before the chain is started again, so repeated parses
            // never run two auto-advance chains at once.
            handler.removeMessages(273);
            // With a single photo there is no auto-scroll, no dots and no touch or page listener.
            if (photoList.size() > 1) {
                handler.sendEmptyMessageDelayed(273, 2000);
                viewGroup.setVisibility(View.VISIBLE);
                viewPager.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // A press stops auto-scroll, and a release restarts it after 10 seconds
                        // instead of 2. The method returns false, so the ViewPager still handles
                        // the swipe itself.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                handler.removeMessages(273);
                                break;
                            case MotionEvent.ACTION_UP:
                                handler.removeMessages(273);
                                handler.sendEmptyMessageDelayed(273, 10000);
                                break;
                        }
                        return false;
                    }
                });
                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int i) {
                        // Turns the virtual page number into a photo index. Page 601 with 3 photos
                        // gives dot 1.
                        int j = i % photoList.size();
                        Message message = new Message();
                        message.obj = j;
                        message.what = 274;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            } else {
                viewGroup.setVisibility(View.GONE);
            }
        }
    }

    //账号状态变化提示
    private void userInfoChangeTip(int type) {
        String msg = "您的账号已经在其他设备登录,请重新登录";
        switch (type) {
            case 0:
                msg = "用户密码在服务器端被修改";
                break;
            case 1:
                msg = "您的账号已经在其他设备登录,请重新登录";
                break;
            case 2:
                msg = "用户被删除";
                break;
        }
        Log.i("ls", msg);
        SimpleDialog dialog = new SimpleDialog(getActivity(), "提示", msg, "", "确定", false);
        dialog.setCancleBtnVisibility(false);
        dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                startActivity(new Intent(getActivity(), LoginActivity_Xmxt.class));
            }

            @Override
            public void onMyCancle() {
            }
        });
    }

    /**
     * 设置自动消息
     */
    private void setMessage() {
        // The list is queried again on every tick, so new messages appear without a refresh. A
        // message is shown only while msgPosition is still inside the list that was just loaded.
        mMessageList = UserDBOperationXMXTCommom.getInstance().getHomePushMessages(Constants.USER_ID);
        if (mMessageList != null && mMessageList.size() > 0 && msgPosition < mMessageList.size()) {
            PushMessage message = mMessageList.get(msgPosition);
            String messageType = message.getModuleType();
            String messageTypeValue = "";
            // The module type code picks the label. Any code not listed here, including null, gets
            // the last label.
            if (TextUtils.equals("1", messageType)) {
                messageTypeValue = "安全检查";
            } else if (TextUtils.equals("2", messageType)) {
                messageTypeValue = "质量检查";
            } else if (TextUtils.equals("3", messageType)) {
                messageTypeValue = "物资验收";
            } else if (TextUtils.equals("101", messageType)) {
                messageTypeValue = "资料待审批";
            } else if (TextUtils.equals("102", messageType)) {
                messageTypeValue = "预警待整改";
            } else {
                messageTypeValue = "项目协同";
            }
            // The switch call on the auto text view is made only when there is more than one
            // message to rotate.
            if (mMessageList.size() > 1) {
                mShowMsgAtv.next();
            }
            // The message time is turned into a relative text that is appended after the label.
            long timeInterval = TimeUtil.dateToLong4(message.getDateTime());
            String intervalText = UpdateTimeUtil.setUpdateTimeToText(timeInterval);
            mShowMsgAtv.setText("收到一条" + messageTypeValue + "信息" + "   " + intervalText);

            msgPosition++;
            if (msgPosition == mMessageList.size()) {
                msgPosition = 0;
            }
        } else {
            mShowMsgAtv.setText("暂无最新消息");
        }
    }


    private void setData() {
        // Observers can fire after the fragment is detached. getChildFragmentManager needs it
        // attached, so the rebuild is skipped in that case. Each call makes a new adapter that
        // reads the current mModuleMap.
        if (isAdded()) {
            mAllModuleVpAdapter = new MyAllModulePagerAdapter(getChildFragmentManager());
            mAllModuleVp.setAdapter(mAllModuleVpAdapter);
            mTabTitleView.setViewPager(mAllModuleVp);
        }
    }

    /**
     * Compares the class name of each running service with serviceName. A null context or an empty
     * service list gives false.
     */
    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        if (mContext != null) {
            ActivityManager myAM = (ActivityManager)
                    mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(Integer.MAX_VALUE);
            if (myList.size() <= 0) {
                return false;
            }
            for (int i = 0; i < myList.size(); i++) {
                String mName = myList.get(i).service.getClassName().toString();
                if (mName.equals(serviceName)) {
                    isWork = true;
                    break;
                }
            }
            return isWork;
        }
        return isWork;
    }

    /**
     * Called from initView and from the login, logout and message observers. The ticker is started
     * on the first call, and later calls find it alive and only refresh the modules and the
     * message.
     */
    private void freshModle() {
        getModes();  //获取所有模块列表
        setMessage();
        if (!timeThread.isAlive()) {
            timeThread.start();
        }
    }

    @SuppressLint("NewApi")
    private void swapTip(int ren) {
        for (int j = 0; j < viewGroup.getChildCount(); j++) {
            if (ren == j) {
                viewGroup.getChildAt(j).setBackgroundResource(R.drawable.tap2);
            } else {
                viewGroup.getChildAt(j).setBackgroundResource(R.drawable.tap1);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        JMessageClient.unRegisterEventReceiver(this);
        // Clears the ticker's loop flag, so it stops after its current 3-second sleep.
        timeThread.stopMe();
    }

    @Override
    public void onDestroyView() {
        // Pending auto-advance messages are dropped before the view goes away, so the handler no
        // longer pages the old ViewPager.
        handler.removeMessages(273);
        super.onDestroyView();
        // These calls remove the same six listener instances that initView registered.
        AppObserverUtils.unregisterObserver(MyApplication.CHANGE_PROJECT, mMainProjectObserver);
        AppObserverUtils.unregisterObserver(MyApplication.LOGIN, mLoginModuleObserver);
        AppObserverUtils.unregisterObserver(MyApplication.LOGOUT, mLogoutModuleObserver);
        AppObserverUtils.unregisterObserver(WZYSApplication.UPDATE_MESSAGE_NUMBER_NEW, mNewMessageModuleObserver);
        AppObserverUtils.unregisterObserver(WZYSApplication.UPDATE_MESSAGE_NUMBER_READ, mMessageReadModuleObserver);
        AppObserverUtils.unregisterObserver(MyApplication.JIM_USER_INFO_CHANGE, mUserInfoObserver);
    }

    /**
     * 获取所有模块
     */
    private void getModes() {
        // The map is keyed by tab position and is read later by MyAllModulePagerAdapter.getItem.
        // setData then rebuilds the tabs from it.
        mModuleMap = ModuleZhgd.getAllModeMap();


        mModuleList = ModuleZhgd.getAllMyModeList(mModuleMap, Constants.QUICK_SEARCH_LIST_ALL);
        setData();
    }


    /**
     * 设置主项目名称，设置推送别名
     */
    private void setMainProject() {    //项目类型为3时是轨道，否则是房建
        // Sets the push alias, resolves the saved unit (MONOMER_ID) to its project, and writes the
        // IDs, names and isGd flag into Constants. The title view is updated on the way, and
        // HOME_TITLE is copied from it at the end.
        if (getActivity() != null) {
            // The alias is the user ID with hyphens removed and in lower case, so "A1-B2" becomes
            // "a1b2".
            JPushInterface.setAlias(getContext(), Constants.USER_ID.replace("-", "").toLowerCase(), mAliasCallback);
        }
        // The chosen unit is saved under the user's own ID, so each user on the device keeps a
        // separate selection. A user who is not logged in falls back to "default_user".
        String uId = TextUtils.isEmpty(Constants.USER_ID) ? "default_user" : Constants.USER_ID;
        Constants.MONOMER_ID = PreferenceUtil.getString(uId, "");
        Constants.DETEC_UNIT = PreferenceUtil.getString("detec_unit", "");
        if (TextUtils.isEmpty(Constants.MONOMER_ID)) {
            mProjectNameTv.setText("点击选择工程");
        } else {
            Project project = UserDBOperationXMXTCommom.getInstance().getProjectsByUnitid(Constants.MONOMER_ID);
            // A saved unit with no matching project in the local database is cleared from memory
            // and from preferences, so the next launch asks the user to choose again.
            if (project == null) {
                mProjectNameTv.setText("点击选择工程");
                Constants.MONOMER_ID = "";
                Constants.PROJECT_ID = "";
                PreferenceUtil.putString(uId, "");
            } else {
                Constants.PROJECT_ID = project.getId();
                if (!TextUtils.isEmpty(project.getRuleID())) {
                    Constants.PROJECT_RULEID = project.getRuleID().toString().trim();
                }
                // The title and names are set only when the saved unit appears among the project's
                // units. Without a match the title keeps whatever text it had.
                List<Project> projectList = project.getUnitProject();
                if (projectList != null && projectList.size() > 0) {
                    for (Project itemRecord : projectList) {
                        if (TextUtils.equals(Constants.MONOMER_ID, itemRecord.getId())) {
                            mProjectNameTv.setText(project.getProjectName());
                            Constants.PROJECT_NAME = project.getProjectName();
                            Constants.MONOMER_NAME = itemRecord.getProjectName();
                            break;
                        }
                    }
                }
            }
        }
        // isGd is true only when a project is set and the database reports item type "3".
        // Otherwise it is false.
        if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
            Constants.isGd = false;
            Log.e("ls", "当前默认为 房建工程");
        } else {
            String projectItemType = UserDBOperationXMXTCommom.getInstance().getProjectItemType();
            if (TextUtils.equals(projectItemType, "3")) {
                Constants.isGd = true;
                Log.e("ls", "当前切换为 轨道工程");
            } else {
                Constants.isGd = false;
                Log.e("ls", "当前切换为 房建工程");
            }
        }

        // HOME_TITLE mirrors whatever the title view shows after the branches above, whether a
        // project name or the prompt text.
        Constants.HOME_TITLE = mProjectNameTv.getText().toString().trim();
    }

    /**
     * FragmentStatePagerAdapter asks getItem for a new FragmentModule whenever it needs one. Each
     * one receives the module list stored under its position.
     */
    private class MyAllModulePagerAdapter extends FragmentStatePagerAdapter {

        public MyAllModulePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTitleArray.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleArray[position].toString();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new FragmentModule();
            Bundle bundle = new Bundle();
            // The cast succeeds only when the stored list object is Serializable. A position with
            // no entry in the map passes null.
            bundle.putSerializable("moduleList", (Serializable) mModuleMap.get(position));
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * 启动新界面
     */
    private void startNewActivity(Class<?> cls) {
        // The selected unit ID (MONOMER_ID) is passed as "project_id".
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("project_id", Constants.MONOMER_ID);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The message line is refreshed as soon as the page comes back, instead of at the next
        // 3-second tick.
        setMessage();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more_tv:
                // Switches to the document tab through MainActivity's static members, selecting
                // tab index 2.
                MainActivity.showDocTab();
                MainActivity.mTabLayout.setCurrentTab(2);
                MainActivity.currentTab = "home_document";
                break;
            case R.id.gf_ll:


                // Reads the same first record that parsData showed. Without a parsed response or
                // records, the click does nothing.
                if (bannerJson == null || bannerJson.getData().getRecordList() == null || bannerJson.getData().getRecordList().isEmpty()) {
                    break; // no standard loaded yet, or none sent: the card is empty
                }
                BannerJson.DataBean.RecordListBean recordListBean = bannerJson.getData().getRecordList().get(0);
                Intent intent = new Intent(getActivity(), StandardDetails.class);
                ArrayList<String> strings = new ArrayList<>();
                // The list order is fixed: the record name at index 0 and the record ID at index
                // 1.
                strings.add(recordListBean.getRecordName());//规范名称
                strings.add(recordListBean.getRecordId());//规范id
                intent.putStringArrayListExtra("strings", strings);
                startActivity(intent);

                break;
            case R.id.iv_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.ibtn_select_project://选择项目
                // A user who is not logged in gets a toast and the login screen, and the project
                // list is not opened.
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    ToastUtil.showToast(mContext, "您还没有登录");
                    startActivity(new Intent(getActivity(), LoginActivity_Xmxt.class));
                    return;
                }
                startNewActivity(ProjectListActivity_dah.class);
                break;
            case R.id.tv_message://查看全部消息
                startActivity(new Intent(getActivity(), PushMessageActivity.class));
                break;
            case R.id.view_message:
                // The message centre opens only when the last loaded message list is not empty.
                if (mMessageList != null && mMessageList.size() > 0) {
                    //跳转消息中心
                    startActivity(new Intent(getActivity(), AllMessageActivity.class));
                }
                break;
        }
    }

    /**
     * The callback only logs the result. Code 0 means success, and 6002 is logged as a timeout.
     * Nothing here retries the alias call.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set tags) {
            switch (code) {
                case 0:
                    Log.e("lisi", "别名为: " + alias);
                    Log.e("lisi", "Set tag and alias success");
                    break;
                case 6002:
                    Log.e("lisi", "Failed to set alias and tags due to timeout. Try again after 60s.");
                    break;
                default:
                    Log.e("lisi", "Failed with errorCode = " + code);
                    break;
            }
        }
    };
}
