package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import com.ixvivel.cloudaqjc.bean.ScoreCheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import com.ixvivel.xmxtcommonlib.bean.Project;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Reads and writes the safety-check and score-check tables through mdb. Table names come from the
 * static fields below, and most methods call openDB() before touching mdb.
 */
public class AqjcUserDBOperation {
    private SQLiteDatabase mdb;

    // 同步锁
    private static String CSYNSIGN = "syn";
    private static String PROJECT = "project";

    //安全检查
    private static String SPECIAL_CHECK = "aqjc_special_check";
    private static String SPECIAL_CHECK_DETAIL = "aqjc_special_check_detail";
    private static String CHECK_PICTURE = "aqjc_check_picture";
    private static String CHECK_AGAIN = "aqjc_check_again";
    private static String CHECK_RESULT = "aqjc_check_result";

    //得分检查
    private static String SCORE_CHECK = "aqjc_score_check";
    private static String SCORE_ITEM = "aqjc_score_item";
    private static String AQJC_LIST_SCORE_CHECK = "aqjc_list_score_check";

    /**
     * The desc text is stored in the check_part column. The row is matched by _id only.
     */
    public void updateSpecialCheckDetail(float score, String desc, String detailID) {
        openDB();

        ContentValues values = new ContentValues();
        values.put("score", score);
        values.put("check_part", desc);
        mdb.update(SPECIAL_CHECK_DETAIL, values, "_id = ?",
                new String[] { detailID });
    }

    //特殊检查项 -- 操作类
    public List<Bean_CheckPicture> getPhotos(String detailId) {
        List<Bean_CheckPicture> projectList = new ArrayList<Bean_CheckPicture>();

        // Implicit join: returns the photos of every check result that belongs to the detail, not
        // only one result.
        String sql = "select p._id, picture_path, take_time from " + CHECK_PICTURE + " p, " + CHECK_RESULT
                + " r  where p.check_id = r._id and r.check_detail_id = ?";

        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[] { detailId });

        while (cursor.moveToNext()) {
            Bean_CheckPicture pic = new Bean_CheckPicture();
            pic.setPictureID(cursor.getString(0));
            pic.setPicturePath(cursor.getString(1));
            pic.setTakeTime(cursor.getString(2));

            projectList.add(pic);
        }

