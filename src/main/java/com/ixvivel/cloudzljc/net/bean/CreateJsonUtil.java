/*
 * Turns local project, check, score and picture records into upload objects and serializes them to
 * JSON for the cloud platform. The two project methods return one JSON string, or "" when the
 * project or its ID is missing. The check builders fill one list per record kind, serialize every
 * list even when it is empty, and return the results in a map keyed by list name. The per-check
 * score method instead uses the integer keys 0 and 1. Pictures are read from disk and embedded as
 * Base64, and a picture whose file is missing gets no entry.
 */
package com.ixvivel.cloudzljc.net.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudzljc.bean.CheckPicture;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.cloudzljc.net.CloudPlatformUtil;
import com.ixvivel.cloudzljc.util.JsonParse;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.net.bean.UploadMonomer;
import com.ixvivel.xmxtcommonlib.net.bean.UploadProject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Holds no state; every method is static and builds fresh lists of upload objects on each call.
 */
public class CreateJsonUtil {

	/**
	 * 共通向云
	 */
	public static String getUploadProjectJson(Bean_Project project, List<Project> monomerList) {
		// Builds one UploadProject from a local Bean_Project plus a separately passed list of its
		// monomers, then serializes it.
		UploadProject uploadProject = new UploadProject();
		List<UploadMonomer> uploadMonomerList = new ArrayList<UploadMonomer>();
		// The empty string is the only result for a null project or a blank project ID, which sets
		// it apart from a serialized object.
		String json = "";
		if (project == null || TextUtils.isEmpty(project.getProjectID())) {
			return json;
		}
		// Numeric fields are sent as strings through + "" concatenation, so version 3 becomes "3".
		uploadProject.setMyVersion(project.getMyVersion() + "");
		uploadProject.setProjectID(project.getProjectID());
		uploadProject.setProjectName(project.getProjectName());
		uploadProject.setProjectState(project.getProjectState() + "");
		// Structure type defaults to 1. Only the exact labels 房屋建筑, 市政工程 and 轨道交通 map to 1, 2 and
		// 3. An empty label or any other text also uploads as 1.
		int structureType = 1;
		if (!TextUtils.isEmpty(project.getStructureType())) {
			String type = project.getStructureType();
			if (TextUtils.equals(type, "房屋建筑")) {
				structureType = 1;
			} else if (TextUtils.equals(type, "市政工程")) {
				structureType = 2;
			} else if (TextUtils.equals(type, "轨道交通")) {
				structureType = 3;
			}
		}
		uploadProject.setStructureType(structureType + "");
		uploadProject.setUserID(project.getUserID());

		// 设置下属单体
		if (monomerList != null && monomerList.size() > 0) {
			for (int i = 0; i < monomerList.size(); i++) {
				UploadMonomer uploadMonomer = new UploadMonomer();
				Project monomer = monomerList.get(i);
				uploadMonomer.setMonomerID(monomer.getId());
				uploadMonomer.setMonomerName(monomer.getProjectName());
				uploadMonomer.setMyVersion(monomer.getMyVersion() + "");
				// Each monomer's project ID comes from its own parent ID, not from the project
				// argument.
				uploadMonomer.setProjectID(monomer.getParentId());
				uploadMonomerList.add(uploadMonomer);
			}
			uploadProject.setUnitProjectList(uploadMonomerList);
		}

		json = JsonParse.toJson(uploadProject);
		return json;
	}

