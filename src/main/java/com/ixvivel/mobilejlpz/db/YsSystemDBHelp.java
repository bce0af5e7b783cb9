/*
 * Reads the department / sub-department / item tree from zlys.db in FileUtil.getDBpath(). A lazily
 * created singleton caches one read-write handle to it. openDB opens the file only if it exists
 * and reports whether it does, so each finder returns an empty list when the file is absent. Each
 * finder maps rows to BeanT_Dep, setting the id and, depending on EncryptState, the name.
 * findAllDep builds its SQL through one of two user-database helpers, chosen by
 * PZApplication.mVerEnum, and closeDatabase drops the handle so the next call reopens it.
 */
package com.ixvivel.mobilejlpz.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.PZApplication;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilejlpz.bean.BeanT_Dep;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YsSystemDBHelp {

	private static YsSystemDBHelp jzqySdb;

	private static final String dbPath = FileUtil.getDBpath() + "/zlys.db";
	private SQLiteDatabase mDB;
	private SQLiteDatabase mUDB;
	/**
	 * Holds the last SQL built by findAllDep and is overwritten on every call.
	 */
	String strsql;

	private YsSystemDBHelp() {
		super();
	}

	public static YsSystemDBHelp getInstance() {
		if (jzqySdb == null) {
			jzqySdb = new YsSystemDBHelp();
		}
		return jzqySdb;
	}

	/**
	 * Returns true whenever the file exists, whether the handle was just opened or was already
	 * open.
	 */
	private boolean openDB() {
		boolean flag;
		if (hasDB()) {
			if (mDB == null || !mDB.isOpen()) {
				mDB = SQLiteDatabase.openDatabase(dbPath, null,
						SQLiteDatabase.OPEN_READWRITE);
			}
			flag = true;
		} else {
			flag = false;
		}
		return flag;
	}

	private boolean hasDB() {
		File file = new File(dbPath);
		if (file.exists()) {
			return true;
		}
		return false;
	}

	public SQLiteDatabase getDB() {
		openDB();
		return mDB;
	}

	public void closeDatabase() {
		if (mDB != null && mDB.isOpen()) {
			mDB.close();
			mDB = null;
		}
	}

	public List<BeanT_Dep> findItems(String sub_dep_id) {

		List<BeanT_Dep> tlist = new ArrayList<BeanT_Dep>();
		boolean ok = openDB();
		Cursor cursor = null;
		if (ok) {
			cursor = mDB.rawQuery(
					"select * from T_Item where sub_dep_id=? "
							+ " order by ordered ",
					new String[] { sub_dep_id });

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						BeanT_Dep bd = new BeanT_Dep();
						String _id = cursor.getString(cursor
								.getColumnIndex("_id"));

						bd.setId(_id);
						// The name is set only when EncryptState is 0; a value such as 1 leaves it
						// unset. If reading EncryptState throws, for example because the column is
						// missing, the catch sets the name anyway.
						try {
							int EncryptState = cursor.getInt(cursor
									.getColumnIndex("EncryptState"));
							if (EncryptState == 0) {
								bd.setName(cursor.getString(cursor
										.getColumnIndex("name")));
							}
						} catch (Exception e) {
							bd.setName(cursor.getString(cursor
									.getColumnIndex("name")));
						}

						tlist.add(bd);
					} while (cursor.moveToNext());
				}

				cursor.close();
			}
		}
		return tlist;
	}

	public List<BeanT_Dep> findSubDeps(String dep_id) {
		List<BeanT_Dep> tlist = new ArrayList<BeanT_Dep>();
		boolean ok = openDB();
		Cursor cursor = null;
		if (ok) {
			cursor = mDB.rawQuery("select * from T_Sub_Dep where dep_id= ? "
					+ "order by ordered ", new String[] { dep_id });

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						BeanT_Dep td = new BeanT_Dep();
						td.setId(cursor.getString(cursor.getColumnIndex("_id")));
						td.getId();
						try {
							int EncryptState = cursor.getInt(cursor
									.getColumnIndex("EncryptState"));
							if (EncryptState == 0) {
								td.setName(cursor.getString(cursor
										.getColumnIndex("name")));
							}
						} catch (Exception e) {
							td.setName(cursor.getString(cursor
									.getColumnIndex("name")));
						}

						tlist.add(td);
					} while (cursor.moveToNext());
				}

				cursor.close();
			}
		}
		return tlist;
	}

	public List<BeanT_Dep> findAllDep() {
		// The MobileJLPZ build opens the user database through UserDBHelperJLPZ and passes that
		// handle to UserDBOperation; other builds use the common helper without a handle. The SQL
		// is built before openDB, so this work runs even when zlys.db is missing.
		if (PZApplication.mVerEnum == VerEnum.MobileJLPZ) {
			mUDB = UserDBHelperJLPZ.getInstance().open();
			strsql = UserDBOperation.getInstance().getDepInfoSQL("T_DEP",
					Constants.PROJECT_ID, mUDB, Constants.MONOMER_ID);
		} else {
			strsql = UserDBOperationXMXTCommom.getInstance().getDepInfoSQL(
					"T_DEP", Constants.PROJECT_ID, Constants.MONOMER_ID);
		}

		List<BeanT_Dep> tlist = new ArrayList<BeanT_Dep>();
		boolean ok = openDB();
		Cursor cursor = null;
		if (ok) {
			// strsql runs with no arguments, so the SQL from getDepInfoSQL must be complete and
			// must return _id and name columns, which the loop reads by name.
			cursor = mDB.rawQuery(strsql, null);

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						BeanT_Dep bd = new BeanT_Dep();
						String _id = cursor.getString(cursor
								.getColumnIndex("_id"));

						bd.setId(_id);
						try {
							int EncryptState = cursor.getInt(cursor
									.getColumnIndex("EncryptState"));
							if (EncryptState == 0) {
								bd.setName(cursor.getString(cursor
										.getColumnIndex("name")));
							}
						} catch (Exception e) {
							bd.setName(cursor.getString(cursor
									.getColumnIndex("name")));
						}

						tlist.add(bd);
					} while (cursor.moveToNext());
				}

				cursor.close();
			}
		}
		return tlist;
	}
}
