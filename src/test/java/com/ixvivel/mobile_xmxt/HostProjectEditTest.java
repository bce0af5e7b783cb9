/*
 * Exercises project editing on the project switching screen, from adding a project and its monomer
 * through renaming and deleting it. Each step is checked both in the phone's database and in the
 * server store. A personal account signs in through the login library's own screen, and a company
 * account covers renaming a rail transit project. The private helpers find a project by name in
 * the local database or in the screen's expandable list, and long-press a project's row to reach
 * its edit menu. Remote checks poll with ServerRule.waitUntil because server writes arrive later,
 * while local checks are asserted at once.
 */
package com.ixvivel.mobile_xmxt;

import static com.ixvivel.mobile_xmxt.HostTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudzljc.activity.SwapProjectActivityNew;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Adding, renaming and deleting a project and its monomer (login library's NewProjectUtils). */
@RunWith(RobolectricTestRunner.class)
public class HostProjectEditTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Scans the projects the database returns for a null parent id and gives the first whose name
     * matches exactly, or null when none does; the delete check relies on that null.
     */
    private static Project local(String name) {
        for (Project p : UserDBOperationXMXTCommom.getInstance().getProjectsByPid(null)) {
            if (name.equals(p.getProjectName())) return p;
        }
        return null;
    }

    /**
     * Only group rows, the projects, are checked here, not their monomer children.
     */
    private static boolean listed(ExpandableListView elv, String name) {
        for (int i = 0; i < elv.getExpandableListAdapter().getGroupCount(); i++) {
            if (name.equals(((Project) elv.getExpandableListAdapter().getGroup(i)).getProjectName())) return true;
        }
        return false;
    }

    private static void longPress(ExpandableListView elv, String name) {
        for (int i = 0; i < elv.getExpandableListAdapter().getGroupCount(); i++) {
            if (name.equals(((Project) elv.getExpandableListAdapter().getGroup(i)).getProjectName())) {
                // The group's packed position is turned into a flat list position so its row view
                // can be found, because expanded groups above it shift the flat positions.
                com.ixvivel.mobilejzqy.Ui.longPress(row(elv, elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(i))));
                return;
            }
        }
        // Failing here names the missing project instead of pressing some other row.
        throw new AssertionError("no project " + name);
    }

    @Test
    public void personalUserAddsRenamesAndDeletesAProjectWithMonomer() {
        grantStorage();
        LoginActivity lib = start(LoginActivity.class);
        type(lib, R.id.et_name, "13800000003");
        type(lib, R.id.et_password, "111111");
        click(lib, R.id.tv_confirm_psd_login);
        // The login screen finishes itself once the sign-in has been answered, and that is the
        // signal to go on.
        assertTrue(ServerRule.waitUntil(lib::isFinishing));
        // The rest of the test relies on the personal-user flag that this account sets.
        assertTrue(Constants.IS_PERSONAL);

        SwapProjectActivityNew swap = start(SwapProjectActivityNew.class);
        com.ixvivel.mobilejzqy.Ui.assertWorded(swap.findViewById(R.id.iv_img_add));
        click(swap, R.id.iv_img_add);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.et_pro_name)).setText("自建测试工程");
        // The project is saved locally before the check below, and the same dialog view, captured
        // once, then takes the monomer name.
        click(dialog, R.id.tv_confirm);
        assertTrue(toastShown("添加工程成功"));
        Project added = local("自建测试工程");
        assertNotNull(added);
        ((TextView) dialog.findViewById(R.id.et_monomer_name)).setText("1号楼");
        click(dialog, R.id.tv_confirm);
        assertTrue(toastShown("添加单体成功"));
        // The monomer is stored as a child of the new project and is found by using the project's
        // id as parent.
        assertEquals("1号楼", UserDBOperationXMXTCommom.getInstance().getProjectsByPid(added.getId()).get(0).getProjectName());
        // the project and the monomer go up as two requests, in either order
        assertTrue(ServerRule.waitUntil(() -> server.server().store().find("monomers", "UnitProjectName", "1号楼") != null
                && server.server().store().find("projects", "ID", added.getId()) != null));
        // The server keeps the id the phone gave the project, so its row is found by that id.
        JsonObject remote = server.server().store().find("projects", "ID", added.getId());
        assertEquals("自建测试工程", remote.get("ProjectName").getAsString());

        // The project list is the inner ExpandableListView of the pull-to-refresh wrapper.
        ExpandableListView elv = ((PullToRefreshExpandableListView) swap.findViewById(R.id.elv_project)).getRefreshableView();
        longPress(elv, "自建测试工程");
        clickTextInDialog("修改");
        View edit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) edit.findViewById(R.id.et_pro_name)).setText("自建测试工程二期");
        click(edit, R.id.tv_confirm);
        assertTrue(toastShown("修改工程成功"));
        // The rename updates the same server row by id instead of adding a new one.
        assertTrue(ServerRule.waitUntil(() -> "自建测试工程二期".equals(server.server().store().find("projects", "ID", added.getId()).get("ProjectName").getAsString())));

        // The long-press below finds the row by its new name, so the list must have redrawn first.
        assertTrue(ServerRule.waitUntil(() -> listed(elv, "自建测试工程二期")));
        longPress(elv, "自建测试工程二期");
        clickTextInDialog("删除");
        // The delete asks for confirmation, and the sure button completes it.
        clickInDialog(R.id.dialog_btn_sure);
        // The local row goes at once, while the server's removal is polled for.
        assertNull(local("自建测试工程二期"));
        assertTrue(ServerRule.waitUntil(() -> server.server().store().find("projects", "ID", added.getId()) == null));
    }

    @Test
    public void editingARailTransitProjectKeepsItsType() {
        login("13800000001", "123456");
        SwapProjectActivityNew swap = start(SwapProjectActivityNew.class);
        PullToRefreshExpandableListView pull = swap.findViewById(R.id.elv_project);
        ExpandableListView elv = pull.getRefreshableView();
        assertTrue(ServerRule.waitUntil(() -> elv.getExpandableListAdapter() != null)); // the stored list
        // A pull to refresh fetches the server's projects, so the rail transit project is in the
        // list before it is pressed.
        pull.setRefreshing();
        assertTrue(ServerRule.waitUntil(() -> !pull.isRefreshing() && listed(elv, "地铁三号线土建二标段")));
        longPress(elv, "地铁三号线土建二标段");
        clickTextInDialog("修改");
        View edit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) edit.findViewById(R.id.et_pro_name)).setText("地铁三号线土建三标段");
        click(edit, R.id.tv_confirm);
        assertTrue(toastShown("修改工程成功"));
        // The server row is looked up by the fixed id of the rail transit project held in the
        // server store.
        JsonObject remote = server.server().store().find("projects", "ID", "C5E0A1B2-1002-4F3A-8D20-6B7C1E000002");
        assertTrue(ServerRule.waitUntil(() -> "地铁三号线土建三标段".equals(remote.get("ProjectName").getAsString())));
        // ItemType still holds 3 after the rename, so the edit sent the project's type along with
        // the new name.
        assertEquals("3", remote.get("ItemType").getAsString());
    }
}
