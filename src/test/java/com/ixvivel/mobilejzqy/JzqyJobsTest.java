/*
 * Runs the witness sampling module, opened as the host's tile 3, against the ServerRule server,
 * storing and checking records through UserDBOperation_JZQY. Before each test hostState rebuilds
 * the state the host has on its home screen: mounted storage, work path, copied system databases,
 * the user in Constants and the picked project. Most tests open the tile with openTile and walk a
 * flow from its list: a new record with use parts, date and upload; a pushed record completed; a
 * test report entered; an uploaded record edited; quantities that recompute the sampling count; a
 * form filled from an earlier record; a material added by hand; and a record opened from the
 * host's search. Records seeded by sampled and found again by listed share the tile's list, and
 * the helpers addUsePart, beside and first serve several flows.
 */
package com.ixvivel.mobilejzqy;

import static com.ixvivel.mobilejzqy.Ui.idle;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobilejzqy.activity.CheckPartActivity_new;
import com.ixvivel.mobilejzqy.activity.ChooseSimpleActivity;
import com.ixvivel.mobilejzqy.activity.HzDetailActivity;
import com.ixvivel.mobilejzqy.activity.NewCheckActivity;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/** Witness sampling, opened from the host's tile 3, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp") // windows laid out as big as Ui.press lays them out
public class JzqyJobsTest {

    /**
     * Fixed ids: USER goes into Constants.USER_ID, PROJECT and MONOMER into the tile's extras and
     * seeded records, and all three are compared with what is stored or sent.
     */
    static final String USER = "8A1F3C20-0001-4E6B-9C11-5D2A7B000001";
    static final String PROJECT = "C5E0A1B2-1001-4F3A-8D20-6B7C1E000001";
    static final String MONOMER = "D7B2C3E4-2011-4A5B-9E30-7C8D2F000011";

    @Rule
    public ServerRule server = new ServerRule();

    /** What the host has done by the time its home shows: paths, system databases, login, the project picked. */
    @Before
    public void hostState() throws Exception {
        // Storage is reported mounted before the FileUtil calls below set the work path and copy
        // the system databases.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        FileUtil.setWorkPath(app, "jky/Mobile_XMXT/");
        FileUtil.copySingleSystemdb(app, "jzqy.db");
        FileUtil.copySingleSystemdb(app, "zlys.db");
        // Constants fields are static and shared by every test in the run, so they are set again
        // before each one.
        Constants.USER_ID = USER;
        Constants.USER_PRO_TYPE = "1";
        HostTestSupport.pickProject("滨江花园住宅小区");
    }

    private HzDetailActivity openTile() {
        // Built from the tile's action string, not the class, so the resolve below checks that the
        // manifest maps that action to HzDetailActivity before the activity is built with these
        // extras.
        Intent tile = new Intent("com.ixvivel.mobilejzqy.activity.HzDetailActivity");
        tile.putExtra("project_id", PROJECT);
        tile.putExtra("projectName", "滨江花园住宅小区");
        tile.putExtra("monomer_id", MONOMER);
        tile.putExtra("modeNum", 3);
        tile.putExtra("modeName", "见证取样");
        ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(tile, 0);
        assertNotNull("tile action resolves", ri);
        assertEquals(HzDetailActivity.class.getName(), ri.activityInfo.name);
        HzDetailActivity a = Robolectric.buildActivity(HzDetailActivity.class, tile).setup().get();
        // Runs the main looper's pending work so the list's first load is done when the activity
        // is handed back.
        idle();
        return a;
    }

    /** The use part screen: the part typed, its inspection item picked in the related-items dialog. */
    static void addUsePart(android.app.Activity form, String part) {
        // Works on any form holding the use part button, both NewCheckActivity and
        // NewCheckActivityWzPush. The part screen is captured as started for a result, the part is
        // typed, its item is picked as 主体结构 then 钢筋 in the related items dialog, and deliverTo
        // hands the result back, which is what adds the row to lv_use_position.
        android.view.View add = form.findViewById(R.id.iv_use_position_add);
        // scrolled to, as the user does, where 添加部位 shows over it
        add.requestRectangleOnScreen(new android.graphics.Rect(0, 0, add.getWidth(), add.getHeight()), true);
        idle();
        Ui.assertWorded(add);
        Ui.press(add);
        Ui.ForResult<CheckPartActivity_new> screen = Ui.nextForResult(form, CheckPartActivity_new.class);
        // The flow section field is hidden for this material's item type.
        org.junit.Assert.assertFalse("流水段 only for item type 3", screen.activity.findViewById(R.id.tv_flow_section).isShown());
        Ui.touch(screen.activity.getWindow().getDecorView(), "选择词典");
        // The dictionary chooser is only checked to start for a result; its result is not
        // delivered, and the part is typed by hand instead.
        Ui.nextForResult(screen.activity, com.ixvivel.xmxtcommonlib.view.checkpart.ChooseDictActivity.class);
        ((EditText) screen.activity.findViewById(R.id.edit_check_part)).setText(part);
        Ui.touch(screen.activity.getWindow().getDecorView(), "关联分项");
        android.view.View gl = Ui.dialogWith(R.id.gl_leftListview).getWindow().getDecorView();
        Ui.touch(gl, "主体结构");
        Ui.touch(gl, "钢筋");
        Ui.touch(gl, "确定");
        Ui.press(screen.activity.findViewById(R.id.btn_part_input_ok));
        screen.deliverTo(form);
    }

    /** Tile 3: pick a material, enter a sampling record with its use part, save it, upload the day's records. */
    @Test
    public void newSamplingRecordIsSavedAndUploaded() {
        HzDetailActivity list = openTile();
        Ui.touch(list.getWindow().getDecorView(), "开始见证");

        ChooseSimpleActivity choose = Ui.next(list, ChooseSimpleActivity.class);
        android.view.View chooseRoot = choose.getWindow().getDecorView();
        Ui.touch(chooseRoot, "全部"); // the screen opens on 最近 when something was sampled before
        Ui.touch(chooseRoot, "钢材");
        Ui.touch(chooseRoot, "钢筋");
        Ui.touch(chooseRoot, "热轧带肋钢筋");

        NewCheckActivity form = Ui.next(choose, NewCheckActivity.class);
        org.junit.Assert.assertNull("选择名称 only for the sleeve joints", Ui.findText(form.getWindow().getDecorView(), "选择名称"));
        org.junit.Assert.assertFalse("no empty photo square before a photo is taken", form.findViewById(R.id.iv_photos).isShown() || form.findViewById(R.id.iv_qy_photos).isShown());
        ((EditText) form.findViewById(R.id.edit_db_num)).setText("120");
        assertEquals("2", ((EditText) form.findViewById(R.id.edit_qy_num)).getText().toString());
        ((EditText) form.findViewById(R.id.edit_db_unit)).setText("t");
        ((EditText) form.findViewById(R.id.edit_qy_user)).setText("王强");
        ((EditText) form.findViewById(R.id.edit_jz_user)).setText("刘洋");
        // the material type from the word list: the box beside a word ticks it, as its row does
        EditText type = form.findViewById(R.id.edit_material_type);
        // Checked beforehand so the later contains shows the word came from the dialog's tick and
        // was not there already.
        org.junit.Assert.assertFalse(type.getText().toString().contains("HRB400E"));
        Ui.press(form.findViewById(R.id.btn_ci_type));
        android.view.View ciku = Ui.dialogWith(R.id.elv_ciku).getWindow().getDecorView();
        Ui.touch(ciku, "规格型号");
        // The checkbox is found in the parent row of the text HRB400E, so the tick comes from the
        // box itself rather than the row.
        Ui.press(((android.view.View) Ui.findText(ciku, "HRB400E").getParent()).findViewById(R.id.child_checkbox));
        Ui.touch(ciku, "确定");
        assertTrue("the ticked word is taken", type.getText().toString().contains("HRB400E"));

        // a part's row: 关联 opens its linked items, 删除 drops it
        addUsePart(form, "2层梁");
        android.view.View delete = form.findViewById(R.id.img_part_delete); // scrolled to, as the user does, with 关联 above it
        delete.requestRectangleOnScreen(new android.graphics.Rect(0, 0, delete.getWidth(), delete.getHeight()), true);
        idle();
        Ui.assertWorded(form.findViewById(R.id.img_part_related));
        Ui.press(form.findViewById(R.id.img_part_related));
        Ui.touch(Ui.dialogWith(R.id.gl_leftListview).getWindow().getDecorView(), "确定");
        Ui.assertWorded(form.findViewById(R.id.img_part_delete));
        Ui.press(form.findViewById(R.id.img_part_delete));
        // The first part was added and then deleted, leaving an empty list before the two parts
        // kept below.
        assertEquals(0, ((ListView) form.findViewById(R.id.lv_use_position)).getAdapter().getCount());
        addUsePart(form, "3层柱");
        addUsePart(form, "4层梁"); // linked to 钢筋 as 3层柱 is; on its 关联, 钢筋 unticked and 混凝土 ticked
        ListView parts = form.findViewById(R.id.lv_use_position);
        // Row 1 is the second part, 4层梁; the touches open 主体结构, untick 钢筋, tick 混凝土 and confirm.
        android.view.View related = Ui.showRow(parts, 1).findViewById(R.id.img_part_related);
        Ui.press(related);
        android.view.View gl = Ui.dialogWith(R.id.gl_leftListview).getWindow().getDecorView();
        for (String word : new String[] {"主体结构", "钢筋", "混凝土", "确定"}) Ui.touch(gl, word);
        // the sampling date is picked through the picker, which the first touch opens
        Ui.press(form.findViewById(R.id.cy_time));
        // The picker sits inside the latest dialog's tree, found with the first helper.
        android.widget.DatePicker date = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.DatePicker.class);
        assertNotNull("the date picker opens at the first touch", date);
        // DatePicker months count from 0, so 2 is the third month and the field reads
        // "2024-03-20".
        date.updateDate(2024, 2, 20);
        Ui.press(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals("2024-03-20", ((EditText) form.findViewById(R.id.cy_time)).getText().toString());

        Ui.press(form.findViewById(R.id.btn_ok));
        HzDetailActivity back = Ui.next(form, HzDetailActivity.class);
        ListView rows = (ListView) back.findViewById(R.id.lv_hz_detail);
        // One-element arrays, so the polling lambda can write the found record and its row
        // position.
        Checkrecords[] saved = new Checkrecords[1];
        int[] pos = {-1};
        // The new record is told from the others by its stored quantity "120"; its row position is
        // kept for the upload button.
        assertTrue("the new record is listed", ServerRule.waitUntil(() -> {
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                Checkrecords c = (Checkrecords) rows.getAdapter().getItem(i);
                if ("120".equals(UserDBOperation_JZQY.getInstance().getCheckrecordsById(c.getId()).getDbNum())) { saved[0] = c; pos[0] = i; }
            }
            return saved[0] != null;
        }));
        String savedId = saved[0].getId();
        java.util.Map<String, String> part = new java.util.HashMap<>();
        // Maps each sampling point id to its stored part text, so each link below prints as part
        // text plus item name.
        for (com.ixvivel.xmxtcommonlib.bean.Simplingpoint p : UserDBOperation_JZQY.getInstance().getAllSimplingpointByckrId(savedId)) part.put(p.getId(), p.getCheckpoint());
        java.util.List<String> links = new java.util.ArrayList<>();
        for (com.ixvivel.xmxtcommonlib.bean.Fbfxgl f : UserDBOperation_JZQY.getInstance().getFbfx(savedId)) links.add(part.get(f.getUse_position_id()) + " " + f.getFx_name());
        // The deleted 2层梁 leaves no link, 3层柱 keeps 钢筋, and 4层梁 holds only 混凝土 after its re-tick;
        // the stored part text carries 1#住宅楼 ahead of what was typed.
        assertEquals("each part keeps its own links", "[1#住宅楼3层柱 钢筋, 1#住宅楼4层梁 混凝土]", links.toString());

        // Lays the list out at phone size so showRow can bring the record's row on screen and its
        // button can be pressed.
        Ui.layOutOnPhone(rows);
        android.view.View upload = Ui.showRow(rows, pos[0]).findViewById(R.id.ibtn_upload);
        Ui.assertWorded(upload);
        assertTrue("the record's day can be uploaded", upload.isEnabled());
        Ui.press(upload);
        assertTrue(ServerRule.waitUntil(() -> server.server().store().find("jzqyRecords", "_id", savedId) != null));
        JsonObject onServer = server.server().store().find("jzqyRecords", "_id", savedId);
        // The server gets quantity and unit joined: "120" and "t" give "120t".
        assertEquals("120t", onServer.get("db_num").getAsString());
        assertEquals("王强", onServer.get("qyr_user_name").getAsString());
        // ssfx_id is a comma separated list, one item for each of the two remaining parts: 2.
        assertEquals("both parts' items are sent", 2, onServer.get("ssfx_id").getAsString().split(",").length);
        // The local uploaded flag turns 1 after the server has the record, so it is polled too.
        assertTrue(ServerRule.waitUntil(() -> UserDBOperation_JZQY.getInstance().getCheckrecordsById(savedId).getUploaded() == 1));
    }

    /** A pushed delivery (module 3, type 4) becomes a record to witness; opening the push completes it. */
    @Test
    public void pushedRecordIsCompleted() {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions granted before the receiver runs, as a user would have granted them.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Constants.isIntoApp = 1;
        // Push extra for module 3, type 4, naming the record id JZ-PUSH-1 and one goods line whose
        // unit t and quantity are later found on the completed record.
        String extra = "{\"ID\":\"PM-1\",\"ModuleType\":\"3\",\"Type\":\"4\",\"jzqyRecordId\":\"JZ-PUSH-1\","
                + "\"recordsAttachedId\":\"RA-PUSH-1\",\"projectId\":\"" + PROJECT + "\",\"goodsDetails\":[{\"id\":\"GD-0001\","
                + "\"good_name\":\"热轧带肋钢筋\",\"goods_id\":\"M001\",\"produce_factory\":\"沙钢集团\",\"specifications\":\"HRB400E Φ20\","
                + "\"number\":\"32.5\",\"numberUnit\":\"t\",\"test_period\":\"3\",\"qyMan\":\"王强\",\"jzMan\":\"刘洋\"}]}";
        Intent received = new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
        received.putExtra("cn.jpush.android.EXTRA", extra);
        com.ixvivel.mobile_xmxt.receiver.MyReceiver receiver = new com.ixvivel.mobile_xmxt.receiver.MyReceiver();
        // The RECEIVED action alone stores the record, with report progress 4.
        receiver.onReceive(app, received);
        idle();
        Checkrecords pushed = UserDBOperation_JZQY.getInstance().getCheckrecordsById("JZ-PUSH-1");
        assertEquals(4, pushed.getReportprogress());

        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        opened.putExtra("cn.jpush.android.EXTRA", extra);
        // The OPENED action with the same extra starts NewCheckActivityWzPush from the application
        // context, so the intent is taken from the application's shadow.
        receiver.onReceive(app, opened);
        Intent start = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(start);
        assertEquals(com.ixvivel.mobilejzqy.activity.NewCheckActivityWzPush.class.getName(), start.getComponent().getClassName());
        com.ixvivel.mobilejzqy.activity.NewCheckActivityWzPush form =
                Robolectric.buildActivity(com.ixvivel.mobilejzqy.activity.NewCheckActivityWzPush.class, start).setup().get();
        // The form fills from the stored push record after it is built, so the material name is
        // polled for.
        assertTrue(ServerRule.waitUntil(() -> "热轧带肋钢筋".equals(((EditText) form.findViewById(R.id.ed_material_name)).getText().toString())));
        ((EditText) form.findViewById(R.id.edit_db_num)).setText("32.5");
        addUsePart(form, "2层梁");
        Ui.press(form.findViewById(R.id.btn_ok));
        idle();
        Checkrecords done = UserDBOperation_JZQY.getInstance().getCheckrecordsById("JZ-PUSH-1");
        // Saving brings progress from 4 to 0, stores the part text followed by ";" and keeps the
        // pushed unit "t".
        assertEquals(0, done.getReportprogress());
        assertEquals("1#住宅楼2层梁;", done.getQybw());
        assertEquals("t", done.getDbUnit());
    }

    /** A record sampled earlier, as the sampling screen stores it. */
    static Checkrecords sampled(String id, String material, int uploaded) {
        // Inserts and returns the record; callers that change a field call insertCheckRecord again
        // with the same id to store the change.
        Checkrecords rec = new Checkrecords();
        rec.setId(id);
        rec.setProjectID(PROJECT);
        rec.setT_chapterID("M004");
        rec.setSampling_name(material);
        rec.setDbNum("200");
        rec.setDbUnit("t");
        rec.setQyNum("1");
        rec.setSreportentrytime("2024-03-15");
        rec.setTest_period("28");
        rec.setQyr("王强");
        rec.setJzr("刘洋");
        rec.setUploaded(uploaded);
        UserDBOperation_JZQY.getInstance().insertCheckRecord(rec);
        return rec;
    }

    /** A sampled record gets its test report: report number, date and result; the list then shows it done. */
    @Test
    public void reportIsEntered() {
        UserDBOperation_JZQY udb = UserDBOperation_JZQY.getInstance();
        // Not uploaded, so touching its row in the tile list leads to the report screen.
        sampled("JZ-REP-1", "普通硅酸盐水泥", 0);

        HzDetailActivity list = openTile();
        Ui.touch(list.getWindow().getDecorView(), "普通硅酸盐水泥");
        com.ixvivel.mobilejzqy.activity.ReportInputActivity report = Ui.next(list, com.ixvivel.mobilejzqy.activity.ReportInputActivity.class);
        // The report screen fills its fields from the record later than setup, so the test waits
        // for the material name to be non-empty.
        assertTrue(ServerRule.waitUntil(() -> report.findViewById(R.id.edit_checkreportcode_twice) != null
                && ((EditText) report.findViewById(R.id.edit_material_name_twice)).getText().length() > 0));
        org.junit.Assert.assertFalse("no empty report photo square", report.findViewById(R.id.edit_report_photo_twice).isShown());
        org.junit.Assert.assertNull("资料拍照 hides with its button", Ui.findText(report.getWindow().getDecorView(), "资料拍照"));
        ((EditText) report.findViewById(R.id.edit_checkreportcode_twice)).setText("BG-2024-0318");
        ((android.widget.TextView) report.findViewById(R.id.tv_reportentrytime_twice)).setText("2024-03-18");
        Ui.press(report.findViewById(R.id.rb_input_twice_hg));
        Ui.press(report.findViewById(R.id.btn_ok_twice));
        Checkrecords done = udb.getCheckrecordsById("JZ-REP-1");
        assertEquals("BG-2024-0318", done.getCheckreportcode());
        // After a qualified result is saved, report progress reads 3 and the first check result 0.
        assertEquals(3, done.getReportprogress());
        assertEquals(0, done.getOnecheckresult());
    }

    /** A long press on an uploaded record edits it: the changed quantity is saved and the record must be uploaded again. */
    @Test
    public void recordIsEdited() {
        // Stored as uploaded (1), so the check at the end shows that editing clears the flag.
        sampled("JZ-MOD-1", "快硬硅酸盐水泥", 1);
        HzDetailActivity list = openTile();
        ListView rows = (ListView) list.findViewById(R.id.lv_hz_detail);
        Ui.showRow(rows, listed(rows, "JZ-MOD-1")).performLongClick();
        idle();
        // The long press opens a dialog whose 修改 entry starts ModifyActivity.
        Ui.touch(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改");

        com.ixvivel.mobilejzqy.activity.ModifyActivity edit = Ui.next(list, com.ixvivel.mobilejzqy.activity.ModifyActivity.class);
        assertTrue(ServerRule.waitUntil(() -> edit.findViewById(R.id.edit_db_num_twice) != null
                && "200".equals(((EditText) edit.findViewById(R.id.edit_db_num_twice)).getText().toString())));
        ((EditText) edit.findViewById(R.id.edit_db_num_twice)).setText("180");
        ((EditText) edit.findViewById(R.id.auto_jz_user_twice)).setText("赵敏");
        Ui.press(edit.findViewById(R.id.btn_ok_twice));
        assertTrue(edit.isFinishing());
        Checkrecords done = UserDBOperation_JZQY.getInstance().getCheckrecordsById("JZ-MOD-1");
        assertEquals("180", done.getDbNum());
        assertEquals("赵敏", done.getJzr());
        assertEquals(PROJECT, done.getProjectID());
        assertEquals(0, done.getUploaded());
    }

    /** The position of the record with this id, once the list shows it. */
    static int listed(ListView rows, String id) {
        // One-element array so the lambda can write the position; the last matching row is kept,
        // and the assert fails if the id never shows before waitUntil gives up.
        int[] pos = {-1};
        assertTrue(ServerRule.waitUntil(() -> {
            for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
                if (id.equals(((Checkrecords) rows.getAdapter().getItem(i)).getId())) pos[0] = i;
            }
            return pos[0] >= 0;
        }));
        return pos[0];
    }

    /** The field with this id on the same page as the given field. */
    static EditText beside(android.view.View field, int id) {
        // Climbs from the field through its parents until one holds a view with that id, so the
        // field found is the one on the same page as the given field.
        android.view.View page = field;
        while (page.findViewById(id) == null) page = (android.view.View) page.getParent();
        return (EditText) page.findViewById(id);
    }

    /** Editing a record's represented quantity recomputes its sampling count: one per started 200 t of cement. */
    @Test
    public void editedQuantityRecomputesSamplingCount() {
        Checkrecords rec = sampled("JZ-MOD-QTY", "白色硅酸盐水泥", 1);
        // An earlier entry time puts this record below the records of other cases in the list.
        rec.setSreportentrytime("2024-01-10"); // listed after the other cases' records
        UserDBOperation_JZQY.getInstance().insertCheckRecord(rec);
        HzDetailActivity list = openTile();
        ListView rows = (ListView) list.findViewById(R.id.lv_hz_detail);
        Ui.showRow(rows, listed(rows, "JZ-MOD-QTY")).performLongClick();
        idle();
        Ui.touch(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改");
        com.ixvivel.mobilejzqy.activity.ModifyActivity edit = Ui.next(list, com.ixvivel.mobilejzqy.activity.ModifyActivity.class);
        assertTrue(ServerRule.waitUntil(() -> edit.findViewById(R.id.edit_db_num_twice) != null
                && "200".equals(((EditText) edit.findViewById(R.id.edit_db_num_twice)).getText().toString())));
        EditText quantity = edit.findViewById(R.id.edit_db_num_twice);
        quantity.setText("450");
        // One sample per started 200 t: 450 spans 200, 400 and a part block, so the count reads 3.
        assertEquals("3", beside(quantity, R.id.edit_qy_num_twice).getText().toString());
    }

    /** On the report screen, a changed represented quantity recomputes the sampling count: one per started 200 t of cement. */
    @Test
    public void reportQuantityRecomputesSamplingCount() {
        Checkrecords rec = sampled("JZ-REP-QTY", "硅酸盐水泥", 0);
        rec.setSreportentrytime("2024-01-10"); // listed after the other cases' records
        UserDBOperation_JZQY.getInstance().insertCheckRecord(rec);
        HzDetailActivity list = openTile();
        ListView rows = (ListView) list.findViewById(R.id.lv_hz_detail);
        // The row itself is pressed, which for this record opens ReportInputActivity.
        Ui.press(Ui.showRow(rows, listed(rows, "JZ-REP-QTY")));
        com.ixvivel.mobilejzqy.activity.ReportInputActivity report = Ui.next(list, com.ixvivel.mobilejzqy.activity.ReportInputActivity.class);
        assertTrue(ServerRule.waitUntil(() -> report.findViewById(R.id.edit_db_num_twice) != null
                && "200".equals(((EditText) report.findViewById(R.id.edit_db_num_twice)).getText().toString())));
        EditText quantity = report.findViewById(R.id.edit_db_num_twice);
        quantity.setText("450");
        // Same rule on the report screen: 450 t of cement gives 3 samples.
        assertEquals("3", beside(quantity, R.id.edit_qy_num_twice).getText().toString());
    }

    /** A new record's form, filled from an earlier record of the same material, stores none of its sub-item links before it is saved. */
    @Test
    public void formFromEarlierRecordStoresNoLinksBeforeSave() {
        UserDBOperation_JZQY udb = UserDBOperation_JZQY.getInstance();
        Checkrecords earlier = new Checkrecords();
        earlier.setId("JZ-SAND-1");
        earlier.setProjectID(PROJECT);
        earlier.setT_chapterID("M005");
        earlier.setSampling_name("天然砂");
        earlier.setDbNum("200");
        earlier.setSreportentrytime("2024-01-10"); // listed after the other cases' records
        earlier.setUploaded(1);
        udb.insertCheckRecord(earlier);
        // One sub-item link stored under the earlier record, so the counts below show whether
        // filling the form copied it.
        com.ixvivel.xmxtcommonlib.bean.Fbfxgl link = new com.ixvivel.xmxtcommonlib.bean.Fbfxgl();
        link.set_id("FX-SAND-1");
        link.setCheckrecord_id("JZ-SAND-1");
        link.setUse_position_id("SP-SAND-1");
        link.setFx_id("I010102");
        link.setFx_name("混凝土");
        udb.insertFnfxgl(java.util.Collections.singletonList(link), "JZ-SAND-1");

        HzDetailActivity list = openTile();
        Ui.touch(list.getWindow().getDecorView(), "开始见证");
        ChooseSimpleActivity choose = Ui.next(list, ChooseSimpleActivity.class);
        android.view.View chooseRoot = choose.getWindow().getDecorView();
        Ui.touch(chooseRoot, "全部");
        Ui.touch(chooseRoot, "砂石");
        Ui.touch(chooseRoot, "建设用砂");
        Ui.touch(chooseRoot, "天然砂");
        NewCheckActivity form = Ui.next(choose, NewCheckActivity.class);
        // Polled until the new form shows the earlier record's quantity 200, which proves the fill
        // has run.
        assertTrue("filled from the earlier record", ServerRule.waitUntil(() ->
                "200".equals(((EditText) form.findViewById(R.id.edit_db_num)).getText().toString())));
        // The form's private _id is the id it will save under, read reflectively because nothing
        // public exposes it.
        String formId = org.robolectric.util.ReflectionHelpers.getField(form, "_id");
        assertEquals(0, udb.getFbfx(formId).size());
        assertEquals(1, udb.getFbfx("JZ-SAND-1").size());
    }

    /** Sampling starts from a material: recently sampled ones are offered first, and a material typed in by hand is added and picked. */
    @Test
    public void materialIsAddedAndPicked() {
        sampled("JZ-RECENT-1", "矿渣硅酸盐水泥", 0);
        HzDetailActivity list = openTile();
        Ui.touch(list.getWindow().getDecorView(), "开始见证");
        ChooseSimpleActivity choose = Ui.next(list, ChooseSimpleActivity.class);
        assertNotNull(Ui.findText(choose.findViewById(R.id.lv_resent_select), "矿渣硅酸盐水泥"));

        // The same name is added twice; the second add is refused with the toast checked below.
        for (String name : new String[]{"套筒挤压接头-工艺检测", "套筒挤压接头-工艺检测"}) {
            Ui.press(choose.findViewById(R.id.iv_refresh_pro));
            android.app.Dialog add = Ui.dialogWith(R.id.edit_add_name);
            ((EditText) add.findViewById(R.id.edit_add_name)).setText(name);
            Ui.press(((android.app.AlertDialog) add).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        }
        assertEquals("存在同名材料，添加失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        android.view.View chooseRoot = choose.getWindow().getDecorView();
        Ui.touch(chooseRoot, "全部");
        Ui.touch(chooseRoot, "手动录入");
        // The added material is listed under 手动录入 and picking it opens the form with its name.
        Ui.touch(chooseRoot, "套筒挤压接头-工艺检测");
        NewCheckActivity form = Ui.next(choose, NewCheckActivity.class);
        assertEquals("套筒挤压接头-工艺检测", ((EditText) form.findViewById(R.id.ed_material_name)).getText().toString());
        // a sleeve joint's form offers its names
        Ui.touch(form.getWindow().getDecorView(), "选择名称");
        // The name list opens as a popup window, reached through the application's shadow.
        Ui.touch(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "直接滚轧直螺纹套筒");
        assertEquals("直接滚轧直螺纹套筒", ((EditText) form.findViewById(R.id.ed_material_name)).getText().toString());
    }

    /**
     * The host's search finds a material of witness sampling and opens a new sampling record for
     * it; the record is filled from an accepted material batch listed by the server.
     */
    @Test
    public void searchOpensNewRecordFilledFromEntryRecord() {
        // the home's project picker: the pick fetches the projects' people, the samplers among them
        Ui.touch(Robolectric.buildActivity(com.ixvivel.mobile_xmxt.activity.ProjectListActivity_dah.class).setup().get()
                .getWindow().getDecorView(), "滨江花园住宅小区");
        // Picking the project fetches its people; the test waits until samplers for PROJECT are
        // stored, since the form later fills its sampler from them.
        assertTrue(ServerRule.waitUntil(() ->
                !com.ixvivel.mobilewzys.db.UserDBOperation.getInstance().getQyMansByProjectId(PROJECT).isEmpty()));
        // Only module 3 is made available before initQualityModules, so the search covers witness
        // sampling alone.
        Constants.ALL_MODULE_NUMS.clear();
        Constants.ALL_MODULE_NUMS.add(3);
        com.ixvivel.xmxtcommonlib.bean.Module.initQualityModules();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.ixvivel.mobile_xmxt.activity.SearchActivity.class);
        intent.putExtra("homeModuleNum", 101);
        com.ixvivel.mobile_xmxt.activity.SearchActivity search =
                Robolectric.buildActivity(com.ixvivel.mobile_xmxt.activity.SearchActivity.class, intent).setup().get();
        idle();
        ((EditText) search.findViewById(com.ixvivel.mobile_xmxt.R.id.et_content)).setText("钢筋");
        Ui.press(search.findViewById(com.ixvivel.mobile_xmxt.R.id.search_tv));
        Ui.touch(search.getWindow().getDecorView(), "热轧光圆钢筋");
        NewCheckActivity form = Ui.next(search, NewCheckActivity.class);
        // The searched material opens the new record form with material id M002.
        assertEquals("M002", form.getIntent().getStringExtra("material_id"));
        assertEquals("热轧光圆钢筋", ((EditText) form.findViewById(R.id.ed_material_name)).getText().toString());

        // NewCheckActivity hides material_info (since the first commit), so no finger reaches it: clicked as before
        Ui.tapView(form.findViewById(R.id.material_info));
        Ui.ForResult<com.ixvivel.mobilejzqy.activity.MaterialRecordActivity> entries =
                Ui.nextForResult(form, com.ixvivel.mobilejzqy.activity.MaterialRecordActivity.class);
        Ui.touch(entries.activity.getWindow().getDecorView(), "热轧带肋钢筋");
        entries.deliverTo(form);
        // Factory, entry date, entry number and sampler all come from the picked batch listed by
        // the server.
        assertEquals("沙钢集团", ((EditText) form.findViewById(R.id.edit_manufacture_factory)).getText().toString());
        assertEquals("2024-03-01", ((EditText) form.findViewById(R.id.edit_approach_time)).getText().toString());
        assertEquals("20", ((EditText) form.findViewById(R.id.edit_approach_number)).getText().toString());
        assertEquals("the entry record's sampler", "城建集团第一工程公司 孙涛",
                ((EditText) form.findViewById(R.id.edit_qy_user)).getText().toString());
    }

    /** The first view of this type under v, or null. */
    static <T extends android.view.View> T first(android.view.View v, Class<T> type) {
        // Checks v itself first, then its children depth first; a non-group view that does not
        // match gives null.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T t = first(((android.view.ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }
}
