/*
 * Reads three levels of id/name rows from zlys.db and maps each row to a BeanT_Dep. findAllDep
 * runs SQL built elsewhere, findSubDeps lists T_Sub_Dep rows by dep_id, and findItems lists T_Item
 * rows by sub_dep_id, so ids from one level are the keys for the next. Each query goes through
 * openDB, which returns an empty list when the file is absent and otherwise reuses or reopens the
 * shared mDB. After closeDatabase, the next query opens it again.
 */
package com.ixvivel.xmxtcommonlib.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.BeanT_Dep;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YsSystemDBHelp {

    private static final String dbPath = FileUtil.getDBpath() + "zlys.db";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static YsSystemDBHelp jzqySdb = null;
    private SQLiteDatabase mDB;
    /**
     * Static, and opened at class load only when Constants.mVerEnum is MobileJZQY; findAllDep
     * reopens it on every call in that mode.
     */
    private static SQLiteDatabase mUDB;

    static {
        if (Constants.mVerEnum == VerEnum.MobileJZQY) {
            mUDB = UserDBHelper.getInstance().open();
        }
    }

    private YsSystemDBHelp() {
    }

    public static YsSystemDBHelp getInstance() {
        if (jzqySdb == null) {
            jzqySdb = new YsSystemDBHelp();
        }
        return jzqySdb;
    }

    /**
     * Returns false without opening anything when zlys.db is missing. Otherwise it opens the file
     * read-write on first use, or again after closeDatabase, and returns true.
     */
    private boolean openDB() {
        if (hasDB()) {
            if (null == mDB || !mDB.isOpen()) {
                mDB = SQLiteDatabase
                        .openDatabase(dbPath, null, 0);
            }
            return true;
        }
        return false;
    }

    private boolean hasDB() {
        File dbCwjS = new File(dbPath);
        if (dbCwjS.exists()) {
            return true;
        }
        return false;
    }

    public void closeDatabase() {
        if (mDB != null && mDB.isOpen()) {
            mDB.close();
            // Clearing the field lets openDB tell that it has to reopen the file.
            mDB = null;
        }
    }


    /**
     * 根据科目查询项目编号
     */
    public List<BeanT_Dep> findItems(String id) {

        List<BeanT_Dep> list = new ArrayList<>();

        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select * from T_Item where sub_dep_id=?", new String[]{id});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    BeanT_Dep depInfo;
                    cursor.moveToFirst();
                    do {
                        depInfo = new BeanT_Dep();
                        depInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        // name is set only when EncryptState is 0. A nonzero value leaves the bean
                        // with an id but no name, and if reading EncryptState throws, name is read
                        // directly.
                        try {
                            int EncryptState = cursor.getInt(cursor.getColumnIndex("EncryptState"));
                            if (EncryptState == 0) {
                                depInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                            }

                        } catch (Exception e) {
                            depInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                        }

                        list.add(depInfo);
                    } while (cursor.moveToNext());

                }
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 根据专业查询科目
     */
    public List<BeanT_Dep> findSubDeps(String id) {

        List<BeanT_Dep> list = new ArrayList<BeanT_Dep>();

        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select * from T_Sub_Dep where dep_id=?", new String[]{id});

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    BeanT_Dep depInfo;
                    cursor.moveToFirst();
                    do {
                        depInfo = new BeanT_Dep();
                        depInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        // Reads the id back from the bean, which the same rule as findItems then
                        // follows.
                        String id2 = depInfo.getId();
                        try {
                            int EncryptState = cursor.getInt(cursor.getColumnIndex("EncryptState"));
                            if (EncryptState == 0) {
                                depInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                            }

                        } catch (Exception e) {
                            depInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                        }

                        list.add(depInfo);
                    } while (cursor.moveToNext());

                }
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Holds the SQL for the latest findAllDep call and is shared by every caller of the singleton.
     */
    String strsql;

    /**
     * 查询所有专业
     */
    public List<BeanT_Dep> findAllDep(String id) {

        // Constants.mVerEnum selects the SQL builder. The MobileJZQY path also passes the user
        // database, and the two paths spell the table name differently ("T_DEP" and "T_Dep").
        if (Constants.mVerEnum == VerEnum.MobileJZQY) {
            mUDB = UserDBHelper.getInstance().open();
            strsql = UserDBOperation_JZQY.getInstance().getDepInfoSQL("T_DEP", Constants.PROJECT_ID, mUDB,id);
        } else {
            strsql = UserDBOperationXMXTCommom.getInstance().getDepInfoSQL("T_Dep", Constants.PROJECT_ID,id);
        }
        List<BeanT_Dep> list = new ArrayList<>();

        if (openDB()) {
            // The built SQL is run without bind arguments, so it has to be complete as returned.
            // It is built even when zlys.db is missing, in which case the list stays empty.
            Cursor cursor = mDB.rawQuery(strsql, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    BeanT_Dep depInfo;
                    cursor.moveToFirst();
                    do {
                        depInfo = new BeanT_Dep();
                        depInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        try {
                            // Uses the same EncryptState rule as findItems: 0 gives a name, any
                            // other value leaves it unset, and a failed read falls back to reading
                            // name.
                            int EncryptState = cursor.getInt(cursor.getColumnIndex("EncryptState"));
                            if (EncryptState == 0) {
                                depInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                            }

                        } catch (Exception e) {
                            depInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                        }

                        list.add(depInfo);
                    } while (cursor.moveToNext());

                }
                cursor.close();
            }
        }
        return list;
    }


}
