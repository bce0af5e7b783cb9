/*
 * Fills a list with one row per scored period, showing its title and, depending on its state code,
 * either the total and earned scores or a status label, each on its own background color.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudzljc.bean.ScoreInfoListBean;

import java.util.ArrayList;
import java.util.List;

public class ScoreSumaryAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor, setData and setmList with the caller's list; getCount and
     * getView need it to be non-null.
     */
    private List<ScoreInfoListBean.ScoreInfoBean> mList = new ArrayList<>();

    private Context mContext;

    public ScoreSumaryAdapter(Context mContext, List<ScoreInfoListBean.ScoreInfoBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setData(List<ScoreInfoListBean.ScoreInfoBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    public List<ScoreInfoListBean.ScoreInfoBean> getmList() {
        return mList;
    }

    /**
     * Unlike setData, this does not call notifyDataSetChanged, so the caller must refresh the list
     * itself.
     */
    public void setmList(List<ScoreInfoListBean.ScoreInfoBean> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public ScoreInfoListBean.ScoreInfoBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        ChildHolderOne holderOne;
        // Views are looked up once per inflated row and kept in the holder stored in its tag.
        if (contentView == null) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.item_score_sumary, parent, false);
            holderOne = new ChildHolderOne();
            holderOne.seasonTv = (TextView) contentView.findViewById(R.id.season_tv);
            holderOne.totalPointTv = (TextView) contentView.findViewById(R.id.sum_point_tv);
            holderOne.safeTv = (TextView) contentView.findViewById(R.id.safe_tv);
            holderOne.pointTv = (TextView) contentView.findViewById(R.id.point_tv);
            holderOne.mainLl = (LinearLayout) contentView.findViewById(R.id.main_ll);
            contentView.setTag(holderOne);
        } else {
            holderOne = (ChildHolderOne) contentView.getTag();
        }

        ScoreInfoListBean.ScoreInfoBean scorebeatBean = mList.get(position);
        String seasontext = scorebeatBean.getTitle();
        holderOne.seasonTv.setText(seasontext);

        // equals is called on getState, so the state must not be null. Every branch sets the
        // visibility of all three text views and the background, because a recycled row would
        // otherwise keep the previous row's settings.
        if (scorebeatBean.getState().equals("2")) {//已完成
            holderOne.safeTv.setVisibility(View.VISIBLE);

            // A null or empty total hides the line; a total of "95" shows as "总分：95". The earned
            // score below follows the same rule.
            if (!TextUtils.isEmpty(scorebeatBean.getSumScore())) {
                holderOne.totalPointTv.setText("总分：" + scorebeatBean.getSumScore());
                holderOne.totalPointTv.setVisibility(View.VISIBLE);
            } else {
                holderOne.totalPointTv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(scorebeatBean.getScore())) {
                holderOne.pointTv.setText("得分：" + scorebeatBean.getScore());
                holderOne.pointTv.setVisibility(View.VISIBLE);
            } else {
                holderOne.pointTv.setVisibility(View.GONE);
            }

            holderOne.mainLl.setBackgroundColor(mContext.getResources().getColor(R.color.color_ypg));
        } else if (scorebeatBean.getState().equals("3")) {//待打分
            // For the non-finished states the total view is reused to show the status label, and
            // the safe and score views are hidden.
            holderOne.safeTv.setVisibility(View.GONE);
            holderOne.pointTv.setVisibility(View.GONE);
            holderOne.totalPointTv.setVisibility(View.VISIBLE);
            holderOne.totalPointTv.setText("(待考评)");

            holderOne.mainLl.setBackgroundColor(mContext.getResources().getColor(R.color.color_dkp));
        } else if (scorebeatBean.getState().equals("4")) {//未开始
            holderOne.safeTv.setVisibility(View.GONE);
            holderOne.pointTv.setVisibility(View.GONE);
            holderOne.totalPointTv.setText("(未开始)");
            holderOne.totalPointTv.setVisibility(View.VISIBLE);
            holderOne.mainLl.setBackgroundColor(mContext.getResources().getColor(R.color.color_wks));
        } else if (scorebeatBean.getState().equals("1")) {//已结束
            holderOne.safeTv.setVisibility(View.GONE);
            holderOne.pointTv.setVisibility(View.GONE);
            holderOne.totalPointTv.setText("(已结束)");
            holderOne.totalPointTv.setVisibility(View.VISIBLE);
            holderOne.mainLl.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
        } else {
            // Any other state code hides all three text views and clears the background.
            holderOne.totalPointTv.setVisibility(View.GONE);
            holderOne.safeTv.setVisibility(View.GONE);
            holderOne.pointTv.setVisibility(View.GONE);
            holderOne.mainLl.setBackgroundColor(Color.TRANSPARENT);
        }

        return contentView;
    }

    class ChildHolderOne {
        TextView seasonTv;
        TextView totalPointTv;
        TextView safeTv;
        TextView pointTv;
        LinearLayout mainLl;
    }

}
