/*
 * Drives the construction-log screens with Constants.MODULE_TYPE set to 7 and the rule RULE. It
 * works against the user database through GdjtUserDataDBOperation and against the forms database
 * gdjt.db through GdjtFormDBOperation. The long test walks the record list, the form picker,
 * filling a form, editing it, the signature dialog, a batch upload to the server's "sgRecords" and
 * "signPhotos" stores, and a delete, and then reloads an older list screen. Other tests seed
 * records straight into the database to check paging, signature slots, list and group fields, a
 * value with braces, and cursor closing. Several tests remove what they seeded in finally blocks
 * through deleteFormRecords.
 */
package com.ixvivel.xmxtcommonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.commonlib.view.SignatureView;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.xmxtcommonlib.activity.CheckFormRecordList;
import com.ixvivel.xmxtcommonlib.activity.CommonFormViewActivity;
import com.ixvivel.xmxtcommonlib.activity.FormListActivity;
import com.ixvivel.xmxtcommonlib.bean.CheckInfoDetail;
import com.ixvivel.xmxtcommonlib.db.GdjtUserDataDBOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Construction log (module 7): the record list as the module tile opens it, picking a form of the
 * project's rule, filling and saving it, editing it, signing it, uploading the batch with its
 * signatures, and deleting it.
 */
@RunWith(RobolectricTestRunner.class)
public class FormRecordTest extends CommonHost {

    /**
     * Rule id passed as RULEID; FormListActivity lists this rule's forms, and getFormListData
     * reads them.
     */
    private static final String RULE = "6A4E33E2-072F-495E-B99D-675BD0F2725D";
    /**
     * Table id of the concrete-pour form; it is used to seed records and is compared with the
     * uploaded TableID.
     */
    private static final String FORM = "N-0-HNT";

