/*
 * Follows a check built from a searched item: the item selection screen leads to the search
 * screen, and a result opens a new check. The check is then edited from the saved list's
 * long-press menu. The search results arrive asynchronously and are waited for; every other screen
 * is taken with next from the screen that started it. The user database is read through
 * getNormalChecks before and after the edit. The test needs one record, the same id and the same
 * checkAccordingTo value, so an edit must update the record, not add one.
 */
package com.ixvivel.cloudaqjc;

import static com.ixvivel.cloudaqjc.AqjcHost.click;
import static com.ixvivel.cloudaqjc.AqjcHost.clickInDialog;
import static com.ixvivel.cloudaqjc.AqjcHost.findText;
import static com.ixvivel.cloudaqjc.AqjcHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.cloudaqjc.activity.AqjcDataListActivity;
import com.ixvivel.cloudaqjc.activity.AqjcHomeActivity;
import com.ixvivel.cloudaqjc.activity.NewCheckActivity;
import com.ixvivel.cloudaqjc.activity.NormalItemSearchActivity;
import com.ixvivel.cloudaqjc.activity.SafetyItemSelectActivity;
import com.ixvivel.cloudaqjc.bean.CheckResult;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A new check from an item found by search (分项查找), then edited from the local list while it is
 * not uploaded and has no recheck: the same record changes.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemSearchEditTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void checkFromSearchedItemThenEdited() throws Exception {
        AqjcHost.start();
        AqjcHomeActivity home = Robolectric.buildActivity(AqjcHomeActivity.class,
                AqjcHost.tile("com.ixvivel.cloudaqjc.activity.AqjcHomeActivity", 6, "安全检查")).setup().get();
        click(home.findViewById(R.id.item_check_tv));
        AqjcDataListActivity list = next(home, AqjcDataListActivity.class);
        click(list.findViewById(R.id.btn_start_ys));
        SafetyItemSelectActivity select = next(list, SafetyItemSelectActivity.class);
        com.ixvivel.mobilejzqy.Ui.assertWorded(select.findViewById(R.id.iv_common_classify));
        // The classify icon on the selection screen opens the search screen.
        click(select.findViewById(R.id.iv_common_classify));

        NormalItemSearchActivity search = next(select, NormalItemSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_content)).setText("临边");
        com.ixvivel.mobilejzqy.Ui.assertWorded(search.findViewById(R.id.search_tv));
        click(search.findViewById(R.id.search_tv));
        RecyclerView results = search.findViewById(R.id.lv_item);
        // The search goes through the server, so the test polls until exactly one result is listed
        // for 临边.
        assertTrue("the item found", ServerRule.waitUntil(() -> results.getAdapter().getItemCount() == 1));
        AqjcHost.touch(search, "楼层临边未设置防护栏杆");

        NewCheckActivity check = next(search, NewCheckActivity.class);
        // Touching the result starts the check with content id 10101 as an intent extra, and the
        // basis text shown is the one belonging to that item.
        assertEquals("10101", check.getIntent().getStringExtra("itemContentDetailId"));
        assertEquals("DB11/383-2017 临边防护", ((TextView) check.findViewById(R.id.tv_check_basis)).getText().toString());
        ((EditText) check.findViewById(R.id.et_check_des)).setText("五层东侧临边栏杆缺失");
        click(check.findViewById(R.id.button_comfirm));
        AqjcDataListActivity saved = next(check, AqjcDataListActivity.class);
        // The record is read straight from the database, so the edit below can be compared with it
        // by id.
        List<CheckResult> before = AqjcUserDBOperation.getInstance().getNormalChecks(AqjcHost.PROJECT_ID, 1, 100, AqjcHost.USER_ID);
        assertEquals(1, before.size());
        assertEquals("saved on the item found", "10101", before.get(0).getCheckAccordingTo());

        // long press, 修改: the check opens for editing with what was saved
        assertNotNull(AqjcHost.shown(saved, "五层东侧临边栏杆缺失"));
        // A long press on the row opens a dialog, and its 修改 entry reopens the check with what was
        // saved.
        AqjcHost.hold(saved.getWindow().getDecorView(), "五层东侧临边栏杆缺失");
        clickInDialog("修改");
        NewCheckActivity edit = next(saved, NewCheckActivity.class);
        assertNull("area 110000 hides 依据 with its button", AqjcHost.shownNow(edit, "依据"));
        EditText des = edit.findViewById(R.id.et_check_des);
        assertEquals("五层东侧临边栏杆缺失", des.getText().toString());
        assertEquals("DB11/383-2017 临边防护", ((TextView) edit.findViewById(R.id.tv_check_basis)).getText().toString());
        // Only the description changes; the basis must stay tied to item 10101.
        des.setText("五层东侧临边栏杆缺失，已设警示带");
        click(edit.findViewById(R.id.button_comfirm));

        AqjcDataListActivity after = next(edit, AqjcDataListActivity.class);
        assertNotNull(AqjcHost.shown(after, "五层东侧临边栏杆缺失，已设警示带"));
        // shownNow checks at once, without waiting, so the old text must already be gone from the
        // list.
        assertNull(AqjcHost.shownNow(after, "五层东侧临边栏杆缺失"));
        List<CheckResult> now = AqjcUserDBOperation.getInstance().getNormalChecks(AqjcHost.PROJECT_ID, 1, 100, AqjcHost.USER_ID);
        assertEquals("the same record", 1, now.size());
        // An equal id proves the edit rewrote the first record instead of inserting a second one.
        assertEquals(before.get(0).getId(), now.get(0).getId());
        assertEquals("10101", now.get(0).getCheckAccordingTo());
    }
}
