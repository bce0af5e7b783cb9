/*
 * Exercises the favourites screen against the app database. The add button leads to the
 * division-tree picker, whose confirm returns to the list with the chosen batch, and tapping that
 * batch starts the new-record screen with its ids in the intent. Delete mode is then entered, the
 * row is ticked, and two confirmations remove it from the screen and from the favourites stored
 * for Constants.PROJECT_ID. The steps must run in this order, since each relies on the list state
 * the previous one left.
 */
package com.ixvivel.zlys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.xmxtcommonlib.Constants;
import com.ixvivel.zlys.activity.CommonJypActivity;
import com.ixvivel.zlys.activity.CommonJypSelectActivity;
import com.ixvivel.zlys.activity.NewJypActivity;
import com.ixvivel.zlys.db.UserDBOperation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Favourite inspection batches of the project: picked in the division tree, listed, and a new
 * record of one started from the list.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouriteBatchTest extends ZlysHost {

    @Test
    public void pickFavouriteAndStartRecordFromIt() {
        CommonJypActivity favourites = Robolectric.buildActivity(CommonJypActivity.class,
                new Intent(app, CommonJypActivity.class)).setup().get();
        // The list starts empty, so the delete icon stays hidden until a favourite exists.
        assertTrue("empty list loaded, nothing to delete", waitFor(favourites,
                () -> !favourites.findViewById(R.id.iv_delete).isShown()));
        Ui.assertWordedOnPhone(favourites.findViewById(R.id.ibtn_add));
        click(favourites, favourites.findViewById(R.id.ibtn_add));
        CommonJypSelectActivity select = next(favourites, CommonJypSelectActivity.class);
        // The tree opens one level per click; the third level appears later, hence the wait before
        // clicking it.
        click(select, "主体结构");
        click(select, "混凝土结构");
        assertTrue(waitFor(select, () -> text(select, "混凝土") != null));
        click(select, "混凝土");
        click(select, "混凝土施工检验批");
        Ui.assertWordedOnPhone(select.findViewById(R.id.iv_sure));
        click(select, select.findViewById(R.id.iv_sure));
        assertTrue(select.isFinishing());

        assertTrue("listed", waitFor(favourites, () -> text(favourites, "混凝土施工检验批") != null));
        click(favourites, "混凝土施工检验批");
        // peek leaves the intent queued and only reads its target and extras.
        Intent open = shadowOf(favourites).peekNextStartedActivity();
        assertEquals(NewJypActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("jyp-concrete", open.getStringExtra("jypId"));
        assertEquals("item-020102", open.getStringExtra("itemId"));
        // -1 is the fallback, so a missing checkTypeId extra fails here instead of passing by
        // default.
        assertEquals(3, open.getIntExtra("checkTypeId", -1));

        // deleted: the row whose tick box is touched in delete mode is ticked, 确定 and the dialog's 确定 delete it
        click(favourites, favourites.findViewById(R.id.iv_delete));
        // The tick box is found inside the row that holds the batch name, by its id name.
        CheckBox tick = find(rowOf(text(favourites, "混凝土施工检验批")), CheckBox.class, "checkbox");
        click(favourites, tick);
        assertTrue(tick.isChecked());
        click(favourites, favourites.findViewById(R.id.btn_ok));
        click(favourites, text(dialogWindow(), "确定"));
        assertTrue("gone", waitFor(favourites, () -> text(favourites, "混凝土施工检验批") == null));
        // The deletion reaches the database, not just the visible list.
        assertTrue(UserDBOperation.getInstance().getCommonJypLists(Constants.PROJECT_ID).isEmpty());
        assertFalse("delete mode closed", favourites.findViewById(R.id.btn_ok).isShown());
    }
}
