/*
 * Finds the list, the operation row and the nine text views of DataPendingActivity's layout and
 * stores them in its fields. unbind clears them all and releases the target. The one-argument
 * constructor searches the window's decor view, while the two-argument form accepts any root view
 * that contains these ids.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivel.mobile_xmxt.R;

public class DataPendingActivity_ViewBinding implements Unbinder {
  private DataPendingActivity target;

  @UiThread
  public DataPendingActivity_ViewBinding(DataPendingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataPendingActivity_ViewBinding(DataPendingActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has a different type. Every id listed
    // here must therefore exist in the layout.
    target.splcTv = Utils.findRequiredViewAsType(source, R.id.splc_tv, "field 'splcTv'", ListView.class);
    target.llCz = Utils.findRequiredViewAsType(source, R.id.ll_cz, "field 'llCz'", LinearLayout.class);
    target.zlmcTv = Utils.findRequiredViewAsType(source, R.id.zlmc_tv, "field 'zlmcTv'", TextView.class);
    target.mbmcTv = Utils.findRequiredViewAsType(source, R.id.mbmc_tv, "field 'mbmcTv'", TextView.class);
    target.mbbhTv = Utils.findRequiredViewAsType(source, R.id.mbbh_tv, "field 'mbbhTv'", TextView.class);
    target.dtgcmcTv = Utils.findRequiredViewAsType(source, R.id.dtgcmc_tv, "field 'dtgcmcTv'", TextView.class);
    target.cjsjTv = Utils.findRequiredViewAsType(source, R.id.cjsj_tv, "field 'cjsjTv'", TextView.class);
    target.cjrTv = Utils.findRequiredViewAsType(source, R.id.cjr_tv, "field 'cjrTv'", TextView.class);
    target.syjTv = Utils.findRequiredViewAsType(source, R.id.syj_tv, "field 'syjTv'", TextView.class);
    target.ztTv = Utils.findRequiredViewAsType(source, R.id.zt_tv, "field 'ztTv'", TextView.class);
    target.czTv = Utils.findRequiredViewAsType(source, R.id.cz_tv, "field 'czTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataPendingActivity target = this.target;
    // target is nulled below, so a second call fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.splcTv = null;
    target.llCz = null;
    target.zlmcTv = null;
    target.mbmcTv = null;
    target.mbbhTv = null;
    target.dtgcmcTv = null;
    target.cjsjTv = null;
    target.cjrTv = null;
    target.syjTv = null;
    target.ztTv = null;
    target.czTv = null;
  }
}
