/*
 * Converts locally stored project and inspection records into upload beans and serializes them to
 * JSON strings for the cloud platform. Each method copies fields from the local beans into the
 * Upload* types, passing local times through TimeUtil and turning numbers into text by
 * concatenating them with an empty string. It then serializes each list with JsonParse or a new
 * Gson. The check methods return maps in which every key is always put, holding the JSON of an
 * empty list (or an empty string for the personal score map) when the input is missing. Pictures
 * are included only when their file exists, and are embedded as Base64 text produced by
 * CloudPlatformUtil.
 */
package com.ixvivel.cloudaqjc.util.new_verson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixvivel.AqjcApplication;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.NormalCheck;
import com.ixvivel.cloudaqjc.bean.NormalCheckDetail;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.bean.SpecialCheckDetail;
import com.ixvivel.cloudaqjc.net.CloudPlatformUtil;
import com.ixvivel.cloudaqjc.net.bean.UploadNormalCheckRecord;
import com.ixvivel.cloudaqjc.net.bean.UploadScoreCheckRecord;
import com.ixvivel.cloudaqjc.net.bean.UploadSpecialCheckRecord;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.net.bean.UploadMonomer;
import com.ixvivel.xmxtcommonlib.net.bean.UploadProject;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless helper: every method is static and builds fresh upload beans on each call, so calls
 * can be made in any order.
 */
public class CreateJsonUtil {

    /**
     * 封装项目信息
     *
     * @param project
     * @param projectList
     * @return
     */
    public static String getUploadProjectJson(Project project, List<Project> projectList) {
        // Stays the empty string when project is null or has an empty ID, so callers get ""
        // instead of JSON in that case.
        String json = "";
        UploadProject uploadProject = new UploadProject();
        List<UploadMonomer> monomers = new ArrayList<>();
        if (project != null && !TextUtils.isEmpty(project.getId())) {
            // Numeric fields such as version, state and area ID become text by concatenation, so a
            // version of 3 is sent as "3".
            uploadProject.setMyVersion(project.getMyVersion() + "");
            uploadProject.setProjectID(project.getId());
            uploadProject.setProjectName(project.getProjectName());
            uploadProject.setProjectState(project.getProjectState() + "");
            uploadProject.setAreaId(project.getAreaId() + "");
            uploadProject.setAreaName(project.getAreaName());
            // The structure type is copied directly from the ItemType field, whereas
            // getUploadProjectJson_XMXT maps a label to a numeric code.
            uploadProject.setStructureType(project.ItemType);
            uploadProject.setUserID(project.getUserId());
            // The unit list is set only when projectList has entries; otherwise setUnitProjectList
            // is never called and UploadProject keeps its own default.
            if (projectList != null && projectList.size() > 0) {
                for (int i = 0; i < projectList.size(); i++) {
                    UploadMonomer monomer = new UploadMonomer();
                    Project project1 = projectList.get(i);
                    monomer.setMonomerID(project1.getId());
                    monomer.setMonomerName(project1.getProjectName());
                    monomer.setMyVersion(project1.getMyVersion() + "");
                    // Each unit's ProjectID is that unit's own parent ID, not project.getId(), so
                    // units are sent with whatever parent they record.
                    monomer.setProjectID(project1.getParentId());
                    monomers.add(monomer);
                }
                uploadProject.setUnitProjectList(monomers);
            }
            json = JsonParse.toJson(uploadProject);

        }
        return json;
    }

    /**
     * 封装项目信息
     *
     * @param project
     * @return
     */
    public static String getUploadProjectJson_XMXT(Project project) {
        String json = "";
        UploadProject uploadProject = new UploadProject();
        List<UploadMonomer> monomers = new ArrayList<>();
        // Units come from the project itself rather than from a parameter. The null check avoids
        // calling getUnitProject on a null project before the ID check below.
        List<Project> projectList = project != null ? project.getUnitProject() : null;
        if (project != null && !TextUtils.isEmpty(project.getId())) {
            uploadProject.setMyVersion(project.getMyVersion() + "");
            uploadProject.setProjectID(project.getId());
            uploadProject.setProjectName(project.getProjectName());
            uploadProject.setProjectState(project.getProjectState() + "");
            // Starts at code 1. "市政工程" yields 2 and "轨道交通" yields 3, while an empty or
            // unrecognised label keeps 1, the same code as "房屋建筑".
            int type = 1;
            if (!TextUtils.isEmpty(project.getStructureType())) {
                String structureType = project.getStructureType();
                if (TextUtils.equals(structureType, "房屋建筑")) {
                    type = 1;
                } else if (TextUtils.equals(structureType, "市政工程")) {
                    type = 2;
                } else if (TextUtils.equals(structureType, "轨道交通")) {
                    type = 3;
                }
            }
            // The code is sent as text, e.g. 2 becomes "2".
            uploadProject.setStructureType(type + "");
            uploadProject.setUserID(project.getUserId());
            if (projectList != null && projectList.size() > 0) {
                for (int i = 0; i < projectList.size(); i++) {
                    UploadMonomer monomer = new UploadMonomer();
                    Project project1 = projectList.get(i);
                    monomer.setMonomerID(project1.getId());
                    monomer.setMonomerName(project1.getProjectName());
                    monomer.setMyVersion(project1.getMyVersion() + "");
                    monomer.setProjectID(project1.getParentId());
                    monomers.add(monomer);
                }
                uploadProject.setUnitProjectList(monomers);
            }
            json = JsonParse.toJson(uploadProject);

        }
        return json;
    }

