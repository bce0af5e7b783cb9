/*
 * Reads and updates a local SQLite database file of inspection categories, material standards,
 * inspection items and their links, for use by the rest of the app. Every public method first
 * calls openDB, which lazily opens one shared read-write handle only while external storage is
 * mounted; if no handle exists, each method returns an empty or default result instead of
 * querying. Hierarchies are built with nested queries: an outer cursor walks parent rows while
 * inner cursors on the same handle fetch each parent's children. Item selections travel between
 * methods as a comma-separated list of single-quoted ids, produced by getCheckedItems and split
 * again by parseIdList before binding as query arguments.
 */
package com.ixvivel.mobilejzqy.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilewzys.bean.InspectionCategory;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilewzys.bean.PlanDetail;
import com.ixvivel.mobilejzqy.bean.SubItem;
import com.ixvivel.mobilejzqy.bean.YbprojectCiKu;
import com.ixvivel.xmxtcommonlib.bean.SearchItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Callers reach it only through getInstance, so every caller shares the same database handle.
 */
public class SystemDBOperation {

    /**
     * Created lazily by the first getInstance call and then kept for the life of the process.
     */
    private static SystemDBOperation instance;
    /**
     * Evaluated once when the class loads, so a change in what FileUtil.getDBpath returns later is
     * not picked up.
     */
    private static final String dbPath = FileUtil.getDBpath() + "jzqy.db";

    public static final String INSPECTION_CATEGORY = "inspection_category";// 检验种类表
    public static final String MATERIAL_STANDARD = "material_standard";// 材料标准表
    /**
     * Holds a two-level tree linked by p_id; rows with p_id "0" are the top level.
     */
    public static final String YBPROJECTCIKU = "YbprojectCiKu";
    public static final String T_CL_JYP_RELATION = "T_CL_JYP_Relation";// 材料关系表

    /**
     * Shared by all queries and reused across calls; it stays null until external storage has been
     * mounted at the time of some openDB call.
     */
    private SQLiteDatabase mDB;

    public static SystemDBOperation getInstance() {
        if (instance == null) {
            instance = new SystemDBOperation();
        }
        return instance;
    }

    /**
     * Opens the file only when there is no handle or the previous one was closed, so repeated
     * calls, including nested ones made while an outer cursor is still open, reuse the same
     * connection. When storage is not mounted it leaves mDB untouched, which is why callers test
     * mDB for null right after calling it.
     */
    private void openDB() {
        if (isSDCard()) {
            if (mDB == null || !mDB.isOpen()) {
                mDB = SQLiteDatabase.openDatabase(dbPath, null,
                        SQLiteDatabase.OPEN_READWRITE);
            }
        }
    }

