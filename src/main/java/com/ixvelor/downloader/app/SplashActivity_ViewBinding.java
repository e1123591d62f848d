/*
 * Binds SplashActivity's accept button and terms text from a view tree and attaches a click
 * listener that calls acceptAndEnterClick. unbind clears the fields, detaches the listener and may
 * run only once.
 */
package com.ixvelor.downloader.app;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * Kept so that unbind can detach the click listener from the button.
   */
  private View acceptAndEnterView;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // The view is found once as a plain View and then cast, and the message names both the field
    // and the method that need it.
    view = Utils.findRequiredView(source, R.id.btnAcceptAndEnter, "field 'btnAcceptAndEnter' and method 'acceptAndEnterClick'");
    target.btnAcceptAndEnter = Utils.castView(view, R.id.btnAcceptAndEnter, "field 'btnAcceptAndEnter'", Button.class);
    acceptAndEnterView = view;
    // ButterKnife's DebouncingOnClickListener drops rapid repeated taps, so acceptAndEnterClick is
    // not triggered twice by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.acceptAndEnterClick();
      }
    });
    target.tvTerms = Utils.findRequiredViewAsType(source, R.id.tvTerms, "field 'tvTerms'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAcceptAndEnter = null;
    target.tvTerms = null;

    // Clearing the listener drops the anonymous class's reference to the activity.
    acceptAndEnterView.setOnClickListener(null);
    acceptAndEnterView = null;
  }
}
