/*
 * Contract between the login screen and its presenter. Presenter receives the outcomes of Facebook
 * sign-in and of the server login, and View exposes the screen actions the presenter may trigger.
 */
package vn.lanvetra.hellolingo.activities.loginActivity;

import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import retrofit2.Response;

import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;

public interface LoginInterface {
    interface Presenter {
        void onConnectFacebookSuccess(LoginResult loginResult);
        void onConnectFacebookError(FacebookException error);
        void onConnectFacebookCancel();
        /**
         * Called for both outcomes of a server call, where a null argument means the request
         * failed before any response arrived.
         */
        void onLoginServerSuccess(Response<HellolingoResponse> responseBody);
    }

    interface View {
        void showError(final int mes);
        void showWaitingDialog();
        void hideWaitingDialog();
        void startUpdateProfileActivity(UserHelloLingo myUser);
    }
}
