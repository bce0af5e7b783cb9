/*
 * Seeds record side-fill in the user database and opens its check screen from the list. On that
 * screen the problem and handling tabs share one input box. The test checks that switching tabs
 * swaps the box's text and that both values are saved. It then sets the end time through the time
 * picker and brings in a photo through the gallery result. The photo must be stored for the record
 * and be the only item in the photo viewer's strip.
 */
package com.ixvivel.mobilejlpz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.zlys.ZlysHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Tile 5, filling a side-station record: the site problem and its handling on their two tabs, the
 * end time set by hand, and a site photo from the gallery, viewed among the record's photos.
 */
@RunWith(RobolectricTestRunner.class)
public class SideRecordDetailsTest extends ZlysHost {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the window as big as ZlysHost lays it out (1080 x 1920), so what it shows is on screen
    public void problemHandlingEndTimeAndPhotoSaved() throws Exception {
        UserDBOperation udb = UserDBOperation.getInstance();
        String today = TimeUtil.longToDate4(System.currentTimeMillis());
        CheckSide side = new CheckSide();
        side.setId("side-fill");
        side.setSideId("cs-concrete");
        side.setSideName("混凝土浇筑");
        side.setProjectId(MONOMER);
        side.setPart("3层顶板");
        side.setCheckDate(today);
        side.setWeather("阴");
        side.setStartTime(today + " 00:05");
        // The end time is seeded as raw milliseconds; the picker below must replace it with a
        // value ending in 18:30.
        side.setEndTime(String.valueOf(System.currentTimeMillis()));
        side.setCreatTime(TimeUtil.getStringDate());
        udb.insertCheckSide(side);

        SideListActivity list = openTile(5, "监理旁站", SideListActivity.class);
        assertTrue("listed", waitFor(list, () -> text(list, "3层顶板") != null));
        Ui.touch(list.getWindow().getDecorView(), "3层顶板");
        CheckSideActivity check = next(list, CheckSideActivity.class);

        Ui.assertWorded(check.findViewById(R.id.ibtn_problems));
        Ui.press(check.findViewById(R.id.ibtn_problems));
        EditText box = check.findViewById(R.id.et_problem);
        // Moving to tv_suggestion must empty the box and moving back must restore the problem.
        // Both texts then have to be in the database with no save button pressed.
        box.setText("局部模板漏浆");
        Ui.press(check.findViewById(R.id.tv_suggestion));
        assertEquals("", box.getText().toString());
        box.setText("已封堵并补振");
        Ui.press(check.findViewById(R.id.tv_problem));
        assertEquals("局部模板漏浆", box.getText().toString());
        CheckSide saved = udb.getCheckSide("side-fill");
        assertEquals("局部模板漏浆", saved.getProblem());
        assertEquals("已封堵并补振", saved.getSuggestion());

        Ui.press(check.findViewById(R.id.tv_end_time));
        AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
        TimePicker picker = times.findViewById(R.id.timepicker);
        // The picker is set to 18:30. The positive button must write that time both to the stored
        // end time and to the shown text.
        picker.setCurrentHour(18);
        picker.setCurrentMinute(30);
        Ui.press(times.getButton(DialogInterface.BUTTON_POSITIVE));
        settle(check);
        String end = udb.getCheckSide("side-fill").getEndTime();
        assertTrue(end, end.endsWith(" 18:30"));
        assertEquals(end, ((TextView) check.findViewById(R.id.tv_end_time)).getText().toString());

        Ui.assertWorded(check.findViewById(com.ixvivel.commonlib.R.id.iv_random_check));
        Ui.press(check.findViewById(com.ixvivel.commonlib.R.id.iv_random_check));
        // The photo menu is a popup window, reached through the application's shadow rather than
        // the activity.
        android.view.View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Ui.press(menu.findViewById(R.id.tv_gallery));
        // The gallery entry must start an ACTION_PICK intent. Its result is fed back by hand with
        // a file Uri to a JPEG written into the image path.
        Intent pick = shadowOf(check).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(FileUtil.getImgPath(), "slab.jpg");
        Bitmap bmp = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(100, 110, 120));
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(check).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Exactly one picture has to be stored for side-fill once the result is handled.
        assertTrue("photo kept", waitFor(check, () -> udb.getPictures("side-fill").size() == 1));

        Ui.press(check.findViewById(com.ixvivel.commonlib.R.id.iv_random_check));
        // The popup is looked up again because the menu was opened anew.
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Ui.touch(menu, "查看照片");
        PictureActivity photos = next(check, PictureActivity.class);
        Gallery strip = photos.findViewById(R.id.gal_Images);
        // The viewer's strip must hold only the photo just added.
        assertEquals(1, strip.getAdapter().getCount());
    }
}
