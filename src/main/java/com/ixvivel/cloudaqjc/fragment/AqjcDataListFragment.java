/*
 * Shows the current user's locally stored inspection records for the current project, which
 * AqjcUserDBOperation supplies, and lets the user open, edit, delete or upload each one. initView
 * wires up the list, the buttons and a listener on observer id 10000. initData reloads up to 1000
 * records into the adapter and toggles the empty-state view, and both fetchData and that observer
 * call it. An upload runs its database reads and the service call on a new thread, and the
 * callback posts message 273 or 274 to mHnadler. On 273 the handler deletes the record locally,
 * reloads the list and notifies observer id 10007. mTempCheckResult carries the record picked by a
 * tap, a long-press or the adapter callback into those later steps.
 */
package com.ixvivel.cloudaqjc.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.CheckDetailActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity;
import com.ixvivel.cloudaqjc.activity.SafetyItemSelectActivity;
import com.ixvivel.cloudaqjc.adapter.NormalCheckAdapter;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.dialog.LoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.interfaces.ObserverListener;
import com.ixvivel.commonlib.interfaces.OnMyClickListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshBase;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.ModulePowerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 巡查数据 列表
 */
@SuppressLint("ValidFragment")
public class AqjcDataListFragment extends BasePageFragment {

    /**
     * Pull-to-refresh wrapper around mRecordLv; initView turns pulling off, so the list changes
     * only through initData.
     */
    private PullToRefreshListView mRecordPlv;
    private ListView mRecordLv;

    private TextView mNoDataTv;
    private View mNoDataView;

    private Button mNewCheck;

    /**
     * Container of the new-check button. It is visible only when ModulePowerUtil allows adding for
     * Constants.MODULE_TYPE.
     */
    private View mNewCheckView;

    private NormalCheckAdapter mAdapter;

    /**
     * Starts out null and is replaced on every initData call; the item click handlers index into
     * whatever list it holds at click time.
     */
    private List<CheckResult> mResults;

