/*
 * Runs one private chat: listMessages holds the open conversation, each change goes into the local
 * database through ChatModel, and the view is told to redraw. getAllMessage must run first,
 * because it creates the list that sending, receiving, status updates and corrections all change.
 * setMyUser must run before a message arrives. Outgoing text and audio are stored with status
 * sending and pushed through SFS. A message that comes back with the own user as sender marks the
 * local copy as sent. lastTimeContact keeps the time of the latest activity until
 * updateLastContactTime writes it.
 */
package vn.lanvetra.hellolingo.fragment.chatFagment;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.hellolingo.handleSFS.SFS;
import vn.lanvetra.hellolingo.models.FriendInfo;
import vn.lanvetra.hellolingo.models.Message;
import vn.lanvetra.hellolingo.models.UserHelloLingo;
import vn.lanvetra.hellolingo.other.Log;
import vn.lanvetra.hellolingo.type.TypeMessage;
import vn.lanvetra.hellolingo.type.TypeStatusMessage;

class ChatPresenter implements ChatInterface.RequiredPresenter {
    private final String TAG = "PrivateChat";
    private ChatInterface.RequiredView mView;
    private ChatModel mModel;
    private UserHelloLingo mMyUser;
    /**
     * Null until getAllMessage runs. After that, the same list object is returned to the caller
     * and changed in place.
     */
    private List<Message> listMessages;
    /**
     * Set by sending, receiving and addFriendToHistory. It stays 0 if none of these ran before
     * updateLastContactTime.
     */
    private long lastTimeContact;

    ChatPresenter(Context context, ChatInterface.RequiredView view) {
        mView = view;
        mModel = new ChatModel(context, this);
    }

    public void setMyUser(UserHelloLingo myUser) {
        mMyUser = myUser;
    }

    /**
     * A null user gives a fresh empty list instead of a database query, so later adds still have a
     * list to go into.
     */
    List<Message> getAllMessage(UserHelloLingo user) {
        if (user != null) {
            listMessages = mModel.getMessageOfUser(user.getUserId());
            return listMessages;
        }
        listMessages = new ArrayList<>();
        return listMessages;
    }

    void receiveMessageFromPartner(Message message) {
        Log.show(TAG, "REceive message " + message.getIdServer() + " from " + message.getSenderID());
        if (listMessages != null) {
            // A message whose sender is the own user is not added again. It is matched by local
            // id, and the stored copy is marked sent with its server id and time.
            if (message.getSenderID() == mMyUser.getUserId()) {
                updateMessage(message, TypeStatusMessage.sent);
            } else {
                Log.show(TAG, "Add message to database " + message.getIdServer());
                // Messages from any other sender are appended, stored and shown. While no
                // conversation is loaded, the message is dropped entirely.
                listMessages.add(message);
                mModel.addMessageToDatabase(message);
                lastTimeContact = System.currentTimeMillis();
                mView.refreshAdapterMessage();
            }
        }
    }

    void updateMessage(Message message, int status) {
        Log.show(TAG, "Change message status");
        if (listMessages != null) {
            // Scans from the newest entry down and does not stop at the first match. Every entry
            // with the same local id is updated, saved and redrawn.
            for (int i = listMessages.size() - 1; i >= 0; i--) {
                if (listMessages.get(i).getIdLocal() == message.getIdLocal()) {
                    Log.show(TAG, "Update server id " + message.getIdServer() + " for message " + message.getIdLocal());
                    listMessages.get(i).setStatusMessage(status);
                    listMessages.get(i).setIdServer(message.getIdServer());
                    listMessages.get(i).setTimestamp(message.getTimestamp());

                    mModel.updateStatusMessage(listMessages.get(i));
                    mView.refreshAdapterMessage();
                }
            }
        }
    }

    /**
     * TEXT_MESSAGE treats content as text; any other value treats it as a path to an audio file.
     * It returns true only when a message was built, and getAllMessage must have run first.
     */
    boolean sendMessage(UserHelloLingo user, String content, int typeMessage, int myID) {
        if (user != null) {
            Message message;
            if (typeMessage == TypeMessage.TEXT_MESSAGE) {
                message = sendTextMessage(user, content, myID);
            } else {
                message = sendAudioMessage(user, content, myID);
            }
            // Both helpers have already stored and sent the message, and only here does it join
            // the shown list. A null result (blank text, or short or unreadable audio) leaves the
            // view unchanged.
            if (message != null) {
                listMessages.add(message);
                mView.refreshAdapterMessage();
                lastTimeContact = System.currentTimeMillis();
                return true;
            }
        }
        return false;
    }

