/*
 * Binds AboutFragment's badge TextView and wires six clickable rows to its handlers: more apps,
 * questions, contact, vote, policy and logout. Each row is found in the inflated source by its id.
 * It gets a debouncing listener that calls the matching fragment method. The row is also kept in a
 * field so unbind can remove the listener again. unbind clears the badge field, detaches all six
 * listeners and nulls the target. A second unbind throws.
 */
package vn.lanvetra.hellolingo.fragment.aboutFragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  /**
   * One field per clickable row, each named as it stands; unbind uses them to remove the listeners
   * and drop the references.
   */
  private View view2131296857;

  private View view2131296866;

  private View view2131296832;

  private View view2131296883;

  private View view2131296861;

  private View view2131296854;

  @UiThread
  public AboutFragment_ViewBinding(final AboutFragment target, View source) {
    this.target = target;

    View view;
    // A lookup fails with an error naming the field or method if the layout lacks that id, or if
    // tv_new_app is not a TextView.
    target.tvNewApp = Utils.findRequiredViewAsType(source, R.id.tv_new_app, "field 'tvNewApp'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_more_app, "method 'onClickMoreApp'");
    view2131296857 = view;
    // The debouncing listener ignores a burst of rapid taps, so one tap opens one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMoreApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_question, "method 'onClickViewQuestion'");
    view2131296866 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickViewQuestion();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_contact, "method 'onClickContactDev'");
    view2131296832 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContactDev();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_vote_us, "method 'onClickVoteUs'");
    view2131296883 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVoteUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_policy, "method 'onClickPolicy'");
    view2131296861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPolicy();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_logout, "method 'onClickLogout'");
    view2131296854 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutFragment target = this.target;
    // Guards against a second unbind, which would otherwise touch views it had already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNewApp = null;

    // Each listener is detached before its reference is dropped, so the rows stop calling into the
    // fragment.
    view2131296857.setOnClickListener(null);
    view2131296857 = null;
    view2131296866.setOnClickListener(null);
    view2131296866 = null;
    view2131296832.setOnClickListener(null);
    view2131296832 = null;
    view2131296883.setOnClickListener(null);
    view2131296883 = null;
    view2131296861.setOnClickListener(null);
    view2131296861 = null;
    view2131296854.setOnClickListener(null);
    view2131296854 = null;
  }
}
