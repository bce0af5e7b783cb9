/*
 * Reads a SQLite file, opened read-write at FileUtil.getDBpath() plus "zlys.db", and turns its
 * rows into bean objects for callers. One instance, created by the holder class, keeps a single
 * SQLiteDatabase handle, and each public query first reopens it through openDB when it is null or
 * closed. openDB only does this while external storage reports mounted. The data forms a chain of
 * tables, T_Dep to T_Sub_Dep to T_Item to Jyp to Jyp_Items to Item_Ranges, linked by parent id
 * columns, and several item lookups first redirect a Jyp id through its JypLinkID column. A text
 * column is plain when EncryptState is 0 and otherwise a blob passed through DecodeUtil.decode,
 * with a plain read as the fallback on any exception.
 */
package com.ixvivel.zlys.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.SearchItem;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.bean.Chapter;
import com.ixvivel.zlys.bean.DepInfo;
import com.ixvivel.zlys.bean.HiddenContent;
import com.ixvivel.zlys.bean.JypInfo;
import com.ixvivel.zlys.bean.JypItem;
import com.ixvivel.zlys.bean.YbprojectCiKu;
import com.ixvivel.zlys.util.DecodeUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 系统自带数据库操作类
 */

public class SystemDBOperation {
    /**
     * Shared handle for the queries in this class. It stays null until openDB succeeds, and it
     * stays null when storage is not mounted. That is why most public methods check it right after
     * openDB and return an empty list, 0, "" or null instead of querying.
     */
    private SQLiteDatabase mDB;
    /**
     * Second handle, passed to UserDBOperation.getDepInfoSQL when the T_Dep query is built; no
     * method in this class opens or assigns it.
     */
    private SQLiteDatabase mUDB;
    private static SystemDBOperation instance;

    /**
     * Private so that the holder's instance is the only one, and mDB is shared by every caller
     * through it.
     */
    private SystemDBOperation() {
    }

    /**
     * The JVM initialises the nested holder class on its first access, so the instance is created
     * lazily, exactly once, with no explicit locking.
     */
    public static SystemDBOperation getInstance() {
        return SystemDBOperationHolder.instance;
    }

    private static class SystemDBOperationHolder {
        private static SystemDBOperation instance = new SystemDBOperation();
    }

    // 文件地址
    private static final String dbPath = FileUtil.getDBpath() + "zlys.db";
    // 表名
    private static final String T_DEP = "T_Dep";
    /**
     * These names are concatenated into SQL text. Some queries spell the same tables directly,
     * such as Jyp and Jyp_Items, or in lower case, as jyp, t_item and t_sub_dep. SQLite matches
     * those too, because its table names are case-insensitive.
     */
    private static final String T_SUB_DEP = "T_Sub_Dep";
    private static final String T_ITEM = "T_Item";
    private static final String JYP = "Jyp";
    private static final String JYP_ENUPDATE = "Jyp_enupdate";
    private static final String CHECKTYPE = "checkType";
    private static final String CHECKPART = "CheckPart";
    private static final String JYP_ITEMS = "Jyp_Items";
    private static final String ITEM_RANGES = "Item_Ranges";
    private static final String T_CHAPTER = "T_Chapter";
    private static final String HIDDEN_CONTENT = "hidden_content";
    private static final String SQLITE_SEQUENCE = "sqlite_sequence";
    private static final String YB_PROJECT_CIKU = "YbprojectCiKu";

