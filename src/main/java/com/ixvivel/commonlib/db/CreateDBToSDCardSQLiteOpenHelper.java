package com.ixvivel.commonlib.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;

import java.io.File;

/**
 * SQLiteOpenHelper for a database file in a directory of one's choosing (the app's database folder
 * on external storage) rather than the app's private database folder. The first open creates the
 * file and calls onCreate; an open of a file with an older version calls onUpgrade; both run in
 * one exclusive transaction that also reads the version, after which the file carries the new
 * version. A file at a newer version (another helper's) is left as it is.
 */
public abstract class CreateDBToSDCardSQLiteOpenHelper {

    private final String mPath;
    private final CursorFactory mFactory;
    private final int mNewVersion;
    private SQLiteDatabase mDatabase;
    private boolean mIsInitializing;

    public CreateDBToSDCardSQLiteOpenHelper(String dirPath, String name, CursorFactory factory, int version) {
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        }
        mPath = new File(dirPath, name).getAbsolutePath();
        mFactory = factory;
        mNewVersion = version;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
            return mDatabase;
        }
        if (mIsInitializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }
        SQLiteDatabase db = null;
        mIsInitializing = true;
        try {
            File file = new File(mPath);
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            db = SQLiteDatabase.openOrCreateDatabase(file, mFactory);
            db.beginTransaction();
            try {
                int version = db.getVersion();
                if (version < mNewVersion) {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, version, mNewVersion);
                    }
                    db.setVersion(mNewVersion);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            onOpen(db);
            if (mDatabase != null && mDatabase != db) {
                try {
                    mDatabase.close();
                } catch (Exception ignored) {
                }
            }
            mDatabase = db;
            return db;
        } finally {
            mIsInitializing = false;
            if (db != null && db != mDatabase) {
                db.close();
            }
        }
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }

    public synchronized void close() {
        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
        }
        mDatabase = null;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }
}
