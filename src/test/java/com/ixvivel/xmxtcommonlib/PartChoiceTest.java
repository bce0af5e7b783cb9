/*
 * Drives the part-picking screens under Robolectric: a form's part field opens the monomer part
 * screen, a dictionary word and a division sub-item are picked there, and the part screen's result
 * intent is handed back to the form by hand with receiveResult. Each test starts a screen, acts on
 * it through the host's press and click helpers, then checks the intent the shadow recorded as
 * started or as the result. The static Constants fields for project, monomer and module type are
 * set before the first screen starts. relate() is the last step the monomer tests share: it picks
 * a division and an item and confirms, which leaves the part screen finishing with its result set.
 */
package com.ixvivel.xmxtcommonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.xmxtcommonlib.activity.CommonFormViewActivity;
import com.ixvivel.xmxtcommonlib.view.checkpart.CheckPartActivity;
import com.ixvivel.xmxtcommonlib.view.checkpart.CheckPart_Monomer_Activity;
import com.ixvivel.xmxtcommonlib.view.checkpart.ChooseDictActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The part of a form record: the monomer, a word from the A-Z dictionary, and the related
 * sub-item picked from the divisions of zlys.db; the whole comes back into the form's part field.
 */
@RunWith(RobolectricTestRunner.class)
public class PartChoiceTest extends CommonHost {

    @Test
    public void monomerWordAndSubItemFillThePartField() {
        syncProjects();
        // Constants fields are static, so a value set here stays in the process for any later code
        // until something sets it again.
        Constants.MODULE_TYPE = 7;
        // The form is opened by table id and table name in intent extras; every test here that
        // opens this form passes the same three extras.
        Intent open = new Intent();
        open.putExtra("intent_from", 1);
        open.putExtra("TableId", "N-0-HNT");
        open.putExtra("TableName", "混凝土浇筑记录");
        CommonFormViewActivity form = start(CommonFormViewActivity.class, open);
        // The part field is looked up only once waitFor reports it present; pressing earlier would
        // act on null.
        assertTrue(waitFor(form, () -> form.findViewById(R.id.et_select_part_value) != null));
        press(form, form.findViewById(R.id.et_select_part_value));
        // peek leaves the started intent queued for next() below, and keeps a copy for
        // receiveResult near the end.
        Intent toPart = shadowOf(form).peekNextStartedActivity();
        assertEquals(CheckPart_Monomer_Activity.REQ_CODE_CHECK_PART, shadowOf(form).peekNextStartedActivityForResult().requestCode);
        CheckPart_Monomer_Activity part = next(form, CheckPart_Monomer_Activity.class);
        assertEquals(Constants.MONOMER_NAME, ((TextView) part.findViewById(R.id.tv_monomer_select)).getText().toString());

        // a word from the dictionary, grouped A-Z
        click(part, "常用词");
        // Kept so the dictionary's result can be matched to this request in receiveResult below.
        Intent toDict = shadowOf(part).peekNextStartedActivity();
        ChooseDictActivity dict = next(part, ChooseDictActivity.class);
        android.widget.ListView words = (android.widget.ListView) dict.findViewById(R.id.contacts_list_view);
        // The loop below reads the adapter directly, so it waits until the adapter is set and has
        // at least one row.
        assertTrue(waitFor(dict, () -> words.getAdapter() != null && words.getAdapter().getCount() > 0));
        assertNotNull(text(dict, "B"));
        // The loop stops at the first row whose view holds the word, since the condition includes
        // crack < 0; with the word on row 12, crack becomes 12 and the loop ends.
        int crack = -1; // the user scrolls down the list to the word
        for (int i = 0; i < words.getAdapter().getCount() && crack < 0; i++) {
            if (text(words.getAdapter().getView(i, null, words), "裂缝") != null) crack = i;
        }
        // The press goes to the view inside the row that showRow returns, not to the view getView
        // built in the loop, which is not placed in the list.
        press(dict, text(com.ixvivel.mobilejzqy.Ui.showRow(words, crack), "裂缝"));
        assertTrue(dict.isFinishing());
        // Robolectric does not deliver results between screens, so the dictionary's result code
        // and intent are passed to the part screen here.
        shadowOf(part).receiveResult(toDict, shadowOf(dict).getResultCode(), shadowOf(dict).getResultIntent());
        assertEquals("裂缝", ((EditText) part.findViewById(R.id.tv_check_part)).getText().toString());

        // without a related sub-item the part is not accepted
        click(part, "确定");
        // Confirming with only a word and no related sub-item is refused with a toast asking for
        // one.
        assertEquals("请设置关联分项", ShadowToast.getTextOfLatestToast());

        relate(part, "主体结构", "钢筋");
        Intent result = shadowOf(part).getResultIntent();
        // fbfxStr is the path division/sub-division/item, and both strings end with a comma after
        // each entry.
        assertEquals("主体结构/混凝土结构/钢筋,", result.getStringExtra("fbfxStr"));
        assertEquals("item-020101,", result.getStringExtra("fxIdStr"));
        assertEquals(MONOMER, result.getStringExtra("monomerId"));

        // RESULT_OK is passed as is; the part screen's own result code is not read here.
        shadowOf(form).receiveResult(toPart, Activity.RESULT_OK, result);
        settle(form);
        // No monomer was picked in the list, so the field holds the word alone; compare the second
        // test, where picking the monomer adds its name in front.
        assertEquals("裂缝", ((EditText) form.findViewById(R.id.et_select_part_value)).getText().toString());
    }

