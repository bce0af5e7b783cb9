/*
 * Builds and migrates one SQLite file, XMXT_user.db, whose set of tables depends on
 * Constants.mVerEnum. When the class loads, a static block runs initSqlStr to fill the shared
 * CREATE TABLE strings. getInstance hands out one lazily made helper, and open returns a writable
 * handle that is cached until it is closed. onCreate always creates project, dep_project and
 * flowSection, then calls the group methods that mVerEnum selects; MobileXMXT gets all of them.
 * onUpgrade walks blocks keyed by oldVersion up to DATABASE_VERSION, mostly checking for a table
 * or column before creating or adding it.
 */
package com.ixvivel.xmxtcommonlib.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.commonlib.db.CreateDBToSDCardSQLiteOpenHelper;
import com.ixvivel.commonlib.util.DbCheckUtil;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

public class UserDBHelper extends CreateDBToSDCardSQLiteOpenHelper {

	/**
	 * File name of the database; the constructor places it in the directory returned by
	 * FileUtil.getDBpath().
	 */
	private static final String DATABASE_NAME = "XMXT_user.db";

	/**
	 * Schema version handed to the base helper. The last block in onUpgrade tests oldVersion < 35.
	 * A new schema change therefore means raising this to 36, adding an oldVersion < 36 block, and
	 * making the matching change in the create method that builds that table for new installs.
	 */
	private static final int DATABASE_VERSION = 35;
	/**
	 * Handle cached by open(), which is the only place that assigns it, and only when it is still
	 * null or has been closed. The db parameter received by onCreate and the create methods
	 * shadows this field inside those methods.
	 */
	private SQLiteDatabase db = null;

	/**
	 * Single shared instance, created on the first getInstance() call and returned on every later
	 * one.
	 */
	private static UserDBHelper mInstance = null;

	/**
	 * CREATE TABLE texts filled once by initSqlStr from the static block at the end of the class.
	 * Most are run both from a create method and from an onUpgrade block, or from several create
	 * methods. Keeping them in one field means a fresh install and an upgraded install build those
	 * tables with the same column list.
	 */
	private static String project_db, pushMan_Department_db, pushMan_man_db, pushMessage_db, feedBackRecord_db, feedBackPhoto_db, wzys_supplier, depProject_db,
			T_UserTableRecord, T_UserTableDetail, T_UserMarkPoint, sign_name_photo_tab, flowSection_db, AssementItemRecordDetails, zljc_construction_stage,
			zljc_construction_stage_photo, zljc_zlbzh_zb_detail, zljc_proCompleteInfo, zljc_zlbzh_SubentryID, aqjc_list_score_check, sgjl_xcsy_sign_name_photo,
			sgjl_add_tolist_document, aqjc_dic_owner_man_db, wzys_goods_message_detail_tab;

	/**
	 * Returns the same helper after the first call, so callers going through here share one cached
	 * handle. The constructor is public too, and every instance made with it keeps its own cache
	 * in db.
	 */
	public static UserDBHelper getInstance() {
		if (mInstance == null) {
			mInstance = new UserDBHelper();
		}
		return mInstance;
	}

