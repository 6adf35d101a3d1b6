/*
 * Finds a friend row's name, avatar-letter, unread-count and last-message texts and its avatar,
 * presence and friend-status images in a row view, storing each in the matching
 * FriendListAdapter.FriendHolder field; unbind nulls them again.
 */
package vn.lanvetra.hellolingo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class FriendListAdapter$FriendHolder_ViewBinding implements Unbinder {
  /**
   * Null once unbound; a second unbind then throws IllegalStateException.
   */
  private FriendListAdapter.FriendHolder target;

  @UiThread
  public FriendListAdapter$FriendHolder_ViewBinding(FriendListAdapter.FriendHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the ID is absent from source or the view is not of the given class;
    // the quoted name goes into that error.
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserAvatar = Utils.findRequiredViewAsType(source, R.id.tv_user_avatar, "field 'tvUserAvatar'", TextView.class);
    target.tvMessageUnread = Utils.findRequiredViewAsType(source, R.id.tv_message_unread, "field 'tvMessageUnread'", TextView.class);
    target.tvLastMessage = Utils.findRequiredViewAsType(source, R.id.tv_last_message, "field 'tvLastMessage'", TextView.class);
    target.ivFriendAvatar = Utils.findRequiredViewAsType(source, R.id.iv_friend_avatar, "field 'ivFriendAvatar'", ImageView.class);
    target.ivUserOnlineOffline = Utils.findRequiredViewAsType(source, R.id.iv_user_online_offline, "field 'ivUserOnlineOffline'", ImageView.class);
    target.ivStatusFriend = Utils.findRequiredViewAsType(source, R.id.iv_status_friend, "field 'ivStatusFriend'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendListAdapter.FriendHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard above catches any later call.
    this.target = null;

    target.tvUserName = null;
    target.tvUserAvatar = null;
    target.tvMessageUnread = null;
    target.tvLastMessage = null;
    target.ivFriendAvatar = null;
    target.ivUserOnlineOffline = null;
    target.ivStatusFriend = null;
  }
}
