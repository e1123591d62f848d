/*
 * Puts the suggestion row's text view into a SuggestionsAdapter.MyViewHolder and later clears it.
 * unbind also drops the holder reference, so the binding can be undone only once.
 */
package com.ixvelor.downloader.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvelor.downloader.app.R;

public class SuggestionsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SuggestionsAdapter.MyViewHolder target;

  @UiThread
  public SuggestionsAdapter$MyViewHolder_ViewBinding(SuggestionsAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.tvSuggestions = Utils.findRequiredViewAsType(source, R.id.tvSuggestions, "field 'tvSuggestions'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestionsAdapter.MyViewHolder target = this.target;
    // Reached when unbind is called again after the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSuggestions = null;
  }
}