        return projectList;
    }

    /**
     * 根据checkID查询所关联的图片
     * @param checkID
     * @return
     */
    public List<Bean_CheckPicture> getPhotosByCheckID(String checkID){
        List<Bean_CheckPicture> projectList = new ArrayList<Bean_CheckPicture>();

        String sql = "select _id, picture_path, take_time from " + CHECK_PICTURE + " where check_id = ?";

        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[] { checkID });

        while (cursor.moveToNext()) {
            Bean_CheckPicture pic = new Bean_CheckPicture();
            pic.setPictureID(cursor.getString(0));
            pic.setPicturePath(cursor.getString(1));
            pic.setTakeTime(cursor.getString(2));

            projectList.add(pic);
        }

        return projectList;
    }

    /**
     * 根据checkID查询所关联的未上传图片ID，以逗号分隔
     * @param checkID
     * @return
     */
    public String getPhotosIDByCheckID(String checkID){
        // Stays "" when no unuploaded photo exists. Otherwise ids are joined without spaces, e.g.
        // three rows give "a,b,c". uploaded is compared with the text '0'.
        String pictureid="";
        String sql = "select _id from " + CHECK_PICTURE + " where check_id = ? and uploaded = '0' ";

        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[] { checkID });
        if(cursor!=null){
            if(cursor.getCount()>0){
                while (cursor.moveToNext()) {
                    if(TextUtils.isEmpty(pictureid)){
                        pictureid = cursor.getString(0);
                    }else{
                        pictureid = pictureid +","+ cursor.getString(0);
                    }
                }
            }
        }
        cursor.close();
        return pictureid;
    }

    public int getRecheckCount(String recheckCode, String projectId) {
        synchronized (CSYNSIGN) {
            openDB();
            // The where clause filters on c, so rows whose result or detail is missing drop out
            // even though the joins are left joins. A null check_time_actual means the recheck has
            // not been done yet. recheckCode is matched against special_check_id.
            String sql = "select *" +
                    " from " + CHECK_AGAIN + " a" +
                    " left join " + CHECK_RESULT + " b" +
                    " on b._id = a.check_result_id" +
                    " left join " + SPECIAL_CHECK_DETAIL + " c" +
                    " on c._id = b.check_detail_id"+
                    " where c.special_check_id = ? and c.project_id = ?" +
                    " and a.check_time_actual is null";//根据隐患排查Code查询
            Cursor cursor = mdb.rawQuery(sql, new String[]{recheckCode, projectId});
            int cnt = 0;
            if (cursor != null) {
                cnt = cursor.getCount();
            }
            cursor.close();
            return cnt;
        }
    }

    /**
     * 返回特殊检查的：部位数量、已检查部位数量、未整改数量/隐患数量
     *
     * @param recheckCode
     * @param projectId
     * @return
     */
    public String[] getThreeNumbersBySpeicalCheckID(String recheckCode, String projectId) {
        // results[0] is the number of checked parts, results[1] the parts already checked, and
        // results[2] "pending hazards/unrectified parts" as text.
        synchronized (CSYNSIGN) {
            String[] results = new String[3];
            Cursor cursor = null;
            // Gives one row while the special check id exists, with cnt null when it has no
            // details of a nonzero check_type for this project. If the id is missing, there is no
            // row and "0" is used.
            String sql = "select  b.cnt"+
                    " from " + SPECIAL_CHECK + " a"+
                    " left join (select count(*) as cnt, special_check_id from " + SPECIAL_CHECK_DETAIL + " where check_type <> 0 and project_id = ? group by special_check_id) b"+
                    " on a.id = b.special_check_id"+
                    " where a.id = ?";
            cursor = mdb.rawQuery(sql, new String[]{projectId,recheckCode});

            // 部位数量
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                results[0] = String.valueOf(cursor.getInt(0));
            }else{
                results[0] ="0";
            }
            if(cursor!=null){
                cursor.close();
            }

            // 已检查部位数量
            sql = "select count(*)"+
                    " from " + CHECK_RESULT + " c "+
                    " left join " + SPECIAL_CHECK_DETAIL + " b on b.project_id = ? and b.special_check_id = ? "+
                    " where b._id = c.check_detail_id"+
                    " and check_result <> 0 group by check_detail_id ";
            cursor = mdb.rawQuery(sql, new String[]{projectId,recheckCode});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                results[1] = String.valueOf(cursor.getCount());
            }else{
                results[1] = "0";
            }
            if(cursor!=null){
                cursor.close();
            }

            // 未整改数量
            sql = "select count(*)" +
                    " from " + CHECK_RESULT + " c" +
                    " left join " + SPECIAL_CHECK_DETAIL + " b on b.project_id = ? and b.special_check_id = ? "+
                    " where b._id = c.check_detail_id"+
                    " and check_result = 2 group by check_detail_id ";
            cursor = mdb.rawQuery(sql, new String[]{projectId,recheckCode});
            String YH1;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                YH1 = String.valueOf(cursor.getCount());
            }else{
                YH1 = "0";
            }
            if(cursor!=null){
                cursor.close();
            }

            // 隐患数量（反馈隐患数量/待处理隐患数量）
            sql = "select count(*)"+
                    " from "+ CHECK_AGAIN +" where check_result == 0 and check_result_id in ("+
                    " select c._id from " + SPECIAL_CHECK + " a"+
                    " left join " + SPECIAL_CHECK_DETAIL + " b on a.id = b.special_check_id and b.project_id = ?"+
                    " left join " + CHECK_RESULT + " c on c.check_detail_id = b._id and c.check_result <> 0"+
                    " where a.id = ? )";
            cursor = mdb.rawQuery(sql, new String[]{projectId,recheckCode});
            String YH = "0";
            if (cursor.moveToFirst()) {
                YH = String.valueOf(cursor.getInt(0));
            }
            if(cursor!=null){
                cursor.close();
            }

            // Pending count first, unrectified detail count second. For example, 3 pending
            // rechecks and 5 unrectified details give "3/5".
            results[2] = YH+"/"+YH1;

            return results;
        }
    }

    //得分检查项 new
    public List<ScoreCheckItem> getScoreCheckItem(String projectId, String userId){

        openDB();
        String sql;
        Cursor datacCursor;
        // An empty userId sees only rows without an owner. Otherwise the user's rows and rows
        // without an owner are both returned. In both cases check_date is newest first.
        if(TextUtils.isEmpty(userId)){
            //个人版
            sql = "select _id, score, check_date, uploaded, pid, type, create_time  from "+SCORE_CHECK+" where project_id = ? and (user_id is null or user_id = '') and is_delete = 0 order by check_date desc";
            datacCursor = mdb.rawQuery(sql, new String[]{projectId});
        }else{
            //行业版
            sql = "select _id, score, check_date, uploaded, pid, type, create_time from "+SCORE_CHECK+" where project_id = ? and (user_id is null or user_id = '' or user_id = ?) and is_delete = 0 order by check_date desc";
            datacCursor = mdb.rawQuery(sql, new String[]{projectId,userId});
        }

        List<ScoreCheckItem> scoreCheckItems = new ArrayList<ScoreCheckItem>();

        if(datacCursor != null&&datacCursor.getCount()>0){
            datacCursor.moveToFirst();
            do{
                ScoreCheckItem item = new ScoreCheckItem();
                item.setId(datacCursor.getString(0));
                item.setScore(datacCursor.getFloat(1));
                item.setCheckDate(datacCursor.getString(2));
                item.setUploaded(datacCursor.getInt(3));
                item.setPid(datacCursor.getString(4));
                item.setType(datacCursor.getString(5));
                item.setCreate_time(datacCursor.getString(6));
                scoreCheckItems.add(item);
            }while(datacCursor.moveToNext());
        }
        if(datacCursor!=null)datacCursor.close();
        return scoreCheckItems;
    }

    //得分检查项 new
    public List<Project> getSimpleProjects()
    {
        List<Project> projectList = new ArrayList<Project>();

        String sql;
        Cursor cursor;

        openDB();
        // Personal mode also lists projects with no owner. Industry mode lists only projects whose
        // user_id equals Constants.USER_ID. Only top-level projects (no parent_id) that are not
        // deleted are returned.
        if(Constants.IS_PERSONAL){
            //个人版
            if(TextUtils.isEmpty(Constants.USER_ID)){
                //用户ID为空
                sql = "select _id, project_name, structure_type from "+PROJECT+" where (user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
                cursor = mdb.rawQuery(sql, null);
            }else{
                sql = "select _id, project_name, structure_type from "+PROJECT+" where (user_id = ? or user_id = '' or user_id is null)  and (parent_id = '' or parent_id is null) and is_delete = 0";
                cursor = mdb.rawQuery(sql, new String[] { Constants.USER_ID });
            }
        }else{
            //行业版只查询当前登录用户创建的工程
            sql = "select _id, project_name, structure_type from "+PROJECT+" where user_id = ?  and (parent_id = '' or parent_id is null)  and is_delete = 0";
            cursor = mdb.rawQuery(sql, new String[] { Constants.USER_ID });
        }

        if(cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();

            do {
                Project item = new Project();
                item.setId(cursor.getString(0));
                item.setUserId(Constants.USER_ID);//修改用户 并更新为当前登录用户
                item.setProjectName(cursor.getString(1));
                item.setStructureType(cursor.getString(2));
                projectList.add(item);


                // Side effect: with a logged-in user, every listed project, including ones without
                // an owner, is written back as owned by that user.
                if(!TextUtils.isEmpty(Constants.USER_ID)){
                    //修改用户ID
                    updateProjectUserId(item.getId());
                }
            } while (cursor.moveToNext());
        }

        if(cursor != null)
            cursor.close();

        return projectList;
    }

    //得分检查项 new
    public List<Project> getSimpleProjects2()
    {
        String sql;
        Cursor cursor;
        //行业版只查询当前登录用户创建的工程
        sql = "select _id, project_name, structure_type from "+PROJECT+" where user_id = ?  and (parent_id = '' or parent_id is null)   " +
                " and _id in( select distinct project_id from "+SCORE_CHECK+" where user_id = ? and is_delete = 0) and is_delete = 0";

        openDB();
        cursor = mdb.rawQuery(sql, new String[] { Constants.USER_ID,Constants.USER_ID });

        List<Project> projectList = new ArrayList<Project>();

        if(cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();

            do {
                Project item = new Project();
                item.setId(cursor.getString(0));
                item.setUserId(Constants.USER_ID);//修改用户 并更新为当前登录用户
                item.setProjectName(cursor.getString(1));
                item.setStructureType(cursor.getString(2));
                projectList.add(item);

            } while (cursor.moveToNext());
        }

        if(cursor != null)
            cursor.close();

        return projectList;
    }

    //得分检查项 new
    public void insertListScoreCheck(String id, String projectId){
        openDB();

        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("project_id", projectId);//工程ID
        values.put("check_date",  TimeUtil.longToDate2(System.currentTimeMillis()));//检查日期 当前手机日期
        if(!TextUtils.isEmpty(Constants.USER_ID)){
            values.put("user_id", Constants.USER_ID);//用户ID
        }
        values.put("uploaded", 0);//未上传
        mdb.insert(AQJC_LIST_SCORE_CHECK, null, values);
    }

    /**
     * pid 为工程和结构
     * type 为工程 .结构 .标段
     * @param id
     * @param projectId
     * @param pid
     * @param type
     */
    //得分检查项new
    public void insertScoreCheck_new(String id, String projectId,String pid,String type){
        openDB();

        ContentValues values = new ContentValues();
        values.put("_id", id);
        values.put("project_id", projectId);//工程ID
        values.put("check_date",  TimeUtil.longToDate2(System.currentTimeMillis()));//检查日期 当前手机日期
        if(!TextUtils.isEmpty(Constants.USER_ID)){
            values.put("user_id", Constants.USER_ID);//用户ID
        }
        values.put("uploaded", 0);//未上传
        values.put("create_time", TimeUtil.longToDate(System.currentTimeMillis()));//创建时间
        values.put("year", Calendar.getInstance().get(Calendar.YEAR));//年份
        values.put("pid", pid);//父ID 父表ID 上级ID
        values.put("type", type);//类型
        //同一天已有记录 则修改 update

        String id2 = getScoreCheckID(TimeUtil.longToDate2(System.currentTimeMillis()), projectId, Constants.USER_ID);
        if(TextUtils.isEmpty(id2)){
            //id为空.插入
            mdb.insert(SCORE_CHECK, null, values);
        }else{
            //id 有值 修改主表
            mdb.update(SCORE_CHECK, values, " _id = ? " , new String[]{id2});
        }
    }

    //得分检查项 累计查询
    public List<ScoreCheckItem> getScoreCheckData(String projectID,String userId){

        // Device calendar year. Only checks whose stored year equals it are returned, so checks
        // from earlier years drop out.
        String year = Calendar.getInstance().get(Calendar.YEAR)+"";

        List<ScoreCheckItem> projectList = new ArrayList<ScoreCheckItem>();
        openDB();
        String scoreCheckSql = "select * from  "+SCORE_CHECK + "  where project_id = ? and year = ? and user_id = ? and is_delete = '0'";
        Cursor scoreCheckCursor = mdb.rawQuery(scoreCheckSql, new String[] {projectID,year,userId});
        if(scoreCheckCursor!=null&&scoreCheckCursor.getCount()>0){
            scoreCheckCursor.moveToFirst();
            do{
                ScoreCheckItem item = new ScoreCheckItem();
                item.setId(getString(scoreCheckCursor,"_id"));
                item.setPid(getString(scoreCheckCursor,"pid"));
                item.setCheckDate(getString(scoreCheckCursor,"check_date"));
                String score = getString(scoreCheckCursor,"score");
                // A null or empty score becomes 0. Non-numeric text makes Float.parseFloat throw.
                if(TextUtils.isEmpty(score)){
                    item.setScore(0);
                }else{
                    item.setScore(Float.parseFloat(score));
                }
                item.setTitle(getString(scoreCheckCursor, "title"));
                item.setType(getString(scoreCheckCursor, "type"));
                item.setUploaded(getInt(scoreCheckCursor, "uploaded"));
                item.setCreate_time(getString(scoreCheckCursor, "create_time"));

                projectList.add(item);
            }while(scoreCheckCursor.moveToNext());

        }

        if(scoreCheckCursor!=null)scoreCheckCursor.close();
        return projectList;
    }

    //得分检查项 查询
    public List<ScoreCheckItem> getListScoreCheckData(String projectID){

        String year = Calendar.getInstance().get(Calendar.YEAR)+"";

        List<ScoreCheckItem> projectList = new ArrayList<ScoreCheckItem>();
        openDB();
        String scoreCheckSql = "select * from  "+AQJC_LIST_SCORE_CHECK + "  where project_id = ?  and is_delete = '0'";
        Cursor scoreCheckCursor = mdb.rawQuery(scoreCheckSql, new String[] {projectID});
        if(scoreCheckCursor!=null&&scoreCheckCursor.getCount()>0){
            scoreCheckCursor.moveToFirst();
            do{
                ScoreCheckItem item = new ScoreCheckItem();
                item.setId(getString(scoreCheckCursor,"_id"));
                item.setCheckDate(getString(scoreCheckCursor,"check_date"));
                String score = getString(scoreCheckCursor,"score");
                if(TextUtils.isEmpty(score)){
                    item.setScore(0);
                }else{
                    item.setScore(Float.parseFloat(score));
                }
                item.setUploaded(getInt(scoreCheckCursor, "uploaded"));
                projectList.add(item);
            }while(scoreCheckCursor.moveToNext());

        }

        if(scoreCheckCursor!=null)scoreCheckCursor.close();
        return projectList;
    }

    //得分检查项 累计查询 单个
    public ScoreCheckItem getScoreCheckByID(String ID){
        ScoreCheckItem item = null;
        openDB();
        String scoreCheckSql = "select * from  "+SCORE_CHECK + "  where _id = ?";
        // An empty ID returns null without querying. If several rows matched, the last one would
        // win.
        if(TextUtils.isEmpty(ID)){
            return null;
        }
        Cursor scoreCheckCursor = mdb.rawQuery(scoreCheckSql, new String[] {ID});
        if(scoreCheckCursor!=null&&scoreCheckCursor.getCount()>0){
            scoreCheckCursor.moveToFirst();
            do{
                item = new ScoreCheckItem();
                item.setId(getString(scoreCheckCursor,"_id"));
                item.setPid(getString(scoreCheckCursor,"pid"));
                item.setCheckDate(getString(scoreCheckCursor,"check_date"));
                String score = getString(scoreCheckCursor,"score");
                if(TextUtils.isEmpty(score)){
                    item.setScore(0);
                }else{
                    item.setScore(Float.parseFloat(score));
                }
                item.setTitle(getString(scoreCheckCursor, "title"));
                item.setType(getString(scoreCheckCursor, "type"));
                item.setUploaded(getInt(scoreCheckCursor, "uploaded"));
                item.setCreate_time(getString(scoreCheckCursor, "create_time"));
            }while(scoreCheckCursor.moveToNext());
        }
        if(scoreCheckCursor!=null)scoreCheckCursor.close();
        return item;
    }

    //新建模板
    public void insertScoreCheck(ScoreCheckItem info){
        // An existing id is logged but not rejected. The write below becomes an update instead of
        // an insert.
        boolean isExist = isScoreCheckExist(info.getId());
        if(isExist){
            Log.e("insertScoreCheck", "insertScoreCheck failed : record exist");
        }

        openDB();
        ContentValues values = new ContentValues();
        values.put("_id", info.getId());
        values.put("project_id", info.getProjectId());//工程ID
        values.put("check_date", info.getCheckDate());//检查日期
        if(!TextUtils.isEmpty(info.getUserID())){
            values.put("user_id", info.getUserID());//用户ID
        }
        values.put("uploaded", 0);//未上传

        values.put("my_version", info.getMyVersion());
        values.put("score_check_state", info.getScoreCheckState());
        // This later put replaces the user_id set above, so the stored user_id is always
        // Constants.USER_ID.
        values.put("user_id", Constants.USER_ID);//用户ID

        // 已存在则更新，否则插入
        if(isExist){
            mdb.update(SCORE_CHECK, values, " _id = ? " , new String[]{info.getId()});
        }else{
            mdb.insert(SCORE_CHECK, null, values);
        }
    }

    //得分项表
    public void insertScoreItem(ScoreItem item){

        // A duplicate id is skipped entirely. The existing item is not updated and its parent
        // state is not changed.
        boolean isExist = isScoreItemExist(item.getId());
        if(isExist){
            Log.e("insertScoreItem", "insertScoreItem failed : record exist");
            return ;
        }

        openDB();
        ContentValues scoreItemValues = new ContentValues();
        scoreItemValues.put("_id", item.getId());
        scoreItemValues.put("score_check_id", item.getScoreCheckId());
        scoreItemValues.put("item_id", item.getItemId());
        scoreItemValues.put("score", item.getScore());
        scoreItemValues.put("ischeck", item.getIscheck());
        scoreItemValues.put("user_id", item.getUserId());//用户ID
        scoreItemValues.put("uploaded", item.getUploaded());//上传状态

        mdb.insert(SCORE_ITEM, null, scoreItemValues);

        // Resetting the parent check to 0 makes it count as not uploaded again after a new item is
        // added.
        updateScoreCheckState(item.getScoreCheckId(), 0);//主状态未上传

    }

    //检查数据库中是否有该scoreItem
    public boolean isScoreItemExist(String ID){
        boolean isExist = false;
        openDB();
        String sql = "select * from "+SCORE_ITEM+" where _id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{ID});
        if(cursor.moveToFirst()){
            isExist = true;
            cursor.close();
        }
        return isExist;
    }

    public boolean isScoreCheckExist(String ID){
        boolean isExist = false;
        openDB();
        String sql = "select * from "+SCORE_CHECK+" where _id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{ID});
        if(cursor.moveToFirst()){
            isExist = true;
            cursor.close();
        }

        return isExist;
    }

    //获取scoreItem
    public ScoreItem getScoreItem(String scoreCheckID, String itemID, String userID){
        ScoreItem item = null;
        String sql;
        String[] args;
        // Personal mode also matches items that have no owner. Industry mode needs an exact
        // user_id, and String.valueOf turns a null userID into "null". Only the first matching row
        // is used.
        if(Constants.IS_PERSONAL){
            //个人版
            if(TextUtils.isEmpty(userID)){
                sql = "select * from "+SCORE_ITEM+" where score_check_id = ? and item_id = ? and (user_id = '' or user_id is null)";
                args = new String[]{scoreCheckID,itemID};
            }else{
                sql = "select * from "+SCORE_ITEM+" where score_check_id = ? and item_id = ?  and (user_id = '' or user_id is null or user_id = ?)";
                args = new String[]{scoreCheckID,itemID,userID};
            }
        }else{
            sql = "select * from "+SCORE_ITEM+" where score_check_id = ? and item_id = ? and user_id = ?";
            args = new String[]{scoreCheckID,itemID,String.valueOf(userID)};
        }
        openDB();
        Cursor cursor = mdb.rawQuery(sql, args);
        if(cursor.moveToFirst()){
            item = new ScoreItem();
            item.setId(cursor.getString(cursor.getColumnIndex("_id")));
            // itemId, userId and scoreCheckId come from the arguments, not the row. A row with an
            // empty user_id therefore still reports the caller's userID.
            item.setItemId(itemID);
            item.setScore(cursor.getString(cursor.getColumnIndex("score")));
            item.setIscheck(cursor.getInt(cursor.getColumnIndex("ischeck")));
            item.setUploaded(cursor.getInt(cursor.getColumnIndex("uploaded")));
            item.setUserId(userID);
            item.setScoreCheckId(scoreCheckID);
            cursor.close();
        }

        return item;
    }

    //更新
    public void updateScoreItemScore(String id, String score){
        openDB();
        ContentValues values = new ContentValues();
        values.put("score", score);
        values.put("ischeck", 1);//已检查
        values.put("uploaded", 0);//修改上传状态
        mdb.update(SCORE_ITEM, values, "_id = ?", new String[] { id });
    }

    //更新表
    public void updateScoreCheckScore(String id, String score){
        openDB();
        ContentValues values = new ContentValues();
        values.put("score", score);
        //修改上传状态
        values.put("uploaded", 0);
        mdb.update(SCORE_CHECK, values, "_id = ?", new String[]{id});
        //修改列表 累计历史分数
        mdb.update(AQJC_LIST_SCORE_CHECK, values, "_id = ?", new String[] { id });
    }

    /**
     * An empty id returns early. Otherwise both tables are marked not uploaded.
     */
    public void updateScoreCheckUploaded(String scoreCheckID){
        if(TextUtils.isEmpty(scoreCheckID)){
            return ;
        }
        openDB();
        ContentValues values = new ContentValues();
        values.put("uploaded", 0);
        mdb.update(SCORE_CHECK, values, "_id = ?", new String[] { scoreCheckID });
        //修改列表
        mdb.update(AQJC_LIST_SCORE_CHECK, values, "_id = ?", new String[] { scoreCheckID });
    }

    //更新相关上传状态信息
    public void updateScoreCheckState(String scorecheck_id ,int uploaded){
        openDB();
        ContentValues values = new ContentValues();
        values.put("uploaded", uploaded);
        mdb.update(SCORE_CHECK, values, "_id = ?", new String[] { scorecheck_id });
    }

    public void updateScoreItemState(String scoreitem_id,int uploaded){
        openDB();
        ContentValues values = new ContentValues();
        values.put("uploaded", uploaded);
        mdb.update(SCORE_ITEM, values, "_id = ?", new String[]{scoreitem_id});
    }

}
