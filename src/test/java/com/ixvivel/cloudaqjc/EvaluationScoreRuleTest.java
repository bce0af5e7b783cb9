/*
 * Checks CalculateScoreUtil's item score rule on detail rows written straight into the user
 * database by deduct. Each row records the points taken off one content of a score item and a
 * chosen flag; the tests pass 0 for the content treated as not applicable. The second test
 * computes a score under the German default locale, where decimals print with commas. It stores
 * that total as a ScoreItem and reads it back through getScoreCheckScore. The locale is restored
 * in finally, so later tests keep the default.
 */
package com.ixvivel.cloudaqjc;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ixvivel.cloudaqjc.bean.B_T_CheckItem;
import com.ixvivel.cloudaqjc.bean.ScoreItem;
import com.ixvivel.cloudaqjc.bean.ScoreItemDetailBig;
import com.ixvivel.cloudaqjc.db.AqjcSystemDBOperation;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.CalculateScoreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The score of an evaluated item (安全管理: 保证项目 30 + 30, 一般项目 20 + 20): what is left of
 * each chosen content, over what it should score; 0 when the 保证项目 keep under 40 points; contents
 * marked not applicable count for nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationScoreRuleTest {

    @Test
    public void keptPointsOverShouldScoreAndZeroUnderFortyOnTheMainContents() throws Exception {
        AqjcHost.start();
        AqjcUserDBOperation udb = AqjcUserDBOperation.getInstance();
        AqjcSystemDBOperation sdb = AqjcSystemDBOperation.getInstance(1);

        // With no detail rows the item keeps its full 100.
        assertEquals("100", CalculateScoreUtil.calculateTotalScore_old("1", "item-a", sdb));
        deduct(udb, "item-a", "101", "10", 1);
        assertEquals("90", CalculateScoreUtil.calculateTotalScore_old("1", "item-a", sdb));
        // 一般项目 103 not applicable: 90 of 80 points left
        deduct(udb, "item-a", "103", "0", 0);
        // Trace: should-score is 100 − 20 = 80, kept is (30 − 10) + 30 + 20 = 70, and 70 / 80 ×
        // 100 gives 87.5.
        assertEquals("87.5", CalculateScoreUtil.calculateTotalScore_old("1", "item-a", sdb));
        // the 保证项目 keep 17 + 20 = 37 points: under 40, the item scores 0
        deduct(udb, "item-b", "101", "13", 1);
        deduct(udb, "item-b", "102", "10", 1);
        assertEquals("0", CalculateScoreUtil.calculateTotalScore_old("1", "item-b", sdb));
        // 20 + 20 left is not under 40
        deduct(udb, "item-c", "101", "10", 1);
        deduct(udb, "item-c", "102", "10", 1);
        // This makes the threshold strict: exactly 40 kept on the 保证项目 still scores, here 100 − 20
        // = 80.
        assertEquals("80", CalculateScoreUtil.calculateTotalScore_old("1", "item-c", sdb));
    }

    @Test
    public void aCheckedItemScoresOnAPhoneThatWritesDecimalCommas() throws Exception {
        AqjcHost.start();
        AqjcUserDBOperation udb = AqjcUserDBOperation.getInstance();
        Locale before = Locale.getDefault();
        // In the German locale a default-formatted 87.5 reads "87,5", yet the total must still
        // come back as "87.5".
        Locale.setDefault(Locale.GERMANY);
        try {
            deduct(udb, "item-d", "101", "10", 1);
            deduct(udb, "item-d", "103", "0", 0);
            String total = CalculateScoreUtil.calculateTotalScore_old("1", "item-d", AqjcSystemDBOperation.getInstance(1));
            assertEquals("87.5", total);
            // the item's total is stored as its score and read back for the whole check
            ScoreItem scored = new ScoreItem();
            scored.setId("item-d");
            scored.setScoreCheckId("check-1");
            scored.setItemId("2");
            scored.setUserId(AqjcHost.USER_ID);
            scored.setScore(total);
            scored.setIscheck(1);
            udb.insertScoreItem(scored);
            B_T_CheckItem item = new B_T_CheckItem();
            item.setId("2");
            List<B_T_CheckItem> items = new ArrayList<>();
            items.add(item);
            // The stored score of item "2" under check-1 comes back as 87.5, and the item receives
            // 8.75, one tenth of it, as its small score.
            assertEquals(87.5, CalculateScoreUtil.getScoreCheckScore("check-1", items, 1), 0.001);
            assertEquals(8.75, item.getSmallScore(), 0.001);
        } finally {
            Locale.setDefault(before);
        }
    }

    /**
     * Each row's id joins the score item id and the content id, so a second call for the same pair
     * reuses that id.
     */
    private static void deduct(AqjcUserDBOperation udb, String scoreItemId, String contentId, String points, int chosen) {
        ScoreItemDetailBig big = new ScoreItemDetailBig();
        big.setId(scoreItemId + "-" + contentId);
        big.setScoreItemId(scoreItemId);
        big.setItemContentId(contentId);
        big.setConScore(points);
        big.setChosen(chosen);
        udb.insertScoreItemDetailBig_old(big);
    }
}
