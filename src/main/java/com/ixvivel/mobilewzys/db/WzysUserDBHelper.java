/*
 * Creates and migrates the user-side SQLite database XMXT_user.db, which holds projects and the
 * material acceptance records: delivery lists, their detail lines, pictures, messages, people and
 * suppliers. onCreate builds every table at the current schema, version-5 tables included, while
 * onUpgrade brings an older file forward by adding only the missing columns and tables, step by
 * step from its old version. One lazily created instance is shared, and open() hands out the
 * writable database only for the MobileWZYS variant.
 */
package com.ixvivel.mobilewzys.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixvivel.commonlib.db.CreateDBToSDCardSQLiteOpenHelper;
import com.ixvivel.commonlib.util.DbCheckUtil;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

/**
 * 所有物资验收用户相关的数据库表
 */
public class WzysUserDBHelper extends CreateDBToSDCardSQLiteOpenHelper {

    /**
     * Cached handle returned by open(); it stays null until open() runs under the MobileWZYS
     * variant.
     */
    private SQLiteDatabase db = null;

    private static WzysUserDBHelper mInstance;

    private static final String DATABASE_NAME = "XMXT_user.db";
    /**
     * Raising it needs a matching oldVersion block in onUpgrade and the same change in onCreate,
     * so new and upgraded files end with the same schema.
     */
    private static final int DATABASE_VERSION = 5;

    /**
     * The file lives in the folder FileUtil.getDBpath() returns; the null argument selects the
     * default cursor factory.
     */
    public WzysUserDBHelper() {
        super(FileUtil.getDBpath(),DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static WzysUserDBHelper getInstance() {
        if (mInstance == null) {
            mInstance = new WzysUserDBHelper();
        }
        return mInstance;
    }

    /**
     * Reopens only when no handle exists or it was closed. Under other variants db is not
     * assigned, so callers get null and must check for it.
     */
    public SQLiteDatabase open() throws SQLException {
        if (db == null || !db.isOpen()) {
            if(WZYSApplication.mVerEnum == VerEnum.MobileWZYS){//物资验收代表自己的版本才打开
                db = getWritableDatabase();
            }
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("devlog","创建物资验收数据库");
        // The project table has no primary key, so the database does not enforce unique _id
        // values.
        db.execSQL("create table project ("
                + " _id TEXT ,"
                + " parent_id TEXT ,"
                + " company_id TEXT,"
                + " ItemType TEXT,"
                + " DepPrj TEXT,"
                + " ConstructMed TEXT,"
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
                + " is_delete INTEGER DEFAULT 0," //是否被删除
                + " DepProID TEXT,"
                + " current_checked INTEGER DEFAULT 1"// 是否选中
                + " )");
        db.execSQL("create table wzys_goods_list(_id TEXT primary key, time TEXT, supplier TEXT, supplierId TEXT, date TEXT, key TEXT, project_id TEXT,batch_name TEXT,original_document_number TEXT,contract_name TEXT,state Integer default 0)");
        // Detail lines point to their delivery list through goods_list_id; isRetest and isJz
        // default to 1, isQualified to 0.
        db.execSQL("create table wzys_goods_detail(_id TEXT primary key, goods_list_id TEXT , goods_name TEXT, produce_factory TEXT, specifications TEXT, " +
                "number TEXT, numberUnit TEXT, quality_file_number TEXT, quality_file_url TEXT, quality_file_path TEXT, isQualified INTEGER DEFAULT 0, isRetest INTEGER DEFAULT 1, " +
                "isJz INTEGER DEFAULT 1, PlanNum TEXT, remark TEXT, qyMan TEXT, jzMan TEXT, good_id TEXT, test_period TEXT, factory_num TEXT, material_quality TEXT, serialNo TEXT)");
        // Pictures point to a detail line through goods_detail_id.
        db.execSQL("create table wzys_goods_picture(_id TEXT primary key, path TEXT, picture_type INTEGER, goods_detail_id TEXT)");
        db.execSQL("create table wzys_goods_message(_id TEXT primary key, userId TEXT , date TEXT, name TEXT, supplier TEXT, isReade INTEGER DEFAULT 0 )");
        db.execSQL("create table wzys_jz_man(_id TEXT primary key, name TEXT, project_id TEXT)");
        db.execSQL("create table wzys_qy_man(_id TEXT primary key, name TEXT, project_id TEXT)");
        db.execSQL("create table wzys_send_staff(_id TEXT primary key, name TEXT, project_id TEXT)");
        createVersion5Tables(db);
    }

    /** The suppliers and the delivery-message details, added in version 5. */
    private void createVersion5Tables(SQLiteDatabase db) {
        // "if not exists" lets this method run from both onCreate and onUpgrade without failing on
        // a table that is already there.
        db.execSQL("create table if not exists wzys_supplier(_id TEXT primary key, name TEXT, project_id TEXT)");
        // This table has no primary key; only SuppliesId must be non-null.
        db.execSQL("create table if not exists wzys_goods_message_detail(SuppliesId TEXT not null, pid TEXT, SuppliesName TEXT, "
                + "SuppliesType TEXT, Num TEXT, NumUnit TEXT, ProduceFactory TEXT, FactoryNum TEXT, PassCode TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("devlog", "更新物资验收数据库");
        // Each block runs for every file older than its number, so a version-1 file passes through
        // all four in order; the table and column checks let a block run on a file that already
        // has the column or lacks the table.
        if (oldVersion < 2) {
            if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_detail"))
                if(!DbCheckUtil.checkColumnExist(db , "wzys_goods_detail","factory_num")) {//添加字段
                    // factory_num is added through DbCheckUtil.updateTable rather than an alter
                    // statement like the later blocks.
                    DbCheckUtil.updateTable(db, "wzys_goods_detail", "factory_num", 0);
                }
        }
        if (oldVersion < 3) {
            if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_list"))
                if(!DbCheckUtil.checkColumnExist(db , "wzys_goods_list","batch_name")) {//添加字段
                    db.execSQL(" alter table wzys_goods_list add column batch_name TEXT ");
                }
            if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_detail"))
                if(!DbCheckUtil.checkColumnExist(db , "wzys_goods_detail","good_id")) {//添加字段
                    db.execSQL(" alter table wzys_goods_detail add column good_id TEXT ");
                }
            if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_detail"))
                if(!DbCheckUtil.checkColumnExist(db , "wzys_goods_detail","test_period")) {//添加字段
                    db.execSQL(" alter table wzys_goods_detail add column test_period TEXT ");
                }
        }
        if (oldVersion < 4) {
            if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_list"))
                if(!DbCheckUtil.checkColumnExist(db , "wzys_goods_list","supplierId")) {//添加字段
                    db.execSQL(" alter table wzys_goods_list add column supplierId TEXT ");
                }
        }
        if (oldVersion < 5) {
            // Each pair is table, column; a column is added as TEXT only when its table exists and
            // lacks it.
            String[][] added = {{"wzys_goods_list", "original_document_number"}, {"wzys_goods_list", "contract_name"},
                    {"wzys_goods_detail", "material_quality"}, {"wzys_goods_detail", "serialNo"}};
            for (String[] c : added) {
                if (DbCheckUtil.tabbleIsExist(db, c[0]) && !DbCheckUtil.checkColumnExist(db, c[0], c[1])) {
                    db.execSQL(" alter table " + c[0] + " add column " + c[1] + " TEXT ");
                }
            }
            // The version-5 tables come after the new columns; onCreate already makes them for new
            // files, so only upgraded files need this call.
            createVersion5Tables(db);
        }
    }
}
