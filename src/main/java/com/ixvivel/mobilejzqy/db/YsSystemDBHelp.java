/*
 * Reads department, sub-department and item rows from the local zlys.db SQLite file into BeanT_Dep
 * lists through one shared instance. Each query method first calls openDB, which opens the file
 * lazily and keeps the connection in mDB for later calls. When the file is absent, openDB fails
 * and the method returns an empty list. Each row becomes a bean holding the _id and, when
 * EncryptState is 0 or cannot be read, the name. findAllDep gets its SQL from a helper chosen by
 * Constants.mVerEnum. closeDatabase releases the connection, and the next query reopens it.
 */
package com.ixvivel.mobilejzqy.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilejzqy.bean.BeanT_Dep;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作类
 */
public class YsSystemDBHelp {
    /**
     * Connection to zlys.db, opened on demand by openDB and kept open across queries until
     * closeDatabase sets it back to null.
     */
    private SQLiteDatabase mDB;
    private static YsSystemDBHelp jzqySdb;
    /**
     * Handle from UserDBHelper, set only in the MobileJZQY build and passed to the SQL builder in
     * findAllDep.
     */
    private static SQLiteDatabase mUDB;
    private final static String dbPath = FileUtil.getDBpath() + "zlys.db";

    /**
     * Holds the last SQL built by findAllDep; it is instance state on the shared object and is
     * overwritten on each call.
     */
    String strsql;

    static {
        if (Constants.mVerEnum == VerEnum.MobileJZQY) {
            mUDB = UserDBHelper.getInstance().open();
        }
    }

    private YsSystemDBHelp() {

    }

    /**
     * Creates the single instance on the first call; later calls return the same object.
     */
    public static YsSystemDBHelp getInstance() {
        if (jzqySdb == null) {
            jzqySdb = new YsSystemDBHelp();
        }
        return jzqySdb;
    }

    /**
     * Returns false without touching mDB when the file does not exist; otherwise it reuses an open
     * connection or reopens a null or closed one read-write, so callers can query repeatedly
     * without opening each time.
     */
    private boolean openDB() {
        if (hasDB()) {
            if (mDB == null || !mDB.isOpen()) {
                mDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean hasDB() {
        File file = new File(dbPath);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Setting mDB to null after closing makes the next openDB open a fresh connection; calling
     * this when nothing is open does nothing.
     */
    public void closeDatabase() {
        if (mDB != null && mDB.isOpen()) {
            mDB.close();
            mDB = null;
        }
    }

    /**
     * Returns every T_Item row whose sub_dep_id matches, in cursor order, or an empty list when no
     * row matches or the file is missing.
     */
    public List<BeanT_Dep> findItems(String sub_dep_id) {
        List<BeanT_Dep> list = new ArrayList<BeanT_Dep>();
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select * from T_Item where sub_dep_id=?", new String[]{sub_dep_id});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        BeanT_Dep td = new BeanT_Dep();
                        td.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        try {
                            // The name is copied only for rows whose EncryptState is 0, so rows
                            // with any other value keep no name; if reading that column throws,
                            // the name is copied anyway.
                            if (cursor.getInt(cursor.getColumnIndex("EncryptState")) == 0) {
                                td.setName(cursor.getString(cursor.getColumnIndex("name")));
                            }
                        } catch (Exception e) {
                            td.setName(cursor.getString(cursor.getColumnIndex("name")));
                        }
                        list.add(td);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Same row mapping as findItems, applied to T_Sub_Dep rows filtered by dep_id.
     */
    public List<BeanT_Dep> findSubDeps(String dep_id) {
        List<BeanT_Dep> list = new ArrayList<BeanT_Dep>();
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select * from T_Sub_Dep where dep_id=?", new String[]{dep_id});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        BeanT_Dep td = new BeanT_Dep();
                        td.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        String str = td.getId();
                        try {
                            if (cursor.getInt(cursor.getColumnIndex("EncryptState")) == 0) {
                                td.setName(cursor.getString(cursor.getColumnIndex("name")));
                            }
                        } catch (Exception e) {
                            td.setName(cursor.getString(cursor.getColumnIndex("name")));
                        }
                        list.add(td);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Builds the T_Dep query for the current build type from the project id and ys_class_id, then
     * maps its rows as findItems does. The SQL is built before openDB is called, so building still
     * happens when zlys.db is missing, and the list then comes back empty.
     */
    public List<BeanT_Dep> findAllDep(String ys_class_id) {
        if (Constants.mVerEnum == VerEnum.MobileJZQY) {
            // Fetched again on each call rather than relying only on the handle taken in the
            // static initializer.
            mUDB = UserDBHelper.getInstance().open();
            strsql = UserDBOperation_JZQY.getInstance().getDepInfoSQL("T_DEP", Constants.PROJECT_ID, mUDB, ys_class_id);
        } else {
            strsql = UserDBOperationXMXTCommom.getInstance().getDepInfoSQL("T_Dep", Constants.PROJECT_ID, ys_class_id);
        }
        List<BeanT_Dep> list = new ArrayList<BeanT_Dep>();
        if (openDB()) {
            // The built SQL carries its own values, so no selection arguments are bound.
            Cursor cursor = mDB.rawQuery(strsql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        BeanT_Dep td = new BeanT_Dep();
                        td.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        try {
                            if (cursor.getInt(cursor.getColumnIndex("EncryptState")) == 0) {
                                td.setName(cursor.getString(cursor.getColumnIndex("name")));
                            }
                        } catch (Exception e) {
                            td.setName(cursor.getString(cursor.getColumnIndex("name")));
                        }
                        list.add(td);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return list;
    }

}
