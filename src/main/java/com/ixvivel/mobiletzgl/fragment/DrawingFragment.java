/*
 * Shows the drawing categories and change categories of the current unit project on two swipeable
 * pages, each an expandable list filled from the local database through DrawingClassifyAdapter.
 * When the view is created it shows the stored project name and loads the cached categories. It
 * then fetches from the server in a chain: drawing categories and their drawings are replaced in
 * the database, then change categories, then drawing–change relations, and each step posts message
 * 1009 so the pages are rebuilt from the database. Observers on keys 9992 and 1000 restart the
 * fetch when the project changes and reload the lists when categories change. The page index is
 * shared through Constants.DRAWING_FLAG, and the add button creates a local category plus one
 * child group.
 */
package com.ixvivel.mobiletzgl.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.fragment.BaseFragment;
import com.ixvivel.commonlib.http.RequestCallBackBase;
import com.ixvivel.commonlib.http.bean.GsonObjModel;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.mobiletzgl.R;
import com.ixvivel.mobiletzgl.activity.DrawingActivity;
import com.ixvivel.mobiletzgl.activity.SwapProjectActivityNew;
import com.ixvivel.mobiletzgl.adapter.DrawingClassifyAdapter;
import com.ixvivel.mobilejzqy.adapter.MyPagerAdapter;
import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.mobiletzgl.bean.DrawingClassify;
import com.ixvivel.mobiletzgl.bean.Mid;
import com.ixvivel.mobiletzgl.bean.Project;
import com.ixvivel.mobiletzgl.db.UserDBOperation;
import com.ixvivel.mobiletzgl.net.MobileEduService;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 图纸管理
 */
public class DrawingFragment extends BaseFragment {

    /**
     * Root layout inflated in onCreateView; the two pager pages are inflated separately by
     * initPagerViews and are not children of it.
     */
    private View view;
    /**
     * Host activity captured in onCreate and used for resources, preferences, database access and
     * starting activities, so it must be set before onCreateView runs.
     */
    private Context context;
    // 添加分类按钮
    private ImageView ibtn_add_drawing;
    // 文件分类列表
    private ExpandableListView lv_drawing_classify;
    /**
     * Expandable list on the second page showing change categories; its child clicks are resolved
     * against classifiesChange.
     */
    private ExpandableListView lv_change_classify;

    /**
     * Adapter for the first page, built with type 0; classifyBgAdapter is built with type 1 for
     * the change page. Both are recreated each time initPagerViews runs.
     */
    private DrawingClassifyAdapter classifyAdapter;
    private DrawingClassifyAdapter classifyBgAdapter;
    /**
     * Drawing categories (database type 0) and change categories (type 1) for unitProId. Both are
     * replaced by new lists from udb rather than filled in place, so the adapters must receive
     * them again through setData.
     */
    private List<DrawingClassify> classifies = new LinkedList<DrawingClassify>();
    private List<DrawingClassify> classifiesChange = new LinkedList<DrawingClassify>();

    // 左上角工程名称
    private TextView projectName;

    /**
     * Tab labels; initData tags them 0 and 1, and those tags are used directly as pager page
     * indexes.
     */
    private TextView tv_drawing;
    private TextView tv_drawing_change;

    /**
     * Underline indicators under the two tabs; the selected one takes title_color and the other
     * turns gray.
     */
    private View move_view1, move_view2;
    private LinearLayout ly_drawing, ly_drawing_change;
    private ViewPager viewpager;
    private UserDBOperation udb;
    /**
     * Unit project id used in every database query and request. onCreate and both observers
     * overwrite it with Constants.MONOMER_ID, so the initial literal is only seen before onCreate.
     */
    private String unitProId = "123456";
    /**
     * 声明为List<View>，为viewpager的适配器做准备
     */
    private List<View> views;
    // 无数据的提示
    private View mClassfyNoDataView;
    private TextView mClassfyNoDataTv;

    /**
     * Empty-state view of the change page, shown instead of the list when classifiesChange is
     * empty.
     */
    private View mClassfyChangeNoDataView;
    private TextView mClassfyChangeNoDataTv;

    /**
     * Project id read from shared preferences under key; set to null when no matching project
     * exists in the local database.
     */
    private String mProJectId;
    /**
     * Preference key for the project id: the user id, or "default_user" when no user is logged in.
     */
    private String key;
    private ImageView ibtn_select_project;
    /**
     * Kept so onDestroyView can unregister the same instances that were registered.
     */
    private ObserverListener mProjectObserver, mClassifyObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this.getActivity();
        // Database helper used by every read and write here, obtained once from the activity
        // context.
        udb = UserDBOperation.getInstance(context);

