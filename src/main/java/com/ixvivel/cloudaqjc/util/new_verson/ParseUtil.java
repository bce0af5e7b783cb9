/*
 * Turns server JSON responses into local beans and writes them through AqjcUserDBOperation. Each
 * public method parses one response type with Gson and writes nothing when the parse gives null or
 * an empty list. Records that keep a local score or upload flag start with it at zero.
 * GetProjectUtilAQJC calls these methods as responses arrive, after wrapping bare array payloads
 * as {"Data": ...} wherever the bean expects a Data field.
 */
package com.ixvivel.cloudaqjc.util.new_verson;

import android.content.Context;

import com.google.gson.Gson;
import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudzljc.bean.SpecialCheckDetail;
import com.ixvivel.cloudaqjc.bean.SpecialCheckInfo;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.net.bean.GetOwnerMan;
import com.ixvivel.cloudzljc.net.bean.GetProject;
import com.ixvivel.cloudaqjc.net.bean.GetScoreCheck;
import com.ixvivel.cloudaqjc.net.bean.GetSpecialCheck;
import com.ixvivel.cloudzljc.net.bean.GetSpecialCheckDetail;
import com.ixvivel.commonlib.util.AppObserverUtils;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.List;
import java.util.UUID;

/**
 * 解析联网获取的数据
 */
public class ParseUtil {

	private Context context;

	/**
	 * Singleton handle taken once per instance; every insert except those in
	 * parseSpecialCheckDetail goes through it.
	 */
	private AqjcUserDBOperation udb = AqjcUserDBOperation.getInstance();

	public ParseUtil(Context context) {
		this.context = context;
	}

	/**
	 * 解析返回的数据，并存储到数据库
	 */
	public void parseProject(String data) {

		GetProject getProject = new GetProject();

		Gson gson = new Gson();
		getProject = gson.fromJson(data, GetProject.class);

		if (getProject != null && getProject.ProjectInfo != null
				&& getProject.ProjectInfo.size() > 0) {
			List<GetProject.ProjectInfo> list = getProject.ProjectInfo;
			// Only when exactly one project comes back does it become the current project: it is
			// marked "1", its ID is saved and set as Constants.PROJECT_ID, and a change
			// notification is sent. With two or more projects, every one is marked "0" and none is
			// selected.
			boolean firstFlag = list != null && list.size() == 1;
			for (int i = 0; i < list.size(); i++) {
				if (firstFlag) {
					String proId = list.get(0).ID;
					list.get(0).currentChecked = "1";
					// The preference goes to sp_Mobile_XMXT under the key Constants.USER_ID;
					// commit writes it synchronously, before the rows are inserted.
					context.getSharedPreferences("sp_Mobile_XMXT",
							Context.MODE_PRIVATE).edit()
							.putString(Constants.USER_ID, proId).commit();

					Constants.PROJECT_ID = proId;
				} else {
					list.get(i).currentChecked = "0";
				}
			}

			udb.insertProjectNetGet(getProject);

			if (firstFlag) {
				// Sent only after insertProjectNetGet, so observers can read the stored project.
				AppObserverUtils.notifyDataChange(9992, null, null);
			}
		}
	}



	public void parseSpecialCheckDetail(String data, String projectID) {
		GetSpecialCheckDetail getDetail = new GetSpecialCheckDetail();
		Gson gson = new Gson();
		getDetail = gson.fromJson(data, GetSpecialCheckDetail.class);

		if (getDetail != null && getDetail.Data != null
				&& getDetail.Data.size() > 0) {
			for (int i = 0; i < getDetail.Data.size(); i++) {
				GetSpecialCheckDetail.Data d = getDetail.Data.get(i);
				SpecialCheckDetail sc = new SpecialCheckDetail();
				sc.setCheckAccordingTo(d.CheckAccordingTo);
				sc.setCheckPart("");
				// CheckType, Level, NeedPart and Score must be integer strings; a
				// NumberFormatException stops the loop and leaves the later details unwritten.
				sc.setCheckType(Integer.parseInt(d.CheckType));
				sc.setContent(d.Content);
				// A new random UUID serves as the local ID on every call, while the server's ID is
				// kept as SpecialCheckDetailID.
				sc.setID(UUID.randomUUID().toString());
				sc.setLevel(Integer.parseInt(d.Level));
				sc.setNeedPart(Integer.parseInt(d.NeedPart));
				sc.setProjectID(projectID);
				// The local score and upload state start at zero, and the server's Score goes to
				// ShouldScore instead.
				sc.setScore(0);
				sc.setScoreAccordingTo(d.ScoreAccordingTo);
				sc.setShouldScore(Integer.parseInt(d.Score));
				sc.setSpecialCheckDetailID(d.ID);
				sc.setSpecialCheckDetailPID(d.PID);
				sc.setSpecialCheckID(d.SpecialCheckID);
				sc.setUpload(0);
				sc.setUserID(Constants.USER_ID);
				AqjcUserDBOperation.getInstance().insertSpecialCheckDetail(sc);
			}

		}
	}

