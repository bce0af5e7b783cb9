/*
 * Stores and reads the app's local SQLite data: projects and their unit projects, dependent parts
 * (dep_project), flow sections, push messages, feedback records and photos, and the department and
 * person lists used to pick message recipients. A single shared instance keeps one SQLiteDatabase
 * handle from UserDBHelper, and each method reopens it through openDB when it is missing or
 * closed. Many write paths synchronize on the shared CSYNSIGN string. Many queries are scoped by
 * the static Constants.USER_ID and Constants.IS_PERSONAL values rather than by parameters. Reads
 * map cursor rows into bean objects, and upserts first test for an existing row and then choose
 * update or insert. getConstructMed feeds a comma-joined string to getDepInfoSQL and
 * getProjectItemType, while insertProject_netxmxt and insertProjectNetGet also rewrite the
 * flowSection table through insertFlowSection.
 */
package com.ixvivel.xmxtcommonlib.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.DepProjectNet;
import com.ixvivel.xmxtcommonlib.bean.FeedBackRecord;
import com.ixvivel.xmxtcommonlib.bean.FlowSection;
import com.ixvivel.xmxtcommonlib.bean.GetProject;
import com.ixvivel.xmxtcommonlib.bean.GetProject.ProjectInfo;
import com.ixvivel.xmxtcommonlib.bean.GetProject.UnitProjectList;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.bean.Project.DepProLSDList;
import com.ixvivel.xmxtcommonlib.bean.PushMan;
import com.ixvivel.xmxtcommonlib.bean.PushMan.Department;
import com.ixvivel.xmxtcommonlib.bean.PushMan.Man;
import com.ixvivel.xmxtcommonlib.bean.PushMessage;
import com.ixvivel.xmxtcommonlib.bean.PushPhoto;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDBOperationXMXTCommom {

	/**
	 * Shared instance, set on the first getInstance call and returned unchanged by every later
	 * call; being public and non-final, it can also be assigned directly.
	 */
	public static UserDBOperationXMXTCommom instance;
	/**
	 * Connection handle used by every method. openDB replaces it whenever it is null or has been
	 * closed, so a method that calls openDB first always works on an open handle.
	 */
	private SQLiteDatabase mdb;
	private static Context context;
	public static final int SYSTEM_DB_VERSION = 3;
	/**
	 * Monitor for write sequences that must not interleave, such as an existence check followed by
	 * update or insert. Java interns string literals, so any code that synchronizes on the literal
	 * "syn" shares this same monitor.
	 */
	private static String CSYNSIGN = "syn";
	/**
	 * Table names are concatenated straight into the SQL text, while row values are passed
	 * separately as bound ? arguments.
	 */
	private static String PROJECT = "project";
	private static String DEPPROJECT = "dep_project";
	private static final String PUSHMAN_MAN = "pushMan_man";
	private static final String PUSHMAN_DEPARTMENT = "pushMan_Department";
	private static final String USER = "user";
	private static final String PUSH_MESSAGE = "pushMessage";
	private static final String FEEDBACK_RECORD = "feedBackRecord"; // 任务反馈记录
	private static final String FEEDBACK_PHOTO = "feedBackPhoto";
	private static final String FLOWSECTION = "flowSection"; // 工序表

	/**
	 * Lazy creation: the object is built on the first call only, and the database is not opened
	 * until a method calls openDB.
	 */
	public static UserDBOperationXMXTCommom getInstance() {
		if (instance == null) {
			instance = new UserDBOperationXMXTCommom();
		}
		return instance;
	}

	/**
	 * A handle is fetched from UserDBHelper only when none is held or the held one was closed;
	 * otherwise the existing connection is reused.
	 */
	private void openDB() {
		if (mdb == null || !mdb.isOpen()) {
			mdb = UserDBHelper.getInstance().open();
		}
	}

	/**
	 * Lets callers run their own statements on the same connection; openDB runs first, so the
	 * returned handle is open when it is returned.
	 */
	public SQLiteDatabase getDB() {
		openDB();
		return mdb;
	}


	/**
	 * The column is found by name in the current row, so it must be part of the query's result
	 * set; getColumnIndex returns -1 for an unknown name, and reading index -1 fails.
	 */
	private String getString(Cursor cursor, String key) {
		return cursor.getString(cursor.getColumnIndex(key));
	}

	private int getInt(Cursor cursor, String key) {
		return cursor.getInt(cursor.getColumnIndex(key));
	}


	/**
	 * 项目表
	 */
	public List<Project> getProListIDByuserID(String userID) {
		List<Project> list = new ArrayList<>();
		openDB();
		// There is no is_delete filter, so this user's soft-deleted projects are returned too, for
		// both top-level projects and units.
		Cursor cursor = mdb.rawQuery("select * from " + PROJECT + " where user_id = ? ", new String[]{ userID });
		if (cursor != null && cursor.getCount() > 0) {
			// The do-while is entered only after getCount() > 0, so moveToFirst always lands on a
			// row before the first read.
			cursor.moveToFirst();	
			do {
				Project p = new Project();
				p.setId(getString(cursor, "_id"));
				p.setParentId(getString(cursor, "parent_id"));
				p.setCompanyId(getString(cursor, "company_id"));
				p.setUserId(getString(cursor, "user_id"));
				p.setProjectName(getString(cursor, "project_name"));
				p.setProjectType(getInt(cursor, "project_type"));
				p.setStructureType(getString(cursor, "structure_type"));
				p.setUploaded(getInt(cursor, "uploaded"));
				p.setMyOrder(getInt(cursor, "my_order"));
				p.setMyVersion(getInt(cursor, "my_version"));
				p.setProjectState(getInt(cursor, "project_state"));
				p.setFromNet(getInt(cursor, "from_net"));
				p.setCurrentChecked(getInt(cursor, "current_checked"));
				list.add(p);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}


	/** 插入Project数据库 */
	public int insertProject(Project project, int type) {

		// An existing row with the same _id and owner rejects the insert with code 1 before the
		// lock is taken or any name check runs.
		boolean isExist = projectExist(project.getId(), project.getUserId());
		if (isExist) {// 单位工程存在
			Log.e("insertProject", "project exist insert failed");
			return 1;
		}
		synchronized (CSYNSIGN) {
			Cursor cursor = null;
			int code = 0;
			openDB();

			// type 0 looks for a top-level project (empty or NULL parent) with the same name, and
			// type 1 for a sibling under project.getParentId(). Soft-deleted rows are ignored in
			// both cases. Only these two values create the cursor that is read below.
			if (type == 0) {
				// With no logged-in user, the name is checked against every owner. With a user, it
				// is checked against that user's rows and unowned rows whose user_id is NULL.
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					String csql = "select _id from " + PROJECT + " where project_name = ? "
							+ " and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(csql, new String[] { project.getProjectName() });
				} else {
					String csql = "select _id from " + PROJECT + " where project_name = ? "
							+ " and (user_id = ? or user_id is null) "
							+ " and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(csql,
							new String[] { project.getProjectName(), Constants.USER_ID });
				}
			} else if (type == 1) {
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					String csql = "select _id from " + PROJECT + " where project_name = ? "
							+ " and parent_id = ? and is_delete = 0";
					cursor = mdb.rawQuery(csql,
							new String[] { project.getProjectName(), project.getParentId() });
				} else {
					String csql = "select _id from " + PROJECT + " where project_name = ? "
							+ " and (user_id = ? or user_id is null) "
							+ " and parent_id = ? and is_delete = 0";
					cursor = mdb.rawQuery(csql,
							new String[] { project.getProjectName(), Constants.USER_ID, project.getParentId() });
				}
			}

			// Example: adding "Block A" as type 0 while an undeleted top-level "Block A" exists
			// for this user gives code 1 and writes nothing; with no such name, the row is
			// inserted and 0 is returned.
			if (cursor.getCount() <= 0) {
				ContentValues values = new ContentValues();
				values.put("_id", project.getId());
				values.put("area_id", project.getAreaId());
				values.put("parent_id", project.getParentId());
				values.put("company_id", project.getCompanyId());
				values.put("user_id", project.getUserId());
				values.put("project_name", project.getProjectName());
				values.put("project_type", project.getProjectType());
				values.put("structure_type", project.getStructureType());
				values.put("uploaded", project.getUploaded());
				values.put("my_order", project.getMyOrder());
				values.put("my_version", project.getMyVersion());
				values.put("from_net", project.getFromNet());
				values.put("project_state", project.getProjectState());
				values.put("current_checked", project.getCurrentChecked());
				values.put("ItemType", project.ItemType);
				// New local projects start with empty DepPrj and ConstructMed, which
				// getConstructMed later reports as the text null.
				values.put("DepPrj", "");
				values.put("ConstructMed", "");
				values.put("area_name", project.getAreaName());
				mdb.insert(PROJECT, null, values);

				code = 0;
			} else {
				code = 1;
			}
			if (cursor != null)
				cursor.close();
			return code;
		}
	}


	/** 插入DepProject部位表数据库 */
	public void insertDepProject(DepProjectNet depProject) {
		// Upsert keyed only on _id: an existing part row is overwritten with these values,
		// including a new parent_id, and an unknown id is inserted. A null argument writes
		// nothing.
		synchronized (CSYNSIGN) {
			if (depProject != null) {
				ContentValues values = new ContentValues();
				values.put("_id", depProject.getID());
				values.put("parent_id", depProject.getProjectID());
				values.put("dep_name", depProject.getDepName());
				values.put("type", depProject.getType());
				values.put("BuildDate", depProject.getBuildDate());
				openDB();
				String sql = "select * from " + DEPPROJECT + " where _id = ?";
				Cursor cursor = mdb.rawQuery(sql, new String[] { depProject.getID() });
				if (cursor != null && cursor.getCount() > 0) {
					mdb.update(DEPPROJECT, values, " _id = ? ", new String[] { depProject.getID() });
				} else {
					mdb.insert(DEPPROJECT, null, values);
				}
			}
		}
	}

	/**
	 * Removes the current user's downloaded data. The dep_project delete runs first because its
	 * subquery finds the parent project ids in the project table; deleting the projects first
	 * would leave that subquery with nothing to match. Only parts under top-level projects with
	 * from_net '1' are removed.
	 */
	public void deleteProByUserID() {
		synchronized (CSYNSIGN) {
			openDB();
			mdb.delete(DEPPROJECT,
					"parent_id  in (select _id from project where user_id = ? and from_net = '1' and (parent_id = '' or parent_id is null))",
					new String[] { Constants.USER_ID });
			// Both top-level projects and units with from_net '1' are removed for this user;
			// locally created rows are kept.
			mdb.delete(PROJECT, "user_id = ? and from_net = '1' ", new String[] { Constants.USER_ID });
		}
	}

	/** 插入Project数据库 */
	public int insertProject_netxmxt(Project project) {
		// Existence is checked before the lock is taken, so the choice between update and insert
		// rests on the state seen at that moment.
		boolean isExist = projectExist(project.getId(), project.getUserId());

		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", project.getId());
			values.put("area_id", project.getAreaId());
			values.put("parent_id", project.getParentId());
			values.put("company_id", project.getCompanyId());
			values.put("user_id", project.getUserId());
			values.put("project_name", project.getProjectName());
			values.put("project_type", project.getProjectType());
			values.put("structure_type", project.getStructureType());
			values.put("uploaded", project.getUploaded());
			values.put("my_order", project.getMyOrder());
			values.put("my_version", project.getMyVersion());
			values.put("from_net", project.getFromNet());
			values.put("project_state", project.getProjectState());
			values.put("current_checked", project.getCurrentChecked());
			values.put("ItemType", project.ItemType);
			values.put("DepPrj", project.DepPrj);
			values.put("ConstructMed", project.ConstructMed);
			values.put("DepProID", project.getDepProID());
			values.put("DetectUnit", project.getDetectUnit());
			values.put("RuleID", project.getRuleID());
			values.put("JmGroupID", project.getJmGroupID());
			values.put("hkIP", project.getHkIP());
			values.put("hkPort", project.getHkPort());
			values.put("hkUserName", project.getHkUserName());
			values.put("hkPassWord", project.getHkPassWord());
			// The flow sections are stored with this project's own id as depProID and its parent
			// id as proID, replacing earlier sections for that id. A null or empty list leaves the
			// existing sections as they are.
			List<Project.DepProLSDList> depProLSDList = project.getDepProLSDList();
			if (depProLSDList != null && depProLSDList.size() > 0) {
				insertFlowSection(project.getParentId(), project.getId(), depProLSDList);
			}
			// Rows are matched on both _id and user_id, so the same project id can exist once for
			// each user.
			if (isExist) {
				mdb.update(PROJECT, values, " _id = ? and user_id = ? ", new String[] { project.getId(), project.getUserId() });
			} else {
				mdb.insert(PROJECT, null, values);
			}
			// The result is 0 on every path; whether update or insert affected a row is not
			// reported.
			return 0;
		}
	}

	/** 插入Project数据库 */
	public int insertProject_net(Project project) {
		// Same upsert as insertProject_netxmxt but with fewer columns: no DepProID, JmGroupID or
		// hk connection fields, and no flow sections are written.
		boolean isExist = projectExist(project.getId(), project.getUserId());

		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", project.getId());
			values.put("area_id", project.getAreaId());
			values.put("parent_id", project.getParentId());
			values.put("company_id", project.getCompanyId());
			values.put("user_id", project.getUserId());
			values.put("project_name", project.getProjectName());
			values.put("project_type", project.getProjectType());
			values.put("structure_type", project.getStructureType());
			values.put("uploaded", project.getUploaded());
			values.put("my_order", project.getMyOrder());
			values.put("my_version", project.getMyVersion());
			values.put("from_net", project.getFromNet());
			values.put("project_state", project.getProjectState());
			values.put("current_checked", project.getCurrentChecked());
			values.put("ItemType", project.ItemType);
			values.put("DepPrj", project.DepPrj);
			values.put("ConstructMed", project.ConstructMed);
			values.put("RuleID", project.getRuleID());
			// DetectUnit is stored only for the MobileXMXT and MobileJZQY editions; in other
			// editions an update leaves the stored value unchanged, and a new row gets the column
			// default.
			if (Constants.mVerEnum == VerEnum.MobileXMXT || Constants.mVerEnum == VerEnum.MobileJZQY) {
				values.put("DetectUnit", project.getDetectUnit());
			}
			if (isExist) {
				mdb.update(PROJECT, values, " _id = ? and user_id = ? ", new String[] { project.getId(), project.getUserId() });
			} else {
				mdb.insert(PROJECT, null, values);
			}
			return 0;
		}
	}
	/**
	 *  查询项目下面是否有相同单位工程
	 */
	public boolean hasSameProject(String name){
		// Applies the same top-level name rule as insertProject with type 0, so true here means
		// such an insert would be refused for this name.
		openDB();
		Cursor cursor = null;
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			String csql = "select _id from " + PROJECT + " where project_name = ? "
					+ " and (parent_id = '' or parent_id is null) and is_delete = 0";
			cursor = mdb.rawQuery(csql, new String[] { name });
		} else {
			String csql = "select _id from " + PROJECT + " where project_name = ? "
					+ " and (user_id = ? or user_id is null) "
					+ " and (parent_id = '' or parent_id is null) and is_delete = 0";
			cursor = mdb.rawQuery(csql,
					new String[] { name, Constants.USER_ID });
		}
		boolean exist = false;
		// moveToFirst returns false on an empty result, so the name is free exactly when no row
		// matched.
		if (cursor.moveToFirst()){
			exist = true;
		} else {
			exist = false;
		}
		cursor.close();
		return exist;
	}
	/** 判断项目是否在数据库中已存在 */
	public boolean projectExist(String projectId, String userId) {
		boolean exist = false;
		openDB();
		Cursor cursor = null;
		// An empty or null userId matches only rows whose user_id is SQL NULL. A row that stores
		// an empty string is found by neither branch.
		if (TextUtils.isEmpty(userId)) {
			String s = "select * from " + PROJECT +" where _id = ?" + " and user_id is null";
			cursor = mdb.rawQuery(s, new String[] { projectId });
		} else {
			String s = "select * from " + PROJECT +" where _id = ? and user_id = ?";
			cursor = mdb.rawQuery(s, new String[] { projectId, userId });
		}
		if (cursor.moveToFirst()) {
			exist = true;
		} else {
			exist = false;
		}
		cursor.close();
		return exist;
	}




	/**
	 * Matches on _id alone, so the row is overwritten for every owner that has this id. Returns
	 * true when at least one row changed. DepPrj, ConstructMed and the network-only columns keep
	 * their values.
	 */
	public boolean updateProject(Project project) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", project.getId());
			values.put("parent_id", project.getParentId());
			values.put("company_id", project.getCompanyId());
			values.put("user_id", project.getUserId());
			values.put("project_name", project.getProjectName());
			values.put("project_type", project.getProjectType());
			values.put("structure_type", project.getStructureType());
			values.put("uploaded", project.getUploaded());
			values.put("area_id", project.getAreaId());
			values.put("area_name", project.getAreaName());
			values.put("my_order", project.getMyOrder());
			values.put("my_version", project.getMyVersion());
			values.put("from_net", project.getFromNet());
			values.put("project_state", project.getProjectState());
			values.put("current_checked", project.getCurrentChecked());
			values.put("ItemType", project.ItemType);
			
			return mdb.update(PROJECT, values, "_id = ?", new String[] { project.getId() }) > 0;
		}
	}

	/**
	 * Only project_name is written; every other column of the row stays as it is.
	 */
	public boolean updateMonomer(Project monomer) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("project_name", monomer.getProjectName());
			
			return mdb.update(PROJECT, values, "_id = ?", new String[] { monomer.getId() }) > 0;
		}
	}
	


	/**
	 * Sets the current_checked flag directly to isCheck. Returns false when no row has this id.
	 */
	public boolean updateProjectChecked(String projectId, int isCheck) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues value = new ContentValues();
			value.put("current_checked", isCheck);
			return mdb.update(PROJECT, value, "_id = ?", new String[] { projectId }) > 0;
		}
	}
	
	

	/**
	 * Soft delete: is_delete becomes 1 for the project and its direct children, and every query
	 * that filters on is_delete = 0 then hides them. Deeper levels are not reached.
	 */
	public boolean deleteProject(String projectId) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("is_delete", 1);
			return mdb.update(PROJECT, values, "_id = ? or parent_id = ?", new String[] { projectId, projectId }) > 0;
		}
	}

	/**
	 * Soft-deletes just this row; its children keep is_delete as it is.
	 */
	public boolean deleteSingleProject(String projectId) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("is_delete", 1);
			return mdb.update(PROJECT, values, "_id = ?", new String[] { projectId }) > 0;
		}
	}

	/**
	 * Physically removes the project and its direct children, unlike deleteProject. dep_project
	 * and flowSection rows that refer to these ids are not touched.
	 */
	public void deleteProjectAndUnit(String projectId) {
		synchronized (CSYNSIGN) {
			openDB();
			mdb.delete(PROJECT, "_id = ? or parent_id = ?", new String[] { projectId, projectId });
		}
		
	}

	public List<Project> getProjectsByPid2(String pid) {
		openDB();
		List<Project> list = new ArrayList<>();
		Cursor cursor = null;
		// No user filter applies in either branch, so projects of every owner are listed. An empty
		// or null pid lists top-level projects, and any other pid lists that project's undeleted
		// children.
		if (TextUtils.isEmpty(pid)) {
			String psql = "select * from " + PROJECT + " where ( parent_id = '' or parent_id is null ) and is_delete = 0 ";
			cursor = mdb.rawQuery(psql, null);
		} else {
			String psql = "select * from " + PROJECT + " where parent_id = ?  and is_delete = 0";
			cursor = mdb.rawQuery(psql, new String[] { pid });
		}
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Project p = new Project();
				p.setId(getString(cursor, "_id"));
				p.setParentId(getString(cursor, "parent_id"));
				p.setCompanyId(getString(cursor, "company_id"));
				p.setUserId(getString(cursor, "user_id"));
				p.setProjectName(getString(cursor, "project_name"));
				p.setProjectType(getInt(cursor, "project_type"));
				p.setStructureType(getString(cursor, "structure_type"));
				p.setUploaded(getInt(cursor, "uploaded"));
				p.setMyOrder(getInt(cursor, "my_order"));
				p.setMyVersion(getInt(cursor, "my_version"));
				p.setProjectState(getInt(cursor, "project_state"));
				p.setFromNet(getInt(cursor, "from_net"));
				p.setCurrentChecked(getInt(cursor, "current_checked"));
				list.add(p);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/** 根据部位id获取单位工程，部位id为空时获取当前用户的顶级项目 */
	public List<Project> getProjectsByPid_XMXT(String DepProID) {
		openDB();
		List<Project> list = new ArrayList<Project>();
		Cursor cursor = null;
		// An empty or null DepProID lists the current user's undeleted top-level projects.
		if (TextUtils.isEmpty(DepProID)) {
			String psql = "select * from " + PROJECT + " where user_id = ? and ( parent_id = '' or parent_id is null ) and is_delete = 0 ";
			cursor = mdb.rawQuery(psql, new String[] { Constants.USER_ID });
		} else {
			// Units are matched on DepProID rather than parent_id, so they are found through the
			// part they are linked to, whatever their parent project is.
			String psql = "select * from " + PROJECT + " where DepProID = ? and user_id = ? and is_delete = 0";
			cursor = mdb.rawQuery(psql, new String[] { DepProID, Constants.USER_ID });
		}

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Project p = new Project();
				p.setId(getString(cursor, "_id"));
				p.setParentId(getString(cursor, "parent_id"));
				p.setCompanyId(getString(cursor, "company_id"));
				p.setUserId(getString(cursor, "user_id"));
				p.setProjectName(getString(cursor, "project_name"));
				p.setProjectType(getInt(cursor, "project_type"));
				p.setStructureType(getString(cursor, "structure_type"));
				p.setUploaded(getInt(cursor, "uploaded"));
				p.setMyOrder(getInt(cursor, "my_order"));
				p.setMyVersion(getInt(cursor, "my_version"));
				p.setProjectState(getInt(cursor, "project_state"));
				p.setFromNet(getInt(cursor, "from_net"));
				p.setCurrentChecked(getInt(cursor, "current_checked"));

				p.setDepProID(getString(cursor, "DepProID"));
				p.setDetectUnit(getString(cursor, "DetectUnit"));
				p.setRuleID(getString(cursor, "RuleID"));

				p.setJmGroupID(getString(cursor, "JmGroupID"));
				p.setHkIP(getString(cursor, "hkIP"));
				p.setHkPort(getString(cursor, "hkPort"));
				p.setHkUserName(getString(cursor, "hkUserName"));
				p.setHkPassWord(getString(cursor, "hkPassWord"));
				list.add(p);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	// 获取全部的部位信息
	public List<Project> getAllDepProjectsByPid(String pid) {
		openDB();
		List<Project> list = new ArrayList<Project>();
		// Rows are sorted by BuildDate as stored; soft deletion does not apply to this table.
		String psql = "select * from " + DEPPROJECT + " where parent_id = ? order by BuildDate";
		Cursor cursor = mdb.rawQuery(psql, new String[] { pid });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Project p = new Project();
				// Each part is returned as a Project with id set to the parent project id,
				// DepProID to the part's own _id, and projectName to the part name; the other
				// fields stay unset.
				p.setId(getString(cursor, "parent_id"));
				p.setDepProID(getString(cursor, "_id"));
				p.setProjectName(getString(cursor, "dep_name"));
				list.add(p);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/** 根据项目编号获取单位工程，没有单位工程时返回空源数据 */
	public List<Project> getProjectsByPid(String pid) {
		openDB();
		List<Project> list = new ArrayList<Project>();
		Cursor cursor = null;
		// An empty pid lists the current user's top-level projects. The is null test is what
		// matches NULL parents, because a comparison with = null never yields true in SQL.
		if (TextUtils.isEmpty(pid)) {
			String psql = "select * from " + PROJECT
					+ " where user_id = ? and ( parent_id = '' or parent_id = null or parent_id is null ) and is_delete = 0 ";
			cursor = mdb.rawQuery(psql, new String[] { Constants.USER_ID });
		} else {
			// With a pid, only children owned by the current user are listed, and soft-deleted
			// ones are skipped.
			String psql = "select * from " + PROJECT + " where parent_id = ? and user_id = ? and is_delete = 0";
			cursor = mdb.rawQuery(psql, new String[] { pid, Constants.USER_ID });
		}

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Project p = new Project();
				p.setId(getString(cursor, "_id"));
				p.setParentId(getString(cursor, "parent_id"));
				p.setCompanyId(getString(cursor, "company_id"));
				p.setUserId(getString(cursor, "user_id"));
				p.setProjectName(getString(cursor, "project_name"));
				p.setProjectType(getInt(cursor, "project_type"));
				p.setStructureType(getString(cursor, "structure_type"));
				p.setUploaded(getInt(cursor, "uploaded"));
				p.setMyOrder(getInt(cursor, "my_order"));
				p.setMyVersion(getInt(cursor, "my_version"));
				p.setProjectState(getInt(cursor, "project_state"));
				p.setFromNet(getInt(cursor, "from_net"));
				p.setCurrentChecked(getInt(cursor, "current_checked"));
				p.setDetectUnit(getString(cursor, "DetectUnit"));
				p.setDepProID(getString(cursor, "DepProID"));
				p.setRuleID(getString(cursor, "RuleID"));
				// ItemType is a public field on Project and is read here as text, so
				// getConstructMed and this list read the same stored value.
				p.ItemType = getString(cursor, "ItemType");

				p.setJmGroupID(getString(cursor, "JmGroupID"));
				p.setHkIP(getString(cursor, "hkIP"));
				p.setHkPort(getString(cursor, "hkPort"));
				p.setHkUserName(getString(cursor, "hkUserName"));
				p.setHkPassWord(getString(cursor, "hkPassWord"));

				list.add(p);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	/** 根据项目id获取项目 */
	public Project getProjectById(String id) {
		openDB();
		Cursor cursor = null;
		Project p = null;
		// The personal edition also accepts unowned rows, with user_id NULL or empty. The expert
		// and expert-organization editions require the row to belong to the current user.
		if (Constants.IS_PERSONAL) {// 个人版
			if (TextUtils.isEmpty(Constants.USER_ID)) {
				String sql = " select * from " + PROJECT + " where _id = ?"
						+ " and (user_id is null or user_id = '') and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[] { id });
			} else {
				String sql = " select * from " + PROJECT + " where _id = ?"
						+ " and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[] { id, Constants.USER_ID });
			}
		} else {// 专家、专家组织
			String sql = " select * from " + PROJECT + " where _id = ? and user_id = ? and is_delete = 0";
			cursor = mdb.rawQuery(sql, new String[] { id, Constants.USER_ID });
		}

		// Only the first matching row is read. null is returned when no undeleted row matches.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			p = new Project();
			p.setId(getString(cursor, "_id"));
			p.setParentId(getString(cursor, "parent_id"));
			p.setCompanyId(getString(cursor, "company_id"));
			p.setUserId(getString(cursor, "user_id"));
			p.setProjectName(getString(cursor, "project_name"));
			p.setProjectType(getInt(cursor, "project_type"));
			p.setStructureType(getString(cursor, "structure_type"));
			p.setUploaded(getInt(cursor, "uploaded"));
			p.setMyOrder(getInt(cursor, "my_order"));
			p.setAreaId(getInt(cursor, "area_id"));
			p.setMyVersion(getInt(cursor, "my_version"));
			p.setFromNet(getInt(cursor, "from_net"));
			p.setProjectState(getInt(cursor, "project_state"));
			p.setCurrentChecked(getInt(cursor, "current_checked"));

			p.ItemType = getString(cursor, "ItemType");
			p.setDepProID(getString(cursor, "DepProID"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return p;
	}

	/** 获取顶级项目列表(含检测单位) */
	public List<Project> getSimpleProjects3() {
		// Only four columns are selected and read by position 0 to 3, so the select list and the
		// getString indexes below must change together.
		List<Project> list = new ArrayList<>();
		Cursor cursor = null;
		openDB();
		if (Constants.IS_PERSONAL) {// 个人版
			if (TextUtils.isEmpty(Constants.USER_ID)) {
				String sql = "select _id, project_name, structure_type, DetectUnit from " + PROJECT
						+ " where (user_id = '' or user_id is null) "
						+ " and (parent_id = '' or parent_id is null) and is_delete = 0";
				cursor = mdb.rawQuery(sql, null);
			} else {
				String sql = "select _id, project_name, structure_type, DetectUnit from " + PROJECT
						+ " where (user_id = ? or user_id = '' or user_id is null) "
						+ " and (parent_id = '' or parent_id is null) and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[] { Constants.USER_ID });
			}
		} else {// 专家、专家组织
			String sql = "select _id, project_name, structure_type, DetectUnit from " + PROJECT + " where user_id = ? "
					+ " and (parent_id = '' or parent_id is null)  and  is_delete = 0";
			cursor = mdb.rawQuery(sql, new String[] { Constants.USER_ID });
		}

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Project p = new Project();
				p.setId(cursor.getString(0));
				// The returned userId is always the current Constants.USER_ID, even for rows that
				// are still stored as unowned.
				p.setUserId(Constants.USER_ID);
				p.setProjectName(cursor.getString(1));
				p.setStructureType(cursor.getString(2));
				p.setDetectUnit(cursor.getString(3));
				// A write during a read: with a logged-in user, each listed project and its direct
				// children are assigned to that user in the database, so unowned projects become
				// the user's the first time they are listed.
				if (!TextUtils.isEmpty(Constants.USER_ID)) {
					updateProjectUserId(p.getId());
				}
				list.add(p);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	/**
	 * Same selection, ownership update and positional reading as getSimpleProjects3, without the
	 * DetectUnit column.
	 */
	public List<Project> getSimpleProjects() {
		List<Project> list = new ArrayList<Project>();
		Cursor cursor = null;
		openDB();
		if (Constants.IS_PERSONAL) {// 个人版
			if (TextUtils.isEmpty(Constants.USER_ID)) {
				String sql = "select _id, project_name, structure_type from " + PROJECT
						+ " where (user_id = '' or user_id is null) "
						+ " and (parent_id = '' or parent_id is null) and is_delete = 0";
				cursor = mdb.rawQuery(sql, null);
			} else {
				String sql = "select _id, project_name, structure_type from " + PROJECT
						+ " where (user_id = ? or user_id = '' or user_id is null) "
						+ " and (parent_id = '' or parent_id is null) and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[] { Constants.USER_ID });
			}
		} else {// 专家、专家组织
			String sql = "select _id, project_name, structure_type from " + PROJECT + " where user_id = ? "
					+ " and (parent_id = '' or parent_id is null)  and  is_delete = 0";
			cursor = mdb.rawQuery(sql, new String[] { Constants.USER_ID });
		}

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Project p = new Project();
				p.setId(cursor.getString(0));
				p.setUserId(Constants.USER_ID);
				p.setProjectName(cursor.getString(1));
				p.setStructureType(cursor.getString(2));

				if (!TextUtils.isEmpty(Constants.USER_ID)) {
					updateProjectUserId(p.getId());
				}
				list.add(p);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/** 根据名称得到项目 */
	public Project getProjectByName(String name) {
		Project p = null;
		Cursor cursor = null;
		openDB();
		if (Constants.IS_PERSONAL) {// 个人版
			if (TextUtils.isEmpty(Constants.USER_ID)) {
				String sql = " select * from " + PROJECT + " where project_name = ?"
						+ " and (user_id is null or user_id = '') and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[] { name });
			} else {
				String sql = " select * from " + PROJECT + " where project_name = ?"
						+ " and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[] { name, Constants.USER_ID });
			}
		} else {// 专家、专家组织
			// In the expert editions the row must also be the currently checked one, with
			// current_checked '1'.
			String sql = " select * from " + PROJECT + " where project_name = ?" + " and user_id = ? and current_checked = '1' and is_delete = 0";
			cursor = mdb.rawQuery(sql, new String[] { name, Constants.USER_ID });
		}

		// Only the first match is mapped. When several projects share the name, the one that comes
		// first in the database's order wins, and null is returned when none match.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			p = new Project();
			p.setId(getString(cursor, "_id"));
			p.setParentId(getString(cursor, "parent_id"));
			p.setCompanyId(getString(cursor, "company_id"));
			p.setUserId(getString(cursor, "user_id"));
			p.setProjectName(getString(cursor, "project_name"));
			p.setProjectType(getInt(cursor, "project_type"));
			p.setStructureType(getString(cursor, "structure_type"));
			p.setUploaded(getInt(cursor, "uploaded"));
			p.setMyOrder(getInt(cursor, "my_order"));
			p.setAreaId(getInt(cursor, "area_id"));
			p.setMyVersion(getInt(cursor, "my_version"));
			p.setFromNet(getInt(cursor, "from_net"));
			p.setProjectState(getInt(cursor, "project_state"));
			p.setCurrentChecked(getInt(cursor, "current_checked"));
		}
		if (cursor != null) {
			cursor.close();
		}
		return p;
	}

	/**
	 * Builds "itemType,depPrj,constructMed". ItemType and DepPrj come from project row _pid, and
	 * ConstructMed is then taken from unit row unitID. An empty or missing part becomes the word
	 * null, because Java writes null when a null reference is concatenated. Example: ItemType "3",
	 * part type "B" and an empty ConstructMed give "3,B,null".
	 */
	public String getConstructMed(String _pid,String unitID) {
		String sql = "select ItemType, DepPrj, ConstructMed from " + PROJECT + " where _id = ?";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { _pid });
		String itemType = "";
		String depPrj = "";
		String constructMed = "";
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			// If several rows match, the values of the last one are kept.
			do {
				itemType = cursor.getString(0);
				depPrj = cursor.getString(1);
				constructMed = cursor.getString(2);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		
		// For ItemType 3 the DepPrj value is replaced by the type of the part linked to the unit
		// through the unit's DepProID. If no part is linked, the project's own DepPrj is kept.
		if(TextUtils.equals("3", itemType)){//单位工程有部位,要到部位表取信息
			cursor = mdb.rawQuery(
					" select type from dep_project D , project P where P._id = ? and D._id = P.DepProID ",
					new String[] { unitID });
			if (cursor != null && cursor.getCount() > 0) {
				if(cursor.moveToFirst()){
					depPrj = cursor.getString(0);
				}
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		
		// The unit's ConstructMed replaces the project's value whenever the unit row exists, even
		// when the unit stores NULL or an empty string; in that case null is written into the
		// result.
		String sql1 = "select ConstructMed from " + PROJECT + " where _id = ?";
		cursor = mdb.rawQuery(sql1, new String[] { unitID });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				constructMed = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		
		if(cursor != null)cursor.close();
		
		String result = "";
		// TextUtils.isEmpty treats both null and "" as empty, so either case produces the text
		// null in that position.
		if (!TextUtils.isEmpty(itemType)) {
			result += itemType;
		} else {
			result += null;
		}
		if (!TextUtils.isEmpty(depPrj)) {
			result += "," + depPrj;
		} else {
			result += "," + null;
		}
		if (!TextUtils.isEmpty(constructMed)) {
			result += "," + constructMed;
		} else {
			result += "," + null;
		}
		return result;
	}
	/** 判断是否是可上传的项目 */
	public boolean isUploadProject(String projectId) {
		boolean upload = false;
		String sql = "select project_type, project_state from " + PROJECT + " where _id = ? and is_delete = 0";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { projectId });
		if (cursor.moveToFirst()) {
			int type = cursor.getInt(0);
			int state = cursor.getInt(1);
			cursor.close();
			if (type == 0 && state == -1) {
				upload = true;
			}
		}
		return upload;
	}

	/** project_type为1的项目把project_state改为2 */
	public void updateProjectChecked(String projectId) {
		openDB();
		String sql = "update " + PROJECT + " set project_state = 2 where _id = ? and project_type = 1";
		mdb.execSQL(sql, new String[] { projectId });
	}

	/** 修改项目及其下级的userId字段 */
	public void updateProjectUserId(String projectId) {
		openDB();
		String sql = "update " + PROJECT + " set user_id = ? where (_id = ? or parent_id = ?) ";
		mdb.execSQL(sql, new String[] { Constants.USER_ID, projectId, projectId });
	}

	/** 把project_state字段改为1 */
	public void updateProjectState(String projectId) {
		openDB();
		String sql = "update " + PROJECT + " set project_state = 1 where _id = ?";
		mdb.execSQL(sql, new String[] { projectId });
	}

	/** 把项目及其下级的uploaded字段改为1 */
	public void updateProjectuploaded(String projectId) {
		openDB();
		String sql = "update " + PROJECT + " set uploaded = 1 where (_id = ? or parent_id = ?)";
		mdb.execSQL(sql, new String[] { projectId , projectId});
	}

	/** 判断当前用户在该公司下是否有顶级项目 */
	public boolean hasZSProjects(String companyId) {
		boolean has = false;
		String sql = "select * from " + PROJECT + " where user_id = ?  and (parent_id = '' or parent_id is null) and company_id = ? and is_delete = 0";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { Constants.USER_ID, companyId });
		if (cursor.moveToFirst()) {
			has = true;
			cursor.close();
		}
		return has;
	}

	/** 根据项目id得到项目areaId */
	public String getAreaId(String id) {
		String sql = "select area_id from " + PROJECT + " where _id = ?";
		String areaId = "0";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		if (cursor.moveToFirst()) {
			areaId = cursor.getString(0);
			if (TextUtils.isEmpty(areaId)) {
				areaId = "0";
			}
		}
		cursor.close();
		return areaId;
	}

	/** 根据单位工程id获取该单位工程的上级，并包含上级的所有下级单位工程 */
	public Project getProjectsByUnitid(String unitProID) {
		synchronized (CSYNSIGN) {
			openDB();
			Project rtnProject = null;
			String parentID = "";// 上级id
			Cursor cursor = null;

			// 查询出单位工程的上级id
			String psql = " select parent_id from " + PROJECT + " where _id = ? ";
			cursor = mdb.rawQuery(psql, new String[] { unitProID });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				parentID = getString(cursor, "parent_id");
			}
			// 根据单位工程的上级，查询上级信息
			if (!TextUtils.isEmpty(parentID)) {
				String sql = " select * from " + PROJECT + " where _id = ? ";
				cursor = mdb.rawQuery(sql, new String[] { parentID });
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					rtnProject = new Project();
					rtnProject.setId(getString(cursor, "_id"));
					rtnProject.setParentId(getString(cursor, "parent_id"));
					rtnProject.setUserId(getString(cursor, "user_id"));
					rtnProject.setProjectName(getString(cursor, "project_name"));
					rtnProject.setProjectType(getInt(cursor, "project_type"));
					rtnProject.setStructureType(getString(cursor, "structure_type"));
					rtnProject.setUploaded(getInt(cursor, "uploaded"));
					rtnProject.setMyOrder(getInt(cursor, "my_order"));
					rtnProject.setMyVersion(getInt(cursor, "my_version"));
					rtnProject.setProjectState(getInt(cursor, "project_state"));
					rtnProject.setFromNet(getInt(cursor, "from_net"));
					rtnProject.setCurrentChecked(getInt(cursor, "current_checked"));
					rtnProject.setRuleID(getString(cursor, "RuleID"));
					// 根据上级id，查询出该上级的下级所有单位工程
					rtnProject.setUnitProject(getProjectsByPid(parentID));
				}
			}

			cursor.close();
			return rtnProject;
		}
	}

	/**
	 * 查询项目检查表或细则sql
	 * @param _adptertable 项目检查表名称
	 * @param pid 项目id
	 * @param unitID 单位工程id
	 * @return sql语句
	 */
	public String getDepInfoSQL(String _adptertable,String pid,String unitID) {
		String[] depinfo;

		// The three parts are split back out of the getConstructMed string. A missing ItemType,
		// whether empty or the text null, is then treated as 1.
		depinfo = getConstructMed(pid,unitID).split(",");
		// ItemType为空时默认为1
		if (depinfo[0] == null || TextUtils.isEmpty(depinfo[0]) || depinfo[0].equals("null"))
			depinfo[0] = "1";
		
		// Example: "3,B,null" yields " select * from T where ItemType='3' and DepPrj='B' order by
		// ordered", and "1,B,X" yields only the ItemType filter and the order clause.
		String sql = " select * from " + _adptertable + " where ";
		if (depinfo[0].equals("") || depinfo[0].equals("null") || depinfo[0] == null) {
			sql += " ItemType not null ";
		} else if (depinfo[0].equals("2")) {// ItemType为2时按1查询
			sql += "ItemType='1' ";
		} else {
			// sqlEscapeString wraps the value in single quotes and doubles any quote inside it, so
			// a value of 3 becomes '3' in the SQL text.
			sql += "ItemType=" + DatabaseUtils.sqlEscapeString(depinfo[0]) + " ";
		}

		// Only type 1 ignores DepPrj and ConstructMed. Other types add each filter only when that
		// part is not empty and not the text null.
		if (!depinfo[0].equals("1") ) {
			if (!depinfo[1].equals("") && !depinfo[1].equals("null") && depinfo[1] != null) {
				sql += "and DepPrj=" + DatabaseUtils.sqlEscapeString(depinfo[1]) + " ";

			}

			if (!depinfo[2].equals("") && !depinfo[2].equals("null") && depinfo[2] != null) {
				sql += "and ConstructMed=" + DatabaseUtils.sqlEscapeString(depinfo[2]) + " ";

			}
		}
		sql += "order by ordered";
		System.out.println("dbg===========sql = "+sql);
		return sql;
	}

	/**获取项目类型
	 *  @return */
	public String getProjectItemType(){
		String[] depinfo;
		// Reads the project and unit selected in Constants.PROJECT_ID and Constants.MONOMER_ID.
		// The result is "" when the project has no ItemType, and also when the project row is
		// missing.
		depinfo = getConstructMed(Constants.PROJECT_ID,Constants.MONOMER_ID).split(",");
		String itemType = "";
		
		if (!depinfo[0].equals("") && !depinfo[0].equals("null") && depinfo[0] != null){
			itemType = depinfo[0];
		} 
		
		return itemType;
	}
	/** 插入PushMan_Department */
	public void insertPushMan_Department(List<PushMan.Department> depList) {
		// Each department is inserted without any existence check, so deletePushMan_Department
		// must empty the table first to reload it. A null or empty list writes nothing.
		synchronized (CSYNSIGN) {
			 if(depList != null && depList.size()>0){
				 openDB();
				 ContentValues values = null;
				 for(int i=0;i<depList.size();i++){
					 
					 PushMan.Department depar = depList.get(i);
					 values = new ContentValues();
					 values.put("_id",depar.DepID);
					 values.put("PID",depar.PID);
					 values.put("DepName",depar.DepName);
					 values.put("ProjectID",depar.ProjectID);
					 values.put("Type",depar.Type);
					 mdb.insert(PUSHMAN_DEPARTMENT, null, values);
				 }
			 }
		}
	}

	/** 删除PushMan_Department */
	public void deletePushMan_Department() {
		 // Removes every row of the department table; there is no project filter.
		 openDB();
		 mdb.delete(PUSHMAN_DEPARTMENT, null, null);
	}
	/** 删除PushMan_Man */
	public void deletePushMan_man(){
		// Removes every row of the person table.
		openDB();
		mdb.delete(PUSHMAN_MAN, null, null);
	}

	/** 插入PushMan_man */
	public void insertPushMan_Man(List<PushMan.Man> manList) {
		synchronized (CSYNSIGN) {
			 if(manList != null && manList.size()>0){
				 openDB();
				 ContentValues values = null;
				 for(int i=0;i<manList.size();i++){
					 
					 PushMan.Man man = manList.get(i);
					 // Upsert keyed on the person's UserID as _id, so a person listed again
					 // overwrites the earlier row, including its DepID.
					 boolean exits = isExist("_id", PUSHMAN_MAN, man.UserID);
					 values = new ContentValues();
					 values.put("_id",man.UserID);
					 values.put("DepID",man.DepID);
					 values.put("UserName",man.UserName);
					 if(exits){
						 mdb.update(PUSHMAN_MAN, values, " _id = ? ", new String[] { man.UserID });
					 } else {
						 mdb.insert(PUSHMAN_MAN, null, values);
					 }
					 
				 }
					 
			 }
		}
		
	}

	
	/** 插入或更新推送消息 */
	public void insertPushMessage(PushMessage pushMessage) {
		// A message without an id cannot be matched later, so it is dropped before any database
		// work.
		if(pushMessage == null || TextUtils.isEmpty(pushMessage.getID())){
			return;
		}
		synchronized (CSYNSIGN) {
			openDB();
			
			boolean exits = isExist("_id", PUSH_MESSAGE, pushMessage.getID());
			// isReaded is not among these columns, so updating an existing message keeps its read
			// flag, and a new row gets the column default.
			ContentValues values = new ContentValues();
			values.put("_id",pushMessage.getID());
			values.put("checkID",pushMessage.getCheckID());
			values.put("UserID",pushMessage.getUserID());
			values.put("ModuleType",pushMessage.getModuleType());
			values.put("PushOrBack",pushMessage.getPushOrBack());
			values.put("Type",pushMessage.getType());
			values.put("url",pushMessage.getUrl());
			values.put("PushManID",pushMessage.getPushManID());
			values.put("PushManName",pushMessage.getPushManName());
			values.put("DepName",pushMessage.getDepName());
			values.put("dateTime",pushMessage.getDateTime());
			values.put("isNeedFeedback",pushMessage.getIsNeedFeedback());
			values.put("state",pushMessage.getState());
			if(exits){
				mdb.update(PUSH_MESSAGE, values, " _id = ? ", new String[] { pushMessage.getID() });
			} else {
				mdb.insert(PUSH_MESSAGE, null, values);
			}
		}
	}
	/**
	 * 更新推送消息阅读状态
	 * @param id 消息id
	 * @param state 状态
	 */
	public void updateMessageIsRead(String id,int state){
		// Writes only the isReaded column of that message; nothing changes for an unknown id.
		openDB();
		ContentValues values = new ContentValues();
		values.put("isReaded",state);
		mdb.update(PUSH_MESSAGE, values, "_id = ? ", new String[]{id});
	}
	/**
	 * 更新推送状态
	 * @param id 消息id
	 * @param state 状态
	 */
	public void updateMessageState(String id,int state){
		// Writes only the state column, which getPushMessages uses to group messages.
		openDB();
		ContentValues values = new ContentValues();
		values.put("state",state);
		mdb.update(PUSH_MESSAGE, values, "_id = ? ", new String[]{id});
	}
	
	
	/**
	 * 获取所有推送消息,按状态分类
	 */
	@SuppressLint("UseSparseArrays") // 推送信息（按状态分类）
	public Map<Integer,List<PushMessage>> getPushMessages(String userID){
		// Runs one query for each state 0, 1 and 2, limited to PushOrBack 1 and newest dateTime
		// first. All three keys are always present, each with an empty list when nothing matched.
		Map<Integer,List<PushMessage>> messageMap = new HashMap<Integer, List<PushMessage>>();
		openDB();
		Cursor cursor = null;
		for(int i = 0 ;i < 3 ;i++){
			List<PushMessage> pushMessages = new ArrayList<PushMessage>();
			// The state is bound as the text of the loop index, for example "1" on the second
			// pass.
			cursor = mdb.rawQuery("select * from " + PUSH_MESSAGE + " where UserID = ? and state = ? and PushOrBack = ? order by dateTime desc ", new String[]{userID,"" + i , "1"});
			if (cursor != null && cursor.getCount() > 0) {
				if(cursor.moveToFirst()){
					do{
						PushMessage pushMessage = new PushMessage();
						pushMessage.setCheckID(getString(cursor, "checkID"));
						pushMessage.setDateTime(getString(cursor, "dateTime"));
						pushMessage.setDepName(getString(cursor, "DepName"));
						pushMessage.setID(getString(cursor, "_id"));
						pushMessage.setIsNeedFeedback(getString(cursor, "isNeedFeedback"));
						pushMessage.setIsReaded(getInt(cursor, "isReaded"));
						pushMessage.setModuleType(getString(cursor, "ModuleType"));
						pushMessage.setPushManID(getString(cursor, "PushManID"));
						pushMessage.setPushManName(getString(cursor, "PushManName"));
						pushMessage.setPushOrBack(getString(cursor, "PushOrBack"));
						pushMessage.setState(getInt(cursor, "state"));
						pushMessage.setType(getString(cursor, "Type"));
						pushMessage.setUrl(getString(cursor, "url"));
						pushMessage.setUserID(getString(cursor, "UserID"));
						
						pushMessages.add(pushMessage);
					}while(cursor.moveToNext());
				}
			}
			
			messageMap.put(i, pushMessages);
		}
		cursor.close();
		
		return messageMap;
	}

	/** 获取最新的两条推送消息 */
	public List<PushMessage> getHomePushMessages(String userID) {
		openDB();
		List<PushMessage> pushMessages = new ArrayList<PushMessage>();
		// limit 2 offset 0 keeps the two rows that sort first by dateTime in descending order.
		// With fewer rows for the user, fewer are returned. Push and feedback messages are both
		// included.
		Cursor cursor = mdb.rawQuery("select * from " + PUSH_MESSAGE + " where UserID = ? order by dateTime desc limit 2 offset 0 ", new String[]{userID});
		if (cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToFirst()){
				do{
					PushMessage pushMessage = new PushMessage();
					pushMessage.setCheckID(getString(cursor, "checkID"));
					pushMessage.setDateTime(getString(cursor, "dateTime"));
					pushMessage.setDepName(getString(cursor, "DepName"));
					pushMessage.setID(getString(cursor, "_id"));
					pushMessage.setIsNeedFeedback(getString(cursor, "isNeedFeedback"));
					pushMessage.setIsReaded(getInt(cursor, "isReaded"));
					pushMessage.setModuleType(getString(cursor, "ModuleType"));
					pushMessage.setPushManID(getString(cursor, "PushManID"));
					pushMessage.setPushManName(getString(cursor, "PushManName"));
					pushMessage.setPushOrBack(getString(cursor, "PushOrBack"));
					pushMessage.setState(getInt(cursor, "state"));
					pushMessage.setType(getString(cursor, "Type"));
					pushMessage.setUrl(getString(cursor, "url"));
					pushMessage.setUserID(getString(cursor, "UserID"));
					pushMessages.add(pushMessage);
				}while(cursor.moveToNext());
			}
		}
		cursor.close();
		return pushMessages;
	}

	/** 获取全部推送消息 */
	public List<PushMessage> getAllPushMessages(String userID) {
		openDB();
		List<PushMessage> pushMessages = new ArrayList<PushMessage>();
		Cursor cursor = mdb.rawQuery("select * from " + PUSH_MESSAGE + " where UserID = ? order by dateTime desc ", new String[]{userID});
		if (cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToFirst()){
				do{
					PushMessage pushMessage = new PushMessage();
					pushMessage.setCheckID(getString(cursor, "checkID"));
					pushMessage.setDateTime(getString(cursor, "dateTime"));
					pushMessage.setDepName(getString(cursor, "DepName"));
					pushMessage.setID(getString(cursor, "_id"));
					pushMessage.setIsNeedFeedback(getString(cursor, "isNeedFeedback"));
					pushMessage.setIsReaded(getInt(cursor, "isReaded"));
					pushMessage.setModuleType(getString(cursor, "ModuleType"));
					pushMessage.setPushManID(getString(cursor, "PushManID"));
					pushMessage.setPushManName(getString(cursor, "PushManName"));
					pushMessage.setPushOrBack(getString(cursor, "PushOrBack"));
					pushMessage.setState(getInt(cursor, "state"));
					pushMessage.setType(getString(cursor, "Type"));
					pushMessage.setUrl(getString(cursor, "url"));
					pushMessage.setUserID(getString(cursor, "UserID"));
					pushMessages.add(pushMessage);
				}while(cursor.moveToNext());
			}
		}
		cursor.close();
		
		// The full list, of every state and both PushOrBack values, is passed through
		// setMessageClassify before it is returned.
		return setMessageClassify(pushMessages);
	}
	
	/**
	 * 推送和反馈前端分类
	 * @param pushMessages
	 * @return
	 */
	private List<PushMessage> setMessageClassify(List<PushMessage> pushMessages){
		// Sets the classify value from moduleType: 1, 2, 101 and 102 are copied unchanged, and an
		// empty or null moduleType gives "0". Any other non-empty value leaves classify as it was.
		// The list is changed in place and returned.
		if(pushMessages != null && pushMessages.size() > 0){
			for(PushMessage push : pushMessages){
				// 设置大分类分类
				String moduleType = push.getModuleType();
				if(!TextUtils.isEmpty(moduleType)){
					if(TextUtils.equals("1", moduleType)){
						push.setClassify("1");
					} else if(TextUtils.equals("2", moduleType)){
						push.setClassify("2");
					} else if(TextUtils.equals("101", moduleType)){
						push.setClassify("101");
					} else if(TextUtils.equals("102", moduleType)){
						push.setClassify("102");
					}
				} else {
					push.setClassify("0");
				}
			}
		}
		return pushMessages;
	}

	/**
	 * 获取反馈消息
	 * @return
	 */
	public List<PushMessage> getFeedBackMessages(String userID){
		List<PushMessage> pushMessages = new ArrayList<PushMessage>();
		openDB();
		// Only rows with PushOrBack 2 are listed, in every state, newest first.
		Cursor cursor = mdb.rawQuery("select * from " + PUSH_MESSAGE + " where UserID = ? and PushOrBack = ? order by dateTime desc ", new String[]{userID , "2"});
		if (cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToFirst()){
				do{
					PushMessage pushMessage = new PushMessage();
					pushMessage.setCheckID(getString(cursor, "checkID"));
					pushMessage.setDateTime(getString(cursor, "dateTime"));
					pushMessage.setDepName(getString(cursor, "DepName"));
					pushMessage.setID(getString(cursor, "_id"));
					pushMessage.setIsNeedFeedback(getString(cursor, "isNeedFeedback"));
					pushMessage.setIsReaded(getInt(cursor, "isReaded"));
					pushMessage.setModuleType(getString(cursor, "ModuleType"));
					pushMessage.setPushManID(getString(cursor, "PushManID"));
					pushMessage.setPushManName(getString(cursor, "PushManName"));
					pushMessage.setPushOrBack(getString(cursor, "PushOrBack"));
					pushMessage.setState(getInt(cursor, "state"));
					pushMessage.setType(getString(cursor, "Type"));
					pushMessage.setUrl(getString(cursor, "url"));
					pushMessage.setUserID(getString(cursor, "UserID"));
					
					pushMessages.add(pushMessage);
				}while(cursor.moveToNext());
			}
		}
		cursor.close();
		
		return pushMessages;
	}

	/** 插入或更新反馈记录 */
	public void insertFeedBack(FeedBackRecord record) {
		// The connection is used without openDB, so it must already have been opened by an earlier
		// call on this instance. Existence is checked before the lock is taken.
		boolean exits = false;
		Cursor cursor = mdb.rawQuery("select * from " + FEEDBACK_RECORD + " where _id = ? ", new String[]{record.getID()});
		if(cursor != null && cursor.getCount() > 0){
			exits = true;
		}
		if(cursor != null){
			cursor.close();
		}
		
		synchronized (CSYNSIGN) {
			ContentValues values = new ContentValues();
			// Upsert keyed on the record id: a record saved again overwrites every listed column
			// of the earlier row.
			values.put("_id", record.getID());
			values.put("checkID", record.getCheckID());
			values.put("message_id", record.getMessage_id());
			values.put("Describe", record.getDescriptions());
			values.put("take_time", record.getTake_time());
			values.put("moduleType", record.getModuleType());
			values.put("type", record.getType());
			values.put("uploaded", record.getUploaded());
			values.put("UserID", record.getUserID());
			values.put("PushUserID", record.getPushUserID());

			if (exits) {
				mdb.update(FEEDBACK_RECORD, values, " _id = ? ",
						new String[] { record.getID() });
			} else {
				mdb.insert(FEEDBACK_RECORD, null, values);
			}
		}
	}
	/** 插入反馈图片 */
	public void insertFeedBackPhoto(List<PushPhoto> list,String rcId) {
		boolean exits = false;
		Cursor cursor = null;
		synchronized (CSYNSIGN) {
			//删除后添加
			mdb.delete(FEEDBACK_PHOTO, " record_id = ?  ",
					new String[] { rcId });
			// All photos of record rcId were deleted just before this loop. A photo is then
			// skipped only when a row with the same path and record_id already exists, for example
			// when the list holds the same path twice, so the second copy is not inserted.
			for(PushPhoto photo : list){
				// The duplicate check uses the photo's own record_id and not rcId, so a photo
				// whose record_id differs from rcId is checked against rows that the delete did
				// not clear.
				cursor = mdb.rawQuery("select * from " + FEEDBACK_PHOTO + " where path = ? and record_id = ? ", new String[]{photo.getPath(),photo.getRecord_id()});
				if(cursor != null && cursor.getCount() > 0){
					exits = true;
				}else{
				    exits = false;
				}
			    ContentValues values = new ContentValues();
			    values.put("_id", photo.getId());
			    values.put("record_id", photo.getRecord_id());
			    values.put("path", photo.getPath());
			    values.put("name", photo.getName());
			    values.put("take_time", photo.getTake_time());
			    values.put("upload", photo.getUpload());
			    if (!exits) {
					mdb.insert(FEEDBACK_PHOTO, null, values);
				}
		    }
		}
		if(cursor != null){
			cursor.close();
		}
	}

	/**
	 * 根据消息id得到检查记录
	 * @param id
	 * @return
	 */
	public FeedBackRecord getFeedRecordByCKID(String id) {
		// Returns the first record for this message id, or null when there is none. Message_id is
		// copied from the argument rather than read from the row.
		openDB();
		synchronized (CSYNSIGN) {
			FeedBackRecord record = null;
			Cursor cursor = mdb.rawQuery("select * from " + FEEDBACK_RECORD + " where message_id = ? ", new String[]{id});
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				record = new FeedBackRecord();
				record.setID(cursor.getString(cursor.getColumnIndex("_id")));
				record.setCheckID(cursor.getString(cursor.getColumnIndex("checkID")));
				record.setMessage_id(id);
				record.setDescriptions(cursor.getString(cursor.getColumnIndex("Describe")));
				record.setTake_time(cursor.getString(cursor.getColumnIndex("take_time")));
				record.setModuleType(cursor.getString(cursor.getColumnIndex("moduleType")));
				record.setType(cursor.getString(cursor.getColumnIndex("type")));
				record.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
				record.setUserID(getString(cursor, "UserID"));
				record.setPushUserID(getString(cursor, "PushUserID"));
			}
			if(cursor != null){
				cursor.close();
			}
			
			return record;
		}
	}
	
	/**
	 * 根据消息id得到检查记录
	 * @param id
	 * @return
	 */
	public List<FeedBackRecord> getFeedRecordListByCKID(String id) {
		// Same mapping as getFeedRecordByCKID, but every record for the message is returned; the
		// list is empty when none exist.
		openDB();
		List<FeedBackRecord> records = new ArrayList<FeedBackRecord>();
		synchronized (CSYNSIGN) {
			FeedBackRecord record = null;
			Cursor cursor = mdb.rawQuery("select * from " + FEEDBACK_RECORD + " where message_id = ? ", new String[]{id});
			if(cursor != null && cursor.getCount() > 0){
				if(cursor.moveToFirst()){
					do{
						record = new FeedBackRecord();
						record.setID(cursor.getString(cursor.getColumnIndex("_id")));
						record.setCheckID(cursor.getString(cursor.getColumnIndex("checkID")));
						record.setMessage_id(id);
						record.setDescriptions(cursor.getString(cursor.getColumnIndex("Describe")));
						record.setTake_time(cursor.getString(cursor.getColumnIndex("take_time")));
						record.setModuleType(cursor.getString(cursor.getColumnIndex("moduleType")));
						record.setType(cursor.getString(cursor.getColumnIndex("type")));
						record.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
						record.setUserID(getString(cursor, "UserID"));
						record.setPushUserID(getString(cursor, "PushUserID"));
						
						records.add(record);
					}while(cursor.moveToNext());
				}
			}
			if(cursor != null){
				cursor.close();
			}
		}
		return records;
	}

	/**
	 * 根据recordid找到所有图片
	 * @param id
	 * @return
	 */
	public List<PushPhoto> getPushPhotosByRCID(String id) {
		// Uses the connection without openDB, so it must already be open. record_id is set from
		// the argument on each photo, and the list is empty when the record has no photos.
		List<PushPhoto> photos = new ArrayList<PushPhoto>();
		synchronized (CSYNSIGN) {
			PushPhoto photo = null;
			Cursor cursor = mdb.rawQuery("select * from " + FEEDBACK_PHOTO + " where record_id = ? ", new String[]{id});
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				do{
					photo = new PushPhoto();
					photo.setId(cursor.getString(cursor.getColumnIndex("_id")));
					photo.setRecord_id(id);
					photo.setPath(cursor.getString(cursor.getColumnIndex("path")));
					photo.setName(cursor.getString(cursor.getColumnIndex("name")));
					photo.setTake_time(cursor.getString(cursor.getColumnIndex("take_time")));
					photo.setUpload(cursor.getInt(cursor.getColumnIndex("upload")));
					photos.add(photo);
				}while(cursor.moveToNext());
			}
			if(cursor != null){
				cursor.close();
			}
		}
		return photos;
	}







	/** 查询数据是否存在 */
	public boolean isExist(String key, String tableName, String pushMsgID) {
		// Only the value is bound; key and tableName are concatenated into the SQL, so they must
		// be real column and table names. True when at least one row matches.
		boolean exist = false;
		openDB();
		String sql = " select _id from " + tableName + " where " + key
				+ " = ? ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { pushMsgID });
		if (cursor.moveToFirst()) {
			exist = true;
		} else {
			exist = false;
		}
		cursor.close();
		return exist;
	}


	/**
	 * 从数据库中读取字段
	 * 
	 * @param field
	 *            读取的字段
	 * @param table
	 *            表
	 * @return 字段对应的数据集合
	 */
	public List<String> getCheckPart(String field, String table) {

		// field and table are placed into the SQL text as given. The first selected column of
		// every row is returned as a string, with no filter and no explicit order.
		List<String> list = new ArrayList<>();
		openDB();
		Cursor cursor = mdb.rawQuery(" select " + field + " from " + table, null);
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					list.add(cursor.getString(0));
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 通过项目id 查出所有部门部门
	 * @param _pid
	 * @return
	 */
	public List<PushMan.Department> getPushManList(String _pid){
		// Builds a flattened list: each Type 1 department of the project is followed at once by
		// its Type 2 children. Example: departments D1 and D2, where D1 has child S1, give D1, S1,
		// D2.
		List<PushMan.Department> depList = new ArrayList<PushMan.Department>();
		Cursor cursor = null;
		openDB();
		List<PushMan.Department> tempDepList;
		cursor = mdb.rawQuery(" select * from " + PUSHMAN_DEPARTMENT + " where projectID = ? and Type = '1' ", new String[]{_pid});
		if (cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToFirst()){
				do{
					PushMan.Department department = new PushMan.Department();
					department.DepID = getString(cursor, "_id");
					department.DepName = getString(cursor, "DepName");
					department.PID = getString(cursor, "PID");
					department.ProjectID = getString(cursor, "ProjectID");
					department.Type = getString(cursor, "Type");
					depList.add(department);
					tempDepList = getPushManByPid(department.DepID, "2");
					if(tempDepList != null && tempDepList.size() > 0){
						depList.addAll(tempDepList);
					}
				}while(cursor.moveToNext());
			}
		}
		cursor.close();
		return depList;
	}
	
	/**
	 * Returns every department of the project, of any Type, in the order the rows come back,
	 * without nesting children under their parents.
	 */
	public List<PushMan.Department> getPushManList_dah(String _pid){
		List<PushMan.Department> depList = new ArrayList<PushMan.Department>();
		Cursor cursor = null;
		openDB();
		cursor = mdb.rawQuery(" select * from " + PUSHMAN_DEPARTMENT + " where projectID = ? ", new String[]{_pid});
		if (cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToFirst()){
				do{
					PushMan.Department department = new PushMan.Department();
					department.DepID = getString(cursor, "_id");
					department.DepName = getString(cursor, "DepName");
					department.PID = getString(cursor, "PID");
					department.ProjectID = getString(cursor, "ProjectID");
					department.Type = getString(cursor, "Type");
					depList.add(department);
				}while(cursor.moveToNext());
			}
		}
		cursor.close();
		return depList;
	}
	
	
	
	
	/**
	 * 通过上级id和类型查出下级部门
	 * @param pID
	 * @param depType
	 * @return
	 */
	public List<PushMan.Department> getPushManByPid(String pID,String depType){
		// Only direct children of pID with the given Type are returned; deeper levels are not
		// followed.
		List<PushMan.Department> depList = new ArrayList<PushMan.Department>();
		Cursor cursor = null;
		openDB();
		String sql;
		sql = " select * from " + PUSHMAN_DEPARTMENT + " where PID = ? and Type = ? ";
		cursor = mdb.rawQuery(sql, new String[]{pID,depType});
		if (cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToFirst()){
				do{
					PushMan.Department department = new PushMan.Department();
					department.DepID = getString(cursor, "_id");
					department.DepName = getString(cursor, "DepName");
					department.PID = getString(cursor, "PID");
					department.ProjectID = getString(cursor, "ProjectID");
					department.Type = getString(cursor, "Type");
					depList.add(department);
				}while(cursor.moveToNext());
			}
		}
		cursor.close();
		
		return depList;
	}

	/**
	 * 得到分配人信息(Map<部门Id, 需要显示的所有部门名称 + 所有部门下的人>)
	 * @param departmentList
	 * @return
	 */
	public List<Map<String, PushMan>> getMapMan(List<Department> departmentList){
		// Returns one single-entry map for each selected department, keyed by its DepID, in input
		// order. Departments whose Type is neither 1 nor 2 get an empty PushMan.
		List<Map<String, PushMan>> maps = new ArrayList<Map<String,PushMan>>();
		openDB();
		for(Department department : departmentList){
			Map<String, PushMan> map = new HashMap<String, PushMan>();
			PushMan pushMan = new PushMan();
			
			List<Department> depList ;
			List<Man> manList;
			// For a Type 1 department, its direct members come under a synthetic Type 3 entry that
			// reuses the department's own DepID. Its Type 3 child departments and all their
			// members are then added to the same PushMan.
			if(TextUtils.equals("1", department.Type)){ // 选中时是部门
				// 添加该部门直属人员显示部门
				manList = getManByDepId(department.DepID);
				if(manList != null && manList.size() > 0){
					Department dep = new Department();
					dep.DepID = department.DepID;
					dep.DepName = "直属人员";
					dep.PID = department.PID;
					dep.ProjectID = department.ProjectID;
					dep.Type = "3";
					pushMan.DepList.add(dep);
					pushMan.UserList.addAll(manList);
				}
				
				
				// 查找部门的子部门
				depList = getPushManByPid(department.DepID,"3");
				// Child departments are added even when they have no members. Their members are
				// appended to the single UserList, so people are not grouped by child department
				// here.
				if(depList != null && depList.size() > 0){
					pushMan.DepList.addAll(depList);
					for(Department dep : depList){
						manList = getManByDepId(dep.DepID);
						if(manList != null && manList.size() > 0){
							pushMan.UserList.addAll(manList);
						}
					}
				}
			} else if(TextUtils.equals("2", department.Type)){// 如果选中的时分包： 分包下的人没有部门直接显示人员
				manList = getManByDepId(department.DepID);
				if(manList != null && manList.size() > 0){
					pushMan.UserList.addAll(manList);
					// 为了保证有分包，在部门列表中加入一个没有显示的dep，用于在部门列表中显示有值的item
					Department dep = new Department();
					dep.DepID = department.DepID;
					dep.DepName = "分包下的人员没有部门直接显示人员";
					dep.PID = department.PID;
					dep.ProjectID = department.ProjectID;
					dep.Type = department.Type;
					pushMan.DepList.add(dep);
				}
			}
			map.put(department.DepID, pushMan);
			maps.add(map);
		}
		return maps;
	}
	
	/**
	 * Like getMapMan, but each group becomes its own PushMan: direct members first, then one entry
	 * per Type 3 child that has members. Children without members are left out. A DepID given
	 * twice keeps only the last result.
	 */
	public Map<String, List<PushMan>> getMapManList(List<Department> departmentList){
		Map<String, List<PushMan>> list = new HashMap<>();
		openDB();
		for(Department department : departmentList){
			List<PushMan> pushs = new ArrayList<>();
			List<Department> depList ;
			List<Man> manList;
			if(TextUtils.equals("1", department.Type)){ // 选中时是部门
				// 添加该部门直属人员显示部门
				manList = getManByDepId(department.DepID);
				if(manList != null && manList.size() > 0){
					Department dep = new Department();
					dep.DepID = department.DepID;
					dep.DepName = "直属人员";
					dep.PID = department.PID;
					dep.ProjectID = department.ProjectID;
					dep.Type = "3";
					PushMan pushMan = new PushMan();
					pushMan.DepList.add(dep);
					pushMan.UserList.addAll(manList);
					pushs.add(pushMan);
				}
				// 查找部门的子部门
				depList = getPushManByPid(department.DepID,"3");
				if(depList != null && depList.size() > 0){
					for(Department dep : depList){
						manList = getManByDepId(dep.DepID);
						if(manList != null && manList.size() > 0){
							PushMan pushMan = new PushMan();
							pushMan.DepList.add(dep);
							pushMan.UserList.addAll(manList);
							pushs.add(pushMan);
						}
					}
				}
			} else if(TextUtils.equals("2", department.Type)){// 如果选中的时分包： 分包下的人没有部门直接显示人员
				manList = getManByDepId(department.DepID);
				if(manList != null && manList.size() > 0){
					PushMan pushMan = new PushMan();
					// 为了保证有分包，在部门列表中加入一个没有显示的dep，用于在部门列表中显示有值的item
					Department dep = new Department();
					dep.DepID = department.DepID;
					dep.DepName = "分包下的人员没有部门直接显示人员";
					dep.PID = department.PID;
					dep.ProjectID = department.ProjectID;
					dep.Type = department.Type;
					pushMan.DepList.add(dep);
					pushMan.UserList.addAll(manList);
					pushs.add(pushMan);
				}
			}
			list.put(department.DepID, pushs);
		}
		return list;
	}
	
	
	/**
	 * Every member of each department goes into one PushMan, together with a blank Department
	 * entry. A department with no members maps to an empty list.
	 */
	public Map<String, List<PushMan>> getMapManList_dah(List<Department> departmentList){
		Map<String, List<PushMan>> list = new HashMap<>();
		openDB();
		for(Department department : departmentList){
			List<PushMan> pushs = new ArrayList<>();
			List<Man> manList;
			// 查找部门下所有人员
			manList = getManByDepId(department.DepID);
			if(manList != null && manList.size() > 0){
				PushMan pushMan = new PushMan();
				Department dep = new Department();
				pushMan.DepList.add(dep);
				pushMan.UserList.addAll(manList);
				pushs.add(pushMan);
			}
			list.put(department.DepID, pushs);
		}
		return list;
	}

	/**
	 * 根据部门id查找部门下人员
	 * @param _DepID
	 * @return
	 */
	public List<Man> getManByDepId(String _DepID){
		// Members are matched on DepID. The person's id comes from the _id column, which holds the
		// UserID written by insertPushMan_Man.
		List<Man> manList = new ArrayList<PushMan.Man>();
		Cursor cursor = null;
		openDB();
		cursor = mdb.rawQuery(" select * from " + PUSHMAN_MAN + " where DepID = ? ", new String[]{_DepID});
		if (cursor != null && cursor.getCount() > 0) {
			if(cursor.moveToFirst()){
				do{
					Man man = new Man();
					man.DepID = getString(cursor, "DepID");
					man.UserID = getString(cursor, "_id");
					man.UserName = getString(cursor, "UserName");
					manList.add(man);
				}while(cursor.moveToNext());
			}
		}
		cursor.close();
		
		return manList;
	}
	
    /**
     * 判断表是否存在
     * @param tableName
     * @return
     */
    public boolean tabbleIsExist(String tableName){  
        // Counts matching entries of type table in sqlite_master for the trimmed name. Any
        // exception, including one from an unopened connection since openDB is not called here,
        // makes the result false.
        boolean result = false;  
        if(tableName == null){  
            return false;  
        }  
        try {  
        	String sql= "select count(*) as c from sqlite_master where type ='table' and name = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[] { tableName.trim() });  
            if(cursor.moveToNext()){  
                int count = cursor.getInt(0);  
                if(count>0){  
                    result = true;  
                }  
            }  
            
        } catch (Exception e) {  
                 
        }  
        return result;  
    } 
    
    public String getDepProjectId(String proId) {
    	openDB();
		// Returns "" when the project is missing, soft-deleted or not owned by the current user;
		// otherwise the stored DepProID, which can be null.
		String sql = "select DepProID from " + PROJECT + " where _id = ? and user_id = ? and is_delete = 0";
		Cursor cursor = mdb.rawQuery(sql, new String[] { proId, Constants.USER_ID });
		String depProjectId = "";
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				depProjectId = getString(cursor, "DepProID");
			}
		}
		if(cursor != null){
			cursor.close();
		}
		return depProjectId;
	}

	/**
	 * Replaces the flow sections of depProId: the delete runs even when the list is null or empty,
	 * so an empty list clears them.
	 */
	private void insertFlowSection(String proId, String depProId,
			List<DepProLSDList> list) {
		openDB();
		mdb.delete(FLOWSECTION, " depProID = ? ", new String[] { depProId });
		if(list != null && list.size() > 0){	
			// One ContentValues is reused and cleared before each section, so no value from the
			// previous section remains in the next insert.
			ContentValues cv = new ContentValues();
			for (DepProLSDList section : list) {
				cv.clear();
				cv.put("_id", section.getID());
				cv.put("proID", proId);
				cv.put("depProID", depProId);
				cv.put("flowSectionName", section.getName());
				mdb.insert(FLOWSECTION, null, cv);
			}
		}
		
	}

	/**
	 * Uses the connection without openDB, so it must already be open. depProID is set from the
	 * argument, and the list is empty when no sections exist.
	 */
	public List<FlowSection> getFlowSectionByPid(String depProId) {
		List<FlowSection> fsList = new ArrayList<FlowSection>();
		Cursor cursor = mdb.rawQuery("select * from " + FLOWSECTION
				+ " where depProID = ? ", new String[] { depProId });
		if(cursor != null && cursor.getCount() > 0){	
			if(cursor.moveToFirst()){
				do {
					FlowSection depPro = new FlowSection();
					
					depPro.setID(getString(cursor, "_id"));
					depPro.setProID(getString(cursor, "proID"));
					depPro.setDepProID(depProId);
					depPro.setFlowSectionName(getString(cursor, "flowSectionName"));
					fsList.add(depPro);
				} while (cursor.moveToNext());
			}
		}
		return fsList;
	}

	/**
	 * Replaces the project table with the server response. Top-level projects are written first,
	 * then unit projects under their ProjectID, with flow sections for each unit.
	 */
	public void insertProjectNetGet(GetProject getProject) {
		synchronized (CSYNSIGN) {
			openDB();
			// Every project row is removed for all users, so the existence checks below can only
			// find rows added earlier in this same call, for example an id repeated in the
			// response.
			mdb.delete(PROJECT, null, null);
			List<ProjectInfo> projectInfoList = getProject.ProjectInfo;// 单体
			List<UnitProjectList> unitProList = getProject.UnitProjectList;// 单位工程
			if(unitProList != null && unitProList.size() > 0){
				// The first unit project in the response becomes the default selected unit in the
				// static Constants.MONOMER_ID.
				Constants.MONOMER_ID = unitProList.get(0).ID;//得到默认的单位工程id
			}
			Cursor cursor = null;
			ContentValues values = null;
			if (projectInfoList != null && projectInfoList.size() > 0) {
				for (int i = 0; i < projectInfoList.size(); i++) {
					ProjectInfo proInfo = projectInfoList.get(i);
					String sql = "select _id from " + PROJECT
							+ " where _id = ?  and user_id = ? ";
					cursor = mdb.rawQuery(sql, new String[] { proInfo.ID,
							Constants.USER_ID });
					boolean exists = false;
					if (cursor != null && cursor.getCount() > 0) {
						exists = true;
					}
					values = new ContentValues();
					values.put("_id", proInfo.ID);
					values.put("area_id", proInfo.ProvinceID);
					values.put("company_id", proInfo.company_id);
					values.put("user_id", Constants.USER_ID);
					values.put("project_name", proInfo.ProjectName);
					values.put("project_type", proInfo.project_type);
					values.put("structure_type", proInfo.StructureType);
					// Downloaded rows are marked as already uploaded and as coming from the
					// network, which deleteProByUserID later uses to find them.
					values.put("uploaded", 1);
					values.put("my_order", proInfo.my_order);
					values.put("my_version", proInfo.MyVersion);
					values.put("from_net", 1);
					values.put("project_state", proInfo.ProjectState);
					values.put("current_checked", proInfo.currentChecked);
					values.put("ItemType", proInfo.ItemType);
					values.put("DepPrj", proInfo.DepPrj);
					values.put("RuleID", proInfo.RuleID);

					values.put("JmGroupID", proInfo.JmGroupID);
					values.put("hkIP", proInfo.hkIP);
					values.put("hkPort", proInfo.hkPort);
					values.put("hkUserName", proInfo.hkUserName);
					values.put("hkPassWord", proInfo.hkPassWord);

					if (exists) {
						mdb.update(PROJECT, values,
								" _id = ? and user_id = ? ", new String[] {
										proInfo.ID, Constants.USER_ID });
					} else {
						mdb.insert(PROJECT, null, values);
					}
				}
			}
			if (unitProList != null && unitProList.size() > 0) {
				for (int i = 0; i < unitProList.size(); i++) {
					UnitProjectList unitProject = unitProList.get(i);

					String sql_unit = "select _id from " + PROJECT
							+ " where _id = ?  and user_id = ? ";
					cursor = mdb.rawQuery(sql_unit, new String[] {
							unitProject.ID, Constants.USER_ID });
					boolean exists = false;
					if (cursor != null && cursor.getCount() > 0) {
						exists = true;
					}

					values = new ContentValues();
					values.put("_id", unitProject.ID);
					// parent_id links each unit to its top-level project, which getProjectsByPid
					// and getProjectsByUnitid follow.
					values.put("parent_id", unitProject.ProjectID);
					values.put("company_id", "");
					values.put("user_id", Constants.USER_ID);
					values.put("project_name", unitProject.UnitProjectName);
					values.put("project_type", unitProject.project_type);
					values.put("structure_type", "");
					values.put("uploaded", 1);
					values.put("my_order", unitProject.my_order);
					values.put("my_version", unitProject.MyVersion);
					// Units get an empty project_state, so isUploadProject, which needs state -1,
					// never reports them as uploadable.
					values.put("project_state", "");
					values.put("current_checked", unitProject.currentChecked);
					values.put("ConstructMed", unitProject.ConstructMed);
					// Flow sections are keyed by the unit id as depProID and by its project id as
					// proID, and replace the unit's earlier sections.
					insertFlowSection(unitProject.ProjectID, unitProject.ID, unitProject.DepProLSDList);
					if (exists) {
						mdb.update(PROJECT, values,
								" _id = ? and user_id = ? ", new String[] {
										unitProject.ID, Constants.USER_ID });
					} else {
						mdb.insert(PROJECT, null, values);
					}
				}
			}
			if (cursor != null) {
				cursor.close();
			}

		}
	}
 
}
