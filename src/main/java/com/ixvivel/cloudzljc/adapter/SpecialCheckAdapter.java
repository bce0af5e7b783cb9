/*
 * Shows special-check projects as an expandable list. Each group is a project shown by name. Each
 * child is one of its check items, with a date range, an alarm icon when the local database
 * reports rechecks, and an upload button whose image follows the item's uploaded flag. Pressing
 * the button checks the network and that flag, then a background task gathers the item's details,
 * results, rechecks and pictures from UserDBHelperZLJC into four shared list fields, turns them
 * into JSON and sends them. The request listener marks the item and its pictures uploaded, and
 * posts a message to the handler, which reports the outcome, notifies the list observer and marks
 * the other records uploaded.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckList;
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

public class SpecialCheckAdapter extends BaseExpandableListAdapter {

	/**
	 * Backing groups; each entry's getCheckItems list supplies that group's children.
	 */
	private List<Bean_SpecialCheckList> mSpecialCheckLists;
	private LayoutInflater mInflater;
	/**
	 * Created in onPreExecute of each upload and dismissed by the request listener, or by the
	 * handler after a success.
	 */
	private ProgressDialog dialog;
	private Context mContext;

	/**
	 * Scratch lists that getUploadData refills for each upload and that createSpecialCheckJson
	 * reads. The listener receives new ArrayList copies, so clearing these lists for a later
	 * upload does not empty the lists that listener marks.
	 */
	private List<Bean_SpecialCheckDetail> specialCheckDetailList;
	private List<Bean_CheckResult> checkResultList;
	private List<Bean_CheckPicture> checkPictureList;
	private List<Bean_CheckAgain> checkAgainList;


	public SpecialCheckAdapter(Context context,
							   List<Bean_SpecialCheckList> mCheckLists) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mSpecialCheckLists = mCheckLists;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		GourpViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_project_list,
					parent, false);
			holder = new GourpViewHolder();
			// The start-check button is looked up only so its parent container can be hidden,
			// which leaves group rows with just the project name.
			holder.ibtn_start_check = (ImageButton) convertView.findViewById(R.id.ibtn_start_check);
			((View) holder.ibtn_start_check.getParent()).setVisibility(View.GONE);
			holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
			convertView.setTag(holder);
		} else {
			holder = (GourpViewHolder) convertView.getTag();
		}
		final Bean_SpecialCheckList projectInfo = mSpecialCheckLists.get(groupPosition);
		holder.tv_project_name.setText(projectInfo.getProjectName());
		return convertView;
	}

	class GourpViewHolder {
		TextView tv_project_name;
		ImageButton ibtn_start_check;
	}


	@Override
	public View getChildView(final int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_check, parent, false);
			holder = new ChildViewHolder();
			holder.iv_alarm = (ImageView) convertView.findViewById(R.id.iv_alarm);
			holder.tv_pro_check_time = (TextView) convertView.findViewById(R.id.tv_date);
			holder.checkItemName = (TextView) convertView.findViewById(R.id.tv_score);
			holder.iv_uploaded = (ImageView) convertView.findViewById(R.id.ibtn_uploaded);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}


		// childPosition indexes the check items of this group, the same lists that
		// getChildrenCount and getChild use.
		final
			Bean_SpecialCheckList.SpecialCheckItem item = mSpecialCheckLists.get(groupPosition)
					.getCheckItems().get(childPosition);

		holder.checkItemName.setText(item.getName().toString().trim());
		// The range is the begin date, a dash and a line break, then the end date, so it spans two
		// lines.
		holder.tv_pro_check_time.setText(item.getBeginDate() + "-\n" + item.getEndDate());

		UserDBHelperZLJC userDBHelper = UserDBHelperZLJC.getInstance();
		// The database is queried on every bind. A count above zero shows the alarm icon, and zero
		// or less hides it with INVISIBLE, which keeps the icon's layout space.
		int recheckCount = userDBHelper.getRecheckCount(item.getId(), item.getProjectID());
		if (recheckCount > 0) {
			holder.iv_alarm.setVisibility(View.VISIBLE);
		} else {
			holder.iv_alarm.setVisibility(View.INVISIBLE);
		}

		// A flag of 0 shows view_uploaded and 1 shows uploaded_new. For any other value the image
		// set during an earlier bind of this recycled view stays.
		if (item.getUploaded() == 0) {
			holder.iv_uploaded.setImageResource(R.drawable.view_uploaded);
		} else if (item.getUploaded() == 1) {
			holder.iv_uploaded.setImageResource(R.drawable.uploaded_new);
		}

		// A new listener is attached on every bind, so a recycled view uploads the item it
		// currently shows.
		holder.iv_uploaded.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				uploadMethod(v, item);

			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mSpecialCheckLists.get(groupPosition).getCheckItems().size();
	}


	@Override
	public Object getGroup(int groupPosition) {
		return mSpecialCheckLists.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mSpecialCheckLists.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		return mSpecialCheckLists.get(groupPosition).getCheckItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group, so the same id appears in different groups.
		// hasStableIds returns false, so the list does not rely on these ids staying fixed.
		return childPosition;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}



	class ChildViewHolder {
		TextView checkItemName;
		TextView tv_pro_check_time;
		TextView tv_checked_count;//已抽查点数量
		TextView tv_recheck_count;//需要复查的点的数量
		TextView tv_unqualified_count;//不合格的点数量

		ImageView iv_alarm;
		ImageView iv_uploaded;
	}


	/**
	 * Shows a prompt and stops when the network is unavailable or the item's uploaded flag is
	 * already 1. Only otherwise does it start the background upload.
	 */
	private void uploadMethod(View v, Bean_SpecialCheckList.SpecialCheckItem item) {
		if (!NetUtil.isNetWorkEnable(mContext)) {
			showDialog("您好，请检查网络。");
			return;
		} else {
			if (item.getUploaded() == 1) {
				showDialog("您好，今天数据已经上传过。");
				return;
			} else {
				uploadAsyncTask(v, item);
			}
		}

	}

	/**
	 * Database reads and the service call run in doInBackground, off the main thread.
	 * onPostExecute does nothing, so the progress dialog stays up until the request callbacks
	 * close it.
	 */
	public void uploadAsyncTask(View v, final Bean_SpecialCheckList.SpecialCheckItem item) {

		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Not cancelable by the back key or an outside touch, so it stays on screen while
				// the data is gathered and sent.
				dialog = new ProgressDialog(mContext);
				dialog.setMessage("正在组织上传数据...");
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
			}

			@Override
			protected Void doInBackground(Void... params) {
				Message msg = new Message();
				// Must run first. It refills the four list fields that createSpecialCheckJson
				// reads. The listener gets its own copies of them for this upload.
				getUploadData(item.getId(), item.getProjectID());

				// The returned map is keyed by list name. The four strings are passed to the
				// service in detail, result, recheck, picture order, the same order
				// createSpecialCheckJson takes its lists.
				Map<String ,String> jsonList=new HashMap<>();
				jsonList=CreateJsonUtil.createSpecialCheckJson(specialCheckDetailList,checkResultList,checkAgainList,checkPictureList);
				String specialDetailListJson=jsonList.get("specialDetailList");
				String checkResultListJson=jsonList.get("checkResultList");
				String checkPictureListJson =jsonList.get("checkPictureList");
				String checkAgainListJson  =jsonList.get("checkAgainList");


				// The tag passed here is the one onSuccess compares against. The listener also
				// receives the item id, the project id and the list copies, so it marks exactly
				// these records uploaded.
				MobileEduServiceNew.getInstance(mContext).uploadAQSpecialCheck_new(specialDetailListJson, checkResultListJson, checkAgainListJson , checkPictureListJson,
						"uploadAQSpecialCheck_new", uploadAQSpecialCheck_new_listener(item.getId(), item.getProjectID(),
								new ArrayList<>(specialCheckDetailList), new ArrayList<>(checkResultList),
								new ArrayList<>(checkAgainList), new ArrayList<>(checkPictureList)));
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

			}

		}.execute();
	}




	/**
	 * Prompt with cancel and confirm buttons. Both callbacks here are empty, so neither button
	 * triggers further work.
	 */
	public void showDialog(String content) {
		new SimpleDialog(mContext, "温馨提示", content, "取消", "确定", true)
				.SetOnMySimpleDialogListener(new SimpleDialog.OnMySimpleDialogListener() {

					@Override
					public void onMySure() {

					}

					@Override
					public void onMyCancle() {
					}
				});

	}

	/**
	 * Builds the callback for one upload. After super.onSuccess, the inherited code field is
	 * checked: 0 counts as success, and any other value is reported with the same failure message
	 * as a network error.
	 */
	private RequestListener uploadAQSpecialCheck_new_listener(final String specialCheckItemID, final String specialCheckItemProjectID,
			final List<Bean_SpecialCheckDetail> details, final List<Bean_CheckResult> results, final List<Bean_CheckAgain> agains,
			final List<Bean_CheckPicture> checkPictureList) {
		return new RequestCallBackModel() {

			@Override
			public void onSuccess(String result, String tag) {
				super.onSuccess(result, tag);
				dialog.dismiss();
				if ("uploadAQSpecialCheck_new".equals(tag)) {
					Message msg = new Message();
					if (code == 0) {
						UserDBHelperZLJC userDBHelper=UserDBHelperZLJC.getInstance();
						// Marks the check item uploaded for the current user, then each gathered
						// picture, passing 1 for both of updatePicUploaded's flags.
						userDBHelper.updateSpecialCheckUploaded(specialCheckItemID,specialCheckItemProjectID, Constants.USER_ID,1);
						for(int i=0;i<checkPictureList.size();i++){
							UserDBHelperZLJC.getInstance().updatePicUploaded(checkPictureList.get(i).getPictureID(),1,1);
						}
						msg.what = 1;
						// The details, results and rechecks are marked uploaded only when the
						// handler processes this message.
						msg.obj = new Object[]{details, results, agains};
						handler.sendMessage(msg);
					} else {
						msg.what = 0;
						handler.sendMessage(msg);
					}
				}
			};

			@Override
			public void onFailed(VolleyError error) {
				super.onFailed(error);
				dialog.dismiss();
				Log.e("uploadSpecialCheck_new",error.toString());
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessage(msg);
			};
		};
	}

	/**
	 * Handler bound to the looper of the thread that builds the adapter. what 0 shows the failure
	 * prompt, and what 1 finishes a successful upload.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				showDialog("上传失败");
			} else if (msg.what == 1) {
				dialog.dismiss();
				showDialog("上传成功");
				// 通知专项检查列表刷新
				AppObserverUtils.notifyDataChange(MobileZljcApplication.observerREFRESHSpecialCheck, null,null);
				UserDBHelperZLJC userDBHelper=UserDBHelperZLJC.getInstance();
				Object[] lists = (Object[]) msg.obj;
				// lists holds details, results and rechecks at indexes 0, 1 and 2, the order the
				// listener packed them. The results list is passed both to the detail update and
				// to the result update.
				userDBHelper.updateSpecialCheckDetailUploaded((List<Bean_SpecialCheckDetail>) lists[0],(List<Bean_CheckResult>) lists[1],1);
				userDBHelper.updateCheckResultUploaded((List<Bean_CheckResult>) lists[1],1);
				userDBHelper.updateCheckAgainUploaded((List<Bean_CheckAgain>) lists[2],1);
			}
		};
	};





		/**
		 * 获取该项目的所有上传数据
		 *
		 * @param checkItemId        分项的唯一标识
		 * @param projectID 项目的唯一标识
		 */
		public void getUploadData(String checkItemId, String projectID) {
			UserDBHelperZLJC userDBHelper = UserDBHelperZLJC.getInstance();

			//剔除之前添加进集合中的内容，重新查询数据，不然就全是第一组数据。
			if (checkResultList == null) {
				checkResultList = new ArrayList<Bean_CheckResult>();
			} else {
				checkResultList.clear();
			}
			if (checkAgainList == null) {
				checkAgainList = new ArrayList<Bean_CheckAgain>();
			} else {
				checkAgainList.clear();
			}
			if (checkPictureList == null) {
				checkPictureList = new ArrayList<Bean_CheckPicture>();
			} else {
				checkPictureList.clear();
			}
			if (specialCheckDetailList == null) {
				specialCheckDetailList = new ArrayList<Bean_SpecialCheckDetail>();
			} else {
				specialCheckDetailList.clear();
			}
			// The detail list is replaced by the query result rather than filled, so the earlier
			// clearing matters only for the other three lists, which the code below appends to.
			specialCheckDetailList = userDBHelper.getSpecialCheckDetailBySpId(Constants.USER_ID, checkItemId, projectID);
			Bean_CheckResult checkResult;

			// Looks up each detail's check result by its detail id. Results with an empty id are
			// left out, so only checked points reach the upload.
			for (int i = 0; i < specialCheckDetailList.size(); i++) {
				String specialCheckDetailID = specialCheckDetailList.get(i).getSpecialCheckDetailID();
				Log.i("TAG", specialCheckDetailID);
				checkResult = userDBHelper.getCheckResultByCheckDetailId(specialCheckDetailID);
				if (!TextUtils.isEmpty(checkResult.getCheckResultID())) { //point是否抽查过
					checkResultList.add(checkResult);
				}
			}

			//组织需要上传的复查结果集合
			List<String> checkIds = new ArrayList<String>(); //协助查询图片的检查数据唯一id值的集合
			// checkIds collects every result id and then every recheck id, so pictures are fetched
			// for both. For example, two results with one recheck each give four ids.
			for (int i = 0; i < checkResultList.size(); i++) {
				checkAgainList.addAll(userDBHelper.getCheckAgainByCheckResultId(checkResultList.get(i)
						.getCheckResultID()));
				checkIds.add(checkResultList.get(i).getCheckResultID());
			}

			for (int i = 0; i < checkAgainList.size(); i++) {
				checkIds.add(checkAgainList.get(i).getCheckAgainID());
			}

			//查询图片
			List<Bean_CheckPicture> checkPictures;
			// Pictures are appended id by id in checkIds order: result pictures first, then
			// recheck pictures.
			for (int i = 0; i < checkIds.size(); i++) {
				checkPictures = userDBHelper.getCheckPictureByCheckId(checkIds.get(i));
				checkPictureList.addAll(checkPictures);
			}
		}
}
