/*
 * Shows the current project's safety-acceptance records in a list that loads more on pull-up, and
 * gives each record a list of signature slots. The slots are built from the aqys_sign.ini
 * configuration and merged with signatures already saved in the database. getSafeRecodes is the
 * central refresh: it reloads the records for Constants.PROJECT_ID, rebuilds their slots through
 * initSignList and getSignNameList, hands the list to the adapter and toggles the empty view.
 * Observer 20003 stores a record's fields, which observer 20002 later uses to reopen that record,
 * so 20003 has to fire first. All three observers are registered in initView and removed in
 * onDestroyView.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.SafeAcceptanceItemActivity;
import com.ixvivel.cloudaqjc.activity.SafeAcceptanceItemSelectActivity;
import com.ixvivel.cloudaqjc.adapter.SafeAcceptanceRecordAdapter;
import com.ixvivel.cloudaqjc.bean.SafeRecode;
import com.ixvivel.cloudaqjc.bean.SignValue;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.JsonParser;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.cloudaqjc.view.SignNameViewAQYS;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.SignNameSGJLXCSY;
import com.ixvivel.xmxtcommonlib.db.AQYSUserDataDBOperation;
import com.ixvivel.xmxtcommonlib.utils.ModulePowerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description: 安全验收记录列表
 */
public class SafeAcceptanceFrament extends Fragment implements View.OnClickListener {
    private Context context;
    private AqjcUserDBOperation mdb;
    private PullToRefreshListView ptrLv_record;
    private ListView mLvRecord;
    private Button btn_start_test;
    private SafeAcceptanceRecordAdapter adapter;
    private View mNoDataView;
    private TextView mTvNoData;
    private int mPager = 1;// 作为请求数据的page
    private final int pagerCount = 10; // 每页请求的数据条数
    private List<SafeRecode> safeList;
    private List<SignNameSGJLXCSY> signNameList;
    /**
     * Signature configuration keyed by record pid and filled by initSignList; each call overwrites
     * the keys it reads but never removes any.
     */
    private Map<String, List<SignValue>> maps;
    /**
     * Set by observer 20003 and read back when observer 20002 reopens the record, so they keep the
     * last values received.
     */
    private String mPid, content, recordId;
    private int flag, marked;
    private ObserverListener mReloadObserver, mRecordObserver, mReopenObserver;

