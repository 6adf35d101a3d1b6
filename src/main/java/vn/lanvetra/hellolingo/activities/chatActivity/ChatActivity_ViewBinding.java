/*
 * Wires a ChatActivity's view fields and string fields from a source view and its resources, and
 * clears the view fields again on unbind. The one-argument constructor uses the activity window's
 * decor view as the source, so the activity's layout must already be set. Each lookup is required,
 * so a missing id or a wrong view type fails during construction. unbind works once; a second call
 * throws.
 */
package vn.lanvetra.hellolingo.activities.chatActivity;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.customView.LockableScrollView;

public class ChatActivity_ViewBinding implements Unbinder {

  private ChatActivity target;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    // The decor view holds the whole content layout set by setContentView, so every id below can
    // be found under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",
            Toolbar.class);
    target.layoutChatFragment = Utils.findRequiredView(source, R.id.layout_chat_fragment,
            "field 'layoutChatFragment'");
    target.layoutCallVideo = Utils.findRequiredView(source, R.id.layout_call_video,
            "field 'layoutCallVideo'");
    target.mTopic = Utils.findRequiredViewAsType(source, R.id.tv_topic_content, "field 'mTopic'",
        TextView.class);
    target.mTopicContainer= Utils.findRequiredView(source,
        R.id.view_topic_container, "field 'mTopicContainer'");
    target.mTopicScrollContainer = Utils
        .findRequiredViewAsType(source, R.id.view_topic_content_container,
            "field 'mTopicScrollContainer'", LockableScrollView.class);
    target.mRemainingTime = Utils.findRequiredViewAsType(source, R.id.tv_remaining_time,
        "field 'mRemainingTime'", TextView.class);

    // The three strings are read from the source view's context resources; unbind leaves them set
    // and clears only the view fields.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.msgWarningExitRoom = res.getString(R.string.msg_warning_exit_room);
    target.msgConfirmExitRoom = res.getString(R.string.msg_confirm_exit_room);
    target.formatRequiredQuit = res.getString(R.string.format_required_quit);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The binding's own reference is cleared before the fields, so any later unbind call reaches
    // the exception above.
    this.target = null;

    target.toolbar = null;
    target.layoutChatFragment = null;
    target.layoutCallVideo = null;
    target.mTopic = null;
    target.mTopicContainer = null;
    target.mTopicScrollContainer = null;
    target.mRemainingTime = null;
  }
}
