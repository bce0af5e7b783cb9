/*
 * Stores and reads the app's per-user SQLite data: users, a two-level project tree, inspection
 * records and their item rows, hidden-check records, photos, drawings, sampling details, signature
 * images, common_jyp picks and glpz links. Most methods call openDB to get or reopen the shared
 * handle mdb. They then run a query or write against one table and copy columns into bean objects
 * by name. Many project queries choose their filter from Constants.IS_PERSONAL and whether
 * Constants.USER_ID is empty. Records link to their parent through pid, item rows link to a record
 * id, and photos link through hc_record_id. Some methods lock on the CSYNSIGN string and others do
 * not, and the single instance is reached through getInstance.
 */
package com.ixvivel.zlys.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.zlys.bean.BluePrint;
import com.ixvivel.zlys.bean.CommonJypInfo;
import com.ixvivel.zlys.bean.HiddenCheckRecord;
import com.ixvivel.zlys.bean.JypInfo;
import com.ixvivel.zlys.bean.JypItem;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.Photo;
import com.ixvivel.zlys.bean.Samplingdetial;
import com.ixvivel.zlys.bean.SignNamePhoto;
import com.ixvivel.zlys.bean.UploadMonomer;
import com.ixvivel.zlys.bean.UploadProject;
import com.ixvivel.commonlib.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Singleton holding one SQLiteDatabase handle that every method shares; callers reach it only
 * through getInstance because the constructor is private.
 */
public class UserDBOperation {

	/**
	 * Shared connection, opened lazily by openDB. addPassForItems, isExistItem, updateData, the
	 * item-row delete and update helpers, deleteProjectById and getConstructMed use it without
	 * calling openDB, so an earlier call must have opened it first.
	 */
	private SQLiteDatabase mdb;

	private static UserDBOperation instance;

	/**
	 * Private, so the instance created by the holder class is the only one.
	 */
	private UserDBOperation() {
	}

	/**
	 * Returns the instance built when UserDBOperationHolder is first loaded; JVM class
	 * initialization runs that creation once, even when the first calls come from several threads.
	 */
	public static UserDBOperation getInstance() {

		return UserDBOperationHolder.instance;
	}

	// 打开数据库，并确保glpz关联表存在
	private void openDB() {
		// Reopens only when there is no handle yet or the previous one was closed, so repeated
		// calls keep using the same connection.
		if (mdb == null || !mdb.isOpen()) {
			mdb = UserDBHelper.getInstance().open();
		}
		// Runs on every openDB call. IF NOT EXISTS makes the repeats harmless, and it ensures the
		// glpz link table exists before insertGlpz or getSelectSideIds touch it.
		String glpz = "create table if not exists glpz ( " + " _id TEXT primary key, " + " side_record_id TEXT , " + " jyp_record_id TEXT )";
		mdb.execSQL(glpz);
	}

	/**
	 * Table names are spliced directly into the SQL strings built below.
	 */
	private static String USER = "user";
	private static String PROJECT = "project";
	private static String SIGNNAME_PHOTO = "sign_name_photo";
	private static String JYP_RECORD = "jyp_record";
	private static String JYP_ITEM_RECORD = "jyp_item_record";
	private static String PHOTO = "photo";
	private static String HIDDEN_CHECK_RECORD = "hidden_check_record";
	private static String COMMON_JYP = "common_jyp";
	/**
	 * The string value acts as the monitor for every synchronized block in this class. Methods
	 * wrapped in it exclude one another, while methods without the block can still run at the same
	 * time on the same handle.
	 */
	private static String CSYNSIGN = "syn";

	/**
	 * Replaces the whole set of side record links for one jyp record. Every existing glpz row for
	 * jyprecordid is removed, then one row is added for each list entry. Passing null or an empty
	 * list therefore just clears the links. The same side id given twice yields two rows, because
	 * only _id is a key.
	 */
	public void insertGlpz(List<String> sidereocrdids, String jyprecordid) {
		openDB();
		// The delete comes before the null check so that an empty or null list still removes the
		// old links.
		mdb.delete("glpz", " jyp_record_id = ? ", new String[] { jyprecordid });
		if (sidereocrdids != null && sidereocrdids.size() > 0) {
			for (int i = 0; i < sidereocrdids.size(); i++) {
				ContentValues values = new ContentValues();
				// A fresh random UUID per row keeps the primary key unique, even when the same
				// side record id is linked more than once.
				values.put("_id", UUID.randomUUID().toString());
				values.put("side_record_id", sidereocrdids.get(i).toString());
				values.put("jyp_record_id", jyprecordid);
				mdb.insert("glpz", null, values);
			}
		}
	}

	/**
	 * Returns the side record ids linked to one jyp record through glpz, or an empty list when
	 * there are none. It reads column 0 because side_record_id is the only selected column.
	 */
	public List<String> getSelectSideIds(String jyprecordid) {
		List<String> list = new ArrayList<String>();
		openDB();
		String sql = " select side_record_id from glpz where jyp_record_id =? ";
		Cursor c1 = mdb.rawQuery(sql, new String[] { jyprecordid });
		if (c1 != null && c1.getCount() > 0) {
			if (c1.moveToFirst()) {
				do {
					list.add(c1.getString(0));
				} while (c1.moveToNext());
			}
		}
		c1.close();
		return list;
	}

	/**
	 * Looks the column up by name on every call, so mapping code does not depend on the column
	 * order that select * returns. getColumnIndex gives -1 for a name that is absent from the
	 * result set.
	 */
	private String getString(Cursor c, String columnName) {

		return c.getString(c.getColumnIndex(columnName));

	}

	/**
	 * Integer counterpart of getString, with the same by-name column lookup.
	 */
	private int getInt(Cursor c, String columnName) {

		return c.getInt(c.getColumnIndex(columnName));

	}

	/**
	 * Blob counterpart of getString, with the same by-name column lookup.
	 */
	private byte[] getBlob(Cursor c, String columnName) {

		return c.getBlob(c.getColumnIndex(columnName));

	}

	/********************************
	 * user
	 ********************************/

	// 插入用户信息
	public boolean insertUser(String uid, String userName, String passWord, String login_date) {
		// Upserts the user row. isHaveUser decides between update and insert, and both the check
		// and the write happen while the lock is held. isHaveUser takes the same monitor again,
		// which Java's reentrant locks allow. Returns true when a row changed or was added.
		synchronized (CSYNSIGN) {
			openDB();

			ContentValues cv = new ContentValues();
			cv.put("_id", uid);
			cv.put("user_name", userName);
			cv.put("pass_word", passWord);
			cv.put("login_date", login_date);

			boolean rtn = false;
			if (isHaveUser(uid)) {
				// update returns the number of changed rows, so 0 means no row matched uid.
				rtn = mdb.update(USER, cv, " _id = ? ", new String[] { uid }) > 0;
			} else {
				// insert returns -1 when SQLite rejects the row, otherwise the new row id.
				rtn = mdb.insert(USER, null, cv) != -1;
			}
			return rtn;
		}
	}