    public AqjcDataListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_aqjc_data_list, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        mRecordPlv = (PullToRefreshListView) view.findViewById(R.id.record_pull_lv);
        mNoDataView = view.findViewById(R.id.no_data_view);
        mNoDataTv = (TextView) view.findViewById(R.id.no_data_tv);
        mNoDataTv.setText(getResources().getText(R.string.no_data_rcjc));
        mNewCheck = (Button) view.findViewById(R.id.btn_start_ys);
        mNewCheckView = view.findViewById(R.id.ll_new_check);
        // Permission is checked once, when the view is built, so a change in rights shows only
        // after the view is recreated.
        if (ModulePowerUtil.isAddAble(Constants.MODULE_TYPE)) {
            mNewCheckView.setVisibility(View.VISIBLE);
        } else {
            mNewCheckView.setVisibility(View.GONE);
        }
        mRecordPlv.setMode(PullToRefreshBase.Mode.DISABLED);
        mRecordLv = mRecordPlv.getRefreshableView();
        // mResults has not been loaded yet here, so the adapter gets its real list later through
        // setData in initData.
        mAdapter = new NormalCheckAdapter(getActivity(), mResults);
        mRecordLv.setAdapter(mAdapter);
        mAdapter.setOnMyClickListener(new OnMyClickListener() {
            @Override
            public void onMyClick(Object object) {
                // The adapter passes the row's CheckResult as a plain Object. It is stored before
                // uploadNormalCheck runs because the upload and its reply both read
                // mTempCheckResult.
                mTempCheckResult = (CheckResult) object;
                uploadNormalCheck();
            }
        });
        mRecordLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is one higher than the index in mResults, so tapping position
                // 1 opens mResults.get(0).
                mTempCheckResult = mResults.get(position - 1);
                CheckDetailActivity.startCheckDetailActivity(getActivity(), mTempCheckResult.getId(), CheckDetailActivity.FLAG_LOCAL);
            }
        });

        mRecordLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // The bottom menu has a cancel label and two option labels; myListItemClick sends
                // index 0 to editing and any other index to deletion.
                MyPopBottom pop = new MyPopBottom(getActivity(), "\u53d6\u6d88", new String[]{"\u4fee\u6539", "\u5220\u9664"}, true);
                pop.setOnMyPopClickListener(new MyPopBottom.MyPopClickListener() {
                    @Override
                    public void myListItemClick(int itemid, String itemstr) {
                        // The record is looked up when the menu item is chosen, not when the
                        // long-press starts, using the same one-position shift as a tap.
                        mTempCheckResult = mResults.get(position - 1);
                        //修改和删除
                        if (itemid == 0) {
                            //修改
                            alterCheckItem(mTempCheckResult);
                        } else {
                            //删除
                            deleteCheckItem(mTempCheckResult);
                        }
                    }

                    @Override
                    public void myCancleClick(String cancleStr) {
                    }
                });
                // Returning true consumes the long-press, so the item click listener does not also
                // open the detail screen.
                return true;
            }
        });
        mNewCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SafetyItemSelectActivity.class);
                // The check date is the current time formatted by TimeUtil.longToDate2.
                intent.putExtra("checkDate", TimeUtil.longToDate2(System.currentTimeMillis()));
                startActivity(intent);
            }
        });

        // Any notification on id 10000 reloads the list from the database; onDestroy removes this
        // listener.
        AppObserverUtils.registerObserver(10000, new ObserverListener() {
            @Override
            public void notifyChange(Bundle bundle, Object data) {
                initData();
            }
        });

        view.findViewById(R.id.btn_random_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomCheck();
            }
        });
    }

    /**
     * Opens NewCheckActivity for a new check in the current project dated today. The edit path in
     * alterCheckItem opens the same activity with flag 2 and an existing record's ids.
     */
    private void randomCheck(){
        Intent intent = new Intent(getActivity(), NewCheckActivity.class);
        intent.putExtra("projectId", Constants.PROJECT_ID);
        intent.putExtra("checkDate", TimeUtil.longToDate2(System.currentTimeMillis()));
        intent.putExtra("flag", 1); //1表示随机巡查
        startActivity(intent);
    }

    /**
     * Reads page 1 with a page size of 1000 for the current project and user, so at most 1000
     * local records are shown. A null or empty result shows the no-data view.
     */
    private void initData() {
        // 获取数据
        mResults = AqjcUserDBOperation.getInstance().getNormalChecks(Constants.PROJECT_ID, 1, 1000, Constants.USER_ID);
        mAdapter.setData(mResults);
        if (mResults != null && mResults.size() > 0) {
            mNoDataView.setVisibility(View.GONE);
        } else {
            mNoDataView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fetchData() {
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering id 10000 stops later notifications from calling initData on a destroyed
        // fragment.
        AppObserverUtils.unRegisterObserver(10000);
    }

    /**
     * Checks run in order: with no USER_ID it shows a toast and opens LoginActivity; with no
     * network it shows a toast only; otherwise it shows the progress dialog and uploads. In every
     * case the record uploaded is mTempCheckResult, so callers must set it first.
     */
    private void uploadNormalCheck() {
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            Toast.makeText(getActivity(), "\u60a8\u8fd8\u6ca1\u6709\u767b\u5f55\uff0c\u8bf7\u5148\u767b\u5f55\uff01", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else if (!NetUtil.isNetWorkEnable(getActivity())) {
            Toast.makeText(getActivity(), "\u8bf7\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_LONG).show();
        } else {
            LoadingDialog.ShowProgressDialog(getActivity());
            new Thread() {
                public void run() {
                    // Both the check id and the detail id are looked up from the record's result
                    // id, and together they select which rows are serialised.
                    String normalCheckId = AqjcUserDBOperation.getInstance().getNormalCheckId(mTempCheckResult.getId());
                    String normalCheckDetailId = AqjcUserDBOperation.getInstance().getNormalCheckDetailId(mTempCheckResult.getId());
                    Map<String, String> reqMap = new HashMap<String, String>();
                    reqMap = AqjcUserDBOperation.getInstance().getNormalCheckJson_single_new(normalCheckId, normalCheckDetailId);
                    // The map holds five JSON strings keyed by list name. They are passed to
                    // uploadAQNormalCheck_new in a fixed order, together with the tag that the
                    // callback checks.
                    String uploadNormalCheckReqStr = reqMap.get("normalCheckList");
                    String uploadNormalCheckDetailReqStr = reqMap.get("normalDetailList");
                    String uploadCheckResultReqStr = reqMap.get("checkResultList");
                    String uploadCheckAgainReqStr = reqMap.get("checkAgainList");
                    String uploadPictureReqStr = reqMap.get("checkPictureList");
                    MobileEduServiceNew.getInstance(getActivity()).uploadAQNormalCheck_new(uploadNormalCheckReqStr, uploadNormalCheckDetailReqStr,
                            uploadCheckResultReqStr, uploadCheckAgainReqStr, uploadPictureReqStr, "upAQNormalCheckNew", uploadAQNormalCheckCallBack);
                }
            }.start();
        }
    }

    /**
     * Acts only on responses tagged upAQNormalCheckNew. A code of 0 sends message 273; any other
     * code sends 274 carrying the response text. A network failure is logged and sends 274 with a
     * fixed text. Results go to mHnadler as Messages rather than being handled in place.
     */
    private RequestListener uploadAQNormalCheckCallBack = new RequestCallBackModel() {
        @Override
        public void onSuccess(String data, String interfaceTag) {
            super.onSuccess(data, interfaceTag);
            if ("upAQNormalCheckNew".equals(interfaceTag)) {
                Message msg = new Message();
                if (code == 0) {
                    Message msg1 = new Message();
                    msg1.what = 273;
                    mHnadler.sendMessage(msg1);
                } else {
                    msg.what = 274;
                    msg.obj = data.toString();
                    mHnadler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
            Log.e("upAQNormalCheckNew", error.toString());
            Message msg = new Message();
            msg.what = 274;
            msg.obj = "\u4e0a\u4f20\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01";
            mHnadler.sendMessage(msg);
        }
    };
    /**
     * For 273 it shows a toast, deletes the uploaded record locally, closes the dialog, reloads
     * the list and notifies id 10007, which the network list listens on to reload. For 274 it
     * shows msg.obj in a toast and closes the dialog, leaving the local record in place.
     */
    private Handler mHnadler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 273) {
                Toast.makeText(getActivity(), "\u4e0a\u4f20\u6210\u529f", Toast.LENGTH_SHORT).show();
                // mTempCheckResult must still be the uploaded record when this runs, because it is
                // the only link between the request and this reply.
                AqjcUserDBOperation.getInstance().deleteNormalCheckDetail(mTempCheckResult.getCheckDetailId(), mTempCheckResult.getId());
                LoadingDialog.CloseProgressDialog();
                initData();
                AppObserverUtils.notifyDataChange(10007, null, null);
            } else if (msg.what == 274) {
                String errMsg = (String) msg.obj;
                Toast.makeText(getActivity(), "\u4e0a\u4f20\u5931\u8d25:" + errMsg, Toast.LENGTH_SHORT).show();
                LoadingDialog.CloseProgressDialog();
            }
        }
    };

    /**
     * The record most recently chosen by a tap, a long-press menu or the adapter's upload
     * callback.
     */
    private CheckResult mTempCheckResult;

    /**
     * Editing is refused with a toast when canAlterNormalCheck returns false for the record's
     * result id. Otherwise NewCheckActivity opens with the result id, the detail id, the record's
     * check time formatted by TimeUtil.formatTime3, and flag 2.
     */
    private void alterCheckItem(CheckResult cr) {
        String resultId = cr.getId();
        boolean canAlterNormalCheck = AqjcUserDBOperation.getInstance().canAlterNormalCheck(resultId);
        if (!canAlterNormalCheck) {
            Toast.makeText(getActivity(), "\u5df2\u7ecf\u4e0a\u4f20\u6216\u5b58\u5728\u590d\u67e5\u8bb0\u5f55,\u4e0d\u53ef\u4fee\u6539\uff01", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), NewCheckActivity.class);
        intent.putExtra("checkResultId", resultId);
        intent.putExtra("checkDate", TimeUtil.formatTime3((cr.getCheckTime())));
        String detailId = cr.getCheckDetailId();
        intent.putExtra("checkDetailId", detailId);
        intent.putExtra("flag", 2); // 2表示修改巡查
        startActivity(intent);
    }

    /**
     * Builds a confirmation dialog for one record. Confirming deletes the record's detail and
     * result rows locally and reloads the list, and nothing is sent to the server; cancelling does
     * nothing.
     */
    private void deleteCheckItem(final CheckResult checkResult) {
        SimpleDialog mSimpleDialog = new SimpleDialog(getActivity(), "\u8b66\u544a", "\u786e\u5b9a\u5220\u9664\u8fd9\u6761\u68c0\u67e5\u8bb0\u5f55\u53ca\u5176\u76f8\u5173\u6570\u636e\u5417\uff1f", "\u53d6\u6d88", "\u786e\u5b9a", false);
        mSimpleDialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {
                String checkResultId = checkResult.getId();
                String checkDetailId = checkResult.getCheckDetailId();
                AqjcUserDBOperation.getInstance().deleteNormalCheckDetail(checkDetailId, checkResultId);
                initData();
            }

            @Override
            public void onMyCancle() {

            }
        });
    }
}
