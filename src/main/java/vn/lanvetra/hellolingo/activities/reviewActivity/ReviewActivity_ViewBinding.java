/*
 * Connects ReviewActivity to its layout. The constructor looks up each required view by id, stores
 * it in the activity's fields, and wires the reconnect control to OnClickReconnect. unbind
 * reverses all of this and may run only once after construction.
 */
package vn.lanvetra.hellolingo.activities.reviewActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class ReviewActivity_ViewBinding implements Unbinder {
  private ReviewActivity target;

  private View view2131296782;

  @UiThread
  public ReviewActivity_ViewBinding(ReviewActivity target) {
    // With only the activity given, views are looked up from its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReviewActivity_ViewBinding(final ReviewActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRvReview = Utils.findRequiredViewAsType(source, R.id.rv_review, "field 'mRvReview'", RecyclerView.class);
    target.viewShowCheckConnect = Utils.findRequiredView(source, R.id.show_check_connect, "field 'viewShowCheckConnect'");
    target.viewShowDisconnect = Utils.findRequiredView(source, R.id.layout_showdisconnect, "field 'viewShowDisconnect'");
    target.viewShowConnect = Utils.findRequiredView(source, R.id.layout_showconnect, "field 'viewShowConnect'");
    view = Utils.findRequiredView(source, R.id.tv_reconnect, "method 'OnClickReconnect'");
    view2131296782 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling OnClickReconnect.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickReconnect();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReviewActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mRvReview = null;
    target.viewShowCheckConnect = null;
    target.viewShowDisconnect = null;
    target.viewShowConnect = null;

    // Removing the listener stops the view from holding a reference back to the activity.
    view2131296782.setOnClickListener(null);
    view2131296782 = null;
  }
}
