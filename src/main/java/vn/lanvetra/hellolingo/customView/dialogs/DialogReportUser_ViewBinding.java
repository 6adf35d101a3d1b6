/*
 * Binds a DialogReportUser to its inflated layout. It finds the three radio buttons and the radio
 * group by id and attaches debouncing click listeners that call the target's positive and negative
 * handlers. It also loads the reason array and three format strings from the source view's
 * resources. ButterKnife.bind in the dialog's onCreateView runs this constructor with the
 * fragment's root view. unbind clears the view fields and both listeners, and it may run only once
 * because it nulls target and throws on a second call.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class DialogReportUser_ViewBinding implements Unbinder {
  private DialogReportUser target;

  private View viewPositiveAction;
  private View viewNegativeAction;

  @UiThread
  public DialogReportUser_ViewBinding(final DialogReportUser target, View source) {
    this.target = target;

    View view;
    target.radioButton1 = Utils.findRequiredViewAsType(source, R.id.radioButton1, "field 'radioButton1'", RadioButton.class);
    target.radioButton2 = Utils.findRequiredViewAsType(source, R.id.radioButton2, "field 'radioButton2'", RadioButton.class);
    target.radioButton3 = Utils.findRequiredViewAsType(source, R.id.radioButton3, "field 'radioButton3'", RadioButton.class);
    target.rgSelectReason = Utils.findRequiredViewAsType(source, R.id.rg_select_reason, "field 'rgSelectReason'", RadioGroup.class);
    // Both action views are bound only for clicks, so they are kept here rather than on the
    // target, which lets unbind detach their listeners.
    view = Utils.findRequiredView(source, R.id.tv_action_positive, "method 'onClickActionPositive'");
    viewPositiveAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickActionPositive();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_action_negative, "method 'onClickActionNegative'");
    viewNegativeAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickActionNegative();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // arrReason needs at least as many entries as the radio group has children, because the
    // positive handler indexes it by child position.
    target.arrReason = res.getStringArray(R.array.arr_reason);
    // These format strings are later filled with the reported name by updateView.
    target.formatSpam = res.getString(R.string.it_is_spam);
    target.formatSwearing = res.getString(R.string.it_is_swearing);
    target.noUseEnglish = res.getString(R.string.no_use_english);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogReportUser target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only view references are cleared; the strings and the array on the target stay set after
    // unbind.
    target.radioButton1 = null;
    target.radioButton2 = null;
    target.radioButton3 = null;
    target.rgSelectReason = null;

    viewPositiveAction.setOnClickListener(null);
    viewPositiveAction = null;
    viewNegativeAction.setOnClickListener(null);
    viewNegativeAction = null;
  }
}
