/*
 * List adapter for the message home page. Each row shows a message's module name, time and prompt
 * text. A category header with icon and label appears above the first row and above any row whose
 * classify differs from the row before. Grouped rows of one classify therefore share one header.
 * Classify and module-type codes are mapped to labels here. A click on the content area opens a
 * screen chosen from those same codes.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.DataPendingActivity;
import com.ixvivel.mobile_xmxt.activity.PushMessageActivity;
import com.ixvivel.mobile_xmxt.activity.WarningRectifiedActivity;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;

import java.util.List;

/**
 * 消息首页的适配器
 */

public class AllMessageAdapter extends BaseAdapter {
    /**
     * Kept as the caller's own list, not a copy; getCount and getItem read it on every call.
     */
    private List<PushMessage> mMessageList;
    private Context mContext;

    public AllMessageAdapter(Context context, List<PushMessage> messageList){
        mMessageList = messageList;
        mContext = context;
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
        // The id is just the position, so it does not stay with a message if the list changes
        // order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated once and their children cached in a tagged ViewHolder. A recycled row
        // keeps its old visibility, so every branch below sets both header views explicitly.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_all_message,parent,false);
            holder.headView = convertView.findViewById(R.id.ll_title);
            holder.headLineView = convertView.findViewById(R.id.tv_line);
            holder.headTitleTv = (TextView) convertView.findViewById(R.id.tv_classify_title);
            holder.contentView = convertView.findViewById(R.id.ll_content);
            holder.moduleNameTv = (TextView) convertView.findViewById(R.id.tv_module_name);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        PushMessage item = (PushMessage) getItem(position);
        final String theClassify = item.getClassify();
        final String theModuleType = item.getModuleType();
        final String checkID = item.getCheckID();
        // Example with classify values "1","1","2": row 0 shows its header but no divider line.
        // Row 1 matches row 0, so its header is hidden. Row 2 differs, so its header is shown.
        // Every row after the first shows the divider line.
        if(position == 0){
            holder.headLineView.setVisibility(View.GONE);
            holder.headView.setVisibility(View.VISIBLE);
        }else {
            holder.headLineView.setVisibility(View.VISIBLE);
            PushMessage item1 = (PushMessage) getItem( position-1); //上一条消息
            String preClassify = item1.getClassify();
            // TextUtils.equals also treats two null classify values as equal, so they share one
            // header.
            if(TextUtils.equals(preClassify, theClassify)){
                holder.headView.setVisibility(View.GONE);
            }else {//与上一条类别不同
                holder.headView.setVisibility(View.VISIBLE);
            }
        }

        Drawable drawable;
        // An unrecognized classify keeps these defaults, the same icon and label as "0".
        String classify = "综合管理";
        drawable = mContext.getResources().getDrawable(R.drawable.classify_zhgl);
        if(TextUtils.equals("0", theClassify)){
            drawable = mContext.getResources().getDrawable(R.drawable.classify_zhgl);
            classify = "综合管理";
        } else if(TextUtils.equals("1", theClassify)){
            drawable = mContext.getResources().getDrawable(R.drawable.classify_aqgl);
            classify = "安全管理";
        } else if(TextUtils.equals("2", theClassify)){
            drawable = mContext.getResources().getDrawable(R.drawable.classify_zlgl);
            classify = "质量管理";
        }else if(TextUtils.equals("3", theClassify)){
            drawable = mContext.getResources().getDrawable(R.drawable.classify_lsjn);
            classify = "绿色节能";
        }else if(TextUtils.equals("101", theClassify)){
            drawable = mContext.getResources().getDrawable(R.drawable.icon_zldsp);
            classify = "资料待审批";
        }else if(TextUtils.equals("102", theClassify)){
            drawable = mContext.getResources().getDrawable(R.drawable.icon_yjdzg);
            classify = "预警待整改";
        }

        // setCompoundDrawables only draws a drawable with bounds, so the bounds are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.headTitleTv.setCompoundDrawables(drawable, null, null, null);
        holder.headTitleTv.setText(classify);

        // An unknown module type gets the same name as "1". "101" and "102" are named only when
        // classify carries the same code; otherwise they fall back to this default.
        String moduleTypeName = "安全检查";
        if (TextUtils.equals("1", theModuleType)){
            moduleTypeName = "安全检查";
        }else if (TextUtils.equals("2", theModuleType)){
            moduleTypeName = "质量检查";
        }else if (TextUtils.equals("3", theModuleType)){
            moduleTypeName = "物资验收";
        }else if (TextUtils.equals("101", theModuleType) && TextUtils.equals("101", theClassify)){
            moduleTypeName = "资料待审批";
        }else if (TextUtils.equals("102", theModuleType) && TextUtils.equals("102", theClassify)){
            moduleTypeName = "预警待整改";
        }
        holder.moduleNameTv.setText(moduleTypeName);

        holder.timeTv.setText(item.getDateTime());
        // The prompt text reuses the module name chosen above, so both always agree.
        holder.contentTv.setText("收到一条"+moduleTypeName+"信息。请及时处理！");

        // A new listener is set on each bind, so the captured final values belong to the row now
        // shown, not a recycled earlier one.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //安全检查  质量检查
                if (TextUtils.equals("1", theModuleType) || TextUtils.equals("2", theModuleType)){
                    Intent pushIntent = new Intent(mContext, PushMessageActivity.class);
                    mContext.startActivity(pushIntent);
                }else if (TextUtils.equals("101", theModuleType) && TextUtils.equals("101", theClassify)){ //资料待审批
                    Intent intent = new Intent(mContext, DataPendingActivity.class);
                    intent.putExtra("approvedId", checkID);
                    mContext.startActivity(intent);
                }else if (TextUtils.equals("102", theModuleType) && TextUtils.equals("102", theClassify)){//预警待整改
                    Intent intent = new Intent(mContext, WarningRectifiedActivity.class);
                    intent.putExtra("rectifiedId", checkID);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Holds the child views found once at inflation, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder{
        View headView;
        View headLineView;
        TextView headTitleTv;
        View contentView;
        TextView moduleNameTv;
        TextView timeTv;
        TextView contentTv;
    }
}
