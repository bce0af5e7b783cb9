/*
 * Drives the home tab under Robolectric against a fake server held by the ServerRule, covering
 * module tiles and their gates, offline database downloads, the banner and featured standard card,
 * and quick search. Each test logs in through the HostTestSupport helpers, usually picks a
 * project, and switches MainActivity to the 首页 tab. It then taps views and reads the intents the
 * activity started and the dialogs ShadowDialog saw. Background work such as downloads and
 * home-data loading is awaited with ServerRule.waitUntil rather than fixed pauses. The exception
 * is the double-click guard, which needs a real sleep. Some tests edit the server store, its
 * routes or the device's network state before the screens load, to reach the offline and empty
 * cases.
 */
package com.ixvivel.mobile_xmxt;

import static com.ixvivel.mobile_xmxt.HostTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ixvivel.commonlib.listener.NoDoubleClickListener;
import com.ixvivel.commonlib.util.FileUtil;
import com.ixvivel.mobile_xmxt.activity.DownLoadDbActivity;
import com.ixvivel.mobile_xmxt.activity.MainActivity;
import com.ixvivel.mobile_xmxt.activity.ProjectListActivity_dah;
import com.ixvivel.mobile_xmxt.activity.SearchActivity;
import com.ixvivel.mobile_xmxt.activity.StandardDetails;
import com.ixvivel.mobile_xmxt.activity.WebViewActivity;
import com.ixvivel.testutil.ServerRule;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.activity.CheckFormRecordList;
import com.ixvivel.xmxtcommonlib.activity.CommonFormViewActivity;
import com.ixvivel.xmxtcommonlib.activity.FormListActivity;
import com.ixvivel.xmxtcommonlib.bean.Module;
import com.ixvivel.zlys.activity.NewJypActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import server.Reply;

/** Home tab: module tiles and their gates, offline databases, banner and featured standard, quick search. */
@RunWith(RobolectricTestRunner.class)
public class HostHomeTest {

