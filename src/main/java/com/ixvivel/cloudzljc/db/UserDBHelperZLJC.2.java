package com.ixvivel.cloudzljc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.cloudzljc.entity.Bean_CheckAgain;
import com.ixvivel.cloudzljc.entity.Bean_CheckResult;
import com.ixvivel.cloudzljc.entity.Bean_Company;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheck;
import com.ixvivel.cloudzljc.entity.Bean_NormalCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_Project;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheck;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail;
import com.ixvivel.cloudzljc.entity.Bean_SpecialCheckList;
import com.ixvivel.cloudzljc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import java.util.ArrayList;
import java.util.List;

/**
 * 质量检查SQLiteHelper
 *
 */
public class UserDBHelperZLJC {
    /**
     * Shared handle for every query here; each public method calls openDB() first and, when it
     * reports failure, returns an empty list, null or does nothing instead of touching this field.
     */
    public SQLiteDatabase mDB;

    private static String COMPANY = "zljc_company";

    /**
     * Sets the uploaded flag on each listed check result, one update per item, matched by
     * checkresult_id. An empty list writes nothing. The updates are not wrapped in a transaction,
     * so a failure part way leaves earlier rows changed.
     */
    public void updateCheckResultUploaded(List<Bean_CheckResult> resultList, int uploaded) {
        if (!openDB()) {
            return;
        }
        for (int i = 0; i < resultList.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("uploaded", uploaded);
            mDB.update("zljc_checkresult", cv, "checkresult_id = ? ", new String[] { resultList.get(i).getCheckResultID() });
        }
    }

    public void updateSpecialCheckDetailUploaded(List<Bean_SpecialCheckDetail> detailList, int uploaded) {
        if (!openDB()) {
            return;
        }
        for (int i = 0; i < detailList.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("uploaded", uploaded);
            mDB.update("zljc_specialcheckdetail", cv, "specialcheckdetail_id = ? ", new String[] { detailList.get(i).getSpecialCheckDetailID() });
        }
    }

    /**
     * Flags only those details that at least one result in resultList points to through
     * check_detail_id. Details with no matching result keep their current flag.
     */
    public void updateSpecialCheckDetailUploaded(List<Bean_SpecialCheckDetail> detailList, List<Bean_CheckResult> resultList, int uploaded) {
        if (!openDB()) {
            return;
        }
        for (int i = 0; i < detailList.size(); i++) {
            for (int j = 0; j < resultList.size(); j++) {
                if (resultList.get(j).getCheck_detail_id().compareTo(detailList.get(i).getSpecialCheckDetailID()) == 0) {
                    ContentValues cv = new ContentValues();
                    cv.put("uploaded", uploaded);
                    mDB.update("zljc_specialcheckdetail", cv, "specialcheckdetail_id = ? ", new String[] { detailList.get(i).getSpecialCheckDetailID() });
                    // One match is enough, so the detail row is updated at most once, however many
                    // results refer to it.
                    break;
                }
            }
        }
    }

    public void updateCheckAgainUploaded(List<Bean_CheckAgain> againList, int uploaded) {
        if (!openDB()) {
            return;
        }
        for (int i = 0; i < againList.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("uploaded", uploaded);
            mDB.update("zljc_checkagain", cv, "checkagain_id = ? ", new String[] { againList.get(i).getCheckAgainID() });
        }
    }

