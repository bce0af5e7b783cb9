/*
 * Keeps user-filled form records in a local SQLite file: one main row per saved form, detail rows
 * per field (child-list rows carry a parent field ID and a sort index), mark-point rows for
 * drawing annotations, signature photo rows and attached-document rows. One shared instance, built
 * through a holder class, keeps a single SQLiteDatabase handle; the methods that touch the
 * database call openDB first and leave the handle open. Saving walks the nested form JSON twice:
 * getJsonObjectStr builds a flat JSON summary for the main row, while saveData or updateData
 * writes detail rows and saveDrawData adds annotation points and their field values. Readers
 * rebuild lists and copy stored values into field templates obtained from GdjtFormDBOperation.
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
import com.ixvivel.xmxtcommonlib.bean.GdUploadPhoto;
import com.ixvivel.xmxtcommonlib.bean.MarkerPoint;
import com.ixvivel.xmxtcommonlib.bean.SignNameSGJLXCSY;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询得分表主表和得分子表详情数据库操作类
 */
@SuppressLint("UseSparseArrays")
public class AQYSUserDataDBOperation {
    /**
     * Table names used in the SQL built below. A main row in T_USERTABLE is keyed by uTableID, and
     * detail rows in T_USERTABLEDETAIL and mark points in T_USERMARKPOINT point back to it through
     * their own uTableID column.
     */
    private static String T_USERTABLE = "T_UserTableRecord";
    private static String T_USERTABLEDETAIL="T_UserTableDetail";
    private static String T_USERMARKPOINT = "T_UserMarkPoint";
    /**
     * Resolved once, when the class is initialised. openDB opens this path without a create flag,
     * so the file has to exist before any read or write.
     */
    private static final String dbPath = FileUtil.getDBpath() + "XMXT_user.db";
    private static AQYSUserDataDBOperation instance;
    /**
     * Table of signature photo rows. insertSignNamePhoto upserts them by id and
     * getUserSingNamePhoto reads them by recordId.
     */
    private static String signName="sgjl_xcsy_sign_name_photo";//现场视验
    /**
     * Table of attached document rows, upserted by ID and read back filtered by UserID, ProjectID
     * and DocType.
     */
    private static String AddTolistDocument="sgjl_add_tolist_document";

    /**
     * Private so the holder class below is the only place that creates an instance.
     */
    private AQYSUserDataDBOperation(){

    }

    /**
     * The JVM initialises UserDBOperationHolder on its first use, so the instance is built once,
     * on the first call, without explicit locking.
     */
    public static AQYSUserDataDBOperation getInstance(){
        return UserDBOperationHolder.instance;
    }

    private static class UserDBOperationHolder{
        private static AQYSUserDataDBOperation instance = new AQYSUserDataDBOperation();
    }

    /**
     * Shared handle, reused by every method. It is null until openDB runs while storage is
     * mounted, and the null checks in the public methods rely on that.
     */
    private SQLiteDatabase mUDB;
    /**
     * Looks the column up by name in the cursor's result set, so the name has to match a selected
     * column. It reads the current row, so the cursor must already be positioned on one.
     */
    private String getString(Cursor cursor,String key){
        return cursor.getString(cursor.getColumnIndex(key));
    }

    /**
     * Same by-name lookup as getString, but reads the column as an int.
     */
    private int getInt(Cursor cursor,String key){
        return cursor.getInt(cursor.getColumnIndex(key));
    }
    /**
     * Same by-name lookup, but reads the column as a byte array.
     */
    private byte[] getBlob(Cursor cursor,String key){
        return  cursor.getBlob(cursor.getColumnIndex(key));
    }
    /**
     * The database is opened read-write without a create flag, so the file at dbPath must already
     * exist. When external storage is not mounted, nothing is opened and mUDB may stay null, so
     * the methods return their empty result.
     */
    private void openDB() {
        // Opening is skipped entirely when storage is not mounted, so a handle opened earlier
        // stays in use.
        if (isSDCard()) {
            if (mUDB == null || !mUDB.isOpen()) {
                // The file is reopened only when there is no handle or the previous one was
                // closed. Otherwise the existing connection is kept.
                mUDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            }
        }
    }

