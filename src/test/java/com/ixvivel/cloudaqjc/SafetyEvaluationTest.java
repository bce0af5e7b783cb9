/*
 * Runs the safety evaluation flow from the home tile under Robolectric. The first test opens an
 * item of the standard, its standards dialog and detail, and the read-only basis pager. It then
 * scores a deduction, saves a recheck, uploads the evaluation and checks the stored score. The
 * second test adds a gallery photo to a recheck, deletes it in the viewer and then removes the
 * user database files. Both tests reach the item the same way: home tile, evaluation list, item
 * list, then the 安全管理 item. The static helpers wait for texts, read a basis page's loaded HTML and
 * confirm the date-time picker.
 */
package com.ixvivel.cloudaqjc;

import static com.ixvivel.cloudaqjc.AqjcHost.click;
import static com.ixvivel.cloudaqjc.AqjcHost.next;
import static com.ixvivel.cloudaqjc.AqjcHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvivel.cloudaqjc.activity.AqjcHomeActivity;
import com.ixvivel.cloudaqjc.activity.AssementActivity;
import com.ixvivel.cloudaqjc.activity.AssementRecheckActivity;
import com.ixvivel.cloudaqjc.activity.CheckBasisActivity;
import com.ixvivel.cloudaqjc.activity.ListItemSelectActivity;
import com.ixvivel.cloudaqjc.activity.SafetyEvaluationActivity;
import com.ixvivel.cloudaqjc.activity.ScoreCalculateActivity;
import com.ixvivel.cloudaqjc.activity.StandardDetailActivity;
import com.ixvivel.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Safety evaluation: an item of the standard shows its related standards and the basis of its
 * rules, is scored by a deduction, and the evaluation is uploaded with its score.
 */
@RunWith(RobolectricTestRunner.class)
public class SafetyEvaluationTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void deductionLowersTheScoreThenTheEvaluationIsUploaded() throws Exception {
        AqjcHost.start();
        // The home screen is built from the Intent that AqjcHost.tile returns for tile 6.
        AqjcHomeActivity home = Robolectric.buildActivity(AqjcHomeActivity.class,
                AqjcHost.tile("com.ixvivel.cloudaqjc.activity.AqjcHomeActivity", 6, "安全检查")).setup().get();
        click(home.findViewById(R.id.safety_evaluation_tv));
        SafetyEvaluationActivity evaluations = next(home, SafetyEvaluationActivity.class);
        // Waiting for the empty note shows that the evaluation list starts with no records.
        waitShown(evaluations, "暂无安全评价记录");
        click(evaluations.findViewById(R.id.btn_start_ys));
        ListItemSelectActivity items = next(evaluations, ListItemSelectActivity.class);
        ExpandableListView list = items.findViewById(R.id.elv_safety_item);
        // The adapter can be null before the items arrive, so it is checked before the expected 4
        // groups are counted.
        assertTrue(ServerRule.waitUntil(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 4));
        AqjcHost.touch(items, "安全管理");
        AssementActivity item = next(items, AssementActivity.class);
        waitShown(item, "安全生产责任制（保证）");

        // 规范 in the title bar lists the standards of the item; one opens its clauses
        AqjcHost.touch(item, "规范");
        // The latest dialog is the list of standards that 规范 opened.
        Dialog standards = ShadowDialog.getLatestDialog();
        // shownIn lays out the dialog's views itself before searching them.
        shownIn(standards.getWindow().getDecorView(), "建筑施工安全检查标准(JGJ59-2011)");
        com.ixvivel.mobilejzqy.Ui.touch(standards.getWindow().getDecorView(), "建筑施工安全检查标准(JGJ59-2011)");
        StandardDetailActivity standard = next(item, StandardDetailActivity.class);
        // Picking a standard closes the dialog as well as opening the detail screen.
        assertFalse(standards.isShowing());
        waitShown(standard, "建筑施工安全检查标准");
        waitShown(standard, "安全生产责任制、施工组织设计及专项施工方案、安全技术交底。");
        com.ixvivel.mobilejzqy.Ui.assertWorded(standard.findViewById(R.id.title_back));
        click(standard.findViewById(R.id.title_back));
        // The back button finishes the detail screen and leaves the item screen on top.
        assertTrue(standard.isFinishing());

        // the row's score beside its heading (which itself toggles the content) opens the basis of its rules, to read only
        click(AqjcHost.findText((View) shown(item, "安全生产责任制（保证）").getParent(), "实得分"));
        CheckBasisActivity basis = next(item, CheckBasisActivity.class);
        waitShown(basis, "查看依据");
        // shownNow looks without waiting, so the edit action 修改依据 must be absent in this read-only
        // opening.
        assertNull(AqjcHost.shownNow(basis, "修改依据"));
        ViewPager pages = basis.findViewById(R.id.viewpager);
        // Page 0 holds the rules' text as loaded into its WebView.
        assertEquals("安全生产责任制：未建立安全生产责任制，扣10分；责任制未经签字确认，扣3分", page(pages, 0));
        AqjcHost.touch(basis, "规范依据");
        // Touching the 规范依据 tab moves the pager to page 1 and shows the view2 indicator.
        assertEquals(1, pages.getCurrentItem());
        assertTrue(basis.findViewById(R.id.view2).isShown());
        assertEquals("见 JGJ59-2011", page(pages, 1));

