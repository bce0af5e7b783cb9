/*
 * Binds a list of check results to list rows that show the check time, the description, a state
 * name and color derived from the numeric result, the checker and, when present, the reorganizer.
 * Rows are recycled through a ViewHolder kept in each row view's tag, so every bind sets every
 * field again. Clicking a row's upload area passes that row's CheckResult to the listener given to
 * setOnMyClickListener. setData swaps in a new list and asks the list view to redraw.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.commonlib.interfaces.OnMyClickListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.DataInit;

import java.util.List;

/**
 * 日常检查
 * @Package: com.ixvivel.cloudaqjc.adapter
 */
public class NormalCheckAdapter extends BaseAdapter {

    /**
     * context
     */
    private Context         mContext;
    /**
     * Receives the CheckResult of the row whose upload view was clicked; it may stay null, and
     * clicks are then ignored.
     */
    private OnMyClickListener mClickListener;
    /**
     * data
     */
    private List<CheckResult>   mResults;

    /**
     * Constructor.
     */
    public NormalCheckAdapter(Context context, List<CheckResult> results) {
        mContext = context;
        mResults = results;
    }

    /**
     * Keeps the given list reference itself and triggers a redraw; passing null makes getCount
     * report zero rows.
     */
    public void setData(List<CheckResult> results) {
        mResults = results;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before data arrives.
        return mResults == null ? 0 : mResults.size();
    }

    @Override
    public Object getItem(int position) {
        return mResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up only when a row is first inflated; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_normal_check_item, parent, false);
            holder.lineView = convertView.findViewById(R.id.line_view);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_check_time = (TextView) convertView.findViewById(R.id.tv_check_time);
            holder.tv_check_des = (TextView) convertView.findViewById(R.id.tv_check_des);
            holder.tv_checker = (TextView) convertView.findViewById(R.id.tv_checker);
            holder.tv_reorganizer = (TextView) convertView.findViewById(R.id.tv_reorganizer);
            holder.uploadView = convertView.findViewById(R.id.upload_view);
            holder.ll_reorganizer_view = convertView.findViewById(R.id.ll_reorganizer_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The separator line is hidden on the first row and shown on all others; both branches are
        // needed because a recycled view may carry either state.
        if(position == 0) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        final CheckResult result = (CheckResult) getItem(position);
        String checkTime = result.getCheckTime();
        holder.tv_check_time.setText(TimeUtil.formatTime1(checkTime));
        holder.tv_check_des.setText(result.getCheckDescription());
        int checkResult = result.getCheckResult();
        // The int result becomes a string key for both the name and the color lookups, e.g. 2
        // becomes "2".
        holder.tv_state.setText(DataInit.getStateName(checkResult + ""));
        holder.tv_state.setTextColor(DataInit.getStatelColor(mContext, checkResult + ""));
        // The checker column always shows the global Constants.USER_NAME, not a field of the
        // result.
        holder.tv_checker.setText(Constants.USER_NAME);
        String ownerManName = result.getOwnerManName();
        // INVISIBLE hides the reorganizer block but keeps its space in the layout; the old name
        // text is left as is because it is not visible.
        if (TextUtils.isEmpty(ownerManName)) {
            holder.ll_reorganizer_view.setVisibility(View.INVISIBLE);
        } else {
            holder.ll_reorganizer_view.setVisibility(View.VISIBLE);
            holder.tv_reorganizer.setText(ownerManName);
        }

        // A fresh listener is set on every bind so a click reports this row's result, not the
        // result of an earlier use of the recycled view.
        holder.uploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onMyClick(result);
                }
            }
        });
        return convertView;
    }

    public void setOnMyClickListener(OnMyClickListener l) {
        this.mClickListener = l;
    }

    /**
     * ViewHolder
     */
    class ViewHolder {
        View    lineView;
        TextView tv_state;
        TextView tv_check_time;
        TextView tv_check_des;
        TextView tv_checker;
        TextView tv_reorganizer;
        View uploadView;
        View ll_reorganizer_view;
    }
}
