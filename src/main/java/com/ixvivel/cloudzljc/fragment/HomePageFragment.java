/*
 * Home tab fragment that shows the selected project title, an auto-scrolling banner carousel with
 * indicator dots, a badge counting today's rechecks, and tiles that open check screens.
 * onCreateView inflates the layout, and initView wires the widgets, loads the current project,
 * builds the carousel and registers app-wide observers that onDestroyView unregisters. Project,
 * badge and carousel updates arrive as mHandler messages or observer callbacks, which call
 * setMainProject and setRecheckNumber. Both methods read and write static Constants fields shared
 * with other screens. Tile clicks pass through checkProject before starting activities with the
 * selected project id and today's date.
 */
package com.ixvivel.cloudzljc.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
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
import android.widget.Toast;

import com.jauker.widget.BadgeView;
import com.ixvivel.activity.utils.Utils;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.activity.ActivityFragmentTodayRecheck;
import com.ixvivel.cloudzljc.activity.ItemSelectActivity;
import com.ixvivel.cloudzljc.activity.MainActivity;
import com.ixvivel.cloudzljc.activity.MonthlyQuarterActivity;
import com.ixvivel.cloudzljc.activity.NewCheckActivity_DanJiBan;
import com.ixvivel.cloudzljc.activity.NewCheckActivity_XMXT;
import com.ixvivel.cloudzljc.activity.SwapProjectActivityNew;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.util.new_verson.GetProjectUtil;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.OpenYYBUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobilecloudzljc.R;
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
 * 第一页showView
 *
 */
