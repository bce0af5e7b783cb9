/*
 * Checks the statistics tab's technical and safety pages by comparing each chart's entry count
 * with a count worked out directly from the server store. The private technical helper applies the
 * filter the charts are expected to follow: current project, document type, start date and
 * monomer. Each wait then compares a chart with the count that filter gives. Other tests cover the
 * safety page's monomer list keeping its mark after a reload, a pull-down while offline ending the
 * spinner, and a reply that arrives after the main screen was destroyed. Each test logs in and
 * picks the same project first.
 */
package com.ixvivel.mobile_xmxt;

import static com.ixvivel.mobile_xmxt.HostTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonObject;
import com.ixvivel.mobile_xmxt.activity.MainActivity;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;
import java.util.TreeSet;

import server.Reply;

/** Statistics tab: charts of safetyAndTechnicalDataList by week or month, from a date, by monomer. */
@RunWith(RobolectricTestRunner.class)
public class HostStatisticsTest {

    /**
     * This start date is in the same year-month-day text form as createTime, so plain string
     * comparison orders them correctly.
     */
    private static final String FROM = "2024-04-01";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Counts the points of the first data set only, and gives 0 while the chart has no data or no
     * data sets, so waits can start before the first reply.
     */
    private static int entries(Chart<?> chart) {
        return chart.getData() == null || chart.getData().getDataSetCount() == 0 ? 0 : chart.getData().getDataSetByIndex(0).getEntryCount();
    }

