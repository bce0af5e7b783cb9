package com.ixvivel.zlys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvivel.commonlib.dialog.AnimationLoadingDialog;
import com.ixvivel.xmxtcommonlib.Constants;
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
        assertEquals(0, saved.getCheckResult());

        assertTrue("listed", waitFor(list, () -> text(list, "5层墙") != null));
        assertNotNull(text(list, "验  收  中"));
    }

    /** An engineering project (item type 3): its unit's batch tree, and a flow section for the record. */
    @Test
    public void engineeringProjectBatchWithFlowSection() {
        // the host's project choice (ProjectListActivity): the metro project's station unit
        Constants.PROJECT_ID = "C5E0A1B2-1002-4F3A-8D20-6B7C1E000002";
        Constants.MONOMER_ID = "D7B2C3E4-2021-4A5B-9E30-7C8D2F000021";
        Constants.PROJECT_RULEID = "{0F4944D5-9900-47E2-9E71-D9C6DABC2901}";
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
        click(newJyp, newJyp.findViewById(R.id.tv_flow_section));
        View sections = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(newJyp, text(sections, "B区底板段"));
        ((EditText) newJyp.findViewById(R.id.et_check_part)).setText("A轴底板");
        ((EditText) newJyp.findViewById(R.id.et_jyp_capacity)).setText("30");
        click(newJyp, "确定");

        AcceptanceRecordActivity record = next(newJyp, AcceptanceRecordActivity.class);
        JypRecord saved = UserDBOperation.getInstance().getJypRecord(record.getIntent().getStringExtra("jypRecordId"));
        assertEquals("jyp-g-rebar", saved.getJypId());
        assertEquals("LS-2021-2", saved.getFlowSectionId());
    }
}
