/*
 * Declares the callbacks for a one-to-one chat over the SmartFoxServer connection. They cover
 * incoming messages and their status changes, partner status and presence, room entry and exit,
 * partner matching, friend requests, video call requests, the waiting-room counters, connection
 * errors and reconnection.
 */
package vn.lanvetra.hellolingo.handleSFS;

import java.util.List;

import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.UserHelloLingo;

public interface InterfaceChat {

    void handlerReceiveMessage(Message message);

    void updatePartnerStatus(int status);

    void handleOtherUserEnterRoom(String username, String avatar);

    void handlePartnerExitRoom(int idSFSUser);

    void updateStatusMessage(int idMessage, int status);

    void foundPartner(UserHelloLingo userHelloLingo);

    void connectSFSError(boolean isReconnecting, int errorCode);

    void reConnectSuccess();

    void updateCircleWaiting(int circleElapsed, int circleDuration, int userChatting, int userWaiting);

    void handleMyUserRoomJoin(List<String> userNames, List<String> avatars);

    void receiveRequestFriend(int friendId, int requestStatus);

    void receiveVideoCall(int partnerID, int typeVideo, int idCallWithPartner);

    void roomUpdateVariable(int userChatting, int userWaiting);
}
