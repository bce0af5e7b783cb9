/*
 * Shows the quality-assurance indicators of one record, lets the user pick a sub-department item
 * from a side menu, and keeps a score and checked counts for them. onCreate reads the
 * sub-departments, stage values and record ID from the Intent. getAllZbTask then loads, off the
 * main thread, a map from item ID (plus the key index_zb_key for behaviour indicators) to
 * indicator lists. getZbListAndSetData flattens that map into mZbAllList, builds an
 * ID-deduplicated mZbAllNoRepeatList and overlays the user's saved answers; onPostExecute binds
 * the deduplicated list and frushTotalScore computes the score. Later edits arrive through the
 * UPDATE_SWItCH_ZB_DATA observer, which patches mZbAllList and recomputes the score that is
 * written back to the record.
 */
package com.ixvivel.cloudzljc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.adapter.SubDepItemAdapter;
import com.ixvivel.cloudzljc.adapter.ZLBZH_ZbAdapter;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.db.ZlbzhSystemDBOperation;
import com.ixvivel.cloudzljc.entity.ZLBZH_Item;
import com.ixvivel.cloudzljc.entity.ZLBZH_SubDep;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.cloudzljc.util.ZlbzhSwitchData;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.CreateBmpFactory;
import com.ixvivel.commonlib.util.StrUtil;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Description    : 质量保证体系详情
 */
public class ZlbzhDetailActivity extends BaseActivity {

    /**
     * Checked count over the deduplicated list, set by frushTotalScore and shown in the menu's
     * all-indicators label.
     */
    private int mCheckNum;

    private UserDBHelperZLJC mUserDb;
    private ZlbzhSystemDBOperation mZlbzhSdb;
    private Map<String, List<ZLBZH_zb>> mZbMap;
    /**
     * ID of the item last picked in the menu, handed to each new SubDepItemAdapter; it becomes an
     * empty string after choosing all indicators or behaviour indicators.
     */
    private String mClickItemId;
    /**
     * Every indicator from every map entry, duplicates included, with behaviour indicators first;
     * the observer updates entries here.
     */
    private List<ZLBZH_zb> mZbAllList;
    /**
     * First occurrence of each indicator ID from mZbAllList, holding the same objects, so updates
     * made through mZbAllList reach the adapter that displays this list.
     */
    private List<ZLBZH_zb> mZbAllNoRepeatList;
    private int mXwZbCheckNum;
    private int mXwZbTotalNum;
    private Project mProject;
    private TextView mAllStandardTv;
    private TextView mIndexStandardTv;
    /**
     * Size of mZbAllNoRepeatList at the last score refresh.
     */
    private int mTotalNum;
    private List<String> stageValues;

    private List<ZLBZH_SubDep> mSubDeps = new ArrayList<>();

    /**
     * Record whose saved answers, upload flag and score this screen reads and writes.
     */
    private String mRecordId;
    private ExpandableListView mSubDepItemElv;
    private RecyclerView mZbRlv;
    private PopupWindow mPopupWindow;
    private SubDepItemAdapter mSubDepItemAdapter;
    private ZLBZH_ZbAdapter mZbAdapter;
    private CreateBmpFactory mCreateBmpFactory;

