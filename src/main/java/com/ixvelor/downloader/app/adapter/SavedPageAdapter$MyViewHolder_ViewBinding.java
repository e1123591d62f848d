/*
 * Wires the three views of a saved-page row into a SavedPageAdapter.MyViewHolder and later clears
 * them. The constructor looks up each view by id in the row and writes it into the holder's
 * fields. unbind nulls those fields and drops the holder reference, so each binding can be undone
 * only once.
 */
package com.ixvelor.downloader.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvelor.downloader.app.R;

public class SavedPageAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SavedPageAdapter.MyViewHolder target;

  @UiThread
  public SavedPageAdapter$MyViewHolder_ViewBinding(SavedPageAdapter.MyViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, and
    // the quoted field name appears in that error.
    target.tvPageTitle = Utils.findRequiredViewAsType(source, R.id.tvPageTitle, "field 'tvPageTitle'", TextView.class);
    target.tvURL = Utils.findRequiredViewAsType(source, R.id.tvPageURL, "field 'tvURL'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SavedPageAdapter.MyViewHolder target = this.target;
    // A second unbind call ends here, because the first one already nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPageTitle = null;
    target.tvURL = null;
    target.ivIcon = null;
  }
}
