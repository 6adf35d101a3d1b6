/*
 * Connects DialogFinishConversation's annotated fields and click handlers to the views of an
 * inflated layout, and later clears them. The constructor looks up each required view by id and
 * assigns it to the target. It also attaches click listeners that forward to the target's handler
 * methods. unbind may run only once afterwards; it drops the view references and detaches the
 * listeners.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class DialogFinishConversation_ViewBinding implements Unbinder {
  private DialogFinishConversation target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131296724;

  private View view2131296723;

  @UiThread
  public DialogFinishConversation_ViewBinding(DialogFinishConversation target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field or method if the id is missing from the
    // layout or the view has the wrong type.
    target.rbRatingConversation = Utils.findRequiredViewAsType(source, R.id.rtb_rating, "field 'rbRatingConversation'", RatingBar.class);
    target.viewWaiting = Utils.findRequiredView(source, R.id.view_waiting, "field 'viewWaiting'");
    target.viewGetCoinContainer = Utils.findRequiredView(source, R.id.view_get_coin_container, "field 'viewGetCoinContainer'");
    target.ivCoin = Utils.findRequiredViewAsType(source, R.id.iv_coin, "field 'ivCoin'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_action_positive, "method 'onClickActionPositive'");
    view2131296724 = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a fast double tap does not dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionPositive();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action_negative, "method 'onClickActionNegative'");
    view2131296723 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionNegative();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogFinishConversation target = this.target;
    // A second unbind throws, because the target reference was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbRatingConversation = null;
    target.viewWaiting = null;
    target.viewGetCoinContainer = null;
    target.ivCoin = null;
    target.tvStatus = null;

    view2131296724.setOnClickListener(null);
    view2131296724 = null;
    view2131296723.setOnClickListener(null);
    view2131296723 = null;
  }
}
