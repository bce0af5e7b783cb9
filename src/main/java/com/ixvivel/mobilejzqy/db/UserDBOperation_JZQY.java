/*
 * Stores and queries the witness-sampling data in one shared SQLite database that UserDBHelper
 * opens. The data covers projects, check records and their retest rows, photos, sampling points,
 * attached report data, fbfxgl sub-item links, users, sampling plans and plan details. A single
 * lazily created instance keeps the handle in mdb, and the methods that use mdb call openDB first,
 * so a closed handle is reopened before the next query. Most writers and many readers synchronize
 * on CSYNSIGN, so they never interleave with each other, while the plan, reminder and some lookup
 * methods run without that lock. Check records form a two-level tree through pid: rows with a NULL
 * pid are ledger entries and rows whose pid holds a ledger id are retests, and the listing and
 * delete methods follow that shape. Project visibility depends on the global Constants.USER_ID and
 * Constants.IS_PERSONAL values, so the same call returns different rows after a login or a mode
 * change.
 */
package com.ixvivel.mobilejzqy.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.xmxtcommonlib.bean.Fbfxgl;
import com.ixvivel.mobilejzqy.bean.MaterialStandard;
import com.ixvivel.mobilejzqy.bean.Photo;
import com.ixvivel.mobilejzqy.bean.PlanCount;
import com.ixvivel.mobilewzys.bean.PlanDetail;
import com.ixvivel.mobilejzqy.bean.RecordsAttached;
import com.ixvivel.mobilejzqy.bean.SamplingPlan;
import com.ixvivel.xmxtcommonlib.bean.Simplingpoint;
import com.ixvivel.mobilejzqy.bean.Users;
import com.ixvivel.mobilejzqy.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 数据库操作, 主要存储用户相关表的数据库操作
 */
public class UserDBOperation_JZQY {

    /**
     * The one object handed out by getInstance; it is created on the first call and never replaced
     * afterwards.
     */
    private static UserDBOperation_JZQY instance;

    /**
     * Database handle shared by every method of the instance. openDB fills it lazily and replaces
     * it when it is found closed; nothing in this class closes it.
     */
    private SQLiteDatabase mdb;

    /**
     * Table names are concatenated straight into SQL text instead of being bound as arguments, so
     * each must stay a plain SQLite identifier.
     */
    private static String CHECKRECORDS = "jzqy_checkrecords";
    /**
     * Unlike the other tables, the project table name carries no jzqy_ prefix; the same name is
     * used by getConstructMed against a database passed in by the caller.
     */
    private static String PROJECT = "project";
    private static final String PHOTO = "jzqy_photo";// 照片表
    private static final String SIMPLINGPOINT = "jzqy_simplingpoint";
    private static final String USER = "jzqy_user";
    private static final String SAMPLINGPLAN = "jzqy_samplingplan";
    private static final String PLAN_DETAIL = "jzqy_samplingplandatial";
    private static final String SAMPLINGRECORDS = "jzqy_samplingrecords";
    private static final String RECORDSATTACHED = "jzqy_recordsattached";
    private static final String FBFXGL = "jzqy_fbfxgl";
    /**
     * Lock object for the synchronized blocks. Methods that synchronize on it are serialized
     * against one another, but methods that skip the block (the plan, reminder and material
     * helpers, for example) can still run concurrently with them on the same mdb handle.
     */
    private static String CSYNSIGN = "syn";

    /**
     * Private so that instances only come from getInstance and all callers share one mdb handle.
     */
    private UserDBOperation_JZQY() {

    }

    /**
     * 单例模式
     */
    public static UserDBOperation_JZQY getInstance() {
        // Creates the instance on first use; later calls return the same object.
        if (instance == null) {
            instance = new UserDBOperation_JZQY();
        }
        return instance;
    }

    private void openDB() {
        // Reuses the current handle unless it was never opened or has since been closed, in which
        // case the UserDBHelper singleton supplies an open database.
        if (mdb == null || !mdb.isOpen()) {
            mdb = UserDBHelper.getInstance().open();
        }
    }

    private String getString(Cursor cursor, String columnName) {
        // Resolves the column by name on every call. getColumnIndex gives -1 for a name absent
        // from the result set, so every caller relies on its query selecting that column.
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    private int getInt(Cursor cursor, String columnName) {
        // Same name-based lookup as getString, for integer columns; a NULL value is read by the
        // Cursor as 0.
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }


    public boolean checkColumnExist(String table, String column) {
        // Reports whether a table has a column by reading the column names of a SELECT * result.
        // If the query throws (for example because the table does not exist), the exception is
        // printed and false is returned.
        openDB();
        boolean result = false ;
        Cursor cursor = null ;
        try{
            // The cursor is never stepped, because getColumnIndex only needs the result's column
            // metadata; an empty table therefore still gives a correct answer.
            cursor =  mdb.rawQuery( "SELECT * FROM "+table , null );
            result = cursor != null && (cursor.getColumnIndex(column) != -1) ;
        }catch (Exception e){
            e.printStackTrace() ;
        }finally{
            if(null!=cursor&&!cursor.isClosed()){
                cursor.close() ;
            }
        }

        return result ;
    }

    public void updateTable(String table,String column){
        // Adds a TEXT column to the named table. SQLite's ALTER TABLE ADD COLUMN throws when the
        // column already exists, so checkColumnExist can be used beforehand to make the call
        // idempotent.
        openDB();
        mdb.execSQL("ALTER TABLE '" + table +  "' ADD COLUMN '"+column+"' Text");
    }

    // 插入工程的时候，判断该工程是否存在，存在就不在进行插入操作
    public int insertProject(Project p, int projectType) {
        // Returns 1 when the project already exists and 0 after inserting it, using two checks.
        // The first check (projectExist, by id and owner) runs before the lock is taken. The
        // second runs inside the lock and looks for a same-named project in the same scope.
        boolean isExist = projectExist(p.getId(), p.getUserId());
        if (isExist) {
            Log.e("insertProject", "project exist insert failed");
            return 1;// ->已经存在
        } else {
            synchronized (CSYNSIGN) {
                openDB();
                String sql = "";
                Cursor cursor = null;
                // projectType picks the scope of the name check: 0 looks among top-level projects
                // (parent_id empty or NULL), and 1 looks among the children of p.getParentId().
                // Only these two values assign a cursor, so callers must pass one of them.
                if (projectType == 0) {// 父项目
                    // With no logged-in user the name is checked against every top-level project
                    // regardless of owner. Otherwise it is checked against the current user's rows
                    // and unowned rows. Constants.USER_ID is used here, not p.getUserId().
                    if (TextUtils.isEmpty(Constants.USER_ID)) {
                        sql = "select _id from "
                                + PROJECT
                                + " where project_name = ?  and (parent_id = '' or parent_id is null) ";
                        cursor = mdb.rawQuery(sql,
                                new String[]{p.getProjectName()});
                    } else {
                        sql = "select _id from "
                                + PROJECT
                                + " where project_name = ?  and (user_id = ? or user_id is null)  and (parent_id = '' or parent_id is null)";
                        cursor = mdb.rawQuery(sql, new String[]{p.getProjectName(), Constants.USER_ID});
                    }
                } else if (projectType == 1) {// 单体项目
                    if (TextUtils.isEmpty(Constants.USER_ID)) {
                        // For a child project without a logged-in user, a duplicate is a
                        // same-named row under the same parent, whoever owns it.
                        sql = "select _id from "
                                + PROJECT
                                + " where project_name = ?  and parent_id = ? ";
                        cursor = mdb.rawQuery(sql, new String[]{
                                p.getProjectName(), p.getParentId()});
                    } else {
                        // With a user, a same-named child under the same parent counts as a
                        // duplicate when it belongs to the current user or to no user; rows of
                        // other users are ignored.
                        sql = "select _id from "
                                + PROJECT
                                + " where project_name = ?  and (user_id = ? or user_id is null)  and parent_id = ?";
                        cursor = mdb.rawQuery(sql, new String[]{p.getProjectName(), Constants.USER_ID, p.getParentId()});
                    }
                }
                int result = 0;
                // A count of zero means no same-named project exists in the chosen scope. For
                // example, adding "A" under parent P while user U already owns "A" under P falls
                // to the else branch and returns 1 without writing.
                if (cursor.getCount() <= 0) {// 不存在
                    // The row is written with the caller's own id and owner. ItemType, DepPrj and
                    // ConstructMed are not set here; insertOrUpdateProjectNet writes them.
                    ContentValues values = new ContentValues();
                    values.put("_id", p.getId());
                    values.put("parent_id", p.getParentId());
                    values.put("user_id", p.getUserId());
                    values.put("project_name", p.getProjectName());
                    values.put("project_type", p.getProjectType());
                    values.put("structure_type", p.getStructureType());
                    values.put("uploaded", p.getUploaded());
                    values.put("my_order", p.getMyOrder());
                    values.put("my_version", p.getMyVersion());
                    values.put("project_state", p.getProjectState());
                    values.put("current_checked", p.getCurrentChecked());
                    // The value returned by insert is not inspected, so 0 is reported whenever no
                    // duplicate was found.
                    mdb.insert(PROJECT, null, values);
                    result = 0;
                } else {
                    result = 1;
                }
                if (cursor != null) {
                    cursor.close();
                }
                return result;
            }
        }
    }

    /**
     * 插入 or 更新网络请求返回数据
     *
     * @param project
     */
    public void insertOrUpdateProjectNet(Project project) {
        // Upserts a project received from the network, including the ItemType, DepPrj and
        // ConstructMed fields that the local insert and update paths leave out.
        synchronized (CSYNSIGN) {
            openDB();
            // The existence lookup uses the logged-in Constants.USER_ID, while the update below
            // matches on project.getUserId(). The two must agree for an existing row to be
            // rewritten.
            String sql = " select _id from " + PROJECT + " where _id = ?  and user_id = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[]{project.getId(), Constants.USER_ID});
            ContentValues values = new ContentValues();
            values.put("_id", project.getId());
            values.put("parent_id", project.getParentId());
            values.put("user_id", project.getUserId());
            values.put("project_name", project.getProjectName());
            values.put("project_type", project.getProjectType());
            values.put("structure_type", project.getStructureType());
            values.put("uploaded", project.getUploaded());
            values.put("my_order", project.getMyOrder());
            values.put("my_version", project.getMyVersion());
            values.put("project_state", project.getProjectState());
            values.put("current_checked", project.getCurrentChecked());
            values.put("ItemType", project.ItemType);
            values.put("DepPrj", project.DepPrj);
            values.put("ConstructMed", project.ConstructMed);
            // An existing row has all columns overwritten, _id included, with the same id value;
            // otherwise a fresh row is inserted.
            if (cursor.getCount() > 0) {
                // 已经存在
                mdb.update(PROJECT, values, " _id = ? and user_id = ? ", new String[]{project.getId(), project.getUserId()});
            } else {// 不存在
                mdb.insert(PROJECT, null, values);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 判断该工程是否存在
     *
     * @param id
     * @return
     */
    public boolean projectExist(String id, String userId) {
        // Checks for a project with this exact id and owner. An empty userId matches only rows
        // whose user_id is NULL. For example, projectExist("p1", "") finds a row with user_id NULL
        // but not one stored with user_id ''.
        openDB();
        String sql = "";
        Cursor cursor = null;
        if (TextUtils.isEmpty(userId)) {
            sql = "select * from " + PROJECT
                    + " where _id = ? and user_id is null";
            cursor = mdb.rawQuery(sql, new String[]{id});
        } else {
            sql = "select * from " + PROJECT
                    + " where _id = ? and user_id = ?";
            cursor = mdb.rawQuery(sql, new String[]{id, userId});
        }
        // moveToFirst succeeds only when at least one row matched, which is all the method needs
        // to know.
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * 更新工程的所有属性
     *
     * @param project
     * @return
     */
    public boolean updateProject(Project project) {
        synchronized (CSYNSIGN) {
            // Rewrites the base columns of every row with this _id, whatever its owner, and leaves
            // the network-only fields untouched. It returns true when at least one row changed.
            openDB();
            ContentValues values = new ContentValues();
            values.put("_id", project.getId());
            values.put("parent_id", project.getParentId());
            values.put("user_id", project.getUserId());
            values.put("project_name", project.getProjectName());
            values.put("project_type", project.getProjectType());
            values.put("structure_type", project.getStructureType());
            values.put("uploaded", project.getUploaded());
            values.put("my_order", project.getMyOrder());
            values.put("my_version", project.getMyVersion());
            values.put("project_state", project.getProjectState());
            values.put("current_checked", project.getCurrentChecked());
            return mdb.update(PROJECT, values, "_id = ?",
                    new String[]{project.getId()}) > 0;
        }
    }

    /**
     * 单体名称修改
     *
     * @param project
     * @return
     */
    public boolean updateMonomer(Project project) {
        synchronized (CSYNSIGN) {
            // Renames a project by id and changes no other column; false means no row had that id.
            openDB();
            ContentValues values = new ContentValues();
            values.put("project_name", project.getProjectName());
            return mdb.update(PROJECT, values, "_id = ?",
                    new String[]{project.getId()}) > 0;
        }
    }

    public boolean updateProjectChecked(String projectId, int checked) {
        // Sets the current_checked flag. In enterprise mode, getProjects lists top-level projects
        // whose flag is '0', and getProjectById only returns rows whose flag is '1'.
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("current_checked", checked);
            return mdb.update(PROJECT, values, "_id = ?",
                    new String[]{projectId}) > 0;
        }
    }

    /**
     * 删除工程及其子工程，同时删除工程下的送检记录
     *
     * @param projectId
     * @return
     */
    public boolean deleteProject(String projectId) {
        synchronized (CSYNSIGN) {
            // An empty id returns false without touching the database. Otherwise the project's
            // check records are removed first, then the project row and its direct children.
            if (!TextUtils.isEmpty(projectId)) {
                openDB();
                // Only records whose project_id equals the given id are collected; records are not
                // looked up for the child projects removed by the final delete.
                String sql = "select _id from " + CHECKRECORDS + " where project_id = ? ";
                Cursor cursor = mdb.rawQuery(sql, new String[]{projectId});
                // deleteRecords synchronizes on the same CSYNSIGN object. Java monitors are
                // reentrant, so this thread, which already holds the lock, does not block on the
                // nested calls.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String id = cursor.getString(0);
                        deleteRecords(id);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                // The where clause covers the project itself and rows whose parent_id points to
                // it, which is one level down. True means at least one project row was removed.
                return mdb.delete(PROJECT, "_id = ? or parent_id = ?", new String[]{projectId, projectId}) > 0;
            } else {
                return false;
            }
        }
    }

    public boolean deleteRecords(String checkrecordId) {
        // Deletes a check record together with its retest rows and with the attachments, sub-item
        // links, photos and sampling points of the record and of its first retest. Returns true
        // when the check-record delete removed at least one row.
        synchronized (CSYNSIGN) {
            if (!TextUtils.isEmpty(checkrecordId)) {
                openDB();
                String sql = "select _id from " + CHECKRECORDS + " where pid = ?";
                // The retest is looked up before anything is deleted, because the '_id = ? or pid
                // = ?' delete below removes the rows that would let its id be found.
                Cursor cursor = mdb.rawQuery(sql, new String[]{checkrecordId});
                // 只处理第一条复试记录的关联数据
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String secondId = cursor.getString(0);
                    mdb.delete(RECORDSATTACHED, "record_id = ?", new String[]{secondId});
                    mdb.delete(FBFXGL, "checkrecord_id = ?", new String[]{secondId});
                    mdb.delete(PHOTO, "checkrecords_id =  ?", new String[]{secondId});
                    mdb.delete(SIMPLINGPOINT, " checkrecords_id = ?", new String[]{secondId});
                }
                cursor.close();
                // For a record R with retest S, S's dependent rows were removed above, this single
                // statement removes both R and S, and the next four statements remove R's
                // dependent rows.
                int delete = mdb.delete(CHECKRECORDS, "_id = ? or pid = ?", new String[]{checkrecordId, checkrecordId});
                mdb.delete(RECORDSATTACHED, "record_id = ?", new String[]{checkrecordId});
                mdb.delete(FBFXGL, "checkrecord_id = ?", new String[]{checkrecordId});
                mdb.delete(PHOTO, "checkrecords_id =  ?", new String[]{checkrecordId});
                mdb.delete(SIMPLINGPOINT, " checkrecords_id = ?", new String[]{checkrecordId});
                return delete > 0;
            } else {
                return false;
            }
        }
    }


    /**
     * 删除该条台帐下的所有送检记录
     *
     * @param pid
     * @return
     */
    public boolean deleteRecordsTwice(String pid) {
        synchronized (CSYNSIGN) {
            // Removes only the retest rows whose pid is the given ledger id. The ledger row itself
            // and the photos, points and attachments of the retests are left in place.
            if (!TextUtils.isEmpty(pid)) {
                openDB();
                String where = " pid = ?";
                int delete = mdb.delete(CHECKRECORDS, where, new String[]{pid});
                return delete > 0;
            } else {
                return false;
            }
        }
    }


    /**
     * 根据台帐id删除试验证明或者报告
     *
     * @param recordsId
     * @return
     */
    public boolean deleteRecordAttached(String recordsId) {
        synchronized (CSYNSIGN) {
            // Removes the attached test-certificate or report rows keyed by record_id; true if any
            // row was removed, false for an empty id.
            if (!TextUtils.isEmpty(recordsId)) {
                openDB();
                String where = " record_id = ?";
                int delete = mdb.delete(RECORDSATTACHED, where, new String[]{recordsId});
                return delete > 0;
            } else {
                return false;
            }
        }
    }


    /**
     * 根据送检记录id删除分部分项数据
     * @param id
     * @return
     */
    public boolean deleteFbfxgl(String id){
        synchronized (CSYNSIGN) {
            // An empty id returns false without opening the database; otherwise every fbfxgl row
            // linked through checkrecord_id is removed.
            if (!TextUtils.isEmpty(id)) {
                openDB();
                String where = "checkrecord_id = ?";
                int delete = mdb.delete(FBFXGL, where, new String[]{id});
                return delete > 0;
            } else {
                return false;
            }
        }
    }

    /**
     * 根据送检记录id删除照片
     *
     * @param recordId
     * @return
     */
    public boolean deletePhoto(String recordId) {
        synchronized (CSYNSIGN) {
            // Removes every photo of the record regardless of photo_type; the two-argument
            // overload narrows the delete to one type.
            if (!TextUtils.isEmpty(recordId)) {
                openDB();
                String where = "checkrecords_id =  ?";
                int delete = mdb.delete(PHOTO, where, new String[]{recordId});
                return delete > 0;
            } else {
                return false;
            }
        }
    }


    /**
     * 根据送检id删除相对应的类型的照片
     * @param recordId
     * @param type
     * @return
     */
    public boolean deletePhoto(String recordId,int type){
        synchronized (CSYNSIGN) {
            // The type is bound as its decimal text, for example 2 becomes "2", because selection
            // arguments are strings.
            if (!TextUtils.isEmpty(recordId)) {
                openDB();
                String where = "checkrecords_id =  ? and photo_type = ?";
                int delete = mdb.delete(PHOTO, where, new String[]{recordId, "" + type});
                return delete > 0;
            } else {
                return false;
            }
        }
    }

    /**
     * 根据送检记录id删除取样部位
     * @param checkRecordId
     * @return
     */
    public boolean deleteSimplingPoint (String checkRecordId){
        synchronized (CSYNSIGN) {
            // Removes every sampling point of the record; insertUserPartList does the same delete
            // before writing a replacement list.
            if (!TextUtils.isEmpty(checkRecordId)) {
                openDB();
                String where = " checkrecords_id = ?";
                int delete = mdb.delete(SIMPLINGPOINT, where, new String[]{checkRecordId});
                return delete > 0;
            } else {
                return false;
            }
        }
    }


    /**
     * 根据项目id查询当前实体类对象
     *
     * @param projectId
     * @return
     */
    public Project getProjectById(String projectId) {
        // Returns the first matching project, or null when nothing matched. The filter depends on
        // mode. Personal mode without a user sees only unowned rows (NULL or ''). Personal mode
        // with a user also sees that user's rows. Enterprise mode needs the current user's row
        // with current_checked '1'.
        openDB();
        Cursor cursor = null;
        if (Constants.IS_PERSONAL) {// 个人模式
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '')";
                cursor = mdb.rawQuery(sql, new String[]{projectId});
            } else {
                String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '' or user_id = ?)";
                cursor = mdb.rawQuery(sql, new String[]{projectId, Constants.USER_ID});
            }
        } else {
            String sql = " select * from " + PROJECT + " where _id = ? " +
                    "and user_id = ? and current_checked = '1'";
            cursor = mdb.rawQuery(sql, new String[]{projectId, Constants.USER_ID});
        }
        Project p = null;
        // Only the base columns are mapped; company_id, DepProID and the network-only fields stay
        // unset on the returned object.
        if(cursor != null && cursor.getCount() >0){
            cursor.moveToFirst();
            p = new Project();
            p.setId(getString(cursor, "_id"));
            p.setParentId(getString(cursor, "parent_id"));
            p.setUserId(getString(cursor, "user_id"));
            p.setProjectName(getString(cursor, "project_name"));
            p.setProjectType(getInt(cursor, "project_type"));
            p.setStructureType(getString(cursor, "structure_type"));
            p.setUploaded(getInt(cursor, "uploaded"));
            p.setMyOrder(getInt(cursor, "my_order"));
            p.setMyVersion(getInt(cursor, "my_version"));
            p.setProjectState(getInt(cursor, "project_state"));
            p.setCurrentChecked(getInt(cursor, "current_checked"));
        }
        if(cursor != null){
            cursor.close();
        }
        return p;
    }

