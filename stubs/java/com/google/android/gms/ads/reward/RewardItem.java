// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.reward.RewardItem): the reward of a
// watched rewarded video (the app reads nothing from it).
package com.google.android.gms.ads.reward;

public final class RewardItem {

    RewardItem() {
    }
}
