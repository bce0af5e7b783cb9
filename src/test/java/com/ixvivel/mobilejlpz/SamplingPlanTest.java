package com.ixvivel.mobilejlpz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.zlys.ZlysHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The monthly sampling plan: a plan set on the platform for this month is synced down when the
 * year calendar is pulled, shows its counts in its month, and its month screen uploads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class SamplingPlanTest extends ZlysHost {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the window as big as ZlysHost lays it out (1080 x 1920), so what it shows is on screen
    public void planSyncedShownAndUploaded() {
        Calendar c = Calendar.getInstance();
        String month = String.format("%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
        JsonObject plan = JsonParser.parseString("{\"planId\":\"plan-now\",\"projectId\":\"" + MONOMER
                + "\",\"userId\":\"" + USER + "\",\"creatTime\":\"" + month + "-01 08:00:00\",\"planDate\":\"" + month
                + "\",\"planDetails\":[{\"id\":\"pd-1\",\"pid\":\"plan-now\",\"detailId\":\"cs-concrete\",\"itemId\":\"item-020102\","
                + "\"classificationId\":\"item-020102\",\"name\":\"混凝土浇筑\",\"planNumber\":3,\"actualNumber\":0,\"setTime\":\""
                + month + "-01 08:00:00\"}]}").getAsJsonObject();
        server.server().store().insert("jlpzPlans", plan);

        PlanActivity calendar = Robolectric.buildActivity(PlanActivity.class, new Intent(app, PlanActivity.class)).setup().get();
        settle(calendar);
        assertNotNull(text(calendar, c.get(Calendar.YEAR) + "年"));
        pull(calendar.findViewById(R.id.viewpager)); // the year's months pulled down, as a finger syncs them
        assertTrue("the pull is taken", ((android.support.v4.widget.SwipeRefreshLayout) calendar.findViewById(R.id.swipe_refresh_widget)).isRefreshing());
        calendar.onRefresh(); // as the spinner's animation calls it at its end (animations are not drawn here)
        assertTrue("synced", waitFor(calendar, () -> text(calendar, "0/3次数") != null));
        Ui.touch(calendar.getWindow().getDecorView(), "0/3次数");

        MonthPlanActivity monthPlan = next(calendar, MonthPlanActivity.class);
        for (String tab : new String[]{"分项", "计划材料"}) Ui.touch(monthPlan.getWindow().getDecorView(), tab);
        Ui.assertWordedOnPhone(monthPlan.findViewById(R.id.ibtn_upload));
        Ui.press(monthPlan.findViewById(R.id.ibtn_upload));
        assertTrue("uploaded", waitFor(monthPlan, () -> UserDBOperation.getInstance().getPlanUploaded("plan-now") == 1));
        JsonObject sent = server.server().store().find("jlpzPlans", "planId", "plan-now");
        assertEquals(MONOMER, sent.get("projectId").getAsString());
        JsonArray details = sent.getAsJsonArray("planDetails");
        assertEquals(1, details.size());
        assertEquals("cs-concrete", details.get(0).getAsJsonObject().get("detailId").getAsString());
        assertEquals("混凝土浇筑", details.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(3, details.get(0).getAsJsonObject().get("planNumber").getAsInt());
    }

    /** A finger's pull down from the top of v. */
    private static void pull(android.view.View v) {
        Ui.layOutOnPhone(v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + 10;
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, action, x, y + Math.min(i, 10) * 60, 0));
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }
}
