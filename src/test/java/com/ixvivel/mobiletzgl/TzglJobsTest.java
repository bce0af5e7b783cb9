/*
 * Robolectric tests that drive the drawings module inside the host app, screen by screen, through
 * the Ui helpers. Each test checks three things: the server store's records, the files under
 * FileUtils.getDrawingPath(), and the intents or results the screens hand on. The @Before step
 * fills the model_id preference before each test. hvacGroup puts a six-drawing group into the
 * server store before any screen reads it. rowNamed and tick then find that group's rows by
 * scrolling from the top, and Count reads a drawing's downloadCount back from the store.
 */
package com.ixvivel.mobiletzgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvivel.commonlib.util.FileUtils;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.mobiletzgl.activity.DrawingActivity;
import com.ixvivel.mobiletzgl.activity.DrawingSelectActivity;
import com.ixvivel.mobiletzgl.activity.DwgTzActivity;
import com.ixvivel.mobiletzgl.activity.TzglActivity;
import com.ixvivel.mobiletzgl.bean.Drawing;
import com.ixvivel.mobiletzgl.db.UserDBOperation;
import com.ixvivel.mobiletzgl.net.MobileEduService;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.zlys.ZlysHost;
import com.ixvivel.zlys.activity.CheckRecordActivity_New;
import com.ixvivel.zlys.activity.JypSelectActivity;
import com.ixvivel.zlys.activity.NewJypActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Drawings, opened from the host's tile 1 and from a quality-acceptance record, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TzglJobsTest extends ZlysHost {

    /** The modules the user may open, as login stores them. */
    @Before
    public void modules() {
        // Reads FunctionModule from the users record whose userName matches. If that record or
        // field were absent, this line would throw before any test body runs.
        PreferenceUtil.putString("model_id", server.server().store().find("users", "userName", "13800000001").get("FunctionModule").getAsString());
    }

    /**
     * Tile 1: the unit's groups are synced, a group's drawings are downloaded with their changes,
     * and one is opened in the viewer, which switches to its change.
     */
    @Test
    public void groupsSyncAndDrawingsDownload() {
        // Called before the tile opens, so the six-drawing group is already in the store when the
        // groups are synced. The returned names keep their insertion order, which the checks at
        // the end rely on.
        String[] hvac = hvacGroup();
        TzglActivity tzgl = openTile(1, "图纸管理", TzglActivity.class);
        // Group sync runs in the background, so the label is polled. The touch that follows
        // matches the whole label, count in parentheses included.
        assertTrue(waitFor(tzgl, () -> text(tzgl, "建筑(2)") != null));
        Ui.touch(tzgl.getWindow().getDecorView(), "建筑(2)");
        assertTrue(waitFor(tzgl, () -> text(tzgl, "建筑施工图(2)") != null));
        // Waits until some stored drawing has its changes attached before the group is opened, so
        // the rows loaded next can show the change's name that is touched below.
        assertTrue(waitFor(tzgl, this::relationsSynced));
        Ui.touch(tzgl.getWindow().getDecorView(), "建筑施工图(2)");

        DrawingActivity drawings = next(tzgl, DrawingActivity.class);
        assertTrue(waitFor(drawings, () -> text(drawings, "一层平面图") != null));
        // Select all, then download; the downloads finish in the background, so every check on
        // files and counts below polls.
        Ui.touch(drawings.getWindow().getDecorView(), "全选");
        Ui.touch(drawings.getWindow().getDecorView(), "下载");
        // The local name is the drawing's name, an underscore, then the server file's base name.
        // For example, 一层平面图 at /files/tzgl/JS-01.dwg becomes 一层平面图_JS-01.dwg.
        File file = new File(FileUtils.getDrawingPath() + "一层平面图_JS-01.dwg");
        // The length is checked as well as existence, because the file exists from the moment
        // writing starts.
        assertTrue(waitFor(drawings, () -> file.exists() && file.length() == 128));
        File second = new File(FileUtils.getDrawingPath() + "二层平面图_JS-02.dwg");
        // Count returns a String, so it is compared to "1" rather than to a number.
        assertTrue(waitFor(drawings, () -> second.exists() && "1".equals(Count.of(server, "TD-0002"))));
        assertEquals("1", Count.of(server, "TD-0001"));
        // The change TD-0101 is downloaded with its drawing, and the server counts it under its
        // own record.
        assertTrue("the change's download counted under its own id",
                waitFor(drawings, () -> "1".equals(Count.of(server, "TD-0101"))));

        Ui.touch(drawings.getWindow().getDecorView(), "一层平面修改通知单"); // the drawing's change, named in its row
        // getNextStartedActivity removes the intent it returns, so each touch is checked against
        // the intent that touch started.
        Intent change = shadowOf(drawings).getNextStartedActivity();
        assertNotNull(change);
        assertEquals(new File(FileUtils.getDrawingPath() + "一层平面修改通知单_BG-01.dwg").getPath(), change.getStringExtra("path"));
        Ui.touch(drawings.getWindow().getDecorView(), "一层平面图");
        Intent open = shadowOf(drawings).getNextStartedActivity();
        assertNotNull(open);
        assertEquals(DwgTzActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(file.getPath(), open.getStringExtra("path"));

        // Robolectric records started activities without running them, so the viewer is built here
        // from the captured intent.
        DwgTzActivity viewer = org.robolectric.Robolectric.buildActivity(DwgTzActivity.class, open).setup().get();
        settle(viewer);
        assertEquals("一层平面图", ((android.widget.TextView) viewer.findViewById(R.id.tv_common_titles)).getText().toString());
        android.widget.Button changes = (android.widget.Button) viewer.findViewById(R.id.btn_biangeng);
        // The button's count is the drawing's number of changes, one here.
        assertEquals("变更洽商(1)", changes.getText().toString());
        Ui.press(changes);
        // Touching the change's name in the dialog switches the viewer to it, which needs the
        // change's file downloaded above. The toast check below makes sure the last toast was not
        // the request to download it first.
        Ui.touch(dialogWindow(), "一层平面修改通知单");
        assertEquals("一层平面修改通知单", ((android.widget.TextView) viewer.findViewById(R.id.tv_common_titles)).getText().toString());
        assertTrue(new File(FileUtils.getDrawingPath() + "一层平面修改通知单_BG-01.dwg").exists());
        assertNotEquals("请下载查看", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The groups screen is still alive, so it is touched again without being reopened.
        Ui.touch(tzgl.getWindow().getDecorView(), "暖通(6)"); // a group longer than the screen, each drawing found by its name
        Ui.touch(tzgl.getWindow().getDecorView(), "暖通施工图(6)");
        DrawingActivity group = next(tzgl, DrawingActivity.class);
        ListView rows = (ListView) group.findViewById(R.id.lv_drawings);
        assertTrue(waitFor(group, () -> rows.getChildCount() > 0));
        // The last name is ticked first, which scrolls to the bottom. The earlier rows are then
        // brought back by rowNamed scrolling from the top, so each press must land on the row that
        // shows that name, not on a recycled view.
        for (int i = hvac.length - 1; i >= 0; i--) {
            Ui.press(rowNamed(rows, hvac[i]).findViewById(R.id.checkBoxDownlode));
        }
        // Checks the adapter items by index, not the views, so it assumes the list's order matches
        // hvac's insertion order.
        for (int i = 0; i < hvac.length; i++) assertTrue(hvac[i], ((Drawing) rows.getAdapter().getItem(i)).isSelect());
    }

    /**
     * A quality-acceptance record picks drawings: the drawings screen in selection mode returns the chosen ones,
     * up to five, each ticked by its name in a list scrolled as the user does.
     */
    @Test
    public void acceptanceRecordPicksDownloadedDrawing() throws Exception {
        String[] hvac = hvacGroup();
        // The downloads run on their own thread and are joined before any screen opens, so every
        // file is on disk when the pickers list drawings.
        Thread download = new Thread(() -> {
            try {
                MobileEduService.getInstance(app).downLoadPdfFile("/files/tzgl/JS-01.dwg", "一层平面图", null);
                // All six names download the same server file, each to its own local file named
                // after the drawing.
                for (String name : hvac) MobileEduService.getInstance(app).downLoadPdfFile("/files/tzgl/JS-02.dwg", name, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        download.start();
        download.join();

        CheckRecordActivity_New list = openTile(4, "质量验收", CheckRecordActivity_New.class);
        Ui.touch(list.getWindow().getDecorView(), "开始验收");
        JypSelectActivity select = next(list, JypSelectActivity.class);
        Ui.touch(select.getWindow().getDecorView(), "主体结构");
        Ui.touch(select.getWindow().getDecorView(), "混凝土结构");
        assertTrue(waitFor(select, () -> text(select, "钢筋") != null));
        Ui.touch(select.getWindow().getDecorView(), "钢筋");
        Ui.touch(select.getWindow().getDecorView(), "钢筋安装检验批");
        NewJypActivity newJyp = next(select, NewJypActivity.class);

        Ui.assertWordedOnPhone(newJyp.findViewById(com.ixvivel.zlys.R.id.iv_select_drawing));
        Ui.press(newJyp.findViewById(com.ixvivel.zlys.R.id.iv_select_drawing));
        // nextForResult captures the activity started for a result together with its request,
        // whose code must be 101.
        Ui.ForResult<TzglActivity> tzgl = Ui.nextForResult(newJyp, TzglActivity.class);
        assertEquals(101, tzgl.request.requestCode);
        TzglActivity picker = tzgl.activity;
        assertTrue(waitFor(picker, () -> text(picker, "建筑(2)") != null));
        Ui.touch(picker.getWindow().getDecorView(), "建筑(2)");
        Ui.touch(picker.getWindow().getDecorView(), "建筑施工图(2)");

        Ui.ForResult<DrawingSelectActivity> chooser = Ui.nextForResult(picker, DrawingSelectActivity.class);
        DrawingSelectActivity choose = chooser.activity;
        assertTrue(waitFor(choose, () -> text(choose, "一层平面图") != null));
        // 二层平面图 was not downloaded in this test, and the chooser must leave it out.
        assertTrue(text(choose, "二层平面图") == null);
        // Only one row is listed, so findViewById reaches that row's tick.
        Ui.press(choose.findViewById(com.ixvivel.mobiletzgl.R.id.img_drawing_selected));
        // The label shows chosen over the limit: one of five.
        assertNotNull(text(choose, "已选择（1/5）张"));
        Ui.press(choose.findViewById(com.ixvivel.mobiletzgl.R.id.iv_common_back));
        // deliverTo hands the chooser's result back to the picker, which then shows the same
        // count.
        chooser.deliverTo(picker);
        assertNotNull(text(picker, "已选择（1/5）张"));

        Ui.touch(picker.getWindow().getDecorView(), "暖通(6)");
        Ui.touch(picker.getWindow().getDecorView(), "暖通施工图(6)");
        Ui.ForResult<DrawingSelectActivity> more = Ui.nextForResult(picker, DrawingSelectActivity.class);
        ListView rows = (ListView) more.activity.findViewById(com.ixvivel.mobiletzgl.R.id.lv_drawings);
        assertTrue(ServerRule.waitUntil(() -> rows.getChildCount() > 0));
        // TD-0001 is already chosen, so the first four names here bring the total to five. The
        // fifth name, 暖通一层, is refused with the toast checked next.
        for (String name : new String[] {"暖通五层", "暖通屋面", "暖通二层", "暖通三层", "暖通一层"}) tick(rows, name);
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("最多选择5张图纸"));
        assertNotNull(text(more.activity, "已选择（5/5）张"));
        for (int i = 0; i < hvac.length; i++) { // each row's tick shows whether its drawing is chosen
            View row = Ui.showRow(rows, i);
            String name = ((android.widget.TextView) row.findViewById(com.ixvivel.mobiletzgl.R.id.tv_name_num)).getText().toString();
            // A row should be ticked unless it is 暖通一层, which was refused, or 暖通四层, which was
            // never touched.
            assertEquals(name, !name.equals("暖通一层") && !name.equals("暖通四层"),
                    ((android.widget.CheckBox) row.findViewById(com.ixvivel.mobiletzgl.R.id.img_drawing_selected)).isChecked());
        }
        Ui.press(more.activity.findViewById(com.ixvivel.mobiletzgl.R.id.iv_common_back));
        more.deliverTo(picker);

        Ui.press(picker.findViewById(com.ixvivel.mobiletzgl.R.id.iv_common_back));
        // Backing out of the picker sets result code 102 with the chosen list.
        assertEquals(102, shadowOf(picker).getResultCode());
        List<Drawing> chosen = (List<Drawing>) shadowOf(picker).getResultIntent().getSerializableExtra("drawingsSelect");
        assertEquals(5, chosen.size());
        // The list keeps the order of choosing: the earlier drawing TD-0001 first, then 暖通五层 and
        // 暖通屋面 as ticked.
        assertEquals("TD-0001", chosen.get(0).get_id());
        assertEquals("暖通五层", chosen.get(1).getName());
        assertEquals("暖通屋面", chosen.get(2).getName());
        // Delivers the picker's result to the record screen, whose list must show all five.
        tzgl.deliverTo(newJyp);
        ListView shown = (ListView) newJyp.findViewById(com.ixvivel.zlys.R.id.lv_drawing_path);
        assertEquals(5, shown.getAdapter().getCount());
    }

    /** A group of six drawings (暖通施工图), more than a screen shows, on the server. */
    private String[] hvacGroup() {
        String[] hvac = {"暖通一层", "暖通二层", "暖通三层", "暖通四层", "暖通五层", "暖通屋面"};
        // A top-level group with an empty pid and a child group whose pid points at it, both under
        // the unit MONOMER. Gson's lenient JsonParser accepts the single-quoted, unquoted-key
        // text.
        server.server().store().insert("tzglClassify", com.google.gson.JsonParser.parseString(
                "{_id:'TR-0009',unit_pro_id:'" + MONOMER + "',pid:'',classify_name:'暖通'}").getAsJsonObject());
        server.server().store().insert("tzglClassify", com.google.gson.JsonParser.parseString(
                "{_id:'TC-0009',unit_pro_id:'" + MONOMER + "',pid:'TR-0009',classify_name:'暖通施工图'}").getAsJsonObject());
        for (int i = 0; i < hvac.length; i++) {
            // Ids run TD-0900 to TD-0905; for example, i = 3 gives TD-0903 for 暖通四层. All six share
            // type 0 and one server path.
            server.server().store().insert("tzglDrawings", com.google.gson.JsonParser.parseString(
                    "{_id:'TD-090" + i + "',classify_id:'TC-0009',type:0,name:'" + hvac[i] + "',path:'/files/tzgl/JS-02.dwg'}").getAsJsonObject());
        }
        return hvac;
    }

    /** Scrolls the list row by row from the top, as the user does, until the drawing's name shows; returns its row. */
    private static View rowNamed(ListView rows, String name) {
        // The loop stops at once if the name is already visible; otherwise it shows rows from
        // index 0 until the name appears or every index has been shown.
        for (int i = 0; text(rows, name) == null && i < rows.getCount(); i++) Ui.showRow(rows, i);
        // Fails with the name if scrolling through the whole list never shows it.
        assertNotNull(name + " never shows", text(rows, name));
        return rowOf(text(rows, name));
    }

    /** Touches the tick of the drawing's row in the chooser, found by its name. */
    private static void tick(ListView rows, String name) {
        Ui.press(rowNamed(rows, name).findViewById(com.ixvivel.mobiletzgl.R.id.img_drawing_selected));
    }

    /** Whether the sync's last step, the relations of the drawings to their changes, is stored. */
    private boolean relationsSynced() {
        // Loads group TC-0001's stored drawings, then lets getDrawings fill each one's children.
        // The method is true as soon as any drawing has a non-null child list.
        List<Drawing> group = UserDBOperation.getInstance(app).getDrawingsByClassifyId("TC-0001", 0);
        UserDBOperation.getInstance(app).getDrawings(group, 0);
        for (Drawing d : group) if (d.getChilds() != null) return true;
        return false;
    }

    /** The server's download count of a drawing. */
    static final class Count {
        static String of(ServerRule server, String drawingId) {
            com.google.gson.JsonObject d = server.server().store().find("tzglDrawings", "_id", drawingId);
            // Returns null when the drawing is missing or has no count yet. getAsString gives "1"
            // for both a numeric 1 and the string "1".
            return d == null || !d.has("downloadCount") ? null : d.get("downloadCount").getAsString();
        }
    }

    /** A chosen drawing's row, scrolled away and back, still shows the drawing's icon. */
    @Test
    public void chosenDrawingKeepsItsIcon() throws Exception {
        String[] hvac = hvacGroup();
        Thread download = new Thread(() -> {
            try {
                // Only the six drawings of the group are downloaded, so all of them are listed in
                // the chooser.
                for (String name : hvac) MobileEduService.getInstance(app).downLoadPdfFile("/files/tzgl/JS-02.dwg", name, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        download.start();
        download.join();
        Intent pick = new Intent(app, TzglActivity.class); // as a quality-acceptance record asks for drawings
        pick.putExtra("drawingsSelect", new java.util.ArrayList<Drawing>());
        pick.putExtra("interFlag", 1);
        // Built straight from the intent, with no acceptance record behind it.
        TzglActivity picker = org.robolectric.Robolectric.buildActivity(TzglActivity.class, pick).setup().get();
        assertTrue(waitFor(picker, () -> text(picker, "暖通(6)") != null));
        Ui.touch(picker.getWindow().getDecorView(), "暖通(6)");
        Ui.touch(picker.getWindow().getDecorView(), "暖通施工图(6)");
        DrawingSelectActivity choose = Ui.nextForResult(picker, DrawingSelectActivity.class).activity;
        ListView rows = (ListView) choose.findViewById(R.id.lv_drawings);
        assertTrue(ServerRule.waitUntil(() -> rows.getChildCount() > 0));
        // Ticks 暖通一层, then scrolls to the last row, 暖通屋面, which can scroll the ticked row away.
        // Finding 暖通一层 again scrolls back from the top.
        tick(rows, "暖通一层");
        rowNamed(rows, "暖通屋面");
        View row = rowNamed(rows, "暖通一层");
        assertTrue(((android.widget.CheckBox) row.findViewById(R.id.img_drawing_selected)).isChecked());
        // getCreatedFromResId tells which drawable resource the row's icon came from; it must
        // still be the drawing icon after the row is reused.
        assertEquals(R.drawable.drawing, shadowOf(((android.widget.ImageView) row.findViewById(R.id.img_item)).getDrawable()).getCreatedFromResId());
    }
}
