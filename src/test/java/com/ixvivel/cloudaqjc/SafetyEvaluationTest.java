package com.ixvivel.cloudaqjc;

import static com.ixvivel.cloudaqjc.AqjcHost.click;
import static com.ixvivel.cloudaqjc.AqjcHost.next;
import static com.ixvivel.cloudaqjc.AqjcHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvivel.cloudaqjc.activity.AqjcHomeActivity;
import com.ixvivel.cloudaqjc.activity.AssementActivity;
import com.ixvivel.cloudaqjc.activity.ListItemSelectActivity;
import com.ixvivel.cloudaqjc.activity.SafetyEvaluationActivity;
import com.ixvivel.cloudaqjc.activity.ScoreCalculateActivity;
import com.ixvivel.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Safety evaluation: an item of the standard is scored by a deduction and the evaluation is
 * uploaded with its score.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyEvaluationTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void deductionLowersTheScoreThenTheEvaluationIsUploaded() throws Exception {
        AqjcHost.start();
        AqjcHomeActivity home = Robolectric.buildActivity(AqjcHomeActivity.class,
                AqjcHost.tile("com.ixvivel.cloudaqjc.activity.AqjcHomeActivity", 6, "安全检查")).setup().get();
        click(home.findViewById(R.id.safety_evaluation_tv));
        SafetyEvaluationActivity evaluations = next(home, SafetyEvaluationActivity.class);
        click(evaluations.findViewById(R.id.btn_start_ys));
        ListItemSelectActivity items = next(evaluations, ListItemSelectActivity.class);
        ExpandableListView list = items.findViewById(R.id.elv_safety_item);
        assertTrue(ServerRule.waitUntil(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 4));
        list.expandGroup(0); // 安全管理
        AssementActivity item = next(items, AssementActivity.class);
        waitShown(item, "安全生产责任制（保证）");
        click(item.findViewById(R.id.reduce_score));
        ScoreCalculateActivity deduct = next(item, ScoreCalculateActivity.class);
        click(deduct.findViewById(R.id.ibtn_add));
        ((TextView) deduct.findViewById(R.id.tv_set_recheck_time)).setText("2030-01-01 09:00");
        ((TextView) deduct.findViewById(R.id.et_check_des)).setText("责任制未签字");
        click(deduct.findViewById(R.id.btn_ok));
        assertTrue(deduct.isFinishing());

        // 安全生产责任制 30 - 10: the item scores (20 + 30 + 20 + 20) / 100, and so does the evaluation
        SafetyEvaluationActivity again = Robolectric.buildActivity(SafetyEvaluationActivity.class).setup().get();
        waitShown(again, "90.0分");
        click(again.findViewById(R.id.ibtn_uploaded));
        assertTrue("the server keeps the evaluation", ServerRule.waitUntil(
                () -> !server.server().store().where("aqjcScoreItems", "ItemID", "1").isEmpty()));
        JsonObject kept = server.server().store().where("aqjcScoreItems", "ItemID", "1").get(0);
        assertEquals(90.0, Double.parseDouble(kept.get("Score").getAsString()), 0.001);
    }

    private static View waitShown(android.app.Activity a, String text) {
        View[] found = new View[1];
        assertTrue("shows " + text, ServerRule.waitUntil(() -> (found[0] = shown(a, text)) != null
                || (found[0] = AqjcHost.findText(a.getWindow().getDecorView(), text)) != null));
        return found[0];
    }
}
