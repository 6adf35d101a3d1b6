/*
 * Stores the consent panel on the fragment and connects its close and cancel labels to two
 * handlers that take no arguments. unbind() clears the panel field, removes both listeners and
 * drops the views. The constructor must run before either label is tapped.
 */
package vn.lanvetra.hellolingo.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

/**
 * Binds the consent panel and its close and cancel actions. unbind() clears them all.
 */
public class PolicyFragment_ViewBinding implements Unbinder {
  private PolicyFragment target;

  /**
   * Kept so unbind() can detach the listeners.
   */
  private View viewClose;
  private View viewCancelPolicy;

  @UiThread
  public PolicyFragment_ViewBinding(final PolicyFragment target, View source) {
    this.target = target;

    View view;
    // The panel is stored as a plain View without a type check, so any view type with this id is
    // accepted.
    target.viewPolicy = Utils.findRequiredView(source, R.id.view_policy, "field 'viewPolicy'");
    view = Utils.findRequiredView(source, R.id.tv_close, "method 'onClickClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each label calls its own handler, so the fragment does not need to inspect the tapped
        // view.
        target.onClickClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_policy, "method 'onClickCancel'");
    viewCancelPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PolicyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's panel field is cleared together with the listeners, so the fragment keeps no
    // view after unbinding.
    target.viewPolicy = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
    viewCancelPolicy.setOnClickListener(null);
    viewCancelPolicy = null;
  }
}
