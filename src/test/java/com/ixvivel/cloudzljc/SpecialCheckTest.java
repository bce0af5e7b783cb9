/*
 * Drives the special-check screens under Robolectric against the host's test server, using the
 * host's click, await and next helpers and its USER, PROJECT and MONOMER values. The first test
 * waits for the server's special checks to sync, walks the check tree to one content and records
 * it as failing, scores a deduction on a scored item with a recheck time, and uploads the check,
 * then reads the server's stores. Two tests write a content, a failing result and a recheck due
 * today straight into the local database and show that a row on either today's-recheck screen
 * opens that content. The last reaches the special check through the quality-check screen's
 * project list.
 */
package com.ixvivel.cloudzljc;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.ixvivel.cloudzljc.activity.SSCActivity;
import com.ixvivel.cloudzljc.activity.ScoreCheckActivity_new;
import com.ixvivel.cloudzljc.activity.SpecialCheckActivity;
import com.ixvivel.cloudzljc.activity.SpecialCheckDetialActivity;
import com.ixvivel.cloudzljc.activity.ZLJCMainActivity;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.testutil.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 专项检查 set by the server: a content checked, a scored item deducted, the special check uploaded. */
@RunWith(RobolectricTestRunner.class)
public class SpecialCheckTest extends ZljcHost {

    /**
     * The content's text is both the row clicked in the check tree and the text awaited on the
     * detail screen, so the recheck tests reuse it to prove that the linked content opened.
     */
    static final String CONTENT = "受力钢筋的品种、级别、规格和数量符合设计要求";

    @Test
    public void contentIsCheckedAndUploaded() {
        // the host's pick of the project (ZljcHost) syncs the special checks the server holds
        assertTrue("special checks synced", ServerRule.waitUntil(
                () -> UserDBHelperZLJC.getInstance().getSpecialCheckLists(USER).size() == 1
                        && !UserDBHelperZLJC.getInstance().getContentCheckList("SPD-111", PROJECT).isEmpty()));
        // The module is opened only after the sync wait, so the special-check list has its entry
        // when the screen first loads.
        ZLJCMainActivity main = openModule();
        click(main, "专项检查");
        await(main, "混凝土结构专项检查");
        click(main, "混凝土结构专项检查");
        SpecialCheckActivity special = next(main, SpecialCheckActivity.class);
        await(special, "钢筋工程");
        click(special, "钢筋工程");
        click(special, "钢筋安装");
        click(special, "原材料及加工");
        await(special, CONTENT);
        click(special, CONTENT);
        SpecialCheckDetialActivity detail = next(special, SpecialCheckDetialActivity.class);
        // This choice is what makes the row show 不符合不需整改 once the list is back in front.
        click(detail, "不合格，无需复查");
        ((EditText) detail.findViewById(R.id.et_check_des)).setText("二层柱主筋规格与设计不符");
        click(detail, "保存");
        // A save that did not go through would leave the detail screen open.
        assertTrue(detail.isFinishing());
        // Going back brings the list to the front, so its rows reload with the saved result.
        back(special);
        await(special, "不符合不需整改");

        // a scored part of the check: its items are drawn from the special check and scored
        touchBeside(special, special.findViewById(R.id.right_view));
        click(special, "钢筋连接质量评分");
        SSCActivity scored = next(special, SSCActivity.class);
        await(scored, "外观缺陷每处扣1分");
        click(scored, "外观缺陷每处扣1分");
        ScoreCheckActivity_new score = next(scored, ScoreCheckActivity_new.class);
        // The add button must carry a word before it is touched.
        Ui.assertWorded(score.findViewById(R.id.ibtn_add));
        touch(score, score.findViewById(R.id.ibtn_add));
        ((android.widget.TextView) score.findViewById(R.id.tv_set_recheck_time)).setText("2030-01-02 09:30");
        ((EditText) score.findViewById(R.id.et_check_des)).setText("套筒外露丝扣过长");
        click(score, "确定");
        // The score screen closes only once its result is confirmed.
        assertTrue(score.isFinishing());
        // the deducted item's row, now with its 复查 button, still opens its score
        back(scored);
        // The row gains its 复查 button because the deduction was given a recheck time.
        await(scored, "复查");
        click(scored, "外观缺陷每处扣1分");
        next(scored, ScoreCheckActivity_new.class);

        click(main, "专项检查");
        // near finds the upload button in the row of the named check.
        touch(main, near(main, "混凝土结构专项检查", R.id.ibtn_uploaded));
        assertTrue("uploaded", waitFor(main,
                () -> server.server().store().all("zljcCheckResults").toString().contains("套筒外露丝扣过长")));
        assertTrue(server.server().store().all("zljcSpecialUploads").toString().contains("SPD-1121"));
    }