    /**
     * 封装巡检信息
     *
     * @param normalCheck   巡检信息
     * @param detailList    巡检具体条目信息
     * @param againList     复查信息
     * @param resultList    检查结果信息
     * @param pictrueList   图片信息
     * @return 各个信息的Json合集(key分别为 "normalCheckList","normalDetailList","checkResultList","checkAgainList","checkPictureList")
     */
    public static Map<String, String> createNormalCheckJson(NormalCheck normalCheck, List<NormalCheckDetail> detailList,
                                                            List<CheckAgain> againList, List<CheckResult> resultList, List<Bean_CheckPicture> pictrueList) {
        // Builds five separate lists. Each list is serialized and stored under its key right after
        // it is filled, so all five keys are present even when every input is null or empty.
        Map<String, String> jsonMap = new HashMap<>();
        //巡检总信息
        List<UploadNormalCheckRecord.UploadNormalCheck> uploadNormalChecks = new ArrayList<>();
        //巡检详细信息
        List<UploadNormalCheckRecord.UploadNormalDetail> uploadNormalDetails = new ArrayList<>();
        //检查结果信息
        List<UploadNormalCheckRecord.UploadCheckResult> uploadCheckResults = new ArrayList<>();
        //复查信息
        List<UploadNormalCheckRecord.UploadCheckAgain> uploadCheckAgains = new ArrayList<>();
        //检查图片信息
        List<UploadNormalCheckRecord.UploadCheckPicture> uploadCheckPictures = new ArrayList<>();
        // A normal check with a null or empty ID is left out, and normalCheckList then holds the
        // JSON of an empty list.
        if (normalCheck != null && !TextUtils.isEmpty(normalCheck.getId())) {
            UploadNormalCheckRecord.UploadNormalCheck uploadNormalCheck = new UploadNormalCheckRecord.UploadNormalCheck();
            uploadNormalCheck.ID = normalCheck.getId();
            // Dates pass through TimeUtil.convertNativeTimeToCloudTime so that they match the time
            // format used for the cloud.
            uploadNormalCheck.CheckDate = TimeUtil.convertNativeTimeToCloudTime(normalCheck.getCheckDate());
            uploadNormalCheck.ProjectID = normalCheck.getProjectId();
            uploadNormalChecks.add(uploadNormalCheck);//巡检信息
        }
        jsonMap.put("normalCheckList", JsonParse.toJson(uploadNormalChecks));
        // Details are copied in input order, one upload entry for each local detail.
        if (detailList != null && detailList.size() > 0) {
            for (int i = 0; i < detailList.size(); i++) {
                NormalCheckDetail normalCheckDetail = detailList.get(i);
                UploadNormalCheckRecord.UploadNormalDetail uploadNormalDetail = new UploadNormalCheckRecord.UploadNormalDetail();
                uploadNormalDetail.ID = normalCheckDetail.getId();//ID
                uploadNormalDetail.CheckPart = normalCheckDetail.getCheckPart();//检查部位
                uploadNormalDetail.ItemContentID = normalCheckDetail.getItemContentId();//具体条目的ID
                uploadNormalDetail.NormalCheckID = normalCheckDetail.getNormalCheckId();//巡检ID
                uploadNormalDetail.UserID = normalCheckDetail.getUserId();//用户ID
                uploadNormalDetails.add(uploadNormalDetail);//具体的巡检详情
            }
        }
        jsonMap.put("normalDetailList", JsonParse.toJson(uploadNormalDetails));
        if (resultList != null && resultList.size() > 0) {
            for (int i = 0; i < resultList.size(); i++) {
                CheckResult checkResult = resultList.get(i);
                UploadNormalCheckRecord.UploadCheckResult uploadCheckResult = new UploadNormalCheckRecord.UploadCheckResult();
                // Adjustment, review, picture and risk links are sent as empty strings. Only
                // FinalRiskID among the risk fields is taken from the record.
                uploadCheckResult.AdjustRole = "";//责令改正人角色
                uploadCheckResult.AdjustTime = "";//责令改正时间
                uploadCheckResult.AdjustUser = "";//责令改正人
                uploadCheckResult.AgainID = "";//复查ID
                uploadCheckResult.PictureID = "";//照片ID
                uploadCheckResult.RiskID = "";//危险源ID
                uploadCheckResult.FinalRiskID = checkResult.getFinalRiskID();//风险源ID
                uploadCheckResult.isNeedFeedBack = checkResult.getIsNeedFeedBack();//是否需要反馈
                uploadCheckResult.CheckAccordingTo = checkResult.getCheckAccordingTo();//检查依据内容
                // A numeric result becomes its text form by concatenation, e.g. 1 becomes "1".
                uploadCheckResult.CheckResult = checkResult.getCheckResult() + "";//检查结果
                uploadCheckResult.CheckTime = TimeUtil.convertNativeTimeToCloudTime(checkResult.getCheckTime());//检查时间
                uploadCheckResult.DetailID = checkResult.getCheckDetailId();//检查详情ID
                uploadCheckResult.ID = checkResult.getId();//ID

                // A null or empty forced flag becomes 0. Otherwise the text is parsed as an
                // integer, so "1" gives 1, and non-numeric text throws NumberFormatException,
                // which ends the whole build.
                uploadCheckResult.IsForced = TextUtils.isEmpty(checkResult.getForced()) ? 0 : Integer.parseInt(checkResult.getForced());//是否强制停工
                uploadCheckResult.ItemID = checkResult.getItemId();//具体条目ID
                //项目协同版上传负责人ID，安全检查版上传负责人名字
                if (VerEnum.MobileXMXT == AqjcApplication.mVerEnum) {
                    uploadCheckResult.OwnerManID = checkResult.getOwnerManId();//负责人ID
                } else if (VerEnum.MobileAQJC == AqjcApplication.mVerEnum) {
                    uploadCheckResult.OwnerManID = checkResult.getOwnerManName();//负责人名字
                }
                uploadCheckResult.ResultDescription = checkResult.getCheckDescription();//检查结果文字描述
                uploadCheckResult.StandardID = checkResult.getStandardId();//具体条目的ID
                uploadCheckResult.StandardItem = checkResult.getStandardItem();//标准条文编号
                uploadCheckResult.StandardName = checkResult.getStandardName();//规范名称
                uploadCheckResult.recheck_time = checkResult.getRecheck_time();//复查日期
                uploadCheckResult.Rectification = checkResult.getRecheckRequire();//整改要求
                uploadCheckResults.add(uploadCheckResult);//检查结果信息
            }
        }
        jsonMap.put("checkResultList", JsonParse.toJson(uploadCheckResults));
        if (againList != null && againList.size() > 0) {
            for (int i = 0; i < againList.size(); i++) {
                CheckAgain checkAgain = againList.get(i);
                UploadNormalCheckRecord.UploadCheckAgain uploadCheckAgain = new UploadNormalCheckRecord.UploadCheckAgain();
                // The rectification status is sent as text by concatenation, and both review dates
                // go through the same time conversion as the check dates.
                uploadCheckAgain.CheckResult = checkAgain.getCheckResult() + "";//整改完成情况
                uploadCheckAgain.CheckResultID = checkAgain.getCheckResultId();//检查结果ID
                uploadCheckAgain.CheckTimeActual = TimeUtil.convertNativeTimeToCloudTime(checkAgain.getCheckTimeActual());//实际复查时间
                uploadCheckAgain.CheckTimePlan = TimeUtil.convertNativeTimeToCloudTime(checkAgain.getCheckTimePlan());//计划复查时间
                uploadCheckAgain.ID = checkAgain.getId();//ID
                uploadCheckAgain.ResultDescription = checkAgain.getResultDescription();//整改情况结果描述
                uploadCheckAgains.add(uploadCheckAgain);//复查信息
            }
        }
        jsonMap.put("checkAgainList", JsonParse.toJson(uploadCheckAgains));
        if (pictrueList != null && pictrueList.size() > 0) {
            for (int i = 0; i < pictrueList.size(); i++) {
                Bean_CheckPicture bean_checkPicture = pictrueList.get(i);
                // Records with an empty path, or whose file no longer exists, are skipped without
                // notice, so checkPictureList can hold fewer entries than pictrueList.
                if (!TextUtils.isEmpty(bean_checkPicture.getPicturePath())) {
                    File pictureFile = new File(bean_checkPicture.getPicturePath());
                    if (pictureFile.exists()) {
                        UploadNormalCheckRecord.UploadCheckPicture uploadCheckPicture = new UploadNormalCheckRecord.UploadCheckPicture();
                        // Index, visibility and path are blanked because the image is carried
                        // inside PhotoData instead of being referenced by path.
                        uploadCheckPicture.IsShow = "";
                        uploadCheckPicture.PictureIndex = "";
                        uploadCheckPicture.PicturePath = "";
                        uploadCheckPicture.CheckID = bean_checkPicture.getCheckID();//检查ID
                        uploadCheckPicture.ID = bean_checkPicture.getPictureID();//ID
                        // If encoding throws IOException, the picture is still uploaded with empty
                        // PhotoData rather than being dropped.
                        try {
                            uploadCheckPicture.PhotoData = CloudPlatformUtil.bitmapToBase64(bean_checkPicture.getPicturePath());//图片压缩后的文件流
                        } catch (IOException e) {
                            uploadCheckPicture.PhotoData = "";
                            e.printStackTrace();
                        }
                        uploadCheckPicture.TakeTime = TimeUtil.convertNativeTimeToCloudTime(bean_checkPicture.getTakeTime());//拍摄日期
                        uploadCheckPicture.Description = bean_checkPicture.getDescription();//说明
                        uploadCheckPicture.PictureName = bean_checkPicture.getPictureName();//图片名字
                        uploadCheckPictures.add(uploadCheckPicture);//检查图片信息
                    }
                }
            }
        }
        jsonMap.put("checkPictureList", JsonParse.toJson(uploadCheckPictures));
        return jsonMap;
    }

