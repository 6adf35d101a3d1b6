/*
 * Connects FriendFragment's annotated view fields to a layout. The constructor finds each view by
 * id inside the given root and assigns it to the fragment, and unbind sets every one of those
 * fields back to null. Utils names the field in its error when a required view is absent or of the
 * wrong type. unbind forgets the fragment before clearing the fields, so a second call throws.
 */
package vn.lanvetra.hellolingo.fragment.friendsFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class FriendFragment_ViewBinding implements Unbinder {
  private FriendFragment target;

  @UiThread
  public FriendFragment_ViewBinding(FriendFragment target, View source) {
    this.target = target;

    // tvNotHistory, rvFriends, bannerWrapper, swipeContainer and tvNotifyMessage are checked
    // against their types. viewLoading and viewNotifyMessage accept any View.
    target.tvNotHistory = Utils.findRequiredViewAsType(source, R.id.tv_not_history, "field 'tvNotHistory'", TextView.class);
    target.rvFriends = Utils.findRequiredViewAsType(source, R.id.rv_friends, "field 'rvFriends'", RecyclerView.class);
    target.bannerWrapper = Utils.findRequiredViewAsType(source, R.id.banner_ads, "field 'bannerWrapper'", FrameLayout.class);
    target.viewLoading = Utils.findRequiredView(source, R.id.view_layout_loading, "field 'viewLoading'");
    target.swipeContainer = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'swipeContainer'", SwipeRefreshLayout.class);
    target.viewNotifyMessage = Utils.findRequiredView(source, R.id.view_notify_message, "field 'viewNotifyMessage'");
    target.tvNotifyMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvNotifyMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNotHistory = null;
    target.rvFriends = null;
    target.bannerWrapper = null;
    target.viewLoading = null;
    target.swipeContainer = null;
    target.viewNotifyMessage = null;
    target.tvNotifyMessage = null;
  }
}
