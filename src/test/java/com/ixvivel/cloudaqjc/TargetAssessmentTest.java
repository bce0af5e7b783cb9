/*
 * Walks the monthly safety assessment from the home tile to the month grid, into this month's
 * records, through the item groups to one item. There it grades the item 好 and confirms, then
 * uploads from a new assessment screen and reads the kept record from the fake server's store. The
 * month comes from the device calendar, so both the touched cell and the expected record id change
 * with the month the test runs in.
 */
package com.ixvivel.cloudaqjc;

import static com.ixvivel.cloudaqjc.AqjcHost.click;
import static com.ixvivel.cloudaqjc.AqjcHost.next;
import static com.ixvivel.cloudaqjc.AqjcHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvivel.cloudaqjc.activity.AqjcHomeActivity;
import com.ixvivel.cloudaqjc.activity.AssementCheckDetailsActivity;
import com.ixvivel.cloudaqjc.activity.AssementItemActivity;
import com.ixvivel.cloudaqjc.activity.AssementSelectActivity;
import com.ixvivel.cloudaqjc.activity.MonthCheckRecordActivity;
import com.ixvivel.cloudaqjc.activity.SafetyAssessmentActivity;
import com.ixvivel.cloudaqjc.activity.ScoreSummaryActivity;
import com.ixvivel.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

/** Target assessment: this month's assessment grades an item and is uploaded. */
@RunWith(RobolectricTestRunner.class)
public class TargetAssessmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void thisMonthGradedAndUploaded() throws Exception {
        AqjcHost.start();
        AqjcHomeActivity home = Robolectric.buildActivity(AqjcHomeActivity.class,
                AqjcHost.tile("com.ixvivel.cloudaqjc.activity.AqjcHomeActivity", 6, "安全检查")).setup().get();
        click(home.findViewById(R.id.safety_assessment_tv));
        SafetyAssessmentActivity assessments = next(home, SafetyAssessmentActivity.class);
        click(assessments.findViewById(R.id.btn_start_ys));
        ScoreSummaryActivity periods = next(assessments, ScoreSummaryActivity.class);
        GridView months = periods.findViewById(R.id.month_gridview);
        // The month grid fills once the server answers, and twelve cells are expected.
        assertTrue("the year's months from the server", ServerRule.waitUntil(
                () -> months.getAdapter() != null && months.getAdapter().getCount() == 12));
        // Calendar.MONTH counts from 0: in June thisMonth is 5, so the grid selects position 5 and
        // the cell touched reads 6月.
        int thisMonth = Calendar.getInstance().get(Calendar.MONTH);
        // the month's cell, the grid scrolled to it
        com.ixvivel.mobilejzqy.Ui.layOutOnPhone(months);
        months.setSelection(thisMonth);
        AqjcHost.touch(periods, (thisMonth + 1) + "月");
        MonthCheckRecordActivity month = next(periods, MonthCheckRecordActivity.class);
        click(month.findViewById(R.id.new_check_btn));
        AssementSelectActivity items = next(month, AssementSelectActivity.class);
        ExpandableListView list = items.findViewById(R.id.elv_safety_item);
        // The item groups load from the server; three groups are expected before 安全管理 is touched.
        assertTrue(ServerRule.waitUntil(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 3));
        AqjcHost.touch(items, "安全管理");
        AssementItemActivity item = next(items, AssementItemActivity.class);
        TextView content = shown(item, "安全生产责任制");
        assertNotNull(content);
        assertFalse("records listed, no empty note", item.findViewById(R.id.no_data_tv).isShown());
        // The matched text sits inside its row, so parents are climbed until the one whose parent
        // is the ListView, the row whose click opens the grade page.
        View row = content;
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        click(row);
        AssementCheckDetailsActivity grade = next(item, AssementCheckDetailsActivity.class);
        shown(grade, "好");
        // rb_involve marks the item as involved before the 好 grade is chosen.
        click(grade.findViewById(R.id.rb_involve));
        click(grade.findViewById(R.id.rb_good));
        assertEquals("责任人", ((TextView) grade.findViewById(R.id.edit_duty_man)).getHint().toString());
        assertEquals("其他描述", ((TextView) grade.findViewById(R.id.et_qt_result_describe)).getHint().toString());
        // With 好 chosen, neither the other note nor the recheck time may show.
        assertFalse("no 其他 note or recheck time for 好", grade.findViewById(R.id.et_qt_result_describe).isShown()
                || grade.findViewById(R.id.tv_recheck_time).isShown());
        click(grade.findViewById(R.id.button_comfirm));
        // Confirm saves the grade and finishes the grade page.
        assertTrue(grade.isFinishing());

        SafetyAssessmentActivity again = Robolectric.buildActivity(SafetyAssessmentActivity.class).setup().get();
        // The new screen is ready once either the upload button or the 月度考评 entry is found.
        assertTrue(ServerRule.waitUntil(() -> again.findViewById(R.id.ibtn_uploaded) != null
                || shown(again, "月度考评") != null));
        shown(again, "月度考评");
        click(again.findViewById(R.id.ibtn_uploaded));
        assertTrue("the server keeps the assessment", ServerRule.waitUntil(
                () -> !server.server().store().all("aqjcBzhRecords").isEmpty()));
        JsonObject kept = server.server().store().all("aqjcBzhRecords").get(0);
        // The record id carries -M and the one-based month, for example -M6 when the test runs in
        // June.
        assertTrue(kept.get("RecordID").getAsString().contains("-M" + (thisMonth + 1)));
        // the main content graded good keeps its full score, so the 40-point rule passes it
        assertEquals(100.0, Double.parseDouble(kept.get("Score").getAsString()), 0.001);
    }
}
