package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudaqjc.net.bean.GetProject;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton over the per-user SQLite database; every query here is scoped by Constants.USER_ID or
 * a passed user id, and most writes hold the CSYNSIGN lock.
 */
public class AqjcUserDBOperation {

	private static String AQJC_AQYS_ITEM = "aqjc_aqys_item";
	private static String AQJC_AQYS_ITEM_RECHECK = "aqjc_aqys_item_recheck";
	private static String AQJC_LIST_SCORE_CHECK = "aqjc_list_score_check";
	private static String AQJC_PHOTO_ITEM = "aqjc_aqys_photo_item";
	private static String AQJY_OTHER_REQUIREMENTS = "aqys_other_requirements";
	private static String AQYS_ITEM = "aqys_item";
	private static String AQYS_ITEM_RECHECK = "aqys_item_recheck";
	private static final String ASSEMENT_DETAILS = "aqjc_assement_item_record_details";
	private static String CHECK_AGAIN = "aqjc_check_again";
	private static String CHECK_PICTURE = "aqjc_check_picture";
	private static String CHECK_RESULT = "aqjc_check_result";
	private static String COMPANY = "company";
	// 同步锁
	private static String CSYNSIGN = "syn";
	private static String DWGING = "aqjc_drawing";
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

	private static AqjcUserDBOperation instance;

	private SQLiteDatabase mdb;

	private AqjcUserDBOperation() {

	}

	public static AqjcUserDBOperation getInstance() {
		if (instance == null) {
			instance = new AqjcUserDBOperation();
		}
		return instance;
	}

