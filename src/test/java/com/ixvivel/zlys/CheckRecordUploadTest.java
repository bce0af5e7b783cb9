/*
 * Robolectric tests that seed the user database with acceptance records, item records, a
 * hidden-works check and photos, then open tile 4 through the ZlysHost helpers and drive the list
 * activity by its views. The first test signs one record three times through the signature dialog,
 * uploads it, and checks what the test server's store holds in each collection. The other two
 * tests upload two records in turn, or a failed record with its reviews, and check that each photo
 * reached the store. Each test waits for the record's uploaded flag before it reads the store, so
 * every lookup sees a finished upload.
 */
package com.ixvivel.zlys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageButton;

import com.google.gson.JsonObject;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.zlys.activity.CheckRecordActivity_New;
import com.ixvivel.zlys.bean.HiddenCheckRecord;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.Photo;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Tile 4: the acceptance records of the chosen unit listed by day, and the upload chain of one
 * finished record after its three signatures (signatures, the record with its item records, its
 * hidden-works check and that check's photo).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the signature pad's strokes are drawn into its bitmap
public class CheckRecordUploadTest extends ZlysHost {

    @Test
    public void recordListedByDayAndUploadedWithItsHiddenCheck() throws Exception {
        // Each test calls this first, before it seeds the database or opens the tile.
        rememberUnit();
        UserDBOperation udb = UserDBOperation.getInstance();
        String now = TimeUtil.longToDate1(System.currentTimeMillis());
        JypRecord rec = new JypRecord();
        rec.setId("rec-1");
        rec.setPid("");
        rec.setUserId(USER);
        rec.setJypId("jyp-rebar");
        rec.setProjectId(MONOMER);
        rec.setCheckPosition("3层柱");
        rec.setCheckTime(now);
        // These results are the passing pair used throughout, and the row is expected to show
        // "验收合格"; the failed record in the third test uses 2 and 1 instead.
        rec.setCheckResult(1);
        rec.setRecheckResult(-1);
        rec.setCapacity("20");
        rec.setItemId("item-020101");
        assertTrue(udb.insertJypRecord(rec));
        JypItemRecord item = new JypItemRecord();
        item.setId("rec-1-item-1");
        // The item record is tied to the record by its id, and the upload is expected to carry
        // exactly this one item under itemRecords with itemId "ji-rebar-1".
        item.setJypPosition_id("rec-1");
        item.setItem_id("ji-rebar-1");
        item.setCheck_content("符合设计要求");
        item.setPass(1);
        assertTrue(udb.insertJypItemRecord(item));
        HiddenCheckRecord hc = new HiddenCheckRecord();
        hc.setId("hc-rec-1");
        hc.setJypRecordId("rec-1");
        hc.setJypId("jyp-rebar");
        hc.setHiddenContent("钢筋品种、规格、数量");
        hc.setConDrawingNumber("结施-05");
        hc.setNegotiationNumber("");
        hc.setMaterialName("HRB400");
        hc.setCheckResult(1);
        udb.insertHCheckRecord(hc);
        File jpg = new File(FileUtil.getImgPath(), "hidden-1.jpg");
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(90, 120, 160));
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Photo photo = new Photo();
        photo.setId("hc-photo-1");
        // This photo hangs off the hidden check's id rather than the record's, so it is looked up
        // in "zlysHiddenPhotos" and not in "zlysPhotos".
        photo.setHcRecordId("hc-rec-1");
        photo.setPath(jpg.getAbsolutePath());
        photo.setName("hidden-1");
        photo.setTakePlace("3层柱");
        photo.setTakeTime(now);
        photo.setPhoto_type(0);
        assertTrue(udb.insertPhoto(photo));

        CheckRecordActivity_New a = openTile(4, "质量验收", CheckRecordActivity_New.class);
        // The list fills after the activity opens, so the test polls until the position text
        // appears before it looks at the row.
        assertTrue("listed", waitFor(a, () -> text(a, "3层柱") != null));
        assertNotNull(text(a, TimeUtil.formatTime4(now)));
        assertNotNull(text(a, "钢筋安装检验批"));
        assertNotNull(text(a, "验收合格"));

        // Tapping the row's sign-name view opens the signature dialog; each pass of the loop signs
        // and confirms once, and after three confirmations the database holds three sign photos
        // for "rec-1" and the row shows "已会签".
        click(a, find(rowOf(text(a, "3层柱")), android.widget.TextView.class, "tv_sign_name"));
        for (int i = 0; i < 3; i++) {
            sign(find(dialogWindow(), com.ixvivel.commonlib.view.SignatureView.class, "sv_sign_view"));
            click(a, find(dialogWindow(), android.widget.Button.class, "dialog_btn_sure"));
        }
        assertEquals(3, udb.getSignNamePhotos("rec-1").size());
        assertTrue(waitFor(a, () -> text(rowOf(text(a, "3层柱")), "已会签") != null));

        ImageButton upload = find(rowOf(text(a, "3层柱")), ImageButton.class, "ibtn_upload");
        assertTrue(upload.isEnabled());
        Ui.assertWorded(upload);
        click(a, upload);
        // The test polls the uploaded flag until it turns 1, because the store is only complete
        // once the record is marked uploaded.
        assertTrue("uploaded", waitFor(a, () -> udb.getJypRecord("rec-1").getUploaded() == 1));

        JsonObject sent = server.server().store().find("zlysRecords", "id", "rec-1");
        assertNotNull(sent);
        assertEquals("jyp-rebar", sent.get("jypId").getAsString());
        assertEquals("3层柱", sent.get("checkPosition").getAsString());
        assertEquals(1, sent.getAsJsonArray("itemRecords").size());
        assertEquals("ji-rebar-1", sent.getAsJsonArray("itemRecords").get(0).getAsJsonObject().get("itemId").getAsString());
        JsonObject check = server.server().store().find("zlysHiddenChecks", "id", "hc-rec-1");
        assertEquals("rec-1", check.get("jypRecordId").getAsString());
        JsonObject sentPhoto = server.server().store().find("zlysHiddenPhotos", "id", "hc-photo-1");
        assertEquals("hc-rec-1", sentPhoto.get("hcRecordId").getAsString());
        assertTrue(sentPhoto.get("size").getAsInt() > 0);
        // Sign photos are matched on "RecordID" rather than "id", giving one entry for each of the
        // three signatures.
        assertEquals(3, server.server().store().where("signPhotos", "RecordID", "rec-1").size());
        // A disabled upload button is how the row shows that the record was sent.
        assertTrue("row shows it uploaded", waitFor(a, () ->
                !find(rowOf(text(a, "3层柱")), ImageButton.class, "ibtn_upload").isEnabled()));
    }

    /** Two finished records, each with a photo of a check item, uploaded one after the other from the same list. */
    @Test
    public void secondRecordWithPhotoUploadedInTheSameSession() throws Exception {
        rememberUnit();
        UserDBOperation udb = UserDBOperation.getInstance();
        String now = TimeUtil.longToDate1(System.currentTimeMillis());
        // Each pair holds a record id and its check position; the position is also the row text
        // used to find the record in the list.
        String[][] records = {{"rec-a", "1层柱"}, {"rec-b", "2层柱"}};
        for (String[] r : records) {
            JypRecord rec = new JypRecord();
            rec.setId(r[0]);
            rec.setPid("");
            rec.setUserId(USER);
            rec.setJypId("jyp-rebar");
            rec.setProjectId(MONOMER);
            rec.setCheckPosition(r[1]);
            rec.setCheckTime(now);
            rec.setCheckResult(1);
            rec.setRecheckResult(-1);
            rec.setCapacity("20");
            rec.setItemId("item-020101");
            assertTrue(udb.insertJypRecord(rec));
            File jpg = new File(FileUtil.getImgPath(), r[0] + ".jpg");
            Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.rgb(160, 120, 90));
            try (FileOutputStream out = new FileOutputStream(jpg)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Photo photo = new Photo();
            photo.setId(r[0] + "-photo");
            // The photo carries the record's own id and a check item id, making it an item photo,
            // which is looked for in "zlysPhotos".
            photo.setHcRecordId(r[0]);
            photo.setCheckItemID("ji-rebar-1");
            photo.setPath(jpg.getAbsolutePath());
            photo.setName(r[0]);
            photo.setTakePlace(r[1]);
            photo.setTakeTime(now);
            photo.setPhoto_type(0);
            assertTrue(udb.insertPhoto(photo));
        }

        CheckRecordActivity_New a = openTile(4, "质量验收", CheckRecordActivity_New.class);
        assertTrue("listed", waitFor(a, () -> text(a, "1层柱") != null && text(a, "2层柱") != null));
        for (String[] r : records) {
            // The uploads run one at a time in the same activity, and each waits for its own flag
            // before the next click, so the second record's photo check shows that a later upload
            // in the session still sends photos.
            click(a, find(rowOf(text(a, r[1])), ImageButton.class, "ibtn_upload"));
            assertTrue(r[0] + " uploaded", waitFor(a, () -> udb.getJypRecord(r[0]).getUploaded() == 1));
            assertEquals(r[0], server.server().store().find("zlysPhotos", "id", r[0] + "-photo").get("hcRecordId").getAsString());
        }
    }

    /** A failed record with two review records, each with a photo of a check item: each review's photo is sent. */
    @Test
    public void failedRecordUploadsThePhotoOfEachReview() throws Exception {
        rememberUnit();
        UserDBOperation udb = UserDBOperation.getInstance();
        // ids[0] is the failed parent record, and the other two are reviews whose pid points to
        // it.
        String[] ids = {"rec-f", "rev-1", "rev-2"};
        for (int i = 0; i < ids.length; i++) {
            JypRecord rec = new JypRecord();
            rec.setId(ids[i]);
            rec.setPid(i == 0 ? "" : "rec-f");
            rec.setUserId(USER);
            rec.setJypId("jyp-rebar");
            rec.setProjectId(MONOMER);
            rec.setCheckPosition("4层柱");
            // Check times are i minutes apart: rec-f now, rev-1 60000 ms later, rev-2 120000 ms
            // later.
            rec.setCheckTime(TimeUtil.longToDate1(System.currentTimeMillis() + i * 60000L));
            // The parent gets check result 2 and recheck result 1; the reviews get the passing
            // pair 1 and -1.
            rec.setCheckResult(i == 0 ? 2 : 1);
            rec.setRecheckResult(i == 0 ? 1 : -1);
            rec.setCapacity("20");
            rec.setItemId("item-020101");
            assertTrue(udb.insertJypRecord(rec));
            // Only the reviews get a photo, so every photo that is sent must come from a review.
            if (i == 0) continue;
            File jpg = new File(FileUtil.getImgPath(), ids[i] + ".jpg");
            try (FileOutputStream out = new FileOutputStream(jpg)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Photo photo = new Photo();
            photo.setId(ids[i] + "-photo");
            photo.setHcRecordId(ids[i]);
            photo.setCheckItemID("ji-rebar-1");
            photo.setPath(jpg.getAbsolutePath());
            assertTrue(udb.insertPhoto(photo));
        }

        CheckRecordActivity_New a = openTile(4, "质量验收", CheckRecordActivity_New.class);
        assertTrue("listed", waitFor(a, () -> text(a, "4层柱") != null));
        // The upload starts from the row found for "4层柱", and completion is judged by the parent's
        // flag alone.
        click(a, find(rowOf(text(a, "4层柱")), ImageButton.class, "ibtn_upload"));
        assertTrue("uploaded", waitFor(a, () -> udb.getJypRecord("rec-f").getUploaded() == 1));
        for (String review : new String[]{"rev-1", "rev-2"}) {
            JsonObject sent = server.server().store().find("zlysPhotos", "id", review + "-photo");
            assertNotNull(review + "'s photo sent", sent);
            assertEquals(review, sent.get("hcRecordId").getAsString());
        }
    }

    /**
     * One long first stroke across the signature pad, by touch with frames drawn while it goes on: the tip shows its word until
     * then, and hiding it moves no ink from under the finger.
     */
    private static void sign(com.ixvivel.commonlib.view.SignatureView pad) {
        Ui.frame(pad);
        android.widget.TextView tip = find(dialogWindow(), android.widget.TextView.class, "tv_sign_tip");
        assertTrue("the tip shows its word", tip.isShown() && tip.length() > 0);
        int w = pad.getWidth(), h = pad.getHeight();
        // The five points run from one tenth to 0.8 of the width and 0.6 of the height; on a
        // 400×300 pad they are (40,30), (100,75), (200,150), (260,165) and (320,180).
        Ui.stroke(pad, w / 10f, h / 10f, w / 4f, h / 4f, w / 2f, h / 2f, w * 0.65f, h * 0.55f, w * 0.8f, h * 0.6f);
        // The pixel where the stroke ends, (320,180) on a 400×300 pad, must not be white in the
        // pad's cache bitmap.
        assertNotEquals("the first stroke is inked where it ends", Color.WHITE,
                pad.getCachebBitmap().getPixel(Math.round(w * 0.8f), Math.round(h * 0.6f)));
    }
}