    public SafeAcceptanceFrament() {
        signNameList = new ArrayList<>();
        maps = new HashMap<String, List<SignValue>>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_* attributes have no container to
        // resolve against.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_test_record, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        context = getActivity();
        mdb = AqjcUserDBOperation.getInstance();
        safeList = new ArrayList<>();
        ptrLv_record = (PullToRefreshListView) view.findViewById(R.id.ptrLv_record);
        btn_start_test = (Button) view.findViewById(R.id.btn_start_test);
        ptrLv_record.setVisibility(View.VISIBLE);
        ptrLv_record.setEnabled(true);
        // Only pull-up is enabled, and it is used to load the next page rather than to reload.
        ptrLv_record.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mLvRecord = ptrLv_record.getRefreshableView();
        adapter = new SafeAcceptanceRecordAdapter(context);
        btn_start_test.setOnClickListener(this);
        mNoDataView = view.findViewById(R.id.no_data_view);
        mTvNoData = (TextView) view.findViewById(R.id.no_data_tv);
        mTvNoData.setText(getResources().getText(R.string.no_data_aqys));
        // The start button appears only when the module grants add permission.
        if (ModulePowerUtil.isAddAble(Constants.MODULE_TYPE)) {
            btn_start_test.setVisibility(View.VISIBLE);
        } else {
            btn_start_test.setVisibility(View.GONE);
        }
        // This must run after adapter and mNoDataView are assigned, because getSafeRecodes uses
        // both.
        safeList = getSafeRecodes();
        mLvRecord.setAdapter(adapter);
        /*
         * 列表上拉加载更多
         */
        ptrLv_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances to the next page before querying; with 10 rows per page, the first pull
                // asks for page 2.
                mPager++;
                List<SafeRecode> list = mdb.getSafeCheck(Constants.PROJECT_ID, Constants.USER_ID, mPager, pagerCount);
                if (list != null && list.size() > 0) {
                    safeList.addAll(list);
                    adapter.notifyDataSetChanged();
                    // A short page, such as 7 rows out of 10, means no rows remain, so further
                    // pulls are turned off.
                    if (list.size() < pagerCount) {
                        ptrLv_record.setPullToRefreshEnabled(false);
                    }
                } else {
                    // An empty page rolls the counter back, so mPager stays on the last page that
                    // returned rows.
                    mPager--;
                    ptrLv_record.setPullToRefreshEnabled(false);
                }
                ptrLv_record.onRefreshComplete();
                // Reloads the full list through getSafeRecodes, which replaces safeList and the
                // adapter data.
                getSafeRecodes();
            }
        });
        // A first load shorter than one page leaves nothing more to fetch.
        if (safeList.size() < pagerCount) {
            ptrLv_record.setPullToRefreshEnabled(false);
        }
        AppObserverUtils.registerObserver(20001, mReloadObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object tag) {
                getSafeRecodes();
                adapter.notifyDataSetChanged();
            }
        });
        AppObserverUtils.registerObserver(20003, mRecordObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object tag) {
                // A null Bundle keeps the previously stored values.
                if (data != null) {
                    mPid = data.getString("mPid");
                    recordId = data.getString("recordId");
                    content = data.getString("content");
                    flag = data.getInt("flag");
                    marked = data.getInt("marked");
                }
            }
        });
        AppObserverUtils.registerObserver(20002, mReopenObserver = new ObserverListener() {
            @Override
            public void notifyChange(Bundle data, Object tag) {
                // A marked value of 2 is sent as 3; every other value is passed on unchanged.
                if (marked == 2) marked++;
                Intent intent = new Intent(getActivity(), SafeAcceptanceItemActivity.class);
                intent.putExtra("pid", mPid);
                intent.putExtra("_id", recordId);
                intent.putExtra("select_click", flag);
                intent.putExtra("marked", marked);
                intent.putExtra("content", content);
                startActivity(intent);
            }
        });
        adapter.setmCallback(new SafeAcceptanceRecordAdapter.CheckFormViewCallBack() {

            @Override
            public void uploadRecordSuccess() {
                // With no project id, safeList keeps its current records, but their signature
                // slots are still rebuilt.
                if (!TextUtils.isEmpty(Constants.PROJECT_ID))
                    safeList = mdb.getSafeRecodesList(Constants.PROJECT_ID);
                initSignList();
                adapter.setNewDatas(safeList);
            }

            @Override
            public void signClick(SafeRecode recode) {
                List<SignNameSGJLXCSY> list = recode.getSignNameList();
                // Records whose pid has no configured slots get a toast instead of the signing
                // dialog.
                if (list == null || list.size() <= 0) {
                    ToastUtil.showToast(context, "当前记录无需签名");
                } else {
                    SignNameViewAQYS signNameView = new SignNameViewAQYS(getActivity(), recode);
                    signNameView.SetOnMySignDialogListener(new SignNameViewAQYS.OnMySignDialogListener() {
                        @Override
                        public void onMyDismiss() {
                            // On dismissal the adapter gets safeList again so its rows redraw.
                            adapter.setNewDatas(safeList);
                        }
                    });
                }
            }
        });
    }

    /**
     * 读取aqys_sign.ini签名配置，为每条记录生成签名列表
     */
    private void initSignList() {
        String json = JsonParser.getInitJson("aqys_sign.ini", getActivity());
        // Any exception while parsing is swallowed: entries already put stay in maps, and the loop
        // below still runs on whatever maps holds.
        try {
            JsonObject obj = new com.google.gson.JsonParser().parse(json).getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entries = obj.entrySet();// 使用entrySet遍历
            Iterator<Map.Entry<String, JsonElement>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, JsonElement> entry = iterator.next();
                String key = entry.getKey();
                // Each value is read as a JSON array of SignValue, and its key is the record pid
                // it applies to.
                List<SignValue> list = (List<SignValue>) JsonTools.jsonToArrayList(entry.getValue()
                        .toString(), SignValue.class);
                maps.put(key, list);
            }
        } catch (Exception e) {
        }
        // Every record's signature list is replaced with a freshly built one.
        for (int i = 0; i < safeList.size(); i++) {
            SafeRecode recode = safeList.get(i);
            List<SignNameSGJLXCSY> list = getSignNameList(recode);
            recode.setSignNameList(list);
        }
    }

    /**
     * Builds one slot per configured SignValue, taking the caption from its value and defaultValue
     * from its key, with an empty id, path and date. It then copies the id, path and date of saved
     * signatures onto the slots with a matching defaultValue. For example, config [{key "a", value
     * "X"}] plus a saved row with defaultValue "a" gives one slot captioned "X" that carries the
     * saved path.
     */
    private List<SignNameSGJLXCSY> getSignNameList(SafeRecode recode) {
        //根据pid拿到对应的签名配置
        List<SignValue> list = maps.get(recode.getPid());
        List<SignNameSGJLXCSY> newList = new ArrayList<>();
        if (list == null) {
            // A pid with no configuration yields an empty list, which signClick treats as needing
            // no signature.
            return newList;
        }
        for (int i = 0; i < list.size(); i++) {
            SignValue signValue = list.get(i);
            SignNameSGJLXCSY mItem = new SignNameSGJLXCSY();
            mItem.setId("");
            mItem.setRecordId(recode.getId());
            mItem.setUserId(Constants.USER_ID);
            mItem.setUserName(Constants.USER_NAME);
            mItem.setPath("");
            mItem.setCreateDate("");
            mItem.setCaption(signValue.getValue());
            mItem.setDefaultValue(signValue.getKey());
            newList.add(mItem);
        }
        List<SignNameSGJLXCSY> savedList = AQYSUserDataDBOperation.getInstance().getUserSingNamePhoto(recode.getId());
        // Saved rows whose defaultValue matches no configured slot are left out; if two saved rows
        // match one slot, the later one wins.
        if (savedList != null && savedList.size() > 0 && newList.size() > 0) {
            for (SignNameSGJLXCSY recodeSave : savedList) {//将数据库中已保存的签名数据合并到按配置生成的签名列表
                for (SignNameSGJLXCSY newRecod : newList) {
                    if (TextUtils.equals(recodeSave.getDefaultValue(), newRecod.getDefaultValue())) {
                        newRecod.setId(recodeSave.getId());
                        newRecod.setPath(recodeSave.getPath());
                        newRecod.setCreateDate(recodeSave.getCreateDate());
                    }
                }
            }
        }
        return newList;
    }

    /**
     * Reloads the records, rebuilds their signatures, updates the adapter and shows the no-data
     * view on a null or empty list; it returns the list it now holds.
     */
    public List<SafeRecode> getSafeRecodes() {
        if (!TextUtils.isEmpty(Constants.PROJECT_ID))
            safeList = mdb.getSafeRecodesList(Constants.PROJECT_ID);
        initSignList();
        adapter.setNewDatas(safeList);
        if (safeList != null && safeList.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }
        return safeList;
    }

    @Override
    public void onClick(View view) {
        // Starting an acceptance requires a selected project.
        if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
            ToastUtil.showToast(context, "请先选择一个验收工程");
            return;
        }
        Intent intent = new Intent(getActivity(), SafeAcceptanceItemSelectActivity.class);
        // The check date is today, formatted by TimeUtil.longToDate2.
        intent.putExtra("checkDate", TimeUtil.longToDate2(System.currentTimeMillis()));
        intent.putExtra("projectName", Constants.PROJECT_NAME);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up records added or signed on other screens.
        safeList = getSafeRecodes();
        mLvRecord.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each observer is removed with the same id and instance it was registered with, so it
        // does not outlive the view.
        AppObserverUtils.unregisterObserver(20001, mReloadObserver);
        AppObserverUtils.unregisterObserver(20003, mRecordObserver);
        AppObserverUtils.unregisterObserver(20002, mReopenObserver);
    }
}
