/*
 * Reads and updates the bundled system SQLite database, which holds check items, check sides
 * (materials), item details, options and the department / sub-department / item tree. A lazily
 * created singleton keeps one shared SQLiteDatabase handle. Every public method first calls
 * openDB. If the handle is still null because external storage is not mounted, the method returns
 * an empty list or a fixed value, or does nothing. Nested results are built by running one inner
 * query per outer row and attaching the inner list to the outer SimpleData or SubItem.
 */
package com.ixvivel.mobilejlpz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.ixvivel.PZApplication;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilejlpz.bean.ItemDetail;
import com.ixvivel.mobilewzys.bean.MaterialStandard;
import com.ixvivel.mobilewzys.bean.PlanDetail;
import com.ixvivel.mobilejlpz.bean.SimpleData;
import com.ixvivel.mobilewzys.bean.SubItem;
import com.ixvivel.mobilejlpz.net.bean.PlanNet;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SystemDBOperation {

	private static SystemDBOperation instance = null;
	public static final int SYSTEM_DB_VERSION = 3;
	/**
	 * openDB opens this file read-write without a create flag, so the database file must already
	 * exist at this path.
	 */
	private static String dbPath = FileUtil.getDBpath() + "/jlpzsystemdb.db";
	private SQLiteDatabase mDB;
	private static final String CHECK_SIDE = "check_side";
	public static final String MATERIAL_STANDARD = "material_standard";
	public static final String T_CL_JYP_RELATION = "T_CL_JYP_Relation";

	public static SystemDBOperation getInstance() {
		if (instance == null) {
			instance = new SystemDBOperation();
		}
		return instance;
	}

	private SystemDBOperation() {
		super();
	}

	/**
	 * getColumnIndex gives -1 for a column the cursor lacks, and the following read then throws
	 * instead of returning null.
	 */
	private String getString(Cursor c, String columnName) {
		return c.getString(c.getColumnIndex(columnName));
	}

	private int getInt(Cursor c, String columnName) {
		return c.getInt(c.getColumnIndex(columnName));
	}

	/**
	 * The handle is reopened only when it is null or has been closed. When storage is not mounted,
	 * mDB is left as it is, so an earlier handle can still be used.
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
	 * Returns null if storage has never been mounted since the singleton was created.
	 */
	public SQLiteDatabase getDB() {
		openDB();
		return mDB;
	}
	private boolean isSDCard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Builds a two-level tree. Top-level rows are those whose pid is null or empty, and each one
	 * gets the rows whose pid equals its _id as children. Deeper levels are not fetched, and a
	 * parent without children still gets an empty list.
	 */
	public List<SimpleData> getSubItems() {
		List<SimpleData> returnList = new ArrayList<SimpleData>();
		openDB();
		if (mDB == null) return returnList;
		Cursor c = mDB.rawQuery(
				"select _id, name from check_item where pid is null or pid = ''",
				null);
		if (c.moveToFirst()) {
			do {
				SimpleData data = new SimpleData();
				String id = c.getString(0);
				data.setId(id);
				data.setName(c.getString(1));

				Cursor c2 = mDB.rawQuery(
						"select _id, name from check_item where pid = ?",
						new String[] { id });
				List<SimpleData> lsd = new ArrayList<SimpleData>();
				data.setSonDatas(lsd);
				if (c2.moveToFirst()) {
					do {
						SimpleData datas = new SimpleData();
						datas.setId(c2.getString(0));
						datas.setName(c2.getString(1));

						lsd.add(datas);
					} while (c2.moveToNext());
				}
				c2.close();
				returnList.add(data);
			} while (c.moveToNext());
		}
		c.close();
		return returnList;
	}

	/**
	 * Returns 0 when a new row is inserted, and 1 when the name is already taken or the database
	 * is unavailable. It first makes sure the fixed default parent row exists. That row has no
	 * pid, so getSubItems lists it as a top-level entry with the manually added items as its
	 * children.
	 */
	public int insertCheckItem(String name) {
		openDB();
		if (mDB == null) return 1;
		Cursor c = mDB.rawQuery("select * from check_item where _id = ?",
				new String[] { "00000000-0000-0000-0000-000000000000" });
		if (!c.moveToFirst()) {
			// 没有此默认项，添加
			ContentValues cv = new ContentValues();
			cv.put("_id", "00000000-0000-0000-0000-000000000000");
			cv.put("name", "手动添加");
			mDB.insert("check_item", null, cv);
		}
		c.close();

		// The duplicate check covers the whole table, so a name that matches the default row or
		// any top-level item also returns 1.
		c = mDB.rawQuery("select * from check_item where name = ?",
				new String[] { name });
		if (c.moveToFirst()) {
			// 此项已存在
			c.close();
			return 1;
		} else {
			ContentValues cv = new ContentValues();
			cv.put("_id", UUID.randomUUID().toString());
			cv.put("name", name);
			cv.put("pid", "00000000-0000-0000-0000-000000000000");
			mDB.insert("check_item", null, cv);
			c.close();
			return 0;
		}
	}

	/**
	 * optionsIds is appended straight after "in", so the caller must pass a complete parenthesised
	 * list such as ('a','b'). The entry added for mode 2 gets a fresh random id on every call.
	 */
	public List<SimpleData> getOptions(String optionsIds, int editCheckItem) {
		String sql = "select _id, name from options where _id in" + optionsIds;
		openDB();
		List<SimpleData> list = new ArrayList<SimpleData>();
		if (mDB == null) return list;
		Cursor c = mDB.rawQuery(sql, null);
		if (c.moveToFirst()) {
			do {
				SimpleData data = new SimpleData();
				data.setId(c.getString(0));
				data.setName(c.getString(1));
				list.add(data);
			} while (c.moveToNext());
		}
		c.close();
		// 如果是编辑自检项目，则添加一项'删除'
		if (editCheckItem == 2) {
			SimpleData data = new SimpleData();
			data.setId(UUID.randomUUID().toString());
			data.setName("删除");
			list.add(data);
		}
		return list;
	}

	/**
	 * Joins item_details to side_items, matching side_id against check_item_id and flag, as text,
	 * against item_category. Rows are ordered by side_items.sort and then by item_details.sort, so
	 * details stay grouped under their side item.
	 */
	public List<ItemDetail> getCheckSideItemDetails(String side_id, int flag) {
		openDB();
		if (mDB == null) return new ArrayList<ItemDetail>();
		Cursor cursor = mDB
				.rawQuery(
						"select a.* from item_details a, side_items b where a.side_items_id = b._id and b.check_item_id = ? and b.item_category = ? order by b.sort, a.sort",
						new String[] { side_id, flag + "" });
		List<ItemDetail> list = new ArrayList<ItemDetail>();
		if (cursor.moveToFirst()) {
			do {
				ItemDetail detail = new ItemDetail();
				detail.setId(getString(cursor, "_id"));
				detail.setName(getString(cursor, "name"));
				detail.setOptionsIds(getString(cursor, "options_ids"));
				detail.setSideItemId(getString(cursor, "side_items_id"));
				detail.setItemCategory(getInt(cursor, "item_category"));
				list.add(detail);
			} while (cursor.moveToNext());
		}
		cursor.close();
		System.out
				.println("sql = select a.* from item_details a, side_items b where a.side_items_id = b._id and b.check_item_id = ? and b.item_category = ? order by b.sort, a.sort");
		System.out.println("side_id = " + side_id + " flag = " + flag);
		System.out.println(list.toString());
		return list;
	}

	/**
	 * 获取检查侧面（材料）
	 */
	public List<SimpleData> getCheckSides() {
		List<SimpleData> list = new ArrayList<SimpleData>();
		openDB();
		if (mDB == null) return list;
		String sql = "select _id, name from check_side ";
		String[] selectionArgs = null;
		// 非 MobileJLPZ 版本时按单体的 ItemType 过滤
		if (PZApplication.mVerEnum != VerEnum.MobileJLPZ) {

			// In other builds only the first comma-separated ConstructMed value is used. For
			// example, "2,3" filters on ItemType = '2', while an empty value or the text "null"
			// falls back to ItemType '1'.
			String ConstructMed = UserDBOperationXMXTCommom.getInstance()
					.getConstructMed(Constants.PROJECT_ID,
							Constants.MONOMER_ID);
			String[] constructMeds = ConstructMed.split(",");
			if (constructMeds[0].equals("") || constructMeds[0].equals("null")
					|| constructMeds[0] == null) {
				sql += " where  ItemType = '1' ";
			} else {
				sql += " where ItemType = ? ";
				selectionArgs = new String[] { constructMeds[0] };
			}
		}
		sql += " order by sort ";
		Cursor c = mDB.rawQuery(sql, selectionArgs);
		if (c.moveToFirst()) {
			do {
				SimpleData data = new SimpleData();
				data.setId(c.getString(0));
				data.setName(c.getString(1));
				list.add(data);
			} while (c.moveToNext());
		}
		c.close();
		return list;
	}

	/**
	 * 获取分部分项(检验批)
	 */
	public List<SubItem> getItems(String sub_dep_id) {
		List<SubItem> list = new ArrayList<SubItem>();
		openDB();
		if (mDB == null) return list;
		Cursor c = mDB
				.rawQuery(
						"select _id, name from T_Item where sub_dep_id = ? order by ordered asc",
						new String[] { sub_dep_id });
		while (c.moveToNext()) {
			SubItem subItem = new SubItem();
			String itemId = c.getString(0);
			subItem.setId(itemId);
			subItem.setName(c.getString(1));
			List<MaterialStandard> et = getMaterialsByItem(itemId);
			if (et != null && et.size() > 0) {
				subItem.setMaterials(et);
				list.add(subItem);
			}
		}
		c.close();
		return list;
	}

	/**
	 * For each side_id linked to the item, looks up its name in check_side. Empty ids and ids with
	 * no check_side row are skipped, so the result can be shorter than the item_side row count.
	 */
	public List<MaterialStandard> getMaterialsByItem(String item_id) {
		openDB();
		List<MaterialStandard> newList = new ArrayList<MaterialStandard>();
		if (mDB == null) return newList;
		Cursor cursor;
		cursor = mDB.rawQuery(" select side_id from item_side where item_id = ? ",
				new String[] { item_id });
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					String side_id = cursor.getString(0);
					if (!TextUtils.isEmpty(side_id)) {
						Cursor c = mDB.rawQuery(
								" select name from check_side where _id = ? ",
								new String[] { side_id });
						if (c != null && c.getCount() > 0) {
							MaterialStandard material = new MaterialStandard();
							c.moveToFirst();
							material.set_id(side_id);
							material.setMaterial_name(c.getString(0));
							newList.add(material);
						}
						c.close();
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return newList;
	}

	/**
	 * 获得分部分项（验收计划，无关联关系）
	 */
	public List<SubItem> getSubItemsPlan() {
		List<SubItem> plans = new ArrayList<SubItem>();
		openDB();
		if (mDB == null) return plans;
		Cursor cDep = mDB.rawQuery(
				"select _id, name from T_Dep order by ordered asc", null);
		while (cDep.moveToNext()) {
			SubItem gray = new SubItem();
			String depid = cDep.getString(0);
			gray.setId(depid);
			gray.setName(cDep.getString(1));
			List<SubItem> itemList = new ArrayList<SubItem>();
			gray.setSubDeps(itemList);
			Cursor cItem = mDB
					.rawQuery(
							"select _id, name from T_Sub_Dep where dep_id = ? order by ordered asc",
							new String[] { depid });
			while (cItem.moveToNext()) {
				SubItem item = new SubItem();
				item.setId(cItem.getString(0));
				item.setName(cItem.getString(1));
				itemList.add(item);
			}
			cItem.close();
			plans.add(gray);
		}
		cDep.close();

		return plans;
	}

	/**
	 * 获得给定检验批所属的分部、子分部及检验批（验收计划）
	 */
	public List<SubItem> getSubItemsPlan(String items) {
		List<SubItem> plans = new ArrayList<SubItem>();
		openDB();
		if (mDB == null) return plans;

		String sub_dep_id = "select distinct sub_dep_id from T_Item where _id in("
				+ items + ")";
		String dep_id = "select distinct dep_id from T_Sub_Dep where _id in("
				+ sub_dep_id + ")";
		String sqlDep = "select _id, name from T_Dep where _id in(" + dep_id
				+ ") order by ordered asc";

		Cursor cDep = mDB.rawQuery(sqlDep, null);
		while (cDep.moveToNext()) {
			SubItem gray = new SubItem();
			String depid = cDep.getString(0);
			gray.setId(depid);
			gray.setName(cDep.getString(1));
			List<SubItem> itemList = new ArrayList<SubItem>();
			gray.setSubDeps(itemList);

			String sqlSubDep = "select _id, name from T_Sub_Dep where dep_id = ? and _id in("
					+ sub_dep_id + ") order by ordered asc";
			Cursor cItem = mDB.rawQuery(sqlSubDep, new String[] { depid });
			while (cItem.moveToNext()) {
				SubItem item = new SubItem();
				String subDepId = cItem.getString(0);
				item.setId(subDepId);
				item.setName(cItem.getString(1));
				itemList.add(item);

				List<SubItem> subItems = new ArrayList<SubItem>();
				item.setSubDeps(subItems);
				String sqlItem = "select _id, name from T_Item where sub_dep_id = ? and _id in("
						+ items + ")";
				Cursor cItem1 = mDB.rawQuery(sqlItem,
						new String[] { subDepId });
				while (cItem1.moveToNext()) {
					SubItem subitem = new SubItem();
					subitem.setId(cItem1.getString(0));
					subitem.setName(cItem1.getString(1));
					subItems.add(subitem);
				}
				cItem1.close();
			}
			cItem.close();
			plans.add(gray);
		}
		cDep.close();

		return plans;
	}

	/**
	 * 首次验收计划遍历填写名称(从本地数据库查询)
	 */
	public void setMaterialName(List<PlanDetail> lists) {
		openDB();
		if (mDB == null) return;
		for (int i = 0; i < lists.size(); i++) {
			Cursor c = mDB.rawQuery(
					"select name from check_side where _id = ? ",
					new String[] { lists.get(i).getDetailId() });
			if (c != null && c.moveToFirst()) {
				lists.get(i).setMaterialName(c.getString(0));
			}
			c.close();
		}
	}

	/**
	 * 同步下来验收计划时，填写名称(从本地数据库查询)
	 */
	public void setMaterialNameNet(List<PlanNet.PlanDetailNet> lists) {
		openDB();
		if (mDB == null) return;
		for (int i = 0; i < lists.size(); i++) {
			Cursor c = mDB.rawQuery("select name from check_side where _id = ? ",
					new String[] { lists.get(i).detailId });
			if (c != null && c.moveToFirst()) {
				lists.get(i).name = c.getString(0);
			}
			c.close();
		}
	}

	/**
	 * 检验材料是否是自定义材料
	 */
	public boolean isCustomSide(String side_id) {
		openDB();
		if (mDB == null) return true;
		Cursor c = mDB.rawQuery("select _id from check_side where _id = ? ",
				new String[] { side_id });
		if (c != null && c.getCount() > 0) {
			c.close();
			return false;
		}
		c.close();
		return true;

	}

}
