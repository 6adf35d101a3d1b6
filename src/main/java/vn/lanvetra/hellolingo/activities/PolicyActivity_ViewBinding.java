/*
 * Binds PolicyActivity's wvContain field to the WebView with id wv_contain and clears it again
 * through ButterKnife's Unbinder contract. The one-argument constructor searches the activity's
 * decor view.
 */
package vn.lanvetra.hellolingo.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class PolicyActivity_ViewBinding implements Unbinder {
  private PolicyActivity target;

  @UiThread
  public PolicyActivity_ViewBinding(PolicyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PolicyActivity_ViewBinding(PolicyActivity target, View source) {
    this.target = target;

    // This throws if the view is missing or is not a WebView, and the quoted text names the field
    // in that error.
    target.wvContain = Utils.findRequiredViewAsType(source, R.id.wv_contain, "field 'wvContain'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PolicyActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wvContain = null;
  }
}
