/*
 * End-to-end Robolectric tests that run the witness-sampling app from its splash screen: the four
 * main tabs, saving a sampling record, deleting the chosen project, the reminder and summary
 * lists, and syncing, editing and uploading a yearly plan. Each test first seeds state (storage,
 * the version constant, and optionally a chosen project in the database and shared preferences),
 * then starts the app through `start`. It drives the screens by touching shown words with the `Ui`
 * helpers, and `Ui.next` builds each activity the current one starts. `ServerRule` answers the
 * app's network calls, and its `waitUntil` polls until asynchronous loads land.
 */
package com.ixvivel.mobilejzqy;

import static com.ixvivel.mobilejzqy.Ui.idle;
import static com.ixvivel.mobilejzqy.Ui.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.mobilejzqy.activity.ChooseSimpleActivity;
import com.ixvivel.mobilejzqy.activity.EntryReminderActivity;
import com.ixvivel.mobilejzqy.activity.HzRecordsActivity;
import com.ixvivel.mobilejzqy.activity.MainActivity;
import com.ixvivel.mobilejzqy.activity.MonthPlanActivity;
import com.ixvivel.mobilejzqy.activity.NewCheckActivity;
import com.ixvivel.mobilejzqy.activity.PlanActivity;
import com.ixvivel.mobilejzqy.activity.SelectSubItemActivity;
import com.ixvivel.mobilejzqy.bean.Checkrecords;
import com.ixvivel.mobilejzqy.activity.SettingActivity;
import com.ixvivel.mobilejzqy.activity.WellcomeActivity;
import com.ixvivel.mobilejzqy.db.UserDBOperation_JZQY;
import com.ixvivel.mobilejzqy.fragment.ApplicationmarketFragment;
import com.ixvivel.mobilejzqy.fragment.MyProjectFragment;
import com.ixvivel.mobilejzqy.fragment.PersonalCenterFragment;
import com.ixvivel.molilejzqy.R;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Project;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Calendar;

/** The witness-sampling module as its own app: splash, the tabbed main screen, the yearly plans. */
@RunWith(RobolectricTestRunner.class)
@Config(application = JzqyApplication.class, qualifiers = "w360dp-h640dp") // windows laid out as big as Ui.press lays them out
public class JzqyStandaloneTest {

    /**
     * Signed-in user id; `chooseProject` stores it as `Constants.USER_ID`, as the preference
     * `user_id`, and as the preference key whose value is the user's chosen project.
     */
    static final String USER = "8A1F3C20-0001-4E6B-9C11-5D2A7B000001";
    /**
     * Project every seeded record and the chosen-project preference point to; the deletion test
     * expects the preference under `USER` to be emptied.
     */
    static final String PROJECT = "C5E0A1B2-1001-4F3A-8D20-6B7C1E000001";

    /**
     * A fresh rule for each test; the plan test reads what the app uploaded back from its store.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void storage() {
        // Storage is reported as mounted before every test, ahead of anything the app opens; the
        // first test checks the work folder the app derives.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app's main screen sets its version before any of its databases is opened.
        Constants.mVerEnum = com.ixvivel.xmxtcommonlib.utils.VerEnum.MobileJZQY;
    }

    /**
     * Builds the splash screen (create, start, resume), then waits for the `MainActivity` it
     * starts and builds that from the started intent. Anything the main screen reads on creation,
     * such as the chosen project, must be seeded before this call.
     */
    private MainActivity start() {
        WellcomeActivity splash = Robolectric.buildActivity(WellcomeActivity.class).setup().get();
        return Ui.next(splash, MainActivity.class);
    }