    /**
     * A JUnit rule field is built anew for each test instance, so store and route edits made in
     * one test do not carry into the next.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns the adapter position of the tile for a module by rendering each adapter cell and
     * matching its tv_item label against the modules from ModuleZhgd.getAllModeMap().get(0). A
     * position counts only when one module has both this number and exactly this name, so a module
     * whose label differs from its name is never found. If no position matches, an AssertionError
     * naming the module number fails the calling test.
     */
    private static int tile(GridView grid, int moduleNum) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Cells come from the adapter rather than from the grid's laid-out children, so
            // positions that are not laid out are searched too.
            View cell = grid.getAdapter().getView(i, null, grid);
            String name = ((TextView) cell.findViewById(R.id.tv_item)).getText().toString();
            for (Module m : com.ixvivel.xmxtcommonlib.bean.ModuleZhgd.getAllModeMap().get(0)) {
                if (m.moduleNum == moduleNum && m.moduleName.equals(name)) return i;
            }
        }
        throw new AssertionError("no tile " + moduleNum);
    }

    /**
     * Presses the laid-out grid child at the position tile found, so the tile must be one of the
     * cells currently laid out.
     */
    private static void tap(GridView grid, int moduleNum) {
        press(cell(grid, tile(grid, moduleNum)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as a phone does
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void tilesCheckProjectAndPermissionThenFetchOfflineDbAndOpenModule() {
        login("13800000002", "654321"); // modules 2, 4, 5
        // Switching to the home tab is what starts the asset refresh that the next line waits for.
        MainActivity main = mainTab("首页");
        // the main screen refreshes the safety acceptance database from the assets
        assertTrue(ServerRule.waitUntil(() -> new File(FileUtil.getDBpath() + "aqys.db").length() > 0));
        View home = tabView(main, "home_page_name");
        GridView grid = home.findViewById(R.id.recyclerView);
        // the pager gives two rows of tiles a quarter of the screen width each: every tile's icon and name lie within it
        assertEquals(8, grid.getChildCount());
        for (int i = 0; i < 8; i++) assertWithin(home.findViewById(R.id.viewpager_all), grid.getChildAt(i).findViewById(R.id.tv_item));
        // Module 4 is among this user's modules, but no project has been chosen yet, so the
        // project prompt is the toast expected.
        tap(grid, 4);
        assertTrue(toastShown("请先选择工程"));
        // Module 3 is not in this user's set of 2, 4 and 5, so the permission toast appears
        // instead.
        tap(grid, 3);
        assertTrue(toastShown("此模块未被授权！"));

        // The project picker opens as ProjectListActivity_dah, and pickProject completes the
        // choice that the header must then show.
        click(home, R.id.ibtn_select_project);
        nextStarted(main, ProjectListActivity_dah.class);
        pickProject("滨江花园住宅小区");
        assertEquals("滨江花园住宅小区", ((TextView) home.findViewById(R.id.tv_project_name)).getText().toString());

        // zlys.db is not there yet: the tile offers to fetch it, then unpacks it
        File db = new File(FileUtil.getDBpath() + "zlys.db");
        // Removing the file forces the fetch path on the next tap; if the file is already absent,
        // delete simply returns false.
        db.delete();
        tap(grid, 4);
        assertTrue(ServerRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "是否下载离线数据？") != null));
        // Confirming the dialog starts the download. The next wait covers both the download and
        // the unpacking dialog closing.
        clickInDialog(R.id.dialog_btn_sure);
        // downloaded, then unpacked under the "正在解压文件..." dialog
        assertTrue(ServerRule.waitUntil(() -> db.length() > 0 && !ShadowDialog.getLatestDialog().isShowing()));

        // With a project chosen and the database present, the same tile now opens its module.
        tap(grid, 4);
        // Other activities may have been started on the way, so the queue is drained until the
        // module's action appears. If none appears, open ends as null and the next assertion
        // fails.
        Intent open = shadowOf(main).getNextStartedActivity();
        while (open != null && !"com.ixvivel.zlys.activity.CheckRecordActivity_New".equals(open.getAction())) {
            open = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("module not opened by its action", open);
        // The module receives the chosen project and monomer through the ids held in Constants,
        // together with its own module number as modeNum.
        assertEquals(Constants.PROJECT_ID, open.getStringExtra("project_id"));
        assertEquals(Constants.MONOMER_ID, open.getStringExtra("monomer_id"));
        assertEquals(4, open.getIntExtra("modeNum", 0));
    }

    @Test
    public void bannerAndFeaturedStandardComeFromHomeData() {
        login("13800000001", "123456");
        pickProject("滨江花园住宅小区");
        MainActivity main = mainTab("首页");
        View home = tabView(main, "home_page_name");
        TextView docName = home.findViewById(R.id.tv_doc_name);
        // A non-empty standard name shows that the home data has arrived before the banner is
        // examined.
        assertTrue(ServerRule.waitUntil(() -> docName.getText().length() > 0));
        ViewPager banner = home.findViewById(R.id.viewPager);
        assertTrue(ServerRule.waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0));

        com.ixvivel.mobilejzqy.Ui.frame(banner);
        View page = null; // the page shown
        // The page on screen is the child whose left edge equals the pager's scroll offset. If no
        // child matches, page stays null.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i).getLeft() == banner.getScrollX()) page = banner.getChildAt(i);
        }
        press(page);
        Intent web = nextStarted(main, WebViewActivity.class);
        // Banner links are built on the fake server's base URL.
        assertTrue(web.getStringExtra("url").startsWith(server.url()));

        click(home, R.id.gf_ll);
        Intent standard = nextStarted(main, StandardDetails.class);
        // StandardDetails gets the card's displayed name as the first entry of its strings list.
        assertEquals(docName.getText().toString(), standard.getStringArrayListExtra("strings").get(0));

        // the all-modules seed user opens the drawings tile too
        tap(home.findViewById(R.id.recyclerView), 1);
        // Each poll consumes one started intent, waiting until the drawings module's action
        // appears among them.
        assertTrue(ServerRule.waitUntil(() -> {
            Intent i = shadowOf(main).getNextStartedActivity();
            return i != null && "com.ixvivel.mobiletzgl.activity.TzglActivity".equals(i.getAction());
        }));
    }

    @Test
    public void quickSearchFetchesMissingDbThenOpensTheFoundRecord() throws Exception {
        launch();
        server.setOnSettingScreen();
        login("13800000001", "123456");
        pickProject("滨江花园住宅小区");
        // The chosen project comes before the search, so the search screen can open records for
        // it.
        MainActivity main = mainTab("首页"); // fills the quick-search module list
        View searchButton = tabView(main, "home_page_name").findViewById(R.id.iv_search);
        assertNotNull("the quick search button carries its word", findText((View) searchButton.getParent(), "搜索"));
        // Removing zlys.db makes choosing 质量验收 lead into the missing-database dialog.
        new File(FileUtil.getDBpath() + "zlys.db").delete();
        press(searchButton);
        // Robolectric does not launch started activities by itself, so start builds SearchActivity
        // from the intent that MainActivity issued.
        SearchActivity search = start(SearchActivity.class, nextStarted(main, SearchActivity.class));
        chooseModule(search, "质量验收");
        // its database is missing: the screen offers the download screen
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "缺少系统数据库，是否下载？"));
        clickInDialog(R.id.dialog_btn_sure);
        DownLoadDbActivity download = start(DownLoadDbActivity.class, nextStarted(search, DownLoadDbActivity.class));
        android.widget.ListView list = download.findViewById(R.id.lv_down_list);
        assertTrue(ServerRule.waitUntil(() -> list.getAdapter().getCount() > 0));
        // Only the first pack's button is tapped. The download screen finishing is taken as the
        // signal that its work is done.
        click(row(list, 0), R.id.btn_download);
        assertTrue(ServerRule.waitUntil(download::isFinishing)); // every pack downloaded and unpacked
        assertTrue(new File(FileUtil.getDBpath() + "zlys.db").length() > 0);

        // The module is chosen again now that its database exists, so the search runs against it.
        chooseModule(search, "质量验收");
        type(search, R.id.et_content, "钢筋");
        Thread.sleep(NoDoubleClickListener.MIN_CLICK_DELAY_TIME + 100); // the screen ignores a second tap within a second
        click(search, R.id.search_tv);
        android.support.v7.widget.RecyclerView results = search.findViewById(R.id.lv_item);
        // The seeded data gives exactly one match for this term. A count other than 1 keeps
        // waitUntil polling until it gives up.
        assertTrue(ServerRule.waitUntil(() -> results.getAdapter().getItemCount() == 1));
        com.ixvivel.mobilejzqy.Ui.layOutOnPhone(results);
        press(results.getChildAt(0));
        Intent jyp = nextStarted(search, NewJypActivity.class);
        // The found row's id reaches NewJypActivity as the jypId extra.
        assertEquals("jyp-rebar", jyp.getStringExtra("jypId"));

        // a construction-log form found here keeps the module's rule: after its save, 开始检查 lists the rule's forms
        chooseModule(search, "施工记录");
        // The module is switched before typing, so the search runs against the construction-log
        // forms.
        type(search, R.id.et_content, "混凝土浇筑");
        Thread.sleep(NoDoubleClickListener.MIN_CLICK_DELAY_TIME + 100);
        click(search, R.id.search_tv);
        assertTrue(ServerRule.waitUntil(() -> results.getAdapter().getItemCount() == 1));
        com.ixvivel.mobilejzqy.Ui.layOutOnPhone(results);
        press(results.getChildAt(0));
        CommonFormViewActivity form = start(CommonFormViewActivity.class, nextStarted(search, CommonFormViewActivity.class));
        // The form body is inflated only after its data loads, so saving waits for content_et.
        assertTrue(ServerRule.waitUntil(() -> form.findViewById(R.id.content_et) != null));
        clickText(form.getWindow().getDecorView(), "保存");
        // Saving opens the record list, and 开始检查 there must open FormListActivity with the rule's
        // forms.
        CheckFormRecordList records = start(CheckFormRecordList.class, nextStarted(form, CheckFormRecordList.class));
        clickText(records.getWindow().getDecorView(), "开始检查");
        FormListActivity forms = start(FormListActivity.class, nextStarted(records, FormListActivity.class));
        assertTrue("forms of the rule", ServerRule.waitUntil(() -> findText(forms.getWindow().getDecorView(), "土建工程") != null));
    }

    /** Opens the module list of the search screen and taps the module with this name. */
    private static void chooseModule(SearchActivity search, String name) throws InterruptedException {
        Thread.sleep(NoDoubleClickListener.MIN_CLICK_DELAY_TIME + 100); // the screen ignores a second tap within a second
        click(search, R.id.tv_select_module);
        // The module list is the latest popup window the application showed. It is null if
        // tv_select_module opened none.
        android.widget.PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        assertNotNull("no module list", pop);
        android.widget.ListView list = pop.getContentView().findViewById(R.id.flow_section_rcv);
        // rowShowing finds the row displaying the name, and the tap goes to that text inside it.
        clickText(row(list, rowShowing(list, name)), name);
    }

    @Test
    public void homeOpenedOfflineShowsTheLastFeaturedStandard() {
        login("13800000001", "123456");
        pickProject("滨江花园住宅小区");
        TextView online = tabView(mainTab("首页"), "home_page_name").findViewById(R.id.tv_doc_level);
        assertTrue(ServerRule.waitUntil(() -> online.getText().length() > 0)); // kept for an offline start
        // Clearing the active network makes the app treat the next home screen as offline.
        shadowOf(app().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The home view is fetched again after going offline, and its tv_doc_level must match the
        // text shown while online.
        View home = tabView(mainTab("首页"), "home_page_name");
        android.widget.ImageView cover = home.findViewById(R.id.gf_img);
        // the kept standard's cover replaces the placeholder shape
        assertTrue(ServerRule.waitUntil(() -> !(cover.getDrawable() instanceof android.graphics.drawable.GradientDrawable)));
        assertEquals(online.getText().toString(), ((TextView) home.findViewById(R.id.tv_doc_level)).getText().toString());
    }

    @Test
    public void standardCardWithNothingLoadedOpensNothing() {
        login("13800000001", "123456");
        // Going offline and deleting the cached banner file together leave the card with nothing
        // loaded.
        shadowOf(app().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        new File(com.ixvivel.commonlib.util.cache.CacheHandler.CACHED_FILE_PATH + "photoCacheKeyTechnology").delete(); // no banner kept yet
        MainActivity main = mainTab("首页");
        click(tabView(main, "home_page_name"), R.id.gf_ll);
        Intent next;
        // Every queued start is drained. None may target StandardDetails, and intents without a
        // component are allowed.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            assertFalse(StandardDetails.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        }
    }

    @Test
    public void homeWithNoStandardsShowsTheBannerAndItsEmptyCardOpensNothing() {
        // The table is emptied before login, so the first home-data request already sees no
        // standards.
        com.google.gson.JsonArray standards = server.server().store().table("standards");
        while (standards.size() > 0) standards.remove(0); // the server sends an empty record list
        login("13800000001", "123456");
        MainActivity main = mainTab("首页");
        View home = tabView(main, "home_page_name");
        ViewPager banner = home.findViewById(R.id.viewPager);
        assertTrue(ServerRule.waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0));
        // The banner has loaded by this point, so only the card's missing standard can stop the
        // details screen from opening.
        click(home, R.id.gf_ll);
        Intent next;
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            assertFalse(StandardDetails.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
        }
    }

    @Test
    public void homeDataWithoutBannersStillShowsTheFeaturedStandard() {
        // Overrides the home-data route with a reply that holds only recordList and has no banner
        // field.
        server.server().route("/api/Common/getHomeData", r -> Reply.ok(com.google.gson.JsonParser.parseString(
                "{\"recordList\":[{\"recordId\":\"s1\",\"recordName\":\"混凝土结构工程施工质量验收规范\"}]}")));
        login("13800000001", "123456");
        TextView docName = tabView(mainTab("首页"), "home_page_name").findViewById(R.id.tv_doc_name);
        // contentEquals compares the string with the CharSequence the TextView holds, whatever its
        // span type.
        assertTrue(ServerRule.waitUntil(() -> "混凝土结构工程施工质量验收规范".contentEquals(docName.getText())));
    }

    @Test
    public void tilesFollowTheUserWhoLogsInWhileHomeIsOpen() {
        login("13800000002", "654321"); // modules 2, 4, 5: no drawings
        View home = tabView(mainTab("首页"), "home_page_name");
        // A second login while home stays open must refresh the tile gates, with no new home view
        // built.
        login("13800000001", "123456"); // all modules
        // Module 1 is the drawings tile, which the first user lacks. A project prompt rather than
        // the permission toast shows that the new user's access took effect.
        tap(home.findViewById(R.id.recyclerView), 1);
        assertTrue(toastShown("请先选择工程")); // the drawings tile is open to this user
    }
}