    /**
     * 获得String
     */
    private String getString(Cursor cursor, String columnName) {
        // Looks the column up by name on every call, so the helpers work on select * rows whatever
        // the column order.
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    /**
     * 获得Int
     */
    private int getInt(Cursor cursor, String columnName) {
        // Same name lookup as getString, returning the column as an int.
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    /**
     * 获得Blob
     */
    private byte[] getBlob(Cursor cursor, String columnName) {
        // Same name lookup, returning raw bytes; used for columns that hold encrypted text.
        return cursor.getBlob(cursor.getColumnIndex(columnName));
    }

    /**
     * Name reader used by getCatalogByItemId. EncryptState 0 means the name column holds text; any
     * other value means it holds bytes for DecodeUtil.decode. If the state read or the decode
     * throws, the raw column is returned as text, so a failed decode yields the stored value
     * instead of an exception.
     */
    private String getName(Cursor cursor) {
        try {
            if (getInt(cursor, "EncryptState") == 0) {
                return getString(cursor, "name");
            }
            return DecodeUtil.decode(getBlob(cursor, "name"));
        } catch (Exception e) {
            return getString(cursor, "name");
        }
    }

    /**
     * 打开DB
     */
    private void openDB() {
        // Storage must report MEDIA_MOUNTED before the file is touched; otherwise mDB keeps
        // whatever it held, possibly null. An already open handle is reused, so calling this
        // before every query costs only the two checks.
        if (isSDCard()) {
            if (mDB == null || !mDB.isOpen()) {
                mDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            }
        }
    }

    /**
     * 判断sdcard是否存在
     */
    private boolean isSDCard() {
        // Only the MEDIA_MOUNTED state counts; a read-only mount or any other state returns false,
        // and openDB then skips opening.
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);  //判断sd卡是否存在
    }

    /**
     * 查询表是否存在
     */
    public boolean tabIsExist(String tabName) {
        boolean isExist = false;
        // A null name is answered false without touching the database.
        if (tabName == null) {
            return false;
        }
        // The query runs on mDB without calling openDB first, so the result depends on a caller
        // having opened the handle. Any exception, including the one from a null mDB, is swallowed
        // and the method reports false.
        try {
            String sql = "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            // The name is trimmed and bound as a parameter, so " T_Chapter " and "T_Chapter" find
            // the same table.
            Cursor cursor = mDB.rawQuery(sql, new String[]{tabName.trim()});
            if (cursor.moveToNext()) {
                // count(*) always yields exactly one row; a value of 1 or more means a table of
                // that name exists in sqlite_master.
                int count = cursor.getInt(0);
                if (count > 0) {
                    isExist = true;
                }
            }
        } catch (Exception e) {
        }
        return isExist;
    }

    /**
     * 获得标段列表
     */
    public List<DepInfo> getDepInfos() {
        // The database is opened before the SQL is chosen; with no handle the empty list is
        // returned and neither SQL builder is called.
        openDB();
        List<DepInfo> dlist = new ArrayList<DepInfo>();
        if (mDB == null) return dlist;
        String sql;
        // The T_Dep query text comes from another class picked by version: MobileZLYS asks
        // UserDBOperation, passing mUDB, and any other version asks UserDBOperationXMXTCommom.
        // Both receive the current Constants.PROJECT_ID and Constants.MONOMER_ID, so the result
        // depends on that global state at call time.
        if (ZlysApplication.mVerEnum == VerEnum.MobileZLYS) {
            // 质量验收
            sql = UserDBOperation.getInstance().getDepInfoSQL(T_DEP, Constants.PROJECT_ID, mUDB, Constants.MONOMER_ID);
        } else {
            // 新版小秘象通天
            sql = UserDBOperationXMXTCommom.getInstance().getDepInfoSQL(T_DEP, Constants.PROJECT_ID, Constants.MONOMER_ID);
        }
        // The SQL arrives complete from the builder, so no bind arguments are passed.
        Cursor cursor = mDB.rawQuery(sql, null);
        // The count check lets the do-while read the first row without another test; an empty
        // result skips the loop and returns an empty list. The same pattern repeats in the list
        // methods below.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                DepInfo depInfo = new DepInfo();
                depInfo.setId(getString(cursor, "_id"));

                // Same EncryptState rule as getName, written out inline: 0 reads text, anything
                // else decodes the blob, and an exception falls back to the raw text.
                try {
                    if (getInt(cursor, "EncryptState") == 0) {
                        depInfo.setName(getString(cursor, "name"));
                    } else {
                        byte[] decode = getBlob(cursor, "name");
                        depInfo.setName(DecodeUtil.decode(decode));
                    }
                } catch (Exception e) {
                    depInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                }
                depInfo.setOrdered(getString(cursor, "ordered"));
                // Loads the sub-department list for each row while the outer cursor is still open,
                // so a T_Dep result of N rows costs N+1 queries.
                List<DepInfo.SubdepInfo> sdlist = getSubDepInfos(depInfo.getId());
                depInfo.setSubdepList(sdlist);
                dlist.add(depInfo);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return dlist;

    }

    /**
     * 获得分部列表
     */
    public List<DepInfo.SubdepInfo> getSubDepInfos(String depId) {
        openDB();
        List<DepInfo.SubdepInfo> sdlist = new ArrayList<DepInfo.SubdepInfo>();
        if (mDB == null) return sdlist;
        // Inside the quotes, '?' is a string literal and not a placeholder. The single bind
        // argument therefore fills dep_id, and the condition drops rows whose name is exactly a
        // question mark. Rows come back sorted by the ordered column.
        Cursor sdcursor = mDB.rawQuery(" select * from " + T_SUB_DEP + " where dep_id = ?  and name != '?' order by ordered ", new String[]{depId});
        if (sdcursor != null && sdcursor.getCount() > 0) {
            sdcursor.moveToFirst();
            do {
                DepInfo.SubdepInfo sumsdepInfo = new DepInfo.SubdepInfo();
                // The sub-department keeps only id, name and ordered; its dep_id is not copied
                // into the bean.
                sumsdepInfo.setId(getString(sdcursor, "_id"));

                try {
                    if (getInt(sdcursor, "EncryptState") == 0) {
                        sumsdepInfo.setName(getString(sdcursor, "name"));
                    } else {
                        byte[] decode = getBlob(sdcursor, "name");
                        sumsdepInfo.setName(DecodeUtil.decode(decode));
                    }
                } catch (Exception e) {
                    sumsdepInfo.setName(sdcursor.getString(sdcursor.getColumnIndex("name")));
                }
                sumsdepInfo.setOrdered(getString(sdcursor, "ordered"));

                sdlist.add(sumsdepInfo);
            } while (sdcursor.moveToNext());
        }
        if (sdcursor != null) {
            sdcursor.close();
        }
        return sdlist;
    }

    /**
     * 获得检验批列表
     */
    public List<JypInfo> getJypInfos(String sub_dep_id) {
        openDB();
        List<JypInfo> jyplist = new ArrayList<JypInfo>();
        if (mDB == null) return jyplist;
        // Rows of T_Item for one sub-department, sorted by ordered. Each becomes a JypInfo that
        // already carries its Jyp children.
        Cursor jypcursor = mDB.rawQuery(" select * from " + T_ITEM + " where sub_dep_id = ?  order by ordered ",
                new String[]{sub_dep_id});
        if (jypcursor != null && jypcursor.getCount() > 0) {
            jypcursor.moveToFirst();
            do {
                JypInfo jypInfo = new JypInfo();
                jypInfo.setId(getString(jypcursor, "_id"));
                try {
                    if (getInt(jypcursor, "EncryptState") == 0) {
                        jypInfo.setName(getString(jypcursor, "name"));
                    } else {
                        byte[] decode = getBlob(jypcursor, "name");
                        jypInfo.setName(DecodeUtil.decode(decode));
                    }

                } catch (Exception e) {
                    jypInfo.setName(jypcursor.getString(jypcursor.getColumnIndex("name")));
                }
                // The sub-department id is copied from the argument rather than read from the row;
                // the two are equal because the query filters on it.
                jypInfo.setSubDepid(sub_dep_id);
                jypInfo.setOrdered(getString(jypcursor, "ordered"));

                // One nested query per T_Item row, as in getDepInfos, so a result of N items costs
                // N+1 queries.
                List<JypInfo.SubJypInfo> subJyplist = getSubJypInfos(jypInfo.getId());
                jypInfo.setSubJypList(subJyplist);

                jyplist.add(jypInfo);
            } while (jypcursor.moveToNext());
        }
        if (jypcursor != null) {
            jypcursor.close();
        }
        return jyplist;
    }

    /**
     * 获得检验批列表（不排序）
     */
    public List<JypInfo> getJypID(String sub_dep_id) {
        openDB();
        List<JypInfo> jyplist = new ArrayList<JypInfo>();
        if (mDB == null) return jyplist;
        // Same rows and fields as getJypInfos but without order by, so the order is whatever
        // SQLite returns and callers should not depend on it.
        Cursor jypcursor = mDB.rawQuery(" select * from " + T_ITEM + " where sub_dep_id = ? ",
                new String[]{sub_dep_id});
        if (jypcursor != null && jypcursor.getCount() > 0) {
            jypcursor.moveToFirst();
            do {
                JypInfo jypInfo = new JypInfo();
                jypInfo.setId(getString(jypcursor, "_id"));
                try {
                    if (getInt(jypcursor, "EncryptState") == 0) {
                        jypInfo.setName(getString(jypcursor, "name"));
                    } else {
                        byte[] decode = getBlob(jypcursor, "name");
                        jypInfo.setName(DecodeUtil.decode(decode));
                    }

                } catch (Exception e) {
                    jypInfo.setName(jypcursor.getString(jypcursor.getColumnIndex("name")));
                }
                jypInfo.setSubDepid(sub_dep_id);
                jypInfo.setOrdered(getString(jypcursor, "ordered"));

                // Children are still loaded per row here, so this costs as many queries as
                // getJypInfos.
                List<JypInfo.SubJypInfo> subJyplist = getSubJypInfos(jypInfo.getId());
                jypInfo.setSubJypList(subJyplist);

                jyplist.add(jypInfo);
            } while (jypcursor.moveToNext());
        }
        if (jypcursor != null) {
            jypcursor.close();
        }
        return jyplist;
    }

    /**
     * 获得子检验批列表
     */
    public List<JypInfo.SubJypInfo> getSubJypInfos(String item_id) {
        openDB();
        List<JypInfo.SubJypInfo> subjyplist = new ArrayList<JypInfo.SubJypInfo>();
        if (mDB == null) return subjyplist;
        boolean b;
        // b is true when the version-specific user database class reports project item type "3";
        // only then are Jyp rows also filtered by RuleID. This branch is keyed on MobileXMXT,
        // while getDepInfos keys on MobileZLYS, so a version other than those two would take
        // different sides in the two methods.
        if (ZlysApplication.mVerEnum == VerEnum.MobileXMXT) {
            b = TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(), "3");
        } else {
            b = TextUtils.equals(UserDBOperation.getInstance().getProjectItemType(), "3");
        }
        String sql = " select * from " + JYP + " where item_id = ? ";
        // RULEID is built before the branch, so Constants.PROJECT_RULEID must be non-null on every
        // call, even when b is false. Its trimmed text is quoted into the SQL rather than bound;
        // for example, a rule id of 7 adds and RuleID = '7'.
        String RULEID = " and RuleID = " + "'" + Constants.PROJECT_RULEID.toString().trim() + "'" + " ";
        String end = " order by ordered ";
        if (b) {
            // The RuleID clause must come before order by. The type-3 query reads select * from
            // Jyp where item_id = ? and RuleID = '7' order by ordered.
            sql = sql + RULEID + end;
        } else {
            sql = sql + end;
        }
        // Only item_id is bound; the RuleID value is already part of the SQL text.
        Cursor jypcursor = mDB.rawQuery(sql, new String[]{item_id});
        if (jypcursor != null && jypcursor.getCount() > 0) {
            jypcursor.moveToFirst();
            do {
                JypInfo.SubJypInfo subJypInfo = new JypInfo.SubJypInfo();
                subJypInfo.setId(getString(jypcursor, "_id"));

                try {
                    if (getInt(jypcursor, "EncryptState") == 0) {
                        subJypInfo.setName(getString(jypcursor, "name"));
                    } else {
                        byte[] decode = getBlob(jypcursor, "name");
                        subJypInfo.setName(DecodeUtil.decode(decode));
                    }
                } catch (Exception e) {
                    subJypInfo.setName(jypcursor.getString(jypcursor.getColumnIndex("name")));
                }

                // setJypid stores the parent T_Item id from item_id, not the Jyp row's own id,
                // which goes into setId.
                subJypInfo.setJypid(getString(jypcursor, "item_id"));
                subJypInfo.setCheckTypeid(getString(jypcursor, "checkTypeID"));
                subJypInfo.setOrdered(getString(jypcursor, "ordered"));

                subjyplist.add(subJypInfo);
            } while (jypcursor.moveToNext());
        }
        if (jypcursor != null) {
            jypcursor.close();
        }
        return subjyplist;
    }

