/*
 * Binding happens once in the constructor and is undone once in unbind; the dialog's view fields
 * are valid only between the two.
 */
package com.ixvelor.downloader.app.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixvelor.downloader.app.R;

/**
 * Butter Knife binding for DialogClearRecords. It fills the four check boxes and the two buttons,
 * routes tvClear to clear() and tvCancel to cancel(), and releases all of it in unbind.
 */
public class DialogClearRecords_ViewBinding implements Unbinder {
  private DialogClearRecords target;

  private View tvCancelView;
  private View tvClearView;

  @UiThread
  public DialogClearRecords_ViewBinding(DialogClearRecords target) {
    // Uses the dialog window's decor view as the root, so it must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source is the root searched for every id below.
   */
  @UiThread
  public DialogClearRecords_ViewBinding(final DialogClearRecords target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // message names the field.
    target.cbCache = Utils.findRequiredViewAsType(source, R.id.cbCache, "field 'cbCache'", CheckBox.class);
    target.cbHistory = Utils.findRequiredViewAsType(source, R.id.cbHistory, "field 'cbHistory'", CheckBox.class);
    target.cbForms = Utils.findRequiredViewAsType(source, R.id.cbForms, "field 'cbForms'", CheckBox.class);
    target.cbCookies = Utils.findRequiredViewAsType(source, R.id.cbCookies, "field 'cbCookies'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tvCancel, "field 'tvCancel' and method 'cancel'");
    target.tvCancel = Utils.castView(view, R.id.tvCancel, "field 'tvCancel'", TextView.class);
    // Kept so unbind can detach the listener even after the dialog's own field is cleared.
    tvCancelView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a double tap calls cancel only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvClear, "field 'tvClear' and method 'clear'");
    target.tvClear = Utils.castView(view, R.id.tvClear, "field 'tvClear'", TextView.class);
    tvClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogClearRecords target = this.target;
    // A second unbind fails here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbCache = null;
    target.cbHistory = null;
    target.cbForms = null;
    target.cbCookies = null;
    target.tvCancel = null;
    target.tvClear = null;

    // Removing the listeners drops their references to the dialog, so the views no longer keep it
    // alive.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvClearView.setOnClickListener(null);
    tvClearView = null;
  }
}
