/*
 * Reads inspection records, their photos and their per-item check results from a user database.
 * The file is chosen by ZlysApplication.mVerEnum: the MobileZLYS edition uses the Mobile_JLPZ path
 * and every other edition the Mobile_XMXT path. One lazily built instance holds one SQLiteDatabase
 * handle, which openDB opens only when the chosen file exists. Each query method starts by calling
 * openDB and returns an empty result when it fails. getAllCheckSideDetails takes item definitions
 * from JLPZ_SystemDBOperation, merges results in through setCheckResult and drops items without a
 * result.
 */
package com.ixvivel.zlys.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.zlys.bean.ItemDetail;
import com.ixvivel.zlys.bean.PzPicture;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JLPZ_UserDBOperation {
    private static final String dbPath = Constants.SD_PATH
            + "/jky/Mobile_XMXT/database/XMXT_user.db";
    private static final String djdbPath = Constants.SD_PATH
            + "/JKY/Mobile_JLPZ/database/XMXT_user.db";

    private static JLPZ_UserDBOperation instance = null;

    private static final String PLAN_DETAIL = "jlpz_samplingplandatial";
    private static final String SAMPLINGPLAN = "jlpz_samplingplan";
    private static final String CUSTOM_SIDE = "jlpz_custom_side";
    private static final String FBFXGL = "jlpz_fbfxgl";
    private String CHECK_SIDE = "jlpz_check_side";
    private String CHECK_SIDE_DETAIL = "jlpz_check_side_detail";
    private String PICTURE = "jlpz_pictures";
    private String PROJECT = "project";

    private SQLiteDatabase mdb;

    private JLPZ_UserDBOperation() {
    }

    public static JLPZ_UserDBOperation getInstance() {
        if (instance == null) {
            instance = new JLPZ_UserDBOperation();
        }
        return instance;
    }

    private boolean openDB() {
        if (hasDB()) {
            if (ZlysApplication.mVerEnum == VerEnum.MobileZLYS) {
                // A handle that is already open is kept, so if mVerEnum changes while it is open,
                // the earlier file stays in use until the handle is closed.
                if (mdb == null || !mdb.isOpen()) {
                    mdb = SQLiteDatabase.openDatabase(djdbPath, null, 0);
                }
            } else {

                if (mdb == null || !mdb.isOpen()) {
                    mdb = SQLiteDatabase.openDatabase(dbPath, null, 0);
                }
            }
            return true;
        } else {
            return false;
        }
    }


    private boolean hasDB() {
        // Checks the same edition-dependent path that openDB opens, so the two branches must stay
        // in step.
        if (ZlysApplication.mVerEnum == VerEnum.MobileZLYS) {
            File dbFile = new File(djdbPath);
            if (dbFile.exists()) {
                return true;
            } else {
                return false;
            }
        } else {

            File dbFile = new File(dbPath);
            if (dbFile.exists()) {
                return true;
            } else {
                return false;
            }
        }

    }


    /**
     * Looks the column up by name on every call; the name must be among the query's result
     * columns.
     */
    private String getString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    private int getInt(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }

    /**
     * 根据分部、子分部、分项、单位工程ID获取对应的所有的检查记录
     *
     * @param fb_id         分部id
     * @param zfb_id        子分部id
     * @param fx_id         分项id
     * @param unitProjectId 单位工程id
     * @return
     */
    public List<CheckSide> getPzCheckSideRecords(String fb_id, String zfb_id, String fx_id, String unitProjectId) {
        // Works in two passes: it first collects every checkrecord_id linked to the exact fb_id,
        // zfb_id, fx_id and unit-project combination, then loads each referenced check_side row by
        // _id.
        if (openDB()) {
            List<String> checkSideIds = new ArrayList<String>();
            Cursor cursor = mdb
                    .rawQuery(
                            " select checkrecord_id from "
                                    + FBFXGL
                                    + " where fb_id = ? and zfb_id = ? and fx_id = ? and unitproject_id = ? "
                            , new String[]{fb_id, zfb_id, fx_id, unitProjectId});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        checkSideIds.add(cursor.getString(0));

                    } while (cursor.moveToNext());
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            List<CheckSide> items = new ArrayList<CheckSide>();
            // Ids with no check_side row are skipped, and an id listed twice in the link table
            // yields two equal CheckSide entries. List order follows the link query, which has no
            // ORDER BY.
            if (checkSideIds.size() > 0) {
                String sql = " select * from " + CHECK_SIDE
                        + " where _id = ? ";
                Cursor c = null;
                for (int i = 0; i < checkSideIds.size(); i++) {
                    c = mdb.rawQuery(sql, new String[]{checkSideIds.get(i)});
                    if (c != null && c.getCount() > 0) {
                        c.moveToFirst();
                        CheckSide check = new CheckSide();
                        check.setId(getString(c, "_id"));
                        check.setProjectId(getString(c, "project_id"));
                        check.setSideName(getString(c, "side_name"));
                        check.setSideId(getString(c, "side_id"));
                        check.setPart(getString(c, "side_part"));
                        check.setCheckDate(getString(c, "side_date"));
                        check.setWeather(getString(c, "side_weather"));
                        check.setStartTime(getString(c, "start_time"));
                        check.setEndTime(getString(c, "end_time"));
                        check.setProblem(getString(c, "problem"));
                        check.setSuggestion(getString(c, "feedback"));
                        check.setGlFbfxName(getString(c, "ssfx_name"));
                        check.setCreatTime(getString(c, "create_time"));
                        check.setUploaded(getInt(c, "isUpload"));
                        items.add(check);
                    }
                    c.close();
                }


            }
            return items;
        } else {
            return new ArrayList<CheckSide>();
        }
    }

    /**
     * 根据分项ID、单位工程ID判断是否有检查记录
     *
     * @param fx_id         分项id
     * @param unitProjectId 单位工程id
     * @return
     */
    public boolean isExistsPzRecord(String fx_id, String unitProjectId) {
        // Matches only fx_id and unitproject_id, so a link under any fb_id or zfb_id counts, and
        // one matching row is enough.
        if (openDB()) {
            Cursor cursor = mdb
                    .rawQuery(
                            " select * from " + FBFXGL
                                    + " where fx_id = ? and unitproject_id = ? "
                            , new String[]{fx_id, unitProjectId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            if (cursor != null) {
                cursor.close();
            }

        }
        return false;
    }

    /**
     * 根据检查部位表的id 获取对应的检查部位对象
     *
     * @param id
     * @return
     */
    public CheckSide getCheckSide(String id) {
        // Never returns null: a missing database or id yields a new CheckSide with its fields
        // unset. Only the first matching row is read.
        if (openDB()) {

            String sql = "select * from " + CHECK_SIDE + " where _id = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[]{id});
            if (cursor.moveToFirst()) {
                CheckSide cs = new CheckSide();
                cs.setId(getString(cursor, "_id"));
                cs.setSideName(getString(cursor, "side_name"));
                cs.setCheckDate(getString(cursor, "side_date"));
                cs.setEndTime(getString(cursor, "end_time"));
                cs.setPart(getString(cursor, "side_part"));
                cs.setProjectId(getString(cursor, "project_id"));
                cs.setProblem(getString(cursor, "problem"));
                cs.setSuggestion(getString(cursor, "feedback"));
                cs.setStartTime(getString(cursor, "start_time"));
                cs.setWeather(getString(cursor, "side_weather"));
                cs.setUploaded(getInt(cursor, "isUpload"));
                cs.setSideId(getString(cursor, "side_id"));
                cs.setGlFbfxName(getString(cursor, "ssfx_name"));
                cursor.close();
                return cs;
            }
            cursor.close();

        }
        return new CheckSide();
    }

    /**
     * 获取一个检查记录的对应的所有照片
     *
     * @param id 检查记录的id
     * @return
     */
    public List<PzPicture> getPictures(String id) {
        // Each picture's record id is set from the argument rather than read from the row, and
        // create_time is read as a long.
        List<PzPicture> pictures = new ArrayList<PzPicture>();
        if (openDB()) {
            String sql = "select * from " + PICTURE
                    + " where record_id = ?";
            Cursor cursor = mdb.rawQuery(sql, new String[]{id});
            if (cursor.moveToFirst()) {
                do {
                    PzPicture p = new PzPicture();
                    p.setId(getString(cursor, "_id"));
                    p.setPath(getString(cursor, "pic_path"));
                    p.setRecordId(id);
                    p.setTime(cursor.getLong(cursor
                            .getColumnIndex("create_time")));
                    // Rows whose file is gone from storage are left out, so the list can be
                    // shorter than the table; e.g. three rows with one missing file give two
                    // pictures.
                    if (isPictureExist(p.getPath())) {
                        pictures.add(p);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return pictures;
    }

    /**
     * 判断照片是否存在， 因为有可能本地的照片被删除 但是没有修改数据库，应该以照片是否存在作为判断依据
     *
     * @param path
     * @return
     */
    public boolean isPictureExist(String path) {
        // Checks storage only, not the database; a null path makes new File throw
        // NullPointerException.
        File file = new File(path);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 根据检查记录id和部位id，获取这个部位所有下属的验收项分类下的所有检查项
     *
     * @param recordId 检查记录的id
     * @param side_id  部位id
     * @return key 表示不同的检测项目，， value 表示具体的检查项（ 检查项 + 检查结果 ）
     */
    public Map<Integer, List<ItemDetail>> getAllCheckSideDetails(
            String recordId, String side_id) {
        // Always holds keys 1 to 5, one per item category, and each key maps to a list that may be
        // empty.
        Map<Integer, List<ItemDetail>> map = new HashMap<Integer, List<ItemDetail>>();
        // flag runs 1 to 5 because the bound is flag < 6. Each pass makes one system-database
        // query plus one user-database query per item.
        for (int flag = 1; flag < 6; flag++) {
            List<ItemDetail> items = new ArrayList<ItemDetail>();
            // setCheckResult fills each item's result in place from this record's stored details.
            items = JLPZ_SystemDBOperation
                    .getInstance()
                    .getCheckSideItemDetails(side_id, flag);
            // 再次设置值
            setCheckResult(items, recordId);
            // 过滤结果， 只保存检查结果不为空的值
            List<ItemDetail> tempIt = new ArrayList<ItemDetail>();
            // Keeps an item only when it has a non-empty result name; e.g. for items A and B where
            // only A has a stored result, just A is kept.
            for (int pos = 0; pos < items.size(); pos++) {
                if (!TextUtils.isEmpty(items.get(pos).getResultName())) {
                    tempIt.add(items.get(pos));
                }
            }
            map.put(flag, tempIt);
        }
        // Logs the whole map under the devtag tag at info level.
        Log.i("devtag", map.toString());
        return map;
    }

    /**
     * 根据传入的检查部位记录的id , 重新设置检查项对象的结果
     *
     * @param checkDetails 被查表得到的 检查项对象
     * @param id
     */
    public void setCheckResult(List<ItemDetail> checkDetails, String id) {
        // Does nothing for a null or empty list, an empty record id or a missing database, leaving
        // the items unchanged.
        if (null != checkDetails && checkDetails.size() > 0 && !TextUtils.isEmpty(id)) {
            if (openDB()) {
                String sql = "select check_result from " + CHECK_SIDE_DETAIL
                        + " where check_side_id = ? and item_details_id = ?";
                String result = null;
                Cursor cursor = null;
                // Runs one query per item, keyed by record id and item id; only the first matching
                // row's check_result is used.
                for (int i = 0; i < checkDetails.size(); i++) {
                    cursor = mdb.rawQuery(sql,
                            new String[]{id, checkDetails.get(i).getId()});
                    if (cursor.moveToFirst()) {
                        result = cursor.getString(0);
                        // A null or empty stored result leaves the item's existing result name in
                        // place instead of clearing it. E.g. for items A and B with rows (id, A,
                        // "OK") and (id, B, empty), A gets "OK" and B keeps its old value.
                        if (!TextUtils.isEmpty(result)) {
                            checkDetails.get(i).setResultName(result);
                        }
                    }
                    cursor.close();
                }
            }

        }
    }
}
