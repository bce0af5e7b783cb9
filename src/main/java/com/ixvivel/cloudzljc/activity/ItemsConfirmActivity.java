/*
 * Shows the items picked on the selection screen for final confirmation. It reads the department
 * tree, record id and stage values from the launching intent. In each sub-department it drops
 * every unselected item, and it keeps only sub-departments that still hold at least one item.
 * These appear in an expandable list with every group open. Confirm stores the kept item IDs for
 * the user and record, opens ZlbzhDetailActivity with the same data, and broadcasts
 * UPDATE_FINISH_ITEMS_SELECT_ACTIVITY; reselect or back just closes this screen.
 */
package com.ixvivel.cloudzljc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.adapter.ItemsSureAdapter;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.ZLBZH_Dep;
import com.ixvivel.cloudzljc.entity.ZLBZH_Item;
import com.ixvivel.cloudzljc.entity.ZLBZH_SubDep;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @ClassName ItemsConfirmActivity
 * @Description 本期分项确认界面
 */
public class ItemsConfirmActivity extends BaseActivity {
    private ExpandableListView mItemsSureElv;

    /**
     * Sub-departments that passed the filter in setData; the adapter, saveSubentryIDs and the
     * detail intent all read this one list.
     */
    private List<ZLBZH_SubDep> mSubDeps = new ArrayList<>();
    private String mRecordId;
    private List<String> stageValues;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_items_confirm);
        initView();
    }

    private void initView() {
        setTitle("本期分项确认");
        mItemsSureElv = (ExpandableListView) findViewById(R.id.elv_items_sure);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_reselect).setOnClickListener(this);

        // Returning true consumes the group click, so the groups that setData expands can never be
        // collapsed by the user.
        mItemsSureElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        setData();
    }

    /**
     * Works on the extras sent by ItemsSelectActivity; if "mDeps" is missing or empty it returns
     * before any adapter is set, leaving the list blank.
     */
    private void setData() {
        List<ZLBZH_Dep> mDeps = new ArrayList<>();
        mRecordId = getIntent().getStringExtra("recordId");
        mDeps = (ArrayList<ZLBZH_Dep>) getIntent().getSerializableExtra("mDeps");
        stageValues = (List<String>) getIntent().getSerializableExtra("stageValues");
        if (mDeps == null || mDeps.size() <= 0) {
            return;
        }

        // Example: sub-department X has items A (selected) and B (not), and Y has only C (not). B
        // is removed from X, so X is kept as [A]; Y is emptied and left out.
        mSubDeps = new ArrayList<>();
        for (ZLBZH_Dep dep : mDeps) {
            List<ZLBZH_SubDep> subDeps = dep.getSubDeps();
            for (ZLBZH_SubDep subDep : subDeps) {
                boolean isSubDeps = false;
                List<ZLBZH_Item> items = subDep.getItems();
                Iterator<ZLBZH_Item> iterator = items.iterator();
                while (iterator.hasNext()) {
                    ZLBZH_Item item = iterator.next();
                    // Removing through the iterator edits the sub-department's own item list while
                    // looping over it, so each kept sub-department carries only selected items
                    // from here on.
                    if (!item.isSelected()) {
                        iterator.remove();
                    } else {
                        isSubDeps = true;
                    }
                }
                if (isSubDeps) {
                    mSubDeps.add(subDep);
                }
            }
        }
        // Adapter setup and expansion are skipped when nothing is selected, so the list stays
        // empty.
        if (mSubDeps != null && mSubDeps.size() > 0) {
            mItemsSureElv.setAdapter(new ItemsSureAdapter(mSubDeps, context));
            for (int i = 0; i < mSubDeps.size(); i++) {
                mItemsSureElv.expandGroup(i);
            }
        }
    }

    /**
     * Collects the ID of every remaining item across all kept sub-departments and saves them under
     * Constants.USER_ID and mRecordId; nothing is saved when no sub-department is kept.
     */
    private void saveSubentryIDs() {
        if (mSubDeps != null && mSubDeps.size() > 0) {
            List<String> subentryIDs = new ArrayList<>();
            for (ZLBZH_SubDep subDep : mSubDeps) {
                List<ZLBZH_Item> items = subDep.getItems();
                for (ZLBZH_Item item : items) {
                    subentryIDs.add(item.getID());
                }
            }
            UserDBHelperZLJC.getInstance().zlbzhInsertSubentryIDs(Constants.USER_ID, mRecordId, subentryIDs);
        }
    }

    /**
     * Confirm saves first and then navigates, so the stored IDs already match what the detail
     * screen is given.
     */
    @Override public void onClick(View v) {
        if (R.id.btn_confirm == v.getId()) {
            saveSubentryIDs();

            Intent intent = new Intent(context, ZlbzhDetailActivity.class);
            intent.putExtra("mSubDeps", (Serializable) mSubDeps);
            intent.putStringArrayListExtra("stageValues", (ArrayList<String>) stageValues);
            intent.putExtra("recordId", mRecordId);
            startActivity(intent);

            // ItemsSelectActivity registers for this key and finishes when it fires, so going back
            // from the detail screen skips the selection step.
            AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_FINISH_ITEMS_SELECT_ACTIVITY, null, null);
        } else if (R.id.btn_reselect == v.getId()) {
            finish();
        } else if (R.id.iv_common_back == v.getId()) {
            finish();
        }
    }
}