        click(item.findViewById(R.id.reduce_score));
        ScoreCalculateActivity deduct = next(item, ScoreCalculateActivity.class);
        // On a fresh deduction screen, neither the owner field nor the recheck time may show.
        assertFalse("no owner or recheck time before a deduction", deduct.findViewById(R.id.auto_response).isShown()
                || deduct.findViewById(R.id.tv_set_recheck_time).isShown());
        // Adding a deduction brings up the recheck time that is clicked next.
        AqjcHost.tapShown(deduct.findViewById(R.id.ibtn_add));
        click(deduct.findViewById(R.id.tv_set_recheck_time));
        pickTime();
        assertEquals("检查描述", ((TextView) deduct.findViewById(R.id.et_check_des)).getHint().toString());
        ((TextView) deduct.findViewById(R.id.et_check_des)).setText("责任制未签字");
        click(deduct.findViewById(R.id.btn_ok));
        // btn_ok saves the deduction and finishes the screen.
        assertTrue(deduct.isFinishing());

        // the deducted row now offers its recheck, which opens with its editable header
        AssementActivity reloaded = Robolectric.buildActivity(AssementActivity.class, item.getIntent()).setup().get();
        AqjcHost.touch(reloaded, "复查");
        AssementRecheckActivity recheck = next(reloaded, AssementRecheckActivity.class);
        waitShown(recheck, "保存");
        assertNotNull("the header's two times say which is which", AqjcHost.shownNow(recheck, "实际复查时间"));
        assertNotNull(AqjcHost.shownNow(recheck, "计划复查时间"));
        // 不合格，需复查 asks for the next recheck's time, and 保存 keeps the recheck in its list
        AqjcHost.touch(recheck, "不合格，需复查");
        TextView nextTime = recheck.findViewById(R.id.tv_set_recheck_time);
        assertTrue(nextTime.isShown());
        click(nextTime);
        pickTime();
        assertFalse("the picked time shows", nextTime.getText().toString().isEmpty());
        AqjcHost.touch(recheck, "保存");
        ListView history = recheck.findViewById(R.id.elv_recheck);
        // The list's header views are counted by getCount, so the wait is for exactly one recheck
        // beyond them.
        assertTrue(ServerRule.waitUntil(() -> history.getCount() == history.getHeaderViewsCount() + 1));
        // The 不合格，需复查 choice is kept in the record as result 2.
        assertEquals(2, ((com.ixvivel.cloudaqjc.bean.CheckAgain) history.getItemAtPosition(history.getHeaderViewsCount())).getCheckResult());

