/*
 * Exercises data approval, warning rectification and the notice list against the test server. The
 * operate helper opens a detail screen by id, waits for the action label the server sends, and
 * follows that button to the operate screen. toSigning then walks the approval dialog's opinion
 * and next-approver steps, and signing draws on the pad and submits on the same dialog, so they
 * run in that order. Results are checked on the server's stored informations records and on the
 * rows the lists show.
 */
package com.ixvivel.mobile_xmxt;

import static com.ixvivel.mobile_xmxt.HostTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_xmxt.activity.DataPendOpereateActivity;
import com.ixvivel.mobile_xmxt.activity.DataPendingActivity;
import com.ixvivel.mobile_xmxt.activity.NoticeActivity;
import com.ixvivel.mobile_xmxt.activity.WarningOpereateActivity;
import com.ixvivel.mobile_xmxt.activity.WarningRectifiedActivity;
import com.ixvivel.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Data approval, warning rectification and notices. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the signature pad's strokes are drawn into its bitmap
public class HostApprovalTest {

    /**
     * Ids of seeded records: an approval still pending, one to be rejected, and a warning to
     * rectify.
     */
    private static final String PENDING = "A0B1C2D3-A001-4C3D-9EB0-F46FAB000001";
    private static final String TO_REJECT = "A0B1C2D3-A004-4C3D-9EB0-F46FAB000004";
    private static final String WARNING = "B0C1D2E3-B001-4D4E-8FC0-A57ABC000001";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The server's stored record for the approval with this approvedId; tests read its status,
     * step and results from it.
     */
    private JsonObject information(String approvedId) {
        return server.server().store().find("informations", "approvedId", approvedId);
    }

    /** Opens the detail screen and goes on to the operate screen with its 审批 button. */
    private <T extends android.app.Activity> T operate(Class<? extends android.app.Activity> detail, String key, String id, int statusTv, String label, Class<T> operateCls) {
        // The detail screen gets the id under the given extra key; its action label arrives from
        // the server, so clicking before it shows could do nothing.
        android.app.Activity d = start(detail, new Intent(app(), detail).putExtra(key, id));
        TextView cz = d.findViewById(R.id.cz_tv);
        assertTrue(ServerRule.waitUntil(() -> label.contentEquals(cz.getText())));
        click(d, R.id.ll_cz);
        // Clicking ll_cz starts the operate screen, which is then built from the intent the detail
        // screen asked for.
        return start(operateCls, nextStarted(d, operateCls));
    }

    /** Passes in the signature dialog: opinion, next approver, a stroke, submit. */
    private static void passWithSignature(android.app.Activity operate, String nextApprover) {
        // Goes through the dialog's steps and then signs on the same dialog.
        signing(toSigning(operate, nextApprover));
    }

    /** Opens the signature dialog and goes through opinion and next approver to its pad; returns the dialog. */
    private static View toSigning(android.app.Activity operate, String nextApprover) {
        click(operate, R.id.tg_btn);
        // The latest dialog is the one tg_btn opened; its opinion field is filled directly before
        // the first next step.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.yj_et)).setText("同意，资料齐全");
        click(dialog, R.id.one_next_step);
        if (nextApprover != null) {
            // the people list arrives with the screen; the picker opens once it is there
            assertTrue(ServerRule.waitUntil(() -> {
                click(dialog, R.id.ll_next_person);
                PopupWindow p = shadowOf(app()).getLatestPopupWindow();
                return p != null && p.isShowing();
            }));
            PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
            ListView people = pop.getContentView().findViewById(R.id.lv_type);
            // rowShowing gives the position of the row that shows the approver's name, and
            // pressing that row selects the approver shown in tv_person_name.
            press(row(people, rowShowing(people, nextApprover)));
            assertEquals(nextApprover, ((TextView) dialog.findViewById(R.id.tv_person_name)).getText().toString());
            // The second next step applies only when an approver was picked; with null the dialog
            // is already on its pad.
            click(dialog, R.id.two_next_step);
        }
        return dialog;
    }

