package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.cloudaqjc.bean.NormalCheck;
import com.ixvivel.cloudaqjc.bean.SPSortList;
import com.ixvivel.cloudaqjc.bean.SpecialCheck;
import com.ixvivel.cloudaqjc.bean.SpecialCheckDetail;
import com.ixvivel.cloudaqjc.bean.SpecialCheckInfo;
import com.ixvivel.cloudaqjc.bean.SpecialCheckList;
import com.ixvivel.cloudaqjc.bean.UserInfo;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Local database access for projects, normal checks, special checks and score checks. Every public
 * method calls openDB() before it touches mdb; only some of them also hold the CSYNSIGN lock.
 */
public class AqjcUserDBOperation {
	
	private SQLiteDatabase mdb;
	/**
	 * Lock object shared by the methods that synchronize on it. getProjectsAndNormalChecks calls
	 * getNormalChecks while holding it, which works because Java monitors are reentrant.
	 */
	private static String CSYNSIGN = "syn";
	
	private static String PROJECT = "project";
	
	private static String NORMALCHECK = "aqjc_normal_check";
	private static String NORMALCHECKDETAIL = "aqjc_normal_check_detail";

	private static String SPECIAL_CHECK = "aqjc_special_check";
	private static String SPECIAL_CHECK_DETAIL = "aqjc_special_check_detail";
	private static String SCORE_CHECK = "aqjc_score_check";
	private static String AQJC_LIST_SCORE_CHECK = "aqjc_list_score_check";
	
