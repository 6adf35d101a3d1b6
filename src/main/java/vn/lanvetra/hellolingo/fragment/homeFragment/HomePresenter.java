/*
 * Turns the model's online-count response into an int array for the view; the fragment's timer
 * drives getUserOnline.
 */
package vn.lanvetra.hellolingo.fragment.homeFragment;

import android.content.Context;

import retrofit2.Response;

import vn.lanvetra.hellolingo.services.Response.UserOnlineResponse;

class HomePresenter implements HomeInterface.RequiredPresenter{
    private HomeInterface.RequiredView mView;
    private HomeModel mModel;

    HomePresenter(Context context, HomeInterface.RequiredView view) {
        mView = view;
        mModel = new HomeModel(context, this);
    }


    void getUserOnline() {
        mModel.getUserOnline();
    }

    @Override
    public void getUserOnlineFinish(Response<UserOnlineResponse> response) {
        // Failed, unsuccessful or empty responses report nothing, so the view keeps its previous
        // counts.
        if(response != null && response.isSuccessful() && response.body() != null) {
            UserOnlineResponse userOnlineResponse = response.body();
            // The order partner, public, teacher matches the fragment's room list by index; the
            // third count is used only when that list holds three rooms.
            int[] room = {userOnlineResponse.getPartnerRoom(), userOnlineResponse.getPublicRoom(), userOnlineResponse.getTeacherRoom()};
            mView.getUserOnlineFinish(room);
        }
    }
}
