/*
 * Drives tile 4 and tile 5 through the host app, from the project list to saved and uploaded
 * records. The first test creates a rebar batch record in the default project and finds it among
 * the records grouped by date. The second picks the metro project and follows a flow section from
 * the new-batch screen into the record. It then follows that project through the supervision
 * module's side-station flow to its upload in the server store. Screens are chained with next, so
 * each step relies on the screen before it having started the one it reads.
 */
package com.ixvivel.zlys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.mobile_xmxt.HostTestSupport;
import com.ixvivel.mobilejlpz.CheckPartActivity;
import com.ixvivel.mobilejlpz.CheckSideActivity;
import com.ixvivel.mobilejlpz.SelectCheckSideActivity;
import com.ixvivel.mobilejlpz.SideListActivity;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.zlys.activity.AcceptanceRecordActivity;
import com.ixvivel.zlys.activity.CheckRecordActivity_New;
import com.ixvivel.zlys.activity.JypSelectActivity;
import com.ixvivel.zlys.activity.NewJypActivity;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Tile 4, "开始验收": pick an inspection batch in the division tree, enter the part and the batch
 * capacity, and the new record opens for entering results and shows in the record list.
 */
@RunWith(RobolectricTestRunner.class)
public class NewRecordTest extends ZlysHost {

    @Test
    public void pickBatchAndCreateRecord() {
        CheckRecordActivity_New list = openTile(4, "质量验收", CheckRecordActivity_New.class);
        // The header shows project and unit joined by a hyphen, awaited before the button is used.
        assertTrue("project loaded", waitFor(list, () -> "滨江花园住宅小区-1#住宅楼"
                .contentEquals(((TextView) list.findViewById(R.id.tv_project_name_zlys)).getText())));
        click(list, "开始验收");
        JypSelectActivity select = next(list, JypSelectActivity.class);
        click(select, "主体结构");
        click(select, "混凝土结构");
        assertTrue(waitFor(select, () -> text(select, "钢筋") != null));
        click(select, "钢筋");
        click(select, "钢筋安装检验批");

        NewJypActivity newJyp = next(select, NewJypActivity.class);
        // The loading dialog closes once the batch limits are in, and only then are the part and
        // capacity typed.
        assertTrue("batch limits loaded", waitFor(newJyp, () -> !AnimationLoadingDialog.isShowing()));
        ((EditText) newJyp.findViewById(R.id.et_check_part)).setText("5层墙");
        ((EditText) newJyp.findViewById(R.id.et_jyp_capacity)).setText("20");
        click(newJyp, "确定");

        AcceptanceRecordActivity record = next(newJyp, AcceptanceRecordActivity.class);
        assertTrue(waitFor(record, () -> text(record, "钢筋安装检验批") != null));
        JypRecord saved = null;
        for (List<JypRecord> day : UserDBOperation.getInstance().getJypRecordGroupDate(MONOMER, USER).values()) {
            for (JypRecord r : day) {
                if ("5层墙".equals(r.getCheckPosition())) saved = r;
            }
        }
        assertNotNull(saved);
        assertEquals("jyp-rebar", saved.getJypId());
        assertEquals("item-020101", saved.getItemId());
        assertEquals("5层墙", saved.getCheckPosition());
        assertEquals("20", saved.getCapacity());
        // A new record starts with check result 0.
        assertEquals(0, saved.getCheckResult());

        assertTrue("listed", waitFor(list, () -> text(list, "5层墙") != null));
        // The spaced label shows the new record is still in acceptance.
        assertNotNull(text(list, "验  收  中"));
    }

