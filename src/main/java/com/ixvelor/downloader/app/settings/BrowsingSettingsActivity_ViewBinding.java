/*
 * Connects BrowsingSettingsActivity to its layout. The constructor looks up each annotated view,
 * assigns it to the activity's field, and attaches check listeners to the three switches that call
 * the matching handler. unbind nulls those fields and detaches the listeners. A binding can be
 * unbound only once.
 */
package com.ixvelor.downloader.app.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixvelor.downloader.app.R;

public class BrowsingSettingsActivity_ViewBinding implements Unbinder {
  private BrowsingSettingsActivity target;

  private View view2131296595;

  private View view2131296593;

  private View view2131296592;

  @UiThread
  public BrowsingSettingsActivity_ViewBinding(BrowsingSettingsActivity target) {
    // The window's decor view is the root searched for all bound views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BrowsingSettingsActivity_ViewBinding(final BrowsingSettingsActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws when the id is not found, and the message names the field it was
    // meant for.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.swZoomButtons, "field 'swZoomButtons' and method 'zoomEnable'");
    target.swZoomButtons = Utils.castView(view, R.id.swZoomButtons, "field 'swZoomButtons'", Switch.class);
    // The switch is kept so unbind can later remove the listener attached below.
    view2131296595 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The checked argument is dropped, and the handler reads the switch itself.
        target.zoomEnable();
      }
    });
    view = Utils.findRequiredView(source, R.id.swShowImages, "field 'swShowImages' and method 'showImages'");
    target.swShowImages = Utils.castView(view, R.id.swShowImages, "field 'swShowImages'", Switch.class);
    view2131296593 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.showImages();
      }
    });
    view = Utils.findRequiredView(source, R.id.swSaveData, "field 'swSaveData' and method 'saveData'");
    target.swSaveData = Utils.castView(view, R.id.swSaveData, "field 'swSaveData'", Switch.class);
    view2131296592 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.saveData();
      }
    });
    target.spTextZoom = Utils.findRequiredViewAsType(source, R.id.spTextZoom, "field 'spTextZoom'", Spinner.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BrowsingSettingsActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.swZoomButtons = null;
    target.swShowImages = null;
    target.swSaveData = null;
    target.spTextZoom = null;

    ((CompoundButton) view2131296595).setOnCheckedChangeListener(null);
    view2131296595 = null;
    ((CompoundButton) view2131296593).setOnCheckedChangeListener(null);
    view2131296593 = null;
    ((CompoundButton) view2131296592).setOnCheckedChangeListener(null);
    view2131296592 = null;
  }
}
