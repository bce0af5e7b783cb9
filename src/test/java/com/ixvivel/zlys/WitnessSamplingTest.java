/*
 * Seeds a witness-sampling record, its sampled part and its link to division item item-020101 into
 * the sampling module's database, and an acceptance record of batch jyp-rebar into this module's
 * database. From the acceptance record the test opens the check item, links the sampling record
 * through the selection dialog, and confirms that the link row is stored and listed under the
 * item. It then opens the sampling sheet twice from the dialog. The first time there is no recheck
 * and no photo, so the 初检/复检 tabs and photo groups are hidden and each label shares a parent with
 * its field. The second time there is a recheck and a material photo, which shows on 初检 and hides
 * on 复检.
 */
package com.ixvivel.zlys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.bean.Photo;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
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
        // The sampling module's jzqy.db is put in place before its operations class is used for
        // the inserts below.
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
        // The sampled part 3层柱 is what the dialog row shows under the record name at 347.
        jzqy.insertUserPartList(Collections.singletonList(point), "ck-rebar-1");
        Fbfxgl link = new Fbfxgl();
        link.set_id("jz-gl-1");
        link.setFb_id("dep-02");
        link.setZfb_id("sub-0201");
        // The link's fx_id equals the itemId given to the acceptance record at 328, and the
        // sampling record is offered for that item.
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
        // The sampling area becomes visible only after loading, so the test waits for it before
        // using its button.
        assertTrue("sampling records offered", waitFor(check,
                () -> check.findViewById(R.id.ll_jzqy).getVisibility() == View.VISIBLE));
        click(check, "特殊字符"); // the button's word says what it opens: the grid of special characters
        assertNotNull(text(dialogWindow(), "㎡"));
        // The special-character dialog is closed so that later dialogWindow() lookups find the
        // sampling dialog and not this one.
        ShadowDialog.getLatestDialog().dismiss();

        click(check, check.findViewById(R.id.bt_selectcheckrecords));
        assertTrue(waitFor(check, () -> text(dialogWindow(), "HRB400E钢筋") != null));
        View row = rowOf(text(dialogWindow(), "HRB400E钢筋"));
        assertNotNull(text(row, "3层柱"));
        // Ticking the row's checkbox selects the record, and quding_btn confirms the selection.
        click(check, find(row, CheckBox.class, "checkBox"));
        click(check, find(dialogWindow(), android.widget.TextView.class, "quding_btn"));
        // Exactly one link row is stored, keyed by unit, check item ji-rebar-1 and record rec-jz,
        // and it points at ck-rebar-1.
        List<Samplingdetial> linked = udb.getAllSaplingdetial(MONOMER, "ji-rebar-1", "rec-jz");
        assertEquals(1, linked.size());
        assertEquals("ck-rebar-1", linked.get(0).getCk_id());
        assertTrue("listed under the item", waitFor(check,
                () -> text(check.findViewById(R.id.lvcheckrecords), "HRB400E钢筋") != null));

        click(check, check.findViewById(R.id.bt_selectcheckrecords));
        assertTrue(waitFor(check, () -> text(dialogWindow(), "HRB400E钢筋") != null));
        // On reopening, the dialog shows the stored link as an already ticked box.
        assertTrue(find(rowOf(text(dialogWindow(), "HRB400E钢筋")), CheckBox.class, "checkBox").isChecked());
        // Tapping the record's name, not its checkbox, opens the sheet of that sampling record.
        click(check, text(dialogWindow(), "HRB400E钢筋"));
        SelectCheckedDetailActivity single = next(check, SelectCheckedDetailActivity.class);
        assertTrue(waitFor(single, () -> "3层柱".equals(((EditText) single.findViewById(R.id.part_edit)).getText().toString())));
        org.junit.Assert.assertNull("no recheck, no 初检/复检", text(single, "复检"));
        org.junit.Assert.assertNull(text(single, "初检"));
        // Without photos, none of the four photo groups is shown.
        for (int group : new int[]{R.id.cailiaophotoview, R.id.quyangphotoview, R.id.checkedphotoview, R.id.BHGphotoview}) {
            assertFalse("no photo taken, no photo square", single.findViewById(group).isShown());
        }
        // labels and fields are parallel arrays, so index i pairs a label with its field; sharing
        // a parent means the two sit in one row.
        String[] labels = {"初检取样日期", "材料名称", "检测部位", "数量", "取样人", "见证人",
                "取样日期", "检测日期", "试验编号", "检测地点", "所属分项", "处理意见"};
        int[] fields = {R.id.secondtestdate_edit, R.id.name_edit, R.id.part_edit, R.id.cont_edit, R.id.qyperson_edit, R.id.witness_edit,
                R.id.date_edit, R.id.testdate_edit, R.id.testcode_edit, R.id.place_edit, R.id.subentry_edit, R.id.opinion_edit};
        for (int i = 0; i < labels.length; i++) {
            assertNotNull("labelled: " + labels[i], text(single, labels[i]));
            assertEquals(labels[i] + " sits with its field", text(single, labels[i]).getParent(),
                    single.findViewById(fields[i]).getParent());
        }
        // The dialog is opened before the recheck and the photo are inserted; the sheet opened by
        // the tap at 394 reads them from the sampling database.
        click(check, check.findViewById(R.id.bt_selectcheckrecords));
        assertTrue(waitFor(check, () -> text(dialogWindow(), "HRB400E钢筋") != null));
        Checkrecords again = new Checkrecords(); // its recheck
        again.setId("ck-rebar-2");
        // The recheck points to the first sampling record through its pid, which is what brings
        // the 初检/复检 tabs onto the sheet.
        again.setPid("ck-rebar-1");
        jzqy.insertCheckRecord(again);
        // A real 40×30 JPEG is written so that the stored photo path points at a file that can be
        // decoded.
        File jpg = new File(FileUtil.getImgPath(), "rebar-material.jpg"); // a photo of the material, taken when sampled
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(90, 120, 160));
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Photo material = new Photo();
        material.setId("ph-rebar-1");
        material.setCheckrecordsID("ck-rebar-1");
        // The test expects a photo of this type to fill the material group (cailiao) and not the
        // sampling group (quyang).
        material.setPhotoType(1);
        material.setPath(jpg.getAbsolutePath());
        jzqy.insertPhoto(material);
        click(check, text(dialogWindow(), "HRB400E钢筋"));
        SelectCheckedDetailActivity sheet = next(check, SelectCheckedDetailActivity.class);
        assertTrue(waitFor(sheet, () -> sheet.findViewById(R.id.name_edit) != null
                && "HRB400E钢筋".equals(((EditText) sheet.findViewById(R.id.name_edit)).getText().toString())));
        assertEquals("3层柱", ((EditText) sheet.findViewById(R.id.part_edit)).getText().toString());
        assertEquals("王见证", ((EditText) sheet.findViewById(R.id.witness_edit)).getText().toString());
        assertEquals("李取样", ((EditText) sheet.findViewById(R.id.qyperson_edit)).getText().toString());
        for (int field : fields) Ui.press(sheet.findViewById(field)); // with 初检/复检 and a photo the sheet scrolls to each field on the phone
        View photo = sheet.findViewById(R.id.cailiao_photo);
        assertTrue("the material photo's square shows", photo.isShown());
        // The material group counts its one photo.
        assertEquals("1", ((TextView) sheet.findViewById(R.id.cailiaocounts)).getText().toString());
        assertFalse(sheet.findViewById(R.id.quyangphotoview).isShown());
        Ui.assertWorded(photo);
        click(sheet, photo);
        // With one photo the viewer reads 1/1.
        assertNotNull("the photo opens", text(dialogWindow(), "1/1"));
        ShadowDialog.getLatestDialog().dismiss();
        click(sheet, "复检");
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.v_lb).getVisibility());
        // On 复检 the sheet shows the recheck ck-rebar-2, which has no photo, so the material square
        // hides.
        assertFalse("the recheck took no photo", photo.isShown());
        click(sheet, "初检");
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.v_zq).getVisibility());
        assertTrue(photo.isShown());
    }
}