    /**
     * 封装个人的打分信息
     *
     * @param scoreCheckItem
     * @param scoreItems
     * @param projectId
     * @return
     */
    public static Map<Integer, String> createScroeCheckJson_persional(ScoreCheckItem scoreCheckItem, List<ScoreItem> scoreItems, String projectId) {
        // Keys are fixed: 0 holds the score check JSON and 1 holds the score item list JSON. Each
        // is set to the empty string when its input is missing, so both keys are always present.
        Map<Integer, String> datas = new HashMap<Integer, String>();
        if (scoreCheckItem != null && !TextUtils.isEmpty(scoreCheckItem.getId())) {
            UploadScoreCheckRecord.UploadScoreCheck scoreCheck = new UploadScoreCheckRecord.UploadScoreCheck();
            // CheckDate is copied as stored, without the TimeUtil conversion used by the other
            // builders. CheckType is always sent empty.
            scoreCheck.CheckDate = scoreCheckItem.getCheckDate();
            scoreCheck.CheckType = "";
            scoreCheck.ID = scoreCheckItem.getId();
            scoreCheck.MyVersion = scoreCheckItem.getMyVersion() + "";
            scoreCheck.ProjectID = projectId;
            scoreCheck.Score = scoreCheckItem.getScore() + "";

            // Serialized with a new Gson instance rather than with JsonParse.
            datas.put(0, new Gson().toJson(scoreCheck));
        } else {
            datas.put(0, "");
        }
        if (scoreItems != null && scoreItems.size() > 0) {
            List<UploadScoreCheckRecord.UploadScoreItem> scoreItemList = new ArrayList<UploadScoreCheckRecord.UploadScoreItem>();
            for (ScoreItem scoreItem : scoreItems) {
                UploadScoreCheckRecord.UploadScoreItem uploadScoreItem = new UploadScoreCheckRecord.UploadScoreItem();
                uploadScoreItem.ID = scoreItem.getId();
                // Every item is marked as not reported, with empty report time and weight score.
                uploadScoreItem.IsReport = false;
                uploadScoreItem.ItemID = scoreItem.getItemId();
                uploadScoreItem.ReportTime = "";
                uploadScoreItem.Score = scoreItem.getScore();
                // Each item is linked to scoreCheckItem's ID rather than to the item's own score
                // check field.
                uploadScoreItem.ScoreCheckID = scoreCheckItem.getId();
                uploadScoreItem.UserID = scoreItem.getUserId();
                uploadScoreItem.WeightScore = "";
                scoreItemList.add(uploadScoreItem);

                // The list built so far is serialized again and written to key 1 on every pass.
                // The value left after the last pass holds all items; for example, three items
                // write key 1 three times, and the final write contains all three.
                String json = new Gson().toJson(scoreItemList);
                datas.put(1, json);
            }
        } else {
            datas.put(1, "");
        }
        return datas;
    }