	/**
	 * Builds the same payload as getUploadProjectJson, but from a common-library Project whose
	 * monomers come from getUnitProject() rather than from a separate list. The structure-type
	 * mapping and the "" result for a missing project or ID work the same way.
	 */
	public static String getUploadProjectJson_XMXT(Project project) {
		UploadProject uploadProject = new UploadProject();
		List<UploadMonomer> uploadMonomerList = new ArrayList<UploadMonomer>();
		// The unit list is read before the null check, and the ternary guard lets a null project
		// still reach the early return.
		List<Project> projectList = project != null ? project.getUnitProject() : null;
		String json = "";
		if (project == null || TextUtils.isEmpty(project.getId())) {
			return json;
		}
		uploadProject.setMyVersion(project.getMyVersion() + "");
		uploadProject.setProjectID(project.getId());
		uploadProject.setProjectName(project.getProjectName());
		uploadProject.setProjectState(project.getProjectState() + "");
		int structureType = 1;
		if (!TextUtils.isEmpty(project.getStructureType())) {
			String type = project.getStructureType();
			if (TextUtils.equals(type, "房屋建筑")) {
				structureType = 1;
			} else if (TextUtils.equals(type, "市政工程")) {
				structureType = 2;
			} else if (TextUtils.equals(type, "轨道交通")) {
				structureType = 3;
			}
		}
		uploadProject.setStructureType(structureType + "");
		uploadProject.setUserID(project.getUserId());

		// 设置下属单体
		if (projectList != null && projectList.size() > 0) {
			for (int i = 0; i < projectList.size(); i++) {
				UploadMonomer uploadMonomer = new UploadMonomer();
				Project mProject = projectList.get(i);
				uploadMonomer.setMonomerID(mProject.getId());
				uploadMonomer.setMonomerName(mProject.getProjectName());
				uploadMonomer.setMyVersion(mProject.getMyVersion() + "");
				uploadMonomer.setProjectID(mProject.getParentId());
				uploadMonomerList.add(uploadMonomer);
			}
			uploadProject.setUnitProjectList(uploadMonomerList);
		}

		json = JsonParse.toJson(uploadProject);
		return json;
	}

