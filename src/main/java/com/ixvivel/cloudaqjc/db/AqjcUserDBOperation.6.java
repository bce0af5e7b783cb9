package com.ixvivel.cloudaqjc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.ixvivel.cloudaqjc.bean.CheckAgain;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailSmall;
import com.ixvivel.cloudaqjc.bean.SpecialCheckDetail;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the aqjc_* tables through one SQLiteDatabase handle. Every method except
 * updatePictureShouldUP calls openDB() before it touches mdb.
 */
public class AqjcUserDBOperation {

    private static String CSYNSIGN = "syn";
    private static String SPECIAL_CHECK_DETAIL = "aqjc_special_check_detail";
    private static String NORMAL_CHECK_DETAIL = "aqjc_normal_check_detail";
    private static String CHECK_RESULT = "aqjc_check_result";
    private static String SCORE_ITEM = "aqjc_score_item";
    private static String SCORE_ITEM_DETAIL_BIG = "aqjc_score_item_detail_big";
    private static String SCORE_ITEM_DETAIL_SMALL = "aqjc_score_item_detail_small";
    private static String CHECK_AGAIN = "aqjc_check_again";
    private SQLiteDatabase mdb;

    /**
     * Upsert by _id: an existing row is overwritten with all six columns, otherwise a new row is
     * inserted.
     */
    public void insertScoreItemDetailBig(ScoreItemDetailBig scoreItemDetailBig) {
        openDB();
        String checkSql = "select * from " + SCORE_ITEM_DETAIL_BIG + " where _id = ?";

        ContentValues cv = new ContentValues();
        cv.put("_id", scoreItemDetailBig.getId());
        cv.put("score_item_id", scoreItemDetailBig.getScoreItemId());
        cv.put("item_content_id", scoreItemDetailBig.getItemContentId());
        cv.put("con_score", scoreItemDetailBig.getConScore());
        cv.put("chosen", scoreItemDetailBig.getChosen());
        cv.put("state", scoreItemDetailBig.getState());

        Cursor cursor = mdb.rawQuery(checkSql, new String[]{scoreItemDetailBig.getId()});
        if (cursor != null && cursor.getCount() > 0) {
            mdb.update(SCORE_ITEM_DETAIL_BIG, cv, " _id = ? ", new String[]{scoreItemDetailBig.getId()});
            cursor.close();
        } else {
            mdb.insert(SCORE_ITEM_DETAIL_BIG, null, cv);
        }
    }

    /**
     * Plain insert with no existence check, and the state column is not written.
     */
    public void insertScoreItemDetailBig_old(ScoreItemDetailBig scoreItemDetailBig) {
        openDB();

        ContentValues cv = new ContentValues();
        cv.put("_id", scoreItemDetailBig.getId());
        cv.put("score_item_id", scoreItemDetailBig.getScoreItemId());
        cv.put("item_content_id", scoreItemDetailBig.getItemContentId());
        cv.put("con_score", scoreItemDetailBig.getConScore());
        cv.put("chosen", scoreItemDetailBig.getChosen());
        mdb.insert(SCORE_ITEM_DETAIL_BIG, null, cv);
    }

    public void updateScoreItemDetailBigScore(String detailBigId, float score, String handState) {
        ContentValues cv = new ContentValues();
        // The float is stored as text, e.g. 2.5f becomes "2.5" and 3f becomes "3.0".
        cv.put("con_score", score + "");
        cv.put("state", handState);

        openDB();
        mdb.update(SCORE_ITEM_DETAIL_BIG, cv, "_id = ?", new String[]{detailBigId});
    }

    public void updateScoreItemDetailBigChosen(String detailBigId, int chosen, String handState) {
        ContentValues cv = new ContentValues();
        cv.put("chosen", chosen);

        // Only this combination resets the score to "0.0". Otherwise con_score is kept. The state
        // column is not written here, even though handState is passed.
        if ("0".equals(handState) && chosen == 1) {
            cv.put("con_score", "0.0");
        }
        openDB();
        mdb.update(SCORE_ITEM_DETAIL_BIG, cv, "_id = ?", new String[]{detailBigId});
    }

