package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.cloudaqjc.bean.AssementDetails;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudaqjc.bean.SpecialCheckDetail;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.cloudaqjc.xml.CreateXmlUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的安全检查数据库操作类
 */

public class AqjcUserDBOperation {

    private SQLiteDatabase mdb;

    /**
     * All the query methods lock on this string literal. Literals are interned, so every instance
     * of this class shares one lock.
     */
    private static String CSYNSIGN = "syn";

    private static String CHECK_RESULT = "aqjc_check_result";
    private static String CHECK_PICTURE = "aqjc_check_picture";
    private static String CHECK_AGAIN = "aqjc_check_again";
    private static String SPECIAL_CHECK = "aqjc_special_check";
    private static String SPECIAL_CHECK_DETAIL = "aqjc_special_check_detail";



    /**
     * When no row matches, this returns an empty CheckResult, never null. If several rows share
     * the detail id, only the first is read.
     */
    public CheckResult getCheckResultByCheckDetailId(String id) {
        synchronized (CSYNSIGN) {
            CheckResult checkResult = new CheckResult();

            String sql = "select * from " + CHECK_RESULT + " where check_detail_id = ?";
            openDB();
            Cursor cursor = mdb.rawQuery(sql, new String[]{id});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                checkResult.setId(cursor.getString(cursor.getColumnIndex("_id")));
                checkResult.setCheckDetailId(id);
                checkResult.setCheckDescription(cursor.getString(cursor.getColumnIndex("check_description")));
                checkResult.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
                checkResult.setCheckTime(cursor.getString(cursor.getColumnIndex("check_time")));
                checkResult.setOwnerManId(cursor.getString(cursor.getColumnIndex("owner_man_id")));
                checkResult.setOwnerManName(cursor.getString(cursor.getColumnIndex("owner_man_name")));
                checkResult.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));

                checkResult.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
                checkResult.setCheckAccordingTo(cursor.getString(cursor.getColumnIndex("check_according_to")));
                checkResult.setForced(cursor.getString(cursor.getColumnIndex("forced")));
                checkResult.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
                checkResult.setStandardName(cursor.getString(cursor.getColumnIndex("standard_name")));
                checkResult.setStandardItem(cursor.getString(cursor.getColumnIndex("standard_item")));
                checkResult.setRecheckRequire(cursor.getString(cursor.getColumnIndex("recheck_require")));
                checkResult.setDrawingId(cursor.getString(cursor.getColumnIndex("drawing_id")));
                checkResult.setDrawingPath(cursor.getString(cursor.getColumnIndex("drawing_path")));
                checkResult.setPointXY(cursor.getString(cursor.getColumnIndex("point_xy")));
                checkResult.setAudioPath(cursor.getString(cursor.getColumnIndex("audio_path")));

