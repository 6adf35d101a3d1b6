/*
 * Defines the two contracts of the public room: View is what the presenter calls to update the
 * screen, such as message inserts, topic text, ban notices and loading states, and Presenter is
 * what the model calls when room events arrive from the chat server or the topic request returns.
 * Data thus flows from model to presenter to view.
 */
package vn.lanvetra.hellolingo.activities.publicRoomActivity;

import android.support.annotation.StringRes;

import java.util.List;

import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.RequestBan;
import vn.lanvetra.hellolingo.services.Response.PublicRoomTopicResponse;

public interface PublicRoomInterface {

    interface View {
        void setVisibilityMessageReconnect(boolean isShow);

        void updateLastMessage();

        /**
         * numMessage is the count of messages inserted at the front of the list.
         */
        void updateFirstMessage(int numMessage);

        void scrollToBottom();

        void hideWaitingLayout();

        void showLoadingProgress();

        void hideLoadingProgress();

        /**
         * order is a list position; the activity ignores values outside the list.
         */
        void updateMessageStatus(int order);

        void updateTopic(String topic, String time);

        void updateTopicTime(String time);

        void bannedByCommunity(RequestBan requestBan);

        void receiveRequestBanUser(RequestBan requestBan);

        void errorRequestBanUser(int timeReSend);

        void quit();

        void updateMessage();

        void showSystemMessage(@StringRes int messageId);

        void hideSystemMessage();
    }

    interface Presenter {

        void receiveMessage(Message message);

        void updateMessageStatus(Message message);

        void receiveOldMessage(List<Message> messages);

        void connectSFSError(boolean isReconnect, int errorCode);

        void connectSFSSuccess();

        void joinRoomSuccess();

        void receiveTopic(PublicRoomTopicResponse topicResponse);

        void bannedBuyCommunity(RequestBan requestBan);

        void receiveRequestBanUser(RequestBan requestBan);

        void errorRequestBanUser(int timeReSend);
    }
}
