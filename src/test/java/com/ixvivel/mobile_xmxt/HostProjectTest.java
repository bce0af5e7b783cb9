/*
 * Covers choosing the current project and monomer on four screens: the searchable picker, two
 * project swapping screens and the project tree. Each test logs in and drives a screen until it
 * finishes, then checks Constants, the shared preferences and the phone's databases for the choice
 * it made. The first test wraps the server's project detail handler to delay its reply. It then
 * reads the server's request log to show that the people lists are asked for only after that
 * reply. The second test first removes the project's monomers on the server, to show that a
 * project without any cannot be picked.
 */
package com.ixvivel.mobile_xmxt;

import static com.ixvivel.mobile_xmxt.HostTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_xmxt.activity.ProjectListActivity;
import com.ixvivel.mobile_xmxt.activity.ProjectListActivity_dah;
import com.ixvivel.mobile_xmxt.activity.SwapProjectActivityNew;
import com.ixvivel.mobile_xmxt.activity.SwapProjectActivityNew_20170117;
import com.ixvivel.mobile_xmxt.view.tree.Node;
import com.ixvivel.mobilewzys.db.UserDBOperation;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Choosing the current project and monomer. */
@RunWith(RobolectricTestRunner.class)
public class HostProjectTest {

    /**
     * This is the id of the project the keyword search finds, and the stored ids are compared
     * against it.
     */
    private static final String PROJECT_1 = "C5E0A1B2-1001-4F3A-8D20-6B7C1E000001";

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void projectPickerSearchesThenStoresProjectMonomerAndPeople() throws Exception {
        login("13800000001", "123456");
        ProjectListActivity_dah picker = start(ProjectListActivity_dah.class,
                new Intent(app(), ProjectListActivity_dah.class).putExtra("project_id", ""));
        ListView list = picker.findViewById(R.id.mListView);
        // Two projects are listed before any search, and the keyword then narrows them to one.
        assertTrue(ServerRule.waitUntil(() -> list.getAdapter().getCount() == 2));

        type(picker, R.id.mKeyWordEdt, "滨江");
        assertTrue(ServerRule.waitUntil(() -> list.getAdapter().getCount() == 1));
        View row = row(list, 0);
        assertNotNull(findText(row, "滨江花园住宅小区"));
        // a slow detail answer, held until the people are asked for (at most 1 s): they must not be
        // asked for before it is answered, for their lists go by the projects stored from it
        server.Handler detail = handler("api/Common/getProjectDetail");
        // The value starts at Integer.MAX_VALUE, so the ordering check below fails if the detail
        // was never answered.
        AtomicInteger answeredAt = new AtomicInteger(Integer.MAX_VALUE);
        server.server().route("/api/Common/getProjectDetail", r -> {
            // The hold ends after 50 sleeps of 20 ms, or sooner once a GetOwnerManListTest request
            // shows in the log.
            for (int i = 0; i < 50 && !server.server().requests().toString().contains("GetOwnerManListTest"); i++) Thread.sleep(20);
            // The handler looked up earlier builds the reply, so only the timing of the answer
            // changes.
            server.Reply reply = detail.handle(r);
            // The log size at answer time is the lowest index the people request may have: with 7
            // requests logged, it must sit at index 7 or later.
            answeredAt.set(server.server().requests().size());
            return reply;
        });
        click(row, R.id.cl_root);

        assertTrue(ServerRule.waitUntil(picker::isFinishing));
        assertEquals(PROJECT_1, Constants.PROJECT_ID);
        assertEquals(PROJECT_1, prefs().getString("project_id", ""));
        assertNotNull(UserDBOperationXMXTCommom.getInstance().getProjectById(PROJECT_1));
        // The monomer id is stored under the preference key Constants.USER_ID and must be the
        // first monomer stored for the project.
        String monomer = prefs().getString(Constants.USER_ID, "");
        assertEquals(UserDBOperationXMXTCommom.getInstance().getProjectsByPid(PROJECT_1).get(0).getId(), monomer);
        assertTrue(ServerRule.waitUntil(() -> !UserDBOperationXMXTCommom.getInstance().getPushManList(PROJECT_1).isEmpty()));
        List<String> log = server.server().requests();
        // A people request logged before the detail was answered would have an index below
        // answeredAt, and the assertion message prints the whole log.
        assertTrue(log.toString(), log.indexOf("POST /api/Common/GetOwnerManListTest") >= answeredAt.get());
        // the people lists are fetched for the projects stored on the phone: this one's come with this pick
        assertTrue(ServerRule.waitUntil(() -> !UserDBOperation.getInstance().getJzMansByProjectId(PROJECT_1).isEmpty()));
    }

