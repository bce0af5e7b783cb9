/*
 * Reads inspection records, their sampling points and their photos from two SQLite files on the
 * device's storage, opened read-only, and picks which pair of files to use from the application's
 * version enum. One lazily created shared instance holds two handles: mDB for the user database
 * with the jzqy_checkrecords, jzqy_simplingpoint, jzqy_photo and jzqy_fbfxgl tables, and sysDB for
 * the T_CL_JYP_Relation lookup table. Each public query calls openDB first, and if either file is
 * missing it returns an empty list or a Checkrecords with no fields set. For every record row, the
 * record readers call getAllSimplingpointByckrId and join the checkpoint values with semicolons
 * into the record's qybw field.
 */
package com.ixvivel.zlys.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;
import com.ixvivel.zlys.ZlysApplication;
import com.ixvivel.zlys.bean.Checkrecords;
import com.ixvivel.zlys.bean.PhotoJZ;
import com.ixvivel.xmxtcommonlib.bean.Simplingpoint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Query helper with a private constructor, so callers get it only through getInstance and all of
 * them share the two database handles below.
 */
public class JZQY_UserDBHelp {

    /**
     * User database handle read by every record, photo and sampling-point query; it is null or
     * closed until openDB runs, and closeDatabase sets it back to null.
     */
    private SQLiteDatabase mDB;
    /**
     * Lookup database handle; it is read only by getAllCheckRecordsBySamId1, to turn a ys value
     * into a list of CLBH codes.
     */
    private SQLiteDatabase sysDB;
    /**
     * The first pair of paths is used when the version enum is MobileZLYS; any other version uses
     * the xmxt_ pair, which lives in a different directory under the same storage root.
     */
    private static final String dbPath = Constants.SD_PATH + "/JKY/Mobile_JZQY/database/XMXT_user.db";
    private static final String sysdbPath = Constants.SD_PATH + "/JKY/Mobile_JZQY/database/jzqy.db";
    private static final String xmxt_dbPath = Constants.SD_PATH + "/jky/Mobile_XMXT/database/XMXT_user.db";
    private static final String xmxt_sysdbPath = Constants.SD_PATH + "/jky/Mobile_XMXT/database/jzqy.db";
    /**
     * Shared instance, created on the first getInstance call and kept for the life of the class.
     */
    private static JZQY_UserDBHelp jzqySdb;

    private JZQY_UserDBHelp() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call;
     * there is no locking around the null check.
     */
    public static JZQY_UserDBHelp getInstance() {
        if (jzqySdb == null) {
            jzqySdb = new JZQY_UserDBHelp();
        }
        return jzqySdb;
    }

    /**
     * Makes sure both handles are usable before a query, and returns false without opening
     * anything when hasDB reports a missing file.
     */
    private boolean openDB() {
        if (!hasDB()) {
            return false;
        }

        // The version check must match the one in hasDB so that the files opened are the ones
        // whose existence was just checked.
        if (ZlysApplication.mVerEnum == VerEnum.MobileZLYS) {
            // A handle is reopened only when it is null or closed, so repeated queries reuse one
            // connection, and a query after closeDatabase opens the user database again.
            if (mDB == null || !mDB.isOpen()) {
                mDB = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
            }

            if (sysDB == null || !sysDB.isOpen()) {
                sysDB = SQLiteDatabase.openDatabase(sysdbPath, null, SQLiteDatabase.OPEN_READONLY);
            }
        } else {
            if (mDB == null || !mDB.isOpen()) {
                mDB = SQLiteDatabase.openDatabase(xmxt_dbPath, null, SQLiteDatabase.OPEN_READONLY);
            }

            if (sysDB == null || !sysDB.isOpen()) {
                sysDB = SQLiteDatabase.openDatabase(xmxt_sysdbPath, null, SQLiteDatabase.OPEN_READONLY);
            }
        }

        return true;
    }

