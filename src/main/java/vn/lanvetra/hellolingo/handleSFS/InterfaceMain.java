/*
 * Declares callbacks that stop or start server pinging, report a friend request and report a
 * connection error code.
 */
package vn.lanvetra.hellolingo.handleSFS;

public interface InterfaceMain {
    void stopPingServer();

    void startPingServer();

    void receiveRequestFriend(int friendId, int typeFriendRequest);

    void connectSFSError(int errorCode);
}
