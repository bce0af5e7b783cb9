/*
 * Stores a user's filled-in form records in a local SQLite database file on external storage and
 * reads them back for display and upload. Form input arrives as a JSON object whose values are
 * plain strings or JSON arrays of row objects nested up to two levels. saveData and updateData
 * turn this into one record row, a flattened JSON summary built by getJsonObjectStr, and one
 * detail row per field, keyed by record id, field id, parent field id and row sort index. Drawing
 * marker points go to their own table through saveDrawData, and readers merge stored values back
 * into form templates from GdjtFormDBOperation. Signature photos and document list entries live in
 * two further tables, and every public method first calls openDB to reuse one shared connection.
 */
package com.ixvivel.xmxtcommonlib.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.CheckInfoDetail;
import com.ixvivel.xmxtcommonlib.bean.DocumentBean;
import com.ixvivel.xmxtcommonlib.bean.FormDetailBean;
import com.ixvivel.xmxtcommonlib.bean.FormDetailBean.FormDetail;
import com.ixvivel.xmxtcommonlib.bean.GdUploadPhoto;
import com.ixvivel.xmxtcommonlib.bean.MarkerPoint;
import com.ixvivel.xmxtcommonlib.bean.SignNameSGJLXCSY;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's SparseArray suggestion is suppressed because the class builds HashMap instances keyed by
 * Integer, as in getChildListDetailValueData.
 */
@SuppressLint("UseSparseArrays")
public class GdjtUserDataDBOperation {
	
	/**
	 * Built once when the class loads; the file is opened with OPEN_READWRITE and no create flag,
	 * so it and the tables named below must already exist.
	 */
	private static final String dbPath = FileUtil.getDBpath() + "XMXT_user.db";
	/**
	 * Record table: one row per saved form, keyed by uTableID.
	 */
	private static String T_USERTABLE = "T_UserTableRecord";
	/**
	 * Detail table: one row per field value, linked to the record by uTableID and grouped by
	 * uPDetailID and sort.
	 */
	private static String T_USERTABLEDETAIL = "T_UserTableDetail";
	/**
	 * Marker point table for drawing data, keyed by uTableID plus markSort.
	 */
	private static String T_USERMARKPOINT = "T_UserMarkPoint";
	/**
	 * Shared connection, opened lazily by openDB; it stays null while external storage is not
	 * mounted, so callers test it after openDB.
	 */
	private SQLiteDatabase mUDB;
	private static GdjtUserDataDBOperation instance;
	/**
	 * Table holding signature photo rows, keyed by id and linked to a record by recordId.
	 */
	private static String signName = "sgjl_xcsy_sign_name_photo";
	/**
	 * Table holding document list entries, keyed by ID and filtered by user and project.
	 */
	private static String AddTolistDocument = "sgjl_add_tolist_document";


	/**
	 * Private so that the only instance is the one the holder class creates.
	 */
	private GdjtUserDataDBOperation() {

	}

	/**
	 * The holder class is initialised on the first call, so the instance is created lazily, and
	 * JVM class initialisation creates it only once.
	 */
	public static GdjtUserDataDBOperation getInstance() {
		return UserDBOperationHolder.instance;
	}

	private static class UserDBOperationHolder {
		private static GdjtUserDataDBOperation instance = new GdjtUserDataDBOperation();
	}


	/**
	 * Looks the column up by name on every call, so the name must be a column of the query's
	 * result set.
	 */
	private String getString(Cursor cursor,String key) {
		return cursor.getString(cursor.getColumnIndex(key));
	}

	private int getInt(Cursor cursor,String key) {
		return cursor.getInt(cursor.getColumnIndex(key));
	}

	private byte[] getBlob(Cursor cursor,String key){
		return cursor.getBlob(cursor.getColumnIndex(key));
	}


	/**
	 * Opens a new connection only when there is none or the old one was closed. When storage is
	 * not mounted, an existing open connection is still kept and reused.
	 */
	private void openDB() {
		if (isSDCard() && (mUDB == null || !mUDB.isOpen())) {
			mUDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		}
	}


	/**
	 * True only for the fully mounted state; a read-only mount reports a different state and
	 * counts as not mounted.
	 */
	private boolean isSDCard() {
		//判断sd卡是否已挂载
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? true : false;
	}

