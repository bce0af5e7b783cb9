/*
 * Opens the drawing build's user database file under FileUtil's database path. The project table
 * is created here, and the drawing tables are created through UserDBHelper.createTzglTable. onOpen
 * checks for those tables on every open and adds them when missing. Access goes through the lazy
 * getInstance singleton and open, which opens the file only when mVerEnum says this is the
 * standalone drawing build.
 */
package com.ixvivel.mobiletzgl.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.commonlib.db.CreateDBToSDCardSQLiteOpenHelper;
import com.ixvivel.commonlib.util.DbCheckUtil;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobiletzgl.TzglApplication;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

/**
 * 图纸管理单独版本的用户数据库（工程和图纸表）
 */
public class TzglUserDBHelper extends CreateDBToSDCardSQLiteOpenHelper {

    /**
     * Cached handle reused across open calls; it is replaced only when null or already closed.
     */
    private SQLiteDatabase db = null;

    private static TzglUserDBHelper mInstance;

    private static final String DATABASE_NAME = "XMXT_user.db";
    private static final int DATABASE_VERSION = 1;

    public TzglUserDBHelper() {
        super(FileUtil.getDBpath(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static TzglUserDBHelper getInstance() {
        if (mInstance == null) {
            mInstance = new TzglUserDBHelper();
        }
        return mInstance;
    }

    /** 只有图纸管理自己的版本才打开 */
    public SQLiteDatabase open() throws SQLException {
        // In any build other than MobileTZGL nothing is opened, and open returns whatever db
        // already holds, which is null if it was never opened.
        if (db == null || !db.isOpen()) {
            if (TzglApplication.mVerEnum == VerEnum.MobileTZGL) {
                db = getWritableDatabase();
            }
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column defaults give a defined state to rows inserted with only some fields; for example
        // my_version and project_state start at -1 and current_checked at 1.
        db.execSQL("create table project ("
                + " _id TEXT ,"
                + " parent_id TEXT ,"
                + " company_id TEXT,"
                + " user_id TEXT,"
                + " area_id Integer default 0,"
                + " project_name TEXT,"
                + " project_type INTEGER DEFAULT 0,"
                + " structure_type TEXT,"
                + " uploaded INTEGER DEFAULT 0,"
                + " my_order INTEGER DEFAULT 0,"
                + " my_version INTEGER DEFAULT -1,"
                + " from_net INTEGER DEFAULT 0,"
                + " project_state INTEGER DEFAULT -1,"
                + " is_delete INTEGER DEFAULT 0,"
                + " current_checked INTEGER DEFAULT 1"
                + " )");
        // 图纸分类、图纸、图纸关联表：与项目系统用户库同样的建表语句
        UserDBHelper.createTzglTable(db);
    }

    /**
     * With DATABASE_VERSION at 1 there is nothing to migrate; raising the version while this stays
     * empty would leave existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** 用户库若先由 UserDBHelper 建成（只有公共表），图纸表在此补建 */
    @Override
    public void onOpen(SQLiteDatabase db) {
        // Because this runs on every open, a file that already exists without the drawing tables
        // gains them the next time it is opened.
        if (!DbCheckUtil.tabbleIsExist(db, "tzgl_drawing_classify")) {
            UserDBHelper.createTzglTable(db);
        }
    }
}
