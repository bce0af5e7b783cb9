/*
 * Copies the web view and the two buttons from the activity's layout into its fields and nulls
 * them again on unbind. The one-argument constructor uses the window's decor view as the root for
 * the lookups.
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

public class DataPendOpereateActivity_ViewBinding implements Unbinder {
  private DataPendOpereateActivity target;

  @UiThread
  public DataPendOpereateActivity_ViewBinding(DataPendOpereateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataPendOpereateActivity_ViewBinding(DataPendOpereateActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted field
    // name appears in that error.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'mWebView'", X5WebView.class);
    target.tgBtn = Utils.findRequiredViewAsType(source, R.id.tg_btn, "field 'tgBtn'", Button.class);
    target.bhBtn = Utils.findRequiredViewAsType(source, R.id.bh_btn, "field 'bhBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DataPendOpereateActivity target = this.target;
    // A second unbind fails here, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.tgBtn = null;
    target.bhBtn = null;
  }
}