	/**
	 * 创建常规验收的Json
	 */
	public static Map<String, String> createNormalCheckJson(Bean_NormalCheck normalCheck,
			List<Bean_NormalCheckDetail> normalCheckDetailList, List<Bean_CheckAgain> checkAgainList,
			List<Bean_CheckResult> checkResultList, List<Bean_CheckPicture> pictureList) {
		// Builds the upload for a normal acceptance check as five JSON arrays under
		// normalCheckList, normalDetailList, checkResultList, checkAgainList and checkPictureList.
		// Every key is always put, holding the serialized empty list when its input is null or
		// empty.
		Map<String, String> resultMap = new HashMap<String, String>();
		List<UploadNormalCheckRecord.UploadNormalCheck> uploadNormalCheckList = new ArrayList<UploadNormalCheckRecord.UploadNormalCheck>();
		List<UploadNormalCheckRecord.UploadNormalDetail> uploadNormalDetailList = new ArrayList<UploadNormalCheckRecord.UploadNormalDetail>();
		List<UploadNormalCheckRecord.UploadCheckResult> uploadCheckResultList = new ArrayList<UploadNormalCheckRecord.UploadCheckResult>();
		List<UploadNormalCheckRecord.UploadCheckAgain> uploadCheckAgainList = new ArrayList<UploadNormalCheckRecord.UploadCheckAgain>();
		List<UploadNormalCheckRecord.UploadCheckPicture> uploadCheckPictureList = new ArrayList<UploadNormalCheckRecord.UploadCheckPicture>();
		// The header list holds at most one element and stays empty when normalCheck is null or
		// has no ID.
		if (normalCheck != null && !TextUtils.isEmpty(normalCheck.getNormalCheckID())) {
			UploadNormalCheckRecord.UploadNormalCheck uploadNormalCheck = new UploadNormalCheckRecord.UploadNormalCheck();
			uploadNormalCheck.ID = normalCheck.getNormalCheckID();
			uploadNormalCheck.SingleID = normalCheck.getUnitProjectID();
			// Dates are converted through TimeUtil.convertNativeTimeToCloudTime into the cloud
			// time format before upload.
			uploadNormalCheck.CheckDate = TimeUtil.convertNativeTimeToCloudTime(normalCheck.getCheckDate());
			uploadNormalCheckList.add(uploadNormalCheck);
		}
		resultMap.put("normalCheckList", JsonParse.toJson(uploadNormalCheckList));

		if (normalCheckDetailList != null && normalCheckDetailList.size() > 0) {
			for (int i = 0; i < normalCheckDetailList.size(); i++) {
				Bean_NormalCheckDetail bean = normalCheckDetailList.get(i);
				UploadNormalCheckRecord.UploadNormalDetail uploadNormalDetail = new UploadNormalCheckRecord.UploadNormalDetail();
				uploadNormalDetail.ID = bean.getNormalCheckDetailID();
				uploadNormalDetail.CheckPart = bean.getCheckPart();
				uploadNormalDetail.NormalCheckID = bean.getNormalCheckID();
				uploadNormalDetail.UserID = bean.getUserID();
				// The detail's flow section ID is sent under the field name waterPeriodID.
				uploadNormalDetail.waterPeriodID = bean.getFlowSectionId();
				uploadNormalDetail.partId = bean.getPartId();
				uploadNormalDetail.partType = bean.getPartType();
				uploadNormalDetailList.add(uploadNormalDetail);
			}
		}
		resultMap.put("normalDetailList", JsonParse.toJson(uploadNormalDetailList));

		if (checkResultList != null && checkResultList.size() > 0) {
			for (int i = 0; i < checkResultList.size(); i++) {
				Bean_CheckResult bean = checkResultList.get(i);
				UploadNormalCheckRecord.UploadCheckResult uploadCheckResult = new UploadNormalCheckRecord.UploadCheckResult();
				// Adjustment, re-check, risk and picture links are sent blank; only the fields
				// read from the bean carry data.
				uploadCheckResult.AdjustRole = "";
				uploadCheckResult.AdjustTime = "";
				uploadCheckResult.AdjustUser = "";
				uploadCheckResult.AgainID = "";
				uploadCheckResult.RiskID = "";
				uploadCheckResult.PictureID = "";
				uploadCheckResult.RiskID = "";
				// The integer flag becomes a boolean: 1 gives true, and any other value, such as 0
				// or 2, gives false.
				uploadCheckResult.IsMainControled = bean.isMainControled() == 1 ? true : false;
				uploadCheckResult.CheckAccordingDescription = bean.getCheckAccordingDescription();
				uploadCheckResult.CheckAccordingNote = "";
				uploadCheckResult.CheckPart = "";
				uploadCheckResult.CheckAccordingTo = bean.getCheckAccordingTo();
				uploadCheckResult.CheckResult = bean.getCheckResult() + "";
				uploadCheckResult.CheckTime = TimeUtil.convertNativeTimeToCloudTime(bean.getCheckTime());
				uploadCheckResult.DetailID = bean.getCheck_detail_id();
				uploadCheckResult.ID = bean.getCheckResultID();
				uploadCheckResult.IsForced = bean.isForced() == 1 ? true : false;
				// In normal checks ItemID carries the fbfx ID, whereas the special-check builder
				// puts the item name there.
				uploadCheckResult.ItemID = bean.getFbfxID();
				uploadCheckResult.OwnerManID = bean.getOwnerManID();
				uploadCheckResult.ResultDescription = bean.getResultDescription();
				uploadCheckResult.StandardID = bean.getStandID();
				uploadCheckResult.StandardItem = bean.getStandardItem();
				uploadCheckResult.StandardName = bean.getStandardName();
				// Rectification and recheck_time are filled from the bean only in this builder.
				// The score and special builders leave Rectification blank and never set
				// recheck_time.
				uploadCheckResult.Rectification = bean.getReckeckrequire();
				uploadCheckResult.recheck_time = bean.getRecheck_time();
				uploadCheckResultList.add(uploadCheckResult);
			}
		}
		resultMap.put("checkResultList", JsonParse.toJson(uploadCheckResultList));

		if (checkAgainList != null && checkAgainList.size() > 0) {
			for (int i = 0; i < checkAgainList.size(); i++) {
				Bean_CheckAgain bean = checkAgainList.get(i);
				UploadNormalCheckRecord.UploadCheckAgain uploadCheckAgain = new UploadNormalCheckRecord.UploadCheckAgain();
				uploadCheckAgain.CheckResult = bean.getCheckResult() + "";
				uploadCheckAgain.CheckResultID = bean.getCheckResultID();
				uploadCheckAgain.CheckTimeActual = TimeUtil.convertNativeTimeToCloudTime(bean.getCheckTimeActual());
				uploadCheckAgain.CheckTimePlan = TimeUtil.convertNativeTimeToCloudTime(bean.getCheckTimePlan());
				uploadCheckAgain.ID = bean.getCheckAgainID();
				uploadCheckAgain.ResultDescription = bean.getResultDescription();
				// A re-check is added only when its converted actual check time is non-empty, so a
				// re-check with only a planned time is left out of checkAgainList.
				if (!TextUtils.isEmpty(uploadCheckAgain.CheckTimeActual)) {
					uploadCheckAgainList.add(uploadCheckAgain);
				}
			}
		}
		resultMap.put("checkAgainList", JsonParse.toJson(uploadCheckAgainList));

		if (pictureList != null && pictureList.size() > 0) {
			for (int i = 0; i < pictureList.size(); i++) {
				Bean_CheckPicture bean = pictureList.get(i);
				// A picture is included only when its path is non-empty and the file exists on
				// disk. Other pictures produce no entry at all.
				if (!TextUtils.isEmpty(bean.getPicturePath()) && new File(bean.getPicturePath()).exists()) {
					UploadNormalCheckRecord.UploadCheckPicture uploadCheckPicture = new UploadNormalCheckRecord.UploadCheckPicture();
					uploadCheckPicture.IsShow = "";
					uploadCheckPicture.PictureIndex = "";
					uploadCheckPicture.PicturePath = "";
					uploadCheckPicture.CheckID = bean.getCheckID();
					String pictureID = bean.getPictureID();
					// A picture without an ID gets a random UUID so every uploaded entry has one.
					// The new ID is only placed on the upload object, not set on the bean.
					if (TextUtils.isEmpty(pictureID)) {
						pictureID = UUID.randomUUID().toString();
					}
					uploadCheckPicture.ID = pictureID;

					try {
						// PhotoData is the Base64 of the image file. On IOException the entry is
						// still added, with empty PhotoData.
						uploadCheckPicture.PhotoData = CloudPlatformUtil.bitmapToBase64(bean.getPicturePath());
					} catch (IOException e) {
						uploadCheckPicture.PhotoData = "";
						e.printStackTrace();
					}
					// TakeTime is passed exactly as stored, unlike the score builder, which
					// converts it to cloud time.
					uploadCheckPicture.TakeTime = bean.getTakeTime();
					uploadCheckPicture.Description = bean.getDescription();
					uploadCheckPicture.PictureName = bean.getPictureName();
					uploadCheckPictureList.add(uploadCheckPicture);
				}
			}

		}
		resultMap.put("checkPictureList", JsonParse.toJson(uploadCheckPictureList));
		return resultMap;
	}

