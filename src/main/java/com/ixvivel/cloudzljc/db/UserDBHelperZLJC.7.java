package com.ixvivel.cloudzljc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvivel.cloudzljc.bean.CheckAgain;
import com.ixvivel.cloudzljc.bean.CheckPicture;
import com.ixvivel.cloudzljc.bean.CheckResult;
import com.ixvivel.cloudzljc.bean.Dwging;
import com.ixvivel.cloudzljc.bean.NormalCheck;
import com.ixvivel.cloudzljc.bean.NormalCheckDetail;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.net.bean.CreateJsonUtil;
import com.ixvivel.cloudzljc.xml.CreateXmlUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes the module's local tables through mDB. Methods that change shared rows lock on
 * CSYNSIGN.
 */
public class UserDBHelperZLJC{
	private static String PROJECT = "project";
	private static String DWGING = "zljc_drawing";
	private static String CHECK_RESULT = "zljc_checkresult";
	private static String CHECK_AGAIN = "zljc_checkagain";
	private static String SCORE_CHECK = "zljc_score_check";
	private static String SCORE_ITEM = "zljc_score_item";
	private static String SCORE_ITEM_DETAIL_BIG = "zljc_score_item_detail_big";
	private static String SCORE_ITEM_DETAIL_SMALL = "zljc_score_item_detail_small";
	private static String NORMAL_CHECK = "zljc_normalcheck";
	private static String NORMAL_CHECK_DETAIL = "zljc_normalcheckdetail";
	/**
	 * The lock is the interned literal "syn", so any other code that synchronizes on the same
	 * literal shares this lock. The field is not final, so reassigning it would split the lock.
	 */
	private static String CSYNSIGN = "syn";

	/**
	 * Every method except getNormalCheckDetail0 calls openDB() before using this field.
	 * getNormalCheckDetail0 relies on it already being set.
	 */
	public SQLiteDatabase mDB;

	/**
	 * 保存检测结果信息(已存在则更新，否则插入)
	 *
	 * @param checkresult
	 * @return boolean
	 */
	public boolean insertCheckResult(CheckResult checkresult) {
		// The lock covers both the lookup and the write, so two callers with the same
		// check_detail_id cannot both miss the row and both insert it.
		synchronized (CSYNSIGN) {
			String sql = "select * from " + CHECK_RESULT
					+ " where check_detail_id = ? ";
			openDB();
			Cursor localCursor = mDB.rawQuery(sql, new String[] { checkresult.getCheckDetailId() });
			ContentValues localContentValues = new ContentValues();

			localContentValues.put("_id", checkresult.getId());
			localContentValues.put("check_detail_id", checkresult.getCheckDetailId());
			localContentValues.put("resultdescription", checkresult.getCheckDescription());
			localContentValues.put("checkresult", checkresult.getCheckResult());
			localContentValues.put("checktime", checkresult.getCheckTime());
			localContentValues.put("ownerman_id", checkresult.getOwnerManId());
			localContentValues.put("ownerman", checkresult.getOwnerManName());
			localContentValues.put("uploaded", checkresult.getUploaded());
			localContentValues.put("fbfxid", checkresult.getItemId());// fbfx_id
			localContentValues.put("checkaccordingto", checkresult.getCheckAccordingTo());
			localContentValues.put("forced", checkresult.getForced());
			localContentValues.put("stand_id", checkresult.getStandardId());
			localContentValues.put("standardname", checkresult.getStandardName());
			localContentValues.put("standarditem", checkresult.getStandardItem());
			localContentValues.put("reckeckrequire", checkresult.getRecheckRequire());
			localContentValues.put("drawingId", checkresult.getDrawingId());
			localContentValues.put("drawingPath", checkresult.getDrawingPath());
			localContentValues.put("pointXy", checkresult.getPointXY());
			localContentValues.put("audioPath", checkresult.getAudioPath());

			// An existing row is matched by check_detail_id, not _id, so its _id is overwritten
			// with checkresult.getId(). This path returns true whatever number of rows update
			// reports.
			if ((localCursor != null) && (localCursor.getCount() > 0)) {
				mDB.update(CHECK_RESULT, localContentValues, "check_detail_id = ?", new String[]{checkresult.getCheckDetailId()});
				return true;
			}
			// SQLiteDatabase.insert returns -1 on failure, which becomes false.
			return mDB.insert(CHECK_RESULT, null,
					localContentValues) == -1 ? false : true;
		}
	}

