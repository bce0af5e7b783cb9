/*
 * Opens the check-photo viewer on three made-up photos and checks the position text, deletion and
 * the photo list it hands back. open() builds the list with ids p0 to p2, puts it into the intent
 * with a start index and a tag, and starts the viewer; the tag decides whether the delete button
 * shows. The index is zero-based while the position text counts from one.
 */
package com.ixvivel.xmxtcommonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;
import com.ixvivel.xmxtcommonlib.bean.Bean_CheckPicture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The check-photo viewer as the check screens open it: paging shows the position, delete takes the
 * shown photo out and the list left comes back; from a detail page nothing can be deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureViewerTest extends CommonHost {

    @Test
    @SuppressWarnings("unchecked")
    public void deleteReturnsTheRemainingPhotos() {
        // Start index 1 of three photos reads 2/3.
        CommonPictureViewActivity viewer = open(CommonPictureViewActivity.CHECK_IMAGE_TAG, 1);
        TextView indicator = (TextView) viewer.findViewById(R.id.indicator);
        assertEquals("2/3", indicator.getText().toString());
        press(viewer, viewer.findViewById(R.id.iv_delete));
        // Deleting the shown photo leaves two, and the text then reads 1/2.
        assertEquals("1/2", indicator.getText().toString());
        com.ixvivel.mobilejzqy.Ui.assertWorded(viewer.findViewById(R.id.iv_common_back));
        press(viewer, viewer.findViewById(R.id.iv_common_back));
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        // The result carries the photos left, under the same key the list went in with.
        List<Bean_CheckPicture> left = (List<Bean_CheckPicture>) shadowOf(viewer).getResultIntent()
                .getSerializableExtra(CommonPictureViewActivity.EXTRA_IMAGE_URLS);
        assertEquals(2, left.size());
        assertEquals("p0", left.get(0).getPictureID());
        // The deleted p1 is gone and the order of the others is kept: p0, then p2.
        assertEquals("p2", left.get(1).getPictureID());
    }

    @Test
    public void detailPageOffersNoDelete() {
        CommonPictureViewActivity viewer = open(CommonPictureViewActivity.DETAIL_IMAGE_TAG, 0);
        // With the detail tag the delete button is GONE, not just hidden.
        assertEquals(View.GONE, viewer.findViewById(R.id.iv_delete).getVisibility());
        assertEquals("1/3", ((TextView) viewer.findViewById(R.id.indicator)).getText().toString());
    }

    private CommonPictureViewActivity open(String tag, int index) {
        ArrayList<Bean_CheckPicture> pictures = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Bean_CheckPicture p = new Bean_CheckPicture();
            p.setPictureID("p" + i);
            p.setPicturePath("/sdcard/photo" + i + ".jpg");
            pictures.add(p);
        }
        Intent intent = new Intent();
        // The cast picks the Serializable overload of putExtra, matching getSerializableExtra on
        // the way back.
        intent.putExtra(CommonPictureViewActivity.EXTRA_IMAGE_URLS, (Serializable) pictures);
        intent.putExtra(CommonPictureViewActivity.EXTRA_IMAGE_INDEX, index);
        intent.putExtra(CommonPictureViewActivity.EXTRA_IMAGE_TAG, tag);
        return start(CommonPictureViewActivity.class, intent);
    }
}