    /**
     * Builds search results from Jyp rows whose stored name contains key. Each row is wrapped as a
     * SearchItem that carries module number num and the dep/sub-dep/item path from
     * getCatalogByItemId.
     */
    public List<SearchItem> getSearchJyp(List<SearchItem> list, String key, int num) {
        List<SearchItem> list1 = new ArrayList<>();
        openDB();
        if (mDB == null) return list1;
        List<JypInfo.SubJypInfo> subjyplist = new ArrayList<JypInfo.SubJypInfo>();
        boolean b;//子子目录检验批 列表分类，标识
        int isType3;
        if (ZlysApplication.mVerEnum == VerEnum.MobileXMXT) {
            //新版小秘象通天
            b = TextUtils.equals(UserDBOperationXMXTCommom.getInstance().getProjectItemType(), "3");
        } else {
            //质量验收
            b = TextUtils.equals(UserDBOperation.getInstance().getProjectItemType(), "3");
        }
        // ItemType is quoted as '3' when the project item type is "3" and as '1' otherwise, so
        // rows of any other ItemType never appear in the results.
        if (b) {
            isType3 = 3;
        } else {
            isType3 = 1;
        }
        // LIKE runs on the stored name column, before any DecodeUtil decoding. key is wrapped as
        // %key% and bound, so it matches anywhere in that value. A % or _ inside key acts as a
        // LIKE wildcard, and an empty key gives %%, which matches every non-null name.
        String sql = " select * from " + JYP + " where ItemType = " + "'" + isType3 + "'" + " and name like ?";
        String RULEID = " and RuleID = " + "'" + Constants.PROJECT_RULEID.toString().trim() + "'" + " ";
        String end = " order by ordered ";
        if (b) {//（子-子）目录检验批，带ruleID
            // In SQL, item_id != null evaluates to NULL rather than true, so the parenthesised
            // test passes rows by item_id != '' alone. Rows whose item_id is NULL or empty are
            // left out, with or without the RuleID filter.
            sql = sql + " and ( item_id != null or item_id != '' ) " + RULEID + end;
        } else {
            sql = sql + " and ( item_id != null or item_id != '' ) " + end;
        }
        // The type-3 branch also appends the quoted RuleID; only the LIKE pattern is bound.
        Cursor jypcursor = mDB.rawQuery(sql, new String[]{"%" + key + "%"});
        if (jypcursor != null && jypcursor.getCount() > 0) {
            jypcursor.moveToFirst();
            do {
                JypInfo.SubJypInfo subJypInfo = new JypInfo.SubJypInfo();
                subJypInfo.setId(getString(jypcursor, "_id"));
                try {
                    if (getInt(jypcursor, "EncryptState") == 0) {
                        subJypInfo.setName(getString(jypcursor, "name"));
                    } else {
                        byte[] decode = getBlob(jypcursor, "name");
                        subJypInfo.setName(DecodeUtil.decode(decode));
                    }
                } catch (Exception e) {
                    subJypInfo.setName(jypcursor.getString(jypcursor.getColumnIndex("name")));
                }
                subJypInfo.setJypid(getString(jypcursor, "item_id"));
                subJypInfo.setCheckTypeid(getString(jypcursor, "checkTypeID"));
                subJypInfo.setOrdered(getString(jypcursor, "ordered"));
                subjyplist.add(subJypInfo);
            } while (jypcursor.moveToNext());
        }
        jypcursor.close();


        // Each hit then costs up to three more queries in getCatalogByItemId; for example, 20 hits
        // can mean 60 extra lookups.
        if (subjyplist.size() > 0) {
            for (JypInfo.SubJypInfo subJypInfo : subjyplist) {
                SearchItem searchItem = new SearchItem();
                searchItem.setSID(subJypInfo.getId());
                searchItem.setModuleNum(num);
                searchItem.setName(subJypInfo.getName());
                searchItem.setObject(subJypInfo);
                // Module name, function number -1 and an empty function name are the same on every
                // result; only SID, name, the SubJypInfo object and catalog vary per row.
                searchItem.setModuleName("质量验收");
                searchItem.setModuleFunctionNum(-1);
                searchItem.setModuleFunctionName("");
                // getJypid holds the parent T_Item id, which is what getCatalogByItemId expects as
                // its starting point.
                String catalog = getCatalogByItemId(subJypInfo.getJypid());
                searchItem.setCatalog(catalog);

                list1.add(searchItem);
            }
        }
        return list1;
    }

    /**
     * Walks from item to sub_dep to dep and joins the three names with "/". Each step runs only
     * when the previous one produced a non-empty id, and a missing level stays "". For an unknown
     * item_id the result is "//". For an item whose sub_dep_id is empty it is "//" followed by the
     * item name. Names follow the same EncryptState rule as the rest of the class.
     */
    public String getCatalogByItemId(String item_id) {
        openDB();
        String item_name = "";
        String sub_dep_id = "";
        String dep_name = "";
        String sub_dep_name = "";
        String dep_id = "";
        // Without a database all three parts are still empty, so the result is "//" here too.
        if (mDB == null) return dep_name + "/" + sub_dep_name + "/" + item_name;
        // An empty or null id skips the T_Item lookup; sub_dep_id then stays empty, so every later
        // step is skipped as well.
        if (!TextUtils.isEmpty(item_id)) {
            String sql_item = " select * from " + T_ITEM + " where _id = ?";
            Cursor c_item = mDB.rawQuery(sql_item, new String[]{item_id});
            if (null != c_item && c_item.getCount() > 0) {
                if (c_item.moveToFirst()) {
                    // Only the first matching row is read, and its name is decoded through
                    // getName.
                    item_name = getName(c_item);
                    sub_dep_id = getString(c_item, "sub_dep_id");
                }
            }
            c_item.close();
        }


        // dep_id is filled only by the step above, so the T_Dep lookup runs only when the
        // T_Sub_Dep row was found.
        if (!TextUtils.isEmpty(sub_dep_id)) {
            String sql_sub_dep = " select * from " + T_SUB_DEP + " where _id = ?";
            Cursor c_sub_dep = mDB.rawQuery(sql_sub_dep, new String[]{sub_dep_id});
            if (null != c_sub_dep && c_sub_dep.getCount() > 0) {
                if (c_sub_dep.moveToFirst()) {
                    sub_dep_name = getName(c_sub_dep);
                    dep_id = getString(c_sub_dep, "dep_id");
                }
            }
            c_sub_dep.close();
        }

        if (!TextUtils.isEmpty(dep_id)) {
            String sql_dep = " select * from " + T_DEP + " where _id = ?";
            Cursor c_depp = mDB.rawQuery(sql_dep, new String[]{dep_id});
            if (null != c_depp && c_depp.getCount() > 0) {
                if (c_depp.moveToFirst()) {
                    dep_name = getName(c_depp);
                }
            }
            c_depp.close();

        }

        // Example: dep A, sub-dep B and item C give "A/B/C". An item whose sub-dep row is missing
        // gives "//C", because dep_id is never set.
        return dep_name + "/" + sub_dep_name + "/" + item_name;
    }

    /**
     * Looks up each id in list with its own query and appends the matches in input order. An id
     * with no Jyp row adds nothing, a repeated id adds its row again, and a null list throws at
     * the for-each.
     */
    public List<JypInfo.SubJypInfo> getSelectsubjypLists(ArrayList<String> list) {
        openDB();
        List<JypInfo.SubJypInfo> subjyplist = new ArrayList<JypInfo.SubJypInfo>();
        if (mDB == null) return subjyplist;
        for (String jypId : list) {
            String sql = " select * from " + JYP + " where _id = ? ";
            Cursor jypcursor = mDB.rawQuery(sql, new String[]{jypId});
            if (jypcursor != null && jypcursor.getCount() > 0) {
                jypcursor.moveToFirst();
                do {
                    JypInfo.SubJypInfo subJypInfo = new JypInfo.SubJypInfo();
                    // Fields match getSubJypInfos: own id, decoded name, parent item_id,
                    // checkTypeID and ordered.
                    subJypInfo.setId(getString(jypcursor, "_id"));

                    try {
                        if (getInt(jypcursor, "EncryptState") == 0) {
                            subJypInfo.setName(getString(jypcursor, "name"));
                        } else {
                            byte[] decode = getBlob(jypcursor, "name");
                            subJypInfo.setName(DecodeUtil.decode(decode));
                        }
                    } catch (Exception e) {
                        subJypInfo.setName(jypcursor.getString(jypcursor.getColumnIndex("name")));
                    }

                    subJypInfo.setJypid(getString(jypcursor, "item_id"));
                    subJypInfo.setCheckTypeid(getString(jypcursor, "checkTypeID"));
                    subJypInfo.setOrdered(getString(jypcursor, "ordered"));

                    subjyplist.add(subJypInfo);
                } while (jypcursor.moveToNext());
            }
            if (jypcursor != null) {
                jypcursor.close();
            }
        }


        return subjyplist;
    }

    /**
     * 根据CheckTypeID查询检验部位CheckPart
     *
     * @return Lexicon
     */
    public List<String> getLexicon(int CheckTypeID) {
        // An empty result gives an empty list.
        List<String> lexi = new ArrayList<String>();
        openDB();
        if (mDB == null) return lexi;
        // Bind arguments are strings, so the int is passed as its decimal text; for example, 12 is
        // bound as "12".
        Cursor cursor = mDB.rawQuery("select * from " + CHECKPART + " where checkTypeID = ?", new String[]{"" + CheckTypeID});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        // One name is added per CheckPart row, duplicates included, decoded by the
                        // class's EncryptState rule.
                        if (cursor.getInt(cursor.getColumnIndex("EncryptState")) == 0) {
                            lexi.add(cursor.getString(cursor.getColumnIndex("name")));
                        } else {
                            byte[] decode = cursor.getBlob(cursor.getColumnIndex("name"));
                            lexi.add(DecodeUtil.decode(decode));
                        }
                    } catch (Exception e) {
                        lexi.add(cursor.getString(cursor.getColumnIndex("name")));
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return lexi;
    }

