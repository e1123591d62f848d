/*
 * Generated ButterKnife binder for DownloadedPage1. The constructor looks up each of the four
 * count TextViews in the inflated view and assigns them to the fragment's fields. unbind nulls
 * those fields again, so the fragment no longer holds the view. Each binder can be unbound only
 * once.
 */
package com.ixvelor.downloader.app.download.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvelor.downloader.app.R;

public class DownloadedPage1_ViewBinding implements Unbinder {
  private DownloadedPage1 target;

  @UiThread
  public DownloadedPage1_ViewBinding(DownloadedPage1 target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a TextView, and the
    // quoted text names the field in that error.
    target.tvCountAPK = Utils.findRequiredViewAsType(source, R.id.tvCountAPK, "field 'tvCountAPK'", TextView.class);
    target.tvCountZIP = Utils.findRequiredViewAsType(source, R.id.tvCountZIP, "field 'tvCountZIP'", TextView.class);
    target.tvCountVideo = Utils.findRequiredViewAsType(source, R.id.tvCountVideo, "field 'tvCountVideo'", TextView.class);
    target.tvCountMusic = Utils.findRequiredViewAsType(source, R.id.tvCountMusic, "field 'tvCountMusic'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadedPage1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCountAPK = null;
    target.tvCountZIP = null;
    target.tvCountVideo = null;
    target.tvCountMusic = null;
  }
}
