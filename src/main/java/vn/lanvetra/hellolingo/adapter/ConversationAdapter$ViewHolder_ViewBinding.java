/*
 * Finds the conversation row's name text, rating bar, status image and loading view in a row view
 * and stores them in the matching ConversationAdapter.ViewHolder fields; unbind clears them again.
 */
package vn.lanvetra.hellolingo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class ConversationAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind sets it to null, so any second unbind call throws.
   */
  private ConversationAdapter.ViewHolder target;

  @UiThread
  public ConversationAdapter$ViewHolder_ViewBinding(ConversationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup searches source for the ID and casts the view to the given class; the quoted
    // field name appears in the error thrown when the view is missing or of another type.
    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.rtb_rating, "field 'star'", RatingBar.class);
    target.status = Utils.findRequiredViewAsType(source, R.id.iv_conversation_status, "field 'status'", ImageView.class);
    target.loadingIcon = Utils.findRequiredView(source, R.id.view_progress_loading, "field 'loadingIcon'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.star = null;
    target.status = null;
    target.loadingIcon = null;
  }
}
