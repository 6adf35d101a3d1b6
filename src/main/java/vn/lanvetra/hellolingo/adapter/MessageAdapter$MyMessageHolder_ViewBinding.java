/*
 * Finds the seven views of an own-message row by id and stores them in the MyMessageHolder's
 * fields when the binding is built. unbind nulls every field and the holder link so the row's
 * views are no longer held, and it may run only once.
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

public class MessageAdapter$MyMessageHolder_ViewBinding implements Unbinder {
  private MessageAdapter.MyMessageHolder target;

  @UiThread
  public MessageAdapter$MyMessageHolder_ViewBinding(MessageAdapter.MyMessageHolder target,
      View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the inflated layout or the view is of
    // another class; the quoted field name goes into that error.
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mIvPlayAudio = Utils.findRequiredViewAsType(source, R.id.iv_play_audio, "field 'mIvPlayAudio'", ImageView.class);
    // The two containers are kept as plain Views, so no class check is made on them.
    target.mViewMessageContainer = Utils.findRequiredView(source, R.id.view_message_container, "field 'mViewMessageContainer'");
    target.mViewCorrectContainer = Utils.findRequiredView(source, R.id.view_correct_container, "field 'mViewCorrectContainer'");
    target.mIvIncorrectText = Utils.findRequiredViewAsType(source, R.id.iv_incorrect_text, "field 'mIvIncorrectText'", ImageView.class);
    target.mTvCorrectText = Utils.findRequiredViewAsType(source, R.id.tv_correct_content, "field 'mTvCorrectText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageAdapter.MyMessageHolder target = this.target;
    // A cleared link means unbind already ran, so a repeat call throws instead of nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvStatus = null;
    target.mTvContent = null;
    target.mIvPlayAudio = null;
    target.mViewMessageContainer = null;
    target.mViewCorrectContainer = null;
    target.mIvIncorrectText = null;
    target.mTvCorrectText = null;
  }
}
