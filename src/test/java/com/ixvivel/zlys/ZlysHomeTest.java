/*
 * Drives the standalone app's MainActivity against the server of a ServerRule in three tests. The
 * first fetches projects, picks a unit and opens the pending-check lists from home. The second
 * picks a unit of a project made on the phone with no user and sees that unit restored on a fresh
 * start. The third deletes a unit from the project picker while its project and its sibling unit
 * stay, both on the server and locally. Each test mounts storage, grants storage permissions and,
 * apart from the second, writes a logged-in user to preferences, all before MainActivity is built.
 * record fixes batch, unit, capacity and item so that only id, part and check result vary.
 */
package com.ixvivel.zlys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.ixvivel.commonlib.util.TimeUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom;
import com.ixvivel.zlys.activity.AcceptanceRecordActivity;
import com.ixvivel.zlys.activity.CheckingActivity;
import com.ixvivel.zlys.activity.JypSelectActivity;
import com.ixvivel.zlys.activity.MainActivity;
import com.ixvivel.zlys.activity.SwapProjectActivity;
import com.ixvivel.zlys.bean.JypRecord;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/**
 * The standalone app's home: the logged-in user fetches the projects and picks a unit, then the
 * pending checks of that unit (being accepted, failed and not yet rechecked) open from home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZlysApplication.class, qualifiers = "w360dp-h640dp-xxhdpi") // the window as big as ZlysHost lays it out
public class ZlysHomeTest {

    /**
     * As a JUnit rule the server is set up around each test, and the tests read its store to check
     * what reached it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void chooseUnitThenOpenPendingChecks() {
        // Storage is mounted and permissions granted because the home copies its system databases
        // there, which 479 waits for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The user is written before the activity is built, since setup runs onCreate, which reads
        // these preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_id", ZlysHost.USER).putString("sp_user_account", "13800000001")
                .putString("user_name", "张建国").putBoolean("is_first_init_app", true).commit();
        // The controller is kept so that the home can be paused while the picker is in front and
        // resumed at 501.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = main.get();
        assertTrue("system databases copied", ZlysHost.waitFor(home,
                () -> new java.io.File(com.ixvivel.commonlib.util.FileUtil.getDBpath(), "zlys.db").exists()));
        assertNotNull(ZlysHost.text(home, "选择工程"));

        ZlysHost.click(home, home.findViewById(R.id.sel_project_imgbtn));
        main.pause();
        SwapProjectActivity swap = next(home, SwapProjectActivity.class);
        Ui.assertControlsRespond(swap.getWindow().getDecorView());
        // the screen's own load of the stored projects returns first, as a user sees it (a pull while it runs races it over the list)
        assertTrue(ZlysHost.waitFor(swap, () -> swap.findViewById(R.id.no_data_view).isShown() || ZlysHost.text(swap, "滨江花园住宅小区") != null));
        ((PullToRefreshExpandableListView) swap.findViewById(R.id.elv_project)).setRefreshing();
        assertTrue("projects fetched", ZlysHost.waitFor(swap, () -> ZlysHost.text(swap, "滨江花园住宅小区") != null));
        ZlysHost.click(swap, "滨江花园住宅小区");
        // Tapping the project expands its units, and tapping a unit picks it, finishes the picker
        // and sets the project and unit ids in Constants.
        ZlysHost.click(swap, "1#住宅楼");
        assertTrue(swap.isFinishing());
        assertEquals(ZlysHost.MONOMER, Constants.MONOMER_ID);
        assertEquals(ZlysHost.PROJECT, Constants.PROJECT_ID);

        // a record being accepted and a failed one not yet rechecked in that unit
        UserDBOperation udb = UserDBOperation.getInstance();
        // The records are inserted before resume, so the reload on resume counts them: the test
        // expects result 0 under tv_checking and result 2 under tv_no_recheck.
        udb.insertJypRecord(record("rec-open", "5层墙", 0));
        udb.insertJypRecord(record("rec-failed", "6层板", 2));
        main.resume();
        assertTrue(ZlysHost.waitFor(home, () -> ZlysHost.text(home, "滨江花园住宅小区—1#住宅楼") != null));
        assertTrue("counted", ZlysHost.waitFor(home, () -> "1".contentEquals(badge(home, R.id.tv_checking))
                && "1".contentEquals(badge(home, R.id.tv_no_recheck))));
        Ui.touch(home.getWindow().getDecorView(), "检验批验收");
        // getNextStartedActivity consumes this intent, so the next() at 509 finds the
        // CheckingActivity intent and not this one.
        assertEquals(JypSelectActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Ui.touch(home.getWindow().getDecorView(), "验收中项目");
        CheckingActivity checking = next(home, CheckingActivity.class);
        assertTrue(ZlysHost.waitFor(checking, () -> ZlysHost.text(checking, "5层墙") != null));
        assertNotNull(ZlysHost.text(checking, "验收中"));
        ZlysHost.click(checking, "5层墙");
        Intent open = shadowOf(checking).getNextStartedActivity();
        assertEquals(AcceptanceRecordActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("rec-open", open.getStringExtra("jypRecordId"));

        Ui.touch(home.getWindow().getDecorView(), "未复查项目");
        CheckingActivity recheck = next(home, CheckingActivity.class);
        assertTrue(ZlysHost.waitFor(recheck, () -> ZlysHost.text(recheck, "6层板") != null));
        assertNotNull(ZlysHost.text(recheck, "未复查"));
        ZlysHost.click(recheck, "6层板");
        // Starting the recheck happens after a wait, so the test polls for a started activity
        // before reading the database.
        assertTrue("recheck started", ZlysHost.waitFor(recheck, () -> shadowOf(recheck).peekNextStartedActivity() != null));
        // Tapping the failed record creates exactly one review record for it, and the intent
        // carries that review's id with flag 1.
        List<JypRecord> reviews = udb.getReviewRecords("rec-failed");
        assertEquals(1, reviews.size());
        Intent review = shadowOf(recheck).getNextStartedActivity();
        assertEquals(reviews.get(0).getId(), review.getStringExtra("jypRecordId"));
        assertEquals(1, review.getIntExtra("flag", -1));
        // The failed record's recheck result goes from -1, as set in record, to 0.
        assertEquals(0, udb.getJypRecord("rec-failed").getRecheckResult());
    }

    @Test
    public void unitPickedLoggedOutIsKeptOnRestart() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putBoolean("is_first_init_app", true).commit();
        // With no user id, the project below counts as one made without an account.
        Constants.USER_ID = "";
        // a project of two units made on the phone without an account
        UserDBOperationXMXTCommom udb = UserDBOperationXMXTCommom.getInstance();
        udb.insertProject(project("local-p", "", "城南小学"), 0);
        udb.insertProject(project("local-u1", "local-p", "教学楼"), 1);
        udb.insertProject(project("local-u2", "local-p", "食堂"), 1);
        // The ids are preset as if local-u1 had already been picked.
        Constants.PROJECT_ID = "local-p";
        Constants.MONOMER_ID = "local-u1";

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ZlysHost.waitFor(home, () -> ZlysHost.text(home, "城南小学—教学楼") != null));
        java.util.concurrent.atomic.AtomicBoolean loaded = new java.util.concurrent.atomic.AtomicBoolean();
        // SERIAL_EXECUTOR runs tasks one at a time in the order they were submitted, so once this
        // marker has run, the unit load queued before it is done.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> loaded.set(true)); // queued behind the home's unit load
        assertTrue(ZlysHost.waitFor(home, loaded::get));
        ZlysHost.settle(home);
        // Tapping the title opens a pop-up of the current project's units, and touching 食堂
        // switches the unit.
        ZlysHost.click(home, home.findViewById(R.id.tv_project_name));
        android.view.View units = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Ui.touch(units, "食堂");
        ZlysHost.settle(home);
        assertEquals("local-u2", Constants.MONOMER_ID);

        // the app starts again: the unit comes from what was stored
        Constants.PROJECT_ID = "";
        Constants.MONOMER_ID = "";
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue("picked unit kept", ZlysHost.waitFor(again, () -> ZlysHost.text(again, "城南小学—食堂") != null));
    }

    /**
     * Builds a project or unit row with no user id; parent links a unit to its project.
     */
    private static com.ixvivel.xmxtcommonlib.bean.Project project(String id, String parent, String name) {
        com.ixvivel.xmxtcommonlib.bean.Project p = new com.ixvivel.xmxtcommonlib.bean.Project();
        p.setId(id);
        p.setParentId(parent);
        p.setProjectName(name);
        p.setUserId("");
        return p;
    }

    /** Deleting a unit from its long-press menu deletes that unit and its records, not its project. */
    @Test
    public void deletingAUnitKeepsItsProject() {
        // unit2 is the unit the test deletes; the server's monomers store is expected to hold it
        // until the deletion at 604.
        String unit2 = "D7B2C3E4-2012-4A5B-9E30-7C8D2F000012";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_id", ZlysHost.USER).putString("sp_user_account", "13800000001")
                .putString("user_name", "张建国").putBoolean("is_first_init_app", true).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(ZlysHost.waitFor(home,
                () -> new java.io.File(com.ixvivel.commonlib.util.FileUtil.getDBpath(), "zlys.db").exists()));
        ZlysHost.click(home, home.findViewById(R.id.sel_project_imgbtn));
        SwapProjectActivity swap = next(home, SwapProjectActivity.class);
        assertTrue(ZlysHost.waitFor(swap, () -> swap.findViewById(R.id.no_data_view).isShown() || ZlysHost.text(swap, "滨江花园住宅小区") != null));
        ((PullToRefreshExpandableListView) swap.findViewById(R.id.elv_project)).setRefreshing();
        assertTrue("projects fetched", ZlysHost.waitFor(swap, () -> ZlysHost.text(swap, "滨江花园住宅小区") != null));
        UserDBOperation udb = UserDBOperation.getInstance();
        JypRecord kept = record("rec-unit1", "5层墙", 1);
        JypRecord gone = record("rec-unit2", "5层墙", 1);
        // projectId holds the unit id, since record sets MONOMER there, so this record moves to
        // the unit that is about to be deleted.
        gone.setProjectId(unit2);
        udb.insertJypRecord(kept);
        udb.insertJypRecord(gone);

        ZlysHost.click(swap, "滨江花园住宅小区");
        // Long-pressing the unit opens its menu; 删除 then asks for confirmation, which is given
        // with 确定.
        Ui.hold(ZlysHost.text(swap, "2#住宅楼"));
        ZlysHost.settle(swap);
        ZlysHost.click(swap, ZlysHost.text(ZlysHost.dialogWindow(), "删除"));
        ZlysHost.click(swap, ZlysHost.text(ZlysHost.dialogWindow(), "确定"));

        // waitUntil polls the server's store until the delete request has removed the unit's row.
        assertTrue("unit deleted on the server", ServerRule.waitUntil(
                () -> server.server().store().find("monomers", "ID", unit2) == null));
        assertNotNull(server.server().store().find("projects", "ID", ZlysHost.PROJECT));
        assertNotNull(server.server().store().find("monomers", "ID", ZlysHost.MONOMER));
        UserDBOperationXMXTCommom local = UserDBOperationXMXTCommom.getInstance();
        // Projects and units share one local table, so getProjectById finds both the project and
        // its remaining unit.
        assertNotNull(local.getProjectById(ZlysHost.PROJECT));
        assertNotNull(local.getProjectById(ZlysHost.MONOMER));
        assertNull(local.getProjectById(unit2));
        assertEquals("rec-unit1", udb.getJypRecord("rec-unit1").getId());
        // For a missing id, getJypRecord returns an object whose id is null, so the test checks
        // that id instead of the object itself.
        assertNull("the unit's record deleted", udb.getJypRecord("rec-unit2").getId());
    }

    /**
     * Builds a record of batch jyp-rebar in the unit MONOMER with capacity 20 and item
     * item-020101; only id, part and check result vary.
     */
    private static JypRecord record(String id, String part, int result) {
        JypRecord rec = new JypRecord();
        rec.setId(id);
        rec.setPid("");
        rec.setUserId(ZlysHost.USER);
        rec.setJypId("jyp-rebar");
        rec.setProjectId(ZlysHost.MONOMER);
        rec.setCheckPosition(part);
        rec.setCheckTime(TimeUtil.longToDate1(System.currentTimeMillis()));
        rec.setCheckResult(result);
        rec.setRecheckResult(-1);
        rec.setCapacity("20");
        rec.setItemId("item-020101");
        return rec;
    }

    /** The count on the badge attached to the home entry with that label. */
    private static CharSequence badge(MainActivity home, int label) {
        // The badge is found among the label's siblings; the first BadgeView in the parent gives
        // the count.
        TextView target = home.findViewById(label);
        android.view.ViewGroup box = (android.view.ViewGroup) target.getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof com.jauker.widget.BadgeView) {
                return ((TextView) box.getChildAt(i)).getText();
            }
        }
        // With no badge the result is "", which never equals "1", so the wait at 503 keeps
        // polling.
        return "";
    }

    /**
     * Consumes the last started intent, checks its target class, and builds that activity from the
     * intent so that its extras arrive; this class keeps its own copy because it does not extend
     * ZlysHost.
     */
    private static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, i).setup().get();
        ZlysHost.settle(a);
        return a;
    }
}
