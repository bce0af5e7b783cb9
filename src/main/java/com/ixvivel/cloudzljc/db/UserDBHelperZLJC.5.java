package com.ixvivel.cloudzljc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.cloudzljc.entity.Bean_Login;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_UnitProject;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * Local store for projects, unit projects, normal checks and their results. Unit projects share
 * the project table with their parent projects and are told apart by parent_id. Each method first
 * calls openDB() and, when it returns false, does nothing and returns its empty or default value.
 */
public class UserDBHelperZLJC {
    public SQLiteDatabase mDB;

    /**
     * Returns the first check for this unit project on this date, or null when there is none or
     * the database cannot be opened. An empty date means today, as formatted by
     * TimeUtil.longToDate2, so that format must match what is stored in checkdate.
     */
    public Bean_NormalCheck getNormalCheck(String checkDate, String unitProjectId) {
        Bean_NormalCheck bean_NormalCheck;
        if (TextUtils.isEmpty(checkDate)) {
            checkDate = TimeUtil.longToDate2(System.currentTimeMillis());
        }
        if (!openDB()) {
            return null;
        }
        Cursor rawQuery = this.mDB.rawQuery("select * from zljc_normalcheck where checkdate = ? and unitproject_id = ? order by checkdate", new String[]{checkDate, unitProjectId});
        if (rawQuery == null || rawQuery.getCount() <= 0) {
            closeCursor(rawQuery);
            return null;
        }
        rawQuery.moveToFirst();
        bean_NormalCheck = new Bean_NormalCheck();
        bean_NormalCheck.setNormalCheckID(getString(rawQuery, "normalcheck_id"));
        bean_NormalCheck.setCheckDate(checkDate);
        bean_NormalCheck.setUnitProjectID(unitProjectId);
        bean_NormalCheck.setUploaded(getInt(rawQuery, "uploaded"));
        bean_NormalCheck.setUserID(getString(rawQuery, "user_id"));
        closeCursor(rawQuery);
        return bean_NormalCheck;
    }

    public void deletePhoto(String pictureId) {
        if (openDB()) {
            this.mDB.delete("zljc_checkpicture", "picture_id = ?", new String[]{pictureId});
        }
    }

    /**
     * Same delete as deletePhoto; both remove a single picture row by its own id.
     */
    public void deletePhotoByPhotoID(String pictureId) {
        if (openDB()) {
            this.mDB.delete("zljc_checkpicture", "picture_id = ?", new String[]{pictureId});
        }
    }

    /**
     * Removes a project and everything under it. Child unit projects, each with its checks,
     * details, results, re-checks and photos, go first; the project row itself goes last.
     */
    public void deleteProjectByID(String projectId) {
        if (openDB()) {
            Cursor rawQuery = this.mDB.rawQuery("select _id from project where parent_id = ?", new String[]{projectId});
            if (rawQuery != null && rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                do {
                    deleteNormalUnitProjectByID(rawQuery.getString(0));
                } while (rawQuery.moveToNext());
            }
            closeCursor(rawQuery);
            this.mDB.execSQL("delete from project where _id = ?", new String[]{projectId});
        }
    }

    /**
     * Deletes every check under this unit project, and each check takes its own subtree with it.
     * Then it deletes the unit project's row, which lives in the project table.
     */
    public void deleteNormalUnitProjectByID(String unitProjectId) {
        if (openDB()) {
            Cursor rawQuery = this.mDB.rawQuery("select normalcheck_id from zljc_normalcheck where unitproject_id = ?", new String[]{unitProjectId});
            if (rawQuery != null && rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                do {
                    deleteNormalCheckByID(rawQuery.getString(0));
                } while (rawQuery.moveToNext());
            }
            closeCursor(rawQuery);
            // The unit project row is keyed by _id in the shared project table, not in a table of
            // its own.
            this.mDB.execSQL("delete from project where _id = ?", new String[]{unitProjectId});
        }
    }

