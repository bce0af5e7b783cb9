package com.ixvivel.cloudaqjc.db;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.NormalCheck;
import com.ixvivel.cloudaqjc.bean.NormalCheckDetail;
import com.ixvivel.cloudaqjc.bean.SafeRecode;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudaqjc.net.CloudPlatformUtil;
import com.ixvivel.cloudaqjc.net.bean.YsPhotos;
import com.ixvivel.cloudaqjc.net.bean.YsRecord;
import com.ixvivel.cloudaqjc.net.bean.YsRecordDetails;
import com.ixvivel.cloudaqjc.net.bean.YsUpoadInfo;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.cloudaqjc.xml.CreateXmlUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads inspection data and flags upload state across the check tables, from score check down
 * through check result, re-check and picture. Every query runs on mdb.
 */
public class AqjcUserDBOperation  {

    private static String SCORE_ITEM = "aqjc_score_item";//分项检查结果主表（二级表）
    private static String SCORE_CHECK = "aqjc_score_check";// 巡查记录信息主表（一级表）
    private static String SCORE_ITEM_DETAIL_SMALL = "aqjc_score_item_detail_small";//项目内容主表（三级表）
    private static String CHECK_RESULT = "aqjc_check_result";//检查结果主表（四级表）
    private static String CHECK_AGAIN = "aqjc_check_again";//复查结果信息主表（五级表）
    private static String NORMALCHECKDETAIL = "aqjc_normal_check_detail";//正常巡查明细信息主表
    private static String CHECK_PICTURE = "aqjc_check_picture";//检查图片信息表
    /**
     * This names the same table as NORMALCHECKDETAIL. The detail queries use this constant and the
     * picture queries use the other.
     */
    private static String NORMAL_CHECK_DETAIL = "aqjc_normal_check_detail";
    private static String AQJC_LIST_SCORE_CHECK = "aqjc_list_score_check";//安全巡检一级具体类型列表



    private SQLiteDatabase mdb;





    /**
     * Collects pending pictures for a score check: those of check results not flagged uploaded,
     * plus those of performed re-checks under items not yet uploaded.
     */
    public List<Bean_CheckPicture> getPicturesUploaded(String score_check_id) {

        List<ScoreItemDetailSmall> scoreItemDetailSamllList = getScoreItemDetailSamlls(score_check_id);
        List<CheckResult> checkResultList = new ArrayList<CheckResult>();
        // Removing at i shifts the rest left, so i-- makes the next pass read the element that
        // moved into slot i. checkResultList ends up holding only results whose uploaded flag is
        // not 1.
        for (int i = 0; i < scoreItemDetailSamllList.size(); i++) {
            CheckResult checkResultInfo = getCheckResultInfo(scoreItemDetailSamllList.get(i).getId());
            if (checkResultInfo.getUploaded() == 1) {
                scoreItemDetailSamllList.remove(i);
                i--;
            } else {
                checkResultList.add(checkResultInfo);
            }
        }

        List<CheckAgain> checkAgainList = getUploadCheckAgains(score_check_id);
        List<Bean_CheckPicture> pictureList = new ArrayList<Bean_CheckPicture>();
        for (int j = 0; j < checkResultList.size(); j++) {
            List<Bean_CheckPicture> pictures = getPicturesByCheckId(checkResultList.get(j).getId());
            if (null != pictures && pictures.size() > 0) {
                pictureList.addAll(pictures);
            }
        }

        for (int j = 0; j < checkAgainList.size(); j++) {
            List<Bean_CheckPicture> pictures = getPicturesByCheckId(checkAgainList.get(j).getId());
            if (null != pictures && pictures.size() > 0) {
                pictureList.addAll(pictures);
            }
        }
        return pictureList;
    }

    public List<Bean_CheckPicture> getPicturesByCheckId(String checkId) {

        // Only pictures not yet uploaded are returned; an id with none gives an empty list.
        String sql = "select * from " + CHECK_PICTURE+" where check_id = ? and uploaded = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkId});
        List<Bean_CheckPicture> pictureList = new ArrayList<Bean_CheckPicture>();
        while (cursor.moveToNext()) {
            Bean_CheckPicture pic = new Bean_CheckPicture();
            pic.setCheckID(cursor.getString(cursor.getColumnIndex("check_id")));
            pic.setPictureID(cursor.getString(cursor
                    .getColumnIndex("_id")));
            pic.setPicturePath(cursor.getString(cursor
                    .getColumnIndex("picture_path")));
            pictureList.add(pic);
        }

        return pictureList;
    }

