/*
 * Shows a paged, pull-to-refresh list of standards fetched through MobileEduService, filtered by a
 * category tab, an optional area chosen in a grid dialog, and a search key. Each tab click,
 * search, pull gesture or area pick sets the filter fields and PAGE_INDEX, then calls getData. The
 * asynchronous reply in listener either replaces or extends mStandardList, then calls
 * refreshActivity to rebind the adapter and toggle the no-data view. PAGE_INDEX is static, so
 * every instance of this activity shares it, and it is rolled back when a later page fails or
 * there is no network. Tapping a row opens StandardDetails for that standard.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseSearchActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.SearchView;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.StandardListAdapter;
import com.ixvivel.mobile_xmxt.bean.AreaInfo;
import com.ixvivel.mobile_xmxt.bean.AreaMap;
import com.ixvivel.mobile_xmxt.bean.StandardListBean;
import com.ixvivel.mobile_xmxt.net.MobileEduService;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准列表
 */
public class StandardListNewActivity extends BaseSearchActivity implements View.OnClickListener {

    /**
     * The eight category tabs; setState keeps exactly one of them selected for any key it handles.
     */
    private TextView type_qb_tv, type_gj_tv, type_hy_tv, type_df_tv,type_xh_tv,type_qy_tv,type_gji_tv,type_zyw_tv;
    private ImageView title_back;
    private ListView mLvStandard;
    private View mNoDataView;
    private PullToRefreshListView mPlvStandard;
    private StandardListAdapter mStandardAdapter;
    /**
     * The one list the adapter shows: a page 1 reply clears it, and later pages append to it.
     */
    private List<StandardListBean> mStandardList = new ArrayList<>();
    /**
     * Static, so the value is shared by all instances of this activity and outlives any one of
     * them; refresh, search, tabs, area picks and rollbacks all change it.
     */
    private static int PAGE_INDEX = 1;//起始页
    private static int PAGE_SIZE = 20;//每页加载数量
    private String userId;
    private int PROJECT_INDEX, BUSINESS_INDEX, SERVICE_INDEX, LEVEL_INDEX, SPECIALITY_INDEX;
    private String standard_level;
    private boolean isScroll;// 标记滚动条是否在最后一行
    private int standardLevel = 0;//从哪个页面进入的标准列表
    private int noNetSortMode = 1; // 无网络情况下的排序方式
    private boolean isNet=false;//是否需要请求网络
    /**
     * area_id stays "" except after an area pick; searchKey stays null until the first search, and
     * is sent as it is.
     */
    private String area_id,searchKey;
    private TextView mXzlTv, mZhTv, mLllTv, mGxsjTv;
    /**
     * Loaded in initView and reloaded each time the area dialog opens; AreaAdapter reads it
     * directly.
     */
    private List<AreaInfo> areas = new ArrayList<>();
    /**
     * Starts at 0, so the first grid cell is highlighted the first time the dialog opens.
     */
    private int areaIndex;
    /**
     * Kept in a field so a grid cell's click handler can dismiss the dialog.
     */
    private Dialog mAraadialog ;
    private String mAreaName ;
    private SharedPreferences sp;
    @Override
    public int bindLayout() {
        return R.layout.activity_doc_standard_new;
    }

