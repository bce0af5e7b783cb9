/*
 * Feeds regulation-document search results into rows that show the file name and upload date. The
 * first match of the search keyword inside each name is colored. setData swaps the list and the
 * keyword together and refreshes, so the highlighting follows the latest query. Row views are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.cloudaqjc.bean.InstitutionaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 制度文件适配器
 */

public class InstitutionalManagementAdapter extends BaseAdapter {

    private String mKeyWord;
    private Context mContext;
    private List<InstitutionaBean.DataBean> mList = new ArrayList<>();

    public InstitutionalManagementAdapter(String keyword, Context context, List<InstitutionaBean.DataBean> list) {
        this.mKeyWord = keyword;
        this.mContext = context;
        this.mList = list;
    }


    public void setData(String keyword, List<InstitutionaBean.DataBean> list) {
        this.mList = list;
        this.mKeyWord = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a newly inflated row looks up its text views; recycled rows reuse the holder stored
        // in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_institutional_mangement, parent, false);
            holder.file_name_tv = (TextView) convertView.findViewById(R.id.file_name_tv);
            holder.upload_date_tv = (TextView) convertView.findViewById(R.id.upload_date_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InstitutionaBean.DataBean dataBean = mList.get(position);
        String fileName = dataBean.getName();
        // Only the first occurrence is highlighted. For the name "安全制度汇编" and the keyword "制度",
        // start is 2 and end is 4, giving "安全", a colored "制度" and "汇编"; Html.fromHtml then turns
        // this markup into a styled span.
        if (null != fileName && fileName.contains(mKeyWord)) {
            int start = fileName.indexOf(mKeyWord);
            int end = start + mKeyWord.length();
            String front = fileName.substring(0, start);
            String highLight = fileName.substring(start, end);
            String last = fileName.substring(end, fileName.length());
            StringBuilder sb = new StringBuilder();
            sb.append(front).append("<font color=#0f8ef2>").append(highLight)
                    .append("</font>").append(last);
            Spanned sp = Html.fromHtml(sb.toString());
            holder.file_name_tv.setText(sp);
        } else {
            // Names without the keyword, and null names, are set as plain text, so a recycled row
            // drops any earlier coloring.
            holder.file_name_tv.setText(fileName);
        }
        holder.upload_date_tv.setText(dataBean.getUploadDate());

        return convertView;
    }

    class ViewHolder {
        TextView file_name_tv;
        TextView upload_date_tv;
    }

}
