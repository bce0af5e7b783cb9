/*
 * Drives the acceptance-record screen end to end against the app database. A record is inserted
 * directly, two check items are concluded through their check screens, the record is confirmed,
 * and the record list is then used to start a recheck. Each step reads back through the same
 * UserDBOperation instance, so every assertion checks state that the screens themselves wrote.
 * conclude needs the record screen in front, because it clicks the item there and expects the
 * check screen to be the next activity started.
 */
package com.ixvivel.zlys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.zlys.activity.AcceptanceRecordActivity;
import com.ixvivel.zlys.activity.CheckNoPicActivity;
import com.ixvivel.zlys.activity.CheckRecordActivity_New;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Entering results: each check item's conclusion is saved from its check screen, confirming the
 * record gives it the overall result (a failed item fails it), and tapping the failed record in
 * the list starts its recheck as a new review record with the items copied.
 */
@RunWith(RobolectricTestRunner.class)
public class EnterResultsTest extends ZlysHost {

    @Test
    public void itemResultsDecideTheRecordAndAFailedRecordIsRechecked() {
        rememberUnit();
        UserDBOperation udb = UserDBOperation.getInstance();
        JypRecord rec = new JypRecord();
        rec.setId("rec-results");
        rec.setPid("");
        rec.setUserId(USER);
        rec.setJypId("jyp-rebar");
        rec.setProjectId(MONOMER);
        rec.setCheckPosition("6层板");
        rec.setCheckTime(TimeUtil.longToDate1(System.currentTimeMillis()));
        rec.setRecheckResult(-1);
        rec.setCapacity("30");
        rec.setItemId("item-020101");
        assertTrue(udb.insertJypRecord(rec));

        Intent intent = new Intent(app, AcceptanceRecordActivity.class);
        intent.putExtra("jypId", "jyp-rebar");
        intent.putExtra("jypRecordId", "rec-results");
        AcceptanceRecordActivity record = Robolectric.buildActivity(AcceptanceRecordActivity.class, intent).setup().get();
        // The item list is not filled at once after setup, so the first item's name is awaited
        // before anything is clicked.
        assertTrue(waitFor(record, () -> text(record, "受力钢筋的品种、级别、规格和数量") != null));

        // One item passes and one fails; the failing one is what gives the record its overall
        // result below.
        conclude(record, "受力钢筋的品种、级别、规格和数量", "合格", "HRB400E 20");
        conclude(record, "绑扎钢筋网长、宽(mm)", "不合格", "偏差12mm");
        List<JypItemRecord> items = udb.getJypItemRecords("rec-results");
        // Each conclude saved one item record, so there are exactly two under this record id.
        assertEquals(2, items.size());

        // The record's 确定 only opens a confirmation dialog, and the dialog's own 确定 applies the
        // result.
        click(record, "确定");
        click(record, text(dialogWindow(), "确定"));
        // With one 不合格 among the two items, the stored check result is 2.
        assertEquals("a failed item fails the record", 2, udb.getJypRecord("rec-results").getCheckResult());

        // Confirming moves on to the record list, where the failed record shows by its position.
        CheckRecordActivity_New list = next(record, CheckRecordActivity_New.class);
        assertTrue(waitFor(list, () -> text(list, "6层板") != null));
        assertNotNull(text(list, "未  复  查"));
        // Tapping the row starts the review, which is written later, so the database count is
        // awaited rather than read at once.
        click(list, "6层板");
        assertTrue("review started", waitFor(list, () -> udb.getReviewRecords("rec-results").size() == 1));
        JypRecord review = udb.getReviewRecords("rec-results").get(0);
        assertEquals("6层板", review.getCheckPosition());
        assertEquals(0, udb.getJypRecord("rec-results").getRecheckResult());
        assertTrue("items copied", waitFor(list, () -> udb.getJypItemRecords(review.getId()).size() == 2));
    }

    /** Opens the item's check screen, enters the report text and the conclusion, and saves. */
    private void conclude(AcceptanceRecordActivity record, String item, String conclusion, String report) {
        click(record, item);
        CheckNoPicActivity check = next(record, CheckNoPicActivity.class);
        // the item's record is read first; the sampling section then settles (none here)
        assertTrue(waitFor(check, () -> check.findViewById(R.id.ll_jzqy).getVisibility() == View.GONE));
        assertNull("no sampling records, no 关联见证取样", text(check, "关联见证取样"));
        assertNull(text(check, "特殊字符"));
        // Sharing a parent means each label sits in the same row as the field it names.
        assertEquals(text(check, "设计要求").getParent(), check.findViewById(R.id.et_design_require).getParent());
        assertEquals(text(check, "检查内容").getParent(), check.findViewById(R.id.et_report_code).getParent());
        ((EditText) check.findViewById(R.id.et_report_code)).setText(report);
        // Clicking the conclusion's text selects it before saving.
        click(check, conclusion);
        click(check, check.findViewById(R.id.bt_confirm));
        assertTrue(check.isFinishing());
        // Lets the record screen take back control before the next item is opened.
        settle(record);
    }
}
