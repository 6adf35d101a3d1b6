/*
 * Attaches the text, rating bar and two record-status views of a
 * StudySentenceAdapter.MySentenceHolder by id when the holder is built. unbind sets all four
 * fields back to null, and a second call throws because target has already been cleared.
 */
package vn.lanvetra.hellolingo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class StudySentenceAdapter$MySentenceHolder_ViewBinding implements Unbinder {
  private StudySentenceAdapter.MySentenceHolder target;

  @UiThread
  public StudySentenceAdapter$MySentenceHolder_ViewBinding(StudySentenceAdapter.MySentenceHolder target,
      View source) {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'text'", TextView.class);
    target.rate = Utils.findRequiredViewAsType(source, R.id.rtb_rating, "field 'rate'", RatingBar.class);
    // The two record views are plain Views; the adapter only switches their visibility and never
    // changes their content.
    target.recordWaiting = Utils.findRequiredView(source, R.id.view_record_waiting, "field 'recordWaiting'");
    target.recordReady = Utils.findRequiredView(source, R.id.view_record_ready, "field 'recordReady'");
  }

  @Override
  @CallSuper
  public void unbind() {
    StudySentenceAdapter.MySentenceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.rate = null;
    target.recordWaiting = null;
    target.recordReady = null;
  }
}
