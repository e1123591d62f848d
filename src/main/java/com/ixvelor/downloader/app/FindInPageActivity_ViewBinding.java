/*
 * Binds FindInPageActivity's spinner, grid and cancel image by id, and sends clicks on the cancel,
 * menu and home images to closeScreen, showCenterPopup and showHome. Each clicked view is kept in
 * a field so unbind can detach its listener and drop every reference.
 */
package com.ixvelor.downloader.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FindInPageActivity_ViewBinding implements Unbinder {
  private FindInPageActivity target;

  private View ivCancelView;
  private View ivMenuView;
  private View ivHomeView;

  @UiThread
  public FindInPageActivity_ViewBinding(FindInPageActivity target) {
    // Looks the views up from the activity's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindInPageActivity_ViewBinding(final FindInPageActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws when the id is missing or the view has another class; the
    // quoted text names the member in that error.
    target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spSearchEngine, "field 'mSpinner'", Spinner.class);
    target.mGridView = Utils.findRequiredViewAsType(source, R.id.mGridView, "field 'mGridView'", GridView.class);
    view = Utils.findRequiredView(source, R.id.ivCancel, "field 'ivCancel' and method 'closeScreen'");
    target.ivCancel = Utils.castView(view, R.id.ivCancel, "field 'ivCancel'", ImageView.class);
    ivCancelView = view;
    // DebouncingOnClickListener lets a rapid double tap run the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMenu, "method 'showCenterPopup'");
    ivMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showCenterPopup();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivHome, "method 'showHome'");
    ivHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHome();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindInPageActivity target = this.target;
    // A second unbind fails here, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSpinner = null;
    target.mGridView = null;
    target.ivCancel = null;

    ivCancelView.setOnClickListener(null);
    ivCancelView = null;
    ivMenuView.setOnClickListener(null);
    ivMenuView = null;
    ivHomeView.setOnClickListener(null);
    ivHomeView = null;
  }
}