    public void updateAqjcUploaded(String score_check_id) {
        openDB();

        // The list row is matched by the same _id as the score check row, so both tables key one
        // check by one id.
        String sqlscore_check = "update " + SCORE_CHECK + " set uploaded = 1 where _id = ?";
        String sqlaqjccheck = "update " + AQJC_LIST_SCORE_CHECK + " set uploaded = 1 where _id = ?";
        // Only items with ischeck = 1 are flagged, while the record detail and picture updates
        // below cover every item of the check.
        String sqlscore_item = "update " + SCORE_ITEM + " set uploaded = 1 where score_check_id = ? and ischeck = 1";
        String sqlRecord = " update aqjc_assement_item_record_details set upload = 1 where item_record_id in(select _id from "+SCORE_ITEM+" where score_check_id = ? )";
        // Pictures are reached here through aqjc_assement_item_record_details ids, not through
        // CHECK_RESULT as in getPictures.
        String sqloutPutImage = " update "+CHECK_PICTURE+" set uploaded = 1 where check_id in(select _id from aqjc_assement_item_record_details where item_record_id in(select _id from "+SCORE_ITEM+" where score_check_id = ? ) ) ";
        mdb.execSQL(sqlscore_check, new String[]{score_check_id});
        mdb.execSQL(sqlscore_item, new String[]{score_check_id});
        mdb.execSQL(sqlaqjccheck, new String[]{score_check_id});
        mdb.execSQL(sqlRecord, new String[]{score_check_id});
        mdb.execSQL(sqloutPutImage, new String[]{score_check_id});

    }

    public List<Bean_CheckPicture> getPictures(String score_check_id) {

        // Both placeholders take the same score_check_id, one per branch. Only the re-check branch
        // also requires the score item to have uploaded = 0.
        String sql = "select * from "+CHECK_PICTURE+" where check_id in(select _id from "+CHECK_RESULT+" where check_detail_id in( select _id from "+SCORE_ITEM_DETAIL_SMALL+" where score_item_id in( select _id from "+SCORE_ITEM+" where score_check_id = ?))) or check_id in( select _id from "+CHECK_AGAIN+" where check_result_id in( select _id from "+CHECK_RESULT+" where check_detail_id in( select _id from "+SCORE_ITEM_DETAIL_SMALL+" where score_item_id in( select _id from "+SCORE_ITEM+" where score_check_id = ? and uploaded = 0)))) and uploaded = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_check_id,score_check_id});
        List<Bean_CheckPicture> pictureList = new ArrayList<Bean_CheckPicture>();
        while (cursor.moveToNext()) {
            Bean_CheckPicture pic = new Bean_CheckPicture();
            pic.setCheckID(cursor.getString(cursor.getColumnIndex("check_id")));
            pic.setPictureID(cursor.getString(cursor
                    .getColumnIndex("_id")));
            pic.setPicturePath(cursor.getString(cursor
                    .getColumnIndex("picture_path")));
            pictureList.add(pic);
        }

        return pictureList;
    }

    public List<Bean_CheckPicture> getNcPictures(String normal_check_id) {

        // The outer parentheses make uploaded = 0 apply to pictures of both check results and
        // re-checks. The id is bound twice, once per branch.
        String sql = "select * from " + CHECK_PICTURE + " where (check_id in(select _id from "+CHECK_RESULT+" where check_detail_id in( select _id from "+NORMALCHECKDETAIL+" where normal_check_id = ?)) or " +
                "check_id in( select _id from "+CHECK_AGAIN+" where check_result_id in( select _id from "+CHECK_RESULT+" where check_detail_id in( select _id from "+NORMALCHECKDETAIL+" where normal_check_id = ?)))) and uploaded = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{normal_check_id,normal_check_id});
        List<Bean_CheckPicture> pictureList = new ArrayList<Bean_CheckPicture>();
        while (cursor.moveToNext()) {
            Bean_CheckPicture pic = new Bean_CheckPicture();
            pic.setCheckID(cursor.getString(cursor.getColumnIndex("check_id")));
            pic.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
            pic.setPicturePath(cursor.getString(cursor
                    .getColumnIndex("picture_path")));
            pictureList.add(pic);
        }

        return pictureList;
    }

