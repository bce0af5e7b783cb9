/*
 * Tests the quality-assessment flow under Robolectric against the host's test server. stages and
 * assess are shared steps run in order: stages picks this month, can set both monomers to the
 * stopped stage, and adds a gallery photo for each monomer; assess then picks one subentry, keeps
 * one indicator at full marks, lowers the other and gives it a recheck time and a problem text.
 * The tests chain these steps, then check the scores, the server's stores after uploads, the
 * recheck screen's photo row, and a stop report kept after failed uploads. openRecheck and
 * addPhoto serve the recheck tests.
 */
package com.ixvivel.cloudzljc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.cloudzljc.activity.ConstructionStageActivity;
import com.ixvivel.cloudzljc.activity.ItemsConfirmActivity;
import com.ixvivel.cloudzljc.activity.ItemsSelectActivity;
import com.ixvivel.cloudzljc.activity.MonthlyQuarterActivity;
import com.ixvivel.cloudzljc.activity.ProCompleteActivity;
import com.ixvivel.cloudzljc.activity.ZlbzhCheckAgainActivity;
import com.ixvivel.cloudzljc.activity.ZLJCMainActivity;
import com.ixvivel.cloudzljc.activity.ZlbzhDetailActivity;
import com.ixvivel.mobilecloudzljc.R;
import com.ixvivel.mobilejzqy.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import server.Reply;

/** 质量测评 (ZLBZH) from tile 9: this month's assessment, its upload, and a recheck. */
@RunWith(RobolectricTestRunner.class)
public class ZlbzhTest extends ZljcHost {

    /**
     * Calendar.MONTH counts from 0, so one is added; in March it gives 2, making "3月", the label
     * of this month's row.
     */
    static final String MONTH = (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月";
    /**
     * Written in the same yyyy-MM-dd form the uploaded record's RecheckTime starts with, so the
     * two can be compared as text.
     */
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());

    /** 开始测评 → this month → both monomers photographed at their stage → the next screen. */
    ConstructionStageActivity stages(ZLJCMainActivity main, boolean stopped) throws Exception {
        click(main, "质量测评");
        click(main, "开始测评");
        MonthlyQuarterActivity periods = next(main, MonthlyQuarterActivity.class);
        await(periods, MONTH);
        // The (待考评) mark shows the month is not yet assessed; after an upload the same screen
        // shows the score instead.
        assertNotNull("this month is to assess", text(periods, "(待考评)"));
        click(periods, MONTH);
        ConstructionStageActivity stage = next(periods, ConstructionStageActivity.class);
        await(stage, "1#住宅楼：");
        await(stage, "2#住宅楼：");
        focus(stage);
        if (stopped) {
            // Position 0 is taken as the stopped stage, which the assertion after the loop
            // confirms by finding 停工.
            for (String monomer : new String[]{"1#住宅楼：", "2#住宅楼："}) {
                ((android.widget.Spinner) near(stage, monomer, R.id.sp_state)).setSelection(0);
                // settle after each selection lets the rows redraw before the next row is looked
                // up by its label.
                settle(stage);
            }
            assertNotNull(text(stage, "停工"));
        }
        // Each monomer's photo is added through its own row, found by near from the row's label.
        for (String monomer : new String[]{"1#住宅楼：", "2#住宅楼："}) {
            View takePhoto = near(stage, monomer, R.id.tv_monomer_take_photo);
            Ui.assertWorded(takePhoto);
            // The word is looked for on the button's parent, so it sits beside the icon rather
            // than inside it.
            assertNotNull("the photo button carries its word over its art", text((View) takePhoto.getParent(), "拍照"));
            touch(stage, takePhoto);
            pickFromGallery(stage);
            // waitFor repeats the check until the row's photo view exists and is visible.
            assertTrue("photo added", waitFor(stage, () -> near(stage, monomer, R.id.iv_monomer_photo) != null
                    && near(stage, monomer, R.id.iv_monomer_photo).getVisibility() == View.VISIBLE));
        }
        return stage;
    }

