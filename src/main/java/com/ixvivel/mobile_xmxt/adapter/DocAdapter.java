/*
 * Shows documents grouped by category in an expandable list, where each child row shows whether
 * the document's local file exists, an add or remove icon for the user's own list, and a NEW
 * marker when the document's ID is in the new-document list. Tapping a row opens the file. Tapping
 * the download icon asks for confirmation and then runs httpDownLoadFile. Tapping the add icon
 * asks for confirmation and then inserts or deletes the document through GdjtUserDataDBOperation.
 * Downloads run in an AsyncTask and report their result as integer codes to mHandler, which shows
 * toasts and, on success, fires the same NOTIFY_SGJL_DOCUMENT observer notification as add and
 * delete.
 */
package com.ixvivel.mobile_xmxt.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.DocumentBean;
import com.ixvivel.xmxtcommonlib.db.GdjtUserDataDBOperation;
import com.ixvivel.xmxtcommonlib.net.ServerConst;
import com.ixvivel.xmxtcommonlib.utils.DownLoadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DocAdapter extends BaseExpandableListAdapter {
    /**
     * Category groups, each holding its documents in getList(). The constructor and setData store
     * the caller's list reference as given.
     */
    private List<DocumentBean.DocumentArray> mList = new ArrayList<>();
    private Context mContext;
    /**
     * IDs of documents to flag as NEW, compared with each child's getID(). Only setData fills
     * this, so after the constructor it is empty and no NEW marker shows.
     */
    private List<String> mNewDocList = new ArrayList<>();

    public DocAdapter(List<DocumentBean.DocumentArray> mList, Context context) {
        this.mList = mList;
        this.mContext = context;
    }

    /**
     * 加载数据刷新
     */
    public void setData(List<DocumentBean.DocumentArray> mList) {
        this.mList = mList;

        // Loaded before notifyDataSetChanged so that the redraw already sees the current IDs.
        mNewDocList = DocumentBean.getNewDocList();
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A category whose getList() is null is shown as a group with no children.
        if (mList == null || mList.get(groupPosition).getList() == null) {
            return 0;
        } else {
            return mList.get(groupPosition).getList().size();
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolderView viewHolder;
        // A recycled row keeps its looked-up child views in the tag, so findViewById runs only
        // when a row is first inflated.
        if (convertView == null) {
            viewHolder = new GroupHolderView();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_document_group, parent, false);
            viewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            viewHolder.row = (ImageView) convertView.findViewById(R.id.row);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupHolderView) convertView.getTag();
        }

        // Both branches set an icon, because a recycled view may still show the arrow from its
        // previous group's state.
        if (isExpanded) {
            viewHolder.row.setImageResource(R.drawable.bottom_arrow_expend);
        } else {
            viewHolder.row.setImageResource(R.drawable.bottom_arrow_default);
        }

        String typeName = mList.get(groupPosition).getName();
        viewHolder.title_tv.setText(typeName);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final DocumentBean.DocumentArray bean = mList.get(groupPosition);
        ChildViewHolder childViewHolder;

        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_document_child, parent, false);
            childViewHolder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
            childViewHolder.download_iv = (ImageView) convertView.findViewById(R.id.download_iv);
            childViewHolder.add_iv = (ImageView) convertView.findViewById(R.id.add_iv);
            childViewHolder.newTipView = convertView.findViewById(R.id.iv_new_tip);

            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        final DocumentBean.ListBean childBean = bean.getList().get(childPosition);
        childViewHolder.title_tv.setText(childBean.getDocName());

        // Held in a final local so the click listener below acts on the value from when the row
        // was bound; 1 means the document is in the user's list.
        final int isAdd = childBean.getIsAdd();

        try {
            //判断文件是否存在
            String localPath = childBean.getLocalPath();
            File file = new File(localPath);

            // A document counts as downloaded when its local file exists or FileUtil.fileAvailable
            // accepts it. Only then does the add icon switch between delete (isAdd 1) and add;
            // otherwise it shows the added icon whatever isAdd is.
            if (file.exists() || FileUtil.fileAvailable(file)) {
                childViewHolder.download_iv.setImageResource(R.drawable.icon_downloaded);

                if (isAdd == 1) {
                    childViewHolder.add_iv.setImageResource(R.drawable.icon_document_delete);
                } else {
                    childViewHolder.add_iv.setImageResource(R.drawable.icon_document_add);
                }

            } else {
                childViewHolder.download_iv.setImageResource(R.drawable.icon_download);
                childViewHolder.add_iv.setImageResource(R.drawable.icon_document_added);
            }

        } catch (Exception e) {
            childViewHolder.download_iv.setImageResource(R.drawable.icon_download);
            childViewHolder.add_iv.setImageResource(R.drawable.icon_document_added);
            e.printStackTrace();
        }

        //NEW标志的显示
        boolean isContain = false;

        // Linear scan of the IDs: with ["a", "b"] and a child ID of "b", the marker is shown.
        // Every path sets the visibility explicitly, since a recycled row may still have it
        // visible.
        if(mNewDocList!=null && mNewDocList.size() > 0) {
            for (String str : mNewDocList) {
                if (TextUtils.equals(str, childBean.getID())) {
                    isContain = true;
                    break;
                }
            }

            if (isContain) {
                childViewHolder.newTipView.setVisibility(View.VISIBLE);
            } else {
                childViewHolder.newTipView.setVisibility(View.INVISIBLE);
            }
        } else {
            childViewHolder.newTipView.setVisibility(View.INVISIBLE);
        }


        //给child设置点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownLoadFile.openFile(childBean, mContext);  //文件打开
            }
        });

        //下载文件
        childViewHolder.download_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downLoadFile(childBean);
            }
        });

        //点击添加按钮
        childViewHolder.add_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice uses isAdd as captured at bind time, so it reflects the state when
                // the row was last drawn.
                if (isAdd == 1) {
                    deleteDocument(childBean.getID());
                } else {
                    addDocument(childBean);
                }
            }
        });
        return convertView;
    }

    class GroupHolderView {
        TextView title_tv;
        ImageView row;
    }

    class ChildViewHolder {
        TextView title_tv;
        ImageView download_iv;
        ImageView add_iv;
        View newTipView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 添加到文档中心<br/>
     * 1.判断文件是否已下载了
     * 2.已下载则确认后添加，未下载则提示需要先下载文档
     * 3.刷新"我的文档列表"使用观察者模式
     */
    protected void addDocument(final DocumentBean.ListBean childBean) {
        // Adding requires the file to be on disk already, using the same existence test as
        // getChildView. On confirmation, the document is stored and observers of
        // NOTIFY_SGJL_DOCUMENT are notified so that they can refresh.
        try {
            String localPath = childBean.getLocalPath();
            File file = new File(localPath);

            if (file.exists() || FileUtil.fileAvailable(file)) {

                SimpleDialog dialog = new SimpleDialog(mContext, "温馨提示", "将 " + childBean.getDocName() + " 添加到列表？", "取消", "确定", false);
                dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

                    @Override
                    public void onMySure() {
                        GdjtUserDataDBOperation.getInstance().insertDocument(childBean);

                        AppObserverUtils.notifyDataChange(Constants.NOTIFY_SGJL_DOCUMENT, null, null);
                        ToastUtil.showToast(mContext, "已添加该文档到列表");
                    }

                    @Override
                    public void onMyCancle() {
                    }
                });
            } else {
                ToastUtil.showToast(mContext, "请先下载文件");
            }

        } catch (Exception e) {
            ToastUtil.showToast(mContext, "添加失败 请重试");
            e.printStackTrace();
        }
    }

    /**
     * 删除我的文档中心数据
     */
    protected void deleteDocument(final String ID) {
        // Unlike addDocument, this path does not check the local file; on confirmation it deletes
        // the document by ID and sends the same observer notification.
        SimpleDialog dialog = new SimpleDialog(mContext, "温馨提示", "将该文档从列表删除？", "取消", "确定", false);
        dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

            @Override
            public void onMySure() {
                GdjtUserDataDBOperation.getInstance().deleteDocument(ID);

                AppObserverUtils.notifyDataChange(Constants.NOTIFY_SGJL_DOCUMENT, null, null);
                ToastUtil.showToast(mContext, "已从列表移除该文档");
            }

            @Override
            public void onMyCancle() {
            }
        });
    }

    /**
     * 下载文件
     */
    protected void downLoadFile(final DocumentBean.ListBean childBean) {
        // An already-present file only produces a toast. Otherwise the user confirms before
        // httpDownLoadFile starts the network work.
        String localPath = childBean.getLocalPath();

        try {
            File file = new File(localPath);
            if (file.exists() || FileUtil.fileAvailable(file)) {
                ToastUtil.showToast(mContext, "文件已下载，请勿重复下载");
            } else {
                SimpleDialog dialog = new SimpleDialog(mContext, "温馨提示", "下载 " + childBean.getDocName() + " 吗？", "取消", "确定", false);
                dialog.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

                    @Override
                    public void onMySure() {
                        httpDownLoadFile(childBean);
                    }

                    @Override
                    public void onMyCancle() {
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ToastUtil.showToast(mContext, "SD卡不可用");
                    break;
                case 2:
                    ToastUtil.showToast(mContext, "Sdcard内存不足");
                    break;
                case 3:
                    ToastUtil.showToast(mContext, "网络连接不可用！卡不可用");
                    break;
                case 4:
                    ToastUtil.showToast(mContext, "下载失败，请重试");
                    break;
                case 5:
                    ToastUtil.showToast(mContext, "下载成功");
                    // Only a successful download notifies observers, so lists that depend on local
                    // files refresh.
                    AppObserverUtils.notifyDataChange(Constants.NOTIFY_SGJL_DOCUMENT, null, null);
                    break;
            }
        }
    };

    /**
     * 网络下载文件
     */
    private void httpDownLoadFile(DocumentBean.ListBean bean) {
        // The document path is appended directly to the base URL, with no separator added here.
        final String httpUrl = ServerConst.getBackstageURL() + bean.getDocPath();

        //文件保存的路径
        String localPath = bean.getLocalPath();
        // The path is split at the last "/": "/sdcard/docs/a.pdf" gives savePaht "/sdcard/docs/"
        // and fileName "a.pdf". With no "/", lastIndexOf returns -1, which gives an empty savePaht
        // and the whole path as fileName.
        final String savePaht = localPath.substring(0, localPath.lastIndexOf("/") + 1);
        final String fileName = localPath.substring(localPath.lastIndexOf("/") + 1);

        // Runs before the network and storage checks, so any existing file at localPath is removed
        // even when those checks then stop the download.
        FileUtil.delete(localPath);

        // Checks run in order: network first, then whether storage is mounted, then size. Each
        // failure posts its code, and no task starts.
        if (!PhoneUtil.checkNetInfo(mContext)) {
            Message ms = new Message();
            ms.what = 3;
            mHandler.sendMessage(ms);
            return;
        }

        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Message ms = new Message();
            ms.what = 1;
            mHandler.sendMessage(ms);
        } else if (0L > PhoneUtil.sdcardSize()) {
            Message ms = new Message();
            ms.what = 2;
            mHandler.sendMessage(ms);
        } else {

            // onPreExecute shows a non-cancelable horizontal progress dialog on the UI thread.
            // doInBackground passes that dialog to getFileFromServer so it can report progress.
            // Any exception is swallowed there and leaves file null.
            new AsyncTask<Void, Void, Void>() {
                ProgressDialog pd;
                File file;

                @Override
                protected void onPreExecute() {
                    pd = new ProgressDialog(mContext);
                    pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pd.setMessage("正在下载...");
                    pd.setCancelable(false);
                    pd.show();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        file = DownLoadFile.getFileFromServer(httpUrl, pd, savePaht, fileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    // The dialog is dismissed before the result is reported, so the toast appears
                    // without the progress dialog.
                    pd.dismiss();

                    // A null or zero-length file counts as a failure (code 4); any other file
                    // counts as a success (code 5).
                    if (file == null || file.length() == 0) {
                        Message ms = new Message();
                        ms.what = 4;
                        mHandler.sendMessage(ms);
                    } else {
                        Message ms = new Message();
                        ms.what = 5;
                        mHandler.sendMessage(ms);
                    }
                }

            }.execute();
        }
    }
}
