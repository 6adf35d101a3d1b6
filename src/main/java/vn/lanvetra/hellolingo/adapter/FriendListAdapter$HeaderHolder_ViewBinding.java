/*
 * Finds the sticky header's title text in a header view and stores it in
 * FriendListAdapter.HeaderHolder.tvTitle; unbind clears it, and a second unbind throws.
 */
package vn.lanvetra.hellolingo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class FriendListAdapter$HeaderHolder_ViewBinding implements Unbinder {
  private FriendListAdapter.HeaderHolder target;

  @UiThread
  public FriendListAdapter$HeaderHolder_ViewBinding(FriendListAdapter.HeaderHolder target,
      View source) {
    this.target = target;

    // Throws if the header layout has no view with this ID or if that view is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_friends_list, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendListAdapter.HeaderHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