        // 安全生产责任制 30 - 10: the item scores (20 + 30 + 20 + 20) / 100, and so does the evaluation
        SafetyEvaluationActivity again = Robolectric.buildActivity(SafetyEvaluationActivity.class).setup().get();
        // A new evaluation list shows the total computed in the comment above.
        waitShown(again, "90.0分");
        assertNull("a listed evaluation, no empty note", AqjcHost.shownNow(again, "暂无安全评价记录"));
        click(again.findViewById(R.id.ibtn_uploaded));
        assertTrue("the server keeps the evaluation", ServerRule.waitUntil(
                () -> !server.server().store().where("aqjcScoreItems", "ItemID", "1").isEmpty()));
        JsonObject kept = server.server().store().where("aqjcScoreItems", "ItemID", "1").get(0);
        // Score is kept as a string, so it is parsed and compared within 0.001.
        assertEquals(90.0, Double.parseDouble(kept.get("Score").getAsString()), 0.001);
    }

    /** A photo added to a recheck and removed again in the viewer leaves only the add cell. */
    @Test
    public void recheckPhotoRemovedInTheViewerIsGone() throws Exception {
        AqjcHost.start();
        AqjcHomeActivity home = Robolectric.buildActivity(AqjcHomeActivity.class,
                AqjcHost.tile("com.ixvivel.cloudaqjc.activity.AqjcHomeActivity", 6, "安全检查")).setup().get();
        click(home.findViewById(R.id.safety_evaluation_tv));
        SafetyEvaluationActivity evaluations = next(home, SafetyEvaluationActivity.class);
        click(evaluations.findViewById(R.id.btn_start_ys));
        ListItemSelectActivity items = next(evaluations, ListItemSelectActivity.class);
        ExpandableListView list = items.findViewById(R.id.elv_safety_item);
        assertTrue(ServerRule.waitUntil(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() == 4));
        AqjcHost.touch(items, "安全管理");
        AssementActivity item = next(items, AssementActivity.class);
        waitShown(item, "安全生产责任制（保证）");
        AqjcHost.frame(item.getWindow().getDecorView());
        // This repeats the first test's deduction so the row offers its recheck.
        click(item.findViewById(R.id.reduce_score));
        ScoreCalculateActivity deduct = next(item, ScoreCalculateActivity.class);
        AqjcHost.tapShown(deduct.findViewById(R.id.ibtn_add));
        click(deduct.findViewById(R.id.tv_set_recheck_time));
        pickTime();
        ((TextView) deduct.findViewById(R.id.et_check_des)).setText("责任制未签字");
        click(deduct.findViewById(R.id.btn_ok));
        AssementActivity reloaded = Robolectric.buildActivity(AssementActivity.class, item.getIntent()).setup().get();
        AqjcHost.touch(reloaded, "复查");
        AssementRecheckActivity recheck = next(reloaded, AssementRecheckActivity.class);
        // Waiting for the header label also yields a view from which the photo grid is found.
        View head = waitShown(recheck, "实际复查时间");
        while (head.findViewById(R.id.gv_scene_photo) == null) head = (View) head.getParent();
        android.widget.GridView photos = head.findViewById(R.id.gv_scene_photo);
        // a photo from the gallery
        click(photos.getChildAt(0));
        AqjcHost.clickInDialog("从图库中选择");
        // The gallery request is taken as a for-result start, so its result can be delivered back
        // to it.
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(recheck).getNextStartedActivityForResult();
        // One more started intent is taken off the queue.
        shadowOf(recheck).getNextStartedActivity();
        java.io.File picture = new java.io.File(recheck.getCacheDir(), "recheck.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            // A 40x30 PNG is written to the cache so there is a real file for the gallery result
            // to point to.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with the file's Uri is delivered as if the gallery had returned the picture.
        shadowOf(recheck).receiveResult(gallery.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        // A count of 2 means the new photo plus the add cell.
        assertTrue("photo added", ServerRule.waitUntil(() -> photos.getAdapter().getCount() == 2));
        // opened in the viewer and deleted there
        AqjcHost.frame(photos.getRootView());
        // After the add, child 0 is the photo, so the click opens the viewer.
        click(photos.getChildAt(0));
        com.ixvivel.mobilejzqy.Ui.ForResult<com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity> viewer =
                com.ixvivel.mobilejzqy.Ui.nextForResult(recheck, com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity.class);
        click(viewer.activity.findViewById(R.id.iv_delete));
        // Deleting in the viewer only takes effect on the recheck once the viewer's result is
        // delivered back.
        viewer.deliverTo(recheck);
        assertEquals("only the add cell is left", 1, photos.getAdapter().getCount());
        // a fresh install for the next test of this JVM, which expects no evaluation
        com.ixvivel.xmxtcommonlib.db.UserDBHelper.getInstance().close();
        for (String f : new String[]{"XMXT_user.db", "XMXT_user.db-journal"}) {
            new java.io.File(com.ixvivel.commonlib.util.FileUtil.getDBpath(), f).delete();
        }
    }

    /** 确定 in the date-time picker, which shows on the screen. */
    private static void pickTime() {
        // The positive button of the latest AlertDialog is the picker's 确定.
        click(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    }

    /** The text a page of the basis pager shows, by its place in the pager. */
    private static String page(ViewPager pager, int position) {
        // ViewPager places page i at left offset i times its width. With a width of 720, page 1 is
        // the child whose left is 720, whatever its order among the children.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View p = pager.getChildAt(i);
            if (p.getLeft() == position * pager.getWidth()) {
                // The returned text is the HTML that was last loaded into that page's WebView.
                return shadowOf((WebView) p.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
            }
        }
        // When no child sits at that offset, the result is null.
        return null;
    }

    private static View shownIn(View root, String text) {
        View[] found = new View[1];
        assertTrue("shows " + text, ServerRule.waitUntil(() -> {
            // The root is measured and laid out on every pass, 720 wide and at most 1280 tall,
            // because dialog views get no layout here of their own.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, 720, root.getMeasuredHeight());
            return (found[0] = AqjcHost.findExact(root, text)) != null;
        }));
        return found[0];
    }

    private static View waitShown(android.app.Activity a, String text) {
        View[] found = new View[1];
        // The text is first looked for as a shown view, then anywhere in the decor view. The view
        // found first is returned.
        assertTrue("shows " + text, ServerRule.waitUntil(() -> (found[0] = shown(a, text)) != null
                || (found[0] = AqjcHost.findText(a.getWindow().getDecorView(), text)) != null));
        return found[0];
    }
}
