/*
 * Drives the custom side-process flow on a phone-sized window. It goes from the side list into the
 * process picker, then into the custom list, where one name is added and a second is added,
 * renamed and deleted, leaving exactly one stored entry. That kept process is then chosen, its
 * part, weather and linked item are filled, and its free-text record is written and confirmed. The
 * assertions compare what the screens show with what UserDBOperation reads back from the user
 * database. Each step depends on the screen and the stored rows left by the step before it.
 */
package com.ixvivel.mobilejlpz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.SideDetail;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.zlys.ZlysHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * Tile 5, own side processes: added, renamed and deleted in the custom list, then one watched
 * with a free-text record (construction, supervision, problem, handling).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomSideTest extends ZlysHost {

    /**
     * One long sequence: each activity is reached only through the one before it, so an early
     * failure leaves every later assertion unreached.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the window as big as ZlysHost lays it out (1080 x 1920), so what it shows is on screen
    public void customSideProcessKeptAndRecorded() {
        SideListActivity list = openTile(5, "监理旁站", SideListActivity.class);
        Ui.touch(list.getWindow().getDecorView(), "开始旁站");
        SelectCheckSideActivity sides = next(list, SelectCheckSideActivity.class);
        // The next call expects a CustomSideActivity, so btn_add_side has to be what leads from
        // the picker to the custom list.
        Ui.press(sides.findViewById(R.id.btn_add_side));
        CustomSideActivity custom = next(sides, CustomSideActivity.class);
        // Kept for the whole test: later steps on the custom list, up to the final 返回 after other
        // screens have opened, all look up text in this same decor view.
        View window = custom.getWindow().getDecorView();
        // the empty list asks for the first one at once
        assertTrue(waitFor(custom, () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        // The dialog opened by the empty list is filled first. The name has to show as a row
        // before the add button is used for the second entry.
        enter("模板拆除");
        assertTrue(waitFor(custom, () -> text(custom, "模板拆除") != null));
        Ui.touch(window, "添    加");
        enter("支撑架搭设");
        assertTrue(waitFor(custom, () -> text(custom, "支撑架搭设") != null));

        // Edit mode is switched on before a row's ib_edit is looked up. The button is taken from
        // the row holding 支撑架搭设, so the rename hits that entry and not 模板拆除.
        Ui.touch(window, "编辑");
        ImageButton edit = find(rowOf(text(custom, "支撑架搭设")), ImageButton.class, "ib_edit");
        Ui.assertWorded(edit);
        Ui.press(edit);
        enter("支撑架拆除");
        assertTrue(waitFor(custom, () -> text(custom, "支撑架拆除") != null));
        // The renamed row is selected first, so it is the one 删    除 acts on. Nothing is removed
        // until 确定 is touched in the dialog.
        Ui.touch(window, "支撑架拆除");
        Ui.touch(window, "删    除");
        Ui.touch(dialogWindow(), "确定");
        assertTrue("deleted", waitFor(custom, () -> text(custom, "支撑架拆除") == null));
        // The stored custom list for USER must now hold only 模板拆除. Its id is checked later against
        // the record's side id.
        List<CheckSide> kept = UserDBOperation.getInstance().getCustomSideList(USER);
        assertEquals(1, kept.size());
        assertEquals("模板拆除", kept.get(0).getSideName());
        Ui.touch(window, "完成");

        Ui.touch(window, "模板拆除");
        CheckPartActivity part = next(custom, CheckPartActivity.class);
        ((EditText) part.findViewById(R.id.tv_check_part)).setText("4层梁");
        Ui.press(part.findViewById(R.id.tv_side_weather));
        Ui.touch(dialogWindow(), "晴");
        // The linked item is chosen in three levels inside the dialog window and then confirmed.
        // The first level is waited for before it is touched.
        Ui.press(part.findViewById(R.id.tv_fbfx));
        assertTrue(waitFor(part, () -> text(dialogWindow(), "主体结构") != null));
        Ui.touch(dialogWindow(), "主体结构");
        Ui.touch(dialogWindow(), "混凝土结构");
        Ui.touch(dialogWindow(), "钢筋");
        Ui.touch(dialogWindow(), "确定");
        Ui.touch(part.getWindow().getDecorView(), "确定");

        CustomCheckSideActivity record = next(part, CustomCheckSideActivity.class);
        // The record's id arrives as the pid extra; every later database lookup for this record
        // uses it.
        String recordId = record.getIntent().getStringExtra("pid");
        // each field shows the word its text is stored under
        View form = record.getWindow().getDecorView();
        // Each field is found by its hint, not by an id, so the hint words must stay as they are
        // for these lookups to work.
        hinted(form, "施工情况").setText("按顺序由上而下拆除");
        hinted(form, "监理情况").setText("全程旁站");
        hinted(form, "现场问题").setText("个别支撑提前拆除");
        hinted(form, "处理意见").setText("已责令恢复");
        // the end time picked: the picker's 确定 is on screen
        Ui.press(record.findViewById(R.id.tv_end_time));
        Ui.touch(dialogWindow(), "确定");
        String end = ((TextView) record.findViewById(R.id.tv_end_time)).getText().toString();
        assertEquals(end, UserDBOperation.getInstance().getCheckSide(recordId).getEndTime());
        Ui.press(record.findViewById(R.id.btn_ok));
        assertTrue(record.isFinishing());

        UserDBOperation udb = UserDBOperation.getInstance();
        CheckSide saved = udb.getCheckSide(recordId);
        assertEquals("模板拆除", saved.getSideName());
        // The record's side id must equal the id of the custom entry kept above, which links the
        // record to that entry.
        assertEquals(kept.get(0).getId(), saved.getSideId());
        assertEquals("4层梁", saved.getPart());
        assertEquals("个别支撑提前拆除", saved.getProblem());
        assertEquals("已责令恢复", saved.getSuggestion());
        List<SideDetail> details = udb.getCheckSideDetailsBySide_id(recordId);
        // Four detail rows, the same count as the four hinted fields filled above.
        assertEquals(4, details.size());
        assertNull(text(record, "当前页面不可编辑"));
        // Reopening the list must show the new record by its part, with the process name in that
        // row's tv_name.
        SideListActivity back = openTile(5, "监理旁站", SideListActivity.class);
        assertTrue("listed", waitFor(back, () -> text(back, "4层梁") != null));
        TextView name = find(rowOf(text(back, "4层梁")), TextView.class, "tv_name");
        assertEquals("模板拆除", name.getText().toString());
        // The custom list is still under the later screens; 返回 on its window must finish it.
        Ui.touch(window, "返回");
        assertTrue(custom.isFinishing());
    }

    /** Types the name into the input dialog showing now and confirms it. */
    private static void enter(String name) {
        // The name is set on et_input directly rather than typed, then tv_ok in the same dialog
        // window confirms it.
        find(dialogWindow(), EditText.class, "et_input").setText(name);
        Ui.press(find(dialogWindow(), TextView.class, "tv_ok"));
    }

    /** The shown field whose hint is this word. */
    private static EditText hinted(View v, String word) {
        // The search is depth-first and checks a view before its children. Only shown EditTexts
        // count, so a hidden field with the same hint is skipped.
        if (v instanceof EditText && v.isShown() && word.contentEquals(((EditText) v).getHint())) return (EditText) v;
        // The instanceof check in the loop condition makes a plain View fall through to null. The
        // first match in child order wins.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            EditText e = hinted(((android.view.ViewGroup) v).getChildAt(i), word);
            if (e != null) return e;
        }
        return null;
    }
}
