/*
 * Sits between the profile activity and its model. It turns Retrofit responses into view calls and
 * keeps the stored friend row in line with the server. A successful profile load caches the
 * partner, and a later status change builds a FriendInfo from that cache using the server's status
 * and myRequest. That FriendInfo is inserted into local history, or updated there if the insert
 * fails. Every failed or malformed response reaches the view as null or false.
 */
package vn.lanvetra.hellolingo.activities.profileFriendActivity;

import android.content.Context;

import retrofit2.Response;

import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.Log;
import vn.lanvetra.hellolingo.services.Response.FriendStatusResponse;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.type.TypeReponse;

class ProfileFriendPresenter implements ProfileFriendInterface.RequiredPresenter {
    private final String TAG = "PrivateChat";

    private ProfileFriendInterface.RequiredView mView;
    private Context mContext;
    private ProfileFriendModel mModel;
    /**
     * Set only by a successful getProfileFinish, and read by changeStatusFriendFinish to build the
     * stored friend row.
     */
    private UserHelloLingo partner;

    ProfileFriendPresenter (Context context, UserHelloLingo myUser, ProfileFriendInterface.RequiredView mView) {
        this.mView = mView;
        mModel = new ProfileFriendModel(context, myUser, this);
    }

    void getProfilePartner(int userID) {
        // The waiting dialog is shown before the asynchronous call and is dismissed in the view's
        // getProfileFinish.
        mView.waitingConnect();
        mModel.getProfilePartner(userID);
    }

    @Override
    public void getProfileFinish(Response<HellolingoResponse> response) {
        // The response must be present, have a 2xx code, a body, and the SUCCESS error code. If
        // any check fails, or the user info is missing, the view gets null.
        if (response != null && response.isSuccessful() && response.body() != null && response.body().getErrorCode() == TypeReponse.SUCCESS) {
            partner = response.body().getData().getUserInfo();
            if (partner != null) {
                mView.getProfileFinish(partner);
            }
            else {
                mView.getProfileFinish(null);
            }
        } else {
            mView.getProfileFinish(null);
        }
    }

    void changeStatusFriend(int userID, String userName, int statusFriend, String message) {
        mModel.changeStatusFriend(userID, userName, statusFriend, message);
    }

    @Override
    public void changeStatusFriendFinish(Response<FriendStatusResponse> response) {
        if (response != null && response.isSuccessful() && response.body() != null && response.body().getErrorCode() == TypeReponse.SUCCESS &&
                response.body().getFriendInfo() != null) {
            // The server's status and myRequest go to the view and to the stored row.
            int status = response.body().getFriendInfo().getStatus();
            // The row starts from the cached partner with no unread messages, the server's status
            // and myRequest, and the current time in milliseconds.
            FriendInfo friendInfo = new FriendInfo(partner);
            friendInfo.setCountMessageUnRead(0);

            friendInfo.setStatus(status);
            friendInfo.setMyRequest(response.body().getFriendInfo().getMyRequest());
            friendInfo.setTimeModify(System.currentTimeMillis());
            Log.show(TAG, "Add friend to database");
            // The row is inserted first, and if that fails its status and myRequest are updated
            // instead. Failures of either write are only logged, and the view is still told the
            // change succeeded.
            boolean success = mModel.addFriendToHistory(friendInfo);
            if (!success) {
                Log.show(TAG, "Add friend error, change status");
                boolean result = mModel.changeFriendStatusInDatabase(friendInfo.getUserId(), status, friendInfo.getMyRequest());
                if (!result) {
                    Log.show(TAG, "Change status error");
                }
            }
            mView.changeStatusFriendFinish(true, status, response.body().getErrorCode());
        } else {
            // Status is 0 on failure. The error code comes from the body when there is one,
            // otherwise TypeReponse.ERROR; Retrofit gives no body for non-2xx responses, so those
            // report ERROR.
            mView.changeStatusFriendFinish(false, 0, (response != null && response.body() !=null) ? response.body().getErrorCode() : TypeReponse.ERROR);
        }
    }
}
