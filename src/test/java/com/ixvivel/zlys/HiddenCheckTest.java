/*
 * Runs the hidden-works check screen against the app database and image files under
 * FileUtil.getImgPath(). openHiddenCheck inserts a rebar batch record and walks from its
 * acceptance record to the check screen. pickPhoto stands in for the gallery by writing a JPEG
 * file and passing its file Uri back as the pick result. The tests fill fields, choose common
 * words from a dialog, set a photo's place through the place keypad, view or delete photos,
 * confirm, and then read the saved HiddenCheckRecord and its Photo rows by record id and batch id.
 * One test adds rows straight to zlys.db so a word group grows long, and another rebuilds the
 * screen before a camera result arrives.
 */
package com.ixvivel.zlys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.zlys.activity.AcceptanceRecordActivity;
import com.ixvivel.zlys.activity.HiddenCheckActivity;
import com.ixvivel.zlys.activity.PictureWebActivity;
import com.ixvivel.zlys.activity.TakePhotoLocationActivity;
import com.ixvivel.zlys.bean.HiddenCheckRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.Photo;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The hidden-works check of a batch: its content, a photo picked from the gallery with the place
 * it was taken (typed on the place keypad), the photo viewed full size, and all of it saved.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenCheckTest extends ZlysHost {

    @Test
    public void hiddenCheckSavedWithLabelledPhoto() throws Exception {
        rememberUnit();
        UserDBOperation udb = UserDBOperation.getInstance();
        HiddenCheckActivity hidden = openHiddenCheck("rec-hidden", "3层柱");
        EditText content = hidden.findViewById(R.id.et_hidden_content);
        // The content field is prefilled from the batch, so this wait also shows the screen has
        // finished loading.
        assertTrue(waitFor(hidden, () -> "钢筋品种、规格、数量、位置、间距及保护层厚度".equals(content.getText().toString())));
        // labels and fields are parallel arrays of seven; index i pairs each label with its input.
        String[] labels = {"施工图号", "洽商编号", "材料名称", "拍摄地点1", "拍摄地点2", "拍摄地点3", "隐蔽内容说明"};
        int[] fields = {R.id.et_con_drawing_number, R.id.et_negotiation_number, R.id.et_material_name,
                R.id.et_input_location_1, R.id.et_input_location_2, R.id.et_input_location_3, R.id.et_hidden_content};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i] + " sits with its field", text(hidden, labels[i]).getParent(), hidden.findViewById(fields[i]).getParent());
        }
        ((EditText) hidden.findViewById(R.id.et_con_drawing_number)).setText("结施-05");

        // a material from the common words: touching its row ticks it, 确定 adds it to the material name
        click(hidden, "常用语");
        // Opens the 钢筋 group in the common-word dialog so its words can be ticked.
        click(hidden, text(dialogWindow(), "钢筋"));
        click(hidden, find(rowOf(text(dialogWindow(), "HRB400钢筋")), android.widget.CheckBox.class, "child_checkbox"));
        click(hidden, text(dialogWindow(), "确定"));
        // The pick is added as group:word after a line break; the value saved at the end is
        // checked without the leading break.
        assertEquals("\n钢筋:HRB400钢筋", ((EditText) hidden.findViewById(R.id.et_material_name)).getText().toString());

        // a photo from the gallery
        Ui.assertWordedOnPhone(hidden.findViewById(R.id.iv_take_photo));
        pickPhoto(hidden, "site.jpg");
        assertTrue("photo added", waitFor(hidden,
                () -> hidden.findViewById(R.id.ll_photo_container_1).getVisibility() == View.VISIBLE));
        // Only the first photo square is shown, since one photo has been picked.
        assertFalse("no square for a photo not taken", hidden.findViewById(R.id.iv_photo_2).isShown());

        // where it was taken, typed on the place keypad
        click(hidden, hidden.findViewById(R.id.et_input_location_1));
        // The start intent is peeked before next so it can be handed to receiveResult once the
        // place screen finishes.
        Intent toPlace = shadowOf(hidden).peekNextStartedActivity();
        TakePhotoLocationActivity place = next(hidden, TakePhotoLocationActivity.class);
        assertEquals("拍摄地点", ((EditText) place.findViewById(R.id.tv_location)).getHint().toString());
        click(place, "3");
        click(place, "层");
        click(place, "A");
        click(place, "轴线");
        click(place, place.findViewById(R.id.tv_confirm));
        assertTrue(place.isFinishing());
        // The place screen's result code and intent are delivered back to the check screen by
        // hand.
        shadowOf(hidden).receiveResult(toPlace, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        // The keypad presses 3, 层, A and 轴线 join in order into one place.
        assertEquals("3层A轴线", ((EditText) hidden.findViewById(R.id.et_input_location_1)).getText().toString());

        // viewed full size, deletable while the check is open
        Ui.assertWordedOnPhone(hidden.findViewById(R.id.iv_photo_1));
        click(hidden, hidden.findViewById(R.id.iv_photo_1));
        PictureWebActivity viewer = next(hidden, PictureWebActivity.class);
        WebView web = viewer.findViewById(R.id.picture_show_web);
        // The loaded URL is kept and compared with the first stored photo's path at the end.
        String shown = shadowOf(web).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith("file://" + FileUtil.getImgPath()) && shown.endsWith(".jpg"));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.bt_delete).getVisibility());
        viewer.finish();

        // two more photos, the most it takes: the form scrolls down to 确定
        pickPhoto(hidden, "site-2.jpg");
        pickPhoto(hidden, "site-3.jpg");
        assertTrue(waitFor(hidden, () -> hidden.findViewById(R.id.ll_photo_container_3).getVisibility() == View.VISIBLE));
        click(hidden, hidden.findViewById(R.id.tv_confirm));
        assertTrue(hidden.isFinishing());
        HiddenCheckRecord saved = udb.getHcRecord("rec-hidden", "jyp-rebar");
        assertEquals("结施-05", saved.getConDrawingNumber());
        assertEquals("钢筋品种、规格、数量、位置、间距及保护层厚度", saved.getHiddenContent());
        assertEquals(1, saved.getCheckResult());
        assertEquals("钢筋:HRB400钢筋", saved.getMaterialName());
        List<Photo> photos = udb.getPhotos(saved.getId());
        // Three Photo rows are saved, and the first carries the place typed on the keypad.
        assertEquals(3, photos.size());
        assertEquals("3层A轴线", photos.get(0).getTakePlace());
        assertEquals(shown, "file://" + photos.get(0).getPath());
        // The stored path points at a real, non-empty image file.
        assertTrue(new File(photos.get(0).getPath()).length() > 0);
    }

    @Test
    public void commonWordPastTheThirteenthIsTicked() throws Exception {
        rememberUnit();
        // the group 钢筋 holds fourteen common words: its two and twelve more
        android.database.sqlite.SQLiteDatabase sys = android.database.sqlite.SQLiteDatabase.openDatabase(
                FileUtil.getDBpath() + "zlys.db", null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
        // Rows ck-1-m1 to ck-1-m12 go in under ck-1, each with its word 钢筋规格1 to 钢筋规格12.
        for (int i = 1; i <= 12; i++) {
            sys.execSQL("insert into YbprojectCiKu values (?, 'ck-1', ?)", new Object[]{"ck-1-m" + i, "钢筋规格" + i});
        }
        sys.close();
        HiddenCheckActivity hidden = openHiddenCheck("rec-hidden-words", "4层柱");

        click(hidden, "常用语");
        click(hidden, text(dialogWindow(), "钢筋"));
        ExpandableListView words = find(dialogWindow(), ExpandableListView.class, "cikuexplist");
        Ui.showRow(words, words.getCount() - 1); // the fourteenth word, last in the open group
        // 钢筋规格12 is the last added word; its tick box is found in its own row.
        click(hidden, find(rowOf(text(dialogWindow(), "钢筋规格12")), android.widget.CheckBox.class, "child_checkbox"));
        click(hidden, text(dialogWindow(), "确定"));
        // The word past the first thirteen is added in the same group:word form as the first test
        // shows.
        assertEquals("\n钢筋:钢筋规格12", ((EditText) hidden.findViewById(R.id.et_material_name)).getText().toString());
    }

    /** A new check whose only photo was deleted in the viewer is still saved on 确定. */
    @Test
    public void newCheckSavedAfterItsPhotoIsDeleted() throws Exception {
        rememberUnit();
        UserDBOperation udb = UserDBOperation.getInstance();
        HiddenCheckActivity hidden = openHiddenCheck("rec-hidden-2", "4层柱");
        EditText content = hidden.findViewById(R.id.et_hidden_content);
        // A non-empty content field shows the screen has loaded before the drawing number is
        // typed.
        assertTrue(waitFor(hidden, () -> content.getText().length() > 0));
        ((EditText) hidden.findViewById(R.id.et_con_drawing_number)).setText("结施-07");

        pickPhoto(hidden, "site-gone.jpg");
        assertTrue(waitFor(hidden, () -> hidden.findViewById(R.id.ll_photo_container_1).getVisibility() == View.VISIBLE));
        click(hidden, hidden.findViewById(R.id.iv_photo_1));
        // Peeked for the same reason as with the place screen: the viewer's result must be
        // delivered back by hand.
        Intent toViewer = shadowOf(hidden).peekNextStartedActivity();
        PictureWebActivity viewer = next(hidden, PictureWebActivity.class);
        // Deleting in the viewer finishes it with a result for the check screen.
        click(viewer, viewer.findViewById(R.id.bt_delete));
        assertTrue(viewer.isFinishing());
        shadowOf(hidden).receiveResult(toViewer, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        settle(hidden);
        // After the result the first photo's container is hidden again.
        assertEquals(View.GONE, hidden.findViewById(R.id.ll_photo_container_1).getVisibility());

        click(hidden, hidden.findViewById(R.id.tv_confirm));
        assertTrue(hidden.isFinishing());
        HiddenCheckRecord saved = udb.getHcRecord("rec-hidden-2", "jyp-rebar");
        assertNotNull("the check is saved", saved);
        assertEquals("结施-07", saved.getConDrawingNumber());
        // The record is kept even though it has no Photo rows.
        assertEquals(0, udb.getPhotos(saved.getId()).size());
    }

    /** A photo taken while the screen was made anew (the phone turned in the camera) still reaches the new screen. */
    @Test
    public void photoTakenWhileTheScreenIsMadeAnewIsAdded() throws Exception {
        rememberUnit();
        HiddenCheckActivity hidden = openHiddenCheck("rec-hidden-3", "5层柱");
        click(hidden, hidden.findViewById(R.id.iv_take_photo));
        click(hidden, text(dialogWindow(), "拍照"));
        // Taking the intent here removes it from the queue; its EXTRA_OUTPUT Uri names where the
        // camera would write.
        Intent camera = shadowOf(hidden).getNextStartedActivity();
        Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        Bitmap bmp = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        // An 80x60 PNG is written in external storage under the Uri's last segment, standing for
        // the camera's output file.
        try (FileOutputStream os = new FileOutputStream(new File(android.os.Environment.getExternalStorageDirectory(), out.getLastPathSegment()))) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // A second screen built from the same intent plays the screen made anew while the camera
        // was open.
        HiddenCheckActivity again = Robolectric.buildActivity(HiddenCheckActivity.class, hidden.getIntent()).setup().get();
        // The camera result arrives with no data intent, only RESULT_OK, at the new screen.
        shadowOf(again).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(waitFor(again, () -> again.findViewById(R.id.ll_photo_container_1).getVisibility() == View.VISIBLE));
    }

    /** Stores a record of the rebar batch at this position, opens its acceptance record and touches 隐蔽工程验收. */
    private HiddenCheckActivity openHiddenCheck(String recId, String position) {
        JypRecord rec = new JypRecord();
        rec.setId(recId);
        rec.setPid("");
        rec.setUserId(USER);
        rec.setJypId("jyp-rebar");
        rec.setProjectId(MONOMER);
        rec.setCheckPosition(position);
        rec.setCheckTime(TimeUtil.longToDate1(System.currentTimeMillis()));
        rec.setRecheckResult(-1);
        rec.setCapacity("20");
        rec.setItemId("item-020101");
        // The insert must succeed, or the acceptance record below would open with no record.
        assertTrue(UserDBOperation.getInstance().insertJypRecord(rec));

        Intent intent = new Intent(app, AcceptanceRecordActivity.class);
        intent.putExtra("jypId", "jyp-rebar");
        intent.putExtra("jypRecordId", recId);
        AcceptanceRecordActivity record = Robolectric.buildActivity(AcceptanceRecordActivity.class, intent).setup().get();
        ExpandableListView items = record.findViewById(R.id.elv_jyp_item);
        // Both the batch name and a non-empty item list are awaited before scrolling to the last
        // item.
        assertTrue(waitFor(record, () -> text(record, "钢筋安装检验批") != null && items.getCount() > 0));
        Ui.showRow(items, items.getCount() - 1); // the hidden-works check is the last item
        click(record, "隐蔽工程验收");
        return next(record, HiddenCheckActivity.class);
    }

    /** 拍照, 从图库中选择, and the gallery hands this picture back. */
    private void pickPhoto(HiddenCheckActivity hidden, String name) throws Exception {
        click(hidden, hidden.findViewById(R.id.iv_take_photo));
        click(hidden, text(dialogWindow(), "从图库中选择"));
        Intent pick = shadowOf(hidden).getNextStartedActivity();
        // The gallery choice starts an ACTION_PICK intent.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(FileUtil.getImgPath(), name);
        Bitmap bmp = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        // A solid colour fill gives the JPEG real content, so the saved file is non-empty.
        bmp.eraseColor(Color.rgb(120, 140, 90));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The pick result hands back the written file as a file Uri.
        shadowOf(hidden).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }
}
