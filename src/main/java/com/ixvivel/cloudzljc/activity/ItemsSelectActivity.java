/*
 * Lets the user pick items from a tree of departments and sub-departments. A background task reads
 * the project type, monomer types and stage values from the intent, together with the item IDs
 * already saved for this user and record, and loads the matching departments. Tapping a
 * sub-department slides open a side panel and fills a recycler list with that sub-department's
 * items through the shared mItems list. OK passes the whole tree to ItemsConfirmActivity. The
 * observer registered here finishes this screen when the confirm step reports completion, and
 * onDestroy removes it again.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.adapter.DepSubDepAdapter;
import com.ixvivel.cloudzljc.adapter.SelectItemsAdapter;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZlbzhSystemDBOperation;
import com.ixvivel.cloudzljc.entity.ZLBZH_Dep;
import com.ixvivel.cloudzljc.entity.ZLBZH_Item;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.view.MyScrollView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName ItemsSelectActivity
 * @Description 分项选择界面
 */
public class ItemsSelectActivity extends BaseActivity {
    private DepSubDepAdapter mDepSubDepAdapter;
    private SelectItemsAdapter mItemsAdapter;

    private ZlbzhSystemDBOperation mZlbzhSdb;
    private List<ZLBZH_Dep> mDeps;
    /**
     * The SelectItemsAdapter is built around this same list, so clear/addAll here changes what it
     * shows.
     */
    private List<ZLBZH_Item> mItems;
    /**
     * IDs saved earlier for this user and record, passed to getZlbzhDeps during loading.
     */
    private List<String> mSubentryIDs;
    private List<String> stageValues;
    private String mRecordId;
    /**
     * Read from the "upload" extra (default 0) and handed to every SelectItemsAdapter built here.
     */
    private int mUpload = 0;

    private ExpandableListView mDepSubDepElv;
    private RecyclerView mItemRcv;
    private MyScrollView mSlideView;
    private ObserverListener mObserverListener;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_select);
        initView();
    }

    private void initView() {
        setTitle("选择分部分项");

        mZlbzhSdb = ZlbzhSystemDBOperation.getInstance();
        // Empty lists let both adapters be created before the background load finishes.
        mDeps = new ArrayList<>();
        mItems = new ArrayList<>();
        mSubentryIDs = new ArrayList<>();
        mRecordId = getIntent().getStringExtra("recordId");
        mUpload = getIntent().getIntExtra("upload", 0);

        mDepSubDepElv = (ExpandableListView) findViewById(R.id.elv_dep_subdep);
        mItemRcv = (RecyclerView) findViewById(R.id.item_rcv);
        mSlideView = (MyScrollView) findViewById(R.id.myView);
        LinearLayout view = (LinearLayout) findViewById(R.id.ll_container);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        mItemRcv.setLayoutManager(new LinearLayoutManager(context));

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        // height takes widthPixels, so the margin below depends on the screen width.
        int height = metric.widthPixels;

        // The slide view gets the screen width and the container it moves, which its open() call
        // below uses.
        mSlideView.setScreenWidth(width);
        mSlideView.setView(view);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        // On a display 1080 pixels wide, height is 1080, so the container's left margin becomes
        // 360.
        params.leftMargin = height / 3;
        view.setLayoutParams(params);

        mItemsAdapter = new SelectItemsAdapter(mItems, context, mUpload);
        mItemRcv.setAdapter(mItemsAdapter);

        mDepSubDepAdapter = new DepSubDepAdapter(context, mDeps, -1, -1);
        mDepSubDepElv.setAdapter(mDepSubDepAdapter);

        // The adapter calls back with the tapped sub-department's items; the panel is opened
        // before the list is refilled.
        mDepSubDepAdapter.setOnExpandChildClickListener(new DepSubDepAdapter.OnExpandChildClickListener() {
            @Override public void onChildClick(List<ZLBZH_Item> items) {
                mSlideView.open();
                // The list is replaced, not appended to, so only the latest sub-department's items
                // are shown.
                mItems.clear();
                mItems.addAll(items);
                if (mItemsAdapter == null) {
                    mItemsAdapter = new SelectItemsAdapter(mItems, context, mUpload);
                    mItemRcv.setAdapter(mItemsAdapter);
                } else {
                    mItemsAdapter.frushData(items);
                }
            }
        });
        // Starts loading only after both adapters and the child-click listener are set, so
        // onPostExecute can refresh the existing adapter.
        getDepSubDepData();

        // The listener is kept in a field because onDestroy must hand the same instance back to
        // unregisterObserver.
        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_FINISH_ITEMS_SELECT_ACTIVITY, mObserverListener = new ObserverListener() {
            @Override public void notifyChange(Bundle bundle, Object o) {
                finish();
            }
        });
    }

    @Override protected void onDestroy() {
        AppObserverUtils.unregisterObserver(MobileZljcApplication.UPDATE_FINISH_ITEMS_SELECT_ACTIVITY, mObserverListener);
        super.onDestroy();
    }

    private void getDepSubDepData() {
        new AsyncTask<Void, Void, Void>() {
            @Override protected void onPreExecute() {
                showConnectionProgress();
            }

            // Runs off the main thread; the intent is read here, so stageValues stays null until
            // this method has run.
            @Override protected Void doInBackground(Void... params) {
                String projectType = getIntent().getStringExtra("projectType");
                List<String> monomerTypes = (List<String>) getIntent().getSerializableExtra("monomerTypes");
                stageValues = (List<String>) getIntent().getSerializableExtra("stageValues");
                // Previously saved IDs are read first because getZlbzhDeps takes them as a
                // parameter.
                mSubentryIDs = UserDBHelperZLJC.getInstance().zlbzhGetSelectSubentryIDs(Constants.USER_ID, mRecordId);
                // mDeps is replaced by a new list here, so the adapter only sees it through
                // frushData in onPostExecute.
                mDeps = mZlbzhSdb.getZlbzhDeps(projectType, monomerTypes, mSubentryIDs);
                return null;
            }

            @Override protected void onPostExecute(Void aVoid) {
                closeConnectionProgress();

                // The adapter was already built in initView, so the frushData branch is the one
                // taken.
                if (mDepSubDepAdapter == null) {
                    mDepSubDepAdapter = new DepSubDepAdapter(context, mDeps, -1, -1);
                    mDepSubDepElv.setAdapter(mDepSubDepAdapter);
                } else {
                    mDepSubDepAdapter.frushData(mDeps);
                }
            }
        }.execute();
    }

    @Override public void onClick(View v) {
        if (R.id.btn_ok == v.getId()) {
            Intent intent = new Intent(this, ItemsConfirmActivity.class);
            // The dep list is sent whole; ItemsConfirmActivity then keeps only the selected items.
            intent.putExtra("mDeps", (Serializable) mDeps);
            intent.putStringArrayListExtra("stageValues", (ArrayList<String>) stageValues);
            intent.putExtra("recordId", mRecordId);
            startActivity(intent);
        } else if (R.id.iv_common_back == v.getId()) {
            finish();
        }
    }
}
