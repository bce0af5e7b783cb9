/*
 * Reads and partly writes a prebuilt SQLite reference database of inspection categories, material
 * standards, a department, sub-department and item hierarchy, item-to-material links and a
 * parent/child word list, turning rows into bean objects and nested lists. A single lazily created
 * instance holds one SQLiteDatabase handle that the data methods share. Each data method calls
 * openDB first, and when no handle exists it returns an empty list, an empty bean, false, 0, 1 or
 * "" instead of querying. Tree results are built with one query per parent row. getCheckedItems
 * produces the quoted id list that getSubItems(String) expects.
 */
package com.ixvivel.mobilewzys.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.bean.InspectionCategory;
import com.ixvivel.mobilewzys.bean.MaterialStandard;
import com.ixvivel.mobilewzys.bean.PlanDetail;
import com.ixvivel.mobilewzys.bean.SubItem;
import com.ixvivel.mobilewzys.bean.YbprojectCiKu;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SystemDBOperation {
	/**
	 * Shared instance returned by getInstance; created on the first call and kept afterwards, so
	 * the mDB handle below is shared by every caller.
	 */
	private static SystemDBOperation instance;

	public static SystemDBOperation getInstance() {
		if (instance == null) {
			instance = new SystemDBOperation();
		}
		return instance;
	}

	/**
	 * Database file used by the MobileWZYS variant: a fixed folder on external storage.
	 */
	private static final String dbPath0 = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/JKY/Mobile_wzys/"  //物资验收
			+ "wzys.db";
	/**
	 * Database file used by the other variants, in the folder FileUtil.getDBpath() returns; same
	 * file name as dbPath0.
	 */
	private static final String dbPath = FileUtil.getDBpath()
			+ "wzys.db";

	/**
	 * Handle reused across calls; openDB replaces it only when it is null or closed, and no method
	 * here closes it.
	 */
	private SQLiteDatabase mDB;

	/**
	 * Picks the path by WZYSApplication.mVerEnum and opens it read-write without the create flag,
	 * so the file must already exist or openDatabase throws. When storage is not mounted nothing
	 * happens: mDB keeps its previous value, which is null before the first successful open, and
	 * callers test for that.
	 */
	private void openDB() {
		if (WZYSApplication.mVerEnum == VerEnum.MobileWZYS) {// 根据不同的版本加载不同的数据库
			if (isSDCard()) {
				if (mDB == null || !mDB.isOpen()) {
					mDB = SQLiteDatabase.openDatabase(dbPath0, null,
							SQLiteDatabase.OPEN_READWRITE);
				}
			}
		} else {
			if (isSDCard()) {
				if (mDB == null || !mDB.isOpen()) {
					mDB = SQLiteDatabase.openDatabase(dbPath, null,
							SQLiteDatabase.OPEN_READWRITE);
				}
			}
		}

	}

	/**
	 * True only when the external storage state is MEDIA_MOUNTED; a read-only mount gives false.
	 */
	private boolean isSDCard() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Table names used to build the queries below.
	 */
	public static final String INSPECTION_CATEGORY = "inspection_category";
	public static final String MATERIAL_STANDARD = "material_standard";

	/**
	 * Returns top-level categories, those whose pid is empty or "0", in table order; their
	 * children are not loaded.
	 */
	public List<InspectionCategory> getAllInspectionCategory() {
		List<InspectionCategory> inspection = new ArrayList<InspectionCategory>();
		openDB();
		if (mDB == null) return inspection;
		String sql = "select * from " + INSPECTION_CATEGORY
				+ " where (pid = '' or pid = '0')";
		Cursor cursor = mDB.rawQuery(sql, null);
		// The getCount check guards the do/while, which would otherwise read a row from an empty
		// cursor.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			InspectionCategory item;
			do {
				item = new InspectionCategory();
				item.set_id(cursor.getString(cursor.getColumnIndex("_id")));
				item.setName(cursor.getString(cursor.getColumnIndex("name")));
				item.setPid(cursor.getString(cursor.getColumnIndex("pid")));
				inspection.add(item);
			} while (cursor.moveToNext());

		}
		cursor.close();
		return inspection;
	}

	/**
	 * Builds a two-level tree: roots have pid "0" (an empty pid is not a root here, unlike
	 * getAllInspectionCategory), and each gets a childs list filled by a second query on the same
	 * SQL with the root's _id. Grandchildren are not read.
	 */
	public List<InspectionCategory> getInspectionCategorys() {
		List<InspectionCategory> datas = new ArrayList<InspectionCategory>();
		openDB();
		if (mDB == null) return datas;
		String sql = "select _id, name, pid from " + INSPECTION_CATEGORY + " where pid = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] {"0"});

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			InspectionCategory item;
			do {
				item = new InspectionCategory();
				item.set_id(cursor.getString(0));
				item.setName(cursor.getString(1));
				item.setPid(cursor.getString(2));
				// The list is attached before it is filled, so the item holds the same list the
				// inner loop populates.
				List<InspectionCategory> childs = new ArrayList<InspectionCategory>();
				item.setChilds(childs);
				datas.add(item);
				// The same statement rebound to the parent's id; e.g. a root with _id "5" gets
				// every row whose pid is "5".
				Cursor cursor2 = mDB.rawQuery(sql, new String[] {item.get_id()});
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
		cursor.close();
		return datas;
	}

	/**
	 * Returns one list per parent in the order of parents, so index i holds the children of
	 * parents.get(i); a parent with no children yields an empty list at its index. An empty
	 * parents list gives an empty result without opening the database.
	 */
	public List<List<InspectionCategory>> getAllChildInspectionCategory(
			List<InspectionCategory> parents) {
		List<List<InspectionCategory>> children = new ArrayList<List<InspectionCategory>>();
		for (int i = 0; i < parents.size(); i++) {
			String sql = "select * from " + INSPECTION_CATEGORY
					+ " where pid = ? ";
			List<InspectionCategory> inspection = new ArrayList<InspectionCategory>();
			openDB();
			// If no handle is available the result ends here, so it can be shorter than parents.
			if (mDB == null) return children;
			Cursor cursor = mDB.rawQuery(sql, new String[] { String.valueOf(parents.get(i).get_id()) });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				InspectionCategory item;
				do {
					item = new InspectionCategory();
					item.set_id(cursor.getString(cursor.getColumnIndex("_id")));
					item.setName(cursor.getString(cursor.getColumnIndex("name")));
					item.setPid(cursor.getString(cursor.getColumnIndex("pid")));
					inspection.add(item);
				} while (cursor.moveToNext());
			}
			cursor.close();
			children.add(inspection);

		}
		return children;
	}

	/**
	 * Returns every standard filed under the given category id, each row mapped column by column
	 * into a MaterialStandard; type and qy_type are read as integers, the rest as strings.
	 */
	public List<MaterialStandard> getAllMaterialStandard(String inspectionId) {
		List<MaterialStandard> materialStandards = new ArrayList<MaterialStandard>();
		openDB();
		if (mDB == null) return materialStandards;
		String sql = "select * from " + MATERIAL_STANDARD
				+ " where inspection_category_id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { inspectionId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			MaterialStandard item;
			do {
				item = new MaterialStandard();
				item.set_id(cursor.getString(cursor.getColumnIndex("_id")));
				item.setInspection_category_id(cursor.getString(cursor
						.getColumnIndex("inspection_category_id")));
				item.setMaterial_name(cursor.getString(cursor
						.getColumnIndex("material_name")));
				item.setTest_items(cursor.getString(cursor
						.getColumnIndex("test_items")));
				item.setLot_rule(cursor.getString(cursor
						.getColumnIndex("lot_rule")));
				item.setSample_number(cursor.getString(cursor
						.getColumnIndex("sample_number")));
				item.setTest_period(cursor.getString(cursor
						.getColumnIndex("test_period")));
				item.setStandard_id(cursor.getString(cursor
						.getColumnIndex("standard_id")));
				item.setStandard_name(cursor.getString(cursor
						.getColumnIndex("standard_name")));
				item.setTest_standard_id(cursor.getString(cursor.getColumnIndex("test_standard_id")));
				item.setTest_standard_name(cursor.getString(cursor.getColumnIndex("test_standard_name")));
				item.setType(cursor.getInt(cursor.getColumnIndex("type")));
				item.setTest_period(cursor.getString(cursor.getColumnIndex("test_period")));
				item.setBase_number(cursor.getString(cursor.getColumnIndex("base_namber")));
				item.setActual_unit(cursor.getString(cursor.getColumnIndex("actual_unit")));
				item.setQy_unit(cursor.getString(cursor.getColumnIndex("qy_unit")));
				item.setQy_type(cursor.getInt(cursor.getColumnIndex("qy_type")));
				materialStandards.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return materialStandards;
	}

	/**
	 * Looks up one standard by _id. Absence is not signalled with null: with no handle or no
	 * matching row the result is a new MaterialStandard whose fields are unset, so callers check
	 * its fields.
	 */
	public MaterialStandard getMaterialStandard(String materialId) {
		openDB();
		if (mDB == null) return new MaterialStandard();
		String sql = "select * from " + MATERIAL_STANDARD
				+ " where _id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] { materialId });
		MaterialStandard item = new MaterialStandard();
		if (cursor.moveToFirst()) {
			item.set_id(cursor.getString(cursor.getColumnIndex("_id")));
			item.setInspection_category_id(cursor.getString(cursor
					.getColumnIndex("inspection_category_id")));
			item.setMaterial_name(cursor.getString(cursor
					.getColumnIndex("material_name")));
			item.setTest_items(cursor.getString(cursor
					.getColumnIndex("test_items")));
			item.setLot_rule(cursor.getString(cursor.getColumnIndex("lot_rule")));
			item.setSample_number(cursor.getString(cursor
					.getColumnIndex("sample_number")));
			item.setTest_period(cursor.getString(cursor
					.getColumnIndex("test_period")));
			item.setStandard_id(cursor.getString(cursor
					.getColumnIndex("standard_id")));
			item.setStandard_name(cursor.getString(cursor
					.getColumnIndex("standard_name")));
			item.setTest_standard_id(cursor.getString(cursor.getColumnIndex("test_standard_id")));
			item.setTest_standard_name(cursor.getString(cursor.getColumnIndex("test_standard_name")));
			item.setType(cursor.getInt(cursor.getColumnIndex("type")));
			item.setTest_period(cursor.getString(cursor.getColumnIndex("test_period")));
			item.setBase_number(cursor.getString(cursor.getColumnIndex("base_namber")));
			item.setActual_unit(cursor.getString(cursor.getColumnIndex("actual_unit")));
			item.setQy_unit(cursor.getString(cursor.getColumnIndex("qy_unit")));
			item.setQy_type(cursor.getInt(cursor.getColumnIndex("qy_type")));
		}
		cursor.close();
		return item;
	}
	
	/**
	 * Fills each PlanDetail's material name in place, treating its detailId as a material_standard
	 * _id; one query per entry, and entries with no match keep their current name.
	 */
	public void setMaterialName(List<PlanDetail> ds) {
		openDB();
		if (mDB == null) return;
		for (int i = 0; i < ds.size(); i++) {
			String sql = "select material_name from " + MATERIAL_STANDARD
					+ " where _id = ? ";
			Cursor cursor = mDB.rawQuery(sql, new String[] { ds.get(i).getDetailId() });
			if (cursor.moveToFirst()) {
				ds.get(i).setMaterialName(cursor.getString(0));
			}
			cursor.close();
		}
	}
	
	/**
	 * Builds the department tree: every T_Dep row sorted by its ordered column, each with its
	 * T_Sub_Dep rows (matched on dep_id, also sorted by ordered) as subDeps. Items under
	 * sub-departments are not loaded; getItems does that per sub-department.
	 */
	public List<SubItem> getSubItems() {
		List<SubItem> datas = new ArrayList<SubItem>();
		openDB();
		if (mDB == null) return datas;
		String sql = "select _id, name from T_Dep order by ordered asc";
		Cursor cursor = mDB.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			SubItem depData = new SubItem();
			String dep_id = cursor.getString(0);
			depData.setId(dep_id);
			depData.setName(cursor.getString(1));
			List<SubItem> subs1 = new ArrayList<SubItem>();
			depData.setSubDeps(subs1);
			String sql2 = "select _id, name from T_Sub_Dep"
					+ " where dep_id = ? order by ordered asc";// 所有子专业
			Cursor cursor2 = mDB.rawQuery(sql2, new String[] { dep_id });
			while (cursor2.moveToNext()) {
				SubItem subDep = new SubItem();
				subDep.setId(cursor2.getString(0));
				subDep.setName(cursor2.getString(1));
				subs1.add(subDep);
			}
			cursor2.close();
			datas.add(depData);
		}
		cursor.close();
		return datas;
	}
	
	/**
	 * Returns the T_Item rows whose sub_dep_id is the argument, sorted by ordered, each carrying
	 * the standards linked to it through getMaterialsByItem, which costs one extra query per item.
	 */
	public List<SubItem> getItems(String item_id) {
		List<SubItem> datas = new ArrayList<SubItem>();
		openDB();
		if (mDB == null) return datas;
		String sql = "select _id, name from T_Item"
				+ " where sub_dep_id = ? order by ordered asc";
		Cursor cursor = mDB.rawQuery(sql, new String[] { item_id });
		while (cursor.moveToNext()) {
			SubItem depData = new SubItem();
			String dep_id = cursor.getString(0);
			depData.setId(dep_id);
			depData.setName(cursor.getString(1));
			List<MaterialStandard> subs1 = getMaterialsByItem(dep_id);
			depData.setMaterials(subs1);
			datas.add(depData);
		}
		cursor.close();
		return datas;
	}

	// materialId 为已拼接好的 in(...) 条件列表
	public List<SubItem> getSubItems(String materialId) {
		// Builds a three-level department, sub-department, item tree limited to the listed items.
		// The nested subqueries walk upward: the items give their sub_dep_id set, those give their
		// dep_id set, and only those departments are read, so branches without a listed item are
		// left out. Example: with "'a','b'" where a and b sit under sub-department S1 of
		// department D1, the result is D1 holding S1 holding a and b.
		List<SubItem> datas = new ArrayList<SubItem>();
		openDB();
		if (mDB == null) return datas;
		String item_ids_sql =
				"select distinct sub_dep_id from T_Item"
				+ " where _id in(" + materialId + ")";// 所有子专业
		String sub_dep_ids_sql = 
				"select distinct dep_id from T_Sub_Dep where _id in(" + item_ids_sql + ")";
		String deps_sql = 
				"select _id, name from T_Dep where _id in(" + sub_dep_ids_sql
				+ ") order by ordered asc";
		Cursor depCursor = mDB.rawQuery(deps_sql, null);
		while (depCursor.moveToNext()) {
			SubItem depSub = new SubItem();
			String dep_id = depCursor.getString(0);
			depSub.setId(dep_id);
			depSub.setName(depCursor.getString(1));
			List<SubItem> subSubs = new ArrayList<SubItem>();
			depSub.setSubDeps(subSubs);
			// The item subquery is reused so only sub-departments of this department that contain
			// a listed item are kept.
			String sql2 = "select _id, name from T_Sub_Dep"
					+ " where dep_id = ? and _id in(" + item_ids_sql
					+ ") order by ordered asc";// 所有子专业
			Cursor subCursor = mDB.rawQuery(sql2, new String[] { dep_id });
			while (subCursor.moveToNext()) {
				
				SubItem sub = new SubItem();
				String sub_id = subCursor.getString(0);
				sub.setId(sub_id);
				sub.setName(subCursor.getString(1));
				subSubs.add(sub);

				// Third level: the listed items under this sub-department, stored as its subDeps;
				// this query has no order by, so items come in table order.
				String sql3 = "select _id, name from T_Item"
						+ " where sub_dep_id = ? and _id in(" + materialId + ")";// 二级 FXBH
				Cursor subCursor2 = mDB.rawQuery(sql3, new String[] {sub_id});
				List<SubItem> subs3 = new ArrayList<SubItem>();
				sub.setSubDeps(subs3);
				while (subCursor2.moveToNext()) {
					SubItem item = new SubItem();
					item.setId(subCursor2.getString(0));
					item.setName(subCursor2.getString(1));
					subs3.add(item);
				}
				subCursor2.close();
			}
			subCursor.close();
			datas.add(depSub);
		}
		depCursor.close();
		return datas;
	}
	
	/**
	 * Lists the _id and ybproname of YbprojectCiKu rows whose p_id equals the fixed key bound
	 * below, as SubItems without children.
	 */
	public List<SubItem> getMaterialPz(String id) {
		List<SubItem> datas = new ArrayList<SubItem>();
		openDB();
		if (mDB == null) return datas;
		String item_ids_sql =
				"select _id, ybproname from " + YBPROJECTCIKU +" where p_id = ?";
		Cursor depCursor = mDB.rawQuery(item_ids_sql, new String[] {"{9CE75DB0-D05D-185C-C36E-46B93B746D71}"});
		while (depCursor.moveToNext()) {
			SubItem depSub = new SubItem();
			String dep_id = depCursor.getString(0);
			depSub.setId(dep_id);
			depSub.setName(depCursor.getString(1));
			datas.add(depSub);
		}
		return datas;
	}
	
	/**
	 * Exact match on material_name with SQLite's default case-sensitive text comparison. Returns
	 * false when no handle is available, so insertMaterial then goes on to its own handle check.
	 */
	public boolean hasSameMaterial(String materialname) {
		openDB();
		if (mDB == null) return false;
		String sql = "select _id from material_standard where material_name = ?";
		Cursor c = mDB.rawQuery(sql, new String[] {materialname});
		if (c.moveToFirst()) {
			c.close();
			return true;
		}
		c.close();
		return false;
	}

	/**
	 * Return codes: 1 means the name already exists, or the database is not open, and nothing is
	 * inserted. 2 means the material
	 * was inserted and category "1" had to be created first. 0 means it was inserted under the
	 * existing category "1".
	 */
	public int insertMaterial(String materialname) {
		if (hasSameMaterial(materialname)) {
			return 1;
		} else {
			// 插入新的物资
			int rect = insertCategory();
			openDB();
			if (mDB == null) return 1;
			ContentValues values = new ContentValues();
			// New rows get a random UUID string as key; columns other than these three are left to
			// the table defaults.
			values.put("_id", UUID.randomUUID().toString());
			String cate_id = "1";
			values.put("inspection_category_id", cate_id);
			values.put("material_name", materialname);
			mDB.insert("material_standard", null, values);
			return rect;
		}
	}
	
	/**
	 * Creates the fixed top-level category with _id "1" and pid "0" when missing, returning 2 when
	 * it inserted and 0 when the row already existed or no handle was available. Because pid is
	 * "0", this category appears among the roots listed by getAllInspectionCategory and
	 * getInspectionCategorys.
	 */
	public int insertCategory() {
		int result = 0;
		openDB();
		if (mDB == null) return result;
		String sql = "select * from " + "inspection_category" + " where _id = '1'";
		Cursor c = mDB.rawQuery(sql, null);
		if (!c.moveToFirst()) {
			ContentValues value = new ContentValues();
			value.put("_id", "1");
			value.put("name", "手动录入");
			value.put("pid", "0");
			mDB.insert("inspection_category", null, value);
			result = 2;
		}
		c.close();
		return result;
	}
	
	/**
	 * Link table between items and materials: as the joins below use it, FXBH holds the item id
	 * and CLBH the material standard _id.
	 */
	public static final String T_CL_JYP_RELATION = "T_CL_JYP_Relation";

	// item_id 检验批id
	public List<MaterialStandard> getMaterialsByItem(String item_id) {
		// Joins material_standard with the link table on CLBH = m._id for rows whose FXBH is the
		// item id; distinct collapses duplicate link rows so each standard appears once.
		openDB();
		if (mDB == null) return new ArrayList<MaterialStandard>();
		String sql = "select distinct m.* from " + MATERIAL_STANDARD
				+ " m, " + T_CL_JYP_RELATION + " t where t.FXBH = ? and t.CLBH = m._id";
		Cursor c = mDB.rawQuery(sql, new String[] { item_id });
		List<MaterialStandard> items = new ArrayList<MaterialStandard>();
		while (c.moveToNext()) {
			MaterialStandard item = new MaterialStandard();
			item.set_id(c.getString(c.getColumnIndex("_id")));
			item.setInspection_category_id(c.getString(c
					.getColumnIndex("inspection_category_id")));
			item.setMaterial_name(c.getString(c.getColumnIndex("material_name")));
			item.setTest_items(c.getString(c.getColumnIndex("test_items")));
			item.setLot_rule(c.getString(c.getColumnIndex("lot_rule")));
			item.setSample_number(c.getString(c.getColumnIndex("sample_number")));
			item.setTest_period(c.getString(c.getColumnIndex("test_period")));
			item.setStandard_id(c.getString(c.getColumnIndex("standard_id")));
			item.setStandard_name(c.getString(c.getColumnIndex("standard_name")));
			item.setTest_standard_id(c.getString(c.getColumnIndex("test_standard_id")));
			item.setTest_standard_name(c.getString(c.getColumnIndex("test_standard_name")));
			item.setType(c.getInt(c.getColumnIndex("type")));
			item.setTest_period(c.getString(c.getColumnIndex("test_period")));
			item.setBase_number(c.getString(c.getColumnIndex("base_namber")));
			item.setActual_unit(c.getString(c.getColumnIndex("actual_unit")));
			item.setQy_unit(c.getString(c.getColumnIndex("qy_unit")));
			item.setQy_type(c.getInt(c.getColumnIndex("qy_type")));
			items.add(item);
		}
		c.close();
		return items;
	}
	
	/**
	 * Turns an in(...) list of material ids into the ids of the items linked to them, returned as
	 * a quoted comma list ready for getSubItems(String). Example: linked rows X and Y give
	 * "'X','Y',", and the trailing comma is cut to "'X','Y'". No matches, or no handle, give "".
	 */
	public String getCheckedItems(String materialIds) {
		String items_ids_sql = "";
		openDB();
		if (mDB == null) return "";
		items_ids_sql =
				"select distinct FXBH from " + T_CL_JYP_RELATION
				+ " where CLBH in(" + materialIds + ")";
		Cursor item_id_cursor = mDB.rawQuery(items_ids_sql, null);
		StringBuilder b = new StringBuilder();
		while (item_id_cursor.moveToNext()) {
			b.append("'").append(item_id_cursor.getString(0)).append("',");
		}
		item_id_cursor.close();
		String last_ids = b.toString();
		// Trimmed only when something was appended; on an empty string the substring end would be
		// -1 and throw.
		if (!TextUtils.isEmpty(last_ids)) {
			last_ids = last_ids.substring(0, last_ids.length() - 1);
		}
		return last_ids;
	}
	
	/**
	 * Parent/child word table: rows with p_id "0" are groups, and a child's p_id holds its group's
	 * _id.
	 */
	public static final String YBPROJECTCIKU = "YbprojectCiKu";

	/**
	 * Returns the groups (p_id "0"), each with its direct children from findchildciku; one extra
	 * query per group, and the children's own lists are not set.
	 */
	public List<YbprojectCiKu> findgroupciku() {
		List<YbprojectCiKu> contaminations = new ArrayList<YbprojectCiKu>();
		openDB();
		if (mDB == null) return contaminations;
		String sql = "select * from" + " " + YBPROJECTCIKU + " " + "where" + " " + "p_id = ?";
		Cursor cursor = mDB.rawQuery(sql, new String[] {"0"});
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					YbprojectCiKu ybprojectciku = new YbprojectCiKu();
					ybprojectciku.setId(cursor.getString(cursor.getColumnIndex("_id")));
					ybprojectciku.setP_id(cursor.getString(cursor.getColumnIndex("p_id")));
					ybprojectciku.setYbproname(cursor.getString(cursor
							.getColumnIndex("ybproname")));
					List<YbprojectCiKu> list = findchildciku(ybprojectciku.getId());
					ybprojectciku.setList(list);
					contaminations.add(ybprojectciku);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return contaminations;

	}

	/**
	 * Returns the rows whose p_id equals the argument, without loading their children.
	 */
	public List<YbprojectCiKu> findchildciku(String p_id) {
		List<YbprojectCiKu> contaminations = new ArrayList<YbprojectCiKu>();
		openDB();
		if (mDB == null) return contaminations;
		String sql = "select * from" + " " + YBPROJECTCIKU + " " + "where" + " " + "p_id = ? ";
		Cursor cursor = mDB.rawQuery(sql, new String[] {p_id});
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					YbprojectCiKu ybprojectciku = new YbprojectCiKu();
					ybprojectciku.setId(cursor.getString(cursor.getColumnIndex("_id")));
					ybprojectciku.setP_id(cursor.getString(cursor.getColumnIndex("p_id")));
					ybprojectciku.setYbproname(cursor.getString(cursor
							.getColumnIndex("ybproname")));
					contaminations.add(ybprojectciku);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return contaminations;

	}

}
