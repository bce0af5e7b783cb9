/*
 * Walks the safety acceptance flow from tile 11's intent. It goes from the records list to a kind,
 * then to a content grid loaded from the server, then to the check part. One item is marked with
 * its first option and saved, and the whole acceptance is confirmed. Back on the records list the
 * row is ticked and uploaded. The test needs exactly one aqysRecords entry on the server and the
 * row's uploaded mark shown with its image.
 */
package com.ixvivel.cloudaqjc;

import static com.ixvivel.cloudaqjc.AqjcHost.click;
import static com.ixvivel.cloudaqjc.AqjcHost.clickInDialog;
import static com.ixvivel.cloudaqjc.AqjcHost.findExact;
import static com.ixvivel.cloudaqjc.AqjcHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvivel.cloudaqjc.activity.CheckPartActivity_AQYS_BIM;
import com.ixvivel.cloudaqjc.activity.SafeAcceptanceItemActivity;
import com.ixvivel.cloudaqjc.activity.SafeAcceptanceItemDetailActivity;
import com.ixvivel.cloudaqjc.activity.SafeAcceptanceItemSelectActivity;
import com.ixvivel.cloudaqjc.activity.SelectItemContentActivity;
import com.ixvivel.cloudaqjc.activity.XmxtAcceptanceRecordActivity;
import com.ixvivel.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Safety acceptance, from the host's tile 11: a scaffold is accepted item by item and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class SafeAcceptanceTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void acceptedItemByItemThenUploaded() throws Exception {
        AqjcHost.start();
        Intent tile = AqjcHost.tile("com.ixvivel.cloudaqjc.activity.XmxtAcceptanceRecordActivity", 11, "安全验收");
        XmxtAcceptanceRecordActivity records = Robolectric.buildActivity(XmxtAcceptanceRecordActivity.class, tile).setup().get();
        AqjcHost.idle();
        click(records.findViewById(R.id.btn_start_test));

        SafeAcceptanceItemSelectActivity kinds = next(records, SafeAcceptanceItemSelectActivity.class);
        // The kinds come from the server, so the test waits until 脚手架工程 is shown.
        assertTrue(ServerRule.waitUntil(() -> AqjcHost.shown(kinds, "脚手架工程") != null));
        AqjcHost.touch(kinds, "脚手架工程");
        SelectItemContentActivity what = next(kinds, SelectItemContentActivity.class);
        RecyclerView grid = what.findViewById(R.id.recyclerView);
        // The content grid loads asynchronously and must hold exactly two entries for this kind.
        assertTrue(ServerRule.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2));
        AqjcHost.touch(what, "扣件式钢管脚手架");

        CheckPartActivity_AQYS_BIM part = next(what, CheckPartActivity_AQYS_BIM.class);
        ((EditText) part.findViewById(R.id.tv_check_part)).setText("3号楼北侧");
        // The typed part is confirmed, which opens the item list for the acceptance.
        AqjcHost.tapShown(part.findViewById(R.id.tv_confirm));
        SafeAcceptanceItemActivity items = next(part, SafeAcceptanceItemActivity.class);
        AqjcHost.touch(items, "立杆基础");
        SafeAcceptanceItemDetailActivity item = next(items, SafeAcceptanceItemDetailActivity.class);
        // radio0, the item's first option, is chosen; saving must finish the detail screen.
        click(item.findViewById(R.id.radio0));
        click(item.findViewById(R.id.btn_save));
        assertTrue(item.isFinishing());

        click(items.findViewById(R.id.btn_confirm));
        // Confirming asks once more in a dialog; 确认 closes the item list back to the records.
        clickInDialog("确认");
        assertTrue(items.isFinishing());

        AqjcHost.idle();
        TextView shown = AqjcHost.shown(records, "扣件式钢管脚手架");
        assertNotNull("the record is listed", shown);
        assertNotNull("the row's tap area (ll_check_list) shows it", AqjcHost.findText(records.findViewById(R.id.ll_check_list), "扣件式钢管脚手架"));
        // Ticking ckb_upload selects the row, so the upload button acts on it.
        click(records.findViewById(R.id.ckb_upload));
        AqjcHost.shown(records, "扣件式钢管脚手架");
        View upload = records.findViewById(R.id.ibtn_upload);
        assertNotNull("上传 shows its art", ((android.widget.ImageView) upload).getDrawable());
        assertNotNull("and its word", findExact((View) upload.getParent(), "上传"));
        click(upload);
        // The failure message carries the latest toast and the server's request log, so a failed
        // upload shows what happened.
        assertTrue("the server keeps the acceptance: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                + " " + server.server().requests(), ServerRule.waitUntil(
                () -> !server.server().store().all("aqysRecords").isEmpty()));
        List<JsonObject> kept = server.server().store().all("aqysRecords");
        assertEquals(1, kept.size());
        // Each poll idles first so the list rebinds after the upload, then needs iv_upload visible
        // with an image set.
        assertTrue("the row shows its uploaded mark", ServerRule.waitUntil(() -> {
            AqjcHost.idle();
            AqjcHost.shownNow(records, "扣件式钢管脚手架");
            android.widget.ImageView done = records.findViewById(R.id.iv_upload);
            return done.isShown() && done.getDrawable() != null;
        }));
    }
}