        // Takes the current unit project before onCreateView runs initData, whose queries depend
        // on it.
        unitProId = Constants.MONOMER_ID;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_drawing, container, false);

        // 添加分类按钮
        ibtn_add_drawing = (ImageView) view.findViewById(R.id.ibtn_add_drawing);
        // The add button shares onclickListener with the dialog's ok and cancel buttons; that
        // listener dispatches on view id.
        ibtn_add_drawing.setOnClickListener(onclickListener);

        projectName = (TextView) view.findViewById(R.id.tv_project_name);
        ly_drawing = (LinearLayout) view.findViewById(R.id.ly_drawing);
        ly_drawing_change = (LinearLayout) view.findViewById(R.id.ly_drawing_change);
        tv_drawing = (TextView) view.findViewById(R.id.tv_drawing);
        tv_drawing_change = (TextView) view.findViewById(R.id.tv_drawing_change);

        ibtn_select_project = (ImageView) view.findViewById(R.id.ibtn_select_project);
        ibtn_select_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is read back here; this page reacts to a project change only through
                // the observer registered on key 9992.
                Intent intent = new Intent(context, SwapProjectActivityNew.class);
                startActivity(intent);
            }
        });

        move_view1 = view.findViewById(R.id.move_view1);
        move_view2 = view.findViewById(R.id.move_view2);

        // Initial indicator state matches the first page: first underline and label highlighted,
        // second underline gray.
        move_view1.setBackgroundDrawable(context.getResources().getDrawable(R.color.title_color));
        tv_drawing.setTextColor(getResources().getColor(R.color.title_color));
        move_view2.setBackgroundDrawable(context.getResources().getDrawable(R.color.gray));

        viewpager = (ViewPager) view.findViewById(R.id.viewpager);

        // Must run after viewpager and the tab labels are found, since initData attaches the
        // adapter and the listeners to them.
        initData();
        // 监听工程变更
        AppObserverUtils.registerObserver(9992, mProjectObserver = new ObserverListener() {

            @Override
            public void notifyChange(Bundle arg, Object obj) {

                // Re-reads the unit id, then hands the reload to mHandler as message 529, which
                // refreshes the project name and restarts the server fetch.
                unitProId = Constants.MONOMER_ID;
                System.out.println("Drawing监听生效");
                mHandler.sendEmptyMessage(529);
            }
        });
        // 添加分类监听
        AppObserverUtils.registerObserver(1000, mClassifyObserver = new ObserverListener() {

            @Override
            public void notifyChange(Bundle arg, Object obj) {
                unitProId = Constants.MONOMER_ID;
                // Reloads both category types from the database for the current unit and swaps
                // them into the existing adapters; an empty result only shows the no-data view.
                classifies.clear();
                classifiesChange.clear();
                classifies = udb.getDrawingClassifyByUnitId(unitProId, 0);
                classifiesChange = udb.getDrawingClassifyByUnitId(unitProId, 1);

                // 添加分类适配器
                if (classifies.size() > 0) {
                    mClassfyNoDataView.setVisibility(View.GONE);
                    // setAdapter is called again because initPagerViews leaves a list without an
                    // adapter when it was empty at build time.
                    lv_drawing_classify.setAdapter(classifyAdapter);
                    classifyAdapter.setData(classifies);
                } else {
                    mClassfyNoDataView.setVisibility(View.VISIBLE);
                }
                if (classifiesChange.size() > 0) {
                    mClassfyChangeNoDataView.setVisibility(View.GONE);
                    lv_change_classify.setAdapter(classifyBgAdapter);
                    classifyBgAdapter.setData(classifiesChange);
                } else {
                    mClassfyChangeNoDataView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Order matters: the project name and Constants.PROJECT_ID are set first. The progress
        // shown next is closed by the first request's callback, or immediately when no user id is
        // set.
        setMainProject();
        showConnectionProgress();
        getTzClassiFication();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters with the same keys and instances so later notifications do not reach this
        // destroyed view.
        AppObserverUtils.unregisterObserver(9992, mProjectObserver);
        AppObserverUtils.unregisterObserver(1000, mClassifyObserver);
    }

    //设置左上角主工程	projectId
    private void setMainProject() {

        if (TextUtils.isEmpty(Constants.USER_ID)) {
            key = "default_user";
        } else {
            key = Constants.USER_ID;
        }

        mProJectId = context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString(key, null);
        // The "cancle" flag only suppresses the reminder toast; the label shows the choose-project
        // prompt either way.
        boolean cancle = context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getBoolean("cancle", false);
        if (TextUtils.isEmpty(mProJectId)) {
            if (cancle == false) {
                showShortToast(getResources().getString(R.string.no_check_project));
            }
            projectName.setText(getResources().getString(R.string.choose_check_project));
        } else {
            // A stored id with no local project row is treated as stale: the label falls back to
            // the prompt and the stored value is overwritten with null.
            Project project = UserDBOperation.getInstance(context).getProjectById(mProJectId);
            if (project == null) {
                projectName.setText(getResources().getString(R.string.choose_check_project));
                mProJectId = null;
                context.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString(key, null).commit();
            } else {
                // Constants.PROJECT_ID is set only for a project found locally; the add button
                // refuses to open its dialog while it is empty.
                Constants.PROJECT_ID = mProJectId;
                projectName.setText(project.getProjectName());
            }
        }
    }


    // 设置电子图纸文件夹存储
    public void getTzClassiFication() {
        // Without a user id no request is made and only the progress is closed, so the cached data
        // from initData stays on screen.
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            MobileEduService mes = MobileEduService.getInstance(context);
            mes.getDrawAlertList(Constants.USER_ID, unitProId, new RequestCallBackBase<GsonObjModel<List<DrawingClassify>>>() {

                @Override
                public void onSuccess(String result, String action) {

                    super.onSuccess(result, action);
                    closeConnectionProgress();
                    // On code 0 the server list replaces the local data. Existing drawing folders
                    // and drawings are deleted first. Then every drawing of each category is
                    // inserted, tagged with unitProId, followed by the category itself, tagged
                    // with user and unit.
                    if (0 == code) {
                        // 删除原有电子图纸文件夹数据
                        udb.deleteTzFz();
                        udb.deleteTZ();
                        for (int i = 0; i < jsonResult.Data.size(); i++) {
                            DrawingClassify dc = jsonResult.Data.get(i);
                            // 电子图纸
                            List<Drawing> drawings = dc.getDrawAlert();
                            // 保存到数据库
                            for (int j = 0; j < drawings.size(); j++) {
                                Drawing d = drawings.get(j);
                                d.setUnitProjectId(unitProId);
                                udb.insertDrawing(d);
                            }

                            // 保存电子图纸文件夹数据
                            dc.setUserID(Constants.USER_ID);
                            dc.setUnit_pro_id(unitProId);
                            udb.insertDrawingClassify(dc);
                        }
                        mHandler.sendEmptyMessage(1009);      //  调用数据库查询

                        // The change-category request starts only after the drawing categories are
                        // stored, so the later steps see the replaced data.
                        getBgClassiFication();
                    }
                    // Runs whatever the code was, so the pages are rebuilt from the database even
                    // when the server returns a non-zero code.
                    mHandler.sendEmptyMessage(1009);      //  调用数据库查询
                }

                @Override
                public void onFailed(VolleyError error) {
                    closeConnectionProgress();
                    showShortToast("获取失败 请重试！");
                    // On a network failure the pages are still rebuilt from whatever the database
                    // holds.
                    mHandler.sendEmptyMessage(1009);
                    super.onFailed(error);
                }
            }, "getDrawAlertList");

        } else {
            closeConnectionProgress();
        }
    }

    // 获取变更分类
    public void getBgClassiFication() {
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            MobileEduService mes = MobileEduService.getInstance(context);
            // Same shape as getTzClassiFication, but nothing is deleted first and categories are
            // written with updateDrawingClassify instead of being inserted.
            mes.getChangeType(Constants.USER_ID, unitProId, new RequestCallBackBase<GsonObjModel<List<DrawingClassify>>>() {

                @Override
                public void onSuccess(String result, String action) {
                    super.onSuccess(result, action);
                    closeConnectionProgress();
                    if (0 == code) {
                        for (int i = 0; i < jsonResult.Data.size(); i++) {
                            DrawingClassify dc = jsonResult.Data.get(i);
                            // 变更
                            List<Drawing> drawings = dc.getDrawAlert();
                            // 保存到数据库
                            for (int j = 0; j < drawings.size(); j++) {
                                Drawing d = drawings.get(j);
                                d.setUnitProjectId(unitProId);
                                udb.insertDrawing(d);
                            }

                            // 保存变更分类
                            dc.setUserID(Constants.USER_ID);
                            dc.setUnit_pro_id(unitProId);
                            udb.updateDrawingClassify(dc);
                        }

                        // Rebuilds the pages, then requests the relations; a non-zero code ends
                        // the chain here without a rebuild.
                        mHandler.sendEmptyMessage(1009);       // 调用数据库查询
                        // 获取图纸与变更关联
                        getTzGl();
                    }
                }

                @Override
                public void onFailed(VolleyError error) {
                    closeConnectionProgress();
                    showShortToast("获取失败 请重试！");
                    // No 1009 is posted on failure, so the pages keep the data stored by the first
                    // request.
                    super.onFailed(error);
                }
            }, "getBgClassiFication");
        }
    }


    /**
     * 获取图纸与变更关联接口
     */
    protected void getTzGl() {
        if (!TextUtils.isEmpty(Constants.USER_ID)) {
            // Uses Constants.MONOMER_ID directly rather than unitProId; both come from that
            // constant in this class.
            MobileEduService.getInstance(context)
                    .getDrawAlertRelation(Constants.USER_ID, Constants.MONOMER_ID, new RequestCallBackBase<GsonObjModel<List<Mid>>>() {

                        @Override
                        public void onSuccess(String result, String action) {
                            super.onSuccess(result, action);
                            if (0 == code) {
                                // The null check on jsonResult sits in the loop condition, so a
                                // missing body inserts nothing but still posts 1009.
                                for (int i = 0; jsonResult != null && i < jsonResult.Data.size(); i++) {
                                    Mid mid = jsonResult.Data.get(i);
                                    mid.setUnit_pro_id(Constants.MONOMER_ID);
                                    udb.insertMid(mid);
                                }
                                mHandler.sendEmptyMessage(1009);      //  调用数据库查询
                            }
                        }
                    }, "getDrawAlertRelation");
        }
    }

    private void initData() {

        /**
         * 初始化图纸列表
         */
        classifies = udb.getDrawingClassifyByUnitId(unitProId, 0);
        // Reads both category types from the database, then rebuilds both pages and a new pager
        // adapter; every 1009 message repeats all of this.
        classifiesChange = udb.getDrawingClassifyByUnitId(unitProId, 1);

        views = initPagerViews();
        viewpager.setAdapter(new MyPagerAdapter(views));
        viewpager.setOnPageChangeListener(onPageChangeListener);
        // Restores the last chosen page, since Constants.DRAWING_FLAG outlives the fragment's
        // views.
        viewpager.setCurrentItem(Constants.DRAWING_FLAG);
        // The tags hold the page index that textChangeListener passes to setCurrentItem.
        tv_drawing.setTag(0);
        tv_drawing_change.setTag(1);
        tv_drawing.setOnClickListener(textChangeListener);
        tv_drawing_change.setOnClickListener(textChangeListener);
    }

    /*
     * 初始化view
     */
    private List<View> initPagerViews() {

        // Reuses the list object but drops the old pages, so the result always holds exactly the
        // two pages added below: index 0 for drawings and index 1 for changes.
        if (views == null) {
            views = new LinkedList<View>();
        } else {
            views.clear();
        }

        /**
         * 图纸部分
         */
        View view1 = LayoutInflater.from(context).inflate(R.layout.view_drawing_classify, null);
        lv_drawing_classify = (ExpandableListView) view1.findViewById(R.id.lv_drawing_classify);
        mClassfyNoDataView = view1.findViewById(R.id.no_data_view);
        mClassfyNoDataTv = (TextView) view1.findViewById(R.id.no_data_tv);
        mClassfyNoDataTv.setText("当前无图纸信息");
        // The adapter is always built but is attached only when the list has items; otherwise the
        // no-data view is shown and the newly inflated list has no adapter.
        classifyAdapter = new DrawingClassifyAdapter(context, classifies, 0);
        // 添加分类适配器
        if (classifies.size() > 0) {
            mClassfyNoDataView.setVisibility(View.GONE);
            lv_drawing_classify.setAdapter(classifyAdapter);
        } else {
            mClassfyNoDataView.setVisibility(View.VISIBLE);
        }
        views.add(view1);
        // 文件展开监听
        lv_drawing_classify.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                // Returning false leaves the click unconsumed by this listener.
                getIntentInfo(groupPosition, childPosition);
                return false;
            }
        });

        /**
         * 增加图纸变更的view
         */
        View view2 = LayoutInflater.from(context).inflate(R.layout.view_change_classify, null);
        lv_change_classify = (ExpandableListView) view2.findViewById(R.id.lv_change_classify);
        mClassfyChangeNoDataView = view2.findViewById(R.id.no_data_view);
        mClassfyChangeNoDataTv = (TextView) view2.findViewById(R.id.no_data_tv);
        mClassfyChangeNoDataTv.setText("当前无图纸信息");
        classifyBgAdapter = new DrawingClassifyAdapter(context, classifiesChange, 1);
        // 添加分类适配器
        if (classifiesChange.size() > 0) {
            mClassfyChangeNoDataView.setVisibility(View.GONE);
            lv_change_classify.setAdapter(classifyBgAdapter);
        } else {
            mClassfyChangeNoDataView.setVisibility(View.VISIBLE);
        }
        views.add(view2);
        // 变更展开监听
        lv_change_classify.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                // Passes the change list explicitly; the two-argument overload looks positions up
                // in classifies.
                getIntentInfo(classifiesChange, groupPosition, childPosition);
                return false;
            }
        });

        return views;
    }

    /**
     * The positions are looked up in the list of the page that was clicked. In
     * MobileXMXT a category with drawing_number 0 only shows a toast. In MobileTZGL it always
     * opens. For any other VerEnum nothing happens.
     */
    private void getIntentInfo(int groupPosition, int childPosition) {
        // Looks the positions up in classifies, the list of the drawing page.
        getIntentInfo(classifies, groupPosition, childPosition);
    }

    /**
     * Resolves the clicked child through the group's getChild() list. For example, group 1, child
     * 0 is list.get(1).getChild().get(0), so both indexes must be in range of those lists.
     */
    private void getIntentInfo(List<DrawingClassify> list, int groupPosition, int childPosition) {
        DrawingClassify drawingClassify = new DrawingClassify();
        drawingClassify = list.get(groupPosition).getChild().get(childPosition);
        String classifyId = drawingClassify.get_id();
        int drawing_number = drawingClassify.getDrawing_number();
        if (Constants.mVerEnum == VerEnum.MobileXMXT) {
            if (drawing_number == 0) {
                ToastUtil.showToast(context, "没有图纸");
            } else {
                // DrawingActivity receives the child's id and name plus interFlag 2; the
                // MobileTZGL branch sends the same three extras.
                Intent intent = new Intent(context, DrawingActivity.class);
                intent.putExtra("classifyId", classifyId);
                intent.putExtra("classifyName", drawingClassify.getClassify_name());
                intent.putExtra("interFlag", 2);
                context.startActivity(intent);
            }
        } else if (Constants.mVerEnum == VerEnum.MobileTZGL) {
            Intent intent = new Intent(context, DrawingActivity.class);
            intent.putExtra("classifyId", classifyId);
            intent.putExtra("classifyName", drawingClassify.getClassify_name());
            intent.putExtra("interFlag", 2);
            context.startActivity(intent);
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment. The observer and the request callbacks hand their UI reloads to it
     * as messages.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 529 comes from the project observer: it refreshes the name, shows progress and
            // restarts the request chain.
            if (msg.what == 529) {   // 工程选择
                // 左上角显示的工程名称
                setMainProject();
                showConnectionProgress();
                getTzClassiFication();
            }
            if (msg.what == 1009) {
                // 1009 rebuilds the pages from the database and then notifies key 1000, whose
                // observer in this class reloads the lists into the new adapters.
                initData();
                AppObserverUtils.notifyDataChange(1000, null, null);
            }
        }
    };

    /**
     * 滑动切换监听
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Keeps the indicator colors and Constants.DRAWING_FLAG in step with the visible page;
            // positions other than 0 and 1 change nothing.
            if (position == 0) {
                move_view1.setBackgroundDrawable(context.getResources().getDrawable(R.color.title_color));
                move_view2.setBackgroundDrawable(context.getResources().getDrawable(R.color.gray));
                tv_drawing.setTextColor(getResources().getColor(R.color.title_color));
                tv_drawing_change.setTextColor(getResources().getColor(R.color.black));
                Constants.DRAWING_FLAG = 0;
            } else if (position == 1) {
                move_view1.setBackgroundDrawable(context.getResources().getDrawable(R.color.gray));
                move_view2.setBackgroundDrawable(context.getResources().getDrawable(R.color.title_color));
                tv_drawing.setTextColor(getResources().getColor(R.color.black));
                tv_drawing_change.setTextColor(getResources().getColor(R.color.title_color));
                Constants.DRAWING_FLAG = 1;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * 切换
     **/
    private View.OnClickListener textChangeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The tag set in initData is the page index, so tapping a label selects its page and
            // records it in Constants.DRAWING_FLAG.
            viewpager.setCurrentItem((Integer) v.getTag());
            Constants.DRAWING_FLAG = (Integer) v.getTag();
        }
    };
    /**
     * Dialog state shared between the add branch and the ok and cancel branches; those branches
     * rely on the add branch having created it first.
     */
    private Dialog addDialog;
    private String addClassifyName = "";
    private EditText edit_add_classify;
    private TextView tv_classify_dialog_titie;

    private View.OnClickListener onclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ibtn_add_drawing) {
                // No dialog opens until setMainProject has found a project.
                if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
                    showShortToast("请选择工程！");
                    return;
                }
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_classify, null);
                TextView tv_calcal = (TextView) view.findViewById(R.id.tv_cancel);
                edit_add_classify = (EditText) view.findViewById(R.id.edit_add_classify);
                tv_classify_dialog_titie = (TextView) view.findViewById(R.id.tv_classify_dialog_titie);
                // The title follows the visible page; any other flag value keeps the layout's own
                // title.
                if (Constants.DRAWING_FLAG == 0) {
                    tv_classify_dialog_titie.setText("添加图纸分类");
                } else if (Constants.DRAWING_FLAG == 1) {
                    tv_classify_dialog_titie.setText("添加变更分类");
                }
                TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
                // Both dialog buttons reuse this listener and are handled by the tv_cancel and
                // tv_ok branches below.
                tv_ok.setOnClickListener(onclickListener);
                tv_calcal.setOnClickListener(onclickListener);
                addDialog = new Dialog(context, R.style.filletDialog);
                addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                addDialog.setContentView(view);
                Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point p = new Point();
                d.getSize(p);
                // Width is two thirds of the screen width using integer division: a 1080 px
                // display gives 1080 / 3 * 2 = 720, and a 1000 px display gives 333 * 2 = 666.
                addDialog.getWindow().setLayout(p.x / 3 * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                addDialog.show();
            } else if (v.getId() == R.id.tv_cancel) {
                addDialog.dismiss();
            } else if (v.getId() == R.id.tv_ok) {
                // The name is trimmed but not checked for emptiness here, so any rejection comes
                // from insertDrawingClassify.
                addClassifyName = edit_add_classify.getText().toString().trim();
                // 添加文件夹
                DrawingClassify drawingClassify = new DrawingClassify();
                // The new category gets a random UUID id, isLocal 1 and uploaded 0 for the current
                // unit.
                drawingClassify.set_id(UUID.randomUUID().toString());
                drawingClassify.setClassify_name(addClassifyName);
                drawingClassify.setUnit_pro_id(unitProId);
                drawingClassify.setIsLocal(1);
                drawingClassify.setUploaded(0);
                String result = udb.insertDrawingClassify(drawingClassify);
                // A non-empty return from insertDrawingClassify is a message to show; the dialog
                // stays open and no child group is created.
                if (!TextUtils.isEmpty(result)) { //没有成功
                    showShortToast(result);
                    return;
                }

                // 添加子文件夹
                DrawingClassify childDrawingClassify = new DrawingClassify();
                // Each new category gets one child group named 分组一, linked to the parent's id
                // through pid.
                childDrawingClassify.set_id(UUID.randomUUID().toString());
                childDrawingClassify.setClassify_name("分组一");
                childDrawingClassify.setUnit_pro_id(unitProId);
                childDrawingClassify.setPid(drawingClassify.get_id());
                childDrawingClassify.setIsLocal(1);
                childDrawingClassify.setUploaded(0);
                udb.insertChildClassify(childDrawingClassify);

                // 通知更新 界面
                AppObserverUtils.notifyDataChange(1000, null, null);
                // Dismissed after notifying key 1000, whose observer reloads both lists from the
                // database.
                addDialog.dismiss();

            }
        }
    };
}
