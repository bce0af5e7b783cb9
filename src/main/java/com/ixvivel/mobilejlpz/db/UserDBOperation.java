/*
 * Provides one shared access layer over the per-user SQLite database. It covers projects and their
 * child projects, check sides with their per-item results, pictures, sampling plans with their
 * detail rows, custom sides and fbfxgl link rows. openDB lazily opens the handle through the
 * helper that matches the running app variant, and all methods then share that handle. For upload,
 * getUploadCheckSides collects a project's not-yet-uploaded sides for one date and builds their
 * record lists. It takes them either from custom detail rows or by walking the system database's
 * side_items and item_details tables and joining in the answers stored here. Some helpers use mdb
 * directly, so they need an earlier call on the same instance to have opened it.
 */
package com.ixvivel.mobilejlpz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.PZApplication;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.xmxtcommonlib.bean.Fbfxgl;
import com.ixvivel.mobilejlpz.bean.ItemDetail;
import com.ixvivel.mobilejlpz.bean.Picture;
import com.ixvivel.mobilejlpz.bean.PlanCount;
import com.ixvivel.mobilewzys.bean.PlanDetail;
import com.ixvivel.mobilejlpz.bean.Project;
import com.ixvivel.mobilejlpz.bean.SamplingPlan;
import com.ixvivel.mobilejlpz.bean.SideDetail;
import com.ixvivel.mobilejlpz.bean.SimpleData;
import com.ixvivel.mobilejlpz.bean.UploadCheckSide;
import com.ixvivel.mobilejlpz.bean.UploadDetail;
import com.ixvivel.mobilejlpz.bean.UploadRecords;
import com.ixvivel.mobilejlpz.net.bean.PlanNet;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBHelper;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Only one instance exists, so the mdb handle and the table-name fields are shared by every
 * caller. Values are bound as ? arguments, while table names are concatenated into the SQL text.
 */
public class UserDBOperation {
    private static UserDBOperation instance;
    /**
     * Lazily opened database handle. It is reused until it is found null or closed, and then
     * openDB reopens it.
     */
    private SQLiteDatabase mdb;
    /**
     * Instance-level table names. They are concatenated into SQL strings in the same way as the
     * static names below.
     */
    private String PROJECT = "project";
    private String CHECK_SIDE = "jlpz_check_side";
    private String CHECK_SIDE_DETAIL = "jlpz_check_side_detail";
    private String PICTURE = "jlpz_pictures";
    private static final String SAMPLINGPLAN = "jlpz_samplingplan";
    private static final String PLAN_DETAIL = "jlpz_samplingplandatial";
    private static final String CUSTOM_SIDE = "jlpz_custom_side";
    private static final String FBFXGL = "jlpz_fbfxgl";

    private UserDBOperation(){}

    /**
     * Creates the instance on the first call and returns the same object afterwards. All callers
     * therefore share one mdb.
     */
    public static UserDBOperation getInstance(){
        if (instance == null){
            instance = new UserDBOperation();
        }
        return instance;
    }

    /**
     * Opens the handle only when it is missing or closed, using the JLPZ helper or the common
     * helper depending on PZApplication.mVerEnum. For any other variant value, mdb is left as it
     * was.
     */
    private void openDB(){
        if (mdb == null || !mdb.isOpen()){
            if (PZApplication.mVerEnum == VerEnum.MobileJLPZ) {
                mdb = UserDBHelperJLPZ.getInstance().open();
            } else if (PZApplication.mVerEnum == VerEnum.MobileXMXT) {
                mdb = UserDBHelper.getInstance().open();
            }
        }
    }

    /**
     * Closes the cursor only when it is non-null, so callers can pass the result of a query
     * without checking it first.
     */
    private void getClose(Cursor cursor){
        if (cursor != null){
            cursor.close();
        }
    }

    public Project getProjectById(String id){
        Project project = new Project();
        return project;
    }

