/*
 * Shows a standard's chapter entries in a pull-to-refresh list, with a slide-in catalog panel and
 * an "all chapters"/"forced chapters" switch. Each user action first sets the static query fields
 * (chapterId, isPullDown, isForced, isCatalog), clears standardDetails when the list should start
 * over, then calls getData and refreshActivity. The details response arrives in listener, which
 * appends to standardDetails and rebinds the list. The catalog response arrives in listener2,
 * which refills catalogs for the panel.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.LeftMenuDirAdapter;
import com.ixvivel.mobile_xmxt.adapter.StandardDetailsAdapter;
import com.ixvivel.mobile_xmxt.bean.CatalogBean;
import com.ixvivel.mobile_xmxt.bean.DetailsBean;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

public class StandardDetails extends BaseActivity implements View.OnClickListener{

    private ListView mLvCatelog;
    private LinearLayout mLlCatelog;
    private ImageView mIvCatelog;
    private TranslateAnimation closeAnimation;
    private TranslateAnimation openAnimation;
    private PullToRefreshListView mPlvDetails;
    private ListView mLvDetails;
    private LeftMenuDirAdapter leftMenuDirAdapter;
    private StandardDetailsAdapter mStandardDetailAdapter;
    private RadioButton mRbAllChapter;
    private RadioButton mRbForcedChapter;
    /**
     * Accumulates every page loaded since the last reset. Pull-up appends to it, while pull-down,
     * chapter switches and catalog picks clear it first.
     */
    List<DetailsBean.StandardDetail> standardDetails = new ArrayList<>();
    /**
     * Shared with the panel adapters. listener2 refills it in place.
     */
    List<CatalogBean.Catalog> catalogs = new ArrayList<>();
    String TAG = "StandardDetails";
    /**
     * These static query parameters outlive any single activity instance, so initView resets them
     * on each creation before the first request.
     */
    public static String standardId = "";
    public static String userId = "";
    public static String chapterId = "";
    public static int count = 20;
    /**
     * isCatalog is 1 when the request targets a catalog-selected chapter, otherwise 2. isForced is
     * 1 for forced chapters only, otherwise 2. isPullDown is 1 for a fresh load and 2 for loading
     * the next page.
     */
    public static int isCatalog = 2;
    public static int isForced = 2;
    public static int isPullDown = 1;
    private View mNodataView;
    /**
     * 全部章节:2
     * 强制章节:1
     */
    public static int currentFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_details);
        initView();
    }

    private void initView(){
        // The intent extra must hold at least two entries: the title at index 0 and the standard
        // id at index 1.
        ArrayList<String> strings=getIntent().getStringArrayListExtra("strings");
        String title=strings.get(0);
        standardId = strings.get(1);
        setTitle(title);
        userId= Constants.USER_ID;
        isPullDown = 1;
        isForced = 2;
        isCatalog = 2;
        count = 20;
        chapterId = "";
        standardDetails.clear();
        mLvCatelog=(ListView)findViewById(R.id.lv_catelog);
        mLlCatelog=(LinearLayout)findViewById(R.id.ll_catelog);
        mIvCatelog=(ImageView)findViewById(R.id.iv_catelog);
        mRbAllChapter=(RadioButton)findViewById(R.id.rb_all_chapter);
        mRbForcedChapter=(RadioButton)findViewById(R.id.rb_forced_chapter);
        mNodataView=findViewById(R.id.no_data_view);
        View headerView = findViewById(R.id.rl_title1);
        // These click listeners are attached through the title header view and all route to
        // onClick below.
        headerView.findViewById(R.id.iv_catelog).setOnClickListener(this);
        headerView.findViewById(R.id.rb_all_chapter).setOnClickListener(this);
        headerView.findViewById(R.id.rb_forced_chapter).setOnClickListener(this);
        // The initial colours mark "all chapters" as selected: white background with blue text.
        // The unselected button is inverted.
        mRbAllChapter.setBackgroundColor(Color.parseColor("#ffffff"));
        mRbAllChapter.setTextColor(Color.parseColor("#0f8ef2"));
        mRbForcedChapter.setBackgroundColor(Color.parseColor("#0f8ef2"));
        mRbForcedChapter.setTextColor(Color.parseColor("#ffffff"));
        mLvCatelog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a catalog entry reloads the list from that chapter. isCatalog=1 marks
                // the request as catalog-driven, the old entries are cleared, and the panel is
                // hidden without the close animation.
                chapterId = catalogs.get(position).getId();
                isPullDown = 1;
                isForced = 2;
                isCatalog=1;
                standardDetails.clear();
                getData();
                refreshActivity();
                mLlCatelog.setVisibility(View.GONE);
            }
        });
        // Slides the panel in from one full own-width to the left (-1.0) to its resting place (0).
        // closeAnimation below runs the reverse, over 500 ms.
        openAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        closeAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        openAnimation.setDuration(500);
        closeAnimation.setDuration(500);
        // Tapping the view with id "view" dismisses the panel with the slide-out animation.
        findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mLlCatelog.startAnimation(closeAnimation);
                mLlCatelog.setVisibility(View.GONE);
            }
        });
        mPlvDetails=(PullToRefreshListView)findViewById(R.id.PLv_details);
        // BOTH enables pull-down (reload from the start) and pull-up (load the next page). Each
        // direction has its own handler below.
        mPlvDetails.setMode(PullToRefreshBase.Mode.BOTH);
        mLvDetails=mPlvDetails.getRefreshableView();
        mPlvDetails.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down discards the loaded entries and any chapter filter. chapterId "" with
                // isPullDown=1 requests the first page again.
                mPlvDetails.setRefreshing(true);
                isPullDown =1;
                isCatalog=2;
                chapterId="";
                standardDetails.clear();
                getData();
                refreshActivity();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mPlvDetails.setRefreshing(true);
                // Pull-up keeps the current entries and uses the last one's id as the cursor, so
                // the next page is appended. For example, with loaded ids a, b, c, chapterId
                // becomes c.
                isPullDown =2;
                isCatalog=2;
                getChapterId();
                getData();
                refreshActivity();
            }
        });
        standardDetails.clear();
        isPullDown = 1;
        isCatalog = 2;
        isForced = 2;
        getData();
        refreshActivity();
    }

    public void refreshActivity(){
        // Runs right after getData is issued, so it shows the list as it is now, often just
        // cleared, and the tip view. listener rebinds again when the response arrives.
        refreshContentActivity();
        // A new catalog adapter is built over the shared catalogs list on every call.
        leftMenuDirAdapter = new LeftMenuDirAdapter(context, catalogs,catalogs.size());
        mLvCatelog.setAdapter(leftMenuDirAdapter);
        leftMenuDirAdapter.notifyDataSetChanged();
        setTipView();
    }

    public void refreshContentActivity(){
        // The details adapter is created once and bound to the list view. Later calls hand it the
        // same list through setData instead of replacing it.
        if(mStandardDetailAdapter==null){
            mStandardDetailAdapter = new StandardDetailsAdapter(context, standardDetails,standardDetails.size());
            mLvDetails.setAdapter(mStandardDetailAdapter);
            mStandardDetailAdapter.notifyDataSetChanged();
        }else{
            mStandardDetailAdapter.setData(standardDetails, standardDetails.size());
        }
    }

    /**
     * Derives the paging cursor from the loaded entries: the first entry's id when isPullDown is
     * 1, the last entry's id when it is 2. Any other value, or an empty list, gives "" (start from
     * the beginning).
     */
    private void getChapterId(){
        if(isPullDown==1){
            if(standardDetails!=null&&standardDetails.size()>0){
                chapterId = standardDetails.get(0).getId();
            }else{
                chapterId = "";
            }
        }else if(isPullDown==2){
            if(standardDetails!=null&&standardDetails.size()>0){
                chapterId=standardDetails.get(standardDetails.size()-1).getId();
            }else{
                chapterId = "";
            }
        }else{
            chapterId = "";
        }

    }

    /**
     * 获得列表数据
     */
    public void getData() {
        // Without a network connection no request is sent. The pull-to-refresh state is still
        // ended so the list does not stay in its refreshing state.
        if (!PhoneUtil.checkNetInfo(context)) {
            mPlvDetails.onRefreshComplete();
            return;
        }
        showConnectionProgress();
        // The tag "getStandardDetailsList" travels with the request and is matched in
        // listener.onSuccess to pick the handling branch.
        MobileEduServiceCommon.getInstance(context).getStandardArticle(userId, standardId, chapterId, isPullDown,isForced,isCatalog, count, "getStandardDetailsList",listener);
    }

    public void getCaraLogData() {
        // Unlike getData, this does not end a refresh, since the catalog fetch is not started by a
        // pull gesture.
        if (!PhoneUtil.checkNetInfo(context))
            return;
        showConnectionProgress();
        MobileEduServiceCommon.getInstance(context).getStandardContent(userId, standardId, "getStandardCatalogList", listener2);
    }

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String response, String tag) {
            super.onSuccess(response, tag);
            closeConnectionProgress();
            // code and msg are read after the superclass handler has run. A code of 1 is treated
            // as success, and any other code shows msg as a toast.
            if ("getStandardDetailsList".equals(tag)) {
                if (code == 1) {
                    Log.i("zlw=", "====" + response);
                    List<DetailsBean.StandardDetail> chapters = new ArrayList<>();
                    DetailsBean detailfromNet = JsonParse.toObject(response, DetailsBean.class);
                    chapters = detailfromNet.getChapters();
                    // New entries are appended before the emptiness check. An empty page therefore
                    // leaves the list unchanged, and the toast says either "no data currently"
                    // (list still empty) or "no more data" (earlier pages exist).
                    standardDetails.addAll(chapters);
                    if(chapters.isEmpty()||chapters.size()<=0){
                        if(standardDetails.isEmpty()&&standardDetails.size()==0){
                            ToastUtil.showToast(context,"当前无数据！");
                        }else{
                            ToastUtil.showToast(context,"没有更多数据啦！");
                        }
                    }else{
                        refreshContentActivity();
                    }
                    // Shows the no-data view when nothing has been loaded yet, and hides it
                    // otherwise.
                    setTipView();
                } else {
                    ToastUtil.showToast(context, msg);
                }
                // The refresh state ends on any tagged response, successful or not.
                mPlvDetails.onRefreshComplete();
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            super.onFailed(e);
            // On a network error the loaded entries stay as they were; only the refresh state and
            // progress indicator are closed.
            mPlvDetails.onRefreshComplete();
            closeConnectionProgress();
        }
    };

    private RequestListener listener2 = new RequestCallBackModel() {
        @Override
        public void onSuccess(String response, String tag) {
            super.onSuccess(response, tag);
            closeConnectionProgress();
            Log.i("zlw===","onSuccess=getStandardCatalogList====="+response);
            if ("getStandardCatalogList".equals(tag)) {
                if (code == 1) {
                    // The catalog is replaced, not appended. A new adapter is set only when the
                    // response has entries, so an empty response leaves the panel bound to the
                    // now-empty shared list.
                    catalogs.clear();
                    List<CatalogBean.Catalog> catalogsfromNet = new ArrayList<>();
                    CatalogBean catalogBean = JsonParse.toObject(response, CatalogBean.class);
                    catalogsfromNet = catalogBean.getCatalogs();
                    catalogs.addAll(catalogsfromNet);
                    if (catalogsfromNet.size() > 0 && !catalogsfromNet.isEmpty()) {
                        LeftMenuDirAdapter leftMenuDirAdapter = new LeftMenuDirAdapter(context, catalogs, catalogs.size());
                        mLvCatelog.setAdapter(leftMenuDirAdapter);
                    }
                } else {
                    ToastUtil.showToast(context, msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError e) {
            super.onFailed(e);
            Log.i("zlw===","onFailed=getStandardCatalogList=error===="+e);
            closeConnectionProgress();
        }
    };


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_catelog) {
            // Each tap on the catalog icon toggles the panel according to its current visibility.
            // It then fetches the catalog again whether the panel is opening or closing.
            isCatalog = 1;
            if (!mLlCatelog.isShown()) {
                mLlCatelog.startAnimation(openAnimation);
                mLlCatelog.setVisibility(View.VISIBLE);
            } else {
                mLlCatelog.startAnimation(closeAnimation);
                mLlCatelog.setVisibility(View.GONE);
            }
            getCaraLogData();
        } else if (v.getId() == R.id.rb_all_chapter) {
            standardDetails.clear();
            ((View) mIvCatelog.getParent()).setVisibility(View.VISIBLE);
            // These values return to an unfiltered first page: isForced=2 and isCatalog=2, with no
            // chapter cursor.
            currentFlag =2;
            isPullDown = 1;
            isForced=2;
            isCatalog=2;
            chapterId = "";
            mRbAllChapter.setBackgroundColor(Color.parseColor("#ffffff"));
            mRbAllChapter.setTextColor(Color.parseColor("#0f8ef2"));
            mRbForcedChapter.setBackgroundColor(Color.parseColor("#0f8ef2"));
            mRbForcedChapter.setTextColor(Color.parseColor("#ffffff"));
            getData();
            refreshActivity();
        } else if (v.getId() == R.id.rb_forced_chapter) {
            standardDetails.clear();
            ((View) mIvCatelog.getParent()).setVisibility(View.INVISIBLE);
            currentFlag=1;
            isPullDown = 1;
            isForced=1;
            isCatalog=2;
            chapterId = "";
            mRbAllChapter.setBackgroundColor(Color.parseColor("#0f8ef2"));
            mRbAllChapter.setTextColor(Color.parseColor("#ffffff"));
            mRbForcedChapter.setBackgroundColor(Color.parseColor("#ffffff"));
            mRbForcedChapter.setTextColor(Color.parseColor("#0f8ef2"));
            getData();
            refreshActivity();
        }
    }

    private void setTipView(){
        // Both success handling and refreshActivity call this, so the empty view follows the
        // current contents of standardDetails.
        if(standardDetails != null && standardDetails.size()>0){
            mNodataView.setVisibility(View.GONE);
        } else {
            mNodataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds nothing beyond the base class. The static query fields keep their last values until the
     * next initView resets them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
