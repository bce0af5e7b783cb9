/*
 * Robolectric tests drive the material-acceptance screens the way the host app opens them: through
 * the intent action for tile 2, against the ServerRule's server and its store. Before each test,
 * hostState mounts storage, sets the work path, copies the system database, and fills the static
 * Constants and the preferences with the user and project. The helpers chain together: openTile
 * resolves and starts the list, scan goes from the list through the capture screen to the check
 * screen, and open expands one item row. The tests then read back what the app wrote, both in the
 * local database through UserDBOperation and in collections of the server store such as wzysGoods
 * and wzysForwards.
 */
package com.ixvivel.mobilewzys;

import static com.ixvivel.mobilejzqy.Ui.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.mobilewzys.activity.CaptureActivity;
import com.ixvivel.mobilewzys.activity.DwgActivityDwgActivity;
import com.ixvivel.mobilewzys.activity.GoodsMessageActivity;
import com.ixvivel.mobilewzys.activity.GoodsYsActivity;
import com.ixvivel.mobilewzys.activity.MessageCenterNewActivity;
import com.ixvivel.mobilewzys.activity.PDFReaderActivity;
import com.ixvivel.mobilewzys.activity.PictureActivity;
import com.ixvivel.mobilewzys.activity.WeighbridgeSelectActivity;
import com.ixvivel.mobilewzys.activity.WzMaterialSelectActivity;
import com.ixvivel.mobilewzys.bean.GoodsList;
import com.ixvivel.mobilewzys.bean.Message;
import com.ixvivel.mobilewzys.bean.SendStaff;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.mobilewzys.service.MessageCenterService;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.GoodsDetail;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** Material acceptance, opened from the host's tile 2, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // the window as big as Ui.press lays it out, so a list laid out again keeps its size and its rows
public class WzysJobsTest {

    /**
     * These ids go into Constants, the preferences and the tile intent, and the message, send
     * staff and project data built below are tied to them; WzysStandaloneTest uses the same
     * strings.
     */
    static final String USER = "8A1F3C20-0001-4E6B-9C11-5D2A7B000001";
    static final String PROJECT = "C5E0A1B2-1001-4F3A-8D20-6B7C1E000001";

    /**
     * As a JUnit rule it wraps every test, and the tests read and change its data through
     * server.server().store().
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** What the host has done by its home screen: version, paths, system database, login. */
    @Before
    public void hostState() throws Exception {
        // This runs first so that the work path and the database copy below run while external
        // storage is reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        FileUtil.setWorkPath(app, "jky/Mobile_XMXT/");
        FileUtil.copySingleSystemdb(app, "wzys.db");
        // These are static fields, so each test writes all three again rather than relying on what
        // an earlier test left behind.
        Constants.USER_ID = USER;
        Constants.PROJECT_ID = PROJECT;
        Constants.IS_PERSONAL = false;
        // commit, unlike apply, writes synchronously, so user_id is stored before any activity in
        // the test is built.
        app.getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit().putString("user_id", USER).commit();
    }

    /** Tile 2, as the host's home opens it. */
    private static GoodsYsActivity openTile() {
        // The intent names only an action, not a class, so the two assertions below check that the
        // manifest maps that action to GoodsYsActivity, as the host's start relies on.
        Intent tile = new Intent("com.ixvivel.mobilewzys.activity.GoodsYsActivity");
        tile.putExtra("project_id", PROJECT);
        tile.putExtra("modeNum", 2);
        tile.putExtra("modeName", "物资验收");
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(tile, 0);
        assertNotNull("tile action resolves", ri);
        assertEquals(GoodsYsActivity.class.getName(), ri.activityInfo.name);
        // setup() takes the activity through create, start, resume and its first layout, and
        // idle() lets the work posted meanwhile run before the list is handed back.
        GoodsYsActivity list = Robolectric.buildActivity(GoodsYsActivity.class, tile).setup().get();
        idle();
        return list;
    }

