/*
 * Looks up QuestionActivity's recycler view and toolbar by id under a root view and stores them in
 * the activity's fields. unbind() nulls both fields again. Butterknife's findRequiredViewAsType
 * fails when an id is missing or has another view type, and the quoted field name appears in that
 * error. The binding holds the activity until unbind, which can run only once.
 */
package vn.lanvetra.hellolingo.activities.questionActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

/**
 * Binds the question list and the toolbar. unbind() clears them again.
 */
public class QuestionActivity_ViewBinding implements Unbinder {
  private QuestionActivity target;

  @UiThread
  public QuestionActivity_ViewBinding(QuestionActivity target) {
    // Looks up under the decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuestionActivity_ViewBinding(QuestionActivity target, View source) {
    this.target = target;

    target.rvQuestionAnswer = Utils.findRequiredViewAsType(source, R.id.rv_question_answer, "field 'rvQuestionAnswer'", RecyclerView.class);
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.my_toolbar, "field 'myToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionActivity target = this.target;
    // A null target marks a binding that is already cleared, so a second unbind throws instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvQuestionAnswer = null;
    target.myToolbar = null;
  }
}
