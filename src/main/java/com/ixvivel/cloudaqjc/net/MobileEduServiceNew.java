/*
 * Wraps the server's HTTP API as one method per endpoint, each building a form-parameter map and
 * posting it through a shared VolleyRequest. Callers pass a RequestListener and a tag, and both go
 * straight to volleyPost; GetHttpDataUtil, for example, checks the tag in its listener to
 * recognise its own reply. Each URL comes from ServerConst.getNewFullURL plus an endpoint path.
 * Some methods also add user or project ids read from Constants at call time. The singleton is
 * built from the first Context passed to getInstance.
 */
package com.ixvivel.cloudaqjc.net;

import android.content.Context;

import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.util.HashMap;
import java.util.Map;

/**
 * 定义的新的接口都走volley去实现吧
 */
public class MobileEduServiceNew {

	/**
	 * Volley helper obtained once in the constructor; every endpoint method posts through this one
	 * object.
	 */
	private VolleyRequest request;
	private static MobileEduServiceNew instence;

	private MobileEduServiceNew(Context context) {
		request = VolleyRequest.getInstance(context);
	}

	/**
	 * Only the first call's context is used to build the instance and its VolleyRequest. Contexts
	 * passed on later calls are ignored.
	 */
	public static MobileEduServiceNew getInstance(Context context) {

		if (instence == null) {
			instence = new MobileEduServiceNew(context);
		}
		return instence;
	}

	// 上传项目信息
	public void uploadProject_new(String projects, String tag,
			RequestListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		// The whole project payload travels as the single string the caller passes, under the key
		// project.
		map.put("project", projects);
		String url = ServerConst.getNewFullURL("/API/Common/UploadProject");
		request.volleyPost(url, map, listener, tag);
	}

	// 推送-责任人
	public void pushOwnerInfo(String listMsg, String listCheck,
			String tag, RequestListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		// The message and check lists go as two separate string parameters, encoded by the caller.
		map.put("listMsg", listMsg);
		map.put("listCheck", listCheck);
		String url = ServerConst.getNewFullURL("/api/SYS/SYSMessagePush");
		request.volleyPost(url, map, listener, tag);
	}
	

	// 上传验收记录
	public void uploadAQYSRecord(String ysRecordInfo, String tag,
			RequestListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ysRecordInfo", ysRecordInfo);
		String url = ServerConst.getNewFullURL("api/AQYS/UploadRecord");
		request.volleyPost(url, map, listener, tag);	
	}

	// 推送-一般工程检查记录
	public void uploadAQNormalCheck_new(String normalCheckList,
			String normalDetailList, String checkResultList,
			String checkAgainList, String checkPictureList, String tag,
			RequestListener listener) {
		// All five lists go in one post as separate string fields, so a single upload carries the
		// checks, details, results, rechecks and pictures together.
		Map<String, String> map = new HashMap<String, String>();
		map.put("normalCheckList", normalCheckList);
		map.put("normalDetailList", normalDetailList);
		map.put("checkResultList", checkResultList);
		map.put("checkAgainList", checkAgainList);
		map.put("checkPictureList", checkPictureList);
		String url = ServerConst.getNewFullURL("/API/AQJC/UploadAQNormalCheck");
		request.volleyPost(url, map, listener, tag);
	}

	// 专项检查记录列表
	public void getAQSpecialCheckList(String projectId, RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<String, String>();
		// The key is spelled projectId here, while getOwnerManList and getAQScoreCheckList use
		// projectID; keep each endpoint's spelling as it is when editing.
		map.put("projectId", projectId);
		String url = ServerConst.getNewFullURL("/API/AQJC/GetAQSpecialCheckList");
		request.volleyPost(url, map, listener, tag);
	}
	
	// 获取项目列表
	public void getProjectsMethod(String userID, RequestListener listener, String tag) {
		Map<String, String> map  = new HashMap<String, String>();
		// Posts whatever userID the caller passes, unlike getEncryptionLockMan and
		// getNetRecordList, which read Constants.USER_ID themselves.
		map.put("userID", userID);
		String url = ServerConst.getNewFullURL("/api/common/GetProjectList_JW");
		request.volleyPost(url, map , listener ,tag );
	}
	
