/*
 * Lists standards in the standard_item_new_2 layout with name, serial number, level name,
 * implementation date, read and download counts and a hot marker. Rows are reused through a
 * ViewHolder kept in the view tag. Large counts are shortened by formatToString before display.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.bean.StandardListBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class StandardListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The constructor replaces this empty list with its argument, so getCount reads whatever list
     * was passed in.
     */
    private List<StandardListBean> mStandardList = new ArrayList<>();


    public StandardListAdapter(Context context, List<StandardListBean> standardList) {
        mContext = context;
        mStandardList = standardList;
    }

    public void setData(List<StandardListBean> standardList) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.standard_item_new_2, parent, false);
            holder.tv_standard_name = (TextView) convertView.findViewById(R.id.tv_standard_name);
            holder.tv_standard_no = (TextView) convertView.findViewById(R.id.tv_standard_no);
            holder.tv_standard_category = (TextView) convertView.findViewById(R.id.tv_standard_category);
            holder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
            holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
            holder.tv_release_date = (TextView) convertView.findViewById(R.id.tv_release_date);
            holder.tv_read_count = (TextView) convertView.findViewById(R.id.tv_read_count);
            holder.tv_download_count = (TextView) convertView.findViewById(R.id.tv_download_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        StandardListBean standard = mStandardList.get(position);

        holder.tv_standard_name.setText(standard.getName());
        holder.tv_standard_no.setText(standard.getSerialnumber());
        holder.tv_standard_category.setText(standard.getLevelname());
        // Turns the release date string into a long and back into a date string through TimeUtil,
        // then prefixes the implementation-date label.
        holder.tv_release_date.setText("实施日期:" + TimeUtil.longToDate2(TimeUtil.dateToLong5(standard.getReleaseDate())));

        int readCount = standard.getReadCount();
        int downloadCount = standard.getDownloadCount();
        holder.tv_read_count.setText(formatToString(readCount));
        holder.tv_download_count.setText(formatToString(downloadCount));
        // Hides the hot marker for 0 and shows it for any other value. Both branches set
        // visibility because rows are recycled.
        if (standard.getIsHot() == 0) {
            holder.iv_hot.setVisibility(View.GONE);
        } else {
            holder.iv_hot.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Shortens a count using Chinese units. From 10,000,000 it divides by ten million and appends
     * 千万; from 10,000 it divides by ten thousand and appends 万; below that it returns the plain
     * digits. The ".0" pattern keeps one decimal with half-even rounding, so 12345 becomes "1.2万",
     * 15000000 becomes "1.5千万" and 9999 stays "9999".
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
        TextView tv_standard_category;  //标准类别
        ImageView iv_hot; //是否热点关注标准
        ImageView iv_state;//是否有下载图标
        TextView tv_release_date;//发布日期
        TextView tv_read_count;//阅读人数
        TextView tv_download_count;//下载人数
    }


}
