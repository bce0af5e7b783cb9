/*
 * Drives the drawing screens end to end under Robolectric, on the state CommonHost prepares and
 * the server ServerRule starts. A test writes a small file into the JKYDrawing folder. It opens
 * the file from a form's drawing field, or directly in DrawingTypeActivity or DwgActivityNew. It
 * places points by sending raw touch events to the drawing view, then fills each point's popup
 * form. Results between activities are handed over by hand with receiveResult, because each screen
 * is built on its own. Outcomes are checked in the records database, in the result intent or in
 * the server's sgPhotos store.
 */
package com.ixvivel.xmxtcommonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.xmxtcommonlib.activity.CheckFormRecordList;
import com.ixvivel.xmxtcommonlib.activity.CommonFormViewActivity;
import com.ixvivel.xmxtcommonlib.activity.DrawingTypeActivity;
import com.ixvivel.xmxtcommonlib.activity.DwgActivityNew;
import com.ixvivel.xmxtcommonlib.activity.ExampleSelectActivity;
import com.ixvivel.xmxtcommonlib.bean.CheckInfoDetail;
import com.ixvivel.xmxtcommonlib.bean.MarkerPoint;
import com.ixvivel.xmxtcommonlib.db.GdjtUserDataDBOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The drawing marker screens on the CAD stand-in: check points placed on a form's drawing, each
 * with its own small form, saved with the record and the drawing uploaded with it; and the marker
 * picker whose points come back as "x,y|x,y".
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingMarkerTest extends CommonHost {

    /**
     * The full path for one record: pick plan.dwg in the form's drawing field, then add one check
     * point. Fill the point's 检查情况 field through its symbol, example and voice buttons, and save
     * both the point and the record. Then check the stored record and marker, and that the upload
     * carries the drawing.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // measures text as a phone does
    public void checkPointOnTheFormDrawingIsSavedWithTheRecord() throws Exception {
        File drawing = drawing("plan.dwg");
        Constants.MODULE_TYPE = 7;
        Intent open = new Intent();
        open.putExtra("intent_from", 1);
        open.putExtra("TableId", "N-0-GJ");
        open.putExtra("TableName", "钢筋隐蔽验收记录");
        CommonFormViewActivity form = start(CommonFormViewActivity.class, open);
        // The drawing field's folder button is looked up again until it exists, since the form
        // builds its rows after setup.
        assertTrue(waitFor(form, () -> form.findViewById(R.id.item_eleven_value_img_folder) != null));
        press(form, form.findViewById(R.id.item_eleven_value_img_folder));
        // The dialog lists the files of the drawing folder. Tapping plan.dwg makes the form ask
        // for the marking screen, with the file's path as drawingPath.
        click(form, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "plan.dwg");
        // peek leaves the intent queued so next() can still start it, and toDrawing is kept to
        // route the marking screen's result back later.
        Intent toDrawing = shadowOf(form).peekNextStartedActivity();
        assertEquals(drawing.getPath(), toDrawing.getStringExtra("drawingPath"));

        DrawingTypeActivity marking = next(form, DrawingTypeActivity.class);
        View dwg = ((ViewGroup) marking.findViewById(R.id.ly_view_drawing)).getChildAt(0);
        // The drawing view is the first child of ly_view_drawing. Its isLoaded is polled because
        // loading ends only after setup.
        assertTrue("drawing opened", waitFor(marking, ((com.opendesign.android.TeighaDwgView) dwg)::isLoaded));
        // Two more seconds of main-looper time let work posted after loading run before the
        // buttons are checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        com.ixvivel.mobilejzqy.Ui.assertWorded(marking.findViewById(R.id.iv_swich));
        com.ixvivel.mobilejzqy.Ui.assertWorded(marking.findViewById(R.id.ibtn_add_markers));
        press(marking, marking.findViewById(R.id.ibtn_add_markers));
        // Two taps on one spot: the first places the point and the second, landing on it, opens
        // its form, as pointForm does.
        tap(dwg, 200, 300);
        tap(dwg, 200, 300);
        settle(marking);
        // The point's form is a PopupWindow, taken as the latest one the application shadow saw.
        PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("check point form", input);
        View pop = input.getContentView();
        ((EditText) pop.findViewById(R.id.item_zero_value_et)).setText("A轴柱");
        EditText content = pop.findViewById(R.id.content_et);
        // on the phone the point's 检查情况 field keeps room for its text beside its three buttons
        com.ixvivel.mobilejzqy.Ui.layOutOnPhone(pop);
        // The widths mean something only after the phone-sized layout just above. The field must
        // be at least as wide as its label item_two_field_tv.
        assertTrue("检查情况 field " + content.getWidth() + " px wide", content.getWidth() >= pop.findViewById(R.id.item_two_field_tv).getWidth());
        // the point's 符号, 范例 and 语音 write into its field
        press(marking, pop.findViewById(R.id.special_iv));
        // The symbol dialog's ± entry goes straight into the content field.
        click(marking, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "±");
        assertEquals("±", content.getText().toString());
        press(marking, pop.findViewById(R.id.content_iv));
        // The example screen is asked for with a result. Its table_id is the content field's id,
        // the same key the field's value is stored under further down.
        Intent toExamples = shadowOf(marking).peekNextStartedActivityForResult().intent;
        assertEquals("N-0-GJ-D20-P2", toExamples.getStringExtra("table_id"));
        ExampleSelectActivity examples = next(marking, ExampleSelectActivity.class);
        click(examples, "搭接长度及接头位置符合规范要求。");
        click(examples, "确定");
        // The picked example comes back through receiveResult and is added on a new line after the
        // ±.
        shadowOf(marking).receiveResult(toExamples, shadowOf(examples).getResultCode(), shadowOf(examples).getResultIntent());
        assertEquals("±\n搭接长度及接头位置符合规范要求。", content.getText().toString());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With XFYY_LOGIN false, the voice button tries to sign in to speech. The flag must still
        // be false afterwards.
        Constants.XFYY_LOGIN = false;
        press(marking, pop.findViewById(R.id.voice_iv));
        assertFalse("a failed speech login is tried again on the next tap", Constants.XFYY_LOGIN);
        press(marking, content); // the user touches the field to write in it
        content.setText("钢筋间距合格");
        // Saving the point's form, then confirming, finishes the marking screen with result code
        // 21. That result and its intent are passed back to the form through toDrawing.
        press(marking, pop.findViewById(R.id.pop_save_btn));
        press(marking, marking.findViewById(R.id.btn_confirm));
        assertTrue(marking.isFinishing());
        assertEquals(21, shadowOf(marking).getResultCode());
        shadowOf(form).receiveResult(toDrawing, 21, shadowOf(marking).getResultIntent());

        // 保存 stores the record with its drawing and point, and the form finishes once that is
        // done.
        click(form, "保存");
        assertTrue("saved", waitFor(form, form::isFinishing));
        // The first page of 20 for this project and user must hold just this record, so no earlier
        // test may leave records behind.
        List<CheckInfoDetail> records = GdjtUserDataDBOperation.getInstance().getFormListInfo(PROJECT, USER, 1, 20);
        assertEquals(1, records.size());
        assertEquals(drawing.getPath(), records.get(0).getDrawingPath());
        List<MarkerPoint> points = GdjtUserDataDBOperation.getInstance().getMarkPoint(records.get(0).getuTableID());
        assertEquals(1, points.size());
        assertEquals("A轴柱", points.get(0).getName());
        // The first point gets sort 0. Its field values are kept in a map keyed by that sort,
        // under the drawing field N-0-GJ-D20.
        assertEquals("0", points.get(0).getSort());
        assertEquals("钢筋间距合格", GdjtUserDataDBOperation.getInstance()
                .getMarkPointInfo(records.get(0).getuTableID(), "N-0-GJ-D20").get("0").getString("N-0-GJ-D20-P2"));

        // the drawing goes up with the record
        CheckFormRecordList list = next(form, CheckFormRecordList.class);
        // The record list is the screen the form asked for after saving, and it shows the record
        // under its table name.
        assertTrue(waitFor(list, () -> text(list, "钢筋隐蔽验收记录") != null));
        // Ticking the row's box, then the upload button, sends the record. The wait polls the
        // server's store until one sgPhotos entry has come in.
        press(list, list.findViewById(R.id.ckb_upload));
        press(list, list.findViewById(R.id.ibtn_upload));
        assertTrue("drawing uploaded", waitFor(list, () -> server.server().store().all("sgPhotos").size() == 1));
        // The entry points to the record by checkID and carries the file's extension and its byte
        // size.
        JsonObject sent = server.server().store().all("sgPhotos").get(0);
        assertEquals(records.get(0).getuTableID(), sent.get("checkID").getAsString());
        assertEquals("dwg", sent.get("extension").getAsString());
        assertEquals(drawing.length(), sent.get("size").getAsLong());
    }

    /** A record saved with a drawing and then edited and saved again still sends its drawing on upload. */
    @Test
    public void editedRecordStillSendsItsDrawing() throws Exception {
        // The record is saved with plan.dwg but no points, then reopened, saved again and
        // uploaded.
        File drawing = drawing("plan.dwg");
        Constants.MODULE_TYPE = 7;
        Intent open = new Intent();
        open.putExtra("intent_from", 1);
        open.putExtra("TableId", "N-0-GJ");
        open.putExtra("TableName", "钢筋隐蔽验收记录");
        CommonFormViewActivity form = start(CommonFormViewActivity.class, open);
        try {
            assertTrue(waitFor(form, () -> form.findViewById(R.id.item_eleven_value_img_folder) != null));
            press(form, form.findViewById(R.id.item_eleven_value_img_folder));
            click(form, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "plan.dwg");
            // getNextStartedActivity takes the marking screen's request off the queue without
            // starting it. No points are placed, and the next screen started is the record list.
            assertEquals(DrawingTypeActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
            click(form, "保存");
            assertTrue("saved", waitFor(form, form::isFinishing));
            CheckFormRecordList list = next(form, CheckFormRecordList.class);
            assertTrue(waitFor(list, () -> text(list, "钢筋隐蔽验收记录") != null));

            // Long-pressing the row opens a menu dialog whose 修改 entry reopens the record in a new
            // CommonFormViewActivity.
            longPress(list, list.findViewById(R.id.ll_check_list));
            click(list, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改");
            CommonFormViewActivity edit = next(list, CommonFormViewActivity.class);
            // The reopened form must show plan.dwg as its saved drawing before it is saved again.
            assertTrue(waitFor(edit, () -> text(edit, "plan.dwg") != null));
            click(edit, "保存");
            assertTrue("saved again", waitFor(edit, edit::isFinishing));
            CheckFormRecordList edited = next(edit, CheckFormRecordList.class);
            assertTrue(waitFor(edited, () -> text(edited, "钢筋隐蔽验收记录") != null));
            press(edited, edited.findViewById(R.id.ckb_upload));
            press(edited, edited.findViewById(R.id.ibtn_upload));
            // After the edit, the upload must still carry one sgPhotos entry whose size equals the
            // file's length.
            assertTrue("drawing uploaded", waitFor(edited, () -> server.server().store().all("sgPhotos").size() == 1));
            assertEquals(drawing.length(), server.server().store().all("sgPhotos").get(0).get("size").getAsLong());
        } finally {
            // Runs even when an assert fails, so the next test starts without this project's form
            // records.
            deleteFormRecords();
        }
    }

    /**
     * The picker opens site.dwg with one point given at 40,60 through point_xy.
     */
    @Test
    public void markersComeBackAsPointList() throws Exception {
        File drawing = drawing("site.dwg");
        Intent open = new Intent();
        open.putExtra("file", drawing.getPath());
        open.putExtra("filename", "site.dwg");
        open.putExtra("point_xy", "40.0,60.0");
        DwgActivityNew picker = start(DwgActivityNew.class, open);
        // Three seconds of main-looper time are run so the drawing can load before it is touched.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View dwg = ((ViewGroup) picker.findViewById(R.id.linearlayout_tzgl)).getChildAt(0);

        // the window lays itself out at the phone's size, where 标记 shows
        com.ixvivel.mobilejzqy.Ui.assertWordedOnPhone(picker.findViewById(R.id.ibtn_add_markers));
        press(picker, picker.findViewById(R.id.ibtn_add_markers));
        // With marker mode on, a tap at 300,500 adds a point. A tap on the given 40,60 point
        // brings up a dialog. Confirming it leaves only the new point in the result.
        tap(dwg, 300, 500);
        tap(dwg, 40, 60);
        click(picker, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        press(picker, picker.findViewById(R.id.btn_confirm));
        assertTrue(picker.isFinishing());
        // The picker answers with code 200, point_xy as 300.0,500.0 and the file path passed back
        // unchanged.
        assertEquals(200, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("300.0,500.0", result.getStringExtra("point_xy"));
        assertEquals(drawing.getPath(), result.getStringExtra("file"));
    }

    /** Each check point's form shows its own values: a point left unsaved before a saved one opens empty, and a new point does not show the values of the point opened last. */
    @Test
    public void eachCheckPointFormShowsOnlyItsOwnValues() throws Exception {
        // Opened straight from the drawing path, the field id N-0-GJ-D20 and FLAG_ADD, without a
        // form in front of it.
        File drawing = drawing("grid.dwg");
        Intent open = new Intent();
        open.putExtra("drawingPath", drawing.getPath());
        open.putExtra("tableDetailID", "N-0-GJ-D20");
        open.putExtra("intent_from", DrawingTypeActivity.FLAG_ADD);
        DrawingTypeActivity marking = start(DrawingTypeActivity.class, open);
        View dwg = ((ViewGroup) marking.findViewById(R.id.ly_view_drawing)).getChildAt(0);
        assertTrue("drawing opened", waitFor(marking, ((com.opendesign.android.TeighaDwgView) dwg)::isLoaded));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        press(marking, marking.findViewById(R.id.ibtn_add_markers));
        tap(dwg, 100, 100);
        // Marker mode is turned on again before the second point is placed at 100,300.
        press(marking, marking.findViewById(R.id.ibtn_add_markers));
        tap(dwg, 100, 300);

        // The second point is named and saved first, so the first point, never saved, must then
        // open with an empty name.
        View second = pointForm(marking, dwg, 100, 300);
        ((EditText) second.findViewById(R.id.item_zero_value_et)).setText("B柱");
        press(marking, second.findViewById(R.id.pop_save_btn));
        View first = pointForm(marking, dwg, 100, 100);
        assertEquals("", ((EditText) first.findViewById(R.id.item_zero_value_et)).getText().toString());
        ((EditText) first.findViewById(R.id.item_zero_value_et)).setText("A柱");
        press(marking, first.findViewById(R.id.pop_save_btn));
        // Reopening the second point must show its own B柱, not the A柱 of the form opened just
        // before. Cancel closes it.
        second = pointForm(marking, dwg, 100, 300);
        assertEquals("B柱", ((EditText) second.findViewById(R.id.item_zero_value_et)).getText().toString());
        press(marking, second.findViewById(R.id.pop_cancel_btn));

        // A point added after all that must open empty, not with the values of the point opened
        // last.
        press(marking, marking.findViewById(R.id.ibtn_add_markers));
        tap(dwg, 100, 500);
        View third = pointForm(marking, dwg, 100, 500);
        assertEquals("", ((EditText) third.findViewById(R.id.item_zero_value_et)).getText().toString());
    }

    /** A check point's ticked box is saved ticked and shows ticked when the point's form opens again. */
    @Test
    public void tickedBoxOfACheckPointOpensTicked() throws Exception {
        // Adds a row to T_TableDetail in gdjt.db under the field N-0-GJ-D20, and the point form
        // shows it as the box cbx_type_nine. The row is written in place and is not taken out
        // after the test.
        SQLiteDatabase forms = SQLiteDatabase.openDatabase(new File(FileUtil.getDBpath(), "gdjt.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        forms.execSQL("INSERT INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, PDetailID) VALUES"
                + " ('N-0-GJ-D20-P3', 'N-0-GJ', 3, 9, '已整改', 0, 'N-0-GJ-D20')");
        forms.close();
        Intent open = new Intent();
        open.putExtra("drawingPath", drawing("tick.dwg").getPath());
        open.putExtra("tableDetailID", "N-0-GJ-D20");
        DrawingTypeActivity marking = start(DrawingTypeActivity.class, open);
        View dwg = ((ViewGroup) marking.findViewById(R.id.ly_view_drawing)).getChildAt(0);
        assertTrue("drawing opened", waitFor(marking, ((com.opendesign.android.TeighaDwgView) dwg)::isLoaded));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        press(marking, marking.findViewById(R.id.ibtn_add_markers));
        tap(dwg, 100, 100);
        View form = pointForm(marking, dwg, 100, 100);
        ((CheckBox) form.findViewById(R.id.cbx_type_nine)).setChecked(true);
        press(marking, form.findViewById(R.id.pop_save_btn));
        // Opening the point again reads its saved values back, so the box must come up ticked.
        assertTrue(((CheckBox) pointForm(marking, dwg, 100, 100).findViewById(R.id.cbx_type_nine)).isChecked());
    }

    /** A finger on the placed point, then the form that opens for it. */
    private static View pointForm(DrawingTypeActivity marking, View dwg, float x, float y) {
        // Tapping the placed point opens its popup. Settling lets the popup show before the latest
        // one is read.
        tap(dwg, x, y);
        settle(marking);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Writes a small file of fixed text into SD_PATH/JKYDrawing, replacing any file of that name.
     * The form's dialog and the viewers find it there, and its length is the size the upload must
     * report.
     */
    private static File drawing(String name) throws Exception {
        File dir = new File(Constants.SD_PATH, "JKYDrawing");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("AC1027 drawing".getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * A down event and an up event 50 ms later at one spot, sent straight to the view with no
     * window hit test. x and y are in the view's own coordinates.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs whatever the tap posted to the main looper before the caller checks the
        // result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
