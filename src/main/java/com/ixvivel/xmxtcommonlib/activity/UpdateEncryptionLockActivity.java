/*
 * Screen listing the user's encryption lock numbers, fetched from the server on each onResume and
 * shown in a pull-to-refresh list. One shared request listener routes responses by the flag string
 * passed with each call. "getData" rebuilds the list and stores its first entry as the user's lock
 * code, and "delEncryPtionNum" reloads the list after a successful delete. Deleting starts from
 * the adapter callback, which records the tapped number and opens a confirmation dialog whose
 * confirm button sends the request.
 */
package com.ixvivel.xmxtcommonlib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.R;
import com.ixvivel.xmxtcommonlib.adapter.EncryPtionLockAdapter;
import com.ixvivel.xmxtcommonlib.net.MobileEduServiceCommon;
import com.ixvivel.xmxtcommonlib.utils.JsonParse;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新加密锁
 */
public class UpdateEncryptionLockActivity extends BaseActivity implements EncryPtionLockAdapter.EncryPtionViewCallBack {
    private PullToRefreshListView mPullListView;
    /**
     * 暂无数据view
     **/
    private View mNoDataView;
    /**
     * 添加加密锁按钮
     **/
    private View mAddBtn;
    /**
     * 暂无数据内容textview
     **/
    private TextView mTvNoData, mLockNumTip, mTelTv;
    /**
     * Replaced by each successful load; click reads it by position, and the adapter is built from
     * this same list.
     */
    private List<String> mList = new ArrayList<>();
    private EncryPtionLockAdapter mAdapter;
    /**
     * Number picked in click and read by delEncryPtionNum once the dialog is confirmed.
     */
    private String mDelNumber;

    private RequestListener listener = new RequestCallBackModel() {
        @Override
        public void onSuccess(String httpURI, String flag) {
            super.onSuccess(httpURI, flag);
            // The flag echoes the one given in getData or delEncryPtionNum and tells which request
            // this response belongs to.
            if ("getData".equals(flag)) {
                // Code 0 is success; code 99 shows no toast, and any other code shows the server
                // message.
                if (0 == this.code) {
                    mList = JsonParse.toArray(this.data, String.class);
                    // An empty list clears the stored lock code, so after a successful load the
                    // cached code matches the server's first entry or is empty.
                    if (mList.size() <= 0) {
                        mLockNumTip.setVisibility(View.GONE);
                        mTelTv.setVisibility(View.GONE);
                        mNoDataView.setVisibility(View.VISIBLE);
                        Constants.USER_ZLYSCODE = "";
                        PreferenceUtil.putString("sp_user_zlyscode", Constants.USER_ZLYSCODE);
                    } else {
                        mNoDataView.setVisibility(View.GONE);
                        mLockNumTip.setVisibility(View.VISIBLE);
                        mTelTv.setVisibility(View.VISIBLE);
                        Constants.USER_ZLYSCODE = mList.get(0);
                        PreferenceUtil.putString("sp_user_zlyscode", Constants.USER_ZLYSCODE);
                    }
                    // The adapter is rebuilt with the new list, so positions it passes back
                    // through click index into mList.
                    mAdapter = new EncryPtionLockAdapter(UpdateEncryptionLockActivity.this, mList, UpdateEncryptionLockActivity.this);
                    ((ListView) mPullListView.getRefreshableView()).setAdapter(mAdapter);
                } else if (99 != this.code) {
                    showShortToast(this.msg);
                }
            } else if ("delEncryPtionNum".equals(flag)) {
                if (0 == this.code) {
                    // After a delete the whole list is reloaded, which also updates the stored
                    // lock code.
                    getData();
                } else if (99 != this.code) {
                    showShortToast(this.msg);
                }
            }
        }

        @Override
        public void onFailed(VolleyError error) {
            super.onFailed(error);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_encryption_lock);
        // Preferences are initialised here, before any response handler writes the lock code with
        // putString.
        PreferenceUtil.init(this, "sp_Mobile_XMXT");
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume refreshes the list when returning from the add-lock screen started
        // in onClick.
        getData();

    }

    /***
     * 加载布局
     */
    private void initView() {
        setTitle(getResources().getString(R.string.encryption_lock));
        mPullListView = (PullToRefreshListView) this.findViewById(R.id.lock_num_lv);
        mNoDataView = findViewById(R.id.no_data_view);
        mTvNoData = (TextView) findViewById(R.id.no_data_tv);
        mLockNumTip = (TextView) findViewById(R.id.lock_num_tip);
        mTelTv = (TextView) findViewById(R.id.tel_tv);
        mTvNoData.setText(getResources().getText(R.string.no_data_jms));
        mAddBtn = findViewById(R.id.add_lock_btn);
        mAddBtn.setVisibility(View.VISIBLE);
        mAddBtn.setOnClickListener(this);
    }

    /***
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        if (R.id.add_lock_btn == v.getId()) {
            startActivity(new Intent(UpdateEncryptionLockActivity.this, EncryptionLockActivity.class));
        } else if (R.id.iv_common_back == v.getId()) {
            this.finish();
        }
    }

    /***
     * 获得加密锁列表数据
     */
    public void getData() {
        // The "getData" flag is passed through to the listener and is what onSuccess matches on.
        MobileEduServiceCommon.getInstance(this).getEncryPtionNum(Constants.USER_ID, "", "getData", listener);
    }

    /***
     * 删除加密锁
     */
    private void delEncryPtionNum() {
        MobileEduServiceCommon.getInstance(this).delEncryPtionNum(Constants.USER_ID, mDelNumber, "delEncryPtionNum", listener);
    }

    /***
     * 弹出删除窗口
     */
    public void confirmDialg() {
        new SimpleDialog(this, "温馨提示", "确定删除此数据吗？", "取消", "确定", false).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {
            @Override
            public void onMySure() {

                delEncryPtionNum();
            }

            @Override
            public void onMyCancle() {
            }
        });
    }

    @Override
    public void click(View v) {
        // The adapter must tag the delete view with an Integer row position; a missing tag would
        // throw when unboxed.
        int position = (int) v.getTag();
        mDelNumber = mList.get(position);
        confirmDialg();
    }
}