	/**
	 * 保存图纸信息
	 *
	 * @param dwging
	 */
	public void insertDwging(Dwging dwging) {
		openDB();
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("_id", dwging.getId());
		localContentValues.put("drawing_name", dwging.getDrawingName());
		localContentValues.put("drawing_path", dwging.getDrawingPath());
		localContentValues.put("project_id", dwging.getProjectId());
		localContentValues.put("user_id", dwging.getUserId());
		localContentValues.put("uploaded", dwging.getUploaded());

		// The insert result is not returned, so the caller cannot tell whether the row was
		// written.
		mDB.insert(DWGING, null,
				localContentValues);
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
		// Setting uploaded to 0 marks the drawing for upload again. user_id is taken from
		// Constants.USER_ID, so the row is assigned to the current user.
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

		// _id is added only on the insert path, so an update never rewrites the key.
		if(hasScoreItemDetailSmall(scoreItemDetailSmall.getId())){
			mDB.update(SCORE_ITEM_DETAIL_SMALL, cv, "_id = ?", new String[]{scoreItemDetailSmall.getId()});
		} else{
			cv.put("_id", scoreItemDetailSmall.getId());
			mDB.insert(SCORE_ITEM_DETAIL_SMALL, null,
					cv);
		}
	}

	/**
	 * Returns true when at least one row has this _id.
	 */
	public boolean hasScoreItemDetailSmall(String id) {
		String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where _id = ?";
		openDB();
		Cursor localCursor = mDB.rawQuery(sql, new String[]{id});
		if (localCursor.moveToFirst()) {
			localCursor.close();
			return true;
		}
		return false;
	}

	/**
	 * 获取所有项目信息
	 * 默认不获取子项目
	 *
	 * @return List<Project>
	 */

