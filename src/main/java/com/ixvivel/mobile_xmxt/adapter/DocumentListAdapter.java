/*
 * Shows at most a given number of documents from a flat list. Each row has a type icon, name, type
 * name, update time, and download and share buttons. The download icon depends on whether the
 * local file exists, and a download started from it goes through DownLoadUtil, whose success
 * callback redraws the list so the icon changes. Tapping a row opens the file, and tapping share
 * passes the row position to the listener set by setOnShareListener.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.util.UpdateTimeUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.bean.DocumentBean;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.utils.DownLoadFile;
import com.ixvivel.xmxtcommonlib.utils.DownLoadUtil;

import java.io.File;
import java.util.List;

public class DocumentListAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Cap on the rows shown; getCount returns the smaller of this cap and the list size.
     */
    private int mVisibleCount = 0;
    private List<DocumentBean.ListBean> mAllDocList;
    private DownLoadUtil mDownLoadUtil = new DownLoadUtil();
    private OnShareListener mOnShareListener;

    public DocumentListAdapter(Context context, List<DocumentBean.ListBean> strList, int visColunt) {
        this.mContext = context;
        this.mAllDocList = strList;
        this.mVisibleCount = visColunt;

        // Registered through a static method of DownLoadUtil rather than on mDownLoadUtil. Only
        // success triggers a redraw; the file-exists and failure callbacks do nothing here.
        DownLoadUtil.setOnDownLoadListerer(new DownLoadUtil.OnDownLoadListerer() {
            @Override
            public void onFileExis() {

            }

            @Override
            public void onDownFail(String msg) {

            }

            @Override
            public void onDownSuccess(File file) {
                notifyDataSetChanged();
            }
        });
    }
    public void setData(List<DocumentBean.ListBean> strList, int visColunts) {
        this.mAllDocList = strList;
        this.mVisibleCount = visColunts;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if(mAllDocList!=null){
            // For example, 8 documents with a cap of 5 show 5 rows, and 3 documents with the same
            // cap show 3. A null list shows none.
            return mAllDocList.size()>=mVisibleCount?mVisibleCount:mAllDocList.size();
        }else{
            return 0;
        }
    }
    @Override
    public Object getItem(int position) {
        // Not bounds-checked against mVisibleCount; the list view only asks for positions below
        // getCount.
        return mAllDocList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_doc_item, parent, false);
            holder.docTypeImgIv = (ImageView) convertView.findViewById(R.id.iv_doc_type_img);
            holder.downloadIv = (ImageView) convertView.findViewById(R.id.iv_doc_down);
            holder.shareIv = (ImageView) convertView.findViewById(R.id.iv_doc_share);
            holder.docNameTv = (TextView) convertView.findViewById(R.id.tv_doc_name);
            holder.typeNameTv = (TextView) convertView.findViewById(R.id.tv_doc_type_name);
            holder.updateTv = (TextView) convertView.findViewById(R.id.tv_doc_update);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DocumentBean.ListBean docChild = (DocumentBean.ListBean)getItem(position);
        String localPath = docChild.getLocalPath();
        // A null local path makes new File throw, which lands in the catch and shows the
        // not-downloaded icon.
        try {
            File file = new File(localPath);
            if (file.exists() || FileUtil.fileAvailable(file)) {
                holder.downloadIv.setImageResource(R.drawable.doc_downloaded);
            } else {
                holder.downloadIv.setImageResource(R.drawable.doc_download);
            }
        } catch (Exception e) {
            e.printStackTrace();
            holder.downloadIv.setImageResource(R.drawable.doc_download);
        }

        // The type is the text after the last dot of the local path, so "report.PDF" gives "PDF".
        // An empty or null path keeps "doc", and a path with no dot yields the whole path, which
        // falls through to the last branch.
        String endFormat = "doc";
        if (!TextUtils.isEmpty(localPath)) {
            endFormat = localPath.substring(localPath.lastIndexOf(".") + 1);
        }
        // Matching is case-sensitive, so "pdf" and "PDF" get the PDF icon but "Pdf" does not.
        if (TextUtils.equals("doc", endFormat) || TextUtils.equals("docx", endFormat)) {
            holder.docTypeImgIv.setImageResource(R.drawable.doc_word);
        } else if (TextUtils.equals("xls", endFormat) || TextUtils.equals("xlsx", endFormat)) {
            holder.docTypeImgIv.setImageResource(R.drawable.doc_word);
        } else if (TextUtils.equals("zip", endFormat) || TextUtils.equals("rar", endFormat)) {
            holder.docTypeImgIv.setImageResource(R.drawable.doc_word);
        } else if (TextUtils.equals("pdf", endFormat) || TextUtils.equals("PDF", endFormat)) {
            holder.docTypeImgIv.setImageResource(R.drawable.doc_pdf);
        } else {
            holder.docTypeImgIv.setImageResource(R.drawable.doc_word);
        }
        holder.docNameTv.setText(docChild.getDocName());
        holder.typeNameTv.setText(docChild.getTypeName());
        // TimeUtil.dateToLong3 converts the build date to a long, and UpdateTimeUtil renders that
        // long as text.
        long l = TimeUtil.dateToLong3(docChild.getBuildDate());
        holder.updateTv.setText(UpdateTimeUtil.setUpdateTimeToText(l));
        holder.downloadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File file = new File(docChild.getLocalPath());
                    // A download starts only when the file is absent by both checks; if it is
                    // present, the click does nothing. DownLoadUtil receives the prompt text, the
                    // URL built from the backstage base plus the document path, and the target
                    // path.
                    if (!file.exists() && !FileUtil.fileAvailable(file)) {
                        String url = ServerConst.getBackstageURL() + docChild.getDocPath();
                        mDownLoadUtil.downLoadFile(mContext, "下载 " + docChild.getDocName()
                                + " 吗？", url, docChild.getLocalPath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownLoadFile.openFile(docChild, mContext);
            }
        });
        holder.shareIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one the share tap is ignored. The position
                // passed is the adapter position, which also indexes the full list.
                if (mOnShareListener!=null){
                    mOnShareListener.OnShare(position);
                }
            }
        });
        return convertView;
    }
    class ViewHolder {
        ImageView docTypeImgIv;
        TextView docNameTv;
        TextView typeNameTv;
        TextView updateTv;
        ImageView shareIv;
        ImageView downloadIv;
    }

    /**
     * 方法描述：分享监听
     */
    public interface OnShareListener {
        void OnShare(int position);
    }
    public void setOnShareListener(OnShareListener listener) {
        mOnShareListener = listener;
    }
}
