/*
 * Gives one shared, lazily built helper that reads chapter records and standard serial numbers
 * from bzt.db under FileUtil.getDBpath(). Each query first calls openDB, which opens the file only
 * if it exists and reuses the same handle until closeDatabase closes and clears it. A query made
 * after a close reopens the file on demand. When the file is absent, queries skip the database and
 * return an empty Chapter or an empty string.
 */
package com.ixvivel.zlys.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.zlys.bean.Chapter;
import com.ixvivel.zlys.util.DecodeUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;

public class BZT_SystemDBHelp {
	public static final String ALTER_TYPE = "11";

	private static final String dbPath = FileUtil.getDBpath() + "bzt.db";

	private static BZT_SystemDBHelp instance;

	public static BZT_SystemDBHelp getInstance() {
		if (instance == null)
			instance = new BZT_SystemDBHelp();
		return instance;
	}

	private BZT_SystemDBHelp() {
	}

	private SQLiteDatabase mDB;

	private boolean openDB() {
		if (hasDB()) {
			if (mDB == null || !mDB.isOpen()) {
				// Flag 0 is SQLiteDatabase.OPEN_READWRITE without CREATE_IF_NECESSARY, which is
				// why hasDB is checked first.
				mDB = SQLiteDatabase.openDatabase(dbPath, null, 0);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断系统数据库是否存在
	 * 
	 * @return
	 */
	private boolean hasDB() {
		File dbFile = new File(dbPath);
		if (dbFile.exists()) {
			return true;
		} else {
			return false;
		}
	}

	public void closeDatabase() {
		if (mDB != null && mDB.isOpen()) {
			mDB.close();
			mDB = null;
		}
	}

	public void openDatabase() {
		openDB();
	}

	/**
	 * 根据ID取Chapter
	 * 
	 * @param id
	 * @return
	 */
	public Chapter getChapterByID(String id) {
		// Always returns a Chapter, never null; its fields stay unset when the database or row is
		// missing. If several rows share the id, the loop leaves the last row's values.
		Chapter chapter = new Chapter();
		if (openDB()) {
			Cursor cursor = mDB.rawQuery(
					"select * from T_Chapter where _id = ?",
					new String[] { id });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						chapter.set_id(cursor.getString(cursor
								.getColumnIndex("_id")));
						chapter.setStandard_id(cursor.getString(cursor
								.getColumnIndex("standard_id")));
						chapter.setSerialNumber(cursor.getString(cursor
								.getColumnIndex("serialnumber")));
						chapter.setName(cursor.getString(cursor
								.getColumnIndex("name")));
						chapter.setOrdered(cursor.getInt(cursor
								.getColumnIndex("ordered")));
						// EncryptState 0 means the brief is plain GBK bytes. Any other value sends
						// the bytes through DecodeUtil.decode and then the platform default
						// charset. Any exception during that check or decode falls back to reading
						// the raw blob as GBK.
						try {
							if (cursor.getInt(cursor
									.getColumnIndex("EncryptState")) == 0) {
								// 未加密，按gbk读取
								try {
									chapter.setBrief(new String(cursor
											.getBlob(cursor
													.getColumnIndex("brief")),
											"gbk"));

								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
							} else {

								chapter.setBrief(new String(DecodeUtil
										.decode(cursor.getBlob(cursor
												.getColumnIndex("brief")))));
							}
						} catch (Exception e) {
							try {
								chapter.setBrief(new String(cursor
										.getBlob(cursor
												.getColumnIndex("brief")),
										"gbk"));
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
						}

					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return chapter;
	}

	/**
	 * 根据ID取serialnumber
	 * 
	 * @param id
	 * @return
	 */
	public String getSerialnumberById(String id) {
		// Reads the first column of the first matching T_Standard row; the result stays the empty
		// string when the database or row is missing.
		String serialnumber = "";
		if (openDB()) {
			Cursor cursor = mDB.rawQuery(
					"select serialnumber from T_Standard where _id = ?",
					new String[] { id });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					serialnumber = cursor.getString(0);
				}
				cursor.close();
			}
		}
		return serialnumber;
	}
}
