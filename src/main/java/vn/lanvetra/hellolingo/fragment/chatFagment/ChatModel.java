/*
 * Wraps a MessageSQLite store for the chat presenter: each method passes its arguments directly to
 * one store call. Reads and writes for messages, the last message, contact time and friend records
 * all go to the same local database opened in the constructor.
 */
package vn.lanvetra.hellolingo.fragment.chatFagment;

import android.content.Context;

import java.util.List;

import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.savedata.MessageSQLite;

class ChatModel {
    private ChatInterface.RequiredPresenter mPresenter;

    private MessageSQLite messageSQLite;

    ChatModel(Context context, ChatInterface.RequiredPresenter mPresenter) {
        this.mPresenter = mPresenter;
        messageSQLite = new MessageSQLite(context);
    }


    void updateMessage(Message message) {
        messageSQLite.updateMessage(message);
    }

    void addMessageToDatabase(Message message) {
        messageSQLite.insertMessage(message);
    }

    /**
     * Calls the same store method as updateMessage.
     */
    void updateStatusMessage(Message message) {
        messageSQLite.updateMessage(message);
    }

    void updateLastMessage(int userId, String content) {
        messageSQLite.updateLastMessage(userId, content);
    }

    void updateLastContactTime(int userId, long time) {
        messageSQLite.updateLastContactTime(userId, time);
    }

    /**
     * myRequest is passed through as an int, unchanged.
     */
    void updateFriendStatus(int id, int status, int myRequest) {
        messageSQLite.updateFriendStatus(id, status, myRequest);
    }

    void addFriendToHistory(FriendInfo friendInfo) {
        messageSQLite.addFriend(friendInfo);
    }

    List<Message> getMessageOfUser(int userId) {
        return  messageSQLite.getMessages(userId);
    }
}
