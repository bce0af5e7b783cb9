package com.ixvivel.cloudzljc.db;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_SPSortList;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.cloudzljc.entity.SpecialCheck;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UserDBHelperZLJC {
	public SQLiteDatabase mDB;
	private static String PROJECT = "project";
	private static String DWGING = "zljc_drawing";
	private static String CHECK_RESULT = "zljc_checkresult";
	private static String CHECK_AGAIN = "zljc_checkagain";
	private static String COMPANY = "zljc_company";
	private static String NORMALCHECK = "zljc_normalcheck";
	private static String NORMAL_CHECK = "zljc_normalcheck";
	private static String NORMAL_CHECK_DETAIL = "zljc_normalcheckdetail";
	private static String SPECIAL_CHECK = "zljc_special_check";
	private static String CONSTRUCTION_STAGE = "zljc_construction_stage";
	private static String CONSTRUCTION_STAGE_PHOTO = "zljc_construction_stage_photo";
	private static String CHECK_PICTURE = "zljc_checkpicture";
	private static String SPECIAL_CHECK_DETAIL = "zljc_special_check_detail";
	private static String SCORE_CHECK = "zljc_score_check";
	private static String SCORE_ITEM = "zljc_score_item";
	private static String SCORE_ITEM_DETAIL_BIG = "zljc_score_item_detail_big";
	private static String SCORE_ITEM_DETAIL_SMALL = "zljc_score_item_detail_small";
	private static String CSYNSIGN = "syn";
	private static String ZLJC_PRO_COMPLETE_INFO = "zljc_proCompleteInfo";
	private static String ZLJC_ZLBZH_SUBENTRYID = "zljc_zlbzh_SubentryID";
	private static String ZLJC_ZLBZH_ZB_DETAIL = "zljc_zlbzh_zb_detail";
	private static final String USER = "user";
	private static final String PROJECT_FEILD_MY_ORDER = "my_order";
	private static final String PROJECT_FEILD_MY_VERSION = "my_version";
	private static final String PROJECT_FEILD_PROJECT_ID = "_id";
	private static final String PROJECT_FEILD_PROJECT_NAME = "project_name";
	private static final String PROJECT_FEILD_PROJECT_STATE = "project_state";
	private static final String PROJECT_FEILD_PROJECT_TYPE = "project_type";
	private static final String PROJECT_FEILD_STRUCTURE_TYPE = "structure_type";
	private static UserDBHelperZLJC zljcudb;
	ProgressDialog pd;
	

/**
 * Accepts null so callers can close without checking first.
 */
private void closeCursor(Cursor cursor) {
	if (cursor != null) {
		cursor.close();
	}
}

/**
 * The column must be part of the query result, otherwise getColumnIndex yields -1.
 */
private String getString(Cursor cursor, String feild) {
	return cursor.getString(cursor.getColumnIndex(feild));
}

private int getInt(Cursor cursor, String feild) {
	return cursor.getInt(cursor.getColumnIndex(feild));
}
/**
 * Created lazily once; every caller shares this instance and its mDB handle.
 */
public static UserDBHelperZLJC getInstance() {
	if (zljcudb == null) {
		zljcudb = new UserDBHelperZLJC();
		}
	return zljcudb;
}

private boolean openDB() {
	// Reopens through UserDBHelper when there is no handle or it was closed. The method always
	// returns true, so every caller's guard passes.
	if (mDB == null || !mDB.isOpen())
		mDB = UserDBHelper.getInstance().open();
	return true;
}
	/**
	 * @param id 专项检查detail info 
	 */
	public Bean_SpecialCheckDetail getspcdScore(String id){
		// Returns null when no row matches, while getCheckResultInfo returns an empty bean
		// instead.
		Bean_SpecialCheckDetail detailScore = null;
		if (openDB()){
			Cursor cursor = mDB.rawQuery("select * from zljc_specialcheckdetail where specialcheckdetail_id = ?", new String[] {id});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				detailScore = new Bean_SpecialCheckDetail();
				detailScore.setID(getString(cursor, "_id"));
				detailScore.setProjectID(getString(cursor, "project_id"));
				detailScore.setSpecialCheckID(getString(cursor, "specialcheck_id"));
				detailScore.setSpecialCheckDetailPID(getString(cursor, "specialcheckdetail_pid"));
				detailScore.setSpecialCheckDetailID(getString(cursor, "specialcheckdetail_id"));
				detailScore.setLevel(getInt(cursor, "level"));
				detailScore.setCheckType(getInt(cursor, "checktype"));
				detailScore.setContent(getString(cursor, "content"));
				detailScore.setScoreAccordingTo(getString(cursor, "scoreaccordingto"));
				detailScore.setScore(getInt(cursor, "score"));
				detailScore.setUserID(getString(cursor, "user_id"));
				detailScore.setNeedPart(getInt(cursor, "needpart"));
				detailScore.setCheckPart(getString(cursor, "checkpart"));
				detailScore.setShouldScore(getInt(cursor, "shouldscore"));
				detailScore.setUpload(getInt(cursor, "uploaded"));
			}
			closeCursor(cursor);
		}
		return detailScore;
	}
	
	public void updateSpecialCheckDetail( float score, String checkPart, String id) {
		if(openDB()){
			ContentValues values = new ContentValues();
			values.put("score", score);
			values.put("checkpart", checkPart);
			// Only score and checkpart change; the uploaded flag is left as it is.
			mDB.update("zljc_specialcheckdetail", values, "specialcheckdetail_id = ?", new String[] {id});
		}
		
	}

	public void deleteRecheckResult(String id) { //检查结果id
		if (openDB())
			mDB.delete(CHECK_AGAIN, "checkresult_id = ?", new String[] {id}); 
	}

	public void deleteCheckResultByPID(String PID) { //专项检查detail id
		if (openDB()) {
			// getCheckResultByCheckDetailId never returns null; with no matching row it returns an
			// empty bean, so a null check_detail_id is what marks "no result" here.
			Bean_CheckResult BeansCheckResult = getCheckResultByCheckDetailId(PID);
			if (BeansCheckResult != null && BeansCheckResult.getCheck_detail_id() != null) {
				deleteCheckResultByID(BeansCheckResult.getCheckResultID());
			}
		}
	}

	public void insertReCheckResult(String date, String checkResultID) {
		if (openDB()) {
			// A new recheck gets a fresh random ID and result -1 with checktimeactual left empty,
			// so getRecheckCount counts it and getCheckResult keeps the item at 2 until a time is
			// recorded.
			ContentValues values = new ContentValues();
			values.put("checktimeplan", date);
			values.put("checkagain_id", UUID.randomUUID().toString());
			values.put("checkresult_id", checkResultID);
			// -1 is the not-checked state named in the comments on checkresult.
			values.put("checkresult", -1);
			mDB.insert(CHECK_AGAIN, null, values);
		}
	}

	public List<Bean_CheckPicture> getPhotos(String checkDetailId) {
		List<Bean_CheckPicture> BeansCheckPicture = new ArrayList<Bean_CheckPicture>();
		if (openDB()) {
			// Pictures are tied to the detail through its check result: p.check_id equals
			// r.checkresult_id. Indices 0 to 2 follow the select order; an empty list comes back
			// when nothing matches.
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
		// The returned bean is never null; with no matching row every field keeps its default.
		// Only the first row is read.
		Bean_CheckResult BeansCheckResult = new Bean_CheckResult();
		if (openDB()) {
			Cursor cursor = mDB.rawQuery(
					"select * from " + CHECK_RESULT +
					" where check_detail_id = ?", new String[] {checkDetailId});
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
		// True when at least one picture is linked to a check result of this detail.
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
		// For every row, getCheckResult and hasPhoto each run their own query, so n rows cost
		// about 2n+1 queries. The column indices below follow the select order.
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
		// -1 (not checked) is returned when the detail ID has no check result row. Only the first
		// matching row is read.
		int is = -1;
		String sql = "select  checkresult_id, checkresult from " + CHECK_RESULT +
				" where check_detail_id = ?";
		if (openDB()) {
			Cursor cursor = mDB.rawQuery(sql, new String[] {identity});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String checkresult_id = cursor.getString(0);
				is = cursor.getInt(1);
				// A stored result of 2 is refined from the latest recheck row; any other stored
				// result is returned as read. Example: stored 2 and latest recheck 0 gives 3,
				// while a latest recheck still at -1 leaves 2.
				if (is == 2 && !TextUtils.isEmpty(checkresult_id)) {
					// SQLite sorts NULL lowest, so under desc the rechecks with a checktimeactual
					// come first, and a pending recheck (no actual time) is read only when none
					// has been carried out.
					Cursor cursor1 = mDB.rawQuery("select checkresult from " + CHECK_AGAIN +
							" where checkresult_id = ? order by checktimeactual desc", new String[] {checkresult_id});
					if (cursor1.moveToFirst()) {
						is = cursor1.getInt(0);
						// -1 means the recheck is not done, so the item stays at 2; a finished
						// recheck of 0 or 1 becomes 3; any other value is returned unchanged.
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
		// Each row runs getCheckResult as a separate query. Column indices follow the select
		// order.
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
		// Only the first child row is looked at: true when its checktype is 1 (score check), false
		// when it is 0 or when there are no children.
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
		// Builds the three-level tree as one flat list in depth-first order: each node is directly
		// followed by its children, with layer 1 to 3 and pid set to the parent's ID. Only
		// checktype 0 rows are included and nothing below level 3 is read. Each node found costs
		// one more query.
		String SPECIALCHECK_SORT_LIST = "select specialcheckdetail_id, content" +
				" from zljc_specialcheckdetail" +
				" where specialcheck_id = ? and level = 1 and checktype = 0 and project_id = ?";
		String SPECIALCHECK_SORT_LIST_CONTENT = "select specialcheckdetail_id, content" +
				" from zljc_specialcheckdetail" +
				" where specialcheckdetailpid = ? and checktype = 0 and project_id = ?";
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
					// Top-level entries have no parent.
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
							// A parent is marked as having children only once a child is found, so
							// leaves keep false.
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
			// Only rechecks not yet uploaded (uploaded = 0) are returned.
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
			// Only rows not yet uploaded, that are not content checks (checktype <> 0), for this
			// user, special check and project.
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
					// user_id is filtered to equal userID, so the parameter holds the same value
					// as the column.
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
			// Only the row matching special check ID, project and user together is changed.
			mDB.update("zljc_specialcheck", values, "specialcheck_id = ? and project_id = ? and user_id = ? ", new String[] {id, projectID, userID});
		}
	}

	public void updateScoreCheck(String id) {
		if (openDB()) {
			ContentValues values = new ContentValues();
			// Sets state 1 on the score check row with this _id.
			values.put("score_check_state", 1);
			mDB.update(SCORE_CHECK, values, "_id = ?", new String[] {id});
		}
	}

	public int getRecheckCount( String spId, String projectID) {
		int count = 0;
		if (openDB()) {
			// Counts recheck rows with no actual check time whose check result belongs to a detail
			// under spId and projectID. The where clause on c drops rows whose joins found
			// nothing, so the left joins act as inner joins. Each recheck row counts once: one
			// result with two open rechecks adds 2.
			Cursor cursor = mDB.rawQuery(
					"select * from " + CHECK_AGAIN +
					" a left join " + CHECK_RESULT +
					" b on b.checkresult_id = a.checkresult_id left join zljc_specialcheckdetail" +
					" c on c.specialcheckdetail_id = b.check_detail_id" +
					" where c.specialcheck_id = ? and c.project_id = ? and a.checktimeactual is null", new String[] {spId, projectID});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// The count is the number of joined rows; it stays 0 when none match.
				count = cursor.getCount();
			}
			closeCursor(cursor);
		}
		return count;
	}
}