    /**
     * Never returns null. With no match the bean keeps its defaults, and with several matches only
     * the first row is read.
     */
    public ScoreItemDetailBig getScoreItemDetailBig(String scoreItemId, String itemContentId) {
        String sql = "select * from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreItemId, itemContentId});
        ScoreItemDetailBig scoreItemDetailBig = new ScoreItemDetailBig();
        if (cursor.moveToFirst()) {
            scoreItemDetailBig.setChosen(cursor.getInt(cursor.getColumnIndex("chosen")));
            scoreItemDetailBig.setConScore(cursor.getString(cursor.getColumnIndex("con_score")));
            scoreItemDetailBig.setItemContentId(itemContentId);
            scoreItemDetailBig.setScoreItemId(scoreItemId);
            scoreItemDetailBig.setState(cursor.getString(cursor.getColumnIndex("state")));
            scoreItemDetailBig.setId(cursor.getString(cursor.getColumnIndex("_id")));
        }
        return scoreItemDetailBig;
    }

    public List<ScoreItemDetailBig> getScoreItemDetailBigs(String scoreItemId, int type) {
        // Keeps unchosen rows, plus chosen rows whose con_score is not the text '0'. The
        // comparison is against that exact text.
        String sql = "select _id, con_score, item_content_id, chosen,state from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and ((chosen = '1' and con_score != '0') or chosen = '0') ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreItemId});
        List<ScoreItemDetailBig> scoreItemDetailBigs = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            // type 1 selects instance 2 and any other type selects instance 1. It is fetched once
            // per call, and only when rows exist.
            AqjcSystemDBOperation aqjcSystemDBOperation = type == 1 ? AqjcSystemDBOperation.getInstance(2) : AqjcSystemDBOperation.getInstance(1);
            if (cursor.moveToFirst()) {
                do {
                    ScoreItemDetailBig detailBig = new ScoreItemDetailBig();
                    // Column indexes follow the select list: 0 _id, 1 con_score, 2
                    // item_content_id, 3 chosen, 4 state. Reordering the select breaks these
                    // reads.
                    detailBig.setConScore(cursor.getString(1));
                    detailBig.setScoreItemId(scoreItemId);
                    detailBig.setId(cursor.getString(0));
                    detailBig.setItemContentId(cursor.getString(2));
                    detailBig.setChosen(cursor.getInt(3));
                    detailBig.setState(cursor.getString(4));
                    // Looked up by item_content_id. Element 0 becomes shouldScore and element 1
                    // becomes isMust.
                    int[] shouldScore = aqjcSystemDBOperation.getShouldScore(cursor.getString(2));
                    detailBig.setShouldScore(shouldScore[0]);
                    detailBig.setIsMust(shouldScore[1]);
                    scoreItemDetailBigs.add(detailBig);
                }
                while (cursor.moveToNext());
            }
        }
        return scoreItemDetailBigs;
    }

    /**
     * @param scoreItemId
     * @param itemContentId
     * @return new String[]{"" + conscore, "" + chosen, state};
     */
    public String[] getConScore(String scoreItemId, String itemContentId) {
        String sql = "select con_score, chosen ,state from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreItemId, itemContentId});

        float conscore = 0;
        int chosen = 0;
        String state = "";
        if (cursor.moveToFirst()) {
            conscore = cursor.getFloat(0);
            chosen = cursor.getInt(1);
            state = cursor.getString(2);
        }
        // No match yields {"0.0", "0", ""}. The score is read as a float, so a stored 5 comes back
        // as "5.0".
        return new String[]{"" + conscore, "" + chosen, state};
    }

    public float[] getConScore_old(String scoreItemId, String itemContentId) {
        String sql = "select con_score, chosen from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreItemId, itemContentId});

        float conscore = 0;
        // Unlike getConScore, chosen defaults to 1 when no row matches.
        float chosen = 1;
        if (cursor.moveToFirst()) {
            conscore = cursor.getFloat(0);
            chosen = cursor.getFloat(1);
        }
        return new float[]{conscore, chosen};
    }

    /**
     * Returns null when the id is absent, unlike the two-argument lookup above.
     */
    public ScoreItemDetailBig getScoreItemDetailBig(String scoreItemDetailBigId) {
        String sql = "select * from " + SCORE_ITEM_DETAIL_BIG + " where _id = ? ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreItemDetailBigId});
        if (cursor.moveToFirst()) {
            ScoreItemDetailBig big = new ScoreItemDetailBig();
            big.setChosen(cursor.getInt(cursor.getColumnIndex("chosen")));
            big.setConScore(cursor.getString(cursor.getColumnIndex("con_score")));
            big.setItemContentId(cursor.getString(cursor.getColumnIndex("item_content_id")));
            big.setScoreItemId(cursor.getString(cursor.getColumnIndex("score_item_id")));
            big.setId(cursor.getString(cursor.getColumnIndex("_id")));
            big.setState(cursor.getString(cursor.getColumnIndex("state")));
            return big;
        }
        return null;
    }

    public String getCheckResultId(String scoreItemId, String itemContentDetailId, String itemContentId) {
        // Arguments bind in placeholder order: scoreItemId, scoreItemId, itemContentId,
        // itemContentDetailId. Both score_item_id filters take the same value. With "=" against a
        // subquery, SQLite uses only the first row the subquery returns.
        String sql = "select _id from " + CHECK_RESULT + " where check_detail_id = (select _id from " + SCORE_ITEM_DETAIL_SMALL
                + " where score_item_id = ? and score_item_detail_big_id =  (select _id from " + SCORE_ITEM_DETAIL_BIG + " where score_item_id = ? and item_content_id = ?)"
                + "  and item_content_detail_id = ?)";
        openDB();
        // Stays an empty string when no check result matches.
        String ckeckId = "";
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreItemId, scoreItemId, itemContentId, itemContentDetailId});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            ckeckId = cursor.getString(0);
            cursor.close();
        }
        return ckeckId;
    }

    public List<CheckAgain> getCheckAgains(String checkResultId) {
        List<CheckAgain> checkAgains = new ArrayList<>();
        // Only re-checks that already have an actual check time. Each one also loads its pictures
        // by its own _id.
        String sql = "select * from " + CHECK_AGAIN + " where check_result_id = ? and check_time_actual is not null";
        openDB();
        Cursor c = mdb.rawQuery(sql, new String[]{checkResultId});
        while (c.moveToNext()) {
            CheckAgain checkAgain = new CheckAgain();
            String id = c.getString(c.getColumnIndex("_id"));
            checkAgain.setId(id);
            checkAgain.setCheckTimePlan(c.getString(c.getColumnIndex("check_time_plan")));
            checkAgain.setCheckTimeActual(c.getString(c.getColumnIndex("check_time_actual")));
            checkAgain.setCheckResult(c.getInt(c.getColumnIndex("check_result")));
            checkAgain.setPhotos(getCheckPictures(id));
            checkAgains.add(checkAgain);
        }
        return checkAgains;
    }

    public CheckAgain getCheckAgain(String checkResultId) {
        // The re-check without an actual time. The break means only the first row is read, and
        // with no row the bean stays empty.
        String sql = "select * from " + CHECK_AGAIN + " where check_result_id = ? and check_time_actual is null";
        openDB();
        Cursor c = mdb.rawQuery(sql, new String[]{checkResultId});
        CheckAgain checkAgain = new CheckAgain();
        while (c.moveToFirst()) {
            checkAgain.setId(c.getString(c.getColumnIndex("_id")));
            checkAgain.setCheckResultId(checkResultId);
            checkAgain.setCheckTimePlan(c.getString(c.getColumnIndex("check_time_plan")));
            break;
        }
        return checkAgain;
    }

    /**
     * Returns the first re-check id for the result whether or not it has an actual time, or null
     * when there is none.
     */
    public String hasCheckAgain(String checkResultId) {
        String sql = "select _id from " + CHECK_AGAIN + " where check_result_id = ?";
        openDB();
        String checkAgainId = null;
        Cursor c = mdb.rawQuery(sql, new String[]{checkResultId});
        if (c.moveToFirst()) {
            checkAgainId = c.getString(0);
            c.close();
        }
        return checkAgainId;
    }

    /**
     * 取出未上传的复查信息
     *
     * @param normalCheckid
     * @return
     */
    public List<CheckAgain> getUploadCheckAgain(String normalCheckid) {
        // Joins normal check detail to check result to re-check. Only re-checks with uploaded = 0
        // under the given normal check are kept.
        String sql = "select c.* from " + CHECK_AGAIN + " c, " + CHECK_RESULT + " a, " + NORMAL_CHECK_DETAIL + " b " +
                "where b.normal_check_id = ? and b._id = a.check_detail_id and c.uploaded = 0 and c.check_result_id = a._id";
        openDB();
        Cursor c = mdb.rawQuery(sql, new String[]{normalCheckid});
        List<CheckAgain> checkAgains = new ArrayList<>();
        while (c.moveToNext()) {
            CheckAgain checkAgain = new CheckAgain();
            checkAgain.setId(c.getString(c.getColumnIndex("_id")));
            checkAgain.setCheckResultId(c.getString(c.getColumnIndex("check_result_id")));
            checkAgain.setCheckTimePlan(c.getString(c.getColumnIndex("check_time_plan")));
            checkAgain.setCheckTimeActual(c.getString(c.getColumnIndex("check_time_actual")));
            checkAgain.setCheckResult(c.getInt(c.getColumnIndex("check_result")));
            checkAgain.setResultDescription(c.getString(c.getColumnIndex("result_description")));
            checkAgains.add(checkAgain);
        }
        return checkAgains;
    }


    public void insertScoreItemDetailSamll(ScoreItemDetailSmall scoreItemDetailSmall) {
        openDB();
        ContentValues cv = new ContentValues();
        cv.put("score_item_detail_big_id", scoreItemDetailSmall.getScoreItemDetailBigId());
        cv.put("score_item_id", scoreItemDetailSmall.getScoreItemId());
        cv.put("item_content_detail_id", scoreItemDetailSmall.getItemContentDetailId());
        cv.put("con_score", scoreItemDetailSmall.getConScore());
        cv.put("check_part", scoreItemDetailSmall.getCheckPart());
        cv.put("check_result_id", scoreItemDetailSmall.getCheckResultId());
        cv.put("recheck_time", scoreItemDetailSmall.getRecheckTime());
        cv.put("has_recheck", scoreItemDetailSmall.getHasRecheck());
        cv.put("has_picture", scoreItemDetailSmall.getHasPicture());
        // Existence is checked before _id is put into the values, so an update never rewrites the
        // key. _id is added only on the insert path.
        if (hasScoreItemDetailSmall(scoreItemDetailSmall.getId())) {
            mdb.update(SCORE_ITEM_DETAIL_SMALL, cv, "_id = ?", new String[]{scoreItemDetailSmall.getId()});
        } else {
            cv.put("_id", scoreItemDetailSmall.getId());
            mdb.insert(SCORE_ITEM_DETAIL_SMALL, null, cv);
        }
    }

    public boolean hasScoreItemDetailSmall(String ids) {
        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where _id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{ids});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        return false;
    }

    /**
     * Builds a quoted, comma-separated list, e.g. item ids A and B give "'A','B'". No rows give an
     * empty string. The user filter is Constants.USER_ID, not a parameter.
     */
    public String getCheckedItemIds(String projectId) {
        openDB();
        String sql = "select distinct item_id from " + SCORE_ITEM + " where score_check_id = ? and user_id = ?";
        Cursor cursor = mdb.rawQuery(sql, new String[]{projectId, Constants.USER_ID});
        StringBuilder idsBuffer = new StringBuilder();
        while (cursor.moveToNext()) {
            idsBuffer.append("'").append(cursor.getString(0)).append("',");
        }
        String itemids = idsBuffer.toString();
        // drop the trailing comma
        if (!TextUtils.isEmpty(itemids) && itemids.length() > 1) {
            itemids = itemids.substring(0, itemids.length() - 1);
        }
        System.out.println("itemIds = " + itemids);
        return itemids;
    }

    public ScoreItemDetailSmall getScoreItemDetailSamll(String scoreItemId, String scoreItemDetailBigId,
                                                        String itemContentDetailId) {
        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id = ? and score_item_detail_big_id = ? "
                + " and item_content_detail_id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreItemId, scoreItemDetailBigId, itemContentDetailId});
        if (cursor.moveToFirst()) {
            ScoreItemDetailSmall scoreItemDetailSmall = new ScoreItemDetailSmall();
            scoreItemDetailSmall.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            scoreItemDetailSmall.setCheckResultId(cursor.getString(cursor.getColumnIndex("check_result_id")));
            scoreItemDetailSmall.setConScore(cursor.getString(cursor.getColumnIndex("con_score")));
            scoreItemDetailSmall.setHasPicture(cursor.getInt(cursor.getColumnIndex("has_picture")));
            scoreItemDetailSmall.setHasRecheck(cursor.getInt(cursor.getColumnIndex("has_recheck")));
            scoreItemDetailSmall.setId(cursor.getString(cursor.getColumnIndex("_id")));
            scoreItemDetailSmall.setItemContentDetailId(itemContentDetailId);
            scoreItemDetailSmall.setRecheckTime(cursor.getString(cursor.getColumnIndex("recheck_time")));
            scoreItemDetailSmall.setScoreItemDetailBigId(scoreItemDetailBigId);
            scoreItemDetailSmall.setScoreItemId(scoreItemId);
            return scoreItemDetailSmall;
        }
        return null;
    }

    /**
     * Unlike the three-argument lookup, score_item_id, the big detail id and
     * item_content_detail_id stay unset here.
     */
    public ScoreItemDetailSmall getScoreItemDetailSamll(String checkResuldId) {
        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where check_result_id = ? ";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkResuldId});
        if (cursor.moveToFirst()) {
            ScoreItemDetailSmall scoreItemDetailSmall = new ScoreItemDetailSmall();
            scoreItemDetailSmall.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            scoreItemDetailSmall.setCheckResultId(cursor.getString(cursor.getColumnIndex("check_result_id")));
            scoreItemDetailSmall.setConScore(cursor.getString(cursor.getColumnIndex("con_score")));
            scoreItemDetailSmall.setHasPicture(cursor.getInt(cursor.getColumnIndex("has_picture")));
            scoreItemDetailSmall.setHasRecheck(cursor.getInt(cursor.getColumnIndex("has_recheck")));
            scoreItemDetailSmall.setId(cursor.getString(cursor.getColumnIndex("_id")));
            scoreItemDetailSmall.setRecheckTime(cursor.getString(cursor.getColumnIndex("recheck_time")));
            return scoreItemDetailSmall;
        }
        return null;
    }

    /**
     * 根据score_check_id得到未上传评分项下的ScoreItemDetailSamll
     *
     * @param scoreItemId
     * @return
     */
    public List<ScoreItemDetailSmall> getScoreItemDetailSamlls(String scoreItemId) {
        // The argument is matched against score_item.score_check_id. Only score items with
        // uploaded = 0 contribute rows.
        String sql = "select * from " + SCORE_ITEM_DETAIL_SMALL + " where score_item_id in(select _id from " + SCORE_ITEM + " where score_check_id = ? and uploaded = 0)";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{scoreItemId});
        List<ScoreItemDetailSmall> scoreItemDetailSmalls = new ArrayList<>();
        while (cursor.moveToNext()) {
            ScoreItemDetailSmall scoreItemDetailSmall = new ScoreItemDetailSmall();
            scoreItemDetailSmall.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            scoreItemDetailSmall.setConScore(cursor.getString(cursor.getColumnIndex("con_score")));
            scoreItemDetailSmall.setId(cursor.getString(cursor.getColumnIndex("_id")));
            scoreItemDetailSmall.setItemContentDetailId(cursor.getString(cursor.getColumnIndex("item_content_detail_id")));
            scoreItemDetailSmall.setScoreItemId(cursor.getString(cursor.getColumnIndex("score_item_id")));
            scoreItemDetailSmalls.add(scoreItemDetailSmall);
        }
        return scoreItemDetailSmalls;
    }


    //--------------更新图片信息状态

    public void updatePictureShouldUP(Bean_CheckPicture up) {
        // Locks on the static String held in CSYNSIGN, which every instance shares, as does
        // getSpecialCheckDetailBySpId. The literal is interned, so any other code synchronizing on
        // "syn" contends for the same lock. Reassigning the field would split the lock.
        synchronized (CSYNSIGN) {

            ContentValues values = new ContentValues();
            values.put("State", 1);
            // This method does not call openDB(). When the handle is not open, the update is
            // skipped without any signal to the caller.
            if (mdb.isOpen()) {
                mdb.update("Bean_CheckPicture", values, "PictureID = ?", new String[]{up.getPictureID()});
            }
        }
    }

    /**
     * 根据专项检查Id获取该专项检查详情
     *
     * @param userId
     * @param specialCheckId
     * @return
     */
    public List<SpecialCheckDetail> getSpecialCheckDetailBySpId(String userId, String specialCheckId, String projectId) {
        synchronized (CSYNSIGN) {
            List<SpecialCheckDetail> details = new ArrayList<>();
            // Rows with check_type 0 are excluded.
            String sql = "select * from " + SPECIAL_CHECK_DETAIL + " where check_type <> 0 and user_id = ? and special_check_id = ? and project_id = ? ";
            openDB();
            Cursor cursor = mdb.rawQuery(sql, new String[]{userId, specialCheckId, projectId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    SpecialCheckDetail specialCheckDetail = new SpecialCheckDetail();
                    specialCheckDetail.setID(cursor.getString(cursor.getColumnIndex("_id")));
                    specialCheckDetail.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
                    specialCheckDetail.setSpecialCheckID(cursor.getString(cursor.getColumnIndex("special_check_id")));
                    specialCheckDetail.setSpecialCheckDetailPID(cursor.getString(cursor.getColumnIndex("special_check_detail_pid")));
                    specialCheckDetail.setSpecialCheckDetailID(cursor.getString(cursor.getColumnIndex("special_check_detail_id")));
                    specialCheckDetail.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
                    specialCheckDetail.setCheckType(cursor.getInt(cursor.getColumnIndex("check_type")));
                    specialCheckDetail.setContent(cursor.getString(cursor.getColumnIndex("content")));
                    specialCheckDetail.setScoreAccordingTo(cursor.getString(cursor.getColumnIndex("score_according_to")));
                    specialCheckDetail.setScore(cursor.getInt(cursor.getColumnIndex("score")));
                    // Taken from the argument. The where clause makes it equal to the row's
                    // user_id.
                    specialCheckDetail.setUserID(userId);
                    specialCheckDetail.setNeedPart(cursor.getInt(cursor.getColumnIndex("need_part")));
                    specialCheckDetail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
                    specialCheckDetail.setShouldScore(cursor.getInt(cursor.getColumnIndex("should_score")));
                    specialCheckDetail.setUpload(cursor.getInt(cursor.getColumnIndex("uploaded")));
                    details.add(specialCheckDetail);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return details;
        }
    }

    public SpecialCheckDetail getSpecialCheckDetail(String checkResultId) {
        SpecialCheckDetail specialCheckDetail = new SpecialCheckDetail();
        // Joins through check_result.check_detail_id. Returns an empty bean, never null, when the
        // result id is unknown.
        String sql = "select a.* from " + SPECIAL_CHECK_DETAIL + " a, " + CHECK_RESULT + " b where a._id = b.check_detail_id and b._id = ?";
        openDB();
        Cursor cursor = mdb.rawQuery(sql, new String[]{checkResultId});
        if (cursor.moveToFirst()) {
            specialCheckDetail.setID(cursor.getString(cursor.getColumnIndex("_id")));
            specialCheckDetail.setProjectID(cursor.getString(cursor.getColumnIndex("project_id")));
            specialCheckDetail.setSpecialCheckID(cursor.getString(cursor.getColumnIndex("special_check_id")));
            specialCheckDetail.setSpecialCheckDetailPID(cursor.getString(cursor.getColumnIndex("special_check_detail_pid")));
            specialCheckDetail.setSpecialCheckDetailID(cursor.getString(cursor.getColumnIndex("special_check_detail_id")));
            specialCheckDetail.setLevel(cursor.getInt(cursor.getColumnIndex("level")));
            specialCheckDetail.setCheckType(cursor.getInt(cursor.getColumnIndex("check_type")));
            specialCheckDetail.setContent(cursor.getString(cursor.getColumnIndex("content")));
            specialCheckDetail.setScoreAccordingTo(cursor.getString(cursor.getColumnIndex("score_according_to")));
            specialCheckDetail.setScore(cursor.getInt(cursor.getColumnIndex("score")));
            specialCheckDetail.setUserID(cursor.getString(cursor.getColumnIndex("user_id")));
            specialCheckDetail.setNeedPart(cursor.getInt(cursor.getColumnIndex("need_part")));
            specialCheckDetail.setCheckPart(cursor.getString(cursor.getColumnIndex("check_part")));
            specialCheckDetail.setShouldScore(cursor.getInt(cursor.getColumnIndex("should_score")));
            specialCheckDetail.setUpload(cursor.getInt(cursor.getColumnIndex("uploaded")));
        }
        return specialCheckDetail;
    }

}
