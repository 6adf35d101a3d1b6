/*
 * Attaches the single text view of a StudySentenceAdapter.OtherSentenceHolder by id, and clears it
 * on unbind. Calling unbind a second time throws, because the first call nulls target.
 */
package vn.lanvetra.hellolingo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class StudySentenceAdapter$OtherSentenceHolder_ViewBinding implements Unbinder {
  private StudySentenceAdapter.OtherSentenceHolder target;

  @UiThread
  public StudySentenceAdapter$OtherSentenceHolder_ViewBinding(
      StudySentenceAdapter.OtherSentenceHolder target, View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'text'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StudySentenceAdapter.OtherSentenceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
  }
}
