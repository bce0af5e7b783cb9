/*
 * Exercises HelpActivity from photos to submission. pickFromGallery taps the grid's trailing add
 * cell, chooses the gallery, and returns a PNG written by picture, after which the grid grows by
 * one. Tapping a photo opens PictureViewActivity, where one photo is deleted, and the viewer's
 * result is fed back to HelpActivity by hand. The kind and text are then set, and the submission
 * is checked in the server's "feedbacks" store, including that the remaining photo arrives as
 * Base64 JPEG. The second test shows that empty text is refused with a toast and nothing is sent.
 */
package com.ixvivel.xmxtcommonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.activity.HelpActivity;
import com.ixvivel.xmxtcommonlib.activity.PictureViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.List;

/**
 * Feedback (我要反馈): two photos picked from the gallery, one deleted again in the photo viewer,
 * the kind chosen, the text typed and the whole sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends CommonHost {

    @Test
    public void photosKindAndTextReachTheServer() throws Exception {
        HelpActivity help = start(HelpActivity.class, new Intent());
        GridView photos = (GridView) help.findViewById(R.id.gv_help_photo);
        pickFromGallery(help, photos, picture("a.png", Color.RED));
        pickFromGallery(help, photos, picture("b.png", Color.BLUE));
        // Two photos plus the trailing add cell make 3.
        assertEquals(3, photos.getAdapter().getCount());

        press(help, photos.getChildAt(0));
        // The intent is peeked before next() takes the viewer, so the same intent is still at hand
        // for receiveResult.
        Intent toViewer = shadowOf(help).peekNextStartedActivity();
        PictureViewActivity viewer = next(help, PictureViewActivity.class);
        // The indicator reads position/total, here the first of two photos.
        assertEquals("1/2", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
        press(viewer, viewer.findViewById(R.id.iv_delete));
        // After the delete, one photo remains, shown as 1 of 1.
        assertEquals("1/1", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
        press(viewer, viewer.findViewById(R.id.iv_common_back));
        assertTrue(viewer.isFinishing());
        // The viewer's result carries the shortened photo list back to the feedback screen.
        shadowOf(help).receiveResult(toViewer, shadowOf(viewer).getResultCode(),
                shadowOf(viewer).getResultIntent());
        // The grid's adapter is counted only after the main looper has settled.
        settle(help);
        // One photo plus the add cell.
        assertEquals(2, photos.getAdapter().getCount());

        press(help, help.findViewById(R.id.rb_help_2));
        assertTrue(((RadioButton) help.findViewById(R.id.rb_help_2)).isChecked());
        ((EditText) help.findViewById(R.id.edit_reviews)).setText("签名后列表没有刷新");
        click(help, "提交");
        assertTrue("sent", waitFor(help, help::isFinishing));
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
        List<JsonObject> sent = server.server().store().all("feedbacks");
        assertEquals(1, sent.size());
        assertEquals(USER, sent.get(0).get("UserID").getAsString());
        // Checking rb_help_2 sends kind "2".
        assertEquals("2", sent.get(0).get("Kind").getAsString());
        assertEquals("签名后列表没有刷新", sent.get(0).get("Reviews").getAsString());
        // Only the photo left after the delete in the viewer is sent.
        assertEquals(1, sent.get(0).getAsJsonArray("Pics").size());
        // The MIME decoder ignores line breaks inside the Base64 text.
        byte[] jpeg = Base64.getMimeDecoder().decode(sent.get(0).getAsJsonArray("Pics").get(0).getAsString());
        // FF D8 is the JPEG start-of-image marker, so the PNG that was picked was re-encoded as
        // JPEG before sending.
        assertTrue(jpeg.length > 2 && (jpeg[0] & 0xff) == 0xFF && (jpeg[1] & 0xff) == 0xD8);
    }

    @Test
    public void emptyTextIsNotSent() {
        HelpActivity help = start(HelpActivity.class, new Intent());
        click(help, "提交");
        // Empty text is rejected with this toast, the screen stays open, and the store stays
        // empty.
        assertEquals("请填写问题和意见", ShadowToast.getTextOfLatestToast());
        assertTrue(!help.isFinishing());
        assertTrue(server.server().store().all("feedbacks").isEmpty());
    }

    /** Taps the add cell, chooses the gallery, and returns the picture as the gallery would. */
    private void pickFromGallery(HelpActivity help, GridView photos, File picture) {
        int before = photos.getAdapter().getCount();
        // The add cell is always the last cell, so its index is one less than the count; with only
        // the add cell present, that index is 0.
        int add = before - 1;
        press(help, photos.getChildAt(add));
        click(help, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从图库中选择");
        // getNextStartedActivity consumes the intent, so the next pick or the later viewer peek
        // sees a fresh one.
        Intent pick = shadowOf(help).getNextStartedActivity();
        assertNotNull(pick);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned data Uri points at the file on disk, the way a gallery pick hands back a
        // picture.
        shadowOf(help).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The grid updates asynchronously, so the test waits until it has exactly one more cell.
        assertTrue("photo added", waitFor(help, () -> photos.getAdapter().getCount() == before + 1));
    }

    private File picture(String name, int color) throws Exception {
        // Writes a solid 64x48 bitmap in the given colour as a PNG at quality 100 into
        // FileUtil.getTmpPath(), and returns the file.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(FileUtil.getTmpPath(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
