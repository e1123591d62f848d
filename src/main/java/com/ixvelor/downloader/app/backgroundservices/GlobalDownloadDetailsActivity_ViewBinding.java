/*
 * Fills the details screen's view fields by id and clears them again. The one-argument constructor
 * searches the activity window's decor view, and each lookup throws an exception naming the field
 * if the id is missing or the view has another type. unbind nulls every field and the stored
 * target, so a second call throws.
 */
package com.ixvelor.downloader.app.backgroundservices;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvelor.downloader.app.R;
import com.google.android.gms.ads.AdView;

public class GlobalDownloadDetailsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then uses it as the already-cleared marker.
   */
  private GlobalDownloadDetailsActivity target;

  @UiThread
  public GlobalDownloadDetailsActivity_ViewBinding(GlobalDownloadDetailsActivity target) {
    // The decor view holds the whole window's content, so this must run after setContentView, as
    // onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GlobalDownloadDetailsActivity_ViewBinding(GlobalDownloadDetailsActivity target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvSourceBy = Utils.findRequiredViewAsType(source, R.id.tvSourceBy, "field 'tvSourceBy'", TextView.class);
    target.ivThumb = Utils.findRequiredViewAsType(source, R.id.ivThumb, "field 'ivThumb'", ImageView.class);
    target.llVideoContainer = Utils.findRequiredViewAsType(source, R.id.llVideoContainer, "field 'llVideoContainer'", LinearLayout.class);
    target.llAudioContainer = Utils.findRequiredViewAsType(source, R.id.llAudioContainer, "field 'llAudioContainer'", LinearLayout.class);
    target.llClose = Utils.findRequiredViewAsType(source, R.id.llClose, "field 'llClose'", LinearLayout.class);
    target.scMainContainer = Utils.findRequiredViewAsType(source, R.id.scMainContainer, "field 'scMainContainer'", ScrollView.class);
    target.prLoading = Utils.findRequiredViewAsType(source, R.id.prLoading, "field 'prLoading'", ProgressBar.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.mAdView, "field 'mAdView'", AdView.class);
    target.relAudio = Utils.findRequiredViewAsType(source, R.id.relAudio, "field 'relAudio'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalDownloadDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped first; the fields below are cleared through the local copy.
    this.target = null;

    // Code that reads these fields after unbind gets null.
    target.tvTitle = null;
    target.tvSourceBy = null;
    target.ivThumb = null;
    target.llVideoContainer = null;
    target.llAudioContainer = null;
    target.llClose = null;
    target.scMainContainer = null;
    target.prLoading = null;
    target.mAdView = null;
    target.relAudio = null;
  }
}
