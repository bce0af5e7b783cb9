/*
 * Binds the two buttons of WebViewBIMActivity to its fields and sends their clicks to its
 * onViewClicked method, then undoes all of this in unbind. The constructor finds each required
 * view under the source view, casts it to Button, and stores it on the target. It also keeps its
 * own reference to each view, so unbind can still detach the listeners after the target's fields
 * are cleared. unbind works once: it clears target first, so a second call throws
 * IllegalStateException.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvivel.mobile_xmxt.R;

public class WebViewBIMActivity_ViewBinding implements Unbinder {
  private WebViewBIMActivity target;

  /**
   * Kept apart from the target's fields so unbind can still reach the button after the target
   * reference is dropped.
   */
  private View view2131230842;

  private View view2131230843;

  @UiThread
  public WebViewBIMActivity_ViewBinding(WebViewBIMActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewBIMActivity_ViewBinding(final WebViewBIMActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnGetSelectedElements, "field 'btnGetSelectedElements' and method 'onViewClicked'");
    target.btnGetSelectedElements = Utils.castView(view, R.id.btnGetSelectedElements, "field 'btnGetSelectedElements'", Button.class);
    view2131230842 = view;
    // Both buttons call the same onViewClicked, so that method has to tell them apart by the
    // clicked view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShowElementMessage, "field 'btnShowElementMessage' and method 'onViewClicked'");
    target.btnShowElementMessage = Utils.castView(view, R.id.btnShowElementMessage, "field 'btnShowElementMessage'", Button.class);
    view2131230843 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewBIMActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnGetSelectedElements = null;
    target.btnShowElementMessage = null;

    // Removing the listeners stops later clicks from reaching an activity whose bindings were
    // cleared.
    view2131230842.setOnClickListener(null);
    view2131230842 = null;
    view2131230843.setOnClickListener(null);
    view2131230843 = null;
  }
}
