/*
 * Declares callbacks for the friend list: the online buddies, new messages, and unread-message
 * updates passed as a raw SFSObject.
 */
package vn.lanvetra.hellolingo.handleSFS;

import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.List;

import sfs2x.client.entities.Buddy;

import vn.lanvetra.hellolingo.models.Message;

public interface InterfaceManagerListFriends {

    public void updateListFriendOnline(List<Buddy> allFriendOnline) ;

    public void receiveNewMessageFromSFS(Message message);

    public void updateUnreadMessage(SFSObject msg);
}