	/**
	 * 创建评分检查的Json
	 */
	public static Map<Integer, String> createScroeCheckJson_persional(ScoreCheckItem scoreCheck,
			List<ScoreItem> scoreItemList, String projectId) {

		// Returns a map whose key 0 holds the score check header JSON and whose key 1 holds the
		// score item array JSON. Each value is "" when its input is missing or empty.
		Map<Integer, String> resultMap = new HashMap<Integer, String>();
		UploadScoreCheckRecord.UploadScoreCheck uploadScoreCheck;

		// Only the keys 0 and 1 are ever put, and both are always present in the result.
		Integer i = 0;
		if (scoreCheck != null && !TextUtils.isEmpty(scoreCheck.getId())) {
			uploadScoreCheck = new UploadScoreCheckRecord.UploadScoreCheck();

			uploadScoreCheck.CheckDate = scoreCheck.getCheckDate();
			// CheckType is always sent blank.
			uploadScoreCheck.CheckType = "";
			uploadScoreCheck.ID = scoreCheck.getId();
			uploadScoreCheck.MyVersion = scoreCheck.getMyVersion() + "";
			uploadScoreCheck.ProjectID = projectId;
			// Serialized with a new Gson instance rather than JsonParse.
			resultMap.put(i, new Gson().toJson(uploadScoreCheck));
		} else {
			resultMap.put(i, "");
		}

		// Key 1 is used for the items from here on.
		i = 1;
		if (scoreItemList != null && scoreItemList.size() > 0) {
			List<UploadScoreCheckRecord.UploadScoreItem> uploadScoreItemsList = new ArrayList<UploadScoreCheckRecord.UploadScoreItem>();

			for (ScoreItem item : scoreItemList) {
				UploadScoreCheckRecord.UploadScoreItem uploadScoreItem = new UploadScoreCheckRecord.UploadScoreItem();
				uploadScoreItem.ID = item.getId();
				uploadScoreItem.IsReport = false;
				uploadScoreItem.ItemID = item.getItemId();
				uploadScoreItem.ReportTime = "";
				uploadScoreItem.Score = item.getScore();
				// Every item takes scoreCheck's ID, so a non-empty item list needs a non-null
				// scoreCheck.
				uploadScoreItem.ScoreCheckID = scoreCheck.getId();
				uploadScoreItem.UserID = item.getUserId();
				uploadScoreItem.WeightScore = "";
				uploadScoreItemsList.add(uploadScoreItem);
				// The growing list is serialized again after each item and overwrites key 1, so
				// the last put holds all items. For example, with three items the final value is a
				// three-element array.
				String jsonBigs = new Gson().toJson(uploadScoreItemsList);
				resultMap.put(i, jsonBigs);
			}

		} else {
			resultMap.put(i, "");
		}

		return resultMap;
	}

