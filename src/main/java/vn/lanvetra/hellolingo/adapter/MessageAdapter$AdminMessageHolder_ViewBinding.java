/*
 * Looks up the admin row's message TextView by id when an AdminMessageHolder is built and stores
 * it on the holder; unbind then drops that view reference and the holder link.
 */
package vn.lanvetra.hellolingo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class MessageAdapter$AdminMessageHolder_ViewBinding implements Unbinder {
  private MessageAdapter.AdminMessageHolder target;

  @UiThread
  public MessageAdapter$AdminMessageHolder_ViewBinding(MessageAdapter.AdminMessageHolder target,
      View source) {
    this.target = target;

    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_admin_message, "field 'mTvMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageAdapter.AdminMessageHolder target = this.target;
    // Unbinding works once; a second call finds the holder link already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMessage = null;
  }
}
