/*
 * Builds the safety-check home screen. It has four entry buttons that open other activities, an
 * auto-scrolling banner carousel with one dot per banner, and a list of policy documents that open
 * in a file viewer. onCreate wires the views, starts two network requests that share one callback,
 * and shows a one-item placeholder carousel at once. When the banner list arrives, the callback
 * posts message 10002 so mHandler rebuilds the carousel; the same handler drives auto-scroll (273)
 * and dot highlighting (274).
 */
package com.ixvivel.cloudaqjc.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.InstitutionalManagementAdapter;
import com.ixvivel.cloudaqjc.bean.Banner;
import com.ixvivel.cloudaqjc.bean.InstitutionaBean;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.util.fileUtil.FileDisplayActivity;
import com.ixvivel.cloudaqjc.util.new_verson.GetProjectUtilAQJC;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PicassoUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.util.cache.BitmapCache;
import com.ixvivel.commonlib.util.cache.CacheHandler;
import com.ixvivel.commonlib.view.ListViewForScrollView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.PushMan;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 安全检查首页
 */
public class AqjcHomeActivity extends BaseActivity {

    private ViewPager mViewPager;  //展示专题模块
    private List<Banner> mBannerList;  //轮播条目
    private LinearLayout mViewGroupLl;  //显示轮播条目的圆点
    private BitmapCache mBitmapCache;
    private ListViewForScrollView mInstitutionalLv; //制度管理列表
    /**
     * Read by the item click handler and handed to the adapter; the document callback replaces the
     * reference, so both must keep using this field rather than a saved copy.
     */
    private List<InstitutionaBean.DataBean> mList = new ArrayList<>();
    private InstitutionalManagementAdapter mAdapter;

