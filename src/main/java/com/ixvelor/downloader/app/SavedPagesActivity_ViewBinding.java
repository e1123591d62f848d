/*
 * Fills SavedPagesActivity's toolbar and list fields from a view tree and clears them again on
 * unbind. The one-argument constructor searches the activity window's decor view. unbind may run
 * only once, and a second call throws.
 */
package com.ixvelor.downloader.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SavedPagesActivity_ViewBinding implements Unbinder {
  private SavedPagesActivity target;

  @UiThread
  public SavedPagesActivity_ViewBinding(SavedPagesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SavedPagesActivity_ViewBinding(SavedPagesActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception thrown when the id is missing or the
    // view has another type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_saved_page, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SavedPagesActivity target = this.target;
    // A null target means unbind has already cleared these bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRecyclerView = null;
  }
}
