/*
 * Follows one server-side record through rectification and recheck. First the signed-in user
 * rectifies it. Then, with Constants.USER_ID switched to the checker, the record is rechecked as
 * passed. Finally the combined detail is opened. openServerRecord rebuilds the home screen each
 * time and walks to the record, so each step sees the record's state as the server now reports it.
 * The detail's btn_new label moves from 整改 to 复查 to 整改复查详情 as that state changes.
 */
package com.ixvivel.cloudaqjc;

import static com.ixvivel.cloudaqjc.AqjcHost.click;
import static com.ixvivel.cloudaqjc.AqjcHost.clickInDialog;
import static com.ixvivel.cloudaqjc.AqjcHost.findText;
import static com.ixvivel.cloudaqjc.AqjcHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.activity.AqjcDataListActivity;
import com.ixvivel.cloudaqjc.activity.AqjcHomeActivity;
import com.ixvivel.cloudaqjc.activity.CheckDetailActivity;
import com.ixvivel.cloudaqjc.activity.NewReCheckActivity;
import com.ixvivel.cloudaqjc.activity.NewRectificationActivity;
import com.ixvivel.cloudaqjc.activity.ReCheckDetailActivity;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A record kept on the server: the person responsible rectifies it, the checker rechecks it, and
 * both are then shown in its details.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerRecordTest {

    /**
     * This is assigned to Constants.USER_ID so that the following steps run as the checker.
     */
    private static final String CHECKER = "8A1F3C20-0005-4E6B-9C11-5D2A7B000005";

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void rectifiedByTheResponsibleThenRecheckedByTheChecker() throws Exception {
        AqjcHost.start();
        CheckDetailActivity detail = openServerRecord("脚手架连墙件缺失");
        Button action = detail.findViewById(R.id.btn_new);
        // For the user who starts the test, the detail offers rectification.
        assertEquals("整改", action.getText().toString());
        click(action);
        NewRectificationActivity rect = next(detail, NewRectificationActivity.class);
        assertEquals("整改描述", ((EditText) rect.findViewById(R.id.et_check_des)).getHint().toString());
        ((EditText) rect.findViewById(R.id.et_check_des)).setText("已按方案补设连墙件");
        // one touch opens the picker
        click(rect.findViewById(R.id.set_recheck_time));
        // The picker's positive button sets the recheck time.
        click(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertFalse("the picked time shows", ((EditText) rect.findViewById(R.id.set_recheck_time)).getText().toString().isEmpty());
        click(rect.findViewById(R.id.btn_save));
        // Saving asks for confirmation, and the screen finishes only after 确定.
        clickInDialog("确定");
        assertTrue(ServerRule.waitUntil(rect::isFinishing));
        // Exactly one rectification for result NR-0001 must be kept.
        assertEquals(1, server.server().store().where("aqjcRectifications", "resultId", "NR-0001").size());

        // the checker signs in and rechecks it: passed
        Constants.USER_ID = CHECKER;
        // The record is reopened under the checker's id, so the detail now offers the recheck.
        detail = openServerRecord("脚手架连墙件缺失");
        action = detail.findViewById(R.id.btn_new);
        assertEquals("复查", action.getText().toString());
        click(action);
        NewReCheckActivity recheck = next(detail, NewReCheckActivity.class);
        // rb_eligibility marks the recheck as passed.
        click(recheck.findViewById(R.id.rb_eligibility));
        ((EditText) recheck.findViewById(R.id.et_check_des_rcr)).setText("连墙件已补齐，复查合格");
        click(recheck.findViewById(R.id.btn_save));
        clickInDialog("确定");
        assertTrue(ServerRule.waitUntil(recheck::isFinishing));

        detail = openServerRecord("脚手架连墙件缺失");
        action = detail.findViewById(R.id.btn_new);
        // With both steps done, the button opens the combined detail.
        assertEquals("整改复查详情", action.getText().toString());
        click(action);
        ReCheckDetailActivity both = next(detail, ReCheckDetailActivity.class);
        TextView rectified = both.findViewById(R.id.tv_reorganiz_des);
        // The rectification text comes from the server, so the test waits for it and then reads
        // the recheck text directly.
        assertTrue(ServerRule.waitUntil(() -> "已按方案补设连墙件".contentEquals(rectified.getText())));
        assertEquals("连墙件已补齐，复查合格", ((TextView) both.findViewById(R.id.tv_recheck_des)).getText().toString());
    }

    /** Tile 6, 分项检查, the server tab, then the record showing the description. */
    private CheckDetailActivity openServerRecord(String description) {
        AqjcHomeActivity home = Robolectric.buildActivity(AqjcHomeActivity.class,
                AqjcHost.tile("com.ixvivel.cloudaqjc.activity.AqjcHomeActivity", 6, "安全检查")).setup().get();
        click(home.findViewById(R.id.item_check_tv));
        AqjcDataListActivity list = next(home, AqjcDataListActivity.class);
        // Touching 待处理 selects the tab that lists records from the server.
        AqjcHost.touch(list, "待处理");
        assertTrue("the server tab lists the record", ServerRule.waitUntil(
                () -> findText(list.getWindow().getDecorView(), description) != null));
        AqjcHost.touch(list, description);
        CheckDetailActivity detail = next(list, CheckDetailActivity.class);
        TextView part = detail.findViewById(R.id.tv_check_part);
        // The part 3号楼外脚手架 showing marks that the record's details have arrived.
        assertTrue("the record's details from the server", ServerRule.waitUntil(
                () -> "3号楼外脚手架".contentEquals(part.getText())));
        return detail;
    }
}
