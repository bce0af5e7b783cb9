package com.ixvivel.cloudzljc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixvivel.activity.login.LoginActivity;
import com.ixvivel.cloudzljc.activity.ActivityFragmentTodayRecheck;
import com.ixvivel.cloudzljc.activity.GuideActivity;
import com.ixvivel.cloudzljc.activity.ItemSelectActivity;
import com.ixvivel.cloudzljc.activity.MainActivity;
import com.ixvivel.cloudzljc.activity.NewCheckActivity_DanJiBan;
import com.ixvivel.cloudzljc.activity.NormalCheckListActivity;
import com.ixvivel.cloudzljc.activity.SelectProjectActivity;
import com.ixvivel.cloudzljc.activity.StandardAct;
import com.ixvivel.cloudzljc.activity.SwapProjectActivityNew;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.utils.VerEnum;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import server.Reply;

/** The module as its own app: its Application, the guide screen, the main screen's four tabs, and the sign-in from the personal tab at the server set on the setting screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MobileZljcApplication.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class StandaloneAppTest {

    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void guideLeadsToTheTabs() throws java.io.IOException {
        MobileZljcApplication app = (MobileZljcApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MobileZljcApplication.getInstance());
        assertEquals(VerEnum.MobileZLJC, Constants.mVerEnum);
        assertTrue("standards copied for the checks", ServerRule.waitUntil(() -> new File(com.ixvivel.commonlib.util.FileUtil.getDBpath(), "bzt.db").length() > 0));
        server.setOnSettingScreen();

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ZljcHost.click(guide, "进入");
        Intent toMain = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        ZljcHost.await(main, "随机检查");
        assertNotNull("no project chosen yet " + ZljcHost.shown(main), ZljcHost.text(main, "选择当前检查工程"));
        assertNotNull("the project button carries its word", ZljcHost.text((android.view.View) main.findViewById(com.ixvivel.mobilecloudzljc.R.id.sel_project).getParent(), "工程"));

        ZljcHost.click(main, "我的项目");
        ZljcHost.await(main, "我的工程");
        ZljcHost.click(main, "应用市场");
        ZljcHost.await(main, "安全检查");
        for (String name : new String[]{"安全检查", "旁站记录"}) {
            Ui.touch(main.getWindow().getDecorView(), name);
            assertEquals("a touched row opens its own app's page", name, shadowOf(main).getNextStartedActivity().getStringExtra("appName"));
        }
        ZljcHost.click(main, "个人中心");
        ZljcHost.await(main, "未登录");
        Ui.press(main.findViewById(com.ixvivel.mobilecloudzljc.R.id.img_head));
        ServerRule.logIn(Ui.next(main, LoginActivity.class), "13800000001", "123456");
        ZljcHost.await(main, main.getString(com.ixvivel.mobilecloudzljc.R.string.user_name) + "张建国");
        Ui.assertControlsRespond(main.getWindow().getDecorView());

        // the project sync after sign-in stores each project's monomers: a project opens to them, and the home's recheck opens
        ZljcHost.click(main, "首页");
        assertTrue("projects synced", ServerRule.waitUntil(() -> com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom.getInstance().getProjectById(ZljcHost.MONOMER) != null));
        Ui.press(main.findViewById(com.ixvivel.mobilecloudzljc.R.id.sel_project));
        SwapProjectActivityNew swap = Ui.next(main, SwapProjectActivityNew.class);
        ZljcHost.await(swap, "滨江花园住宅小区");
        ZljcHost.click(swap, "滨江花园住宅小区");
        ZljcHost.click(swap, "1#住宅楼");
        ZljcHost.await(main, "滨江花园住宅小区-1#住宅楼");
        ZljcHost.click(main, "复查");
        Ui.next(main, ActivityFragmentTodayRecheck.class);

        // 我的项目: a monomer opens to its checks (here the row that starts one), and + lists the projects to pick
        ZljcHost.click(main, "我的项目");
        ZljcHost.assertClearOfGroupArrow(ZljcHost.text(main, "滨江花园住宅小区"));
        ZljcHost.click(main, "滨江花园住宅小区");
        ZljcHost.click(main, "1#住宅楼");
        ZljcHost.click(main, "开始检查");
        Ui.next(main, ItemSelectActivity.class);
        SelectProjectActivity chooser = openChooser(main);
        // its search opens the search box, whose search asks for a word; its ok and its back close it
        tapWorded(chooser.findViewById(com.ixvivel.mobilecloudzljc.R.id.ibtn_search));
        android.app.Dialog search = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tapWorded(search.findViewById(com.ixvivel.mobilecloudzljc.R.id.ibtn_search));
        assertEquals("请输入关键字", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        search.dismiss();
        tapWorded(chooser.findViewById(com.ixvivel.mobilecloudzljc.R.id.ibtn_ok));
        assertTrue(chooser.isFinishing());
        chooser = openChooser(main);
        tapWorded(chooser.findViewById(com.ixvivel.mobilecloudzljc.R.id.title_back));
        assertTrue(chooser.isFinishing());

        // a check by the standard GB 50204-2015 and a random check on 2#住宅楼 from its 开始检查; pulled down, the list opens 2#住宅楼 to its day row, also after 1#住宅楼's 开始检查 row was shown and closed, and the row lists the day's checks
        android.view.View page = main.getWindow().getDecorView();
        ZljcHost.click(main, "1#住宅楼");
        ZljcHost.click(main, "2#住宅楼");
        Ui.touch(page, "开始检查");
        ItemSelectActivity sel = Ui.next(main, ItemSelectActivity.class);
        for (String row : new String[]{"主体结构", "混凝土结构", "钢筋", "国家标准", "混凝土结构工程施工质量验收规范 (GB 50204-2015)"}) {
            ZljcHost.await(sel, row);
            ZljcHost.click(sel, row);
        }
        StandardAct std = Ui.next(sel, StandardAct.class);
        ZljcHost.await(std, DailyCheckTest.CLAUSE);
        ZljcHost.click(std, DailyCheckTest.CLAUSE);
        save(Ui.next(std, NewCheckActivity_DanJiBan.class), "钢筋进场未抽样复验");
        ZljcHost.click(sel, "随机检查");
        ZljcHost.pickFromGallery(sel);
        NewCheckActivity_DanJiBan check = Ui.next(sel, NewCheckActivity_DanJiBan.class);
        assertEquals("its unit in the title", "2#住宅楼", ((android.widget.TextView) check.findViewById(com.ixvivel.mobilecloudzljc.R.id.tv_current_project)).getText().toString());
        save(check, "楼梯踏步高差超限");
        pullDown(main);
        assertTrue("the list is loaded again, its project folded", ZljcHost.waitFor(main, () -> ZljcHost.text(main, "1#住宅楼") == null));
        Ui.touch(page, "滨江花园住宅小区");
        Ui.touch(page, "1#住宅楼");
        ZljcHost.await(main, "开始检查");
        Ui.touch(page, "1#住宅楼");
        Ui.touch(page, "2#住宅楼");
        String today = com.ixvivel.commonlib.util.TimeUtil.longToDate2(System.currentTimeMillis());
        Ui.assertWorded(ZljcHost.near(main, today, com.ixvivel.mobilecloudzljc.R.id.uploadImage));
        Ui.touch(page, today);
        NormalCheckListActivity day = Ui.next(main, NormalCheckListActivity.class);
        ZljcHost.await(day, "楼梯踏步高差超限");
        ZljcHost.await(day, "钢筋进场未抽样复验");

        SelectProjectActivity pick = openChooser(main);
        // a word searched finds the project that holds it
        Ui.press(pick.findViewById(com.ixvivel.mobilecloudzljc.R.id.ibtn_search));
        android.view.View box = Ui.dialogWith(com.ixvivel.mobilecloudzljc.R.id.et_search).getWindow().getDecorView();
        ((android.widget.EditText) box.findViewById(com.ixvivel.mobilecloudzljc.R.id.et_search)).setText("花园");
        Ui.press(box.findViewById(com.ixvivel.mobilecloudzljc.R.id.ibtn_search));
        assertTrue("the search lists the project", ServerRule.waitUntil(() -> {
            Ui.idle();
            return Ui.findText(box, "滨江花园住宅小区") != null;
        }));
    }

    /** 我的项目: a unit whose only check was made the day before lists that day under its 开始检查 row, and that row starts today's check. */
    @Test
    public void earlierCheckLeavesTheStartRowToANewCheck() throws java.io.IOException {
        server.setOnSettingScreen();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ZljcHost.await(main, "随机检查");
        ZljcHost.click(main, "个人中心");
        Ui.press(main.findViewById(com.ixvivel.mobilecloudzljc.R.id.img_head));
        ServerRule.logIn(Ui.next(main, LoginActivity.class), "13800000001", "123456");
        ZljcHost.click(main, "首页");
        assertTrue("projects synced", ServerRule.waitUntil(() -> com.ixvivel.xmxtcommonlib.db.UserDBOperationXMXTCommom.getInstance().getProjectById(ZljcHost.MONOMER) != null));
        Ui.press(main.findViewById(com.ixvivel.mobilecloudzljc.R.id.sel_project));
        SwapProjectActivityNew swap = Ui.next(main, SwapProjectActivityNew.class);
        ZljcHost.await(swap, "滨江花园住宅小区");
        ZljcHost.click(swap, "滨江花园住宅小区");
        ZljcHost.click(swap, "1#住宅楼");
        ZljcHost.click(main, "我的项目");
        ZljcHost.click(main, "滨江花园住宅小区");
        ZljcHost.click(main, "1#住宅楼");
        ZljcHost.click(main, "开始检查");
        ItemSelectActivity sel = Ui.next(main, ItemSelectActivity.class);
        ZljcHost.click(sel, "随机检查");
        ZljcHost.pickFromGallery(sel);
        save(Ui.next(sel, NewCheckActivity_DanJiBan.class), "楼梯踏步高差超限");
        // the check was made the day before
        String yesterday = com.ixvivel.commonlib.util.TimeUtil.longToDate2(System.currentTimeMillis() - 24 * 3600 * 1000L);
        com.ixvivel.cloudzljc.db.UserDBHelperZLJC.getInstance().mDB.execSQL("update zljc_normalcheck set checkdate = ?", new Object[]{yesterday});
        pullDown(main);
        assertTrue("the list is loaded again, its project folded", ZljcHost.waitFor(main, () -> ZljcHost.text(main, "1#住宅楼") == null));
        android.view.View page = main.getWindow().getDecorView();
        Ui.touch(page, "滨江花园住宅小区");
        Ui.touch(page, "1#住宅楼");
        ZljcHost.await(main, yesterday);
        Ui.touch(page, "开始检查");
        Ui.next(main, ItemSelectActivity.class);
    }

    /** 我的项目's + opens the project chooser, which lists the projects. */
    private static SelectProjectActivity openChooser(MainActivity main) {
        tapWorded(main.findViewById(com.ixvivel.mobilecloudzljc.R.id.imgAdd));
        SelectProjectActivity chooser = Ui.next(main, SelectProjectActivity.class);
        ZljcHost.await(chooser, "滨江花园住宅小区");
        return chooser;
    }

    /** A passed check described and saved: its screen closes. */
    private static void save(NewCheckActivity_DanJiBan check, String description) {
        ZljcHost.click(check, check.getString(com.ixvivel.mobilecloudzljc.R.string.text_eligibility));
        ((android.widget.EditText) check.findViewById(com.ixvivel.mobilecloudzljc.R.id.et_check_des)).setText(description);
        ZljcHost.click(check, "保存");
        assertTrue(check.isFinishing());
    }

    private static void tapWorded(android.view.View control) {
        Ui.assertWorded(control);
        Ui.press(control);
    }

    /** The tab's page pulled down and let go: the refresh widget calls the page's listener when its spinner's drop animation ends, which this host does not run, so the test makes that call; the page loads again after its delay. */
    private static void pullDown(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f instanceof android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) {
                ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    /** The project chooser of a user whose company has child companies: a child company touched lists its own projects. */
    @Test
    public void chosenCompanyListsItsOwnProjects() {
        Constants.USER_ID = "U-9";
        android.database.sqlite.SQLiteDatabase db = com.ixvivel.xmxtcommonlib.db.UserDBHelper.getInstance().open();
        for (String[] c : new String[][]{{"C-1", null, "城建集团"}, {"C-2", "C-1", "一分公司"}, {"C-3", "C-2", "第一项目部"}, {"C-4", "C-2", "第二项目部"}}) {
            db.execSQL("insert into zljc_company (company_id, parent_id, company_name, user_id) values (?, ?, ?, ?)", new Object[]{c[0], c[1], c[2], "U-9"});
        }
        db.execSQL("insert into project (_id, project_name, company_id, user_id) values ('P-3', '滨河公寓', 'C-3', 'U-9'), ('P-4', '东湖学校', 'C-4', 'U-9')");
        SelectProjectActivity chooser = Robolectric.buildActivity(SelectProjectActivity.class).setup().get();
        ZljcHost.await(chooser, "一分公司");
        ZljcHost.click(chooser, "一分公司");
        ZljcHost.click(chooser, "第二项目部");
        android.widget.ListAdapter projects = ((android.widget.ListView) chooser.findViewById(com.ixvivel.mobilecloudzljc.R.id.lv_under_unit)).getAdapter();
        assertEquals(1, projects.getCount());
        assertEquals("东湖学校", ((com.ixvivel.cloudzljc.entity.Bean_Project) projects.getItem(0)).getProjectName());
    }

    /** The app market tab while the server answers its list with 500: the loading dialog closes and the failure is shown. */
    @Test
    public void marketShowsAServerError() {
        server.setOnSettingScreen();
        server.server().route("/api/bzt/getSoftwares", r -> Reply.status(500, "busy"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ZljcHost.await(main, "随机检查");
        ZljcHost.click(main, "应用市场");
        assertTrue("the list was asked for", ServerRule.waitUntil(() -> server.server().requests().contains("POST /api/bzt/getSoftwares")));
        assertTrue("the failure is shown", ServerRule.waitUntil(() -> "请求失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertTrue("the loading dialog is gone", !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }
}
