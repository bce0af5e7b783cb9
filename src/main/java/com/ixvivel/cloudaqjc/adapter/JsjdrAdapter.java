/*
 * Backs an expandable list where each group is a work team and each child is one of that team's
 * workers. Group rows show a numbered team name with its head count. Child rows show the worker's
 * name and a signed or unsigned badge. Tapping a badge forwards the group and child positions to
 * an optional callback, which handles the sign action.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.AqjdDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 班组及人员会签列表适配器
 */
public class JsjdrAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private CheckFormViewCallBack mCallback;
    /**
     * The initial empty list is replaced by the constructor argument, so the constructor's list is
     * what the counts use.
     */
    private List<AqjdDetailBean.DataBean.SafeWorkTeamBean> mSafeWorkList = new ArrayList<>();

    public JsjdrAdapter(Context context, List<AqjdDetailBean.DataBean.SafeWorkTeamBean> safeWorkList) {
        this.mContext = context;
        this.mSafeWorkList = safeWorkList;
    }

    public void setmCallback(CheckFormViewCallBack callback) {
        this.mCallback = callback;
    }

    public void setNewDatas(List<AqjdDetailBean.DataBean.SafeWorkTeamBean> safeWorkList) {
        this.mSafeWorkList = safeWorkList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mSafeWorkList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes straight from the team's worker list, so each team must have a
        // non-null workers list.
        return mSafeWorkList.get(groupPosition).getWorkers().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mSafeWorkList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mSafeWorkList.get(groupPosition).getWorkers().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so rows are never
        // reused.
        View groupView = View.inflate(mContext, R.layout.item_jsjdr_group, null);
        AqjdDetailBean.DataBean.SafeWorkTeamBean safeWorkTeamBean = mSafeWorkList.get(groupPosition);
        TextView name_tv = (TextView) groupView.findViewById(R.id.name_tv);
        // The addition runs before the string joins, left to right. For example, groupPosition 0,
        // team "A" and count 5 give "1、A   5人".
        name_tv.setText(groupPosition + 1 + "、" + safeWorkTeamBean.getTeamName() + "   " + safeWorkTeamBean.getTeamCount() + "人");
        return groupView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final AqjdDetailBean.DataBean.WorkersBean workersBean = mSafeWorkList.get(groupPosition).getWorkers().get(childPosition);
        View view = View.inflate(mContext, R.layout.item_jsjdr_child, null);
        TextView name = (TextView) view.findViewById(R.id.name_tv);
        name.setText(workersBean.getUserName());
        TextView signTv = (TextView) view.findViewById(R.id.tv_sign_name);
        // Only 0 counts as unsigned; any other value shows the signed style.
        if (workersBean.getIsSign() == 0) {
            signTv.setText("未会签");
            signTv.setTextColor(mContext.getResources().getColor(com.ixvivel.xmxtcommonlib.R.color.white));
            signTv.setBackgroundResource(com.ixvivel.xmxtcommonlib.R.drawable.shape_sign_whq_blue);
        } else {
            signTv.setText("已会签");
            signTv.setTextColor(mContext.getResources().getColor(com.ixvivel.xmxtcommonlib.R.color.common_blue));
            signTv.setBackgroundResource(com.ixvivel.xmxtcommonlib.R.drawable.shape_sign_yhq);
        }
        signTv.setTag(childPosition);
        signTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no callback set, badge taps do nothing.
                if (mCallback != null) {
                    mCallback.signClick(groupPosition, childPosition);
                }
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Implemented by the host to react to a badge tap; it receives positions, and the host looks
     * up the worker itself.
     */
    public interface CheckFormViewCallBack {
        void signClick(int groupPosition, int childPosition);
    }
}
