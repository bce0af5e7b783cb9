package com.ixvivel.xmxtcommonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.ixvivel.commonlib.util.PreferenceUtil;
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
        assertTrue("bound", waitFor(bind, bind::isFinishing));
        assertEquals("JK-2024-0001", Constants.USER_ZLYSCODE);
        assertEquals("JK-2024-0001", PreferenceUtil.getString("sp_user_zlyscode", ""));
        assertEquals(1, server.server().store().where("locks", "UserID", USER).size());

        UpdateEncryptionLockActivity list = start(UpdateEncryptionLockActivity.class, new Intent());
        assertTrue("listed", waitFor(list, () -> text(list, "JK-2024-0001") != null));
        click(list, "删除");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        click(list, confirm.getWindow().getDecorView(), "确定");
        assertTrue("deleted", waitFor(list, () -> server.server().store().where("locks", "UserID", USER).isEmpty()
                && "".equals(Constants.USER_ZLYSCODE)));
        assertEquals("", PreferenceUtil.getString("sp_user_zlyscode", "x"));
    }

    @Test
    public void lockBoundToAnotherUserIsRefused() {
        Constants.USER_ID = "8A1F3C20-0002-4E6B-9C11-5D2A7B000002";
        EncryptionLockActivity first = start(EncryptionLockActivity.class, new Intent());
        ((EditText) first.findViewById(R.id.lock_num_et)).setText("JK-2024-0002");
        click(first, "确定");
        assertTrue(waitFor(first, first::isFinishing));

        Constants.USER_ID = USER;
        Constants.USER_ZLYSCODE = "";
        EncryptionLockActivity second = start(EncryptionLockActivity.class, new Intent());
        ((EditText) second.findViewById(R.id.lock_num_et)).setText("JK-2024-0002");
        click(second, "确定");
        assertTrue(waitFor(second, () -> "该加密锁已被其他用户绑定".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(!second.isFinishing());
        assertEquals("", Constants.USER_ZLYSCODE);
    }
}
