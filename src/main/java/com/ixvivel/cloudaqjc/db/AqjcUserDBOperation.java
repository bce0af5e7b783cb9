/*
 * Stores and reads the local SQLite data behind the inspection screens: projects and their units,
 * companies, owners, routine checks, score checks, special checks, acceptance records, assessment
 * records, rechecks, pictures and drawings. One shared instance holds a single SQLiteDatabase
 * handle that openDB gets from UserDBHelper. Most methods call openDB first, but a few query mdb
 * directly and need an earlier call to have opened it. Which rows a caller sees depends on the
 * global Constants.USER_ID and Constants.IS_PERSONAL. The upload builders collect rows still at
 * uploaded 0 into beans for CreateJsonUtil or CreateXmlUtil, and the update*Uploaded and
 * update*State methods then set or clear those flags.
 */
package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import com.ixvivel.cloudaqjc.bean.AqysPhoto;
import com.ixvivel.cloudaqjc.bean.AssementDetails;
import com.ixvivel.cloudaqjc.bean.BaseSafeAcceptanceItem;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.Company;
import com.ixvivel.cloudaqjc.bean.Dwging;
import com.ixvivel.cloudaqjc.bean.NormalCheck;
import com.ixvivel.cloudaqjc.bean.NormalCheckDetail;
import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudzljc.bean.SPSortList;
import com.ixvivel.cloudaqjc.bean.SafeRecode;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudzljc.entity.SpecialCheck;
import com.ixvivel.cloudzljc.bean.SpecialCheckDetail;
import com.ixvivel.cloudaqjc.bean.SpecialCheckInfo;
import com.ixvivel.cloudaqjc.bean.SpecialCheckList;
import com.ixvivel.cloudaqjc.bean.UserInfo;
import com.ixvivel.cloudaqjc.net.CloudPlatformUtil;
import com.ixvivel.cloudaqjc.net.bean.DwgInfo;
import com.ixvivel.cloudzljc.net.bean.GetProject;
import com.ixvivel.cloudaqjc.net.bean.YsPhotos;
import com.ixvivel.cloudaqjc.net.bean.YsRecord;
import com.ixvivel.cloudaqjc.net.bean.YsRecordDetails;
import com.ixvivel.cloudaqjc.net.bean.YsResult;
import com.ixvivel.cloudaqjc.net.bean.YsUpoadInfo;
import com.ixvivel.cloudaqjc.util.JsonParse;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.cloudaqjc.xml.CreateXmlUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holder of the database handle. The private constructor and getInstance keep one object
 * per process, so every caller shares mdb and the table-name constants below.
 */
public class AqjcUserDBOperation {

	/**
	 * Table names are joined into the SQL text rather than bound, because SQLite placeholders can
	 * stand only for values, never for identifiers.
	 */
	private static String AQJC_AQYS_ITEM = "aqjc_aqys_item";
	private static String AQJC_AQYS_ITEM_RECHECK = "aqjc_aqys_item_recheck";
	private static String AQJC_LIST_SCORE_CHECK = "aqjc_list_score_check";
	private static String AQJC_PHOTO_ITEM = "aqjc_aqys_photo_item";
	private static String AQJY_OTHER_REQUIREMENTS = "aqys_other_requirements";
	private static String AQYS_ITEM = "aqys_item";
	private static String AQYS_ITEM_RECHECK = "aqys_item_recheck";
	/**
	 * Several queries spell this table name out in their SQL instead of using the constant, so
	 * renaming the table means changing those strings too.
	 */
	private static final String ASSEMENT_DETAILS = "aqjc_assement_item_record_details";
	private static String CHECK_AGAIN = "aqjc_check_again";
	private static String CHECK_PICTURE = "aqjc_check_picture";
	private static String CHECK_RESULT = "aqjc_check_result";
	private static String COMPANY = "company";
	// 同步锁
	private static String CSYNSIGN = "syn";
	private static String DWGING = "aqjc_drawing";
	/**
	 * NORMALCHECK and NORMAL_CHECK hold the same table name, as do NORMALCHECKDETAIL and
	 * NORMAL_CHECK_DETAIL; methods use either spelling for the same rows.
	 */
	private static String NORMALCHECK = "aqjc_normal_check";
	private static String NORMALCHECKDETAIL = "aqjc_normal_check_detail";
	private static String NORMAL_CHECK = "aqjc_normal_check";
	private static String NORMAL_CHECK_DETAIL = "aqjc_normal_check_detail";
	private static String OWNER_MAN = "aqjc_dic_owner_man";
	private static final String PUSHMAN_DEPARTMENT = "pushMan_Department";
	private static final String PUSHMAN_MAN = "pushMan_man";
	private static String SAFERECODE = "aqjc_safe_recode";
	private static String SCORE_CHECK = "aqjc_score_check";
	private static String SCORE_ITEM = "aqjc_score_item";
	private static String SCORE_ITEM_DETAIL_BIG = "aqjc_score_item_detail_big";
	private static String SCORE_ITEM_DETAIL_SMALL = "aqjc_score_item_detail_small";
	private static String SPECIAL_CHECK = "aqjc_special_check";
	private static String SPECIAL_CHECK_DETAIL = "aqjc_special_check_detail";
	private static final String USER = "user";

	/**
	 * Created on the first getInstance call; the constructor does no work, so nothing touches the
	 * database until openDB runs.
	 */
	private static AqjcUserDBOperation instance;

	/**
	 * Null until openDB first runs, and replaced whenever openDB finds it closed.
	 */
	private SQLiteDatabase mdb;

	private AqjcUserDBOperation() {

	}

	/**
	 * Lazily creates the single instance and returns the same object on every later call.
	 */
	public static AqjcUserDBOperation getInstance() {
		if (instance == null) {
			instance = new AqjcUserDBOperation();
		}
		return instance;
	}

	/**
	 * Keeps the current handle while it is open and otherwise asks UserDBHelper for one, so a
	 * handle closed elsewhere is replaced on the next call that runs openDB.
	 */
	private void openDB() {
		if (mdb == null || !mdb.isOpen()) {
			mdb = UserDBHelper.getInstance().open();
		}
	}


