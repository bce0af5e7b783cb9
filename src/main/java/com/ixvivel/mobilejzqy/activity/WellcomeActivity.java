/*
 * Splash screen that shows the app version, then opens MainActivity after sleepTime milliseconds
 * and closes itself.
 */
package com.ixvivel.mobilejzqy.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.molilejzqy.R;

public class WellcomeActivity extends Activity {

    private TextView tv_version;
    private long sleepTime = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wellcome);
        tv_version = (TextView) findViewById(R.id.tv_version);
        String versionName = PhoneUtil.getVerName(WellcomeActivity.this);
        tv_version.setText("版本号："+versionName);
        sleep();
    }

    private void sleep() {
        new Thread() {

            @Override
            public void run() {
                long times = System.currentTimeMillis();
                // Runs on the background thread, reading the clock repeatedly until 2000 ms have
                // passed, so the main thread is not held during the wait.
                while (true) {
                    if (System.currentTimeMillis() - times >= sleepTime) {
                        break;
                    }
                }
                Intent intent = new Intent(WellcomeActivity.this,
                        MainActivity.class);
                startActivity(intent);
                finish();
            }
        }.start();
    }
}
