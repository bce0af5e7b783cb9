/*
 * Shows the check items of the first special-check list, each with a date range, a re-check alarm
 * and an upload button, and uploads one item's local records. A tap on the upload icon passes
 * uploadMethod's network and uploaded-flag checks to uploadAsyncTask. Its background step fills
 * the shared working lists via getUploadData, converts them to JSON and sends them with a listener
 * from newUploadListener. On success the listener marks the item and its pictures uploaded and
 * posts to handler, which marks the detail, result and re-check rows and notifies observers. The
 * progress dialog is a field so the task and the listener can both dismiss it.
 */
package com.ixvivel.cloudzljc.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckList;
import com.ixvivel.cloudaqjc.bean.SpecialCheckList.SpecialCheckItem;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.net.NetUtil;
import com.ixvivel.cloudzljc.net.bean.CreateJsonUtil;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialCheckAdapterXmxt extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<Bean_SpecialCheckList> mSpecialCheckLists;
	private ProgressDialog dialog;
	/**
	 * Bound to the looper of the thread that creates the adapter, so network callbacks report back
	 * here. what 0 means failure; what 1 means success and carries an Object[] of the detail,
	 * result and re-check lists in that order, matching the casts below.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				showDialog("上传失败", 0);
			} else if (msg.what == 1) {
				showDialog("上传成功", 0);
				UserDBHelperZLJC userDBHelper = UserDBHelperZLJC.getInstance();
				// Marks as uploaded exactly the rows that getUploadData collected for this upload.
				Object[] lists = (Object[]) msg.obj;
				userDBHelper.updateSpecialCheckDetailUploaded((List<Bean_SpecialCheckDetail>) lists[0], 1);
				userDBHelper.updateCheckResultUploaded((List<Bean_CheckResult>) lists[1], 1);
				userDBHelper.updateCheckAgainUploaded((List<Bean_CheckAgain>) lists[2], 1);
				AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHSpecialCheck, null, null);
			}
		}
	};

	/**
	 * Working lists. getUploadData refills them for each upload, and that upload's listener keeps
	 * copies of them.
	 */
	private List<Bean_SpecialCheckDetail> specialCheckDetailList;
	private List<Bean_CheckResult> checkResultList;
	private List<Bean_CheckAgain> checkAgainList;
	private List<Bean_CheckPicture> checkPictureList;

	public SpecialCheckAdapterXmxt(Context context, List<Bean_SpecialCheckList> specialChecks) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mSpecialCheckLists = specialChecks;
	}

	public void setData(List<Bean_SpecialCheckList> specialChecks) {
		mSpecialCheckLists = specialChecks;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Only the first element of the outer list feeds the rows. An empty outer list, a null
		// first element or null check items give zero rows, but the outer list itself must not be
		// null.
		if (mSpecialCheckLists.size() == 0) {
			return 0;
		} else {
			if (mSpecialCheckLists.get(0) != null && mSpecialCheckLists.get(0).getCheckItems() != null) {
				return mSpecialCheckLists.get(0).getCheckItems().size();
			}
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		return mSpecialCheckLists.get(0).getCheckItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_check, parent, false);
			viewHolder = new ChildViewHolder();
			viewHolder.iv_alarm = (ImageView) convertView.findViewById(R.id.iv_alarm);
			viewHolder.tv_pro_check_time = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.checkItemName = (TextView) convertView.findViewById(R.id.tv_score);
			viewHolder.iv_uploaded = (ImageView) convertView.findViewById(R.id.ibtn_uploaded);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		final SpecialCheckItem item = mSpecialCheckLists.get(0).getCheckItems().get(position);
		viewHolder.checkItemName.setText(item.getName().toString().trim());
		viewHolder.tv_pro_check_time.setText(item.getBeginDate() + "-\n" + item.getEndDate());
		UserDBHelperZLJC userDBHelper = UserDBHelperZLJC.getInstance();
		// Queries the local database on every bind. Any positive re-check count for this item and
		// project shows the alarm icon; zero hides it while keeping its layout space.
		int count = userDBHelper.getRecheckCount(item.getId(), item.getProjectID());
		if (count > 0) {
			viewHolder.iv_alarm.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_alarm.setVisibility(View.INVISIBLE);
		}
		// Uploaded values 0 and 1 pick the two icons; any other value leaves whatever image the
		// recycled view already had.
		if (item.getUploaded() == 0) {
			viewHolder.iv_uploaded.setImageResource(R.drawable.view_uploaded);
		} else if (item.getUploaded() == 1) {
			viewHolder.iv_uploaded.setImageResource(R.drawable.uploaded_new);
		}
		// The listener is replaced on each bind so a recycled row never uploads the item it showed
		// before.
		viewHolder.iv_uploaded.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				uploadMethod(v, item);
			}
		});
		return convertView;
	}

	private void uploadMethod(View v, SpecialCheckItem item) {
		// Network availability is checked first, then the uploaded flag; an upload starts only
		// with a network and a flag other than 1.
		if (!NetUtil.isNetWorkEnable(mContext)) {
			showDialog("您好，请检查网络。", 0);
		} else {
			if (item.getUploaded() == 1) {
				showDialog("您好，今天数据已经上传过。", 0);
			} else {
				uploadAsyncTask(v, item);
			}
		}
	}

	class ChildViewHolder {
		ImageView iv_alarm;
		TextView tv_pro_check_time;
		TextView checkItemName;
		ImageView iv_uploaded;
		TextView tv_checked_count;
		TextView tv_unqualified_count;
		TextView tv_recheck_count;
	}

	public void uploadAsyncTask(View view, final SpecialCheckItem specialCheckItem) {
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Kept in the field so onPostExecute and the upload listener can dismiss it. It is
				// not cancelable, so back presses and outside touches cannot close it while data
				// is gathered.
				dialog = new ProgressDialog(mContext);
				dialog.setMessage("正在组织上传数据...");
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				Message msg = new Message();
				// Refills the four working lists from the database before they are serialized.
				getUploadData(specialCheckItem.getId(), specialCheckItem.getProjectID());
				Map<String, String> map = new HashMap<>();
				map = CreateJsonUtil.createSpecialCheckJson(specialCheckDetailList, checkResultList, checkAgainList, checkPictureList);

				String newSpecialCheckDetailJson = map.get("specialDetailList");
				String newCheckResultJson = map.get("checkResultList");
				String newCheckPictureJson = map.get("checkPictureList");
				String newCheckAgainJson = map.get("checkAgainList");

				// Arguments go in detail, result, re-check, picture order, unlike the order of the
				// lookups above. The method name is passed so the listener can recognise this
				// response.
				MobileEduServiceNew.getInstance(mContext).uploadAQSpecialCheck_new(newSpecialCheckDetailJson, newCheckResultJson, newCheckAgainJson, newCheckPictureJson, "uploadAQSpecialCheck_new",
						newUploadListener(specialCheckItem.getId(), specialCheckItem.getProjectID(), new ArrayList<>(specialCheckDetailList),
								new ArrayList<>(checkResultList), new ArrayList<>(checkAgainList), new ArrayList<>(checkPictureList)));
				// onPostExecute runs once this method returns, which is after the upload call
				// returns, and dismisses the dialog.
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();
			}
		}.execute();
	}

	/**
	 * Builds a prompt with a fixed title, the given message and two buttons; both button callbacks
	 * are empty and the style argument is not read.
	 */
	public void showDialog(String message, int style) {
		new SimpleDialog(mContext, "提示", message, "取消", "确定", true).SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

			@Override
			public void onMySure() {
			}

			@Override
			public void onMyCancle() {
			}
		});

	}

	/**
	 * Collects one item's upload: its detail rows for the current user, the check result of each
	 * detail, the re-checks of each kept result, and the pictures of every result and re-check.
	 * For example, if only one of two details has result R1, and R1 has re-checks A1 and A2, this
	 * gives one result, two re-checks and picture lookups for R1, A1 and A2.
	 */
	public void getUploadData(String specialCheckID, String specialCheckProjectID) {
		UserDBHelperZLJC userDBHelper = UserDBHelperZLJC.getInstance();
		// Each list is created on first use and emptied on later calls; the detail list is then
		// replaced outright by the database query.
		if (null == checkResultList) {
			checkResultList = new ArrayList<>();
		} else {
			checkResultList.clear();
		}

		if (null == checkAgainList) {
			checkAgainList = new ArrayList<>();
		} else {
			checkAgainList.clear();
		}

		if (null == checkPictureList) {
			checkPictureList = new ArrayList<>();
		} else {
			checkPictureList.clear();
		}

		if (null == specialCheckDetailList) {
			specialCheckDetailList = new ArrayList<>();
		} else {
			specialCheckDetailList.clear();
		}
		specialCheckDetailList = userDBHelper.getSpecialCheckDetailBySpId(Constants.USER_ID, specialCheckID, specialCheckProjectID);
		for (int i = 0; i < specialCheckDetailList.size(); i++) {
			String specialCheckDetailId = specialCheckDetailList.get(i).getSpecialCheckDetailID();
			Log.i("TAG", specialCheckDetailId);
			Bean_CheckResult checkResult = userDBHelper.getCheckResultByCheckDetailId(specialCheckDetailId);
			// Only results with a non-empty ID are kept. The returned bean is dereferenced, so it
			// must not be null.
			if (!TextUtils.isEmpty(checkResult.getCheckResultID())) {
				checkResultList.add(checkResult);
			}
		}

		// Result IDs come first, then re-check IDs; pictures are looked up by either kind of ID.
		List<String> checkResultAndAgainList = new ArrayList<>();
		for (int i = 0; i < checkResultList.size(); i++) {
			checkAgainList.addAll(userDBHelper.getCheckAgainByCheckResultId(checkResultList.get(i).getCheckResultID()));
			checkResultAndAgainList.add(checkResultList.get(i).getCheckResultID());
		}
		for (int i = 0; i < checkAgainList.size(); i++) {
			checkResultAndAgainList.add(checkAgainList.get(i).getCheckAgainID());
		}
		for (int i = 0; i < checkResultAndAgainList.size(); i++) {
			List<Bean_CheckPicture> checkPicture = userDBHelper.getCheckPictureByCheckId(checkResultAndAgainList.get(i));
			checkPictureList.addAll(checkPicture);
		}
	}

	private RequestListener newUploadListener(final String specialCheckItemID, final String specialCheckItemProjectID,
			final List<Bean_SpecialCheckDetail> details, final List<Bean_CheckResult> results, final List<Bean_CheckAgain> agains,
			final List<Bean_CheckPicture> checkPictureList) {
		return new RequestCallBackModel() {
			@Override
			public void onSuccess(String t, String method) {
				super.onSuccess(t, method);
				dialog.dismiss();
				// Responses for any other method name are ignored: no message is sent and nothing
				// is marked.
				if ("uploadAQSpecialCheck_new".equals(method)) {
					Message msg = new Message();
					// code is inherited from RequestCallBackModel and read after super.onSuccess;
					// only 0 counts as success, and any other value reports failure.
					if (code == 0) {
						UserDBHelperZLJC userDBHelper = UserDBHelperZLJC.getInstance();
						String ID = specialCheckItemID;
						// The item row and its pictures are marked here on the callback thread;
						// the detail, result and re-check rows are marked by handler.
						userDBHelper.updateSpecialCheckUploaded(ID, specialCheckItemProjectID, Constants.USER_ID, 1);
						for (int i = 0; i < checkPictureList.size(); i++) {
							String pictureID = checkPictureList.get(i).getPictureID();
							userDBHelper.updatePicUploaded(pictureID, 1, 1);
						}
						msg.what = 1;
						msg.obj = new Object[]{details, results, agains};
						handler.sendMessage(msg);
					} else {
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}
			}

			@Override
			public void onFailed(VolleyError error) {
				super.onFailed(error);
				// A transport failure is reported to handler like a non-zero code, and nothing is
				// marked as uploaded.
				dialog.dismiss();
				Log.e("uploadSpecialCheck_new", error.toString());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			}
		};
	}
}