	public void insertSpecialCheck(GetSpecialCheck getProject, String projectID) {
		// Expects a non-null Data list; parseSpecialCheckList checks this before calling.
		List<GetSpecialCheck.Data> list = getProject.Data;
		for (int i = 0; i < list.size(); i++) {
			SpecialCheckInfo info = new SpecialCheckInfo();
			GetSpecialCheck.Data d = list.get(i);
			info.setBeginDate(d.BeginCheckDate);
			info.setEndDate(d.EndCheckDate);
			info.setId(d.ID);
			info.setMyVersion(d.MyVersion);
			info.setName(d.SpecialCheckName);
			info.setProjectId(projectID);
			info.setUploaded("0");
			info.setUserID(Constants.USER_ID);
			udb.insertSpecialCheck(info);
		}
	}

	/**
	 * 积分制检查
	 */
	public void parseScoreCheck(String data) {
		GetScoreCheck getProject = new GetScoreCheck();
		Gson gson = new Gson();
		getProject = gson.fromJson(data, GetScoreCheck.class);
		if (null == getProject) {
			return;
		}
		// The two lists are handled separately, so a response carrying only score items still
		// stores them.
		List<GetScoreCheck.ScoreCheckInfo> checkInfoList = getProject.ScoreCheckInfo;
		List<GetScoreCheck.ScoreItem> itemList = getProject.ScoreItemList;
		if (null != checkInfoList && checkInfoList.size() > 0) {
			for (GetScoreCheck.ScoreCheckInfo info : checkInfoList) {
				ScoreCheckItem item = new ScoreCheckItem();
				item.setCheckDate(TimeUtil.dateToDate3(info.CheckDate));
				item.setId(info.ID);
				// MyVersion must parse as an integer, or the exception ends the loop early.
				item.setMyVersion(Integer.parseInt(info.MyVersion));
				item.setProjectId(info.ProjectID);
				item.setScore(0.0f);
				item.setScoreCheckState(0);
				item.setUploaded(0);
				item.setUserID(Constants.USER_ID);
				udb.insertScoreCheck(item);
			}
		}
		// 评分项
		if (null != itemList && itemList.size() > 0) {
			for (GetScoreCheck.ScoreItem info : itemList) {
				ScoreItem item = new ScoreItem();
				item.setId(info.ID);
				item.setIscheck(0);
				item.setItemId(info.ItemID);
				item.setScore("0");
				// ScoreCheckID links each item to a score check record, such as those inserted
				// just above.
				item.setScoreCheckId(info.ScoreCheckID);
				item.setUploaded(0);
				item.setUserId(Constants.USER_ID);
				udb.insertScoreItem(item);

			}
		}
	}

	/**
	 * 返回的是 施工单位负责人列表
	 */
	public void parseOwnerMan(String data) {
		GetOwnerMan dataList = new GetOwnerMan();
		Gson gson = new Gson();
		dataList = gson.fromJson(data, GetOwnerMan.class);
		if (null == dataList) {
			return;
		}
		// The caller wraps the bare array, so Data holds the returned owner list; each MyVersion
		// must parse as an integer.
		List<GetOwnerMan.OwenManNet> manlist = dataList.Data;
		if (null != manlist && manlist.size() > 0) {
			for (int i = 0; i < manlist.size(); i++) {
				GetOwnerMan.OwenManNet net = manlist.get(i);
				OwnerMan info = new OwnerMan();
				info.setId(net.ID);
				info.setMyVersion(Integer.parseInt(net.MyVersion));
				info.setOwnerMan(net.OwnerMan);
				info.setProjectId(net.ProjectID);
				udb.insertOwnerMan(info);
			}
		}
	}

}
