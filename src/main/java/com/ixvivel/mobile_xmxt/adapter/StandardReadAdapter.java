/*
 * Lists read standards in the standard_item_new layout. Each row combines serial number and level
 * name on one line and shows a download-state icon, the implementation date, labelled read and
 * download counts and a hot marker. Rows are reused through a ViewHolder held in the view tag.
 * Counts pass through formatToString, which uses the same thresholds as the one in
 * StandardListAdapter.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.B_T_Standard;
import com.ixvivel.mobile_xmxt.util.TimeUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StandardReadAdapter extends BaseAdapter {

    private Context mContext;
    private List<B_T_Standard> mStandardList = new ArrayList<>();

    public StandardReadAdapter(Context context, List<B_T_Standard> standardList) {
        mContext = context;
        mStandardList = standardList;
    }

    public void setData(List<B_T_Standard> standardList) {
        this.mStandardList = standardList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return mStandardList.size();
    }

    @Override
    public Object getItem(int position) {
        return mStandardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.standard_item_new, parent, false);
            holder.tv_standard_name = (TextView) convertView
                    .findViewById(R.id.tv_standard_name);

            holder.tv_standard_no = (TextView) convertView
                    .findViewById(R.id.tv_standard_no);
            holder.iv_hot = (ImageView) convertView
                    .findViewById(R.id.iv_hot);

            holder.iv_state = (ImageView) convertView
                    .findViewById(R.id.iv_state);
            holder.tv_release_date = (TextView) convertView
                    .findViewById(R.id.tv_release_date);

            holder.tv_read_count = (TextView) convertView
                    .findViewById(R.id.tv_read_count);
            holder.tv_download_count = (TextView) convertView
                    .findViewById(R.id.tv_download_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        B_T_Standard standard = mStandardList.get(position);
        holder.tv_standard_name.setText(standard.getName());
        // Joins serial number and level name as "serial[level]"; a null field appears as the text
        // "null" through string concatenation.
        holder.tv_standard_no.setText(standard.getSerialnumber() + "[" + standard.getLevelname() + "]");


        // States "0" and "2" hide the icon but keep its space, and "1" shows it with the
        // downloaded background. Any other value, null included, shows it with whatever background
        // the view already had. Comparing from the literal side avoids a null pointer when the
        // state is null.
        if ("0".equals(standard.getState())) {
            holder.iv_state.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_state.setVisibility(View.VISIBLE);
            if ("1".equals(standard.getState())) {
                holder.iv_state.setBackgroundResource(R.drawable.downlaoded_icon);
            } else if ("2".equals(standard.getState())) {
                holder.iv_state.setVisibility(View.INVISIBLE);
            }
        }

        // This date conversion uses the TimeUtil from this app's util package and calls
        // dateToLong3.
        holder.tv_release_date.setText("实施日期:" + TimeUtil.longToDate2(TimeUtil.dateToLong3(standard.getReleast_date())));
        int readCount = standard.getReadCount();
        int downloadCount = standard.getDownloadCount();
        // The labels are added here, so 25000 reads shows as "阅读:2.5万".
        holder.tv_read_count.setText("阅读:" + formatToString(readCount));
        holder.tv_download_count.setText("下载:" + formatToString(downloadCount));
        if (standard.getIsHot() == 0) {
            holder.iv_hot.setVisibility(View.GONE);
        } else {
            holder.iv_hot.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    /**
     * Uses the same thresholds as StandardListAdapter: 123456789 becomes 12.3456789 and then
     * "12.3千万", 54321 becomes "5.4万", and 800 stays "800".
     */
    private String formatToString(int number) {
        DecimalFormat decimalFormat = new DecimalFormat(".0");//构造方法的字符格式这里如果小数不足1位,会以0补足.
        String downLoadNum = "";
        if (number >= 10000000) {
            downLoadNum = decimalFormat.format((double) number / 10000000) + "千万";
        } else if (number >= 10000) {
            downLoadNum = decimalFormat.format((double) number / 10000) + "万";
        } else {
            downLoadNum = String.valueOf(number);
        }
        return downLoadNum;
    }

    class ViewHolder {
        TextView tv_standard_name; //标准名称
        TextView tv_standard_no; //标准编号
        ImageView iv_hot; //是否热点关注标准
        ImageView iv_state;//是否有下载图标
        TextView tv_release_date;//实施日期
        TextView tv_read_count;//阅读人数
        TextView tv_download_count;//下载人数
    }


}