    /** Subentry 质量责任制落实 chosen; its indicator full marks, the general one 8 of 10. */
    ZlbzhDetailActivity assess(ConstructionStageActivity stage) {
        click(stage, "下一步");
        ItemsSelectActivity select = next(stage, ItemsSelectActivity.class);
        await(select, "质量行为");
        click(select, "质量行为");
        click(select, "质量管理体系");
        touch(select, near(select, "质量责任制落实", R.id.checkbox)); // the row's box ticks the row
        click(select, "确定");
        ItemsConfirmActivity confirm = next(select, ItemsConfirmActivity.class);
        await(confirm, "质量责任制落实");
        click(confirm, "确定");
        ZlbzhDetailActivity detail = next(confirm, ZlbzhDetailActivity.class);
        await(detail, "项目质量责任制");
        click(detail, "项目质量责任制");
        // Confirming this dialog without changes keeps the full mark for 项目质量责任制.
        clickInDialog(detail, "确定");
        click(detail, "施工现场质量资料");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Ui.assertWordedOnPhone(dialog.findViewById(R.id.framelayout_add_pic)); // the photo-add cell
        // the indicator opens at its full mark: its score is lowered there
        Ui.assertWorded(dialog.findViewById(R.id.iv_reduce));
        // One press is the whole deduction this assessment makes; every test that uploads then
        // expects the total 90.
        Ui.press(dialog.findViewById(R.id.iv_reduce));
        ((TextView) dialog.findViewById(R.id.tv_recheck_time)).setText(TODAY + " 17:00");
        ((EditText) dialog.findViewById(R.id.et_problem_description)).setText("隐蔽验收记录未同步");
        clickInDialog(detail, "确定");
        return detail;
    }

    @Test
    public void monthIsAssessedAndUploaded() throws Exception {
        ZLJCMainActivity main = openModule();
        ZlbzhDetailActivity detail = assess(stages(main, false));
        assertEquals("得分:90", detail.aqbzh_point_tv.getText().toString());
        // 2/2 shows that both indicators of the chosen subentry were scored.
        assertEquals("指标:2/2", detail.aqbzh_zb_tv.getText().toString());
        // The monomer stages with their photo paths reach the server before any upload button is
        // touched.
        assertTrue(server.server().store().all("zljcMonomerStages").toString().contains("/files/zljc/stage/"));

        await(main, "90.0分");
        // The record's row is found by its score text, and its upload button sends it.
        touch(main, near(main, "90.0分", R.id.iv_uploaded));
        assertTrue("uploaded", waitFor(main, () -> server.server().store().all("zljcBzhRecords").size() == 1));
        String record = server.server().store().all("zljcBzhRecords").get(0).toString();
        // A plain contains check, so the keys must appear in exactly this order with today's
        // recheck time.
        assertTrue(record, record.contains("\"Score\":\"90.0\"") && record.contains("\"ID\":\"IX-01\",\"SFSJ\":\"0\",\"RecheckTime\":\"" + TODAY + " 17:00\""));

        click(main, "开始测评");
        MonthlyQuarterActivity periods = next(main, MonthlyQuarterActivity.class);
        // After the upload the month's row shows its score where (待考评) was.
        await(periods, "得分：90.0");
    }

    @Test
    public void todaysRecheckIsRecordedAndUploaded() throws Exception {
        ZLJCMainActivity first = openModule();
        assess(stages(first, false));
        await(first, "90.0分");
        touch(first, near(first, "90.0分", R.id.iv_uploaded));
        assertTrue(waitFor(first, () -> server.server().store().all("zljcBzhRecords").size() == 1));

        // A second module screen, opened after the upload, lists the problem as not yet rechecked.
        ZLJCMainActivity main = openModule();
        click(main, "质量测评");
        await(main, "隐蔽验收记录未同步");
        assertNotNull(text(main, "未复查"));
        click(main, "隐蔽验收记录未同步");
        ZlbzhCheckAgainActivity recheck = next(main, ZlbzhCheckAgainActivity.class);
        // This choice ends the problem without another recheck; the list then marks it 复查不合格.
        click(recheck, "不符合，无需复查");
        ((EditText) recheck.findViewById(R.id.et_check_des_rcr)).setText("资料仍未补齐");
        click(recheck, "提交复查");
        await(recheck, "资料仍未补齐");
        await(main, "复查不合格");
        // the recheck changed the record: it is uploaded again before its recheck
        View record = near(main, "90.0分", R.id.iv_uploaded);
        // The recheck changed the record, so its upload button is enabled again.
        assertTrue(record.isEnabled());
        touch(main, record);
        // The record's button turns disabled once its upload is done, and only then is the recheck
        // uploaded.
        assertTrue(waitFor(main, () -> near(main, "90.0分", R.id.iv_uploaded) != null && !near(main, "90.0分", R.id.iv_uploaded).isEnabled()));
        touch(main, near(main, "复查不合格", R.id.ibtn_uploaded));
        assertTrue("recheck uploaded", waitFor(main,
                () -> server.server().store().all("zljcBzhRechecks").toString().contains("资料仍未补齐")));
    }

