/*
 * Drives the personal tab of the main screen under Robolectric against the server that ServerRule
 * runs, and each test logs in through the shared helpers first. The two avatar tests fake the
 * camera by writing a JPEG to the head photo path. They then feed results back to the activity in
 * the order the app asks for them: camera capture first, then crop. The other tests press rows on
 * the tab and check the toast, the next started activity or the file that the row should change.
 * Preferences and the server store are read to confirm that an upload reached the server.
 */
package com.ixvivel.mobile_xmxt;

import static com.ixvivel.mobile_xmxt.HostTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobile_xmxt.activity.AboutUsActivity;
import com.ixvivel.mobile_xmxt.activity.MainActivity;
import com.ixvivel.mobile_xmxt.activity.WebViewActivity;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.activity.EncryptionLockActivity;
import com.ixvivel.xmxtcommonlib.activity.HelpActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Personal tab: avatar, share, update check, cache, help, about, encryption lock, unread badge. */
@RunWith(RobolectricTestRunner.class)
public class HostPersonalTest {

    /**
     * A new rule comes with each test instance, and its url() prefix is what the uploaded avatar
     * address and the agreement page address are checked against.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void avatarFromCameraIsCroppedAndUploaded() throws Exception {
        login("13800000001", "123456");
        MainActivity main = mainTab("个人中心");
        View personal = tabView(main, "personal_name");
        // Tapping the avatar opens a chooser dialog, and its "拍照" entry leads to the camera intent
        // asserted below.
        click(personal, R.id.img_head);
        clickTextInDialog("拍照");
        Intent camera = nextStarted(main);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its picture to the head photo file
        File head = new File(FileUtil.getImgPath() + "/head.jpg");
        // The image folder is made before writing, so the output stream has a directory to open
        // the file in.
        head.getParentFile().mkdirs();
        // A 150 by 150 solid-colour bitmap gives the crop and upload steps a real JPEG to read.
        Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF2E7D32);
        try (FileOutputStream os = new FileOutputStream(head)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        // The camera reply carries no data intent, so the app has to find the picture in head.jpg.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        // Running the main looper lets the app handle the camera result and start the crop
        // activity that nextStarted then picks up.
        idle();
        Intent crop = nextStarted(main);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Here the cropped bitmap comes back under the "data" extra; the next test covers a reply
        // without it.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        // The upload finishes in the background, so the test polls until the stored avatar address
        // points at this test's server.
        assertTrue(ServerRule.waitUntil(() -> prefs().getString("sp_u_head_image_url", "").startsWith(server.url())));
        // Passes only when the server's files table holds at least one row, the uploaded avatar.
        assertEquals(1, server.server().store().table("files").size() > 0 ? 1 : 0);
    }

    @Test
    public void cropResultWithoutExtrasStillUploadsTheAvatar() throws Exception {
        login("13800000001", "123456");
        MainActivity main = mainTab("个人中心");
        View personal = tabView(main, "personal_name");
        click(personal, R.id.img_head);
        clickTextInDialog("拍照");
        Intent camera = nextStarted(main);
        File head = new File(FileUtil.getImgPath() + "/head.jpg");
        head.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF2E7D32);
        try (FileOutputStream os = new FileOutputStream(head)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
        Intent crop = nextStarted(main);
        // the crop app wrote head.jpg and returns an intent without extras
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // With no extras the app must fall back to the file on disk, and the same stored address
        // proves the upload still happened.
        assertTrue(ServerRule.waitUntil(() -> prefs().getString("sp_u_head_image_url", "").startsWith(server.url())));
    }

    @Test
    public void shareUpdateCheckAndCacheClearing() {
        login("13800000001", "123456");
        MainActivity main = mainTab("个人中心");
        View personal = tabView(main, "personal_name");
        assertEquals(View.GONE, personal.findViewById(R.id.tv_group_msg_num).getVisibility()); // no unread IM messages

        click(personal, R.id.rl_share);
        // Share opens a dialog rather than an activity, so the QQ button is looked up in the
        // latest dialog's window.
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_share_qq);
        assertTrue(toastShown("分享失败")); // no QQ client here

        click(personal, R.id.rl_update);
        assertTrue(toastShown("已是最新版本 v1.0"));

        File cached = new File(main.getCacheDir(), "pic.tmp");
        // The 4096 bytes in the cache folder give the clear-cache row something to delete.
        try (FileOutputStream os = new FileOutputStream(cached)) {
            os.write(new byte[4096]);
        } catch (Exception e) {
            // The test method declares no checked exceptions, so a write failure is rethrown as a
            // test failure.
            throw new AssertionError(e);
        }
        click(personal, R.id.rl_clear_cache);
        assertTrue(ServerRule.waitUntil(() -> org.robolectric.shadows.ShadowToast.showedToast("清理完成"), 20_000)); // the screen measures again after 2 s
        // The file must be gone by the time the completion toast has shown.
        assertTrue(!cached.exists());
    }

    @Test
    public void aboutHelpAndEncryptionLockRowsOpenTheirScreens() {
        login("13800000001", "123456");
        MainActivity main = mainTab("个人中心");
        View personal = tabView(main, "personal_name");
        click(personal, R.id.rl_help);
        // Help and the lock screen are checked only by the activity class each row starts; neither
        // screen is run.
        nextStarted(main, HelpActivity.class);
        click(personal, R.id.rl_encryption_lock);
        nextStarted(main, EncryptionLockActivity.class);
        click(personal, R.id.rl_about_us);
        // The about screen is started from the same intent the tab sent, so it sees the same
        // extras.
        AboutUsActivity about = start(AboutUsActivity.class, nextStarted(main, AboutUsActivity.class));
        click(about, R.id.sevice_ll);
        Intent page = nextStarted(about, WebViewActivity.class);
        assertEquals("用户协议和隐私政策", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").startsWith(server.url() + "/appview/fwxyshow"));
        WebViewActivity web = start(WebViewActivity.class, page);
        // Starting the web screen with that intent checks that it inflates with its web view.
        assertNotNull(web.findViewById(R.id.wv_web_view));
        click(about, R.id.service_tel_one);
        // getNextStartedActivity reads the dial intent that the phone row sent, without running
        // it.
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals("tel:400-000-0001", call.getData().toString());
    }
}
