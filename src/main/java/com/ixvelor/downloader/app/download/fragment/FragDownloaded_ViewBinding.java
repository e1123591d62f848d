/*
 * Connects FragDownloaded's annotated fields to the views in its inflated layout and routes clicks
 * on the clear action to clearDownloads. The constructor looks up each required view by id and
 * type. The quoted field text appears in the error raised when a view is missing or has the wrong
 * type. unbind nulls every field and detaches the click listener, and it can run only once per
 * binding.
 */
package com.ixvelor.downloader.app.download.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvelor.downloader.app.R;

public class FragDownloaded_ViewBinding implements Unbinder {
    private FragDownloaded target;

    /**
     * Kept so unbind can remove the click listener it set.
     */
    private View llClearActionView;

    @UiThread
    public FragDownloaded_ViewBinding(final FragDownloaded target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPagerDownloaded, "field 'viewPager'", ViewPager.class);
        target.ivPager1 = Utils.findRequiredViewAsType(source, R.id.ivPager1, "field 'ivPager1'", ImageView.class);
        target.ivPager2 = Utils.findRequiredViewAsType(source, R.id.ivPager2, "field 'ivPager2'", ImageView.class);
        target.recycler_view_downloaded = Utils.findRequiredViewAsType(source, R.id.recycler_view_downloaded, "field 'recycler_view_downloaded'", RecyclerView.class);
        // One lookup serves both the field and the click handler; castView then checks that the
        // view is a LinearLayout.
        View view = Utils.findRequiredView(source, R.id.llClearAction, "field 'llClearAction' and method 'clearDownloads'");
        target.llClearAction = Utils.castView(view, R.id.llClearAction, "field 'llClearAction'", LinearLayout.class);
        llClearActionView = view;
        // DebouncingOnClickListener filters out rapid repeated clicks, so a burst of taps does not
        // open several confirmation dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearDownloads();
            }
        });
        target.tvDownloadEmpty = Utils.findRequiredViewAsType(source, R.id.tvDownlodEmpty, "field 'tvDownloadEmpty'", TextView.class);
        target.tvMemoryInfo = Utils.findRequiredViewAsType(source, R.id.tvMemoryInfo, "field 'tvMemoryInfo'", TextView.class);
        target.myProgress = Utils.findRequiredViewAsType(source, R.id.myProgress, "field 'myProgress'", ProgressBar.class);
        target.tvDownlodedCount = Utils.findRequiredViewAsType(source, R.id.tvDownlodedCount, "field 'tvDownlodedCount'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FragDownloaded target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of silently
        // passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.ivPager1 = null;
        target.ivPager2 = null;
        target.recycler_view_downloaded = null;
        target.llClearAction = null;
        target.tvDownloadEmpty = null;
        target.tvMemoryInfo = null;
        target.myProgress = null;
        target.tvDownlodedCount = null;

        // Removing the listener drops its reference to the fragment along with the view
        // references.
        llClearActionView.setOnClickListener(null);
        llClearActionView = null;
    }
}
