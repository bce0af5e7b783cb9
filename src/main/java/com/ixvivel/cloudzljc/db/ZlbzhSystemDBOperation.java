/*
 * Reads a prebuilt SQLite database through a lazily created singleton that keeps one
 * SQLiteDatabase handle, shared by every query. Each public query calls openDB first and returns
 * an empty result, or the map it was given, when no handle exists. getZlbzhDeps builds a tree by
 * nesting queries: each division row loads its subdivisions, and each subdivision loads its items.
 * getAllZbsMap gathers item IDs from subdivisions, follows the link table to index IDs, and turns
 * dynamic-table rows into fresh ZLBZH_zb records keyed by item ID. It can also add rows from the
 * index table under the key "index_zb_key".
 */
package com.ixvivel.cloudzljc.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.cloudzljc.bean.Stage;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.ZLBZH_Dep;
import com.ixvivel.cloudzljc.entity.ZLBZH_Item;
import com.ixvivel.cloudzljc.entity.ZLBZH_SubDep;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * zlbzh system database operation
 */
public class ZlbzhSystemDBOperation {

    /**
     * Table names are joined straight into the SQL text, so they must match the schema exactly;
     * only values go through "?" arguments.
     */
    private static final String T_SYS_DIVISION = "T_SYS_Division";
    private static final String T_SYS_SUBDIVISION = "T_SYS_Subdivision";
    private static final String T_SYS_SUBENTRY = "T_SYS_Subentry";
    private static final String T_SYS_DYNAMICLINK = "T_SYS_DynamicLink";
    private static final String T_SYS_DYNAMIC = "T_SYS_Dynamic";
    private static final String T_SYS_INDEX = "T_SYS_Index";
    private static final String T_SYS_STAGE = "T_SYS_Stage";

    /**
     * Created on the first getInstance call and returned unchanged afterwards.
     */
    private static ZlbzhSystemDBOperation instance;
    /**
     * Opened on demand by openDB and reused across calls; nothing in this class closes it.
     */
    private SQLiteDatabase mDB;

    /**
     * Static, so the path is computed once, when the class is first loaded.
     */
    private static String dbPath = FileUtil.getDBpath() + "Zlbzh.db";

    private ZlbzhSystemDBOperation() {
    }

    public static ZlbzhSystemDBOperation getInstance() {
        if (instance == null) {
            instance = new ZlbzhSystemDBOperation();
        }
        return instance;
    }