    /**
     * Only MEDIA_MOUNTED counts; read-only or unmounted states make openDB skip opening the
     * database.
     */
    private boolean isSDCard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取检验种类树
     * 
     * @return
     */
    public List<InspectionCategory> getAllInspectionCategory() {
        // Returns a flat list of top-level categories only; unlike getInspectionCategorys it also
        // treats an empty pid as top level and does not load children.
        List<InspectionCategory> inspectionCategorys = new ArrayList<InspectionCategory>();
        openDB();
        if (mDB == null) return inspectionCategorys;
        // The root filter accepts both '' and '0' as "no parent"; child rows never appear in this
        // list.
        Cursor cursor = mDB.rawQuery("select * from " + INSPECTION_CATEGORY
                + " where (pid = '' or pid = '0') ", null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    InspectionCategory mInspectionCategory = new InspectionCategory();
                    mInspectionCategory
                            .set_id(cursor.getString(cursor
                                    .getColumnIndex("_id")));
                    mInspectionCategory.setName(cursor.getString(cursor
                            .getColumnIndex("name")));
                    mInspectionCategory.setPid(cursor.getString(cursor
                            .getColumnIndex("pid")));
                    inspectionCategorys.add(mInspectionCategory);
                } while (cursor.moveToNext());
            }
        }
        // Reached with an empty list when the query finds no rows; the list returned is then
        // empty.
        cursor.close();
        return inspectionCategorys;
    }

    /**
     * 获取检验种类树(两层)
     * 
     * @return
     */
    public List<InspectionCategory> getInspectionCategorys() {
        // Builds a two-level tree: each category whose pid is exactly "0" gets a childs list of
        // the rows whose pid equals its _id. Deeper descendants are not loaded.
        List<InspectionCategory> inspectionCategorys = new ArrayList<InspectionCategory>();
        openDB();
        if (mDB == null) return inspectionCategorys;
        // Columns are selected in a fixed order so they can be read by position 0, 1, 2 below.
        Cursor cursor = mDB.rawQuery("select _id, name, pid from " + INSPECTION_CATEGORY
                + " where pid = ?", new String[]{"0"});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    InspectionCategory mInspectionCategory = new InspectionCategory();
                    mInspectionCategory.set_id(cursor.getString(0));
                    mInspectionCategory.setName(cursor.getString(1));
                    mInspectionCategory.setPid(cursor.getString(2));
                    // The list is attached before it is filled, so a root with no children still
                    // ends up with an empty, non-null childs list.
                    List<InspectionCategory> childs = new ArrayList<InspectionCategory>();
                    mInspectionCategory.setChilds(childs);
                    inspectionCategorys.add(mInspectionCategory);

                    // Issued while the outer cursor is still open; both share mDB. For a root with
                    // _id "5", this fetches rows with pid "5".
                    Cursor cursor2 = mDB.rawQuery("select _id, name, pid from " + INSPECTION_CATEGORY
                            + " where pid = ?", new String[]{mInspectionCategory.get_id()});
                    while (cursor2.moveToNext()) {
                        InspectionCategory child = new InspectionCategory();
                        child.set_id(cursor2.getString(0));
                        child.setName(cursor2.getString(1));
                        child.setPid(cursor2.getString(2));
                        childs.add(child);
                    }
                    cursor2.close();
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return inspectionCategorys;
    }

    /**
     * 获取检验种类子种类树
     * 
     * @return
     */
    public List<List<InspectionCategory>> getAllChildInspectionCategory(
            List<InspectionCategory> list) {
        // The result is parallel to the input: entry i holds the direct children of list.get(i),
        // an empty list if it has none. For input [A, B] where only B has children c1 and c2, the
        // result is [[], [c1, c2]].
        List<List<InspectionCategory>> listc = new ArrayList<List<InspectionCategory>>();
        for (int i = 0; i < list.size(); i++) {
            // The parent id is placed into the SQL text between single quotes rather than bound as
            // an argument.
            String sql = "select * from " + INSPECTION_CATEGORY
                    + " where pid = '" + list.get(i).get_id() + "' ";
            List<InspectionCategory> inspectionCategorys = new ArrayList<InspectionCategory>();
            openDB();
            // If the database cannot be opened, returns the lists gathered so far, which for the
            // first iteration is an empty list.
            if (mDB == null) return listc;
            Cursor cursor = mDB.rawQuery(sql,

                    null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        InspectionCategory mInspectionCategory = new InspectionCategory();
                        mInspectionCategory.set_id(cursor.getString(cursor
                                .getColumnIndex("_id")));
                        mInspectionCategory.setName(cursor.getString(cursor
                                .getColumnIndex("name")));
                        mInspectionCategory.setPid(cursor.getString(cursor
                                .getColumnIndex("pid")));
                        inspectionCategorys.add(mInspectionCategory);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            listc.add(inspectionCategorys);
        }
        return listc;
    }

    /**
     * 获取对应检验种类的材料标准
     * 
     * @return
     */
    public List<MaterialStandard> getAllMaterialStandard(
            String inspectionCategoryId) {
        // Loads every material standard of one category, mapping each column into a
        // MaterialStandard; the column names read here are the ones the other MaterialStandard
        // readers in this class use as well.
        List<MaterialStandard> materialStandarts = new ArrayList<MaterialStandard>();
        openDB();
        if (mDB == null) return materialStandarts;
        // The category id is bound as an argument, so a null or unknown id simply yields no rows
        // and an empty list.
        Cursor cursor = mDB.rawQuery("select * from " + MATERIAL_STANDARD
                + " where inspection_category_id = ? ",
                new String[] { inspectionCategoryId });
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    MaterialStandard mMaterialStandard = new MaterialStandard();
                    mMaterialStandard.set_id(cursor.getString(cursor
                            .getColumnIndex("_id")));
                    mMaterialStandard.setInspection_category_id(cursor
                            .getString(cursor
                                    .getColumnIndex("inspection_category_id")));
                    mMaterialStandard.setMaterial_name(cursor.getString(cursor
                            .getColumnIndex("material_name")));
                    mMaterialStandard.setTest_items(cursor.getString(cursor
                            .getColumnIndex("test_items")));
                    mMaterialStandard.setLot_rule(cursor.getString(cursor
                            .getColumnIndex("lot_rule")));
                    mMaterialStandard.setSample_number(cursor.getString(cursor
                            .getColumnIndex("sample_number")));
                    mMaterialStandard
                            .setTest_period(cursor.getString(cursor.getColumnIndex("test_period")));
                    mMaterialStandard
                            .setStandard_id(cursor.getString(cursor.getColumnIndex("standard_id")));
                    mMaterialStandard
                            .setStandard_name(cursor.getString(cursor
                                    .getColumnIndex("standard_name")));
                    mMaterialStandard.setTest_standard_id(cursor.getString(cursor
                            .getColumnIndex("test_standard_id")));
                    mMaterialStandard.setTest_standard_name(cursor.getString(cursor
                            .getColumnIndex("test_standard_name")));

                    // type and qy_type are read as integers; all other fields are read as strings,
                    // so a NULL text column becomes a null field.
                    mMaterialStandard.setType(cursor.getInt(cursor.getColumnIndex("type")));

                    mMaterialStandard.setTest_period(cursor.getString(cursor.getColumnIndex("test_period")));

                    mMaterialStandard.setBase_number(cursor.getString(cursor.getColumnIndex("base_namber")));

                    mMaterialStandard.setActual_unit(cursor.getString(cursor.getColumnIndex("actual_unit")));

                    mMaterialStandard.setQy_unit(cursor.getString(cursor.getColumnIndex("qy_unit")));

                    mMaterialStandard.setQy_type(cursor.getInt(cursor.getColumnIndex("qy_type")));

                    materialStandarts.add(mMaterialStandard);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return materialStandarts;
    }

    /**
     * Never returns null: when the database is unavailable or no row has this _id, the caller gets
     * a new MaterialStandard whose fields are unset, so callers must check a field such as get_id
     * to tell "not found" apart.
     */
    public MaterialStandard getMaterialStandard(String id) {
        openDB();
        if (mDB == null) return new MaterialStandard();
        Cursor cursor = mDB.rawQuery(
                "select * from " + MATERIAL_STANDARD + " where _id = ? ",
                new String[] { id });
        MaterialStandard mMaterialStandard = new MaterialStandard();
        // Only the first matching row is used; _id is expected to identify one row.
        if (cursor.moveToFirst()) {
            mMaterialStandard
                    .set_id(cursor.getString(cursor.getColumnIndex("_id")));
            mMaterialStandard
                    .setInspection_category_id(cursor.getString(cursor
                            .getColumnIndex("inspection_category_id")));
            mMaterialStandard.setMaterial_name(cursor.getString(cursor
                    .getColumnIndex("material_name")));
            mMaterialStandard.setTest_items(cursor.getString(cursor
                    .getColumnIndex("test_items")));
            mMaterialStandard.setLot_rule(cursor.getString(cursor
                    .getColumnIndex("lot_rule")));
            mMaterialStandard.setSample_number(cursor.getString(cursor
                    .getColumnIndex("sample_number")));
            mMaterialStandard.setTest_period(cursor.getString(cursor
                    .getColumnIndex("test_period")));
            mMaterialStandard.setStandard_id(cursor.getString(cursor
                    .getColumnIndex("standard_id")));
            mMaterialStandard.setStandard_name(cursor.getString(cursor
                    .getColumnIndex("standard_name")));
            mMaterialStandard.setTest_standard_id(cursor.getString(cursor
                    .getColumnIndex("test_standard_id")));
            mMaterialStandard.setTest_standard_name(cursor.getString(cursor
                    .getColumnIndex("test_standard_name")));
            mMaterialStandard.setType(cursor.getInt(cursor.getColumnIndex("type")));
            mMaterialStandard.setTest_period(cursor.getString(cursor.getColumnIndex("test_period")));
            mMaterialStandard.setBase_number(cursor.getString(cursor.getColumnIndex("base_namber")));
            mMaterialStandard.setActual_unit(cursor.getString(cursor.getColumnIndex("actual_unit")));
            mMaterialStandard.setQy_unit(cursor.getString(cursor.getColumnIndex("qy_unit")));
            mMaterialStandard.setQy_type(cursor.getInt(cursor.getColumnIndex("qy_type")));
        }
        cursor.close();
        return mMaterialStandard;
    }

    /**
     * Fills in materialName on each PlanDetail in place by looking up its detailId as a
     * material_standard _id. Entries with no matching row keep whatever materialName they had; the
     * list itself is not reordered or shortened.
     */
    public void setMaterialName(List<PlanDetail> list) {
        openDB();
        if (mDB == null) return;
        Cursor cursor = null;
        for (int i = 0; i < list.size(); i++) {
            // One query per list entry; a fresh cursor is opened and closed on every iteration.
            cursor = mDB.rawQuery(
                    "select material_name from " + MATERIAL_STANDARD + " where _id = ? ",
                    new String[] { list.get(i).getDetailId() });
            if (cursor != null && cursor.moveToFirst()) {
                list.get(i)
                        .setMaterialName(cursor.getString(0));
            }
            cursor.close();
        }
    }

    /**
     * 获取db中的检验项(带子检验项)
     * 
     * @return
     */
    public List<SubItem> getSubItems() {
        // Returns every T_Dep row as a SubItem whose subDeps holds that department's T_Sub_Dep
        // rows, both levels sorted by their ordered column ascending. Items of T_Item are not
        // loaded here; getItems fetches them per sub-department.
        List<SubItem> dbSubItems = new ArrayList<SubItem>();
        openDB();
        if (mDB == null) return dbSubItems;
        Cursor cursor = mDB.rawQuery(" select _id, name from T_Dep order by ordered asc ", null);
        while (cursor.moveToNext()) {
            SubItem depItem = new SubItem();
            String depId = cursor.getString(0);
            depItem.setId(depId);
            depItem.setName(cursor.getString(1));
            List<SubItem> subDeps = new ArrayList<SubItem>();
            depItem.setSubDeps(subDeps);

            // The inner query runs on the shared handle while the outer cursor is still positioned
            // on the current department.
            Cursor cursor2 = mDB.rawQuery("select _id, name from T_Sub_Dep where dep_id = ? order by ordered asc",
                    new String[]{depId});
            while (cursor2.moveToNext()) {
                SubItem subDep = new SubItem();
                subDep.setId(cursor2.getString(0));
                subDep.setName(cursor2.getString(1));
                subDeps.add(subDep);
            }
            cursor2.close();

            dbSubItems.add(depItem);
        }
        cursor.close();
        return dbSubItems;
    }

    /**
     * 获取db中的项
     *
     * @return
     */
    public List<SubItem> getItems(String subDepId) {
        // Lists the T_Item rows of one sub-department sorted by ordered, attaching to each item
        // the material standards linked to it through getMaterialsByItem, so one extra query is
        // issued per item.
        List<SubItem> dbItems = new ArrayList<SubItem>();
        openDB();
        if (mDB == null) return dbItems;
        Cursor cursor = mDB.rawQuery("select _id, name from T_Item where sub_dep_id = ? order by ordered asc",
                new String[]{subDepId});
        while (cursor.moveToNext()) {
            SubItem dbItem = new SubItem();
            String id = cursor.getString(0);
            dbItem.setId(id);
            dbItem.setName(cursor.getString(1));
            // getMaterialsByItem calls openDB again; because mDB is already open the same handle
            // is reused and the outer cursor stays valid.
            dbItem.setMaterials(getMaterialsByItem(id));
            dbItems.add(dbItem);
        }
        cursor.close();
        return dbItems;
    }

    /**
     * 获取db中有关该验证计划的检验项及子检验项
     *
     * @return
     */
    public List<SubItem> getSubItems(String checkItems) {
        // Builds a three-level tree, departments then sub-departments then items, restricted to
        // the item ids in checkItems, which uses the quoted comma-separated form produced by
        // getCheckedItems. A department or sub-department appears only if at least one selected
        // item lies under it.
        List<SubItem> dbItems = new ArrayList<SubItem>();
        openDB();
        if (mDB == null) return dbItems;
        // For "'a','b'" this yields ids [a, b] and itemPlaceholders "?,?", so the ids are bound as
        // arguments rather than placed in the SQL text.
        List<String> itemIds = parseIdList(checkItems);
        String itemPlaceholders = placeholders(itemIds.size());
        String subSql = "select distinct sub_dep_id from T_Item where _id in(" + itemPlaceholders + ")";
        // Walks upward from the selected items: item ids give their sub_dep_id values, which give
        // the dep_id values used to pick departments.
        String depSql = "select distinct dep_id from T_Sub_Dep where _id in("
                + subSql + ")";

        String sql = "select _id, name from T_Dep where _id in(" + depSql
                + ") order by ordered asc";
        // The only ? marks in this query come from the nested subselect, so the argument array is
        // exactly the item ids in order.
        Cursor cursor = mDB.rawQuery(sql, itemIds.toArray(new String[itemIds.size()]));
        while (cursor.moveToNext()) {
            SubItem dbDep = new SubItem();
            String depId = cursor.getString(0);
            dbDep.setId(depId);
            dbDep.setName(cursor.getString(1));
            List<SubItem> subDeps = new ArrayList<SubItem>();
            dbDep.setSubDeps(subDeps);

            // Here the leading dep_id ? comes before the item placeholders, so the arguments must
            // be the department id followed by the item ids; for ids [a, b] and department d that
            // is [d, a, b], which prependArg builds.
            sql = "select _id, name from T_Sub_Dep where dep_id = ? and _id in("
                    + subSql + ") order by ordered asc";
            Cursor cursor2 = mDB.rawQuery(sql, prependArg(depId, itemIds));
            while (cursor2.moveToNext()) {
                SubItem dbSubDep = new SubItem();
                String subDepId = cursor2.getString(0);
                dbSubDep.setId(subDepId);
                dbSubDep.setName(cursor2.getString(1));
                subDeps.add(dbSubDep);

                // The sub-department id fills the first ?, then the same item ids fill the in
                // list, matching prependArg's order.
                sql = "select _id, name from T_Item where sub_dep_id = ? and _id in(" + itemPlaceholders + ")";
                Cursor cursor3 = mDB.rawQuery(sql, prependArg(subDepId, itemIds));
                List<SubItem> dbItems2 = new ArrayList<SubItem>();
                // Items are stored through setSubDeps on the sub-department, so in this tree both
                // lower levels use the subDeps field; getItems instead attaches materials.
                dbSubDep.setSubDeps(dbItems2);
                while (cursor3.moveToNext()) {
                    SubItem dbItem = new SubItem();
                    dbItem.setId(cursor3.getString(0));
                    dbItem.setName(cursor3.getString(1));
                    dbItems2.add(dbItem);
                }
                cursor3.close();
            }
            cursor2.close();

            dbItems.add(dbDep);
        }
        cursor.close();
        return dbItems;
    }

    /**
     * Splits a comma-separated id list where values may be wrapped in single quotes and a doubled
     * quote inside quotes stands for one quote character. Whitespace outside quotes is dropped and
     * commas inside quotes are kept. Example: "'a', 'b''c' ,d" gives [a, b'c, d]. A null or blank
     * input gives an empty list; a trailing comma such as "a," gives [a, ""].
     */
    private static List<String> parseIdList(String idList) {
        List<String> values = new ArrayList<String>();
        if (idList == null || idList.trim().length() == 0) {
            return values;
        }
        StringBuilder current = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < idList.length(); i++) {
            char c = idList.charAt(i);
            if (c == '\'') {
                // Only a quote that appears while inside a quoted value and is followed by another
                // quote is read as an escaped quote; the index skips the second one so it does not
                // close the value.
                if (quoted && i + 1 < idList.length() && idList.charAt(i + 1) == '\'') {
                    current.append('\'');
                    i++;
                } else {
                    quoted = !quoted;
                }
            } else if (!quoted && c == ',') {
                values.add(current.toString());
                current.setLength(0);
            } else if (quoted || !Character.isWhitespace(c)) {
                current.append(c);
            }
        }
        // The last value has no comma after it, so it is added after the loop; this also means any
        // non-blank input yields at least one value.
        values.add(current.toString());
        return values;
    }

    /**
     * Produces count question marks joined by commas for an in list, e.g. 3 gives "?,?,?"; 0 gives
     * an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    /**
     * Returns a new array with first at index 0 followed by rest in order, e.g. ("d", [a, b])
     * gives [d, a, b], matching queries whose first ? comes before an in list.
     */
    private static String[] prependArg(String first, List<String> rest) {
        String[] args = new String[rest.size() + 1];
        args[0] = first;
        for (int i = 0; i < rest.size(); i++) {
            args[i + 1] = rest.get(i);
        }
        return args;
    }


    /**
     * Lists the direct children of one fixed parent row in the YbprojectCiKu table as id and name
     * pairs, in the order the database returns them.
     */
    public List<SubItem> getMaterialPz(String pid) {
        List<SubItem> subItems = new ArrayList<SubItem>();
        openDB();
        if (mDB == null) return subItems;
        Cursor cursor = mDB.rawQuery("select _id, ybproname from " + YBPROJECTCIKU
                + " where p_id = ?", new String[]{"{9CE75DB0-D05D-185C-C36E-46B93B746D71}"});
        while (cursor.moveToNext()) {
            SubItem temp = new SubItem();
            temp.setId(cursor.getString(0));
            temp.setName(cursor.getString(1));
            subItems.add(temp);
        }
        cursor.close();
        return subItems;
    }

    /**
     * 检查材料库是否存在同材料名称的材料标准
     *
     * @param materialName
     * @return 若存在则返回true  不存在则返回false
     */
    public boolean hasSameMaterial(String materialName) {
        // Uses exact equality on material_name, so names differing only in spacing or case count
        // as different materials; false is also returned when the database is unavailable.
        openDB();
        if (mDB == null) return false;
        Cursor cursor = mDB.rawQuery("select _id from " +
                MATERIAL_STANDARD + " where material_name = ?", new String[]{materialName});
        boolean has = cursor.moveToFirst();
        cursor.close();
        return has;
    }

    /**
     * 插入手动录入的材料标准
     *
     * @param materialName
     */
    public int insertMaterial(String materialName) {

        // Return codes are 1 when a material with this exact name already exists, or the database
        // is not open, and nothing is inserted. They are 2 when the material is inserted and category "1" had to be created.
        // They are 0 when the material is inserted into the existing category.
        if (hasSameMaterial(materialName)) {
            // Checked before any write, so a duplicate name leaves both tables unchanged.
            return 1;
        } else {
            // 检查手动录入种类是否存在
            int resultCode = insertCategory();

            openDB();
            if (mDB == null) return 1;
            ContentValues cv = new ContentValues();
            // Each manual material gets a random UUID as its id and only its name and category;
            // the other material_standard columns are not set here.
            cv.put("_id", UUID.randomUUID().toString());
            cv.put("inspection_category_id", "1");// 手动录入
            cv.put("material_name", materialName);
            mDB.insert(MATERIAL_STANDARD, null, cv);

            return resultCode;
        }
    }

    /**
     * Makes sure the manual-entry category with _id "1" exists as a root (pid "0"), so it shows up
     * among the roots that getInspectionCategorys lists. Returns 2 when it had to insert that row,
     * and 0 when it already existed or the database is unavailable.
     */
    public int insertCategory() {
        openDB();
        if (mDB == null) return 0;
        Cursor cursor = mDB.rawQuery(
                "select * from " + INSPECTION_CATEGORY + " where _id = '1'", null);
        // 手动录入种类是否存在
        boolean exists = cursor.moveToFirst();
        // The cursor is closed before the insert, so only the existence flag is carried forward.
        cursor.close();
        if (!exists) {
            ContentValues cv = new ContentValues();
            cv.put("_id", "1");// 手动录入
            cv.put("name", "手动录入");
            cv.put("pid", "0");
            mDB.insert(INSPECTION_CATEGORY, null, cv);
            return 2;
        }
        return 0;
    }

    /**
     * Returns the material standards linked to one item through T_CL_JYP_Relation, where FXBH
     * holds the item id and CLBH the material id. distinct collapses repeated relation rows that
     * point at the same material, so each material appears once per item.
     */
    public List<MaterialStandard> getMaterialsByItem(String subItemId) {
        openDB();
        if (mDB == null) return new ArrayList<MaterialStandard>();
        Cursor cursor2 = mDB.rawQuery("select distinct m.* from material_standard m, " +
                "T_CL_JYP_Relation t where t.FXBH = ? and t.CLBH = m._id", new String[] { subItemId });
        List<MaterialStandard> materialStandards = new ArrayList<MaterialStandard>();
        while (cursor2.moveToNext()) {
            MaterialStandard mMaterialStandard = new MaterialStandard();
            mMaterialStandard.set_id(cursor2.getString(cursor2.getColumnIndex("_id")));
            mMaterialStandard.setInspection_category_id(cursor2.getString(cursor2
                    .getColumnIndex("inspection_category_id")));
            mMaterialStandard.setMaterial_name(cursor2.getString(cursor2.getColumnIndex("material_name")));
            mMaterialStandard.setTest_items(cursor2.getString(cursor2.getColumnIndex("test_items")));
            mMaterialStandard.setLot_rule(cursor2.getString(cursor2.getColumnIndex("lot_rule")));
            mMaterialStandard.setSample_number(cursor2.getString(cursor2.getColumnIndex("sample_number")));
            mMaterialStandard.setTest_period(cursor2.getString(cursor2.getColumnIndex("test_period")));
            mMaterialStandard
                    .setStandard_id(cursor2.getString(cursor2.getColumnIndex("standard_id")));
            mMaterialStandard.setStandard_name(cursor2.getString(cursor2
                    .getColumnIndex("standard_name")));
            mMaterialStandard.setTest_standard_id(cursor2.getString(cursor2
                    .getColumnIndex("test_standard_id")));
            mMaterialStandard.setTest_standard_name(cursor2.getString(cursor2
                    .getColumnIndex("test_standard_name")));

            mMaterialStandard.setType(cursor2.getInt(cursor2.getColumnIndex("type")));

            mMaterialStandard.setTest_period(cursor2.getString(cursor2.getColumnIndex("test_period")));

            mMaterialStandard.setBase_number(cursor2.getString(cursor2.getColumnIndex("base_namber")));

            mMaterialStandard.setActual_unit(cursor2.getString(cursor2.getColumnIndex("actual_unit")));

            mMaterialStandard.setQy_unit(cursor2.getString(cursor2.getColumnIndex("qy_unit")));

            mMaterialStandard.setQy_type(cursor2.getInt(cursor2.getColumnIndex("qy_type")));

            materialStandards.add(mMaterialStandard);
        }
        cursor2.close();
        return materialStandards;
    }

    /**
     * Turns a list of material ids into the ids of items related to them, formatted as "'x','y'"
     * so that getSubItems can parse it again. An empty string is returned when the database is
     * unavailable or no relation matches.
     */
    public String getCheckedItems(String ids) {
        openDB();
        if (mDB == null) return "";
        List<String> idValues = parseIdList(ids);
        // Each parsed material id is bound to one placeholder; for "'m1','m2'" the query reads
        // CLBH in(?,?) with arguments [m1, m2].
        String sql = "select distinct FXBH from T_CL_JYP_Relation where CLBH in(" + placeholders(idValues.size()) + ")";
        Cursor cursor = mDB.rawQuery(sql, idValues.toArray(new String[idValues.size()]));
        StringBuilder sber = new StringBuilder();
        while (cursor.moveToNext()) {
            sber.append("'");
            sber.append(cursor.getString(0));
            sber.append("',");
        }
        cursor.close();
        String temp = sber.toString();
        if (!TextUtils.isEmpty(temp)) {
            // Drops the comma left after the last quoted id; for items x and y the builder holds
            // "'x','y'," and this yields "'x','y'".
            temp = temp.substring(0, temp.length() - 1);
        }
        return temp;
    }

    /**
     * Returns the top-level YbprojectCiKu rows (p_id "0"), each carrying its direct children from
     * findchildciku, so the result is exactly two levels deep.
     */
    public List<YbprojectCiKu> findgroupciku() {
        List<YbprojectCiKu> citems = new ArrayList<YbprojectCiKu>();
        openDB();
        if (mDB == null) return citems;
        Cursor cursor = mDB.rawQuery("select * from " + YBPROJECTCIKU + " where p_id = ?",
                new String[] { "0" });
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    YbprojectCiKu item = new YbprojectCiKu();
                    item.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    item.setP_id(cursor.getString(cursor.getColumnIndex("p_id")));
                    // Only top-level names are trimmed; child names from findchildciku keep their
                    // surrounding whitespace.
                    item.setYbproname(cursor.getString(
                            cursor.getColumnIndex("ybproname")).trim());
                    item.setList(findchildciku(item.getId()));
                    citems.add(item);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return citems;
    }

    /**
     * Lists the rows whose p_id equals the given id without descending further; an id with no
     * children gives an empty list.
     */
    public List<YbprojectCiKu> findchildciku(String pid) {

        List<YbprojectCiKu> citems = new ArrayList<YbprojectCiKu>();
        openDB();
        if (mDB == null) return citems;
        Cursor cursor = mDB.rawQuery("select * from " + YBPROJECTCIKU + " where p_id = ? ",
                new String[] { pid });
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    YbprojectCiKu item = new YbprojectCiKu();
                    item.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    item.setP_id(cursor.getString(cursor.getColumnIndex("p_id")));
                    item.setYbproname(cursor.getString(cursor
                            .getColumnIndex("ybproname")));
                    citems.add(item);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return citems;

    }

    /**
     * 搜索材料标准
     *
     * @param keyword
     * @return
     */
    public List<SearchItem> getSearchMaterialStandard(List<SearchItem> searchItems, String keyword, int resultId) {

        // Finds material standards whose name contains the keyword and wraps each one as a
        // SearchItem carrying the full MaterialStandard as its object. The keyword is bound inside
        // %...%, so % or _ typed by the user act as LIKE wildcards.
        List<MaterialStandard> list = new ArrayList<MaterialStandard>();
        List<SearchItem> materialStandarts = new ArrayList<SearchItem>();
        openDB();
        if (mDB == null) return materialStandarts;
        Cursor cursor = mDB.rawQuery(
                " select * from " + MATERIAL_STANDARD
                        + " where material_name like ?", new String[] { "%" + keyword + "%" });
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    MaterialStandard mMaterialStandard = new MaterialStandard();
                    mMaterialStandard.set_id(cursor.getString(cursor
                            .getColumnIndex("_id")));
                    mMaterialStandard
                            .setInspection_category_id(cursor.getString(cursor
                                    .getColumnIndex("inspection_category_id")));
                    mMaterialStandard.setMaterial_name(cursor.getString(cursor
                            .getColumnIndex("material_name")));
                    mMaterialStandard.setTest_items(cursor.getString(cursor
                            .getColumnIndex("test_items")));
                    mMaterialStandard.setLot_rule(cursor.getString(cursor
                            .getColumnIndex("lot_rule")));
                    mMaterialStandard.setSample_number(cursor.getString(cursor
                            .getColumnIndex("sample_number")));
                    mMaterialStandard
                            .setTest_period(cursor.getString(cursor
                                    .getColumnIndex("test_period")));
                    mMaterialStandard.setStandard_id(cursor.getString(cursor
                            .getColumnIndex("standard_id")));
                    mMaterialStandard.setStandard_name(cursor.getString(cursor
                            .getColumnIndex("standard_name")));
                    mMaterialStandard
                            .setTest_standard_id(cursor.getString(cursor
                                    .getColumnIndex("test_standard_id")));
                    mMaterialStandard.setTest_standard_name(cursor
                            .getString(cursor
                                    .getColumnIndex("test_standard_name")));

                    mMaterialStandard.setType(cursor.getInt(cursor.getColumnIndex("type")));

                    mMaterialStandard.setTest_period(cursor.getString(cursor.getColumnIndex("test_period")));

                    mMaterialStandard.setBase_number(cursor.getString(cursor.getColumnIndex("base_namber")));

                    mMaterialStandard.setActual_unit(cursor.getString(cursor.getColumnIndex("actual_unit")));

                    mMaterialStandard.setQy_unit(cursor.getString(cursor.getColumnIndex("qy_unit")));

                    mMaterialStandard.setQy_type(cursor.getInt(cursor.getColumnIndex("qy_type")));

                    list.add(mMaterialStandard);
                } while (cursor.moveToNext());

            }
        }
        cursor.close();
        // Each result is tagged with resultId as its module number and fixed catalog and module
        // names; function number -1 and an empty function name are set for every entry.
        if (list.size() > 0) {
            for (MaterialStandard materialStandard : list) {
                SearchItem si = new SearchItem();
                si.setSID(materialStandard.get_id());
                si.setModuleNum(resultId);
                si.setName(materialStandard.getMaterial_name());
                si.setObject(materialStandard);
                si.setCatalog("见证记录");
                si.setModuleName("见证取样");
                si.setModuleFunctionNum(-1);
                si.setModuleFunctionName("");
                materialStandarts.add(si);
            }
        }
        return materialStandarts;
    }

}
