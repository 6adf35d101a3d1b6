/*
 * Wraps the Mobile Ads rewarded video ad in one shared instance that loads ads, shows them and
 * reports an earned reward. The first getInstance call creates it, initializes the SDK with that
 * activity and registers the instance as the ad's listener. Callers load through
 * onRewardedViewFetch or onFetchVideoAds, check availability, then show with a CompleteVideo
 * callback. The SDK then calls onRewarded, which runs that callback and starts loading the next
 * ad, and closing the ad also reloads when needed.
 */
package vn.lanvetra.hellolingo.handleview;

import android.app.Activity;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class HandlerRewardVideo implements RewardedVideoAdListener {


    public interface CompleteVideo {
        void onCompleteVideo();
    }

    private RewardedVideoAd mRewardedVideoAd;
    private static HandlerRewardVideo ourInstance = null;

    /**
     * Only the first call's activity is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static HandlerRewardVideo getInstance(Activity activity) {
        if (ourInstance == null) {
            ourInstance = new HandlerRewardVideo(activity);
        }
        return ourInstance;
    }



    private Handler handler;
    private Activity activity;
    private CompleteVideo completeVideo;
    private HandlerRewardVideo(Activity activity) {
        this.activity = activity;
        this.handler = new Handler();
        MobileAds.initialize(activity, "YOUR_ADMOB_APP_ID");
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        mRewardedVideoAd.setRewardedVideoAdListener(this);

    }

    public void onRewardedViewFetch(){
        loadRewardedVideoAd();
    }

    public  boolean isAvailableVideoReward(){
        if(mRewardedVideoAd.isLoaded()) return true;
        return  false;
    }

    /**
     * The callback is stored even when no ad is loaded, in which case nothing is shown and the
     * callback is not run.
     */
    public void onRewardedViewDisplay( CompleteVideo completeVideo){
        this.completeVideo = completeVideo;
        if(mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    /**
     * Behaves the same as onRewardedViewFetch.
     */
    public  void onFetchVideoAds(){
        loadRewardedVideoAd();
    }

    public void onRewardedVideoAds(CompleteVideo completeVideo){
        this.completeVideo = completeVideo;
        if(mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
        }
    }

    public  boolean isAvailableVideoAds(){
        if(mRewardedVideoAd.isLoaded()) return true;
        return  false;
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Starts the next load after the ad closes, so a later show has an ad ready.
        if(!mRewardedVideoAd.isLoaded()){
            loadRewardedVideoAd();
        }
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Runs the callback passed to the most recent show call.
        completeVideo.onCompleteVideo();
        if(!mRewardedVideoAd.isLoaded()){
            loadRewardedVideoAd();
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());
    }
}
