/*
 * Shows a start screen with the version name and a button, then opens MainActivity and finishes.
 * It does this either when the button is tapped or when a message sent with a 2-second delay
 * arrives. goMain removes the pending message, so a tap keeps the delayed message from opening
 * MainActivity again. Leaving by Back needs two presses within 3 seconds.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvivel.commonlib.util.PhoneUtil;
import com.ixvivel.mobilecloudzljc.R;

public class GuideActivity extends Activity {
    /**
     * Any message that arrives here leads to the main screen.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            goMain();
        }
    };
    private static final int WHAT = 273;
    private static final long DELAT_TIME = 2 * 1000;

    private TextView tv_version_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gudiepage);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int stateHeight = dm.heightPixels;
        Button btn_goto_main = (Button) findViewById(R.id.goto_main);
        tv_version_name = (TextView) findViewById(R.id.tv_version_name);
        tv_version_name.setText("版本号：" + PhoneUtil.getVerName(this));
        RelativeLayout.LayoutParams new_btn_ps = (RelativeLayout.LayoutParams) btn_goto_main.getLayoutParams();
        // Places the button one eighth of the screen height from the top, e.g. 1920 pixels gives
        // 240.
        new_btn_ps.topMargin = stateHeight / 8;
        btn_goto_main.setLayoutParams(new_btn_ps);
        mHandler.sendEmptyMessageDelayed(WHAT, DELAT_TIME);

        btn_goto_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMain();
            }
        });
    }

    private void goMain() {
        mHandler.removeMessages(WHAT);
        SharedPreferences support = getSharedPreferences("sp_Mobile_XMXT", MODE_PRIVATE);
        final String usernam = support.getString("user_name", "");
        String userid = support.getString("user_id", "");
        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
        startActivity(intent);
        GuideActivity.this.finish();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending message so a closed screen does not start MainActivity later.
        mHandler.removeMessages(WHAT);
    }

    /**
     * Time of the last Back press; starting at 0 makes the first press show the toast.
     */
    long time = 0;

    @Override
    public void onBackPressed() {
        // A second press within 3000 ms of the previous one exits; otherwise the toast shows and
        // the time restarts.
        if (System.currentTimeMillis() - time < 3000) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "再次点击退出应用", Toast.LENGTH_SHORT).show();
            time = System.currentTimeMillis();
        }
    }
}
