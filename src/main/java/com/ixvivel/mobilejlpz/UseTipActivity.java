/*
 * Shows the help screen, with the use_tip string as its title text, and closes it when the user
 * taps that title.
 */
package com.ixvivel.mobilejlpz;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvivel.commonlib.activity.BaseActivity;

/**
 * 使用帮助
 */
public class UseTipActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_tip);
        title_name=(TextView)findViewById(R.id.title_name);
        // The title text serves as the back button; its click is handled in onClick below.
        title_name.setOnClickListener(this);
        title_name.setText(getResources().getString(R.string.use_tip));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.title_name:
                this.finish();
                break;
        }
    }



}