    @Test
    public void stoppedProjectIsReported() throws Exception {
        ZLJCMainActivity main = openModule();
        ConstructionStageActivity stage = stages(main, true);
        click(stage, "下一步");
        // A stopped project leads to the stop report instead of the item selection.
        ProCompleteActivity stop = next(stage, ProCompleteActivity.class);
        assertNotNull(text(stop, "工程暂停令："));
        ((EditText) stop.findViewById(R.id.edit_exposition)).setText("主体结构施工暂停，等待设计变更");
        focus(stop);
        // Before any photo is picked, the thumbnail view is not shown at all.
        assertFalse("no photo yet, so no thumbnail square", stop.findViewById(R.id.iv_photos).isShown());
        Ui.assertWorded(stop.findViewById(R.id.iv_take_photo));
        assertNotNull("the photo button carries its word over its art", text((View) stop.findViewById(R.id.iv_take_photo).getParent(), "拍照"));
        touch(stop, stop.findViewById(R.id.iv_take_photo));
        pickFromGallery(stop);
        // A BitmapDrawable in the view shows that the picked picture was set.
        assertTrue("photo added", waitFor(stop, () -> ((android.widget.ImageView) stop.findViewById(R.id.iv_photos)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable));
        click(stop, "提交");
        assertTrue("reported", waitFor(stop, () -> {
            // The report is read back from the server's project entry for PROJECT.
            com.google.gson.JsonElement said = server.server().store().find("projects", "ID", PROJECT).get("StopDescription");
            return said != null && "主体结构施工暂停，等待设计变更".equals(said.getAsString());
        }));
    }

    /** A recheck that asks for another one saved with its photo: the photo leaves the row, the take-photo button stays for the next. */
    @Test
    public void savedRecheckPhotoLeavesTheTakePhotoButton() throws Exception {
        ZlbzhCheckAgainActivity recheck = openRecheck();
        addPhoto(recheck);
        // This choice asks for another recheck, so a recheck time is filled in below.
        click(recheck, recheck.getString(R.string.text_need_recheck));
        ((EditText) recheck.findViewById(R.id.set_recheck_time)).setText(TODAY + " 17:00");
        ((EditText) recheck.findViewById(R.id.et_check_des_rcr)).setText("资料仍未补齐");
        click(recheck, "提交复查");
        await(recheck, "资料仍未补齐");
        assertTrue("the take-photo button stays", recheck.findViewById(R.id.bt_takephoto).isShown());
        // The container holds only its label and the button: two children mean the saved photo's
        // thumbnail was taken out.
        assertEquals("its label and the button, no thumbnail", 2, ((android.view.ViewGroup) recheck.findViewById(R.id.ll_re_photo_container)).getChildCount());
    }

    /** Three photos fill the recheck's photo row: a confirm refused for want of a description leaves the row full. */
    @Test
    public void refusedRecheckKeepsTheFullPhotoRowFull() throws Exception {
        ZlbzhCheckAgainActivity recheck = openRecheck();
        for (int i = 0; i < 3; i++) addPhoto(recheck);
        // The third photo fills the row and hides the take-photo button.
        assertFalse("three photos hide the take-photo button", recheck.findViewById(R.id.bt_takephoto).isShown());
        // No description is typed, so this submit is refused.
        click(recheck, "提交复查");
        assertFalse("still hidden", recheck.findViewById(R.id.bt_takephoto).isShown());
    }

    /** The assessment's problem opened to its recheck. */
    private ZlbzhCheckAgainActivity openRecheck() throws Exception {
        // The assessment runs on one module screen and the problem is opened from a fresh one, as
        // in the upload test.
        assess(stages(openModule(), false));
        ZLJCMainActivity main = openModule();
        click(main, "质量测评");
        await(main, "隐蔽验收记录未同步");
        click(main, "隐蔽验收记录未同步");
        return next(main, ZlbzhCheckAgainActivity.class);
    }

    /** The take-photo button, its menu's gallery row, and a picture picked there: its thumbnail shows. */
    private static void addPhoto(ZlbzhCheckAgainActivity recheck) throws java.io.IOException {
        android.view.ViewGroup row = recheck.findViewById(R.id.ll_re_photo_container);
        // The count before the photo lets the wait below require exactly one new thumbnail.
        int before = row.getChildCount();
        touch(recheck, recheck.findViewById(R.id.bt_takephoto));
        clickInDialog(recheck, "从图库选择");
        // The gallery request is kept so it can be answered through receiveResult.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = org.robolectric.Shadows.shadowOf(recheck).getNextStartedActivityForResult();
        // Also takes the request off the list of started activities, so a later lookup of a
        // started screen does not return it.
        org.robolectric.Shadows.shadowOf(recheck).getNextStartedActivity();
        // nanoTime keeps each call's file name distinct.
        java.io.File f = new java.io.File(recheck.getCacheDir(), "photo-" + System.nanoTime() + ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            // Any picture that decodes will do; this writes a 40 by 30 PNG.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // The request is answered with RESULT_OK and the file's Uri as its data, as a gallery pick
        // would return.
        org.robolectric.Shadows.shadowOf(recheck).receiveResult(asked.intent, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(f)));
        assertTrue("thumbnail added", waitFor(recheck, () -> row.getChildCount() == before + 1));
    }

    /** A photographed unit moved to another stage loses its photos: its row no longer shows the photo count. */
    @Test
    public void otherStageDropsTheShownPhotos() throws Exception {
        ConstructionStageActivity stage = stages(openModule(), false);
        android.widget.Spinner spinner = (android.widget.Spinner) near(stage, "1#住宅楼：", R.id.sp_state);
        int before = spinner.getSelectedItemPosition();
        // Moves to a different position: 1 when the stage was at 0, otherwise 0.
        spinner.setSelection(before == 0 ? 1 : 0);
        settle(stage);
        assertTrue("another stage", ((android.widget.Spinner) near(stage, "1#住宅楼：", R.id.sp_state)).getSelectedItemPosition() != before);
        assertFalse("no photo count left", near(stage, "1#住宅楼：", R.id.iv_monomer_photo).isShown());
        // Only the moved monomer loses its photo; the other row keeps its own.
        assertTrue("the other unit keeps its photo", near(stage, "2#住宅楼：", R.id.iv_monomer_photo).isShown());
    }

    /** A stop report whose upload failed, edited and confirmed again (failing again): opened again, it shows the edit and its one photo. */
    @Test
    public void stopReportEditedAfterAFailedUploadKeepsTheEdit() throws Exception {
        ConstructionStageActivity stage = stages(openModule(), true);
        click(stage, "下一步");
        ProCompleteActivity stop = next(stage, ProCompleteActivity.class);
        // The stop upload is answered with 500, so each submit fails.
        server.server().route("/API/Common/SetProjectStop", r -> Reply.status(500, "busy"));
        ((EditText) stop.findViewById(R.id.edit_exposition)).setText("主体结构施工暂停，等待设计变更");
        focus(stop);
        touch(stop, stop.findViewById(R.id.iv_take_photo));
        pickFromGallery(stop);
        assertTrue("photo added", waitFor(stop, () -> ((android.widget.ImageView) stop.findViewById(R.id.iv_photos)).getDrawable()
                instanceof android.graphics.drawable.BitmapDrawable));
        click(stop, "提交");
        assertTrue("the upload failed", waitFor(stop, () -> "上传失败，请重试！".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        // The second failure repeats the first toast's text, so it is detected by the toast count
        // rising.
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        ((EditText) stop.findViewById(R.id.edit_exposition)).setText("主体结构施工暂停，等待图纸会审");
        click(stop, "提交");
        assertTrue("the upload failed again", waitFor(stop, () -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts));
        // Leaving the report and returning to the stage screen makes that screen show 查看停工说明.
        leave(stop);
        back(stage);
        await(stage, "查看停工说明");
        click(stage, "查看停工说明");
        ProCompleteActivity again = next(stage, ProCompleteActivity.class);
        // The edited text is kept even though both uploads failed.
        assertEquals("主体结构施工暂停，等待图纸会审", ((EditText) again.findViewById(R.id.edit_exposition)).getText().toString());
        com.ixvivel.cloudzljc.db.UserDBHelperZLJC db = com.ixvivel.cloudzljc.db.UserDBHelperZLJC.getInstance();
        // Exactly one photo is stored: the second submit did not add a copy.
        assertEquals("its one photo", 1, db.getPicturesPathByCheckId(db.getProCompleteInfo(PROJECT).get_id()).size());
    }
}
