/*
 * Reads department, sub-department and item rows from a SQLite file at a fixed path on external
 * storage, and turns each row into a BeanT_Dep with an id and a name. One shared instance opens
 * the database lazily on the first query and keeps the handle open until closeDatabase is called.
 * Each find method opens the file through openDB, runs one query and returns an empty list when
 * the file is absent or no row matches.
 */
package com.ixvivel.mobilewzys.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ixvivel.mobilewzys.bean.BeanT_Dep;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class YsSystemDBHelp {
	
	/**
	 * Created on the first getInstance call; the constructor is private, so getInstance is the
	 * only way to get one.
	 */
	private static YsSystemDBHelp wzysSdb;
	private static final String dbPath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/JKY/Mobile_wzys"+ "/wzys.db";
	/**
	 * Handle reused across queries; when it is null or closed, the next openDB opens it again.
	 */
	private SQLiteDatabase mDB;
	
	private YsSystemDBHelp() {

	}

	public static YsSystemDBHelp getInstance() {
		if (wzysSdb == null) {
			wzysSdb = new YsSystemDBHelp();
		}
		return wzysSdb;
	}
	
	/**
	 * Returns false only when the database file does not exist, and then leaves mDB untouched;
	 * otherwise it reuses an open handle or opens the file read-write.
	 */
	private boolean openDB() {
        if (hasDB()) {
            if (mDB == null || !mDB.isOpen()) {
                mDB = SQLiteDatabase.openDatabase(dbPath, null,
                        SQLiteDatabase.OPEN_READWRITE);
            }
            return true;
        }
        return false;
    }
	
	  /**
     * 是否有数据库文件
     */
    private boolean hasDB() {
        File dbFile = new File(dbPath);
        return dbFile.exists();
    }
	
    /**
     * 关闭数据库
     */
    public void closeDatabase() {
        if (mDB != null && mDB.isOpen()) {
            mDB.close();
            // Cleared so the next query reopens the file instead of using a closed handle.
            mDB = null;
        }
    }
    
    public List<BeanT_Dep> findItems(String subDepId) {
		List<BeanT_Dep> items = new ArrayList<BeanT_Dep>();
		if (openDB()) {
			Cursor cursor = mDB
					.rawQuery(
							"select * from T_Item where sub_dep_id=?",
							new String[] { subDepId });
			if (cursor != null) {
				// The count test guards the do-while, whose body runs once before moveToNext is
				// checked and would otherwise read from an empty cursor.
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						BeanT_Dep item = new BeanT_Dep();
						item.setId((cursor.getString(cursor
								.getColumnIndex("_id"))));
						// A row whose EncryptState is non-zero gets no name; if reading
						// EncryptState throws, the name is read anyway.
						try {
							if (cursor.getInt(cursor
									.getColumnIndex("EncryptState")) == 0) {
								item.setName((cursor.getString(cursor
										.getColumnIndex("name"))));
							
							}
						} catch (Exception e) {
							item.setName((cursor.getString(cursor
									.getColumnIndex("name"))));
						}

						items.add(item);

					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return items;
	}
	
    public List<BeanT_Dep> findSubDeps(String depId){
    	List<BeanT_Dep> beanT_Deps=new ArrayList<BeanT_Dep>();
    	if (openDB()) {
    		// Same row mapping as findItems, but filtered by dep_id instead of sub_dep_id.
    		Cursor cursor=mDB.rawQuery("select * from T_Sub_Dep where dep_id=?", new String[]{depId});
    		if (cursor!=null) {
    			if (cursor.getCount()>0) {
    				cursor.moveToFirst();
    				do {
    					BeanT_Dep beanT_Dep=new BeanT_Dep();
						beanT_Dep.setId(cursor.getString(cursor.getColumnIndex("_id")));
						beanT_Dep.getId();
						try {
							if (cursor.getInt(cursor
									.getColumnIndex("EncryptState")) == 0) {
								beanT_Dep.setName((cursor.getString(cursor
										.getColumnIndex("name"))));
							
							}
						} catch (Exception e) {
							beanT_Dep.setName((cursor.getString(cursor
									.getColumnIndex("name"))));
						}
						beanT_Deps.add(beanT_Dep);
					} while (cursor.moveToNext());
				}
    			cursor.close();
			}
		}
    	return beanT_Deps;
    }
    
    public List<BeanT_Dep> findAllDep() {
		List<BeanT_Dep> items = new ArrayList<BeanT_Dep>();
		if (openDB()) {
			// Rows come back sorted by the ordered column; the selection arguments are null
			// because the query has no placeholders.
			Cursor cursor = mDB.rawQuery(
					"select * from T_Dep order by ordered", null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						BeanT_Dep item = new BeanT_Dep();
						item.setId((cursor.getString(cursor
								.getColumnIndex("_id"))));
						try {
							if (cursor.getInt(cursor
									.getColumnIndex("EncryptState")) == 0) {
								item.setName((cursor.getString(cursor
										.getColumnIndex("name"))));
							
							}
						} catch (Exception e) {
							item.setName((cursor.getString(cursor
									.getColumnIndex("name"))));
						}

						items.add(item);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		return items;
	}
}
