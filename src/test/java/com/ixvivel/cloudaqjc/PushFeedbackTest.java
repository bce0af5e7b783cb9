/*
 * Tests check messages by calling MyReceiver.onReceive directly with a notification intent whose
 * extra JSON describes the message, then opening PushMessageActivity. In the first test a message
 * with PushOrBack "1" lands in the first group. It is rectified through the web page's 整改 and
 * moves to the second group. After 推送 the server holds one corrective for the check and the
 * message sits in the third group. The second test saves a check locally, then pushes a PushOrBack
 * "2" notice carrying that check's id. It opens the original record from the feedback tab.
 */
package com.ixvivel.cloudaqjc;

import static com.ixvivel.cloudaqjc.AqjcHost.click;
import static com.ixvivel.cloudaqjc.AqjcHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.activity.CheckDetailAndAgainActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity;
import com.ixvivel.cloudaqjc.activity.NewFeedBackActivity;
import com.ixvivel.cloudaqjc.activity.PushMessageActivity;
import com.ixvivel.cloudaqjc.activity.WebActivityPushMessage;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.cloudaqjc.util.TimeUtil;
import com.ixvivel.mobile_xmxt.receiver.MyReceiver;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Check messages: one pushed to the responsible person is answered with a rectification that is
 * pushed back to the server; the notice of a rectification opens the checker's original record.
 */
@RunWith(RobolectricTestRunner.class)
public class PushFeedbackTest {

    @Rule
    public ServerRule server = new ServerRule();

    /** The push service delivers a message about the check to the app's receiver. */
    private static void push(Application app, String id, String pushOrBack, String checkId) {
        // Storage permissions are granted and Constants.isIntoApp is set to 1 before the receiver
        // runs.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Constants.isIntoApp = 1;
        // The JSON is built by concatenation with no escaping, so id and checkId must not contain
        // quotes. checkId is used both as the check id and inside the page url.
        String extra = "{\"ID\":\"" + id + "\",\"ModuleType\":\"1\",\"Type\":\"1\",\"checkID\":\"" + checkId + "\",\"UserID\":\""
                + AqjcHost.USER_ID + "\",\"PushOrBack\":\"" + pushOrBack + "\",\"isNeedFeedback\":\"1\","
                + "\"PushManID\":\"8A1F3C20-0004-4E6B-9C11-5D2A7B000004\",\"PushManName\":\"赵磊\",\"DepName\":\"安全部\","
                + "\"url\":\"/appview/page?id=" + checkId + "\",\"dateTime\":\"2024-05-06 09:30:00\"}";
        // The receiver gets the push library's NOTIFICATION_RECEIVED action with its EXTRA and
        // ALERT keys, as the push service would deliver them.
        new MyReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", extra).putExtra("cn.jpush.android.ALERT", "新消息"));
        // Queued work is run before push returns, so callers read the stored message.
        AqjcHost.idle();
    }

