/*
 * Lists saved score checks with their date, score, upload state and a marker when recheck data
 * exists, and uploads one check when its button is tapped. uploadScoreCheck does its database
 * reads and JSON building on a background thread, and each step's listener starts the next
 * request. If the current project is not yet uploaded, it is sent first and uploadProjectCallBack
 * carries on. Personal mode sends a preliminary request before the full score-check upload, while
 * other modes send the full upload directly. Every finished request posts 0x111 (success) or 0x112
 * (failure) to mHandler, which closes the progress dialog and shows a toast.
 */
package com.ixvivel.cloudaqjc.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.activity.AssementSelectActivity;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.CloudPlatformUtil;
import com.ixvivel.cloudaqjc.net.MobileEduService;
import com.ixvivel.cloudaqjc.net.MobileEduServiceNew;
import com.ixvivel.cloudaqjc.net.NetUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.commonlib.http.RequestCallBackModel;
import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.HashMap;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import java.util.List;
import java.util.Map;

/**
 * 云安全评价适配器
 */
public class XmxtSafetyAssementAdapter extends BaseAdapter {

	private Context mContext;
	private AqjcUserDBOperation udb;
	/**
	 * Id of the check being uploaded. The tap handler sets it before uploading, and every listener
	 * reads it later, so a second tap before the first upload finishes changes the id those
	 * pending listeners use.
	 */
	private String scoreCheckId = "";
	private ProgressDialog mProgressDialog;
	/**
	 * Holds the tapped item so uploadProjectCallBack can still build the personal JSON after the
	 * project upload, since it has no other access to the item.
	 */
	private ScoreCheckItem uploadScoreCheck;
	private List<ScoreCheckItem> items;

