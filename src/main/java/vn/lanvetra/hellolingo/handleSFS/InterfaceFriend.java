/*
 * Declares friend-chat callbacks: new messages with a boolean result, connection errors and
 * reconnection, a message sync result as a raw SFSObject, and incoming video calls.
 */
package vn.lanvetra.hellolingo.handleSFS;

import com.smartfoxserver.v2.entities.data.SFSObject;

import vn.lanvetra.hellolingo.models.Message;

public interface InterfaceFriend {
    boolean receiveNewMessageFromSFS(Message message);

    void reConnectSuccess();

    void connectSFSError(boolean isReconnecting, int errorCode);

    void sysMessageFinish(SFSObject msg);

    void receiveVideoCall(int partnerID, int typeVideo, int idCallWithPartner);
}
