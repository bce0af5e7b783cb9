/*
 * Robolectric tests of 质量评价 on the metro project. Each scenario picks the project in the host,
 * waits until the server's evaluation is synced into the local database, then walks from the dated
 * evaluation on the main list to an item group and its scoring screen. Deductions and rechecks are
 * entered through the UI and checked on the item rows, on the weighted total, and in the tables
 * the test server's store receives after upload. The last test calls the check item database and
 * CalculateScoreUtil directly, without any screen.
 */
package com.ixvivel.cloudzljc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.cloudzljc.activity.AssementActivity;
import com.ixvivel.cloudzljc.activity.AssementRecheckActivity;
import com.ixvivel.cloudzljc.activity.AssementSelectActivity;
import com.ixvivel.cloudzljc.activity.ScoreCheckActivity_new;
import com.ixvivel.cloudzljc.activity.StandardDetailActivity;
import com.ixvivel.cloudzljc.activity.ZLJCMainActivity;
import com.ixvivel.cloudzljc.db.UserDBHelperZLJC;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.testutil.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 质量评价 of a 轨道交通 (ItemType 3) project: a deduction scored locally, then uploaded. */
@RunWith(RobolectricTestRunner.class)
public class QualityEvaluationTest extends ZljcHost {

    @Test
    public void deductionIsScoredAndUploaded() {
        // picking the project in the host syncs the evaluations the server holds
        HostTestSupport.pickProject("地铁三号线土建二标段");
        choose(GD_PROJECT, GD_MONOMER);
        // The steps below need the synced evaluation, so the local mapping from date and project
        // to the evaluation id is polled first.
        assertTrue("evaluations synced", ServerRule.waitUntil(
                () -> "sc-gd-01".equals(UserDBHelperZLJC.getInstance().getScoreCheckID("2024-03-20", GD_PROJECT))));
        ZLJCMainActivity main = openModule();
        await(main, "质量评价");
        click(main, "质量评价");
        // The evaluation is listed by its date; clicking it opens the item groups.
        await(main, "2024-03-20");
        click(main, "2024-03-20");
        AssementSelectActivity select = next(main, AssementSelectActivity.class);
        await(select, "主体结构工程");
        // The total is read before any deduction so that the end of the test can compare 100.00
        // with 98.50.
        String before = ((TextView) select.findViewById(R.id.tv_total_score)).getText().toString();
        click(select, "主体结构工程");
        AssementActivity items = next(select, AssementActivity.class);
        await(items, "钢筋间距偏差超出允许值,扣减5.0分");
        // 规范 in the title bar lists the standards of the item; one opens its clauses
        click(items, "规范");
        // 规范 shows its list in a dialog, so the latest dialog's window is searched.
        View standards = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View standard = text(standards, "混凝土结构工程施工质量验收规范(GB 50204-2015)");
        assertNotNull("related standard listed", standard);
        Ui.press(standard);
        StandardDetailActivity detail = next(items, StandardDetailActivity.class);
        await(detail, "混凝土结构工程施工质量验收规范");
        await(detail, "钢筋进场时，应按国家现行标准的规定抽取试件作屈服强度、抗拉强度、伸长率检验。");
        // The back control must carry a word as well as an icon.
        Ui.assertWorded(detail.findViewById(R.id.title_back));
        touch(detail, detail.findViewById(R.id.title_back));
        assertTrue("back closes the standard", detail.isFinishing());
        // the deduction column of the rule's row
        touch(items, near(items, "钢筋间距偏差超出允许值,扣减5.0分", R.id.reduce_score));
        ScoreCheckActivity_new score = next(items, ScoreCheckActivity_new.class);
        assertNotNull("the drawing button carries its word", text((View) score.findViewById(R.id.ibtn_dwg).getParent(), "图纸"));
        assertNotNull("the description field says what goes in it", ((EditText) score.findViewById(R.id.et_check_des)).getHint());
        Ui.assertWorded(score.findViewById(R.id.ibtn_add));
        // ibtn_add is touched twice before the form is confirmed; the same pair of touches
        // precedes the other deductions that ask for a recheck.
        touch(score, score.findViewById(R.id.ibtn_add));
        touch(score, score.findViewById(R.id.ibtn_add));
        ((TextView) score.findViewById(R.id.tv_set_recheck_time)).setText("2030-01-02 09:30");
        ((EditText) score.findViewById(R.id.et_check_des)).setText("二层梁钢筋间距超差两处");
        click(score, "确定");
        // A finishing scoring screen means 确定 was accepted.
        assertTrue(score.isFinishing());

        // the deduction asked for a recheck: it is done from the item's row
        back(items);
        // The 复查 action appears on the item's row only after the deduction is saved.
        await(items, "复查");
        click(items, "复查");
        AssementRecheckActivity recheck = next(items, AssementRecheckActivity.class);
        await(recheck, "合格");
        click(recheck, "合格");
        click(recheck, "确定");
        // The form is gone once its confirm button no longer shows.
        assertTrue("the recheck form closes after a pass", waitFor(recheck, () -> text(recheck, "确定") == null));
        back(items);
        // The row's status now reads 复查符合.
        await(items, "复查符合");

        back(select);
        assertEquals("分数:100.00", before);
        // The 5.0-point rule, entered with two touches, moves the total from 100.00 to 98.50, that
        // is 1.50 points, so the total is weighted rather than taken at face value. It is
        // recomputed after going back, so it is polled.
        assertTrue("weighted score after the deduction", waitFor(select,
                () -> "分数:98.50".equals(((TextView) select.findViewById(R.id.tv_total_score)).getText().toString())));

        // The upload button sits in the evaluation's own row on the main list.
        touch(main, near(main, "2024-03-20", R.id.ibtn_uploaded));
        assertTrue("uploaded", waitFor(main, () -> near(main, "2024-03-20", R.id.ibtn_uploaded) != null
                && !near(main, "2024-03-20", R.id.ibtn_uploaded).isEnabled()));
        String sent = server.server().store().all("zljcCheckResults").toString();
        assertTrue(sent, sent.contains("二层梁钢筋间距超差两处"));
        // The uploaded score item details must include CS-01010101.
        assertTrue(server.server().store().all("zljcScoreItemDetails").toString().contains("CS-01010101"));
    }