    /**
     * A part whose monomer was picked in the list comes back with the monomer when its field is
     * opened again and the part confirmed as it stands.
     */
    @Test
    public void reopenedPartKeepsItsMonomer() {
        syncProjects();
        Constants.MODULE_TYPE = 7;
        Intent open = new Intent();
        open.putExtra("intent_from", 1);
        open.putExtra("TableId", "N-0-HNT");
        open.putExtra("TableName", "混凝土浇筑记录");
        CommonFormViewActivity form = start(CommonFormViewActivity.class, open);
        assertTrue(waitFor(form, () -> form.findViewById(R.id.et_select_part_value) != null));
        EditText field = form.findViewById(R.id.et_select_part_value);
        press(form, field);
        Intent toPart = shadowOf(form).peekNextStartedActivity();
        CheckPart_Monomer_Activity part = next(form, CheckPart_Monomer_Activity.class);
        ((EditText) part.findViewById(R.id.tv_check_part)).setText("3层");
        press(part, part.findViewById(R.id.tv_monomer_select));
        // Picking the monomer from its dialog, even the one already shown, is what makes the part
        // carry the monomer name.
        click(part, dialogWith(Constants.MONOMER_NAME), Constants.MONOMER_NAME);
        relate(part, "主体结构", "钢筋");
        shadowOf(form).receiveResult(toPart, Activity.RESULT_OK, shadowOf(part).getResultIntent());
        settle(form);
        // The form shows monomer name, a hyphen, then the part: with a name of X the field reads
        // X-3层.
        assertEquals(Constants.MONOMER_NAME + "-3层", field.getText().toString());

        press(form, field);
        CheckPart_Monomer_Activity again = next(form, CheckPart_Monomer_Activity.class);
        // Reopened, the part field holds only the part, without the monomer prefix the form shows.
        assertEquals("3层", ((EditText) again.findViewById(R.id.tv_check_part)).getText().toString());
        relate(again, "主体结构", "钢筋");
        // Confirmed as it stands, the result's part extra gets the monomer prefix back.
        assertEquals(Constants.MONOMER_NAME + "-3层", shadowOf(again).getResultIntent().getStringExtra("part"));
    }

    /** Relates the sub-item of the division and confirms the part screen. */
    private void relate(CheckPart_Monomer_Activity part, String division, String item) {
        click(part, "选择分部分项");
        // The division list appears in a dialog; the click waits until a dialog holding the
        // division name is found.
        assertTrue(waitFor(part, () -> dialogWith(division) != null));
        click(part, dialogWith(division), division);
        // The sub-items are listed only after a division is chosen, so this waits again.
        assertTrue(waitFor(part, () -> dialogWith(item) != null));
        click(part, dialogWith(item), item);
        // Two confirms are needed in order: first the sub-item dialog's own 确定, then the part
        // screen's.
        click(part, dialogWith(item), "确定");
        click(part, "确定");
        // A finishing part screen means the confirm was accepted and the result intent is set.
        assertTrue(part.isFinishing());
    }

