/*
 * Runs the home screen: it shows the selected project and unit, an endlessly scrolling banner with
 * indicator dots, and entry tiles that open the project, plan, check and record screens. The
 * selection lives in the static Constants fields and the preferences file "sp_Mobile_XMXT";
 * updateProject copies the stored ids into Constants and sets the header label. Observers
 * registered on codes 17, 25 and 1002 call updateProject again whenever those events are
 * announced, and code 33 shows a first-login dialog and fetches projects. A Handler drives the
 * banner: TAG1 messages advance the page every two seconds and TAG2 messages move the highlighted
 * dot. onDestroy unregisters all four observers and clears the Handler's queue.
 */
package com.ixvivel.mobilejlpz.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.activity.utils.GetProjectUtil;
import com.ixvivel.activity.utils.NewProjectUtils;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.OpenYYBUtil;
import com.ixvivel.mobilejlpz.PlanActivity;
import com.ixvivel.mobilejlpz.R;
import com.ixvivel.mobilejlpz.SelectCheckSideActivity;
import com.ixvivel.mobilejlpz.SideListActivity;
import com.ixvivel.mobilejlpz.SwapProjectActivity;
import com.ixvivel.mobilejlpz.adapter.AbstractListViewAdapter;
import com.ixvivel.mobilejlpz.bean.Project;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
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
public class HomePageFragment extends Fragment implements View.OnClickListener{
    private View view;
    private ImageView ibtn_select_project;
    private TextView tv_project_name;
    private RelativeLayout rl_start_side;
    private RelativeLayout rl_plan;
    /**
     * TAG1 and TAG2 are only used as message codes for mHandler: TAG1 means advance the banner,
     * TAG2 means highlight the dot whose index is carried in msg.obj.
     */
    private static final int TAG1 = 273;
    private static final int TAG2 = 274;
    private ViewPager viewPager;
    private LinearLayout viewGroup;
    /**
     * The banner entries, filled by UpUtils.getBannerList; the pager adapter, the dot row and the
     * page listener all index into it with position modulo its size.
     */
    private List<BannerIcon> photoList = new ArrayList<>();
    private RelativeLayout rl_records; //旁站记录
    private UserDBOperation udb;
    private String url;
    private PopupWindow popupWindow;
    /**
     * The listeners are kept in fields so that onDestroy can unregister the same instances that
     * initView registered.
     */
    private ObserverListener mProjectObserver, mLogoutObserver, mUnitObserver, mLoginObserver;