    @Override
    public void initView() {
        setTitle(getIntent().getStringExtra("title"));
        mStandardList.clear();
        userId = Constants.USER_ID;
        areas = AreaMap.getAreaData();
        // Both filters start empty, so the first request has no filter; a later click on the "all"
        // tab sends level "0" instead of "".
        area_id="";
        standard_level = "";
        title_back = (ImageView) findViewById(R.id.iv_common_back);
        type_qb_tv = (TextView) findViewById(R.id.type_qb_tv);
        type_gj_tv = (TextView) findViewById(R.id.type_gj_tv);
        type_hy_tv = (TextView) findViewById(R.id.type_hy_tv);
        type_df_tv = (TextView) findViewById(R.id.type_df_tv);
        type_xh_tv = (TextView) findViewById(R.id.type_xh_tv);
        type_qy_tv = (TextView) findViewById(R.id.type_qy_tv);
        type_gji_tv = (TextView) findViewById(R.id.type_gji_tv);
        type_zyw_tv = (TextView) findViewById(R.id.type_zyw_tv);
        // Matches the unfiltered first request.
        type_qb_tv.setSelected(true);
        title_back.setOnClickListener(this);
        type_qb_tv.setOnClickListener(this);
        type_gj_tv.setOnClickListener(this);
        type_hy_tv.setOnClickListener(this);
        type_df_tv.setOnClickListener(this);
        type_xh_tv.setOnClickListener(this);
        type_qy_tv.setOnClickListener(this);
        type_gji_tv.setOnClickListener(this);
        type_zyw_tv.setOnClickListener(this);
        mNoDataView = findViewById(R.id.no_data_view);
        ((TextView) findViewById(R.id.no_data_tv)).setText(context.getResources().getString(R.string.no_about_data));
        mPlvStandard = (PullToRefreshListView) findViewById(R.id.plv_all_standard);
        // BOTH lets a pull-down reload page 1 and a pull-up fetch the next page.
        mPlvStandard.setMode(PullToRefreshBase.Mode.BOTH);
        mLvStandard = mPlvStandard.getRefreshableView();
        /**
         * 上下拉刷新的控件监听
         */
        PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPlvStandard.setRefreshing(true);
                // refreshActivity runs before the reply arrives, so it only rebinds the current
                // list; the reply clears and refills it later.
                PAGE_INDEX = 1;
                getData();
                refreshActivity();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPlvStandard.setRefreshing(true);
                // Incremented before the request; getData or onFailed undo it if the page cannot
                // be loaded.
                PAGE_INDEX++;
                getData();
            }

        };
        mPlvStandard.setOnRefreshListener(onRefreshListener2);
        mLvStandard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is one ahead of the list index: position 1 opens
                // mStandardList item 0.
                StandardListBean standardListBean = mStandardList.get(position - 1);
                String standard_name = standardListBean.getName();
                Intent intent;
                intent = new Intent(context,StandardDetails.class);
                ArrayList<String> strings = new ArrayList<>();
                strings.add(standard_name);
                strings.add(standardListBean.getId());
                // The details screen gets the name at index 0 and the id at index 1 of "strings".
                intent.putStringArrayListExtra("strings", strings);
                context.startActivity(intent);


            }
        });
        mSearchView.initView(context, false);
        mSearchView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {
            @Override
            public void onKeyChange(String item) {
            }
            @Override
            public void onSearch(String item) {
                // Reads the key from the view instead of using the item argument; the search then
                // restarts at page 1.
                searchKey = mSearchView.getSearchKey();
                PAGE_INDEX = 1;
                getData();
                refreshActivity();
            }
        });



        // First load, run once the views and listeners are ready.
        PAGE_INDEX = 1;
        getData();
        refreshActivity();
    }

    /**
     * The first call wraps mStandardList in a new adapter; later calls pass the same list to
     * setData. Both paths end in setTipView.
     */
    public void refreshActivity() {
        if (mStandardAdapter == null) {
            mStandardAdapter = new StandardListAdapter(context, mStandardList);
            mLvStandard.setAdapter(mStandardAdapter);
            mStandardAdapter.notifyDataSetChanged();
        } else {
            mStandardAdapter.setData(mStandardList);
        }
        setTipView();
    }

    /**
     * 网络请求标准数据
     */
    public void getData() {
        // When offline, it shows a toast and undoes a pull-up's increment so the next pull-up asks
        // for the same page again: PAGE_INDEX 3 goes back to 2, but page 1 is never lowered. The
        // refresh spinner is stopped either way.
        if (PhoneUtil.checkNetInfo(context)) {
            showConnectionProgress();
            // The tag "getStandardList" is what onSuccess matches before it handles a reply.
            MobileEduService.getInstance(context).getStandardList(area_id,standard_level, "0", searchKey,PAGE_INDEX, PAGE_SIZE, "getStandardList", listener);
        } else {
            ToastUtil.showToast(context, "无网络连接");
            if (PAGE_INDEX > 1) {
                PAGE_INDEX--;
            }
            mPlvStandard.onRefreshComplete();
        }
    }


    /**
     * code, data and msg are read only after super.onSuccess has run on the reply.
     */
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String acJsonString, String requestTag) {
            super.onSuccess(acJsonString, requestTag);
            closeConnectionProgress();
            Log.i("zlw", "===标准列表==" + acJsonString);
            // Replies with any other tag are ignored, and the refresh spinner is not completed for
            // them.
            if ("getStandardList".equals(requestTag)) {
                if (code == 1) {
                    List<StandardListBean> standardListBeans = new ArrayList<StandardListBean>();
                    standardListBeans = JsonTools.jsonToArrayList(data, StandardListBean.class);
                    // Page 1 replaces the list and later pages append: page 2 with 20 rows after a
                    // full page 1 leaves 40 rows.
                    if (PAGE_INDEX == 1) {
                        mStandardList.clear();
                    }
                    mStandardList.addAll(standardListBeans);
                    // Also runs setTipView, so the empty-state view follows the list.
                    refreshActivity();
                    // On an empty page the toast tells "no data at all" from "end of list".
                    if (standardListBeans.isEmpty() || standardListBeans.size() <= 0) {
                        // Page 1 with no rows leaves the list empty, so the toast reads "no data".
                        // Page 3 with no rows keeps the earlier rows, so it reads "no more". An
                        // empty page does not lower PAGE_INDEX, so the next pull-up asks for the
                        // page after it.
                        if (mStandardList.isEmpty() && mStandardList.size() == 0) {
                            ToastUtil.showToast(context, "当前无数据！");
                        } else {
                            ToastUtil.showToast(context, "没有更多数据啦！");
                        }
                    }
                } else {
                    ToastUtil.showToast(context, msg);
                }
                // Reached for both success and error codes, so the spinner always stops for this
                // tag.
                mPlvStandard.onRefreshComplete();
            }
        }

        @Override
        public void onFailed(VolleyError volleyError) {
            super.onFailed(volleyError);
            // Same rollback as the offline path, so a failed pull-up can be retried on the same
            // page.
            if (PAGE_INDEX > 1) {
                PAGE_INDEX--;
            }
            mPlvStandard.onRefreshComplete();
            // Rebinds the unchanged list so the no-data view matches what is shown.
            refreshActivity();
            closeConnectionProgress();
        }
    };



    @Override
    public void onClick(View v) {
        // Each tab sets standard_level, selects itself, resets to page 1 and fetches. setState
        // keys follow the views, not the levels: the qy tab sends level "4" but is selected with
        // key "5", and the xh tab sends level "5" with key "4".
        switch (v.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.type_qb_tv:
                area_id="";
                standard_level = "0";
                setState("0");
                PAGE_INDEX = 1;
                getData();
                break;
            case R.id.type_gj_tv:
                area_id="";
                standard_level = "1";
                setState("1");
                PAGE_INDEX = 1;
                getData();
                break;
            case R.id.type_hy_tv:
                area_id="";
                standard_level = "2";
                setState("2");
                PAGE_INDEX = 1;
                getData();
                break;
            // The local tab sets level "3" but fetches nothing, and area_id keeps its old value
            // until an area is tapped in the dialog. If the dialog is closed without a pick, no
            // request is made.
            case R.id.type_df_tv:
                standard_level = "3";
                setState("3");
                showAreaPop(v);
                break;
            case R.id.type_qy_tv:
                area_id="";
                standard_level = "4";
                setState("5");
                PAGE_INDEX = 1;
                getData();
                break;
            case R.id.type_xh_tv:
                area_id="";
                standard_level = "5";
                setState("4");
                PAGE_INDEX = 1;
                getData();
                break;
            case R.id.type_gji_tv:
                area_id="";
                standard_level = "6";
                setState("6");
                PAGE_INDEX = 1;
                getData();
                break;
            case R.id.type_zyw_tv:
                area_id="";
                standard_level = "7";
                setState("7");
                PAGE_INDEX = 1;
                getData();
                break;
            default:
                break;
        }
    }

    // 切换分类标签的选中状态
    private  void setState(String s){
        switch (s){
            case "0":
                type_qb_tv.setSelected(true);
                type_gj_tv.setSelected(false);
                type_hy_tv.setSelected(false);
                type_df_tv.setSelected(false);
                type_xh_tv.setSelected(false);
                type_qy_tv.setSelected(false);
                type_gji_tv.setSelected(false);
                type_zyw_tv.setSelected(false);
                break;
            case "1":
                type_qb_tv.setSelected(false);
                type_gj_tv.setSelected(true);
                type_hy_tv.setSelected(false);
                type_df_tv.setSelected(false);
                type_xh_tv.setSelected(false);
                type_qy_tv.setSelected(false);
                type_gji_tv.setSelected(false);
                type_zyw_tv.setSelected(false);
                break;
            case "2":
                type_qb_tv.setSelected(false);
                type_gj_tv.setSelected(false);
                type_hy_tv.setSelected(true);
                type_df_tv.setSelected(false);
                type_xh_tv.setSelected(false);
                type_qy_tv.setSelected(false);
                type_gji_tv.setSelected(false);
                type_zyw_tv.setSelected(false);
                break;
            case "3":
                type_qb_tv.setSelected(false);
                type_gj_tv.setSelected(false);
                type_hy_tv.setSelected(false);
                type_df_tv.setSelected(true);
                type_xh_tv.setSelected(false);
                type_qy_tv.setSelected(false);
                type_gji_tv.setSelected(false);
                type_zyw_tv.setSelected(false);
                break;
            case "4":
                type_qb_tv.setSelected(false);
                type_gj_tv.setSelected(false);
                type_hy_tv.setSelected(false);
                type_df_tv.setSelected(false);
                type_xh_tv.setSelected(true);
                type_qy_tv.setSelected(false);
                type_gji_tv.setSelected(false);
                type_zyw_tv.setSelected(false);
                break;
            case "5":
                type_qb_tv.setSelected(false);
                type_gj_tv.setSelected(false);
                type_hy_tv.setSelected(false);
                type_df_tv.setSelected(false);
                type_xh_tv.setSelected(false);
                type_qy_tv.setSelected(true);
                type_gji_tv.setSelected(false);
                type_zyw_tv.setSelected(false);
                break;
            case "6":
                type_qb_tv.setSelected(false);
                type_gj_tv.setSelected(false);
                type_hy_tv.setSelected(false);
                type_df_tv.setSelected(false);
                type_xh_tv.setSelected(false);
                type_qy_tv.setSelected(false);
                type_gji_tv.setSelected(true);
                type_zyw_tv.setSelected(false);
                break;
            case "7":
                type_qb_tv.setSelected(false);
                type_gj_tv.setSelected(false);
                type_hy_tv.setSelected(false);
                type_df_tv.setSelected(false);
                type_xh_tv.setSelected(false);
                type_qy_tv.setSelected(false);
                type_gji_tv.setSelected(false);
                type_zyw_tv.setSelected(true);
                break;
        }
    }
    private void showAreaPop(View v){
        // 标准等级列表地区选择
        areas = AreaMap.getAreaData();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View content = LayoutInflater.from(context).inflate(R.layout.area_pop_layout_new, null);
        GridView gv_area = (GridView) content.findViewById(R.id.gv_area);
        gv_area.setAdapter(new AreaAdapter());
        builder.setView(content);
        mAraadialog = builder.create();
        mAraadialog.show();
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = mAraadialog.getWindow().getAttributes();
        // Sized after show() to 60% of the display height and 90% of its width: a 1920-pixel-high
        // display gives a 1152-pixel dialog.
        lp.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的0.6
        lp.width = (int) (display.getWidth() * 0.9); // 宽度设置为屏幕的0.9
        mAraadialog.getWindow().setAttributes(lp);
    }


    /**
     * 无数据显示提示
     */
    private void setTipView() {
        // The null check comes first; the no-data view is shown whenever the list is empty.
        if (mStandardList != null && mStandardList.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择地区填充网格布局
     */
    private class AreaAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // One grid cell for each entry in areas.
            return areas.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns the position itself, not the AreaInfo.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call, and convertView is not reused.
            View view  = LayoutInflater.from(context).inflate(R.layout.layout_text_2,null);
            TextView tvArea = (TextView) view.findViewById(R.id.tv_area);
            tvArea.setText(areas.get(position).getName());
            // Only the cell at areaIndex gets the pressed background; all others are transparent.
            if(areaIndex==position){
                tvArea.setBackground(context.getResources().getDrawable(R.drawable.selector_confirm_btn_bg_press));
            }else{
                tvArea.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picked index is stored so the next opening of the dialog highlights it,
                    // and the dialog is dismissed before the area id is read.
                    mAreaName = areas.get(position).getName();
                    areaIndex = position;
                    mAraadialog.dismiss();
                    area_id = areas.get(position).get_id();
                    // The first entry always stands for every area, with id "0" and the name "全部",
                    // whatever AreaMap holds there.
                    if(position==0){
                        area_id="0";
                        mAreaName="全部";
                    }
                    // standard_level is still "3" from the local tab, so the new area is fetched
                    // under that level, starting from page 1.
                    PAGE_INDEX =1;
                    getData();
                }
            });
            return view;
        }
    }
}
