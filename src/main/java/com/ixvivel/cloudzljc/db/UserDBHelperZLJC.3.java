package com.ixvivel.cloudzljc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_DicOwnerMan;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.ArrayList;
import java.util.List;

public class UserDBHelperZLJC {
    public SQLiteDatabase mDB;

    /**
     * Assigns the project to userid and marks project_state 1. Returns false only when the
     * database cannot be opened or an exception is thrown.
     */
    public boolean updateProjectUserID(String projectid, String userid) {
        boolean success = false;
        if (openDB()) {
            try {
                Cursor c = mDB.rawQuery("select * from project where _id = ?", new String[]{projectid});
                Bean_Project _p = new Bean_Project();
                if (c != null && c.getCount() > 0) {
                    c.moveToFirst();
                    do {
                        _p.setProjectID(c.getString(c.getColumnIndex("_id")));
                        _p.setUserID(c.getString(c.getColumnIndex("user_id")));
                    } while (c.moveToNext());
                }
                closeCursor(c);
                ContentValues cv = new ContentValues();
                cv.put("_id", _p.getProjectID());
                cv.put("user_id", userid);
                cv.put("project_state", 1);
                // When no project row matches, _p keeps a null ID, the update changes nothing, and
                // the method still returns true. Besides user_id, it also sets project_state to 1.
                mDB.update("project", cv, "_id = ?", new String[]{_p.getProjectID()});
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * 判断该工程是否属于可上传的状态
     *
     * @param projectid
     * @return 工程类型为0且工程状态为-1时返回true
     */
    public boolean isUploadProject(String projectid) {
        boolean isUp = false;
        int project_state = -1;
        if (openDB()) {
            Cursor cursor = mDB.rawQuery("select project_type, project_state from project where _id = ?", new String[]{projectid});
            if (cursor.moveToFirst()) {
                int project_type = cursor.getInt(0);
                project_state = cursor.getInt(1);
                // Returns true only for project_type 0 with project_state -1. An unknown project
                // returns false.
                if (project_type == 0 && project_state == -1) {
                    isUp = true;
                }
            }
            closeCursor(cursor);
        }
        return isUp;
    }

    /**
     * 通过检查结果id找到对应的normalcheck_id
     *
     * @param checkResultId
     * @return
     */
    public String getNormalCheckId(String checkResultId) {
        String caid = null;
        if (openDB()) {
            // Resolves the ID in two steps: check result, then detail, then normalcheck_id.
            // Returns null if either row is missing.
            String sql = "select normalcheck_id from zljc_normalcheckdetail where normalcheckdetail_id = " +
                    "(select check_detail_id from zljc_checkresult where checkresult_id = ?)";
            Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultId});
            if (cursor.moveToFirst()) {
                caid = cursor.getString(0);
            }
            closeCursor(cursor);
        }
        return caid;
    }

    /**
     * 更新工程的current_checked字段
     *
     * @param projectid
     * @param state
     * @return
     */
    public boolean updateProjectChecked(String projectid, int state) {
        boolean isSuccess = false;
        if (openDB()) {
            ContentValues cv = new ContentValues();
            cv.put("current_checked", state);
            // Returns true only when a project row was changed.
            long re = mDB.update("project", cv, "_id = ?", new String[]{projectid});
            if (re > 0)
                isSuccess = true;
        }
        return isSuccess;
    }


    /**
     * 保存业主字典表到本地
     *
     * @param obj
     */
    public void insertOwnerManDictionary(Object obj) {
        if (openDB()) {
            // obj must be a Bean_DicOwnerMan, otherwise the cast throws ClassCastException.
            Bean_DicOwnerMan dicOwnerMan = (Bean_DicOwnerMan) obj;
            ContentValues cv = new ContentValues();

            cv.put("project_id", dicOwnerMan.getProjectID());
            cv.put("ownerman_id", dicOwnerMan.getOwnerManID());
            cv.put("ownerman", dicOwnerMan.getOwnerMan());
            cv.put("my_version", dicOwnerMan.getMyVersion());
            String sql = "select * from zljc_dictionaryownerman where ownerman_id = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[]{dicOwnerMan.getOwnerManID()});
            // ownerman_id is looked up alone, not together with project_id. An owner that is
            // already stored under another project is updated rather than inserted again.
            if (cursor.getCount() == 0) {
                // 如果没有该业主
                // 查询当前工程下有几个业主，然后使得该业主的my_order是最大值
                String sql2 = "select count(*) from zljc_dictionaryownerman where project_id = ?";
                Cursor cursor2 = mDB.rawQuery(sql2, new String[]{dicOwnerMan.getProjectID()});
                // A new owner goes to the end of its project's list: with 3 owners already in the
                // project, my_order becomes 4.
                int orderNum = 0;
                if (cursor2.moveToFirst()) {
                    orderNum = cursor2.getInt(0);
                }
                cv.put("my_order", orderNum + 1);
                cursor2.close();
                mDB.insert("zljc_dictionaryownerman", null, cv);
            } else {
                // 如果该业主已经存在，那么更新
                cursor.moveToFirst();
                int currentViersion = cursor.getInt(cursor.getColumnIndex("my_version"));
                // The row is overwritten only when the incoming my_version is strictly greater. An
                // equal or older version leaves the stored row unchanged.
                if (dicOwnerMan.getMyVersion() > currentViersion) {
                    // The stored my_order is copied into cv so that a version update keeps the
                    // owner's place in the list.
                    cv.put("my_order", cursor.getInt(cursor.getColumnIndex("my_order")));
                    mDB.update("zljc_dictionaryownerman", cv,"ownerman_id = ?", new String[]{dicOwnerMan.getOwnerManID()});
                }
            }
            closeCursor(cursor);
        }
    }

    /**
     * 将照片的state字段更新为1
     *
     * @param photo
     */
    public void updatePictureShouldUP(Bean_CheckPicture photo) {
        if (openDB()) {
            ContentValues cv = new ContentValues();
            cv.put("state", 1);
            mDB.update("zljc_checkpicture", cv, "picture_id = ?", new String[]{photo.getPictureID()});
        }
    }

    /**
     * 获取今日的复查检查点一共有几个
     */
    public int getTDCANums(String projectID) {
        int num = 0;
        if (openDB()) {
            String checktime = TimeUtil.getStringDateShort();
            // Counts today's rechecks that are still open. A row matches when its checktimeplan
            // starts with today's date string from TimeUtil.getStringDateShort() and its
            // checktimeactual is null or empty. The query is split into a shared prefix and two
            // tails, one for normal checks and one for special checks, and the two counts are
            // added.
            String prefix = "select count(a.checkagain_id) from zljc_checkagain a, zljc_checkresult b " +
                    "where checktimeplan like '" + checktime + "%'" +
                    " and ( a.checktimeactual is null or a.checktimeactual = '' )" +
                    " and a.checkresult_id = b.checkresult_id" +
                    " and a.checkresult_id in" +
                    "(select checkresult_id from zljc_checkresult " +
                    "where check_detail_id in";
            String sql = prefix +
                    "(select normalcheckdetail_id from zljc_normalcheckdetail where normalcheck_id in" +
                    "(select normalcheck_id from zljc_normalcheck where unitproject_id = ?)";
            String[] args;
            // Filters by user. With no user ID set, only unassigned rows (null or empty user_id)
            // count. In personal mode, unassigned rows and the user's own rows count. Otherwise
            // only the user's own rows count. Each suffix closes the subqueries that the prefix
            // and middle part leave open, so the number of ")" must match them.
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sql += " and (user_id is null or user_id = '')))";
                args = new String[]{String.valueOf(projectID)};
            } else if (Constants.IS_PERSONAL) {
                sql += " and (user_id is null or user_id = '' or user_id = ?)))";
                args = new String[]{String.valueOf(projectID), Constants.USER_ID};
            } else {
                sql += " and user_id = ?))";
                args = new String[]{String.valueOf(projectID), Constants.USER_ID};
            }
            // This tail uses the same placeholders in the same order as the first: the project ID,
            // then the user ID when it is set. That lets it reuse args, for example {projectID,
            // USER_ID}. Adding a placeholder to only one of the two queries would break the second
            // rawQuery.
            String sql2 = prefix + "(select specialcheck_id from zljc_specialcheckdetail where project_id = ?";
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sql2 += " and (user_id is null or user_id = '')))";
            } else if (Constants.IS_PERSONAL) {
                sql2 += " and (user_id is null or user_id = '' or user_id = ?)))";
            } else {
                sql2 += " and user_id = ?))";
            }
            Cursor cursor = mDB.rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                num += cursor.getInt(0);
            }
            Cursor cursor2 = mDB.rawQuery(sql2, args);
            if (cursor2.moveToFirst()) {
                num += cursor2.getInt(0);
            }
            closeCursor(cursor);
            closeCursor(cursor2);
        }
        return num;
    }

    /**
     * 更新checkresult表里的uploaded字段
     *
     * @param checkresultid
     * @param uploaded
     */
    public void updateCheckResultUploaded(String checkresultid, int uploaded) {
        if (openDB()) {
            ContentValues cv = new ContentValues();
            cv.put("uploaded", uploaded);
            mDB.update("zljc_checkresult", cv, "checkresult_id = ? ", new String[]{checkresultid});
        }
    }

    /**
     * 更新normalcheck表中的uploaded字段
     *
     * @param normalCheckDetailId
     * @param uploaded
     */
    public void updateNormalCheckUploade(String normalCheckDetailId, int uploaded) {
        if (openDB()) {
            ContentValues cv = new ContentValues();
            cv.put("uploaded", uploaded);
            mDB.update("zljc_normalcheck",cv,
                    " normalcheck_id = (select normalcheck_id from zljc_normalcheckdetail where normalcheckdetail_id = ?)",
                    new String[]{normalCheckDetailId});
        }
    }

    /**
     * 根据check_id找到所对应的所有照片,并找出所有非上传的照片
     *
     * @param checkID
     * @return
     */
    public List<Bean_CheckPicture> getCheckPictureByCheckId(String checkID) {
        List<Bean_CheckPicture> pics = new ArrayList<>();
        if (openDB()) {
            // Only pictures not yet uploaded (uploaded = 0) are returned.
            String sql = "select * from zljc_checkpicture where uploaded = 0 and check_id = ? ";
            Cursor cursor = mDB.rawQuery(sql, new String[]{checkID});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_CheckPicture p = new Bean_CheckPicture();
                    p.setPictureID(getString(cursor, "picture_id"));
                    // checkID is taken from the argument rather than read from the row. Both are
                    // equal because of the WHERE clause.
                    p.setCheckID(checkID);
                    p.setPictureName(getString(cursor, "picture_name"));
                    p.setPicturePath(getString(cursor, "Picture_path"));
                    p.setTakeTime(getString(cursor, "take_time"));
                    p.setDescription(getString(cursor, "description"));
                    p.setUploaded(getInt(cursor, "uploaded"));
                    p.setProjectType(getInt(cursor, "project_type"));
                    p.setState(getInt(cursor, "state"));
                    pics.add(p);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return pics;
    }

    /**
     * 更新检查明细表和检查表中为空的user_id
     */
    public void updateUserId(String id) {
        // openDB()'s result is ignored here. Both updates fill in every blank user_id in their
        // table, across all projects.
        openDB();
        String sql = "update zljc_normalcheckdetail " +
                " set user_id = ? " +
                "where (user_id = '' or user_id is null )";
        mDB.execSQL(sql, new String[]{id});
        String sql2 = "update zljc_normalcheck " +
                " set user_id = ? " +
                "where (user_id = '' or user_id is null )";
        mDB.execSQL(sql2, new String[]{id});
    }

    /**
     * This method does not call openDB(), so mDB must already be open. The same holds for
     * getNormalCheckDetail.
     */
    public List<Bean_NormalCheckDetail> getNormalCheckDetails(String _id) {
        String sql = "select * from zljc_normalcheckdetail where normalcheck_id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{_id});
        List<Bean_NormalCheckDetail> normalCheckDetails = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Bean_NormalCheckDetail d = new Bean_NormalCheckDetail();
                d.setNormalCheckDetailID(cursor.getString(cursor.getColumnIndex("normalcheckdetail_id")));
                d.setCheckPart(cursor.getString(cursor.getColumnIndex("checkpart")));
                d.setNormalCheckID(_id);
                // userID comes from Constants.USER_ID, not from the row's user_id column.
                d.setUserID(Constants.USER_ID);
                d.setFlowSectionId(getString(cursor, "flow_section_id"));
                d.setFlowSectionName(getString(cursor, "flow_section_name"));
                d.setPartId(getString(cursor, "partId"));
                d.setPartType(getInt(cursor, "partType"));
                normalCheckDetails.add(d);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return normalCheckDetails;
    }

    public Bean_NormalCheckDetail getNormalCheckDetail(String id) {
        String sql = "select * from zljc_normalcheckdetail where normalcheckdetail_id = ? ";
        Cursor cursor = mDB.rawQuery(sql, new String[]{id});
        Bean_NormalCheckDetail nc = null;
        if (cursor.moveToFirst()) {
            nc = new Bean_NormalCheckDetail();
            nc.setNormalCheckDetailID(id);
            nc.setCheckPart(getString(cursor, "checkpart"));
            nc.setFbfxName(cursor.getString(cursor.getColumnIndex("fbfxName")));
            nc.setNormalCheckID(getString(cursor, "normalcheck_id"));
            nc.setUserID(Constants.USER_ID);
            nc.setFlowSectionId(getString(cursor, "flow_section_id"));
            nc.setFlowSectionName(getString(cursor, "flow_section_name"));
            nc.setPartId(getString(cursor, "partId"));
            nc.setPartType(getInt(cursor, "partType"));
        }
        closeCursor(cursor);
        return nc;
    }

    /**
     * 获取该工程的业主列表
     *
     * @param projectid
     * @return
     */
    public List<Bean_DicOwnerMan> getOwnerMans(String projectid) {
        openDB();
        String sql = "select * from zljc_dictionaryownerman where project_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[]{projectid});
        List<Bean_DicOwnerMan> ownerMen = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Bean_DicOwnerMan men = new Bean_DicOwnerMan();
                men.setOwnerManID(cursor.getString(cursor.getColumnIndex("ownerman_id")));
                men.setMyOrder(cursor.getInt(cursor.getColumnIndex("my_order")));
                men.setMyVersion(cursor.getInt(cursor.getColumnIndex("my_version")));
                men.setOwnerMan(cursor.getString(cursor.getColumnIndex("ownerman")));
                men.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
                ownerMen.add(men);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return ownerMen;
    }

    /**
     * 更新检查点
     */
    public boolean updateNcDetail(Bean_NormalCheckDetail detail) {
        boolean isSuccess = false;
        if (openDB()) {
            ContentValues cv = new ContentValues();
            cv.put("normalcheck_id", detail.getNormalCheckID());
            cv.put("checkpart", detail.getCheckPart());
            cv.put("user_id", detail.getUserID());
            cv.put("flow_section_id", detail.getFlowSectionId());
            cv.put("flow_section_name", detail.getFlowSectionName());
            cv.put("partId", detail.getPartId());
            cv.put("partType", detail.getPartType());
            long num = mDB.update("zljc_normalcheckdetail", cv, "normalcheckdetail_id = ?",
                    new String[]{detail.getNormalCheckDetailID()});
            // update() returns the number of affected rows. This test therefore reports success
            // even when no detail row matched.
            if (num != -1)
                isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * Returns the first matching checkagain_id, or "" when the result has no recheck.
     */
    public String hasCheckAgain(String id) {
        String ids = "";
        if (openDB()) {
            String sql = "select checkagain_id from zljc_checkagain where checkresult_id = ?";
            Cursor c = mDB.rawQuery(sql, new String[]{id});
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                ids = c.getString(0);
            }
            closeCursor(c);
        }
        return ids;
    }

    /**
     * 删除图片，通过图片的ID
     *
     * @param pid
     * @return
     */
    public boolean deleteCheckPicture(String pid) {
        boolean isSuccess = false;
        if (openDB()) {
            // Returns true only when at least one picture row was removed.
            int cnt = mDB.delete("zljc_checkpicture", "picture_id = ?", new String[]{pid});
            if (cnt > 0)
                isSuccess = true;
        }
        return isSuccess;

    }

    public void updateProjectChecked(String projectid) {
        if (openDB()) {
            // Only projects of type 1 move to state 2. Other types are left unchanged.
            String sql = "update project set project_state = 2 where _id = ? and project_type = 1";
            mDB.execSQL(sql, new String[]{projectid});
        }
    }

    /**
     * 判断此巡检点下是否可以改动一些字段
     *
     * @param checkResultId 巡检点id
     * @return
     */
    public boolean canAlterNormalCheck(String checkResultId) {
        boolean b = true;
        if (openDB()) {
            String sql = "select uploaded from zljc_checkresult where checkresult_id = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultId});
            if (cursor.moveToFirst()) {
                // Editing is locked once the check result is uploaded (uploaded == 1) or once any
                // of its rechecks has an actual time. A result with no row stays editable.
                if (cursor.getInt(0) == 1) {
                    b = false;
                }
            }
            closeCursor(cursor);
            // Only NULL counts as "not done" here, so an empty checktimeactual also locks editing.
            // getCheckAgains(which = 1) treats an empty string as not done.
            String sql2 = "select checkagain_id from zljc_checkagain " +
                    "where checkresult_id = ? and checktimeactual is not null";
            Cursor cursor2 = mDB.rawQuery(sql2, new String[]{checkResultId});
            if (cursor2.moveToFirst()) {
                b = false;
                closeCursor(cursor2);
            }
            closeCursor(cursor2);
        }
        return b;
    }

    public boolean updateCheckAgain(Bean_CheckAgain cagain) {
        boolean isSuccess = false;
        if (openDB()) {
            ContentValues cv = new ContentValues();
            cv.put("checkagain_id", cagain.getCheckAgainID());
            cv.put("checkresult_id", cagain.getCheckResultID());
            cv.put("checktimeplan", cagain.getCheckTimePlan());
            cv.put("checktimeactual", cagain.getCheckTimeActual());
            cv.put("resultdescription", cagain.getResultDescription());
            cv.put("checkresult", cagain.getCheckResult());
            cv.put("uploaded", cagain.getUploaded());
            cv.put("drawingId", cagain.getDrawingId());
            cv.put("drawingPath", cagain.getDrawingPath());
            cv.put("pointXy", cagain.getPointXy());
            cv.put("audioPath", cagain.getAudioPath());
            // Rewrites every listed column, including the ID itself. Returns false when no row has
            // this checkagain_id.
            long num = mDB.update("zljc_checkagain", cv, "checkagain_id = ?", new String[]{cagain.getCheckAgainID()});
            if (num > 0)
                isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 筛选出已有实际复查时间但未上传的checkagain
     *
     * @param checkResultID
     */
    public List<Bean_CheckAgain> getCheckAgainNeedUpByCheckResultID(String checkResultID) {
        List<Bean_CheckAgain> cAgain = new ArrayList<>();
        if (openDB()) {
            // checktimeactual only has to be non-NULL, so rows with an empty actual time are
            // included.
            String sql = "select * from zljc_checkagain where " +
                    "checkresult_id = ? and checktimeactual is not null and uploaded = '0'";
            Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultID});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_CheckAgain ca = new Bean_CheckAgain();
                    ca.setCheckAgainID(getString(cursor, "checkagain_id"));
                    ca.setCheckResultID(getString(cursor, "checkresult_id"));
                    ca.setCheckTimePlan(getString(cursor, "checktimeplan"));
                    ca.setCheckTimeActual(getString(cursor, "checktimeactual"));
                    ca.setResultDescription(getString(cursor, "resultdescription"));
                    ca.setCheckResult(getInt(cursor, "checkresult"));
                    ca.setUploaded(getInt(cursor, "uploaded"));
                    ca.setDrawingId(getString(cursor, "drawingId"));
                    ca.setDrawingPath(getString(cursor, "drawingPath"));
                    ca.setPointXy(getString(cursor, "pointXy"));
                    ca.setAudioPath(getString(cursor, "audioPath"));
                    cAgain.add(ca);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return cAgain;
    }

    public List<Bean_CheckAgain> getCheckAgains(String checkResultID, int which) {
        List<Bean_CheckAgain> cas = new ArrayList<>();
        if (openDB()) {
            // which must be -1 (all rechecks), 0 (those with a non-empty actual time) or 1 (those
            // without one). Any other value leaves sql empty.
            String sql = "";
            if (which == -1) {
                sql = "select * from zljc_checkagain where checkresult_id = ? ";
            } else if (which == 0) {
                sql = "select * from zljc_checkagain where checkresult_id = ? " +
                        " and checktimeactual is not null and checktimeactual != '' ";

            } else if (which == 1) {
                sql = "select * from zljc_checkagain where checkresult_id = ? " +
                        " and (checktimeactual is null or checktimeactual = '')";
            }
            Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultID});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_CheckAgain ca = new Bean_CheckAgain();
                    ca.setCheckAgainID(getString(cursor, "checkagain_id"));
                    ca.setCheckResultID(getString(cursor, "checkresult_id"));
                    ca.setCheckTimePlan(getString(cursor, "checktimeplan"));
                    ca.setCheckTimeActual(getString(cursor, "checktimeactual"));
                    ca.setResultDescription(getString(cursor, "resultdescription"));
                    ca.setCheckResult(getInt(cursor, "checkresult"));
                    ca.setUploaded(getInt(cursor, "uploaded"));
                    ca.setDrawingId(getString(cursor, "drawingId"));
                    ca.setDrawingPath(getString(cursor, "drawingPath"));
                    ca.setPointXy(getString(cursor, "pointXy"));
                    ca.setAudioPath(getString(cursor, "audioPath"));
                    // Pictures are looked up by the check result ID. Every recheck of the same
                    // result therefore gets the same set of photos.
                    ca.setPhotos(getCheckPictures(ca.getCheckResultID()));
                    cas.add(ca);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return cas;
    }

    public List<Bean_CheckAgain> getCheckAgainsZlbzh(String userId, String projectId, String scoreCheckId, String checkResultId) {
        List<Bean_CheckAgain> cas = new ArrayList<>();
        if (openDB()) {
            // All four keys must match, and the recheck must have a non-NULL actual time.
            Cursor cursor = mDB.rawQuery("select * from zljc_checkagain" +
                    " where userId = ? and projectId = ? and scoreCheckId = ?" +
                    " and  checkresult_id = ? " +
                    " and checktimeactual is not null", new String[]{userId, projectId, scoreCheckId, checkResultId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_CheckAgain ca = new Bean_CheckAgain();
                    ca.setCheckAgainID(getString(cursor, "checkagain_id"));
                    ca.setCheckResultID(getString(cursor, "checkresult_id"));
                    ca.setCheckTimePlan(getString(cursor, "checktimeplan"));
                    ca.setCheckTimeActual(getString(cursor, "checktimeactual"));
                    ca.setResultDescription(getString(cursor, "resultdescription"));
                    ca.setCheckResult(getInt(cursor, "checkresult"));
                    ca.setUploaded(getInt(cursor, "uploaded"));
                    ca.setDrawingId(getString(cursor, "drawingId"));
                    ca.setDrawingPath(getString(cursor, "drawingPath"));
                    ca.setPointXy(getString(cursor, "pointXy"));
                    ca.setAudioPath(getString(cursor, "audioPath"));
                    ca.setUserId(getString(cursor,"userId"));
                    ca.setScoreCheckId(getString(cursor,"scoreCheckId"));
                    ca.setProjectId(getString(cursor,"projectId"));
                    ca.setPhotos(getCheckPictures(ca.getCheckResultID()));
                    cas.add(ca);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return cas;
    }

    public List<Bean_CheckPicture> getCheckPictures(String checkResultId) {
        List<Bean_CheckPicture> pics = new ArrayList<>();
        if (openDB()) {
            String sql = "select * from zljc_checkpicture where check_id = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[]{checkResultId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    Bean_CheckPicture p = new Bean_CheckPicture();
                    p.setPictureID(getString(cursor, "picture_id"));
                    p.setCheckID(getString(cursor, "check_id"));
                    p.setPictureName(getString(cursor, "picture_name"));
                    p.setPicturePath(getString(cursor, "Picture_path"));
                    p.setTakeTime(getString(cursor, "take_time"));
                    p.setDescription(getString(cursor, "description"));
                    p.setUploaded(getInt(cursor, "uploaded"));
                    p.setProjectType(getInt(cursor, "project_type"));
                    p.setState(getInt(cursor, "state"));
                    pics.add(p);
                } while (cursor.moveToNext());
            }
            closeCursor(cursor);
        }
        return pics;
    }

    public String getRecheckTime(String checkId) {
        String time = "";
        if (openDB()) {
            String sql = "select checktimeplan from zljc_checkagain where checkresult_id = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[]{checkId});
            if (cursor != null && cursor.getCount() > 0) {
                // The query has no ORDER BY. This takes the last row in the order the query
                // returns it, not the row with the latest plan date. It returns "" when no recheck
                // exists.
                cursor.moveToLast();
                time = getString(cursor, "checktimeplan");
            }
            closeCursor(cursor);
        }
        return time;
    }

    /**
     * 通过检查明细id，查找检查部位
     */
    public String getCheckPart(String normalCheckDetailId) {
        String txt = "";
        // An empty or null ID returns "" without querying.
        if (!TextUtils.isEmpty(normalCheckDetailId) && openDB()) {
            String sql = "select checkpart from zljc_normalcheckdetail where normalcheckdetail_id = ?";
            Cursor cursor = mDB.rawQuery(sql, new String[]{normalCheckDetailId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                txt = getString(cursor, "checkpart");
            }
            closeCursor(cursor);
        }
        return txt;
    }

}
