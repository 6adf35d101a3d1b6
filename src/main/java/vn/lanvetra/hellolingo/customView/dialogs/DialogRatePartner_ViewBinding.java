/*
 * Wires a DialogRatePartner's views, click handlers and resources when it is constructed with the
 * target and the root view that holds its layout, and undoes that in unbind. The constructor looks
 * up each required view by id and stores it on the target. It attaches debouncing listeners that
 * forward the positive and negative taps to the target's handler methods, and reads two colors and
 * a title string from the source view's context. It keeps the target and the two clickable views
 * so that unbind can clear them, and unbind may run only once.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class DialogRatePartner_ViewBinding implements Unbinder {
  private DialogRatePartner target;

  private View viewPositiveAction;
  private View viewNegativeAction;

  @UiThread
  public DialogRatePartner_ViewBinding(final DialogRatePartner target, View source) {
    this.target = target;

    View view;
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'ratingBar'", RatingBar.class);
    target.edReview = Utils.findRequiredViewAsType(source, R.id.ed_enter_review, "field 'edReview'", EditText.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMessageRate = Utils.findRequiredViewAsType(source, R.id.tv_message_rate, "field 'tvMessageRate'", TextView.class);
    // The positive action view is both a field and a click source, so it is found once as a plain
    // View, then cast for the field and kept in viewPositiveAction for unbind.
    view = Utils.findRequiredView(source, R.id.tv_positive_action, "field 'tvPositiveAction' and method 'onClickPositive'");
    target.tvPositiveAction = Utils.castView(view, R.id.tv_positive_action, "field 'tvPositiveAction'", TextView.class);
    viewPositiveAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPositive();
      }
    });
    // The negative action is bound only for its click, so the target gets no field for it.
    view = Utils.findRequiredView(source, R.id.tv_negative_action, "method 'onClickNegative'");
    viewNegativeAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNegative();
      }
    });

    // Colors and the title come from the source view's context, so they follow that context's
    // configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary);
    target.colorBackDark1 = ContextCompat.getColor(context, R.color.colorBlackDark1);
    target.titleExitRoom = res.getString(R.string.title_exit_room);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogRatePartner target = this.target;
    // A second unbind finds target already null and throws, so callers must call unbind at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ratingBar = null;
    target.edReview = null;
    target.tvTitle = null;
    target.tvMessageRate = null;
    target.tvPositiveAction = null;

    // Listeners are detached before the references are dropped so the views no longer hold the
    // anonymous listeners, which capture the target.
    viewPositiveAction.setOnClickListener(null);
    viewPositiveAction = null;
    viewNegativeAction.setOnClickListener(null);
    viewNegativeAction = null;
  }
}
