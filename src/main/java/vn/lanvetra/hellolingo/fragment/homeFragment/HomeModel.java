/*
 * Requests online-user counts from ServerServices asynchronously and forwards the outcome to the
 * presenter. On a reply it passes the Retrofit response as is, and on failure it passes null.
 */
package vn.lanvetra.hellolingo.fragment.homeFragment;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.services.Response.UserOnlineResponse;
import vn.lanvetra.hellolingo.services.ServerServices;

class HomeModel {

    private HomeInterface.RequiredPresenter mPresenter;
    private ServerServices serverService;

    HomeModel(Context context, HomeInterface.RequiredPresenter presenter) {
        mPresenter = presenter;
        serverService = new ServerServices();
    }

    void getUserOnline() {
        serverService.getUserOnline(new Callback<UserOnlineResponse>() {
            @Override
            public void onResponse(Call<UserOnlineResponse> call, Response<UserOnlineResponse> response) {
                mPresenter.getUserOnlineFinish(response);
            }

            @Override
            public void onFailure(Call<UserOnlineResponse> call, Throwable t) {
                // Null marks a failed call; the presenter treats it the same as an unsuccessful
                // response.
                mPresenter.getUserOnlineFinish(null);
            }
        });
    }
}
