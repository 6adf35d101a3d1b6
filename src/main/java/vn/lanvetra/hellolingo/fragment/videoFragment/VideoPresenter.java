/*
 * Sits between the view and VideoModel: it turns the two user IDs into a room name for the token
 * request and relays model results to the view unchanged.
 */
package vn.lanvetra.hellolingo.fragment.videoFragment;

import java.util.Locale;

import vn.lanvetra.hellolingo.models.UserHelloLingo;

class VideoPresenter implements VideoInterface.RequiredPresenterOps {

    private VideoInterface.RequiredViewOps mView;
    private VideoModel mModel;

    VideoPresenter(VideoInterface.RequiredViewOps mView, UserHelloLingo myUser) {
        this.mView = mView;
        mModel = new VideoModel(this, myUser);
    }

    void getAccessToken(int myUserID, int partnerID) {
        mModel.loadAccessToken(getRoomName(myUserID, partnerID));
    }

    /**
     * Puts the smaller ID first so both users derive the same name, e.g. 42 and 7 give "7_42";
     * Locale.US keeps the digits ASCII.
     */
    String getRoomName(int myUserID, int partnerID) {
        return (myUserID < partnerID) ? String.format(Locale.US, "%d_%d", myUserID, partnerID) :
                        String.format(Locale.US, "%d_%d", partnerID, myUserID);
    }

    void chargeVideoCall() {
        mModel.chargeVideoCall();
    }

    @Override
    public void loadAccessToken(boolean isSuccess, String accessToken) {
        mView.loadAccessToken(isSuccess, accessToken);
    }

    @Override
    public void chargeFeeFinish(int currentCoin) {
        mView.chargeFeeFinish(currentCoin);
    }
}
