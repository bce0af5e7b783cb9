package com.ixvivel.activity.net;

import android.content.Context;
import android.text.TextUtils;

import com.ixvivel.commonlib.http.RequestListener;
import com.ixvivel.commonlib.http.VolleyRequest;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.net.ServerConst;

import java.util.HashMap;
import java.util.Map;

public class MobileEduService {
	
	private static MobileEduService instence;
	private VolleyRequest request;
	private MobileEduService(Context context) {
		
		request = VolleyRequest.getInstance(context);
	}
	
	public static MobileEduService getInstance(Context context){
		if(instence == null){
			instence = new MobileEduService(context);
		}
		
		return instence;
	}
	
	/**
	 * 用户登陆
	 * @param userName
	 * @param userPwd
	 * @param listener
	 * @param tag
	 */
	public void loginMethod(String userName,String userPwd,String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("userName",userName);
		map.put("userPwd",userPwd);
		String url = ServerConst.getNewFullURL("/API/Common/UserLogin");
		request.volleyPost(url,map,listener,tag);
	}
	

	/**
	 * 发送验证码
	 * @param userName
	 * @param tag
	 * @param listener
	 */
	public void sendVerifyCode(String userName,String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("userName",userName);
		String url = ServerConst.getNewFullURL("/API/Common/GetVerifyCode");
		request.volleyPost(url,map,listener,tag);
	}
	
	/**
	 * 修改用户信息
	 * @param userName 用户名
	 * @param newName 新信息
	 * @param type 1:修改手机号
	 * 			2：邮箱
	 * @param mcode
	 * @param verifyCode 验证码
	 * @param tag
	 * @param listener
	 */
	public void ChangeUserName(String userName,String newName,String type,String mcode,String verifyCode,String tag,RequestListener listener){
		
		Map<String, String> map = new HashMap<>();
		map.put("userName",userName);
		map.put("newName",newName);
		map.put("type",type);
		map.put("mcode",mcode);
		map.put("verifyCode", verifyCode);
		String url = ServerConst.getNewFullURL("/api/common/ChangeUserName");
		request.volleyPost(url,map,listener,tag);
	}
	