    /**
     * Returns the project_name of the row whose _id equals parentId, or null when no row matches.
     */
    public String getProjectName(String parentId){
        String sql = "select project_name from " + PROJECT + " where _id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{parentId});
        if (cursor.moveToFirst()){
            String name = cursor.getString(0);
            cursor.close();
            return name;
        }
        return null;
    }
    /**
     * Lists top-level projects that are not soft-deleted and that belong to the current user or to
     * no user. Each project is filled with its children through one getProjectsByPid query per
     * top-level row. Returns an empty list when nothing matches.
     */
    public List<Project> getProjects(){
        openDB();
        List<Project> list = new ArrayList<>();
        // A row counts as top-level when parent_id is null or the empty string. Rows with an empty
        // or null user_id are shared with every user.
        String sql = "select * from "+PROJECT+" where is_delete = 0 and (user_id = ? or user_id = '' or user_id is null) and (parent_id is null or parent_id = '')";

        Cursor cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID});
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            do {
                Project project = new Project();
                project.setId(getString(cursor, "_id"));
                project.setParentId(getString(cursor, "parent_id"));
                project.setProjectName(getString(cursor, "project_name"));
                project.setAreaId(getInt(cursor, "area_id"));
                project.setProjectState(getString(cursor, "project_state"));
                project.setUploaded(getInt(cursor, "uploaded"));
                project.setUserId(getString(cursor, "user_id"));
                project.setStructureType(getString(cursor, "structure_type"));

                // getProjectsByPid uses mdb without calling openDB, and here it relies on the
                // openDB call at the start of this method.
                List<Project> alls = getProjectsByPid(project.getId());

                project.setSingleProjects(alls);
                list.add(project);
            }while (cursor.moveToNext());
        }
        getClose(cursor);
        return list;
    }

    /**
     * Removes the row with this _id outright, rather than setting is_delete. Rows that name this
     * project as parent_id are not touched.
     */
    public void deleteProject(String _id){
        openDB();
        String sql = " delete from "+PROJECT +" where _id = ? ";
        mdb.execSQL(sql,new  String[]{_id});

    }

    /**
     * Returns the non-deleted child rows whose parent_id equals id, under the same user rule as
     * getProjects. Children are not loaded recursively, so the tree is only one level deep. The
     * method needs mdb to be open already.
     */
    public List<Project> getProjectsByPid(String id){
        List<Project> projectList = new ArrayList<>();
        String sql = "select * from "+PROJECT+" where is_delete = 0 and (user_id = ? or user_id = '' or user_id is null) and parent_id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{Constants.USER_ID,id});
        if(cursor.moveToFirst()){
            do {
                Project project = new Project();
                project.setId(getString(cursor, "_id"));
                project.setParentId(getString(cursor, "parent_id"));
                project.setProjectName(getString(cursor, "project_name"));
                project.setAreaId(getInt(cursor, "area_id"));
                project.setProjectState(getString(cursor, "project_state"));
                project.setUploaded(getInt(cursor, "uploaded"));
                project.setUserId(getString(cursor, "user_id"));
                project.setStructureType(getString(cursor, "structure_type"));
                projectList.add(project);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return projectList;
    }

    /**
     * Reads a column by name from the cursor's current row. The column must be part of the query
     * result, because getColumnIndex gives -1 for a missing column.
     */
    private String getString(Cursor cursor, String column){
        return cursor.getString(cursor.getColumnIndex(column));
    }

    private int getInt(Cursor cursor, String column){
        return cursor.getInt(cursor.getColumnIndex(column));
    }

    /**
     * Loads one check side by _id. When no row matches, it still returns a new CheckSide with
     * every field unset rather than null.
     */
    public CheckSide getCheckSide(String id){
        openDB();
        String sql = "select * from " + CHECK_SIDE + " where _id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});
        CheckSide checkSide = new CheckSide();
        if (cursor.moveToFirst()){
            checkSide.setId(getString(cursor, "_id"));
            checkSide.setSideName(getString(cursor, "side_name"));
            checkSide.setCheckDate(getString(cursor, "side_date"));
            checkSide.setEndTime(getString(cursor, "end_time"));
            checkSide.setPart(getString(cursor, "side_part"));
            checkSide.setProjectId(getString(cursor, "project_id"));
            checkSide.setProblem(getString(cursor, "problem"));
            checkSide.setSuggestion(getString(cursor, "feedback"));
            checkSide.setStartTime(getString(cursor, "start_time"));
            checkSide.setWeather(getString(cursor, "side_weather"));
            checkSide.setUploaded(getInt(cursor, "isUpload"));
            checkSide.setSideId(getString(cursor, "side_id"));
            checkSide.setGlFbfxName(getString(cursor, "ssfx_name"));
            checkSide.setFlowSectionId(getString(cursor, "flow_section_id"));
            checkSide.setFlowSectionName(getString(cursor, "flow_section_name"));
        }
        cursor.close();
        return checkSide;
    }

    /**
     * Inserts a new check side. It writes create_time, which later orders sides in getMax_Id and
     * getLastCheckSideDetails. The feedback column is not written here.
     */
    public void insertCheckSide(CheckSide side){
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", side.getId());
        contentValues.put("side_name", side.getSideName());
        contentValues.put("side_date", side.getCheckDate());
        contentValues.put("end_time", side.getEndTime());
        contentValues.put("side_part", side.getPart());
        contentValues.put("problem", side.getProblem());
        contentValues.put("start_time", side.getStartTime());
        contentValues.put("isUpload", side.getUploaded());
        contentValues.put("side_id", side.getSideId());
        contentValues.put("side_weather", side.getWeather());
        contentValues.put("project_id", side.getProjectId());
        contentValues.put("create_time", side.getCreatTime());
        contentValues.put("ssfx_name",side.getGlFbfxName());
        contentValues.put("flow_section_id",side.getFlowSectionId());
        contentValues.put("flow_section_name",side.getFlowSectionName());
        openDB();
        mdb.insert(CHECK_SIDE, null, contentValues);
    }
    /**
     * Increments actual_number for the plan detail matched by pid and detail_id, as a read
     * followed by a write. For example, a stored value of 4 becomes 5. When no row matches, the
     * value read stays 0 and the update with 1 affects no rows.
     */
    public void updateCheckNumber(String pid,String detail_id){
        openDB();
        String sql = "select actual_number from "+PLAN_DETAIL + " where pid = ? and detail_id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{pid,detail_id});
        int actual_number = 0;
        // Only the first matching row is read. If several rows share pid and detail_id, the update
        // still sets all of them to that first value plus one.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
            actual_number = cursor.getInt(0);
        }
        cursor.close();
        ContentValues contentValues = new ContentValues();
        contentValues.put("actual_number",(actual_number+1));
        mdb.update(PLAN_DETAIL,contentValues,"  pid = ? and detail_id = ? ",new String[]{pid,detail_id});

    }

    /**
     * Rewrites the editable columns of the side matched by side.getId(). _id and create_time are
     * left out, so they keep their stored values.
     */
    public void updateCheckSide(CheckSide side){
        ContentValues contentValues = new ContentValues();
        contentValues.put("side_name", side.getSideName());
        contentValues.put("side_date", side.getCheckDate());
        contentValues.put("end_time", side.getEndTime());
        contentValues.put("side_part", side.getPart());
        contentValues.put("problem", side.getProblem());
        contentValues.put("start_time", side.getStartTime());
        contentValues.put("isUpload", side.getUploaded());
        contentValues.put("side_id", side.getSideId());
        contentValues.put("side_weather", side.getWeather());
        contentValues.put("project_id", side.getProjectId());
        contentValues.put("ssfx_name",side.getGlFbfxName());
        contentValues.put("flow_section_id",side.getFlowSectionId());
        contentValues.put("flow_section_name",side.getFlowSectionName());
        openDB();
        mdb.update(CHECK_SIDE, contentValues, "_id = ?", new String[]{side.getId()});
    }
    /**
     * Returns false as soon as the project has one side on that date still marked isUpload = 0. It
     * returns true when every such side is uploaded or when none exist.
     */
    public boolean isUploadSide(String projectId,String side_date){
        String sql = "select * from "+ CHECK_SIDE +" where project_id = ? and side_date = ? and isUpload = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId,side_date});
        if (cursor.moveToFirst()){
            cursor.close();
            return false;
        }
        return true;
    }


    //分页查询：currentPage 从1开始，limit 为每页条数
    public List<CheckSide> getCheckSides(String side_id,String projectId,int currentPage,int limit){
        openDB();
        // Turns the 1-based page into a row offset. For example, page 3 with limit 20 skips 40
        // rows. Page 1 gives offset 0.
        int offset = (currentPage-1)*limit;
        String sql;
        Cursor cursor;
        // An empty side_id lists all sides of the project. Otherwise only sides of that side_id
        // are listed, newest side_date first in both cases.
        if (TextUtils.isEmpty(side_id)){
            sql = "select * from "+ CHECK_SIDE +" where project_id = ? order by side_date desc limit ? offset ?";
            cursor = mdb.rawQuery(sql, new String[]{projectId,""+limit,""+offset});
        }else {
            sql = "select * from "+ CHECK_SIDE +" where project_id = ? and side_id = ? order by side_date desc limit ? offset ?";
            cursor = mdb.rawQuery(sql, new String[]{projectId,side_id,""+limit,""+offset});
        }

        List<CheckSide> checkSideList = new ArrayList<>();
        if (cursor.moveToFirst()){
            do {
                CheckSide side = new CheckSide();
                side.setId(getString(cursor, "_id"));
                side.setSideName(getString(cursor, "side_name"));
                side.setCheckDate(getString(cursor, "side_date"));
                side.setEndTime(getString(cursor, "end_time"));
                side.setPart(getString(cursor, "side_part"));
                // The project id is copied from the argument rather than the row. Weather,
                // feedback and ssfx_name are not loaded in this list form.
                side.setProjectId(projectId);
                side.setProblem(getString(cursor, "problem"));
                side.setStartTime(getString(cursor, "start_time"));
                side.setUploaded(getInt(cursor, "isUpload"));
                side.setSideId(getString(cursor,"side_id"));
                side.setFlowSectionId(getString(cursor,"flow_section_id"));
                side.setFlowSectionName(getString(cursor,"flow_section_name"));
                checkSideList.add(side);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return checkSideList;
    }

    /**
     * Updates only the columns the caller put into values, for the single side with this _id.
     */
    public void updateCheckSide(ContentValues values, String checkSideId){
        openDB();
        mdb.update(CHECK_SIDE, values, "_id = ?", new String[]{checkSideId});
    }

    /**
     * Deletes the detail rows keyed by check_side_id before deleting the side row. Pictures and
     * fbfxgl rows linked to the side are not removed here.
     */
    public void deleteCheckSide(String checkSideId){
        String deleteDetailSql = "delete from "+CHECK_SIDE_DETAIL + " where check_side_id = ?";
        String deleteSideSql = "delete from "+CHECK_SIDE + " where _id = ?";
        openDB();
        mdb.execSQL(deleteDetailSql, new String[]{checkSideId});
        mdb.execSQL(deleteSideSql, new String[]{checkSideId});
    }

    /**
     * Deletes the detail for this side and item only when the lookup finds at least one such row.
     * Otherwise the method closes the cursor and does nothing else.
     */
    public void deleteSingleCheckSideDetail(String checkSideId, String itemDetailsId){
        String sql = "select _id from " + CHECK_SIDE_DETAIL + " where check_side_id = ? and item_details_id = ? ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkSideId,itemDetailsId});
        if (cursor != null && cursor.getCount()>0){
            mdb.delete(CHECK_SIDE_DETAIL," check_side_id = ? and item_details_id = ? ",new String[]{checkSideId,itemDetailsId});
        }
        getClose(cursor);
    }

    /**
     * Upserts one answer keyed by the pair check_side_id and item_details_id. The existence check
     * decides between update and insert.
     */
    public void insertOrUpdateCheckSideDetail(SideDetail detail){
        openDB();
        ContentValues values = new ContentValues();
        String checkSideId = detail.getCheckSideId();
        String itemDetailsId = detail.getItemDetailsId();
        values.put("item_details_id",itemDetailsId);
        values.put("item_details_name",detail.getItemDetailsName());
        values.put("check_result",detail.getCheckResult());
        values.put("check_side_id",checkSideId);
        if (hasCheckSideDetailExist(checkSideId, itemDetailsId)){
            mdb.update(CHECK_SIDE_DETAIL,values,"check_side_id = ? and item_details_id = ?",new String[]{checkSideId,itemDetailsId});
        }else {
            // _id is added only on insert, so an existing row keeps its original _id when it is
            // updated.
            values.put("_id",detail.getId());
            mdb.insert(CHECK_SIDE_DETAIL,null,values);
        }
    }

    /**
     * Returns true when at least one detail row matches both the side and the item id.
     */
    public boolean hasCheckSideDetailExist(String checkSideId, String detailId){
        String sql = "select * from "+ CHECK_SIDE_DETAIL +" where check_side_id = ? and item_details_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkSideId,detailId});
        if (cursor.moveToFirst()){
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    //给所有问题赋值
    public void setCheckResult(List<ItemDetail> details, String checkSideId){
        // Does nothing for a null or empty list or an empty side id, so callers can pass
        // unfiltered data.
        if (details != null && details.size()>0 && !TextUtils.isEmpty(checkSideId)){
            openDB();
            String sql = "select check_result from " + CHECK_SIDE_DETAIL + " where check_side_id = ? and item_details_id = ?";
            Cursor cursor = null;
            for (int i = 0;i < details.size();i++){
                // Runs one query per detail and closes each cursor inside the loop. A list of n
                // items therefore costs n queries.
                cursor = mdb.rawQuery(sql,new String[]{checkSideId,details.get(i).getId()});
                if (cursor.moveToFirst()){
                    String checkResult = cursor.getString(0);
                    // A stored null or empty result leaves the item's existing resultName
                    // untouched, and only non-empty answers overwrite it.
                    if (!TextUtils.isEmpty(checkResult)){
                        details.get(i).setResultName(checkResult);
                    }
                }
                cursor.close();
            }
        }
    }

    /**
     * Gathers every side of the project on side_date that still has isUpload = 0 and shapes each
     * one for upload. The shaping covers the date format, end time, empty problem and feedback,
     * the record list and the comma-joined fx_id list. Pictures are fetched separately through
     * getSideRecordPictures.
     */
    public List<UploadCheckSide> getUploadCheckSides(String projectId,String side_date){
        List<UploadCheckSide> uploadCheckSides = new ArrayList<>();
        String sql = "select * from "+ CHECK_SIDE +" where project_id = ? and side_date = ? and isUpload = 0";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId,side_date});
        if (cursor.moveToFirst()){
            do {
                UploadCheckSide checkSide = new UploadCheckSide();
                String id = getString(cursor, "_id");
                String checkSideId = getString(cursor, "side_id");
                checkSide.setId(id);
                checkSide.setCheck_side_id(checkSideId);
                checkSide.setCheck_side_name(getString(cursor, "side_name"));
                String date = getString(cursor, "side_date");
                // Turns a date written as YYYY年MM月DD日 into YYYY-MM-DD. The year and month markers
                // become dashes and the day marker is dropped.
                checkSide.setSide_date(date.replaceAll("年", "-").replaceAll("月", "-").replaceAll("日",""));
                checkSide.setStart_time(getString(cursor, "start_time"));
                String endTime = getString(cursor, "end_time");
                // An end time without a colon is taken to be a number in milliseconds. It is
                // parsed with Long.parseLong, so it must then be numeric.
                if (!endTime.contains(":")) {
                    endTime = TimeUtil.longToDate3(Long.parseLong(endTime)); //将endTime长整转字符串形式显示
                }
                checkSide.setEnd_time(endTime);
                checkSide.setSide_part(getString(cursor, "side_part"));
                checkSide.setProject_id(projectId);
                String p = getString(cursor, "problem");
                // Null or empty problem and feedback values are sent as empty strings instead of
                // null.
                if (TextUtils.isEmpty(p)){
                    p = "";
                }
                checkSide.setProblem(p);
                String f = getString(cursor, "feedback");
                if (TextUtils.isEmpty(f)){
                    f = "";
                }
                checkSide.setSuggestion(f);
                checkSide.setSide_weather(getString(cursor, "side_weather"));
                checkSide.setWaterPeriodID(getString(cursor,"flow_section_id"));
                // Custom sides take their records straight from stored detail rows. Standard sides
                // rebuild them from the system database's item tree.
                boolean isCustomSide = SystemDBOperation.getInstance().isCustomSide(checkSide.getCheck_side_id());
                List<UploadRecords> records;
                if (isCustomSide) {
                    records = getCustomRecords(checkSide.getId());
                    checkSide.setRecords(records);
                } else {
                    // The side_id value (the check item id) is passed first and the row's _id
                    // second. These match the parameters sId and checkSideId of getRecords.
                    records = getRecords(checkSideId, id);
                    checkSide.setRecords(records);
                }
                checkSide.setItemId(getItemIds(id));
                uploadCheckSides.add(checkSide);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return uploadCheckSides;
    }

    /**
     * Joins the fx_id values of all fbfxgl rows for this record with commas. For example, rows a
     * and b give "a,b", and no rows give "".
     */
    private String getItemIds(String checkrecord_id){
        openDB();
        String sql = " select fx_id from "+FBFXGL +" where checkrecord_id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkrecord_id});
        String item_id = "";
        if (cursor != null && cursor.getCount()>0){
            cursor.moveToFirst();
            do{
                item_id += (cursor.getString(0)+",");
            }while(cursor.moveToNext());
        }
        if (!TextUtils.isEmpty(item_id)){
            // Strips the single trailing comma that the loop leaves after the last id.
            item_id = item_id.substring(0,item_id.length()-1);
        }
        cursor.close();
        return item_id;
    }

    /**
     * Builds one upload record per stored detail row of a custom side. Rows without a result and
     * rows whose item name is not one of the two fixed names are skipped. The method uses mdb as
     * already opened by its caller.
     */
    public List<UploadRecords> getCustomRecords(String checkSideId){
        List<UploadRecords> recordsList = new ArrayList<>();
        String sql = "select * from "+ CHECK_SIDE_DETAIL +" where check_side_id = ? ";
        Cursor sceneCursor = mdb.rawQuery(sql, new String[]{checkSideId});

        List<UploadDetail> updateDetails = new ArrayList<>();
        if (sceneCursor.moveToFirst()){
            do {
                UploadRecords records = new UploadRecords();
                List<UploadDetail> details = new ArrayList<>();
                UploadDetail uploadDetail = new UploadDetail();
                String detailId = getString(sceneCursor, "item_details_id");
                String detailName = getString(sceneCursor, "item_details_name");
                String checkRecord = getString(sceneCursor, "check_result");

                uploadDetail.setCheck_result(checkRecord);
                uploadDetail.setCheck_side_id(getString(sceneCursor, "check_side_id"));
                uploadDetail.setItem_details_id(detailId);
                uploadDetail.setItem_details_name(detailName);
                // A null or empty result, or the literal text "null", marks the row as unanswered,
                // and it produces no record.
                if (TextUtils.isEmpty(checkRecord) || "null".equals(checkRecord)){
                }else {
                    details.add(uploadDetail);
                    records.setSummary(uploadDetail.getCheck_result());
                    records.setDetail(details);
                    // The first fixed item name maps to scene category "1" and the second to "2".
                    // The summary is the raw check result.
                    if (TextUtils.equals("施工情况",uploadDetail.getItem_details_name())){
                        records.setSceneCotegory("1");
                    }else if (TextUtils.equals("监理情况",uploadDetail.getItem_details_name())){
                        records.setSceneCotegory("2");
                    }
                    // Only rows carrying one of the two fixed names are kept. Answered rows with
                    // any other name are dropped.
                    if (TextUtils.equals("施工情况",uploadDetail.getItem_details_name())||TextUtils.equals("监理情况",uploadDetail.getItem_details_name())){
                        recordsList.add(records);
                    }
                }
            }while (sceneCursor.moveToNext());
        }
        sceneCursor.close();
        return recordsList;
    }
    //record数组
    public List<UploadRecords> getRecords(String sId,String checkSideId){
        SystemDBOperation dbOperation = SystemDBOperation.getInstance();
        SQLiteDatabase database = dbOperation.getDB();
        // Scenes of the check item are read in their sort order. Their items are then read per
        // scene, also ordered by sort, so the summaries follow the display order.
        String sql = "select _id , scene_category from side_items where check_item_id = ? order by sort";
        Cursor sceneCursor = database.rawQuery(sql, new String[]{sId});

        List<UploadRecords> recordsList = new ArrayList<>();
        if (sceneCursor.moveToFirst()){
            do {
                UploadRecords records = new UploadRecords();
                List<UploadDetail> details = new ArrayList<>();
                String sl = sceneCursor.getString(0);
                String sct = sceneCursor.getString(1);
                String csql ="select * from item_details where side_items_id = ? order by sort";
                Cursor detailCursor = database.rawQuery(csql, new String[]{sl});
                String summary = ""; //分类(摘要)
                if (detailCursor.moveToFirst()){
                    do {
                        UploadDetail uploadDetail = new UploadDetail();
                        String detailId = getString(detailCursor, "_id");
                        String detailName = getString(detailCursor, "name");
                        // The answer comes from jlpz_check_side_detail in this database and is
                        // null when the item was never answered.
                        String checkRecord = getCheckSideResult(checkSideId, detailId);
                        uploadDetail.setCheck_result(checkRecord);
                        uploadDetail.setCheck_side_id(checkSideId);
                        uploadDetail.setItem_details_id(detailId);
                        uploadDetail.setItem_details_name(detailName);
                        // Null, empty and the text "null" are all treated as unanswered. Such
                        // items appear neither in details nor in the summary.
                        if (TextUtils.isEmpty(checkRecord) || "null".equals(checkRecord)){
                        }else {
                            int category = getInt(detailCursor, "item_category");
                            String content = ""; //内容  例如：√25~-50mm  30~50mm
                            // For item_category 2, the content lists every option name of the item
                            // and marks the one equal to the answer. For example, options P and Q
                            // with answer Q give "P  √Q  ".
                            if (category == 2){
                                //多选题
                                String options_ids = getString(detailCursor, "options_ids");
                                String[] id = options_ids.split(",");
                                String sid = "";
                                for (int i = 0; i < id.length; i++) {
                                    // Each option id is quoted with sqlEscapeString before being
                                    // joined, so the list can sit inside SQL text.
                                    sid += DatabaseUtils.sqlEscapeString(id[i])+",";
                                }

                                // The joined ids are wrapped in parentheses, such as ('a','b'),
                                // before being passed to getOptions together with 1.
                                if (!TextUtils.isEmpty(sid) && sid.length()>1){
                                    sid = sid.substring(0, sid.length()-1);
                                    sid = "("+sid+")";
                                    List<SimpleData> options = dbOperation.getOptions(sid,1);
                                    for (int i = 0; i < options.size(); i++) {
                                        String optionName = options.get(i).getName();
                                        if (optionName.equals(checkRecord)){
                                            content += "√"+optionName+"  ";
                                        }else{
                                            content += optionName+"  ";
                                        }
                                    }
                                }
                            }else {
                                // Every other category uses the answer text as the content
                                // unchanged.
                                content += ""+checkRecord;
                            }
                            // Each answered item adds "name: content," to the summary. For
                            // example, items A=x and B=y give "A: x,B: y," before the final trim.
                            summary += detailName +": "+content;
                            summary += ",";
                            details.add(uploadDetail);
                        }
                    }while (detailCursor.moveToNext());
                }
                detailCursor.close();
                // Replaces the last trailing comma with a full stop, so "A: x,B: y," becomes "A:
                // x,B: y.".
                if (!TextUtils.isEmpty(summary) && summary.length()>1){
                    summary = summary.substring(0, summary.length()-1);
                    summary += ".";
                }
                //内容为空就不提交
                if (details.size()>0){
                	records.setSummary(summary);
                	records.setDetail(details);
                	// The scene category comes from side_items.scene_category rather than from a
                	// fixed mapping as in getCustomRecords.
                	records.setSceneCotegory(sct);
                	recordsList.add(records);
                }
            }while (sceneCursor.moveToNext());
        }
        sceneCursor.close();
        return recordsList;
    }

    /**
     * Returns the stored check_result for the side and item, or null when no detail row exists.
     */
    public String getCheckSideResult(String checkSideId, String itemDetailsId){
        openDB();
        String sql = "select check_result from " + CHECK_SIDE_DETAIL + "  where check_side_id = ? and item_details_id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkSideId,itemDetailsId});
        if (cursor.moveToFirst()){
            String checkResult = cursor.getString(0);
            cursor.close();
            return checkResult;
        }
        cursor.close();
        return null;
    }
    /**
     * Stores the picture row only. The image file at pic_path is neither copied nor checked here.
     */
    public void insertPicture(Picture picture){
        openDB();
        ContentValues values = new ContentValues();
        values.put("_id", picture.getId());
        values.put("pic_path", picture.getPath());
        values.put("record_id", picture.getRecordId());
        values.put("create_time", picture.getTime());
        mdb.insert(PICTURE, null, values);
    }

    /**
     * Returns the pictures recorded for recordId. When a stored path no longer points to an
     * existing file, that row is deleted from the table instead of being returned.
     */
    public List<Picture> getPictures(String recordId){
        List<Picture> pictures = new ArrayList<>();
        openDB();
        String sql = "select * from "+PICTURE + " where record_id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{recordId});
        if (cursor.moveToFirst()){
            do {
                Picture picture = new Picture();
                picture.setId(getString(cursor, "_id"));
                picture.setPath(getString(cursor, "pic_path"));
                picture.setRecordId(recordId);
                picture.setTime(cursor.getLong(cursor.getColumnIndex("create_time")));
                // Pruning happens while the rows are being read, so a second call sees the table
                // already without the missing files.
                if (isPictureExist(picture.getPath())){
                    pictures.add(picture);
                }else {
                    deletePhoto(picture.getId());
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        return pictures;
    }

    /**
     * Collects the pictures of every given side with one query per side, applying the same rule of
     * pruning missing files as getPictures. An empty list of sides returns an empty list.
     */
    public List<Picture> getSideRecordPictures(List<UploadCheckSide> sides){
        List<Picture> pictures = new ArrayList<>();
        String sql = "select * from "+PICTURE + " where record_id = ?";
        openDB();
        for (int i = 0;i < sides.size();i++){
            // Pictures are keyed by the check side's _id, which is the id set on each
            // UploadCheckSide.
            String record_id = sides.get(i).getId();
            Cursor cursor = mdb.rawQuery(sql, new String[]{record_id});
            if (cursor!= null && cursor.getCount()>0){
                if (cursor.moveToFirst()){
                    do {
                        Picture picture = new Picture();
                        picture.setId(getString(cursor, "_id"));
                        picture.setPath(getString(cursor, "pic_path"));
                        picture.setRecordId(record_id);
                        picture.setTime(cursor.getLong(cursor.getColumnIndex("create_time")));
                        if (isPictureExist(picture.getPath())){
                            pictures.add(picture);
                        }else {
                            deletePhoto(picture.getId());
                        }
                    }while (cursor.moveToNext());
                }
            }
            getClose(cursor);

        }
        return pictures;
    }

    /**
     * Checks only that the path exists on disk, not that it is readable or an image.
     */
    public boolean isPictureExist(String path){
        File file = new File(path);
        return file.exists();
    }

    public void deletePhoto(String photoId){
        openDB();
        mdb.delete(PICTURE, "_id = ?", new String[]{photoId});
    }

    /**
     * Inserts the project only when projectExist returns 0. It returns that code, so 0 means
     * inserted and 1 or 2 mean skipped with an error log.
     */
    public int insertProject(Project project){
        //是否存在
        int exist = projectExist(project);
        if (exist != 0){
            Log.e("insertProject","project exist insert failed");
        }else {
            openDB();
            ContentValues values = new ContentValues();
            values.put("_id", project.getId());
            values.put("parent_id", project.getParentId());
            values.put("user_id", project.getUserId());
            values.put("area_id", project.getAreaId());
            values.put("project_name", project.getProjectName());
            values.put("structure_type",project.getStructureType());
            values.put("uploaded", project.getUploaded());
            values.put("project_state", project.getProjectState());
            values.put("is_delete", project.getIsDelete());

            mdb.insert(PROJECT, null, values);
        }

        return exist;
    }

    /**
     * Upserts a project by _id with no duplicate-name check, unlike insertProject. It also writes
     * ItemType, DepPrj and ConstructMed, which getConstructMed later reads.
     */
    public void insertOrUpdateProjectNet(Project project){
        openDB();
        String sql = " select _id from "+PROJECT +" where _id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{project.getId()});
        ContentValues values = new ContentValues();
        values.put("_id", project.getId());
        values.put("parent_id", project.getParentId());
        values.put("user_id", project.getUserId());
        values.put("area_id", project.getAreaId());
        values.put("project_name", project.getProjectName());
        values.put("structure_type",project.getStructureType());
        values.put("uploaded", project.getUploaded());
        values.put("project_state", project.getProjectState());
        values.put("is_delete", project.getIsDelete());
        values.put("ItemType",project.ItemType);
        values.put("DepPrj",project.DepPrj);
        values.put("ConstructMed",project.ConstructMed);

        // An existing _id is overwritten in full with the given values. Otherwise a new row is
        // inserted.
        if (cursor.getCount()>0){
            mdb.update(PROJECT,values," _id = ? ",new String[]{project.getId()});
        }else {
            mdb.insert(PROJECT,null,values);
        }

        if (cursor != null){
            cursor.close();
        }
    }

    //0：不存在；1：同id已存在；2：同名已存在
    public int projectExist(Project project){
        openDB();
        //一样的工程id和用户id，为同一工程
        String sql = "select * from "+PROJECT+" where _id = ? and user_id = ? and is_delete = 0";
        // The id check uses the project's own userId, while the name check below uses
        // Constants.USER_ID. An id match is tested first, so it wins and returns 1 even if a
        // same-named project also exists.
        Cursor idCursor = mdb.rawQuery(sql, new String[]{project.getId(),project.getUserId()});
        if (idCursor.moveToFirst()){
            idCursor.close();
            return 1;
        }
        //一样的名称，一样的父id

        String sql2;
        String[] args;
        // A project without a parent is compared against other top-level projects by name. A child
        // project is compared only against siblings with the same parent_id.
        if (TextUtils.isEmpty(project.getParentId())){
            sql2 = "select * from "+PROJECT+" where (parent_id is null or parent_id ='') and project_name = ? and user_id = ? and is_delete = 0";
            args = new String[]{project.getProjectName(),Constants.USER_ID};
        }else {
            sql2 = "select * from "+PROJECT+" where parent_id = ? and project_name = ? and user_id = ? and is_delete = 0";
            args = new String[]{project.getParentId(),project.getProjectName(),Constants.USER_ID};
        }

        Cursor nameCursor = mdb.rawQuery(sql2, args);
        if (nameCursor.moveToFirst()){
            nameCursor.close();
            return 2;
        }
        nameCursor.close();
        return 0;
    }

    /**
     * Returns twelve monthly totals of planned and actual sample numbers for the given project
     * (field) and year, with the user filter applied when userId is non-empty. Each entry also
     * carries one plan _id for that month.
     */
    public List<PlanCount> getPlanNums(String field,int year,String userId){
        openDB();
        List<PlanCount> counts = new ArrayList<>();
        for (int i = 1;i < 13;i++){
            // Builds the plan_time key as year, dash and two-digit month. For example, year Y with
            // month 3 gives "Y-03" and month 11 gives "Y-11".
            String d = year + "-";
            if (i < 10){
                d += "0"+i;
            }else {
                d += i;
            }
            PlanCount count;
            String sql;
            Cursor cursor;
            if (TextUtils.isEmpty(userId)){
                sql = "select sum(plan_number), sum(actual_number), b._id from jlpz_samplingplandatial a, jlpz_samplingplan b where a.pid = b._id and b.project_id = ? and b.plan_time = ?";
                cursor = mdb.rawQuery(sql, new String[]{field,d});
            }else {
                sql = "select sum(plan_number), sum(actual_number), b._id from jlpz_samplingplandatial a, jlpz_samplingplan b where a.pid = b._id and b.project_id = ? and b.plan_time = ? and user_id = ?";
                cursor = mdb.rawQuery(sql, new String[]{field,d,userId});
            }
            // An aggregate query without GROUP BY returns exactly one row even when nothing
            // matches, so a row is added for every month. A month without data gives sums read as
            // zero and a null plan id.
            if (cursor.moveToFirst()){
                count = new PlanCount();
                count.setYear(year);
                count.setMonth(i);
                count.setPlanNum(cursor.getInt(0));
                count.setActuNum(cursor.getInt(1));
                count.setPlanId(cursor.getString(2));
                counts.add(count);
            }
            cursor.close();
        }
        return counts;
    }

    /**
     * Returns the _id of the first plan for the project and plan date, limited to userId when it
     * is non-empty. Returns null when no plan matches.
     */
    public String getSamplingplanId(String projectId, String planDate, String userId){
        openDB();
        String sql;
        Cursor cursor;
        if (TextUtils.isEmpty(userId)){
            sql = "select _id from "+SAMPLINGPLAN + " where project_id = ? and plan_time = ? ";
            cursor = mdb.rawQuery(sql, new String[]{projectId,planDate});
        }else {
            sql = "select _id from "+SAMPLINGPLAN + " where project_id = ? and plan_time = ? and user_id = ?";
            cursor = mdb.rawQuery(sql, new String[]{projectId,planDate,userId});
        }
        if (cursor.moveToFirst()){
            String id = cursor.getString(0);
            cursor.close();
            return id;
        }
        return null;
    }

    /**
     * Loads every detail row of plan pid. moveToNext starts before the first row, so an empty
     * result simply skips the loop.
     */
    public List<PlanDetail> getPlanDetails(String pid){
        openDB();
        String sql = "select * from "+PLAN_DETAIL + " where pid = ? ";
        List<PlanDetail> details = new ArrayList<>();
        Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
        PlanDetail planDetail;
        while (cursor.moveToNext()) {
            planDetail = new PlanDetail();
            planDetail.setActualNumber(getInt(cursor,"actual_number"));
            planDetail.setClassificationId(getString(cursor, "classification_id"));
            planDetail.setDetailId(getString(cursor,"detail_id"));
            planDetail.setId(getString(cursor, "_id"));
            planDetail.setPid(getString(cursor, "pid"));
            planDetail.setPlanExplain(getString(cursor,"plan_explain"));
            planDetail.setPlanNumber(getInt(cursor,"plan_number"));
            planDetail.setSetTime(getString(cursor,"set_time"));
            planDetail.setTestPeriod(getString(cursor,"test_period"));
            planDetail.setItemId(getString(cursor,"item_id"));
            details.add(planDetail);
        }
        cursor.close();
        return details;
    }

    /**
     * Deletes a single plan detail row by _id. Its parent plan's create_time is left unchanged.
     */
    public void deletePlanDetail(String id){
       openDB();
        String sql = "delete from "+PLAN_DETAIL + " where _id = ?";
        mdb.execSQL(sql, new String[]{id});
    }

    /**
     * Upserts a plan detail by _id and then stamps the parent plan's create_time with the detail's
     * set_time. That stamp is what getPlanMaxSetTime later reads.
     */
    public void insertPlanDetail(PlanDetail detail){
        openDB();
        String sql = " select _id from "+PLAN_DETAIL +" where _id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{detail.getId()});
        boolean isExist = true;
        if (cursor != null && cursor.getCount() > 0){

        }else {
            isExist = false;
        }
        getClose(cursor);
        ContentValues values = new ContentValues();
        values.put("_id",detail.getId());
        values.put("pid", detail.getPid());
        values.put("classification_id", detail.getClassificationId());
        values.put("detail_id", detail.getDetailId());
        values.put("plan_number", detail.getPlanNumber());
        values.put("actual_number",detail.getActualNumber());
        values.put("plan_explain",detail.getPlanExplain());
        values.put("set_time",detail.getSetTime());
        values.put("item_id",detail.getItemId());
        values.put("test_period",detail.getTestPeriod());
        // The material name is stored in side_name, and getHzPlanDetails reads it back as the
        // material name.
        values.put("side_name",detail.getMaterialName());
        if (isExist){
            String whereClause = " _id = ? ";
            String[] whereArgs = new String[]{detail.getId()};
            mdb.update(PLAN_DETAIL,values,whereClause,whereArgs);
        }else {
            mdb.insert(PLAN_DETAIL, null, values);
        }
        updateSamplingPlanTime(detail.getPid(),detail.getSetTime());
    }

    /**
     * Upserts a sampling plan by _id, writing all six columns in both cases.
     */
    public void insertSamplingPlan(SamplingPlan plan){
        openDB();
        String sql = " select _id from "+SAMPLINGPLAN +" where _id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{plan.getId()});
        boolean isExit = false;
        if (cursor != null && cursor.getCount() > 0){
            isExit = true;
        }
        cursor.close();

        ContentValues values = new ContentValues();
        values.put("_id",plan.getId());
        values.put("project_id",plan.getProjectId());
        values.put("plan_time",plan.getPlanTime());
        values.put("user_id",plan.getUserId());
        values.put("uploaded",plan.getUploaded());
        values.put("create_time",plan.getCreatTime());

        if (isExit){
            mdb.update(SAMPLINGPLAN,values," _id = ? ",new String[]{plan.getId()});
        }else {
            mdb.insert(SAMPLINGPLAN,null, values);
        }
    }

    /**
     * Overwrites create_time of plan pid with date. Because of this, create_time holds the latest
     * detail set_time rather than only the plan's creation time.
     */
    public void updateSamplingPlanTime(String pid,String date){
        openDB();
        ContentValues values = new ContentValues();
        values.put("create_time",date);
        mdb.update(SAMPLINGPLAN,values," _id = ? ",new String[]{pid});
    }

    /**
     * Sets plan_number on one detail row and leaves actual_number unchanged.
     */
    public void changePlanNumber(String detailId,int number){
        ContentValues values = new ContentValues();
        values.put("plan_number", number);
        String whereClause = "_id = ?";
        String[] whereArgs = new String[]{detailId};
        openDB();
        mdb.update(PLAN_DETAIL, values, whereClause, whereArgs);

    }

    /**
     * Returns the distinct item_id values of plan pid, each quoted and joined with commas. For
     * example, items a and b give "'a','b'", and no rows give "". A null item_id becomes the
     * quoted text 'null'.
     */
    public String getCheckedItems(String pid){
        openDB();
        String sql = "select distinct item_id from " + PLAN_DETAIL + " where pid = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
        StringBuilder builder = new StringBuilder();
        while (cursor.moveToNext()){
            builder.append(DatabaseUtils.sqlEscapeString(String.valueOf(cursor.getString(0))));
            builder.append(",");
        }
        cursor.close();
        String id = builder.toString();
        if (!TextUtils.isEmpty(id)){
            id = id.substring(0, id.length()-1);
        }
        return id;
    }

    /**
     * Sums plan_number and actual_number per detail_id for plan pid. For example, two rows for
     * detail X with plans 3 and 5 give one entry with planNumber 8.
     */
    public List<PlanDetail> getHzPlanDetails(String pid){
        openDB();
        // _id, test_period and side_name are bare columns in a grouped query, so SQLite takes
        // their values from one row of each group.
        String sql = "select _id, sum(plan_number) pnumber, sum(actual_number) pactural, detail_id, test_period , side_name from "+PLAN_DETAIL + " where pid = ? group by detail_id";
        List<PlanDetail> details = new ArrayList<>();
        Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
        PlanDetail planDetail;
        while (cursor.moveToNext()) {
            planDetail = new PlanDetail();
            planDetail.setActualNumber(cursor.getInt(2));
            planDetail.setDetailId(cursor.getString(3));
            planDetail.setId(cursor.getString(0));
            planDetail.setPid(pid);
            planDetail.setPlanNumber(cursor.getInt(1));
            planDetail.setTestPeriod(cursor.getString(4));
            planDetail.setMaterialName(cursor.getString(5));
            details.add(planDetail);
        }
        cursor.close();
        return details;
    }

    /**
     * Looks up a plan by plan_time alone, across all projects and users. Returns "" when none
     * matches, and otherwise the first row's _id.
     */
    public String getIdByDate(String date){
        String id = "";
        openDB();
        String sql = " select _id from  "+SAMPLINGPLAN+" where plan_time = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{date});
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
            id = cursor.getString(0);
        }
        cursor.close();
        return id;
    }

    /**
     * Returns the uploaded flag of plan pid, and 0 when the plan does not exist.
     */
    public int getPlanUploaded(String pid){
        int up = 0;
        openDB();
        String sql = " select uploaded from  "+SAMPLINGPLAN+" where _id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
            up = cursor.getInt(0);
        }
        cursor.close();
        return up;
    }

    /**
     * Builds the network form of plan pid, including its detail rows. When the plan is missing, an
     * empty PlanNet is returned with none of its fields set.
     */
    public PlanNet getPlanNetDetail(String pid){
        PlanNet net = new PlanNet();
        openDB();
        String sql = " select project_id , plan_time , user_id from "+SAMPLINGPLAN+" where _id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
            net.planId = pid;
            net.projectId = cursor.getString(0);
            net.planDate = cursor.getString(1);
            net.userId = cursor.getString(2);
           net.planDetails = getPlanDetailNet(pid);
        }
        cursor.close();
        return net;
    }

    /**
     * Lists the network form of every detail row of plan pid, leaving out plan_explain,
     * test_period and side_name. Returns an empty list when there are none.
     */
    public List<PlanNet.PlanDetailNet> getPlanDetailNet(String pid){
        List<PlanNet.PlanDetailNet> nets = new ArrayList<>();
        openDB();
        String sql = " select _id , classification_id , detail_id , item_id , plan_number , actual_number , set_time from "+PLAN_DETAIL+" where pid = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{pid});
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
            do {
                PlanNet.PlanDetailNet planDetailNet = new PlanNet.PlanDetailNet();
                planDetailNet.id = cursor.getString(0);
                planDetailNet.pid = pid;
                planDetailNet.classificationId = cursor.getString(1);
                planDetailNet.detailId = cursor.getString(2);
                planDetailNet.itemId = cursor.getString(3);
                planDetailNet.planNumber= cursor.getInt(4);
                planDetailNet.actualNumber= cursor.getInt(5);
                planDetailNet.setTime= cursor.getString(6);
                nets.add(planDetailNet);
            }while (cursor.moveToNext());
        }
        getClose(cursor);
        return nets;
    }

    /**
     * Marks plan pid as uploaded by setting uploaded to 1.
     */
    public void changePlanUploaded(String pid){
        ContentValues values = new ContentValues();
        values.put("uploaded",1);
        String whereClause = "_id = ?";
        String[] whereArgs = {pid};
        openDB();
        mdb.update(SAMPLINGPLAN, values, whereClause, whereArgs);
    }

    /**
     * Sets isUpload to 1 for the side with this _id. This removes it from isUploadSide and
     * getUploadCheckSides, which both select only isUpload = 0.
     */
    public void changeCheckSideUploaded(String pid){
        ContentValues values = new ContentValues();
        values.put("isUpload",1);
        String whereClause = "_id = ?";
        String[] whereArgs = {pid};
        openDB();
        mdb.update(CHECK_SIDE, values, whereClause, whereArgs);
    }

    /**
     * Returns the largest create_time among the user's plans, or "" when there are none. max over
     * text values compares them as strings, so the stored format decides the order.
     */
    public String getPlanMaxSetTime(String useId){
        String t = "";
        openDB();
        String sql = " select max(create_time) from "+SAMPLINGPLAN +" where user_id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{useId});
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            String time = cursor.getString(0);
            if (time != null){
                t = time;
            }
        }
        getClose(cursor);
        return t;
    }

    /**
     * Returns the _id of the most recently created side with this side_id, or "" when none exists.
     * The method uses mdb as already opened.
     */
    public String getMax_Id(String side_id){
        String sql = "select _id from "+CHECK_SIDE + " where side_id = ?  order by create_time desc ";
        Cursor cursor = mdb.rawQuery(sql,new String[]{side_id});
        String max_id;
        if (cursor != null && cursor.getCount()>0){
            cursor.moveToFirst();
            max_id = cursor.getString(0);
        }else {
            max_id = "";
        }
        getClose(cursor);
        return  max_id;
    }

    /**
     * Finds the newest side with the same side_id other than checkSideId and returns its detail
     * rows. Returns an empty list when there is no such side.
     */
    public List<SideDetail> getLastCheckSideDetails(String checkSideId,String side_id){
        List<SideDetail> checkSideDetails = new ArrayList<>();
        // The IS NOT operator also matches rows when either side is null, so a null checkSideId
        // excludes nothing.
        String sql = "select _id from "+CHECK_SIDE + " where _id is not ? and side_id = ?  order by create_time desc ";
        Cursor cursor = mdb.rawQuery(sql,new String[]{checkSideId,side_id});

        if (cursor != null && cursor.getCount()>0){
            cursor.moveToFirst();
            String max_id = cursor.getString(0);
            if (!TextUtils.isEmpty(max_id)){
                checkSideDetails = getCheckSideDetailsBySide_id(max_id);
            }
        }
        getClose(cursor);
        return checkSideDetails;
    }

    /**
     * The parameter is a check side _id, matched against check_side_id in the detail table.
     * Returns an empty list when there are no rows.
     */
    public List<SideDetail> getCheckSideDetailsBySide_id(String _id){
        List<SideDetail> checkSideDetails = new ArrayList<>();
        String sql = "select * from "+CHECK_SIDE_DETAIL + " where check_side_id = ? ";
        Cursor sceneCursor = mdb.rawQuery(sql, new String[]{_id});

        if (sceneCursor != null && sceneCursor.getCount()>0){
            if (sceneCursor.moveToFirst()){
                do {
                    SideDetail detail = new SideDetail();
                    detail.setId(getString(sceneCursor, "_id"));
                    detail.setItemDetailsId(getString(sceneCursor, "item_details_id"));
                    detail.setItemDetailsName(getString(sceneCursor, "item_details_name"));
                    detail.setCheckResult(getString(sceneCursor, "check_result"));
                    detail.setCheckSideId(getString(sceneCursor, "check_side_id"));
                    checkSideDetails.add(detail);
                }while (sceneCursor.moveToNext());
            }
            sceneCursor.close();
        }
        return checkSideDetails;
    }

    /**
     * 插入或修改自定义工序
     */
    public void insertOrUpdateCustomSide(CheckSide checkSide){
        openDB();

        // The custom side is upserted by _id. Only user_id and custom_side_name are written, and
        // _id is added just on insert.
        Cursor cursor = mdb.rawQuery("select _id from " + CUSTOM_SIDE + " where _id = ? ", new String[]{checkSide.getId()});
        boolean exist = false;
        if (cursor != null && cursor.getCount() > 0){
            exist = true;
        }
        getClose(cursor);

        ContentValues values = new ContentValues();
        values.put("user_id",checkSide.getUserId());
        values.put("custom_side_name",checkSide.getSideName());

        if (exist){
            mdb.update(CUSTOM_SIDE,values," _id = ? ",new String[]{checkSide.getId()});
        }else {
            values.put("_id",checkSide.getId());
            mdb.insert(CUSTOM_SIDE,null,values);
        }
    }

    /**
     * 查询自定义工序列表
     * @param userId  用户id
     */
    public List<CheckSide> getCustomSideList(String userId){
        List<CheckSide> checkSideList = new ArrayList<>();
        openDB();
        // Returns all custom sides owned by userId, or an empty list when there are none.
        String sql = "select * from " + CUSTOM_SIDE + " where user_id = ? ";
        Cursor cursor = mdb.rawQuery(sql, new String[]{userId});

        if (cursor != null && cursor.getCount() > 0){
            if (cursor.moveToFirst()){
                do {
                    CheckSide checkSide = new CheckSide();
                    checkSide.setId(getString(cursor, "_id"));
                    checkSide.setUserId(getString(cursor, "user_id"));
                    checkSide.setSideName(getString(cursor, "custom_side_name"));
                    checkSideList.add(checkSide);
                }while (cursor.moveToNext());
            }
        }
        getClose(cursor);
        return checkSideList;
    }

    /**
     * Deletes the custom sides one statement per id. Their check sides and detail rows are left in
     * place.
     */
    public void deleteCustomerSides(List<String> ids){
        openDB();
        for (int i = 0;i < ids.size();i++){
            mdb.execSQL("delete from "+CUSTOM_SIDE + " where _id = ?", new String[]{ids.get(i)});
        }

    }

    /**
     * Upserts each custom detail by its own _id, not by the side-and-item pair used in
     * insertOrUpdateCheckSideDetail. item_details_id is not written.
     */
    public void insertOrUpdateCustomCheckSideDetail(List<SideDetail> details){
        openDB();
        for (int i = 0;i < details.size();i++){
            SideDetail detail = details.get(i);
            ContentValues values = new ContentValues();
            values.put("item_details_name",detail.getItemDetailsName());
            values.put("check_result",detail.getCheckResult());
            values.put("check_side_id",detail.getCheckSideId());
            boolean exist = hasCustomCheckSideDetailExist(detail.getId());
            if (exist){
                mdb.update(CHECK_SIDE_DETAIL,values," _id = ?",new String[]{detail.getId()});
            }else {
                values.put("_id",detail.getId());
                mdb.insert(CHECK_SIDE_DETAIL,null,values);
            }
        }
    }

    /**
     * Returns true when a detail row with this _id exists.
     */
    private boolean hasCustomCheckSideDetailExist(String id){
        String sql = "select * from "+ CHECK_SIDE_DETAIL +" where _id = ? ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});
        if (cursor.moveToFirst()){
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Replaces all fbfxgl rows of one check record with the given list. The list must be
     * non-empty, since get(0) on an empty list throws. The first element's checkrecord_id decides
     * which rows are removed.
     */
    public void insertFnfxgl(List<Fbfxgl> fbfxgll){
        openDB();

        // Old rows are counted and deleted before the inserts, so calling the method again with
        // the same list does not leave duplicates.
        Cursor cursor = mdb.rawQuery("select * from " + FBFXGL + " where checkrecord_id =  ?", new String[]{fbfxgll.get(0).getCheckrecord_id()});

        if (cursor != null && cursor.getCount() > 0){
            mdb.delete(FBFXGL,"checkrecord_id =  ?",new String[]{fbfxgll.get(0).getCheckrecord_id()});
        }

        // Each entry is inserted under its own checkrecord_id, so entries whose id differs from
        // the first one's are added without clearing their record's old rows.
        for (int i = 0;i < fbfxgll.size();i++){
            Fbfxgl fbfxgl = fbfxgll.get(i);
            ContentValues values = new ContentValues();
            values.put("_id",fbfxgl.get_id());
            values.put("fb_id",fbfxgl.getFb_id());
            values.put("zfb_id",fbfxgl.getZfb_id());
            values.put("fx_id",fbfxgl.getFx_id());
            values.put("fb_name",fbfxgl.getFb_name());
            values.put("zfb_name",fbfxgl.getZfb_name());
            values.put("fx_name",fbfxgl.getFx_name());
            values.put("unitproject_id",fbfxgl.getUnitProjectId());
            values.put("checkrecord_id",fbfxgl.getCheckrecord_id());

            mdb.insert(FBFXGL,null,values);
        }
        cursor.close();
    }

    /**
     * Returns every fbfxgl row linked to the check record, or an empty list when there are none.
     */
    public List<Fbfxgl> getFbfx(String checkrecord_id){
        openDB();
        List<Fbfxgl> fbfxLists = new ArrayList<>();
        Cursor cursor = mdb.rawQuery("select * from " + FBFXGL + " where checkrecord_id =  ?", new String[]{checkrecord_id});
        Fbfxgl fbfxgl ;
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            do{
                fbfxgl = new Fbfxgl();
                fbfxgl.set_id(getString(cursor,"_id"));
                fbfxgl.setCheckrecord_id(getString(cursor,"checkrecord_id"));
                fbfxgl.setFb_id(getString(cursor,"fb_id"));
                fbfxgl.setZfb_id(getString(cursor,"zfb_id"));
                fbfxgl.setFx_id(getString(cursor,"fx_id"));
                fbfxgl.setFb_name(getString(cursor,"fb_name"));
                fbfxgl.setZfb_name(getString(cursor,"zfb_name"));
                fbfxgl.setFx_name(getString(cursor,"fx_name"));
                fbfxgl.setUnitProjectId(getString(cursor,"unitproject_id"));

                fbfxLists.add(fbfxgl);
            }while (cursor.moveToNext());
        }
        getClose(cursor);

        return fbfxLists;

    }

    //返回 "ItemType,DepPrj,ConstructMed"，空值以 null 表示
    public String getConstructMed(String projectId,SQLiteDatabase db,String unitProjectId){
        // Reads ItemType and DepPrj from the project row and ConstructMed from the unit project
        // row, then joins them with commas. Empty or null values are written as the text null, so
        // a project with only ItemType "A" gives "A,null,null".
        String itemType="",depPrj="",ConstructMed="";

        Cursor pCursor = db.rawQuery(" select "+"ItemType, DepPrj"+ " from "+PROJECT+" where _id = ?", new String[]{projectId});
        // The second lookup uses unitProjectId, so ConstructMed may come from a different row than
        // the other two values.
        Cursor pCursor1 = db.rawQuery(" select "+"ConstructMed"+ " from "+PROJECT+" where _id = ?", new String[]{unitProjectId});

        // The loops keep the last row's values. Since _id selects at most one row, that row is the
        // only one.
        if (pCursor != null && pCursor.getCount()>0){
            pCursor.moveToFirst();
            do{
                itemType = pCursor.getString(0);
                depPrj = pCursor.getString(1);
            }while (pCursor.moveToNext());
        }

        if (pCursor1 != null && pCursor1.getCount()>0){
            pCursor1.moveToFirst();
            do{
                ConstructMed = pCursor1.getString(0);
            }while (pCursor1.moveToNext());
        }

        if (pCursor != null){
            pCursor.close();
        }
        if (pCursor1 != null){
            pCursor1.close();
        }


        String dbId="";
        if (!TextUtils.isEmpty(itemType)){
            dbId += itemType;
        }else {
            // Appending a null String in Java adds the four letters null. The result therefore
            // always has three comma-separated parts.
            dbId += null;
        }

        if (!TextUtils.isEmpty(depPrj)){
            dbId = dbId + "," + depPrj;
        }else {
            dbId = dbId + "," + null;
        }

        if (!TextUtils.isEmpty(ConstructMed)){
            dbId = dbId + "," + ConstructMed;
        }else {
            dbId = dbId + "," + null;
        }

        return  dbId;
    }

    /**
     * Builds a SELECT on table that is filtered by the project's ItemType and, unless ItemType is
     * "1", also by DepPrj and ConstructMed where these are set. The rows are ordered by ordered.
     */
    public String getDepInfoSQL(String table,String projectId,SQLiteDatabase database,String unitProjectId){


        String[] dbA = getConstructMed(projectId,database,unitProjectId).split(",");
        String sql = " select * from "+ table +" where ";
        // The literal text "null" from getConstructMed counts as unset. An unset ItemType turns
        // into the filter ItemType not null.
        if (!dbA[0].equals("")&&!dbA[0].equals("null")&&dbA[0] != null){
            sql +="ItemType="+DatabaseUtils.sqlEscapeString(dbA[0])+" ";
        } else{
            sql +=" ItemType not null ";
        }

            // When ItemType is "1", only ItemType is filtered. Any other value, including the
            // "null" placeholder, adds the DepPrj and ConstructMed filters for the parts that are
            // set.
            if (!dbA[0].equals("1")){
                if (!dbA[1].equals("")&&!dbA[1].equals("null")&&dbA[1] != null){
                    sql +="and DepPrj="+DatabaseUtils.sqlEscapeString(dbA[1])+" ";
                }

                if (!dbA[2].equals("")&&!dbA[2].equals("null")&&dbA[2] != null){
                    sql +="and ConstructMed="+DatabaseUtils.sqlEscapeString(dbA[2])+" ";
                }
            }

        // The clauses end with a trailing space, so order by always follows a space. Values are
        // quoted with sqlEscapeString before they are placed in the SQL text.
        sql += "order by ordered";
        return sql;
    }

    //判断是不是自定义工序下的自定义抽检子项
    public boolean isCuscomerCheckSideRrcord(String id){
        openDB();
        // Reads the side_id of check side id and asks SystemDBOperation whether it is a custom
        // side. Returns false when the check side does not exist.
        String sql = "select side_id from  " + CHECK_SIDE + " where _id =  ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{id});
        boolean flag = false;
        if (cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();
            SystemDBOperation systemDBOperation = SystemDBOperation.getInstance();

            String side_id = getString(cursor, "side_id");

            flag = systemDBOperation.isCustomSide(side_id);

        }
        getClose(cursor);

        return flag;

    }

    /**
     * Returns side_part for every check side in the table, across all projects, keeping duplicates
     * and null values.
     */
    public List<String> getCheckPart(){
        List<String> result = new ArrayList<>();
        openDB();
        String sql = " select side_part from "+CHECK_SIDE;
        Cursor cursor = mdb.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
            do{
                String sp = cursor.getString(0);
                result.add(sp);
            }while (cursor.moveToNext());

        }
        cursor.close();

        return result;

    }

    public boolean hasSameProject(String projectName){
        return false;
    }

    public boolean updateProject(Project project){
        return false;
    }

    public boolean updateMonomer(Project project){
        return false;
    }
}
