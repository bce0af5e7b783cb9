/*
 * Binds the activity's web view and its two buttons by id for ButterKnife, failing when a required
 * view is missing, and clears them again on unbind.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivel.mobile_xmxt.R;
import com.ixvivel.mobile_xmxt.view.X5WebView;

public class WarningOpereateActivity_ViewBinding implements Unbinder {
  private WarningOpereateActivity target;

  @UiThread
  public WarningOpereateActivity_ViewBinding(WarningOpereateActivity target) {
    // Searches from the window's decor view, so views anywhere in the activity's content are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WarningOpereateActivity_ViewBinding(WarningOpereateActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'mWebView'", X5WebView.class);
    target.tgBtn = Utils.findRequiredViewAsType(source, R.id.tg_btn, "field 'tgBtn'", Button.class);
    target.bhBtn = Utils.findRequiredViewAsType(source, R.id.bh_btn, "field 'bhBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WarningOpereateActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.tgBtn = null;
    target.bhBtn = null;
  }
}