    /**
     * The first visible fragment in the manager's list, or null when none is visible; a tab switch
     * leaves only its own page visible.
     */
    private static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) return f;
        }
        return null;
    }

    /**
     * The server set on the setting screen; splash, then the four tabs; the market lists the
     * server's apps, the personal tab signs in and opens the settings.
     */
    @Test
    public void splashThenTabs() {
        // Confirms that the `@Config` application class is the one running.
        assertTrue(RuntimeEnvironment.getApplication() instanceof JzqyApplication);
        // Set before `start`, so the app's requests go to the rule's server from the splash screen
        // on.
        server.setOnSettingScreen();
        MainActivity main = start();
        assertTrue("the work folder the zlys databases read", com.ixvivel.commonlib.util.FileUtil.getWorkPath().endsWith("/JKY/Mobile_JZQY/"));
        // The home tab is the page shown on start.
        assertEquals(com.ixvivel.mobilejzqy.fragment.HomePageFragment.class, shown(main).getClass());
        tab(main, "我的工程");
        assertEquals(MyProjectFragment.class, shown(main).getClass());
        tab(main, "应用");
        assertEquals(ApplicationmarketFragment.class, shown(main).getClass());
        // The market list fills asynchronously, so this polls until the app name shows.
        assertTrue(ServerRule.waitUntil(() -> Ui.findText(main.getWindow().getDecorView(), "质量验收") != null));
        Ui.touch(main.getWindow().getDecorView(), "质量验收");
        // Touching a row only records the started intent here; its `appName` extra names the app.
        assertEquals("a touched row opens its app's page", "质量验收", shadowOf(main).getNextStartedActivity().getStringExtra("appName"));
        tab(main, "个人中心");
        assertEquals(PersonalCenterFragment.class, shown(main).getClass());
        Ui.touch(main.getWindow().getDecorView(), "未登录");
        // `Ui.next` builds the login screen the touch on the signed-out label started;
        // `ServerRule.logIn` signs in on it.
        ServerRule.logIn(Ui.next(main, LoginActivity.class), "13800000001", "123456");
        // back from the login screen the main screen resumes
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(ServerRule.waitUntil(() -> Ui.findText(main.getWindow().getDecorView(), "张建国") != null));
        // The settings row opens `SettingActivity`; every shown button there must have a click
        // listener.
        Ui.press(main.findViewById(R.id.rl_setting));
        Ui.assertControlsRespond(Ui.next(main, SettingActivity.class).getWindow().getDecorView());
        tab(main, "首页");
        // Collects every non-empty shown word under the home page except the title view, in
        // view-tree order, and taps each one as a button; the list must be exactly these five
        // entries.
        assertEquals(java.util.Arrays.asList("工程", "开始取样", "取样计划", "取样汇总", "录入提醒"), Ui.tapEveryWord(shown(main).getView(), R.id.title_name));
    }

    /** From the home's sampling entry: a material picked, a record entered with its use part and saved. */
    @Test
    public void samplingRecordIsSaved() {
        // Seeded before `start`, so the main screen opens on this project.
        chooseProject();
        MainActivity main = start();
        Ui.touch(main.getWindow().getDecorView(), "开始取样");
        ChooseSimpleActivity choose = Ui.next(main, ChooseSimpleActivity.class);
        Ui.touch(choose.getWindow().getDecorView(), "全部"); // the screen opens on 最近 when something was sampled before
        Ui.touch(choose.getWindow().getDecorView(), "钢材");
        Ui.touch(choose.getWindow().getDecorView(), "钢筋");
        // The picker goes category, then group, then material; touching the material opens the
        // record form.
        Ui.touch(choose.getWindow().getDecorView(), "热轧带肋钢筋");
        NewCheckActivity form = Ui.next(choose, NewCheckActivity.class);
        ((EditText) form.findViewById(R.id.edit_db_num)).setText("120");
        ((EditText) form.findViewById(R.id.edit_db_unit)).setText("t");
        JzqyJobsTest.addUsePart(form, "3层柱");
        Ui.press(form.findViewById(R.id.btn_ok));
        // Saving finishes the form, so the test waits for `isFinishing` before reading the
        // database.
        assertTrue(ServerRule.waitUntil(form::isFinishing));
        UserDBOperation_JZQY db = UserDBOperation_JZQY.getInstance();
        // The project's record list is reloaded one record at a time by id to read its amount; at
        // least one must carry "120".
        assertTrue(db.getCheckRecordsByproId(PROJECT).stream().anyMatch(c -> "120".equals(db.getCheckrecordsById(c.getId()).getDbNum())));
    }

    /** The signed-in user's project, chosen as the login and the project screen store them. */
    private static void chooseProject() {
        // Mirrors what login and project choice leave behind: the global user id plus three
        // preferences.
        Constants.USER_ID = USER;
        Project p = new Project();
        p.setId(PROJECT);
        p.setProjectName("滨江花园住宅小区");
        p.setUserId(USER);
        UserDBOperation_JZQY.getInstance().insertProject(p, 0);
        // `commit` writes synchronously, so the preferences are in place before any screen reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putString("user_id", USER).putString("user_name", "张建国").putString(USER, PROJECT).commit();
    }

    /** A personal user deletes the project chosen as current: the choice is cleared, not left on the deleted project. */
    @Test
    public void deletingTheChosenProjectClearsTheChoice() {
        chooseProject();
        // a personal login, as the login screen stores it
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).edit()
                .putInt("user_type", 1).commit();
        MainActivity main = start();
        // `start` restored the chosen project from the preference stored under `USER`.
        assertEquals(PROJECT, Constants.PROJECT_ID);
        Ui.press(main.findViewById(R.id.sel_project));
        com.ixvivel.mobilejzqy.activity.SwapProjectActivity swap = Ui.next(main, com.ixvivel.mobilejzqy.activity.SwapProjectActivity.class);
        // Refreshing loads the project list so the project's row can be touched.
        Ui.press(swap.findViewById(R.id.iv_refresh_pro));
        Ui.touch(swap.getWindow().getDecorView(), "滨江花园住宅小区");
        Ui.press(swap.findViewById(R.id.btn_ok));
        // Confirms the delete in the dialog that names the project.
        Ui.touch(Ui.dialogShowing("确定删除工程：滨江花园住宅小区"), "确定");
        // The entry is expected to hold "" rather than be removed, so `getString` with a null
        // default returns "".
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("sp_Mobile_XMXT", Context.MODE_PRIVATE).getString(USER, null));
    }

    /** A record as the sampling screen stores it, and its first report as the report screen stores it. */
    private static void record(String id, String material, String sampledOn, int progress) {
        // The same id is inserted twice, first as sampled and then with its report fields set.
        // With `progress` 0 the report time stays "".
        Checkrecords rec = new Checkrecords();
        rec.setId(id);
        rec.setProjectID(PROJECT);
        rec.setT_chapterID("M004");
        rec.setSampling_name(material);
        rec.setSreportentrytime(sampledOn);
        // A test period of 28; a record sampled on 2024-03-01 has run past it, while one sampled
        // today has not.
        rec.setTest_period("28");
        UserDBOperation_JZQY.getInstance().insertCheckRecord(rec);
        rec.setReportentrytime(progress == 0 ? "" : "2024-03-29");
        rec.setReportprogress(progress);
        UserDBOperation_JZQY.getInstance().insertCheckRecord(rec);
    }

    /** Records whose test period has run out are listed for report entry; the summary filters the records by result. */
    @Test
    public void remindersAndSummary() {
        chooseProject();
        // Three records: one overdue without a report, one sampled today, and one overdue with
        // report progress 3.
        record("JZ-DUE", "普通硅酸盐水泥", "2024-03-01", 0);
        record("JZ-NEW", "热轧带肋钢筋", com.ixvivel.mobilejzqy.util.TimeUtil.getStringDateShort(), 0);
        record("JZ-PASS", "天然砂", "2024-03-01", 3);
        MainActivity main = start();

        Ui.touch(main.getWindow().getDecorView(), "录入提醒");
        EntryReminderActivity remind = Ui.next(main, EntryReminderActivity.class);
        ListView due = (ListView) remind.findViewById(R.id.lv_remind_list);
        // Only JZ-DUE is expected. JZ-NEW's period has not run out, and JZ-PASS already has a
        // report.
        assertEquals(1, due.getAdapter().getCount());
        Ui.touch(remind.getWindow().getDecorView(), "普通硅酸盐水泥");
        // Touching the row starts the entry screen with the record's id as `checkrecordId`.
        assertEquals("JZ-DUE", shadowOf(remind).getNextStartedActivity().getStringExtra("checkrecordId"));

        // The reminder screen was built separately, so the main screen's window still takes the
        // touch.
        Ui.touch(main.getWindow().getDecorView(), "取样汇总");
        HzRecordsActivity summary = Ui.next(main, HzRecordsActivity.class);
        ListView all = (ListView) summary.findViewById(R.id.lv_remind_list);
        // The summary lists all three records before filtering.
        assertEquals(3, all.getAdapter().getCount());
        Ui.press(summary.findViewById(R.id.btn_select));
        // The filter button opens a popup; its `tv_select_hege` entry should leave only JZ-PASS,
        // the record with progress 3.
        Ui.press(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_hege));
        // The filter applies asynchronously, so this polls until the count drops to one.
        assertTrue(ServerRule.waitUntil(() -> all.getAdapter().getCount() == 1));
        assertEquals("JZ-PASS", ((Checkrecords) all.getAdapter().getItem(0)).getId());
    }

    /** The plan's detail for a material. */
    private static JsonObject detail(JsonObject plan, String materialId) {
        // Linear scan of `planDetails` by material id string; returns the first match, or null
        // when no detail has that material.
        for (com.google.gson.JsonElement d : plan.getAsJsonArray("planDetails")) {
            if (materialId.equals(d.getAsJsonObject().get("materialId").getAsString())) return d.getAsJsonObject();
        }
        return null;
    }

    /** The plans are synced from the server, one month's plan raised by one, an item added, and the plan uploaded again. */
    @Test
    public void planIsSyncedEditedAndUploaded() {
        chooseProject();
        MainActivity main = start();
        Ui.touch(main.getWindow().getDecorView(), "取样计划");
        PlanActivity plan = Ui.next(main, PlanActivity.class);
        // `onRefresh` is called directly, as a pull to refresh would, to fetch the plans from the
        // server.
        plan.onRefresh();
        // Waits until plan JZP-0001's details are stored locally, since the year pages are built
        // from them.
        assertTrue(ServerRule.waitUntil(() -> !UserDBOperation_JZQY.getInstance().getHzPlanDetails("JZP-0001").isEmpty()));
        Ui.assertWorded(plan.findViewById(R.id.ibtn_backward));
        // One backward press per year from the current year down to 2024; for example two presses
        // in 2026, and none in 2024.
        for (int y = Calendar.getInstance().get(Calendar.YEAR); y > 2024; y--) {
            Ui.press(plan.findViewById(R.id.ibtn_backward));
        }
        assertEquals("2024年", ((android.widget.TextView) plan.findViewById(R.id.tv_year)).getText().toString());
        Ui.touch(plan.getWindow().getDecorView(), "0/6次数"); // each year's page shows the same months

        MonthPlanActivity month = Ui.next(plan, MonthPlanActivity.class);
        Ui.assertControlsRespond(month.getWindow().getDecorView());
        Ui.touch(month.getWindow().getDecorView(), "分项");
        Ui.touch(month.getWindow().getDecorView(), "计划材料");
        // Checked before entering edit mode; `findText` counts only shown views.
        assertNull("添加 shows only in edit mode", Ui.findText(month.getWindow().getDecorView(), "添加"));
        Ui.touch(month.getWindow().getDecorView(), "编辑");
        ListView details = (ListView) month.findViewById(R.id.lv_details);
        // Waits for the two synced details to load and for the list to lay out rows.
        assertTrue(ServerRule.waitUntil(() -> details.getChildCount() > 0 && details.getAdapter().getCount() == 2));
        // Lays the window out at phone size, so the row's delete control is measured as the phone
        // shows it before it is scrolled to.
        Ui.layOutOnPhone(details);
        android.view.View delete = details.getChildAt(0).findViewById(R.id.iv_delete); // each row's delete shows its word in edit mode
        delete.requestRectangleOnScreen(new android.graphics.Rect(0, 0, delete.getWidth(), delete.getHeight()), true); // scrolled to, as the user would
        idle();
        Ui.assertWorded(delete);
        // Raises the first row's planned count by one; the upload check below expects M001 to
        // reach 5.
        Ui.press(details.getChildAt(0).findViewById(R.id.tv_add_plan));

        Ui.touch(month.getWindow().getDecorView(), "添加");
        SelectSubItemActivity items = Ui.next(month, SelectSubItemActivity.class);
        Ui.touch(items.getWindow().getDecorView(), "主体结构");
        Ui.touch(items.getWindow().getDecorView(), "混凝土结构");
        Ui.touch(items.getWindow().getDecorView(), "混凝土");
        Ui.touch(items.getWindow().getDecorView(), "天然砂");
        // Picking the material opens a dialog asking for the planned count.
        android.app.Dialog count = Ui.dialogWith(R.id.et_input);
        ((android.widget.EditText) count.findViewById(R.id.et_input)).setText("3");
        Ui.press(count.findViewById(R.id.btn_ok));
        // Confirming the selection finishes the picker and hands the new item back to the month
        // screen.
        Ui.press(items.findViewById(R.id.btn_ok));
        assertTrue(items.isFinishing());

        Ui.assertWordedOnPhone(month.findViewById(R.id.iv_refresh_pro));
        // Pressing this control uploads the edited plan.
        Ui.press(month.findViewById(R.id.iv_refresh_pro));
        // Polls the server's stored plan until it has three details (the two synced plus the added
        // one) and M001 stands at 5.
        assertTrue(ServerRule.waitUntil(() -> {
            JsonObject up = server.server().store().find("jzqyPlans", "id", "JZP-0001");
            return up != null && up.getAsJsonArray("planDetails").size() == 3 && detail(up, "M001").get("plan_number").getAsInt() == 5;
        }));
        // The added detail, for material M005, must carry the chosen item id and the count 3 typed
        // in the dialog.
        JsonObject added = detail(server.server().store().find("jzqyPlans", "id", "JZP-0001"), "M005");
        assertEquals("I010102", added.get("item_id").getAsString());
        assertEquals(3, added.get("plan_number").getAsInt());
        // Runs the work still queued on the main looper before the test ends.
        idle();
    }
}