    /** The delivery note's code scanned from the list: the check screen with the delivery's two items. */
    private static GoodsMessageActivity scan(GoodsYsActivity list) {
        // The button is found by the label the user sees; the code is then typed into
        // et_scan_result rather than read by the camera, and btn_scan_ok confirms it.
        Ui.touch(list.getWindow().getDecorView(), "开始验收");
        CaptureActivity scan = Ui.next(list, CaptureActivity.class);
        ((EditText) scan.findViewById(R.id.et_scan_result)).setText("WZ20240315001");
        Ui.press(scan.findViewById(R.id.btn_scan_ok));
        GoodsMessageActivity check = Ui.next(scan, GoodsMessageActivity.class);
        ListView items = (ListView) check.findViewById(R.id.listview);
        // The items arrive from the server after the screen opens, so this waits for at least two
        // rows; waitUntil returns false if that never happens, and assertTrue turns that into a
        // failure.
        assertTrue(ServerRule.waitUntil(() -> items.getChildCount() >= 2));
        return check;
    }

    /** Scrolls the items to the one at pos, as the user does, and touches its row; the row opens. */
    private static View open(ListView items, int pos) {
        // Rows are recycled, so after scrolling, the child index is pos minus the first visible
        // position; for example, pos 2 with row 1 first visible is child 1.
        Ui.press(Ui.showRow(items, pos).findViewById(R.id.rl_list_item));
        View row = items.getChildAt(pos - items.getFirstVisiblePosition());
        // isShown is true only if the detail and all its parents are visible, so this proves the
        // row expanded.
        assertTrue("item " + pos + " opens", row.findViewById(R.id.ll_detail).isShown());
        return row;
    }

    /** Tile 2: scan a delivery note, check each item, finish, then upload the accepted batch. */
    @Test
    public void scannedDeliveryIsAcceptedAndUploaded() {
        // The second item is copied, given its own id and name, and appended to the delivery in
        // the store before the tile opens, so the scan fetches three items; deepCopy keeps these
        // edits off the second item.
        JsonObject third = server.server().store().find("wzysDeliveries", "key", "WZ20240315001").getAsJsonArray("goodsDetails").get(1).getAsJsonObject().deepCopy();
        third.addProperty("id", "GD-0003");
        third.addProperty("good_name", "热轧光圆钢筋 Φ10");
        server.server().store().find("wzysDeliveries", "key", "WZ20240315001").getAsJsonArray("goodsDetails").add(third);
        GoodsYsActivity list = openTile();
        GoodsMessageActivity check = scan(list);
        ListView items = (ListView) check.findViewById(R.id.listview);
        // Quantities by row position: row 0 gets 32.5 and row 2, the appended item, gets 4, which
        // are the two the upload check reads back.
        String[] received = {"32.5", "6", "4"};
        for (int i = 0; i < 3; i++) {
            ((EditText) open(items, i).findViewById(R.id.et_number)).setText(received[i]);
        }
        // Finishing saves the batch locally as GL-0001 with state 1; the upload below moves it to
        // state 2.
        Ui.press(check.findViewById(R.id.btn_finish));
        assertTrue(check.isFinishing());

        GoodsList batch = UserDBOperation.getInstance().getGood("GL-0001");
        assertEquals(1, batch.getState());
        // The list activity stays alive under the check screen, so its record list picks up the
        // saved batch.
        ListView records = (ListView) list.findViewById(R.id.lv_record);
        assertTrue(ServerRule.waitUntil(() -> records.getAdapter().getCount() > 0));
        Ui.assertWordedOnPhone(records.getChildAt(0).findViewById(R.id.img_upload));
        // Pressing the first record's upload icon sends the batch, and the test then waits until
        // wzysGoods in the store holds GL-0001.
        Ui.press(records.getChildAt(0).findViewById(R.id.img_upload));

        assertTrue(ServerRule.waitUntil(() -> server.server().store().find("wzysGoods", "id", "GL-0001") != null));
        JsonArray details = server.server().store().find("wzysGoods", "id", "GL-0001").getAsJsonArray("goodsDetails");
        // Details arrive in entry order: detail 0 carries 32.5 and detail 2 carries 4, so the
        // appended item was uploaded too.
        assertEquals(3, details.size());
        assertEquals("32.5", details.get(0).getAsJsonObject().get("number").getAsString());
        assertEquals("4", details.get(2).getAsJsonObject().get("number").getAsString());
        // The state changes only after the upload completes, so this waits for it rather than
        // reading once.
        assertTrue(ServerRule.waitUntil(() -> UserDBOperation.getInstance().getGood("GL-0001").getState() == 2));
        Ui.press(records.getChildAt(0).findViewById(R.id.ll_detail)); // the uploaded batch, read-only
        // Exactly three rows are expected, one per uploaded item.
        ListView done = (ListView) Ui.next(list, GoodsMessageActivity.class).findViewById(R.id.listview);
        assertTrue(ServerRule.waitUntil(() -> done.getChildCount() == 3));
        assertTrue("no photo square without a photo", !open(done, 0).findViewById(R.id.iv_quality_photos).isShown());
    }