    /**
     * Details are removed one by one rather than by a single delete, so each one's check results
     * and photos are removed too.
     */
    public void deleteNormalCheckByID(String normalCheckId) {
        if (openDB()) {
            Cursor rawQuery = this.mDB.rawQuery("select normalcheckdetail_id from zljc_normalcheckdetail where normalcheck_id = ?", new String[]{normalCheckId});
            if (rawQuery != null && rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                do {
                    deleteNormalCheckDetailByID(rawQuery.getString(0));
                } while (rawQuery.moveToNext());
            }
            closeCursor(rawQuery);
            this.mDB.execSQL("delete from zljc_normalcheck where normalcheck_id = ?", new String[]{normalCheckId});
        }
    }

    public void deleteNormalCheckDetailByID(String detailId) {
        if (openDB()) {
            Cursor rawQuery = this.mDB.rawQuery("select checkresult_id from zljc_checkresult where check_detail_id = ?", new String[]{detailId});
            if (rawQuery != null && rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                do {
                    deleteCheckResultByID(rawQuery.getString(0));
                } while (rawQuery.moveToNext());
            }
            closeCursor(rawQuery);
            this.mDB.execSQL("delete from zljc_normalcheckdetail where normalcheckdetail_id = ?", new String[]{detailId});
        }
    }

    /**
     * Re-checks and their photos go first because they are found through this result id. Photos
     * filed directly under the result go next, then the result row.
     */
    public void deleteCheckResultByID(String checkResultId) {
        if (openDB()) {
            deleteCheckAgainByCheckID(checkResultId);
            deletePhotoByCheckID(checkResultId);
            this.mDB.execSQL("delete from zljc_checkresult where checkresult_id = ?", new String[]{checkResultId});
        }
    }

    /**
     * Photos use check_id for both result ids and re-check ids. Each re-check's photos are
     * therefore removed by its checkagain_id before the re-check rows are deleted.
     */
    public void deleteCheckAgainByCheckID(String checkResultId) {
        if (openDB()) {
            Cursor rawQuery = this.mDB.rawQuery("select * from zljc_checkagain where checkresult_id = ?", new String[]{checkResultId});
            if (rawQuery != null && rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                do {
                    deletePhotoByCheckID(rawQuery.getString(rawQuery.getColumnIndex("checkagain_id")));
                } while (rawQuery.moveToNext());
            }
            this.mDB.execSQL("delete from zljc_checkagain where checkresult_id = ?", new String[]{checkResultId});
            closeCursor(rawQuery);
        }
    }

    /**
     * Matches photos by owner id, which may be a check result id or a re-check id.
     */
    public void deletePhotoByCheckID(String checkId) {
        if (openDB()) {
            this.mDB.execSQL("delete from zljc_checkpicture where check_id = ?", new String[]{checkId});
        }
    }

    /**
     * Never returns null. When no row matches, or the database cannot be opened, the bean comes
     * back with nothing set.
     */
    public Bean_UnitProject getUnitProjectInfoByProId(String projectId) {
        Bean_UnitProject bean_UnitProject = new Bean_UnitProject();
        if (openDB()) {
            Cursor rawQuery = this.mDB.rawQuery("select * from project where _id = ?", new String[]{projectId});
            if (rawQuery != null && rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                bean_UnitProject.setUnitProjectID(getString(rawQuery, "_id"));
                bean_UnitProject.setProjectID(getString(rawQuery, "parent_id"));
                bean_UnitProject.setUnitProjectName(getString(rawQuery, "project_name"));
            }
            closeCursor(rawQuery);
        }
        return bean_UnitProject;
    }

