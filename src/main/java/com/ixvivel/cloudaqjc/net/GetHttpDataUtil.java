/*
 * Fetches the owner list for the current user from the server, stores each owner in the local
 * database and reports the outcome to one registered OnGetHttpDataListener. getEncryptionLockMan
 * checks connectivity, shows a loading dialog and posts the request. The shared
 * getEncryptionLockManListener closes the dialog and, on a zero result code, hands the data to
 * parseEncryptionLockMan. Every outcome is reported with the tag held in mRequestTag. The listener
 * should be set before the reply arrives; with none set, results are dropped without any callback.
 */
package com.ixvivel.cloudaqjc.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.JsonTools;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.ToastUtil;

import java.util.List;

/**
 * 数据获取 上传 
 *
 */
public class GetHttpDataUtil {
	private Context mContext;
	private OnGetHttpDataListener onGetHttpDataListener;
	/**
	 * Set by each request method and passed back in every listener callback; the response handler
	 * reads it when the reply arrives, not when the request was made.
	 */
	private String mRequestTag = "";

	private int mRequestNum = 0;// 请求数
	private int mRespondNum = 0;// 请求返回数

	public interface OnGetHttpDataListener {
		public void onGetHttpDataSuccess(String tag);
		public void onGetHttpDataNoting(String tag, String errorMessage);
		public void onGetHttpDataFailed(String tag);
	}

	public GetHttpDataUtil(Context context) {
		this.mContext = context;
	}
	
	public void getEncryptionLockMan() {
		mRequestTag = "getEncryptionLockManRequest";
		// With no network the request is not sent and no dialog is shown, and the listener gets
		// onGetHttpDataNoting rather than onGetHttpDataFailed.
		if (!PhoneUtil.checkNetInfo(mContext)) {
			ToastUtil.showToast(mContext, "请检查网络");
			if (onGetHttpDataListener != null) {
				onGetHttpDataListener.onGetHttpDataNoting(mRequestTag, "无网络");
			}
			return;
		}
		AnimationLoadingDialog.ShowProgressDialog(mContext);
		MobileEduServiceNew.getInstance(mContext).getEncryptionLockMan(getEncryptionLockManListener, mRequestTag);	
	}
	

	private RequestListener getEncryptionLockManListener = new RequestCallBackModel() {
		public void onSuccess(String json, String tag) {
			super.onSuccess(json, tag);
			AnimationLoadingDialog.CloseProgressDialog();
			// A reply with any other tag closes the dialog but reaches no listener callback.
			if(tag.equals("getEncryptionLockManRequest")) {
				// code and data are inherited fields read after super.onSuccess; any non-zero code
				// is reported as a failure without parsing the data.
				if (code == 0) {
					parseEncryptionLockMan(data);
				} else {
					if (onGetHttpDataListener != null) {
						onGetHttpDataListener.onGetHttpDataFailed(mRequestTag);
					}
				}
			}
		};

		public void onFailed(VolleyError error) {
			super.onFailed(error);
			AnimationLoadingDialog.CloseProgressDialog();
			if (onGetHttpDataListener != null) {
				onGetHttpDataListener.onGetHttpDataFailed(mRequestTag);
			}
		};
	};

	/**
	 * 获取所有责任人
	 * @param json
	 */
	protected void parseEncryptionLockMan(String json) {
		boolean stored = false;
		if (!TextUtils.isEmpty(json)) {
			List<OwnerMan> ownerManList = JsonTools.jsonToArrayList(json, OwnerMan.class);
			if (ownerManList != null && ownerManList.size() > 0) {
				// Each parsed owner is written with its own insertOwnerMan call.
				for(OwnerMan om: ownerManList) {
					AqjcUserDBOperation.getInstance().insertOwnerMan(om);
				}
				stored = true;
			}
			Log.i("wtt", "责任人解析： " + String.valueOf(ownerManList));
		}
		// Success is reported only when owners were stored; empty data or an empty or unparsed
		// list is reported through onGetHttpDataNoting.
		if (onGetHttpDataListener != null) {
			if (stored) {
				onGetHttpDataListener.onGetHttpDataSuccess(mRequestTag);
			} else {
				onGetHttpDataListener.onGetHttpDataNoting(mRequestTag, "暂无数据");
			}
		}
	}


	public void setOnGetHttpDataListener(
			OnGetHttpDataListener onGetHttpDataListener) {
		this.onGetHttpDataListener = onGetHttpDataListener;
	}
}
