/*
 * Drives the month sampling plan end to end, with plans seeded into and read back from the server
 * rule's store and the local user database through UserDBOperation. The first test seeds one month
 * plan with one detail, syncs it into PlanActivity, opens the month from its calendar cell, adds a
 * side process through SelectSubItemActivity's division picker and count dialog, and checks the
 * new row's record intent and what the upload sends. The second test makes a plan straight from
 * the picker when the unit has none for the month, reopens the picker for the same month, and
 * checks that one plan with one detail results. Its finally block deletes the plans and details
 * stored from the test's start onward.
 */
package com.ixvivel.mobilejlpz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilewzys.bean.PlanDetail;
import com.ixvivel.mobilejlpz.db.UserDBHelperJLPZ;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.zlys.ZlysHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.List;

/**
 * The month's sampling plan extended on the phone: a side process picked by division and
 * sub-division is added with its count, shows in the month, starts a record for the unit, and
 * goes up with the plan.
 */
@RunWith(RobolectricTestRunner.class)
public class SubItemPlanTest extends ZlysHost {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the window as big as ZlysHost lays it out (1080 x 1920), so what it shows is on screen
    public void sideProcessAddedToMonthPlan() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the third month gives 2, the +1 makes it 3 and %02d
        // prints "03"; the result matches the "yyyy-MM" planDate of the seeded plan.
        String month = String.format("%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        // One plan for MONOMER and USER this month, holding a single detail planned 2 times and
        // done 0 times; after sync the calendar therefore shows "0/2次数".
        server.server().store().insert("jlpzPlans", JsonParser.parseString("{\"planId\":\"plan-m\",\"projectId\":\"" + MONOMER
                + "\",\"userId\":\"" + USER + "\",\"creatTime\":\"" + month + "-01 08:00:00\",\"planDate\":\"" + month
                + "\",\"planDetails\":[{\"id\":\"pd-r\",\"pid\":\"plan-m\",\"detailId\":\"cs-rebar\",\"itemId\":\"item-020101\","
                + "\"classificationId\":\"sub-0201\",\"name\":\"钢筋隐蔽\",\"planNumber\":2,\"actualNumber\":0,\"setTime\":\""
                + month + "-01 08:00:00\"}]}").getAsJsonObject());
        PlanActivity calendar = Robolectric.buildActivity(PlanActivity.class, new Intent(app, PlanActivity.class)).setup().get();
        settle(calendar);
        // onRefresh starts the sync, whose result arrives later, so the text is polled for with
        // waitFor instead of read at once.
        calendar.onRefresh();
        assertTrue("synced", waitFor(calendar, () -> text(calendar, "0/2次数") != null));
        // Touching the cell only records the started intent; the month screen is built from that
        // intent so it gets the same extras the calendar put in.
        Ui.touch(calendar.getWindow().getDecorView(), "0/2次数");
        ActivityController<MonthPlanActivity> monthC = Robolectric.buildActivity(MonthPlanActivity.class,
                shadowOf(calendar).getNextStartedActivity()).setup();
        MonthPlanActivity monthPlan = monthC.get();
        settle(monthPlan);

        Ui.press(monthPlan.findViewById(R.id.btn_alter));
        Ui.press(monthPlan.findViewById(R.id.btn_add));
        // Paused while the picker covers it, so the resume after the pick goes through the month
        // screen's pause and resume path, as on a device.
        monthC.pause();
        SelectSubItemActivity pick = next(monthPlan, SelectSubItemActivity.class);
        Ui.touch(pick.getWindow().getDecorView(), "主体结构");
        Ui.touch(pick.getWindow().getDecorView(), "混凝土结构");
        // The third level of the division list fills in later than the touches above, so the test
        // waits for its entry before touching it.
        assertTrue(waitFor(pick, () -> text(pick, "混凝土") != null));
        Ui.touch(pick.getWindow().getDecorView(), "混凝土");
        Ui.touch(pick.getWindow().getDecorView(), "混凝土浇筑");
        // The count dialog proposes 5 for the chosen process; the test replaces it with 3, the
        // number later expected in the upload.
        EditText count = find(dialogWindow(), EditText.class, "et_input");
        assertNotNull("the count shows its word", Ui.findText(dialogWindow(), "规划数量"));
        assertEquals("5", count.getText().toString());
        count.setText("3");
        Ui.press(find(dialogWindow(), Button.class, "btn_ok"));
        Ui.press(pick.findViewById(R.id.btn_ok));
        assertTrue(pick.isFinishing());
        List<PlanDetail> details = UserDBOperation.getInstance().getPlanDetails("plan-m");
        // The seeded rebar detail plus the newly picked process: 2.
        assertEquals(2, details.size());

        monthC.resume();
        settle(monthPlan);
        // Rows read "n  name", so the row is found by the two spaces and the name at its end,
        // whatever its number.
        android.widget.TextView added = named(monthPlan.getWindow().getDecorView(), "  混凝土浇筑");
        assertNotNull("shown in the month", added);
        Ui.press(added);
        // Tapping the plan row starts the record screen with the detail id, the plan id and the
        // unit as extras.
        Intent record = shadowOf(monthPlan).getNextStartedActivity();
        assertEquals(CheckPartActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("cs-concrete", record.getStringExtra("side_id"));
        assertEquals("plan-m", record.getStringExtra("planid"));
        assertEquals("the record is for the unit", MONOMER, record.getStringExtra("projectId"));

        Ui.press(monthPlan.findViewById(R.id.ibtn_upload));
        // The local plan's uploaded flag turns 1 only once the upload has finished, so it is
        // polled.
        assertTrue("uploaded", waitFor(monthPlan, () -> UserDBOperation.getInstance().getPlanUploaded("plan-m") == 1));
        JsonArray sent = server.server().store().find("jlpzPlans", "planId", "plan-m").getAsJsonArray("planDetails");
        assertEquals(2, sent.size());
        JsonObject up = null;
        // Scans the sent details for the added one; with one match per detailId the last match is
        // that one.
        for (int i = 0; i < sent.size(); i++) {
            if ("cs-concrete".equals(sent.get(i).getAsJsonObject().get("detailId").getAsString())) {
                up = sent.get(i).getAsJsonObject();
            }
        }
        assertNotNull(up);
        // 3 is the count typed in the dialog, not the proposed 5; item-020102 belongs to the
        // picked process, next to the seeded detail's item-020101.
        assertEquals(3, up.get("planNumber").getAsInt());
        assertEquals("item-020102", up.get("itemId").getAsString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void dayWithoutPlanFoundOnNextVisit() {
        Calendar c = Calendar.getInstance();
        String month = String.format("%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        // Stamp taken before anything is stored; the finally block removes plan rows whose stored
        // create_time text is at or after it.
        String start = TimeUtil.getStringDate();
        try {
            // flag true with only a month opens the picker without an existing plan, so saving it
            // has to create the unit's plan.
            Intent open = new Intent(app, SelectSubItemActivity.class).putExtra("date", month).putExtra("flag", true);
            SelectSubItemActivity pick = Robolectric.buildActivity(SelectSubItemActivity.class, open).setup().get();
            settle(pick);
            Ui.touch(pick.getWindow().getDecorView(), "主体结构");
            Ui.touch(pick.getWindow().getDecorView(), "混凝土结构");
            assertTrue(waitFor(pick, () -> text(pick, "混凝土") != null));
            Ui.touch(pick.getWindow().getDecorView(), "混凝土");
            Ui.touch(pick.getWindow().getDecorView(), "混凝土浇筑");
            find(dialogWindow(), EditText.class, "et_input").setText("3");
            Ui.press(find(dialogWindow(), Button.class, "btn_ok"));
            Ui.press(pick.findViewById(R.id.btn_ok));
            assertTrue(pick.isFinishing());

            // the same month opened again finds the plan made for the unit, not a new empty one
            SelectSubItemActivity again = Robolectric.buildActivity(SelectSubItemActivity.class, open).setup().get();
            settle(again);
            // Saving again with nothing newly picked; the checks below show it neither adds a
            // second plan nor a detail.
            Ui.press(again.findViewById(R.id.btn_ok));
            UserDBOperation udb = UserDBOperation.getInstance();
            String planId = udb.getSamplingplanId(MONOMER, month, USER);
            assertNotNull("the unit's plan", planId);
            assertEquals(1, udb.getPlanDetails(planId).size());
            PlanActivity calendar = Robolectric.buildActivity(PlanActivity.class, new Intent(app, PlanActivity.class)).setup().get();
            // Planned 3 from the dialog, done 0.
            assertTrue("in the month", waitFor(calendar, () -> text(calendar, "0/3次数") != null));
        } finally {
            // plans made here are the user's newest; left in the user database, which outlives the
            // test, they would keep a later sync in this run from asking for older ones
            SQLiteDatabase db = UserDBHelperJLPZ.getInstance().open();
            // Details go first: their subquery finds the plans by create_time, and deleting the
            // plans first would leave it nothing to match, so the details would stay behind.
            db.delete("jlpz_samplingplandatial", "pid in (select _id from jlpz_samplingplan where create_time >= ?)", new String[]{start});
            db.delete("jlpz_samplingplan", "create_time >= ?", new String[]{start});
        }
    }

    /** The shown plan row (numbered "n  name") of the side process. */
    private static android.widget.TextView named(android.view.View root, String suffix) {
        // Depth first over the view tree; hidden TextViews are passed over, and null comes back
        // when no shown one ends with the suffix.
        if (root instanceof android.widget.TextView && root.isShown()
                && ((android.widget.TextView) root).getText().toString().endsWith(suffix)) {
            return (android.widget.TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                android.widget.TextView t = named(((android.view.ViewGroup) root).getChildAt(i), suffix);
                if (t != null) return t;
            }
        }
        return null;
    }
}
