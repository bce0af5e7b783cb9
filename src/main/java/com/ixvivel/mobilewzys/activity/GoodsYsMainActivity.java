/*
 * Shows XmxtGoodsYsFragment in fl_main as the screen's only content. Before adding the fragment,
 * it copies the intent's project_id into the global Constants.PROJECT_ID.
 */
package com.ixvivel.mobilewzys.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.ixvivel.mobilewzys.R;
import com.ixvivel.mobilewzys.fragment.XmxtGoodsYsFragment;
import com.ixvivel.xmxtcommonlib.Constants;

public class GoodsYsMainActivity extends FragmentActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_ys_main);
        fragmentManager = getSupportFragmentManager();
        initView();
    }

    private void initView() {

        // A missing extra stores null here, and that replaces any project id set earlier.
        Constants.PROJECT_ID = getIntent().getStringExtra("project_id");
        XmxtGoodsYsFragment fragment = new XmxtGoodsYsFragment();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_main, fragment);
        fragmentTransaction.commit();
    }
}
