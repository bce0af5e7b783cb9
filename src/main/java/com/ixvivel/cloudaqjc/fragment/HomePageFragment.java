/*
 * Drives the home screen. It copies the signed-in user's values from the sp_Mobile_XMXT
 * preferences into Constants, works out the current project and shows its name, and sends each
 * button to an activity or to a MainActivity tab with the project id, date and name attached. A
 * banner ViewPager pages through an effectively endless range of positions and maps each one onto
 * photoList by modulo. mHandler advances the banner every two seconds while the fragment is
 * resumed and no finger is down. Observers registered with AppObserverUtils reload the project,
 * re-sync projects or refresh the recheck badge; onDestroyView and onDestroy remove them.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.ListItemSelectActivity;
import com.ixvivel.cloudaqjc.activity.MainActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity_DanJiBan;
import com.ixvivel.cloudaqjc.activity.PushMessageActivity;
import com.ixvivel.cloudaqjc.activity.SafetyItemSelectActivity;
import com.ixvivel.cloudaqjc.activity.ScoreSummaryActivity;
import com.ixvivel.cloudaqjc.activity.SwapProjectActivity;
import com.ixvivel.cloudaqjc.activity.TodayRecheckActivity;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.LoginUtils;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.cloudaqjc.util.new_verson.GetProjectUtilAQJC;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.OpenYYBUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.BannerIcon;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.xmxtcommonlib.utils.UpUtils;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; initView finds every child widget through it, so it must
     * be set before initView runs.
     */
    private View view;
    private ViewPager viewPager;
    private LinearLayout viewGroup;
    private BadgeView mRecheckBadgeView;
    private RelativeLayout btn_safe_acceptance, btn_random_check, btn_today_recheck, btn_item_check, btn_safty_assement,
            btn_special_check;
    private TextView projectName;

    /**
     * Id of the project the home screen works on, set by setMainProject. Empty or null means no
     * project: onClick then shows the no-project dialog and setRecheckNumber shows zero.
     */
    private String mProJectId;
    /**
     * Kept so onDestroyView can unregister these exact instances; the observer registered under
     * 9992 is anonymous and is removed by id in onDestroy instead.
     */
    private ObserverListener mLoginObserver, mLogoutObserver, mProjectObserver, mRecheckObserver;
    private ImageView sel_project;
    private TextView tv_recheck;
    private View mPushMessageView;
    private TextView mMessageNum;


    /**
     * Banner entries; the pager adapter, the indicator dots and the banner click handler all index
     * it with position modulo its size.
     */
    private List<BannerIcon> photoList = new ArrayList<BannerIcon>();

    /**
     * Created without a Looper, so it uses the thread that constructs the fragment, and its work
     * touches views there. 0x111 advances the banner and posts itself again, forming a chain that
     * runs until removeMessages(0x111); 0x112 moves the indicator dot; 529 reloads the project.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x111) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next, true);
                // Re-posting here keeps autoplay going; every place that starts the chain removes
                // pending 0x111 first, so only one chain runs at a time.
                sendEmptyMessageDelayed(0x111, 2000);
            } else if (msg.what == 0x112) {
                Integer item = (Integer) msg.obj;
                swapTip(item);
            } else if (msg.what == 529) {    //更新项目信息
                setMainProject();
            } else if (msg.what == 546) {
                String message = (String) msg.obj;
            }

        }
    };
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_page_aqjc, container,
                false);
        initView();
        return view;
    }

    private void initView() {

        // User values are copied into Constants before setMainProject runs, because it picks its
        // preference key from Constants.USER_ID.
        Constants.USER_ID = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("user_id", "");
        Constants.USER_NAME = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString("user_name", "");
        Constants.IS_PERSONAL = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getBoolean("u_isperson", true);
        Constants.USER_TYPE = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getInt("u_type", 1);
        Constants.USER_ZLYSCODE = PreferenceUtil.getString("sp_user_zlyscode", Constants.USER_ZLYSCODE);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);
        btn_random_check = (RelativeLayout) view.findViewById(R.id.btn_random_check);
        btn_today_recheck = (RelativeLayout) view.findViewById(R.id.btn_today_recheck);
        btn_safe_acceptance = (RelativeLayout) view.findViewById(R.id.btn_safe_acceptance);
        btn_item_check = (RelativeLayout) view.findViewById(R.id.btn_item_check);
        btn_safty_assement = (RelativeLayout) view.findViewById(R.id.btn_safty_assement);
        btn_special_check = (RelativeLayout) view.findViewById(R.id.btn_special_check);
        sel_project = (ImageView) view.findViewById(R.id.sel_project);
        projectName = (TextView) view.findViewById(R.id.title_name);
        tv_recheck = (TextView) view.findViewById(R.id.tv_recheck);
        mMessageNum = (TextView) view.findViewById(R.id.tv_push_message_num);
        mPushMessageView = view.findViewById(R.id.rl_push_message);
        // The badge is attached to tv_recheck and shows the count set by setRecheckNumber.
        mRecheckBadgeView = new BadgeView(getActivity());
        mRecheckBadgeView.setTextSize(10);
        mRecheckBadgeView.setTargetView(tv_recheck);
        btn_random_check.setOnClickListener(this);
        btn_today_recheck.setOnClickListener(this);
        btn_item_check.setOnClickListener(this);
        btn_safty_assement.setOnClickListener(this);
        btn_special_check.setOnClickListener(this);
        sel_project.setOnClickListener(this);
        btn_safe_acceptance.setOnClickListener(this);
        mPushMessageView.setOnClickListener(this);

        // Order matters: setMainProject fills mProJectId, which setRecheckNumber below reads.
        initPhotoView();

        setMainProject();

        AppObserverUtils.registerObserver(9992, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                // Observer callbacks post 529 rather than calling setMainProject directly, so the
                // reload runs on the handler's thread.
                mHandler.sendEmptyMessage(529);
            }
        });

        // On this notification the projects of Constants.USER_ID are synced through
        // GetProjectUtilAQJC; no reload of the home screen is posted here.
        AppObserverUtils.registerObserver(33, mLoginObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                //同步工程
                new GetProjectUtilAQJC(Constants.USER_ID, getActivity()).synProjects(null);
            }
        });
        AppObserverUtils.registerObserver(25, mLogoutObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                mHandler.sendEmptyMessage(529);
            }
        });
        AppObserverUtils.registerObserver(17, mProjectObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                mHandler.sendEmptyMessage(529);
            }
        });
        // Unlike the other observers, this callback updates the badge directly on whatever thread
        // sends the notification.
        AppObserverUtils.registerObserver(20005, mRecheckObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                setRecheckNumber();
            }
        });

        setRecheckNumber();
        setPushMessageNum();
        //自动更新
        String ver = "34";
        url = ServerConst.getNewFullURL("/api/SYS/Update");
        // The update check runs on a new thread so its work stays off the thread that builds the
        // view.
        new Thread(new CheckAppUpdate(getActivity(), url, ver, false, 1)).start();

    }

    /**
     * Sums unread messages (getIsReaded() equal to 0) under map keys 0, 1 and 2 of
     * getPushMessages, plus the feedback list; other keys are not counted. For example, two unread
     * under key 0 and one unread feedback shows "3", and a total of zero hides the count. With no
     * user id the whole message entry is hidden.
     */
    public void setPushMessageNum() {
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            mPushMessageView.setVisibility(View.GONE);
            return;
        }
        UserDBOperationXMXTCommom userDBOperationXMXTCommom = UserDBOperationXMXTCommom.getInstance();
        Map<Integer, List<PushMessage>> feedBackMessagesMap = userDBOperationXMXTCommom.getPushMessages(Constants.USER_ID);
        List<PushMessage> feedBackMessages = userDBOperationXMXTCommom.getFeedBackMessages(Constants.USER_ID);

        int messageNum = 0;

        if (feedBackMessagesMap != null && feedBackMessagesMap.size() > 0) {
            for (int i = 0; i < 3; i++) {
                List<PushMessage> messagesList = feedBackMessagesMap.get(i);

                if (messagesList != null && messagesList.size() > 0) {
                    for (PushMessage pushMessage : messagesList) {
                        if (pushMessage.getIsReaded() == 0) {
                            messageNum++;
                        }
                    }
                }
            }
        }

        if (feedBackMessages != null && feedBackMessages.size() > 0) {
            for (PushMessage pushMessage : feedBackMessages) {
                if (pushMessage.getIsReaded() == 0) {
                    messageNum++;
                }
            }
        }

        mMessageNum.setText(messageNum + "");
        if (messageNum > 0) {
            mMessageNum.setVisibility(View.VISIBLE);
        } else {
            mMessageNum.setVisibility(View.GONE);
        }
    }

    /**
     * The badge shows the getTDCANums count for the current project; with no project, or a count
     * of zero or less, it is set to 0.
     */
    private void setRecheckNumber() {
        //整改显示： public int getTDCANums(String projectID)
        int i = 0;
        if (!TextUtils.isEmpty(mProJectId)) {
            i = AqjcUserDBOperation.getInstance().getTDCANums(mProJectId);
        }
        if (i > 0) {
            mRecheckBadgeView.setBadgeCount(i);
        } else {
            mRecheckBadgeView.setBadgeCount(0);
        }
    }

    /**
     * Ends in one of two states. Either mProJectId points at a project found in the database, with
     * Constants.PROJECT_ID and the title set from it, or it is empty or null and the title asks
     * the user to choose a project.
     */
    private void setMainProject() {
        // A project id saved under "default_user" is taken first. If a user id is known,
        // that project id is written under the user id key in sp_Mobile_XMXT and "default_user" is
        // cleared in that file.
        mProJectId = PreferenceUtil.getString("default_user", "");

        if (!TextUtils.isEmpty(mProJectId)) {
            Constants.PROJECT_ID = mProJectId;
            if (!TextUtils.isEmpty(Constants.USER_ID)) {
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(Constants.USER_ID, mProJectId).commit();
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString("default_user", "").commit();
            }

        } else if (TextUtils.isEmpty(mProJectId) && !TextUtils.isEmpty(Constants.USER_ID)) {
            Constants.MONOMER_ID = PreferenceUtil.getString(Constants.USER_ID, "");
        }
        // The current project id is read from sp_Mobile_XMXT under the user id key, or under
        // "default_user" when no user id is set. Empty means no project has been chosen.
        mProJectId = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString(!TextUtils.isEmpty(Constants.USER_ID) ? Constants.USER_ID : "default_user", "");
        Constants.IS_PERSONAL = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getBoolean("u_isperson", true);
        // "cancle" becomes true once either button of the no-project dialog is pressed, so this
        // startup prompt only appears until the user has answered it once.
        boolean isCancle = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getBoolean("cancle", false);

        if (TextUtils.isEmpty(mProJectId)) {
            if (!isCancle) {
                showNoPorjectDialog(getResources().getString(R.string.no_projects), 1);
            }
            projectName.setText(getResources().getString(R.string.choose_check_project));
        } else {
            Project projectById = AqjcUserDBOperation.getInstance().getProjectById(mProJectId);
            // A saved id with no matching project is dropped: the field is nulled and the stored
            // key is cleared, so later calls treat it as no project.
            if (projectById == null) {
                projectName.setText(getResources().getString(R.string.choose_check_project));
                mProJectId = null;
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(!TextUtils.isEmpty(Constants.USER_ID) ? Constants.USER_ID : "default_user", null).commit();
            } else {
                Constants.PROJECT_ID = mProJectId;
                projectName.setText(projectById.getProjectName());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removed by id because the observer registered under 9992 in initView was not kept in a
        // field.
        AppObserverUtils.unRegisterObserver(9992);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppObserverUtils.unregisterObserver(33, mLoginObserver);
        AppObserverUtils.unregisterObserver(25, mLogoutObserver);
        AppObserverUtils.unregisterObserver(17, mProjectObserver);
        AppObserverUtils.unregisterObserver(20005, mRecheckObserver);
    }

    /**
     * 初始化广告部分
     */
    private void initPhotoView() {
        // photoList is passed to UpUtils.getBannerList along with the app variant; whatever it
        // holds afterwards drives the dots and pages below.
        UpUtils.getBannerList(VerEnum.MobileAQJC, photoList);

        if (photoList == null) return;
        viewGroup.removeAllViews();

        // One dot per banner; dot 0 starts with the selected drawable tap2 to match the starting
        // page.
        for (int i = 0; i < photoList.size(); i++) {
            ImageView imageView = new ImageView(getActivity());
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.tap2);
            } else {
                imageView.setBackgroundResource(R.drawable.tap1);
            }

            viewGroup.addView(imageView);

            // Converts 5dp to pixels by screen density (for example, 15px at density 3) and uses
            // it as the margin on every side of a dot.
            int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(px, px, px, px);
            imageView.setLayoutParams(layoutParams);
        }
        // 设置适配器
        viewPager.setAdapter(new MyPagerAdapter());
        // Starting at size times 200 leaves room to swipe backwards and lands on a multiple of the
        // size, so the first page shows banner 0. With three banners it starts at 600, and 600 % 3
        // is 0.
        viewPager.setCurrentItem(photoList.size() * 200);

        mHandler.removeMessages(0x111);
        mHandler.sendEmptyMessageDelayed(0x111, 2000);

        //手指按下时暂停自动轮播，抬起后延时恢复。
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mHandler.removeMessages(0x111);
                        break;

                    // After the finger lifts, autoplay resumes after ten seconds rather than the
                    // usual two; returning false leaves the swipe itself to the ViewPager.
                    case MotionEvent.ACTION_UP:
                        mHandler.removeMessages(0x111);
                        mHandler.sendEmptyMessageDelayed(0x111, 10000);
                        break;
                }
                return false;
            }
        });

        // 界面滑动监听器
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Maps the endless position back to a banner index; for example, position 601 with
                // three banners gives dot 1.
                int newPosition = position % photoList.size();

                // 把最新的位置发送到主线程
                Message msg = new Message();
                msg.obj = newPosition;
                msg.what = 0x112;

                mHandler.sendMessage(msg);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 滑动下标点随图片切换
     */
    private void swapTip(int position) {
        // Only the dot whose index equals position gets tap2; all others are reset to tap1.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (position == i) {
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap2);
            } else {
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap1);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Autoplay restarts when the fragment resumes and onPause stops it; the badge and message
        // count are refreshed because they may have changed while the user was away.
        mHandler.removeMessages(0x111);
        mHandler.sendEmptyMessageDelayed(0x111, 2000);
        setRecheckNumber();
        setPushMessageNum();
    }


    /**
     * flag 0 sends the user to SwapProjectActivity; any other value switches MainActivity to its
     * project tab and notifies 9991. Both buttons set "cancle" to true, which stops setMainProject
     * from prompting again.
     */
    private void showNoPorjectDialog(String message, final int flag) {
        new SimpleDialog(getActivity(), "温馨提示", message, "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
                if (flag == 0) {
                    startCheck(SwapProjectActivity.class);
                } else {
                    check(9991);
                }
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean("cancle", true).commit();

            }

            @Override
            public void onMyCancle() {
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putBoolean("cancle", true).commit();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeMessages(0x111);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onClick(View v) {
        // Every button, including project selection and push messages, is blocked until a project
        // id is set.
        if (TextUtils.isEmpty(mProJectId)) {
            showNoPorjectDialog(getResources().getString(R.string.no_check_project), 0);
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_random_check) {
            randomCheck();
        } else if (id == R.id.btn_today_recheck) {
            startCheck(TodayRecheckActivity.class);
        } else if (id == R.id.btn_item_check) {
            startCheck(SafetyItemSelectActivity.class);
        } else if (id == R.id.btn_safty_assement) {
            // This branch and the safe acceptance branch check the global Constants.PROJECT_ID,
            // not the mProJectId field checked above.
            if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
                ToastUtil.showToast(getActivity(), "请先选择一个验收工程");
                return;
            }
            // Without a login the user is sent to LoginActivity; with one, the score summary only
            // opens for projects whose area id is 110000.
            if (LoginUtils.getLoginState(getActivity())) {
                Project p = AqjcUserDBOperation.getInstance().getProjectById(Constants.PROJECT_ID);
                if (p.getAreaId() == 110000) {
                    Intent intent = new Intent(getActivity(), ScoreSummaryActivity.class);
                    intent.putExtra("projectId", mProJectId);
                    startActivity(intent);
                } else {
                    showShortToast("当前地区暂未开放此功能");
                }
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);

            }
        } else if (id == R.id.btn_special_check) {

            check(9995);

        } else if (id == R.id.sel_project) {
            startCheck(SwapProjectActivity.class);
        } else if (id == R.id.btn_safe_acceptance) {
            if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
                ToastUtil.showToast(getActivity(), "请先选择一个检查工程");
                return;
            }
            startCheck(ListItemSelectActivity.class);
        } else if (id == R.id.rl_push_message) {
            startActivity(new Intent(getActivity(), PushMessageActivity.class));
        }
    }

    /**
     * Chooses the check activity from the app variant held by AqjcApplication and passes the same
     * extras as startCheck, plus flag 1.
     */
    private void randomCheck() {
        Intent intent = null;
        if (VerEnum.MobileAQJC == AqjcApplication.getInstance().mVerEnum) {
            intent = new Intent(getActivity(), NewCheckActivity_DanJiBan.class);
        } else if (VerEnum.MobileXMXT == AqjcApplication.getInstance().mVerEnum) {
            intent = new Intent(getActivity(), NewCheckActivity.class);
        }
        intent.putExtra("projectId", mProJectId);
        intent.putExtra("checkDate", TimeUtil.longToDate2(System.currentTimeMillis()));
        intent.putExtra("projectName", projectName.getText().toString().trim());
        intent.putExtra("flag", 1);
        Constants.PROJECT_ID = mProJectId;
        startActivity(intent);
    }

    /**
     * Switches MainActivity to the rb_my_project tab, then broadcasts notify_type with no data;
     * this requires the host activity to be a MainActivity.
     */
    private void check(int notify_type) {
        ((MainActivity) getActivity()).check(R.id.rb_my_project);
        AppObserverUtils.notifyDataChange(notify_type, null, null);
    }

    /**
     * Constants.PROJECT_ID is set to mProJectId before launching, so the started activity sees the
     * same project through the global as through the extra; the project name is taken from the
     * title text.
     */
    private void startCheck(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        intent.putExtra("projectId", mProJectId);
        intent.putExtra("checkDate", TimeUtil.longToDate2(System.currentTimeMillis()));
        Constants.PROJECT_ID = mProJectId;
        String pName = projectName.getText().toString().trim();
        intent.putExtra("projectName", pName);
        startActivity(intent);

    }

    /**
     * Pages are inflated from item_index_auto_scrollview_aqjc and reused after destroyItem, so
     * scrolling through the huge count does not keep creating new views.
     */
    public class MyPagerAdapter extends PagerAdapter {

        // 回收的页面，供复用
        private LinkedList<View> views = new LinkedList<>();

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity comparison matches each
            // key to its page.
            return view == object;
        }

        // 指定初始化一个组件
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // container 容器
            //没有可复用的页面时直接创建
            View convertView = null;
            ImageView view = null;
            // A reused page is taken from the head of the queue and refilled with the image for
            // this position; otherwise a new page is inflated. The click listener is replaced each
            // time so it always follows the current position.
            if (views.size() > 0) {
                convertView = views.getFirst();
                views.removeFirst();
                view = (ImageView) convertView.findViewById(R.id.imageview);
                view.setImageResource(photoList.get(position % photoList.size()).getImageResource());
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_index_auto_scrollview_aqjc, null);
                view = (ImageView) convertView.findViewById(R.id.imageview);
                view.setImageResource(photoList.get(position % photoList.size()).getImageResource());
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //广告链接中"="后为包名，不是本应用时交给OpenYYBUtil处理。
                    String url1 = photoList.get(position % photoList.size()).getUrl();
                    // The text after the first "=" in the banner URL is compared with this app's
                    // package name; a match does nothing.
                    String[] split = url1.split("=");
                    String packagName = split[1];
                    if (getActivity().getPackageName().equals(packagName))
                        return;
                    OpenYYBUtil.bannerOnclick(getActivity(), url1);
                }
            });
            container.addView(convertView);

            return convertView;
        }

        // 指定销毁位置的组件，并放入复用列表
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The removed page goes to the tail of the reuse queue.
            View view = (View) object;
            container.removeView(view);
            if (object != null) {
                views.addLast(view);
            }
        }

        @Override
        public int getCount() {

            // An effectively unbounded count lets the banner scroll on in either direction; the
            // modulo in instantiateItem maps each position to a real banner.
            return Integer.MAX_VALUE;
        }

    }
}
