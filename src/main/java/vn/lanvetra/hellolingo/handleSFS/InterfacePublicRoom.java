/*
 * Declares public-room callbacks: join and reconnect success, new, updated and older messages,
 * connection errors, and ban-related results passed as raw BaseEvent objects for the implementer
 * to unpack.
 */
package vn.lanvetra.hellolingo.handleSFS;

import java.util.List;

import sfs2x.client.core.BaseEvent;

import vn.lanvetra.hellolingo.models.Message;

public interface InterfacePublicRoom {
    void reConnectSFSSuccess();

    void joinPublicRoomSuccess();

    void receiveMessage(Message message);

    void updateStatusMessage(Message msgUpdate);

    void receiveOldMessage(List<Message> list);

    void receiveRequestBanUser(BaseEvent event);

    void ErrorRequestBanUser(BaseEvent event);

    void bannedBuyCommunity(BaseEvent event);

    void connectSFSError(boolean isReconnecting, int errorCode);
}
