/*
 * Seeds one side-station record with two detail results and a photo straight into the user
 * database, then opens it through the list, the check screen and the preview. The preview must
 * show the stored part, start time, linked item and result, and must open the photo large. It must
 * also let one result be switched and the problem be rewritten, each change reaching the database
 * at once. After the list uploads the record, the server store must hold the new problem, and a
 * reopened preview must have its problem and start time fields disabled.
 */
package com.ixvivel.mobilejlpz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.Picture;
import com.ixvivel.mobilejlpz.bean.SideDetail;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.zlys.ZlysHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Tile 5: the preview of a side-station record shows what was recorded (part, linked item,
 * results, photo), lets a result and the site problem be changed, and turns read-only once the
 * record's date is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SidePreviewTest extends ZlysHost {

    /**
     * The record is written directly rather than through the screens, so its ids are fixed and can
     * be looked up by name further down.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the window as big as ZlysHost lays it out (1080 x 1920), so what it shows is on screen
    public void previewEditsRecordUntilUploaded() throws Exception {
        UserDBOperation udb = UserDBOperation.getInstance();
        // The same date string is the check date and the prefix of both times, so the preview's
        // 08:00 text can be matched in full.
        String today = TimeUtil.longToDate4(System.currentTimeMillis());
        CheckSide side = new CheckSide();
        side.setId("side-prev");
        side.setSideId("cs-concrete");
        side.setSideName("混凝土浇筑");
        side.setProjectId(MONOMER);
        side.setPart("2层顶板");
        side.setCheckDate(today);
        side.setWeather("晴");
        side.setStartTime(today + " 08:00");
        side.setEndTime(today + " 11:30");
        side.setGlFbfxName("混凝土");
        side.setCreatTime(TimeUtil.getStringDate());
        udb.insertCheckSide(side);
        // Both details belong to side-prev. Their item ids are the ones the preview touches and
        // checks later.
        udb.insertOrUpdateCheckSideDetail(detail("id-c-1-2", "技术交底", "是"));
        udb.insertOrUpdateCheckSideDetail(detail("id-c-4-1", "坍落度(mm)", "180"));
        // A real JPEG file is written so the thumbnail and the big picture have an image to load;
        // a small 40 by 30 grey bitmap is enough.
        File jpg = new File(FileUtil.getImgPath(), "pour.jpg");
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(150, 150, 140));
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Picture pic = new Picture();
        pic.setId("pic-1");
        pic.setPath(jpg.getPath());
        pic.setRecordId("side-prev");
        pic.setTime(System.currentTimeMillis());
        // The picture is tied to the record only through recordId side-prev.
        udb.insertPicture(pic);

        SideListActivity list = openTile(5, "监理旁站", SideListActivity.class);
        PreviewActivity preview = openPreview(list);
        assertNotNull(text(preview, "混凝土"));
        assertNotNull(text(preview, today + " 08:00"));
        assertNotNull(text(preview, "180"));
        Ui.press(find(preview.getWindow().getDecorView(), ImageView.class, "iconImageView"));
        // The big picture is read from the latest alert dialog and dismissed at once, so the next
        // getLatestAlertDialog returns the options dialog instead.
        assertTrue(((ImageView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bigPic)).getDrawable() != null);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Touching the numbered result row opens a list dialog. itemsOf reads its entries, and 是,
        // 否 and 删除 must all be among them.
        Ui.touch(preview.getWindow().getDecorView(), "1. 技术交底");
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        java.util.List<String> choices = java.util.Arrays.asList(itemsOf(options));
        assertTrue(choices.toString(), choices.containsAll(java.util.Arrays.asList("是", "否", "删除")));
        Ui.touch(options.getWindow().getDecorView(), "否");
        // settle runs before the database is read; the stored result for id-c-1-2 must then be 否.
        settle(preview);
        assertEquals("否", udb.getCheckSideResult("side-prev", "id-c-1-2"));
        assertNotNull(text(preview, "否"));
        // Confirming the input dialog alone must write the problem to the record, with no save
        // step in between.
        Ui.press(preview.findViewById(R.id.tv_problen));
        find(dialogWindow(), EditText.class, "et_input").setText("局部振捣不密实");
        Ui.press(find(dialogWindow(), TextView.class, "tv_ok"));
        assertEquals("局部振捣不密实", udb.getCheckSide("side-prev").getProblem());

        Ui.press(preview.findViewById(R.id.btn_ok));
        SideListActivity back = next(preview, SideListActivity.class);
        assertTrue(waitFor(back, () -> text(back, "2层顶板") != null));
        // The upload button is taken from the row holding 2层顶板. Success shows as the record's
        // uploaded flag becoming 1.
        Ui.press(find(rowOf(text(back, "2层顶板")), ImageButton.class, "ibtn_upload"));
        assertTrue("uploaded", waitFor(back, () -> udb.getCheckSide("side-prev").getUploaded() == 1));
        // The server copy is found by check_side_id, which carries the seeded side id cs-concrete.
        JsonObject sent = server.server().store().find("jlpzRecords", "check_side_id", "cs-concrete");
        assertEquals("局部振捣不密实", sent.get("problem").getAsString());

        // Reopening the same record after upload must give a preview whose problem and start time
        // cannot be changed.
        PreviewActivity locked = openPreview(back);
        assertFalse(locked.findViewById(R.id.tv_problen).isEnabled());
        assertFalse(locked.findViewById(R.id.tv_start_time).isEnabled());
    }

    /** Opens the record from the list, then its preview. */
    private PreviewActivity openPreview(SideListActivity list) {
        // The list is waited on before touching the row. The final wait makes sure the preview has
        // the record loaded before the caller reads it.
        assertTrue("listed", waitFor(list, () -> text(list, "2层顶板") != null));
        Ui.touch(list.getWindow().getDecorView(), "2层顶板");
        CheckSideActivity check = next(list, CheckSideActivity.class);
        Ui.press(check.findViewById(R.id.btn_preview));
        PreviewActivity preview = next(check, PreviewActivity.class);
        assertTrue(waitFor(preview, () -> text(preview, "2层顶板") != null));
        return preview;
    }

    /**
     * Builds a detail for side-prev whose id is the item id prefixed with sd-, so id-c-4-1 gives
     * sd-id-c-4-1 and the two seeded details never share an id.
     */
    private static SideDetail detail(String itemId, String name, String result) {
        SideDetail d = new SideDetail();
        d.setId("sd-" + itemId);
        d.setCheckSideId("side-prev");
        d.setItemDetailsId(itemId);
        d.setItemDetailsName(name);
        d.setCheckResult(result);
        return d;
    }

    private static String[] itemsOf(AlertDialog dialog) {
        android.widget.ListAdapter a = dialog.getListView().getAdapter();
        String[] out = new String[a.getCount()];
        // String.valueOf turns each adapter item into text, and a null item becomes the text null
        // instead of throwing.
        for (int i = 0; i < out.length; i++) out[i] = String.valueOf(a.getItem(i));
        return out;
    }
}