    public List<Bean_CheckPicture> updateNcPictures(String normal_check_id) {

        String sql = "update "+CHECK_PICTURE+" set uploaded = 1 where (check_id in(select _id from "+CHECK_RESULT+" where check_detail_id in( select _id from "+NORMALCHECKDETAIL+" where normal_check_id = ?)) or " +
                "check_id in( select _id from "+CHECK_AGAIN+" where check_result_id in( select _id from "+CHECK_RESULT+" where check_detail_id in( select _id from "+NORMALCHECKDETAIL+" where normal_check_id = ?)))) and uploaded = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{normal_check_id,normal_check_id});
        List<Bean_CheckPicture> pictureList = new ArrayList<Bean_CheckPicture>();
        while (cursor.moveToNext()) {
            Bean_CheckPicture pic = new Bean_CheckPicture();
            pic.setCheckID(cursor.getString(cursor.getColumnIndex("check_id")));
            pic.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
            pic.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
            pictureList.add(pic);
        }

        return pictureList;
    }

    public List<CheckAgain> getUploadCheckAgains(String score_check_id) {

        // A re-check is joined through the detail row's check_result_id. Only re-checks with an
        // actual check time, under items still not uploaded, are returned.
        String sqlRecode = "select a.* from "+CHECK_AGAIN+" a, "+SCORE_ITEM+" b, "+SCORE_ITEM_DETAIL_SMALL+" c where c.check_result_id = a.check_result_id and c.score_item_id = b._id and b.score_check_id = ? and b.uploaded = 0 and a.check_time_actual is not null";
        List<CheckAgain> checkAgainList = new ArrayList<>();
        openDB();
        Cursor cursorRecode = mdb.rawQuery(sqlRecode, new String[]{score_check_id});
        while (cursorRecode.moveToNext()) {
            CheckAgain checkAgain = new CheckAgain();
            checkAgain.setId(cursorRecode.getString(cursorRecode.getColumnIndex("_id")));
            checkAgain.setCheckResultId(cursorRecode.getString(cursorRecode
                    .getColumnIndex("check_result_id")));
            checkAgain.setCheckResult(cursorRecode.getInt(cursorRecode
                    .getColumnIndex("check_result")));
            checkAgain.setCheckTimeActual(cursorRecode.getString(cursorRecode
                    .getColumnIndex("check_time_actual")));
            checkAgain.setCheckTimePlan(cursorRecode.getString(cursorRecode
                    .getColumnIndex("check_time_plan")));
            checkAgain.setResultDescription(cursorRecode.getString(cursorRecode
                    .getColumnIndex("result_description")));
            checkAgainList.add(checkAgain);
        }

        return checkAgainList;
    }