	//插入或更改一个工程
	// table "project"
	private static String PROJECT = "project";
	//工程是否插入(删除状态丢弃修改)
	public int insertProject(Project p,int i){
		// Inserts a project (i 0) or a unit under p's parent (i 1) and returns 0 when the row was
		// inserted, 1 when it was skipped. A row with the same id and owner stops it before the
		// lock is taken. After that the name must be unique among live top-level projects (i 0) or
		// among live units of the same parent (i 1). Example: adding unit "B1" under parent P
		// while a live "B1" is already under P returns 1 and writes nothing.
		int code = 0;
		// projectExist ignores is_delete, so even a soft-deleted row with this id and owner blocks
		// the insert.
		if (projectExist(p.getId(),p.getUserId())) {
			Log.e("insertProject", "project exist insert failed");
			code = 1;
			return code;
		}

		synchronized (CSYNSIGN) {
			openDB();
			Cursor cursor = null;
			if (i==0) {
				// Without a logged-in user any live top-level row with the name counts as a
				// duplicate. With a user, only rows owned by that user or by nobody count.
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					String sql = "select _id from "+PROJECT+" where project_name = ?  and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[]{p.getProjectName()});
				} else {
					String sql = "select _id from "+PROJECT+" where project_name = ?  and (user_id = ? or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[]{p.getProjectName(),Constants.USER_ID});
				}
			}
			else if (i==1) {
				// Units are compared only with their siblings under the same parent_id, so the
				// same unit name may appear under different parents.
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					String sql = "select _id from "+PROJECT+" where project_name = ?  and parent_id = ? and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[]{p.getProjectName(),p.getParentId()});
				} else {
					String sql = "select _id from "+PROJECT+" where project_name = ?  and (user_id = ? or user_id is null)  and parent_id = ? and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[]{p.getProjectName(),Constants.USER_ID,p.getParentId()});
				}
			}
			// Only live rows (is_delete 0) are matched, so a deleted project never blocks a new
			// one with the same name.
			if (cursor.getCount()<=0) {
				ContentValues cv = new ContentValues();
				cv.put("_id", p.getId());
				cv.put("area_id", p.getAreaId());
				cv.put("parent_id", p.getParentId());
				cv.put("company_id", p.getCompanyId());
				cv.put("user_id", p.getUserId());
				cv.put("project_name", p.getProjectName());
				cv.put("project_type", p.getProjectType());
				cv.put("structure_type", p.getStructureType());
				cv.put("uploaded", p.getUploaded());
				cv.put("my_order", p.getMyOrder());
				cv.put("my_version", p.getMyVersion());
				cv.put("project_state", p.getProjectState());
				cv.put("current_checked", p.getCurrentChecked());
				mdb.insert(PROJECT, null, cv);
				code = 0;
			}
			else {
				code = 1;
			}
			if (cursor!=null) {
				cursor.close();
			}
			return code;
		}
	}

	//插入或更改工程  接口请求
	public void insertProjectNetGet(GetProject bean){
		// Merges a server project listing into the local table for the current user. Each
		// ProjectInfo and each UnitProjectList entry is looked up by _id and user_id. An existing
		// row is updated and a missing one inserted, so replaying the same response still leaves
		// one row per id. Every row is stamped uploaded 1 and owned by Constants.USER_ID. Either
		// list may be null and is then skipped.
		synchronized (CSYNSIGN) {
			openDB();
			List<GetProject.ProjectInfo> projectInfoList = bean.ProjectInfo;
			List<GetProject.UnitProjectList> unitProjectList = bean.UnitProjectList;
			Cursor cursor = null;
			if (projectInfoList!=null) {
				for (int i = 0; i < projectInfoList.size(); i++) {
					GetProject.ProjectInfo projectInfo = projectInfoList.get(i);
					String sql = "select _id from "+PROJECT+" where _id = ?  and user_id = ? ";
					cursor = mdb.rawQuery(sql, new String[]{projectInfo.ID, Constants.USER_ID});
					boolean isExist = false;
					if (cursor!=null&&cursor.getCount()>0) {
						isExist = true;
					}
					if (cursor!=null) {
						cursor.close();
					}

					// Top-level rows get an empty parent_id, which the list queries treat the same
					// as null.
					ContentValues cv = new ContentValues();
					cv.put("_id", projectInfo.ID);
					cv.put("area_id", projectInfo.ProvinceID);
					cv.put("area_name", projectInfo.areaName);
					cv.put("parent_id", "");
					cv.put("company_id", projectInfo.company_id);
					cv.put("user_id", Constants.USER_ID);
					cv.put("project_name", projectInfo.ProjectName);
					cv.put("project_type", projectInfo.project_type);
					cv.put("structure_type", projectInfo.StructureType);
					cv.put("uploaded", 1);
					cv.put("my_order", projectInfo.my_order);
					cv.put("my_version", projectInfo.MyVersion);
					cv.put("project_state", projectInfo.ProjectState);
					cv.put("current_checked", projectInfo.currentChecked);
					// The existence check and the write use the same _id and user_id pair, so
					// another user's copy of the same id is never overwritten here.
					if (isExist) {
						mdb.update(PROJECT, cv, " _id = ? and user_id = ? ", new String[]{projectInfo.ID, Constants.USER_ID});
					} else {
						mdb.insert(PROJECT, null, cv);
					}
				}
			}
			if (unitProjectList!=null) {
				for (int j = 0; j < unitProjectList.size(); j++) {
					GetProject.UnitProjectList monomers = unitProjectList.get(j);

					String sql = "select _id from "+PROJECT+" where _id = ?  and user_id = ? ";
					cursor = mdb.rawQuery(sql, new String[]{monomers.ID, Constants.USER_ID});
					boolean isExist = false;
					if (cursor!=null&&cursor.getCount()>0) {
						isExist = true;
					}
					if (cursor!=null) {
						cursor.close();
					}

					// Units take their parent from ProjectID and get empty company, structure and
					// state values. No area columns are written for them, so an update leaves
					// their stored area as it was.
					ContentValues cv = new ContentValues();
					cv.put("_id", monomers.ID);
					cv.put("parent_id", monomers.ProjectID);
					cv.put("company_id", "");
					cv.put("user_id", Constants.USER_ID);
					cv.put("project_name", monomers.UnitProjectName);
					cv.put("project_type", monomers.project_type);
					cv.put("structure_type", "");
					cv.put("uploaded", 1);
					cv.put("my_order", monomers.my_order);
					cv.put("my_version", monomers.MyVersion);
					cv.put("project_state", "");
					cv.put("current_checked", monomers.currentChecked);
					if (isExist) {
						mdb.update(PROJECT, cv, " _id = ? and user_id = ? ", new String[]{monomers.ID, Constants.USER_ID});
					} else {
						mdb.insert(PROJECT, null, cv);
					}
				}
			}

			if (cursor!=null) {
				cursor.close();
			}

		}
	}

	//根据登录用户 是否含有相同的工程名称
	public boolean hasSameProject(String name){
		// True when a live top-level project with exactly this name is visible. With no logged-in
		// user, a row of any owner matches; with a user, only that user's rows and owner-less rows
		// match.
		openDB();
		Cursor cursor = null;

		if (TextUtils.isEmpty(Constants.USER_ID)) {
			String sql = "select _id from "+PROJECT+" where project_name = ?  and (parent_id = '' or parent_id is null) and is_delete = 0";
			cursor = mdb.rawQuery(sql, new String[]{name});
		}
		else {
			String sql = "select _id from "+PROJECT+" where project_name = ?  and (user_id = ? or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
			cursor = mdb.rawQuery(sql, new String[]{name,Constants.USER_ID});
		}

		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	/**
	 * Looks up by _id and owner without checking is_delete, so a soft-deleted project still counts
	 * as existing. An empty or null userId matches only rows whose user_id is null, not rows
	 * holding an empty string.
	 */
	public boolean projectExist(String id,String userId) {
		openDB();
		Cursor cursor = null;
		if (TextUtils.isEmpty(userId)) {
			String sql = "select * from "+PROJECT+" where _id = ? and user_id is null";
			cursor = mdb.rawQuery(sql, new String[]{id});
		} else {
			String sql = "select * from "+PROJECT+" where _id = ? and user_id = ?";
			cursor = mdb.rawQuery(sql, new String[]{id,userId});
		}
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	//根据_id更新一个工程
	public boolean updateProject(Project p){
		// Overwrites the row with p's id in every column this method puts, which leaves area_name
		// and is_delete as stored. Returns true when a row changed and false when the id is
		// unknown.
		synchronized (CSYNSIGN) {
			openDB();

			ContentValues cv = new ContentValues();
			cv.put("_id", p.getId());
			cv.put("parent_id", p.getParentId());
			cv.put("company_id", p.getCompanyId());
			cv.put("user_id", p.getUserId());
			cv.put("project_name", p.getProjectName());
			cv.put("project_type", p.getProjectType());
			cv.put("structure_type", p.getStructureType());
			cv.put("uploaded", p.getUploaded());
			cv.put("area_id", p.getAreaId());
			cv.put("my_order", p.getMyOrder());
			cv.put("my_version", p.getMyVersion());
			cv.put("project_state", p.getProjectState());
			cv.put("current_checked", p.getCurrentChecked());
			long result = mdb.update(PROJECT, cv, "_id = ?", new String[]{p.getId()});
			return result > 0;
		}
	}

	//把工程及其单体工程归到当前登录用户
	public void updateProjectUserId(String id) {
		// Gives the project and all its units (rows whose parent_id is id) to Constants.USER_ID in
		// one statement. getProjectById and getSimpleProjects call this while reading, so listing
		// owner-less projects gives them to the logged-in user.
		openDB();
		String sql = "update "+PROJECT+" set user_id = ? where (_id = ? or parent_id = ?) ";
		mdb.execSQL(sql, new String[]{Constants.USER_ID, id, id});
	}

	//根据_id更新单体工程名称
	public boolean updateMonomer(Project p){
		// Renames a unit and changes no other column. Returns false when no row has that id.
		synchronized (CSYNSIGN) {
			openDB();

			ContentValues cv = new ContentValues();
			cv.put("project_name", p.getProjectName());
			long result = mdb.update(PROJECT, cv, "_id = ?", new String[]{p.getId()});
			return result > 0;
		}
	}

	//更新工程的当前选中状态
	public boolean updateProjectChecked(String id, int checked){
		// Sets only the current_checked flag. getProjectsByCompanyId with isNormal true keeps
		// projects whose flag is not 0.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("current_checked", checked);
			long result = mdb.update(PROJECT, cv, "_id = ?", new String[]{id});
			return result > 0;
		}
	}

	//删除工程及其相关的检查记录
	public void deleteProjectAndInfo(String id){
		// Hard-deletes the project and its units, then deletes the rows of six related tables
		// whose project_id equals id. Only the tables listed here are cleared. deleteProject, by
		// contrast, only marks rows as deleted.
		synchronized (CSYNSIGN) {
			openDB();
			mdb.delete(PROJECT, "_id = ? or parent_id = ?", new String[]{id, id});
			mdb.delete(NORMAL_CHECK, "project_id = ?", new String[]{id});
			mdb.delete("aqjc_score_check", "project_id = ?", new String[]{id});
			mdb.delete("aqjc_special_check", "project_id = ?", new String[]{id});
			mdb.delete("aqjc_special_check_detail", "project_id = ?", new String[]{id});
			mdb.delete("aqjc_drawing", "project_id = ?", new String[]{id});
			mdb.delete("aqjc_safe_recode", "project_id = ?", new String[]{id});
		}
	}

	//标记工程及其单体工程为删除状态
	public boolean deleteProject(String id){
		// Soft delete: sets is_delete 1 on the project and its units, which hides them from every
		// query that filters on is_delete 0. Returns true when any row was marked.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("is_delete", 1);
			long result = mdb.update(PROJECT, cv, "_id = ? or parent_id = ?", new String[]{id, id});
			return result > 0;
		}
	}

	//插入一个责任人
	public boolean insertOwnerMan(OwnerMan man){
		// Returns false and logs when an owner with this id already exists. Otherwise it inserts
		// the owner for the current user and returns false only if SQLite rejects the row (insert
		// returns -1).
		if (isOwnManExist(man.getId())) {
			Log.e("insertOwnerMan", "责任人已存在");
			return false;
		}
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", man.getId());
			cv.put("owner_man", man.getOwnerMan());
			cv.put("my_order", man.getMyOrder());
			cv.put("my_version", man.getMyVersion());
			cv.put("project_id", man.getProjectId());
			cv.put("user_id", Constants.USER_ID);
			long result = mdb.insert(OWNER_MAN, null, cv);
			return result != -1;
		}
	}

	//责任人是否已存在
	public boolean isOwnManExist(String id) {
		// Matches on _id alone, across all projects and users.
		openDB();
		String sql = "select _id from "+OWNER_MAN+" where _id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{id});
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	//根据_id删除检查图片
	public boolean deleteCheckPicture(String id){
		// Deletes only the database row; the image file at picture_path stays on disk.
		synchronized (CSYNSIGN) {
			openDB();
			long result = mdb.delete(CHECK_PICTURE, "_id = ?", new String[]{id});
			return result > 0;
		}
	}


	//根据帐号  返回所有未删除的工程
	public List<Project> getProListIDByuserID(String user_id) {
		// Returns the given user's live top-level projects, but only when Constants.IS_PERSONAL is
		// false. In personal mode no query runs and the list comes back empty.
		synchronized (CSYNSIGN) {
			openDB();
			List<Project> projects = new ArrayList<Project>();// 存放查询所得工程的集合
			Cursor cursor = null;
			if (!Constants.IS_PERSONAL) {
				String sql = "select * from "+PROJECT+" where user_id = ?  and (parent_id = '' or parent_id is null) and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[]{user_id});
			}
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {

					Project project = new Project();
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
					projects.add(project);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
			return projects;
		}
	}

	//获取所有未删除的工程
	public List<Project> getProjects() {
		// Lists live top-level projects under the current mode. Personal mode shows owner-less
		// rows, plus the logged-in user's own rows when there is one; the other mode shows only
		// rows owned by Constants.USER_ID. Rows come back in query order.
		synchronized (CSYNSIGN) {
			openDB();
			List<Project> projects = new ArrayList<Project>();// 存放查询所得工程的集合
			Cursor cursor = null;
			if (Constants.IS_PERSONAL) {
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					String sql = "select * from "+PROJECT+" where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, null);
				} else {
					String sql = "select * from "+PROJECT+" where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
				}
			} else {
				String sql = "select * from "+PROJECT+" where user_id = ?  and (parent_id = '' or parent_id is null) and is_delete = 0   ";
				cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
			}
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {

					Project project = new Project();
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
					projects.add(project);
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();
			return projects;
		}
	}


	//按工程名称搜索未删除的工程
	public List<Project> searchProjects(String key) {
		// Same visibility rules as getProjects, plus a LIKE '%key%' match on project_name. key is
		// bound as a parameter, but any % or _ inside it still acts as a wildcard, and a null key
		// turns into the text "null".
		synchronized (CSYNSIGN) {
			openDB();
			List<Project> projects = new ArrayList<Project>();// 存放查询所得工程的集合
			Cursor cursor = null;
			String like = "%"+key+"%";
			if (Constants.IS_PERSONAL) {
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					String sql = "select * from "+PROJECT+" where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and project_name like ? and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[]{like});
				} else {
					String sql = "select * from "+PROJECT+" where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and project_name like ? and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID, like});
				}
			} else {
				String sql = "select * from "+PROJECT+" where user_id = ?  and (parent_id = '' or parent_id is null) and project_name like ? and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID, like});
			}
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {

					Project project = new Project();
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
					projects.add(project);
				} while (cursor.moveToNext());
			}
			if (cursor != null)
				cursor.close();
			return projects;
		}
	}


    /**
     * Counts rechecks planned for today that have no actual time yet, across a project's routine,
     * list-score and special checks, and adds today's assessment rechecks from getRecheckScore.
     * The three queries share one prefix that joins pending CHECK_AGAIN rows to their
     * CHECK_RESULT, then narrow by where check_detail_id comes from. Example: two pending routine
     * rechecks, one list-score, none special and one assessment recheck give 4.
     */
    public int getTDCANums(String projectId) {
        openDB();
        String today = TimeUtil.getStringDateShort();
        // today is the short date string; LIKE 'today%' matches every check_time_plan that begins
        // with it, whatever time of day follows.
        String preBuffer = "select count(a._id) from " + CHECK_AGAIN + " a, " + CHECK_RESULT
                + " b where check_time_plan like '" + today
                + "%' and a.check_time_actual is null and a.check_result_id = b._id and check_result_id in(select _id from " + CHECK_RESULT
                + " where check_detail_id in";
        StringBuffer buffer = new StringBuffer(preBuffer);
        String sql1 = "(select _id from " + NORMAL_CHECK_DETAIL + " where normal_check_id in(select _id from "
                + NORMAL_CHECK + " where project_id = ?)";
        // The user filter is joined into the SQL text while projectId is bound. No user keeps
        // owner-less detail rows; personal mode adds the user's own rows; the other mode keeps
        // only the user's rows. The closing parentheses also close the prefix's in( clause, so
        // every variant must stay balanced.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            sql1 += " and (user_id is null or user_id = '')))";
        } else {
            if (Constants.IS_PERSONAL) {
                sql1 += " and (user_id is null or user_id = '' or user_id = '" + Constants.USER_ID + "')))";
            } else {
                sql1 += " and user_id = '" + Constants.USER_ID + "'))";
            }
        }
        buffer.append(sql1);
        String sql1StringBuffer = buffer.toString();
        int result = 0;
        Cursor cursor = mdb.rawQuery(sql1StringBuffer, new String[]{projectId});
        if (cursor.moveToFirst())
            result += cursor.getInt(0);
        cursor.close();
        buffer = new StringBuffer(preBuffer);
        // Second pass reaches results through score_item_detail_small and score_item. Here the
        // user filter applies to the aqjc_list_score_check rows, not to the details.
        sql1 = "(select _id from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in(select _id from "
                + SCORE_ITEM
                + " where score_check_id in(select _id from "
                + AQJC_LIST_SCORE_CHECK
                + " where project_id = ?";
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            sql1 += " and (user_id is null or user_id = '')))))";
        } else {
            if (Constants.IS_PERSONAL) {
                sql1 += " and (user_id is null or user_id = '' or user_id = '" + Constants.USER_ID + "')))))";
            } else {
                sql1 += " and user_id = '" + Constants.USER_ID + "'))))";
            }
        }
        buffer.append(sql1);
        sql1StringBuffer = buffer.toString();
        cursor = mdb.rawQuery(sql1StringBuffer, new String[]{projectId});
        if (cursor.moveToFirst()) {
            result += cursor.getInt(0);
        }
        cursor.close();
        buffer = new StringBuffer(preBuffer);
        // Third pass reads special-check details directly by project_id, so it needs one subquery
        // level less.
        sql1 = "(select _id from " + SPECIAL_CHECK_DETAIL + " where project_id = ?";
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            sql1 += " and (user_id is null or user_id = '')))";
        } else {
            if (Constants.IS_PERSONAL) {
                sql1 += " and (user_id is null or user_id = '' or user_id = '" + Constants.USER_ID + "')))";
            } else {
                sql1 += " and user_id = '" + Constants.USER_ID + "'))";
            }
        }
        buffer.append(sql1);
        sql1StringBuffer = buffer.toString();
        cursor = mdb.rawQuery(sql1StringBuffer, new String[]{projectId});
        if (cursor.moveToFirst()) {
            result += cursor.getInt(0);
        }
        // Assessment rechecks live in a different table, so they are added as a list size rather
        // than through the shared prefix.
        List<CheckAgain> checkAgainLists = getRecheckScore(projectId);
        if (checkAgainLists != null && checkAgainLists.size() > 0) {
            result += checkAgainLists.size();
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 获取项目列表（未删除）,排除子项目
     *
     * @param companyId 单位id
     */

    public List<Project> getProjectsByCompanyId(boolean isNormal,
                                                String companyId) {
        // Lists the current user's live top-level projects, optionally for one company. isNormal
        // keeps only projects with current_checked not 0 or project_state 2. An empty companyId
        // drops the company filter. Example: isNormal true with companyId "c1" runs normalSql;
        // isNormal false with an empty companyId runs otherSql2.
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;

            String normalSql = "select * from " + PROJECT
                    + " where user_id = ?  and (parent_id = '' or parent_id is null) and (current_checked <> 0 or project_state = 2) and company_id = ? and is_delete = 0"; // 正检项目
            String otherSql = "select * from " + PROJECT
                    + " where user_id = ?  and (parent_id = '' or parent_id is null) and company_id = ? and is_delete = 0"; // 非正检项目
            String normalSql2 = "select * from " + PROJECT + " where user_id = ?  and (parent_id = '' or parent_id is null) and (current_checked <> 0 or project_state = 2) and is_delete = 0";
            String otherSql2 = "select * from " + PROJECT + " where user_id = ?  and (parent_id = '' or parent_id is null) and is_delete = 0";

            if (!TextUtils.isEmpty(companyId)) {
                if (isNormal) {
                    cursor = mdb.rawQuery(normalSql, new String[]{Constants.USER_ID, companyId});
                } else {
                    cursor = mdb.rawQuery(otherSql, new String[]{Constants.USER_ID, companyId});
                }
            } else {
                if (isNormal) {
                    cursor = mdb.rawQuery(normalSql2, new String[]{Constants.USER_ID});
                } else {
                    cursor = mdb.rawQuery(otherSql2, new String[]{Constants.USER_ID});
                }
            }

            List<Project> projects = new ArrayList<Project>();
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        Project project = new Project();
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
                        projects.add(project);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                cursor = null;
            }
            return projects;
        }
    }

    /**
     * Returns check_time_plan from the last recheck row the query yields for this result, or an
     * empty string when there is none. insertReCheckResult reads that empty string as "no plan
     * yet".
     */
    public String getRecheckTime(String checkResultId) {
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cur = null;
            String recheckTime = "";
            String sql = "select check_time_plan from " + CHECK_AGAIN
                    + " where check_result_id = ?";

            cur = mdb.rawQuery(sql, new String[]{checkResultId});
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToLast();
                    recheckTime = getString(cur, "check_time_plan");
                }
                cur.close();
                cur = null;
            }
            return recheckTime;
        }
    }

    /**
     * Reads check results through their routine-check detail. The first argument is bound to
     * B.normal_check_id, so callers pass a normal check id. Details owned by user_id or by nobody
     * are included, and results come back by check_time ascending.
     */
    public List<CheckResult> getNormalCheckListItemByID(String projectId, String user_id) {
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cur = null;

            List<CheckResult> list = new ArrayList<CheckResult>();
            String sql = "select A.* from " + CHECK_RESULT + " A,"
                    + NORMAL_CHECK_DETAIL + " B, " + NORMAL_CHECK
                    + " C where C._id = B.normal_check_id  and A.check_detail_id = B._id and B.normal_check_id = ?  and (B.user_id = ? or B.user_id is null or B.user_id = '') "
                    + " order by check_time";
            cur = mdb.rawQuery(sql, new String[]{projectId, user_id});
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    do {
                        CheckResult checkResult = new CheckResult();
                        checkResult.setId(getString(cur, "_id"));
                        checkResult.setCheckDetailId(getString(cur,
                                "check_detail_id"));
                        checkResult.setCheckDescription(getString(cur,
                                "check_description"));
                        checkResult
                                .setCheckResult(getInt(cur, "check_result"));
                        checkResult.setCheckTime(getString(cur, "check_time"));
                        checkResult.setOwnerManId(getString(cur, "owner_man_id"));
                        checkResult.setOwnerManName(getString(cur, "owner_man_name"));
                        checkResult.setUploaded(getInt(cur, "uploaded"));
                        checkResult.setItemId(getString(cur, "item_id"));
                        checkResult.setCheckAccordingTo(getString(cur, "check_according_to"));
                        checkResult.setForced(getString(cur, "forced"));
                        checkResult.setStandardId(getString(cur, "standard_id"));
                        checkResult.setStandardName(getString(cur, "standard_name"));
                        checkResult.setStandardItem(getString(cur, "standard_item"));
                        checkResult.setRecheckRequire(getString(cur, "recheck_require"));
                        checkResult.setDrawingId(getString(cur, "drawing_id"));
                        checkResult.setDrawingPath(getString(cur, "drawing_path"));
                        checkResult.setPointXY(getString(cur, "point_xy"));
                        checkResult.setAudioPath(getString(cur, "audio_path"));
                        checkResult.setFinalRiskID(getString(cur, "FinalRiskID"));
                        list.add(checkResult);
                    } while (cur.moveToNext());
                }

                cur.close();
                cur = null;
            }
            return list;
        }
    }


    /**
     * Pages a project's check results, newest check_time first. offset is (page - 1) * pagesize,
     * so page 1 with size 20 reads rows 0-19 and page 3 reads rows 40-59. With a userId only
     * results still at uploaded 0 are returned; without one, owner-less details are read whatever
     * their upload state.
     */
    public List<CheckResult> getNormalChecks(String projectId, int page,
                                             int pagesize, String userId) {
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cur = null;
            List<CheckResult> list = new ArrayList<CheckResult>();
            int offset = (page - 1) * pagesize;
            String sql;
            if (TextUtils.isEmpty(userId)) {
                sql = "select A.* from " + CHECK_RESULT + " A,"
                        + NORMAL_CHECK_DETAIL + " B, " + NORMAL_CHECK
                        + " C where C._id = B.normal_check_id  and A.check_detail_id = B._id and B.normal_check_id = C._id  and (B.user_id is null or B.user_id = '') and C.project_id = ? "
                        + " order by check_time desc limit ? offset ? ";
                // LIMIT and OFFSET are passed as strings in the argument array; SQLite converts
                // them to integers.
                cur = mdb.rawQuery(sql,
                        new String[]{projectId, pagesize + "", offset + ""});
            } else {
                sql = "select A.* from " + CHECK_RESULT + " A,"
                        + NORMAL_CHECK_DETAIL + " B, " + NORMAL_CHECK
                        + " C where C._id = B.normal_check_id  and A.check_detail_id = B._id and B.normal_check_id = C._id  and (B.user_id = ? or B.user_id is null or B.user_id = '') and C.project_id = ? "
                        + " and A.uploaded = 0 "
                        + " order by check_time desc limit ? offset ? ";
                cur = mdb.rawQuery(
                        sql,
                        new String[]{userId, projectId, pagesize + "",
                                offset + ""});
            }
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    do {
                        CheckResult checkResult = new CheckResult();
                        checkResult.setId(getString(cur, "_id"));
                        checkResult.setCheckDetailId(getString(cur,
                                "check_detail_id"));
                        checkResult.setCheckDescription(getString(cur,
                                "check_description"));
                        checkResult
                                .setCheckResult(getInt(cur, "check_result"));
                        checkResult.setCheckTime(getString(cur, "check_time"));
                        checkResult.setOwnerManId(getString(cur, "owner_man_id"));
                        checkResult.setOwnerManName(getString(cur, "owner_man_name"));
                        checkResult.setUploaded(getInt(cur, "uploaded"));
                        checkResult.setItemId(getString(cur, "item_id"));
                        checkResult.setCheckAccordingTo(getString(cur, "check_according_to"));
                        checkResult.setForced(getString(cur, "forced"));
                        checkResult.setStandardId(getString(cur, "standard_id"));
                        checkResult.setStandardName(getString(cur, "standard_name"));
                        checkResult.setStandardItem(getString(cur, "standard_item"));
                        checkResult.setRecheckRequire(getString(cur, "recheck_require"));
                        checkResult.setDrawingId(getString(cur, "drawing_id"));
                        checkResult.setDrawingPath(getString(cur, "drawing_path"));
                        checkResult.setPointXY(getString(cur, "point_xy"));
                        checkResult.setAudioPath(getString(cur, "audio_path"));
                        checkResult.setIsNeedFeedBack(getInt(cur, "isNeedFeedBack"));
                        checkResult.setPushed(getInt(cur, "pushed"));

                        list.add(checkResult);
                    } while (cur.moveToNext());
                }
                cur.close();
                cur = null;
            }
            return list;
        }
    }

    /**
     * If a picture with this id is already stored, returns true without changing it. Otherwise
     * inserts every field under the lock and reports whether SQLite accepted the row.
     */
    public boolean insertCheckPicture(Bean_CheckPicture checkPicture) {
        if (hasPicture(checkPicture.getPictureID())) {
            return true;
        }
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("_id", checkPicture.getPictureID());
            cv.put("check_id", checkPicture.getCheckID());
            cv.put("picture_name", checkPicture.getPictureName());
            cv.put("picture_path", checkPicture.getPicturePath());
            cv.put("take_time", checkPicture.getTakeTime());
            cv.put("description", checkPicture.getDescription());
            cv.put("uploaded", checkPicture.getUploaded());
            cv.put("project_type", checkPicture.getProjectType());
            cv.put("state", checkPicture.getState());
            long l = mdb.insert(CHECK_PICTURE, null, cv);
            return l != -1;
        }
    }

    /**
     * Checks by picture id only; the query's other columns are not read.
     */
    public boolean hasPicture(String pictureID) {
        openDB();
        Cursor cur = null;
        String sql = "select * from " + CHECK_PICTURE + " where _id = ?";
        cur = mdb.rawQuery(sql, new String[]{pictureID});
        if (cur != null) {
            if (cur.moveToFirst()) {
                cur.close();
                cur = null;
                return true;
            }
            cur.close();
            cur = null;
        }
        return false;
    }

    /**
     * Inserts one routine check; false means SQLite rejected the row, for example a duplicate _id
     * if that column is the key.
     */
    public boolean insertNormalCheck(NormalCheck normalCheck) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("_id", normalCheck.getId());
            cv.put("project_id", normalCheck.getProjectId());
            cv.put("check_date", normalCheck.getCheckDate());
            cv.put("uploaded", normalCheck.getUploaded());
            long l = mdb.insert(NORMAL_CHECK, null, cv);
            return l != -1;
        }
    }

    /**
     * Rewrites the routine check with the bean's id; true when a row matched.
     */
    public boolean updateNormalCheck(NormalCheck normalCheck) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("_id", normalCheck.getId());
            cv.put("project_id", normalCheck.getProjectId());
            cv.put("check_date", normalCheck.getCheckDate());
            cv.put("uploaded", normalCheck.getUploaded());
            return mdb.update(NORMAL_CHECK, cv, "_id = ?",
                    new String[]{normalCheck.getId()}) > 0;
        }
    }

    /**
     * Writes the same columns to the routine-check table, keyed the same way, as
     * updateNormalCheck; the detail table is not touched.
     */
    public boolean updateCheckDetail(NormalCheck normalCheck) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("_id", normalCheck.getId());
            cv.put("project_id", normalCheck.getProjectId());
            cv.put("check_date", normalCheck.getCheckDate());
            cv.put("uploaded", normalCheck.getUploaded());
            return mdb.update(NORMAL_CHECK, cv, "_id = ?",
                    new String[]{normalCheck.getId()}) > 0;
        }
    }

    /**
     * Looks up an owner by name within the project held in Constants.PROJECT_ID, not a project
     * passed in. Returns the first matching id, or null when the name is unknown in that project.
     */
    public String getOwnerManId(String ownerMan) {
        synchronized (CSYNSIGN) {
            openDB();
            String sql;
            sql = "select _id from " + OWNER_MAN
                    + " where owner_man = ? and project_id = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[]{ownerMan, Constants.PROJECT_ID});
            String res = null;
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    res = cursor.getString(0);
                }
                cursor.close();
                cursor = null;
            }
            return res;
        }
    }

    /**
     * Lists every owner of a project in storage order, with no user filter.
     */
    public List<OwnerMan> getOwnerMans(String projectid) {
        final String sql = "select * from " + OWNER_MAN + " where project_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectid});
        List<OwnerMan> list = new ArrayList<OwnerMan>();
        while (cursor.moveToNext()) {
            OwnerMan ownerMan = new OwnerMan();
            ownerMan.setId(cursor.getString(cursor.getColumnIndex("_id")));
            ownerMan.setMyOrder(cursor.getInt(cursor.getColumnIndex("my_order")));
            ownerMan.setMyVersion(cursor.getInt(cursor.getColumnIndex("my_version")));
            ownerMan.setOwnerMan(cursor.getString(cursor.getColumnIndex("owner_man")));
            ownerMan.setProjectId(cursor.getString(cursor.getColumnIndex("project_id")));
            ownerMan.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
            list.add(ownerMan);
        }
        cursor.close();
        return list;
    }

    /**
     * Inserts a routine-check detail. fbfxName is trimmed before storing, and a null name throws
     * NullPointerException before any row is written.
     */
    public boolean insertNcDetail(NormalCheckDetail normalCheckDetail) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("_id", normalCheckDetail.getId());
            cv.put("normal_check_id", normalCheckDetail.getNormalCheckId());
            cv.put("check_part", normalCheckDetail.getCheckPart());
            cv.put("fbfxName", normalCheckDetail.getFbfxName().toString().trim());
            cv.put("item_content_id", normalCheckDetail.getItemContentId());
            cv.put("user_id", normalCheckDetail.getUserId());
            long l = mdb.insert(NORMAL_CHECK_DETAIL, null, cv);
            return l != -1;
        }
    }

    /**
     * Rewrites a detail's columns by _id with the same trimming as insertNcDetail. A null name
     * throws here as well.
     */
    public boolean updateNcDetail(NormalCheckDetail normalCheckDetail) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("normal_check_id", normalCheckDetail.getNormalCheckId());
            cv.put("check_part", normalCheckDetail.getCheckPart());
            cv.put("fbfxName", normalCheckDetail.getFbfxName().toString().trim());
            cv.put("item_content_id", normalCheckDetail.getItemContentId());
            cv.put("user_id", normalCheckDetail.getUserId());
            long l = mdb.update(NORMAL_CHECK_DETAIL, cv, "_id = ?",
                    new String[]{normalCheckDetail.getId()});
            return l != -1;
        }
    }

    /**
     * Finds a project's routine check on an exact check_date. The date and project in the result
     * are copied from the arguments, and null means the project has no check that day.
     */
    public NormalCheck getNormalCheck(String date, String projectid) {
        synchronized (CSYNSIGN) {
            openDB();
            String sql;
            sql = "select * from " + NORMAL_CHECK
                    + " where check_date = ? and project_id = ?"
                    + " order by check_date";
            Cursor cursor = mdb.rawQuery(sql, new String[]{date, projectid});
            NormalCheck res = null;
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    res = new NormalCheck();
                    res.setId(getString(cursor, "_id"));
                    res.setCheckDate(date);
                    res.setProjectId(projectid);
                    res.setUploaded(getInt(cursor, "uploaded"));

                }
                cursor.close();
                cursor = null;
            }
            return res;
        }
    }

    /**
     * Loads a routine check by id, or null when the id is unknown.
     */
    public NormalCheck getNormalCheck(String normalCheckId) {
        synchronized (CSYNSIGN) {
            openDB();
            String sql;
            sql = "select * from " + NORMAL_CHECK + " where _id = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[]{normalCheckId});
            NormalCheck res = null;
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    res = new NormalCheck();
                    res.setId(getString(cursor, "_id"));
                    res.setCheckDate(getString(cursor, "check_date"));
                    res.setProjectId(getString(cursor, "project_id"));
                    res.setUploaded(getInt(cursor, "uploaded"));

                }
                cursor.close();
                cursor = null;
            }
            return res;
        }
    }


    /**
     * Collects the check_result of every recheck under a result, in the order SQLite returns the
     * rows; empty when there are none.
     */
    public List<Integer> getCheckAgainResultByCheckResultID(String checkResultId) {
        synchronized (CSYNSIGN) {
            List<Integer> res = new ArrayList<Integer>();
            openDB();
            String sql = "select check_result from " + CHECK_AGAIN
                    + " where check_result_id = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultId});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        res.add(cursor.getInt(0));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                cursor = null;
            }
            return res;
        }
    }

    /**
     * Returns the plan time of the first recheck row after TimeUtil.formatTime4. With no row, the
     * empty string itself is what gets formatted.
     */
    public String getRecheckTimeByCheckResultID(String checkResultId) {
        synchronized (CSYNSIGN) {
            String res = "";
            openDB();
            String sql = "select check_time_plan from " + CHECK_AGAIN
                    + " where check_result_id = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultId});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    res = cursor.getString(0);
                }
                cursor.close();
                cursor = null;
            }
            return TimeUtil.formatTime4(res);
        }
    }

    /**
     * Reads every picture whose check_id is the given id. check_id holds a result id for result
     * pictures and a recheck id for recheck pictures, as getCheckAgains(String) shows.
     */
    public List<Bean_CheckPicture> getCheckPictures(String checkResultId) {
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cur = null;
            List<Bean_CheckPicture> list = new ArrayList<Bean_CheckPicture>();
            String sql = "select * from " + CHECK_PICTURE
                    + " where check_id = ?";
            cur = mdb.rawQuery(sql, new String[]{checkResultId});
            if (cur != null) {
                if (cur.getCount() > 0) {
                    cur.moveToFirst();
                    do {
                        Bean_CheckPicture checkPicture = new Bean_CheckPicture();
                        checkPicture.setPictureID(getString(cur, "_id"));
                        checkPicture.setCheckID(getString(cur, "check_id"));
                        checkPicture.setPictureName(getString(cur,
                                "picture_name"));
                        checkPicture.setPicturePath(getString(cur,
                                "picture_path"));
                        checkPicture.setTakeTime(getString(cur, "take_time"));
                        checkPicture.setDescription(getString(cur,
                                "description"));
                        checkPicture.setUploaded(getInt(cur, "uploaded"));
                        checkPicture.setProjectType(getInt(cur, "project_type"));
                        checkPicture.setState(getInt(cur, "state"));
                        list.add(checkPicture);
                    } while (cur.moveToNext());
                }
                cur.close();
                cur = null;
            }
            return list;
        }
    }

	
	
	/**
	 * Builds the visible top-level project list and fills map with each project's routine checks,
	 * keyed by project id. Each project goes in at index 0, so the list is in reverse query order.
	 * The nested getNormalChecks call enters the same monitor again, which works because Java
	 * monitors are reentrant.
	 */
	public List<Project> getProjectsAndNormalChecks(Map<String, List<NormalCheck>> map) {
		synchronized (CSYNSIGN) {
			openDB();
			Cursor c = null;
			
			List<Project> list = new ArrayList<Project>();
			String sql = null;
			
			if(Constants.IS_PERSONAL){ // 个人版
				// 获取当前用户的工程及无用户id的工程
				if(TextUtils.isEmpty(Constants.USER_ID)){
					sql = "select * from " + PROJECT + " where (user_id = '' or user_id is null) "
							+ " and (parent_id = '' or parent_id is null) and is_delete = 0" ;
					c = mdb.rawQuery(sql, null);
				}else{
					sql = "select * from " + PROJECT + " where (user_id = ? or user_id = '' or user_id is null) "
							+ " and (parent_id = '' or parent_id is null) and is_delete = 0" ;
					c = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
				}
			}else{ // 企业版
				sql = "select * from " + PROJECT + " where user_id = ? "
						+ " and (parent_id = '' or parent_id is null)    and is_delete = 0" ;
				c = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
			}
			
			if(c != null && c.getCount() > 0){
				c.moveToFirst();
				
				do{
					Project project = new Project();
					project.setId(getString(c, "_id"));
					project.setParentId(getString(c, "parent_id"));
					project.setCompanyId(getString(c, "company_id"));
					project.setUserId(getString(c, "user_id"));
					
					project.setProjectName(getString(c, "project_name"));
					project.setProjectType(getInt(c, "project_type"));
					project.setStructureType(getString(c, "structure_type"));
					project.setUploaded(getInt(c, "uploaded"));
					project.setMyOrder(getInt(c, "my_order"));
					project.setMyVersion(getInt(c, "my_version"));
					project.setProjectState(getInt(c, "project_state"));
					project.setCurrentChecked(getInt(c, "current_checked"));
					list.add(0, project);
					
					map.put(project.getId(), getNormalChecks(project.getId()));
				}while(c.moveToNext());
			}
			if(c != null)
				c.close();
			return list;
		}
	}
	
	/**
	 * Returns a project's routine checks newest first: the query sorts by check_date ascending and
	 * each row goes in at index 0. With a user, checks are joined to their details to filter by
	 * detail owner, and group by A._id folds the rows that a check with several details would
	 * repeat. Without a user no owner filter is applied.
	 */
	public List<NormalCheck> getNormalChecks(String projectId) {
		synchronized (CSYNSIGN) {
			openDB();
			Cursor c = null;
			List<NormalCheck> list = new ArrayList<NormalCheck>();
			String sql = "";
			
			if(TextUtils.isEmpty(Constants.USER_ID)){
				sql = " select * from " + NORMALCHECK
						+ " where project_id = ? order by check_date ";
				c = mdb.rawQuery(sql, new String[] { projectId });
			}else {
				if(Constants.IS_PERSONAL){ // 个人版
					sql = " select A.* from " + NORMALCHECK + " A, " + NORMALCHECKDETAIL + " B"
							+ " where A.project_id = ? "
							+ " and A._id = B.normal_check_id "
							+ " and (B.user_id = ? or B.user_id is null or B.user_id = '') "
							+ " group by A._id order by A.check_date ";
				}else{ // 企业版
					sql = " select A.* from " + NORMALCHECK + " A, " + NORMALCHECKDETAIL + " B"
							+ " where A.project_id = ? "
							+ " and A._id = B.normal_check_id "
							+ " and B.user_id = ? "
							+ " group by A._id order by A.check_date ";
				}
				c = mdb.rawQuery(sql, new String[] { projectId, Constants.USER_ID });
			}
			
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				NormalCheck check;
				do {
					check = new NormalCheck();
					check.setId(getString(c, "_id"));
					check.setProjectId(projectId);
					check.setCheckDate(getString(c, "check_date"));
					check.setUploaded(getInt(c, "uploaded"));
					list.add(0, check);
				} while (c.moveToNext());
			}
			if(c != null)
				c.close();
			return list;
		}
	}
	
	/**
	 * 根据ID获取工程
	 */
	public Project getProjectById(String arg) {
		// Loads one live project that is visible under the same rules as getProjects, or returns
		// null. An owner-less row is given to the current user through updateProjectUserId before
		// returning, and the returned bean already carries that user id. Unlike the list readers
		// it also fills area id, area name and ItemType.
		openDB();
		Cursor c = null;
		Project project = null;
		String sql = "";
		
		if(Constants.IS_PERSONAL){ // 个人版
			if(TextUtils.isEmpty(Constants.USER_ID)){
				sql = " select * from " + PROJECT
						+ " where _id = ? and (user_id is null or user_id = '') and is_delete = 0" ;
				c = mdb.rawQuery(sql, new String[]{arg});
			}else{
				sql = " select * from " + PROJECT
						+ " where _id = ? and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0" ;
				c = mdb.rawQuery(sql, new String[]{arg, Constants.USER_ID});
			}
		}else{ // 企业版
			sql = " select * from " + PROJECT
					+ " where _id = ? and user_id = ?   and is_delete = 0" ;
			c = mdb.rawQuery(sql, new String[]{arg, Constants.USER_ID});
		}
		
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			project = new Project();
			
			project.setId(getString(c, "_id"));
			project.setParentId(getString(c, "parent_id"));
			project.setCompanyId(getString(c, "company_id"));
			String projectUserId = getString(c, "user_id");
			if(TextUtils.isEmpty(projectUserId)){ // user_id为空时补为当前用户
				projectUserId = Constants.USER_ID;
				updateProjectUserId(arg);
			}
			project.setUserId(projectUserId);
			project.setProjectName(getString(c, "project_name"));
			project.setProjectType(getInt(c, "project_type"));
			project.setStructureType( getString(c, "structure_type") );
			project.setUploaded( getInt(c, "uploaded") );
			project.setMyOrder( getInt(c, "my_order") );
			
			// 地区
			project.setAreaId( getInt(c, "area_id") );
			project.setAreaName( getString(c, "area_name") );
			
			project.setMyVersion( getInt(c, "my_version") );
			project.setProjectState( getInt(c, "project_state") );
			project.setCurrentChecked(getInt(c, "current_checked"));
			
			// 子类型
			project.ItemType = ( getString(c, "ItemType") ); 
		}
		if(c != null){
			c.close();
		}
		return project;
	}
	
	/**
	 * Returns the live project's name, or null when the id is unknown or deleted.
	 */
	public String getProjectName(String arg) {
		openDB();
		Cursor c = null;
		String projectName = null;
		String sql = " select project_name from " + PROJECT
				+ " where _id = ? and is_delete = 0" ;
		c = mdb.rawQuery(sql, new String[]{arg});
		
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			projectName = c.getString(0);
		}
		if(c != null){
			c.close();
		}
		return projectName;
	}
	
	/**
	 * Returns project_type of a live project, or 0 when the id is unknown or deleted.
	 */
	public int getProjectType(String arg) {
		openDB();
		Cursor c = null;
		int projectType = 0;
		String sql = " select project_type from " + PROJECT
				+ " where _id = ? and is_delete = 0" ;
		c = mdb.rawQuery(sql, new String[]{arg});
		
		if (c.moveToFirst()) {
			projectType = getInt(c, "project_type");
		}
		if(c != null){
			c.close();
		}
		return projectType;
	}
	
	// ======================================== 工序 ========================================
	
	/**
	 * 根据 父工程id 获取子工程列表
	 */
	public List<Project> getProjectsByPid(String arg) {
		// Returns every unit under a parent, including soft-deleted ones, because no is_delete
		// filter is applied.
		openDB();
		Cursor c = null;
		List<Project> list = new ArrayList<Project>();
		String sql = "select * from " + PROJECT + " where parent_id = ?" ;

		c = mdb.rawQuery(sql, new String[]{arg});

		if(c != null && c.getCount() > 0){
			c.moveToFirst();
			Project process;
			do{
				process = new Project();
				process.setId(getString(c, "_id"));
				process.setParentId(getString(c, "parent_id"));
				process.setCompanyId(getString(c, "company_id"));
				process.setUserId(getString(c, "user_id"));
				process.setProjectName(getString(c, "project_name"));
				process.setProjectType(getInt(c, "project_type"));
				process.setStructureType(getString(c, "structure_type"));
				process.setUploaded(getInt(c, "uploaded"));
				process.setMyOrder(getInt(c, "my_order"));
				process.setMyVersion(getInt(c, "my_version"));
				process.setProjectState(getInt(c, "project_state"));
				process.setCurrentChecked(getInt(c, "current_checked"));
				list.add(process);
			}while(c.moveToNext());
		}
		if(c != null){
			c.close();
		}
		return list;
	}
	
	/**
	 * Counts the units under a parent, deleted ones included.
	 */
	public int getProjectByPid(String arg) {
		openDB();
		Cursor c = null;
		int count = 0;
		String sql = "select count(*) from " + PROJECT + " where parent_id = ?" ;

		c = mdb.rawQuery(sql, new String[]{arg});

		if(c != null && c.getCount() > 0){
			c.moveToFirst();
			count = c.getInt(0);
		}
		if(c != null){
			c.close();
		}
		return count;
	}
	
	// ==============================================================================
	
	// other
	private String getString(Cursor c, String name) {
		// Reads a column by name. getColumnIndex gives -1 for a name missing from the select list,
		// so every name read must be selected.
		return c.getString(c.getColumnIndex(name));
	}

	private int getInt(Cursor c, String name) {
		return c.getInt(c.getColumnIndex(name));
	}
	
	// ==============================================================================
	
	// 以下是 获取采集数据的方法
	
	/*** 记录本地用户信息 */
	public void insertUserInfo(UserInfo info) {
		// Adds a user only when no row with this id exists; an existing user is left as it is, so
		// a changed password or login date is not written here. project_id is put only when
		// non-empty, so the column otherwise keeps its default.
		if (!isUserExist(info.getId())) {
			synchronized (CSYNSIGN) {
				openDB();
				ContentValues values = new ContentValues();
				values.put("_id", info.getId());
				values.put("pass_world", info.getPassworld());
				values.put("user_name", info.getUsername());
				if(!TextUtils.isEmpty(info.getProjectId())){
					values.put("project_id", info.getProjectId());
				}
				values.put("login_date", info.getLoginDate());
				values.put("user_type", info.getUserType());
				mdb.insert("user", null, values);
			}
		}
	}
	
	/**
	 * True when a user row with this id exists.
	 */
	public boolean isUserExist(String userId) {
		openDB();
		Cursor cursor = mdb.rawQuery("select _id from user where _id = ?", new String[]{userId});
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		return false;
	}
	
	/*** 专项检查下载到本地 */
	public void insertSpecialCheck(SpecialCheckInfo bean) {
		// Stores a downloaded special check once per server id and project. The row gets a new
		// random _id, while the server's id goes into the id column, which the other special-check
		// queries join on.
		if (!isSpecialCheckExist(bean.getId(), bean.getProjectId())) {
			openDB();
			ContentValues values = new ContentValues();
			values.put("_id", UUID.randomUUID().toString());
			values.put("id", bean.getId());
			values.put("project_id", bean.getProjectId());
			values.put("begin_check_date", bean.getBeginDate());
			values.put("end_check_date", bean.getEndDate());
			values.put("special_check_name", bean.getName());
			values.put("uploaded", bean.getUploaded());
			values.put("my_version", bean.getMyVersion());
			values.put("user_id", bean.getUserID());
			mdb.insert(SPECIAL_CHECK, null, values);
		}
	}
	
	/**
	 * Matches on the server id column plus project, not on _id.
	 */
	public boolean isSpecialCheckExist(String id, String projectId) {
		String sql = "select * from " + SPECIAL_CHECK + " where id = ?"
				+ " and project_id = ?";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{id, projectId});
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		return false;
	}
	
	// 插入 aqjc_special_check_detail 记录
	public void insertSpecialCheckDetail(SpecialCheckDetail bd) {
		// Stores a special-check detail once per server detail id and project. Its _id comes from
		// the bean, and results and pictures are later linked to that _id.
		if (!isSpecialCheckDetailExist(bd.getSpecialCheckDetailID(), bd.getProjectID())) {
			openDB();
			ContentValues values = new ContentValues();

			values.put("_id", bd.getID());
			values.put("project_id", bd.getProjectID());
			values.put("special_check_id", bd.getSpecialCheckID());
			values.put("special_check_detail_pid", bd.getSpecialCheckDetailPID());
			
			values.put("special_check_detail_id", bd.getSpecialCheckDetailID());
			values.put("level", bd.getLevel());
			values.put("check_type", bd.getCheckType());
			values.put("content", bd.getContent());
			values.put("score_according_to", bd.getScoreAccordingTo());
			
			values.put("score", bd.getScore());
			values.put("user_id", bd.getUserID());
			values.put("need_part", bd.getNeedPart());
			values.put("check_part", bd.getCheckPart());
			values.put("should_score", bd.getShouldScore());

			mdb.insert(SPECIAL_CHECK_DETAIL, null,values);
		}
	}
	
	/**
	 * Matches on special_check_detail_id plus project_id.
	 */
	public boolean isSpecialCheckDetailExist(String id, String projectId) {
		String sql = "select * from " + SPECIAL_CHECK_DETAIL + " where special_check_detail_id = ? and "
								+ "project_id = ? ";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[]{id, projectId});
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		}
		return false;
	}
	
	/*** 专项检查*/
	public List<SpecialCheckList> getSpecialCheckLists(String userID) {
		// Groups a user's special checks by project. The outer query yields each distinct project
		// with its name and structure type; column 0 is the project id. A second query per project
		// then lists that project's checks for the same user.
		List<SpecialCheckList> specialCheckLists = new ArrayList<SpecialCheckList>();
		openDB();
		Cursor c =mdb.rawQuery("select distinct project_id, project_name, structure_type from " + SPECIAL_CHECK
								+ " s, project p where s.project_id = p._id and s.user_id = ? ", new String[]{userID});
		SpecialCheckList checkList;
		while (c.moveToNext()) {
			checkList = new SpecialCheckList();
			checkList.setProjectName(c.getString(1));
			String specialCheckID = c.getString(0);
			checkList.setProjectType(c.getString(2));
			checkList.setProjectId(specialCheckID);
			
			List<SpecialCheckList.SpecialCheckItem> listitem = new ArrayList<SpecialCheckList.SpecialCheckItem>();
			checkList.setCheckItems(listitem);
			Cursor c2 = mdb.rawQuery("select id, begin_check_date, end_check_date, special_check_name, uploaded from "
									+ SPECIAL_CHECK 
									+ " where project_id = ? and user_id = ?", new String[]{specialCheckID, userID});
			SpecialCheckList.SpecialCheckItem item;
			while (c2.moveToNext()) {
				item = checkList.new SpecialCheckItem();
				item.setId(c2.getString(0));
				item.setBeginDate(c2.getString(1));
				item.setEndDate(c2.getString(2));
				item.setName(c2.getString(3));
				item.setProjectID(specialCheckID);
				item.setUploaded(c2.getInt(4));
				listitem.add(item);
			}
			c2.close();
			specialCheckLists.add(checkList);
		}
		c.close();
		return specialCheckLists;
	}
	
	/**
	 * Flattens the non-scoring (check_type 0) outline of a special check into one list for a tree
	 * view, in depth-first order. Level 1 rows are roots; their children become layer 2 and
	 * grandchildren layer 3, each holding its parent's id as pid. Example: root A with children A1
	 * and A2, where A1 has child A1a, gives A, A1, A1a, A2.
	 */
	public List<SPSortList> getSpecialCheckSortList(String specialCheckID, String projectID) {
		String sql = "select special_check_detail_id, content from " + SPECIAL_CHECK_DETAIL
				+ " where special_check_id = ? and level = 1 and check_type = 0 and project_id = ?";
		
		openDB();
		List<SPSortList> list = new ArrayList<SPSortList>();
		Cursor c =mdb.rawQuery(sql, new String[]{specialCheckID, projectID});
		Cursor c2;
		while (c.moveToNext()) {
			String specialCheckDetailPID = c.getString(0);
			String content = c.getString(1);
			// Children are found through special_check_detail_pid rather than by level, so a row
			// appears under whichever node its pid names.
			String sql2 = "select special_check_detail_id, content from " + SPECIAL_CHECK_DETAIL
					+ " where special_check_detail_pid = ? and check_type = 0 and project_id = ?";
                c2 =mdb.rawQuery(sql2, new String[]{specialCheckDetailPID, projectID});
                SPSortList nodeL1 = new SPSortList();
                nodeL1.setId(specialCheckDetailPID);
                nodeL1.setDataStr(content);
                nodeL1.setExpand(false);
                nodeL1.setHasSubDatas(false);
                nodeL1.setLayer(1);
                nodeL1.setPid(null);

                list.add(nodeL1);

                while (c2.moveToNext()) {
                    String specialCheckDetailID3 = c2.getString(0);
                    String content3 = c2.getString(1);

                    SPSortList nodeL3 = new SPSortList();
                    nodeL3.setId(specialCheckDetailID3);
                    nodeL3.setDataStr(content3);

                    // hasSubDatas turns true only once a child is found, so nodes without children
                    // keep false.
                    nodeL1.setHasSubDatas(true);

                    nodeL3.setExpand(false);
                    nodeL3.setLayer(2);
                    nodeL3.setPid(specialCheckDetailPID);
                    nodeL3.setHasSubDatas(false);

                    // The method's sql variable is reused here for the third-level query; the
                    // level-1 query has already run, so changing the string has no effect on it.
                    sql = "select special_check_detail_id, content from " + SPECIAL_CHECK_DETAIL
                            + " where special_check_detail_pid = ? and check_type = 0 and project_id = ?";
                    Cursor c3 =mdb.rawQuery(sql, new String[]{specialCheckDetailID3, projectID});

                    list.add(nodeL3);

                    while (c3.moveToNext()) {
                        String specialCheckDetailID4 = c3.getString(0);
                        String content4 = c3.getString(1);

                            SPSortList nodeL4 = new SPSortList();
                            nodeL4.setId(specialCheckDetailID4);
                            nodeL4.setDataStr(content4);

                            nodeL3.setHasSubDatas(true);

                            nodeL4.setHasSubDatas(false);
                            nodeL4.setExpand(false);
                            nodeL4.setLayer(3);
                            nodeL4.setPid(specialCheckDetailID3);

                            list.add(nodeL4);
                    }
                    c3.close();

                }
                c2.close();
			
		}
		c.close();
		return list;
	}
	
	/*** 当前pid下是扣分还是不扣分*/
	public boolean subIsScoreCheck(String pid, String projectID) {
		// Looks only at the first child under pid: true when its check_type is 1, false when it is
		// anything else or when no child exists.
		openDB();
		String sql = "select check_type from " + SPECIAL_CHECK_DETAIL
				+ " where special_check_detail_pid = ?"
				+ " and project_id = ?"
				+ " limit 1 offset 0";
		Cursor cursor = mdb.rawQuery(sql, new String[]{pid, projectID});
		if (cursor.moveToFirst()) {
			int result = cursor.getInt(0);
			cursor.close();
			return result == 1;
		}
		return false;
	}
	
	/*** 根据pid查询子条目(不扣分)*/
	public List<SpecialCheck> getContentCheckList(String pid, String projectId) {
		// Lists the children of pid with content, basis and part. Each row gets its result from
		// getCheckResult, so every row adds one more query.
		openDB();
		List<SpecialCheck> list = new ArrayList<SpecialCheck>();
		String sql = "select _id, content, score_according_to, check_part from " + SPECIAL_CHECK_DETAIL
				+ " where special_check_detail_pid = ? and project_id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{pid, projectId});
		SpecialCheck data;
		while (cursor.moveToNext()) {
			data = new SpecialCheck();
			String id = cursor.getString(0);
			String content = cursor.getString(1);
			data.setId(id);
			data.setContent(content);
			data.setCheckResult(getCheckResult(id));
			data.setScoreAccordingTo(cursor.getString(2));
			data.setPart(cursor.getString(3));
			list.add(data);
		}
		return list;
	}
	
	/**
	 * Like getContentCheckList, but also reads score, should_score and special_check_id and marks
	 * whether each row has a photo. Each row makes two extra queries.
	 */
	public List<SpecialCheck> getScoreCheckList(String pid, String projectId) {
		openDB();
		List<SpecialCheck> list = new ArrayList<SpecialCheck>();
		String sql = "select _id, content, score_according_to, score, should_score, check_part, special_check_id from "
				+ SPECIAL_CHECK_DETAIL
				+ " where special_check_detail_pid = ? and project_id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{pid, projectId});
		SpecialCheck data;
		while (cursor.moveToNext()) {
			data = new SpecialCheck();
			String id = cursor.getString(0);
			data.setId(id);
			data.setContent(cursor.getString(1));
			data.setScoreAccordingTo(cursor.getString(2));
			data.setScore(cursor.getInt(3));
			data.setShouldScore(cursor.getInt(4));
			data.setCheckResult(getCheckResult(id));
			data.setHasPhoto(hasPhoto(id));
			data.setPart(cursor.getString(5));
			data.setSpecial_check_id(cursor.getString(6));
			list.add(data);
		}
		return list;
	}
	
	/*** 文明施工检查条目*/
	public String getScoreCheckID(String date, String projectId, String userID) {
		// Returns the score check's id for an exact date, project and user, or null.
		// insertScoreCheck_new uses it to decide whether today's check already exists.
		openDB();
		String sql = "select _id from " + SCORE_CHECK
				+ " where check_date = ? and project_id = ? and user_id = ?"; 
		Cursor cursor = mdb.rawQuery(sql, new String[]{date, projectId, userID});
		if (cursor.moveToFirst()) {
			String id = cursor.getString(0);
			cursor.close();
			return id;
		}
		return null;
	}
	
	/**
	 * Same table and filter as getListScoreCheckID: aqjc_list_score_check by date, project and
	 * user.
	 */
	public String getAQPJScoreCheckID(String date, String projectId, String userID) {
		openDB();
		String sql = "select _id from " + AQJC_LIST_SCORE_CHECK
				+ " where check_date = ? and project_id = ? and user_id = ?"; 
		Cursor cursor = mdb.rawQuery(sql, new String[]{date, projectId, userID});
		if (cursor.moveToFirst()) {
			String id = cursor.getString(0);
			cursor.close();
			return id;
		}
		return null;
	}
	
	/**
	 * Returns the id of the list-score check for that date, project and user, or null.
	 */
	public String getListScoreCheckID(String date, String projectId, String userID) {
		openDB();
		String sql = "select _id from " + AQJC_LIST_SCORE_CHECK
				+ " where check_date = ? and project_id = ? and user_id = ?"; 
		Cursor cursor = mdb.rawQuery(sql, new String[]{date, projectId, userID});
		if (cursor.moveToFirst()) {
			String id = cursor.getString(0);
			cursor.close();
			return id;
		}
		return null;
	}
	
	/*** 文明施工检查得分；安全评价文明施工总分*/
	public int getScoreCheckScore(String id) {
		// Returns the stored score, or 0 when no score check has this id.
		openDB();
		String sql = "select score from " + SCORE_CHECK
				+ " where _id = ?";
		Cursor cursor = mdb.rawQuery(sql, new String[]{id});
		if (cursor.moveToFirst()) {
			int result = cursor.getInt(0);
			cursor.close();
			return result;
		}
		return 0;
	}
	


	/**
	 * 查询检查项目整改结果
	 * @param checkDetailId
	 * @return -1,未检查；0,合格；1,不合格；2,整改后合格；3,整改后不合格
	 */
	public int getCheckResult(String checkDetailId) {
		// Reads the first result row of the detail and returns -1 when none exists. A stored 2 is
		// refined by the newest recheck: rows are sorted by check_time_actual descending, and
		// SQLite sorts NULL lowest, so completed rechecks are read before pending ones. A latest
		// result of -1 keeps 2, 0 or 1 gives 3, and any other value is returned as it is. Example:
		// result 2 whose last completed recheck stored 1 returns 3.
		String SQL = "select  _id, check_result from " + CHECK_RESULT + " where check_detail_id = ?";
		openDB();
		Cursor c = mdb.rawQuery(SQL, new String[] { checkDetailId });
		int result = -1;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			String _id = c.getString(0);
			result = c.getInt(1);
			if (result == 2 && !TextUtils.isEmpty(_id)) {
				Cursor c0 = mdb.rawQuery("select check_result from " + CHECK_AGAIN + " where check_result_id = ? order by check_time_actual desc", new String[] { _id });
				if (c0.moveToFirst()) {
					int result0 = c0.getInt(0);
					if (result0 == -1) {
						result = 2;
					} else if (result0 == 0 || result0 == 1) {
						result = 3;
					}else{
						
						result = result0;
					}
				}
				c0.close();
			}
			c.close();
		}
		return result;
	}
	/**
	 * 查询检查项目整改结果
	 * @param checkDetailId
	 * @return -1,未检查；有复查记录时为最新复查结果
	 */
	public int getCheckAgainResult(String checkDetailId) {
		// Same lookup as getCheckResult, but a recheck result other than -1 is returned unchanged
		// instead of being folded into 3. With result 2 and a latest recheck of 0 this returns 0,
		// where getCheckResult gives 3.
		String SQL = "select  _id, check_result from " + CHECK_RESULT + " where check_detail_id = ?";
		openDB();
		Cursor c = mdb.rawQuery(SQL, new String[] { checkDetailId });
		int result = -1;
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			String _id = c.getString(0);
			result = c.getInt(1);
			if (result == 2 && !TextUtils.isEmpty(_id)) {
				Cursor c0 = mdb.rawQuery("select check_result from " + CHECK_AGAIN + " where check_result_id = ? order by check_time_actual desc", new String[] { _id });
				if (c0.moveToFirst()) {
					int result0 = c0.getInt(0);
					if (result0 == -1) {
						result = 2;
					}  else{
						result = result0;
					}
				}
			}
			c.close();
		}
		return result;
	}

	/**
	 * 查询某项目是否有问题照片
	 * 
	 * @param checkDetailId
	 * @return
	 */
	public boolean hasPhoto(String checkDetailId) {
		// True when at least one picture is attached to a result of this detail. Pictures stored
		// under recheck ids are not joined here.
		String SQL = "select * from " + CHECK_PICTURE + " p, " + CHECK_RESULT + " r where check_detail_id = ? and p.check_id = r._id";
		openDB();
		Cursor c = mdb.rawQuery(SQL, new String[] { checkDetailId });
		if (c.moveToFirst()) {
			c.close();
			return true;
		}
		return false;
	}

	/**
	 * 检查项目结果，插入数据库
	 * 
	 * @param checkResult
	 */
	public void insetCheckResult(CheckResult checkResult) {
		// Stores a result keyed on its detail. When getCheckResult finds no row, it inserts with
		// the bean's id; otherwise it updates the row whose _id is the bean's id. Only five
		// columns are written, so the update keeps owner id, upload flag and the other fields as
		// they were.
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("check_detail_id", checkResult.getCheckDetailId());
		cv.put("check_description", checkResult.getCheckDescription());
		cv.put("check_result", checkResult.getCheckResult());
		cv.put("check_time", checkResult.getCheckTime());
		cv.put("owner_man_name", checkResult.getOwnerManName());
		if (getCheckResult(checkResult.getCheckDetailId()) == -1) {
			cv.put("_id", checkResult.getId());
			mdb.insert(CHECK_RESULT, null, cv);
		} else {
			mdb.update(CHECK_RESULT, cv, "_id = ?", new String[] { checkResult.getId() });
		}
	}

	/**
	 * 更新综合检查检查项目检查结果
	 * 
	 * @param memo_id
	 * @param newResult
	 */
	public void updateCheckResult(String memo_id, int newResult) {
		// Changes only check_result of the result with this id.
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("check_result", newResult);
		mdb.update(CHECK_RESULT, cv, "_id = ?", new String[] { memo_id });
	}

	/**
	 * 更新整改结果
	 * 
	 * @param checkAgainBean
	 */
	public boolean updateCheckAgain(CheckAgain checkAgainBean) {
		// Rewrites every recheck column for the bean's id; true when a row matched.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", checkAgainBean.getId());
			cv.put("check_result_id", checkAgainBean.getCheckResultId());
			cv.put("check_time_plan", checkAgainBean.getCheckTimePlan());
			cv.put("check_time_actual", checkAgainBean.getCheckTimeActual());
			cv.put("result_description", checkAgainBean.getResultDescription());
			cv.put("check_result", checkAgainBean.getCheckResult());
			cv.put("uploaded", checkAgainBean.getUploaded());
			cv.put("drawing_id", checkAgainBean.getDrawingId());
			cv.put("drawing_path", checkAgainBean.getDrawingPath());
			cv.put("point_xy", checkAgainBean.getPointXy());
			cv.put("audio_path", checkAgainBean.getAudioPath());
			if (mdb.update(CHECK_AGAIN, cv, "_id = ?", new String[] { checkAgainBean.getId() }) > 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 删除整改结果
	 */
	public void deleteCheckAgain(String checkResultId) {
		// Matches the argument against the recheck's own _id, not check_result_id.
		// deleteRecheckResult removes rechecks by result instead.
		openDB();
		mdb.delete(CHECK_AGAIN, "_id = ?", new String[] { checkResultId });
	}

	/**
	 * 查询安全检查某项目是否可以进行检查操作（修改检查结果）,不可修改的几种情况：
	 * 1：该检查结果已上传 2：该项目存在已填写实际复查时间的复查记录
	 * 
	 * @param _id 检查结果ID
	 * @return true，可进行操作，false，不可进行操作
	 */
	public boolean canAlterNormalCheck(String _id) {
		// The second query treats a recheck as done whenever check_time_actual is not null, so an
		// empty string there also blocks editing. An unknown _id passes both checks and returns
		// true.
		openDB();
		String Sql = "select uploaded from " + CHECK_RESULT + " where _id = ?";
		String Sql0 = "select _id from " + CHECK_AGAIN + " where check_result_id = ? and check_time_actual is not null";
		Cursor c = mdb.rawQuery(Sql, new String[] { _id });
		if (c.moveToFirst() && c.getInt(0) == 1) {
			c.close();
			return false;
		}
		c.close();
		c = mdb.rawQuery(Sql0, new String[] { _id });
		if (c.moveToFirst()) { c.close(); return false; }
		c.close();
		return true;
	}

	/**
	 * Loads a full result by _id under the lock, or returns null when the id is unknown.
	 */
	public CheckResult getCheckResultByID(String memo_id) {
		synchronized (CSYNSIGN) {
			openDB();
			String Sql = "select * from " + CHECK_RESULT + " where _id = ?";
			Cursor c = mdb.rawQuery(Sql, new String[] { memo_id });
			CheckResult v = null;
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				v = new CheckResult();
				v.setId(getString(c, "_id"));
				v.setCheckDetailId(getString(c, "check_detail_id"));
				v.setCheckDescription(getString(c, "check_description"));
				v.setCheckResult(getInt(c, "check_result"));
				v.setCheckTime(getString(c, "check_time"));
				v.setOwnerManId(getString(c, "owner_man_id"));
				v.setOwnerManName(getString(c, "owner_man_name"));
				v.setUploaded(getInt(c, "uploaded"));
				v.setItemId(getString(c, "item_id"));
				v.setCheckAccordingTo(getString(c, "check_according_to"));
				v.setForced(getString(c, "forced"));
				v.setStandardId(getString(c, "standard_id"));
				v.setStandardName(getString(c, "standard_name"));
				v.setStandardItem(getString(c, "standard_item"));
				v.setRecheckRequire(getString(c, "recheck_require"));
				v.setDrawingId(getString(c, "drawing_id"));
				v.setDrawingPath(getString(c, "drawing_path"));
				v.setPointXY(getString(c, "point_xy"));
				v.setAudioPath(getString(c, "audio_path"));
				v.setFinalRiskID(getString(c, "FinalRiskID"));
			}
			if (c != null){
				c.close();
			}
			return v;
		}
	}

	/**
	 * Lists the results of a routine check that are still at uploaded 0, reached through the
	 * check's details.
	 */
	public List<CheckResult> getCheckResultsByNormalCheckId(String normal_check_id) {
		openDB();
		String SQL = "select a.* from " + CHECK_RESULT + " a, " + NORMAL_CHECK_DETAIL + " b where b.normal_check_id = ? and b._id = a.check_detail_id and a.uploaded = 0";
		Cursor c = mdb.rawQuery(SQL, new String[] { normal_check_id });
		List<CheckResult> list = new ArrayList<CheckResult>();
		while (c.moveToNext()) {
			CheckResult v = new CheckResult();
			v.setId(getString(c, "_id"));
			v.setCheckDetailId(getString(c, "check_detail_id"));
			v.setCheckDescription(getString(c, "check_description"));
			v.setCheckResult(getInt(c, "check_result"));
			v.setCheckTime(getString(c, "check_time"));
			v.setOwnerManId(getString(c, "owner_man_id"));
			v.setOwnerManName(getString(c, "owner_man_name"));
			v.setUploaded(getInt(c, "uploaded"));
			v.setItemId(getString(c, "item_id"));
			v.setCheckAccordingTo(getString(c, "check_according_to"));
			v.setForced(getString(c, "forced"));
			v.setStandardId(getString(c, "standard_id"));
			v.setStandardName(getString(c, "standard_name"));
			v.setStandardItem(getString(c, "standard_item"));
			v.setRecheckRequire(getString(c, "recheck_require"));
			v.setDrawingId(getString(c, "drawing_id"));
			v.setDrawingPath(getString(c, "drawing_path"));
			v.setPointXY(getString(c, "point_xy"));
			v.setAudioPath(getString(c, "audio_path"));
			v.setFinalRiskID(getString(c, "FinalRiskID"));
			list.add(v);
		}
		if (c != null){
			c.close();
		}
		return list;
	}

	/**
	 * 获取检查部位
	 * 
	 * @param checkResultId
	 */
	public String getCheckPart(String checkResultId) {
		// Returns the check_part of the routine detail behind a result, or an empty string when
		// the result is unknown or not a routine one.
		synchronized (CSYNSIGN) {
			openDB();
			String Sql = "select A.check_part from " + NORMAL_CHECK_DETAIL + " A, " + CHECK_RESULT + " B where A._id = B.check_detail_id  and B._id = ? ";
			Cursor c = mdb.rawQuery(Sql, new String[] { checkResultId });
			String check_part = "";
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				check_part = getString(c, "check_part");
			}
			if (c != null){
				c.close();
			}
			return check_part;
		}
	}

	/**
	 * 
	 * @param checkResultId
	 *            检查项目结果ID
	 * @param type
	 *            -1,查询该项的所有复查结果，0，查询该项的所有已完成复查，1，查询该项的所有未完成复查
	 * @return
	 */
	public List<CheckAgain> getCheckAgains(String checkResultId, int type) {
		// type 0 takes rechecks with a non-empty check_time_actual and type 1 those with a null or
		// empty one. These conditions are exact opposites, so types 0 and 1 together return the
		// same rows as type -1.
		synchronized (CSYNSIGN) {
			openDB();
			String hql = "";
			if (type == -1) {
				hql = "select * from " + CHECK_AGAIN + " where check_result_id = ? ";
			} else if (type == 0) {
				hql = "select * from " + CHECK_AGAIN + " where check_result_id = ?  and (check_time_actual is not null and check_time_actual <> '')";
			} else if (type == 1) {
				hql = "select * from " + CHECK_AGAIN + " where check_result_id = ?  and (check_time_actual is null or check_time_actual = '')";
			}
			Cursor c = mdb.rawQuery(hql, new String[] { checkResultId });
			List<CheckAgain> list = new ArrayList<CheckAgain>();
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					CheckAgain v = new CheckAgain();
					v.setId(getString(c, "_id"));
					v.setCheckResultId(getString(c, "check_result_id"));
					v.setCheckTimePlan(getString(c, "check_time_plan"));
					v.setCheckTimeActual(getString(c, "check_time_actual"));
					v.setResultDescription(getString(c, "result_description"));
					v.setCheckResult(getInt(c, "check_result"));
					v.setUploaded(getInt(c, "uploaded"));
					v.setDrawingId(getString(c, "drawing_id"));
					v.setDrawingPath(getString(c, "drawing_path"));
					v.setPointXy(getString(c, "point_xy"));
					v.setAudioPath(getString(c, "audio_path"));
					list.add(v);
				} while (c.moveToNext());
			}
			if (c != null){
				c.close();
			}
			return list;
		}
	}

	/**
	 * 插入整改结果
	 * 
	 * @param checkAgain
	 */
	public boolean insertCheckAgain(CheckAgain checkAgain) {
		// Inserts a recheck with every field; false when SQLite rejects the row.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", checkAgain.getId());
			cv.put("check_result_id", checkAgain.getCheckResultId());
			cv.put("check_time_plan", checkAgain.getCheckTimePlan());
			cv.put("check_time_actual", checkAgain.getCheckTimeActual());
			cv.put("result_description", checkAgain.getResultDescription());
			cv.put("check_result", checkAgain.getCheckResult());
			cv.put("uploaded", checkAgain.getUploaded());
			cv.put("drawing_id", checkAgain.getDrawingId());
			cv.put("drawing_path", checkAgain.getDrawingPath());
			cv.put("point_xy", checkAgain.getPointXy());
			cv.put("audio_path", checkAgain.getAudioPath());
			if (mdb.insert(CHECK_AGAIN, null, cv) != -1) { return true; }
			return false;
		}
	}
	/**
	 * 插入检查结果
	 * 
	 * @param checkResult
	 */
	public boolean insertCheckResult(CheckResult checkResult) {
		// Upserts by check_detail_id, not by _id. If the detail already has a result, every row of
		// that detail is overwritten with the bean's values, including _id, and true is returned
		// without checking the update count. Otherwise the row is inserted and the return reports
		// whether SQLite accepted it.
		synchronized (CSYNSIGN) {
			String sql = "select * from " + CHECK_RESULT + " where check_detail_id = ? ";
			openDB();
			Cursor cursor = mdb.rawQuery(sql, new String[] { checkResult.getCheckDetailId() });

			ContentValues cv = new ContentValues();
			cv.put("_id", checkResult.getId());
			cv.put("check_detail_id", checkResult.getCheckDetailId());
			cv.put("check_description", checkResult.getCheckDescription());
			cv.put("check_result", checkResult.getCheckResult());
			cv.put("check_time", checkResult.getCheckTime());
			cv.put("owner_man_id", checkResult.getOwnerManId());
			cv.put("owner_man_name", checkResult.getOwnerManName());
			cv.put("uploaded", checkResult.getUploaded());
			cv.put("item_id", checkResult.getItemId());
			cv.put("check_according_to",checkResult.getCheckAccordingTo());
			cv.put("forced", checkResult.getForced());
			cv.put("standard_id", checkResult.getStandardId());
			cv.put("standard_name", checkResult.getStandardName());
			cv.put("standard_item", checkResult.getStandardItem());
			cv.put("recheck_require", checkResult.getRecheckRequire());
			cv.put("drawing_id", checkResult.getDrawingId());
			cv.put("drawing_path", checkResult.getDrawingPath());
			cv.put("point_xy", checkResult.getPointXY());
			cv.put("audio_path", checkResult.getAudioPath());
			cv.put("isNeedFeedBack", checkResult.getIsNeedFeedBack());
			cv.put("pushed", checkResult.getPushed());
			cv.put("FinalRiskID", checkResult.getFinalRiskID());

			if (cursor != null && cursor.getCount() > 0) {
				mdb.update(CHECK_RESULT, cv, "check_detail_id = ?", new String[] { checkResult.getCheckDetailId() });
				return true;
			} else {
				if (mdb.insert(CHECK_RESULT, null, cv) != -1) { return true; }
				return false;
			}
		}
	}

	/**
	 * 更新问题推送状态
	 * 
	 * @param id
	 *            ,本地检查结果ID
	 * @param pushed
	 *            ，0,未推送，1，已推送
	 */
	public void updatePushState(String id, int pushed) {
		// pushed is 0 for not pushed and 1 for pushed, per the doc above; only that column
		// changes.
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("pushed", pushed);
		mdb.update(CHECK_RESULT, cv, "_id = ?", new String[] { id });
	}

	/**
	 * 更新安全记录的上传状态
	 * 
	 * @param record_id
	 * @param uploaded
	 */
	public void updateAqysRecordState(String record_id, int uploaded) {
		// Sets uploaded on the safe-record row alone; updateAqysItemState covers the rows under
		// it.
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("uploaded", uploaded);
		mdb.update(SAFERECODE, cv, "_id = ?", new String[] { record_id });
	}

	/**
	 * 更新某条安全记录的相关信息的状态
	 * 
	 * @param record_id
	 *            安全记录ID
	 * @param uploaded
	 *            上传状态:上传未上传
	 */
	public void updateAqysItemState(String record_id, int uploaded) {
		// The two aqys_ tables link to the record through record_id and the three aqjc_ tables
		// through recordId. All five get the same flag, so a record's items, rechecks and photos
		// change state together.
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("uploaded", uploaded);
		mdb.update(AQYS_ITEM, cv, "record_id = ?", new String[] { record_id });
		mdb.update(AQYS_ITEM_RECHECK, cv, "record_id = ?", new String[] { record_id });
		mdb.update(AQJC_AQYS_ITEM, cv, "recordId = ?", new String[] { record_id });
		mdb.update(AQJC_AQYS_ITEM_RECHECK, cv, "recordId = ?", new String[] { record_id });
		mdb.update(AQJC_PHOTO_ITEM, cv, "recordId = ?", new String[] { record_id });

	}

	/**
	 * 更新检查项目结果信息
	 * 
	 * @param checkResult
	 * @return
	 */
	public boolean updateCheckResult(CheckResult checkResult) {
		// Writes every result column by _id, unlike insertCheckResult, which keys on the detail.
		// The return is false only if update reports -1.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("check_detail_id", checkResult.getCheckDetailId());
			cv.put("check_description", checkResult.getCheckDescription());
			cv.put("check_result", checkResult.getCheckResult());
			cv.put("check_time", checkResult.getCheckTime());
			cv.put("owner_man_id", checkResult.getOwnerManId());
			cv.put("owner_man_name", checkResult.getOwnerManName());
			cv.put("uploaded", checkResult.getUploaded());
			cv.put("item_id", checkResult.getItemId());
			cv.put("check_according_to", checkResult.getCheckAccordingTo());
			cv.put("forced", checkResult.getForced());
			cv.put("standard_id", checkResult.getStandardId());
			cv.put("standard_name", checkResult.getStandardName());
			cv.put("standard_item", checkResult.getStandardItem());
			cv.put("recheck_require", checkResult.getRecheckRequire());
			cv.put("drawing_id", checkResult.getDrawingId());
			cv.put("drawing_path", checkResult.getDrawingPath());
			cv.put("point_xy", checkResult.getPointXY());
			cv.put("audio_path", checkResult.getAudioPath());
			cv.put("isNeedFeedBack", checkResult.getIsNeedFeedBack());
			cv.put("pushed", checkResult.getPushed());
			cv.put("FinalRiskID", checkResult.getFinalRiskID());

			if (mdb.update(CHECK_RESULT, cv, "_id = ?", new String[] { checkResult.getId() }) == -1) { return false; }
			return true;
		}
	}

	/**
	 * Reads the detail's result by column position, so the indexes must follow the select list.
	 * When no row exists, an empty CheckResult is returned, never null, so callers can read its id
	 * and upload flag without a null check.
	 */
	public CheckResult getCheckResultInfo(String check_detail_id) {
		CheckResult re = new CheckResult();
		String sql = "select _id, check_detail_id, check_result, check_description, owner_man_name, audio_path,  owner_man_id, uploaded, drawing_path, point_xy, drawing_id, check_time, recheck_require , forced , check_according_to , FinalRiskID ," +
				" isNeedFeedBack from " + CHECK_RESULT + " where check_detail_id = ?";
		openDB();
		Cursor c = mdb.rawQuery(sql, new String[] { check_detail_id });
		if (c.moveToFirst()) {
			re.setId(c.getString(0));
			re.setCheckDetailId(c.getString(1));
			re.setCheckResult(c.getInt(2));
			re.setCheckDescription(c.getString(3));
			re.setOwnerManName(c.getString(4));
			re.setAudioPath(c.getString(5));
			re.setOwnerManId(c.getString(6));
			re.setUploaded(c.getInt(7));
			// drawing_id is column 10 and is set before drawing_path (8) and point_xy (9); the
			// setters follow the select list, not the order of the statements.
			re.setDrawingId(c.getString(10));
			re.setDrawingPath(c.getString(8) );
			re.setPointXY(c.getString(9) );
			re.setCheckTime(c.getString(11));
			re.setRecheckRequire(c.getString(12));
			re.setForced(c.getString(13));
			re.setCheckAccordingTo(c.getString(14));
			re.setFinalRiskID(c.getString(15));
			re.setIsNeedFeedBack(c.getInt(16));

		}
		c.close();
		return re;
	}

	/**
	 * Returns unuploaded results whose detail sits under an unuploaded score item of the given
	 * score check. Only the seven selected columns are filled.
	 */
	public List<CheckResult> getCheckResultInfos(String scoreCheckId) {
		List<CheckResult> results = new ArrayList<CheckResult>();
		// 带参数的SQL语句，用"?"作为占位符
		String sql = "select _id, check_detail_id, check_result,  check_description, owner_man_name, owner_man_id, check_time from " + CHECK_RESULT + " where check_detail_id in("
				+ " select _id  from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id  in("
				+ " select _id from " + SCORE_ITEM + " where score_check_id = ? and uploaded = 0))" + " and uploaded = 0";
		openDB();
		Cursor c = mdb.rawQuery(sql, new String[] { scoreCheckId });
		while (c.moveToNext()) {
			CheckResult re = new CheckResult();
			re.setId(c.getString(0));
			re.setCheckDetailId(c.getString(1));
			re.setCheckResult(c.getInt(2));
			re.setCheckDescription(c.getString(3));
			re.setOwnerManName(c.getString(4));
			re.setOwnerManId(c.getString(5));
			re.setCheckTime(c.getString(6));
			results.add(re);

		}
		return results;
	}

	/**
	 * 添加复查信息到复查结果表（整改计划时间表）
	 * 
	 * @param checkPlanTime
	 *            计划复查时间
	 * @param checkResultId
	 *            检查结果ID
	 */
	public void insertReCheckResult(String checkPlanTime, String checkResultId) {
		// Keeps one planned recheck per result. When getRecheckTime finds no plan, a row is
		// inserted with a new random id and result -1, which getCheckResult reads as not yet
		// rechecked. Otherwise every recheck row of that result gets the new plan time.
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("check_time_plan", checkPlanTime);
		if (TextUtils.isEmpty(getRecheckTime(checkResultId))) {
			cv.put("_id", UUID.randomUUID().toString());
			cv.put("check_result_id", checkResultId);
			cv.put("check_result", -1);
			mdb.insert(CHECK_AGAIN, null, cv);
		} else {
			mdb.update(CHECK_AGAIN, cv, "check_result_id = ?", new String[] { checkResultId });
		}
	}

	/**
	 * 删除整改计划
	 * 
	 * @param checkResultId
	 */
	public void deleteRecheckResult(String checkResultId) {
		// Removes every recheck of the result, pending and completed; their pictures stay in the
		// picture table.
		openDB();
		mdb.delete(CHECK_AGAIN, "check_result_id = ?", new String[] { checkResultId });
	}

	/**
	 * 插入照片表
	 * 
	 * @param bean
	 */
	public void insertPhoto(Bean_CheckPicture bean) {
		// Minimal picture insert: name, description, upload flag, type and state keep their column
		// defaults.
		openDB();
		ContentValues cv = new ContentValues();
		cv.put("_id", bean.getPictureID());
		cv.put("check_id", bean.getCheckID());
		cv.put("picture_path", bean.getPicturePath());
		cv.put("take_time", bean.getTakeTime());
		mdb.insert(CHECK_PICTURE, null, cv);
	}

	/**
	 * 获取某一检查项目的检查复查计划时间
	 * 
	 * @param checkResultId
	 *            检查结果ID
	 * @return
	 */
	public String getReCheckTime(String checkResultId) {
		// Returns the plan time of a pending recheck (actual time still null), or null. Unlike
		// getRecheckTime it skips completed rechecks and gives null rather than an empty string.
		String sql = "select check_time_plan from " + CHECK_AGAIN + " where check_result_id = ? and check_time_actual is null";
		openDB();
		Cursor c = mdb.rawQuery(sql, new String[] { checkResultId });
		c.getCount();
		if (c.moveToFirst()) {
			String time = c.getString(0);
			c.close();
			return time;
		}
		return null;

	}

	/**
	 * 删除相片数据库
	 * 
	 * @param photoId
	 */
	public void deletePhoto(String photoId) {
		// Deletes only the picture row; the file on disk is left in place.
		openDB();
		mdb.delete(CHECK_PICTURE, "_id = ?", new String[] { photoId });
	}


    // 同步锁

    //安全检查

    //得分检查

    public void updateSpecialCheckDetail(float score, String desc, String detailID) {
        // Stores the score as a float, and desc goes into check_part, the column that
        // getContentCheckList and getScoreCheckList return as the part.
        openDB();

        ContentValues values = new ContentValues();
        values.put("score", score);
        values.put("check_part", desc);
        mdb.update(SPECIAL_CHECK_DETAIL, values, "_id = ?",
                new String[] { detailID });
    }

    //特殊检查项 -- 操作类
    public List<Bean_CheckPicture> getPhotos(String detailId) {
        // Finds pictures through the detail's result: p.check_id must be the _id of the result
        // whose check_detail_id is detailId. Pictures stored under recheck ids are not returned.
        List<Bean_CheckPicture> projectList = new ArrayList<Bean_CheckPicture>();

        String sql = "select p._id, picture_path, take_time from " + CHECK_PICTURE + " p, " + CHECK_RESULT
                + " r  where p.check_id = r._id and r.check_detail_id = ?";

        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[] { detailId });

        while (cursor.moveToNext()) {
            Bean_CheckPicture pic = new Bean_CheckPicture();
            pic.setPictureID(cursor.getString(0));
            pic.setPicturePath(cursor.getString(1));
            pic.setTakeTime(cursor.getString(2));

            projectList.add(pic);
        }

        return projectList;
    }

    /**
     * 根据checkID查询所关联的图片
     * @param checkID
     * @return
     */
    public List<Bean_CheckPicture> getPhotosByCheckID(String checkID){
        // Lists the id, path and time of every picture stored directly under checkID, uploaded or
        // not.
        List<Bean_CheckPicture> projectList = new ArrayList<Bean_CheckPicture>();

        String sql = "select _id, picture_path, take_time from " + CHECK_PICTURE + " where check_id = ?";

        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[] { checkID });

        while (cursor.moveToNext()) {
            Bean_CheckPicture pic = new Bean_CheckPicture();
            pic.setPictureID(cursor.getString(0));
            pic.setPicturePath(cursor.getString(1));
            pic.setTakeTime(cursor.getString(2));

            projectList.add(pic);
        }

        return projectList;
    }

    /**
     * 根据checkID查询所关联的未上传图片ID，以逗号分隔
     * @param checkID
     * @return
     */
    public String getPhotosIDByCheckID(String checkID){
        // Joins unuploaded picture ids with commas, so three rows give "a,b,c" and no rows give an
        // empty string. The upload JSON puts this string in its Photo and Photos fields.
        String pictureid="";
        String sql = "select _id from " + CHECK_PICTURE + " where check_id = ? and uploaded = '0' ";

        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[] { checkID });
        if(cursor!=null){
            if(cursor.getCount()>0){
                while (cursor.moveToNext()) {
                    if(TextUtils.isEmpty(pictureid)){
                        pictureid = cursor.getString(0);
                    }else{
                        pictureid = pictureid +","+ cursor.getString(0);
                    }
                }
            }
        }
        cursor.close();
        return pictureid;
    }

    /**
     * Counts pending rechecks (actual time null) of one special check in a project. The where
     * clause filters on c's columns, so rows without a matching detail drop out and the left joins
     * act like inner joins.
     */
    public int getRecheckCount(String recheckCode, String projectId) {
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select *" +
                    " from " + CHECK_AGAIN + " a" +
                    " left join " + CHECK_RESULT + " b" +
                    " on b._id = a.check_result_id" +
                    " left join " + SPECIAL_CHECK_DETAIL + " c" +
                    " on c._id = b.check_detail_id"+
                    " where c.special_check_id = ? and c.project_id = ?" +
                    " and a.check_time_actual is null";//根据隐患排查Code查询
            Cursor cursor = mdb.rawQuery(sql, new String[]{recheckCode, projectId});
            int cnt = 0;
            if (cursor != null) {
                cnt = cursor.getCount();
            }
            cursor.close();
            return cnt;
        }
    }

    /**
     * 返回特殊检查的：部位数量、已检查部位数量、未整改数量/隐患数量
     *
     * @param recheckCode
     * @param projectId
     * @return
     */
    public String[] getThreeNumbersBySpeicalCheckID(String recheckCode, String projectId) {
        // Returns three strings: [0] the number of scoring details (check_type not 0) in the
        // special check for this project; [1] how many details have a result other than 0; [2]
        // "YH/YH1", where YH counts rechecks at result 0 under non-zero results and YH1 counts
        // details whose result is 2. Example: 10 parts, 4 checked, 1 recheck at 0 and 3 results at
        // 2 give {"10", "4", "1/3"}. It never calls openDB, so mdb must already be open.
        synchronized (CSYNSIGN) {
            String[] results = new String[3];
            Cursor cursor = null;
            String sql = "select  b.cnt"+
                    " from " + SPECIAL_CHECK + " a"+
                    " left join (select count(*) as cnt, special_check_id from " + SPECIAL_CHECK_DETAIL + " where check_type <> 0 and project_id = ? group by special_check_id) b"+
                    " on a.id = b.special_check_id"+
                    " where a.id = ?";
            cursor = mdb.rawQuery(sql, new String[]{projectId,recheckCode});

            // 部位数量
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                results[0] = String.valueOf(cursor.getInt(0));
            }else{
                results[0] ="0";
            }
            if(cursor!=null){
                cursor.close();
            }

            // 已检查部位数量
            sql = "select count(*)"+
                    " from " + CHECK_RESULT + " c "+
                    " left join " + SPECIAL_CHECK_DETAIL + " b on b.project_id = ? and b.special_check_id = ? "+
                    " where b._id = c.check_detail_id"+
                    " and check_result <> 0 group by check_detail_id ";
            // group by check_detail_id gives one row per detail, and the answer is the number of
            // rows, not the count(*) inside any one row.
            cursor = mdb.rawQuery(sql, new String[]{projectId,recheckCode});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                results[1] = String.valueOf(cursor.getCount());
            }else{
                results[1] = "0";
            }
            if(cursor!=null){
                cursor.close();
            }

            // 未整改数量
            sql = "select count(*)" +
                    " from " + CHECK_RESULT + " c" +
                    " left join " + SPECIAL_CHECK_DETAIL + " b on b.project_id = ? and b.special_check_id = ? "+
                    " where b._id = c.check_detail_id"+
                    " and check_result = 2 group by check_detail_id ";
            cursor = mdb.rawQuery(sql, new String[]{projectId,recheckCode});
            String YH1;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                YH1 = String.valueOf(cursor.getCount());
            }else{
                YH1 = "0";
            }
            if(cursor!=null){
                cursor.close();
            }

            // 隐患数量（反馈隐患数量/待处理隐患数量）
            sql = "select count(*)"+
                    " from "+ CHECK_AGAIN +" where check_result == 0 and check_result_id in ("+
                    " select c._id from " + SPECIAL_CHECK + " a"+
                    " left join " + SPECIAL_CHECK_DETAIL + " b on a.id = b.special_check_id and b.project_id = ?"+
                    " left join " + CHECK_RESULT + " c on c.check_detail_id = b._id and c.check_result <> 0"+
                    " where a.id = ? )";
            // The subquery reaches results through the special check's details, and only results
            // not at 0 are kept before their rechecks at result 0 are counted.
            cursor = mdb.rawQuery(sql, new String[]{projectId,recheckCode});
            String YH = "0";
            if (cursor.moveToFirst()) {
                YH = String.valueOf(cursor.getInt(0));
            }
            if(cursor!=null){
                cursor.close();
            }

            results[2] = YH+"/"+YH1;

            return results;
        }
    }

    //得分检查项 new
    public List<ScoreCheckItem> getScoreCheckItem(String projectId, String userId){

        // Lists a project's live score checks, newest check_date first. A blank userId selects
        // only owner-less rows; otherwise owner-less rows and the user's own are returned.
        openDB();
        String sql;
        Cursor datacCursor;
        if(TextUtils.isEmpty(userId)){
            //个人版
            sql = "select _id, score, check_date, uploaded, pid, type, create_time  from "+SCORE_CHECK+" where project_id = ? and (user_id is null or user_id = '') and is_delete = 0 order by check_date desc";
            datacCursor = mdb.rawQuery(sql, new String[]{projectId});
        }else{
            //行业版
            sql = "select _id, score, check_date, uploaded, pid, type, create_time from "+SCORE_CHECK+" where project_id = ? and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0 order by check_date desc";
            datacCursor = mdb.rawQuery(sql, new String[]{projectId,userId});
        }

        List<ScoreCheckItem> scoreCheckItems = new ArrayList<ScoreCheckItem>();

        if(datacCursor != null&&datacCursor.getCount()>0){
            datacCursor.moveToFirst();
            do{
                ScoreCheckItem item = new ScoreCheckItem();
                item.setId(datacCursor.getString(0));
                item.setScore(datacCursor.getFloat(1));
                item.setCheckDate(datacCursor.getString(2));
                item.setUploaded(datacCursor.getInt(3));
                item.setPid(datacCursor.getString(4));
                item.setType(datacCursor.getString(5));
                item.setCreate_time(datacCursor.getString(6));
                scoreCheckItems.add(item);
            }while(datacCursor.moveToNext());
        }
        if(datacCursor!=null)datacCursor.close();
        return scoreCheckItems;
    }

    //得分检查项 new
    public List<Project> getSimpleProjects()
    {
        // Returns the id, name and structure type of visible top-level projects, each bean stamped
        // with Constants.USER_ID. When a user is logged in, each returned project and its units
        // are given to that user in the database as the loop runs, so owner-less projects end up
        // owned by them.
        List<Project> projectList = new ArrayList<Project>();

        String sql;
        Cursor cursor;

        openDB();
        if(Constants.IS_PERSONAL){
            //个人版
            if(TextUtils.isEmpty(Constants.USER_ID)){
                //用户ID为空
                sql = "select _id, project_name, structure_type from "+PROJECT+" where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
                cursor = mdb.rawQuery(sql, null);
            }else{
                sql = "select _id, project_name, structure_type from "+PROJECT+" where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
                cursor = mdb.rawQuery(sql, new String[] { Constants.USER_ID });
            }
        }else{
            //行业版只查询当前登录用户创建的工程
            sql = "select _id, project_name, structure_type from "+PROJECT+" where user_id = ?  and (parent_id = '' or parent_id is null)  and is_delete = 0";
            cursor = mdb.rawQuery(sql, new String[] { Constants.USER_ID });
        }

        if(cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();

            do {
                Project item = new Project();
                item.setId(cursor.getString(0));
                item.setUserId(Constants.USER_ID);//修改用户 并更新为当前登录用户
                item.setProjectName(cursor.getString(1));
                item.setStructureType(cursor.getString(2));
                projectList.add(item);


                if(!TextUtils.isEmpty(Constants.USER_ID)){
                    //修改用户ID
                    updateProjectUserId(item.getId());
                }
            } while (cursor.moveToNext());
        }

        if(cursor != null)
            cursor.close();

        return projectList;
    }

    //得分检查项 new
    public List<Project> getSimpleProjects2()
    {
        // Returns the current user's live top-level projects that have at least one live score
        // check by the same user; Constants.USER_ID is bound twice for that.
        String sql;
        Cursor cursor;
        //行业版只查询当前登录用户创建的工程
        sql = "select _id, project_name, structure_type from "+PROJECT+" where user_id = ?  and (parent_id = '' or parent_id is null)   " +
                " and _id in( select distinct project_id from "+SCORE_CHECK+" where user_id = ? and is_delete = 0) and is_delete = 0";

        openDB();
        cursor = mdb.rawQuery(sql, new String[] { Constants.USER_ID,Constants.USER_ID });

        List<Project> projectList = new ArrayList<Project>();

        if(cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();

            do {
                Project item = new Project();
                item.setId(cursor.getString(0));
                item.setUserId(Constants.USER_ID);//修改用户 并更新为当前登录用户
                item.setProjectName(cursor.getString(1));
                item.setStructureType(cursor.getString(2));
                projectList.add(item);

            } while (cursor.moveToNext());
        }

        if(cursor != null)
            cursor.close();

        return projectList;
    }

    //得分检查项 new
    public void insertListScoreCheck(String id, String projectId){
        // Creates a list-score check dated today from the device clock. user_id is left unset when
        // no user is logged in, so the row counts as owner-less for the user filters elsewhere.
        openDB();

        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("project_id", projectId);//工程ID
        values.put("check_date",  TimeUtil.longToDate2(System.currentTimeMillis()));//检查日期 当前手机日期
        if(!TextUtils.isEmpty(Constants.USER_ID)){
            values.put("user_id", Constants.USER_ID);//用户ID
        }
        values.put("uploaded", 0);//未上传
        mdb.insert(AQJC_LIST_SCORE_CHECK, null, values);
    }

    /**
     * pid 为工程和结构
     * type 为工程 .结构 .标段
     * @param id
     * @param projectId
     * @param pid
     * @param type
     */
    //得分检查项new
    public void insertScoreCheck_new(String id, String projectId,String pid,String type){
        // Creates or refreshes today's score check. If getScoreCheckID finds one for this project,
        // date and current user, that row is updated with all new values, its _id included, so it
        // takes the caller's id; otherwise a row is inserted. year is stored so that
        // getScoreCheckData can filter by the current year.
        openDB();

        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("project_id", projectId);//工程ID
        values.put("check_date",  TimeUtil.longToDate2(System.currentTimeMillis()));//检查日期 当前手机日期
        if(!TextUtils.isEmpty(Constants.USER_ID)){
            values.put("user_id", Constants.USER_ID);//用户ID
        }
        values.put("uploaded", 0);//未上传
        values.put("create_time", TimeUtil.longToDate(System.currentTimeMillis()));//创建时间
        values.put("year", Calendar.getInstance().get(Calendar.YEAR));//年份
        values.put("pid", pid);//父ID 父表ID 上级ID
        values.put("type", type);//类型
        //同一天已有记录 则修改 update

        String id2 = getScoreCheckID(TimeUtil.longToDate2(System.currentTimeMillis()), projectId, Constants.USER_ID);
        if(TextUtils.isEmpty(id2)){
            //id为空.插入
            mdb.insert(SCORE_CHECK, null, values);
        }else{
            //id 有值 修改主表
            mdb.update(SCORE_CHECK, values, " _id = ? " , new String[]{id2});
        }
    }

    //得分检查项 累计查询
    public List<ScoreCheckItem> getScoreCheckData(String projectID,String userId){

        // Returns the user's live score checks for the project in the current calendar year,
        // matched against the year column that insertScoreCheck_new writes. An empty score reads
        // as 0; any other score is parsed with Float.parseFloat.
        String year = Calendar.getInstance().get(Calendar.YEAR)+"";

        List<ScoreCheckItem> projectList = new ArrayList<ScoreCheckItem>();
        openDB();
        String scoreCheckSql = "select * from  "+SCORE_CHECK + "  where project_id = ? and year = ? and user_id = ? and is_delete = '0'";
        Cursor scoreCheckCursor = mdb.rawQuery(scoreCheckSql, new String[] {projectID,year,userId});
        if(scoreCheckCursor!=null&&scoreCheckCursor.getCount()>0){
            scoreCheckCursor.moveToFirst();
            do{
                ScoreCheckItem item = new ScoreCheckItem();
                item.setId(getString(scoreCheckCursor,"_id"));
                item.setPid(getString(scoreCheckCursor,"pid"));
                item.setCheckDate(getString(scoreCheckCursor,"check_date"));
                String score = getString(scoreCheckCursor,"score");
                if(TextUtils.isEmpty(score)){
                    item.setScore(0);
                }else{
                    item.setScore(Float.parseFloat(score));
                }
                item.setTitle(getString(scoreCheckCursor, "title"));
                item.setType(getString(scoreCheckCursor, "type"));
                item.setUploaded(getInt(scoreCheckCursor, "uploaded"));
                item.setCreate_time(getString(scoreCheckCursor, "create_time"));

                projectList.add(item);
            }while(scoreCheckCursor.moveToNext());

        }

        if(scoreCheckCursor!=null)scoreCheckCursor.close();
        return projectList;
    }

    //得分检查项 查询
    public List<ScoreCheckItem> getListScoreCheckData(String projectID){

        // Reads every live list-score check of a project, with no user or year filter. Scores are
        // parsed the same way as in getScoreCheckData.
        String year = Calendar.getInstance().get(Calendar.YEAR)+"";

        List<ScoreCheckItem> projectList = new ArrayList<ScoreCheckItem>();
        openDB();
        String scoreCheckSql = "select * from  "+AQJC_LIST_SCORE_CHECK + "  where project_id = ?  and is_delete = '0'";
        Cursor scoreCheckCursor = mdb.rawQuery(scoreCheckSql, new String[] {projectID});
        if(scoreCheckCursor!=null&&scoreCheckCursor.getCount()>0){
            scoreCheckCursor.moveToFirst();
            do{
                ScoreCheckItem item = new ScoreCheckItem();
                item.setId(getString(scoreCheckCursor,"_id"));
                item.setCheckDate(getString(scoreCheckCursor,"check_date"));
                String score = getString(scoreCheckCursor,"score");
                if(TextUtils.isEmpty(score)){
                    item.setScore(0);
                }else{
                    item.setScore(Float.parseFloat(score));
                }
                item.setUploaded(getInt(scoreCheckCursor, "uploaded"));
                projectList.add(item);
            }while(scoreCheckCursor.moveToNext());

        }

        if(scoreCheckCursor!=null)scoreCheckCursor.close();
        return projectList;
    }

    //得分检查项 累计查询 单个
    public ScoreCheckItem getScoreCheckByID(String ID){
        // Returns null for an empty id or when no row matches; otherwise the bean of the row with
        // that id.
        ScoreCheckItem item = null;
        openDB();
        String scoreCheckSql = "select * from  "+SCORE_CHECK + "  where _id = ?";
        if(TextUtils.isEmpty(ID)){
            return null;
        }
        Cursor scoreCheckCursor = mdb.rawQuery(scoreCheckSql, new String[] {ID});
        if(scoreCheckCursor!=null&&scoreCheckCursor.getCount()>0){
            scoreCheckCursor.moveToFirst();
            do{
                item = new ScoreCheckItem();
                item.setId(getString(scoreCheckCursor,"_id"));
                item.setPid(getString(scoreCheckCursor,"pid"));
                item.setCheckDate(getString(scoreCheckCursor,"check_date"));
                String score = getString(scoreCheckCursor,"score");
                if(TextUtils.isEmpty(score)){
                    item.setScore(0);
                }else{
                    item.setScore(Float.parseFloat(score));
                }
                item.setTitle(getString(scoreCheckCursor, "title"));
                item.setType(getString(scoreCheckCursor, "type"));
                item.setUploaded(getInt(scoreCheckCursor, "uploaded"));
                item.setCreate_time(getString(scoreCheckCursor, "create_time"));
            }while(scoreCheckCursor.moveToNext());
        }
        if(scoreCheckCursor!=null)scoreCheckCursor.close();
        return item;
    }

    //新建模板
    public void insertScoreCheck(ScoreCheckItem info){
        // Upserts a score check by id. An existing row is logged as a failure but still updated
        // rather than skipped. user_id is put twice and the second put wins, so the row stores
        // Constants.USER_ID, not info's user. uploaded is reset to 0 either way.
        boolean isExist = isScoreCheckExist(info.getId());
        if(isExist){
            Log.e("insertScoreCheck", "insertScoreCheck failed : record exist");
        }

        openDB();
        ContentValues values = new ContentValues();
        values.put("_id", info.getId());
        values.put("project_id", info.getProjectId());//工程ID
        values.put("check_date", info.getCheckDate());//检查日期
        if(!TextUtils.isEmpty(info.getUserID())){
            values.put("user_id", info.getUserID());//用户ID
        }
        values.put("uploaded", 0);//未上传

        values.put("my_version", info.getMyVersion());
        values.put("score_check_state", info.getScoreCheckState());
        values.put("user_id", Constants.USER_ID);//用户ID

        // 已存在则更新，否则插入
        if(isExist){
            mdb.update(SCORE_CHECK, values, " _id = ? " , new String[]{info.getId()});
        }else{
            mdb.insert(SCORE_CHECK, null, values);
        }
    }

    //得分项表
    public void insertScoreItem(ScoreItem item){

        // Adds a score item once; an existing id is logged and the call returns without writing.
        // After the insert, the owning score check is set back to uploaded 0 so the new item is
        // sent with it.
        boolean isExist = isScoreItemExist(item.getId());
        if(isExist){
            Log.e("insertScoreItem", "insertScoreItem failed : record exist");
            return ;
        }

        openDB();
        ContentValues scoreItemValues = new ContentValues();
        scoreItemValues.put("_id", item.getId());
        scoreItemValues.put("score_check_id", item.getScoreCheckId());
        scoreItemValues.put("item_id", item.getItemId());
        scoreItemValues.put("score", item.getScore());
        scoreItemValues.put("ischeck", item.getIscheck());
        scoreItemValues.put("user_id", item.getUserId());//用户ID
        scoreItemValues.put("uploaded", item.getUploaded());//上传状态

        mdb.insert(SCORE_ITEM, null, scoreItemValues);

        updateScoreCheckState(item.getScoreCheckId(), 0);//主状态未上传

    }

    //检查数据库中是否有该scoreItem
    public boolean isScoreItemExist(String ID){
        // True when a score item with this id exists.
        boolean isExist = false;
        openDB();
        String sql = "select * from "+SCORE_ITEM+" where _id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{ID});
        if(cursor.moveToFirst()){
            isExist = true;
            cursor.close();
        }
        return isExist;
    }

    /**
     * True when a score check with this id exists.
     */
    public boolean isScoreCheckExist(String ID){
        boolean isExist = false;
        openDB();
        String sql = "select * from "+SCORE_CHECK+" where _id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{ID});
        if(cursor.moveToFirst()){
            isExist = true;
            cursor.close();
        }

        return isExist;
    }

    //获取scoreItem
    public ScoreItem getScoreItem(String scoreCheckID, String itemID, String userID){
        // Finds the item for a score check and item id under the mode's visibility rules: in
        // personal mode owner-less rows, plus the user's own when userID is given; in the other
        // mode only the user's rows. Returns null when none matches; the user and check id in the
        // bean come from the arguments.
        ScoreItem item = null;
        String sql;
        String[] args;
        if(Constants.IS_PERSONAL){
            //个人版
            if(TextUtils.isEmpty(userID)){
                sql = "select * from "+SCORE_ITEM+" where score_check_id = ? and item_id = ? and (user_id = '' or user_id is null)";
                args = new String[]{scoreCheckID,itemID};
            }else{
                sql = "select * from "+SCORE_ITEM+" where score_check_id = ? and item_id = ?  and (user_id = '' or user_id is null or user_id = ?)";
                args = new String[]{scoreCheckID,itemID,userID};
            }
        }else{
            sql = "select * from "+SCORE_ITEM+" where score_check_id = ? and item_id = ? and user_id = ?";
            args = new String[]{scoreCheckID,itemID,String.valueOf(userID)};
        }
        openDB();
        Cursor cursor = mdb.rawQuery(sql, args);
        if(cursor.moveToFirst()){
            item = new ScoreItem();
            item.setId(cursor.getString(cursor.getColumnIndex("_id")));
            item.setItemId(itemID);
            item.setScore(cursor.getString(cursor.getColumnIndex("score")));
            item.setIscheck(cursor.getInt(cursor.getColumnIndex("ischeck")));
            item.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
            item.setUserId(userID);
            item.setScoreCheckId(scoreCheckID);
            cursor.close();
        }

        return item;
    }

    //更新
    public void updateScoreItemScore(String id, String score){
        // Saving a score also marks the item checked and pending upload. getScoreItems returns
        // only items with ischeck 1, so unscored items are never sent.
        openDB();
        ContentValues values = new ContentValues();
        values.put("score", score);
        values.put("ischeck", 1);//已检查
        values.put("uploaded", 0);//修改上传状态
        mdb.update(SCORE_ITEM, values, "_id = ?", new String[] { id });
    }

    //更新表
    public void updateScoreCheckScore(String id, String score){
        // Writes the score and a pending flag to both the score check and the list-score check
        // with the same id. Whichever table has no row with that id is left unchanged.
        openDB();
        ContentValues values = new ContentValues();
        values.put("score", score);
        //修改上传状态
        values.put("uploaded", 0);
        mdb.update(SCORE_CHECK, values, "_id = ?", new String[]{id});
        //修改列表 累计历史分数
        mdb.update(AQJC_LIST_SCORE_CHECK, values, "_id = ?", new String[] { id });
    }

    /**
     * Sets uploaded 0 on both score-check tables so the check is sent again; a blank id does
     * nothing.
     */
    public void updateScoreCheckUploaded(String scoreCheckID){
        if(TextUtils.isEmpty(scoreCheckID)){
            return ;
        }
        openDB();
        ContentValues values = new ContentValues();
        values.put("uploaded", 0);
        mdb.update(SCORE_CHECK, values, "_id = ?", new String[] { scoreCheckID });
        //修改列表
        mdb.update(AQJC_LIST_SCORE_CHECK, values, "_id = ?", new String[] { scoreCheckID });
    }

    //更新相关上传状态信息
    public void updateScoreCheckState(String scorecheck_id ,int uploaded){
        // Changes only the upload flag of one score check.
        openDB();
        ContentValues values = new ContentValues();
        values.put("uploaded", uploaded);
        mdb.update(SCORE_CHECK, values, "_id = ?", new String[] { scorecheck_id });
    }

    /**
     * Changes only the upload flag of one score item.
     */
    public void updateScoreItemState(String scoreitem_id,int uploaded){
        openDB();
        ContentValues values = new ContentValues();
        values.put("uploaded", uploaded);
        mdb.update(SCORE_ITEM, values, "_id = ?", new String[]{scoreitem_id});
    }



    /**
     * Upserts a big detail by _id, including its state column.
     */
    public void insertScoreItemDetailBig(ScoreItemDetailBig scoreItemDetailBig) {
        openDB();
        String checkSql = "select * from " + SCORE_ITEM_DETAIL_BIG + " where _id = ?";

        ContentValues cv = new ContentValues();
        cv.put("_id", scoreItemDetailBig.getId());
        cv.put("score_item_id", scoreItemDetailBig.getScoreItemId());
        cv.put("item_content_id", scoreItemDetailBig.getItemContentId());
        cv.put("con_score", scoreItemDetailBig.getConScore());
        cv.put("chosen", scoreItemDetailBig.getChosen());
        cv.put("state", scoreItemDetailBig.getState());

        Cursor cursor = mdb.rawQuery(checkSql, new String[]{scoreItemDetailBig.getId()});
        if (cursor != null && cursor.getCount() > 0) {
            mdb.update(SCORE_ITEM_DETAIL_BIG, cv, " _id = ? ", new String[]{scoreItemDetailBig.getId()});
            cursor.close();
        } else {
            mdb.insert(SCORE_ITEM_DETAIL_BIG, null, cv);
        }
    }

    /**
     * Plain insert without the state column; a second call with the same id does not update the
     * row.
     */
    public void insertScoreItemDetailBig_old(ScoreItemDetailBig scoreItemDetailBig) {
        openDB();

        ContentValues cv = new ContentValues();
        cv.put("_id", scoreItemDetailBig.getId());
        cv.put("score_item_id", scoreItemDetailBig.getScoreItemId());
        cv.put("item_content_id", scoreItemDetailBig.getItemContentId());
        cv.put("con_score", scoreItemDetailBig.getConScore());
        cv.put("chosen", scoreItemDetailBig.getChosen());
        mdb.insert(SCORE_ITEM_DETAIL_BIG, null, cv);
    }

    /**
     * The float is stored as text, so 7.5f becomes "7.5"; the hand state is saved with it.
     */
    public void updateScoreItemDetailBigScore(String detailBigId, float score, String handState) {
        ContentValues cv = new ContentValues();
        cv.put("con_score", score + "");
        cv.put("state", handState);

        openDB();
        mdb.update(SCORE_ITEM_DETAIL_BIG, cv, "_id = ?", new String[]{detailBigId});
    }

    /**
     * When the hand state is "0" and the item becomes chosen, its score is reset to "0.0"; in
     * every other case only chosen changes.
     */
    public void updateScoreItemDetailBigChosen(String detailBigId, int chosen, String handState) {
        ContentValues cv = new ContentValues();
        cv.put("chosen", chosen);

        if ("0".equals(handState) && chosen == 1) {
            cv.put("con_score", "0.0");
        }
        openDB();
        mdb.update(SCORE_ITEM_DETAIL_BIG, cv, "_id = ?", new String[]{detailBigId});
    }

    /**
     * Returns an empty bean, not null, when no row matches, so chosen, score, state and id are
     * then unset.
     */
    public ScoreItemDetailBig getScoreItemDetailBig(String scoreItemId, String itemContentId) {
        String sql = "select * from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreItemId, itemContentId});
        ScoreItemDetailBig scoreItemDetailBig = new ScoreItemDetailBig();
        if (cursor.moveToFirst()) {
            scoreItemDetailBig.setChosen(cursor.getInt(cursor.getColumnIndex("chosen")));
            scoreItemDetailBig.setConScore(cursor.getString(cursor.getColumnIndex("con_score")));
            scoreItemDetailBig.setItemContentId(itemContentId);
            scoreItemDetailBig.setScoreItemId(scoreItemId);
            scoreItemDetailBig.setState(cursor.getString(cursor.getColumnIndex("state")));
            scoreItemDetailBig.setId(cursor.getString(cursor.getColumnIndex("_id")));
        }
        return scoreItemDetailBig;
    }

    /**
     * Keeps big details that are unchosen, or chosen with a con_score other than '0'. Example: a
     * chosen row with con_score '0' is dropped, while a chosen row with '2.5' and any unchosen row
     * are kept. Each kept row gets shouldScore and isMust from the system database.
     */
    public List<ScoreItemDetailBig> getScoreItemDetailBigs(String scoreItemId, int type) {
        String sql = "select _id, con_score, item_content_id, chosen,state from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and ((chosen = '1' and con_score != '0') or chosen = '0') ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreItemId});
        List<ScoreItemDetailBig> scoreItemDetailBigs = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            // type 1 selects DB383 and any other type selects DB592. It is fetched once
            // per call, and only when rows exist.
            AqjcSystemDBOperation aqjcSystemDBOperation = type == 1 ? AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB383) : AqjcSystemDBOperation.getInstance(AqjcSystemDBOperation.DB592);
            if (cursor.moveToFirst()) {
                do {
                    ScoreItemDetailBig detailBig = new ScoreItemDetailBig();
                    detailBig.setConScore(cursor.getString(1));
                    detailBig.setScoreItemId(scoreItemId);
                    detailBig.setId(cursor.getString(0));
                    detailBig.setItemContentId(cursor.getString(2));
                    detailBig.setChosen(cursor.getInt(3));
                    detailBig.setState(cursor.getString(4));
                    // getShouldScore returns a pair: element 0 becomes shouldScore and element 1
                    // becomes isMust.
                    int[] shouldScore = aqjcSystemDBOperation.getShouldScore(cursor.getString(2));
                    detailBig.setShouldScore(shouldScore[0]);
                    detailBig.setIsMust(shouldScore[1]);
                    scoreItemDetailBigs.add(detailBig);
                }
                while (cursor.moveToNext());
            }
        }
        return scoreItemDetailBigs;
    }

    /**
     * @param scoreItemId
     * @param itemContentId
     * @return new String[]{"" + conscore, "" + chosen, state};
     */
    public String[] getConScore(String scoreItemId, String itemContentId) {
        // Returns {score, chosen, state} as strings. When no row exists the defaults are "0.0",
        // "0" and "", the first coming from concatenating the float 0.
        String sql = "select con_score, chosen ,state from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreItemId, itemContentId});

        float conscore = 0;
        int chosen = 0;
        String state = "";
        if (cursor.moveToFirst()) {
            conscore = cursor.getFloat(0);
            chosen = cursor.getInt(1);
            state = cursor.getString(2);
        }
        return new String[]{"" + conscore, "" + chosen, state};
    }

    /**
     * Older variant that returns floats; with no row, chosen defaults to 1, unlike getConScore,
     * which defaults it to 0.
     */
    public float[] getConScore_old(String scoreItemId, String itemContentId) {
        String sql = "select con_score, chosen from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreItemId, itemContentId});

        float conscore = 0;
        float chosen = 1;
        if (cursor.moveToFirst()) {
            conscore = cursor.getFloat(0);
            chosen = cursor.getFloat(1);
        }
        return new float[]{conscore, chosen};
    }

    /**
     * Loads a big detail by _id, or returns null.
     */
    public ScoreItemDetailBig getScoreItemDetailBig(String scoreItemDetailBigId) {
        String sql = "select * from " + SCORE_ITEM_DETAIL_BIG + " where _id = ? ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreItemDetailBigId});
        if (cursor.moveToFirst()) {
            ScoreItemDetailBig big = new ScoreItemDetailBig();
            big.setChosen(cursor.getInt(cursor.getColumnIndex("chosen")));
            big.setConScore(cursor.getString(cursor.getColumnIndex("con_score")));
            big.setItemContentId(cursor.getString(cursor.getColumnIndex("item_content_id")));
            big.setScoreItemId(cursor.getString(cursor.getColumnIndex("score_item_id")));
            big.setId(cursor.getString(cursor.getColumnIndex("_id")));
            big.setState(cursor.getString(cursor.getColumnIndex("state")));
            return big;
        }
        return null;
    }

    /**
     * Walks from the big detail (item and content id) to the small detail (item, big and
     * content-detail id) to its result. Each scalar subquery uses its first matching row; an empty
     * string comes back when no result exists.
     */
    public String getCheckResultId(String scoreItemId, String itemContentDetailId, String itemContentId) {
        String sql = "select _id from " + CHECK_RESULT + " where check_detail_id = (select _id from " + SCORE_ITEM_DETAIL_SMALL
                + " where score_item_id = ? and score_item_detail_big_id =  (select _id from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?)"
                + "  and item_content_detail_id = ?)";
        openDB();
        String ckeckId = "";
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreItemId, scoreItemId, itemContentId, itemContentDetailId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            ckeckId = cursor.getString(0);
            cursor.close();
        }
        return ckeckId;
    }

    /**
     * Returns completed rechecks of a result, each with the pictures stored under the recheck's
     * own id.
     */
    public List<CheckAgain> getCheckAgains(String checkResultId) {
        List<CheckAgain> checkAgains = new ArrayList<>();
        String sql = "select * from " + CHECK_AGAIN + " where check_result_id = ? and check_time_actual is not null";
        openDB();
        Cursor c = mdb.rawQuery(sql, new String[]{checkResultId});
        while (c.moveToNext()) {
            CheckAgain checkAgain = new CheckAgain();
            String id = c.getString(c.getColumnIndex("_id"));
            checkAgain.setId(id);
            checkAgain.setCheckTimePlan(c.getString(c.getColumnIndex("check_time_plan")));
            checkAgain.setCheckTimeActual(c.getString(c.getColumnIndex("check_time_actual")));
            checkAgain.setCheckResult(c.getInt(c.getColumnIndex("check_result")));
            checkAgain.setPhotos(getCheckPictures(id));
            checkAgains.add(checkAgain);
        }
        return checkAgains;
    }

    /**
     * Returns the pending recheck of a result; the loop runs at most once. With no pending row the
     * bean is empty rather than null.
     */
    public CheckAgain getCheckAgain(String checkResultId) {
        String sql = "select * from " + CHECK_AGAIN + " where check_result_id = ? and check_time_actual is null";
        openDB();
        Cursor c = mdb.rawQuery(sql, new String[]{checkResultId});
        CheckAgain checkAgain = new CheckAgain();
        while (c.moveToFirst()) {
            checkAgain.setId(c.getString(c.getColumnIndex("_id")));
            checkAgain.setCheckResultId(checkResultId);
            checkAgain.setCheckTimePlan(c.getString(c.getColumnIndex("check_time_plan")));
            break;
        }
        return checkAgain;
    }

    /**
     * Returns the id of any recheck of the result, pending or done, or null when there is none.
     */
    public String hasCheckAgain(String checkResultId) {
        String sql = "select _id from " + CHECK_AGAIN + " where check_result_id = ?";
        openDB();
        String checkAgainId = null;
        Cursor c = mdb.rawQuery(sql, new String[]{checkResultId});
        if (c.moveToFirst()) {
            checkAgainId = c.getString(0);
            c.close();
        }
        return checkAgainId;
    }

    /**
     * 取出未上传的复查信息
     *
     * @param normalCheckid
     * @return
     */
    public List<CheckAgain> getUploadCheckAgain(String normalCheckid) {
        // Lists the rechecks still at uploaded 0 that belong to results of a routine check's
        // details.
        String sql = "select c.* from " + CHECK_AGAIN + " c, " + CHECK_RESULT + " a, " + NORMAL_CHECK_DETAIL + " b " +
                "where b.normal_check_id = ? and b._id = a.check_detail_id and c.uploaded = 0 and c.check_result_id = a._id";
        openDB();
        Cursor c = mdb.rawQuery(sql, new String[]{normalCheckid});
        List<CheckAgain> checkAgains = new ArrayList<>();
        while (c.moveToNext()) {
            CheckAgain checkAgain = new CheckAgain();
            checkAgain.setId(c.getString(c.getColumnIndex("_id")));
            checkAgain.setCheckResultId(c.getString(c.getColumnIndex("check_result_id")));
            checkAgain.setCheckTimePlan(c.getString(c.getColumnIndex("check_time_plan")));
            checkAgain.setCheckTimeActual(c.getString(c.getColumnIndex("check_time_actual")));
            checkAgain.setCheckResult(c.getInt(c.getColumnIndex("check_result")));
            checkAgain.setResultDescription(c.getString(c.getColumnIndex("result_description")));
            checkAgains.add(checkAgain);
        }
        return checkAgains;
    }


    /**
     * Upserts a small detail by _id; the id goes into the values only on insert, because the
     * update matches on it.
     */
    public void insertScoreItemDetailSamll(ScoreItemDetailSmall scoreItemDetailSmall) {
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("score_item_detail_big_id", scoreItemDetailSmall.getScoreItemDetailBigId());
        cv.put("score_item_id", scoreItemDetailSmall.getScoreItemId());
        cv.put("item_content_detail_id", scoreItemDetailSmall.getItemContentDetailId());
        cv.put("con_score", scoreItemDetailSmall.getConScore());
        cv.put("check_part", scoreItemDetailSmall.getCheckPart());
        cv.put("check_result_id", scoreItemDetailSmall.getCheckResultId());
        cv.put("recheck_time", scoreItemDetailSmall.getRecheckTime());
        cv.put("has_recheck", scoreItemDetailSmall.getHasRecheck());
        cv.put("has_picture", scoreItemDetailSmall.getHasPicture());
        if (hasScoreItemDetailSmall(scoreItemDetailSmall.getId())) {
            mdb.update(SCORE_ITEM_DETAIL_SMALL, cv, "_id = ?", new String[]{scoreItemDetailSmall.getId()});
        } else {
            cv.put("_id", scoreItemDetailSmall.getId());
            mdb.insert(SCORE_ITEM_DETAIL_SMALL, null, cv);
        }
    }

    /**
     * True when a small detail with this id exists.
     */
    public boolean hasScoreItemDetailSmall(String ids) {
        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where _id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{ids});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Builds a quoted, comma-separated list of the item ids the current user has under a score
     * check (the argument is matched against score_check_id), for example 'a','b'. The format
     * suits an in(...) clause; with no rows the result is empty.
     */
    public String getCheckedItemIds(String projectId) {
        openDB();
        String sql = "select distinct item_id from " + SCORE_ITEM + " where score_check_id = ? and user_id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId, Constants.USER_ID});
        StringBuilder idsBuffer = new StringBuilder();
        while (cursor.moveToNext()) {
            idsBuffer.append("'").append(cursor.getString(0)).append("',");
        }
        String itemids = idsBuffer.toString();
        // drop the trailing comma
        if (!TextUtils.isEmpty(itemids) && itemids.length() > 1) {
            itemids = itemids.substring(0, itemids.length() - 1);
        }
        System.out.println("itemIds = " + itemids);
        return itemids;
    }

    /**
     * Loads the small detail for an item, big detail and content detail, or returns null; the
     * three ids in the bean come from the arguments.
     */
    public ScoreItemDetailSmall getScoreItemDetailSamll(String scoreItemId, String scoreItemDetailBigId,
                                                        String itemContentDetailId) {
        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id = ? and score_item_detail_big_id = ? "
                + " and item_content_detail_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreItemId, scoreItemDetailBigId, itemContentDetailId});
        if (cursor.moveToFirst()) {
            ScoreItemDetailSmall scoreItemDetailSmall = new ScoreItemDetailSmall();
            scoreItemDetailSmall.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            scoreItemDetailSmall.setCheckResultId(cursor.getString(cursor.getColumnIndex("check_result_id")));
            scoreItemDetailSmall.setConScore(cursor.getString(cursor.getColumnIndex("con_score")));
            scoreItemDetailSmall.setHasPicture(cursor.getInt(cursor.getColumnIndex("has_picture")));
            scoreItemDetailSmall.setHasRecheck(cursor.getInt(cursor.getColumnIndex("has_recheck")));
            scoreItemDetailSmall.setId(cursor.getString(cursor.getColumnIndex("_id")));
            scoreItemDetailSmall.setItemContentDetailId(itemContentDetailId);
            scoreItemDetailSmall.setRecheckTime(cursor.getString(cursor.getColumnIndex("recheck_time")));
            scoreItemDetailSmall.setScoreItemDetailBigId(scoreItemDetailBigId);
            scoreItemDetailSmall.setScoreItemId(scoreItemId);
            return scoreItemDetailSmall;
        }
        return null;
    }

    /**
     * Loads the small detail linked to a result, or returns null; its item and big-detail ids are
     * not filled.
     */
    public ScoreItemDetailSmall getScoreItemDetailSamll(String checkResuldId) {
        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where check_result_id = ? ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkResuldId});
        if (cursor.moveToFirst()) {
            ScoreItemDetailSmall scoreItemDetailSmall = new ScoreItemDetailSmall();
            scoreItemDetailSmall.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            scoreItemDetailSmall.setCheckResultId(cursor.getString(cursor.getColumnIndex("check_result_id")));
            scoreItemDetailSmall.setConScore(cursor.getString(cursor.getColumnIndex("con_score")));
            scoreItemDetailSmall.setHasPicture(cursor.getInt(cursor.getColumnIndex("has_picture")));
            scoreItemDetailSmall.setHasRecheck(cursor.getInt(cursor.getColumnIndex("has_recheck")));
            scoreItemDetailSmall.setId(cursor.getString(cursor.getColumnIndex("_id")));
            scoreItemDetailSmall.setRecheckTime(cursor.getString(cursor.getColumnIndex("recheck_time")));
            return scoreItemDetailSmall;
        }
        return null;
    }

    /**
     * 根据score_check_id得到未上传评分项下的ScoreItemDetailSamll
     *
     * @param scoreItemId
     * @return
     */
    public List<ScoreItemDetailSmall> getScoreItemDetailSamlls(String scoreItemId) {
        // The argument is bound to score_check_id: this returns the small details under that score
        // check's unuploaded items.
        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in(select _id from " + SCORE_ITEM + " where score_check_id = ? and uploaded = 0)";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreItemId});
        List<ScoreItemDetailSmall> scoreItemDetailSmalls = new ArrayList<>();
        while (cursor.moveToNext()) {
            ScoreItemDetailSmall scoreItemDetailSmall = new ScoreItemDetailSmall();
            scoreItemDetailSmall.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            scoreItemDetailSmall.setConScore(cursor.getString(cursor.getColumnIndex("con_score")));
            scoreItemDetailSmall.setId(cursor.getString(cursor.getColumnIndex("_id")));
            scoreItemDetailSmall.setItemContentDetailId(cursor.getString(cursor.getColumnIndex("item_content_detail_id")));
            scoreItemDetailSmall.setScoreItemId(cursor.getString(cursor.getColumnIndex("score_item_id")));
            scoreItemDetailSmalls.add(scoreItemDetailSmall);
        }
        return scoreItemDetailSmalls;
    }


    //--------------更新图片信息状态

    public void updatePictureShouldUP(Bean_CheckPicture up) {
        // Sets State to 1 in the table named Bean_CheckPicture, keyed by PictureID, not in the
        // picture table used elsewhere here. It does not call openDB and writes only when mdb is
        // already open.
        synchronized (CSYNSIGN) {

            ContentValues values = new ContentValues();
            values.put("State", 1);
            if (mdb.isOpen()) {
                mdb.update("Bean_CheckPicture", values, "PictureID = ?", new String[]{up.getPictureID()});
            }
        }
    }

    /**
     * 根据专项检查Id获取该专项检查详情
     *
     * @param userId
     * @param specialCheckId
     * @return
     */
    public List<SpecialCheckDetail> getSpecialCheckDetailBySpId(String userId, String specialCheckId, String projectId) {
        // Returns the scoring details (check_type not 0) of one special check for a user and
        // project; the user id in each bean comes from the argument.
        synchronized (CSYNSIGN) {
            List<SpecialCheckDetail> details = new ArrayList<>();
            String sql = "select * from " + SPECIAL_CHECK_DETAIL + " where check_type <> 0 and user_id = ? and special_check_id = ? and project_id = ? ";
            openDB();
            Cursor cursor = mdb.rawQuery(sql, new String[]{userId, specialCheckId, projectId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    SpecialCheckDetail specialCheckDetail = new SpecialCheckDetail();
                    specialCheckDetail.setID(cursor.getString(cursor.getColumnIndex("_id")));
                    specialCheckDetail.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
                    specialCheckDetail.setSpecialCheckID(cursor.getString(cursor.getColumnIndex("special_check_id")));
                    specialCheckDetail.setSpecialCheckDetailPID(cursor.getString(cursor.getColumnIndex("special_check_detail_pid")));
                    specialCheckDetail.setSpecialCheckDetailID(cursor.getString(cursor.getColumnIndex("special_check_detail_id")));
                    specialCheckDetail.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                    specialCheckDetail.setCheckType(cursor.getInt(cursor.getColumnIndex("check_type")));
                    specialCheckDetail.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    specialCheckDetail.setScoreAccordingTo(cursor.getString(cursor.getColumnIndex("score_according_to")));
                    specialCheckDetail.setScore(cursor.getInt(cursor.getColumnIndex("score")));
                    specialCheckDetail.setUserID(userId);
                    specialCheckDetail.setNeedPart(cursor.getInt(cursor.getColumnIndex("need_part")));
                    specialCheckDetail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
                    specialCheckDetail.setShouldScore(cursor.getInt(cursor.getColumnIndex("should_score")));
                    specialCheckDetail.setUpload(cursor.getInt(cursor.getColumnIndex("uploaded")));
                    details.add(specialCheckDetail);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return details;
        }
    }

    /**
     * Loads the special-check detail behind a result; with no match the bean is returned empty,
     * never null.
     */
    public SpecialCheckDetail getSpecialCheckDetail(String checkResultId) {
        SpecialCheckDetail specialCheckDetail = new SpecialCheckDetail();
        String sql = "select a.* from " + SPECIAL_CHECK_DETAIL + " a, " + CHECK_RESULT + " b where a._id = b.check_detail_id and b._id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultId});
        if (cursor.moveToFirst()) {
            specialCheckDetail.setID(cursor.getString(cursor.getColumnIndex("_id")));
            specialCheckDetail.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
            specialCheckDetail.setSpecialCheckID(cursor.getString(cursor.getColumnIndex("special_check_id")));
            specialCheckDetail.setSpecialCheckDetailPID(cursor.getString(cursor.getColumnIndex("special_check_detail_pid")));
            specialCheckDetail.setSpecialCheckDetailID(cursor.getString(cursor.getColumnIndex("special_check_detail_id")));
            specialCheckDetail.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            specialCheckDetail.setCheckType(cursor.getInt(cursor.getColumnIndex("check_type")));
            specialCheckDetail.setContent(cursor.getString(cursor.getColumnIndex("content")));
            specialCheckDetail.setScoreAccordingTo(cursor.getString(cursor.getColumnIndex("score_according_to")));
            specialCheckDetail.setScore(cursor.getInt(cursor.getColumnIndex("score")));
            specialCheckDetail.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));
            specialCheckDetail.setNeedPart(cursor.getInt(cursor.getColumnIndex("need_part")));
            specialCheckDetail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            specialCheckDetail.setShouldScore(cursor.getInt(cursor.getColumnIndex("should_score")));
            specialCheckDetail.setUpload(cursor.getInt(cursor.getColumnIndex("uploaded")));
        }
        return specialCheckDetail;
    }



    /**
     * Loads the result of a detail, or an empty bean when none exists; the detail id is copied
     * from the argument.
     */
    public CheckResult getCheckResultByCheckDetailId(String id) {
        synchronized (CSYNSIGN) {
            CheckResult checkResult = new CheckResult();

            String sql = "select * from " + CHECK_RESULT + " where check_detail_id = ?";
            openDB();
            Cursor cursor = mdb.rawQuery(sql, new String[]{id});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                checkResult.setId(cursor.getString(cursor.getColumnIndex("_id")));
                checkResult.setCheckDetailId(id);
                checkResult.setCheckDescription(cursor.getString(cursor.getColumnIndex("check_description")));
                checkResult.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
                checkResult.setCheckTime(cursor.getString(cursor.getColumnIndex("check_time")));
                checkResult.setOwnerManId(cursor.getString(cursor.getColumnIndex("owner_man_id")));
                checkResult.setOwnerManName(cursor.getString(cursor.getColumnIndex("owner_man_name")));
                checkResult.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));

                checkResult.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
                checkResult.setCheckAccordingTo(cursor.getString(cursor.getColumnIndex("check_according_to")));
                checkResult.setForced(cursor.getString(cursor.getColumnIndex("forced")));
                checkResult.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
                checkResult.setStandardName(cursor.getString(cursor.getColumnIndex("standard_name")));
                checkResult.setStandardItem(cursor.getString(cursor.getColumnIndex("standard_item")));
                checkResult.setRecheckRequire(cursor.getString(cursor.getColumnIndex("recheck_require")));
                checkResult.setDrawingId(cursor.getString(cursor.getColumnIndex("drawing_id")));
                checkResult.setDrawingPath(cursor.getString(cursor.getColumnIndex("drawing_path")));
                checkResult.setPointXY(cursor.getString(cursor.getColumnIndex("point_xy")));
                checkResult.setAudioPath(cursor.getString(cursor.getColumnIndex("audio_path")));

                checkResult.setFinalRiskID(cursor.getString(cursor.getColumnIndex("FinalRiskID")));
            }
            cursor.close();
            return checkResult;

        }
    }


    /**
     * Same query and mapping as getCheckResultByCheckDetailId.
     */
    public CheckResult getCheckResultByDetailid(String id) {
        synchronized (CSYNSIGN) {
            CheckResult checkResult = new CheckResult();

            String sql = "select * from " + CHECK_RESULT + " where check_detail_id = ?";
            openDB();
            Cursor cursor = mdb.rawQuery(sql, new String[]{id});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                checkResult.setId(cursor.getString(cursor.getColumnIndex("_id")));
                checkResult.setCheckDetailId(id);
                checkResult.setCheckDescription(cursor.getString(cursor.getColumnIndex("check_description")));
                checkResult.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
                checkResult.setCheckTime(cursor.getString(cursor.getColumnIndex("check_time")));
                checkResult.setOwnerManId(cursor.getString(cursor.getColumnIndex("owner_man_id")));
                checkResult.setOwnerManName(cursor.getString(cursor.getColumnIndex("owner_man_name")));
                checkResult.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));

                checkResult.setItemId(cursor.getString(cursor.getColumnIndex("item_id")));
                checkResult.setCheckAccordingTo(cursor.getString(cursor.getColumnIndex("check_according_to")));
                checkResult.setForced(cursor.getString(cursor.getColumnIndex("forced")));
                checkResult.setStandardId(cursor.getString(cursor.getColumnIndex("standard_id")));
                checkResult.setStandardName(cursor.getString(cursor.getColumnIndex("standard_name")));
                checkResult.setStandardItem(cursor.getString(cursor.getColumnIndex("standard_item")));
                checkResult.setRecheckRequire(cursor.getString(cursor.getColumnIndex("recheck_require")));
                checkResult.setDrawingId(cursor.getString(cursor.getColumnIndex("drawing_id")));
                checkResult.setDrawingPath(cursor.getString(cursor.getColumnIndex("drawing_path")));
                checkResult.setPointXY(cursor.getString(cursor.getColumnIndex("point_xy")));
                checkResult.setAudioPath(cursor.getString(cursor.getColumnIndex("audio_path")));

                checkResult.setFinalRiskID(cursor.getString(cursor.getColumnIndex("FinalRiskID")));
            }
            cursor.close();
            return checkResult;

        }
    }


    /**
     * 复查信息
     * @param checkResultId
     * @return
     */
    public List<CheckAgain> getCheckAgainByCheckResultId(String checkResultId) {
        // Returns the completed rechecks of a result that are still at uploaded 0; these are the
        // rechecks the routine-check upload sends.
        synchronized (CSYNSIGN) {
            List<CheckAgain> list = new ArrayList<CheckAgain>();
            String sql = "select * from " + CHECK_AGAIN + " where uploaded = 0 and check_result_id = ? and check_time_actual is not null";
            openDB();
            Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    CheckAgain checkAgain = new CheckAgain();
                    checkAgain.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    checkAgain.setCheckResultId(checkResultId);
                    checkAgain.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("check_time_plan")));
                    checkAgain.setCheckTimeActual(cursor.getString(cursor.getColumnIndex("check_time_actual")));
                    checkAgain.setResultDescription(cursor.getString(cursor.getColumnIndex("result_description")));
                    checkAgain.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
                    checkAgain.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));

                    checkAgain.setDrawingId(cursor.getString(cursor.getColumnIndex("drawing_id")));
                    checkAgain.setDrawingPath(cursor.getString(cursor.getColumnIndex("drawing_path")));
                    checkAgain.setPointXy(cursor.getString(cursor.getColumnIndex("point_xy")));
                    checkAgain.setAudioPath(cursor.getString(cursor.getColumnIndex("audio_path")));

                    list.add(checkAgain);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        }
    }


    /**
     * 复查信息
     * @param checkResultId
     * @return
     */
    public List<CheckAgain> getCheckAgainsUpload(String checkResultId) {
        // Same filter and mapping as getCheckAgainByCheckResultId.
        synchronized (CSYNSIGN) {
            List<CheckAgain> list = new ArrayList<CheckAgain>();
            String sql = "select * from " + CHECK_AGAIN + " where uploaded = 0 and check_result_id = ? and check_time_actual is not null";
            openDB();
            Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    CheckAgain checkAgain = new CheckAgain();
                    checkAgain.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    checkAgain.setCheckResultId(checkResultId);
                    checkAgain.setCheckTimePlan(cursor.getString(cursor.getColumnIndex("check_time_plan")));
                    checkAgain.setCheckTimeActual(cursor.getString(cursor.getColumnIndex("check_time_actual")));
                    checkAgain.setResultDescription(cursor.getString(cursor.getColumnIndex("result_description")));
                    checkAgain.setCheckResult(cursor.getInt(cursor.getColumnIndex("check_result")));
                    checkAgain.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));

                    checkAgain.setDrawingId(cursor.getString(cursor.getColumnIndex("drawing_id")));
                    checkAgain.setDrawingPath(cursor.getString(cursor.getColumnIndex("drawing_path")));
                    checkAgain.setPointXy(cursor.getString(cursor.getColumnIndex("point_xy")));
                    checkAgain.setAudioPath(cursor.getString(cursor.getColumnIndex("audio_path")));

                    list.add(checkAgain);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return list;
        }
    }


    /**
     * 获取安全检查中的图片
     * @param checkId
     * @return
     */
    public List<Bean_CheckPicture> getCheckPictureByCheckId(String checkId) {
        // Returns the pictures under a check id that are still at uploaded 0, with every column
        // mapped.
        synchronized (CSYNSIGN) {
            List<Bean_CheckPicture> list = new ArrayList<Bean_CheckPicture>();

            String sql = "select * from " + CHECK_PICTURE + " where uploaded = 0 and check_id = ? ";
            openDB();
            Cursor cursor = mdb.rawQuery(sql, new String[]{checkId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_CheckPicture checkPicture = new Bean_CheckPicture();
                    checkPicture.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
                    checkPicture.setCheckID(checkId);
                    checkPicture.setPictureName(cursor.getString(cursor.getColumnIndex("picture_name")));
                    checkPicture.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
                    checkPicture.setTakeTime(cursor.getString(cursor.getColumnIndex("take_time")));
                    checkPicture.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                    checkPicture.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
                    checkPicture.setProjectType(cursor.getInt(cursor.getColumnIndex("project_type")));
                    checkPicture.setState(cursor.getInt(cursor.getColumnIndex("state")));

                    list.add(checkPicture);
                } while (cursor.moveToNext());
            }

            return list;
        }
    }

    /**
     * Sets both the upload flag and the state of one picture.
     */
    public void updatePicUploaded(String id, int uploaded,int state) {
        openDB();

        ContentValues values = new ContentValues();
        values.put("uploaded", uploaded);
        values.put("state", state);
        mdb.update(
                CHECK_PICTURE,
                values,
                "_id = ? ",
                new String[]{id});
    }

    /**
     * archiver is matched against user_id, so only that user's copy of the special check changes.
     */
    public void updateSpecialCheckUploaded(String id, String projectID,String archiver, int uploaded) {
        openDB();

        ContentValues values = new ContentValues();
        values.put("uploaded", uploaded);
        mdb.update(
                SPECIAL_CHECK,
                values,
                "id = ? and project_id = ? and user_id = ? ",
                new String[]{id,projectID,archiver});


    }

    /**
     * Each detail is matched by its server detail id and project, the same key
     * insertSpecialCheckDetail checks against.
     */
    public void updateSpecialCheckDetailUploaded(List<SpecialCheckDetail> list, int uploaded) {
        openDB();

        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("uploaded", uploaded);
            mdb.update(
                    SPECIAL_CHECK_DETAIL,
                    values,
                    "special_check_detail_id = ? and project_id = ?",
                    new String[]{list.get(i).getSpecialCheckDetailID(), list.get(i).getProjectID()});
        }
    }


    /**
     * Flags each listed result by _id; an empty list writes nothing.
     */
    public void updateCheckResultUploaded(List<CheckResult> list, int uploaded) {
        openDB();

        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("uploaded", uploaded);
            mdb.update(
                    CHECK_RESULT,
                    values,
                    "_id = ? ",
                    new String[]{list.get(i).getId()});
        }
    }


    /**
     * Flags a single result by _id.
     */
    public void updateCheckResultUploaded(String id, int uploaded) {
        openDB();
        ContentValues values = new ContentValues();
        values.put("uploaded", uploaded);
        mdb.update(
                CHECK_RESULT,
                values,
                "_id = ? ",
                new String[]{id});
    }

    /**
     * Flags each listed recheck by _id.
     */
    public void updateCheckAgainUploaded(List<CheckAgain> list, int uploaded) {
        openDB();

        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("uploaded", uploaded);
            mdb.update(
                    CHECK_AGAIN,
                    values,
                    "_id = ? ",
                    new String[]{list.get(i).getId()});
        }
    }


    /**
     * Builds a JSON array of follow-up assessment records (pid not null) under all score items of
     * the check. Result holds the record's state, Photo the comma list of unuploaded picture ids
     * stored under the record's _id, and OriginalID the parent record id; RecordItemID is always
     * empty.
     */
    public JSONArray getUploadAQBZHRecheck(String zpdbStrId) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        openDB();

        String sql = "select * from aqjc_assement_item_record_details where item_record_id in(select _id from "+SCORE_ITEM+"" +
                " where score_check_id = ? ) and pid is not null ";

        Cursor cursor = mdb.rawQuery(sql, new String[]{zpdbStrId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                JSONObject recheck = new JSONObject();
                recheck.put("Result",getString(cursor,"state"));
                recheck.put("Describe",getString(cursor,"describe"));
                recheck.put("Photo",getPhotosIDByCheckID(getString(cursor,"_id")));
                recheck.put("CreateTime",getString(cursor,"create_time"));
                recheck.put("RecordItemID","");
                recheck.put("ID",getString(cursor,"_id"));
                recheck.put("OriginalID",getString(cursor,"pid"));
                jsonArray.put(recheck);
            }while (cursor.moveToNext());

            cursor.close();
        }


        return jsonArray;
    }

    /**
     * Returns pictures still at uploaded 0 whose assessment record and score item are both still
     * at upload 0 for this score check.
     */
    public List<Bean_CheckPicture> getUploadAQBZHPictures(String zpdbStrId){

        String sql = "select * from "+CHECK_PICTURE+" where check_id in(select _id from aqjc_assement_item_record_details where item_record_id in (select _id from "+SCORE_ITEM+" " +
                "where score_check_id = ? and upload = '0' ) and upload = '0') and uploaded = '0'";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{zpdbStrId});
        List<Bean_CheckPicture> list = new ArrayList<>();
        while (cursor.moveToNext()){
            Bean_CheckPicture bean_checkPicture = new Bean_CheckPicture();
            bean_checkPicture.setCheckID(cursor.getString(cursor.getColumnIndex("check_id")));
            bean_checkPicture.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
            bean_checkPicture.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
            list.add(bean_checkPicture);
        }
        return list;
    }

    /**
     * Builds the upload map for one score check: header fields from scoreCheckItem, and an Items
     * JSON string covering the current user's checked, unuploaded items. Each item lists its
     * top-level assessment records (from getAssmentDetailsByItemRecordID, so follow-ups are left
     * out) as an ItemDetails JSON string.
     */
    public Map<String, String> getUploadScoreRecordJSON(String placeID, ScoreCheckItem scoreCheckItem) throws JSONException {


        Map<String,String> map = new HashMap<>();
        map.put("CreateTime",scoreCheckItem.getCreate_time());
        map.put("CreateUser", Constants.USER_ID);
        map.put("ID",scoreCheckItem.getId());
        map.put("RecordID",scoreCheckItem.getPid());
        map.put("Score",scoreCheckItem.getScore()+"");
        map.put("SourceType",scoreCheckItem.getType());


        getAreaId(placeID);
        List<ScoreItem> scoreItems = getScoreItems(scoreCheckItem.getId(),Constants.USER_ID);


        JSONArray jsonArray = new JSONArray();
        for (int i=0;i<scoreItems.size();i++){
            JSONObject items = new JSONObject();

            items.put("ID", scoreItems.get(i).getId());
            items.put("ItemID", scoreItems.get(i).getItemId());
            String score = scoreItems.get(i).getScore();
            String s="";
            if (!TextUtils.isEmpty(score)){
                // The stored score is divided by 10 and formatted with two decimals in Locale.US,
                // so the separator is always a dot; trailing zeros and a bare dot are then
                // trimmed. Examples: "85" gives "8.50" then "8.5"; "100" gives "10.00" then "10";
                // "87.5" gives "8.75".
                s = String.format(java.util.Locale.US, "%.2f", Double.parseDouble(score)*10/100);
                if (s.indexOf(".") > 0) {
                    s = s.replaceAll("0+?$", "");//去掉多余的0
                    s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
                }
            }else {
                s = "0";
            }
            items.put("Score",s);

            List<AssementDetails> itemDetailses = getAssmentDetailsByItemRecordID(scoreItems.get(i).getId());

            JSONArray jsonArray1 = new JSONArray();
            for (int j=0;j<itemDetailses.size();j++){
                JSONObject item= new JSONObject();
                item.put("Photos",getPhotosIDByCheckID(itemDetailses.get(j).getId()));
                // involve "0" is sent as SFSJ "1" and any other value as "2"; a null involve
                // throws here.
                if (itemDetailses.get(j).getInvolve().equals("0")){
                    item.put("SFSJ","1");
                }else {
                    item.put("SFSJ","2");
                }
                item.put("PDLevel",itemDetailses.get(j).getState());
                item.put("ZRR",itemDetailses.get(j).getDuty_man()+"");
                item.put("Score",itemDetailses.get(j).getScore());

                String recheckTime = itemDetailses.get(j).getRecheck_time();
                if (!TextUtils.isEmpty(recheckTime)){
                    item.put("RecheckTime",TimeUtil.longToDate1(TimeUtil.dateToLong2(recheckTime)));
                }
                item.put("ItemDetailsID",itemDetailses.get(j).getItem_check_id());
                item.put("ID",itemDetailses.get(j).getId());
                item.put("Describe",itemDetailses.get(j).getDescribe());
                // Only states "3" and "4" send the description again as itemcontentid; every other
                // state sends an empty string.
                if (itemDetailses.get(j).getState().equals("3") || itemDetailses.get(j).getState().equals("4")){
                    item.put("itemcontentid",itemDetailses.get(j).getDescribe());
                }else {
                    item.put("itemcontentid","");
                }

                jsonArray1.put(item);
            }
            // ItemDetails is stored as a JSON string, not a nested array, and Items is serialized
            // the same way into the map.
            items.put("ItemDetails",jsonArray1.toString());
            jsonArray.put(items);

        }
        map.put("Items", jsonArray.toString());
        return map;
    }

    /**
     * Gathers the pending data of one score check for upload. Items come from getScoreItems when
     * managePersonnelUpload is 1 and from getScoreItems59 otherwise, and they differ only in which
     * system database scores the big details. Small details come with their results, plus
     * completed unuploaded rechecks and the pictures of both results and rechecks. A result
     * already uploaded is removed with its small detail, so the two lists stay index-aligned.
     */
    public Map<String, String > getUploadScoreCheckJson_new(String projectId,String zpdbStrId, int managePersonnelUpload) {

        Map<String, String > map = new HashMap<>();
        List<Map<String, String>> mapList = new ArrayList<>();

        List<ScoreItem> scoreItems = new ArrayList<>();
        if (managePersonnelUpload == 1) {
            scoreItems = getScoreItems(zpdbStrId, Constants.USER_ID);
        } else {
            scoreItems = getScoreItems59(zpdbStrId, Constants.USER_ID);
        }

        List<ScoreItemDetailSmall> scoreItemDetailSmalls = getScoreItemDetailSamlls(zpdbStrId);
        List<CheckResult> checkResults = new ArrayList<>();
        for (int i = 0; i < scoreItemDetailSmalls.size(); i++) {
            CheckResult checkResult = getCheckResultInfo(scoreItemDetailSmalls.get(i).getId());
            checkResult.setRecheck_time(getRecheckTimeByCheckResultID(checkResult.getId()));
            if (checkResult.getUploaded() == 1) {
                // Stepping i back after a removal stops the loop from skipping the element that
                // moves into slot i.
                scoreItemDetailSmalls.remove(i);
                i--;
            } else {
                checkResults.add(checkResult);
            }
        }
        List<CheckAgain> checkAgains = getUploadCheckAgains(zpdbStrId);


        List<Bean_CheckPicture> checkPictures = new ArrayList<>();

        //安全检查记录列表
        for (int i = 0; i < checkResults.size(); i++) {
            List<Bean_CheckPicture> checkPictures1 = getPicturesByCheckId(checkResults.get(i).getId());
            if (null != checkPictures1 && checkPictures1.size() > 0)
                checkPictures.addAll(checkPictures1);
        }

        //安全检查复查列表
        for (int i = 0; i < checkAgains.size(); i++) {
            List<Bean_CheckPicture> checkPictures1 = getPicturesByCheckId(checkAgains.get(i).getId());
            if (null != checkPictures1 && checkPictures1.size() > 0)
                checkPictures.addAll(checkPictures1);
        }
        // The XML text is built and then discarded; no file is written. projectId is used only
        // here. The caller receives the JSON map.
        CreateXmlUtil.createScoreCheckXML(projectId,scoreItems, scoreItemDetailSmalls, checkResults, checkAgains);

        return CreateJsonUtil.createScoreCheckJson(scoreItems, scoreItemDetailSmalls, checkResults, checkAgains, checkPictures);

    }

    /**
     * 安全检查结果上传-获取xml文档
     *
     * @param checkAreaId
     * @return
     */
    public String getUploadScoreCheckData(String projectId,String checkAreaId) {
        // Same item, detail, result and recheck gathering as getUploadScoreCheckJson_new, but
        // always uses getScoreItems and returns the XML text instead of JSON.
        List<ScoreItem> scoreItems = getScoreItems(checkAreaId, Constants.USER_ID);
        List<ScoreItemDetailSmall> scoreItemDetailSmalls = getScoreItemDetailSamlls(checkAreaId);
        List<CheckResult> checkResults = new ArrayList<>();
        for (int i = 0; i < scoreItemDetailSmalls.size(); i++) {
            CheckResult checkResult = getCheckResultInfo(scoreItemDetailSmalls.get(i).getId());
            if (checkResult.getUploaded() == 1) {
                scoreItemDetailSmalls.remove(i);
                i--;
            } else {
                checkResults.add(checkResult);
            }
        }
        List<CheckAgain> checkAgains = getUploadCheckAgains(checkAreaId);


        // This returns the XML text itself; no file is written.
        String xml = CreateXmlUtil.createScoreCheckXML(projectId,scoreItems, scoreItemDetailSmalls, checkResults, checkAgains);
        return xml;
    }



    /**
     * Returns the pictures still at uploaded 0 for a score check's unuploaded results and their
     * completed rechecks, found the same way as in getUploadScoreCheckJson_new.
     */
    public List<Bean_CheckPicture> getPicturesUploaded(String score_check_id) {

        List<ScoreItemDetailSmall> scoreItemDetailSamllList = getScoreItemDetailSamlls(score_check_id);
        List<CheckResult> checkResultList = new ArrayList<CheckResult>();
        for (int i = 0; i < scoreItemDetailSamllList.size(); i++) {
            CheckResult checkResultInfo = getCheckResultInfo(scoreItemDetailSamllList.get(i).getId());
            if (checkResultInfo.getUploaded() == 1) {
                scoreItemDetailSamllList.remove(i);
                i--;
            } else {
                checkResultList.add(checkResultInfo);
            }
        }

        List<CheckAgain> checkAgainList = getUploadCheckAgains(score_check_id);
        List<Bean_CheckPicture> pictureList = new ArrayList<Bean_CheckPicture>();
        for (int j = 0; j < checkResultList.size(); j++) {
            List<Bean_CheckPicture> pictures = getPicturesByCheckId(checkResultList.get(j).getId());
            if (null != pictures && pictures.size() > 0) {
                pictureList.addAll(pictures);
            }
        }

        for (int j = 0; j < checkAgainList.size(); j++) {
            List<Bean_CheckPicture> pictures = getPicturesByCheckId(checkAgainList.get(j).getId());
            if (null != pictures && pictures.size() > 0) {
                pictureList.addAll(pictures);
            }
        }
        return pictureList;
    }

    /**
     * Returns the unuploaded pictures stored under one result or recheck id.
     */
    public List<Bean_CheckPicture> getPicturesByCheckId(String checkId) {

        String sql = "select * from " + CHECK_PICTURE+" where check_id = ? and uploaded = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkId});
        List<Bean_CheckPicture> pictureList = new ArrayList<Bean_CheckPicture>();
        while (cursor.moveToNext()) {
            Bean_CheckPicture pic = new Bean_CheckPicture();
            pic.setCheckID(cursor.getString(cursor.getColumnIndex("check_id")));
            pic.setPictureID(cursor.getString(cursor
                    .getColumnIndex("_id")));
            pic.setPicturePath(cursor.getString(cursor
                    .getColumnIndex("picture_path")));
            pictureList.add(pic);
        }

        return pictureList;
    }

    /**
     * Marks a score check as sent in both check tables, then its checked items (only ischeck 1, so
     * unchecked ones stay pending), its assessment records and their pictures. Each statement
     * binds the same score_check_id.
     */
    public void updateAqjcUploaded(String score_check_id) {
        openDB();

        String sqlscore_check = "update " + SCORE_CHECK + " set uploaded = 1 where _id = ?";
        String sqlaqjccheck = "update " + AQJC_LIST_SCORE_CHECK + " set uploaded = 1 where _id = ?";
        String sqlscore_item = "update " + SCORE_ITEM + " set uploaded = 1 where score_check_id = ? and ischeck = 1";
        String sqlRecord = " update aqjc_assement_item_record_details set upload = 1 where item_record_id in(select _id from "+SCORE_ITEM+" where score_check_id = ? )";
        String sqloutPutImage = " update "+CHECK_PICTURE+" set uploaded = 1 where check_id in(select _id from aqjc_assement_item_record_details where item_record_id in(select _id from "+SCORE_ITEM+" where score_check_id = ? ) ) ";
        mdb.execSQL(sqlscore_check, new String[]{score_check_id});
        mdb.execSQL(sqlscore_item, new String[]{score_check_id});
        mdb.execSQL(sqlaqjccheck, new String[]{score_check_id});
        mdb.execSQL(sqlRecord, new String[]{score_check_id});
        mdb.execSQL(sqloutPutImage, new String[]{score_check_id});

    }

    /**
     * Gathers pictures attached either to results or to rechecks under the score check's small
     * details; score_check_id is bound twice, once for each branch.
     */
    public List<Bean_CheckPicture> getPictures(String score_check_id) {

        String sql = "select * from "+CHECK_PICTURE+" where check_id in(select _id from "+CHECK_RESULT+" where check_detail_id in( select _id from "+SCORE_ITEM_DETAIL_SMALL+" where score_item_id in( select _id from "+SCORE_ITEM+" where score_check_id = ?))) or check_id in( select _id from "+CHECK_AGAIN+" where check_result_id in( select _id from "+CHECK_RESULT+" where check_detail_id in( select _id from "+SCORE_ITEM_DETAIL_SMALL+" where score_item_id in( select _id from "+SCORE_ITEM+" where score_check_id = ? and uploaded = 0)))) and uploaded = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_check_id,score_check_id});
        List<Bean_CheckPicture> pictureList = new ArrayList<Bean_CheckPicture>();
        while (cursor.moveToNext()) {
            Bean_CheckPicture pic = new Bean_CheckPicture();
            pic.setCheckID(cursor.getString(cursor.getColumnIndex("check_id")));
            pic.setPictureID(cursor.getString(cursor
                    .getColumnIndex("_id")));
            pic.setPicturePath(cursor.getString(cursor
                    .getColumnIndex("picture_path")));
            pictureList.add(pic);
        }

        return pictureList;
    }

    /**
     * Returns unuploaded pictures of a routine check's results and rechecks. The parentheses
     * around the two check_id branches make uploaded = 0 apply to both.
     */
    public List<Bean_CheckPicture> getNcPictures(String normal_check_id) {

        String sql = "select * from " + CHECK_PICTURE + " where (check_id in(select _id from "+CHECK_RESULT+" where check_detail_id in( select _id from "+NORMALCHECKDETAIL+" where normal_check_id = ?)) or " +
                "check_id in( select _id from "+CHECK_AGAIN+" where check_result_id in( select _id from "+CHECK_RESULT+" where check_detail_id in( select _id from "+NORMALCHECKDETAIL+" where normal_check_id = ?)))) and uploaded = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{normal_check_id,normal_check_id});
        List<Bean_CheckPicture> pictureList = new ArrayList<Bean_CheckPicture>();
        while (cursor.moveToNext()) {
            Bean_CheckPicture pic = new Bean_CheckPicture();
            pic.setCheckID(cursor.getString(cursor.getColumnIndex("check_id")));
            pic.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
            pic.setPicturePath(cursor.getString(cursor
                    .getColumnIndex("picture_path")));
            pictureList.add(pic);
        }

        return pictureList;
    }

    public List<Bean_CheckPicture> updateNcPictures(String normal_check_id) {

        String sql = "update "+CHECK_PICTURE+" set uploaded = 1 where (check_id in(select _id from "+CHECK_RESULT+" where check_detail_id in( select _id from "+NORMALCHECKDETAIL+" where normal_check_id = ?)) or " +
                "check_id in( select _id from "+CHECK_AGAIN+" where check_result_id in( select _id from "+CHECK_RESULT+" where check_detail_id in( select _id from "+NORMALCHECKDETAIL+" where normal_check_id = ?)))) and uploaded = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{normal_check_id,normal_check_id});
        List<Bean_CheckPicture> pictureList = new ArrayList<Bean_CheckPicture>();
        while (cursor.moveToNext()) {
            Bean_CheckPicture pic = new Bean_CheckPicture();
            pic.setCheckID(cursor.getString(cursor.getColumnIndex("check_id")));
            pic.setPictureID(cursor.getString(cursor.getColumnIndex("_id")));
            pic.setPicturePath(cursor.getString(cursor.getColumnIndex("picture_path")));
            pictureList.add(pic);
        }

        return pictureList;
    }

    /**
     * Returns the completed rechecks whose small detail sits under an unuploaded item of the score
     * check, joined through the check_result_id stored on the small detail.
     */
    public List<CheckAgain> getUploadCheckAgains(String score_check_id) {

        String sqlRecode = "select a.* from "+CHECK_AGAIN+" a, "+SCORE_ITEM+" b, "+SCORE_ITEM_DETAIL_SMALL+" c where c.check_result_id = a.check_result_id and c.score_item_id = b._id and b.score_check_id = ? and b.uploaded = 0 and a.check_time_actual is not null";
        List<CheckAgain> checkAgainList = new ArrayList<>();
        openDB();
        Cursor cursorRecode = mdb.rawQuery(sqlRecode, new String[]{score_check_id});
        while (cursorRecode.moveToNext()) {
            CheckAgain checkAgain = new CheckAgain();
            checkAgain.setId(cursorRecode.getString(cursorRecode.getColumnIndex("_id")));
            checkAgain.setCheckResultId(cursorRecode.getString(cursorRecode
                    .getColumnIndex("check_result_id")));
            checkAgain.setCheckResult(cursorRecode.getInt(cursorRecode
                    .getColumnIndex("check_result")));
            checkAgain.setCheckTimeActual(cursorRecode.getString(cursorRecode
                    .getColumnIndex("check_time_actual")));
            checkAgain.setCheckTimePlan(cursorRecode.getString(cursorRecode
                    .getColumnIndex("check_time_plan")));
            checkAgain.setResultDescription(cursorRecode.getString(cursorRecode
                    .getColumnIndex("result_description")));
            checkAgainList.add(checkAgain);
        }

        return checkAgainList;
    }

    /**
     * True when any result under the score check still has a pending recheck (actual time null).
     */
    public boolean hasAQCheckAgain(String score_check_id) {
        boolean result = false;
        openDB();
        String sql = "select count(*) from "+CHECK_AGAIN+" where check_result_id in(select _id from "+CHECK_RESULT+" where check_detail_id in( select _id from "+SCORE_ITEM_DETAIL_SMALL+" where score_item_id in( select _id from "+SCORE_ITEM+" where score_check_id = ?))) and check_time_actual is null";
        Cursor cursor = mdb.rawQuery(sql, new String[]{score_check_id});
        if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
            result = true;
        }
        return result;

    }

    /**
     * Returns the user's checked, unuploaded score items, each with its big details scored from
     * the system database selected by type 1.
     */
    public List<ScoreItem> getScoreItems(String scoreCheckId, String userId) {
        List<ScoreItem> itemList = new ArrayList<>();
        String sql = "select * from " + SCORE_ITEM + " where score_check_id = ? and user_id = ?"
                + " and uploaded = 0 and ischeck = 1";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreCheckId, userId});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ScoreItem scoreItem = new ScoreItem();
                    scoreItem.setId(cursor.getString(cursor
                            .getColumnIndex("_id")));
                    scoreItem.setItemId(cursor.getString(cursor
                            .getColumnIndex("item_id")));
                    scoreItem.setScore(cursor.getString(cursor
                            .getColumnIndex("score")));
                    scoreItem.setIscheck(cursor.getInt(cursor
                            .getColumnIndex("ischeck")));
                    scoreItem.setUploaded(cursor.getInt(cursor
                            .getColumnIndex("uploaded")));
                    scoreItem.setUserId(userId);
                    scoreItem.setScoreCheckId(scoreCheckId);
                    scoreItem.setItemBigs(getScoreItemDetailBigs(
                            scoreItem.getId(), 1));
                    itemList.add(scoreItem);
                } while (cursor.moveToNext());
            }
        }
        return itemList;
    }

    /**
     * Same as getScoreItems except that big details are read with type 2, which selects the other
     * system database.
     */
    public List<ScoreItem> getScoreItems59(String scoreCheckId, String userId) {
        List<ScoreItem> itemList = new ArrayList<>();
        String sql = "select * from " + SCORE_ITEM + " where score_check_id = ? and user_id = ?"
                + " and uploaded = 0 and ischeck = 1";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreCheckId, userId});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ScoreItem scoreItem = new ScoreItem();
                    scoreItem.setId(cursor.getString(cursor
                            .getColumnIndex("_id")));
                    scoreItem.setItemId(cursor.getString(cursor
                            .getColumnIndex("item_id")));
                    scoreItem.setScore(cursor.getString(cursor
                            .getColumnIndex("score")));
                    scoreItem.setIscheck(cursor.getInt(cursor
                            .getColumnIndex("ischeck")));
                    scoreItem.setUploaded(cursor.getInt(cursor
                            .getColumnIndex("uploaded")));
                    scoreItem.setUserId(userId);
                    scoreItem.setScoreCheckId(scoreCheckId);
                    scoreItem.setItemBigs(getScoreItemDetailBigs(
                            scoreItem.getId(), 2));
                    itemList.add(scoreItem);
                } while (cursor.moveToNext());
            }
        }
        return itemList;
    }

    /**
     * Lists the details of a routine check. It does not call openDB, and the user id in each bean
     * is Constants.USER_ID rather than the stored column.
     */
    public List<NormalCheckDetail> getNormalCheckDetails(String normal_check_id) {

        String sql = "select * from " + NORMAL_CHECK_DETAIL + " where normal_check_id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{normal_check_id});
        List<NormalCheckDetail> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            NormalCheckDetail normalCheckDetail = new NormalCheckDetail();
            normalCheckDetail.setId(cursor.getString(cursor.getColumnIndex("_id")));
            normalCheckDetail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            normalCheckDetail.setFbfxName(cursor.getString(cursor.getColumnIndex("fbfxName")));
            normalCheckDetail.setItemContentId(cursor.getString(cursor.getColumnIndex("item_content_id")));
            normalCheckDetail.setNormalCheckId(normal_check_id);
            normalCheckDetail.setUserId(Constants.USER_ID);
            list.add(normalCheckDetail);
        }
        return list;
    }

    /**
     * Returns the detail with this id as a list of at most one entry, so the upload code can treat
     * one detail like a whole check.
     */
    public List<NormalCheckDetail> getNormalCheckDetailsSingle(String id) {

        String sql = "select * from " + NORMAL_CHECK_DETAIL + " where _id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});
        List<NormalCheckDetail> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            NormalCheckDetail normalCheckDetail = new NormalCheckDetail();
            normalCheckDetail.setId(cursor.getString(cursor.getColumnIndex("_id")));
            normalCheckDetail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            normalCheckDetail.setFbfxName(cursor.getString(cursor.getColumnIndex("fbfxName")));
            normalCheckDetail.setItemContentId(cursor.getString(cursor.getColumnIndex("item_content_id")));
            normalCheckDetail.setNormalCheckId(cursor.getString(cursor.getColumnIndex("normal_check_id")));
            normalCheckDetail.setUserId(Constants.USER_ID);
            list.add(normalCheckDetail);
        }
        return list;
    }

    /**
     * Loads one detail by id, or returns null; it also relies on mdb being already open.
     */
    public NormalCheckDetail getNormalCheckDetail(String id) {

        String sql = "select * from " + NORMAL_CHECK_DETAIL + " where _id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});

        NormalCheckDetail normalCheckDetail = null;
        if (cursor.moveToFirst()) {
            normalCheckDetail = new NormalCheckDetail();
            normalCheckDetail.setId(cursor.getString(cursor.getColumnIndex("_id")));
            normalCheckDetail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            normalCheckDetail.setFbfxName(cursor.getString(cursor.getColumnIndex("fbfxName")));
            normalCheckDetail.setItemContentId(cursor.getString(cursor.getColumnIndex("item_content_id")));
            normalCheckDetail.setNormalCheckId(cursor.getString(cursor.getColumnIndex("normal_check_id")));
            normalCheckDetail.setUserId(Constants.USER_ID);
        }
        return normalCheckDetail;
    }

    /**
     * 其他巡查（日常安全检查）XML
     */

    public String getNormalCheckXml(String normal_check_id) {
        // Builds the routine-check XML from the check, its details, their results and the
        // unuploaded completed rechecks.
        NormalCheck normal_check = getNormalCheck(normal_check_id);
        List<NormalCheckDetail> normal_check_detail = getNormalCheckDetails(normal_check_id);
        List<CheckResult> check_result_info = new ArrayList<CheckResult>();
        for (int i = 0; i < normal_check_detail.size(); i++) {
            check_result_info.add(getCheckResultInfo(normal_check_detail.get(i)
                    .getId()));
        }
        List<CheckAgain> checkAgains = new ArrayList<CheckAgain>();
        // Rechecks are gathered before the upload filter below, so rechecks of results already
        // uploaded stay in the list.
        for (CheckResult result : check_result_info) {
            List<CheckAgain> tem = getCheckAgainByCheckResultId(result.getId());
            if (null != tem && tem.size() > 0) {
                checkAgains.addAll(tem);
            }
        }

        // Results were built one per detail in the same order, so removing the same index from
        // both lists keeps each detail with its result.
        for (int i = 0; i < check_result_info.size(); i++) {
            if (check_result_info.get(i).getUploaded() == 1) {
                check_result_info.remove(i);
                normal_check_detail.remove(i);
                i--;
            }
        }
        String xml = CreateXmlUtil.createNormalCheckXML(normal_check,
                normal_check_detail, checkAgains, check_result_info);
        return xml;
    }


    /**
     * 巡检记录上传Json
     */

    public String getYsUploadJson(List<SafeRecode> SSid) {
        // Turns the selected safe records (isCheck true) into upload beans and returns them as one
        // JSON string. Each bean carries the record, its first pending acceptance item and recheck
        // item (each with their standards), and attachments: the record's unuploaded photos, plus
        // the drawing file of the item and of the recheck item when one was saved.
        List<YsUpoadInfo> InfoList = new ArrayList<YsUpoadInfo>();
        for (int i = 0; i < SSid.size(); i++) {
            YsUpoadInfo uploadinfo = new YsUpoadInfo();
            if (SSid.get(i).isCheck) {
                YsRecord record = new YsRecord();
                record.setID(SSid.get(i).getId());
                record.setPID(SSid.get(i).getPid());
                record.setProjectID(SSid.get(i).getProject_id());
                record.setRecodeName(SSid.get(i).getRecode_name());
                record.setRecodeDate(SSid.get(i).getDate());
                record.setDate(TimeUtil.getStringDate());
                record.setMarked(SSid.get(i).getMarked() + "");

                List<YsPhotos> photosList = null;
                uploadinfo.setRecord(record);

                //巡检详细
                YsRecordDetails details = new YsRecordDetails();
                // getYsRecordDetails returns an empty bean when no pending item exists, so an
                // empty ID means nothing is attached.
                details = getYsRecordDetails(SSid.get(i).getId(), 0);
                if (!TextUtils.isEmpty(details.getID())) {
                    uploadinfo.setDetails(details);
                }
                YsRecordDetails recheckDetails = new YsRecordDetails();
                //标记已整改
                recheckDetails = getYsRecordDetails(SSid.get(i).getId(), 1);
                if (!TextUtils.isEmpty(recheckDetails.getID())) {
                    uploadinfo.setRecheckDetails(recheckDetails);
                }

                photosList = new ArrayList<YsPhotos>();
                photosList = getYsPhotos(SSid.get(i).getId());

                //巡检附图
                YsPhotos ysPhotos_details = new YsPhotos();
                try {
                    // The attachment id is the random id getYsRecordDetails put in attrPics, which
                    // also links the item to this file on upload.
                    if (!TextUtils.isEmpty(details.getFilePath())) {
                        String file = "";
                        ysPhotos_details.setID(details.getAttrPics());
                        String filePath = details.getFilePath();
                        // A path containing "dwg" anywhere is read whole as raw bytes and
                        // Base64-encoded; any other path goes through
                        // CloudPlatformUtil.bitmapToBase64. An IOException is printed and that
                        // attachment is left out.
                        if (filePath.contains("dwg")) {
                            //dwg转码
                            File dwgFile = new File(filePath);
                            FileInputStream fis = new FileInputStream(dwgFile);
                            byte[] buffer = new byte[(int) dwgFile.length()];
                            fis.read(buffer);
                            fis.close();
                            file = Base64.encodeToString(buffer, Base64.DEFAULT);
                        } else {
                            file = CloudPlatformUtil.bitmapToBase64(details.getFilePath());
                        }
                        ysPhotos_details.setContent(file);
                        photosList.add(ysPhotos_details);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }


                //复查附图
                YsPhotos ysPhotos_detail = new YsPhotos();
                try {
                    // Same encoding for the recheck item's file, added to the same attachment
                    // list.
                    if (!TextUtils.isEmpty(recheckDetails.getFilePath())) {
                        String file = "";
                        ysPhotos_detail.setID(recheckDetails.getAttrPics());
                        String filePath = recheckDetails.getFilePath();
                        if (filePath.contains("dwg")) {
                            //dwg转码
                            File dwgFile = new File(filePath);
                            FileInputStream fis = new FileInputStream(dwgFile);
                            byte[] buffer = new byte[(int) dwgFile.length()];
                            fis.read(buffer);
                            fis.close();
                            file = Base64.encodeToString(buffer, Base64.DEFAULT);
                        } else {
                            file = CloudPlatformUtil.bitmapToBase64(recheckDetails.getFilePath());
                        }
                        ysPhotos_detail.setContent(file);
                        //标记已整改
                        photosList.add(ysPhotos_detail);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }


                uploadinfo.setAttachment(photosList);

                InfoList.add(uploadinfo);
            }


        }

        // Unselected records are skipped, so an all-unselected list gives the JSON of an empty
        // list.
        return JsonParse.toJson(InfoList);
    }

    /**
     * 获取安全巡检记录json
     */
    public Map<String, String> getNormalCheckJson_new(String normal_check_id) {
        // Same gathering as getNormalCheckXml, but each result also gets the plan time of its
        // first recheck and the output is the JSON map from CreateJsonUtil, with the check's
        // unuploaded pictures.
        Map<String, String> map = new HashMap<>();
        NormalCheck normal_check = getNormalCheck(normal_check_id);
        List<NormalCheckDetail> normal_check_detail = getNormalCheckDetails(normal_check_id);
        List<CheckResult> check_result_info = new ArrayList<CheckResult>();
        for (int i = 0; i < normal_check_detail.size(); i++) {
            CheckResult result = getCheckResultInfo(normal_check_detail.get(i).getId());
            /**
             * 更新复查时间字段
             */
            result.setRecheck_time(getRecheckTimeByCheckResultID(result.getId()));
            check_result_info.add(result);
        }
        List<CheckAgain> checkAgains = new ArrayList<CheckAgain>();
        for (CheckResult result : check_result_info) {
            List<CheckAgain> tem = getCheckAgainByCheckResultId(result.getId());
            if (null != tem && tem.size() > 0) {
                checkAgains.addAll(tem);
            }
        }

        for (int i = 0; i < check_result_info.size(); i++) {
            if (check_result_info.get(i).getUploaded() == 1) {
                check_result_info.remove(i);
                normal_check_detail.remove(i);
                i--;
            }
        }
        return CreateJsonUtil.createNormalCheckJson(normal_check, normal_check_detail, checkAgains,
                check_result_info, getNcPictures(normal_check_id));
    }




    /**
     * Upload map for a single detail of a routine check. The result and rechecks cover only that
     * detail, but getNcPictures still collects unuploaded pictures for the whole check.
     */
    public Map<String, String> getNormalCheckJson_single_new(String normalCheckId, String normalCheckDetailId) {
        Map<String, String> jsonMap = new HashMap<>();

        NormalCheck normalCheck = getNormalCheck(normalCheckId);
        List<NormalCheckDetail> details = getNormalCheckDetailsSingle(normalCheckDetailId);
        List<CheckResult> checkResults = new ArrayList<>();
        for (int i = 0; i < details.size(); i++) {
            CheckResult result = getCheckResultInfo(details.get(i).getId());
            result.setRecheck_time(getRecheckTimeByCheckResultID(result
                    .getId()));
            checkResults.add(result);
        }
        List<CheckAgain> checkAgains = new ArrayList<>();
        // 直接通过结果ID获取复查记录
        for (CheckResult result : checkResults) {
            List<CheckAgain> checkAagains = getCheckAgainByCheckResultId(result.getId());
            if (checkAagains != null && checkAagains.size() > 0) {
                checkAgains.addAll(checkAagains);
            }
        }

        // 过滤掉已上传数据
        for (int i = 0; i < checkResults.size(); i++) {
            if (checkResults.get(i).getUploaded() == 1) {
                checkResults.remove(i);
                details.remove(i);
                i--;
            }
        }

        return CreateJsonUtil.createNormalCheckJson(normalCheck, details, checkAgains, checkResults, getNcPictures(normalCheckId));
    }

    /**
     * Marks the routine check, its results and their rechecks as sent; pictures are flagged
     * separately.
     */
    public void updateNormalCheckState(String normalCheckId) {
        // 更新上传标值
        String sql1 = "update " + NORMAL_CHECK + " set uploaded = 1 where _id = ?";
        String sql2 = "update " + CHECK_RESULT + " set uploaded = 1 where check_detail_id in(select _id from " + NORMAL_CHECK_DETAIL + " where normal_check_id = ?)";
        String sql3 = "update " + CHECK_AGAIN + " set uploaded = 1 where check_result_id in(select _id from " + CHECK_RESULT + " where check_detail_id in(select _id from " + NORMAL_CHECK_DETAIL + " where normal_check_id = ?))";
        openDB();
        mdb.execSQL(sql1, new String[]{normalCheckId});
        mdb.execSQL(sql2, new String[]{normalCheckId});
        mdb.execSQL(sql3, new String[]{normalCheckId});
    }

    /**
     * Returns true when the routine check that owns this detail is at uploaded 1; false otherwise
     * or when the detail is unknown.
     */
    public boolean isNcUploaded(String detailId) {
        String sql = "select uploaded from " + NORMAL_CHECK + " where _id = (select normal_check_id from " + NORMAL_CHECK_DETAIL + " where _id = ?)";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{detailId});
        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the upload flag of the routine check that owns the detail, found through a subquery.
     */
    public void updateNormalCheckUploade(String detailId, int uploaded) {
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("uploaded", uploaded);
        String table = NORMAL_CHECK;
        String whereClause = " _id = (select normal_check_id from " + NORMAL_CHECK_DETAIL + " where _id = ?)";
        String[] whereArgs = new String[]{detailId};
        mdb.update(table, cv, whereClause, whereArgs);
    }

    /**
     * Sets the routine check back to uploaded 0 so it is sent again.
     */
    public void updateNormalCheckNoUpload(String id) {
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("uploaded", 0);
        String table = NORMAL_CHECK;
        String whereClause = " _id = ?";
        String[] whereArgs = new String[]{id};
        mdb.update(table, cv, whereClause, whereArgs);
    }


    /**
     * True only when the score check with this id is at uploaded 1.
     */
    public boolean isAQPJUploaded(String id) {
        openDB();
        String sql = "select uploaded from " + SCORE_CHECK + " where _id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});
        if (cursor.moveToFirst()) {
            if (cursor.getInt(0) == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lists today's pending rechecks for one source, picked by state: 0 routine checks, 1 score
     * checks, 2 special checks, 4 list-score checks, 3 safe records marked 2 or 3 dated today. Any
     * other state logs and returns null rather than an empty list.
     */
    public List<CheckAgain> getTodayCheckAgain(String projectId, int state) {
        /**
         * @参数：state,0,1,2,4 对应 安全检查 、安全评价 、专项检查 、安全评价
         * @参数：projectId -项目id
         * @返回：复查记录
         */
        List<CheckAgain> checkAgains = new ArrayList<>();
        // plan_Time is today's date from the device clock, used as a LIKE prefix so any time on
        // that day matches.
        String plan_Time = TimeUtil.longToDate2(System.currentTimeMillis());
        String sql = "";
        String sql_id = "";
        String[] args = new String[]{projectId};
        // States 0, 1, 2 and 4 share a prefix that joins pending rechecks to results; each source
        // below supplies the subquery that closes the prefix's in( clause.
        if (state == 0 || state == 1 || state == 2 || state == 4) {
            sql = "select a._id, b._id, b.check_description, a.check_time_plan from " + CHECK_AGAIN + " a, " + CHECK_RESULT + " b where " +
                    "check_time_plan like '" + plan_Time + "%' and a.check_time_actual is null and a.check_result_id = b._id and check_result_id in(select _id from " + CHECK_RESULT + " where check_detail_id in";
        } else if (state == 3) {
            sql = " select * from " + SAFERECODE + " where project_id = ? and (marked = '2' or marked = '3') and date like '" + plan_Time + "%' " +
                    " order by date desc ";
        } else {
            Log.e("今日复查", "参数flag非法");
            return null;
        }

        // With a logged-in user, args gains Constants.USER_ID for the extra placeholder; without
        // one, only owner-less rows are matched and projectId is the only argument.
        if (state == 0) {
            sql_id = "(select _id from " + NORMAL_CHECK_DETAIL + " where normal_check_id in(select _id from " + NORMAL_CHECK + " where project_id = ?)";
            // 安全检查
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sql_id += " and (user_id is null or user_id = '')))";
            } else {
                args = new String[]{projectId, Constants.USER_ID};
                if (Constants.IS_PERSONAL) {
                    sql_id += " and (user_id is null or user_id = '' or user_id = ?)))";
                } else {
                    sql_id += " and user_id = ?))";
                }

            }
        } else if (state == 1) {
            // State 1 reaches results through score checks in aqjc_score_check, state 4 through
            // aqjc_list_score_check; the two paths are otherwise the same.
            sql_id = "(select _id from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in(select _id from " + SCORE_ITEM + " where score_check_id in(select _id from " + SCORE_CHECK + " where project_id = ?";
            // 安全评价
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sql_id += " and (user_id is null or user_id = '')))))";
            } else {
                args = new String[]{projectId, Constants.USER_ID};
                if (Constants.IS_PERSONAL) {
                    sql_id += " and (user_id is null or user_id = '' or user_id = ?)))))";
                } else {
                    sql_id += " and user_id = ?))))";
                }

            }
        } else if (state == 2) {
            sql_id = "(select _id from " + SPECIAL_CHECK_DETAIL + " where  project_id = ?";
            // 专项检查
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sql_id += " and (user_id is null or user_id = '')))";
            } else {
                args = new String[]{projectId, Constants.USER_ID};
                if (Constants.IS_PERSONAL) {
                    sql_id += " and (user_id is null or user_id = '' or user_id = ?)))";
                } else {
                    sql_id += " and user_id = ?))";
                }
            }
        } else if (state == 4) {
            sql_id = "( select _id from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in ( select _id from " +
                    SCORE_ITEM + " where score_check_id in(select _id from " + AQJC_LIST_SCORE_CHECK +
                    " where project_id = ? ";
            // 安全评价
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sql_id += " and (user_id is null or user_id = '')))))";
            } else {
                args = new String[]{projectId, Constants.USER_ID};
                if (Constants.IS_PERSONAL) {
                    sql_id += " and (user_id is null or user_id = '' or user_id = ?)))))";
                } else {
                    sql_id += " and user_id = ?))))";
                }

            }
        }
        // Safe records are mapped onto CheckAgain: pid becomes the result id, date the plan time,
        // recode_name the description and marked the result.
        if (state == 3) {
            openDB();
            Cursor cursor = mdb.rawQuery(sql, new String[]{projectId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    CheckAgain again = new CheckAgain();
                    again.setId(getString(cursor, "_id"));
                    again.setCheckResultId(getString(cursor, "pid"));
                    again.setCheckTimePlan(getString(cursor, "date"));
                    again.setResultDescription(getString(cursor, "recode_name"));
                    again.setCheckResult(getInt(cursor, "marked"));
                    checkAgains.add(again);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } else {
            // Columns are read by position: 0 recheck id, 1 result id, 2 description, 3 plan time.
            sql = sql + sql_id;
            openDB();
            Cursor cursor = mdb.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                CheckAgain again = new CheckAgain();
                again.setId(cursor.getString(0));
                again.setCheckResultId(cursor.getString(1));
                again.setCheckTimePlan(cursor.getString(3));
                again.setResultDescription(cursor.getString(2));
                checkAgains.add(again);
            }
        }

        return checkAgains;
    }


    /**
     * The argument is a result id; returns the routine check owning that result's detail, or null.
     */
    public String getNormalCheckId(String detailId) {
        openDB();
        String sql = "select normal_check_id from " + NORMAL_CHECK_DETAIL + " where _id = (select check_detail_id from " + CHECK_RESULT + " where _id = ?)";
        Cursor cursor = mdb.rawQuery(sql, new String[]{detailId});
        if (cursor.moveToFirst()) {
            return cursor.getString(0);
        }
        return null;
    }

    /**
     * Returns the detail id behind a result, or an empty string when the result is unknown.
     */
    public String getNormalCheckDetailId(String againId) {
        openDB();
        String sql = " select check_detail_id from " + CHECK_RESULT + " where _id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{againId});
        if (cursor.moveToFirst()) {
            return cursor.getString(0);
        }
        return "";
    }

    /**
     * Returns the check part stored on the small detail linked to a result, or null.
     */
    public String getScoreCheckPart(String detailId) {
        String sql = "select check_part from " + SCORE_ITEM_DETAIL_SMALL + " where check_result_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{detailId});
        if (cursor.moveToFirst()) {
            return cursor.getString(0);
        }
        return null;
    }

    /**
     * Returns true when the live project's uploaded column is 0, and false for any other value or
     * when the project is missing or deleted.
     */
    public boolean isUploadProject(String projectId) {
        String sql = "select uploaded from " + PROJECT + " where _id = ? and is_delete = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId});
        if (cursor.moveToFirst()) {
            int isUnUploaded = cursor.getInt(0);
            cursor.close();
            if (isUnUploaded == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets project_state 2 only on rows with project_type 1; projects of other types are left
     * unchanged.
     */
    public void updateProjectChecked(String projectId) {
        openDB();
        String sql = "update " + PROJECT + " set project_state = 2 where _id = ? and project_type = 1";
        mdb.execSQL(sql, new String[]{projectId});
    }

    /**
     * Sets project_state 1 whatever the project type.
     */
    public void updateProjectState(String projectId) {
        openDB();
        String sql = "update " + PROJECT + " set project_state = 1 where _id = ?";
        mdb.execSQL(sql, new String[]{projectId});
    }

    /**
     * Writes the same value to uploaded and from_net on the project and its units; true when any
     * row changed.
     */
    public boolean updateProjectUploaded(String projectId, int state) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("uploaded", state);
            cv.put("from_net", state);
            int update = mdb.update(PROJECT, cv, "_id = ? or parent_id = ?", new String[]{projectId, projectId});
            return update > 0;
        }
    }

    /**
     * Deletes a detail and everything under it, in an order set by the subqueries: pictures first,
     * since the recheck-picture subquery needs the recheck rows; then rechecks, the result and the
     * detail. resultId must be the detail's result, or its pictures and rechecks stay behind.
     */
    public void deleteNormalCheckDetail(String detailId, String resultId) {
        openDB();
        String sql1 = "delete from " + CHECK_PICTURE + " where check_id = ? or check_id  in(select _id from " + CHECK_AGAIN + " where check_result_id = ?)";
        String sql2 = "delete from " + CHECK_AGAIN + " where check_result_id = ?";
        String sql3 = "delete from " + CHECK_RESULT + " where check_detail_id = ?";
        String sql4 = "delete from " + NORMAL_CHECK_DETAIL + " where _id = ?";
        mdb.execSQL(sql1, new String[]{resultId, resultId});
        mdb.execSQL(sql2, new String[]{resultId});
        mdb.execSQL(sql3, new String[]{detailId});
        mdb.execSQL(sql4, new String[]{detailId});
    }

    /**
     * Skips a company already stored for the current user; the new row keeps the company's own
     * user id.
     */
    public void insertCompany(Company company) {
        openDB();
        if (!companyExist(company.getId())) {
            ContentValues cv = new ContentValues();
            cv.put("_id", company.getId());
            cv.put("parent_id", company.getPid());
            cv.put("user_id", company.getUserId());
            cv.put("company_name", company.getName());
            cv.put("my_order", company.getMyOrder());
            cv.put("my_version", company.getMyVersion());
            mdb.insert(COMPANY, null, cv);
        }
    }

    /**
     * Matches id and Constants.USER_ID, so the same company stored for another user does not
     * count.
     */
    public boolean companyExist(String id) {
        openDB();
        String sql = "select company_name from " + COMPANY + " where _id = ? and user_id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{id, Constants.USER_ID});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Returns the first company stored for the user, or null.
     */
    public Company getCompany(String userId) {
        Company c = null;
        openDB();
        String sql = "select * from " + COMPANY + " where user_id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{userId});
        if (cursor.moveToFirst()) {
            c = new Company();
            c.setId(getString(cursor, "_id"));
            c.setMyOrder(getInt(cursor, "my_order"));
            c.setMyVersion(getInt(cursor, "my_version"));
            c.setName(getString(cursor, "company_name"));
            c.setPid(getString(cursor, "parent_id"));
            c.setUserId(userId);
        }
        return c;
    }

    /**
     * Builds a company tree of at most three levels: roots have a null parent_id, their children
     * and grandchildren come from the same parent_id query. When a root has direct live projects,
     * a made-up first child with the root's own id is added so those projects can be listed under
     * it.
     */
    public List<Company> getCompanys(String userId) {
        List<Company> companies = new ArrayList<>();
        openDB();
        String sql = "select * from " + COMPANY + " where parent_id is null and user_id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{userId});
        if (cursor.moveToFirst()) {
            do {
                Company c = new Company();
                c.setId(getString(cursor, "_id"));
                c.setMyOrder(getInt(cursor, "my_order"));
                c.setMyVersion(getInt(cursor, "my_version"));
                c.setName(getString(cursor, "company_name"));
                c.setPid(getString(cursor, "parent_id"));
                c.setUserId(userId);
                String sql1 = "select * from " + COMPANY + " where parent_id = ? and user_id = ?";
                List<Company> sons = new ArrayList<>();
                c.setSon(sons);
                companies.add(c);
                // The made-up child has only id and name set, and is added before the real
                // children.
                if (hasZSProjects(c.getId())) {
                    Company zsc = new Company();
                    zsc.setId(c.getId());
                    zsc.setName("直属工程");
                    sons.add(zsc);
                }
                Cursor cursor1 = mdb.rawQuery(sql1, new String[]{c.getId(), userId});
                if (cursor1.moveToFirst()) {
                    do {
                        Company c1 = new Company();
                        c1.setId(getString(cursor1, "_id"));
                        c1.setMyOrder(getInt(cursor1, "my_order"));
                        c1.setMyVersion(getInt(cursor1, "my_version"));
                        c1.setName(getString(cursor1, "company_name"));
                        c1.setPid(getString(cursor1, "parent_id"));
                        c1.setUserId(userId);
                        sons.add(c1);
                        List<Company> sons1 = new ArrayList<>();
                        c1.setSon(sons1);

                        // The grandchild level reuses the same query with the child's id; nothing
                        // deeper is read.
                        Cursor cursor2 = mdb.rawQuery(sql1, new String[]{c1.getId(), userId});
                        if (cursor2.moveToFirst()) {
                            do {
                                Company c2 = new Company();
                                c2.setId(getString(cursor2, "_id"));
                                c2.setMyOrder(getInt(cursor2, "my_order"));
                                c2.setMyVersion(getInt(cursor2, "my_version"));
                                c2.setName(getString(cursor2, "company_name"));
                                c2.setPid(getString(cursor2, "parent_id"));
                                c2.setUserId(userId);
                                sons1.add(c2);
                            } while (cursor2.moveToNext());
                        }
                    } while (cursor1.moveToNext());
                }
            } while (cursor.moveToNext());
        }
        return companies;
    }


    /**
     * True when the current user has a live top-level project in this company.
     */
    public boolean hasZSProjects(String companyId) {
        String sql = "select * from " + PROJECT + " where user_id = ? " +
                " and (parent_id = '' or parent_id is null) and company_id = ? and is_delete = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID, companyId});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * 安全评价删除
     */
    public void deteteScoreCheck(String id) {
        // Hard-deletes a score check and everything under it in one transaction. Pictures of
        // results and of rechecks go first, then rechecks, results, small and big details, items
        // and the check itself, because each earlier subquery reaches its rows through the items
        // and details deleted later.
        String sql1 = "delete from " + SCORE_ITEM + " where score_check_id = ?";
        String sql2 = "delete from " + SCORE_CHECK + " where _id = ?";
        String subsql = "(select a._id from " + CHECK_RESULT + " a, " + SCORE_ITEM_DETAIL_SMALL + " b, " +
                SCORE_ITEM + " c where a.check_detail_id = b._id and b.score_item_id = c._id and c.score_check_id = ?)";
        String subsql4 = "(select _id from " + SCORE_ITEM + " where score_check_id = ?)";
        String sql4 = "delete from " + CHECK_PICTURE + " where check_id in" + subsql;
        String sql5 = "delete from " + CHECK_PICTURE + " where check_id in(select _id from " + CHECK_AGAIN + " where check_result_id in" + subsql + ")";
        String sql6 = "delete from " + CHECK_AGAIN + " where check_result_id in" + subsql;
        String sql7 = "delete from " + CHECK_RESULT + " where _id in" + subsql;
        String sql8 = "delete from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in" + subsql4;
        String sql9 = "delete from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id in" + subsql4;
        openDB();
        // The statements run inside one transaction, and setTransactionSuccessful is called only
        // after all of them, so the deletes are committed together when endTransaction runs.
        mdb.beginTransaction();
        mdb.execSQL(sql4, new String[]{id});
        mdb.execSQL(sql5, new String[]{id});
        mdb.execSQL(sql6, new String[]{id});
        mdb.execSQL(sql7, new String[]{id});
        mdb.execSQL(sql8, new String[]{id});
        mdb.execSQL(sql9, new String[]{id});
        mdb.execSQL(sql1, new String[]{id});
        mdb.execSQL(sql2, new String[]{id});
        mdb.setTransactionSuccessful();
        mdb.endTransaction();
    }

    //------------------------------------------图纸--------------------------------------------
    public void insertDwging(Dwging p) {
        // Inserts a drawing row; the path is stored, not the file contents.
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("_id", p.getId());
        cv.put("drawing_name", p.getDrawingName());
        cv.put("drawing_path", p.getDrawingPath());
        cv.put("project_id", p.getProjectId());
        cv.put("user_id", p.getUserId());
        cv.put("uploaded", p.getUploaded());

        mdb.insert(DWGING, null, cv);
    }

    /**
     * Returns the drawing only while it is at uploaded 0; otherwise the bean stays empty.
     * drawing_path is copied into drawing_data. It does not call openDB.
     */
    public DwgInfo getDwging(String dwgingId) {
        DwgInfo dw = new DwgInfo();
        String sql = "select * from " + DWGING + " where _id = ? and uploaded = 0";
        Cursor cursor = mdb.rawQuery(sql, new String[]{dwgingId});
        if (cursor.moveToFirst()) {
            dw._id = getString(cursor, "_id");
            dw.drawing_name = getString(cursor, "drawing_name");
            dw.drawing_data = getString(cursor, "drawing_path");
            dw.project_id = getString(cursor, "project_id");
            dw.user_id = getString(cursor, "user_id");
        }
        return dw;
    }

    /**
     * Matches drawings by name across all projects and users; it also relies on mdb being open
     * already.
     */
    public boolean isDwgingExist(String name) {
        String sql = "select _id from " + DWGING + " where drawing_name = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{name});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }

        return false;
    }

    /**
     * Replaces name and path, gives the drawing to the current user and sets it back to pending
     * upload.
     */
    public void updateDwging(String id, String path, String name) {
        ContentValues cv = new ContentValues();
        cv.put("drawing_name", name);
        cv.put("drawing_path", path);
        cv.put("uploaded", 0);
        cv.put("user_id", Constants.USER_ID);
        openDB();
        mdb.update(DWGING, cv, "_id = ?", new String[]{id});
    }

    /**
     * Returns the project's area id as text, or "0" when the project is unknown or the value is
     * empty.
     */
    public String getAreaId(String projectId) {
        String sql = "select area_id from " + PROJECT + " where _id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId});
        String id = "0";
        if (cursor.moveToFirst()) {
            id = cursor.getString(0);
            if (TextUtils.isEmpty(id)) {
                id = "0";
            }
        }

        cursor.close();

        return id;
    }


    /**
     * Finds the score item and score check that own a result and sets both back to uploaded 0, so
     * an edited result is sent again.
     */
    public void updateAQNotUploaded(String resultId) {
        String sql = "select score_check_id, i._id from " + SCORE_ITEM + " i, " + SCORE_ITEM_DETAIL_SMALL +
                " s where s.check_result_id = ? and s.score_item_id = i._id";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{resultId});
        if (cursor.moveToFirst()) {
            String scoreCheckId = cursor.getString(0);
            updateScoreCheckState(scoreCheckId, 0);
            String itemId = cursor.getString(1);
            updateScoreItemState(itemId, 0);
        }
    }




	/***
	 * 插入安全检查详细
	 */
	public void insetRecodes(String pid, String id, int marked, String name,
							 int uploaded, int select_click, String date) {
		// Inserts a safe record for the project in Constants.PROJECT_ID, with recode_date taken
		// from the current time and date supplied by the caller.
		openDB();
		// 向该表插入值
		ContentValues cv = new ContentValues();
		cv.put("_id", id);
		cv.put("pid", pid);
		cv.put("recode_date", TimeUtil.getStringTimeShort());
		cv.put("marked", marked);
		cv.put("recode_name", name);
		cv.put("project_id", Constants.PROJECT_ID);
		cv.put("uploaded", uploaded);
		cv.put("select_click", select_click);
		cv.put("date", date);
		mdb.insert(SAFERECODE, null, cv);
	}

	/***
	 * 获取安全检查详细
	 */
	public SafeRecode getRecodes(String id) {
		// Loads one safe record by id under the lock, or returns null.
		synchronized (CSYNSIGN) {
			openDB();
			String sql = "select * from " + SAFERECODE + " where _id = ? ";
			String[] selectionArgs = { id };
			Cursor cursor = mdb.rawQuery(sql, selectionArgs);
			SafeRecode sr = null;
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				sr = new SafeRecode();
				sr.setId(getString(cursor, "_id"));
				sr.setRecode_date(getString(cursor, "recode_date"));
				sr.setMarked(getInt(cursor, "marked"));
				sr.setPid(getString(cursor, "pid"));
				sr.setProject_id(getString(cursor, "project_id"));
				sr.setRecode_name(getString(cursor, "recode_name"));
				sr.setSelect_click(getInt(cursor, "select_click"));
				sr.setUploaded(getInt(cursor, "uploaded"));
				sr.setDate(getString(cursor, "date"));
			}
			if (cursor != null) {
				cursor.close();
			}
			return sr;
		}
	}
	
	/***
	 * 获取安全检查项下所包含的照片
	 */
	public List<YsPhotos> getYsPhotos(String recordId) {
		// Returns the record's unuploaded photos with their contents Base64-encoded. A photo whose
		// file cannot be read is still listed, with no content set.
		List<YsPhotos> list = new ArrayList<YsPhotos>();
		
		String sql = "select _id, photo_path from " + AQJC_PHOTO_ITEM + " where recordId = ? and uploaded = 0 ";
		String[] args = { recordId };
		openDB();
		Cursor cursor = mdb.rawQuery(sql, args);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				YsPhotos ys = new YsPhotos();
				ys.setID(cursor.getString(0));
				try {
					ys.setContent(CloudPlatformUtil.bitmapToBase64(cursor.getString(1)));
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				list.add(ys);
			} while (cursor.moveToNext());
			cursor.close();
		}
		
		return list;
	}
	
	/**
	 * Joins the ids of unuploaded photos stored under pid with commas, so two photos give "p1,p2";
	 * no photos give an empty string.
	 */
	private String getYsPhotosIds(String pid) {
		String s = "";
		
		String sql = "select _id from " + AQJC_PHOTO_ITEM + " where pid = ? and uploaded = 0 ";
		String[] args = { pid };
		openDB();
		Cursor cursor = mdb.rawQuery(sql, args);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				s += cursor.getString(0) + ",";
			} while (cursor.moveToNext());
			cursor.close();
		}
		
		if (!TextUtils.isEmpty(s)) {
			s = s.substring(0, s.length() - 1);
		}
		
		return s;
	}
	
	
	/**
	 * 获取上传item实体类
	 * @param id
	 * @param type 0:验收 1:复检
	 */
	public YsRecordDetails getYsRecordDetails(String id, int type) {
		// Returns the first pending item of a record, type 0 for acceptance and 1 for recheck, or
		// an empty bean when none exists. When the item has a file, a new random id goes into
		// attrPics; getYsUploadJson gives that id to the encoded file, so a new id is made on each
		// call.
		YsRecordDetails y = new YsRecordDetails();
		String sql = "";
		if (type == 0) {
			sql = "select _id , item_id , part , item_value , file_path from " + AQYS_ITEM + " where record_id = ? and uploaded = 0";
		} else if (type == 1) {
			 sql = "select _id , item_id , part , item_value , file_path from " + AQYS_ITEM_RECHECK + " where record_id = ? and uploaded = 0 ";
		}
		String[] args = { id };
		openDB();
		Cursor cursor = mdb.rawQuery(sql, args);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			y.setID(cursor.getString(0));
			y.setItemID(cursor.getString(1));
			y.setRecordID(id);
			y.setPart(cursor.getString(2));
			y.setItemValue(cursor.getString(3));
			
			String uuid = "";
			
			String filePath = cursor.getString(4);
			if (!TextUtils.isEmpty(filePath)) {
				uuid = UUID.randomUUID().toString();
				y.setFilePath(cursor.getString(4));
			}
			y.setAttrPics(uuid);

			List<YsResult> results = getYsResult(id, type);
			y.setResult(results);
			
			cursor.close();
		}
		
		return y;
	}
	
	/**
	 * 获取item下的检查标准
	 * @param id recordId
	 * @param type 0:验收 1:复检
	 */
	public List<YsResult> getYsResult(String id, int type) {
		// Lists a record's pending standard results; each gets the ids of photos stored under the
		// result's own _id.
		List<YsResult> list = new ArrayList<YsResult>();
		
		String sql = "";
		if (type == 0) {
			sql = "select _id ,pid, item_value ,true_or_false from " + AQJC_AQYS_ITEM + " where recordId = ? and uploaded = 0";
		} else if (type == 1) {
			sql = "select _id ,pid, item_value ,true_or_false from " + AQJC_AQYS_ITEM_RECHECK + " where recordId = ? and uploaded = 0";
		}
		String[] args = { id };
		openDB();
		Cursor cursor = mdb.rawQuery(sql, args);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				YsResult ys = new YsResult();
				ys.setID(cursor.getString(0));
				ys.setPID(cursor.getString(1));
				ys.setItemValue(cursor.getString(2));
				ys.setTrue_Or_False(cursor.getString(3));
				ys.setRecordID(id);
				
				ys.setAttrPics(getYsPhotosIds(cursor.getString(0)));
				
				list.add(ys);
			} while (cursor.moveToNext());
			cursor.close();
		}
		
		return list;
	}
	
	
	/**
	 * 获取安全事实说明表下的id和文字
	 **/
	public String[] getAqysItem(String record_id) {
		// Returns {id, value} of the record's first acceptance item, or two nulls when none
		// exists.
		String sql = "select _id , item_value from " + AQYS_ITEM
				+ " where record_id = ?";
		openDB();
		String[] selectionArgs = { record_id };
		Cursor cursor = mdb.rawQuery(sql, selectionArgs);
		String[] info = new String[2];
		if (cursor.moveToFirst()) {
			info[0] = cursor.getString(0);
			info[1] = cursor.getString(1);
			cursor.close();
		}
		return info;
	}
	
	
	/**
	 * 获取复检事实说明表下的id和文字
	 * @param record_id
	 */
	public String[] getAqysItemRecheck(String record_id) {
		// Same as getAqysItem for the recheck item table.
		String sql = "select _id , item_value from " + AQYS_ITEM_RECHECK
				+ " where record_id = ?";
		openDB();
		String[] selectionArgs = { record_id };
		Cursor cursor = mdb.rawQuery(sql, selectionArgs);
		String[] info = new String[2];
		if (cursor.moveToFirst()) {
			info[0] = cursor.getString(0);
			info[1] = cursor.getString(1);
			cursor.close();
		}
		return info;
	}

	/**
	 * 插入安全事实
	 */
	public boolean insertAqysItem(String item_id, String record_id,
			String item_value, String file_path, String part) {
		// Inserts an acceptance item with a new random id; false when SQLite rejects it.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", UUID.randomUUID().toString());
			cv.put("item_id", item_id);
			cv.put("record_id", record_id);
			cv.put("item_value", item_value);
			cv.put("file_path", file_path);
			cv.put("part", part);
			long l = mdb.insert(AQYS_ITEM, null, cv);
			if (l != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 插入复检事实
	 * @param item_id
	 * @param record_id
	 * @param item_value
	 * @param file_path
	 * @param part
	 */
	public boolean insertAqysItemRecheck(String item_id, String record_id,
			String item_value, String file_path, String part) {
		// Inserts a recheck item with a new random id; false when SQLite rejects it.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", UUID.randomUUID().toString());
			cv.put("item_id", item_id);
			cv.put("record_id", record_id);
			cv.put("item_value", item_value);
			cv.put("file_path", file_path);
			cv.put("part", part);
			long l = mdb.insert(AQYS_ITEM_RECHECK, null, cv);
			if (l != -1) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 插入其他要求
	 * @param record_id
	 * @param item_value 其他要求
	 */
	public boolean insertAqysOtherRequirements(String record_id,
			String item_value) {
		// Stores one other-requirement text for a record under a new random id.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", UUID.randomUUID().toString());
			cv.put("record_id", record_id);
			cv.put("item_value", item_value);
			long l = mdb.insert(AQJY_OTHER_REQUIREMENTS, null, cv);
			if (l != -1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Lists every other-requirement text of a record in storage order.
	 */
	public List<String> getOtherRequirements(String recordId) {
		List<String> list = new ArrayList<String>();
		synchronized (CSYNSIGN) {
			openDB();
			String sql = "select * from " + AQJY_OTHER_REQUIREMENTS
					+ " where record_id = ? ";
			String[] selectionArgs = { recordId };
			Cursor cursor = mdb.rawQuery(sql, selectionArgs);
				if (null != cursor && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						list.add(getString(cursor, "item_value"));
					} while (cursor.moveToNext());
				}
				if (cursor != null) {
					cursor.close();
				}
		}
		
		return list;
	}
	
	
	/**
	 * marked is an int, so joining it into the SQL text cannot add quotes; the id is bound.
	 */
	public void updateMarked(String id, int marked) {
		openDB();
		String sql = "update " + SAFERECODE + " set marked=" + marked
				+ "  where _id = ?  ";
		mdb.execSQL(sql, new String[]{id});
	}

	
	/**
	 * Sets the safe record alone to uploaded 1.
	 */
	public void updateUpload(String id) {
		openDB();
		String sql = "update " + SAFERECODE + " set uploaded = 1 where _id = ? ";
		Object[] args = { id };
		mdb.execSQL(sql, args);
	}

	/**
	 * 修改事实情况内容
	 */
	public boolean updateAqysItem(String recordId, String itemValue) {
		// Replaces the value of every acceptance item of the record and sets them back to pending;
		// true when any row changed.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues contentValue = new ContentValues();
			contentValue.put("item_value", itemValue);
			contentValue.put("uploaded", 0);
			int result = mdb.update(AQYS_ITEM, contentValue, "record_id = ?",
					new String[] { recordId });
			if (result > 0)
				return true;
		}
		return false;
	}

	/**
	 * 修改复检事实情况内容
	 * @param recordId
	 * @param itemValue
	 */
	public boolean updateAqysItemRecheck(String recordId, String itemValue) {
		// Same as updateAqysItem for the recheck items.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues contentValue = new ContentValues();
			contentValue.put("item_value", itemValue);
			contentValue.put("uploaded", 0);
			int result = mdb.update(AQYS_ITEM_RECHECK, contentValue, "record_id = ?",
					new String[] { recordId });
			if (result > 0)
				return true;
		}
		return false;
	}

	/**
	 * 获取安全检查详细列表
	 */
	public List<SafeRecode> getSafeRecodesList(String projectId) {
		// Lists every safe record of the project, newest date first.
		List<SafeRecode> list = new ArrayList<SafeRecode>();
		synchronized (CSYNSIGN) {
			openDB();
			String sql = "select * from " + SAFERECODE
					+ " where project_id = ? order by date desc";
			String[] selectionArgs = { projectId };
			Cursor cursor = mdb.rawQuery(sql, selectionArgs);
				if (null != cursor && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						SafeRecode sr = new SafeRecode();
						sr.setId(getString(cursor, "_id"));
						sr.setMarked(getInt(cursor, "marked"));
						sr.setPid(getString(cursor, "pid"));
						sr.setProject_id(getString(cursor, "project_id"));
						sr.setRecode_date(getString(cursor, "recode_date"));
						sr.setRecode_name(getString(cursor, "recode_name"));
						sr.setSelect_click(getInt(cursor, "select_click"));
						sr.setUploaded(getInt(cursor, "uploaded"));
						sr.setDate(getString(cursor,"date"));
						list.add(sr);
					} while (cursor.moveToNext());
				}
				if (cursor != null) {
					cursor.close();
				}
		}
		return list;
	}

	/**
	 * 删除安全检查记录
	 * 
	 * @param rid
	 */
	public void deleteSafeRecodes(String rid) {
		// Deletes only the record row; its items, photos and requirements are removed by the
		// separate deleteSafe methods.
		openDB();
		String sql = "delete from " + SAFERECODE + " where _id = ?";
		String[] selectionArgs = { rid };
		mdb.execSQL(sql, selectionArgs);
	}

	/**
	 * 分页获取安全检查详细信息
	 * @param projectId
	 * @param page
	 * @param limit
	 */
	public List<SafeRecode> getSafeCheck(String projectId, String type,
			int page, int limit) {
		// Pages safe records newest first; limit and offset are joined into the SQL text as ints.
		// Example: page 2 with limit 10 reads rows 10-19.
		List<SafeRecode> list = new ArrayList<SafeRecode>();
		openDB();
		String sql = " select * from " + SAFERECODE
				+ " where project_id = ? order by date desc limit " + limit
				+ " offset " + (page - 1) * limit;
		String[] selectionArgs = { projectId };
		Cursor cursor = mdb.rawQuery(sql, selectionArgs);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				SafeRecode sr = new SafeRecode();
				sr.setId(getString(cursor, "_id"));
				sr.setMarked(getInt(cursor, "marked"));
				sr.setPid(getString(cursor, "pid"));
				sr.setProject_id(getString(cursor, "project_id"));
				sr.setRecode_date(getString(cursor, "recode_date"));
				sr.setRecode_name(getString(cursor, "recode_name"));
				sr.setSelect_click(getInt(cursor, "select_click"));
				sr.setUploaded(getInt(cursor, "uploaded"));
				sr.setDate(getString(cursor,"date"));
				list.add(sr);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}
	
	
	/**
	 *  插入安全验收检查标准
	 * @param pid
	 * @param id
	 * @param ItemValue
	 * @param true_or_false
	 * @param recordId
	 */
	public boolean insertAqysRecode(String pid, String id,  String ItemValue, int true_or_false, String recordId){
		// Inserts one acceptance standard result with the caller's id; false when SQLite rejects
		// it.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("pid", pid);
			cv.put("item_value", ItemValue);
			cv.put("recordId", recordId);
			cv.put("true_or_false", true_or_false);
			long l = mdb.insert(AQJC_AQYS_ITEM , null, cv);
			if (l != -1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 *  修改安全验收检查标准
	 * @param pid
	 * @param ItemValue
	 * @param true_or_false
	 * @param recordId
	 */
	public boolean updateAqysRecode(String pid, String ItemValue, int true_or_false, String recordId){
		// Updates the standard result matched by record and pid and sets it back to pending; true
		// when a row changed.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues contentValue = new ContentValues();
			contentValue.put("item_value", ItemValue);
			contentValue.put("true_or_false", true_or_false);
			contentValue.put("uploaded", 0);
			int l = mdb.update(AQJC_AQYS_ITEM, contentValue, "recordId = ? and pid = ?", new String[] { recordId , pid });
			if (l > 0) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 *  插入安全复检验收检查标准
	 * @param pid
	 * @param id
	 * @param ItemValue
	 * @param true_or_false
	 * @param recordId
	 */
	public boolean insertAqysRecodeRecheck(String pid, String id,  String ItemValue, int true_or_false, String recordId){
		// Recheck counterpart of insertAqysRecode.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("pid", pid);
			cv.put("item_value", ItemValue);
			cv.put("recordId", recordId);
			cv.put("true_or_false", true_or_false);
			long l = mdb.insert(AQJC_AQYS_ITEM_RECHECK , null, cv);
			if (l != -1) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 *  修改安全复检验收检查标准
	 * @param pid
	 * @param ItemValue
	 * @param true_or_false
	 * @param recordId
	 */
	public boolean updateAqysRecodeRecheck(String pid, String ItemValue, int true_or_false, String recordId){
		// Recheck counterpart of updateAqysRecode.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues contentValue = new ContentValues();
			contentValue.put("item_value", ItemValue);
			contentValue.put("true_or_false", true_or_false);
			contentValue.put("uploaded", 0);
			int l = mdb.update(AQJC_AQYS_ITEM_RECHECK, contentValue, "recordId = ? and pid = ?", new String[] { recordId , pid });
			if (l > 0) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 验收记录是否合格
	 * @param recordId
	 * @return 存在结果为2的项时返回2，否则返回最后一项的结果，无记录时返回0
	 */
	public int  recordIsPass(String recordId) {
		// Walks the record's standard results and returns 2 as soon as one is 2; otherwise returns
		// the value of the last row read, or 0 when there are none. Example: rows 1, 2, 0 give 2,
		// while rows 1, 1, 0 give 0.
		int isPass = 0;
		String sql = "select true_or_false from " + AQJC_AQYS_ITEM + " where recordId = ?";
		String[] args = { recordId };
		openDB();
		Cursor cursor = mdb.rawQuery(sql, args);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				isPass = cursor.getInt(0);
				if (isPass == 2) {
					if (cursor != null) cursor.close();
					return 2;
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) cursor.close();
		return isPass;
	}
	
	
	/**
	 * 复检记录是否合格
	 * @param recordId
	 * @return 存在结果为2的项时返回2，否则返回最后一项的结果，无记录时返回0
	 */
	public int  recordIsPassRecheck(String recordId) {
		// Same rule as recordIsPass, applied to the recheck standard results.
		int isPass = 0;
		String sql = "select true_or_false from " + AQJC_AQYS_ITEM_RECHECK + " where recordId = ?";
		String[] args = { recordId };
		openDB();
		Cursor cursor = mdb.rawQuery(sql, args);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				isPass = cursor.getInt(0);
				if (isPass == 2) {
					if (cursor != null) cursor.close();
					return 2;
				}
				
			} while (cursor.moveToNext());
		}
		if (cursor != null) cursor.close();
		return isPass;
	}
	
	
	/**
	 * Returns true_or_false of the last row matching record and pid, or 0 when none matches.
	 */
	public int  recordIsPass(String recordId, String pid) {
		int isPass = 0;
		String sql = "select true_or_false from " + AQJC_AQYS_ITEM + " where recordId = ? and pid = ?";
		String[] args = { recordId , pid };
		openDB();
		Cursor cursor = mdb.rawQuery(sql, args);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				isPass = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		if (cursor != null) cursor.close();
		
		return isPass;
	}
	
	
	/**
	 * Recheck counterpart of recordIsPass(recordId, pid).
	 */
	public int  recordIsPassRecheck(String recordId, String pid) {
		int isPass = 0;
		String sql = "select true_or_false from " + AQJC_AQYS_ITEM_RECHECK + " where recordId = ? and pid = ?";
		String[] args = { recordId , pid };
		openDB();
		Cursor cursor = mdb.rawQuery(sql, args);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				isPass = cursor.getInt(0);
			} while (cursor.moveToNext());
		}
		if (cursor != null) cursor.close();
		
		return isPass;
	}
	
	
	/**
	 * 获取该记录是否存在
	 * @param pid
	 * @param recordId
	 */
	public BaseSafeAcceptanceItem getAqysRecodes(String pid, String recordId) {
			// A non-null result means an acceptance standard row already exists for pid in this
			// record; only its id is filled.
			openDB();
			String sql = " select _id from " + AQJC_AQYS_ITEM
					+ " where pid = ?  and recordId = ?";
			String[] selectionArgs = { pid, recordId };
			Cursor cursor = mdb.rawQuery(sql, selectionArgs);
			BaseSafeAcceptanceItem sas = null;
				if (null != cursor && cursor.getCount() > 0) {
					cursor.moveToFirst();
					sas = new BaseSafeAcceptanceItem();
					sas.setId(getString(cursor, "_id"));
				}
				if (cursor != null) {
					cursor.close();
				}
		return sas;
	}
	
	/**
	 * 获取该复检记录是否存在
	 * @param pid
	 * @param recordId
	 */
	public BaseSafeAcceptanceItem getAqysRecodesRecheck(String pid, String recordId) {
			// Recheck counterpart of getAqysRecodes.
			openDB();
			String sql = " select _id from " + AQJC_AQYS_ITEM_RECHECK
					+ " where pid = ?  and recordId = ?";
			String[] selectionArgs = { pid, recordId };
			Cursor cursor = mdb.rawQuery(sql, selectionArgs);
			BaseSafeAcceptanceItem sas = null;
				if (null != cursor && cursor.getCount() > 0) {
					cursor.moveToFirst();
					sas = new BaseSafeAcceptanceItem();
					sas.setId(getString(cursor, "_id"));
				}
				if (cursor != null) {
					cursor.close();
				}
		return sas;
	}
	
	
	/**
	 * 插入安全验收现场照片
	 */
	public boolean insertAqysPhoto(String pic_path, String item_id, String pid, String recordId) {
		// Stores a photo path under pid and record with a new random id; the photo row is linked
		// to its standard through pid.
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("_id", UUID.randomUUID().toString());
			cv.put("pid", pid);
			cv.put("photo_path", pic_path);
			cv.put("recordId", recordId);
			long l = mdb.insert(AQJC_PHOTO_ITEM, null, cv);
			if (l != -1) {
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * 获取安全验收检查内容表下的item_value
	 **/
	public String[] getAqysItemRecode(String recordId, String pid) {
		// Returns {id, value, true_or_false} for the record and pid, or three nulls when no row
		// exists.
		String sql = "select _id , item_value ,true_or_false from " + AQJC_AQYS_ITEM
				+ " where recordId = ? and pid = ?";
		openDB();
		String[] selectionArgs = { recordId, pid };
		Cursor cursor = mdb.rawQuery(sql, selectionArgs);
		String[] info = new String[3];
		if (cursor.moveToFirst()) {
			info[0] = cursor.getString(0);
			info[1] = cursor.getString(1);
			info[2] = cursor.getString(2);
			cursor.close();
		}
		return info;
	}
	
	/**
	 * 获取安全验收检查内容表下的item_value
	 * @param recordId 
	 */
	public List<String[]> getAqysItemRecodes(String recordId) {
		// Returns every standard row of a record as {id, pid, value, true_or_false}.
		String sql = "select _id , pid ,item_value ,true_or_false from " + AQJC_AQYS_ITEM + " where recordId = ?";
		openDB();
		String[] args = { recordId };
		Cursor cursor = mdb.rawQuery(sql, args);
		List<String[]> list = new ArrayList<String[]>();
		if (null != cursor && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					list.add(new String[] {cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)});
				} while (cursor.moveToNext());
				
			}
		}
		if (cursor != null) cursor.close();
		return list;
	}
	
	/**
	 *  获取安全复检验收检查内容表下的item_value
	 * @param recordId
	 * @param pid
	 */
	public String[] getAqysItemRecodeRecheck(String recordId, String pid) {
		// Recheck counterpart of getAqysItemRecode.
		String sql = "select _id , item_value,true_or_false from " + AQJC_AQYS_ITEM_RECHECK
				+ " where recordId = ? and pid = ?";
		openDB();
		String[] selectionArgs = { recordId, pid };
		Cursor cursor = mdb.rawQuery(sql, selectionArgs);
		String[] info = new String[3];
		if (cursor.moveToFirst()) {
			info[0] = cursor.getString(0);
			info[1] = cursor.getString(1);
			info[2] = cursor.getString(2);
			cursor.close();
		}
		return info;
	}


	/**
	 * Maps each photo with recordId into checkId and pid into id, so the bean's id is the
	 * standard's pid, not the photo's own _id.
	 */
	public ArrayList<AqysPhoto> getAqysPhoto(String recordId, String pid) {
		ArrayList<AqysPhoto> list = new ArrayList<AqysPhoto>();
		String sql = "select * from " + AQJC_PHOTO_ITEM
				+ " where recordId = ? and pid = ?";
		openDB();
		Cursor cursor = mdb.rawQuery(sql, new String[] { recordId, pid });
		while (cursor.moveToNext()) {
			AqysPhoto aqysPhoto = new AqysPhoto();
			aqysPhoto.setCheckId(cursor.getString(cursor
					.getColumnIndex("recordId")));
			aqysPhoto.setId(cursor.getString(cursor.getColumnIndex("pid")));
			aqysPhoto.setPath(cursor.getString(cursor
					.getColumnIndex("photo_path")));
			list.add(aqysPhoto);
		}
		return list;
	}

	/**
	 * Replaces the path of one photo matched by record, pid and _id and sets it back to pending;
	 * true when a row changed.
	 */
	public boolean updateAqysPhoto(String photoPath, String recordId,String pid,String id) {
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("photo_path", photoPath);
			cv.put("recordId", recordId);
			cv.put("pid", pid);
			cv.put("uploaded", 0);
			return mdb.update(AQJC_PHOTO_ITEM, cv,
					"recordId = ? and pid = ? and _id = ?", new String[] { recordId,pid,id }) > 0;
		}
	}

	/**
	 * Lists the paths of all photos under a record and pid.
	 */
	public ArrayList<String> getAqysPhotoPath(String pid, String recordId) {
		ArrayList<String> photoPaths = new ArrayList<String>();
		synchronized (CSYNSIGN) {
			openDB();
			String retSql = " select photo_path from " + AQJC_PHOTO_ITEM
					+ " where recordId = ? and pid = ? ";
			Cursor regCursor = mdb.rawQuery(retSql, new String[] { recordId,
					pid });

			if (regCursor != null && regCursor.getCount() > 0) {
				if (regCursor.moveToFirst()) {
					do {
						photoPaths.add(getString(regCursor, "photo_path"));
					} while (regCursor.moveToNext());
				}
			}
			if (regCursor != null) {
				regCursor.close();
			}
		}
		return photoPaths;
	}

	/**
	 * Finds a photo's _id by its exact path within record and pid, or returns null.
	 */
	public String getAqysPhotoID(String pid, String recordId, String url) {
		String _id = null;
		synchronized (CSYNSIGN) {
			openDB();
			String retSql = " select _id from " + AQJC_PHOTO_ITEM
					+ " where recordId = ? and pid = ? and photo_path = ? ";
			Cursor regCursor = mdb.rawQuery(retSql, new String[] { recordId,
					pid, url });

			if (regCursor != null && regCursor.getCount() > 0) {
				if (regCursor.moveToFirst()) {
					_id = getString(regCursor, "_id");
				}
			}
			if (regCursor != null) {
				regCursor.close();
			}
		}
		return _id;
	}

	/**
	 * Deletes one photo row only when both id and record match; the file stays on disk.
	 */
	public boolean deletePic(String id, String recordId) {
		synchronized (CSYNSIGN) {
			openDB();
			return mdb.delete(AQJC_PHOTO_ITEM, " _id = ? and recordId=? ",
					new String[] { id, recordId }) > 0;
		}
	}

	/**
	 * Deletes every acceptance standard result of the record.
	 */
	public void deleteSafeRecodesCheck(String recordId) {
		openDB();
		String deleteSql = "delete from " + AQJC_AQYS_ITEM
				+ " where recordId = ?";
		mdb.execSQL(deleteSql, new String[] { recordId });
	}

	/**
	 * Deletes the record's recheck item rows, which are linked by record_id.
	 */
	public void deleteSafeRecodesItemRecheck(String recordId) {
		openDB();
		String deleteSql = "delete from " + AQYS_ITEM_RECHECK
				+ " where record_id = ?";
		mdb.execSQL(deleteSql, new String[] { recordId });
	}

	/**
	 * Deletes every photo row of the record.
	 */
	public void deleteSafePhoto(String recordId) {
		openDB();
		String deleteSql = "delete from " + AQJC_PHOTO_ITEM
				+ " where recordId = ?";
		mdb.execSQL(deleteSql, new String[] { recordId });
	}

	/**
	 * Deletes the record's acceptance item rows.
	 */
	public void deleteSafeAqysItem(String recordId) {
		openDB();
		String deleteSql = "delete from " + AQYS_ITEM + " where record_id = ?";
		mdb.execSQL(deleteSql, new String[] { recordId });
	}

	/**
	 * Deletes the record's other-requirement rows.
	 */
	public void deleteSafeOther(String recordId) {
		openDB();
		String deleteSql = "delete from " + AQJY_OTHER_REQUIREMENTS
				+ " where record_id = ?";
		mdb.execSQL(deleteSql, new String[] { recordId });
	}

	/**
	 * Deletes the record's recheck standard results.
	 */
	public void deleteSafeAqysRecheck(String recordId) {
		openDB();
		String deleteSql = "delete from " + AQJC_AQYS_ITEM_RECHECK
				+ " where recordId = ?";
		mdb.execSQL(deleteSql, new String[] { recordId });
	}

	/**
	 * 检查部位(分部分项)
	 */
	public List<String> getCheckPart() {


		// Lists check_part of every routine detail in the table, across all checks and users,
		// duplicates included.
		List<String> checkPart = new ArrayList<String>();
		openDB();
		String retSql = " select check_part from " + NORMALCHECKDETAIL;
		Cursor regCursor = mdb.rawQuery(retSql, null);
		if (regCursor != null && regCursor.getCount() > 0) {
			if (regCursor.moveToFirst()) {
				do {
					checkPart.add(regCursor.getString(0));
				} while (regCursor.moveToNext());
			}
		}
		regCursor.close();
		return checkPart;
	}

	/**
	 * Returns the detail id behind a result, or an empty string.
	 */
	public String getCheckDitailId(String recordId) {
		String checkDitailId = "";
		String retSql = "select  " + "" + "check_detail_id" + " from "
				+ CHECK_RESULT + " where _id = ?";
		openDB();
		Cursor regCursor = mdb.rawQuery(retSql, new String[] { recordId });
		if (regCursor != null && regCursor.getCount() > 0) {
			regCursor.moveToFirst();
			checkDitailId = regCursor.getString(0);
			regCursor.close();
		}
		return checkDitailId;
	}

	/**
	 * 复查记录的集合
	 *
	 * @param pid 评定详情的 _id
	 */
	public List<AssementDetails> getRecheckAssmentDetails(String pid) {
		// Lists the follow-up records under one assessment record, newest first. Like the other
		// assessment readers it does not call openDB.
		String sql = " select * from  aqjc_assement_item_record_details where pid = ? order by create_time desc";
		List<AssementDetails> list = new ArrayList<AssementDetails>();
		Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
		if (cursor != null){
			if (cursor.getCount() > 0){
				cursor.moveToFirst();
				do {
					AssementDetails details = new AssementDetails();
					details.setId(getString(cursor,"_id"));
					details.setItem_record_id(getString(cursor,"item_record_id"));
					details.setItem_id(getString(cursor,"item_id"));
					details.setItem_check_id(getString(cursor,"item_check_id"));
					details.setScore(getString(cursor,"score"));
					details.setTitle(getString(cursor,"title"));
					details.setDescribe(getString(cursor,"describe"));
					details.setDuty_man(getString(cursor,"duty_man"));
					details.setState(getString(cursor,"state"));
					details.setUpload(getString(cursor, "upload"));
					details.setInvolve(getString(cursor,"involve"));
					details.setRecheck_time(getString(cursor,"recheck_time"));
					details.setCreate_time(getString(cursor,"create_time"));
					list.add(details);
				}while (cursor.moveToNext());
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * Lists an item's top-level assessment records (pid null), newest first.
	 */
	public List<AssementDetails> getAssmentDetailsByItemRecordID(String itemRecordId){
		String sql = " select * from  aqjc_assement_item_record_details where item_record_id = ? and pid is null order by create_time desc";
        List<AssementDetails> list = new ArrayList<AssementDetails>();
        Cursor cursor = mdb.rawQuery(sql, new String[]{itemRecordId});
        if (cursor != null){
            if (cursor.getCount() > 0){
                cursor.moveToFirst();
                do {
                    AssementDetails details = new AssementDetails();
                    details.setId(getString(cursor,"_id"));
                    details.setItem_record_id(getString(cursor,"item_record_id"));
                    details.setItem_id(getString(cursor,"item_id"));
                    details.setItem_check_id(getString(cursor,"item_check_id"));
                    details.setScore(getString(cursor,"score"));
                    details.setTitle(getString(cursor,"title"));
                    details.setDescribe(getString(cursor,"describe"));
                    details.setDuty_man(getString(cursor,"duty_man"));
                    details.setState(getString(cursor,"state"));
                    details.setUpload(getString(cursor, "upload"));
                    details.setInvolve(getString(cursor,"involve"));
                    details.setRecheck_time(getString(cursor,"recheck_time"));
                    details.setCreate_time(getString(cursor,"create_time"));
                    list.add(details);
                }while (cursor.moveToNext());
            }
        }
        cursor.close();
        return list;
    }

	// 按状态查询复查记录
	public List<AssementDetails> getRecheckAssmentDetailsByState(String pid, String state){
		// Lists follow-up records under pid that have exactly the given state; getRecheckScore
		// asks for state "0".
		String sql = " select * from  aqjc_assement_item_record_details where pid = ? and state = ? ";
		List<AssementDetails> list = new ArrayList<AssementDetails>();
		Cursor cursor = mdb.rawQuery(sql, new String[]{pid,state});
		if (cursor != null){
			if (cursor.getCount() > 0){
				cursor.moveToFirst();
				do {
					AssementDetails details = new AssementDetails();
					details.setId(getString(cursor,"_id"));
					details.setItem_record_id(getString(cursor,"item_record_id"));
					details.setItem_id(getString(cursor,"item_id"));
					details.setItem_check_id(getString(cursor,"item_check_id"));
					details.setScore(getString(cursor,"score"));
					details.setTitle(getString(cursor,"title"));
					details.setDescribe(getString(cursor,"describe"));
					details.setDuty_man(getString(cursor,"duty_man"));
					details.setState(getString(cursor,"state"));
					details.setUpload(getString(cursor, "upload"));
					details.setInvolve(getString(cursor,"involve"));
					details.setRecheck_time(getString(cursor,"recheck_time"));
					details.setCreate_time(getString(cursor,"create_time"));
					list.add(details);
				}while (cursor.moveToNext());
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * Lists top-level assessment records in state 3 or 4 under the score checks of the given
	 * project and user.
	 */
	public List<AssementDetails> getAssmentDetailsByState(String state, String projectId, String projectManagerId){
		String sql = " select * from  aqjc_assement_item_record_details where item_record_id in(select _id from " + SCORE_ITEM + " where score_check_id in( select _id from " + SCORE_CHECK+ " where project_id = ? and user_id = ? ) )  and (state = '3' or state = '4' ) and pid is null";
		List<AssementDetails> list = new ArrayList<AssementDetails>();
		Cursor cursor = mdb.rawQuery(sql, new String[]{projectId, projectManagerId});
		if (cursor != null){
			if (cursor.getCount() > 0){
				cursor.moveToFirst();
				do {
					AssementDetails details = new AssementDetails();
					details.setId(getString(cursor,"_id"));
					details.setItem_record_id(getString(cursor,"item_record_id"));
					details.setItem_id(getString(cursor,"item_id"));
					details.setItem_check_id(getString(cursor,"item_check_id"));
					details.setScore(getString(cursor,"score"));
					details.setTitle(getString(cursor,"title"));
					details.setDescribe(getString(cursor,"describe"));
					details.setDuty_man(getString(cursor,"duty_man"));
					details.setState(getString(cursor,"state"));
					details.setUpload(getString(cursor, "upload"));
					details.setInvolve(getString(cursor,"involve"));
					details.setRecheck_time(getString(cursor,"recheck_time"));
					details.setCreate_time(getString(cursor,"create_time"));
					list.add(details);
				}while (cursor.moveToNext());
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 分项的评定详情
	 */
	public AssementDetails getAssmentDetails(String itemRecordId, String itemId) {
		// Returns the top-level record for an item record and item check id, or null.
		AssementDetails assementDetails = null;
		Cursor cursor = mdb.rawQuery(" select * from  aqjc_assement_item_record_details where item_record_id = ? and item_check_id = ? and pid is null ", new String[]{itemRecordId, itemId});
		if (cursor != null){
			if (cursor.getCount() > 0){
				cursor.moveToFirst();
				assementDetails = new AssementDetails();
				assementDetails.setId(getString(cursor,"_id"));
				assementDetails.setItem_record_id(getString(cursor,"item_record_id"));
				assementDetails.setItem_id(getString(cursor,"item_id"));
				assementDetails.setItem_check_id(getString(cursor,"item_check_id"));
				assementDetails.setScore(getString(cursor,"score"));
				assementDetails.setTitle(getString(cursor,"title"));
				assementDetails.setDescribe(getString(cursor,"describe"));
				assementDetails.setDuty_man(getString(cursor,"duty_man"));
				assementDetails.setState(getString(cursor,"state"));
				assementDetails.setUpload(getString(cursor, "upload"));
				assementDetails.setInvolve(getString(cursor,"involve"));
				assementDetails.setRecheck_time(getString(cursor,"recheck_time"));
				assementDetails.setCreate_time(getString(cursor,"create_time"));
			}
		}
		cursor.close();
		return assementDetails;
	}

	/**
	 * 查看复查结果和时间
	 */
	public List<CheckAgain> getRecheckScore(String userId) {
		/*查看评定有没有详细信息*/
		String sql = " select * from  aqjc_assement_item_record_details where _id = ? and involve = '0' and recheck_time like '" + TimeUtil.longToDate4(System.currentTimeMillis()) +"%' ";
		// Builds today's assessment rechecks. It takes the state 3 and 4 records from
		// getAssmentDetailsByState, drops any that already has a state "0" follow-up, and keeps
		// those with involve '0' whose recheck_time starts with today's date. Each kept record
		// becomes a CheckAgain whose id is item_check_id and whose result id is item_record_id.
		Cursor cursor = null;
		// The method's argument is passed on as the project id, and the user is Constants.USER_ID.
		List<AssementDetails> assements = getAssmentDetailsByState(TimeUtil.longToDate2(System.currentTimeMillis()), userId,
				Constants.USER_ID);
		List<CheckAgain> list = new ArrayList<>();
		for (AssementDetails assement : assements) {
			List<AssementDetails> details = getRecheckAssmentDetailsByState(assement.getId(),"0");
			// A state "0" follow-up counts as the recheck already being done, so the record is
			// left out of today's list.
			if (details.size() == 0){
				cursor = mdb.rawQuery(sql, new String[]{assement.getId()});
				if (cursor != null){
					if (cursor.getCount() > 0){
						cursor.moveToFirst();
						do {
							CheckAgain checkAgain = new CheckAgain();
							checkAgain.setId(getString(cursor, "item_check_id"));
							checkAgain.setCheckResultId(getString(cursor,"item_record_id"));
							checkAgain.setResultDescription(getString(cursor,"title"));
							checkAgain.setCheckTimePlan(getString(cursor,"recheck_time"));
							list.add(checkAgain);
						}while (cursor.moveToNext());
					}
					cursor.close();
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/*插入评定详情*/
	public boolean insertAssmentDetails(AssementDetails details) {
		// Upserts an assessment record by id. On update, its follow-up records are deleted
		// together with the pictures stored under them, and true is returned. On insert, the
		// result reports whether SQLite accepted the row.
		boolean isSuccess;
		synchronized (CSYNSIGN) {
			openDB();
			Cursor cursor = mdb.rawQuery("select * from aqjc_assement_item_record_details where _id = ?",new String[]{details.getId()});
			ContentValues contentValues = new ContentValues();
			contentValues.put("_id",details.getId());
			contentValues.put("pid",details.getPid());
			contentValues.put("item_record_id",details.getItem_record_id());
			contentValues.put("item_id",details.getItem_id());
			contentValues.put("item_check_id",details.getItem_check_id());
			contentValues.put("score",details.getScore());
			contentValues.put("title",details.getTitle());
			contentValues.put("describe",details.getDescribe());
			contentValues.put("duty_man",details.getDuty_man());
			contentValues.put("state",details.getState());
			contentValues.put("upload",details.getUpload());
			contentValues.put("involve",details.getInvolve());
			contentValues.put("recheck_time",details.getRecheck_time());
			contentValues.put("create_time",details.getCreate_time());
			if (cursor != null && cursor.getCount() > 0){
				mdb.update("aqjc_assement_item_record_details",contentValues," _id = ? ",new String[]{details.getId()});
				Cursor pidCursor = mdb.rawQuery("select _id from aqjc_assement_item_record_details where pid = ? ", new String[]{details.getId()});
				if (pidCursor != null) {
					if (pidCursor.getCount() > 0) {
						pidCursor.moveToFirst();
						do {
							String id = getString(pidCursor, "_id");
							mdb.delete(CHECK_PICTURE, " check_id = ? ", new String[]{id});
						}while (pidCursor.moveToNext());
						pidCursor.close();
					}
				}
				// Follow-ups are deleted after their pictures, because the picture loop finds its
				// ids through the follow-up rows.
				mdb.delete("aqjc_assement_item_record_details", " pid = ? ", new String[]{details.getId()});
			}else {
				isSuccess = mdb.insert("aqjc_assement_item_record_details", null, contentValues) != -1;
				if (cursor != null) {
					cursor.close();
				}
				return isSuccess;
			}
			cursor.close();
		}
		return true;
	}

	// 按保存结果列表
	public List<ScoreCheckItem> getAqjcAssementRecord(String userId) {
		// Lists this year's score checks whose pid is the given value, with their scores parsed
		// like getScoreCheckData and the is_delete flag copied.
		Calendar calendar = Calendar.getInstance();
		String year = calendar.get(Calendar.YEAR) + "";
		List<ScoreCheckItem> mlist = new ArrayList<ScoreCheckItem>();
		openDB();
		String retSql = "select * from  " + SCORE_CHECK+ "  where pid = ? and year = ?";
		Cursor scoreCheckCursor = mdb.rawQuery(retSql, new String[] { userId, year });
		if (scoreCheckCursor != null && scoreCheckCursor.getCount() > 0) {
			if (scoreCheckCursor.moveToFirst()) {
				do {
					ScoreCheckItem listBean = new ScoreCheckItem();
					listBean.setId(getString(scoreCheckCursor, "_id"));
					listBean.setPid(getString(scoreCheckCursor, "pid"));
					listBean.setCheckDate(getString(scoreCheckCursor, "check_date"));
					String s = getString(scoreCheckCursor, "score");
					if (TextUtils.isEmpty(s)){
						listBean.setScore(0.0f);
					}
					else {
						listBean.setScore(Float.parseFloat(s));
					}
					listBean.setTitle(getString(scoreCheckCursor, "title"));
					listBean.setType(getString(scoreCheckCursor, "type"));
					listBean.setUploaded(getInt(scoreCheckCursor, "uploaded"));
					listBean.setCreate_time(getString(scoreCheckCursor, "create_time"));
					listBean.setIsDelete(getString(scoreCheckCursor, "is_delete"));
					mlist.add(listBean);
				} while (scoreCheckCursor.moveToNext());
			}
		}
		if (scoreCheckCursor != null) {
			scoreCheckCursor.close();
		}
		return mlist;
	}

	//查询日期是否存在
	public int getAqjcAssementRecordCount(String checkDate, String pid) {
		// Returns the number of matching rows, or 0 when no row matches.
		openDB();
		// Matches pid and an exact check_date on the score-check table and returns the number of
		// rows found.
		String retSql = "select * from  " + SCORE_CHECK+ "  where pid = ? and check_date = ?";
		Cursor scoreCheckCursor = mdb.rawQuery(retSql, new String[] { pid, checkDate });
		int count = 0;
		if (scoreCheckCursor != null && scoreCheckCursor.getCount() > 0){
			if (scoreCheckCursor.moveToFirst()){
				count = scoreCheckCursor.getCount();
			}
		}
		return count;
	}

	/**
	 * Soft-deletes the score check (is_delete 1) but hard-deletes its assessment records, their
	 * pictures, big details and items, in one transaction. Pictures go before the records and
	 * records before the items, because each subquery reaches its rows through the tables deleted
	 * after it.
	 */
	public void deteteScoreCheckNew(String check_id) {
		String update_score_check = "update " + SCORE_CHECK + " set is_delete= 1  where _id = ?  ";

		String score_checked_item_id = "(select _id from " + SCORE_ITEM
				+ " where score_check_id = ?)";
        //删除评定详情，及其相对应拍的图片也要删除

		String aqjc_assement_item_record_details_id = " ( select _id from aqjc_assement_item_record_details where item_record_id in " + score_checked_item_id + ") ";

		String aqjc_assement_item_record_details = " delete from aqjc_assement_item_record_details where _id in " + aqjc_assement_item_record_details_id;

		String aqjc_assent_pic_record_details = " delete from  " + CHECK_PICTURE + " where check_id in " + aqjc_assement_item_record_details_id;

		String delete_score_item_detail_big = "delete from "
				+ SCORE_ITEM_DETAIL_BIG + " where score_item_id in"
				+ score_checked_item_id;

		String delete_score_checke_item = "delete from " + SCORE_ITEM
				+ " where score_check_id = ?";

		openDB();

		// All five statements bind the same check id, and the transaction is committed only after
		// the last one.
		mdb.beginTransaction();
		mdb.execSQL(update_score_check, new String[] { check_id });
		mdb.execSQL(aqjc_assent_pic_record_details, new String[] { check_id	});
		mdb.execSQL(aqjc_assement_item_record_details, new String[] { check_id	});
		mdb.execSQL(delete_score_item_detail_big, new String[] { check_id });
		mdb.execSQL(delete_score_checke_item, new String[] { check_id });

		mdb.setTransactionSuccessful();
		mdb.endTransaction();
	}

	/**
	 * Always returns false, whatever is passed.
	 */
	public boolean needReCheck(String s) {
		return false;
	}
}
