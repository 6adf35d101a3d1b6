/*
 * Finds the text dialog's input field, title and two action labels in its inflated view and stores
 * them on the dialog's fields. The constructor fills the fields and unbind() sets them back to
 * null. Bind once per inflated view and unbind at most once.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

/**
 * Binds the text dialog's field, title and two action labels from its inflated view.
 */
public class DialogEnterText_ViewBinding implements Unbinder {
  private DialogEnterText target;

  @UiThread
  public DialogEnterText_ViewBinding(DialogEnterText target, View source) {
    this.target = target;

    // If an id is missing or names a view of another type, this throws. The quoted text names the
    // field in the error.
    target.edMessage = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'edMessage'", EditText.class);
    target.negativeAction = Utils.findRequiredViewAsType(source, R.id.tv_action_negative, "field 'negativeAction'", TextView.class);
    target.positiveAction = Utils.findRequiredViewAsType(source, R.id.tv_action_positive, "field 'positiveAction'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied before the field is cleared, so a second unbind() hits the null check
    // and throws instead of running again.
    DialogEnterText target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edMessage = null;
    target.negativeAction = null;
    target.positiveAction = null;
    target.tvTitle = null;
  }
}
