package com.ixvivel.mobile_xmxt;

import static com.ixvivel.mobile_xmxt.HostTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonObject;
import com.ixvivel.mobile_xmxt.activity.MainActivity;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

/** Statistics tab: charts of safetyAndTechnicalDataList by week or month and by monomer. */
@RunWith(RobolectricTestRunner.class)
public class HostStatisticsTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static int entries(com.github.mikephil.charting.charts.Chart<?> chart) {
        return chart.getData() == null || chart.getData().getDataSetCount() == 0 ? -1 : chart.getData().getDataSetByIndex(0).getEntryCount();
    }

    @Test
    public void technicalChartsFollowMonthAndMonomerChoice() {
        login("13800000001", "123456");
        pickProject("滨江花园住宅小区");
        MainActivity main = mainTab("统计分析");
        BarChart monomers = main.findViewById(R.id.item_chart);
        LineChart progress = main.findViewById(R.id.progress_line_chart);
        int monomerCount = server.server().store().where("monomers", "ProjectID", Constants.PROJECT_ID).size();
        assertTrue(ServerRule.waitUntil(() -> entries(monomers) == monomerCount));

        // by month: one point per month holding a technical document of the project
        Set<String> months = new TreeSet<>();
        for (JsonObject d : server.server().store().where("informations", "projectId", Constants.PROJECT_ID)) {
            if ("1".equals(d.get("type").getAsString())) months.add(d.get("createTime").getAsString().substring(0, 7));
        }
        click(main, R.id.month_tv);
        assertTrue(ServerRule.waitUntil(() -> entries(progress) == months.size()));

        // one monomer: the category chart counts only that monomer's documents
        BarChart category = main.findViewById(R.id.category_chart);
        assertTrue(ServerRule.waitUntil(() -> {
            click(main, R.id.ll_fire_level);
            PopupWindow p = shadowOf(app()).getLatestPopupWindow();
            return p != null && p.isShowing();
        }));
        ListView list = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_type);
        View row = list.getAdapter().getView(1, null, list);
        String name = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
        String monomerId = server.server().store().find("monomers", "UnitProjectName", name).get("ID").getAsString();
        Set<String> categories = new TreeSet<>();
        for (JsonObject d : server.server().store().where("informations", "projectId", Constants.PROJECT_ID)) {
            if ("1".equals(d.get("type").getAsString()) && monomerId.equalsIgnoreCase(d.get("monomerId").getAsString())) {
                categories.add(d.get("category").getAsString());
            }
        }
        row.performClick();
        idle();
        assertEquals(name, ((TextView) main.findViewById(R.id.tv_level_name)).getText().toString());
        assertTrue(ServerRule.waitUntil(() -> entries(category) == categories.size()));
    }
}