    /**
     * 封装评分的信息
     *
     * @param scoreItemList
     * @param scoreItemDetailList
     * @param checkResultList
     * @param checkAgainList
     * @param pictureList
     * @return
     */
    public static Map<String, String> createScoreCheckJson(List<ScoreItem> scoreItemList, List<ScoreItemDetailSmall> scoreItemDetailList, List<CheckResult> checkResultList, List<CheckAgain> checkAgainList, List<Bean_CheckPicture> pictureList) {
        // The keys scoreItemList, scoreItemDetailList, checkResultList, checkAgainList and
        // checkPictureList are each put once, in that order, regardless of the inputs.
        Map<String, String> map = new HashMap<>();
        //评分总项
        List<UploadScoreCheckRecord.UploadScoreItem> uploadScoreItemList = new ArrayList<>();
        //评分细项
        List<UploadScoreCheckRecord.UploadScoreItemDetai> uploadScoreItemDetailList = new ArrayList<>();
        //检查结果
        List<UploadNormalCheckRecord.UploadCheckResult> uploadCheckResultList = new ArrayList<>();
        //复查
        List<UploadNormalCheckRecord.UploadCheckAgain> uploadCheckAgainList = new ArrayList<>();
        //图片
        List<UploadNormalCheckRecord.UploadCheckPicture> uploadCheckPictureList = new ArrayList<>();
        if (scoreItemList != null && scoreItemList.size() > 0) {
            for (ScoreItem scoreItem : scoreItemList) {
                UploadScoreCheckRecord.UploadScoreItem uploadScoreItem = new UploadScoreCheckRecord.UploadScoreItem();
                uploadScoreItem.ID = scoreItem.getId();
                uploadScoreItem.IsReport = false;
                uploadScoreItem.ItemID = scoreItem.getItemId();
                uploadScoreItem.ReportTime = "";
                uploadScoreItem.Score = scoreItem.getScore();
                // Unlike the personal builder, each item here keeps its own ScoreCheckId.
                uploadScoreItem.ScoreCheckID = scoreItem.getScoreCheckId();
                uploadScoreItem.UserID = scoreItem.getUserId();
                uploadScoreItem.WeightScore = "";
                // Each score item carries its big-detail entries nested in DetailList. An item
                // without any big details gets an empty list rather than null.
                List<UploadScoreCheckRecord.UploadScoreItemDetai> itemDetaisBig = new ArrayList<>();
                if (scoreItem.getItemBigs() != null && scoreItem.getItemBigs().size() > 0) {
                    for (ScoreItemDetailBig scoreItemDetailBig : scoreItem.getItemBigs()) {
                        UploadScoreCheckRecord.UploadScoreItemDetai itemDetaiBig = new UploadScoreCheckRecord.UploadScoreItemDetai();
                        itemDetaiBig.ID = scoreItemDetailBig.getId();
                        itemDetaiBig.ItemContentID = scoreItemDetailBig.getItemContentId();
                        // ConScore comes from the big detail's score as text, while the small
                        // details below send it empty.
                        itemDetaiBig.ConScore = scoreItemDetailBig.getConScore() + "";
                        itemDetaiBig.chosen = scoreItemDetailBig.getChosen();
                        itemDetaisBig.add(itemDetaiBig);
                    }
                }
                uploadScoreItem.DetailList = itemDetaisBig;
                uploadScoreItemList.add(uploadScoreItem);
            }
        }
        map.put("scoreItemList", new Gson().toJson(uploadScoreItemList));
        // Small details are sent as a separate flat list, and each one points back to its score
        // item through ScoreItemID instead of being nested.
        if (scoreItemDetailList.size() > 0) {
            for (ScoreItemDetailSmall scoreItemDetailSmall : scoreItemDetailList) {
                UploadScoreCheckRecord.UploadScoreItemDetai uploadScoreItemDetai = new UploadScoreCheckRecord.UploadScoreItemDetai();
                uploadScoreItemDetai.CheckPart = scoreItemDetailSmall.getCheckPart();
                uploadScoreItemDetai.ConScore = "";
                uploadScoreItemDetai.ID = scoreItemDetailSmall.getId();
                // ItemContentID is filled from the small detail's content-detail ID, not from a
                // content ID.
                uploadScoreItemDetai.ItemContentID = scoreItemDetailSmall.getItemContentDetailId();
                uploadScoreItemDetai.ScoreItemID = scoreItemDetailSmall.getScoreItemId();
                uploadScoreItemDetailList.add(uploadScoreItemDetai);
            }
        }
        map.put("scoreItemDetailList", new Gson().toJson(uploadScoreItemDetailList));
        // Compared with the normal check, FinalRiskID and Rectification are blanked and
        // isNeedFeedBack is not set. OwnerManID always carries the owner name, whatever the app
        // version.
        if (checkResultList != null && checkResultList.size() > 0) {
            for (CheckResult checkResult : checkResultList) {
                UploadNormalCheckRecord.UploadCheckResult uploadCheckResult = new UploadNormalCheckRecord.UploadCheckResult();
                uploadCheckResult.AdjustRole = "";//责令改正人角色
                uploadCheckResult.AdjustTime = "";//责令改正时间
                uploadCheckResult.AdjustUser = "";//责令改正人
                uploadCheckResult.AgainID = "";//复查ID
                uploadCheckResult.FinalRiskID = "";
                uploadCheckResult.PictureID = "";//照片ID
                uploadCheckResult.Rectification = "";//整改要求
                uploadCheckResult.Rectification = "";//整改要求
                uploadCheckResult.RiskID = "";//危险源ID
                uploadCheckResult.CheckAccordingTo = checkResult.getCheckAccordingTo();//检查依据内容
                uploadCheckResult.CheckResult = checkResult.getCheckResult() + "";//检查结果
                uploadCheckResult.CheckTime = TimeUtil.convertNativeTimeToCloudTime(checkResult.getCheckTime());//检查时间
                uploadCheckResult.DetailID = checkResult.getCheckDetailId();//检查详情ID
                uploadCheckResult.ID = checkResult.getId();//ID

                // Parsed the same way as in the normal check: an empty flag gives 0, and any other
                // text must be an integer.
                uploadCheckResult.IsForced = TextUtils.isEmpty(checkResult.getForced()) ? 0 : Integer.parseInt(checkResult.getForced());//是否强制停工
                uploadCheckResult.ItemID = checkResult.getItemId();//具体条目ID
                uploadCheckResult.OwnerManID = checkResult.getOwnerManName();//负责人名字
                uploadCheckResult.ResultDescription = checkResult.getCheckDescription();//检查结果文字描述
                uploadCheckResult.StandardID = checkResult.getStandardId();//具体条目的ID
                uploadCheckResult.StandardItem = checkResult.getStandardItem();//标准条文编号
                uploadCheckResult.StandardName = checkResult.getStandardName();//规范名称
                // The review date is copied as stored, without time conversion.
                uploadCheckResult.recheck_time = checkResult.getRecheck_time();//复查日期
                uploadCheckResultList.add(uploadCheckResult);//检查结果信息
            }
        }
        map.put("checkResultList", new Gson().toJson(uploadCheckResultList));
        if (checkAgainList != null && checkAgainList.size() > 0) {
            for (CheckAgain checkAgain : checkAgainList) {
                UploadNormalCheckRecord.UploadCheckAgain uploadCheckAgain = new UploadNormalCheckRecord.UploadCheckAgain();
                uploadCheckAgain.CheckResult = checkAgain.getCheckResult() + "";//整改完成情况
                uploadCheckAgain.CheckResultID = checkAgain.getCheckResultId();//检查结果ID
                uploadCheckAgain.CheckTimeActual = TimeUtil.convertNativeTimeToCloudTime(checkAgain.getCheckTimeActual());//实际复查时间
                uploadCheckAgain.CheckTimePlan = TimeUtil.convertNativeTimeToCloudTime(checkAgain.getCheckTimePlan());//计划复查时间
                uploadCheckAgain.ID = checkAgain.getId();//ID
                uploadCheckAgain.ResultDescription = checkAgain.getResultDescription();//整改情况结果描述
                uploadCheckAgainList.add(uploadCheckAgain);//复查信息
            }
        }
        // The review and picture lists go through JsonParse, while the lists above use Gson
        // directly.
        map.put("checkAgainList", JsonParse.toJson(uploadCheckAgainList));
        if (pictureList != null && pictureList.size() > 0) {
            for (Bean_CheckPicture bean_checkPicture : pictureList) {
                // The picture filtering is the same as in the normal check: an empty path or a
                // missing file drops the entry, and an encoding failure leaves empty PhotoData.
                if (!TextUtils.isEmpty(bean_checkPicture.getPicturePath())) {
                    File pictureFile = new File(bean_checkPicture.getPicturePath());
                    if (pictureFile.exists()) {
                        UploadNormalCheckRecord.UploadCheckPicture uploadCheckPicture = new UploadNormalCheckRecord.UploadCheckPicture();
                        uploadCheckPicture.IsShow = "";
                        uploadCheckPicture.PictureIndex = "";
                        uploadCheckPicture.PicturePath = "";
                        uploadCheckPicture.CheckID = bean_checkPicture.getCheckID();//检查ID
                        uploadCheckPicture.ID = bean_checkPicture.getPictureID();//ID
                        try {
                            uploadCheckPicture.PhotoData = CloudPlatformUtil.bitmapToBase64(bean_checkPicture.getPicturePath());//图片压缩后的文件流
                        } catch (IOException e) {
                            uploadCheckPicture.PhotoData = "";
                            e.printStackTrace();
                        }
                        uploadCheckPicture.TakeTime = TimeUtil.convertNativeTimeToCloudTime(bean_checkPicture.getTakeTime());//拍摄日期
                        uploadCheckPicture.Description = bean_checkPicture.getDescription();//说明
                        uploadCheckPicture.PictureName = bean_checkPicture.getPictureName();//图片名字
                        uploadCheckPictureList.add(uploadCheckPicture);//检查图片信息
                    }
                }
            }
        }
        map.put("checkPictureList", JsonParse.toJson(uploadCheckPictureList));
        return map;
    }