    public int getUnitTypeByJypID(String JypID) {
        openDB();
        if (mDB == null) return 0;
        // Only unitType is selected, so index 0 addresses it.
        Cursor cursor = mDB.rawQuery("select unitType from " + JYP + " where _id = ?", new String[]{JypID});
        int result = 0;
        // The last matching row wins. With no row the result is 0, the same as a stored 0.
        while (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * Same rule as getUnitTypeByJypID: the last row wins, and the result is 0 when no row matches.
     */
    public int getCheckTypeIdByJypID(String JypID) {
        openDB();
        if (mDB == null) return 0;
        // Index 0 is checkTypeID, the only selected column.
        Cursor cursor = mDB.rawQuery("select checkTypeID from " + JYP + " where _id = ?", new String[]{JypID});
        int result = 0;
        while (cursor.moveToNext()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }

    /**
     * 获得Jyp的is_glpz标识
     */
    public int getIsGlpz(String jyp_id) {
        openDB();
        if (mDB == null) return 0;
        Cursor cursor = mDB.rawQuery("select " + "is_glpz" + " from " + JYP + " where _id = ?", new String[]{jyp_id});
        int result = 0;
        // Unlike the two methods above, the first row wins here; a missing row gives 0.
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            result = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Text form of the value getCheckTypeIdByJypID returns. The result is "" when there is no
     * database or no matching row, and otherwise the integer as text, with the last row winning;
     * for example, 12 becomes "12".
     */
    public String getcheckTypeID(String jyp_id) {
        openDB();
        if (mDB == null) return "";
        Cursor cursor = mDB.rawQuery("select checkTypeID from " + JYP + " where _id = ?", new String[]{jyp_id});
        String result = "";
        while (cursor.moveToNext()) {
            result = cursor.getInt(0) + "";
        }
        cursor.close();
        return result;
    }

    /**
     * 判断jyp下面是否有jypitem
     */
    public boolean hasItems(String jypID) {
        // Builds the whole item list through findJypItems, JypLinkID redirect included, only to
        // test whether it is non-empty.
        if (findJypItems(jypID).size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the Jyp_Items rows of one Jyp, ordered by ordered, after redirecting the id through
     * that Jyp row's JypLinkID. Without a Jyp row, or when the link column is empty, the given id
     * is used as it is.
     */
    public List<JypItem> findJypItems(String jypID) {
        List<JypItem> itemList = new ArrayList<JypItem>();
        openDB();
        if (mDB == null) return itemList;
        //根据依附表id jypID 寻找检验批id
        Cursor linkcursor = mDB.rawQuery("select JypLinkID from Jyp where _id = ?", new String[]{jypID});
        if (null != linkcursor) {
            if (linkcursor.getCount() > 0) {
                linkcursor.moveToFirst();
                do {
                    // Only a non-empty link replaces jypID; a NULL or empty JypLinkID keeps the
                    // caller's id. For example, Jyp 10 with JypLinkID 4 loads the items stored
                    // under jyp_ID 4, and their jyp_id field then reads 4.
                    if (!TextUtils.isEmpty(linkcursor.getString(0))) {
                        jypID = linkcursor.getString(0);
                    }
                } while (linkcursor.moveToNext());
            }
            linkcursor.close();
        }
        Cursor cursor = mDB.rawQuery("select * from " + JYP_ITEMS + " where jyp_ID=? order by ordered", new String[]{jypID});
        if (null != cursor) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    JypItem jypItem = new JypItem();
                    jypItem.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    jypItem.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                    jypItem.setHasChild(cursor.getInt(cursor.getColumnIndex("hasChild")));
                    // When EncryptState is non-zero, name, range_name, instruction and
                    // list_content are all blobs. Only list_content has a null guard, and it
                    // becomes "" when decode returns null.
                    try {
                        if (cursor.getInt(cursor.getColumnIndex("EncryptState")) == 0) {
                            jypItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                            jypItem.setListContent(cursor.getString(cursor.getColumnIndex("list_content")));
                            jypItem.setRangeName(cursor.getString(cursor.getColumnIndex("range_name")));
                            jypItem.setInstruction(cursor.getString(cursor.getColumnIndex("instruction")));
                        } else {
                            byte[] name = cursor.getBlob(cursor.getColumnIndex("name"));
                            jypItem.setName(DecodeUtil.decode(name));

                            name = cursor.getBlob(cursor.getColumnIndex("range_name"));
                            jypItem.setRangeName(DecodeUtil.decode(name));

                            name = cursor.getBlob(cursor.getColumnIndex("instruction"));
                            jypItem.setInstruction(DecodeUtil.decode(name));

                            String listContent = DecodeUtil.decode(cursor.getBlob(cursor.getColumnIndex("list_content")));
                            if (null != listContent) {
                                jypItem.setListContent(listContent);
                            } else {
                                jypItem.setListContent("");
                            }

                        }
                    } catch (Exception e) {
                        // Any failure in the branch above, even after some fields were already
                        // decoded, rewrites all four text fields from the raw columns, so after a
                        // failure all four hold raw column text.
                        jypItem.setListContent(cursor.getString(cursor.getColumnIndex("list_content")));
                        jypItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                        jypItem.setRangeName(cursor.getString(cursor.getColumnIndex("range_name")));
                        jypItem.setInstruction(cursor.getString(cursor.getColumnIndex("instruction")));
                    }

                    // These columns are read directly whatever EncryptState says; the same block
                    // appears in every Jyp_Items reader below.
                    jypItem.setJyp_id(cursor.getString(cursor.getColumnIndex("jyp_ID")));
                    jypItem.setRadioName(cursor.getString(cursor.getColumnIndex("radio_name")));
                    jypItem.setUiType(cursor.getInt(cursor.getColumnIndex("uiType")));
                    jypItem.setRow(cursor.getInt(cursor.getColumnIndex("row")));
                    jypItem.setCol(cursor.getInt(cursor.getColumnIndex("col")));
                    jypItem.setRangeType(cursor.getInt(cursor.getColumnIndex("range_type")));
                    jypItem.setMin(cursor.getString(cursor.getColumnIndex("min")));
                    jypItem.setMax(cursor.getString(cursor.getColumnIndex("max")));
                    jypItem.setContent_id(cursor.getString(cursor.getColumnIndex("content_id")));
                    jypItem.setVariable(cursor.getString(cursor.getColumnIndex("variable")));
                    jypItem.setPageIndex(cursor.getInt(cursor.getColumnIndex("page_index")));
                    jypItem.setCoefficient(cursor.getString(cursor.getColumnIndex("coefficient")));
                    jypItem.setFollowType(cursor.getInt(cursor.getColumnIndex("follow_type")));
                    // sample_num is the only column read as a double; the numeric columns around
                    // it are ints, and min, max and coefficient stay text.
                    jypItem.setSampleNum(cursor.getDouble(cursor.getColumnIndex("sample_num")));
                    jypItem.setSampleType(cursor.getInt(cursor.getColumnIndex("sample_type")));
                    jypItem.setMinSample(cursor.getInt(cursor.getColumnIndex("min_sample")));
                    jypItem.setVariableRow(cursor.getInt(cursor.getColumnIndex("VariableRow")));
                    jypItem.setVariableCol(cursor.getInt(cursor.getColumnIndex("VariableCol")));
                    jypItem.setIsNumber(cursor.getInt(cursor.getColumnIndex("isNumber")));
                    itemList.add(jypItem);
                } while (cursor.moveToNext());
            }
            cursor.close();

        }
        return itemList;
    }

    /**
     * 根据jypId获得所属jyp的Range
     */
    public int getRangeFromJYP(String jypId) {
        // Returns 0 when the Jyp row does not exist.
        int result = 0;
        openDB();
        if (mDB == null) return result;
        Cursor cursor = mDB.rawQuery("select Range from " + JYP + " where _id = ?", new String[]{jypId});
        // The first row wins; Range is read by index 0 because it is the only selected column.
        if (cursor.moveToFirst()) {
            result = cursor.getInt(0);
        }
        cursor.close();
        return result;
    }


    /**
     * 判断该检验批是否需要画图
     *
     * @param jypID 检验批id
     * @return 需要画图返回true
     */
    public boolean getNeedDrawing(String jypID) {
        boolean need = false;
        // getJypItems applies the JypLinkID redirect. The loop stops at the first item whose
        // rangeType is 1, and an id with no items, or no database, gives false.
        List<JypItem> itemList = getJypItems(jypID);
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getRangeType() == 1) {
                need = true;
                break;
            }
        }
        return need;
    }

    /**
     * 获得jypItem列表
     */
    public List<JypItem> getJypItems(String jypID) {
        openDB();
        if (mDB == null) return new ArrayList<JypItem>();
        //根据依附表id jypID 寻找检验批id
        Cursor linkcursor = mDB.rawQuery("select JypLinkID from Jyp where _id = ?", new String[]{jypID});
        if (null != linkcursor) {
            // When more than one row matches, the last non-empty link wins.
            while (linkcursor.moveToNext()) {
                if (!TextUtils.isEmpty(linkcursor.getString(0))) {
                    jypID = linkcursor.getString(0);
                }
            }
            linkcursor.close();
        }
        List<JypItem> itemList = new ArrayList<JypItem>();
        // Same rows, order and fields as findJypItems; here moveToFirst replaces the count check,
        // and both give an empty list for an id with no items.
        Cursor cursor = mDB.rawQuery(" select * from Jyp_Items where jyp_ID = ? order by ordered ", new String[]{jypID});
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                do {
                    JypItem jypItem = new JypItem();
                    jypItem.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    jypItem.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                    jypItem.setHasChild(cursor.getInt(cursor.getColumnIndex("hasChild")));
                    try {
                        if (cursor.getInt(cursor.getColumnIndex("EncryptState")) == 0) {
                            jypItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                            jypItem.setListContent(cursor.getString(cursor.getColumnIndex("list_content")));
                            jypItem.setRangeName(cursor.getString(cursor.getColumnIndex("range_name")));
                            jypItem.setInstruction(cursor.getString(cursor.getColumnIndex("instruction")));
                        } else {
                            byte[] name = cursor.getBlob(cursor.getColumnIndex("name"));
                            jypItem.setName(DecodeUtil.decode(name));

                            name = cursor.getBlob(cursor.getColumnIndex("range_name"));
                            jypItem.setRangeName(DecodeUtil.decode(name));

                            name = cursor.getBlob(cursor.getColumnIndex("instruction"));
                            jypItem.setInstruction(DecodeUtil.decode(name));

                            String listContent = DecodeUtil.decode(cursor.getBlob(cursor.getColumnIndex("list_content")));
                            if (null != listContent) {
                                jypItem.setListContent(listContent);
                            } else {
                                jypItem.setListContent("");
                            }
                        }
                    } catch (Exception e) {
                        jypItem.setListContent(cursor.getString(cursor.getColumnIndex("list_content")));
                        jypItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                        jypItem.setRangeName(cursor.getString(cursor.getColumnIndex("range_name")));
                        jypItem.setInstruction(cursor.getString(cursor.getColumnIndex("instruction")));
                    }
                    jypItem.setJyp_id(cursor.getString(cursor.getColumnIndex("jyp_ID")));
                    jypItem.setRadioName(cursor.getString(cursor.getColumnIndex("radio_name")));
                    jypItem.setUiType(cursor.getInt(cursor.getColumnIndex("uiType")));
                    jypItem.setRow(cursor.getInt(cursor.getColumnIndex("row")));
                    jypItem.setCol(cursor.getInt(cursor.getColumnIndex("col")));
                    jypItem.setRangeType(cursor.getInt(cursor.getColumnIndex("range_type")));
                    jypItem.setMin(cursor.getString(cursor.getColumnIndex("min")));
                    jypItem.setMax(cursor.getString(cursor.getColumnIndex("max")));
                    jypItem.setContent_id(cursor.getString(cursor.getColumnIndex("content_id")));
                    jypItem.setVariable(cursor.getString(cursor.getColumnIndex("variable")));
                    jypItem.setPageIndex(cursor.getInt(cursor.getColumnIndex("page_index")));
                    jypItem.setCoefficient(cursor.getString(cursor.getColumnIndex("coefficient")));
                    jypItem.setFollowType(cursor.getInt(cursor.getColumnIndex("follow_type")));
                    jypItem.setSampleNum(cursor.getDouble(cursor.getColumnIndex("sample_num")));
                    jypItem.setSampleType(cursor.getInt(cursor.getColumnIndex("sample_type")));
                    jypItem.setMinSample(cursor.getInt(cursor.getColumnIndex("min_sample")));
                    jypItem.setVariableRow(cursor.getInt(cursor.getColumnIndex("VariableRow")));
                    jypItem.setVariableCol(cursor.getInt(cursor.getColumnIndex("VariableCol")));
                    jypItem.setIsNumber(cursor.getInt(cursor.getColumnIndex("isNumber")));
                    itemList.add(jypItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return itemList;
    }

    /**
     * Builds one flat list for display. First comes a header entry with itemType 2, followed by
     * root items with uiType '1'. Then comes a header entry with itemType 1, followed by root
     * items with uiType '0'. Root means pid is empty or NULL. A header is added only when its
     * group has rows, and headers carry a name and rangeType 0 but no id.
     */
    public ArrayList<JypItem> getRootJypItems(String jypID) {
        openDB();
        if (mDB == null) return new ArrayList<JypItem>();
        // jyplinkID starts as the given id, so a Jyp without a link, or with no Jyp row at all,
        // still finds items stored under its own id.
        String jyplinkID = jypID;
        //根据依附表id jypID 寻找检验批id
        Cursor linkcursor = mDB.rawQuery("select JypLinkID from Jyp where _id = ? ", new String[]{jypID});
        while (linkcursor.moveToNext()) {
            if (!TextUtils.isEmpty(linkcursor.getString(0))) {
                jyplinkID = linkcursor.getString(0);
            }

        }
        linkcursor.close();
        ArrayList<JypItem> itemList = new ArrayList<JypItem>();
        //查询到满足条件的主控项目的条目
        Cursor cursor = mDB.rawQuery("select * from " + JYP_ITEMS + " where jyp_ID = ? and uiType = '1' "
                        + " and ( pid = '' or pid is null ) order by ordered",
                new String[]{jyplinkID});
        // The header is added before any row is read. getCount does not move the cursor, so the
        // moveToNext loop that follows still starts at the first row. Example: two uiType 1 root
        // rows and no uiType 0 rows give [header 2, row, row].
        if (cursor.getCount() > 0) {
            JypItem gJypItem = new JypItem();
            gJypItem.setName("主控项目");
            gJypItem.setItemType(2);
            gJypItem.setRangeType(0);
            itemList.add(gJypItem);
        }
        while (cursor.moveToNext()) {
            JypItem jypItem = new JypItem();
            jypItem.setId(cursor.getString(cursor.getColumnIndex("_id")));
            jypItem.setPid(cursor.getString(cursor.getColumnIndex("pid")));
            // Each row is filled exactly as in findJypItems, with the same decode and fallback
            // rules.
            jypItem.setHasChild(cursor.getInt(cursor.getColumnIndex("hasChild")));
            try {
                if (cursor.getInt(cursor.getColumnIndex("EncryptState")) == 0) {
                    jypItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                    jypItem.setListContent(cursor.getString(cursor.getColumnIndex("list_content")));
                    jypItem.setRangeName(cursor.getString(cursor.getColumnIndex("range_name")));
                    jypItem.setInstruction(cursor.getString(cursor.getColumnIndex("instruction")));
                } else {
                    byte[] name = cursor.getBlob(cursor.getColumnIndex("name"));
                    jypItem.setName(DecodeUtil.decode(name));

                    name = cursor.getBlob(cursor.getColumnIndex("range_name"));
                    jypItem.setRangeName(DecodeUtil.decode(name));

                    name = cursor.getBlob(cursor.getColumnIndex("instruction"));
                    jypItem.setInstruction(DecodeUtil.decode(name));

                    String listContent = DecodeUtil.decode(cursor.getBlob(cursor.getColumnIndex("list_content")));
                    if (null != listContent) {
                        jypItem.setListContent(listContent);
                    } else {
                        jypItem.setListContent("");
                    }
                }
            } catch (Exception e) {
                jypItem.setListContent(cursor.getString(cursor.getColumnIndex("list_content")));
                jypItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                jypItem.setRangeName(cursor.getString(cursor.getColumnIndex("range_name")));
                jypItem.setInstruction(cursor.getString(cursor.getColumnIndex("instruction")));
            }
            jypItem.setJyp_id(cursor.getString(cursor.getColumnIndex("jyp_ID")));
            jypItem.setRadioName(cursor.getString(cursor.getColumnIndex("radio_name")));
            jypItem.setUiType(cursor.getInt(cursor.getColumnIndex("uiType")));
            jypItem.setRow(cursor.getInt(cursor.getColumnIndex("row")));
            jypItem.setCol(cursor.getInt(cursor.getColumnIndex("col")));
            jypItem.setRangeType(cursor.getInt(cursor.getColumnIndex("range_type")));
            jypItem.setMin(cursor.getString(cursor.getColumnIndex("min")));
            jypItem.setMax(cursor.getString(cursor.getColumnIndex("max")));
            jypItem.setContent_id(cursor.getString(cursor.getColumnIndex("content_id")));
            jypItem.setVariable(cursor.getString(cursor.getColumnIndex("variable")));
            jypItem.setPageIndex(cursor.getInt(cursor.getColumnIndex("page_index")));
            jypItem.setCoefficient(cursor.getString(cursor.getColumnIndex("coefficient")));
            jypItem.setFollowType(cursor.getInt(cursor.getColumnIndex("follow_type")));
            jypItem.setSampleNum(cursor.getDouble(cursor.getColumnIndex("sample_num")));
            jypItem.setSampleType(cursor.getInt(cursor.getColumnIndex("sample_type")));
            jypItem.setMinSample(cursor.getInt(cursor.getColumnIndex("min_sample")));
            jypItem.setVariableRow(cursor.getInt(cursor.getColumnIndex("VariableRow")));
            jypItem.setVariableCol(cursor.getInt(cursor.getColumnIndex("VariableCol")));
            jypItem.setIsNumber(cursor.getInt(cursor.getColumnIndex("isNumber")));
            itemList.add(jypItem);
        }
        if (null != cursor) {
            cursor.close();
        }
        //查询到满足条件的一般项目的条目
        Cursor cursor2 = mDB.rawQuery("select * from " + JYP_ITEMS + " where jyp_ID=? and uiType = '0' "
                + " and ( pid = '' or pid is null ) order by ordered", new String[]{jyplinkID});
        // Second group, same pattern: a header with itemType 1, then the uiType 0 root rows. Rows
        // with any other uiType, or with a non-empty pid, appear in neither group.
        if (cursor2.getCount() > 0) {
            JypItem yJypItem = new JypItem();
            yJypItem.setName("一般项目");
            yJypItem.setItemType(1);
            yJypItem.setRangeType(0);
            itemList.add(yJypItem);
        }
        while (cursor2.moveToNext()) {
            JypItem jypItem = new JypItem();
            jypItem.setId(cursor2.getString(cursor2.getColumnIndex("_id")));
            jypItem.setPid(cursor2.getString(cursor2.getColumnIndex("pid")));
            jypItem.setHasChild(cursor2.getInt(cursor2.getColumnIndex("hasChild")));
            try {
                if (cursor2.getInt(cursor2.getColumnIndex("EncryptState")) == 0) {
                    jypItem.setName(cursor2.getString(cursor2.getColumnIndex("name")));
                    jypItem.setListContent(cursor2.getString(cursor2.getColumnIndex("list_content")));
                    jypItem.setRangeName(cursor2.getString(cursor2.getColumnIndex("range_name")));
                    jypItem.setInstruction(cursor2.getString(cursor2.getColumnIndex("instruction")));
                } else {
                    byte[] name = cursor2.getBlob(cursor2.getColumnIndex("name"));
                    jypItem.setName(DecodeUtil.decode(name));

                    name = cursor2.getBlob(cursor2.getColumnIndex("range_name"));
                    jypItem.setRangeName(DecodeUtil.decode(name));

                    name = cursor2.getBlob(cursor2.getColumnIndex("instruction"));
                    jypItem.setInstruction(DecodeUtil.decode(name));

                    String listContent = DecodeUtil.decode(cursor2.getBlob(cursor2.getColumnIndex("list_content")));
                    if (null != listContent) {
                        jypItem.setListContent(listContent);
                    } else {
                        jypItem.setListContent("");
                    }
                }
            } catch (Exception e) {
                jypItem.setListContent(cursor2.getString(cursor2.getColumnIndex("list_content")));
                jypItem.setName(cursor2.getString(cursor2.getColumnIndex("name")));
                jypItem.setRangeName(cursor2.getString(cursor2.getColumnIndex("range_name")));
                jypItem.setInstruction(cursor2.getString(cursor2.getColumnIndex("instruction")));
            }
            jypItem.setJyp_id(cursor2.getString(cursor2.getColumnIndex("jyp_ID")));
            jypItem.setRadioName(cursor2.getString(cursor2.getColumnIndex("radio_name")));
            jypItem.setUiType(cursor2.getInt(cursor2.getColumnIndex("uiType")));
            jypItem.setRow(cursor2.getInt(cursor2.getColumnIndex("row")));
            jypItem.setCol(cursor2.getInt(cursor2.getColumnIndex("col")));
            jypItem.setRangeType(cursor2.getInt(cursor2.getColumnIndex("range_type")));
            jypItem.setMin(cursor2.getString(cursor2.getColumnIndex("min")));
            jypItem.setMax(cursor2.getString(cursor2.getColumnIndex("max")));
            jypItem.setContent_id(cursor2.getString(cursor2.getColumnIndex("content_id")));
            jypItem.setVariable(cursor2.getString(cursor2.getColumnIndex("variable")));
            jypItem.setPageIndex(cursor2.getInt(cursor2.getColumnIndex("page_index")));
            jypItem.setCoefficient(cursor2.getString(cursor2.getColumnIndex("coefficient")));
            jypItem.setFollowType(cursor2.getInt(cursor2.getColumnIndex("follow_type")));
            jypItem.setSampleNum(cursor2.getDouble(cursor2.getColumnIndex("sample_num")));
            jypItem.setSampleType(cursor2.getInt(cursor2.getColumnIndex("sample_type")));
            jypItem.setMinSample(cursor2.getInt(cursor2.getColumnIndex("min_sample")));
            jypItem.setVariableRow(cursor2.getInt(cursor2.getColumnIndex("VariableRow")));
            jypItem.setVariableCol(cursor2.getInt(cursor2.getColumnIndex("VariableCol")));
            jypItem.setIsNumber(cursor2.getInt(cursor2.getColumnIndex("isNumber")));
            itemList.add(jypItem);
        }
        if (null != cursor2) {
            cursor2.close();
        }
        return itemList;
    }

    /**
     * 获得jypItemList列表根据pid
     */
    public List<JypItem> getJypItemsByPid(String pid) {
        openDB();
        List<JypItem> itemList = new ArrayList<JypItem>();
        if (mDB == null) return itemList;
        // Direct children of one Jyp_Items row, matched by pid. No JypLinkID redirect and no order
        // by apply, so the order is SQLite's.
        Cursor cursor = mDB.rawQuery(" select * from Jyp_Items where pid = ? ", new String[]{pid});
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                do {
                    JypItem jypItem = new JypItem();
                    jypItem.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    jypItem.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                    jypItem.setHasChild(cursor.getInt(cursor.getColumnIndex("hasChild")));
                    try {
                        if (cursor.getInt(cursor.getColumnIndex("EncryptState")) == 0) {
                            jypItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                            jypItem.setListContent(cursor.getString(cursor.getColumnIndex("list_content")));
                            jypItem.setRangeName(cursor.getString(cursor.getColumnIndex("range_name")));
                            jypItem.setInstruction(cursor.getString(cursor.getColumnIndex("instruction")));
                        } else {
                            byte[] name = cursor.getBlob(cursor.getColumnIndex("name"));
                            jypItem.setName(DecodeUtil.decode(name));

                            name = cursor.getBlob(cursor.getColumnIndex("range_name"));
                            jypItem.setRangeName(DecodeUtil.decode(name));

                            name = cursor.getBlob(cursor.getColumnIndex("instruction"));
                            jypItem.setInstruction(DecodeUtil.decode(name));

                            String listContent = DecodeUtil.decode(cursor.getBlob(cursor.getColumnIndex("list_content")));
                            if (null != listContent) {
                                jypItem.setListContent(listContent);
                            } else {
                                jypItem.setListContent("");
                            }

                        }
                    } catch (Exception e) {
                        jypItem.setListContent(cursor.getString(cursor.getColumnIndex("list_content")));
                        jypItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                        jypItem.setRangeName(cursor.getString(cursor.getColumnIndex("range_name")));
                        jypItem.setInstruction(cursor.getString(cursor.getColumnIndex("instruction")));
                    }
                    jypItem.setJyp_id(cursor.getString(cursor.getColumnIndex("jyp_ID")));
                    jypItem.setRadioName(cursor.getString(cursor.getColumnIndex("radio_name")));
                    jypItem.setUiType(cursor.getInt(cursor.getColumnIndex("uiType")));
                    jypItem.setRow(cursor.getInt(cursor.getColumnIndex("row")));
                    jypItem.setCol(cursor.getInt(cursor.getColumnIndex("col")));
                    jypItem.setRangeType(cursor.getInt(cursor.getColumnIndex("range_type")));
                    jypItem.setMin(cursor.getString(cursor.getColumnIndex("min")));
                    jypItem.setMax(cursor.getString(cursor.getColumnIndex("max")));
                    jypItem.setContent_id(cursor.getString(cursor.getColumnIndex("content_id")));
                    jypItem.setVariable(cursor.getString(cursor.getColumnIndex("variable")));
                    jypItem.setPageIndex(cursor.getInt(cursor.getColumnIndex("page_index")));
                    jypItem.setCoefficient(cursor.getString(cursor.getColumnIndex("coefficient")));
                    jypItem.setFollowType(cursor.getInt(cursor.getColumnIndex("follow_type")));
                    jypItem.setSampleNum(cursor.getDouble(cursor.getColumnIndex("sample_num")));
                    jypItem.setSampleType(cursor.getInt(cursor.getColumnIndex("sample_type")));
                    jypItem.setMinSample(cursor.getInt(cursor.getColumnIndex("min_sample")));
                    jypItem.setVariableRow(cursor.getInt(cursor.getColumnIndex("VariableRow")));
                    jypItem.setVariableCol(cursor.getInt(cursor.getColumnIndex("VariableCol")));
                    jypItem.setIsNumber(cursor.getInt(cursor.getColumnIndex("isNumber")));
                    itemList.add(jypItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return itemList;
    }

    /**
     * For each item in itemList, reads its Item_Ranges rows marked needChecked '1' under the
     * linked Jyp id. Only rows whose decoded name equals selectName are kept. Each kept row
     * becomes a JypItem that mixes range fields from the row with name, radioName, uiType,
     * listContent and id from the parent item. selectName must not be null, because equals is
     * called on it.
     */
    public ArrayList<JypItem> getChildItemByRange(String selectName, String jypID, List<JypItem> itemList) {
        openDB();
        if (mDB == null) return new ArrayList<JypItem>();
        //获取联系表id
        String jyplinkID = jypID;
        //根据依附表id jypID 寻找检验批id
        Cursor linkcursor = mDB.rawQuery("select JypLinkID from Jyp where _id = ?", new String[]{jypID});
        // Same redirect rule as getRootJypItems: a non-empty JypLinkID replaces the given id,
        // otherwise the id is used as it is.
        while (linkcursor.moveToNext()) {
            if (!TextUtils.isEmpty(linkcursor.getString(0))) {
                jyplinkID = linkcursor.getString(0);
            }

        }
        linkcursor.close();
        ArrayList<JypItem> list = new ArrayList<JypItem>();
        for (int i = 0; i < itemList.size(); i++) {
            // needChecked is compared with the text '1'. One query runs per parent item, so kept
            // ranges come out grouped by parent, in itemList order.
            Cursor cursor = mDB.rawQuery("select * from Item_Ranges where needChecked = '1' and jyp_ID = ? and "
                            + "Jyp_Items_id = ? ",
                    new String[]{jyplinkID, itemList.get(i).getId()});
            while (cursor.moveToNext()) {
                JypItem jypItem = new JypItem();
                jypItem.setRangeId(cursor.getString(cursor.getColumnIndex("_id")));
                try {
                    // The range name must be decoded before the comparison below, which is why
                    // rows are filtered in Java rather than in the SQL.
                    if (cursor.getInt(cursor.getColumnIndex("EncryptState")) == 0) {
                        jypItem.setRangeName(cursor.getString(cursor.getColumnIndex("name")));
                    } else {
                        byte[] decode = cursor.getBlob(cursor.getColumnIndex("name"));
                        jypItem.setRangeName(DecodeUtil.decode(decode));
                    }
                } catch (Exception e) {
                    jypItem.setRangeName(cursor.getString(cursor.getColumnIndex("name")));
                }
                // Equality is exact and case-sensitive; with selectName "X", a range named "X" is
                // kept and one named "X1" is skipped.
                if (selectName.equals(jypItem.getRangeName())) {
                    try {
                        if (cursor.getInt(cursor.getColumnIndex("EncryptState")) == 0) {
                            // The range row's range_name goes into rangeNum, not rangeName, which
                            // already holds the matched name. It follows the same EncryptState
                            // rule.
                            jypItem.setRangeNum(cursor.getString(cursor.getColumnIndex("range_name")));
                        } else {
                            byte[] decode = cursor.getBlob(cursor.getColumnIndex("range_name"));
                            jypItem.setRangeNum(DecodeUtil.decode(decode));
                        }
                    } catch (Exception e) {
                        jypItem.setRangeNum(cursor.getString(cursor.getColumnIndex("range_name")));
                    }

                    jypItem.setMin(cursor.getString(cursor.getColumnIndex("min")));
                    jypItem.setMax(cursor.getString(cursor.getColumnIndex("max")));
                    jypItem.setVariable(cursor.getString(cursor.getColumnIndex("variable")));
                    jypItem.setRow(cursor.getInt(cursor.getColumnIndex("row")));
                    jypItem.setCol(cursor.getInt(cursor.getColumnIndex("col")));
                    jypItem.setRangeType(cursor.getInt(cursor.getColumnIndex("range_type")));
                    jypItem.setCoefficient(cursor.getString(cursor.getColumnIndex("coefficient")));
                    jypItem.setRadioPosition(cursor.getString(cursor.getColumnIndex("radio_position")));
                    jypItem.setPageIndex(cursor.getInt(cursor.getColumnIndex("page_index")));
                    jypItem.setFollowType(cursor.getInt(cursor.getColumnIndex("follow_type")));
                    jypItem.setSampleNum(cursor.getDouble(cursor.getColumnIndex("sample_num")));
                    jypItem.setSampleType(cursor.getInt(cursor.getColumnIndex("sample_type")));
                    jypItem.setMinSample(cursor.getInt(cursor.getColumnIndex("min_sample")));
                    jypItem.setIsNumber(cursor.getInt(cursor.getColumnIndex("isNumber")));
                    // Identity and display fields come from the parent item, so id is the
                    // Jyp_Items id and rangeId is the Item_Ranges id.
                    jypItem.setName(itemList.get(i).getName());
                    jypItem.setRadioName(itemList.get(i).getRadioName());
                    jypItem.setUiType(itemList.get(i).getUiType());
                    jypItem.setListContent(itemList.get(i).getListContent());
                    jypItem.setId(itemList.get(i).getId());
                    // If the parent has no radio name, the selected range name fills it, so every
                    // kept entry has a non-empty radio name when selectName is non-empty.
                    if (TextUtils.isEmpty(jypItem.getRadioName())) {
                        jypItem.setRadioName(selectName);
                    }
                    list.add(jypItem);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Decoded name of a Jyp row, or null when there is no database or no row; no JypLinkID
     * redirect is applied.
     */
    public String getJypName(String jypID) {
        openDB();
        if (mDB == null) return null;
        String result = null;
        Cursor cursor = mDB.rawQuery("select * from Jyp where _id = ?", new String[]{jypID});
        // On a fresh cursor, moveToNext moves to the first row, so only the first match is read.
        if (cursor.moveToNext()) {
            try {
                if (cursor.getInt(cursor.getColumnIndex("EncryptState")) == 0) {
                    result = cursor.getString(cursor.getColumnIndex("name"));
                } else {
                    byte[] decode = cursor.getBlob(cursor.getColumnIndex("name"));
                    result = DecodeUtil.decode(decode);
                }
            } catch (Exception e) {
                result = cursor.getString(cursor.getColumnIndex("name"));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    public JypItem getJypItemById(String pid) {
        openDB();
        if (mDB == null) return null;
        JypItem jypItem = null;
        // The argument is matched against _id, so this returns the row itself, filled like
        // findJypItems, or null when no row or no database exists.
        Cursor cursor = mDB.rawQuery("select * from " + JYP_ITEMS + " where _id = ?", new String[]{pid});
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                jypItem = new JypItem();
                jypItem.setId(cursor.getString(cursor.getColumnIndex("_id")));
                jypItem.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                jypItem.setHasChild(cursor.getInt(cursor.getColumnIndex("hasChild")));
                try {
                    if (cursor.getInt(cursor.getColumnIndex("EncryptState")) == 0) {
                        jypItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                        jypItem.setListContent(cursor.getString(cursor.getColumnIndex("list_content")));
                        jypItem.setRangeName(cursor.getString(cursor.getColumnIndex("range_name")));
                        jypItem.setInstruction(cursor.getString(cursor.getColumnIndex("instruction")));
                    } else {
                        byte[] name = cursor.getBlob(cursor.getColumnIndex("name"));
                        jypItem.setName(DecodeUtil.decode(name));

                        name = cursor.getBlob(cursor.getColumnIndex("range_name"));
                        jypItem.setRangeName(DecodeUtil.decode(name));

                        name = cursor.getBlob(cursor.getColumnIndex("instruction"));
                        jypItem.setInstruction(DecodeUtil.decode(name));

                        String listContent = DecodeUtil.decode(cursor.getBlob(cursor.getColumnIndex("list_content")));
                        if (null != listContent) {
                            jypItem.setListContent(listContent);
                        } else {
                            jypItem.setListContent("");
                        }

                    }
                } catch (Exception e) {
                    jypItem.setListContent(cursor.getString(cursor.getColumnIndex("list_content")));
                    jypItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                    jypItem.setRangeName(cursor.getString(cursor.getColumnIndex("range_name")));
                    jypItem.setInstruction(cursor.getString(cursor.getColumnIndex("instruction")));
                }
                jypItem.setJyp_id(cursor.getString(cursor.getColumnIndex("jyp_ID")));
                jypItem.setRadioName(cursor.getString(cursor.getColumnIndex("radio_name")));
                jypItem.setUiType(cursor.getInt(cursor.getColumnIndex("uiType")));
                jypItem.setRow(cursor.getInt(cursor.getColumnIndex("row")));
                jypItem.setCol(cursor.getInt(cursor.getColumnIndex("col")));
                jypItem.setRangeType(cursor.getInt(cursor.getColumnIndex("range_type")));
                jypItem.setMin(cursor.getString(cursor.getColumnIndex("min")));
                jypItem.setMax(cursor.getString(cursor.getColumnIndex("max")));
                jypItem.setContent_id(cursor.getString(cursor.getColumnIndex("content_id")));
                jypItem.setVariable(cursor.getString(cursor.getColumnIndex("variable")));
                jypItem.setPageIndex(cursor.getInt(cursor.getColumnIndex("page_index")));
                jypItem.setCoefficient(cursor.getString(cursor.getColumnIndex("coefficient")));
                jypItem.setFollowType(cursor.getInt(cursor.getColumnIndex("follow_type")));
                jypItem.setSampleNum(cursor.getDouble(cursor.getColumnIndex("sample_num")));
                jypItem.setSampleType(cursor.getInt(cursor.getColumnIndex("sample_type")));
                jypItem.setMinSample(cursor.getInt(cursor.getColumnIndex("min_sample")));
                jypItem.setVariableRow(cursor.getInt(cursor.getColumnIndex("VariableRow")));
                jypItem.setVariableCol(cursor.getInt(cursor.getColumnIndex("VariableCol")));
                jypItem.setIsNumber(cursor.getInt(cursor.getColumnIndex("isNumber")));
            }
            cursor.close();
        }
        return jypItem;
    }

    /**
     * 根据jypID查询JypName
     */
    public String getsubJypName(String subJypID) {
        openDB();
        if (mDB == null) return null;
        String result = null;
        // Same query, decoding and null results as getJypName.
        Cursor cursor = mDB.rawQuery("select * from Jyp where _id = ?", new String[]{subJypID});
        if (cursor.moveToNext()) {
            try {
                if (cursor.getInt(cursor.getColumnIndex("EncryptState")) == 0) {
                    result = cursor.getString(cursor.getColumnIndex("name"));
                } else {
                    byte[] decode = cursor.getBlob(cursor.getColumnIndex("name"));
                    result = DecodeUtil.decode(decode);
                }
            } catch (Exception e) {
                result = cursor.getString(cursor.getColumnIndex("name"));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    public JypInfo.SubJypInfo getSubJypInfo(String jypid) {
        openDB();
        if (mDB == null) return null;
        // Reads one Jyp row into a SubJypInfo and also fills unitType, hidden_works,
        // hidden_content_id and jyp_capacity, which the list methods above leave unset. It returns
        // null when no row matches.
        Cursor jypcursor = mDB.rawQuery("select * from Jyp where _id = ? ", new String[]{jypid});
        JypInfo.SubJypInfo subJypInfo = null;
        if (null != jypcursor) {
            if (jypcursor.moveToFirst()) {
                subJypInfo = new JypInfo.SubJypInfo();
                // The id comes from the argument; it equals the row's _id because of the where
                // clause.
                subJypInfo.setId(jypid);
                try {
                    if (getInt(jypcursor, "EncryptState") == 0) {
                        subJypInfo.setName(getString(jypcursor, "name"));
                    } else {
                        byte[] decode = getBlob(jypcursor, "name");
                        subJypInfo.setName(DecodeUtil.decode(decode));
                    }
                } catch (Exception e) {
                    subJypInfo.setName(jypcursor.getString(jypcursor.getColumnIndex("name")));
                }
                subJypInfo.setJypid(getString(jypcursor, "item_id"));
                subJypInfo.setCheckTypeid(getString(jypcursor, "checkTypeID"));
                subJypInfo.setOrdered(getString(jypcursor, "ordered"));
                subJypInfo.setUnitType(getInt(jypcursor, "unitType"));
                subJypInfo.setHiddenWorks(getInt(jypcursor, "hidden_works"));
                subJypInfo.setHiddenContentId(getString(jypcursor, "hidden_content_id"));
                subJypInfo.setJypCapacity(getString(jypcursor, "jyp_capacity"));
            }
            jypcursor.close();
        }
        return subJypInfo;
    }

    public HiddenContent getHContent(String hID) {
        openDB();
        if (mDB == null) return null;
        HiddenContent hiddenContent = null;
        // One hidden_content row by _id, with type and content read as plain text and no
        // EncryptState handling; null when it is missing.
        Cursor cursor = mDB.rawQuery(" select * from " + HIDDEN_CONTENT + " where _id = ? ", new String[]{hID});
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                hiddenContent = new HiddenContent();
                hiddenContent.setId(getString(cursor, "_id"));
                hiddenContent.setType(getString(cursor, "type"));
                hiddenContent.setContent(getString(cursor, "content"));
            }
            cursor.close();
        }
        return hiddenContent;
    }

    /**
     * 查询一级分组信息
     */
    public List<YbprojectCiKu> findgroupciku() {

        List<YbprojectCiKu> l = new ArrayList<YbprojectCiKu>();
        openDB();
        if (mDB == null) return l;
        // Top-level entries are the rows with p_id "0". Each gets its children from findchildciku,
        // one extra query per entry, so the tree is two levels deep and the children's own lists
        // stay unset.
        Cursor cursor = mDB.rawQuery("select * from " + YB_PROJECT_CIKU + " where p_id = ?", new String[]{"0"});
        if (cursor != null && cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {

                do {

                    YbprojectCiKu ciKu = new YbprojectCiKu();
                    ciKu.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    ciKu.setP_id(cursor.getString(cursor.getColumnIndex("p_id")));
                    ciKu.setYbproname(cursor.getString(cursor.getColumnIndex("ybproname")));
                    ciKu.setList(findchildciku(ciKu.getId()));

                    l.add(ciKu);
                } while (cursor.moveToNext());

            }

        }
        cursor.close();
        return l;
    }

    /**
     * 查询二级分组信息
     */
    public List<YbprojectCiKu> findchildciku(String id) {

        List<YbprojectCiKu> l = new ArrayList<YbprojectCiKu>();
        openDB();
        if (mDB == null) return l;
        String sql = "select * from " + YB_PROJECT_CIKU + " where "
                + "p_id" + " = ? ";
        // Direct children of the given id only, with no order by. Called with "0", it returns the
        // same rows findgroupciku starts from.
        Cursor cursor = mDB.rawQuery(sql, new String[]{id});


        if (cursor != null && cursor.getCount() > 0) {

            if (cursor.moveToFirst()) {

                do {

                    YbprojectCiKu ciKu = new YbprojectCiKu();
                    ciKu.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    ciKu.setP_id(cursor.getString(cursor.getColumnIndex("p_id")));
                    ciKu.setYbproname(cursor.getString(cursor.getColumnIndex("ybproname")));
                    l.add(ciKu);
                } while (cursor.moveToNext());

            }

        }
        cursor.close();
        return l;
    }

    /**
     * 根据subID查询jypID
     */
    public String getItemIdByJyp_Id(String subID) {
        openDB();
        if (mDB == null) return null;
        // The initial "" is always overwritten. The result is null when there is no database or no
        // row, and otherwise the item_id column, which may itself be null.
        String item_id = "";
        String sql = "select item_id";
        // Lower-case jyp names the same table as JYP, because SQLite table names are
        // case-insensitive.
        sql += " from jyp";
        sql += " where _id = ?";
        Cursor c = mDB.rawQuery(sql, new String[]{subID});
        if (null != c && c.getCount() > 0) {
            c.moveToFirst();
            item_id = c.getString(c.getColumnIndex("item_id"));
            c.close();
        } else {
            if (c != null) {
                c.close();
            }
            return null;
        }

        return item_id;
    }

    /**
     * 根据jypID查询sub_dep_id
     */
    public String getsub_dep_idByJyp_Id(String jypID) {
        openDB();
        if (mDB == null) return null;
        String sub_dep_id = "";
        String sql = "select sub_dep_id";
        sql += " from t_item";
        sql += " where _id = ?";
        // Same pattern on t_item: null when there is no row, otherwise that row's sub_dep_id. With
        // the neighbouring two methods it walks the chain getCatalogByItemId walks, one level per
        // call.
        Cursor c = mDB.rawQuery(sql, new String[]{jypID});
        if (null != c && c.getCount() > 0) {
            c.moveToFirst();
            sub_dep_id = c.getString(c.getColumnIndex("sub_dep_id"));
            c.close();
        } else {
            if (c != null) {
                c.close();
            }
            return null;
        }

        return sub_dep_id;
    }

    /**
     * 根据subdepID查询dep_id
     */
    public String getdep_idByJyp_Id(String subdepID) {
        openDB();
        if (mDB == null) return null;
        String dep_id = "";
        String sql = "select dep_id";
        sql += " from t_sub_dep";
        sql += " where _id = ?";
        // Last step of that chain, reading dep_id from t_sub_dep; null when no row matches.
        Cursor c = mDB.rawQuery(sql, new String[]{subdepID});
        if (null != c && c.getCount() > 0) {
            c.moveToFirst();
            dep_id = c.getString(c.getColumnIndex("dep_id"));
            c.close();
        } else {
            if (c != null) {
                c.close();
            }
            return null;
        }

        return dep_id;
    }

    /**
     * 根据id查询隐蔽工程检查内容
     */
    public String findybtw(String basisStrId) {
        openDB();
        if (mDB == null) return null;
        String basisStr = null;
        // A null column list selects all columns, and the spaces around the table name and the
        // selection are only whitespace in the SQL that query builds.
        Cursor cursor = mDB.query(" hidden_content ", null, " _id = ? ", new String[]{basisStrId}, null, null, null);
        // getCount is checked first, so an empty result leaves basisStr null. With several rows,
        // the last row's content is returned.
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                basisStr = cursor.getString(cursor.getColumnIndex("content"));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return basisStr;
    }

    /**
     * 根据id查询章节
     */
    public Chapter getChapterByID(String id) {
        // cp is created before the table check but is returned only when the table exists and a
        // row is found.
        Chapter cp = new Chapter();
        openDB();
        // tabIsExist looks in mDB's sqlite_master, the same handle the query below uses.
        // False gives null, and so does an id with no row, so that the caller asks the server.
        if (tabIsExist(T_CHAPTER)) {
            Cursor cursor = mDB.rawQuery("select * from T_Chapter where _id = ?", new String[]{id});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // The loop overwrites cp on each row, so if several rows shared the id the
                    // last one would win.
                    do {
                        cp.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                        cp.setStandard_id(cursor.getString(cursor.getColumnIndex("standard_id")));
                        cp.setSerialNumber(cursor.getString(cursor.getColumnIndex("serialnumber")));
                        cp.setName(cursor.getString(cursor.getColumnIndex("name")));
                        cp.setOrdered(cursor.getInt(cursor.getColumnIndex("ordered")));
                        // caption and content stay raw bytes; only brief is turned into text here.
                        cp.setCaption(cursor.getBlob(cursor.getColumnIndex("caption")));
                        cp.setContent(cursor.getBlob(cursor.getColumnIndex("content")));

                        try {
                            // An unencrypted brief is a blob read as GBK text; an unsupported
                            // charset only prints the trace and leaves brief unset. An encrypted
                            // brief goes through DecodeUtil.decode. If decode returns null, new
                            // String throws, and the catch below reads the GBK text instead.
                            if (cursor.getInt(cursor.getColumnIndex("EncryptState")) == 0) {
                                try {
                                    cp.setBrief(new String(cursor.getBlob(cursor.getColumnIndex("brief")), "gbk"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                byte[] decode1 = cursor.getBlob(cursor.getColumnIndex("brief"));
                                String decode = DecodeUtil.decode(decode1);
                                cp.setBrief(new String(decode));
                            }
                        } catch (Exception e) {
                            try {
                                // Fallback when reading EncryptState or decoding fails: brief is
                                // read from the same blob as GBK, as on the unencrypted path.
                                cp.setBrief(new String(cursor.getBlob(cursor.getColumnIndex("brief")), "gbk"));
                            } catch (UnsupportedEncodingException ex) {
                                ex.printStackTrace();
                            }
                        }

                    } while (cursor.moveToNext());

                } else {
                    // A result with no rows closes the cursor and returns null, the same result as
                    // a missing table.
                    cursor.close();
                    return null;
                }
                cursor.close();
            }
            return cp;
        } else {
            return null;
        }
    }

}
