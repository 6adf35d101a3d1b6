/*
 * Looks up each annotated view of a PublicMessageAdapter.AdvertisementHolder in the inflated ad
 * row and stores it in the holder's package-private fields, then clears those fields on unbind.
 * ButterKnife.bind in the holder's constructor runs this constructor, so every field is set before
 * the holder is first bound. unbind may run once per binding; a second call throws because target
 * is already null by then.
 */
package vn.lanvetra.hellolingo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.ads.MediaView;

import vn.lanvetra.hellolingo.R;

public class PublicMessageAdapter$AdvertisementHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; set to null by unbind, which is how a second unbind is
   * detected.
   */
  private PublicMessageAdapter.AdvertisementHolder target;

  @UiThread
  public PublicMessageAdapter$AdvertisementHolder_ViewBinding(PublicMessageAdapter.AdvertisementHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field in its message, if the id is missing from the layout or
    // the view has a different type, so item_advertisement must contain all eleven views.
    target.container = Utils.findRequiredViewAsType(source, R.id.ll_ads_unit, "field 'container'", LinearLayout.class);
    target.nativeAdIcon = Utils.findRequiredViewAsType(source, R.id.iv_ads_icon, "field 'nativeAdIcon'", ImageView.class);
    target.nativeAdAction = Utils.findRequiredViewAsType(source, R.id.tv_ads_action, "field 'nativeAdAction'", TextView.class);
    target.nativeAdTitle = Utils.findRequiredViewAsType(source, R.id.tv_ads_title, "field 'nativeAdTitle'", TextView.class);
    target.nativeAdDescription = Utils.findRequiredViewAsType(source, R.id.tv_ads_description, "field 'nativeAdDescription'", TextView.class);
    target.nativeAdClickable = Utils.findRequiredViewAsType(source, R.id.layout_message, "field 'nativeAdClickable'", LinearLayout.class);
    target.nativeAdChoices = Utils.findRequiredViewAsType(source, R.id.view_ad_choices_container, "field 'nativeAdChoices'", FrameLayout.class);
    target.nativeAdMedia = Utils.findRequiredViewAsType(source, R.id.native_ad_media, "field 'nativeAdMedia'", MediaView.class);
    target.nativeAdImage = Utils.findRequiredViewAsType(source, R.id.iv_ads_image, "field 'nativeAdImage'", ImageView.class);
    target.nativeAdHint = Utils.findRequiredViewAsType(source, R.id.tv_ads_hint, "field 'nativeAdHint'", TextView.class);
    target.nativeAdHint2 = Utils.findRequiredViewAsType(source, R.id.tv_ads_hint_2, "field 'nativeAdHint2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PublicMessageAdapter.AdvertisementHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the holder is released even if a field reset fails.
    this.target = null;

    target.container = null;
    target.nativeAdIcon = null;
    target.nativeAdAction = null;
    target.nativeAdTitle = null;
    target.nativeAdDescription = null;
    target.nativeAdClickable = null;
    target.nativeAdChoices = null;
    target.nativeAdMedia = null;
    target.nativeAdImage = null;
    target.nativeAdHint = null;
    target.nativeAdHint2 = null;
  }
}