    /**
     * Groups the user's special checks by project: one entry per distinct project, each holding
     * every special check of that user for that project. A project appears only if it has at least
     * one special check, so the item list is never left empty by the inner query.
     */
    public List<Bean_SpecialCheckList> getSpecialCheckLists(String userId) {
        List<Bean_SpecialCheckList> lists = new ArrayList<Bean_SpecialCheckList>();
        if (!openDB()) {
            return lists;
        }
        Cursor cursor = mDB.rawQuery("select distinct p._id, p.project_name, p.structure_type from zljc_specialcheck s, project p where s.project_id = p._id and s.user_id = ? ", new String[] { userId });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Bean_SpecialCheckList list = new Bean_SpecialCheckList();
                list.setProjectName(cursor.getString(1));
                String project_id = cursor.getString(0);
                list.setProjectType(cursor.getString(2));
                list.setProjectId(project_id);
                List<Bean_SpecialCheckList.SpecialCheckItem> itemList = new ArrayList<Bean_SpecialCheckList.SpecialCheckItem>();
                list.setCheckItems(itemList);
                // Runs once per project row, so the cost grows with the number of projects.
                Cursor cursorItem = mDB.rawQuery("select specialcheck_id, begincheckdate, endcheckdate, specialcheckname, uploaded from zljc_specialcheck where project_id = ? and user_id = ?", new String[] { project_id, userId });
                if (cursorItem != null && cursorItem.getCount() > 0) {
                    cursorItem.moveToFirst();
                    do {
                        // SpecialCheckItem is an inner class, so each item is created through its
                        // owning list object.
                        Bean_SpecialCheckList.SpecialCheckItem item = list.new SpecialCheckItem();
                        item.setId(cursorItem.getString(0));
                        item.setBeginDate(cursorItem.getString(1));
                        item.setEndDate(cursorItem.getString(2));
                        item.setName(cursorItem.getString(3));
                        item.setProjectID(project_id);
                        item.setUploaded(cursorItem.getInt(4));
                        itemList.add(item);
                    } while (cursorItem.moveToNext());
                }
                closeCursor(cursorItem);
                lists.add(list);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return lists;
    }

    /**
     * Inserts the detail only if no row already has the same specialcheckdetail_id and project_id;
     * an existing row is left as it is, not updated. The detail's own ID is returned whether a row
     * was inserted, already existed, or the database could not be opened.
     */
    public String insertSpecialCheckDetail(Bean_SpecialCheckDetail detail) {
        ContentValues cv = new ContentValues();
        if (openDB()) {
            cv.put("project_id", detail.getProjectID());
            cv.put("specialcheck_id", detail.getSpecialCheckID());
            cv.put("specialcheckdetailpid", detail.getSpecialCheckDetailPID());
            cv.put("specialcheckdetail_id", detail.getSpecialCheckDetailID());
            cv.put("level", detail.getLevel());
            cv.put("checktype", detail.getCheckType());
            cv.put("content", detail.getContent());
            cv.put("scoreaccordingto", detail.getScoreAccordingTo());
            cv.put("score", detail.getScore());
            cv.put("user_id", detail.getUserID());
            cv.put("needpart", detail.isNeedPart());
            cv.put("checkpart", detail.getCheckPart());
            cv.put("checkaccordingto", detail.getCheckAccordingTo());
            cv.put("shouldscore", detail.getShouldScore());
            cv.put("uploaded", detail.getUpload());

            Cursor cursor = mDB.rawQuery("select * from zljc_specialcheckdetail where specialcheckdetail_id = ? and project_id = ?", new String[] { detail.getSpecialCheckDetailID(), detail.getProjectID() });
            if (cursor == null || cursor.getCount() == 0) {
                mDB.insert("zljc_specialcheckdetail", null, cv);
            }
            closeCursor(cursor);
        }
        return detail.getSpecialCheckDetailID();
    }

    /**
     * Skips the insert when a row with the same specialcheck_id and project_id exists, so calling
     * this twice for one check stores one row.
     */
    public void insertSpecialCheck(Bean_SpecialCheck specialCheck) {
        if (!openDB()) {
            return;
        }
        if (isSpecialCheckExist(specialCheck.getSpecialCheckID(), specialCheck.getProjectID())) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("specialcheck_id", specialCheck.getSpecialCheckID());
        cv.put("project_id", specialCheck.getProjectID());
        cv.put("begincheckdate", specialCheck.getBeginCheckDate());
        cv.put("endcheckdate", specialCheck.getEndCheckDate());
        cv.put("specialcheckname", specialCheck.getSpecialCheckName());
        cv.put("uploaded", specialCheck.getUploaded());
        cv.put("my_version", specialCheck.getMyVersion());
        cv.put("user_id", specialCheck.getUserID());
        mDB.insert("zljc_specialcheck", null, cv);
    }

    /**
     * Returns false both when no row matches and when the database cannot be opened.
     */
    public boolean isSpecialCheckExist(String specialCheckId, String projectId) {
        boolean isExist = false;
        if (!openDB()) {
            return isExist;
        }
        Cursor cursor = mDB.rawQuery("select * from zljc_specialcheck where specialcheck_id = ? and project_id = ?", new String[] { specialCheckId, projectId });
        if (cursor != null && cursor.getCount() > 0) {
            isExist = true;
        }
        closeCursor(cursor);
        return isExist;
    }

