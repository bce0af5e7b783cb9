package com.ixvivel.zlys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.zlys.activity.SelectPartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The part picker: the construction stages, components, floors and buildings come from the
 * server; the picked part goes back as its text and its codes.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPartTest extends ZlysHost {

    @Test
    public void partPickedFromServerData() {
        SelectPartActivity part = Robolectric.buildActivity(SelectPartActivity.class,
                new Intent(app, SelectPartActivity.class)).setup().get();
        assertTrue("part data fetched", waitFor(part, // the floor row shows from the start, the default stage once the data is in
                () -> "主体结构".contentEquals(((TextView) part.findViewById(R.id.select_sgjd_tv)).getText())));
        pick(part, R.id.select_sgjd_ll, "主体结构");
        pick(part, R.id.select_cs_ll, "2层");
        pick(part, R.id.select_lsd_ll, "1#楼");
        pick(part, R.id.select_hz_start_tv, "1");
        pick(part, R.id.select_hz_end_tv, "5");
        pick(part, R.id.select_sz_start_tv, "A");
        pick(part, R.id.select_sz_end_tv, "C");
        pick(part, R.id.select_gj_ll, "梁");
        click(part, part.findViewById(R.id.tv_confirm));

        assertTrue(part.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(part).getResultCode());
        Intent result = shadowOf(part).getResultIntent();
        assertEquals("2层1#楼1-5/A-C梁", result.getStringExtra("jsonNew"));
        JsonObject codes = JsonParser.parseString(result.getStringExtra("json")).getAsJsonObject();
        assertEquals("ZTJG", codes.get("sgjd").getAsString());
        assertEquals("LSD-1", codes.get("lsd").getAsString());
        assertEquals("L", codes.get("gj").getAsString());
    }

    /** Under the stage shown at start (主体结构) its components are offered without picking the stage again. */
    @Test
    public void componentPickedUnderTheDefaultStage() {
        SelectPartActivity part = Robolectric.buildActivity(SelectPartActivity.class,
                new Intent(app, SelectPartActivity.class)).setup().get();
        assertTrue("part data fetched", waitFor(part, // the floor row shows from the start, the default stage once the data is in
                () -> "主体结构".contentEquals(((TextView) part.findViewById(R.id.select_sgjd_tv)).getText())));
        pick(part, R.id.select_gj_ll, "梁");
        click(part, part.findViewById(R.id.tv_confirm));

        JsonObject codes = JsonParser.parseString(shadowOf(part).getResultIntent().getStringExtra("json")).getAsJsonObject();
        assertEquals("ZTJG", codes.get("sgjd").getAsString());
        assertEquals("L", codes.get("gj").getAsString());
    }

    /** Opens the picker of the row and taps the choice in its drop-down. */
    private static void pick(SelectPartActivity part, int row, String choice) {
        click(part, part.findViewById(row));
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        settle(part);
        ListView rows = list.findViewById(R.id.listview);
        for (int i = 0; i < rows.getCount(); i++) {
            if (choice.equals(String.valueOf(rows.getItemAtPosition(i)))) Ui.showRow(rows, i); // the drop-down scrolled to it
        }
        TextView item = text(list, choice);
        assertNotNull("offered: " + choice, item);
        click(part, item);
    }
}
