/*
 * Hosts the acceptance-record screen: it sets the title "验收记录" and puts a SafeAcceptanceFrament
 * into the fl_main container of its layout.
 */
package com.ixvivel.cloudaqjc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixvivel.cloudaqjc.R;
import com.ixvivel.cloudaqjc.fragment.SafeAcceptanceFrament;
import com.ixvivel.commonlib.activity.BaseFragmentActivity;

public class XmxtAcceptanceRecordActivity extends BaseFragmentActivity {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xmxt_aqys_record);
        fragmentManager = getSupportFragmentManager();
        initView();
    }

    private void initView() {
        setTitle("验收记录");
        SafeAcceptanceFrament frament = new SafeAcceptanceFrament();
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in fl_main. Each onCreate commits a new
        // SafeAcceptanceFrament, so after recreation the restored one is swapped out.
        fragmentTransaction.replace(R.id.fl_main, frament);
        fragmentTransaction.commit();
    }
}
