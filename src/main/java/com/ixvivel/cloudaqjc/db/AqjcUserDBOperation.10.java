package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.cloudaqjc.bean.BaseSafeAcceptanceItem;
import com.ixvivel.cloudaqjc.bean.SafeRecode;
import com.ixvivel.cloudaqjc.net.CloudPlatformUtil;
import com.ixvivel.cloudaqjc.net.bean.YsPhotos;
import com.ixvivel.cloudaqjc.net.bean.YsRecordDetails;
import com.ixvivel.cloudaqjc.net.bean.YsResult;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Reads and writes the safety-check tables on mdb. Acceptance and recheck use parallel table pairs
 * with the same columns; methods that take a type pick the acceptance tables for 0 and the recheck
 * tables for 1.
 */
public class AqjcUserDBOperation {

	/**
	 * 安全检查
	 */
	private static String SAFERECODE = "aqjc_safe_recode";

	private static String AQYS_ITEM = "aqys_item";

	private static String AQYS_ITEM_RECHECK = "aqys_item_recheck";
	
	private static String AQJY_OTHER_REQUIREMENTS  = "aqys_other_requirements";

	/**
	 * 保存安全检验表所对应的sql
	 */
	private static String AQJC_AQYS_ITEM = "aqjc_aqys_item";
	
	/**
	 *  安全验收复检表
	 */
	private static String AQJC_AQYS_ITEM_RECHECK = "aqjc_aqys_item_recheck";
	
	private static String AQJC_PHOTO_ITEM = "aqjc_aqys_photo_item";

	/**
	 * Lock for the synchronized blocks below. It is a string literal, so it is interned and shared
	 * with any other code that locks on the same literal. Methods without the block are not
	 * serialized against it.
	 */
	private static String CSYNSIGN = "syn";

	private SQLiteDatabase mdb;

	/***
	 * 插入安全检查详细
	 */
	public void insetRecodes(String pid, String id, int marked, String name,
							 int uploaded, int select_click, String date) {
		openDB();
		// 向该表插入值
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("pid", pid);
		// recode_date is always the current time. The date argument goes to the separate date
		// column, which the list queries sort by.
		cv.put("recode_date", TimeUtil.getStringTimeShort());
		cv.put("marked", marked);
		cv.put("recode_name", name);
		// The project is taken from Constants.PROJECT_ID, not from an argument.
		cv.put("project_id", Constants.PROJECT_ID);
		cv.put("uploaded", uploaded);
		cv.put("select_click", select_click);
		cv.put("date", date);
		mdb.insert(SAFERECODE, null, cv);
	}

