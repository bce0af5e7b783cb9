package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.bean.Company;
import com.ixvivel.cloudaqjc.bean.Dwging;
import com.ixvivel.cloudaqjc.bean.NormalCheck;
import com.ixvivel.cloudaqjc.bean.NormalCheckDetail;
import com.ixvivel.cloudaqjc.net.bean.DwgInfo;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.cloudaqjc.util.new_verson.CreateJsonUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AqjcUserDBOperation {

    private SQLiteDatabase mdb;

    private static String NORMAL_CHECK_DETAIL = "aqjc_normal_check_detail";
    private static String CHECK_RESULT = "aqjc_check_result";
    private static String CHECK_AGAIN = "aqjc_check_again";
    private static String CHECK_PICTURE = "aqjc_check_picture";
    private static String SCORE_CHECK = "aqjc_score_check";
    private static String AQJC_LIST_SCORE_CHECK = "aqjc_list_score_check";
    private static String SCORE_ITEM = "aqjc_score_item";
    private static String SCORE_ITEM_DETAIL_SMALL = "aqjc_score_item_detail_small";
    private static String SCORE_ITEM_DETAIL_BIG = "aqjc_score_item_detail_big";
    private static String SPECIAL_CHECK_DETAIL = "aqjc_special_check_detail";
    private static String PROJECT = "project";
    private static String NORMAL_CHECK = "aqjc_normal_check";
    private static String CSYNSIGN = "syn";
    private static String COMPANY = "company";
    private static String SAFERECODE = "aqjc_safe_recode";
    private static String DWGING = "aqjc_drawing";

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

    public void updateNormalCheckState(String normalCheckId) {
        // 更新上传标值
        String sql1 = "update " + NORMAL_CHECK + " set uploaded = 1 where _id = ?";
        // Results and rechecks are found through their detail rows, not through uploaded flags, so
        // these three statements can run in any order.
        String sql2 = "update " + CHECK_RESULT + " set uploaded = 1 where check_detail_id in(select _id from " + NORMAL_CHECK_DETAIL + " where normal_check_id = ?)";
        String sql3 = "update " + CHECK_AGAIN + " set uploaded = 1 where check_result_id in(select _id from " + CHECK_RESULT + " where check_detail_id in(select _id from " + NORMAL_CHECK_DETAIL + " where normal_check_id = ?))";
        openDB();
        mdb.execSQL(sql1, new String[]{normalCheckId});
        mdb.execSQL(sql2, new String[]{normalCheckId});
        mdb.execSQL(sql3, new String[]{normalCheckId});
    }

    public boolean isNcUploaded(String detailId) {
        // Resolves the detail to its parent normal check. A missing detail or any value other than
        // 1 gives false.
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

    public void updateNormalCheckUploade(String detailId, int uploaded) {
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("uploaded", uploaded);
        String table = NORMAL_CHECK;
        // Targets the normal check that owns the given detail. If the detail does not exist, the
        // subquery yields null and no row is updated.
        String whereClause = " _id = (select normal_check_id from " + NORMAL_CHECK_DETAIL + " where _id = ?)";
        String[] whereArgs = new String[]{detailId};
        mdb.update(table, cv, whereClause, whereArgs);
    }

    public void updateNormalCheckNoUpload(String id) {
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("uploaded", 0);
        String table = NORMAL_CHECK;
        String whereClause = " _id = ?";
        String[] whereArgs = new String[]{id};
        mdb.update(table, cv, whereClause, whereArgs);
    }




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

    public List<CheckAgain> getTodayCheckAgain(String projectId, int state) {
        /**
         * @参数：state,0,1,2,4 对应 安全检查 、安全评价 、专项检查 、安全评价
         * @参数：projectId -项目id
         * @返回：复查记录
         */
        List<CheckAgain> checkAgains = new ArrayList<>();
        // Used as a LIKE prefix, so it must match the leading part of the stored check_time_plan
        // and date strings.
        String plan_Time = TimeUtil.longToDate2(System.currentTimeMillis());
        String sql = "";
        String sql_id = "";
        String[] args = new String[]{projectId};
        if (state == 0 || state == 1 || state == 2 || state == 4) {
            // Only rechecks planned for today that have no actual check time are listed. The
            // selected columns are, in order, recheck id, result id, description and planned time;
            // the loop below reads them by these indexes.
            sql = "select a._id, b._id, b.check_description, a.check_time_plan from " + CHECK_AGAIN + " a, " + CHECK_RESULT + " b where " +
                    "check_time_plan like '" + plan_Time + "%' and a.check_time_actual is null and a.check_result_id = b._id and check_result_id in(select _id from " + CHECK_RESULT + " where check_detail_id in";
        } else if (state == 3) {
            // State 3 reads the safe record table instead of rechecks. Columns are read by name,
            // and marked becomes the check result.
            sql = " select * from " + SAFERECODE + " where project_id = ? and marked = '2' or marked = '3' and date like '" + plan_Time + "%' " +
                    " order by date desc ";
        } else {
            Log.e("今日复查", "参数flag非法");
            // Callers get null, not an empty list, for a state other than 0 to 4.
            return null;
        }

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
            // Same as state 1 but rooted in AQJC_LIST_SCORE_CHECK instead of SCORE_CHECK.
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
            // sql ends with "in", so it only becomes a complete statement once sql_id is appended
            // here. args holds one value when Constants.USER_ID is empty and two otherwise,
            // matching the placeholders in sql_id.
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
     * The argument is matched against the check result _id, then walked to its detail and from
     * there to the normal check.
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

    public String getNormalCheckDetailId(String againId) {
        openDB();
        // The argument is matched against the check result _id. Returns "" rather than null when
        // nothing is found.
        String sql = " select check_detail_id from " + CHECK_RESULT + " where _id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{againId});
        if (cursor.moveToFirst()) {
            return cursor.getString(0);
        }
        return "";
    }

    public String getScoreCheckPart(String detailId) {
        // The argument is matched against check_result_id; only the first row is used.
        String sql = "select check_part from " + SCORE_ITEM_DETAIL_SMALL + " where check_result_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{detailId});
        if (cursor.moveToFirst()) {
            return cursor.getString(0);
        }
        return null;
    }

    public boolean isUploadProject(String projectId) {
        String sql = "select uploaded from " + PROJECT + " where _id = ? and is_delete = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId});
        if (cursor.moveToFirst()) {
            // Despite the variable name, this holds the uploaded flag. The method returns true
            // only when it is 0, i.e. the project is not yet uploaded. Deleted or missing projects
            // give false.
            int isUnUploaded = cursor.getInt(0);
            cursor.close();
            if (isUnUploaded == 0) {
                return true;
            }
        }
        return false;
    }

    public void updateProjectChecked(String projectId) {
        openDB();
        // Only projects with project_type 1 are changed.
        String sql = "update " + PROJECT + " set project_state = 2 where _id = ? and project_type = 1";
        mdb.execSQL(sql, new String[]{projectId});
    }

    public void updateProjectState(String projectId) {
        openDB();
        String sql = "update " + PROJECT + " set project_state = 1 where _id = ?";
        mdb.execSQL(sql, new String[]{projectId});
    }

    public boolean updateProjectUploaded(String projectId, int state) {
        // Locks on the string literal "syn". Because literals are interned, any other code
        // synchronizing on the same literal shares this lock.
        synchronized (CSYNSIGN) {
            openDB();
            ContentValues cv = new ContentValues();
            cv.put("uploaded", state);
            cv.put("from_net", state);
            // Updates the project and its direct children; from_net receives the same value as
            // uploaded. Returns true if at least one row changed.
            int update = mdb.update(PROJECT, cv, "_id = ? or parent_id = ?", new String[]{projectId, projectId});
            return update > 0;
        }
    }

    public void deleteNormalCheckDetail(String detailId, String resultId) {
        openDB();
        // Pictures are removed first because sql1 finds recheck pictures through CHECK_AGAIN rows
        // that sql2 deletes next. check_id may hold either a result id or a recheck id. resultId
        // and detailId must belong together, since rechecks are matched by result and results by
        // detail.
        String sql1 = "delete from " + CHECK_PICTURE + " where check_id = ? or check_id  in(select _id from " + CHECK_AGAIN + " where check_result_id = ?)";
        String sql2 = "delete from " + CHECK_AGAIN + " where check_result_id = ?";
        String sql3 = "delete from " + CHECK_RESULT + " where check_detail_id = ?";
        String sql4 = "delete from " + NORMAL_CHECK_DETAIL + " where _id = ?";
        mdb.execSQL(sql1, new String[]{resultId, resultId});
        mdb.execSQL(sql2, new String[]{resultId});
        mdb.execSQL(sql3, new String[]{detailId});
        mdb.execSQL(sql4, new String[]{detailId});
    }

    public void insertCompany(Company company) {
        openDB();
        // Existence is checked against Constants.USER_ID, not company.getUserId(), so an id
        // already stored for the current user is skipped.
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

    public Company getCompany(String userId) {
        Company c = null;
        openDB();
        String sql = "select * from " + COMPANY + " where user_id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{userId});
        if (cursor.moveToFirst()) {
            c = new Company();
            c.setId(getString(cursor, "_id"));
            c.setMyOrder(getInt(cursor, "my_order"));
            // Only the first company row of the user is returned, or null if there is none.
            c.setMyVersion(getInt(cursor, "my_version"));
            c.setName(getString(cursor, "company_name"));
            c.setPid(getString(cursor, "parent_id"));
            c.setUserId(userId);
        }
        return c;
    }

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
                // Builds at most three levels: roots with a null parent_id, their children and
                // their grandchildren. Deeper companies are not loaded, and grandchildren get no
                // son list here.
                String sql1 = "select * from " + COMPANY + " where parent_id = ? and user_id = ?";
                List<Company> sons = new ArrayList<>();
                c.setSon(sons);
                companies.add(c);
                // The "直属工程" entry reuses the parent's id and comes before the real children. It
                // appears only when the company has top-level, non-deleted projects for the
                // current user.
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
        // Order matters. subsql reaches results through SCORE_ITEM_DETAIL_SMALL and SCORE_ITEM,
        // and subsql4 through SCORE_ITEM, so pictures, rechecks and results must go before the
        // detail and item rows. Pictures found through CHECK_AGAIN (sql5) must go before
        // CHECK_AGAIN itself (sql6). Each statement has exactly one placeholder, and every one is
        // bound to the score check id.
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

    public DwgInfo getDwging(String dwgingId) {
        DwgInfo dw = new DwgInfo();
        // Already uploaded drawings are excluded. When no row matches, an empty DwgInfo is
        // returned rather than null. Like isDwgingExist, this does not call openDB, so mdb must
        // already be open.
        String sql = "select * from " + DWGING + " where _id = ? and uploaded = 0";
        Cursor cursor = mdb.rawQuery(sql, new String[]{dwgingId});
        if (cursor.moveToFirst()) {
            dw._id = getString(cursor, "_id");
            dw.drawing_name = getString(cursor, "drawing_name");
            // The stored path is placed in drawing_data.
            dw.drawing_data = getString(cursor, "drawing_path");
            dw.project_id = getString(cursor, "project_id");
            dw.user_id = getString(cursor, "user_id");
        }
        return dw;
    }

    public boolean isDwgingExist(String name) {
        String sql = "select _id from " + DWGING + " where drawing_name = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{name});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }

        return false;
    }

    public void updateDwging(String id, String path, String name) {
        ContentValues cv = new ContentValues();
        cv.put("drawing_name", name);
        cv.put("drawing_path", path);
        // An edited drawing is marked not uploaded and reassigned to the current user.
        cv.put("uploaded", 0);
        cv.put("user_id", Constants.USER_ID);
        openDB();
        mdb.update(DWGING, cv, "_id = ?", new String[]{id});
    }

    public String getAreaId(String projectId) {
        String sql = "select area_id from " + PROJECT + " where _id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId});
        // Falls back to "0" when the project is missing or its area_id is null or empty.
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


    public void updateAQNotUploaded(String resultId) {
        // Maps a check result to its score item and score check through the small detail row. Only
        // the first match is reset to 0.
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


}
