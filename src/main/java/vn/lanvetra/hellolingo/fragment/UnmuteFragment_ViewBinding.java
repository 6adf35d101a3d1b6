/*
 * Connects UnmuteFragment's annotated fields to views found in the inflated source and sends
 * clicks on the back button to hideFragment. unbind undoes this, and it can run only once per
 * binding.
 */
package vn.lanvetra.hellolingo.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class UnmuteFragment_ViewBinding implements Unbinder {
  private UnmuteFragment target;

  /**
   * Holds the back button so unbind can remove its click listener.
   */
  private View view2131296493;

  @UiThread
  public UnmuteFragment_ViewBinding(final UnmuteFragment target, View source) {
    this.target = target;

    View view;
    // A lookup fails with an error naming the field or method if the layout lacks that id.
    target.mRvUsers = Utils.findRequiredViewAsType(source, R.id.rv_users, "field 'mRvUsers'", RecyclerView.class);
    target.viewUnmute = Utils.findRequiredView(source, R.id.view_unmute, "field 'viewUnmute'");
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'hideFragment'");
    view2131296493 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideFragment();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnmuteFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvUsers = null;
    target.viewUnmute = null;

    view2131296493.setOnClickListener(null);
    view2131296493 = null;
  }
}
