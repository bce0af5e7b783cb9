/*
 * Robolectric tests that seed a record and a drawing file, then open AcceptanceRecordActivity with
 * the record's jypId and jypRecordId extras and tap the "轴线位置(mm)" item to reach
 * DrawingCheckActivity_New. Points are marked by sending touch events to the last child of the cad
 * container, and values are typed on the popup keypad. Each value is saved at once to the item
 * record for "ji-concrete-2" as '|'-joined values and "x,y" pairs, so the assertions read the
 * database after each step. The helpers mark and tap hold the shared gesture sequence.
 */
package com.ixvivel.zlys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.zlys.activity.AcceptanceRecordActivity;
import com.ixvivel.zlys.activity.DrawingCheckActivity_New;
import com.ixvivel.zlys.bean.JypItemRecord;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.bean.Photo;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * A check item measured on the record's drawing: points marked on the drawing (CAD stand-in),
 * a value entered at each, the item judged from them, and a point deleted by holding it.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingCheckTest extends ZlysHost {

    @Test
    public void pointsMarkedOnTheDrawingJudgeTheItem() throws Exception {
        rememberUnit();
        UserDBOperation udb = UserDBOperation.getInstance();
        JypRecord rec = new JypRecord();
        rec.setId("rec-dwg");
        rec.setPid("");
        rec.setUserId(USER);
        rec.setJypId("jyp-concrete");
        rec.setProjectId(MONOMER);
        rec.setCheckPosition("2层顶板");
        rec.setCheckTime(TimeUtil.longToDate1(System.currentTimeMillis()));
        rec.setRecheckResult(-1);
        rec.setCapacity("10");
        rec.setItemId("item-020102");
        assertTrue(udb.insertJypRecord(rec));
        File dir = new File(FileUtil.getDrawingPath());
        // The drawing directory is created first, or opening the file stream below would fail.
        dir.mkdirs();
        File dwg = new File(dir, "plan.dwg");
        try (FileOutputStream out = new FileOutputStream(dwg)) {
            out.write("AC1027 drawing".getBytes("UTF-8"));
        }
        Photo drawing = new Photo();
        drawing.setId("dwg-1");
        drawing.setHcRecordId("rec-dwg");
        drawing.setPath(dwg.getPath());
        drawing.setName("plan.dwg");
        // Photo type 1 marks this row as a drawing of the record, and the picker later lists its
        // name "plan.dwg".
        drawing.setPhoto_type(1);
        assertTrue(udb.insertPhoto(drawing));

        Intent intent = new Intent(app, AcceptanceRecordActivity.class);
        intent.putExtra("jypId", "jyp-concrete");
        intent.putExtra("jypRecordId", "rec-dwg");
        AcceptanceRecordActivity record = Robolectric.buildActivity(AcceptanceRecordActivity.class, intent).setup().get();
        assertTrue(waitFor(record, () -> text(record, "轴线位置(mm)") != null));
        click(record, "轴线位置(mm)");
        DrawingCheckActivity_New check = next(record, DrawingCheckActivity_New.class);
        // The ruler bar turning visible is the sign that the drawing has loaded.
        assertTrue("drawing opened", waitFor(check, () -> check.findViewById(R.id.ll_ruler).getVisibility() == View.VISIBLE));
        ViewGroup cad = check.findViewById(R.id.ly_view_cad);
        // Touches go to the container's last child, the view that takes the marks.
        View view = cad.getChildAt(cad.getChildCount() - 1);

        // With the limit of ±8, the values 5 and 3 pass and 12 fails, giving 2 passing points of
        // 3, which fails the item (pass = 2).
        mark(check, view, 200, 300, "5");
        mark(check, view, 600, 900, "12");
        mark(check, view, 400, 500, "3");
        JypItemRecord item = udb.getJypItemRecord("rec-dwg", "ji-concrete-2");
        assertEquals("5|12|3", item.getCheck_content());
        assertEquals("200.0,300.0|600.0,900.0|400.0,500.0", item.getPointXY());
        assertEquals("one of three points out of ±8 fails the item", 2, item.getPass());
        assertEquals(2, item.getPassPointNum());
        assertEquals(3, item.getTotalPointNum());

        // holding the failed point offers to delete it
        long t = SystemClock.uptimeMillis();
        // A down event is sent at the failing point (600,900), and the looper idles past the
        // long-press timeout plus 100 ms so the long press fires and its delete dialog opens;
        // after "确定" confirms, the up event closes the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 900, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        click(check, text(dialogWindow(), "确定"));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 600, 900, 0));
        settle(check);
        item = udb.getJypItemRecord("rec-dwg", "ji-concrete-2");
        // The remaining points keep their order once the middle one is deleted.
        assertEquals("5|3", item.getCheck_content());
        assertEquals("200.0,300.0|400.0,500.0", item.getPointXY());

        // the bar under the drawing: the last item goes no further, the view resets, the picker lists the record's drawings
        click(check, "下一个");
        // The record has no item after this one, so "下一个" only shows a toast.
        assertEquals("最后一条数据了", ShadowToast.getTextOfLatestToast());
        click(check, "重置");
        click(check, "图纸");
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(text(picker, "plan.dwg"));
        click(check, text(picker, "关闭"));

        // Leaving the screen re-judges the item: with 12 removed, both values lie within ±8, so it
        // passes (1) with 2 points and keeps the drawing's path.
        check.onBackPressed();
        assertTrue(check.isFinishing());
        item = udb.getJypItemRecord("rec-dwg", "ji-concrete-2");
        assertEquals("two points within ±8 pass a batch of 10", 1, item.getPass());
        assertEquals(2, item.getTotalPointNum());
        assertEquals(dwg.getPath(), item.getDrawingPath());
    }

    /** A point given only "-" and "." on the keypad is kept as a point without a value. */
    @Test
    public void minusAndPointAloneLeaveThePointWithoutValue() throws Exception {
        rememberUnit();
        UserDBOperation udb = UserDBOperation.getInstance();
        JypRecord rec = new JypRecord();
        rec.setId("rec-dwg2");
        rec.setPid("");
        rec.setUserId(USER);
        rec.setJypId("jyp-concrete");
        rec.setProjectId(MONOMER);
        rec.setCheckPosition("3层顶板");
        rec.setCheckTime(TimeUtil.longToDate1(System.currentTimeMillis()));
        rec.setRecheckResult(-1);
        rec.setCapacity("10");
        rec.setItemId("item-020102");
        assertTrue(udb.insertJypRecord(rec));
        File dir = new File(FileUtil.getDrawingPath());
        dir.mkdirs();
        File dwg = new File(dir, "plan2.dwg");
        try (FileOutputStream out = new FileOutputStream(dwg)) {
            out.write("AC1027 drawing".getBytes("UTF-8"));
        }
        Photo drawing = new Photo();
        drawing.setId("dwg-2");
        drawing.setHcRecordId("rec-dwg2");
        drawing.setPath(dwg.getPath());
        drawing.setName("plan2.dwg");
        drawing.setPhoto_type(1);
        assertTrue(udb.insertPhoto(drawing));

        Intent intent = new Intent(app, AcceptanceRecordActivity.class);
        intent.putExtra("jypId", "jyp-concrete");
        intent.putExtra("jypRecordId", "rec-dwg2");
        AcceptanceRecordActivity record = Robolectric.buildActivity(AcceptanceRecordActivity.class, intent).setup().get();
        assertTrue(waitFor(record, () -> text(record, "轴线位置(mm)") != null));
        click(record, "轴线位置(mm)");
        DrawingCheckActivity_New check = next(record, DrawingCheckActivity_New.class);
        assertTrue("drawing opened", waitFor(check, () -> check.findViewById(R.id.ll_ruler).getVisibility() == View.VISIBLE));
        ViewGroup cad = check.findViewById(R.id.ly_view_cad);
        View view = cad.getChildAt(cad.getChildCount() - 1);

        // As in mark, the first tap places the point and the second opens the value keypad.
        click(check, "标记");
        tap(view, 200, 300);
        tap(view, 200, 300);
        settle(check);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(check, pop.findViewById(R.id.bt_minus));
        click(check, pop.findViewById(R.id.bt_point));
        assertEquals("-.", ((EditText) pop.findViewById(R.id.et_result)).getText().toString());
        click(check, pop.findViewById(R.id.bt_input_ok));
        JypItemRecord item = udb.getJypItemRecord("rec-dwg2", "ji-concrete-2");
        // A value made of only "-." is stored as the text "null", while the point's coordinates
        // are kept.
        assertEquals("null", item.getCheck_content());
        assertEquals("200.0,300.0", item.getPointXY());
    }

    /** Marks a point at (x, y), taps it and enters the value on the keypad. */
    private static void mark(DrawingCheckActivity_New check, View view, float x, float y, String value) {
        click(check, "标记");
        tap(view, x, y);
        tap(view, x, y);
        settle(check);
        PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("value keypad", input);
        View pop = input.getContentView();
        // Each character presses the button whose id is "bt_" followed by that character, so "12"
        // presses bt_1 and then bt_2; a value can only use characters that have such a button.
        for (char c : value.toCharArray()) {
            click(check, pop.findViewById(pop.getResources().getIdentifier("bt_" + c, "id", pop.getContext().getPackageName())));
        }
        assertEquals(value, ((EditText) pop.findViewById(R.id.et_result)).getText().toString());
        click(check, pop.findViewById(R.id.bt_input_ok));
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up share one down time and are 50 ms apart, well under the long-press timeout,
        // so the pair counts as a tap; idling the looper then runs the handlers it posted.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