    /** An item's material is picked from the server's list and its quantity from weighbridge records; both are saved on finishing. */
    @Test
    public void materialAndWeighingArePicked() {
        GoodsMessageActivity check = scan(openTile());
        ListView items = (ListView) check.findViewById(R.id.listview);
        // Row 0 stays first visible after open(items, 0), so getChildAt(0) below is still that
        // item's row.
        WzysStandaloneTest.choose(open(items, 0).findViewById(R.id.spinner_retest), "否"); // no retest, then retest again
        WzysStandaloneTest.choose(items.getChildAt(0).findViewById(R.id.spinner_retest), "是");
        // The press starts WzMaterialSelectActivity for a result; deliverTo later hands that
        // result back to check.
        Ui.press(items.getChildAt(0).findViewById(R.id.et_good_name));
        Ui.ForResult<WzMaterialSelectActivity> pick = Ui.nextForResult(check, WzMaterialSelectActivity.class);
        android.view.View picker = pick.activity.getWindow().getDecorView();
        // The material list loads from the server, so the test waits for a known entry; typing 混凝土
        // filters that entry out, and that is waited for as well.
        assertTrue(ServerRule.waitUntil(() -> Ui.findText(picker, "热轧带肋钢筋") != null));
        ((EditText) pick.activity.findViewById(R.id.mKeyWordEdt)).setText("混凝土");
        assertTrue(ServerRule.waitUntil(() -> Ui.findText(picker, "热轧带肋钢筋") == null));
        Ui.touch(picker, "商品混凝土");
        pick.deliverTo(check);
        // Picking 商品混凝土 fills the item's specification with C30 once the result is delivered.
        assertEquals("C30", ((EditText) items.getChildAt(0).findViewById(R.id.et_specifications)).getText().toString());

        android.view.View weighing = items.getChildAt(0).findViewById(R.id.item_db_select_iv); // scrolled to, as the user would
        // The icon lies lower in the opened row; with immediate true the list scrolls to it at
        // once, and idle lets the new layout settle before the icon is checked.
        weighing.requestRectangleOnScreen(new android.graphics.Rect(0, 0, weighing.getWidth(), weighing.getHeight()), true);
        idle();
        Ui.assertWorded(weighing);
        Ui.press(weighing);
        Ui.ForResult<WeighbridgeSelectActivity> weigh = Ui.nextForResult(check, WeighbridgeSelectActivity.class);
        // One record is chosen by touching its text and the other on its cb_select box; both end
        // up saved, joined by a comma in that order, and their total fills the number with 32.5.
        Ui.touch(weigh.activity.getWindow().getDecorView(), "DB0315001");
        Ui.press(((View) Ui.findText(weigh.activity.getWindow().getDecorView(), "DB0315002").getParent()).findViewById(R.id.cb_select)); // ticked on its box
        Ui.press(weigh.activity.findViewById(R.id.btn_finish));
        weigh.deliverTo(check);
        assertEquals("32.5", ((EditText) items.getChildAt(0).findViewById(R.id.et_number)).getText().toString());

        Ui.press(check.findViewById(R.id.btn_finish));
        // btn_finish writes the item to the local database, where GD-0001 is read back with its
        // picked name, unit, serial numbers and retest flag.
        GoodsDetail saved = UserDBOperation.getInstance().getAGoodsDetail("GD-0001");
        assertEquals("商品混凝土", saved.getGood_name());
        assertEquals("m³", saved.getNumberUnit());
        assertEquals("DB0315001,DB0315002", saved.getSerialNo());
        assertEquals(0, saved.getIsRetest()); // 是
    }

