/*
 * Declares the two callback contracts of the profile screen: one for the model to hand a raw coin
 * response to the presenter, one that ProfileFragment implements to draw results.
 */
package vn.lanvetra.hellolingo.fragment.profileFragment;

import java.util.List;

import retrofit2.Response;

import vn.lanvetra.hellolingo.models.ChartData;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;

class ProfileInterface {
    interface RequiredPresenterOps {
        /**
         * ProfileModel passes null here when the request fails without any server response.
         */
        void getCoinVideoAdsFinish(final Response<HellolingoResponse> response);
    }

    interface RequiredViewOps {
        void drawChartData(final List<ChartData> chartDatas);
        void drawUserMedal(int progress, int iconMedal, int profileMedal);
        void waitingConnectServer();
        void getCoinVideoAdsFinish(boolean isSuccess, int currentCoin, int currentKey);
    }
}
