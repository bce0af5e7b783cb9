package com.ixvivel.cloudzljc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvivel.cloudzljc.bean.ProCompleteInfo;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.bean.ZlbzhCheckRecord;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the per-user quality-check tables through mDB. Each method calls openDB()
 * before touching mDB, and read methods close their cursor before returning.
 */
public class UserDBHelperZLJC {
	private static String SCORE_CHECK = "zljc_score_check";
	private static String CHECK_AGAIN = "zljc_checkagain";
	private static String CHECK_PICTURE = "zljc_checkpicture";

	private static String ZLJC_ZLBZH_SUBENTRYID = "zljc_zlbzh_SubentryID";
	private static String ZLJC_ZLBZH_ZB_DETAIL = "zljc_zlbzh_zb_detail";
	private static String ZLJC_PRO_COMPLETE_INFO = "zljc_proCompleteInfo";
	private static String CONSTRUCTION_STAGE = "zljc_construction_stage";
	
	
	public SQLiteDatabase mDB;
	
	/**
	 * A new bean is always built here and the argument is ignored, so callers pass null. This
	 * opens further cursors for photos and recheck data while the caller's cursor is still in use.
	 */
	private ZLBZH_zb getUserZb(ZLBZH_zb bean,Cursor cursor){
		bean = new ZLBZH_zb();
		bean.setActionString(getString(cursor, "ActionString"));
		bean.setBuildDate(getString(cursor, "BuildDate"));
		bean.setID(getString(cursor, "ID"));
		bean.setIndexMark(getString(cursor, "IndexMark"));
		bean.setIndexNum(getString(cursor, "IndexNum"));
		bean.setIndexStandard(getString(cursor, "IndexStandard"));
		bean.setIndexTitle(getString(cursor, "IndexTitle"));
		bean.setInvolve(getString(cursor, "involve"));
		bean.setIsMust(getString(cursor, "IsMust"));
		bean.setIsValid(getString(cursor, "IsValid"));
		bean.setITID(getString(cursor, "ITID"));
		bean.setLawID(getString(cursor, "LawID"));
		bean.setMajorType(getString(cursor, "MajorType"));
		bean.setOrderNum(getString(cursor, "OrderNum"));
		bean.setProblemDescription(getString(cursor, "problemDescription"));
		bean.setRecheckTime(getString(cursor, "recheckTime"));
		bean.setResult(getString(cursor, "result"));
		bean.setRoleID(getString(cursor, "RoleID"));
		bean.setScore(getString(cursor, "score"));
		bean.setStageString(getString(cursor, "StageString"));
		bean.setTypeString(getString(cursor, "TypeString"));
		bean.setUserId(getString(cursor, "user_id"));
		bean.setScoreList(getString(cursor, "ScoreList"));
		bean.setRecordId(getString(cursor, "recordId"));
		bean.setReCheckResult(getString(cursor, "reCheckResult"));
		bean.setProjectId(getString(cursor, "project_id"));
		bean.setCheckDate(getString(cursor, "checkDate"));
		bean.setUploaded(getString(cursor, "uploaded"));
			List<Bean_CheckPicture> photos = getUserZbPhotos(bean.getRecordId(),bean.getID());
			bean.setPhotos(photos);
			// Recheck data is loaded only for involved items whose result is "2" and reCheckResult
			// is "1". Every other item gets an empty Bean_CheckAgain, so getCheckAgain() on the
			// bean is never null.
			if (TextUtils.equals("1", bean.getInvolve()) && TextUtils.equals("2", bean.getResult()) &&TextUtils.equals("1", bean.getReCheckResult())) {
				Bean_CheckAgain checkAgain = getCheckAgain(bean.getUserId(), bean.getProjectId(), bean.getRecordId(),bean.getID());
				bean.setCheckAgain(checkAgain);
			}else{
				Bean_CheckAgain checkAgain = new Bean_CheckAgain();
				bean.setCheckAgain(checkAgain);
			}	
		return bean;
	} 
	
	
	/**
     * 根据userId，projectId，获取复查
     * @param userId
     * @param projectId
     * @return
     */
	private Bean_CheckAgain getCheckAgain(String userId,String projectId,String recordId,String zbid) {
		Bean_CheckAgain checkAgain = new Bean_CheckAgain();
		openDB();
		// Only rows with CheckResult '0' match. Just the first matching row is read.
		String sql = " select * from " + CHECK_AGAIN + " where userId = ? and projectId = ? and scoreCheckId = ? and checkresult_id = ? and CheckResult = '0' ";
		Cursor cursor = mDB.rawQuery(sql, new String[]{userId,projectId,recordId,zbid});
		
		// When no row matches, an empty bean is returned instead of null.
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			checkAgain.setAudioPath(getString(cursor, "audioPath")); 
			checkAgain.setCheckAgainID(getString(cursor, "checkagain_id")); 
			checkAgain.setCheckResult(getInt(cursor, "checkresult"));
			checkAgain.setCheckResultID(getString(cursor, "checkresult_id")); 
			checkAgain.setCheckTimeActual(getString(cursor, "checktimeactual")); 
			checkAgain.setCheckTimePlan(getString(cursor, "checktimeplan")); 
			checkAgain.setDrawingId(getString(cursor, "drawingId")); 
			checkAgain.setDrawingPath(getString(cursor, "drawingPath")); 
			checkAgain.setPhotos(getCheckPictures(checkAgain.getCheckAgainID())); 
			checkAgain.setPointXy(getString(cursor, "pointXy")); 
			checkAgain.setProjectId(getString(cursor, "projectId")); 
			checkAgain.setResultDescription(getString(cursor, "resultdescription")); 
			checkAgain.setScoreCheckId(getString(cursor, "scoreCheckId")); 
			checkAgain.setUploaded(getInt(cursor, "uploaded")); 
			checkAgain.setUserId(getString(cursor, "userId")); 
		}
		closeCursor(cursor);
		return checkAgain;
	}
	
	/**
	 * 根据指标id，获取相关照片信息
	 * @param checkId
	 * @param zbId
	 * @return
	 */
	public List<Bean_CheckPicture> getUserZbPhotos(String checkId,String zbId){
		openDB();
		List<Bean_CheckPicture> list = new ArrayList<>();
		String sql = " select * from " + CHECK_PICTURE + " where check_id = ? and zlbzh_zb_ID = ? ";
		Cursor cursor =mDB.rawQuery(sql, new String[]{checkId,zbId});
		// Each picture row is matched on both the check id and the indicator id. Returns an empty
		// list when none match.
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
			    Bean_CheckPicture bean_org = new Bean_CheckPicture();
			    bean_org.setCheckID(getString(cursor, "check_id")); 
			    bean_org.setDescription(getString(cursor, "description")); 
			    bean_org.setPictureID(getString(cursor, "picture_id")); 
			    bean_org.setPictureName(getString(cursor, "picture_name")); 
			    bean_org.setPicturePath(getString(cursor, "Picture_path")); 
			    bean_org.setProjectType(getInt(cursor, "project_type")); 
			    bean_org.setState(getInt(cursor, "state")); 
			    bean_org.setTakeTime(getString(cursor, "take_time")); 
			    bean_org.setUploaded(getInt(cursor, "uploaded")); 
			    bean_org.setZbID(getString(cursor, "zlbzh_zb_ID")); 
				list.add(bean_org);
			} while (cursor.moveToNext());
		}
		closeCursor(cursor);
		return list;
	}
	
	/**
	 * 根据ID,zbID删除zb_photo
	 * 
	 * @param checkId
	 * @param zbId
	 */
	public void deleteUserZbPhotos(String checkId,String zbId){
		openDB();
		mDB.delete(CHECK_PICTURE, " check_id = ? and zlbzh_zb_ID = ? ",
				new String[] { checkId,zbId });
	}
	
	
	/**
	 * 插入基本完工信息
	 * @param info
	 */
	public void insertProComplete(ProCompleteInfo info){
		openDB();
		ContentValues values = new ContentValues();
		values.put("_id", info.get_id());
		values.put("projectID", info.getProjectID());
		values.put("exposition", info.getExposition());
		values.put("state", info.getState());
		values.put("upload", info.getUpload());
		
		mDB.insert(ZLJC_PRO_COMPLETE_INFO, null, values);
	}
	
	/**
	 * 更新完工信息提交状态,projectID
	 * @param projectID
	 * @param state
	 */
	public void updateProCompleteState(String projectID,String state){
		openDB();
		ContentValues values = new ContentValues();
		values.put("state", state);
		mDB.update(ZLJC_PRO_COMPLETE_INFO,values," projectID = ? ", new String[]{projectID});
	}
	
	/**
	 * 更新完工信息上传状态
	 * @param projectID
	 * @param upLoad
	 */
	public void updateProCompleteUpload(String projectID,String upLoad){
		openDB();
		ContentValues values = new ContentValues();
		values.put("upload", upLoad);
		mDB.update(ZLJC_PRO_COMPLETE_INFO,values," projectID = ? ", new String[]{projectID});
	}
	
	/**
	 * 删除完工信息
	 * @param projectID
	 */
	public void deleteProCompleteByProId(String projectID){
		openDB();
		mDB.delete(ZLJC_PRO_COMPLETE_INFO, "projectID = ? ", new String[]{projectID});
	}
	
	/**
	 * 根据项目信息获取完工信息,没有的话返回null
	 * @param projectID
	 * @return
	 */
	public ProCompleteInfo getProCompleteInfo(String projectID){
		openDB();
		ProCompleteInfo bean = null;
		String sql = " select * from  " + ZLJC_PRO_COMPLETE_INFO + 
				" where projectID = ? and state = '0' ";
		Cursor cursor = mDB.rawQuery(sql, new String[]{projectID});
		if (cursor != null && cursor.getCount() > 0) {
			bean = new ProCompleteInfo();
			cursor.moveToFirst();
			bean.set_id(getString(cursor, "_id"));
			// projectID is taken from the argument, not read back from the row.
			bean.setProjectID(projectID);
			bean.setExposition(getString(cursor, "exposition"));
			bean.setState(getString(cursor, "state"));
			bean.setUpload(getString(cursor, "upload"));
		}
		closeCursor(cursor);
		return bean;
	}
	
	/**
	 * 删除指标需要检查的分项ID
	 * @param userId
	 * @param recordId
	 */
	private void zlbzhDeleteSubentryIDs(String userId,String recordId){
		// The delete is skipped when openDB() reports failure. The insert loop in the caller still
		// runs.
		if (openDB()) {
			mDB.delete(ZLJC_ZLBZH_SUBENTRYID, " user_id = ? and " +
					" recordId = ? ", new String[]{userId,recordId});
		}
	} 
	
	/**
	 * 插入选择的分项ID
	 * @param userId
	 * @param recordId
	 * @param subentryIDList
	 */
	public void zlbzhInsertSubentryIDs(String userId,String recordId,List<String> subentryIDList){
		openDB();
		// Replaces the whole selection for this user and record. An empty list just clears it.
		// Duplicate IDs in the list are stored twice.
		zlbzhDeleteSubentryIDs(userId, recordId);
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("recordId", recordId);
		for (String string : subentryIDList) {
			// The same ContentValues is reused, and only subentry_ID changes on each insert.
			values.put("subentry_ID", string);
			mDB.insert(ZLJC_ZLBZH_SUBENTRYID, null, values);
		}
	}
	
	/**
	 * 获取当前记录之前选择的分项ID
	 * @param userId
	 * @param recordId
	 * @return
	 */
	public List<String> zlbzhGetSelectSubentryIDs(String userId, String recordId){
		List<String> list = new ArrayList<>();
		openDB();
		String sql = " select subentry_ID from " + ZLJC_ZLBZH_SUBENTRYID + 
				" where user_id = ? and recordId = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[]{userId,recordId});
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				list.add(cursor.getString(0));
			} while (cursor.moveToNext());
		}
		closeCursor(cursor);
		return list;
	}
	
	/**
	 * 根据pid获取zbhz检查的记录列表
	 * @param pid
	 * @return
	 */
	public List<ZlbzhCheckRecord> getzlbzhRecordsByPid(String pid){
		openDB();
		List<ZlbzhCheckRecord> list = new ArrayList<>();
		List<ScoreCheckItem>  listMonth = new ArrayList<ScoreCheckItem>();
		List<ScoreCheckItem>  listQuarter = new ArrayList<ScoreCheckItem>();	
		String sql = "select * from " + SCORE_CHECK + " where pid = ?";
		
		Cursor cursor = mDB.rawQuery(sql, new String[] {pid });
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				String type = getString(cursor, "type");
				ScoreCheckItem item = new ScoreCheckItem();
				item.setCheckDate(getString(cursor, "check_date"));
				item.setCreate_time(getString(cursor, "create_time"));
				item.setId(getString(cursor, "_id"));
				item.setMyVersion(getInt(cursor, "my_version"));
				item.setPid(getString(cursor, "pid"));
				item.setProjectId(getString(cursor, "project_id"));
				item.setScore(cursor.getFloat(cursor.getColumnIndex("score")));
				item.setScoreCheckState(getInt(cursor, "score_check_state"));
				item.setTitle(getString(cursor, "title"));
				item.setType(type);
				item.setUploaded(getInt(cursor, "uploaded"));
				item.setUserID(getString(cursor, "user_id"));
				item.setYear(getString(cursor, "year"));

				// Type "2" goes to the quarterly group and "1" to the monthly group. Rows of any
				// other type are dropped.
				if (TextUtils.equals("2", type)) {
					listQuarter.add(item);
				}else if(TextUtils.equals("1", type)){
					listMonth.add(item);
				}
			} while (cursor.moveToNext());
				
			// The quarterly group is always added before the monthly group, and an empty group is
			// left out. With no rows the result is an empty list.
			if (listQuarter.size() > 0) {
				ZlbzhCheckRecord checkRecord = new ZlbzhCheckRecord();
				checkRecord.setType("2");
				checkRecord.setTypeName("季度考评");
				checkRecord.setCheckRecords(listQuarter);
				list.add(checkRecord);
			}
			if (listMonth.size() > 0) {
				ZlbzhCheckRecord checkRecord = new ZlbzhCheckRecord();
				checkRecord.setType("1");
				checkRecord.setTypeName("月度考评");
				checkRecord.setCheckRecords(listMonth);
				list.add(checkRecord);
			}
		}
		closeCursor(cursor);
		return list;
	}
	
	/**
	 * 根据userId,projectId获取zbhz检查的记录列表
	 * @param projectID
	 * @param userID
	 * @return
	 */
	public List<ZlbzhCheckRecord> getzlbzhRecords(String projectID,String userID){
		openDB();
		List<ZlbzhCheckRecord> list = new ArrayList<>();
		List<ScoreCheckItem>  listMonth = new ArrayList<ScoreCheckItem>();
		List<ScoreCheckItem>  listQuarter = new ArrayList<ScoreCheckItem>();	
		String sql = "select * from " + SCORE_CHECK + " where project_id = ? and user_id = ?";
		
		Cursor cursor = mDB.rawQuery(sql, new String[] {projectID,userID });
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				String type = getString(cursor, "type");
				ScoreCheckItem item = new ScoreCheckItem();
				item.setCheckDate(getString(cursor, "check_date"));
				item.setCreate_time(getString(cursor, "create_time"));
				item.setId(getString(cursor, "_id"));
				item.setMyVersion(getInt(cursor, "my_version"));
				item.setPid(getString(cursor, "pid"));
				item.setProjectId(getString(cursor, "project_id"));
				item.setScore(cursor.getFloat(cursor.getColumnIndex("score")));
				item.setScoreCheckState(getInt(cursor, "score_check_state"));
				item.setTitle(getString(cursor, "title"));
				item.setType(type);
				item.setUploaded(getInt(cursor, "uploaded"));
				item.setUserID(getString(cursor, "user_id"));
				item.setYear(getString(cursor, "year"));

				// Same grouping as getzlbzhRecordsByPid: "2" is quarterly, "1" is monthly, and
				// other types are dropped.
				if (TextUtils.equals("2", type)) {
					listQuarter.add(item);
				}else if(TextUtils.equals("1", type)){
					listMonth.add(item);
				}
			} while (cursor.moveToNext());
				
			// The quarterly group comes first and empty groups are omitted.
			if (listQuarter.size() > 0) {
				ZlbzhCheckRecord checkRecord = new ZlbzhCheckRecord();
				checkRecord.setType("2");
				checkRecord.setTypeName("季度考评");
				checkRecord.setCheckRecords(listQuarter);
				list.add(checkRecord);
			}
			if (listMonth.size() > 0) {
				ZlbzhCheckRecord checkRecord = new ZlbzhCheckRecord();
				checkRecord.setType("1");
				checkRecord.setTypeName("月度考评");
				checkRecord.setCheckRecords(listMonth);
				list.add(checkRecord);
			}
		}
		closeCursor(cursor);
		return list;
	}
	  
	/**
	 * 更新自查总分
	 * @param id
	 * @param score
	 * @param upload
	 */
	public void updateZlbzhScore(String id,String score,String upload){
		openDB();
		ContentValues values = new ContentValues();
		values.put("score", score);
		values.put("uploaded", upload);
		// Saving a score always moves the check to state "2", whatever state it had before.
		values.put("score_check_state", "2");
		
		mDB.update(SCORE_CHECK, values, "_id = ?", new String[]{id});
	}
	
	/**
	 * 获取今日需要复查的数量
	 * @return
	 */
	public int getZlbzhTodayRecheckNum(String userID,String projectId){
		openDB();
		int count = 0;
		String time = TimeUtil.longToDate4(System.currentTimeMillis());
		// This must stay in step with the filter in getNeedReviewCheckZb so that the count matches
		// the list. A row whose reCheckResult is NULL fails "<> '1'" in SQL and is not counted.
		String sql = " select count(*) from " + ZLJC_ZLBZH_ZB_DETAIL + 
				" where user_id = ? and project_id = ? and involve = '1' and result = '2' and reCheckResult <> '1' and recheckTime like ? ";
		// The date string is matched as a substring anywhere in recheckTime, not as an exact
		// value.
		Cursor cursor = mDB.rawQuery(sql, new String[]{userID,projectId,"%"+time+"%"});
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		closeCursor(cursor);
		return count;
	}
	
	
	/**
	 * 获取需要今日的复查列表
	 * 
	 * @param userID
	 * @param projectID
	 * @return
	 */
	public List<ZLBZH_zb> getZlbzhTodayRecheckList(String userID,String projectID) {
		List<ZLBZH_zb> listZb = new ArrayList<>();

		List<ZLBZH_zb> listNeed = getNeedReviewCheckZb(userID, projectID);
		if (listNeed != null && listNeed.size() > 0) {
			// 判断是否需要加载动态指标
			boolean isNotDynamic = true;
			boolean isNotZsDynamic = true;
			
			// The stage values, project and selected subentries come from the first pending item
			// only. The project must exist, because project.ItemType is read without a null check.
			String  scoreCheckId = listNeed.get(0).getRecordId();
			List<String> stageValues = UserDBHelperZLJC.getInstance().getStageValue(scoreCheckId);
			Project project = UserDBOperationXMXTCommom.getInstance().getProjectById(listNeed.get(0).getProjectId());
			List<String> selectSubIDs = UserDBHelperZLJC.getInstance().zlbzhGetSelectSubentryIDs(Constants.USER_ID, scoreCheckId);
			for (String value : stageValues) {
				if (TextUtils.equals("1", project.ItemType)) {
					if (!TextUtils.equals("-1", value)) {
						isNotDynamic = false;
					}
					if (!TextUtils.equals("7", value)) {
						isNotZsDynamic = false;
					}
				}else if(TextUtils.equals("2", project.ItemType)){
					if (!TextUtils.equals("-1", value)) {
						isNotDynamic = false;
					}
					if (!TextUtils.equals("4", value)) {
						isNotZsDynamic = false;
					}
				}
			}
			
			Map<String, List<ZLBZH_zb>> zbMaps = new HashMap<>();
			// Dynamic indicators are loaded only when subentries were selected and both flags were
			// cleared. With no stage values, or an ItemType other than "1" or "2", both flags stay
			// true and this block is skipped.
			if (selectSubIDs != null && selectSubIDs.size() > 0 && !isNotDynamic && !isNotZsDynamic) {
				List<String> allSubIds = ZlbzhSystemDBOperation.getInstance().removeDuplicate(selectSubIDs);
				zbMaps = ZlbzhSystemDBOperation.getInstance().getDynamicZb(allSubIds,scoreCheckId);
			} 
				ZlbzhSystemDBOperation.getInstance().getIndexZb(zbMaps, project, stageValues,scoreCheckId);
			
			// 把map转化成list
			List<ZLBZH_zb> allZb = new ArrayList<ZLBZH_zb>();
			for (String key : zbMaps.keySet()) {
				List<ZLBZH_zb> catalogZbs = zbMaps.get(key);
				allZb.addAll(catalogZbs);
			}
			// Keeps the first indicator seen for each ID. The order follows HashMap key iteration,
			// so it is not stable between runs. Example: allZb IDs [a, b, a] give oldZb [a, b].
			List<ZLBZH_zb> oldZb = new ArrayList<>();
			for (ZLBZH_zb bean : allZb) {
				// 去重
				boolean isExist = false;
				for (ZLBZH_zb OldZb : oldZb) {
					boolean isSame = TextUtils.equals(bean.getID(), OldZb.getID());
					if (isSame) {
						isExist = true;
					}
				}
				if (!isExist) {
					oldZb.add(bean);
				}
			}
			// 取出复查的指标
			listZb = new ArrayList<>();
			for (ZLBZH_zb bean : oldZb) {
				for (ZLBZH_zb NewZb : listNeed) {
					if (TextUtils.equals(bean.getID(), NewZb.getID())) {
						listZb.add(NewZb);
						break;
					}
				}
			}
		}
		return listZb;
	}
	
	
	/**
	 * 获取当前用户要检查的指标列表
	 * @param userID
	 * @param projectId
	 * @return
	 */
	public  List<ZLBZH_zb> getNeedReviewCheckZb(String userID,String projectId){
		openDB();
		List<ZLBZH_zb> list = new ArrayList<ZLBZH_zb>();

		String time = TimeUtil.longToDate4(System.currentTimeMillis());
		String sql = " select * from " +ZLJC_ZLBZH_ZB_DETAIL + 
				" where user_id = ? and project_id = ? and involve = '1' and result = '2' and reCheckResult != '1' and recheckTime like ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[]{userID,projectId,"%"+time+"%"});
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				ZLBZH_zb bean = getUserZb(null,cursor);
				list.add(bean);
			} while (cursor.moveToNext());
		}
		closeCursor(cursor);
		return list;
	}
	
	/**
	 * 根据自查的id获取pid
	 * @param id
	 */
	public String getScoreCheckPID(String id){
		openDB();
		// Returns an empty string, not null, when no check has this id.
		String pid = "";
		String sql = "select pid from " + SCORE_CHECK + " where _id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[]{id});
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			pid = cursor.getString(0);
		}
		closeCursor(cursor);
		return pid;
	}
	
	/**
	 * 更新zb的上传状态
	 * @param count
	 * @param zb
	 */
	public void updateZbUpload(int count , ZLBZH_zb zb){
		openDB();
		ContentValues values = new ContentValues();
		values.put("uploaded", count);   
		// Updates only the row for this user, record and indicator ID. Rows of other records keep
		// their state.
		mDB.update(ZLJC_ZLBZH_ZB_DETAIL, values, " user_id = ? and recordId = ? and ID = ? ",
				new String[]{zb.getUserId(),zb.getRecordId(),zb.getID()});
	}
	
	/**
	 * 获取当前阶段
	 * @param scoreCheckID
	 * @return
	 */
	public List<String> getStageValue(String scoreCheckID){
		openDB();
		List<String> stageValues = new ArrayList<String>();
		
		String sql = " select stageValue from " + CONSTRUCTION_STAGE + " where scoreCheckId = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[]{scoreCheckID});
		// Returns an empty list when the check has no stage rows. A value already present is not
		// added a second time.
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			String stageValue = cursor.getString(0);
			boolean isHave = false;
		
				for (String s : stageValues) {
					if (TextUtils.equals(s, stageValue)) {
						isHave = true;
					}
				}
				if (!isHave) {
					stageValues.add(stageValue);
				}
			}
		
		closeCursor(cursor);
		return stageValues;
	}
}