	public List<Project> getProjects() {
		synchronized (CSYNSIGN) {
			Cursor localCursor;
			openDB();
			List<Project> localArrayList = new ArrayList<Project>();
			// In personal mode, projects with no user_id are always included, and with no current
			// user only those are returned. Otherwise user_id must match and current_checked must
			// be '1'. Every branch returns only top-level projects (parent_id empty or null) with
			// is_delete = 0.
			if (Constants.IS_PERSONAL) {
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					String sql = "select * from " + PROJECT + " where (user_id = '' or user_id is null) "
							+ " and (parent_id = '' or parent_id is null) and is_delete = 0";
					localCursor = mDB.rawQuery(sql, null);
				} else {
					String sql = "select * from " + PROJECT + " where (user_id = ? or user_id = '' or user_id is null) "
							+ " and (parent_id = '' or parent_id is null) and is_delete = 0";
					localCursor = mDB.rawQuery(sql, new String[]{Constants.USER_ID});
				}
			} else {
				String sql = "select * from " + PROJECT + " where user_id = ? "
						+ " and (parent_id = '' or parent_id is null) and is_delete = 0 and current_checked = '1' ";
				localCursor = mDB.rawQuery(sql, new String[]{Constants.USER_ID});
			}
			// The count is checked first because the do-while reads the first row before testing
			// anything.
			if ((localCursor != null) && (localCursor.getCount() > 0)) {
				localCursor.moveToFirst();
				do {
					Project project = new Project();
					project.setId(getString(localCursor, "_id"));
					project.setParentId(getString(localCursor, "parent_id"));
					project.setCompanyId(getString(localCursor, "company_id"));
					project.setUserId(getString(localCursor, "user_id"));
					project.setProjectName(getString(localCursor, "project_name"));
					project.setProjectType(getInt(localCursor, "project_type"));
					project.setStructureType(getString(localCursor, "structure_type"));
					project.setUploaded(getInt(localCursor, "uploaded"));
					project.setMyOrder(getInt(localCursor, "my_order"));
					project.setMyVersion(getInt(localCursor, "my_version"));
					project.setProjectState(getInt(localCursor, "project_state"));
					project.setCurrentChecked(getInt(localCursor, "current_checked"));
					localArrayList.add(project);
				} while (localCursor.moveToNext());
			}
			if (localCursor != null) {
				localCursor.close();
			}
			return localArrayList;
		}
	}

	public void deleteCheckAgain(String checkAgainId) {
		openDB();
		mDB.delete(CHECK_AGAIN, "checkagain_id = ?", new String[]{checkAgainId});
	}

	/**
	 * update returns the number of rows changed, never -1, so a missing _id still returns true.
	 * updateNormalCheck tests <= 0 instead.
	 */
	public boolean updateNcDetail(NormalCheckDetail ncDetail){
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues localContentValues = new ContentValues();

			localContentValues.put("normal_check_id", ncDetail.getNormalCheckId());
			localContentValues.put("check_part", ncDetail.getCheckPart());
			// getFbfxName() must not be null, or toString() throws. The stored name is trimmed.
			localContentValues.put("fbfxName", ncDetail.getFbfxName().toString().trim());
			localContentValues.put("item_content_id", ncDetail.getItemContentId());
			localContentValues.put("user_id", ncDetail.getUserId());
			return this.mDB.update(NORMAL_CHECK_DETAIL, localContentValues, "_id = ?", new String[]{ncDetail.getId()}) == -1 ? false : true;
		}
	}

	public boolean insertNcDetail(NormalCheckDetail ncDetail){
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("_id", ncDetail.getId());
			localContentValues.put("normal_check_id", ncDetail.getNormalCheckId());
			localContentValues.put("check_part", ncDetail.getCheckPart());
			localContentValues.put("fbfxName", ncDetail.getFbfxName().toString().trim());
			localContentValues.put("item_content_id", ncDetail.getItemContentId());
			localContentValues.put("user_id", ncDetail.getUserId());
			return this.mDB.insert(NORMAL_CHECK_DETAIL, null, localContentValues) == -1 ? false : true;
		}
	}


	/**
	 * There is no openDB() call and no lock here. The user id comes from Constants.USER_ID, not
	 * from the stored user_id column.
	 */
	public NormalCheckDetail getNormalCheckDetail0(String detailId) {
		NormalCheckDetail localNormalCheckDetail = null;
		String sql = "select * from " + NORMAL_CHECK_DETAIL + " where _id = ? ";
		Cursor localCursor = this.mDB.rawQuery(sql, new String[]{detailId});
		if (localCursor.moveToFirst()) {
			localNormalCheckDetail = new NormalCheckDetail();
			localNormalCheckDetail.setId(localCursor.getString(localCursor.getColumnIndex("_id")));
			localNormalCheckDetail.setCheckPart(localCursor.getString(localCursor.getColumnIndex("check_part")));
			localNormalCheckDetail.setFbfxName(localCursor.getString(localCursor.getColumnIndex("fbfxName")));
			localNormalCheckDetail.setItemContentId(localCursor.getString(localCursor.getColumnIndex("item_content_id")));
			localNormalCheckDetail.setNormalCheckId(localCursor.getString(localCursor.getColumnIndex("normal_check_id")));
			localNormalCheckDetail.setUserId(Constants.USER_ID);
		}
		return localNormalCheckDetail;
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
			// Only the first matching row is used. Ordering by the column already filtered on does
			// not decide which duplicate comes first.
			Cursor localCursor = this.mDB.rawQuery("select * from " + NORMAL_CHECK + " where check_date = ? and project_id = ? order by check_date",
					new String[]{date, projectId});
			if ((localCursor != null) && (localCursor.getCount() > 0)) {
				localCursor.moveToFirst();
				normalCheck = new NormalCheck();
				normalCheck.setId(getString(localCursor, "_id"));
				normalCheck.setCheckDate(date);
				normalCheck.setProjectId(projectId);
				normalCheck.setUploaded(getInt(localCursor, "uploaded"));
			}
			if (localCursor != null) {
				localCursor.close();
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
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("_id", check.getId());
			localContentValues.put("project_id", check.getProjectId());
			localContentValues.put("check_date", check.getCheckDate());
			localContentValues.put("uploaded", check.getUploaded());
			return this.mDB.insert(NORMAL_CHECK, null, localContentValues) == -1 ? false : true;
		}
	}

	public boolean updateNcDetail_N(NormalCheckDetail ncDetail) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("normal_check_id", ncDetail.getNormalCheckId());
			localContentValues.put("check_part", ncDetail.getCheckPart());
			localContentValues.put("fbfxName", ncDetail.getFbfxName().toString().trim());
			localContentValues.put("item_content_id", ncDetail.getItemContentId());
			localContentValues.put("user_id", ncDetail.getUserId());
			return this.mDB.update(NORMAL_CHECK_DETAIL,
					localContentValues,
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
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("_id", normalCheck.getId());
			localContentValues.put("project_id", normalCheck.getProjectId());
			localContentValues.put("check_date", normalCheck.getCheckDate());
			localContentValues.put("uploaded", normalCheck.getUploaded());
			// Returns false when no row has this _id.
			return this.mDB.update(NORMAL_CHECK, localContentValues,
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
		Cursor localCursor = this.mDB.rawQuery(sql, new String[]{scoreItemDetailBigId});
		if (localCursor.moveToFirst()) {
			ScoreItemDetailBig sid = new ScoreItemDetailBig();
			sid.setChosen(localCursor.getInt(localCursor.getColumnIndex("chosen")));
			sid.setConScore(localCursor.getFloat(localCursor.getColumnIndex("con_score")));
			sid.setItemContentId(localCursor.getString(localCursor.getColumnIndex("item_content_id")));
			sid.setScoreItemId(localCursor.getString(localCursor.getColumnIndex("score_item_id")));
			sid.setId(localCursor.getString(localCursor.getColumnIndex("_id")));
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
		// Returns check_part of the first matching row, or null when none matches.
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
			// Only the value 1 counts as uploaded. Any other value, or a missing row, gives false.
			if(cursor.getInt(0) == 1){
				return true;
			}
		}
		closeCursor(cursor);
		return false;
	}

	public boolean hasAQCheckAgain(String scoreCheckId) {
		openDB();
		// Follows the chain score check, score items, small details, check results, rechecks. It
		// counts rechecks with no checktimeactual recorded, and true means at least one exists.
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
		// Unlike getProjects, this query has no is_delete filter, so deleted child projects are
		// returned too.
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

	/**
	 * Returns the distinct item ids as a quoted, comma-separated list. For example, items a and b
	 * give 'a','b', and no rows give an empty string.
	 */
	public String getCheckedItemIds(String scoreCheckId) {
		openDB();
		String sql = "select distinct item_id from " + SCORE_ITEM + " where score_check_id = ? and user_id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[]{scoreCheckId, Constants.USER_ID});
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
		// The argument is matched against the project's _id, and deleted projects give null.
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
		String sql = "select * from " + SCORE_ITEM + " where score_check_id = ? and user_id = ?" +
				" and uploaded = 0 and ischeck = 1";

			openDB();
			// String.valueOf on a null userId gives the text "null", which is then matched
			// literally.
			Cursor cursor = mDB.rawQuery(sql, new String[]{scoreCheckId, String.valueOf(userId)});

			// A fresh cursor sits before the first row, so moveToNext visits every row, including
			// the first.
			while (cursor.moveToNext()) {
				ScoreItem item = new ScoreItem();
				item.setId(cursor.getString(cursor.getColumnIndex("_id")));
				item.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
				String one = cursor.getString(cursor.getColumnIndex("score"));
				String two = cursor.getString(cursor.getColumnIndex("WeightScore"));
				// The score is weighted as score * WeightScore / 100, so score 80 with weight 25
				// gives 20.0. If either value is empty, the raw score is kept. Non-numeric text
				// throws NumberFormatException.
				if (TextUtils.isEmpty(one) || TextUtils.isEmpty(two)) {
					item.setScore(one);
				} else {
					item.setScore(Double.parseDouble(two) * Double.parseDouble(one) / 100 + "");
				}
				item.setIscheck(cursor.getInt(cursor.getColumnIndex("ischeck")));
				item.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
				item.setUserId(userId);
				item.setScoreCheckId(scoreCheckId);
				// Each item's detail list is loaded with one further query per item.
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
		// A flag of 1 selects instance 2, and any other value selects instance 1.
		if(DbDistinguish.SCOREChECKDB == 1){
			zljcSystemDBOperation = ZljcSystemDBOperation.getInstance(2);
		}else{
			zljcSystemDBOperation = ZljcSystemDBOperation.getInstance(1);
		}

		if(cursor.moveToFirst()){
			{
					ScoreItemDetailBig sid = new ScoreItemDetailBig();
					sid.setConScore(cursor.getFloat(1));
					sid.setScoreItemId(scoreItemId);
					sid.setId(cursor.getString(0));
					sid.setItemContentId(cursor.getString(2));
					// Index 0 of the result feeds setShouldScore and index 1 feeds setIsMust.
					int[] shouldScores = zljcSystemDBOperation.getShouldScore(cursor.getString(2));
					sid.setShouldScore(shouldScores[0]);
					sid.setIsMust(shouldScores[1]);
					list.add(sid);
				}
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
		int areaId = getAreaId(sodId);
		List<ScoreItem> scoreItems = getScoreItems(scoreCheckId, Constants.USER_ID, areaId);
		List<ScoreItemDetailSmall> scoreItemDetailSamlls = getScoreItemDetailSamlls(scoreCheckId);
		List<Bean_CheckResult> checkResults = new ArrayList<Bean_CheckResult>();
		Bean_CheckResult bean_CheckResult;
		// Uploaded entries are removed in place, and i-- keeps the index on the element that
		// shifts down. Afterwards scoreItemDetailSamlls and checkResults hold the same
		// non-uploaded entries in the same order. getCheckResultInfo must not return null here.
		for(int i=0; i<scoreItemDetailSamlls.size(); i++){
			bean_CheckResult = getCheckResultInfo(scoreItemDetailSamlls.get(i).getId());
			if(bean_CheckResult.getUploaded()==1){
				scoreItemDetailSamlls.remove(i);
				i--;
			}else
				checkResults.add(bean_CheckResult);
		}
		List<CheckAgain> checkAgains = getUploadCheckAgains(scoreCheckId);
		List<CheckPicture> checkPics = new ArrayList<CheckPicture>();
		for(int i=0; i<checkResults.size(); i++){
			List<CheckPicture> list = getPicturesByCheckId(checkResults.get(i).getCheckResultID());
			if(list != null && list.size() > 0)
				checkPics.addAll(list);
		}
		// Pictures are gathered for check results and rechecks alike, each looked up by its own
		// id.
		for(int i=0; i<checkAgains.size(); i++){
			List<CheckPicture> list = getPicturesByCheckId(checkAgains.get(i).getId());
			if(list != null && list.size() > 0)
				checkPics.addAll(list);
		}
		// The XML is created before the JSON, from the same filtered lists. The JSON map replaces
		// the empty map made at the top.
		CreateXmlUtil.createScoreCheckXML(sodId, scoreItems, scoreItemDetailSamlls, checkResults, checkAgains);
		map = CreateJsonUtil.createScoreCheckJson(scoreItems,
				scoreItemDetailSamlls, checkResults, checkAgains, checkPics);
		return map;
	}
}