    private static DatePicker picker(View v) {
        // Searches the view tree depth first for the first DatePicker and gives null when there is
        // none.
        if (v instanceof DatePicker) return (DatePicker) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                DatePicker p = picker(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    /** Technical documents of the current project created on or after FROM (and of one monomer, when given). */
    private Set<String> technical(String field, String monomerId, boolean fromDate) {
        // A TreeSet drops duplicates, so the result counts distinct months or categories.
        Set<String> out = new TreeSet<>();
        for (JsonObject d : server.server().store().where("informations", "projectId", Constants.PROJECT_ID)) {
            String created = d.get("createTime").getAsString();
            if (!"1".equals(d.get("type").getAsString())) continue;
            // String comparison works as a date test because both values are zero-padded
            // year-month-day text with the year first.
            if (fromDate && created.compareTo(FROM) < 0) continue;
            // Monomer ids are matched ignoring case, so the same id in upper or lower case still
            // counts.
            if (monomerId != null && !monomerId.equalsIgnoreCase(d.get("monomerId").getAsString())) continue;
            // For createTime the key is the first seven characters, year and month, so all
            // documents of one month give a single entry.
            out.add("createTime".equals(field) ? created.substring(0, 7) : d.get(field).getAsString());
        }
        return out;
    }

    @Test
    public void technicalChartsFollowMonthDateAndMonomerChoice() {
        login("13800000001", "123456");
        pickProject("滨江花园住宅小区");
        MainActivity main = mainTab("统计分析");
        View page = pageView(main, "home_statis_any", com.ixvivel.mobile_xmxt.frament.TechnologyStatisticalAnalysisFragment.class);
        BarChart monomers = page.findViewById(R.id.project_chart);
        LineChart progress = page.findViewById(R.id.progress_line_chart);
        BarChart category = page.findViewById(R.id.category_chart);
        int monomerCount = server.server().store().where("monomers", "ProjectID", Constants.PROJECT_ID).size();
        // The monomer bar chart should have one bar for each of the project's monomers in the
        // server store.
        assertTrue(ServerRule.waitUntil(() -> entries(monomers) == monomerCount));
        // drawn under its own heading
        TextView heading = findText(page, "单体资料统计");
        ViewGroup column = (ViewGroup) heading.getParent();
        // The chart must be the view directly after its heading within the same parent.
        assertEquals(monomers, column.getChildAt(column.indexOfChild(heading) + 1));

        // by month: one point per month holding a technical document
        click(page, R.id.month_tv);
        assertChosen(page.findViewById(R.id.month_tv));
        // Months are counted over all dates here, because no start date is set yet.
        int months = technical("createTime", null, false).size();
        assertTrue(ServerRule.waitUntil(() -> entries(progress) == months));

        // from a start date on
        click(page, R.id.start_time);
        AlertDialog dates = (AlertDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 3 is the fourth month, the one written in
        // FROM.
        picker(dates.getWindow().getDecorView()).updateDate(2024, 3, 1);
        press(dates.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(FROM, ((TextView) page.findViewById(R.id.start_time)).getText().toString());
        int monthsFrom = technical("createTime", null, true).size();
        assertTrue(ServerRule.waitUntil(() -> entries(progress) == monthsFrom));

        // one monomer: the category chart counts only its documents
        assertTrue(ServerRule.waitUntil(() -> {
            click(page, R.id.ll_fire_level);
            PopupWindow p = shadowOf(app()).getLatestPopupWindow();
            return p != null && p.isShowing();
        }));
        ListView list = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_type);
        View row = null;
        String name = null;
        int categories = -1;
        // The loop stops at the first monomer whose own category count differs from what the chart
        // now shows, so the wait below can only pass after a reload.
        for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
            View r = row(list, i);
            String n = ((TextView) r.findViewById(R.id.tv_name)).getText().toString();
            // Each row shows a monomer name, and its id is found among the server's monomers by
            // that name.
            String monomerId = server.server().store().find("monomers", "UnitProjectName", n).get("ID").getAsString();
            int c = technical("category", monomerId, true).size();
            if (c != entries(category)) { // a monomer whose documents change the chart
                row = r;
                name = n;
                categories = c;
            }
        }
        String chosen = name;
        int expected = categories;
        press(row);
        // The chosen name must appear on the page's monomer selector.
        assertEquals(chosen, ((TextView) page.findViewById(R.id.tv_level_name)).getText().toString());
        assertTrue(ServerRule.waitUntil(() -> entries(category) == expected));

        // the safety page: its chosen tab shows too, and its x axis shows the periods, not clock times
        clickText(tabView(main, "home_statis_any"), "安全资料");
        View safe = pageView(main, "home_statis_any", com.ixvivel.mobile_xmxt.frament.SafeStatisticalAnalysisFragment.class);
        click(safe, R.id.month_tv);
        assertChosen(safe.findViewById(R.id.month_tv));
        LineChart periods = safe.findViewById(R.id.progress_line_chart);
        assertTrue(ServerRule.waitUntil(() -> entries(periods) > 0));
        assertFalse(periods.getXAxis().getFormattedLabel(0f).contains(":")); // the first period
    }

    @Test
    public void safetyPageKeepsTheChosenMonomerMarkedAfterItsReload() {
        login("13800000001", "123456");
        pickProject("滨江花园住宅小区");
        MainActivity main = mainTab("统计分析");
        clickText(tabView(main, "home_statis_any"), "安全资料");
        View safe = pageView(main, "home_statis_any", com.ixvivel.mobile_xmxt.frament.SafeStatisticalAnalysisFragment.class);
        LineChart periods = safe.findViewById(R.id.progress_line_chart);
        assertTrue(ServerRule.waitUntil(() -> {
            click(safe, R.id.ll_fire_level);
            PopupWindow p = shadowOf(app()).getLatestPopupWindow();
            return p != null && p.isShowing();
        }));
        ListView list = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_type);
        // A second row is needed so that choosing it differs from the first row.
        assertTrue("one monomer only", list.getAdapter().getCount() > 1);
        View second = row(list, 1);
        String chosen = ((TextView) second.findViewById(R.id.tv_name)).getText().toString();
        // The current chart data object is kept, so that a new object proves the page reloaded.
        Object shown = periods.getData();
        press(second);
        assertEquals(chosen, ((TextView) safe.findViewById(R.id.tv_level_name)).getText().toString());
        assertTrue(ServerRule.waitUntil(() -> periods.getData() != shown)); // reloaded for that monomer

        // the list opened again marks the monomer the page shows, not the first one
        click(safe, R.id.ll_fire_level);
        ListView again = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_type);
        assertEquals(chosen, ((TextView) row(again, 1).findViewById(R.id.tv_name)).getText().toString());
        assertTrue(marked(row(again, 1)));
        assertFalse(marked(row(again, 0)));
    }

    /** A row of the monomer list drawn on the pressed colour, as the chosen one is. */
    private static boolean marked(View row) {
        // Only a plain ColorDrawable of the pop_press colour counts as marked.
        Drawable ground = row.getBackground();
        return ground instanceof ColorDrawable && ((ColorDrawable) ground).getColor() == app().getResources().getColor(R.color.pop_press);
    }

