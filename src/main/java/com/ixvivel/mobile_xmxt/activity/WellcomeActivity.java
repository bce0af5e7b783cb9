/*
 * Splash screen that shows the app version for about two seconds and then opens either the login
 * screen or the main screen. onCreate starts a background thread that busy-waits until sleepTime
 * has passed. The thread then checks whether Constants.USER_ID is empty to choose the next screen,
 * and finishes the splash. The volatile stopMe flag is shared between the UI thread and that
 * thread. onDestroy clears it, so a splash closed early never navigates.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;
import com.ixvivel.commonlib.util.FontUtil;
import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.activity.login.LoginActivity_Xmxt;
import com.ixvivel.xmxtcommonlib.Constants;

public class WellcomeActivity extends BaseActivity {
    /**
     * Splash duration in milliseconds, compared against elapsed wall-clock time in the waiting
     * loop.
     */
    private long sleepTime = 2000;
    private TextView tv_version;
    /**
     * True while navigation is still allowed. It is volatile because the waiting thread reads it
     * while onDestroy writes it on the main thread.
     */
    private volatile boolean stopMe = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wellcome);
        hideHeadBar();
        tv_version = (TextView) findViewById(R.id.tv_version);
        // Shows the version label in a bundled font, with the prefix text followed by the app's
        // version name.
        FontUtil.yinYongFonts_TextView(this, "fonts/huawen.ttf", tv_version, "版本号：" + PhoneUtil.getVerName(context));
        sleep();
    }

    private void sleep() {
        new Thread() {

            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                // Wait until the splash time has passed or the activity is destroyed
                for (; ; ) {
                    // Exits after 2000 ms, or earlier once onDestroy sets stopMe to false. An
                    // early exit skips the navigation below.
                    if (System.currentTimeMillis() - startTime >= sleepTime || !stopMe) {
                        break;
                    }
                }
                if (!stopMe) {
                    return;
                }
                // TextUtils.isEmpty treats both null and "" as empty, so either value sends the
                // user to the login screen.
                if (TextUtils.isEmpty(Constants.USER_ID)) {
                    startActivity(new Intent(WellcomeActivity.this, LoginActivity_Xmxt.class));
                } else {
                    Intent intent = new Intent(WellcomeActivity.this,MainActivity.class);
                    // CLEAR_TOP removes any MainActivity instance already above the target in the
                    // task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                // Finishing keeps the splash off the back stack, so Back does not return to it.
                finish();
            }
        }.start();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        stopMe = false;
    }
}
