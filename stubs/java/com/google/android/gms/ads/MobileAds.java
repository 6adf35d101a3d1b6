// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.MobileAds): entry point of the older
// rewarded video API.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        // Nothing to set up: no ad network is contacted.
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