    /** A chosen week/month tab shows its text on a ground of another colour. */
    private static void assertChosen(TextView tab) {
        assertTrue(tab.isSelected());
        Drawable ground = tab.getBackground();
        // getCurrent resolves a state list to the drawable for the tab's present state, and that
        // drawable must be a plain colour.
        assertTrue("no ground behind the chosen tab", ground != null && ground.getCurrent() instanceof ColorDrawable);
        assertNotEquals(tab.getCurrentTextColor(), ((ColorDrawable) ground.getCurrent()).getColor());
    }

    @Test
    public void offlinePullDownOnTheTechnicalPageEnds() {
        login("13800000001", "123456");
        pickProject("滨江花园住宅小区");
        MainActivity main = mainTab("统计分析");
        View page = pageView(main, "home_statis_any", com.ixvivel.mobile_xmxt.frament.TechnologyStatisticalAnalysisFragment.class);
        com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshScrollView pull = page.findViewById(R.id.pull_refresh_scroll_view);
        // Clearing the active network makes the phone look offline before the pull-down starts.
        shadowOf(app().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        pull.setRefreshing();
        // Running the looper lets the page handle the refresh, and the spinner must be off
        // afterwards.
        idle();
        assertFalse("the spinner stays", pull.isRefreshing());
    }

    @Test
    public void technicalReplyArrivingAfterTheScreenClosedIsDropped() {
        login("13800000001", "123456");
        pickProject("滨江花园住宅小区");
        MainActivity.currentTab = null; // a fresh process has no tab shown yet
        // The main screen is built through its own controller so the test can take it through
        // pause, stop and destroy.
        org.robolectric.android.controller.ActivityController<MainActivity> screen = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        MainActivity main = screen.get();
        clickText(main.getWindow().getDecorView(), "统计分析");
        View page = pageView(main, "home_statis_any", com.ixvivel.mobile_xmxt.frament.TechnologyStatisticalAnalysisFragment.class);
        BarChart monomers = page.findViewById(R.id.project_chart);
        int monomerCount = server.server().store().where("monomers", "ProjectID", Constants.PROJECT_ID).size();
        // Waiting for the first chart makes sure the page's first load has finished before the
        // slow route is installed.
        assertTrue(ServerRule.waitUntil(() -> entries(monomers) == monomerCount));

        // a slow answer for the month view: the user leaves the screen before it comes
        java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
        // The route blocks until the latch is released or 30 seconds pass, and then answers with a
        // single month of data.
        server.server().route("/api/Common/safetyAndTechnicalDataList", r -> {
            left.await(30, java.util.concurrent.TimeUnit.SECONDS);
            return Reply.ok(com.google.gson.JsonParser.parseString("{\"dataList\":[{\"statisticalName\":\"资料进度统计\","
                    + "\"circulationArrayX\":[\"2026-12\"],\"inCirculationArray\":[1],\"circulationCompletedArray\":[2]}],\"monmerArray\":[]}"));
        });
        // Tracks the statistics requests still in flight, by their getTjData tag.
        java.util.List<com.android.volley.Request<?>> open = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        com.android.volley.RequestQueue queue = com.ixvivel.commonlib.http.VolleyRequest.getInstance(app()).getHttpRequestQueue();
        com.android.volley.RequestQueue.RequestEventListener watch = (r, event) -> {
            // Only requests tagged getTjData are added, and any finished request is removed, which
            // leaves the list unchanged for untracked ones.
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_QUEUED && "getTjData".equals(r.getTag())) open.add(r);
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED) open.remove(r);
        };
        queue.addRequestEventListener(watch);
        try {
            click(page, R.id.month_tv);
            // Exactly one such request is in flight, held by the blocked route.
            assertEquals(1, open.size());
            // The screen is destroyed while the reply is still held back, and only then is the
            // reply released.
            screen.pause().stop().destroy();
            left.countDown();
            assertTrue("the answer never came", ServerRule.waitUntil(open::isEmpty)); // taken without a crash
        } finally {
            // The latch is released again in case an assertion failed earlier, so the route is not
            // left waiting the full 30 seconds.
            left.countDown();
            // The queue comes from getInstance and so outlives this test, which is why the
            // listener is taken off.
            queue.removeRequestEventListener(watch);
        }
    }
}