    /**
     * 本次单位工程质量保证体系是否已经上传
     */
    private boolean mRecordIsUploaded = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zlbzh_detail);
        initView();
    }

    private void initView() {
        setTitle("质量测评");
        mAqbzhLl.setVisibility(View.VISIBLE);
        mUserDb = UserDBHelperZLJC.getInstance();
        mCreateBmpFactory = new CreateBmpFactory(this);
        mZlbzhSdb = ZlbzhSystemDBOperation.getInstance();
        mZbMap = new HashMap<>();
        mZbAllList = new ArrayList<>();
        mZbAllNoRepeatList = new ArrayList<>();
        mZbRlv = (RecyclerView) findViewById(R.id.zb_rcv);
        mZbRlv.setLayoutManager(new LinearLayoutManager(context));

        // Without this extra the menu has no groups and no per-item counts are computed.
        if (getIntent().hasExtra("mSubDeps")) {
            mSubDeps = (List<ZLBZH_SubDep>) getIntent().getSerializableExtra("mSubDeps");
        } else {
            mSubDeps = new ArrayList<>();
        }

        stageValues = (List<String>) getIntent().getSerializableExtra("stageValues");
        mRecordId = getIntent().getStringExtra("recordId");

        findViewById(R.id.iv_menu).setOnClickListener(this);
        // Runs before mRecordIsUploaded is assigned below, but onPostExecute, which reads it, is
        // posted to the main thread and so runs only after onCreate returns.
        new getAllZbTask().execute();
        // Unregistered in onDestroy under the same key.
        AppObserverUtils.registerObserver(MobileZljcApplication.UPDATE_SWItCH_ZB_DATA, switchZbDataListener);
        //判断此次单位工程的质量保证体系记录是否已经上传，决定了是否可以编辑质量保证体系
        mRecordIsUploaded = mUserDb.isAQPJUploaded(mRecordId);
    }

    /**
     * Fills zbList from the map and adds to mZbAllNoRepeatList; it runs on the background thread.
     * The map must hold an index_zb_key entry, because its list is passed straight to addAll.
     */
    private void getZbListAndSetData(Map<String, List<ZLBZH_zb>> zbMap, List<ZLBZH_zb> zbList) {
        //行为指标默认放在第一位
        zbList.addAll(zbMap.get("index_zb_key"));

        // The remaining entries follow in HashMap iteration order, so their order is not fixed.
        for (String key : zbMap.keySet()) {
            if (!TextUtils.equals("index_zb_key", key)) {
                zbList.addAll(zbMap.get(key));
            }
        }

        // Each indicator is checked against the kept list by ID, and the first occurrence wins, so
        // an ID listed both as a behaviour indicator and under an item keeps the
        // behaviour-indicator object; IDs A, B, A give A, B.
        for (ZLBZH_zb zlbzh_zb : zbList) {
            boolean notRepeat = true;
            for (ZLBZH_zb zlbzh_zbNorepeat : mZbAllNoRepeatList) {
                if (TextUtils.equals(zlbzh_zb.getID(), zlbzh_zbNorepeat.getID())) {
                    notRepeat = false;
                    break;
                }
            }
            if (notRepeat) {
                mZbAllNoRepeatList.add(zlbzh_zb);
            }
        }

        //设置指标列表值(如果本地数据库中有用户手动记录的)
        List<ZLBZH_zb> userCheckZbs = mUserDb.getUserCheckZbs(Constants.USER_ID, mRecordId);

        //用用户记录的数据覆盖对应指标
        if (userCheckZbs != null && userCheckZbs.size() > 0) {
            // Matching runs over the full list, so every duplicate copy of an indicator receives
            // the saved answer, not only the deduplicated one.
            for (ZLBZH_zb zlbzh_zbNew : zbList) {
                for (ZLBZH_zb zlbzh_zbOld : userCheckZbs) {
                    if (TextUtils.equals(zlbzh_zbOld.getID(), zlbzh_zbNew.getID())) {
                        ZlbzhSwitchData.switchZbData(zlbzh_zbNew, zlbzh_zbOld);
                    }
                }
            }
        }
    }

    /**
     * 刷新菜单列表(测评项列表)
     */
    private void frushMenuList() {
        // Counts come from mZbMap by item ID, so every item of every sub-department needs a list
        // in the map.
        if (mSubDeps != null && mSubDeps.size() > 0) {
            for (ZLBZH_SubDep subDep : mSubDeps) {

                int subDepAllNum = 0;
                int subDepCheckNum = 0;
                for (ZLBZH_Item item : subDep.getItems()) {
                    List<ZLBZH_zb> zlbzh_zbs = mZbMap.get(item.getID());

                    subDepAllNum += zlbzh_zbs.size();

                    int itemCheckNum = 0;
                    for (ZLBZH_zb zb : zlbzh_zbs) {
                        // An indicator counts as checked when its result is anything other than
                        // "0" or it is marked not involved (involve "0"); frushTotalScore uses the
                        // same rule.
                        if (!TextUtils.equals("0", zb.getResult()) ||
                                TextUtils.equals("0", zb.getInvolve())) {
                            subDepCheckNum += 1;
                            itemCheckNum += 1;
                        }
                    }
                    // Counts are stored as strings; five indicators with two checked give "5" and
                    // "2".
                    item.setZbAllNum("" + zlbzh_zbs.size());
                    item.setZbCheckNun("" + itemCheckNum);
                }

                subDep.setZbAllNum("" + subDepAllNum);
                subDep.setZbCheckNun("" + subDepCheckNum);
            }
        }
    }

    /**
     * 刷新界面上的得分、指标数量
     * 界面展示使用去重后的指标列表
     */
    private void frushTotalScore() {
        // Totals use the deduplicated list, so an indicator shared by several items counts once.
        int allNum = mZbAllNoRepeatList.size();

        boolean isResult = false;
        double Score_sum = 0;
        double IndexMark_sum = 0;
        int checkNum = 0;

        for (ZLBZH_zb model : mZbAllNoRepeatList) {
            if (TextUtils.equals("0", model.getInvolve()) || !TextUtils.equals("0", model.getResult())) {
                checkNum++;

                // Only answered indicators with involve "1" add to the sums; not-involved ones
                // count as checked but are not scored.
                if (!TextUtils.equals("0", model.getResult())) {
                    isResult = true;
                    if (TextUtils.equals("1", model.getInvolve())) {
                        Score_sum = Score_sum + Double.parseDouble(model.getScore().toString());//得分
                        IndexMark_sum = IndexMark_sum + Double.parseDouble(model.getIndexMark().toString());//满分
                    }
                }
            }
        }

        // With nothing scored the score label is hidden and nothing is written to the record.
        if (isResult && IndexMark_sum != 0) {
            aqbzh_point_tv.setVisibility(View.VISIBLE);
            // Percentage of earned over full marks: scores 3 of 5 and 4 of 5 give 7 / 10 * 100 =
            // 70.0, while 2 of 3 gives 66.666…, which rounds half up to 66.7.
            double mark_act = Score_sum / IndexMark_sum * 100;//计算得分
            String markStr = "" + new BigDecimal(mark_act).setScale(1, BigDecimal.ROUND_HALF_UP);
            markStr = StrUtil.getScoreStr(markStr);
            aqbzh_point_tv.setText("得分:" + markStr);

            // The flag follows mRecordIsUploaded as read in initView.
            String isUpload = "1";//0:未上传；1：已上传
            if (!mRecordIsUploaded) isUpload = "0";
            //更新记录得分
            mUserDb.updateZlbzhScore(mRecordId, markStr, isUpload);
            //通知数据已变更
            AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_ZLBZH_RECORD, null, null);
        } else {
            aqbzh_point_tv.setVisibility(View.GONE);
        }
        aqbzh_zb_tv.setVisibility(View.VISIBLE);
        aqbzh_zb_tv.setText("指标:" + checkNum + "/" + allNum);
        mCheckNum = checkNum;
        mTotalNum = allNum;

        // Reset before recounting so behaviour counts do not accumulate across refreshes.
        mXwZbCheckNum = 0;
        mXwZbTotalNum = 0;
        List<ZLBZH_zb> indexZbList = mZbMap.get("index_zb_key");
        if (indexZbList != null && indexZbList.size() > 0) {
            mXwZbTotalNum = indexZbList.size();

            for (ZLBZH_zb zlbzh_zb : indexZbList) {
                // The same checked rule written as its negation: only involved indicators with
                // result "0" are skipped.
                if (TextUtils.equals("0", zlbzh_zb.getResult()) &&
                        !TextUtils.equals("0", zlbzh_zb.getInvolve())) {
                    continue;
                }
                mXwZbCheckNum++;
            }
        }
    }

    //显示菜单栏
    @SuppressLint("NewApi")
    private void showMenuPop() {
        // Recomputes item counts before each show so the menu reflects the latest answers.
        frushMenuList();
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        View popwindow = mLayoutInflater.inflate(R.layout.layout_pop_subdep_menu, null, false);

        mSubDepItemElv = (ExpandableListView) popwindow.findViewById(R.id.elv_subdep_item);
        mAllStandardTv = (TextView) popwindow.findViewById(R.id.tv_all_standard);
        popwindow.findViewById(R.id.view_alpha).setOnClickListener(this);
        mAllStandardTv.setOnClickListener(this);
        mAllStandardTv.setText("查看全部指标(" + mCheckNum + "/" + mTotalNum + ")");
        // A new popup, adapter and header are built on every open.
        mPopupWindow = new PopupWindow(popwindow, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_left_show);
        mPopupWindow.showAsDropDown(findViewById(R.id.view_line));
        mSubDepItemAdapter = new SubDepItemAdapter(mSubDeps, context, mClickItemId);
        mSubDepItemElv.setAdapter(mSubDepItemAdapter);
        View head = LayoutInflater.from(context).inflate(R.layout.layout_index_zb, null);
        mIndexStandardTv = (TextView) head.findViewById(R.id.btn_index_zb);
        mIndexStandardTv.setText("行为指标(" + mXwZbCheckNum + "/" + mXwZbTotalNum + ")");
        mIndexStandardTv.setOnClickListener(this);
        // Behaviour indicators are reached through this header, which sits above the
        // sub-department groups.
        mSubDepItemElv.addHeaderView(head);
        // Every group is expanded up front, and onGroupClick returns true to consume group taps so
        // they do not collapse.
        for (int i = 0; i < mSubDeps.size(); i++) {
            mSubDepItemElv.expandGroup(i);
        }

        mSubDepItemElv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // The chosen item's indicator list is then taken from mZbMap by this ID.
                mClickItemId = mSubDeps.get(groupPosition).getItems().get(childPosition).getID();
                mSubDepItemAdapter.setClicked(mClickItemId);
                mPopupWindow.dismiss();
                mZbAdapter.frushData(mZbMap.get(mClickItemId));
                return false;
            }
        });
        mSubDepItemElv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for these two request codes go to CreateBmpFactory, which reports the resulting
        // file path through onFilish.
        if (mCreateBmpFactory != null && (requestCode == 321 || requestCode == 320)) {
            mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data, new CreateBmpFactory.OnFilishedListener() {
                @Override
                public void onFilish(String path) {
                    if (!TextUtils.isEmpty(path)) {
                        // Posting through mHandler, created with the activity on the main thread,
                        // runs the UPDATE_ZB_PHOTO notification there; empty paths are never
                        // posted.
                        Message meg = new Message();
                        meg.obj = path;
                        meg.what = 546;
                        mHandler.sendMessage(meg);
                    }
                }
            });
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 546) {
                String path = (String) msg.obj;
                AppObserverUtils.notifyDataChange(MobileZljcApplication.UPDATE_ZB_PHOTO, null, path);
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppObserverUtils.unRegisterObserver(MobileZljcApplication.UPDATE_SWItCH_ZB_DATA);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.iv_menu == v.getId()) {
            // The menu opens only once getAllZbTask has finished and created mZbAdapter.
            if (mZbAdapter != null) showMenuPop();
        } else if (R.id.view_alpha == v.getId()) {
            mPopupWindow.dismiss();
        } else if (R.id.tv_all_standard == v.getId()) {
            // Clearing the selection means the next menu marks no item as picked.
            mClickItemId = "";
            mPopupWindow.dismiss();
            mZbAdapter.frushData(mZbAllNoRepeatList);
        } else if (R.id.btn_index_zb == v.getId()) {
            mClickItemId = "";
            mPopupWindow.dismiss();
            // Shows the behaviour indicators straight from the map.
            mZbAdapter.frushData(mZbMap.get("index_zb_key"));
        } else if (v.getId() == R.id.iv_common_back) {
            finish();
        }
    }

    /*指标数据改变时的监听，同步到全部指标列表并刷新得分*/
    ObserverListener switchZbDataListener = new ObserverListener() {
        @Override
        public void notifyChange(Bundle type, Object data) {
            // data must be a ZLBZH_zb; every entry in mZbAllList with the same ID is passed to
            // switchZbData with it, so duplicate copies stay in step.
            ZLBZH_zb zb = (ZLBZH_zb) data;
            for (ZLBZH_zb old : mZbAllList) {
                if (TextUtils.equals(old.getID(), zb.getID())) {
                    ZlbzhSwitchData.switchZbData(old, zb);
                }
            }
            // Redraws the shown list; frushTotalScore then recounts and writes the new score.
            mZbAdapter.notifyDataSetChanged();
            frushTotalScore();
        }
    };

    /**
     * doInBackground reads the project and indicator map and merges saved answers off the main
     * thread; onPostExecute then binds the list on the main thread.
     */
    class getAllZbTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            mProject = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
            // Replaces the empty map created in initView.
            mZbMap = mZlbzhSdb.getAllZbsMap(mSubDeps, mProject, stageValues, mRecordId);
            getZbListAndSetData(mZbMap, mZbAllList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The first run creates the adapter, which receives the upload flag once here; a later
            // run only swaps in the data.
            if (mZbAdapter == null) {
                mZbAdapter = new ZLBZH_ZbAdapter(mZbAllNoRepeatList, context, mRecordIsUploaded, mCreateBmpFactory);
                mZbRlv.setAdapter(mZbAdapter);
            } else {
                mZbAdapter.frushData(mZbAllNoRepeatList);
            }
            frushTotalScore();
            super.onPostExecute(aVoid);
        }
    }
}
