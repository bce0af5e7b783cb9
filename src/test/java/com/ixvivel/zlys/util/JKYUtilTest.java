/*
 * Tests JKYUtil's static verdict methods on a check item. evaluateVar and evaluateYN return 1 for
 * pass, 2 for fail and 0 when there is nothing to judge. They fill a two-slot points array with
 * the passing count and the counted readings, and leave each point's verdict in Global.pointPass.
 * getMinSampleNum gives the number of points a batch needs from the item's sample type.
 */
package com.ixvivel.zlys.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ixvivel.zlys.bean.JypItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The pass/fail rules of a check item: measured values against limits that are Jep formulas of
 * the item's variables, the 80% rule of general items, the all-pass rule of main-control items,
 * and the minimum sample count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JKYUtilTest {

    /** 受力钢筋保护层厚度: design value c, allowed c-5 to c+5, at least 10% of the batch and 3 points. */
    private static JypItem cover(int uiType) {
        JypItem item = new JypItem();
        // uiType 0 is a general item, judged by the 80% rule. uiType 1 is a main-control item,
        // where every point must pass.
        item.setUiType(uiType);
        item.setVariable("c");
        item.setMin("c-5");
        item.setMax("c+5");
        // Sample type 3 reads sampleNum as a fraction of the batch, here 10%, with minSample as
        // the floor.
        item.setSampleType(3);
        item.setSampleNum(0.1);
        item.setMinSample(3);
        return item;
    }

    @Test
    public void formulaLimitsFromTheDesignValue() {
        int[] points = new int[2];
        // c = 25 gives limits 20 to 30, so 22, 28 and the bound 30 itself pass. The null reading
        // is left out of both counts, hence {3, 3}, and shows as null in pointPass.
        assertEquals(1, JKYUtil.evaluateVar(cover(0), "25", "22|28|30|null", points, 20, ""));
        assertArrayEquals(new int[]{3, 3}, points);
        assertEquals("符合,符合,符合,null", Global.pointPass);

        points = new int[2];
        // Only 2 of 3 points pass, 67%, which is below the 80% a general item needs.
        assertEquals("31 is above c+5 with c = 25", 2, JKYUtil.evaluateVar(cover(0), "25", "22|31|26", points, 20, ""));
        assertEquals("符合,不符合,符合", Global.pointPass);
        // c = 30 moves the limits to 25 to 35.
        assertEquals("the same values pass against c = 30", 1,
                JKYUtil.evaluateVar(cover(0), "30", "26|31|33", new int[2], 20, ""));
        assertEquals("no design value yet", 0, JKYUtil.evaluateVar(cover(0), "", "22|28|26", new int[2], 20, ""));
    }

    @Test
    public void generalItemsNeedEightyPercentAndMainItemsEveryPoint() {
        JypItem general = cover(0);
        // With limits 20 to 30, eight of the ten readings pass. 8/10 is exactly 80%, so the bound
        // counts as a pass.
        assertEquals(1, JKYUtil.evaluateVar(general, "25", "21|22|23|24|26|27|28|29|31|40", new int[2], 20, ""));
        // Here seven of ten pass, 70%, which is a fail.
        assertEquals(2, JKYUtil.evaluateVar(general, "25", "21|22|23|24|26|27|28|31|40|50", new int[2], 20, ""));
        assertEquals("a main-control item fails on one bad point", 2,
                JKYUtil.evaluateVar(cover(1), "25", "21|22|23|24|26|27|28|29|30|31", new int[2], 20, ""));
        // A batch of 50 needs 10%, that is 5 points. Four points fail even though each is within
        // the limits.
        assertEquals("too few points for a batch of 50", 2,
                JKYUtil.evaluateVar(general, "25", "21|22|23|24", new int[2], 50, ""));

        JypItem yesNo = new JypItem();
        yesNo.setUiType(0);
        yesNo.setSampleType(0);
        int[] points = new int[2];
        // 4 of 5 y answers is 80%, a pass. points holds {passed, counted}.
        assertEquals(1, JKYUtil.evaluateYN(yesNo, "y|y|y|y|n", points, 20, ""));
        assertArrayEquals(new int[]{4, 5}, points);
        assertEquals(2, JKYUtil.evaluateYN(yesNo, "y|n|x", new int[2], 20, ""));
        // With no y or n reading, only null and x, there is no verdict.
        assertEquals(0, JKYUtil.evaluateYN(yesNo, "null|x", new int[2], 20, ""));
    }

    @Test
    public void minimumSampleCountByRule() {
        JypItem item = cover(0);
        assertEquals("10% of 50", 5, JKYUtil.getMinSampleNum(item, 50));
        // 10% of 12 is 1.2, which is raised to the minSample of 3.
        assertEquals("never below 3", 3, JKYUtil.getMinSampleNum(item, 12));
        item.setSampleType(4);
        item.setSampleNum(10);
        // One point per 10: 41 / 10 = 4.1, rounded up to 5.
        assertEquals("one per 10, rounded up", 5, JKYUtil.getMinSampleNum(item, 41));
        item.setSampleType(5);
        assertEquals("standard table", 13, JKYUtil.getMinSampleNum(item, 200));
        item.setSampleType(1);
        // -1 stands for checking every one of the batch.
        assertEquals("every one", -1, JKYUtil.getMinSampleNum(item, 200));
    }
}
