/*
 * Plain activity that only inflates the activity_otheraccotor layout and adds no behavior of its
 * own.
 */
package com.ixvivel.cloudzljc.activity;

import android.app.Activity;
import android.os.Bundle;

import com.ixvivel.mobilecloudzljc.R;

public class OtherAcctorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otheraccotor);
    }
}
