/*
 * Backs a two-level expandable list of documents. Each group is a DocumentArray shown by name, and
 * its children are ListBean documents with download, add/remove and "new" markers. Child rows are
 * rebuilt on every bind from the bean and from whether the local file exists. Taps on a child open
 * the file, start a confirmed download through an AsyncTask, or add or remove the document in the
 * user database after a dialog. Download results reach mHandler as Message codes 1 to 5, which
 * show a toast and, on success, broadcast a document change.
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

/**
 * 文档中心二级目录适配器
 */
public class DocumentAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	/**
	 * Replaced by reference in the constructor and in setData; the adapter itself never edits the
	 * list.
	 */
	private List<DocumentBean.DocumentArray> mList = new ArrayList<DocumentBean.DocumentArray>();
	/**
	 * IDs of documents to mark as new. The constructor does not fill it, so it stays empty until
	 * setData is called.
	 */
	private List<String> mNewDocList = new ArrayList<>();

	public DocumentAdapter(List<DocumentBean.DocumentArray> list, Context context) {
		this.mList = list;
		this.mContext = context;
	}

	public void setData(List<DocumentBean.DocumentArray> list) {
		this.mList = list;
		// Reloaded from DocumentBean on every setData, so the "new" markers follow the latest data
		// together with the list.
		mNewDocList = DocumentBean.getNewDocList();
		notifyDataSetChanged();

	}
	@Override
	public int getGroupCount() {
		return mList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group whose child list is null reports 0 children, so it expands to nothing.
		if (mList!=null&&mList.get(groupPosition).getList() != null)
			return mList.get(groupPosition).getList().size();
		else
			return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null; getChildView reads the child straight from mList rather than through this
		// method.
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
							 ViewGroup parent) {
		GroupHolderView holder;
		if (convertView == null) {
			holder = new GroupHolderView();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_document_group, parent, false);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.row = (ImageView) convertView.findViewById(R.id.row);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolderView) convertView.getTag();
		}

		// The arrow icon follows the expanded state passed in, so a recycled view must have it set
		// on every bind.
		if (isExpanded) {
			holder.row.setImageResource(R.drawable.bottom_arrow_expend);
		} else {
			holder.row.setImageResource(R.drawable.bottom_arrow_default);
		}

		String typeName = mList.get(groupPosition).getName();
		holder.title_tv.setText(typeName);
		return convertView;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		final DocumentBean.DocumentArray documentArray = mList.get(groupPosition);
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_document_child, parent, false);
			holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.download_iv = (ImageView) convertView.findViewById(R.id.download_iv);
			holder.add_iv = (ImageView) convertView.findViewById(R.id.add_iv);
			holder.newTipView = convertView.findViewById(R.id.iv_new_tip);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		final DocumentBean.ListBean childBean = documentArray.getList().get(childPosition);
		holder.title_tv.setText(childBean.getDocName());
		// Captured at bind time. The add icon's click handler below uses this value, so the choice
		// between delete and add follows the bean as it was when the row was last bound.
		final int isAdd = childBean.getIsAdd();
		try {
			String localPath = childBean.getLocalPath();
			File file = new File(localPath);
			// A file counts as present when it exists or FileUtil.fileAvailable accepts it. Only
			// then does the add icon reflect isAdd: 1 shows the delete icon, and any other value
			// shows the add icon.
			if (file.exists() || FileUtil.fileAvailable(file)) {
				holder.download_iv.setImageResource(R.drawable.icon_downloaded);
				if (isAdd == 1) {   //已添加
					holder.add_iv.setImageResource(R.drawable.icon_document_delete);
				} else {
					holder.add_iv.setImageResource(R.drawable.icon_document_add);
				}
			} else {
				holder.download_iv.setImageResource(R.drawable.icon_download);
				holder.add_iv.setImageResource(R.drawable.icon_document_added);
			}

		} catch (Exception e) {
			holder.download_iv.setImageResource(R.drawable.icon_download);
			holder.add_iv.setImageResource(R.drawable.icon_document_added);
			e.printStackTrace();
		}

		// Linear scan of the new-doc IDs compared with TextUtils.equals. Every branch sets
		// visibility so that a recycled row never keeps a stale marker.
		if(mNewDocList!=null && mNewDocList.size()>0) {
			boolean isNew = false;
			for(String id : mNewDocList){
				if(TextUtils.equals(id, childBean.getID())){
					isNew = true;
					break;
				}
			}
			if(isNew){
				holder.newTipView.setVisibility(View.VISIBLE);
			}else{
				holder.newTipView.setVisibility(View.INVISIBLE);
			}
		}else{
			holder.newTipView.setVisibility(View.INVISIBLE);
		}

		// Listeners are set anew on every bind so that a recycled view acts on the bean at its
		// current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DownLoadFile.openFile(childBean, mContext);
			}
		});
		holder.download_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				downLoadFile(childBean);
			}
		});
		holder.add_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isAdd 1 means the document is already in the user's list, so the icon removes it
				// by ID; otherwise it offers to add the whole bean.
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
	
	/**
	 * 添加到列表
	 * 
	 * @param listBean
	 */
	protected void addDocument(final DocumentBean.ListBean listBean) {
		try {
			String localPath = listBean.getLocalPath();
			File file = new File(localPath);
			// Adding requires the local file first. Without it the user is told to download, and
			// nothing is written.
			if (file.exists() || FileUtil.fileAvailable(file)) {
				new SimpleDialog(mContext, "温馨提示", "将 " + listBean.getDocName()
						+ " 添加到列表？", "取消", "确定", false)
						.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

							@Override
							public void onMySure() {
								GdjtUserDataDBOperation.getInstance().insertDocument(listBean);
								// This adapter's list and the beans' isAdd flags are not changed
								// here; the broadcast announces the change.
								AppObserverUtils.notifyDataChange(Constants.NOTIFY_SGJL_DOCUMENT, null, null);
								ToastUtil.showToast(mContext, "已添加该文档到列表");
							}

							@Override
							public void onMyCancle() {
							}
						});
			}else{
				ToastUtil.showToast(mContext, "请先下载文件");
			}
		}catch (Exception e){
			ToastUtil.showToast(mContext, "添加失败 请重试");
			e.printStackTrace();
		}

	}

	/**
	 * 从文档列表删除
	 *
	 * @param ID
	 */
	protected void deleteDocument(final String ID) {
		new SimpleDialog(mContext, "温馨提示", "将该文档从列表删除？", "取消", "确定", false)
				.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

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

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * 下载文档
	 */
	
	protected void downLoadFile(final DocumentBean.ListBean listBean) {
		// The local path serves both as the download target and as the check for an existing copy.
		final String strUrl = listBean.getLocalPath();
		try {
			File file = new File(strUrl);
			// The dialog is offered only when the file neither exists nor is available; any other
			// case is treated as already downloaded.
			if (!file.exists() && !FileUtil.fileAvailable(file)) {
				new SimpleDialog(mContext, "温馨提示", "下载 " + listBean.getDocName()
						+ " 吗？", "取消", "确定", false)
						.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

							@Override
							public void onMySure() {
								httpDownLoadFile(listBean);
							}

							@Override
							public void onMyCancle() {
							}
						});
			} else {
				ToastUtil.showToast(mContext, "文件已下载，请勿重复下载");
			}
		} catch (Exception e) {
			// An exception here is only logged, and no dialog or toast follows.
			e.printStackTrace();
		}
	}

	private void httpDownLoadFile(DocumentBean.ListBean listBean) {
		// The remote address is the backstage base URL with the document's path appended.
		final String httpUrl = ServerConst.getBackstageURL() + listBean.getDocPath();
		final String localPath = listBean.getLocalPath();
		// Splits the local path at its last slash. For example, "/sdcard/docs/a.pdf" gives
		// directory "/sdcard/docs/" and name "a.pdf". A path without a slash gives an empty
		// directory and the whole path as the name.
		final String savePaht = localPath.substring(0, localPath.lastIndexOf("/")+1);
		final String fileName = localPath.substring(localPath.lastIndexOf("/")+1);
		
		// FileUtil.delete is called on the local path before the network and storage checks, so it
		// runs even when a check then stops the download.
		FileUtil.delete(localPath);
		
		// Each failed precondition posts its code to mHandler and returns before the task is
		// created. The codes are 3 for no network, 2 when sdcardSize is negative, and 1 when
		// external storage is not mounted.
		if(!PhoneUtil.checkNetInfo(mContext)){
			Message msg = new Message();
			msg.what = 3;
			mHandler.sendMessage(msg);
			return;
		}

		boolean sdCardExist = Environment.getExternalStorageState().equals( // 判断sd卡是否存在
				Environment.MEDIA_MOUNTED);
		if (sdCardExist) { // 如果SD卡存在
			long sdSizw = PhoneUtil.sdcardSize();
			if (0 > sdSizw) { // sdcard空间不足
				Message msg = new Message();
				msg.what = 2;
				mHandler.sendMessage(msg);
				return;
			}
		} else { // 不存在sd卡
			Message msg = new Message();
			msg.what = 1;
			mHandler.sendMessage(msg);
			return;
		}

		// onPreExecute and onPostExecute run on the UI thread while doInBackground runs on a
		// worker. The progress dialog is therefore shown and dismissed on the UI thread, and the
		// file is fetched off it.
		new AsyncTask<Void, Void, Void>() {

			File file;
			ProgressDialog pd;

			@Override
			protected void onPreExecute() {
				pd = new ProgressDialog(mContext);
				pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pd.setMessage("正在下载...");
				pd.setCancelable(false);
				pd.show();
			}

			@Override
			protected Void doInBackground(Void... voids) {
				try {
					// pd is handed to the download so it can report progress. An exception leaves
					// file null, which onPostExecute treats as a failure.
					file = DownLoadFile.getFileFromServer(httpUrl, pd,savePaht,fileName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				pd.dismiss();
				// A null or zero-length result posts code 4; anything else posts 5.
				if (file == null||file.length()==0) {
					Message msg = new Message();
					msg.what = 4;
					mHandler.sendMessage(msg);
					return;
				} else {
					Message msg = new Message();
					msg.what = 5;
					mHandler.sendMessage(msg);
				}
			}
		}.execute();

	}
	
	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the adapter, and the toasts run on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: //SD卡不可用
				ToastUtil.showToast(mContext, "SD卡不可用");
				break;
			case 2://sdcard空间不足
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
				// Only success broadcasts the document change; the other codes only show a toast.
				AppObserverUtils.notifyDataChange(Constants.NOTIFY_SGJL_DOCUMENT, null, null);
				break;
			default:
				break;
			}
		}

	};

}
