/*
 * Loads the child items of one selected top-level item from the local database and shows them in a
 * two-column grid titled with that item's name. The id and name come from the intent extras
 * bigItemId and bigItemName. The query runs off the main thread, and its result is handed to the
 * adapter when it finishes.
 */
package com.ixvivel.cloudaqjc.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.ItemContentRecyclerAdapter;
import com.ixvivel.cloudaqjc.bean.SafeAcceptanceItemBean;
import com.ixvivel.cloudaqjc.db.AqysSystemDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.db.util.LogUtils;

import java.util.List;

/**
 * FileName: com.ixvivel.cloudaqjc.activity.SelectItemContentActivity
 * Description:选择大项内容的页面
 */
public class SelectItemContentActivity extends BaseActivity {

    private RecyclerView mItemContentRcv;
    private String mBigItemId;
    private String mBigItemName;
    private ItemContentRecyclerAdapter mAdapter;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_select_item_content);
        initView ();
    }

    private void initView () {
        mItemContentRcv = (RecyclerView) findViewById (R.id.recyclerView);
        mItemContentRcv.setLayoutManager (new GridLayoutManager (this, 2));
        mBigItemId = getIntent ().getStringExtra ("bigItemId");
        LogUtils.e (mBigItemId);
        mBigItemName = getIntent ().getStringExtra ("bigItemName");
        setTitle (mBigItemName);
        getData ();
    }

    private void getData () {
        new AsyncTask<Void, Void, List<SafeAcceptanceItemBean>> () {

            @Override
            protected List<SafeAcceptanceItemBean> doInBackground (Void... params) {
                // Runs on a background thread and reads mBigItemId when it runs, so initView must
                // set the id before calling getData.
                return AqysSystemDBOperation.getInstance ().getSubSafeAcceptanceItemChild (mBigItemId, false, "", 0);
            }

            @Override
            protected void onPostExecute (List<SafeAcceptanceItemBean> result) {
                // The first result creates and attaches the adapter; later results refresh it
                // through frushData instead of replacing it.
                if (mAdapter == null) {
                    mAdapter = new ItemContentRecyclerAdapter (context, result);
                    mItemContentRcv.setAdapter (mAdapter);
                } else {
                    mAdapter.frushData (result);
                }
            }
        }.execute ();
    }
}
