/*
 * Contract between the conversation list screen and its presenter: View lists what the presenter
 * may ask of the screen, and Presenter lists the results the model reports, each success paired
 * with an error callback.
 */
package vn.lanvetra.hellolingo.activities.conversationListActivity;

import vn.lanvetra.hellolingo.models.Conversation;
import vn.lanvetra.hellolingo.services.Response.ConversationResponse;
import vn.lanvetra.hellolingo.services.Response.SentenceResponse;

public interface ConversationListInterface {
    interface View {
        void showMessage(int messageId);
        void hideLayoutProgress();
        void updateConversations();
        void startConversationActivity(Conversation conversation);
        void quit();
    }

    interface Presenter {
        void onLoadConversationSuccess(ConversationResponse response);
        void onLoadConversationError();
        void onLoadSentenceSuccess(SentenceResponse response);
        void onLoadSentenceError();
        void onDownloadAudioSuccess();
        void onDownloadAudioError();
    }
}
