package vn.lanvetra.hellolingo.handleSFS;

import java.util.List;

import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.UserHelloLingo;

/**
 * Callbacks from the SFS handling layer to the chat screen. Status, type and error values arrive
 * as plain ints for the implementer to interpret.
 */
public interface InterfaceChat {

    void handlerReceiveMessage(Message message);

    void updatePartnerStatus(int status);

    void handleOtherUserEnterRoom(String lastName, String name);

    void handlePartnerExitRoom(int status);

    void updateStatusMessage(int userId, int status);

    void foundPartner(UserHelloLingo userHelloLingo);

    void connectSFSError(boolean isReconnecting, int errorCode);

    void reConnectSuccess();

    void updateCircleWaiting(int time, int autoStatus, int delayTimeFindingNativeSpeaker, int delayTimeMatching);

    void handleMyUserRoomJoin(List<String> arrIdInterting, List<String> arrFriendRequestPendingId);

    void receiveRequestFriend(int friendId, int requestStatus);

    void receiveVideoCall(int type, int friendId,int audio);

    void roomUpdateVariable(int countUserInTournamentGame , int countTournamentGameOut);
}
