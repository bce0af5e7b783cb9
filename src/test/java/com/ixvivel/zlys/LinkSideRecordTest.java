/*
 * Builds side-station data in the supervision module's own database and a batch record in the app
 * database, then drives the acceptance record to link them. The first test inserts a custom side,
 * two side records tied by Fbfxgl rows to item-020101 of MONOMER, and a detail for the first
 * record. It then links, reopens, views read-only and uploads, checking the stored selection
 * through getSelectSideIds and the uploaded glPZrecordId in the server store. The second test
 * switches to a type-3 project by setting the Constants ids directly and counts the list footers.
 */
package com.ixvivel.zlys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.mobilejlpz.CustomCheckSideActivity;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.SideDetail;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Fbfxgl;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.zlys.activity.AcceptanceRecordActivity;
import com.ixvivel.zlys.activity.CheckRecordActivity_New;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An acceptance record opened from tile 4's list links one of two side-station records of its unit
 * and inspection batch item (custom side, linked to the same division item), keeps the link when
 * 关联旁站 is opened again, opens the record read-only, and the record's upload carries the link.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkSideRecordTest extends ZlysHost {

    @Test
    public void linkCustomSideRecordAndOpenItReadOnly() {
        rememberUnit();
        String today = TimeUtil.longToDate4(System.currentTimeMillis());
        com.ixvivel.mobilejlpz.db.UserDBOperation side = com.ixvivel.mobilejlpz.db.UserDBOperation.getInstance();
        CheckSide custom = new CheckSide();
        custom.setId("custom-formwork");
        custom.setSideName("模板拆除");
        custom.setUserId(USER);
        side.insertOrUpdateCustomSide(custom);
        List<Fbfxgl> links = new ArrayList<>();
        // Each pair is a side record id and its part; the part is the text the link dialog rows
        // show.
        String[][] records = {{"side-rec-1", "4层梁"}, {"side-rec-2", "5层梁"}};
        for (String[] r : records) {
            CheckSide record = new CheckSide();
            record.setId(r[0]);
            record.setSideId("custom-formwork");
            record.setSideName("模板拆除");
            record.setProjectId(MONOMER);
            record.setPart(r[1]);
            record.setCheckDate(today);
            record.setWeather("晴");
            record.setStartTime(TimeUtil.getStringDate1());
            record.setEndTime(TimeUtil.getStringDate1());
            side.insertCheckSide(record);
            Fbfxgl link = new Fbfxgl();
            // One link row per side record ties it, through checkrecord_id, to division dep-02,
            // sub-division sub-0201 and item-020101 of the unit.
            link.set_id("gl-" + r[0]);
            link.setFb_id("dep-02");
            link.setZfb_id("sub-0201");
            link.setFx_id("item-020101");
            link.setFx_name("钢筋");
            link.setUnitProjectId(MONOMER);
            link.setCheckrecord_id(r[0]);
            links.add(link);
        }
        // All link rows are stored together once the loop has built them.
        side.insertFnfxgl(links);
        SideDetail detail = new SideDetail();
        detail.setId("sd-1");
        detail.setCheckSideId("side-rec-1");
        detail.setItemDetailsName("施工情况");
        detail.setCheckResult("按顺序拆除");
        // Only side-rec-1 gets a detail; its text is read back later in the read-only screen.
        side.insertOrUpdateCustomCheckSideDetail(Collections.singletonList(detail));

        JypRecord rec = new JypRecord();
        rec.setId("rec-link");
        rec.setPid("");
        rec.setUserId(USER);
        rec.setJypId("jyp-rebar");
        rec.setProjectId(MONOMER);
        rec.setCheckPosition("4层梁");
        rec.setCheckTime(TimeUtil.longToDate1(System.currentTimeMillis()));
        rec.setCheckResult(1);
        rec.setRecheckResult(-1);
        rec.setCapacity("10");
        rec.setItemId("item-020101");
        assertTrue(UserDBOperation.getInstance().insertJypRecord(rec));

        // The record is reached through tile 4's list, which is also where the upload button is
        // used later.
        CheckRecordActivity_New list = openTile(4, "质量验收", CheckRecordActivity_New.class);
        assertTrue("listed", waitFor(list, () -> text(list, "4层梁") != null));
        click(list, "4层梁");
        AcceptanceRecordActivity a = next(list, AcceptanceRecordActivity.class);
        ExpandableListView items = a.findViewById(R.id.elv_jyp_item);
        assertTrue(waitFor(a, () -> text(a, "钢筋安装检验批") != null && items.getCount() > 0));
        Ui.showRow(items, items.getCount() - 1); // 关联旁站 is the list's footer
        click(a, "关联旁站");
        // Both side records are offered, since both link to this record's item and unit.
        assertTrue(waitFor(a, () -> text(dialogWindow(), "4层梁") != null && text(dialogWindow(), "5层梁") != null));
        assertEquals("旁站名称", ((EditText) dialogWindow().findViewById(R.id.et_edit_sidename)).getHint().toString());
        assertEquals("旁站部位", ((EditText) dialogWindow().findViewById(R.id.et_edit_sidepart)).getHint().toString());
        // The tick box is found in the 4层梁 row by its id name.
        CheckBox pick = find(rowOf(text(dialogWindow(), "4层梁")), CheckBox.class, "item_cb_pz");
        click(a, pick);
        assertTrue(pick.isChecked());
        click(a, text(dialogWindow(), "确定"));
        // The selection is stored as a list of side record ids under the batch record.
        assertEquals(Collections.singletonList("side-rec-1"), UserDBOperation.getInstance().getSelectSideIds("rec-link"));

        // reopened, the dialog's list binds its rows again (a row reused for the other record):
        // the link stays ticked, and 确定 with no change keeps it
        Ui.showRow(items, items.getCount() - 1);
        click(a, "关联旁站");
        // The dialog window is held in pz so it can still be searched after the viewer has been
        // opened and closed.
        View pz = dialogWindow();
        assertTrue(waitFor(a, () -> text(pz, "4层梁") != null && text(pz, "5层梁") != null));
        assertTrue(find(rowOf(text(pz, "4层梁")), CheckBox.class, "item_cb_pz").isChecked());
        assertFalse(find(rowOf(text(pz, "5层梁")), CheckBox.class, "item_cb_pz").isChecked());
        // Tapping the part text opens the side record instead of toggling its tick.
        click(a, text(pz, "4层梁"));
        CustomCheckSideActivity opened = next(a, CustomCheckSideActivity.class);
        EditText construction = (EditText) opened.findViewById(com.ixvivel.mobilejlpz.R.id.et_one);
        assertEquals("按顺序拆除", construction.getText().toString());
        // The field shows the stored detail but cannot be edited.
        assertFalse(construction.isEnabled());
        assertNotNull(text(opened, "当前页面不可编辑"));
        assertFalse("the hidden voice buttons take their words along", text(opened, "施工语音") != null);
        opened.finish();
        // Confirming the dialog unchanged after viewing keeps the single link.
        click(a, text(pz, "确定"));
        assertEquals(Collections.singletonList("side-rec-1"), UserDBOperation.getInstance().getSelectSideIds("rec-link"));

        // back on the record list, the upload carries the link
        a.finish();
        click(list, find(rowOf(text(list, "4层梁")), ImageButton.class, "ibtn_upload"));
        // The upload is found in the server store's zlysRecords by the record id.
        assertTrue("uploaded", waitFor(list, () -> server.server().store().find("zlysRecords", "id", "rec-link") != null));
        // The linked ids travel as a bracketed list string.
        assertEquals("[side-rec-1]", server.server().store().find("zlysRecords", "id", "rec-link").get("glPZrecordId").getAsString());
    }

    /**
     * A project of type 3 whose unit has a side-station record of the batch's item, and a batch that
     * is also marked for linking: the record screen shows the 关联旁站 button once, at the list's end.
     */
    @Test
    public void linkButtonShownOnceWhenBothRulesAddIt() {
        HostTestSupport.pickProject("地铁三号线土建二标段");
        // The project and unit ids are set directly so the record below belongs to this unit.
        Constants.PROJECT_ID = "C5E0A1B2-1002-4F3A-8D20-6B7C1E000002";
        Constants.MONOMER_ID = "D7B2C3E4-2021-4A5B-9E30-7C8D2F000021";
        // The project's item type must be 3 for the rule this test relies on.
        assertEquals("3", UserDBOperationXMXTCommom.getInstance().getProjectItemType());
        Fbfxgl link = new Fbfxgl();
        link.set_id("gl-side-g");
        link.setFb_id("dep-02");
        link.setZfb_id("sub-0201");
        link.setFx_id("item-020101");
        link.setFx_name("钢筋");
        link.setUnitProjectId(Constants.MONOMER_ID);
        // Only the link row is stored; no side record with id side-g is inserted.
        link.setCheckrecord_id("side-g");
        com.ixvivel.mobilejlpz.db.UserDBOperation.getInstance().insertFnfxgl(Collections.singletonList(link));
        JypRecord rec = new JypRecord();
        rec.setId("rec-g");
        rec.setPid("");
        rec.setUserId(USER);
        rec.setJypId("jyp-rebar");
        rec.setProjectId(Constants.MONOMER_ID);
        rec.setCheckPosition("站厅层板");
        rec.setCheckTime(TimeUtil.longToDate1(System.currentTimeMillis()));
        rec.setRecheckResult(-1);
        rec.setCapacity("10");
        rec.setItemId("item-020101");
        assertTrue(UserDBOperation.getInstance().insertJypRecord(rec));

        Intent intent = new Intent(app, AcceptanceRecordActivity.class);
        intent.putExtra("jypId", "jyp-rebar");
        intent.putExtra("jypRecordId", "rec-g");
        AcceptanceRecordActivity a = Robolectric.buildActivity(AcceptanceRecordActivity.class, intent).setup().get();
        ExpandableListView items = a.findViewById(R.id.elv_jyp_item);
        assertTrue(waitFor(a, () -> text(a, "钢筋安装检验批") != null && items.getCount() > 0));
        Ui.showRow(items, items.getCount() - 1);
        // Lets the footer settle after scrolling, before counting.
        settle(a);
        assertNotNull(text(a, "关联旁站"));
        // The button appears exactly once, as a single footer.
        assertEquals(1, items.getFooterViewsCount());
    }
}
