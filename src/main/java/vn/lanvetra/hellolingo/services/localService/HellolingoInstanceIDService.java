/*
 * Firebase calls onTokenRefresh when the instance token changes, and the service pushes the new
 * token to the server for the logged-in user. The upload happens only when the application holds a
 * user and the token differs from the one cached in SharedPre. The token is cached only after the
 * server reports SUCCESS. A failed or rejected upload therefore leaves the old value in place, and
 * the next refresh tries again.
 */
package vn.lanvetra.hellolingo.services.localService;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.HellolingoApplication;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.savedata.SharedPre;
import vn.lanvetra.hellolingo.services.Response.OResponse;
import vn.lanvetra.hellolingo.services.ServerServices;
import vn.lanvetra.hellolingo.type.TypeReponse;

public class HellolingoInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(final String token) {
        UserHelloLingo me = ((HellolingoApplication) getApplication()).getMyUser();
        // With no logged-in user nothing is sent or cached, so this code sends the token again
        // only if another refresh occurs.
        if (me == null) {
            return;
        }
        final SharedPre sharedPre = new SharedPre(getApplicationContext());
        // The null check runs first so that equals is never called on a missing cached ID, and an
        // unchanged token skips the network call.
        if (sharedPre.getNotiID() == null || !sharedPre.getNotiID().equals(token)) {
            ServerServices serverService = new ServerServices(me);
            serverService.updateNotiId(token, new Callback<OResponse>() {
                @Override
                public void onResponse(Call<OResponse> call, Response<OResponse> response) {
                    // Only an error code of TypeReponse.SUCCESS updates the cache. A null response
                    // or body, or any other code, keeps the old ID.
                    if (response != null && response.body() != null && response.body().getErrorCode() == TypeReponse.SUCCESS) {
                        sharedPre.saveNotiID(token);
                    }
                }

                @Override
                public void onFailure(Call<OResponse> call, Throwable t) {
                    // Network failures are only printed and the cached ID stays unchanged.
                    t.printStackTrace();
                }
            });
        }
    }

}
