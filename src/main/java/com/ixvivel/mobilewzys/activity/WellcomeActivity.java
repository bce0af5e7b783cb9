/*
 * Shows the app version from PhoneUtil, then copies the stored user id and name from the private
 * "sp_Mobile_XMXT" preferences, and the unit and duty from PreferenceUtil, into static fields on
 * Constants. After that it waits sleepTime milliseconds on a background thread, starts
 * MainActivity and finishes itself.
 */
package com.ixvivel.mobilewzys.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.commonlib.util.PreferenceUtil;
import com.ixvivel.mobilewzys.R;
import com.ixvivel.xmxtcommonlib.Constants;

public class WellcomeActivity extends Activity {
    /**
     * Wait time in milliseconds, so 2000 gives a two-second delay before MainActivity opens.
     */
    private long sleepTime = 2000;
    private TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wellcome);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText("版本号：" + PhoneUtil.getVerName(this));
        SharedPreferences sp = getSharedPreferences("sp_Mobile_XMXT",
                MODE_PRIVATE);
        // Missing keys fall back to an empty string, so the Constants fields are never null after
        // this step.
        Constants.USER_ID = sp.getString("user_id", "");
        Constants.USER_NAME = sp.getString("user_name", "");
        // Unit and duty come through PreferenceUtil, not through the sp instance opened above.
        Constants.USER_NUIT = PreferenceUtil.getString("user_unit", "");
        Constants.USER_DUTY = PreferenceUtil.getString("user_duty", "");
        sleep();
    }

    private void sleep() {
        new Thread() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                // Polls the clock until the elapsed time reaches sleepTime: with start 1000 and
                // end 3000, the difference of 2000 breaks the loop.
                while (true) {
                    long end = System.currentTimeMillis();
                    if (end - start >= sleepTime) {
                        break;
                    }
                }
                Intent intent = new Intent(WellcomeActivity.this,
                        MainActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so Back from MainActivity does not return to it.
                finish();
            }
        }.start();
    }
}
