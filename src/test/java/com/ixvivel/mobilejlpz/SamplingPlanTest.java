package com.ixvivel.mobilejlpz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.zlys.ZlysHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/**
 * The monthly sampling plan: a plan set on the platform for this month is synced down when the
 * year calendar is pulled, shows its counts in its month, and its month screen uploads it back.
 */
@RunWith(RobolectricTestRunner.class)
public class SamplingPlanTest extends ZlysHost {

    @Test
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
        calendar.onRefresh();
        assertTrue("synced", waitFor(calendar, () -> text(calendar, "0/3次数") != null));
        click(calendar, "0/3次数");

        MonthPlanActivity monthPlan = next(calendar, MonthPlanActivity.class);
        for (String tab : new String[]{"分项", "计划材料"}) click(monthPlan, tab);
        click(monthPlan, monthPlan.findViewById(R.id.ibtn_upload));
        assertTrue("uploaded", waitFor(monthPlan, () -> UserDBOperation.getInstance().getPlanUploaded("plan-now") == 1));
        JsonObject sent = server.server().store().find("jlpzPlans", "planId", "plan-now");
        assertEquals(MONOMER, sent.get("projectId").getAsString());
        JsonArray details = sent.getAsJsonArray("planDetails");
        assertEquals(1, details.size());
        assertEquals("cs-concrete", details.get(0).getAsJsonObject().get("detailId").getAsString());
        assertEquals("混凝土浇筑", details.get(0).getAsJsonObject().get("name").getAsString());
        assertEquals(3, details.get(0).getAsJsonObject().get("planNumber").getAsInt());
    }
}
