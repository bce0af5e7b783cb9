package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvivel.cloudaqjc.bean.AqysPhoto;
import com.ixvivel.cloudaqjc.bean.AssementDetails;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Data access for the safety-check tables through the single handle mdb. Most write paths hold the
 * lock on CSYNSIGN, so those calls run one at a time.
 */
public class AqjcUserDBOperation {

	private static String AQJC_AQYS_ITEM = "aqjc_aqys_item";
	private static String AQJC_AQYS_ITEM_RECHECK = "aqjc_aqys_item_recheck";
	private static String AQJC_PHOTO_ITEM = "aqjc_aqys_photo_item";
	private static String AQJY_OTHER_REQUIREMENTS = "aqys_other_requirements";
	private static String AQYS_ITEM = "aqys_item";
	private static String AQYS_ITEM_RECHECK = "aqys_item_recheck";
	private static String CHECK_PICTURE = "aqjc_check_picture";
	private static String CHECK_RESULT = "aqjc_check_result";
	/**
	 * Used only as a lock object. Because "syn" is an interned string literal, any other code that
	 * synchronizes on the same literal shares this lock.
	 */
	private static String CSYNSIGN = "syn";
	private static String NORMALCHECKDETAIL = "aqjc_normal_check_detail";		//常规检查明细表
	private static String SCORE_CHECK = "aqjc_score_check";//得分抽查
	private static String SCORE_ITEM = "aqjc_score_item";
	private static String SCORE_ITEM_DETAIL_BIG = "aqjc_score_item_detail_big";
	/**
	 * Several query methods use mdb without calling openDB, so they rely on an earlier call in
	 * this object having opened it.
	 */
	private SQLiteDatabase mdb;

