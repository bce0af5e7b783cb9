/*
 * Fills a grid with four fixed category names. Depending on the global login and project state, it
 * shows either the grid or a no-data tip. The state is checked when the view is built and again on
 * each resume, so logging in or picking a project elsewhere is picked up on return.
 */
package com.ixvivel.mobile_xmxt.frament;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvivel.commonlib.util.statusUtil.StatusNavUtils;
import com.ixvivel.commonlib.view.MyGridView;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.adapter.KnowledgeLibraryAdapter;
import com.ixvivel.mobile_xmxt.bean.KnowledgeBean;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeLibraryFragment extends Fragment implements
        View.OnClickListener {
    private View mNoDataView;
    private View mDataView;
    private MyGridView mTypeGv;
    private KnowledgeLibraryAdapter mDocTypeAdapter;
    /**
     * The same list is reused across refreshes. It is cleared before refilling, so repeated calls
     * do not duplicate entries.
     */
    private List<KnowledgeBean> mKnowledgeBean = new ArrayList<>();
    private TextView mTvNoData;
    /**
     * Its four entries match the loop bound in refreshActivity, and each becomes one grid item.
     */
    private final String[] name = {"规范标准", "鲁班奖示例资料", "北京长城杯工程示例资料", "北京绿色安全样板工地示例资料"};
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatusNavUtils.setStatusBarColor(getActivity(), Color.TRANSPARENT);
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_knowledge_library, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mNoDataView = view.findViewById(R.id.no_data_view);
        mDataView = view.findViewById(R.id.view_data);
        mTypeGv = (MyGridView) view.findViewById(R.id.mgv_type);
        mTvNoData = view.findViewById(R.id.no_data_tv);
        refreshActivity();
    }

    /**
     * Rebuilds the adapter from scratch and reapplies the tip. It uses views found in initView, so
     * it must not run before onCreateView.
     */
    public void refreshActivity() {

        mKnowledgeBean.clear();
        for (int i = 0; i < 4; i++) {
            mKnowledgeBean.add(new KnowledgeBean(name[i]));
        }
        mDocTypeAdapter = new KnowledgeLibraryAdapter(getActivity(), mKnowledgeBean);
        mTypeGv.setAdapter(mDocTypeAdapter);
        setTip();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        setTip();
    }

    /**
     * 根据登录和工程选择状态显示提示
     */
    private void setTip() {
        // Login is checked before the project, so a logged-out user sees the login tip even if a
        // project id is set.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            mNoDataView.setVisibility(View.VISIBLE);
            mDataView.setVisibility(View.GONE);
            mTvNoData.setText("未登录!登录后查看");

        } else if (TextUtils.isEmpty(Constants.PROJECT_ID)) {
            mNoDataView.setVisibility(View.VISIBLE);
            mDataView.setVisibility(View.GONE);
            mTvNoData.setText("请选择工程后查看");
        } else {
            mNoDataView.setVisibility(View.GONE);
            mDataView.setVisibility(View.VISIBLE);
        }
    }

}