	/**
	 * 保存数据
	 */
	public boolean saveData(String tableID, String UTableName, String jsonStr,int isHavePhoto, String drawJson,
							String drawingPath, String wt_period_id) {
		// The result is true only when the record row was inserted and at least one top-level
		// plain field produced a detail row; rows written from nested arrays do not affect the
		// result.
		openDB();
		if (mUDB == null) return false;
		boolean isSave = false;
		boolean isSaveDetail = false;
		try {
			// Parsing before any write means a malformed jsonStr throws here, nothing is stored
			// and false is returned.
			JSONObject object = new JSONObject(jsonStr);
			ContentValues CV = new ContentValues();
			// New random key that ties this record to its detail rows and marker points.
			String uTableID = UUID.randomUUID().toString();
			String curDate = TimeUtil.getCurDateStr();
			CV.put("uTableID",uTableID);
			CV.put("TableID", tableID);
			CV.put("uTableName", UTableName);
			CV.put("ProjectID", Constants.PROJECT_ID);
			CV.put("SingleID", Constants.MONOMER_ID);
			CV.put("UserID", Constants.USER_ID);
			// The column holds the flattened summary from getJsonObjectStr, not the raw input.
			CV.put("jsonStr", getJsonObjectStr(jsonStr));
			CV.put("CreateTime", curDate);
			// An empty path leaves the column unset, and getFormListInfo uses a non-empty
			// DrawingPath to decide whether to merge marker data into the summary.
			if(!TextUtils.isEmpty(drawingPath)){
				CV.put("DrawingPath",drawingPath);
			}
			// Stores 1 when MODULE_TYPE is 7 and 0 otherwise; getFormListInfo filters with the
			// same mapping.
			CV.put("ModuleType", Constants.MODULE_TYPE == 7 ? 1 : 0);
			CV.put("IsHavePhoto", isHavePhoto);
			CV.put("flow_section_id", wt_period_id);
			// insert returns -1 on failure, and marker data is written only after the record row
			// exists.
			long insertState = mUDB.insert(T_USERTABLE, null, CV);
			if (insertState != -1) {
				isSave = true;
				if (!TextUtils.isEmpty(drawJson)) {// 保存示意图标记点数据
					// saveDrawData catches its own JSON errors, so a bad drawJson does not stop
					// the detail rows below from being written.
					saveDrawData(drawJson,uTableID);
				}
			}
			Iterator<String> iterator = object.keys();//可以避免使用length()方法
			// Each top-level key is a field id, and its value is either plain text or a JSON array
			// of row objects.
			while (iterator.hasNext()) {
				String tableDetailID = iterator.next();
				String uValue = object.getString(tableDetailID);
				// A value holding both braces is parsed as a JSON array of rows, except fxIdStr
				// and fbfxNameStr, which are kept as text. A braced value that is not a valid
				// array throws JSONException, which ends the loop while keeping the rows inserted
				// so far.
				if (uValue.contains("{") && uValue.contains("}")
						&& !(tableDetailID.equals("fxIdStr") || tableDetailID.equals("fbfxNameStr"))) {
					JSONArray array = new JSONArray(uValue);
					for (int i = 0; i < array.length(); i++) {
						// Each array element must be a JSON object, one object per table row; its
						// keys are column field ids.
						JSONObject itemObject = (JSONObject) array.get(i);
						Iterator<String> it = itemObject.keys();
						while (it.hasNext()) {
							String detailID = it.next();
							String uValueStr = itemObject.getString(detailID);
							// Drops everything up to and including the first '*', so a key
							// "3*width" becomes "width"; only the first star is removed.
							if (detailID.contains("*")) {
								detailID = detailID.substring(detailID.indexOf("*") + 1);
							}
							if (uValueStr.contains("*")) {
								uValueStr = uValueStr.substring(uValueStr.indexOf("*") + 1);
							}
							// Same brace rule one level deeper: a cell whose value is itself an
							// array of sub-rows.
							if (uValueStr.contains("{") && uValueStr.contains("}")
									&& !(detailID.equals("fxIdStr") || detailID.equals("fbfxNameStr"))) {
								JSONArray jsonArray = new JSONArray(uValueStr);
								for (int i1 = 0; i1 < jsonArray.length(); i1++) {
									JSONObject object2 = (JSONObject) jsonArray.get(i1);
									Iterator<String> iterator1 = object2.keys();
									while (iterator1.hasNext()) {
										final String detailID2 = iterator1.next();
										String uValueStr2 = object2.getString(detailID2);
										String detailID_2 = detailID2;
										String value2 = uValueStr2;
										if (detailID_2.contains("*")) {
											detailID_2 = detailID_2.substring(detailID_2
													.indexOf("*") + 1);
										}
										if (value2.contains("*")) {
											value2 = value2.substring(value2.indexOf("*") + 1);
										}
										// A second-level cell gets the first-level key as parent
										// and the outer row index i as sort, so every sub-row of
										// outer row 2 is stored with sort "2".
										ContentValues values = new ContentValues();
										values.put("uTableDetailID", UUID.randomUUID().toString());
										values.put("uTableID", uTableID);
										values.put("TableDetailID", detailID_2);
										values.put("uValue", value2);
										values.put("uPDetailID", detailID);
										values.put("sort", i+"");
										mUDB.insert(T_USERTABLEDETAIL, null, values);
									}
								}
							} else {
								// A first-level cell gets the top-level field id as parent and its
								// row index as sort; for row 0 of field "tbl", uPDetailID is "tbl"
								// and sort is "0".
								ContentValues values = new ContentValues();
								values.put("uTableDetailID", UUID.randomUUID().toString());
								values.put("uTableID", uTableID);
								values.put("TableDetailID", detailID);
								values.put("uValue", uValueStr);
								values.put("uPDetailID", tableDetailID);
								values.put("sort", i+"");
								mUDB.insert(T_USERTABLEDETAIL, null, values);
							}
						}
					}
				} else {
					// A top-level plain field has no parent and no sort, which is how
					// getFormDetailValueData picks these rows out with uPDetailID is null.
					ContentValues values = new ContentValues();
					values.put("uTableDetailID", UUID.randomUUID().toString());
					values.put("uTableID", uTableID);
					values.put("TableDetailID", tableDetailID);
					values.put("uValue", uValue);
					long insertStatus = mUDB.insert(T_USERTABLEDETAIL, null, values);
					if (insertStatus != -1) {
						isSaveDetail = true;
					}
				}
			}

		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		// Both flags must be set; a JSON error after the record insert still returns false but
		// leaves the rows already written.
		boolean saveState = isSave && isSaveDetail ;
		return saveState;
	}

	/**
	 * 保存示意图数据
	 * @param drawJson
	 * @param tableID
	 */
	private void saveDrawData(String drawJson,String tableID) {
		Cursor cursor = null,cursor1 = null;
		try {
			// drawJson is an array of marker objects; getString throws for any missing key, which
			// ends processing at that marker.
			JSONArray jsonArray = new JSONArray(drawJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject markPointObject = (JSONObject) jsonArray.get(i);
				String lId = markPointObject.getString("lId");
				// The marker's sort is the shared key: markSort in the marker table and sort in
				// the detail table.
				String state = markPointObject.getString("sort");
				String xDocPoint = markPointObject.getString("xDocPoint");
				String yDocPoint = markPointObject.getString("yDocPoint");
				String name = markPointObject.getString("name");
				ContentValues cv = new ContentValues();
				StringBuilder sbQuery = new StringBuilder();
				sbQuery.append("select * from ").append(T_USERMARKPOINT);
				sbQuery.append(" where uTableID = ? and markSort = ? ");
				String sql = sbQuery.toString();
				cursor = mUDB.rawQuery(sql, new String[]{tableID, state});
				// An existing marker for this record and sort gets only its name updated, keeping
				// its id and coordinates; otherwise a full row is inserted with lId as
				// uMarkPointID.
				if (cursor != null && cursor.getCount() > 0) {
					cv.put("name",name);
					mUDB.update(T_USERMARKPOINT,cv," uTableID = ? and markSort = ? ",new String[]{tableID,state});
				} else {
					cv.put("uMarkPointID",lId);
					cv.put("uTableID",tableID);
					cv.put("markSort",state);
					cv.put("xDocPoint",xDocPoint);
					cv.put("yDocPoint",yDocPoint);
					cv.put("name",name);
					mUDB.insert(T_USERMARKPOINT,null,cv);
				}
				// markPointTabliDetail is a JSON object string mapping field ids to values, and
				// tableDetailID names the parent under which those values are stored.
				String detailStr = markPointObject.getString("markPointTabliDetail");
				String uPDetailID = markPointObject.getString("tableDetailID");
				JSONObject detailObject = new JSONObject(detailStr);
				Iterator<String> iterator = detailObject.keys();
				while (iterator.hasNext()) {
					String tableDetailID = iterator.next();
					String uValue = detailObject.getString(tableDetailID);
					ContentValues values = new ContentValues();
					StringBuilder sb = new StringBuilder();
					sb.append(" select * from ").append(T_USERTABLEDETAIL);
					sb.append(" where uTableID = ? and  TableDetailID = ? and sort = ?");
					String querySql = sb.toString();
					// Insert-or-update keyed by record, field id and marker sort; an existing row
					// only has its uValue replaced, so its parent and id stay as they were.
					cursor1 = mUDB.rawQuery(querySql, new String[]{tableID,tableDetailID,state});
					if (cursor1 != null && cursor1.getCount() > 0) {
						values.put("uValue", uValue);
						mUDB.update(T_USERTABLEDETAIL, values, " uTableID = ? and  TableDetailID = ? and sort = ? ",new String[]{tableID,tableDetailID,state});
					} else {
						values.put("uTableDetailID", UUID.randomUUID().toString());
						values.put("uTableID",tableID);
						values.put("TableDetailID", tableDetailID);
						values.put("uPDetailID", uPDetailID);
						values.put("sort", state);
						values.put("uValue", uValue);
						mUDB.insert(T_USERTABLEDETAIL, null, values);
					}
				}
			}
			// Returning here still runs the finally block, which closes the cursors.
			return ;
		}catch (JSONException e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			if (cursor1 != null) {
				cursor1.close();
			}

		}
	}

	/**
	 * 获取当前标准表格示意图的数据
	 * @param recordID
	 * @return
	 */
	public List<MarkerPoint> getMarkPoint(String recordID) {
		// An empty list is returned when the database cannot be opened or the record has no
		// markers.
		List<MarkerPoint> list = new ArrayList<>();
		openDB();
		if (mUDB == null) return list;
		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();
		sb.append(" select  uMarkPointID,  markSort, xDocPoint, yDocPoint, name from ").append(T_USERMARKPOINT);
		sb.append(" where uTableID = ? ");
		String sql = sb.toString();
		cursor = mUDB.rawQuery(sql, new String[]{recordID});
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				MarkerPoint markerPoint = new MarkerPoint();
				// uMarkPointID must parse as a long and the coordinates as floats; any other text
				// throws NumberFormatException.
				markerPoint.setlId(Long.parseLong(cursor.getString(0)));
				markerPoint.setPid(recordID);
				markerPoint.setSort(cursor.getString(1));
				markerPoint.setxDocPoint(Float.parseFloat(cursor.getString(2)));
				markerPoint.setyDocPoint(Float.parseFloat(cursor.getString(3)));
				markerPoint.setName(cursor.getString(4));
				list.add(markerPoint);
			} while (cursor.moveToNext());
			cursor.close();
		}
		return list;
	}

	/**
	 * 解析数据类型 转成 TableDetailID  uValue 字段组成的 JSON 数组字符串
	 * @param jsonStr
	 * @return
	 */
	public String getJsonObjectStr(String jsonStr){
		// Output is a JSON array of objects carrying TableDetailID and uValue, plus sort for
		// values that came from array rows.
		JSONArray jsonArray = new JSONArray();
		try {
			JSONObject object = new JSONObject(jsonStr);
			Iterator<String> iterator = object.keys();//可以避免使用length()方法
			while (iterator.hasNext()) {
				String tableDetailID = iterator.next();
				String uValue = object.getString(tableDetailID);
				// A PhotoPath value is split on "####": part 0 becomes the field id and part 2 the
				// value, and part 1 is dropped. "a####b####c" gives TableDetailID "a" and uValue
				// "c"; fewer than three parts throws ArrayIndexOutOfBoundsException.
				if(tableDetailID.equals("PhotoPath")){
					String photoStr = object.getString(tableDetailID);
					tableDetailID = photoStr.split("####")[0];
					uValue = photoStr.split("####")[2];
				}
				// Same brace rule and exemptions as in saveData.
				if(uValue.contains("{") && uValue.contains("}")
						&& !(tableDetailID.equals("fxIdStr") || tableDetailID.equals("fbfxNameStr"))){
					JSONArray array = new JSONArray(uValue);
					for(int i = 0; i < array.length(); i++){
						JSONObject itemObject = (JSONObject) array.get(i);
						Iterator<String> it = itemObject.keys();
						while(it.hasNext()){
							String detailID = it.next();
							String uValueStr = itemObject.getString(detailID);
							if(detailID.equals("PhotoPath")){
								String photoStr = itemObject.getString(detailID);
								detailID = photoStr.split("####")[0];
								uValueStr = photoStr.split("####")[2];
							}
							// Only the key loses its '*' prefix here; unlike saveData, values keep
							// any star.
							if(detailID.contains("*")){
								detailID = detailID.substring(detailID.indexOf("*") + 1);
							}
							if(uValueStr.contains("{") && uValueStr.contains("}")
									&& !(detailID.equals("fxIdStr") || detailID.equals("fbfxNameStr"))){
								JSONArray jsonArray1 = new JSONArray(uValueStr);
								for(int i1 = 0; i1 < jsonArray1.length(); i1++){
									JSONObject object1 = (JSONObject) jsonArray1.get(i1);
									Iterator<String> iterator1 = object1.keys();
									while(iterator1.hasNext()){
										String detailID_1 = iterator1.next();
										String uValueStr_1 = object1.getString(detailID_1);
										if(detailID_1.equals("PhotoPath")){
											String photoStr = object1.getString(detailID_1);
											detailID_1 = photoStr.split("####")[0];
											uValueStr_1 = photoStr.split("####")[2];
										}
										if(detailID_1.contains("*")){
											detailID_1 = detailID_1.substring(detailID_1.indexOf("*") + 1);
										}
										JSONObject object2 = new JSONObject();
										object2.put("TableDetailID",detailID_1);
										object2.put("uValue",uValueStr_1);
										// At the second level the sort written is the inner index
										// i1, so sub-rows 0 and 1 get "0" and "1".
										object2.put("sort",i1+"");
										jsonArray.put(object2);
									}
								}
							}else{
								JSONObject object2 = new JSONObject();
								object2.put("TableDetailID",detailID);
								object2.put("uValue",uValueStr);
								// A first-level cell is tagged with its row index i.
								object2.put("sort",i+"");
								jsonArray.put(object2);
							}
						}
					}
				}else{
					// A top-level plain field carries no sort key.
					JSONObject object1 = new JSONObject();
					object1.put("TableDetailID",tableDetailID);
					object1.put("uValue",uValue);
					jsonArray.put(object1);
				}
			}
		} catch (JSONException e) {
			// On a JSON error the entries added so far are kept, so a partial array string is
			// returned.
			e.printStackTrace();
		}
		return jsonArray.toString();
	}

	/**
	 * 更新数据
	 *
	 * @return
	 */
	public boolean updateData(String uTableID, String tableID,String UTableName, String jsonStr,
							  int isHavePhoto, String drawJson, String drawingPath, String wt_period_id) {
		// Mirrors saveData, but writes into the existing record identified by uTableID instead of
		// creating one.
		openDB();
		if (mUDB == null) return false;
		boolean isSave = false;
		boolean isSaveDetail = false;
		try {
			JSONObject object = new JSONObject(jsonStr);
			// 数据更新到 _记录 数据库
			ContentValues CV = new ContentValues();
			CV.put("TableID", tableID);
			CV.put("uTableName", UTableName);
			CV.put("ProjectID", Constants.PROJECT_ID);
			CV.put("SingleID", Constants.MONOMER_ID);
			CV.put("UserID", Constants.USER_ID);
			CV.put("jsonStr", getJsonObjectStr(jsonStr));
			CV.put("IsHavePhoto", isHavePhoto);
			CV.put("flow_section_id", wt_period_id);
			// Resetting IsUpload to 0 marks the edited record as not yet uploaded.
			CV.put("IsUpload", 0);
			if(!TextUtils.isEmpty(drawingPath)){
				CV.put("DrawingPath",drawingPath);
			}
			// The drawing data below is saved under the existing uTableID, so saveDrawData's
			// lookups match the markers stored before.
			long insertState = mUDB.update(T_USERTABLE, CV, " uTableID = ? ", new String[]{String.valueOf(uTableID)});
			if (insertState != -1) {
				isSave = true;
				if (!TextUtils.isEmpty(drawJson)) {// 保存示意图标记点数据
					saveDrawData(drawJson,uTableID);
				}
			}
			// Detail rows are only updated, never inserted, so a field that did not exist when the
			// record was saved is not added here. As in saveData, fxIdStr and fbfxNameStr are
			// exempt and always updated as plain text, even when they contain both braces.
			Iterator<String> iterator = object.keys();//可以避免使用length()方法
			while (iterator.hasNext()) {
				String tableDetailID = iterator.next();
				String uValue = object.getString(tableDetailID);
				if (uValue.contains("{") && uValue.contains("}")
						&& !(tableDetailID.equals("fxIdStr") || tableDetailID.equals("fbfxNameStr"))) {
					JSONArray array = new JSONArray(uValue);
					for (int i = 0; i < array.length(); i++) {
						JSONObject itemObject = (JSONObject) array.get(i);
						Iterator<String> it = itemObject.keys();
						while (it.hasNext()) {
							String detailID = it.next();
							String uValueStr = itemObject.getString(detailID);
							if (detailID.contains("*")) {
								detailID = detailID.substring(detailID.indexOf("*") + 1);
							}
							if (uValueStr.contains("*")) {
								uValueStr = uValueStr.substring(uValueStr.indexOf("*") + 1);
							}
							// Plain cells and the two exempt keys update the row matched by
							// record, field id and outer row index i. Each update also writes a
							// new uTableDetailID and the first-level parent id into that row.
							if(!(uValueStr.contains("{") && uValueStr.contains("}") )
									|| detailID.equals("fxIdStr") || detailID.equals("fbfxNameStr")) {
								ContentValues values = new ContentValues();
								values.put("uTableDetailID", UUID.randomUUID().toString());
								values.put("uTableID", uTableID);
								values.put("TableDetailID", detailID);
								values.put("uValue", uValueStr);
								values.put("uPDetailID", tableDetailID);
								values.put("sort", i+"");
								long updateStatus = mUDB.update(T_USERTABLEDETAIL, values," uTableID = ? and TableDetailID = ? and sort = ? ",
										new String[]{String.valueOf(uTableID), detailID, String.valueOf(i)});
								if (updateStatus != -1) {
									isSaveDetail = true;
								}
							}else{
								// Sub-rows are matched with sort set to the outer index i, the
								// same sort that saveData gave them.
								JSONArray jsonArray = new JSONArray(uValueStr);
								for (int i1 = 0; i1 < jsonArray.length(); i1++) {
									JSONObject object2 = (JSONObject) jsonArray.get(i1);
									Iterator<String> iterator1 = object2.keys();
									while (iterator1.hasNext()) {
										String detailID2 = iterator1.next();
										String uValueStr2 = object2.getString(detailID2);
										if (detailID2.contains("*")) {
											detailID2 = detailID2.substring(detailID2
													.indexOf("*") + 1);
										}
										if (uValueStr2.contains("*")) {
											uValueStr2 = uValueStr2.substring(uValueStr2
													.indexOf("*") + 1);
										}
										ContentValues values = new ContentValues();
										values.put("uTableDetailID", UUID.randomUUID().toString());
										values.put("uTableID", uTableID);
										values.put("TableDetailID", detailID2);
										values.put("uValue", uValueStr2);
										values.put("uPDetailID", detailID);
										long updateStatus = mUDB.update(T_USERTABLEDETAIL, values," uTableID = ? and TableDetailID = ? and sort = ? ",
												new String[]{String.valueOf(uTableID), detailID2, String.valueOf(i)});
										if (updateStatus != -1) {
											isSaveDetail = true;
										}
									}
								}
							}

						}
					}
				} else {
					// Matched on record and field id only, with no sort or parent, so every detail
					// row of this record with that field id receives this value.
					ContentValues values = new ContentValues();
					values.put("uTableDetailID", UUID.randomUUID().toString());
					values.put("uTableID", uTableID);
					values.put("uValue", uValue);
					long updateStatus = mUDB.update(T_USERTABLEDETAIL, values, " uTableID = ? and TableDetailID = ? ",
							new String[]{String.valueOf(uTableID), tableDetailID});
					if (updateStatus != -1) {
						isSaveDetail = true;
					}
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		boolean saveState = isSave && isSaveDetail ;
		return saveState;
	}

	/**
	 * 获取已经记录的表格每页数据
	 * @return
	 */
	public List<CheckInfoDetail> getFormListInfo(String projectID, String userID,int pageIndex,int pageSize) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		// Same MODULE_TYPE mapping as in saveData, so only records of the current module type are
		// listed.
		int ModuleType = (Constants.MODULE_TYPE == 7 ? 1 : 0);
		// pageIndex starts at 1: pageIndex 3 with pageSize 20 gives limit 20 offset 40, which is
		// rows 41 to 60 in newest-first order.
		String sqlStr = " limit "+pageSize+" offset "+(pageIndex - 1) * pageSize;
		String sql = "select * from " + T_USERTABLE + " where ProjectID = ?"
				+ " and UserID = ?"
				+ " and ModuleType = ?"
				+ " order by CreateTime desc "+sqlStr;//按创建时间降序排列
		openDB();
		if (mUDB == null) return new ArrayList<CheckInfoDetail>();
		db = mUDB;
		cursor = db.rawQuery(sql, new String[]{String.valueOf(projectID), String.valueOf(userID), String.valueOf(ModuleType)});
		List<CheckInfoDetail> list = new ArrayList<CheckInfoDetail>();
		if (cursor != null && cursor.getCount() > 0) {//判断SqlLiteDatabase是否存在数据
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {//循环读取数据
				CheckInfoDetail tableDetail = new CheckInfoDetail();
				String uTableID = cursor.getString(cursor.getColumnIndex("uTableID"));
				String tableID = cursor.getString(cursor.getColumnIndex("TableID"));
				String projectId = cursor.getString(cursor.getColumnIndex("ProjectID"));
				String singleID = cursor.getString(cursor.getColumnIndex("SingleID"));
				String userId = cursor.getString(cursor.getColumnIndex("UserID"));
				String uTableName = cursor.getString(cursor.getColumnIndex("uTableName"));
				String createTime = cursor.getString(cursor.getColumnIndex("CreateTime"));
				String jsonStr = cursor.getString(cursor.getColumnIndex("JsonStr"));
				String drawPath = cursor.getString(cursor.getColumnIndex("DrawingPath"));
				int isUpload = cursor.getInt(cursor.getColumnIndex("IsUpload"));
				int moduleType = getInt(cursor, "ModuleType");
				int isHavePhoto = getInt(cursor, "IsHavePhoto");
				String wt_period_id = getString(cursor, "flow_section_id");
				// When the record has a drawing, the stored summary array is extended with one
				// object per marker detail row; otherwise the summary is used as stored.
				if(!TextUtils.isEmpty(drawPath)){
					JSONArray jsonArray = null;
					try {
						jsonArray = new JSONArray(jsonStr);
						Cursor cursor1 = null;
						StringBuilder sb = new StringBuilder();
						sb.append(" select  uMarkPointID,  markSort, xDocPoint, yDocPoint from ").append(T_USERMARKPOINT);
						sb.append(" where uTableID = ? ");
						String sql1 = sb.toString();
						// Each marker's id, sort and coordinates are copied onto every detail row
						// that shares its sort, so a marker with sort "2" at (10, 20) and two
						// fields appends two objects.
						cursor1 = db.rawQuery(sql1, new String[]{uTableID});
						if (cursor1 != null && cursor1.getCount() > 0) {
							cursor1.moveToFirst();
							while (true) {
								String uMarkPointID = cursor1.getString(0);
								String sort = cursor1.getString(1);
								String xDocPoint = cursor1.getString(2);
								String yDocPoint = cursor1.getString(3);
								StringBuilder sbQuery = new StringBuilder();
								sbQuery.append(" select * from ").append(T_USERTABLEDETAIL);
								// The filter is record, sort and any non-null parent, so
								// first-level array cells with the same sort are also included.
								sbQuery.append(" where uTableID = ? and sort = ? and uPDetailID is not null ");
								String sql2 = sbQuery.toString();
								Cursor cursor2 = db.rawQuery(sql2, new String[]{uTableID,sort});
								if (cursor2 != null && cursor2.getCount() > 0) {
									cursor2.moveToFirst();
									while(true) {
										String tableDetailID = cursor2.getString(cursor2.getColumnIndex("TableDetailID"));
										String uValue = cursor2.getString(cursor2.getColumnIndex("uValue"));
										JSONObject object = new JSONObject();
										object.put("uPDetailID", uMarkPointID);
										object.put("sort", sort);
										object.put("point_x", xDocPoint);
										object.put("point_y", yDocPoint);
										object.put("TableDetailID",tableDetailID);
										object.put("uValue",uValue);
										jsonArray.put(object);
										if (!cursor2.moveToNext()) {
											break;
										}
									}
									cursor2.close();
								}
								if (!cursor1.moveToNext()) {
									break;
								}
							}
						}
						if (cursor1 != null) {
							cursor1.close();
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
					tableDetail.setJsonStr(jsonArray.toString());
				}else{
					tableDetail.setJsonStr(jsonStr);
				}
				tableDetail.setIsUpload(isUpload);
				tableDetail.setuTableID(uTableID);
				tableDetail.setCreateTime(createTime);
				tableDetail.setProjectID(projectId);
				tableDetail.setSingleID(singleID);
				tableDetail.setTableID(tableID);
				tableDetail.setUserID(userId);
				tableDetail.setuTableName(uTableName);
				tableDetail.setDrawingPath(drawPath);
				tableDetail.setModuleType(moduleType);
				tableDetail.setIsHavePhoto(isHavePhoto);
				tableDetail.setWaterPeriodID(wt_period_id);
				list.add(tableDetail);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 已记录表格明细数据
	 *
	 * @return
	 */
	public List<FormDetail> getFormDetailValueData(String uTableID, String tableID) {
		openDB();
		// When the database cannot be opened, the form template is returned without saved values.
		if (mUDB == null) return GdjtFormDBOperation.getInstance().getFormDetailData(tableID);
		StringBuilder sbQuery = new StringBuilder();
		List<FormDetail> details = new ArrayList<FormDetail>();
		Cursor cursor = null;
		sbQuery.append(" select TableDetailID , uValue from ").append(T_USERTABLEDETAIL);
		sbQuery.append(" where uTableID = ?");
		// Only top-level plain fields, which saveData stores with no parent.
		sbQuery.append(" and uPDetailID is null");
		String sql = sbQuery.toString();
		cursor = mUDB.rawQuery(sql, new String[]{String.valueOf(uTableID)});
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				FormDetail tableDetail = new FormDetail();
				tableDetail.setTableDetailID(cursor.getString(0));
				tableDetail.setuValue(cursor.getString(1));
				// For a photo row the field id becomes part 0 of the stored value, while the value
				// keeps the whole "####"-joined string.
				if(TextUtils.equals(tableDetail.getTableDetailID(), "PhotoPath")){
					String path = tableDetail.getuValue();
					String photoName = path.split("####")[0];
					String photoPath = path.split("####")[1];
					String photoID = path.split("####")[2];
					tableDetail.setTableDetailID(photoName);
				}
				details.add(tableDetail);
			} while (cursor.moveToNext());
		}
		// Saved values are copied onto template entries whose TableDetailID matches; entries with
		// no saved value keep what the template gives, and when several saved rows match, the last
		// one wins.
		List<FormDetailBean.FormDetail> formDetailData = GdjtFormDBOperation.getInstance().getFormDetailData(tableID);
		if(details.size() > 0 && formDetailData != null && formDetailData.size() > 0){
			for(FormDetailBean.FormDetail detailBean : formDetailData){
				for(FormDetail detail : details){
					if(TextUtils.equals(detail.getTableDetailID(),detailBean.getTableDetailID())){
						detailBean.setuValue(detail.getuValue());
					}
				}
			}
		}
		return formDetailData;
	}

	/**
	 * 根据表ID 和父级ID 获取列表数据 与明细数据
	 * @param recordID
	 * @param parentID
	 * @return
	 */
	public Map<Integer, ArrayList<FormDetailBean.FormDetail>> getChildListDetailValueData(String recordID, String parentID) {
		openDB();
		if (mUDB == null) return new HashMap<>();
		Map<Integer,ArrayList<FormDetail>> map = new HashMap<>();
		StringBuilder sbQuery = new StringBuilder();
		Cursor cursor = null;
		// Lists each distinct sort value of the record across all parents; rows with a null sort,
		// such as top-level fields, are left out.
		sbQuery.append("select sort,count(*) from ").append(T_USERTABLEDETAIL);
		sbQuery.append(" where uTableID = ? and sort is not null ");
		sbQuery.append(" group by sort ");
		String sql = sbQuery.toString();
		cursor = mUDB.rawQuery(sql,new String[]{recordID});
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				ArrayList<FormDetail> details1 = new ArrayList<>();
				// Sort is stored as text such as "2" and read back here as an int map key.
				int sort = cursor.getInt(cursor.getColumnIndex("sort"));
				StringBuilder sbQuery1 = new StringBuilder();
				sbQuery1.append("select uTableDetailID,uTableID,TableDetailID,uPDetailID , uValue,sort from ").append(T_USERTABLEDETAIL);
				sbQuery1.append(" where uTableID = ?");
				sbQuery1.append(" and uPDetailID = ?");
				sbQuery1.append(" and sort = ?");
				String sql1 = sbQuery1.toString();
				// Fetches the cells of this parent for one row index; a sort with no rows under
				// this parent still gets an empty list in the map.
				Cursor cursor1 = mUDB.rawQuery(sql1, new String[]{recordID, String.valueOf(parentID), String.valueOf(sort)});
				if (cursor1 != null && cursor1.getCount() > 0 && cursor1.moveToFirst()) {
					do {
						FormDetail tableDetail = new FormDetail();
						tableDetail.setTableDetailID(cursor1.getString(cursor1.getColumnIndex("TableDetailID")));
						tableDetail.setuValue(cursor1.getString(cursor1.getColumnIndex("uValue")));
						// Unlike getFormDetailValueData, a photo row here takes part 0 as its
						// field id and part 1, the path, as its value.
						if(TextUtils.equals(tableDetail.getTableDetailID(), "PhotoPath")){
							String path = tableDetail.getuValue();
							String photoName = path.split("####")[0];
							String photoPath = path.split("####")[1];
							String photoID = path.split("####")[2];
							tableDetail.setTableDetailID(photoName);
							tableDetail.setuValue(photoPath);
						}
						details1.add(tableDetail);
					}while ((cursor1.moveToNext()));
				}
				map.put(sort,details1);
			}while (cursor.moveToNext());
		}
		HashMap<Integer, ArrayList<FormDetailBean.FormDetail>> detailMap = new HashMap<>();
		for(Integer key : map.keySet()){
			ArrayList<FormDetailBean.FormDetail> detailValues = map.get(key);
			// The template child list is fetched again for every sort key, and each fetched list
			// is filled with that row's values.
			ArrayList<FormDetailBean.FormDetail> childListDetail = GdjtFormDBOperation.getInstance().getChildListDetailData(parentID);
			//赋值操作
			if(detailValues != null && detailValues.size() > 0 && childListDetail != null && childListDetail.size() > 0){
				for(FormDetail childDetail : childListDetail){
					for(FormDetail detailValue : detailValues){
						if(TextUtils.equals(detailValue.getTableDetailID(),childDetail.getTableDetailID())){
							childDetail.setuValue(detailValue.getuValue());
						}
					}
				}
			}
			// Every sort key gets a template list, filled or not, so the map has one entry per
			// distinct sort in the record.
			detailMap.put(key,childListDetail);
		}
		return detailMap;
	}

	/**
	 * 删除表记录及其明细
	 * @return
	 */
	public boolean deleteFormCheckRecord(String recordID) {
		openDB();
		if (mUDB == null) return false;
		int deleteCount = mUDB.delete(T_USERTABLE, "uTableID = ?", new String[]{recordID});
		int deteleCount2 = mUDB.delete(T_USERTABLEDETAIL, "uTableID = ?", new String[]{recordID});
		// True only when the record row and at least one detail row were removed; marker and
		// signature rows are left in place.
		return (deleteCount > 0 && deteleCount2 > 0) ;
	}

	/**
	 * 更新当前表的上传状态
	 * @param uTableId
	 * @return
	 */
	public boolean updateUpLoadState(String uTableId) {
		openDB();
		boolean isUpdate = false;
		try {
			// Takes a comma-separated list, so "a,b" marks two records; with no open connection
			// the resulting exception is caught and false is returned.
			String[] ids = uTableId.split(",");
			for (int i = 0; i < ids.length; i++) {
				String tableID = ids[i];
				ContentValues cv = new ContentValues();
				cv.put("IsUpload", 1);
				long updateRecord = mUDB.update(T_USERTABLE, cv, " uTableID = ? ", new String[]{tableID});
				// The result is true if any single id's update reports success.
				if (updateRecord != -1) {
					isUpdate = true;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return isUpdate;
	}
	/**
	 * 更新当前表的上传状态
	 * @return
	 */
	public boolean updateUpLoadState(String uTableId,int state) {
		openDB();
		boolean isUpdate = false;
		try {
			String[] ids = uTableId.split(",");
			for (int i = 0; i < ids.length; i++) {
				String tableID = ids[i];
				ContentValues cv = new ContentValues();
				cv.put("IsUpload", state);
				long updateRecord = mUDB.update(T_USERTABLE, cv, " uTableID = ? ", new String[]{tableID});
				if (updateRecord != -1) {
					isUpdate = true;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return isUpdate;
	}

	/**
	 * 获取当前表保存的标记点信息
	 * @param recordID
	 * @return
	 */
	public Map<String,JSONObject> getMarkPointInfo(String recordID, String markPointID) {
		// Maps each sort value to a JSON object of field id to value, built from the detail rows
		// stored under the given marker.
		Map<String,JSONObject> map = new HashMap<>();
		openDB();
		if (mUDB == null) return map;
		Cursor cursor = null;
		StringBuilder sb = new StringBuilder();
		sb.append(" select TableDetailID , uValue , sort from ").append(T_USERTABLEDETAIL);
		sb.append(" where uTableID = ? and uPDetailID = ? ");
		String sql = sb.toString();
		cursor = mUDB.rawQuery(sql,new String[]{recordID,markPointID});
		// The first pass collects the sort of every row and the HashSet removes duplicates; the
		// cursor is then rescanned once per distinct sort.
		List<String> sorts = new ArrayList<>();
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			do{
				String sort = cursor.getString(2);
				sorts.add(sort);
			}while (cursor.moveToNext());
			HashSet<String> hashSet = new HashSet<>(sorts);
			for(String sort : hashSet){
				cursor.moveToFirst();
				JSONObject object = new JSONObject();
				do{
					// Rows (w, 1, "0"), (h, 2, "0") and (w, 3, "1") produce {"0": {w: 1, h: 2},
					// "1": {w: 3}}.
					if(sort.equals(cursor.getString(2))){
						try {
							String key = cursor.getString(0);
							String value = cursor.getString(1);
							object.put(key,value);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}while (cursor.moveToNext());
				map.put(sort,object);
			}
		}
		return map;
	}

	/**
	 * 获取图片实体对象专用接口
	 * @param list
	 * @return
	 */
	public List<GdUploadPhoto> getUploadPhotosData(List<CheckInfoDetail> list) {
		openDB();
		List<GdUploadPhoto> photoList = new ArrayList<>();
		if (mUDB == null) return photoList;
		Cursor cursor = null ;
		List<FormDetail> details = new ArrayList<>() ;
		// For each record in the list, its photo rows are read and turned into upload entries.
		for(CheckInfoDetail detail : list){
			// The details list is shared across records, so it is cleared before each query.
			details.clear();
			StringBuilder sbQuery = new StringBuilder();
			sbQuery.append(" select TableDetailID , uValue from ").append(T_USERTABLEDETAIL);
			sbQuery.append(" where uTableID = ?");
			sbQuery.append(" and TableDetailID = 'PhotoPath'");
			String sql = sbQuery.toString();
			cursor = mUDB.rawQuery(sql, new String[]{String.valueOf(detail.getuTableID())});
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					FormDetail tableDetail = new FormDetail();
					tableDetail.setTableDetailID(cursor.getString(0));
					tableDetail.setuValue(cursor.getString(1));
					details.add(tableDetail);
				} while (cursor.moveToNext());
			}
			if(details.size() > 0){
				for(FormDetail detail2 : details){
					if(TextUtils.equals(detail2.getTableDetailID(),"PhotoPath")){
						String value = detail2.getuValue();
						// The stored value has name, path and id parts separated by "####", and
						// only entries with a non-empty path produce a photo.
						String photoName = value.split("####")[0];
						String photoPath = value.split("####")[1];
						String photoID = value.split("####")[2];
						if(!TextUtils.isEmpty(photoPath)){
							GdUploadPhoto photo = new GdUploadPhoto();
							photo.setID(photoID);
							photo.setCheckID(detail.getuTableID());
							// The extension is the text after the last '.', so "/x/a.jpg" gives
							// "jpg"; with no dot, lastIndexOf returns -1 and the whole path is
							// kept.
							photo.setExtension(photoPath.substring(photoPath.lastIndexOf(".") + 1));
							// Module type and take time come from the owning record, not from the
							// photo row.
							photo.setModuleType(detail.getModuleType());
							photo.setTakeTime(detail.getCreateTime());
							photo.setPath(photoPath);
							photoList.add(photo);
						}

					}
				}
			}
		}
		return photoList;
	}

	/**
	 * 获取现场签名图片
	 * @param checkInfoDetail
	 * @return
	 */
	public List<SignNameSGJLXCSY> getUserSingNamePhoto(CheckInfoDetail checkInfoDetail) {
		openDB();
		List<SignNameSGJLXCSY> list = new ArrayList<>();
		if (mUDB == null) return list;
		Cursor cursor = null;
		StringBuilder stringBuilder = new StringBuilder();
		// Reads every signature row linked to the record by recordId.
		stringBuilder.append(" select id , TableDetailID , path , createDate from ").append(signName);
		stringBuilder.append(" where recordId = ? ");
		String sql = stringBuilder.toString();
		cursor = mUDB.rawQuery(sql, new String[]{checkInfoDetail.getuTableID()});
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do{
				SignNameSGJLXCSY xcsy = new SignNameSGJLXCSY();
				xcsy.setId(getString(cursor,"id"));
				xcsy.setPath(getString(cursor,"path"));
				xcsy.setCreateDate(getString(cursor,"createDate"));
				xcsy.setTableDetailID(getString(cursor,"TableDetailID"));
				list.add(xcsy);
			}while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * 保存 或者更新 现场签名数据
	 * @param xcsy
	 */
	public void insertSignNamePhoto(SignNameSGJLXCSY xcsy) {
		openDB();
		if (mUDB == null) return;
		ContentValues values = new ContentValues();
		values.put("id",xcsy.getId());
		values.put("recordId",xcsy.getRecordId());
		values.put("userId",xcsy.getUserId());
		values.put("userName",xcsy.getUserName());
		values.put("path",xcsy.getPath());
		values.put("createDate",xcsy.getCreateDate());
		values.put("TableID",xcsy.getTableID());
		values.put("TableName",xcsy.getTableName());
		values.put("TableDetailID",xcsy.getTableDetailID());
		values.put("Caption",xcsy.getCaption());
		values.put("DefaultValue",xcsy.getDefaultValue());
		Cursor cursor = null;
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(" select id from ").append(signName);
		stringBuilder.append(" where id = ? ");
		String sql = stringBuilder.toString();
		// Insert-or-update keyed by id: an existing id gets all columns replaced, and a new id
		// gets a row inserted.
		cursor = mUDB.rawQuery(sql,new String[]{xcsy.getId()});
		boolean isExit = false;
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) isExit = true;
		cursor.close();
		if(isExit){
			mUDB.update(signName,values," id = ? ",new String[]{xcsy.getId()});
		}else{
			mUDB.insert(signName,null,values);
		}
	}

	/**
	 * 删除现场签名数据
	 * @param id
	 * @return
	 */
	public boolean deleteFormSignName(String id) {
		openDB();
		if (mUDB == null) return false;
		int delete = mUDB.delete(signName, " id = ? ", new String[]{id});
		// True when at least one row with this id was removed.
		return delete > 0 ;
	}

	/**
	 * 保存添加到列表的资料
	 * @param listBean
	 */
	public void insertDocument(DocumentBean.ListBean listBean) {
		openDB();
		if (mUDB == null) return;
		ContentValues values = new ContentValues();
		values.put("ID",listBean.getID());
		values.put("UserID",listBean.getUserID());
		values.put("ProjectID",listBean.getProjectID());
		values.put("DocName",listBean.getDocName());
		values.put("localPath",listBean.getLocalPath());
		values.put("DocType",listBean.getDocType());//11:技术支持需求   14:施工组织设计和施工方案
		//查询该数据是否存在
		Cursor cursor = null;
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(" select ID from ").append(AddTolistDocument);
		stringBuilder.append(" where ID = ? ");
		String sql = stringBuilder.toString();
		// Insert-or-update keyed by ID, in the same way as insertSignNamePhoto.
		cursor = mUDB.rawQuery(sql, new String[]{listBean.getID()});
		boolean isExit = false;
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) isExit = true;
		cursor.close();
		if(isExit){
			mUDB.update(AddTolistDocument,values," ID = ? ",new String[]{listBean.getID()});
		}else{
			mUDB.insert(AddTolistDocument,null,values);
		}
	}

	/**
	 * 获取当前用户当前项目的本地列表文件
	 * @return
	 */
	public List<DocumentBean.ListBean> getDocumentList() {
		openDB();
		List<DocumentBean.ListBean> list = new ArrayList<>();
		if (mUDB == null) return list;
		Cursor cursor = null;
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(" select * from ").append(AddTolistDocument);
		stringBuilder.append(" where UserID = ? and ProjectID = ? ");
		String sql = stringBuilder.toString();
		// Only entries for the user and project currently set in Constants are returned.
		cursor = mUDB.rawQuery(sql,new String[]{Constants.USER_ID,Constants.PROJECT_ID});
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			do{
				DocumentBean.ListBean bean = new DocumentBean.ListBean();
				bean.setID(getString(cursor,"ID"));
				bean.setUserID(getString(cursor,"UserID"));
				bean.setProjectID(getString(cursor,"ProjectID"));
				bean.setDocName(getString(cursor,"DocName"));
				bean.setLocalPath(getString(cursor,"localPath"));
				bean.setDocType(getInt(cursor,"DocType"));
				list.add(bean);
			}while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}
	/**
	 * 根据类型获取本地列表文件,封装成 集合嵌套的数据结构 供adapter 列表使用
	 * @return
	 */
	public List<DocumentBean.DocumentArray> getDocumentArrayList() {
		openDB();
		List<DocumentBean.DocumentArray> list = new ArrayList<>();
		if (mUDB == null) return list;
		Cursor cursor = null;
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(" select * from ").append(AddTolistDocument);
		stringBuilder.append(" where UserID = ? and ProjectID = ? and DocType = ? ");
		String sql = stringBuilder.toString();
		// Two queries build at most two groups, first DocType 11 and then DocType 14, and a group
		// is added only when it has rows. If only type 14 exists, the result holds just that one
		// group.
		cursor = mUDB.rawQuery(sql,new String[]{Constants.USER_ID,Constants.PROJECT_ID,"11"});
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			DocumentBean.DocumentArray array = new DocumentBean.DocumentArray();
			List<DocumentBean.ListBean> lists = new ArrayList<>();
			do{
				lists.add(getUserDocument(cursor));
			}while (cursor.moveToNext());
			array.setName("技术支持需求");
			array.setList(lists);
			list.add(array);
		}
		Cursor cursor1 = mUDB.rawQuery(sql, new String[]{Constants.USER_ID, Constants.PROJECT_ID, "14"});
		if (cursor1 != null && cursor1.getCount() > 0 && cursor1.moveToFirst()) {
			DocumentBean.DocumentArray array = new DocumentBean.DocumentArray();
			List<DocumentBean.ListBean> lists = new ArrayList<>();
			do{
				lists.add(getUserDocument(cursor1));
			}while (cursor1.moveToNext());
			array.setName("施工组织设计和施工方案");
			array.setList(lists);
			list.add(array);
		}
		cursor1.close();
		return list;
	}

	/**
	 * 获取实体类
	 * @param cursor
	 * @return
	 */
	private DocumentBean.ListBean getUserDocument(Cursor cursor) {
		// Reads the row the cursor is on now and does not move the cursor.
		DocumentBean.ListBean bean = new DocumentBean.ListBean();
		bean.setID(getString(cursor, "ID"));
		bean.setUserID(getString(cursor, "UserID"));
		bean.setProjectID(getString(cursor, "ProjectID"));
		bean.setDocName(getString(cursor, "DocName"));
		bean.setLocalPath(getString(cursor, "localPath"));
		bean.setDocType(getInt(cursor, "DocType"));
		return bean;
	}

	/**
	 * Removes the document list entry with this ID and returns true when at least one row was
	 * deleted.
	 */
	public boolean deleteDocument(String ID) {
		openDB();
		if (mUDB == null) return false;
		int delete = mUDB.delete(AddTolistDocument, " ID = ? ", new String[]{ID});
		return delete > 0;
	}
}