	/**
	 * Photos are matched on both recordId and pid. recordId is stored as the check id and pid as
	 * the photo id. Returns an empty list when none match.
	 */
	public ArrayList<AqysPhoto> getAqysPhoto(String recordId, String pid) {
		ArrayList<AqysPhoto> list = new ArrayList<AqysPhoto>();
		String sql = "select * from " + AQJC_PHOTO_ITEM
				+ " where recordId = ? and pid = ?";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { recordId, pid });
		while (cursor.moveToNext()) {
			AqysPhoto aqysPhoto = new AqysPhoto();
			aqysPhoto.setCheckId(cursor.getString(cursor
					.getColumnIndex("recordId")));
			aqysPhoto.setId(cursor.getString(cursor.getColumnIndex("pid")));
			aqysPhoto.setPath(cursor.getString(cursor
					.getColumnIndex("photo_path")));
			list.add(aqysPhoto);
		}
		return list;
	}

	/**
	 * Resetting uploaded to 0 marks the photo as not yet uploaded. The result is true only when a
	 * row matched recordId, pid and _id together.
	 */
	public boolean updateAqysPhoto(String photoPath, String recordId,String pid,String id) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("photo_path", photoPath);
			cv.put("recordId", recordId);
			cv.put("pid", pid);
			cv.put("uploaded", 0);
			return mdb.update(AQJC_PHOTO_ITEM, cv,
					"recordId = ? and pid = ? and _id = ?", new String[] { recordId,pid,id }) > 0;
		}
	}

	/**
	 * The parameter order is pid then recordId, but the query binds recordId first. Returns an
	 * empty list when nothing matches.
	 */
	public ArrayList<String> getAqysPhotoPath(String pid, String recordId) {
		ArrayList<String> arrayList = new ArrayList<String>();
		synchronized (CSYNSIGN) {
			openDB();
			String retSql = " select photo_path from " + AQJC_PHOTO_ITEM
					+ " where recordId = ? and pid = ? ";
			Cursor regCursor = mdb.rawQuery(retSql, new String[] { recordId,
					pid });

			if (regCursor != null && regCursor.getCount() > 0) {
				if (regCursor.moveToFirst()) {
					do {
						arrayList.add(getString(regCursor, "photo_path"));
					} while (regCursor.moveToNext());
				}
			}
			if (regCursor != null) {
				regCursor.close();
			}
		}
		return arrayList;
	}

	/**
	 * Returns the _id of the first row matching all three values, or null when none match.
	 */
	public String getAqysPhotoID(String pid, String recordId, String url) {
		String _id = null;
		synchronized (CSYNSIGN) {
			openDB();
			String retSql = " select _id from " + AQJC_PHOTO_ITEM
					+ " where recordId = ? and pid = ? and photo_path = ? ";
			Cursor regCursor = mdb.rawQuery(retSql, new String[] { recordId,
					pid, url });

			if (regCursor != null && regCursor.getCount() > 0) {
				if (regCursor.moveToFirst()) {
					_id = getString(regCursor, "_id");
				}
			}
			if (regCursor != null) {
				regCursor.close();
			}
		}
		return _id;
	}

	/**
	 * Both _id and recordId must match, so an id from another record deletes nothing.
	 */
	public boolean deletePic(String id, String recordId) {
		synchronized (CSYNSIGN) {
			openDB();
			return mdb.delete(AQJC_PHOTO_ITEM, " _id = ? and recordId=? ",
					new String[] { id, recordId }) > 0;
		}
	}

	/**
	 * This table keys on recordId. The item, other-requirement and item-recheck tables below use
	 * record_id instead.
	 */
	public void deleteSafeRecodesCheck(String recordId) {
		openDB();
		String deleteSql = "delete from " + AQJC_AQYS_ITEM
				+ " where recordId = ?";
		mdb.execSQL(deleteSql, new String[] { recordId });
	}

	/**
	 * Keyed on the record_id column, unlike the aqjc_-prefixed photo and item tables.
	 */
	public void deleteSafeRecodesItemRecheck(String recordId) {
		openDB();
		String deleteSql = "delete from " + AQYS_ITEM_RECHECK
				+ " where record_id = ?";
		mdb.execSQL(deleteSql, new String[] { recordId });
	}

	public void deleteSafePhoto(String recordId) {
		openDB();
		String deleteSql = "delete from " + AQJC_PHOTO_ITEM
				+ " where recordId = ?";
		mdb.execSQL(deleteSql, new String[] { recordId });
	}

	public void deleteSafeAqysItem(String recordId) {
		openDB();
		String deleteSql = "delete from " + AQYS_ITEM + " where record_id = ?";
		mdb.execSQL(deleteSql, new String[] { recordId });
	}

	public void deleteSafeOther(String recordId) {
		openDB();
		String deleteSql = "delete from " + AQJY_OTHER_REQUIREMENTS
				+ " where record_id = ?";
		mdb.execSQL(deleteSql, new String[] { recordId });
	}

	public void deleteSafeAqysRecheck(String recordId) {
		openDB();
		String deleteSql = "delete from " + AQJC_AQYS_ITEM_RECHECK
				+ " where recordId = ?";
		mdb.execSQL(deleteSql, new String[] { recordId });
	}

	/**
	 * 检查部位(分部分项)
	 */
	public List<String> getCheckPart() {


		// Reads check_part from every row with no filter, keeping duplicates and table order.
		List<String> checkPart = new ArrayList<String>();
		openDB();
		String retSql = " select check_part from " + NORMALCHECKDETAIL;
		Cursor regCursor = mdb.rawQuery(retSql, null);
		if (regCursor != null && regCursor.getCount() > 0) {
			if (regCursor.moveToFirst()) {
				do {
					checkPart.add(regCursor.getString(0));
				} while (regCursor.moveToNext());
			}
		}
		regCursor.close();
		return checkPart;
	}

	/**
	 * Returns an empty string, not null, when no result row has this _id.
	 */
	public String getCheckDitailId(String recordId) {
		String checkDitailId = "";
		String retSql = "select  " + "" + "check_detail_id" + " from "
				+ CHECK_RESULT + " where _id = ?";
		openDB();
		Cursor regCursor = mdb.rawQuery(retSql, new String[] { recordId });
		if (regCursor != null && regCursor.getCount() > 0) {
			regCursor.moveToFirst();
			checkDitailId = regCursor.getString(0);
			regCursor.close();
		}
		return checkDitailId;
	}

	/**
	 * 复查记录的集合
	 *
	 * @param pid 评定详情的 _id
	 */
	public List<AssementDetails> getRecheckAssmentDetails(String pid) {
		// Rows whose pid equals the given id are the rechecks of that detail, listed newest first
		// by create_time.
		String sql = " select * from  aqjc_assement_item_record_details where pid = ? order by create_time desc";
		List<AssementDetails> list = new ArrayList<AssementDetails>();
		Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
		if (cursor != null){
			if (cursor.getCount() > 0){
				cursor.moveToFirst();
				do {
					AssementDetails details = new AssementDetails();
					details.setId(getString(cursor,"_id"));
					details.setItem_record_id(getString(cursor,"item_record_id"));
					details.setItem_id(getString(cursor,"item_id"));
					details.setItem_check_id(getString(cursor,"item_check_id"));
					details.setScore(getString(cursor,"score"));
					details.setTitle(getString(cursor,"title"));
					details.setDescribe(getString(cursor,"describe"));
					details.setDuty_man(getString(cursor,"duty_man"));
					details.setState(getString(cursor,"state"));
					details.setUpload(getString(cursor, "upload"));
					details.setInvolve(getString(cursor,"involve"));
					details.setRecheck_time(getString(cursor,"recheck_time"));
					details.setCreate_time(getString(cursor,"create_time"));
					list.add(details);
				}while (cursor.moveToNext());
			}
		}
		cursor.close();
		return list;
	}

	public List<AssementDetails> getAssmentDetailsByItemRecordID(String itemRecordId){
		// "pid is null" keeps only top-level details, leaving out their recheck rows.
		String sql = " select * from  aqjc_assement_item_record_details where item_record_id = ? and pid is null order by create_time desc";
        List<AssementDetails> list = new ArrayList<AssementDetails>();
        Cursor cursor = mdb.rawQuery(sql, new String[]{itemRecordId});
        if (cursor != null){
            if (cursor.getCount() > 0){
                cursor.moveToFirst();
                do {
                    AssementDetails details = new AssementDetails();
                    details.setId(getString(cursor,"_id"));
                    details.setItem_record_id(getString(cursor,"item_record_id"));
                    details.setItem_id(getString(cursor,"item_id"));
                    details.setItem_check_id(getString(cursor,"item_check_id"));
                    details.setScore(getString(cursor,"score"));
                    details.setTitle(getString(cursor,"title"));
                    details.setDescribe(getString(cursor,"describe"));
                    details.setDuty_man(getString(cursor,"duty_man"));
                    details.setState(getString(cursor,"state"));
                    details.setUpload(getString(cursor, "upload"));
                    details.setInvolve(getString(cursor,"involve"));
                    details.setRecheck_time(getString(cursor,"recheck_time"));
                    details.setCreate_time(getString(cursor,"create_time"));
                    list.add(details);
                }while (cursor.moveToNext());
            }
        }
        cursor.close();
        return list;
    }

	// 按状态查询复查记录
	public List<AssementDetails> getRecheckAssmentDetailsByState(String pid, String state){
		// Unlike the other detail queries, this one has no ordering.
		String sql = " select * from  aqjc_assement_item_record_details where pid = ? and state = ? ";
		List<AssementDetails> list = new ArrayList<AssementDetails>();
		Cursor cursor = mdb.rawQuery(sql, new String[]{pid,state});
		if (cursor != null){
			if (cursor.getCount() > 0){
				cursor.moveToFirst();
				do {
					AssementDetails details = new AssementDetails();
					details.setId(getString(cursor,"_id"));
					details.setItem_record_id(getString(cursor,"item_record_id"));
					details.setItem_id(getString(cursor,"item_id"));
					details.setItem_check_id(getString(cursor,"item_check_id"));
					details.setScore(getString(cursor,"score"));
					details.setTitle(getString(cursor,"title"));
					details.setDescribe(getString(cursor,"describe"));
					details.setDuty_man(getString(cursor,"duty_man"));
					details.setState(getString(cursor,"state"));
					details.setUpload(getString(cursor, "upload"));
					details.setInvolve(getString(cursor,"involve"));
					details.setRecheck_time(getString(cursor,"recheck_time"));
					details.setCreate_time(getString(cursor,"create_time"));
					list.add(details);
				}while (cursor.moveToNext());
			}
		}
		cursor.close();
		return list;
	}

	public List<AssementDetails> getAssmentDetailsByState(String state, String projectId, String projectManagerId){
		// Only top-level details (pid is null) in state '3' or '4' are returned, reached through
		// the score items of score checks with this project_id and user_id. projectId binds to
		// project_id and projectManagerId to user_id.
		String sql = " select * from  aqjc_assement_item_record_details where item_record_id in(select _id from " + SCORE_ITEM + " where score_check_id in( select _id from " + SCORE_CHECK+ " where project_id = ? and user_id = ? ) )  and (state = '3' or state = '4' ) and pid is null";
		List<AssementDetails> list = new ArrayList<AssementDetails>();
		Cursor cursor = mdb.rawQuery(sql, new String[]{projectId, projectManagerId});
		if (cursor != null){
			if (cursor.getCount() > 0){
				cursor.moveToFirst();
				do {
					AssementDetails details = new AssementDetails();
					details.setId(getString(cursor,"_id"));
					details.setItem_record_id(getString(cursor,"item_record_id"));
					details.setItem_id(getString(cursor,"item_id"));
					details.setItem_check_id(getString(cursor,"item_check_id"));
					details.setScore(getString(cursor,"score"));
					details.setTitle(getString(cursor,"title"));
					details.setDescribe(getString(cursor,"describe"));
					details.setDuty_man(getString(cursor,"duty_man"));
					details.setState(getString(cursor,"state"));
					details.setUpload(getString(cursor, "upload"));
					details.setInvolve(getString(cursor,"involve"));
					details.setRecheck_time(getString(cursor,"recheck_time"));
					details.setCreate_time(getString(cursor,"create_time"));
					list.add(details);
				}while (cursor.moveToNext());
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 分项的评定详情
	 */
	public AssementDetails getAssmentDetails(String itemRecordId, String itemId) {
		AssementDetails assementDetails = null;
		// Only the first top-level row matching both ids is read. Returns null when there is none.
		Cursor cursor = mdb.rawQuery(" select * from  aqjc_assement_item_record_details where item_record_id = ? and item_check_id = ? and pid is null ", new String[]{itemRecordId, itemId});
		if (cursor != null){
			if (cursor.getCount() > 0){
				cursor.moveToFirst();
				assementDetails = new AssementDetails();
				assementDetails.setId(getString(cursor,"_id"));
				assementDetails.setItem_record_id(getString(cursor,"item_record_id"));
				assementDetails.setItem_id(getString(cursor,"item_id"));
				assementDetails.setItem_check_id(getString(cursor,"item_check_id"));
				assementDetails.setScore(getString(cursor,"score"));
				assementDetails.setTitle(getString(cursor,"title"));
				assementDetails.setDescribe(getString(cursor,"describe"));
				assementDetails.setDuty_man(getString(cursor,"duty_man"));
				assementDetails.setState(getString(cursor,"state"));
				assementDetails.setUpload(getString(cursor, "upload"));
				assementDetails.setInvolve(getString(cursor,"involve"));
				assementDetails.setRecheck_time(getString(cursor,"recheck_time"));
				assementDetails.setCreate_time(getString(cursor,"create_time"));
			}
		}
		cursor.close();
		return assementDetails;
	}

	/**
	 * 查看复查结果和时间
	 */
	public List<CheckAgain> getRecheckScore(String userId) {
		/*查看评定有没有详细信息*/
		String sql = " select * from  aqjc_assement_item_record_details where _id = ? and involve = '0' and recheck_time like '" + TimeUtil.longToDate4(System.currentTimeMillis()) +"%' ";
		Cursor cursor = null;
		List<AssementDetails> assements = getAssmentDetailsByState(TimeUtil.longToDate2(System.currentTimeMillis()), userId,
				Constants.USER_ID);
		List<CheckAgain> list = new ArrayList<>();
		for (AssementDetails assement : assements) {
			// A detail is only read back when it has no child rows in state "0". The lookup is by
			// that detail's own _id and keeps it only when involve is '0' and the recheck is due
			// today.
			List<AssementDetails> details = getRecheckAssmentDetailsByState(assement.getId(),"0");
			if (details.size() == 0){
				cursor = mdb.rawQuery(sql, new String[]{assement.getId()});
				if (cursor != null){
					if (cursor.getCount() > 0){
						cursor.moveToFirst();
						do {
							CheckAgain checkAgain = new CheckAgain();
							checkAgain.setId(getString(cursor, "item_check_id"));
							checkAgain.setCheckResultId(getString(cursor,"item_record_id"));
							checkAgain.setResultDescription(getString(cursor,"title"));
							checkAgain.setCheckTimePlan(getString(cursor,"recheck_time"));
							list.add(checkAgain);
						}while (cursor.moveToNext());
					}
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/*插入评定详情*/
	public boolean insertAssmentDetails(AssementDetails details) {
		boolean isSuccess;
		synchronized (CSYNSIGN) {
			openDB();
			Cursor cursor = mdb.rawQuery("select * from aqjc_assement_item_record_details where _id = ?",new String[]{details.getId()});
			ContentValues contentValues = new ContentValues();
			contentValues.put("_id",details.getId());
			contentValues.put("pid",details.getPid());
			contentValues.put("item_record_id",details.getItem_record_id());
			contentValues.put("item_id",details.getItem_id());
			contentValues.put("item_check_id",details.getItem_check_id());
			contentValues.put("score",details.getScore());
			contentValues.put("title",details.getTitle());
			contentValues.put("describe",details.getDescribe());
			contentValues.put("duty_man",details.getDuty_man());
			contentValues.put("state",details.getState());
			contentValues.put("upload",details.getUpload());
			contentValues.put("involve",details.getInvolve());
			contentValues.put("recheck_time",details.getRecheck_time());
			contentValues.put("create_time",details.getCreate_time());
			if (cursor != null && cursor.getCount() > 0){
				// On update, child rows whose pid equals this _id are removed. Their pictures are
				// deleted first because the picture check_id values are found through those child
				// rows.
				mdb.update("aqjc_assement_item_record_details",contentValues," _id = ? ",new String[]{details.getId()});
				Cursor pidCursor = mdb.rawQuery("select _id from aqjc_assement_item_record_details where pid = ? ", new String[]{details.getId()});
				if (pidCursor != null) {
					if (pidCursor.getCount() > 0) {
						pidCursor.moveToFirst();
						do {
							String id = getString(pidCursor, "_id");
							mdb.delete(CHECK_PICTURE, " check_id = ? ", new String[]{id});
						}while (pidCursor.moveToNext());
						pidCursor.close();
					}
				}
				mdb.delete("aqjc_assement_item_record_details", " pid = ? ", new String[]{details.getId()});
			}else {
				isSuccess = mdb.insert("aqjc_assement_item_record_details", null, contentValues) != -1;
				return isSuccess;
			}
			cursor.close();
		}
		return true;
	}

	// 按保存结果列表
	public List<ScoreCheckItem> getAqjcAssementRecord(String userId) {
		// The year comes from the device calendar, so only checks saved under the current year are
		// listed. userId is matched against the pid column.
		Calendar calendar = Calendar.getInstance();
		String year = calendar.get(Calendar.YEAR) + "";
		List<ScoreCheckItem> mlist = new ArrayList<ScoreCheckItem>();
		openDB();
		String retSql = "select * from  " + SCORE_CHECK+ "  where pid = ? and year = ?";
		Cursor scoreCheckCursor = mdb.rawQuery(retSql, new String[] { userId, year });
		if (scoreCheckCursor != null && scoreCheckCursor.getCount() > 0) {
			if (scoreCheckCursor.moveToFirst()) {
				do {
					ScoreCheckItem listBean = new ScoreCheckItem();
					listBean.setId(getString(scoreCheckCursor, "_id"));
					listBean.setPid(getString(scoreCheckCursor, "pid"));
					listBean.setCheckDate(getString(scoreCheckCursor, "check_date"));
					String s = getString(scoreCheckCursor, "score");
					// An empty or null score becomes 0.0f. Any other text must parse as a float,
					// or Float.parseFloat throws NumberFormatException.
					if (TextUtils.isEmpty(s)){
						listBean.setScore(0.0f);
					}
					else {
						listBean.setScore(Float.parseFloat(s));
					}
					listBean.setTitle(getString(scoreCheckCursor, "title"));
					listBean.setType(getString(scoreCheckCursor, "type"));
					listBean.setUploaded(getInt(scoreCheckCursor, "uploaded"));
					listBean.setCreate_time(getString(scoreCheckCursor, "create_time"));
					listBean.setIsDelete(getString(scoreCheckCursor, "is_delete"));
					mlist.add(listBean);
				} while (scoreCheckCursor.moveToNext());
			}
		}
		if (scoreCheckCursor != null) {
			scoreCheckCursor.close();
		}
		return mlist;
	}

	//查询日期是否存在
	public int getAqjcAssementRecordCount(String checkDate, String pid) {
		// Returns the integer in the first column of the first matching row, or 0 when no row
		// matches.
		openDB();
		String retSql = "select * from  " + SCORE_CHECK+ "  where pid = ? and check_date = ?";
		Cursor scoreCheckCursor = mdb.rawQuery(retSql, new String[] { pid, checkDate });
		int count = 0;
		if (scoreCheckCursor != null && scoreCheckCursor.getCount() > 0){
			if (scoreCheckCursor.moveToFirst()){
				count = scoreCheckCursor.getInt(0);
			}
		}
		return count;
	}

	/**
	 * Marks the check with is_delete = 1 instead of removing it, and hard-deletes its items, item
	 * details, detail pictures and big item details in one transaction. Each statement has exactly
	 * one placeholder, and check_id is bound to it.
	 */
	public void deteteScoreCheckNew(String check_id) {
		String update_score_check = "update " + SCORE_CHECK + " set is_delete= 1  where _id = ?  ";

		String score_checked_item_id = "(select _id from " + SCORE_ITEM
				+ " where score_check_id = ?)";
        //删除评定详情，及其相对应拍的图片也要删除

		String aqjc_assement_item_record_details_id = " ( select _id from aqjc_assement_item_record_details where item_record_id in " + score_checked_item_id + ") ";

		String aqjc_assement_item_record_details = " delete from aqjc_assement_item_record_details where _id in " + aqjc_assement_item_record_details_id;

		String aqjc_assent_pic_record_details = " delete from  " + CHECK_PICTURE + " where check_id in " + aqjc_assement_item_record_details_id;

		String delete_score_item_detail_big = "delete from "
				+ SCORE_ITEM_DETAIL_BIG + " where score_item_id in"
				+ score_checked_item_id;

		// Score items are deleted last because every earlier statement finds its rows through the
		// score_check_id subquery on SCORE_ITEM. Deleting them sooner would make those subqueries
		// match nothing.
		String delete_score_checke_item = "delete from " + SCORE_ITEM
				+ " where score_check_id = ?";

		openDB();

		mdb.beginTransaction();
		mdb.execSQL(update_score_check, new String[] { check_id });
		mdb.execSQL(aqjc_assement_item_record_details, new String[] { check_id	});
		mdb.execSQL(aqjc_assent_pic_record_details, new String[] { check_id	});
		mdb.execSQL(delete_score_item_detail_big, new String[] { check_id });
		mdb.execSQL(delete_score_checke_item, new String[] { check_id });

		mdb.setTransactionSuccessful();
		mdb.endTransaction();
	}

	public boolean needReCheck(String s) {
		return false;
	}
}