	/**
	 * 创建评分自检的Json
	 */
	public static Map<String, String> createScoreCheckJson(List<ScoreItem> scoreItemList,
			List<ScoreItemDetailSmall> scoreItemDetailList, List<Bean_CheckResult> checkResultList,
			List<CheckAgain> checkAgainList, List<CheckPicture> pictureList) {
		// Builds the score self-check upload under scoreItemList, scoreItemDetailList,
		// checkResultList, checkAgainList and checkPictureList. Every key is always put, even when
		// its list is empty.
		Map<String, String> resultMap = new HashMap<String, String>();
		List<UploadScoreCheckRecord.UploadScoreItem> uploadScoreItemsList;
		List<UploadScoreCheckRecord.UploadScoreItemDetai> uploadScoreItemDetailsList;
		List<UploadNormalCheckRecord.UploadCheckResult> uploadCheckResultList;
		List<UploadNormalCheckRecord.UploadCheckAgain> uploadCheckAgainList;
		List<UploadNormalCheckRecord.UploadCheckPicture> uploadCheckPictureList = new ArrayList<UploadNormalCheckRecord.UploadCheckPicture>();
		uploadScoreItemsList = new ArrayList<UploadScoreCheckRecord.UploadScoreItem>();
		uploadScoreItemDetailsList = new ArrayList<UploadScoreCheckRecord.UploadScoreItemDetai>();
		uploadCheckResultList = new ArrayList<UploadNormalCheckRecord.UploadCheckResult>();
		uploadCheckAgainList = new ArrayList<UploadNormalCheckRecord.UploadCheckAgain>();
		// Each score item carries its big-item rows nested in DetailList, which is an empty list
		// when the item has none.
		if (scoreItemList != null && scoreItemList.size() > 0) {
			for (ScoreItem scoreItem : scoreItemList) {
				UploadScoreCheckRecord.UploadScoreItem uploadScoreItem = new UploadScoreCheckRecord.UploadScoreItem();
				uploadScoreItem.ID = scoreItem.getId();
				uploadScoreItem.IsReport = false;
				uploadScoreItem.ItemID = scoreItem.getItemId();
				uploadScoreItem.ReportTime = "";
				uploadScoreItem.Score = scoreItem.getScore();
				uploadScoreItem.ScoreCheckID = scoreItem.getScoreCheckId();
				uploadScoreItem.UserID = scoreItem.getUserId();
				uploadScoreItem.WeightScore = "";

				List<UploadScoreCheckRecord.UploadScoreItemDetai> detailList = new ArrayList<UploadScoreCheckRecord.UploadScoreItemDetai>();
				if (scoreItem.getItemBigs() != null && scoreItem.getItemBigs().size() > 0) {
					for (ScoreItemDetailBig big : scoreItem.getItemBigs()) {
						UploadScoreCheckRecord.UploadScoreItemDetai upDetail = new UploadScoreCheckRecord.UploadScoreItemDetai();
						// Nested big rows carry only the ID, content ID and score. Check part and
						// parent item ID are set only on the flat small-detail rows below.
						upDetail.ID = big.getId();
						upDetail.ItemContentID = big.getItemContentId();
						upDetail.ConScore = big.getConScore() + "";
						detailList.add(upDetail);
					}

				}

				uploadScoreItem.DetailList = detailList;
				uploadScoreItemsList.add(uploadScoreItem);
			}
		}

		resultMap.put("scoreItemList", new Gson().toJson(uploadScoreItemsList));
		// scoreItemDetailList is used without a null check, so callers must pass a list, even if
		// it is empty.
		if (scoreItemDetailList.size() > 0) {
			for (ScoreItemDetailSmall small : scoreItemDetailList) {
				UploadScoreCheckRecord.UploadScoreItemDetai uploadDetail = new UploadScoreCheckRecord.UploadScoreItemDetai();
				// Small details go into their own flat list, each linked to its parent through
				// ScoreItemID.
				uploadDetail.CheckPart = small.getCheckPart();
				uploadDetail.ConScore = small.getConScore() + "";
				uploadDetail.ID = small.getId();
				uploadDetail.ItemContentID = small.getItemContentDetailId();
				uploadDetail.ScoreItemID = small.getScoreItemId();
				uploadScoreItemDetailsList.add(uploadDetail);
			}
		}

		resultMap.put("scoreItemDetailList", new Gson().toJson(uploadScoreItemDetailsList));

		if (checkResultList != null && checkResultList.size() > 0) {
			for (Bean_CheckResult result : checkResultList) {
				UploadNormalCheckRecord.UploadCheckResult uploadCheckResult = new UploadNormalCheckRecord.UploadCheckResult();
				uploadCheckResult.AdjustRole = "";
				uploadCheckResult.AdjustTime = "";
				uploadCheckResult.AdjustUser = "";
				uploadCheckResult.AgainID = "";

				uploadCheckResult.PictureID = "";
				// Rectification is always blank in score checks.
				uploadCheckResult.Rectification = "";
				uploadCheckResult.Rectification = "";
				uploadCheckResult.RiskID = "";
				uploadCheckResult.IsMainControled = result.isMainControled() == 1 ? true : false;
				uploadCheckResult.CheckAccordingDescription = result.getCheckAccordingDescription();
				uploadCheckResult.CheckAccordingNote = "";
				uploadCheckResult.CheckPart = "";
				uploadCheckResult.CheckAccordingTo = result.getCheckAccordingTo();
				uploadCheckResult.CheckResult = result.getCheckResult() + "";
				uploadCheckResult.CheckTime = TimeUtil.convertNativeTimeToCloudTime(result.getCheckTime());
				uploadCheckResult.DetailID = result.getCheck_detail_id();
				uploadCheckResult.ID = result.getCheckResultID();
				uploadCheckResult.IsForced = result.isForced() == 1 ? true : false;
				uploadCheckResult.OwnerManID = result.getOwnerManID();
				// ResultDescription is filled from the check-according description, not from a
				// separate result description.
				uploadCheckResult.ResultDescription = result.getCheckAccordingDescription();
				uploadCheckResult.StandardID = result.getStandID();
				uploadCheckResult.StandardItem = result.getStandardItem();
				uploadCheckResult.StandardName = result.getStandardName();
				uploadCheckResultList.add(uploadCheckResult);
			}
		}

		resultMap.put("checkResultList", new Gson().toJson(uploadCheckResultList));

		if (checkAgainList != null && checkAgainList.size() > 0) {
			for (CheckAgain result : checkAgainList) {
				UploadNormalCheckRecord.UploadCheckAgain uploadCheckAgain = new UploadNormalCheckRecord.UploadCheckAgain();
				uploadCheckAgain.CheckResult = result.getCheckResult() + "";
				uploadCheckAgain.CheckResultID = result.getCheckResultId();
				uploadCheckAgain.CheckTimeActual = TimeUtil.convertNativeTimeToCloudTime(result.getCheckTimeActual());
				uploadCheckAgain.CheckTimePlan = TimeUtil.convertNativeTimeToCloudTime(result.getCheckTimePlan());

				uploadCheckAgain.ID = result.getId();
				uploadCheckAgain.ResultDescription = result.getResultDescription();

				// Unlike the normal-check builder, every re-check is added, including ones whose
				// actual time is empty.
				uploadCheckAgainList.add(uploadCheckAgain);

			}
		}
		resultMap.put("checkAgainList", JsonParse.toJson(uploadCheckAgainList));

		if (pictureList != null && pictureList.size() > 0) {
			for (CheckPicture items : pictureList) {
				if (!TextUtils.isEmpty(items.getPicturePath()) && new File(items.getPicturePath()).exists()) {
					UploadNormalCheckRecord.UploadCheckPicture bean = new UploadNormalCheckRecord.UploadCheckPicture();
					bean.IsShow = "";
					bean.PictureIndex = "";
					bean.PicturePath = "";
					bean.CheckID = items.getCheckId();

					// The picture ID is taken as stored; an empty ID gets no UUID here.
					bean.ID = items.getId();
					try {
						bean.PhotoData = CloudPlatformUtil.bitmapToBase64(items.getPicturePath());
					} catch (IOException e) {
						bean.PhotoData = "";
						e.printStackTrace();
					}
					// Take time is converted to cloud format in this builder.
					bean.TakeTime = TimeUtil.convertNativeTimeToCloudTime(items.getTakeTime());
					bean.Description = items.getDescription();
					bean.PictureName = items.getPictureName();

					uploadCheckPictureList.add(bean);
				}
			}

		}
		resultMap.put("checkPictureList", JsonParse.toJson(uploadCheckPictureList));

		return resultMap;

	}

