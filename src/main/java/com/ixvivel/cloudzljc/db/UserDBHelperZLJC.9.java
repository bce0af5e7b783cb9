package com.ixvivel.cloudzljc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.cloudzljc.bean.MonomerStage;
import com.ixvivel.cloudzljc.bean.StagePhoto;
import com.ixvivel.cloudzljc.entity.ZLBZH_zb;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UserDBHelperZLJC {
    private static String SCORE_CHECK = "zljc_score_check";
    private static String SCORE_ITEM = "zljc_score_item";
    private static String SCORE_ITEM_DETAIL_SMALL = "zljc_score_item_detail_small";
    private static String SCORE_ITEM_DETAIL_BIG = "zljc_score_item_detail_big";
    private static String CHECK_RESULT = "zljc_checkresult";
    private static String CHECK_AGAIN = "zljc_checkagain";
    private static String CHECK_PICTURE = "zljc_checkpicture";
    private static String PROJECT = "project";
    private static String CONSTRUCTION_STAGE = "zljc_construction_stage";
    private static String CONSTRUCTION_STAGE_PHOTO = "zljc_construction_stage_photo";
    private static String NORMAL_CHECK_DETAIL = "zljc_normalcheckdetail";
    private static String ZLJC_ZLBZH_ZB_DETAIL = "zljc_zlbzh_zb_detail";
    public SQLiteDatabase mDB;

    /**
     * 查找有已检查记录的项目
     */
    public List<Project> getSimpleProjects2() {
        List<Project> list = null;
        // Selects top-level projects (empty or null parent_id) of the current user that have at
        // least one non-deleted score check by the same user. Both placeholders take
        // Constants.USER_ID. The result is an empty list, never null, when nothing matches.
        String sql = "select _id, project_name, structure_type from " + PROJECT + " where " +
                "user_id" + " = ? " +
                " and (parent_id = '' or parent_id is null) " + "" +
                " and _id in( select distinct project_id from " + SCORE_CHECK + " where user_id = ? and is_delete = 0) and is_delete = 0";
        openDB();
        Cursor cursor = mDB.rawQuery(sql, new String[]{Constants.USER_ID, Constants.USER_ID});
        list = new ArrayList<>();
        Project project = null;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                project = new Project();
                project.setId(cursor.getString(0));
                project.setUserId(Constants.USER_ID);
                project.setProjectName(cursor.getString(1));
                project.setStructureType(cursor.getString(2));
                list.add(project);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        return list;
    }

    /**
     * Deletes a score check and everything hanging off it in one transaction, with the commit
     * marked only after all eight statements have run. The order matters. Pictures and re-checks
     * are found through check_result rows, so they go before check_result. check_result is found
     * through the small detail and score item rows, so those go after it. Score items go last
     * because both subqueries join through them. The score check itself is not removed; it is only
     * flagged is_delete = 1.
     */
    public void deteteScoreCheck(String scoreCheckId) {
        String sqlRemove1 = "delete from " + SCORE_ITEM + " where score_check_id = ?";
        String sqlUpdate = "update " + SCORE_CHECK + " set is_delete = 1 where _id = ?";

        String checkResultIds = "(select a.checkresult_id from " + CHECK_RESULT + " a, " + SCORE_ITEM_DETAIL_SMALL + " b, " + SCORE_ITEM + " c where a.check_detail_id = b._id and b.score_item_id = c._id and c.score_check_id = ?)";
        String checkResultIds2 = "(select _id from " + SCORE_ITEM + " where score_check_id = ?)";

        String sql1 = "delete from " + CHECK_PICTURE + " where check_id in" + checkResultIds;
        String sql2 = "delete from " + CHECK_PICTURE + " where check_id in(select _id from " + CHECK_AGAIN + " where checkresult_id in" + checkResultIds + ")";
        String sql3 = "delete from " + CHECK_AGAIN + " where checkresult_id in" + checkResultIds;
        String sql4 = "delete from " + CHECK_RESULT + " where checkresult_id in" + checkResultIds;
        String sql5 = "delete from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in" + checkResultIds2;

        String sql6 = "delete from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id in" + checkResultIds2;

        openDB();
        mDB.beginTransaction();
        mDB.execSQL(sql1, new String[]{scoreCheckId});
        mDB.execSQL(sql2, new String[]{scoreCheckId});
        mDB.execSQL(sql3, new String[]{scoreCheckId});
        mDB.execSQL(sql4, new String[]{scoreCheckId});
        mDB.execSQL(sql5, new String[]{scoreCheckId});
        mDB.execSQL(sql6, new String[]{scoreCheckId});
        mDB.execSQL(sqlRemove1, new String[]{scoreCheckId});
        mDB.execSQL(sqlUpdate, new String[]{scoreCheckId});
        mDB.setTransactionSuccessful();
        mDB.endTransaction();
    }

    public Project getProjectById2(String projectID) {
        openDB();
        Project project = null;
        Cursor cursor = null;

        // In personal mode, projects without an owner are always visible, and a signed-in user
        // also sees their own. Otherwise the project must belong to the current user.
        if (Constants.IS_PERSONAL) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '') and is_delete = 0";
                cursor = mDB.rawQuery(sql, new String[]{projectID});
            } else {
                String sql = " select * from " + PROJECT + " where _id = ? and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0";
                cursor = mDB.rawQuery(sql, new String[]{projectID, Constants.USER_ID});
            }
        } else {
            String sql = " select * from " + PROJECT + " where _id = ? and " + "user_id" + " = ? "
                    + "  and is_delete = 0";
            cursor = mDB.rawQuery(sql, new String[]{projectID, Constants.USER_ID});
        }

        // Only the first row is read. The method returns null when no visible, non-deleted project
        // has this id.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            project = new Project();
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
            project.setProjectState(getInt(cursor, "project_state"));
            project.setCurrentChecked(getInt(cursor, "current_checked"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return project;
    }

    /**
     * Returns checkpart from every row, with duplicates and nulls included and in no set order.
     */
    public List<String> getCheckPart() {
        List<String> partList = new ArrayList<>();
        openDB();
        String sql = " select checkpart from " + NORMAL_CHECK_DETAIL;
        Cursor cursor = mDB.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    partList.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return partList;
    }

    public void insertMonomerStagePghoto(StagePhoto stagePhoto) {
        openDB();
        // A null photo is ignored after the database is opened.
        if (stagePhoto == null) return;
        ContentValues cv = new ContentValues();
        cv.put("_id", stagePhoto.getId());
        cv.put("pid", stagePhoto.getPid());
        cv.put("monomerId", stagePhoto.getMonomerId());
        cv.put("userId", stagePhoto.getUserId());
        cv.put("stageValue", stagePhoto.getStageValue());
        cv.put("path", stagePhoto.getPath());
        cv.put("upload", stagePhoto.getUpload());

        mDB.insert(CONSTRUCTION_STAGE_PHOTO, null, cv);
    }

    /**
     * Removes every stage photo of the monomer, whatever its pid or user.
     */
    public void deleteStagePghoto(String monomerId) {
        openDB();
        String where = " monomerId = ? ";
        mDB.delete(CONSTRUCTION_STAGE_PHOTO, where, new String[]{monomerId});
    }

    /**
     * A null stage is ignored after the database is opened.
     */
    public void insertMonomerStage(MonomerStage monomerStage) {
        openDB();
        if (monomerStage == null) return;
        String sql = "select * from " + CONSTRUCTION_STAGE + " where monomerId = ? ";
        ContentValues cv = new ContentValues();
        cv.put("_id", monomerStage.getId());
        cv.put("scoreCheckId", monomerStage.getScoreCheckID());
        cv.put("monomerId", monomerStage.getMonomerId());
        cv.put("projectType", monomerStage.getProjectType());
        cv.put("monomerType", monomerStage.getMonomerType());
        cv.put("monomerName", monomerStage.getMonomerName());
        cv.put("userId", monomerStage.getUserId());
        cv.put("stageId", monomerStage.getStageId());
        cv.put("stageValue", monomerStage.getStageValue());
        cv.put("stageName", monomerStage.getStageName());

        // oldStageValues lists every stage index below the current one. For example, stageValue
        // "3" gives "0,1,2", while an empty or "0" value gives "". A value of -1 skips the put, so
        // an update keeps the stored oldStageValues. A non-numeric stageValue makes parseInt
        // throw.
        int j = 0;
        if (!TextUtils.isEmpty(monomerStage.getStageValue())) {
            j = Integer.parseInt(monomerStage.getStageValue());
        }
        if (!(j == -1)) {
            String str = "";
            for (int i = 0; i < j; i++) {
                if (i == 0) str += i;
                else
                    str += "," + i;
            }
            monomerStage.setOldStageValues(str);
            cv.put("oldStageValues", monomerStage.getOldStageValues());
        }


        // This upsert is keyed on monomerId alone, so a second user's save for the same monomer
        // overwrites the existing row.
        Cursor cursor = mDB.rawQuery(sql, new String[]{monomerStage.getMonomerId()});
        if (cursor != null && cursor.getCount() > 0) {
            mDB.update(CONSTRUCTION_STAGE, cv, " monomerId = ? ",
                    new String[]{monomerStage.getMonomerId()});
        } else {
            mDB.insert(CONSTRUCTION_STAGE, null, cv);
        }

        closeCursor(cursor);
    }

    /**
     * Only the first matching row is read, so the list holds at most one stage. Its stage list is
     * looked up by the projectType stored in the row.
     */
    public List<MonomerStage> getMonomerStageByPid(String scorecheckId) {
        List<MonomerStage> list = new ArrayList<>();
        openDB();
        String sql = " select * from " + CONSTRUCTION_STAGE + " where scoreCheckId = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{scorecheckId});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                MonomerStage monomerStage = new MonomerStage();
                monomerStage.setId(getString(cursor, "_id"));
                monomerStage.setScoreCheckID(scorecheckId);
                monomerStage.setMonomerId(getString(cursor, "monomerId"));
                monomerStage.setMonomerName(getString(cursor, "monomerName"));
                // Photos are linked to the stage row through its _id, which is stored as pid.
                monomerStage.setMonomerPhotos(getStagePhotos(monomerStage.getId()));
                monomerStage.setMonomerType(getString(cursor, "monomerType"));
                monomerStage.setProjectType(getString(cursor, "projectType"));
                monomerStage.setStageId(getString(cursor, "stageId"));
                monomerStage.setStageName(getString(cursor, "stageName"));
                monomerStage.setStages(ZlbzhSystemDBOperation.getInstance().getStages(monomerStage.getProjectType()));
                monomerStage.setStageValue(getString(cursor, "stageValue"));
                monomerStage.setUserId(getString(cursor, "userId"));
                monomerStage.setOldStageValues(getString(cursor, "oldStageValues"));
                list.add(monomerStage);
            }

            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Does not call openDB(). In this class it is only reached from getMonomerStage, which has
     * already opened mDB. The pid and monomerId filters make the values set from the arguments
     * equal to the stored ones.
     */
    public List<StagePhoto> getMonomerStagePhotos(String monomerId, String pid) {
        List<StagePhoto> list = new ArrayList<>();
        String sql = "select * from " + CONSTRUCTION_STAGE_PHOTO + " where monomerId = ? and pid = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{monomerId, pid});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    StagePhoto stagePhoto = new StagePhoto();
                    stagePhoto.setId(getString(cursor, "_id"));
                    stagePhoto.setPid(getString(cursor, "pid"));
                    stagePhoto.setMonomerId(monomerId);
                    stagePhoto.setPid(pid);
                    stagePhoto.setPath(getString(cursor, "path"));
                    stagePhoto.setStageValue(getString(cursor, "stageValue"));
                    stagePhoto.setUserId(getString(cursor, "userId"));
                    stagePhoto.setUpload(getString(cursor, "upload"));
                    list.add(stagePhoto);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return list;
    }

    /**
     * Runs one query per monomer and reads at most one stage each. Monomers without a stored stage
     * are skipped, so the result can be shorter than monomers and its indexes need not line up.
     * Stages come from the projectType argument, not from the stored column.
     */
    public List<MonomerStage> getMonomerStage(List<Project> monomers, String projectType) {
        List<MonomerStage> stageList = new ArrayList<>();
        openDB();
        String sql = " select * from " + CONSTRUCTION_STAGE
                + " where monomerId = ? and " + "userId" + " = ? ";

        Cursor cursor = null;
        for (int i = 0; i < monomers.size(); i++) {
            cursor = mDB.rawQuery(sql, new String[]{monomers.get(i).getId(), Constants.USER_ID});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    MonomerStage monomerStage = new MonomerStage();
                    monomerStage.setId(getString(cursor, "_id"));
                    monomerStage.setMonomerId(getString(cursor, "monomerId"));
                    monomerStage.setMonomerName(getString(cursor, "monomerName"));
                    monomerStage.setMonomerPhotos(getStagePhotos(monomerStage.getId()));
                    monomerStage.setMonomerType(getString(cursor, "monomerType"));
                    monomerStage.setProjectType(getString(cursor, "projectType"));
                    monomerStage.setStageId(getString(cursor, "stageId"));
                    monomerStage.setStageName(getString(cursor, "stageName"));
                    monomerStage.setStages(ZlbzhSystemDBOperation.getInstance().getStages(projectType));
                    String value = getString(cursor, "stageValue");
                    // An empty stage is reported as "-1", the value insertMonomerStage treats as
                    // "leave oldStageValues unchanged".
                    if (TextUtils.isEmpty(value)) {
                        value = "-1";
                    }
                    monomerStage.setStageValue(value);
                    monomerStage.setUserId(getString(cursor, "userId"));
                    monomerStage.setMonomerPhotos(getMonomerStagePhotos(monomerStage.getMonomerId(), monomerStage.getId()));
                    String oldStageValues = getString(cursor, "oldStageValues");
                    // Null is normalised to "" so callers always get a non-null string.
                    if (TextUtils.isEmpty(oldStageValues)) {
                        oldStageValues = "";
                    }
                    monomerStage.setOldStageValues(oldStageValues);
                    stageList.add(monomerStage);
                }
                cursor.close();
                cursor = null;
            }
        }
        closeCursor(cursor);
        return stageList;
    }

    /**
     * Only the first photo with this pid is returned, so the list has zero or one element.
     */
    private List<StagePhoto> getStagePhotos(String pid) {
        List<StagePhoto> list = new ArrayList<>();
        openDB();
        String sql = " select * from " + CONSTRUCTION_STAGE_PHOTO + " where pid = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{pid});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                StagePhoto stagePhoto = new StagePhoto();
                stagePhoto.setId(getString(cursor, "_id"));
                stagePhoto.setPid(pid);
                stagePhoto.setMonomerId(getString(cursor, "monomerId"));
                stagePhoto.setPath(getString(cursor, "path"));
                stagePhoto.setStageValue(getString(cursor, "stageValue"));
                stagePhoto.setUserId(getString(cursor, "userId"));
                stagePhoto.setUpload(getString(cursor, "upload"));
                list.add(stagePhoto);
            }
        }
        closeCursor(cursor);
        return list;
    }

    public void insertScoreCheck_new(String tdId, String projectId, String pid, String type) {
        openDB();
        String checkDate = "";

        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", tdId);
        contentValues.put("project_id", projectId);

        // type must not be null, or equals throws.
        if (type.equals("1")) {
            checkDate = TimeUtil.longToDate7(System.currentTimeMillis());
        } else if (type.equals("2")) {
            int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            // Turns the month (1 to 12) into its quarter by rounding month / 3 up. For example,
            // month 5 gives 1 + 1 = 2, month 6 gives 2 + 0 = 2, and month 12 gives 4. For type
            // "2", check_date therefore holds "1" to "4". Any type other than "1" or "2" leaves
            // check_date empty.
            checkDate = "" + (month / 3 + (month % 3 > 0 ? 1 : 0));
        }
        contentValues.put("check_date", checkDate);

        if (!TextUtils.isEmpty(Constants.USER_ID))
            contentValues.put("user_id", Constants.USER_ID);

        contentValues.put("uploaded", 0);
        contentValues.put("create_time", TimeUtil.longToDate(System.currentTimeMillis()));
        contentValues.put("year", "" + Calendar.getInstance().get(Calendar.YEAR));
        contentValues.put("pid", pid);
        contentValues.put("type", type);

        // There is at most one score check per check_date, year, project and user. When one exists
        // it is updated in place, and that update also overwrites its _id with tdId.
        String scoreCheckID = getScoreCheckID(checkDate, "" + Calendar.getInstance().get(Calendar.YEAR), projectId, Constants.USER_ID);

        if (TextUtils.isEmpty(scoreCheckID)) {
            mDB.insert(SCORE_CHECK, null, contentValues);
        } else {
            mDB.update(SCORE_CHECK, contentValues, " _id = ? ", new String[]{scoreCheckID});
        }

    }

    /**
     * Returns the first matching _id, or null when none matches.
     */
    public String getScoreCheckID(String date, String year, String projectId, String userId) {
        openDB();
        Cursor cursor = null;
        String sql = "select _id from " + SCORE_CHECK + " where check_date = ? and year = ? and project_id = ? and " +
                "user_id" + " = ?";
        cursor = mDB.rawQuery(sql, new String[]{date, year, projectId, userId});

        if (cursor.moveToFirst()) {
            String id = cursor.getString(0);
            cursor.close();
            return id;
        }
        return null;
    }

    /**
     * A missing score check reads as 0, the same as one that has not been uploaded.
     */
    public int getScoreCheckUpload(String tableId) {
        openDB();
        Cursor cursor = null;
        String sql = "select uploaded from " + SCORE_CHECK + " where _id = ?";
        cursor = mDB.rawQuery(sql, new String[]{tableId});

        if (cursor.moveToFirst()) {
            int id = cursor.getInt(0);
            cursor.close();

            return id;
        }
        return 0;
    }


    /**
     * Upserts on user_id, recordId and ID together. checkDate is reset to today on every save.
     * Photos are replaced only when the row was written, and false is returned when the insert
     * fails.
     */
    public boolean insertOrUpdateZbDetail(ZLBZH_zb userZb) {
        openDB();
        boolean result = false;
        ContentValues contentValues = new ContentValues();
        contentValues.put("recordId", userZb.getRecordId());
        contentValues.put("user_id", userZb.getUserId());
        contentValues.put("involve", userZb.getInvolve());
        contentValues.put("problemDescription", userZb.getProblemDescription());
        contentValues.put("score", userZb.getScore());
        contentValues.put("recheckTime", userZb.getRecheckTime());
        contentValues.put("result", userZb.getResult());
        contentValues.put("ID", userZb.getID());
        contentValues.put("RoleID", userZb.getRoleID());
        contentValues.put("ITID", userZb.getITID());
        contentValues.put("IndexNum", userZb.getIndexNum());
        contentValues.put("IndexTitle", userZb.getIndexTitle());
        contentValues.put("IndexStandard", userZb.getIndexStandard());
        contentValues.put("IndexMark", userZb.getIndexMark());
        contentValues.put("LawID", userZb.getLawID());
        contentValues.put("BuildDate", userZb.getBuildDate());
        contentValues.put("IsValid", userZb.getIsValid());
        contentValues.put("TypeString", userZb.getTypeString());
        contentValues.put("ActionString", userZb.getActionString());
        contentValues.put("StageString", userZb.getStageString());
        contentValues.put("OrderNum", userZb.getOrderNum());
        contentValues.put("IsMust", userZb.getIsMust());
        contentValues.put("MajorType", userZb.getMajorType());
        contentValues.put("ScoreList", userZb.getScoreList());
        contentValues.put("reCheckResult", userZb.getReCheckResult());
        contentValues.put("project_id", userZb.getProjectId());
        contentValues.put("checkDate", com.ixvivel.commonlib.util.TimeUtil.getCurDateStr());
        contentValues.put("uploaded", userZb.getUploaded());

        List<Bean_CheckPicture> photos = userZb.getPhotos();

        String sql = "select recordId from " + ZLJC_ZLBZH_ZB_DETAIL + " where " +
                " " + "user_id" + " = ? and recordId = ? and ID = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{userZb.getUserId(), userZb.getRecordId(), userZb.getID()});
        if (cursor != null && cursor.getCount() > 0) {
            mDB.update(ZLJC_ZLBZH_ZB_DETAIL, contentValues, " " + "user_id" + " = ? and recordId = ? and ID = ? ",
                    new String[]{userZb.getUserId(), userZb.getRecordId(), userZb.getID()});
            result = true;
            insertOrUpdateZlbzh_zb_photo(photos, userZb.getRecordId(), userZb.getID());
        } else {
            long id = mDB.insert(ZLJC_ZLBZH_ZB_DETAIL, null, contentValues);
            if (id != -1) {
                result = true;
                insertOrUpdateZlbzh_zb_photo(photos, userZb.getRecordId(), userZb.getID());
            }
        }
        closeCursor(cursor);
        return result;
    }

    /**
     * All existing photos for this record and index are removed first, so a null or empty list
     * leaves none. Every written photo gets uploaded = 0.
     */
    public void insertOrUpdateZlbzh_zb_photo(List<Bean_CheckPicture> photos, String recordId, String zlbzhZbId) {
        deleteUserZbPhotos(recordId, zlbzhZbId);
        if (photos != null && photos.size() > 0) {
            openDB();
            for (Bean_CheckPicture photo : photos) {
                //如果照片已在CheckPicture表中存在，则更新数据，否则插入数据。
                ContentValues contentValues = new ContentValues();
                contentValues.put("picture_id", photo.getPictureID());
                contentValues.put("check_id", photo.getCheckID());
                contentValues.put("zlbzh_zb_ID", photo.getZbID());
                contentValues.put("picture_name", photo.getPictureName());
                contentValues.put("Picture_path", photo.getPicturePath());
                contentValues.put("take_time", photo.getTakeTime());
                contentValues.put("description", photo.getDescription());
                contentValues.put("state", photo.getState());
                contentValues.put("project_type", photo.getProjectType());
                contentValues.put("uploaded", 0);
                String sql = " select check_id from " + CHECK_PICTURE + " where  picture_id = ? ";
                Cursor cursor = mDB.rawQuery(sql, new String[]{photo.getPictureID()});
                if (cursor != null && cursor.getCount() > 0) {
                    mDB.update(CHECK_PICTURE, contentValues, "  picture_id = ?  ", new String[]{photo.getPictureID()});
                } else {
                    mDB.insert(CHECK_PICTURE, null, contentValues);
                }
                closeCursor(cursor);
            }
        }
    }

    public List<ZLBZH_zb> getUserCheckZbs(String userId, String recordId) {
        openDB();
        List<ZLBZH_zb> list = new ArrayList<>();
        String sql = " select * from " + ZLJC_ZLBZH_ZB_DETAIL + " where user_id = ? and recordId = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{userId, recordId});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    list.add(getUserZb(null, cursor));
                } while (cursor.moveToNext());
            }
        }
        closeCursor(cursor);
        return list;
    }

    /**
     * Does nothing when openDB() reports failure. personId is matched against the project_id
     * column. The row is marked as not uploaded again.
     */
    public void updateZlbzhCheckState(String userId, String personId, String recordId, String zbId, String result) {
        boolean isOpen = openDB();
        if (isOpen) {
            ContentValues values = new ContentValues();
            values.put("reCheckResult", result);
            values.put("uploaded", "0");
            mDB.update(ZLJC_ZLBZH_ZB_DETAIL, values, "user_id = ? and project_id = ? and recordId = ? and ID = ?",
                    new String[]{userId, personId, recordId, zbId});
        }
    }
}
