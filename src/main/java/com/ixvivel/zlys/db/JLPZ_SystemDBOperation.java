/*
 * Gives one shared, lazily built access object for jlpzsystemdb.db on external storage. It holds
 * one SQLiteDatabase handle, which openDB creates only while storage is mounted and reuses while
 * it stays open. getDB hands that handle to other code. getCheckSideItemDetails turns joined item
 * rows into ItemDetail objects, which JLPZ_UserDBOperation.getAllCheckSideDetails then completes
 * with check results.
 */
package com.ixvivel.zlys.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.zlys.bean.ItemDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * JLPZ 系统数据库
 *
 */
public class JLPZ_SystemDBOperation {
    public static final String MATERIAL_STANDARD = "material_standard";
    public static final String T_CL_JYP_RELATION = "T_CL_JYP_Relation";

    private static JLPZ_SystemDBOperation instance = null;

    private static String dbPath = Constants.SD_PATH
            + "/jky/Mobile_XMXT/database/jlpzsystemdb.db";

    private static final String CHECK_SIDE = "check_side";

    private SQLiteDatabase mDB;

    private JLPZ_SystemDBOperation() {}

    public static JLPZ_SystemDBOperation getInstance() {
        if (instance == null) {
            instance = new JLPZ_SystemDBOperation();
        }
        return instance;
    }

    private String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    private int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    private void openDB() {
        if (isSDCard()) {
            if (mDB == null || !mDB.isOpen()) {
                // Unlike the user-database helpers, no file-existence check is made, so this open
                // relies on the file being present; flag 0 opens read-write without creating the
                // file.
                mDB = SQLiteDatabase.openDatabase(dbPath, null, 0);
            }
        }
    }

    /**
     * 获取SDCard 数据库 全局只需获取一次数据库
     *
     * @return
     */
    public SQLiteDatabase getDB() {
        // Returns null when storage is not mounted and nothing was opened before; a handle opened
        // earlier is returned as-is, even if storage state has changed since.
        openDB();
        return mDB;
    }

    /**
     * 判断是否存在sd卡
     *
     * @return
     */
    private boolean isSDCard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据检查项id和分类获取对应的所有的检查项
     *
     * @param checkItemId
     * @param itemCategory
     * @return
     */
    public List<ItemDetail> getCheckSideItemDetails(String checkItemId,
                                                    int itemCategory) {
        openDB();
        if (mDB == null) return new ArrayList<ItemDetail>();
        // Joins each detail to its side item and keeps only sides of the given check item and
        // category. Rows are ordered first by side sort, then by detail sort. Only item_details
        // columns are selected, so item_category below is read from item_details.
        String sql = "select a.* from item_details a, side_items b where a.side_items_id = b._id and b.check_item_id = ? and b.item_category = ? order by b.sort, a.sort";
        // The category is bound as a string, e.g. 3 becomes "3", since rawQuery takes only string
        // arguments.
        Cursor cursor = mDB.rawQuery(sql, new String[]{checkItemId,
                itemCategory + ""});
        List<ItemDetail> items = new ArrayList<ItemDetail>();
        if (cursor.moveToFirst()) {
            do {
                ItemDetail ckitem = new ItemDetail();
                ckitem.setId(getString(cursor, "_id"));
                ckitem.setName(getString(cursor, "name"));
                ckitem.setOptionsIds(getString(cursor, "options_ids"));
                ckitem.setSideItemId(getString(cursor, "side_items_id"));
                ckitem.setItemCategory(getInt(cursor, "item_category"));
                items.add(ckitem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Echoes the fixed SQL text, both arguments and then the result list to standard output
        // for tracing.
        System.out
                .println("sql = select a.* from item_details a, side_items b where a.side_items_id = b._id and b.check_item_id = ? and b.item_category = ? order by b.sort, a.sort"
                        + "\n" + "side_id = " + checkItemId + " flag = " + itemCategory);
        System.out.println(items.toString());
        return items;
    }

}
