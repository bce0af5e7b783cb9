/*
 * Runs the module as its own app under AqjcApplication. It signs in through the login library's
 * screen against the test server and builds MainActivity from the intent the login started. From
 * the home's project button it reaches the project list and pulls it to refresh. During the pull
 * the AsyncTask executor is held, so the reload's work runs only inside a layout pass. The select
 * screen's search dialog then finds a project, and its checkbox is toggled in the user database.
 * Choosing it in the list makes it current in Constants, in the preferences and in the home title.
 */
package com.ixvivel.cloudaqjc;

import static com.ixvivel.cloudaqjc.AqjcHost.click;
import static com.ixvivel.cloudaqjc.AqjcHost.clickInDialog;
import static com.ixvivel.cloudaqjc.AqjcHost.next;
import static com.ixvivel.cloudaqjc.AqjcHost.shown;
import static com.ixvivel.cloudaqjc.AqjcHost.shownNow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.AqjcApplication;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudaqjc.activity.MainActivity;
import com.ixvivel.cloudaqjc.activity.SelectProjectActivity;
import com.ixvivel.cloudaqjc.activity.SwapProjectActivity;
import com.ixvivel.cloudaqjc.db.AqjcUserDBOperation;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The module as its own app, an enterprise user: the project list is refreshed from the server,
 * a project is found and marked for checking, and chosen as the current one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AqjcApplication.class)
public class ProjectChoiceTest {

    /**
     * Id of the project titled 地铁三号线土建二标段, compared with its database row and with the current
     * project after it is chosen.
     */
    private static final String METRO = "C5E0A1B2-1002-4F3A-8D20-6B7C1E000002";

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void projectsRefreshedMarkedAndChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is set as mounted and both storage permissions are granted before any screen is
        // built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(com.example.mobileloginlib.R.id.et_name)).setText("13800000001");
        ((EditText) login.findViewById(com.example.mobileloginlib.R.id.et_password)).setText("123456");
        click(login.findViewById(com.example.mobileloginlib.R.id.tv_confirm_psd_login));
        // getNextStartedActivity removes each intent it returns, so a one-slot array keeps the
        // polled intent for building MainActivity.
        Intent[] started = new Intent[1];
        assertTrue("signed in", ServerRule.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null
                && MainActivity.class.getName().equals(started[0].getComponent().getClassName())));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started[0]).setup().get();

        // no project yet: the home's project button, which carries its word, offers the project list
        assertNotNull(AqjcHost.findExact((android.view.View) main.findViewById(R.id.sel_project).getParent(), "工程"));
        click(main.findViewById(R.id.sel_project));
        // With no project yet, the button first asks in a dialog, and 确定 opens the project list.
        clickInDialog("确定");
        SwapProjectActivity swap = next(main, SwapProjectActivity.class);
        assertFalse("the delete bar waits for 删除", swap.findViewById(R.id.btn_ok).isShown());
        PullToRefreshListView pull = swap.findViewById(R.id.lv_project_list);
        ListView projects = pull.getRefreshableView();
        assertTrue(ServerRule.waitUntil(() -> projects.getAdapter() != null)); // the stored list
        // a pull: the sync's answer starts the list's reload, whose read ends while a frame is between
        // measuring the list and laying it out
        List<Runnable> reads = new ArrayList<>();
        // While the executor is overridden, AsyncTask work is only queued into reads and not run,
        // so the reload cannot finish on its own.
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        pull.setRefreshing();
        assertTrue(ServerRule.waitUntil(() -> !reads.isEmpty()));
        // The default executor comes back before layout, so tasks started later run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // The held reads are run during the list's layout pass; after that, the list must still
        // show both projects once refreshing stops.
        com.ixvivel.mobilejzqy.Ui.layOutOnPhone(projects, () -> reads.forEach(Runnable::run));
        assertTrue("the user's projects from the server", ServerRule.waitUntil(() -> !pull.isRefreshing()
                && shownNow(swap, "地铁三号线土建二标段") != null && shownNow(swap, "滨江花园住宅小区") != null));

        // the list's footer: find a project and mark it for checking
        AqjcHost.touch(swap, "+ 选择检查工程");
        SelectProjectActivity select = next(swap, SelectProjectActivity.class);
        AqjcHost.tapShown(select.findViewById(R.id.ibtn_search));
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.et_search)).setText("地铁");
        AqjcHost.tapShown(search.findViewById(R.id.ibtn_search));
        ListView found = search.findViewById(R.id.lv_result);
        // The search for 地铁 must match exactly one project, and touching it closes the dialog.
        assertEquals(1, found.getAdapter().getCount());
        com.ixvivel.mobilejzqy.Ui.touch(found, "地铁三号线土建二标段");
        assertFalse(search.isShowing());
        // btn_checked narrows the list to projects marked for checking, so only the marked project
        // stays visible.
        click(select.findViewById(R.id.btn_checked));
        assertNotNull("listed as checked", shown(select, "地铁三号线土建二标段"));
        assertNull(shownNow(select, "滨江花园住宅小区"));
        // the row's 选择 box answers for its row: a touch on it unmarks the project, another marks it again
        AqjcHost.touch(select, "选择");
        // Each touch on 选择 flips the project's currentChecked in the user database, first to 0 and
        // then back to 1.
        assertEquals(0, AqjcUserDBOperation.getInstance().getProjectById(METRO).getCurrentChecked());
        AqjcHost.touch(select, "选择");
        assertEquals(1, AqjcUserDBOperation.getInstance().getProjectById(METRO).getCurrentChecked());
        AqjcHost.tapShown(select.findViewById(R.id.ibtn_ok));

        // choose it: it becomes the current project on the home tab
        AqjcHost.touch(swap, "地铁三号线土建二标段");
        assertTrue(swap.isFinishing());
        // The choice is checked in three places: the static Constants.PROJECT_ID, the
        // sp_Mobile_XMXT preferences and the home title.
        assertEquals(METRO, Constants.PROJECT_ID);
        assertEquals(METRO, app.getSharedPreferences("sp_Mobile_XMXT", 0).getString(Constants.USER_ID, ""));
        assertEquals("地铁三号线土建二标段", ((TextView) main.findViewById(R.id.title_name)).getText().toString());
    }
}