    public boolean hasAQCheckAgain(String score_check_id) {
        boolean result = false;
        openDB();
        // count(*) always yields one row. The result is true when at least one re-check under this
        // check still has no actual check time.
        String sql = "select count(*) from "+CHECK_AGAIN+" where check_result_id in(select _id from "+CHECK_RESULT+" where check_detail_id in( select _id from "+SCORE_ITEM_DETAIL_SMALL+" where score_item_id in( select _id from "+SCORE_ITEM+" where score_check_id = ?))) and check_time_actual is null";
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_check_id});
        if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
            result = true;
        }
        return result;

    }

    public List<ScoreItem> getScoreItems(String scoreCheckId, String userId) {
        List<ScoreItem> itemList = new ArrayList<>();
        // This returns only this user's items that are checked and not yet uploaded.
        String sql = "select * from " + SCORE_ITEM + " where score_check_id = ? and user_id = ?"
                + " and uploaded = 0 and ischeck = 1";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreCheckId, userId});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ScoreItem scoreItem = new ScoreItem();
                    scoreItem.setId(cursor.getString(cursor
                            .getColumnIndex("_id")));
                    scoreItem.setItemId(cursor.getString(cursor
                            .getColumnIndex("item_id")));
                    scoreItem.setScore(cursor.getString(cursor
                            .getColumnIndex("score")));
                    scoreItem.setIscheck(cursor.getInt(cursor
                            .getColumnIndex("ischeck")));
                    scoreItem.setUploaded(cursor.getInt(cursor
                            .getColumnIndex("uploaded")));
                    scoreItem.setUserId(userId);
                    scoreItem.setScoreCheckId(scoreCheckId);
                    scoreItem.setItemBigs(getScoreItemDetailBigs(
                            scoreItem.getId(), 1));
                    itemList.add(scoreItem);
                } while (cursor.moveToNext());
            }
        }
        return itemList;
    }

    /**
     * This is identical to getScoreItems except that getScoreItemDetailBigs receives 2 instead of
     * 1.
     */
    public List<ScoreItem> getScoreItems59(String scoreCheckId, String userId) {
        List<ScoreItem> itemList = new ArrayList<>();
        String sql = "select * from " + SCORE_ITEM + " where score_check_id = ? and user_id = ?"
                + " and uploaded = 0 and ischeck = 1";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreCheckId, userId});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ScoreItem scoreItem = new ScoreItem();
                    scoreItem.setId(cursor.getString(cursor
                            .getColumnIndex("_id")));
                    scoreItem.setItemId(cursor.getString(cursor
                            .getColumnIndex("item_id")));
                    scoreItem.setScore(cursor.getString(cursor
                            .getColumnIndex("score")));
                    scoreItem.setIscheck(cursor.getInt(cursor
                            .getColumnIndex("ischeck")));
                    scoreItem.setUploaded(cursor.getInt(cursor
                            .getColumnIndex("uploaded")));
                    scoreItem.setUserId(userId);
                    scoreItem.setScoreCheckId(scoreCheckId);
                    scoreItem.setItemBigs(getScoreItemDetailBigs(
                            scoreItem.getId(), 2));
                    itemList.add(scoreItem);
                } while (cursor.moveToNext());
            }
        }
        return itemList;
    }

    public List<NormalCheckDetail> getNormalCheckDetails(String normal_check_id) {

        // Unlike most methods here, this does not call openDB, so mdb must already be open. The
        // same applies to the two lookups by _id below.
        String sql = "select * from " + NORMAL_CHECK_DETAIL + " where normal_check_id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{normal_check_id});
        List<NormalCheckDetail> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            NormalCheckDetail normalCheckDetail = new NormalCheckDetail();
            normalCheckDetail.setId(cursor.getString(cursor.getColumnIndex("_id")));
            normalCheckDetail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            normalCheckDetail.setFbfxName(cursor.getString(cursor.getColumnIndex("fbfxName")));
            normalCheckDetail.setItemContentId(cursor.getString(cursor.getColumnIndex("item_content_id")));
            normalCheckDetail.setNormalCheckId(normal_check_id);
            // The user id comes from Constants.USER_ID, not from the row.
            normalCheckDetail.setUserId(Constants.USER_ID);
            list.add(normalCheckDetail);
        }
        return list;
    }

    public List<NormalCheckDetail> getNormalCheckDetailsSingle(String id) {

        String sql = "select * from " + NORMAL_CHECK_DETAIL + " where _id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});
        List<NormalCheckDetail> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            NormalCheckDetail normalCheckDetail = new NormalCheckDetail();
            normalCheckDetail.setId(cursor.getString(cursor.getColumnIndex("_id")));
            normalCheckDetail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            normalCheckDetail.setFbfxName(cursor.getString(cursor.getColumnIndex("fbfxName")));
            normalCheckDetail.setItemContentId(cursor.getString(cursor.getColumnIndex("item_content_id")));
            normalCheckDetail.setNormalCheckId(cursor.getString(cursor.getColumnIndex("normal_check_id")));
            normalCheckDetail.setUserId(Constants.USER_ID);
            list.add(normalCheckDetail);
        }
        return list;
    }

    public NormalCheckDetail getNormalCheckDetail(String id) {

        String sql = "select * from " + NORMAL_CHECK_DETAIL + " where _id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});

        // This stays null when no row has this _id; only the first row is read.
        NormalCheckDetail normalCheckDetail = null;
        if (cursor.moveToFirst()) {
            normalCheckDetail = new NormalCheckDetail();
            normalCheckDetail.setId(cursor.getString(cursor.getColumnIndex("_id")));
            normalCheckDetail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            normalCheckDetail.setFbfxName(cursor.getString(cursor.getColumnIndex("fbfxName")));
            normalCheckDetail.setItemContentId(cursor.getString(cursor.getColumnIndex("item_content_id")));
            normalCheckDetail.setNormalCheckId(cursor.getString(cursor.getColumnIndex("normal_check_id")));
            normalCheckDetail.setUserId(Constants.USER_ID);
        }
        return normalCheckDetail;
    }

    /**
     * 其他巡查（日常安全检查）XML
     */

    public String getNormalCheckXml(String normal_check_id) {
        NormalCheck normal_check = getNormalCheck(normal_check_id);
        List<NormalCheckDetail> normal_check_detail = getNormalCheckDetails(normal_check_id);
        List<CheckResult> check_result_info = new ArrayList<CheckResult>();
        for (int i = 0; i < normal_check_detail.size(); i++) {
            check_result_info.add(getCheckResultInfo(normal_check_detail.get(i)
                    .getId()));
        }
        // Re-checks are gathered from every result before the uploaded ones are pruned below, so
        // re-checks of uploaded results still reach the XML.
        List<CheckAgain> checkAgains = new ArrayList<CheckAgain>();
        for (CheckResult result : check_result_info) {
            List<CheckAgain> tem = getCheckAgainByCheckResultId(result.getId());
            if (null != tem && tem.size() > 0) {
                checkAgains.addAll(tem);
            }
        }

        // Results and details are pruned at the same index, which holds only because
        // check_result_info was filled one-to-one in the order of normal_check_detail. The i--
        // revisits the slot the next element shifts into, so for uploaded flags [0,1,1,0] both
        // flagged pairs go and two pairs remain.
        for (int i = 0; i < check_result_info.size(); i++) {
            if (check_result_info.get(i).getUploaded() == 1) {
                check_result_info.remove(i);
                normal_check_detail.remove(i);
                i--;
            }
        }
        String xml = CreateXmlUtil.createNormalCheckXML(normal_check,
                normal_check_detail, checkAgains, check_result_info);
        return xml;
    }


    /**
     * 巡检记录上传Json
     */

    public String getYsUploadJson(List<SafeRecode> SSid) {
        List<YsUpoadInfo> InfoList = new ArrayList<YsUpoadInfo>();
        for (int i = 0; i < SSid.size(); i++) {
            YsUpoadInfo uploadinfo = new YsUpoadInfo();
            // Only records flagged isCheck produce an entry, so a list with none flagged passes an
            // empty list to toJson.
            if (SSid.get(i).isCheck) {
                YsRecord record = new YsRecord();
                record.setID(SSid.get(i).getId());
                record.setPID(SSid.get(i).getPid());
                record.setProjectID(SSid.get(i).getProject_id());
                record.setRecodeName(SSid.get(i).getRecode_name());
                record.setRecodeDate(SSid.get(i).getDate());
                // Date is the time this JSON is built, while RecodeDate keeps the record's own
                // date.
                record.setDate(TimeUtil.getStringDate());
                record.setMarked(SSid.get(i).getMarked() + "");

                List<YsPhotos> photosList = null;
                uploadinfo.setRecord(record);

                //巡检详细
                YsRecordDetails details = new YsRecordDetails();
                // Type 0 fetches the inspection details and type 1 the rectification details. Each
                // is attached only when its ID is non-empty.
                details = getYsRecordDetails(SSid.get(i).getId(), 0);
                if (!TextUtils.isEmpty(details.getID())) {
                    uploadinfo.setDetails(details);
                }
                YsRecordDetails recheckDetails = new YsRecordDetails();
                //标记已整改
                recheckDetails = getYsRecordDetails(SSid.get(i).getId(), 1);
                if (!TextUtils.isEmpty(recheckDetails.getID())) {
                    uploadinfo.setRecheckDetails(recheckDetails);
                }

                photosList = new ArrayList<YsPhotos>();
                photosList = getYsPhotos(SSid.get(i).getId());

                //巡检附图
                YsPhotos ysPhotos_details = new YsPhotos();
                // An IOException drops only this attachment; the record and its other attachments
                // are still added.
                try {
                    if (!TextUtils.isEmpty(details.getFilePath())) {
                        String file = "";
                        ysPhotos_details.setID(details.getAttrPics());
                        String filePath = details.getFilePath();
                        // Any path containing "dwg" anywhere, not only as the extension, is sent
                        // as raw file bytes; other paths go through bitmapToBase64.
                        if (filePath.contains("dwg")) {
                            //dwg转码
                            File dwgFile = new File(filePath);
                            FileInputStream fis = new FileInputStream(dwgFile);
                            // The whole file is read into one array sized by its length cast to
                            // int. Base64 output is about 4/3 of that, so a 3,000,000-byte file
                            // becomes about 4,000,000 characters plus the line breaks that
                            // Base64.DEFAULT inserts.
                            byte[] buffer = new byte[(int) dwgFile.length()];
                            fis.read(buffer);
                            fis.close();
                            file = Base64.encodeToString(buffer, Base64.DEFAULT);
                        } else {
                            file = CloudPlatformUtil.bitmapToBase64(details.getFilePath());
                        }
                        ysPhotos_details.setContent(file);
                        photosList.add(ysPhotos_details);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }



                //复查附图
                YsPhotos ysPhotos_detail = new YsPhotos();
                // This follows the same rules as the inspection attachment above, using the
                // re-check details' path and picture id.
                try {
                    if (!TextUtils.isEmpty(recheckDetails.getFilePath())) {
                        String file = "";
                        ysPhotos_detail.setID(recheckDetails.getAttrPics());
                        String filePath = recheckDetails.getFilePath();
                        if (filePath.contains("dwg")) {
                            //dwg转码
                            File dwgFile = new File(filePath);
                            FileInputStream fis = new FileInputStream(dwgFile);
                            byte[] buffer = new byte[(int) dwgFile.length()];
                            fis.read(buffer);
                            fis.close();
                            file = Base64.encodeToString(buffer, Base64.DEFAULT);
                        } else {
                            file = CloudPlatformUtil.bitmapToBase64(recheckDetails.getFilePath());
                        }
                        ysPhotos_detail.setContent(file);
                        //标记已整改
                        photosList.add(ysPhotos_detail);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }



                uploadinfo.setAttachment(photosList);

                InfoList.add(uploadinfo);
            }


        }

        return JsonParse.toJson(InfoList);
    }

    /**
     * 获取安全巡检记录json
     */
    public Map<String, String> getNormalCheckJson_new(String normal_check_id) {
        Map<String, String> map = new HashMap<>();
        NormalCheck normal_check = getNormalCheck(normal_check_id);
        List<NormalCheckDetail> normal_check_detail = getNormalCheckDetails(normal_check_id);
        List<CheckResult> check_result_info = new ArrayList<CheckResult>();
        for (int i = 0; i < normal_check_detail.size(); i++) {
            CheckResult result = getCheckResultInfo(normal_check_detail.get(i).getId());
            /**
             * 更新复查时间字段
             */
            result.setRecheck_time(getRecheckTimeByCheckResultID(result.getId()));
            check_result_info.add(result);
        }
        // Re-checks are collected before the pruning below, so they include those of uploaded
        // results.
        List<CheckAgain> checkAgains = new ArrayList<CheckAgain>();
        for (CheckResult result : check_result_info) {
            List<CheckAgain> tem = getCheckAgainByCheckResultId(result.getId());
            if (null != tem && tem.size() > 0) {
                checkAgains.addAll(tem);
            }
        }

        // This is the same paired pruning as the XML path. Both lists must stay in step, and i--
        // keeps a shifted element from being skipped.
        for (int i = 0; i < check_result_info.size(); i++) {
            if (check_result_info.get(i).getUploaded() == 1) {
                check_result_info.remove(i);
                normal_check_detail.remove(i);
                i--;
            }
        }
        // Pictures come from getNcPictures, so only those with uploaded = 0 are included.
        return CreateJsonUtil.createNormalCheckJson(normal_check, normal_check_detail, checkAgains,
                check_result_info, getNcPictures(normal_check_id));
    }


}
