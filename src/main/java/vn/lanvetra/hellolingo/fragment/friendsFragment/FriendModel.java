/*
 * Gives the friends presenter one place for storage and server calls. Every method except
 * getListFriends and clickAds passes straight to MessageSQLite, while those two go through
 * ServerServices built for the own user. Loading friends is asynchronous and answers through
 * getFriendsFinish on the presenter given to the constructor.
 */
package vn.lanvetra.hellolingo.fragment.friendsFragment;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.savedata.MessageSQLite;
import vn.lanvetra.hellolingo.services.Response.BaseResponse;
import vn.lanvetra.hellolingo.services.Response.FriendsResponse;
import vn.lanvetra.hellolingo.services.ServerServices;

class FriendModel {
    private MessageSQLite messageSQLite;
    private ServerServices serverServices;
    private FriendInterface.RequiredPresenter mPresenter;

    /**
     * The server client is built for myUser, and the database helper uses the given context.
     */
    FriendModel(Context context, UserHelloLingo myUser, FriendInterface.RequiredPresenter presenter) {
        mPresenter = presenter;
        serverServices = new ServerServices(myUser);
        messageSQLite = new MessageSQLite(context);
    }

    void insertNewMessages(Message message) {
        messageSQLite.insertMessage(message);
    }

    public void updateFriendStatus(int user_send_id, int status, int my_request) {
        messageSQLite.updateFriendStatus(user_send_id, status, my_request);
    }

    public void updateLastMessage(int idFriend, String content) {
        messageSQLite.updateLastMessage(idFriend, content);
    }

    public void updateDataFriendsLocal(List<FriendInfo> listFriends) {
        messageSQLite.updateDataFriendsLocal(listFriends);
    }

    public void updateUnReadMessage(int idFriends, int count) {
        messageSQLite.updateUnReadMessage(idFriends, count);
    }

    List<FriendInfo> loadFriends() {
        return messageSQLite.getFriends();
    }

    void getListFriends() {
        serverServices.getFriends(new Callback<FriendsResponse>() {
            @Override
            public void onResponse(Call<FriendsResponse> call, Response<FriendsResponse> response) {
                // Retrofit calls onResponse for any HTTP reply, error codes included, so the
                // presenter has to check the response itself.
                mPresenter.getFriendsFinish(response);
            }

            @Override
            public void onFailure(Call<FriendsResponse> call, Throwable t) {
                // Network or conversion failures reach the presenter as null, which it must tell
                // apart from a real reply.
                mPresenter.getFriendsFinish(null);
            }
        });
    }

    public void updateLastMessageAndUnreadMessage(SparseArray<Message> lastMessages, SparseIntArray unread) {
        messageSQLite.updateLastMessageAndUnread(lastMessages, unread);
    }

    public void updateMessageStatus(Message message) {
        messageSQLite.updateMessage(message);
    }

    public void updateCorrectMessage(Message message) {
        messageSQLite.updateCorrectMessage(message);
    }

    public SparseIntArray loadUnreadMessage(int myId) {
        return messageSQLite.loadUnreadMessage(myId);
    }

    public void removeAllUsers() {
        messageSQLite.deleteAllUsers();
    }

    /**
     * Fire-and-forget: both outcomes are ignored, so a failed report is neither retried nor shown.
     */
    public void clickAds(int id) {
        serverServices.clickAds(id, new Callback<BaseResponse<String>>() {
            @Override
            public void onResponse(Call<BaseResponse<String>> call, Response<BaseResponse<String>> response) {

            }

            @Override
            public void onFailure(Call<BaseResponse<String>> call, Throwable t) {

            }
        });
    }
}