    /**
     * Send text message to SFS
     *
     * @param userPartner User that you want send message to
     * @param content     Content of text message
     * @param myID        ID of my user
     */
    private Message sendTextMessage(UserHelloLingo userPartner, String content, int myID) {
        Message message = null;
        // The trimmed text is what gets checked, stored and sent. For example, "  hi " becomes
        // "hi", while "   " returns null and touches neither the database nor the server.
        if (content.trim().length() > 0) {
            message = new Message(TypeMessage.TEXT_MESSAGE, content.trim(), TypeStatusMessage.sending, myID, userPartner.getUserId());
            // Store the new message to SQLite
            mModel.addMessageToDatabase(message);
            SFS.getIsn().sendTextMessage(userPartner.getUserIdSfs(), message);
            lastTimeContact = System.currentTimeMillis();
        }
        return message;
    }

    /**
     * Send audio message to SFS
     *
     * @param userPartner        UserHelloLingo that you want send message to
     * @param absolutePathRecord Path of audio file on disk
     */
    private Message sendAudioMessage(UserHelloLingo userPartner, String absolutePathRecord, int myID) {
        InputStream inputStream = null;
        Message audioMessage = null;
        File audioFile = new File(absolutePathRecord);
        // A file of 500 bytes or fewer gives no message. This includes a path that does not exist,
        // since its length is 0.
        if ((int) audioFile.length() > 500) {
            byte[] mFileContents = new byte[(int) audioFile.length()];
            try {
                inputStream = new BufferedInputStream(new FileInputStream(audioFile));
                inputStream.read(mFileContents);
                // The content is only the name after the last slash, so "/rec/a1.3gp" gives
                // "a1.3gp". The bytes go to SFS separately as the third argument.
                String nameAudio = absolutePathRecord.substring(absolutePathRecord.lastIndexOf("/") + 1);
                audioMessage = new Message(TypeMessage.AUDIO_MESSAGE, nameAudio, TypeStatusMessage.sending, myID, userPartner.getUserId());
                lastTimeContact = System.currentTimeMillis();
                mModel.addMessageToDatabase(audioMessage);
                SFS.getIsn().sendAudioMessage(userPartner.getUserIdSfs(), audioMessage, mFileContents);
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return audioMessage;
    }


    public void updateLastMessage(UserHelloLingo mPartnerUser) {
        // Needs a loaded, non-empty conversation. The stored text comes from the newest entry's
        // getContentLastMessage, not from the content that is logged.
        if (listMessages != null && listMessages.size() > 0 && mPartnerUser != null) {
            Log.show(TAG, "Update last message of friend.");
            Message lastMessageOfFriend = listMessages.get(listMessages.size() - 1);
            Log.show(TAG, "Message: " + lastMessageOfFriend.getContentMessage());
            mModel.updateLastMessage(mPartnerUser.getUserId(), lastMessageOfFriend.getContentLastMessage());
        }
    }

    public void updateLastContactTime(UserHelloLingo mPartnerUser) {
        Log.show(TAG, "Update contact time");
        // Writes whatever lastTimeContact holds, so a call before any activity stores 0.
        if (mPartnerUser != null)
            mModel.updateLastContactTime(mPartnerUser.getUserId(), lastTimeContact);
    }

    public void changeFriendStatus(UserHelloLingo mPartnerUser, int status, boolean myRequest) {
        if (mPartnerUser != null) {
            // myRequest is stored as MY_REQUEST for true and OTHER_REQUEST for false.
            mModel.updateFriendStatus(mPartnerUser.getUserId(), status, myRequest ? FriendInfo.MY_REQUEST : FriendInfo.OTHER_REQUEST);
        }
    }

    void addFriendToHistory(UserHelloLingo mPartnerUser) {
        if (mPartnerUser != null) {
            // The history entry starts with no unread messages and is stamped with the current
            // time, which also becomes the last contact time.
            FriendInfo friendInfo = new FriendInfo(mPartnerUser);
            friendInfo.setTimeModify(System.currentTimeMillis());
            lastTimeContact = System.currentTimeMillis();
            friendInfo.setCountMessageUnRead(0);
            mModel.addFriendToHistory(friendInfo);
        }
    }

    public void correctMessage(UserHelloLingo mPartnerUser, int position, String message) {
        // The size check reads listMessages, so getAllMessage must have run. A blank correction,
        // or a position outside the list, does nothing.
        if (position >= 0 && position < listMessages.size() && message != null && !message.trim().equals("")) {
            Message oldMessage = listMessages.get(position);
            Log.show(TAG, "Send correct message has id " + oldMessage.getIdServer());
            oldMessage.setCorrectMessage(message.trim());
            mModel.updateStatusMessage(oldMessage);
            mView.updateMessageItem(position);
            // The copy keeps the original text and status but swaps sender and receiver. It
            // carries the trimmed correction and reuses the original server id, while the local
            // entry was already saved and redrawn above.
            Message newMessage = new Message(TypeMessage.TEXT_MESSAGE, oldMessage.getContentMessage(), oldMessage.getStatusMessage(), oldMessage.getReceiverID(), oldMessage.getSenderID());
            newMessage.setCorrectMessage(message.trim());
            newMessage.setIdServer(oldMessage.getIdServer());
            SFS.getIsn().sendTextMessage(mPartnerUser.getUserIdSfs(), newMessage);
        }
    }
}