	/**
	 * 新用户注册
	 * @param pwd 密码
	 * @param name 邮箱或手机号
	 * @param verifyCode 验证码
	 * @param tag
	 * @param listener
	 */
	public void register(String pwd,String name,String verifyCode,String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("Pwd", pwd);
		map.put("Name", name);
		map.put("verifyCode", verifyCode);
		String url = ServerConst.getNewFullURL("/API/Common/Register");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * 忘记密码
	 * @param phone
	 * @param pwd
	 * @param code
	 * @param tag
	 * @param listener
	 */
	public void resetPasswrod(String phone,String pwd,String code,String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("phone", phone);
		map.put("pwd", pwd);
		map.put("code",code);
		String url = ServerConst.getNewFullURL("/API/Common/ResetPasswrod");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * 修改密码
	 * @param userId
	 * @param oldPsd
	 * @param newPsd
	 * @param tag
	 * @param listener
	 */
	public void alterPassword(String userId,String oldPsd,String newPsd,String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("username", userId);
		map.put("oldPassword", oldPsd);
		map.put("newPassword", newPsd);
		String url = ServerConst.getNewFullURL("/api/Common/alterPassword");
		request.volleyPost(url, map, listener, tag);
	}

	/**
	 * 获取项目列表
	 * @param userId 用户ID
	 * @param listener
	 */
	public void getProjectsMethod(String userId,RequestListener listener,String tag){
		Map<String, String> map = new HashMap<>();
		map.put("userID", userId);
		String url = ServerConst.getNewFullURL("/API/Common/GetProjectList");
		request.volleyPost(url, map, listener,tag);
	}


	/**
	 * 上传项目信息
	 * @param project
	 */
	public void uploadProject_new(String project,String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("project", project);
		String url = ServerConst.getNewFullURL("/API/Common/UploadProject");
		request.volleyPost(url, map, listener,tag);

	}


	/**
	 * 绑定手机号、邮箱 接口
	 * @param userName
	 * @param type
	 * @param mcode
	 * @param tag
	 * @param listener
     */
	public void UserBinding(String userName,String type,String mcode,String tag,RequestListener listener) {
		Map<String, String> map = new HashMap<>();
		map.put("userName", userName);
		map.put("type", type);
		map.put("mcode", mcode);
		String url = ServerConst.getNewFullURL("/API/Common/UserBinding");
		request.volleyPost(url, map, listener,tag);
	}

	public void UserUnBind() {

		
	}

	/**
	 * 解除或添加绑定接口接口
	 * @param userName
	 * @param type
	 * @param mcode
	 * @param verifyCode
	 * @param tag
	 * @param listener
     */
	public void UserUnBind(String userName,String type,String mcode,String verifyCode,String tag,RequestListener listener) {
		
		Map<String, String> map = new HashMap<>();
		map.put("userName", userName);
		map.put("type", type);
		map.put("mcode", mcode);
		map.put("verifyCode", verifyCode);
		String url = ServerConst.getNewFullURL("/api/common/UserUnBind");
		request.volleyPost(url, map, listener,tag);
	}

	/**
	 * 用户登录新接口
	 * @param userName
	 * @param userPwd
	 * @param type
	 * @param mcode
	 * @param tag
	 * @param listener
     */
	public void loginMethod(String userName, String userPwd,String type,String mcode, String tag,RequestListener listener) {
		Map<String, String> map = new HashMap<>();
		map.put("userName",userName);
		map.put("userPwd",userPwd);
		map.put("type",type);
		map.put("mcode",mcode);
		String url = ServerConst.getNewFullURL("/API/Common/UserLoginTest");
		request.volleyPost(url,map,listener,tag);
	}

	/**
	 * 用户登录新接口(验证验证码)
	 * @param userName
	 * @param userPwd
	 * @param type
	 * @param mcode
	 * @param tag
	 * @param listener
     */
	public void loginMethodVerifyCode(String userName, String userPwd,String type,String mcode,String tag, RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("userName",userName);
		map.put("userPwd",userPwd);
		map.put("type",type);
		map.put("mcode",mcode);
		String url = ServerConst.getNewFullURL("/API/Common/UserLoginVerify");
		request.volleyPost(url,map,listener,tag);
	}


	/**
	 * 获取安全技术列表数据
	 * @param tag
	 * @param listener
	 */
	public void getSafetyList(String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("proId", Constants.PROJECT_ID);
		String url = ServerConst.getNewFullURL("/api/Safety/getSafetyList");
		request.volleyPost(url,map,listener,tag);
	}


	/**
	 * 获取安全技术类型
	 * @param typeName
	 * @param tag
	 * @param listener
	 */
	public void getSafeType(String typeName,String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("typeName", typeName);
		String url = ServerConst.getNewFullURL("/api/Safety/getSafeyType");
		request.volleyPost(url,map,listener,tag);
	}

	/**
	 * 获取安全技术库
	 * @param typeId
	 * @param tag
	 * @param listener
	 */
	public void getAqjd(String typeId,String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("typeId", typeId);
		map.put("userid",Constants.USER_ID);
		String url = ServerConst.getNewFullURL("/api/Safety/getSafeLibs");
		request.volleyPost(url,map,listener,tag);
	}


	/**
	 * 获取安全技术库详情
	 * @param safeId
	 * @param tag
	 * @param listener
     */
	public void getAqjdDetail(String safeId,String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("safeId", safeId);
		String url = ServerConst.getNewFullURL("/api/Safety/getSafetyInfo");
		request.volleyPost(url,map,listener,tag);
	}

	/**
	 * 获取文字交底
	 * @param libId
	 * @param tag
	 * @param listener
	 */
	public void getWzjd(String libId,String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("libId", libId);
		String url = ServerConst.getNewFullURL("/api/Safety/getSafeMessage");
		request.volleyPost(url,map,listener,tag);
	}

	/**
	 * 获取视频交底
	 * @param libId
	 * @param tag
	 * @param listener
     */
	public void getSpjd(String libId,String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("libId", libId);
		String url = ServerConst.getNewFullURL("/api/Safety/getSafeVidos");
		request.volleyPost(url,map,listener,tag);
	}

	/**
	 * 获取相关规范
	 * @param libId
	 * @param tag
	 * @param listener
     */
	public void getXggf(String libId,String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("libId", libId);
		String url = ServerConst.getNewFullURL("/api/safety/getSafeBZGF");
		request.volleyPost(url,map,listener,tag);
	}
	
	/**
	 * 获取施工管理部-0，施工管理部分包工种接口
	 * @param proId
	 * @param tag
	 * @param listener
	 */
	public void getGz(String proId,String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("proId", proId);
		String url = ServerConst.getNewFullURL("/api/Safety/getWorkType");
		request.volleyPost(url,map,listener,tag);
	}


	/**
	 * 获取施工管理部-0，查询所有名称和section专项包含该包工种名称的人长内容
	 * @param proId
	 * @param typeName
	 * @param tag
	 * @param listener
     */
	public void getWorkTeam(String proId,String typeName,String tag,RequestListener listener) {
		Map<String, String> map = new HashMap<>();
		map.put("proId", proId);
		map.put("typeName", typeName);
		String url = ServerConst.getNewFullURL("/api/Safety/getWorkTeam");
		request.volleyPost(url,map,listener,tag);
	}

	/**
	 * 添加技术质量安全交底记录
	 * @param typeId    该安全信息所属类别
	 * @param libId    该安全信息在安全技术库表中的id值
	 * @param name    交底名称
	 * @param part    交底部位
	 * @param workType    包工种（无更新内容则保存空串过去）
	 * @param team    包工种队伍（无更新内容则保存空串过去）
	 * @param note    其他（无更新内容则保存空串过去）
	 * @param pertinence    针对性批注（无更新内容则保存空串过去）
	 * @param picUrl    安全信息的图片路径
	 * @param tag    请求标记   注意：安全信息名称、交底部位可以为空
	 * @param listener
     */
	public void uploadJdRecord(String typeId, String libId, String name, String part, String workType, String team, String note, String pertinence,String picUrl, String tag, RequestListener listener) {
		Map<String, String> map = new HashMap<>();
		map.put("userid", Constants.USER_ID);
		map.put("proId", Constants.PROJECT_ID);
		map.put("singleId", Constants.MONOMER_ID);
		map.put("safyTypeId", typeId);
		map.put("safyLibId", libId);
		map.put("safyName", name);
		map.put("safyPart", part);
		map.put("workType", workType);
		map.put("team", team);
		map.put("safyNote", note);
		map.put("kPertinence", pertinence);
		System.out.println("zlw==========picUrl = " + picUrl);
		map.put("safyPics", picUrl);
		String url = ServerConst.getNewFullURL("/api/safety/safetyInfo");
		request.volleyPost(url,map, listener,tag);
	}

	/**
	 * 获取安全技术交底管理人员
	 * @param safeId
	 * @param tag
	 * @param listener
     */
	public void getGlry(String safeId,String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("proId", Constants.PROJECT_ID);
		map.put("safeId", safeId);
		String url = ServerConst.getNewFullURL("/api/Safety/getManger");
		request.volleyPost(url,map,listener,tag);
	}

	/**
	 * 技术质量安全交底添加签名
	 * @param safetyId
	 * @param safetyType
	 * @param teamName
	 * @param workerName
	 * @param workUserId
	 * @param isOnWork
	 * @param workerSign
	 * @param mangerType
	 * @param mangerId
	 * @param userName
	 * @param userSign
	 * @param userJob
	 * @param tag
	 * @param listener
     */
	public void updateSignInfo(String safetyId,String safetyType,String teamName,String workerName,String workUserId,String isOnWork,
							   String workerSign,String mangerType,String mangerId,String userName,String userSign,String userJob,
							   String tag, RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("safety_id", safetyId);
		map.put("userid", Constants.USER_ID);
		map.put("safety_type",safetyType);
		map.put("teamName",teamName);
		map.put("workerName",workerName);
		map.put("workUserID",workUserId);
		map.put("isOnWork",isOnWork);
		map.put("workerSign",workerSign);
		map.put("mangerType",mangerType);
		map.put("mangerId",mangerId);
		map.put("userName",userName);
		map.put("userSign",userSign);
		System.out.println("zlw====workerSign = " +workerSign+ "==userSign==" +userSign);
		map.put("userJob",userJob);
		String url = ServerConst.getNewFullURL("/api/safety/updateSignInfo");
		request.volleyPost(url,map, listener,tag);
	}

	/**
	 * 获取预警整改详情
	 * @param rectifiedId
	 * @param tag
	 * @param listener
     */
	public void getWarnRecDetail(String rectifiedId,String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("userid", Constants.USER_ID);
		map.put("rectifiedId", rectifiedId);
		String url = ServerConst.getNewFullURL("/api/common/earlyWarningRectifiedDetail");
		request.volleyPost(url,map,listener,tag);
	}

	/**
	 * 资料审批详情
	 * @param approvedId
	 * @param tag
	 * @param listener
     */
	public void getDatePendingDetail(String approvedId,String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("userid", Constants.USER_ID);
		map.put("approvedId", approvedId);
		String url = ServerConst.getNewFullURL("/api/Information/informationApprovedDetail");
		request.volleyPost(url,map,listener,tag);
	}


	/**
	 * operateType:1同意,0打回
	 * @param operateType
	 * @param approvedId
	 * @param opinionDes
	 * @param approvedUserId
	 * @param material
	 * @param tag
	 * @param listener
     */
	public void informationApprovedOrReject(String operateType,String approvedId,String opinionDes,String approvedUserId,String material,String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("userid", Constants.USER_ID);
		map.put("approvedType", operateType);
		map.put("approvedId", approvedId);
		map.put("opinionDes", opinionDes);
		map.put("approvedUserId",TextUtils.isEmpty(approvedUserId)?"":approvedUserId);
		map.put("material",material);
		String url = ServerConst.getNewFullURL("/api/Information/informationApprovedOrReject");
		request.volleyPost(url,map,listener,tag);
	}

	/**
	 * 获取选人页面的人员列表
	 * @param approvedId
	 * @param tag
	 * @param listener
     */
	public void getearlyWarningPersonList(String approvedId,String tag,RequestListener listener){
		Map<String, String> map = new HashMap<>();
		map.put("userid", Constants.USER_ID);
		map.put("approvedId", approvedId);
		map.put("projectid",Constants.PROJECT_ID);
		String url = ServerConst.getNewFullURL("/api/Information/getearlyWarningPersonList");
		request.volleyPost(url,map,listener,tag);
	}


	public interface RequestCallBack{
		void onSuccess(String data,String msg);
		void onFailed(String msg);
	}
}
