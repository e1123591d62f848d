/*
 * ButterKnife binder for DownloadedPage2 that assigns the images and others count TextViews from
 * the inflated view and clears them on unbind.
 */
package com.ixvelor.downloader.app.download.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvelor.downloader.app.R;

public class DownloadedPage2_ViewBinding implements Unbinder {
  private DownloadedPage2 target;

  @UiThread
  public DownloadedPage2_ViewBinding(DownloadedPage2 target, View source) {
    this.target = target;

    target.tvCountImages = Utils.findRequiredViewAsType(source, R.id.tvCountImages, "field 'tvCountImages'", TextView.class);
    target.tvCountOthers = Utils.findRequiredViewAsType(source, R.id.tvCountOthers, "field 'tvCountOthers'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadedPage2 target = this.target;
    // Clearing target before nulling the fields makes a second unbind call fail here instead of
    // silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCountImages = null;
    target.tvCountOthers = null;
  }
}