    @Override
    @SuppressLint("InlinedApi")
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, container,false);
        initView();
        // From API 19 the status bar is made translucent so the layout draws under it; older
        // versions hide it with full-screen mode instead.
        if (Build.VERSION.SDK_INT >= 19) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return view;
    }

    private void initView() {
        udb = UserDBOperation.getInstance();
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        viewGroup = (LinearLayout) view.findViewById(R.id.viewGroup);
        ibtn_select_project = (ImageView) view.findViewById(R.id.ibtn_select_project);
        tv_project_name = (TextView)view.findViewById(R.id.tv_project_name);
        rl_start_side = (RelativeLayout) view.findViewById(R.id.rl_start_side);
        rl_plan = (RelativeLayout) view.findViewById(R.id.rl_plan);
        rl_records = (RelativeLayout) view.findViewById(R.id.rl_records);
        // The banner and dots are set up before updateProject, so the header and carousel are
        // ready when the view is returned.
        initPhotoView();
        ibtn_select_project.setOnClickListener(this);
        tv_project_name.setOnClickListener(this);
        rl_start_side.setOnClickListener(this);
        rl_plan.setOnClickListener(this);
        rl_records.setOnClickListener(this);
        // Called once here for the current stored selection, and again by each of the three
        // observers below when a project, logout or unit change is announced.
        updateProject();
        AppObserverUtils.registerObserver(17, mProjectObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                updateProject();
            }
        });
        AppObserverUtils.registerObserver(25, mLogoutObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                updateProject();
            }
        });
        AppObserverUtils.registerObserver(1002, mUnitObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                updateProject();
            }
        });
        url = ServerConst.getNewFullURL("/api/SYS/Update");
        // The update check runs on its own thread so the view setup is not blocked; the observer
        // on code 33 below shows the first-login dialog and then requests the project list.
        new Thread(new CheckAppUpdate(getActivity(),url, "33",false, 1)).start();
        AppObserverUtils.registerObserver(33, mLoginObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object o) {
                new NewProjectUtils(getActivity()).showFristLoginDialog();
                new GetProjectUtil(getActivity()).getProject();
            }
        });
    }

    private void updateProject() {
        SharedPreferences sp = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
        // The stored ids are copied into the static Constants fields that the tile clicks and the
        // unit popup read; u_isperson defaults to true when absent.
        Constants.MONOMER_ID = sp.getString("monmer_id", null);
        Constants.PROJECT_ID = sp.getString("project_id", null);
        Constants.IS_PERSONAL = sp.getBoolean("u_isperson",true);
        String projectname = "";
        if (!TextUtils.isEmpty(Constants.PROJECT_ID)){
            // Both the project id and the unit id are turned into names through getProjectName,
            // and an empty id leaves its name as "".
            projectname = udb.getProjectName(Constants.PROJECT_ID);
        }
        String monmername = "";
        if (!TextUtils.isEmpty(Constants.MONOMER_ID)){
            monmername = udb.getProjectName(Constants.MONOMER_ID);
        }
        // The label becomes "project-unit" only when both names resolve. Otherwise both ids are
        // reset to "" in Constants and in preferences, so a project chosen without a unit is also
        // cleared and the tiles will ask for a project again.
        if (!TextUtils.isEmpty(projectname)&&!TextUtils.isEmpty(monmername))
        tv_project_name.setText(projectname+"-"+monmername);
        else {
            tv_project_name.setText("请选择工程");
            Constants.MONOMER_ID = "";
            Constants.PROJECT_ID = "";
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("monmer_id",Constants.MONOMER_ID);
            edit.putString("project_id",Constants.PROJECT_ID);
            edit.commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppObserverUtils.unregisterObserver(1002, mUnitObserver);
        AppObserverUtils.unregisterObserver(17, mProjectObserver);
        AppObserverUtils.unregisterObserver(25, mLogoutObserver);
        AppObserverUtils.unregisterObserver(33, mLoginObserver);
        // Passing null removes every pending TAG1 and TAG2 message, which stops the auto-scroll
        // from touching views after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initPhotoView() {
        // getBannerList fills the given photoList in place; the dot row is rebuilt from scratch so
        // calling this again does not duplicate dots.
        UpUtils.getBannerList(VerEnum.MobileJLPZ, photoList);
        if (photoList!=null) {
            viewGroup.removeAllViews();
            for (int i = 0; i < photoList.size(); i++) {
                ImageView imgView = new ImageView(getActivity());
                // The first dot starts highlighted (tap2) to match the starting page, which maps
                // to banner index 0.
                if (i == 0) {
                    imgView.setBackgroundResource(R.drawable.tap2);
                } else {
                    imgView.setBackgroundResource(R.drawable.tap1);
                }
                viewGroup.addView(imgView);

                //点与点之间的间隙
                int left_right_Padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        5, getResources().getDisplayMetrics());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(left_right_Padding, left_right_Padding,
                        left_right_Padding, left_right_Padding);
                imgView.setLayoutParams(params);

            }
            viewPager.setAdapter(new MyPagerAdapter());
            // Because getCount is Integer.MAX_VALUE, the pager starts far from item 0 so the user
            // can also swipe backwards; with 3 banners it starts at item 600, and 600 % 3 = 0
            // shows the first banner.
            viewPager.setCurrentItem(photoList.size()*200);
            mHandler.removeMessages(TAG1);
            // Any pending advance is dropped first so that only one TAG1 chain runs; the first
            // advance comes 2 seconds later.
            mHandler.sendEmptyMessageDelayed(TAG1, 2000);
            viewPager.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Touching the banner stops auto-scrolling, and releasing it restarts
                            // the chain after a longer 10 second pause; returning false lets the
                            // pager still handle the swipe.
                            mHandler.removeMessages(TAG1);
                            break;
                        case MotionEvent.ACTION_UP:
                            mHandler.removeMessages(TAG1);
                            mHandler.sendEmptyMessageDelayed(TAG1, 10000);
                            break;
                    }
                    return false;
                }
            });
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The endless position is reduced to a banner index, for example position 601
                    // with 3 banners gives dot 1, and is sent as a TAG2 message for swapTip.
                    int newPosition = position % photoList.size();
                    Message msg = new Message();
                    msg.obj = newPosition;
                    msg.what = TAG2;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TAG1: // 自动切换到下一张
                    // Advancing by one item and then re-posting TAG1 keeps the carousel moving
                    // every 2 seconds until a touch or onDestroy removes the message.
                    int itemId = viewPager.getCurrentItem() + 1;
                    viewPager.setCurrentItem(itemId, true);
                    sendEmptyMessageDelayed(TAG1,2000);
                    break;
                case TAG2:
                    int newPosition = (int) msg.obj;
                    swapTip(newPosition);
                    break;
            }
        }
    };

    private void swapTip(int newPosition) {
        // Exactly one dot, the one at newPosition, gets the highlighted drawable; every other
        // child of viewGroup is reset to the normal one.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (newPosition == i) {
                viewGroup.getChildAt(i).setBackgroundResource(
                        R.drawable.tap2);
            } else {
                viewGroup.getChildAt(i).setBackgroundResource(
                        R.drawable.tap1);

            }
        }
    }

    public class MyPagerAdapter extends PagerAdapter {
        /**
         * Page views removed by destroyItem are parked here and reused by instantiateItem, so only
         * a few views are ever inflated however far the pager scrolls.
         */
        private LinkedList<View> views = new LinkedList<>();
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view;
            ImageView imageView;
            // A parked view is reused and only its image is replaced; otherwise a new page is
            // inflated. Either way the banner index is position modulo photoList.size().
            if (views.size() > 0) {
                view = views.getFirst();
                views.removeFirst();
                imageView = (ImageView) view.findViewById(R.id.imageview);
                imageView.setImageResource(photoList.get(position
                        % photoList.size()).getImageResource());
            } else {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_index_auto_scrollview, null);
                imageView = (ImageView) view.findViewById(R.id.imageview);
                imageView.setImageResource(photoList.get(position
                        % photoList.size()).getImageResource());
            }
            // The click listener captures this page's position, so a tap opens the url of the
            // banner shown on that page through OpenYYBUtil.bannerOnclick.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = photoList.get(position % photoList.size())
                            .getUrl();
                    OpenYYBUtil.bannerOnclick(getActivity(),url);
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
            if (object != null) {
                // The removed view is kept for reuse instead of being discarded.
                views.addLast(view);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so identity
            // comparison is enough here.
            return view == object;
        }

        @Override
        public int getCount() {
            // A practically endless count lets the carousel wrap forever; the real banner is
            // always chosen with the modulo.
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_select_project: //工程选择界面
                 startNewActivity(SwapProjectActivity.class);
                break;
            case R.id.tv_project_name:
                clickProjectName();
                break;
            case R.id.rl_start_side: //开始旁站
                // The start, plan and record tiles all require a selected project; with PROJECT_ID
                // empty they show a toast and open nothing.
                if (TextUtils.isEmpty(Constants.PROJECT_ID)){
                    Toast.makeText(getActivity(),"请选择工程",Toast.LENGTH_SHORT).show();
                    return;
                }
                startNewActivity(SelectCheckSideActivity.class);
                break;
            case R.id.rl_plan: //查看施工计划
                if (TextUtils.isEmpty(Constants.PROJECT_ID)){
                    Toast.makeText(getActivity(),"请选择工程",Toast.LENGTH_SHORT).show();
                    return;
                }
                startNewActivity(PlanActivity.class);
                break;
            case R.id.rl_records: //查看旁站记录
                if (TextUtils.isEmpty(Constants.PROJECT_ID)){
                    Toast.makeText(getActivity(),"请选择工程",Toast.LENGTH_SHORT).show();
                    return;
                }
                startNewActivity(SideListActivity.class);
                break;
           default:
               break;
        }
    }

    private void clickProjectName() {
        // With no project selected a tap on the name opens the project chooser; with one selected
        // it shows the popup listing that project's units.
        if (TextUtils.isEmpty(Constants.PROJECT_ID)){
            //未选择工程
            startNewActivity(SwapProjectActivity.class);
        }else {
            System.out.println(Constants.PROJECT_ID);
            //已选择工程，选择单体
            showUnitPop();
        }
    }

    public static boolean isLetterDigit(String str) {
        String regex = "^[a-z0-9A-Z]+$";
        return str.matches(regex);
    }

    //显示单元pop
    private void showUnitPop() {
        View unitview = LayoutInflater.from(getActivity()).inflate(R.layout.layout_unitpop,null);
        TextView tv_maxlength = (TextView) unitview.findViewById(R.id.tv_maxlength);
        // The units are the projects whose parent is the current PROJECT_ID; the longest name is
        // found so that it can be placed in tv_maxlength.
        List<Project> list = udb.getProjectsByPid(Constants.PROJECT_ID);
        String maxlength = "";
        if (list!=null&&list.size()>0){
            for (Project project : list) {
                String projectName = project.getProjectName();
                if (projectName.length()>maxlength.length()){
                    maxlength = projectName;
                }
            }
        }
        tv_maxlength.setText(maxlength);
        // Measuring with zero specs gives the content its natural size, so the width read below is
        // taken before the popup is shown.
        unitview.measure(0, 0);
        popupWindow = new PopupWindow(unitview,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView lv_units = (ListView) unitview.findViewById(R.id.lv_units);
        lv_units.setAdapter(new TypeSelectAdapter(getActivity(),list));
        popupWindow.setFocusable(true);
        // Focusable and outside-touchable with a background drawable set lets a tap outside or the
        // back key dismiss the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int xoff = tv_project_name.getWidth();
        tv_project_name.getHeight();
        int width = popupWindow.getContentView().getMeasuredWidth();
        // The x offset lines the popup's right edge up with the label's right edge, for example a
        // 300 px label and a 200 px popup give an offset of 100; the -25 raises it slightly over
        // the label.
        int xpos = xoff - width;
        popupWindow.showAsDropDown(tv_project_name, xpos, -25);
    }

    private void showShortToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 启动一个新的页面
     * @param classname
     */
    private void startNewActivity(Class<?> classname) {
        Intent intent = new Intent(getActivity(), classname);
        startActivity(intent);
    }
    class TypeSelectAdapter extends AbstractListViewAdapter<Project> {
        /**
         * Lists the units of the current project in the popup; each row shows the unit name and is
         * reused through a ViewHolder.
         */
        public TypeSelectAdapter(Context context, List<Project> list) {
            super(context, list);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_unit_item,parent,false);
                holder.text = (TextView) convertView
                        .findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The name and id are read into final locals so that the row's click listener uses the
            // unit of this position.
            final String unitname = lists.get(position).getProjectName();
            final String unitId = lists.get(position).getId();
            holder.text.setText(unitname);
            convertView.setBackgroundResource(R.drawable.selector_commonjyp_item_bg);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing a unit closes the popup, stores the id in Constants and in
                    // preferences, then announces code 1002, which makes mUnitObserver call
                    // updateProject and refresh the header label.
                    popupWindow.dismiss();
                    Constants.MONOMER_ID = unitId;
                    /** 保存当前的monmer_id*/
                    SharedPreferences sp = getActivity().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE);
                    sp.edit().putString("monmer_id", Constants.MONOMER_ID).commit();
                    AppObserverUtils.notifyDataChange(1002,null, null);
                }
            });
            return convertView;
        }
        class ViewHolder {
            TextView text;
        }
    }

}
