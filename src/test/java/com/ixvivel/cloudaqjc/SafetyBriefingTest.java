/*
 * Drives the safety briefing screens under Robolectric against the server that the rule holds. The
 * first test walks from the briefing list through the category, library item, form and note
 * screens and checks the stored record's fields. It then opens the listed record, its content tabs
 * and the signature screen. The second test starts the note screen directly with extras and
 * presses confirm twice. Each screen is reached by clicking in the one before it and taking the
 * started activity with next. Store lookups come only after an asserted ServerRule.waitUntil has
 * let the app's requests land.
 */
package com.ixvivel.cloudaqjc;

import static com.ixvivel.cloudaqjc.AqjcHost.click;
import static com.ixvivel.cloudaqjc.AqjcHost.findText;
import static com.ixvivel.cloudaqjc.AqjcHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvivel.cloudaqjc.activity.AqjdActivity;
import com.ixvivel.cloudaqjc.activity.AqjdDetailActivity;
import com.ixvivel.cloudaqjc.activity.JdContentActivity;
import com.ixvivel.cloudaqjc.activity.NewJdActivity;
import com.ixvivel.cloudaqjc.activity.NewJdTwoActivity;
import com.ixvivel.cloudaqjc.activity.SignatureFormActivity;
import com.ixvivel.cloudaqjc.activity.XzjdActivity;
import com.ixvivel.cloudaqjc.activity.XzlbActivity;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Safety briefing, kept on the server: a new briefing from the library (category, item, part,
 * work type, team, note) is listed on the project, opened, and signed by a worker of its team.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyBriefingTest {

    /**
     * The test reads what the app sent through server().store(). JUnit applies the rule afresh for
     * each test method.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void newBriefingIsListedOpenedAndSignedByItsTeam() throws Exception {
        // The returned Application is needed later to build intents and to read the latest popup
        // through its shadow.
        Application app = AqjcHost.start();
        // NewJdTwoActivity opens the list this way
        AqjdActivity list = Robolectric.buildActivity(AqjdActivity.class, new Intent(app, AqjdActivity.class)).setup().get();
        click(list.findViewById(R.id.xjaqjd_btn));

        XzlbActivity types = next(list, XzlbActivity.class);
        GridView grid = types.findViewById(R.id.lb_gv);
        // The test waits on the adapter count rather than on a text, so the grid must hold exactly
        // the two categories the server serves before one is touched.
        assertTrue("categories from the server", ServerRule.waitUntil(() -> grid.getAdapter().getCount() == 2));
        AqjcHost.touch(types, "高处作业");

        XzjdActivity libs = next(types, XzjdActivity.class);
        // PullToRefreshListView wraps a ListView, and getRefreshableView gives the inner list that
        // findText searches.
        ListView items = ((PullToRefreshListView) libs.findViewById(R.id.jd_lv)).getRefreshableView();
        assertTrue("the category's briefings", ServerRule.waitUntil(
                () -> findText(items, "脚手架搭设安全技术交底") != null));
        AqjcHost.touch(libs, "脚手架搭设安全技术交底");

        NewJdActivity form = next(libs, NewJdActivity.class);
        ((AutoCompleteTextView) form.findViewById(R.id.tv_check_part)).setText("3号楼外立面");
        // The array has one slot so the lambda below can hand the popup out, because captured
        // locals must be effectively final.
        PopupWindow[] pop = new PopupWindow[1];
        // The label is touched again on every pass, because the popup only has entries once the
        // work types arrive. Each pass takes the newest popup until its list holds exactly 2
        // entries.
        assertTrue("work types from the server", ServerRule.waitUntil(() -> {
            AqjcHost.touch(form, "工种：");
            pop[0] = shadowOf(app).getLatestPopupWindow();
            return pop[0] != null && ((ListView) pop[0].getContentView()).getAdapter().getCount() == 2;
        }));
        com.ixvivel.mobilejzqy.Ui.touch(pop[0].getContentView(), "架子工");
        assertEquals("架子工", ((TextView) form.findViewById(R.id.tv_work_type)).getText().toString());
        assertNotNull("the chosen type shows in its row", findText(form.findViewById(R.id.ll_work_type), "架子工"));
        // Picking a work type fills its label, while the team label still shows the 选择班组
        // placeholder until a team is chosen.
        assertEquals("选择班组", ((TextView) form.findViewById(R.id.tv_select_work_team)).getText().toString());
        ListView[] teams = new ListView[1];
        // Each pass opens the team dialog. While its list lacks the single expected team, the
        // dialog is dismissed so the next pass opens a fresh one instead of stacking another on
        // top.
        assertTrue("the work type's teams", ServerRule.waitUntil(() -> {
            click(form.findViewById(R.id.tv_select_work_team));
            AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
            teams[0] = d.findViewById(R.id.bz_lv);
            if (teams[0].getAdapter().getCount() == 1) return true;
            d.dismiss();
            return false;
        }));
        // The list is given a phone-sized layout before findText looks for a row in it.
        com.ixvivel.mobilejzqy.Ui.layOutOnPhone(teams[0]);
        click(findText(teams[0], "架子一班"));
        // btn_sure accepts the picked team in the dialog, and the form's btn_confirm then moves on
        // to the note screen.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        click(form.findViewById(R.id.btn_confirm));

        NewJdTwoActivity note = next(form, NewJdTwoActivity.class);
        ((EditText) note.findViewById(R.id.zdx_edt)).setText("外架拆除前须经安全员验收");
        click(note.findViewById(R.id.btn_confirm));
        // The note screen finishing is the sign that the save was answered, so the store is read
        // only after it.
        assertTrue("the server keeps it", ServerRule.waitUntil(note::isFinishing));
        // where filters the collection by a field value, so exactly one briefing with this item
        // name must have been kept.
        List<JsonObject> kept = server.server().store().where("safetyInfos", "safyName", "脚手架搭设安全技术交底");
        assertEquals(1, kept.size());
        assertEquals("3号楼外立面", kept.get(0).get("safyPart").getAsString());
        assertEquals("架子一班", kept.get(0).get("team").getAsString());
        assertEquals("外架拆除前须经安全员验收", kept.get(0).get("kPertinence").getAsString());

        // After saving, the note screen starts the list, so the list is taken from it rather than
        // built anew.
        AqjdActivity listed = next(note, AqjdActivity.class);
        ListView records = ((PullToRefreshListView) listed.findViewById(R.id.record_pull_lv)).getRefreshableView();
        assertTrue("listed on the project", ServerRule.waitUntil(
                () -> findText(records, "脚手架搭设安全技术交底") != null));
        assertFalse("records listed, no empty note", listed.findViewById(R.id.no_data_tv).isShown());
        AqjcHost.touch(listed, "脚手架搭设安全技术交底");

        AqjdDetailActivity detail = next(listed, AqjdDetailActivity.class);
        TextView part = detail.findViewById(R.id.tv_check_part);
        // contentEquals compares against the CharSequence from getText, which need not be a
        // String.
        assertTrue(ServerRule.waitUntil(() -> "3号楼外立面".contentEquals(part.getText())));
        click(detail.findViewById(R.id.view_detail));
        JdContentActivity content = next(detail, JdContentActivity.class);
        // The whole decor view is searched because the standard's text lies inside one of the
        // content screen's tabs.
        assertTrue("its tabs load the library's standards", ServerRule.waitUntil(
                () -> findText(content.getWindow().getDecorView(), "建筑施工扣件式钢管脚手架安全技术规范") != null));
        click(content.findViewById(R.id.tv_common_edit));

        // a worker of the team signs on the first tab
        SignatureFormActivity signs = next(content, SignatureFormActivity.class);
        // The signer list is looked up inside the pager's views.
        ExpandableListView workers = ((ViewPager) signs.findViewById(R.id.pager)).findViewById(R.id.jsjdr_exv);
        assertNotNull(workers);
        assertNotNull("刘强 has not signed yet", findText(workers, "未会签"));
        AqjcHost.touch(signs, "未会签");
        TextView clear = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancle);
        assertEquals("清除", clear.getText().toString());
        // The clear button must sit in the ll_menu_layout row.
        assertEquals("in the menu a view-only dialog hides", R.id.ll_menu_layout, ((android.view.View) clear.getParent()).getId());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure));
        assertTrue("the signature reaches the server", ServerRule.waitUntil(
                () -> !server.server().store().where("safetySigns", "userId", "W-01").isEmpty()));
        assertTrue("and shows as signed", ServerRule.waitUntil(() -> findText(workers, "已会签") != null));
        TextView signed = findText(workers, "已会签");
        double text = android.graphics.Color.luminance(signed.getCurrentTextColor());
        double bar = android.graphics.Color.luminance(((android.graphics.drawable.GradientDrawable) signed.getBackground()).getColor().getDefaultColor());
        // This is a contrast ratio between the text and its bar. For example, text of luminance
        // 1.0 on a bar of 0.2 gives 1.05 / 0.25 = 4.2, which passes the threshold of 3. The bar
        // colour is the default colour of the GradientDrawable's ColorStateList.
        assertTrue("已会签 reads on its bar", (Math.max(text, bar) + 0.05) / (Math.min(text, bar) + 0.05) >= 3);
    }

    @Test
    public void confirmPressedAgainBeforeTheReplySendsTheSameTeams() throws Exception {
        Application app = AqjcHost.start();
        // as NewJdActivity passes it: each chosen team followed by a comma
        Intent intent = new Intent(app, NewJdTwoActivity.class).putExtra("lbid", "T1").putExtra("jdid", "L1")
                .putExtra("jdname", "脚手架搭设安全技术交底").putExtra("safyPart", "3号楼外立面")
                .putExtra("workType", "架子工").putExtra("team", "架子一班,架子二班,")
                .putExtra("picList", new java.util.ArrayList<>());
        // setup runs the note screen through create, start and resume with the extras above,
        // skipping the earlier screens.
        NewJdTwoActivity note = Robolectric.buildActivity(NewJdTwoActivity.class, intent).setup().get();
        click(note.findViewById(R.id.btn_confirm));
        // The second press comes before any reply, so both requests must reach the server.
        click(note.findViewById(R.id.btn_confirm));
        // Exactly two records are kept, one per press.
        assertTrue(ServerRule.waitUntil(() -> server.server().store().all("safetyInfos").size() == 2));
        for (JsonObject kept : server.server().store().all("safetyInfos")) {
            // Every kept record carries both teams, with the trailing comma of the passed extra
            // dropped.
            assertEquals("架子一班,架子二班", kept.get("team").getAsString());
        }
    }
}
