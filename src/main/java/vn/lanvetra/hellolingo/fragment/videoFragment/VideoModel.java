/*
 * Wraps the two server calls of the call screen: fetching the access token for a room name and
 * charging for a paid call. Both run asynchronously through Retrofit callbacks and report to the
 * presenter given at construction. ServerServices is built from the user passed in, and each
 * request goes through it.
 */
package vn.lanvetra.hellolingo.fragment.videoFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.services.Response.DataResponse;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.services.ServerServices;

class VideoModel {

    private ServerServices serverServices;
    private VideoInterface.RequiredPresenterOps mPresenter;

    VideoModel(VideoInterface.RequiredPresenterOps mPresenter, UserHelloLingo myUser) {
        serverServices = new ServerServices(myUser);
        this.mPresenter = mPresenter;
    }

    void loadAccessToken(String roomName) {
        serverServices.getTokenVideoCall(roomName, new Callback<DataResponse>() {
            @Override
            public void onResponse(Call<DataResponse> call, Response<DataResponse> response) {
                // Retrofit leaves the body null for an unsuccessful HTTP status, so any response
                // with a body counts as success and its data is the token. Otherwise an empty
                // token is reported, which the view treats as having no token.
                if (response != null && response.body() != null) {
                    mPresenter.loadAccessToken(true, response.body().getData());
                } else {
                    mPresenter.loadAccessToken(false, "");
                }
            }

            @Override
            public void onFailure(Call<DataResponse> call, Throwable t) {
                t.printStackTrace();
                // Network failures report the same empty token, so the view cannot tell the two
                // failure kinds apart.
                mPresenter.loadAccessToken(false, "");
            }
        });
    }

    void chargeVideoCall() {
        serverServices.chargeVideoCall(new Callback<HellolingoResponse>() {
            @Override
            public void onResponse(Call<HellolingoResponse> call, Response<HellolingoResponse> response) {
                // Only a response with a body and data updates the coin count. On failure nothing
                // is reported, so the local coin value stays as it was.
                if (response != null && response.body() != null && response.body().getData() != null) {
                    int currentCoin = response.body().getData().getUserInfo().getCoin();
                    mPresenter.chargeFeeFinish(currentCoin);
                }
            }

            @Override
            public void onFailure(Call<HellolingoResponse> call, Throwable t) {
                t.printStackTrace();

            }
        });
    }
}
