// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.AdListener): ad events, each a no-op
// by default so callers override only the ones they need.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
