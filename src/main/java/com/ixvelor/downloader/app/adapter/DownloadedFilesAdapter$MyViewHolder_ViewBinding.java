/*
 * Wires a DownloadedFilesAdapter row holder to its row views. The constructor finds four views by
 * id inside the source view and stores each, cast to its widget type, in the holder's fields, and
 * unbind sets those fields back to null. Binding happens once per holder, and unbind can succeed
 * only once after it.
 */
package com.ixvelor.downloader.app.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvelor.downloader.app.R;

public class DownloadedFilesAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private DownloadedFilesAdapter.MyViewHolder target;

  @UiThread
  public DownloadedFilesAdapter$MyViewHolder_ViewBinding(DownloadedFilesAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or belongs to another widget type,
    // and the message names the quoted field.
    target.tvNameOfFile = Utils.findRequiredViewAsType(source, R.id.tvNameOfFile, "field 'tvNameOfFile'", TextView.class);
    target.tvFileSize = Utils.findRequiredViewAsType(source, R.id.tvFileSize, "field 'tvFileSize'", TextView.class);
    target.ivDownloadedFileIcon = Utils.findRequiredViewAsType(source, R.id.ivDownloadedFileIcon, "field 'ivDownloadedFileIcon'", ImageView.class);
    target.relDownloadedMain = Utils.findRequiredViewAsType(source, R.id.relDownloadedMain, "field 'relDownloadedMain'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadedFilesAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNameOfFile = null;
    target.tvFileSize = null;
    target.ivDownloadedFileIcon = null;
    target.relDownloadedMain = null;
  }
}
