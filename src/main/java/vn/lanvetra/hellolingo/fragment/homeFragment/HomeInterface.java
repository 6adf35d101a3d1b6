/*
 * Callback contracts: the view receives online counts and closed-room notices, and the model hands
 * raw server responses to the presenter.
 */
package vn.lanvetra.hellolingo.fragment.homeFragment;

import retrofit2.Response;

import vn.lanvetra.hellolingo.services.Response.UserOnlineResponse;

interface HomeInterface {
    interface RequiredView {
        void getUserOnlineFinish(int[] userOnLine);
        void showMessageRoomsClosed(int status, String message);
    }
    interface RequiredPresenter {
        void getUserOnlineFinish(Response<UserOnlineResponse> response);
    }
}