    /**
     * When Constants.IS_PERSONAL is set no query runs and the result is always an empty list.
     */
    public List<Bean_Project> getProListIDByuserID(String user_id) {
        Bean_Project pro;
        List<Bean_Project> pros = new ArrayList<Bean_Project>();
        if (!openDB()) {
            return pros;
        }
        Cursor cursor = null;
        if (!Constants.IS_PERSONAL)
            cursor = mDB.rawQuery("select * from project where user_id = ? ", new String[] { user_id });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                pro = new Bean_Project();
                pro.setProjectID(getString(cursor, "_id"));
                pro.setZljccompany_id(getString(cursor, "company_id"));
                pro.setUserID(getString(cursor, "user_id"));
                pro.setProjectName(getString(cursor, "project_name"));
                pro.setProjectType(getInt(cursor, "project_type"));
                pro.setStructureType(getString(cursor, "structure_type"));
                pro.setUploaded(getInt(cursor, "uploaded"));
                pro.setMyOrder(getInt(cursor, "my_order"));
                pro.setMyVersion(getInt(cursor, "my_version"));
                pro.setProjectState(getInt(cursor, "project_state"));
                pro.setIsCurrentChecked(getInt(cursor, "current_checked"));
                pros.add(pro);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return pros;
    }

    /**
     * With is_show set, only projects whose current_checked column is 1 are returned. Each project
     * also loads its unit projects, which adds one lookup per project row.
     */
    public List<Bean_Project> getProjectsByCompanyId(boolean is_show, String user_id) {
        Bean_Project pro;
        List<Bean_Project> pros = new ArrayList<Bean_Project>();
        if (!openDB()) {
            return pros;
        }

        String sql;

        if (is_show) {
            sql = "select * from project where user_id = ?  and  current_checked = '" + 1 + "'  ";
        } else {
            sql = "select * from project where user_id = ? ";
        }

        // The bound owner value is Constants.USER_ID.
        Cursor cursor = mDB.rawQuery(sql, new String[] { Constants.USER_ID });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                pro = new Bean_Project();
                pro.setProjectID(getString(cursor, "_id"));
                pro.setZljccompany_id(getString(cursor, "company_id"));
                pro.setUserID(getString(cursor, "user_id"));
                pro.setProjectName(getString(cursor, "project_name"));
                pro.setProjectType(getInt(cursor, "project_type"));
                pro.setStructureType(getString(cursor, "structure_type"));
                pro.setUploaded(getInt(cursor, "uploaded"));
                pro.setMyOrder(getInt(cursor, "my_order"));
                pro.setMyVersion(getInt(cursor, "my_version"));
                pro.setProjectState(getInt(cursor, "project_state"));
                pro.setIsCurrentChecked(getInt(cursor, "current_checked"));
                pro.setBean_UnitProject(getUnitProjectsByProId(pro.getProjectID()));
                pros.add(pro);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return pros;
    }

