/*
 * Binds HomeActivity's spinner, progress bar, video and non-video layouts and swipe container by
 * id. It also attaches click handlers to eleven views, which call findNext, findPrevious,
 * findCancel, refreshURL, downloadGlobal, tabsClick, homeClick, backURLsLoad, nextURLsLoad and
 * showCenterPopup on the activity. Each clicked view is kept in a field so unbind can remove its
 * listener. unbind also nulls the bound fields on the activity, and it can run only once.
 */
package com.ixvelor.downloader.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  private View ivFindNextView;
  private View ivFindPreviousView;
  private View ivFindCancelView;
  private View ivRefreshView;
  private View ivDownloadView;
  private View tvCounterView;
  private View relTabsView;
  private View ivHomeView;
  private View ivPreviousView;
  private View ivNextView;
  private View ivMenuView;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Looks the views up from the activity's decor view, so setContentView must have run before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequiredViewAsType throws when the id is missing or the view has another class; the
    // quoted text names the member in that error.
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spSearchEngine, "field 'mSpinner'", Spinner.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.videoLayout, "field 'videoLayout'", RelativeLayout.class);
    target.nonVideoLayout = Utils.findRequiredViewAsType(source, R.id.nonVideoLayout, "field 'nonVideoLayout'", RelativeLayout.class);
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipeContainer, "field 'swipeContainer'", SwipeRefreshLayout.class);
    // Views used only for clicks get no field on the activity; they are kept here just so unbind
    // can reach them.
    view = Utils.findRequiredView(source, R.id.ivFindNext, "method 'findNext'");
    ivFindNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.findNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFindPrevious, "method 'findPrevious'");
    ivFindPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.findPrevious();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFindCancel, "method 'findCancel'");
    ivFindCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.findCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRefresh, "method 'refreshURL'");
    ivRefreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refreshURL();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDownload, "method 'downloadGlobal'");
    ivDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.downloadGlobal();
      }
    });
    // tvCounter and relTabs both call tabsClick, so a tap on either runs the same handler.
    view = Utils.findRequiredView(source, R.id.tvCounter, "method 'tabsClick'");
    tvCounterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.relTabs, "method 'tabsClick'");
    relTabsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tabsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHome, "method 'homeClick'");
    ivHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.homeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPrevious, "method 'backURLsLoad'");
    ivPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backURLsLoad();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivNext, "method 'nextURLsLoad'");
    ivNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextURLsLoad();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMenu, "method 'showCenterPopup'");
    ivMenuView = view;
    // As with the other handlers, the debouncing listener lets a rapid double tap open the menu
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCenterPopup();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // target is nulled right after this check, so a repeated unbind is caught and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the activity from holding views after unbinding.
    target.mSpinner = null;
    target.mProgress = null;
    target.videoLayout = null;
    target.nonVideoLayout = null;
    target.swipeContainer = null;

    // Listener removal needs the stored views, which is why every clickable view was kept during
    // binding.
    ivFindNextView.setOnClickListener(null);
    ivFindNextView = null;
    ivFindPreviousView.setOnClickListener(null);
    ivFindPreviousView = null;
    ivFindCancelView.setOnClickListener(null);
    ivFindCancelView = null;
    ivRefreshView.setOnClickListener(null);
    ivRefreshView = null;
    ivDownloadView.setOnClickListener(null);
    ivDownloadView = null;
    tvCounterView.setOnClickListener(null);
    tvCounterView = null;
    relTabsView.setOnClickListener(null);
    relTabsView = null;
    ivHomeView.setOnClickListener(null);
    ivHomeView = null;
    ivPreviousView.setOnClickListener(null);
    ivPreviousView = null;
    ivNextView.setOnClickListener(null);
    ivNextView = null;
    ivMenuView.setOnClickListener(null);
    ivMenuView = null;
  }
}
