/*
 * Binds the chat screen's views and one format string onto FriendActivity's fields, looking each
 * view up by resource id under a root view, then clears those view fields on unbind. The
 * two-argument constructor does the work. Each binding can be unbound only once, because unbind
 * drops its target reference.
 */
package vn.lanvetra.hellolingo.activities.friendActivity;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.customView.LockableScrollView;

public class FriendActivity_ViewBinding implements Unbinder {
  private FriendActivity target;

  @UiThread
  public FriendActivity_ViewBinding(FriendActivity target) {
    // With no root given, the window's decor view is the search root, so the activity's views must
    // already be in place when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FriendActivity_ViewBinding(FriendActivity target, View source) {
    this.target = target;

    // Each Utils.findRequiredView call throws if the id is absent under source, so a layout
    // missing any of these ids fails here instead of leaving a null field. The quoted name goes
    // into that error.
    target.mRvMessage = Utils.findRequiredViewAsType(source, R.id.rv_messages, "field 'mRvMessage'", RecyclerView.class);
    target.layoutCallVideo = Utils.findRequiredView(source, R.id.layout_call_video, "field 'layoutCallVideo'");
    target.viewInputMessage = Utils.findRequiredViewAsType(source, R.id.view_input_message, "field 'viewInputMessage'", ViewGroup.class);
    target.viewMessage = Utils.findRequiredView(source, R.id.view_message, "field 'viewMessage'");
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'myToolbar'", Toolbar.class);
    target.mTopic = Utils.findRequiredViewAsType(source, R.id.tv_topic_content, "field 'mTopic'", TextView.class);
    target.mRemainingTime = Utils.findRequiredViewAsType(source, R.id.tv_remaining_time, "field 'mRemainingTime'", TextView.class);
    target.mTopicContainer = Utils.findRequiredView(source, R.id.view_topic_container, "field 'mTopicContainer'");
    target.mTopicScrollContainer = Utils.findRequiredViewAsType(source, R.id.view_topic_content_container, "field 'mTopicScrollContainer'", LockableScrollView.class);

    Context context = source.getContext();
    // This string holds no view, so unbind leaves it set.
    target.receiveRequestFriend = context.getResources().getString(R.string.format_receive_request_friend);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendActivity target = this.target;
    // A second unbind throws, because the first one cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvMessage = null;
    target.layoutCallVideo = null;
    target.viewInputMessage = null;
    target.viewMessage = null;
    target.tvMessage = null;
    target.myToolbar = null;
    target.mTopic = null;
    target.mRemainingTime = null;
    target.mTopicContainer = null;
    target.mTopicScrollContainer = null;
  }
}