    /**
     * Replaces the stored push-recipient dictionary: on code 0 both the department and person
     * tables are emptied first and then refilled from the response, so repeated fetches do not
     * pile up duplicate rows.
     */
    private RequestCallBackBase<GsonObjModel<PushMan>> getPushListener = new RequestCallBackBase<GsonObjModel<PushMan>>() {

        @Override
        public void onSuccess(String responseString, String tag) {
            super.onSuccess(responseString, tag);
            // code and jsonResult are inherited from the base callback and are read only after
            // super.onSuccess has handled the response.
            if (code == 0) {
                //删除字典
                UserDBOperationXMXTCommom.getInstance().deletePushMan_Department();
                UserDBOperationXMXTCommom.getInstance().deletePushMan_man();
                //保存
                UserDBOperationXMXTCommom.getInstance().insertPushMan_Department(jsonResult.Data.DepList);
                UserDBOperationXMXTCommom.getInstance().insertPushMan_Man(jsonResult.Data.UserList);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqjc_home);
        // initView must run before getData and initPhotoView, because the callbacks fill mAdapter
        // and the carousel uses mViewPager and mViewGroupLl, which initView looks up.
        initView();
        getData();
        // Shows a single placeholder banner right away; the real list replaces it later through
        // message 10002.
        initPhotoView();
    }

    private void initView() {
        setTitle("安全检查");
        findViewById(R.id.safety_evaluation_tv).setOnClickListener(this);
        findViewById(R.id.safety_assessment_tv).setOnClickListener(this);
        findViewById(R.id.special_check_tv).setOnClickListener(this);
        findViewById(R.id.item_check_tv).setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewGroupLl = (LinearLayout) findViewById(R.id.viewGroup);
        mInstitutionalLv = (ListViewForScrollView) findViewById(R.id.institutional_lv);
        mAdapter = new InstitutionalManagementAdapter(this, mList);
        mInstitutionalLv.setAdapter(mAdapter);
        mInstitutionalLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Opening a document needs storage read and write access; when either is missing,
                // this tap only asks for it (request code 10086) and does not open the file.
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                String articleUrl = mList.get(position).getUrl();
                String fileName = mList.get(position).getName();
                if (!EasyPermissions.hasPermissions(AqjcHomeActivity.this, perms)) {
                    EasyPermissions.requestPermissions(AqjcHomeActivity.this, "需要访问手机存储权限！", 10086, perms);
                } else {
                    FileDisplayActivity.show(AqjcHomeActivity.this, articleUrl, fileName);
                }
            }
        });

        freshRecord();
        //获取推送人数据
        getPushMan();
    }

    private void getPushMan() {
        MobileEduServiceCommon.getInstance(context).getPushMan(Constants.PROJECT_ID, getPushListener, "getPushMan");
    }

    private void freshRecord() {
        // Only a logged-in user triggers the progress notice (code 1100 on observer channel 10001)
        // and the sync of projects, special checks, score checks and responsible people.
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            //通知我的项目显示进度
            Bundle bundle = new Bundle();
            bundle.putInt("code", 1100);
            AppObserverUtils.notifyDataChange(10001, bundle, null);
            //去同步获取我的项目
            new GetProjectUtilAQJC(Constants.USER_ID, this).synProjects(null);
        } else {
            showShortToast("您还未登录");
        }
    }

    /**
     * 轮播条目
     */
    protected void initPhotoView() {
        // With no banners yet, or an empty or null result, one blank Banner is used so the pager
        // and the dots still have one item.
        if (mBannerList == null || mBannerList.size() <= 0) {
            mBannerList = new ArrayList<>();
            Banner banner = new Banner();
            mBannerList.add(banner);
        }
        //清空数据重新加
        mViewGroupLl.removeAllViews();
        // Dots are rebuilt from scratch on each call, one per banner; the first starts highlighted
        // to match the start page chosen below.
        for (int i = 0; i < mBannerList.size(); i++) { //动态增加条目的点
            ImageView iv = new ImageView(this);
            if (i == 0) {
                iv.setBackgroundResource(R.drawable.tap2);
            } else {
                iv.setBackgroundResource(R.drawable.tap1);
            }
            mViewGroupLl.addView(iv);
            // 5 dp is converted to pixels for the current screen and used as the margin on all
            // four sides; at density 2.0 that is 10 px.
            int paddingAndsize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(paddingAndsize, paddingAndsize, paddingAndsize, paddingAndsize);
            iv.setLayoutParams(params);
        }
        mViewPager.setAdapter(new MyPagerAdapter());
        // Starts far from zero in the endless adapter so the user can also swipe backward. size *
        // 200 is a multiple of the banner count, so it maps to banner 0: with 3 banners the item
        // is 600, and 600 % 3 = 0.
        mViewPager.setCurrentItem(mBannerList.size() * 200);
        // Dropping any pending 273 first keeps only one auto-scroll loop alive when the carousel
        // is rebuilt.
        mHandler.removeMessages(273);
        mHandler.sendEmptyMessageDelayed(273, 2000);
        // A touch pauses auto-scroll; on release or cancel it resumes after 10 s instead of the
        // usual 2 s.
        mViewPager.setOnTouchListener(new View.OnTouchListener() { //事件监听
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mHandler.removeMessages(273);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        mHandler.removeMessages(273);
                        mHandler.sendEmptyMessageDelayed(273, 10000);
                        break;

                    default:
                        break;
                }
                // Returning false leaves the event to the ViewPager, so manual swiping still
                // works.
                return false;
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mBannerList == null || mBannerList.isEmpty()) {
                    return;
                }
                // Folds the endless-adapter position back to a banner index, then highlights the
                // matching dot through message 274.
                position %= mBannerList.size();
                Message msg = new Message();
                msg.obj = position;
                msg.what = 274;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Handles three messages: 10002 rebuilds the carousel from mBannerList, 273 advances one page
     * and re-posts itself, and 274 highlights the dot whose index is in obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            //banner轮播
            if (msg.what == 10002) {
                initPhotoView();
            } else if (msg.what == 273) {
                // Moves to the next item of the endless adapter; the page change listener then
                // updates the dot.
                int index = mViewPager.getCurrentItem() + 1;
                mViewPager.setCurrentItem(index, true);
                // Self-rescheduling keeps the carousel moving every 2 s until a touch or
                // onDestroy removes message 273.
                sendEmptyMessageDelayed(273, 2000);
            } else if (msg.what == 274) {
                // obj holds the boxed Integer set in onPageSelected.
                int t = (int) msg.obj;
                swapTip(t);
            }
        }
    };

    /**
     * Highlights only the dot at index t; an index outside the dot range leaves every dot
     * unhighlighted.
     */
    private void swapTip(int t) {
        for (int i = 0; i < mViewGroupLl.getChildCount(); i++) { //切换位置
            if (t == i) {
                mViewGroupLl.getChildAt(i).setBackgroundResource(R.drawable.tap2);
            } else {
                mViewGroupLl.getChildAt(i).setBackgroundResource(R.drawable.tap1);
            }
        }
    }

    private void getData() {
        // Without a network connection neither request is sent and no dialog is shown, so the
        // placeholder carousel and empty list remain.
        if (!PhoneUtil.checkNetInfo(context)) {
            ToastUtil.showToast(context, "请检查网络连接");
            return;
        }
        // One dialog covers both requests, but each response calls CloseProgressDialog, so the
        // close is triggered when the first of the two responses arrives.
        LoadingDialog.ShowProgressDialog(context);
        //获取制度文件列表
        MobileEduServiceNew.getInstance(context).getDocumentsList("getDocumentsList", listener);
        //获取轮播图
        MobileEduServiceNew.getInstance(context).getBannerList("getBannerList", listener);
    }

    /**
     * Shared by both requests, which the tag tells apart; a failure of either one ends in the same
     * toast.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String responseString, String tag) {
            super.onSuccess(responseString, tag);
            LoadingDialog.CloseProgressDialog();
            //获取制度文件列表
            if ("getDocumentsList".equals(tag)) {
                if (code == 0) {
                    if (!TextUtils.isEmpty(responseString)) {
                        InstitutionaBean bean = JsonTools.fromJson(responseString, InstitutionaBean.class);
                        if (bean != null) {
                            // The adapter gets the new list object, and the click handler reads
                            // this same field, so tapped positions match the displayed rows.
                            mList = bean.getData();
                            mAdapter.setData(mList);
                        }
                    }
                } else {
                    ToastUtil.showToast(AqjcHomeActivity.this.context, msg);
                }
            } else if (TextUtils.equals("getBannerList", tag)) { //轮播图
                if (code == 0) {
                    // Starts empty so that an empty data field still ends in the one-item
                    // placeholder once 10002 rebuilds the carousel.
                    mBannerList = new ArrayList<>();
                    if (!TextUtils.isEmpty(data)) {
                        mBannerList = JsonTools.jsonToArrayList(data, Banner.class);
                        if (mBannerList != null && mBannerList.size() > 0) {
                            for (Banner banner : mBannerList) {
                                String path = banner.getPath();
                                // Each stored path is prefixed with the backstage server URL and
                                // trimmed before the adapter loads it.
                                banner.setPath((ServerConst.getBackstageURL() + path).toString().trim());
                            }
                        }
                        Log.i("wtt", String.valueOf(mBannerList));
                        // The cache gets the raw data string, so it holds the paths before the
                        // server prefix was added.
                        CacheHandler.saveResultToCache(data.toString(), Constants.XMXT_BANNER_CACHEKEY);
                    }
                    // The rebuild goes through the handler; a non-zero code skips it, leaving the
                    // current carousel and showing no message.
                    mHandler.sendEmptyMessage(10002);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            LoadingDialog.CloseProgressDialog();
            ToastUtil.showToast(AqjcHomeActivity.this.context, "数据获取失败");
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.item_check_tv) {  //分项检查
            startActivity(new Intent(this, AqjcDataListActivity.class));
        } else if (id == R.id.safety_evaluation_tv) {  //安全检查考评
            startActivity(new Intent(this, SafetyEvaluationActivity.class));
        } else if (id == R.id.safety_assessment_tv) { //目标考核
            startActivity(new Intent(this, SafetyAssessmentActivity.class));
        } else if (id == R.id.special_check_tv) { //专项检查
            startActivity(new Intent(this, SafeSpecialCheckActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every pending message stops the self-rescheduling 273 loop, so the handler no
        // longer touches the pager after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Endless banner pager: positions are folded onto the banner list with modulo, and page views
     * removed by destroyItem are kept in views and reused by instantiateItem instead of being
     * inflated again.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private LinkedList<View> views = new LinkedList<View>();

        @Override
        public int getCount() {
            // An effectively endless count lets the carousel keep advancing; the real banner count
            // only enters through position % size.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View holder = null;
            String path = "";
            if (mBannerList != null && mBannerList.size() > 0) {
                // With 3 banners, position 601 shows banner 601 % 3 = 1; with no banners the empty
                // path is passed along with the default icon.
                path = mBannerList.get(position % mBannerList.size()).getPath();
            }
            // Reuses the oldest recycled page view and only reloads its image; a new view is
            // inflated only when none is waiting.
            if (views.size() > 0) {
                holder = views.getFirst();
                views.removeFirst();
                ImageView imageView = (ImageView) holder.findViewById(R.id.imageview);

                PicassoUtil.displayImage(AqjcHomeActivity.this,
                        path, R.drawable.defelt_icon, imageView);

            } else {
                holder = LayoutInflater.from(AqjcHomeActivity.this).inflate(R.layout.item_index_photo, null);
                ImageView imageView = (ImageView) holder.findViewById(R.id.imageview);

                PicassoUtil.displayImage(AqjcHomeActivity.this, path, R.drawable.defelt_icon, imageView);
            }

            container.addView(holder);
            return holder;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            // Keeps the removed view so the next instantiateItem can reuse it.
            if (object != null) {
                views.addLast((View) object);
            }
        }
    }

}