public class HomePageFragment extends Fragment implements View.OnClickListener {
    private ViewPager viewPager;
    private LinearLayout viewGroup;
    private View view;
    private TextView projectName, mTodayRecheckTv;
    private BadgeView mRecheckBadgeView;
    /**
     * Selected unit project id. An empty string means no project is chosen, and setRecheckNumber
     * then skips its database count. The id is copied into Constants.MONOMER_ID when it is loaded
     * and whenever an activity is started.
     */
    private String mProJectId = "";
    private GetProjectUtil getProjectUtil;
    private UserDBHelperZLJC udb;
    /**
     * Unit project loaded by setMainProject. It can be null, so every intent builder checks it
     * before adding projectName.
     */
    private Bean_UnitProject project;
    /**
     * Listener instances are kept so onDestroyView can unregister exactly the objects that
     * initView registered.
     */
    private ObserverListener mLogoutObserver, mProjectObserver, mRefreshObserver, mShownObserver, mLoginObserver, mRecheckObserver;
    /**
     * Recomputes the badge whenever the observed content changes. The Handler makes onChange run
     * on the thread that created it.
     */
    private ContentObserver notifyRecheck = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            setRecheckNumber();
        }
    };
    private ImageView sel_project;
    private CreateBmpFactory mCreateBmpFactory;
    /**
     * Banner entries filled by UpUtils.getBannerList. The pager adapter and the indicator dots
     * both index into it by position modulo its size.
     */
    private List<BannerIcon> photoList = new ArrayList<BannerIcon>();
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.homefragment_layout, null);
        // initView looks up every widget inside view, so it must run after the inflate above.
        initView();
        return view;
    }

    /**
     * 初始化控件
     */
    @SuppressWarnings("deprecation")
    private void initView() {
        udb = UserDBHelperZLJC.getInstance();
        mCreateBmpFactory = new CreateBmpFactory(this);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);
        view.findViewById(R.id.random_check_rl).setOnClickListener(this);
        view.findViewById(R.id.item_check_rl).setOnClickListener(this);
        view.findViewById(R.id.quality_standard_rl).setOnClickListener(this);
        view.findViewById(R.id.hidden_trouble_rl).setOnClickListener(this);
        view.findViewById(R.id.special_check_rl).setOnClickListener(this);
        mTodayRecheckTv = (TextView) view.findViewById(R.id.tv_recheck);
        sel_project = (ImageView) view.findViewById(R.id.sel_project);
        projectName = (TextView) view.findViewById(R.id.title_name);
        // Badge drawn over the recheck label; setRecheckNumber sets its count.
        mRecheckBadgeView = new BadgeView(getActivity());
        mRecheckBadgeView.setTextSize(10);
        mRecheckBadgeView.setTargetView(mTodayRecheckTv);
        sel_project.setOnClickListener(this);
        // Project sync helper for the current user; the login observer replaces it with a fresh
        // instance.
        getProjectUtil = new GetProjectUtil(Constants.USER_ID, getActivity());
        // Runs before setRecheckNumber below because the recheck count depends on mProJectId.
        setMainProject();
        initPhotoView();
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.title_container);
        // Pads the title bar by the status bar height so the title sits below the status bar.
        layout.setPadding(0, Utils.getStatusHeight(getActivity()), 0, 0);

        // On logout the selected id is cleared and setMainProject re-reads the preferences. The
        // title shows the prompt unless a stored id is still found.
        AppObserverUtils.registerObserver(25, mLogoutObserver = new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                mProJectId = "";
                setMainProject();

            }
        });
        // Project events only post message 529, so setMainProject runs later from mHandler's queue
        // rather than inside the notifying call.
        AppObserverUtils.registerObserver(17, mProjectObserver = new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                mHandler.sendEmptyMessage(529);
            }
        });
        AppObserverUtils.registerObserver(MobileZljcApplication.CHANGE_PROJECT, mRefreshObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                mHandler.sendEmptyMessage(529);
            }
        });
        AppObserverUtils.registerObserver(MobileZljcApplication.observerREFRESHRECHECKNUM, mShownObserver = new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                setRecheckNumber();
            }
        });

        setRecheckNumber();
        if (projectName.equals("") || projectName.equals(null)) {
            projectName.setText(getResources().getString(R.string.choose_check_project));
        }
        // After login the project list is resynced in a background AsyncTask.
        AppObserverUtils.registerObserver(33, mLoginObserver = new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                new getFrushProjectTask().execute();
            }
        });
        // The update check runs on its own thread against the server's update endpoint; the other
        // arguments go straight to CheckAppUpdate.
        url = ServerConst.getNewFullURL("/api/SYS/Update");
        new Thread(new CheckAppUpdate(getActivity(), url, "38", false, 1)).start();

        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_TODAY_RECHECK_NUM, mRecheckObserver = new ObserverListener() {

            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                setRecheckNumber();
            }
        });
    }

    /**
     * The badge count is the sum of two database counts. For example, 2 from getTDCANums plus 3
     * entries in today's list gives a badge of 5. The second query is keyed by Constants.USER_ID
     * and Constants.PROJECT_ID, not by mProJectId. With no selected project the count stays 0.
     */
    private void setRecheckNumber() {
        int recheckCount = 0;
        if (!TextUtils.isEmpty(mProJectId)) {
            recheckCount = (udb.getTDCANums(mProJectId) + udb.getZlbzhTodayRecheckList(Constants.USER_ID, Constants.PROJECT_ID).size());
            Log.e("recheck_count", "今日需复查数量为： " + recheckCount);
        }
        // A count of zero or less shows a badge of 0.
        if (recheckCount > 0) {
            mRecheckBadgeView.setBadgeCount(recheckCount);
        } else {

            mRecheckBadgeView.setBadgeCount(0);
        }
    }

    /**
     * 设置当前查询工程
     */
    private void setMainProject() {
        // A pending id under "default_user" takes priority over the per-user one. When a user is
        // logged in, that id is saved under the user id key and the pending entry is blanked in
        // the "sp_Mobile_XMXT" preferences.
        String get_defaultProject_Id = PreferenceUtil.getString("default_user", "");
        if (!TextUtils.isEmpty(get_defaultProject_Id)) {
            mProJectId = get_defaultProject_Id;
            if (!TextUtils.isEmpty(Constants.USER_ID)) {
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(Constants.USER_ID, get_defaultProject_Id)
                        .commit();
                getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString("default_user", "").commit();
            }

        } else {
            // Without a pending id, the id stored under the current user id is used. With no user,
            // mProJectId keeps its previous value.
            if (!TextUtils.isEmpty(Constants.USER_ID)) {
                mProJectId = PreferenceUtil.getString(Constants.USER_ID, "");
            }
        }

        if (TextUtils.isEmpty(Constants.USER_ID)) {
            Constants.USER_ID = "";
        }
        // The static Constants are refreshed from preferences on every call; the defaults are true
        // and an empty string.
        Constants.IS_PERSONAL = PreferenceUtil.getBool("u_isperson", true);
        Constants.PROJECT_ID = PreferenceUtil.getString("project_id", "");
        String c_project_SelectProject = getResources().getString(R.string.choose_check_project);
        if (TextUtils.isEmpty(mProJectId)) {

            projectName.setText(c_project_SelectProject);
        } else {
            // The title reads "project-unit project", built from the unit project and its parent
            // project. If either name is empty, the prompt string is shown instead.
            project = udb.getUnitProjectInfoByProId(mProJectId);
            Constants.MONOMER_ID = mProJectId;
            String pName = udb.getProjectById(project.getProjectID()).getProjectName();
            String ppName = project.getUnitProjectName();

            if (TextUtils.isEmpty(pName) || TextUtils.isEmpty(ppName)) {
                projectName.setText(c_project_SelectProject);
            } else {

                projectName.setText(pName + "-" + ppName);
            }

        }
    }

    /**
     * Switches MainActivity to the my-project tab, then fires the observer matching index 1, 2 or
     * 3. Any other value only switches the tab. onClick only passes 2.
     */
    private void check(int index) {
        MainActivity main = (MainActivity)getActivity();
        main.check(R.id.rb_my_project);

        if (index == 1) {
            AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHMAIN, null, null);
        } else if (index == 2) {
            AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHSpecialCheck, null, null);
        } else if (index == 3) {
            AppObserverUtils.notifyDataChange(MobileZljcApplication.TO_AQPJ, null, null);
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initPhotoView() {
        // The banner list is filled in place. One indicator dot is rebuilt for each entry, and the
        // first dot is marked as selected.
        UpUtils.getBannerList(VerEnum.MobileZLJC, photoList);

        if (photoList != null) {
            viewGroup.removeAllViews();
            for (int i = 0; i < photoList.size(); i++) {
                ImageView tip = new ImageView(getActivity());
                if (i == 0) {
                    tip.setBackgroundResource(R.drawable.tap2);
                } else {
                    tip.setBackgroundResource(R.drawable.tap1);
                }

                viewGroup.addView(tip);
                // A 5 dp margin converted to pixels for the current screen density.
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(width, width, width, width);
                tip.setLayoutParams(params);
            }
            viewPager.setAdapter(new MyPagerAdapter());
            // The adapter count is Integer.MAX_VALUE. Starting at size*200 lands on a multiple of
            // the size, which leaves room to swipe backwards. For example, with 3 banners the
            // pager starts at 600, and 600 % 3 = 0 shows the first banner.
            viewPager.setCurrentItem(photoList.size() * 200);
            // Any pending auto-scroll tick is cleared before a new one is scheduled, so repeated
            // calls do not stack two timers.
            mHandler.removeMessages(273);
            mHandler.sendEmptyMessageDelayed(273, 2000);

            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View arg0, MotionEvent arg1) {
                    // Auto-scroll pauses while a finger is down and resumes 10 seconds after
                    // release. Returning false lets the ViewPager still handle the swipe.
                    switch (arg1.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mHandler.removeMessages(273);
                        break;
                    case MotionEvent.ACTION_UP:
                        mHandler.removeMessages(273);
                        mHandler.sendEmptyMessageDelayed(273, 10000);

                        break;
                    }
                    return false;
                }
            });

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Maps the virtual page to a banner index and posts it as message 274 for
                    // swapTip. For example, page 601 with 3 banners gives dot 1.
                    int newPosition = position % photoList.size();
                    Message msg = new Message();
                    msg.obj = newPosition;
                    msg.what = 274;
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
    }

    /**
     * 切换指示点
     * 
     * @param selectItems
     */
    private void swapTip(int selectItems) {
        // The selected dot gets tap2 and every other dot gets tap1. An index outside the child
        // range leaves all dots unselected.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (selectItems == i) {
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap2);
            } else {
                viewGroup.getChildAt(i).setBackgroundResource(R.drawable.tap1);
            }
        }
    }

    /**
     * Pager adapter that reports Integer.MAX_VALUE pages so the carousel appears endless,
     * recycling page views through a pool.
     */
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * Pool of page views: destroyItem fills it and instantiateItem reuses its entries.
         */
        private LinkedList<View> views = new LinkedList<View>();

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, final int position, Object object) {
            View v = (View) object;
            // Removed page views are pushed onto the pool for the next instantiateItem.
            container.removeView(v);
            if (object != null) {
                views.addLast(v);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view;
            ImageView image;
            // A pooled view is reused when one exists; otherwise a new page is inflated. Either
            // way its image is set from the banner at position modulo size.
            if (views.size() > 0) {// 如果缓存池中有对应的缓存，则直接从缓存池中取出
                view = views.getFirst();
                views.removeFirst();
                image = (ImageView) view.findViewById(R.id.imageview);
                image.setImageResource(photoList.get(position % photoList.size()).getImageResource());
            } else {
                // 如果缓存池中没有对应的缓存，则创建
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_index_auto_scrollview, null);
                image = (ImageView) view.findViewById(R.id.imageview);
                image.setImageResource(photoList.get(position % photoList.size()).getImageResource());
            }
            // The listener is set every time because a pooled view may still hold one bound to an
            // older position. The URL is looked up at click time using the same modulo index.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = photoList.get(position % photoList.size()).getUrl();
                    OpenYYBUtil.bannerOnclick(getActivity(), url);
                }
            });
            container.addView(view);
            return view;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing or hiding the fragment broadcasts the recheck refresh event. This fragment's own
        // mShownObserver answers it by recomputing the badge.
        super.onHiddenChanged(hidden);
        AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHRECHECKNUM, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-scroll restarts 2 seconds after resuming; onPause cancels it so no ticks arrive
        // while paused.
        mHandler.removeMessages(273);
        mHandler.sendEmptyMessageDelayed(273, 2000);
        AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHRECHECKNUM, null, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHandler.removeMessages(273);
    }

    @Override
    public void onClick(View v) {
        // Project change opens without any check; every other tile first requires a selected
        // project through checkProject.
        if (v.getId() == R.id.sel_project) {
            startToActivity(SwapProjectActivityNew.class);// 更换项目
        } else if (v.getId() == R.id.random_check_rl) {// 随机检查
            if (checkProject()) {
                mCreateBmpFactory.OpenCamera();
            }
        } else if (v.getId() == R.id.hidden_trouble_rl) {// 复查
            if (checkProject()) {
                // A personal user with no recheck records in either list gets a toast. In every
                // other case, including non-personal users, the recheck screen opens.
                if (Constants.IS_PERSONAL && udb.getTodayCheckAgain(Constants.MONOMER_ID, 0).size() == 0
                        && udb.getZlbzhTodayRecheckList(Constants.USER_ID, Constants.PROJECT_ID).size() == 0) {
                    Toast.makeText(getActivity(), "没有需复查的记录", Toast.LENGTH_SHORT).show();
                } else {
                    startToActivity(ActivityFragmentTodayRecheck.class);// 今日复查
                }
            }

        } else if (v.getId() == R.id.item_check_rl) {// 日常检查
            if (checkProject()) {
                startToActivityButYouMustSetOneFlag(ItemSelectActivity.class, 3);
            }
        } else if (v.getId() == R.id.quality_standard_rl) {// 质量考核
            if (checkProject()) {
                // Quality assessment needs a logged-in user id and is given the selected project
                // id.
                if (!TextUtils.isEmpty(Constants.USER_ID)) {
                    Intent i = new Intent(getActivity(), MonthlyQuarterActivity.class);
                    i.putExtra("projectId", mProJectId);
                    startActivity(i);
                } else {
                    ToastUtil.showToast(getActivity(), "当前工程无该模块使用权限！");
                }

            }
        } else if (v.getId() == R.id.special_check_rl) {// 专项检查
            if (checkProject()) {
                check(2);
            }
        }
    }

    /**
     * 判断是否选择了工程
     * 
     * @return
     */
    private boolean checkProject() {

        // Selection is judged by the title text: trimmed text equal to this fixed prompt literal
        // means no project, and any other title passes.
        if (projectName.getText().toString().trim().equals("选择当前检查工程")) {
            Toast.makeText(getActivity(), "请选择工程进行检查", Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }

    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CreateBmpFactory turns the camera result into a file path. A non-empty path is handed to
        // mHandler as message 546 to open a new check with that photo.
        mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
            @Override
            public void onFilish(String imagePath) {
                if (!TextUtils.isEmpty(imagePath)) {// 不为空表示成功返回
                    Message msg = mHandler.obtainMessage();
                    msg.obj = imagePath;
                    msg.what = 546;
                    mHandler.sendMessage(msg);

                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the same listener instances under the same keys used in initView, which
        // registers them again on each onCreateView.
        AppObserverUtils.unregisterObserver(25, mLogoutObserver);
        AppObserverUtils.unregisterObserver(17, mProjectObserver);
        AppObserverUtils.unregisterObserver(MobileZljcApplication.CHANGE_PROJECT, mRefreshObserver);
        AppObserverUtils.unregisterObserver(MobileZljcApplication.observerREFRESHRECHECKNUM, mShownObserver);
        AppObserverUtils.unregisterObserver(33, mLoginObserver);
        AppObserverUtils.unregisterObserver(MobileZljcApplication.UPDATE_TODAY_RECHECK_NUM, mRecheckObserver);
    }

    /**
     * Message loop for the fragment: 273 advances the carousel one page and reschedules itself
     * every 2 seconds, 274 updates the indicator dots, 529 reloads the project, and 546 opens the
     * new-check screen for a captured photo.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            if (msg.what == 273) {
                int currentItem = viewPager.getCurrentItem();
                currentItem = currentItem + 1;
                viewPager.setCurrentItem(currentItem, true);
                mHandler.sendEmptyMessageDelayed(273, 2000);
            } else if (msg.what == 274) {
                swapTip((int) msg.obj);
            }  else if (msg.what == 529) {
                setMainProject();
            } else if (msg.what == 546) {
                Intent intent = null;
                // The new-check activity is chosen by the application's version enum. Its extras
                // carry flag 1, the photo path, today's date and, when loaded, the unit project
                // name.
                if (VerEnum.MobileZLJC == MobileZljcApplication.getInstance().mVerEnum) {
                    intent = new Intent(getActivity(), NewCheckActivity_DanJiBan.class);
                } else if (VerEnum.MobileXMXT == MobileZljcApplication.getInstance().mVerEnum) {
                    intent = new Intent(getActivity(), NewCheckActivity_XMXT.class);
                }
                intent.putExtra("flag", 1);
                intent.putExtra("photopath", (String) msg.obj);
                String checkDate = TimeUtil.longToDate2(System.currentTimeMillis());
                if (project != null)
                    intent.putExtra("projectName", project.getUnitProjectName());
                intent.putExtra("checkDate", checkDate);
                startActivity(intent);

            }
        }
    };

    /**
     * Starts an activity with the selected project id, today's date and, when loaded, the unit
     * project name. It also publishes the id to Constants.MONOMER_ID.
     */
    private void startToActivity(Class<?> activity) {
        Intent mIntent = new Intent(getActivity(), activity);
        mIntent.putExtra("projectId", mProJectId);
        mIntent.putExtra("checkDate", TimeUtil.longToDate2(System.currentTimeMillis()));
        Constants.MONOMER_ID = mProJectId;
        if (project != null)
            mIntent.putExtra("projectName", project.getUnitProjectName());
        startActivity(mIntent);
    }

    /**
     * Same extras as startToActivity plus an integer flag; the daily check tile passes 3.
     */
    private void startToActivityButYouMustSetOneFlag(Class<?> activity, int flag) {
        Intent mIntent = new Intent(getActivity(), activity);
        mIntent.putExtra("projectId", mProJectId);
        mIntent.putExtra("checkDate", TimeUtil.longToDate2(System.currentTimeMillis()));
        Constants.MONOMER_ID = mProJectId;
        if (project != null)
            mIntent.putExtra("projectName", project.getUnitProjectName());
        mIntent.putExtra("flag", flag);
        startActivity(mIntent);
    }

    /**
     * Background resync after login. It rebuilds GetProjectUtil with the current Constants.USER_ID
     * and syncs the project list; no result is posted back to the fragment.
     */
    class getFrushProjectTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            getProjectUtil = new GetProjectUtil(Constants.USER_ID, getActivity());
            getProjectUtil.synProjects(null);
            return null;
        }



    }

}
