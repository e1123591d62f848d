/*
 * Wires a DownloadingAdapter row holder to its row views. The constructor finds four text views
 * and the start/pause image by id inside the source view and stores them in the holder's fields,
 * and unbind nulls the same five fields. The holder's fields hold views only between these two
 * calls.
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

public class DownloadingAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private DownloadingAdapter.MyViewHolder target;

  @UiThread
  public DownloadingAdapter$MyViewHolder_ViewBinding(DownloadingAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.tvNameOfFile = Utils.findRequiredViewAsType(source, R.id.tvNameOfFile, "field 'tvNameOfFile'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tvFileSize, "field 'tvFileSize'", TextView.class);
    target.tvDownloadedFileSize = Utils.findRequiredViewAsType(source, R.id.tvDownloadedFileSize, "field 'tvDownloadedFileSize'", TextView.class);
    target.tvDownloadProcess = Utils.findRequiredViewAsType(source, R.id.tvDownloadProcess, "field 'tvDownloadProcess'", TextView.class);
    target.ivStartPause = Utils.findRequiredViewAsType(source, R.id.ivStartPause, "field 'ivStartPause'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadingAdapter.MyViewHolder target = this.target;
    // target is cleared before the fields, so a second unbind finds it null and throws instead of
    // touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNameOfFile = null;
    target.tvFileSize = null;
    target.tvDownloadedFileSize = null;
    target.tvDownloadProcess = null;
    target.ivStartPause = null;
  }
}
