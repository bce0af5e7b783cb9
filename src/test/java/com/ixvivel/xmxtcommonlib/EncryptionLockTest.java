/*
 * Drives the encryption-lock screens against the local server that CommonHost provides, and checks
 * both the server's "locks" store and the client's copy of the bound code in
 * Constants.USER_ZLYSCODE and the "sp_user_zlyscode" preference. The first test binds a code,
 * lists it on the update screen and deletes it through a confirm dialog. The second binds a code
 * under a second user id, then switches to USER and checks that the same code is refused. The
 * third seeds 30 locks, scrolls the list and deletes a row that came back into view after the
 * scroll.
 */
package com.ixvivel.xmxtcommonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.commonlib.view.pulltorefresh.PullToRefreshListView;
import com.ixvivel.mobilejzqy.Ui;
import com.ixvivel.xmxtcommonlib.activity.EncryptionLockActivity;
import com.ixvivel.xmxtcommonlib.activity.UpdateEncryptionLockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The encryption lock: binding a number on EncryptionLockActivity, then listing and deleting it on
 * UpdateEncryptionLockActivity, as the personal page opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptionLockTest extends CommonHost {

    @Test
    public void bindListAndDeleteLock() {
        EncryptionLockActivity bind = start(EncryptionLockActivity.class, new Intent());
        ((EditText) bind.findViewById(R.id.lock_num_et)).setText("JK-2024-0001");
        click(bind, "确定");
        // A successful bind shows only as the bind screen finishing, so waitFor polls until it
        // does.
        assertTrue("bound", waitFor(bind, bind::isFinishing));
        // The bound code has to land in both the static field and the preferences.
        assertEquals("JK-2024-0001", Constants.USER_ZLYSCODE);
        assertEquals("JK-2024-0001", PreferenceUtil.getString("sp_user_zlyscode", ""));
        // Exactly one lock row exists for USER on the server after the bind.
        assertEquals(1, server.server().store().where("locks", "UserID", USER).size());

        UpdateEncryptionLockActivity list = start(UpdateEncryptionLockActivity.class, new Intent());
        // The list loads asynchronously, so the test waits until the row's text is on screen.
        assertTrue("listed", waitFor(list, () -> text(list, "JK-2024-0001") != null));
        click(list, "删除");
        // 删除 opens a confirm dialog, and ShadowDialog returns the most recently shown one.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // Searching inside the dialog's decor view makes sure the 确定 found is the dialog's button
        // and not a view on the list screen.
        click(list, confirm.getWindow().getDecorView(), "确定");
        // The delete is done only when the server has no rows for USER and the static code has
        // been reset to the empty string.
        assertTrue("deleted", waitFor(list, () -> server.server().store().where("locks", "UserID", USER).isEmpty()
                && "".equals(Constants.USER_ZLYSCODE)));
        // With a non-empty default, the check passes only if the stored value is returned and that
        // value is empty.
        assertEquals("", PreferenceUtil.getString("sp_user_zlyscode", "x"));
    }

    @Test
    public void lockBoundToAnotherUserIsRefused() {
        // The first bind runs under a different user id, so on the server the code belongs to
        // someone other than USER.
        Constants.USER_ID = "8A1F3C20-0002-4E6B-9C11-5D2A7B000002";
        EncryptionLockActivity first = start(EncryptionLockActivity.class, new Intent());
        ((EditText) first.findViewById(R.id.lock_num_et)).setText("JK-2024-0002");
        click(first, "确定");
        assertTrue(waitFor(first, first::isFinishing));

        // Switching back to USER and clearing the current code makes the second bind start from an
        // unbound user.
        Constants.USER_ID = USER;
        Constants.USER_ZLYSCODE = "";
        EncryptionLockActivity second = start(EncryptionLockActivity.class, new Intent());
        ((EditText) second.findViewById(R.id.lock_num_et)).setText("JK-2024-0002");
        click(second, "确定");
        // The refusal appears only as a toast, so the test waits for that exact text.
        assertTrue(waitFor(second, () -> "该加密锁已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast())));
        // After the refusal the screen stays open and no code is kept.
        assertTrue(!second.isFinishing());
        assertEquals("", Constants.USER_ZLYSCODE);
    }

    @Test
    public void deleteOnScrolledRowDeletesItsLock() {
        // 1000 + i gives suffixes 1001 to 1030, which is more rows than one screen holds, so the
        // list has to be scrolled.
        for (int i = 1; i <= 30; i++) {
            com.google.gson.JsonObject lock = new com.google.gson.JsonObject();
            lock.addProperty("Code", "JK-2024-" + (1000 + i));
            lock.addProperty("UserID", USER);
            server.server().store().insert("locks", lock);
        }
        UpdateEncryptionLockActivity list = start(UpdateEncryptionLockActivity.class, new Intent());
        // getRefreshableView returns the inner ListView, whose children are the rows currently
        // laid out.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lock_num_lv)).getRefreshableView();
        assertTrue("listed", waitFor(list, () -> text(list, "JK-2024-1001") != null));
        // x is the list's middle, and h is used to place the stroke from 90% down to 10% of the
        // height.
        float x = rows.getWidth() / 2f, h = rows.getHeight();
        Ui.stroke(rows, x, h * 0.9f, x, h * 0.7f, x, h * 0.4f, x, h * 0.1f); // rows gone off the top come back below
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5)); // the fling ends
        settle(list);
        // The second-to-last child is a row view that was reused during the scroll; its code is
        // read before the delete so the test can tell which lock was removed.
        TextView name = rows.getChildAt(rows.getChildCount() - 2).findViewById(R.id.tv_name);
        String code = name.getText().toString();
        // tv_del is looked up in the same row view as the name, so the press hits that row's
        // delete.
        press(list, ((View) name.getParent()).findViewById(R.id.tv_del));
        click(list, ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Exactly one of the 30 locks goes away.
        assertTrue("deleted", waitFor(list, () -> server.server().store().where("locks", "UserID", USER).size() == 29));
        // The lock that went away is the one whose code was shown in the pressed row; the code is
        // also the failure message.
        assertNull(code, server.server().store().find("locks", "Code", code));
    }
}
