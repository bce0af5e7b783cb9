package com.ixvivel.zlys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.mobilejlpz.CustomCheckSideActivity;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.SideDetail;
import com.ixvivel.xmxtcommonlib.bean.Fbfxgl;
import com.ixvivel.zlys.activity.AcceptanceRecordActivity;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * An acceptance record links a side-station record of its unit and inspection batch item (custom
 * side, linked to the same division item), and opens it read-only.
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
        CheckSide record = new CheckSide();
        record.setId("side-rec-1");
        record.setSideId("custom-formwork");
        record.setSideName("模板拆除");
        record.setProjectId(MONOMER);
        record.setPart("4层梁");
        record.setCheckDate(today);
        record.setWeather("晴");
        record.setStartTime(TimeUtil.getStringDate1());
        record.setEndTime(TimeUtil.getStringDate1());
        side.insertCheckSide(record);
        Fbfxgl link = new Fbfxgl();
        link.set_id("gl-1");
        link.setFb_id("dep-02");
        link.setZfb_id("sub-0201");
        link.setFx_id("item-020101");
        link.setFx_name("钢筋");
        link.setUnitProjectId(MONOMER);
        link.setCheckrecord_id("side-rec-1");
        side.insertFnfxgl(Collections.singletonList(link));
        SideDetail detail = new SideDetail();
        detail.setId("sd-1");
        detail.setCheckSideId("side-rec-1");
        detail.setItemDetailsName("施工情况");
        detail.setCheckResult("按顺序拆除");
        side.insertOrUpdateCustomCheckSideDetail(Collections.singletonList(detail));

        JypRecord rec = new JypRecord();
        rec.setId("rec-link");
        rec.setPid("");
        rec.setUserId(USER);
        rec.setJypId("jyp-rebar");
        rec.setProjectId(MONOMER);
        rec.setCheckPosition("4层梁");
        rec.setCheckTime(TimeUtil.longToDate1(System.currentTimeMillis()));
        rec.setRecheckResult(-1);
        rec.setCapacity("10");
        rec.setItemId("item-020101");
        assertTrue(UserDBOperation.getInstance().insertJypRecord(rec));

        Intent intent = new Intent(app, AcceptanceRecordActivity.class);
        intent.putExtra("jypId", "jyp-rebar");
        intent.putExtra("jypRecordId", "rec-link");
        AcceptanceRecordActivity a = Robolectric.buildActivity(AcceptanceRecordActivity.class, intent).setup().get();
        ExpandableListView items = a.findViewById(R.id.elv_jyp_item);
        assertTrue(waitFor(a, () -> text(a, "钢筋安装检验批") != null && items.getCount() > 0));
        Ui.showRow(items, items.getCount() - 1); // 关联旁站 is the list's footer
        click(a, "关联旁站");
        assertTrue(waitFor(a, () -> text(dialogWindow(), "模板拆除") != null));
        assertEquals("旁站名称", ((EditText) dialogWindow().findViewById(R.id.et_edit_sidename)).getHint().toString());
        assertEquals("旁站部位", ((EditText) dialogWindow().findViewById(R.id.et_edit_sidepart)).getHint().toString());
        CheckBox pick = find(rowOf(text(dialogWindow(), "模板拆除")), CheckBox.class, "item_cb_pz");
        click(a, pick);
        assertTrue(pick.isChecked());
        click(a, text(dialogWindow(), "确定"));
        assertEquals(Collections.singletonList("side-rec-1"), UserDBOperation.getInstance().getSelectSideIds("rec-link"));

        Ui.showRow(items, items.getCount() - 1);
        click(a, "关联旁站");
        assertTrue(waitFor(a, () -> text(dialogWindow(), "模板拆除") != null));
        assertTrue(find(rowOf(text(dialogWindow(), "模板拆除")), CheckBox.class, "item_cb_pz").isChecked());
        click(a, text(dialogWindow(), "4层梁"));
        CustomCheckSideActivity opened = next(a, CustomCheckSideActivity.class);
        EditText construction = (EditText) opened.findViewById(com.ixvivel.mobilejlpz.R.id.et_one);
        assertEquals("按顺序拆除", construction.getText().toString());
        assertFalse(construction.isEnabled());
        assertNotNull(text(opened, "当前页面不可编辑"));
        assertFalse("the hidden voice buttons take their words along", text(opened, "施工语音") != null);
    }
}
