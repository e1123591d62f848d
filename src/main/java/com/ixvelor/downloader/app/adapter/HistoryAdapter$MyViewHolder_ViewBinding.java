/*
 * Wires a HistoryAdapter row holder to its row views. The constructor finds the title and URL text
 * views and the remove and site icons by id inside the source view and stores them in the holder's
 * fields, and unbind nulls them again.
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

public class HistoryAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.MyViewHolder target;

  @UiThread
  public HistoryAdapter$MyViewHolder_ViewBinding(HistoryAdapter.MyViewHolder target, View source) {
    this.target = target;

    // A missing or wrongly typed view makes the lookup throw, and the message reports the quoted
    // field name.
    target.tvHistoryTitle = Utils.findRequiredViewAsType(source, R.id.tvHistoryTitle, "field 'tvHistoryTitle'", TextView.class);
    target.tvHistoryURL = Utils.findRequiredViewAsType(source, R.id.tvHistoryURL, "field 'tvHistoryURL'", TextView.class);
    target.icRemove = Utils.findRequiredViewAsType(source, R.id.icRemove, "field 'icRemove'", ImageView.class);
    target.ivHistoryIcon = Utils.findRequiredViewAsType(source, R.id.ivHistoryIcon, "field 'ivHistoryIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryAdapter.MyViewHolder target = this.target;
    // A second call to unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHistoryTitle = null;
    target.tvHistoryURL = null;
    target.icRemove = null;
    target.ivHistoryIcon = null;
  }
}