    /** Signs on the dialog's pad with a stroke and submits. */
    private static void signing(View dialog) {
        // the signing step shows its pad (the last approver comes straight to it)
        View pad = dialog.findViewById(R.id.sv_sign_view);
        // The pad is laid out at phone size so that it has a real width and height to stroke
        // across.
        com.ixvivel.mobilejzqy.Ui.layOutOnPhone(pad);
        assertTrue("no pad to sign on", pad.isShown() && pad.getWidth() > 0 && pad.getHeight() > 0);
        int w = pad.getWidth(), h = pad.getHeight();
        // a long first stroke through the window, frames drawn while it goes on: the tip its first move hides moves no ink
        com.ixvivel.mobilejzqy.Ui.stroke(pad, w / 10f, h / 10f, w / 4f, h / 4f, w / 2f, h / 2f, w * 0.65f, h * 0.55f, w * 0.8f, h * 0.6f);
        android.graphics.Bitmap ink = ((com.ixvivel.commonlib.view.SignatureView) pad).getCachebBitmap();
        // A pixel that is not white at the first point and at the last point shows that ink covers
        // the whole stroke.
        assertTrue("the first stroke is kept from its start", ink.getPixel(w / 10, h / 10) != android.graphics.Color.WHITE);
        assertTrue("the first stroke is inked where it ends", ink.getPixel(Math.round(w * 0.8f), Math.round(h * 0.6f)) != android.graphics.Color.WHITE);
        click(dialog, R.id.dialog_btn_sure);
    }

