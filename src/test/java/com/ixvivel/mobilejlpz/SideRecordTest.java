/*
 * Covers a record built entirely through screens, and a result arriving on a record screen with no
 * photo request behind it. The first test picks a process, fills in part, weather and linked item,
 * and enters one quality result. It then saves, finds the record under today's date, uploads it
 * and compares the server's stored body field by field. It also checks that the list still starts
 * new records and that the uploaded record's photo menu offers only viewing. The second test seeds
 * side-camera directly, delivers a result and expects the failure toast with no picture stored.
 */
package com.ixvivel.mobilejlpz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.zlys.ZlysHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Tile 5: a new side-station record (what is watched, part, weather and the linked division item)
 * saved from the check screen, listed under its date, and that date uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SideRecordTest extends ZlysHost {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the window as big as ZlysHost lays it out (1080 x 1920), so what it shows is on screen
    public void newRecordListedByDateAndUploaded() {
        SideListActivity list = openTile(5, "监理旁站", SideListActivity.class);
        Ui.touch(list.getWindow().getDecorView(), "开始旁站");
        SelectCheckSideActivity sides = next(list, SelectCheckSideActivity.class);
        Ui.touch(sides.getWindow().getDecorView(), "混凝土浇筑");

        CheckPartActivity part = next(sides, CheckPartActivity.class);
        // The part box gets 层顶板 with the cursor at position 0, so the keypad's 2 lands in front
        // and gives 2层顶板.
        EditText where = part.findViewById(R.id.tv_check_part);
        where.setText("层顶板");
        where.setSelection(0);
        Ui.touch(part.getWindow().getDecorView(), "2"); // the keypad's key puts its word at the cursor
        assertEquals("2层顶板", where.getText().toString());
        Ui.press(part.findViewById(R.id.tv_side_weather));
        Ui.touch(dialogWindow(), "晴");
        // The chosen weather has to show in tv_side_weather right after the dialog closes.
        assertEquals("晴", ((TextView) part.findViewById(R.id.tv_side_weather)).getText().toString());
        Ui.press(part.findViewById(R.id.tv_fbfx));
        assertTrue(waitFor(part, () -> text(dialogWindow(), "主体结构") != null));
        Ui.touch(dialogWindow(), "主体结构");
        Ui.touch(dialogWindow(), "混凝土结构");
        Ui.touch(dialogWindow(), "混凝土");
        Ui.touch(dialogWindow(), "确定");
        Ui.touch(part.getWindow().getDecorView(), "确定");

        CheckSideActivity check = next(part, CheckSideActivity.class);
        // The quality tab lists its items numbered; the first, 1. 坍落度(mm), is waited for before it
        // is touched.
        Ui.touch(check.getWindow().getDecorView(), "质量检查");
        assertTrue(waitFor(check, () -> text(check, "1. 坍落度(mm)") != null));
        Ui.touch(check.getWindow().getDecorView(), "1. 坍落度(mm)");
        find(dialogWindow(), EditText.class, "et_input").setText("180");
        Ui.press(find(dialogWindow(), TextView.class, "tv_ok"));
        // The value confirmed in the input dialog must show on the check screen at once.
        assertNotNull(text(check, "180"));
        Ui.press(check.findViewById(R.id.btn_ok));
        SideListActivity back = next(check, SideListActivity.class);
        // The list and the uploaded side_date must both use this longToDate4 form of today.
        String today = TimeUtil.longToDate4(System.currentTimeMillis());
        assertTrue("listed", waitFor(back, () -> text(back, "2层顶板") != null));
        assertNotNull(text(back, "混凝土浇筑"));
        assertNotNull(text(back, today));

        ImageButton upload = find(rowOf(text(back, "2层顶板")), ImageButton.class, "ibtn_upload");
        // The button starts enabled. Its later disabled state is the sign that the upload
        // succeeded.
        assertTrue(upload.isEnabled());
        Ui.assertWordedOnPhone(upload);
        Ui.press(upload);
        // The row and its button are looked up again on every poll rather than held from before.
        assertTrue("uploaded", waitFor(back, () ->
                !find(rowOf(text(back, "2层顶板")), ImageButton.class, "ibtn_upload").isEnabled()));
        // The server copy is found by check_side_id, which is the chosen process id cs-concrete.
        JsonObject sent = server.server().store().find("jlpzRecords", "check_side_id", "cs-concrete");
        assertNotNull(sent);
        assertEquals("2层顶板", sent.get("side_part").getAsString());
        assertEquals("晴", sent.get("side_weather").getAsString());
        assertEquals(today, sent.get("side_date").getAsString());
        assertEquals(USER, sent.get("userId").getAsString());
        JsonArray records = sent.getAsJsonArray("records");
        assertEquals(1, records.size());
        JsonObject scene = records.get(0).getAsJsonObject();
        // One scene with category 2. Its summary joins the item name, a colon, the value and a
        // full stop: 坍落度(mm) and 180 give 坍落度(mm): 180.
        assertEquals("2", scene.get("sceneCotegory").getAsString());
        assertEquals("坍落度(mm): 180.", scene.get("summary").getAsString());
        // The scene's first detail must point at the item id of the result entered.
        assertEquals("id-c-4-1", scene.getAsJsonArray("detail").get(0).getAsJsonObject().get("item_details_id").getAsString());

        // with a record listed (the list refreshes a second on), another can still be started
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Ui.touch(back.getWindow().getDecorView(), "开始旁站");
        next(back, SelectCheckSideActivity.class);

        // an uploaded record still shows its photos but no longer offers 拍照 and 相册
        Ui.touch(back.getWindow().getDecorView(), "2层顶板");
        // Reopening the uploaded record; the photo menu below must offer 查看照片 and neither 拍照 nor
        // 相册.
        CheckSideActivity done = next(back, CheckSideActivity.class);
        Ui.assertWorded(done.findViewById(com.ixvivel.commonlib.R.id.iv_random_check));
        Ui.press(done.findViewById(com.ixvivel.commonlib.R.id.iv_random_check));
        android.view.View menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(text(menu, "查看照片"));
        org.junit.Assert.assertNull(text(menu, "拍照"));
        org.junit.Assert.assertNull(text(menu, "相册"));
    }

    /**
     * Same window size as the first test, so the record screen's controls are laid out the same
     * way.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void cameraResultOnRecreatedScreenReported() {
        // a record screen the system built anew while the camera was open: no photo menu was used
        String today = TimeUtil.longToDate4(System.currentTimeMillis());
        CheckSide side = new CheckSide();
        side.setId("side-camera");
        side.setSideId("cs-concrete");
        side.setSideName("混凝土浇筑");
        side.setProjectId(MONOMER);
        side.setPart("4层顶板");
        side.setCheckDate(today);
        side.setWeather("晴");
        side.setStartTime(today + " 00:05");
        side.setEndTime(String.valueOf(System.currentTimeMillis()));
        side.setCreatTime(TimeUtil.getStringDate());
        UserDBOperation.getInstance().insertCheckSide(side);
        // The seeded row is deleted in finally, so a failing assertion still leaves no record
        // behind.
        try {
            SideListActivity list = openTile(5, "监理旁站", SideListActivity.class);
            assertTrue("listed", waitFor(list, () -> text(list, "4层顶板") != null));
            Ui.touch(list.getWindow().getDecorView(), "4层顶板");
            CheckSideActivity check = next(list, CheckSideActivity.class);

            // Request code 320 with RESULT_OK and null data goes straight to the screen's result
            // handler, with no photo menu used first.
            shadowOf(check).callOnActivityResult(320, Activity.RESULT_OK, null);
            assertTrue("reported", waitFor(check, () ->
                    "保存失败".equals(ShadowToast.getTextOfLatestToast())));
            // The failure must show only as the 保存失败 toast, with no picture stored for
            // side-camera.
            assertEquals(0, UserDBOperation.getInstance().getPictures("side-camera").size());
        } finally {
            UserDBOperation.getInstance().deleteCheckSide("side-camera"); // the user database outlives the test
        }
    }
}