    @Test
    public void pushedCheckIsRectifiedAndPushedBack() throws Exception {
        Application app = AqjcHost.start();
        push(app, "m-aq-1", "1", "CR-AQ-0001");

        // the home's message entry opens the list this way
        PushMessageActivity messages = Robolectric.buildActivity(PushMessageActivity.class,
                new Intent(app, PushMessageActivity.class)).setup().get();
        ExpandableListView elv = messages.findViewById(R.id.elv_push_message);
        AqjcHost.idle();
        // The view pager must have a non-zero height after layout, or the message pages would be
        // invisible.
        assertTrue("the pages take the screen under the tab header", messages.findViewById(R.id.viewpager).getHeight() > 0);
        ExpandableListAdapter groups = elv.getExpandableListAdapter();
        // Group 0 holds the message waiting for rectification.
        assertEquals("one waits to be rectified", 1, groups.getChildrenCount(0));
        AqjcHost.touch(messages, "给您推送一条安全检查信息，请及时处理！");

        WebActivityPushMessage web = next(messages, WebActivityPushMessage.class);
        AqjcHost.touch(web, "整改");
        NewFeedBackActivity feedback = next(web, NewFeedBackActivity.class);
        assertTrue("the add-photo cell shows", AqjcHost.shown(feedback, "添加照片") != null);
        ((EditText) feedback.findViewById(R.id.et_check_des)).setText("已补设楼梯口防护门");
        click(feedback.findViewById(R.id.btn_save));
        // Saving finishes the feedback screen asynchronously, so the test waits for isFinishing.
        assertTrue(ServerRule.waitUntil(feedback::isFinishing));

        // A fresh activity re-reads the messages, so its group counts reflect the saved
        // rectification.
        PushMessageActivity again = Robolectric.buildActivity(PushMessageActivity.class,
                new Intent(app, PushMessageActivity.class)).setup().get();
        ExpandableListView elv2 = again.findViewById(R.id.elv_push_message);
        assertEquals("rectified, to be pushed", 1, elv2.getExpandableListAdapter().getChildrenCount(1));
        AqjcHost.touch(again, "推送");
        // The server's correctives collection must hold exactly one row for this check id, and
        // then group 2 must hold the message.
        assertTrue("the server has the rectification", ServerRule.waitUntil(
                () -> server.server().store().where("correctives", "CheckID", "CR-AQ-0001").size() == 1));
        assertTrue("and the message is done", ServerRule.waitUntil(
                () -> elv2.getExpandableListAdapter().getChildrenCount(2) == 1));
    }

    @Test
    public void rectificationNoticeOpensTheOriginalCheck() throws Exception {
        Application app = AqjcHost.start();
        // The check screen is started directly with projectId, checkDate and flag 1 instead of
        // through the list.
        Intent random = new Intent(app, NewCheckActivity.class);
        random.putExtra("projectId", AqjcHost.PROJECT_ID);
        random.putExtra("checkDate", TimeUtil.longToDate2(System.currentTimeMillis()));
        random.putExtra("flag", 1);
        NewCheckActivity check = Robolectric.buildActivity(NewCheckActivity.class, random).setup().get();
        ((EditText) check.findViewById(R.id.et_check_des)).setText("配电箱门未上锁");
        click(check.findViewById(R.id.button_comfirm));
        // The saved check's id is read back from the database and sent as the notice's checkId,
        // which links the notice to this record.
        String resultId = AqjcUserDBOperation.getInstance().getNormalChecks(AqjcHost.PROJECT_ID, 1, 10, AqjcHost.USER_ID).get(0).getId();
        // the responsible person answered: the notice comes back to the checker
        push(app, "m-aq-2", "2", resultId);

        PushMessageActivity messages = Robolectric.buildActivity(PushMessageActivity.class,
                new Intent(app, PushMessageActivity.class)).setup().get();
        ListView notices = messages.findViewById(R.id.lv_feed_message);
        assertEquals(1, notices.getAdapter().getCount());
        // The 整改反馈 tab is switched to first, because the notice row is only touched after it.
        AqjcHost.touch(messages, "整改反馈");
        AqjcHost.touch(messages, "给您反馈一条安全检查整改信息，点击查看！");
        WebActivityPushMessage web = next(messages, WebActivityPushMessage.class);
        AqjcHost.touch(web, "原记录");
        CheckDetailAndAgainActivity original = next(web, CheckDetailAndAgainActivity.class);
        assertEquals("配电箱门未上锁", ((TextView) original.findViewById(R.id.tv_check_des)).getText().toString());
        // The check was saved with the default passing result, so recheck time, responsible person
        // and part must all be hidden.
        assertFalse("a passed check shows no recheck rows", original.findViewById(R.id.tv_recheck_time).isShown()
                || original.findViewById(R.id.tv_responsible_person).isShown() || original.findViewById(R.id.tv_check_part).isShown());
    }
}
