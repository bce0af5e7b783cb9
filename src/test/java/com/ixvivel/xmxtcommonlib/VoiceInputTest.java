package com.ixvivel.xmxtcommonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.ixvivel.xmxtcommonlib.activity.CommonFormViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Voice input on a form's text field, with the speech service stand-in (whose login fails): the
 * failed login is not remembered as done, and the field keeps what was typed.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest extends CommonHost {

    @Test
    public void voiceInputWithoutSpeechServiceKeepsTheText() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Constants.XFYY_LOGIN = false;
        Constants.MODULE_TYPE = 8;
        Intent open = new Intent();
        open.putExtra("intent_from", 1);
        open.putExtra("TableId", "N-1-HT");
        open.putExtra("TableName", "回弹法检测混凝土强度记录");
        CommonFormViewActivity form = start(CommonFormViewActivity.class, open);
        assertTrue(waitFor(form, () -> form.findViewById(R.id.content_et) != null));
        EditText content = (EditText) form.findViewById(R.id.content_et);
        content.setText("测区10个");
        click(form, "语音");
        assertFalse("a failed speech login is tried again on the next tap", Constants.XFYY_LOGIN);
        assertEquals("测区10个", content.getText().toString());
        assertFalse(form.isFinishing());
    }
}
