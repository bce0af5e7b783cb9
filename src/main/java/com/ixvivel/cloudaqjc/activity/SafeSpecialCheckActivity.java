/*
 * Shows the current user's special-inspection items as an expandable list, read through the user
 * database helper. Each group is a project and its children are that project's check items. Two
 * app-wide observers rebuild the list; one of them also expands the group whose project id matches
 * Constants.PROJECT_ID. Tapping a child stores its project id in Constants.PROJECT_ID and opens
 * SpecialCheckActivity with the item's id and name. In personal mode no rebuild happens, and the
 * list is only cleared.
 */
package com.ixvivel.cloudaqjc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.adapter.SpecialCheckAdapter;
import com.ixvivel.cloudaqjc.bean.SpecialCheckList;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

public class SafeSpecialCheckActivity extends BaseActivity {

    private ExpandableListView elv_special_check_pro;
    private SpecialCheckAdapter mSpecialCheckAdapter;
    /**
     * Replaced by the database result on each rebuild; the child-click listener and the expand
     * observer both read whichever list is current.
     */
    private List<SpecialCheckList> mSpecialCheckLists = new ArrayList<>();
    private AqjcUserDBOperation udb;
    private View mNoDataViewZxjc;
    private TextView mTvNoDataZxjc;
    private ObserverListener mReloadObserver, mExpandObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_special_check);
        udb = AqjcUserDBOperation.getInstance();
        // Any notification under key 9996 rebuilds the list; the listener is kept in a field so
        // onDestroy can unregister the same object.
        AppObserverUtils.registerObserver(9996, mReloadObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                initSpecialCheckData();
            }
        });

        // Reload and expand the group of the current project
        AppObserverUtils.registerObserver(9995, mExpandObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object obj) {
                // Read before reloading; the loop stops at the first group with this project id,
                // e.g. with projects A, B, C and B current, only expandGroup(1) is called.
                String firstID = Constants.PROJECT_ID;
                initSpecialCheckData();
                if (mSpecialCheckLists != null) {
                    for (int j = 0; j < mSpecialCheckLists.size(); j++) {
                        if (TextUtils.equals(mSpecialCheckLists.get(j).getProjectId(), firstID)) {
                            if (elv_special_check_pro != null) {
                                elv_special_check_pro.expandGroup(j);
                            }
                            break;
                        }
                    }
                }
            }
        });
        initView();
    }

    @Override
    protected void onDestroy() {
        // Each key is paired with the exact listener registered under it in onCreate.
        AppObserverUtils.unregisterObserver(9996, mReloadObserver);
        AppObserverUtils.unregisterObserver(9995, mExpandObserver);
        super.onDestroy();
    }

    private void initView() {
        setTitle("专项检查");

        elv_special_check_pro = (ExpandableListView) findViewById(R.id.elv_special);
        mNoDataViewZxjc = findViewById(R.id.no_data_view);
        mTvNoDataZxjc = (TextView) findViewById(R.id.no_data_tv);
        mTvNoDataZxjc.setText(getResources().getText(R.string.no_data_zxjc));

        // Runs last because the rebuild reads the list view and no-data view found above.
        initSpecialCheckData();
    }

    private void initSpecialCheckData() {
        if (!Constants.IS_PERSONAL) {
            // A new adapter is built on every rebuild rather than updating the old one, so the
            // group count below matches this result.
            mSpecialCheckLists = udb.getSpecialCheckLists(Constants.USER_ID);
            mSpecialCheckAdapter = new SpecialCheckAdapter(SafeSpecialCheckActivity.this, mSpecialCheckLists);
            elv_special_check_pro.setAdapter(mSpecialCheckAdapter);

            if (mSpecialCheckLists.size() > 0) {
                elv_special_check_pro.setVisibility(View.VISIBLE);
                mNoDataViewZxjc.setVisibility(View.GONE);
            } else {
                elv_special_check_pro.setVisibility(View.GONE);
                mNoDataViewZxjc.setVisibility(View.VISIBLE);
            }

            // Every group starts expanded; with zero projects the loop does nothing and only the
            // no-data view is visible.
            for (int i = 0; i < mSpecialCheckAdapter.getGroupCount(); i++) {
                elv_special_check_pro.expandGroup(i);
            }

            elv_special_check_pro.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Overwrites the shared current project id with the tapped group's project,
                    // the same field the expand observer matches against.
                    Constants.PROJECT_ID = mSpecialCheckLists.get(groupPosition).getProjectId();
                    Intent intent = new Intent();
                    intent.setClass(SafeSpecialCheckActivity.this, SpecialCheckActivity.class);
                    SpecialCheckList.SpecialCheckItem item = mSpecialCheckLists.get(groupPosition).getCheckItems().get(childPosition);
                    intent.putExtra("id", item.getId());
                    intent.putExtra("name", item.getName());
                    intent.putExtra("projectId", mSpecialCheckLists.get(groupPosition).getProjectId());
                    SafeSpecialCheckActivity.this.startActivity(intent);
                    // Returning false leaves the click unconsumed by this listener.
                    return false;
                }
            });
        } else {
            // In personal mode the list is emptied in place and the adapter, if one exists, is
            // told to redraw; the visibility of the list and no-data views is left as it was.
            if (mSpecialCheckLists != null) {
                mSpecialCheckLists.clear();
                if (mSpecialCheckAdapter != null) {
                    mSpecialCheckAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
