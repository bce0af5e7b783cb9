/*
 * Creates and upgrades the per-user SQLite database XMXT_user.db in FileUtil.getDBpath(), using a
 * lazily built shared instance. open() caches one writable handle and reuses it until it is
 * closed. onCreate builds the tables for projects, check-side records and their detail results,
 * pictures, sampling plans and their details, custom sides and department / item management.
 * onUpgrade adds the two flow-section columns to jlpz_check_side when they are missing.
 */
package com.ixvivel.mobilejlpz.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.commonlib.db.CreateDBToSDCardSQLiteOpenHelper;
import com.ixvivel.commonlib.util.DbCheckUtil;
import com.ixvivel.commonlib.util.FileUtil;

public class UserDBHelperJLPZ extends CreateDBToSDCardSQLiteOpenHelper {
	private static final String DATABASE_NAME = "XMXT_user.db";
	private static final int DATABASE_VERSION = 1;
	private SQLiteDatabase db = null;
	private static UserDBHelperJLPZ mInstance;
	public static UserDBHelperJLPZ getInstance() {
		if (mInstance == null) {
			mInstance = new UserDBHelperJLPZ();
		}
		return mInstance;
	}

	public UserDBHelperJLPZ() {
		super(FileUtil.getDBpath(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The cached handle is replaced only when it is null or has been closed, so repeated calls
	 * return the same open connection.
	 */
	public SQLiteDatabase open() throws SQLException {
		if (db == null || !db.isOpen()) {
			db = this.getWritableDatabase();
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// project has no primary key, so rows with the same _id can coexist. my_version and
		// project_state default to -1 and current_checked to 1.
		db.execSQL(
				"create table project (" + 
				"  _id TEXT ," + 
				"  parent_id TEXT ," + 
				"  company_id TEXT," + 
				"  ItemType TEXT," + 
				"  DepPrj TEXT," + 
				"  ConstructMed TEXT," + 
				"  user_id TEXT," + 
				"  area_id Integer default 0," + 
				"  project_name TEXT," + 
				"  project_type INTEGER DEFAULT 0," + 
				"  structure_type TEXT," + 
				"  uploaded INTEGER DEFAULT 0," + 
				"  my_order INTEGER DEFAULT 0," + 
				"  my_version INTEGER DEFAULT -1," + 
				"  from_net INTEGER DEFAULT 0," + 
				"  project_state INTEGER DEFAULT -1," + 
				"  is_delete INTEGER DEFAULT 0," + 
				"  current_checked INTEGER DEFAULT 1" + "  )");

		// flow_section_id and flow_section_name are created here, so a fresh database already has
		// the columns that onUpgrade adds to older ones.
		db.execSQL(
				"create table jlpz_check_side(" + 
				"_id TEXT primary key," +
				"project_id TEXT," + 
				"side_name TEXT," + 
				"side_id TEXT," + 
				"side_part TEXT," + 
				"side_date TEXT," + // 检验日期
				"side_weather TEXT," + 
				"start_time TEXT," + 
				"end_time TEXT," + 
				"problem TEXT," + // 存在问题
				"feedback TEXT," + // 处理意见
				"ssfx_name TEXT, " + 
				"create_time TEXT," + // 创建时间
				"isUpload Integer default 0 , " + 
				" flow_section_id TEXT  ," + 
				"  flow_section_name TEXT )");

		// check_side_id is declared without a type, so SQLite gives it no declared affinity. It
		// holds the _id of the jlpz_check_side record that the result belongs to.
		db.execSQL("create table jlpz_check_side_detail(" + "_id TEXT primary key,"
				+ "item_details_id TEXT," + "item_details_name TEXT," + "check_result TEXT," + "check_side_id" // 所属检查侧面记录
				+ ")");

		// 拍照图片
		db.execSQL(
				"create table jlpz_pictures(" + 
				"_id TEXT primary key," + 
				"pic_path TEXT," + 
				"record_id TEXT," + // 记录id(内、外检查详情，或者检查侧面)
				"create_time Long" + // 创建时间
				")");

		// 工程现场验收计划
		db.execSQL(
				"create table jlpz_samplingplan (" + 
				"  _id TEXT primary key," + 
				"  project_id TEXT," + 
				"  plan_time TEXT," + 
				"  user_id TEXT," + 
				"  uploaded INTEGER, " +
				"create_time TEXT" + 
				"  )");
		db.execSQL("create table jlpz_samplingplandatial (" + 
				"  _id TEXT PRIMARY KEY," + 
				"  pid TEXT," + 
				"  classification_id TEXT," + 
				"  detail_id TEXT," + 
				"  item_id TEXT," + 
				" plan_number INTEGER," + 
				"  actual_number INTEGER," + 
				"  plan_explain TEXT," + 
				"  set_time TEXT," + 
				"  test_period TEXT ," +
				"  side_name TEXT" + 
				"  )");

		// 自定义检查侧面
		db.execSQL(
				"create table jlpz_custom_side (" + 
				"  _id TEXT PRIMARY KEY," + 
				"  user_id TEXT ," + 
				"  custom_side_name TEXT" + 
				"  )");

		// 创建分部分项管理表
		db.execSQL(
				"create table jlpz_fbfxgl (" + 
				"  _id TEXT not null PRIMARY KEY, "+
			    "  fb_id TEXT," + 
			    "  zfb_id TEXT," + 
			    "  fx_id TEXT," + 
			    "  checkrecord_id TEXT," + 
				"  fb_name TEXT," + 
			    "  zfb_name TEXT," + 
			    "  fx_name TEXT," + 
			    "  unitproject_id TEXT" + 
				
				"  )");

	}

	/**
	 * Before each column is added, the code checks that the table exists and the column is
	 * missing. A database whose jlpz_check_side already has the column, for example one created by
	 * onCreate, is left unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //更新时增加flow_section_id和flow_section_name字段
        if(oldVersion<20) {
            if(DbCheckUtil.tabbleIsExist(db,"jlpz_check_side"))
            {
                if(!DbCheckUtil.checkColumnExist(db,"jlpz_check_side","flow_section_id"))
                {
                    DbCheckUtil.updateTable(db,"jlpz_check_side","flow_section_id",0);
                }
            }
            if(DbCheckUtil.tabbleIsExist(db,"jlpz_check_side"))
            {
                if(!DbCheckUtil.checkColumnExist(db,"jlpz_check_side","flow_section_name"))
                {
                    DbCheckUtil.updateTable(db,"jlpz_check_side","flow_section_name",0);
                }
            }


        }


    }

}
