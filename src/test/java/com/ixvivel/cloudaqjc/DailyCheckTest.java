/*
 * Drives the daily safety check end to end under Robolectric, against the server that ServerRule
 * provides. The first test resolves tile 6's intent to the home activity and waits for the rules
 * documents. It then opens the check list and fills a new check: a description, a part picked on a
 * keypad screen, and a time picked in a dialog. Finally it saves the check, uploads it and finds
 * it on the server tab. The second test sets the result to recheck and then back to pass, and
 * reads the uploaded row's result fields. Each screen is taken with next from the screen whose
 * click started it, so the steps must run in this order.
 */
package com.ixvivel.cloudaqjc;

import static com.ixvivel.cloudaqjc.AqjcHost.click;
import static com.ixvivel.cloudaqjc.AqjcHost.idle;
import static com.ixvivel.cloudaqjc.AqjcHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixvivel.cloudaqjc.activity.AqjcDataListActivity;
import com.ixvivel.cloudaqjc.activity.AqjcHomeActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity;
import com.ixvivel.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Daily check, from the host's tile 6: a new check is saved, uploaded, and listed from the server. */
@RunWith(RobolectricTestRunner.class)
public class DailyCheckTest {

    /**
     * As a JUnit rule the server wraps each test, and its store() is read afterwards to see what
     * the uploads left there.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void newCheckIsSavedUploadedAndListedFromTheServer() throws Exception {
        Application app = AqjcHost.start();
        // The intent is resolved through the package manager first, which proves the manifest maps
        // it to AqjcHomeActivity, and then the same intent builds the activity.
        Intent tile = AqjcHost.tile("com.ixvivel.cloudaqjc.activity.AqjcHomeActivity", 6, "安全检查");
        ResolveInfo target = app.getPackageManager().resolveActivity(tile, 0);
        assertNotNull("the manifest resolves tile 6", target);
        assertEquals(AqjcHomeActivity.class.getName(), target.activityInfo.name);

        AqjcHomeActivity home = Robolectric.buildActivity(AqjcHomeActivity.class, tile).setup().get();
        ListView documents = home.findViewById(R.id.institutional_lv);
        // The documents arrive asynchronously, so waitUntil polls until an adapter exists and
        // holds exactly two rows.
        assertTrue("rules documents from the server", ServerRule.waitUntil(
                () -> documents.getAdapter() != null && documents.getAdapter().getCount() == 2));
        click(home.findViewById(R.id.item_check_tv));

        AqjcDataListActivity list = next(home, AqjcDataListActivity.class);
        assertNotNull("the list shows its title", AqjcHost.shown(list, "日常检查"));
        click(list.findViewById(R.id.btn_random_check));
        NewCheckActivity check = next(list, NewCheckActivity.class);
        // The check opens on the passing result, so recheck time, requirement and owner must all
        // be hidden; any one of them shown makes the OR true and fails the test.
        assertFalse("合格 asks no recheck time, requirement or owner", check.findViewById(R.id.set_recheck_time).isShown()
                || check.findViewById(R.id.common_use_tv).isShown() || check.findViewById(R.id.btn_select_owmen).isShown());
        EditText description = check.findViewById(R.id.et_check_des);
        assertEquals("the field says what it takes", "检查描述", description.getHint().toString());
        description.setText("二层临边防护栏杆缺失");
        // the part's keypad keeps each two-character key on one line
        org.robolectric.Shadows.shadowOf(check).clearNextStartedActivities();
        click(check.findViewById(R.id.set_check_part));
        com.ixvivel.mobilejzqy.Ui.ForResult<com.ixvivel.cloudaqjc.activity.CheckPartActivity> partScreen =
                com.ixvivel.mobilejzqy.Ui.nextForResult(check, com.ixvivel.cloudaqjc.activity.CheckPartActivity.class);
        com.ixvivel.cloudaqjc.activity.CheckPartActivity part = partScreen.activity;
        // The decor view is laid out before widths are read; otherwise the key sizes checked below
        // would not be measured values.
        com.ixvivel.mobilejzqy.Ui.layOutOnPhone(part.getWindow().getDecorView());
        for (String key : new String[]{"轴线", "单元", "删除"}) {
            android.widget.TextView k = AqjcHost.findExact(part.getWindow().getDecorView(), key);
            // a CJK character is one em wide: the key's text room must hold two at its size
            assertTrue(key + " fits its key", k.getWidth() - k.getTotalPaddingLeft() - k.getTotalPaddingRight() >= 2 * k.getTextSize());
        }
        AqjcHost.touch(part, "轴线");
        AqjcHost.touch(part, "完成验收");
        // deliverTo hands the part screen's result back to the check, whose part field must then
        // end with the key that was touched.
        partScreen.deliverTo(check);
        assertTrue(((android.widget.TextView) check.findViewById(R.id.set_check_part)).getText().toString().endsWith("轴线"));
        // the check time, picked through the picker, keeps date and time
        EditText checkTime = check.findViewById(R.id.set_check_time);
        // Only the date prefix, the first ten characters, is kept: after the picker the field must
        // read that same date followed by " 09:30".
        String day = checkTime.getText().toString().substring(0, 10);
        click(checkTime);
        android.app.AlertDialog pick = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The TimePicker is found by position (first child, first child, then the second child)
        // inside the dialog's custom view, so any change to the dialog layout breaks this lookup.
        android.widget.TimePicker time = (android.widget.TimePicker) ((android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup)
                pick.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).getChildAt(1);
        time.setHour(9);
        time.setMinute(30);
        click(pick.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals(day + " 09:30", checkTime.getText().toString());
        click(check.findViewById(R.id.button_comfirm));
        assertTrue(check.isFinishing());

        // Confirming finishes the check and returns to a data list, where the saved row waits with
        // its 上传 button.
        AqjcDataListActivity saved = next(check, AqjcDataListActivity.class);
        assertNotNull(AqjcHost.findText(saved.getWindow().getDecorView(), "二层临边防护栏杆缺失"));
        assertEquals("上传", ((android.widget.TextView) saved.findViewById(R.id.upload_view)).getText().toString());
        assertFalse("the row shows no 整改人 without one", reorganizerShown(saved));
        click(saved.findViewById(R.id.upload_view));
        // Upload is asynchronous, so the test polls the aqjcCheckResults collection until a row
        // with this description exists, then checks that the row carries the host's project id.
        assertTrue("the server keeps the uploaded result", ServerRule.waitUntil(
                () -> !server.server().store().where("aqjcCheckResults", "ResultDescription", "二层临边防护栏杆缺失").isEmpty()));
        List<JsonObject> rows = server.server().store().where("aqjcCheckResults", "ResultDescription", "二层临边防护栏杆缺失");
        assertEquals(AqjcHost.PROJECT_ID, rows.get(0).get("ProjectID").getAsString());
        // the server tab now lists it
        AqjcHost.touch(saved, "待处理");
        assertTrue(ServerRule.waitUntil(() -> AqjcHost.findText(saved.getWindow().getDecorView(), "二层临边防护栏杆缺失") != null));
        assertFalse("the server row shows no 整改人 without one", reorganizerShown(saved));
        // 返回 closes the list
        com.ixvivel.mobilejzqy.Ui.assertWorded(saved.findViewById(R.id.iv_common_back));
        // Tapping back must finish the list activity itself.
        click(saved.findViewById(R.id.iv_common_back));
        assertTrue(saved.isFinishing());
    }

    @Test
    public void passingCheckChosenAfterAFailingOneGoesUpWithNoRiskLevel() throws Exception {
        AqjcHost.start();
        AqjcHomeActivity home = Robolectric.buildActivity(AqjcHomeActivity.class,
                AqjcHost.tile("com.ixvivel.cloudaqjc.activity.AqjcHomeActivity", 6, "安全检查")).setup().get();
        click(home.findViewById(R.id.item_check_tv));
        AqjcDataListActivity list = next(home, AqjcDataListActivity.class);
        click(list.findViewById(R.id.btn_random_check));
        NewCheckActivity check = next(list, NewCheckActivity.class);
        // Recheck is chosen before pass so the test covers a switch back. The uploaded row must
        // hold CheckResult "0" and an empty FinalRiskID, with nothing left over from the recheck
        // choice.
        click(check.findViewById(R.id.rb_need_recheck));
        click(check.findViewById(R.id.rb_eligibility));
        ((EditText) check.findViewById(R.id.et_check_des)).setText("塔吊限位装置完好");
        click(check.findViewById(R.id.button_comfirm));
        assertTrue(check.isFinishing());
        AqjcDataListActivity saved = next(check, AqjcDataListActivity.class);
        click(saved.findViewById(R.id.upload_view));
        assertTrue(ServerRule.waitUntil(
                () -> !server.server().store().where("aqjcCheckResults", "ResultDescription", "塔吊限位装置完好").isEmpty()));
        JsonObject row = server.server().store().where("aqjcCheckResults", "ResultDescription", "塔吊限位装置完好").get(0);
        assertEquals("0", row.get("CheckResult").getAsString());
        assertEquals("a passing check has no risk level", "", row.get("FinalRiskID").getAsString());
    }

    /**
     * Walks up from the description's text view to the view whose parent is the ListView, which is
     * the row itself, and reports whether that row's 整改人 field is visible.
     */
    private static boolean reorganizerShown(AqjcDataListActivity list) {
        android.view.View row = AqjcHost.findText(list.getWindow().getDecorView(), "二层临边防护栏杆缺失");
        while (!(row.getParent() instanceof ListView)) row = (android.view.View) row.getParent();
        return row.findViewById(R.id.tv_reorganizer).isShown();
    }
}
