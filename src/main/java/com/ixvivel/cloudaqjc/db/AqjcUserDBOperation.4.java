package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads and writes the local inspection tables through mdb. Each public method calls openDB before
 * touching it.
 */
public class AqjcUserDBOperation {

	private static String SCORE_ITEM_DETAIL_SMALL = "aqjc_score_item_detail_small";
	private static String SCORE_ITEM = "aqjc_score_item";
	private static String NORMAL_CHECK_DETAIL = "aqjc_normal_check_detail";

	private static String CHECK_RESULT = "aqjc_check_result";
	private static String CHECK_PICTURE = "aqjc_check_picture";
	private static String CHECK_AGAIN = "aqjc_check_again";
	private static String SAFERECODE = "aqjc_safe_recode";
	private SQLiteDatabase mdb;
	private static String CSYNSIGN="syn";
	/**
	 * 查询检查项目整改结果
	 * @param checkDetailId
	 * @return -1,未检查；0,合格；1,不合格；2,整改后合格；3,整改后不合格
	 */
	public int getCheckResult(String checkDetailId) {
		// Result codes: -1 means not checked or no row, 0 passed, 1 failed, 2 passed after
		// rectification, 3 failed after rectification.
		String SQL = "select  _id, check_result from " + CHECK_RESULT + " where check_detail_id = ?";
		openDB();
		Cursor c = mdb.rawQuery(SQL, new String[] { checkDetailId });
		int result = -1;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			String _id = c.getString(0);
			result = c.getInt(1);
			// A stored result of 2 is refined by the newest recheck, because the ordering puts the
			// latest check_time_actual first (SQLite sorts NULLs last in descending order). A
			// recheck of -1 keeps 2, 0 or 1 becomes 3, and any other value is returned as is. For
			// example, stored 2 with latest recheck 0 gives 3.
			if (result == 2 && !TextUtils.isEmpty(_id)) {
				Cursor c0 = mdb.rawQuery("select check_result from " + CHECK_AGAIN + " where check_result_id = ? order by check_time_actual desc", new String[] { _id });
				if (c0.moveToFirst()) {
					int result0 = c0.getInt(0);
					if (result0 == -1) {
						result = 2;
					} else if (result0 == 0 || result0 == 1) {
						result = 3;
					}else{
						
						result = result0;
					}
				}
			}
			c.close();
		}
		return result;
	}
	/**
	 * 查询检查项目整改结果
	 * @param checkDetailId
	 * @return -1,未检查；有复查记录时为最新复查结果
	 */
	public int getCheckAgainResult(String checkDetailId) {
		String SQL = "select  _id, check_result from " + CHECK_RESULT + " where check_detail_id = ?";
		openDB();
		Cursor c = mdb.rawQuery(SQL, new String[] { checkDetailId });
		int result = -1;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			String _id = c.getString(0);
			result = c.getInt(1);
			// Unlike getCheckResult, the latest recheck value is returned directly, except that -1
			// keeps 2. For example, stored 2 with latest recheck 1 gives 1 here but 3 in
			// getCheckResult.
			if (result == 2 && !TextUtils.isEmpty(_id)) {
				Cursor c0 = mdb.rawQuery("select check_result from " + CHECK_AGAIN + " where check_result_id = ? order by check_time_actual desc", new String[] { _id });
				if (c0.moveToFirst()) {
					int result0 = c0.getInt(0);
					if (result0 == -1) {
						result = 2;
					}  else{
						result = result0;
					}
				}
			}
			c.close();
		}
		return result;
	}

	/**
	 * 查询某项目是否有问题照片
	 * 
	 * @param checkDetailId
	 * @return
	 */
	public boolean hasPhoto(String checkDetailId) {
		// The join ties pictures to results through check_id = result _id. One matching picture is
		// enough for true.
		String SQL = "select * from " + CHECK_PICTURE + " p, " + CHECK_RESULT + " r where check_detail_id = ? and p.check_id = r._id";
		openDB();
		Cursor c = mdb.rawQuery(SQL, new String[] { checkDetailId });
		if (c.moveToFirst()) {
			c.close();
			return true;
		}
		return false;
	}

	/**
	 * 检查项目结果，插入数据库
	 * 
	 * @param checkResult
	 */
	public void insetCheckResult(CheckResult checkResult) {
		openDB();
		ContentValues cv = new ContentValues();
		// On the update path only these five columns change; uploaded and the other columns keep
		// their stored values.
		cv.put("check_detail_id", checkResult.getCheckDetailId());
		cv.put("check_description", checkResult.getCheckDescription());
		cv.put("check_result", checkResult.getCheckResult());
		cv.put("check_time", checkResult.getCheckTime());
		cv.put("owner_man_name", checkResult.getOwnerManName());
		// Insert or update is decided through getCheckResult, so a row whose stored check_result
		// is -1 also takes the insert path.
		if (getCheckResult(checkResult.getCheckDetailId()) == -1) {
			cv.put("_id", checkResult.getId());
			mdb.insert(CHECK_RESULT, null, cv);
		} else {
			// The update is keyed on the bean's _id, not on check_detail_id, and _id is only
			// written on insert. An existing row therefore keeps its _id.
			mdb.update(CHECK_RESULT, cv, "_id = ?", new String[] { checkResult.getId() });
		}
	}

	/**
	 * 更新综合检查检查项目检查结果
	 * 
	 * @param memo_id
	 * @param newResult
	 */
	public void updateCheckResult(String memo_id, int newResult) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("check_result", newResult);
		// Sets only check_result. A row is matched by its own _id, so no recheck rows are touched.
		mdb.update(CHECK_RESULT, cv, "_id = ?", new String[] { memo_id });
	}

	/**
	 * 更新整改结果
	 * 
	 * @param checkAgainBean
	 */
	public boolean updateCheckAgain(CheckAgain checkAgainBean) {
		// Because the lock field is static, methods holding this lock are serialized across all
		// instances. Methods without the block are not.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", checkAgainBean.getId());
			cv.put("check_result_id", checkAgainBean.getCheckResultId());
			cv.put("check_time_plan", checkAgainBean.getCheckTimePlan());
			cv.put("check_time_actual", checkAgainBean.getCheckTimeActual());
			cv.put("result_description", checkAgainBean.getResultDescription());
			cv.put("check_result", checkAgainBean.getCheckResult());
			cv.put("uploaded", checkAgainBean.getUploaded());
			cv.put("drawing_id", checkAgainBean.getDrawingId());
			cv.put("drawing_path", checkAgainBean.getDrawingPath());
			cv.put("point_xy", checkAgainBean.getPointXy());
			cv.put("audio_path", checkAgainBean.getAudioPath());
			// Returns true only when a row with this _id existed and was changed. No row is
			// inserted when it is missing.
			if (mdb.update(CHECK_AGAIN, cv, "_id = ?", new String[] { checkAgainBean.getId() }) > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 删除整改结果
	 */
	public void deleteCheckAgain(String checkResultId) {
		// Matches the recheck row's own _id despite the parameter name. deleteRecheckResult
		// removes all rechecks of a result instead.
		openDB();
		mdb.delete(CHECK_AGAIN, "_id = ?", new String[] { checkResultId });
	}

	/**
	 * 查询安全检查某项目是否可以进行检查操作（修改检查结果）,不可修改的几种情况：
	 * 1：该检查结果已上传 2：该项目存在已填写实际复查时间的复查记录
	 * 
	 * @param _id 检查结果ID
	 * @return true，可进行操作，false，不可进行操作
	 */
	public boolean canAlterNormalCheck(String _id) {
		openDB();
		String Sql = "select uploaded from " + CHECK_RESULT + " where _id = ?";
		// Any recheck with a non-null actual time blocks changes; an empty string counts as filled
		// here.
		String Sql0 = "select _id from " + CHECK_AGAIN + " where check_result_id = ? and check_time_actual is not null";
		Cursor c = mdb.rawQuery(Sql, new String[] { _id });
		// Only uploaded == 1 blocks changes. When no result row has this _id, the method goes on
		// to the recheck test and can return true.
		if (c.moveToFirst() && c.getInt(0) == 1) {
			return false;
		}
		c = mdb.rawQuery(Sql0, new String[] { _id });
		if (c.moveToFirst()) { return false; }
		return true;
	}

	public CheckResult getCheckResultByID(String memo_id) {
		synchronized (CSYNSIGN) {
			openDB();
			String Sql = "select * from " + CHECK_RESULT + " where _id = ?";
			Cursor c = mdb.rawQuery(Sql, new String[] { memo_id });
			CheckResult v = null;
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				v = new CheckResult();
				v.setId(getString(c, "_id"));
				v.setCheckDetailId(getString(c, "check_detail_id"));
				v.setCheckDescription(getString(c, "check_description"));
				v.setCheckResult(getInt(c, "check_result"));
				v.setCheckTime(getString(c, "check_time"));
				v.setOwnerManId(getString(c, "owner_man_id"));
				v.setOwnerManName(getString(c, "owner_man_name"));
				v.setUploaded(getInt(c, "uploaded"));
				v.setItemId(getString(c, "item_id"));
				v.setCheckAccordingTo(getString(c, "check_according_to"));
				v.setForced(getString(c, "forced"));
				v.setStandardId(getString(c, "standard_id"));
				v.setStandardName(getString(c, "standard_name"));
				v.setStandardItem(getString(c, "standard_item"));
				v.setRecheckRequire(getString(c, "recheck_require"));
				v.setDrawingId(getString(c, "drawing_id"));
				v.setDrawingPath(getString(c, "drawing_path"));
				v.setPointXY(getString(c, "point_xy"));
				v.setAudioPath(getString(c, "audio_path"));
				v.setFinalRiskID(getString(c, "FinalRiskID"));
			}
			if (c != null){
				c.close();
			}
			return v;
		}
	}

	public List<CheckResult> getCheckResultsByNormalCheckId(String normal_check_id) {
		openDB();
		// Only results not yet uploaded (uploaded = 0) are returned, joined to the normal check
		// through their detail id.
		String SQL = "select a.* from " + CHECK_RESULT + " a, " + NORMAL_CHECK_DETAIL + " b where b.normal_check_id = ? and b._id = a.check_detail_id and a.uploaded = 0";
		Cursor c = mdb.rawQuery(SQL, new String[] { normal_check_id });
		List<CheckResult> list = new ArrayList<CheckResult>();
		while (c.moveToNext()) {
			CheckResult v = new CheckResult();
			v.setId(getString(c, "_id"));
			v.setCheckDetailId(getString(c, "check_detail_id"));
			v.setCheckDescription(getString(c, "check_description"));
			v.setCheckResult(getInt(c, "check_result"));
			v.setCheckTime(getString(c, "check_time"));
			v.setOwnerManId(getString(c, "owner_man_id"));
			v.setOwnerManName(getString(c, "owner_man_name"));
			v.setUploaded(getInt(c, "uploaded"));
			v.setItemId(getString(c, "item_id"));
			v.setCheckAccordingTo(getString(c, "check_according_to"));
			v.setForced(getString(c, "forced"));
			v.setStandardId(getString(c, "standard_id"));
			v.setStandardName(getString(c, "standard_name"));
			v.setStandardItem(getString(c, "standard_item"));
			v.setRecheckRequire(getString(c, "recheck_require"));
			v.setDrawingId(getString(c, "drawing_id"));
			v.setDrawingPath(getString(c, "drawing_path"));
			v.setPointXY(getString(c, "point_xy"));
			v.setAudioPath(getString(c, "audio_path"));
			v.setFinalRiskID(getString(c, "FinalRiskID"));
			list.add(v);
		}
		if (c != null){
			c.close();
		}
		return list;
	}

	/**
	 * 获取检查部位
	 * 
	 * @param checkResultId
	 */
	public String getCheckPart(String checkResultId) {
		synchronized (CSYNSIGN) {
			openDB();
			String Sql = "select A.check_part from " + NORMAL_CHECK_DETAIL + " A, " + CHECK_RESULT + " B where A._id = B.check_detail_id  and B._id = ? ";
			Cursor c = mdb.rawQuery(Sql, new String[] { checkResultId });
			// Returns an empty string, never null, when the result or its detail row is missing.
			String check_part = "";
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				check_part = getString(c, "check_part");
			}
			if (c != null){
				c.close();
			}
			return check_part;
		}
	}

	/**
	 * 
	 * @param checkResultId
	 *            检查项目结果ID
	 * @param type
	 *            -1,查询该项的所有复查结果，0，查询该项的所有已完成复查，1，查询该项的所有未完成复查
	 * @return
	 */
	public List<CheckAgain> getCheckAgains(String checkResultId, int type) {
		synchronized (CSYNSIGN) {
			openDB();
			String hql = "";
			if (type == -1) {
				// Type -1 returns every recheck of the result, 0 those with an actual time and 1
				// those without.
				hql = "select * from " + CHECK_AGAIN + " where check_result_id = ? ";
			} else if (type == 0) {
				hql = "select * from " + CHECK_AGAIN + " where check_result_id = ?  and (check_time_actual is not null or check_time_actual <> '')";
			} else if (type == 1) {
				hql = "select * from " + CHECK_AGAIN + " where check_result_id = ?  and (check_time_actual is null or check_time_actual = '')";
			}
			Cursor c = mdb.rawQuery(hql, new String[] { checkResultId });
			List<CheckAgain> list = new ArrayList<CheckAgain>();
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					CheckAgain v = new CheckAgain();
					v.setId(getString(c, "_id"));
					v.setCheckResultId(getString(c, "check_result_id"));
					v.setCheckTimePlan(getString(c, "check_time_plan"));
					v.setCheckTimeActual(getString(c, "check_time_actual"));
					v.setResultDescription(getString(c, "result_description"));
					v.setCheckResult(getInt(c, "check_result"));
					v.setUploaded(getInt(c, "uploaded"));
					v.setDrawingId(getString(c, "drawing_id"));
					v.setDrawingPath(getString(c, "drawing_path"));
					v.setPointXy(getString(c, "point_xy"));
					v.setAudioPath(getString(c, "audio_path"));
					list.add(v);
				} while (c.moveToNext());
			}
			if (c != null){
				c.close();
			}
			return list;
		}
	}

	/**
	 * 插入整改结果
	 * 
	 * @param checkAgain
	 */
	public boolean insertCheckAgain(CheckAgain checkAgain) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", checkAgain.getId());
			cv.put("check_result_id", checkAgain.getCheckResultId());
			cv.put("check_time_plan", checkAgain.getCheckTimePlan());
			cv.put("check_time_actual", checkAgain.getCheckTimeActual());
			cv.put("result_description", checkAgain.getResultDescription());
			cv.put("check_result", checkAgain.getCheckResult());
			cv.put("uploaded", checkAgain.getUploaded());
			cv.put("drawing_id", checkAgain.getDrawingId());
			cv.put("drawing_path", checkAgain.getDrawingPath());
			cv.put("point_xy", checkAgain.getPointXy());
			cv.put("audio_path", checkAgain.getAudioPath());
			// insert returns -1 on failure, for example a clash on _id, and that becomes false
			// here.
			if (mdb.insert(CHECK_AGAIN, null, cv) != -1) { return true; }
			return false;
		}
	}
	/**
	 * 插入检查结果
	 * 
	 * @param checkResult
	 */
	public boolean insertCheckResult(CheckResult checkResult) {
		synchronized (CSYNSIGN) {
			String sql = "select * from " + CHECK_RESULT + " where check_detail_id = ? ";
			openDB();
			Cursor cursor = mdb.rawQuery(sql, new String[] { checkResult.getCheckDetailId() });

			ContentValues cv = new ContentValues();
			cv.put("_id", checkResult.getId());
			cv.put("check_detail_id", checkResult.getCheckDetailId());
			cv.put("check_description", checkResult.getCheckDescription());
			cv.put("check_result", checkResult.getCheckResult());
			cv.put("check_time", checkResult.getCheckTime());
			cv.put("owner_man_id", checkResult.getOwnerManId());
			cv.put("owner_man_name", checkResult.getOwnerManName());
			cv.put("uploaded", checkResult.getUploaded());
			cv.put("item_id", checkResult.getItemId());
			cv.put("check_according_to",checkResult.getCheckAccordingTo());
			cv.put("forced", checkResult.getForced());
			cv.put("standard_id", checkResult.getStandardId());
			cv.put("standard_name", checkResult.getStandardName());
			cv.put("standard_item", checkResult.getStandardItem());
			cv.put("recheck_require", checkResult.getRecheckRequire());
			cv.put("drawing_id", checkResult.getDrawingId());
			cv.put("drawing_path", checkResult.getDrawingPath());
			cv.put("point_xy", checkResult.getPointXY());
			cv.put("audio_path", checkResult.getAudioPath());
			cv.put("isNeedFeedBack", checkResult.getIsNeedFeedBack());
			cv.put("pushed", checkResult.getPushed());
			cv.put("FinalRiskID", checkResult.getFinalRiskID());

			// This is an upsert keyed on check_detail_id. The update also writes _id, replacing
			// the stored id with the bean's id, and returns true whatever the row count.
			if (cursor != null && cursor.getCount() > 0) {
				mdb.update(CHECK_RESULT, cv, "check_detail_id = ?", new String[] { checkResult.getCheckDetailId() });
				return true;
			} else {
				if (mdb.insert(CHECK_RESULT, null, cv) != -1) { return true; }
				return false;
			}
		}
	}

	/**
	 * 更新问题推送状态
	 * 
	 * @param id
	 *            ,本地检查结果ID
	 * @param pushed
	 *            ，0,未推送，1，已推送
	 */
	public void updatePushState(String id, int pushed) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("pushed", pushed);
		mdb.update(CHECK_RESULT, cv, "_id = ?", new String[] { id });
	}

	/**
	 * 更新安全记录的上传状态
	 * 
	 * @param record_id
	 * @param uploaded
	 */
	public void updateAqysRecordState(String record_id, int uploaded) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("uploaded", uploaded);
		mdb.update(SAFERECODE, cv, "_id = ?", new String[] { record_id });
	}

	/**
	 * 更新某条安全记录的相关信息的状态
	 * 
	 * @param record_id
	 *            安全记录ID
	 * @param uploaded
	 *            上传状态:上传未上传
	 */
	public void updateAqysItemState(String record_id, int uploaded) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("uploaded", uploaded);
		// The same uploaded flag is spread to five tables. Two of them key on record_id and three
		// on recordId.
		mdb.update(AQYS_ITEM, cv, "record_id = ?", new String[] { record_id });
		mdb.update(AQYS_ITEM_RECHECK, cv, "record_id = ?", new String[] { record_id });
		mdb.update(AQJC_AQYS_ITEM, cv, "recordId = ?", new String[] { record_id });
		mdb.update(AQJC_AQYS_ITEM_RECHECK, cv, "recordId = ?", new String[] { record_id });
		mdb.update(AQJC_PHOTO_ITEM, cv, "recordId = ?", new String[] { record_id });

	}

	/**
	 * 更新检查项目结果信息
	 * 
	 * @param checkResult
	 * @return
	 */
	public boolean updateCheckResult(CheckResult checkResult) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("check_detail_id", checkResult.getCheckDetailId());
			cv.put("check_description", checkResult.getCheckDescription());
			cv.put("check_result", checkResult.getCheckResult());
			cv.put("check_time", checkResult.getCheckTime());
			cv.put("owner_man_id", checkResult.getOwnerManId());
			cv.put("owner_man_name", checkResult.getOwnerManName());
			cv.put("uploaded", checkResult.getUploaded());
			cv.put("item_id", checkResult.getItemId());
			cv.put("check_according_to", checkResult.getCheckAccordingTo());
			cv.put("forced", checkResult.getForced());
			cv.put("standard_id", checkResult.getStandardId());
			cv.put("standard_name", checkResult.getStandardName());
			cv.put("standard_item", checkResult.getStandardItem());
			cv.put("recheck_require", checkResult.getRecheckRequire());
			cv.put("drawing_id", checkResult.getDrawingId());
			cv.put("drawing_path", checkResult.getDrawingPath());
			cv.put("point_xy", checkResult.getPointXY());
			cv.put("audio_path", checkResult.getAudioPath());
			cv.put("isNeedFeedBack", checkResult.getIsNeedFeedBack());
			cv.put("pushed", checkResult.getPushed());
			cv.put("FinalRiskID", checkResult.getFinalRiskID());

			// update reports the number of affected rows, so this returns true even when no row
			// has this _id.
			if (mdb.update(CHECK_RESULT, cv, "_id = ?", new String[] { checkResult.getId() }) == -1) { return false; }
			return true;
		}
	}

	public CheckResult getCheckResultInfo(String check_detail_id) {
		CheckResult re = new CheckResult();
		String sql = "select _id, check_detail_id, check_result, check_description, owner_man_name, audio_path,  owner_man_id, uploaded, drawing_path, point_xy, drawing_id, check_time, recheck_require , forced , check_according_to , FinalRiskID ," +
				" isNeedFeedBack from " + CHECK_RESULT + " where check_detail_id = ?";
		openDB();
		Cursor c = mdb.rawQuery(sql, new String[] { check_detail_id });
		// When no row matches, an empty CheckResult is returned rather than null.
		if (c.moveToFirst()) {
			re.setId(c.getString(0));
			re.setCheckDetailId(c.getString(1));
			re.setCheckResult(c.getInt(2));
			re.setCheckDescription(c.getString(3));
			re.setOwnerManName(c.getString(4));
			re.setAudioPath(c.getString(5));
			re.setOwnerManId(c.getString(6));
			re.setUploaded(c.getInt(7));
			// Indexes must follow the select list, not the setter order: drawing_path is 8,
			// point_xy is 9 and drawing_id is 10.
			re.setDrawingId(c.getString(10));
			re.setDrawingPath(c.getString(8) );
			re.setPointXY(c.getString(9) );
			re.setCheckTime(c.getString(11));
			re.setRecheckRequire(c.getString(12));
			re.setForced(c.getString(13));
			re.setCheckAccordingTo(c.getString(14));
			re.setFinalRiskID(c.getString(15));
			re.setIsNeedFeedBack(c.getInt(16));

		}
		return re;
	}

	public List<CheckResult> getCheckResultInfos(String scoreCheckId) {
		List<CheckResult> results = new ArrayList<CheckResult>();
		// 带参数的SQL语句，用"?"作为占位符
		String sql = "select _id, check_detail_id, check_result,  check_description, owner_man_name, owner_man_id, check_time from " + CHECK_RESULT + " where check_detail_id in("
				+ " select _id  from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id  in("
				+ " select _id from " + SCORE_ITEM + " where score_check_id = ? and uploaded = 0))" + " and uploaded = 0";
		openDB();
		Cursor c = mdb.rawQuery(sql, new String[] { scoreCheckId });
		while (c.moveToNext()) {
			CheckResult re = new CheckResult();
			re.setId(c.getString(0));
			re.setCheckDetailId(c.getString(1));
			re.setCheckResult(c.getInt(2));
			re.setCheckDescription(c.getString(3));
			re.setOwnerManName(c.getString(4));
			re.setOwnerManId(c.getString(5));
			re.setCheckTime(c.getString(6));
			results.add(re);

		}
		return results;
	}

	/**
	 * 添加复查信息到复查结果表（整改计划时间表）
	 * 
	 * @param checkPlanTime
	 *            计划复查时间
	 * @param checkResultId
	 *            检查结果ID
	 */
	public void insertReCheckResult(String checkPlanTime, String checkResultId) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("check_time_plan", checkPlanTime);
		// With no plan time found, a new pending recheck is inserted with a random UUID and
		// check_result -1. Otherwise the plan time is set on every recheck row of this result.
		if (TextUtils.isEmpty(getRecheckTime(checkResultId))) {
			cv.put("_id", UUID.randomUUID().toString());
			cv.put("check_result_id", checkResultId);
			cv.put("check_result", -1);
			mdb.insert(CHECK_AGAIN, null, cv);
		} else {
			mdb.update(CHECK_AGAIN, cv, "check_result_id = ?", new String[] { checkResultId });
		}
	}

	/**
	 * 删除整改计划
	 * 
	 * @param checkResultId
	 */
	public void deleteRecheckResult(String checkResultId) {
		openDB();
		// Removes every recheck row belonging to this check result, including completed ones.
		mdb.delete(CHECK_AGAIN, "check_result_id = ?", new String[] { checkResultId });
	}

	/**
	 * 插入照片表
	 * 
	 * @param bean
	 */
	public void insertPhoto(Bean_CheckPicture bean) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("_id", bean.getPictureID());
		cv.put("check_id", bean.getCheckID());
		cv.put("picture_path", bean.getPicturePath());
		cv.put("take_time", bean.getTakeTime());
		mdb.insert(CHECK_PICTURE, null, cv);
	}

	/**
	 * 获取某一检查项目的检查复查计划时间
	 * 
	 * @param checkResultId
	 *            检查结果ID
	 * @return
	 */
	public String getReCheckTime(String checkResultId) {
		// Only rechecks still lacking an actual time are considered. The first such row's plan
		// time is returned, or null when there is none.
		String sql = "select check_time_plan from " + CHECK_AGAIN + " where check_result_id = ? and check_time_actual is null";
		openDB();
		Cursor c = mdb.rawQuery(sql, new String[] { checkResultId });
		c.getCount();
		if (c.moveToFirst()) {
			String time = c.getString(0);
			c.close();
			return time;
		}
		return null;

	}

	/**
	 * 删除相片数据库
	 * 
	 * @param photoId
	 */
	public void deletePhoto(String photoId) {
		openDB();
		mdb.delete(CHECK_PICTURE, "_id = ?", new String[] { photoId });
	}

	/**
	 * These are static fields, so their place at the end of the class does not matter; they are
	 * set when the class loads.
	 */
	private static String AQYS_ITEM = "aqys_item";
	private static String AQYS_ITEM_RECHECK = "aqys_item_recheck";
	private static String AQJC_AQYS_ITEM = "aqjc_aqys_item";
	private static String AQJC_PHOTO_ITEM = "aqjc_aqys_photo_item";
	private static String AQJC_AQYS_ITEM_RECHECK = "aqjc_aqys_item_recheck";
}
