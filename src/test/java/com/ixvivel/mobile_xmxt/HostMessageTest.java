/*
 * Delivers pushed messages by calling MyReceiver directly with intents shaped like the push SDK's
 * broadcasts, then checks how they are stored, listed and opened. One test follows a rectification
 * from the message list through the web page and the feedback screen. It supplies a camera result,
 * saves, and uploads, which writes records into the fake server store. Another shows that a
 * receipt opens the sender's original safety record only once a matching CheckResult sits in the
 * local database.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixvivel.mobile_xmxt.activity.AllMessageActivity;
import com.ixvivel.mobile_xmxt.activity.DataPendingActivity;
import com.ixvivel.mobile_xmxt.activity.NewFeedBackActivity;
import com.ixvivel.mobile_xmxt.activity.PushMessageActivity;
import com.ixvivel.mobile_xmxt.activity.WarningRectifiedActivity;
import com.ixvivel.mobile_xmxt.activity.WebActivity;
import com.ixvivel.mobile_xmxt.receiver.MyReceiver;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Pushed messages: receipt, the message centre, rectification with photos and its upload. */
@RunWith(RobolectricTestRunner.class)
public class HostMessageTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** Delivers a JPush broadcast to the app's receiver, as the push SDK does. */
    private static void push(String action, String id, String moduleType, String type, String checkId, String time) {
        // Defaults pushOrBack to "1", a message to act on.
        push(action, id, moduleType, type, checkId, time, "1");
    }

    /** pushOrBack: 1 a message to act on (rectify), 2 a receipt pointing at the sender's original record. */
    private static void push(String action, String id, String moduleType, String type, String checkId, String time, String pushOrBack) {
        // Builds the extra JSON by string joining with no escaping, so arguments must not contain
        // quotes. UserID is the logged-in Constants.USER_ID, the same id the stored-message lookup
        // queries.
        String extra = "{\"ID\":\"" + id + "\",\"ModuleType\":\"" + moduleType + "\",\"Type\":\"" + type + "\",\"checkID\":\""
                + checkId + "\",\"UserID\":\"" + Constants.USER_ID + "\",\"PushOrBack\":\"" + pushOrBack + "\",\"isNeedFeedback\":\"1\","
                + "\"PushManID\":\"8A1F3C20-0005-4E6B-9C11-5D2A7B000005\",\"PushManName\":\"陈静\",\"DepName\":\"监理部\","
                + "\"url\":\"" + "/appview/page?table=notices&id=N-0001" + "\",\"dateTime\":\"" + time + "\"}";
        // The JSON goes under the JPush extra key, and a fixed alert text under the alert key.
        Intent intent = new Intent(action).putExtra("cn.jpush.android.EXTRA", extra)
                .putExtra("cn.jpush.android.ALERT", "新消息");
        new MyReceiver().onReceive(app(), intent);
        idle();
    }

    @Test
    public void pushedMessagesAreStoredListedAndOpenTheirScreens() {
        login("13800000005", "123456");
        mainTab("首页");
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "m-101", "101", "3", "A0B1C2D3-A001-4C3D-9EB0-F46FAB000001", "2024-03-20 10:00:00");
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "m-7", "3", "9", "x", "2024-03-20 10:05:00"); // not a stored kind
        // Only the first push, with module type 101, is kept. The module type 3 push is dropped.
        assertEquals(1, UserDBOperationXMXTCommom.getInstance().getAllPushMessages(Constants.USER_ID).size());

        AllMessageActivity all = start(AllMessageActivity.class);
        ListView list = all.findViewById(R.id.lv_message);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertNotNull(findText(row, "资料待审批"));
        click(row, R.id.ll_content);
        // The stored checkId becomes the approvedId extra for DataPendingActivity.
        assertEquals("A0B1C2D3-A001-4C3D-9EB0-F46FAB000001", nextStarted(all, DataPendingActivity.class).getStringExtra("approvedId"));

        // a tapped notification opens its screen
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "m-102", "102", "3", "B0C1D2E3-B001-4D4E-8FC0-A57ABC000001", "2024-03-21 09:00:00");
        // The started intent is read from the application, where the receiver delivered the opened
        // notification.
        Intent warning = nextStarted(app(), WarningRectifiedActivity.class);
        assertEquals("B0C1D2E3-B001-4D4E-8FC0-A57ABC000001", warning.getStringExtra("rectifiedId"));
    }

    @Test
    public void rectificationWithPhotoIsWrittenThenUploaded() throws Exception {
        login("13800000001", "123456");
        mainTab("首页");
        // ModuleType 2, Type 1 and check C-0001, the values the upload is matched on at the end.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "m-2", "2", "1", "C-0001", "2024-03-22 08:30:00");

        PushMessageActivity messages = start(PushMessageActivity.class);
        ExpandableListView elv = messages.findViewById(R.id.elv_push_message);
        // the pages take the screen under the tab header
        View pages = messages.findViewById(R.id.viewpager);
        // The failure message shows both heights. The pager must take more than half the root
        // view's height.
        assertTrue(pages.getHeight() + " of " + pages.getRootView().getHeight(), pages.getHeight() > pages.getRootView().getHeight() / 2);
        ExpandableListAdapter adapter = elv.getExpandableListAdapter();
        // Group 0 holds the newly pushed message.
        assertEquals(1, adapter.getChildrenCount(0)); // 待处理
        click(row(elv, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0))), R.id.ll_child);
        WebActivity web = start(WebActivity.class, nextStarted(messages, WebActivity.class));
        clickText(web.getWindow().getDecorView(), "整改");
        NewFeedBackActivity feedback = start(NewFeedBackActivity.class, nextStarted(web, NewFeedBackActivity.class));

        // take a photo: the camera writes the picture where the screen asked
        GridView photos = feedback.findViewById(R.id.gv_scene_photo);
        // While no photo exists, cell 0 is the add cell.
        press(cell(photos, 0));
        clickTextInDialog("拍照");
        Intent camera = nextStarted(feedback);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is written under external storage at the last path segment of the output URI,
        // where the screen looks for the picture.
        File picture = new File(Environment.getExternalStorageDirectory(), out.getLastPathSegment());
        // The written picture is a 64 by 48 PNG filled with one colour.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream os = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // Returning RESULT_OK for the capture intent makes the screen load the written file.
        shadowOf(feedback).receiveResult(camera, Activity.RESULT_OK, null);
        // Two entries are expected, the photo and then the add cell.
        assertTrue(ServerRule.waitUntil(() -> photos.getAdapter().getCount() == 2));
        // the photo shows in its cell, then the add cell, as large
        assertTrue(ServerRule.waitUntil(() -> photos.getChildCount() == 2
                && ((ImageView) photos.getChildAt(0).findViewById(R.id.iconImageView)).getDrawable() instanceof BitmapDrawable));
        assertTrue(photos.getChildAt(0).findViewById(R.id.iconImageView).isShown());
        assertEquals(photos.getChildAt(0).getHeight(), photos.getChildAt(1).getHeight());

        type(feedback, R.id.et_check_des, "已清理积水并紧固螺栓");
        click(feedback, R.id.btn_save);
        // Saving writes the rectification locally and finishes the screen; nothing is sent yet.
        assertTrue(ServerRule.waitUntil(feedback::isFinishing));

        PushMessageActivity again = start(PushMessageActivity.class);
        ExpandableListView elv2 = again.findViewById(R.id.elv_push_message);
        // The saved rectification now sits in group 1, waiting to be sent.
        assertEquals(1, elv2.getExpandableListAdapter().getChildrenCount(1)); // 待反馈
        click(row(elv2, elv2.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0))), R.id.btn_push);
        assertTrue(toastShown("推送成功！"));
        // The upload adds one corrective for the pushed check and one photo row.
        assertEquals(1, server.server().store().where("correctives", "CheckID", "C-0001").size());
        assertEquals(1, server.server().store().table("correctivePhotos").size());
    }

    @Test
    public void receiptOpensTheOriginalSafetyRecordWhenThisPhoneHoldsIt() {
        login("13800000001", "123456");
        mainTab("首页");
        // PushOrBack "2" makes this a receipt that points at record CR-0003.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "m-3", "1", "1", "CR-0003", "2024-03-23 14:00:00", "2");

        PushMessageActivity messages = start(PushMessageActivity.class);
        clickText(messages.getWindow().getDecorView(), "整改反馈");
        ListView receipts = messages.findViewById(R.id.lv_feed_message); // the 反馈 page
        View row = row(receipts, 0);
        assertNotNull(findText(row, "给您反馈一条安全检查整改信息，点击查看！"));
        click(row, R.id.ll_child);
        WebActivity web = start(WebActivity.class, nextStarted(messages, WebActivity.class));
        clickText(web.getWindow().getDecorView(), "原记录");
        // Without a local record with this id, the screen shows only a toast and starts nothing.
        assertTrue(toastShown("原记录不在此设备上，请去其他设备查看！"));

        // the check recorded on this phone (as the safety check screen saves it)
        com.ixvivel.cloudaqjc.bean.CheckResult record = new com.ixvivel.cloudaqjc.bean.CheckResult();
        // The inserted record's id equals the pushed checkId, so the lookup behind 原记录 finds it.
        record.setId("CR-0003");
        record.setCheckDetailId("CD-0003");
        assertTrue(com.ixvivel.cloudaqjc.db.AqjcUserDBOperation.getInstance().insertCheckResult(record));
        clickText(web.getWindow().getDecorView(), "原记录");
        Intent original = nextStarted(web, com.ixvivel.cloudaqjc.activity.CheckDetailAndAgainActivity.class);
        // The intent carries the record id and its detail id under the extra names the detail
        // screen reads.
        assertEquals("CR-0003", original.getStringExtra("checkResultId"));
        assertEquals("CD-0003", original.getStringExtra("checkIdDetialId"));
    }
}