                checkResult.setFinalRiskID(cursor.getString(cursor.getColumnIndex("FinalRiskID")));
            }
            cursor.close();
            return checkResult;

        }
    }



    /**
     * This uses the same query and field mapping as getCheckResultByCheckDetailId. On no match the
     * caller also gets an empty, non-null object.
     */
    public CheckResult getCheckResultByDetailid(String id) {
        synchronized (CSYNSIGN) {
            CheckResult checkResult = new CheckResult();

            String sql = "select * from " + CHECK_RESULT + " where check_detail_id = ?";
            openDB();
            Cursor cursor = mdb.rawQuery(sql, new String[]{id});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                checkResult.setId(cursor.getString(cursor.getColumnIndex("_id")));
                checkResult.setCheckDetailId(id);
                checkResult.setCheckDescription(cursor.getString(cursor.getColumnIndex("check_description")));
                checkResult.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
                checkResult.setCheckTime(cursor.getString(cursor.getColumnIndex("check_time")));
                checkResult.setOwnerManId(cursor.getString(cursor.getColumnIndex("owner_man_id")));
                checkResult.setOwnerManName(cursor.getString(cursor.getColumnIndex("owner_man_name")));
                checkResult.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));

                checkResult.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
                checkResult.setCheckAccordingTo(cursor.getString(cursor.getColumnIndex("check_according_to")));
                checkResult.setForced(cursor.getString(cursor.getColumnIndex("forced")));
                checkResult.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
                checkResult.setStandardName(cursor.getString(cursor.getColumnIndex("standard_name")));
                checkResult.setStandardItem(cursor.getString(cursor.getColumnIndex("standard_item")));
                checkResult.setRecheckRequire(cursor.getString(cursor.getColumnIndex("recheck_require")));
                checkResult.setDrawingId(cursor.getString(cursor.getColumnIndex("drawing_id")));
                checkResult.setDrawingPath(cursor.getString(cursor.getColumnIndex("drawing_path")));
                checkResult.setPointXY(cursor.getString(cursor.getColumnIndex("point_xy")));
                checkResult.setAudioPath(cursor.getString(cursor.getColumnIndex("audio_path")));

                checkResult.setFinalRiskID(cursor.getString(cursor.getColumnIndex("FinalRiskID")));
            }
            cursor.close();
            return checkResult;

        }
    }


    /**
     * 复查信息
     * @param checkResultId
     * @return
     */
    public List<CheckAgain> getCheckAgainByCheckResultId(String checkResultId) {
        synchronized (CSYNSIGN) {
            List<CheckAgain> list = new ArrayList<CheckAgain>();
            // Only rechecks not yet uploaded and with an actual check time are returned.
            // Planned-only rechecks are left out. The result is an empty list when nothing
            // matches.
            String sql = "select * from " + CHECK_AGAIN + " where uploaded = 0 and check_result_id = ? and check_time_actual is not null";
            openDB();
            Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    CheckAgain checkAgain = new CheckAgain();
                    checkAgain.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    checkAgain.setCheckResultId(checkResultId);
                    checkAgain.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("check_time_plan")));
                    checkAgain.setCheckTimeActual(cursor.getString(cursor.getColumnIndex("check_time_actual")));
                    checkAgain.setResultDescription(cursor.getString(cursor.getColumnIndex("result_description")));
                    checkAgain.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
                    checkAgain.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));

                    checkAgain.setDrawingId(cursor.getString(cursor.getColumnIndex("drawing_id")));
                    checkAgain.setDrawingPath(cursor.getString(cursor.getColumnIndex("drawing_path")));
                    checkAgain.setPointXy(cursor.getString(cursor.getColumnIndex("point_xy")));
                    checkAgain.setAudioPath(cursor.getString(cursor.getColumnIndex("audio_path")));

                    list.add(checkAgain);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        }
    }



    /**
     * 复查信息
     * @param checkResultId
     * @return
     */
    public List<CheckAgain> getCheckAgainsUpload(String checkResultId) {
        synchronized (CSYNSIGN) {
            List<CheckAgain> list = new ArrayList<CheckAgain>();
            // This uses the same filter as getCheckAgainByCheckResultId: not uploaded and with an
            // actual check time.
            String sql = "select * from " + CHECK_AGAIN + " where uploaded = 0 and check_result_id = ? and check_time_actual is not null";
            openDB();
            Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    CheckAgain checkAgain = new CheckAgain();
                    checkAgain.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    checkAgain.setCheckResultId(checkResultId);
                    checkAgain.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("check_time_plan")));
                    checkAgain.setCheckTimeActual(cursor.getString(cursor.getColumnIndex("check_time_actual")));
                    checkAgain.setResultDescription(cursor.getString(cursor.getColumnIndex("result_description")));
                    checkAgain.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
                    checkAgain.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));

                    checkAgain.setDrawingId(cursor.getString(cursor.getColumnIndex("drawing_id")));
                    checkAgain.setDrawingPath(cursor.getString(cursor.getColumnIndex("drawing_path")));
                    checkAgain.setPointXy(cursor.getString(cursor.getColumnIndex("point_xy")));
                    checkAgain.setAudioPath(cursor.getString(cursor.getColumnIndex("audio_path")));

                    list.add(checkAgain);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        }
    }





    /**
     * 获取安全检查中的图片
     * @param checkId
     * @return
     */
    public List<Bean_CheckPicture> getCheckPictureByCheckId(String checkId) {
        synchronized (CSYNSIGN) {
            List<Bean_CheckPicture> list = new ArrayList<Bean_CheckPicture>();

            // Only pictures not yet uploaded are returned, so calling again after marking them
            // uploaded gives an empty list.
            String sql = "select * from " + CHECK_PICTURE + " where uploaded = 0 and check_id = ? ";
            openDB();
            Cursor cursor = mdb.rawQuery(sql, new String[]{checkId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_CheckPicture checkPicture = new Bean_CheckPicture();
                    checkPicture.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
                    checkPicture.setCheckID(checkId);
                    checkPicture.setPictureName(cursor.getString(cursor.getColumnIndex("picture_name")));
                    checkPicture.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
                    checkPicture.setTakeTime(cursor.getString(cursor.getColumnIndex("take_time")));
                    checkPicture.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    checkPicture.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
                    checkPicture.setProjectType(cursor.getInt(cursor.getColumnIndex("project_type")));
                    checkPicture.setState(cursor.getInt(cursor.getColumnIndex("state")));

                    list.add(checkPicture);
                } while (cursor.moveToNext());
            }

            return list;
        }
    }

    /**
     * Uploaded and state are written together for the one picture row matched by _id.
     */
    public void updatePicUploaded(String id, int uploaded,int state) {
        openDB();

        ContentValues values = new ContentValues();
        values.put("uploaded", uploaded);
        values.put("state", state);
        mdb.update(
                CHECK_PICTURE,
                values,
                "_id = ? ",
                new String[]{id});
    }

    /**
     * A row matches only when id, project_id and user_id all agree. archiver is the value compared
     * with user_id.
     */
    public void updateSpecialCheckUploaded(String id, String projectID,String archiver, int uploaded) {
        openDB();

        ContentValues values = new ContentValues();
        values.put("uploaded", uploaded);
        mdb.update(
                SPECIAL_CHECK,
                values,
                "id = ? and project_id = ? and user_id = ? ",
                new String[]{id,projectID,archiver});


    }

    /**
     * Each element is updated by its detail id plus project id, one statement per element. The
     * updates are not wrapped in a transaction, so an exception partway leaves the earlier rows
     * changed. An empty list changes nothing.
     */
    public void updateSpecialCheckDetailUploaded(List<SpecialCheckDetail> list, int uploaded) {
        openDB();

        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("uploaded", uploaded);
            mdb.update(
                    SPECIAL_CHECK_DETAIL,
                    values,
                    "special_check_detail_id = ? and project_id = ?",
                    new String[]{list.get(i).getSpecialCheckDetailID(), list.get(i).getProjectID()});
        }
    }


    /**
     * Each result is matched by its _id, one statement per element. An empty list changes nothing.
     */
    public void updateCheckResultUploaded(List<CheckResult> list, int uploaded) {
        openDB();

        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("uploaded", uploaded);
            mdb.update(
                    CHECK_RESULT,
                    values,
                    "_id = ? ",
                    new String[]{list.get(i).getId()});
        }
    }


    public void updateCheckResultUploaded(String id, int uploaded) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("uploaded", uploaded);
        mdb.update(
                CHECK_RESULT,
                values,
                "_id = ? ",
                new String[]{id});
    }

    /**
     * Each recheck is matched by its _id, one statement per element.
     */
    public void updateCheckAgainUploaded(List<CheckAgain> list, int uploaded) {
        openDB();

        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("uploaded", uploaded);
            mdb.update(
                    CHECK_AGAIN,
                    values,
                    "_id = ? ",
                    new String[]{list.get(i).getId()});
        }
    }

    private static String SCORE_ITEM = "aqjc_score_item";

    public JSONArray getUploadAQBZHRecheck(String zpdbStrId) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        openDB();

        // Only detail rows with a pid are selected, so only rechecks that point back to an
        // original record are included. The rows come from score items under the given
        // score_check_id.
        String sql = "select * from aqjc_assement_item_record_details where item_record_id in(select _id from "+SCORE_ITEM+"" +
                " where score_check_id = ? ) and pid is not null ";

        Cursor cursor = mdb.rawQuery(sql, new String[]{zpdbStrId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                JSONObject recheck = new JSONObject();
                recheck.put("Result",getString(cursor,"state"));
                recheck.put("Describe",getString(cursor,"describe"));
                // The detail row's own _id is used as the check id for its photos.
                recheck.put("Photo",getPhotosIDByCheckID(getString(cursor,"_id")));
                recheck.put("CreateTime",getString(cursor,"create_time"));
                // RecordItemID is always sent as an empty string.
                recheck.put("RecordItemID","");
                recheck.put("ID",getString(cursor,"_id"));
                // OriginalID carries pid, the record this recheck refers back to.
                recheck.put("OriginalID",getString(cursor,"pid"));
                jsonArray.put(recheck);
            }while (cursor.moveToNext());

            cursor.close();
        }


        return jsonArray;
    }

    public List<Bean_CheckPicture> getUploadAQBZHPictures(String zpdbStrId){

        // Three filters apply together. The picture, its detail record and the detail's score item
        // must all be not uploaded, and the score item must belong to zpdbStrId.
        String sql = "select * from "+CHECK_PICTURE+" where check_id in(select _id from aqjc_assement_item_record_details where item_record_id in (select _id from "+SCORE_ITEM+" " +
                "where score_check_id = ? and upload = '0' ) and upload = '0') and uploaded = '0'";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{zpdbStrId});
        List<Bean_CheckPicture> list = new ArrayList<>();
        while (cursor.moveToNext()){
            Bean_CheckPicture bean_checkPicture = new Bean_CheckPicture();
            // Only check_id, _id and picture_path are filled in. The other picture fields stay
            // unset.
            bean_checkPicture.setCheckID(cursor.getString(cursor.getColumnIndex("check_id")));
            bean_checkPicture.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
            bean_checkPicture.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
            list.add(bean_checkPicture);
        }
        return list;
    }

    /**
     * This returns the score record as flat strings. CreateUser is always the current
     * Constants.USER_ID, and score items are read for that user only.
     */
    public Map<String, String> getUploadScoreRecordJSON(String placeID, ScoreCheckItem scoreCheckItem) throws JSONException {


        Map<String,String> map = new HashMap<>();
        map.put("CreateTime",scoreCheckItem.getCreate_time());
        map.put("CreateUser", Constants.USER_ID);
        map.put("ID",scoreCheckItem.getId());
        map.put("RecordID",scoreCheckItem.getPid());
        map.put("Score",scoreCheckItem.getScore()+"");
        map.put("SourceType",scoreCheckItem.getType());


        getAreaId(placeID);
        List<ScoreItem> scoreItems = getScoreItems(scoreCheckItem.getId(),Constants.USER_ID);



        JSONArray jsonArray = new JSONArray();
        for (int i=0;i<scoreItems.size();i++){
            JSONObject items = new JSONObject();

            items.put("ID", scoreItems.get(i).getId());
            items.put("ItemID", scoreItems.get(i).getItemId());
            String score = scoreItems.get(i).getScore();
            String s="";
            if (!TextUtils.isEmpty(score)){
                // The stored score is scaled by 10/100 and kept to two decimals, then trailing
                // zeros and a bare point are trimmed. For example "85" gives 8.50 and then "8.5",
                // "90" gives 9.00 and then "9", and "12.345" rounds to "1.23". A non-numeric score
                // throws NumberFormatException.
                s = String.format("%.2f", Double.parseDouble(score)*10/100);
                if (s.indexOf(".") > 0) {
                    s = s.replaceAll("0+?$", "");//去掉多余的0
                    s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
                }
            }else {
                // An empty or null score is sent as "0" rather than being left out.
                s = "0";
            }
            items.put("Score",s);

            // Details are looked up by the score item's _id, which acts as the item record id.
            List<AssementDetails> itemDetailses = getAssmentDetailsByItemRecordID(scoreItems.get(i).getId());

            JSONArray jsonArray1 = new JSONArray();
            for (int j=0;j<itemDetailses.size();j++){
                JSONObject item= new JSONObject();
                item.put("Photos",getPhotosIDByCheckID(itemDetailses.get(j).getId()));
                // Involve must be non-null here. "0" maps SFSJ to "1" and every other value maps
                // it to "2".
                if (itemDetailses.get(j).getInvolve().equals("0")){
                    item.put("SFSJ","1");
                }else {
                    item.put("SFSJ","2");
                }
                item.put("PDLevel",itemDetailses.get(j).getState());
                item.put("ZRR",itemDetailses.get(j).getDuty_man()+"");
                item.put("Score",itemDetailses.get(j).getScore());

                String recheckTime = itemDetailses.get(j).getRecheck_time();
                if (!TextUtils.isEmpty(recheckTime)){
                    // The recheck time is parsed and re-formatted through TimeUtil. It is left out
                    // entirely when empty.
                    item.put("RecheckTime",TimeUtil.longToDate1(TimeUtil.dateToLong2(recheckTime)));
                }
                item.put("ItemDetailsID",itemDetailses.get(j).getItem_check_id());
                item.put("ID",itemDetailses.get(j).getId());
                item.put("Describe",itemDetailses.get(j).getDescribe());
                // Only states "3" and "4" send the describe text as itemcontentid. All other
                // states send an empty string.
                if (itemDetailses.get(j).getState().equals("3") || itemDetailses.get(j).getState().equals("4")){
                    item.put("itemcontentid",itemDetailses.get(j).getDescribe());
                }else {
                    item.put("itemcontentid","");
                }

                jsonArray1.put(item);
            }
            // ItemDetails is stored as a JSON string inside the item, not as a nested array. The
            // receiver has to parse it a second time.
            items.put("ItemDetails",jsonArray1.toString());
            jsonArray.put(items);

        }
        // Items is also serialized to a string, so every value in the returned map is a plain
        // string.
        map.put("Items", jsonArray.toString());
        return map;
    }

    public Map<String, String > getUploadScoreCheckJson_new(String creatTime,String zpdbStrId, int managePersonnelUpload) {

        Map<String, String > map = new HashMap<>();
        List<Map<String, String>> mapList = new ArrayList<>();

        List<ScoreItem> scoreItems = new ArrayList<>();
        // Only managePersonnelUpload == 1 uses getScoreItems. Every other value uses
        // getScoreItems59.
        if (managePersonnelUpload == 1) {
            scoreItems = getScoreItems(zpdbStrId, Constants.USER_ID);
        } else {
            scoreItems = getScoreItems59(zpdbStrId, Constants.USER_ID);
        }

        List<ScoreItemDetailSmall> scoreItemDetailSmalls = getScoreItemDetailSamlls(zpdbStrId);
        List<CheckResult> checkResults = new ArrayList<>();
        // Already-uploaded entries are removed in place and i is stepped back so the next entry is
        // not skipped. Afterwards scoreItemDetailSmalls and checkResults have the same length and
        // order, and the JSON and XML builders get them as parallel lists.
        for (int i = 0; i < scoreItemDetailSmalls.size(); i++) {
            CheckResult checkResult = getCheckResultInfo(scoreItemDetailSmalls.get(i).getId());
            // The recheck time is looked up before the uploaded test, so it is also fetched for
            // results that are then dropped.
            checkResult.setRecheck_time(getRecheckTimeByCheckResultID(checkResult.getId()));
            if (checkResult.getUploaded() == 1) {
                scoreItemDetailSmalls.remove(i);
                i--;
            } else {
                checkResults.add(checkResult);
            }
        }
        List<CheckAgain> checkAgains = getUploadCheckAgains(zpdbStrId);


        List<Bean_CheckPicture> checkPictures = new ArrayList<>();

        //安全检查记录列表
        for (int i = 0; i < checkResults.size(); i++) {
            List<Bean_CheckPicture> checkPictures1 = getPicturesByCheckId(checkResults.get(i).getId());
            if (null != checkPictures1 && checkPictures1.size() > 0)
                checkPictures.addAll(checkPictures1);
        }

        //安全检查复查列表
        for (int i = 0; i < checkAgains.size(); i++) {
            List<Bean_CheckPicture> checkPictures1 = getPicturesByCheckId(checkAgains.get(i).getId());
            if (null != checkPictures1 && checkPictures1.size() > 0)
                checkPictures.addAll(checkPictures1);
        }
        // The XML file is written as a side effect and its path is discarded. creatTime is used
        // only here. The caller receives the JSON map.
        CreateXmlUtil.createScoreCheckXML(creatTime,scoreItems, scoreItemDetailSmalls, checkResults, checkAgains);

        return CreateJsonUtil.createScoreCheckJson(scoreItems, scoreItemDetailSmalls, checkResults, checkAgains, checkPictures);

    }

    /**
     * 安全检查结果上传-获取xml文档
     *
     * @param checkAreaId
     * @return
     */
    public String getUploadScoreCheckData(String creatTime,String checkAreaId) {
        List<ScoreItem> scoreItems = getScoreItems(checkAreaId, Constants.USER_ID);
        List<ScoreItemDetailSmall> scoreItemDetailSmalls = getScoreItemDetailSamlls(checkAreaId);
        List<CheckResult> checkResults = new ArrayList<>();
        // This is the same in-place removal as the JSON variant. The i-- keeps the index valid
        // after remove, and the two lists stay parallel.
        for (int i = 0; i < scoreItemDetailSmalls.size(); i++) {
            CheckResult checkResult = getCheckResultInfo(scoreItemDetailSmalls.get(i).getId());
            if (checkResult.getUploaded() == 1) {
                scoreItemDetailSmalls.remove(i);
                i--;
            } else {
                checkResults.add(checkResult);
            }
        }
        List<CheckAgain> checkAgains = getUploadCheckAgains(checkAreaId);


        // This returns the path of the written XML file, not its content.
        String xmlFilePath = CreateXmlUtil.createScoreCheckXML(creatTime,scoreItems, scoreItemDetailSmalls, checkResults, checkAgains);
        return xmlFilePath;
    }

}