	/***
	 * 获取安全检查详细
	 */
	public SafeRecode getRecodes(String id) {
		synchronized (CSYNSIGN) {
			openDB();
			String sql = "select * from " + SAFERECODE + " where _id = ? ";
			String[] selectionArgs = { id };
			Cursor cursor = mdb.rawQuery(sql, selectionArgs);
			SafeRecode sr = null;
			// Each field is read by column name through the helpers, so this mapping does not
			// depend on the column order of select *.
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				sr = new SafeRecode();
				sr.setId(getString(cursor, "_id"));
				sr.setRecode_date(getString(cursor, "recode_date"));
				sr.setMarked(getInt(cursor, "marked"));
				sr.setPid(getString(cursor, "pid"));
				sr.setProject_id(getString(cursor, "project_id"));
				sr.setRecode_name(getString(cursor, "recode_name"));
				sr.setSelect_click(getInt(cursor, "select_click"));
				sr.setUploaded(getInt(cursor, "uploaded"));
				sr.setDate(getString(cursor, "date"));
			}
			if (cursor != null) {
				cursor.close();
			}
			return sr;
		}
	}
	
	/***
	 * 获取安全检查项下所包含的照片
	 */
	public List<YsPhotos> getYsPhotos(String recordId) {
		List<YsPhotos> list = new ArrayList<YsPhotos>();
		
		// Photos are selected here by recordId, while getYsPhotosIds selects by pid.
		String sql = "select _id, photo_path from " + AQJC_PHOTO_ITEM + " where recordId = ? and uploaded = 0 ";
		String[] args = { recordId };
		openDB();
		Cursor cursor = mdb.rawQuery(sql, args);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				YsPhotos ys = new YsPhotos();
				ys.setID(cursor.getString(0));
				// When the file cannot be read, the photo is still added with its id but without
				// content.
				try {
					ys.setContent(CloudPlatformUtil.bitmapToBase64(cursor.getString(1)));
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				list.add(ys);
			} while (cursor.moveToNext());
			cursor.close();
		}
		
		return list;
	}
	
	/**
	 * Comma-joined _ids of the not-yet-uploaded photos whose pid matches.
	 */
	private String getYsPhotosIds(String pid) {
		String s = "";
		
		String sql = "select _id from " + AQJC_PHOTO_ITEM + " where pid = ? and uploaded = 0 ";
		String[] args = { pid };
		openDB();
		Cursor cursor = mdb.rawQuery(sql, args);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// Each id is followed by a comma, and the last comma is cut below. For ids "a" and
				// "b" this builds "a,b," and returns "a,b". With no rows it returns "".
				s += cursor.getString(0) + ",";
			} while (cursor.moveToNext());
			cursor.close();
		}
		
		if (!TextUtils.isEmpty(s)) {
			s = s.substring(0, s.length() - 1);
		}
		
		return s;
	}
	
	
	/**
	 * 获取上传item实体类
	 * @param id
	 * @param type 0:验收 1:复检
	 */
	public YsRecordDetails getYsRecordDetails(String id, int type) {
		YsRecordDetails y = new YsRecordDetails();
		String sql = "";
		if (type == 0) {
			sql = "select _id , item_id , part , item_value , file_path from " + AQYS_ITEM + " where record_id = ? and uploaded = 0";
		} else if (type == 1) {
			 sql = "select _id , item_id , part , item_value , file_path from " + AQYS_ITEM_RECHECK + " where record_id = ? and uploaded = 0 ";
		}
		String[] args = { id };
		openDB();
		Cursor cursor = mdb.rawQuery(sql, args);
		// Only the first matching row is used. With no row, the returned object keeps its defaults
		// and no results are fetched.
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			y.setID(cursor.getString(0));
			y.setItemID(cursor.getString(1));
			y.setRecordID(id);
			y.setPart(cursor.getString(2));
			y.setItemValue(cursor.getString(3));
			
			// attrPics gets a fresh random UUID only when the row has a file path, otherwise "".
			// Each call makes a new UUID for the same row.
			String uuid = "";
			
			String filePath = cursor.getString(4);
			if (!TextUtils.isEmpty(filePath)) {
				uuid = UUID.randomUUID().toString();
				y.setFilePath(cursor.getString(4));
			}
			y.setAttrPics(uuid);

			List<YsResult> results = getYsResult(id, type);
			y.setResult(results);
			
			cursor.close();
		}
		
		return y;
	}
	
	/**
	 * 获取item下的检查标准
	 * @param id recordId
	 * @param type 0:验收 1:复检
	 */
	public List<YsResult> getYsResult(String id, int type) {
		// Not-yet-uploaded standards of one record from the table chosen by type, each with its
		// photo ids.
		List<YsResult> list = new ArrayList<YsResult>();
		
		String sql = "";
		if (type == 0) {
			sql = "select _id ,pid, item_value ,true_or_false from " + AQJC_AQYS_ITEM + " where recordId = ? and uploaded = 0";
		} else if (type == 1) {
			sql = "select _id ,pid, item_value ,true_or_false from " + AQJC_AQYS_ITEM_RECHECK + " where recordId = ? and uploaded = 0";
		}
		String[] args = { id };
		openDB();
		Cursor cursor = mdb.rawQuery(sql, args);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				YsResult ys = new YsResult();
				ys.setID(cursor.getString(0));
				ys.setPID(cursor.getString(1));
				ys.setItemValue(cursor.getString(2));
				ys.setTrue_Or_False(cursor.getString(3));
				ys.setRecordID(id);
				
				// Photos are linked to a check-standard row by the photo's pid holding that row's
				// _id, so each result gets only its own photo ids. This runs a second query while
				// this cursor is still open.
				ys.setAttrPics(getYsPhotosIds(cursor.getString(0)));
				
				list.add(ys);
			} while (cursor.moveToNext());
			cursor.close();
		}
		
		return list;
	}
	
	
	
	
	/**
	 * 获取安全事实说明表下的id和文字
	 **/
	public String[] getAqysItem(String record_id) {
		String sql = "select _id , item_value from " + AQYS_ITEM
				+ " where record_id = ?";
		openDB();
		String[] selectionArgs = { record_id };
		Cursor cursor = mdb.rawQuery(sql, selectionArgs);
		String[] info = new String[2];
		if (cursor.moveToFirst()) {
			info[0] = cursor.getString(0);
			info[1] = cursor.getString(1);
			cursor.close();
		}
		return info;
	}
	
	
	
	
	/**
	 * 获取复检事实说明表下的id和文字
	 * @param record_id
	 */
	public String[] getAqysItemRecheck(String record_id) {
		String sql = "select _id , item_value from " + AQYS_ITEM_RECHECK
				+ " where record_id = ?";
		openDB();
		String[] selectionArgs = { record_id };
		Cursor cursor = mdb.rawQuery(sql, selectionArgs);
		String[] info = new String[2];
		if (cursor.moveToFirst()) {
			info[0] = cursor.getString(0);
			info[1] = cursor.getString(1);
			cursor.close();
		}
		return info;
	}

	/**
	 * 插入安全事实
	 */
	public boolean insertAqysItem(String item_id, String record_id,
			String item_value, String file_path, String part) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			// Each call gets a new random _id, so repeated calls add rows instead of replacing
			// one.
			cv.put("_id", UUID.randomUUID().toString());
			cv.put("item_id", item_id);
			cv.put("record_id", record_id);
			cv.put("item_value", item_value);
			cv.put("file_path", file_path);
			cv.put("part", part);
			// insert returns -1 on error, so false means the row was not written.
			long l = mdb.insert(AQYS_ITEM, null, cv);
			if (l != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 插入复检事实
	 * @param item_id
	 * @param record_id
	 * @param item_value
	 * @param file_path
	 * @param part
	 */
	public boolean insertAqysItemRecheck(String item_id, String record_id,
			String item_value, String file_path, String part) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", UUID.randomUUID().toString());
			cv.put("item_id", item_id);
			cv.put("record_id", record_id);
			cv.put("item_value", item_value);
			cv.put("file_path", file_path);
			cv.put("part", part);
			long l = mdb.insert(AQYS_ITEM_RECHECK, null, cv);
			if (l != -1) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 插入其他要求
	 * @param record_id
	 * @param item_value 其他要求
	 */
	public boolean insertAqysOtherRequirements(String record_id,
			String item_value) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", UUID.randomUUID().toString());
			cv.put("record_id", record_id);
			cv.put("item_value", item_value);
			long l = mdb.insert(AQJY_OTHER_REQUIREMENTS, null, cv);
			if (l != -1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * item_value of every row for this record, in query order. It is empty when there are none.
	 */
	public List<String> getOtherRequirements(String recordId) {
		List<String> list = new ArrayList<String>();
		synchronized (CSYNSIGN) {
			openDB();
			String sql = "select * from " + AQJY_OTHER_REQUIREMENTS
					+ " where record_id = ? ";
			String[] selectionArgs = { recordId };
			Cursor cursor = mdb.rawQuery(sql, selectionArgs);
				if (null != cursor && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						list.add(getString(cursor, "item_value"));
					} while (cursor.moveToNext());
				}
				if (cursor != null) {
					cursor.close();
				}
		}
		
		return list;
	}
	
	

	/**
	 * marked is an int, so concatenating it into the SQL cannot change the statement's shape.
	 */
	public void updateMarked(String id, int marked) {
		openDB();
		String sql = "update " + SAFERECODE + " set marked=" + marked
				+ "  where _id = ?  ";
		mdb.execSQL(sql, new String[]{id});
	}

	
	public void updateUpload(String id) {
		openDB();
		String sql = "update " + SAFERECODE + " set uploaded = ? where _id = ? ";
		Object[] args = { id };
		mdb.execSQL(sql, args);
	}

	/**
	 * 修改事实情况内容
	 */
	public boolean updateAqysItem(String recordId, String itemValue) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues contentValue = new ContentValues();
			contentValue.put("item_value", itemValue);
			// Resetting uploaded to 0 puts the edited row back into the upload queries, which
			// select only uploaded = 0.
			contentValue.put("uploaded", 0);
			// Updates every row with this record_id. It returns false when nothing matched, so a
			// missing row is not created here.
			int result = mdb.update(AQYS_ITEM, contentValue, "record_id = ?",
					new String[] { recordId });
			if (result > 0)
				return true;
		}
		return false;
	}

	/**
	 * 修改复检事实情况内容
	 * @param recordId
	 * @param itemValue
	 */
	public boolean updateAqysItemRecheck(String recordId, String itemValue) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues contentValue = new ContentValues();
			contentValue.put("item_value", itemValue);
			contentValue.put("uploaded", 0);
			int result = mdb.update(AQYS_ITEM_RECHECK, contentValue, "record_id = ?",
					new String[] { recordId });
			if (result > 0)
				return true;
		}
		return false;
	}

	/**
	 * 获取安全检查详细列表
	 */
	public List<SafeRecode> getSafeRecodesList(String projectId) {
		List<SafeRecode> list = new ArrayList<SafeRecode>();
		synchronized (CSYNSIGN) {
			openDB();
			String sql = "select * from " + SAFERECODE
					+ " where project_id = ? order by date desc";
			String[] selectionArgs = { projectId };
			Cursor cursor = mdb.rawQuery(sql, selectionArgs);
				if (null != cursor && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						SafeRecode sr = new SafeRecode();
						sr.setId(getString(cursor, "_id"));
						sr.setMarked(getInt(cursor, "marked"));
						sr.setPid(getString(cursor, "pid"));
						sr.setProject_id(getString(cursor, "project_id"));
						sr.setRecode_date(getString(cursor, "recode_date"));
						sr.setRecode_name(getString(cursor, "recode_name"));
						sr.setSelect_click(getInt(cursor, "select_click"));
						sr.setUploaded(getInt(cursor, "uploaded"));
						sr.setDate(getString(cursor,"date"));
						list.add(sr);
					} while (cursor.moveToNext());
				}
				if (cursor != null) {
					cursor.close();
				}
		}
		return list;
	}

	/**
	 * 删除安全检查记录
	 * 
	 * @param rid
	 */
	public void deleteSafeRecodes(String rid) {
		openDB();
		String sql = "delete from " + SAFERECODE + " where _id = ?";
		String[] selectionArgs = { rid };
		mdb.execSQL(sql, selectionArgs);
	}

	/**
	 * 分页获取安全检查详细信息
	 * @param projectId
	 * @param page
	 * @param limit
	 */
	public List<SafeRecode> getSafeCheck(String projectId, String type,
			int page, int limit) {
		List<SafeRecode> list = new ArrayList<SafeRecode>();
		openDB();
		// page is 1-based: page 3 with limit 10 gives offset 20. limit and offset are put into the
		// SQL text, not bound.
		String sql = " select * from " + SAFERECODE
				+ " where project_id = ? order by date desc limit " + limit
				+ " offset " + (page - 1) * limit;
		String[] selectionArgs = { projectId };
		Cursor cursor = mdb.rawQuery(sql, selectionArgs);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				SafeRecode sr = new SafeRecode();
				sr.setId(getString(cursor, "_id"));
				sr.setMarked(getInt(cursor, "marked"));
				sr.setPid(getString(cursor, "pid"));
				sr.setProject_id(getString(cursor, "project_id"));
				sr.setRecode_date(getString(cursor, "recode_date"));
				sr.setRecode_name(getString(cursor, "recode_name"));
				sr.setSelect_click(getInt(cursor, "select_click"));
				sr.setUploaded(getInt(cursor, "uploaded"));
				sr.setDate(getString(cursor,"date"));
				list.add(sr);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	
	/**
	 *  插入安全验收检查标准
	 * @param pid
	 * @param id
	 * @param ItemValue
	 * @param true_or_false
	 * @param recordId
	 */
	public boolean insertAqysRecode(String pid, String id,  String ItemValue, int true_or_false, String recordId){
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			// _id is supplied by the caller, unlike the item inserts, which generate a UUID.
			cv.put("_id", id);
			cv.put("pid", pid);
			cv.put("item_value", ItemValue);
			cv.put("recordId", recordId);
			cv.put("true_or_false", true_or_false);
			long l = mdb.insert(AQJC_AQYS_ITEM , null, cv);
			if (l != -1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 *  修改安全验收检查标准
	 * @param pid
	 * @param ItemValue
	 * @param true_or_false
	 * @param recordId
	 */
	public boolean updateAqysRecode(String pid, String ItemValue, int true_or_false, String recordId){
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues contentValue = new ContentValues();
			contentValue.put("item_value", ItemValue);
			contentValue.put("true_or_false", true_or_false);
			// Marks the standard as changed so getYsResult selects it again for upload.
			contentValue.put("uploaded", 0);
			// Rows are matched by recordId and pid, not by _id. It returns false when no row
			// exists yet.
			int l = mdb.update(AQJC_AQYS_ITEM, contentValue, "recordId = ? and pid = ?", new String[] { recordId , pid });
			if (l > 0) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 *  插入安全复检验收检查标准
	 * @param pid
	 * @param id
	 * @param ItemValue
	 * @param true_or_false
	 * @param recordId
	 */
	public boolean insertAqysRecodeRecheck(String pid, String id,  String ItemValue, int true_or_false, String recordId){
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("pid", pid);
			cv.put("item_value", ItemValue);
			cv.put("recordId", recordId);
			cv.put("true_or_false", true_or_false);
			long l = mdb.insert(AQJC_AQYS_ITEM_RECHECK , null, cv);
			if (l != -1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 *  修改安全复检验收检查标准
	 * @param pid
	 * @param ItemValue
	 * @param true_or_false
	 * @param recordId
	 */
	public boolean updateAqysRecodeRecheck(String pid, String ItemValue, int true_or_false, String recordId){
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues contentValue = new ContentValues();
			contentValue.put("item_value", ItemValue);
			contentValue.put("true_or_false", true_or_false);
			contentValue.put("uploaded", 0);
			int l = mdb.update(AQJC_AQYS_ITEM_RECHECK, contentValue, "recordId = ? and pid = ?", new String[] { recordId , pid });
			if (l > 0) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 验收记录是否合格
	 * @param recordId
	 * @return 存在结果为2的项时返回2，否则返回最后一项的结果，无记录时返回0
	 */
	public int  recordIsPass(String recordId) {
		int isPass = 0;
		String sql = "select true_or_false from " + AQJC_AQYS_ITEM + " where recordId = ?";
		String[] args = { recordId };
		openDB();
		Cursor cursor = mdb.rawQuery(sql, args);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// Row order is not fixed without an order by, so "last item" is whatever SQLite
			// returns last. A 2 anywhere wins regardless of order.
			do {
				isPass = cursor.getInt(0);
				if (isPass == 2) {
					// Closed here because the method returns from inside the loop.
					if (cursor != null) cursor.close();
					return 2;
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) cursor.close();
		return isPass;
	}
	
	
	/**
	 * 复检记录是否合格
	 * @param recordId
	 * @return 存在结果为2的项时返回2，否则返回最后一项的结果，无记录时返回0
	 */
	public int  recordIsPassRecheck(String recordId) {
		int isPass = 0;
		String sql = "select true_or_false from " + AQJC_AQYS_ITEM_RECHECK + " where recordId = ?";
		String[] args = { recordId };
		openDB();
		Cursor cursor = mdb.rawQuery(sql, args);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				isPass = cursor.getInt(0);
				if (isPass == 2) {
					if (cursor != null) cursor.close();
					return 2;
				}
				
			} while (cursor.moveToNext());
		}
		if (cursor != null) cursor.close();
		return isPass;
	}
	
	
	/**
	 * Result of one standard: true_or_false of the last row matching recordId and pid, or 0 when
	 * there is none.
	 */
	public int  recordIsPass(String recordId, String pid) {
		int isPass = 0;
		String sql = "select true_or_false from " + AQJC_AQYS_ITEM + " where recordId = ? and pid = ?";
		String[] args = { recordId , pid };
		openDB();
		Cursor cursor = mdb.rawQuery(sql, args);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				isPass = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		if (cursor != null) cursor.close();
		
		return isPass;
	}
	
	
	/**
	 * Same as recordIsPass(recordId, pid) but on the recheck table.
	 */
	public int  recordIsPassRecheck(String recordId, String pid) {
		int isPass = 0;
		String sql = "select true_or_false from " + AQJC_AQYS_ITEM_RECHECK + " where recordId = ? and pid = ?";
		String[] args = { recordId , pid };
		openDB();
		Cursor cursor = mdb.rawQuery(sql, args);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				isPass = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		if (cursor != null) cursor.close();
		
		return isPass;
	}
	
	
	
	/**
	 * 获取该记录是否存在
	 * @param pid
	 * @param recordId
	 */
	public BaseSafeAcceptanceItem getAqysRecodes(String pid, String recordId) {
			openDB();
			String sql = " select _id from " + AQJC_AQYS_ITEM
					+ " where pid = ?  and recordId = ?";
			String[] selectionArgs = { pid, recordId };
			Cursor cursor = mdb.rawQuery(sql, selectionArgs);
			// Stays null when no row matches, so a null return means the standard has not been
			// saved for this record.
			BaseSafeAcceptanceItem sas = null;
				if (null != cursor && cursor.getCount() > 0) {
					cursor.moveToFirst();
					sas = new BaseSafeAcceptanceItem();
					sas.setId(getString(cursor, "_id"));
				}
				if (cursor != null) {
					cursor.close();
				}
		return sas;
	}
	
	/**
	 * 获取该复检记录是否存在
	 * @param pid
	 * @param recordId
	 */
	public BaseSafeAcceptanceItem getAqysRecodesRecheck(String pid, String recordId) {
			openDB();
			String sql = " select _id from " + AQJC_AQYS_ITEM_RECHECK
					+ " where pid = ?  and recordId = ?";
			String[] selectionArgs = { pid, recordId };
			Cursor cursor = mdb.rawQuery(sql, selectionArgs);
			BaseSafeAcceptanceItem sas = null;
				if (null != cursor && cursor.getCount() > 0) {
					cursor.moveToFirst();
					sas = new BaseSafeAcceptanceItem();
					sas.setId(getString(cursor, "_id"));
				}
				if (cursor != null) {
					cursor.close();
				}
		return sas;
	}
	
	
	
	/**
	 * 插入安全验收现场照片
	 */
	public boolean insertAqysPhoto(String pic_path, String item_id, String pid, String recordId) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			// A new random _id per photo. item_id is not stored.
			cv.put("_id", UUID.randomUUID().toString());
			cv.put("pid", pid);
			cv.put("photo_path", pic_path);
			cv.put("recordId", recordId);
			long l = mdb.insert(AQJC_PHOTO_ITEM, null, cv);
			if (l != -1) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 获取安全验收检查内容表下的item_value
	 **/
	public String[] getAqysItemRecode(String recordId, String pid) {
		// Returns {_id, item_value, true_or_false}, with true_or_false read as text. All three are
		// null when there is no row.
		String sql = "select _id , item_value ,true_or_false from " + AQJC_AQYS_ITEM
				+ " where recordId = ? and pid = ?";
		openDB();
		String[] selectionArgs = { recordId, pid };
		Cursor cursor = mdb.rawQuery(sql, selectionArgs);
		String[] info = new String[3];
		if (cursor.moveToFirst()) {
			info[0] = cursor.getString(0);
			info[1] = cursor.getString(1);
			info[2] = cursor.getString(2);
			cursor.close();
		}
		return info;
	}
	
	/**
	 * 获取安全验收检查内容表下的item_value
	 * @param recordId 
	 */
	public List<String[]> getAqysItemRecodes(String recordId) {
		String sql = "select _id , pid ,item_value ,true_or_false from " + AQJC_AQYS_ITEM + " where recordId = ?";
		openDB();
		String[] args = { recordId };
		Cursor cursor = mdb.rawQuery(sql, args);
		List<String[]> list = new ArrayList<String[]>();
		if (null != cursor && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					// Each entry is {_id, pid, item_value, true_or_false} in that order.
					list.add(new String[] {cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)});
				} while (cursor.moveToNext());
				
			}
		}
		if (cursor != null) cursor.close();
		return list;
	}
	
	/**
	 *  获取安全复检验收检查内容表下的item_value
	 * @param recordId
	 * @param pid
	 */
	public String[] getAqysItemRecodeRecheck(String recordId, String pid) {
		String sql = "select _id , item_value,true_or_false from " + AQJC_AQYS_ITEM_RECHECK
				+ " where recordId = ? and pid = ?";
		openDB();
		String[] selectionArgs = { recordId, pid };
		Cursor cursor = mdb.rawQuery(sql, selectionArgs);
		String[] info = new String[3];
		if (cursor.moveToFirst()) {
			info[0] = cursor.getString(0);
			info[1] = cursor.getString(1);
			info[2] = cursor.getString(2);
			cursor.close();
		}
		return info;
	}
}
