/*
 * Synchronises a user's projects and their check data from the server through one shared callback.
 * synProjects requests the project list. When the list arrives it is parsed, and for a
 * non-personal user synSpecialAndScoreCheck sends special-check-list, score-check and owner-list
 * requests for each stored project. Each special-check list in turn queues one detail request per
 * item. requestTimes counts requests sent and responseTimes counts replies; once they match,
 * isSysncEnded reports success or failure to the caller. Failed requests, and failed parses of
 * project, score, owner or detail data, clear isSuccess.
 */
package com.ixvivel.cloudaqjc.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.bean.Company;
import com.ixvivel.cloudaqjc.bean.SpecialCheckInfo;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.interfaces.OnParseListener;
import com.ixvivel.cloudaqjc.net.MobileEduService;
import com.ixvivel.cloudaqjc.net.bean.Companys;
import com.ixvivel.cloudaqjc.net.bean.SyncDwg;
import com.ixvivel.cloudaqjc.xml.GetOwnerManListContentHandler;
import com.ixvivel.cloudaqjc.xml.GetProjectListContentHandler;
import com.ixvivel.cloudaqjc.xml.GetScoreCheckListContentHandler;
import com.ixvivel.cloudaqjc.xml.GetSpecialListContentHandler;
import com.ixvivel.cloudaqjc.xml.SpecialCheckDetailPullParser;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class SynProjectUtil {

	private String userId;
	private Context context;
	private boolean isSuccess;
	/**
	 * Replies received and requests sent in the current run; the run ends when the two are equal.
	 */
	private int responseTimes;
	private int requestTimes;
	private static final int PROJECT_LIST = 0;
	private static final int SCORE_LIST = 1;
	private static final int OWNER_LIST = 2;
	/**
	 * The caller's callback, told once the counts match, or told directly when no follow-up
	 * requests are needed.
	 */
	private com.ixvivel.cloudaqjc.net.MobileEduService.RequestCallBack callBack;
	private List<SpecialCheckInfo> mSpecialCheckInfos;

	public SynProjectUtil(String userId, Context context) {
		this.userId = userId;
		this.context = context;
	}

	/**
	 * Starts a run, with requestTimes at 1 for the project-list request itself; callBack must be
	 * set here before any reply arrives, because the end of the run reads it.
	 */
	public void synProjects(MobileEduService.RequestCallBack callBack) {
		isSuccess = true;
		requestTimes = 1;
		responseTimes = 0;
		this.callBack = callBack;
		MobileEduService.getInstance().getProjectList(userId, localCallBack,
				"GetProjectList");
	}

	/**
	 * Example: one project-list request plus three per project for two projects gives requestTimes
	 * 7, so the result is reported only at the seventh reply.
	 */
	private void isSysncEnded() {
		if (requestTimes == responseTimes) {
			if (isSuccess) {
				callBack.onSuccess("刷新工程", "同步成功");
			} else {
				callBack.onFailed("同步失败");
			}
		}
	}

	private void saveCompanys(Companys companys) {
		if (companys.data != null && companys.data.size() > 0) {
			for (int i = 0; i < companys.data.size(); i++) {
				Company company = new Company();
				company.setId(companys.data.get(i).id);
				company.setName(companys.data.get(i).company_name);
				company.setPid(companys.data.get(i).parent_id);
				company.setUserId(Constants.USER_ID);
				AqjcUserDBOperation.getInstance().insertCompany(company);
			}
		}
	}

	MobileEduService.RequestCallBack localCallBack = new MobileEduService.RequestCallBack() {

		@Override
		public void onFailed(String errorMsg) {
			System.out.println("错误信息: " + errorMsg);
			// A failed request still counts as a reply, so the run can finish, but the run is then
			// reported as failed.
			responseTimes++;
			isSuccess = false;
			isSysncEnded();
		}

		@Override
		public void onSuccess(String tag, String result) {
			responseTimes++;
			Log.e(tag, result);
			// Empty or "anyType{}" bodies count as answered with nothing to parse; for the project
			// list this ends the run at once, since both counts are 1.
			if (TextUtils.isEmpty(result) || "anyType{}".equals(result)) {
				isSysncEnded();
				return;
			}

			if ("GetProjectList".equals(tag)) {
				// The list is parsed before the follow-up requests, which take the project ids
				// from the local database.
				parseXML(PROJECT_LIST, result);
				synSpecialAndScoreCheck(userId);
			} else if (tag.contains("getSpecialCheckList")) {
				// The tag carries the project id after the comma: "getSpecialCheckList,42" yields
				// "42".
				String projectId = tag.split(",")[1];
				parseSpecialCheckList(result, projectId);
			} else if (tag.contains("getSpecialCheckDetial")) {
				try {
					String projectId = tag.split(",")[1];
					SpecialCheckDetailPullParser.parse(result, projectId);
				} catch (Exception e) {
					e.printStackTrace();
					isSuccess = false;
				}
			} else if ("getScoreCheck".equals(tag)) {
				parseXML(SCORE_LIST, result);
			} else if ("getOwnManList".equals(tag)) {
				parseXML(OWNER_LIST, result);
			} else if ("getCompanys".equals(tag)) {
				Companys companys = JsonParse.toObject(result, Companys.class);
				// A non-zero code only logs the server message and does not mark the run as
				// failed.
				if (companys.code == 0) {
					saveCompanys(companys);
				} else {
					Log.e(tag, companys.msg);
				}
			} else if ("syncDwging".equals(tag)) {
				SyncDwg syncDwg = JsonParse
						.toObject(result, SyncDwg.class);
				if (syncDwg.code == 0) {
					if (syncDwg.data != null && syncDwg.data.size() > 0) {
						for (int i = 0; i < syncDwg.data.size(); i++) {
							String drawingName = syncDwg.data.get(i).drawing_name;
							if (drawingName != null) {
								// Keeps only the last path segment, with backslashes treated as
								// separators: "dwg\\site\\plan.dwg" becomes "plan.dwg"; empty, "."
								// and ".." names are skipped, and a null name reaches saveFile as
								// null.
								drawingName = new File(drawingName.replace('\\', '/')).getName();
								if (TextUtils.isEmpty(drawingName) || ".".equals(drawingName)
										|| "..".equals(drawingName)) {
									continue;
								}
							}
							String path = FileOperateUtil.saveFile(syncDwg.data.get(i).drawing_data, drawingName);
							System.out.println("path = " + path);
						}
					}
				}
			} 
			// 查看任务各查看各接口返回的请求是否齐全
			if (requestTimes != 1) {
				isSysncEnded();
			}
		}
	};

	/**
	 * type selects the SAX handler. Parse errors are printed and mark the sync as failed.
	 */
	private void parseXML(int type, String xml) {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			switch (type) {
			case PROJECT_LIST:
				GetProjectListContentHandler handler = new GetProjectListContentHandler(
						context);
				xr.setContentHandler(handler);
				break;
			case SCORE_LIST:
				GetScoreCheckListContentHandler handler2 = new GetScoreCheckListContentHandler();
				xr.setContentHandler(handler2);
				break;
			case OWNER_LIST:
				GetOwnerManListContentHandler handler3 = new GetOwnerManListContentHandler();
				xr.setContentHandler(handler3);
				break;
			}

			xr.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		}
	}

	/**
	 * Parses one project's special-check list; the handler passes the parsed list to endParse,
	 * which queues one detail request per item. Parse errors here are only printed and do not mark
	 * the run as failed.
	 */
	private void parseSpecialCheckList(String xml, final String projectID) {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			GetSpecialListContentHandler handler = new GetSpecialListContentHandler(
					new OnParseListener() {

						@Override
						public void endParse(Object obj) {
							mSpecialCheckInfos = (List<SpecialCheckInfo>) obj;
							if (mSpecialCheckInfos != null
									&& mSpecialCheckInfos.size() > 0) {
								for (int i = 0; i < mSpecialCheckInfos.size(); i++) {
									// Raised before each send, while the current reply is still
									// being handled, so the end check that follows counts the
									// pending detail replies.
									requestTimes++;
									MobileEduService.getInstance()
											.getSpecialCheckDetial(
													mSpecialCheckInfos.get(i)
															.getId(),
													localCallBack,
													"getSpecialCheckDetial,"
															+ projectID);
								}
							}
						}
					}, projectID);
			xr.setContentHandler(handler);
			xr.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * AqjcApplication.mVerEnum picks which database lists the user's projects; otherwise the two
	 * branches match. A non-personal user with projects gets three counted requests per project;
	 * else callBack.onSuccess is called directly.
	 */
	public void synSpecialAndScoreCheck(String uid) {
		/*
		 * 安全检查的同步接口 安全检查里同步下载专项检查和评分检查，所以在此同步方法中，下载该用户的所有工程的专项检查和评分检查
		 */
		if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {
			List<Project> mProjects = AqjcUserDBOperation.getInstance()
					.getProListIDByuserID(uid);

			if (!Constants.IS_PERSONAL && mProjects != null
					&& mProjects.size() > 0) {
				for (Project project : mProjects) {
					String projectID = project.getId();
					MobileEduService.getInstance().getSpecialCheckList(
							projectID, localCallBack,
							"getSpecialCheckList," + projectID);
					requestTimes++;
					MobileEduService.getInstance().getScoreCheck(userId,
							projectID, localCallBack, "getScoreCheck");
					requestTimes++;
					MobileEduService.getInstance().getOwnManList(projectID,
							localCallBack, "getOwnManList");
					requestTimes++;
				}
			} else {
				callBack.onSuccess("aaaa", "bbbbb");
			}

		} else if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
			List<Project> mProjects = UserDBOperationXMXTCommom.getInstance()
					.getProListIDByuserID(uid);

			if (!Constants.IS_PERSONAL && mProjects != null
					&& mProjects.size() > 0) {
				for (Project project : mProjects) {
					String projectID = project.getId();
					MobileEduService.getInstance().getSpecialCheckList(
							projectID, localCallBack,
							"getSpecialCheckList," + projectID);
					requestTimes++;
					MobileEduService.getInstance().getScoreCheck(userId,
							projectID, localCallBack, "getScoreCheck");
					requestTimes++;
					MobileEduService.getInstance().getOwnManList(projectID,
							localCallBack, "getOwnManList");
					requestTimes++;
				}
			} else {
				callBack.onSuccess("aaaa", "bbbbb");
			}
		}

	}
}
