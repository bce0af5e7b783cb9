/*
 * A singleton data-access helper over one SQLite database, covering the project table, check
 * records and their linked rows (attachments, fbfxgl rows, photos, sampling points), and the
 * sampling plan and plan detail tables. Most methods call openDB first, which lazily reopens the
 * shared mdb connection; getConstructMed and getDepInfoSQL instead use a database handed in by the
 * caller. Writes and many reads lock on the shared CSYNSIGN string, but several reads run without
 * it. Project queries are scoped by the static Constants.USER_ID and Constants.IS_PERSONAL:
 * personal users also see rows with a null or empty user_id, while the other branch matches
 * user_id exactly and filters on current_checked. Deletions cascade by hand, from deleteProject
 * through deleteRecords to the per-record child tables.
 */
package com.ixvivel.xmxtcommonlib.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Fbfxgl;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Has no public constructor, so callers share the single instance from getInstance and therefore
 * share its mdb connection.
 */
public class UserDBOperation_JZQY {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static UserDBOperation_JZQY instance;

    /**
     * The shared connection for this class; openDB replaces it whenever it is null or has been
     * closed. The two methods that take their own SQLiteDatabase parameter shadow this field and
     * never touch it.
     */
    private SQLiteDatabase mdb;

    private static final String USER = "jzqy_user";
    /**
     * Unlike the other table names this one has no jzqy_ prefix, and it is not final.
     */
    private static String PROJECT = "project";
    private static String CHECKRECORDS = "jzqy_checkrecords";
    private static final String RECORDSATTACHED = "jzqy_recordsattached";
    private static final String FBFXGL = "jzqy_fbfxgl";
    private static final String PHOTO = "jzqy_photo";
    private static final String SIMPLINGPOINT = "jzqy_simplingpoint";

    private static final String PLAN_DETAIL = "jzqy_samplingplandatial";
    private static final String SAMPLINGPLAN = "jzqy_samplingplan";
    private static final String SAMPLINGRECORDS = "jzqy_samplingrecords";

    /**
     * Monitor shared by all synchronized blocks here. String literals are interned in Java, so any
     * other code that locks on the literal "syn" contends for the same monitor.
     */
    private static String CSYNSIGN = "syn";

    /**
     * Private so that instances come only from getInstance.
     */
    private UserDBOperation_JZQY() {
    }

    public static UserDBOperation_JZQY getInstance() {
        if (instance == null) {
            instance = new UserDBOperation_JZQY();
        }
        return instance;
    }

    /**
     * Must run before any use of mdb. The isOpen check means a connection closed elsewhere is
     * replaced by a fresh one from UserDBHelper rather than used while closed.
     */
    private void openDB() {
        if (mdb == null || !mdb.isOpen()) {
            mdb = UserDBHelper.getInstance().open();
        }
    }