    /**
     * On an engineering project a flow section of the first unit, then the second unit picked:
     * the part comes back without the first unit's section.
     */
    @Test
    public void switchedMonomerDropsTheFormerFlowSection() {
        // The second project is picked, and its project id, monomer id and monomer name are set by
        // hand before the form opens.
        com.ixvivel.mobile_xmxt.HostTestSupport.pickProject("地铁三号线土建二标段");
        Constants.PROJECT_ID = "C5E0A1B2-1002-4F3A-8D20-6B7C1E000002";
        Constants.MONOMER_ID = "D7B2C3E4-2021-4A5B-9E30-7C8D2F000021";
        Constants.MONOMER_NAME = "东站车站主体";
        Constants.MODULE_TYPE = 7;
        Intent open = new Intent();
        open.putExtra("intent_from", 1);
        open.putExtra("TableId", "N-0-HNT");
        open.putExtra("TableName", "混凝土浇筑记录");
        CommonFormViewActivity form = start(CommonFormViewActivity.class, open);
        assertTrue(waitFor(form, () -> form.findViewById(R.id.et_select_part_value) != null));
        press(form, form.findViewById(R.id.et_select_part_value));
        CheckPart_Monomer_Activity part = next(form, CheckPart_Monomer_Activity.class);
        TextView section = part.findViewById(R.id.tv_flow_section);
        press(part, section);
        // The flow sections appear in a popup window, so they are found through the latest popup's
        // content view.
        android.view.View sections = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(part, sections, "B区底板段");
        assertEquals("B区底板段", section.getText().toString());
        press(part, part.findViewById(R.id.tv_monomer_select));
        click(part, dialogWith("东站至西站区间隧道"), "东站至西站区间隧道");
        // Switching to the second unit clears the section field to an empty string.
        assertEquals("", section.getText().toString());
        relate(part, "盾构隧道", "管片");
        Intent result = shadowOf(part).getResultIntent();
        // monomerId is the second unit's id, the one picked last.
        assertEquals("D7B2C3E4-2022-4A5B-9E30-7C8D2F000022", result.getStringExtra("monomerId"));
        // The dropped section comes back as an empty string, not as a missing extra.
        assertEquals("", result.getStringExtra("flowSectionId"));
    }

    /** The plain part screen: a key pressed on the given part, then confirm hands the part back. */
    @Test
    public void confirmedPartComesBackToTheCaller() {
        // A bare Activity is enough as the caller; only what it starts and the result it is given
        // are checked.
        Activity caller = start(Activity.class, new Intent());
        CheckPartActivity.actionStartForResult(caller, "3层");
        assertEquals(CheckPartActivity.REQ_CODE_CHECK_PART, shadowOf(caller).peekNextStartedActivityForResult().requestCode);
        CheckPartActivity part = next(caller, CheckPartActivity.class);
        // The key's text is appended to the given part: 3层 plus A reads 3层A.
        click(part, "A");
        click(part, "确定");
        assertTrue(part.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(part).getResultCode());
        assertEquals("3层A", shadowOf(part).getResultIntent().getStringExtra("part"));
    }

    /** The plain part screen on an engineering project: the site keys, eleven to a row. */
    @Test
    public void siteProjectGetsTheSiteKeys() {
        com.ixvivel.mobile_xmxt.HostTestSupport.pickProject("地铁三号线土建二标段");
        Constants.PROJECT_ID = "C5E0A1B2-1002-4F3A-8D20-6B7C1E000002";
        Constants.MONOMER_ID = "D7B2C3E4-2021-4A5B-9E30-7C8D2F000021";
        Activity caller = start(Activity.class, new Intent());
        CheckPartActivity.actionStartForResult(caller, "");
        CheckPartActivity part = next(caller, CheckPartActivity.class);
        // On this project the key grid is laid out eleven columns wide.
        assertEquals(11, ((android.widget.GridView) part.findViewById(R.id.gv_part_select1)).getNumColumns());
        click(part, "站");
        // With an empty part to start from, one key press leaves just that key's text.
        assertEquals("站", ((EditText) part.findViewById(R.id.tv_check_part)).getText().toString());
    }

    /** The plain part screen and the monomer part screen each show the picker once: one part field, one set of keys. */
    @Test
    public void partScreensShowThePickerOnce() {
        syncProjects();
        Activity caller = start(Activity.class, new Intent());
        CheckPartActivity.actionStartForResult(caller, "3层");
        CheckPartActivity part = next(caller, CheckPartActivity.class);
        assertEquals(1, partFields(part));
        // This overload starts the monomer screen class it is given, with the part and the monomer
        // id.
        CheckPartActivity.actionStartForResult(caller, "3层", "", "", MONOMER, "", "", CheckPart_Monomer_Activity.class);
        CheckPart_Monomer_Activity monomer = next(caller, CheckPart_Monomer_Activity.class);
        assertEquals(1, partFields(monomer));
        assertEquals(Constants.MONOMER_NAME, ((TextView) monomer.findViewById(R.id.tv_monomer_select)).getText().toString());
    }

    /**
     * Counts every view with the part field's id in the activity's window, breadth first from the
     * decor view; each view is checked before its children are queued, and 0 comes back if none
     * match.
     */
    private static int partFields(Activity a) {
        int n = 0;
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(a.getWindow().getDecorView());
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v.getId() == R.id.tv_check_part) n++;
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }
}
