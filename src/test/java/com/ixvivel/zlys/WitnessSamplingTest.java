package com.ixvivel.zlys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.xmxtcommonlib.bean.Fbfxgl;
import com.ixvivel.xmxtcommonlib.bean.Simplingpoint;
import com.ixvivel.zlys.activity.AcceptanceRecordActivity;
import com.ixvivel.zlys.activity.CheckNoPicActivity;
import com.ixvivel.zlys.activity.SelectCheckedDetailActivity;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.Samplingdetial;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

/**
 * A check item links the witness-sampling record of its division item (made in the sampling
 * module), lists it under the item, and opens its summary check sheet read from that module.
 */
@RunWith(RobolectricTestRunner.class)
public class WitnessSamplingTest extends ZlysHost {

    @Test
    public void linkSamplingRecordAndOpenItsSummary() throws Exception {
        rememberUnit();
        FileUtil.copySingleSystemdb(app, "jzqy.db");
        UserDBOperation_JZQY jzqy = UserDBOperation_JZQY.getInstance();
        Checkrecords sample = new Checkrecords();
        sample.setId("ck-rebar-1");
        sample.setProjectID(MONOMER);
        sample.setT_chapterID("cl-rebar");
        sample.setSampling_name("HRB400E钢筋");
        sample.setSreportentrytime("2024-05-06");
        sample.setQyNum("3");
        sample.setQyr("李取样");
        sample.setJzr("王见证");
        sample.setSimplingPlace("钢筋加工场");
        jzqy.insertCheckRecord(sample);
        Simplingpoint point = new Simplingpoint();
        point.setId("sp-1");
        point.setCheckrecords_id("ck-rebar-1");
        point.setCheckpoint("3层柱");
        point.setProjectId(MONOMER);
        jzqy.insertUserPartList(Collections.singletonList(point), "ck-rebar-1");
        Fbfxgl link = new Fbfxgl();
        link.set_id("jz-gl-1");
        link.setFb_id("dep-02");
        link.setZfb_id("sub-0201");
        link.setFx_id("item-020101");
        link.setUnitProjectId(MONOMER);
        link.setCheckrecord_id("ck-rebar-1");
        jzqy.insertFnfxgl(Collections.singletonList(link), "ck-rebar-1");

        UserDBOperation udb = UserDBOperation.getInstance();
        JypRecord rec = new JypRecord();
        rec.setId("rec-jz");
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

        Intent intent = new Intent(app, AcceptanceRecordActivity.class);
        intent.putExtra("jypId", "jyp-rebar");
        intent.putExtra("jypRecordId", "rec-jz");
        AcceptanceRecordActivity record = Robolectric.buildActivity(AcceptanceRecordActivity.class, intent).setup().get();
        assertTrue(waitFor(record, () -> text(record, "受力钢筋的品种、级别、规格和数量") != null));
        click(record, "受力钢筋的品种、级别、规格和数量");
        CheckNoPicActivity check = next(record, CheckNoPicActivity.class);
        assertTrue("sampling records offered", waitFor(check,
                () -> check.findViewById(R.id.ll_jzqy).getVisibility() == View.VISIBLE));

        click(check, check.findViewById(R.id.bt_selectcheckrecords));
        assertTrue(waitFor(check, () -> text(dialogWindow(), "HRB400E钢筋") != null));
        View row = rowOf(text(dialogWindow(), "HRB400E钢筋"));
        assertNotNull(text(row, "3层柱"));
        click(check, find(row, CheckBox.class, "checkBox"));
        click(check, find(dialogWindow(), android.widget.TextView.class, "quding_btn"));
        List<Samplingdetial> linked = udb.getAllSaplingdetial(MONOMER, "ji-rebar-1", "rec-jz");
        assertEquals(1, linked.size());
        assertEquals("ck-rebar-1", linked.get(0).getCk_id());
        assertTrue("listed under the item", waitFor(check,
                () -> text(check.findViewById(R.id.lvcheckrecords), "HRB400E钢筋") != null));

        click(check, check.findViewById(R.id.bt_selectcheckrecords));
        assertTrue(waitFor(check, () -> text(dialogWindow(), "HRB400E钢筋") != null));
        assertTrue(find(rowOf(text(dialogWindow(), "HRB400E钢筋")), CheckBox.class, "checkBox").isChecked());
        Checkrecords again = new Checkrecords(); // its recheck
        again.setId("ck-rebar-2");
        again.setPid("ck-rebar-1");
        jzqy.insertCheckRecord(again);
        click(check, text(dialogWindow(), "HRB400E钢筋"));
        SelectCheckedDetailActivity sheet = next(check, SelectCheckedDetailActivity.class);
        assertTrue(waitFor(sheet, () -> sheet.findViewById(R.id.name_edit) != null
                && "HRB400E钢筋".equals(((EditText) sheet.findViewById(R.id.name_edit)).getText().toString())));
        assertEquals("3层柱", ((EditText) sheet.findViewById(R.id.part_edit)).getText().toString());
        assertEquals("王见证", ((EditText) sheet.findViewById(R.id.witness_edit)).getText().toString());
        assertEquals("李取样", ((EditText) sheet.findViewById(R.id.qyperson_edit)).getText().toString());
        click(sheet, "复检");
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.v_lb).getVisibility());
        click(sheet, "初检");
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.v_zq).getVisibility());
    }
}
