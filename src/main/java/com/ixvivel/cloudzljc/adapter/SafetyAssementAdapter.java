/*
 * Feeds an expandable list where each group is a project and each child is one of its stored
 * safety score check records. Child rows show the date and score, open a selection screen on tap,
 * offer deletion on long press and upload through an icon. An upload runs on a worker thread and
 * may chain up to three requests: the project itself if it has never been uploaded, a
 * personal-edition first step, and then the score check lists. The listeners read the projectId
 * and scoreCheckId fields set when the icon was tapped. They report through mHandler, which closes
 * the progress dialog, shows a toast and refreshes the list.
 */
package com.ixvivel.cloudzljc.adapter;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudzljc.MobileZljcApplication;
import com.ixvivel.cloudzljc.activity.AssementSelectActivity;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.net.NetUtil;
import com.ixvivel.cloudzljc.net.bean.CreateJsonUtil;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.view.MyPopBottom;
import com.ixvivel.commonlib.view.MyPopBottom.MyPopClickListener;
import com.ixvivel.commonlib.view.SimpleDialog;
import com.ixvivel.commonlib.view.SimpleDialog.OnMySimpleDialogListener;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安全评价Adapter
 */

public class SafetyAssementAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Group rows in display order, so a group position is an index into this list.
	 */
	private List<Project> projects;
	/**
	 * Score check records keyed by project id; a project with no entry has no children.
	 */
	private Map<String, List<ScoreCheckItem>> mScoreItems;
	private Context mContext;
	/**
	 * Shared database helper, used both on the thread that binds views and on the upload worker
	 * thread.
	 */
	private UserDBHelperZLJC udb;
	/**
	 * Record currently being uploaded; the personal branch of uploadProjectCallBack reads it to
	 * build its JSON once the project upload has succeeded.
	 */
	private ScoreCheckItem uploadScoreCheck;
	/**
	 * Final step of every upload chain: on code 0 it marks scoreCheckId as uploaded in the
	 * database and posts 273, otherwise it posts 274.
	 */
	private RequestListener uploadAQScoreCheck_newListener = new RequestCallBackModel() {


		@Override
		public void onSuccess(String result, String requestName) {
			super.onSuccess(result, requestName);
			// Responses for other request names are ignored and leave the progress dialog open.
			if (requestName.equals("uploadAQScoreCheck_new")) {
				// code is the inherited field of RequestCallBackModel and is read only after the
				// base onSuccess has run.
				if (code == 0) {//code == 0表示请求成功
					udb.updateAqjcUploaded(scoreCheckId);
					mHandler.sendEmptyMessage(273);
				} else {//code ！= 0请求失败
					mHandler.sendEmptyMessage(274);
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			mHandler.sendEmptyMessage(274);
		}
	};
	
	/**
	 * Personal-edition first step; only after it succeeds are the five lists read from the
	 * database and sent as the final uploadAQScoreCheck_new request.
	 */
	private RequestListener uploadAqScorecheck_personListener = new RequestCallBackModel() {


		@Override
		public void onSuccess(String result, String requestName) {
			super.onSuccess(result, requestName);
			if (requestName.equals("uploadAqScorecheck_person")) {// 第二次上传
				if (code == 0) {//code == 0表示请求成功
					Log.i("个人版上传安全评价前奏成功", "个人版上传安全评价前奏成功");
					Map<String, String> map = new HashMap<String, String>();
					map = udb.getUploadScoreCheckJson_new(projectId, scoreCheckId);
					String scoreItemList = map.get("scoreItemList");
					String scoreItemDetailList = map.get("scoreItemDetailList");
					String checkResultList = map.get("checkResultList");
					String checkPictureList = map.get("checkPictureList");
					String checkAgainList = map.get("checkAgainList");
					MobileEduServiceNew.getInstance(mContext).
							uploadAQScoreCheck_new(scoreItemList, scoreItemDetailList, checkResultList, checkAgainList, checkPictureList, 
									"uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);
				} else {//code ！= 0请求失败
					mHandler.sendEmptyMessage(274);
					Log.i("个人版上传安全评价前奏失败", "个人版上传安全评价前奏失败");
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			mHandler.sendEmptyMessage(274);
			Log.i("个人版上传安全评价前奏失败", "个人版上传安全评价前奏失败");
		}
	};
	/**
	 * 上传项目的Listener
	 */
	private RequestListener uploadProjectCallBack = new RequestCallBackModel() {

		@Override
		public void onSuccess(String result, String requestName) {
			super.onSuccess(result, requestName);
			// Reached only when the project had uploaded == 0 at upload time; after success the
			// project is marked uploaded locally so the next upload of this project skips straight
			// to the score check.
			if (requestName.equals("uploadProjectNew")) {
				if (code == 0) {//code == 0表示请求成功
					udb.updateProjectState(projectId);
					udb.updateProjectuploaded(projectId);
					// Same edition split as in uploadScoreCheck: personal goes through the
					// two-step chain, otherwise the lists are sent directly.
					if (Constants.IS_PERSONAL){
						int projectType = udb.getAreaId(projectId);
						List<ScoreItem> scoreItems = udb.getScoreItems(scoreCheckId, Constants.USER_ID, projectType);
						Map<Integer, String> map = CreateJsonUtil.createScroeCheckJson_persional(uploadScoreCheck, scoreItems, projectId);
						String params1 = map.get(0);
						String params2 = map.get(1);
						MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(params1, params2, 
								"uploadAqScorecheck_person", uploadAqScorecheck_personListener);
					}else{
						Map<String, String> map = new HashMap<String, String>();
						map = udb.getUploadScoreCheckJson_new(projectId, scoreCheckId);
						String scoreItemList = map.get("scoreItemList");
						String scoreItemDetailList = map.get("scoreItemDetailList");
						String checkResultList = map.get("checkResultList");
						String checkPictureList = map.get("checkPictureList");
						String checkAgainList = map.get("checkAgainList");
						MobileEduServiceNew.getInstance(mContext).
								uploadAQScoreCheck_new(scoreItemList, scoreItemDetailList, checkResultList, checkAgainList, checkPictureList, 
								"uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);
					}
					
				} else {//code ！= 0请求失败
					mHandler.sendEmptyMessage(274);
				}
			}
		}

		@Override
		public void onFailed(VolleyError error) {
			super.onFailed(error);
			mHandler.sendEmptyMessage(274);
		}
	};
	/**
	 * Created lazily by createProgressDialog and reused for every upload.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Set by the child upload button just before uploadScoreCheck, because the listeners receive
	 * no ids and read these fields when responses arrive.
	 */
	private String projectId = "";
	private String scoreCheckId = "";

	public SafetyAssementAdapter(List<Project> projects,
			Map<String, List<ScoreCheckItem>> mScoreItems, Context mContext) {
		this.projects = projects;
		this.mContext = mContext;
		this.mScoreItems = mScoreItems;
		udb = UserDBHelperZLJC.getInstance();
	}

	@Override
	public int getGroupCount() {
		return projects.size();
	}

	/**
	 * Replaces both data sources together, since child counts are looked up through the project
	 * ids in the new list.
	 */
	public void setDatas(List<Project> projects,
			Map<String, List<ScoreCheckItem>> mScoreItems) {
		this.projects = projects;
		this.mScoreItems = mScoreItems;
		this.notifyDataSetChanged();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// For example, a project whose id has no key in mScoreItems gets a null list and therefore
		// 0 children.
		List<ScoreCheckItem> items = mScoreItems.get(projects.get(groupPosition).getId());
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return projects.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolderView mHolderView = null;
		// View holder pattern: views are looked up once per inflated row and reused from the tag
		// when the row is recycled.
		if (convertView == null) {
			mHolderView = new GroupHolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_project_list_zljc, parent, false);
			mHolderView.ibtn_start_check = (ImageButton) convertView
					.findViewById(R.id.ibtn_start_check);
			mHolderView.tv_project_name = (TextView) convertView
					.findViewById(R.id.tv_project_name);
			convertView.setTag(mHolderView);
		} else {
			mHolderView = (GroupHolderView) convertView.getTag();
		}
		
		final Project project = projects.get(groupPosition);
		String projectName = project.getProjectName();
		mHolderView.tv_project_name.setText(projectName);
		String checkType = project.getStructureType();// 记录检查类型
		// The start-check button is shown only in the personal edition, and in that edition its
		// click only shows a toast.
		if (Constants.IS_PERSONAL) {//个人版
			mHolderView.ibtn_start_check.setVisibility(View.VISIBLE);
		} else {//企业版本
			mHolderView.ibtn_start_check.setVisibility(View.GONE);
		}
		// The listener is set on every bind because a recycled row may have belonged to another
		// project.
		mHolderView.ibtn_start_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (Constants.IS_PERSONAL) {//个人版
					Toast.makeText(mContext, "个人版功能暂未开通，敬请期待！",Toast.LENGTH_SHORT).show();
				}else{//企业版
					Intent intent = new Intent(mContext, AssementSelectActivity.class);
					intent.putExtra("projectId", project.getId());// 传送工程ID
					// The project id is also stored in Constants.PROJECT_ID.
					Constants.PROJECT_ID = project.getId();
					mContext.startActivity(intent);
				}
			}

		});

		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder mChildViewHolder = null;
		final Project project = projects.get(groupPosition);
		if (convertView == null) {
			mChildViewHolder = new ChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_check_aqjc, parent, false);
			mChildViewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_date);
			mChildViewHolder.tv_score = (TextView) convertView
					.findViewById(R.id.tv_score);
			mChildViewHolder.ibtn_uploaded = (ImageButton) convertView
					.findViewById(R.id.ibtn_uploaded);
			mChildViewHolder.iv_alarm = (ImageView) convertView
			                    .findViewById(R.id.iv_alarm);
			convertView.setTag(mChildViewHolder);
		} else {
			mChildViewHolder = (ChildViewHolder) convertView.getTag();
		}
		// Assumes the list for this project exists; the list only asks for children below
		// getChildrenCount, which is 0 for a missing list.
		final ScoreCheckItem item = mScoreItems.get(project.getId()).get(childPosition);
		mChildViewHolder.tv_date.setText(item.getCheckDate());
		String scoreText = "总得分：" + item.getScore() + "分";
		SpannableString spanableInfo = new SpannableString(scoreText);
		// The prefix is four characters, so the red span starts at the score: for a score of 85
		// the text has seven characters and indexes 4 to 7 cover "85分".
		spanableInfo.setSpan(new ForegroundColorSpan(Color.RED), 4,
				scoreText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		mChildViewHolder.tv_score.setText(spanableInfo);
		// In the enterprise edition a tap opens AssementSelectActivity for this record, passing
		// both the project id and the score check id.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (Constants.IS_PERSONAL) {//个人版
					Toast.makeText(mContext, "个人版功能暂未开通，敬请期待！",Toast.LENGTH_SHORT).show();
				}else{//企业版
					Intent intent = new Intent(mContext, AssementSelectActivity.class);
					intent.putExtra("projectId", project.getId());
					intent.putExtra("scoreCheckId", item.getId());
					Constants.PROJECT_ID = project.getId();
					mContext.startActivity(intent);
				}
			}
			
		});
		
		// Uploaded records get a disabled icon so they cannot be sent again; the refresh after a
		// successful upload rebinds the row to show this.
		boolean isUploaded = udb.isAQPJUploaded(item.getId());
		if (isUploaded) {// 如果该评价已经上传
			mChildViewHolder.ibtn_uploaded
					.setImageResource(R.drawable.uploaded_new);
			mChildViewHolder.ibtn_uploaded.setEnabled(false);
		} else {
			mChildViewHolder.ibtn_uploaded
					.setImageResource(R.drawable.view_uploaded);
			mChildViewHolder.ibtn_uploaded.setEnabled(true);
		}
		
		// INVISIBLE rather than GONE keeps the row layout the same whether or not the alarm icon
		// is shown.
		boolean isCheckAgain = udb.hasAQCheckAgain(item.getId());
		if (isCheckAgain) {
			mChildViewHolder.iv_alarm.setVisibility(View.VISIBLE);
		}else {
			mChildViewHolder.iv_alarm.setVisibility(View.INVISIBLE);
		}
		//点击上传图标
		mChildViewHolder.ibtn_uploaded.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The ids go into fields first because the worker thread and all three listeners
				// read them from there.
				projectId = project.getId();
				scoreCheckId = item.getId();
				uploadScoreCheck(item);
			}
		});
		
		convertView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press so the normal click does not also fire.
				deletAlert(item.getId(), groupPosition, childPosition);
				return true;
			}
		});
		return convertView;
	}
	
	private void deletAlert(final String scoreCheckId, final int groupPosition, final int childPosition) {//删除对话框
		// The popup has a single option, so only position 0 leads to the delete confirmation.
		new MyPopBottom(mContext, "取消", new String[]{"删除"}, true).setOnMyPopClickListener(new MyPopClickListener() {
			
			@Override
			public void myListItemClick(int position, String item) {
				if (position == 0) {
					confirmDelete(scoreCheckId, groupPosition, childPosition);
				}
			}
			
			@Override
			public void myCancleClick(String item) {
				
			}
		});
	}

	private void confirmDelete(final String scoreCheckId, final int groupPosition, final int childPosition) {
		new SimpleDialog(mContext, "温馨提示!", "确定删除相关检查数据吗？", "取消", "确定", true).
		SetOnMySimpleDialogListener(new OnMySimpleDialogListener() {
			
			@Override
			public void onMySure() {
				// The database row is removed first, then the in-memory entry at the positions
				// captured when the row was bound, so the list updates without reloading.
				udb.deteteScoreCheck(scoreCheckId);
				mScoreItems.get(projects.get(groupPosition).getId()).remove(childPosition);
				notifyDataSetChanged();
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
	 * A Handler built without a Looper uses the looper of the thread that creates the adapter, so
	 * network callbacks post here to do dialog, toast and refresh work on that thread; 273 means
	 * success and 274 failure.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 273) {
				closePress();
				Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT).show();
				// The refresh rebinds child rows so the icon of the record just uploaded switches
				// to its disabled state.
				notifyDataSetChanged();
			} else if (msg.what == 274) {
				closePress();
				Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Entry point for the upload icon: it needs a logged-in user and a network connection, and
	 * both failures return before the progress dialog opens.
	 */
	private void uploadScoreCheck(final ScoreCheckItem scoreCheck){// 安全评价上传记录
		uploadScoreCheck = new ScoreCheckItem();
		uploadScoreCheck = scoreCheck;
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			Toast.makeText(mContext, "您还没有登录，请先登录！", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
			return;
		}
		if (!NetUtil.isNetWorkEnable(mContext)) {// 如果没有网络
			Toast.makeText(mContext, "请检查网络", Toast.LENGTH_LONG).show();
			return;
		}
		// The dialog is not cancelable and is closed only through mHandler when a listener
		// reports.
		openProgress();
		// Database reads and JSON building run off the binding thread; the request calls are also
		// made from here.
		new Thread() {

			@Override
			public void run() {

				// The application edition chooses the project store: the zljc helper for
				// MobileZLJC, the shared XMXT database for MobileXMXT.
				if (MobileZljcApplication.getInstance().mVerEnum == VerEnum.MobileZLJC) {// 重点检查
					Bean_Project project = udb.getProjectById(projectId);
					// A project with uploaded == 0 is sent first and the score check follows in
					// uploadProjectCallBack; otherwise the score check is sent straight away.
					if (project != null && project.getUploaded() == 0) {
						String params = CreateJsonUtil.getUploadProjectJson(project, 
								udb.getProjectsByPid(projectId));// 项目转化成JSON
						MobileEduServiceNew.getInstance(mContext).uploadProject_new(params, "uploadProjectNew",
								uploadProjectCallBack);
					} else {
						// The personal edition builds two parameter strings, keyed 0 and 1, from
						// the record and its score items for the project's area type.
						if (Constants.IS_PERSONAL){
							int projectType = udb.getAreaId(projectId);// 当前上传评价的项目类型
							List<ScoreItem> scoreItems = udb.getScoreItems(scoreCheckId, 
									Constants.USER_ID, projectType);// 当前项目的评分项的列表
							Map<Integer, String> map = CreateJsonUtil.createScroeCheckJson_persional(
									scoreCheck, scoreItems, projectId);
							String params1 = map.get(0);
							String params2 = map.get(1);
							MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(params1, params2, 
									"uploadAqScorecheck_person", uploadAqScorecheck_personListener);
						}else{
							Map<String, String> map = new HashMap<String, String>();
							map = udb.getUploadScoreCheckJson_new(projectId, scoreCheckId);
							String scoreItemList = map.get("scoreItemList");
							String scoreItemDetailList = map.get("scoreItemDetailList");
							String checkResultList = map.get("checkResultList");
							String checkPictureList = map.get("checkPictureList");
							String checkAgainList = map.get("checkAgainList");
							MobileEduServiceNew.getInstance(mContext).
									uploadAQScoreCheck_new(scoreItemList, scoreItemDetailList, checkResultList, checkAgainList, checkPictureList, 
											"uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);
						}
					}

				} else if (MobileZljcApplication.getInstance().mVerEnum == VerEnum.MobileXMXT) {// 项目型
					// The XMXT project is loaded from the shared database and given its child unit
					// projects before it is turned into JSON.
					Project project = UserDBOperationXMXTCommom.getInstance().getProjectById(projectId);
					if (project != null && project.getUploaded() == 0) {
						project.setUnitProject(UserDBOperationXMXTCommom.getInstance()
								.getProjectsByPid(projectId));
						String params = CreateJsonUtil.getUploadProjectJson_XMXT(project);
						MobileEduServiceNew.getInstance(mContext).uploadProject_new(params, "uploadProjectNew",
								uploadProjectCallBack);
					} else {
						if (Constants.IS_PERSONAL){
							int projectType = udb.getAreaId(projectId);// 当前上传评价的项目类型
							List<ScoreItem> scoreItems = udb.getScoreItems(scoreCheckId, 
									Constants.USER_ID, projectType);// 当前项目的评分项的列表
							Map<Integer, String> map = CreateJsonUtil.createScroeCheckJson_persional(
									scoreCheck, scoreItems, projectId);
							String params1 = map.get(0);
							String params2 = map.get(1);
							MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(params1, params2, 
									"uploadAqScorecheck_person", uploadAqScorecheck_personListener);
						}else{
							Map<String, String> map = new HashMap<String, String>();
							map = udb.getUploadScoreCheckJson_new(projectId, scoreCheckId);
							String scoreItemList = map.get("scoreItemList");
							String scoreItemDetailList = map.get("scoreItemDetailList");
							String checkResultList = map.get("checkResultList");
							String checkPictureList = map.get("checkPictureList");
							String checkAgainList = map.get("checkAgainList");
							MobileEduServiceNew.getInstance(mContext).
									uploadAQScoreCheck_new(scoreItemList, scoreItemDetailList, checkResultList, checkAgainList, checkPictureList, 
											"uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);
						} 
					}
				}
			}

		}.start();
	}
	
	// =======================以下是进度框
	private void createProgressDialog() {
		// Built once; not cancelable by back press or outside touch, so it stays until a listener
		// result closes it.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext,
					ProgressDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage("正在上传数据...");
			mProgressDialog.setCancelable(false);// 为false时点back键无效
			mProgressDialog.setCanceledOnTouchOutside(false);// 点击屏幕，进度框不消失
		}
	}

	/** 若进度条没显示，则显示进度条 **/
	private void openProgress() {
		createProgressDialog();
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	private void closePress() {
		// Ensures the dialog exists even if closePress runs before openProgress has ever been
		// called.
		createProgressDialog();
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/** GroupView持有类 **/
	class GroupHolderView {
		TextView tv_project_name;// 监测项目名
		ImageButton ibtn_start_check;// 开始检查按钮
	}

	/** ChildView持有类 **/
	class ChildViewHolder {
		TextView tv_date;// 检查日期
		TextView tv_score;// 分数
		ImageButton ibtn_uploaded;// 上传图标
		ImageView iv_alarm;//是否有警告
	}
}
