/*
 * Sends the coin-for-video request to the server for a given user and passes the outcome to the
 * presenter. The presenter builds this model with itself as the callback; each getCoinFromVideoAds
 * call reports exactly once through getCoinVideoAdsFinish.
 */
package vn.lanvetra.hellolingo.fragment.profileFragment;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.services.ServerServices;

class ProfileModel {
    private Context mConText;
    private ProfileInterface.RequiredPresenterOps mPresenter;
    private ServerServices serverServices;

    ProfileModel(Context mConText, UserHelloLingo user, ProfileInterface.RequiredPresenterOps mPresenter) {
        this.mConText = mConText;
        this.mPresenter = mPresenter;
        // The server client is built once with the user given here, so each request made later is
        // sent for that user.
        serverServices = new ServerServices(user);
    }

    // contact to Presenter to return.
    void getCoinFromVideoAds() {
        serverServices.getCoinFromVideoAds(new Callback<HellolingoResponse>() {
            @Override
            public void onResponse(Call<HellolingoResponse> call, Response<HellolingoResponse> response) {
                //handle success
                mPresenter.getCoinVideoAdsFinish(response);
            }

            @Override
            public void onFailure(Call<HellolingoResponse> call, Throwable t) {
                //handle failure
                mPresenter.getCoinVideoAdsFinish(null);
            }
        });
    }

}