	/**
	 * Passes four values to the base helper: the directory from FileUtil.getDBpath(), the file
	 * name, a null cursor factory and version 35.
	 */
	public UserDBHelper() {
		super(FileUtil.getDBpath(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Returns the cached handle while it is still open; otherwise it asks the base helper for a
	 * writable database and caches that. If a caller closes the returned handle, the next open()
	 * fetches a fresh one through the isOpen test instead of returning the closed object.
	 */
	public SQLiteDatabase open() throws SQLException {
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		return db;
	}

	/**
	 * Builds the schema of a new database. Example: with mVerEnum equal to MobileZLJC it creates
	 * project, dep_project and flowSection, then only the zljc tables from createZljcTable. A
	 * value matched by none of the branches, such as MobileSGJL, ends with just those three common
	 * tables.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The three common tables exist for every mVerEnum value. That is why several onUpgrade
		// blocks test or alter columns of project without first checking that the table exists.
		db.execSQL(project_db);
		db.execSQL(depProject_db);
		db.execSQL(flowSection_db);
		// The group calls in this branch cover everything the other branches create, plus the
		// xmxt, wzys, tzgl, jlpz and xcsh/sgjl groups that no other branch creates.
		if (Constants.mVerEnum == VerEnum.MobileXMXT) {
			/*
			 * 信密信通绿色版要创建所有子系统防止各个子系统切换导致底层业务库无法创建的问题 新加入子系统时要修改此处
			 */
			createXmxtTable(db);
			// createWzysTable is reached only from this branch, so wzys tables exist on a fresh
			// install only for MobileXMXT. The upgrade blocks that alter wzys_goods_list or
			// wzys_goods_detail check that the table exists first.
			createWzysTable(db);
			// createAqjcTable runs the pushMessage, feedBackRecord and feedBackPhoto statements
			// again after createXmxtTable has made those tables. This does not raise an error
			// because the three statements use create table if not exists.
			createAqjcTable(db);
			createZlysTable(db);
			createZljcTable(db);
			// createTzglTable and creatJLPZDB are only called here, so their tables exist on a
			// fresh install only for MobileXMXT. The version 14 and 20 upgrade blocks check for
			// these tables before adding columns.
			createTzglTable(db);
			creatJLPZDB(db);
			createJZQY_DB(db);
			// For other mVerEnum values, the T_User tables and sgjl tables can only appear through
			// the version 18 and version 23 upgrade blocks.
			createXcshSgjlGdTable(db);
			// The version 13 upgrade block performs the same creation for MobileAQJC and
			// MobileXMXT files that lack aqys_item.
			createAQYSTable(db);// 新加入表，从数据库版本13开始必须要更新数据库
		} else if (Constants.mVerEnum == VerEnum.MobileJZQY) {
			createJZQY_DB(db);
		} else if (Constants.mVerEnum == VerEnum.MobileZLJC) {
			createZljcTable(db);
		} else if (Constants.mVerEnum == VerEnum.MobileZLYS) {
			createZlysTable(db);
		} else if (Constants.mVerEnum == VerEnum.MobileAQJC) {
			createAqjcTable(db);
			// MobileAQJC is the only other value that gets the AQYS tables. This matches the two
			// values accepted by the version 13 upgrade block.
			createAQYSTable(db);
		}

	}

	/**
	 * Assigns every SQL string field, and runs once from the static initializer before any
	 * instance exists. Statements run from several places use create table if not exists:
	 * pushMessage, feedBackRecord, feedBackPhoto, aqjc_dic_owner_man and
	 * wzys_goods_message_detail. The rest raise an SQLException if the table is already present,
	 * so onUpgrade puts a DbCheckUtil.tabbleIsExist check in front of them.
	 */
	private static void initSqlStr() {
		/**
		 * 公共字段：_id(项目id)、parent_id(父项目id)、project_name(项目名)、project_type(项目层级)、
		 * my_order(用于区分各个子系统)
		 */
		project_db = "create table project (" + " _id TEXT ," + " parent_id TEXT ," + " company_id TEXT," + " ItemType TEXT,"
				+ " DepPrj TEXT," + " ConstructMed TEXT,"
				+ " user_id TEXT," + " area_id Integer default 0," + " area_name TEXT," + " project_name TEXT," + " project_type INTEGER DEFAULT 0,"
				+ " structure_type TEXT," + " DetectUnit TEXT,"
				+ " uploaded INTEGER DEFAULT 0," + " my_order INTEGER DEFAULT 0," + " my_version INTEGER DEFAULT -1," + " from_net INTEGER DEFAULT 0,"
				+ " project_state INTEGER DEFAULT -1," + " is_delete INTEGER DEFAULT 0," + " DepProID TEXT," + " RuleID TEXT," + " JmGroupID TEXT,"
				+ " hkIP TEXT," + " hkPort TEXT," + " hkUserName TEXT," + " hkPassWord TEXT," + " current_checked INTEGER DEFAULT 1 " + " )";

		// Run without a guard by createXmxtTable on a new database, and behind an existence check
		// by the version 11 upgrade block, as is pushMan_man below.
		pushMan_Department_db = "create table pushMan_Department (" + " _id TEXT ," + " PID TEXT," + " DepName TEXT ," + " ProjectID TEXT,"
				+ " Type TEXT " + " )";
		pushMan_man_db = "create table pushMan_man (" + " _id TEXT ," + " DepID TEXT," + " UserName TEXT " + " )";

		// Besides createXmxtTable, this is run from createAqjcTable and from the version 11 and 27
		// blocks; if not exists turns the repeat runs into no-ops. An insert that omits state and
		// isReaded stores 0 for both.
		pushMessage_db = "create table if not exists pushMessage (" + " _id TEXT ," + " checkID TEXT," + " UserID TEXT ," + " ModuleType TEXT,"
				+ " PushOrBack TEXT," + " Type TEXT ," + " url TEXT," + " PushManID TEXT," + " PushManName TEXT ," + " DepName TEXT," + " dateTime TEXT,"
				+ " isNeedFeedback TEXT ," + " state INTEGER DEFAULT 0 ," + " isReaded INTEGER DEFAULT 0  " + " )";

		// Run from createXmxtTable behind a tabbleIsExist check, and without one from
		// createAqjcTable and the version 27 block. The if not exists clause keeps those later
		// runs from raising an error.
		feedBackRecord_db = "create table if not exists feedBackRecord (" + " _id TEXT ," + " checkID TEXT," + " message_id TEXT ," + " UserID TEXT,"
				+ " PushUserID TEXT," + " Describe TEXT ," + " take_time TEXT," + " moduleType TEXT," + " type TEXT," + " uploaded INTEGER DEFAULT 0" + ")";

		// _id is declared not null and primary key, so SQLite rejects a second photo row that
		// reuses an existing _id.
		feedBackPhoto_db = " create table if not exists feedBackPhoto (" + " _id TEXT not null PRIMARY KEY, " + " record_id TEXT," + " path TEXT,"
				+ " name TEXT," + " take_time TEXT," + " upload INTEGER DEFAULT 0" + ")";

		// 供应商
		wzys_supplier = "create table wzys_supplier(" + "_id TEXT primary key," + " name TEXT, project_id TEXT" + ")";

		// 建设单位[项目名]
		depProject_db = "create table dep_project (" + " _id TEXT ," + " parent_id TEXT ," + " dep_name TEXT ," + " type TEXT ," + " BuildDate TEXT "
				+ " )";
		// 动态表
		T_UserTableRecord = "create table T_UserTableRecord (" + " uTableID VARCHAR ," + " TableID VARCHAR ," + " uTableName VARCHAR,"
				+ " CreateTime TEXT," + " ProjectID VARCHAR," + " SingleID VARCHAR," + " UserID VARCHAR," + " JsonStr TEXT," + " IsDel INTEGER DEFAULT 0,"
				+ " DrawingPath TEXT," + " IsUpload INTEGER DEFAULT 0 ," + " ModuleType INTEGER DEFAULT 0 ," + " flow_section_id TEXT," + " IsHavePhoto INTEGER DEFAULT 0 " + " )";
		// Used together with T_UserTableRecord and T_UserMarkPoint by createXcshSgjlGdTable and by
		// the version 18 block, which creates whichever of the three is missing.
		T_UserTableDetail = "create table T_UserTableDetail (" + " uTableDetailID VARCHAR ," + " uTableID VARCHAR ," + " TableDetailID VARCHAR,"
				+ " uValue TEXT," + " sort TEXT," + " uPDetailID VARCHAR " + " )";
		T_UserMarkPoint = "create table T_UserMarkPoint (" + " uMarkPointID TEXT ," + " uTableID TEXT ," + " name TEXT ,"
				+ " markSort TEXT," + " xDocPoint TEXT ," + " yDocPoint TEXT " + " )";
		// Created without a guard by createZlysTable, and by the version 18 block for every
		// mVerEnum value when missing.
		sign_name_photo_tab = "create table sign_name_photo (" + " _id TEXT not null ," + " record_id TEXT ," + " mode_type INTEGER ,"
				+ " user_id TEXT ," + " user_name TEXT ," + " create_time TEXT ," + " path TEXT ," + " type INTEGER " + " )";

		// 工程或监理标段--参建单位
		flowSection_db = " create table flowSection (" + " _id TEXT not null PRIMARY KEY, " + " proID TEXT," + " depProID TEXT,"
				+ " flowSectionName TEXT" + ")";

		// item_record_id, item_id, item_check_id and recheck_time have no declared type. SQLite
		// accepts this and gives such columns no type affinity, so values are stored exactly as
		// bound. Run by createAqjcTable and, when the table is missing, by the version 19 block.
		AssementItemRecordDetails = "create table aqjc_assement_item_record_details (" + " _id TEXT not null PRIMARY KEY, " + " pid TEXT," + " item_record_id,"
				+ " item_id," + " item_check_id," + " score TEXT," + " title TEXT," + " describe TEXT," + " duty_man TEXT," + " state TEXT,"
				+ " upload TEXT," + " involve TEXT," + " recheck_time," + " create_time TEXT" + " )";

		// Shared by createZljcTable and the version 21 block, as are the next four strings. That
		// block creates each of them only when it is missing.
		zljc_construction_stage = "create table zljc_construction_stage " + " ( " + " _id TEXT not null PRIMARY KEY, " + " scoreCheckId TEXT ,"
				+ " monomerId TEXT ," + " projectType TEXT ," + " monomerType TEXT ," + " monomerName TEXT," + " userId TEXT," + " stageId TEXT ,"
				+ " stageValue TEXT ," + " stageName TEXT," + " oldStageValues TEXT" + " )";

		zljc_construction_stage_photo = "create table zljc_construction_stage_photo " + " ( " + " _id TEXT not null PRIMARY KEY, " + " pid TEXT ,"
				+ " monomerId TEXT ," + " userId TEXT," + " stageValue TEXT," + " path TEXT," + "  upload TEXT " + " )";

		// Every column is TEXT, including score and the flag-like columns, so SQLite stores and
		// compares them as text. For example, '10' sorts before '9' when ordering by score.
		zljc_zlbzh_zb_detail = "create table zljc_zlbzh_zb_detail " + " ( " + " recordId TEXT ," + " user_id TEXT," + " project_id TEXT,"
				+ " involve TEXT ," + " problemDescription TEXT," + " score TEXT," + " recheckTime TEXT," + " result TEXT," + " reCheckResult TEXT,"
				+ " checkDate TEXT," + " uploaded TEXT," + " ID TEXT," + " RoleID TEXT," + " ITID TEXT ," + " IndexNum TEXT," + " IndexTitle TEXT,"
				+ " IndexStandard TEXT," + " IndexMark TEXT," + " LawID TEXT," + " BuildDate TEXT," + " IsValid TEXT," + " TypeString TEXT,"
				+ " ActionString TEXT," + " StageString TEXT," + " OrderNum TEXT," + " IsMust TEXT," + " MajorType TEXT," + " ScoreList TEXT" + " )";

		// 技术标准工程[根节点工程信息]
		zljc_proCompleteInfo = " create table zljc_proCompleteInfo" + "(" + " _id TEXT not null PRIMARY KEY," + " projectID TEXT," + " exposition TEXT,"
				+ " state TEXT," + " upload TEXT" + ")";

		// 子工程SubentryID信息
		zljc_zlbzh_SubentryID = "create table zljc_zlbzh_SubentryID " + " ( " + " recordId TEXT ," + " user_id TEXT," + " subentry_ID TEXT " + " )";

		// 安全检查（标准检测）[分数表 记录是否上传等信息]
		aqjc_list_score_check = "create table aqjc_list_score_check " + " ( " + " _id TEXT not null PRIMARY KEY, " + " project_id TEXT ,"
				+ " score TEXT ," + " check_date TEXT ," + " user_id TEXT ," + " my_version INTEGER DEFAULT 0 ," + " uploaded INTEGER DEFAULT 0 ,"
				+ " is_delete INTEGER DEFAULT 0 ," + " score_check_state INTEGER DEFAULT 0 " + " )";

		// 施工技术工程[记录表中签名图片表结构]
		sgjl_xcsy_sign_name_photo = "create table sgjl_xcsy_sign_name_photo " + " ( " + " id TEXT not null ," + " recordId TEXT ," + " userId TEXT ,"
				+ " userName TEXT ," + " path TEXT ," + " createDate TEXT ," + " TableID TEXT ," + " TableName TEXT ," + " TableDetailID TEXT ,"
				+ " Caption TEXT ," + " DefaultValue TEXT " + " )";

		// Created by createXcshSgjlGdTable and, for MobileXMXT only, by the version 23 block.
		sgjl_add_tolist_document = "create table sgjl_add_tolist_document " + " ( " + " ID TEXT not null ," + " UserID TEXT ," + " ProjectID TEXT ,"
				+ " DocName TEXT ," + " DocType TEXT ," + " localPath TEXT " + " )";

		// 安全检查中整改责任下拉框表名
		aqjc_dic_owner_man_db = "create table if not exists aqjc_dic_owner_man (" + " _id TEXT not null PRIMARY KEY," + " owner_man TEXT ,"
				+ " my_order INTEGER DEFAULT 0 ," + " my_version INTEGER DEFAULT 0 ," + " project_id TEXT ," + " user_id TEXT" + " )";

		// 物材余石 货物详细表
		wzys_goods_message_detail_tab = "create table if not exists wzys_goods_message_detail (" + " SuppliesId TEXT not null ," + " pid TEXT ,"
				+ " SuppliesName TEXT ," + " SuppliesType TEXT ," + " Num TEXT ," + " NumUnit TEXT ," + " ProduceFactory TEXT ," + " FactoryNum TEXT ,"
				+ " PassCode TEXT " + " )";
	}

	/**
	 * Creates the pushMan tables and the push and feedback tables; it is called only from
	 * onCreate's MobileXMXT branch. The push and feedback statements are the same strings that
	 * createAqjcTable runs again later in that branch.
	 */
	private void createXmxtTable(SQLiteDatabase db) {
		// 推送人员库
		db.execSQL(pushMan_Department_db);
		db.execSQL(pushMan_man_db);
		// 推送消息记录表
		db.execSQL(pushMessage_db);
		// 反馈信息记录表
		if (!DbCheckUtil.tabbleIsExist(db, "feedBackRecord")) {
			// On the new database that onCreate passes in, this check finds no table, so the
			// create always runs here.
			db.execSQL(feedBackRecord_db);
		}
		// 反馈照片记录表
		if (!DbCheckUtil.tabbleIsExist(db, "feedBackPhoto")) {
			db.execSQL(feedBackPhoto_db);
		}
	}

	/**
	 * Creates the three T_User tables and the two sgjl tables; it is called only from onCreate's
	 * MobileXMXT branch. The T_User statements are plain creates, so they depend on the database
	 * being new.
	 */
	private void createXcshSgjlGdTable(SQLiteDatabase db) {
		/* 3.--动态表 */
		// 表名：T_UserTableRecord 中文名：自编调抽表格列表
		// 表名：T_UserTableDetail 中文名：自编调抽表格各自细则值
		// 表名：T_UserMarkPoint 中文名：自编调抽表格标点列表
		db.execSQL(T_UserTableRecord);
		db.execSQL(T_UserTableDetail);
		db.execSQL(T_UserMarkPoint);

		if (!DbCheckUtil.tabbleIsExist(db, "sgjl_xcsy_sign_name_photo")) {// 如果数据库没有创建过此表
			// The same guarded create appears in the version 23 upgrade block for MobileSGJL and
			// MobileXMXT.
			db.execSQL(sgjl_xcsy_sign_name_photo);
		}

		if (!DbCheckUtil.tabbleIsExist(db, "sgjl_add_tolist_document")) {// 如果数据库没有创建过此表
			db.execSQL(sgjl_add_tolist_document);
		}
	}

	/**
	 * Creates the zljc tables plus native_owner_man, for MobileXMXT and MobileZLJC. Every
	 * statement here is a plain create table, so this method relies on a database where none of
	 * these tables exist yet, which onCreate provides.
	 */
	private void createZljcTable(SQLiteDatabase db) {
		// 图纸——技术标准
		db.execSQL("create table zljc_drawing (" + " _id TEXT not null PRIMARY KEY, " + " drawing_name TEXT ," + " user_id TEXT ," + " project_id TEXT ,"
				+ " drawing_path TEXT," + " url TEXT ," + " uploaded INTEGER DEFAULT 0 " + " )");
		// 技术标准检测内容字典表
		db.execSQL("create table zljc_dic_item_content (" + " _id TEXT not null PRIMARY KEY, " + " content_pid TEXT ," + " item_id TEXT ,"
				+ " content_title TEXT ," + " content_rule TEXT ," + " my_order INTEGER DEFAULT -1 ," + " should_score INTEGER DEFAULT -1 ,"
				+ " min_score INTEGER DEFAULT -1 ," + " max_score INTEGER DEFAULT -1 ," + " item_type INTEGER DEFAULT -1 ," + " twshm INTEGER DEFAULT 0,"
				+ " gfyj INTEGER DEFAULT 0 " + " )");
		// 技术标准按项主表
		db.execSQL("create table zljc_score_check (" + " _id TEXT not null PRIMARY KEY," + " pid TEXT, type TEXT, title TEXT, create_time TEXT, year TEXT, "
				+ " project_id TEXT ," + " score TEXT ," + " check_date TEXT ," + " user_id TEXT ," + " my_version INTEGER DEFAULT 0 ,"
				+ " uploaded INTEGER DEFAULT 0 ," + " is_delete INTEGER DEFAULT 0 ," + " score_check_state INTEGER DEFAULT 0 " + " )");
		// 按项选择子表
		db.execSQL("create table zljc_score_item (" + " _id TEXT not null PRIMARY KEY," + " score_check_id TEXT ," + " item_id TEXT ," + " user_id TEXT ,"
				+ " uploaded INTEGER DEFAULT 0 ," + " score TEXT ," + " WeightScore TEXT ," + " ischeck INTEGER DEFAULT 0 " + " )");
		// 按项选择子表关联项内容表(大项)
		db.execSQL("create table zljc_score_item_detail_big (" + " _id TEXT not null PRIMARY KEY," + " score_item_id TEXT ," + " item_content_id TEXT ,"
				+ " con_score INTEGER DEFAULT 0 ," + " check_part TEXT ," + " chosen INTEGER DEFAULT 0 " + " )");
		// 按项选择子表关联项内容表(小项)
		db.execSQL("create table zljc_score_item_detail_small (" + " _id TEXT not null PRIMARY KEY," + " score_item_detail_big_id TEXT ,"
				+ " score_item_id TEXT ," + " item_content_detail_id TEXT ," + " con_score INTEGER DEFAULT 0 ," + " check_part TEXT ," + " parentItemId TEXT ,"
				+ " userId TEXT ," + " check_result_id TEXT ," + " recheck_time TEXT ," + " has_recheck INTEGER DEFAULT 0 ,"
				+ " has_picture INTEGER DEFAULT 0 " + " )");
		// 建设单位下拉表
		db.execSQL("CREATE TABLE native_owner_man (" + "_id integer AUTO_INCREMENT PRIMARY KEY ," + " ownerman_id Text ," + " ownerman Text,"
				+ " project_id Text)");

		// 复查情况
		db.execSQL("create table zljc_checkagain (" + "_id integer AUTO_INCREMENT PRIMARY KEY ," + " checkagain_id Text ," + " checkresult_id Text,"
				+ " checktimeplan Text," + " checktimeactual Text," + " resultdescription Text," + " checkresult integer," + " drawingId Text, "
				+ " drawingPath Text," + " pointXy Text," + " audioPath Text," + " userId Text," + " projectId Text," + " scoreCheckId Text, "
				+ " uploaded integer" + ")");

		// 照片表
		db.execSQL("create table zljc_checkpicture (" + "_id integer AUTO_INCREMENT PRIMARY KEY ," + " picture_id Text ," + " check_id Text,"
				+ "zlbzh_zb_ID Text," + "picture_name Text," + "Picture_path Text," + "take_time Text," + "description Text," + "state integer,"
				+ "project_type integer," + "uploaded integer " + ")");
		// 检查结果表
		db.execSQL("CREATE TABLE zljc_checkresult (" + "_id integer AUTO_INCREMENT PRIMARY KEY ," + " check_detail_id TEXT , " + " checkresult_id Text , "
				+ "pid Text," + "resultdescription Text," + "checkresult integer," + "forced integer," + "maincontroled integer,"
				+ "checkaccordingto Text," + "checkaccordingdescription Text," + "stand_id Text," + "fbfxid Text," + "ownerman_id Text," + "ownerman Text,"
				+ "checktime Text, " + "pushed INTEGER DEFAULT 0, " + "uploaded integer," + "standardname Text," + "standarditem Text," + "chapter_id Text,"
				+ "drawingId Text, " + "drawingPath Text, " + "pointXy Text,  " + "isNeedFeedBack  INTEGER DEFAULT 0 , " + "reckeckrequire Text,"
				+ "audioPath Text )");

		// 字典检查部位
		db.execSQL("CREATE TABLE zljc_dictionarycheckpart (" + "_id integer AUTO_INCREMENT PRIMARY KEY ," + " checkpart_id Text ," + " checkpart Text,"
				+ " my_order integer," + " my_version integer" + ")");

		// 字典建设单位
		db.execSQL("CREATE TABLE zljc_dictionaryownerman (" + "_id integer AUTO_INCREMENT PRIMARY KEY ," + " ownerman_id Text ," + " project_id Text,"
				+ " ownerman Text," + " my_order integer," + " my_version integer" + ")");
		// Declaring _id as integer PRIMARY KEY makes it the rowid alias in SQLite. An insert that
		// leaves _id out gets the next integer automatically: 1, then 2, then 3 in an empty table.
		db.execSQL("CREATE TABLE zljc_company (_id integer PRIMARY KEY, company_id Text, company_name Text, parent_id Text, user_id Text, my_order integer, my_version integer)");
		// 字典工程类型
		db.execSQL("CREATE TABLE zljc_DictionaryStructureType (" + "_id integer AUTO_INCREMENT PRIMARY KEY ," + " structure_id Text ,"
				+ " structure_type Text," + " my_order integer," + " my_version integer" + ")");
		// 正常巡检表
		db.execSQL(" CREATE TABLE zljc_normalcheck (" + "_id integer AUTO_INCREMENT PRIMARY KEY ," + " normalcheck_id Text ," + " unitproject_id Text,"
				+ " checkdate Text," + " uploaded integer," + " user_id Text" + ")");
		// 正常巡检子表(部位)
		db.execSQL(" CREATE TABLE zljc_normalcheckdetail (" + "_id integer AUTO_INCREMENT PRIMARY KEY ," + " normalcheckdetail_id Text ,"
				+ " normalcheck_id Text," + " checkpart Text, " + " fbfxName TEXT ," + " user_id Text , " + " flow_section_id Text , " + " flow_section_name Text , "
				+ " partId Text , " + " partType INTEGER DEFAULT 0 " + ")");
		// 技术标准专项检查管理
		db.execSQL("CREATE TABLE zljc_specialcheck (" + "_id integer AUTO_INCREMENT PRIMARY KEY ," + " specialcheck_id Text ," + " project_id Text,"
				+ " begincheckdate Text," + " endcheckdate Text," + " specialcheckname Text," + " uploaded integer," + " my_version integer, "
				+ " user_id Text" + ")");
		// 技术标准专项表(子表)
		db.execSQL(" CREATE TABLE zljc_specialcheckdetail (" + "_id integer AUTO_INCREMENT PRIMARY KEY ," + " project_id Text,"
				+ " specialcheck_id Text, " + " specialcheckdetail_id Text," + " specialcheckdetailpid Text," + " level integer," + " checktype integer,"
				+ " content Text," + " scoreaccordingto Text," + " uploaded integer , " + " score integer," + " user_id Text," + " needpart integer,"
				+ " checkpart Text," + " checkaccordingto Text," + " shouldscore integer" + ")");

		// 施工阶段明细表
		db.execSQL(zljc_construction_stage);

		// 施工阶段照片表
		db.execSQL(zljc_construction_stage_photo);

		// 施工阶段整改通知详情表
		db.execSQL(zljc_zlbzh_zb_detail);

		// 施工阶段工程签收信息
		db.execSQL(zljc_proCompleteInfo);

		// 施工阶段子工程SubentryID信息
		db.execSQL(zljc_zlbzh_SubentryID);
	}

	/**
	 * Creates the wzys tables, only from onCreate's MobileXMXT branch. If an insert omits them,
	 * wzys_goods_detail stores isQualified 0 and isRetest and isJz 1. The columns later upgrades
	 * add (batch_name, supplierId, good_id, test_period, factory_num, material_quality, serialNo,
	 * original_document_number, contract_name) are already in these definitions. On files created
	 * at version 35 no upgrade block runs at all.
	 */
	private void createWzysTable(SQLiteDatabase db) {
		// 批次
		db.execSQL("create table wzys_goods_list("
				+ "_id TEXT primary key, time TEXT, supplier TEXT, supplierId TEXT, date TEXT, key TEXT,"
				+ " project_id TEXT,batch_name TEXT,original_document_number TEXT,contract_name TEXT,"
				+ "state Integer default 0)");
		// 物资状态
		db.execSQL(
				"create table wzys_goods_detail(_id TEXT primary key, goods_list_id TEXT , goods_name TEXT, produce_factory TEXT,"
						+ " specifications TEXT, number TEXT, numberUnit TEXT, quality_file_number TEXT, quality_file_url TEXT, quality_file_path TEXT,"
						+ " isQualified INTEGER DEFAULT 0, isRetest INTEGER DEFAULT 1, isJz INTEGER DEFAULT 1, PlanNum TEXT, remark TEXT, "
						+ "qyMan TEXT, jzMan TEXT, good_id TEXT, test_period TEXT, material_quality TEXT, " +
						"serialNo TEXT, " + "factory_num TEXT" + ")");
		// 照片
		db.execSQL("create table wzys_goods_picture(_id TEXT primary key, path TEXT, picture_type INTEGER, goods_detail_id TEXT)");
		// 消息通知
		db.execSQL("create table wzys_goods_message(_id TEXT primary key, userId TEXT , date TEXT, name TEXT, supplier TEXT, isReade INTEGER DEFAULT 0 )");
		// 送检人
		db.execSQL("create table wzys_jz_man(_id TEXT primary key, name TEXT, project_id TEXT)");
		// 取样人
		db.execSQL("create table wzys_qy_man(_id TEXT primary key, name TEXT, project_id TEXT)");
		// 发送人
		db.execSQL("create table wzys_send_staff(_id TEXT primary key, name TEXT, project_id TEXT)");
		// 供应商
		db.execSQL(wzys_supplier);
		// 货物详情
		db.execSQL(wzys_goods_message_detail_tab);
	}


	/**
	 * Creates the aqjc tables for MobileXMXT and MobileAQJC, ending with the shared push, feedback
	 * and aqjc_dic_owner_man statements. aqjc_check_result already declares pushed, isNeedFeedBack
	 * and FinalRiskID, the columns that the version 11 and 30 blocks add to older files.
	 */
	private void createAqjcTable(SQLiteDatabase db) {
		// 安全检查结果表
		db.execSQL("create table aqjc_check_result (" + " _id TEXT not null PRIMARY KEY," + " check_detail_id TEXT ," + " check_description TEXT ,"
				+ " check_result INTEGER DEFAULT 0," + " check_time TEXT," + " owner_man_id TEXT," + " owner_man_name TEXT,"
				+ " uploaded INTEGER DEFAULT 0," + " pushed INTEGER DEFAULT 0," + " item_id TEXT," + " check_according_to TEXT,"
				+ " forced INTEGER DEFAULT 0," + " standard_id TEXT," + " standard_name TEXT," + " standard_item TEXT," + " recheck_require TEXT,"
				+ " drawing_id TEXT," + " drawing_path TEXT," + " point_xy TEXT," + " audio_path TEXT ," + " FinalRiskID TEXT ,"
				+ " isNeedFeedBack  INTEGER DEFAULT 0 " + " )");
		// 安全检查复查情况
		db.execSQL("create table aqjc_check_again (" + " _id TEXT not null PRIMARY KEY," + " check_result_id TEXT ," + " check_time_plan TEXT ,"
				+ " check_time_actual TEXT," + " result_description TEXT," + " check_result INTEGER DEFAULT 0," + " uploaded INTEGER DEFAULT 0,"
				+ " drawing_id TEXT," + " drawing_path TEXT," + " point_xy TEXT," + " audio_path TEXT " + " )");
		// 安全检查照片表
		db.execSQL("create table aqjc_check_picture (" + " _id TEXT not null PRIMARY KEY," + " check_id TEXT ," + " picture_name TEXT ,"
				+ " picture_path TEXT," + " take_time TEXT," + " description TEXT," + " uploaded INTEGER DEFAULT 0,"
				+ " project_type INTEGER DEFAULT 0," + " state INTEGER DEFAULT 0 " + " )");
		// 安全检查项目字典表
		db.execSQL("create table aqjc_dic_check_item (" + " _id TEXT not null PRIMARY KEY," + " item_name TEXT ," + " my_order INTEGER DEFAULT 0 ,"
				+ " pid TEXT," + " str_guid TEXT" + " )");
		// 安全检查项目内容字典表(根据项目字典表id关联)
		db.execSQL("create table aqjc_dic_item_content (" + " _id TEXT not null PRIMARY KEY," + " content_pid TEXT ," + " item_id TEXT ,"
				+ " content_title TEXT ," + " content_rule TEXT ," + " my_order INTEGER DEFAULT -1 ," + " should_score INTEGER DEFAULT -1 ,"
				+ " min_score INTEGER DEFAULT -1 ," + " max_score INTEGER DEFAULT -1 ," + " item_type INTEGER DEFAULT -1 ," + " twshm INTEGER DEFAULT 0 , "
				+ " gfyj INTEGER DEFAULT 0 " + " )");
		// 安全检查工程类型字典表
		db.execSQL("create table aqjc_dic_structurel_type (" + " _id TEXT not null PRIMARY KEY," + " structurel_type TEXT ,"
				+ " my_order INTEGER DEFAULT 0 ," + " my_version INTEGER DEFAULT 0 " + " )");
		// 安全检查普通巡检表
		db.execSQL("create table aqjc_normal_check (" + " _id TEXT not null PRIMARY KEY," + " project_id TEXT ," + " check_date TEXT ,"
				+ " uploaded INTEGER DEFAULT 0 " + " )");
		// 安全检查普通巡检部位表
		db.execSQL("create table aqjc_normal_check_detail (" + " _id TEXT not null PRIMARY KEY," + " normal_check_id TEXT ," + " check_part TEXT ,"
				+ " fbfxName TEXT ," + " item_content_id TEXT ," + " user_id TEXT " + " )");
		// 安全检查按项检查主表
		db.execSQL("create table aqjc_score_check (" + " _id TEXT not null PRIMARY KEY," + " pid TEXT, type TEXT, title TEXT, create_time TEXT, year TEXT, "
				+ " project_id TEXT ," + " score TEXT ," + " check_date TEXT ," + " user_id TEXT ," + " my_version INTEGER DEFAULT 0 ,"
				+ " uploaded INTEGER DEFAULT 0 ," + " is_delete INTEGER DEFAULT 0 ," + " score_check_state INTEGER DEFAULT 0 " + " )");
		// 按项检查项
		db.execSQL("create table aqjc_score_item (" + " _id TEXT not null PRIMARY KEY," + " score_check_id TEXT ," + " item_id TEXT ," + " user_id TEXT ,"
				+ " uploaded INTEGER DEFAULT 0 ," + " score TEXT ," + " ischeck INTEGER DEFAULT 0 " + " )");
		// 按项检查项内容表(大项)
		db.execSQL("create table aqjc_score_item_detail_big (" + " _id TEXT not null PRIMARY KEY," + " score_item_id TEXT ," + " item_content_id TEXT ,"
				// 整改状态：是否可以整改
				+ " con_score TEXT not null DEFAULT '0'," + " state TEXT not null DEFAULT '0'," + " check_part TEXT ," + " chosen INTEGER DEFAULT 0" + " )");
		// 按项检查项内容表(小项)
		db.execSQL("create table aqjc_score_item_detail_small (" + " _id TEXT not null PRIMARY KEY," + " score_item_detail_big_id TEXT ,"
				+ " score_item_id TEXT ," + " item_content_detail_id TEXT ," + " con_score TEXT not null DEFAULT '0' ," + " check_part TEXT ,"
				+ " check_result_id TEXT ," + " recheck_time TEXT ," + " has_recheck INTEGER DEFAULT 0 ," + " has_picture INTEGER DEFAULT 0 " + " )");
		// 安全检查（标准检查）按项检查评定表
		db.execSQL(AssementItemRecordDetails);
		// 安全检查专项检查表
		db.execSQL("create table aqjc_special_check (" + " _id TEXT not null PRIMARY KEY," + " id TEXT not null," + " project_id TEXT ,"
				+ " begin_check_date TEXT ," + " end_check_date TEXT ," + " special_check_name TEXT ," + " uploaded INTEGER DEFAULT 0 ,"
				+ " my_version INTEGER DEFAULT 0 ," + " user_id TEXT " + " )");
		// 安全检查专项检查详情表
		db.execSQL("create table aqjc_special_check_detail (" + " _id TEXT not null PRIMARY KEY," + " project_id TEXT ," + " special_check_id TEXT ,"
				+ " special_check_detail_pid TEXT ," + " special_check_detail_id TEXT ," + " level INTEGER DEFAULT 0 ," + " check_type INTEGER DEFAULT 0 ,"
				+ " content TEXT ," + " score_according_to TEXT ," + " score INTEGER DEFAULT 0 ," + " user_id TEXT ," + " need_part INTEGER DEFAULT 0 ,"
				+ " check_part TEXT ," + " should_score INTEGER DEFAULT 0, uploaded INTEGER DEFAULT 0 " + " )");

		// 安全检查图纸表
		db.execSQL("create table aqjc_drawing (" + " _id TEXT not null PRIMARY KEY," + " drawing_name TEXT ," + " user_id TEXT ," + " project_id TEXT ,"
				+ " drawing_path TEXT," + " url TEXT ," + " uploaded INTEGER DEFAULT 0 " + " )");
		// 安全检查标准检查列表
		db.execSQL(aqjc_list_score_check);
		// 安全检查，推送记录表
		db.execSQL(pushMessage_db);
		// 安全检查，反馈信息记录表
		db.execSQL(feedBackRecord_db);
		// 安全检查，反馈照片记录表
		db.execSQL(feedBackPhoto_db);
		// 整改字典数据
		db.execSQL(aqjc_dic_owner_man_db);

	}

	/**
	 * Creates seven tables: three aqys_ tables and four aqjc_ acceptance tables. It is called from
	 * onCreate for MobileXMXT and MobileAQJC, and from the version 13 block. Each statement is a
	 * plain create table, so that block runs it only when aqys_item is absent, taking that one
	 * table as the sign that none of the seven exist.
	 */
	private void createAQYSTable(SQLiteDatabase db) {
		// 安全验收项目记录表（xml方式）
		db.execSQL("create table aqys_item (" + " _id TEXT not null PRIMARY KEY," + " item_id TEXT ," + " record_id TEXT," + " file_path TEXT ,"
				+ " part TEXT ," + " uploaded INTEGER DEFAULT 0," + " item_value TEXT " + " )");
		// 安全验收其他要求
		db.execSQL("create table aqys_other_requirements (" + " _id TEXT not null PRIMARY KEY," + " record_id TEXT ," + " item_value TEXT " + " )");
		// 安全验收项目整改表（xml方式）
		db.execSQL("create table aqys_item_recheck (" + " _id TEXT not null PRIMARY KEY," + " item_id TEXT ," + " record_id TEXT," + " file_path TEXT ,"
				+ " part TEXT ," + " uploaded INTEGER DEFAULT 0," + " item_value TEXT " + " )");
		// 安全验收记录表
		db.execSQL("create table aqjc_safe_recode (" + " _id TEXT not null PRIMARY KEY," + " project_id TEXT ," + " pid TEXT ,"
				+ " recode_date TEXT ," + " date TEXT ," + " marked TEXT ," + " recode_name TEXT ," + " select_click TEXT ,"
				+ " uploaded INTEGER DEFAULT 0" + " )");
		// 安全验收项目检查记录（标准版AQJC）
		db.execSQL("create table aqjc_aqys_item (" + " _id TEXT not null PRIMARY KEY," + " content TEXT ," + " pid TEXT ," + " ResultType TEXT ,"
				+ " recordId TEXT ," + " Options TEXT ," + " item_value TEXT ," + " uploaded INTEGER DEFAULT 0," + " true_or_false INTEGER DEFAULT 0 " + " )");
		// 安全验收项目整改记录（标准版AQJC）
		db.execSQL("create table aqjc_aqys_item_recheck (" + " _id TEXT not null PRIMARY KEY," + " content TEXT ," + " pid TEXT ," + " ResultType TEXT ,"
				+ " recordId TEXT ," + " Options TEXT ," + " item_value TEXT ," + " uploaded INTEGER DEFAULT 0," + " true_or_false INTEGER DEFAULT 0 " + " )");
		// 安全验收检查项照片表（标准版AQJC）
		db.execSQL("create table aqjc_aqys_photo_item (" + " _id TEXT not null PRIMARY KEY," + " pid TEXT ," + " recordId TEXT ,"
				+ " uploaded INTEGER DEFAULT 0," + " photo_path TEXT " + " )");
	}

	/**
	 * Creates the zlys group for MobileXMXT and MobileZLYS, from user and drawing through the jyp
	 * record tables to Samplingdetial and sign_name_photo. hidden_check_record and photo use if
	 * not exists; every other statement here is a plain create.
	 */
	private void createZlysTable(SQLiteDatabase db) {
		// 用户信息 （记录登录的用户信息）
		db.execSQL("create table user (" + " _id TEXT not null PRIMARY KEY, " + " user_name TEXT not null, " + " pass_word TEXT not null, "
				+ " login_date TEXT, " + " project_id TEXT " + " )");
		// 图纸表
		db.execSQL("create table drawing (" + " _id TEXT not null PRIMARY KEY, " + " user_id TEXT , " + " project_id TEXT , " + " drawing_path TEXT , "
				+ " url TEXT ," + " drawing_name TEXT , " + " uploaded INTEGER DEFAULT 0 " + " )");
		// 见证取样记录表
		db.execSQL("create table jyp_record (" + " _id TEXT not null PRIMARY KEY, " + " pid TEXT , " + " rcrecord_id TEXT , " + " user_id TEXT , "
				+ " jyp_id TEXT , " + " project_id TEXT , " + " check_position TEXT , " + " check_time TEXT , "
				+ " check_result INTEGER DEFAULT 0, " + " restcheck_result INTEGER DEFAULT 0 , " + " uploaded INTEGER DEFAULT 0 ," + " capacity INTEGER DEFAULT 0 ,"
				+ " unit_type INTEGER DEFAULT 0 ," + " drawing_path TEXT ," + " item_id TEXT " + " ,flow_section_id TEXT " + " ,flow_section_name TEXT " + ") ");
		// 检查项表
		db.execSQL("create table jyp_item_record (" + " _id TEXT not null PRIMARY KEY , " + " jyp_record_id TEXT , " + " jyp_item_id TEXT , "
				+ " radio_index INTEGER DEFAULT 0 , " + " x_radio_row_col INTEGER DEFAULT -1 , " + " design_requirement TEXT , " + " check_content TEXT , "
				+ " point_xy TEXT , " + " point_pass TEXT , " + " point_pic_id TEXT , " + " variable TEXT , " + " check_begin_row INTEGER DEFAULT 0 , "
				+ " check_begin_col INTEGER DEFAULT 0 , " + " pass INTEGER DEFAULT 0 , " + " pass_point_num INTEGER DEFAULT 0 , "
				+ " total_point_num INTEGER DEFAULT 0 , " + " recheck TEXT , " + " person TEXT , " + " person_id TEXT , " + " recheck_time TEXT , "
				+ " latest_recheck_time TEXT , " + " page_index INTEGER DEFAULT 0 , " + " recheck_finish INTEGER DEFAULT 0, " + " red_flag TEXT , "
				+ " min_sample_num TEXT , " + " variable_row INTEGER DEFAULT 0 , " + " variable_col INTEGER DEFAULT 0 , " + " drawing_path TEXT " + ") ");
		// 隐蔽工程验收表
		db.execSQL("create table if not exists hidden_check_record ( " + "_id TEXT not null PRIMARY KEY , " + " jyp_record_id TEXT, " + " jyp_id TEXT, "
				+ " con_drawing_number TEXT, " + " negotiation_number TEXT, " + " material_name TEXT, " + " hidden_content TEXT, "
				+ " check_result INTEGER DEFAULT 0, " + " uploaded INTEGER DEFAULT 0 " + ")");
		// 见证取样记录-单位与照片关联表
		db.execSQL(" create table if not exists photo ( " + " _id TEXT, " + " check_item_id TEXT, " + " hc_record_id TEXT, " + " path TEXT, " + " name TEXT, "
				+ " take_time TEXT, " + " take_place TEXT, " + " photo_type TEXT, " + " upload INTEGER DEFAULT 0 " + ")");
		// 建设单位
		db.execSQL("create table owner_man (" + " _id TEXT not null PRIMARY KEY , " + " name TEXT , " + " project_id TEXT , "
				+ " ordered INTEGER DEFAULT 0 , " + " version INTEGER DEFAULT 0 " + " )");
		// 工程单位
		db.execSQL("create table structure_type (" + " _id TEXT not null PRIMARY KEY , " + " structure_type TEXT , " + " version INTEGER DEFAULT 0 , "
				+ " ordered INTEGER DEFAULT 0 " + " )");
		// 通用见证取样名称表
		db.execSQL("create table common_jyp (" + " _id TEXT not null , " + " name TEXT , " + " project_id TEXT , " + " unit_id TEXT , " + " item_id TEXT , "
				+ " ordered INTEGER DEFAULT 0 " + " )");

		// 见证取样成员
		db.execSQL("create table Samplingdetial ( " +
				" _id TEXT not null , "
				+ " unit_id TEXT, " +
				" jypitem_id TEXT, " +
				" ck_id TEXT, " +
				" sam_name TEXT, " +
				" sam_point TEXT, " +
				" sam_num TEXT, " +
				" sam_ren TEXT, " +
				" jzr_ren TEXT, " +
				" jcr_time TEXT, " +
				" jypjl_id TEXT " +

				" )");
		// 见证取样数据库（中：验收手写签名照片表）
		db.execSQL(sign_name_photo_tab);
	}

	/**
	 * Public, but in this class only onCreate's MobileXMXT branch calls it.
	 * jlpz_pictures.create_time is declared Long, which SQLite maps to NUMERIC affinity, so a
	 * value such as 12345 is stored as an integer. check_side_id in jlpz_check_side_detail has no
	 * declared type.
	 */
	public void creatJLPZDB(SQLiteDatabase db) {
		// 施工现场信息
		db.execSQL("create table jlpz_check_side("
				+ "_id TEXT primary key,"
				+ "project_id TEXT,"
				+ "side_name TEXT," + "side_id TEXT," + "side_part TEXT,"
				+ "side_date TEXT," + "side_weather TEXT," + "start_time TEXT,"
				+ "end_time TEXT," + "problem TEXT," + "feedback TEXT,"
				+ "ssfx_name TEXT, " + "create_time TEXT," + "isUpload Integer default 0 "
				+ " , flow_section_id TEXT " +
				" , flow_section_name TEXT " +
				")");
		// 施工现场检查细则
		db.execSQL("create table jlpz_check_side_detail("
				+ "_id TEXT primary key,"
				+ "item_details_id TEXT,"
				+ "item_details_name TEXT," + "check_result TEXT,"
				+ "check_side_id)");
		// 施工现场照片表
		db.execSQL("create table jlpz_pictures("
				+ "_id TEXT primary key," + "pic_path TEXT," + "record_id TEXT,"
				+ "create_time Long" + ")");
		// 抽样计划
		db.execSQL("create table jlpz_samplingplan ("
				+ "  _id TEXT primary key,"
				+ "  project_id TEXT,"
				+ "  plan_time TEXT,"
				+ "  user_id TEXT,"
				+ "  uploaded INTEGER, "
				+ "  create_time TEXT "
				+" )");

		// 抽样计划明细表
		db.execSQL("create table jlpz_samplingplandatial ("
				+ "  _id TEXT PRIMARY KEY,"
				+ "  pid TEXT,"
				+ "  classification_id TEXT,"
				+ "  detail_id TEXT,"
				+ "  item_id TEXT, "
				+ "plan_number INTEGER, "
				+ " actual_number INTEGER, "
				+ " plan_explain TEXT, "
				+ " set_time TEXT, "
				+ " test_period TEXT, "
				+ " side_name TEXT "
				+" )");

		// 自定义现场
		db.execSQL("create table jlpz_custom_side ("+
				" _id TEXT PRIMARY KEY," +
				" user_id TEXT ," +
				" custom_side_name TEXT " +
				" )");
		//非标准编号定义表
		db.execSQL("create table jlpz_fbfxgl (" +
				" _id TEXT not null PRIMARY KEY," +
				"  fb_id TEXT," +
				" zfb_id TEXT," +
				" fx_id TEXT," +
				" checkrecord_id TEXT," +
				" fb_name TEXT," +
				" zfb_name TEXT," +
				" fx_name TEXT," +
				" unitproject_id TEXT" +
				" )");

	}

	/**
	 * Static because it uses nothing but its parameter; it is called from onCreate's MobileXMXT
	 * branch. isLocal and uploaded default to 0 here. On older files, the version 14 block adds
	 * isLocal and unitProjectId to tzgl_drawings and isLocal to tzgl_drawing_classify.
	 */
	public static void createTzglTable(SQLiteDatabase db) {
		// 图纸分类
		db.execSQL("create table tzgl_drawing_classify ("
				+ " _id TEXT PRIMARY KEY, "
				+ " unit_pro_id TEXT , "
				+ " classify_name TEXT , "
				+ " pid TEXT , "
				+ " drawing_number INTEGER,"
				+ " change_number INTEGER,"
				+ " draw_alert INTEGER,"
				+ " isLocal INTEGER DEFAULT 0,"
				+ " uploaded INTEGER DEFAULT 0 "
				+ " )");
		// 图纸
		db.execSQL("create table tzgl_drawings ("
				+ " _id TEXT PRIMARY KEY, "
				+ " classify_id TEXT,"
				+ " name TEXT , "
				+ " path TEXT,"
				+ " unitProjectId TEXT,"
				+ " type INTEGER DEFAULT 0,"
				+ " isLocal INTEGER DEFAULT 0," + " uploaded INTEGER DEFAULT 0 "
				+ " )");
		// 图纸关联表. Its id column is spelt _ID: a cursor finds columns by exact name, so "_id" in
		// a join of tzgl_drawings and tzgl_mid is the drawing's id, while SQL still takes _id.
		db.execSQL(" create table tzgl_mid ("
				+ " _ID TEXT PRIMARY KEY, "
				+ " drawing_id TEXT,"
				+ " gl_drawing_id TEXT "
				+ " )");
	}

	/**
	 * Creates the jzqy tables for MobileXMXT and MobileJZQY. Some columns here are added to older
	 * files by upgrades: source_type in jzqy_checkrecords (version 17), use_position_id in
	 * jzqy_fbfxgl (version 16) and the flow_section columns in jzqy_simplingpoint (version 20).
	 */
	private void createJZQY_DB(SQLiteDatabase db) {
		// 用户信息 （记录登录的用户信息）
		db.execSQL("create table jzqy_user ("
				+ " _id TEXT not null PRIMARY KEY, "
				+ " user_name TEXT , "
				+ " pass_world TEXT , "
				+ " login_date TEXT,"
				+ " project_id TEXT,"
				+ " user_type INTEGER DEFAULT 0 "
				+ " )");
		// 见证委托单表
		db.execSQL("create table jzqy_recordsattached ("
				+ " _id TEXT PRIMARY KEY ,"
				+ " record_id TEXT,"
				+ " manufacture_factory TEXT,"
				+ " factory_number TEXT,"
				+ " approach_time TEXT,"
				+ " approach_number TEXT,"
				+ " specimen_size TEXT,"
				+ " sample_number TEXT,"
				+ " submission_time TEXT,"
				+ " 	  inspection_unit TEXT,"
				+ " product_standard TEXT,"
				+ " check_standard TEXT,"
				+ " design_requirement TEXT,"
				+ " uploaded INTEGER DEFAULT 0 ,"
				+ " create_time TEXT "
				+ " )");
		// 记录表
		db.execSQL("create table jzqy_checkrecords ("
				+ " _id TEXT not null PRIMARY KEY ,"
				+ " pid TEXT,"
				+ " project_id TEXT,"
				+ "  simpling_name TEXT,"
				+ "  material_type TEXT,"
				+ " samplingrecords_id TEXT,"
				+ "  sreportentrytime TEXT,"
				+ " checkreportcode TEXT,"
				+ " reportentrytime TEXT,"
				+ "  reportprogress INTEGER,"
				+ "  onecheckresult INTEGER,"
				+ " primarytreatment TEXT,"
				+ " classifyid TEXT,"
				+ " t_chapter_id TEXT,"
				+ " jzr_user_name TEXT,"
				+ " qyr_user_name TEXT,"
				+ "  db_num TEXT,"
				+ "  db_unit TEXT,"
				+ "  qy_num TEXT,"
				+ " simplingPlace TEXT,"
				+ " ssfx_name TEXT, " +
				" test_period TEXT, " +
				" uploaded INTEGER DEFAULT 0 ," +
				" source_type INTEGER DEFAULT 0 ," +
				" create_time TEXT "+" )");
		// 非标准编号定义表
		db.execSQL("create table jzqy_fbfxgl (" +
				" _id TEXT not null PRIMARY KEY," +
				"  fb_id TEXT," +
				" zfb_id TEXT," +
				" fx_id TEXT," +
				" checkrecord_id TEXT," +
				" use_position_id TEXT," +
				" fb_name TEXT," +
				" zfb_name TEXT," +
				" fx_name TEXT," +
				" unitproject_id TEXT" +
				" )");

		// 照片表
		db.execSQL("create table jzqy_photo (" +
				" _id TEXT not null PRIMARY KEY," +
				"  checkrecords_id TEXT," +
				" photo_type INTEGER," +
				" path TEXT," +
				" uploaded INTEGER DEFAULT 0 ," +
				" samplingfrequency INTEGER " +
				" )");
		// 抽样计划
		db.execSQL("create table jzqy_samplingplan ("
				+ "  _id TEXT,"
				+ "  project_id TEXT,"
				+ "  plan_time TEXT,"
				+ "  user_id TEXT,"
				+ "  uploaded INTEGER, "
				+ "  create_time TEXT "
				+ " )");
		// 抽样计划明细表
		db.execSQL("create table jzqy_samplingplandatial ("
				+ "  _id TEXT PRIMARY KEY,"
				+ "  pid TEXT,"
				+ "  classification_id TEXT,"
				+ "  detail_id TEXT,"
				+ "  item_id TEXT, plan_number INTEGER, "
				+ " actual_number INTEGER, "
				+ " plan_explain TEXT, "
				+ " set_time TEXT, "
				+ " test_period TEXT, "
				+ " uploaded INTEGER DEFAULT 0 ,"
				+ " material_name TEXT "
				+ " )");
		// 抽样记录
		db.execSQL("create table jzqy_samplingrecords ("
				+ "_id TEXT not null PRIMARY KEY , "
				+ " project_id TEXT , "
				+ " check_time TEXT "
				+ " )");
		// 抽样点记录
		db.execSQL("create table jzqy_simplingpoint ("
				+ "_id TEXT not null PRIMARY KEY , "
				+ " checkrecords_id TEXT , "
				+ " checkpoint TEXT , "
				+ " projectid TEXT , "
				+ " flow_section_id TEXT , "
				+ " flow_section_name TEXT "
				+ " )");
	}

	/**
	 * 数据库升级操作<br/>
	 * 需要升级的，将版本号加1，并在此方法后面加上升级的代码
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 新增推送人员名录表
		if (oldVersion < 11) {
			// 推送人员库
			if (!DbCheckUtil.tabbleIsExist(db, "pushMan_Department")) {
				// Every block whose threshold is above oldVersion runs, independently of the
				// others. Example: a file at version 30 skips every block through 30, then runs 31
				// (hkIP, hkUserName and hkPassWord on project), 32 (hkPort), 33 (three wzys
				// columns), 34 (partId and partType) and 35 (serialNo). Most creates are preceded
				// by tabbleIsExist and most column additions by checkColumnExist, so anything
				// already present is left alone.
				db.execSQL(pushMan_Department_db);
			}
			if (!DbCheckUtil.tabbleIsExist(db, "pushMan_man")) {
				db.execSQL(pushMan_man_db);
			}
			// 安全检查结果表，新增推送字段,是否需要反馈
			if (DbCheckUtil.tabbleIsExist(db, "aqjc_check_result")) {
				// When an install never created a table, the outer tabbleIsExist check skips that
				// table's column work, so the same block serves every mVerEnum value.
				if (!DbCheckUtil.checkColumnExist(db, "aqjc_check_result", "pushed")) {
					db.execSQL(" alter table aqjc_check_result add column pushed  INTEGER DEFAULT 0 ");
				}
				if (!DbCheckUtil.checkColumnExist(db, "aqjc_check_result", "isNeedFeedBack")) {
					db.execSQL(" alter table aqjc_check_result add column isNeedFeedBack  INTEGER DEFAULT 0 ");
				}
			}
			// 技术标准检查结果表，新增推送字段,是否需要反馈
			if (DbCheckUtil.tabbleIsExist(db, "zljc_checkresult")) {
				if (!DbCheckUtil.checkColumnExist(db, "zljc_checkresult", "isNeedFeedBack")) {
					db.execSQL(" alter table zljc_checkresult add column isNeedFeedBack  INTEGER DEFAULT 0 ");
				}
				if (!DbCheckUtil.checkColumnExist(db, "zljc_checkresult", "pushed")) {
					db.execSQL(" alter table zljc_checkresult add column pushed  INTEGER DEFAULT 0 ");
				}
			}

			// 推送消息记录表
			if (!DbCheckUtil.tabbleIsExist(db, "pushMessage")) {
				// pushMessage is created here for any mVerEnum value when missing, not only for
				// the values whose onCreate branch makes it.
				db.execSQL(pushMessage_db);
			}
			// 反馈信息记录表
			if (!DbCheckUtil.tabbleIsExist(db, "feedBackRecord")) {
				db.execSQL(feedBackRecord_db);
			}
			// 反馈照片记录表
			if (!DbCheckUtil.tabbleIsExist(db, "feedBackPhoto")) {
				db.execSQL(feedBackPhoto_db);
			}

			// 安全巡检检查部位表中，添加一个用于保存非标准部位选定的字段
			if (DbCheckUtil.tabbleIsExist(db, "aqjc_normal_check_detail")) {
				if (!DbCheckUtil.checkColumnExist(db, "aqjc_normal_check_detail", "fbfxName")) {
					// The added fbfxName column is already part of the current
					// aqjc_normal_check_detail definition, so fresh and upgraded files match.
					String sql = "alter table aqjc_normal_check_detail add column fbfxName TEXT";
					db.execSQL(sql);
				}
			}

			// 技术标准巡检检查部位表中，添加一个用于保存非标准部位选定的字段
			if (DbCheckUtil.tabbleIsExist(db, "zljc_normalcheckdetail")) {
				if (!DbCheckUtil.checkColumnExist(db, "zljc_normalcheckdetail", "fbfxName")) {
					String sql = "alter table zljc_normalcheckdetail add column fbfxName TEXT";
					db.execSQL(sql);
				}
			}
		}
		// 新增wzys_supplier表
		if (oldVersion < 7) {
			// 供应商
			if (!DbCheckUtil.tabbleIsExist(db, "wzys_supplier")) {
				// wzys_supplier is created when missing whatever mVerEnum holds, even on installs
				// without the other wzys tables.
				db.execSQL(wzys_supplier);
			}
		}
		// 3.信密信通--新加字段
		if (oldVersion < 3) {
			// 1.工程表新加3个字段
			if (DbCheckUtil.tabbleIsExist(db, "project")) {
				// The three project columns are added together and keyed on ItemType alone, so
				// this assumes they are either all present or all absent. An ALTER for a column
				// that already exists raises an SQLException.
				if (!DbCheckUtil.checkColumnExist(db, "project", "ItemType")) {
					String sql = "alter table project add column ItemType TEXT";
					db.execSQL(sql);
					sql = "alter table project add column DepPrj TEXT";
					db.execSQL(sql);
					sql = "alter table project add column ConstructMed TEXT";
					db.execSQL(sql);
				}
			}
			// 2.施工技术工程表fhys_CheckResult存在时，补充缺少的字段
			if (DbCheckUtil.tabbleIsExist(db, "fhys_CheckResult")) {
				if (!DbCheckUtil.checkColumnExist(db, "fhys_CheckResult", "floor_id")) {
					// For these fhys tables each missing column is handed to
					// DbCheckUtil.updateTable. Each call sits behind its own checkColumnExist
					// test, so a column is requested only while it is absent.
					DbCheckUtil.updateTable(db, "fhys_CheckResult", "floor_id", 0);
				}
				if (!DbCheckUtil.checkColumnExist(db, "fhys_CheckResult", "pid")) {
					DbCheckUtil.updateTable(db, "fhys_CheckResult", "pid", 0);
				}
				if (!DbCheckUtil.checkColumnExist(db, "fhys_CheckResult", "checkTypeId")) {
					DbCheckUtil.updateTable(db, "fhys_CheckResult", "checkTypeId", 0);
				}
				if (!DbCheckUtil.checkColumnExist(db, "fhys_CheckResult", "unit_name")) {
					DbCheckUtil.updateTable(db, "fhys_CheckResult", "unit_name", 0);
				}
				if (!DbCheckUtil.checkColumnExist(db, "fhys_CheckResult", "isSave")) {
					DbCheckUtil.updateTable(db, "fhys_CheckResult", "isSave", 1);
				}
				// 新增 复检结果 和 判定结果
				if (!DbCheckUtil.checkColumnExist(db, "fhys_CheckResult", "recheckResult")) {
					DbCheckUtil.updateTable(db, "fhys_CheckResult", "recheckResult", 1);
				}
				if (!DbCheckUtil.checkColumnExist(db, "fhys_CheckResult", "checkResult")) {
					DbCheckUtil.updateTable(db, "fhys_CheckResult", "checkResult", 1);
				}

			}
			// 3.施工技术工程表fhys_check_record存在时，补充缺少的字段
			/**
			 * 新增 currentId、Min 最小值、Max 最大值、isNumber 是否输入为数字、path 拍照路径、voucher 凭证
			 */
			if (DbCheckUtil.tabbleIsExist(db, "fhys_check_record")) {
				if (!DbCheckUtil.checkColumnExist(db, "fhys_check_record", "currentId")) {
					DbCheckUtil.updateTable(db, "fhys_check_record", "currentId", 0);
				}
				if (!DbCheckUtil.checkColumnExist(db, "fhys_check_record", "Max")) {
					DbCheckUtil.updateTable(db, "fhys_check_record", "Max", 2);
				}
				if (!DbCheckUtil.checkColumnExist(db, "fhys_check_record", "Min")) {
					DbCheckUtil.updateTable(db, "fhys_check_record", "Min", 2);
				}
				if (!DbCheckUtil.checkColumnExist(db, "fhys_check_record", "isNumber")) {
					DbCheckUtil.updateTable(db, "fhys_check_record", "isNumber", 1);
				}
				if (!DbCheckUtil.checkColumnExist(db, "fhys_check_record", "path")) {
					DbCheckUtil.updateTable(db, "fhys_check_record", "path", 0);
				}
				if (!DbCheckUtil.checkColumnExist(db, "fhys_check_record", "voucher")) {
					DbCheckUtil.updateTable(db, "fhys_check_record", "voucher", 0);
				}
			}

		}
		// 4.信密信通--建设单位表
		if (oldVersion < 12) {
			// project表新加一个对应的建设单位id
			if (!DbCheckUtil.checkColumnExist(db, "project", "DepProID")) {
				// No tabbleIsExist check is made for project because onCreate creates it for every
				// mVerEnum value.
				DbCheckUtil.updateTable(db, "project", "DepProID", 0);
			}
			if (!DbCheckUtil.tabbleIsExist(db, "dep_project")) {
				db.execSQL(depProject_db);
			}
		}

