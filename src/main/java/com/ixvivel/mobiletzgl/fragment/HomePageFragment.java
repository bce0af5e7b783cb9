/*
 * Home screen that loads the saved user profile into the shared Constants, shows the currently
 * chosen project and monomer, runs an endlessly looping banner carousel with one indicator dot per
 * banner, and opens the drawing or change lists. One Handler drives the screen: message 273
 * advances the carousel every two seconds, 274 highlights the dot for the selected page, and 529
 * refreshes the project name. Observers 17 and 9992 are registered while the view is created and
 * are removed in onDestroyView, where the carousel messages are also cleared.
 */
package com.ixvivel.mobiletzgl.fragment;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.OpenYYBUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobiletzgl.R;
import com.ixvivel.mobiletzgl.activity.DrawingActivity;
import com.ixvivel.mobiletzgl.activity.SwapProjectActivityNew;
import com.ixvivel.mobiletzgl.bean.Project;
import com.ixvivel.mobiletzgl.db.UserDBOperation;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.BannerIcon;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.update.CheckAppUpdate;
import com.ixvivel.xmxtcommonlib.utils.UpUtils;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HomePageFragment extends BaseFragment implements View.OnClickListener {
    private Context mContext;
    private View view;
    private ViewPager viewPager;
    private RelativeLayout rll_draw;
    private RelativeLayout rll_change;
    private LinearLayout viewGroup;
    private ImageView ibtn_select_project;
    private TextView projectName;
    private UserDBOperation udb;
    private List<String> currentSingleBodies = new ArrayList<>();
    /**
     * Message codes: 529 reruns setMainProject, 273 moves the pager one page and reposts itself
     * after 2000 ms so the loop keeps going until removeMessages(273), and 274 carries the dot
     * index in obj. 529 is tested on its own, so it is not part of the 273/274 else-if chain.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 529)
                setMainProject();
            if (msg.what == 273) {
                // No wrap-around is needed because the adapter reports Integer.MAX_VALUE pages.
                int num = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(num, true);
                this.sendEmptyMessageDelayed(273, 2000);
            } else if (msg.what == 274)
                swapTip((Integer) msg.obj);
        }
    };
    private List<BannerIcon> photoList = new ArrayList<BannerIcon>();
    private ObserverListener mProjectObserver, mRefreshObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_page_tzgl, container, false);
        mContext = getActivity();
        udb = UserDBOperation.getInstance(mContext);
        // These values must be in Constants before initEvent calls setMainProject, which reads
        // Constants.USER_ID.
        Constants.USER_NUIT = PreferenceUtil.getString("user_unit", "");
        Constants.USER_DUTY = PreferenceUtil.getString("user_duty", "");
        Constants.USER_ID = PreferenceUtil.getString("user_id", "");
        Constants.USER_NAME = PreferenceUtil.getString("user_name", "");
        Constants.IS_PERSONAL = PreferenceUtil.getBool("u_isperson", true);
        Constants.USER_TYPE = PreferenceUtil.getInt("u_type", 1);
        // The order matters: initView binds the views that initPhotoView and initEvent use, and
        // initEvent writes into projectName.
        initView();
        initPhotoView();
        initEvent();
        // Unlike observer 9992, which posts 529 to the handler, this observer calls setMainProject
        // directly from notifyChange.
        AppObserverUtils.registerObserver(17, mProjectObserver = new ObserverListener(){
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                setMainProject();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Stopping the self-reposting 273 loop keeps it from moving viewPager after the view is
        // gone.
        mHandler.removeMessages(273);
        super.onDestroyView();
        AppObserverUtils.unregisterObserver(17, mProjectObserver);
        AppObserverUtils.unregisterObserver(9992, mRefreshObserver);
    }

    /**
     * The monomer id is resolved in this order: a pending "default_user" value wins and, when a
     * user id is known, is saved under that id in sp_Mobile_XMXT and "default_user" is cleared.
     * Otherwise the id stored under the user id is read. For example, default_user "m7" with
     * USER_ID "u1" gives MONOMER_ID "m7", stores u1→m7 and sets key to "u1".
     */
    private void setMainProject() {
        String string = PreferenceUtil.getString("default_user", "");
        String key = "default_user";
        if (!TextUtils.isEmpty(string)) {
            Constants.MONOMER_ID = string;
            if (!TextUtils.isEmpty(Constants.USER_ID)) {
                mContext.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(Constants.USER_ID, Constants.MONOMER_ID).commit();
                mContext.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString("default_user", "").commit();
            }
        } else if (!TextUtils.isEmpty(Constants.USER_ID)) {
            Constants.MONOMER_ID = PreferenceUtil.getString(Constants.USER_ID, "");
        }
        // The key is the entry cleared below if the monomer no longer exists: the user id when
        // known, else "default_user".
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            key = Constants.USER_ID;
        }
        Constants.IS_PERSONAL = PreferenceUtil.getBool("u_isperson", true);
        if (TextUtils.isEmpty(Constants.MONOMER_ID)) {
            projectName.setText("选择当前检查工程");
        } else {
            // The lookup returns the parent project that holds the monomer. If it is missing,
            // every project and monomer id is reset so the screen prompts for a new choice.
            Project projectsByUnitid = UserDBOperation.getInstance(mContext).getProjectsByUnitid(Constants.MONOMER_ID);
            if (projectsByUnitid == null) {
                projectName.setText("选择当前检查工程");
                Constants.MONOMER_ID = "";
                Constants.PROJECT_ID = "";
                PreferenceUtil.putString(key, "");
            } else {
                Constants.PROJECT_ID = projectsByUnitid.getId();
                List<Project> monomers = projectsByUnitid.getMonomers();
                // If no monomer id matches, PROJECT_ID is still set but the label and the name
                // constants keep their old values.
                if (monomers != null && monomers.size() > 0) {
                    for (Project monomer : monomers) {
                        if (TextUtils.equals(Constants.MONOMER_ID, monomer.getId())) {
                            //设置工程名称
                            projectName.setText(projectsByUnitid.getProjectName() + "—" + monomer.getProjectName());
                            Constants.PROJECT_NAME = projectsByUnitid.getProjectName();
                            Constants.MONOMER_NAME = monomer.getProjectName();
                            break;
                        }
                    }
                }
            }
        }
    }

    private void initView() {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);
        ibtn_select_project = (ImageView) view.findViewById(R.id.ibtn_select_project);
        projectName = (TextView) view.findViewById(R.id.tv_project_name);
        rll_draw = (RelativeLayout) view.findViewById(R.id.rll_draw);
        rll_change = (RelativeLayout) view.findViewById(R.id.rll_change);
        rll_draw.setOnClickListener(this);
        rll_change.setOnClickListener(this);
        // The observer posts 529 instead of calling setMainProject, so the refresh runs on the
        // handler's thread.
        AppObserverUtils.registerObserver(9992, mRefreshObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                System.out.println("home监听生效");
                mHandler.sendEmptyMessage(529);
            }
        });
        // The CheckAppUpdate runnable is started on a new thread so it runs off the thread that
        // builds the view.
        String realURL = ServerConst.getNewFullURL("/api/SYS/Update");
        CheckAppUpdate cau = new CheckAppUpdate(getActivity(), realURL, "39", false, 1);
        new Thread(cau).start();
    }

    private void initEvent() {
        ibtn_select_project.setOnClickListener(this);
        setMainProject();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_select_project) {
            startActivity(new Intent(mContext, SwapProjectActivityNew.class));
        } else if (v.getId() == R.id.rll_draw) {
            // DRAWING_FLAG and interFlag are both 0 for drawings ("图纸") and both 1 for changes
            // ("变更"). classifyName is the title passed on, and the empty classify_id means no
            // category filter is given.
            Constants.DRAWING_FLAG = 0;
            Intent intent = new Intent(mContext, DrawingActivity.class);
            intent.putExtra("classifyName", "图纸");
            intent.putExtra("classify_id", "");
            intent.putExtra("interFlag", 0);
            startActivity(intent);
        } else if (v.getId() == R.id.rll_change) {
            Constants.DRAWING_FLAG = 1;
            Intent intent = new Intent(mContext, DrawingActivity.class);
            intent.putExtra("classifyName", "变更");
            intent.putExtra("classify_id", "");
            intent.putExtra("interFlag", 1);
            startActivity(intent);
        }
    }

    /**
     * 管理滚动图片的适配器
     */
    public class MyPagerAdapter extends PagerAdapter {
        /**
         * A pool of page views: destroyItem appends removed pages and instantiateItem reuses the
         * first one before inflating a new page.
         */
        private LinkedList<View> views = new LinkedList<View>();

        //获取界面中显示的数量
        @Override
        public int getCount() {
            // A huge count makes the pager practically endless, and each position is mapped to a
            // banner by position % photoList.size(). For example, with 3 banners, position 601
            // shows banner 1.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {//判断当前图片是否是要显示的图片
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View page;
            ImageView iv;
            // photoList must hold at least one banner here, because the modulo divides by its
            // size.
            if (views.size() > 0) {
                page = views.getFirst();
                views.removeFirst();
                iv = (ImageView) page.findViewById(R.id.imageview);
                iv.setImageResource(photoList.get(position
                        % photoList.size()).getImageResource());
            } else {
                page = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_index_auto_scrollview, null);
                iv = (ImageView) page.findViewById(R.id.imageview);
                iv.setImageResource(photoList.get(position
                        % photoList.size()).getImageResource());
            }
            // The listener captures this page's position, so a tap opens the url of the banner
            // actually shown.
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = photoList.get(position % photoList.size()).getUrl();
                    OpenYYBUtil.bannerOnclick(getActivity(), url);
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {//销毁
            View view = (View) object;
            container.removeView(view);
            // The removed page is kept for reuse by the next instantiateItem call.
            if (object != null) {
                views.addLast(view);
            }
        }
    }

    /**
     * 初始化图片视图
     */
    private void initPhotoView() {
        // photoList is handed to UpUtils.getBannerList and read back afterwards, so the dots and
        // pages follow whatever the list holds after the call.
        UpUtils.getBannerList(VerEnum.MobileTZGL, photoList);
        if (photoList !=null){
            viewGroup.removeAllViews();
            // Each banner gets one dot. The first dot starts highlighted (tap2) to match the
            // starting page chosen below.
            for (int i = 0; i < photoList.size(); i++) {
                ImageView imgPoint = new ImageView(getActivity());
                if (i == 0) {
                    imgPoint.setBackgroundResource(R.drawable.tap2);
                } else {
                    imgPoint.setBackgroundResource(R.drawable.tap1);
                }
                viewGroup.addView(imgPoint);
                int dip = 5;//5dip
                // The 5 dp margin is converted to pixels for the current screen. At density 2.0 it
                // becomes 10 px on every side.
                int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(px, px, px, px);
                imgPoint.setLayoutParams(layoutParams);
            }
            viewPager.setAdapter(new MyPagerAdapter());
            // Starting far from zero lets the user swipe backward too. A multiple of the size maps
            // to banner 0, matching the highlighted first dot: with 4 banners, page 800 gives 800
            // % 4 = 0.
            viewPager.setCurrentItem(photoList.size() * 200);
            // 一开始加载图片,removeMessages清空消息
            mHandler.removeMessages(273);
            // sendEmptyMessageDelayed 发送消息
            mHandler.sendEmptyMessageDelayed(273, 2000);
            // 设置viewpager触摸事件的监听
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A finger down stops auto-scrolling. Lifting it restarts the loop after a
                    // longer 10-second pause. Returning false lets the pager still handle the
                    // swipe itself.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:// 停止 轮循
                            mHandler.removeMessages(273);
                            break;
                        case MotionEvent.ACTION_UP:// 继续 轮循
                            mHandler.removeMessages(273);
                            mHandler.sendEmptyMessageDelayed(273, 10000);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            // 添加页面数改变监听事件
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    // The page index is folded to a banner index and sent as message 274, so
                    // swapTip moves the highlighted dot.
                    int position = arg0 % photoList.size();
                    Message msg = new Message();
                    msg.obj = position;
                    msg.what = 274;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        }
    }

    /**
     * Highlights the dot whose index equals position and resets all others. An index outside the
     * dot range leaves every dot unhighlighted.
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
     * Lists the strings in currentSingleBodies, one row per entry. Recycled rows reuse the
     * ViewHolder stored in their tag.
     */
    class CheckedProjectAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return currentSingleBodies.size();
        }

        @Override
        public Object getItem(int i) {
            return currentSingleBodies.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // A row is inflated only when none is recycled. The holder is saved as the tag so
            // later calls skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_project_pop_window, null, false);
                viewHolder = new ViewHolder();
                viewHolder.tv_project_pop_window = (TextView) convertView.findViewById(R.id.tv_project_pop_window);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_project_pop_window.setText(currentSingleBodies.get(i));
            return convertView;
        }
    }

    /**
     * Caches the row's text view for CheckedProjectAdapter.getView.
     */
    class ViewHolder {
        TextView tv_project_pop_window;
    }
}
