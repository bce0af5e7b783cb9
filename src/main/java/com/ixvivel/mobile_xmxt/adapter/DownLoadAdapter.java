/*
 * Lists UpdataInfo download entries, showing each entry's file name and progress. A single
 * MyClickListener from the constructor is attached to every row's download button. The row
 * position stored as the button's tag tells the listener which entry was tapped.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.update.UpdataInfo;

import java.util.List;

public class DownLoadAdapter extends BaseAdapter {

    private Context mContext;
    private MyClickListener mListener;
    private List<UpdataInfo> strList;

    public DownLoadAdapter(Context context, List<UpdataInfo> strList, MyClickListener listener) {
        this.mContext = context;
        this.strList = strList;
        this.mListener = listener;
    }

    public void setData(List<UpdataInfo> strList) {
        this.strList = strList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list reports 0 rows.
        if(strList!=null&&strList.size()>0){
            return strList.size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if(strList!=null&&strList.size()>0){
            return strList.get(position);
        }else{
            // With no data, a new empty UpdataInfo is returned instead of indexing the list.
            return new UpdataInfo();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout parameters declared on the item's root are
            // not applied from a parent.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_download, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_process = (TextView) convertView
                    .findViewById(R.id.tv_process);
            holder.btn_download = (TextView) convertView
                    .findViewById(R.id.btn_download);
            holder.pb_progerss = (ProgressBar) convertView
                    .findViewById(R.id.pb_progerss);
            holder.tv_size = (TextView) convertView
                    .findViewById(R.id.downSize);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UpdataInfo updata = (UpdataInfo) getItem(position);
        String path = updata.getPath();
        // The name is the text after the last slash, so "/data/dl/app.db" gives "app.db", which
        // FileUtil.dbName then formats. A path without a slash is used whole.
        int start = path.lastIndexOf("/");
        String name = path.substring(start+1);
        holder.tv_name.setText(FileUtil.dbName(name));
        // A paused item keeps the progress it reached; one never started has 0.
        holder.pb_progerss.setProgress(updata.progress);
        holder.btn_download.setOnClickListener(mListener);
        // The tag is reset on each bind so that a recycled button reports its current position to
        // MyClickListener.
        holder.btn_download.setTag(position);
        return convertView;
    }

    public static abstract class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reads the position back from the tag as an Integer; a view without an Integer tag
            // would fail this cast.
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View v);
    }

    public static class ViewHolder {
        private TextView tv_name;
        private TextView tv_process;
        private TextView tv_size;
        private TextView btn_download;
        private ProgressBar pb_progerss;
    }

}
