/*
 * Fills the three view fields of a BookmarkAdapter.MyViewHolder from one bookmark row view and
 * sets them back to null on unbind. Each id is looked up in the source view and cast to the
 * field's type. A missing or wrongly typed view fails at once, with a message naming the field.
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

public class BookmarkAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private BookmarkAdapter.MyViewHolder target;

  @UiThread
  public BookmarkAdapter$MyViewHolder_ViewBinding(BookmarkAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvURL = Utils.findRequiredViewAsType(source, R.id.tvURL, "field 'tvURL'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.ivIcon, "field 'ivIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookmarkAdapter.MyViewHolder target = this.target;
    // A second unbind finds the target already null and throws, so each binding may be unbound at
    // most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvURL = null;
    target.ivIcon = null;
  }
}
