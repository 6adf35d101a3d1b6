/*
 * Wraps the server calls for loading a partner's profile and updating the friend status, plus the
 * local SQLite friend storage. Both network calls are asynchronous, and each one hands the raw
 * Retrofit response, or null when the call failed outright, to the presenter. The database methods
 * run synchronously and return whether the write succeeded.
 */
package vn.lanvetra.hellolingo.activities.profileFriendActivity;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.savedata.MessageSQLite;
import vn.lanvetra.hellolingo.services.Response.FriendStatusResponse;
import vn.lanvetra.hellolingo.services.Response.HellolingoResponse;
import vn.lanvetra.hellolingo.services.ServerServices;

class ProfileFriendModel {
    private ProfileFriendInterface.RequiredPresenter mPresenter;
    private MessageSQLite messageSQLite;
    private ServerServices serverServices;

    ProfileFriendModel(Context context, UserHelloLingo myUser, ProfileFriendInterface.RequiredPresenter mPresenter) {
        this.mPresenter = mPresenter;
        // Each model creates its own ServerServices from the signed-in user passed in by the
        // presenter.
        serverServices = new ServerServices(myUser);
        messageSQLite = new MessageSQLite(context);
    }

    void getProfilePartner(int userID) {
        serverServices.getUserFriendProfile(userID, new Callback<HellolingoResponse>() {
            @Override
            public void onResponse(Call<HellolingoResponse> call, Response<HellolingoResponse> response) {
               // The response is forwarded whatever its HTTP code, and the presenter checks
               // isSuccessful and the body's error code.
               mPresenter.getProfileFinish(response);
            }

            @Override
            public void onFailure(Call<HellolingoResponse> call, Throwable throwable) {
                // A failure with no response is passed on as null, so the presenter can handle it
                // in the same branch as a bad response.
                mPresenter.getProfileFinish(null);
            }
        });
    }

    void changeStatusFriend(int userID, String userName, int statusFriend, String message) {
        serverServices.updateStatusFriends(userName, userID, statusFriend, message, new Callback<FriendStatusResponse>() {
            @Override
            public void onResponse(Call<FriendStatusResponse> call, Response<FriendStatusResponse> response) {
                // Forwarded unchecked, like the profile response. Validation happens in the
                // presenter.
                mPresenter.changeStatusFriendFinish(response);
            }

            @Override
            public void onFailure(Call<FriendStatusResponse> call, Throwable t) {
                mPresenter.changeStatusFriendFinish(null);
            }
        });
    }

    public boolean addFriendToHistory(FriendInfo friendInfo) {
       // When this returns false, the presenter falls back to changeFriendStatusInDatabase to
       // update the existing row.
       return messageSQLite.addFriend(friendInfo);
    }

    /**
     * myRequest is passed as an int; the presenter passes the server's.
     */
    public boolean changeFriendStatusInDatabase(int userId, int status, int myRequest) {
        return messageSQLite.updateFriendStatus(userId, status, myRequest);
    }
}