    /**
     * Both files of the selected pair must exist; if either is absent the result is false, so
     * queries return empty results instead of trying to open a missing path.
     */
    private boolean hasDB() {
        if (ZlysApplication.mVerEnum == VerEnum.MobileZLYS){
            File f = new File(dbPath);
            File s = new File(sysdbPath);
            if (!f.exists() || !s.exists()) {
                return false;
            }
        } else {
            File f = new File(xmxt_dbPath);
            File s = new File(xmxt_sysdbPath);
            if (!f.exists() || !s.exists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Closes and clears only the user database handle; the next query that calls openDB creates a
     * new mDB handle.
     */
    public void closeDatabase() {
        if (mDB != null && mDB.isOpen()) {
            mDB.close();
            mDB = null;
        }
    }

    /**
     * Returns one PhotoJZ per jzqy_photo row whose checkrecords_id equals id. The list is empty
     * when nothing matches or the database files are missing.
     */
    public List<PhotoJZ> getAllPhotoById(String id) {
        List<PhotoJZ> list = new ArrayList<>();
        if (!openDB()) {
            return list;
        }

        // The id is passed as a bound argument, so its text is never spliced into the SQL.
        Cursor c = mDB.rawQuery("select * from jzqy_photo where checkrecords_id = ?", new String[]{id});
        // The count is checked before moveToFirst because the do-while reads the current row
        // before it tests moveToNext, and it must not read from an empty cursor.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                PhotoJZ photoJZ = new PhotoJZ();
                photoJZ.set_id(c.getString(c.getColumnIndex("_id")));
                photoJZ.setCheckrecords_id(c.getString(c.getColumnIndex("checkrecords_id")));
                photoJZ.setPhoto_type(c.getInt(c.getColumnIndex("photo_type")));
                photoJZ.setPath(c.getString(c.getColumnIndex("path")));
                photoJZ.setSamplingfrequency(c.getInt(c.getColumnIndex("samplingfrequency")));
                list.add(photoJZ);
            } while (c.moveToNext());
        }
        // The cursor is closed after the rows are copied into beans, so the returned list does not
        // depend on it.
        c.close();

        return list;
    }
    /**
     * Looks up records whose pid equals the given pid. Every matching row is written into the same
     * Checkrecords object, so when several rows match, each field holds the value from the last
     * row read. When no row matches, a new Checkrecords with no fields set is returned.
     */
    public Checkrecords getscdcheckedBtId(String pid) {
        Checkrecords checkrecords = new Checkrecords();
        if (!openDB()) {
            return checkrecords;
        }
        Cursor c = mDB.rawQuery("select * from jzqy_checkrecords where pid = ?", new String[]{pid});
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                checkrecords.setId(c.getString(c.getColumnIndex("_id")));
                checkrecords.setPid(c.getString(c.getColumnIndex("pid")));
                // Runs a second query on mDB while cursor c is still open; that query's own openDB
                // call finds the handles already open and leaves them as they are.
                List<Simplingpoint> simplingpointList = getAllSimplingpointByckrId(checkrecords.getId());
                // Joins the checkpoints with ";" between them and no trailing separator:
                // checkpoints "A", "B", "C" give "A;B;C", a single "A" gives "A", and no sampling
                // points give "".
                String qybwString = "";
                for (int i = 0; i < simplingpointList.size(); i++) {
                    Simplingpoint simplingpoint = simplingpointList.get(i);
                    if (i == simplingpointList.size() - 1) {
                        qybwString += simplingpoint.getCheckpoint();
                    } else {
                        qybwString += simplingpoint.getCheckpoint() + ";";
                    }
                }
                checkrecords.setQybw(qybwString);
                // Column names differ from the setter names in several places: sampling name comes
                // from simpling_name, representative number from db_num, sampling number from
                // qy_num, and glxm name from ssfx_name.
                checkrecords.setProjectID(c.getString(c.getColumnIndex("project_id")));
                checkrecords.setSampling_name(c.getString(c.getColumnIndex("simpling_name")));
                checkrecords.setSamplingrecordsID(c.getString(c.getColumnIndex("samplingrecords_id")));
                checkrecords.setReportentrytime(c.getString(c.getColumnIndex("reportentrytime")));
                checkrecords.setReportprogress(c.getInt(c.getColumnIndex("reportprogress")));
                checkrecords.setOnecheckresult(c.getInt(c.getColumnIndex("onecheckresult")));
                checkrecords.setPrimarytreatment(c.getString(c.getColumnIndex("primarytreatment")));
                checkrecords.setClassifyID(c.getString(c.getColumnIndex("classifyid")));
                checkrecords.setT_chapterID(c.getString(c.getColumnIndex("t_chapter_id")));
                checkrecords.setCheckreportcode(c.getString(c.getColumnIndex("checkreportcode")));
                checkrecords.setSreportentrytime(c.getString(c.getColumnIndex("sreportentrytime")));
                checkrecords.setJzr(c.getString(c.getColumnIndex("jzr_user_name")));
                checkrecords.setQyr(c.getString(c.getColumnIndex("qyr_user_name")));
                checkrecords.setRepresentativeNum(c.getString(c.getColumnIndex("db_num")));
                checkrecords.setSimplingNum(c.getString(c.getColumnIndex("qy_num")));
                checkrecords.setSimplingPlace(c.getString(c.getColumnIndex("simplingPlace")));
                checkrecords.setGlxm_name(c.getString(c.getColumnIndex("ssfx_name")));

            } while (c.moveToNext());

        }
        c.close();
        return checkrecords;
    }

    /**
     * Returns one Simplingpoint per jzqy_simplingpoint row linked to the given record id, in the
     * order the query returns them. The record readers use this list to build their
     * semicolon-joined qybw text.
     */
    public List<Simplingpoint> getAllSimplingpointByckrId(String id) {
        List<Simplingpoint> list = new ArrayList<>();
        if (!openDB()) {
            return list;
        }
        Cursor c = mDB.rawQuery("select * from jzqy_simplingpoint where checkrecords_id = ?", new String[]{id});
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                Simplingpoint simplingpoint = new Simplingpoint();
                simplingpoint.setId(c.getString(c.getColumnIndex("_id")));
                simplingpoint.setCheckrecords_id(c.getString(c.getColumnIndex("checkrecords_id")));
                simplingpoint.setCheckpoint(c.getString(c.getColumnIndex("checkpoint")));
                simplingpoint.setProjectId(c.getString(c.getColumnIndex("projectid")));
                list.add(simplingpoint);
            } while (c.moveToNext());
        }
        c.close();
        return list;

    }

    /**
     * Matches on the record's own _id rather than on pid, and otherwise fills the object the same
     * way as getscdcheckedBtId.
     */
    public Checkrecords getCheckRecordByckrid(String id) {
        //根据检测记录的id,获取一条检测报告数据
        Checkrecords checkrecords = new Checkrecords();
        if (!openDB())
            return checkrecords;
        Cursor c = mDB.rawQuery("select * from jzqy_checkrecords where _id = ?" , new String[]{id});
        // When more than one row matched, each pass overwrites the same object, so the fields left
        // at the end come from the last row.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                checkrecords.setId(c.getString(c.getColumnIndex("_id")));
                checkrecords.setPid(c.getString(c.getColumnIndex("pid")));
                List<Simplingpoint> simplingpointList = getAllSimplingpointByckrId(checkrecords.getId());
                String qybwString = "";
                for (int i = 0; i < simplingpointList.size(); i++) {
                    Simplingpoint simplingpoint = simplingpointList.get(i);
                    if (i == simplingpointList.size() - 1) {
                        qybwString += simplingpoint.getCheckpoint();
                    } else {
                        qybwString += simplingpoint.getCheckpoint() + ";";
                    }
                }
                checkrecords.setQybw(qybwString);
                checkrecords.setProjectID(c.getString(c.getColumnIndex("project_id")));
                checkrecords.setSampling_name(c.getString(c.getColumnIndex("simpling_name")));
                checkrecords.setSamplingrecordsID(c.getString(c.getColumnIndex("samplingrecords_id")));
                checkrecords.setReportentrytime(c.getString(c.getColumnIndex("reportentrytime")));
                checkrecords.setReportprogress(c.getInt(c.getColumnIndex("reportprogress")));
                checkrecords.setOnecheckresult(c.getInt(c.getColumnIndex("onecheckresult")));
                checkrecords.setPrimarytreatment(c.getString(c.getColumnIndex("primarytreatment")));
                checkrecords.setClassifyID(c.getString(c.getColumnIndex("classifyid")));
                checkrecords.setT_chapterID(c.getString(c.getColumnIndex("t_chapter_id")));
                checkrecords.setCheckreportcode(c.getString(c.getColumnIndex("checkreportcode")));
                checkrecords.setSreportentrytime(c.getString(c.getColumnIndex("sreportentrytime")));
                checkrecords.setJzr(c.getString(c.getColumnIndex("jzr_user_name")));
                checkrecords.setQyr(c.getString(c.getColumnIndex("qyr_user_name")));
                checkrecords.setRepresentativeNum(c.getString(c.getColumnIndex("db_num")));
                checkrecords.setSimplingNum(c.getString(c.getColumnIndex("qy_num")));
                checkrecords.setSimplingPlace(c.getString(c.getColumnIndex("simplingPlace")));
                checkrecords.setGlxm_name(c.getString(c.getColumnIndex("ssfx_name")));
            } while (c.moveToNext());
        }
        c.close();

        return checkrecords;
    }

    /**
     * Joins the jzqy_fbfxgl link table to the records on the four location ids. It keeps only
     * top-level records, meaning pid is null or empty, ordered by reportentrytime descending so
     * the newest entry comes first.
     */
    public List<Checkrecords> getAllCheckRecordsBySamId(String fb_id, String zfb_id, String fx_id, String unitproject_id, String ys) {
        List<Checkrecords> list = new ArrayList<>();
        if (!openDB()) {
            return list;
        }
        // The condition c._id = f.checkrecord_id ties each link row to its record. A record linked
        // by several identical link rows would appear once per link row.
        String sql = "select c.* from jzqy_fbfxgl f,jzqy_checkrecords c where f.fb_id = ?"
                + " and f.zfb_id = ? and f.fx_id = ? and f.unitproject_id = ?"
                + " and c._id = f.checkrecord_id and (c.pid is null or c.pid = '') order by c.reportentrytime desc";

        Cursor c = mDB.rawQuery(sql, new String[]{String.valueOf(fb_id), String.valueOf(zfb_id),
                String.valueOf(fx_id), String.valueOf(unitproject_id)});
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                // A new Checkrecords is created for each row, so every matching record becomes its
                // own list element.
                Checkrecords checkrecords = new Checkrecords();
                checkrecords.setId(c.getString(c.getColumnIndex("_id")));
                checkrecords.setPid(c.getString(c.getColumnIndex("pid")));
                List<Simplingpoint> simplingpointList = getAllSimplingpointByckrId(checkrecords.getId());
                String qybwString = "";
                for (int i = 0; i < simplingpointList.size(); i++) {
                    Simplingpoint simplingpoint = simplingpointList.get(i);
                    if (i == simplingpointList.size() - 1) {
                        qybwString += simplingpoint.getCheckpoint();
                    } else {
                        qybwString += simplingpoint.getCheckpoint() + ";";
                    }
                }
                checkrecords.setQybw(qybwString);
                checkrecords.setProjectID(c.getString(c.getColumnIndex("project_id")));
                checkrecords.setSampling_name(c.getString(c.getColumnIndex("simpling_name")));
                checkrecords.setSamplingrecordsID(c.getString(c.getColumnIndex("samplingrecords_id")));
                checkrecords.setReportentrytime(c.getString(c.getColumnIndex("reportentrytime")));
                checkrecords.setReportprogress(c.getInt(c.getColumnIndex("reportprogress")));
                checkrecords.setOnecheckresult(c.getInt(c.getColumnIndex("onecheckresult")));
                checkrecords.setPrimarytreatment(c.getString(c.getColumnIndex("primarytreatment")));
                checkrecords.setClassifyID(c.getString(c.getColumnIndex("classifyid")));
                checkrecords.setT_chapterID(c.getString(c.getColumnIndex("t_chapter_id")));
                checkrecords.setCheckreportcode(c.getString(c.getColumnIndex("checkreportcode")));
                checkrecords.setSreportentrytime(c.getString(c.getColumnIndex("sreportentrytime")));
                checkrecords.setJzr(c.getString(c.getColumnIndex("jzr_user_name")));
                checkrecords.setQyr(c.getString(c.getColumnIndex("qyr_user_name")));
                checkrecords.setRepresentativeNum(c.getString(c.getColumnIndex("db_num")));
                checkrecords.setSimplingNum(c.getString(c.getColumnIndex("qy_num")));
                checkrecords.setSimplingPlace(c.getString(c.getColumnIndex("simplingPlace")));
                checkrecords.setGlxm_name(c.getString(c.getColumnIndex("ssfx_name")));
                list.add(checkrecords);
            } while (c.moveToNext());
        }
        c.close();

        return list;
    }

    /**
     * Works in two steps. First it collects the CLBH codes that T_CL_JYP_Relation maps to ys. Then
     * it returns record ckrId together with its child records (pid equal to ckrId), but only those
     * linked through jzqy_fbfxgl to the four location ids and whose t_chapter_id is one of the
     * collected codes, newest first.
     */
    public List<Checkrecords> getAllCheckRecordsBySamId1(String fb_id, String zfb_id, String fx_id, String unitproject_id, String ys, String ckrId) {
        List<Checkrecords> list = new ArrayList<>();
        if (!openDB()) {
            return list;
        }
        // This lookup runs on sysDB, the second file, and is the only reason both files must be
        // present for this method.
        Cursor cursor = sysDB.rawQuery("select CLBH from T_CL_JYP_Relation where JYPBH = ?", new String[]{ys});
        cursor.getCount();
        // When ys maps to no codes, the record query is skipped and the empty list is returned,
        // which avoids building an IN clause with nothing inside it.
        if (cursor.moveToFirst()) {
            StringBuffer stringBuffer = new StringBuffer();
            do {
                // isLast decides whether a comma follows the code, so codes X and Y build the text
                // 'X','Y'.
                if (cursor.isLast())
                    stringBuffer.append("'" + cursor.getString(0) + "'");
                else {
                    stringBuffer.append("'" + cursor.getString(0) + "',");
                }
                cursor.getString(0);
            } while (cursor.moveToNext());

            // The collected codes are written straight into the IN clause text as quoted literals,
            // while the location ids and ckrId are bound as arguments; ckrId is bound twice, once
            // for the _id test and once for the pid test.
            String sql = "select c.* from jzqy_fbfxgl f,jzqy_checkrecords c where f.fb_id = ?" +
                    " and f.zfb_id = ? and f.fx_id = ? and f.unitproject_id = ?" +
                    " and c._id = f.checkrecord_id " +
                    " and (c._id = ? or c.pid =  ? ) and c.t_chapter_id in (" + stringBuffer.toString() + ") order by c.reportentrytime desc";

            Cursor c = mDB.rawQuery(sql, new String[]{String.valueOf(fb_id), String.valueOf(zfb_id),
                    String.valueOf(fx_id), String.valueOf(unitproject_id), String.valueOf(ckrId),
                    String.valueOf(ckrId)});

            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                do {
                    Checkrecords checkrecords = new Checkrecords();
                    checkrecords.setId(c.getString(c.getColumnIndex("_id")));
                    checkrecords.setPid(c.getString(c.getColumnIndex("pid")));
                    List<Simplingpoint> simplingpointList = getAllSimplingpointByckrId(checkrecords.getId());
                    String qybwString = "";
                    for (int i = 0; i < simplingpointList.size(); i++) {
                        Simplingpoint simplingpoint = simplingpointList.get(i);
                        if (i == simplingpointList.size() - 1) {
                            qybwString += simplingpoint.getCheckpoint();
                        } else {
                            qybwString += simplingpoint.getCheckpoint() + ";";
                        }
                    }
                    checkrecords.setQybw(qybwString);
                    checkrecords.setProjectID(c.getString(c.getColumnIndex("project_id")));
                    checkrecords.setSampling_name(c.getString(c.getColumnIndex("simpling_name")));
                    checkrecords.setSamplingrecordsID(c.getString(c.getColumnIndex("samplingrecords_id")));
                    checkrecords.setReportentrytime(c.getString(c.getColumnIndex("reportentrytime")));
                    checkrecords.setReportprogress(c.getInt(c.getColumnIndex("reportprogress")));
                    checkrecords.setOnecheckresult(c.getInt(c.getColumnIndex("onecheckresult")));
                    checkrecords.setPrimarytreatment(c.getString(c.getColumnIndex("primarytreatment")));
                    checkrecords.setClassifyID(c.getString(c.getColumnIndex("classifyid")));
                    checkrecords.setT_chapterID(c.getString(c.getColumnIndex("t_chapter_id")));
                    checkrecords.setCheckreportcode(c.getString(c.getColumnIndex("checkreportcode")));
                    checkrecords.setSreportentrytime(c.getString(c.getColumnIndex("sreportentrytime")));
                    checkrecords.setJzr(c.getString(c.getColumnIndex("jzr_user_name")));
                    checkrecords.setQyr(c.getString(c.getColumnIndex("qyr_user_name")));
                    checkrecords.setRepresentativeNum(c.getString(c.getColumnIndex("db_num")));
                    checkrecords.setSimplingNum(c.getString(c.getColumnIndex("qy_num")));
                    checkrecords.setSimplingPlace(c.getString(c.getColumnIndex("simplingPlace")));
                    checkrecords.setGlxm_name(c.getString(c.getColumnIndex("ssfx_name")));
                    list.add(checkrecords);
                } while (c.moveToNext());
            }
            // The inner record cursor is closed inside the branch that opened it; the outer code
            // cursor is closed after the branch, whether or not the branch ran.
            c.close();
        }
        cursor.close();
        return list;
    }

    /**
     * Returns the record whose _id equals id, followed by every record whose pid equals id, each
     * as its own Checkrecords. The query has no order by clause, so the order is whatever SQLite
     * returns.
     */
    public List<Checkrecords> getCheckRecordByckrid1(String id) {
        List<Checkrecords> list = new ArrayList<>();
        if (!openDB())
            return list;
        Cursor c = mDB.rawQuery("select * from jzqy_checkrecords where _id = ? or pid = ?",
                new String[]{String.valueOf(id), String.valueOf(id)});
        // Each row gets its own qybw string from a separate sampling-point query, so a record with
        // many child rows makes one extra query per row.
        if (c != null && c.getCount() > 0) {
            c.moveToFirst();
            do {
                Checkrecords checkrecords = new Checkrecords();
                checkrecords.setId(c.getString(c.getColumnIndex("_id")));
                checkrecords.setPid(c.getString(c.getColumnIndex("pid")));
                List<Simplingpoint> simplingpointList = getAllSimplingpointByckrId(checkrecords.getId());
                String qybwString = "";
                for (int i = 0; i < simplingpointList.size(); i++) {
                    Simplingpoint simplingpoint = simplingpointList.get(i);
                    if (i == simplingpointList.size() - 1) {
                        qybwString += simplingpoint.getCheckpoint();
                    } else {
                        qybwString += simplingpoint.getCheckpoint() + ";";
                    }
                }
                checkrecords.setQybw(qybwString);
                checkrecords.setProjectID(c.getString(c.getColumnIndex("project_id")));
                checkrecords.setSampling_name(c.getString(c.getColumnIndex("simpling_name")));
                checkrecords.setSamplingrecordsID(c.getString(c.getColumnIndex("samplingrecords_id")));
                checkrecords.setReportentrytime(c.getString(c.getColumnIndex("reportentrytime")));
                checkrecords.setReportprogress(c.getInt(c.getColumnIndex("reportprogress")));
                checkrecords.setOnecheckresult(c.getInt(c.getColumnIndex("onecheckresult")));
                checkrecords.setPrimarytreatment(c.getString(c.getColumnIndex("primarytreatment")));
                checkrecords.setClassifyID(c.getString(c.getColumnIndex("classifyid")));
                checkrecords.setT_chapterID(c.getString(c.getColumnIndex("t_chapter_id")));
                checkrecords.setCheckreportcode(c.getString(c.getColumnIndex("checkreportcode")));
                checkrecords.setSreportentrytime(c.getString(c.getColumnIndex("sreportentrytime")));
                checkrecords.setJzr(c.getString(c.getColumnIndex("jzr_user_name")));
                checkrecords.setQyr(c.getString(c.getColumnIndex("qyr_user_name")));
                checkrecords.setRepresentativeNum(c.getString(c.getColumnIndex("db_num")));
                checkrecords.setSimplingNum(c.getString(c.getColumnIndex("qy_num")));
                checkrecords.setSimplingPlace(c.getString(c.getColumnIndex("simplingPlace")));
                checkrecords.setGlxm_name(c.getString(c.getColumnIndex("ssfx_name")));
                list.add(checkrecords);
            } while (c.moveToNext());
        }
        // The cursor is closed before returning; the mDB handle stays open so later calls can
        // reuse it.
        c.close();

        return list;
    }
}