    /**
     * Returns three display strings for one check, all limited to detail rows of the current user
     * or rows with no owner. [0] is the number of detail rows. [1] is the number of details that
     * have at least one result other than 0. [2] is "re-checks with result 0 / details with a
     * result of 2", for example "1/3". If the database cannot be opened, all three entries stay
     * null.
     */
    public String[] getThreeNumbersByNormalCheckID(String normalCheckId) {
        String[] numbers = new String[3];
        if (!openDB()) {
            return numbers;
        }
        // A null bind argument makes rawQuery throw, so a missing user id is replaced with "" for
        // these queries. This also writes "" back into the shared Constants.USER_ID.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            Constants.USER_ID = "";
        }
        Cursor rawQuery = this.mDB.rawQuery("select  b.cnt from zljc_normalcheck a left join (select count(*) as cnt, normalcheck_id from zljc_normalcheckdetail where (user_id = ? or user_id is null or user_id = '') group by normalcheck_id) b on a.normalcheck_id = b.normalcheck_id where a.normalcheck_id = ? ", new String[]{Constants.USER_ID, normalCheckId});
        // A check id with no row gives no result row and reads as "0". The left join gives a row
        // even when the check has no details.
        if (rawQuery.moveToFirst()) {
            numbers[0] = String.valueOf(rawQuery.getInt(0));
        } else {
            numbers[0] = "0";
        }
        closeCursor(rawQuery);
        // count(c.cnt) counts detail rows whose grouped cnt is not null. That is the number of
        // details with a non-zero result, not the number of results: two such results on one
        // detail count as 1.
        Cursor rawQuery2 = this.mDB.rawQuery("select count(c.cnt) from zljc_normalcheck a left join zljc_normalcheckdetail b on a.normalcheck_id = b.normalcheck_id left join (select count(*) as cnt, check_detail_id from zljc_checkresult where checkresult <> 0 group by check_detail_id ) c  on c.check_detail_id = b.normalcheckdetail_id where a.normalcheck_id = ? and (b.user_id = ? or b.user_id is null or b.user_id = '')", new String[]{normalCheckId, Constants.USER_ID});
        if (rawQuery2.moveToFirst()) {
            numbers[1] = String.valueOf(rawQuery2.getInt(0));
        } else {
            numbers[1] = "0";
        }
        closeCursor(rawQuery2);
        Cursor rawQuery3 = this.mDB.rawQuery("select count(c.cnt) from zljc_normalcheck a left join zljc_normalcheckdetail b on a.normalcheck_id = b.normalcheck_id left join (select count(*) as cnt, check_detail_id from zljc_checkresult where checkresult = 2 group by check_detail_id) c  on c.check_detail_id = b.normalcheckdetail_id where a.normalcheck_id = ? and (b.user_id = ? or b.user_id is null or b.user_id = '')", new String[]{normalCheckId, Constants.USER_ID});
        String resultTwoCount;
        if (rawQuery3.moveToFirst()) {
            resultTwoCount = String.valueOf(rawQuery3.getInt(0));
        } else {
            resultTwoCount = "0";
        }
        closeCursor(rawQuery3);
        // Counts re-check rows with checkresult 0 whose result belongs to this check and is
        // non-zero. This count becomes the left side of numbers[2].
        Cursor rawQuery4 = this.mDB.rawQuery("select count(*) from zljc_checkagain where checkresult == 0 and checkresult_id in ( select c.checkresult_id from zljc_normalcheck a left join zljc_normalcheckdetail b on a.normalcheck_id = b.normalcheck_id left join zljc_checkresult c on c.check_detail_id = b.normalcheckdetail_id and c.checkresult <> 0 where a.normalcheck_id = ? and (b.user_id = ? or b.user_id is null or b.user_id = '') )", new String[]{normalCheckId, Constants.USER_ID});
        String checkAgainCount;
        if (rawQuery4.moveToFirst()) {
            checkAgainCount = String.valueOf(rawQuery4.getInt(0));
        } else {
            checkAgainCount = "0";
        }
        closeCursor(rawQuery4);
        // Example: 1 such re-check and 3 details with a result of 2 give "1/3".
        numbers[2] = checkAgainCount + "/" + resultTwoCount;
        return numbers;
    }

    /**
     * Lists top-level projects (empty or null parent_id), each with its unit projects loaded by a
     * further query per project. In personal mode, rows with no owner are included, and with no
     * current user only those rows are returned. Otherwise only the current user's rows are
     * returned.
     */
    public ArrayList<Bean_Project> getProUnitNorchkInfo() {
        ArrayList<Bean_Project> arrayList = new ArrayList<>();
        if (openDB()) {
            Cursor cursor;
            if (Constants.IS_PERSONAL) {
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    cursor = this.mDB.rawQuery("select * from project where (user_id = '' or user_id is null)  and (parent_id is null or parent_id = '') ", null);
                } else {
                    cursor = this.mDB.rawQuery("select * from project where (user_id = ? or user_id = '' or user_id is null)  and (parent_id is null or parent_id = '')", new String[]{Constants.USER_ID});
                }
            } else {
                cursor = this.mDB.rawQuery("select * from project where user_id = ? and (parent_id is null or parent_id = '') ", new String[]{Constants.USER_ID});
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_Project bean_Project = new Bean_Project();
                    bean_Project.setProjectID(getString(cursor, "_id"));
                    bean_Project.setUserID(getString(cursor, "user_id"));
                    bean_Project.setProjectName(getString(cursor, "project_name"));
                    bean_Project.setProjectType(getInt(cursor, "project_type"));
                    bean_Project.setStructureType(getString(cursor, "structure_type"));
                    bean_Project.setUploaded(getInt(cursor, "uploaded"));
                    bean_Project.setMyOrder(getInt(cursor, "my_order"));
                    bean_Project.setMyVersion(getInt(cursor, "my_version"));
                    bean_Project.setProjectState(getInt(cursor, "project_state"));
                    bean_Project.setIsCurrentChecked(getInt(cursor, "current_checked"));
                    bean_Project.setBean_UnitProject(getUnitProjectsByProId(bean_Project.getProjectID()));
                    arrayList.add(bean_Project);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return arrayList;
    }

    /**
     * With no current user, all checks of the unit project are returned. With a user, the inner
     * join with details means a check appears only if it has at least one matching detail row. The
     * group by keeps one row per check, ordered by date.
     */
    public ArrayList<Bean_NormalCheck> getNormalChecks(String unitProjectId) {
        Cursor cursor;
        ArrayList<Bean_NormalCheck> arrayList = new ArrayList<>();
        if (openDB()) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                cursor = this.mDB.rawQuery(" select * from zljc_normalcheck where unitproject_id = ? order by checkdate ", new String[]{unitProjectId});
            } else if (Constants.IS_PERSONAL) {
                cursor = this.mDB.rawQuery(" select A.* from zljc_normalcheck A, zljc_normalcheckdetail B where A.unitproject_id = ?  and A.normalcheck_id = B.normalcheck_id  and (B.user_id = ? or B.user_id is null or B.user_id = '')  group by A.normalcheck_id order by A.checkdate ", new String[]{unitProjectId, Constants.USER_ID});
            } else {
                cursor = this.mDB.rawQuery(" select A.* from zljc_normalcheck A, zljc_normalcheckdetail B where A.unitproject_id = ?  and A.normalcheck_id = B.normalcheck_id  and B.user_id = ?  group by A.normalcheck_id order by A.checkdate ", new String[]{unitProjectId, Constants.USER_ID});
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_NormalCheck bean_NormalCheck = new Bean_NormalCheck();
                    bean_NormalCheck.setUnitProjectID(getString(cursor, "unitproject_id"));
                    bean_NormalCheck.setNormalCheckID(getString(cursor, "normalcheck_id"));
                    bean_NormalCheck.setCheckDate(getString(cursor, "checkdate"));
                    bean_NormalCheck.setUploaded(getInt(cursor, "uploaded"));
                    bean_NormalCheck.setUserID(getString(cursor, "user_id"));
                    arrayList.add(bean_NormalCheck);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return arrayList;
    }

    /**
     * Unit projects are the project rows whose parent_id is the given project id.
     */
    public ArrayList<Bean_UnitProject> getUnitProjectsByProId(String projectId) {
        ArrayList<Bean_UnitProject> arrayList = new ArrayList<>();
        if (openDB()) {
            Cursor rawQuery = this.mDB.rawQuery("select * from project where parent_id = ?", new String[]{projectId});
            if (rawQuery != null && rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                do {
                    Bean_UnitProject bean_UnitProject = new Bean_UnitProject();
                    bean_UnitProject.setUnitProjectID(getString(rawQuery, "_id"));
                    bean_UnitProject.setProjectID(getString(rawQuery, "parent_id"));
                    bean_UnitProject.setUnitProjectName(getString(rawQuery, "project_name"));
                    bean_UnitProject.setMyOrder(getInt(rawQuery, "my_order"));
                    bean_UnitProject.setMyVersion(getInt(rawQuery, "my_version"));
                    arrayList.add(bean_UnitProject);
                } while (rawQuery.moveToNext());
            }
            closeCursor(rawQuery);
        }
        return arrayList;
    }

    public boolean isUserExist(String userId) {
        boolean exists = false;
        if (openDB()) {
            Cursor rawQuery = this.mDB.rawQuery("select user_id from zljc_login where user_id = ?", new String[]{userId});
            if (rawQuery != null && rawQuery.getCount() > 0) {
                exists = true;
            }
            closeCursor(rawQuery);
        }
        return exists;
    }

    /**
     * Inserts only when the user id is not already stored; an existing row is left unchanged.
     * project_id is written only when non-empty, so otherwise the column keeps its default.
     */
    public void insertUserInfo(Bean_Login bean_Login) {
        if (!isUserExist(bean_Login.getUserID()) && openDB()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("user_id", bean_Login.getUserID());
            contentValues.put("password", bean_Login.getPassWord());
            contentValues.put("username", bean_Login.getUserName());
            if (!TextUtils.isEmpty(bean_Login.getProjectID())) {
                contentValues.put("project_id", bean_Login.getProjectID());
            }
            contentValues.put("logindate", bean_Login.getLoginDate());
            contentValues.put("user_type", bean_Login.getUserType());
            this.mDB.insert("zljc_login", null, contentValues);
        }
    }

    /**
     * Returns true only when a row with this id existed and was updated.
     */
    public boolean updateunitProject(Bean_UnitProject bean_UnitProject) {
        if (openDB()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_id", bean_UnitProject.getUnitProjectID());
            contentValues.put("project_name", bean_UnitProject.getUnitProjectName());
            if (this.mDB.update("project", contentValues, "_id = ?", new String[]{bean_UnitProject.getUnitProjectID()}) > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean updateProject(Bean_Project bean_Project) {
        if (openDB()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_id", bean_Project.getProjectID());
            contentValues.put("project_name", bean_Project.getProjectName());
            contentValues.put("structure_type", bean_Project.getStructureType());
            contentValues.put("current_checked", Integer.valueOf(bean_Project.getIsCurrentChecked()));
            if (this.mDB.update("project", contentValues, "_id = ?", new String[]{bean_Project.getProjectID()}) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 1 when an existing row was updated and 0 when a new row was inserted or the database
     * could not be opened. With any insertType other than 0, no lookup is done and the row is
     * always inserted.
     */
    public int insertProject(Bean_Project bean_Project, int insertType) {
        int result = 0;
        if (openDB()) {
            Cursor cursor = null;
            // Only type 0 looks up an existing row to update
            if (insertType == 0) {
                cursor = this.mDB.rawQuery("select _id from project where _id = ? ", new String[]{bean_Project.getProjectID()});
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("_id", bean_Project.getProjectID());
            contentValues.put("user_id", bean_Project.getUserID());
            contentValues.put("company_id", bean_Project.getZljccompany_id());
            contentValues.put("project_name", bean_Project.getProjectName());
            contentValues.put("area_id", Integer.valueOf(bean_Project.getAreaId()));
            contentValues.put("project_type", String.valueOf(bean_Project.getProjectType()));
            contentValues.put("structure_type", bean_Project.getStructureType());
            contentValues.put("uploaded", String.valueOf(bean_Project.getUploaded()));
            contentValues.put("my_order", String.valueOf(bean_Project.getMyOrder()));
            contentValues.put("my_version", String.valueOf(bean_Project.getMyVersion()));
            contentValues.put("project_state", String.valueOf(bean_Project.getProjectState()));
            contentValues.put("current_checked", Integer.valueOf(bean_Project.getIsCurrentChecked()));
            if (cursor != null && cursor.getCount() > 0) {
                this.mDB.update("project", contentValues, "_id = ? ", new String[]{bean_Project.getProjectID()});
                result = 1;
            } else {
                this.mDB.insert("project", null, contentValues);
            }
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Returns the number of unit projects under the given project id, or 0 when none exist.
     */
    public int getProjectByPid(String parentId) {
        openDB();
        SQLiteDatabase sQLiteDatabase = this.mDB;
        String[] selectionArgs = new String[1];
        selectionArgs[0] = parentId;
        Cursor rawQuery = sQLiteDatabase.rawQuery("select count(*) from project where parent_id = ?", selectionArgs);
        int count = 0;
        if (rawQuery != null && rawQuery.getCount() > 0) {
            rawQuery.moveToFirst();
            count = rawQuery.getInt(0);
        }
        closeCursor(rawQuery);
        return count;
    }

    /**
     * Returns 1 and inserts nothing when any project row already has this name, whatever its
     * parent. This includes top-level projects. Otherwise it inserts the unit project and returns
     * 0.
     */
    public int insertUnitProject(Bean_UnitProject bean_UnitProject) {
        int result = 0;
        if (openDB()) {
            Cursor rawQuery = this.mDB.rawQuery("select _id from project where project_name = ? ", new String[]{bean_UnitProject.getUnitProjectName()});
            Log.i("TAG", rawQuery.getCount() + "");
            int exists = (rawQuery == null || rawQuery.getCount() <= 0) ? 0 : 1;
            closeCursor(rawQuery);
            result = exists;
            if (result == 1) {
                return exists;
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("parent_id", bean_UnitProject.getProjectID());
            contentValues.put("_id", bean_UnitProject.getUnitProjectID());
            contentValues.put("project_name", bean_UnitProject.getUnitProjectName());
            contentValues.put("my_version", Integer.valueOf(bean_UnitProject.getMyVersion()));
            // The new unit project goes to the end of its siblings. For example, 3 existing
            // children give it my_order 4.
            Cursor rawQuery2 = this.mDB.rawQuery("select count(*) from project where parent_id = ?", new String[]{bean_UnitProject.getProjectID()});
            int count = 0;
            if (rawQuery2.moveToFirst()) {
                count = rawQuery2.getInt(0);
            }
            closeCursor(rawQuery2);
            contentValues.put("my_order", Integer.valueOf(count + 1));
            this.mDB.insert("project", null, contentValues);
        }
        return result;
    }

    /**
     * Returns null when the project does not exist or is not visible to the current user.
     * Visibility follows the same rules as getProUnitNorchkInfo. Unit projects are attached to the
     * returned bean.
     */
    public Bean_Project getBeanProjectandUnitById(String projectId) {
        Cursor cursor;
        Bean_Project bean_Project = null;
        if (openDB()) {
            if (Constants.IS_PERSONAL) {
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    cursor = this.mDB.rawQuery(" select * from project where _id = ? and (user_id is null or user_id = '')", new String[]{projectId});
                } else {
                    cursor = this.mDB.rawQuery(" select * from project where _id = ? and (user_id is null or user_id = '' or user_id = ?)", new String[]{projectId, Constants.USER_ID});
                }
            } else {
                cursor = this.mDB.rawQuery(" select * from project where _id = ? and user_id = ? ", new String[]{projectId, Constants.USER_ID});
            }
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                bean_Project = new Bean_Project();
                bean_Project.setProjectID(getString(cursor, "_id"));
                bean_Project.setUserID(getString(cursor, "user_id"));
                bean_Project.setProjectName(getString(cursor, "project_name"));
                bean_Project.setProjectType(getInt(cursor, "project_type"));
                bean_Project.setStructureType(getString(cursor, "structure_type"));
                bean_Project.setUploaded(getInt(cursor, "uploaded"));
                bean_Project.setMyOrder(getInt(cursor, "my_order"));
                bean_Project.setMyVersion(getInt(cursor, "my_version"));
                bean_Project.setProjectState(getInt(cursor, "project_state"));
                bean_Project.setIsCurrentChecked(getInt(cursor, "current_checked"));
                bean_Project.setBean_UnitProject(getUnitProjectsByProId(bean_Project.getProjectID()));
            }
            closeCursor(cursor);
        }
        return bean_Project;
    }

    /**
     * Looks up by id with no user filter and without attaching unit projects. Never returns null:
     * a missing row yields a bean with nothing set.
     */
    public Bean_Project getProjectById(String projectId) {
        Bean_Project bean_Project = new Bean_Project();
        if (openDB()) {
            String queryId = projectId;
            // A null id cannot be bound as a query argument, so an empty value is queried as ""
            // instead.
            if (TextUtils.isEmpty(projectId)) {
                queryId = "";
            }
            Cursor rawQuery = this.mDB.rawQuery(" select * from project where _id = ?", new String[]{queryId});
            if (rawQuery != null && rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                bean_Project.setProjectID(getString(rawQuery, "_id"));
                bean_Project.setUserID(getString(rawQuery, "user_id"));
                bean_Project.setProjectName(getString(rawQuery, "project_name"));
                bean_Project.setProjectType(getInt(rawQuery, "project_type"));
                bean_Project.setStructureType(getString(rawQuery, "structure_type"));
                bean_Project.setUploaded(getInt(rawQuery, "uploaded"));
                bean_Project.setMyOrder(getInt(rawQuery, "my_order"));
                bean_Project.setMyVersion(getInt(rawQuery, "my_version"));
                bean_Project.setProjectState(getInt(rawQuery, "project_state"));
                bean_Project.setIsCurrentChecked(getInt(rawQuery, "current_checked"));
            }
            closeCursor(rawQuery);
        }
        return bean_Project;
    }

    /**
     * Returns every row of the project table, top-level and unit projects alike, with no user
     * filter and no unit project lists attached.
     */
    public List<Bean_Project> getProjectListInfo() {
        List<Bean_Project> arrayList = new ArrayList<>();
        if (openDB()) {
            Cursor rawQuery = this.mDB.rawQuery("select * from project", null);
            if (rawQuery != null && rawQuery.getCount() > 0) {
                rawQuery.moveToFirst();
                do {
                    Bean_Project bean_Project = new Bean_Project();
                    bean_Project.setProjectID(rawQuery.getString(rawQuery.getColumnIndex("_id")));
                    bean_Project.setUserID(rawQuery.getString(rawQuery.getColumnIndex("user_id")));
                    bean_Project.setProjectName(rawQuery.getString(rawQuery.getColumnIndex("project_name")));
                    bean_Project.setProjectType(rawQuery.getInt(rawQuery.getColumnIndex("project_type")));
                    bean_Project.setStructureType(rawQuery.getString(rawQuery.getColumnIndex("structure_type")));
                    bean_Project.setUploaded(rawQuery.getInt(rawQuery.getColumnIndex("uploaded")));
                    bean_Project.setMyOrder(rawQuery.getInt(rawQuery.getColumnIndex("my_order")));
                    bean_Project.setMyVersion(rawQuery.getInt(rawQuery.getColumnIndex("my_version")));
                    bean_Project.setProjectState(rawQuery.getInt(rawQuery.getColumnIndex("project_state")));
                    bean_Project.setIsCurrentChecked(rawQuery.getInt(rawQuery.getColumnIndex("current_checked")));
                    arrayList.add(bean_Project);
                } while (rawQuery.moveToNext());
            }
            closeCursor(rawQuery);
        }
        return arrayList;
    }
}
