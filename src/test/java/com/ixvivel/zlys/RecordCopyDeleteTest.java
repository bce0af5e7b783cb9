/*
 * Drives the acceptance list through a long-press copy and then a delete of a seeded record,
 * checking the database after each step. The test seeds a record at 3层柱 with one item result and
 * one hidden-works check, and opens tile 4. It copies the record, renames the part to 4层柱 and
 * confirms, then reads the copy's id from the intent that opens its acceptance record. It checks
 * that the copy carries the batch, capacity, item content and drawing number while the original
 * keeps its own item row. Finally it deletes the original from the list and expects the copy to
 * stay listed.
 */
package com.ixvivel.zlys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.zlys.activity.AcceptanceRecordActivity;
import com.ixvivel.zlys.activity.CheckRecordActivity_New;
import com.ixvivel.zlys.activity.NewJypActivity;
import com.ixvivel.zlys.bean.HiddenCheckRecord;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Tile 4: holding a record offers to copy it (a new record for another part with the same
 * batch, capacity, item results and hidden-works check) or to delete it.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordCopyDeleteTest extends ZlysHost {

    @Test
    public void copyRecordForAnotherPartThenDeleteTheOriginal() {
        rememberUnit();
        UserDBOperation udb = UserDBOperation.getInstance();
        JypRecord rec = new JypRecord();
        rec.setId("rec-orig");
        rec.setPid("");
        rec.setUserId(USER);
        rec.setJypId("jyp-rebar");
        rec.setProjectId(MONOMER);
        rec.setCheckPosition("3层柱");
        rec.setCheckTime(TimeUtil.longToDate1(System.currentTimeMillis()));
        rec.setRecheckResult(-1);
        rec.setCapacity("20");
        rec.setItemId("item-020101");
        assertTrue(udb.insertJypRecord(rec));
        JypItemRecord item = new JypItemRecord();
        item.setId("orig-item-1");
        // The item result belongs to the record through setJypPosition_id, which holds the
        // record's id, so the copy at 83 is looked up the same way under the new id.
        item.setJypPosition_id("rec-orig");
        item.setItem_id("ji-rebar-1");
        item.setCheck_content("HRB400E 20");
        item.setPass(1);
        assertTrue(udb.insertJypItemRecord(item));
        HiddenCheckRecord hc = new HiddenCheckRecord();
        hc.setId("hc-orig");
        // The hidden-works check is keyed by both the record id and the batch id, matching the
        // two-key lookup at 86.
        hc.setJypRecordId("rec-orig");
        hc.setJypId("jyp-rebar");
        hc.setHiddenContent("钢筋品种、规格、数量");
        hc.setConDrawingNumber("结施-05");
        hc.setCheckResult(1);
        udb.insertHCheckRecord(hc);

        CheckRecordActivity_New list = openTile(4, "质量验收", CheckRecordActivity_New.class);
        assertTrue("listed", waitFor(list, () -> text(list, "3层柱") != null));
        // A long press on the row holding the part text opens a dialog that offers both 复制 and 删除.
        rowOf(text(list, "3层柱")).performLongClick();
        click(list, text(dialogWindow(), "复制"));
        NewJypActivity copy = next(list, NewJypActivity.class);
        EditText part = copy.findViewById(R.id.et_check_part);
        // The copy form starts prefilled with the original's part and capacity, shown here before
        // any edit.
        assertEquals("3层柱", part.getText().toString());
        assertEquals("20", ((EditText) copy.findViewById(R.id.et_jyp_capacity)).getText().toString());
        // Confirming waits until the loading dialog has closed, which is when the batch limits are
        // in place.
        assertTrue("batch limits loaded", waitFor(copy, () -> !AnimationLoadingDialog.isShowing()));
        // A different part keeps the copy apart from the original, both in the list and in the
        // later lookups.
        part.setText("4层柱");
        click(copy, "确定");
        AcceptanceRecordActivity record = next(copy, AcceptanceRecordActivity.class);
        // The copy's id only becomes known through the extra on the intent that opens its
        // acceptance record.
        String copyId = record.getIntent().getStringExtra("jypRecordId");
        JypRecord copied = udb.getJypRecord(copyId);
        assertEquals("jyp-rebar", copied.getJypId());
        assertEquals("4层柱", copied.getCheckPosition());
        assertEquals("20", copied.getCapacity());
        List<JypItemRecord> items = udb.getJypItemRecords(copyId);
        assertEquals(1, items.size());
        assertEquals("HRB400E 20", items.get(0).getCheck_content());
        assertEquals("结施-05", udb.getHcRecord(copyId, "jyp-rebar").getConDrawingNumber());
        // The original still owns item row orig-item-1, so copying made a new item row for the
        // copy and did not move the original's row.
        assertEquals("the original keeps its own", "orig-item-1", udb.getJypItemRecords("rec-orig").get(0).getId());

        assertTrue("copy listed", waitFor(list, () -> text(list, "4层柱") != null));
        // The same 3层柱 row is long-pressed again, and this time 删除 is chosen.
        rowOf(text(list, "3层柱")).performLongClick();
        click(list, text(dialogWindow(), "删除"));
        assertTrue("gone from the list", waitFor(list, () -> text(list, "3层柱") == null));
        assertNotNull(text(list, "4层柱"));
        // getJypRecordById gives null for an id with no row, which proves the original is gone
        // from storage as well as from the list.
        assertNull(udb.getJypRecordById("rec-orig"));
    }
}