    @Test
    public void projectWithNoMonomerIsNotPicked() {
        // With the project's monomers removed on the server, the detail reply has no monomer to
        // select.
        server.server().store().remove("monomers", "ProjectID", PROJECT_1);
        login("13800000001", "123456");
        // The id is kept to show that the current project does not change.
        String before = Constants.PROJECT_ID;
        ProjectListActivity_dah picker = start(ProjectListActivity_dah.class,
                new Intent(app(), ProjectListActivity_dah.class).putExtra("project_id", ""));
        ListView list = picker.findViewById(R.id.mListView);
        assertTrue(ServerRule.waitUntil(() -> list.getAdapter().getCount() == 2));
        press(row(list, rowShowing(list, "滨江花园住宅小区")));
        // Waiting for the detail request makes sure the next check is about its answer, not about
        // a press that went unheard.
        assertTrue(ServerRule.waitUntil(() -> server.server().requests().toString().contains("getProjectDetail")));
        // the detail has no monomer to select: the picker stays and the project is not stored
        assertFalse(ServerRule.waitUntil(picker::isFinishing, 2000));
        assertEquals(before, Constants.PROJECT_ID);
        assertFalse(PROJECT_1.equals(prefs().getString("project_id", "")));
    }

    /** The server stand-in's handler of a path, to wrap. */
    private server.Handler handler(String path) throws ReflectiveOperationException {
        // Reflection reaches the server's private lookup method to get the handler now serving the
        // path, which the wrapping route delegates to.
        java.lang.reflect.Method lookup = server.StubServer.class.getDeclaredMethod("lookup", String.class);
        lookup.setAccessible(true);
        return (server.Handler) lookup.invoke(server.server(), path);
    }

    @Test
    public void swapProjectScreensListSyncedProjectsAndSelectAMonomer() {
        login("13800000001", "123456");
        // the newer screen groups monomers by project, the older one by department project
        for (Class<? extends android.app.Activity> cls : new Class[]{SwapProjectActivityNew.class, SwapProjectActivityNew_20170117.class}) {
            android.app.Activity swap = start(cls);
            PullToRefreshExpandableListView pull = swap.findViewById(R.id.elv_project);
            ExpandableListView elv = pull.getRefreshableView();
            assertTrue(ServerRule.waitUntil(() -> elv.getExpandableListAdapter() != null)); // the stored list
            // The adapter is kept so the wait below can tell when the refresh has replaced it with
            // the server's list.
            ExpandableListAdapter stored = elv.getExpandableListAdapter();
            pull.setRefreshing();
            assertTrue(ServerRule.waitUntil(() -> elv.getExpandableListAdapter() != stored && !pull.isRefreshing()
                    && elv.getExpandableListAdapter().getGroupCount() > 0));
            ExpandableListAdapter adapter = elv.getExpandableListAdapter();
            int group = 0;
            while (adapter.getChildrenCount(group) == 0) group++;
            com.ixvivel.xmxtcommonlib.bean.Project monomer = (com.ixvivel.xmxtcommonlib.bean.Project) adapter.getChild(group, 0);
            if (!elv.isGroupExpanded(group)) { // the project's monomers show once it is opened
                press(row(elv, elv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group))));
            }
            // The child's flat position is taken only after the group is open, because a closed
            // group's children have no row.
            press(row(elv, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0))));
            // Pressing a monomer closes the screen at once, so no wait is needed.
            assertTrue(swap.isFinishing());
            assertEquals(monomer.getId(), Constants.MONOMER_ID);
            assertEquals(Constants.MONOMER_ID, prefs().getString(Constants.USER_ID, ""));
            assertEquals(((com.ixvivel.xmxtcommonlib.bean.Project) adapter.getGroup(group)).getId(), Constants.PROJECT_ID);
        }
    }

    @Test
    public void projectTreeOpensEnterprisesAndPicksAUnitProject() {
        login("13800000001", "123456");
        ProjectListActivity tree = start(ProjectListActivity.class);
        PullToRefreshListView pull = tree.findViewById(R.id.listViewPlv);
        ListView list = pull.getRefreshableView();
        // Waits until the list has at least one data row besides its header and footer views.
        assertTrue(ServerRule.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()));
        // open the tree down to the first unit project and pick it
        for (int guard = 0; guard < 20; guard++) {
            // The adapter is read again on each pass, because opening a node adds rows.
            ListAdapter a = list.getAdapter();
            int pick = -1;
            for (int i = list.getHeaderViewsCount(); i < a.getCount() - list.getFooterViewsCount(); i++) {
                Node n = (Node) a.getItem(i);
                // The first row that is either a monomer leaf or a closed inner node is chosen, so
                // the tree opens top-down until a monomer shows.
                if (n.isLeaf() && n.isMonomer()) { pick = i; break; }
                if (!n.isLeaf() && !n.isExpand()) { pick = i; break; }
            }
            assertTrue("nothing to open", pick >= 0);
            Node n = (Node) a.getItem(pick);
            press(row(list, pick));
            if (n.isLeaf() && n.isMonomer()) {
                assertTrue(tree.isFinishing());
                // The leaf's parent data id becomes the project, its own data id the monomer, and
                // its rule id is saved under project_rule_id.
                assertEquals(n.getDataPid(), Constants.PROJECT_ID);
                assertEquals(n.getDataId(), Constants.MONOMER_ID);
                assertEquals(n.getRuleID(), prefs().getString("project_rule_id", ""));
                return;
            }
        }
        // This is reached only when 20 passes go by without finding a monomer leaf.
        assertFalse("no unit project reached", true);
    }
}
