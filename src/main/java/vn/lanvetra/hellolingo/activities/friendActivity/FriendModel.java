/*
 * Data layer for one friend chat. It forwards message and friend-record reads and writes to a
 * local MessageSQLite store. It also sends two network requests through ServerServices and reports
 * their results to the presenter given at construction. The store calls return directly, while
 * getCurrentTopic and reviewFriend answer only later through the RequiredPresenter callbacks.
 */
package vn.lanvetra.hellolingo.activities.friendActivity;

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

class FriendModel {

  private MessageSQLite messageSQLite;
  private ServerServices mServer;
  private FriendInterface.RequiredPresenter mPresenter;

  /**
   * The server client is built from myUser, and the presenter is kept as the target of both
   * network callbacks.
   */
  FriendModel(Context context, UserHelloLingo myUser, FriendInterface.RequiredPresenter presenter) {
    mPresenter = presenter;
    messageSQLite = new MessageSQLite(context);
    mServer = new ServerServices(myUser);
  }

  void addMessageToDatabase(Message message) {
    messageSQLite.insertMessage(message);
  }

  List<Message> getMessageOfUser(int userId) {
    return messageSQLite.getMessages(userId);
  }

  /**
   * The result of File.delete is ignored, so a missing file or a failed delete passes silently.
   */
  void deleteFileAudio(String fileName) {
    File file = new File(fileName);
    file.delete();
  }

  void deleteLocalMessage(FriendInfo friendInfo) {
    messageSQLite.deleteMessage(friendInfo.getUserId());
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

  void updateMessageAsSeen(int friendId) {
    messageSQLite.updateMessageAsSeen(friendId);
  }

  void updateLastMessage(int userId, String message){
    messageSQLite.updateLastMessage(userId, message);
  }

  void updateLastContactTime(int userId, long time){
    messageSQLite.updateLastContactTime(userId, time);
  }

  void updateLastMessageWithoutChangeTime(int userId, String lastMessage){
    messageSQLite.updateLastMessageWithoutChangeTime(userId, lastMessage);
  }

  void updateFriendStatus(int userId, int status, int myRequest) {
    messageSQLite.updateFriendStatus(userId, status, myRequest);
  }

  void updateUnreadMessageCount(int userId, int numberMessage) {
    messageSQLite.updateUnReadMessage(userId, numberMessage);
  }

  /**
   * The presenter passes this last message time with its offline-sync request to the server.
   */
  public long getLastMessageTimeWithFriend(int friendId) {
    return messageSQLite.getLastTimeOfMessage(friendId);

  }

  public void insertMessages(List<Message> messagesOffline) {
    messageSQLite.insertMessages(messagesOffline);
  }

  /**
   * Every failure path reports null: an HTTP error, a null response or a network failure. The
   * presenter therefore sees a single "no topic" signal.
   */
  public void getCurrentTopic() {
    mServer.getCurrentTopic(new Callback<PublicRoomTopicResponse>() {
      @Override
      public void onResponse(Call<PublicRoomTopicResponse> call, Response<PublicRoomTopicResponse> response) {
        if (response != null && response.isSuccessful()) {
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
   * Success needs all four of these: a non-null response, a successful HTTP status, a body, and an
   * error code equal to TypeReponse.SUCCESS. Anything else, including a transport failure, goes to
   * onReviewFriendError.
   */
  void reviewFriend(int friendID, int numstar, String comment) {
    Review review = new Review(friendID, numstar, comment);
    mServer.reviewConversation(review, new Callback<OResponse>() {
      @Override
      public void onResponse(Call<OResponse> call, Response<OResponse> response) {
        if (response != null && response.isSuccessful() && response.body() != null && response.body().getErrorCode() == TypeReponse.SUCCESS) {
          mPresenter.onReviewFriendSuccess();
        } else {
          mPresenter.onReviewFriendError();
        }
      }

      @Override
      public void onFailure(Call<OResponse> call, Throwable t) {
        t.printStackTrace();
        mPresenter.onReviewFriendError();
      }
    });
  }
}