    /**
     * 封装特检的信息
     *
     * @param specialCheckDetailList
     * @param checkResultList
     * @param checkAgainList
     * @param pictureList
     * @return
     */
    public static Map<String, String> createSpecialCheckJson(List<SpecialCheckDetail> specialCheckDetailList, List<CheckResult> checkResultList, List<CheckAgain> checkAgainList, List<Bean_CheckPicture> pictureList) {
        // The keys specialDetailList, checkResultList, checkAgainList and checkPictureList are
        // always put, each holding the JSON of an empty list when its input is null or empty.
        Map<String, String> map = new HashMap<>();
        List<UploadSpecialCheckRecord.UploadSpecialDetai> uploadSpecialDetaiList = new ArrayList<>();//特检详情
        List<UploadNormalCheckRecord.UploadCheckResult> uploadCheckResultList = new ArrayList<>();//检查结果
        List<UploadNormalCheckRecord.UploadCheckAgain> uploadCheckAgainList = new ArrayList<>();//复查
        List<UploadNormalCheckRecord.UploadCheckPicture> uploadCheckPictureList = new ArrayList<>();//图片

        if (specialCheckDetailList != null && specialCheckDetailList.size() > 0) {
            for (SpecialCheckDetail specialCheckDetail : specialCheckDetailList) {
                UploadSpecialCheckRecord.UploadSpecialDetai uploadSpecialDetai = new UploadSpecialCheckRecord.UploadSpecialDetai();
                uploadSpecialDetai.CheckPart = specialCheckDetail.getCheckPart();
                // DetailID comes from the special-check detail ID, while ID is the record's own
                // ID.
                uploadSpecialDetai.DetailID = specialCheckDetail.getSpecialCheckDetailID();
                uploadSpecialDetai.ID = specialCheckDetail.getID();
                uploadSpecialDetai.ProjectID = specialCheckDetail.getProjectID();
                // The score is turned into its text form by concatenation.
                uploadSpecialDetai.Score = specialCheckDetail.getScore() + "";
                uploadSpecialDetai.UserID = specialCheckDetail.getUserID();
                uploadSpecialDetaiList.add(uploadSpecialDetai);
            }
        }
        map.put("specialDetailList", new Gson().toJson(uploadSpecialDetaiList));
        // The results here send OwnerManID as the owner ID regardless of version, and leave
        // recheck_time and isNeedFeedBack unset.
        if (checkResultList != null && checkResultList.size() > 0) {
            for (CheckResult checkResult : checkResultList) {
                UploadNormalCheckRecord.UploadCheckResult uploadCheckResult = new UploadNormalCheckRecord.UploadCheckResult();
                uploadCheckResult.AdjustRole = "";//责令改正人角色
                uploadCheckResult.AdjustTime = "";//责令改正时间
                uploadCheckResult.AdjustUser = "";//责令改正人
                uploadCheckResult.AgainID = "";//复查ID
                uploadCheckResult.FinalRiskID = "";
                uploadCheckResult.PictureID = "";//照片ID
                uploadCheckResult.Rectification = "";//整改要求
                uploadCheckResult.Rectification = "";//整改要求
                uploadCheckResult.RiskID = "";//危险源ID
                uploadCheckResult.CheckAccordingTo = checkResult.getCheckAccordingTo();//检查依据内容
                uploadCheckResult.CheckResult = checkResult.getCheckResult() + "";//检查结果
                uploadCheckResult.CheckTime = TimeUtil.convertNativeTimeToCloudTime(checkResult.getCheckTime());//检查时间
                uploadCheckResult.DetailID = checkResult.getCheckDetailId();//检查详情ID
                uploadCheckResult.ID = checkResult.getId();//ID
                // An empty flag gives 0; any other text is parsed as an integer and throws
                // NumberFormatException if it is not numeric.
                uploadCheckResult.IsForced = TextUtils.isEmpty(checkResult.getForced()) ? 0 : Integer.parseInt(checkResult.getForced());//是否强制停工
                uploadCheckResult.ItemID = checkResult.getItemId();//具体条目ID
                uploadCheckResult.OwnerManID = checkResult.getOwnerManId();//负责人ID
                uploadCheckResult.ResultDescription = checkResult.getCheckDescription();//检查结果文字描述
                uploadCheckResult.StandardID = checkResult.getStandardId();//具体条目的ID
                uploadCheckResult.StandardItem = checkResult.getStandardItem();//标准条文编号
                uploadCheckResult.StandardName = checkResult.getStandardName();//规范名称
                uploadCheckResultList.add(uploadCheckResult);//检查结果信息
            }
        }
        map.put("checkResultList", new Gson().toJson(uploadCheckResultList));
        // Review records are converted exactly as in the other two check builders.
        if (checkAgainList != null && checkAgainList.size() > 0) {
            for (CheckAgain checkAgain : checkAgainList) {
                UploadNormalCheckRecord.UploadCheckAgain uploadCheckAgain = new UploadNormalCheckRecord.UploadCheckAgain();
                uploadCheckAgain.CheckResult = checkAgain.getCheckResult() + "";//整改完成情况
                uploadCheckAgain.CheckResultID = checkAgain.getCheckResultId();//检查结果ID
                uploadCheckAgain.CheckTimeActual = TimeUtil.convertNativeTimeToCloudTime(checkAgain.getCheckTimeActual());//实际复查时间
                uploadCheckAgain.CheckTimePlan = TimeUtil.convertNativeTimeToCloudTime(checkAgain.getCheckTimePlan());//计划复查时间
                uploadCheckAgain.ID = checkAgain.getId();//ID
                uploadCheckAgain.ResultDescription = checkAgain.getResultDescription();//整改情况结果描述
                uploadCheckAgainList.add(uploadCheckAgain);//复查信息
            }
        }
        map.put("checkAgainList", JsonParse.toJson(uploadCheckAgainList));
        if (pictureList != null && pictureList.size() > 0) {
            for (Bean_CheckPicture bean_checkPicture : pictureList) {
                if (!TextUtils.isEmpty(bean_checkPicture.getPicturePath())) {
                    File pictureFile = new File(bean_checkPicture.getPicturePath());
                    if (pictureFile.exists()) {
                        UploadNormalCheckRecord.UploadCheckPicture uploadCheckPicture = new UploadNormalCheckRecord.UploadCheckPicture();
                        uploadCheckPicture.IsShow = "";
                        uploadCheckPicture.PictureIndex = "";
                        uploadCheckPicture.PicturePath = "";
                        uploadCheckPicture.CheckID = bean_checkPicture.getCheckID();//检查ID
                        uploadCheckPicture.ID = bean_checkPicture.getPictureID();//ID
                        try {
                            uploadCheckPicture.PhotoData = CloudPlatformUtil.bitmapToBase64(bean_checkPicture.getPicturePath());//图片压缩后的文件流
                        } catch (IOException e) {
                            uploadCheckPicture.PhotoData = "";
                            e.printStackTrace();
                        }
                        // TakeTime is sent empty here instead of being converted from the
                        // picture's take time as the other builders do.
                        uploadCheckPicture.TakeTime = "";
                        uploadCheckPicture.Description = bean_checkPicture.getDescription();//说明
                        uploadCheckPicture.PictureName = bean_checkPicture.getPictureName();//图片名字
                        uploadCheckPictureList.add(uploadCheckPicture);//检查图片信息
                    }
                }
            }
        }
        map.put("checkPictureList", JsonParse.toJson(uploadCheckPictureList));
        return map;
    }

}