    /** A recheck refused for its missing time, then confirmed with one, keeps its photo once. */
    @Test
    public void recheckRefusedForItsTimeKeepsItsPhotoOnce() throws Exception {
        HostTestSupport.pickProject("地铁三号线土建二标段");
        choose(GD_PROJECT, GD_MONOMER);
        assertTrue("evaluations synced", ServerRule.waitUntil(
                () -> "sc-gd-01".equals(UserDBHelperZLJC.getInstance().getScoreCheckID("2024-03-20", GD_PROJECT))));
        ZLJCMainActivity main = openModule();
        await(main, "质量评价");
        click(main, "质量评价");
        await(main, "2024-03-20");
        click(main, "2024-03-20");
        AssementSelectActivity select = next(main, AssementSelectActivity.class);
        await(select, "主体结构工程");
        click(select, "主体结构工程");
        AssementActivity items = next(select, AssementActivity.class);
        await(items, "钢筋间距偏差超出允许值,扣减5.0分");
        touch(items, near(items, "钢筋间距偏差超出允许值,扣减5.0分", R.id.reduce_score));
        ScoreCheckActivity_new score = next(items, ScoreCheckActivity_new.class);
        touch(score, score.findViewById(R.id.ibtn_add));
        touch(score, score.findViewById(R.id.ibtn_add));
        ((TextView) score.findViewById(R.id.tv_set_recheck_time)).setText("2030-01-02 09:30");
        ((EditText) score.findViewById(R.id.et_check_des)).setText("二层梁钢筋间距超差两处");
        click(score, "确定");
        back(items);
        await(items, "复查");
        click(items, "复查");
        AssementRecheckActivity recheck = next(items, AssementRecheckActivity.class);
        await(recheck, "不合格，需复查");
        // The photo grid is taken from the row of the failing option, not by id alone.
        android.widget.GridView grid = (android.widget.GridView) near(recheck, "不合格，需复查", R.id.gv_scene_photo);
        touch(recheck, grid.getChildAt(0));
        pickFromGallery(recheck);
        // A count of 2 is one photo plus the add tile.
        assertTrue("photo added", waitFor(recheck, () -> grid.getAdapter().getCount() == 2));
        click(recheck, "不合格，需复查");
        click(recheck, "确定");
        // The first 确定 is refused with this toast because no new recheck time is set.
        assertEquals("请设置复查时间！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((TextView) recheck.findViewById(R.id.tv_set_recheck_time)).setText("2030-01-09 09:30");
        android.widget.ListView list = recheck.findViewById(R.id.elv_recheck);
        // The current adapter is kept so that a reload can be told apart by identity.
        android.widget.ListAdapter before = list.getAdapter();
        click(recheck, "确定");
        assertTrue("the list is reloaded", waitFor(recheck, () -> list.getAdapter() != before));
        android.widget.ListAdapter done = list.getAdapter();
        // Photos are summed over every recheck row in the reloaded list. The sum must be 1, so the
        // refused attempt stored nothing of its own.
        int photos = 0;
        for (int i = 0; i < done.getCount(); i++) {
            if (done.getItem(i) instanceof com.ixvivel.cloudzljc.entity.Bean_CheckAgain) {
                photos += ((com.ixvivel.cloudzljc.entity.Bean_CheckAgain) done.getItem(i)).getPhotos().size();
            }
        }
        assertEquals("the recheck keeps its one photo", 1, photos);
    }

    /** The items opened, left with back and opened again: a recheck done there is shown. */
    @Test
    public void itemsOpenedAgainAfterBackTakeARecheck() {
        HostTestSupport.pickProject("地铁三号线土建二标段");
        choose(GD_PROJECT, GD_MONOMER);
        assertTrue("evaluations synced", ServerRule.waitUntil(
                () -> "sc-gd-01".equals(UserDBHelperZLJC.getInstance().getScoreCheckID("2024-03-20", GD_PROJECT))));
        ZLJCMainActivity main = openModule();
        await(main, "质量评价");
        click(main, "质量评价");
        await(main, "2024-03-20");
        click(main, "2024-03-20");
        AssementSelectActivity select = next(main, AssementSelectActivity.class);
        await(select, "主体结构工程");
        click(select, "主体结构工程");
        AssementActivity first = next(select, AssementActivity.class);
        await(first, "钢筋间距偏差超出允许值,扣减5.0分");
        leave(first);
        // Only dialogs shown after this point are checked in the loop below.
        int shown = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
        back(select);
        click(select, "主体结构工程");
        AssementActivity items = next(select, AssementActivity.class);
        await(items, "钢筋间距偏差超出允许值,扣减5.0分");
        touch(items, near(items, "钢筋间距偏差超出允许值,扣减5.0分", R.id.reduce_score));
        ScoreCheckActivity_new score = next(items, ScoreCheckActivity_new.class);
        touch(score, score.findViewById(R.id.ibtn_add));
        touch(score, score.findViewById(R.id.ibtn_add));
        ((TextView) score.findViewById(R.id.tv_set_recheck_time)).setText("2030-01-02 09:30");
        click(score, "确定");
        back(items);
        await(items, "复查");
        click(items, "复查");
        AssementRecheckActivity recheck = next(items, AssementRecheckActivity.class);
        await(recheck, "合格");
        click(recheck, "合格");
        click(recheck, "确定");
        assertTrue("the recheck form closes after a pass", waitFor(recheck, () -> text(recheck, "确定") == null));
        back(items);
        await(items, "复查符合");
        java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        // Each dialog's base context must not be the first items screen, which was left before
        // these dialogs were shown.
        for (android.app.Dialog d : dialogs.subList(shown, dialogs.size())) {
            // on a device a dialog of the destroyed screen is a crash (its window is gone)
            assertTrue("a dialog shown by the screen left with back",
                    ((android.content.ContextWrapper) d.getContext()).getBaseContext() != first);
        }
    }

    @Test
    public void rangeDeductionIsUploadedAsEntered() {
        HostTestSupport.pickProject("地铁三号线土建二标段");
        choose(GD_PROJECT, GD_MONOMER);
        assertTrue("evaluations synced", ServerRule.waitUntil(
                () -> "sc-gd-01".equals(UserDBHelperZLJC.getInstance().getScoreCheckID("2024-03-20", GD_PROJECT))));
        ZLJCMainActivity main = openModule();
        await(main, "质量评价");
        click(main, "质量评价");
        await(main, "2024-03-20");
        click(main, "2024-03-20");
        AssementSelectActivity select = next(main, AssementSelectActivity.class);
        await(select, "主体结构工程");
        click(select, "主体结构工程");
        AssementActivity items = next(select, AssementActivity.class);
        // a rule scored within a range: the deduction is typed, here with a half point
        await(items, "保护层厚度不足,扣减2.0~8.0分");
        touch(items, near(items, "保护层厚度不足,扣减2.0~8.0分", R.id.reduce_score));
        ScoreCheckActivity_new score = next(items, ScoreCheckActivity_new.class);
        ((EditText) score.findViewById(R.id.et_fw)).setText("2.5");
        ((TextView) score.findViewById(R.id.tv_set_recheck_time)).setText("2030-01-02 09:30");
        ((EditText) score.findViewById(R.id.et_check_des)).setText("梁底保护层偏薄");
        click(score, "确定");
        assertTrue(score.isFinishing());
        back(items);
        // The item row shows the entered value as typed.
        await(items, "2.5");
        back(select);

        touch(main, near(main, "2024-03-20", R.id.ibtn_uploaded));
        assertTrue("uploaded", waitFor(main, () -> near(main, "2024-03-20", R.id.ibtn_uploaded) != null
                && !near(main, "2024-03-20", R.id.ibtn_uploaded).isEnabled()));
        String details = server.server().store().all("zljcScoreItemDetails").toString();
        // ConScore travels as the string "2.5", not as a rounded or numeric value.
        assertTrue(details, details.contains("CS-01010102") && details.contains("\"ConScore\":\"2.5\""));
    }

    @Test
    public void everyChosenClauseIsUploaded() {
        HostTestSupport.pickProject("地铁三号线土建二标段");
        choose(GD_PROJECT, GD_MONOMER);
        assertTrue("evaluations synced", ServerRule.waitUntil(
                () -> "sc-gd-01".equals(UserDBHelperZLJC.getInstance().getScoreCheckID("2024-03-20", GD_PROJECT))));
        ZLJCMainActivity main = openModule();
        await(main, "质量评价");
        click(main, "质量评价");
        await(main, "2024-03-20");
        click(main, "2024-03-20");
        AssementSelectActivity select = next(main, AssementSelectActivity.class);
        await(select, "主体结构工程");
        click(select, "主体结构工程");
        AssementActivity items = next(select, AssementActivity.class);
        // both parts of 主体结构工程 are listed, and so chosen
        await(items, "钢筋工程");
        await(items, "混凝土工程");
        // Only a rule of 钢筋工程 is scored; 混凝土工程 stays untouched.
        touch(items, near(items, "钢筋间距偏差超出允许值,扣减5.0分", R.id.reduce_score));
        ScoreCheckActivity_new score = next(items, ScoreCheckActivity_new.class);
        touch(score, score.findViewById(R.id.ibtn_add));
        ((TextView) score.findViewById(R.id.tv_set_recheck_time)).setText("2030-01-02 09:30");
        click(score, "确定");
        assertTrue(score.isFinishing());
        back(items);
        back(select);

        touch(main, near(main, "2024-03-20", R.id.ibtn_uploaded));
        assertTrue("uploaded", waitFor(main, () -> near(main, "2024-03-20", R.id.ibtn_uploaded) != null
                && !near(main, "2024-03-20", R.id.ibtn_uploaded).isEnabled()));
        String sent = server.server().store().all("zljcScoreItems").toString();
        // Both ItemContentIDs are sent, even though only CS-0101 holds a deduction.
        assertTrue(sent, sent.contains("\"ItemContentID\":\"CS-0101\"") && sent.contains("\"ItemContentID\":\"CS-0102\""));
    }

    /** An evaluation none of whose items has a score of its own yet: each item counts as unscored. */
    @Test
    public void itemWithoutItsScoreIsUnscored() {
        java.util.List<com.ixvivel.cloudzljc.bean.B_T_CheckItem> items =
                com.ixvivel.cloudzljc.db.ZljcSystemDBOperation.getInstance(0).getCheckItems();
        // The evaluation's check items come straight from the database.
        assertTrue("主体结构工程 and 地基基础工程 listed", items.size() == 2);
        // A fresh random id has no scores stored, so the evaluation's score works out to 0.
        double score = com.ixvivel.cloudzljc.util.CalculateScoreUtil.getScoreCheckScore(
                java.util.UUID.randomUUID().toString(), items);
        assertEquals(0, score, 0);
        for (com.ixvivel.cloudzljc.bean.B_T_CheckItem item : items) {
            // A small score of -1 marks an item as unscored; the item name is the failure message.
            assertEquals(item.getItemName(), -1, item.getSmallScore(), 0);
        }
    }
}
