package vn.lanvetra.hellolingo.activities.profileFriendActivity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

/**
 * Binds the profile screen's toolbar and its two request strings. unbind() clears only the view.
 */
public class ProfileFriendActivity_ViewBinding implements Unbinder {
  private ProfileFriendActivity target;

  @UiThread
  public ProfileFriendActivity_ViewBinding(ProfileFriendActivity target) {
    // Looks up under the decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfileFriendActivity_ViewBinding(ProfileFriendActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.msgRequestFriendError = res.getString(R.string.msg_request_friend_error);
    target.msgRequestFriendSuccess = res.getString(R.string.msg_request_friend_success);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFriendActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