	// 判断用户是否存在
	public boolean isHaveUser(String uid) {
		// Returns true when at least one user row has this _id, and false when none does or when
		// the cursor is null.
		synchronized (CSYNSIGN) {
			openDB();
			boolean rtn = false;

			String sql = " select _id from " + USER + " where _id = ? ";
			Cursor cursor = mdb.rawQuery(sql, new String[] { uid });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					rtn = true;
				}
				cursor.close();
			}
			return rtn;
		}
	}

	/********************************
	 * project
	 ********************************/
	// 仅获取最简单的project信息
	public List<Project> getSimpleProjects() {
		// Loads only id, name and structure type of top-level, undeleted projects. Each bean gets
		// the current Constants.USER_ID as its owner whatever was stored. When a user is logged
		// in, each listed project and its child units are also rewritten in the database to belong
		// to that user. So the first listing after login claims projects that were saved while
		// logged out.
		List<com.ixvivel.xmxtcommonlib.bean.Project> list = new ArrayList<com.ixvivel.xmxtcommonlib.bean.Project>();

		openDB();
		// 查询 自己项目，和没有登陆时保存的项目

		Cursor cursor = null;
		// Personal mode shows ownerless rows, plus the user's own rows once a user is logged in.
		// Any other mode shows only the logged-in user's rows.
		if (Constants.IS_PERSONAL) {
			if (TextUtils.isEmpty(Constants.USER_ID)) {
				String sql = "select _id, project_name, structure_type from " + PROJECT + " where (user_id = '' or user_id is null) " + " and (parent_id = '' or parent_id is null) and is_delete = 0";
				cursor = mdb.rawQuery(sql, null);
			} else {
				String sql = "select _id, project_name, structure_type from " + PROJECT + " where (user_id = ? or user_id = '' or user_id is null) " + " and (parent_id = '' or parent_id is null) and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[] { Constants.USER_ID });
			}
		} else {
			// 查询该用户所有数据
			String sql = "select _id, project_name, structure_type from " + PROJECT + " where user_id = ? " + " and (parent_id = '' or parent_id is null)  and  is_delete = 0";
			cursor = mdb.rawQuery(sql, new String[] { Constants.USER_ID });
		}

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					com.ixvivel.xmxtcommonlib.bean.Project project = new com.ixvivel.xmxtcommonlib.bean.Project();
					// Columns are read by position and follow the select list: 0 is _id, 1 is
					// project_name, 2 is structure_type.
					project.setId(cursor.getString(0));
					project.setUserId(Constants.USER_ID); // 重置当前userId
					project.setProjectName(cursor.getString(1));
					project.setStructureType(cursor.getString(2));
					if (!TextUtils.isEmpty(Constants.USER_ID)) {
						// 更新工程及其单位工程当前userId
						updateProjectUserId(project.getId());
					}
					list.add(project);
				} while (cursor.moveToNext());
			}
		}

		if (cursor != null) {
			cursor.close();
		}
		return list;

	}

	/**
	 * 更新工程信息userId
	 * 
	 * @param projectId
	 */
	public void updateProjectUserId(String projectId) {
		openDB();
		// One statement sets the owner on the project row and on every row whose parent_id is that
		// project, so the top-level project and its units change together. The value comes from
		// Constants.USER_ID, not from a parameter.
		String sql = "update " + PROJECT + " set user_id = ? where (_id = ? or parent_id = ?) ";
		mdb.execSQL(sql, new String[] { Constants.USER_ID, projectId, projectId });
	}

	// 判断该项目是否有已存在的项目名称
	public boolean hasSameProject(String projectName) {
		// Reports whether an undeleted top-level project already uses this name. When logged out,
		// any owner's row counts. When logged in, only the user's rows and rows with a null owner
		// count; rows with an empty-string owner match only in the logged-out query.
		openDB();
		String sql;
		Cursor cursor;
		if (TextUtils.isEmpty(Constants.USER_ID)) {
			sql = "select _id from " + PROJECT + " where project_name = ? " + " and (parent_id = '' or parent_id is null) and is_delete = 0";
			cursor = mdb.rawQuery(sql, new String[] { projectName });
		} else {
			sql = "select _id from " + PROJECT + " where project_name = ? " + " and (user_id = ? or user_id is null) " + " and (parent_id = '' or parent_id is null) and is_delete = 0";
			cursor = mdb.rawQuery(sql, new String[] { projectName, Constants.USER_ID });
		}

		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * Adds one common_jyp row keyed by the sub-item's own id. If that id is already stored and _id
	 * is the table key, SQLite rejects the insert and false comes back instead of a duplicate.
	 */
	public boolean insertCommonJyp(JypInfo.SubJypInfo info, String projectId, String unitId) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", info.getId());
			cv.put("name", info.getName());
			cv.put("project_id", projectId);
			cv.put("item_id", info.getJypid());
			cv.put("unit_id", unitId);
			boolean rtn = mdb.insert(COMMON_JYP, null, cv) != -1;

			return rtn;
		}
	}

	/**
	 * Maps every common_jyp row of the project into a CommonJypInfo, reading columns by name; the
	 * list is empty when the project has none.
	 */
	public List<CommonJypInfo> getCommonJypLists(String projectId) {
		synchronized (CSYNSIGN) {
			openDB();

			List<CommonJypInfo> list = new ArrayList<CommonJypInfo>();

			String sql = " select * from " + COMMON_JYP + " where project_id = ? ";
			Cursor cursor = mdb.rawQuery(sql, new String[] { projectId });
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						CommonJypInfo subJypInfo = new CommonJypInfo();
						subJypInfo.setId(getString(cursor, "_id"));
						subJypInfo.setName(getString(cursor, "name"));
						subJypInfo.setProjectId(getString(cursor, "project_id"));
						subJypInfo.setUnitId(getString(cursor, "unit_id"));
						subJypInfo.setItemId(getString(cursor, "item_id"));
						list.add(subJypInfo);
					} while (cursor.moveToNext());
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return list;
		}
	}

	/**
	 * Removes every common_jyp row of a unit. Returns true when at least one row was deleted.
	 */
	public boolean deletecommonJyp(String unitId) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean rtn = mdb.delete(COMMON_JYP, " unit_id = ? ", new String[] { unitId }) > 0;
			return rtn;
		}
	}

	/**
	 * Deletes the single common_jyp row with this _id, and reports whether a row was removed.
	 */
	public boolean deletecommonJyp(String id, String jypId) {
		synchronized (CSYNSIGN) {
			openDB();
			boolean rtn = mdb.delete(COMMON_JYP, "_id = ?", new String[] { id }) > 0;
			return rtn;
		}
	}

	/**
	 * Collects the common_jyp primary keys stored for a unit. Returns an empty list when the unit
	 * has none.
	 */
	public ArrayList<String> getSelectJypIds(String unitId) {
		synchronized (CSYNSIGN) {
			openDB();
			ArrayList<String> list = new ArrayList<String>();
			String sql = " select _id from " + COMMON_JYP + " where unit_id = ? ";
			Cursor cursor = mdb.rawQuery(sql, new String[] { unitId });
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						list.add(getString(cursor, "_id"));
					} while (cursor.moveToNext());
				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return list;
		}

	}

	/**
	 * Walks up from a unit to its top-level project. It first reads the unit's parent_id, then
	 * loads that parent only if the parent itself has no parent. It then attaches all of the
	 * parent's children through getProjectsByPid. Returns null when the unit is unknown, has no
	 * parent, or its parent is not top-level.
	 */
	public com.ixvivel.xmxtcommonlib.bean.Project getProjectsByUnitid(String unitId) {
		synchronized (CSYNSIGN) {
			openDB();

			com.ixvivel.xmxtcommonlib.bean.Project subProject = null;

			String pid = "";

			String sql = " select parent_id from " + PROJECT + " where _id = ? ";

			Cursor c = mdb.rawQuery(sql, new String[] { unitId });
			if (c != null && c.getCount() > 0) {
				if (c.moveToFirst()) {
					pid = getString(c, "parent_id");
				}

			}
			if (c != null) {
				c.close();
			}
			// An empty or null parent_id means the given id is unknown or already top-level. The
			// second query is then skipped and null is returned.
			if (!TextUtils.isEmpty(pid)) {
				String sql1 = " select * from " + PROJECT + " where _id = ? and  ( parent_id = '' or parent_id is null )";
				Cursor cursor = mdb.rawQuery(sql1, new String[] { pid });
				if (cursor != null && cursor.getCount() > 0) {
					if (cursor.moveToFirst()) {
						subProject = new com.ixvivel.xmxtcommonlib.bean.Project();
						subProject.setId(getString(cursor, "_id"));
						subProject.setParentId(getString(cursor, "parent_id"));
						subProject.setUserId(getString(cursor, "user_id"));
						subProject.setProjectName(getString(cursor, "project_name"));
						subProject.setProjectType(getInt(cursor, "project_type"));
						subProject.setStructureType(getString(cursor, "structure_type"));
						subProject.setUploaded(getInt(cursor, "uploaded"));
						subProject.setMyOrder(getInt(cursor, "my_order"));
						subProject.setMyVersion(getInt(cursor, "my_version"));
						subProject.setProjectState(getInt(cursor, "project_state"));
						subProject.setFromNet(getInt(cursor, "from_net"));
						subProject.setCurrentChecked(getInt(cursor, "current_checked"));

						// The child list comes from getProjectsByPid, so it holds the starting
						// unit and its siblings, including deleted ones, because that query has no
						// is_delete filter.
						List<com.ixvivel.xmxtcommonlib.bean.Project> unitproList = getProjectsByPid(pid);
						subProject.setUnitProject(unitproList);
					}
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			return subProject;
		}
	}

	/**
	 * Lists every row whose parent_id equals pid, whatever its is_delete or user_id. from_net and
	 * area_id are not copied into these beans, although company_id is.
	 */
	public List<com.ixvivel.xmxtcommonlib.bean.Project> getProjectsByPid(String pid) {
		openDB();
		List<com.ixvivel.xmxtcommonlib.bean.Project> list = new ArrayList<com.ixvivel.xmxtcommonlib.bean.Project>();
		String sql = "select * from " + PROJECT + " where parent_id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[] { pid });
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					com.ixvivel.xmxtcommonlib.bean.Project project = new com.ixvivel.xmxtcommonlib.bean.Project();
					project.setId(getString(cursor, "_id"));
					project.setParentId(getString(cursor, "parent_id"));
					project.setCompanyId(getString(cursor, "company_id"));
					project.setUserId(getString(cursor, "user_id"));
					project.setProjectName(getString(cursor, "project_name"));
					project.setProjectType(getInt(cursor, "project_type"));
					project.setStructureType(getString(cursor, "structure_type"));
					project.setUploaded(getInt(cursor, "uploaded"));
					project.setMyOrder(getInt(cursor, "my_order"));
					project.setMyVersion(getInt(cursor, "my_version"));
					project.setProjectState(getInt(cursor, "project_state"));
					project.setCurrentChecked(getInt(cursor, "current_checked"));
					list.add(project);
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	// 添加工程信息
	/**
	 * @param project
	 * @param type
	 *            0：添加顶层工程，1：在父工程下添加子工程
	 * @return 0：已插入，1：工程已存在或存在同名工程
	 */
	public int insertProject(com.ixvivel.xmxtcommonlib.bean.Project project, int type, String Line) {
		// projectExist runs before the lock and opens the database itself. A row with the same id
		// and the same owner ends the call at once with 1, before any name check.
		boolean flag = projectExist(project.getId(), project.getUserId());
		if (flag == true) {
			Log.e("insertProject", "project exist insert failed");
			return 1;
		}

		synchronized (CSYNSIGN) {
			openDB();

			// Starts at 1, so every path that does not reach the insert reports "already exists".
			int result = 1;
			Cursor cursor = null;

			// 检查是否添加过同名项目
			if (type == 0) {
				// 当前未登录
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					// Top-level name clash: same name, no parent, not deleted. When logged in,
					// only the user's own rows and rows with a null owner count as clashes.
					String sql = "select _id from " + PROJECT + " where project_name = ? " + " and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[] { project.getProjectName() });

				} else {
					String sql = "select _id from " + PROJECT + " where project_name = ? " + " and (user_id = ? or user_id is null) " + " and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[] { project.getProjectName(), Constants.USER_ID });
				}

			} else if (type == 1) {
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					// Child name clash is scoped to the same parent_id, so units under different
					// projects may share a name.
					String sql = "select _id from " + PROJECT + " where project_name = ? " + " and parent_id = ? and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[] { project.getProjectName(), project.getParentId() });

				} else {
					String sql = "select _id from " + PROJECT + " where project_name = ? " + " and (user_id = ? or user_id is null) " + " and parent_id = ? and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[] { project.getProjectName(), Constants.USER_ID, project.getParentId() });

				}
			}

			// type must be 0 or 1, because only those two branches assign the cursor. The row is
			// written only when the clash query found nothing.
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
				// Line picks fixed values for three columns. "2" gives ItemType "3" and "01" for
				// both DepPrj and ConstructMed. "1" gives ItemType "2", and any other value gives
				// ItemType "1". In those two cases DepPrj and ConstructMed get the four-letter
				// text null, which getDepInfoSQL later treats like an empty value. Line must not
				// be null, since equals is called on it.
				if (Line.equals("2")) {
					values.put("ItemType", "3");
					values.put("DepPrj", "01");
					values.put("ConstructMed", "01");
				} else if (Line.equals("1")) {
					values.put("ItemType", "2");
					values.put("DepPrj", "null");
					values.put("ConstructMed", "null");
				} else {
					values.put("ItemType", "1");
					values.put("DepPrj", "null");
					values.put("ConstructMed", "null");
				}
				mdb.insert(PROJECT, null, values);
				// result becomes 0 as soon as the insert is issued, whatever insert itself
				// returns.
				result = 0;
			}

			if (cursor != null) {
				cursor.close();
			}

			return result;
		}

	}

	public int insertProject_net(com.ixvivel.xmxtcommonlib.bean.Project project) {
		// The existence check runs before the lock. A match on id plus owner leads to an update,
		// and anything else leads to an insert. Unlike insertProject there is no name check,
		// ItemType, DepPrj and ConstructMed are copied from the bean, and the method returns 0 on
		// both paths.
		boolean flag = projectExist(project.getId(), project.getUserId());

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

			if (flag == true) {
				mdb.update(PROJECT, values, " _id = ? ", new String[] { project.getId() });
			} else {
				mdb.insert(PROJECT, null, values);
			}

			return 0;

		}
	}

	// 判断该工程是否存在
	public boolean projectExist(String projectId, String userID) {
		openDB();
		Cursor cursor;
		// An empty or null userID looks only for rows whose user_id is null, so a row stored with
		// an empty-string owner is not found. A non-empty userID must match exactly. Returns true
		// when any row matches.
		if (TextUtils.isEmpty(userID)) {
			String sql = "select * from " + PROJECT + " where _id = ? and user_id is null";
			cursor = mdb.rawQuery(sql, new String[] { projectId });
		} else {
			String sql = "select * from " + PROJECT + " where _id = ? and user_id = ?";
			cursor = mdb.rawQuery(sql, new String[] { projectId, userID });
		}

		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}

	}

	// 更新项目信息
	public boolean updateProject(com.ixvivel.xmxtcommonlib.bean.Project project) {

		// Overwrites the core columns of the row with this _id, _id included with its own value.
		// ItemType, DepPrj and ConstructMed keep their stored values. Returns true when a row
		// changed.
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
			values.put("my_order", project.getMyOrder());
			values.put("my_version", project.getMyVersion());
			values.put("from_net", project.getFromNet());
			values.put("project_state", project.getProjectState());
			values.put("current_checked", project.getCurrentChecked());

			int result = mdb.update(PROJECT, values, "_id = ?", new String[] { project.getId() });

			return result > 0 ? true : false;

		}

	}

	// 更新单体名称
	public boolean updateMonomer(com.ixvivel.xmxtcommonlib.bean.Project project) {

		// Writes only project_name for the row with this _id; every other column stays as stored.
		// Returns true when a row changed.
		synchronized (CSYNSIGN) {
			openDB();

			ContentValues values = new ContentValues();
			values.put("project_name", project.getProjectName());
			int result = mdb.update(PROJECT, values, "_id = ?", new String[] { project.getId() });

			return result > 0 ? true : false;

		}

	}

	// 查询项目信息
	public com.ixvivel.xmxtcommonlib.bean.Project getProjectById(String projectId) {

		openDB();

		Cursor cursor;
		// Visibility follows the same three cases as getProjects. Personal mode while logged out
		// sees only ownerless rows. Personal mode while logged in also sees the user's rows. Any
		// other mode needs an exact owner match. Deleted rows are excluded, and null is returned
		// when nothing matches.
		if (Constants.IS_PERSONAL) {
			if (TextUtils.isEmpty(Constants.USER_ID)) {
				// 如果当前项目是个人管理，且未登陆，则只查询不属于当前任何userId的项目
				String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '') and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[] { projectId });
			} else {
				// 未登陆时保存的项目也可查询出来
				String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[] { projectId, Constants.USER_ID });
			}
		} else {
			// 项目管理，则必须当前userId匹配
			String sql = " select * from " + PROJECT + " where _id = ? and user_id = ? and is_delete = 0";
			cursor = mdb.rawQuery(sql, new String[] { projectId, Constants.USER_ID });
		}

		com.ixvivel.xmxtcommonlib.bean.Project project = null;
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				project = new com.ixvivel.xmxtcommonlib.bean.Project();
				project.setId(getString(cursor, "_id"));
				project.setParentId(getString(cursor, "parent_id"));
				project.setCompanyId(getString(cursor, "company_id"));
				project.setUserId(getString(cursor, "user_id"));
				project.setProjectName(getString(cursor, "project_name"));
				project.setProjectType(getInt(cursor, "project_type"));
				project.setStructureType(getString(cursor, "structure_type"));
				project.setUploaded(getInt(cursor, "uploaded"));
				project.setMyOrder(getInt(cursor, "my_order"));
				project.setAreaId(getInt(cursor, "area_id"));
				project.setMyVersion(getInt(cursor, "my_version"));
				project.setFromNet(getInt(cursor, "from_net"));
				project.setProjectState(getInt(cursor, "project_state"));
				project.setCurrentChecked(getInt(cursor, "current_checked"));
				project.setDepProID(getString(cursor, "DepProID"));
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return project;
	}

	// 删除工程信息，成功返回0，未删除返回1
	public int deleteProjectById(String projectId) {

		// Removes only the row with this _id; rows whose parent_id points at it are left. Returns
		// 0 when a row was deleted and 1 when none matched.
		synchronized (CSYNSIGN) {
			int flag = 0;

			flag = mdb.delete(PROJECT, " _id = ? ", new String[] { projectId });

			return flag == 0 ? 1 : 0;
		}

	}

	// 获取项目列表
	public List<com.ixvivel.xmxtcommonlib.bean.Project> getProjects() {

		// Lists undeleted top-level projects. Personal mode uses the same owner rules as
		// getSimpleProjects. Any other mode returns only the user's rows with current_checked '1'.
		// Unlike getSimpleProjects, this method copies the stored user_id and does not rewrite
		// ownership.
		synchronized (CSYNSIGN) {
			openDB();

			List<com.ixvivel.xmxtcommonlib.bean.Project> list = new ArrayList<com.ixvivel.xmxtcommonlib.bean.Project>();

			Cursor cursor = null;
			if (Constants.IS_PERSONAL) {
				// 查询 自己项目，和没有登陆时保存的项目
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					String sql = "select * from " + PROJECT + " where (user_id = '' or user_id is null) " + " and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, null);
				} else {
					String sql = "select * from " + PROJECT + " where (user_id = ? or user_id = '' or user_id is null) " + " and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[] { Constants.USER_ID });
				}
			} else {
				// 查询该用户当前选中的项目
				String sql = "select * from " + PROJECT + " where user_id = ? " + " and (parent_id = '' or parent_id is null) and is_delete = 0 and current_checked = '1' ";
				cursor = mdb.rawQuery(sql, new String[] { Constants.USER_ID });
			}

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						com.ixvivel.xmxtcommonlib.bean.Project project = new com.ixvivel.xmxtcommonlib.bean.Project();
						project.setId(getString(cursor, "_id"));
						project.setParentId(getString(cursor, "parent_id"));
						project.setCompanyId(getString(cursor, "company_id"));
						project.setUserId(getString(cursor, "user_id"));
						project.setProjectName(getString(cursor, "project_name"));
						project.setProjectType(getInt(cursor, "project_type"));
						project.setStructureType(getString(cursor, "structure_type"));
						project.setUploaded(getInt(cursor, "uploaded"));
						project.setMyOrder(getInt(cursor, "my_order"));
						project.setMyVersion(getInt(cursor, "my_version"));
						project.setProjectState(getInt(cursor, "project_state"));
						project.setCurrentChecked(getInt(cursor, "current_checked"));
						list.add(project);
					} while (cursor.moveToNext());

				}
			}
			if (cursor != null) {
				cursor.close();
			}
			return list;
		}

	}

	/********************************
	 * jyp_record
	 ********************************/

	// 添加检验批检验记录
	public boolean insertJypRecord(JypRecord jypRecord) {

		// Inserts one record row with every column taken from the bean; rcrecord_id is not written
		// here. Returns false when SQLite rejects the row.
		synchronized (CSYNSIGN) {
			openDB();

			ContentValues values = new ContentValues();
			values.put("_id", jypRecord.getId());
			values.put("pid", jypRecord.getPid());
			values.put("user_id", jypRecord.getUserId());
			values.put("jyp_id", jypRecord.getJypId());
			values.put("project_id", jypRecord.getProjectId());
			values.put("check_position", jypRecord.getCheckPosition());
			values.put("check_time", jypRecord.getCheckTime());
			values.put("check_result", jypRecord.getCheckResult());
			values.put("restcheck_result", jypRecord.getRecheckResult());
			values.put("uploaded", jypRecord.getUploaded());
			values.put("capacity", jypRecord.getCapacity());
			values.put("unit_type", jypRecord.getUnitType());
			values.put("drawing_path", jypRecord.getDrawingPath());
			values.put("item_id", jypRecord.getItemId());
			values.put("flow_section_id", jypRecord.getFlowSectionId());
			values.put("flow_section_name", jypRecord.getFlowSectionName());

			boolean rtn = mdb.insert(JYP_RECORD, null, values) != -1;
			return rtn;
		}

	}

	// 查询单条数据
	public JypRecord getJypRecordById(String id) {
		// Loads one record by _id, without the jyp name lookup that getJypRecord adds and without
		// rcrecord_id. Returns null when no row matches.
		openDB();
		String sql = " select * from " + JYP_RECORD + " where _id = ? ";

		Cursor cursor = mdb.rawQuery(sql, new String[] { id });

		JypRecord jypRecord = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				jypRecord = new JypRecord();
				jypRecord.setId(getString(cursor, "_id"));
				jypRecord.setPid(getString(cursor, "pid"));
				jypRecord.setUserId(getString(cursor, "user_id"));
				jypRecord.setJypId(getString(cursor, "jyp_id"));
				jypRecord.setProjectId(getString(cursor, "project_id"));
				jypRecord.setCheckPosition(getString(cursor, "check_position"));
				jypRecord.setCheckTime(getString(cursor, "check_time"));
				jypRecord.setCheckResult(getInt(cursor, "check_result"));
				jypRecord.setRecheckResult(getInt(cursor, "restcheck_result"));
				jypRecord.setUploaded(getInt(cursor, "uploaded"));
				jypRecord.setCapacity(getString(cursor, "capacity"));
				jypRecord.setUnitType(getInt(cursor, "unit_type"));
				jypRecord.setDrawingPath(getString(cursor, "drawing_path"));
				jypRecord.setItemId(getString(cursor, "item_id"));
				jypRecord.setFlowSectionId(getString(cursor, "flow_section_id"));
				jypRecord.setFlowSectionName(getString(cursor, "flow_section_name"));

			}
			cursor.close();
		}
		return jypRecord;
	}

	// 更新检验批记录用户id
	public void updateJypRecordUserId() {
		// Gives every ownerless record (user_id null or empty) the current Constants.USER_ID. It
		// runs one updateJypUserId per row while the select cursor is still open.
		openDB();

		String sql1 = " select * from " + JYP_RECORD + " where ( user_id is null or user_id = '' ) ";
		Cursor cursor = mdb.rawQuery(sql1, null);

		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					String id = getString(cursor, "_id");
					updateJypUserId(id, Constants.USER_ID);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}

	// 为检验项赋pass值及图纸路径
	public List<JypItem> addPassForItems(List<JypItem> items, String jypPositionId) {
		// Fills the given template items in place and returns the same list. Only items of type 0
		// are looked up. A stored item row for this item under jypPositionId supplies pass and
		// drawing_path. A missing row sets pass to 0 and leaves the drawing path as it was. Items
		// of any other type are not changed.
		for (JypItem jypItem : items) {
			if (jypItem.getItemType() == 0) {
				String sql = " select pass,drawing_path from " + JYP_ITEM_RECORD + " where jyp_item_id = ? " + "and jyp_record_id = ? ";
				Cursor cursor = mdb.rawQuery(sql, new String[] { jypItem.getId(), jypPositionId });
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						// If several rows share the item and record id, only the first is used.
						// Indexes 0 and 1 follow the select list, pass then drawing_path.
						int pass = cursor.getInt(0);
						String drawing_path = cursor.getString(1);
						jypItem.setPass(pass);
						jypItem.setDrawing_path(drawing_path);
					} else {
						jypItem.setPass(0);
					}
					cursor.close();
				}
			}

		}
		return items;
	}

	/**
	 * @param pointId
	 *            检验批检测记录Id
	 * @param items
	 *            模板文件中的字段
	 * @return 给定检测记录下已存在的模板字段记录
	 */
	public List<JypItemRecord> isExistItem(String pointId, List<JypItem> items) {
		List<JypItemRecord> list = new ArrayList<JypItemRecord>();

		// Runs one query per template item. For each item that already has a row under pointId, it
		// adds a bean holding only the row _id and radio_index, in the order of items. Items
		// without a row add nothing, so the result can be shorter than items.
		for (JypItem jypItem : items) {
			String sql = " select * from " + JYP_ITEM_RECORD + " where jyp_item_id = ? and jyp_record_id = ?";
			Cursor c = mdb.rawQuery(sql, new String[] { jypItem.getId(), pointId });
			if (c != null) {
				if (c.moveToFirst()) {
					JypItemRecord jir = new JypItemRecord();
					jir.setId(c.getString(c.getColumnIndex("_id")));
					jir.setRadioIndex(c.getInt(c.getColumnIndex("radio_index")));
					list.add(jir);

				}
				c.close();
			}

		}
		return list;
	}

	// 获取所有的检验批检验记录，按检验时间分组
	public Map<Integer, List<JypRecord>> getJypRecordGroupDate(String projectId, String userId) {

		// Groups top-level records (empty pid) of a project by check time into a map keyed from 0
		// upward. If userId or projectId is null, the lower branch runs instead. The main branch
		// below, used when both are set, groups by calendar day and keeps the user's own and
		// ownerless rows. A null projectId with a non-empty userId returns an empty map.
		if (userId == null || projectId == null) {
			Map<Integer, List<JypRecord>> maps = new HashMap<Integer, List<JypRecord>>();
			if (userId == null || userId.equals("")) {
				openDB();
				List<String> datelist = new ArrayList<String>();

				synchronized (CSYNSIGN) {
					List<JypRecord> list = null;
					// Grouping by the raw check_time text means only identical timestamps share a
					// group, so two checks a second apart form two separate groups.
					String sql = " select check_time from " + JYP_RECORD + " where ( pid is null or pid = '' ) and project_id = ? " + " group by check_time ";

					Cursor c = mdb.rawQuery(sql, new String[] { projectId });
					if (c != null && c.getCount() > 0) {
						if (c.moveToFirst()) {
							do {
								datelist.add(getString(c, "check_time"));
							} while (c.moveToNext());
						}
					}
					if (c != null) {
						c.close();
						c = null;
					}

					if (datelist.size() > 0) {
						Log.i("devtrace", "----datelist: " + datelist.toString());

						// Each date is queried again to fetch its full rows. The key counts from
						// the end: with dates [d1, d2, d3] in query order, d1 gets key 2, d2 key 1
						// and d3 key 0.
						String sql1 = " select * from  " + JYP_RECORD
								+ " where ( pid is null or pid = '' ) and project_id = ? and  check_time = ? ";
						for (int i = 0; i < datelist.size(); i++) {
							list = new ArrayList<JypRecord>();

							Cursor cursor = mdb.rawQuery(sql1, new String[] { projectId, datelist.get(i) });
							if (cursor != null && cursor.getCount() > 0) {
								if (cursor.moveToFirst()) {
									do {
										JypRecord jypRecord = new JypRecord();
										jypRecord.setId(getString(cursor, "_id"));
										jypRecord.setPid(getString(cursor, "pid"));
										jypRecord.setUserId(getString(cursor, "user_id"));
										jypRecord.setJypId(getString(cursor, "jyp_id"));
										jypRecord.setProjectId(getString(cursor, "project_id"));
										jypRecord.setCheckPosition(getString(cursor, "check_position"));
										jypRecord.setCheckTime(getString(cursor, "check_time"));
										jypRecord.setCheckResult(getInt(cursor, "check_result"));
										jypRecord.setRecheckResult(getInt(cursor, "restcheck_result"));
										jypRecord.setUploaded(getInt(cursor, "uploaded"));
										jypRecord.setCapacity(getString(cursor, "capacity"));
										jypRecord.setUnitType(getInt(cursor, "unit_type"));
										jypRecord.setDrawingPath(getString(cursor, "drawing_path"));
										jypRecord.setItemId(getString(cursor, "item_id"));
										jypRecord.setFlowSectionId(getString(cursor, "flow_section_id"));
										jypRecord.setFlowSectionName(getString(cursor, "flow_section_name"));
										list.add(jypRecord);
									} while (cursor.moveToNext());
									cursor.close();
								}
							}

							// Reversing makes each group's rows come out in the opposite of cursor
							// order.
							Collections.reverse(list);

							// This branch stores a group even when its re-query returned no rows,
							// unlike the day-based branch.
							maps.put(datelist.size() - i - 1, list);
						}

					}

				}

			}
			return maps;
		} else {
			openDB();
			List<String> datelist = new ArrayList<String>();
			Map<Integer, List<JypRecord>> maps = new HashMap<Integer, List<JypRecord>>();

			synchronized (CSYNSIGN) {
				List<JypRecord> list = null;
				// Grouping by strftime day collapses every timestamp of one day into a single row.
				// The check_time returned is whichever of that day's values SQLite picks for the
				// group, and it is used only to derive the day.
				String sql = " select check_time from " + JYP_RECORD + " where ( pid is null or pid = '' ) and project_id = ?" + " and ( user_id = ?  or user_id is null or user_id = '' ) group by strftime('%Y-%m-%d',check_time)";

				Cursor c = mdb.rawQuery(sql, new String[] { projectId, userId });
				if (c != null && c.getCount() > 0) {
					if (c.moveToFirst()) {
						do {
							datelist.add(getString(c, "check_time"));
						} while (c.moveToNext());
					}
				}
				if (c != null) {
					c.close();
					c = null;
				}

				if (datelist.size() > 0) {
					Log.i("devtrace", "----datelist: " + datelist.toString());

					String sql1 = " select * from  " + JYP_RECORD + " where ( pid is null or pid = '' ) and project_id = ? and ( user_id = ?  or user_id is null or user_id = '' ) and (strftime('%Y-%m-%d',check_time) = ?) ";
					for (int i = 0; i < datelist.size(); i++) {
						list = new ArrayList<JypRecord>();

						// TimeUtil.formatTime4 turns the sample timestamp into the text compared
						// against strftime('%Y-%m-%d', check_time). A day only matches when that
						// call yields the same year-month-day text.
						Cursor cursor = mdb.rawQuery(sql1, new String[] { projectId, userId, TimeUtil.formatTime4(datelist.get(i)) });
						if (cursor != null && cursor.getCount() > 0) {
							if (cursor.moveToFirst()) {
								do {
									JypRecord jypRecord = new JypRecord();
									jypRecord.setId(getString(cursor, "_id"));
									jypRecord.setPid(getString(cursor, "pid"));
									jypRecord.setUserId(getString(cursor, "user_id"));
									jypRecord.setJypId(getString(cursor, "jyp_id"));
									jypRecord.setProjectId(getString(cursor, "project_id"));
									jypRecord.setCheckPosition(getString(cursor, "check_position"));
									jypRecord.setCheckTime(getString(cursor, "check_time"));
									jypRecord.setCheckResult(getInt(cursor, "check_result"));
									jypRecord.setRecheckResult(getInt(cursor, "restcheck_result"));
									jypRecord.setUploaded(getInt(cursor, "uploaded"));
									jypRecord.setCapacity(getString(cursor, "capacity"));
									jypRecord.setUnitType(getInt(cursor, "unit_type"));
									jypRecord.setDrawingPath(getString(cursor, "drawing_path"));
									jypRecord.setItemId(getString(cursor, "item_id"));
									jypRecord.setFlowSectionId(getString(cursor, "flow_section_id"));
									jypRecord.setFlowSectionName(getString(cursor, "flow_section_name"));
									list.add(jypRecord);
								} while (cursor.moveToNext());
							}
						}
						if (cursor != null) {
							cursor.close();
						}

						// Reversed so that each day's rows come out in the opposite of cursor
						// order.
						Collections.reverse(list);

						// Empty days are skipped, but the key still depends on i, so gaps can
						// appear: with three days where the middle one is empty, keys 2 and 0
						// exist and key 1 does not.
						if (list.size() > 0) {
							maps.put(datelist.size() - i - 1, list);
						}
					}

				}

			}

			return maps;
		}

	}

	/********************************
	 * jyp_item_record
	 ********************************/

	// 添加检测字段数据
	public boolean insertJypItemRecord(JypItemRecord jypItemRecord) {

		// openDB runs outside the lock and the insert inside it. The "_id" nullColumnHack only
		// matters for an empty value set, which cannot happen here because every column is put.
		// Returns false when SQLite rejects the row.
		openDB();
		synchronized (CSYNSIGN) {
			ContentValues values = new ContentValues();
			values.put("_id", jypItemRecord.getId());
			values.put("jyp_record_id", jypItemRecord.getJypPosition_id());
			values.put("jyp_item_id", jypItemRecord.getItem_id());
			values.put("radio_index", jypItemRecord.getRadioIndex());
			values.put("x_radio_row_col", jypItemRecord.getX_radio_position());
			values.put("design_requirement", jypItemRecord.getDesginReq());
			values.put("check_content", jypItemRecord.getCheck_content());
			values.put("point_xy", jypItemRecord.getPointXY());
			values.put("variable", jypItemRecord.getVariable());
			values.put("check_begin_row", jypItemRecord.getCheck_begin_row());
			values.put("check_begin_col", jypItemRecord.getCheck_begin_col());
			values.put("pass", jypItemRecord.getPass());
			values.put("pass_point_num", jypItemRecord.getPassPointNum());
			values.put("total_point_num", jypItemRecord.getTotalPointNum());
			values.put("recheck", jypItemRecord.getRecheck());
			values.put("person", jypItemRecord.getPerson());
			values.put("person_id", jypItemRecord.getPersonID());
			values.put("recheck_time", jypItemRecord.getRecheckTime());
			values.put("latest_recheck_time", jypItemRecord.getLatestRecheckTime());
			values.put("page_index", jypItemRecord.getPageIndex());
			values.put("recheck_finish", jypItemRecord.getIsFinish());
			values.put("red_flag", jypItemRecord.getRedFlag());
			values.put("variable_row", jypItemRecord.getVariableRow());
			values.put("variable_col", jypItemRecord.getVariableCol());
			values.put("point_pass", jypItemRecord.getPoint_pass());
			values.put("point_pic_id", jypItemRecord.getPoint_pic_id());
			values.put("drawing_path", jypItemRecord.getDrawingPath());

			return mdb.insert(JYP_ITEM_RECORD, "_id", values) != -1;
		}

	}

	// 更新检验批记录用户id
	public void updateJypUserId(String recordId, String userId) {
		openDB();
		// Sets the owner of a single record row. execSQL returns nothing, so the caller cannot
		// tell whether the id matched.
		String sql = " update " + JYP_RECORD + " set user_id = ? where _id = ?";
		mdb.execSQL(sql, new Object[] { userId, recordId });
	}

	// 删除检验批检验记录
	public void deleteJypRecord(String id) {
		openDB();
		// Removes only this record row. Its item rows, photos, hidden-check rows and child records
		// with pid pointing at it are left.
		mdb.delete(JYP_RECORD, "_id = ?", new String[] { id });
	}

	// 删除工程对应的检验批检验记录
	public void deleteJypRecordByProId(String proId) {
		openDB();
		// Deletes every record whose project_id equals proId. Child records go too only when they
		// carry that same project_id.
		mdb.delete(JYP_RECORD, "project_id = ?", new String[] { proId });
	}

	public void deleteRecordByproID(String proID) {
		openDB();
		// Deletes the records of each child project of proID by calling deleteJypRecordByProId
		// with every child id. Records stored directly under proID itself are not deleted here.
		Cursor cursor = mdb.rawQuery("select _id from project where parent_id = ?", new String[] { proID });
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					deleteJypRecordByProId(cursor.getString(0));

				} while (cursor.moveToNext());
				cursor.close();
			}
		}
	}

	// 将检验批检验记录及其复验记录标记为已上传
	public void updateJypUpload(String id) {
		openDB();

		// One statement marks the record and its direct children (rows whose pid is this id) as
		// uploaded. Children of those children are not reached.
		String sql = " update " + JYP_RECORD + " set uploaded = 1 where _id = ? or pid = ? ";
		mdb.execSQL(sql, new String[] { id, id });
	}

	public void updateJypUpload(String id, int uploaded) {
		openDB();
		// Overload that writes any uploaded value on this one row only; child records keep their
		// flag.
		String sql = " update " + JYP_RECORD + " set uploaded = ? where _id = ?";
		mdb.execSQL(sql, new Object[] { uploaded, id });
	}

	public void updateDrawUpload(String id) {
		openDB();
		// Marks one drawing as done. getNoDownloadBluePrint filters on uploaded = 0 and
		// getDrawingByUnitID skips nonzero values, so both stop returning this drawing.
		String sql = " update drawing set uploaded = 1 where _id = ?";
		mdb.execSQL(sql, new Object[] { id });
	}

	public void updatePhotoUpload(String id) {
		openDB();
		// In the photo table the flag column is named upload, and this sets it to 1 for one photo.
		String sql = " update photo set upload = 1 where _id = ?";
		mdb.execSQL(sql, new Object[] { id });
	}

	// 更新模版字段数据
	public boolean updateJypItemRecord(JypItemRecord jypItemRecord) {

		openDB();
		// Rewrites every column of the item row matched by _id with the bean's values. Fields left
		// unset in the bean overwrite the stored ones. Returns true when a row changed.
		synchronized (CSYNSIGN) {
			ContentValues values = new ContentValues();
			values.put("_id", jypItemRecord.getId());
			values.put("jyp_record_id", jypItemRecord.getJypPosition_id());
			values.put("jyp_item_id", jypItemRecord.getItem_id());
			values.put("radio_index", jypItemRecord.getRadioIndex());
			values.put("x_radio_row_col", jypItemRecord.getX_radio_position());
			values.put("design_requirement", jypItemRecord.getDesginReq());
			values.put("check_content", jypItemRecord.getCheck_content());
			values.put("point_xy", jypItemRecord.getPointXY());
			values.put("variable", jypItemRecord.getVariable());
			values.put("check_begin_row", jypItemRecord.getCheck_begin_row());
			values.put("check_begin_col", jypItemRecord.getCheck_begin_col());
			values.put("pass", jypItemRecord.getPass());
			values.put("pass_point_num", jypItemRecord.getPassPointNum());
			values.put("total_point_num", jypItemRecord.getTotalPointNum());
			values.put("recheck", jypItemRecord.getRecheck());
			values.put("person", jypItemRecord.getPerson());
			values.put("person_id", jypItemRecord.getPersonID());
			values.put("recheck_time", jypItemRecord.getRecheckTime());
			values.put("latest_recheck_time", jypItemRecord.getLatestRecheckTime());
			values.put("page_index", jypItemRecord.getPageIndex());
			values.put("recheck_finish", jypItemRecord.getIsFinish());
			values.put("red_flag", jypItemRecord.getRedFlag());
			values.put("variable_row", jypItemRecord.getVariableRow());
			values.put("variable_col", jypItemRecord.getVariableCol());
			values.put("point_pass", jypItemRecord.getPoint_pass());
			values.put("point_pic_id", jypItemRecord.getPoint_pic_id());
			values.put("drawing_path", jypItemRecord.getDrawingPath());

			return mdb.update(JYP_ITEM_RECORD, values, " _id = ? ", new String[] { jypItemRecord.getId() }) > 0;
		}

	}

	// 查询检测字段数据
	public JypItemRecord getJypItemRecord(String posID, String itemID) {
		openDB();
		synchronized (CSYNSIGN) {
			JypItemRecord jypItemRecord = null;

			// Finds the row for one item under one record, and uses only the first row if several
			// exist. The record and item ids are set from the arguments, which equal the matched
			// columns. variable_row and variable_col are written on insert but not read back.
			// Returns null when there is no row.
			String sql = " select * from " + JYP_ITEM_RECORD + " where ( jyp_record_id = ? and jyp_item_id = ? ) ";
			Cursor cursor = mdb.rawQuery(sql, new String[] { posID, itemID });

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					jypItemRecord = new JypItemRecord();
					jypItemRecord.setId(getString(cursor, "_id"));
					jypItemRecord.setJypPosition_id(posID);
					jypItemRecord.setItem_id(itemID);
					jypItemRecord.setRadioIndex(getInt(cursor, "radio_index"));
					jypItemRecord.setX_radio_position(getString(cursor, "x_radio_row_col"));
					jypItemRecord.setDesginReq(getString(cursor, "design_requirement"));
					jypItemRecord.setCheck_content(getString(cursor, "check_content"));
					jypItemRecord.setPointXY(getString(cursor, "point_xy"));
					jypItemRecord.setVariable(getString(cursor, "variable"));
					jypItemRecord.setCheck_begin_row(getInt(cursor, "check_begin_row"));
					jypItemRecord.setCheck_begin_col(getInt(cursor, "check_begin_col"));
					jypItemRecord.setPass(getInt(cursor, "pass"));
					jypItemRecord.setPassPointNum(getInt(cursor, "pass_point_num"));
					jypItemRecord.setTotalPointNum(getInt(cursor, "total_point_num"));
					jypItemRecord.setRecheck(getString(cursor, "recheck"));
					jypItemRecord.setPerson(getString(cursor, "person"));
					jypItemRecord.setPersonID(getString(cursor, "person_id"));
					jypItemRecord.setRecheckTime(getString(cursor, "recheck_time"));
					jypItemRecord.setLatestRecheckTime(getString(cursor, "latest_recheck_time"));
					jypItemRecord.setPageIndex(getInt(cursor, "page_index"));
					jypItemRecord.setIsFinish(getString(cursor, "recheck_finish"));
					jypItemRecord.setRedFlag(getString(cursor, "red_flag"));
					jypItemRecord.setPoint_pic_id(getString(cursor, "point_pic_id"));
					jypItemRecord.setPoint_pass(getString(cursor, "point_pass"));
					jypItemRecord.setDrawingPath(getString(cursor, "drawing_path"));

				}
				cursor.close();
			}
			return jypItemRecord;
		}

	}

	// 查询检测字段数据 整张
	public List<JypItemRecord> getJypItemRecord(String posID) {
		openDB();
		synchronized (CSYNSIGN) {
			List<JypItemRecord> list = new ArrayList<JypItemRecord>();
			JypItemRecord jypItemRecord = null;

			// Same mapping as the single-item overload, but over every item row of the record,
			// with the item id taken from each row. Returns an empty list when none exist.
			String sql = " select * from " + JYP_ITEM_RECORD + " where jyp_record_id = ?";
			Cursor cursor = mdb.rawQuery(sql, new String[] { posID });

			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						jypItemRecord = new JypItemRecord();
						jypItemRecord.setId(getString(cursor, "_id"));
						jypItemRecord.setJypPosition_id(posID);
						jypItemRecord.setItem_id(getString(cursor, "jyp_item_id"));
						jypItemRecord.setRadioIndex(getInt(cursor, "radio_index"));
						jypItemRecord.setX_radio_position(getString(cursor, "x_radio_row_col"));
						jypItemRecord.setDesginReq(getString(cursor, "design_requirement"));
						jypItemRecord.setCheck_content(getString(cursor, "check_content"));
						jypItemRecord.setPointXY(getString(cursor, "point_xy"));
						jypItemRecord.setVariable(getString(cursor, "variable"));
						jypItemRecord.setCheck_begin_row(getInt(cursor, "check_begin_row"));
						jypItemRecord.setCheck_begin_col(getInt(cursor, "check_begin_col"));
						jypItemRecord.setPass(getInt(cursor, "pass"));
						jypItemRecord.setPassPointNum(getInt(cursor, "pass_point_num"));
						jypItemRecord.setTotalPointNum(getInt(cursor, "total_point_num"));
						jypItemRecord.setRecheck(getString(cursor, "recheck"));
						jypItemRecord.setPerson(getString(cursor, "person"));
						jypItemRecord.setPersonID(getString(cursor, "person_id"));
						jypItemRecord.setRecheckTime(getString(cursor, "recheck_time"));
						jypItemRecord.setLatestRecheckTime(getString(cursor, "latest_recheck_time"));
						jypItemRecord.setPageIndex(getInt(cursor, "page_index"));
						jypItemRecord.setIsFinish(getString(cursor, "recheck_finish"));
						jypItemRecord.setRedFlag(getString(cursor, "red_flag"));
						jypItemRecord.setPoint_pic_id(getString(cursor, "point_pic_id"));
						jypItemRecord.setPoint_pass(getString(cursor, "point_pass"));
						jypItemRecord.setDrawingPath(getString(cursor, "drawing_path"));

						list.add(jypItemRecord);
					} while (cursor.moveToNext());

				}
				cursor.close();
			}
			return list;
		}
	}

	// 每次检测后更新检测字段数据
	public void updateData(String jyprecId, String itemrecId, JypItemRecord itemRecord) {
		// Updates only the measured values, pass flags, point data and drawing path of the item
		// row found by record and item id. Recheck, person and layout columns keep their stored
		// values. The changed-row count is not returned.
		ContentValues values = new ContentValues();
		values.put("design_requirement", itemRecord.getDesginReq());
		values.put("check_content", itemRecord.getCheck_content());
		values.put("pass", itemRecord.getPass());
		values.put("point_xy", itemRecord.getPointXY());
		values.put("pass_point_num", itemRecord.getPassPointNum());
		values.put("total_point_num", itemRecord.getTotalPointNum());
		values.put("point_pass", itemRecord.getPoint_pass());
		values.put("point_pic_id", itemRecord.getPoint_pic_id());
		values.put("drawing_path", itemRecord.getDrawingPath());
		mdb.update(JYP_ITEM_RECORD, values, "jyp_record_id = ? and jyp_item_id = ?", new String[] { jyprecId, itemrecId });
	}

	// 删除已存在的字段数据
	public void deleteAlreadyExistData(JypItemRecord jir) {
		// Only jir's id is used, so a bean from isExistItem, which carries only id and
		// radio_index, is enough.
		mdb.delete(JYP_ITEM_RECORD, "_id = ?", new String[] { jir.getId() });
	}

	// 将已存在的字段数据的pass置为2
	public void updateAlreadyExistData(String itemid) {
		// Takes the item row's _id, not the template item id, and writes pass as the quoted text
		// '2'.
		mdb.execSQL("update " + JYP_ITEM_RECORD + " set pass = '2' where _id = ?", new String[] { itemid });
	}

	// 更新字段的实测值
	public void updateVariable(String jyprecId, String itemrecId, String variable) {
		// Changes only the variable column of the row keyed by record id and item id; every other
		// column keeps its value.
		ContentValues values = new ContentValues();
		values.put("variable", variable);
		mdb.update(JYP_ITEM_RECORD, values, "jyp_record_id = ? and jyp_item_id = ?", new String[] { jyprecId, itemrecId });
	}

	// 获取检验批检验记录
	public JypRecord getJypRecord(String id) {
		// Starts from an empty bean that is kept when no row matches, so this method does not
		// return null; getAllRecords relies on that. The id comes from the argument, and jypName
		// comes from SystemDBOperation.getJypName applied to the stored jyp_id.
		JypRecord jypRecord = new JypRecord();
		SystemDBOperation systemDBInstance = SystemDBOperation.getInstance();
		openDB();
		String sql = "select * from " + JYP_RECORD + " where _id = ?";

		Cursor cursor = mdb.rawQuery(sql, new String[] { id });

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				jypRecord = new JypRecord();
				jypRecord.setId(id);
				jypRecord.setPid(getString(cursor, "pid"));
				jypRecord.setUserId(getString(cursor, "user_id"));
				String jypId = getString(cursor, "jyp_id");
				jypRecord.setJypId(jypId);
				jypRecord.setProjectId(getString(cursor, "project_id"));
				jypRecord.setCheckPosition(getString(cursor, "check_position"));
				jypRecord.setCheckTime(getString(cursor, "check_time"));
				jypRecord.setCheckResult(getInt(cursor, "check_result"));
				jypRecord.setRecheckResult(getInt(cursor, "restcheck_result"));
				jypRecord.setUploaded(getInt(cursor, "uploaded"));
				jypRecord.setCapacity(getString(cursor, "capacity"));
				jypRecord.setUnitType(getInt(cursor, "unit_type"));
				jypRecord.setDrawingPath(getString(cursor, "drawing_path"));
				jypRecord.setItemId(getString(cursor, "item_id"));
				jypRecord.setFlowSectionId(getString(cursor, "flow_section_id"));
				jypRecord.setFlowSectionName(getString(cursor, "flow_section_name"));
				jypRecord.setJypName(systemDBInstance.getJypName(jypId));
			}
			cursor.close();
		}
		return jypRecord;
	}

	// 根据id获取检验批检验记录，不存在时返回null
	public JypRecord getJypRecordByPid(String id) {
		// Matches the _id column, not pid. It builds the same bean as getJypRecord, name included,
		// but returns null when no row matches.
		JypRecord jypRecord = null;
		SystemDBOperation systemDBInstance = SystemDBOperation.getInstance();
		openDB();
		String sql = "select * from " + JYP_RECORD + " where _id = ?";

		Cursor cursor = mdb.rawQuery(sql, new String[] { id });

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				jypRecord = new JypRecord();
				jypRecord.setId(id);
				jypRecord.setPid(getString(cursor, "pid"));
				jypRecord.setUserId(getString(cursor, "user_id"));
				String jypId = getString(cursor, "jyp_id");
				jypRecord.setJypId(jypId);
				jypRecord.setProjectId(getString(cursor, "project_id"));
				jypRecord.setCheckPosition(getString(cursor, "check_position"));
				jypRecord.setCheckTime(getString(cursor, "check_time"));
				jypRecord.setCheckResult(getInt(cursor, "check_result"));
				jypRecord.setRecheckResult(getInt(cursor, "restcheck_result"));
				jypRecord.setUploaded(getInt(cursor, "uploaded"));
				jypRecord.setCapacity(getString(cursor, "capacity"));
				jypRecord.setUnitType(getInt(cursor, "unit_type"));
				jypRecord.setDrawingPath(getString(cursor, "drawing_path"));
				jypRecord.setItemId(getString(cursor, "item_id"));
				jypRecord.setFlowSectionId(getString(cursor, "flow_section_id"));
				jypRecord.setFlowSectionName(getString(cursor, "flow_section_name"));
				jypRecord.setJypName(systemDBInstance.getJypName(jypId));
			}
			cursor.close();
		}
		return jypRecord;
	}

	/**
	 * hidden_check_record
	 */
	// 添加隐蔽记录
	public void insertHCheckRecord(HiddenCheckRecord hiddenCheckRecord) {
		// Plain insert with no existence check; the insert result is discarded, so a rejected row
		// goes unnoticed by the caller.
		openDB();
		ContentValues values = new ContentValues();
		values.put("_id", hiddenCheckRecord.getId());
		values.put("jyp_record_id", hiddenCheckRecord.getJypRecordId());
		values.put("jyp_id", hiddenCheckRecord.getJypId());
		values.put("con_drawing_number", hiddenCheckRecord.getConDrawingNumber());
		values.put("negotiation_number", hiddenCheckRecord.getNegotiationNumber());
		values.put("material_name", hiddenCheckRecord.getMaterialName());
		values.put("hidden_content", hiddenCheckRecord.getHiddenContent());
		values.put("check_result", hiddenCheckRecord.getCheckResult());
		values.put("uploaded", hiddenCheckRecord.getUploaded());

		mdb.insert(HIDDEN_CHECK_RECORD, null, values);
	}

	// 更新隐蔽记录
	public void updateHCheckRecord(HiddenCheckRecord hiddenCheckRecord) {
		// Rewrites every column of the hidden-check row with the bean's _id. Nothing is reported
		// back when no row matches.
		openDB();
		ContentValues values = new ContentValues();
		values.put("_id", hiddenCheckRecord.getId());
		values.put("jyp_record_id", hiddenCheckRecord.getJypRecordId());
		values.put("jyp_id", hiddenCheckRecord.getJypId());
		values.put("con_drawing_number", hiddenCheckRecord.getConDrawingNumber());
		values.put("negotiation_number", hiddenCheckRecord.getNegotiationNumber());
		values.put("material_name", hiddenCheckRecord.getMaterialName());
		values.put("hidden_content", hiddenCheckRecord.getHiddenContent());
		values.put("check_result", hiddenCheckRecord.getCheckResult());
		values.put("uploaded", hiddenCheckRecord.getUploaded());

		mdb.update(HIDDEN_CHECK_RECORD, values, "_id = ? ", new String[] { hiddenCheckRecord.getId() });
	}

	// 根据检验批记录和检验项得到隐蔽记录
	public HiddenCheckRecord getHcRecord(String jypRecordID, String jypID) {
		// Returns the first hidden-check row for the record and item pair, or null when there is
		// none.
		HiddenCheckRecord hiddenCheckRecord = null;
		openDB();
		String sql = " select * from " + HIDDEN_CHECK_RECORD + " where jyp_record_id = ? and jyp_id = ? ";

		Cursor cursor = mdb.rawQuery(sql, new String[] { jypRecordID, jypID });

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				hiddenCheckRecord = new HiddenCheckRecord();
				hiddenCheckRecord.setId(getString(cursor, "_id"));
				hiddenCheckRecord.setJypRecordId(getString(cursor, "jyp_record_id"));
				hiddenCheckRecord.setJypId(getString(cursor, "jyp_id"));
				hiddenCheckRecord.setConDrawingNumber(getString(cursor, "con_drawing_number"));
				hiddenCheckRecord.setNegotiationNumber(getString(cursor, "negotiation_number"));
				hiddenCheckRecord.setMaterialName(getString(cursor, "material_name"));
				hiddenCheckRecord.setHiddenContent(getString(cursor, "hidden_content"));
				hiddenCheckRecord.setCheckResult(getInt(cursor, "check_result"));
				hiddenCheckRecord.setUploaded(getInt(cursor, "uploaded"));
			}
			cursor.close();
		}

		return hiddenCheckRecord;
	}

	// 根据检验批记录得到隐蔽记录
	public HiddenCheckRecord getHcRecord(String jypRecordID) {
		// When several hidden-check rows share the record id, only the first row the query returns
		// is mapped; null when there is none.
		HiddenCheckRecord hiddenCheckRecord = null;
		openDB();
		String sql = " select * from " + HIDDEN_CHECK_RECORD + " where jyp_record_id = ? ";

		Cursor cursor = mdb.rawQuery(sql, new String[] { jypRecordID });

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				hiddenCheckRecord = new HiddenCheckRecord();
				hiddenCheckRecord.setId(getString(cursor, "_id"));
				hiddenCheckRecord.setJypRecordId(getString(cursor, "jyp_record_id"));
				hiddenCheckRecord.setJypId(getString(cursor, "jyp_id"));
				hiddenCheckRecord.setConDrawingNumber(getString(cursor, "con_drawing_number"));
				hiddenCheckRecord.setNegotiationNumber(getString(cursor, "negotiation_number"));
				hiddenCheckRecord.setMaterialName(getString(cursor, "material_name"));
				hiddenCheckRecord.setHiddenContent(getString(cursor, "hidden_content"));
				hiddenCheckRecord.setCheckResult(getInt(cursor, "check_result"));
				hiddenCheckRecord.setUploaded(getInt(cursor, "uploaded"));
			}
			cursor.close();
		}

		return hiddenCheckRecord;
	}

	// 获得复验记录（通过pid）
	public List<JypRecord> getReviewRecords(String pid) {
		// Returns the direct children (pid equal to the argument) sorted by check_time, each with
		// rcrecord_id and the name from SystemDBOperation. The parent record itself is not in the
		// list.
		List<JypRecord> list = new ArrayList<JypRecord>();
		openDB();
		SystemDBOperation systemDBInstance = SystemDBOperation.getInstance();
		String sql = " select * from " + JYP_RECORD + " where pid = ? order by check_time";
		Cursor cursor = mdb.rawQuery(sql, new String[] { pid });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					JypRecord record = new JypRecord();
					record.setId(getString(cursor, "_id"));
					record.setPid(getString(cursor, "pid"));
					record.setRcRecordId(getString(cursor, "rcrecord_id"));
					record.setUserId(getString(cursor, "user_id"));
					String jypId = getString(cursor, "jyp_id");
					record.setJypId(jypId);
					record.setProjectId(getString(cursor, "project_id"));
					record.setCheckPosition(getString(cursor, "check_position"));
					record.setCheckTime(getString(cursor, "check_time"));
					record.setCheckResult(getInt(cursor, "check_result"));
					record.setRecheckResult(getInt(cursor, "restcheck_result"));
					record.setUploaded(getInt(cursor, "uploaded"));
					record.setCapacity(getString(cursor, "capacity"));
					record.setUnitType(getInt(cursor, "unit_type"));
					record.setDrawingPath(getString(cursor, "drawing_path"));
					record.setItemId(getString(cursor, "item_id"));
					record.setFlowSectionId(getString(cursor, "flow_section_id"));
					record.setFlowSectionName(getString(cursor, "flow_section_name"));
					record.setJypName(systemDBInstance.getJypName(jypId));
					list.add(record);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return list;
	}

	// 获得未上传复验记录
	public List<JypRecord> getUplodeReviewRecords(String pid) {
		// Same mapping and order as getReviewRecords, limited to children whose uploaded flag is
		// 0.
		List<JypRecord> list = new ArrayList<JypRecord>();
		openDB();
		SystemDBOperation systemDBInstance = SystemDBOperation.getInstance();
		String sql = " select * from " + JYP_RECORD + " where pid = ? and uploaded = 0 order by check_time";
		Cursor cursor = mdb.rawQuery(sql, new String[] { pid });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					JypRecord record = new JypRecord();
					record.setId(getString(cursor, "_id"));
					record.setPid(getString(cursor, "pid"));
					record.setRcRecordId(getString(cursor, "rcrecord_id"));
					record.setUserId(getString(cursor, "user_id"));
					String jypId = getString(cursor, "jyp_id");
					record.setJypId(jypId);
					record.setProjectId(getString(cursor, "project_id"));
					record.setCheckPosition(getString(cursor, "check_position"));
					record.setCheckTime(getString(cursor, "check_time"));
					record.setCheckResult(getInt(cursor, "check_result"));
					record.setRecheckResult(getInt(cursor, "restcheck_result"));
					record.setUploaded(getInt(cursor, "uploaded"));
					record.setCapacity(getString(cursor, "capacity"));
					record.setUnitType(getInt(cursor, "unit_type"));
					record.setDrawingPath(getString(cursor, "drawing_path"));
					record.setItemId(getString(cursor, "item_id"));
					record.setFlowSectionId(getString(cursor, "flow_section_id"));
					record.setFlowSectionName(getString(cursor, "flow_section_name"));
					record.setJypName(systemDBInstance.getJypName(jypId));
					list.add(record);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}

		return list;
	}

	// 获得所有复验记录（包括原记录）
	public List<JypRecord> getAllRecords(String pid) {
		// Returns the parent followed by its direct children in check_time order. The parent comes
		// from getJypRecord, which yields an empty bean rather than null, so the first element
		// exists even when pid matches no row. For example, parent P with children R1 at 9:00 and
		// R2 at 10:00 gives [P, R1, R2].
		List<JypRecord> list = new ArrayList<JypRecord>();
		openDB();
		SystemDBOperation systemDBInstance = SystemDBOperation.getInstance();
		String sql = " select * from " + JYP_RECORD + " where pid = ? order by check_time";
		Cursor cursor = mdb.rawQuery(sql, new String[] { pid });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					JypRecord record = new JypRecord();
					record.setId(getString(cursor, "_id"));
					record.setPid(getString(cursor, "pid"));
					record.setRcRecordId(getString(cursor, "rcrecord_id"));
					record.setUserId(getString(cursor, "user_id"));
					String jypId = getString(cursor, "jyp_id");
					record.setJypId(jypId);
					record.setProjectId(getString(cursor, "project_id"));
					record.setCheckPosition(getString(cursor, "check_position"));
					record.setCheckTime(getString(cursor, "check_time"));
					record.setCheckResult(getInt(cursor, "check_result"));
					record.setRecheckResult(getInt(cursor, "restcheck_result"));
					record.setUploaded(getInt(cursor, "uploaded"));
					record.setCapacity(getString(cursor, "capacity"));
					record.setUnitType(getInt(cursor, "unit_type"));
					record.setDrawingPath(getString(cursor, "drawing_path"));
					record.setItemId(getString(cursor, "item_id"));
					record.setFlowSectionId(getString(cursor, "flow_section_id"));
					record.setFlowSectionName(getString(cursor, "flow_section_name"));
					record.setJypName(systemDBInstance.getJypName(jypId));
					list.add(record);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		// Adding the parent at index 0 after the loop keeps it first, whatever its own check_time.
		list.add(0, getJypRecord(pid));
		return list;
	}

	// 获取检验批记录下所有抽检明细的ck_id，以逗号分隔
	public String getJzDetialIds(String jypjlId) {
		// Joins the ck_id of each Samplingdetial row under the record, adding a comma after each
		// one. A null ck_id appends the text null.
		StringBuffer detialids = new StringBuffer();
		String id;
		openDB();
		String sql = " select * from Samplingdetial where jypjl_id = ? ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { jypjlId });
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					id = cursor.getString(cursor.getColumnIndex("ck_id"));
					detialids.append(id + ",");
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		String s = detialids.toString();
		if (!TextUtils.isEmpty(s)) {
			// Drops the trailing comma left by the loop: ids a and b become "a,b", and no rows
			// give an empty string.
			s = s.substring(0, s.length() - 1);
		}
		return s;

	}

	// 获得所有pass不为0的检测字段记录
	public List<JypItemRecord> getJypItemRecords(String jypRecordId) {
		openDB();
		JypItemRecord jypItemRecord = null;

		List<JypItemRecord> jypItemRecordList = new ArrayList<JypItemRecord>();

		// IS NOT keeps every row whose pass differs from '0', including rows where pass is null,
		// because IS NOT treats null as a comparable value. person and person_id are not copied
		// onto these beans.
		String sql = " select * from " + JYP_ITEM_RECORD + " where jyp_record_id = ? and pass is not '0' ";

		Cursor cursor = mdb.rawQuery(sql, new String[] { jypRecordId });

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					jypItemRecord = new JypItemRecord();
					jypItemRecord.setId(getString(cursor, "_id"));
					jypItemRecord.setJypPosition_id(jypRecordId);
					jypItemRecord.setItem_id(getString(cursor, "jyp_item_id"));
					jypItemRecord.setRadioIndex(getInt(cursor, "radio_index"));
					jypItemRecord.setX_radio_position(getString(cursor, "x_radio_row_col"));
					jypItemRecord.setDesginReq(getString(cursor, "design_requirement"));
					jypItemRecord.setCheck_content(getString(cursor, "check_content"));
					jypItemRecord.setPointXY(getString(cursor, "point_xy"));
					jypItemRecord.setVariable(getString(cursor, "variable"));
					jypItemRecord.setCheck_begin_row(getInt(cursor, "check_begin_row"));
					jypItemRecord.setCheck_begin_col(getInt(cursor, "check_begin_col"));
					jypItemRecord.setPass(getInt(cursor, "pass"));
					jypItemRecord.setPassPointNum(getInt(cursor, "pass_point_num"));
					jypItemRecord.setTotalPointNum(getInt(cursor, "total_point_num"));
					jypItemRecord.setRecheck(getString(cursor, "recheck"));
					jypItemRecord.setRecheckTime(getString(cursor, "recheck_time"));
					jypItemRecord.setLatestRecheckTime(getString(cursor, "latest_recheck_time"));
					jypItemRecord.setPageIndex(getInt(cursor, "page_index"));
					jypItemRecord.setIsFinish(getString(cursor, "recheck_finish"));
					jypItemRecord.setRedFlag(getString(cursor, "red_flag"));
					jypItemRecord.setPoint_pass(getString(cursor, "point_pass"));
					jypItemRecord.setPoint_pic_id(getString(cursor, "point_pic_id"));
					jypItemRecord.setDrawingPath(getString(cursor, "drawing_path"));
					jypItemRecordList.add(jypItemRecord);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return jypItemRecordList;
	}

	// 根据检验批记录id更新检验批检验记录
	public boolean updateJypRecord(JypRecord jypRecord) {

		// Overwrites every column of the row with this _id using the bean's values; pid, user_id
		// and the rest are written even when null. Returns true when a row changed.
		openDB();

		ContentValues values = new ContentValues();
		values.put("_id", jypRecord.getId());
		values.put("pid", jypRecord.getPid());
		values.put("user_id", jypRecord.getUserId());
		values.put("jyp_id", jypRecord.getJypId());
		values.put("project_id", jypRecord.getProjectId());
		values.put("check_position", jypRecord.getCheckPosition());
		values.put("check_time", jypRecord.getCheckTime());
		values.put("check_result", jypRecord.getCheckResult());
		values.put("restcheck_result", jypRecord.getRecheckResult());
		values.put("uploaded", jypRecord.getUploaded());
		values.put("capacity", jypRecord.getCapacity());
		values.put("unit_type", jypRecord.getUnitType());
		values.put("drawing_path", jypRecord.getDrawingPath());
		values.put("item_id", jypRecord.getItemId());
		values.put("flow_section_id", jypRecord.getFlowSectionId());
		values.put("flow_section_name", jypRecord.getFlowSectionName());

		return mdb.update(JYP_RECORD, values, "_id = ?", new String[] { jypRecord.getId() }) > 0;
	}

	// 根据检验批检验记录id获取草图信息
	public List<Photo> getUploadDrawings(String natId) {
		// Returns photo rows of the record whose photo_type is '1' only, mapped to Photo beans.
		// Returns an empty list when none.
		openDB();
		List<Photo> list = new ArrayList<Photo>();
		String sql = "select * from " + PHOTO + " where hc_record_id = ? " + " and photo_type = '1'";
		Cursor c = mdb.rawQuery(sql, new String[] { natId });
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					Photo photo = new Photo();
					photo.setId(getString(c, "_id"));
					photo.setHcRecordId(getString(c, "hc_record_id"));
					photo.setPath(getString(c, "path"));
					photo.setName(getString(c, "name"));
					photo.setTakeTime(getString(c, "take_time"));
					photo.setTakePlace(getString(c, "take_place"));
					photo.setUpload(getInt(c, "upload"));
					photo.setCheckItemID(getString(c, "check_item_id"));
					photo.setPhoto_type(getInt(c, "photo_type"));
					list.add(photo);
				} while (c.moveToNext());
			}
			c.close();
		}
		return list;
	}

	// 根据检验批检验记录id获取草图信息
	public List<Photo> getDrawings(String natId) {
		// Same mapping as getUploadDrawings, but accepts photo_type '1' or '2'.
		openDB();
		List<Photo> list = new ArrayList<Photo>();
		String sql = "select * from " + PHOTO + " where hc_record_id = ? " + " and ( photo_type = '1' or photo_type = '2' )";
		Cursor c = mdb.rawQuery(sql, new String[] { natId });
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					Photo photo = new Photo();
					photo.setId(getString(c, "_id"));
					photo.setHcRecordId(getString(c, "hc_record_id"));
					photo.setPath(getString(c, "path"));
					photo.setName(getString(c, "name"));
					photo.setTakeTime(getString(c, "take_time"));
					photo.setTakePlace(getString(c, "take_place"));
					photo.setUpload(getInt(c, "upload"));
					photo.setCheckItemID(getString(c, "check_item_id"));
					photo.setPhoto_type(getInt(c, "photo_type"));
					list.add(photo);
				} while (c.moveToNext());
			}
			c.close();
		}
		return list;
	}

	// 根据检验批检验记录id获取照片信息
	public List<Photo> getPhotos(String natId) {
		// Same mapping, limited to photo_type '0'.
		openDB();
		List<Photo> list = new ArrayList<Photo>();
		String sql = "select * from " + PHOTO + " where hc_record_id = ? " + " and photo_type = '0'";
		Cursor c = mdb.rawQuery(sql, new String[] { natId });

		if (c != null) {
			if (c.moveToFirst()) {
				do {
					Photo photo = new Photo();
					photo.setId(getString(c, "_id"));
					photo.setHcRecordId(getString(c, "hc_record_id"));
					photo.setPath(getString(c, "path"));
					photo.setName(getString(c, "name"));
					photo.setTakeTime(getString(c, "take_time"));
					photo.setTakePlace(getString(c, "take_place"));
					photo.setUpload(getInt(c, "upload"));
					photo.setCheckItemID(getString(c, "check_item_id"));
					photo.setPhoto_type(getInt(c, "photo_type"));
					list.add(photo);
				} while (c.moveToNext());
			}
			c.close();
		}
		return list;
	}

	// 根据检验批检验记录id获取草图信息
	public List<Drawing> getDrawingPhotos(String natId) {
		// Selects the same rows as getDrawings but maps them to Drawing beans carrying only id,
		// path, name and the type from photo_type.
		openDB();
		List<Drawing> list = new ArrayList<Drawing>();
		String sql = "select * from " + PHOTO + " where hc_record_id = ? " + " and (photo_type = '1' or photo_type = '2')";
		Cursor c = mdb.rawQuery(sql, new String[] { natId });
		if (c != null) {
			if (c.moveToFirst()) {
				do {
					Drawing drawing = new Drawing();
					drawing.set_id(getString(c, "_id"));
					drawing.setPath(getString(c, "path"));
					drawing.setName(getString(c, "name"));
					drawing.setType(getInt(c, "photo_type"));
					list.add(drawing);
				} while (c.moveToNext());
			}
			c.close();
		}
		return list;
	}

	// 插入照片
	public boolean insertPhoto(Photo photo) {
		openDB();
		// A photo with the same path already stored under the same hc_record_id blocks the insert,
		// and false is returned. Otherwise the row is inserted and the result tells whether SQLite
		// accepted it.
		Cursor c = mdb.rawQuery("select * from " + PHOTO + " where path = ? and  hc_record_id = ?", new String[] { photo.getPath(), photo.getHcRecordId() });

		if (c != null && c.getCount() > 0) {
			c.close();
			return false;
		}
		if (c != null) {
			c.close();
		}

		ContentValues values = new ContentValues();
		values.put("_id", photo.getId());
		values.put("hc_record_id", photo.getHcRecordId());
		values.put("path", photo.getPath());
		values.put("name", photo.getName());
		values.put("take_time", photo.getTakeTime());
		values.put("take_place", photo.getTakePlace());
		values.put("upload", photo.getUpload());
		values.put("check_item_id", photo.getCheckItemID());
		values.put("photo_type", photo.getPhoto_type());

		boolean rtn = mdb.insert(PHOTO, null, values) != -1;
		return rtn;
	}

	public String getPhotoIdByPath(String path, String recordid) {
		// Returns the _id of the first photo with this path under this record, or an empty string
		// when no row matches.
		String id = "";
		openDB();
		Cursor c = mdb.rawQuery("select _id from " + PHOTO + " where path = ? and  hc_record_id = ? ", new String[] { path, recordid });
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			id = getString(c, "_id");
		}
		if (c != null) {
			c.close();
		}
		return id;
	}

	// 删除照片
	public boolean deletePhoto(String id) {
		openDB();
		// Deletes the photo row with this _id; true when a row went. Image files on disk are not
		// touched here.
		boolean rtn = mdb.delete(PHOTO, "_id = ?", new String[] { id }) > 0;
		return rtn;
	}

	// 更新图片信息
	public boolean updatePhoto(Photo photo) {

		// Rewrites every photo column for the row with this _id; true when a row changed.
		openDB();

		ContentValues values = new ContentValues();
		values.put("_id", photo.getId());
		values.put("hc_record_id", photo.getHcRecordId());
		values.put("path", photo.getPath());
		values.put("name", photo.getName());
		values.put("take_time", photo.getTakeTime());
		values.put("take_place", photo.getTakePlace());
		values.put("upload", photo.getUpload());
		values.put("check_item_id", photo.getCheckItemID());
		values.put("photo_type", photo.getPhoto_type());

		int result = mdb.update(PHOTO, values, "_id = ?", new String[] { photo.getId() });

		return result > 0 ? true : false;
	}

	// 保存图纸信息
	public boolean insertDrawing(BluePrint bp) {
		// Stores a blueprint owned by Constants.USER_ID, with the bean's single id as project_id
		// and its state as uploaded. If isHaveDrawing finds the id already present, nothing is
		// written and false is returned.
		openDB();
		ContentValues values = new ContentValues();
		values.put("_id", bp.getId());
		values.put("user_id", Constants.USER_ID);
		values.put("project_id", bp.getSingleID());
		values.put("drawing_path", bp.getSavePath());
		values.put("url", bp.getNetUrl());
		values.put("drawing_name", bp.getName());
		values.put("uploaded", bp.getState());
		Log.e("devtrace", "执行了保存图纸信息方法");
		if (!isHaveDrawing(bp.getId())) {
			return mdb.insert("drawing", null, values) != -1;
		} else {
			return false;
		}

	}

	// 根据单位工程id拿到对应图纸列表
	public List<BluePrint> getDrawingByUnitID(String unitid) {
		openDB();
		List<BluePrint> list = new ArrayList<BluePrint>();
		// Returns only the unit's drawings whose uploaded is 0, filtered in Java after the query.
		// Each bean gets state 0 and the unit id from the argument.
		Cursor c = mdb.rawQuery("select * from drawing where project_id = ? ", new String[] { unitid });
		if (c != null && c.getCount() > 0) {
			// getCount above is positive, so moveToFirst succeeds and the do-while visits every
			// row.
			c.moveToFirst();
			do {
				if (getInt(c, "uploaded") == 0) {
					BluePrint bp = new BluePrint();
					bp.setId(getString(c, "_id"));
					bp.setName(getString(c, "drawing_name"));
					bp.setNetUrl(getString(c, "url"));
					bp.setSavePath(getString(c, "drawing_path"));
					bp.setSingleID(unitid);
					bp.setState(0);
					bp.setUserID(getString(c, "user_id"));
					list.add(bp);
				}

			} while (c.moveToNext());
			c.close();
		}
		return list;
	}

	/**
	 * True when any drawing row has this _id; false when the cursor is null or empty.
	 */
	public boolean isHaveDrawing(String id) {
		openDB();
		boolean exesit = false;
		String sql = " select _id from drawing where _id = ? ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { id });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				exesit = true;
			}
			cursor.close();
		}
		return exesit;
	}

	public List<BluePrint> getNoDownloadBluePrint(String userid) {
		List<BluePrint> list = new ArrayList<BluePrint>();
		openDB();
		// Columns are read by position (0 id, 2 project id, 3 path, 4 url, 5 name), which follows
		// the drawing table's physical column order because the query uses select *. Calling
		// moveToNext from the start position visits every row.
		Cursor cursor = mdb.rawQuery("select * from drawing where user_id = ? and uploaded = 0 ", new String[] { userid });
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					BluePrint bp = new BluePrint();
					bp.setId(cursor.getString(0));
					bp.setUserID(userid);
					bp.setSingleID(cursor.getString(2));
					bp.setSavePath(cursor.getString(3));
					bp.setNetUrl(cursor.getString(4));
					bp.setName(cursor.getString(5));
					list.add(bp);
				}
				cursor.close();
			}
		}
		return list;

	}

	public void updateDrawingDownLoad(String ids) {
		openDB();
		synchronized (CSYNSIGN) {
			// ids is a comma-separated list: "a,b" sets uploaded to 1 on rows a and b. After that,
			// getNoDownloadBluePrint no longer returns them. Ids that match no row are passed over
			// without notice.
			String[] idarr = ids.split("\\,");
			for (int i = 0; i < idarr.length; i++) {

				ContentValues cv = new ContentValues();
				cv.put("uploaded", 1);
				mdb.update("drawing", cv, " _id = ? ", new String[] { idarr[i] });
			}
		}
	}

	/********************************
	 * sampling
	 ********************************/
	// 删除Samplingdetial，成功删除返回true
	public boolean deleteSamplingdetialByjypuintck_id(String ck_id, String unitid, String jypjl_id) throws NullPointerException {
		boolean isDelete = false;
		int i = 0;
		try {
			openDB();
			// Deletes only rows matching all three keys. Any exception while opening or deleting
			// is caught and reported as false, the same as when no row matched.
			i = mdb.delete("Samplingdetial", "ck_id = ? and unit_id = ? and jypjl_id = ?", new String[] { ck_id, unitid, jypjl_id });
			isDelete = i > 0 ? true : false;
		} catch (Exception e) {
			isDelete = false;
		}
		return isDelete;

	}

	// 删除Samplingdetial，成功删除返回true
	public boolean deleteSamplingdetialByjypuintitem_id(String jypitem_id, String unitid, String jypjl_id) throws NullPointerException {
		boolean isDelete = false;
		int i = 0;
		try {
			openDB();
			// Same as the ck_id variant, keyed by jypitem_id instead; failures again become false.
			i = mdb.delete("Samplingdetial", "jypitem_id = ? and unit_id = ? and jypjl_id = ?", new String[] { jypitem_id, unitid, jypjl_id });
			isDelete = i > 0 ? true : false;
		} catch (Exception e) {
			isDelete = false;
		}
		return isDelete;

	}

	public void insertSd(Samplingdetial sd) {
		// Plain insert of every sampling field; the insert result is discarded.
		openDB();
		ContentValues values = new ContentValues();
		values.put("_id", sd.getId());
		values.put("unit_id", sd.getUnit_id());
		values.put("jypitem_id", sd.getJypitem_id());
		values.put("ck_id", sd.getCk_id());
		values.put("sam_name", sd.getSam_name());
		values.put("sam_point", sd.getSam_point());
		values.put("sam_num", sd.getSam_num());
		values.put("sam_ren", sd.getSam_ren());
		values.put("jzr_ren", sd.getJzr_ren());
		values.put("jcr_time", sd.getJcr_time());
		values.put("jypjl_id", sd.getJypjl_id());
		mdb.insert("Samplingdetial", null, values);
	}

	public List<Samplingdetial> getAllSaplingdetial(String unitid, String jypitem_id, String jypjl_id) {
		List<Samplingdetial> list = new ArrayList<Samplingdetial>();
		openDB();
		// DISTINCT over every column except _id, so rows that differ only in _id collapse into
		// one, and the beans carry no id. Rows come back sorted by jcr_time descending.
		Cursor cursor = mdb.rawQuery(
				" select distinct unit_id,jypitem_id,ck_id,sam_name,sam_point,sam_num,sam_ren,jzr_ren,jcr_time,jypjl_id from Samplingdetial where unit_id = ? and jypitem_id = ? and jypjl_id = ? order by jcr_time desc",
				new String[] { unitid, jypitem_id, jypjl_id });
		if (cursor != null && cursor.getCount() > 0) {
			// getCount above is positive, so moveToFirst succeeds before the do-while.
			cursor.moveToFirst();
			do {
				Samplingdetial sd = new Samplingdetial();
				sd.setUnit_id(cursor.getString(cursor.getColumnIndex("unit_id")));
				sd.setJypitem_id(cursor.getString(cursor.getColumnIndex("jypitem_id")));
				sd.setCk_id(cursor.getString(cursor.getColumnIndex("ck_id")));
				sd.setSam_name(cursor.getString(cursor.getColumnIndex("sam_name")));
				sd.setSam_point(cursor.getString(cursor.getColumnIndex("sam_point")));
				sd.setSam_num(cursor.getString(cursor.getColumnIndex("sam_num")));
				sd.setSam_ren(cursor.getString(cursor.getColumnIndex("sam_ren")));
				sd.setJzr_ren(cursor.getString(cursor.getColumnIndex("jzr_ren")));
				sd.setJcr_time(cursor.getString(cursor.getColumnIndex("jcr_time")));
				sd.setJypjl_id(cursor.getString(cursor.getColumnIndex("jypjl_id")));
				list.add(sd);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	public List<Samplingdetial> getAllSaplingdetial(String unitid, String jypjl_id) {
		List<Samplingdetial> list = new ArrayList<Samplingdetial>();
		openDB();
		// Same as the three-key overload but without the jypitem_id filter, so all items of the
		// record are returned.
		Cursor cursor = mdb
				.rawQuery(
						" select distinct unit_id,jypitem_id,ck_id,sam_name,sam_point,sam_num,sam_ren,jzr_ren,jcr_time,jypjl_id from Samplingdetial where unit_id = ? and jypjl_id = ? order by jcr_time desc",
						new String[] { unitid, jypjl_id });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Samplingdetial sd = new Samplingdetial();
				sd.setUnit_id(cursor.getString(cursor.getColumnIndex("unit_id")));
				sd.setJypitem_id(cursor.getString(cursor.getColumnIndex("jypitem_id")));
				sd.setCk_id(cursor.getString(cursor.getColumnIndex("ck_id")));
				sd.setSam_name(cursor.getString(cursor.getColumnIndex("sam_name")));
				sd.setSam_point(cursor.getString(cursor.getColumnIndex("sam_point")));
				sd.setSam_num(cursor.getString(cursor.getColumnIndex("sam_num")));
				sd.setSam_ren(cursor.getString(cursor.getColumnIndex("sam_ren")));
				sd.setJzr_ren(cursor.getString(cursor.getColumnIndex("jzr_ren")));
				sd.setJcr_time(cursor.getString(cursor.getColumnIndex("jcr_time")));
				sd.setJypjl_id(cursor.getString(cursor.getColumnIndex("jypjl_id")));
				list.add(sd);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * 工程本身project_type为0，或其任一未删除的子工程project_type为0时返回true
	 * 
	 * @param projectID
	 * @return
	 */
	public boolean isUploadProject(String projectID) {
		boolean isProject = false, isUnitProject = false;

		String selectSql = "select project_type from " + PROJECT + " where _id = ? and is_delete = 0";
		openDB();
		Cursor cursor = mdb.rawQuery(selectSql, new String[] { projectID });
		// A missing or deleted project gives false. For example, a project of type 1 with one
		// undeleted child of type 0 gives true through the child query.
		if (cursor.moveToFirst()) {
			int type = cursor.getInt(0);
			cursor.close();
			if (type == 0) {
				isProject = true;
			} else {
				// 查询project_type为0的子工程
				String sql1 = "select project_type from " + PROJECT + " where parent_id = ? and is_delete = 0" + " and project_type = 0";
				Cursor c = mdb.rawQuery(sql1, new String[] { projectID });
				// The child query already filters project_type = 0, so any first row sets
				// isUnitProject.
				if (c.moveToFirst()) {
					int type1 = c.getInt(0);

					if (type1 == 0) {
						isUnitProject = true;
					}

				}
				c.close();

			}

		} else {
			cursor.close();
		}

		return isProject || isUnitProject;
	}

	/**
	 * 获取待上传的工程信息及其project_type为0的子工程
	 * 
	 * @param projectID
	 * @return
	 */
	public UploadProject getUploadProject(String projectID) {
		openDB();
		String sql = "select * from " + PROJECT + " where _id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[] { projectID });
		// Returned even when the id is unknown; it then has no fields set and an empty unit list.
		UploadProject up = new UploadProject();
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// Version and state are fixed to "1" rather than read from the row.
				up.setMyVersion("1");
				up.setProjectID(cursor.getString(cursor.getColumnIndex("_id")));
				up.setProjectName(cursor.getString(cursor.getColumnIndex("project_name")));
				up.setProjectState("1");
				up.setStructureType(cursor.getString(cursor.getColumnIndex("structure_type")));
				up.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));

				// 子工程
				String sql1 = "select * from " + PROJECT + " where parent_id = ? and project_type = ?";
				// Children of type 0 are added whatever their is_delete value. Each UploadMonomer
				// takes its project id from the child's parent_id.
				Cursor c1 = mdb.rawQuery(sql1, new String[] { projectID, "0" });
				if (c1 != null && c1.getCount() > 0) {
					c1.moveToFirst();
					do {
						UploadMonomer um = new UploadMonomer();
						um.setMyVersion("1");
						um.setProjectID(c1.getString(c1.getColumnIndex("parent_id")));
						um.setMonomerID(c1.getString(c1.getColumnIndex("_id")));
						um.setMonomerName(c1.getString(c1.getColumnIndex("project_name")));
						up.getUnitProjectList().add(um);

					} while (c1.moveToNext());
					c1.close();
				}

			} while (cursor.moveToNext());

		}
		cursor.close();
		return up;
	}

	/**
	 * 将工程及其子工程中project_type为0的改为1
	 * 
	 * @param projectId
	 */
	public void updateProjectType(String projectId) {
		// Turns project_type 0 into 1 on the project and on its children. The private overload is
		// called while both cursors are still open.
		openDB();
		String sql = "select * from " + PROJECT + " where _id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[] { projectId });
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// project_type is read as text and compared with "0".
				String projectType = cursor.getString(cursor.getColumnIndex("project_type"));
				if (projectType.equals("0"))
					updateProjectType("_id", projectId, "1");

				String sql1 = "select * from " + PROJECT + " where parent_id = ?";
				Cursor c1 = mdb.rawQuery(sql1, new String[] { projectId });
				if (c1 != null && c1.getCount() > 0) {
					c1.moveToFirst();
					do {
						String unitType = c1.getString(c1.getColumnIndex("project_type"));
						if (unitType.equals("0")) {
							// This update targets every child of the project, not just the current
							// one, so repeats for further type-0 children rewrite the same value.
							updateProjectType("parent_id", projectId, "1");
						}
					} while (c1.moveToNext());
					c1.close();
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * updateProjectType(String projectId) 调用
	 * 
	 * @param column
	 * @param value
	 * @param type
	 * @return
	 */
	private boolean updateProjectType(String column, String value, String type) {
		// column is spliced into the WHERE clause; the shown callers pass only "_id" or
		// "parent_id". Returns true when any row changed.
		openDB();
		ContentValues values = new ContentValues();
		values.put("project_type", type);
		boolean rtn = mdb.update(PROJECT, values, column + " = ?", new String[] { value }) > 0;
		return rtn;
	}

	/**
	 * 获取工程的ItemType、DepPrj及单体的ConstructMed，以逗号拼接，缺失项为"null"
	 * 
	 * @param projectID
	 *            工程Id
	 * @param monomerID
	 *            单体Id
	 */
	public String getConstructMed(String projectID, String monomerID) {

		// Uses mdb without openDB. A missing project row gives empty ItemType and DepPrj, and a
		// missing monomer row gives an empty ConstructMed. Example: ItemType 3 and DepPrj 01 on
		// the project, with an unknown monomer, gives "3,01,null".
		String ItemType = null, DepPrj = null, ConstructMed = null;

		String Cursorsql1 = "select ItemType, DepPrj from " + PROJECT + " where _id = ?";
		Cursor cursor = mdb.rawQuery(Cursorsql1, new String[] { projectID });

		String Cursorsql2 = "select ConstructMed from " + PROJECT + " where _id = ?";
		Cursor cursor1 = mdb.rawQuery(Cursorsql2, new String[] { monomerID });

		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				// If several rows match, the last row's values win.
				ItemType = cursor.getString(0);
				DepPrj = cursor.getString(1);
			} while (cursor.moveToNext());
		} else {
			ItemType = "";
			DepPrj = "";
		}

		if (cursor1 != null && cursor1.getCount() > 0) {
			cursor1.moveToFirst();
			do {
				ConstructMed = cursor1.getString(0);
			} while (cursor1.moveToNext());
		} else {
			ConstructMed = "";
		}
		if (cursor != null)
			cursor.close();

		if (cursor1 != null)
			cursor1.close();

		StringBuffer Sb = new StringBuffer();
		if (!TextUtils.isEmpty(ItemType)) {
			Sb.append("" + ItemType);
		} else
			Sb.append("" + null);

		if (!TextUtils.isEmpty(DepPrj)) {
			Sb.append("," + DepPrj);
		} else
			Sb.append("," + null);

		if (!TextUtils.isEmpty(ConstructMed)) {
			Sb.append("," + ConstructMed);
		} else
			Sb.append("," + null);

		return Sb.toString();
	};

	/**
	 * 根据工程和单体的ItemType、DepPrj、ConstructMed拼接查询语句
	 * 
	 * @param str
	 *            表名
	 * @param projectID
	 *            工程Id
	 * @param db
	 * @param monomerID
	 *            单体Id
	 * @return
	 */
	@SuppressWarnings("resource")
	public String getDepInfoSQL(String str, String projectID, SQLiteDatabase db, String monomerID) {

		// getConstructMed always joins three non-empty parts, so the split yields at least three
		// entries and indexes 0 to 2 exist.
		String[] Special = getConstructMed(projectID, monomerID).split(",");

		String sql = " select * from " + str + " where ";

		// An empty or null ItemType becomes "ItemType not null". A stored "2" is queried as '1',
		// and any other value is queried as itself.
		if (Special[0].equals("") || Special[0].equals("null") || Special[0] == null) {
			// 为""，null时 忽略此条件
			sql = sql + " ItemType not null ";
		} else {
			if (Special[0].equals("2")) {
				sql = sql + "ItemType='1' ";
			} else {
				sql = sql + "ItemType='" + Special[0] + "' ";
			}
		}

		// ItemType为1时不按DepPrj、ConstructMed过滤
		if (!Special[0].equals("1")) {

			if (!Special[1].equals("") && !Special[1].equals("null") && Special[1] != null) {
				sql = sql + "and DepPrj='" + Special[1] + "' ";
			}

			if (!Special[2].equals("") && !Special[2].equals("null") && Special[2] != null) {
				sql = sql + "and ConstructMed='" + Special[2] + "' ";
			}
		}
		// The target table must have an ordered column, since every generated query ends with this
		// clause.
		sql = sql + "order by ordered";

		return sql;
	};

	// 获取当前工程的ItemType
	public String getProjectItemType() {
		StringBuffer Sb = new StringBuffer();
		String itemtype = "";

		// Runs when either Constants.PROJECT_ID or Constants.MONOMER_ID is set. Returns the first
		// part of getConstructMed, or an empty string when that part is empty or the text null.
		if (!TextUtils.isEmpty(Constants.PROJECT_ID) || !TextUtils.isEmpty(Constants.MONOMER_ID)) {
			String[] Special = getConstructMed(Constants.PROJECT_ID, Constants.MONOMER_ID).split(",");
			if (!Special[0].equals("") && !Special[0].equals("null") && Special[0] != null) {
				Sb.append(Special[0]);
				itemtype = Sb.toString();
			}
		}
		return itemtype;
	}

	public List<String> getCheckPart() {
		openDB();
		List<String> list = new ArrayList<String>();
		// Returns every check_position of every record across all users and projects, duplicates
		// included, with no sorting.
		String sql = " select check_position from " + JYP_RECORD;
		Cursor cursor = mdb.rawQuery(sql, null);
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

	public boolean isExist(String whereid, String tablename, String value) {
		boolean exsit = false;
		openDB();

		// whereid and tablename are spliced into the SQL and only value is bound, so callers pass
		// known identifiers. The table must have an _id column. Returns true when at least one row
		// matches.
		String sql = " select _id from " + tablename + " where " + whereid + " = ? ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { value });

		if (cursor.moveToFirst()) {
			exsit = true;
		}
		cursor.close();
		return exsit;

	}

	public List<SignNamePhoto> getSignNamePhotos(String recordid) {
		List<SignNamePhoto> list = new ArrayList<SignNamePhoto>();
		openDB();
		// Maps every signature row of the record into a SignNamePhoto; returns an empty list when
		// none exist.
		String sql = " select * from " + SIGNNAME_PHOTO + " where record_id = ? ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { recordid });
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					SignNamePhoto signNamePhoto = new SignNamePhoto();
					signNamePhoto.setId(getString(cursor, "_id"));
					signNamePhoto.setRecordId(getString(cursor, "record_id"));
					signNamePhoto.setPath(getString(cursor, "path"));
					signNamePhoto.setType(getInt(cursor, "type"));
					signNamePhoto.setModeType(getInt(cursor, "mode_type"));
					signNamePhoto.setUserId(getString(cursor, "user_id"));
					signNamePhoto.setUserName(getString(cursor, "user_name"));
					signNamePhoto.setCreateDate(getString(cursor, "create_time"));
					list.add(signNamePhoto);
				} while (cursor.moveToNext());
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	public boolean insertSignPhoto(SignNamePhoto signNamePhoto) {
		// Under the lock, any signature with the same record id and type is deleted before the new
		// row is inserted, so this path replaces rather than adds. Returns whether SQLite accepted
		// the new row.
		synchronized (CSYNSIGN) {
			openDB();
			boolean isexsit = false;
			// The int type is spliced in as quoted text, so the comparison uses its decimal
			// string, for example '2'.
			String sql = " select _id from " + SIGNNAME_PHOTO + " where record_id = ? and type =  '" + signNamePhoto.getType() + "'";
			Cursor cursor = mdb.rawQuery(sql, new String[] { signNamePhoto.getRecordId() });
			if (cursor.moveToFirst()) {
				isexsit = true;
			}
			cursor.close();
			if (isexsit) {
				deleteSignNamePhoto(signNamePhoto.getRecordId(), signNamePhoto.getType());
			}
			ContentValues values = new ContentValues();
			values.put("_id", signNamePhoto.getId());
			values.put("record_id", signNamePhoto.getRecordId());
			values.put("path", signNamePhoto.getPath());
			values.put("type", signNamePhoto.getType());
			values.put("mode_type", signNamePhoto.getModeType());
			values.put("user_id", signNamePhoto.getUserId());
			values.put("user_name", signNamePhoto.getUserName());
			values.put("create_time", signNamePhoto.getCreateDate());
			return mdb.insert(SIGNNAME_PHOTO, null, values) != -1;
		}

	}

	public boolean deleteSignNamePhoto(String natid, int type) {
		boolean rtn = false;
		try {
			openDB();
			// Deletes every signature of this record and type. Any exception is swallowed and
			// false is returned, the same as when no row matched.
			rtn = mdb.delete(SIGNNAME_PHOTO, "record_id = ? and type =  '" + type + "'", new String[] { natid }) > 0;
		} catch (Exception e) {
		}
		return rtn;
	}

	/**
	 * 查询记录的签名图片个数
	 * 
	 * @param recordId
	 * @return
	 */
	public int getSignNameConut(String recordId) {
		openDB();
		// count() without GROUP BY always yields one row, so a record with no signatures gives 0.
		String sql = " select count(_id) from " + SIGNNAME_PHOTO + " where record_id = ? ";
		Cursor cursor = mdb.rawQuery(sql, new String[] { recordId });

		int count = 0;
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	/**
	 * Holder whose static field is built by the JVM the first time getInstance touches this class.
	 */
	private static class UserDBOperationHolder {
		private static UserDBOperation instance = new UserDBOperation();
	}

}
