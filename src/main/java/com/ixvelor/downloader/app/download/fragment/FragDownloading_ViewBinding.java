/*
 * Connects FragDownloading's three annotated fields to views in its inflated layout by id and
 * type. It fails with the quoted field text when a required view is missing or has another type.
 * unbind nulls those fields so the fragment no longer holds its views. It throws if called a
 * second time, since the first call clears target.
 */
package com.ixvelor.downloader.app.download.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvelor.downloader.app.R;

public class FragDownloading_ViewBinding implements Unbinder {
    private FragDownloading target;

    @UiThread
    public FragDownloading_ViewBinding(FragDownloading target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_downloading, "field 'mRecyclerView'", RecyclerView.class);
        target.tvDownloadEmpty = Utils.findRequiredViewAsType(source, R.id.tvDownloadEmpty, "field 'tvDownloadEmpty'", TextView.class);
        target.tvDownlodingCount = Utils.findRequiredViewAsType(source, R.id.tvDownlodingCount, "field 'tvDownlodingCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FragDownloading target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.tvDownloadEmpty = null;
        target.tvDownlodingCount = null;
    }
}