	// 专项检查记录详情
	public void getAQSpecialCheckDetail(String specialCheckId, RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("specialCheckID", specialCheckId);
		String url = ServerConst.getNewFullURL("/API/AQJC/GetAQSpecialCheckDetail");
		request.volleyPost(url, map, listener, tag);
	}

	// 获取分项检查记录列表
	public void getAQScoreCheckList(String userId, String projectId, String lastDate, RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<String, String>();
		// UserID is capitalised here, unlike the userID and userId keys used by other methods.
		map.put("UserID", userId);
		map.put("projectID", projectId);
		// lastDate is sent as the caller passes it.
		map.put("lastDate", lastDate);
		String url = ServerConst.getNewFullURL("/API/AQJC/GetAQScoreCheckList");
		request.volleyPost(url, map, listener, tag);
	}
	
	// 获取所有责任人
	public void getOwnerManList(String projectId, RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("projectID", projectId);
		String url = ServerConst.getNewFullURL("/API/Common/GetOwnerManList");
		request.volleyPost(url, map, listener, tag);
	}
	
	// 获取所有责任人, 不同锁 软件下有不同责任人权限
	public void getEncryptionLockMan(RequestListener listener, String tag) {
		Map<String, String> map = new HashMap<String, String>();
		// The user id is read from Constants.USER_ID when the call is made, so its value at that
		// moment is what gets sent; the listener and tag are the only caller inputs.
		map.put("userId", Constants.USER_ID);
		String url = ServerConst.getNewFullURL("/API/Common/GetEncryptionLockMan");
		request.volleyPost(url, map, listener, tag);
	}
	
	// 上传检查记录
	public void uploadAqScorecheck_person(String scoreCheck, String scoreItemList, String tag, RequestListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		// These keys start with capitals, ScoreCheck and ScoreItemList, unlike the lower-case list
		// keys in uploadAQScoreCheck_new.
		map.put("ScoreCheck", scoreCheck);
		map.put("ScoreItemList", scoreItemList);
		String url = ServerConst.getNewFullURL("API/AQJC/UploadAQScore");
		request.volleyPost(url, map, listener, tag);
	}
	
	/**
	 * Posts a score-check upload as five string lists in one request, in the same shape as
	 * uploadAQNormalCheck_new but with score item lists in place of normal check lists.
	 */
	public void uploadAQScoreCheck_new(String scoreItemList,
			String scoreItemDetailList, String checkResultList,
			String checkAgainList, String checkPictureList, String tag,
			RequestListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("scoreItemList", scoreItemList);
		map.put("scoreItemDetailList", scoreItemDetailList);
		map.put("checkResultList", checkResultList);
		map.put("checkAgainList", checkAgainList);
		map.put("checkPictureList", checkPictureList);
		String url = ServerConst.getNewFullURL("/API/AQJC/UploadAQScoreCheck");
		request.volleyPost(url, map, listener, tag);		
	}

	// 班组会记录上传
	public void uploadAQBZHRecord(Map<String, String> map, String tag,
			RequestListener listener) {
		// The caller builds the whole parameter map, so the keys sent are exactly the ones the
		// caller put in.
		String url = ServerConst.getNewFullURL("/API/AQJC/UploadAQBZHRecord");
		request.volleyPost(url, map, listener, tag);
	}

	//上传班组会图片
	public void uploadAQBZHPhoto(String ID , String Data , String tag ,RequestListener listener){
		String url = ServerConst.getNewFullURL("/API/AQJC/UploadAQBZHPhoto");
		Map<String,String> map = new HashMap<String, String>();
		map.put("ID" , ID);
		map.put("Data" , Data);
		request.volleyPost(url, map, listener, tag);		
	}
	
	//班组会再次检查上传
	public void uploadAQBZHRecheck(String RecordDetailId,String RecordID,
			String RecordItem, String tag, RequestListener listener) {
		String url = ServerConst.getNewFullURL("/API/AQJC/UploadAQBZHRecheck");
		Map<String,String> map = new HashMap<String,String>();
		// The RecordDetailId argument is sent under the key RecordDetailID.
		map.put("RecordDetailID", RecordDetailId);
		map.put("RecordID", RecordID);
		map.put("RecordItem", RecordItem);
		request.volleyPost(url, map, listener, tag);
		
	}
	
