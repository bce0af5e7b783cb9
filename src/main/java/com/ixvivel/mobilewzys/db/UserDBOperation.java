/*
 * Stores and reads the app's local SQLite records: projects and their child units, delivery lists
 * with their goods and goods pictures, messages with their detail rows, and per-project people and
 * supplier lists. The one shared instance from getInstance owns a single database handle, which
 * openDB opens lazily (or reopens after a close) from the helper chosen by
 * WZYSApplication.mVerEnum before each query. Most methods serialize on the CSYNSIGN string, and
 * nested reads such as getGood calling getGoodsDetail re-enter that same lock on the calling
 * thread. Project rows are soft-deleted through is_delete and filtered by the login state held in
 * Constants.USER_ID and Constants.IS_PERSONAL. Most other tables are upserted by checking for an
 * existing key and are removed with real deletes.
 */
package com.ixvivel.mobilewzys.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.mobilewzys.WZYSApplication;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.bean.GoodsPicture;
import com.ixvivel.mobilewzys.bean.JzMan;
import com.ixvivel.mobilewzys.bean.Message;
import com.ixvivel.mobilewzys.bean.MeterialProvider;
import com.ixvivel.mobilewzys.bean.Project;
import com.ixvivel.mobilewzys.bean.QyMan;
import com.ixvivel.mobilewzys.bean.SendStaff;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 和用户有关的数据库操作
 */
public class UserDBOperation {
    private static Context context;
    /**
     * Names of the tables this class works on; each one is concatenated straight into SQL text, so
     * it must match a table that exists in the database returned by the open helper.
     */
    private static final String USER="wzys_user";
    private static String PROJECT="project";
    private static  String GOODSLIST="wzys_goods_list";
    private static  String GOODSDETAIL="wzys_goods_detail";
    private static  String GOODSMESSAGE="wzys_goods_message";
    private static  String GOODSMESSAGEDETAIL="wzys_goods_message_detail";
    private static String QYMAN="wzys_qy_man";
    private static String JZMAN="wzys_jz_man";
    private static String SENDSTAFF="wzys_send_staff";
    private static String GOODSPICTURE="wzys_goods_picture";
    private static String MTEPROVIDER="wzys_supplier";
    /**
     * Monitor for the synchronized blocks below. Because the field is not final, assigning it a
     * different String would make later calls lock on a different object than calls already inside
     * a block.
     */
    private static String CSYNSIGN="wzys_syn";

    /**
     * Single shared instance handed out by getInstance; it is created on the first request and
     * then reused, so all callers share the same mdb handle.
     */
    public static UserDBOperation instance;

    /**
     * Database handle shared by every method; it stays null until openDB runs, and each data
     * method calls openDB first so that a handle closed elsewhere is reopened before use.
     */
    private SQLiteDatabase mdb;

