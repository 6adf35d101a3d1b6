/*
 * Callback contracts: VideoModel reports token and charge results to the presenter, which relays
 * them unchanged to the view.
 */
package vn.lanvetra.hellolingo.fragment.videoFragment;

class VideoInterface {

    interface RequiredViewOps {

        void loadAccessToken(boolean isSuccess, String accessToken);

        void chargeFeeFinish(int currentCoin);
    }

    interface RequiredPresenterOps {

        void loadAccessToken(boolean isSuccess, String accessToken);

        void chargeFeeFinish(int currentCoin);
    }
}
