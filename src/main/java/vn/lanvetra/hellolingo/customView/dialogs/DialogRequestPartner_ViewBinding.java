/*
 * Binds the key counter container, its separator and the action label of a DialogRequestPartner
 * from the dialog's inflated view, and clears those three fields on unbind. No click listeners are
 * attached here, since the dialog registers its own in initView. A second unbind throws because
 * target is nulled on the first.
 */
package vn.lanvetra.hellolingo.customView.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class DialogRequestPartner_ViewBinding implements Unbinder {
  private DialogRequestPartner target;

  @UiThread
  public DialogRequestPartner_ViewBinding(DialogRequestPartner target, View source) {
    this.target = target;

    // Each lookup fails at once if the layout lacks the id, so the filter layout must contain all
    // three views.
    target.mViewKeySeparator = Utils.findRequiredView(source, R.id.view_key_separator, "field 'mViewKeySeparator'");
    target.mViewKeyRemain = Utils.findRequiredView(source, R.id.view_key_remain, "field 'mViewKeyRemain'");
    target.mTvAction = Utils.findRequiredViewAsType(source, R.id.tv_action, "field 'mTvAction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogRequestPartner target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewKeySeparator = null;
    target.mViewKeyRemain = null;
    target.mTvAction = null;
  }
}
