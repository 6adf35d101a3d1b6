/*
 * Adds a standard-size banner view to the given container and starts loading an ad into it.
 */
package vn.lanvetra.hellolingo.services;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Banner ads. Callers skip VIP users and empty the container first.
 */
public class AdsService {

    private static final String BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";

    public static void loadBannerAds(Context context, FrameLayout container) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(BANNER_AD_UNIT_ID);
        // Each call adds a new AdView and keeps no reference to it. Calling twice on the same
        // container stacks two banners.
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
