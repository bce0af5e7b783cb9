/*
 * Covers the list of rechecks due today for both kinds of check. The first test saves a failed
 * random check whose recheck is set for today and opens TodayRecheckActivity with the extras the
 * home's button passes. It finds the row, records a passing recheck, and confirms nothing is
 * pending in the database or left on a rebuilt list. The second grades an assessment item 差 with
 * today's recheck time and finds it under the 安全测评 tab. Every date comes from the clock when the
 * test runs, through TimeUtil.
 */
package com.ixvivel.cloudaqjc;

import static com.ixvivel.cloudaqjc.AqjcHost.click;
import static com.ixvivel.cloudaqjc.AqjcHost.next;
import static com.ixvivel.cloudaqjc.AqjcHost.shown;
import static com.ixvivel.cloudaqjc.AqjcHost.shownNow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.activity.AqjcDataListActivity;
import com.ixvivel.cloudaqjc.activity.AqjcHomeActivity;
import com.ixvivel.cloudaqjc.activity.AssementCheckDetailsActivity;
import com.ixvivel.cloudaqjc.activity.AssementItemActivity;
import com.ixvivel.cloudaqjc.activity.AssementSelectActivity;
import com.ixvivel.cloudaqjc.activity.CheckDetailAndAgainActivity;
import com.ixvivel.cloudaqjc.activity.MonthCheckRecordActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity;
import com.ixvivel.cloudaqjc.activity.SafetyAssessmentActivity;
import com.ixvivel.cloudaqjc.activity.ScoreSummaryActivity;
import com.ixvivel.cloudaqjc.activity.TodayRecheckActivity;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;


