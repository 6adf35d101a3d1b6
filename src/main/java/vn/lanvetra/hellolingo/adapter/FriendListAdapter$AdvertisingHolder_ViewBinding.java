/*
 * Finds the seven views of an advertising row in a row view and stores them in the matching
 * FriendListAdapter.AdvertisingHolder fields, then nulls them again on unbind. The constructor
 * must run before the holder's binding uses those fields, and unbind may be called only once.
 */
package vn.lanvetra.hellolingo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class FriendListAdapter$AdvertisingHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind clears it first, so a repeated call throws instead of clearing
   * the fields twice.
   */
  private FriendListAdapter.AdvertisingHolder target;

  @UiThread
  public FriendListAdapter$AdvertisingHolder_ViewBinding(
      FriendListAdapter.AdvertisingHolder target, View source) {
    this.target = target;

    // A missing view, or one of the wrong type, makes the lookup throw an error that names the
    // quoted field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_ads_title, "field 'tvTitle'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tv_ads_description, "field 'tvDescription'", TextView.class);
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_ads_icon, "field 'ivIcon'", ImageView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_ads_hint, "field 'tvHint'", TextView.class);
    target.tvHint2 = Utils.findRequiredViewAsType(source, R.id.tv_ads_hint_2, "field 'tvHint2'", TextView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_ads_action, "field 'tvAction'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_ads_image, "field 'ivImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields can still be nulled after this.target is cleared.
    FriendListAdapter.AdvertisingHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvDescription = null;
    target.ivIcon = null;
    target.tvHint = null;
    target.tvHint2 = null;
    target.tvAction = null;
    target.ivImage = null;
  }
}
