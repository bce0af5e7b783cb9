/*
 * Shows a paged, searchable list of notices for the current user, fetched from
 * MobileEduServiceCommon under the request tag "getNotice". Pull-down and search changes clear the
 * list and reload page 1, and pull-up requests the next page; every reply is appended to
 * mNoticeList by the shared listener. refreshActivity pushes the list into the adapter and toggles
 * the no-data view, and is also called straight after each request so a cleared list shows at
 * once. Tapping a row opens the notice's file once storage permission is held.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.util.fileUtil.FileDisplayActivity;
import com.ixvivel.commonlib.activity.BaseSearchActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.SearchView;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.NoticeAdapter;
import com.ixvivel.mobile_xmxt.bean.NTBean;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class NoticeActivity extends BaseSearchActivity {
    private PullToRefreshListView mPLvNoticeList;
    private ListView mLvNoticeList;
    private NoticeAdapter noticeAdapter;
    private View mNodataView;
    private String userId = "";
    private String searchKey = "";
    /**
     * Pages start at 1. Pull-down (online) and search reset to 1 and clear the list; pull-up
     * increments it, and each response is appended to mNoticeList.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    private List<NTBean.NoticeBean> mNoticeList = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_doc_list;
    }

    @Override
    public void initView() {


        String title = getIntent().getStringExtra("title");
        setTitle(title);
        userId = Constants.USER_ID;
        mNodataView = findViewById(R.id.no_data_view);
        mPLvNoticeList = (PullToRefreshListView) findViewById(R.id.Plv_document);
        // BOTH enables pull-down (reload) and pull-up (next page) on the same list.
        mPLvNoticeList.setMode(PullToRefreshBase.Mode.BOTH);
        mLvNoticeList = mPLvNoticeList.getRefreshableView();
        mPLvNoticeList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Offline no page can be fetched: the loaded pages and pageIndex stay.
                        if (!PhoneUtil.checkNetInfo(context)) {
                            mPLvNoticeList.onRefreshComplete();
                            return;
                        }
                        mNoticeList.clear();
                        mPLvNoticeList.setRefreshing(true);
                        pageIndex = 1;
                        getData();
                        refreshActivity();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        mPLvNoticeList.setRefreshing(true);
                        // The page is advanced before the request; getData or the listener steps
                        // it back if the fetch cannot happen or fails.
                        pageIndex++;
                        getData();
                        refreshActivity();
                    }

                });

        mLvNoticeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] perms = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                // 列表带有下拉刷新头部，位置需减一
                String fileUrl = "" + mNoticeList.get(position - 1).getUrl();
                String fileName = "" + mNoticeList.get(position - 1).getName();
                // Without permission the request is only made and the file is not opened, so the
                // user has to tap the row again once permission is granted.
                if (!EasyPermissions.hasPermissions(NoticeActivity.this, perms)) {
                    EasyPermissions.requestPermissions(NoticeActivity.this, "需要访问手机存储权限！", 10086, perms);
                } else {
                    if (fileUrl.length() > 0) {
                        FileDisplayActivity.show(NoticeActivity.this, fileUrl, fileName);
                    } else {
                        ToastUtil.showToast(context, "打开失败");
                    }
                }

            }
        });
        // false is passed to initView; onSearch is left empty, so searching is driven only by key
        // changes.
        mSearchView.initView(context, false);
        mSearchView.setOnSearchClickListener(new SearchView.OnSearchClickListener() {

            @Override
            public void onSearch(String str) {

            }

            @Override
            public void onKeyChange(String keyStr) {
                // Every key change restarts from page 1 with the new key; replies still pending for
                // earlier keys are cancelled so they are not appended to the new list.
                VolleyRequest.getInstance(context).getHttpRequestQueue().cancelAll("getNotice");
                searchKey = mSearchView.getSearchKey();
                mNoticeList.clear();
                pageIndex = 1;
                getData();
                refreshActivity();
            }
        });

        // The first load uses page 1 and an empty search key.
        getData();
        refreshActivity();


    }

    public void refreshActivity() {
        // The adapter is created once, on the first call, and later calls only hand it the current
        // list and its size.
        if (noticeAdapter == null) {
            noticeAdapter = new NoticeAdapter(context,
                    mNoticeList, mNoticeList.size());
            mLvNoticeList.setAdapter(noticeAdapter);
            noticeAdapter.notifyDataSetChanged();
        } else {
            noticeAdapter.setData(mNoticeList, mNoticeList.size());
        }
        setTipView();
    }

    public void getData() {
        if (!PhoneUtil.checkNetInfo(context)) {
            // Offline, an advance already made by pull-up is undone so the next attempt requests
            // the same page; for example, pageIndex 3 drops back to 2, while page 1 stays 1.
            if (pageIndex > 1) pageIndex--;
            mPLvNoticeList.onRefreshComplete();
            return;
        }
        showConnectionProgress();
        // The "getNotice" tag lets onSuccess recognise this reply and lets onKeyChange cancel
        // pending requests.
        MobileEduServiceCommon.getInstance(context).getNoticeList(userId, searchKey, pageIndex, pageSize, "getNotice", listener);
    }
    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String response, String tag) {
            super.onSuccess(response, tag);
            closeConnectionProgress();
            if ("getNotice".equals(tag)) {
                // code, data and msg are inherited fields, read after super.onSuccess has run;
                // code 0 means the page can be parsed from data.
                if (code == 0) {
                    List<NTBean.NoticeBean> tempList = new ArrayList<>();
                    tempList = JsonTools.jsonToArrayList(data, NTBean.NoticeBean.class);
                    mNoticeList.addAll(tempList);
                    // An empty page leaves the list as it was: the toast says no data when nothing
                    // is loaded at all, and no more data when earlier pages exist.
                    if (tempList.isEmpty() || tempList.size() <= 0) {
                        if (mNoticeList.isEmpty() && mNoticeList.size() == 0) {
                            ToastUtil.showToast(context, "当前无数据！");
                        } else {
                            ToastUtil.showToast(context, "没有更多数据啦！");
                        }
                    } else {
                        refreshActivity();
                    }
                    setTipView();
                } else {
                    // On an error code the page advance is undone, as in getData, and the server's
                    // msg is shown.
                    if (pageIndex > 1) pageIndex--;
                    ToastUtil.showToast(context, msg);
                }
                // The refresh indicator is closed for every "getNotice" reply, whether it
                // succeeded or not.
                mPLvNoticeList.onRefreshComplete();
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            // A network failure rolls the page back the same way, so pull-up retries the page that
            // failed.
            if (pageIndex > 1) pageIndex--;
            mPLvNoticeList.onRefreshComplete();
            super.onFailed(error);
            closeConnectionProgress();
        }
    };

    private void setTipView() {
        // The no-data placeholder is shown only while the list holds no items.
        if (mNoticeList != null && mNoticeList.size() > 0) {
            mNodataView.setVisibility(View.GONE);
        } else {
            mNodataView.setVisibility(View.VISIBLE);
        }
    }


}
