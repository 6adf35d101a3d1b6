/*
 * Gives the teacher chat presenter its data access. Local reads and writes go straight through a
 * MessageSQLite store opened with the context. Two server calls go through ServerServices built
 * for the signed-in user. Those calls are asynchronous, and their results come back only through
 * the presenter passed in: receiveTopic for the current topic, and onReviewFriendSuccess or
 * onReviewFriendError for a review.
 */
package vn.lanvetra.hellolingo.activities.teacherActivity;

import android.content.Context;

import java.io.File;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.Review;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.savedata.MessageSQLite;
import vn.lanvetra.hellolingo.services.Response.OResponse;
import vn.lanvetra.hellolingo.services.Response.PublicRoomTopicResponse;
import vn.lanvetra.hellolingo.services.ServerServices;
import vn.lanvetra.hellolingo.type.TypeReponse;

class TeacherModel {
    private MessageSQLite messageSQLite;
    private ServerServices mServer;
    private TeacherInterface.RequiredPresenter mPresenter;

    TeacherModel(Context context, UserHelloLingo myUser, TeacherInterface.RequiredPresenter presenter) {
        mPresenter = presenter;
        messageSQLite = new MessageSQLite(context);
        mServer = new ServerServices(myUser);
    }


    /**
     * Makes the same store call as insertMessage; the presenter uses this one for outgoing
     * messages and insertMessage for received ones.
     */
    void addMessageToDatabase(Message message) {
        messageSQLite.insertMessage(message);
    }

    List<Message> getMessageOfUser(int id) {
        return messageSQLite.getMessages(id);
    }

    /**
     * contentMessage is taken as a file path; the result of delete is not checked, so a missing
     * file is no error here.
     */
    void deleteFileAudio(String contentMessage) {
        File file = new File(contentMessage);
        file.delete();
    }

    void deleteLocalMessage(FriendInfo friend) {
        messageSQLite.deleteMessage(friend.getUserId());
    }

    void deleteLocalUser(FriendInfo friendInfo) {
        messageSQLite.deleteUser(friendInfo);
    }

    void insertMessage(Message message) {
        messageSQLite.insertMessage(message);
    }

    void updateMessage(Message message) {
        messageSQLite.updateMessage(message);
    }

    void updateMessageAsSeen(int friendID) {
        messageSQLite.updateMessageAsSeen(friendID);

    }

    /**
     * The presenter itself uses the WithoutChangeTime variant below, when it leaves the chat or
     * clears it.
     */
    void updateLastMessage(int friendID, String message) {
        messageSQLite.updateLastMessage(friendID, message);
    }

    void updateLastContactTime(int friendID, long timeNow) {
        messageSQLite.updateLastContactTime(friendID, timeNow);
    }

    void updateLastMessageWithoutChangeTime(int friendID, String message) {
        messageSQLite.updateLastMessageWithoutChangeTime(friendID, message);
    }

    /**
     * myRequest arrives as 1 or 0; the presenter converts its boolean that way.
     */
    void updateFriendStatus(int userID, int status, int myRequest) {
        messageSQLite.updateFriendStatus(userID, status, myRequest);
    }

    /**
     * The presenter passes 0 here when it loads the chat, after an offline sync, and on reset.
     */
    void updateUnreadMessageCount(int friendID, int newUnreadMessageCount) {
        messageSQLite.updateUnReadMessage(friendID, newUnreadMessageCount);
    }

    /**
     * The presenter sends this time with its offline-sync request to the server.
     */
    public long getLastMessageTimeWithFriend(int partnerId) {
        return messageSQLite.getLastTimeOfMessage(partnerId);
    }

    public void insertMessages(List<Message> messages) {
        messageSQLite.insertMessages(messages);
    }

    /**
     * The result arrives later on the callback. Every outcome, including an HTTP error or a
     * network failure, reaches receiveTopic, with null whenever there is no usable response.
     */
    public void getCurrentTopic() {
        mServer.getCurrentTopic(new Callback<PublicRoomTopicResponse>() {
            @Override
            public void onResponse(Call<PublicRoomTopicResponse> call, Response<PublicRoomTopicResponse> response) {
                // An unsuccessful HTTP status is reported as null, like a failure. The presenter
                // then falls back to the topic it holds, or to a 60 s retry when it holds none.
                if (response != null && response.isSuccessful()) {
                    // The body may still be null here; receiveTopic checks for that.
                    mPresenter.receiveTopic(response.body());
                } else {
                    mPresenter.receiveTopic(null);
                }
            }

            @Override
            public void onFailure(Call<PublicRoomTopicResponse> call, Throwable t) {
                mPresenter.receiveTopic(null);
            }
        });
    }

    /**
     * numstar and comment go into the Review unchanged; no range check is made here.
     */
    void reviewFriend(int friendID, int numstar, String comment) {
        Review review = new Review(friendID, numstar, comment);
        mServer.reviewConversation(review, new Callback<OResponse>() {
            @Override
            public void onResponse(Call<OResponse> call, Response<OResponse> response) {
                // Success needs a 2xx response, a body, and that body's error code equal to
                // TypeReponse.SUCCESS. A 2xx reply carrying any other code counts as an error.
                if (response != null && response.isSuccessful() && response.body() != null && response.body().getErrorCode() == TypeReponse.SUCCESS) {
                    mPresenter.onReviewFriendSuccess();
                } else {
                    mPresenter.onReviewFriendError();
                }
            }

            @Override
            public void onFailure(Call<OResponse> call, Throwable t) {
                // The failure is printed, then reported the same way as a rejected response.
                t.printStackTrace();
                mPresenter.onReviewFriendError();
            }
        });
    }
}
