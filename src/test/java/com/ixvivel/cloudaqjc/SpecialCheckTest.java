/*
 * Drives the special check module end to end in Robolectric against the fake server kept by the
 * ServerRule. The home screen is built from a tile intent, which syncs the special checks. The
 * test then walks the check list, the item tree and the detail page, and commits a pass. The first
 * test reopens the list, uploads and reads the result back from the server's store. The second
 * saves a picked photo with the check, views it and backs out, then counts the saved photos. Each
 * test calls AqjcHost.start before building any activity, and next takes the activity each tap
 * started.
 */
package com.ixvivel.cloudaqjc;

import static com.ixvivel.cloudaqjc.AqjcHost.click;
import static com.ixvivel.cloudaqjc.AqjcHost.next;
import static com.ixvivel.cloudaqjc.AqjcHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvivel.cloudaqjc.activity.AqjcHomeActivity;
import com.ixvivel.cloudaqjc.activity.SafeSpecialCheckActivity;
import com.ixvivel.cloudaqjc.activity.SpecialCheckActivity;
import com.ixvivel.cloudaqjc.activity.SpecialCheckDetialActivity;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.activity.CommonPictureViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Special check: the project's special checks are synced from the server when the module opens;
 * an item is checked and the special check is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialCheckTest {

    /**
     * JUnit builds a new test instance per method, so each test gets its own server; requests()
     * lists the calls the app made and store() holds what it uploaded.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void syncedCheckedAndUploaded() throws Exception {
        // Prepares the module state the screens depend on, so it must run before the home activity
        // is built.
        AqjcHost.start();
        // The tile intent opens the home screen with the section name and number the tile passes,
        // and building it sets off the sync of the special checks.
        AqjcHomeActivity home = Robolectric.buildActivity(AqjcHomeActivity.class,
                AqjcHost.tile("com.ixvivel.cloudaqjc.activity.AqjcHomeActivity", 6, "安全检查")).setup().get();
        // Waits for the item-detail request, so the check list and the item tree below have rows
        // to show.
        assertTrue("the special check's items are synced", ServerRule.waitUntil(
                () -> server.server().requests().contains("POST /API/AQJC/GetAQSpecialCheckDetail")));
        // A condition that never holds turns this into a plain pause bounded by the 500 argument,
        // giving the sync time to store what it fetched after the request is seen.
        ServerRule.waitUntil(() -> false, 500);
        click(home.findViewById(R.id.special_check_tv));
        SafeSpecialCheckActivity checks = next(home, SafeSpecialCheckActivity.class);
        // shown returns the text view holding the check's name, so null here means the synced
        // check never reached the list.
        assertNotNull(shown(checks, "高处作业专项检查"));
        assertFalse("records listed, no empty note", checks.findViewById(R.id.no_data_tv).isShown());
        // shownNow looks once without waiting; the rows listed here carry no 开始检查 control.
        assertNull("group rows wire no 开始检查", AqjcHost.shownNow(checks, "开始检查"));
        AqjcHost.touch(checks, "高处作业专项检查");

        // Touching the category 安全网 in the tree makes its item row visible for the next touch.
        SpecialCheckActivity tree = next(checks, SpecialCheckActivity.class);
        AqjcHost.touch(tree, "安全网");
        AqjcHost.touch(tree, "外架密目式安全网封闭");
        SpecialCheckDetialActivity detail = next(tree, SpecialCheckDetialActivity.class);
        // the page tabs show their words and turn the pages
        android.support.v4.view.ViewPager pages = detail.findViewById(R.id.viewpager);
        // Touching the tab words must turn the pager: 复查记录 is page 1 and 检查详情 is page 0.
        AqjcHost.touch(detail, "复查记录");
        assertEquals(1, pages.getCurrentItem());
        AqjcHost.touch(detail, "检查详情");
        assertEquals(0, pages.getCurrentItem());
        // Choosing pass must hide both the recheck time and the owner picker.
        click(detail.findViewById(R.id.rb_pass));
        assertFalse("no recheck time or owner when passed", detail.findViewById(R.id.tv_set_recheck_time).isShown()
                || detail.findViewById(R.id.sp_owner).isShown());
        ((EditText) detail.findViewById(R.id.et_check_des)).setText("外架密目网封闭严密");
        // Commit keeps the result on the phone; the server only gets it once the upload button is
        // pressed.
        click(detail.findViewById(R.id.btn_commit));

        // A new list activity is built so the committed check shows in the list before it is
        // uploaded.
        SafeSpecialCheckActivity again = Robolectric.buildActivity(SafeSpecialCheckActivity.class).setup().get();
        shown(again, "高处作业专项检查");
        click(again.findViewById(R.id.ibtn_uploaded));
        // Upload is handled asynchronously, so the store is polled before the results are read.
        assertTrue("the server keeps the special check", ServerRule.waitUntil(
                () -> !server.server().store().all("aqjcSpecialResults").isEmpty()));
        // Exactly one item result is expected, carrying the description typed on the detail page.
        List<JsonObject> results = server.server().store().all("aqjcSpecialCheckResults");
        assertEquals(1, results.size());
        assertEquals("外架密目网封闭严密", results.get(0).get("ResultDescription").getAsString());
    }

    /** A photo saved with the check, opened in the viewer and left with its back arrow, stays saved. */
    @Test
    public void viewedPhotoStaysSaved() throws Exception {
        AqjcHost.start();
        AqjcHomeActivity home = Robolectric.buildActivity(AqjcHomeActivity.class,
                AqjcHost.tile("com.ixvivel.cloudaqjc.activity.AqjcHomeActivity", 6, "安全检查")).setup().get();
        assertTrue(ServerRule.waitUntil(
                () -> server.server().requests().contains("POST /API/AQJC/GetAQSpecialCheckDetail")));
        ServerRule.waitUntil(() -> false, 500);
        click(home.findViewById(R.id.special_check_tv));
        SafeSpecialCheckActivity checks = next(home, SafeSpecialCheckActivity.class);
        AqjcHost.touch(checks, "高处作业专项检查");
        SpecialCheckActivity tree = next(checks, SpecialCheckActivity.class);
        AqjcHost.touch(tree, "安全网");
        AqjcHost.touch(tree, "外架密目式安全网封闭");
        SpecialCheckDetialActivity detail = next(tree, SpecialCheckDetialActivity.class);
        // After one picked photo the grid is expected to hold 2 cells, so it keeps one cell
        // besides the photos.
        GridView grid = detail.findViewById(R.id.gv_scene_photo);
        // the page cuts the photo row off at the phone's height, so its cells are tapped through the grid
        com.ixvivel.mobilejzqy.Ui.tapView(grid.getChildAt(0));
        // Idling lets the tapped cell's dialog appear before its 从图库中选择 option is clicked.
        AqjcHost.idle();
        AqjcHost.clickInDialog("从图库中选择");
        // Choosing the gallery must start a pick intent, which the test answers itself below.
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A small 40 by 30 PNG written to the cache directory is returned as the picked image
        // through a file Uri.
        File picked = new File(detail.getCacheDir(), "net.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file Uri to the detail page as the answer to its pick intent.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Each poll idles first, so the page's pending work runs until the grid shows the photo.
        assertTrue("photo added", ServerRule.waitUntil(() -> {
            AqjcHost.idle();
            return grid.getAdapter().getCount() == 2;
        }));
        click(detail.findViewById(R.id.rb_pass));
        click(detail.findViewById(R.id.btn_commit));
        // The item's id from the page's intent is the key its photos are kept under in the user
        // database.
        String item = detail.getIntent().getStringExtra("id");
        assertEquals(1, AqjcUserDBOperation.getInstance().getPhotos(item).size());

        // The tree activity is still live, so touching the item again opens a second detail page
        // for it.
        AqjcHost.touch(tree, "外架密目式安全网封闭");
        SpecialCheckDetialActivity again = next(tree, SpecialCheckDetialActivity.class);
        GridView photos = again.findViewById(R.id.gv_scene_photo);
        // Laying the page out gives the grid child views that can be tapped.
        AqjcHost.frame(again.getWindow().getDecorView());
        com.ixvivel.mobilejzqy.Ui.tapView(photos.getChildAt(0));
        AqjcHost.idle();
        // Peeking leaves the intent in the queue for next to take, while the test keeps it to
        // answer with the viewer's result.
        Intent toViewer = shadowOf(again).peekNextStartedActivity();
        CommonPictureViewActivity viewer = next(again, CommonPictureViewActivity.class);
        click(viewer.findViewById(R.id.iv_common_back));
        assertTrue(viewer.isFinishing());
        // The viewer's result code and intent are handed back to the detail page by hand, so its
        // result handling runs as it would after the back arrow.
        shadowOf(again).receiveResult(toViewer, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        // Handling the viewer's result must not remove the photo saved with the check.
        assertEquals("the photo only viewed is still saved", 1, AqjcUserDBOperation.getInstance().getPhotos(item).size());
    }
}
