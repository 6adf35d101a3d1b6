/*
 * Callback that tells a listener to reload its list of friends.
 */
package vn.lanvetra.hellolingo.events;

public interface UpdateListFriend {
    void onRefreshListFriend();
}
