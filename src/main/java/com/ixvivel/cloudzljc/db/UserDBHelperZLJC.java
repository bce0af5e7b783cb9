/*
 * Stores the quality-inspection module's local data in SQLite through one shared SQLiteDatabase
 * handle, mDB, which openDB() obtains from UserDBHelper when it is unset or closed. Projects and
 * unit projects share the project table and are linked by parent_id. Below a unit project sit
 * normal checks, then check details, then check results, and under each result its check-again
 * rows and pictures. The delete methods cascade down this chain in that order, child rows first. A
 * second tree (score check, score item, big detail, small detail) uses small-detail ids as the
 * check_detail_id of results. Upload flags in each table are set by the update methods, and the
 * upload builders gather rows still marked 0.
 */
package com.ixvivel.cloudzljc.db;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudzljc.bean.CheckPicture;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudzljc.bean.Dwging;
import com.ixvivel.cloudzljc.bean.MonomerStage;
import com.ixvivel.cloudzljc.bean.NormalCheck;
import com.ixvivel.cloudzljc.bean.NormalCheckDetail;
import com.ixvivel.cloudzljc.bean.ProCompleteInfo;
import com.ixvivel.cloudzljc.bean.ScoreCheckItem;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.bean.StagePhoto;
import com.ixvivel.cloudzljc.bean.ZlbzhCheckRecord;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_Company;
import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;
import com.ixvivel.cloudzljc.entity.Bean_Login;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_SPSortList;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheck;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckList;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.cloudzljc.entity.SpecialCheck;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.cloudzljc.net.MobileEduServiceNew;
import com.ixvivel.cloudzljc.net.bean.CreateJsonUtil;
import com.ixvivel.cloudzljc.net.bean.GetProject;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.cloudzljc.xml.CreateXmlUtil;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 质量检查SQLiteHelper
 *
 * Each method does its work only when openDB() returns true; otherwise it returns its default: an
 * empty bean, an empty list, an empty string, null or false.
 *
 * Local store for projects, unit projects, normal checks and their results. Unit projects share
 * the project table with their parent projects and are told apart by parent_id. Each method first
 * calls openDB() and, when it returns false, does nothing and returns its empty or default value.
 *
 * 质量监督巡查表 数据操作类
 *
 * Reads and writes the module's local tables through mDB. Methods that change shared rows lock on
 * CSYNSIGN.
 *
 * Reads and writes the per-user quality-check tables through mDB. Each method calls openDB()
 * before touching mDB, and read methods close their cursor before returning.
 */
