package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.NormalCheck;
import com.ixvivel.cloudaqjc.bean.NormalCheckDetail;
import com.ixvivel.cloudaqjc.bean.OwnerMan;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the safety-check tables in the local SQLite database. Most methods lock on
 * CSYNSIGN and call openDB() before they touch mdb; getTDCANums, hasPicture and getOwnerMans do
 * not take the lock.
 */
public class AqjcUserDBOperation {

    private static String SCORE_ITEM = "aqjc_score_item";
    private static String SCORE_ITEM_DETAIL_SMALL = "aqjc_score_item_detail_small";

    private static String AQJC_LIST_SCORE_CHECK = "aqjc_list_score_check";
    private static String NORMAL_CHECK = "aqjc_normal_check";
    private static String NORMAL_CHECK_DETAIL = "aqjc_normal_check_detail"; // 日常标准检查检查内容表
    private static String SPECIAL_CHECK_DETAIL = "aqjc_special_check_detail";
    private static String CHECK_AGAIN = "aqjc_check_again"; // 日常标准检查复查表
    private static String CHECK_PICTURE = "aqjc_check_picture"; // 日常标准检查检查内容图片表
    private static String CHECK_RESULT = "aqjc_check_result"; // 日常标准检查检查结果表
    private static String OWNER_MAN = "aqjc_dic_owner_man";
    /**
     * Used only as a lock. A string literal is interned, so any other code that synchronizes on
     * the literal "syn" shares this same monitor.
     */
    private static String CSYNSIGN = "syn";
    private SQLiteDatabase mdb;
    private static String PROJECT = "project";