    /**
     * An item's quality certificates are downloaded once and shown: the PDF in the reader, the
     * photo in the picture viewer, the drawing in the DWG viewer.
     */
    @Test
    public void qualityCertificatesAreShown() {
        GoodsMessageActivity check = scan(openTile());
        ListView items = (ListView) check.findViewById(R.id.listview);
        // The first item has one certificate, a PDF, which opens straight in the reader as a
        // single page.
        Ui.press(open(items, 0).findViewById(R.id.btn_view_quality_file));
        PDFReaderActivity pdf = Ui.next(check, PDFReaderActivity.class);
        assertEquals("cert-0001.pdf", ((android.widget.TextView) pdf.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(1, ((android.support.v4.view.ViewPager) pdf.findViewById(R.id.viewpager)).getAdapter().getCount());
        // The reader's data URI equals the path stored on GD-0001, so the downloaded file's
        // location is saved on the item.
        assertEquals(pdf.getIntent().getData().toString(), UserDBOperation.getInstance().getAGoodsDetail("GD-0001").getQuality_file_path());

        Ui.press(open(items, 1).findViewById(R.id.btn_view_quality_file));
        // The second item has two certificates, so a dialog lists them; choosing the png starts
        // the picture viewer with delete_able set to no.
        Ui.touch(Ui.dialogShowing("cert-0002.png"), "cert-0002.png");
        Ui.ForResult<PictureActivity> photo = Ui.nextForResult(check, PictureActivity.class);
        assertEquals("no", photo.request.intent.getStringExtra("delete_able"));
        // The same row is pressed again, found by position minus first visible in case the list
        // scrolled.
        Ui.press(items.getChildAt(1 - items.getFirstVisiblePosition()).findViewById(R.id.btn_view_quality_file));
        Ui.touch(Ui.dialogShowing("cert-0002.dwg"), "cert-0002.dwg");
        // The DWG viewer's intent is taken from the activities check started and built by hand,
        // and its file extra must exist on disk.
        Intent dwg = shadowOf(check).getNextStartedActivity();
        assertEquals(DwgActivityDwgActivity.class.getName(), dwg.getComponent().getClassName());
        DwgActivityDwgActivity viewer = Robolectric.buildActivity(DwgActivityDwgActivity.class, dwg).setup().get();
        idle();
        assertTrue(new java.io.File(dwg.getStringExtra("file")).exists());
        // Two comma-separated paths are stored on GD-0002, one per certificate.
        assertEquals(2, UserDBOperation.getInstance().getAGoodsDetail("GD-0002").getQuality_file_path().split(",").length);
    }

    /** The host starts the message service: it fetches today's delivery message, confirms it, notifies; the message is forwarded. */
    @Test
    public void deliveryMessageIsNotifiedAndForwarded() {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", "MSG-TODAY");
        msg.addProperty("userId", USER);
        // The message is dated today, so the service's fetch of today's messages includes it.
        msg.addProperty("date", TimeUtil.getStringDateShort());
        msg.addProperty("name", "第4批钢筋");
        msg.addProperty("supplier", "华东钢材供应有限公司");
        msg.add("DetailList", new JsonArray());
        server.server().store().insert("wzysMessages", msg);
        SendStaff staff = new SendStaff();
        staff.setId("ST-1");
        staff.setName("孙磊");
        staff.setProjectId(PROJECT);
        // One send staff for the project is stored locally, so the forward dialog offers exactly
        // one checkbox.
        UserDBOperation.getInstance().insertOrUpdateSendStaff(staff);

        Application app = RuntimeEnvironment.getApplication();
        // startCommand(0, 1) runs the service as a start would; the notification is waited for
        // because the fetch is asynchronous.
        Robolectric.buildService(MessageCenterService.class, new Intent(app, MessageCenterService.class)).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(ServerRule.waitUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("物资验收", shadowOf(n).getContentTitle().toString());
        // After the service confirms the message, the store's copy carries confirmed "1".
        assertEquals("1", server.server().store().find("wzysMessages", "id", "MSG-TODAY").get("confirmed").getAsString());

        // The notification's PendingIntent yields the intent that builds the message center.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        MessageCenterNewActivity center = Robolectric.buildActivity(MessageCenterNewActivity.class, open).setup().get();
        idle();
        Ui.touch(center.getWindow().getDecorView(), "供应厂商： 华东钢材供应有限公司");
        // The forward dialog is the one holding lv_send_to; ticking the single staff and
        // confirming sends the forward.
        android.view.View dialog = Ui.dialogWith(R.id.lv_send_to).getWindow().getDecorView();
        Ui.press(dialog.findViewById(R.id.checkbox));
        Ui.press(dialog.findViewById(R.id.tv_confirm));
        assertTrue(ServerRule.waitUntil(() -> server.server().store().find("wzysForwards", "messageId", "MSG-TODAY") != null));
        assertEquals("ST-1", server.server().store().find("wzysForwards", "messageId", "MSG-TODAY").get("staffId").getAsString());
    }

    /** The back key on an unfinished check asks first; the screen stays open until the user chooses. */
    @Test
    public void backOnUnfinishedCheckKeepsItOpen() {
        GoodsMessageActivity check = scan(openTile());
        // Android's default back handling acts on the up event, so both events are sent, and after
        // idle the screen must still be open.
        check.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        check.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(check.isFinishing());
    }

    /** Staff ticked in a forward dialog that is then closed are not ticked in the next one. */
    @Test
    public void closedForwardDialogLeavesNoTicks() {
        Message msg = new Message();
        msg.setId("MSG-0002");
        msg.setUserId(USER);
        msg.setDate(TimeUtil.getStringDateShort());
        msg.setName("第5批钢筋");
        msg.setSupplier("华南建材贸易有限公司");
        // This message goes only into the local database, not the server store.
        UserDBOperation.getInstance().insertOrUpdateMessage(msg);
        SendStaff staff = new SendStaff();
        staff.setId("ST-1");
        staff.setName("孙磊");
        staff.setProjectId(PROJECT);
        UserDBOperation.getInstance().insertOrUpdateSendStaff(staff);

        Application app = RuntimeEnvironment.getApplication();
        MessageCenterNewActivity center = Robolectric.buildActivity(MessageCenterNewActivity.class, new Intent(app, MessageCenterNewActivity.class)).setup().get();
        // The center fills its list after it opens, so the supplier line is waited for before it
        // is touched.
        assertTrue(ServerRule.waitUntil(() -> Ui.findText(center.getWindow().getDecorView(), "供应厂商： 华南建材贸易有限公司") != null));
        Ui.touch(center.getWindow().getDecorView(), "供应厂商： 华南建材贸易有限公司");
        android.app.Dialog first = Ui.dialogWith(R.id.lv_send_to);
        Ui.press(first.getWindow().getDecorView().findViewById(R.id.checkbox));
        // cancel closes the dialog without going through tv_confirm, so nothing is sent.
        first.cancel(); // closed by back, nothing forwarded
        idle();
        Ui.touch(center.getWindow().getDecorView(), "供应厂商： 华南建材贸易有限公司");
        android.view.View dialog = Ui.dialogWith(R.id.lv_send_to).getWindow().getDecorView();
        // The second dialog must start with its checkbox clear.
        assertFalse(((CheckBox) dialog.findViewById(R.id.checkbox)).isChecked());
        Ui.press(dialog.findViewById(R.id.tv_confirm)); // nobody ticked: nothing is forwarded
        // The second argument bounds the wait; assertFalse passes only if no forward for MSG-0002
        // appears within it.
        assertFalse(ServerRule.waitUntil(() -> server.server().store().find("wzysForwards", "messageId", "MSG-0002") != null, 3000));
    }
}
