package com.ixvivel.cloudzljc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.cloudzljc.bean.CheckAgain;
import com.ixvivel.cloudzljc.bean.CheckPicture;
import com.ixvivel.cloudzljc.bean.ScoreItem;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudzljc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.ArrayList;
import java.util.List;

/**
 * 质量监督巡查表 数据操作类
 */
public class UserDBHelperZLJC {
	public SQLiteDatabase mDB;

	/** 质量巡查 - 普通巡查表 */
	private static String NORMAL_CHECK = "zljc_normalcheck";
	/** 质量巡查 - 项目表 */
	private static String PROJECT = "project";
	/** 质量巡查 - 巡查结果表 */
	private static String CHECK_RESULT = "zljc_checkresult";
	/** 质量巡查 - 巡查复查表 */
	private static String CHECK_AGAIN = "zljc_checkagain";
	/** 质量巡查 - 图片表 */
	private static String CHECK_PICTURE = "zljc_checkpicture";
	private static String CSYNSIGN = "syn";
	/** 评分检查 - 评分表 */
	private static String SCORE_CHECK = "zljc_score_check";
	/** 评分检查 - 评分项表 */
	private static String SCORE_ITEM = "zljc_score_item";
	/** 评分检查 - 评分项中一级细则表 */
	private static String SCORE_ITEM_DETAIL_BIG = "zljc_score_item_detail_big";
	/** 评分检查 - 评分项中二级细则表 */
	private static String SCORE_ITEM_DETAIL_SMALL = "zljc_score_item_detail_small";

