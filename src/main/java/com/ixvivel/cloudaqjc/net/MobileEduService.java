/*
 * Builds named-parameter requests for the cloud platform's web service methods and hands them to
 * CloudPlatformUtil, with results coming back through the RequestCallBack defined here. Each
 * method fills a fresh parameter map and passes the caller's callback and request type through
 * unchanged, so one callback can serve several calls. Every method except getApplications goes to
 * connectWebService with a method name. getApplications instead posts to a full URL through
 * exectureHttpClient. The single instance is created lazily on the first getInstance call and
 * holds no other state.
 */
package com.ixvivel.cloudaqjc.net;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.util.HashMap;
import java.util.Map;

public class MobileEduService {
	private static MobileEduService instance;

	private MobileEduService() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static MobileEduService getInstance() {
		if (instance == null) {
			instance = new MobileEduService();
		}
		return instance;
	}

	public void loginMethod(String userName, String userPwd,RequestCallBack requestCallBack,String requestType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userName", userName);
		params.put("userPwd", userPwd);
		// loginType is sent as the fixed string "1" alongside the credentials.
		params.put("loginType","1");
		CloudPlatformUtil.connectWebService("Login", params,
				requestCallBack,requestType);
	}

	// 获取专项检查记录列表
	public void getSpecialCheckList(String projectId,
			RequestCallBack requestCallBack, String requestType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("projectID", projectId);
		CloudPlatformUtil.connectWebService("GetAQSpecialCheckList", params,
				requestCallBack, requestType);
	}
	
	public void getProjectList(String userName,
			RequestCallBack requestCallBack,String type) {
		Map<String, String> params = new HashMap<String, String>();
		// userID is taken from Constants.USER_ID at the moment of the call.
		params.put("userID", Constants.USER_ID);
		CloudPlatformUtil.connectWebService("GetProjectList", params,
				requestCallBack, type);
	}

	// 获取专项检查记录详情
	public void getSpecialCheckDetial(String specialCheckId,
			RequestCallBack requestCallBack, String requestType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("specialCheckID",specialCheckId);
		CloudPlatformUtil.connectWebService("GetAQSpecialCheckDetail",
				params, requestCallBack,requestType);
	}
	
	// 获取分项检查记录列表
	public void getScoreCheck(String userId, String projectId, RequestCallBack requestCallBack,String requestType){
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserID", userId);
		params.put("projectID", projectId);
		params.put("lastDate", "");
		CloudPlatformUtil.connectWebService("GetAQScoreCheckList",
				params, requestCallBack,requestType);
	}

	// 上传检查记录到云平台
	public void uploadAQScoreCheck(String xmlString,RequestCallBack requestCallBack,String requestType){
		Map<String, String> params  = new HashMap<String, String>();
		params.put("xmlString", xmlString);
		CloudPlatformUtil.connectWebService("UploadAQScoreCheck", params , requestCallBack , requestType);
	}
	
	// 一般工程检查记录上传
	public void uploadAQNormalCheck(String xmlString, RequestCallBack requestCallBack, String requestType) {
		Map<String, String> params  = new HashMap<String, String>();
		params.put("xmlString", xmlString);
		CloudPlatformUtil.connectWebService("UploadAQNormalCheck", params , requestCallBack , requestType);
	}
	
	// 获取所有责任人
	public void getOwnManList(String projectId, RequestCallBack requestCallBack, String requestType) {
		Map<String, String> params  = new HashMap<String, String>();
		params.put("projectID", projectId);
		CloudPlatformUtil.connectWebService("GetOwnerManList", params , requestCallBack , requestType);
	}
	
	
	// 分页获取应用列表
	public void getApplications(int pageNum,int pageCount,RequestCallBack requestCallBack,String requestType){
		Map<String,String> params = new HashMap<String,String>();
		// Paging values are sent as decimal strings; for example, pageNum 2 and pageCount 20
		// become "2" and "20".
		params.put("pageNum",""+pageNum);
		params.put("pageCount",""+pageCount);
		// This is the only method here that builds a URL with ServerConst.getNewFullURL instead of
		// naming a web service method.
		CloudPlatformUtil.exectureHttpClient(ServerConst.getNewFullURL("/api/bzt/getSoftwares"),
				params,requestCallBack,requestType);
	}
	
	//获取验证码
	public void GetVerifyCode(RequestCallBack requestCallBack,String userName,String requestType){
		Map<String,String> params = new HashMap<String,String>();
		params.put("userName",userName);
		CloudPlatformUtil.connectWebService("GetVerifyCode",  params,
				requestCallBack,requestType);
	}
	
	/**
	 * Callback shape taken by every method here: onSuccess receives the reply text and a request
	 * type, matching the requestType each method forwards, and onFailed receives an error message.
	 */
	public interface RequestCallBack {
		public void onSuccess(String dataStr, String requestType);
		public void onFailed(String errorMessage);
	}

	
}
