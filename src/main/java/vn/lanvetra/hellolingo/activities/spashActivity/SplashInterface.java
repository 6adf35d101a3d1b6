/*
 * Contract between SplashPresenter and SplashActivity. The model reports server results to
 * RequiredPresenter, and the presenter drives the screen through RequiredView.
 */
package vn.lanvetra.hellolingo.activities.spashActivity;

import retrofit2.Response;

import vn.lanvetra.hellolingo.services.Response.ConfigResponse;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;

interface SplashInterface {
    interface RequiredPresenter {

        void loadConfigFinish(Response<ConfigResponse> config);

        void loginFinish(Response<HellolingoResponse> response);
    }

    interface RequiredView {

        void showErrorConnection();

        void loginServerSuccess();

        void loginServerFail();

        void startLoginActivity();
    }
}
