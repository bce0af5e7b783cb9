/*
 * Opens the host's search screen with quality module 4 as the only module, searches for 钢筋, and
 * taps the inspection-batch hit. It asserts that the started intent carries the batch id, item id
 * and check type, then builds that NewJypActivity and checks that it shows the unit name.
 */
package com.ixvivel.zlys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.ixvivel.mobile_xmxt.activity.SearchActivity;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.xmxtcommonlib.bean.Module;
import com.ixvivel.zlys.activity.NewJypActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's quick search in quality management, module 4: a word finds the inspection batches
 * holding it, and a hit opens a new acceptance record of that batch.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBatchTest extends ZlysHost {

    @Test
    public void searchFindsBatchAndOpensNewRecord() {
        // ALL_MODULE_NUMS is static and shared, so it is cleared and set to module 4 alone before
        // initQualityModules builds the quality modules from it.
        Constants.ALL_MODULE_NUMS.clear();
        Constants.ALL_MODULE_NUMS.add(4);
        Module.initQualityModules();
        Intent intent = new Intent(app, SearchActivity.class);
        intent.putExtra("homeModuleNum", 101);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        settle(search);
        // Module 4's title appearing shows that the module set up above is offered by search.
        assertNotNull(text(search, "质量验收"));

        ((EditText) search.findViewById(com.ixvivel.mobile_xmxt.R.id.et_content)).setText("钢筋");
        click(search, search.findViewById(com.ixvivel.mobile_xmxt.R.id.search_tv));
        assertTrue(waitFor(search, () -> text(search, "钢筋安装检验批") != null));
        click(search, "钢筋安装检验批");

        // peekNextStartedActivity reads the intent without consuming it, so next() at 146 can
        // still take that same intent and build the activity from it.
        Intent open = shadowOf(search).peekNextStartedActivity();
        assertNotNull(open);
        assertEquals("jyp-rebar", open.getStringExtra("jypId"));
        assertEquals("item-020101", open.getStringExtra("itemId"));
        // The test expects check type 2 to reach the new record screen alongside the batch and
        // item ids.
        assertEquals(2, open.getIntExtra("checkTypeId", -1));
        NewJypActivity newJyp = next(search, NewJypActivity.class);
        assertNotNull(text(newJyp, "单 体 名 称 ：1#住宅楼"));
    }
}