    /**
     * Column names must match the queried table. Every field is read as text, including
     * numeric-looking columns such as OrderNum.
     */
    private String getString(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndex(name));
    }

    private int getInt(Cursor cursor, String name) {
        return cursor.getInt(cursor.getColumnIndex(name));
    }

    private byte[] getBlob(Cursor cursor, String name) {
        return cursor.getBlob(cursor.getColumnIndex(name));
    }


    // 关闭Cursor遊標
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    // 打開數據庫
    private void openDB() {
        // Opens nothing while external storage is not mounted. If no handle was opened earlier,
        // mDB stays null and every caller returns an empty result.
        if (isSDCard()) {
            // Reopens the handle if it was closed elsewhere; an open handle is reused.
            if (mDB == null || !mDB.isOpen()) {
                // OPEN_READWRITE without the create flag needs the database file to exist already,
                // otherwise openDatabase throws.
                mDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
            }
        }
    }

    // 判断SD卡是否存在
    private boolean isSDCard() {
        String state = Environment.getExternalStorageState(); // 获取到SD的卡的状态
        boolean sdCardExist = false; // 判断SD卡是否存在
        if (state.equals(Environment.MEDIA_MOUNTED)) { // 如果等于MEDIA_MOUNTED，则说明SD存在
            sdCardExist = true;
        }
        return sdCardExist;
    }

    /**
     * Returns the stage rows of one project type, ordered by OrderNum, with every column copied as
     * a string.
     */
    public List<Stage> getStages(String prjType) {
        openDB();
        List<Stage> stages = new ArrayList<Stage>();
        if (mDB == null) return stages;
        Cursor cursor = mDB.rawQuery("select * from " + T_SYS_STAGE + " where PrjType = ? order by OrderNum", new String[]{prjType});
        // The count check comes first because the do-while body reads a row before any moveToNext
        // test; an empty cursor would otherwise be read.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Stage stage = new Stage();
                stage.setBuildDate(getString(cursor, "BuildDate"));
                stage.setID(getString(cursor, "ID"));
                stage.setIsSelect(getString(cursor, "IsSelect"));
                stage.setOrderNum(getString(cursor, "OrderNum"));
                stage.setPrjType(getString(cursor, "PrjType"));
                stage.setStageName(getString(cursor, "StageName"));
                stage.setStageValue(getString(cursor, "StageValue"));
                stages.add(stage);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return stages;
    }

    /**
     * Loads the valid divisions of a project type whose TypeID is one of the given ones,
     * together with their subdivisions and items.
     */
    public List<ZLBZH_Dep> getZlbzhDeps(String prjType, List<String> selectedTypeIds, List<String> selectedStageNames) {
        List<ZLBZH_Dep> deps = new ArrayList<ZLBZH_Dep>();
        openDB();
        if (mDB == null) return deps;
        // Arguments must line up with the "?" marks in order: prjType first, then each non-empty
        // type ID in list order. Empty IDs add literal conditions and no argument.
        List<String> args = new ArrayList<String>();
        args.add(prjType);
        String sql = "select * from " + T_SYS_DIVISION
                + " where  IsValid = '1' and PrjType = ? and ( ";
        // Example: ["A", "", "B"] gives "( TypeID = ? or TypeID = '' or TypeID is NULL or TypeID =
        // 'NULL' or TypeID = ? )" with arguments [prjType, "A", "B"].
        for (int i = 0; i < selectedTypeIds.size(); i++) {
            String typeId = selectedTypeIds.get(i).toString();
            if (i == 0) {
                // TextUtils.isEmpty is true for both null and "". Such an entry matches rows whose
                // TypeID is empty, SQL NULL, or the text 'NULL'.
                if (TextUtils.isEmpty(typeId))
                    sql += " TypeID = '' or TypeID is NULL or TypeID = 'NULL' ";
                else {
                    sql += " TypeID = ? ";
                    args.add(typeId);
                }
            } else {
                if (TextUtils.isEmpty(typeId))
                    sql += " or TypeID = '' or TypeID is NULL or TypeID = 'NULL' ";
                else {
                    sql += " or  TypeID = ? ";
                    args.add(typeId);
                }
            }
        }
        sql += " ) order by OrderNum ";
        Cursor cursor = mDB.rawQuery(sql,
                args.toArray(new String[0]));
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ZLBZH_Dep dep = new ZLBZH_Dep();
                dep.setBuildDate(getString(cursor, "BuildDate"));
                dep.setID(getString(cursor, "ID"));
                dep.setIsValid(getString(cursor, "IsValid"));
                dep.setOrderNum(getString(cursor, "OrderNum"));
                dep.setPrjType(getString(cursor, "PrjType"));
                dep.setDivisionName(getString(cursor, "DivisionName"));
                dep.setTypeID(getString(cursor, "TypeID"));
                // Runs one subdivision query per division while this cursor is still open. Each
                // subdivision then runs one item query, so one call costs 1 + divisions +
                // subdivisions queries.
                dep.setSubDeps(getZlbzhSubDeps(dep.getID(), selectedStageNames));
                deps.add(dep);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return deps;
    }

    /**
     * Returns the valid subdivisions of one division, ordered by OrderNum, each with its valid
     * items already loaded.
     */
    public List<ZLBZH_SubDep> getZlbzhSubDeps(String divisionID, List<String> selectStageNames) {
        List<ZLBZH_SubDep> subDeps = new ArrayList<ZLBZH_SubDep>();
        openDB();
        if (mDB == null) return subDeps;
        // 查询数据
        Cursor cursor = mDB.rawQuery("select * from " + T_SYS_SUBDIVISION + " where DivisionID = ? and IsValid = '1' order by OrderNum",
                new String[]{divisionID});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ZLBZH_SubDep subDep = new ZLBZH_SubDep();
                subDep.setBuildDate(getString(cursor, "BuildDate"));
                subDep.setID(getString(cursor, "ID"));
                subDep.setIsValid(getString(cursor, "IsValid"));
                subDep.setOrderNum(getString(cursor, "OrderNum"));
                subDep.setPrjType(getString(cursor, "PrjType"));
                subDep.setDivisionID(getString(cursor, "DivisionID"));
                subDep.setSubdivisionName(getString(cursor, "SubdivisionName"));
                subDep.setTypeID(getString(cursor, "TypeID"));
                subDep.setItems(getZlbzhItems(subDep.getID(), selectStageNames));
                subDeps.add(subDep);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return subDeps;
    }

    /**
     * Returns the valid items of one subdivision, ordered by OrderNum; selection comes from the
     * given list, not from the row.
     */
    public List<ZLBZH_Item> getZlbzhItems(String subDivisionID, List<String> selectStageNames) {
        List<ZLBZH_Item> items = new ArrayList<ZLBZH_Item>();
        openDB();
        if (mDB == null) return items;
        // 查询数据
        Cursor cursor = mDB.rawQuery("select * from " + T_SYS_SUBENTRY + " where SubdivisionID = ? and IsValid = '1' order by OrderNum",
                new String[]{subDivisionID});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ZLBZH_Item item = new ZLBZH_Item();
                item.setBuildDate(getString(cursor, "BuildDate"));
                item.setID(getString(cursor, "ID"));
                item.setIsValid(getString(cursor, "IsValid"));
                item.setOrderNum(getString(cursor, "OrderNum"));
                item.setPrjType(getString(cursor, "PrjType"));
                // Selected when the item's ID equals one of the strings in selectStageNames.
                item.setSelected(zlbzhItemSelected(item.getID(), selectStageNames));
                item.setSubdivisionID(getString(cursor, "SubdivisionID"));
                item.setSubentryName(getString(cursor, "SubentryName"));
                item.setTypeID(getString(cursor, "TypeID"));
                items.add(item);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return items;
    }

    // item是否选中
    private boolean zlbzhItemSelected(String itemId, List<String> selectStageNames) {
        boolean selected = false;
        for (String stageName : selectStageNames) {
            if (TextUtils.equals(itemId, stageName)) {
                selected = true;
                break;
            }
        }
        return selected;
    }

    /**
     * Every item ID gets an entry in the map, possibly an empty list. A repeated item ID rebuilds
     * and overwrites its own key.
     */
    public Map<String, List<ZLBZH_zb>> getDynamicZb(List<String> itemIds, String recordId) {
        Map<String, List<ZLBZH_zb>> zbMap = new HashMap<String, List<ZLBZH_zb>>();
        openDB();
        if (mDB == null) return zbMap;
        for (String itemId : itemIds) {
            List<ZLBZH_zb> zbs = new ArrayList<ZLBZH_zb>();
            List<String> zbIds = getZbIds(itemId);
            // removeDuplicate empties and refills zbIds in HashSet order, so the resulting zbs
            // follow hash order, not link order.
            for (String zbId : (List<String>) removeDuplicate(zbIds)) {
                Cursor cursor = null;
                ZLBZH_zb zb = null;
                cursor = mDB
                        .rawQuery(
                                " select * from "
                                        + T_SYS_DYNAMIC
                                        + " where ID = ? and RoleID = '5' and ITID = '1' and IsValid = '1' order by OrderNum ",
                                new String[]{zbId});
                // Only the first matching row is used per index ID. IDs with no valid row under
                // RoleID 5 and ITID 1 add nothing.
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    zb = getZb(zb, cursor, itemId, recordId);
                    zbs.add(zb);
                }
                // Closed on each pass so one cursor per index ID is released before the next
                // query.
                closeCursor(cursor);
            }
            zbMap.put(itemId, zbs);
        }
        return zbMap;
    }

    /**
     * 封装zb
     */
    private ZLBZH_zb getZb(ZLBZH_zb zb, Cursor cursor, String itemId, String recordId) {
        zb = new ZLBZH_zb();
        zb.setActionString(getString(cursor, "ActionString"));
        zb.setBuildDate(getString(cursor, "BuildDate"));
        zb.setID(getString(cursor, "ID"));
        zb.setIndexMark(getString(cursor, "IndexMark"));
        zb.setIndexNum(getString(cursor, "IndexNum"));
        zb.setIndexStandard(getString(cursor, "IndexStandard"));
        zb.setIndexTitle(getString(cursor, "IndexTitle"));
        zb.setIsMust(getString(cursor, "IsMust"));
        zb.setIsValid(getString(cursor, "IsValid"));
        zb.setITID(getString(cursor, "ITID"));
        zb.setLawID(getString(cursor,"LawID"));
        zb.setMajorType(getString(cursor, "MajorType"));
        zb.setOrderNum(getString(cursor, "OrderNum"));
        zb.setRoleID(getString(cursor, "RoleID"));
        zb.setStageString(getString(cursor, "StageString"));
        zb.setTypeString(getString(cursor, "TypeString"));
        zb.setScoreList(getString(cursor, "ScoreList"));
        // User and project IDs are read from Constants at each call, so records take the values
        // current when they are built.
        zb.setUserId(Constants.USER_ID);
        zb.setPhotos(new ArrayList<Bean_CheckPicture>()); // 给zb的图片集合初始化
        zb.setInvolve("1"); // 初始“是否关联”为是
        zb.setProblemDescription("");
        // Example: a row with IndexMark "10" starts with score "10".
        zb.setScore(zb.getIndexMark()); // 默认分值为“满分”
        zb.setRecheckTime("");
        zb.setResult("0");
        zb.setItemId(itemId);
        zb.setRecordId(recordId);
        zb.setReCheckResult("0");
        zb.setProjectId(Constants.PROJECT_ID);
        zb.setCheckDate(TimeUtil.getCurDateStr());
        Bean_CheckAgain checkAgain = new Bean_CheckAgain(); // 复查对象
        zb.setCheckAgain(checkAgain);
        zb.setUploaded("0");
        return zb;
    }

    /**
     * Returns every IndexID linked to the given FXID in cursor order; duplicates are kept and are
     * removed later by getDynamicZb.
     */
    public List<String> getZbIds(String fxId) {
        List<String> indexIds = new ArrayList<String>();
        openDB();
        if (mDB == null) return indexIds;
        Cursor cursor = mDB
                .rawQuery(" select IndexID from " + T_SYS_DYNAMICLINK
                        + " where FXID = ? ", new String[]{fxId});
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                indexIds.add(getString(cursor, "IndexID"));
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return indexIds;
    }

    /**
     * Changes and returns the map passed in. Its "index_zb_key" entry is replaced, even by an
     * empty list when no row matches. project must be non-null.
     */
    public Map<String, List<ZLBZH_zb>> getIndexZb(Map<String, List<ZLBZH_zb>> zbMap, Project project, List<String> stageString, String recordId) {
        String itemType = project.ItemType;
        List<ZLBZH_zb> zbs = new ArrayList<ZLBZH_zb>();
        openDB();
        if (mDB == null) return zbMap;
        List<String> args = new ArrayList<String>();
        // Substring match; a null ItemType becomes the pattern "%null%" through string
        // concatenation.
        args.add("%" + itemType + "%");
        String sql = " select * from " + T_SYS_INDEX
                + " where  RoleID = '5' and ITID = '1' and IsValid = '1' and TypeString like ? and ( ";
        // Example: ItemType "X" with stages ["S1", "S2"] gives "TypeString like ? and (
        // StageString like ? or StageString like ? )". The arguments are ["%X%", "%S1%", "%S2%"].
        for (int i = 0; i < stageString.size(); i++) {
            String stageS = stageString.get(i);
            if (i == 0) {
                sql += " StageString like ? ";
            } else {
                sql += " or StageString like ? ";
            }
            args.add("%" + stageS + "%");
        }
        sql += " ) order by OrderNum ";
        Cursor cursor = mDB
                .rawQuery(
                        sql,
                        args.toArray(new String[0]));
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                ZLBZH_zb zb = null;
                // These records carry the map key "index_zb_key" as their item ID, since they
                // belong to no single item.
                zb = getZb(zb, cursor, "index_zb_key",
                        recordId);
                zbs.add(zb);
            } while (cursor.moveToNext());
        }
        zbMap.put("index_zb_key", zbs);
        closeCursor(cursor);
        return zbMap;
    }

    /**
     * deps holds subdivisions, and each one's getItems() must be non-null. With no subdivisions
     * the map starts empty. The index-table entry is added only when stageStrings is non-empty.
     */
    public Map<String, List<ZLBZH_zb>> getAllZbsMap(List<ZLBZH_SubDep> deps,
                                                    Project project, List<String> stageStrings, String recordId) {
        Map<String, List<ZLBZH_zb>> zbMap = new HashMap<String, List<ZLBZH_zb>>();
        if (deps != null && deps.size() > 0) {
            List<ZLBZH_Item> items = new ArrayList<ZLBZH_Item>();
            for (ZLBZH_SubDep dep : deps) {
                items.addAll(dep.getItems());
            }
            List<String> itemIds = new ArrayList<String>();
            for (ZLBZH_Item item : items) {
                itemIds.add(item.getID());
            }
            // Deduplicating first means each item's query runs once, though the ID order becomes
            // HashSet order.
            zbMap = getDynamicZb(removeDuplicate(itemIds), recordId);
        }
        if (stageStrings != null && stageStrings.size() > 0) {
            zbMap = getIndexZb(zbMap, project, stageStrings, recordId);
        }
        return zbMap;
    }

    /**
     * Changes the given list in place and returns that same list, which must be modifiable.
     * Afterwards it holds one copy of each element in HashSet iteration order; for example, [a, b,
     * a] becomes two elements in unspecified order.
     */
    public static List removeDuplicate(List list) {
        HashSet h = new HashSet(list);
        list.clear();
        list.addAll(h);
        return list;
    }

}
