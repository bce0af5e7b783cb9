/*
 * Lists the content items of one scoring item and shows, for each item, the score and check status
 * saved in the local database for this record. Each bind queries AqjcUserDBOperation with the
 * ScoreItem id and the item id, so a row reflects the latest saved detail whenever the list
 * redraws. Tapping a row opens AssementCheckDetailsActivity with the item, score item, period and
 * record ids, so the detail screen works on the same entry.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.AssementCheckDetailsActivity;
import com.ixvivel.cloudaqjc.bean.B_T_ItemContent;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;

import java.util.ArrayList;
import java.util.List;

public class AssmentItemAdapter extends BaseAdapter {

    /**
     * The constructor and setData assign this directly, and getCount calls size() without a null
     * check, so the list must be non-null.
     */
    private List<B_T_ItemContent> mList = new ArrayList<>();
    private Context mContext;
    private ScoreItem mScoreItem;
    private AqjcUserDBOperation uDB;
    private String monthOrSeasonId;
    private String recordID;


    /**
     * monthOrSeasonId and recordID are used only as intent extras for the detail screen.
     */
    public AssmentItemAdapter(AqjcUserDBOperation uDB, ScoreItem scoreItem, Context context, List<B_T_ItemContent> dataBeanList, String monthOrSeasonId, String recordID) {
        this.uDB = uDB;
        this.mScoreItem = scoreItem;
        this.mContext = context;
        this.mList = dataBeanList;
        this.monthOrSeasonId = monthOrSeasonId;
        this.recordID = recordID;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setData(List<B_T_ItemContent> list) {
        this.mList = list;
        this.notifyDataSetChanged();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_assment_item, viewGroup, false);
            holder.check_item_tv = (TextView) convertView.findViewById(R.id.check_item_tv);
            holder.point_tv = (TextView) convertView.findViewById(R.id.point_tv);
            holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
            holder.not_involve = (ImageView) convertView.findViewById(R.id.not_involve);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final B_T_ItemContent item = mList.get(i);

        // A database read runs on every getView call, and the result is used without a null check;
        // an empty id means the item has no saved detail.
        ScoreItemDetailBig dataDetail = uDB.getScoreItemDetailBig(mScoreItem.getId(),item.getId());

        float shouldScore = item.getShouldScore();
        // With a saved detail, the stored conScore is shown trimmed; otherwise the item's full
        // shouldScore is shown in float form, so 5 prints as "5.0".
        if (!TextUtils.isEmpty(dataDetail.getId())) {
            holder.point_tv.setText(getScoreStr(dataDetail.getConScore()));

        } else {
            holder.point_tv.setText(shouldScore+"");
        }

        holder.check_item_tv.setText(item.getTitle());

        // An empty state means the item is not yet checked: the score is hidden with INVISIBLE,
        // which keeps its space, and the not-involved icon is removed.
        if (TextUtils.isEmpty(dataDetail.getState())) {
            holder.status_tv.setText("待检查");
            holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.color_check_yellow));
            holder.point_tv.setVisibility(View.INVISIBLE);
            holder.not_involve.setVisibility(View.GONE);
        }else {
            // Visibility is reset before the state switch because a recycled row may still hide
            // the score or show the icon left by a state-6 row.
            holder.point_tv.setVisibility(View.VISIBLE);
            holder.not_involve.setVisibility(View.GONE);
            // The state codes map as follows: 0, 1, 2 and 7 show passing labels in green; 3 to 5
            // show pending re-check in red; 6 shows not involved in gray, with the icon in place
            // of the score; any other code falls back to the yellow pending-check label.
            if (dataDetail.getState().equals("0")) {
                holder.status_tv.setText("优良");
                holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.color_check_green));
            }else if (dataDetail.getState().equals("1")) {
                holder.status_tv.setText("较好");
                holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.color_check_green));
            }else if (dataDetail.getState().equals("2")) {
                holder.status_tv.setText("合格");
                holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.color_check_green));
            }else if (dataDetail.getState().equals("3") || dataDetail.getState().equals("4") || dataDetail.getState().equals("5")) {
                holder.status_tv.setText("待复查");
                holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.color_check_red));
            }else if (dataDetail.getState().equals("6")) {
                holder.status_tv.setText("不涉及");
                holder.point_tv.setVisibility(View.GONE);
                holder.not_involve.setVisibility(View.VISIBLE);
                holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.color_check_gray));
            }else if (dataDetail.getState().equals("7")) {
                holder.status_tv.setText("复查合格");
                holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.color_check_green));
            }else {
                holder.status_tv.setText("待检查");
                holder.status_tv.setTextColor(mContext.getResources().getColor(R.color.color_check_yellow));
            }
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,AssementCheckDetailsActivity.class);
                intent.putExtra("title",item.getTitle());
                intent.putExtra("score",item.getShouldScore());
                intent.putExtra("itemID",item.getItemId());
                intent.putExtra("itemContentID",item.getId());
                intent.putExtra("itemRecordID",mScoreItem.getId());
                intent.putExtra("monthOrSeasonId",monthOrSeasonId);
                intent.putExtra("recordID",recordID);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Trailing zeros are trimmed only when a dot appears after the first character: "12.50"
     * becomes "12.5", and "3.00" becomes "3." and then "3". "100" is left alone, so integer zeros
     * stay, and a leading-dot value such as ".50" is not trimmed. A null input throws.
     */
    private String getScoreStr(String s) {
        if(s.indexOf(".")>0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * Holds one row's views; it is created once per inflated row and reused through the tag.
     */
    class ViewHolder {
        TextView check_item_tv;
        TextView point_tv;
        TextView status_tv;
        ImageView not_involve;
    }
}
