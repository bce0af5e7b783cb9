/*
 * Lists the forms belonging to the rule id passed as "RULEID", grouped in an ExpandableListView
 * through FormListAdapter. The title depends on Constants.MODULE_TYPE. The form data is read off
 * the main thread by an AsyncTask, and onPostExecute builds and attaches the adapter on the UI
 * thread.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.adapter.FormListAdapter;
import com.ixvivel.xmxtcommonlib.bean.FormItemBean;
import com.ixvivel.xmxtcommonlib.db.GdjtFormDBOperation;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择项目的表单列表
 */
public class FormListActivity extends BaseActivity {

    private ExpandableListView mExpandLv;
    private FormListAdapter mFormAdapter;
    private String mRuleId;

    private List<FormItemBean> mFormList = new ArrayList<>();

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_list);

        // Passed unchanged to getFormListData; null if the extra is missing.
        mRuleId = getIntent().getStringExtra("RULEID");

        intiView();

        getData();
    }

    private void intiView() {
        mExpandLv = (ExpandableListView) findViewById(R.id.elv_test_item);
        // Module 7 and module 8 get specific titles; every other value gets the generic one.
        if (Constants.MODULE_TYPE == 7) {
            setTitle("选择施工项目");
        } else if (Constants.MODULE_TYPE == 8) {
            setTitle("选择试验项目");
        } else {
            setTitle("选择项目");
        }
    }

    private void getData() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                // Replaces the field's list on the background thread; no adapter exists yet, so
                // nothing is reading it while it is swapped.
                mFormList = GdjtFormDBOperation.getInstance().getFormListData(mRuleId);
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                mFormList.size();
                // The adapter is created only here, after the data has loaded, so the list stays
                // empty until the query finishes.
                mFormAdapter = new FormListAdapter(FormListActivity.this, mFormList);
                mExpandLv.setAdapter(mFormAdapter);
            }
        }.execute();
    }
}
