/*
 * Contract between the friend chat screen and its presenter. RequiredView lists the screen updates
 * the presenter drives, and RequiredPresenter lists the results the model reports back later.
 */
package vn.lanvetra.hellolingo.activities.friendActivity;

import vn.lanvetra.hellolingo.services.Response.PublicRoomTopicResponse;

interface FriendInterface {
  interface RequiredView{
    void updateCurrentFriendOnline();
    void updateMessageItem(int position);
    void updateFriendLastMessage(String lastMessage);
    void updateListMessage();
    void showMessage(int resId);
    void quit();
    void sysMessageFinish();
    void updateTopicTime(String time);
    void updateTopic(String content, String time);
  }

  interface RequiredPresenter{
    void receiveTopic(PublicRoomTopicResponse response);
    void onReviewFriendSuccess();
    void onReviewFriendError();
  }
}