    /**
     * An engineering project (item type 3) picked on the host's home: its unit's batch tree, and the
     * unit's flow sections offered and stored for the acceptance record and the side-station record,
     * whose station pour has its check items, answered and uploaded.
     */
    @Test
    public void engineeringProjectBatchWithFlowSection() {
        // the metro project, its first unit (the station) chosen; the home then takes its rule
        HostTestSupport.pickProject("地铁三号线土建二标段");
        // Returning to the home tab lets it take on the picked project before the tile opens.
        HostTestSupport.mainTab("首页");
        CheckRecordActivity_New list = openTile(4, "质量验收", CheckRecordActivity_New.class);
        assertTrue("project loaded", waitFor(list, () -> "地铁三号线土建二标段-东站车站主体"
                .contentEquals(((TextView) list.findViewById(R.id.tv_project_name_zlys)).getText())));
        click(list, "开始验收");
        JypSelectActivity select = next(list, JypSelectActivity.class);
        click(select, "车站主体结构");
        click(select, "混凝土结构");
        assertTrue(waitFor(select, () -> text(select, "钢筋") != null));
        click(select, "钢筋");
        click(select, "车站钢筋安装检验批");

        NewJypActivity newJyp = next(select, NewJypActivity.class);
        assertTrue("batch limits loaded", waitFor(newJyp, () -> !AnimationLoadingDialog.isShowing()));
        TextView flowSection = newJyp.findViewById(R.id.tv_flow_section);
        assertEquals("选择流水段", String.valueOf(flowSection.getHint())); // the empty row says what it picks
        click(newJyp, flowSection);
        // The sections are offered in a popup, read from the latest popup window's content.
        View sections = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(newJyp, text(sections, "B区底板段"));
        ((EditText) newJyp.findViewById(R.id.et_check_part)).setText("A轴底板");
        ((EditText) newJyp.findViewById(R.id.et_jyp_capacity)).setText("30");
        click(newJyp, "确定");

        AcceptanceRecordActivity record = next(newJyp, AcceptanceRecordActivity.class);
        // The new record is looked up by the id its acceptance screen was started with.
        JypRecord saved = UserDBOperation.getInstance().getJypRecord(record.getIntent().getStringExtra("jypRecordId"));
        assertEquals("jyp-g-rebar", saved.getJypId());
        // The B区底板段 choice is stored on the record as LS-2021-2.
        assertEquals("LS-2021-2", saved.getFlowSectionId());

        // tile 5: a side-station record of the same unit offers the same flow sections
        SideListActivity sideList = openTile(5, "监理旁站", SideListActivity.class);
        Ui.touch(sideList.getWindow().getDecorView(), "开始旁站");
        SelectCheckSideActivity sides = next(sideList, SelectCheckSideActivity.class);
        Ui.touch(sides.getWindow().getDecorView(), "车站混凝土浇筑");
        CheckPartActivity part = next(sides, CheckPartActivity.class);
        click(part, part.findViewById(com.ixvivel.mobilejlpz.R.id.tv_flow_section));
        View offered = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(text(offered, "B区底板段"));
        click(part, text(offered, "A区底板段"));
        ((EditText) part.findViewById(com.ixvivel.mobilejlpz.R.id.tv_check_part)).setText("A轴侧墙");
        // The division is picked in a dialog, one tree level per touch, then confirmed.
        Ui.press(part.findViewById(com.ixvivel.mobilejlpz.R.id.tv_fbfx));
        assertTrue(waitFor(part, () -> text(dialogWindow(), "车站主体结构") != null));
        Ui.touch(dialogWindow(), "车站主体结构");
        Ui.touch(dialogWindow(), "混凝土结构");
        Ui.touch(dialogWindow(), "钢筋");
        Ui.touch(dialogWindow(), "确定");
        Ui.touch(part.getWindow().getDecorView(), "确定");
        CheckSideActivity side = next(part, CheckSideActivity.class);
        // The side record is looked up by the pid extra its check screen was started with.
        assertEquals("LS-2021-1", com.ixvivel.mobilejlpz.db.UserDBOperation.getInstance()
                .getCheckSide(side.getIntent().getStringExtra("pid")).getFlowSectionId());

        // the station pour's categories hold its items: one answered is uploaded with the record
        Ui.touch(side.getWindow().getDecorView(), "施工准备");
        assertTrue(waitFor(side, () -> text(side, "2. 浇筑方案交底") != null));
        Ui.touch(side.getWindow().getDecorView(), "2. 浇筑方案交底");
        // The answer is chosen in a dialog and then shown on the item.
        Ui.touch(dialogWindow(), "是");
        assertNotNull(text(side, "是"));
        Ui.press(side.findViewById(com.ixvivel.mobilejlpz.R.id.btn_ok));
        SideListActivity back = next(side, SideListActivity.class);
        assertTrue("listed", waitFor(back, () -> text(back, "A轴侧墙") != null));
        Ui.press(find(rowOf(text(back, "A轴侧墙")), ImageButton.class, "ibtn_upload"));
        // The upload is found in the server store's jlpzRecords by check_side_id cs-gd-concrete.
        assertTrue("uploaded", waitFor(back, () -> server.server().store().find("jlpzRecords", "check_side_id", "cs-gd-concrete") != null));
        JsonArray scenes = server.server().store().find("jlpzRecords", "check_side_id", "cs-gd-concrete").getAsJsonArray("records");
        // Only the one answered item is sent: a single scene of category 1 whose first detail is
        // id-g-1-2.
        assertEquals(1, scenes.size());
        assertEquals("1", scenes.get(0).getAsJsonObject().get("sceneCotegory").getAsString());
        assertEquals("id-g-1-2", scenes.get(0).getAsJsonObject().getAsJsonArray("detail").get(0).getAsJsonObject().get("item_details_id").getAsString());
    }
}