    /**
     * Looks the column up by name in the current row, so the cursor must already sit on a row and
     * the query must have selected that column.
     */
    private String getString(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndex(name));
    }

    private int getInt(Cursor cursor, String name) {
        // Same lookup as getString, reading the column as an int.
        return cursor.getInt(cursor.getColumnIndex(name));
    }

    /**
     * Runs SELECT * only to read the column names from the cursor's metadata; the method never
     * steps through the rows. Any exception, such as a missing table, leaves result false, and the
     * finally block closes the cursor on both paths.
     */
    public boolean checkColumnExist(String tableName, String columnName) {
        openDB();
        boolean result = false;
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + tableName;
            cursor = mdb.rawQuery(sql, null);
            result = (cursor != null && cursor.getColumnIndex(columnName) != -1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result; // 如果列存在，则返回true
    }

    /**
     * 根据表名增加字段
     */
    public void updateTable(String table, String fieldName) {
        // Adds a TEXT column to the table. SQLite rejects ALTER TABLE ADD COLUMN for a name that
        // already exists, and execSQL throws in that case, so callers should check with
        // checkColumnExist first.
        openDB();
        mdb.execSQL("ALTER TABLE '" + table + "' ADD COLUMN '" + fieldName + "' Text");
    }

    // 插入一个工程项目，已存在时返回1; type= 0时，插入的是总项目    1时，是父项目创建子版本（单体）
    public int insertProject(Project project, int type) {
        // Returns 1 when a row with the same _id and user already exists, 1 when the name is
        // taken, and 0 after inserting. With type 0 the name must be unique among rows with no
        // parent; with type 1 it must be unique among rows under the same parent_id. For example,
        // adding a second child named "B" under one parent returns 1, while a child named "B"
        // under a different parent is inserted.
        if (projectExist(project.getId(), project.getUserId())) {
            Log.e("insertProject", "project exist insert failed");
            return 1;
        } else {
            synchronized (CSYNSIGN) {
                openDB();
                Cursor c = null;
                if (type == 0) {
                    // With no user logged in, the name check ignores user_id entirely. With a user
                    // logged in, a row owned by that user or a row with a null user_id both count
                    // as a clash.
                    if (TextUtils.isEmpty(Constants.USER_ID)) {
                        String sql = "select _id from " + PROJECT + " where project_name = ?  and (parent_id = '' or parent_id is null) ";
                        c = mdb.rawQuery(sql, new String[]{project.getProjectName()});
                    } else {
                        String sql = "select _id from " + PROJECT + " where project_name = ?  and (user_id = ? or user_id is null)  and (parent_id = '' or parent_id is null)";
                        c = mdb.rawQuery(sql, new String[]{project.getProjectName(), Constants.USER_ID});
                    }
                } else if (type == 1) {
                    if (TextUtils.isEmpty(Constants.USER_ID)) {
                        String sql = "select _id from " + PROJECT + " where project_name = ?  and parent_id = ? ";
                        c = mdb.rawQuery(sql, new String[]{project.getProjectName(), project.getParentId()});
                    } else {
                        String sql = "select _id from " + PROJECT + " where project_name = ?  and (user_id = ? or user_id is null)  and parent_id = ?";
                        c = mdb.rawQuery(sql, new String[]{project.getProjectName(), Constants.USER_ID, project.getParentId()});
                    }
                }

                // No rows from the name query means the name is free, so the project is inserted
                // using the caller's own id as _id.
                if (c.getCount() <= 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("_id", project.getId());
                    cv.put("parent_id", project.getParentId());
                    cv.put("user_id", project.getUserId());
                    cv.put("project_name", project.getProjectName());
                    cv.put("project_type", project.getProjectType());
                    cv.put("structure_type", project.getStructureType());
                    cv.put("uploaded", project.getUploaded());
                    cv.put("my_order", project.getMyOrder());
                    cv.put("my_version", project.getMyVersion());
                    cv.put("project_state", project.getProjectState());
                    cv.put("current_checked", project.getCurrentChecked());
                    mdb.insert(PROJECT, null, cv);
                    if (c != null)
                        c.close();
                } else {
                    if (c != null)
                        c.close();
                    return 1;
                }
                return 0;
            }
        }
    }

    //网络请求时，数据库操作方法
    public void insertOrUpdateProjectNet(Project project) {
        // Upserts the row keyed on _id and user_id. This is the only writer here that also stores
        // ItemType, DepPrj and ConstructMed, which getConstructMed reads later.
        synchronized (CSYNSIGN) {
            openDB();
            String sql = " select _id from " + PROJECT + " where _id = ?  and user_id = ? ";
            // The existence check matches Constants.USER_ID, while the update below matches
            // project.getUserId(). These two must be equal for the update to hit the row that was
            // found.
            Cursor c = mdb.rawQuery(sql, new String[]{project.getId(), Constants.USER_ID});
            ContentValues cv = new ContentValues();
            cv.put("_id", project.getId());
            cv.put("parent_id", project.getParentId());
            cv.put("user_id", project.getUserId());
            cv.put("project_name", project.getProjectName());
            cv.put("project_type", project.getProjectType());
            cv.put("structure_type", project.getStructureType());
            cv.put("uploaded", project.getUploaded());
            cv.put("my_order", project.getMyOrder());
            cv.put("my_version", project.getMyVersion());
            cv.put("project_state", project.getProjectState());
            cv.put("current_checked", project.getCurrentChecked());
            cv.put("ItemType", project.ItemType);
            cv.put("DepPrj", project.DepPrj);
            cv.put("ConstructMed", project.ConstructMed);
            // A matching row is overwritten in place; otherwise a new row is inserted with the
            // same values.
            if (c.getCount() > 0) {
                mdb.update(PROJECT, cv, " _id = ? and user_id = ? ", new String[]{project.getId(), project.getUserId()});
            } else {
                mdb.insert(PROJECT, null, cv);
            }
            if (c != null)
                c.close();
        }
    }

    // 检查工程项目是否已经存在
    public boolean projectExist(String projectId, String userId) {
        // An empty or null userId matches only rows whose user_id IS NULL; a row that stores an
        // empty string as user_id is not found by that branch.
        openDB();
        Cursor c = null;
        if (TextUtils.isEmpty(userId)) {
            String sql = "select * from " + PROJECT + " where _id = ? and user_id is null";
            c = mdb.rawQuery(sql, new String[]{projectId});
        } else {
            String sql = "select * from " + PROJECT + " where _id = ? and user_id = ?";
            c = mdb.rawQuery(sql, new String[]{projectId, userId});
        }
        // moveToFirst returns false on an empty cursor, so found is true exactly when at least one
        // row matched.
        boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    // 更新项目信息
    public boolean updateProject(Project project) {
        // Overwrites the eleven core columns of every row whose _id matches, regardless of
        // user_id. ItemType, DepPrj and ConstructMed are left as they are. Returns true when at
        // least one row changed.
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("_id", project.getId());
            cv.put("parent_id", project.getParentId());
            cv.put("user_id", project.getUserId());
            cv.put("project_name", project.getProjectName());
            cv.put("project_type", project.getProjectType());
            cv.put("structure_type", project.getStructureType());
            cv.put("uploaded", project.getUploaded());
            cv.put("my_order", project.getMyOrder());
            cv.put("my_version", project.getMyVersion());
            cv.put("project_state", project.getProjectState());
            cv.put("current_checked", project.getCurrentChecked());
            return mdb.update(PROJECT, cv, "_id = ?",
                    new String[] { project.getId() }) > 0;
        }
    }

    //更新单体
    public boolean updateMonomer(Project project) {
        // Only renames; every other column of the matched row is left unchanged.
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("project_name", project.getProjectName());
            return mdb.update(PROJECT, cv, "_id = ?",
                    new String[] { project.getId() }) > 0;
        }
    }

    // 更新项目时，设置选择项目
    public boolean updateProjectChecked(String projectId, int isChecked) {
        // The flag decides which queries see a project for non-personal users: getProjectById
        // requires current_checked '1', and getProjects lists only rows with current_checked '0'.
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("current_checked", isChecked);
            return mdb.update(PROJECT, cv, "_id = ?",
                    new String[] { projectId }) > 0;
        }
    }

    // 删除某个项目以及在该项目下的所有检查记录
    public boolean deleteProject(String projectId) {

        // Deletes the project row, any rows whose parent_id is this id, and the check records
        // whose project_id equals this id. An empty id returns false without opening the database.
        synchronized (CSYNSIGN) {
            if (!TextUtils.isEmpty(projectId)) {
                openDB();
                // 删除项目下的检查记录
                Cursor c = mdb.rawQuery("select _id from "
                                + CHECKRECORDS + " where project_id = ? ",
                        new String[] { projectId });
                // The count guard is needed because the do-while reads the first row before it
                // tests anything.
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        // deleteRecords takes the same CSYNSIGN monitor again; Java monitors are
                        // reentrant, so this nested lock does not block.
                        deleteRecords(c.getString(0));
                    } while (c.moveToNext());
                }
                c.close();

                // Returns true when the delete removed at least one project row.
                return mdb.delete(PROJECT, "_id = ? or parent_id = ?",
                        new String[] { projectId, projectId }) > 0;
            } else {
                return false;
            }
        }
    }

    // 删除检查记录、附件、附属问题等
    public boolean deleteRecords(String checkRecordId) {

        // Handles two levels. It finds the child records (pid equal to this id), clears their rows
        // in the four linked tables, deletes the record and its children from the check-record
        // table, and then clears the record's own linked rows.
        synchronized (CSYNSIGN) {
            if (!TextUtils.isEmpty(checkRecordId)) {
                openDB();
                // 删除附件以及问题
                String sql = "select _id from " + CHECKRECORDS + " where pid = ?";
                // The child ids must be read before the check-record delete, because that delete
                // removes the pid rows and their ids would be lost.
                Cursor c = mdb.rawQuery(sql, new String[]{checkRecordId});
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        String id = c.getString(0);
                        mdb.delete(RECORDSATTACHED, "record_id = ?", new String[]{ id });
                        mdb.delete(FBFXGL, "checkrecord_id = ?",new String[]{ id });
                        mdb.delete(PHOTO, "checkrecords_id =  ?", new String[]{ id });
                        mdb.delete(SIMPLINGPOINT, " checkrecords_id = ?", new String[]{ id });
                    } while (c.moveToNext());
                }
                c.close();

                // 删除检查记录
                boolean checkrecords = mdb.delete(CHECKRECORDS, "_id = ? or pid = ?", new String[] { checkRecordId, checkRecordId }) > 0;

                // 删除附件以及问题
                mdb.delete(RECORDSATTACHED, "record_id = ?", new String[]{ checkRecordId });
                // The linked rows are keyed by the record id rather than by a foreign key with
                // cascade, so each table is cleared by an explicit delete.
                mdb.delete(FBFXGL, "checkrecord_id = ?",new String[]{ checkRecordId });
                mdb.delete(PHOTO, "checkrecords_id =  ?", new String[]{ checkRecordId });
                mdb.delete(SIMPLINGPOINT, " checkrecords_id = ?", new String[]{ checkRecordId });

                // Reports only whether check-record rows were removed; how many linked rows were
                // deleted does not affect the result.
                return checkrecords;
            } else {
                return false;
            }
        }
    }

    // 删除第二层检查记录
    public boolean deleteRecordsTwice(String pId) {
        // Removes only the child rows in the check-record table. Their photos, attachments and
        // other linked rows are not touched here, unlike in deleteRecords.
        synchronized (CSYNSIGN) {
            if (!TextUtils.isEmpty(pId)) {
                openDB();
                return mdb.delete(CHECKRECORDS, " pid = ?", new String[] { pId }) > 0;
            } else {
                return false;
            }
        }
    }

    // 删除对应检查记录的附件记录
    public boolean deleteRecordAttached(String checkRecordId) {
        // Like the other single-table deletes below, an empty id returns false without opening the
        // database. The result is true when at least one row was removed.
        synchronized (CSYNSIGN) {
            if (!TextUtils.isEmpty(checkRecordId)) {
                openDB();
                return mdb.delete(RECORDSATTACHED,
                        " record_id = ?", new String[] { checkRecordId }) > 0;
            } else {
                return false;
            }
        }
    }

    // 删除对应检查记录的附属问题记录
    public boolean deleteFbfxgl(String checkRecordId) {
        synchronized (CSYNSIGN) {
            if (!TextUtils.isEmpty(checkRecordId)) {
                openDB();
                return mdb.delete(FBFXGL,
                        "checkrecord_id = ?", new String[] { checkRecordId }) > 0;
            } else {
                return false;
            }
        }
    }

    // 删除照片相关记录
    public boolean deletePhoto(String checkRecordId) {
        synchronized (CSYNSIGN) {
            if (!TextUtils.isEmpty(checkRecordId)) {
                openDB();
                return mdb.delete(PHOTO, "checkrecords_id =  ?",
                        new String[] { checkRecordId }) > 0;
            } else {
                return false;
            }
        }
    }

    /**
     * 删除照片一条记录
     */
    public boolean deletePhoto(String checkRecordId, int photoType) {
        // The int photoType is turned into a string because selectionArgs accepts only strings.
        synchronized (CSYNSIGN) {
            if (!TextUtils.isEmpty(checkRecordId)) {
                openDB();
                return mdb.delete(PHOTO,
                        "checkrecords_id =  ? and photo_type = ?", new String[] { checkRecordId, photoType + "" }) > 0;
            } else {
                return false;
            }
        }
    }

    // 删除抽查部位
    public boolean deleteSimplingPoint(String checkRecordId) {
        synchronized (CSYNSIGN) {
            if (!TextUtils.isEmpty(checkRecordId)) {
                openDB();
                return mdb.delete(SIMPLINGPOINT, " checkrecords_id = ?",
                        new String[] { checkRecordId }) > 0;
            } else {
                return false;
            }
        }
    }

    /**
     * 根据id得到一个工程项目
     */
    public Project getProjectById(String projectId) {
        // Returns null when no row matches. Personal users with no login see only unowned rows
        // (user_id null or empty); with a login they also see their own rows. For other users the
        // row must belong to Constants.USER_ID and have current_checked '1'.
        Project project = null;
        openDB();
        Cursor c = null;
        if (Constants.IS_PERSONAL) {// 个人用户
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '')";
                c = mdb.rawQuery(sql, new String[] { projectId });
            } else {
                String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '' or user_id = ?)";
                c = mdb.rawQuery(sql, new String[] { projectId, Constants.USER_ID });
            }
        } else {// 企业用户
            String sql = " select * from " + PROJECT + " where _id = ? and user_id = ? and current_checked = '1'";
            c = mdb.rawQuery(sql, new String[] { projectId, Constants.USER_ID });
        }

        // When several rows match, only the first one the cursor returns is mapped.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            project = new Project();
            project.setId(getString(c, "_id"));
            project.setParentId(getString(c, "parent_id"));
            project.setUserId(getString(c, "user_id"));
            project.setProjectName(getString(c, "project_name"));
            project.setProjectType(getInt(c, "project_type"));
            project.setStructureType(getString(c, "structure_type"));
            project.setUploaded(getInt(c, "uploaded"));
            project.setMyOrder(getInt(c, "my_order"));
            project.setMyVersion(getInt(c, "my_version"));
            project.setProjectState(getInt(c, "project_state"));
            project.setCurrentChecked(getInt(c, "current_checked"));
        }
        if (c != null)
            c.close();
        return project;
    }

    /**
     * 根据id得到项目名称
     */
    public String getProjectName(String projectId) {
        // Looks the name up by _id alone, with no user scoping, and returns null when there is no
        // row.
        String projectName = null;
        openDB();
        String sql = " select project_name from " + PROJECT + " where _id = ?";
        Cursor c = mdb.rawQuery(sql, new String[] { projectId });
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            projectName = c.getString(0);
        }
        if (c != null)
            c.close();
        return projectName;
    }

    /**
     * 根据id得到项目类别
     */
    public int getProjectType(String projectId) {
        // Returns 0 when the project is missing, which cannot be told apart from a stored type of
        // 0.
        openDB();
        String sql = " select project_type from " + PROJECT + " where _id = ? ";
        Cursor c = mdb.rawQuery(sql, new String[] { projectId });
        int type = 0;
        if (c.moveToFirst()) {
            type = getInt(c, "project_type");
        }
        if (c != null)
            c.close();
        return type;
    }

    /**
     * 根据父id得到子项目列表
     */
    public List<Project> getProjectsByPid(String pid) {
        // Lists child rows of pid owned exactly by Constants.USER_ID, and returns an empty list
        // when there are none. Unlike getProjects, this also maps company_id and DepProID.
        openDB();
        List<Project> projects = new ArrayList<Project>();
        String sql = "select * from " + PROJECT + " where parent_id = ? and user_id = ? ";
        Cursor c = mdb.rawQuery(sql, new String[]{pid, Constants.USER_ID});
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            Project project;
            do {
                project = new Project();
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
                project.setDepProID(getString(c,"DepProID"));
                projects.add(project);
            } while (c.moveToNext());
        }
        if (c != null)
            c.close();
        return projects;
    }

    /**
     * 根据父id得到单体的个数
     */
    public int getProjectByPid(String pid) {
        // Returns a count of children rather than a project, with no user scoping. count(*) always
        // yields one row, so i is 0 when the parent has no children.
        int i=0;
        openDB();
        String sql = "select count(*) from " + PROJECT + " where parent_id = ?";
        Cursor c = mdb.rawQuery(sql, new String[]{pid});
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            i = c.getInt(0);
        }
        if (c != null)
            c.close();
        return i;
    }

    /**
     * 根据用户id得到project表中的总项目列表，仅企业用户查询，个人用户返回空列表
     */
    public List<Project> getProListIDByuserID(String userID) {
        // Lists top-level rows for the given userID rather than Constants.USER_ID. For personal
        // users no query runs, c stays null, and the empty list is returned.
        synchronized (CSYNSIGN) {
            openDB();
            List<Project> projects = new ArrayList<Project>();
            Cursor c = null;
            if (!Constants.IS_PERSONAL) {
                String sql = "select * from " + PROJECT + " where user_id = ?  and (parent_id = '' or parent_id is null)";
                c = mdb.rawQuery(sql, new String[]{userID});
            }
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                Project project;
                do {
                    project = new Project();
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
                    projects.add(project);
                } while (c.moveToNext());
            }
            if (c != null)
                c.close();
            return projects;
        }
    }


    // 得到当前所有的工程项目
    public List<Project> getProjects() {
        // Lists only top-level projects (empty or null parent_id). The branches follow the same
        // ownership rules as getProjectById, except that non-personal users get rows with
        // current_checked '0' instead of '1'.
        synchronized (CSYNSIGN) {
            openDB();
            List<Project> projects = new ArrayList<Project>();
            Cursor c;
            if (Constants.IS_PERSONAL) {// 个人用户
                if (TextUtils.isEmpty(Constants.USER_ID)) {// 未登录
                    String sql = "select * from " + PROJECT + " where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null)";
                    c = mdb.rawQuery(sql, null);
                } else {// 登录
                    String sql = "select * from " + PROJECT + " where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null)";
                    c = mdb.rawQuery(sql, new String[] { Constants.USER_ID });
                }
            } else {// 企业用户
                String sql = "select * from " + PROJECT + " where user_id = ?  and (parent_id = '' or parent_id is null) and current_checked = '0' ";
                c = mdb.rawQuery(sql, new String[] { Constants.USER_ID });
            }
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                Project project;
                do {
                    project = new Project();
                    project.setId(getString(c, "_id"));
                    project.setParentId(getString(c, "parent_id"));
                    project.setUserId(getString(c, "user_id"));
                    project.setProjectName(getString(c, "project_name"));
                    project.setProjectType(getInt(c, "project_type"));
                    project.setStructureType(getString(c, "structure_type"));
                    project.setUploaded(getInt(c, "uploaded"));
                    project.setMyOrder(getInt(c, "my_order"));
                    project.setMyVersion(getInt(c, "my_version"));
                    project.setProjectState(getInt(c, "project_state"));
                    project.setCurrentChecked(getInt(c, "current_checked"));
                    projects.add(project);
                } while (c.moveToNext());
            }
            if (c != null)
                c.close();
            return projects;
        }
    }

    // 按名字搜索得到当前所有的工程项目
    public List<Project> searchProjects(String value) {
        // Wraps value in % so any project name containing it matches. For example, "road" becomes
        // "%road%" and matches "Ring Road 2", because SQLite's LIKE is case-insensitive for ASCII.
        // A % or _ inside value also acts as a wildcard, and a null value becomes the text
        // "%null%". The non-personal branch does not filter on current_checked.
        synchronized (CSYNSIGN) {
            openDB();
            List<Project> projects = new ArrayList<Project>();
            Cursor c;
            String pattern = "%" + value + "%";
            if (Constants.IS_PERSONAL) {// 个人用户
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    String sql = "select * from " + PROJECT
                            + " where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and project_name like ? ";
                    c = mdb.rawQuery(sql, new String[] { pattern });
                } else {
                    String sql = "select * from " + PROJECT
                            + " where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and project_name like ? ";
                    c = mdb.rawQuery(sql, new String[] { Constants.USER_ID, pattern });
                }
            } else {// 企业用户
                String sql = "select * from " + PROJECT
                        + " where user_id = ?  and (parent_id = '' or parent_id is null) and project_name like ? ";
                c = mdb.rawQuery(sql, new String[] { Constants.USER_ID, pattern });
            }
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                Project project;
                do {
                    project = new Project();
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
                    projects.add(project);
                } while (c.moveToNext());
            }
            if (c != null)
                c.close();
            return projects;
        }
    }

    /**
     * 是否是未上传的项目
     */
    public boolean isUploadProject(String projectId) {
        // True only when the row exists with project_type 0 and project_state -1. The cursor is
        // closed on both branches before returning.
        String sql = "select project_type, project_state from " + PROJECT
                + " where _id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[] { projectId });
        if (cursor.moveToFirst()) {
            int projectType = cursor.getInt(0);
            int projectState = cursor.getInt(1);
            cursor.close();
            if (projectType == 0 && projectState == -1) {
                return true;
            }
        } else {
            cursor.close();
        }
        return false;
    }

    /**
     * 对应项目的是否有未上传的检查记录
     */
    public boolean HasUploadCheckRecordsByproId(String projectId, String time) {
        // The time must equal the stored sreportentrytime string exactly. The scan stops at the
        // first record whose uploaded is 0; no match, or all uploaded non-zero, gives false.
        synchronized (CSYNSIGN) {
            openDB();
            boolean HasUploadRecord = false;
            String sql = "select uploaded from " + CHECKRECORDS + " where project_id = ? and sreportentrytime = ? ";
            Cursor cursor = mdb.rawQuery(sql, new String[] { projectId, time });
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    int uploaded = cursor.getInt(0);
                    if (uploaded == 0) {
                        HasUploadRecord = true;
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            return HasUploadRecord;
        }
    }

    /**
     * 检查期限提醒条数
     * 计算方式：检查日期+检查期限天数=理论检查日期，与当前日期对比，如果理论检查日期小于等于当前日期，则需要提醒
     * 当检查期限等于0的时候，也需要提醒
     * 计算时只取日期，不取时间点，暂没处理一天之内的情况
     */
    public int getReminderNums(String projectId) {
        int result = 0;
        // Counts only top-level records (pid is null) with reportprogress 0 in the project, and
        // asks shouldRemind about each one.
        String sql = "select sreportentrytime, test_period from " + CHECKRECORDS + " where project_id = ? and pid is null and reportprogress = 0 ";
        openDB();
        Cursor c = mdb.rawQuery(sql, new String[]{projectId});
        // The cursor starts before the first row, so moveToNext visits every row and skips the
        // loop when there are none.
        while (c.moveToNext()) {
            String entryTime = c.getString(0);
            int testPeriod = c.getInt(1);

            boolean needRemind = shouldRemind(entryTime, testPeriod);
            if (needRemind) {
                result++;
            }
        }
        c.close();
        return result;
    }

    /**
     * 根据检查日期-检查期限，判断是否需要提醒
     */
    public boolean shouldRemind(String enrtyTime, int testPeriod) {
        // An empty time or a non-positive period decides the answer without parsing. A period of
        // exactly 0 always reminds, a negative period never does, and an empty time with a
        // positive period returns false.
        if (TextUtils.isEmpty(enrtyTime) || testPeriod <= 0) {
            return (testPeriod == 0);
        }
        // Keeps at most the first ten characters, the year-month-day part. The value must start
        // with three '-'-separated numbers, otherwise parseInt or the array index throws.
        int index = enrtyTime.length() > 10 ? 10 : enrtyTime.length();
        enrtyTime = enrtyTime.substring(0, index);
        String[] split = enrtyTime.split("-");
        int year = Integer.parseInt(split[0]);
        // Calendar months are zero-based, so the parsed month is reduced by one.
        int month = Integer.parseInt(split[1]) - 1;
        int day = Integer.parseInt(split[2]);

        Calendar calendar = Calendar.getInstance();
        // The current instant is taken before the calendar is moved, and it serves as "now" in the
        // comparison.
        long curryTime = calendar.getTimeInMillis();
        // set(year, month, day) leaves the hour, minute, second and millisecond at their current
        // values, so the due instant has the same time of day as now. The comparison therefore
        // works in whole days: with a period of 3, an entry three days before today gives due
        // equal to now and returns true, while an entry two days ago gives a due time of tomorrow
        // and returns false.
        calendar.set(year, month, day);
        calendar.add(Calendar.DATE, testPeriod);
        long entryTime = calendar.getTimeInMillis();
        return (curryTime >= entryTime);
    }

    /**
     * 统计项目下reportprogress为4的检查记录数
     */
    public int getJzqyDJZNum(String projectId) {
        // Counts every record of the project with reportprogress '4', at any level of pid.
        synchronized (CSYNSIGN) {
            openDB();
            int num = 0;
            String sql = " select count(*) from " + CHECKRECORDS + " where project_id = ? and reportprogress  = '4' ";
            Cursor c = mdb.rawQuery(sql, new String[] { projectId });
            if (c != null && c.getCount() > 0) {
                if (c.moveToFirst()) {
                    num = c.getInt(0);
                }
            }
            if (c != null)
                c.close();
            return num;
        }
    }

    /**
     * 根据项目id、计划表日期得到计划表id
     */
    public String getSamplingplanId(String projectId, String planTime, String userId) {
        // An empty userId drops the user filter. Returns the first matching plan id, or null when
        // none exists.
        openDB();
        Cursor c = null;
        if (TextUtils.isEmpty(userId)) {
            c = mdb.rawQuery("select _id from jzqy_samplingplan where project_id = ? and plan_time = ? ", new String[]{projectId, planTime});
        } else {
            c = mdb.rawQuery("select _id from jzqy_samplingplan where project_id = ? and plan_time = ? and user_id = ?",
                    new String[]{projectId, planTime, userId});
        }
        if (c.moveToFirst()) {
            String planId = c.getString(0);
            c.close();
            return planId;
        } else {
            c.close();
            return null;
        }
    }

    /**
     * 根据项目id、计划表日期得到计划表创建time
     */
    public String getSamplingplanCreateTime(String projectId, String planTime, String userId) {
        // Uses the same lookup rules as getSamplingplanId but returns create_time, or null when no
        // plan matches.
        openDB();
        Cursor c = null;
        if (TextUtils.isEmpty(userId)) {
            c = mdb.rawQuery("select create_time from jzqy_samplingplan where project_id = ? and plan_time = ? ", new String[]{projectId, planTime});
        } else {
            c = mdb.rawQuery("select create_time from jzqy_samplingplan where project_id = ? and plan_time = ? and user_id = ?",
                    new String[]{projectId, planTime, userId});
        }
        if (c.moveToFirst()) {
            String createTime = c.getString(0);
            c.close();
            return createTime;
        } else {
            c.close();
            return null;
        }
    }

    /**
     * 根据父id得到子材料id
     */
    public String getMaterialIds(String pId) {
        // Quotes each detail_id with sqlEscapeString, which wraps it in single quotes and doubles
        // any inner quotes, then joins them with commas. For example, ids 12 and 15 give
        // "'12','15'", ready for an SQL IN list. String.valueOf turns a null id into 'null'. With
        // no rows the result is an empty string.
        openDB();
        Cursor c = mdb.rawQuery("select detail_id from jzqy_samplingplandatial where pid = ? ", new String[]{pId});
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            String id = c.getString(0);
            sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(id)));
            sb.append(",");
        }
        c.close();
        String result = sb.toString();
        // Removes the trailing comma left by the loop; it is skipped when nothing was appended.
        if (!TextUtils.isEmpty(result)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * 根据id删除该计划表下的一条记录
     */
    public void deletePlanDetail(String id) {
        openDB();
        // execSQL returns nothing, so the caller cannot tell whether a row was actually deleted.
        mdb.execSQL("delete from jzqy_samplingplandatial where _id = ?", new String[]{id});
    }

    /**
     * 根据pid删除该计划表下的数据
     */
    public void deletePlanDetailByPid(String pId) {
        openDB();
        // Deletes every plan detail row under the given pid in one statement.
        mdb.execSQL("delete from jzqy_samplingplandatial where pid = ?", new String[]{pId});
    }

    /**
     * 删除抽查连续照片中的一张照片
     */
    public boolean deletePhoto(String fileName, String checkRecordId, int photoType) {
        // Removes only the photo with this exact path, record and type, and returns true when at
        // least one row was removed. Unlike the two-argument overload, it does not check for an
        // empty id.
        synchronized (CSYNSIGN) {
            openDB();
            if (mdb.delete(PHOTO, "path = ? and checkrecords_id = ? and photo_type = ?",
                    new String[]{ fileName, checkRecordId, photoType + ""}) > 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 计划表上传成功之后，更新计划表uploaded状态
     */
    public void updatePlanUpload(String planId, int uploadedState) {
        // Writes the given uploaded value to the plan row with this _id; a missing plan changes
        // nothing.
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("uploaded", uploadedState);
            mdb.update("jzqy_samplingplan", cv, "_id = ?", new String[]{planId});
        }
    }

    /**
     * 抽查记录上传后，更改checkrecord上传状态
     */
    public void updateCheckrecordUpload(String checkRecordId, int uploadedState) {
        // Sets uploaded on the check-record row with this _id only; its child records are not
        // updated.
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("uploaded", uploadedState);
            mdb.update(CHECKRECORDS, cv, "_id = ?", new String[]{checkRecordId});
        }
    }

    /**
     * 抽查记录上传后，更改抽查记录关联的图片的上传状态
     */
    public void updateRecordAchedUpload(String checkRecordId, int uploadState) {
        // The argument is compared with the _id of the attachment table, not with its record_id
        // column, so it must be the attachment row's own id.
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("uploaded", uploadState);
            mdb.update(RECORDSATTACHED, cv, "_id = ?", new String[]{checkRecordId});
        }
    }

    /**
     * 根据unitId/检查记录id查询检查记录对应的所有照片路径
     * photoType为检查类型
     * 抽测连续照片
     */
    public ArrayList<String> getphotoPath(String checkRecordId, int photoType) {
        // Returns every stored path for this record and photo type, in cursor order. An empty id
        // gives an empty list without any query.
        synchronized (CSYNSIGN) {
            ArrayList<String> photoPaths = new ArrayList<String>();
            if (!TextUtils.isEmpty(checkRecordId)) {
                openDB();
                Cursor c = mdb.rawQuery("select path from " + PHOTO
                                + " where checkrecords_id = ? and photo_type = ? ",
                        new String[] { checkRecordId, photoType + "" });
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        photoPaths.add(c.getString(0));
                    } while (c.moveToNext());
                }
                c.close();
            }
            return photoPaths;
        }
    }

    // 删除简易试验选择的部位
    public boolean deleteUserPart(String checkRecordid, String part) {
        // Deletes only the sampling point rows whose checkpoint text equals part exactly for this
        // record.
        synchronized (CSYNSIGN) {
            if (!TextUtils.isEmpty(checkRecordid)) {
                openDB();
                return mdb.delete(SIMPLINGPOINT,
                        "checkrecords_id = ? and checkpoint = ?",
                        new String[] { checkRecordid, part }) > 0;
            } else {
                return false;
            }
        }
    }

    // 根据检查记录id查询所有部位，以分号分隔
    public String getUsePart(String checkRecordId) {
        // Each checkpoint is followed by ';', including the last one, so points A and B give
        // "A;B;". A null checkpoint appears as "null;", and no rows give an empty string.
        synchronized (CSYNSIGN) {
            openDB();
            String usePart = "";
            Cursor c = mdb.rawQuery("select checkpoint from jzqy_simplingpoint where checkrecords_id = ?",
                            new String[] { checkRecordId });
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    usePart += c.getString(0) + ";";
                } while (c.moveToNext());
            }

            c.close();
            return usePart;
        }
    }

    // 根据检查记录id查询抽查部位对应的第一个非空projectid
    public String getUsePartUnitId(String checkRecordId) {
        // The loop keeps reading while the current value is empty, so it stops at the first
        // non-empty projectid. For example, rows null, "", "U7" give "U7". If every value is
        // empty, the last one read (null or "") is returned.
        synchronized (CSYNSIGN) {
            openDB();
            String unitId = "";
            Cursor c = mdb.rawQuery("select projectid from " + SIMPLINGPOINT
                                    + " where checkrecords_id = ?",
                            new String[] { checkRecordId });
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    unitId = c.getString(0);
                } while (TextUtils.isEmpty(unitId) && c.moveToNext());
            }

            c.close();
            return unitId;
        }
    }

    /**
     * 更改试验计划组数，同时将uploaded状态改为0
     */
    public void changePlanNumber(String detailId, int planNum) {
        // Sets the new group count and resets uploaded to 0 in one update, so the changed detail
        // reads as not uploaded. This update does not take the CSYNSIGN lock.
        ContentValues values = new ContentValues();
        values.put("plan_number", planNum);
        values.put("uploaded", 0);
        openDB();
        mdb.update("jzqy_samplingplandatial", values, "_id = ?", new String[]{detailId});
    }

    /**
     * 根据父id得到所有勾选的子材料id
     */
    public String getCheckedItems(String pId) {
        // Uses the same quoting and comma format as getMaterialIds, but DISTINCT drops repeated
        // item ids, so each item appears once.
        openDB();
        Cursor c = mdb.rawQuery("select distinct item_id from jzqy_samplingplandatial where pid = ?", new String[]{pId});
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            String id = c.getString(0);
            sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(id)));
            sb.append(",");
        }
        c.close();
        String result = sb.toString();
        if (!TextUtils.isEmpty(result)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Applies the same name-clash rules as insertProject with type 0, but also requires is_delete
     * = 0, so rows with any other is_delete value do not count.
     */
    public boolean hasSameProject(String name) {
        openDB();
        Cursor c = null;
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            String sql = "select _id from " + PROJECT + " where project_name = ?  and (parent_id = '' or parent_id is null) and is_delete = 0";
            c = mdb.rawQuery(sql, new String[]{name});
        } else {
            String sql = "select _id from " + PROJECT + " where project_name = ?  and (user_id = ? or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
            c = mdb.rawQuery(sql, new String[]{name, Constants.USER_ID});
        }
        boolean found = c.moveToFirst();
        c.close();
        return found;
    }

    /**
     * max() over no rows still returns one row holding NULL, which the null check turns into an
     * empty string.
     */
    public String getPlanMaxSetTime(String userId) {
        openDB();
        String planMaxSetTime = "";
        Cursor c = mdb.rawQuery("select max(create_time) from jzqy_samplingplan where user_id = ?", new String[]{userId});
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            String max = c.getString(0);
            if (max != null) {
                planMaxSetTime = max;
            }
        }
        c.close();
        return planMaxSetTime;
    }

    /**
     * 根据检查记录id查询对应的所有fx_id，以逗号分隔
     */
    public String getSsfxId(String checkRecordId) {
        // Joins the fx_id values with commas, unquoted, and trims the trailing comma; for example,
        // ids 3 and 8 give "3,8". An empty id or no rows gives an empty string.
        String ssfxid = "";
        if (!TextUtils.isEmpty(checkRecordId)) {
            openDB();
            Cursor cursor = mdb.rawQuery("select fx_id from " + FBFXGL
                    + " where checkrecord_id = ?", new String[] { checkRecordId });
            StringBuffer buffer = new StringBuffer();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    // append returns the same StringBuffer, so reassigning buffer changes nothing.
                    buffer = buffer.append(cursor.getString(0) + ",");
                } while(cursor.moveToNext());
                ssfxid = buffer.toString();
                ssfxid = ssfxid.substring(0, ssfxid.length() - 1);
            }
            cursor.close();
        }
        return ssfxid;
    }

    // 根据检查记录id查询检查的附属法规、附属问题、试验问题、问题查找
    public List<Fbfxgl> getFbfx(String checkrecord_id) {
        // Maps every row of the record into an Fbfxgl, and returns an empty list when the id is
        // empty or nothing matches.
        List<Fbfxgl> list = new ArrayList<Fbfxgl>();
        if(!TextUtils.isEmpty(checkrecord_id)){
            openDB();
            Cursor c = mdb.rawQuery("select * from jzqy_fbfxgl where checkrecord_id =  ?", new String[]{checkrecord_id});
            if(c!=null && c.getCount() >0){
                c.moveToFirst();
                do {
                    Fbfxgl fbfxgl = new Fbfxgl();
                    fbfxgl.set_id(getString(c,"_id")); //数据库id
                    fbfxgl.setFb_id(getString(c,"fb_id")); //附属法规Id
                    fbfxgl.setZfb_id(getString(c,"zfb_id")); //子附属法规Id
                    fbfxgl.setFx_id(getString(c,"fx_id")); //附属法规问题Id
                    fbfxgl.setFb_name(getString(c,"fb_name")); //附属法规名称
                    fbfxgl.setZfb_name(getString(c,"zfb_name")); //子附属法规名称
                    fbfxgl.setFx_name(getString(c,"fx_name")); //问题名称
                    fbfxgl.setUnitProjectId(getString(c,"unitproject_id"));
                    fbfxgl.setUse_position_id(getString(c,"use_position_id"));
                    list.add(fbfxgl);
                } while(c.moveToNext());
            }
            c.close();
        }
        return list;
    }


    /**
     * 根据项目Id和父项目Id，组成固定的字符串，用于拼接SQL语句
     */
    public String getConstructMed(String ProjectId,SQLiteDatabase mdb,String ParentProjectId) {
        // Reads ItemType and DepPrj from the project's own row, and ConstructMed from the parent
        // row, using the database passed in. It never calls openDB. If several rows match, the
        // loops keep the last row's values.
        Cursor cursor1 = mdb.rawQuery("select ItemType, DepPrj from "+PROJECT+" where _id = ?",
                new String[]{ProjectId});
        Cursor cursor2 = mdb.rawQuery("select ConstructMed from "+PROJECT+" where _id = ?",
                new String[]{ParentProjectId});
        String ItemType = "", DepPrj = "", ConstructMed = "";
        if (cursor1 != null && cursor1.getCount() > 0) {
            cursor1.moveToFirst();
            do {
                ItemType = cursor1.getString(0);
                DepPrj = cursor1.getString(1);
            } while (cursor1.moveToNext());
        }
        if (cursor2 != null && cursor2.getCount() > 0) {
            cursor2.moveToFirst();
            do {
                ConstructMed = cursor2.getString(0);
            } while (cursor2.moveToNext());
        }
        if (cursor1 != null) {
            cursor1.close();
        }
        if (cursor2 != null) {
            cursor2.close();
        }
        // Builds exactly three comma-separated parts, with a missing or empty value written as the
        // text "null". For example, ItemType "2", DepPrj null and ConstructMed "5" give
        // "2,null,5".
        String result = "";
        if (!TextUtils.isEmpty(ItemType)) {
            result += ItemType;
        } else {
            // Concatenating a null reference appends the four characters "null", and getDepInfoSQL
            // treats that text as "no value".
            result += null;
        }
        if (!TextUtils.isEmpty(DepPrj)){
            result += "," + DepPrj;
        }else{
            result += ",";
            result += null;
        }
        if (!TextUtils.isEmpty(ConstructMed)) {
            result += "," + ConstructMed;
        } else {
            result += ",";
            result += null;
        }
        return result;
    }

    /**
     * 根据行业管理分类，查找数据库中的检查内容表
     * @param TableName 表名
     * @param ProjectId 项目Id
     * @param mdb 数据库
     * @param ParentProjectId 父项目Id
     */
    public String getDepInfoSQL(String TableName, String ProjectId, SQLiteDatabase mdb, String ParentProjectId){
        // Splits the three parts built by getConstructMed and turns each one into a WHERE
        // condition. A real value becomes an equality test on its escaped literal; an empty or
        // "null" part becomes "not null".
        String result = getConstructMed(ProjectId, mdb, ParentProjectId);
        String[] strings = result.split(",");
        String sql = " select * from " + TableName + " where ";
        if(strings[0]!=null && !strings[0].equals("") && !strings[0].equals("null")){
            sql += "ItemType=" + DatabaseUtils.sqlEscapeString(strings[0]) + " ";
        }else{
            sql += " ItemType not null ";
        }
        // When ItemType is "1", the DepPrj and ConstructMed conditions are left out entirely. Any
        // other ItemType, including the text "null", adds both.
        if(!strings[0].equals("1")){
            if(strings[1]!=null && !strings[1].equals("") && !strings[1].equals("null")){
                sql += " and DepPrj=" + DatabaseUtils.sqlEscapeString(strings[1]) + " ";
            }else{
                sql += " and DepPrj not null ";
            }
            if(strings[2]!=null && !strings[2].equals("") && !strings[2].equals("null")){
                sql += "and ConstructMed=" + DatabaseUtils.sqlEscapeString(strings[2]) + " ";
            }else{
                sql += " and ConstructMed not null ";
            }
        }
        // Traced for the parts "2,null,5" and table T, the result is " select * from T where
        // ItemType='2'  and DepPrj not null and ConstructMed='5' order by ordered", so the target
        // table must have an ordered column.
        sql += "order by ordered";
        return sql;
    }

    /**
     * 根据当前检查Id查询对应结果
     */
    public int getOnecheckResult(String ProjectId, String CheckId) {
        // Returns 0 when no record matches both the record id and the project id, which cannot be
        // told apart from a stored result of 0.
        int onecheckresult = 0;
        openDB();
        String sql = " select onecheckresult from "+CHECKRECORDS+" where _id = ? and project_id = ? ";
        Cursor c = mdb.rawQuery(sql, new String[]{CheckId, ProjectId});
        if (c != null) {
            if (c.moveToFirst()) {
                onecheckresult = getInt(c, "onecheckresult");
            }
        }
        if (c != null) {
            c.close();
        }
        return onecheckresult;
    }

}