/**
 * Rechecks due today: a failed check set for a recheck today is listed, and the recheck done from
 * the list closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TodayRecheckTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void dueRecheckListedThenDone() throws Exception {
        AqjcHost.start();
        // a random check that failed, to be rechecked today
        Intent random = new Intent(RuntimeEnvironmentHolder.app(), NewCheckActivity.class);
        random.putExtra("projectId", AqjcHost.PROJECT_ID);
        random.putExtra("checkDate", TimeUtil.longToDate2(System.currentTimeMillis()));
        random.putExtra("flag", 1);
        NewCheckActivity check = Robolectric.buildActivity(NewCheckActivity.class, random).setup().get();
        // Marking the check as needing a recheck shows the recheck requirement field, whose hint
        // is checked next.
        click(check.findViewById(R.id.rb_need_recheck));
        assertEquals("复查要求", ((EditText) check.findViewById(R.id.et_recheck_require)).getHint().toString());
        ((EditText) check.findViewById(R.id.et_check_des)).setText("塔吊标准节螺栓松动");
        // one touch opens the picker, whose 确定 is on the screen; 保存 is reached by scrolling the form
        EditText recheckTime = check.findViewById(R.id.set_recheck_time);
        click(recheckTime);
        // Accepting the picker's preset sets the recheck time, which the next line expects to be
        // today.
        click(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // Only the first ten characters are compared, so the time of day written after the date
        // does not matter.
        assertEquals(TimeUtil.getStringDate1().substring(0, 10), recheckTime.getText().toString().substring(0, 10));
        click(check.findViewById(R.id.button_comfirm));
        // Confirm must start the data list, which next takes off the queue.
        next(check, AqjcDataListActivity.class);

        // the home's 今日复查, as HomePageFragment.startCheck opens it
        Intent today = new Intent(RuntimeEnvironmentHolder.app(), TodayRecheckActivity.class);
        today.putExtra("projectId", AqjcHost.PROJECT_ID);
        today.putExtra("checkDate", TimeUtil.longToDate2(System.currentTimeMillis()));
        today.putExtra("projectName", AqjcHost.PROJECT_NAME);
        TodayRecheckActivity due = Robolectric.buildActivity(TodayRecheckActivity.class, today).setup().get();
        // tv_normal_check switches the list to ordinary checks, where the failed random check is
        // due.
        AqjcHost.tapShown(due.findViewById(R.id.tv_normal_check));
        TextView listed = shown(due, "塔吊标准节螺栓松动");
        assertNotNull("the recheck due today is listed", listed);
        View row = listed;
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        click(row);

        CheckDetailAndAgainActivity recheck = next(due, CheckDetailAndAgainActivity.class);
        // The 复查记录 tab holds the recheck form used below.
        AqjcHost.touch(recheck, "复查记录");
        // 不合格(需复查) asks the next recheck time: one touch opens its picker
        click(recheck.findViewById(R.id.rb_need_recheck));
        EditText nextTime = recheck.findViewById(R.id.set_recheck_time);
        click(nextTime);
        click(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // Accepting the picker must write the chosen time into the field.
        assertFalse("the picked time shows", nextTime.getText().toString().isEmpty());
        // Switching to 合格 must hide the recheck time just picked.
        click(recheck.findViewById(R.id.rb_eligibility));
        assertFalse("no next recheck time for 合格", recheck.findViewById(R.id.set_recheck_time).isShown());
        ((EditText) recheck.findViewById(R.id.et_check_des_rcr)).setText("螺栓已紧固");
        assertEquals("确定", ((TextView) recheck.findViewById(R.id.tv_confirm)).getHint().toString());
        // shownNow looks once without waiting; with nothing recorded, 播放 is either missing or laid
        // out with zero width.
        TextView play = shownNow(recheck, "播放");
        assertTrue("no 播放 without a recording", play == null || play.getWidth() == 0);
        click(recheck.findViewById(R.id.tv_confirm));
        // The checkResultId extra is the key the check's rechecks are kept under in the user
        // database.
        String resultId = recheck.getIntent().getStringExtra("checkResultId");
        // Once the passing recheck is confirmed, no rows may come back for this result with the
        // argument 1.
        assertEquals("no recheck of it is pending", 0, AqjcUserDBOperation.getInstance().getCheckAgains(resultId, 1).size());

        // A new list built from the same intent reads the saved data again, and the finished check
        // must be gone from it.
        TodayRecheckActivity after = Robolectric.buildActivity(TodayRecheckActivity.class, today).setup().get();
        assertTrue("nothing is left due", shownNow(after, "塔吊标准节螺栓松动") == null);
    }

    /** An assessed item graded 差 with its recheck due today is listed under 安全测评. */
    @Test
    public void assessmentRecheckDueTodayListed() throws Exception {
        AqjcHost.start();
        AqjcHomeActivity home = Robolectric.buildActivity(AqjcHomeActivity.class,
                AqjcHost.tile("com.ixvivel.cloudaqjc.activity.AqjcHomeActivity", 6, "安全检查")).setup().get();
        click(home.findViewById(R.id.safety_assessment_tv));
        SafetyAssessmentActivity assessments = next(home, SafetyAssessmentActivity.class);
        click(assessments.findViewById(R.id.btn_start_ys));
        ScoreSummaryActivity periods = next(assessments, ScoreSummaryActivity.class);
        GridView months = periods.findViewById(R.id.month_gridview);
        assertTrue(ServerRule.waitUntil(() -> months.getAdapter() != null && months.getAdapter().getCount() == 12));
        int thisMonth = Calendar.getInstance().get(Calendar.MONTH);
        com.ixvivel.mobilejzqy.Ui.layOutOnPhone(months);
        months.setSelection(thisMonth);
        AqjcHost.touch(periods, (thisMonth + 1) + "月");
        MonthCheckRecordActivity month = next(periods, MonthCheckRecordActivity.class);
        click(month.findViewById(R.id.new_check_btn));
        AssementSelectActivity items = next(month, AssementSelectActivity.class);
        AqjcHost.touch(items, "安全管理");
        AssementItemActivity item = next(items, AssementItemActivity.class);
        AqjcHost.touch(item, "安全生产责任制");
        AssementCheckDetailsActivity grade = next(item, AssementCheckDetailsActivity.class);
        shown(grade, "好");
        click(grade.findViewById(R.id.rb_involve));
        // Grading 差 leads on to the other note, the owner and a recheck time, all filled below.
        click(grade.findViewById(R.id.rb_poor));
        // Touching 其他 opens the other note so its text can be set.
        AqjcHost.touch(grade, "其他");
        ((EditText) grade.findViewById(R.id.et_qt_result_describe)).setText("责任制未分解到岗");
        ((EditText) grade.findViewById(R.id.edit_duty_man)).setText("李明");
        // Opening the recheck time picker and accepting its preset sets the recheck for today.
        click(grade.findViewById(R.id.tv_recheck_time));
        click(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        click(grade.findViewById(R.id.button_comfirm));
        assertTrue(grade.isFinishing());

        Intent today = new Intent(RuntimeEnvironmentHolder.app(), TodayRecheckActivity.class);
        today.putExtra("projectId", AqjcHost.PROJECT_ID);
        today.putExtra("checkDate", TimeUtil.longToDate2(System.currentTimeMillis()));
        today.putExtra("projectName", AqjcHost.PROJECT_NAME);
        TodayRecheckActivity due = Robolectric.buildActivity(TodayRecheckActivity.class, today).setup().get();
        // The 安全测评 tab lists assessed items, where today's 差 item must appear.
        AqjcHost.touch(due, "安全测评");
        assertNotNull("the item due today is listed", shown(due, "安全生产责任制"));
    }

    /** The application, for building the screens' intents. */
    static final class RuntimeEnvironmentHolder {
        static Application app() {
            return org.robolectric.RuntimeEnvironment.getApplication();
        }
    }
}
