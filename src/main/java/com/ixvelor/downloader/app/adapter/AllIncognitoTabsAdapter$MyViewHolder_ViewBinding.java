/*
 * Connects an AllIncognitoTabsAdapter.MyViewHolder to the views of one inflated row. The
 * constructor looks up five views by id and stores them in the holder's fields. unbind clears
 * those fields and the stored target, and it can succeed only once per binding.
 */
package com.ixvelor.downloader.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvelor.downloader.app.R;

public class AllIncognitoTabsAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AllIncognitoTabsAdapter.MyViewHolder target;

  @UiThread
  public AllIncognitoTabsAdapter$MyViewHolder_ViewBinding(AllIncognitoTabsAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when source lacks the id or the view found
    // is of another type, so the row layout must hold all five ids.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.ivCross = Utils.findRequiredViewAsType(source, R.id.ivCross, "field 'ivCross'", ImageView.class);
    target.ivFavIcon = Utils.findRequiredViewAsType(source, R.id.ivFavIcon, "field 'ivFavIcon'", ImageView.class);
    target.relMain = Utils.findRequiredViewAsType(source, R.id.relMain, "field 'relMain'", RelativeLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.mWebView, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllIncognitoTabsAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivCross = null;
    target.ivFavIcon = null;
    target.relMain = null;
    target.mWebView = null;
  }
}