	/** 通过projectId 查询项目信息 */
	public List<Bean_Project> getProjectListInfoById(String projectID) {
		List<Bean_Project> projectLists = new ArrayList<Bean_Project>();
		// If the database cannot be opened, the list is empty. The other methods here go on to use
		// mDB without checking openDB().
		if (openDB()) {
			String sql = "select * from project where _id = ?";
			Cursor cursor = mDB.rawQuery(sql, new String[] {
					projectID
			});
			// _id selects at most the rows for one project, but every matching row is still
			// collected.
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
		// When no detail is linked to checkResultId, an empty detail is returned rather than null.
		Bean_SpecialCheckDetail detail = new Bean_SpecialCheckDetail();
		openDB();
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
		return detail;
	}

	public int getAreaId(String projectId) {
		// Returns 0 when the project is not found.
		int result = 0;
		String sql = "select area_id from " + PROJECT + " where _id = ?";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] {
				projectId
		});
		if (cursor.moveToFirst()) {
			result = cursor.getInt(0);
			cursor.close();
		}
		return result;
	}

	/** 插入新的评分表 */
	public void insertScoreCheck(String id, String projectId) {
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("project_id", projectId);
		// getScoreCheckID finds this row by exact check_date text, so lookups must use the format
		// longToDate2 produces.
		cv.put("check_date", TimeUtil.longToDate2(System.currentTimeMillis()));
		// When USER_ID is empty, user_id is left out of the row.
		if (!TextUtils.isEmpty(Constants.USER_ID)) {
			cv.put("user_id", Constants.USER_ID);
		}
		cv.put("uploaded", 0);
		mDB.insert(SCORE_CHECK, null, cv);
	}

	/** 添加评分项 */
	public void insertScoreItem(ScoreItem si) {
		// A duplicate _id writes nothing.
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
		// A new item changes the score check, so the score check is flagged as not uploaded.
		updateScoreCheckState(si.getScoreCheckId(), 0);
	}

	public boolean isScoreItemExist(String scoreItemId) {
		openDB();
		// true means a score item row with this _id exists. The user is not checked.
		boolean exist = false;
		String sql = "select * from " + SCORE_ITEM + " where _id = ?";
		Cursor c = mDB.rawQuery(sql, new String[] {
				scoreItemId
		});
		if (c.moveToFirst()) {
			exist = true;
			c.close();
		}
		return exist;
	}

	/** 当前用户的评分表是否存在 */
	public boolean isScoreCheckExist(String scoreCheckId) {
		openDB();
		boolean exist = false;
		// The score check must belong to the current user, Constants.USER_ID.
		String sql = "select * from " + SCORE_CHECK + " where _id = ? and user_id = ?";
		Cursor c = mDB.rawQuery(sql, new String[] {
				scoreCheckId,
				Constants.USER_ID
		});
		if (c != null && c.getCount() > 0) {
			exist = true;
			c.close();
		}
		return exist;
	}

	public ScoreItem getScoreItem(String scoreCheckId, String itemId, String userId) {
		ScoreItem s = null;
		String sql = "";
		String[] args;
		// In personal mode, rows with an empty or null user_id match for any user. Otherwise
		// user_id must equal userId exactly. itemId must not be null and is compared in lower
		// case.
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
		// Only the first matching row is used. The result is null when nothing matches.
		if (c.moveToFirst()) {
			s = new ScoreItem();
			s.setId(c.getString(c.getColumnIndex("_id")));
			// itemId, userId and scoreCheckId come from the arguments, not the row, so the
			// returned item keeps the caller's itemId casing and userId as given.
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
		// Setting a score also marks the item as checked and pending upload.
		cv.put("ischeck", 1);
		cv.put("uploaded", 0);
		mDB.update(SCORE_ITEM, cv, "_id = ?", new String[] {
				scoreItemId
		});
	}

	/** 将评分项分数置为 69 */
	public void updateScoreItemScore(String scoreCheckId, String itemId, String userId) {
		openDB();
		// Unlike getScoreItem, itemId is matched as given and user_id must equal userId, so rows
		// with an empty user_id are not changed.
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
		// When no row matches, a blank object is returned, not null, and it carries none of the
		// arguments.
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
		// -1 stands for "no check result found".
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

			// Result 2 is replaced by the latest recheck's result. With no recheck rows it stays
			// 2, and with no check result row the method returns -1. Only the first check result
			// row for checkDetailId is read.
			if (2 == result && !TextUtils.isEmpty(checkresult_id)) {

				// Descending order puts the latest actual recheck time first. SQLite sorts NULL
				// lowest, so rechecks without an actual time come last here.
				sql = "select checkresult from " + CHECK_AGAIN + " where checkresult_id = ? order by checktimeactual desc";
				Cursor cursor1 = mDB.rawQuery(sql, new String[] {
					checkresult_id
				});
				if (cursor1 != null && cursor1.getCount() > 0) {
					cursor1.moveToFirst();
					result = cursor1.getInt(0);
					// A latest recheck that holds -1 reports the original 2 instead.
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
		// CSYNSIGN is a String literal, which Java interns. Any code that locks on "syn" therefore
		// shares this monitor with the inserts and updates below.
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

			// insert returns -1 when no row was written, so false means the recheck was not
			// stored.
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
				// Photos are looked up by this recheck's checkagain_id.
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
		// With no pending recheck, a blank CheckAgain is returned, not null, and checkResultId is
		// not set on it.
		CheckAgain s = new CheckAgain();
		if (cursor.moveToFirst()) {
			s.setId(cursor.getString(cursor.getColumnIndex("checkagain_id")));
			s.setCheckResultId(checkResultId);
			s.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("checktimeplan")));
		} 
		return s;
	}

	/** 根据巡查结果ID获取二级评分项 */
	public ScoreItemDetailSmall getScoreItemDetailSamll(String checkResultId) {
		String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where check_result_id = ? ";
		openDB();
		Cursor c = mDB.rawQuery(sql, new String[] {
				checkResultId
		});
		// Returns null when nothing matches. The score_item_id, big-detail and item_content_detail
		// ids are not copied onto the result here.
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
		// Only the first matching row is used. The ids passed in are copied onto the result, and
		// the result is null when nothing matches.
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
		// Collects every matching item_content_detail_id. The list is empty when none match.
		List<String> detailScoreIds = new ArrayList<String>();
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
		// Each "=" subquery takes only its first row. If any level has no match, the result is
		// null. The arguments fill the placeholders in order: scoreItemId twice, then
		// itemContentId, then itemContentDetailId.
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
			// Rows are matched by checkagain_id only. When nothing matches, the result is false
			// and no row is inserted.
			rows = mDB.update(CHECK_AGAIN, cv, "checkagain_id = ?", new String[] {
				ca.getId()
			});
			return rows > 0;
		}
	}

	/** 将巡查结果对应的评分表及评分项标记为未上传 */
	public void updateAQNotUploaded(String checkResultId) {
		// score_check_id is read from the score item, so the parent score check and the item are
		// both flagged for upload.
		String sql = "select score_check_id, i._id from " + SCORE_ITEM + " i, " + SCORE_ITEM_DETAIL_SMALL
						+ " s where s.check_result_id = ? and s.score_item_id = i._id";
		openDB();
		Cursor cursor = mDB.rawQuery(sql, new String[] {
						checkResultId
		});
		// Only the first joined row is updated. When checkResultId has no second-level detail,
		// nothing changes.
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
		// An existing picture_id counts as success: the result is true and nothing is written.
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
				// This later put replaces the value from getUploaded(), so a new picture is always
				// stored with uploaded 0.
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
		// true means at least one picture row has this picture_id.
		boolean flag = false;
		String sql = "select * from " + CHECK_PICTURE + " where picture_id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] {
				id
		});
		if (cursor.moveToFirst()) {
			cursor.close();
			flag = true;
		}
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
		// Unlike insertCheckPicture, this does not look for an existing picture_id and does not
		// report whether the insert wrote a row.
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
		// Returns the first matching _id, or null when no score check has this date and project.
		String id = null;
		String sql = "select _id from " + SCORE_CHECK + " where check_date = ? and project_id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] {
				checkDate,
				projectId
		});
		if (cursor.moveToFirst()) {
			id = cursor.getString(0);
			cursor.close();
		}
		return id;
	}

}
