package com.ixvivel.mobilejlpz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvivel.mobilejlpz.bean.CheckSide;
import com.ixvivel.mobilejlpz.bean.SideDetail;
import com.ixvivel.mobilejlpz.db.UserDBOperation;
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

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the window as big as ZlysHost lays it out (1080 x 1920), so what it shows is on screen
    public void customSideProcessKeptAndRecorded() {
        SideListActivity list = openTile(5, "监理旁站", SideListActivity.class);
        click(list, "开始旁站");
        SelectCheckSideActivity sides = next(list, SelectCheckSideActivity.class);
        click(sides, sides.findViewById(R.id.btn_add_side));
        CustomSideActivity custom = next(sides, CustomSideActivity.class);
        // the empty list asks for the first one at once
        assertTrue(waitFor(custom, () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        enter(custom, "模板拆除");
        assertTrue(waitFor(custom, () -> text(custom, "模板拆除") != null));
        click(custom, "添    加");
        enter(custom, "支撑架搭设");
        assertTrue(waitFor(custom, () -> text(custom, "支撑架搭设") != null));

        click(custom, "编辑");
        ImageButton edit = find(rowOf(text(custom, "支撑架搭设")), ImageButton.class, "ib_edit");
        com.ixvivel.mobilejzqy.Ui.assertWorded(edit);
        click(custom, edit);
        enter(custom, "支撑架拆除");
        assertTrue(waitFor(custom, () -> text(custom, "支撑架拆除") != null));
        click(custom, "支撑架拆除");
        click(custom, "删    除");
        click(custom, text(dialogWindow(), "确定"));
        assertTrue("deleted", waitFor(custom, () -> text(custom, "支撑架拆除") == null));
        List<CheckSide> kept = UserDBOperation.getInstance().getCustomSideList(USER);
        assertEquals(1, kept.size());
        assertEquals("模板拆除", kept.get(0).getSideName());
        click(custom, "完成");

        click(custom, "模板拆除");
        CheckPartActivity part = next(custom, CheckPartActivity.class);
        ((EditText) part.findViewById(R.id.tv_check_part)).setText("4层梁");
        click(part, part.findViewById(R.id.tv_side_weather));
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        click(part, part.findViewById(R.id.tv_fbfx));
        assertTrue(waitFor(part, () -> text(dialogWindow(), "主体结构") != null));
        click(part, text(dialogWindow(), "主体结构"));
        click(part, text(dialogWindow(), "混凝土结构"));
        click(part, text(dialogWindow(), "钢筋"));
        click(part, text(dialogWindow(), "确定"));
        click(part, "确定");

        CustomCheckSideActivity record = next(part, CustomCheckSideActivity.class);
        String recordId = record.getIntent().getStringExtra("pid");
        ((EditText) record.findViewById(R.id.et_one)).setText("按顺序由上而下拆除");
        ((EditText) record.findViewById(R.id.et_two)).setText("全程旁站");
        ((EditText) record.findViewById(R.id.et_three)).setText("个别支撑提前拆除");
        ((EditText) record.findViewById(R.id.et_four)).setText("已责令恢复");
        click(record, record.findViewById(R.id.btn_ok));
        assertTrue(record.isFinishing());

        UserDBOperation udb = UserDBOperation.getInstance();
        CheckSide saved = udb.getCheckSide(recordId);
        assertEquals("模板拆除", saved.getSideName());
        assertEquals(kept.get(0).getId(), saved.getSideId());
        assertEquals("4层梁", saved.getPart());
        assertEquals("个别支撑提前拆除", saved.getProblem());
        assertEquals("已责令恢复", saved.getSuggestion());
        List<SideDetail> details = udb.getCheckSideDetailsBySide_id(recordId);
        assertEquals(4, details.size());
        assertNull(text(record, "当前页面不可编辑"));
        SideListActivity back = openTile(5, "监理旁站", SideListActivity.class);
        assertTrue("listed", waitFor(back, () -> text(back, "4层梁") != null));
        TextView name = find(rowOf(text(back, "4层梁")), TextView.class, "tv_name");
        assertEquals("模板拆除", name.getText().toString());
        click(custom, "返回");
        assertTrue(custom.isFinishing());
    }

    /** Types the name into the input dialog showing now and confirms it. */
    private static void enter(CustomSideActivity custom, String name) {
        ((EditText) find(dialogWindow(), EditText.class, "et_input")).setText(name);
        click(custom, find(dialogWindow(), TextView.class, "tv_ok"));
    }
}