    /** A content of the monomer found wanting, its recheck due today: its row on the 今日复查 screen's special page opens the content. */
    @Test
    public void todaysSpecialRecheckRowOpensItsContent() {
        // The rows are written to the local database directly, so a recheck is due without running
        // a check first.
        UserDBHelperZLJC udb = UserDBHelperZLJC.getInstance();
        com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail content = new com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail();
        content.setID("SD-9");
        content.setProjectID(MONOMER);
        content.setSpecialCheckID("SP-01");
        content.setSpecialCheckDetailID("SPD-9");
        content.setContent(CONTENT);
        content.setUserID(USER);
        udb.insertSpecialCheckDetail(content);
        com.ixvivel.cloudzljc.entity.Bean_CheckResult found = new com.ixvivel.cloudzljc.entity.Bean_CheckResult();
        // This must equal the content's detail id; it links the failing result to the content.
        found.setCheck_detail_id("SPD-9");
        found.setCheckResultID("CR-9");
        found.setResultDescription("箍筋间距超差");
        found.setCheckResult(2);
        udb.insertCheckResult(found);
        // The date part of now plus a fixed 18:00 time puts the recheck on today.
        udb.insertReCheckResult(com.ixvivel.cloudzljc.util.TimeUtil.longToDate2(System.currentTimeMillis()) + " 18:00:00", "CR-9");

        // The screen is built directly, not reached through the module's menus.
        com.ixvivel.cloudzljc.activity.TodayRecheckActivity today = org.robolectric.Robolectric.buildActivity(com.ixvivel.cloudzljc.activity.TodayRecheckActivity.class).setup().get();
        // settle lets the screen finish loading before its tabs are clicked.
        settle(today);
        click(today, "专项检查");
        click(today, "箍筋间距超差");
        await(next(today, SpecialCheckDetialActivity.class), CONTENT);
    }

    /** The same content found wanting, its recheck due today: its row on the 今日复查 screen (the home screen's 复查) opens the content. */
    @Test
    public void todaysSpecialRecheckRowOpensItsContentFromTheHomeEntry() {
        UserDBHelperZLJC udb = UserDBHelperZLJC.getInstance();
        com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail content = new com.ixvivel.cloudzljc.entity.Bean_SpecialCheckDetail();
        // Unlike the test above, the content belongs to PROJECT and has no ID of its own.
        content.setProjectID(PROJECT);
        content.setSpecialCheckID("SP-01");
        content.setSpecialCheckDetailID("SPD-9");
        content.setContent(CONTENT);
        content.setUserID(USER);
        udb.insertSpecialCheckDetail(content);
        com.ixvivel.cloudzljc.entity.Bean_CheckResult found = new com.ixvivel.cloudzljc.entity.Bean_CheckResult();
        found.setCheck_detail_id("SPD-9");
        found.setCheckResultID("CR-9");
        found.setResultDescription("箍筋间距超差");
        found.setCheckResult(2);
        udb.insertCheckResult(found);
        udb.insertReCheckResult(com.ixvivel.cloudzljc.util.TimeUtil.longToDate2(System.currentTimeMillis()) + " 18:00:00", "CR-9");

        ZLJCMainActivity main = openModule();
        // Started from the main screen, so next finds it as that screen's started activity.
        main.startActivity(new android.content.Intent(main, com.ixvivel.cloudzljc.activity.ActivityFragmentTodayRecheck.class));
        com.ixvivel.cloudzljc.activity.ActivityFragmentTodayRecheck today = next(main, com.ixvivel.cloudzljc.activity.ActivityFragmentTodayRecheck.class);
        click(today, "专项检查");
        click(today, "箍筋间距超差");
        await(next(today, SpecialCheckDetialActivity.class), CONTENT);
    }

    /** The 质量检查 screen opens; the special check listed on its 专项检查 page under the project opens that check. */
    @Test
    public void qualityCheckScreenOpensASpecialCheck() {
        // Only the list count is awaited, since this test opens the check without reading its
        // contents.
        assertTrue("special checks synced", ServerRule.waitUntil(
                () -> UserDBHelperZLJC.getInstance().getSpecialCheckLists(USER).size() == 1));
        com.ixvivel.cloudzljc.activity.QualityCheckActivity quality = org.robolectric.Robolectric.buildActivity(com.ixvivel.cloudzljc.activity.QualityCheckActivity.class).setup().get();
        settle(quality);
        click(quality, "专项检查");
        // Text lookups stay inside this list, so a matching word elsewhere on the screen is not
        // hit.
        View special = quality.findViewById(R.id.elv_special);
        // The project group is touched first so that its check row is shown.
        touch(quality, text(special, "滨江花园住宅小区"));
        touch(quality, text(special, "混凝土结构专项检查"));
        await(next(quality, SpecialCheckActivity.class), "钢筋工程");
    }
}
