/*
 * Wires SplashActivity's view fields and its reconnect click handler to views found under a root
 * view, and can undo that wiring. Each lookup requires the id to exist with the expected type. The
 * reconnect view is kept so that unbind can detach its listener.
 */
package vn.lanvetra.hellolingo.activities.spashActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;
import vn.lanvetra.hellolingo.customView.gif.GifMovieView;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View tvReconnectView;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set, as onCreate
    // does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.logo = Utils.findRequiredViewAsType(source, R.id.gif_movie_view, "field 'logo'", GifMovieView.class);
    target.alternativeLogo = Utils.findRequiredViewAsType(source, R.id.iv_show_animation_error, "field 'alternativeLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_reconnect, "field 'tvReconnect' and method 'onClickReconnect'");
    target.tvReconnect = Utils.castView(view, R.id.tv_reconnect, "field 'tvReconnect'", TextView.class);
    tvReconnectView = view;
    // The debouncing listener ignores a click that comes right after one it has just handled, so
    // rapid taps do not fire repeated reconnect requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReconnect();
      }
    });
    target.layoutError = Utils.findRequiredView(source, R.id.layout_error, "field 'layoutError'");
    target.tvMessageError = Utils.findRequiredViewAsType(source, R.id.tv_message_error, "field 'tvMessageError'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logo = null;
    target.alternativeLogo = null;
    target.tvReconnect = null;
    target.layoutError = null;
    target.tvMessageError = null;

    tvReconnectView.setOnClickListener(null);
    tvReconnectView = null;
  }
}
