/*
 * Contract between the friends screen and its presenter. The view gets list, waiting, unread-count
 * and notification updates, and the presenter gets the friends response, or null on failure.
 */
package vn.lanvetra.hellolingo.fragment.friendsFragment;

import retrofit2.Response;

import vn.lanvetra.hellolingo.services.Response.FriendsResponse;

interface FriendInterface {
    interface RequiredView {
        void updateListFriends();

        void waitingFromServer();

        void showUnreadMessageCount(int count);

        void showNotificationMessage(String titileApp, String messageApp, boolean shouldPlayAudio);
    }

    interface RequiredPresenter {
        void getFriendsFinish(Response<FriendsResponse> res);
    }
}
