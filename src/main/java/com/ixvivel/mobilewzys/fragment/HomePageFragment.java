/*
 * Builds the home tab, which shows an auto-scrolling banner pager with indicator dots, a
 * message-count badge, the current project's name and shortcuts to other screens. onCreateView
 * inflates the layout, then initView wires the views, registers app-wide observers and starts the
 * banners, and initEvent attaches click handlers and loads the project. One Handler drives
 * everything that happens later: message 273 advances the banner every 2 s, 274 moves the
 * highlighted dot, and 529 reloads the project. Observer callbacks post 529 instead of calling
 * setMainProject themselves. onDestroyView stops the banner messages and unregisters every
 * observer that initView registered.
 */
package com.ixvivel.mobilewzys.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.OpenYYBUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.activity.GoodsRecordsActivity;
import com.ixvivel.mobilewzys.activity.ManualTakeInActivity_Personal;
import com.ixvivel.mobilewzys.activity.MessageCenterActivity;
import com.ixvivel.mobilewzys.activity.SwapProjectActivityNew;
import com.ixvivel.mobilewzys.bean.Project;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.BannerIcon;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.xmxtcommonlib.utils.UpUtils;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HomePageFragment extends BaseFragment {
    private ViewPager viewPager;
    private LinearLayout viewGroup;
    private View view;
    private TextView title_name;
    private Context mContext;
    private RelativeLayout rll_start_ys;
    private RelativeLayout rll_message;
    private RelativeLayout rll_ys_record;
    private TextView tv_message_num;
    /**
     * Project id read from the "sp_Mobile_XMXT" preferences by setMainProject. It is set to null
     * when the stored id no longer matches a project in the database.
     */
    private String mProJectId = "";
    private ImageView ibtn_select_project;
    /**
     * Filled in place by UpUtils.getBannerList. The dot row, the pager adapter and the page
     * listener all index into this same list with position % size.
     */
    private List<BannerIcon> photoList = new ArrayList<>();
    private ObserverListener mRefreshObserver, mMessageObserver, mLogoutObserver, mLoginObserver;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home_page_wzys, container, false);
        mContext = getActivity();
        initView();
        initEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops any pending auto-scroll message so the Handler does not try to move a pager whose
        // view has been destroyed.
        mHandler.removeMessages(273);
        super.onDestroyView();
        // Each onCreateView registers fresh listeners in initView. Unregistering them here keeps
        // duplicates from building up and keeps callbacks from reaching views that are gone.
        AppObserverUtils.unregisterObserver(WZYSApplication.CHANGE_PROJECT, mRefreshObserver);
        AppObserverUtils.unregisterObserver(WZYSApplication.UPDATE_MESSAGE_NUMBER, mMessageObserver);
        AppObserverUtils.unregisterObserver(WZYSApplication.LOGOUT, mLogoutObserver);
        AppObserverUtils.unregisterObserver(33, mLoginObserver);
    }

    private void initView() {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);
        title_name = (TextView) view.findViewById(R.id.title_name);
        rll_start_ys = (RelativeLayout) view.findViewById(R.id.rll_start_ys);
        rll_message = (RelativeLayout) view.findViewById(R.id.rll_message);
        rll_ys_record = (RelativeLayout) view.findViewById(R.id.rll_ys_record);
        ibtn_select_project = (ImageView) view.findViewById(R.id.ibtn_select_project);
        tv_message_num = (TextView) view.findViewById(R.id.tv_message_num);
        setMessageNum();
        // The callback only posts 529, so the project is reloaded from the Handler's message queue
        // rather than inside the notifier's call.
        AppObserverUtils.registerObserver(WZYSApplication.CHANGE_PROJECT, mRefreshObserver = new ObserverListener() { //刷新当前工程
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                System.out.println("home监听生效");
                mHandler.sendEmptyMessage(529);
            }
        });

        AppObserverUtils.registerObserver(WZYSApplication.UPDATE_MESSAGE_NUMBER, mMessageObserver = new ObserverListener() { //消息中心监听
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                setMessageNum();
            }
        });

        // PersonalFragment broadcasts LOGOUT after clearing the login, so setMainProject then looks
        // up the project under the "default_user" key.
        AppObserverUtils.registerObserver(WZYSApplication.LOGOUT, mLogoutObserver = new ObserverListener() { //退出登录，重新设置当前工程
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                mHandler.sendEmptyMessage(529);
            }
        });

        /**
         * 登录成功监听
         */
        AppObserverUtils.registerObserver(33, mLoginObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                if (Constants.USER_TYPE != 3) {
                    NewProjectUtils newProjectUtils = new NewProjectUtils(getActivity());
                    newProjectUtils.showFristLoginDialog();
                }
            }
        });
        // The banners are set up before initEvent runs. The update check then runs CheckAppUpdate
        // as a Runnable on its own thread, off the UI thread.
        initPhotoView();
        String url = ServerConst.getNewFullURL("/api/SYS/Update");
        Thread thread = new Thread((new CheckAppUpdate(getActivity(), url, "40", false, 1)));
        thread.start();
    }

    /**
     * 获取消息中心数量
     */
    private void setMessageNum() {
        // With no user id the method returns without touching the badge, so the badge keeps
        // whatever visibility it had before.
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            // Counts this user's messages for the string returned by
            // TimeUtil.getStringDateShort(). A count of 0 or less hides the badge but still keeps
            // its space in the layout (INVISIBLE, not GONE).
            int num = UserDBOperation.getInstance().getMessageNum(Constants.USER_ID, TimeUtil.getStringDateShort());
            if (num > 0) {
                tv_message_num.setVisibility(View.VISIBLE);
                tv_message_num.setText(num + "");
            } else {
                tv_message_num.setVisibility(View.INVISIBLE);
            }
        }

    }

    private void initEvent() {
        rll_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
                startActivity(intent);
            }
        });

        rll_ys_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GoodsRecordsActivity.class));
            }
        });
        ibtn_select_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SwapProjectActivityNew.class);
                startActivity(intent);
            }
        });
        rll_start_ys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering the check screen requires a selected project. setMainProject clears
                // Constants.PROJECT_ID to "" whenever no valid project is found, so this check
                // then shows the toast instead.
                if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
                    showShortToast("请选择工程！");
                } else {
                    Intent intent = new Intent(getActivity(), ManualTakeInActivity_Personal.class);
                    startActivity(intent);
                }
            }
        });

        // Runs after initView, because it writes to title_name and may open a dialog.
        setMainProject();
    }

    /**
     * 设置当前工程
     */
    private void setMainProject() {
        // Selected projects are stored per user, with the user id as the preference key. When
        // nobody is logged in, the fixed key "default_user" is used instead.
        String userId = TextUtils.isEmpty(Constants.USER_ID) ? "default_user" : Constants.USER_ID;
        mProJectId = getActivity().getSharedPreferences("sp_Mobile_XMXT", getActivity().MODE_PRIVATE)
                .getString(userId, null);
        // Set to true by either button of the prompt dialog. Once it is set, the "no project"
        // prompt is not shown again.
        boolean isCancle = getActivity().getSharedPreferences("sp_Mobile_XMXT", getActivity().MODE_PRIVATE)
                .getBoolean("cancle", false);
        //先判断是否上一次选中了工程
        if (TextUtils.isEmpty(mProJectId)) {
            // When no project is stored, the prompt appears only if the user has not dismissed it
            // before. The global id is cleared and the title shows the "choose project" text
            // either way.
            if (!isCancle) {
                exitDialog("提示", "当前没有检查工程，是否选择工程进行检查。");
            }
            Constants.PROJECT_ID = "";
            title_name.setText(getResources().getString(R.string.choose_check_project));
        } else {
            //从数据库中查询此id对应的工程
            Project temProject = UserDBOperation.getInstance().getProjectById(mProJectId);
            // The stored id points at a project the database no longer has. The preference entry
            // is cleared, so the next call takes the "no project" branch above.
            if (temProject == null) {
                title_name.setText(getResources().getString(R.string.choose_check_project));
                mProJectId = null;
                Constants.PROJECT_ID = "";
                getActivity().getSharedPreferences("sp_Mobile_XMXT", getActivity().MODE_PRIVATE).edit().putString(userId, null).commit();
            } else {
                // On success the global Constants.PROJECT_ID gets the stored id. Other screens
                // read it, for example the start-check button.
                Constants.PROJECT_ID = mProJectId;
                title_name.setText(temProject.getProjecName());
            }
        }
    }

    /**
     * The field keeps pointing at the most recent dialog built by exitDialog.
     */
    private Dialog exitDialog;

    private void exitDialog(String title, String message) {
        View view;
        TextView tv_title;
        TextView tv_tip_msg;
        View line_1;
        LinearLayout ll_container;
        TextView tv_buy;
        TextView tv_cancle;

        view = LayoutInflater.from(getActivity()).inflate(R.layout.exit_layout, null);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_tip_msg = (TextView) view.findViewById(R.id.tv_tip_msg);
        line_1 = view.findViewById(R.id.line_1);
        ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        tv_buy = (TextView) view.findViewById(R.id.tv_buy);
        tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);

        tv_tip_msg.setText(message);
        line_1.setVisibility(View.VISIBLE);
        ll_container.setVisibility(View.VISIBLE);
        tv_buy.setText("确定");
        tv_tip_msg.setGravity(Gravity.CENTER);

        // Each call builds a new Dialog and stores it in the field. The button listeners dismiss
        // whichever dialog the field holds when they are clicked.
        exitDialog = new Dialog(getActivity(), R.style.filletDialog);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉dialog标题，非得放在setContentVIew前
        exitDialog.setContentView(view);
        WindowManager m = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = m.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int width = outSize.x;
        // The dialog takes three quarters of the screen width, computed with integer math.
        // Example: 1080 px gives 1080/4 = 270, and 270*3 = 810 px.
        exitDialog.getWindow().setLayout(width / 4 * 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        exitDialog.show();
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm and cancel both store "cancle" = true, so either choice stops the prompt
                // from showing on later loads.
                getActivity().getSharedPreferences("sp_Mobile_XMXT", getActivity().MODE_PRIVATE)
                        .edit().putBoolean("cancle", true).commit();
                exitDialog.dismiss();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getActivity().getSharedPreferences("sp_Mobile_XMXT", getActivity().MODE_PRIVATE)
                        .edit().putBoolean("cancle", true).commit();
                exitDialog.dismiss();
            }
        });
    }

    /**
     * 初始化图片轮播
     */
    private void initPhotoView() {
        // After this call, a non-empty list gets one dot per banner. An empty list adds no dots
        // but still installs the adapter and starts auto-scroll.
        UpUtils.getBannerList(VerEnum.MobileWZYS, photoList);
        if (photoList != null) {
            // Clears dots from any earlier call before rebuilding them, so the number of dots
            // matches the number of banners.
            viewGroup.removeAllViews();
            for (int i = 0; i < photoList.size(); i++) {
                ImageView imageView = new ImageView(getActivity());
                // The first dot starts highlighted (tap2) to match the banner shown first. swapTip
                // later moves the highlight.
                if (i == 0) {
                    imageView.setBackgroundResource(R.drawable.tap2);
                } else {
                    imageView.setBackgroundResource(R.drawable.tap1);
                }
                viewGroup.addView(imageView);
                // 5 dp is converted to pixels for the current screen density and used as the
                // margin on every side of each dot.
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(px, px, px, px);
                imageView.setLayoutParams(params);
            }
            viewPager.setAdapter(new MyPagerAdapter());
            // The adapter reports Integer.MAX_VALUE pages, so the pager starts far from 0 and the
            // user can swipe backwards. Example: 3 banners start at item 600, and 600 % 3 = 0,
            // which is the first banner.
            viewPager.setCurrentItem(photoList.size() * 200);
            mHandler.removeMessages(273);
            mHandler.sendEmptyMessageDelayed(273, 2000);//是2s切换图片哟
            // A press stops auto-scroll. Lifting the finger restarts it after a 10 s pause instead
            // of the usual 2 s.
            viewPager.setOnTouchListener(new View.OnTouchListener() { //当触摸时轮播图片停止切换
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mHandler.removeMessages(273);
                            break;
                        case MotionEvent.ACTION_UP:
                            mHandler.removeMessages(273);
                            mHandler.sendEmptyMessageDelayed(273, 10000);//10s切换图片哟
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the ViewPager still handles
                    // the swipe itself.
                    return false;
                }
            });
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Maps the virtual page to a banner index. Example: page 601 with 3 banners is
                    // index 1. That index is sent as message 274 to update the dots.
                    position %= photoList.size();
                    Message message = new Message();
                    message.obj = position;
                    message.what = 274;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }
    }

    /**
     * 轮播点的轮换
     *
     * @param position 当前位置
     */
    private void swapTip(int position) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (position == i) {
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap2);
            } else {
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap1);
            }
        }
    }

    /**
     * 定义PagerAdapter适配器进行图片轮播
     */
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * Page views removed in destroyItem wait here. instantiateItem takes them from the front
         * to reuse instead of inflating new ones.
         */
        private LinkedList<View> views = new LinkedList<View>();

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view;
            ImageView imageView;
            // A reused view keeps its old image and click listener. Both are replaced below for
            // the new position.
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
            // Each time a view is placed, it gets a new listener that captures that view's
            // position. A click therefore opens the URL of the banner the view is currently
            // showing.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = photoList.get(position % photoList.size()).getUrl();
                    OpenYYBUtil.bannerOnclick(getActivity(), url);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // Reports a practically endless page count so the carousel can wrap. Real content is
            // picked with position % photoList.size().
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            // Removed views are added to the reuse queue.
            if (object != null) {
                views.addLast(view);
            }
        }
    }

    /**
     * Created when the fragment is constructed, so it is bound to the looper of the thread that
     * constructs it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 273) {
                // Moves to the next virtual page with animation, then schedules itself again. This
                // keeps a 2 s cycle going until something removes message 273.
                int currentPos = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(currentPos, true);
                mHandler.sendEmptyMessageDelayed(273, 2000); //是2s切换图片哟
            } else if (msg.what == 274) {
                swapTip((Integer) msg.obj);
            } else if (msg.what == 529) {
                setMainProject();
            }
        }
    };
}
