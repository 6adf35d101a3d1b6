/*
 * Contract between the update-profile presenter and its view and model: the model passes raw
 * server replies to the presenter, which turns them into success flags for the view.
 */
package vn.lanvetra.hellolingo.activities.updateProfile;

import retrofit2.Response;

import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.services.Response.AvatarResponse;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;

interface UpdateProfileInterface {
    interface RequiredView {
        void waitingConnectServer();
        void updateProfileFinish(boolean result, UserHelloLingo userHelloLingo);
        void updateAvatarFinish(boolean result, String filename);
        void updateAvatarProgress(int percentage);
    }

    interface RequiredPresenter {
        /**
         * A null response means the request failed before any reply arrived.
         */
        void updateProfileFinish(Response<HellolingoResponse> response);
        void uploadAvatarFinish(Response<AvatarResponse> response);
    }
}