	public XmxtSafetyAssementAdapter(List<ScoreCheckItem> items, Context c) {
		this.mContext = c;
		this.items = items;
		udb = AqjcUserDBOperation.getInstance();
	}
	/**
	 * Final step of every upload path. The inherited code field is read after super.onSuccess; 0
	 * marks the check uploaded in the local database before success is posted, so the refresh in
	 * mHandler disables the row's button.
	 */
	private RequestListener uploadAQScoreCheck_newListener = new RequestCallBackModel() {//上传安全评价json 成功
		public void onSuccess(String result, String requestName){
			super.onSuccess(result, requestName);
			// Responses carrying any other request name post nothing.
			if(requestName.equals("uploadAQScoreCheck_new")){
				if(code == 0){
					udb.updateAqjcUploaded(scoreCheckId);
					mHandler.sendEmptyMessage(0x111);
				}else{
					mHandler.sendEmptyMessage(0x112);
				}
			}
			
		}
		public void onFailed(VolleyError e){
			super.onFailed(e);
			mHandler.sendEmptyMessage(0x112);
			
		}
	};
	/**
	 * Second step in personal mode: once the preliminary request succeeds, it reads the full
	 * score-check data from the database and sends it, handing off to
	 * uploadAQScoreCheck_newListener.
	 */
	private RequestListener uploadAqScorecheck_personListener = new RequestCallBackModel() {//个人版  上传安全评价前奏 成功
		public void onSuccess(String result, String requestName){
			super.onSuccess(result, requestName);
			if(requestName.equals("uploadAqScorecheck_person")){
				if(code == 0){
						Log.i("个人版上传安全评价前奏成功","个人版上传安全评价前奏成功");
						Map<String , String>map = new HashMap<String, String>();
						// The map carries five JSON lists under fixed keys, which are passed to
						// the service in a different order than they are read here.
						map = udb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId, 1);
						String scoreItemList=map.get("scoreItemList");
						String scoreItemDetailList=map.get("scoreItemDetailList");
						String checkResultList=map.get("checkResultList");
						String checkPictureList=map.get("checkPictureList");
						String checkAgainList=map.get("checkAgainList");
						MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemList , scoreItemDetailList , checkResultList ,checkAgainList, checkPictureList , "uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);
					
					
				}else{
					mHandler.sendEmptyMessage(0x112);
					Log.i("个人版上传安全评价前奏失败","个人版上传安全评价前奏失败");
				}
			}
			
		}
		public void onFailed(VolleyError e) {
			super.onFailed(e);
			mHandler.sendEmptyMessage(0x112);
			Log.i("个人版上传安全评价前奏失败","个人版上传安全评价前奏失败");
		}
	};
	/**
	 * Runs after the project itself is uploaded. Marking the project state first means later taps
	 * skip the project step, and the personal or shared branch then repeats what uploadScoreCheck
	 * would have done.
	 */
	private RequestListener uploadProjectCallBack = new RequestCallBackModel() {//上传项目 成功
		public void onSuccess(String result, String requestName){
			super.onSuccess(result, requestName);
			if(requestName.equals("uploadProjectNew")){
				if(code == 0){
						udb.updateProjectState(Constants.PROJECT_ID);//更改项目状态
						if(Constants.IS_PERSONAL){
							//个人
							udb.getAreaId(Constants.PROJECT_ID);
							List<ScoreItem> list = udb.getScoreItems(scoreCheckId, Constants.USER_ID);
							Map<Integer, String> importantMap = CreateJsonUtil.createScroeCheckJson_persional(uploadScoreCheck, list, Constants.PROJECT_ID);
							// Keys 0 and 1 of the map hold the two JSON strings, passed to the
							// personal request in that order.
							String InquiryFixedScoreJudgePersional = importantMap.get(0);
							String InquiryItemScoreJudgePersional = importantMap.get(1);
							MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(InquiryFixedScoreJudgePersional , InquiryItemScoreJudgePersional , "uploadAqScorecheck_person", uploadAqScorecheck_personListener);
							return ;		
						}else{
							Map<String , String>map = new HashMap<String, String>();
							map = udb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId, 1);
							String scoreItemList=map.get("scoreItemList");
							String scoreItemDetailList=map.get("scoreItemDetailList");
							String checkResultList=map.get("checkResultList");
							String checkPictureList=map.get("checkPictureList");
							String checkAgainList=map.get("checkAgainList");
							MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemList , scoreItemDetailList , checkResultList ,checkAgainList, checkPictureList , "uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);
							return ;	
						}
				}else{
					mHandler.sendEmptyMessage(0x112);
				}
			}
			
		}
		public void onFailed(VolleyError e){
			super.onFailed(e);
			mHandler.sendEmptyMessage(0x112);
			
		}
	};
	
	/**
	 * Replaces the backing list and redraws. A null list is allowed because getCount treats it as
	 * empty.
	 */
	public void setDatas(List<ScoreCheckItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// View-holder reuse: views are inflated and looked up only when convertView is null, and
		// recycled rows get their holder back from the tag.
		ChildViewHolder holder;
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_check_aqjc, parent, false);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_score = (TextView) convertView
					.findViewById(R.id.tv_score);
			holder.ibtn_uploaded = (ImageButton) convertView
					.findViewById(R.id.ibtn_uploaded);
			holder.iv_alarm = (ImageView) convertView
					.findViewById(R.id.iv_alarm);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		final ScoreCheckItem item = items.get(position);
		holder.tv_date.setText(item.getCheckDate());
		holder.tv_score.setText(item.getScore() + "分");

		// Tapping the row body opens the assessment screen for this check within the current
		// project.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,
						AssementSelectActivity.class);
				intent.putExtra("projectId", Constants.PROJECT_ID);
				intent.putExtra("scoreCheckId", item.getId());
				mContext.startActivity(intent);
			}
		});

		// Upload state is read from the database on every bind, so notifyDataSetChanged after a
		// successful upload swaps the icon and disables the button without changing the list.
		if (udb.isAQPJUploaded(item.getId())) {
			holder.ibtn_uploaded.setImageResource(R.drawable.uploaded_new);
			holder.ibtn_uploaded.setEnabled(false);
		} else {
			holder.ibtn_uploaded.setImageResource(R.drawable.view_uploaded);
			holder.ibtn_uploaded.setEnabled(true);
		}
		
		if(udb.hasAQCheckAgain(item.getId())){//有复查数据
			holder.iv_alarm.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the marker's space, so rows stay aligned.
			holder.iv_alarm.setVisibility(View.INVISIBLE);
		}

		holder.ibtn_uploaded.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The id must be stored before the upload starts because the listeners read the
				// field, not the item.
				scoreCheckId = item.getId();
				uploadScoreCheck(item);// 上传项目
			}
		});
		
		// Returning true consumes the long press, so it triggers no further handling.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
		return convertView;
	}
	/**
	 * Callback for the MobileEduService requests. Success is signalled by the literal result
	 * "anyType{}". After an "uploadProject" success it marks the project and sends the check's XML
	 * as "uploadAQScoreCheck", which comes back to this same callback.
	 */
	MobileEduService.RequestCallBack callback = new MobileEduService.RequestCallBack() {//上传安全评价分数查科 成功后
		
		@Override
		public void onSuccess(String requestName, String result) {
			Log.e(requestName, result);
			if ("uploadAQScoreCheck".equals(requestName)) {
				if ("anyType{}".equals(result)) {
					
				    //上传图片
					List<Bean_CheckPicture> pictures = udb.getPicturesUploaded(scoreCheckId); 
					// The returned request string is only logged.
					String request = CloudPlatformUtil.uploadPic(pictures);
					Log.e("picture", request);	
					
					udb.updateAqjcUploaded(scoreCheckId);
					mHandler.sendEmptyMessage(0x111);
				} else {
					mHandler.sendEmptyMessage(0x112);
				}
			} else if ("uploadProject".equals(requestName)) {
				if ("anyType{}".equals(result)) {
						udb.updateProjectState(Constants.PROJECT_ID);
						String xml = udb.getUploadScoreCheckData(Constants.PROJECT_ID, scoreCheckId);
						Log.e("", xml);
						MobileEduService.getInstance().uploadAQScoreCheck(xml, callback, "uploadAQScoreCheck");
					udb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId, 1);
			} else {
					mHandler.sendEmptyMessage(0x112);
				}
			}
		}

		@Override
		public void onFailed(String error) {
			Log.e("uploadAQScoreCheck", error);
			mHandler.sendEmptyMessage(0x112);
		}
	};

	/**
	 * Preconditions: without a logged-in user it opens the login screen, and without a network it
	 * only shows a toast. In both cases it returns before the progress dialog opens.
	 */
	private void uploadScoreCheck(ScoreCheckItem scoreCheck) {
		uploadScoreCheck = new ScoreCheckItem();
		uploadScoreCheck = scoreCheck;
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			Toast.makeText(mContext, "您还没有登录，请先登录！", 1).show();
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
			return;
		}
		if (!NetUtil.isNetWorkEnable(mContext)) {
			Toast.makeText(mContext, "请检查网络", 1).show();
			return;
		}
		
		openProgress();
		// Database reads and JSON building run off the calling thread, and results come back only
		// through the listeners and mHandler. If mVerEnum matches neither branch, the thread ends
		// without posting, and the dialog stays open.
		new Thread() {
			@Override
			public void run() {
				if(VerEnum.MobileAQJC == AqjcApplication.mVerEnum){//安全检查
					Project project = udb.getProjectById(Constants.PROJECT_ID);
					// An uploaded value of 0 means the project has not been sent yet. The project
					// goes first, and uploadProjectCallBack resumes the score-check upload.
					if (project != null && project.getUploaded() == 0) {
						
						String json = CreateJsonUtil.getUploadProjectJson(project, udb.getProjectsByPid(Constants.PROJECT_ID));
						MobileEduServiceNew.getInstance(mContext).uploadProject_new(json, "uploadProjectNew", uploadProjectCallBack);
						return;
					}		
					if(Constants.IS_PERSONAL){
						//个人
						List<ScoreItem> list = udb.getScoreItems(scoreCheckId, Constants.USER_ID);
						Map<Integer, String> importantMap = CreateJsonUtil.createScroeCheckJson_persional(scoreCheck, list, Constants.PROJECT_ID);
						String InquiryFixedScoreJudgePersional = importantMap.get(0);
						String InquiryItemScoreJudgePersional = importantMap.get(1);
						MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(InquiryFixedScoreJudgePersional , InquiryItemScoreJudgePersional , "uploadAqScorecheck_person", uploadAqScorecheck_personListener);
						return ;	
					}
					Map<String , String>map = new HashMap<String, String>();
					map = udb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId, 1);
					String scoreItemList=map.get("scoreItemList");
					String scoreItemDetailList=map.get("scoreItemDetailList");
					String checkResultList=map.get("checkResultList");
					String checkPictureList=map.get("checkPictureList");
					String checkAgainList=map.get("checkAgainList");
					MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemList , scoreItemDetailList , checkResultList ,checkAgainList, checkPictureList , "uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);
					return;
				}else if(VerEnum.MobileXMXT == AqjcApplication.mVerEnum){//项目协同
					// Project-collaboration mode reads the project and its unit projects from the
					// shared common database and attaches them before building the JSON.
					// Score-check data still comes from udb.
					Project project = UserDBOperationXMXTCommom.getInstance().getProjectById(Constants.PROJECT_ID);
					if (project != null && project.getUploaded() == 0) {
						
						project.setUnitProject(UserDBOperationXMXTCommom.getInstance().getProjectsByPid(Constants.PROJECT_ID));
						String json = CreateJsonUtil.getUploadProjectJson_XMXT(project);
						MobileEduServiceNew.getInstance(mContext).uploadProject_new(json, "uploadProjectNew", uploadProjectCallBack);
						return;
					}		
					if(Constants.IS_PERSONAL){
						//个人
						List<ScoreItem> list = udb.getScoreItems(scoreCheckId, Constants.USER_ID);
						Map<Integer, String> importantMap = CreateJsonUtil.createScroeCheckJson_persional(scoreCheck, list, Constants.PROJECT_ID);
						String InquiryFixedScoreJudgePersional = importantMap.get(0);
						String InquiryItemScoreJudgePersional = importantMap.get(1);
						MobileEduServiceNew.getInstance(mContext).uploadAqScorecheck_person(InquiryFixedScoreJudgePersional , InquiryItemScoreJudgePersional , "uploadAqScorecheck_person", uploadAqScorecheck_personListener);
						return;	
					}
					Map<String , String>map = new HashMap<String, String>();
					map = udb.getUploadScoreCheckJson_new(Constants.PROJECT_ID, scoreCheckId, 1);
					String scoreItemList=map.get("scoreItemList");
					String scoreItemDetailList=map.get("scoreItemDetailList");
					String checkResultList=map.get("checkResultList");
					String checkPictureList=map.get("checkPictureList");
					String checkAgainList=map.get("checkAgainList");
					MobileEduServiceNew.getInstance(mContext).uploadAQScoreCheck_new(scoreItemList , scoreItemDetailList , checkResultList ,checkAgainList, checkPictureList , "uploadAQScoreCheck_new", uploadAQScoreCheck_newListener);
					return;
				}
			}
		}.start();
	}

	/**
	 * Creates one dialog lazily and reuses it. It cannot be cancelled by back or outside touches,
	 * so it stays up until mHandler closes it.
	 */
	private void createProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(mContext,
					AlertDialog.THEME_HOLO_LIGHT);
			mProgressDialog.setMessage("正在上传数据...");
			mProgressDialog.setCancelable(false);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
	}

	private void openProgress() {
		createProgressDialog();
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Calls createProgressDialog first so that closing never dereferences a null dialog, even if
	 * no upload ever opened it.
	 */
	private void closePress() {
		createProgressDialog();
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter. Results
	 * posted from network listeners and the upload thread are therefore applied to the dialog and
	 * toasts on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0x111) {
				closePress();
				Toast.makeText(mContext, "上传成功", Toast.LENGTH_SHORT)
						.show();
				// Rebinds the rows so the uploaded check shows its new button state.
				notifyDataSetChanged();
			} else if (msg.what == 0x112) {
				closePress();
				Toast.makeText(mContext, "上传失败", Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	class ChildViewHolder {
		TextView tv_date;
		TextView tv_score;// 分数
		ImageButton ibtn_uploaded;// 是否上传
		ImageView iv_alarm;
	}
	
}