	// 专项检查记录上传
	public void uploadAQSpecialCheck_new(String specialDetailList, String checkResultList, String checkAgainList, String checkPictureList, String tag, RequestListener listener) {
		// Unlike the normal and score uploads, no header list is sent; only the detail, result,
		// recheck and picture lists are posted.
		Map<String, String> map = new HashMap<String, String>();
		map.put("specialDetailList", specialDetailList);
		map.put("checkResultList", checkResultList);
		map.put("checkAgainList", checkAgainList);
		map.put("checkPictureList", checkPictureList);
		String url = ServerConst.getNewFullURL("/API/AQJC/UploadAQSpecialCheck");
		request.volleyPost(url, map, listener, tag);
	}



	// 推送-反馈图片上传
	public void pushFeedBackPhotos(String id, String checkID, String PhotoData, String tag, RequestListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("ID", id);
		map.put("CheckID", checkID);
		map.put("PhotoData", PhotoData);
		String url = ServerConst.getNewFullURL("/API/SYS/UploadPhoto");
		request.volleyPost(url, map, listener, tag);
	}
	
	//获取检查列表
	public void getNetRecordList(int pageIndex, int pageSize, String tag, RequestListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		// User and project ids come from Constants at call time.
		map.put("userId", Constants.USER_ID);
		map.put("projectId", Constants.PROJECT_ID);
		// Paging values are sent as decimal strings; for example, pageIndex 1 and pageSize 10
		// become "1" and "10".
		map.put("pageIndex", ""+pageIndex);
		map.put("pageSize", ""+pageSize);
		String url = ServerConst.getNewFullURL("/API/AQJC/getNetRecords");
		request.volleyPost(url, map, listener, tag);
	}

	// 获取检查详情
	public void getNetRecordDetail(String resultId, String tag, RequestListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", Constants.USER_ID);
		map.put("resultId", resultId);
		String url = ServerConst.getNewFullURL("/API/AQJC/getRecordsDetail");
		request.volleyPost(url, map, listener, tag);
	}

	// 获取复查整改信息
	public void getRecheckDetail(String planId, String tag, RequestListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		// The planId argument is sent under the key resultId.
		map.put("resultId", planId);
		String url = ServerConst.getNewFullURL("/API/AQJC/getRecheckRectificationInfo");
		request.volleyPost(url, map, listener, tag);
	}
	
	//上传整改信息
	public void uploadRectificationInfo(String data  , String tag, RequestListener listener){
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		String url = ServerConst.getNewFullURL("/API/AQJC/uploadRectification");
		request.volleyPost(url, map, listener, tag);
	}
	
	//上传再次检查信息
	public void uploadReCheckInfo(String data  , String tag, RequestListener listener){
		Map<String, String> map = new HashMap<String, String>();
		map.put("data", data);
		String url = ServerConst.getNewFullURL("/API/AQJC/uploadRecheck");
		request.volleyPost(url, map, listener, tag);
	}

	// 文档模板列表
	public void getDocumentsList(String tag, RequestListener listener) {
		String url = ServerConst.getNewFullURL("/API/AQJC/getDocuments");
		// Posts with an empty parameter map, so the app supplies no inputs to this endpoint.
		HashMap<String, String> map = new HashMap<String, String>();
		request.volleyPost(url, map, listener, tag);
	}
	
	// 公告栏广告图片
	public void getBannerList(String tag, RequestListener listener) {
		Map<String, String> map = new HashMap<String, String>();
		String url = ServerConst.getNewFullURL("/api/common/GetAppBannerList");
		// moduleNumber is the fixed string "6" on every call.
		map.put("moduleNumber", "6");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * Has the same callback shape as MobileEduService.RequestCallBack; the methods in this class
	 * take a RequestListener instead.
	 */
	public interface RequestCallBack {
		public void onSuccess(String dataStr, String requestType);
		public void onFailed(String errorMessage);
	}
}