	public List<Project> getProjectsAndNormalChecks(Map<String, List<NormalCheck>> map) {
		synchronized (CSYNSIGN) {
			openDB();
			Cursor c = null;
			
			List<Project> list = new ArrayList<Project>();
			String sql = null;
			
			// Only top-level (empty or null parent_id), non-deleted projects are listed. The
			// personal edition also lists projects with no owner; the enterprise edition needs an
			// exact user_id match.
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
			
			// The getCount check keeps the do-while from reading the first row of an empty cursor.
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
					// Inserting at index 0 reverses the order in which the query returned the
					// rows.
					list.add(0, project);
					
					// Fills the caller's map with each project's checks, keyed by project id. An
					// existing entry for the same id is replaced.
					map.put(project.getId(), getNormalChecks(project.getId()));
				}while(c.moveToNext());
			}
			if(c != null)
				c.close();
			return list;
		}
	}
	
	public List<NormalCheck> getNormalChecks(String projectId) {
		synchronized (CSYNSIGN) {
			openDB();
			Cursor c = null;
			List<NormalCheck> list = new ArrayList<NormalCheck>();
			String sql = "";
			
			// Without a user, every check of the project is returned. With a user, the join to the
			// detail table drops checks that have no matching detail row, and group by A._id keeps
			// one row per check even when several details match.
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
					// The project id comes from the argument, not from the row.
					check.setProjectId(projectId);
					check.setCheckDate(getString(c, "check_date"));
					check.setUploaded(getInt(c, "uploaded"));
					// The query sorts by check_date ascending and each row is inserted at index 0,
					// so the list ends newest first. Dates d1 < d2 < d3 give [d3, d2, d1].
					list.add(0, check);
				} while (c.moveToNext());
			}
			return list;
		}
	}
	
	/**
	 * 根据ID获取工程
	 */
	public Project getProjectById(String arg) {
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
		
		// Only the first matching row is used. The method returns null when the project is
		// missing, deleted or owned by another user.
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			project = new Project();
			
			project.setId(getString(c, "_id"));
			project.setParentId(getString(c, "parent_id"));
			project.setCompanyId(getString(c, "company_id"));
			String projectUserId = getString(c, "user_id");
			// An ownerless project is claimed by the current user: the returned object gets
			// Constants.USER_ID and updateProjectUserId is called for the row. If USER_ID is
			// itself empty, the user id stays empty.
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
	
	public String getProjectName(String arg) {
		openDB();
		Cursor c = null;
		String projectName = null;
		String sql = " select project_name from " + PROJECT
				+ " where _id = ? and is_delete = 0" ;
		c = mdb.rawQuery(sql, new String[]{arg});
		
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			// Column 0 is project_name, the only selected column. The result is null when there is
			// no row or the project is deleted.
			projectName = c.getString(0);
		}
		if(c != null){
			c.close();
		}
		return projectName;
	}
	
	public int getProjectType(String arg) {
		openDB();
		Cursor c = null;
		// Returns 0 when the project is missing or deleted, which looks the same as a stored type
		// 0.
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
		openDB();
		Cursor c = null;
		List<Project> list = new ArrayList<Project>();
		// Unlike the top-level queries, this one has no is_delete or user filter, so deleted and
		// other users' child projects are included.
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
	
	public int getProjectByPid(String arg) {
		openDB();
		Cursor c = null;
		int count = 0;
		// Despite its name, the method returns the number of child rows, deleted ones included. It
		// returns 0 when there are none.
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
		// The name must be a column of the cursor's result set. getColumnIndex returns -1 for a
		// column it cannot find.
		return c.getString(c.getColumnIndex(name));
	}

	private int getInt(Cursor c, String name) {
		return c.getInt(c.getColumnIndex(name));
	}
	
	// ==============================================================================
	
	// 以下是 获取采集数据的方法
	
	/*** 记录本地用户信息 */
	public void insertUserInfo(UserInfo info) {
		// Only a user id that is not stored yet is inserted. An existing row is left unchanged,
		// even if the password or other fields differ.
		if (!isUserExist(info.getId())) {
			synchronized (CSYNSIGN) {
				openDB();
				ContentValues values = new ContentValues();
				values.put("_id", info.getId());
				values.put("pass_world", info.getPassworld());
				values.put("user_name", info.getUsername());
				// When the project id is empty it is left out, so the column keeps its table
				// default.
				if(!TextUtils.isEmpty(info.getProjectId())){
					values.put("project_id", info.getProjectId());
				}
				values.put("login_date", info.getLoginDate());
				values.put("user_type", info.getUserType());
				mdb.insert("user", null, values);
			}
		}
	}
	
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
		if (!isSpecialCheckExist(bean.getId(), bean.getProjectId())) {
			openDB();
			ContentValues values = new ContentValues();
			// _id is a fresh random UUID each time, and the bean's id goes into "id". Duplicates
			// are prevented by the (id, project_id) check above, not by _id.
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
		// Duplicates are detected by (special_check_detail_id, project_id). The bean's _id plays
		// no part in that check.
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
		List<SpecialCheckList> specialCheckLists = new ArrayList<SpecialCheckList>();
		openDB();
		// Lists each project that has special checks for this user once, with the name and
		// structure type taken from the project table.
		Cursor c =mdb.rawQuery("select distinct project_id, project_name, structure_type from " + SPECIAL_CHECK
								+ " s, project p where s.project_id = p._id and s.user_id = ? ", new String[]{userID});
		SpecialCheckList checkList;
		while (c.moveToNext()) {
			checkList = new SpecialCheckList();
			checkList.setProjectName(c.getString(1));
			// Column 0 is project_id, so this variable holds a project id.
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
	 * Builds a flattened three-layer tree of check_type 0 rows in pre-order, so each node is
	 * followed by its descendants. Top nodes A and C, with B under A and D under B, give [A, B, D,
	 * C].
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
			String sql2 = "select special_check_detail_id, content from " + SPECIAL_CHECK_DETAIL
					+ " where special_check_detail_pid = ? and check_type = 0 and project_id = ?";
                c2 =mdb.rawQuery(sql2, new String[]{specialCheckDetailPID, projectID});
                SPSortList nodeL1 = new SPSortList();
                nodeL1.setId(specialCheckDetailPID);
                nodeL1.setDataStr(content);
                nodeL1.setExpand(false);
                nodeL1.setHasSubDatas(false);
                nodeL1.setLayer(1);
                // Top-layer nodes have no parent id.
                nodeL1.setPid(null);

                list.add(nodeL1);

                while (c2.moveToNext()) {
                    String specialCheckDetailID3 = c2.getString(0);
                    String content3 = c2.getString(1);

                    SPSortList nodeL3 = new SPSortList();
                    nodeL3.setId(specialCheckDetailID3);
                    nodeL3.setDataStr(content3);

                    // A parent is flagged as having sub-items as soon as its first child is found.
                    // With no children the flag stays false.
                    nodeL1.setHasSubDatas(true);

                    nodeL3.setExpand(false);
                    // The node is named nodeL3, but it sits on layer 2.
                    nodeL3.setLayer(2);
                    nodeL3.setPid(specialCheckDetailPID);
                    nodeL3.setHasSubDatas(false);

                    // Same query text as sql2, run for the layer-2 node's id.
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

                }
			
		}
		return list;
	}
	
	/*** 当前pid下是扣分还是不扣分*/
	public boolean subIsScoreCheck(String pid, String projectID) {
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
			// The check result is looked up per row by the detail row's _id.
			data.setCheckResult(getCheckResult(id));
			data.setScoreAccordingTo(cursor.getString(2));
			data.setPart(cursor.getString(3));
			list.add(data);
		}
		return list;
	}
	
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
	 * Reads the same table with the same filter as getListScoreCheckID, so both methods return the
	 * same value.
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
	
}
