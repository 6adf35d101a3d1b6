/*
 * Finds the nine views of a partner-message row by id and stores them in the OtherMessageHolder's
 * fields when the binding is built. unbind nulls each field and the holder link, and a second
 * unbind throws IllegalStateException.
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

public class MessageAdapter$OtherMessageHolder_ViewBinding implements Unbinder {
  private MessageAdapter.OtherMessageHolder target;

  @UiThread
  public MessageAdapter$OtherMessageHolder_ViewBinding(MessageAdapter.OtherMessageHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is absent from the inflated layout or the view isn't of the
    // named class, and the quoted field name appears in that message.
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.mIvPlayAudio = Utils.findRequiredViewAsType(source, R.id.iv_play_audio, "field 'mIvPlayAudio'", ImageView.class);
    target.mViewMessageContainer = Utils.findRequiredView(source, R.id.view_message_container, "field 'mViewMessageContainer'");
    // The avatar image and the first-letter text fill one slot, and the holder shows one and hides
    // the other; mTvFirstLetter is taken from tv_name_partner.
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_partner_avatar, "field 'mIvAvatar'", ImageView.class);
    target.mTvFirstLetter = Utils.findRequiredViewAsType(source, R.id.tv_name_partner, "field 'mTvFirstLetter'", TextView.class);
    target.mViewCorrectContainer = Utils.findRequiredView(source, R.id.view_correct_container, "field 'mViewCorrectContainer'");
    target.mIvIncorrectText = Utils.findRequiredViewAsType(source, R.id.iv_incorrect_text, "field 'mIvIncorrectText'", ImageView.class);
    target.mTvCorrectText = Utils.findRequiredViewAsType(source, R.id.tv_correct_content, "field 'mTvCorrectText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageAdapter.OtherMessageHolder target = this.target;
    // The link is checked before clearing, so bindings are released once and a repeat call fails
    // loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvStatus = null;
    target.mTvContent = null;
    target.mIvPlayAudio = null;
    target.mViewMessageContainer = null;
    target.mIvAvatar = null;
    target.mTvFirstLetter = null;
    target.mViewCorrectContainer = null;
    target.mIvIncorrectText = null;
    target.mTvCorrectText = null;
  }
}
