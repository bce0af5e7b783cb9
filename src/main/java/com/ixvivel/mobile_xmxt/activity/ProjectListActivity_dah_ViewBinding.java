/*
 * Binds and clears the three view fields of ProjectListActivity_dah. The constructors look each
 * one up by id in the source view and cast it to its type, and unbind sets the fields back to
 * null.
 */
package com.ixvivel.mobile_xmxt.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvivel.mobile_xmxt.R;
import com.kennyc.view.MultiStateView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ProjectListActivity_dah_ViewBinding implements Unbinder {
  private ProjectListActivity_dah target;

  @UiThread
  public ProjectListActivity_dah_ViewBinding(ProjectListActivity_dah target) {
    // Uses the window's decor view as the source, so the activity's content must already be set
    // when binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectListActivity_dah_ViewBinding(ProjectListActivity_dah target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", ListView.class);
    target.mMultiStateView = Utils.findRequiredViewAsType(source, R.id.mMultiStateView, "field 'mMultiStateView'", MultiStateView.class);
    target.mSmartRefresh = Utils.findRequiredViewAsType(source, R.id.mSmartRefresh, "field 'mSmartRefresh'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectListActivity_dah target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mMultiStateView = null;
    target.mSmartRefresh = null;
  }
}
