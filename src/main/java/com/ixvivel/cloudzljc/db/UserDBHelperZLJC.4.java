package com.ixvivel.cloudzljc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheckDetail;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method does its work only when openDB() returns true; otherwise it returns its default: an
 * empty bean, an empty list, an empty string, null or false.
 */
public class UserDBHelperZLJC {

	private static String CHECK_RESULT = "zljc_checkresult";

	public SQLiteDatabase mDB;

	/**
	 * 根据常规检查明细ID获取检查结果
	 * 
	 * @param normalcheckitemid
	 * @return
	 */
	public Bean_CheckResult getCheckResultByNormalCheckDetailID(String normalcheckitemid) {
		// A fresh bean is returned even when no row matches, so callers cannot test for null. An
		// unset getCheckResultID() marks "not found".
		Bean_CheckResult result;
		result = new Bean_CheckResult();
		if (openDB()) {
			String sql = "select * from zljc_checkresult where check_detail_id = ?";
			Cursor cursor = mDB.rawQuery(sql, new String[] { normalcheckitemid });
			if (cursor != null && cursor.getCount() > 0) {
				// If several results share one check_detail_id, only the first row returned is
				// used.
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
				// Only this lookup fills the recheck time. It needs the checkresult_id read above,
				// so it must stay after setCheckResultID. getCheckResultByID leaves the recheck
				// time unset.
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
		// One entry per recheck row, in query order. The list is empty when there are none.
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
			String sql = "select uploaded from zljc_normalcheck where normalcheck_id = " +
					"(select normalcheck_id from zljc_normalcheckdetail where" + " normalcheckdetail_id = ?)";
			// A null id becomes the text "null" and so matches no detail.
			Cursor c = mDB.rawQuery(sql, new String[] { String.valueOf(normalCheckDetailId) });
			// Missing rows and any value other than 1 both count as not uploaded.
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
			// currentR is 1-based, so page 3 with pageCount 10 gives offset (3 - 1) * 10 = 20.
			// Limit and offset are built from ints, so only digits enter the SQL text.
			int startItem = (currentR - 1) * pageCount;
			String sql = "";
			String[] args;
			// With no user, only details with no user_id (null or empty) are listed. With a user,
			// that user's details and unassigned ones are listed, newest checktime first.
			if (TextUtils.isEmpty(userId)) {
				sql = "select A.* from zljc_checkresult A,zljc_normalcheckdetail B, zljc_normalcheck C where C.normalcheck_id = B.normalcheck_id " +
						" and A.check_detail_id = B.normalcheckdetail_id " +
						" and B.normalcheck_id = C.normalcheck_id " +
						" and (B.user_id is null or B.user_id = '') " +
						" and C.unitproject_id = ? " +
						" order by checktime desc limit '" + pageCount + "' offset '" + startItem + "' ";
				// String.valueOf turns a null unitProid into the text "null", which is then
				// matched literally.
				args = new String[] { String.valueOf(unitProid) };
				
			} else {

				// Only this branch also selects B.partType, which the loop below reads with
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
			String sql = "select A.* from zljc_checkresult A, zljc_normalcheckdetail B, zljc_normalcheck C" +
			" where C.normalcheck_id = B.normalcheck_id " +
					" and A.check_detail_id = B.normalcheckdetail_id" +
					" and B.normalcheck_id = ? " +
					" and (B.user_id = ? or B.user_id is null or B.user_id = '') " +
					" order by checktime";

			// userId is bound as a string argument, so it must not be null. Unassigned details
			// (null or empty user_id) are always included.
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

			// insert() returns -1 on failure, for example a constraint conflict. Any other value
			// is the new row id.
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
			// This second put replaces the earlier "uploaded" value, so new pictures are always
			// stored with uploaded = 0.
			cv.put("uploaded", 0);

			mDB.insert("zljc_checkpicture", null, cv);
		}

		// The picture ID is returned whether or not the insert happened.
		return item.getPictureID();
	}

	/**
	 * 更新检查结果的推送状态
	 * 
	 * @param id
	 * @param value
	 */
	public void updatePushState(String id, int value) {
		// The push state is written only to the row whose checkresult_id equals id. Other columns
		// are untouched.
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
			// Booleans are stored as 1 or 0, which the getInt reads above expect.
			cv.put("uploaded", item.isUploaded());
			cv.put("fbfxid", item.getFbfxID());
			cv.put("checkaccordingto", item.getCheckAccordingTo());
			cv.put("forced", item.isForced());
			cv.put("stand_id", item.getStandID());
			cv.put("standardname", item.getStandardName());
			cv.put("standarditem", item.getStandardItem());
			cv.put("reckeckrequire", item.getReckeckrequire());
			// SQLite column names ignore case, so this names the same column that the readers load
			// as "checkaccordingdescription".
			cv.put("CheckAccordingDescription", item.getCheckAccordingDescription());
			cv.put("chapter_id", item.getItemName());
			cv.put("maincontroled", item.isMainControled());
			cv.put("drawingId", item.getDrawingId());
			cv.put("drawingPath", item.getDrawingPath());
			cv.put("pointXy", item.getPointXy());
			cv.put("isNeedFeedBack", item.getIsNeedFeedBack());
			cv.put("pushed", item.getPushed());
			cv.put("audioPath", item.getAudioPath());
			// All listed columns are overwritten from the item. checkresult_id is used only to
			// select the row.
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
			// Only this insert writes isNeedFeedBack and pushed. insertCheckResult1 leaves them at
			// the column default on insert and unchanged on update.
			cv.put("isNeedFeedBack", item.getIsNeedFeedBack());
			cv.put("pushed", item.getPushed());
			cv.put("audioPath", item.getAudioPath());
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
			// This is an upsert keyed by check_detail_id, not by checkresult_id. The update
			// rewrites every row with that detail id, including its checkresult_id, with the
			// item's values.
			String sql = "select * from zljc_checkresult where check_detail_id = ? ";
			Cursor c1 = mDB.rawQuery(sql, new String[] { item.getCheck_detail_id() });
			if (c1 != null && c1.getCount() > 0) {
				String whereClause = "check_detail_id = ?";
				String[] whereArgs = new String[] { item.getCheck_detail_id() };
				mDB.update("zljc_checkresult", cv, whereClause, whereArgs);
				// On the update path, true is returned whatever update() reports.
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
			String sql = "select ownerman_id from zljc_dictionaryownerman where ownerman = ? " + "and project_id = ? ";
			// The match is limited to the current Constants.MONOMER_ID project. With several
			// matches, the first row's id is returned. With none, null is returned.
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
			// The duplicate check is by name alone, across all projects. A name already in another
			// project therefore blocks the insert, unlike isHaveOwnerMan, which also filters by
			// project_id.
			String sql = "select * from zljc_dictionaryownerman where ownerman = ?";
			Cursor cursor = mDB.rawQuery(sql, new String[] { ownerMan.getOwnerMan() });
			if (cursor != null && cursor.getCount() > 0) {
				// The cursor is closed here because this path returns before reaching the insert.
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
			// getFbfxName() must be non-null. Surrounding whitespace is stripped before storing.
			cv.put("fbfxName", normalcheckdetail.getFbfxName().toString().trim());
			cv.put("user_id", normalcheckdetail.getUserID());
			cv.put("flow_section_id", normalcheckdetail.getFlowSectionId());
			cv.put("flow_section_name", normalcheckdetail.getFlowSectionName());
			cv.put("partId", normalcheckdetail.getPartId());
			cv.put("partType", normalcheckdetail.getPartType());
			// The detail row links to its normal check through normalcheck_id, which the list
			// queries join on.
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
			// insert() returns the new row id, or -1 when the row could not be inserted.
			long i = mDB.insert("zljc_normalcheck", null, cv);
			Log.i("TAG", "" + i);
			if (i != -1) {
				return true;
			}
		}
		return false;
	}

}
