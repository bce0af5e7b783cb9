/*
 * Exercises the knowledge tab: the standards lists and their level filters, a standard's details
 * with all and forced chapters and the catalog, and the grouped sample records. Expected row
 * counts come from the fake server's store tables rather than fixed numbers, so the assertions
 * follow the seed data. Lists wrapped in pull-to-refresh views are unwrapped to their inner
 * ListView, and only data rows are counted.
 */
package com.ixvivel.mobile_xmxt;

import static com.ixvivel.mobile_xmxt.HostTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshExpandableListView;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobile_xmxt.activity.KnowledgeSampleCategoryActivity;
import com.ixvivel.mobile_xmxt.activity.MainActivity;
import com.ixvivel.mobile_xmxt.activity.StandardActivity;
import com.ixvivel.mobile_xmxt.activity.StandardDetails;
import com.ixvivel.mobile_xmxt.activity.StandardListNewActivity;
import com.ixvivel.mobile_xmxt.activity.WebViewActivity;
import com.ixvivel.testutil.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Knowledge tab: standards with their catalog and chapters, and the sample records. */
@RunWith(RobolectricTestRunner.class)
public class HostKnowledgeTest {

    /**
     * The record id of the seeded standard opened in the details test. It is compared with the
     * intent extra and used to select chapters by standardId.
     */
    private static final String GB50204 = "E5F6A7B8-8001-4A1B-9C90-D24D8F000001";

    @Rule
    public ServerRule server = new ServerRule();

    private static ListView list(android.app.Activity a, int id) {
        // Casting fails unless the view with this id is a PullToRefreshListView.
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static int rows(ListView l) {
        // Header and footer views are subtracted from the adapter count, leaving only data rows. A
        // list with no adapter yet counts as zero, so waitUntil can poll before loading finishes.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    @Test
    public void standardsByLevelOpenWithChaptersForcedOnesAndCatalog() {
        login("13800000001", "123456");
        pickProject("滨江花园住宅小区"); // the tiles show once a project is chosen
        MainActivity main = mainTab("知识库");
        GridView tiles = main.findViewById(R.id.mgv_type);
        // Tile 0 opens StandardListNewActivity.
        press(cell(tiles, 0));
        StandardListNewActivity standards = start(StandardListNewActivity.class, nextStarted(main, StandardListNewActivity.class));
        ListView all = list(standards, R.id.plv_all_standard);
        // Before any filter is applied, the list must show every standard in the store.
        int total = server.server().store().table("standards").size();
        assertTrue(ServerRule.waitUntil(() -> rows(all) == total));
        click(standards, R.id.type_gj_tv); // 国家 standards only
        // The level filter must leave exactly the standards whose standard_level is 1.
        assertTrue(ServerRule.waitUntil(() -> rows(all) == server.server().store().where("standards", "standard_level", "1").size()));

        press(row(all, rowShowing(all, "混凝土结构工程施工质量验收规范")));
        Intent open = nextStarted(standards, StandardDetails.class);
        // The details intent carries the standard's id as the second entry of strings.
        assertEquals(GB50204, open.getStringArrayListExtra("strings").get(1));

        StandardDetails details = start(StandardDetails.class, open);
        ListView chapters = list(details, R.id.PLv_details);
        int chapterCount = server.server().store().where("standardChapters", "standardId", GB50204).size();
        assertTrue(ServerRule.waitUntil(() -> rows(chapters) == chapterCount));
        click(details, R.id.rb_forced_chapter);
        // Counts the chapters flagged isforced equal to 1. The result is copied into forcedCount
        // because a lambda can only capture an effectively final local.
        int forced = 0;
        for (com.google.gson.JsonObject c : server.server().store().where("standardChapters", "standardId", GB50204)) {
            if (c.get("isforced").getAsInt() == 1) forced++;
        }
        int forcedCount = forced;
        assertTrue(ServerRule.waitUntil(() -> rows(chapters) == forcedCount));

        // 全部条文 shows 目录 again, which opens the catalog
        click(details, R.id.rb_all_chapter);
        // Switching back must restore every chapter before the catalog control is checked.
        assertTrue(ServerRule.waitUntil(() -> rows(chapters) == chapterCount));
        com.ixvivel.mobilejzqy.Ui.assertWorded(details.findViewById(R.id.iv_catelog));
        click(details, R.id.iv_catelog);
        ListView catalog = details.findViewById(R.id.lv_catelog);
        assertTrue(ServerRule.waitUntil(() -> catalog.getAdapter() != null && catalog.getAdapter().getCount() > 0));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_catelog).getVisibility());
        // Tapping a catalog entry hides the catalog panel and shows chapters again.
        press(row(catalog, 0));
        assertEquals(View.GONE, details.findViewById(R.id.ll_catelog).getVisibility());
        assertTrue(ServerRule.waitUntil(() -> rows(chapters) > 0));

        // 返回 closes the standards
        com.ixvivel.mobilejzqy.Ui.assertWorded(standards.findViewById(R.id.iv_common_back));
        click(standards, R.id.iv_common_back);
        // The back button calls finish, so the screen reports isFinishing right after the click.
        assertTrue(standards.isFinishing());
    }

    @Test
    public void olderStandardListFiltersByLevel() {
        login("13800000001", "123456");
        StandardActivity standards = start(StandardActivity.class);
        ListView all = list(standards, R.id.plv_all_standard);
        assertTrue(ServerRule.waitUntil(() -> rows(all) > 0));
        // The industry filter must leave the standards whose standard_level is 2.
        click(standards, R.id.rl_industry_standard);
        assertTrue(ServerRule.waitUntil(() -> rows(all) == server.server().store().where("standards", "standard_level", "2").size()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures text as a phone does
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void sampleRecordsAreGroupedAndOpenTheirPage() {
        login("13800000001", "123456");
        pickProject("滨江花园住宅小区");
        MainActivity main = mainTab("知识库");
        GridView tiles = main.findViewById(R.id.mgv_type);
        // each tile shows its icon and its whole name, though some names wrap to two lines
        assertEquals(4, tiles.getChildCount());
        for (int i = 0; i < 4; i++) {
            assertWithin(tiles, tiles.getChildAt(i)); // the second row too, whole
            // Every tile must be as tall as the first, so names that wrap do not make rows uneven.
            assertEquals(tiles.getChildAt(0).getHeight(), tiles.getChildAt(i).getHeight());
            assertWithin(tiles, tiles.getChildAt(i).findViewById(R.id.iv_type_img));
            assertWithin(tiles, tiles.getChildAt(i).findViewById(R.id.tv_type_name));
        }
        press(cell(tiles, 1));
        Intent open = nextStarted(main, KnowledgeSampleCategoryActivity.class);
        // Tile 1 opens the samples screen with type "1".
        assertEquals("1", open.getStringExtra("type"));
        KnowledgeSampleCategoryActivity samples = start(KnowledgeSampleCategoryActivity.class, open);
        ExpandableListView groups = ((PullToRefreshExpandableListView) samples.findViewById(R.id.elv_project)).getRefreshableView();
        assertTrue(ServerRule.waitUntil(() -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() == 2));
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0)); // 混凝土工程
        // Converts group 0, child 0 to a packed position and then to its flat row, which counts
        // the group header above it.
        View child = row(groups, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)));
        assertNotNull(findText(child, "混凝土试块留置规定"));
        press(child);
        Intent page = nextStarted(samples, WebViewActivity.class);
        assertEquals("混凝土试块留置规定", page.getStringExtra("title"));
        // The sample page's URL is built on the fake server's base URL.
        assertTrue(page.getStringExtra("url").startsWith(server.url()));
    }
}