    private boolean isSDCard() {
        // True only for the exact MEDIA_MOUNTED state. A read-only mount counts as not mounted.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 现场数据，提交数据 保存数据到数据库方法
     * @param tableID             表单ID
     * @param tableName           表单名称
     * @param jsonObjectRecord            表单数据
     * @param photoCount          表单是否带有图片
     * @param drawingData         图形标注信息
     * @param backgroundImagePath 图形标注后新生成图片的image数据
     */
    public boolean saveData(String tableID, String tableName, String jsonObjectRecord, int photoCount, String drawingData, String backgroundImagePath,String WaterPeriodID) {
        // Without a database handle nothing is written and the method reports failure.
        openDB();
        if (mUDB == null) return false;
        boolean isMainTableSave = false;// 主表存储成功标志
        boolean isDetailTableSave = false;// 子表存储成功标志
        String uTableID = null;
        try {
            JSONObject jsonObjectStr = new JSONObject(jsonObjectRecord);
            ContentValues values = new ContentValues();
            // A new random key is made on every call, so saving the same form twice gives two
            // separate records. Every detail and mark-point row written below reuses this key.
            uTableID = UUID.randomUUID().toString();//表单数据的主键即uTableID
            String createTime = TimeUtil.getCurDateStr();//表单保存的时间
            values.put("uTableID", uTableID);
            values.put("TableID", tableID);
            values.put("uTableName", tableName);
            values.put("ProjectID", Constants.PROJECT_ID);
            values.put("SingleID", Constants.MONOMER_ID);
            values.put("UserID", Constants.USER_ID);
            // The record is parsed again here to build the flat JSON summary kept in the jsonStr
            // column. The detail rows written below come from a separate walk over the same input.
            String jsonStr = getJsonObjectStr(jsonObjectRecord);
            values.put("jsonStr", jsonStr);
            values.put("CreateTime", createTime);
            // DrawingPath is left out of the insert when no drawing image was produced.
            if (!TextUtils.isEmpty(backgroundImagePath)) {
                values.put("DrawingPath", backgroundImagePath);
            }
            // Stored as 1 when Constants.MODULE_TYPE is 7 and as 0 otherwise. getFormListInfo
            // filters on this same mapping, so a record is listed only under the module type it
            // was saved with.
            values.put("ModuleType",(Constants.MODULE_TYPE == 7) ? 1 : 0 );
            values.put("IsHavePhoto", photoCount);
            values.put("flow_section_id", WaterPeriodID);
            // insert returns the new row id, or -1 when the insert fails.
            long bool = mUDB.insert(T_USERTABLE, null, values);
            if (bool != -1) {//返回-1表示插入失败
                isMainTableSave = true;
            }
            // Mark points are written only after the main row exists, because they and their field
            // rows are keyed by uTableID.
            if (bool != -1 && !TextUtils.isEmpty(drawingData)) {
                saveDrawData(drawingData, uTableID);
            }//主表保存成功且有图形标注信息,则要保存到数据库

            //保存子表数据
            Iterator<String> keys = jsonObjectStr.keys();
            while (keys.hasNext()) {
                String tableDetailID = keys.next();//tableValueID的值
                String value = jsonObjectStr.getString(tableDetailID);//value值

                // fxIdStr and fbfxNameStr are always stored as plain strings, even when their text
                // holds braces. A value with braces that is not a valid JSON array throws
                // JSONException, which ends the walk and keeps the rows already inserted.
                if (value.contains("{") && value.contains("}") && !tableDetailID.equals("fxIdStr") && !tableDetailID.equals("fbfxNameStr")) {
                    JSONArray json_array = new JSONArray(value);
                    for (int i = 0; i < json_array.length(); i++) {//取得array里面的Object
                        // The cast expects each array element to be an object. Any other element
                        // raises ClassCastException, which the JSONException handler below does
                        // not catch.
                        JSONObject json2 = (JSONObject) json_array.get(i);
                        Iterator<String> keys1 = json2.keys();
                        while (keys1.hasNext()) {
                            String key = keys1.next();
                            String value1 = json2.getString(key);
                            // Everything up to and including the first '*' is dropped. For
                            // example, "3*ABC" becomes "ABC" and "a*b*c" becomes "b*c".
                            if (key.contains("*")) {
                                int _index = key.indexOf("*");
                                key = key.substring(_index + 1);
                            }
                            // Values get the same first-'*' stripping as keys, before the brace
                            // test below.
                            if (value1.contains("*")) {
                                int _valueIndex = value1.indexOf("*");
                                value1 = value1.substring(_valueIndex + 1);
                            }
                            // This is the second nesting level. The already-stripped first-level
                            // key becomes the parent ID (uPDetailID) of every row inside it.
                            if (value1.contains("{") && value1.contains("}") && !key.equals("fxIdStr") && !key.equals("fbfxNameStr")) {
                                JSONArray json_array1 = new JSONArray(value1);
                                for (int j = 0; j < json_array1.length(); j++) {//取得array里面的Object
                                    JSONObject json3 = (JSONObject) json_array1.get(j);
                                    Iterator<String> keys2 = json3.keys();
                                    while (keys2.hasNext()) {
                                        String key2 = keys2.next();
                                        String value2 = json3.getString(key2);
                                        if (key2.contains("*")) {
                                            int _index2 = key2.indexOf("*");
                                            key2 = key2.substring(_index2 + 1);
                                        }
                                        if (value2.contains("*")) {
                                            int _valueIndex2 = value2.indexOf("*");
                                            value2 = value2.substring(_valueIndex2 + 1);
                                        }
                                        // Each innermost field gets its own row. Its sort is the
                                        // outer index i, not the inner index j, so all entries of
                                        // a nested array share the sort of the element that holds
                                        // them. For example, element 2 with inner entries 0 and 1
                                        // gives two rows with sort "2".
                                        ContentValues detailValues = new ContentValues();
                                        detailValues.put("uTableDetailID", UUID.randomUUID().toString());//uTableDetailID
                                        detailValues.put("uTableID", uTableID);//
                                        detailValues.put("TableDetailID", key2);//TableDetailID
                                        detailValues.put("uValue", value2);//value
                                        detailValues.put("uPDetailID", key);//
                                        detailValues.put("sort", "" + i);

                                        // The result of this insert and of the first-level insert
                                        // below is not checked, so these rows never affect the
                                        // returned flag.
                                        mUDB.insert(T_USERTABLEDETAIL, null, detailValues);
                                    }
                                }

                            } else {
                                // A first-level field of list element i. Its parent is the
                                // top-level field ID and its sort is i, which is how
                                // getChildListDetailValueData groups rows into child-list entries.
                                ContentValues detailValues = new ContentValues();
                                detailValues.put("uTableDetailID", UUID.randomUUID().toString());//uTableDetailID
                                detailValues.put("uTableID", uTableID);//
                                detailValues.put("TableDetailID", key);//TableDetailID
                                detailValues.put("uValue", value1);//value
                                detailValues.put("uPDetailID", tableDetailID);//
                                detailValues.put("sort", "" + i);

                                mUDB.insert(T_USERTABLEDETAIL, null, detailValues);

                            }
                        }
                    }
                } else {
                    // A plain top-level field with no parent and no sort. getFormDetailValueData
                    // reads exactly these rows, using the condition uPDetailID is null.
                    ContentValues detailValues = new ContentValues();
                    detailValues.put("uTableDetailID", UUID.randomUUID().toString());//uTableDetailID
                    detailValues.put("uTableID", uTableID);//
                    detailValues.put("TableDetailID", tableDetailID);//TableDetailID
                    detailValues.put("uValue", value);//value

                    long detailbool = mUDB.insert(T_USERTABLEDETAIL, null, detailValues);
                    // Only plain top-level fields set this flag. A record whose top-level values
                    // are all lists therefore returns false, even though its rows were written.
                    if (detailbool != -1) {//返回-1表示插入失败
                        isDetailTableSave = true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // True only when the main row was inserted and at least one plain top-level field row was
        // inserted.
        return isMainTableSave && isDetailTableSave;
    }

    /**
     * 如果有图形标注信息,往数据库报存图形标注的数据
     *
     * @param drawingData
     * @param uTableID
     */
    private void saveDrawData(String drawingData, String uTableID) {
        // Both cursors are reassigned on every loop iteration. The close calls after the loop act
        // on the ones from the last iteration.
        Cursor cursor = null;
        Cursor cursor2 = null;
        try {
            // Each element must supply lId, sort, xDocPoint, yDocPoint, name, markPointTabliDetail
            // and tableDetailID as strings. A missing key throws JSONException, which stops the
            // loop and leaves earlier marks saved.
            JSONArray jsonArray = new JSONArray(drawingData);
            for (int i = 0; i < jsonArray.length(); i++) {//取得array里面的Object
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                String lId = jsonObject.getString("lId");

                String sort = jsonObject.getString("sort");
                String xDocPoint = jsonObject.getString("xDocPoint");
                String yDocPoint = jsonObject.getString("yDocPoint");
                String name = jsonObject.getString("name");
                ContentValues values = new ContentValues();
                //查询该图形标注点是否在数据库中存在
                String sql2 = "select * from " + T_USERMARKPOINT + " where uTableID = ? and markSort = ? ";
                // A mark is identified by its form key plus its sort. When it already exists, only
                // its name is updated, and the stored lId and coordinates are kept.
                cursor2 = mUDB.rawQuery(sql2, new String[]{uTableID, sort});
                if (cursor2 != null && cursor2.getCount() > 0) {
                    //数据已经存在,更新数据
                    values.put("name", name);
                    mUDB.update(T_USERMARKPOINT, values, " uTableID = ? and markSort = ? ", new String[]{uTableID, sort});
                } else {
                    // lId becomes the mark's row ID. getMarkPoint later parses it with
                    // Long.parseLong, so it has to be numeric text.
                    values.put("uMarkPointID", lId);
                    values.put("uTableID", uTableID);
                    values.put("markSort", sort);
                    values.put("xDocPoint", xDocPoint);
                    values.put("yDocPoint", yDocPoint);
                    values.put("name", name);
                    mUDB.insert(T_USERMARKPOINT, null, values);
                }
                //报存图形标注方法
                String markPointTabliDetail = jsonObject.getString("markPointTabliDetail");
                String tableDetailID = jsonObject.getString("tableDetailID");//tableDetailID的值
                JSONObject jsonObjectStrDetail = new JSONObject(markPointTabliDetail);
                Iterator<String> keys1 = jsonObjectStrDetail.keys();
                while (keys1.hasNext()) {
                    String key1 = keys1.next();
                    String value1 = jsonObjectStrDetail.getString(key1);

                    ContentValues detail1Values = new ContentValues();
                    // Field rows of a mark are matched on form key, field ID and the mark's sort,
                    // so saving the same mark again updates its values instead of adding
                    // duplicates. They use the same sort numbers as child-list rows of that form.
                    String sql = " select * from " + T_USERTABLEDETAIL + " where uTableID = ? and  TableDetailID = ? and sort = ?";
                    cursor = mUDB.rawQuery(sql, new String[]{uTableID, key1, sort});
                    if (cursor != null && cursor.getCount() > 0) {
                        //数据已经存在,更新数据
                        detail1Values.put("uValue", value1);
                        mUDB.update(T_USERTABLEDETAIL, detail1Values, " uTableID = ? and  TableDetailID = ? and sort = ? ", new String[]{uTableID, key1, sort});
                    } else {
                        detail1Values.put("uTableDetailID", UUID.randomUUID().toString());//uTableDetailID
                        detail1Values.put("uTableID", uTableID);
                        detail1Values.put("TableDetailID", key1);
                        // The mark's tableDetailID is the parent ID, so getMarkPointInfo can find
                        // these rows by uPDetailID.
                        detail1Values.put("uPDetailID", tableDetailID);
                        detail1Values.put("sort", sort);
                        detail1Values.put("uValue", value1);
                        mUDB.insert(T_USERTABLEDETAIL, null, detail1Values);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(cursor2 != null){
            cursor2.close();
        }

        if(cursor != null){
            cursor.close();
        }
    }


    /**
     * 从数据库根据uTableID取得已经报存在数据库的图形标注信息
     *
     * @param uTableID
     * @return
     */
    public List<MarkerPoint> getMarkPoint(String uTableID) {
        // The columns are read by position below, so the order in this select (ID, sort, x, y,
        // name) must stay as it is.
        String sql = " select " + " uMarkPointID, " + " markSort,"
                + " xDocPoint," + " yDocPoint," + " name"
                + " from " + T_USERMARKPOINT
                + " where uTableID = ? ";
        List<MarkerPoint> MarkPointList = new ArrayList<>();
        openDB();
        // Without a database handle an empty list is returned.
        if (mUDB == null) return MarkPointList;
        Cursor cursor = mUDB.rawQuery(sql, new String[]{uTableID});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                MarkerPoint markerPoint = new MarkerPoint();
                // The ID is parsed as a long and the coordinates as floats. Text that does not
                // parse throws NumberFormatException, which nothing here catches.
                markerPoint.setlId(Long.parseLong(cursor.getString(0)));
                markerPoint.setPid(uTableID);
                markerPoint.setSort(cursor.getString(1));
                markerPoint.setxDocPoint(Float.parseFloat(cursor.getString(2)));
                markerPoint.setyDocPoint(Float.parseFloat(cursor.getString(3)));
                markerPoint.setName(cursor.getString(4));
                MarkPointList.add(markerPoint);
            } while (cursor.moveToNext());
            // The cursor is closed only when it returned rows.
            cursor.close();
        }
        return MarkPointList;
    }

    /**
     * Pure JSON work with no database access. It turns the nested record into one flat array of
     * {TableDetailID, uValue, sort} objects. Top-level plain fields get no sort, and on a parse
     * error the entries collected so far are still returned.
     */
    public String getJsonObjectStr(String jsonObjectRecord) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObjectStr = new JSONObject(jsonObjectRecord);
            Iterator<String> keys = jsonObjectStr.keys();
            while (keys.hasNext()) {
                String key = keys.next();//表单ID
                String value = jsonObjectStr.getString(key);//表单详情数据

                // A PhotoPath value is split on "####". Part 0 becomes the field ID and part 2 the
                // value. For example, "a.jpg####/p/a.jpg####42" gives TableDetailID "a.jpg" with
                // uValue "42". A value with fewer than three parts throws
                // ArrayIndexOutOfBoundsException.
                if (key.equals("PhotoPath")) {
                    String photo = jsonObjectStr.getString(key);
                    key = photo.split("####")[0];
                    value = photo.split("####")[2];
                }
                // The brace test runs after the PhotoPath rewrite, so the exclusion checks compare
                // the rewritten key.
                if (value.contains("{") && value.contains("}") && !key.equals("fxIdStr") && !key.equals("fbfxNameStr")) {//含有父提交数据的子表详情
                    JSONArray json_array = new JSONArray(value);
                    for (int i = 0; i < json_array.length(); i++) {//取得array里面的Object
                        JSONObject json2 = (JSONObject) json_array.get(i);
                        Iterator<String> keys1 = json2.keys();
                        while (keys1.hasNext()) {
                            String key1 = keys1.next();
                            String value1 = json2.getString(key1);
                            if (key1.equals("PhotoPath")) {
                                String photo = json2.getString(key1);
                                key1 = photo.split("####")[0];
                                value1 = photo.split("####")[2];
                            }
                            // Only keys lose their prefix up to the first '*' here. Unlike
                            // saveData, values keep theirs in this summary.
                            if (key1.contains("*")) {
                                int _index = key1.indexOf("*");
                                key1 = key1.substring(_index + 1);
                            }
                            if (value1.contains("{") && value1.contains("}") && !key1.equals("fxIdStr") && !key1.equals("fbfxNameStr")) {
                                JSONArray json_array1 = new JSONArray(value1);
                                for (int j = 0; j < json_array1.length(); j++) {//取得array里面的Object
                                    JSONObject json3 = (JSONObject) json_array1.get(j);
                                    Iterator<String> keys2 = json3.keys();
                                    while (keys2.hasNext()) {
                                        String key2 = keys2.next();
                                        String value2 = json3.getString(key2);
                                        if (key2.equals("PhotoPath")) {
                                            String photo = json3.getString(key2);
                                            key2 = photo.split("####")[0];
                                            value2 = photo.split("####")[2];
                                        }
                                        if (key2.contains("*")) {
                                            int _index2 = key2.indexOf("*");
                                            key2 = key2.substring(_index2 + 1);
                                        }

                                        JSONObject jsonObject1 = new JSONObject();
                                        jsonObject1.put("TableDetailID", key2);//TableDetailID
                                        jsonObject1.put("uValue", value2);//value
                                        // Nested entries here take the inner index j as sort,
                                        // while saveData stores the outer index i for the same
                                        // rows.
                                        jsonObject1.put("sort", "" + j);
                                        jsonArray.put(jsonObject1);
                                    }
                                }
                            } else {
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("TableDetailID", key1);//TableDetailID
                                jsonObject1.put("uValue", value1);//value
                                // First-level list entries take their element index as sort, which
                                // matches the sort saveData stores for those rows.
                                jsonObject1.put("sort", "" + i);
                                jsonArray.put(jsonObject1);
                            }
                        }
                    }
                } else {//没有子表详情
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("TableDetailID", key);//TableDetailID
                    jsonObject1.put("uValue", value);//value
                    jsonArray.put(jsonObject1);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * 从现场；表单提交数据，更新表单数据库保存的方法
     *
     * @param uTableID            编辑的表单ID,主表ID
     * @param tableID             表单ID
     * @param tableName           表单名称
     * @param jsonObjectRecord            表单数据
     * @param photoCount          表单是否带有图片
     * @param drawingData         图形标注信息
     * @param backgroundImagePath 图形标注后新生成图片的image数据
     */
    public boolean updateData(String uTableID,String tableID, String tableName, String jsonObjectRecord, int photoCount, String drawingData, String backgroundImagePath,String WaterPeriodID) {
        // Without a database handle nothing is updated and the method reports failure.
        openDB();
        if (mUDB == null) return false;
        boolean isMainTableSave = false;// 主表存储成功标志
        boolean isDetailTableSave = false;// 子表存储成功标志
        try {
            JSONObject jsonObjectStr = new JSONObject(jsonObjectRecord);
            ContentValues values = new ContentValues();
            // uTableID, CreateTime and ModuleType keep their saved values. IsUpload is set back to
            // 0, so an edited record is again counted as not uploaded.
            values.put("TableID", tableID);
            values.put("uTableName", tableName);
            values.put("ProjectID", Constants.PROJECT_ID);
            values.put("SingleID", Constants.MONOMER_ID);
            values.put("UserID", Constants.USER_ID);
            String jsonStr = getJsonObjectStr(jsonObjectRecord);
            values.put("jsonStr", jsonStr);
            values.put("IsHavePhoto", photoCount);
            values.put("flow_section_id", WaterPeriodID);
            values.put("IsUpload", 0);
            if (!TextUtils.isEmpty(backgroundImagePath)) {
                values.put("DrawingPath", backgroundImagePath);
            }

            // update returns the number of rows that matched uTableID.
            long bool = mUDB.update(T_USERTABLE, values, " uTableID = ? ", new String[]{String.valueOf(uTableID)});//
            if (bool != -1) {//bool表示更新数据成功的条数
                isMainTableSave = true;
            }

            //如果有图形标注信息,则要保存到数据库
            if (bool != -1 && !TextUtils.isEmpty(drawingData)) {
                // An annotation upsert is done here, so marks and their values already saved for
                // this form are updated in place by sort.
                saveDrawData(drawingData, uTableID);
            }

            //保存子表数据
            Iterator<String> keys = jsonObjectStr.keys();
            while (keys.hasNext()) {
                String tableValueID = keys.next();//tableValueID的值
                String value = jsonObjectStr.getString(tableValueID);//value值
                // Unlike saveData, fxIdStr and fbfxNameStr get no exception here, so their values
                // are parsed as arrays whenever they hold braces.
                if (value.contains("{") && value.contains("}") ) {
                    JSONArray json_array = new JSONArray(value);
                    for (int i = 0; i < json_array.length(); i++) {//取得array里面的Object
                        JSONObject json2 = (JSONObject) json_array.get(i);
                        Iterator<String> keys1 = json2.keys();
                        while (keys1.hasNext()) {
                            String key = keys1.next();
                            String value1 = json2.getString(key);
                            if (key.contains("*")) {
                                int _index = key.indexOf("*");
                                key = key.substring(_index + 1);
                            }
                            if (value1.contains("*")) {
                                int _valueIndex = value1.indexOf("*");
                                value1 = value1.substring(_valueIndex + 1);
                            }
                            if (value1.contains("{") && value1.contains("}")) {
                                JSONArray json_array1 = new JSONArray(value1);
                                for (int j = 0; j < json_array1.length(); j++) {//取得array里面的Object
                                    JSONObject json3 = (JSONObject) json_array1.get(j);
                                    Iterator<String> keys2 = json3.keys();
                                    while (keys2.hasNext()) {
                                        String key2 = keys2.next();
                                        String value2 = json3.getString(key2);
                                        if (key2.contains("*")) {
                                            int _index2 = key2.indexOf("*");
                                            key2 = key2.substring(_index2 + 1);
                                        }
                                        if (value2.contains("*")) {
                                            int _valueIndex2 = value2.indexOf("*");
                                            value2 = value2.substring(_valueIndex2 + 1);
                                        }
                                        // Rows are only updated, never inserted, so a nested field
                                        // that has no row yet gets no value. A fresh
                                        // uTableDetailID is written into each matched row, and the
                                        // sort column is not in these values, so the row keeps its
                                        // own sort.
                                        ContentValues detailValues = new ContentValues();
                                        detailValues.put("uTableDetailID", UUID.randomUUID().toString());//uTableDetailID
                                        detailValues.put("uTableID", uTableID);//
                                        detailValues.put("TableDetailID", key2);//TableDetailID
                                        detailValues.put("uValue", value2);//value
                                        detailValues.put("uPDetailID", key);//
                                        // The match uses the outer index i as sort, the same
                                        // numbering saveData stored for nested rows.
                                        long columns = mUDB.update(T_USERTABLEDETAIL, detailValues, " uTableID = ? and TableDetailID = ? and sort = ?", new String[]{String.valueOf(uTableID), key2, String.valueOf(i)});
                                        if (columns != -1){  //columns表示更新数据成功的条数
                                            isDetailTableSave = true;
                                        }
                                    }
                                }
                            } else {
                                ContentValues detailValues = new ContentValues();
                                detailValues.put("uTableDetailID", UUID.randomUUID().toString());//uTableDetailID
                                detailValues.put("uTableID", uTableID);//
                                detailValues.put("TableDetailID", key);//TableDetailID
                                detailValues.put("uValue", value1);//value
                                detailValues.put("uPDetailID", tableValueID);//
                                detailValues.put("sort", "" + i);

                                // First-level list fields are matched on form key, field ID and
                                // element index, so element i updates only the row saved for
                                // element i.
                                long columns = mUDB.update(T_USERTABLEDETAIL, detailValues, " uTableID = ? and TableDetailID = ? and sort = ?", new String[]{String.valueOf(uTableID), key, String.valueOf(i)});
                                if (columns != -1){  //columns表示更新数据成功的条数
                                    isDetailTableSave = true;
                                }

                            }
                        }
                    }
                } else {
                    ContentValues detailValues = new ContentValues();
                    detailValues.put("uTableDetailID", UUID.randomUUID().toString());//uTableDetailID
                    detailValues.put("uTableID", uTableID);//
                    detailValues.put("uValue", value);//value

                    // There is no sort condition here, so every row of this form with the field ID
                    // gets the value, including child-list rows that use the same ID.
                    long columns = mUDB.update(T_USERTABLEDETAIL, detailValues, " uTableID = ? and TableDetailID = ?", new String[]{String.valueOf(uTableID), tableValueID});
                    if (columns != -1){  //columns表示更新数据成功的条数
                        isDetailTableSave = true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isMainTableSave && isDetailTableSave;
    }

    /**
     * 获取全部表单数据数据
     *
     * @param pageIndex
     * @param pageSize
     * @return
     */
    public List<CheckInfoDetail> getFormListInfo(String projectID, String userID, int pageIndex, int pageSize) {
        // The same 7-to-1 mapping saveData used, so only records saved under the current module
        // type are listed.
        int moduleType = (Constants.MODULE_TYPE == 7) ? 1 : 0;
        // Page numbers start at 1. For example, pageIndex 1 with pageSize 20 gives limit 20 offset
        // 0, and pageIndex 3 gives offset 40.
        String pagerSQL = " limit " + pageSize + " offset " + pageSize * (pageIndex - 1);
        String sql = "select * from " + T_USERTABLE
                + " where ProjectID = ? "
                + "and UserID = ? "
                + "and ModuleType ='" + moduleType + "' "
                + "order by CreateTime desc " + pagerSQL;
        openDB();
        if (mUDB == null) return new ArrayList<>();
        // String.valueOf turns a null argument into the text "null", which is then compared as a
        // value.
        Cursor cursor = mUDB.rawQuery(sql, new String[]{String.valueOf(projectID), String.valueOf(userID)});
        List<CheckInfoDetail> mFormList = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            // The cursor starts before the first row, so moveToNext visits every row from the
            // first.
            while (cursor.moveToNext()) {
                CheckInfoDetail detail = new CheckInfoDetail();
                String uTableID = cursor.getString(cursor.getColumnIndex("uTableID"));
                String tableID = cursor.getString(cursor.getColumnIndex("TableID"));
                String projectID1 = cursor.getString(cursor.getColumnIndex("ProjectID"));
                String singleID = cursor.getString(cursor.getColumnIndex("SingleID"));
                String userID1 = cursor.getString(cursor.getColumnIndex("UserID"));
                String tableName = cursor.getString(cursor.getColumnIndex("uTableName"));
                String createTime = cursor.getString(cursor.getColumnIndex("CreateTime"));
                String jsonStr = cursor.getString(cursor.getColumnIndex("JsonStr"));
                String drawPath = cursor.getString(cursor.getColumnIndex("DrawingPath"));
                int isUpload = cursor.getInt(cursor.getColumnIndex("IsUpload"));
                int ModuleType = getInt(cursor, "ModuleType");
                int IsHavePhoto = getInt(cursor, "IsHavePhoto");
                String uShuiXingId = getString(cursor, "flow_section_id");
                //有图形标注
                if (!TextUtils.isEmpty(drawPath)) {
                    JSONArray json_array =null;
                    try {
                        json_array = new JSONArray(jsonStr);
                        String sql2 = " select " + " uMarkPointID, " + " markSort,"
                                + " xDocPoint," + " yDocPoint"
                                + " from " + T_USERMARKPOINT
                                + " where uTableID = ? ";
                        Cursor cursor2 = mUDB.rawQuery(sql2, new String[]{uTableID});
                        if (cursor2 != null && cursor2.getCount() > 0) {
                            cursor2.moveToFirst();
                            do {
                                String uMarkPointID = cursor2.getString(0);//标注点ID
                                String markSort = cursor2.getString(1);//标注点顺序索引号
                                String xDocPoint = cursor2.getString(2);
                                String yDocPoint = cursor2.getString(3);
                                String sql3 = " select * from " + T_USERTABLEDETAIL + " where uTableID = ? and sort = ? and uPDetailID is not null ";
                                Cursor cursor3 = mUDB.rawQuery(sql3, new String[]{uTableID, markSort});
                                if (cursor3 != null && cursor3.getCount() > 0) {
                                    cursor3.moveToFirst();
                                    do {
                                        String tableDetailID = cursor3.getString(cursor3.getColumnIndex("TableDetailID"));
                                        String uValue = cursor3.getString(cursor3.getColumnIndex("uValue"));
                                        JSONObject jsonObject1 = new JSONObject();
                                        // The entry's uPDetailID is the mark's ID, not the parent
                                        // ID stored on the detail row.
                                        jsonObject1.put("uPDetailID", uMarkPointID);
                                        jsonObject1.put("sort", markSort);
                                        jsonObject1.put("point_x", xDocPoint);//标注点x坐标
                                        jsonObject1.put("point_y", yDocPoint);//标注点y坐标
                                        jsonObject1.put("TableDetailID", tableDetailID);
                                        jsonObject1.put("uValue", uValue);

                                        json_array.put(jsonObject1);

                                    } while (cursor3.moveToNext());
                                    cursor3.close();
                                }
                            } while (cursor2.moveToNext());
                            cursor2.close();
                        }
                        detail.setJsonStr(json_array.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    detail.setJsonStr(json_array.toString());

                } else {
                    // Records without a drawing return the summary exactly as it was saved.
                    detail.setJsonStr(jsonStr);
                }

                detail.setIsUpload(isUpload);
                detail.setuTableID(uTableID);
                detail.setCreateTime(createTime);
                detail.setProjectID(projectID1);
                detail.setSingleID(singleID);
                detail.setTableID(tableID);
                detail.setUserID(userID1);
                detail.setuTableName(tableName);
                detail.setDrawingPath(drawPath);
                detail.setModuleType(ModuleType);
                detail.setIsHavePhoto(IsHavePhoto);
                detail.setWaterPeriodID(uShuiXingId);

                mFormList.add(detail);
            }
            cursor.close();
        }
        return mFormList;
    }


    /**
     * 获取表单的基本信息，表单数据
     *
     * @param getuTableID
     * @param tableID
     * @return
     */
    public List<FormDetailBean.FormDetail> getFormDetailValueData(String getuTableID, String tableID) {
        openDB();
        // Without a database handle the field template is returned with no stored values copied
        // in.
        if (mUDB == null) return GdjtFormDBOperation.getInstance().getFormDetailData(tableID);
        List<FormDetailBean.FormDetail> detailData = new ArrayList<>();
        // Only plain top-level rows are read. Child-list and mark rows all have a parent ID.
        String sql = " select TableDetailID , uValue from " + T_USERTABLEDETAIL + " where uTableID = ? and uPDetailID is null";
        Cursor cursor = mUDB.rawQuery(sql, new String[]{String.valueOf(getuTableID)});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    FormDetailBean.FormDetail detail = new FormDetailBean.FormDetail();
                    detail.setTableDetailID(cursor.getString(0));
                    detail.setuValue(cursor.getString(1));
                    // For a stored PhotoPath row, the field ID is replaced by part 0 of its
                    // "####"-separated value, so it can match the template field of that name. The
                    // value stays as the full string.
                    if(TextUtils.equals(detail.getTableDetailID(),"PhotoPath")){
                        String path = detail.getuValue();
                        String fileName = path.split("####")[0];
                        String filePath = path.split("####")[1];
                        String ID = path.split("####")[2];
                        detail.setTableDetailID((fileName));
                    }

                    detailData.add(detail);
                } while (cursor.moveToNext());
            }
        }

        // For each template field, every stored row with the same field ID copies its value in, so
        // the last match wins. Fields that are not in the template are not returned.
        List<FormDetailBean.FormDetail> detailBeenlist = GdjtFormDBOperation.getInstance().getFormDetailData(tableID);
        if (detailData.size() > 0 && detailBeenlist != null && detailBeenlist.size() > 0) {
            for (FormDetailBean.FormDetail detail2 : detailBeenlist) {
                for (FormDetailBean.FormDetail detail1 : detailData) {
                    if (TextUtils.equals(detail1.getTableDetailID(), detail2.getTableDetailID())) {
                        detail2.setuValue(detail1.getuValue());
                    }
                }
            }
        }
        return detailBeenlist;
    }

    /**
     * 表单的基本信息，表单子列表数据
     *
     * @param getuTableID
     * @param tableID
     * @return
     */
    public Map<Integer, ArrayList<FormDetailBean.FormDetail>> getChildListDetailValueData(String getuTableID, String tableID) {
        openDB();
        Map<Integer, ArrayList<FormDetailBean.FormDetail>> hashMap = new HashMap<>();
        if (mUDB == null) return hashMap;
        // Each distinct non-null sort of this form gives one group. Sorts written for mark points
        // are included, so they can produce groups too.
        String childLsitSql = "select sort,count(*) from " + T_USERTABLEDETAIL + " where uTableID = ? and sort is not null " + " group by sort ";
        Cursor cursor = mUDB.rawQuery(childLsitSql, new String[]{getuTableID});
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                ArrayList<FormDetailBean.FormDetail> arrayList = new ArrayList<>();
                int sort = cursor.getInt(cursor.getColumnIndex("sort"));
                // The tableID argument is compared against uPDetailID, so only rows whose parent
                // is that field belong to a group.
                String sqlSort = "select uTableDetailID,uTableID,TableDetailID,uPDetailID , uValue,sort  from " + T_USERTABLEDETAIL + " where uTableID = ? and uPDetailID = ? and sort = ?";
                Cursor cursorSort = mUDB.rawQuery(sqlSort, new String[]{getuTableID, String.valueOf(tableID), String.valueOf(sort)});
                if (cursorSort != null && cursorSort.getCount() > 0 && cursorSort.moveToFirst()) {
                    do {
                        FormDetailBean.FormDetail detail = new FormDetailBean.FormDetail();
                        detail.setTableDetailID(cursorSort.getString(cursorSort.getColumnIndex("TableDetailID")));
                        detail.setuValue(cursorSort.getString(cursorSort.getColumnIndex("uValue")));
                        // Here a PhotoPath row takes part 0 as its field ID and part 1 as its
                        // value. This differs from getFormDetailValueData, which keeps the whole
                        // string.
                        if(TextUtils.equals(detail.getTableDetailID(),"PhotoPath")){
                            String path = detail.getuValue();
                            String fileName = path.split("####")[0];
                            String filePath = path.split("####")[1];
                            String ID = path.split("####")[2];
                            detail.setTableDetailID((fileName));
                            detail.setuValue((filePath));
                        }
                        arrayList.add(detail);
                    } while (cursorSort.moveToNext());

                }
                // A sort with no rows under this parent is still added, with an empty list.
                hashMap.put(sort, arrayList);
            } while (cursor.moveToNext());
        }

        Map<Integer, ArrayList<FormDetailBean.FormDetail>> hashMapAll = new HashMap<>();
        Set<Integer> keySet = hashMap.keySet();
        for (int key : keySet) {
            ArrayList<FormDetailBean.FormDetail> detailData = hashMap.get(key);
            // The template list is requested again for every sort. With an empty group, the
            // template is stored with the values it already had.
            ArrayList<FormDetailBean.FormDetail> childListDetailData = GdjtFormDBOperation.getInstance().getChildListDetailData(tableID);
            if (detailData != null && detailData.size() > 0 && childListDetailData != null && childListDetailData.size() > 0) {
                for (FormDetailBean.FormDetail detail2 : childListDetailData) {
                    for (FormDetailBean.FormDetail detail1 : detailData) {
                        if (TextUtils.equals(detail1.getTableDetailID(), detail2.getTableDetailID())) {
                            detail2.setuValue(detail1.getuValue());
                        }
                    }
                }
            }
            // The result is keyed by sort number. Being a HashMap, its iteration order is not tied
            // to sort order.
            hashMapAll.put(key, childListDetailData);
        }
        return hashMapAll;
    }

    /**
     * 删除填报的表单、表单详情
     *
     * @param uTableID 填报表单的id
     * @return
     */
    public boolean deleteFormCheckRecord(String uTableID) {
        openDB();
        if (mUDB == null) return false;
        // Rows in T_USERMARKPOINT for this form are not deleted here.
        int delete = mUDB.delete(T_USERTABLE, "uTableID = ?", new String[]{uTableID});
        int delete1 = mUDB.delete(T_USERTABLEDETAIL, "uTableID = ?", new String[]{uTableID});
        // True only when both the main row and at least one detail row were removed. A form with
        // no detail rows reports false even after its main row is gone.
        return delete > 0 && delete1 > 0;
    }

    /**
     * 修改上传的状态
     *
     * @param uTableIDs
     * @return
     */
    public boolean updateUpLoadState(String uTableIDs) {
        openDB();
        boolean isUpdateUploadState = false;
        try {
            // The argument is a comma-separated list of keys. For example, "a,b" gives two
            // updates. Trailing empty parts are dropped by split, and an empty middle part matches
            // no row.
            String[] uTableIDsHH = uTableIDs.split(",");
            for (int i = 0; i < uTableIDsHH.length; i++) {
                String s = uTableIDsHH[i];
                ContentValues values = new ContentValues();
                values.put("IsUpload", 1);
                // With no database handle this throws NullPointerException. The catch below turns
                // that into a false result.
                long bool = mUDB.update(T_USERTABLE, values, " uTableID = ? ", new String[]{s});//
                // The flag is set once any update call completes, since update returns a row count
                // rather than -1.
                if (bool != -1) {//bool表示更新数据成功的条数
                    isUpdateUploadState = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isUpdateUploadState;

    }

    /**
     * 修改上传的状态
     *
     * @param uTableIDs
     * @return
     */
    public boolean updateUpLoadState(String uTableIDs, int upLoadState) {
        // Same as the one-argument overload, but writes the given state. Passing 1 does what that
        // overload does.
        openDB();
        boolean isUpdateUploadState = false;
        try {
            String[] uTableIDsHH = uTableIDs.split(",");
            for (int i = 0; i < uTableIDsHH.length; i++) {
                String s = uTableIDsHH[i];
                ContentValues values = new ContentValues();
                values.put("IsUpload", upLoadState);
                long bool = mUDB.update(T_USERTABLE, values, " uTableID = ? ", new String[]{s});//
                if (bool != -1) {//bool表示更新数据成功的条数
                    isUpdateUploadState = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isUpdateUploadState;

    }

    /**
     * Groups the field rows under one parent by sort and returns sort to {field ID: value}. For
     * example, rows (A,"1",sort 0), (B,"2",sort 0) and (A,"3",sort 1) give
     * {"0":{A:"1",B:"2"},"1":{A:"3"}}.
     */
    public Map<String, JSONObject> getMarkPointInfo(String uTableID, String uPDetailID) {
        Map<String,JSONObject> markPointDetails = new HashMap<>();
        openDB();
        if (mUDB == null) return markPointDetails;
        String sql = " select TableDetailID , uValue , sort from " + T_USERTABLEDETAIL + " where uTableID = ? and uPDetailID = ? ";
        Cursor cursor = mUDB.rawQuery(sql,new String[]{uTableID,uPDetailID});
        List<String> sortNumMark = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                sortNumMark.add(cursor.getString(2));
            } while (cursor.moveToNext());

            // The distinct sorts come from a first pass. The cursor is then rescanned from the
            // start once per sort, to collect that sort's fields.
            Set<String> sortSet = new HashSet<>(sortNumMark);
            for (String sortValue : sortSet) {
                JSONObject object = new JSONObject();
                cursor.moveToFirst();
                do {
                    if (sortValue.equals(cursor.getString(2))){
                        try {
                            object.put(cursor.getString(0),cursor.getString(1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }while (cursor.moveToNext());


                markPointDetails.put(sortValue,object);
            }
        }

        return markPointDetails;
    }

    /**
     * 从数据库根据uTableID取得已经保存在数据库的上传图片信息
     */
    public List<GdUploadPhoto> getUploadPhotosData(List<CheckInfoDetail> UploadCheckList) {
        // Without a database handle an empty list is returned.
        openDB();
        List<GdUploadPhoto> detailData = new ArrayList<>();
        if (mUDB == null) return detailData;
        List<FormDetailBean.FormDetail> photoData = new ArrayList<>();
        for (CheckInfoDetail detailList : UploadCheckList) {
            // One scratch list is reused and cleared for each record, so photos of one record
            // never carry over to the next.
            photoData.clear();
            // Matches rows whose field ID is literally PhotoPath, which saveData writes for a
            // plain top-level PhotoPath field.
            String sql = " select TableDetailID , uValue from " + T_USERTABLEDETAIL + " where uTableID = ? and TableDetailID = 'PhotoPath'";
            Cursor cursor = mUDB.rawQuery(sql, new String[]{String.valueOf(detailList.getuTableID())});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        FormDetailBean.FormDetail detail = new FormDetailBean.FormDetail();
                        detail.setTableDetailID(cursor.getString(0));
                        detail.setuValue(cursor.getString(1));
                        photoData.add(detail);
                    } while (cursor.moveToNext());
                }
            }
            if (photoData.size() > 0) {
                for (FormDetailBean.FormDetail detail1 : photoData) {
                    if (TextUtils.equals(detail1.getTableDetailID(), "PhotoPath")) {
                        String path = detail1.getuValue();
                        // The value is split on "####": part 1 is used as the file path and part 2
                        // as the photo ID. split drops trailing empty parts, so "n####p####" has
                        // only two parts, and reading part 2 throws.
                        String fileName = path.split("####")[0];
                        String filePath = path.split("####")[1];
                        String ID = path.split("####")[2];
                        // Entries with an empty path part, such as "n########id", are skipped.
                        if (!TextUtils.isEmpty(filePath)) {
                            GdUploadPhoto gdyhphpoto = new GdUploadPhoto();
                            gdyhphpoto.setID(ID);
                            gdyhphpoto.setCheckID(detailList.getuTableID());
                            // The extension is the text after the last dot. For example,
                            // "/s/a.b.jpg" gives "jpg", and a path with no dot gives the whole
                            // path, because lastIndexOf returns -1.
                            gdyhphpoto.setExtension(filePath.substring(filePath.lastIndexOf(".") + 1));
                            gdyhphpoto.setModuleType(detailList.getModuleType());
                            gdyhphpoto.setTakeTime(detailList.getCreateTime());
                            gdyhphpoto.setPath(filePath);
                            detailData.add(gdyhphpoto);
                        }
                    }
                }
            }

        }
        return detailData;
    }

    /**
     * 获取保存的图片名称
     * @param tableDetailID
     * @return
     */
    public List<SignNameSGJLXCSY> getUserSingNamePhoto(String tableDetailID){
        openDB();
        List<SignNameSGJLXCSY> lists = new ArrayList<>();
        if (mUDB == null) return lists;
        // The argument is compared against the recordId column.
        String sql = " select id  , path , createDate,DefaultValue from " + signName + " where recordId = ? ";
        Cursor cursor = mUDB.rawQuery(sql,new String[]{tableDetailID});
        if(cursor != null && cursor.getCount() > 0){
            if(cursor.moveToFirst()){
                do{
                    SignNameSGJLXCSY signNamephoto = new SignNameSGJLXCSY();
                    signNamephoto.setId(getString(cursor,"id"));
                    signNamephoto.setPath(getString(cursor,"path"));
                    signNamephoto.setCreateDate(getString(cursor,"createDate"));
                    signNamephoto.setDefaultValue(getString(cursor,"DefaultValue"));
                    lists.add(signNamephoto);
                }while (cursor.moveToNext());
            }

        }
        cursor.close();
        return lists;
    }

    public void insertSignNamePhoto(SignNameSGJLXCSY signNameSGJLXCSY){
        openDB();
        if (mUDB == null) return;
        ContentValues values = new ContentValues();
        values.put("id",signNameSGJLXCSY.getId());
        values.put("recordId",signNameSGJLXCSY.getRecordId());
        values.put("userId",signNameSGJLXCSY.getUserId());
        values.put("userName",signNameSGJLXCSY.getUserName());
        values.put("path",signNameSGJLXCSY.getPath());
        values.put("createDate",signNameSGJLXCSY.getCreateDate());
        values.put("TableID",signNameSGJLXCSY.getTableID());
        values.put("TableName",signNameSGJLXCSY.getTableName());
        values.put("TableDetailID",signNameSGJLXCSY.getTableDetailID());
        values.put("Caption",signNameSGJLXCSY.getCaption());
        values.put("DefaultValue",signNameSGJLXCSY.getDefaultValue());
        // Upsert by id: it checks for an existing row and then updates or inserts. The check and
        // the write are separate statements.
        String sql = " select id from " + signName + " where id = ? ";
        Cursor cursor = mUDB.rawQuery(sql,new String[]{signNameSGJLXCSY.getId()});
        boolean isExist = false;
        if(cursor != null && cursor.getCount() > 0){
            if(cursor.moveToFirst()){
                isExist = true;
            }
        }
        cursor.close();
        if(isExist){
            mUDB.update(signName, values, " id = ? ", new String[]{signNameSGJLXCSY.getId()});
        }else {
            mUDB.insert(signName, null, values);
        }

    }

    public boolean deleteFormSignName(String signNameID){
        openDB();
        if (mUDB == null) return false;
        // True only when a row with this id was removed.
        int delete = mUDB.delete(signName, " id = ? ", new String[]{signNameID});
        return delete > 0;
    }

    /**
     * 给上传表单添加附件，材料
     * @param listBean
     */
    public void insertDocument(DocumentBean.ListBean listBean){
        // Without a database handle the call returns without writing anything.
        openDB();
        if (mUDB == null) return;
        ContentValues values = new ContentValues();
        values.put("ID",listBean.getID());
        values.put("UserID",listBean.getUserID());
        values.put("ProjectID",listBean.getProjectID());
        values.put("DocName",listBean.getDocName());
        values.put("localPath",listBean.getLocalPath());
        values.put("DocType",listBean.getDocType());
        // Upsert by ID, done the same way as insertSignNamePhoto.
        String sql = " select ID from " + AddTolistDocument + " where ID = ? ";
        Cursor cursor = mUDB.rawQuery(sql,new String[]{listBean.getID()});
        boolean isExist = false;
        if(cursor != null && cursor.getCount() > 0){
            if(cursor.moveToFirst()){
                isExist = true;
            }
        }
        cursor.close();
        if(isExist){
            mUDB.update(AddTolistDocument, values, " ID = ? ", new String[]{listBean.getID()});
        }else {
            mUDB.insert(AddTolistDocument, null, values);
        }
    }

    public List<DocumentBean.ListBean> getDocumentList(){
        openDB();
        List<DocumentBean.ListBean> list = new ArrayList<>();
        if (mUDB == null) return list;
        // Lists the documents of the current user and project from Constants, across every
        // DocType.
        String sql = " select * from " + AddTolistDocument + " where UserID = ? and ProjectID = ? ";
        Cursor cursor = mUDB.rawQuery(sql,new String[]{Constants.USER_ID,Constants.PROJECT_ID});
        if(cursor != null && cursor.getCount() > 0){
            if(cursor.moveToFirst()){
                do{
                    DocumentBean.ListBean listBean = new DocumentBean.ListBean();
                    listBean.setID(getString(cursor,"ID"));
                    listBean.setUserID(getString(cursor,"UserID"));
                    listBean.setProjectID(getString(cursor,"ProjectID"));
                    listBean.setDocName(getString(cursor,"DocName"));
                    listBean.setLocalPath(getString(cursor,"localPath"));
                    listBean.setDocType(getInt(cursor,"DocType"));
                    list.add(listBean);
                }while (cursor.moveToNext());

            }
        }
        cursor.close();
        return list;
    }

    public List<DocumentBean.DocumentArray> getDocumentArrayList(){
        openDB();
        List<DocumentBean.DocumentArray> array = new ArrayList<>();
        if (mUDB == null) return array;
        // Two groups are built, for DocType "11" and DocType "14", each with a fixed display name.
        // A group is added only when it has rows, and "11" always comes first.
        String sql = " select * from " + AddTolistDocument + " where UserID = ? and ProjectID = ? and DocType = ? ";
        Cursor cursor1 = mUDB.rawQuery(sql,new String[]{Constants.USER_ID,Constants.PROJECT_ID,"11"});
        if(cursor1 != null && cursor1.getCount() > 0){
            if(cursor1.moveToFirst()){
                DocumentBean.DocumentArray documentArray = new  DocumentBean.DocumentArray();
                List<DocumentBean.ListBean> list = new ArrayList<>();
                do{
                    DocumentBean.ListBean listBean = getUserDocument(cursor1);
                    list.add(listBean);
                }while (cursor1.moveToNext());
                documentArray.setName("技术支持需求");
                documentArray.setList(list);
                array.add(documentArray);
            }
        }
        Cursor cursor2 = mUDB.rawQuery(sql,new String[]{Constants.USER_ID,Constants.PROJECT_ID,"14"});
        if(cursor2 != null && cursor2.getCount() > 0){
            if(cursor2.moveToFirst()){
                DocumentBean.DocumentArray documentArray = new  DocumentBean.DocumentArray();
                List<DocumentBean.ListBean> list = new ArrayList<>();
                do{
                    DocumentBean.ListBean listBean = getUserDocument(cursor2);
                    list.add(listBean);
                }while (cursor2.moveToNext());
                documentArray.setName("施工组织设计和施工方案");
                documentArray.setList(list);
                array.add(documentArray);
            }
        }


        cursor2.close();
        return array;
    }
    /**
     * Maps the cursor's current row to a document bean, using the same column mapping as
     * getDocumentList.
     */
    private DocumentBean.ListBean getUserDocument(Cursor cursor){
        DocumentBean.ListBean listBean = new DocumentBean.ListBean();
        listBean.setID(getString(cursor,"ID"));
        listBean.setUserID(getString(cursor,"UserID"));
        listBean.setProjectID(getString(cursor,"ProjectID"));
        listBean.setDocName(getString(cursor,"DocName"));
        listBean.setLocalPath(getString(cursor,"localPath"));
        listBean.setDocType(getInt(cursor,"DocType"));
        return listBean;
    }
    public boolean deleteDocument(String id){
        openDB();
        if (mUDB == null) return false;
        // True only when a document row with this ID was removed.
        int delete = mUDB.delete(AddTolistDocument, " ID = ? ", new String[]{id});
        return delete > 0;
    }
}