    @Test
    public void fillSaveEditSignUploadDelete() {
        // MODULE_TYPE is static, so each test sets it before opening a screen.
        Constants.MODULE_TYPE = 7;
        Intent tile = new Intent();
        tile.putExtra("RULEID", RULE);
        tile.putExtra("project_id", PROJECT);
        CheckFormRecordList list = start(CheckFormRecordList.class, tile);
        // With no records, the list shows its no-data view.
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_data_view).getVisibility());

        click(list, "开始检查");
        FormListActivity forms = next(list, FormListActivity.class);
        // The form groups load asynchronously, so the test waits for the group heading.
        assertTrue(waitFor(forms, () -> text(forms, "土建工程") != null));
        // Expands the group first, so the form row inside it can be tapped.
        click(forms, "土建工程");
        click(forms, "混凝土浇筑记录");

        CommonFormViewActivity form = next(forms, CommonFormViewActivity.class);
        assertTrue("form built", waitFor(form, () -> form.findViewById(R.id.content_et) != null));
        ((EditText) form.findViewById(R.id.content_et)).setText("浇筑C30混凝土");
        // The date field opens a date dialog, and its positive button writes the dialog's date
        // into the field.
        press(form, form.findViewById(R.id.et_test_date_value));
        press(form, ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        String day = ((EditText) form.findViewById(R.id.et_test_date_value)).getText().toString();
        // The written date must have the form of four digits, 年, two digits, 月, two digits, 日.
        assertTrue(day, day.matches("\\d{4}年\\d{2}月\\d{2}日"));
        // Row 1 of the weather drop-down is the one the next line expects to read 阴.
        pick(form, (EditText) form.findViewById(R.id.et_select_value), 1);
        assertEquals("阴", ((EditText) form.findViewById(R.id.et_select_value)).getText().toString());
        click(form, "保存");

        // savedList waits for the form to close and returns the record list it reopened.
        CheckFormRecordList saved = savedList(form);
        assertNotNull(text(saved, "混凝土浇筑记录"));
        assertEquals(View.GONE, saved.findViewById(R.id.no_data_view).getVisibility());

        // edit: long press, 修改, change the content
        longPress(saved, saved.findViewById(R.id.ll_check_list));
        // A long press on the row shows a menu dialog, and 修改 opens the form in edit mode.
        click(saved, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改");
        CommonFormViewActivity edit = next(saved, CommonFormViewActivity.class);
        // The edit form is filled from the stored record asynchronously, so the test waits until
        // the content field holds the saved text.
        assertTrue(waitFor(edit, () -> edit.findViewById(R.id.content_et) != null
                && "浇筑C30混凝土".equals(((EditText) edit.findViewById(R.id.content_et)).getText().toString())));
        assertEquals("阴", ((EditText) edit.findViewById(R.id.et_select_value)).getText().toString());
        ((EditText) edit.findViewById(R.id.content_et)).setText("浇筑C35混凝土");
        click(edit, "保存");
        CheckFormRecordList edited = savedList(edit);

        // both signature slots signed
        click(edited, "未会签");
        // The same dialog stays up; the loop draws and confirms once for each of the two slots,
        // after which the row reads 已会签.
        Dialog sign = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 2; i++) {
            draw((SignatureView) sign.findViewById(R.id.sv_sign_view));
            click(edited, sign.getWindow().getDecorView(), "确定");
        }
        assertTrue(waitFor(edited, () -> text(edited, "已会签") != null));
        // Luminance of the label's text colour and of its bar's fill colour, for the contrast
        // check below.
        double word = android.graphics.Color.luminance(text(edited, "已会签").getCurrentTextColor());
        double bar = android.graphics.Color.luminance(((android.graphics.drawable.GradientDrawable) text(edited, "已会签").getBackground()).getColor().getDefaultColor());
        // Contrast ratio (lighter + 0.05) / (darker + 0.05) must be at least 3; for example, white
        // on black gives 1.05 / 0.05 = 21.
        assertTrue("已会签 reads on its bar", (Math.max(word, bar) + 0.05) / (Math.min(word, bar) + 0.05) >= 3);

        // batch upload with the signatures
        press(edited, edited.findViewById(R.id.ckb_upload));
        // the window lays itself out at the phone's size, where 上传 shows
        com.ixvivel.mobilejzqy.Ui.assertWordedOnPhone(edited.findViewById(R.id.ibtn_upload));
        // Checking ckb_upload first puts the record in the batch, and the upload button then sends
        // it.
        press(edited, edited.findViewById(R.id.ibtn_upload));
        // The upload counts as finished once both signatures are on the server as SignType "0"
        // photos.
        assertTrue("uploaded", waitFor(edited, () -> server.server().store().where("signPhotos", "SignType", "0").size() == 2));
        List<JsonObject> records = server.server().store().all("sgRecords");
        // Exactly one record is uploaded, carrying the form's table id and the project.
        assertEquals(1, records.size());
        assertEquals(FORM, records.get(0).get("TableID").getAsString());
        assertEquals(PROJECT, records.get(0).get("ProjectID").getAsString());
        // DataDetail arrives as a JSON string that holds an array, so it is parsed before its
        // content is searched.
        JsonArray detail = JsonParser.parseString(records.get(0).get("DataDetail").getAsString()).getAsJsonArray();
        // The uploaded content is the edited C35 text, not the first save.
        assertTrue(detail.toString(), detail.toString().contains("浇筑C35混凝土"));
        // After the upload, the row hides its upload checkbox.
        assertTrue(waitFor(edited, () -> edited.findViewById(R.id.ckb_upload).getVisibility() == View.INVISIBLE));

        // delete
        longPress(edited, edited.findViewById(R.id.ll_check_list));
        // The same long-press menu offers 删除, which asks for a 确定 confirmation.
        click(edited, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        click(edited, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // The delete is done when the row is gone and the no-data view is back.
        assertTrue("deleted", waitFor(edited, () -> text(edited, "混凝土浇筑记录") == null
                && edited.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE));

        // back to the list the first save opened, still showing the record: it reloads, and its read
        // ends while a frame is between measuring the list and laying it out
        List<Runnable> reads = new ArrayList<>();
        // The overridden executor queues AsyncTask work into reads instead of running it, so the
        // reload's read is held back.
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        // Restarting the older list instance starts its reload.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnRestart(saved);
        // Puts the normal executor back, so later async work runs as usual.
        ShadowPausedAsyncTask.overrideExecutor(null);
        ListView rows = ((PullToRefreshListView) saved.findViewById(R.id.check_plv)).getRefreshableView();
        // The held reads run through Ui.layOutOnPhone while it lays the list out.
        com.ixvivel.mobilejzqy.Ui.layOutOnPhone(rows, () -> reads.forEach(Runnable::run));
        // The stale row from the first save must be gone after the reload.
        assertTrue("reloaded", waitFor(saved, () -> text(saved, "混凝土浇筑记录") == null
                && saved.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE));
    }

    /** A stroke drawn on one slot stays there: moving to the other slot and confirming without drawing signs nothing. */
    @Test
    public void confirmOnAnotherSlotWithoutDrawingSignsNothing() {
        Constants.MODULE_TYPE = 7;
        // Seeds one unsigned record straight into the user database.
        GdjtUserDataDBOperation.getInstance().saveData(FORM, "记录1", "{}", 0, null, null, null);
        Intent tile = new Intent();
        tile.putExtra("RULEID", RULE);
        CheckFormRecordList list = start(CheckFormRecordList.class, tile);
        try {
            assertTrue(waitFor(list, () -> text(list, "未会签") != null));
            click(list, "未会签");
            Dialog sign = ShadowDialog.getLatestDialog();
            // The stroke lands on the first slot.
            draw((SignatureView) sign.findViewById(R.id.sv_sign_view));
            // Pressing the second title in the slot grid switches the pad to the other slot.
            press(list, ((android.widget.GridView) sign.findViewById(R.id.gridview_title)).getChildAt(1));
            click(list, sign.getWindow().getDecorView(), "确定");
            // Confirming an empty slot is refused with this toast.
            assertEquals("没有输入任何内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // Reads page 1, size 20, for the current project and user, which holds the single
            // seeded record.
            CheckInfoDetail record = GdjtUserDataDBOperation.getInstance().getFormListInfo(Constants.PROJECT_ID, Constants.USER_ID, 1, 20).get(0);
            // No signature photo was stored for the record, not even the stroke drawn on the first
            // slot.
            assertEquals(0, GdjtUserDataDBOperation.getInstance().getUserSingNamePhoto(record).size());
        } finally {
            deleteFormRecords();
        }
    }

    /** 21 records: the list shows 20, a finger pulling up from its end brings the 21st and the pull ends; a reload starts again from page 1. */
    @Test
    public void pullUpFromTheEndShowsTheNextPage() {
        Constants.MODULE_TYPE = 7;
        // 21 records is one more than a page of 20.
        for (int i = 1; i <= 21; i++) {
            GdjtUserDataDBOperation.getInstance().saveData(FORM, "记录" + i, "{}", 0, null, null, null);
        }
        Intent tile = new Intent();
        tile.putExtra("RULEID", RULE);
        CheckFormRecordList list = start(CheckFormRecordList.class, tile);
        PullToRefreshListView pull = list.findViewById(R.id.check_plv);
        ListView rows = pull.getRefreshableView();
        // Position 0 of the list is not a record, so counts are records plus one: 20 records give
        // 21 and 21 records give 22.
        assertTrue("the first page", waitFor(list, () -> rows.getCount() > 1));
        Set<String> first = names(rows);
        // Twenty distinct names make up the first page.
        assertEquals(20, first.size());
        // Scrolls row 20, the last record of page 1, into view, so the pull starts at the list's
        // end.
        com.ixvivel.mobilejzqy.Ui.showRow(rows, 20);
        float x = rows.getWidth() / 2f, h = rows.getHeight();
        // Drags upward from 90% to 10% of the list's height to pull up from the end.
        com.ixvivel.mobilejzqy.Ui.stroke(rows, x, h * 0.9f, x, h * 0.7f, x, h * 0.4f, x, h * 0.1f);
        // The next page has loaded when refreshing has stopped and the 21st record has been added.
        assertTrue("the next page", waitFor(list, () -> !pull.isRefreshing() && rows.getCount() == 22));
        TextView last = com.ixvivel.mobilejzqy.Ui.showRow(rows, 21).findViewById(R.id.tv_check_des);
        // Row 21 must be visible, non-empty, and not one of the first page's names.
        assertTrue(last.getText() + " shown, not from page 1", last.isShown() && last.length() > 0 && !first.contains(last.getText().toString()));
        // back from a form screen the list is reloaded from page 1, not page 2 again
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnRestart(list);
        // The reload is seen as the count moving away from 22.
        assertTrue("reloaded", waitFor(list, () -> rows.getCount() != 22));
        // After the reload, the rows are exactly the first page again.
        assertEquals(first, names(rows));
    }

    /** One record, then 20 more saved while away: back on the list, a finger pulling up from its end brings the 21st. */
    @Test
    public void pullUpWorksAgainAfterAReload() {
        Constants.MODULE_TYPE = 7;
        // Starts with one record, so the first load shows a single row.
        GdjtUserDataDBOperation.getInstance().saveData(FORM, "记录1", "{}", 0, null, null, null);
        Intent tile = new Intent();
        tile.putExtra("RULEID", RULE);
        CheckFormRecordList list = start(CheckFormRecordList.class, tile);
        PullToRefreshListView pull = list.findViewById(R.id.check_plv);
        ListView rows = pull.getRefreshableView();
        try {
            // One record plus position 0 gives a count of 2.
            assertTrue("the one record", waitFor(list, () -> rows.getCount() == 2));
            for (int i = 2; i <= 21; i++) {
                // Twenty more records are saved while the list is not reloading, making 21 in
                // total.
                GdjtUserDataDBOperation.getInstance().saveData(FORM, "记录" + i, "{}", 0, null, null, null);
            }
            androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnRestart(list);
            // The reload shows only the first page: 20 records plus position 0.
            assertTrue("reloaded", waitFor(list, () -> rows.getCount() == 21));
            com.ixvivel.mobilejzqy.Ui.showRow(rows, 20);
            float x = rows.getWidth() / 2f, h = rows.getHeight();
            com.ixvivel.mobilejzqy.Ui.stroke(rows, x, h * 0.9f, x, h * 0.7f, x, h * 0.4f, x, h * 0.1f);
            // Pulling up after a reload still loads page 2.
            assertTrue("the next page", waitFor(list, () -> !pull.isRefreshing() && rows.getCount() == 22));
        } finally {
            deleteFormRecords();
        }
    }

    /** A record of a form with a list and a group opens for editing with each stored row in its own field, and the list row's drop-down still opens. */
    @Test
    public void editShowsListAndGroupRowsInTheirOwnFields() {
        Constants.MODULE_TYPE = 7;
        // a form with a list (a weather drop-down per row) and a group (a name per row)
        SQLiteDatabase forms = SQLiteDatabase.openDatabase(new java.io.File(FileUtil.getDBpath(), "gdjt.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // INSERT OR IGNORE leaves existing rows alone; the rows with PDetailID set are the
        // children of the list row and the group row.
        forms.execSQL("INSERT OR IGNORE INTO T_TableDetail (TableDetailID, TableID, Ordered, TypeId, Caption, DicID, PDetailID) VALUES"
                + " ('T-LG-D01', 'T-LG', 1, 10, '检查明细', 0, NULL), ('T-LG-D01-C1', 'T-LG', 1, 5, '天气', 1, 'T-LG-D01'),"
                + " ('T-LG-D02', 'T-LG', 2, 13, '验收人员', 0, NULL), ('T-LG-D02-C1', 'T-LG', 1, 1, '姓名', 0, 'T-LG-D02')");
        forms.close();
        Intent open = new Intent();
        // FLAG_ADD opens the form for a new record.
        open.putExtra("intent_from", CommonFormViewActivity.FLAG_ADD);
        open.putExtra("TableId", "T-LG");
        open.putExtra("TableName", "检查明细记录");
        CommonFormViewActivity form = start(CommonFormViewActivity.class, open);
        try {
            assertTrue("form built", waitFor(form, () -> form.findViewById(R.id.et_select_value) != null && form.findViewById(R.id.item_one_value_et) != null));
            // Row 0 of the drop-down is the value the edit screen later shows as 晴.
            pick(form, (EditText) form.findViewById(R.id.et_select_value), 0);
            ((EditText) form.findViewById(R.id.item_one_value_et)).setText("王工");
            click(form, "保存");
            assertTrue("saved", waitFor(form, form::isFinishing));

            // Reads the saved record back to get its id for the edit intent.
            CheckInfoDetail saved = GdjtUserDataDBOperation.getInstance().getFormListInfo(PROJECT, USER, 1, 100).get(0);
            Intent change = new Intent(open);
            // FLAG_UPDATE together with RecordId reopens the stored record instead of a blank
            // form.
            change.putExtra("intent_from", CommonFormViewActivity.FLAG_UPDATE);
            change.putExtra("RecordId", saved.getuTableID());
            CommonFormViewActivity edit = start(CommonFormViewActivity.class, change);
            assertTrue("form built", waitFor(edit, () -> edit.findViewById(R.id.ly_type_ten) != null && edit.findViewById(R.id.ly_type_thirteen) != null));
            android.widget.LinearLayout list = edit.findViewById(R.id.ly_type_ten);
            android.widget.LinearLayout group = edit.findViewById(R.id.ly_type_thirteen);
            // Waits until each container has its one row and the stored name is shown.
            assertTrue("rows shown", waitFor(edit, () -> list.getChildCount() + group.getChildCount() == 2 && text(edit, "王工") != null));
            assertEquals(1, list.getChildCount());
            assertEquals(1, group.getChildCount());
            // Looking the field up inside the list container picks the list row's drop-down.
            EditText weather = list.findViewById(R.id.et_select_value);
            assertEquals("晴", weather.getText().toString());
            assertNotNull(text(group, "王工"));
            // In edit mode the drop-down still opens and can change 晴 to 阴.
            pick(edit, weather, 1);
            assertEquals("阴", weather.getText().toString());
        } finally {
            deleteFormRecords();
        }
    }

    /** Opens the drop-down of the field and touches the choice in the given row. */
    private static void pick(CommonFormViewActivity form, EditText field, int row) {
        // Pressing the field shows a PopupWindow, and the latest one is taken from the
        // application's shadow.
        press(form, field);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = (ListView) popup.getContentView().findViewById(R.id.listview);
        // The popup's list is laid out so that its rows exist before one is pressed.
        com.ixvivel.mobilejzqy.Ui.layOutOnPhone(choices);
        // showRow brings the requested row into view and returns its view, which is then pressed.
        press(form, com.ixvivel.mobilejzqy.Ui.showRow(choices, row));
    }

    /**
     * Collects the record names on the list into a set, so pages can be compared regardless of
     * order.
     */
    private static Set<String> names(ListView rows) {
        Set<String> names = new HashSet<>();
        // Starts at 1 because position 0 is not a record.
        for (int i = 1; i < rows.getCount(); i++) {
            names.add(((CheckInfoDetail) rows.getItemAtPosition(i)).getuTableName());
        }
        return names;
    }

    /** After a save the form closes and opens the record list again, whose 开始检查 still lists the rule's forms. */
    private CheckFormRecordList savedList(CommonFormViewActivity form) {
        // The form finishing is the sign that the save went through.
        assertTrue("saved", waitFor(form, form::isFinishing));
        // Takes the record list that the form started after the save.
        CheckFormRecordList list = next(form, CheckFormRecordList.class);
        assertTrue(waitFor(list, () -> text(list, "混凝土浇筑记录") != null));
        // The reopened list's 开始检查 still leads to the rule's form groups.
        click(list, "开始检查");
        FormListActivity forms = next(list, FormListActivity.class);
        assertTrue("forms of the rule", waitFor(forms, () -> text(forms, "土建工程") != null));
        return list;
    }

    /**
     * Draws one stroke on the pad: down at (20,20), two moves, and up at (120,80), 10 ms apart and
     * sharing the down time t.
     */
    private static void draw(SignatureView pad) {
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 80, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 120, 80, 0));
    }

    /** A record whose picked part name holds braces is edited: the part stays as text and the changed content is stored. */
    @Test
    public void editOfARecordWithABracedPartNameStoresTheChange() {
        Constants.MODULE_TYPE = 7;
        GdjtUserDataDBOperation db = GdjtUserDataDBOperation.getInstance();
        // Template with %s for the content field N-0-HNT-D06; fbfxNameStr holds a name wrapped in
        // braces.
        String fields = "{\"N-0-HNT-D04\":\"梁板\",\"fxIdStr\":\"12,\",\"fbfxNameStr\":\"{二层}梁板\",\"N-0-HNT-D06\":\"%s\"}";
        // saveData reports success as true.
        assertTrue(db.saveData(FORM, "二层梁板浇筑", String.format(fields, "浇筑C30混凝土"), 0, null, null, null));
        try {
            String id = null;
            // Finds the saved record's id by its name.
            for (CheckInfoDetail record : db.getFormListInfo(PROJECT, USER, 1, 100)) {
                if ("二层梁板浇筑".equals(record.getuTableName())) id = record.getuTableID();
            }
            // Stores the same fields with the content changed to C35.
            assertTrue(db.updateData(id, FORM, "二层梁板浇筑", String.format(fields, "浇筑C35混凝土"), 0, null, null, null));
            String content = null;
            // Reads each stored field back and keeps the content field's value.
            for (com.ixvivel.xmxtcommonlib.bean.FormDetailBean.FormDetail d : db.getFormDetailValueData(id, FORM)) {
                if ("N-0-HNT-D06".equals(d.getTableDetailID())) content = d.getuValue();
            }
            assertEquals("浇筑C35混凝土", content);
        } finally {
            deleteFormRecords();
        }
    }

    /** The rule's form list and a form's fields, read as the form screens read them, leave no cursor of the forms database open. */
    @Test
    public void formListAndFieldsCloseTheirCursors() {
        Constants.MODULE_TYPE = 7;
        List<android.database.Cursor> opened = new ArrayList<>();
        // A second connection whose cursor factory records every cursor it creates, so all cursors
        // can be checked afterwards.
        SQLiteDatabase forms = SQLiteDatabase.openDatabase(new java.io.File(FileUtil.getDBpath(), "gdjt.db").getPath(), (db, driver, table, query) -> {
            android.database.Cursor cursor = new android.database.sqlite.SQLiteCursor(driver, table, query);
            opened.add(cursor);
            return cursor;
        }, SQLiteDatabase.OPEN_READWRITE);
        com.ixvivel.xmxtcommonlib.db.GdjtFormDBOperation dao = com.ixvivel.xmxtcommonlib.db.GdjtFormDBOperation.getInstance();
        // Swaps the DAO's private mDB for the recording connection through reflection; the finally
        // block puts the original back.
        SQLiteDatabase was = org.robolectric.util.ReflectionHelpers.getField(dao, "mDB");
        org.robolectric.util.ReflectionHelpers.setField(dao, "mDB", forms);
        try {
            assertTrue(dao.getFormListData(RULE).size() > 1);
            assertTrue(dao.getFormDetailData(FORM).size() > 1);
            // More than 4 cursors shows the DAO's queries really went through the recording
            // factory.
            assertTrue(opened.size() > 4);
            int open = 0;
            // Counts the cursors still open after both reads; the test needs none.
            for (android.database.Cursor cursor : opened) {
                if (!cursor.isClosed()) open++;
            }
            assertEquals(0, open);
        } finally {
            org.robolectric.util.ReflectionHelpers.setField(dao, "mDB", was);
            forms.close();
        }
    }
}
