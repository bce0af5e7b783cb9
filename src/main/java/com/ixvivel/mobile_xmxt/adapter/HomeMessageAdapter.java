/*
 * Binds push messages into home-screen list rows. Each row shows a category sentence and a
 * relative age, and a tap on any row opens the full message screen. getView maps each message's
 * module type code to a label and stores the message's date-time string as the time view's tag;
 * setTime reads that tag back to choose the age text. Rows are disabled for the list's own
 * item-click handling, so the per-row click listener is the only tap path.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.AllMessageActivity;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;

import java.util.List;

/**
 * 展示首页消息列表
 *
 */

public class HomeMessageAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Read by every count, item and getView call without a null check, so the caller must supply a
     * non-null list.
     */
    private List<PushMessage> mMessageList;

    public HomeMessageAdapter(Context mContext, List<PushMessage> mMessageList) {
        this.mContext = mContext;
        this.mMessageList = mMessageList;
    }

    @Override
    public int getCount() {
        return mMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position keeps the ListView from treating rows as selectable
        // items, so taps reach only the listener set in getView.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so no text or
        // listener carries over from an earlier row.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_home_message, parent, false);
        TextView tvContext = itemView.findViewById(R.id.tv_content);
        TextView tvTime = itemView.findViewById(R.id.tv_time);
        PushMessage item = (PushMessage) getItem(position);
        String moduleType = item.getModuleType();
        String msgType;
        // Codes "1", "2" and "3" give safety inspection, quality inspection and material
        // acceptance. Any other value, including null, falls through to project collaboration.
        if (TextUtils.equals("1", moduleType)) {
            msgType = "安全检查";
        } else if(TextUtils.equals("2", moduleType)){
            msgType = "质量检查";
        } else if (TextUtils.equals("3", moduleType)){
            msgType = "物资验收";
        } else{
            msgType = "项目协同";
        }
        tvContext.setText("收到一条" + msgType + "信息");
        // setTime reads the time from this tag, so the tag has to be set before the call.
        tvTime.setTag(item.getDateTime());
        setTime(tvTime);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMessageList != null && mMessageList.size() > 0) {
                    Intent intent = new Intent(mContext, AllMessageActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        return itemView;
    }

    private void setTime(TextView tvTime) {
        boolean blag = true;
        // TimeUtil converts the date string and the result is treated as epoch milliseconds. The
        // elapsed time is then split into whole days, leftover hours and leftover minutes.
        long time = TimeUtil.dateToLong4(tvTime.getTag().toString());
        long millis = System.currentTimeMillis() - time;
        long days = millis / (1000 * 60 * 60 * 24);
        millis = (millis - (1000 * 60 * 60 * 24 * days));
        long hours = (millis / (1000 * 60 * 60));
        millis = (millis - (1000 * 60 * 60 * hours));
        long minutes = (millis / (1000 * 60));
        // The branches are tried in order, and the flag blocks later ones once text is set. For
        // example, 26 hours gives "1天前", 2 h 30 min gives "2小时之前", 5 min gives "5分钟之前" and 40 s
        // gives "刚刚".
        if (days >= 1) {
            blag = false;
            tvTime.setText(days + "天前");
        }
        if (blag && hours < 1 && minutes < 1) {
            blag = false;
            tvTime.setText("刚刚");
        }
        if (blag && hours < 1) {
            blag = false;
            String fen_ago = minutes + "分钟之前";
            tvTime.setText(fen_ago);
        }
        if (blag && hours >= 1 && hours < 24) {
            tvTime.setText(hours + "小时之前");
        }

    }


}