    // 根据工程id查询工程的名字
    public String getProjectName(String id) {
        // Looks a project up by id alone; returns null when the id is unknown or the name column
        // is NULL.
        openDB();
        // 不需要判断用户id
        String sql = " select project_name from " + PROJECT + " where _id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});
        String name = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            name = cursor.getString(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return name;
    }

    public int getProjectType(String projectId) {
        openDB();
        // A missing project yields 0, which cannot be told apart from a stored type of 0;
        // isUploadProject reads the same column together with project_state.
        String sql = " select project_type from " + PROJECT + " where _id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId});
        int projectType = 0;
        if (cursor.moveToFirst()) {
            projectType = getInt(cursor, "project_type");
        }
        if (cursor != null) {
            cursor.close();
        }
        return projectType;
    }

    /**
     * 由父id获取子工程
     */
    public List<Project> getProjectsByPid(String pid) {
        // Lists child projects of pid owned exactly by Constants.USER_ID. An empty USER_ID binds
        // '' and so matches only rows stored with user_id '', not NULL ones. Unlike the parent
        // lists, this mapping also fills company_id and DepProID.
        openDB();
        List<Project> sons = new ArrayList<>();
        String sql = "select * from " + PROJECT + " where parent_id = ? and user_id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{pid, Constants.USER_ID});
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
                p.setCurrentChecked(getInt(cursor, "current_checked"));
                p.setDepProID(getString(cursor, "DepProID"));
                sons.add(p);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return sons;
    }

    /**
     * 由父id获取子工程的数量
     */
    public int getProjectByPid(String pid) {
        // Counts children of pid across all owners. count(*) always yields exactly one row, so the
        // result is 0 when there are no children rather than an empty cursor.
        openDB();
        String sql = "select count(*) from " + PROJECT + " where parent_id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
        int num = 0;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            num = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return num;
    }

    /**
     * 企业模式下由用户id获取父工程
     */
    public List<Project> getProListIDByuserID(String userId) {
        synchronized (CSYNSIGN) {
            // Returns the top-level projects of the given user, in enterprise mode only. In
            // personal mode no query runs, the cursor stays null and an empty list comes back.
            openDB();
            List<Project> projects = new ArrayList<>();
            String sql = "";
            Cursor cursor = null;
            if (!Constants.IS_PERSONAL) {// 企业模式
                sql = "select * from " + PROJECT
                        + " where user_id = ?  and (parent_id = '' or parent_id is null)";
                cursor = mdb.rawQuery(sql, new String[]{userId});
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
                    p.setCurrentChecked(getInt(cursor, "current_checked"));
                    projects.add(p);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            return projects;
        }
    }

    /**
     * 无论是企业模式和个人版都只查询父工程，没有父id的都是父工程
     *
     * @return
     */
    public List<Project> getProjects() {
        synchronized (CSYNSIGN) {
            // Lists top-level projects (empty or NULL parent_id) for the current login and mode.
            // Personal mode always includes unowned rows. Enterprise mode needs the user's own
            // rows whose current_checked is '0'.
            openDB();
            List<Project> projects = new ArrayList<>();
            String sql = "";
            Cursor cursor = null;
            if (Constants.IS_PERSONAL) {// 个人模式
                if (TextUtils.isEmpty(Constants.USER_ID)) {// 没有id查看没用户id的本地工程
                    sql = "select * from " + PROJECT
                            + " where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null)";
                    cursor = mdb.rawQuery(sql, null);
                } else {// 有用户id, 要查询userID = null的
                    sql = "select * from " + PROJECT
                            + " where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null)";
                    cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
                }
            } else {// 企业模式
                sql = "select * from " + PROJECT
                        + " where user_id = ?  and (parent_id = '' or parent_id is null) and current_checked = '0' ";
                cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
            }
            // The do/while mapping needs the getCount guard, because moveToFirst is not checked
            // before the first row is read.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Project p = new Project();
                    p.setId(getString(cursor, "_id"));
                    p.setParentId(getString(cursor, "parent_id"));
                    p.setUserId(getString(cursor, "user_id"));
                    p.setProjectName(getString(cursor, "project_name"));
                    p.setProjectType(getInt(cursor, "project_type"));
                    p.setStructureType(getString(cursor, "structure_type"));
                    p.setUploaded(getInt(cursor, "uploaded"));
                    p.setMyOrder(getInt(cursor, "my_order"));
                    p.setMyVersion(getInt(cursor, "my_version"));
                    p.setProjectState(getInt(cursor, "project_state"));
                    p.setCurrentChecked(getInt(cursor, "current_checked"));
                    projects.add(p);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            return projects;
        }
    }

    /**
     * 根据关键字 查询数据库 模糊搜索
     *
     * @return
     */
    public List<Project> searchProjects(String projectName) {
        synchronized (CSYNSIGN) {
            // Same scopes as getProjects, narrowed by a LIKE match on the name. The enterprise
            // branch does not filter on current_checked.
            openDB();
            List<Project> projects = new ArrayList<>();
            String sql = "";
            Cursor cursor = null;
            // The keyword is wrapped in % so it matches anywhere in the name. For example, "tower"
            // matches "North Tower B" because SQLite's LIKE ignores ASCII case. Any % or _ typed
            // by the user acts as a wildcard.
            String keyword = "%" + projectName + "%";
            if (Constants.IS_PERSONAL) {// 个人模式
                if (TextUtils.isEmpty(Constants.USER_ID)) {// 没有id查看没用户id的本地工程
                    sql = "select * from " + PROJECT
                            + " where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and project_name like ? ";
                    cursor = mdb.rawQuery(sql, new String[]{keyword});
                } else {// 有用户id, 要查询userID = null的
                    sql = "select * from " + PROJECT
                            + " where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and project_name like ? ";
                    cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID, keyword});
                }
            } else {// 企业模式
                sql = "select * from " + PROJECT
                        + " where user_id = ?  and (parent_id = '' or parent_id is null) " +
                        "and project_name like ? ";
                cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID, keyword});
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
                    p.setCurrentChecked(getInt(cursor, "current_checked"));
                    projects.add(p);
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            return projects;
        }
    }

    public boolean isUploadProject(String projectId) {
        // True only for an existing row whose project_type is 0 and project_state is -1. For
        // example, (0, -1) gives true, (0, 0) gives false, and an unknown id gives false.
        String sql = "select project_type, project_state from " + PROJECT + " where _id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId});
        if (cursor.moveToFirst()) {
            int projectType = cursor.getInt(0);
            int project_state = cursor.getInt(1);
            cursor.close();
            if (projectType == 0 && project_state == -1)
                return true;
            else
                return false;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * 向送检记录表插入记录
     *
     * @param r
     */
    public void insertCheckRecord(Checkrecords r) {
        // Upserts a check record by _id. The update path rewrites the content and report columns
        // but keeps project_id, t_chapter_id, test_period and create_time. The insert path writes
        // the initial columns, stamps create_time and leaves the report columns to the schema.
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select * from " + CHECKRECORDS + " where _id = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[]{r.getId()});
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                // A stored pid is only overwritten with a non-empty value, so re-saving a record
                // whose pid is blank cannot detach an existing retest from its ledger row.
                if (!TextUtils.isEmpty(r.getPid())) {
                    values.put("pid", r.getPid());
                }
                values.put("simpling_name", r.getSampling_name());
                values.put("material_type", r.getMaterial_type());
                values.put("sreportentrytime", r.getSreportentrytime());
                values.put("db_num", r.getDbNum());
                values.put("db_unit", r.getDbUnit());
                values.put("qy_num", r.getQyNum());
                values.put("simplingPlace", r.getSimplingPlace());
                values.put("ssfx_name", r.getSsfx_name());
                values.put("jzr_user_name", r.getJzr());
                values.put("qyr_user_name", r.getQyr());
                values.put("checkreportcode", r.getCheckreportcode());
                values.put("reportentrytime", r.getReportentrytime());
                values.put("reportprogress", r.getReportprogress());
                values.put("onecheckresult", r.getOnecheckresult());
                values.put("primarytreatment", r.getPrimarytreatment());
                values.put("uploaded", r.getUploaded());
                values.put("source_type", r.getSourceType());
                mdb.update(CHECKRECORDS, values, "_id = ?", new String[]{r.getId()});
                // The update branch returns early, so neither create_time nor the plan count below
                // changes when an existing record is saved again.
                cursor.close();
                return;
            }
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("_id", r.getId());
            // The pid is stored as given. The listing queries treat a record as a ledger entry
            // only when pid IS NULL, so a pid stored as '' is excluded from them.
            values.put("pid", r.getPid());
            values.put("project_id", r.getProjectID());
            values.put("t_chapter_id", r.getT_chapterID());
            values.put("simpling_name", r.getSampling_name());
            values.put("material_type", r.getMaterial_type());
            values.put("sreportentrytime", r.getSreportentrytime());
            values.put("db_num", r.getDbNum());
            values.put("db_unit", r.getDbUnit());
            values.put("qy_num", r.getQyNum());
            values.put("simplingPlace", r.getSimplingPlace());
            values.put("ssfx_name", r.getSsfx_name());
            values.put("reportprogress", r.getReportprogress());
            values.put("jzr_user_name", r.getJzr());
            values.put("qyr_user_name", r.getQyr());
            values.put("test_period", r.getTest_period());
            // create_time drives the newest-first ordering in getCheckrecordsByMaterialId and the
            // time filter in getLatestMaterials.
            values.put("create_time", TimeUtil.getStringDate());
            values.put("uploaded", r.getUploaded());
            values.put("source_type", r.getSourceType());
            mdb.insert(CHECKRECORDS, null, values);
            // Only a new ledger record (empty pid) adds one to the actual count of the current
            // month's plan detail for its material. Retests and updates do not change the count.
            if (TextUtils.isEmpty(r.getPid())) {
                updatePlanDetail(r.getT_chapterID(), r.getProjectID(), true);
            }
        }
    }

    /**
     * 更新送检记录的报告信息
     *
     * @param r
     */
    public void updateCheckRecord(Checkrecords r) {
        // Updates only the report fields of one record. Code, entry time and treatment are written
        // only when non-empty, so a partial report keeps its earlier values.
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(r.getCheckreportcode())) {
                values.put("checkreportcode", r.getCheckreportcode());
            }
            if (!TextUtils.isEmpty(r.getReportentrytime())) {
                values.put("reportentrytime", r.getReportentrytime());
            }
            // Concatenating with "" always produces a non-empty string (a 0 becomes "0"), so this
            // test and the next always pass and both values are written every time.
            if (!TextUtils.isEmpty(r.getReportprogress() + "")) {
                values.put("reportprogress", r.getReportprogress());
            }
            if (!TextUtils.isEmpty(r.getOnecheckresult() + "")) {
                values.put("onecheckresult", r.getOnecheckresult());
            }
            if (!TextUtils.isEmpty(r.getPrimarytreatment())) {
                values.put("primarytreatment", r.getPrimarytreatment());
            }
            // The uploaded flag is always written, so a caller that passes 0 marks the record for
            // upload again.
            values.put("uploaded", r.getUploaded());
            mdb.update(CHECKRECORDS, values,
                    "_id = ?", new String[]{r.getId()});
        }
    }

    public int updateCheckRecord(String checkrecordId, String simplingName,
                                 String t_chapter_id, String testPeriod) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("simpling_name", simplingName);
            values.put("t_chapter_id", t_chapter_id);
            values.put("test_period", testPeriod);
            return mdb.update(CHECKRECORDS, values, " _id = ? ", new String[]{checkrecordId});
        }
    }

    public void updateJzRecorsdUpload(List<Checkrecords> records, int uploaded) {
        // Issues one UPDATE per record, matched by _id, each in its own statement; an empty list
        // does nothing.
        synchronized (CSYNSIGN) {
            openDB();
            for (int i = 0; i < records.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("uploaded", uploaded);
                mdb.update(CHECKRECORDS, values, "_id = ?",
                        new String[]{records.get(i).getId()});
            }
        }
    }

    public void updateJzRecordAchedUpload(List<RecordsAttached> records, int uploaded) {
        // Same per-row flag update as updateJzRecorsdUpload, applied to attached rows by their own
        // _id rather than by record_id.
        synchronized (CSYNSIGN) {
            openDB();
            for (int i = 0; i < records.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("uploaded", uploaded);
                mdb.update(RECORDSATTACHED, values, "_id = ?",
                        new String[]{records.get(i).get_id()});
            }
        }
    }

    /**
     * 根据送检记录id查询所有的取样部位
     *
     * @param id
     * @return
     */
    public List<Simplingpoint> getAllSimplingpointByckrId(String id) {
        // An empty id returns an empty list without opening the database. The table is named
        // literally here but is the same table as SIMPLINGPOINT, and the flow_section_id column
        // fills the WaterPeriodID property.
        List<Simplingpoint> simplingpoints = new ArrayList<>();
        if (!TextUtils.isEmpty(id)) {
            openDB();
            String sql = "select * from jzqy_simplingpoint where checkrecords_id = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[]{id});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Simplingpoint simplingpoint = new Simplingpoint();
                    simplingpoint.setId(cursor.getString(cursor
                            .getColumnIndex("_id")));
                    simplingpoint.setCheckrecords_id(cursor.getString(cursor
                            .getColumnIndex("checkrecords_id")));
                    simplingpoint.setCheckpoint(cursor.getString(cursor
                            .getColumnIndex("checkpoint")));
                    simplingpoint.setProjectId(cursor.getString(cursor
                            .getColumnIndex("projectid")));
                    simplingpoint.setWaterPeriodID(cursor.getString(cursor
                            .getColumnIndex("flow_section_id")));
                    simplingpoint.setFlowSectionName(cursor.getString(cursor
                            .getColumnIndex("flow_section_name")));
                    simplingpoints.add(simplingpoint);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return simplingpoints;
    }

    /**
     * 获取所有的取样部位
     *
     * @return
     */
    public List<String> getCheckPart() {
        // Returns every checkpoint of every record in the table, in query order; duplicates and
        // NULLs are kept as they are.
        List<String> checkparts = new ArrayList<>();
        openDB();
        String sql = " select checkpoint from " + SIMPLINGPOINT;
        Cursor cursor = mdb.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String checkpoint = cursor.getString(0);
                    checkparts.add(checkpoint);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return checkparts;
    }

    /**
     * 根据id获取人员
     *
     * @param uid
     * @return
     */
    public List<Users> getAllUsersById(String uid) {
        // Returns every user row whose _id equals uid; the list is empty when none match.
        List<Users> users = new ArrayList<>();
        openDB();
        String sql = "select * from " + USER + " where _id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{uid});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Users user = new Users();
                user.setId(cursor.getString(cursor
                        .getColumnIndex("_id")));
                user.setUserName(cursor.getString(cursor
                        .getColumnIndex("username")));
                user.setUserType(cursor.getInt(cursor
                        .getColumnIndex("usertype")));
                users.add(user);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return users;
    }

    /**
     * 根据台账id查询复试记录, 只取第一条
     *
     * @param pid
     * @return
     */
    public Checkrecords getCheckrecordsByPid(String pid) {
        // Returns the first row whose pid is the given ledger id. The result is never null: when
        // nothing matches, a fresh Checkrecords with a null id comes back, so callers have to test
        // the id. t_chapter_id, test_period and create_time are not filled.
        synchronized (CSYNSIGN) {
            Checkrecords checkrecords = new Checkrecords();
            openDB();
            String sql = "select * from " + CHECKRECORDS + " where pid = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                checkrecords.setId(cursor.getString(cursor
                        .getColumnIndex("_id")));
                checkrecords.setPid(pid);
                checkrecords.setProjectID(cursor.getString(cursor
                        .getColumnIndex("project_id")));
                checkrecords.setSampling_name(cursor.getString(cursor
                        .getColumnIndex("simpling_name")));
                checkrecords.setMaterial_type(cursor.getString(cursor
                        .getColumnIndex("material_type")));
                checkrecords.setDbNum(cursor.getString(cursor
                        .getColumnIndex("db_num")));
                checkrecords.setDbUnit(cursor.getString(cursor
                        .getColumnIndex("db_unit")));
                checkrecords.setQyNum(cursor.getString(cursor
                        .getColumnIndex("qy_num")));
                checkrecords
                        .setSreportentrytime(cursor.getString(cursor
                                .getColumnIndex("sreportentrytime")));
                checkrecords.setSimplingPlace(cursor.getString(cursor
                        .getColumnIndex("simplingPlace")));
                checkrecords.setReportprogress(cursor.getInt(cursor
                        .getColumnIndex("reportprogress")));
                checkrecords.setSsfx_name(cursor.getString(cursor
                        .getColumnIndex("ssfx_name")));
                // getUsePart takes the same lock again (reentrant) and runs its own query while
                // this cursor is still open; the result is the record's checkpoints joined with
                // ';'.
                String usePart = getUsePart(checkrecords.getId());
                checkrecords.setQybw(usePart);
                checkrecords.setQyr(cursor.getString(cursor
                        .getColumnIndex("qyr_user_name")));
                checkrecords.setJzr(cursor.getString(cursor
                        .getColumnIndex("jzr_user_name")));
                checkrecords.setCheckreportcode(cursor.getString(cursor
                        .getColumnIndex("checkreportcode")));
                // A NULL entry time is turned into "" so callers can use the value without a null
                // check.
                if (!cursor.isNull(cursor
                        .getColumnIndex("reportentrytime"))) {
                    checkrecords
                            .setReportentrytime(cursor.getString(cursor
                                    .getColumnIndex("reportentrytime")));
                } else {
                    checkrecords.setReportentrytime("");
                }
                checkrecords
                        .setOnecheckresult(cursor.getInt(cursor
                                .getColumnIndex("onecheckresult")));
                checkrecords
                        .setPrimarytreatment(cursor.getString(cursor
                                .getColumnIndex("primarytreatment")));
                checkrecords.setSourceType(cursor.getInt(cursor
                        .getColumnIndex("source_type")));
                checkrecords.setUploaded(getInt(cursor, "uploaded"));
            }
            cursor.close();
            return checkrecords;
        }
    }

    /**
     * 根据记录id查询见证取样记录，查不到时返回各字段为空的记录
     *
     * @param id
     * @return
     */
    public Checkrecords getCheckrecordsById(String id) {
        // Unlike the pid lookup, this mapping fills every stored column, including t_chapter_id,
        // test_period and create_time. A missing id still yields an empty, non-null object.
        synchronized (CSYNSIGN) {
            Checkrecords checkrecords = new Checkrecords();
            openDB();
            String sql = "select * from " + CHECKRECORDS + " where _id = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[]{id});
            if (cursor.moveToFirst()) {
                checkrecords.setId(getString(cursor, "_id"));
                checkrecords.setPid(getString(cursor, "pid"));
                checkrecords.setProjectID(getString(cursor, "project_id"));
                checkrecords.setSampling_name(getString(cursor, "simpling_name"));
                checkrecords.setMaterial_type(getString(cursor, "material_type"));
                checkrecords.setT_chapterID(getString(cursor, "t_chapter_id"));
                checkrecords.setDbNum(getString(cursor, "db_num"));
                checkrecords.setDbUnit(getString(cursor, "db_unit"));
                checkrecords.setQyNum(getString(cursor, "qy_num"));
                checkrecords.setSreportentrytime(getString(cursor, "sreportentrytime"));
                checkrecords.setSimplingPlace(getString(cursor, "simplingPlace"));
                checkrecords.setTest_period(getString(cursor, "test_period"));
                checkrecords.setReportprogress(getInt(cursor, "reportprogress"));
                checkrecords.setSsfx_name(getString(cursor, "ssfx_name"));
                checkrecords.setQybw(getUsePart(checkrecords.getId()));
                checkrecords.setQyr(getString(cursor, "qyr_user_name"));
                checkrecords.setJzr(getString(cursor, "jzr_user_name"));
                checkrecords.setCheckreportcode(getString(cursor, "checkreportcode"));
                checkrecords.setReportentrytime(cursor.isNull(cursor.getColumnIndex("reportentrytime"))
                        ? "" : getString(cursor, "reportentrytime"));
                checkrecords.setOnecheckresult(getInt(cursor, "onecheckresult"));
                checkrecords.setPrimarytreatment(getString(cursor, "primarytreatment"));
                checkrecords.setSourceType(getInt(cursor, "source_type"));
                checkrecords.setCreate_time(getString(cursor, "create_time"));
                checkrecords.setUploaded(getInt(cursor, "uploaded"));
            }
            cursor.close();
            return checkrecords;
        }
    }

    /**
     * 根据创建时间查询未上传的试验证明或报告
     *
     * @return
     */
    public List<RecordsAttached> getRecordsattachedByCreateTime(String timesGap) {
        // Returns attached rows not yet uploaded whose create_time contains timesGap anywhere. An
        // empty timesGap becomes '%%' and matches every non-NULL create_time. The uploaded and
        // create_time columns are not copied into the objects.
        synchronized (CSYNSIGN) {
            List<RecordsAttached> checkrecordsattacheds = new ArrayList<>();
            openDB();
            String sql = "select * from " + RECORDSATTACHED + " where "
                    + " create_time like ? and uploaded = 0";
            Cursor cursor = mdb.rawQuery(sql, new String[]{"%" + timesGap + "%"});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    RecordsAttached recordsattached = new RecordsAttached();
                    recordsattached.set_id(cursor.getString(cursor
                            .getColumnIndex("_id")));
                    recordsattached.setRecord_id(cursor.getString(cursor
                            .getColumnIndex("record_id")));
                    recordsattached.setManufacture_factory(cursor.getString(cursor
                            .getColumnIndex("manufacture_factory")));
                    recordsattached.setFactory_number(cursor.getString(cursor
                            .getColumnIndex("factory_number")));
                    recordsattached.setApproach_time(cursor.getString(cursor
                            .getColumnIndex("approach_time")));
                    recordsattached.setApproach_number(cursor.getString(cursor
                            .getColumnIndex("approach_number")));
                    recordsattached.setSpecimen_size(cursor.getString(cursor
                            .getColumnIndex("specimen_size")));
                    recordsattached.setSample_number(cursor.getString(cursor
                            .getColumnIndex("sample_number")));
                    recordsattached.setSubmission_time(cursor.getString(cursor
                            .getColumnIndex("submission_time")));
                    recordsattached.setInspection_unit(cursor.getString(cursor
                            .getColumnIndex("inspection_unit")));
                    recordsattached.setProduct_standard(cursor.getString(cursor
                            .getColumnIndex("product_standard")));
                    recordsattached.setCheck_standard(cursor.getString(cursor
                            .getColumnIndex("check_standard")));
                    recordsattached.setDesign_requirement(cursor.getString(cursor
                            .getColumnIndex("design_requirement")));
                    checkrecordsattacheds.add(recordsattached);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return checkrecordsattacheds;
        }
    }

    /**
     * Collects the not-yet-uploaded attached rows of each given record with one query per record,
     * so N records cost N queries. A null or empty list returns an empty list.
     */
    public List<RecordsAttached> getRecordsattachedByRecordIds(List<Checkrecords> records) {
        synchronized (CSYNSIGN) {
            List<RecordsAttached> recordsAttacheds = new ArrayList<>();
            openDB();
            Cursor cursor = null;
            if (records != null && records.size() > 0) {
                for (int i = 0; i < records.size(); i++) {
                    String sql = "select * from " + RECORDSATTACHED + " where "
                            + " record_id = ?  and uploaded = 0";
                    // Each record must have a non-null id, because toString is called on it before
                    // binding.
                    cursor = mdb.rawQuery(sql, new String[]{records.get(i).getId().toString()});
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        do {
                            RecordsAttached recordsattached = new RecordsAttached();
                            recordsattached.set_id(cursor.getString(cursor
                                    .getColumnIndex("_id")));
                            recordsattached.setRecord_id(cursor.getString(cursor
                                    .getColumnIndex("record_id")));
                            recordsattached.setManufacture_factory(cursor.getString(cursor
                                    .getColumnIndex("manufacture_factory")));
                            recordsattached.setFactory_number(cursor.getString(cursor
                                    .getColumnIndex("factory_number")));
                            recordsattached.setApproach_time(cursor.getString(cursor
                                    .getColumnIndex("approach_time")));
                            recordsattached.setApproach_number(cursor.getString(cursor
                                    .getColumnIndex("approach_number")));
                            recordsattached.setSpecimen_size(cursor.getString(cursor
                                    .getColumnIndex("specimen_size")));
                            recordsattached.setSample_number(cursor.getString(cursor
                                    .getColumnIndex("sample_number")));
                            recordsattached.setSubmission_time(cursor.getString(cursor
                                    .getColumnIndex("submission_time")));
                            recordsattached.setInspection_unit(cursor.getString(cursor
                                    .getColumnIndex("inspection_unit")));
                            recordsattached.setProduct_standard(cursor.getString(cursor
                                    .getColumnIndex("product_standard")));
                            recordsattached.setCheck_standard(cursor.getString(cursor
                                    .getColumnIndex("check_standard")));
                            recordsattached.setDesign_requirement(cursor.getString(cursor
                                    .getColumnIndex("design_requirement")));
                            recordsAttacheds.add(recordsattached);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
            return recordsAttacheds;
        }
    }

    /**
     * 根据送检时间查询项目下未上传的记录
     *
     * @return
     */
    public List<Checkrecords> getCheckrecordsByCreateTime(String timesGap, String proId) {
        // Returns records of one project that are not uploaded and whose sreportentrytime contains
        // timesGap. Retest rows are included, since pid is not filtered. NULL text columns are
        // normalized to "" before mapping.
        synchronized (CSYNSIGN) {
            List<Checkrecords> checkrecords = new ArrayList<>();
            openDB();
            String sql = "select * from " + CHECKRECORDS + " where "
                    + "sreportentrytime like ? and uploaded = 0 "
                    + " and project_id = ?";
            // proId is bound as "" + proId, so a null project id is sent as the text "null" and
            // matches no normal row.
            Cursor cursor = mdb.rawQuery(sql, new String[]{"%" + timesGap + "%", "" + proId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Checkrecords checkrecord = new Checkrecords();
                    checkrecord.setId(getString(cursor, "_id"));
                    if (!cursor.isNull(cursor
                            .getColumnIndex("pid"))) {
                        checkrecord
                                .setPid(cursor.getString(cursor
                                        .getColumnIndex("pid")));
                    } else {
                        checkrecord.setPid("");
                    }
                    checkrecord.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
                    checkrecord.setSampling_name(cursor.getString(cursor
                            .getColumnIndex("simpling_name")));
                    checkrecord
                            .setMaterial_type(cursor.getString(cursor
                                    .getColumnIndex("material_type")));
                    checkrecord.setDbNum(cursor.getString(cursor
                            .getColumnIndex("db_num")));
                    checkrecord.setDbUnit(cursor.getString(cursor
                            .getColumnIndex("db_unit")));
                    checkrecord.setQyNum(cursor.getString(cursor
                            .getColumnIndex("qy_num")));
                    checkrecord
                            .setSreportentrytime(cursor
                                    .getString(cursor
                                            .getColumnIndex("sreportentrytime")));
                    checkrecord
                            .setSimplingPlace(cursor
                                    .getString(cursor
                                            .getColumnIndex("simplingPlace")));
                    checkrecord
                            .setReportprogress(cursor.getInt(cursor
                                    .getColumnIndex("reportprogress")));
                    checkrecord
                            .setSsfx_name(cursor.getString(cursor
                                    .getColumnIndex("ssfx_name")));
                    String usePart = getUsePart(checkrecord.getId());
                    checkrecord.setQybw(usePart);
                    checkrecord
                            .setQyr(cursor.getString(cursor
                                    .getColumnIndex("qyr_user_name")));
                    checkrecord
                            .setJzr(cursor.getString(cursor
                                    .getColumnIndex("jzr_user_name")));
                    if (!cursor.isNull(cursor
                            .getColumnIndex("checkreportcode"))) {
                        // The "" prefix leaves a non-null string unchanged; the NULL case is
                        // already handled by the isNull branch.
                        checkrecord.setCheckreportcode("" + cursor.getString(cursor
                                .getColumnIndex("checkreportcode")));
                    } else {
                        checkrecord.setCheckreportcode("");
                    }
                    if (!cursor.isNull(cursor
                            .getColumnIndex("reportentrytime"))) {
                        checkrecord
                                .setReportentrytime(cursor.getString(cursor
                                        .getColumnIndex("reportentrytime")));
                    } else {
                        checkrecord.setReportentrytime("");
                    }
                    checkrecord
                            .setOnecheckresult(cursor.getInt(cursor
                                    .getColumnIndex("onecheckresult")));
                    if (!cursor.isNull(cursor
                            .getColumnIndex("primarytreatment"))) {
                        checkrecord
                                .setPrimarytreatment(""+cursor.getString(cursor
                                        .getColumnIndex("primarytreatment")));
                    } else {
                        checkrecord.setPrimarytreatment("");
                    }
                    checkrecord.setT_chapterID(getString(cursor, "t_chapter_id"));
                    if (!cursor.isNull(cursor
                            .getColumnIndex("test_period"))) {
                        checkrecord.setTest_period(getString(cursor, "test_period"));
                    } else {
                        checkrecord.setTest_period("");
                    }
                    checkrecord.setCreate_time(getString(cursor, "create_time"));
                    checkrecord.setSourceType(cursor.getInt(cursor
                            .getColumnIndex("source_type")));
                    checkrecords.add(checkrecord);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return checkrecords;
        }
    }

    /**
     * 判断该项目是否还有要上传的新数据
     *
     * @param projectId
     * @return
     */
    public boolean HasUploadCheckRecordsByproId(String projectId, String date) {
        // Unlike getCheckrecordsByCreateTime, the date is compared exactly, not with LIKE. The
        // loop stops at the first row with uploaded 0: for rows with flags 1 then 0 it returns
        // true on the second row, and for all 1s it returns false.
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select uploaded from " + CHECKRECORDS
                    + " where project_id = ? and sreportentrytime = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[]{projectId, date});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    int uploaded = cursor.getInt(0);
                    if (uploaded == 0) {
                        cursor.close();
                        return true;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            return false;
        }
    }

    /**
     * 根据材料id查询最新的记录
     *
     * @param t_chapter_id
     * @return
     */
    public Checkrecords getCheckrecordsByMaterialId(String t_chapter_id) {
        // Returns the most recently created record for a material, retests included. The
        // descending order on create_time is a text sort, so the stored timestamp format must sort
        // chronologically. When no record matches, an empty object is returned.
        synchronized (CSYNSIGN) {
            Checkrecords checkrecords = new Checkrecords();
            openDB();
            String sql = "select * from " + CHECKRECORDS + " where t_chapter_id = ? " +
                    "order by create_time desc ";
            Cursor cursor = mdb.rawQuery(sql, new String[]{t_chapter_id});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                String id = cursor.getString(cursor
                        .getColumnIndex("_id"));
                checkrecords.setId(id);
                checkrecords.setPid(cursor.getString(cursor
                        .getColumnIndex("pid")));
                checkrecords.setProjectID(cursor.getString(cursor
                        .getColumnIndex("project_id")));
                checkrecords.setSampling_name(cursor.getString(cursor
                        .getColumnIndex("simpling_name")));
                checkrecords.setMaterial_type(cursor.getString(cursor
                        .getColumnIndex("material_type")));
                checkrecords.setDbNum(cursor.getString(cursor
                        .getColumnIndex("db_num")));
                checkrecords.setDbUnit(cursor.getString(cursor
                        .getColumnIndex("db_unit")));
                checkrecords.setQyNum(cursor.getString(cursor
                        .getColumnIndex("qy_num")));
                checkrecords
                        .setSreportentrytime(cursor.getString(cursor
                                .getColumnIndex("sreportentrytime")));
                checkrecords.setSimplingPlace(cursor.getString(cursor
                        .getColumnIndex("simplingPlace")));
                checkrecords.setReportprogress(cursor.getInt(cursor
                        .getColumnIndex("reportprogress")));
                checkrecords.setSsfx_name(cursor.getString(cursor
                        .getColumnIndex("ssfx_name")));
                String usePart = getUsePart(checkrecords.getId());
                checkrecords.setQybw(usePart);
                checkrecords.setQyr(cursor.getString(cursor
                        .getColumnIndex("qyr_user_name")));
                checkrecords.setJzr(cursor.getString(cursor
                        .getColumnIndex("jzr_user_name")));
                checkrecords.setCheckreportcode(cursor.getString(cursor
                        .getColumnIndex("checkreportcode")));
                if (!cursor.isNull(cursor
                        .getColumnIndex("reportentrytime"))) {
                    checkrecords
                            .setReportentrytime(cursor.getString(cursor
                                    .getColumnIndex("reportentrytime")));
                } else {
                    checkrecords.setReportentrytime("");
                }
                checkrecords
                        .setOnecheckresult(cursor.getInt(cursor
                                .getColumnIndex("onecheckresult")));
                checkrecords
                        .setPrimarytreatment(cursor.getString(cursor
                                .getColumnIndex("primarytreatment")));
                checkrecords.setSourceType(cursor.getInt(cursor
                        .getColumnIndex("source_type")));
            }
            cursor.close();
            return checkrecords;
        }
    }


    /**
     * 查询该项目下的所有记录
     *
     * @param projectId
     * @return
     */
    public List<Checkrecords> getCheckRecordsByproId(String projectId) {
        // Lists the ledger rows of a project (pid IS NULL), newest send date first by text order.
        // An empty project id returns an empty list without querying.
        synchronized (CSYNSIGN) {
            List<Checkrecords> checkrecordsList = new ArrayList<>();
            if (!TextUtils.isEmpty(projectId)) {
                openDB();
                String sql = "select * from " + CHECKRECORDS
                        + " where project_id = ? and pid is null order by sreportentrytime desc ";
                Cursor cursor = mdb.rawQuery(sql, new String[]{projectId});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        Checkrecords checkrecords = new Checkrecords();
                        checkrecords.setId(cursor.getString(cursor
                                .getColumnIndex("_id")));
                        checkrecords.setProjectID(projectId);
                        checkrecords.setSampling_name(cursor.getString(cursor
                                .getColumnIndex("simpling_name")));
                        checkrecords.setReportprogress(cursor.getInt(cursor
                                .getColumnIndex("reportprogress")));
                        checkrecords.setT_chapterID(cursor.getString(cursor
                                .getColumnIndex("t_chapter_id")));
                        String usePart = getUsePart(checkrecords.getId());
                        checkrecords.setQybw(usePart);
                        String time = cursor.getString(cursor.getColumnIndex("sreportentrytime"));
                        if (!TextUtils.isEmpty(time)) {
                            // Dates longer than ten characters are cut to their first ten, so a
                            // value in the form yyyy-MM-dd HH:mm keeps only its yyyy-MM-dd part.
                            if (time.length() > 10) {
                                time = time.substring(0, 10);
                            }
                        }
                        checkrecords.setSreportentrytime(time);
                        if (!cursor.isNull(cursor.getColumnIndex("reportentrytime"))) {
                            checkrecords.setReportentrytime(cursor.getString(cursor
                                    .getColumnIndex("reportentrytime")));
                        } else {
                            checkrecords.setReportentrytime("");
                        }
                        checkrecords.setUploaded(getInt(cursor, "uploaded"));
                        checkrecordsList.add(checkrecords);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            return checkrecordsList;
        }
    }

    /**
     * Counts the ledger rows of a project with reportprogress 0 for which shouldRemind is true.
     * The same rule filters getNoEntryCheckRecords, so the count matches that list's size when no
     * material filter is applied.
     */
    public int getReminderNums(String projectId) {
        String sql = "select sreportentrytime, test_period from " + CHECKRECORDS +
                " where project_id = ? and pid is null and reportprogress = 0 ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId});
        int count = 0;
        // moveToNext from the initial position -1 visits every row and simply ends the loop when
        // the cursor is empty.
        while (cursor.moveToNext()) {
            String sreportentrytime = cursor.getString(0);
            int testPeriod = cursor.getInt(1);
            boolean shouldRemind = shouldRemind(sreportentrytime, testPeriod);
            if (shouldRemind) {
                count++;
            }
        }
        cursor.close();
        return count;
    }

    public boolean shouldRemind(String sreportentrytime, int testPeriod) {
        // Applies only when a send date exists and the period is positive. A period of 0 always
        // reminds, even without a date. A negative period, or a missing date with a positive
        // period, never reminds.
        if (!TextUtils.isEmpty(sreportentrytime) && testPeriod > 0) {
            if (sreportentrytime.length() > 10) {
                sreportentrytime = sreportentrytime.substring(0, 10);
            }
            // The truncated date must be yyyy-MM-dd; a non-numeric part throws
            // NumberFormatException and fewer than three parts throw
            // ArrayIndexOutOfBoundsException.
            String[] item = sreportentrytime.split("-");
            int year = Integer.parseInt(item[0]);
            // Calendar months are zero-based, so the text month 05 is stored as 4.
            int month = Integer.parseInt(item[1]) - 1;
            int day = Integer.parseInt(item[2]);
            Calendar now = Calendar.getInstance();
            // The current instant is captured before the Calendar is repositioned. set(year,
            // month, day) keeps today's time of day, so the comparison is effectively
            // day-granular. For example, a record sent on day 10 with a period of 3 does not
            // remind on day 12 but does from day 13 onward.
            long nowTime = now.getTimeInMillis();
            // 送检日期加上检测周期的天数
            now.set(year, month, day);
            now.add(Calendar.DAY_OF_MONTH, testPeriod);
            long remindTime = now.getTimeInMillis();
            if (nowTime >= remindTime) {
                return true;
            } else {
                return false;
            }
        } else if (testPeriod == 0) {
            return true;
        }
        return false;
    }

    public List<Checkrecords> getNoEntryCheckRecords2(String projectId,
                                                      String materialId, String materialName) {
        List<Checkrecords> checkrecordsList = new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "";
            String[] args;
            String searchInput = " and simpling_name like ?";
            // A materialId of "0" means no material filter. Because "0".equals tolerates null, a
            // null id takes the else branch and is bound as the text "null".
            if ("0".equals(materialId)) {
                if (TextUtils.isEmpty(materialName)) {
                    sql = "select * from "
                            + CHECKRECORDS
                            + " where project_id = ? and pid is null  ";
                    args = new String[]{projectId};
                } else {
                    sql = "select * from "
                            + CHECKRECORDS
                            + " where project_id = ? and pid is null " + searchInput;
                    // The name filter wraps the input in %, so it matches anywhere in
                    // simpling_name, and a % or _ in the input acts as a wildcard.
                    args = new String[]{projectId, "%" + materialName + "%"};
                }
            } else {
                if (TextUtils.isEmpty(materialName)) {
                    sql = "select * from "
                            + CHECKRECORDS
                            + " where project_id = ? and pid is null  and t_chapter_id = ?";
                    args = new String[]{projectId, "" + materialId};
                } else {
                    sql = "select * from "
                            + CHECKRECORDS
                            + " where project_id = ? and pid is null  and t_chapter_id = ?" + searchInput;
                    args = new String[]{projectId, "" + materialId, "%" + materialName + "%"};
                }
            }
            System.out.println("sql = " + sql);
            // The number of ? placeholders in each of the four SQL variants matches the length of
            // the args array built beside it.
            Cursor cursor = mdb.rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Checkrecords checkrecords = new Checkrecords();
                    checkrecords.setId(cursor.getString(cursor
                            .getColumnIndex("_id")));
                    checkrecords.setProjectID(projectId);
                    checkrecords.setSampling_name(cursor.getString(cursor
                            .getColumnIndex("simpling_name")));
                    checkrecords.setReportprogress(cursor.getInt(cursor
                            .getColumnIndex("reportprogress")));
                    checkrecords.setT_chapterID(cursor.getString(cursor
                            .getColumnIndex("t_chapter_id")));
                    String usePart = getUsePart(checkrecords.getId());
                    checkrecords.setQybw(usePart);
                    checkrecords.setSreportentrytime(cursor.getString(cursor
                            .getColumnIndex("sreportentrytime")));
                    if (!cursor.isNull(cursor.getColumnIndex("reportentrytime"))) {
                        checkrecords.setReportentrytime(cursor.getString(cursor
                                .getColumnIndex("reportentrytime")));
                    } else {
                        checkrecords.setReportentrytime("");
                    }
                    String sreportentrytime = cursor.getString(cursor
                            .getColumnIndex("sreportentrytime"));
                    int testPeriod = cursor.getInt(cursor
                            .getColumnIndex("test_period"));
                    checkrecordsList.add(checkrecords);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return checkrecordsList;
    }

    /**
     * 查询所有需要提醒的未送检记录
     */
    public List<Checkrecords> getNoEntryCheckRecords(String projectId,
                                                     String materialId, String materialName) {
        List<Checkrecords> checkrecordsList = new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "";
            String[] args;
            String searchInput = " and simpling_name like ?";
            if ("0".equals(materialId)) {
                if (TextUtils.isEmpty(materialName)) {
                    sql = "select * from "
                            + CHECKRECORDS
                            + " where project_id = ? and pid is null and reportprogress = 0 ";
                    args = new String[]{projectId};
                } else {
                    sql = "select * from "
                            + CHECKRECORDS
                            + " where project_id = ? and pid is null and reportprogress = 0 " + searchInput;
                    args = new String[]{projectId, "%" + materialName + "%"};
                }
            } else {
                if (TextUtils.isEmpty(materialName)) {
                    sql = "select * from "
                            + CHECKRECORDS
                            + " where project_id = ? and pid is null and reportprogress = 0 and t_chapter_id = ?";
                    args = new String[]{projectId, "" + materialId};
                } else {
                    sql = "select * from "
                            + CHECKRECORDS
                            + " where project_id = ? and pid is null and reportprogress = 0 and t_chapter_id = ?"
                            + searchInput;
                    args = new String[]{projectId, "" + materialId, "%" + materialName + "%"};
                }
            }
            System.out.println("sql = " + sql);
            Cursor cursor = mdb.rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Checkrecords checkrecords = new Checkrecords();
                    checkrecords.setId(cursor.getString(cursor
                            .getColumnIndex("_id")));
                    checkrecords.setProjectID(projectId);
                    checkrecords.setSampling_name(cursor.getString(cursor
                            .getColumnIndex("simpling_name")));
                    checkrecords.setReportprogress(cursor.getInt(cursor
                            .getColumnIndex("reportprogress")));
                    checkrecords.setT_chapterID(cursor.getString(cursor
                            .getColumnIndex("t_chapter_id")));
                    String usePart = getUsePart(checkrecords.getId());
                    checkrecords.setQybw(usePart);
                    checkrecords.setSreportentrytime(cursor.getString(cursor
                            .getColumnIndex("sreportentrytime")));
                    if (!cursor.isNull(cursor.getColumnIndex("reportentrytime"))) {
                        checkrecords.setReportentrytime(cursor.getString(cursor
                                .getColumnIndex("reportentrytime")));
                    } else {
                        checkrecords.setReportentrytime("");
                    }
                    String sreportentrytime = cursor.getString(cursor
                            .getColumnIndex("sreportentrytime"));
                    int testPeriod = cursor.getInt(cursor
                            .getColumnIndex("test_period"));
                    // The reminder check runs after the record has been fully mapped, so a
                    // rejected row costs a getUsePart query as well.
                    boolean shouldRemind = shouldRemind(sreportentrytime, testPeriod);
                    if (shouldRemind) {
                        checkrecordsList.add(checkrecords);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return checkrecordsList;
    }

    /**
     * Lists a project's ledger rows, newest first, filtered by a progress selector and an optional
     * material id. Each row gets its checkpoints, date-only send time, uploaded flag and source
     * type.
     */
    public List<Checkrecords> getAllCheckRecords(String projectId,
                                                 String materialId, int reportProgress) {
        List<Checkrecords> checkrecordsList = new ArrayList<>();
        synchronized (CSYNSIGN) {
            openDB();
            String condition = "";
            // Selector values map to stored columns as follows: 1 gives reportprogress 4, 2 gives
            // 0, 3 gives 1 with onecheckresult 1, 4 gives 2, 5 gives 3 with onecheckresult 0, and
            // 6 gives 3 with onecheckresult 1. The value 0 and any value not listed add no
            // condition, so the list is unfiltered.
            switch (reportProgress) {
                case 0:
                    break;
                case 1:
                    condition = " and reportprogress = '4' ";
                    break;
                case 2:
                    condition = " and reportprogress = '0' ";
                    break;
                case 3:
                    condition = " and onecheckresult = '1' and reportprogress = '1' ";
                    break;
                case 4:
                    condition = " and reportprogress = '2' ";
                    break;
                case 5:
                    condition = " and onecheckresult = '0' and reportprogress = '3' ";
                    break;
                case 6:
                    condition = " and onecheckresult = '1' and reportprogress = '3' ";
                    break;
            }
            String temp1 = "";
            String[] args = new String[]{projectId};
            // Both "0" and an empty or null materialId mean all materials; only a real id adds the
            // t_chapter_id condition and a second argument.
            if (!"0".equals(materialId) && !TextUtils.isEmpty(materialId)) {
                temp1 = " and t_chapter_id = ? ";
                args = new String[]{projectId, materialId};
            }
            String sql = " select * from " + CHECKRECORDS
                    + " where project_id = ? and pid is null " + condition + temp1
                    + " order by sreportentrytime desc ";
            Cursor cursor = mdb.rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Checkrecords checkrecords = new Checkrecords();
                    checkrecords.setId(cursor.getString(cursor
                            .getColumnIndex("_id")));
                    checkrecords.setProjectID(projectId);
                    checkrecords.setSampling_name(cursor.getString(cursor
                            .getColumnIndex("simpling_name")));
                    checkrecords.setReportprogress(cursor.getInt(cursor
                            .getColumnIndex("reportprogress")));
                    checkrecords.setT_chapterID(cursor.getString(cursor
                            .getColumnIndex("t_chapter_id")));
                    String usePart = getUsePart(checkrecords.getId());
                    checkrecords.setQybw(usePart);
                    String time = cursor.getString(cursor.getColumnIndex("sreportentrytime"));
                    if (!TextUtils.isEmpty(time)) {
                        if (time.length() > 10) {
                            time = time.substring(0, 10);
                        }
                    }
                    checkrecords.setSreportentrytime(time);
                    if (!cursor.isNull(cursor.getColumnIndex("reportentrytime"))) {
                        checkrecords.setReportentrytime(cursor.getString(cursor
                                .getColumnIndex("reportentrytime")));
                    } else {
                        checkrecords.setReportentrytime("");
                    }
                    checkrecords.setUploaded(getInt(cursor, "uploaded"));
                    checkrecords.setSourceType(getInt(cursor, "source_type"));
                    checkrecordsList.add(checkrecords);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return checkrecordsList;
    }

    /**
     * 获取项目下reportprogress为4的记录个数
     *
     * @return
     */
    public int getJzqyDJZNum(String projectId) {
        // Counts every record of the project with reportprogress '4', retest rows included, since
        // pid is not filtered. count(*) always returns one row, so 0 means none.
        synchronized (CSYNSIGN) {
            int num = 0;
            openDB();
            String sql = " select count(*) from " + CHECKRECORDS
                    + " where project_id = ? and reportprogress  = '4' ";
            Cursor cursor = mdb.rawQuery(sql,
                    new String[]{projectId});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    num = cursor.getInt(0);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return num;
        }
    }


    /**
     * 根据项目id,采样计划时间和用户id获取计划id
     *
     * @param projectId
     * @param planTime
     */
    public String getSamplingplanId(String projectId, String planTime, String userId) {
        // Returns the id of the first plan for a project and plan_time, or null. getPlanNums
        // matches plan_time against year-MM text, such as year + "-03" for March. An empty userId
        // ignores the plan's owner.
        openDB();
        String sql = "";
        Cursor cursor = null;
        if (TextUtils.isEmpty(userId)) {
            sql = "select _id from " + SAMPLINGPLAN + " where project_id = ? and plan_time = ? ";
            cursor = mdb.rawQuery(sql, new String[]{projectId, planTime});
        } else {
            sql = "select _id from " + SAMPLINGPLAN
                    + " where project_id = ? and plan_time = ? and user_id = ?";
            cursor = mdb.rawQuery(sql, new String[]{projectId, planTime, userId});
        }
        if (cursor.moveToFirst()) {
            String planId = cursor.getString(0);
            cursor.close();
            return planId;
        } else {
            cursor.close();
            return null;
        }
    }

    /**
     * 根据项目id,采样计划时间和用户id获取计划的创建时间
     *
     * @param projectId
     * @param planTime
     */
    public String getSamplingplanCreateTime(String projectId, String planTime, String userId) {
        // Same lookup as getSamplingplanId but returns the plan's create_time; null when no plan
        // matches.
        openDB();
        String sql = "";
        Cursor cursor = null;
        if (TextUtils.isEmpty(userId)) {
            sql = "select create_time from " + SAMPLINGPLAN + " where project_id = ? and plan_time = ? ";
            cursor = mdb.rawQuery(sql, new String[]{projectId, planTime});
        } else {
            sql = "select create_time from " + SAMPLINGPLAN
                    + " where project_id = ? and plan_time = ? and user_id = ?";
            cursor = mdb.rawQuery(sql, new String[]{projectId, planTime, userId});
        }
        if (cursor.moveToFirst()) {
            String planId = cursor.getString(0);
            cursor.close();
            return planId;
        } else {
            cursor.close();
            return null;
        }
    }


    /**
     * 生成采样台帐
     *
     * @param plan
     */
    public void insertSamplingPlan(SamplingPlan plan) {
        // Upserts a plan by _id: an existing row has all six columns rewritten, otherwise a new
        // row is inserted. No CSYNSIGN lock is taken.
        openDB();
        String sql = " select _id from jzqy_samplingplan where _id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{plan.getId()});
        boolean isExist;
        if (cursor != null && cursor.getCount() >0){
            isExist = true;
        }else{
            isExist = false;
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("_id", plan.getId());
        values.put("project_id", plan.getProjectId());
        values.put("plan_time", plan.getPlanTime());
        values.put("user_id", plan.getUserId());
        values.put("uploaded", plan.getUploaded());
        values.put("create_time", plan.getCreateTime());
        if (isExist){
            mdb.update(SAMPLINGPLAN, values, " _id = ? ",
                    new String[]{plan.getId()});
        }else{
            mdb.insert(SAMPLINGPLAN, null, values);
        }
    }

    /**
     * 获取计划下所有材料id, 用引号包裹并以逗号拼接
     *
     * @param pid
     */
    public String getMaterialIds(String pid) {
        // Joins the plan's material ids in single quotes for use inside an SQL IN list. For
        // example, ids m1 and m2 give 'm1','m2'. No rows give "", and the trailing comma is
        // dropped only when something was appended.
        openDB();
        String sql = "select detail_id from " + PLAN_DETAIL + " where pid = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
        StringBuilder ids = new StringBuilder();
        while (cursor.moveToNext()) {
            ids.append("'");
            ids.append(cursor.getString(0));
            ids.append("',");
        }
        cursor.close();
        String string = ids.toString();
        if (!TextUtils.isEmpty(string)) {
            string = string.substring(0, string.length() - 1);
        }
        return string;
    }


    /**
     * 插入采样计划
     *
     * @param detail
     */
    public void insertPlanDetail(PlanDetail detail) {
        // Upserts a plan detail by _id. actual_number is written only on insert, so re-saving a
        // detail keeps the count of samples that updatePlanDetail has accumulated.
        openDB();
        String sql = "select * from " + PLAN_DETAIL + " where _id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{detail.getId()});

        ContentValues values = new ContentValues();
        values.put("_id", detail.getId());
        values.put("pid", detail.getPid());
        values.put("classification_id", detail.getClassificationId());
        values.put("detail_id", detail.getDetailId());
        values.put("plan_number", detail.getPlanNumber());
        values.put("plan_explain", detail.getPlanExplain());
        values.put("set_time", detail.getSetTime());
        values.put("item_id", detail.getItemId());
        values.put("test_period", detail.getTestPeriod());
        values.put("uploaded", detail.getUploaded());
        values.put("material_name", detail.getMaterialName());
        if (cursor != null && cursor.getCount() > 0) {
            mdb.update(PLAN_DETAIL, values, "_id = ?", new String[]{detail.getId()});
        } else {
            values.put("actual_number", detail.getActualNumber());
            mdb.insert(PLAN_DETAIL, null, values);
        }
    }

    /**
     * Lists the plan's detail rows one-for-one. material_name and uploaded are not copied into the
     * objects.
     */
    public List<PlanDetail> getPlanDetails(String pid) {
        openDB();
        List<PlanDetail> planDetails = new ArrayList<PlanDetail>();
        String sql = "select * from " + PLAN_DETAIL + " where pid = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
        while (cursor.moveToNext()) {
            PlanDetail detail = new PlanDetail();
            detail.setActualNumber(getInt(cursor, "actual_number"));
            detail.setClassificationId(getString(cursor, "classification_id"));
            detail.setDetailId(getString(cursor, "detail_id"));
            detail.setId(getString(cursor, "_id"));
            detail.setPid(getString(cursor, "pid"));
            detail.setPlanExplain(getString(cursor, "plan_explain"));
            detail.setPlanNumber(getInt(cursor, "plan_number"));
            detail.setSetTime(getString(cursor, "set_time"));
            detail.setTestPeriod(getString(cursor, "test_period"));
            detail.setItemId(getString(cursor, "item_id"));
            planDetails.add(detail);
        }
        return planDetails;
    }


    /**
     * 获取按材料汇总的计划列表
     *
     * @param pid
     * @return
     */
    public List<PlanDetail> getHzPlanDetails(String pid) {
        // Merges a plan's details by material: plan and actual numbers are summed per detail_id.
        // For example, two rows of one material with plan 3 and 2 and actual 1 and 0 become one
        // entry with plan 5 and actual 1. The other columns come from one row of the group, which
        // SQLite does not specify.
        openDB();
        List<PlanDetail> planDetails = new ArrayList<PlanDetail>();
        String sql = " select _id, sum(plan_number) pnumber, sum(actual_number)" +
                " pactural, detail_id, test_period, set_time, classification_id," +
                " item_id , material_name  from " + PLAN_DETAIL + " where " +
                "pid = ? group by detail_id ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
        while (cursor.moveToNext()) {
            PlanDetail detail = new PlanDetail();
            // Columns are read by position, so the order of the select list above must not change:
            // 0 _id, 1 plan sum, 2 actual sum, 3 detail_id, 4 test_period, 5 set_time, 6
            // classification_id, 7 item_id, 8 material_name.
            detail.setActualNumber(cursor.getInt(2));
            detail.setDetailId(cursor.getString(3));
            detail.setId(cursor.getString(0));
            detail.setPid(pid);
            detail.setPlanNumber(cursor.getInt(1));
            detail.setTestPeriod(cursor.getString(4));
            detail.setSetTime(cursor.getString(5));
            detail.setClassificationId(cursor.getString(6));
            detail.setItemId(cursor.getString(7));
            detail.setMaterialName(cursor.getString(8));
            planDetails.add(detail);
        }
        return planDetails;
    }

    /**
     * 获取按材料汇总的未上传计划列表
     *
     * @param pid
     * @return
     */
    public List<PlanDetail> getUploadHzPlanDetails(String pid) {
        // Same per-material sums as getHzPlanDetails, limited to rows with uploaded 0 and without
        // material_name, so positions 0 to 7 are read.
        openDB();
        List<PlanDetail> planDetails = new ArrayList<PlanDetail>();
        String sql = "select _id, sum(plan_number) pnumber, sum(actual_number) pactural, detail_id, test_period, set_time, classification_id, item_id from "
                + PLAN_DETAIL + " where pid = ? and uploaded = 0 group by detail_id";
        Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
        while (cursor.moveToNext()) {
            PlanDetail detail = new PlanDetail();
            detail.setActualNumber(cursor.getInt(2));
            detail.setDetailId(cursor.getString(3));
            detail.setId(cursor.getString(0));
            detail.setPid(pid);
            detail.setPlanNumber(cursor.getInt(1));
            detail.setTestPeriod(cursor.getString(4));
            detail.setSetTime(cursor.getString(5));
            detail.setClassificationId(cursor.getString(6));
            detail.setItemId(cursor.getString(7));
            planDetails.add(detail);
        }
        return planDetails;
    }

    /**
     * Deletes one detail by _id; the plan's other details and its actual counts are unchanged.
     */
    public void deletePlanDetail(String id) {
        openDB();
        String sql = "delete from " + PLAN_DETAIL + " where _id = ?";
        mdb.execSQL(sql, new String[]{id});
    }

    /**
     * Deletes all details of a plan; the plan row itself remains.
     */
    public void deletePlanDetailByPid(String pid) {
        openDB();
        String sql = "delete from " + PLAN_DETAIL + " where pid = ?";
        mdb.execSQL(sql, new String[]{pid});
    }

    /**
     * 查询检测的数量,一个月一个月的查询
     *
     * @param projectId
     * @param year
     * @return
     */
    public List<PlanCount> getPlanNums(String projectId, int year, String userId) {
        // Builds twelve monthly totals of planned and actual numbers for one project and year. The
        // month key is the year, a dash and a two-digit month, so month 3 becomes year + "-03",
        // matching plan_time exactly.
        openDB();
        List<PlanCount> planCounts = new ArrayList<PlanCount>();
        for (int i = 1; i < 13; i++) {
            String date = "";
            if (i < 10) {
                date = year + "-" + "0" + i;
            } else {
                date = year + "-" + i;
            }
            String sql = "";
            PlanCount count = new PlanCount();
            count.setYear(year);
            count.setMonth(i);
            Cursor cursor = null;
            if (TextUtils.isEmpty(userId)) {
                sql = "select sum(plan_number), sum(actual_number), b._id from " + PLAN_DETAIL + " a, " + SAMPLINGPLAN + " b " +
                        "where a.pid = b._id and b.project_id = ? and b.plan_time = ?";
                cursor = mdb.rawQuery(sql, new String[]{projectId, date});
            } else {
                sql = "select sum(plan_number), sum(actual_number), b._id from " + PLAN_DETAIL + " a, " + SAMPLINGPLAN + " b " +
                        "where a.pid = b._id and b.project_id = ? and b.plan_time = ? and user_id = ?";
                cursor = mdb.rawQuery(sql, new String[]{projectId, date, userId});
            }
            // An aggregate without GROUP BY always returns one row, so every month is added. When
            // a month has no plan, the NULL sums are read as 0 and the plan id is null, giving
            // exactly twelve entries.
            if (cursor.moveToFirst()) {
                int planNum = cursor.getInt(0);
                int actuNum = cursor.getInt(1);
                String id = cursor.getString(2);
                count.setPlanNum(planNum);
                count.setActuNum(actuNum);
                count.setPlanId(id);
                planCounts.add(count);
            }
            cursor.close();
        }
        return planCounts;
    }

    /**
     * 获取项目的取样人员列表
     *
     * @return
     */
    public List<Users> getqyUserListByproId(String projectId) {
        // Returns the names of users with user_type 1 on the project; only the name is filled in
        // each Users object.
        synchronized (CSYNSIGN) {
            openDB();
            List<Users> users = new ArrayList<>();
            String sql = "select user_name from " + USER + " where  project_id = ? and user_type = 1";
            Cursor cursor = mdb.rawQuery(sql, new String[]{projectId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Users user = new Users();
                    user.setUserName(cursor.getString(0));
                    users.add(user);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return users;
        }
    }


    /**
     * 获取项目的见证人员列表
     *
     * @return
     */
    public List<Users> getjzUserListByproId(String projectId) {
        // Same as getqyUserListByproId but for user_type 0.
        synchronized (CSYNSIGN) {
            openDB();
            List<Users> users = new ArrayList<>();
            String sql = "select user_name from " + USER + " where  project_id = ? and user_type = 0";
            Cursor cursor = mdb.rawQuery(sql, new String[]{projectId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Users user = new Users();
                    user.setUserName(cursor.getString(0));
                    users.add(user);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return users;
        }
    }

    /**
     * 插入人员数据库
     *
     * @param user
     */
    public void insertUsers(Users user) {
        // Skips the insert when any row already has this user_name, whatever its project or type.
        // A name used on one project is therefore not added for another.
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select count(*) from " + USER + " where user_name = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[]{user.getUserName()});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // count(*) always yields one row, so the value read here decides whether to skip:
                // any positive count returns before inserting.
                if (cursor.getInt(0) > 0) {
                    cursor.close();
                    return;
                }
            }
            cursor.close();
            ContentValues values = new ContentValues();
            values.put("_id", user.getId());
            values.put("user_name", user.getUserName());
            values.put("project_id", user.getProject_id());
            values.put("user_type", user.getUserType());
            mdb.insert(USER, null, values);
        }
    }

    /**
     * Deletes the single photo that matches the path, record and type; true if a row was removed.
     */
    public boolean deletePhoto(String path, String checkrecordId, int type) {
        synchronized (CSYNSIGN) {
            openDB();
            int delete = mdb.delete(PHOTO, "path = ? and checkrecords_id = ? and photo_type = ?",
                    new String[]{path, checkrecordId, type + ""});
            if (delete > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Ignores a photo whose record, type and path already exist together, so adding the same file
     * twice leaves one row. The uploaded column is not written here.
     */
    public void insertPhoto(Photo photo) {
        synchronized (CSYNSIGN) {
            openDB();
            String sql = "select * from " + PHOTO + " where checkrecords_id = ? and photo_type = ? and path = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[]{photo.getCheckrecordsID(),
                    photo.getPhotoType() + "", photo.getPath()});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                return;
            }
            ContentValues values = new ContentValues();
            values.put("_id", photo.getId());
            values.put("checkrecords_id", photo.getCheckrecordsID());
            values.put("photo_type", photo.getPhotoType());
            values.put("path", photo.getPath());
            mdb.insert(PHOTO, null, values);
            cursor.close();
        }
    }

    /**
     * Sets the uploaded flag photo by photo, matched on each photo's _id; an empty list does
     * nothing.
     */
    public void updatPhotosUpload(List<Photo> photos, int value) {
        synchronized (CSYNSIGN) {
            openDB();
            for (int i = 0; i < photos.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("uploaded", value);
                mdb.update(PHOTO, values, "_id = ?",
                        new String[]{photos.get(i).getId()});
            }
        }
    }

    /**
     * Sets the upload flag of one plan row by its _id.
     */
    public void updatePlanUpload(String id, int value) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("uploaded", value);
            mdb.update(SAMPLINGPLAN, values, "_id = ?",
                    new String[]{id});
        }
    }

    /**
     * Single-record form of updateJzRecorsdUpload.
     */
    public void updateCheckrecordUpload(String id, int value) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("uploaded", value);
            mdb.update(CHECKRECORDS, values, "_id = ?",
                    new String[]{id});
        }
    }

    /**
     * Single-row form of updateJzRecordAchedUpload, matched on the attached row's own _id.
     */
    public void updateRecordAchedUpload(String id, int value) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("uploaded", value);
            mdb.update(RECORDSATTACHED, values, "_id = ?",
                    new String[]{id});
        }
    }

    /**
     * Collects the not-yet-uploaded photos of each record with one query per record. The record id
     * is taken from the input list rather than read back from the row.
     */
    public List<Photo> getPhotos(List<Checkrecords> checkrecordList) {
        synchronized (CSYNSIGN) {
            List<Photo> photos = new ArrayList<>();
            String sql = "";
            openDB();
            Cursor cursor = null;
            for (int i = 0; i < checkrecordList.size(); i++) {
                sql = "select * from " + PHOTO + " where checkrecords_id = ?  and uploaded = 0";
                cursor = mdb.rawQuery(sql, new String[]{checkrecordList.get(i).getId()});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        Photo p = new Photo();
                        p.setId(getString(cursor, "_id"));
                        p.setCheckrecordsID(checkrecordList.get(i).getId());
                        p.setPhotoType(getInt(cursor, "photo_type"));
                        p.setPath(getString(cursor, "path"));
                        photos.add(p);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            return photos;
        }
    }

    /**
     * The value passed as picPath is bound to checkrecords_id, so it must be a check-record id. An
     * empty value returns an empty list without querying.
     */
    public ArrayList<String> getphotoPath(String picPath, int photoType) {
        synchronized (CSYNSIGN) {
            ArrayList<String> photos = new ArrayList<>();
            if (!TextUtils.isEmpty(picPath)) {
                openDB();
                String sql = "select path from "
                        + PHOTO
                        + " where checkrecords_id = ? and photo_type = ? ";
                Cursor cursor = mdb.rawQuery(sql, new String[]{picPath,
                        photoType + ""});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String path = cursor.getString(0);
                        photos.add(path);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
            return photos;
        }
    }

    /**
     * Removes one named checkpoint from a record; false for an empty record id or when nothing
     * matched.
     */
    public boolean deleteUserPart(String checkrecordId, String partName) {
        synchronized (CSYNSIGN) {
            if (TextUtils.isEmpty(checkrecordId)) {
                return false;
            } else {
                openDB();
                String sql = "checkrecords_id = ? and checkpoint = ?";
                int delsql = mdb.delete(SIMPLINGPOINT, sql, new String[]{checkrecordId, partName});
                if (delsql > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Replaces all sampling points of a record: the existing rows keyed by checkrecordId are
     * deleted, then the list is inserted. Each inserted row keeps its own checkrecords_id, so the
     * list items must carry the same id as the parameter. An empty list just clears the record's
     * points.
     */
    public void insertUserPartList(List<Simplingpoint> usePartList,
                                   String checkrecordId) {
        synchronized (CSYNSIGN) {
            openDB();
            String sqlTemp = "select * from " + SIMPLINGPOINT + " where checkrecords_id = ?";
            Cursor cursor = mdb.rawQuery(sqlTemp, new String[]{checkrecordId});
            if (cursor != null && cursor.getCount() > 0) {
                mdb.delete(
                        SIMPLINGPOINT,
                        "checkrecords_id =  ?",
                        new String[]{checkrecordId});
            }
            for (int i = 0; i < usePartList.size(); i++) {
                Simplingpoint s = usePartList.get(i);
                ContentValues values = new ContentValues();
                values.put("_id", s.getId());
                values.put("checkrecords_id",
                        s.getCheckrecords_id());
                values.put("checkpoint",
                        s.getCheckpoint());
                values.put("projectid",
                        s.getProjectId());
                values.put("flow_section_id",
                        s.getWaterPeriodID());
                values.put("flow_section_name", s.getFlowSectionName());
                mdb.insert(SIMPLINGPOINT, null, values);
            }
            cursor.close();
        }
    }

    /**
     * Adds a point unless the record already has one with the same checkpoint text, so duplicates
     * by name are ignored even when their ids differ.
     */
    public void insertUsePart(Simplingpoint simpopoint) {
        synchronized (CSYNSIGN) {
            openDB();
            String temp = "select * from " + SIMPLINGPOINT + " where checkrecords_id = ? and checkpoint = ?";
            Cursor cursor = mdb.rawQuery(temp, new String[]{simpopoint.getCheckrecords_id(),
                    simpopoint.getCheckpoint()});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                return;
            }
            ContentValues values = new ContentValues();
            values.put("_id", simpopoint.getId());
            values.put("checkrecords_id",
                    simpopoint.getCheckrecords_id());
            values.put("checkpoint",
                    simpopoint.getCheckpoint());
            values.put("projectid",
                    simpopoint.getProjectId());
            values.put("flow_section_id",
                    simpopoint.getWaterPeriodID());
            values.put("flow_section_name", simpopoint.getFlowSectionName());
            mdb.insert(SIMPLINGPOINT, null, values);
            cursor.close();
        }
    }

    /**
     * Joins the record's checkpoints with a ';' after each, so points A and B give "A;B;". No
     * points give "". The check-record getters store this string as Qybw.
     */
    public String getUsePart(String checkrecordId) {
        synchronized (CSYNSIGN) {
            String use_position = "";
            openDB();
            String sql = "select checkpoint from " + SIMPLINGPOINT + " where checkrecords_id = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[]{checkrecordId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String checkPoint = cursor.getString(0);
                    use_position += checkPoint + ";";
                } while (cursor.moveToNext());
            }
            cursor.close();
            return use_position;
        }
    }

    /**
     * Returns the first non-empty projectid among the record's points. For rows NULL then "u1" the
     * result is "u1". If every row is empty, the value of the last row is returned, which can be
     * null; no rows give "".
     */
    public String getUsePartUnitId(String checkrecordId) {
        synchronized (CSYNSIGN) {
            String use_position = "";
            openDB();
            String sql = "select projectid from " + SIMPLINGPOINT +
                    " where checkrecords_id = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[]{checkrecordId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String checkPoint = cursor.getString(0);
                    use_position = checkPoint;
                    if (!TextUtils.isEmpty(use_position)) {
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            return use_position;
        }
    }

    // 材料列表
    public List<MaterialStandard> getAllMaterials(String projectId) {
        // Lists each distinct name and material-id pair among the project's ledger rows. The
        // material id is stored in the _id of the MaterialStandard.
        String sql = "select distinct simpling_name, t_chapter_id from " + CHECKRECORDS +
                " where project_id = ? and pid is null";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId});
        List<MaterialStandard> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            MaterialStandard standard = new MaterialStandard();
            standard.set_id(cursor.getString(1));
            standard.setMaterial_name(cursor.getString(0));
            list.add(standard);
        }
        return list;
    }

    // 获取需要提醒的未送检的材料
    public List<MaterialStandard> getMaterials(String projectId) {
        // DISTINCT also covers the send time and period, so a material sent on several dates can
        // appear once per date before the shouldRemind filter keeps only the rows that are due.
        String sql = "select distinct simpling_name, t_chapter_id, sreportentrytime, test_period from "
                + CHECKRECORDS +
                " where project_id = ? and pid is null and reportprogress = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId});
        List<MaterialStandard> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            MaterialStandard standard = new MaterialStandard();
            standard.set_id(cursor.getString(1));
            standard.setMaterial_name(cursor.getString(0));
            String time = cursor.getString(2);
            boolean shouldRemind = shouldRemind(time, cursor.getInt(3));
            if (shouldRemind) {
                list.add(standard);
            }
        }
        return list;
    }

    /**
     * Sets a detail's planned number and marks it as not uploaded, so the change is picked up by
     * getUploadHzPlanDetails.
     */
    public void changePlanNumber(String detailId, int number) {
        ContentValues values = new ContentValues();
        values.put("plan_number", number);
        values.put("uploaded", 0);
        openDB();
        mdb.update(PLAN_DETAIL, values, "_id = ?", new String[]{detailId});
    }

    /**
     * Quotes and comma-joins the distinct item ids of a plan in the same way as getMaterialIds,
     * giving for example 'i1','i2', or "" when there are none.
     */
    public String getCheckedItems(String paramId) {
        openDB();
        String sql = "select distinct item_id from " + PLAN_DETAIL + " where pid = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{paramId});
        StringBuilder ids = new StringBuilder();
        while (cursor.moveToNext()) {
            ids.append("'");
            ids.append(cursor.getString(0));
            ids.append("',");
        }
        cursor.close();
        String string = ids.toString();
        if (!TextUtils.isEmpty(string)) {
            string = string.substring(0, string.length() - 1);
        }
        return string;
    }

    /**
     * Moves the actual count of the current month's plan detail for a material up or down by one
     * and marks it as not uploaded. The month text from TimeUtil.getStringDateShort2 must equal
     * the stored plan_time for any row to match.
     */
    public void updatePlanDetail(String materialId, String projectId, boolean add) {
        openDB();
        String sql = "select a._id, actual_number from " + PLAN_DETAIL + " a, " + SAMPLINGPLAN +
                " b where a.detail_id = ? and b.project_id = ? and a.pid = b._id and b.plan_time = ?";
        String date = TimeUtil.getStringDateShort2();
        Cursor cursor = mdb.rawQuery(sql, new String[]{materialId, projectId, date});
        // Only the first matching detail is adjusted; when the project has no plan for this month
        // or the material is not in it, nothing changes.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String planId = cursor.getString(0);
            int actualNum = cursor.getInt(1);
            if (add) {
                actualNum++;
            } else {
                actualNum--;
            }
            ContentValues values = new ContentValues();
            values.put("actual_number", actualNum);
            values.put("uploaded", 0);
            mdb.update(PLAN_DETAIL, values, "_id = ?",
                    new String[]{planId});
        }
        if (cursor != null) {
            cursor.close();
        }
    }


    /**
     * Replaces all fbfxgl rows of a record in the same way insertUserPartList does. Rows are
     * inserted with each item's own checkrecord_id, and an empty list clears the record's links.
     */
    public void insertFnfxgl(List<Fbfxgl> fbfxgls, String checkRecordId) {
        synchronized (CSYNSIGN) {
            openDB();
            String sqlTemp = "select * from " + FBFXGL + " where checkrecord_id =  ?";
            Cursor cursor = mdb.rawQuery(sqlTemp, new String[]{checkRecordId});
            if (cursor != null && cursor.getCount() > 0) {
                mdb.delete(FBFXGL, "checkrecord_id =  ?",
                        new String[]{checkRecordId});
            }
            for (int i = 0; i < fbfxgls.size(); i++) {
                Fbfxgl fbfxgl = fbfxgls.get(i);
                ContentValues values = new ContentValues();
                values.put("_id", fbfxgl.get_id());
                values.put("fb_id", fbfxgl.getFb_id());
                values.put("zfb_id", fbfxgl.getZfb_id());
                values.put("fx_id",
                        fbfxgl.getFx_id());
                values.put("fb_name", fbfxgl.getFb_name());
                values.put("zfb_name", fbfxgl.getZfb_name());
                values.put("fx_name", fbfxgl.getFx_name());
                values.put("unitproject_id", fbfxgl.getUnitProjectId());
                values.put("checkrecord_id", fbfxgl.getCheckrecord_id());
                values.put("use_position_id", fbfxgl.getUse_position_id());
                mdb.insert(FBFXGL, null, values);
            }
            cursor.close();
        }
    }


    /**
     * Keeps at most one attached row per record_id in normal use: an existing row for the record
     * is updated, otherwise one is inserted. create_time is refreshed on both paths, so
     * getRecordsattachedByCreateTime sees it as newly created after every save.
     */
    public void insertRecordsattached(RecordsAttached recordsattached) {
        synchronized (CSYNSIGN) {
            openDB();
            String temp = "select * from " + RECORDSATTACHED + " where record_id = ? ";
            Cursor cursor = mdb.rawQuery(temp, new String[]{recordsattached.getRecord_id()});

            ContentValues values = new ContentValues();
            values.put("_id", recordsattached.get_id());
            values.put("record_id", recordsattached.getRecord_id());
            values.put("manufacture_factory", recordsattached.getManufacture_factory());
            values.put("factory_number", recordsattached.getFactory_number());
            values.put("approach_time", recordsattached.getApproach_time());
            values.put("approach_number", recordsattached.getApproach_number());
            values.put("specimen_size", recordsattached.getSpecimen_size());
            values.put("sample_number", recordsattached.getSample_number());
            values.put("submission_time", recordsattached.getSubmission_time());
            values.put("inspection_unit", recordsattached.getInspection_unit());
            values.put("product_standard", recordsattached.getProduct_standard());
            values.put("check_standard", recordsattached.getCheck_standard());
            values.put("design_requirement", recordsattached.getDesign_requirement());
            values.put("uploaded", recordsattached.getUploaded());
            values.put("create_time", TimeUtil.getStringDate());
            if (cursor != null && cursor.getCount() > 0) {
                mdb.update(RECORDSATTACHED, values, " record_id = ? ",
                        new String[]{recordsattached.getRecord_id()});
            } else {
                mdb.insert(RECORDSATTACHED, null, values);
            }
            cursor.close();
        }
    }

    /**
     * Changes only check_standard on the rows of the record and returns how many rows were
     * updated.
     */
    public int updateRecordsattached(String recordsId, String checkStandard) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues values = new ContentValues();
            values.put("check_standard", checkStandard);
            int update = mdb.update(RECORDSATTACHED, values, " record_id = ? ", new String[]{recordsId});
            return update;
        }
    }


    /**
     * Returns the first attached row of the record, or an empty, non-null object when the id is
     * empty or nothing matches; uploaded and create_time are not mapped.
     */
    public RecordsAttached getRecordsattachedByRecordId(String recordId) {
        synchronized (CSYNSIGN) {
            RecordsAttached recordsattached = new RecordsAttached();
            if (!TextUtils.isEmpty(recordId)) {
                openDB();
                String sql = "select * from " + RECORDSATTACHED
                        + " where  record_id = ?";
                Cursor cursor = mdb.rawQuery(sql, new String[]{recordId});
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    recordsattached.set_id(cursor.getString(cursor
                            .getColumnIndex("_id")));
                    recordsattached.setRecord_id(cursor.getString(cursor
                            .getColumnIndex("record_id")));
                    recordsattached.setManufacture_factory(cursor.getString(cursor
                            .getColumnIndex("manufacture_factory")));
                    recordsattached.setFactory_number(cursor.getString(cursor
                            .getColumnIndex("factory_number")));
                    recordsattached.setApproach_time(cursor.getString(cursor
                            .getColumnIndex("approach_time")));
                    recordsattached.setApproach_number(cursor.getString(cursor
                            .getColumnIndex("approach_number")));
                    recordsattached.setSpecimen_size(cursor.getString(cursor
                            .getColumnIndex("specimen_size")));
                    recordsattached.setSample_number(cursor.getString(cursor
                            .getColumnIndex("sample_number")));
                    recordsattached.setSubmission_time(cursor.getString(cursor
                            .getColumnIndex("submission_time")));
                    recordsattached.setInspection_unit(cursor.getString(cursor
                            .getColumnIndex("inspection_unit")));
                    recordsattached.setProduct_standard(cursor.getString(cursor
                            .getColumnIndex("product_standard")));
                    recordsattached.setCheck_standard(cursor.getString(cursor
                            .getColumnIndex("check_standard")));
                    recordsattached.setDesign_requirement(cursor.getString(cursor
                            .getColumnIndex("design_requirement")));
                }
                cursor.close();
            }
            return recordsattached;
        }
    }


    /**
     * 根据时间来获取材料的具体信息，按照最新的更新时间来排序
     * @param page
     * @param count
     * @param date
     * @return
     */
    public List<MaterialStandard> getLatestMaterials(int page, int count, String date) {
        // Pages through materials whose records were created after date and have a non-empty
        // material id, one entry per material, newest first by create_time. The comparison with
        // date is textual, so both must use the same timestamp format.
        List<MaterialStandard> materials = new ArrayList<>();
        String sql = "select t_chapter_id, simpling_name, test_period, sreportentrytime" +
                " from " + CHECKRECORDS + " where create_time > ? and  t_chapter_id <> ''" +
                " group by t_chapter_id having max(create_time)" +
                " order by create_time desc limit ? offset ?";
        openDB();
        // The page number is 1-based: page 2 with count 20 gives limit 20 and offset (2 - 1) * 20
        // = 20. Page 0 would give a negative offset.
        Cursor cursor = mdb.rawQuery(sql, new String[] {date, "" + count, "" + (page - 1) * count});
        while (cursor.moveToNext()) {
            MaterialStandard m = new MaterialStandard();
            m.set_id(cursor.getString(0));
            m.setMaterial_name(cursor.getString(1));
            m.setTest_period(cursor.getString(2));
            materials.add(m);
        }
        return materials;
    }

	/**
     * 判断本地是否有相同名称的工程
     *
     * @return
     */
    public boolean hasSameProject(String name) {
        // Same scope rules as the parent-project duplicate check in insertProject, except that
        // only rows with is_delete = 0 count as duplicates.
        openDB();
        String sql = "";
        Cursor cursor = null;
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            sql = "select _id from "
                    + PROJECT
                    + " where project_name = ?  and (parent_id = '' " +
                    "or parent_id is null) and is_delete = 0";
            cursor = mdb.rawQuery(sql,
                    new String[]{name});
        } else {
            sql = "select _id from "
                    + PROJECT
                    + " where project_name = ?  and " +
                    "(user_id = ? or user_id is null)  and " +
                    "(parent_id = '' or parent_id is null) and is_delete = 0";
            cursor = mdb.rawQuery(sql, new String[]{name, Constants.USER_ID});
        }
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;// 有重复
        }
        cursor.close();
        return false;// 无重复
    }

    public String getPlanMaxSetTime(String userId) {
        openDB();
        // Returns the latest create_time among the user's plans. max() yields one row even without
        // matches, and its NULL becomes "", which is what a user with no plans gets.
        String sql = "select max(create_time) from " + SAMPLINGPLAN + " where user_id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{userId});
        String time = "";
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            String temp = cursor.getString(0);
            if (temp != null) {
                time = temp;
            }
        }
        cursor.close();
        return time;
    }

    /**
     * 根据送检id,获取相应的分项ids, 以逗号拼接
     * @param checkrecordId
     * @return
     */
    public String getSsfxId(String checkrecordId){
        // Joins the record's fx_id values with commas, for example "f1,f2"; the last comma is cut.
        // A NULL fx_id is appended as the text "null". An empty record id or no rows give "".
        String rank = "";
        if (!TextUtils.isEmpty(checkrecordId)) {
            openDB();
            String sql = "select fx_id from " + FBFXGL + " where checkrecord_id = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[]{checkrecordId});
            StringBuffer sb = new StringBuffer();
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                do{
                    sb = sb.append(cursor.getString(0)+",");
                }while(cursor.moveToNext());
                String temp = sb.toString();
                rank = temp.substring(0,temp.length()-1);
            }
            cursor.close();
        }
        return rank;
    }


    /**
     * 根据送检id,获取相应的分部分项数据
     * @param checkrecordId
     * @return
     */
    public List<Fbfxgl> getFbfx(String checkrecordId){
        // Maps every fbfxgl row of the record; checkrecord_id itself is not copied into the
        // objects. An empty id returns an empty list.
        List<Fbfxgl> fbfxgls = new ArrayList<>();
        if (!TextUtils.isEmpty(checkrecordId)) {
            openDB();
            String sql = "select * from " + FBFXGL + " where checkrecord_id =  ?";
            Cursor cursor = mdb.rawQuery(sql, new String[]{checkrecordId});
            if(cursor!=null && cursor.getCount()>0){
                cursor.moveToFirst();
                do{
                    Fbfxgl fbfxgl = new Fbfxgl();
                    fbfxgl.set_id(getString(cursor, "_id"));
                    fbfxgl.setFb_id(getString(cursor, "fb_id"));
                    fbfxgl.setZfb_id(getString(cursor, "zfb_id"));
                    fbfxgl.setFx_id(getString(cursor, "fx_id"));
                    fbfxgl.setFb_name(getString(cursor, "fb_name"));
                    fbfxgl.setZfb_name(getString(cursor, "zfb_name"));
                    fbfxgl.setFx_name(getString(cursor, "fx_name"));
                    fbfxgl.setUnitProjectId(getString(cursor, "unitproject_id"));
                    fbfxgl.setUse_position_id(getString(cursor, "use_position_id"));
                    fbfxgls.add(fbfxgl);
                }while(cursor.moveToNext());
            }
            cursor.close();
        }
        return fbfxgls;
    }

    public String getConstructMed(String projectId, SQLiteDatabase mdb, String proId) {
        // Uses the database passed in, which shadows the mdb field, and does not call openDB.
        // ItemType and DepPrj come from the row of projectId, and ConstructMed from the row of
        // proId.
        Cursor p = mdb.rawQuery("select ItemType, DepPrj from " + PROJECT + " where _id = ?", new String[]{projectId});
        Cursor cursor = mdb.rawQuery("select ConstructMed from " + PROJECT + " where _id = ?", new String[]{proId});

        String ItemType = "";
        String DepPrj = "";
        String ConstructMed = "";
        if (p != null && p.getCount() > 0) {
            p.moveToFirst();
            // If several rows share the id, the loop overwrites the values, so the last row read
            // wins.
            do {
                ItemType = p.getString(0);
                DepPrj = p.getString(1);
            } while (p.moveToNext());
        }
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                ConstructMed = cursor.getString(0);
            } while (cursor.moveToNext());
        }

        if (p != null)
            p.close();
        if (cursor != null)
            cursor.close();

        // Builds "ItemType,DepPrj,ConstructMed", writing the literal text null for an empty value.
        // For example, "A", "" and "C" give "A,null,C". getDepInfoSQL splits on the commas, so the
        // values themselves must not contain one.
        String temp = "";
        if (!TextUtils.isEmpty(ItemType))
            temp = "" + ItemType;
        else
            temp = "" + null;

        if (!TextUtils.isEmpty(DepPrj))
            temp += "," + DepPrj;
        else
            temp += "," + null;

        if (!TextUtils.isEmpty(ConstructMed))
            temp += "," + ConstructMed;
        else
            temp += "," + null;
        return temp;
    }

    public String getDepInfoSQL(String table, String depInfoID, SQLiteDatabase mdb, String proId) {
        // Builds a query on table from the three project fields. Each known value becomes an
        // equality test quoted by DatabaseUtils.sqlEscapeString, and each unknown one becomes NOT
        // NULL. For example, "2,null,C" gives a where clause of ItemType='2', DepPrj not null and
        // ConstructMed='C', ordered by the ordered column.
        String[] temps = getConstructMed(depInfoID, mdb, proId).split(",");
        String sql = " select * from " + table + " where ";

        if (!temps[0].equals("") && !temps[0].equals("null") && temps[0] != null) {
            sql += "ItemType=" + DatabaseUtils.sqlEscapeString(temps[0]) + " ";
        } else {
            sql += " ItemType not null ";
        }

        // When ItemType is "1", only the ItemType condition is used and DepPrj and ConstructMed
        // are ignored; a missing ItemType still applies the other two conditions.
        if (!temps[0].equals("1")) {
            if (!temps[1].equals("") && !temps[1].equals("null") && temps[1] != null) {
                sql += " and DepPrj=" + DatabaseUtils.sqlEscapeString(temps[1]) + " ";
            } else {
                sql += " and DepPrj not null ";
            }

            if (!temps[2].equals("") && !temps[2].equals("null") && temps[2] != null) {
                sql += "and ConstructMed=" + DatabaseUtils.sqlEscapeString(temps[2]) + " ";
            } else {
                sql += " and ConstructMed not null ";
            }
        }

        sql += "order by ordered";
        return sql;
    }

    /**
     * 获取见证取样的onecheckresult
     *
     * @return
     */
    public int getOnecheckResult(String projectId, String checkRecordId) {
        // Reads onecheckresult for a record that belongs to the given project; 0 when no row
        // matches, the same as a stored 0.
        openDB();
        int onecheck = 0;
        String sql = " select onecheckresult from " + CHECKRECORDS +
                " where _id = ? and project_id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkRecordId, projectId});
        if (cursor.moveToFirst()) {
            onecheck = getInt(cursor, "onecheckresult");
        }
        if (cursor != null) {
            cursor.close();
        }
        return onecheck;
    }


    /**
     * Reads the table wzys_qy_man by its literal name rather than a constant, mapping _id and
     * name. An unknown id yields an empty, non-null Users object.
     */
    public Users getQyMansById(String id) {
        synchronized (CSYNSIGN) {
            Users users = new Users();
            openDB();
            String sql = " select * from wzys_qy_man where _id = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[]{id});
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                users.setId(getString(cursor, "_id"));
                users.setUserName(getString(cursor, "name"));
            }
            if (cursor != null) {
                cursor.close();
            }
            return users;
        }

    }
}
