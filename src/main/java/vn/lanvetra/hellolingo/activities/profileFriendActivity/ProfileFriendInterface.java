/*
 * Defines the two callback contracts for the profile screen: the presenter reports decoded results
 * to the view, and the model hands raw Retrofit responses to the presenter, passing null when the
 * call failed with no response.
 */
package vn.lanvetra.hellolingo.activities.profileFriendActivity;

import retrofit2.Response;

import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.services.Response.FriendStatusResponse;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;

interface ProfileFriendInterface {

    interface RequiredView {
        void waitingConnect();
        void getProfileFinish(UserHelloLingo data);
        void changeStatusFriendFinish(boolean isSuccess, int statusFriend, int errorCode);
    }

    interface RequiredPresenter {
        void getProfileFinish(Response<HellolingoResponse> response);
        void changeStatusFriendFinish(Response<FriendStatusResponse> response);
    }

}