    /**
     * The keyword is wrapped in % for a substring match, so an empty keyword matches every
     * non-null name, and any % or _ typed by the user acts as a LIKE wildcard.
     */
    public List<Bean_Project> searchProjects(String keyword) {
        Bean_Project pro;
        List<Bean_Project> pros = new ArrayList<Bean_Project>();
        if (!openDB()) {
            return pros;
        }

        String sql;
        Cursor cursor = null;
        String likeArg = "%" + keyword + "%";
        // Personal mode also returns projects with no owner (null or empty user_id); with no
        // current user, only those ownerless projects match. Otherwise only the current user's
        // projects are returned.
        if (Constants.IS_PERSONAL) {
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sql = "select * from project where (user_id = '' or user_id is null)  and projectname like ? ";
                cursor = mDB.rawQuery(sql, new String[] { likeArg });
            } else {
                sql = "select * from project where (user_id = ? or user_id = '' or user_id is null)  and projectname like ? ";
                cursor = mDB.rawQuery(sql, new String[] { Constants.USER_ID, likeArg });
            }
        } else {
            sql = "select * from project where user_id = ?  and projectname like ? ";
            cursor = mDB.rawQuery(sql, new String[] { Constants.USER_ID, likeArg });
        }

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                pro = new Bean_Project();
                pro.setProjectID(getString(cursor, "_id"));
                pro.setZljccompany_id(getString(cursor, "company_id"));
                pro.setUserID(getString(cursor, "user_id"));
                pro.setProjectName(getString(cursor, "project_name"));
                pro.setProjectType(getInt(cursor, "project_type"));
                pro.setStructureType(getString(cursor, "structure_type"));
                pro.setUploaded(getInt(cursor, "uploaded"));
                pro.setMyOrder(getInt(cursor, "my_order"));
                pro.setMyVersion(getInt(cursor, "my_version"));
                pro.setProjectState(getInt(cursor, "project_state"));
                pro.setIsCurrentChecked(getInt(cursor, "current_checked"));
                pro.setBean_UnitProject(getUnitProjectsByProId(pro.getProjectID()));
                pros.add(pro);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return pros;
    }

    /**
     * Builds a company tree three levels deep: root companies (parent_id is null), their children
     * and their grandchildren. Deeper descendants are not loaded. Every level is filtered by the
     * same userId.
     */
    public List<Bean_Company> getCompanys(String userId) {
        List<Bean_Company> companys = new ArrayList<Bean_Company>();
        if (!openDB()) {
            return companys;
        }
        String sql = "select * from " + COMPANY + " where parent_id is null and user_id = ?";
        Cursor cursor = mDB.rawQuery(sql, new String[] { userId });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Bean_Company company = new Bean_Company();
                company.setId(getString(cursor, "company_id"));
                company.setMyOrder(getInt(cursor, "my_order"));
                company.setMyVersion(getInt(cursor, "my_version"));
                company.setName(getString(cursor, "company_name"));
                company.setPid(getString(cursor, "parent_id"));
                company.setUserId(userId);

                String sqlson = "select * from  " + COMPANY + "  where parent_id = ? and user_id = ?";
                List<Bean_Company> companysons = new ArrayList<Bean_Company>();
                company.setSon(companysons);

                // Added before its children are read; the children list was already attached
                // above, so it fills in place.
                companys.add(company);

                Cursor cursorson = mDB.rawQuery(sqlson, new String[] { company.getId(), userId });
                if (cursorson != null && cursorson.getCount() > 0) {
                    cursorson.moveToFirst();
                    do {
                        Bean_Company companyson = new Bean_Company();
                        companyson.setId(getString(cursorson, "company_id"));
                        companyson.setMyOrder(getInt(cursorson, "my_order"));
                        companyson.setMyVersion(getInt(cursorson, "my_version"));
                        companyson.setName(getString(cursorson, "company_name"));
                        companyson.setPid(getString(cursorson, "parent_id"));
                        companyson.setUserId(userId);
                        companysons.add(companyson);

                        List<Bean_Company> companysonsson = new ArrayList<Bean_Company>();
                        companyson.setSon(companysonsson);

                        // The child query is reused with the child's ID as parent, which gives the
                        // third level.
                        Cursor cursorsonson = mDB.rawQuery(sqlson, new String[] { companyson.getId(), userId });
                        if (cursorsonson != null && cursorsonson.getCount() > 0) {
                            cursorsonson.moveToFirst();
                            do {
                                Bean_Company companysonson = new Bean_Company();
                                companysonson.setId(getString(cursorsonson, "company_id"));
                                companysonson.setMyOrder(getInt(cursorsonson, "my_order"));
                                companysonson.setMyVersion(getInt(cursorsonson, "my_version"));
                                companysonson.setName(getString(cursorsonson, "company_name"));
                                companysonson.setPid(getString(cursorsonson, "parent_id"));
                                companysonson.setUserId(userId);
                                companysonsson.add(companysonson);
                            } while (cursorsonson.moveToNext());
                        }
                        closeCursor(cursorsonson);
                    } while (cursorson.moveToNext());
                }
                closeCursor(cursorson);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return companys;
    }

    /**
     * Finds re-checks planned for today that have not been done yet (checktimeactual null or
     * empty). The date text from TimeUtil.longToDate2 is matched as a substring of checktimeplan,
     * so its format must match the stored plan text. Returns null, not an empty list, for an
     * unknown type.
     */
    public List<Bean_CheckAgain> getTodayCheckAgain(String projectId, int type) {
        String sqlHead = "select a.checkagain_id, b.checkresult_id, b.resultdescription, a.checktimeplan from zljc_checkagain a, zljc_checkresult b where checktimeplan like '%" + TimeUtil.longToDate2(System.currentTimeMillis()) + "%' and " + "( a.checktimeactual is null or a.checktimeactual = '' )" + " and a.checkresult_id = b.checkresult_id and a.checkresult_id " + "in(select checkresult_id from zljc_checkresult where check_detail_id in";
        String sqlTail;
        String[] args;
        // Type 0: projectId is used as a unit project ID and results are reached through normal
        // checks and their details.
        if (type == 0) {
            sqlTail = "(select normalcheckdetail_id from " + "zljc_normalcheckdetail" + " where normalcheck_id in(select normalcheck_id from " + "zljc_normalcheck" + " where unitproject_id = ?)";
            // The trailing parentheses close the user filter, the detail subquery and the check
            // result subquery opened in sqlHead; the placeholder order (projectId, then user) must
            // match args.
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                // With no current user, only details with no owner count; personal mode adds the
                // user's own; otherwise only the user's own.
                sqlTail += " and (user_id is null or user_id = '')))";
                args = new String[] { projectId };
            } else if (Constants.IS_PERSONAL) {
                sqlTail += " and (user_id is null or user_id = '' or user_id = ?)))";
                args = new String[] { projectId, Constants.USER_ID };
            } else {
                sqlTail += " and user_id = ?))";
                args = new String[] { projectId, Constants.USER_ID };
            }
        } else if (type == 2) {
            sqlTail = "(select specialcheckdetail_id from " + "zljc_specialcheckdetail" + " where  project_id = ?";
            if (TextUtils.isEmpty(Constants.USER_ID)) {
                sqlTail += " and (user_id is null or user_id = '')))";
                args = new String[] { projectId };
            } else if (Constants.IS_PERSONAL) {
                sqlTail += " and (user_id is null or user_id = '' or user_id = ?)))";
                args = new String[] { projectId, Constants.USER_ID };
            } else {
                sqlTail += " and user_id = ?))";
                args = new String[] { projectId, Constants.USER_ID };
            }
        } else {
            Log.e("\u4eca\u65e5\u590d\u67e5", "\u53c2\u6570flag\u975e\u6cd5");
            // Returned before the database is opened, so callers must handle null for any type
            // other than 0 or 2.
            return null;
        }
        String sql = sqlHead + sqlTail;
        List<Bean_CheckAgain> checkAgainList = new ArrayList<Bean_CheckAgain>();
        if (!openDB()) {
            return checkAgainList;
        }
        Cursor cursor = mDB.rawQuery(sql, args);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Bean_CheckAgain checkAgain = new Bean_CheckAgain();
                checkAgain.setCheckAgainID(cursor.getString(0));
                checkAgain.setCheckResultID(cursor.getString(1));
                checkAgain.setCheckTimePlan(cursor.getString(3));
                checkAgain.setResultDescription(cursor.getString(2));
                checkAgainList.add(checkAgain);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return checkAgainList;
    }

    /**
     * Updates both the upload flag and the state of one picture; the numbers are bound as text
     * parameters.
     */
    public void setPicUploaded(String pictureId, int uploaded, int state) {
        if (!openDB()) {
            return;
        }
        mDB.execSQL("update zljc_checkpicture set uploaded = ? , state = ? where picture_id = ?", new String[] { String.valueOf(uploaded), String.valueOf(state), pictureId });
    }

    public void setNormalCheckUploaded(String normalCheckId, int uploaded) {
        if (!openDB()) {
            return;
        }
        mDB.execSQL("update zljc_normalcheck set uploaded = ? where normalcheck_id = ?", new String[] { String.valueOf(uploaded), normalCheckId });
    }

    public void setnormalCheckDetailUserid(String normalCheckDetailId, String userId) {
        if (!openDB()) {
            return;
        }
        mDB.execSQL("update zljc_normalcheckdetail set user_id = ? where normalcheckdetail_id = ?", new String[] { userId, normalCheckDetailId });
    }

    public void setCheckAgainUploaded(String checkAgainId, int uploaded) {
        if (!openDB()) {
            return;
        }
        mDB.execSQL("update zljc_checkagain set uploaded = ? where checkagain_id = ?", new String[] { String.valueOf(uploaded), checkAgainId });
    }

    public void setCheckPictureUploaded(String pictureId, int uploaded) {
        if (!openDB()) {
            return;
        }
        mDB.execSQL("update zljc_checkpicture set uploaded = ? where picture_id = ?", new String[] { String.valueOf(uploaded), pictureId });
    }

    public void setCheckResultUploaded(String checkResultId, int uploaded) {
        if (!openDB()) {
            return;
        }
        mDB.execSQL("update zljc_checkresult set uploaded = ? where checkresult_id = ?", new String[] { String.valueOf(uploaded), checkResultId });
    }

    /**
     * Reads only the first row for this ID and returns null when none exists or the database
     * cannot be opened.
     */
    public Bean_NormalCheck getBean_NormalCheckById(String id) {
        Bean_NormalCheck normalCheck = null;
        if (!openDB()) {
            return normalCheck;
        }
        Cursor cursor = mDB.rawQuery("select * from zljc_normalcheck where normalcheck_id =?", new String[] { id });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            normalCheck = new Bean_NormalCheck();
            normalCheck.setNormalCheckID(getString(cursor, "normalcheck_id"));
            normalCheck.setUnitProjectID(getString(cursor, "unitproject_id"));
            normalCheck.setCheckDate(getString(cursor, "checkdate"));
            normalCheck.setUploaded(getInt(cursor, "uploaded"));
            normalCheck.setUserID(getString(cursor, "user_id"));
        }
        closeCursor(cursor);
        return normalCheck;
    }

    /**
     * Returns only pictures whose uploaded column is '0' for this check; the check ID on each bean
     * comes from the argument, not the row.
     */
    public List<Bean_CheckPicture> getCheckPictureNeedupByCheckID(String id) {
        List<Bean_CheckPicture> pictures = new ArrayList<Bean_CheckPicture>();
        if (!openDB()) {
            return pictures;
        }
        Cursor cursor = mDB.rawQuery("select * from zljc_checkpicture where check_id = ? and uploaded = '0' ", new String[] { id });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();

            do {
                Bean_CheckPicture picture = new Bean_CheckPicture();
                picture.setPictureID(getString(cursor, "picture_id"));
                picture.setCheckID(id);
                picture.setPictureName(getString(cursor, "picture_name"));
                picture.setPicturePath(getString(cursor, "Picture_path"));
                picture.setTakeTime(getString(cursor, "take_time"));
                picture.setDescription(getString(cursor, "description"));
                picture.setUploaded(getInt(cursor, "uploaded"));
                picture.setProjectType(getInt(cursor, "project_type"));
                picture.setState(getInt(cursor, "state"));
                pictures.add(picture);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return pictures;
    }

    /**
     * Returns every detail of one normal check, each tagged with the given normalCheckId.
     */
    public List<Bean_NormalCheckDetail> getAllNormalCheckDetailByNormalCheckID(String normalCheckId) {
        List<Bean_NormalCheckDetail> normalCheckDetails = new ArrayList<Bean_NormalCheckDetail>();
        if (!openDB()) {
            return normalCheckDetails;
        }
        Cursor cursor = mDB.rawQuery("select * from zljc_normalcheckdetail where normalcheck_id = ?", new String[] { normalCheckId });
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                Bean_NormalCheckDetail normalCheckDetail = new Bean_NormalCheckDetail();
                normalCheckDetail.setNormalCheckID(normalCheckId);
                normalCheckDetail.setNormalCheckDetailID(getString(cursor, "normalcheckdetail_id"));
                normalCheckDetail.setCheckPart(getString(cursor, "checkpart"));
                normalCheckDetail.setFbfxName(cursor.getString(cursor.getColumnIndex("fbfxName")));
                normalCheckDetail.setUserID(getString(cursor, "user_id"));
                normalCheckDetail.setFlowSectionId(getString(cursor, "flow_section_id"));
                normalCheckDetail.setFlowSectionName(getString(cursor, "flow_section_name"));
                normalCheckDetail.setPartId(getString(cursor, "partId"));
                normalCheckDetail.setPartType(getInt(cursor, "partType"));
                normalCheckDetails.add(normalCheckDetail);
            } while (cursor.moveToNext());
        }
        closeCursor(cursor);
        return normalCheckDetails;
    }

}