    /**
     * 获取db实例
     *
     * @return
     */
    public static UserDBOperation getInstance() {
        // Builds the instance only on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new UserDBOperation();
        }
        return instance;
    }

    private void openDB() {
        // Opens only when there is no handle yet or the previous one has been closed, so the
        // openDB call at the top of each method does nothing once the database is open.
        if (mdb == null || !mdb.isOpen()) {
            // The build variant in WZYSApplication.mVerEnum picks which helper supplies the
            // database: MobileWZYS uses WzysUserDBHelper, MobileXMXT uses the shared UserDBHelper;
            // for any other value mdb is left as it was.
            if (WZYSApplication.mVerEnum == VerEnum.MobileWZYS) {
                mdb = WzysUserDBHelper.getInstance().open();
            } else if (WZYSApplication.mVerEnum == VerEnum.MobileXMXT) {
                mdb = UserDBHelper.getInstance().open();
            }
        }
    }

    /**
     * Resolves the column index by name on every read, so the row mappers below do not depend on
     * the column order that select * produces.
     */
    private String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    /**
     * Same name-based lookup as getString, for integer columns such as project_type or state.
     */
    private int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }
    /**
     * 插入一个项目
     * 本地已存在相同主键的项目或同名项目时不插入, 返回1; 插入成功返回0
     *
     * @param project
     */
    public int insertProject(Project project, int insertFrom) {
        // First rejection rule, checked before the lock is taken: a row with the same _id already
        // exists for the project's own userId, or with a null user_id when that userId is empty.
        // Example: inserting id P1 for user u1 twice returns 1 the second time without touching
        // the table.
        boolean exists = projectExist(project.getId(), project.getUserId());
        if(exists){//表明本地已经存有该主键id的项目
            Log.e("insertProject", "project exist insert failed");
            return 1;
        }
        // The lock covers the name check and the insert together, so two callers going through
        // this class cannot both pass the check for the same name.
        synchronized (CSYNSIGN) {
            int result = 0;
            openDB();
            Cursor cursor = null;
            String sql = null;
            // insertFrom chooses the name scope. With 0 the new project is compared against
            // top-level projects (empty or null parent_id); with 1 it is compared only against
            // siblings that share its parent_id. Soft-deleted rows (is_delete = 1) never count as
            // a clash.
            if (insertFrom == 0) {// 查找是否有同名的父级项目

                // Signed out, any live top-level row with the same name clashes whoever owns it;
                // signed in, only rows owned by Constants.USER_ID or with a null user_id clash, so
                // another user's project with the same name does not block this one.
                if (TextUtils.isEmpty(Constants.USER_ID)) { //没有登录
                    sql = "select _id from " + PROJECT + " where " + "project_name = ? "
                            + " and (parent_id = '' or parent_id is null) and is_delete = 0";
                    cursor = mdb.rawQuery(sql, new String[]{project.getProjecName()});
                } else {//已经登录
                    sql = "select _id from " + PROJECT + " where " + "project_name = ? "
                            + " and (user_id = ? or user_id is null) "
                            + " and (parent_id = '' or parent_id is null) and is_delete = 0";
                    cursor = mdb.rawQuery(sql, new String[]{project.getProjecName(), Constants.USER_ID});
                }
            } else if (insertFrom == 1) { //查找同一父级下是否有同样名称的子项目

                // Sibling check: signed out, any live row with this name under the same parent
                // clashes; signed in, its owner must also be the current user or null. Example:
                // parent P1 already has a live child named B, so inserting another B with parent
                // P1 and insertFrom 1 returns 1.
                if (TextUtils.isEmpty(Constants.USER_ID)) {//没有登录
                    sql = "select _id from " + PROJECT + " where " + "project_name = ? "
                            + " and parent_id = ? and is_delete = 0";
                    cursor = mdb.rawQuery(sql, new String[]{project.getProjecName(), project.getParentId()});
                } else {//已经登录
                    sql = "select _id from " + PROJECT + " where " + "project_name = ? "
                            + " and (user_id = ? or user_id is null) "
                            + " and parent_id = ? and is_delete = 0";
                    cursor = mdb.rawQuery(sql, new String[]{project.getProjecName(), Constants.USER_ID, project.getParentId()});
                }
            }
            // No row matched the name rules, so the full project row is written. is_delete and
            // from_net are not put, so SQLite fills them with the table's column defaults.
            if (cursor.getCount() <= 0) {//不存在同名项目 执行插入 否则不插入项目信息
                ContentValues values = new ContentValues();
                values.put("_id", project.getId());
                values.put("area_id", project.getAreaId());
                values.put("parent_id", project.getParentId());
                values.put("company_id", project.getCompanyId());
                values.put("user_id", project.getUserId());
                values.put("project_name", project.getProjecName());
                values.put("project_type", project.getProjectType());
                values.put("structure_type", project.getStructureType());
                values.put("uploaded", project.getUploaded());
                values.put("my_order", project.getMyOrder());
                values.put("my_version", project.getMyVersion());
                values.put("project_state", project.getProjectState());
                values.put("current_checked", project.getCurrentChecked());

                // result stays 0 whenever no duplicate name was found, whatever insert returns.
                mdb.insert(PROJECT, null, values);
            }else {
                // A name clash returns the same code 1 as the duplicate-id case, so callers cannot
                // tell the two apart from the result alone.
                result = 1;//已经存在
            }

            if(cursor!= null) {
                cursor.close();
            }

            return result;
        }
    }

    /**
     * 判断有没有同名的项目 是否和提交的项目有同名的
     * @param projectName
     * @return
     */
    public boolean hasSameProject(String projectName){
        // Runs the same top-level name query as insertProject with insertFrom 0, but without the
        // lock and returning a boolean, so a caller can test a name before attempting the insert.
        // Signed out any owner counts; signed in only the current user's rows and rows with null
        // user_id count.
        openDB();
        Cursor cursor = null;

        if (TextUtils.isEmpty(Constants.USER_ID)) { //没有登录
            String sql = "select _id from " + PROJECT + " where " + "project_name = ? "
                    + " and (parent_id = '' or parent_id is null) and is_delete = 0";
            cursor = mdb.rawQuery(sql, new String[]{projectName});
        } else {//已经登录
            String sql = "select _id from " + PROJECT + " where " + "project_name = ? "
                    + " and (user_id = ? or user_id is null) "
                    + " and (parent_id = '' or parent_id is null) and is_delete = 0";
            cursor = mdb.rawQuery(sql, new String[]{projectName, Constants.USER_ID});
        }

        if (cursor.moveToFirst()){//存在相同的项目名称
            cursor.close();
            return true;
        }

        cursor.close();
        return false;
    }

    /**
     * 判断该项目id是否存在本地 插入时验证
     *
     * @param id
     * @param userId
     * @return
     */
    public boolean projectExist(String id, String userId) {

        openDB();

        Cursor cursor = null;

        String sql = "";
        // The owner match is exact: with an empty userId only rows whose user_id is SQL NULL
        // match, and a row stored with an empty string does not. With a userId only that user's
        // rows match. Soft-deleted rows still count, so a deleted project keeps its id taken for
        // insertProject.
        if (TextUtils.isEmpty(userId)) { //未登录
            sql = "select * from " + PROJECT + " where _id = ? and user_id is null";
            cursor = mdb.rawQuery(sql, new String[]{id});
        } else {// 已登录
            sql = "select * from " + PROJECT + " where _id = ? and user_id = ?";
            cursor = mdb.rawQuery(sql, new String[]{id, userId});
        }

        if (cursor.moveToFirst()) {//存在
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * 修改一个项目
     *
     * @param project
     */
    public boolean updateProject(Project project) {
        synchronized (CSYNSIGN) {

            // Overwrites every column that insertProject writes, matched on _id alone with no
            // owner check. is_delete and from_net are not in the values, so a soft-deleted project
            // stays deleted and from_net keeps its stored value.
            openDB();
            boolean isSuccess = true;

            ContentValues values = new ContentValues();
            values.put("_id", project.getId());
            values.put("parent_id", project.getParentId());
            values.put("company_id", project.getCompanyId());
            values.put("user_id", project.getUserId());
            values.put("project_name", project.getProjecName());
            values.put("project_type", project.getProjectType());
            values.put("structure_type", project.getStructureType());
            values.put("uploaded", project.getUploaded());
            values.put("area_id", project.getAreaId());
            values.put("my_order", project.getMyOrder());
            values.put("my_version", project.getMyVersion());
            values.put("project_state", project.getProjectState());
            values.put("current_checked", project.getCurrentChecked());

            // update returns the number of matched rows; zero means no project had this id,
            // reported as false.
            if (mdb.update(PROJECT, values, "_id = ?", new String[]{project.getId()}) <= 0) {
                isSuccess = false;
            }
            return isSuccess;
        }

    }

    /**
     * 只修改项目名称
     * @param project
     * @return
     */
    public boolean updateMonomer(Project project) {
        synchronized (CSYNSIGN) {

            // Changes only project_name, by _id, leaving every other column as stored; no
            // duplicate-name check is made here, unlike insertProject.
            openDB();
            boolean isSuccess = true;

            ContentValues values = new ContentValues();
            values.put("project_name", project.getProjecName());

            if (mdb.update(PROJECT, values, "_id = ?", new String[]{project.getId()}) <= 0) {
                isSuccess = false;
            }
            return isSuccess;
        }

    }

    /**
     * 修改项目的 current_checked 状态
     * @param id
     * @param checked
     * @return
     */
    public boolean updateProjectChecked(String id, int checked) {
        synchronized (CSYNSIGN) {
            // Sets current_checked for one project. getProjects, getSimpleProjects and
            // getProjectByName return account-user rows only when current_checked equals '1', so
            // this flag decides what a non-personal user sees in those lists.
            openDB();
            boolean isSuccess = true;

            ContentValues values = new ContentValues();
            values.put("current_checked", checked);

            if (mdb.update(PROJECT, values, "_id = ?", new String[]{id}) <= 0) {
                isSuccess = false;
            }
            return isSuccess;
        }
    }


    /**
     * 根据id删除一个项目及其子项目  是将项目的is_delete设为1
     *
     * @param id
     */
    public boolean deleteProject(String id) {
        synchronized (CSYNSIGN) {
            // Soft delete: is_delete is set to 1 instead of removing rows, and every read that
            // filters on is_delete = 0 then hides them. The where clause hits the project itself
            // and its direct children only. Example: id P1 with children C1 and C2 marks three
            // rows, and a grandchild whose parent is C1 is untouched. Rows already marked still
            // count as matched, so repeating the call still returns true.
            openDB();
            boolean isSuccess = true;

            ContentValues values = new ContentValues();
            values.put("is_delete", 1);

            if (mdb.update(PROJECT, values, "_id = ? or parent_id = ?",
                    new String[]{id, id}) <= 0) {
                isSuccess = false;
            }
            return isSuccess;
        }

    }

    /**
     * 根据id删除单体
     * @param id
     * @return
     */
    public boolean deleteSingleProject(String id) {
        synchronized (CSYNSIGN) {
            // Soft-deletes only the row with this _id; its children, if any, keep is_delete = 0
            // and are still returned by getProjectsByPid.
            openDB();
            boolean isSuccess = true;

            ContentValues values = new ContentValues();
            values.put("is_delete", 1);

            if (mdb.update(PROJECT, values, "_id = ?",
                    new String[]{id}) <= 0) {
                isSuccess = false;
            }
            return isSuccess;
        }

    }

    /**
     * 查询所有的父级项目
     * @return
     */
    public List<Project> getProjects() {
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;

            List<Project> projects = new ArrayList<>();

            String sql;
            // Three visibility scopes. Personal mode signed out returns unowned projects (user_id
            // empty or null); personal mode signed in adds the current user's own projects to
            // those; account mode returns only the user's projects flagged current_checked = '1'.
            // Every branch keeps only top-level, non-deleted rows.
            if (Constants.IS_PERSONAL) { // 个人身份
                if (TextUtils.isEmpty(Constants.USER_ID)) { //没有登录 id是空的 需要获取未登录情况下创建的项目
                    sql = "select * from " + PROJECT
                            + " where (user_id = '' or user_id is null) "
                            + " and (parent_id = '' or parent_id is null)" //只获取父级
                            + " and is_delete = 0";
                    cursor = mdb.rawQuery(sql, null);
                } else {//已经登录
                    sql = "select * from " + PROJECT
                            + " where (user_id = ? or user_id = '' or user_id is null) "
                            + " and (parent_id = '' or parent_id is null)" //只获取父级
                            + " and is_delete = 0";
                    cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
                }
            } else {
                sql = "select * from " + PROJECT
                        + " where user_id = ? " // 账号用户
                        + " and (parent_id = '' or parent_id is null)" //只获取父级
                        + " and is_delete = 0 and current_checked = '1' ";
                cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
            }

            // getCount guards the do-while, which reads the current row before its first
            // moveToNext and so must not start on an empty result. Each pass maps one row by
            // column name; area_id and from_net are not copied in this list.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    Project project = new Project();
                    project.setId(getString(cursor,"_id"));
                    project.setParentId(getString(cursor,"parent_id"));
                    project.setCompanyId(getString(cursor,"company_id"));
                    project.setUserId(getString(cursor,"user_id"));

                    project.setProjecName(getString(cursor,"project_name"));
                    project.setProjectType(getInt(cursor,"project_type"));
                    project.setStructureType(getString(cursor,"structure_type"));
                    project.setUploaded(getInt(cursor,"uploaded"));

                    project.setMyOrder(getInt(cursor, "my_order"));
                    project.setMyVersion(getInt(cursor,"my_version"));
                    project.setProjectState(getInt(cursor,"project_state"));
                    project.setCurrentChecked(getInt(cursor,  "current_checked"));

                    projects.add(project);

                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

            return projects;
        }

    }
    /**
     * 根据单体id获取其父级项目, 并带上父级下的所有单体
     * @param unitResid
     * @return
     */
    public Project getProjectsByUnitid( String unitResid) {
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String parentIdname="";
            // Step one looks up the unit's parent_id by _id, with no owner or is_delete filter. If
            // the unit is missing or its parent_id is empty or null, parentIdname stays empty and
            // the method returns null.
            String sq = " select parent_id from "
                    + PROJECT + " where _id = ? ";
            Cursor parentCursor = mdb.rawQuery(sq, new String[]{unitResid});
            if (parentCursor != null && parentCursor.getCount() > 0) {
                parentCursor.moveToFirst();
                parentIdname=getString(parentCursor,"parent_id");

            }
            if (parentCursor != null) {
                parentCursor.close();
            }

            Project simple = null;
            if (!TextUtils.isEmpty(parentIdname)) {
                // Step two loads the parent only if it is itself top-level, where '0' also counts
                // as having no parent. A parent that has its own parent yields null. Example: unit
                // U1 with parent_id P1, and P1 with parent_id '0', returns P1 with its live
                // children attached.
                String sql = " select * from "
                        + PROJECT + " where _id = ? "
                        + " and "
                        + " ( parent_id = '' or parent_id is null or "
                        + " parent_id = '0')";
                cursor = mdb.rawQuery(sql, new String[]{parentIdname});

                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    simple = new Project();

                    simple.setId(getString(cursor, "_id"));
                    simple.setParentId(getString(cursor, "parent_id"));
                    simple.setUserId(getString(cursor, "user_id"));
                    simple.setProjecName(getString(cursor, "project_name"));
                    simple.setProjectType(getInt(cursor, "project_type"));
                    simple.setStructureType(getString(cursor, "structure_type"));
                    simple.setUploaded(getInt(cursor, "uploaded"));
                    simple.setMyOrder(getInt(cursor, "my_order"));
                    simple.setMyVersion(getInt(cursor, "my_version"));
                    simple.setProjectState(getInt(cursor, "project_state"));
                    // Unlike the other project mappers, this one copies from_net, but it does not
                    // copy company_id or area_id.
                    simple.setFromNet(getInt(cursor, "from_net"));
                    simple.setCurrentChecked(getInt(cursor, "current_checked"));
                    // getProjectsByPid takes no lock of its own, so calling it while CSYNSIGN is
                    // held is fine; it returns every live child of the parent, including the unit
                    // passed in unless that unit is soft-deleted.
                    List<Project> pro = getProjectsByPid(parentIdname);

                    simple.setMonomers(pro);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return simple;
        }
    }
    /**
     * 根据父级id获取子级项目
     * @param id
     * @return
     */
    public List<Project> getProjectsByPid( String id){
            // Returns the live (is_delete = 0) children of one parent with no owner filter and no
            // lock, in the order SQLite yields them; an id with no children gives an empty list,
            // never null.
            openDB();
            Cursor cursor = null;

            List<Project> projects = new ArrayList<>();

            String sql = " select * from "
                    + PROJECT + " where parent_id = ? "
                  + " and is_delete = 0";


            cursor = mdb.rawQuery(sql, new String[]{id});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    Project project = new Project();
                    project.setId(getString(cursor,"_id"));
                    project.setParentId(getString(cursor,"parent_id"));
                    project.setCompanyId(getString(cursor,"company_id"));
                    project.setUserId(getString(cursor,"user_id"));

                    project.setProjecName(getString(cursor,"project_name"));
                    project.setProjectType(getInt(cursor,"project_type"));
                    project.setStructureType(getString(cursor,"structure_type"));
                    project.setUploaded(getInt(cursor,"uploaded"));

                    project.setMyOrder(getInt(cursor, "my_order"));
                    project.setMyVersion(getInt(cursor,"my_version"));
                    project.setProjectState(getInt(cursor,"project_state"));
                    project.setCurrentChecked(getInt(cursor,"current_checked"));

                    projects.add(project);

                } while (cursor.moveToNext());
            }


            if (cursor != null) {
                cursor.close();
            }

            return projects;

    }
    /**
     * Loads one live project by _id under the same visibility scopes as getProjects, except that
     * account mode does not require current_checked = '1' and child projects can match too.
     * Returns null when nothing matches; otherwise the first row is mapped, including area_id.
     */
    public Project getProjectById(String id){
        openDB();
        Cursor cursor = null;

        String sql = "";

        Project project = null;

        if(Constants.IS_PERSONAL){ //在个人身份情况下
            if(TextUtils.isEmpty(Constants.USER_ID)){

                sql = " select * from " + PROJECT + " where _id = ?"
                        + " and (user_id is null or user_id = '') and is_delete = 0";
                cursor = mdb.rawQuery(sql, new String[]{id});
            } else {

                sql = " select * from " + PROJECT + " where _id = ?"
                        + " and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0";

                cursor = mdb.rawQuery(sql, new String[]{id, Constants.USER_ID});
            }
        }else {

            sql = " select * from " + PROJECT + " where _id = ?"
                    + " and user_id = ? and is_delete = 0";

            cursor = mdb.rawQuery(sql, new String[]{id, Constants.USER_ID});
        }

        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();

            project = new Project();
            project.setId(getString(cursor,"_id"));
            project.setParentId(getString(cursor,"parent_id"));
            project.setCompanyId(getString(cursor,"company_id"));
            project.setUserId(getString(cursor,"user_id"));

            project.setProjecName(getString(cursor,"project_name"));
            project.setProjectType(getInt(cursor,"project_type"));
            project.setStructureType(getString(cursor,"structure_type"));
            project.setUploaded(getInt(cursor,"uploaded"));

            project.setMyOrder(getInt(cursor, "my_order"));
            project.setAreaId(getInt(cursor, "area_id"));
            project.setMyVersion(getInt(cursor,"my_version"));
            project.setProjectState(getInt(cursor,"project_state"));
            project.setCurrentChecked(getInt(cursor, "current_checked"));
        }

        if (cursor != null) {
            cursor.close();
        }

        return project;
    }
    /**
     * 查询所有父级项目的简要信息
     * @return
     */
    public List<Project> getSimpleProjects() {
        // Lighter form of getProjects with the same three scopes and filters, reading only _id,
        // project_name and structure_type, and run without the lock.
        List<Project> projects = new ArrayList<>();
        openDB();
        Cursor cursor = null;
        String sql;

        if (Constants.IS_PERSONAL) { // 个人身份
            if (TextUtils.isEmpty(Constants.USER_ID)) { //没有登录 id是空的 需要获取未登录情况下创建的项目
                sql = "select _id, project_name, structure_type"
                        + " from " + PROJECT
                        + " where (user_id = '' or user_id is null) "
                        + " and (parent_id = '' or parent_id is null)" //只获取父级
                        + " and is_delete = 0";
                cursor = mdb.rawQuery(sql,null);
            } else {//已经登录
                sql = "select _id, project_name, structure_type"
                        + " from " + PROJECT
                        + " where (user_id = ? or user_id = '' or user_id is null) "
                        + " and (parent_id = '' or parent_id is null)" //只获取父级
                        + " and is_delete = 0";
                cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
            }
        } else {
            sql = "select _id, project_name, structure_type"
                    + " from " + PROJECT
                    + " where user_id = ? " // 账号用户
                    + " and (parent_id = '' or parent_id is null) "
                    + " and current_checked = '1' "
                    + " and is_delete = 0";
            cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
        }

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {

                Project simple = new Project();

                // Columns are read by position, so indexes 0, 1 and 2 must stay in the same order
                // as the select list above.
                simple.setId(cursor.getString(0));
                // user_id is not selected; every returned project is stamped with the current
                // Constants.USER_ID, including unowned projects in personal mode, where that value
                // may be empty.
                simple.setUserId(Constants.USER_ID);
                simple.setProjecName(cursor.getString(1));
                simple.setStructureType(cursor.getString(2));

                projects.add(simple);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        return projects;
    }


    /**
     * 根据名称查询项目
     * @param name
     * @return
     */
    public Project getProjectByName(String name){

        // Finds a live project by exact name under the getProjects scopes but without the parent
        // filter, so a child unit with the same name can be the row returned. With several matches
        // only the first row the cursor yields is mapped; with none the result is null.
        openDB();
        Cursor cursor = null;

        String sql = "";

        Project project = null;

        if(Constants.IS_PERSONAL){ //在个人身份情况下
            if(TextUtils.isEmpty(Constants.USER_ID)){

                sql = " select * from " + PROJECT + " where project_name = ? "
                        + " and (user_id is null or user_id = '') "
                        + " and is_delete = 0";
                cursor = mdb.rawQuery(sql, new String[]{name});
            } else {

                sql = " select * from " + PROJECT + " where project_name = ? "
                        + " and (user_id is null or user_id = '' or user_id = ?) "
                        + " and is_delete = 0";

                cursor = mdb.rawQuery(sql, new String[]{name, Constants.USER_ID});
            }
        }else {

            sql = " select * from " + PROJECT + " where project_name = ? "
                    + " and user_id = ? "
                    + " and current_checked = '1'"
                    + " and is_delete = 0";

            cursor = mdb.rawQuery(sql, new String[]{name, Constants.USER_ID});
        }

        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();

            project = new Project();
            project.setId(getString(cursor,"_id"));
            project.setParentId(getString(cursor,"parent_id"));
            project.setCompanyId(getString(cursor,"company_id"));
            project.setUserId(getString(cursor,"user_id"));

            project.setProjecName(getString(cursor,"project_name"));
            project.setProjectType(getInt(cursor,"project_type"));
            project.setStructureType(getString(cursor,"structure_type"));
            project.setUploaded(getInt(cursor,"uploaded"));

            project.setMyOrder(getInt(cursor, "my_order"));
            project.setAreaId(getInt(cursor, "area_id"));
            project.setMyVersion(getInt(cursor,"my_version"));
            project.setProjectState(getInt(cursor,"project_state"));
            project.setCurrentChecked(getInt(cursor, "current_checked"));
        }

        if (cursor != null) {
            cursor.close();
        }

        return project;

    }

    /**
     * 插入或更新一个送货单
     * @param good
     */
    public void insertOrUpdateGoods(GoodsList good) {
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql = null;
            // Upsert pattern shared by the insertOrUpdate methods: look up the key, build one
            // ContentValues, then update when a row exists or insert when none does. Doing both
            // inside CSYNSIGN keeps a second caller of this class from inserting the same _id
            // between the check and the write.
            sql = "select _id from " + GOODSLIST + " where _id = ? ";
            cursor = mdb.rawQuery(sql, new String[]{good.getId()});

            int num = cursor.getCount();
            ContentValues values = new ContentValues();
            values.put("_id", good.getId());
            values.put("time", good.getTime());
            // The supplier name is stored from getMaterial_name, and its id goes under supplierId
            // from getMaterial_name_id; the readers below map them back the same way, so both
            // sides must change together.
            values.put("supplier", good.getMaterial_name());
            values.put("date", good.getDate());
            values.put("key", good.getKey());
            values.put("project_id", good.getProject_id());
            values.put("batch_name", good.getBatchName());
            values.put("state", good.getState());
            values.put("supplierId", good.getMaterial_name_id());
            values.put("original_document_number", good.getOriginalDocumentNumber());
            values.put("contract_name", good.getContractName());

            if (num > 0) {
                mdb.update(GOODSLIST,values," _id = ? ",new String[]{good.getId()});
            }else {
                mdb.insert(GOODSLIST, null, values);
            }

            if(cursor!= null) {
                cursor.close();
            }

        }


    }

    /**
     * 删除一个项目中的所有送货单
     * @param project_id
     */
    public void deleteGoodsByProId(String project_id) {
        // Hard delete of every delivery list in the project; goods detail and picture rows that
        // point at those lists are not removed here.
        synchronized (CSYNSIGN) {
            openDB();
            mdb.delete(GOODSLIST, "project_id = ?",
                    new String[]{project_id});
        }
    }

    /**
     * 判断是否数据库中存有此条数据
     * @param id
     * @return
     */
    public boolean isHaveGoods(String id){
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql = "select _id from " + GOODSLIST + " where _id = ? ";
            cursor = mdb.rawQuery(sql, new String[]{id});
            boolean result ;
            // True when any delivery list row has this _id.
            result = cursor.getCount() > 0 ? true :false;
            if(cursor!= null) {
                cursor.close();
            }
            return result;

        }
    }

    /**
     * 插入或更新一个货物
     * @param good
     */
    public  void insertOrUpdateGoodsDetail(GoodsDetail good) {
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql = null;
            // Same upsert as insertOrUpdateGoods for one goods row, keyed by _id; goods_list_id
            // links the row to its delivery list for getGoodsDetail.
            sql = "select _id from " + GOODSDETAIL + " where _id = ? ";
            cursor = mdb.rawQuery(sql, new String[]{good.getId()});

            int num = cursor.getCount();
            ContentValues values = new ContentValues();
            values.put("_id", good.getId());
            values.put("goods_list_id", good.getGoods_List_id());
            values.put("goods_name", good.getGood_name());
            values.put("produce_factory", good.getProduce_factory());
            values.put("specifications", good.getSpecifications());
            values.put("number", good.getNumber());
            values.put("numberUnit", good.getNumberUnit());
            values.put("quality_file_number", good.getQuality_file_number());
            values.put("quality_file_url", good.getQuality_file_url());
            values.put("quality_file_path", good.getQuality_file_path());
            values.put("isQualified", good.getIsQualified());
            values.put("isRetest", good.getIsRetest());
            values.put("isJz", good.getIsJz());
            values.put("jzMan", good.getJzMan());
            values.put("qyMan", good.getQyMan());
            values.put("remark", good.getRemark());
            // Column names here mix case and do not always follow the getter names, for example
            // PlanNum from getPlannumber and good_id from getGoods_id; getGoodsDetail and
            // getAGoodsDetail read the same names back.
            values.put("PlanNum", good.getPlannumber());
            values.put("factory_num", good.getFactoryNum());
            values.put("good_id", good.getGoods_id());
            values.put("test_period", good.getTest_period());
            values.put("material_quality", good.getMaterialQuality());
            values.put("serialNo", good.getSerialNo());

            if (num > 0) {
                mdb.update(GOODSDETAIL, values," _id = ? ",new String[]{good.getId()});
            }else {
                mdb.insert(GOODSDETAIL, null, values);
            }

            if(cursor!= null) {
                cursor.close();
            }

        }
    }

    /**
     * 通过id来找到具体的送货单，并获得该送货单中的所有货物
     * @param id
     * @return
     */
    public GoodsList getGood(String id) {
        // The result is created before the query, so an unknown id yields an empty GoodsList
        // rather than null. The loop writes every matching row into that one object, so with
        // several rows the last row's values remain.
        GoodsList good=new GoodsList();
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql = "select * from " + GOODSLIST + " where _id = ? ";
            cursor = mdb.rawQuery(sql, new String[]{id});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    good.setId(getString(cursor,"_id"));
                    good.setMaterial_name(getString(cursor, "supplier"));
                    good.setDate(getString(cursor, "date"));
                    good.setKey(getString(cursor, "key"));
                    good.setProject_id(getString(cursor, "project_id"));
                    good.setState(getInt(cursor, "state"));
                    good.setTime(getString(cursor, "time"));
                    good.setBatchName(getString(cursor, "batch_name"));
                    // Calls getGoodsDetail while this thread already holds CSYNSIGN; Java monitors
                    // are re-entrant, so the nested synchronized block does not wait. The details
                    // are looked up with the id just read from the row.
                    good.setGoodsDetails(getGoodsDetail(good.getId()));
                    good.setMaterial_name_id(getString(cursor, "supplierId"));
                    good.setOriginalDocumentNumber(getString(cursor, "original_document_number"));
                    good.setContractName(getString(cursor, "contract_name"));

                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

            return good;

        }
    }

    /**
     * 通过key找到送货单，并获得该送货单中的所有货物
     * @param key
     * @return
     */
    public GoodsList getGoodBuyKey(String key) {
        GoodsList good=new GoodsList();
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            // Same mapping as getGood, matched on the key column instead; if several delivery
            // lists share a key, the fields end up holding the last row the cursor returned.
            String sql = "select * from " + GOODSLIST + " where key = ? ";
            cursor = mdb.rawQuery(sql, new String[]{key});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    good.setId(getString(cursor,"_id"));
                    good.setMaterial_name(getString(cursor, "supplier"));
                    good.setDate(getString(cursor, "date"));
                    good.setKey(getString(cursor, "key"));
                    good.setProject_id(getString(cursor, "project_id"));
                    good.setState(getInt(cursor, "state"));
                    good.setTime(getString(cursor, "time"));
                    good.setBatchName(getString(cursor, "batch_name"));
                    good.setGoodsDetails(getGoodsDetail(good.getId()));
                    good.setMaterial_name_id(getString(cursor, "supplierId"));
                    good.setOriginalDocumentNumber(getString(cursor, "original_document_number"));
                    good.setContractName(getString(cursor, "contract_name"));

                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

            return good;

        }
    }

    /**
     * 通过项目id找到此项目所有的送货单
     * @param projectid
     * @return
     */
    public List<GoodsList> getGoodsList(String projectid) {
        List<GoodsList> goodsLists = new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            // Lists come back in descending order of the stored date value.
            String sql = "select * from " + GOODSLIST + " where project_id = ?  order by date desc";
            cursor = mdb.rawQuery(sql, new String[]{projectid});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {

                    GoodsList good=new GoodsList();
                    good.setId(getString(cursor, "_id"));
                    good.setMaterial_name(getString(cursor, "supplier"));
                    good.setDate(getString(cursor, "date"));
                    good.setKey(getString(cursor, "key"));
                    good.setProject_id(getString(cursor, "project_id"));
                    good.setState(getInt(cursor, "state"));
                    good.setTime(getString(cursor, "time"));
                    good.setBatchName(getString(cursor, "batch_name"));
                    // Each delivery list costs one extra query through getGoodsDetail, so a
                    // project with 20 lists runs 21 queries in total.
                    good.setGoodsDetails(getGoodsDetail(good.getId()));
                    good.setMaterial_name_id(getString(cursor, "supplierId"));
                    good.setOriginalDocumentNumber(getString(cursor, "original_document_number"));
                    good.setContractName(getString(cursor, "contract_name"));
                    goodsLists.add(good);

                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

        }

        return goodsLists;
    }

    /**
     * 通过送货单id来找到具体此送货单中所有的货物
     * @param goodslistid
     * @return
     */
    public List<GoodsDetail> getGoodsDetail(String goodslistid) {
        List<GoodsDetail> goodsDetails = new ArrayList<>();

        synchronized (CSYNSIGN) {

            openDB();
            Cursor cursor = null;
            // Returns every goods row of one delivery list in cursor order, or an empty list when
            // there are none.
            String sql = "select * from " + GOODSDETAIL + " where goods_list_id = ? ";
            cursor = mdb.rawQuery(sql, new String[]{goodslistid});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    GoodsDetail goodsDetail = new GoodsDetail();

                    goodsDetail.setId(getString(cursor, "_id"));
                    goodsDetail.setGoods_List_id(getString(cursor, "goods_list_id"));
                    goodsDetail.setGood_name(getString(cursor, "goods_name"));
                    goodsDetail.setProduce_factory(getString(cursor, "produce_factory"));
                    goodsDetail.setSpecifications(getString(cursor, "specifications"));
                    goodsDetail.setNumber(getString(cursor, "number"));
                    goodsDetail.setNumberUnit(getString(cursor, "numberUnit"));
                    goodsDetail.setQuality_file_number(getString(cursor, "quality_file_number"));
                    goodsDetail.setQuality_file_url(getString(cursor, "quality_file_url"));
                    goodsDetail.setQuality_file_path(getString(cursor, "quality_file_path"));
                    goodsDetail.setIsQualified(getInt(cursor, "isQualified"));
                    goodsDetail.setIsRetest(getInt(cursor, "isRetest"));
                    goodsDetail.setIsJz(getInt(cursor, "isJz"));
                    goodsDetail.setJzMan(getString(cursor, "jzMan"));
                    goodsDetail.setQyMan(getString(cursor, "qyMan"));
                    goodsDetail.setPlannumber(getString(cursor, "PlanNum"));
                    goodsDetail.setRemark(getString(cursor, "remark"));
                    goodsDetail.setFactoryNum(getString(cursor, "factory_num"));
                    goodsDetail.setGoods_id(getString(cursor, "good_id"));
                    goodsDetail.setTest_period(getString(cursor, "test_period"));
                    goodsDetail.setMaterialQuality(getString(cursor, "material_quality"));
                    goodsDetail.setSerialNo(getString(cursor, "serialNo"));

                    goodsDetails.add(goodsDetail);

                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

        }
        return goodsDetails;
    }

    //通过id获得一个货物
    public GoodsDetail getAGoodsDetail(String id) {

        // As in getGood, an unknown id returns a GoodsDetail with nothing set instead of null, so
        // callers must check its fields; only the first matching row is read.
        GoodsDetail goodsDetail = new GoodsDetail();

        synchronized (CSYNSIGN) {

            openDB();
            Cursor cursor = null;
            String sql = "select * from " + GOODSDETAIL + " where _id = ? ";
            cursor = mdb.rawQuery(sql, new String[]{id});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                goodsDetail.setId(getString(cursor, "_id"));
                goodsDetail.setGoods_List_id(getString(cursor, "goods_list_id"));
                goodsDetail.setGood_name(getString(cursor, "goods_name"));
                goodsDetail.setProduce_factory(getString(cursor, "produce_factory"));
                goodsDetail.setSpecifications(getString(cursor, "specifications"));
                goodsDetail.setNumber(getString(cursor, "number"));
                goodsDetail.setNumberUnit(getString(cursor, "numberUnit"));
                goodsDetail.setQuality_file_number(getString(cursor, "quality_file_number"));
                goodsDetail.setQuality_file_url(getString(cursor, "quality_file_url"));
                goodsDetail.setQuality_file_path(getString(cursor, "quality_file_path"));
                goodsDetail.setIsQualified(getInt(cursor, "isQualified"));
                goodsDetail.setIsRetest(getInt(cursor, "isRetest"));
                goodsDetail.setIsJz(getInt(cursor, "isJz"));
                goodsDetail.setJzMan(getString(cursor, "jzMan"));
                goodsDetail.setQyMan(getString(cursor, "qyMan"));
                goodsDetail.setPlannumber(getString(cursor, "PlanNum"));
                goodsDetail.setRemark(getString(cursor, "remark"));
                goodsDetail.setFactoryNum(getString(cursor, "factory_num"));
                goodsDetail.setGoods_id(getString(cursor, "good_id"));
                goodsDetail.setTest_period(getString(cursor, "test_period"));
                goodsDetail.setMaterialQuality(getString(cursor, "material_quality"));
                goodsDetail.setSerialNo(getString(cursor,"serialNo"));

            }

            if (cursor != null) {
                cursor.close();
            }

        }
        return goodsDetail;
    }

    /**
     * Upserts one picture row by _id; goods_detail_id links it to a goods row, and picture_type
     * separates the kinds of picture that getPicturePath and getPictures filter on.
     */
    public void insertOrUpdateGoodsPicture(final GoodsPicture goodsPicture) {
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql = null;
            sql = "select _id from " + GOODSPICTURE + " where _id = ? ";
            cursor = mdb.rawQuery(sql, new String[]{goodsPicture.getId()});

            int num = cursor.getCount();
            ContentValues values = new ContentValues();
            values.put("_id", goodsPicture.getId());
            values.put("path", goodsPicture.getPath());
            values.put("picture_type", goodsPicture.getPicture_type());
            values.put("goods_detail_id", goodsPicture.getGoods_detail_id());

            if (num > 0) {
                mdb.update(GOODSPICTURE, values, " _id = ? ", new String[]{goodsPicture.getId()});
            } else {
                mdb.insert(GOODSPICTURE, null, values);
            }

            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * 根据货物详情id获取货物的图片
     * @param id
     * @param type
     * @return
     */
    public ArrayList<String> getPicturePath(String id , int type){
        ArrayList<String> pictures=new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql;
            sql = " select path from " + GOODSPICTURE + " where goods_detail_id = ? and picture_type = ? ";


            // rawQuery takes only String arguments, so the int type is bound as its decimal text;
            // for example, type 2 is passed as the string 2.
            cursor = mdb.rawQuery(sql, new String[]{id, type + ""});
            // moveToFirst is checked in the same condition so that the do-while starts on a real
            // row.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    pictures.add(getString(cursor, "path"));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        return pictures;
    }


    /**
     * 根据货物详情id获取货物图片的详细信息
     * @param id
     * @param type
     * @return
     */
    public ArrayList<GoodsPicture> getPictures(String id , int type){
        // Same filter as getPicturePath, but returns whole picture rows instead of only their
        // paths.
        ArrayList<GoodsPicture> pictures=new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql;
            sql = " select * from " + GOODSPICTURE + " where goods_detail_id = ? and picture_type = ? ";

            cursor = mdb.rawQuery(sql, new String[]{id,type+""});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    GoodsPicture picture = new GoodsPicture();
                    picture.setId(getString(cursor, "_id"));
                    picture.setGoods_detail_id(getString(cursor,"goods_detail_id"));
                    picture.setPath(getString(cursor,"path"));
                    picture.setPicture_type(getInt(cursor,"picture_type"));
                    pictures.add(picture);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        return pictures;
    }

    /**
     * 一个送货单中所有货物的图片信息
     * @param goods
     * @return
     */
    public ArrayList<GoodsPicture> getUploadedPictures(List<GoodsDetail> goods){
        // Collects pictures of every type for each goods row in the list, one query per goods row,
        // appending them in the list's order; an empty list gives an empty result without running
        // any query.
        ArrayList<GoodsPicture> pictures=new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor ;
            String sql;


            for (int i = 0; i < goods.size(); i++) {

                sql = " select * from " + GOODSPICTURE + " where goods_detail_id = ? ";

                cursor = mdb.rawQuery(sql, new String[]{goods.get(i).getId()});
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        GoodsPicture picture = new GoodsPicture();
                        picture.setId(getString(cursor, "_id"));
                        picture.setGoods_detail_id(getString(cursor,"goods_detail_id"));
                        picture.setPath(getString(cursor,"path"));
                        picture.setPicture_type(getInt(cursor,"picture_type"));
                        pictures.add(picture);
                    } while (cursor.moveToNext());
                }
                // Each per-row cursor is closed inside the loop, so no cursor outlives its
                // iteration.
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        return pictures;
    }

    /**
     * 删除指定path的图片
     * @param path
     * @return
     */
    public boolean deletePic(String path){
        synchronized (CSYNSIGN) {
            boolean result = true;
            openDB();
            // Deletes by path rather than by id, so every picture row sharing this path is
            // removed; returns true when at least one row went.
            int changed = mdb.delete(GOODSPICTURE, " path = ? ",
                    new String[]{path});
            if (changed <= 0) {
                result = false;
            }
            return result;
        }
    }

    /**
     * 删除一个货物及其图片
     * @param id
     * @return
     */
    public boolean deleteGoodsDetail(String id) {
        synchronized (CSYNSIGN) {
            openDB();
            // Only the goods row's own delete decides the result; its pictures are deleted
            // afterwards either way, so the pictures of an id that has no goods row are still
            // cleared.
            int changed = mdb.delete(GOODSDETAIL, "_id = ?", new String[]{id});
            mdb.delete(GOODSPICTURE, "goods_detail_id = ?", new String[]{id});
            return changed > 0 ? true : false;
        }
    }

    /**
     * Hard-deletes one delivery list by _id and reports whether a row was removed; its goods rows
     * and their pictures are left in place.
     */
    public boolean deleteGoodsList(String id){
        synchronized (CSYNSIGN) {
            openDB();
            int changed = mdb.delete(GOODSLIST, "_id = ?", new String[]{id});
            return changed > 0 ? true : false;
        }
    }

    /**
     * 修改一个货物
     * @param values 更新的数值
     * @param id  id
     */
    public void updateGoodsItem(ContentValues values, String id){
        synchronized (CSYNSIGN) {
            openDB();
            // The caller builds the ContentValues, so its keys must be GOODSDETAIL column names
            // such as isQualified or remark, spelled exactly as insertOrUpdateGoodsDetail writes
            // them.
            mdb.update(GOODSDETAIL, values, "_id = ?", new String[]{id});
        }
    }

    /**
     * 更新一个送货单的状态
     * @param id
     * @param state
     */
    public void changeGoodsState(String id, int state) {
        // Writes only the state column of one delivery list; the readers map it back with getInt.
        ContentValues values = new ContentValues();
        values.put("state", state);
        openDB();
        mdb.update(GOODSLIST, values, "_id = ?", new String[]{id});
    }

    /**
     * 插入或更新一个消息
     * @param message
     */
    public  void insertOrUpdateMessage(Message message) {
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql = null;
            // Upsert of one message header by _id; its detail rows are stored separately by
            // insertOrUpdateMessageDetail and reattached by getTodayMessages.
            sql = "select _id from " + GOODSMESSAGE + " where _id = ? ";
            cursor = mdb.rawQuery(sql, new String[]{message.getId()});

            int num = cursor.getCount();
            ContentValues values = new ContentValues();
            values.put("_id", message.getId());
            values.put("userId", message.getUserId());
            values.put("date", message.getDate());
            values.put("name", message.getName());
            values.put("supplier", message.getSupplier());
            // isReade is written as the message supplies it; getMessageNum counts a message as
            // unread only when this column equals '0', and changeMessageRead later sets it to 1.
            values.put("isReade", message.getIsReade());

            if (num > 0) {
                mdb.update(GOODSMESSAGE, values, " _id = ? ", new String[]{message.getId()});
            } else {
                mdb.insert(GOODSMESSAGE, null, values);
            }

            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * 插入或更新一个消息详情
     * @param messageId
     * @param detail
     */
    public void insertOrUpdateMessageDetail(String messageId, Message.MessageDetail detail) {
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql = null;
            // Detail rows are keyed by SuppliesId, not by message, so the same SuppliesId saved
            // under a second message is updated in place and its pid moves to the new message.
            sql = "select SuppliesId from " + GOODSMESSAGEDETAIL + " where SuppliesId = ? ";
            cursor = mdb.rawQuery(sql, new String[]{detail.getSuppliesId()});

            int num = cursor.getCount();
            ContentValues values = new ContentValues();
            values.put("SuppliesId", detail.getSuppliesId());
            // pid comes from the messageId argument rather than from the detail object, and
            // getMessageDetails finds the rows through it.
            values.put("pid", messageId);
            values.put("SuppliesName", detail.getSuppliesName());
            values.put("SuppliesType", detail.getSuppliesType());
            values.put("Num", detail.getNum());
            values.put("NumUnit", detail.getNumUnit());
            values.put("ProduceFactory", detail.getProduceFactory());
            values.put("FactoryNum", detail.getFactoryNum());
            values.put("PassCode", detail.getPassCode());

            if (num > 0) {
                mdb.update(GOODSMESSAGEDETAIL, values, " SuppliesId = ? ", new String[]{detail.getSuppliesId()});
            } else {
                mdb.insert(GOODSMESSAGEDETAIL, null, values);
            }

            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 分页获取消息, date为空时不按日期筛选
     * @param date
     * @param userId
     * @param page
     * @param pageSize
     * @return
     */
    public List<Message> getTodayMessages(String date,String userId , int page, int pageSize) {
        List<Message> messages = new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql;

            // An empty or null date lists all of the user's messages; otherwise only those whose
            // date equals this value. Both branches page the same way.
            if(TextUtils.isEmpty(date)) {
                // Paging is 1-based: the offset is (page-1)*pageSize. Example: page 3 with
                // pageSize 20 gives limit 20 offset 40, that is rows 41 to 60 of the newest-first
                // list. Both numbers are ints concatenated into the SQL, not bound parameters.
                sql = " select * from " + GOODSMESSAGE
                        + " where userId = ? order by date desc"
                        + " limit " + pageSize
                        + " offset " + (page-1)*pageSize ;

                cursor = mdb.rawQuery(sql, new String[]{userId});
            }else {

                sql = " select * from " + GOODSMESSAGE
                        + " where userId = ? and "
                        + "date = ? "
                        + " order by date desc"
                        + " limit " + pageSize
                        + " offset " + (page-1)*pageSize ;

                cursor = mdb.rawQuery(sql, new String[]{userId, date});
            }
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    Message message = new Message();
                    message.setId(getString(cursor, "_id"));
                    message.setDate(getString(cursor, "date"));
                    message.setIsReade(getString(cursor, "isReade"));
                    message.setName(getString(cursor, "name"));
                    message.setSupplier(getString(cursor, "supplier"));
                    message.setUserId(getString(cursor, "userId"));
                    // Each message triggers one getMessageDetails query, which re-enters CSYNSIGN
                    // on this thread.
                    message.setDetailList(getMessageDetails(message.getId()));

                    messages.add(message);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        return messages;

    }

    /**
     * 通过消息id获得消息详情
     * @param messageId
     * @return
     */
    private List<Message.MessageDetail> getMessageDetails(String messageId) {
        // Returns the detail rows whose pid is this message id, or an empty list when there are
        // none.
        List<Message.MessageDetail> messageDetailList = new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql;
            sql = " select * from " + GOODSMESSAGEDETAIL
                    + " where pid = ? ";
            cursor = mdb.rawQuery(sql, new String[]{messageId});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    Message.MessageDetail detail = new Message.MessageDetail();
                    detail.setFactoryNum(getString(cursor, "FactoryNum"));
                    detail.setNum(getString(cursor, "Num"));
                    detail.setNumUnit(getString(cursor, "NumUnit"));
                    detail.setPassCode(getString(cursor, "PassCode"));
                    detail.setPid(getString(cursor, "pid"));
                    detail.setProduceFactory(getString(cursor, "ProduceFactory"));
                    detail.setSuppliesId(getString(cursor, "SuppliesId"));
                    detail.setSuppliesName(getString(cursor, "SuppliesName"));
                    detail.setSuppliesType(getString(cursor, "SuppliesType"));

                    messageDetailList.add(detail);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return messageDetailList;
    }

    /**
     * 获取指定用户在指定日期的未读消息数
     * @param userId
     * @param date
     * @return
     */
    public int getMessageNum(String userId , String date){
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql;
            int num = 0;

            // count(*) always yields exactly one row, whose first column is the number of messages
            // for this user and date whose isReade is the text '0'.
            sql = " select count(*) from " + GOODSMESSAGE
                    + " where userId = ? and "
                    + "date = ? and "
                    + "isReade = '0' ";

            cursor = mdb.rawQuery(sql, new String[]{userId, date});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    num = cursor.getInt(0);
            }
            if (cursor != null) {
                cursor.close();
            }
            return num;
        }

    }

    /**
     * 将消息标记为已读
     * @param messages
     */
    public void changeMessageRead(List<Message> messages){

        // Marks each message read by _id, one update per message, all sharing the same values
        // object; a null or empty list leaves the table unchanged.
        ContentValues values = new ContentValues();
        values.put("isReade",1);
        openDB();
        if(messages!=null&& messages.size()>0) {
            for (int i = 0; i < messages.size(); i++) {

                mdb.update(GOODSMESSAGE, values, "_id = ? ", new String[]{messages.get(i).getId()});

            }
        }
    }

    public boolean messageIsExist(String id) {
        synchronized (CSYNSIGN) {

            boolean exists = false;

            // An empty or null id returns false without opening the database or running a query.
            if (!TextUtils.isEmpty(id)) {
                openDB();
                String sql = "select * from " + GOODSMESSAGE + " where _id = ?";

                Cursor cursor = mdb.rawQuery(sql, new String[]{id});

                if (cursor != null && cursor.getCount() > 0) {
                    exists = true;
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
            return exists;
        }
    }

    /**
     * 插入或更新一个JzMan人员
     * @param man
     */
    public  void insertOrUpdateJzMan(JzMan man) {
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql = null;
            // Upsert by _id alone, so saving the same person for another project replaces the
            // stored project_id instead of adding a second row.
            sql = "select _id from " + JZMAN + " where _id = ? ";
            cursor = mdb.rawQuery(sql, new String[]{man.getID()});

            int num = cursor.getCount();
            ContentValues values = new ContentValues();
            values.put("_id", man.getID());
            values.put("name", man.getName());
            values.put("project_id", man.getProjectID());

            if (num > 0) {
                mdb.update(JZMAN, values, " _id = ? ", new String[]{man.getID()});
            } else {
                mdb.insert(JZMAN, null, values);
            }

            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Supplier upsert: the provider's material user id becomes _id and its user name the name
     * column. As with the people tables, saving the same _id for a second project overwrites
     * project_id.
     */
    public void insertOrUpdategetProvider(MeterialProvider man) {
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql = null;
            sql = "select _id from " + MTEPROVIDER + " where _id = ? ";
            cursor = mdb.rawQuery(sql, new String[]{man.getMaterialUserId()});

            int num = cursor.getCount();
            ContentValues values = new ContentValues();
            values.put("_id", man.getMaterialUserId());
            values.put("name", man.getUserName());
            values.put("project_id", man.getProjectID());

            if (num > 0) {
                mdb.update(MTEPROVIDER, values, " _id = ? ", new String[]{man.getMaterialUserId()});
            } else {
                mdb.insert(MTEPROVIDER, null, values);
            }

            if (cursor != null) {
                cursor.close();
            }
        }
    }
    /**
     * Hard-deletes every supplier row of one project; getMetProByProjectId then returns an empty
     * list for that project until new rows are saved.
     */
    public void deleteProvider(String projectID){
        openDB();
       mdb.delete(MTEPROVIDER," project_id = ? ",new String[]{projectID});

    }

    /**
     * 插入或更新一个QyMan人员
     * @param man
     */
    public  void insertOrUpdateQyMan(QyMan man) {
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql = null;
            // Same _id-keyed upsert as insertOrUpdateJzMan, into the QyMan table.
            sql = "select _id from " + QYMAN + " where _id = ? ";
            cursor = mdb.rawQuery(sql, new String[]{man.getID()});

            int num = cursor.getCount();
            ContentValues values = new ContentValues();
            values.put("_id", man.getID());
            values.put("name", man.getName());
            values.put("project_id", man.getProjectID());

            if (num > 0) {
                mdb.update(QYMAN, values, " _id = ? ", new String[]{man.getID()});
            } else {
                mdb.insert(QYMAN, null, values);
            }

            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * 获取一个项目关联的所有JzMan人员
     * @param projectId
     * @return
     */
    public ArrayList<JzMan> getJzMansByProjectId(String projectId) {

        ArrayList<JzMan> jzMans=new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql;
            // All JzMan rows stored for the project, or an empty list if there are none.
            sql = " select * from " + JZMAN + " where project_id = ?";
            cursor = mdb.rawQuery(sql, new String[]{projectId});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    JzMan man=new JzMan();
                    man.setID(getString(cursor,"_id"));
                    man.setName(getString(cursor,"name"));
                    man.setProjectID(getString(cursor,"project_id"));
                    jzMans.add(man);
                } while (cursor.moveToNext());

            }
            if(cursor != null) {
                cursor.close();
            }

        }
        return jzMans;
    }

    /**
     * 获取一个项目关联的所有QyMan人员
     * @param projectId
     * @return
     */
    public ArrayList<QyMan> getQyMansByProjectId(String projectId) {
        ArrayList<QyMan> qyMans=new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql;
            sql = " select * from " + QYMAN + " where project_id = ?";

            // All QyMan rows stored for the project, or an empty list if there are none.
            cursor = mdb.rawQuery(sql, new String[]{projectId});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    QyMan man=new QyMan();
                    man.setID(getString(cursor,"_id"));
                    man.setName(getString(cursor,"name"));
                    man.setProjectID(getString(cursor,"project_id"));
                    qyMans.add(man);
                } while (cursor.moveToNext());

            }
            if(cursor != null) {
                cursor.close();
            }
        }
        return qyMans;
    }

    /**
     * 获取一个项目关联的所有材料供应商
     * @param projectId
     * @return
     */
    public ArrayList<MeterialProvider> getMetProByProjectId(String projectId) {
        ArrayList<MeterialProvider> providers =new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql;
            // Maps back the columns written by insertOrUpdategetProvider: _id to the material user
            // id and name to the user name.
            sql = " select * from " + MTEPROVIDER + " where project_id = ?";

            cursor = mdb.rawQuery(sql, new String[]{projectId});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    MeterialProvider man=new MeterialProvider();
                    man.setMaterialUserId(getString(cursor,"_id"));
                    man.setUserName(getString(cursor,"name"));
                    man.setProjectID(getString(cursor,"project_id"));
                    providers.add(man);
                } while (cursor.moveToNext());

            }
            if(cursor != null) {
                cursor.close();
            }
        }
        return providers;
    }


    /**
     * 插入或更新一个送货人员
     * @param man
     */
    public  void insertOrUpdateSendStaff(SendStaff man) {
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql = null;
            // Same _id-keyed upsert for delivery staff; getSendStaffsByProjectId reads them back
            // by project_id.
            sql = "select _id from " + SENDSTAFF + " where _id = ? ";
            cursor = mdb.rawQuery(sql, new String[]{man.getId()});

            int num = cursor.getCount();
            ContentValues values = new ContentValues();
            values.put("_id", man.getId());
            values.put("name", man.getName());
            values.put("project_id", man.getProjectId());

            if (num > 0) {
                mdb.update(SENDSTAFF, values, " _id = ? ", new String[]{man.getId()});
            } else {
                mdb.insert(SENDSTAFF, null, values);
            }

            if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * 获取一个项目中的所有送货人员
     * @param projectId
     * @return
     */
    public ArrayList<SendStaff> getSendStaffsByProjectId(String projectId) {
        ArrayList<SendStaff> sendStaffs=new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql;
            sql = " select * from " + SENDSTAFF + " where project_id = ?";

            // All delivery staff rows stored for the project, or an empty list if there are none.
            cursor = mdb.rawQuery(sql, new String[]{projectId});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    SendStaff man=new SendStaff();
                    man.setId(getString(cursor,"_id"));
                    man.setName(getString(cursor,"name"));
                    man.setProjectId(getString(cursor,"project_id"));
                    sendStaffs.add(man);
                } while (cursor.moveToNext());

            }
            if(cursor != null) {
                cursor.close();
            }

        }
        return sendStaffs;
    }


    /**
     * 获取所有送货单中的供应商
     * @return
     */
    public List<String> getsuppliers(){
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql;
            List<String> suppliers = new ArrayList<>();
            String supplier = "";
            // Reads the supplier column of every delivery list across all projects with no
            // distinct, so a supplier used by three lists appears three times.
            sql = " select supplier from " + GOODSLIST;

            cursor = mdb.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    supplier = cursor.getString(0);
                    // TextUtils.isEmpty drops both null and empty names.
                    if (!TextUtils.isEmpty(supplier)) {
                        suppliers.add(supplier);
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            return suppliers;
        }
    }

    /**
     * 获取所有货物中的qyMan
     * @return
     */
    public List<String> getQyMenList(){
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql;
            List<String> qies = new ArrayList<>();
            String qyMan = "";
            // Same collection over goods rows: every non-empty qyMan value across all delivery
            // lists, with duplicates kept.
            sql = " select qyMan from " + GOODSDETAIL;

            cursor = mdb.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    qyMan = cursor.getString(0);
                    if (!TextUtils.isEmpty(qyMan)) {
                        qies.add(qyMan);
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            return qies;
        }
    }

    /**
     * 获取所有货物中的jzMan
     * @return
     */
    public List<String> getJzMenList(){
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;
            String sql;
            List<String> jzMen = new ArrayList<>();
            String jzMan = "";
            // Same as getQyMenList, for the jzMan column.
            sql = " select jzMan from " + GOODSDETAIL;

            cursor = mdb.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    jzMan = cursor.getString(0);
                    if (!TextUtils.isEmpty(jzMan)) {
                        jzMen.add(jzMan);
                    }
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            return jzMen;
        }
    }


}