public class UserDBHelperZLJC {
	/**
	 * Shared handle for every query here; each public method calls openDB() first and, when it
	 * reports failure, returns an empty list, null or does nothing instead of touching this field.
	 * Every method except getNormalCheckDetail0 calls openDB() before using this field.
	 * getNormalCheckDetail0 relies on it already being set.
	 */
	public SQLiteDatabase mDB;
	/** 质量巡查 - 项目表 */
	private static String PROJECT = "project";
	/**
	 * Drawing table written by insertDwging and updateDwging. Each row carries its own uploaded
	 * flag, and updateDwging resets that flag to 0 on every edit.
	 */
	private static String DWGING = "zljc_drawing";
	/** 质量巡查 - 巡查结果表 */
	private static String CHECK_RESULT = "zljc_checkresult";
	/** 质量巡查 - 巡查复查表 */
	private static String CHECK_AGAIN = "zljc_checkagain";
	/**
	 * Company table that getCompanys reads as a tree. Rows with a null parent_id are roots, and
	 * parent_id links each child to its parent's company_id. Every level is also filtered by
	 * user_id.
	 */
	private static String COMPANY = "zljc_company";
	/**
	 * Holds the same table name as NORMAL_CHECK, so either constant addresses the same table.
	 */
	private static String NORMALCHECK = "zljc_normalcheck";
	/** 质量巡查 - 普通巡查表 */
	private static String NORMAL_CHECK = "zljc_normalcheck";
	/**
	 * Detail table as the NormalCheckDetail-based methods address it, through the _id,
	 * normal_check_id and check_part columns. getCheckPart() also lists the checkpart column of
	 * every row here.
	 */
	private static String NORMAL_CHECK_DETAIL = "zljc_normalcheckdetail";
	private static String SPECIAL_CHECK = "zljc_special_check";
	/**
	 * Construction-stage table. insertMonomerStage keeps one row per monomerId, holding the chosen
	 * stageValue and the comma list oldStageValues derived from it.
	 */
	private static String CONSTRUCTION_STAGE = "zljc_construction_stage";
	/**
	 * Stage photos. pid holds the _id of the stage row a photo belongs to, and monomerId repeats
	 * that row's monomer, so deleteStagePghoto can clear all photos of a monomer in one statement.
	 */
	private static String CONSTRUCTION_STAGE_PHOTO = "zljc_construction_stage_photo";
	/** 质量巡查 - 图片表 */
	private static String CHECK_PICTURE = "zljc_checkpicture";
	private static String SPECIAL_CHECK_DETAIL = "zljc_special_check_detail";
	/** 评分检查 - 评分表 */
	private static String SCORE_CHECK = "zljc_score_check";
	/** 评分检查 - 评分项表 */
	private static String SCORE_ITEM = "zljc_score_item";
	/** 评分检查 - 评分项中一级细则表 */
	private static String SCORE_ITEM_DETAIL_BIG = "zljc_score_item_detail_big";
	/** 评分检查 - 评分项中二级细则表 */
	private static String SCORE_ITEM_DETAIL_SMALL = "zljc_score_item_detail_small";
	/**
	 * Monitor for the synchronized blocks below. It is a string literal and therefore interned, so
	 * any other code in the process that synchronizes on the literal "syn" competes for this same
	 * lock.
	 */
	private static String CSYNSIGN = "syn";
	/**
	 * Completion-info table. Rows are keyed by _id but are looked up, updated and deleted by
	 * projectID.
	 */
	private static String ZLJC_PRO_COMPLETE_INFO = "zljc_proCompleteInfo";
	/**
	 * Selected subentry ids per user_id and recordId. zlbzhInsertSubentryIDs deletes the previous
	 * set and writes the new one each time.
	 */
	private static String ZLJC_ZLBZH_SUBENTRYID = "zljc_zlbzh_SubentryID";
	/**
	 * Per-user index results keyed by the triple user_id, recordId and ID. Recheck state is kept
	 * in reCheckResult, and photos link back through the zlbzh_zb_ID column of the picture table.
	 */
	private static String ZLJC_ZLBZH_ZB_DETAIL = "zljc_zlbzh_zb_detail";
	private static final String USER = "user";
	private static final String PROJECT_FEILD_MY_ORDER = "my_order";
	private static final String PROJECT_FEILD_MY_VERSION = "my_version";
	private static final String PROJECT_FEILD_PROJECT_ID = "_id";
	private static final String PROJECT_FEILD_PROJECT_NAME = "project_name";
	private static final String PROJECT_FEILD_PROJECT_STATE = "project_state";
	private static final String PROJECT_FEILD_PROJECT_TYPE = "project_type";
	private static final String PROJECT_FEILD_STRUCTURE_TYPE = "structure_type";
	/**
	 * Single instance, created on the first getInstance() call.
	 */
	private static UserDBHelperZLJC zljcudb;
	/**
	 * Kept in a field so the three callbacks of the download task in insertProjectNetGet reach the
	 * same dialog. Each new task replaces the dialog held here.
	 */
	ProgressDialog pd;
	

/**
 * Accepts null, so callers can pass a rawQuery result straight through without checking it first.
 */
private void closeCursor(Cursor cursor) {
	if (cursor != null) {
		cursor.close();
	}
}

/**
 * Looks the column up by name on every call. A name missing from the result set makes
 * getColumnIndex return -1, so the query must select every column read this way.
 */
private String getString(Cursor cursor, String feild) {
	return cursor.getString(cursor.getColumnIndex(feild));
}

/**
 * Same name lookup as getString, read as an int.
 */
private int getInt(Cursor cursor, String feild) {
	return cursor.getInt(cursor.getColumnIndex(feild));
}
/**
 * Creates the instance on the first call. After that every caller shares it, and with it the mDB
 * handle and the pd dialog field.
 */
public static UserDBHelperZLJC getInstance() {
	if (zljcudb == null) {
		zljcudb = new UserDBHelperZLJC();
		}
	return zljcudb;
}

/**
 * Reopens through UserDBHelper only when mDB was never set or has been closed, so repeated calls
 * reuse one connection. Whenever this method returns, it returns true.
 */
private boolean openDB() {
	if (mDB == null || !mDB.isOpen())
		mDB = UserDBHelper.getInstance().open();
	return true;
}
	/**
	 * @param id 专项检查detail info 
	 */
	public Bean_SpecialCheckDetail getspcdScore(String id){
		// Returns null, not an empty bean, when no row has this specialcheckdetail_id. If several
		// rows match, only the first is mapped.
		Bean_SpecialCheckDetail detailScore = null;
		if (openDB()){
			Cursor cursor = mDB.rawQuery("select * from zljc_specialcheckdetail where specialcheckdetail_id = ?", new String[] {id});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				detailScore = new Bean_SpecialCheckDetail();
				detailScore.setID(getString(cursor, "_id"));
				detailScore.setProjectID(getString(cursor, "project_id"));
				detailScore.setSpecialCheckID(getString(cursor, "specialcheck_id"));
				detailScore.setSpecialCheckDetailPID(getString(cursor, "specialcheckdetailpid"));
				detailScore.setSpecialCheckDetailID(getString(cursor, "specialcheckdetail_id"));
				detailScore.setLevel(getInt(cursor, "level"));
				detailScore.setCheckType(getInt(cursor, "checktype"));
				detailScore.setContent(getString(cursor, "content"));
				detailScore.setScoreAccordingTo(getString(cursor, "scoreaccordingto"));
				detailScore.setScore(getInt(cursor, "score"));
				detailScore.setUserID(getString(cursor, "user_id"));
				detailScore.setNeedPart(getInt(cursor, "needpart"));
				detailScore.setCheckPart(getString(cursor, "checkpart"));
				// shouldscore and score are stored separately; updateSpecialCheckDetail changes
				// only score.
				detailScore.setShouldScore(getInt(cursor, "shouldscore"));
				detailScore.setUpload(getInt(cursor, "uploaded"));
			}
			closeCursor(cursor);
		}
		return detailScore;
	}
	
	/**
	 * Filters on specialcheckdetail_id alone. A detail id that repeats across projects therefore
	 * has its score and checkpart changed in every project. The float score is stored as SQLite
	 * REAL.
	 */
	public void updateSpecialCheckDetail( float score, String checkPart, String id) {
		if(openDB()){
			ContentValues values = new ContentValues();
			values.put("score", score);
			values.put("checkpart", checkPart);
			mDB.update("zljc_specialcheckdetail", values, "specialcheckdetail_id = ?", new String[] {id});
		}
		
	}

	/**
	 * Removes the check-again rows of one result but leaves their pictures in place.
	 * deleteCheckAgainByCheckID, by contrast, deletes each check-again's pictures first.
	 */
	public void deleteRecheckResult(String id) { //检查结果id
		if (openDB())
			mDB.delete(CHECK_AGAIN, "checkresult_id = ?", new String[] {id}); 
	}

	public void deleteCheckResultByPID(String PID) { //专项检查detail id
		if (openDB()) {
			// getCheckResultByCheckDetailId never returns null; when no row exists its fields stay
			// unset. The check_detail_id test is therefore what tells a stored result from an
			// empty bean.
			Bean_CheckResult BeansCheckResult = getCheckResultByCheckDetailId(PID);
			if (BeansCheckResult != null && BeansCheckResult.getCheck_detail_id() != null) {
				// Goes through the full cascade, so the result's check-again rows and all pictures
				// filed under those ids are removed as well.
				deleteCheckResultByID(BeansCheckResult.getCheckResultID());
			}
		}
	}

	/**
	 * Schedules a pending recheck with a fresh random id, the planned date as given, no actual
	 * time, and checkresult -1. getCheckResult reads that -1 as still open and keeps reporting the
	 * parent result as 2.
	 */
	public void insertReCheckResult(String date, String checkResultID) {
		if (openDB()) {
			ContentValues values = new ContentValues();
			values.put("checktimeplan", date);
			values.put("checkagain_id", UUID.randomUUID().toString());
			values.put("checkresult_id", checkResultID);
			values.put("checkresult", -1);
			mDB.insert(CHECK_AGAIN, null, values);
		}
	}

	public List<Bean_CheckPicture> getPhotos(String checkDetailId) {
		List<Bean_CheckPicture> BeansCheckPicture = new ArrayList<Bean_CheckPicture>();
		if (openDB()) {
			// Joins pictures to results on check_id = checkresult_id. Only pictures attached to
			// the result itself are returned; pictures filed under a check-again id do not match
			// this join.
			Cursor cursor = mDB.rawQuery(
					"select p.picture_id, p.Picture_path, p.take_time" +
					" from " + CHECK_PICTURE + " p, " + CHECK_RESULT +
					" r " +
					" where p.check_id = r.checkresult_id and r.check_detail_id = ?",
					new String[] {checkDetailId});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bean_CheckPicture checkPicture = new Bean_CheckPicture();
					// Columns are read by position, in select-list order: 0 picture_id, 1
					// Picture_path, 2 take_time.
					checkPicture.setPictureID(cursor.getString(0));
					checkPicture.setPicturePath(cursor.getString(1));
					checkPicture.setTakeTime(cursor.getString(2));
					BeansCheckPicture.add(checkPicture);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return BeansCheckPicture;
	}

	public Bean_CheckResult getCheckResultInfo(String checkDetailId) {
		// A bean is returned even when the detail has no result row; its fields then stay at their
		// defaults. The score-check upload builders call getUploaded() on it without a null test.
		Bean_CheckResult BeansCheckResult = new Bean_CheckResult();
		if (openDB()) {
			Cursor cursor = mDB.rawQuery(
					"select * from " + CHECK_RESULT +
					" where check_detail_id = ?", new String[] {checkDetailId});
			// Only the first result row is mapped. insertCheckResult1 and
			// insertCheckResult(CheckResult) update on check_detail_id instead of inserting a
			// second row for the same detail.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				BeansCheckResult.setCheckResultID(getString(cursor, "checkresult_id"));
				BeansCheckResult.setCheck_detail_id(getString(cursor, "check_detail_id"));
				BeansCheckResult.setResultDescription(getString(cursor, "resultdescription"));
				BeansCheckResult.setCheckAccordingDescription(getString(cursor, "checkaccordingdescription"));
				BeansCheckResult.setCheckResult(getInt(cursor, "checkresult"));
				BeansCheckResult.setCheckTime(getString(cursor, "checktime"));
				BeansCheckResult.setOwnerManID(getString(cursor, "ownerman_id"));
				BeansCheckResult.setOwnerMan(getString(cursor, "ownerman"));
				BeansCheckResult.setUploaded(getInt(cursor, "uploaded"));
				BeansCheckResult.setFbfxID(getString(cursor, "fbfxid"));
				BeansCheckResult.setCheckAccordingTo(getString(cursor, "checkaccordingto"));
				BeansCheckResult.setForced(getInt(cursor, "forced"));
				BeansCheckResult.setStandID(getString(cursor, "stand_id"));
				BeansCheckResult.setStandardName(getString(cursor, "standardname"));
				BeansCheckResult.setStandardItem(getString(cursor, "standarditem"));
				BeansCheckResult.setDrawingId(getString(cursor, "drawingId"));
				BeansCheckResult.setDrawingPath(getString(cursor, "drawingPath"));
				BeansCheckResult.setPointXy(getString(cursor, "pointXy"));
				BeansCheckResult.setReckeckrequire(getString(cursor, "reckeckrequire"));
				BeansCheckResult.setAudioPath(getString(cursor, "audioPath"));
			}
			closeCursor(cursor);
		}
		return BeansCheckResult;
	}

	public boolean hasPhoto(String checkDetailId) {
		// Uses the same join as getPhotos and reports true as soon as any picture is attached to a
		// result of this detail.
		boolean has = false;
		String sql = "select * from " + CHECK_PICTURE + " p, " + CHECK_RESULT +
				" r where r.check_detail_id = ? and p.check_id = r.checkresult_id";
		if (openDB()) {
			Cursor cursor = mDB.rawQuery(sql, new String[] {checkDetailId});
			if (cursor != null && cursor.getCount() > 0) {
				has = true;
			}
			closeCursor(cursor);
		}
		return has;
	}

	//根据parentID获取scorecheck实体
	public List<SpecialCheck> getScoreCheckList(String bigID, String projectID) {
		// Builds one entry per child detail of bigID within the project. For each child it calls
		// getCheckResult and hasPhoto, so n children cost between 2n and 3n further queries;
		// results stored as 2 need the extra recheck lookup.
		List<SpecialCheck> BeansScoreCheck = new ArrayList<SpecialCheck>();
		if (openDB()) {
			String sql = "select specialcheckdetail_id, content, scoreaccordingto," +
					" score, shouldscore, checkpart, specialcheck_id" +
					" from zljc_specialcheckdetail" +
					" where specialcheckdetailpid = ? and project_id = ?";
			Cursor cursor = mDB.rawQuery(sql, new String[] {bigID, projectID});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					SpecialCheck BeanScoreCheck = new SpecialCheck();
					String AreaID = cursor.getString(0);
					String Area = cursor.getString(1);
					BeanScoreCheck.setId(AreaID);
					BeanScoreCheck.setContent(Area);
					BeanScoreCheck.setScoreAccordingTo(cursor.getString(2));
					BeanScoreCheck.setScore(cursor.getInt(3));
					BeanScoreCheck.setShouldScore(cursor.getInt(4));
					// Example: a result stored as 2 whose latest completed recheck is 0 is shown
					// as 3. With only a pending recheck (-1) it stays 2.
					BeanScoreCheck.setCheckResult(getCheckResult(AreaID)); //未检查: -1 / 正常: 0 / 失误: 1 / 问题: 2 / 复检: 3
					BeanScoreCheck.setHasPhoto(hasPhoto(AreaID));
					BeanScoreCheck.setPart(cursor.getString(5)); //checkpart
					BeanScoreCheck.setSpecial_check_id(cursor.getString(6));
					BeansScoreCheck.add(BeanScoreCheck);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return BeansScoreCheck;
	}

	//根据checkdetailid，返回检查结果
	public int getCheckResult(String identity) {
		// Starts at -1, which is returned unchanged when the detail has no result row.
		int is = -1;
		String sql = "select  checkresult_id, checkresult from " + CHECK_RESULT +
				" where check_detail_id = ?";
		if (openDB()) {
			Cursor cursor = mDB.rawQuery(sql, new String[] {identity});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String checkresult_id = cursor.getString(0);
				is = cursor.getInt(1);
				// Only a stored 2 with a non-empty result id is examined further. Any other stored
				// value is returned as it is.
				if (is == 2 && !TextUtils.isEmpty(checkresult_id)) {
					// SQLite sorts NULL below every other value, so in descending order completed
					// rechecks come first. A pending recheck, whose checktimeactual is null, is
					// read only when no completed one exists.
					Cursor cursor1 = mDB.rawQuery("select checkresult from " + CHECK_AGAIN +
							" where checkresult_id = ? order by checktimeactual desc", new String[] {checkresult_id});
					if (cursor1.moveToFirst()) {
						is = cursor1.getInt(0);
						// Maps the chosen recheck value: -1 (pending) keeps 2, 0 or 1 become 3,
						// and any other value is returned as stored.
						if (is == -1) {
							is = 2;
						} else if (is == 0 || is == 1) {
							is = 3;
						}
					}
					closeCursor(cursor1);
				}
			}
			closeCursor(cursor);
		}
		return is;
	}

	//根据parentID获取contentcheck实体
	public List<SpecialCheck> getContentCheckList(String bigID, String projectID) {
		// Same child walk as getScoreCheckList but without the score fields or the photo lookup,
		// so each child costs one getCheckResult call.
		List<SpecialCheck> BeansContentCheck = new ArrayList<SpecialCheck>();
		if (openDB()) {
			String sql = "select specialcheckdetail_id, content, scoreaccordingto," +
					" checkpart from zljc_specialcheckdetail" +
					" where specialcheckdetailpid = ? and project_id = ?";
			Cursor cursor = mDB.rawQuery(sql, new String[] {bigID, projectID});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					SpecialCheck BeanContent = new SpecialCheck();
					String AreaID = cursor.getString(0); //checkDetailId
					String Area = cursor.getString(1);
					BeanContent.setId(AreaID);
					BeanContent.setContent(Area);
					BeanContent.setCheckResult(getCheckResult(AreaID)); //未检查: -1 / 正常: 0 / 失误: 1 / 问题: 2
					BeanContent.setScoreAccordingTo(cursor.getString(2));
					BeanContent.setPart(cursor.getString(3)); //checkpart
					BeansContentCheck.add(BeanContent);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return BeansContentCheck;
	}

	public boolean subIsScoreCheck(String bigID, String projectID) {
		// Decides from the first child row only. checktype 1 gives true; any other value, or no
		// children at all, gives false.
		boolean isContent = false;
		if (openDB()) {
			String sql = "select checktype from zljc_specialcheckdetail" +
					" where specialcheckdetailpid = ? and project_id = ? limit 1 offset 0";
			Cursor cursor = mDB.rawQuery(sql, new String[] {bigID, projectID});
			if (cursor.moveToFirst()) {
				int checkType = cursor.getInt(0);
				if (checkType == 1) { //type 1 : scorecheck; type 0 : contentcheck
					isContent = true;
				}
				cursor.close();
			}
		}
		return isContent;
	}
	
	/**
	 * 获取专项检查的三级分类列表
	 */
	public List<Bean_SPSortList> getSpecialCheckSortList(String id,String projectID){
		// The first query picks the top-level rows of the special check (level 1). The second is
		// reused for both deeper levels and finds children through specialcheckdetailpid. Every
		// level keeps only checktype 0 rows.
		String SPECIALCHECK_SORT_LIST = "select specialcheckdetail_id, content" +
				" from zljc_specialcheckdetail" +
				" where specialcheck_id = ? and level = 1 and checktype = 0 and project_id = ?";
		String SPECIALCHECK_SORT_LIST_CONTENT = "select specialcheckdetail_id, content" +
				" from zljc_specialcheckdetail" +
				" where specialcheckdetailpid = ? and checktype = 0 and project_id = ?";
		// The tree is returned flattened in depth-first order: each layer-1 entry is followed by
		// its layer-2 entries, and each layer-2 entry by its layer-3 entries. Example: A with
		// children A1 (which has A1a) and A2 gives A, A1, A1a, A2.
		List<Bean_SPSortList> list = new ArrayList<Bean_SPSortList>();
		if (openDB()) {
			Cursor cursor = mDB.rawQuery(SPECIALCHECK_SORT_LIST,
					new String[] {id, projectID});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String one = cursor.getString(0);
					String nameOne = cursor.getString(1);
					Bean_SPSortList bean1 = new Bean_SPSortList();
					bean1.setId(one);
					bean1.setDataStr(nameOne);
					bean1.setExpand(false);
					bean1.setHasSubDatas(false);
					bean1.setLayer(1);
					// Layer-1 entries have no parent, so their pid is null; deeper entries point
					// at the id of the entry above them.
					bean1.setPid(null);
					list.add(bean1);
					//second
					Cursor cursorContent = mDB.rawQuery(SPECIALCHECK_SORT_LIST_CONTENT,
							new String[] {one, projectID});
					if (cursorContent != null && cursorContent.getCount() > 0) {
						cursorContent.moveToFirst();
						do {
							String two = cursorContent.getString(0);
							String nameTwo = cursorContent.getString(1);
							Bean_SPSortList bean2 = new Bean_SPSortList();
							bean2.setId(two);
							bean2.setDataStr(nameTwo);
							// A parent's hasSubDatas starts false and turns true once its first
							// child is read, so entries without children keep false.
							bean1.setHasSubDatas(true);
							bean2.setExpand(false);
							bean2.setLayer(2);
							bean2.setPid(one);
							bean2.setHasSubDatas(false);
							list.add(bean2);
							
							Cursor cursorContentSec = mDB.rawQuery(SPECIALCHECK_SORT_LIST_CONTENT,
									new String[] {two, projectID});
							if (cursorContentSec != null && cursorContentSec.getCount() > 0) {
								cursorContentSec.moveToFirst();
								do{
									String third = cursorContentSec.getString(0);
									String nameThird = cursorContentSec.getString(1);
									Bean_SPSortList bean3 = new Bean_SPSortList();
									bean3.setId(third);
									bean3.setDataStr(nameThird);
									bean2.setHasSubDatas(true);
									bean3.setHasSubDatas(false);
									bean3.setExpand(false);
									bean3.setLayer(3);
									bean3.setPid(two);
									list.add(bean3);
								}while(cursorContentSec.moveToNext());
							}
							closeCursor(cursorContentSec);
						}while(cursorContent.moveToNext());
					}
					closeCursor(cursorContent);
				}while(cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return list;
	}
	
	public List<Bean_CheckAgain> getCheckAgainByCheckResultId(String id) {
		List<Bean_CheckAgain> BeansCheckAgain = new ArrayList<Bean_CheckAgain>();
		if (openDB()) {
			// Only rows whose uploaded flag is 0 are returned; rows of the same result that were
			// already sent are left out.
			Cursor cursor = mDB.rawQuery("select * from " + CHECK_AGAIN +
					" where uploaded = 0 and checkresult_id = ?", new String[] {id});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bean_CheckAgain BeanCheckAgain = new Bean_CheckAgain();
					BeanCheckAgain.setCheckAgainID(getString(cursor, "checkagain_id"));
					BeanCheckAgain.setCheckResultID(getString(cursor, "checkresult_id"));
					BeanCheckAgain.setCheckTimePlan(getString(cursor, "checktimeplan"));
					BeanCheckAgain.setCheckTimeActual(getString(cursor, "checktimeactual"));
					BeanCheckAgain.setResultDescription(getString(cursor, "resultdescription"));
					BeanCheckAgain.setCheckResult(getInt(cursor, "checkresult")); //未检查: -1 / 正常: 0 / 失误: 1 / 问题: 2
					BeanCheckAgain.setUploaded(getInt(cursor, "uploaded"));
					BeanCheckAgain.setDrawingId(getString(cursor, "drawingId"));
					BeanCheckAgain.setDrawingPath(getString(cursor, "drawingPath"));
					BeanCheckAgain.setPointXy(getString(cursor, "pointXy"));
					BeanCheckAgain.setAudioPath(getString(cursor, "audioPath"));
					BeansCheckAgain.add(BeanCheckAgain);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return BeansCheckAgain;
	}

	public Bean_CheckResult getCheckResultByCheckDetailId(String id) {
		// Same mapping as getCheckResultInfo. A bean is returned even when no row matches, and
		// only the first row is used.
		Bean_CheckResult BeansCheckResult = new Bean_CheckResult();
		if (openDB()) {
			Cursor cursor = mDB.rawQuery(
					"select * from " + CHECK_RESULT +
					" where  check_detail_id = ?", new String[] {id});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				BeansCheckResult.setCheckResultID(getString(cursor, "checkresult_id")); //查验结果ID
				BeansCheckResult.setCheck_detail_id(getString(cursor, "check_detail_id")); //专项检查的检查条文ID
				BeansCheckResult.setResultDescription(getString(cursor, "resultdescription"));
				BeansCheckResult.setCheckAccordingDescription(getString(cursor, "checkaccordingdescription")); //依据情况描述
				BeansCheckResult.setCheckResult(getInt(cursor, "checkresult")); //未检查: -1 / 正常: 0 / 失误: 1 / 问题: 2
				BeansCheckResult.setCheckTime(getString(cursor, "checktime")); //检查时间
				BeansCheckResult.setOwnerManID(getString(cursor, "ownerman_id")); //检查人ID
				BeansCheckResult.setOwnerMan(getString(cursor, "ownerman")); //检查人
				BeansCheckResult.setUploaded(getInt(cursor, "uploaded"));
				BeansCheckResult.setFbfxID(getString(cursor, "fbfxid"));
				BeansCheckResult.setCheckAccordingTo(getString(cursor, "checkaccordingto")); //依据
				BeansCheckResult.setForced(getInt(cursor, "forced")); //是否为必须检查项
				BeansCheckResult.setStandID(getString(cursor, "stand_id"));
				BeansCheckResult.setStandardName(getString(cursor, "standardname"));
				BeansCheckResult.setStandardItem(getString(cursor, "standarditem"));
				BeansCheckResult.setDrawingId(getString(cursor, "drawingId"));
				BeansCheckResult.setDrawingPath(getString(cursor, "drawingPath"));
				BeansCheckResult.setPointXy(getString(cursor, "pointXy"));
				BeansCheckResult.setReckeckrequire(getString(cursor, "reckeckrequire"));
				BeansCheckResult.setAudioPath(getString(cursor, "audioPath"));
			}
			closeCursor(cursor);
		}
		return BeansCheckResult;
	}

	public List<Bean_SpecialCheckDetail> getSpecialCheckDetailBySpId(String userID, String spId, String projectID) {
		List<Bean_SpecialCheckDetail> BeansSpecialCheckDetail = new ArrayList<Bean_SpecialCheckDetail>();
		if (openDB()) {
			// Selects unsent details that are not checktype 0, for one user, special check and
			// project. The _id column is not mapped, and the user id is copied from the argument
			// rather than read from the row.
			Cursor cursor = mDB.rawQuery("select * from zljc_specialcheckdetail" +
					" where uploaded = 0 and checktype <> 0 and user_id = ? and specialcheck_id = ? and project_id = ? ", new String[] {userID, spId, projectID});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bean_SpecialCheckDetail BeanSpecialCheckDetail = new Bean_SpecialCheckDetail();
					BeanSpecialCheckDetail.setProjectID(getString(cursor, "project_id"));
					BeanSpecialCheckDetail.setSpecialCheckID(getString(cursor, "specialcheck_id"));
					BeanSpecialCheckDetail.setSpecialCheckDetailPID(getString(cursor, "specialcheckdetailpid"));
					BeanSpecialCheckDetail.setSpecialCheckDetailID(getString(cursor, "specialcheckdetail_id"));
					BeanSpecialCheckDetail.setLevel(getInt(cursor, "level"));
					BeanSpecialCheckDetail.setCheckType(getInt(cursor, "checktype"));
					BeanSpecialCheckDetail.setContent(getString(cursor, "content"));
					BeanSpecialCheckDetail.setScoreAccordingTo(getString(cursor, "scoreaccordingto"));
					BeanSpecialCheckDetail.setScore(getInt(cursor, "score"));
					BeanSpecialCheckDetail.setUserID(userID);
					BeanSpecialCheckDetail.setNeedPart(getInt(cursor, "needpart"));
					BeanSpecialCheckDetail.setCheckPart(getString(cursor, "checkpart"));
					BeanSpecialCheckDetail.setShouldScore(getInt(cursor, "shouldscore"));
					BeanSpecialCheckDetail.setUpload(getInt(cursor, "uploaded"));
					BeansSpecialCheckDetail.add(BeanSpecialCheckDetail);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return BeansSpecialCheckDetail;
	}

	public void updateSpecialCheckUploaded(String id, String projectID, String userID, int uploaded) {
		if (openDB()) {
			ContentValues values = new ContentValues();
			values.put("uploaded", uploaded);
			mDB.update("zljc_specialcheck", values, "specialcheck_id = ? and project_id = ? and user_id = ? ", new String[] {id, projectID, userID});
		}
	}

	/**
	 * Sets score_check_state to 1 by _id. updateZlbzhScore writes 2 to the same column.
	 */
	public void updateScoreCheck(String id) {
		if (openDB()) {
			ContentValues values = new ContentValues();
			values.put("score_check_state", 1);
			mDB.update(SCORE_CHECK, values, "_id = ?", new String[] {id});
		}
	}

	public int getRecheckCount( String spId, String projectID) {
		int count = 0;
		if (openDB()) {
			// The WHERE conditions on table c drop any row whose left joins found nothing. Only
			// check-again rows that reach a detail of this special check and project are counted,
			// and a recheck is counted as pending when checktimeactual is null.
			Cursor cursor = mDB.rawQuery(
					"select * from " + CHECK_AGAIN +
					" a left join " + CHECK_RESULT +
					" b on b.checkresult_id = a.checkresult_id left join zljc_specialcheckdetail" +
					" c on c.specialcheckdetail_id = b.check_detail_id" +
					" where c.specialcheck_id = ? and c.project_id = ? and a.checktimeactual is null", new String[] {spId, projectID});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// The count is the number of joined rows the cursor holds, not a count(*) value.
				count = cursor.getCount();
			}
			closeCursor(cursor);
		}
		return count;
	}

    public void updateCheckResultUploaded(List<Bean_CheckResult> resultList, int uploaded) {
        if (!openDB()) {
            return;
        }
        // Issues one update per result, each by checkresult_id. No transaction wraps the loop, so
        // a throw part way leaves the earlier rows already changed.
        for (int i = 0; i < resultList.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("uploaded", uploaded);
            mDB.update("zljc_checkresult", cv, "checkresult_id = ? ", new String[] { resultList.get(i).getCheckResultID() });
        }
    }

    public void updateSpecialCheckDetailUploaded(List<Bean_SpecialCheckDetail> detailList, int uploaded) {
        if (!openDB()) {
            return;
        }
        // Same loop as updateCheckResultUploaded, keyed by specialcheckdetail_id.
        for (int i = 0; i < detailList.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("uploaded", uploaded);
            mDB.update("zljc_specialcheckdetail", cv, "specialcheckdetail_id = ? ", new String[] { detailList.get(i).getSpecialCheckDetailID() });
        }
    }

    public void updateSpecialCheckDetailUploaded(List<Bean_SpecialCheckDetail> detailList, List<Bean_CheckResult> resultList, int uploaded) {
        if (!openDB()) {
            return;
        }
        for (int i = 0; i < detailList.size(); i++) {
            for (int j = 0; j < resultList.size(); j++) {
                // Marks only details that have a result in resultList, matching check_detail_id
                // against specialcheckdetail_id, which takes up to n×m comparisons. The break
                // stops at the first match. Each result's check_detail_id must be non-null,
                // because compareTo is called on it.
                if (resultList.get(j).getCheck_detail_id().compareTo(detailList.get(i).getSpecialCheckDetailID()) == 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("uploaded", uploaded);
                    mDB.update("zljc_specialcheckdetail", cv, "specialcheckdetail_id = ? ", new String[] { detailList.get(i).getSpecialCheckDetailID() });
                    break;
                }
            }
        }
    }

    /**
     * One update per check-again, keyed by checkagain_id, without a transaction.
     */
    public void updateCheckAgainUploaded(List<Bean_CheckAgain> againList, int uploaded) {
        if (!openDB()) {
            return;
        }
        for (int i = 0; i < againList.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("uploaded", uploaded);
            mDB.update("zljc_checkagain", cv, "checkagain_id = ? ", new String[] { againList.get(i).getCheckAgainID() });
        }
    }

    /**
     * Returns one entry per project that has special checks for this user. Each entry then loads
     * that project's special checks for the same user, with one more query per project.
     */
    public List<Bean_SpecialCheckList> getSpecialCheckLists(String userId) {
        List<Bean_SpecialCheckList> lists = new ArrayList<Bean_SpecialCheckList>();
        if (!openDB()) {
            return lists;
        }
        // distinct collapses the join's one row per special check into one row per project.
        Cursor cursor = mDB.rawQuery("select distinct p._id, p.project_name, p.structure_type from zljc_specialcheck s, project p where s.project_id = p._id and s.user_id = ? ", new String[] { userId });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Bean_SpecialCheckList list = new Bean_SpecialCheckList();
                list.setProjectName(cursor.getString(1));
                String project_id = cursor.getString(0);
                list.setProjectType(cursor.getString(2));
                list.setProjectId(project_id);
                List<Bean_SpecialCheckList.SpecialCheckItem> itemList = new ArrayList<Bean_SpecialCheckList.SpecialCheckItem>();
                list.setCheckItems(itemList);
                Cursor cursorItem = mDB.rawQuery("select specialcheck_id, begincheckdate, endcheckdate, specialcheckname, uploaded from zljc_specialcheck where project_id = ? and user_id = ?", new String[] { project_id, userId });
                if (cursorItem != null && cursorItem.getCount() > 0) {
                    cursorItem.moveToFirst();
                    do {
                        // SpecialCheckItem is an inner class, so each item is created through its
                        // enclosing list object.
                        Bean_SpecialCheckList.SpecialCheckItem item = list.new SpecialCheckItem();
                        item.setId(cursorItem.getString(0));
                        item.setBeginDate(cursorItem.getString(1));
                        item.setEndDate(cursorItem.getString(2));
                        item.setName(cursorItem.getString(3));
                        item.setProjectID(project_id);
                        item.setUploaded(cursorItem.getInt(4));
                        itemList.add(item);
                    } while (cursorItem.moveToNext());
                }
                closeCursor(cursorItem);
                lists.add(list);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return lists;
    }

    public String insertSpecialCheckDetail(Bean_SpecialCheckDetail detail) {
        ContentValues cv = new ContentValues();
        if (openDB()) {
            cv.put("project_id", detail.getProjectID());
            cv.put("specialcheck_id", detail.getSpecialCheckID());
            cv.put("specialcheckdetailpid", detail.getSpecialCheckDetailPID());
            cv.put("specialcheckdetail_id", detail.getSpecialCheckDetailID());
            cv.put("level", detail.getLevel());
            cv.put("checktype", detail.getCheckType());
            cv.put("content", detail.getContent());
            cv.put("scoreaccordingto", detail.getScoreAccordingTo());
            cv.put("score", detail.getScore());
            cv.put("user_id", detail.getUserID());
            cv.put("needpart", detail.isNeedPart());
            cv.put("checkpart", detail.getCheckPart());
            cv.put("checkaccordingto", detail.getCheckAccordingTo());
            cv.put("shouldscore", detail.getShouldScore());
            cv.put("uploaded", detail.getUpload());

            // Insert-if-absent keyed by specialcheckdetail_id and project_id. An existing row is
            // left unchanged, not updated, and the detail id is returned whether or not a row was
            // written.
            Cursor cursor = mDB.rawQuery("select * from zljc_specialcheckdetail where specialcheckdetail_id = ? and project_id = ?", new String[] { detail.getSpecialCheckDetailID(), detail.getProjectID() });
            if (cursor == null || cursor.getCount() == 0) {
                mDB.insert("zljc_specialcheckdetail", null, cv);
            }
            closeCursor(cursor);
        }
        return detail.getSpecialCheckDetailID();
    }

    public void insertSpecialCheck(Bean_SpecialCheck specialCheck) {
        if (!openDB()) {
            return;
        }
        // Skips silently when the pair of special check id and project id is already stored,
        // whatever user_id that row has.
        if (isSpecialCheckExist(specialCheck.getSpecialCheckID(), specialCheck.getProjectID())) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("specialcheck_id", specialCheck.getSpecialCheckID());
        cv.put("project_id", specialCheck.getProjectID());
        cv.put("begincheckdate", specialCheck.getBeginCheckDate());
        cv.put("endcheckdate", specialCheck.getEndCheckDate());
        cv.put("specialcheckname", specialCheck.getSpecialCheckName());
        cv.put("uploaded", specialCheck.getUploaded());
        cv.put("my_version", specialCheck.getMyVersion());
        cv.put("user_id", specialCheck.getUserID());
        mDB.insert("zljc_specialcheck", null, cv);
    }

    public boolean isSpecialCheckExist(String specialCheckId, String projectId) {
        boolean isExist = false;
        if (!openDB()) {
            return isExist;
        }
        Cursor cursor = mDB.rawQuery("select * from zljc_specialcheck where specialcheck_id = ? and project_id = ?", new String[] { specialCheckId, projectId });
        if (cursor != null && cursor.getCount() > 0) {
            isExist = true;
        }
        closeCursor(cursor);
        return isExist;
    }

    public List<Bean_Project> getProListIDByuserID(String user_id) {
        Bean_Project pro;
        List<Bean_Project> pros = new ArrayList<Bean_Project>();
        if (!openDB()) {
            return pros;
        }
        Cursor cursor = null;
        // With Constants.IS_PERSONAL set no query runs and the cursor stays null, so the method
        // returns an empty list.
        if (!Constants.IS_PERSONAL)
            cursor = mDB.rawQuery("select * from project where user_id = ? ", new String[] { user_id });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                pro = new Bean_Project();
                pro.setProjectID(getString(cursor, "_id"));
                pro.setZljccompany_id(getString(cursor, "company_id"));
                pro.setUserID(getString(cursor, "user_id"));
                pro.setProjectName(getString(cursor, "project_name"));
                pro.setProjectType(getInt(cursor, "project_type"));
                pro.setStructureType(getString(cursor, "structure_type"));
                pro.setUploaded(getInt(cursor, "uploaded"));
                pro.setMyOrder(getInt(cursor, "my_order"));
                pro.setMyVersion(getInt(cursor, "my_version"));
                pro.setProjectState(getInt(cursor, "project_state"));
                pro.setIsCurrentChecked(getInt(cursor, "current_checked"));
                pros.add(pro);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return pros;
    }

    /**
     * With is_show set, only projects whose current_checked column is 1 are returned; with a
     * company id, only that company's projects. Each project also loads its unit projects, which
     * adds one lookup per project row.
     */
    public List<Bean_Project> getProjectsByCompanyId(boolean is_show, String company_id) {
        Bean_Project pro;
        List<Bean_Project> pros = new ArrayList<Bean_Project>();
        if (!openDB()) {
            return pros;
        }

        String sql;

        // The user filter comes from Constants.USER_ID, not from a parameter. is_show further
        // limits the rows to current_checked = '1'.
        if (is_show) {
            sql = "select * from project where user_id = ?  and  current_checked = '" + 1 + "'  ";
        } else {
            sql = "select * from project where user_id = ? ";
        }

        // The args array is rebuilt when a company is given, so that it matches the placeholders
        // in order: user first, then company.
        String[] args = new String[] { Constants.USER_ID };
        if (company_id != null) {
            sql += " and company_id = ? ";
            args = new String[] { Constants.USER_ID, company_id };
        }
        Cursor cursor = mDB.rawQuery(sql, args);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                pro = new Bean_Project();
                pro.setProjectID(getString(cursor, "_id"));
                pro.setZljccompany_id(getString(cursor, "company_id"));
                pro.setUserID(getString(cursor, "user_id"));
                pro.setProjectName(getString(cursor, "project_name"));
                pro.setProjectType(getInt(cursor, "project_type"));
                pro.setStructureType(getString(cursor, "structure_type"));
                pro.setUploaded(getInt(cursor, "uploaded"));
                pro.setMyOrder(getInt(cursor, "my_order"));
                pro.setMyVersion(getInt(cursor, "my_version"));
                pro.setProjectState(getInt(cursor, "project_state"));
                pro.setIsCurrentChecked(getInt(cursor, "current_checked"));
                // Each project calls getUnitProjectsByProId, which in turn queries the normal
                // checks of every unit project. A list of p projects therefore costs at least p
                // further queries.
                pro.setBean_UnitProject(getUnitProjectsByProId(pro.getProjectID()));
                pros.add(pro);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return pros;
    }

    public List<Bean_Project> searchProjects(String keyword) {
        Bean_Project pro;
        List<Bean_Project> pros = new ArrayList<Bean_Project>();
        if (!openDB()) {
            return pros;
        }

        String sql;
        Cursor cursor = null;
        // The keyword is wrapped in % for a substring match. Any % or _ inside the keyword also
        // act as LIKE wildcards, and a null keyword becomes the text "%null%" through string
        // concatenation.
        String likeArg = "%" + keyword + "%";
        // There are three visibility modes. In personal mode without a user, only unowned rows are
        // searched. In personal mode with a user, the user's rows and unowned rows are searched.
        // Otherwise only rows owned by Constants.USER_ID are searched.
        if (Constants.IS_PERSONAL) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sql = "select * from project where (user_id = '' or user_id is null)  and project_name like ? ";
                cursor = mDB.rawQuery(sql, new String[] { likeArg });
            } else {
                sql = "select * from project where (user_id = ? or user_id = '' or user_id is null)  and project_name like ? ";
                cursor = mDB.rawQuery(sql, new String[] { Constants.USER_ID, likeArg });
            }
        } else {
            sql = "select * from project where user_id = ?  and project_name like ? ";
            cursor = mDB.rawQuery(sql, new String[] { Constants.USER_ID, likeArg });
        }

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                pro = new Bean_Project();
                pro.setProjectID(getString(cursor, "_id"));
                pro.setZljccompany_id(getString(cursor, "company_id"));
                pro.setUserID(getString(cursor, "user_id"));
                pro.setProjectName(getString(cursor, "project_name"));
                pro.setProjectType(getInt(cursor, "project_type"));
                pro.setStructureType(getString(cursor, "structure_type"));
                pro.setUploaded(getInt(cursor, "uploaded"));
                pro.setMyOrder(getInt(cursor, "my_order"));
                pro.setMyVersion(getInt(cursor, "my_version"));
                pro.setProjectState(getInt(cursor, "project_state"));
                pro.setIsCurrentChecked(getInt(cursor, "current_checked"));
                pro.setBean_UnitProject(getUnitProjectsByProId(pro.getProjectID()));
                pros.add(pro);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return pros;
    }

    public List<Bean_Company> getCompanys(String userId) {
        List<Bean_Company> companys = new ArrayList<Bean_Company>();
        if (!openDB()) {
            return companys;
        }
        // Roots are rows with a null parent_id. sqlson is reused for both deeper levels, so the
        // tree is loaded down to grandchildren and goes no deeper.
        String sql = "select * from " + COMPANY + " where parent_id is null and user_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[] { userId });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Bean_Company company = new Bean_Company();
                company.setId(getString(cursor, "company_id"));
                company.setMyOrder(getInt(cursor, "my_order"));
                company.setMyVersion(getInt(cursor, "my_version"));
                company.setName(getString(cursor, "company_name"));
                company.setPid(getString(cursor, "parent_id"));
                company.setUserId(userId);

                String sqlson = "select * from  " + COMPANY + "  where parent_id = ? and user_id = ?";
                List<Bean_Company> companysons = new ArrayList<Bean_Company>();
                company.setSon(companysons);

                // Each company is added, with its still-empty child list already attached, before
                // that list is filled from cursorson.
                companys.add(company);

                Cursor cursorson = mDB.rawQuery(sqlson, new String[] { company.getId(), userId });
                if (cursorson != null && cursorson.getCount() > 0) {
                    cursorson.moveToFirst();
                    do {
                        Bean_Company companyson = new Bean_Company();
                        companyson.setId(getString(cursorson, "company_id"));
                        companyson.setMyOrder(getInt(cursorson, "my_order"));
                        companyson.setMyVersion(getInt(cursorson, "my_version"));
                        companyson.setName(getString(cursorson, "company_name"));
                        companyson.setPid(getString(cursorson, "parent_id"));
                        companyson.setUserId(userId);
                        companysons.add(companyson);

                        List<Bean_Company> companysonsson = new ArrayList<Bean_Company>();
                        companyson.setSon(companysonsson);

                        Cursor cursorsonson = mDB.rawQuery(sqlson, new String[] { companyson.getId(), userId });
                        if (cursorsonson != null && cursorsonson.getCount() > 0) {
                            cursorsonson.moveToFirst();
                            do {
                                Bean_Company companysonson = new Bean_Company();
                                companysonson.setId(getString(cursorsonson, "company_id"));
                                companysonson.setMyOrder(getInt(cursorsonson, "my_order"));
                                companysonson.setMyVersion(getInt(cursorsonson, "my_version"));
                                companysonson.setName(getString(cursorsonson, "company_name"));
                                companysonson.setPid(getString(cursorsonson, "parent_id"));
                                companysonson.setUserId(userId);
                                companysonsson.add(companysonson);
                            } while (cursorsonson.moveToNext());
                        }
                        closeCursor(cursorsonson);
                    } while (cursorson.moveToNext());
                }
                closeCursor(cursorson);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return companys;
    }

    public List<Bean_CheckAgain> getTodayCheckAgain(String projectId, int type) {
        // Today's date from TimeUtil.longToDate2 is embedded in a LIKE pattern, so any
        // checktimeplan containing it matches. A recheck counts as pending when checktimeactual is
        // null or empty.
        String sqlHead = "select a.checkagain_id, b.checkresult_id, b.resultdescription, a.checktimeplan from zljc_checkagain a, zljc_checkresult b where checktimeplan like '%" + TimeUtil.longToDate2(System.currentTimeMillis()) + "%' and " + "( a.checktimeactual is null or a.checktimeactual = '' )" + " and a.checkresult_id = b.checkresult_id and a.checkresult_id " + "in(select checkresult_id from zljc_checkresult where check_detail_id in";
        String sqlTail;
        String[] args;
        // Type 0 reaches details through the normal checks of the given unit project. Type 2 uses
        // the special-check details of the given project. In both cases the user filter applies to
        // the detail rows.
        if (type == 0) {
            sqlTail = "(select normalcheckdetail_id from " + "zljc_normalcheckdetail" + " where normalcheck_id in(select normalcheck_id from " + "zljc_normalcheck" + " where unitproject_id = ?)";
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sqlTail += " and (user_id is null or user_id = '')))";
                args = new String[] { projectId };
            } else if (Constants.IS_PERSONAL) {
                sqlTail += " and (user_id is null or user_id = '' or user_id = ?)))";
                args = new String[] { projectId, Constants.USER_ID };
            } else {
                sqlTail += " and user_id = ?))";
                args = new String[] { projectId, Constants.USER_ID };
            }
        } else if (type == 2) {
            // The closing parentheses added below end the detail subquery and both enclosing
            // in(...) lists opened by sqlHead.
            sqlTail = "(select specialcheckdetail_id from " + "zljc_specialcheckdetail" + " where  project_id = ?";
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sqlTail += " and (user_id is null or user_id = '')))";
                args = new String[] { projectId };
            } else if (Constants.IS_PERSONAL) {
                sqlTail += " and (user_id is null or user_id = '' or user_id = ?)))";
                args = new String[] { projectId, Constants.USER_ID };
            } else {
                sqlTail += " and user_id = ?))";
                args = new String[] { projectId, Constants.USER_ID };
            }
        } else {
            // Any other type logs and returns null rather than an empty list, and does so before
            // openDB is called.
            Log.e("\u4eca\u65e5\u590d\u67e5", "\u53c2\u6570flag\u975e\u6cd5");
            return null;
        }
        String sql = sqlHead + sqlTail;
        List<Bean_CheckAgain> checkAgainList = new ArrayList<Bean_CheckAgain>();
        if (!openDB()) {
            return checkAgainList;
        }
        Cursor cursor = mDB.rawQuery(sql, args);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Bean_CheckAgain checkAgain = new Bean_CheckAgain();
                checkAgain.setCheckAgainID(cursor.getString(0));
                checkAgain.setCheckResultID(cursor.getString(1));
                // Columns are read by position in select order: 0 checkagain_id, 1 checkresult_id,
                // 2 resultdescription, 3 checktimeplan.
                checkAgain.setCheckTimePlan(cursor.getString(3));
                checkAgain.setResultDescription(cursor.getString(2));
                checkAgainList.add(checkAgain);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return checkAgainList;
    }

    public void setPicUploaded(String pictureId, int uploaded, int state) {
        if (!openDB()) {
            return;
        }
        // The integers are bound as strings, and the column's SQLite type affinity decides how
        // they are stored.
        mDB.execSQL("update zljc_checkpicture set uploaded = ? , state = ? where picture_id = ?", new String[] { String.valueOf(uploaded), String.valueOf(state), pictureId });
    }

    public void setNormalCheckUploaded(String normalCheckId, int uploaded) {
        if (!openDB()) {
            return;
        }
        mDB.execSQL("update zljc_normalcheck set uploaded = ? where normalcheck_id = ?", new String[] { String.valueOf(uploaded), normalCheckId });
    }

    public void setnormalCheckDetailUserid(String normalCheckDetailId, String userId) {
        if (!openDB()) {
            return;
        }
        mDB.execSQL("update zljc_normalcheckdetail set user_id = ? where normalcheckdetail_id = ?", new String[] { userId, normalCheckDetailId });
    }

    public void setCheckAgainUploaded(String checkAgainId, int uploaded) {
        if (!openDB()) {
            return;
        }
        mDB.execSQL("update zljc_checkagain set uploaded = ? where checkagain_id = ?", new String[] { String.valueOf(uploaded), checkAgainId });
    }

    public void setCheckPictureUploaded(String pictureId, int uploaded) {
        if (!openDB()) {
            return;
        }
        mDB.execSQL("update zljc_checkpicture set uploaded = ? where picture_id = ?", new String[] { String.valueOf(uploaded), pictureId });
    }

    public void setCheckResultUploaded(String checkResultId, int uploaded) {
        if (!openDB()) {
            return;
        }
        mDB.execSQL("update zljc_checkresult set uploaded = ? where checkresult_id = ?", new String[] { String.valueOf(uploaded), checkResultId });
    }

    public Bean_NormalCheck getBean_NormalCheckById(String id) {
        // Returns null when no normal check has this id.
        Bean_NormalCheck normalCheck = null;
        if (!openDB()) {
            return normalCheck;
        }
        Cursor cursor = mDB.rawQuery("select * from zljc_normalcheck where normalcheck_id =?", new String[] { id });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            normalCheck = new Bean_NormalCheck();
            normalCheck.setNormalCheckID(getString(cursor, "normalcheck_id"));
            normalCheck.setUnitProjectID(getString(cursor, "unitproject_id"));
            normalCheck.setCheckDate(getString(cursor, "checkdate"));
            normalCheck.setUploaded(getInt(cursor, "uploaded"));
            normalCheck.setUserID(getString(cursor, "user_id"));
        }
        closeCursor(cursor);
        return normalCheck;
    }

    public List<Bean_CheckPicture> getCheckPictureNeedupByCheckID(String id) {
        List<Bean_CheckPicture> pictures = new ArrayList<Bean_CheckPicture>();
        if (!openDB()) {
            return pictures;
        }
        // Only pictures still marked unsent are returned, and check_id is filled from the
        // argument.
        Cursor cursor = mDB.rawQuery("select * from zljc_checkpicture where check_id = ? and uploaded = '0' ", new String[] { id });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                Bean_CheckPicture picture = new Bean_CheckPicture();
                picture.setPictureID(getString(cursor, "picture_id"));
                picture.setCheckID(id);
                picture.setPictureName(getString(cursor, "picture_name"));
                picture.setPicturePath(getString(cursor, "Picture_path"));
                picture.setTakeTime(getString(cursor, "take_time"));
                picture.setDescription(getString(cursor, "description"));
                picture.setUploaded(getInt(cursor, "uploaded"));
                picture.setProjectType(getInt(cursor, "project_type"));
                picture.setState(getInt(cursor, "state"));
                pictures.add(picture);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return pictures;
    }

    public List<Bean_NormalCheckDetail> getAllNormalCheckDetailByNormalCheckID(String normalCheckId) {
        List<Bean_NormalCheckDetail> normalCheckDetails = new ArrayList<Bean_NormalCheckDetail>();
        if (!openDB()) {
            return normalCheckDetails;
        }
        Cursor cursor = mDB.rawQuery("select * from zljc_normalcheckdetail where normalcheck_id = ?", new String[] { normalCheckId });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Bean_NormalCheckDetail normalCheckDetail = new Bean_NormalCheckDetail();
                normalCheckDetail.setNormalCheckID(normalCheckId);
                normalCheckDetail.setNormalCheckDetailID(getString(cursor, "normalcheckdetail_id"));
                normalCheckDetail.setCheckPart(getString(cursor, "checkpart"));
                normalCheckDetail.setFbfxName(cursor.getString(cursor.getColumnIndex("fbfxName")));
                normalCheckDetail.setUserID(getString(cursor, "user_id"));
                normalCheckDetail.setFlowSectionId(getString(cursor, "flow_section_id"));
                normalCheckDetail.setFlowSectionName(getString(cursor, "flow_section_name"));
                normalCheckDetail.setPartId(getString(cursor, "partId"));
                normalCheckDetail.setPartType(getInt(cursor, "partType"));
                normalCheckDetails.add(normalCheckDetail);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return normalCheckDetails;
    }


    /**
     * Reads the row to take its id, then writes user_id and sets project_state to 1. success only
     * means no exception was thrown; it does not mean a row changed.
     */
    public boolean updateProjectUserID(String projectid, String userid) {
        boolean success = false;
        if (openDB()) {
            try {
                Cursor c = mDB.rawQuery("select * from project where _id = ?", new String[]{projectid});
                Bean_Project _p = new Bean_Project();
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        _p.setProjectID(c.getString(c.getColumnIndex("_id")));
                        _p.setUserID(c.getString(c.getColumnIndex("user_id")));
                    } while (c.moveToNext());
                }
                closeCursor(c);
                ContentValues cv = new ContentValues();
                cv.put("_id", _p.getProjectID());
                cv.put("user_id", userid);
                cv.put("project_state", 1);
                mDB.update("project", cv, "_id = ?", new String[]{_p.getProjectID()});
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * 判断该工程是否属于可上传的状态
     *
     * @param projectid
     * @return 工程类型为0且工程状态为-1时返回true
     */
    public boolean isUploadProject(String projectid) {
        // Returns false when the project row is missing, as well as for any type or state other
        // than 0 and -1.
        boolean isUp = false;
        int project_state = -1;
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select project_type, project_state from project where _id = ?", new String[]{projectid});
            if (cursor.moveToFirst()) {
                int project_type = cursor.getInt(0);
                project_state = cursor.getInt(1);
                if (project_type == 0 && project_state == -1) {
                    isUp = true;
                }
            }
            closeCursor(cursor);
        }
        return isUp;
    }

    /**
     * 通过检查结果id找到对应的normalcheck_id
     *
     * @param checkResultId
     * @return
     */
    public String getNormalCheckId(String checkResultId) {
        String caid = null;
        if (openDB()) {
            // The inner select maps the result to its detail, and the outer select maps that
            // detail to its normal check. The method returns null when the result or its detail is
            // missing.
            String sql = "select normalcheck_id from zljc_normalcheckdetail where normalcheckdetail_id = " +
                    "(select check_detail_id from zljc_checkresult where checkresult_id = ?)";
            Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultId});
            if (cursor.moveToFirst()) {
                caid = cursor.getString(0);
            }
            closeCursor(cursor);
        }
        return caid;
    }

    /**
     * 更新工程的current_checked字段
     *
     * @param projectid
     * @param state
     * @return
     */
    public boolean updateProjectChecked(String projectid, int state) {
        boolean isSuccess = false;
        if (openDB()) {
            ContentValues cv = new ContentValues();
            cv.put("current_checked", state);
            // True only when at least one project row took the new current_checked value.
            long re = mDB.update("project", cv, "_id = ?", new String[]{projectid});
            if (re > 0)
                isSuccess = true;
        }
        return isSuccess;
    }


    /**
     * 保存业主字典表到本地
     *
     * @param obj
     */
    public void insertOwnerManDictionary(Object obj) {
        if (openDB()) {
            // The parameter is cast to Bean_DicOwnerMan, so any other type throws
            // ClassCastException.
            Bean_DicOwnerMan dicOwnerMan = (Bean_DicOwnerMan) obj;
            ContentValues cv = new ContentValues();

            cv.put("project_id", dicOwnerMan.getProjectID());
            cv.put("ownerman_id", dicOwnerMan.getOwnerManID());
            cv.put("ownerman", dicOwnerMan.getOwnerMan());
            cv.put("my_version", dicOwnerMan.getMyVersion());
            String sql = "select * from zljc_dictionaryownerman where ownerman_id = ?";
            // Existence is checked on ownerman_id alone, across all projects.
            Cursor cursor = mDB.rawQuery(sql, new String[]{dicOwnerMan.getOwnerManID()});
            if (cursor.getCount() == 0) {
                // 如果没有该业主
                // 查询当前工程下有几个业主，然后使得该业主的my_order是最大值
                String sql2 = "select count(*) from zljc_dictionaryownerman where project_id = ?";
                Cursor cursor2 = mDB.rawQuery(sql2, new String[]{dicOwnerMan.getProjectID()});
                int orderNum = 0;
                if (cursor2.moveToFirst()) {
                    orderNum = cursor2.getInt(0);
                }
                // A new owner is placed last within its project. Example: a project with 3 owners
                // gives the new one my_order 4.
                cv.put("my_order", orderNum + 1);
                cursor2.close();
                mDB.insert("zljc_dictionaryownerman", null, cv);
            } else {
                // 如果该业主已经存在，那么更新
                cursor.moveToFirst();
                int currentViersion = cursor.getInt(cursor.getColumnIndex("my_version"));
                // An existing row is overwritten only by a strictly newer my_version; an equal or
                // older version leaves it as it is. The stored my_order is carried into the
                // update, so the owner keeps its place.
                if (dicOwnerMan.getMyVersion() > currentViersion) {
                    cv.put("my_order", cursor.getInt(cursor.getColumnIndex("my_order")));
                    mDB.update("zljc_dictionaryownerman", cv,"ownerman_id = ?", new String[]{dicOwnerMan.getOwnerManID()});
                }
            }
            closeCursor(cursor);
        }
    }

    /**
     * 将照片的state字段更新为1
     *
     * @param photo
     */
    public void updatePictureShouldUP(Bean_CheckPicture photo) {
        if (openDB()) {
            ContentValues cv = new ContentValues();
            cv.put("state", 1);
            mDB.update("zljc_checkpicture", cv, "picture_id = ?", new String[]{photo.getPictureID()});
        }
    }

    /**
     * 获取今日的复查检查点一共有几个
     */
    public int getTDCANums(String projectID) {
        int num = 0;
        if (openDB()) {
            // Counts today's pending rechecks under both the normal checks and the special checks
            // of one project and adds the two counts.
            String checktime = TimeUtil.getStringDateShort();
            String prefix = "select count(a.checkagain_id) from zljc_checkagain a, zljc_checkresult b " +
                    "where checktimeplan like '" + checktime + "%'" +
                    " and ( a.checktimeactual is null or a.checktimeactual = '' )" +
                    " and a.checkresult_id = b.checkresult_id" +
                    " and a.checkresult_id in" +
                    "(select checkresult_id from zljc_checkresult " +
                    "where check_detail_id in";
            String sql = prefix +
                    "(select normalcheckdetail_id from zljc_normalcheckdetail where normalcheck_id in" +
                    "(select normalcheck_id from zljc_normalcheck where unitproject_id = ?)";
            String[] args;
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sql += " and (user_id is null or user_id = '')))";
                args = new String[]{String.valueOf(projectID)};
            } else if (Constants.IS_PERSONAL) {
                sql += " and (user_id is null or user_id = '' or user_id = ?)))";
                args = new String[]{String.valueOf(projectID), Constants.USER_ID};
            } else {
                sql += " and user_id = ?))";
                args = new String[]{String.valueOf(projectID), Constants.USER_ID};
            }
            // sql2 takes its placeholders in the same order as sql (project first, then the
            // optional user), so one args array binds both queries.
            String sql2 = prefix + "(select specialcheckdetail_id from zljc_specialcheckdetail where project_id = ?";
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sql2 += " and (user_id is null or user_id = '')))";
            } else if (Constants.IS_PERSONAL) {
                sql2 += " and (user_id is null or user_id = '' or user_id = ?)))";
            } else {
                sql2 += " and user_id = ?))";
            }
            // Example: 2 pending rechecks under normal checks and 1 under special checks give 3.
            Cursor cursor = mDB.rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                num += cursor.getInt(0);
            }
            Cursor cursor2 = mDB.rawQuery(sql2, args);
            if (cursor2.moveToFirst()) {
                num += cursor2.getInt(0);
            }
            closeCursor(cursor);
            closeCursor(cursor2);
        }
        return num;
    }

    /**
     * 更新checkresult表里的uploaded字段
     *
     * @param checkresultid
     * @param uploaded
     */
    public void updateCheckResultUploaded(String checkresultid, int uploaded) {
        if (openDB()) {
            ContentValues cv = new ContentValues();
            cv.put("uploaded", uploaded);
            mDB.update("zljc_checkresult", cv, "checkresult_id = ? ", new String[]{checkresultid});
        }
    }

    /**
     * 更新normalcheck表中的uploaded字段
     *
     * @param normalCheckDetailId
     * @param uploaded
     */
    public void updateNormalCheckUploade(String normalCheckDetailId, int uploaded) {
        if (openDB()) {
            ContentValues cv = new ContentValues();
            cv.put("uploaded", uploaded);
            // The subquery resolves the detail to its parent normal check, and that check's flag
            // is the one changed.
            mDB.update("zljc_normalcheck",cv,
                    " normalcheck_id = (select normalcheck_id from zljc_normalcheckdetail where normalcheckdetail_id = ?)",
                    new String[]{normalCheckDetailId});
        }
    }

    /**
     * 根据check_id找到所对应的所有照片,并找出所有非上传的照片
     *
     * @param checkID
     * @return
     */
    public List<Bean_CheckPicture> getCheckPictureByCheckId(String checkID) {
        List<Bean_CheckPicture> pics = new ArrayList<>();
        if (openDB()) {
            String sql = "select * from zljc_checkpicture where uploaded = 0 and check_id = ? ";
            Cursor cursor = mDB.rawQuery(sql, new String[]{checkID});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_CheckPicture p = new Bean_CheckPicture();
                    p.setPictureID(getString(cursor, "picture_id"));
                    p.setCheckID(checkID);
                    p.setPictureName(getString(cursor, "picture_name"));
                    p.setPicturePath(getString(cursor, "Picture_path"));
                    p.setTakeTime(getString(cursor, "take_time"));
                    p.setDescription(getString(cursor, "description"));
                    p.setUploaded(getInt(cursor, "uploaded"));
                    p.setProjectType(getInt(cursor, "project_type"));
                    p.setState(getInt(cursor, "state"));
                    pics.add(p);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return pics;
    }

    /**
     * 更新检查明细表和检查表中为空的user_id
     */
    public void updateUserId(String id) {
        // Assigns the given user to every unowned detail and normal-check row in the database,
        // whatever project they belong to. The two statements run separately, without a
        // transaction.
        openDB();
        String sql = "update zljc_normalcheckdetail " +
                " set user_id = ? " +
                "where (user_id = '' or user_id is null )";
        mDB.execSQL(sql, new String[]{id});
        String sql2 = "update zljc_normalcheck " +
                " set user_id = ? " +
                "where (user_id = '' or user_id is null )";
        mDB.execSQL(sql2, new String[]{id});
    }

    /**
     * Uses mDB without calling openDB, so an earlier call must already have opened the handle. The
     * user id comes from Constants.USER_ID rather than the row, and fbfxName is not mapped.
     */
    public List<Bean_NormalCheckDetail> getNormalCheckDetails(String _id) {
        String sql = "select * from zljc_normalcheckdetail where normalcheck_id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{_id});
        List<Bean_NormalCheckDetail> normalCheckDetails = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Bean_NormalCheckDetail d = new Bean_NormalCheckDetail();
                d.setNormalCheckDetailID(cursor.getString(cursor.getColumnIndex("normalcheckdetail_id")));
                d.setCheckPart(cursor.getString(cursor.getColumnIndex("checkpart")));
                d.setNormalCheckID(_id);
                d.setUserID(Constants.USER_ID);
                d.setFlowSectionId(getString(cursor, "flow_section_id"));
                d.setFlowSectionName(getString(cursor, "flow_section_name"));
                d.setPartId(getString(cursor, "partId"));
                d.setPartType(getInt(cursor, "partType"));
                normalCheckDetails.add(d);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return normalCheckDetails;
    }

    public Bean_NormalCheckDetail getNormalCheckDetail(String id) {
        String sql = "select * from zljc_normalcheckdetail where normalcheckdetail_id = ? ";
        // Also uses mDB without openDB. Returns null when the detail id is unknown.
        Cursor cursor = mDB.rawQuery(sql, new String[]{id});
        Bean_NormalCheckDetail nc = null;
        if (cursor.moveToFirst()) {
            nc = new Bean_NormalCheckDetail();
            nc.setNormalCheckDetailID(id);
            nc.setCheckPart(getString(cursor, "checkpart"));
            nc.setFbfxName(cursor.getString(cursor.getColumnIndex("fbfxName")));
            nc.setNormalCheckID(getString(cursor, "normalcheck_id"));
            nc.setUserID(Constants.USER_ID);
            nc.setFlowSectionId(getString(cursor, "flow_section_id"));
            nc.setFlowSectionName(getString(cursor, "flow_section_name"));
            nc.setPartId(getString(cursor, "partId"));
            nc.setPartType(getInt(cursor, "partType"));
        }
        closeCursor(cursor);
        return nc;
    }

    /**
     * 获取该工程的业主列表
     *
     * @param projectid
     * @return
     */
    public List<Bean_DicOwnerMan> getOwnerMans(String projectid) {
        openDB();
        String sql = "select * from zljc_dictionaryownerman where project_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{projectid});
        List<Bean_DicOwnerMan> ownerMen = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Bean_DicOwnerMan men = new Bean_DicOwnerMan();
                men.setOwnerManID(cursor.getString(cursor.getColumnIndex("ownerman_id")));
                men.setMyOrder(cursor.getInt(cursor.getColumnIndex("my_order")));
                men.setMyVersion(cursor.getInt(cursor.getColumnIndex("my_version")));
                men.setOwnerMan(cursor.getString(cursor.getColumnIndex("ownerman")));
                men.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
                ownerMen.add(men);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return ownerMen;
    }

    /**
     * 更新检查点
     */
    public boolean updateNcDetail(Bean_NormalCheckDetail detail) {
        // Writes the editable fields of one detail, keyed by normalcheckdetail_id. fbfxName is not
        // among them and keeps its stored value.
        boolean isSuccess = false;
        if (openDB()) {
            ContentValues cv = new ContentValues();
            cv.put("normalcheck_id", detail.getNormalCheckID());
            cv.put("checkpart", detail.getCheckPart());
            cv.put("user_id", detail.getUserID());
            cv.put("flow_section_id", detail.getFlowSectionId());
            cv.put("flow_section_name", detail.getFlowSectionName());
            cv.put("partId", detail.getPartId());
            cv.put("partType", detail.getPartType());
            long num = mDB.update("zljc_normalcheckdetail", cv, "normalcheckdetail_id = ?",
                    new String[]{detail.getNormalCheckDetailID()});
            if (num != -1)
                isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Returns "" when the result has no check-again rows; otherwise it returns the id of the first
     * row only.
     */
    public String hasCheckAgain(String id) {
        String ids = "";
        if (openDB()) {
            String sql = "select checkagain_id from zljc_checkagain where checkresult_id = ?";
            Cursor c = mDB.rawQuery(sql, new String[]{id});
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                ids = c.getString(0);
            }
            closeCursor(c);
        }
        return ids;
    }

    /**
     * 删除图片，通过图片的ID
     *
     * @param pid
     * @return
     */
    public boolean deleteCheckPicture(String pid) {
        boolean isSuccess = false;
        if (openDB()) {
            // Deletes the database row only; the image file at Picture_path is not touched here.
            int cnt = mDB.delete("zljc_checkpicture", "picture_id = ?", new String[]{pid});
            if (cnt > 0)
                isSuccess = true;
        }
        return isSuccess;

    }

    public void updateProjectChecked(String projectid) {
        if (openDB()) {
            // Only projects of type 1 move to state 2; this statement leaves other types
            // unchanged.
            String sql = "update project set project_state = 2 where _id = ? and project_type = 1";
            mDB.execSQL(sql, new String[]{projectid});
        }
    }

    /**
     * 判断此巡检点下是否可以改动一些字段
     *
     * @param checkResultId 巡检点id
     * @return
     */
    public boolean canAlterNormalCheck(String checkResultId) {
        // Starts as true, so a result with no row counts as alterable. It becomes false when the
        // result has uploaded 1, or when any recheck has a non-null checktimeactual, even an empty
        // one.
        boolean b = true;
        if (openDB()) {
            String sql = "select uploaded from zljc_checkresult where checkresult_id = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultId});
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) == 1) {
                    b = false;
                }
            }
            closeCursor(cursor);
            String sql2 = "select checkagain_id from zljc_checkagain " +
                    "where checkresult_id = ? and checktimeactual is not null";
            Cursor cursor2 = mDB.rawQuery(sql2, new String[]{checkResultId});
            if (cursor2.moveToFirst()) {
                b = false;
                closeCursor(cursor2);
            }
            closeCursor(cursor2);
        }
        return b;
    }

    public boolean updateCheckAgain(Bean_CheckAgain cagain) {
        boolean isSuccess = false;
        if (openDB()) {
            ContentValues cv = new ContentValues();
            // Every column is overwritten from the bean, so a getter returning null writes NULL.
            cv.put("checkagain_id", cagain.getCheckAgainID());
            cv.put("checkresult_id", cagain.getCheckResultID());
            cv.put("checktimeplan", cagain.getCheckTimePlan());
            cv.put("checktimeactual", cagain.getCheckTimeActual());
            cv.put("resultdescription", cagain.getResultDescription());
            cv.put("checkresult", cagain.getCheckResult());
            cv.put("uploaded", cagain.getUploaded());
            cv.put("drawingId", cagain.getDrawingId());
            cv.put("drawingPath", cagain.getDrawingPath());
            cv.put("pointXy", cagain.getPointXy());
            cv.put("audioPath", cagain.getAudioPath());
            long num = mDB.update("zljc_checkagain", cv, "checkagain_id = ?", new String[]{cagain.getCheckAgainID()});
            // True only when a row with this checkagain_id existed.
            if (num > 0)
                isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 筛选出已有实际复查时间但未上传的checkagain
     *
     * @param checkResultID
     */
    public List<Bean_CheckAgain> getCheckAgainNeedUpByCheckResultID(String checkResultID) {
        List<Bean_CheckAgain> cAgain = new ArrayList<>();
        if (openDB()) {
            // Returns completed but unsent rechecks: checktimeactual is set and uploaded is still
            // 0.
            String sql = "select * from zljc_checkagain where " +
                    "checkresult_id = ? and checktimeactual is not null and uploaded = '0'";
            Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultID});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_CheckAgain ca = new Bean_CheckAgain();
                    ca.setCheckAgainID(getString(cursor, "checkagain_id"));
                    ca.setCheckResultID(getString(cursor, "checkresult_id"));
                    ca.setCheckTimePlan(getString(cursor, "checktimeplan"));
                    ca.setCheckTimeActual(getString(cursor, "checktimeactual"));
                    ca.setResultDescription(getString(cursor, "resultdescription"));
                    ca.setCheckResult(getInt(cursor, "checkresult"));
                    ca.setUploaded(getInt(cursor, "uploaded"));
                    ca.setDrawingId(getString(cursor, "drawingId"));
                    ca.setDrawingPath(getString(cursor, "drawingPath"));
                    ca.setPointXy(getString(cursor, "pointXy"));
                    ca.setAudioPath(getString(cursor, "audioPath"));
                    cAgain.add(ca);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return cAgain;
    }

    public List<Bean_CheckAgain> getCheckAgains(String checkResultID, int which) {
        List<Bean_CheckAgain> cas = new ArrayList<>();
        if (openDB()) {
            String sql = "";
            // which must be -1 (all rows), 0 (completed, with a non-empty actual time) or 1
            // (pending, with a null or empty actual time).
            if (which == -1) {
                sql = "select * from zljc_checkagain where checkresult_id = ? ";
            } else if (which == 0) {
                sql = "select * from zljc_checkagain where checkresult_id = ? " +
                        " and checktimeactual is not null and checktimeactual != '' ";

            } else if (which == 1) {
                sql = "select * from zljc_checkagain where checkresult_id = ? " +
                        " and (checktimeactual is null or checktimeactual = '')";
            }
            Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultID});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_CheckAgain ca = new Bean_CheckAgain();
                    ca.setCheckAgainID(getString(cursor, "checkagain_id"));
                    ca.setCheckResultID(getString(cursor, "checkresult_id"));
                    ca.setCheckTimePlan(getString(cursor, "checktimeplan"));
                    ca.setCheckTimeActual(getString(cursor, "checktimeactual"));
                    ca.setResultDescription(getString(cursor, "resultdescription"));
                    ca.setCheckResult(getInt(cursor, "checkresult"));
                    ca.setUploaded(getInt(cursor, "uploaded"));
                    ca.setDrawingId(getString(cursor, "drawingId"));
                    ca.setDrawingPath(getString(cursor, "drawingPath"));
                    ca.setPointXy(getString(cursor, "pointXy"));
                    ca.setAudioPath(getString(cursor, "audioPath"));
                    // Photos are fetched by the row's checkresult_id, so every recheck in the list
                    // carries the pictures of the result itself.
                    ca.setPhotos(getCheckPictures(ca.getCheckResultID()));
                    cas.add(ca);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return cas;
    }

    public List<Bean_CheckAgain> getCheckAgainsZlbzh(String userId, String projectId, String scoreCheckId, String checkResultId) {
        List<Bean_CheckAgain> cas = new ArrayList<>();
        if (openDB()) {
            // Also filters on the projectId, scoreCheckId and userId columns that
            // insertCheckAgain(Bean_CheckAgain) fills, and keeps only completed rechecks.
            Cursor cursor = mDB.rawQuery("select * from zljc_checkagain" +
                    " where userId = ? and projectId = ? and scoreCheckId = ?" +
                    " and  checkresult_id = ? " +
                    " and checktimeactual is not null", new String[]{userId, projectId, scoreCheckId, checkResultId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_CheckAgain ca = new Bean_CheckAgain();
                    ca.setCheckAgainID(getString(cursor, "checkagain_id"));
                    ca.setCheckResultID(getString(cursor, "checkresult_id"));
                    ca.setCheckTimePlan(getString(cursor, "checktimeplan"));
                    ca.setCheckTimeActual(getString(cursor, "checktimeactual"));
                    ca.setResultDescription(getString(cursor, "resultdescription"));
                    ca.setCheckResult(getInt(cursor, "checkresult"));
                    ca.setUploaded(getInt(cursor, "uploaded"));
                    ca.setDrawingId(getString(cursor, "drawingId"));
                    ca.setDrawingPath(getString(cursor, "drawingPath"));
                    ca.setPointXy(getString(cursor, "pointXy"));
                    ca.setAudioPath(getString(cursor, "audioPath"));
                    ca.setUserId(getString(cursor,"userId"));
                    ca.setScoreCheckId(getString(cursor,"scoreCheckId"));
                    ca.setProjectId(getString(cursor,"projectId"));
                    ca.setPhotos(getCheckPictures(ca.getCheckResultID()));
                    cas.add(ca);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return cas;
    }

    public List<Bean_CheckPicture> getCheckPictures(String checkResultId) {
        List<Bean_CheckPicture> pics = new ArrayList<>();
        if (openDB()) {
            // Returns every picture of the check id whatever its upload state, whereas
            // getCheckPictureByCheckId keeps only unsent ones.
            String sql = "select * from zljc_checkpicture where check_id = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_CheckPicture p = new Bean_CheckPicture();
                    p.setPictureID(getString(cursor, "picture_id"));
                    p.setCheckID(getString(cursor, "check_id"));
                    p.setPictureName(getString(cursor, "picture_name"));
                    p.setPicturePath(getString(cursor, "Picture_path"));
                    p.setTakeTime(getString(cursor, "take_time"));
                    p.setDescription(getString(cursor, "description"));
                    p.setUploaded(getInt(cursor, "uploaded"));
                    p.setProjectType(getInt(cursor, "project_type"));
                    p.setState(getInt(cursor, "state"));
                    pics.add(p);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return pics;
    }

    public String getRecheckTime(String checkId) {
        String time = "";
        if (openDB()) {
            String sql = "select checktimeplan from zljc_checkagain where checkresult_id = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[]{checkId});
            if (cursor != null && cursor.getCount() > 0) {
                // There is no ORDER BY, so moveToLast takes whichever row SQLite returns last. The
                // method returns "" when the result has no rechecks.
                cursor.moveToLast();
                time = getString(cursor, "checktimeplan");
            }
            closeCursor(cursor);
        }
        return time;
    }

    /**
     * 通过检查明细id，查找检查部位
     */
    public String getCheckPart(String normalCheckDetailId) {
        String txt = "";
        // An empty id returns "" before any database access.
        if (!TextUtils.isEmpty(normalCheckDetailId) && openDB()) {
            String sql = "select checkpart from zljc_normalcheckdetail where normalcheckdetail_id = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[]{normalCheckDetailId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                txt = getString(cursor, "checkpart");
            }
            closeCursor(cursor);
        }
        return txt;
    }


	/**
	 * 根据常规检查明细ID获取检查结果
	 * 
	 * @param normalcheckitemid
	 * @return
	 */
	public Bean_CheckResult getCheckResultByNormalCheckDetailID(String normalcheckitemid) {
		Bean_CheckResult result;
		result = new Bean_CheckResult();
		if (openDB()) {
			String sql = "select * from zljc_checkresult where check_detail_id = ?";
			Cursor cursor = mDB.rawQuery(sql, new String[] { normalcheckitemid });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				result.setCheckResultID(getString(cursor, "checkresult_id"));
				result.setCheck_detail_id(getString(cursor, "check_detail_id"));
				result.setResultDescription(getString(cursor, "resultdescription"));
				result.setCheckAccordingDescription(getString(cursor, "checkaccordingdescription"));
				result.setCheckResult(getInt(cursor, "checkresult"));
				result.setCheckTime(getString(cursor, "checktime"));
				result.setOwnerManID(getString(cursor, "ownerman_id"));
				result.setOwnerMan(getString(cursor, "ownerman"));
				result.setUploaded(getInt(cursor, "uploaded"));
				result.setFbfxID(getString(cursor, "fbfxid"));
				result.setCheckAccordingTo(getString(cursor, "checkaccordingto"));
				result.setForced(getInt(cursor, "forced"));
				result.setStandID(getString(cursor, "stand_id"));
				result.setStandardName(getString(cursor, "standardname"));
				result.setStandardItem(getString(cursor, "standarditem"));
				result.setDrawingId(getString(cursor, "drawingId"));
				result.setDrawingPath(getString(cursor, "drawingPath"));
				result.setPointXy(getString(cursor, "pointXy"));
				result.setReckeckrequire(getString(cursor, "reckeckrequire"));
				result.setAudioPath(getString(cursor, "audioPath"));
				// The recheck time is added after the result is mapped. getRecheckTime supplies ""
				// when there is no recheck, and the value is passed through TimeUtil.formatTime1
				// either way.
				result.setRecheck_time(TimeUtil.formatTime1(getRecheckTime(result.getCheckResultID())));
			}
			closeCursor(cursor);
		}
		return result;
	}

	public Bean_CheckResult getCheckResultByID(String checkResultID) {
		Bean_CheckResult result;
		result = new Bean_CheckResult();
		if (openDB()) {
			String sql = "select * from zljc_checkresult where checkresult_id = ?";
			Cursor cursor = mDB.rawQuery(sql, new String[] { checkResultID });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				result.setCheckResultID(getString(cursor, "checkresult_id"));
				result.setCheck_detail_id(getString(cursor, "check_detail_id"));
				result.setResultDescription(getString(cursor, "resultdescription"));
				result.setCheckAccordingDescription(getString(cursor, "checkaccordingdescription"));
				result.setCheckResult(getInt(cursor, "checkresult"));
				result.setCheckTime(getString(cursor, "checktime"));
				result.setOwnerManID(getString(cursor, "ownerman_id"));
				result.setOwnerMan(getString(cursor, "ownerman"));
				result.setUploaded(getInt(cursor, "uploaded"));
				result.setFbfxID(getString(cursor, "fbfxid"));
				result.setCheckAccordingTo(getString(cursor, "checkaccordingto"));
				result.setForced(getInt(cursor, "forced"));
				result.setStandID(getString(cursor, "stand_id"));
				result.setStandardName(getString(cursor, "standardname"));
				result.setStandardItem(getString(cursor, "standarditem"));
				result.setDrawingId(getString(cursor, "drawingId"));
				result.setDrawingPath(getString(cursor, "drawingPath"));
				result.setPointXy(getString(cursor, "pointXy"));
				result.setReckeckrequire(getString(cursor, "reckeckrequire"));
				result.setAudioPath(getString(cursor, "audioPath"));
			}
			closeCursor(cursor);
		}
		return result;
	}

	public String getUnitProidBy_zljcNorId(String str_zljcNormalcheckid) {
		String str_unitProid = "";
		if (openDB()) {
			Cursor cursor = mDB.rawQuery("select unitproject_id from zljc_normalcheck where normalcheck_id = ?",
					new String[] { str_zljcNormalcheckid });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				str_unitProid = getString(cursor, "unitproject_id");
			}

			closeCursor(cursor);
		}
		return str_unitProid;
	}

	/**
	 * 根据检查结果ID获取复查结果
	 * 
	 * @param checkResultid
	 * @return
	 */
	public List<Integer> getCheckAgainResultByCheckResultID(String checkResultid) {
		List<Integer> checkAginReslut = new ArrayList<Integer>();
		if (openDB()) {
			String sql = "select checkresult from zljc_checkagain where checkresult_id = ?";
			Cursor cursor = mDB.rawQuery(sql, new String[] { checkResultid });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					checkAginReslut.add(cursor.getInt(0));
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return checkAginReslut;
	}

	public boolean isNcUploaded(String normalCheckDetailId) {
		boolean uploaded = false;
		if (openDB()) {
			// Looks through the detail to its parent normal check. Returns false when the detail
			// is unknown or the check's flag is anything but 1.
			String sql = "select uploaded from zljc_normalcheck where normalcheck_id = " +
					"(select normalcheck_id from zljc_normalcheckdetail where" + " normalcheckdetail_id = ?)";
			Cursor c = mDB.rawQuery(sql, new String[] { String.valueOf(normalCheckDetailId) });
			if (c.moveToFirst()) {
				int up = c.getInt(0);
				uploaded = up == 1 ? true : false;
			}
			closeCursor(c);
		}
		return uploaded;

	}

	/**
	 * 获取常规检查List，显示记录
	 * 
	 * @param unitProid
	 * @param currentR
	 * @param pageCount
	 * @param userId
	 */
	public List<Bean_CheckResult> getNormalChecks(String unitProid, int currentR, int pageCount, String userId) {
		List<Bean_CheckResult> items = new ArrayList<Bean_CheckResult>();
		if (openDB()) {
			// Pages are 1-based. Example: page 3 with 20 rows per page gives offset 40, that is
			// rows 41 to 60 in descending checktime order.
			int startItem = (currentR - 1) * pageCount;
			String sql = "";
			String[] args;
			// Without a user, only results of unowned details are listed. With a user, results of
			// that user's details and of unowned details are listed.
			if (TextUtils.isEmpty(userId)) {
				sql = "select A.* , B.partType from zljc_checkresult A,zljc_normalcheckdetail B, zljc_normalcheck C where C.normalcheck_id = B.normalcheck_id " +
						" and A.check_detail_id = B.normalcheckdetail_id " +
						" and B.normalcheck_id = C.normalcheck_id " +
						" and (B.user_id is null or B.user_id = '') " +
						" and C.unitproject_id = ? " +
						" order by checktime desc limit '" + pageCount + "' offset '" + startItem + "' ";
				args = new String[] { String.valueOf(unitProid) };
				
			} else {

				// Like the branch above, this selects B.partType, which the loop below reads with
				// setPartType.
				sql = "select A.* , B.partType from zljc_checkresult A,zljc_normalcheckdetail B, zljc_normalcheck C where C.normalcheck_id = B.normalcheck_id " +
						" and A.check_detail_id = B.normalcheckdetail_id" +
						" and B.normalcheck_id = C.normalcheck_id " +
						" and (B.user_id = ? or B.user_id is null or B.user_id = '') " +
						" and C.unitproject_id = ? " +
						" order by checktime desc limit '" + pageCount + "' offset '" + startItem + "' ";
				args = new String[] { userId, String.valueOf(unitProid) };
			}
			Log.i("TAG", sql);
			Cursor cursor = mDB.rawQuery(sql, args);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bean_CheckResult item = new Bean_CheckResult();
					item.setCheckResultID(getString(cursor, "checkresult_id"));
					item.setCheck_detail_id(getString(cursor, "check_detail_id"));
					item.setCheckAccordingDescription(getString(cursor, "checkaccordingdescription"));
					item.setCheckResult(getInt(cursor, "checkresult"));
					item.setCheckTime(getString(cursor, "checktime"));
					item.setOwnerManID(getString(cursor, "ownerman_id"));
					item.setOwnerMan(getString(cursor, "ownerman"));
					item.setUploaded(getInt(cursor, "uploaded"));
					item.setFbfxID(getString(cursor, "fbfxid"));
					item.setCheckAccordingTo(getString(cursor, "checkaccordingto"));
					item.setForced(getInt(cursor, "forced"));
					item.setStandID(getString(cursor, "stand_id"));
					item.setStandardName(getString(cursor, "standardname"));
					item.setStandardItem(getString(cursor, "standarditem"));
					item.setReckeckrequire(getString(cursor, "reckeckrequire"));
					item.setAudioPath(getString(cursor, "audioPath"));
					item.setResultDescription(getString(cursor, "resultdescription"));
					item.setDrawingId(getString(cursor, "drawingId"));
					item.setDrawingPath(getString(cursor, "drawingPath"));
					item.setPointXy(getString(cursor, "pointXy"));
					item.setAudioPath(getString(cursor, "audioPath"));
					// isNeedFeedBack, pushed and partType are mapped here, but not in
					// getNormalCheckListItemByID.
					item.setIsNeedFeedBack(getInt(cursor, "isNeedFeedBack"));
					item.setPushed(getInt(cursor, "pushed"));
					item.setPartType(getInt(cursor, "partType"));

					items.add(item);

				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}

		return items;
	}

	/**
	 * 获取常规检查的检查项List，
	 * 
	 * @param normalcheckid
	 */
	public List<Bean_CheckResult> getNormalCheckListItemByID(String normalcheckid, String userId) {
		List<Bean_CheckResult> items = new ArrayList<Bean_CheckResult>();
		if (openDB()) {
			// Lists one normal check's results in ascending checktime order, without paging.
			// Unowned details are included alongside the user's.
			String sql = "select A.* from zljc_checkresult A, zljc_normalcheckdetail B, zljc_normalcheck C" +
			" where C.normalcheck_id = B.normalcheck_id " +
					" and A.check_detail_id = B.normalcheckdetail_id" +
					" and B.normalcheck_id = ? " +
					" and (B.user_id = ? or B.user_id is null or B.user_id = '') " +
					" order by checktime";

			Cursor cursor = mDB.rawQuery(sql, new String[] { normalcheckid, userId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bean_CheckResult item = new Bean_CheckResult();
					item.setCheckResultID(getString(cursor, "checkresult_id"));
					item.setCheck_detail_id(getString(cursor, "check_detail_id"));
					item.setCheckAccordingDescription(getString(cursor, "checkaccordingdescription"));
					item.setCheckResult(getInt(cursor, "checkresult"));
					item.setCheckTime(getString(cursor, "checktime"));
					item.setOwnerManID(getString(cursor, "ownerman_id"));
					item.setOwnerMan(getString(cursor, "ownerman"));
					item.setUploaded(getInt(cursor, "uploaded"));
					item.setFbfxID(getString(cursor, "fbfxid"));
					item.setCheckAccordingTo(getString(cursor, "checkaccordingto"));
					item.setForced(getInt(cursor, "forced"));
					item.setStandID(getString(cursor, "stand_id"));
					item.setStandardName(getString(cursor, "standardname"));
					item.setStandardItem(getString(cursor, "standarditem"));
					item.setReckeckrequire(getString(cursor, "reckeckrequire"));
					item.setAudioPath(getString(cursor, "audioPath"));
					item.setResultDescription(getString(cursor, "resultdescription"));
					items.add(item);

				} while (cursor.moveToNext());
			}

			closeCursor(cursor);
		}

		return items;
	}

	/**
	 * 将复查结果插入数据库
	 * 
	 * @param checkAgain
	 * @return
	 */
	public boolean insertCheckAgain(Bean_CheckAgain checkAgain) {
		// 打开数据库并插入数据
		if (openDB()) {
			ContentValues cv = new ContentValues();
			cv.put("checkagain_id", checkAgain.getCheckAgainID());
			cv.put("checkresult_id", checkAgain.getCheckResultID());
			cv.put("checktimeplan", checkAgain.getCheckTimePlan());
			cv.put("checktimeactual", checkAgain.getCheckTimeActual());
			cv.put("resultdescription", checkAgain.getResultDescription());
			cv.put("checkresult", checkAgain.getCheckResult());
			cv.put("drawingId", checkAgain.getDrawingId());
			cv.put("drawingPath", checkAgain.getDrawingPath());
			cv.put("pointXy", checkAgain.getPointXy());
			cv.put("audioPath", checkAgain.getAudioPath());
			cv.put("uploaded", checkAgain.getUploaded());
			cv.put("projectId", checkAgain.getProjectId());
			cv.put("scoreCheckId", checkAgain.getScoreCheckId());
			cv.put("userId", checkAgain.getUserId());

			// Returns false when insert reports -1, for example on a constraint conflict.
			if (mDB.insert("zljc_checkagain", null, cv) != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 将检查图片插入数据库
	 * 
	 * @param item
	 * @return
	 */
	public String insertCheckPicture(Bean_CheckPicture item) {
		if (openDB()) {
			ContentValues cv = new ContentValues();
			cv.put("check_id", item.getCheckID());
			cv.put("picture_id", item.getPictureID());
			cv.put("picture_name", item.getPictureName());
			cv.put("Picture_path", item.getPicturePath());
			cv.put("take_time", item.getTakeTime());
			cv.put("description", item.getDescription());
			cv.put("uploaded", item.getUploaded());
			cv.put("project_type", item.getProjectType());
			cv.put("state", item.getState());
			// This second put replaces the first, so the stored flag is 0 whatever the item
			// carried.
			cv.put("uploaded", 0);

			mDB.insert("zljc_checkpicture", null, cv);
		}

		// The picture id is returned even when the insert did not happen.
		return item.getPictureID();
	}

	/**
	 * 更新检查结果的推送状态
	 * 
	 * @param id
	 * @param value
	 */
	public void updatePushState(String id, int value) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("pushed", value);
		
		mDB.update(CHECK_RESULT, cv, "checkresult_id = ?", new String[] { id });
	}
	
	/**
	 * 更新老的检查项存储
	 * 
	 * @param item
	 * @return
	 */
	public boolean updateCheckResult(Bean_CheckResult item) {
		if (openDB()) {
			ContentValues cv = new ContentValues();
			cv.put("check_detail_id", item.getCheck_detail_id());
			cv.put("resultdescription", item.getResultDescription());
			cv.put("checkresult", item.getCheckResult());
			cv.put("checktime", item.getCheckTime());
			cv.put("ownerman_id", item.getOwnerManID());
			cv.put("ownerman", item.getOwnerMan());
			cv.put("uploaded", item.isUploaded());
			cv.put("fbfxid", item.getFbfxID());
			cv.put("checkaccordingto", item.getCheckAccordingTo());
			cv.put("forced", item.isForced());
			cv.put("stand_id", item.getStandID());
			cv.put("standardname", item.getStandardName());
			cv.put("standarditem", item.getStandardItem());
			cv.put("reckeckrequire", item.getReckeckrequire());
			// SQLite column names are case-insensitive, so this writes the same column that
			// readers fetch as checkaccordingdescription.
			cv.put("CheckAccordingDescription", item.getCheckAccordingDescription());
			// The chapter_id column is filled from getItemName.
			cv.put("chapter_id", item.getItemName());
			cv.put("maincontroled", item.isMainControled());
			cv.put("drawingId", item.getDrawingId());
			cv.put("drawingPath", item.getDrawingPath());
			cv.put("pointXy", item.getPointXy());
			cv.put("isNeedFeedBack", item.getIsNeedFeedBack());
			cv.put("pushed", item.getPushed());
			cv.put("audioPath", item.getAudioPath());
			if (mDB.update(CHECK_RESULT, cv, "checkresult_id = ?", new String[] { item.getCheckResultID() }) != -1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 发现问题检查项插入数据库
	 * 
	 * @param item
	 * @return
	 */
	public boolean insertCheckResult(Bean_CheckResult item) {
		if (openDB()) {
			ContentValues cv = new ContentValues();
			cv.put("check_detail_id", item.getCheck_detail_id());
			cv.put("checkresult_id", item.getCheckResultID());
			cv.put("resultdescription", item.getResultDescription());
			cv.put("checkresult", item.getCheckResult());
			cv.put("checkaccordingto", item.getCheckAccordingTo());
			cv.put("CheckAccordingDescription", item.getCheckAccordingDescription());
			cv.put("stand_id", item.getStandID());
			cv.put("fbfxid", item.getFbfxID());
			cv.put("ownerman_id", item.getOwnerManID());
			cv.put("ownerman", item.getOwnerMan());
			cv.put("checktime", item.getCheckTime());
			cv.put("standardname", item.getStandardName());
			cv.put("standarditem", item.getStandardItem());
			cv.put("chapter_id", item.getItemName());
			cv.put("uploaded", item.isUploaded());
			cv.put("forced", item.isForced());
			cv.put("maincontroled", item.isMainControled());
			cv.put("reckeckrequire", item.getReckeckrequire());
			cv.put("drawingId", item.getDrawingId());
			cv.put("drawingPath", item.getDrawingPath());
			cv.put("pointXy", item.getPointXy());
			cv.put("isNeedFeedBack", item.getIsNeedFeedBack());
			cv.put("pushed", item.getPushed());
			cv.put("audioPath", item.getAudioPath());
			// A plain insert: a second call for the same detail adds a second result row.
			// insertCheckResult1 updates instead.
			if (mDB.insert(CHECK_RESULT, null, cv) != -1) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 发现问题检查项插入数据库，已存在同一检查明细的结果时更新
	 * 
	 * @param item
	 * @return
	 */
	public boolean insertCheckResult1(Bean_CheckResult item) {
		boolean isSuccess = false;
		if (openDB()) {
			ContentValues cv = new ContentValues();
			cv.put("check_detail_id", item.getCheck_detail_id());
			cv.put("checkresult_id", item.getCheckResultID());
			cv.put("resultdescription", item.getResultDescription());
			cv.put("checkresult", item.getCheckResult());
			cv.put("checkaccordingto", item.getCheckAccordingTo());
			cv.put("CheckAccordingDescription", item.getCheckAccordingDescription());
			cv.put("stand_id", item.getStandID());
			cv.put("fbfxid", item.getFbfxID());
			cv.put("ownerman_id", item.getOwnerManID());
			cv.put("ownerman", item.getOwnerMan());
			cv.put("checktime", item.getCheckTime());
			cv.put("standardname", item.getStandardName());
			cv.put("standarditem", item.getStandardItem());
			cv.put("chapter_id", item.getItemName());
			cv.put("uploaded", item.isUploaded());
			cv.put("forced", item.isForced());
			cv.put("maincontroled", item.isMainControled());
			cv.put("reckeckrequire", item.getReckeckrequire());
			cv.put("drawingId", item.getDrawingId());
			cv.put("drawingPath", item.getDrawingPath());
			cv.put("pointXy", item.getPointXy());
			cv.put("audioPath", item.getAudioPath());
			// Upsert keyed on check_detail_id, with existence read before the write. The update
			// path returns true whether or not any row changed; isSuccess is returned only when
			// the insert reports -1.
			String sql = "select * from zljc_checkresult where check_detail_id = ? ";
			Cursor c1 = mDB.rawQuery(sql, new String[] { item.getCheck_detail_id() });
			boolean exists = c1 != null && c1.getCount() > 0;
			closeCursor(c1);
			if (exists) {
				String whereClause = "check_detail_id = ?";
				String[] whereArgs = new String[] { item.getCheck_detail_id() };
				mDB.update("zljc_checkresult", cv, whereClause, whereArgs);
				return true;
			} else {
				if (mDB.insert("zljc_checkresult", null, cv) != -1) {
					return true;
				}
			}

		}
		return isSuccess;
	}

	/**
	 * 根据责任人 返回责任人ID
	 * 
	 * @return
	 */
	public String getOwnerManId(String ownerman) {
		String ownerId = null;
		if (openDB()) {
			// Scoped to the project held in Constants.MONOMER_ID. If several owners share the
			// name, the first id is returned; with no match, null.
			String sql = "select ownerman_id from zljc_dictionaryownerman where ownerman = ? " + "and project_id = ? ";
			Cursor cursor = mDB.rawQuery(sql, new String[] { ownerman, Constants.MONOMER_ID });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				ownerId = cursor.getString(0);
			}
			closeCursor(cursor);
		}
		return ownerId;
	}

	/**
	 * 责任人插入数据库，已存在同名责任人时返回false
	 * 
	 * @param ownerMan
	 * @return
	 */
	public boolean insertOwnerMan(Bean_DicOwnerMan ownerMan) {
		if (openDB()) {
			// The name lookup spans all projects, so a name used in any project blocks the insert.
			// isHaveOwnerMan, in contrast, looks only within Constants.MONOMER_ID.
			String sql = "select * from zljc_dictionaryownerman where ownerman = ?";
			Cursor cursor = mDB.rawQuery(sql, new String[] { ownerMan.getOwnerMan() });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.close();
				return false;
			}

			ContentValues cv = new ContentValues();
			cv.put("ownerman_id", ownerMan.getOwnerManID());
			cv.put("ownerman", ownerMan.getOwnerMan());
			cv.put("my_order", ownerMan.getMyOrder());
			cv.put("my_version", ownerMan.getMyVersion());
			cv.put("project_id", ownerMan.getProjectID());

			if (mDB.insert("zljc_dictionaryownerman", null, cv) != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断是否有该人员 存在就返回true
	 * 
	 * @param ownerman
	 * @return
	 */
	public boolean isHaveOwnerMan(String ownerman) {
		boolean isHave = false;
		if (openDB()) {
			String sql = "select * from zljc_dictionaryownerman where ownerman = ? " + "and project_id = ? ";
			Cursor cursor = mDB.rawQuery(sql, new String[] { ownerman, Constants.MONOMER_ID });
			if (cursor != null && cursor.getCount() > 0) {
				isHave = true;
			}
			closeCursor(cursor);
		}
		return isHave;
	}

	/**
	 * 检查部位插入数据库：检查明细
	 * 
	 * @return
	 */
	public boolean insertNcDetail(Bean_NormalCheckDetail normalcheckdetail) {
		if (openDB()) {
			ContentValues cv = new ContentValues();
			cv.put("normalcheckdetail_id", normalcheckdetail.getNormalCheckDetailID());
			cv.put("normalcheck_id", normalcheckdetail.getNormalCheckID());
			cv.put("checkpart", normalcheckdetail.getCheckPart());
			// getFbfxName() must be non-null, because it is trimmed before it is stored.
			cv.put("fbfxName", normalcheckdetail.getFbfxName().toString().trim());
			cv.put("user_id", normalcheckdetail.getUserID());
			cv.put("flow_section_id", normalcheckdetail.getFlowSectionId());
			cv.put("flow_section_name", normalcheckdetail.getFlowSectionName());
			cv.put("partId", normalcheckdetail.getPartId());
			cv.put("partType", normalcheckdetail.getPartType());
			if (mDB.insert("zljc_normalcheckdetail", null, cv) != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据ID更新数据库中的检查情况
	 * 
	 * @return
	 */
	public boolean updateNormalCheck(Bean_NormalCheck normalCheck) {
		ContentValues cv;
		if (openDB()) {
			cv = new ContentValues();
			cv.put("normalcheck_id", normalCheck.getNormalCheckID());
			cv.put("unitproject_id", normalCheck.getUnitProjectID());
			cv.put("checkdate", normalCheck.getCheckDate());
			cv.put("uploaded", normalCheck.getUploaded());
			// Returns true only when a row with this normalcheck_id was changed.
			cv.put("user_id", normalCheck.getUserID());
			// 需要更新的数据
			if (mDB.update("zljc_normalcheck", cv, "normalcheck_id = ?", new String[] { normalCheck.getNormalCheckID() }) > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 检查情况插入数据库
	 * 
	 * @return
	 */
	public boolean insertNormalCheck(Bean_NormalCheck normalCheck) {
		if (openDB()) {
			ContentValues cv = new ContentValues();
			cv.put("normalcheck_id", normalCheck.getNormalCheckID());
			cv.put("unitproject_id", normalCheck.getUnitProjectID());
			cv.put("checkdate", normalCheck.getCheckDate());
			cv.put("uploaded", normalCheck.getUploaded());
			cv.put("user_id", normalCheck.getUserID());
			long i = mDB.insert("zljc_normalcheck", null, cv);
			// Logs the new row id, which is -1 when the insert failed.
			Log.i("TAG", "" + i);
			if (i != -1) {
				return true;
			}
		}
		return false;
	}


    public Bean_NormalCheck getNormalCheck(String checkDate, String unitProjectId) {
        Bean_NormalCheck bean_NormalCheck;
        // An empty date falls back to today through longToDate2. The match on checkdate is exact,
        // so stored dates must use the same format.
        if (TextUtils.isEmpty(checkDate)) {
            checkDate = TimeUtil.longToDate2(System.currentTimeMillis());
        }
        if (!openDB()) {
            return null;
        }
        // When several checks share the date and unit project, the first row is used.
        Cursor cursor = this.mDB.rawQuery("select * from zljc_normalcheck where checkdate = ? and unitproject_id = ? order by checkdate", new String[]{checkDate, unitProjectId});
        if (cursor == null || cursor.getCount() <= 0) {
            closeCursor(cursor);
            return null;
        }
        cursor.moveToFirst();
        bean_NormalCheck = new Bean_NormalCheck();
        bean_NormalCheck.setNormalCheckID(getString(cursor, "normalcheck_id"));
        bean_NormalCheck.setCheckDate(checkDate);
        bean_NormalCheck.setUnitProjectID(unitProjectId);
        bean_NormalCheck.setUploaded(getInt(cursor, "uploaded"));
        bean_NormalCheck.setUserID(getString(cursor, "user_id"));
        closeCursor(cursor);
        return bean_NormalCheck;
    }

    /**
     * Deletes one picture row by id; the method below issues the same delete.
     */
    public void deletePhoto(String pictureId) {
        if (openDB()) {
            this.mDB.delete("zljc_checkpicture", "picture_id = ?", new String[]{pictureId});
        }
    }

    public void deletePhotoByPhotoID(String pictureId) {
        if (openDB()) {
            this.mDB.delete("zljc_checkpicture", "picture_id = ?", new String[]{pictureId});
        }
    }

    /**
     * Removes each child unit project first, with its checks, and then the project row itself.
     * Rows in other tables keyed directly by the project id are not touched here.
     */
    public void deleteProjectByID(String projectId) {
        if (openDB()) {
            Cursor cursor = this.mDB.rawQuery("select _id from project where parent_id = ?", new String[]{projectId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    deleteNormalUnitProjectByID(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            this.mDB.execSQL("delete from project where _id = ?", new String[]{projectId});
        }
    }

    /**
     * Deletes the unit project's normal checks through the cascade, then removes its own row from
     * the project table.
     */
    public void deleteNormalUnitProjectByID(String unitProjectId) {
        if (openDB()) {
            Cursor cursor = this.mDB.rawQuery("select normalcheck_id from zljc_normalcheck where unitproject_id = ?", new String[]{unitProjectId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    deleteNormalCheckByID(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            this.mDB.execSQL("delete from project where _id = ?", new String[]{unitProjectId});
        }
    }

    public void deleteNormalCheckByID(String normalCheckId) {
        if (openDB()) {
            // Each detail goes through deleteNormalCheckDetailByID, so its results, rechecks and
            // pictures are removed before the check row.
            Cursor cursor = this.mDB.rawQuery("select normalcheckdetail_id from zljc_normalcheckdetail where normalcheck_id = ?", new String[]{normalCheckId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    deleteNormalCheckDetailByID(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            this.mDB.execSQL("delete from zljc_normalcheck where normalcheck_id = ?", new String[]{normalCheckId});
        }
    }

    public void deleteNormalCheckDetailByID(String detailId) {
        if (openDB()) {
            // Each result of the detail is removed through deleteCheckResultByID before the detail
            // row.
            Cursor cursor = this.mDB.rawQuery("select checkresult_id from zljc_checkresult where check_detail_id = ?", new String[]{detailId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    deleteCheckResultByID(cursor.getString(0));
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
            this.mDB.execSQL("delete from zljc_normalcheckdetail where normalcheckdetail_id = ?", new String[]{detailId});
        }
    }

    public void deleteCheckResultByID(String checkResultId) {
        if (openDB()) {
            // Order of removal: check-again rows with their pictures, then the result's own
            // pictures, then the result. A picture's check_id can hold either a result id or a
            // check-again id.
            deleteCheckAgainByCheckID(checkResultId);
            deletePhotoByCheckID(checkResultId);
            this.mDB.execSQL("delete from zljc_checkresult where checkresult_id = ?", new String[]{checkResultId});
        }
    }

    public void deleteCheckAgainByCheckID(String checkResultId) {
        if (openDB()) {
            Cursor cursor = this.mDB.rawQuery("select * from zljc_checkagain where checkresult_id = ?", new String[]{checkResultId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // Pictures of a recheck are filed under its checkagain_id, so they are removed
                    // per row before the rows go.
                    deletePhotoByCheckID(cursor.getString(cursor.getColumnIndex("checkagain_id")));
                } while (cursor.moveToNext());
            }
            // The cursor has already been read to the end, so deleting the rows before closing it
            // changes nothing it returned.
            this.mDB.execSQL("delete from zljc_checkagain where checkresult_id = ?", new String[]{checkResultId});
            closeCursor(cursor);
        }
    }

    public void deletePhotoByCheckID(String checkId) {
        if (openDB()) {
            this.mDB.execSQL("delete from zljc_checkpicture where check_id = ?", new String[]{checkId});
        }
    }

    public Bean_UnitProject getUnitProjectInfoByProId(String projectId) {
        Bean_UnitProject bean_UnitProject = new Bean_UnitProject();
        if (openDB()) {
            Cursor cursor = this.mDB.rawQuery("select * from project where _id = ?", new String[]{projectId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                bean_UnitProject.setUnitProjectID(getString(cursor, "_id"));
                bean_UnitProject.setProjectID(getString(cursor, "parent_id"));
                bean_UnitProject.setUnitProjectName(getString(cursor, "project_name"));
            }
            closeCursor(cursor);
        }
        return bean_UnitProject;
    }

    /**
     * Returns three strings: the detail count, the number of details with a non-zero result, and
     * "rechecks with value 0/results with value 2". All three are limited to the current user's
     * details and unowned details.
     */
    public String[] getThreeNumbersByNormalCheckID(String normalCheckId) {
        String[] numbers = new String[3];
        if (!openDB()) {
            return numbers;
        }
        // A null bind argument makes detailCountCursor throw, so a missing user id is replaced with "" for
        // these queries. This also writes "" back into the shared Constants.USER_ID.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            Constants.USER_ID = "";
        }
        // The subquery counts details per normal check. An empty cursor, which occurs when the
        // check id is unknown, gives "0".
        Cursor detailCountCursor = this.mDB.rawQuery("select  b.cnt from zljc_normalcheck a left join (select count(*) as cnt, normalcheck_id from zljc_normalcheckdetail where (user_id = ? or user_id is null or user_id = '') group by normalcheck_id) b on a.normalcheck_id = b.normalcheck_id where a.normalcheck_id = ? ", new String[]{Constants.USER_ID, normalCheckId});
        if (detailCountCursor.moveToFirst()) {
            numbers[0] = String.valueOf(detailCountCursor.getInt(0));
        } else {
            numbers[0] = "0";
        }
        closeCursor(detailCountCursor);
        // count(c.cnt) counts details that have at least one non-zero result, not the results
        // themselves.
        Cursor nonZeroResultCursor = this.mDB.rawQuery("select count(c.cnt) from zljc_normalcheck a left join zljc_normalcheckdetail b on a.normalcheck_id = b.normalcheck_id left join (select count(*) as cnt, check_detail_id from zljc_checkresult where checkresult <> 0 group by check_detail_id ) c  on c.check_detail_id = b.normalcheckdetail_id where a.normalcheck_id = ? and (b.user_id = ? or b.user_id is null or b.user_id = '')", new String[]{normalCheckId, Constants.USER_ID});
        if (nonZeroResultCursor.moveToFirst()) {
            numbers[1] = String.valueOf(nonZeroResultCursor.getInt(0));
        } else {
            numbers[1] = "0";
        }
        closeCursor(nonZeroResultCursor);
        Cursor resultTwoCursor = this.mDB.rawQuery("select count(c.cnt) from zljc_normalcheck a left join zljc_normalcheckdetail b on a.normalcheck_id = b.normalcheck_id left join (select count(*) as cnt, check_detail_id from zljc_checkresult where checkresult = 2 group by check_detail_id) c  on c.check_detail_id = b.normalcheckdetail_id where a.normalcheck_id = ? and (b.user_id = ? or b.user_id is null or b.user_id = '')", new String[]{normalCheckId, Constants.USER_ID});
        String resultTwoCount;
        if (resultTwoCursor.moveToFirst()) {
            resultTwoCount = String.valueOf(resultTwoCursor.getInt(0));
        } else {
            resultTwoCount = "0";
        }
        closeCursor(resultTwoCursor);
        // Counts recheck rows with checkresult 0 whose result, under this check, is non-zero.
        Cursor checkAgainCursor = this.mDB.rawQuery("select count(*) from zljc_checkagain where checkresult == 0 and checkresult_id in ( select c.checkresult_id from zljc_normalcheck a left join zljc_normalcheckdetail b on a.normalcheck_id = b.normalcheck_id left join zljc_checkresult c on c.check_detail_id = b.normalcheckdetail_id and c.checkresult <> 0 where a.normalcheck_id = ? and (b.user_id = ? or b.user_id is null or b.user_id = '') )", new String[]{normalCheckId, Constants.USER_ID});
        String checkAgainCount;
        if (checkAgainCursor.moveToFirst()) {
            checkAgainCount = String.valueOf(checkAgainCursor.getInt(0));
        } else {
            checkAgainCount = "0";
        }
        closeCursor(checkAgainCursor);
        // Example: 5 details, 3 of them with a non-zero result, 2 of those stored as 2, and one
        // recheck with 0 give {"5", "3", "1/2"}.
        numbers[2] = checkAgainCount + "/" + resultTwoCount;
        return numbers;
    }

    public ArrayList<Bean_Project> getProUnitNorchkInfo() {
        ArrayList<Bean_Project> projects = new ArrayList<>();
        if (openDB()) {
            Cursor cursor;
            // Top-level projects only (empty or null parent_id). Each one also loads its unit
            // projects and their normal checks, with nested queries per row.
            if (Constants.IS_PERSONAL) {
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    cursor = this.mDB.rawQuery("select * from project where (user_id = '' or user_id is null)  and (parent_id is null or parent_id = '') ", null);
                } else {
                    cursor = this.mDB.rawQuery("select * from project where (user_id = ? or user_id = '' or user_id is null)  and (parent_id is null or parent_id = '')", new String[]{Constants.USER_ID});
                }
            } else {
                cursor = this.mDB.rawQuery("select * from project where user_id = ? and (parent_id is null or parent_id = '') ", new String[]{Constants.USER_ID});
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_Project bean_Project = new Bean_Project();
                    bean_Project.setProjectID(getString(cursor, "_id"));
                    bean_Project.setUserID(getString(cursor, "user_id"));
                    bean_Project.setProjectName(getString(cursor, "project_name"));
                    bean_Project.setProjectType(getInt(cursor, "project_type"));
                    bean_Project.setStructureType(getString(cursor, "structure_type"));
                    bean_Project.setUploaded(getInt(cursor, "uploaded"));
                    bean_Project.setMyOrder(getInt(cursor, "my_order"));
                    bean_Project.setMyVersion(getInt(cursor, "my_version"));
                    bean_Project.setProjectState(getInt(cursor, "project_state"));
                    bean_Project.setIsCurrentChecked(getInt(cursor, "current_checked"));
                    bean_Project.setBean_UnitProject(getUnitProjectsByProId(bean_Project.getProjectID()));
                    projects.add(bean_Project);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return projects;
    }

    public ArrayList<Bean_NormalCheck> getNormalChecks(String unitProjectId) {
        Cursor cursor;
        ArrayList<Bean_NormalCheck> normalChecks = new ArrayList<>();
        if (openDB()) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                cursor = this.mDB.rawQuery(" select * from zljc_normalcheck where unitproject_id = ? order by checkdate ", new String[]{unitProjectId});
            } else if (Constants.IS_PERSONAL) {
                // The join modes group by normalcheck_id so that a check with several matching
                // details appears once; a check with no matching detail is left out. The mode for
                // an empty user lists every check of the unit project.
                cursor = this.mDB.rawQuery(" select A.* from zljc_normalcheck A, zljc_normalcheckdetail B where A.unitproject_id = ?  and A.normalcheck_id = B.normalcheck_id  and (B.user_id = ? or B.user_id is null or B.user_id = '')  group by A.normalcheck_id order by A.checkdate ", new String[]{unitProjectId, Constants.USER_ID});
            } else {
                cursor = this.mDB.rawQuery(" select A.* from zljc_normalcheck A, zljc_normalcheckdetail B where A.unitproject_id = ?  and A.normalcheck_id = B.normalcheck_id  and B.user_id = ?  group by A.normalcheck_id order by A.checkdate ", new String[]{unitProjectId, Constants.USER_ID});
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_NormalCheck bean_NormalCheck = new Bean_NormalCheck();
                    bean_NormalCheck.setUnitProjectID(getString(cursor, "unitproject_id"));
                    bean_NormalCheck.setNormalCheckID(getString(cursor, "normalcheck_id"));
                    bean_NormalCheck.setCheckDate(getString(cursor, "checkdate"));
                    bean_NormalCheck.setUploaded(getInt(cursor, "uploaded"));
                    bean_NormalCheck.setUserID(getString(cursor, "user_id"));
                    normalChecks.add(bean_NormalCheck);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return normalChecks;
    }

    /**
     * Unit projects are the project rows whose parent_id is the given project id, each with its checks.
     */
    public ArrayList<Bean_UnitProject> getUnitProjectsByProId(String projectId) {
        // Unit projects are project rows with this parent_id. Each one loads its normal checks
        // through getNormalChecks(String).
        ArrayList<Bean_UnitProject> unitProjects = new ArrayList<>();
        if (openDB()) {
            Cursor cursor = this.mDB.rawQuery("select * from project where parent_id = ?", new String[]{projectId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_UnitProject bean_UnitProject = new Bean_UnitProject();
                    bean_UnitProject.setUnitProjectID(getString(cursor, "_id"));
                    bean_UnitProject.setProjectID(getString(cursor, "parent_id"));
                    bean_UnitProject.setUnitProjectName(getString(cursor, "project_name"));
                    bean_UnitProject.setMyOrder(getInt(cursor, "my_order"));
                    bean_UnitProject.setMyVersion(getInt(cursor, "my_version"));
                    bean_UnitProject.setBean_NormalChecks(getNormalChecks(bean_UnitProject.getUnitProjectID()));
                    unitProjects.add(bean_UnitProject);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return unitProjects;
    }

    public boolean isUserExist(String userId) {
        boolean exists = false;
        if (openDB()) {
            Cursor cursor = this.mDB.rawQuery("select user_id from zljc_login where user_id = ?", new String[]{userId});
            if (cursor != null && cursor.getCount() > 0) {
                exists = true;
            }
            closeCursor(cursor);
        }
        return exists;
    }

    public void insertUserInfo(Bean_Login bean_Login) {
        // Inserts only when the user id is absent. An existing login row is not updated here,
        // including its password.
        if (!isUserExist(bean_Login.getUserID()) && openDB()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("user_id", bean_Login.getUserID());
            contentValues.put("password", bean_Login.getPassWord());
            contentValues.put("username", bean_Login.getUserName());
            // project_id is omitted when empty, leaving the column default in place.
            if (!TextUtils.isEmpty(bean_Login.getProjectID())) {
                contentValues.put("project_id", bean_Login.getProjectID());
            }
            contentValues.put("logindate", bean_Login.getLoginDate());
            contentValues.put("user_type", bean_Login.getUserType());
            this.mDB.insert("zljc_login", null, contentValues);
        }
    }

    public boolean updateunitProject(Bean_UnitProject bean_UnitProject) {
        if (openDB()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_id", bean_UnitProject.getUnitProjectID());
            contentValues.put("project_name", bean_UnitProject.getUnitProjectName());
            // Renames a unit project; its other columns are not touched.
            if (this.mDB.update("project", contentValues, "_id = ?", new String[]{bean_UnitProject.getUnitProjectID()}) > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean updateProject(Bean_Project bean_Project) {
        if (openDB()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_id", bean_Project.getProjectID());
            contentValues.put("project_name", bean_Project.getProjectName());
            contentValues.put("structure_type", bean_Project.getStructureType());
            contentValues.put("current_checked", Integer.valueOf(bean_Project.getIsCurrentChecked()));
            if (this.mDB.update("project", contentValues, "_id = ?", new String[]{bean_Project.getProjectID()}) > 0) {
                return true;
            }
        }
        return false;
    }

    public int insertProject(Bean_Project bean_Project, int insertType) {
        int result = 0;
        if (openDB()) {
            Cursor cursor = null;
            // Only type 0 looks up an existing row to update
            if (insertType == 0) {
                // insertType 0 makes this an upsert by _id that returns 1 when it updated a row.
                // Any other type inserts directly and returns 0, whether or not the insert
                // succeeded.
                cursor = this.mDB.rawQuery("select _id from project where _id = ? ", new String[]{bean_Project.getProjectID()});
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("_id", bean_Project.getProjectID());
            contentValues.put("user_id", bean_Project.getUserID());
            contentValues.put("company_id", bean_Project.getZljccompany_id());
            contentValues.put("project_name", bean_Project.getProjectName());
            contentValues.put("area_id", Integer.valueOf(bean_Project.getAreaId()));
            contentValues.put("project_type", String.valueOf(bean_Project.getProjectType()));
            contentValues.put("structure_type", bean_Project.getStructureType());
            contentValues.put("uploaded", String.valueOf(bean_Project.getUploaded()));
            contentValues.put("my_order", String.valueOf(bean_Project.getMyOrder()));
            contentValues.put("my_version", String.valueOf(bean_Project.getMyVersion()));
            contentValues.put("project_state", String.valueOf(bean_Project.getProjectState()));
            contentValues.put("current_checked", Integer.valueOf(bean_Project.getIsCurrentChecked()));
            if (cursor != null && cursor.getCount() > 0) {
                this.mDB.update("project", contentValues, "_id = ? ", new String[]{bean_Project.getProjectID()});
                result = 1;
            } else {
                this.mDB.insert("project", null, contentValues);
            }
            closeCursor(cursor);
        }
        return result;
    }

    public int getProjectByPid(String parentId) {
        // Counts the unit projects whose parent_id is the argument.
        openDB();
        String[] selectionArgs = new String[1];
        selectionArgs[0] = parentId;
        Cursor cursor = this.mDB.rawQuery("select count(*) from project where parent_id = ?", selectionArgs);
        int count = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(0);
        }
        closeCursor(cursor);
        return count;
    }

    public int insertUnitProject(Bean_UnitProject bean_UnitProject) {
        int result = 0;
        if (openDB()) {
            // The duplicate check is by project_name across the whole table, any parent and any
            // user. When the name exists, the method returns 1 and inserts nothing; otherwise it
            // inserts and returns 0.
            Cursor cursor = this.mDB.rawQuery("select _id from project where project_name = ? ", new String[]{bean_UnitProject.getUnitProjectName()});
            Log.i("TAG", cursor.getCount() + "");
            int exists = (cursor == null || cursor.getCount() <= 0) ? 0 : 1;
            closeCursor(cursor);
            result = exists;
            if (result == 1) {
                return exists;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("parent_id", bean_UnitProject.getProjectID());
            contentValues.put("_id", bean_UnitProject.getUnitProjectID());
            contentValues.put("project_name", bean_UnitProject.getUnitProjectName());
            contentValues.put("my_version", Integer.valueOf(bean_UnitProject.getMyVersion()));
            Cursor countCursor = this.mDB.rawQuery("select count(*) from project where parent_id = ?", new String[]{bean_UnitProject.getProjectID()});
            int count = 0;
            if (countCursor.moveToFirst()) {
                count = countCursor.getInt(0);
            }
            closeCursor(countCursor);
            // The new unit project is placed after its siblings. Example: 2 existing units under
            // the parent give my_order 3.
            contentValues.put("my_order", Integer.valueOf(count + 1));
            this.mDB.insert("project", null, contentValues);
        }
        return result;
    }

    public Bean_Project getBeanProjectandUnitById(String projectId) {
        Cursor cursor;
        Bean_Project bean_Project = null;
        if (openDB()) {
            // Returns null when the project is not visible in the current user mode; otherwise it
            // also loads the nested unit projects.
            if (Constants.IS_PERSONAL) {
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    cursor = this.mDB.rawQuery(" select * from project where _id = ? and (user_id is null or user_id = '')", new String[]{projectId});
                } else {
                    cursor = this.mDB.rawQuery(" select * from project where _id = ? and (user_id is null or user_id = '' or user_id = ?)", new String[]{projectId, Constants.USER_ID});
                }
            } else {
                cursor = this.mDB.rawQuery(" select * from project where _id = ? and user_id = ? ", new String[]{projectId, Constants.USER_ID});
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                bean_Project = new Bean_Project();
                bean_Project.setProjectID(getString(cursor, "_id"));
                bean_Project.setUserID(getString(cursor, "user_id"));
                bean_Project.setProjectName(getString(cursor, "project_name"));
                bean_Project.setProjectType(getInt(cursor, "project_type"));
                bean_Project.setStructureType(getString(cursor, "structure_type"));
                bean_Project.setUploaded(getInt(cursor, "uploaded"));
                bean_Project.setMyOrder(getInt(cursor, "my_order"));
                bean_Project.setMyVersion(getInt(cursor, "my_version"));
                bean_Project.setProjectState(getInt(cursor, "project_state"));
                bean_Project.setIsCurrentChecked(getInt(cursor, "current_checked"));
                bean_Project.setBean_UnitProject(getUnitProjectsByProId(bean_Project.getProjectID()));
            }
            closeCursor(cursor);
        }
        return bean_Project;
    }

    public Bean_Project getProjectById(String projectId) {
        Bean_Project bean_Project = new Bean_Project();
        if (openDB()) {
            String queryId = projectId;
            // A null or empty id is replaced with "" so the bind argument is never null. The
            // returned bean then simply has no row behind it.
            if (TextUtils.isEmpty(projectId)) {
                queryId = "";
            }
            Cursor cursor = this.mDB.rawQuery(" select * from project where _id = ?", new String[]{queryId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                bean_Project.setProjectID(getString(cursor, "_id"));
                bean_Project.setUserID(getString(cursor, "user_id"));
                bean_Project.setProjectName(getString(cursor, "project_name"));
                bean_Project.setProjectType(getInt(cursor, "project_type"));
                bean_Project.setStructureType(getString(cursor, "structure_type"));
                bean_Project.setUploaded(getInt(cursor, "uploaded"));
                bean_Project.setMyOrder(getInt(cursor, "my_order"));
                bean_Project.setMyVersion(getInt(cursor, "my_version"));
                bean_Project.setProjectState(getInt(cursor, "project_state"));
                bean_Project.setIsCurrentChecked(getInt(cursor, "current_checked"));
            }
            closeCursor(cursor);
        }
        return bean_Project;
    }

    public List<Bean_Project> getProjectListInfo() {
        List<Bean_Project> projects = new ArrayList<>();
        if (openDB()) {
            // Returns every row of the project table, unit projects included, with no user filter.
            Cursor cursor = this.mDB.rawQuery("select * from project", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_Project bean_Project = new Bean_Project();
                    bean_Project.setProjectID(cursor.getString(cursor.getColumnIndex("_id")));
                    bean_Project.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));
                    bean_Project.setProjectName(cursor.getString(cursor.getColumnIndex("project_name")));
                    bean_Project.setProjectType(cursor.getInt(cursor.getColumnIndex("project_type")));
                    bean_Project.setStructureType(cursor.getString(cursor.getColumnIndex("structure_type")));
                    bean_Project.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
                    bean_Project.setMyOrder(cursor.getInt(cursor.getColumnIndex("my_order")));
                    bean_Project.setMyVersion(cursor.getInt(cursor.getColumnIndex("my_version")));
                    bean_Project.setProjectState(cursor.getInt(cursor.getColumnIndex("project_state")));
                    bean_Project.setIsCurrentChecked(cursor.getInt(cursor.getColumnIndex("current_checked")));
                    projects.add(bean_Project);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return projects;
    }

	/** 通过projectId 查询项目信息 */
	public List<Bean_Project> getProjectListInfoById(String projectID) {
		List<Bean_Project> projectLists = new ArrayList<Bean_Project>();
		if (openDB()) {
			String sql = "select * from project where _id = ?";
			Cursor cursor = mDB.rawQuery(sql, new String[] {
					projectID
			});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					Bean_Project project = new Bean_Project();
					project.setProjectID(getString(cursor, "_id"));
					project.setUserID(getString(cursor, "user_id"));
					project.setProjectName(getString(cursor, "project_name"));
					project.setProjectType(getInt(cursor, "project_type"));
					project.setStructureType(getString(cursor, "structure_type"));
					project.setUploaded(getInt(cursor, "uploaded"));
					project.setMyOrder(getInt(cursor, "my_order"));
					project.setMyVersion(getInt(cursor, "my_version"));
					project.setProjectState(getInt(cursor, "project_state"));
					project.setIsCurrentChecked(getInt(cursor, "current_checked"));
					projectLists.add(project);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return projectLists;
	}

	/**
	 * 根据 checkResultId 获取其对应的巡查规则明细
	 */
	public Bean_SpecialCheckDetail getSpecialCheckDetail(String checkResultId) {
		Bean_SpecialCheckDetail detail = new Bean_SpecialCheckDetail();
		openDB();
		// Reaches the detail through the result's check_detail_id. A bean is returned with empty
		// fields when nothing matches, and needpart and checkpart are not mapped.
		Cursor cursor = mDB.rawQuery("select a.* from "
						+ " zljc_specialcheckdetail "
						+ " a, "
						+ " zljc_checkresult "
						+ " b where a.specialcheckdetail_id = b.check_detail_id and b.checkresult_id = ?",
				new String[] {
					checkResultId
				});
		if (cursor.moveToFirst()) {
			detail.setID(cursor.getString(cursor.getColumnIndex("_id")));
			detail.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
			detail.setSpecialCheckID(cursor.getString(cursor.getColumnIndex("specialcheck_id")));
			detail.setSpecialCheckDetailPID(cursor.getString(cursor.getColumnIndex("specialcheckdetailpid")));
			detail.setSpecialCheckDetailID(cursor.getString(cursor.getColumnIndex("specialcheckdetail_id")));
			detail.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
			detail.setCheckType(cursor.getInt(cursor.getColumnIndex("checktype")));
			detail.setContent(cursor.getString(cursor.getColumnIndex("content")));
			detail.setScoreAccordingTo(cursor.getString(cursor.getColumnIndex("scoreaccordingto")));
			detail.setScore(cursor.getInt(cursor.getColumnIndex("score")));
			detail.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));
			detail.setUpload(cursor.getInt(cursor.getColumnIndex("uploaded")));
		}
		closeCursor(cursor);
		return detail;
	}

	public int getAreaId(String projectId) {
		int result = 0;
		// Returns 0 when the project row is missing.
		String sql = "select area_id from " + PROJECT + " where _id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] {
				projectId
		});
		if (cursor.moveToFirst()) {
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}

	/** 插入新的评分表 */
	public void insertScoreCheck(String id, String projectId) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("project_id", projectId);
		// check_date is today's date from longToDate2. user_id is left out when no user is set, so
		// the column default applies.
		cv.put("check_date", TimeUtil.longToDate2(System.currentTimeMillis()));
		if (!TextUtils.isEmpty(Constants.USER_ID)) {
			cv.put("user_id", Constants.USER_ID);
		}
		cv.put("uploaded", 0);
		mDB.insert(SCORE_CHECK, null, cv);
	}

	/** 添加评分项 */
	public void insertScoreItem(ScoreItem si) {
		// Logs and skips the insert when the _id already exists.
		if (isScoreItemExist(si.getId())) {
			Log.e("insertScoreItem", "insertScoreItem failed : record exist");
			return;
		}
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("_id", si.getId());
		cv.put("score_check_id", si.getScoreCheckId());
		cv.put("item_id", si.getItemId());
		cv.put("score", si.getScore());
		cv.put("ischeck", si.getIscheck());
		cv.put("user_id", si.getUserId());
		
		cv.put("uploaded", si.getUploaded());
		cv.put("WeightScore",si.getWeightScore());
		
		mDB.insert(SCORE_ITEM, null, cv);
		// After inserting, the parent score check is marked unsent, so the new item is included in
		// the next upload.
		updateScoreCheckState(si.getScoreCheckId(), 0);
	}

	public boolean isScoreItemExist(String scoreItemId) {
		openDB();
		boolean exist = false;
		String sql = "select * from " + SCORE_ITEM + " where _id = ?";
		Cursor c = mDB.rawQuery(sql, new String[] {
				scoreItemId
		});
		if (c.moveToFirst()) {
			exist = true;
		}
		c.close();
		return exist;
	}

	/** 当前用户的评分表是否存在 */
	public boolean isScoreCheckExist(String scoreCheckId) {
		openDB();
		boolean exist = false;
		// Limited to the current user's rows.
		String sql = "select * from " + SCORE_CHECK + " where _id = ? and user_id = ?";
		Cursor c = mDB.rawQuery(sql, new String[] {
				scoreCheckId,
				Constants.USER_ID
		});
		if (c != null && c.getCount() > 0) {
			exist = true;
		}
		closeCursor(c);
		return exist;
	}

	public ScoreItem getScoreItem(String scoreCheckId, String itemId, String userId) {
		ScoreItem s = null;
		String sql = "";
		String[] args;
		// The item id is lowercased in the query, so stored item ids must be lowercase to match.
		// The returned bean keeps the argument's original spelling, and the method returns null
		// when nothing matches.
		if (Constants.IS_PERSONAL) {
			if (TextUtils.isEmpty(userId)) {
				sql = "select * from " + SCORE_ITEM
								+ " where score_check_id = ? and item_id = ? and (user_id = '' or user_id is null)";
				args = new String[] {
						scoreCheckId,
						itemId.toLowerCase()
				};
			} else {
				sql = "select * from " + SCORE_ITEM
								+ " where score_check_id = ? and item_id = ?  and (user_id = '' or user_id is null or user_id = ?)";
				args = new String[] {
						scoreCheckId,
						itemId.toLowerCase(),
						userId
				};
			}
		} else {
			sql = "select * from " + SCORE_ITEM + " where score_check_id = ? and item_id = ? and user_id = ?";
			// 绑定参数不能为 null，null 时按字符串 "null" 查询
			args = new String[] {
					scoreCheckId,
					itemId.toLowerCase(),
					String.valueOf(userId)
			};
		}
		openDB();
		Cursor c = mDB.rawQuery(sql, args);
		if (c.moveToFirst()) {
			s = new ScoreItem();
			s.setId(c.getString(c.getColumnIndex("_id")));
			s.setItemId(itemId);
			s.setScore(c.getString(c.getColumnIndex("score")));
			s.setWeightScore(c.getString(c.getColumnIndex("WeightScore")));
			s.setIscheck(c.getInt(c.getColumnIndex("ischeck")));
			s.setUploaded(c.getInt(c.getColumnIndex("uploaded")));
			s.setUserId(userId);
			s.setScoreCheckId(scoreCheckId);
			c.close();
		}
		return s;
	}

	/** 更新评分项分数 */
	public void updateScoreItemScore(String scoreItemId, String score) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("score", score);
		// Entering a score also marks the item as checked and unsent.
		cv.put("ischeck", 1);
		cv.put("uploaded", 0);
		mDB.update(SCORE_ITEM, cv, "_id = ?", new String[] {
				scoreItemId
		});
	}

	/** 将评分项分数置为 69 */
	public void updateScoreItemScore(String scoreCheckId, String itemId, String userId) {
		openDB();
		// Matches on all three keys and leaves ischeck and uploaded untouched, unlike the overload
		// keyed by _id.
		String sql = "update " + SCORE_ITEM + " set score = 69 where score_check_id = ? and item_id = ? and user_id = ?";
		mDB.execSQL(sql, new String[] {
				scoreCheckId,
				itemId,
				userId
		});
	}

	/** 更新评分表分数 */
	public void updateScoreCheckScore(String scoreCheckId, String score) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("score", score);
		// A new total also puts the score check back to unsent.
		cv.put("uploaded", 0);
		mDB.update(SCORE_CHECK, cv, "_id = ?", new String[] {
				scoreCheckId
		});
	}

	/** 更新评分表上传状态 */
	public void updateScoreCheckState(String id, int state) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("uploaded", state);
		mDB.update(SCORE_CHECK, cv, "_id = ?", new String[] {
				id
		});
	}

	/** 获取一级评分项 */
	public ScoreItemDetailBig getScoreItemDetailBig(String scoreItemId, String itemContentId) {
		String sql = "select * from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?";
		openDB();
		Cursor c = mDB.rawQuery(sql, new String[] {
				scoreItemId,
				itemContentId
		});
		// A bean is returned even when no row matches; its id then stays unset.
		ScoreItemDetailBig s = new ScoreItemDetailBig();
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			s.setChosen(c.getInt(c.getColumnIndex("chosen")));
			s.setConScore(c.getFloat(c.getColumnIndex("con_score")));
			s.setItemContentId(itemContentId);
			s.setScoreItemId(scoreItemId);
			s.setId(c.getString(c.getColumnIndex("_id")));
		}
		if (c != null) {
			c.close();
		}
		return s;
	}

	/** 插入一级细则项 */
	public void insertScoreItemDetailBig(ScoreItemDetailBig s) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("_id", s.getId());
		cv.put("score_item_id", s.getScoreItemId());
		cv.put("item_content_id", s.getItemContentId());
		cv.put("con_score", s.getConScore());
		cv.put("chosen", s.getChosen());
		mDB.insert(SCORE_ITEM_DETAIL_BIG, null, cv);
	}

	/** 更新一级细则chosen */
	public void updateScoreItemDetailBigChosen(String scoreItemDetailBigId, int chosen) {
		ContentValues cv = new ContentValues();
		cv.put("chosen", chosen);
		openDB();
		mDB.update(SCORE_ITEM_DETAIL_BIG, cv, "_id = ?", new String[] {
				scoreItemDetailBigId
		});
	}

	/**
	 * 得到检查结果，结果为 2 时取最近一次复查的结果
	 */
	public int getCheckAgainResult(String checkDetailId) {
		// Works like getCheckResult but never produces 3. After a stored 2, the latest recheck's
		// value is returned as stored unless it is -1, which gives 2. Example: a latest recheck of
		// 0 gives 0 here and 3 from getCheckResult.
		int result = -1;
		String sql = "select  checkresult_id, checkresult from " + CHECK_RESULT + " where check_detail_id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] {
				checkDetailId
		});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			String checkresult_id = cursor.getString(0);
			result = cursor.getInt(1);

			if (2 == result && !TextUtils.isEmpty(checkresult_id)) {

				sql = "select checkresult from " + CHECK_AGAIN + " where checkresult_id = ? order by checktimeactual desc";
				Cursor cursor1 = mDB.rawQuery(sql, new String[] {
					checkresult_id
				});
				if (cursor1 != null && cursor1.getCount() > 0) {
					cursor1.moveToFirst();
					result = cursor1.getInt(0);
					if (-1 == result) {
						result = 2;
					}
				}
				closeCursor(cursor1);
			}
		}
		closeCursor(cursor);

		return result;
	}

	/** 添加复查 */
	public boolean insertCheckAgain(CheckAgain ca) {
		// The lock serialises this insert with the other CSYNSIGN writers. The projectId,
		// scoreCheckId and userId columns are not written, so getCheckAgainsZlbzh, whose filters
		// use = on those columns, never returns these rows.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("checkagain_id", ca.getId()); // checkagain_id
			cv.put("checkresult_id", ca.getCheckResultId()); // checkresult_id
			cv.put("checktimeplan", ca.getCheckTimePlan()); // checktimeplan
			cv.put("checktimeactual", ca.getCheckTimeActual()); // checktimeactual
			cv.put("resultdescription", ca.getResultDescription()); // resultdescription
			cv.put("checkresult", ca.getCheckResult()); // checkresult
			cv.put("uploaded", ca.getUploaded()); // uploaded
			cv.put("drawingId", ca.getDrawingId()); // drawingid
			cv.put("drawingPath", ca.getDrawingPath()); // drawingpath
			cv.put("pointXy", ca.getPointXy()); // pointxy
			cv.put("audioPath", ca.getAudioPath()); // audiopath

			long rid = mDB.insert(CHECK_AGAIN, null, cv);
			return rid != -1;
		}
	}

	/** 根据巡查结果ID查询已复查的记录 */
	public List<Bean_CheckAgain> getCheckAgains(String checkResultId) {
		List<Bean_CheckAgain> checkAgainList = new ArrayList<Bean_CheckAgain>();
		// 只查询已有实际复查时间的记录
		String sql = "select * from " + CHECK_AGAIN + " where checkresult_id = ? and checktimeactual is not null";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] {
				checkResultId
		});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();

			do {
				Bean_CheckAgain checkAgain = new Bean_CheckAgain();
				String checkAgainID = cursor.getString(cursor.getColumnIndex("checkagain_id"));
				checkAgain.setCheckAgainID(checkAgainID);
				checkAgain.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("checktimeplan")));
				checkAgain.setCheckTimeActual(cursor.getString(cursor.getColumnIndex("checktimeactual")));
				checkAgain.setCheckResult(cursor.getInt(cursor.getColumnIndex("checkresult")));
				// Photos are loaded by checkagain_id, the id under which a recheck's pictures are
				// filed.
				List<Bean_CheckPicture> photos = getCheckPictures(checkAgainID);
				checkAgain.setPhotos(photos);
				checkAgainList.add(checkAgain);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}

		return checkAgainList;
	}

	/** 根据巡查结果ID查询尚未复查的记录 */
	public CheckAgain getCheckAgain(String checkResultId) {
		// 只查询没有实际复查时间的记录
		String sql = "select * from " + CHECK_AGAIN + " where checkresult_id = ? and checktimeactual is null";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] {
				checkResultId
		});
		// Takes the first pending recheck. When none exists, an empty CheckAgain with a null id is
		// returned.
		CheckAgain s = new CheckAgain();
		if (cursor.moveToFirst()) {
			s.setId(cursor.getString(cursor.getColumnIndex("checkagain_id")));
			s.setCheckResultId(checkResultId);
			s.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("checktimeplan")));
		} 
		closeCursor(cursor);
		return s;
	}

	/** 根据巡查结果ID获取二级评分项 */
	public ScoreItemDetailSmall getScoreItemDetailSamll(String checkResultId) {
		String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where check_result_id = ? ";
		openDB();
		Cursor c = mDB.rawQuery(sql, new String[] {
				checkResultId
		});
		// Returns null when no small detail carries this check_result_id.
		if (c.moveToFirst()) {
			ScoreItemDetailSmall s = new ScoreItemDetailSmall();
			s.setCheckPart(c.getString(c.getColumnIndex("check_part")));
			s.setCheckResultId(c.getString(c.getColumnIndex("check_result_id")));
			s.setConScore(c.getFloat(c.getColumnIndex("con_score")));
			s.setHasPicture(c.getInt(c.getColumnIndex("has_picture")));
			s.setHasRecheck(c.getInt(c.getColumnIndex("has_recheck")));
			s.setId(c.getString(c.getColumnIndex("_id")));
			s.setRecheckTime(c.getString(c.getColumnIndex("recheck_time")));
			return s;
		}
		return null;
	}

	/** 获取二级评分项 */
	public ScoreItemDetailSmall getScoreItemDetailSamll(String scoreItemId, String scoreItemDetailBigId,
					String itemContentDetailId) {
		String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL
						+ " where score_item_id = ? and score_item_detail_big_id = ?  and item_content_detail_id = ?";
		openDB();
		Cursor c = mDB.rawQuery(sql, new String[] {
						scoreItemId, scoreItemDetailBigId, itemContentDetailId
		});
		ScoreItemDetailSmall s = null;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			s = new ScoreItemDetailSmall();
			s.setCheckPart(c.getString(c.getColumnIndex("check_part")));
			s.setCheckResultId(c.getString(c.getColumnIndex("check_result_id")));
			s.setConScore(c.getFloat(c.getColumnIndex("con_score")));
			s.setHasPicture(c.getInt(c.getColumnIndex("has_picture")));
			s.setHasRecheck(c.getInt(c.getColumnIndex("has_recheck")));
			s.setId(c.getString(c.getColumnIndex("_id")));
			s.setItemContentDetailId(itemContentDetailId);
			s.setRecheckTime(c.getString(c.getColumnIndex("recheck_time")));
			s.setScoreItemDetailBigId(scoreItemDetailBigId);
			s.setScoreItemId(scoreItemId);
		}
		if (c != null) {
			c.close();
		}
		return s;
	}

	/** 获取二级细则中的细则项的ID */
	public List<String> getScoreItemDetailID(String parentItemId, String scoreItemId, String userId) {
		openDB();
		List<String> detailScoreIds = new ArrayList<String>();
		// Returns the item_content_detail_id of every small detail under one parent item, score
		// item and user.
		String sql = "select item_content_detail_id from " + SCORE_ITEM_DETAIL_SMALL
						+ " where parentItemId = ? and score_item_id = ? and userId = ?";
		Cursor c = mDB.rawQuery(sql, new String[] {
						parentItemId, scoreItemId, userId
		});
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			do {
				String id = getString(c, "item_content_detail_id");
				detailScoreIds.add(id);
			} while (c.moveToNext());
		}
		if (c != null) {
			c.close();
		}
		return detailScoreIds;
	}

	public String getCheckResultId(String scoreItemId, String itemContentDetailId, String itemContentId) {
		String checkPrimaryId = null;
		// A three-step lookup. First the big detail is found by score item and item content, then
		// the small detail by score item, that big id and content detail. Finally the result whose
		// check_detail_id equals the small detail's _id is read; scoreItemId is bound twice.
		// Returns null when any step finds nothing.
		String sql = "select checkresult_id from " + CHECK_RESULT
						+ " where check_detail_id = (select _id from " + SCORE_ITEM_DETAIL_SMALL
						+ " where score_item_id = ? and score_item_detail_big_id =  (select _id from "
						+ SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?)"
						+ "  and item_content_detail_id = ?)";
		openDB();
		Cursor cursor = mDB.rawQuery(sql,
						new String[] {
										scoreItemId, scoreItemId,
										itemContentId, itemContentDetailId
						});
		if (cursor.moveToFirst()) {
			checkPrimaryId = cursor.getString(0);
			cursor.close();
		}
		return checkPrimaryId;
	}

	/** 修改复查记录 */
	public boolean updateCheckAgain(CheckAgain ca) {
		synchronized (CSYNSIGN) {
			openDB();
			int rows = 0;
			ContentValues cv = new ContentValues();
			cv.put("checkagain_id", ca.getId()); // checkagain_id
			cv.put("checkresult_id", ca.getCheckResultId()); // checkresult_id
			cv.put("checktimeplan", ca.getCheckTimePlan()); // checktimeplan
			cv.put("checktimeactual", ca.getCheckTimeActual()); // checktimeactual
			cv.put("resultdescription", ca.getResultDescription()); // resultdescription
			cv.put("checkresult", ca.getCheckResult()); // checkresult
			cv.put("uploaded", ca.getUploaded()); // uploaded
			cv.put("drawingId", ca.getDrawingId()); // drawingid
			cv.put("drawingPath", ca.getDrawingPath()); // drawingpath
			cv.put("pointXy", ca.getPointXy()); // pointxy
			cv.put("audioPath", ca.getAudioPath()); // audiopath
			rows = mDB.update(CHECK_AGAIN, cv, "checkagain_id = ?", new String[] {
				ca.getId()
			});
			// True only when a row with this checkagain_id was changed.
			return rows > 0;
		}
	}

	/** 将巡查结果对应的评分表及评分项标记为未上传 */
	public void updateAQNotUploaded(String checkResultId) {
		String sql = "select score_check_id, i._id from " + SCORE_ITEM + " i, " + SCORE_ITEM_DETAIL_SMALL
						+ " s where s.check_result_id = ? and s.score_item_id = i._id";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] {
						checkResultId
		});
		// Only the first matching pair is reset. Both its score check and its score item go back
		// to unsent.
		if (cursor.moveToFirst()) {
			String scoreCheckId = cursor.getString(0);
			String scoreItemId = cursor.getString(1);
			updateScoreCheckState(scoreCheckId, 0);
			updateScoreItemState(scoreItemId, 0);
		}
	}

	/** 修改评分项的状态 */
	public void updateScoreItemState(String scoreItemId, int state) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("uploaded", state);
		mDB.update(SCORE_ITEM, cv, "_id = ?", new String[] {
				scoreItemId
		});
	}

	/** 新增巡查表图片数据 */
	public boolean insertCheckPicture(CheckPicture cp) {
		boolean flag = true;
		// When the picture id is already stored, nothing is written and true is returned. The
		// existence check runs before the lock is taken.
		if (!hasPicture(cp.getId())) {
			synchronized (CSYNSIGN) {
				openDB();
				ContentValues cv = new ContentValues();
				cv.put("picture_id", cp.getId()); // picture_id
				cv.put("check_id", cp.getCheckId()); // check_id
				cv.put("picture_name", cp.getPictureName()); // picture_name
				cv.put("Picture_path", cp.getPicturePath()); // picture_path
				cv.put("take_time", cp.getTakeTime()); // take_time
				cv.put("description", cp.getDescription()); // description
				cv.put("uploaded", cp.getUploaded()); // uploaded 0未上传
				cv.put("project_type", cp.getProjectType()); // project_type
				cv.put("state", cp.getState()); // state
				// This second put wins, so the stored flag is 0.
				cv.put("uploaded", 0); // uploaded

				long rid = mDB.insert(CHECK_PICTURE, null, cv);
				if (rid == -1) {
					flag = false;
				}
			}
		}
		return flag;
	}

	public boolean hasPicture(String id) {
		openDB();
		boolean flag = false;
		String sql = "select * from " + CHECK_PICTURE + " where picture_id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] {
				id
		});
		if (cursor.moveToFirst()) {
			flag = true;
		}
		cursor.close();
		return flag;
	}

	/** 将普通巡查标记为未上传 */
	public void updateNormalCheckNoUpload(String normalCheckId) {
		openDB();
		ContentValues values = new ContentValues();
		values.put("uploaded", 0);
		mDB.update(NORMAL_CHECK, values, " normalcheck_id = ?", new String[] {
			normalCheckId
		});
	}

	/** 添加巡查图片 */
	public void insertPhoto(Bean_CheckPicture cp) {
		// Writes only the id, check id, path and take time; the other columns keep their defaults.
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("picture_id", cp.getPictureID()); // picture_id
		cv.put("check_id", cp.getCheckID()); // check_id
		cv.put("Picture_path", cp.getPicturePath()); // Picture_path
		cv.put("take_time", cp.getTakeTime()); // take_time
		cv.put("uploaded", 0); // uploaded
		mDB.insert(CHECK_PICTURE, null, cv);
	}

	/** 根据检查日期和项目获取评分表ID */
	public String getScoreCheckID(String checkDate, String projectId) {
		openDB();
		String id = null;
		String sql = "select _id from " + SCORE_CHECK + " where check_date = ? and project_id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] {
				checkDate,
				projectId
		});
		// Returns the first matching id, or null.
		if (cursor.moveToFirst()) {
			id = cursor.getString(0);
			cursor.close();
		}
		return id;
	}


	/**
	 * 保存检测结果信息(已存在则更新，否则插入)
	 *
	 * @param checkresult
	 * @return boolean
	 */
	public boolean insertCheckResult(CheckResult checkresult) {
		synchronized (CSYNSIGN) {
			String sql = "select * from " + CHECK_RESULT
					+ " where check_detail_id = ? ";
			openDB();
			// Upsert keyed on check_detail_id. This path writes the _id column from getId, and the
			// update branch returns true whether or not rows changed.
			Cursor cursor = mDB.rawQuery(sql, new String[] { checkresult.getCheckDetailId() });
			ContentValues cv = new ContentValues();

			cv.put("_id", checkresult.getId());
			cv.put("check_detail_id", checkresult.getCheckDetailId());
			cv.put("resultdescription", checkresult.getCheckDescription());
			cv.put("checkresult", checkresult.getCheckResult());
			cv.put("checktime", checkresult.getCheckTime());
			cv.put("ownerman_id", checkresult.getOwnerManId());
			cv.put("ownerman", checkresult.getOwnerManName());
			cv.put("uploaded", checkresult.getUploaded());
			cv.put("fbfxid", checkresult.getItemId());// fbfx_id
			cv.put("checkaccordingto", checkresult.getCheckAccordingTo());
			cv.put("forced", checkresult.getForced());
			cv.put("stand_id", checkresult.getStandardId());
			cv.put("standardname", checkresult.getStandardName());
			cv.put("standarditem", checkresult.getStandardItem());
			cv.put("reckeckrequire", checkresult.getRecheckRequire());
			cv.put("drawingId", checkresult.getDrawingId());
			cv.put("drawingPath", checkresult.getDrawingPath());
			cv.put("pointXy", checkresult.getPointXY());
			cv.put("audioPath", checkresult.getAudioPath());

			boolean exists = (cursor != null) && (cursor.getCount() > 0);
			closeCursor(cursor);
			if (exists) {
				mDB.update(CHECK_RESULT, cv, "check_detail_id = ?", new String[]{checkresult.getCheckDetailId()});
				return true;
			}
			return mDB.insert(CHECK_RESULT, null,
					cv) == -1 ? false : true;
		}
	}

	/**
	 * 保存图纸信息
	 *
	 * @param dwging
	 */
	public void insertDwging(Dwging dwging) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("_id", dwging.getId());
		cv.put("drawing_name", dwging.getDrawingName());
		cv.put("drawing_path", dwging.getDrawingPath());
		cv.put("project_id", dwging.getProjectId());
		cv.put("user_id", dwging.getUserId());
		cv.put("uploaded", dwging.getUploaded());

		mDB.insert(DWGING, null,
				cv);
	}

	/**
	 * 更新图纸信息，并将图片上传状态置为未上传
	 *
	 * @param drawingId
	 * @param path
	 * @param name
	 */
	public void updateDwging(String drawingId, String path, String name) {
		ContentValues cv = new ContentValues();
		cv.put("drawing_name", name);
		cv.put("drawing_path", path);
		// Every edit marks the drawing unsent and assigns it to the current user.
		cv.put("uploaded", 0);
		cv.put("user_id", Constants.USER_ID);
		openDB();
		mDB.update(DWGING, cv, "_id = ?", new String[]{drawingId});
	}

	/**
	 * 插入安全查checkitem下面的issue模块
	 *
	 * @param scoreItemDetailSmall
	 */
	public void insertScoreItemDetailSamll(
			ScoreItemDetailSmall scoreItemDetailSmall) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("score_item_detail_big_id", scoreItemDetailSmall.getScoreItemDetailBigId());
		cv.put("score_item_id", scoreItemDetailSmall.getScoreItemId());
		cv.put("item_content_detail_id", scoreItemDetailSmall.getItemContentDetailId());
		cv.put("con_score", scoreItemDetailSmall.getConScore());
		cv.put("check_part", scoreItemDetailSmall.getCheckPart());
		cv.put("check_result_id", scoreItemDetailSmall.getCheckResultId());
		cv.put("recheck_time", scoreItemDetailSmall.getRecheckTime());
		cv.put("has_recheck", scoreItemDetailSmall.getHasRecheck());
		cv.put("has_picture", scoreItemDetailSmall.getHasPicture());
		cv.put("userId", scoreItemDetailSmall.getUserId());
		cv.put("parentItemId", scoreItemDetailSmall.getParentItemId());

		// Upsert by _id. The _id value is put only on the insert path, so an update leaves the key
		// as it is.
		if(hasScoreItemDetailSmall(scoreItemDetailSmall.getId())){
			mDB.update(SCORE_ITEM_DETAIL_SMALL, cv, "_id = ?", new String[]{scoreItemDetailSmall.getId()});
		} else{
			cv.put("_id", scoreItemDetailSmall.getId());
			mDB.insert(SCORE_ITEM_DETAIL_SMALL, null,
					cv);
		}
	}

	public boolean hasScoreItemDetailSmall(String id) {
		String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where _id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[]{id});
		boolean exists = cursor.moveToFirst();
		cursor.close();
		return exists;
	}

	/**
	 * 获取所有项目信息
	 * 默认不获取子项目
	 *
	 * @return List<Project>
	 */

	public List<Project> getProjects() {
		synchronized (CSYNSIGN) {
			Cursor cursor;
			openDB();
			List<Project> projects = new ArrayList<Project>();
			// Three visibility modes, as in searchProjects. All of them exclude deleted rows and
			// unit projects, and the non-personal mode additionally requires current_checked '1'.
			if (Constants.IS_PERSONAL) {
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					String sql = "select * from " + PROJECT + " where (user_id = '' or user_id is null) "
							+ " and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mDB.rawQuery(sql, null);
				} else {
					String sql = "select * from " + PROJECT + " where (user_id = ? or user_id = '' or user_id is null) "
							+ " and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mDB.rawQuery(sql, new String[]{Constants.USER_ID});
				}
			} else {
				String sql = "select * from " + PROJECT + " where user_id = ? "
						+ " and (parent_id = '' or parent_id is null) and is_delete = 0 and current_checked = '1' ";
				cursor = mDB.rawQuery(sql, new String[]{Constants.USER_ID});
			}
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				do {
					Project project = new Project();
					project.setId(getString(cursor, "_id"));
					project.setParentId(getString(cursor, "parent_id"));
					project.setCompanyId(getString(cursor, "company_id"));
					project.setUserId(getString(cursor, "user_id"));
					project.setProjectName(getString(cursor, "project_name"));
					project.setProjectType(getInt(cursor, "project_type"));
					project.setStructureType(getString(cursor, "structure_type"));
					project.setUploaded(getInt(cursor, "uploaded"));
					project.setMyOrder(getInt(cursor, "my_order"));
					project.setMyVersion(getInt(cursor, "my_version"));
					project.setProjectState(getInt(cursor, "project_state"));
					project.setCurrentChecked(getInt(cursor, "current_checked"));
					projects.add(project);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			return projects;
		}
	}

	public void deleteCheckAgain(String checkAgainId) {
		openDB();
		mDB.delete(CHECK_AGAIN, "checkagain_id = ?", new String[]{checkAgainId});
	}

	public boolean updateNcDetail(NormalCheckDetail ncDetail){
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();

			// Addresses the detail table through _id, normal_check_id and check_part.
			// getFbfxName() must be non-null, because it is trimmed.
			cv.put("normal_check_id", ncDetail.getNormalCheckId());
			cv.put("check_part", ncDetail.getCheckPart());
			cv.put("fbfxName", ncDetail.getFbfxName().toString().trim());
			cv.put("item_content_id", ncDetail.getItemContentId());
			cv.put("user_id", ncDetail.getUserId());
			return this.mDB.update(NORMAL_CHECK_DETAIL, cv, "_id = ?", new String[]{ncDetail.getId()}) == -1 ? false : true;
		}
	}

	public boolean insertNcDetail(NormalCheckDetail ncDetail){
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", ncDetail.getId());
			cv.put("normal_check_id", ncDetail.getNormalCheckId());
			cv.put("check_part", ncDetail.getCheckPart());
			cv.put("fbfxName", ncDetail.getFbfxName().toString().trim());
			cv.put("item_content_id", ncDetail.getItemContentId());
			cv.put("user_id", ncDetail.getUserId());
			return this.mDB.insert(NORMAL_CHECK_DETAIL, null, cv) == -1 ? false : true;
		}
	}


	public NormalCheckDetail getNormalCheckDetail0(String detailId) {
		NormalCheckDetail normalCheckDetail = null;
		String sql = "select * from " + NORMAL_CHECK_DETAIL + " where _id = ? ";
		Cursor cursor = this.mDB.rawQuery(sql, new String[]{detailId});
		if (cursor.moveToFirst()) {
			normalCheckDetail = new NormalCheckDetail();
			normalCheckDetail.setId(cursor.getString(cursor.getColumnIndex("_id")));
			normalCheckDetail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
			normalCheckDetail.setFbfxName(cursor.getString(cursor.getColumnIndex("fbfxName")));
			normalCheckDetail.setItemContentId(cursor.getString(cursor.getColumnIndex("item_content_id")));
			normalCheckDetail.setNormalCheckId(cursor.getString(cursor.getColumnIndex("normal_check_id")));
			// The user id is taken from Constants.USER_ID. The method returns null when the id is
			// unknown.
			normalCheckDetail.setUserId(Constants.USER_ID);
		}
		return normalCheckDetail;
	}

	/**
	 * 获取常规检测对象信息
	 *
	 * @param date
	 * @param projectId
	 * @return NormalCheck
	 */
	public NormalCheck getNormalCheck_N(String date, String projectId) {
		synchronized (CSYNSIGN) {
			NormalCheck normalCheck = null;
			openDB();
			// Uses the check_date and project_id columns and takes the first row. Returns null
			// when nothing matches.
			Cursor cursor = this.mDB.rawQuery("select * from " + NORMAL_CHECK + " where check_date = ? and project_id = ? order by check_date",
					new String[]{date, projectId});
			if ((cursor != null) && (cursor.getCount() > 0)) {
				cursor.moveToFirst();
				normalCheck = new NormalCheck();
				normalCheck.setId(getString(cursor, "_id"));
				normalCheck.setCheckDate(date);
				normalCheck.setProjectId(projectId);
				normalCheck.setUploaded(getInt(cursor, "uploaded"));
			}
			if (cursor != null) {
				cursor.close();
			}
			return normalCheck;
		}
	}

	/**
	 * 插入检测对象，返回是否插入成功
	 *
	 * @param check
	 * @return boolean
	 */
	public boolean insertNormalCheck(NormalCheck check) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", check.getId());
			cv.put("project_id", check.getProjectId());
			cv.put("check_date", check.getCheckDate());
			cv.put("uploaded", check.getUploaded());
			return this.mDB.insert(NORMAL_CHECK, null, cv) == -1 ? false : true;
		}
	}

	public boolean updateNcDetail_N(NormalCheckDetail ncDetail) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("normal_check_id", ncDetail.getNormalCheckId());
			cv.put("check_part", ncDetail.getCheckPart());
			cv.put("fbfxName", ncDetail.getFbfxName().toString().trim());
			cv.put("item_content_id", ncDetail.getItemContentId());
			cv.put("user_id", ncDetail.getUserId());
			return this.mDB.update(NORMAL_CHECK_DETAIL,
					cv,
					"_id = ?",
					new String[]{ncDetail.getId()}) == -1 ? false : true;
		}
	}


	/**
	 * 更新normalcheck对象信息
	 *
	 * @param normalCheck
	 * @return boolean
	 */
	public boolean updateNormalCheck(NormalCheck normalCheck) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", normalCheck.getId());
			cv.put("project_id", normalCheck.getProjectId());
			cv.put("check_date", normalCheck.getCheckDate());
			cv.put("uploaded", normalCheck.getUploaded());
			// True only when a row with this _id changed.
			return this.mDB.update(NORMAL_CHECK, cv,
					"_id = ?", new String[]{normalCheck.getId()}) <= 0 ? false
					: true;
		}
	}

	/**
	 * 获取评分规则大项
	 * @param scoreItemDetailBigId
	 * @return
	 */
	public ScoreItemDetailBig getScoreItemDetailBig(String scoreItemDetailBigId) {
		String sql = "select * from " + SCORE_ITEM_DETAIL_BIG + " where _id = ? ";
		openDB();
		Cursor cursor = this.mDB.rawQuery(sql, new String[]{scoreItemDetailBigId});
		// Returns null when no big detail has this _id.
		if (cursor.moveToFirst()) {
			ScoreItemDetailBig sid = new ScoreItemDetailBig();
			sid.setChosen(cursor.getInt(cursor.getColumnIndex("chosen")));
			sid.setConScore(cursor.getFloat(cursor.getColumnIndex("con_score")));
			sid.setItemContentId(cursor.getString(cursor.getColumnIndex("item_content_id")));
			sid.setScoreItemId(cursor.getString(cursor.getColumnIndex("score_item_id")));
			sid.setId(cursor.getString(cursor.getColumnIndex("_id")));
			return sid;
		}
		return null;
	}

	public void updateScoreItemDetailBigScore(String id, float f) {
		ContentValues cv = new ContentValues();
		cv.put("con_score", f);
		openDB();
		this.mDB.update(SCORE_ITEM_DETAIL_BIG, cv, "_id = ?", new String[]{id});
	}

	/**
	 * 获取安全评分检查对应的部位
	 * @param checkResultId
	 * @return
	 */
	public String getScoreCheckPart(String checkResultId) {
		String sql = "select check_part from " + SCORE_ITEM_DETAIL_SMALL + " where check_result_id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultId});
		if(cursor.moveToFirst())
			return cursor.getString(0);
		return null;
	}

	/**
	 * 安全评分检查判断是否已经上传
	 * @param scoreCheckId
	 * @return
	 */
	public boolean isAQPJUploaded(String scoreCheckId) {
		openDB();
		String sql = "select uploaded from " + SCORE_CHECK + " where _id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[]{scoreCheckId});
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			// True only for uploaded 1; a missing row also gives false.
			if(cursor.getInt(0) == 1){
				return true;
			}
		}
		closeCursor(cursor);
		return false;
	}

	public boolean hasAQCheckAgain(String scoreCheckId) {
		openDB();
		// Walks four nested levels: score check, then items, then small details, then results,
		// then their check-agains. Returns true when any pending recheck (null actual time)
		// exists.
		String sql = "select count(*) from " + CHECK_AGAIN + " where checkresult_id in(select checkresult_id from "
				+ CHECK_RESULT + " where check_detail_id in( select _id from " + SCORE_ITEM_DETAIL_SMALL
				+ " where score_item_id in(" + " select _id from " + SCORE_ITEM + " where score_check_id = ?)"
				+ ")) and checktimeactual is null";
		Cursor cursor = mDB.rawQuery(sql, new String[]{scoreCheckId});
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			if(cursor.getInt(0) > 0){
				closeCursor(cursor);
				return true;
			}
		}
		closeCursor(cursor);
		return false;
	}

	public List<Project> getProjectsByPid(String pid) {
		openDB();
		List<Project> projects = new ArrayList<Project>();
		// Applies no is_delete or user filter; every child row of pid is returned.
		String sql = "select * from " + PROJECT + " where parent_id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[]{pid});
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			do{
				Project project = new Project();
				project.setId(getString(cursor, "_id"));
				project.setParentId(getString(cursor, "parent_id"));
				project.setCompanyId(getString(cursor, "company_id"));
				project.setUserId(getString(cursor, "user_id"));
				project.setProjectName(getString(cursor, "project_name"));
				project.setProjectType(getInt(cursor, "project_type"));
				project.setStructureType(getString(cursor, "structure_type"));
				project.setUploaded(getInt(cursor, "uploaded"));
				project.setMyOrder(getInt(cursor, "my_order"));
				project.setMyVersion(getInt(cursor, "my_version"));
				project.setProjectState(getInt(cursor, "project_state"));
				project.setCurrentChecked(getInt(cursor, "current_checked"));
				projects.add(project);
			}while (cursor.moveToNext());
		}
		closeCursor(cursor);
		return projects;
	}

	public String getCheckedItemIds(String scoreCheckId) {
		openDB();
		String sql = "select distinct item_id from " + SCORE_ITEM + " where score_check_id = ? and user_id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[]{scoreCheckId, Constants.USER_ID});
		// Builds a quoted, comma-separated list for use inside an SQL IN clause. Example: items a
		// and b give "'a','b'", and no items give "".
		StringBuilder itemIds = new StringBuilder();
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			do{
				itemIds.append("'").append(cursor.getString(0)).append("',");
			}while (cursor.moveToNext());
		}
		closeCursor(cursor);
		String str = itemIds.toString();
		// Drops the trailing comma left by the loop.
		if(!TextUtils.isEmpty(str) && str.length() > 1)
			str = str.substring(0, str.length() - 1);
		System.out.println("itemIds = " + str);
		return str;
	}

	public String getProjectName(String scoreCheckId) {
		openDB();
		String name = null;
		// The argument is matched against project _id. Returns null when the row is missing or
		// marked deleted.
		String sql = " select project_name from " + PROJECT + " where _id = ? and is_delete = 0";
		Cursor cursor = mDB.rawQuery(sql, new String[]{scoreCheckId});
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			name = cursor.getString(0);
		}
		if(cursor != null)cursor.close();
		return name;
	}

	public List<ScoreItem> getScoreItems(String scoreCheckId, String userId, int areaId) {
		List<ScoreItem> items = new ArrayList<ScoreItem>();
		// Selects the user's checked items that are still unsent.
		String sql = "select * from " + SCORE_ITEM + " where score_check_id = ? and user_id = ?" +
				" and uploaded = 0 and ischeck = 1";

			openDB();
			Cursor cursor = mDB.rawQuery(sql, new String[]{scoreCheckId, String.valueOf(userId)});

			while (cursor.moveToNext()) {
				ScoreItem item = new ScoreItem();
				item.setId(cursor.getString(cursor.getColumnIndex("_id")));
				item.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
				String one = cursor.getString(cursor.getColumnIndex("score"));
				String two = cursor.getString(cursor.getColumnIndex("WeightScore"));
				if (TextUtils.isEmpty(one) || TextUtils.isEmpty(two)) {
					item.setScore(one);
				} else {
					// Weighted score = WeightScore × score / 100, stored as a string. Example:
					// score 80 with weight 25 gives "20.0". When either value is empty the raw
					// score is kept, and a non-numeric value throws NumberFormatException.
					item.setScore(Double.parseDouble(two) * Double.parseDouble(one) / 100 + "");
				}
				item.setIscheck(cursor.getInt(cursor.getColumnIndex("ischeck")));
				item.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
				item.setUserId(userId);
				item.setScoreCheckId(scoreCheckId);
				// Each item also loads its chosen big details, which costs one more query plus one
				// system-database lookup per detail.
				item.setItemBigs(getScoreItemDetailBigs(item.getId(), areaId));//条款列表
				items.add(item);
			}
			closeCursor(cursor);
		return items;
	}

	public List<ScoreItemDetailBig> getScoreItemDetailBigs(String scoreItemId, int areaId) {
		String sql = "select _id, con_score, item_content_id from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ?" +
				" and chosen = '1'";// areaId 暂未用于筛选
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[]{scoreItemId});

		List<ScoreItemDetailBig> list = new ArrayList<ScoreItemDetailBig>();
		ZljcSystemDBOperation zljcSystemDBOperation;
		// The system database is chosen by DbDistinguish.SCOREChECKDB: 1 selects DB383, and any
		// other value selects DB592.
		if(DbDistinguish.SCOREChECKDB == 1){
			zljcSystemDBOperation = ZljcSystemDBOperation.getInstance(ZljcSystemDBOperation.DB383);
		}else{
			zljcSystemDBOperation = ZljcSystemDBOperation.getInstance(ZljcSystemDBOperation.DB592);
		}

		if(cursor.moveToFirst()){
			do {
					ScoreItemDetailBig sid = new ScoreItemDetailBig();
					sid.setConScore(cursor.getFloat(1));
					sid.setScoreItemId(scoreItemId);
					sid.setId(cursor.getString(0));
					sid.setItemContentId(cursor.getString(2));
					// The pair comes from the system database per item_content_id: [0] is stored
					// as the should-score and [1] as the must flag.
					int[] shouldScores = zljcSystemDBOperation.getShouldScore(cursor.getString(2));
					sid.setShouldScore(shouldScores[0]);
					sid.setIsMust(shouldScores[1]);
					list.add(sid);
				} while (cursor.moveToNext());
			}

		closeCursor(cursor);

		return list;
	}

	/**
	 * 获取上传的安全评分检测json数据
	 * @param sodId
	 * @param scoreCheckId
	 * @return
	 */
	public Map<String, String> getUploadScoreCheckJson_new(String sodId, String scoreCheckId){
		Map<String, String> map = new HashMap<String, String>();
		// Steps: look up the project's area, collect unsent checked items and the small details of
		// unsent items, keep only small details whose result is not yet sent, gather unsent
		// pictures, then write XML and build the JSON map.
		int areaId = getAreaId(sodId);
		List<ScoreItem> scoreItems = getScoreItems(scoreCheckId, Constants.USER_ID, areaId);
		List<ScoreItemDetailSmall> scoreItemDetailSamlls = getScoreItemDetailSamlls(scoreCheckId);
		List<Bean_CheckResult> checkResults = new ArrayList<Bean_CheckResult>();
		Bean_CheckResult bean_CheckResult;
		for(int i=0; i<scoreItemDetailSamlls.size(); i++){
			bean_CheckResult = getCheckResultInfo(scoreItemDetailSamlls.get(i).getId());
			// Removing at i and stepping i back keeps the next element from being skipped.
			// Example: in [A, B, C] with A uploaded, A is removed, i goes to -1 and then 0, so B
			// is checked next.
			if(bean_CheckResult.getUploaded()==1){
				scoreItemDetailSamlls.remove(i);
				i--;
			}else
				checkResults.add(bean_CheckResult);
		}
		// Pictures come from two sources: the kept results and the completed rechecks, each looked
		// up by its own id.
		List<CheckAgain> checkAgains = getUploadCheckAgains(scoreCheckId);
		List<CheckPicture> checkPics = new ArrayList<CheckPicture>();
		for(int i=0; i<checkResults.size(); i++){
			List<CheckPicture> list = getPicturesByCheckId(checkResults.get(i).getCheckResultID());
			if(list != null && list.size() > 0)
				checkPics.addAll(list);
		}
		for(int i=0; i<checkAgains.size(); i++){
			List<CheckPicture> list = getPicturesByCheckId(checkAgains.get(i).getId());
			if(list != null && list.size() > 0)
				checkPics.addAll(list);
		}
		// The XML is written through CreateXmlUtil before the JSON map is built; only the map is
		// returned.
		CreateXmlUtil.createScoreCheckXML(sodId, scoreItems, scoreItemDetailSamlls, checkResults, checkAgains);
		map = CreateJsonUtil.createScoreCheckJson(scoreItems,
				scoreItemDetailSamlls, checkResults, checkAgains, checkPics);
		return map;
	}

    /**
	 * 获取某个评分的所有小项 说大小项时，指的是查表zljc_score_item_detail_big /
	 * zljc_score_item_detail_small
	 *
	 * @param scoreCheckId
	 * @return
	 */
	public List<ScoreItemDetailSmall> getScoreItemDetailSamlls(String scoreCheckId)
	{
		StringBuffer sb = new StringBuffer(100);
		// Selects the small details of items still marked unsent. Only five columns are mapped.
		sb.append("select * from ").append(SCORE_ITEM_DETAIL_SMALL)
			.append(" where score_item_id in(")
			.append("select _id from ")
			.append(SCORE_ITEM).append(" where score_check_id = ? and uploaded = 0)");
		String sql = sb.toString();
		sb = null;
		
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { scoreCheckId });
		List<ScoreItemDetailSmall> list = new ArrayList<ScoreItemDetailSmall>();

		while (cursor.moveToNext())
		{
			ScoreItemDetailSmall bean = new ScoreItemDetailSmall();
			bean.setCheckPart(cursor.getString(cursor
					.getColumnIndex("check_part")));
			bean.setConScore(cursor.getFloat(cursor.getColumnIndex("con_score")));
			bean.setId(cursor.getString(cursor.getColumnIndex("_id")));
			bean.setItemContentDetailId(cursor.getString(cursor
					.getColumnIndex("item_content_detail_id")));
			bean.setScoreItemId(cursor.getString(cursor
					.getColumnIndex("score_item_id")));
			list.add(bean);
		}

		closeCursor(cursor);

		return list;
	}

	/**
	 * 获取扣分项的复查信息
	 * @param scoreCheckId
	 * @return
	 */
	public List<CheckAgain> getUploadCheckAgains(String scoreCheckId)
	{
		StringBuffer sb = new StringBuffer(100);
		// Selects completed rechecks under unsent items of the score check. The filter is on the
		// item's uploaded flag, not on the recheck's own.
		sb.append("select a.* from ").append(CHECK_AGAIN).append(" a, ")
		.append(SCORE_ITEM).append(" b, ").append(SCORE_ITEM_DETAIL_SMALL)
		.append(" c where c.check_result_id = a.checkresult_id and c.score_item_id = b._id and b.score_check_id = ? and b.uploaded = 0 and a.checktimeactual is not null");

		String sql = sb.toString();
		sb = null;
		List<CheckAgain> list = new ArrayList<CheckAgain>();

		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] { scoreCheckId });
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();

			do
			{
				CheckAgain again = new CheckAgain();
				again.setId(cursor.getString(cursor
						.getColumnIndex("checkagain_id")));
				again.setCheckResultId(cursor.getString(cursor
						.getColumnIndex("checkresult_id")));
				again.setCheckResult(cursor.getInt(cursor
						.getColumnIndex("checkresult")));
				again.setCheckTimeActual(cursor.getString(cursor
						.getColumnIndex("checktimeactual")));
				again.setCheckTimePlan(cursor.getString(cursor
						.getColumnIndex("checktimeplan")));
				again.setResultDescription(cursor.getString(cursor
						.getColumnIndex("resultdescription")));
				list.add(again);
			} while (cursor.moveToNext());
		}

		closeCursor(cursor);
		return list;
	}

	/**
	 * 返回这根据checkId来查找zljc_checkpicture内容
	 * @param checkId
	 * @return
	 */
	public List<CheckPicture> getPicturesByCheckId(String checkId)
	{
		List<CheckPicture> list = new ArrayList<CheckPicture>();
		// An empty id returns an empty list without a query.
		if (!TextUtils.isEmpty(checkId))
		{
			String sql = "select * from " + CHECK_PICTURE + " where check_id = ? and uploaded = 0";
			openDB();
			Cursor cursor = mDB.rawQuery(sql, new String[]{ checkId });
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();

				do
				{
					CheckPicture picture = new CheckPicture();
					picture.setCheckId(cursor.getString(cursor
							.getColumnIndex("check_id")));
					picture.setId(cursor
							.getString(cursor.getColumnIndex("picture_id")));
					picture.setPicturePath(cursor.getString(cursor
							.getColumnIndex("Picture_path")));
					list.add(picture);
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return list;
	}

	public ArrayList<String> getPicturesPathByCheckId(String checkId)
	{
		ArrayList<String> picList = new ArrayList<String>();
		if (!TextUtils.isEmpty(checkId))
		{
			// Returns the paths of every picture under the check id, including uploaded ones.
			String sql = "select * from " + CHECK_PICTURE + " where check_id = ?";
			openDB();
			Cursor cursor = mDB.rawQuery(sql, new String[]{ checkId });
			if (cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();

				do
				{
					picList.add(cursor.getString(cursor
							.getColumnIndex("Picture_path")));
				} while (cursor.moveToNext());
			}
			closeCursor(cursor);
		}
		return picList;
	}

	// 单独添加一个方法，用于更新所有表格中uploaded都为1
	public void updateAqjcUploaded(String scoreCheckId)
	{
		openDB();
		// Five statements run in sequence without a transaction. They mark the score check, its
		// checked items, the results of its small details, those results' rechecks, and the
		// pictures of both results and rechecks.
		String delScoreCheck = "update " + SCORE_CHECK
				+ " set uploaded = 1 where _id = ?";
		String delScoreItem = "update " + SCORE_ITEM
				+ " set uploaded = 1 where score_check_id = ? and ischeck = 1";
		String delCheckResult = "update " + CHECK_RESULT
				+ " set uploaded = 1 where check_detail_id in(select _id from "
				+ SCORE_ITEM_DETAIL_SMALL
				+ " where score_item_id  in( select _id from " + SCORE_ITEM
				+ " where score_check_id = ?" + "))";
		String delCheckAgain = "update "
				+ CHECK_AGAIN
				+ " set uploaded = 1 where checkresult_id in(select checkresult_id from "
				+ CHECK_RESULT
				+ " where check_detail_id in( select _id from "
				+ SCORE_ITEM_DETAIL_SMALL
				+ " where score_item_id in( select _id from " + SCORE_ITEM
				+ " where score_check_id = ?" + ")))";
		String delCheckPicture = "update "
				+ CHECK_PICTURE
				+ " set uploaded = 1 where check_id in(select checkresult_id from "
				+ CHECK_RESULT
				+ " where check_detail_id in( select _id from "
				+ SCORE_ITEM_DETAIL_SMALL
				+ " where score_item_id in( select _id from " + SCORE_ITEM
				+ " where score_check_id = ?" + ")))" + " or check_id in( select _id from "
				+ CHECK_AGAIN + " where checkresult_id in( select checkresult_id from "
				+ CHECK_RESULT + " where check_detail_id in( select _id from "
				+ SCORE_ITEM_DETAIL_SMALL + " where score_item_id in( select _id from "
				+ SCORE_ITEM + " where score_check_id = ?" + "))))";

		mDB.execSQL(delScoreCheck, new String[] { scoreCheckId });
		mDB.execSQL(delScoreItem, new String[] { scoreCheckId });
		mDB.execSQL(delCheckResult, new String[] { scoreCheckId });
		mDB.execSQL(delCheckAgain, new String[] { scoreCheckId });
		// The picture statement has two placeholders, so the score check id is bound twice.
		mDB.execSQL(delCheckPicture, new String[] { scoreCheckId, scoreCheckId });
	}


	public void updateProjectState(String projectId)
	{
		openDB();
		String sql = "update " + PROJECT + " set project_state = 1 where _id = ?";
		mDB.execSQL(sql, new String[] { projectId });
	}

	public void updateProjectuploaded(String projectId)
	{
		openDB();
		// Also marks every unit project whose parent_id is this project.
		String sql = "update " + PROJECT + " set uploaded = 1 where (_id = ? or parent_id = ?)";
		mDB.execSQL(sql, new String[] { projectId, projectId });
	}

    public List<CheckPicture> getPicturesUploaded(String scoreCheckId)
    {
        // Performs the same selection as getUploadScoreCheckJson_new and returns the unsent
        // pictures of the kept results and completed rechecks.
        List<ScoreItemDetailSmall> scoreItemDetailSamll = getScoreItemDetailSamlls(scoreCheckId);

        List<Bean_CheckResult> checkResultList = new ArrayList<Bean_CheckResult>();
        for (int i = 0; i < scoreItemDetailSamll.size(); i++)
        {
            Bean_CheckResult result = getCheckResultInfo(scoreItemDetailSamll.get(i).getId());
            if (result.getUploaded() == 1)
            {
                scoreItemDetailSamll.remove(i);
                i--;
            } else
                checkResultList.add(result);
        }

        List<CheckAgain> againList = getUploadCheckAgains(scoreCheckId);
        List<CheckPicture> picturesUploaded = new ArrayList<CheckPicture>();
        List<CheckPicture> picturesUploaded2 = null;
        int k = 0;

        while (k < checkResultList.size())
        {
            picturesUploaded2 = getPicturesByCheckId(checkResultList.get(k).getCheckResultID());
            if (picturesUploaded2 != null && picturesUploaded2.size() > 0)
            {
                picturesUploaded.addAll(picturesUploaded2);
            }
            k++;
        }
        k = 0;
        while (k < againList.size())
        {
            picturesUploaded2 = getPicturesByCheckId(againList.get(k).getId());
            if (picturesUploaded2 != null && picturesUploaded2.size() > 0)
            {
                picturesUploaded.addAll(picturesUploaded2);
            }
            k++;
        }

        return picturesUploaded;
    }

	public Map<String, String> getUploadScoreCheckData(String areaCode, String scoreCheckId)
	{
		// Collects the same data as getUploadScoreCheckJson_new but writes no XML file. The first
		// argument is passed to getAreaId as a project id.
		int areaId = getAreaId(areaCode);
		List<ScoreItem> subItem = getScoreItems(scoreCheckId, Constants.USER_ID, areaId);

		List<ScoreItemDetailSmall> scoreItemDetailSamll = getScoreItemDetailSamlls(scoreCheckId);
		// 需要上传的检查项
		List<Bean_CheckResult> checkResults = new ArrayList<Bean_CheckResult>();

		for (int i = 0; i < scoreItemDetailSamll.size(); i++)
		{
			ScoreItemDetailSmall smallItem = scoreItemDetailSamll.get(i);
			Bean_CheckResult bean_CheckResult = getCheckResultInfo(smallItem
					.getId());
			if (bean_CheckResult.getUploaded() == 1)
			{
				scoreItemDetailSamll.remove(i);
				i--;
			}
			else
				checkResults.add(bean_CheckResult);
		}
		
		List<CheckAgain> againList = getUploadCheckAgains(scoreCheckId);

		// 未上传的图片
		List<CheckPicture> picturesUploaded = new ArrayList<CheckPicture>();

		List<CheckPicture> picturesUploaded2;

		for (int k = 0 ; k < checkResults.size(); k++)
		{
			Bean_CheckResult bean_CheckResult = checkResults.get(k);

			picturesUploaded2 = getPicturesByCheckId(bean_CheckResult
						.getCheckResultID());
			if (picturesUploaded2 != null && picturesUploaded2.size() > 0)
			{
				picturesUploaded.addAll(picturesUploaded2);
			}
		}
		for (int k = 0; k < againList.size(); k++)
		{
			picturesUploaded2 = getPicturesByCheckId(againList
					.get(k).getId());
			if (picturesUploaded2 != null && picturesUploaded2.size() > 0)
			{
				picturesUploaded.addAll(picturesUploaded2);
			}
		}
		
		Map<String, String> smap = new HashMap<String, String>();
		smap = CreateJsonUtil.createScoreCheckJson(subItem, scoreItemDetailSamll, checkResults,
				againList, picturesUploaded);

		return smap;
	}

	public float[] getConScore(String scoreItemId, String itemContentId)
	{
		String sql = "select con_score, chosen from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[]{ scoreItemId, itemContentId });
		// Defaults to {0, 1} when no big detail matches.
		Float con_score = 0f;
		Float chosen = 1f;

		if (cursor.moveToFirst())
		{
			con_score = cursor.getFloat(0);
			chosen = cursor.getFloat(1);
		}
		closeCursor(cursor);
		float[] sc = new float[]{ con_score, chosen };
		return sc;
	}

	public List<ScoreCheckItem> getScoreCheckItem(String projectId, String userId)
	{
		openDB();
		Cursor cursor = null;
		// Lists the newest first and excludes deleted rows. With a user, unowned rows are included
		// alongside the user's own.
		if (TextUtils.isEmpty(userId))
		{
			String sql = "select _id, score, check_date, uploaded, score_check_state from "
					+ SCORE_CHECK
					+ " where project_id = ? and (user_id is null or user_id = '')"
					+ " and is_delete = 0 order by check_date desc";
			cursor = mDB.rawQuery(sql, new String[] { projectId });
		} else
		{
			String sql = "select _id, score, check_date, uploaded, score_check_state from "
					+ SCORE_CHECK
					+ " where project_id = ? and (user_id is null or user_id = '' or user_id = ?)"
					+ " and is_delete = 0 order by check_date desc";
			cursor = mDB.rawQuery(sql, new String[] { projectId, userId });
		}
		List<ScoreCheckItem> list = new ArrayList<ScoreCheckItem>();
		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();

			do
			{
				ScoreCheckItem bean = new ScoreCheckItem();
				bean.setId(cursor.getString(0));
				bean.setScore(cursor.getFloat(1));
				bean.setCheckDate(cursor.getString(2));
				bean.setUploaded(cursor.getInt(3));
				bean.setScoreCheckState(cursor.getInt(4));
				list.add(bean);
			} while (cursor.moveToNext());
		}
		closeCursor(cursor);
		return list;
	}

	public void updatePicUploaded(String pictureId, int uploaded, int state)
	{
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("uploaded", uploaded);
        cv.put("state", state);
		mDB.update(CHECK_PICTURE, cv, "picture_id = ? ", new String[] { pictureId });
	}

	public void insertScoreCheck(ScoreCheckItem scoreCheckItem)
	{
		// When the id already exists for the current user, the method logs and skips the insert;
		// it does not update the row.
		boolean isExist = isScoreCheckExist(scoreCheckItem.getId());
		if (isExist)
		{
			Log.e("insertScoreCheck", "insertScoreCheck failed : record exist");
		}
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("_id", scoreCheckItem.getId());
		cv.put("project_id", scoreCheckItem.getProjectId());
		cv.put("check_date", scoreCheckItem.getCheckDate());
		if (!TextUtils.isEmpty(scoreCheckItem.getUserID()))
			cv.put("user_id", scoreCheckItem.getUserID());
		cv.put("my_version", scoreCheckItem.getMyVersion());
		cv.put("score_check_state", scoreCheckItem.getScoreCheckState());
		cv.put("uploaded", 0);
		if (!isExist)
		{
			mDB.insert(SCORE_CHECK, null, cv);
		}
	}

	public void insertProjectNetGet(com.ixvivel.cloudzljc.net.bean.GetProject getProject, final Context context)
	{
		// Holds CSYNSIGN for the whole sync. Projects and unit projects are upserted per _id and
		// current user, and stored with uploaded 1.
		synchronized (CSYNSIGN)
		{
			Cursor c = null;
			openDB();

			List<GetProject.ProjectInfo> ProjectInfo = getProject.ProjectInfo;// 新项目信息
			List<GetProject.UnitProjectList> UnitProjectList = getProject.UnitProjectList;// 新单位工程信息

			if (ProjectInfo != null && ProjectInfo.size() > 0)
			{
				for (int i = 0; i < ProjectInfo.size(); i++)
                {
                    GetProject.ProjectInfo bproject = ProjectInfo.get(i);
					String projectId = bproject.ID;
					String sql = "select _id from "
							+ PROJECT
							+ " where _id = ?  and user_id = ? ";
					// The cursor from the previous pass is closed before it is reused; the last
					// one is closed after both loops.
					closeCursor(c);
					c = mDB.rawQuery(
							sql,
							new String[] {projectId, Constants.USER_ID });
					// 判断是否存在 存在返回真 不存在返回
					boolean isIn = (c != null && c.getCount() > 0);

					ContentValues cv = new ContentValues();
					cv.put("_id", bproject.ID);
					cv.put("area_id", bproject.areaId);
					// Top-level projects get parent_id "", which matches the "(parent_id = '' or
					// parent_id is null)" filters used for top-level listings.
					cv.put("parent_id", "");
					cv.put("company_id", bproject.company_id);
					cv.put("user_id", Constants.USER_ID);
					cv.put("project_name", bproject.ProjectName);
					cv.put("project_type", bproject.project_type);
					cv.put("structure_type", bproject.StructureType);
					cv.put("uploaded", 1);
					cv.put("my_order", bproject.my_order);
					cv.put("my_version", bproject.MyVersion);
					cv.put("project_state", bproject.ProjectState);
					cv.put("current_checked", bproject.currentChecked);
					cv.put("ItemType", bproject.ItemType);
					cv.put("DepPrj", bproject.DepPrj);
					cv.put("ConstructMed", bproject.ConstructMed);
					if (isIn)
					{
						mDB.update(PROJECT, cv, " _id = ? and user_id = ? ",
								new String[] { bproject.ID, Constants.USER_ID });
					}
					else
					{
						mDB.insert(PROJECT, null, cv);
					}

					String StopDescription = bproject.StopDescription;
					final String StopDescripPics = bproject.StopDescripPics;
					// With a stop description present, the completion info stored under
					// Constants.PROJECT_ID, not bproject.ID, is replaced. StopDescripPics must
					// then be non-null, because it is split on commas.
					if (!TextUtils.isEmpty(StopDescription))
					{
						final String [] stopPics = StopDescripPics.split(",");

						deleteProCompleteByProId(Constants.PROJECT_ID);

						final ProCompleteInfo proCompleteInfo = new ProCompleteInfo();
						// The new completion info has state "0" and upload "1", and the downloaded
						// pictures are filed under its _id.
						proCompleteInfo.set_id(UUID.randomUUID().toString());
						proCompleteInfo.setProjectID(Constants.PROJECT_ID);
						proCompleteInfo.setState("0");
						proCompleteInfo.setUpload("1");
						proCompleteInfo.setExposition(StopDescription);
						insertProComplete(proCompleteInfo);
						// 后台下载停工说明图片并登记为检查图片
						new AsyncTask<Void, Void, Void>()
						{
							@Override
							protected void onPreExecute()
							{
								pd = new ProgressDialog(context);
								pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								pd.setMessage("正在下载");
								pd.setCancelable(true);
							}
							@Override
							protected Void doInBackground(Void... params) {

                                // Runs off the main thread. Each picture is downloaded through
                                // MobileEduServiceNew and registered as an unsent CheckPicture
                                // under the completion info; a failure logs and moves on to the
                                // next picture.
                                for (int i = 0; i < stopPics.length; i++)
                                {
                                    String s = stopPics[i];

                                    String fileName = FileUtil.getFileName(s);
                                    try
                                    {
                                        String path = MobileEduServiceNew.getInstance(context).downPicture(s, fileName, pd);
                                        CheckPicture checkPicture = new CheckPicture();
                                        checkPicture.setId(UUID.randomUUID().toString());
                                        checkPicture.setCheckId(proCompleteInfo.get_id());
                                        checkPicture.setPicturePath(path);
                                        checkPicture.setUploaded(0);

                                        // insertCheckPicture(CheckPicture) skips picture ids that
                                        // are already stored.
                                        insertCheckPicture(checkPicture);
                                    } catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
								return null;
							}

							@Override
							protected void onPostExecute(Void result)
							{
								pd.dismiss();
							}
						}.execute();
					}
				}
			}

			// 多单位工程时

			if (UnitProjectList != null && UnitProjectList.size() > 0)
			{
				for (int i = 0; i < UnitProjectList.size(); i++)
				{
					GetProject.UnitProjectList bdanwei = UnitProjectList.get(i);

					String projectId = bdanwei.ID;
					String sql = "select _id from "
							+ PROJECT
							+ " where _id = ?  and user_id = ? ";
					closeCursor(c);
					c = mDB.rawQuery(sql,
							new String[] { projectId, Constants.USER_ID });

					// 判断是否存在 存在返回真 不存在返回

					boolean isIn = (c != null && c.getCount() > 0);

					ContentValues cv = new ContentValues();
					cv.put("_id", bdanwei.ID);
					cv.put("area_id", bdanwei.areaId);
					// Unit projects are linked to their project through ProjectID, and their
					// company, structure type and state are stored blank.
					cv.put("parent_id", bdanwei.ProjectID);
					cv.put("company_id", "");
					cv.put("user_id", Constants.USER_ID);
					cv.put("project_name", bdanwei.UnitProjectName);
					cv.put("project_type", bdanwei.project_type);
					cv.put("structure_type", "");
					cv.put("uploaded", 1);
					cv.put("my_order", bdanwei.my_order);
					cv.put("my_version", bdanwei.MyVersion);
					cv.put("project_state", "");
					cv.put("current_checked", bdanwei.currentChecked);

					if (isIn)
					{
						mDB.update(PROJECT, cv, " _id = ? and user_id = ? ",
								new String[] { bdanwei.ID, Constants.USER_ID });
					}
					else
					{
						mDB.insert(PROJECT, null, cv);
					}

				}
			}
			closeCursor(c);
		}
	}


	/**
	 * 获取本项目下ItemType,DepPrj,ConstructMed的ID编号
	 * @param PrjectId
	 * @param UnitProjectId
	 * @return
	 */
	public String getConstructMed(String PrjectId, String UnitProjectId)
	{
		// Returns "ItemType,DepPrj,ConstructMed", the first two read from the project row and the
		// third from the unit project row. Missing parts are appended as the text "null"; example:
		// ItemType 2, no DepPrj and ConstructMed 5 give "2,null,5". mDB is used without openDB.
		String sql1 = "select ItemType, DepPrj from " + PROJECT + " where _id = ?";
		String ConstructMedId="";
		String ItemTypeId="";
		String DepPrjId="";
		Cursor c = mDB.rawQuery(sql1, new String[]{ PrjectId });
		String sql2 = "select ConstructMed from " +PROJECT+" where _id = ?";
		Cursor ConstructMedCur = mDB.rawQuery(sql2,new String[]{UnitProjectId});
		if (c != null && c.getCount() > 0)
		{
			c.moveToFirst();
			// With several rows, the values of the last row are kept.
			do
			{
				ItemTypeId = c.getString(0);
				DepPrjId = c.getString(1);
			} while (c.moveToNext());
		}
		if (ConstructMedCur != null && ConstructMedCur.getCount() > 0)
		{
			ConstructMedCur.moveToFirst();
			do
			{
				ConstructMedId = ConstructMedCur.getString(0);
			} while (ConstructMedCur.moveToNext());
		}

		if (c != null)
		{
			c.close();
		}
		if (ConstructMedCur != null)
		{
			ConstructMedCur.close();
		}
		StringBuffer sb = new StringBuffer();
		if(!TextUtils.isEmpty(ItemTypeId)){
			sb.append("").append(ItemTypeId);
		}else {
			sb.append("").append((Object) null);
		}
		if(!TextUtils.isEmpty(DepPrjId)) {
			sb.append(",").append(DepPrjId);
		}else {
			sb.append(",").append((Object) null);
		}
		if(!TextUtils.isEmpty(ConstructMedId))  {
			sb.append(",").append(ConstructMedId);
		}else  {
			sb.append(",").append((Object) null);
		}
		return sb.toString();
	}
	/**
	 * 获取本信息sql语句
	 * @param TabName
	 * @param PrjectId
	 * @param UnitProjectId
	 * @return
	 */
	public String getDepInfoSQL(String TabName, String PrjectId, String UnitProjectId)
	{
		// Builds a query on TabName from those three values; every part of the string it splits is
		// non-empty.
		String[] ids = getConstructMed(PrjectId, UnitProjectId).split(",");
		String sql = (" select * from " + TabName + " where ");
		// Without an ItemType, any row with a non-null ItemType matches.
		if (ids[0].equals("") || ids[0].equals("null") || ids[0] == null)
		{

			sql = (sql + " ItemType not null ");
		}
		else if(ids[0].equals("2"))
		{

			// An ItemType of 2 is queried as ItemType '1'.
			sql = (sql + "ItemType='1' ");
		}
		else
		{
			sql = (sql + "ItemType=" + DatabaseUtils.sqlEscapeString(ids[0]) + " ");
		}
		// For ItemType 1, DepPrj and ConstructMed are ignored. Otherwise each is added when
		// present, escaped through sqlEscapeString. Example: "2,null,5" gives " select * from T
		// where ItemType='1' and ConstructMed='5' order by ordered".
		if(!ids[0].equals("1"))
		{
			if (ids[1].equals("") || ids[1].equals("null") || ids[1] == null)
			{

			}
			else
			{
				sql = sql + "and DepPrj=" + DatabaseUtils.sqlEscapeString(ids[1]) + " ";
			}
			if (ids[2].equals("") || ids[2].equals("null") || ids[2] == null)
			{

			}
			else
			{
				sql = sql + "and ConstructMed=" + DatabaseUtils.sqlEscapeString(ids[2])
						+ " ";
			}
		}
		sql = sql + "order by ordered";
		return sql;
	}

    /**
     * 查找有已检查记录的项目
     */
    public List<Project> getSimpleProjects2() {
        List<Project> list = null;
        // Returns the current user's non-deleted top-level projects that have at least one
        // non-deleted score check by that user. Only id, name and structure type are mapped.
        String sql = "select _id, project_name, structure_type from " + PROJECT + " where " +
                "user_id" + " = ? " +
                " and (parent_id = '' or parent_id is null) " + "" +
                " and _id in( select distinct project_id from " + SCORE_CHECK + " where user_id = ? and is_delete = 0) and is_delete = 0";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{Constants.USER_ID, Constants.USER_ID});
        list = new ArrayList<>();
        Project project = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                project = new Project();
                project.setId(cursor.getString(0));
                project.setUserId(Constants.USER_ID);
                project.setProjectName(cursor.getString(1));
                project.setStructureType(cursor.getString(2));
                list.add(project);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    public void deteteScoreCheck(String scoreCheckId) {
        String sqlRemove1 = "delete from " + SCORE_ITEM + " where score_check_id = ?";
        String sqlUpdate = "update " + SCORE_CHECK + " set is_delete = 1 where _id = ?";

        // checkResultIds reaches results through the small details and items of this score check;
        // checkResultIds2 lists the item ids.
        String checkResultIds = "(select a.checkresult_id from " + CHECK_RESULT + " a, " + SCORE_ITEM_DETAIL_SMALL + " b, " + SCORE_ITEM + " c where a.check_detail_id = b._id and b.score_item_id = c._id and c.score_check_id = ?)";
        String checkResultIds2 = "(select _id from " + SCORE_ITEM + " where score_check_id = ?)";

        String sql1 = "delete from " + CHECK_PICTURE + " where check_id in" + checkResultIds;
        String sql2 = "delete from " + CHECK_PICTURE + " where check_id in(select checkagain_id from " + CHECK_AGAIN + " where checkresult_id in" + checkResultIds + ")";
        String sql3 = "delete from " + CHECK_AGAIN + " where checkresult_id in" + checkResultIds;
        String sql4 = "delete from " + CHECK_RESULT + " where checkresult_id in" + checkResultIds;
        String sql5 = "delete from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in" + checkResultIds2;

        String sql6 = "delete from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id in" + checkResultIds2;

        openDB();
        // All steps run in one transaction. Pictures, recheck pictures, rechecks and results are
        // all found through the small details and items, so those rows are deleted only
        // afterwards. The score check itself is only flagged with is_delete = 1.
        mDB.beginTransaction();
        mDB.execSQL(sql1, new String[]{scoreCheckId});
        mDB.execSQL(sql2, new String[]{scoreCheckId});
        mDB.execSQL(sql3, new String[]{scoreCheckId});
        mDB.execSQL(sql4, new String[]{scoreCheckId});
        mDB.execSQL(sql5, new String[]{scoreCheckId});
        mDB.execSQL(sql6, new String[]{scoreCheckId});
        mDB.execSQL(sqlRemove1, new String[]{scoreCheckId});
        mDB.execSQL(sqlUpdate, new String[]{scoreCheckId});
        mDB.setTransactionSuccessful();
        mDB.endTransaction();
    }

    public Project getProjectById2(String projectID) {
        openDB();
        Project project = null;
        Cursor cursor = null;

        // Same visibility modes as getBeanProjectandUnitById, but deleted rows are excluded and
        // area_id is mapped. Returns null when the project is not visible.
        if (Constants.IS_PERSONAL) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '') and is_delete = 0";
                cursor = mDB.rawQuery(sql, new String[]{projectID});
            } else {
                String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0";
                cursor = mDB.rawQuery(sql, new String[]{projectID, Constants.USER_ID});
            }
        } else {
            String sql = " select * from " + PROJECT + " where _id = ? and " + "user_id" + " = ? "
                    + "  and is_delete = 0";
            cursor = mDB.rawQuery(sql, new String[]{projectID, Constants.USER_ID});
        }

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            project = new Project();
            project.setId(getString(cursor, "_id"));
            project.setParentId(getString(cursor, "parent_id"));
            project.setCompanyId(getString(cursor, "company_id"));
            project.setUserId(getString(cursor, "user_id"));
            project.setProjectName(getString(cursor, "project_name"));
            project.setProjectType(getInt(cursor, "project_type"));
            project.setStructureType(getString(cursor, "structure_type"));
            project.setUploaded(getInt(cursor, "uploaded"));
            project.setMyOrder(getInt(cursor, "my_order"));
            project.setAreaId(getInt(cursor, "area_id"));
            project.setMyVersion(getInt(cursor, "my_version"));
            project.setProjectState(getInt(cursor, "project_state"));
            project.setCurrentChecked(getInt(cursor, "current_checked"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return project;
    }

    public List<String> getCheckPart() {
        List<String> partList = new ArrayList<>();
        openDB();
        // Returns every checkpart in the table, including duplicates and nulls, with no filter.
        String sql = " select checkpart from " + NORMAL_CHECK_DETAIL;
        Cursor cursor = mDB.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    partList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return partList;
    }

    public void insertMonomerStagePghoto(StagePhoto stagePhoto) {
        openDB();
        // A null photo writes nothing; openDB has already run by then.
        if (stagePhoto == null) return;
        ContentValues cv = new ContentValues();
        cv.put("_id", stagePhoto.getId());
        cv.put("pid", stagePhoto.getPid());
        cv.put("monomerId", stagePhoto.getMonomerId());
        cv.put("userId", stagePhoto.getUserId());
        cv.put("stageValue", stagePhoto.getStageValue());
        cv.put("path", stagePhoto.getPath());
        cv.put("upload", stagePhoto.getUpload());

        mDB.insert(CONSTRUCTION_STAGE_PHOTO, null, cv);
    }

    public void deleteStagePghoto(String monomerId) {
        openDB();
        String where = " monomerId = ? ";
        mDB.delete(CONSTRUCTION_STAGE_PHOTO, where, new String[]{monomerId});
    }

    public void insertMonomerStage(MonomerStage monomerStage) {
        openDB();
        if (monomerStage == null) return;
        String sql = "select * from " + CONSTRUCTION_STAGE + " where monomerId = ? ";
        ContentValues cv = new ContentValues();
        cv.put("_id", monomerStage.getId());
        cv.put("scoreCheckId", monomerStage.getScoreCheckID());
        cv.put("monomerId", monomerStage.getMonomerId());
        cv.put("projectType", monomerStage.getProjectType());
        cv.put("monomerType", monomerStage.getMonomerType());
        cv.put("monomerName", monomerStage.getMonomerName());
        cv.put("userId", monomerStage.getUserId());
        cv.put("stageId", monomerStage.getStageId());
        cv.put("stageValue", monomerStage.getStageValue());
        cv.put("stageName", monomerStage.getStageName());

        // oldStageValues is built as "0,1,...,j-1" from stageValue j. Example: "3" gives "0,1,2",
        // while "0" or an empty value gives "". A value of "-1" leaves the column unwritten, and a
        // non-numeric value throws NumberFormatException.
        int j = 0;
        if (!TextUtils.isEmpty(monomerStage.getStageValue())) {
            j = Integer.parseInt(monomerStage.getStageValue());
        }
        if (!(j == -1)) {
            String str = "";
            for (int i = 0; i < j; i++) {
                if (i == 0) str += i;
                else
                    str += "," + i;
            }
            monomerStage.setOldStageValues(str);
            cv.put("oldStageValues", monomerStage.getOldStageValues());
        }


        // Upsert keyed by monomerId, so each monomer keeps a single stage row.
        Cursor cursor = mDB.rawQuery(sql, new String[]{monomerStage.getMonomerId()});
        if (cursor != null && cursor.getCount() > 0) {
            mDB.update(CONSTRUCTION_STAGE, cv, " monomerId = ? ",
                    new String[]{monomerStage.getMonomerId()});
        } else {
            mDB.insert(CONSTRUCTION_STAGE, null, cv);
        }

        closeCursor(cursor);
    }

    public List<MonomerStage> getMonomerStageByPid(String scorecheckId) {
        List<MonomerStage> list = new ArrayList<>();
        openDB();
        String sql = " select * from " + CONSTRUCTION_STAGE + " where scoreCheckId = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{scorecheckId});
        if (cursor != null && cursor.getCount() > 0) {
            // Only the first row is mapped, so the list holds zero or one entry.
            if (cursor.moveToFirst()) {
                MonomerStage monomerStage = new MonomerStage();
                monomerStage.setId(getString(cursor, "_id"));
                monomerStage.setScoreCheckID(scorecheckId);
                monomerStage.setMonomerId(getString(cursor, "monomerId"));
                monomerStage.setMonomerName(getString(cursor, "monomerName"));
                monomerStage.setMonomerPhotos(getStagePhotos(monomerStage.getId()));
                monomerStage.setMonomerType(getString(cursor, "monomerType"));
                monomerStage.setProjectType(getString(cursor, "projectType"));
                monomerStage.setStageId(getString(cursor, "stageId"));
                monomerStage.setStageName(getString(cursor, "stageName"));
                // The stage list comes from ZlbzhSystemDBOperation, using the row's project type.
                monomerStage.setStages(ZlbzhSystemDBOperation.getInstance().getStages(monomerStage.getProjectType()));
                monomerStage.setStageValue(getString(cursor, "stageValue"));
                monomerStage.setUserId(getString(cursor, "userId"));
                monomerStage.setOldStageValues(getString(cursor, "oldStageValues"));
                list.add(monomerStage);
            }

            closeCursor(cursor);
        }
        return list;
    }

    public List<StagePhoto> getMonomerStagePhotos(String monomerId, String pid) {
        List<StagePhoto> list = new ArrayList<>();
        String sql = "select * from " + CONSTRUCTION_STAGE_PHOTO + " where monomerId = ? and pid = ? ";
        // Uses mDB without openDB. The pid read from the row is overwritten with the argument just
        // below.
        Cursor cursor = mDB.rawQuery(sql, new String[]{monomerId, pid});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    StagePhoto stagePhoto = new StagePhoto();
                    stagePhoto.setId(getString(cursor, "_id"));
                    stagePhoto.setPid(getString(cursor, "pid"));
                    stagePhoto.setMonomerId(monomerId);
                    stagePhoto.setPid(pid);
                    stagePhoto.setPath(getString(cursor, "path"));
                    stagePhoto.setStageValue(getString(cursor, "stageValue"));
                    stagePhoto.setUserId(getString(cursor, "userId"));
                    stagePhoto.setUpload(getString(cursor, "upload"));
                    list.add(stagePhoto);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return list;
    }

    public List<MonomerStage> getMonomerStage(List<Project> monomers, String projectType) {
        List<MonomerStage> stageList = new ArrayList<>();
        openDB();
        String sql = " select * from " + CONSTRUCTION_STAGE
                + " where monomerId = ? and " + "userId" + " = ? ";

        Cursor cursor = null;
        for (int i = 0; i < monomers.size(); i++) {
            // Runs one query per monomer for the current user and keeps the first row of each.
            cursor = mDB.rawQuery(sql, new String[]{monomers.get(i).getId(), Constants.USER_ID});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    MonomerStage monomerStage = new MonomerStage();
                    monomerStage.setId(getString(cursor, "_id"));
                    monomerStage.setMonomerId(getString(cursor, "monomerId"));
                    monomerStage.setMonomerName(getString(cursor, "monomerName"));
                    monomerStage.setMonomerPhotos(getStagePhotos(monomerStage.getId()));
                    monomerStage.setMonomerType(getString(cursor, "monomerType"));
                    monomerStage.setProjectType(getString(cursor, "projectType"));
                    monomerStage.setStageId(getString(cursor, "stageId"));
                    monomerStage.setStageName(getString(cursor, "stageName"));
                    monomerStage.setStages(ZlbzhSystemDBOperation.getInstance().getStages(projectType));
                    String value = getString(cursor, "stageValue");
                    if (TextUtils.isEmpty(value)) {
                        // An empty stageValue is reported as "-1".
                        value = "-1";
                    }
                    monomerStage.setStageValue(value);
                    monomerStage.setUserId(getString(cursor, "userId"));
                    // Replaces the photos set earlier with those matching both the monomer and
                    // this stage row's id.
                    monomerStage.setMonomerPhotos(getMonomerStagePhotos(monomerStage.getMonomerId(), monomerStage.getId()));
                    String oldStageValues = getString(cursor, "oldStageValues");
                    if (TextUtils.isEmpty(oldStageValues)) {
                        oldStageValues = "";
                    }
                    monomerStage.setOldStageValues(oldStageValues);
                    stageList.add(monomerStage);
                }
                cursor.close();
                cursor = null;
            }
        }
        closeCursor(cursor);
        return stageList;
    }

    private List<StagePhoto> getStagePhotos(String pid) {
        List<StagePhoto> list = new ArrayList<>();
        openDB();
        String sql = " select * from " + CONSTRUCTION_STAGE_PHOTO + " where pid = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{pid});
        if (cursor != null && cursor.getCount() > 0) {
            // Only the first photo is returned.
            if (cursor.moveToFirst()) {
                StagePhoto stagePhoto = new StagePhoto();
                stagePhoto.setId(getString(cursor, "_id"));
                stagePhoto.setPid(pid);
                stagePhoto.setMonomerId(getString(cursor, "monomerId"));
                stagePhoto.setPath(getString(cursor, "path"));
                stagePhoto.setStageValue(getString(cursor, "stageValue"));
                stagePhoto.setUserId(getString(cursor, "userId"));
                stagePhoto.setUpload(getString(cursor, "upload"));
                list.add(stagePhoto);
            }
        }
        closeCursor(cursor);
        return list;
    }

    public void insertScoreCheck_new(String tdId, String projectId, String pid, String type) {
        openDB();
        String checkDate = "";

        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", tdId);
        contentValues.put("project_id", projectId);

        // Type "1" takes its date from longToDate7. Type "2" stores the quarter: month / 3, plus 1
        // when there is a remainder. Example: May gives 1 + 1 = 2, March gives 1, December gives
        // 4. Other types store "", and type must be non-null.
        if (type.equals("1")) {
            checkDate = TimeUtil.longToDate7(System.currentTimeMillis());
        } else if (type.equals("2")) {
            int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            checkDate = "" + (month / 3 + (month % 3 > 0 ? 1 : 0));
        }
        contentValues.put("check_date", checkDate);

        if (!TextUtils.isEmpty(Constants.USER_ID))
            contentValues.put("user_id", Constants.USER_ID);

        contentValues.put("uploaded", 0);
        contentValues.put("create_time", TimeUtil.longToDate(System.currentTimeMillis()));
        contentValues.put("year", "" + Calendar.getInstance().get(Calendar.YEAR));
        contentValues.put("pid", pid);
        contentValues.put("type", type);

        // Upsert keyed by check_date, year, project and user. contentValues also carries _id, so
        // an existing row takes the new tdId on update.
        String scoreCheckID = getScoreCheckID(checkDate, "" + Calendar.getInstance().get(Calendar.YEAR), projectId, Constants.USER_ID);

        if (TextUtils.isEmpty(scoreCheckID)) {
            mDB.insert(SCORE_CHECK, null, contentValues);
        } else {
            mDB.update(SCORE_CHECK, contentValues, " _id = ? ", new String[]{scoreCheckID});
        }

    }

    public String getScoreCheckID(String date, String year, String projectId, String userId) {
        openDB();
        Cursor cursor = null;
        String sql = "select _id from " + SCORE_CHECK + " where check_date = ? and year = ? and project_id = ? and " +
                "user_id" + " = ?";
        cursor = mDB.rawQuery(sql, new String[]{date, year, projectId, userId});

        // Returns null when no row matches.
        if (cursor.moveToFirst()) {
            String id = cursor.getString(0);
            cursor.close();
            return id;
        }
        return null;
    }

    public int getScoreCheckUpload(String tableId) {
        openDB();
        Cursor cursor = null;
        String sql = "select uploaded from " + SCORE_CHECK + " where _id = ?";
        cursor = mDB.rawQuery(sql, new String[]{tableId});

        // Returns 0 when no row has this id.
        if (cursor.moveToFirst()) {
            int uploaded = cursor.getInt(0);
            cursor.close();

            return uploaded;
        }
        return 0;
    }


    public boolean insertOrUpdateZbDetail(ZLBZH_zb userZb) {
        openDB();
        // Upsert keyed by user, recordId and ID. checkDate is restamped with the current date on
        // every save.
        boolean result = false;
        ContentValues contentValues = new ContentValues();
        contentValues.put("recordId", userZb.getRecordId());
        contentValues.put("user_id", userZb.getUserId());
        contentValues.put("involve", userZb.getInvolve());
        contentValues.put("problemDescription", userZb.getProblemDescription());
        contentValues.put("score", userZb.getScore());
        contentValues.put("recheckTime", userZb.getRecheckTime());
        contentValues.put("result", userZb.getResult());
        contentValues.put("ID", userZb.getID());
        contentValues.put("RoleID", userZb.getRoleID());
        contentValues.put("ITID", userZb.getITID());
        contentValues.put("IndexNum", userZb.getIndexNum());
        contentValues.put("IndexTitle", userZb.getIndexTitle());
        contentValues.put("IndexStandard", userZb.getIndexStandard());
        contentValues.put("IndexMark", userZb.getIndexMark());
        contentValues.put("LawID", userZb.getLawID());
        contentValues.put("BuildDate", userZb.getBuildDate());
        contentValues.put("IsValid", userZb.getIsValid());
        contentValues.put("TypeString", userZb.getTypeString());
        contentValues.put("ActionString", userZb.getActionString());
        contentValues.put("StageString", userZb.getStageString());
        contentValues.put("OrderNum", userZb.getOrderNum());
        contentValues.put("IsMust", userZb.getIsMust());
        contentValues.put("MajorType", userZb.getMajorType());
        contentValues.put("ScoreList", userZb.getScoreList());
        contentValues.put("reCheckResult", userZb.getReCheckResult());
        contentValues.put("project_id", userZb.getProjectId());
        contentValues.put("checkDate", com.ixvivel.commonlib.util.TimeUtil.getCurDateStr());
        contentValues.put("uploaded", userZb.getUploaded());

        List<Bean_CheckPicture> photos = userZb.getPhotos();

        String sql = "select recordId from " + ZLJC_ZLBZH_ZB_DETAIL + " where " +
                " " + "user_id" + " = ? and recordId = ? and ID = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{userZb.getUserId(), userZb.getRecordId(), userZb.getID()});
        if (cursor != null && cursor.getCount() > 0) {
            mDB.update(ZLJC_ZLBZH_ZB_DETAIL, contentValues, " " + "user_id" + " = ? and recordId = ? and ID = ? ",
                    new String[]{userZb.getUserId(), userZb.getRecordId(), userZb.getID()});
            result = true;
            // Photos are rewritten whenever the save counts as a success; on the update path that
            // is every time.
            insertOrUpdateZlbzh_zb_photo(photos, userZb.getRecordId(), userZb.getID());
        } else {
            long id = mDB.insert(ZLJC_ZLBZH_ZB_DETAIL, null, contentValues);
            if (id != -1) {
                result = true;
                insertOrUpdateZlbzh_zb_photo(photos, userZb.getRecordId(), userZb.getID());
            }
        }
        closeCursor(cursor);
        return result;
    }

    public void insertOrUpdateZlbzh_zb_photo(List<Bean_CheckPicture> photos, String recordId, String zlbzhZbId) {
        // Clears the index's pictures first, then upserts each photo by picture_id. After the
        // delete, the update branch only hits ids that are stored under another check or index.
        // Photos are stored as unsent.
        deleteUserZbPhotos(recordId, zlbzhZbId);
        if (photos != null && photos.size() > 0) {
            openDB();
            for (Bean_CheckPicture photo : photos) {
                //如果照片已在CheckPicture表中存在，则更新数据，否则插入数据。
                ContentValues contentValues = new ContentValues();
                contentValues.put("picture_id", photo.getPictureID());
                contentValues.put("check_id", photo.getCheckID());
                contentValues.put("zlbzh_zb_ID", photo.getZbID());
                contentValues.put("picture_name", photo.getPictureName());
                contentValues.put("Picture_path", photo.getPicturePath());
                contentValues.put("take_time", photo.getTakeTime());
                contentValues.put("description", photo.getDescription());
                contentValues.put("state", photo.getState());
                contentValues.put("project_type", photo.getProjectType());
                contentValues.put("uploaded", 0);
                // Looks up by picture_id alone, so a matching row is moved to this check and
                // index.
                String sql = " select check_id from " + CHECK_PICTURE + " where  picture_id = ? ";
                Cursor cursor = mDB.rawQuery(sql, new String[]{photo.getPictureID()});
                if (cursor != null && cursor.getCount() > 0) {
                    mDB.update(CHECK_PICTURE, contentValues, "  picture_id = ?  ", new String[]{photo.getPictureID()});
                } else {
                    mDB.insert(CHECK_PICTURE, null, contentValues);
                }
                closeCursor(cursor);
            }
        }
    }

    public List<ZLBZH_zb> getUserCheckZbs(String userId, String recordId) {
        openDB();
        List<ZLBZH_zb> list = new ArrayList<>();
        String sql = " select * from " + ZLJC_ZLBZH_ZB_DETAIL + " where user_id = ? and recordId = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{userId, recordId});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    list.add(getUserZb(null, cursor));
                } while (cursor.moveToNext());
            }
        }
        closeCursor(cursor);
        return list;
    }

    public void updateZlbzhCheckState(String userId, String personId, String recordId, String zbId, String result) {
        boolean isOpen = openDB();
        if (isOpen) {
            ContentValues values = new ContentValues();
            // The personId argument is bound to the project_id column. The change also marks the
            // index unsent.
            values.put("reCheckResult", result);
            values.put("uploaded", "0");
            mDB.update(ZLJC_ZLBZH_ZB_DETAIL, values, "user_id = ? and project_id = ? and recordId = ? and ID = ?",
                    new String[]{userId, personId, recordId, zbId});
        }
    }

	private ZLBZH_zb getUserZb(ZLBZH_zb bean,Cursor cursor){
		// The bean argument is replaced at once, so the method never returns null.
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
			// Photos are looked up with recordId as check_id and ID as zlbzh_zb_ID, the same keys
			// that insertOrUpdateZlbzh_zb_photo deletes by.
			List<Bean_CheckPicture> photos = getUserZbPhotos(bean.getRecordId(),bean.getID());
			bean.setPhotos(photos);
			// A recheck is loaded only when involve is "1", result is "2" and reCheckResult is
			// "1". Otherwise an empty Bean_CheckAgain is attached.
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
		// recordId is bound to the scoreCheckId column and the index ID to checkresult_id. Only
		// rows whose checkresult is 0 are read; the first is mapped, and its photos are read by
		// its checkagain_id.
		String sql = " select * from " + CHECK_AGAIN + " where userId = ? and projectId = ? and scoreCheckId = ? and checkresult_id = ? and CheckResult = '0' ";
		Cursor cursor = mDB.rawQuery(sql, new String[]{userId,projectId,recordId,zbid});
		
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
		// Returns all pictures of one index within one record, whatever their upload state.
		String sql = " select * from " + CHECK_PICTURE + " where check_id = ? and zlbzh_zb_ID = ? ";
		Cursor cursor =mDB.rawQuery(sql, new String[]{checkId,zbId});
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
	 * 插入基本完工信息; a row with the same _id is replaced
	 * @param info
	 */
	public void insertProComplete(ProCompleteInfo info){
		openDB();
		ContentValues values = new ContentValues();
		// projectID is not the key; insertProjectNetGet deletes by project before inserting here.
		values.put("_id", info.get_id());
		values.put("projectID", info.getProjectID());
		values.put("exposition", info.getExposition());
		values.put("state", info.getState());
		values.put("upload", info.getUpload());
		
		mDB.replace(ZLJC_PRO_COMPLETE_INFO, null, values);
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
		// Only rows with state '0' count. The first is returned, or null.
		String sql = " select * from  " + ZLJC_PRO_COMPLETE_INFO + 
				" where projectID = ? and state = '0' ";
		Cursor cursor = mDB.rawQuery(sql, new String[]{projectID});
		if (cursor != null && cursor.getCount() > 0) {
			bean = new ProCompleteInfo();
			cursor.moveToFirst();
			bean.set_id(getString(cursor, "_id"));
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
		if (openDB()) {
			// Removes the user's whole subentry selection for one record.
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
		// Replaces the selection: existing rows are deleted, then one row is inserted per id. The
		// same ContentValues is reused with only subentry_ID changing, and duplicate ids produce
		// duplicate rows.
		zlbzhDeleteSubentryIDs(userId, recordId);
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("recordId", recordId);
		for (String string : subentryIDList) {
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
		// Splits rows by type into a quarterly group (type "2") listed first and a monthly group
		// (type "1") second. Other types are dropped, and an empty group is omitted, so the list
		// has zero to two entries.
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

				// Only "2" and "1" are sorted into groups.
				if (TextUtils.equals("2", type)) {
					listQuarter.add(item);
				}else if(TextUtils.equals("1", type)){
					listMonth.add(item);
				}
			} while (cursor.moveToNext());
				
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

				if (TextUtils.equals("2", type)) {
					listQuarter.add(item);
				}else if(TextUtils.equals("1", type)){
					listMonth.add(item);
				}
			} while (cursor.moveToNext());
				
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
		// Setting a total also moves score_check_state to "2".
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
		// Today's date from longToDate4 may appear anywhere in recheckTime. A row whose
		// reCheckResult is NULL does not pass <> '1', because a comparison with NULL is not true.
		String sql = " select count(*) from " + ZLJC_ZLBZH_ZB_DETAIL + 
				" where user_id = ? and project_id = ? and involve = '1' and result = '2' and reCheckResult <> '1' and recheckTime like ? ";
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

		// Starts from today's needed rechecks and keeps only those whose index appears in the
		// catalog for the record's stages and selected subentries.
		List<ZLBZH_zb> listNeed = getNeedReviewCheckZb(userID, projectID);
		if (listNeed != null && listNeed.size() > 0) {
			// 判断是否需要加载动态指标
			boolean isNotDynamic = true;
			boolean isNotZsDynamic = true;
			
			// The first needed row's recordId and projectId stand for the whole list.
			String  scoreCheckId = listNeed.get(0).getRecordId();
			List<String> stageValues = UserDBHelperZLJC.getInstance().getStageValue(scoreCheckId);
			Project project = UserDBOperationXMXTCommom.getInstance().getProjectById(listNeed.get(0).getProjectId());
			List<String> selectSubIDs = UserDBHelperZLJC.getInstance().zlbzhGetSelectSubentryIDs(Constants.USER_ID, scoreCheckId);
			// Example with ItemType "1": stages ["-1", "3"] clear both flags, so dynamic indexes
			// load. Stages ["7"] clear only isNotDynamic, so they do not. An empty stage list
			// leaves both flags true.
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
			// Dynamic indexes are fetched only when subentries were selected and both flags are
			// false.
			if (selectSubIDs != null && selectSubIDs.size() > 0 && !isNotDynamic && !isNotZsDynamic) {
				List<String> allSubIds = ZlbzhSystemDBOperation.getInstance().removeDuplicate(selectSubIDs);
				zbMaps = ZlbzhSystemDBOperation.getInstance().getDynamicZb(allSubIds,scoreCheckId);
			} 
				// getIndexZb receives the map whether or not dynamic indexes were added.
				ZlbzhSystemDBOperation.getInstance().getIndexZb(zbMaps, project, stageValues,scoreCheckId);
			
			// 把map转化成list
			List<ZLBZH_zb> allZb = new ArrayList<ZLBZH_zb>();
			for (String key : zbMaps.keySet()) {
				List<ZLBZH_zb> catalogZbs = zbMaps.get(key);
				allZb.addAll(catalogZbs);
			}
			List<ZLBZH_zb> oldZb = new ArrayList<>();
			// Removes duplicates by ID, keeping the first occurrence, with one pass over the kept
			// list per index.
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
			// The result follows catalog order and holds the needed row for each catalog index
			// that has one.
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
		// != means the same as <> here, so this uses the same filter as getZlbzhTodayRecheckNum.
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
		String pid = "";
		// Returns "" when the score check is missing.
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
		// count is stored as the uploaded value.
		values.put("uploaded", count);   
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
		
		// Collects distinct stage values in the order first seen. Example: rows 3, 3, 5 give ["3",
		// "5"].
		String sql = " select stageValue from " + CONSTRUCTION_STAGE + " where scoreCheckId = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[]{scoreCheckID});
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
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
			} while (cursor.moveToNext());
			}
		
		closeCursor(cursor);
		return stageValues;
	}
}
