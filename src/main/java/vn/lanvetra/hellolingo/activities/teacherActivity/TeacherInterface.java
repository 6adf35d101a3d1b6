/*
 * Contract between the teacher chat screen and its presenter. RequiredView lists the screen
 * updates the presenter drives, and RequiredPresenter lists the results the model reports back
 * from its asynchronous server calls.
 */
package vn.lanvetra.hellolingo.activities.teacherActivity;

import vn.lanvetra.hellolingo.services.Response.PublicRoomTopicResponse;

interface TeacherInterface {
    interface RequiredView {
        void updateTopic(String topic, String remainingTime);

        void updateTopicTime(String time);

        void updateListMessage();

        /**
         * itemIndex is a position in the presenter's message list, as passed from
         * sendCorrectMessage.
         */
        void updateMessageItem(int itemIndex);

        /**
         * resId is a string resource id, such as R.string.error_review_friend.
         */
        void showMessage(int resId);

        void updateFriendLastMessage(String content);

        void sysMessageFinish();

        void updateCurrentFriendOnline();

        void quit();
    }

    interface RequiredPresenter {
        void onReviewFriendSuccess();

        void onReviewFriendError();

        void receiveTopic(PublicRoomTopicResponse response);
    }
}