    @Test
    public void dataIsPassedWithSignatureAndNextApproverOrRejected() {
        login("13800000001", "123456");
        DataPendOpereateActivity pass = operate(DataPendingActivity.class, "approvedId", PENDING, 0, "审批", DataPendOpereateActivity.class);
        // the approval dialog's 关闭 carries its word and closes it
        click(pass, R.id.tg_btn);
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        View close = first.findViewById(R.id.iv_dialog_dismis);
        com.ixvivel.mobilejzqy.Ui.assertWordedOnPhone(close);
        press(close);
        assertFalse(first.isShowing());
        passWithSignature(pass, "陈静");
        // After passing, the operate screen returns to the detail screen with the same approvedId.
        Intent back = nextStarted(pass, DataPendingActivity.class);
        assertEquals(PENDING, back.getStringExtra("approvedId"));
        ListView steps = start(DataPendingActivity.class, back).findViewById(R.id.splc_tv);
        // The step list is built from the server's reply, so the test waits for a first row that
        // shows an opinion.
        assertTrue(ServerRule.waitUntil(() -> steps.getCount() > 0 && findText(steps.getAdapter().getView(0, null, steps), "审批意见") != null));
        JsonObject passed = information(PENDING);
        // A pass by the first approver leaves status 1 and advances the step to 1.
        assertEquals(1, passed.get("status").getAsInt());
        assertEquals(1, passed.get("step").getAsInt());

        DataPendOpereateActivity reject = operate(DataPendingActivity.class, "approvedId", TO_REJECT, 0, "审批", DataPendOpereateActivity.class);
        click(reject, R.id.bh_btn);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.bh_yj_et)).setText("签字不全，退回");
        click(dialog, R.id.btn_sure);
        nextStarted(reject, DataPendingActivity.class);
        // Rejecting sets the record's status to -1 on the server.
        assertEquals(-1, information(TO_REJECT).get("status").getAsInt());

        // 陈静, the last approver, signs and passes it with no next approver
        login("13800000005", "123456");
        DataPendOpereateActivity last = operate(DataPendingActivity.class, "approvedId", PENDING, 0, "审批", DataPendOpereateActivity.class);
        passWithSignature(last, null);
        // The final pass sets status 2, and the second result entry carries one material item.
        assertTrue(ServerRule.waitUntil(() -> information(PENDING).get("status").getAsInt() == 2));
        assertEquals(1, information(PENDING).getAsJsonArray("results").get(1).getAsJsonObject().getAsJsonArray("material").size());
    }

    @Test
    public void passWithoutSignatureIsNotSent() {
        login("13800000001", "123456");
        DataPendOpereateActivity pass = operate(DataPendingActivity.class, "approvedId", PENDING, 0, "审批", DataPendOpereateActivity.class);
        // The dialog is submitted with nothing drawn on its pad.
        click(toSigning(pass, "陈静"), R.id.dialog_btn_sure);
        // nothing drawn: the dialog stays for a signature and no approval is sent
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No approval request may reach the server within the 2000 wait; the assertion holds only
        // if the wait times out.
        assertFalse(ServerRule.waitUntil(() -> server.server().requests().toString().contains("informationApprovedOrReject"), 2000));
        assertEquals(0, information(PENDING).get("status").getAsInt());
    }

    @Test
    public void warningIsRectifiedThroughItsDocument() {
        login("13800000001", "123456");
        // Warnings use the rectifiedId key and the label 开始整改, but go through the same signing
        // dialog as data approvals.
        WarningOpereateActivity operate = operate(WarningRectifiedActivity.class, "rectifiedId", WARNING, 0, "开始整改", WarningOpereateActivity.class);
        passWithSignature(operate, "陈静");
        assertTrue(ServerRule.waitUntil(operate::isFinishing));
        // Rectifying the warning sets status 1 on a related seeded informations record, not on a
        // record keyed by the warning id.
        assertEquals(1, information("A0B1C2D3-A005-4C3D-9EB0-F46FAB000005").get("status").getAsInt());
    }

    @Test
    public void noticesOfTheProjectAreListedAndOpenTheirFile() {
        login("13800000001", "123456");
        // Notices are listed per project, so a project is picked before the notice screen starts.
        pickProject("滨江花园住宅小区");
        NoticeActivity notices = start(NoticeActivity.class);
        PullToRefreshListView pull = notices.findViewById(R.id.Plv_document);
        ListView list = pull.getRefreshableView();
        int headers = list.getHeaderViewsCount();
        // The adapter count includes header and footer views, so data rows exist only once the
        // count exceeds both.
        assertTrue(ServerRule.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > headers + list.getFooterViewsCount()));
        View row = row(list, headers);
        assertNotNull(findText(row, "关于开展主体结构中间验收的通知"));
        press(row);
        // Pressing a notice row opens the file viewer with its name and a path under the server
        // address.
        Intent file = nextStarted(notices, com.ixvivel.cloudaqjc.util.fileUtil.FileDisplayActivity.class);
        assertEquals("关于开展主体结构中间验收的通知", file.getStringExtra("fileName"));
        assertTrue(file.getStringExtra("path").startsWith(server.url()));
    }

    @Test
    public void offlinePullDownKeepsTheListedNotices() {
        login("13800000001", "123456");
        pickProject("滨江花园住宅小区");
        NoticeActivity notices = start(NoticeActivity.class);
        PullToRefreshListView pull = notices.findViewById(R.id.Plv_document);
        ListView list = pull.getRefreshableView();
        assertTrue(ServerRule.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        int shown = list.getAdapter().getCount();
        // A null active network makes the device offline before the pull-down starts.
        shadowOf(app().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        pull.setRefreshing();
        idle();
        // Offline, the refresh must end at once and leave the listed rows and no empty-data view.
        assertFalse(pull.isRefreshing());
        assertEquals(shown, list.getAdapter().getCount());
        assertEquals(View.GONE, notices.findViewById(R.id.no_data_view).getVisibility());
    }

    @Test
    public void quickTypingListsOnlyTheLastKeysNoticesOnce() {
        login("13800000001", "123456");
        pickProject("滨江花园住宅小区");
        NoticeActivity notices = start(NoticeActivity.class);
        ListView list = ((PullToRefreshListView) notices.findViewById(R.id.Plv_document)).getRefreshableView();
        int around = list.getHeaderViewsCount() + list.getFooterViewsCount();
        // The seeded project has exactly two notices.
        assertTrue(ServerRule.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == around + 2));
        // two keys typed before either reply arrives; both match the one 春季 notice
        type(notices, R.id.mKeyWordEdt, "春");
        type(notices, R.id.mKeyWordEdt, "春季");
        assertTrue(ServerRule.waitUntil(() -> list.getAdapter().getCount() >= around + 1));
        // If the replies for both keys were added, the count would reach around + 2; this wait
        // must time out for the test to pass.
        assertFalse(ServerRule.waitUntil(() -> list.getAdapter().getCount() > around + 1, 2000));
        assertNotNull(findText(row(list, list.getHeaderViewsCount()), "春季施工安全检查安排"));
    }
}