		// 5.历史遗留问题，安全验收没有升级此表
		if (oldVersion < 13) {
			if (!DbCheckUtil.tabbleIsExist(db, "aqys_item")) {// 通过判断，安全验收的xml方式建表没有建此表
				// 来确定安全验收没有经过13版本的升级操作
				if (Constants.mVerEnum == VerEnum.MobileAQJC || Constants.mVerEnum == VerEnum.MobileXMXT) { // 只有标准版和绿色版更新
					// createAQYSTable issues plain creates for all seven of its tables, so it is
					// reached only after aqys_item is confirmed absent.
					createAQYSTable(db);
				}
			}
		}
		// 14
		if (oldVersion < 14) {
			// 信密信通--图纸表新加一个对应的建设单位id 和是否为本地添加的图纸
			if (DbCheckUtil.tabbleIsExist(db, "tzgl_drawings")) {
				if (!DbCheckUtil.checkColumnExist(db, "tzgl_drawings", "isLocal")) {
					// Example: a MobileXMXT file at version 13 gets isLocal and unitProjectId
					// here. A MobileZLJC file has no tzgl tables, so both outer checks fail and
					// nothing changes.
					DbCheckUtil.updateTable(db, "tzgl_drawings", "isLocal", 1);
				}
				if (!DbCheckUtil.checkColumnExist(db, "tzgl_drawings", "unitProjectId")) {
					DbCheckUtil.updateTable(db, "tzgl_drawings", "unitProjectId", 0);
				}
			}
			if (DbCheckUtil.tabbleIsExist(db, "tzgl_drawing_classify")) {
				if (!DbCheckUtil.checkColumnExist(db, "tzgl_drawing_classify", "isLocal")) {
					DbCheckUtil.updateTable(db, "tzgl_drawing_classify", "isLocal", 0);
				}
			}
		}
		// 15.物材余石--货物详情表新加factory_num字段
		if (oldVersion < 15) {
			if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_detail")) {
				if (!DbCheckUtil.checkColumnExist(db, "wzys_goods_detail", "factory_num")) {
					DbCheckUtil.updateTable(db, "wzys_goods_detail", "factory_num", 0);
				}
			}
		}
		// 16.信密信通，工程表新加字段DetectUnit
		if (oldVersion < 16) {
			// project needs no existence check here either; DetectUnit is added with a plain
			// ALTER.
			if (!DbCheckUtil.checkColumnExist(db, "project", "DetectUnit")) {
				String sql = "alter table project add column DetectUnit TEXT";
				db.execSQL(sql);
			}
			// 见证取样中给非标准编号表添加使用部位
			if (DbCheckUtil.tabbleIsExist(db, "jzqy_fbfxgl")) {
				if (!DbCheckUtil.checkColumnExist(db, "jzqy_fbfxgl", "use_position_id")) {
					String sql = "alter table jzqy_fbfxgl add column use_position_id TEXT";
					db.execSQL(sql);
				}
			}
		}
		// 17.信密信通绿色版 + 见证取样绿色，表需要更新
		if (oldVersion < 17) {
			// 物材余石
			if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_list")) {
				if (!DbCheckUtil.checkColumnExist(db, "wzys_goods_list", "batch_name")) {
					// Each wzys column is checked on its own, so a file where only some of them
					// were added earlier gets just the missing ones.
					db.execSQL(" alter table wzys_goods_list add column batch_name TEXT ");
				}
			}
			if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_detail")) {
				if (!DbCheckUtil.checkColumnExist(db, "wzys_goods_detail", "good_id")) {
					db.execSQL(" alter table wzys_goods_detail add column good_id TEXT ");
				}
			}
			if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_detail")) {
				if (!DbCheckUtil.checkColumnExist(db, "wzys_goods_detail", "test_period")) {
					db.execSQL(" alter table wzys_goods_detail add column test_period TEXT ");
				}
			}

			// 见证取样最新版，隐蔽工程，图纸路径的新增
			if (DbCheckUtil.tabbleIsExist(db, "photo")) {
				if (!DbCheckUtil.checkColumnExist(db, "photo", "check_item_id")) {
					db.execSQL(" alter table photo add column check_item_id TEXT ");
				}
			}
			// 见证取样绿色版，表需要更新（隐蔽工程）
			if (DbCheckUtil.tabbleIsExist(db, "jyp_item_record")) {
				if (!DbCheckUtil.checkColumnExist(db, "jyp_item_record", "drawing_path")) {
					db.execSQL(" alter table jyp_item_record add column drawing_path TEXT ");
				}
			}
			// 见证取样，PC端录入的数据
			if (DbCheckUtil.tabbleIsExist(db, "jzqy_checkrecords")) {
				if (!DbCheckUtil.checkColumnExist(db, "jzqy_checkrecords", "source_type")) {
					// The DEFAULT 0 on an added column also covers existing rows: SQLite reports
					// source_type 0 for every row that was present before the ALTER.
					db.execSQL("alter table jzqy_checkrecords add column source_type INTEGER DEFAULT 0");
				}
			}
			if (DbCheckUtil.tabbleIsExist(db, "photo")) {
				if (!DbCheckUtil.checkColumnExist(db, "photo", "photo_type")) {
					db.execSQL("alter table photo add column photo_type INTEGER DEFAULT 0");
				}
			}
		}
		// 18.动态表 + 附照片表
		if (oldVersion < 18) {
			if (!DbCheckUtil.tabbleIsExist(db, "T_UserTableRecord")) {
				// Each of the four tables is created for any mVerEnum value, and only when it is
				// missing.
				db.execSQL(T_UserTableRecord);
			}
			if (!DbCheckUtil.tabbleIsExist(db, "T_UserTableDetail")) {
				db.execSQL(T_UserTableDetail);
			}
			if (!DbCheckUtil.tabbleIsExist(db, "T_UserMarkPoint")) {
				db.execSQL(T_UserMarkPoint);
			}
			if (!DbCheckUtil.tabbleIsExist(db, "sign_name_photo")) {
				db.execSQL(sign_name_photo_tab);
			}
		}
		// 19.安全检查，标准版
		if (oldVersion < 19) {
			// 安全检查，标准检查项主表新增字段
			if (DbCheckUtil.tabbleIsExist(db, "aqjc_score_check")) {
				if (!DbCheckUtil.checkColumnExist(db, "aqjc_score_check", "pid")) {
					// These five columns match the ones createAqjcTable declares inline for new
					// installs.
					db.execSQL(" alter table aqjc_score_check add column pid TEXT ");
				}
				if (!DbCheckUtil.checkColumnExist(db, "aqjc_score_check", "type")) {
					db.execSQL(" alter table aqjc_score_check add column type TEXT ");
				}
				if (!DbCheckUtil.checkColumnExist(db, "aqjc_score_check", "title")) {
					db.execSQL(" alter table aqjc_score_check add column title TEXT ");
				}
				if (!DbCheckUtil.checkColumnExist(db, "aqjc_score_check", "create_time")) {
					db.execSQL(" alter table aqjc_score_check add column create_time TEXT ");
				}
				if (!DbCheckUtil.checkColumnExist(db, "aqjc_score_check", "year")) {
					db.execSQL(" alter table aqjc_score_check add column  year TEXT ");
				}
			}
			// 安全检查-标准，按项检查极端表添加是否可以整改的条件
			if (DbCheckUtil.tabbleIsExist(db, "aqjc_score_item_detail_big")) {
				if (!DbCheckUtil.checkColumnExist(db, "aqjc_score_item_detail_big", "state")) {
					// SQLite only allows ALTER TABLE ADD COLUMN with NOT NULL when a non-null
					// default is given, which is why DEFAULT '0' is part of this statement.
					// Existing rows then read state as '0'.
					db.execSQL(" alter table aqjc_score_item_detail_big add column state TEXT not null DEFAULT '0' ");
				}
			}
			// 安全检查-标准，安全检查评定表
			if (!DbCheckUtil.tabbleIsExist(db, "aqjc_assement_item_record_details")) {
				db.execSQL(AssementItemRecordDetails);
			}
		}
		// 20 流程段
		if (oldVersion < 20) {
			if (!DbCheckUtil.tabbleIsExist(db, "flowSection")) {
				// flowSection is one of the three tables onCreate makes for every mVerEnum value;
				// this creates it on files from before version 20.
				db.execSQL(flowSection_db);
			}
			// 见证取样-验评关联表新增了流程段id字段
			if (DbCheckUtil.tabbleIsExist(db, "jyp_record")) {
				if (!DbCheckUtil.checkColumnExist(db, "jyp_record", "flow_section_id")) {
					// The guards in this block repeat the table check for each column, so each
					// flow_section column is added on its own when it is missing.
					DbCheckUtil.updateTable(db, "jyp_record", "flow_section_id", 0);
				}
			}
			// 见证取样-验评关联表新增了流程段名字段
			if (DbCheckUtil.tabbleIsExist(db, "jyp_record")) {
				if (!DbCheckUtil.checkColumnExist(db, "jyp_record", "flow_section_name")) {
					DbCheckUtil.updateTable(db, "jyp_record", "flow_section_name", 0);
				}
			}

			// 技术标准-正常巡检子表新增了流程段id字段
			if (DbCheckUtil.tabbleIsExist(db, "zljc_normalcheckdetail")) {
				if (!DbCheckUtil.checkColumnExist(db, "zljc_normalcheckdetail", "flow_section_id")) {
					DbCheckUtil.updateTable(db, "zljc_normalcheckdetail", "flow_section_id", 0);
				}
			}
			// 技术标准-正常巡检子表新增了流程段名字段
			if (DbCheckUtil.tabbleIsExist(db, "zljc_normalcheckdetail")) {
				if (!DbCheckUtil.checkColumnExist(db, "zljc_normalcheckdetail", "flow_section_name")) {
					DbCheckUtil.updateTable(db, "zljc_normalcheckdetail", "flow_section_name", 0);
				}
			}
			// 施工现场表新增了流程段id字段
			if (DbCheckUtil.tabbleIsExist(db, "jlpz_check_side")) {
				if (!DbCheckUtil.checkColumnExist(db, "jlpz_check_side", "flow_section_id")) {
					DbCheckUtil.updateTable(db, "jlpz_check_side", "flow_section_id", 0);
				}
			}
			// 施工现场表新增了流程段名字段
			if (DbCheckUtil.tabbleIsExist(db, "jlpz_check_side")) {
				if (!DbCheckUtil.checkColumnExist(db, "jlpz_check_side", "flow_section_name")) {
					DbCheckUtil.updateTable(db, "jlpz_check_side", "flow_section_name", 0);
				}
			}
			// 见证取样-抽样点记录表新增了流程段id字段
			if (DbCheckUtil.tabbleIsExist(db, "jzqy_simplingpoint")) {
				if (!DbCheckUtil.checkColumnExist(db, "jzqy_simplingpoint", "flow_section_id")) {
					DbCheckUtil.updateTable(db, "jzqy_simplingpoint", "flow_section_id", 0);
				}
			}
			// 见证取样-抽样点记录表新增了流程段名字段
			if (DbCheckUtil.tabbleIsExist(db, "jzqy_simplingpoint")) {
				if (!DbCheckUtil.checkColumnExist(db, "jzqy_simplingpoint", "flow_section_name")) {
					DbCheckUtil.updateTable(db, "jzqy_simplingpoint", "flow_section_name", 0);
				}
			}

			// 施工技术资料管理-自编调抽表格列表新增了流程段字段
			if (DbCheckUtil.tabbleIsExist(db, "T_UserTableRecord")) {
				if (!DbCheckUtil.checkColumnExist(db, "T_UserTableRecord", "flow_section_id")) {
					// Only flow_section_id is added to T_UserTableRecord; the T_UserTableRecord
					// string used by fresh installs already contains it.
					DbCheckUtil.updateTable(db, "T_UserTableRecord", "flow_section_id", 0);
				}
			}

		}
		// 21.新增施工阶段模块
		if (oldVersion < 21) {
			if (!DbCheckUtil.tabbleIsExist(db, "zljc_construction_stage")) {
				// These tables are created here for any mVerEnum value, while on a fresh install
				// only MobileXMXT and MobileZLJC get them, through createZljcTable.
				db.execSQL(zljc_construction_stage);
			}

			if (!DbCheckUtil.tabbleIsExist(db, "zljc_construction_stage_photo")) {
				db.execSQL(zljc_construction_stage_photo);
			}

			// 技术标准-检查项主表新增了字段
			if (DbCheckUtil.tabbleIsExist(db, "zljc_score_check")) {
				if (!DbCheckUtil.checkColumnExist(db, "zljc_score_check", "pid")) {
					DbCheckUtil.updateTable(db, "zljc_score_check", "pid", 0);
				}
			}
			if (DbCheckUtil.tabbleIsExist(db, "zljc_score_check")) {
				if (!DbCheckUtil.checkColumnExist(db, "zljc_score_check", "type")) {
					DbCheckUtil.updateTable(db, "zljc_score_check", "type", 0);
				}
			}
			if (DbCheckUtil.tabbleIsExist(db, "zljc_score_check")) {
				if (!DbCheckUtil.checkColumnExist(db, "zljc_score_check", "title")) {
					DbCheckUtil.updateTable(db, "zljc_score_check", "title", 0);
				}
			}
			if (DbCheckUtil.tabbleIsExist(db, "zljc_score_check")) {
				if (!DbCheckUtil.checkColumnExist(db, "zljc_score_check", "create_time")) {
					DbCheckUtil.updateTable(db, "zljc_score_check", "create_time", 0);
				}
			}
			if (DbCheckUtil.tabbleIsExist(db, "zljc_score_check")) {
				if (!DbCheckUtil.checkColumnExist(db, "zljc_score_check", "year")) {
					DbCheckUtil.updateTable(db, "zljc_score_check", "year", 0);
				}
			}
			if (!DbCheckUtil.tabbleIsExist(db, "zljc_zlbzh_zb_detail")) { // 现场快速通知整改通知详情表
				db.execSQL(zljc_zlbzh_zb_detail);
			}

			// 技术标准-照片表新增了字段
			if (DbCheckUtil.tabbleIsExist(db, "zljc_checkpicture")) {
				if (!DbCheckUtil.checkColumnExist(db, "zljc_checkpicture", "zlbzh_zb_ID")) {
					DbCheckUtil.updateTable(db, "zljc_checkpicture", "zlbzh_zb_ID", 0);
				}
			}

			if (!DbCheckUtil.tabbleIsExist(db, "zljc_proCompleteInfo")) { // 工程签收表
				db.execSQL(zljc_proCompleteInfo);
			}
			if (!DbCheckUtil.tabbleIsExist(db, "zljc_zlbzh_SubentryID")) { // 子工程表
				db.execSQL(zljc_zlbzh_SubentryID);
			}
			// 技术标准-复查情况表新增了字段
			if (DbCheckUtil.tabbleIsExist(db, "zljc_checkagain")) {
				if (!DbCheckUtil.checkColumnExist(db, "zljc_checkagain", "userId")) {
					DbCheckUtil.updateTable(db, "zljc_checkagain", "userId", 0);
				}
			}
			if (DbCheckUtil.tabbleIsExist(db, "zljc_checkagain")) {
				if (!DbCheckUtil.checkColumnExist(db, "zljc_checkagain", "projectId")) {
					DbCheckUtil.updateTable(db, "zljc_checkagain", "projectId", 0);
				}
			}
			if (DbCheckUtil.tabbleIsExist(db, "zljc_checkagain")) {
				if (!DbCheckUtil.checkColumnExist(db, "zljc_checkagain", "scoreCheckId")) {
					DbCheckUtil.updateTable(db, "zljc_checkagain", "scoreCheckId", 0);
				}
			}
		}
		// 22，安全检查-标准版，新增标准检查列表
		if (oldVersion < 22) {
			// Example: a MobileAQJC file at version 21 creates the table in this block, and the
			// version 23 check then finds it and skips. A MobileXMXT file at 21 gets the table
			// from the version 23 block instead.
			if (Constants.mVerEnum == VerEnum.MobileAQJC) {
				if (!DbCheckUtil.tabbleIsExist(db, "aqjc_list_score_check")) {
					db.execSQL(aqjc_list_score_check);
				}
			}
		}
		// 23，标准版 + 绿色版
		if (oldVersion < 23) {
			// 安全检查-标准，新增标准检查列表
			if (Constants.mVerEnum == VerEnum.MobileAQJC || Constants.mVerEnum == VerEnum.MobileXMXT) {
				if (!DbCheckUtil.tabbleIsExist(db, "aqjc_list_score_check")) {
					db.execSQL(aqjc_list_score_check);
				}
			}
			// 施工技术工程，标准版，签名图片表新增
			if (Constants.mVerEnum == VerEnum.MobileSGJL || Constants.mVerEnum == VerEnum.MobileXMXT) {
				// MobileSGJL appears only here; onCreate has no branch for it, so its files gain
				// this table only through this block.
				if (!DbCheckUtil.tabbleIsExist(db, "sgjl_xcsy_sign_name_photo")) {
					db.execSQL(sgjl_xcsy_sign_name_photo);
				}
			}
			// 新增绿色版表
			if (Constants.mVerEnum == VerEnum.MobileXMXT) {
				if (!DbCheckUtil.tabbleIsExist(db, "sgjl_add_tolist_document")) {
					db.execSQL(sgjl_add_tolist_document);
				}
			}
		}
		// 24,common_jyp表结构改变
		if (oldVersion < 24) {
			// item_id is added to common_jyp only for MobileZLYS and MobileXMXT, the two values
			// whose onCreate builds common_jyp through createZlysTable.
			if (Constants.mVerEnum == VerEnum.MobileZLYS || Constants.mVerEnum == VerEnum.MobileXMXT) {
				if (DbCheckUtil.tabbleIsExist(db, "common_jyp")) {
					if (!DbCheckUtil.checkColumnExist(db, "common_jyp", "item_id")) {
						DbCheckUtil.updateTable(db, "common_jyp", "item_id", 0);
					}
				}
			}
		}
		// 25,工程表新增 RuleID 字段
		if (oldVersion < 25) {
			// project is created in every onCreate branch, so only the column is checked.
			if (!DbCheckUtil.checkColumnExist(db, "project", "RuleID")) {
				db.execSQL("alter table project add column RuleID TEXT");
			}
		}
		// 26，增加工程标段字段,area_name
		if (oldVersion < 26) {
			if (DbCheckUtil.tabbleIsExist(db, "project")) {
				if (!DbCheckUtil.checkColumnExist(db, "project", "area_name")) {
					db.execSQL("alter table project add column area_name TEXT");
				}
			}
		}
		// 27
		if (oldVersion < 27) {
			// 安全检查，推送与反馈记录表
			if (Constants.mVerEnum == VerEnum.MobileAQJC) {
				// These three statements use if not exists, so they run without an existence
				// check. The same holds for wzys_goods_message_detail_tab below, which runs for
				// any mVerEnum value and creates that table wherever it is missing.
				db.execSQL(pushMessage_db);
				db.execSQL(feedBackRecord_db);
				db.execSQL(feedBackPhoto_db);

				if (DbCheckUtil.tabbleIsExist(db, "aqjc_dic_owner_man")) {
					if (!DbCheckUtil.checkColumnExist(db, "aqjc_dic_owner_man", "user_id")) {
						DbCheckUtil.updateTable(db, "aqjc_dic_owner_man", "user_id", 0);
					}
				}
			}

			// 物材余石--货物明细表
			db.execSQL(wzys_goods_message_detail_tab);
		}
		// 28，增加JmGroupID字段，用于群组id
		if (oldVersion < 28) {
			if (DbCheckUtil.tabbleIsExist(db, "project")) {
				if (!DbCheckUtil.checkColumnExist(db, "project", "JmGroupID")) {
					DbCheckUtil.updateTable(db, "project", "JmGroupID", 0);
				}
			}
		}

		// 29，物材余石新增供应商id
		if (oldVersion < 29) {
			if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_list")) {
				if (!DbCheckUtil.checkColumnExist(db, "wzys_goods_list", "supplierId")) {
					// supplierId is already in the current wzys_goods_list definition, so this
					// ALTER only runs on files created before version 29.
					db.execSQL(" alter table wzys_goods_list add column supplierId TEXT ");
				}
			}
		}

		// 30，安全巡检新增风险id
		if (oldVersion < 30) {
			if (DbCheckUtil.tabbleIsExist(db, "aqjc_check_result")) {
				if (!DbCheckUtil.checkColumnExist(db, "aqjc_check_result", "FinalRiskID")) {
					db.execSQL(" alter table aqjc_check_result add column FinalRiskID TEXT ");
				}
			}
		}
		// 31，安防
		if (oldVersion < 31) {
			// 增加安防 : hkIP  hkUserName hkPassWord 字段
			if (DbCheckUtil.tabbleIsExist(db, "project")) {
				if (!DbCheckUtil.checkColumnExist(db, "project", "hkIP")) {
					// The version 31 and 32 blocks add the hk columns one guard at a time; a new
					// install already has all four in the project table string.
					DbCheckUtil.updateTable(db, "project", "hkIP", 0);
				}
			}
			if (DbCheckUtil.tabbleIsExist(db, "project")) {
				if (!DbCheckUtil.checkColumnExist(db, "project", "hkUserName")) {
					DbCheckUtil.updateTable(db, "project", "hkUserName", 0);
				}
			}
			if (DbCheckUtil.tabbleIsExist(db, "project")) {
				if (!DbCheckUtil.checkColumnExist(db, "project", "hkPassWord")) {
					DbCheckUtil.updateTable(db, "project", "hkPassWord", 0);
				}
			}
		}
		//安防添加port端口号
		if (oldVersion < 32) {
			if (DbCheckUtil.tabbleIsExist(db, "project")) {
				if (!DbCheckUtil.checkColumnExist(db, "project", "hkPort")) {
					DbCheckUtil.updateTable(db, "project", "hkPort", 0);
				}
			}
		}

		// 33，物材余石添加表结构，配合PC进行修改
		if (oldVersion < 33) {
			if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_list")) {
				if (!DbCheckUtil.checkColumnExist(db, "wzys_goods_list", "original_document_number")) {
					db.execSQL(" alter table wzys_goods_list add column original_document_number TEXT ");
				}
			}
			if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_list")) {
				if (!DbCheckUtil.checkColumnExist(db, "wzys_goods_list", "contract_name")) {
					db.execSQL(" alter table wzys_goods_list add column contract_name TEXT ");
				}
			}
			if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_detail")) {
				if (!DbCheckUtil.checkColumnExist(db, "wzys_goods_detail", "material_quality")) {
					db.execSQL(" alter table wzys_goods_detail add column material_quality TEXT ");
				}
			}
		}
		//技术标准巡检子表新增部位id与部位类型
		if (oldVersion < 34) {
			if (DbCheckUtil.tabbleIsExist(db, "zljc_normalcheckdetail")) {
				if (!DbCheckUtil.checkColumnExist(db, "zljc_normalcheckdetail", "partId")) {
					db.execSQL(" alter table zljc_normalcheckdetail add column partId TEXT ");
				}
			}
			if (DbCheckUtil.tabbleIsExist(db, "zljc_normalcheckdetail")) {
				if (!DbCheckUtil.checkColumnExist(db, "zljc_normalcheckdetail", "partType")) {
					// partType is added with DEFAULT 0, so rows from before the upgrade read
					// partType 0, the same value a new row gets when it omits the column.
					db.execSQL(" alter table zljc_normalcheckdetail add column partType INTEGER DEFAULT 0 ");
				}
			}

		}
		// 35, 货物详情表新增serialNo字段
		if (oldVersion < 35) {
			if (DbCheckUtil.tabbleIsExist(db, "wzys_goods_detail")) {
				if (!DbCheckUtil.checkColumnExist(db, "wzys_goods_detail", "serialNo")) {
					// This block pairs with DATABASE_VERSION 35; the next schema change starts a
					// block at oldVersion < 36.
					db.execSQL(" alter table wzys_goods_detail add column serialNo TEXT ");
				}
			}
		}
	}

	static {
		// Runs initSqlStr when the class is initialized, before getInstance or the constructor can
		// run, so every SQL field is set by the time onCreate or onUpgrade reads it. The string
		// fields have no initializers of their own, so nothing overwrites these values afterwards.
		initSqlStr();
	}
}
