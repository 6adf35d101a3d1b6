/*
 * Links ChatFragment's annotated fields to views inside its inflated layout and releases them
 * again. The constructor looks up each id in the given root view and checks the type where a
 * specific class is needed. unbind sets the same ten fields back to null, so the fragment must not
 * touch them afterwards.
 */
package vn.lanvetra.hellolingo.fragment.chatFagment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  @UiThread
  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    // Required lookups throw when the id is absent from the layout, and the quoted text names the
    // field in that error.
    target.viewInputMessage = Utils.findRequiredViewAsType(source, R.id.view_input_message, "field 'viewInputMessage'", ViewGroup.class);
    target.viewMessage = Utils.findRequiredView(source, R.id.view_message, "field 'viewMessage'");
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.layoutChatMessage = Utils.findRequiredView(source, R.id.layout_chat_message, "field 'layoutChatMessage'");
    target.tvShortNamePartner = Utils.findRequiredViewAsType(source, R.id.tv_short_name_partner, "field 'tvShortNamePartner'", TextView.class);
    target.tvNamePartner = Utils.findRequiredViewAsType(source, R.id.tv_name_partner, "field 'tvNamePartner'", TextView.class);
    target.tvStatusPartner = Utils.findRequiredViewAsType(source, R.id.tv_status_partner, "field 'tvStatusPartner'", TextView.class);
    target.mRvMessages = Utils.findRequiredViewAsType(source, R.id.rv_messages, "field 'mRvMessages'", RecyclerView.class);
    target.layoutRemindMessage = Utils.findRequiredView(source, R.id.layout_remind_message, "field 'layoutRemindMessage'");
    target.viewChatFragment = Utils.findRequiredViewAsType(source, R.id.view_chat_fragment, "field 'viewChatFragment'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewInputMessage = null;
    target.viewMessage = null;
    target.tvMessage = null;
    target.layoutChatMessage = null;
    target.tvShortNamePartner = null;
    target.tvNamePartner = null;
    target.tvStatusPartner = null;
    target.mRvMessages = null;
    target.layoutRemindMessage = null;
    target.viewChatFragment = null;
  }
}