	/**
	 * Reopens lazily, so a handle closed elsewhere is replaced on the next call.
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
		int code = 0;
		if (projectExist(p.getId(),p.getUserId())) {
			Log.e("insertProject", "project exist insert failed");
			code = 1;
			return code;
		}

		// The lock is the interned literal "syn", so any other code synchronizing on an equal
		// literal shares this same monitor.
		synchronized (CSYNSIGN) {
			openDB();
			Cursor cursor = null;
			// i == 0 checks names among top-level projects (empty or null parent_id); i == 1
			// checks names among the unit projects of p.getParentId().
			if (i==0) {
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					// With no logged-in user the name check spans every user's rows; otherwise
					// rows with a null user_id also count as the user's own. Rows marked is_delete
					// = 1 never block a name.
					String sql = "select _id from "+PROJECT+" where project_name = ?  and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[]{p.getProjectName()});
				} else {
					String sql = "select _id from "+PROJECT+" where project_name = ?  and (user_id = ? or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[]{p.getProjectName(),Constants.USER_ID});
				}
			}
			else if (i==1) {
				if (TextUtils.isEmpty(Constants.USER_ID)) {
					String sql = "select _id from "+PROJECT+" where project_name = ?  and parent_id = ? and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[]{p.getProjectName(),p.getParentId()});
				} else {
					String sql = "select _id from "+PROJECT+" where project_name = ?  and (user_id = ? or user_id is null)  and parent_id = ? and is_delete = 0";
					cursor = mdb.rawQuery(sql, new String[]{p.getProjectName(),Constants.USER_ID,p.getParentId()});
				}
			}
			// Returns 0 when the row was inserted, 1 when the id/user pair or a live project of
			// the same name already exists.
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
		synchronized (CSYNSIGN) {
			openDB();
			List<GetProject.ProjectInfo> projectInfoList = bean.ProjectInfo;
			List<GetProject.UnitProjectList> unitProjectList = bean.UnitProjectList;
			Cursor cursor = null;
			if (projectInfoList!=null) {
				for (int i = 0; i < projectInfoList.size(); i++) {
					GetProject.ProjectInfo projectInfo = projectInfoList.get(i);
					// Rows are keyed by id and user together, so the same server id may be stored
					// once per user.
					String sql = "select _id from "+PROJECT+" where _id = ?  and user_id = ? ";
					cursor = mdb.rawQuery(sql, new String[]{projectInfo.ID, Constants.USER_ID});
					boolean isExist = false;
					if (cursor!=null&&cursor.getCount()>0) {
						isExist = true;
					}
					if (cursor!=null) {
						cursor.close();
					}

					// is_delete is never written here, so an update keeps a local delete mark and
					// a new row takes the table default.
					ContentValues cv = new ContentValues();
					cv.put("_id", projectInfo.ID);
					cv.put("area_id", projectInfo.ProvinceID);
					cv.put("area_name", projectInfo.areaName);
					// Server projects are top-level, so parent_id is set to '' to match the
					// (parent_id = '' or parent_id is null) filters used by the list queries.
					cv.put("parent_id", "");
					cv.put("company_id", projectInfo.company_id);
					cv.put("user_id", Constants.USER_ID);
					cv.put("project_name", projectInfo.ProjectName);
					cv.put("project_type", projectInfo.project_type);
					cv.put("structure_type", projectInfo.StructureType);
					// Rows from the server are stored as already uploaded.
					cv.put("uploaded", 1);
					cv.put("my_order", projectInfo.my_order);
					cv.put("my_version", projectInfo.MyVersion);
					cv.put("project_state", projectInfo.ProjectState);
					cv.put("current_checked", projectInfo.currentChecked);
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

					// Unit projects hang under ProjectID; area columns are left out, so an update
					// keeps any stored area values.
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

		// Same condition as the i == 0 branch of insertProject; keep the two in step.
		if (cursor.moveToFirst()) {
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	public boolean projectExist(String id,String userId) {
		openDB();
		Cursor cursor = null;
		if (TextUtils.isEmpty(userId)) {
			// An empty userId matches only null user_id, not '', unlike getProjects, where both
			// count as ownerless.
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
			// Matches on _id alone, so every user's row with this id is changed; area_name is not
			// written.
			long result = mdb.update(PROJECT, cv, "_id = ?", new String[]{p.getId()});
			return result > 0;
		}
	}

	//把工程及其单体工程归到当前登录用户
	public void updateProjectUserId(String id) {
		openDB();
		// Moves the project and its direct unit projects to the current user, deleted rows
		// included; only one level of children is reached.
		String sql = "update "+PROJECT+" set user_id = ? where (_id = ? or parent_id = ?) ";
		mdb.execSQL(sql, new String[]{Constants.USER_ID, id, id});
	}

	//根据_id更新单体工程名称
	public boolean updateMonomer(Project p){
		synchronized (CSYNSIGN) {
			openDB();

			ContentValues cv = new ContentValues();
			cv.put("project_name", p.getProjectName());
			// Changes only the name; all other columns keep their values.
			long result = mdb.update(PROJECT, cv, "_id = ?", new String[]{p.getId()});
			return result > 0;
		}
	}

	//更新工程的当前选中状态
	public boolean updateProjectChecked(String id, int checked){
		synchronized (CSYNSIGN) {
			ContentValues cv = new ContentValues();
			cv.put("current_checked", checked);
			long result = mdb.update(PROJECT, cv, "_id = ?", new String[]{id});
			return result > 0;
		}
	}

	//删除工程及其相关的检查记录
	public void deleteProjectAndInfo(String id){
		synchronized (CSYNSIGN) {
			openDB();
			// Hard delete. The project and its units are removed, but check records are removed
			// only where project_id equals this id.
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
		synchronized (CSYNSIGN) {
			openDB();
			ContentValues cv = new ContentValues();
			cv.put("is_delete", 1);
			// Soft delete; true if the project or any of its units was marked.
			long result = mdb.update(PROJECT, cv, "_id = ? or parent_id = ?", new String[]{id, id});
			return result > 0;
		}
	}

	//插入一个责任人
	public boolean insertOwnerMan(OwnerMan man){
		// Existence is by _id across all users and projects; a duplicate returns false without
		// writing.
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
			// SQLiteDatabase.insert returns -1 on failure.
			return result != -1;
		}
	}

	//责任人是否已存在
	public boolean isOwnManExist(String id) {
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
		synchronized (CSYNSIGN) {
			openDB();
			long result = mdb.delete(CHECK_PICTURE, "_id = ?", new String[]{id});
			return result > 0;
		}
	}


	//根据帐号  返回所有未删除的工程
	public List<Project> getProListIDByuserID(String user_id) {
		synchronized (CSYNSIGN) {
			openDB();
			List<Project> projects = new ArrayList<Project>();// 存放查询所得工程的集合
			Cursor cursor = null;
			// In personal mode no query runs and the list comes back empty.
			if (!Constants.IS_PERSONAL) {
				String sql = "select * from "+PROJECT+" where user_id = ?  and (parent_id = '' or parent_id is null) and is_delete = 0";
				cursor = mdb.rawQuery(sql, new String[]{user_id});
			}
			// The count check comes first because the do-while reads a row before its first
			// moveToNext.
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
		synchronized (CSYNSIGN) {
			openDB();
			List<Project> projects = new ArrayList<Project>();// 存放查询所得工程的集合
			Cursor cursor = null;
			// Personal mode also lists ownerless rows (user_id '' or null), so projects created
			// before login stay visible; otherwise only the exact user's rows are listed.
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
		synchronized (CSYNSIGN) {
			openDB();
			List<Project> projects = new ArrayList<Project>();// 存放查询所得工程的集合
			Cursor cursor = null;
			// The key is wrapped in %, so % or _ inside it act as wildcards and a null key becomes
			// "%null%". SQLite LIKE ignores ASCII case by default.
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
}
