/*
 * Connects WarningRectifiedActivity's eight text fields to views found by id, and clears them
 * again on unbind. The one-argument constructor searches the activity window's decor view; the
 * two-argument one searches any given root view.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivel.mobile_xmxt.R;

public class WarningRectifiedActivity_ViewBinding implements Unbinder {
  private WarningRectifiedActivity target;

  @UiThread
  public WarningRectifiedActivity_ViewBinding(WarningRectifiedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WarningRectifiedActivity_ViewBinding(WarningRectifiedActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or is not a TextView; the quoted text
    // names the field in that error.
    target.zlmcTv = Utils.findRequiredViewAsType(source, R.id.zlmc_tv, "field 'zlmcTv'", TextView.class);
    target.mbmcTv = Utils.findRequiredViewAsType(source, R.id.mbmc_tv, "field 'mbmcTv'", TextView.class);
    target.mbbhTv = Utils.findRequiredViewAsType(source, R.id.mbbh_tv, "field 'mbbhTv'", TextView.class);
    target.dtgcmcTv = Utils.findRequiredViewAsType(source, R.id.dtgcmc_tv, "field 'dtgcmcTv'", TextView.class);
    target.fxlbTv = Utils.findRequiredViewAsType(source, R.id.fxlb_tv, "field 'fxlbTv'", TextView.class);
    target.fxdjTv = Utils.findRequiredViewAsType(source, R.id.fxdj_tv, "field 'fxdjTv'", TextView.class);
    target.yjsjTv = Utils.findRequiredViewAsType(source, R.id.yjsj_tv, "field 'yjsjTv'", TextView.class);
    target.czTv = Utils.findRequiredViewAsType(source, R.id.cz_tv, "field 'czTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WarningRectifiedActivity target = this.target;
    // target is nulled on the first unbind, so a second call throws here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the activity object lives on.
    target.zlmcTv = null;
    target.mbmcTv = null;
    target.mbbhTv = null;
    target.dtgcmcTv = null;
    target.fxlbTv = null;
    target.fxdjTv = null;
    target.yjsjTv = null;
    target.czTv = null;
  }
}