	/**
	 * 创建专项验收的Json
	 */
	public static Map<String, String> createSpecialCheckJson(List<Bean_SpecialCheckDetail> detailList,
			List<Bean_CheckResult> checkResultList, List<Bean_CheckAgain> checkAgainList,
			List<Bean_CheckPicture> pictureList) {
		// Builds the special acceptance check upload under specialDetailList, checkResultList,
		// checkAgainList and checkPictureList. Every key is always put, holding an empty array
		// when its input is null or empty.
		Map<String, String> resultMap = new HashMap<String, String>();
		List<UploadSpecialCheckRecord.UploadSpecialDetai> uploadDetailList = new ArrayList<UploadSpecialCheckRecord.UploadSpecialDetai>();
		List<UploadNormalCheckRecord.UploadCheckResult> uploadCheckResultList = new ArrayList<UploadNormalCheckRecord.UploadCheckResult>();
		List<UploadNormalCheckRecord.UploadCheckAgain> uploadCheckAgainList = new ArrayList<UploadNormalCheckRecord.UploadCheckAgain>();
		List<UploadNormalCheckRecord.UploadCheckPicture> uploadCheckPictureList = new ArrayList<UploadNormalCheckRecord.UploadCheckPicture>();
		if (detailList != null && detailList.size() > 0) {
			for (Bean_SpecialCheckDetail detail : detailList) {
				UploadSpecialCheckRecord.UploadSpecialDetai specialDetai = new UploadSpecialCheckRecord.UploadSpecialDetai();
				specialDetai.CheckPart = detail.getCheckPart();
				specialDetai.DetailID = detail.getSpecialCheckDetailID();
				// Each detail gets a fresh random UUID as its upload ID on every call, so two
				// calls give the same detail different IDs. The local detail ID goes into
				// DetailID.
				specialDetai.ID = UUID.randomUUID().toString();
				specialDetai.ProjectID = detail.getProjectID();
				specialDetai.Score = detail.getScore() + "";
				specialDetai.UserID = detail.getUserID();
				uploadDetailList.add(specialDetai);
			}
		}
		resultMap.put("specialDetailList", new Gson().toJson(uploadDetailList));
		if (checkResultList != null && checkResultList.size() > 0) {
			for (Bean_CheckResult result : checkResultList) {
				UploadNormalCheckRecord.UploadCheckResult uploadCheckResult = new UploadNormalCheckRecord.UploadCheckResult();
				uploadCheckResult.AdjustRole = "";
				uploadCheckResult.AdjustTime = "";
				uploadCheckResult.AdjustUser = "";
				uploadCheckResult.AgainID = "";

				uploadCheckResult.PictureID = "";
				uploadCheckResult.Rectification = "";
				uploadCheckResult.Rectification = "";
				uploadCheckResult.RiskID = "";
				uploadCheckResult.IsMainControled = result.isMainControled() == 1 ? true : false;
				uploadCheckResult.CheckAccordingDescription = result.getCheckAccordingDescription();
				uploadCheckResult.CheckAccordingNote = "";
				uploadCheckResult.CheckPart = "";
				uploadCheckResult.CheckAccordingTo = result.getCheckAccordingTo();
				uploadCheckResult.CheckResult = result.getCheckResult() + "";
				uploadCheckResult.CheckTime = TimeUtil.convertNativeTimeToCloudTime(result.getCheckTime());
				uploadCheckResult.DetailID = result.getCheck_detail_id();
				uploadCheckResult.ID = result.getCheckResultID();
				uploadCheckResult.IsForced = result.isForced() == 1 ? true : false;
				// ItemID is filled with the item name in special checks.
				uploadCheckResult.ItemID = result.getItemName();
				uploadCheckResult.OwnerManID = result.getOwnerManID();
				uploadCheckResult.ResultDescription = result.getCheckAccordingDescription();
				uploadCheckResult.StandardID = result.getStandID();
				uploadCheckResult.StandardItem = result.getStandardItem();
				uploadCheckResult.StandardName = result.getStandardName();
				uploadCheckResultList.add(uploadCheckResult);
			}
		}

		resultMap.put("checkResultList", new Gson().toJson(uploadCheckResultList));

		if (checkAgainList != null && checkAgainList.size() > 0) {
			for (Bean_CheckAgain result : checkAgainList) {
				UploadNormalCheckRecord.UploadCheckAgain uploadCheckAgain = new UploadNormalCheckRecord.UploadCheckAgain();
				uploadCheckAgain.CheckResult = result.getCheckResult() + "";
				uploadCheckAgain.CheckResultID = result.getCheckResultID();
				uploadCheckAgain.CheckTimeActual = TimeUtil.convertNativeTimeToCloudTime(result.getCheckTimeActual());
				uploadCheckAgain.CheckTimePlan = TimeUtil.convertNativeTimeToCloudTime(result.getCheckTimePlan());

				uploadCheckAgain.ID = result.getCheckAgainID();
				uploadCheckAgain.ResultDescription = result.getResultDescription();

				// Every re-check is added regardless of whether it has an actual time.
				uploadCheckAgainList.add(uploadCheckAgain);

			}
		}
		resultMap.put("checkAgainList", JsonParse.toJson(uploadCheckAgainList));

		if (pictureList != null && pictureList.size() > 0) {
			for (Bean_CheckPicture items : pictureList) {
				if (!TextUtils.isEmpty(items.getPicturePath()) && new File(items.getPicturePath()).exists()) {
					UploadNormalCheckRecord.UploadCheckPicture bean = new UploadNormalCheckRecord.UploadCheckPicture();
					bean.IsShow = "";
					bean.PictureIndex = "";
					bean.PicturePath = "";
					bean.CheckID = items.getCheckID();

					// The picture ID is taken as stored, with no UUID fallback.
					bean.ID = items.getPictureID();
					try {
						bean.PhotoData = CloudPlatformUtil.bitmapToBase64(items.getPicturePath());
					} catch (IOException e) {
						bean.PhotoData = "";
						e.printStackTrace();
					}
					// Take time is always sent blank for special-check pictures.
					bean.TakeTime = "";
					bean.Description = items.getDescription();
					bean.PictureName = items.getPictureName();

					uploadCheckPictureList.add(bean);
				}
			}

		}
		resultMap.put("checkPictureList", JsonParse.toJson(uploadCheckPictureList));

		return resultMap;

	}

}
