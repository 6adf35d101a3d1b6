/*
 * Contract between the topic list screen and its presenter: the model reports load results through
 * Presenter, and the presenter drives the screen through View.
 */
package vn.lanvetra.hellolingo.activities.topicListActivity;

import vn.lanvetra.hellolingo.services.Response.SelfStudyTopicResponse;

public interface TopicListInterface {

    interface Presenter {
        void onLoadTopicSuccess(SelfStudyTopicResponse topicResponse);
        void onLoadTopicError();
    }

    interface View {
        void updateTopic();
        void showMessage(int message);
        void showDialog();
        void hideDialog();
        void startConversationListActivity(int topicId, String topicName);
        void openStore(String packageName);
    }
}