    /**
     * Counts rechecks planned for today that have no actual check time yet, for one project. It
     * adds up three sources that share the same prefix query: normal check details, small score
     * item details and special check details. It then adds the size of getRecheckScore(projectId).
     */
    public int getTDCANums(String projectId) {
        openDB();
        String today = TimeUtil.getStringDateShort();
        // The prefix leaves one "in(" subquery open. Each suffix below must close it together with
        // its own nested subqueries.
        String preBuffer = "select count(a._id) from " + CHECK_AGAIN + " a, " + CHECK_RESULT
                + " b where check_time_plan like '" + today
                + "%' and a.check_time_actual is null and a.check_result_id = b._id and check_result_id in(select _id from " + CHECK_RESULT
                + " where check_detail_id in";
        StringBuffer buffer = new StringBuffer(preBuffer);
        String sql1 = "(select _id from " + NORMAL_CHECK_DETAIL + " where normal_check_id in(select _id from "
                + NORMAL_CHECK + " where project_id = ?)";
        // Owner filter, which applies to the detail rows here. An empty USER_ID matches only
        // unowned rows. Personal mode matches unowned rows plus the user's own. Otherwise only the
        // user's own rows match.
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            // The parenthesised OR opens one more group, so this branch needs one more ")" than
            // the plain equality branch. Here three closes balance two open subqueries plus the OR
            // group.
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
        // Three nested subqueries are opened here and none are closed, so four groups are open
        // including the prefix. The owner filter applies to the score check rows.
        sql1 = "(select _id from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in(select _id from "
                + SCORE_ITEM
                + " where score_check_id in(select _id from "
                + AQJC_LIST_SCORE_CHECK
                + " where project_id = ?";
        if (TextUtils.isEmpty(Constants.USER_ID)) {
            // One ")" for the OR group plus four for the open subqueries.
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
        // The special check detail table holds project_id itself, so only one subquery is added to
        // the prefix.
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
        // A null or empty list adds nothing. The third cursor stays open until after this call.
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
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cursor = null;

            String normalSql = "select * from " + PROJECT
                    + " where user_id = ?  and (parent_id = '' or parent_id is null) and (current_checked <> 0 or project_state = 2) and company_id = ? and is_delete = 0"; // 正检项目
            String otherSql = "select * from " + PROJECT
                    + " where user_id = ?  and (parent_id = '' or parent_id is null) and company_id = ? and is_delete = 0"; // 非正检项目
            String normalSql2 = "select * from " + PROJECT + " where user_id = ?  and (parent_id = '' or parent_id is null) and (current_checked <> 0 or project_state = 2) and is_delete = 0";
            String otherSql2 = "select * from " + PROJECT + " where user_id = ?  and (parent_id = '' or parent_id is null) and is_delete = 0";

            // An empty companyId drops the company filter. isNormal additionally keeps only
            // projects with current_checked not 0 or project_state 2. Every variant keeps only
            // top-level projects (empty or null parent_id) that belong to Constants.USER_ID and
            // are not deleted.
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
                // An empty result returns an empty list, never null.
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
     * Returns "" when the check result has no recheck row. With several rows the last one is
     * taken. The query has no ORDER BY, so which row is last follows SQLite's scan order.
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
     * The first argument is bound to B.normal_check_id, not to a project column. Rows whose detail
     * has no user_id are returned along with the given user's, oldest check_time first.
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



    public List<CheckResult> getNormalChecks(String projectId, int page,
                                             int pagesize, String userId) {
        synchronized (CSYNSIGN) {
            openDB();
            Cursor cur = null;
            List<CheckResult> list = new ArrayList<CheckResult>();
            // page counts from 1. For example, page 3 with pagesize 20 gives offset 40, which
            // returns rows 41 to 60 of the newest-first order.
            int offset = (page - 1) * pagesize;
            String sql;
            // Without a userId only unowned details are listed, whatever their uploaded state.
            // With a userId the user's own and unowned details are listed, but only results not
            // yet uploaded (uploaded = 0).
            if (TextUtils.isEmpty(userId)) {
                sql = "select A.* from " + CHECK_RESULT + " A,"
                        + NORMAL_CHECK_DETAIL + " B, " + NORMAL_CHECK
                        + " C where C._id = B.normal_check_id  and A.check_detail_id = B._id and B.normal_check_id = C._id  and (B.user_id is null or B.user_id = '') and C.project_id = ? "
                        + " order by check_time desc limit ? offset ? ";
                // The bind order must follow the "?" order in the SQL: project, limit, offset.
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

    public boolean insertCheckPicture(Bean_CheckPicture checkPicture) {
        // A picture id that is already stored returns true without inserting anything or changing
        // the stored row.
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
            // SQLiteDatabase.insert returns -1 on failure, for example on a duplicate _id.
            return l != -1;
        }
    }

    /**
     * True when a row with this _id exists in the picture table.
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

    public boolean updateNormalCheck(NormalCheck normalCheck) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("_id", normalCheck.getId());
            cv.put("project_id", normalCheck.getProjectId());
            cv.put("check_date", normalCheck.getCheckDate());
            cv.put("uploaded", normalCheck.getUploaded());
            // True only when at least one row with this _id was updated. A missing row gives false
            // and nothing is inserted.
            return mdb.update(NORMAL_CHECK, cv, "_id = ?",
                    new String[]{normalCheck.getId()}) > 0;
        }
    }

    /**
     * Writes the same columns to NORMAL_CHECK as updateNormalCheck does, keyed by the NormalCheck
     * id.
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
     * Looks up by name within Constants.PROJECT_ID, not a passed-in project. Returns null when
     * nothing matches. With several matches, the first row's _id is returned.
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
     * Returns an empty list when the project has no rows.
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

    public boolean insertNcDetail(NormalCheckDetail normalCheckDetail) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("_id", normalCheckDetail.getId());
            cv.put("normal_check_id", normalCheckDetail.getNormalCheckId());
            cv.put("check_part", normalCheckDetail.getCheckPart());
            // getFbfxName() must not be null, since toString() is called on it. The stored name
            // has surrounding whitespace trimmed.
            cv.put("fbfxName", normalCheckDetail.getFbfxName().toString().trim());
            cv.put("item_content_id", normalCheckDetail.getItemContentId());
            cv.put("user_id", normalCheckDetail.getUserId());
            long l = mdb.insert(NORMAL_CHECK_DETAIL, null, cv);
            return l != -1;
        }
    }

    public boolean updateNcDetail(NormalCheckDetail normalCheckDetail) {
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues cv = new ContentValues();
            // _id is not written, so the row keeps its key. The same trim and non-null rule for
            // fbfxName applies as on insert.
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
     * Returns null when no check exists for that date and project. Only the first match is used.
     * check_date and project_id are taken from the arguments, not read back from the row.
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
     * Returns null when no row has this _id.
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
     * One entry per recheck row of the check result, in query order. Returns an empty list when
     * there are none.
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
     * Unlike getRecheckTime, this takes the first matching row. When no row matches, an empty
     * string is passed to TimeUtil.formatTime4.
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
     * check_id in the picture table is matched against the check result id. Returns an empty list
     * when there are no pictures.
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

}
