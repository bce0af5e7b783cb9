/*
 * Reads a safety-acceptance checklist from a SQLite file on external storage and turns its rows
 * into bean lists for callers. Items form a tree in one table through the PID column. Top-level
 * rows have a null or 'NULL' PID, and children are found by querying for a given parent ID. Detail
 * entries live in a second table keyed by ItemID. Each public query opens the shared connection
 * lazily through openDB and returns an empty list, or a null name, when no connection exists, for
 * example when storage was not mounted. Pass flags for child items come from AqjcUserDBOperation,
 * chosen by the record's status code.
 */
package com.ixvivel.cloudaqjc.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ixvivel.cloudaqjc.bean.BaseSafeAcceptanceItem;
import com.ixvivel.cloudaqjc.bean.SafeAcceptanceItemBean;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.commonlib.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class AqysSystemDBOperation {

    /**
     * The path is built once, when the class loads. openDatabase is called with OPEN_READWRITE and
     * no create flag, so the file must already exist at this location.
     */
    private static String dbPath = FileUtil.getDBpath() + "aqys.db";// 数据库位置
    private static final String AQYS_ITEM = "AQYS_Item";// 数据库表名
    private static final String AQYS_ITEM_DETAIL = "AQYS_Item_Detil";// 数据库表名
    /**
     * One connection is shared by every query and reused while it stays open. Nothing in this
     * class closes it.
     */
    private SQLiteDatabase mDB;
    private static AqysSystemDBOperation instance;

    private AqysSystemDBOperation() {

    }

    /**
     * Lazily creates the single instance on the first call, so all callers share the same mDB.
     */
    public static AqysSystemDBOperation getInstance() {
        if (instance == null) {
            instance = new AqysSystemDBOperation();
        }
        return instance;
    }

    private void openDB() {
        // The connection is (re)opened only while external storage reports mounted and only if it
        // is null or closed. Otherwise mDB keeps its previous value, which may be null, so every
        // caller checks mDB right after calling this.
        if (isSDCard()) {
            if (mDB == null || !mDB.isOpen()) {
                mDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            }
        }
    }

    /**
     * 判断SDcard是否存在
     *
     * @return
     */
    private boolean isSDCard() {
        // "mounted" is the value of Environment.MEDIA_MOUNTED. A read-only mount reports a
        // different state, so this returns false for it.
        if (Environment.getExternalStorageState().equals("mounted"))
            return true;
        else
            return false;
    }

    /**
     * 拿到string的字段
     *
     * @param cursor
     * @param name   字段名
     * @return
     */
    private String getString(Cursor cursor, String name) {
        // Reads from the cursor's current row, so the caller must have moved the cursor onto a row
        // first; the same holds for getInt and getBlob.
        return cursor.getString(cursor.getColumnIndex(name));
    }

    /**
     * 拿到int的字段
     *
     * @param cursor
     * @param name   字段名
     * @return
     */
    private int getInt(Cursor cursor, String name) {
        return cursor.getInt(cursor.getColumnIndex(name));
    }

    /**
     * 拿二进制内容
     *
     * @param cursor
     * @param name   字段名
     * @return
     */
    private byte[] getBlob(Cursor cursor, String name) {
        return cursor.getBlob(cursor.getColumnIndex(name));
    }

    /**
     * 获取主表 最里层
     *
     * @return
     */
    public List<SafeAcceptanceItemBean> getSafeAcceptanceItem() {
        List<SafeAcceptanceItemBean> safeAcceptanceItem = new ArrayList<>();
        openDB();
        if (mDB == null)
            return safeAcceptanceItem;
        // Top-level items are rows whose PID is SQL null or the literal text 'NULL' and whose
        // IsDetele is '0', ordered by Sort.
        Cursor cursor = mDB.rawQuery("select * from " + AQYS_ITEM + " where (PID is null or PID= 'NULL') and IsDetele = '0' order by Sort", null);
        // The count check keeps the do-while from reading when there are no rows. With zero rows
        // the empty list is returned.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                SafeAcceptanceItemBean bean = new SafeAcceptanceItemBean();
                bean.setID(getString(cursor, "ID"));
                bean.setPID(getString(cursor, "PID"));
                bean.setItemName(getString(cursor, "ItemName"));
                bean.setIsDetails(getInt(cursor, "isdetails"));// 基本条目里面的子节点
                // Each root gets an empty child list, so callers can add children without checking
                // for null.
                bean.setSubItem(new ArrayList<SafeAcceptanceItemBean>());
                safeAcceptanceItem.add(bean);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return safeAcceptanceItem;
    }

    /**
     * 获取子表 最里层
     * 1,2,3,4,5,7,
     */
    private ArrayList<SafeAcceptanceItemBean> getSubSafeAcceptanceItem(String ID, String recordID, int status) {
        // Builds exactly one level of children of ID with their pass flags. Unlike
        // getSubSafeAcceptanceItemChild, it never descends further and never expands the "其他要求"
        // row.
        ArrayList<SafeAcceptanceItemBean> subSafeAcceptanceItem = new ArrayList<>();
        openDB();
        if (mDB == null)
            return subSafeAcceptanceItem;
        Cursor cursor = mDB.rawQuery("select * from " + AQYS_ITEM + " where pid = ?" + " order by Sort", new String[]{ID});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                SafeAcceptanceItemBean bean = new SafeAcceptanceItemBean();
                String id = getString(cursor, "ID");
                bean.setID(id);
                bean.setPID(getString(cursor, "PID"));
                bean.setItemName(getString(cursor, "ItemName"));
                bean.setIsDetails(getInt(cursor, "isdetails"));// 基本条目里面的子节点
                // Status picks the source of the pass flag: 3, 4 or 5 read the recheck result, and
                // 1, 2 or 7 read the first check result. Any other value, such as 0 or 6, sets 0.
                if (status == 3 || status == 5 || status == 4) {
                    bean.setPass(AqjcUserDBOperation.getInstance().recordIsPassRecheck(recordID, id));
                } else if (status == 1 || status == 2 || status == 7) {
                    bean.setPass(AqjcUserDBOperation.getInstance().recordIsPass(recordID, id));
                } else {
                    bean.setPass(0);
                }
                subSafeAcceptanceItem.add(bean);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return subSafeAcceptanceItem;
    }

    /**
     * 获取子表 获取了所有的item
     */
    public ArrayList<SafeAcceptanceItemBean> getSubSafeAcceptanceItemChild(String ID, boolean need, String recordID, int status) {
        ArrayList<SafeAcceptanceItemBean> subSafeAcceptanceItem = new ArrayList<>();
        openDB();
        if (mDB == null)
            return subSafeAcceptanceItem;
        // Same parent query as getSubSafeAcceptanceItem. Each row can also get children, either
        // from stored JSON or from the item table.
        Cursor cursor = mDB.rawQuery("select * from " + AQYS_ITEM + " where pid = ?" + " order by Sort", new String[]{ID});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                SafeAcceptanceItemBean bean = new SafeAcceptanceItemBean();
                String id = getString(cursor, "ID");
                bean.setID(id);
                bean.setPID(getString(cursor, "PID"));
                String itemName = getString(cursor, "ItemName");
                bean.setItemName(itemName);
                bean.setIsDetails(getInt(cursor, "isdetails"));// 基本条目里面的子节点
                if (status == 3 || status == 5 || status == 4) {
                    bean.setPass(AqjcUserDBOperation.getInstance().recordIsPassRecheck(recordID, id));
                } else if (status == 1 || status == 2 || status == 7) {
                    bean.setPass(AqjcUserDBOperation.getInstance().recordIsPass(recordID, id));
                } else {
                    bean.setPass(0);
                }
                // If no JSON entries are stored for this record, the row keeps its empty subitem
                // list.
                if (itemName.equals("其他要求")) {
                    List<String> otherRequirements = AqjcUserDBOperation.getInstance().getOtherRequirements(recordID);
                    if (otherRequirements != null && otherRequirements.size() > 0) {
                        ArrayList<SafeAcceptanceItemBean> subItem = new ArrayList<>();
                        for (int i = 0; i < otherRequirements.size(); i++) {
                            SafeAcceptanceItemBean item = JsonParse.toObject(otherRequirements.get(i), SafeAcceptanceItemBean.class);
                            if (status == 3 || status == 5 || status == 4) {
                                item.setPass(AqjcUserDBOperation.getInstance().recordIsPassRecheck(recordID, item.getID()));
                            } else if (status == 1 || status == 2 || status == 7) {
                                item.setPass(AqjcUserDBOperation.getInstance().recordIsPass(recordID, item.getID()));
                            } else {
                                item.setPass(0);
                            }
                            subItem.add(item);
                        }
                        bean.setSubItem(subItem);
                    }
                } else {
                    // need adds a second level. When true, each other row gets its own children,
                    // so the result reaches two levels below ID. When false, their subItem is left
                    // unset.
                    if (need)
                        bean.setSubItem(getSubSafeAcceptanceItem(bean.getID(), recordID, status));
                }

                subSafeAcceptanceItem.add(bean);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return subSafeAcceptanceItem;
    }

    /**
     * 获取子详细子表 最里层
     * 这里的条目未结束，下面还有小条目
     */
    public ArrayList<BaseSafeAcceptanceItem> getSubSafeAcceptanceItemChildDetail(String ID) {
        // Detail rows come from the second table, matched on ItemID and ordered by Sort. Only ID,
        // Content, ResultType and Options are copied, and no pass state is looked up.
        ArrayList<BaseSafeAcceptanceItem> subSafeAcceptanceItem = new ArrayList<>();
        openDB();
        if (mDB == null)
            return subSafeAcceptanceItem;
        Cursor cursor = mDB.rawQuery("select * from " + AQYS_ITEM_DETAIL + " where ItemID = ? " + " order by Sort ", new String[]{ID});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                BaseSafeAcceptanceItem bean = new BaseSafeAcceptanceItem();
                bean.setId(getString(cursor, "ID"));
                bean.setContent(getString(cursor, "Content"));
                bean.setResultType(getString(cursor, "ResultType"));
                bean.setOptions(getString(cursor, "Options"));
                subSafeAcceptanceItem.add(bean);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return subSafeAcceptanceItem;
    }

    /**
     * 获取点检结果 item名字
     */
    public String getItemNameById(String id) {
        // Stays null when there is no connection or no matching row. If several rows shared the
        // ID, the loop would leave the name of the last one returned.
        String name = null;
        openDB();
        if (mDB == null)
            return name;
        Cursor cursor = mDB.rawQuery("select ItemName from " + AQYS_ITEM + " where ID = ?", new String[]{id});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                name = getString(cursor, "ItemName");
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return name;
    }
}
